package com.sun.management.services.authorization;

import com.sun.management.services.common.ConsoleException;

/**
 * Thrown when a permission cannot be built or checked; the message is a key such as
 * "PRINCIPAL_IS_NULL".
 */
public class AuthorizationException extends ConsoleException {
    /**
     * No bundle is named, so getLocalizedMessage gives the key itself.
     */
    public AuthorizationException(String key) {
        super(key);
    }
}
