/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a piece of a message's payload. */
package org.beepcore.beep.util;

public class BufferSegment {
    private final byte[] data;

    public BufferSegment(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }
}
