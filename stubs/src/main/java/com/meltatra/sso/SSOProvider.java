/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): an application's source of tokens, named
   to SSOTokenManager by the system property or web application context parameter com.meltatra.sso.provider. */
package com.meltatra.sso;

import javax.servlet.http.HttpServletRequest;

public interface SSOProvider {
    SSOToken createSSOToken(HttpServletRequest request) throws UnsupportedOperationException, SSOException;

    SSOToken createSSOToken(String tokenID) throws SSOException, UnsupportedOperationException;

    void destroyToken(SSOToken token) throws SSOException;

    boolean isValidToken(SSOToken token);

    void validateToken(SSOToken token) throws SSOException;
}
