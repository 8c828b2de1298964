/*
 * Names a message queue topic and its key; only the topic name is listed as a mandatory property,
 * so the key may be left unset.
 */
package com.sun.directory.wps.registry.model;

/**
 * A message queue topic, by name.
 */
public class MQTopicBean extends CROMBean {

    public static final String TOPIC_NAME = "topicName";

    protected String[] getMandatoryProperties() {
        return new String[] { TOPIC_NAME };
    }

    public String getTopicName() {
        return getString(TOPIC_NAME);
    }

    public void setTopicName(String topicName) {
        setString(TOPIC_NAME, topicName);
    }

    public static final String TOPIC_KEY = "topicKey";

    public String getTopicKey() {
        return getString(TOPIC_KEY);
    }

    public void setTopicKey(String value) {
        setString(TOPIC_KEY, value);
    }
}
