package com.sun.management.services.authentication.sso;

import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenEvent;

import java.util.Calendar;

/**
 * Not singleton objects (one for each token).
 * For the time being this class is not used for the Console SSO implementation.
 */
public final class ConsoleSSOTokenEvent implements SSOTokenEvent {

    int eventValue = 0;
    SSOToken token;

    /**
     * Creates a new SSOTokenEvent.
     * @param token causing event.
     * @param eventValue type of token state change.
     */

    public ConsoleSSOTokenEvent(ConsoleSSOToken  token,
            int eventValue) {

        // Stored as given; a null token is accepted.
        this.token = token;
        this.eventValue = eventValue;
    }

    /**
     * Gets the <code>SSOToken</code> of the this event.
     * @return <code>SSOToken</code> that is changed.
     */
    public SSOToken getToken() {
        return token;
    }

    /**
     * Gets the current time.
     * @return current time in milliseconds.
     */
    public long getTime() {
        // Time of the call, not the time the event was created.
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Gets the type of token state change.
     * @return type of token state change.
     */
    public int getType()
            throws SSOException {
        // Passed through unchanged from the constructor; the value is not checked.
        return eventValue;
    }
}
