package com.sun.directory.common;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the values a proxy server stores encrypted in its configuration
 * ("{3DES}" followed by the base 64 of an 8-byte IV and the DESede/CBC
 * cipher text), given the string the proxy derives its key from (its
 * instance path).
 */
public class ProxyDataDecrypter {

    private static final String PREFIX = "{3DES}";

    /**
     * Returns the plain text of an encrypted value; a value without the
     * "{3DES}" prefix is returned as it is, and one that cannot be decrypted
     * with this key gives null.
     * @param data the stored value
     * @param key the string the key is derived from
     */
    public static String decryptData(String data, String key) {
        // The prefix is matched ignoring case, so "{3des}" counts too. A null value is returned as
        // null.
        if (data == null || !data.toUpperCase().startsWith(PREFIX)) {
            return data;
        }
        try {
            // The MIME decoder skips line breaks in the stored value. The first 8 decoded bytes
            // are the IV and the rest is cipher text.
            byte[] decoded = Base64.getMimeDecoder().decode(data.substring(PREFIX.length()));
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(makeKey(key), "DESede"),
                        new IvParameterSpec(decoded, 0, 8));
            // The plain bytes are turned into text with the platform charset.
            return new String(cipher.doFinal(decoded, 8, decoded.length - 8));
        } catch (Exception x) {
            return null;
        }
    }

    /**
     * The last 24 bytes of the string, or the string padded with zeros to
     * 24 bytes.
     */
    private static byte[] makeKey(String key) {
        byte[] b = key.getBytes();
        byte[] keyVal = new byte[24];
        // Example: with a 30-character path, its last 24 characters are used. A 10-byte path fills
        // keyVal[0..9] and leaves the other 14 bytes zero. Math.min drops any bytes past 24.
        if (key.length() > 24) {
            b = key.substring(key.length() - 24).getBytes();
        }
        System.arraycopy(b, 0, keyVal, 0, Math.min(b.length, 24));
        return keyVal;
    }
}
