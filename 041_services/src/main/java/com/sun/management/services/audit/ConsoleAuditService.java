package com.sun.management.services.audit;

import com.meltatra.sso.SSOToken;
import java.util.HashMap;

/**
 * The audit sessions of the signed-in users, one per sign-in token, written to the console log.
 */
public final class ConsoleAuditService {
    /**
     * Keyed by String.valueOf of the token id, so a null id maps to the key "null". All access is
     * synchronized on the map itself.
     */
    private static final HashMap sessions = new HashMap();

    /** Starts the audit session of a new sign-in; its logout is written when the token ends. */
    public static ConsoleAuditSession createAuditSession(SSOToken token) {
        // A new session replaces any session already kept for the same token.
        ConsoleAuditSession session = new LogAuditSession();
        synchronized (sessions) {
            sessions.put(key(token), session);
        }
        try {
            // A token that refuses the listener still gets its session; the failure is ignored.
            token.addSSOTokenListener(new ConsoleAuditSessionListener());
        } catch (Exception e) {
        }
        return session;
    }

    public static ConsoleAuditSession getAuditSession(SSOToken token) {
        synchronized (sessions) {
            return (ConsoleAuditSession) sessions.get(key(token));
        }
    }

    public static void removeAuditSession(SSOToken token) {
        synchronized (sessions) {
            sessions.remove(key(token));
        }
    }

    private static String key(SSOToken token) {
        return String.valueOf(token.getTokenID());
    }
}
