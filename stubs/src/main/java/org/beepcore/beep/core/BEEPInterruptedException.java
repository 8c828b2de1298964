/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a wait for a reply that was interrupted or ended without one. */
package org.beepcore.beep.core;

public class BEEPInterruptedException extends BEEPException {
    public BEEPInterruptedException(String message) {
        super(message);
    }
}
