package com.sun.web.console.config;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The console's password hash ("5.1 format") kept in the container's passfile, one "user:hash" line a
 * user: "$" and sixteen salt characters, then the Base64 PBKDF2 (HMAC SHA-256) key of password and salt.
 * An entry of the older form, two salt characters then the Base64 SHA-256 digest of salt and password,
 * is still checked in that form.
 * <p>
 * {@code java com.sun.web.console.config.ConsoleConfigModule51 USER PASSWORD} prints a passfile line.
 */
public class ConsoleConfigModule51 {
    private static final String SALT_CHARS =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789./";
    private static final int ITERATIONS = 100000;

    /** The hash of the password with the salt of the given hash ("$" and 16 characters, or its first two). */
    public String get51Format(String hash, String pswd) throws Exception {
        if (hash.startsWith("$")) {
            String salt = hash.substring(0, 17);
            PBEKeySpec spec = new PBEKeySpec(pswd.toCharArray(), salt.getBytes("UTF-8"), ITERATIONS, 256);
            return salt + Base64.getEncoder().encodeToString(
                SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        }
        String salt = hash.substring(0, 2);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(salt.getBytes("UTF-8"));
        md.update(pswd.getBytes("UTF-8"));
        return salt + Base64.getEncoder().encodeToString(md.digest());
    }

    /** The hash of the password with a new random salt. */
    public String create51Format(String pswd) throws Exception {
        SecureRandom r = new SecureRandom();
        String salt = "$";
        while (salt.length() < 17)
            salt += SALT_CHARS.charAt(r.nextInt(SALT_CHARS.length()));
        return get51Format(salt, pswd);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: ConsoleConfigModule51 USER PASSWORD");
            System.exit(2);
        }
        System.out.println(args[0] + ":" + new ConsoleConfigModule51().create51Format(args[1]));
    }
}
