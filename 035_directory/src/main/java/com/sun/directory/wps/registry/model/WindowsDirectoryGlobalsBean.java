/*
 * Adds Windows-specific settings to the shared directory globals: two attribute map lists kept
 * under separate properties, the object cache type and its parameters file as text, and the name
 * of the attribute that holds each user's domain.
 */
package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * Settings shared by the Windows directory sources.
 */
public class WindowsDirectoryGlobalsBean extends DirectoryGlobalsBean {

    public static final String ATTRIBUTE_MAP = "attributeMap";
    public static final String DEFAULT_ATTRIBUTE_MAP = "defaultAttributeMap";
    public static final String OBJECT_CACHE_PARAMS_FILE = "objectCacheParamsFile";
    public static final String OBJECT_CACHE_TYPE = "objectCacheType";

    /**
     * Returns a new array sized to the stored list, so an empty list gives a zero-length array,
     * and reassigning array slots does not change the bean.
     */
    public AttributeMapBean[] getAttributeMapArray() {
        List beans = getBeans(ATTRIBUTE_MAP);
        return (AttributeMapBean[]) beans.toArray(new AttributeMapBean[beans.size()]);
    }

    public void addAttributeMap(AttributeMapBean bean) {
        addBean(ATTRIBUTE_MAP, bean);
    }

    public void removeAttributeMap(AttributeMapBean bean) {
        removeBean(ATTRIBUTE_MAP, bean);
    }

    /**
     * Reads its own property, so beans added through addDefaultAttributeMap are not part of
     * getAttributeMapArray's list.
     */
    public AttributeMapBean[] getDefaultAttributeMapArray() {
        List beans = getBeans(DEFAULT_ATTRIBUTE_MAP);
        return (AttributeMapBean[]) beans.toArray(new AttributeMapBean[beans.size()]);
    }

    public void addDefaultAttributeMap(AttributeMapBean bean) {
        addBean(DEFAULT_ATTRIBUTE_MAP, bean);
    }

    public String getObjectCacheParamsFile() {
        return getString(OBJECT_CACHE_PARAMS_FILE);
    }

    public void setObjectCacheParamsFile(String value) {
        setString(OBJECT_CACHE_PARAMS_FILE, value);
    }

    public String getObjectCacheType() {
        return getString(OBJECT_CACHE_TYPE);
    }

    public void setObjectCacheType(String value) {
        setString(OBJECT_CACHE_TYPE, value);
    }

    /** The attribute the connector adds to each Windows user, holding the user's domain name. */
    public static final String SYNTHETIC_DOMAIN_NAME_ATTRIBUTE = "dspswuserdomain";

    /**
     * Gives instance access to the constant and returns "dspswuserdomain" whichever bean it is
     * called on.
     */
    public String syntheticDomainNameAttributeName() {
        return SYNTHETIC_DOMAIN_NAME_ATTRIBUTE;
    }
}
