/*
 * Models one attribute mapping, which pairs a Windows-side AttributeDescription with a Sun-side
 * one inside an AttributeMapBean. The getters take beans from the delegate and wrap them through
 * ModelFactory. The setters take models and store their underlying typed beans, and
 * getDirectoryGlobals exposes the map's parent DirectoryGlobals.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;

/**
 * Provide access to an AttributeMap directory object
 */
public class AttributeMapModel extends CROMModel {
    private AttributeMapBean m_typedDelegate = null;

    protected AttributeMapModel() { }

    protected AttributeMapBean getTypedDelegate() {
        return m_typedDelegate;
    }

    public AttributeMapModel(AttributeMapBean delegate) {
        super(delegate);
        m_typedDelegate = delegate;
    }

    public DirectoryGlobalsModel getDirectoryGlobals() {
        DirectoryGlobalsBean parent = m_typedDelegate.getDirectoryGlobals();
        return (DirectoryGlobalsModel)ModelFactory.wrapBean(parent);
    }

    public AttributeDescriptionModel getWindowsAttribute() {
        AttributeDescriptionBean bean = m_typedDelegate.getWindowsAttribute();
        return (AttributeDescriptionModel)ModelFactory.wrapBean(bean);
    }

    /**
     * Stores the exact bean the given model wraps, so the map and the model share one object. A
     * null argument throws NullPointerException before the map is touched.
     */
    public void setWindowsAttribute(AttributeDescriptionModel winAttr) {
        AttributeDescriptionBean bean = winAttr.getTypedDelegate();
        m_typedDelegate.setWindowsAttribute(bean);
    }

    public AttributeDescriptionModel getSunAttribute() {
        AttributeDescriptionBean bean = m_typedDelegate.getSunAttribute();
        return (AttributeDescriptionModel)ModelFactory.wrapBean(bean);
    }

    /**
     * Works the same way as setWindowsAttribute, but for the Sun-side slot.
     */
    public void setSunAttribute(AttributeDescriptionModel sunAttr) {
        AttributeDescriptionBean bean = sunAttr.getTypedDelegate();
        m_typedDelegate.setSunAttribute(bean);
    }
}
