/*
 * Converts between byte arrays and space-separated uppercase hex text, so codec tests can write
 * expected frames as strings.
 */
package com.fh.util;

import static org.junit.Assert.assertEquals;

/**
 * Frames written as hex text in the codec tests, e.g. "68 01 0D".
 */
final class Frames {

    /**
     * Runs of spaces split the tokens, and each is read in base 16; the cast keeps the low 8 bits,
     * so "A5" becomes -91.
     */
    static byte[] bytes(String hex) {
        String[] parts = hex.trim().split(" +");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return b;
    }

    static void assertFrame(String expected, byte[] frame) {
        StringBuilder actual = new StringBuilder();
        for (byte b : frame) {
            // Masking with 0xFF turns each byte into 0..255 before formatting, so -91 prints "A5";
            // expected text must use uppercase and single spaces.
            actual.append(actual.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        assertEquals(expected, actual.toString());
    }
}
