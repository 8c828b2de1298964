/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): a signed-in user's token, holding the
   user's subject (principals and credentials). */
package com.meltatra.sso;

import java.net.InetAddress;
import java.security.Principal;
import javax.security.auth.Subject;

public interface SSOToken {
    Subject getSubject() throws SSOException;

    /** The subject's first principal. */
    Principal getPrincipal() throws SSOException;

    String getAuthType() throws SSOException;

    int getAuthLevel() throws SSOException;

    InetAddress getIPAddress() throws SSOException;

    String getHostName() throws SSOException;

    long getMaxSessionTime() throws SSOException;

    long getIdleTime() throws SSOException;

    long getMaxIdleTime() throws SSOException;

    SSOTokenID getTokenID();

    void setProperty(String name, String value) throws SSOException;

    String getProperty(String name) throws SSOException;

    void addSSOTokenListener(SSOTokenListener listener) throws SSOException;
}
