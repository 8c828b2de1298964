package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.agent.TopicParams;

import java.io.Serializable;

/**
 * A message the console sends to the system manager over its topic. Each
 * message carries an id (unique in the console's run) by which the system
 * manager's acknowledgement names it, and the topic to answer on.
 */
public abstract class ConsoleMessageToManager implements Serializable {

    /**
     * Ids start from the time the class loads, then count up by one under the class lock.
     */
    private static long s_nextId = System.currentTimeMillis();

    /**
     * Set when the message is built. Deserialization restores the sender's value instead of
     * drawing a new one.
     */
    private final long m_messageId = nextId();
    private TopicParams m_replyToTopic;

    private static synchronized long nextId() {
        return s_nextId++;
    }

    public long getMessageId() {
        return m_messageId;
    }

    public TopicParams getReplyToTopic() {
        return m_replyToTopic;
    }

    public void setReplyToTopic(TopicParams replyToTopic) {
        m_replyToTopic = replyToTopic;
    }

    public String toString() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1) + "[id=" + m_messageId + "]";
    }
}
