/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a numbered channel of a session; each MSG sent gets the next message number and its
 * replies go to the listener given with it. */
package org.beepcore.beep.core;

public class Channel {
    private final Session session;
    private final int number;
    private final String profile;
    private int nextMsgno = 0;

    public Channel(Session session, int number, String profile) {
        this.session = session;
        this.number = number;
        this.profile = profile;
    }

    public int getNumber() { return number; }
    public String getProfile() { return profile; }
    public Session getSession() { return session; }

    public MessageStatus sendMSG(OutputDataStream stream, ReplyListener listener) throws BEEPException {
        int msgno;
        synchronized (this) {
            msgno = nextMsgno++;
        }
        session.sendMSG(this, msgno, stream.data, listener);
        return new MessageStatus(this, msgno);
    }
}
