package com.amazon.tv.metrics;

public final class StringSanitizer {
    /**
     * Shared across calls; every use holds its lock, so concurrent callers are serialized.
     */
    private static final char[] buffer = new char[64];

    /**
     * Sanitizes a string according to the table below. At most the first 64 characters are used.
     *
     * Allowed characters:
     * Output Type	   Range (inclusive)
     * Dash to colon   '-' '.' '/' '0-9' ':'
     * At and upper    '@' 'A-Z'
     * Backslash	   '\' enclosed in single quotes
     * Underscore      '_' enclosed in single quotes
     * Lowercase	   'a-z'
     *
     * @param name to be sanitized
     * @return the name with invalid characters removed
     */
    public static String sanitize(final String name) {
        // Truncates before filtering: a 70-character name yields at most 64 characters. A null
        // name throws.
        int size = Math.min(name.length(), buffer.length);
        int k = 0;
        synchronized (buffer) {
            name.getChars(0, size, buffer, 0);
            for (int i = 0; i < size; i++) {
                char c = buffer[i];
                if (   (c >= '-' && c <= ':')   //   - . / 0 - 9 and : chars
                    || (c >= '@' && c <= 'Z')   //   @ and A - Z chars
                    || (c >= 'a' && c <= 'z')   //   a - z chars
                    || (c == '_')               //   underscore
                    || (c == '\\')) {           //   backslash
                    buffer[k] = c;
                    k++;
                }
            }
            // e.g. "load time#1" becomes "loadtime1".
            return (new String(buffer, 0, k));
        }
    }
}
