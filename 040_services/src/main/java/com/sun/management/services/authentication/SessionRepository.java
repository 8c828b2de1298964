package com.sun.management.services.authentication;

import java.util.HashMap;
import javax.servlet.http.HttpSession;

/**
 * The console sessions of signed-in users, keyed by the HTTP session id; a session is here from login
 * until logout or timeout.
 */
public final class SessionRepository {
    /**
     * Shared by every caller; the map is only touched inside the synchronized static methods.
     */
    private static final HashMap sessions = new HashMap();

    /**
     * A session with an id already present replaces the older one.
     */
    public static synchronized void addSession(HttpSession session) {
        sessions.put(session.getId(), session);
    }

    public static synchronized HttpSession getSession(String sessionId) {
        return (HttpSession) sessions.get(sessionId);
    }

    public static synchronized void removeSession(String sessionId) {
        sessions.remove(sessionId);
    }
}
