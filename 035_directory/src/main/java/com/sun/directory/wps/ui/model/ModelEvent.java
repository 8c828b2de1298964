/*
 * Records one change to a UI model: which model, which property, and that property's old and new
 * values. It can be built directly or copied from a registry CROMBeanEvent. The fields are set
 * only in the constructors, and toString prints all four for debugging.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.CROMBeanEvent;

/**
 * Class representing a UI model change event.
 */
public class ModelEvent {

    private UIModel model = null;

    private String propertyName = null;

    private Object newValue = null;

    private Object oldValue = null;


    protected ModelEvent(UIModel model) {
        // An event built from a model alone leaves the property name and both values null.
        this(model, null, null, null);
    }

    protected ModelEvent(UIModel model, String propertyName,
        Object oldValue, Object newValue) {
        this.model = model;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    protected ModelEvent(UIModel model, CROMBeanEvent beanEvent) {
        // Copies the name and values from the bean event as they are; beanEvent must not be null.
        this(model,
             beanEvent.getPropertyName(),
             beanEvent.getOldPropertyValue(),
             beanEvent.getNewPropertyValue());
    }

    public UIModel getModel() {
        return model;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getNewPropertyValue() {
        return newValue;
    }

    public Object getOldPropertyValue() {
        return oldValue;
    }

    public String toString () {
        StringBuffer sb = new StringBuffer();
        sb.append("ModelEvent: model=");
        sb.append(model);
        sb.append(" prop=");
        sb.append(propertyName);
        sb.append(" old=");
        sb.append(oldValue);
        sb.append(" new=");
        sb.append(newValue);

        return sb.toString();
    }
}
