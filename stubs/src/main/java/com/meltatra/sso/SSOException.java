/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): no valid sign-in for the request. */
package com.meltatra.sso;

public class SSOException extends Exception {
    public SSOException(String message) {
        super(message);
    }
}
