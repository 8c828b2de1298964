package com.sun.management.services.authentication.sso;

import com.meltatra.sso.SSOTokenEvent;
import com.meltatra.sso.SSOTokenListener;

/**
  * Event listener that may be registered for listening to <code>SSOToken</code>
  * state changes.
  * <p>NOTES: For the time being this class is not used for the Console SSO implementation;
  * it ignores all events.
  */
public final class ConsoleSSOTokenListener implements SSOTokenListener {

    /**
     * This method gets called when single sign on token changes.
     * @param event single sign on token related events
     */
    public void ssoTokenChanged(SSOTokenEvent event) {

    }
}
