/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a BEEP failure. */
package org.beepcore.beep.core;

public class BEEPException extends Exception {
    public BEEPException(String message) {
        super(message);
    }
}
