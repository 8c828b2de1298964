/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): thrown by a reply listener to abort its channel. */
package org.beepcore.beep.core;

public class AbortChannelException extends BEEPException {
    public AbortChannelException(String message) {
        super(message);
    }
}
