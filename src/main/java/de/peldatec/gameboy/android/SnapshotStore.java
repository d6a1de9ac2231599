package de.peldatec.gameboy.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stores snapshots. The list of snapshot names is kept in the preferences, the snapshot data in files
 * named after the hash code of the snapshot name.
 * 
 * @see #saveSnapshots
 * @see #removeSnapshot
 */
public class SnapshotStore {

    private final Context context;
    private final SharedPreferences prefs;

    public SnapshotStore(final Context context, final SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Remove a snapshot file and remove the snapshot from the list in the preferences
     *
     * @param snapshot ROM name plus timestamp
     */
    public void removeSnapshot(final String snapshot) {
        // The file name is derived from the name's hash code, so two names with the same hash
        // share one file.
        new File(context.getFilesDir(), String.valueOf(snapshot.hashCode()) + ".sav").delete();

        // The list only holds names whose file still exists, and the file was just deleted, so
        // this name is usually already absent and the save mainly drops stale entries.
        final List snapshots = getSnapshots();

        snapshots.remove(snapshot);
        saveSnapshots(snapshots);
    }

    /**
     * Returns names of saved snapshots for which a snapshot file exists.
     *
     * @return  List with names of snapshots
     */
    public List getSnapshots() {
        final List snapshots = new ArrayList();
        final String lines = prefs.getString("Snapshots", null);

        if (lines != null) {
            // Each entry must end in a newline; text after the last newline is ignored. With
            // "a\nb" only "a" is returned.
            for (int pos = 0, end; pos < lines.length() && (end = lines.indexOf('\n', pos)) >= 0; pos = end + 1) {
                final String line = lines.substring(pos, end);
                final File snapshot = new File(context.getFilesDir(), String.valueOf(line.hashCode()) + ".sav");

                if (snapshot.exists()) {
                    snapshots.add(line);
                }
            }
        }
        return snapshots;
    }

    /**
     * Save a list of strings using Preferences
     *
     * @param snapshots list with names of snapshots
     */
    @SuppressLint("CommitPrefEdits")
    public void saveSnapshots(final List snapshots) {
        final SharedPreferences.Editor prefsEditor = prefs.edit();

        if (snapshots != null) {
            // Multiple lines giving a list of snapshots
            final StringBuilder lines = new StringBuilder();

            for (final Object snapshot : snapshots) {
                // Every name gets a trailing newline, which getSnapshots needs to find the last
                // entry.
                lines.append(snapshot).append('\n');
            }
            prefsEditor.putString("Snapshots", lines.toString());
        } else {
            prefsEditor.remove("Snapshots");
        }
        prefsEditor.commit();
    }

    /**
     * Write the given snapshot and all listed snapshots that are still stored gzipped in the preferences
     * to snapshot files and remove them from the preferences.
     *
     * @param snapshot  name of snapshot
     */
    @SuppressLint("CommitPrefEdits")
    public void extractSnapshot(final String snapshot) {
        final List snapshots = new ArrayList();

        snapshots.add(snapshot);
        // The requested name is checked first, then every listed name, so it may be processed
        // twice; the second pass finds its key removed and does nothing.
        snapshots.addAll(getSnapshots());
        for (final Object potentialSnapshot : snapshots) {
            try {
                final String str = prefs.getString((String) potentialSnapshot, null);
                if (str != null) {
                    final char[] chars = str.toCharArray();
                    final byte[] data = new byte[chars.length];

                    for (int i = 0; i < chars.length; ++i) {
                        // Each char is narrowed to its low byte, so the string must hold one byte
                        // per char for the gzip data to survive.
                        data[i] = (byte) chars[i];
                    }
                    final BufferedInputStream sav = new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(data)), 8192);
                    final File saveFile = new File(context.getFilesDir(), String.valueOf(((String) potentialSnapshot).hashCode()) + ".sav");
                    final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(saveFile), 8192);
                    final byte[] buffer = new byte[1024];

                    for (int len; (len = sav.read(buffer)) != -1; ) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    out.close();
                    sav.close();

                    // remove old obsolete entry in prefs
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.remove((String) potentialSnapshot);
                    prefsEditor.commit();
                }
            } catch (Exception e) {
                // in case anything goes wrong continue with the next entry
            }
        }
    }

    /**
     * Create a snapshot name from the ROM name and the current date and time.
     *
     * @param fileName  name of ROM file
     * @return          name to use for a snapshot
     */
    public static String createSnapshotName(final String fileName) {
        final Calendar cal = Calendar.getInstance();

        cal.setTime(new Date());
        // The name has the form ROM@yyyyMMdd-HHmmss, e.g. "tetris.gb@20240305-091502". MONTH is
        // zero-based, hence +1. The year is taken whole, with its four digits.
        return fileName + "@" + cal.get(Calendar.YEAR) + padTwoDigits(cal.get(Calendar.MONTH) + 1) + padTwoDigits(cal.get(Calendar.DATE)) + "-" + padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + padTwoDigits(cal.get(Calendar.MINUTE)) + padTwoDigits(cal.get(Calendar.SECOND));
    }

    /**
     * Pad a value to two digits.
     *
     * @param number number to pad to two digits
     * @return number padded to two digits
     */
    private static String padTwoDigits(final int number) {
        final String s = "0" + number;

        return s.substring(s.length() - 2);
    }
}
