/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a session carrying channels; TCPSession is the one over a socket. */
package org.beepcore.beep.core;

import org.beepcore.beep.core.event.SessionListener;

public abstract class Session {
    public static final int SESSION_STATE_ACTIVE = 3;
    public static final int SESSION_STATE_CLOSED = 7;
    public static final int SESSION_STATE_ABORTED = 8;

    public abstract Channel startChannel(String profile) throws BEEPException;
    public abstract void close() throws BEEPException;
    public abstract void addSessionListener(SessionListener listener);
    public abstract int getState();
    protected abstract void sendMSG(Channel channel, int msgno, byte[] payload, ReplyListener listener) throws BEEPException;
}
