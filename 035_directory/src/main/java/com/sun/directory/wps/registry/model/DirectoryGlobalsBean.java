/*
 * Gathers the settings shared by all sources of one directory kind under string keys of the
 * inherited bean. Attribute descriptions and topology hosts are kept as bean lists and returned as
 * typed arrays. Object classes and repository keys are string lists, appended one at a time or,
 * for object classes, also set as a whole array. The six flow flags and the create/modify flags
 * are booleans, and getActiveConfiguration reaches up to the enclosing active configuration.
 */
package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * Settings shared by all the sources of one kind of directory.
 */
public class DirectoryGlobalsBean extends CROMBean {

    public static final String CREATION_ATTRIBUTE = "creationAttribute";
    public static final String HOSTS_TOPOLOGY_CONFIGURATION = "hostsTopologyConfiguration";
    public static final String META_ATTRIBUTE_DEFAULT = "metaAttributeDefault";
    public static final String OTHER_OBJECT_CLASS = "otherObjectClass";
    public static final String REMOTE_REPOSITORY_KEY = "remoteRepositoryKey";
    public static final String SIGNIFICANT_ATTRIBUTE = "significantAttribute";
    public static final String SIGNIFICANT_ATTRIBUTE_DEFAULT = "significantAttributeDefault";
    public static final String CREATES_AS_MODIFIES = "createsAsModifies";
    public static final String CREATION_ATTRIBUTE_DEFAULT = "creationAttributeDefault";
    public static final String FLOW_INBOUND_CREATES = "flowInboundCreates";
    public static final String FLOW_INBOUND_DELETES = "flowInboundDeletes";
    public static final String FLOW_INBOUND_MODIFIES = "flowInboundModifies";
    public static final String FLOW_OUTBOUND_CREATES = "flowOutboundCreates";
    public static final String FLOW_OUTBOUND_DELETES = "flowOutboundDeletes";
    public static final String FLOW_OUTBOUND_MODIFIES = "flowOutboundModifies";
    public static final String LOCAL_REPOSITORY_KEY = "localRepositoryKey";
    public static final String MODIFIES_AS_CREATES = "modifiesAsCreates";
    public static final String PASSWORD_ATTRIBUTE_NAME = "passwordAttributeName";
    public static final String SCHEMA_LOCATION = "schemaLocation";
    public static final String SYNCHRONIZE_DISABLES = "synchronizeDisables";
    public static final String USER_OBJECT_CLASS = "userObjectClass";

    public AttributeDescriptionBean[] getCreationAttributeArray() {
        // Copies the CREATION_ATTRIBUTE list into an array of the exact size and element type; an
        // empty list gives an empty array, and the cast fails if a bean of another type was stored
        // under this key.
        List beans = getBeans(CREATION_ATTRIBUTE);
        return (AttributeDescriptionBean[]) beans.toArray(new AttributeDescriptionBean[beans.size()]);
    }

    public void addCreationAttribute(AttributeDescriptionBean bean) {
        addBean(CREATION_ATTRIBUTE, bean);
    }

    public void removeCreationAttribute(AttributeDescriptionBean bean) {
        removeBean(CREATION_ATTRIBUTE, bean);
    }

    public TopologyHostBean[] getHostsTopologyConfigurationArray() {
        // The same copy for the topology hosts; the add and remove methods below act on this same
        // list.
        List beans = getBeans(HOSTS_TOPOLOGY_CONFIGURATION);
        return (TopologyHostBean[]) beans.toArray(new TopologyHostBean[beans.size()]);
    }

    public void addHostsTopologyConfiguration(TopologyHostBean bean) {
        addBean(HOSTS_TOPOLOGY_CONFIGURATION, bean);
    }

    public void removeHostsTopologyConfiguration(TopologyHostBean bean) {
        removeBean(HOSTS_TOPOLOGY_CONFIGURATION, bean);
    }

    public void addMetaAttributeDefault(AttributeDescriptionBean bean) {
        // Appends to the META_ATTRIBUTE_DEFAULT list through addBean, the same store that the
        // other attribute lists use.
        addBean(META_ATTRIBUTE_DEFAULT, bean);
    }

    public String[] getOtherObjectClassArray() {
        // Read through getStrings from the same property that setOtherObjectClassArray sets and
        // addOtherObjectClass appends to.
        return getStrings(OTHER_OBJECT_CLASS);
    }

    public void setOtherObjectClassArray(String[] values) {
        // Puts the array itself in as the property value, rather than adding its strings one by
        // one as addOtherObjectClass does.
        setProperty(OTHER_OBJECT_CLASS, values);
    }

    public void addOtherObjectClass(String value) {
        addString(OTHER_OBJECT_CLASS, value);
    }

    public void addRemoteRepositoryKey(String value) {
        // Adds one string to the REMOTE_REPOSITORY_KEY list, while the local repository key is a
        // single string set through setLocalRepositoryKey.
        addString(REMOTE_REPOSITORY_KEY, value);
    }

    public AttributeDescriptionBean[] getSignificantAttributeArray() {
        // Significant attributes and their defaults are two separate lists under two keys, so
        // adding to one does not change the other.
        List beans = getBeans(SIGNIFICANT_ATTRIBUTE);
        return (AttributeDescriptionBean[]) beans.toArray(new AttributeDescriptionBean[beans.size()]);
    }

    public void addSignificantAttribute(AttributeDescriptionBean bean) {
        addBean(SIGNIFICANT_ATTRIBUTE, bean);
    }

    public void removeSignificantAttribute(AttributeDescriptionBean bean) {
        removeBean(SIGNIFICANT_ATTRIBUTE, bean);
    }

    public AttributeDescriptionBean[] getSignificantAttributeDefaultArray() {
        List beans = getBeans(SIGNIFICANT_ATTRIBUTE_DEFAULT);
        return (AttributeDescriptionBean[]) beans.toArray(new AttributeDescriptionBean[beans.size()]);
    }

    public void addSignificantAttributeDefault(AttributeDescriptionBean bean) {
        addBean(SIGNIFICANT_ATTRIBUTE_DEFAULT, bean);
    }

    public ActiveConfigurationBean getActiveConfiguration() {
        // Asks getParent for the enclosing bean of ActiveConfigurationBean type and casts the
        // result to that type.
        return (ActiveConfigurationBean) getParent(ActiveConfigurationBean.class);
    }

    public boolean getCreatesAsModifies() {
        // Creates-as-modifies and modifies-as-creates are separate flags, each stored through
        // setBoolean under its own key, so both can be set at once.
        return getBoolean(CREATES_AS_MODIFIES);
    }

    public void setCreatesAsModifies(boolean value) {
        setBoolean(CREATES_AS_MODIFIES, value);
    }

    public AttributeDescriptionBean[] getCreationAttributeDefaultArray() {
        List beans = getBeans(CREATION_ATTRIBUTE_DEFAULT);
        return (AttributeDescriptionBean[]) beans.toArray(new AttributeDescriptionBean[beans.size()]);
    }

    public boolean getFlowInboundCreates() {
        // Each of the six flow flags (inbound and outbound, for creates, deletes and modifies) is
        // an independent boolean under its own key.
        return getBoolean(FLOW_INBOUND_CREATES);
    }

    public void setFlowInboundCreates(boolean value) {
        setBoolean(FLOW_INBOUND_CREATES, value);
    }

    public boolean getFlowInboundDeletes() {
        return getBoolean(FLOW_INBOUND_DELETES);
    }

    public void setFlowInboundDeletes(boolean value) {
        setBoolean(FLOW_INBOUND_DELETES, value);
    }

    public boolean getFlowInboundModifies() {
        return getBoolean(FLOW_INBOUND_MODIFIES);
    }

    public void setFlowInboundModifies(boolean value) {
        setBoolean(FLOW_INBOUND_MODIFIES, value);
    }

    public boolean getFlowOutboundCreates() {
        return getBoolean(FLOW_OUTBOUND_CREATES);
    }

    public void setFlowOutboundCreates(boolean value) {
        setBoolean(FLOW_OUTBOUND_CREATES, value);
    }

    public boolean getFlowOutboundDeletes() {
        return getBoolean(FLOW_OUTBOUND_DELETES);
    }

    public void setFlowOutboundDeletes(boolean value) {
        setBoolean(FLOW_OUTBOUND_DELETES, value);
    }

    public boolean getFlowOutboundModifies() {
        return getBoolean(FLOW_OUTBOUND_MODIFIES);
    }

    public void setFlowOutboundModifies(boolean value) {
        setBoolean(FLOW_OUTBOUND_MODIFIES, value);
    }

    public String getLocalRepositoryKey() {
        return getString(LOCAL_REPOSITORY_KEY);
    }

    public void setLocalRepositoryKey(String value) {
        setString(LOCAL_REPOSITORY_KEY, value);
    }

    public boolean getModifiesAsCreates() {
        return getBoolean(MODIFIES_AS_CREATES);
    }

    public void setModifiesAsCreates(boolean value) {
        setBoolean(MODIFIES_AS_CREATES, value);
    }

    public String getPasswordAttributeName() {
        return getString(PASSWORD_ATTRIBUTE_NAME);
    }

    public void setPasswordAttributeName(String value) {
        setString(PASSWORD_ATTRIBUTE_NAME, value);
    }

    public TopologyHostBean getSchemaLocation() {
        // The schema location is kept as a single TopologyHostBean value, not as a member of the
        // hosts topology list.
        return (TopologyHostBean) getProperty(SCHEMA_LOCATION);
    }

    public void setSchemaLocation(TopologyHostBean bean) {
        setProperty(SCHEMA_LOCATION, bean);
    }

    public boolean getSynchronizeDisables() {
        return getBoolean(SYNCHRONIZE_DISABLES);
    }

    public void setSynchronizeDisables(boolean value) {
        setBoolean(SYNCHRONIZE_DISABLES, value);
    }

    public String getUserObjectClass() {
        return getString(USER_OBJECT_CLASS);
    }

    public void setUserObjectClass(String value) {
        setString(USER_OBJECT_CLASS, value);
    }
}
