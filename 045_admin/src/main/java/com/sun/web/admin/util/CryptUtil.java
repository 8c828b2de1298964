/*
 * Password hashing helpers: a salted SHA encoding through a library call, and an MD5 digest of
 * user name, realm and password joined by colons.
 */
package com.sun.web.admin.util;

import com.meltatra.ias.security.util.SSHA;

import java.math.BigInteger;
import java.security.MessageDigest;

public class CryptUtil {
    public static String sshaCrypt(String password) {
        String encoded;
        try {
            // Any failure, such as a null password, yields null instead of an exception.
            encoded = SSHA.computeAndEncode(8, password.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        return encoded;
    }

    /*
     * MD5 of "userName:realm:password" as a hex string.
     */
    public static String calcDigest(String userName, String realm,
                                        String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(userName.getBytes("UTF-8"));
            md.update(":".getBytes("UTF-8"));
            md.update(realm.getBytes("UTF-8"));
            md.update(":".getBytes("UTF-8"));
            md.update(password.getBytes("UTF-8"));
        } catch (Exception e) {}
        // The digest is printed as unsigned hex without leading zeros, so it can be shorter than
        // 32 characters.
        return new BigInteger(1, md.digest()).toString(16);
    }
}
