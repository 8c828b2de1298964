/*
 * Plays the instrumentation peer on a loopback socket and checks the connector client against it.
 * Each frame the peer reads is a UTF keyword, then a channel, a message number, an ignored int, a
 * length and a payload. On channel 0, "close" ends the session and anything else is answered "ok".
 * An "initNotifChannel" message records the channel and message number that later notifications
 * are sent under as ANS frames. Any other payload is an XDR request after a 6-byte marker, and the
 * peer answers it with an RPY frame. The peer thread sets the shared fields, which the test thread
 * then uses through sendAttributeChange. A third test checks the waiting rules of ListChannel.
 */
package com.sun.mfwk.cmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.mfwk.xdr.XDR_Answer;
import com.sun.mfwk.xdr.XDR_BufferValue;
import com.sun.mfwk.xdr.XDR_JESMF_RESP;
import com.sun.mfwk.xdr.XDR_Request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrBufferEncodingStream;
import org.junit.Test;

/**
 * The connector against a peer playing the instrumentation over the BEEP stand-in's framing: a
 * getAttribute request comes back as the peer's value, and a notification sent by the peer reaches
 * the listener added on its MBean.
 */
public class MfBeepExtendedConnectorClientTest {

    /**
     * Used both as the requests' MBean name and as the source the peer writes into notifications.
     */
    private static final String ON = "com.sun.cmm.mfwk:type=Test,name=os";
    /**
     * Header of every RPY payload; the blank line ends it, and the XDR bytes follow.
     */
    private static final String RPY_HEADER = "Content-Type: application/octet-stream\r\n\r\n";

    /**
     * Set by serve on the peer thread; out and the notification channel fields are then used from
     * the test thread.
     */
    private Socket peer;
    private DataOutputStream out;
    private int notifChannel, notifMsgno;

    @Test
    public void getAttributeAndNotificationGoThroughTheSession() throws Exception {
        // Backlog 1 on loopback only; a single client connects.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread peerThread = new Thread() {
            public void run() {
                try {
                    serve(server.accept());
                } catch (Exception e) {
                    // the session ended
                }
            }
        };
        peerThread.start();

        MfBeepExtendedConnectorClient client = new MfBeepExtendedConnectorClient(server.getLocalPort(), "127.0.0.1");
        client.connect();
        ObjectName name = new ObjectName(ON);
        // The peer answers every getAttribute with "Linux 5.15", whatever the attribute name.
        assertEquals("Linux 5.15", client.getAttribute(name, "Version"));

        final BlockingQueue received = new ArrayBlockingQueue(2);
        client.addNotificationListener(name, new NotificationListener() {
            public void handleNotification(Notification n, Object handback) {
                received.add(new Object[] {n, handback});
            }
        }, null, "hb");
        // Relies on the client having already sent initNotifChannel; otherwise the frame would go
        // out on channel 0.
        sendAttributeChange("Version", "Linux 5.15", "Linux 6.1");
        Object[] got = (Object[]) received.poll(10, TimeUnit.SECONDS);
        AttributeChangeNotification n = (AttributeChangeNotification) got[0];
        // The source arrives as the string the peer encoded, not as an ObjectName.
        assertEquals(ON, n.getSource());
        assertEquals("Linux 6.1", n.getNewValue());
        // The handback given when the listener was added comes back with the notification.
        assertEquals("hb", got[1]);

        client.disconnect();
        // disconnect sends "close" on channel 0, so the peer closes the socket and its thread
        // ends.
        peerThread.join(10000);
        assertTrue(peer.isClosed());
        server.close();
    }

    @Test
    public void invokeSendsEmptyOrNullArgumentsAndTwoListenersGetANotificationOnce() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread peerThread = new Thread() {
            public void run() {
                try {
                    serve(server.accept());
                } catch (Exception e) {
                    // the session ended
                }
            }
        };
        peerThread.start();

        MfBeepExtendedConnectorClient client = new MfBeepExtendedConnectorClient(server.getLocalPort(), "127.0.0.1");
        client.connect();
        ObjectName name = new ObjectName(ON);
        // Any request other than getAttribute gets an answer of type 4, which comes back from
        // invoke as null. An empty argument array must still be sent.
        assertNull(client.invoke(name, "reset", new Object[0], new String[0]));
        // An array argument, a null argument and a null signature must all encode without failing.
        assertNull(client.invoke(name, "reset", new Object[] {new String[] {"a"}, null}, null));

        final BlockingQueue received = new ArrayBlockingQueue(4);
        // Two listeners on the same name must each get the single notification once.
        for (int i = 0; i < 2; i++) {
            final String tag = "listener" + i;
            client.addNotificationListener(name, new NotificationListener() {
                public void handleNotification(Notification n, Object handback) {
                    received.add(tag);
                }
            }, null, null);
        }
        sendAttributeChange("Version", "Linux 5.15", "Linux 6.1");
        HashSet got = new HashSet();
        got.add(received.poll(10, TimeUnit.SECONDS));
        got.add(received.poll(10, TimeUnit.SECONDS));
        assertEquals(2, got.size());
        // No third delivery may follow, so neither listener was called twice.
        assertNull(received.poll(1, TimeUnit.SECONDS));

        client.disconnect();
        peerThread.join(10000);
        server.close();
    }

    /**
     * The timeout stops the test if a waiter is never woken.
     */
    @Test(timeout = 20000)
    public void aWaiterWokenWithNoFreeChannelWaitsOnAndStopRefusesNewWaiters() throws Exception {
        final ListChannel channels = new ListChannel();
        // Taking this channel leaves none free, so both waiters below block.
        int first = channels.getChannelNumber();
        final List got = Collections.synchronizedList(new ArrayList());
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < 2; i++) {
            waiters[i] = new Thread() {
                public void run() {
                    got.add(new Integer(channels.getChannelNumber()));
                }
            };
            waiters[i].start();
        }
        // Spins until both threads are blocked in getChannelNumber.
        while (waiters[0].getState() != Thread.State.WAITING || waiters[1].getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        // Releasing one channel lets only one waiter take it; a waiter woken with nothing free has
        // to keep waiting.
        channels.releaseChannel(first);
        while (got.isEmpty()) {
            Thread.sleep(10);
        }
        // Releasing the first waiter's channel lets the second one through, so both joins return.
        channels.releaseChannel(((Integer) got.get(0)).intValue());
        waiters[0].join();
        waiters[1].join();
        assertEquals(2, got.size());

        // After clearAll, with no free channel, the call has to throw IllegalStateException
        // instead of blocking.
        channels.clearAll();
        try {
            channels.getChannelNumber();
            fail("a channel handed out after stop");
        } catch (IllegalStateException e) {
            // stopped with no free channel
        }
    }

    private void serve(Socket s) throws Exception {
        peer = s;
        DataInputStream in = new DataInputStream(s.getInputStream());
        out = new DataOutputStream(s.getOutputStream());
        while (true) {
            String keyword = in.readUTF();
            int channel = in.readInt(), msgno = in.readInt();
            // The fourth int, which frame always writes as 0, is read and discarded.
            in.readInt();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            String text = new String(payload, "UTF-8");
            if (channel == 0 && text.equals("close")) {
                s.close();
                return;
            } else if (channel == 0) {
                // Any other control message is acknowledged with "ok" on channel 0 under the same
                // message number.
                frame("RPY", 0, msgno, "ok".getBytes("UTF-8"));
            } else if (text.equals("initNotifChannel")) {
                notifChannel = channel;
                notifMsgno = msgno;
            } else {
                byte[] xdr = new byte[payload.length - 6];     // after the BADBAD marker
                System.arraycopy(payload, 6, xdr, 0, xdr.length);
                // The stream decodes exactly the bytes copied after the marker.
                XdrBufferDecodingStream dec = new XdrBufferDecodingStream(xdr, xdr.length);
                dec.beginDecoding();
                XDR_Request req = new XDR_Request(dec);
                XDR_JESMF_RESP resp = new XDR_JESMF_RESP();
                resp.errormess = "";
                resp.ans = new XDR_Answer();
                // Type 0 carries the string for getAttribute; any other request gets type 4, with
                // isRegisteredAns true only for an isRegistered request.
                if (req.getAttributeReq != null) {
                    resp.ans.answerType = 0;
                    resp.ans.getAttributeAns = string("Linux 5.15");
                } else {
                    resp.ans.answerType = 4;
                    resp.ans.isRegisteredAns = req.isRegisteredReq != null;
                }
                // The reply goes back on the request's channel and message number so that the
                // client can match it.
                frame("RPY", channel, msgno, concat(RPY_HEADER.getBytes("UTF-8"), encode(resp)));
            }
        }
    }

    private void sendAttributeChange(final String attr, final String oldValue, final String newValue) throws Exception {
        // The fields are written in the order the client decodes an attribute change: type,
        // source, sequence number, time, message, attribute name, attribute type, old value, new
        // value.
        byte[] notif = encode(new XdrAble() {
            public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
                xdr.xdrEncodeString(AttributeChangeNotification.ATTRIBUTE_CHANGE);
                xdr.xdrEncodeString(ON);
                xdr.xdrEncodeLong(1);
                xdr.xdrEncodeLong(System.currentTimeMillis());
                xdr.xdrEncodeString("version changed");
                xdr.xdrEncodeString(attr);
                xdr.xdrEncodeString("java.lang.String");
                string(oldValue).xdrEncode(xdr);
                string(newValue).xdrEncode(xdr);
            }
            public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) {
            }
        });
        // Sent as ANS under the recorded notification channel and message number; the payload
        // begins with an empty header line.
        frame("ANS", notifChannel, notifMsgno, concat("\r\n".getBytes("UTF-8"), notif));
    }

    private static XDR_BufferValue string(String value) {
        XDR_BufferValue v = new XDR_BufferValue();
        // Tag 11 goes with value_string; the other value fields are left unset.
        v.type = 11;
        v.value_string = value;
        return v;
    }

    private static byte[] encode(XdrAble x) throws Exception {
        XdrBufferEncodingStream enc = new XdrBufferEncodingStream(8192);
        // beginEncoding must be called before writing; the address and port are the ones the
        // library requires.
        enc.beginEncoding(InetAddress.getByName("127.0.0.1"), 100);
        x.xdrEncode(enc);
        enc.endEncoding();
        // The buffer holds 8192 bytes, so only the getXdrLength bytes actually written are copied
        // out.
        byte[] b = new byte[enc.getXdrLength()];
        System.arraycopy(enc.getXdrData(), 0, b, 0, b.length);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * Synchronized because the peer thread's replies and the test thread's notifications share
     * out, and the frames must not interleave.
     */
    private synchronized void frame(String keyword, int channel, int msgno, byte[] payload) throws Exception {
        out.writeUTF(keyword);
        out.writeInt(channel);
        out.writeInt(msgno);
        out.writeInt(0);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }
}
