package com.sun.symon.base.client.report;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a property (and its instance) of a module that a report samples. */
public class SMReportProperty implements Serializable {
    private String propertyName;
    private String propertyInstance;
    private String module;
    private String managedObject;
    private String unit;
    private String i18nKey;

    public SMReportProperty(String propertyName, String propertyInstance, String module, String managedObject, String unit) {
        this.propertyName = propertyName;
        this.propertyInstance = propertyInstance;
        this.module = module;
        this.managedObject = managedObject;
        this.unit = unit;
    }

    public String getPropertyName() { return propertyName; }
    public void setPropertyName(String propertyName) { this.propertyName = propertyName; }
    public String getPropertyInstance() { return propertyInstance; }
    public void setPropertyInstance(String propertyInstance) { this.propertyInstance = propertyInstance; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public String getManagedObject() { return managedObject; }
    public void setManagedObject(String managedObject) { this.managedObject = managedObject; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getI18nKey() { return i18nKey; }
    public void setI18nKey(String i18nKey) { this.i18nKey = i18nKey; }
    public String toString() { return propertyName + "(" + propertyInstance + ")"; }
}
