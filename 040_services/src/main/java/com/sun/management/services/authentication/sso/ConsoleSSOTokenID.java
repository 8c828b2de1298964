package com.sun.management.services.authentication.sso;

import com.meltatra.sso.SSOTokenID;

/**
 *
 * Initial implementation of <code>SSOTokenID</code> for the console.
 *
 */
public final class ConsoleSSOTokenID implements SSOTokenID {

    /**
     * The constructor accepts null, but hashCode then throws NullPointerException.
     */
    String tokenID = null;

    /**
     * Creates a new <code>SSOTokenID</code> (<i>Console</i> implementation).
     * @param tokenID String to be used as the token ID for the SSO token.
     */
    public ConsoleSSOTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    /**
     * Returns the string representation of token ID.
     * @return the string representation of token ID.
     */

    public String toString() {
        return tokenID;
    }

    public boolean equals(Object obj) {

        // Equal only to another ConsoleSSOTokenID with the same string. This matches hashCode,
        // which hashes the same string.
        if (obj instanceof ConsoleSSOTokenID)
            if (((ConsoleSSOTokenID) obj).toString().equals(tokenID))
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        return tokenID.hashCode();
    }
}
