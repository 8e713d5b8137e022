package com.fh.util;

/**
 * Byte helpers for the UDP frames. Multi-byte values travel lowest byte first: a 16-bit value is
 * read with byteToInt(high, low) from (data[n + 1], data[n]), a 32-bit value with
 * convertFoutUnsignLong(data[n] .. data[n + 3]); writers send intToBytes1(v) as {low, high} and
 * intToBytes2(v) from index 3 down to index 0.
 */
public class BufChangeHex {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex without separators, e.g. {0x46, 0x0A} gives "460A".
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Unsigned value 0..255.
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Unsigned 16-bit value 0..65535 from its high and low byte.
     */
    public static int byteToInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * Unsigned 16-bit value from {high, low}.
     */
    public static int bytesToInt(byte[] b) {
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    /**
     * Unsigned 32-bit value from four bytes, lowest first.
     */
    public static long convertFoutUnsignLong(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xFFL) | ((b1 & 0xFFL) << 8) | ((b2 & 0xFFL) << 16) | ((b3 & 0xFFL) << 24);
    }

    /**
     * Signed 16-bit value from its low and high byte.
     */
    public static int convertTwoSignInt(byte low, byte high) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    /**
     * The eight bits as 0/1 bytes, index 0 = bit 7 and index 7 = bit 0.
     */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Inverse of getBooleanArray: the lowest bit of each argument, bit 7 first.
     */
    public static byte getByteFromBit(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2,
                                      byte b1, byte b0) {
        return (byte) (((b7 & 1) << 7) | ((b6 & 1) << 6) | ((b5 & 1) << 5) | ((b4 & 1) << 4)
                | ((b3 & 1) << 3) | ((b2 & 1) << 2) | ((b1 & 1) << 1) | (b0 & 1));
    }

    /**
     * A string of '0'/'1' characters, most significant bit first, e.g. "00100001" gives 0x21.
     */
    public static byte bitsToByte(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }

    /**
     * The low 16 bits as {low, high}.
     */
    public static byte[] intToBytes1(int value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /**
     * The four bytes from the highest (index 0) to the lowest (index 3).
     */
    public static byte[] intToBytes2(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8),
                (byte) value};
    }
}
