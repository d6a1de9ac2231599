package de.peldatec.common.util;

/**
 * String helper functions
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Join the string forms of objects, putting a separator between each two
     *
     * @param   parts       objects to join
     * @param   separator   text between two parts
     * @return  joined text, empty for no parts
     */
    public static String join(final Object[] parts, final String separator) {
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < parts.length; ++i) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Count how often a character occurs in a text
     *
     * @param   s   text to search
     * @param   c   character to count
     * @return  number of occurrences
     */
    public static int countOccurrences(final String s, final char c) {
        int count = 0;

        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == c) {
                ++count;
            }
        }
        return count;
    }
}
