/*
 * Loads the discovery RSA key pair from the configured JKS keystore and applies RSA with PKCS#1
 * v1.5 padding to byte arrays. Each key load opens and reads the keystore file again; nothing is
 * cached. Every key, keystore or cipher failure reaches callers as InvalidKeyException, so only
 * that one checked type has to be handled.
 */
package com.sun.mfwk.security.crypto;

import com.sun.mfwk.config.MfConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import javax.crypto.Cipher;

/**
 * The RSA keys that protect the credentials products announce through discovery: a product
 * encrypts them with the agent's public key, the agent decrypts them with its private key. Both
 * come from the agent's keystore, named by mfwk.discovery.keystore (JKS), with password
 * mfwk.discovery.keystore.password and key alias mfwk.discovery.key.alias (default "discovery").
 */
public class MfCrypto {

    /**
     * Fails with InvalidKeyException before opening any file when no configuration or no keystore
     * path exists. The stream is closed in the finally block even when load fails, and an I/O
     * error, a format error or a wrong password is then wrapped with the path.
     */
    private static KeyStore keyStore() throws InvalidKeyException {
        MfConfig config = MfConfig.getConfig();
        String path = (config == null) ? null : config.getProperty("mfwk.discovery.keystore");
        if (path == null) {
            throw new InvalidKeyException("No discovery keystore configured (mfwk.discovery.keystore)");
        }
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(path);
            try {
                ks.load(in, password());
            } finally {
                in.close();
            }
            return ks;
        } catch (Exception e) {
            throw new InvalidKeyException("Cannot read the discovery keystore " + path + ": " + e.getMessage());
        }
    }

    /**
     * The same password opens the keystore and unlocks the private key entry in loadPrivateKey.
     */
    private static char[] password() {
        MfConfig config = MfConfig.getConfig();
        return config.getProperty("mfwk.discovery.keystore.password", "").toCharArray();
    }

    private static String alias() {
        return MfConfig.getConfig().getProperty("mfwk.discovery.key.alias", "discovery");
    }

    public static PrivateKey loadPrivateKey() throws InvalidKeyException {
        try {
            // getKey returns null for an unknown alias, and the instanceof check then rejects it
            // with a message naming the alias.
            Key key = keyStore().getKey(alias(), password());
            if (!(key instanceof PrivateKey)) {
                throw new InvalidKeyException("No private key " + alias());
            }
            return (PrivateKey) key;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    public static PublicKey loadPublicKey() throws InvalidKeyException {
        try {
            // getCertificate returns null for an alias it does not know; the NullPointerException
            // that follows is caught below and reported as "No certificate" plus the alias.
            return keyStore().getCertificate(alias()).getPublicKey();
        } catch (InvalidKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidKeyException("No certificate " + alias() + ": " + e.getMessage());
        }
    }

    public static byte[] encrypt(byte[] data, PublicKey key) throws InvalidKeyException {
        return apply(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, PrivateKey key) throws InvalidKeyException {
        return apply(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Null or empty data comes back unchanged and no cipher is created. Otherwise RSA handles one
     * block per call, and PKCS#1 padding takes 11 bytes of it, so a 2048-bit key encrypts at most
     * 256 - 11 = 245 bytes. Longer input fails in doFinal and is reported as InvalidKeyException.
     */
    private static byte[] apply(int mode, byte[] data, Key key) throws InvalidKeyException {
        if (data == null || data.length == 0) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }
}
