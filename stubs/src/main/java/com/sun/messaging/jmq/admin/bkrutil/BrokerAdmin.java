/*
 * Stand-in for Message Queue's BrokerAdmin, the broker's administration client: it hands on to the
 * ActiveMQ broker at host:port (com.sun.messaging.Broker), whose statistics plug-in answers a
 * request on "ActiveMQ.Statistics.Destination.<name>" with one map message per topic.
 */
package com.sun.messaging.jmq.admin.bkrutil;

import com.sun.messaging.jmq.util.admin.DestinationInfo;

import java.util.Vector;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.ActiveMQConnectionFactory;

public class BrokerAdmin {
    private static final long REPLY_WAIT_MS = 10000;

    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private Connection connection;
    private Session session;
    private MessageConsumer replies;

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
            connection = new ActiveMQConnectionFactory("tcp://" + host + ":" + port).createConnection(user, password);
        } catch (JMSException e) {
            throw new BrokerAdminException("cannot connect to broker " + host + ":" + port, e);
        }
    }

    /** Starts the administration session. */
    public void sendHelloMessage() throws BrokerAdminException {
        try {
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {
            close();
            throw new BrokerAdminException("broker refused " + user + ": " + e.getMessage(), e);
        }
    }

    /**
     * Does nothing in this stub, unlike Message Queue's BrokerAdmin, which waits here for the
     * broker's answer to the hello; in this stub a refused login already fails in
     * sendHelloMessage.
     */
    public void receiveHelloReplyMessage() {
    }

    /** Asks for the statistics of the topics of the name (all when null); the type is always topics here. */
    public void sendGetDestinationsMessage(String name, int type) throws BrokerAdminException {
        try {
            TemporaryQueue replyTo = session.createTemporaryQueue();
            replies = session.createConsumer(replyTo);
            Message request = session.createMessage();
            request.setJMSReplyTo(replyTo);
            request.setBooleanProperty("ActiveMQ.Statistics.Destination.List.End.With.Null", true);
            session.createProducer(session.createTopic("ActiveMQ.Statistics.Destination." + (name == null ? ">" : name)))
                .send(request);
        } catch (JMSException e) {
            close();
            throw new BrokerAdminException("cannot ask broker " + host + ":" + port + " for its destinations", e);
        }
    }

    /** The topics' names, subscribers, messages held and their bytes; the broker's own topics left out. */
    public Vector receiveGetDestinationsReplyMessage() throws BrokerAdminException {
        Vector dests = new Vector();
        try {
            for (Message m = replies.receive(REPLY_WAIT_MS); ; m = replies.receive(REPLY_WAIT_MS)) {
                if (m == null) {
                    throw new BrokerAdminException("no destinations reply from broker " + host + ":" + port, null);
                }
                MapMessage stats = (MapMessage) m;
                String name = stats.getString("destinationName");
                if (name == null) {
                    return dests;
                }
                name = name.substring(name.indexOf("://") + 3);
                if (!name.startsWith("ActiveMQ.")) {
                    // a topic holds its messages in memory until its subscribers have taken them
                    DestinationInfo info = new DestinationInfo();
                    info.name = name;
                    info.nConsumers = (int) stats.getLong("consumerCount");
                    info.nMessageBytes = stats.getLong("memoryUsage");
                    long size = stats.getLong("averageMessageSize");
                    info.nMessages = size == 0 ? 0 : (int) Math.round((double) info.nMessageBytes / size);
                    dests.add(info);
                }
            }
        } catch (JMSException e) {
            throw new BrokerAdminException("bad destinations reply", e);
        } finally {
            close();
        }
    }

    private void close() {
        try {
            connection.close();
        } catch (JMSException e) {
            // already gone
        }
    }
}
