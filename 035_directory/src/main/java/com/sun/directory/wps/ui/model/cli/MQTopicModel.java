package com.sun.directory.wps.ui.model.cli;

import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.ui.model.CROMModel;

/**
 * Command line interface Wrapper model for an MQ Topic
 */
public class MQTopicModel extends CROMModel
{

    /**
    * Type cast wrapped object
    */
    private MQTopicBean m_typedDelegate = null;

    /**
     * @return Wrapped MQTopicBean
     */
    protected MQTopicBean getTypedDelegate()
    {
        return m_typedDelegate;
    }

    /**
    * Default Constructor
    */
    public MQTopicModel() {}

    /**
     * Constructor with wrapped bean as
     * parameter
     *
     * @param bean Wrapped MQTopicBean
     */
    public MQTopicModel(MQTopicBean bean)
    {
        super(bean);
        m_typedDelegate = bean;

    }

    /**
     * @return String key for MQ Topic
     */
    public String getTopicKey()
    {
        // Needs a wrapped bean; with the default constructor the delegate is null.
        return m_typedDelegate.getTopicKey();
    }

    /**
     * Sets the Topic Key
     * @param topicKey
     */
    public void setTopicKey(String topicKey)
    {
        m_typedDelegate.setTopicKey(topicKey);
    }

    /**
     * @return String topic name for this MQTopic
     */
    public String getTopicName()
    {
        return m_typedDelegate.getTopicName();
    }

    /**
     * Sets the topic name on the wrapped MQTopicBean.
     */
    public void setTopicName(String topicName)
    {
        m_typedDelegate.setTopicName(topicName);
    }
}
