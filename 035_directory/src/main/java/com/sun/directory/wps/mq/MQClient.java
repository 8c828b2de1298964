/*
 * Wraps one JMS topic connection and one non-transacted session to the broker. initialize must
 * come first and opens both; exception and message listeners may be attached next, and start lets
 * messages flow to receive and to listeners. Sending tags a message with the topic's key and
 * publishes it through a short-lived publisher, while receiving reuses one cached subscriber per
 * topic name and getMessageObject filters by key. Each JMS failure after connecting is rethrown as
 * an MQClientException carrying the broker's message.
 */
package com.sun.directory.wps.mq;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.error.ErrorID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * A client of the Message Queue broker: one topic connection and session,
 * publishing objects on topics and receiving them (by waiting, or through
 * listeners). Messages a topic's key signs carry it in "topicKey"; a message
 * whose key is not the topic's is dropped.
 */
public class MQClient {

    private static final String TOPIC_KEY_PROPERTY = "topicKey";

    private TopicConnection m_connection;
    private TopicSession m_session;
    /**
     * Subscribers keyed by topic name only, so two TopicParams sharing a name but differing in key
     * share one subscriber; guarded by getSubscriber's lock.
     */
    private final Map m_subscribers = new HashMap();
    private boolean m_persistent;

    /**
     * Connects to the broker the parameters name.
     */
    public void initialize(MQParams params) throws MQClientException {
        try {
            com.sun.messaging.TopicConnectionFactory factory = new com.sun.messaging.TopicConnectionFactory();
            factory.setProperty(com.sun.messaging.ConnectionConfiguration.imqBrokerHostName, params.getBrokerHost());
            factory.setProperty(com.sun.messaging.ConnectionConfiguration.imqBrokerHostPort, params.getBrokerPort());
            m_connection = factory.createTopicConnection(params.getBrokerUser(), params.getBrokerPassword());
            // With CLIENT_ACKNOWLEDGE, messages received here stay unacknowledged until the
            // receiver calls acknowledge on them, and unacknowledged ones may be delivered again.
            m_session = m_connection.createTopicSession(false, Session.CLIENT_ACKNOWLEDGE);
        } catch (JMSException e) {
            // Closes any connection made before session creation failed, so a failed initialize
            // leaves no connection open and m_connection null.
            close(m_connection);
            m_connection = null;
            throw new MQClientException(ErrorID.CLI_CANNOT_CONTACT_MQ_BROKER_2,
                                        new Object[] { params.getBrokerHost(), params.getBrokerPort() }, e);
        }
    }

    private static void close(TopicConnection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (JMSException ignore) {
        }
    }

    private MQClientException fail(JMSException e) {
        return new MQClientException(ErrorID.MQ_CLIENT_EXCEPTION_1, new Object[] { e.getMessage() }, e);
    }

    public void start() throws MQClientException {
        try {
            // A JMS connection delivers no messages, to receive or to listeners, until started;
            // calling this before initialize throws NullPointerException.
            m_connection.start();
        } catch (JMSException e) {
            throw fail(e);
        }
    }

    public void close() throws MQClientException {
        try {
            if (m_connection != null) {
                m_connection.close();
            }
        } catch (JMSException e) {
            throw fail(e);
        } finally {
            // Cleared even when close fails, so a second close is a no-op.
            m_connection = null;
        }
    }

    public void setExceptionListener(ExceptionListener listener) throws MQClientException {
        try {
            m_connection.setExceptionListener(listener);
        } catch (JMSException e) {
            throw fail(e);
        }
    }

    /**
     * Synchronized so two threads asking for the same new topic do not both create a subscriber.
     */
    private synchronized TopicSubscriber getSubscriber(TopicParams topic) throws JMSException {
        TopicSubscriber subscriber = (TopicSubscriber) m_subscribers.get(topic.getTopicName());
        if (subscriber == null) {
            Topic t = m_session.createTopic(topic.getTopicName());
            subscriber = m_session.createSubscriber(t);
            m_subscribers.put(topic.getTopicName(), subscriber);
        }
        return subscriber;
    }

    /**
     * Publishes the object on the topic, signed by its key.
     */
    public void sendObjectMessage(Serializable object, TopicParams topic) throws MQClientException {
        try {
            ObjectMessage message = m_session.createObjectMessage(object);
            // A null key leaves the property unset; getMessageObject on a topic with a null key
            // accepts such messages.
            if (topic.getTopicKey() != null) {
                message.setStringProperty(TOPIC_KEY_PROPERTY, topic.getTopicKey());
            }
            Topic t = m_session.createTopic(topic.getTopicName());
            // A publisher is made and closed around each send, so nothing is kept between calls.
            TopicPublisher publisher = m_session.createPublisher(t);
            try {
                publisher.publish(message);
            } finally {
                publisher.close();
            }
        } catch (JMSException e) {
            throw fail(e);
        }
    }

    /**
     * The next message on the topic, waiting at most timeoutMS; null when none came.
     */
    public Message receive(TopicParams topic, long timeoutMS) throws MQClientException {
        try {
            // Under JMS a timeout of 0 waits with no limit; the call returns null when the timeout
            // passes or the consumer is closed.
            return getSubscriber(topic).receive(timeoutMS);
        } catch (JMSException e) {
            throw fail(e);
        }
    }

    /**
     * The object a message holds; null when the message is no object message
     * or is not signed by the topic's key.
     */
    public Object getMessageObject(Message message, TopicParams topic) throws MQClientException {
        try {
            if (!(message instanceof ObjectMessage)) {
                return null;
            }
            String key = message.getStringProperty(TOPIC_KEY_PROPERTY);
            // With topic key k1, a message carrying k1 passes, while one carrying k2 or no key at
            // all is dropped as null; a topic with no key passes every object message.
            if (topic.getTopicKey() != null && !topic.getTopicKey().equals(key)) {
                return null;
            }
            return ((ObjectMessage) message).getObject();
        } catch (JMSException e) {
            throw fail(e);
        }
    }

    /**
     * Hands each message arriving on the topic to the listener.
     */
    public void setMessageListener(TopicParams topic, MessageListener listener) throws MQClientException {
        try {
            // Delivery to the listener begins only once start has been called, and uses the same
            // cached subscriber that receive would use for this topic name.
            getSubscriber(topic).setMessageListener(listener);
        } catch (JMSException e) {
            throw fail(e);
        }
    }
}
