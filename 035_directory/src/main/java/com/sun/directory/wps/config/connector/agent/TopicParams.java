package com.sun.directory.wps.config.connector.agent;

import java.io.Serializable;

/**
 * A message queue topic: its name, and the key that signs the messages sent
 * on it.
 */
public class TopicParams implements Serializable {

    /**
     * Topic name, used to create the topic and as the key of MQClient's subscriber cache.
     */
    private final String m_topicName;
    /**
     * Null means messages go out unsigned and every object message received is accepted.
     */
    private final String m_topicKey;

    public TopicParams(String topicName, String topicKey) {
        m_topicName = topicName;
        m_topicKey = topicKey;
    }

    public String getTopicName() {
        return m_topicName;
    }

    public String getTopicKey() {
        return m_topicKey;
    }

    public String toString() {
        return m_topicName;
    }
}
