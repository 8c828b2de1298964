package com.sun.mfwk.discovery;

import com.sun.mfwk.util.log.MfLogService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.logging.Logger;

/**
 * A member of the discovery multicast group: it joins the group, sends messages to it and runs
 * its protocol (applyProtocol) in a thread of its own until asked to stop.
 */
public abstract class MfDiscoveryCommon extends MulticastSocket implements Runnable {

    protected static Logger logger = MfLogService.getLogger("discovery");

    protected final InetAddress group;
    protected final int groupPort;
    /** Set to stop the listening thread; it is checked each time a receive times out. */
    protected volatile boolean stopListeningThread = false;
    private Thread thread;

    protected MfDiscoveryCommon(String mcastGroup, int mcastGroupPort) throws IOException {
        // MulticastSocket enables address reuse, so several members on one host can bind the same
        // group port.
        super(mcastGroupPort);
        this.group = InetAddress.getByName(mcastGroup);
        this.groupPort = mcastGroupPort;
        // The argument means "disable", so false asks to keep loopback on: members on the sending
        // host also receive its datagrams.
        setLoopbackMode(false);
        joinGroup(group);
    }

    /** The protocol run by the listening thread; it returns when stopListeningThread is set. */
    abstract void applyProtocol();

    public void run() {
        applyProtocol();
    }

    public synchronized void startListening() {
        // Only the first call starts a thread. It is a daemon, so it does not keep the JVM alive.
        if (thread == null) {
            thread = new Thread(this, getClass().getName());
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stopListening() {
        stopListeningThread = true;
    }

    /** Sends the message to the group. */
    public void send(MfMcastMessage message) throws IOException {
        byte[] bytes = message.toBytes();
        send(new DatagramPacket(bytes, bytes.length, group, groupPort));
    }
}
