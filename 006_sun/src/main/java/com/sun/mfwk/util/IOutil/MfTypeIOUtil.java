package com.sun.mfwk.util.IOutil;

/**
 * Helpers to print raw protocol bytes in logs.
 */
public class MfTypeIOUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Two lower-case hex digits per byte, e.g. {0x0a, (byte)0xff} gives "0aff"; null gives "null". */
    public static String byteArrayToHexString(byte[] b) {
        if (b == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The shift sign-extends negative bytes, and & 0xf keeps only the nibble, so
            // (byte)0xff gives "ff".
            sb.append(HEX[(b[i] >> 4) & 0xf]).append(HEX[b[i] & 0xf]);
        }
        return sb.toString();
    }
}
