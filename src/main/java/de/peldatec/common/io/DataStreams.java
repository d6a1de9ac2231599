/*
 * Helpers for a simple binary format built on DataOutputStream and DataInputStream. A record may
 * start with a version int followed by a fixed end marker, which readVersion detects and, when it
 * is absent, rewinds past so data without a header still reads. Arrays are written as an int count
 * followed by the elements, and the read methods fill a caller-supplied array rather than
 * allocating one, so callers must size it up front. Each write method pairs with the read method
 * of the same type, and they must be called in the same order.
 */
package de.peldatec.common.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Some utility methods for use in serialization and de-serialization
 *
 */
public class DataStreams {

    /**
     * Serialization marker used to indicate the end of a serialized class instance
     */
    private static final int END_MARKER = Integer.MAX_VALUE;

    /**
     * Write the serialization marker to the given stream
     *
     * @param out   stream to write to
     * @throws IOException if writing fails
     */
    public static void writeEndMarker(final DataOutputStream out) throws IOException {
        out.writeInt(END_MARKER);
    }

    /**
     * Read the serialization marker from the given stream
     *
     * @param   in  stream to read marker from
     * @throws  IOException if the end marker is missing
     */
    public static void checkEndMarker(final DataInputStream in) throws IOException {
        // check the end-marker
        final int marker = in.readInt();
        // Any other int here, such as part of a record written without a version header, is
        // reported as an IOException, which readVersion relies on to detect a missing header.
        if (marker != END_MARKER) {
            throw new IOException("Serialization marked not found!");
        }
    }

    /**
     * Write a version number followed by the serialization end marker
     * to a data stream
     *
     * @param out       stream to write to
     * @param version   version number to write
     * @throws IOException if writing fails
     */
    public static void writeVersion(final DataOutputStream out, final int version) throws IOException {
        // The version comes first and the marker second, the exact 8-byte layout readVersion
        // expects.
        out.writeInt(version);
        writeEndMarker(out);
    }

    /**
     * Read a version number from the given stream and check if the end marker was found.
     * In case of an IOException the stream is reset and 0 is returned as version.
     *
     * @param   in  stream to read from
     * @return  version number, 0 in case of an exception
     * @throws  IOException if the stream cannot be reset
     */
    public static int readVersion(final DataInputStream in) throws IOException {
        int version = 0;

        // The mark is set before reading so the 8 bytes for version and marker can be pushed back;
        // a limit of 16 covers them. Reset only works if the wrapped stream supports marking,
        // otherwise reset itself throws the declared IOException.
        in.mark(16);
        try {
            version = in.readInt();
            checkEndMarker(in);
        } catch (IOException e) {
            // Example: data saved without a header starts with its first field, say 3, followed by
            // anything but the marker, so the check fails, the stream is rewound to that first
            // field and 0 is returned for the caller to treat as unversioned. A stream shorter
            // than 8 bytes takes the same path.
            in.reset();
            version = 0;
        }
        return version;
    }

    // convenience methods for writing/reading arrays

    /**
     * Write a byte array to a data stream
     *
     * @param   out stream to write to
     * @param   bytes byte array to write
     * @throws IOException if writing fails
     */
    public static void writeBytes(final DataOutputStream out, final byte[] bytes) throws IOException {
        // Length prefix first; readBytes uses it to know how many bytes follow.
        out.writeInt(bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            out.writeByte(bytes[i]);
        }
    }

    /**
     * Reads a byte array from a data stream
     *
     * @param   in      stream to read from
     * @param   bytes   byte array to read (must have at least the needed size)
     * @throws IOException if reading fails
     */
    public static void readBytes(final DataInputStream in, final byte[] bytes) throws IOException {
        // The count comes from the stream, not the array: a count larger than the array throws
        // ArrayIndexOutOfBoundsException after partial filling, and slots beyond the count keep
        // their old values. The same holds for the other read methods.
        final int size = in.readInt();

        for (int i = 0; i < size; ++i) {
            bytes[i] = in.readByte();
        }
    }

    /**
     * Write an int array to a data stream
     *
     * @param   out stream to write to
     * @param   ints int array to write
     * @throws IOException if writing fails
     */
    public static void writeInts(final DataOutputStream out, final int[] ints) throws IOException {
        out.writeInt(ints.length);
        for (int i = 0; i < ints.length; ++i) {
            out.writeInt(ints[i]);
        }
    }

    /**
     * Reads an int array from a data stream
     *
     * @param   in      stream to read from
     * @param   ints    int array to read (must have at least the needed size)
     * @throws IOException if reading fails
     */
    public static void readInts(final DataInputStream in, final int[] ints) throws IOException {
        final int size = in.readInt();

        for (int i = 0; i < size; ++i) {
            ints[i] = in.readInt();
        }
    }

    /**
     * Write a boolean array to a data stream
     *
     * @param   out stream to write to
     * @param   booleans boolean array to write
     * @throws IOException if writing fails
     */
    public static void writeBooleans(final DataOutputStream out, final boolean[] booleans) throws IOException {
        out.writeInt(booleans.length);
        for (int i = 0; i < booleans.length; ++i) {
            out.writeBoolean(booleans[i]);
        }
    }

    /**
     * Reads a boolean array from a data stream
     *
     * @param   in      stream to read from
     * @param   booleans boolean array to read (must have at least the needed size)
     * @throws IOException if reading fails
     */
    public static void readBooleans(final DataInputStream in, final boolean[] booleans) throws IOException {
        final int size = in.readInt();

        for (int i = 0; i < size; ++i) {
            booleans[i] = in.readBoolean();
        }
    }

    /**
     * Write a Persistable instance array to a data stream
     *
     * @param   out stream to write to
     * @param   persistables array of Persistable instances to write
     * @throws IOException if writing fails
     */
    public static void writePersistables(final DataOutputStream out, final Persistable[] persistables) throws IOException {
        out.writeInt(persistables.length);
        for (int i = 0; i < persistables.length; ++i) {
            // Each element writes its own layout; a null element throws a NullPointerException.
            persistables[i].writeTo(out);
        }
    }

    /**
     * Reads a Persistable instance array from a data stream
     *
     * @param   in  stream to read from
     * @param   persistables array of Persistable instances to read into (must have at least the needed size)
     * @throws IOException if reading fails
     */
    public static void readPersistables(final DataInputStream in, final Persistable[] persistables) throws IOException {
        final int size = in.readInt();

        for (int i = 0; i < size; ++i) {
            // Instances are not created here: the array must already hold an object in every slot
            // up to the stored count, and each reads back the state it wrote in writePersistables.
            persistables[i].readFrom(in);
        }
    }
}
