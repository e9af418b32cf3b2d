/*
 * Stand-in for the device's base64 decoder; hands on to java.util.Base64.
 */
package org.encoding.base64;

import java.io.IOException;
import java.util.Base64;

public final class Base64Decoder {
    private Base64Decoder() {
    }

    public static byte[] decode(String encoded) throws IOException {
        try {
            return Base64.getDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad base64 input", e);
        }
    }
}
