package com.sun.web.console.config;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The console's password hash ("5.1 format") kept in the container's passfile, one "user:hash" line a
 * user: two salt characters, then the Base64 SHA-256 digest of salt and password.
 * <p>
 * {@code java com.sun.web.console.config.ConsoleConfigModule51 USER PASSWORD} prints a passfile line.
 */
public class ConsoleConfigModule51 {
    private static final String SALT_CHARS =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789./";

    /** The hash of the password with the salt of the given hash (its first two characters). */
    public String get51Format(String hash, String pswd) throws Exception {
        // The stored hash must have at least two characters. For a stored "ab...", the salt is
        // "ab", and the result equals the stored value exactly when the password matches.
        String salt = hash.substring(0, 2);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(salt.getBytes("UTF-8"));
        md.update(pswd.getBytes("UTF-8"));
        // The result is 46 characters: 2 of salt plus 44 of Base64 for the 32-byte digest.
        return salt + Base64.getEncoder().encodeToString(md.digest());
    }

    /** The hash of the password with a new random salt. */
    public String create51Format(String pswd) throws Exception {
        SecureRandom r = new SecureRandom();
        // Each of the two characters is one of the 64 in SALT_CHARS, which gives 4096 possible
        // salts.
        String salt = "" + SALT_CHARS.charAt(r.nextInt(SALT_CHARS.length()))
            + SALT_CHARS.charAt(r.nextInt(SALT_CHARS.length()));
        return get51Format(salt, pswd);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: ConsoleConfigModule51 USER PASSWORD");
            // Exit status 2 means a wrong number of arguments.
            System.exit(2);
        }
        System.out.println(args[0] + ":" + new ConsoleConfigModule51().create51Format(args[1]));
    }
}
