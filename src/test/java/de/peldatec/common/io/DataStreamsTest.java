/*
 * Round-trips the DataStreams helpers through in-memory byte streams. A version header, arrays of
 * bytes, ints and booleans and an end marker are written in one order and must be read back in the
 * same order. The read side fills arrays whose size the caller chooses. A second test shows what
 * readVersion does with data that has no header.
 */
package de.peldatec.common.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class DataStreamsTest {

    @Test
    public void versionHeaderAndArraysReadBackAsWritten() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        DataStreams.writeVersion(out, 7);
        DataStreams.writeBytes(out, new byte[]{1, -2, 3});
        DataStreams.writeInts(out, new int[]{-1, 0x12345678});
        DataStreams.writeBooleans(out, new boolean[]{true, false, true});
        DataStreams.writeEndMarker(out);

        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // the read methods fill arrays the caller sized; slots beyond the stored count keep their value
        final byte[] b = new byte[4];
        final int[] i = new int[2];
        final boolean[] z = new boolean[3];

        // readVersion comes first, each array read mirrors the write at the same place, and
        // checkEndMarker runs where writeEndMarker wrote.
        assertEquals(7, DataStreams.readVersion(in));
        DataStreams.readBytes(in, b);
        DataStreams.readInts(in, i);
        DataStreams.readBooleans(in, z);
        DataStreams.checkEndMarker(in);
        // Three bytes were written into a four-slot array, so the fourth slot keeps its initial 0.
        assertArrayEquals(new byte[]{1, -2, 3, 0}, b);
        assertArrayEquals(new int[]{-1, 0x12345678}, i);
        assertTrue(Arrays.equals(new boolean[]{true, false, true}, z));
    }

    @Test
    public void dataWithoutVersionHeaderIsVersionZeroAndReadFromItsStart() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        out.writeInt(3);
        out.writeInt(4);

        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        // Without a header readVersion gives 0 and leaves the stream where it was, since both ints
        // still read back as 3 and 4 afterwards.
        assertEquals(0, DataStreams.readVersion(in));
        assertEquals(3, in.readInt());
        assertEquals(4, in.readInt());
    }
}
