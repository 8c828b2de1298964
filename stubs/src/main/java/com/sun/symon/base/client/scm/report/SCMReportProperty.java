package com.sun.symon.base.client.scm.report;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a container-manager report property: name, unit and its translation key. */
public class SCMReportProperty implements Serializable {
    private String propertyName;
    private String unit;
    private String i18nKey;

    public SCMReportProperty(String propertyName, String unit) {
        this.propertyName = propertyName;
        this.unit = unit;
    }

    public String getPropertyName() { return propertyName; }
    public String getPropertyName(java.util.Locale locale) { return propertyName; }
    public void setPropertyName(String propertyName) { this.propertyName = propertyName; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getI18nKey() { return i18nKey; }
    public void setI18nKey(String i18nKey) { this.i18nKey = i18nKey; }
    public String toString() { return propertyName + " (" + unit + ")"; }
}
