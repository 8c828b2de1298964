/*
 * Keeps one shared map from sign-in token to authenticated subject. Every access is synchronized
 * on the single instance, so login, lookup and logout can run on different threads.
 */
package com.sun.management.services.authentication;

import com.meltatra.sso.SSOTokenID;
import java.util.HashMap;
import javax.security.auth.Subject;

/**
 * The authenticated subjects of the console's signed-in users, keyed by their sign-in token id.
 */
public final class SubjectRepository {
    private static final SubjectRepository instance = new SubjectRepository();
    private final HashMap subjects = new HashMap();

    public static SubjectRepository getInstance() {
        return instance;
    }

    public synchronized void addSubject(SSOTokenID tokenID, Subject subject) {
        // Keys by the token's string form, so a token id rebuilt from the same string finds the
        // entry, and adding it again replaces the subject.
        subjects.put(tokenID.toString(), subject);
    }

    public synchronized Subject getSubject(SSOTokenID tokenID) {
        return (Subject) subjects.get(tokenID.toString());
    }

    public synchronized void removeSubject(SSOTokenID tokenID) {
        subjects.remove(tokenID.toString());
    }
}
