/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): a change of a token. */
package com.meltatra.sso;

public interface SSOTokenEvent {
    int SSO_TOKEN_IDLE_TIMEOUT = 1;
    int SSO_TOKEN_MAX_TIMEOUT = 2;
    int SSO_TOKEN_DESTROY = 3;

    SSOToken getToken();

    long getTime();

    int getType() throws SSOException;
}
