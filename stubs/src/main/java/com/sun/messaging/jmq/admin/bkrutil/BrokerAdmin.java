/*
 * Stand-in for Message Queue's BrokerAdmin, the broker's administration client. The broker is a
 * host program not to be had here; this client speaks a plain line protocol over TCP to whatever
 * stands in for it at host:port: "HELLO user password" answered "OK"; "DESTINATIONS name type"
 * answered by one line "name consumers messages bytes" per destination, then ".".
 */
package com.sun.messaging.jmq.admin.bkrutil;

import com.sun.messaging.jmq.util.admin.DestinationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class BrokerAdmin {
    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;

    public BrokerAdmin(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /** Only plain TCP is spoken. */
    public void setSSLTransportUsed(boolean ssl) {
    }

    public void connect() throws BrokerAdminException {
        try {
            socket = new Socket(host, port);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new PrintWriter(socket.getOutputStream(), true);
        } catch (IOException e) {
            throw new BrokerAdminException("cannot connect to broker " + host + ":" + port, e);
        }
    }

    public void sendHelloMessage() {
        out.println("HELLO " + user + " " + password);
    }

    public void receiveHelloReplyMessage() throws BrokerAdminException {
        String reply = readLine();
        if (!"OK".equals(reply)) {
            close();
            throw new BrokerAdminException("broker refused " + user + ": " + reply, null);
        }
    }

    public void sendGetDestinationsMessage(String name, int type) {
        out.println("DESTINATIONS " + (name == null ? "*" : name) + " " + type);
    }

    public Vector receiveGetDestinationsReplyMessage() throws BrokerAdminException {
        Vector dests = new Vector();
        try {
            for (String line = readLine(); !".".equals(line); line = readLine()) {
                String[] f = line.trim().split("\\s+");
                DestinationInfo info = new DestinationInfo();
                info.name = f[0];
                info.nConsumers = Integer.parseInt(f[1]);
                info.nMessages = Integer.parseInt(f[2]);
                info.nMessageBytes = Long.parseLong(f[3]);
                dests.add(info);
            }
        } catch (RuntimeException e) {
            throw new BrokerAdminException("bad destinations reply", e);
        } finally {
            close();
        }
        return dests;
    }

    private String readLine() throws BrokerAdminException {
        try {
            String line = in.readLine();
            if (line == null) {
                throw new IOException("broker closed the connection");
            }
            return line;
        } catch (IOException e) {
            close();
            throw new BrokerAdminException(e.getMessage(), e);
        }
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already gone
        }
    }
}
