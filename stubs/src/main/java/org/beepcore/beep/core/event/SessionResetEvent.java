/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a session was reset. */
package org.beepcore.beep.core.event;

public class SessionResetEvent extends SessionEvent {
    public SessionResetEvent(Object session) {
        super(session);
    }
}
