/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): the state of a sent MSG. */
package org.beepcore.beep.core;

public class MessageStatus {
    public static final int MESSAGE_STATUS_SENT = 2;

    private final Channel channel;
    private final int msgno;

    MessageStatus(Channel channel, int msgno) {
        this.channel = channel;
        this.msgno = msgno;
    }

    public int getMessageStatus() { return MESSAGE_STATUS_SENT; }
    public Channel getChannel() { return channel; }
    public int getMsgno() { return msgno; }
}
