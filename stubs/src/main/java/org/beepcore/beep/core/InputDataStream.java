/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): the payload of a received message; a frame arrives whole, so it is one segment. */
package org.beepcore.beep.core;

import org.beepcore.beep.util.BufferSegment;

public class InputDataStream {
    private BufferSegment segment;

    public InputDataStream(byte[] payload) {
        segment = (payload.length == 0) ? null : new BufferSegment(payload);
    }

    /** Returns the next segment, or null when the payload has been read. */
    public synchronized BufferSegment waitForNextSegment() throws InterruptedException {
        BufferSegment s = segment;
        segment = null;
        return s;
    }
}
