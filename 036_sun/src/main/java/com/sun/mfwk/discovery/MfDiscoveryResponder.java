package com.sun.mfwk.discovery;

import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.security.crypto.MfCrypto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.security.InvalidKeyException;

/**
 * The product side of discovery: it announces the product (HELLO, with the URI of its connector
 * server and its user data) on the discovery multicast group when built and whenever an agent
 * asks (REQUEST), and says LEAVE when stopped. With secured set, the user data is encrypted with
 * the agent's public key (MfCrypto).
 */
public class MfDiscoveryResponder extends MfDiscoveryCommon {

    private final MfMcastMessage hello;

    public MfDiscoveryResponder(String productName, String productCodeName, String productPrefix,
                                String productCollectionId, String uri) throws IOException, InvalidKeyException {
        this(productName, productCodeName, productPrefix, productCollectionId, uri, null, false);
    }

    public MfDiscoveryResponder(String productName, String productCodeName, String productPrefix,
                                String productCollectionId, String uri, byte[] userData, boolean secured)
            throws IOException, InvalidKeyException {
        // The port is trimmed before parsing; a non-numeric value throws NumberFormatException.
        super(property("mfwk.discovery.mcast.group"), Integer.parseInt(property("mfwk.discovery.mcast.port").trim()));
        hello = new MfMcastMessage(MfDiscoveryInfo.HELLO, productName, productCodeName, productPrefix,
                                   productCollectionId, uri);
        // Set once per responder: every HELLO it sends, and its LEAVE, carry this start time.
        hello.setTimeStamp(System.currentTimeMillis());
        // Without user data nothing is encrypted and the flag stays clear, even when secured is
        // set.
        if (secured && userData != null) {
            hello.setUserData(MfCrypto.encrypt(userData, MfCrypto.loadPublicKey()));
            hello.setEncryptedCredentials(true);
        } else {
            hello.setUserData(userData);
        }
        // The first HELLO goes out before any REQUEST, so agents already listening learn of the
        // product at once.
        send(hello);
        startListening();
    }

    private static String property(String key) throws IOException {
        MfConfig config = MfConfig.getConfig();
        String value = (config == null) ? null : config.getProperty(key);
        if (value == null) {
            throw new IOException("Discovery group not configured (" + key + ")");
        }
        return value;
    }

    /** Answers each REQUEST of the group with the product's HELLO until stopped. */
    void applyProtocol() {
        while (true) {
            try {
                // 65536 bytes holds any UDP payload; the copy below keeps only the bytes received.
                byte[] buffer = new byte[65536];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // A receive waits at most 5 s, so a stop takes effect within about 5 s.
                setSoTimeout(5000);
                receive(packet);
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), 0, data, 0, data.length);
                if (MfMcastMessage.isRequestPacket(data)) {
                    send(hello);
                }
            } catch (SocketTimeoutException e) {
                if (stopListeningThread) {
                    close();
                    return;
                }
            } catch (IOException e) {
                // Other I/O errors are logged and the loop goes on listening.
                logger.severe("Discovery request not answered: " + e.getMessage());
            }
        }
    }

    /** Announces that the product leaves, then stops answering. */
    public void stop() {
        try {
            MfMcastMessage leave = new MfMcastMessage(MfDiscoveryInfo.LEAVE, hello.getProductName(),
                hello.getProductCodeName(), hello.getProductPrefix(), hello.getProductCollectionId(), hello.getUri());
            leave.setTimeStamp(hello.getTimeStamp());
            send(leave);
        } catch (IOException e) {
            logger.severe("Discovery LEAVE not sent: " + e.getMessage());
        }
        stopListening();
    }
}
