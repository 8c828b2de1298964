package com.sun.management.services.audit;

import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenEvent;
import com.meltatra.sso.SSOTokenListener;
import com.sun.management.services.common.Debug;

/**
 * The consoleauditsessionlistener class listens for SSOToken change events
 * and releases session resources when logouts are initiated or when sessions
 * time out.
 */

public class ConsoleAuditSessionListener implements SSOTokenListener {

    private final static String LOGOUT_EVENT =
	"com.sun.management.services.audit.ConsoleAuditEvent_Logout";

    /**
     * This method is the API used to check this client-side
     * SSOToken Listener
     *
     * @param event   an instance of SSOToken Event
     */
    public void ssoTokenChanged(SSOTokenEvent event)
    {
        ConsoleAuditSession session = null;
	SSOToken token = null;

	// A failed lookup is ignored and leaves session null, so nothing is written, disposed or
	// removed for this event.
	try {
	    if (event != null) {
	        token = event.getToken();
	        if (token != null) {
		    session = ConsoleAuditService.getAuditSession(token);
	        }
	    }
	} catch (Exception e) {
	}

	// The logout record is written before dispose() and before the session is removed, while the
	// session can still format it; removal uses the same token as the lookup.
	if (session != null) {
	    if (session.isAuditOn()) {
	        try {
		    ConsoleAuditEvent_Logout audit_event =
			(ConsoleAuditEvent_Logout)
				session.getAuditEvent(LOGOUT_EVENT);
		    if (audit_event != null) {
			// A status of 0 is recorded as "succeeded"; any other value as "failed".
			audit_event.putEvent(0);
		    }
	        } catch (Exception e) {
		    Debug.trace1("Audit: error writing logout event: ", e);
		}
	    }

	    session.dispose();
	    ConsoleAuditService.removeAuditSession(token);
	}
    }

}
