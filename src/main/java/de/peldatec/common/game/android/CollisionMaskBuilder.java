/*
 * Derives per-row opacity bitmasks from bitmaps for collision tests. computeCrc fingerprints the
 * pixel data, and getCachedRowMasks uses that CRC with the bitmap's size and the granularity as the
 * cache key, so bitmaps with equal pixels and size reuse one mask array that computeRowMasks builds
 * by scanning alpha values. Two synchronized
 * wrappers serialise Bitmap.createBitmap calls on the class lock.
 */
package de.peldatec.common.game.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import de.peldatec.common.util.Cache;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.zip.CRC32;

/**
 * Helper class to create collision masks
 */
public class CollisionMaskBuilder {

    /**
     * Compute a CRC for a given bitmap
     * 
     * @param bitmap    bitmap to compute CRC for
     * @return  CRC
     */
    public static long computeCrc(final Bitmap bitmap) {
        final CRC32 crc = new CRC32();

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Rows are processed in chunks of about 1024 pixels to bound memory: width 100 gives 10
        // rows (4000 bytes) per chunk, and width 2000 gives 1 row. A width of 0 throws
        // ArithmeticException here.
        final int chunkHeight = Math.max(1, 1024 / width);

        final byte[] serializedChunk = new byte[width * 4 * chunkHeight];
        final ByteBuffer serializedChunkBuffer = ByteBuffer.wrap(serializedChunk);
        final IntBuffer serializedChunkIntBuffer = serializedChunkBuffer.asIntBuffer();

        final int[] pixelChunk = new int[width * chunkHeight];

        for (int y = 0; y < height; y += chunkHeight) {
            final int rowsInChunk = Math.min(height - y, chunkHeight);

            ((Buffer) serializedChunkBuffer).rewind();
            ((Buffer) serializedChunkIntBuffer).rewind();
            // Both buffers are rewound just before this so each chunk is written from the start of
            // serializedChunk.
            bitmap.getPixels(pixelChunk, 0, width, 0, y, width, rowsInChunk);
            // The IntBuffer view writes each pixel int big-endian into serializedChunk. A shorter
            // last chunk checksums only its width*4*rowsInChunk bytes, so stale bytes from the
            // previous chunk are left out.
            serializedChunkIntBuffer.put(pixelChunk);
            crc.update(serializedChunk, 0, width * 4 * rowsInChunk);
        }
        return crc.getValue();
    }

    /**
     * get precomputed row masks or compute and cache them if required
     * 
     * @param bitmap    bitmap to compute row masks for
     * @param dpw       log2 of the number of pixels combined into one mask bit
     * @param cache     cache to store masks in
     * @return  array of computed masks for the bitmaps lines
     */
    public static long[] getCachedRowMasks(final Bitmap bitmap, final int dpw, final Cache cache) {
        final long crc = CollisionMaskBuilder.computeCrc(bitmap);
        // The key is the CRC with the size and dpw, not the bitmap, so masks are found again for
        // new Bitmap objects with identical pixels and size at the same granularity.
        final String key = crc + ":" + bitmap.getWidth() + "x" + bitmap.getHeight() + ":" + dpw;
        long[] rowMask = (long[]) cache.get(key);

        if (rowMask == null) {
            rowMask = CollisionMaskBuilder.computeRowMasks(bitmap, dpw);
            cache.put(key, rowMask);
        }
        return rowMask;
    }

    /**
     * Compute the row masks for a given bitmap.
     * Each mask bit, starting at the MSB, represents 2^dpw adjacent pixels of the row.
     * 
     * @param bitmap    bitmap to create masked for
     * @param dpw       log2 of the number of pixels combined into one mask bit
     * @return  array of masks for each row; a mask of 0 means the line is completely transparent
     */
    public static long[] computeRowMasks(final Bitmap bitmap, final int dpw) {
        final long[] rowMasks = new long[bitmap.getHeight()];

        // # of pixel per word
        final int pixelsPerWord = 1 << dpw;

        // for each row
        for (int y = 0, h = bitmap.getHeight(), w = bitmap.getWidth(); y < h; ++y) {
            // perform a logical or for all words in the row
            long rowMask = 0;
            // Bits are filled from the MSB down, one per group of 2^dpw pixels, and a group sets
            // its bit when any pixel has alpha above 0. Example: dpw=2 and width 10 give groups
            // 0-3, 4-7 and 8-9; if only pixel 5 is opaque, bit 62 is set. After 64 groups the mask
            // has shifted to 0, so wider rows add nothing.
            long mask = 1L << 63;
            for (int x = 0; x < w;) {

                // check if any pixel in the word is not completely transparent
                for (int i = 0; i < pixelsPerWord && x + i < w; ++i) {
                    if (Color.alpha(bitmap.getPixel(x + i, y)) > 0) {
                        rowMask |= mask;
                        break;
                    }
                }

                // go to the next mask or word position
                mask >>>= 1;
                x += pixelsPerWord;
            }
            rowMasks[y] = rowMask;
        }
        return rowMasks;
    }

    /**
     * Wrapper for createBitmap to guarantee thread safety
     */
    public static synchronized Bitmap createBitmapRegion(final Bitmap bitmap, final int x, final int y, final int width, final int height, final Matrix matrix, final boolean filter) {
        // Static synchronized, so this method and createBitmap share the class lock and never run
        // at the same time.
        return Bitmap.createBitmap(bitmap, x, y, width, height, matrix, filter);
    }

    /**
     * Wrapper for createBitmap(int width, int height, Config config) to guarantee thread safety
     */
    public static synchronized Bitmap createBitmap(final int width, final int height, final Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
