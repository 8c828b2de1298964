/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a session over one socket.
 * Its framing agrees only with itself: each frame is writeUTF(keyword MSG|RPY|ERR|ANS|NUL), then the
 * ints channel, msgno, ansno and payload length, then the payload. Channel 0 manages the session:
 * MSG "start <number> <profile>" answered by RPY (started) or ERR "<code> <text>"; MSG "close"
 * before the socket is closed. Replies are handed to the listener of the MSG they answer
 * (by channel and msgno) from one reader thread. */
package org.beepcore.beep.transport.tcp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.beepcore.beep.core.AbortChannelException;
import org.beepcore.beep.core.BEEPError;
import org.beepcore.beep.core.BEEPException;
import org.beepcore.beep.core.Channel;
import org.beepcore.beep.core.Message;
import org.beepcore.beep.core.ReplyListener;
import org.beepcore.beep.core.Session;
import org.beepcore.beep.core.event.SessionEvent;
import org.beepcore.beep.core.event.SessionListener;
import org.beepcore.beep.lib.Reply;

public class TCPSession extends Session {
    private static final String[] KEYWORDS = {null, "MSG", "RPY", "ERR", "ANS", "NUL"};

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final Channel channel0 = new Channel(this, 0, "management");
    private final Map pending = new HashMap();
    private final List listeners = new ArrayList();
    private int nextChannel = 1;
    private volatile int state = SESSION_STATE_ACTIVE;
    private volatile boolean closing = false;

    /**
     * No greeting is exchanged and greetingReceived is never called on listeners, unlike BEEP (RFC
     * 3080), where each peer first sends a greeting on channel 0 before any channel is started.
     */
    TCPSession(Socket socket) throws IOException {
        this.socket = socket;
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        Thread reader = new Thread("BEEP reader " + socket) {
            public void run() {
                readFrames();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public Socket getSocket() {
        return socket;
    }

    public int getState() {
        return state;
    }

    public synchronized void addSessionListener(SessionListener listener) {
        listeners.add(listener);
    }

    public Channel startChannel(String profile) throws BEEPException {
        int number;
        synchronized (this) {
            number = nextChannel++;
        }
        Reply reply = new Reply();
        // The start request is plain text here, while BEEP (RFC 3080) carries it as an XML start
        // element on channel 0.
        sendMSG(channel0, number, ("start " + number + " " + profile).getBytes(StandardCharsets.UTF_8), reply);
        Message answer = reply.getNextReply();
        if (answer.getMessageType() == Message.MESSAGE_TYPE_ERR) {
            String text = text(answer);
            int sp = text.indexOf(' ');
            throw new BEEPError(Integer.parseInt(text.substring(0, sp)), text.substring(sp + 1));
        }
        return new Channel(this, number, profile);
    }

    public void close() throws BEEPException {
        closing = true;
        try {
            // Only a close MSG is sent and the socket is shut at once without waiting for an
            // answer, whereas in BEEP (RFC 3080) a close request is answered with ok or an error
            // before the session ends.
            write("MSG", 0, 0, 0, "close".getBytes(StandardCharsets.UTF_8));
            socket.close();
        } catch (IOException e) {
            throw new BEEPException("close failed: " + e.getMessage());
        }
    }

    protected void sendMSG(Channel channel, int msgno, byte[] payload, ReplyListener listener) throws BEEPException {
        synchronized (pending) {
            pending.put(channel.getNumber() + ":" + msgno, new Object[] {channel, listener});
        }
        try {
            write("MSG", channel.getNumber(), msgno, 0, payload);
        } catch (IOException e) {
            throw new BEEPException("send failed: " + e.getMessage());
        }
    }

    private synchronized void write(String keyword, int channel, int msgno, int ansno, byte[] payload) throws IOException {
        out.writeUTF(keyword);
        out.writeInt(channel);
        out.writeInt(msgno);
        out.writeInt(ansno);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    private void readFrames() {
        try {
            while (true) {
                String keyword = in.readUTF();
                int channel = in.readInt(), msgno = in.readInt(), ansno = in.readInt();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                int type = java.util.Arrays.asList(KEYWORDS).indexOf(keyword);
                String key = channel + ":" + msgno;
                Object[] target;
                synchronized (pending) {
                    target = (Object[]) pending.get(key);
                    if (type != Message.MESSAGE_TYPE_ANS) {
                        pending.remove(key);
                    }
                }
                if (target == null) {
                    continue;       // a MSG from the peer, or a reply nobody waits for
                }
                Message m = new Message(type, (Channel) target[0], msgno, ansno, payload);
                ReplyListener l = (ReplyListener) target[1];
                try {
                    switch (type) {
                    case Message.MESSAGE_TYPE_RPY: l.receiveRPY(m); break;
                    case Message.MESSAGE_TYPE_ERR: l.receiveERR(m); break;
                    case Message.MESSAGE_TYPE_ANS: l.receiveANS(m); break;
                    case Message.MESSAGE_TYPE_NUL: l.receiveNUL(m); break;
                    }
                } catch (AbortChannelException e) {
                    // the listener gave up on its channel: its replies are dropped
                }
            }
        } catch (IOException e) {
            ended();
        }
    }

    private void ended() {
        state = closing ? SESSION_STATE_CLOSED : SESSION_STATE_ABORTED;
        try {
            socket.close();
        } catch (IOException e) {
        }
        List waiting;
        synchronized (pending) {
            waiting = new ArrayList(pending.values());
            pending.clear();
        }
        for (Iterator it = waiting.iterator(); it.hasNext();) {
            Object l = ((Object[]) it.next())[1];
            if (l instanceof Reply) {
                ((Reply) l).receiveNUL(null);
            }
        }
        List ls;
        synchronized (this) {
            ls = new ArrayList(listeners);
        }
        for (Iterator it = ls.iterator(); it.hasNext();) {
            ((SessionListener) it.next()).sessionClosed(new SessionEvent(this));
        }
    }

    private static String text(Message m) {
        try {
            byte[] b = m.getDataStream().waitForNextSegment().getData();
            return new String(b, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "0 ";
        }
    }
}
