/*
 * Adapts a JMS message listener to an ObjectListener that wants objects of one class.
 * registerMQListener builds a bridge for one topic and hands it to the client's
 * setMessageListener. For each arriving message, the bridge acknowledges it, asks the client to
 * turn it into an object for that topic, and passes the object on only if it is an instance of the
 * given class. Messages that fail to acknowledge or decode, or that hold another class, are
 * dropped silently.
 */
package com.sun.directory.wps.mq;

import com.sun.directory.wps.config.connector.agent.TopicParams;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Hands the objects of one class that arrive on a topic to an ObjectListener.
 */
public class MQListenerBridge implements MessageListener {

    private final MQClient m_client;
    private final TopicParams m_topic;
    private final ObjectListener m_listener;
    private final Class m_objectClass;

    private MQListenerBridge(MQClient client, TopicParams topic, ObjectListener listener, Class objectClass) {
        m_client = client;
        m_topic = topic;
        m_listener = listener;
        m_objectClass = objectClass;
    }

    public static void registerMQListener(MQClient client, TopicParams topic, ObjectListener listener,
                                          Class objectClass) throws MQClientException {
        client.setMessageListener(topic, new MQListenerBridge(client, topic, listener, objectClass));
    }

    public void onMessage(Message message) {
        try {
            // Acknowledging comes before decoding, so a message that then fails to decode or holds
            // another class is still consumed and not redelivered to this listener.
            message.acknowledge();
            Object obj = m_client.getMessageObject(message, m_topic);
            if (m_objectClass.isInstance(obj)) {
                m_listener.incomingObject(obj);
            }
        } catch (JMSException e) {
            // an unacknowledged message is still read
        } catch (MQClientException e) {
            // not an object of this topic
        }
    }
}
