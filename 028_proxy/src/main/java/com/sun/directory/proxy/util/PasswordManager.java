package com.sun.directory.proxy.util;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility for managing passwords for virtual directories. This class provides
 * utility methods for managing passwords. It uses 3DES/CBC/PKCS#5 algorithm
 * available in the Java Cryptography Extension (JCE).
 */
public class PasswordManager {

    private static final int ITERATIONS = 1000;
    private static final int IV_LENGTH = 8;
    private static final String KEY_ALGORITHM = "DESede";
    private static final String CIPHER_ALGORITHM =
                            "DESede/CBC/PKCS5Padding";
    public static final String ENCRYPTION_PREFIX = "{3DES}";

    private byte[] encryptionKey = null;
    private SecureRandom random = null;
    private boolean encrypt = true;

    /**
     * Initialize new PasswordManager.
     * Encryption is off if the key is Constants.NO_KEY.
     *
     * @param key encryption key
     * @throws InvalidKeyException if key supplied is invalid
     */
    public PasswordManager(byte[] key) throws InvalidKeyException {
        // Any non-null key other than Constants.NO_KEY must hold at least 24 bytes; a shorter key
        // is rejected here rather than failing later inside the cipher.
        if (key == null ||
            (!key.equals(Constants.NO_KEY) && key.length < 24)) {
            throw new InvalidKeyException("Unable to get at least 24 bytes " +
                                          "from encryption key.");
        }

        // Arrays compare by identity here, so encryption is off only when the caller passes the
        // NO_KEY array itself; an equal copy of it is treated as a real key.
        if (key.equals(Constants.NO_KEY)) {
            encrypt = false;
        } else {
            // The array is kept, not copied, so later changes to it by the caller change the key
            // used.
            this.encryptionKey = key;
            random = new SecureRandom();
            encrypt = true;
        }
    }

    /**
     * Generate a new key.
     *
     * @return new encryption key
     */
    public static byte[] generateKey() {
        // 24 bytes is the DESede key length; DESedeKeySpec.getKey returns the first 24 bytes.
        byte[] keyVal = new byte[24];
        SecureRandom random = new SecureRandom();
        random.nextBytes(keyVal);
        try {
            DESedeKeySpec ks = new DESedeKeySpec(keyVal);
            return ks.getKey();
        } catch (InvalidKeyException e) {
            return null;
        }
    }

    /**
     * Generate an obfuscating key from the given string.
     *
     * @param password string the key is derived from
     * @return new encryption key
     */
    public static byte[] generateOffuscatingKey(String password) {
        byte[] keyVal;
        // Longer passwords keep only their last 24 characters; shorter ones are zero-padded to 24
        // bytes. Characters that encode to more than one byte can push the byte count past 24;
        // the short branch keeps only the first 24 bytes.
        if (password.length() > 24) {
            keyVal = password.substring(password.length()-24).getBytes();
        } else {
            keyVal = new byte [24];
            byte [] b = password.getBytes();
            for (int i=0; i<b.length && i<keyVal.length; i++) {
                keyVal[i] = b[i];
            }
        }
        try {
            DESedeKeySpec ks = new DESedeKeySpec(keyVal);
            return ks.getKey();
        } catch (InvalidKeyException e) {
            return null;
        }
    }

    /**
     * Main encryption logic.
     *
     * @param password plaintext password
     * @return encrypted password.
     */
    public String encrypt(String password) {
        if (password == null) {
            return null;
        }
        // Values already carrying the prefix, in any letter case, are returned unchanged, so
        // running encrypt twice never wraps a value twice.
        if (!encrypt || password.toUpperCase().startsWith(ENCRYPTION_PREFIX)) {
            return password;
        }

        try {
            // initialize random with 8 byte value.
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV per call means the same password encrypts to different text each
            // time; decrypt reads the IV back from the stored value.
            random.nextBytes(iv);

            // initialize parameter specifications
            IvParameterSpec ips = new IvParameterSpec(iv);

            // create key spec
            SecretKey secretKey =
                      new SecretKeySpec(encryptionKey, KEY_ALGORITHM);

            Cipher cipher = javax.crypto.Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey, ips);
            // getBytes uses the platform default charset, and decrypt rebuilds the String the same
            // way, so both sides must run with the same default.
            byte[] encoded = cipher.doFinal(password.getBytes());
            // Stored layout is the 8 IV bytes followed by the ciphertext; for example a 5-byte
            // password pads to 8 cipher bytes, giving 16 bytes before Base64.
            byte[] concat = new byte[iv.length + encoded.length];
            System.arraycopy(iv, 0, concat, 0, iv.length);
            System.arraycopy(encoded, 0, concat, iv.length, encoded.length);
            return ENCRYPTION_PREFIX + Base64.encode(concat);
        } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                    "could not encrypt password " + e.getMessage());
            // Failure yields null, not an exception, so callers must check the result.
            return null;
        }
    }

    /**
     * @param passwordString encrypted password
     * @return plaintext password
     */
    public String decrypt(String passwordString, ByteBufferPool bufferPool) {
        // With encryption off, prefixed values are returned as they are, still encrypted;
        // unprefixed values are taken as plain text.
        if (!encrypt ||
            !passwordString.toUpperCase().startsWith(ENCRYPTION_PREFIX)) {
            return passwordString;
        }
        try {
            String passwordString1 =
                   passwordString.substring(ENCRYPTION_PREFIX.length());
            byte[] decoded = Base64.decode(passwordString1, bufferPool);

            // The first IV_LENGTH decoded bytes are the IV written by encrypt; the rest is
            // ciphertext.
            IvParameterSpec ips = new IvParameterSpec(decoded, 0, IV_LENGTH);
           SecretKey secretKey = new SecretKeySpec(encryptionKey,
                                                    KEY_ALGORITHM);
            Cipher cipher = javax.crypto.Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, ips);
            byte[]decrypted = cipher.doFinal(decoded,
                                             IV_LENGTH,
                                             decoded.length - IV_LENGTH);
            return new String(decrypted);
        } catch (Exception e) {
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                      "could not decrypt password " + e.getMessage());
            // A wrong key, bad padding or damaged Base64 all end here and return null.
            return null;
        }
    }

    /**
     * @param entry The ConfigEntry whose attributes are checked against
     *              the names in encryptedAttributes.
     * @param encryptedAttributes the list of attribute names that should
     *                            be encrypted.
     * @return true if any attribute symbolized by encryptedAttributes is not
     *              encrypted.
     */
    public static boolean containsPlainTextPasswords(ConfigEntry entry, String [] encryptedAttributes) {
        // Only this entry's own attributes are checked, not its children.
        ConfigAttribute [] attrs = entry.getAttributes();
        for (int i=0; attrs != null && i<attrs.length; i++) {
            for (int j=0; j<encryptedAttributes.length; j++) {
                // Name matching ignores case, like the prefix check on the value.
                if (attrs[i].getName().equalsIgnoreCase(encryptedAttributes[j]) &&
                    !attrs[i].getValue().toUpperCase().startsWith(ENCRYPTION_PREFIX)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Retrieve the encryption key from a keystore whose password is read
     * from a file.
     *
     * @param keystore keystore file name
     * @param kstype keystore type
     * @param alias alias of key entry in keystore
     * @param passwordFile file containing the obfuscated keystore password
     * @return encryptionKey encryption key from keystore
     */
    public static byte[] getEncryptionKeyFromKeystore(String keystore,
                                                      String kstype,
                                                      String alias,
                                                      String passwordFile) throws ConfigException {
        try {
            // Get the key store password.
            //
            BufferedReader fis = new BufferedReader(new FileReader(passwordFile));
            String epk_pwd = fis.readLine();
            char[] _keystorePassword = epk_pwd.toCharArray();
            fis.close();

            // The stored password is Base64 encoded with its first two
            // characters swapped.
            char tmp = _keystorePassword[1];
            // Swapping the first two characters back undoes the swap applied when the file was
            // written; this needs at least two characters on the first line.
            _keystorePassword[1] = _keystorePassword[0];
            _keystorePassword[0] = tmp;
            byte[] bvalue = Base64.decode(new String(_keystorePassword), null);

            String _keyStorePwdWithBrace = new String(bvalue);
            _keystorePassword = _keyStorePwdWithBrace.toCharArray();

            KeyStore ks = KeyStore.getInstance(kstype);
            FileInputStream theKs = new FileInputStream(keystore);
            ks.load(theKs, _keystorePassword);

            // The key entry is protected by a fixed, well-known password.
            //
            char[] defaultPassword = "This is the default password used for key management".toCharArray();
            // A missing alias makes getKey return null, which throws here and ends up in the
            // ConfigException below.
            byte[] key = ks.getKey(alias, defaultPassword).getEncoded();
            theKs.close();
            if (key != null) {
            return key;
            } else {
                throw new ConfigException("Unable to retrieve encryption key " +
                    "from keystore " + keystore);
            }
        } catch (Exception e) {
            // Every failure, including the one just above, is rethrown with the keystore name and
            // the cause message.
            throw new ConfigException("Unable to retrieve encryption key " +
                "from keystore " + keystore + " -- " + e.getMessage());
        }
    }

    /**
     * Retrieve the encryption key from a keystore.
     *
     * @param keystore keystore file name
     * @param kstype keystore type
     * @param alias alias of key entry in keystore
     * @param encryptionKeyKeyStorePassword password to unlock keystore
     * @return encryptionKey encryption key from keystore
     */
    public static byte[] getEncryptionKeyFromKeystore(String keystore,
            String kstype,
            String alias,
            char[] encryptionKeyKeyStorePassword) throws ConfigException {
        try {
            KeyStore ks = KeyStore.getInstance(kstype);
            // This stream is never closed here.
            ks.load(new FileInputStream(keystore), encryptionKeyKeyStorePassword);

            // The key entry is protected by a fixed, well-known password.
            //
            char[] defaultPassword = "This is the default password used for key management".toCharArray();
            byte[] key = ks.getKey(alias, defaultPassword).getEncoded();
            if (key != null) {
                return key;
            } else {
                throw new ConfigException("Unable to retrieve encryption key " +
                "from keystore " + keystore);
            }
        } catch (Exception e) {
            throw new ConfigException("Unable to retrieve encryption key " +
            "from keystore " + keystore +
            " -- " + e.getMessage());
        }
    }

    /**
     * @param entry The ConfigEntry to recurse through looking for attributes
     *              whose names match those of encryptedAttributes.  The
     *              matching attributes are encrypted.
     * @param encryptedAttributes the list of attribute names that should
     *                            be encrypted.
     */
    public void encrypt(ConfigEntry entry, String [] encryptedAttributes) {
        // With encryption off, the entry tree is left untouched.
        if (!encrypt) {
            return;
        }

        ConfigAttribute [] attrs = entry.getAttributes();
        for (int i=0; attrs != null && i<attrs.length; i++) {
            for (int j=0; j<encryptedAttributes.length; j++) {
                if (attrs[i].getName().equalsIgnoreCase(encryptedAttributes[j])) {
                    // encrypt(String) skips values that already have the prefix, so re-running
                    // this over a tree is harmless; a null result from a failed encryption is
                    // stored as is.
                    entry.replaceAttribute(attrs[i].getName(), encrypt(attrs[i].getValue()));
                }
            }
        }

        // Child entries are handled recursively, depth first, after this entry's own attributes.
        ConfigEntry [] children = entry.getChildEntries();
        for (int i=0; children != null && i<children.length; i++) {
            encrypt(children[i], encryptedAttributes);
        }

        return;
    }

}
