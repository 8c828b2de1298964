package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * A synchronization user list: the users kept in step between directories,
 * with the message queue topic their changes go through.
 */
public class SynchronizationUserListBean extends IdentifiableCROMBean {

    public static final String SUL_TOPIC = "SULTopic";

    public MQTopicBean getSULTopic() {
        return (MQTopicBean) getProperty(SUL_TOPIC);
    }

    public void setSULTopic(MQTopicBean topic) {
        setProperty(SUL_TOPIC, topic);
    }

    public static final String SYNC_SCOPE_DEFINITION_SET = "syncScopeDefinitionSet";

    public SyncScopeDefinitionSetBean[] getSyncScopeDefinitionSetArray() {
        List beans = getBeans(SYNC_SCOPE_DEFINITION_SET);
        return (SyncScopeDefinitionSetBean[]) beans.toArray(new SyncScopeDefinitionSetBean[beans.size()]);
    }

    public void addSyncScopeDefinitionSet(SyncScopeDefinitionSetBean bean) {
        addBean(SYNC_SCOPE_DEFINITION_SET, bean);
    }

    public void removeSyncScopeDefinitionSet(SyncScopeDefinitionSetBean bean) {
        removeBean(SYNC_SCOPE_DEFINITION_SET, bean);
    }

    public ActiveConfigurationBean getActiveConfiguration() {
        return (ActiveConfigurationBean) getParent(ActiveConfigurationBean.class);
    }

    /** A list gets its own topic, named after it, when it has none. */
    protected void resolveSelf() {
        // A topic is made only once the id is known, because the name contains it. An existing
        // topic is kept, so resolving again never changes its name or key.
        if (getSULTopic() == null && getId() != null) {
            MQTopicBean topic = new MQTopicBean();
            // For example, id "sul1" gives the topic name "SUL.sul1".
            topic.setTopicName("SUL." + getId());
            // Each created topic gets its own random key.
            topic.setTopicKey(java.util.UUID.randomUUID().toString());
            setSULTopic(topic);
        }
    }
}
