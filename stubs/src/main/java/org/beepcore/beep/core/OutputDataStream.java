/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): the payload of a message to send. */
package org.beepcore.beep.core;

public class OutputDataStream {
    final byte[] data;

    OutputDataStream(byte[] data) {
        this.data = data;
    }
}
