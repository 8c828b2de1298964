/*
 * Extends the directory globals with settings for link attributes, account disabling and password
 * handling. The inbound enabled and disabled values are string lists with add and remove. The
 * password IV and key are written through encode and read through decode. The disable settings are
 * plain strings and flags, each under its own key.
 */
package com.sun.directory.wps.registry.model;

/**
 * Settings shared by the Sun directory sources.
 */
public class SunDirectoryGlobalsBean extends DirectoryGlobalsBean {

    public static final String LINK_ATTRIBUTE = "linkAttribute";
    public static final String VALUE_MEANING_DISABLED_INBOUND = "valueMeaningDisabledInbound";
    public static final String VALUE_MEANING_ENABLED_INBOUND = "valueMeaningEnabledInbound";
    public static final String PASSWORDIV = "passwordIV";
    public static final String PASSWORD_KEY = "passwordKey";
    public static final String DISABLE_ATTRIBUTE_IDENTIFIER = "disableAttributeIdentifier";
    public static final String DISABLE_MODE = "disableMode";
    public static final String DISABLED_ROLERDN = "disabledRoleRDN";
    public static final String NO_VALUE_MEANS_ENABLED_INBOUND = "noValueMeansEnabledInbound";
    public static final String OTHER_VALUES_MEAN_ENABLED_INBOUND = "otherValuesMeanEnabledInbound";
    public static final String VALUE_TO_SET_FOR_DISABLED = "valueToSetForDisabled";
    public static final String VALUE_TO_SET_FOR_ENABLED = "valueToSetForEnabled";

    public void addLinkAttribute(AttributeDescriptionBean bean) {
        addBean(LINK_ATTRIBUTE, bean);
    }

    public String[] getValueMeaningDisabledInboundArray() {
        // Read through getStrings from the same property that addValueMeaningDisabledInbound and
        // removeValueMeaningDisabledInbound change; the enabled list uses a separate key, and
        // nothing here stops one value from sitting in both lists.
        return getStrings(VALUE_MEANING_DISABLED_INBOUND);
    }

    public void addValueMeaningDisabledInbound(String value) {
        addString(VALUE_MEANING_DISABLED_INBOUND, value);
    }

    public void removeValueMeaningDisabledInbound(String value) {
        removeString(VALUE_MEANING_DISABLED_INBOUND, value);
    }

    public String[] getValueMeaningEnabledInboundArray() {
        return getStrings(VALUE_MEANING_ENABLED_INBOUND);
    }

    public void addValueMeaningEnabledInbound(String value) {
        addString(VALUE_MEANING_ENABLED_INBOUND, value);
    }

    public void removeValueMeaningEnabledInbound(String value) {
        removeString(VALUE_MEANING_ENABLED_INBOUND, value);
    }

    public String getAndDecodePasswordIV() {
        // Pairs with setAndEncodePasswordIV: the stored text is the encoded form, and the plain IV
        // appears only on the way in and out.
        return decode(getString(PASSWORDIV));
    }

    public void setAndEncodePasswordIV(String value) {
        setString(PASSWORDIV, encode(value));
    }

    public String getAndDecodePasswordKey() {
        // The password key follows the same rule as the IV, encoded on write and decoded on read,
        // under its own key.
        return decode(getString(PASSWORD_KEY));
    }

    public void setAndEncodePasswordKey(String value) {
        setString(PASSWORD_KEY, encode(value));
    }

    public String getDisableAttributeIdentifier() {
        return getString(DISABLE_ATTRIBUTE_IDENTIFIER);
    }

    public void setDisableAttributeIdentifier(String value) {
        setString(DISABLE_ATTRIBUTE_IDENTIFIER, value);
    }

    public String getDisableMode() {
        // The disable mode is free text here; setDisableMode stores any string without checking it
        // against a set of modes.
        return getString(DISABLE_MODE);
    }

    public void setDisableMode(String value) {
        setString(DISABLE_MODE, value);
    }

    public String getDisabledRoleRDN() {
        return getString(DISABLED_ROLERDN);
    }

    public void setDisabledRoleRDN(String value) {
        setString(DISABLED_ROLERDN, value);
    }

    public boolean getNoValueMeansEnabledInbound() {
        // This flag and the next one are independent booleans; neither setter changes the value
        // lists above.
        return getBoolean(NO_VALUE_MEANS_ENABLED_INBOUND);
    }

    public void setNoValueMeansEnabledInbound(boolean value) {
        setBoolean(NO_VALUE_MEANS_ENABLED_INBOUND, value);
    }

    public boolean getOtherValuesMeanEnabledInbound() {
        return getBoolean(OTHER_VALUES_MEAN_ENABLED_INBOUND);
    }

    public void setOtherValuesMeanEnabledInbound(boolean value) {
        setBoolean(OTHER_VALUES_MEAN_ENABLED_INBOUND, value);
    }

    public String getValueToSetForDisabled() {
        // The values written for disabled and enabled accounts are single strings, unlike the
        // inbound value lists, which may hold many.
        return getString(VALUE_TO_SET_FOR_DISABLED);
    }

    public void setValueToSetForDisabled(String value) {
        setString(VALUE_TO_SET_FOR_DISABLED, value);
    }

    public String getValueToSetForEnabled() {
        return getString(VALUE_TO_SET_FOR_ENABLED);
    }

    public void setValueToSetForEnabled(String value) {
        setString(VALUE_TO_SET_FOR_ENABLED, value);
    }
}
