package com.sun.directory.proxy.dpcfg.generic;

/**
 * Implementations turn a stored encrypted string back into plain text.
 */
public interface DecryptionCallback {

    /**
     * Invoked to decrypt a string.
     * @param rawEncrypted the raw encrypted string
     * @return the decrypted string
     */
    String decrypt(String rawEncrypted);
}
