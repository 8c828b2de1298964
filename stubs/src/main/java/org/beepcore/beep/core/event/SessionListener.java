/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): told of a session's greeting, close and reset. */
package org.beepcore.beep.core.event;

public interface SessionListener {
    void greetingReceived(SessionEvent event);
    void sessionClosed(SessionEvent event);
    void sessionReset(SessionResetEvent event);
}
