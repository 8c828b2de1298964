/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a payload of bytes. */
package org.beepcore.beep.core;

public class ByteOutputDataStream extends OutputDataStream {
    public ByteOutputDataStream(byte[] data) {
        super(data);
    }
}
