/*
 * Static file helpers: take the text after the last dot of a name, copy a stream into a file
 * through an 8 KB buffer, and render a file length as a short decimal B, KB or MB string.
 */
package de.peldatec.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A set of utility functions for accessing files
 *
 */
public class FileUtils {

    /**
     * Get a file's extension
     *
     * @param   filename    name of a file
     * @return  file extension
     */
    public static String getExtension(final String filename) {
        final String extension;

        // Requiring the first dot past index 0 means a name such as ".profile" has no extension;
        // otherwise everything after the last dot counts, so "a.tar.gz" gives "gz" and "notes."
        // gives an empty string.
        if (filename.indexOf('.') > 0) {
            extension = filename.substring(filename.lastIndexOf('.') + 1);
        } else {
            extension = "";
        }
        return extension;
    }

    /**
     * Copy a stream to the given file
     *
     * @param   in      stream to be copied
     * @param   dstFile destination file to copy stream to
     * @throws IOException if reading or writing fails
     */
    public static void copyStreamToFile(final InputStream in, final File dstFile) throws IOException {
        // The input stream is read to its end but left open; only the file stream is closed here.
        final OutputStream out = new FileOutputStream(dstFile);
        final byte[] buffer = new byte[8192];
        int bytesRead;

        try {
            // copy file contents
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Format a file's size.
     * Formats the size in b, kb or mb depending on the file size.
     *
     * @param   f       a file
     * @return  a string representation of the file's size
     */
    public static String formatFileSize(final File f) {
        final long length = f.length();
        final String size;

        if (length < 1000) {
            size = Long.toString(length) + " B";
        } else if (length < 1000000) {
            // Units step by 1000, not 1024, with one decimal: 1234 bytes gives 12.34, rounded to
            // 12, divided by 10, so "1.2 KB".
            size = (Math.round(length / (float) 100) / (float) 10) + " KB";
        } else {
            // Same rounding at the next unit: 2,560,000 bytes gives 25.6, rounded to 26, shown as
            // "2.6 MB".
            size = (Math.round(length / (float) 100000) / (float) 10) + " MB";
        }
        return size;
    }
}
