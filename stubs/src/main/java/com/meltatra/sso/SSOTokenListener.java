/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): told when a token changes (e.g. ends). */
package com.meltatra.sso;

public interface SSOTokenListener {
    void ssoTokenChanged(SSOTokenEvent event);
}
