package de.peldatec.common.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class implementing this interface
 * is able to persist itself to a stream
 *
 */
public interface Persistable {

    /**
     * Persists this instance to a stream
     * 
     * @param   out stream to write to
     * @throws IOException if writing fails
     */
    void writeTo(DataOutputStream out) throws IOException;

    /**
     * Re-read this instance's persisted state from a stream
     *
     * @param in    stream to read from
     * @throws IOException if reading fails
     */
    void readFrom(DataInputStream in) throws IOException;
}
