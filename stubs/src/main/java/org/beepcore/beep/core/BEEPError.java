/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): an error answered by the peer, with its reply code (e.g. 550: profile not supported). */
package org.beepcore.beep.core;

public class BEEPError extends BEEPException {
    private final int code;

    public BEEPError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
