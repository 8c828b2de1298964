/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): an event of a session (its source). */
package org.beepcore.beep.core.event;

import java.util.EventObject;

public class SessionEvent extends EventObject {
    public SessionEvent(Object session) {
        super(session);
    }
}
