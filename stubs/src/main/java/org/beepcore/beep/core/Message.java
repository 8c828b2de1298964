/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a received frame: its type, channel, numbers and payload. */
package org.beepcore.beep.core;

public class Message {
    public static final int MESSAGE_TYPE_MSG = 1;
    public static final int MESSAGE_TYPE_RPY = 2;
    public static final int MESSAGE_TYPE_ERR = 3;
    public static final int MESSAGE_TYPE_ANS = 4;
    public static final int MESSAGE_TYPE_NUL = 5;

    private final int type;
    private final Channel channel;
    private final int msgno;
    private final int ansno;
    private final InputDataStream data;

    public Message(int type, Channel channel, int msgno, int ansno, byte[] payload) {
        this.type = type;
        this.channel = channel;
        this.msgno = msgno;
        this.ansno = ansno;
        this.data = new InputDataStream(payload);
    }

    public int getMessageType() { return type; }
    public Channel getChannel() { return channel; }
    public int getMsgno() { return msgno; }
    public int getAnsno() { return ansno; }
    public InputDataStream getDataStream() { return data; }
}
