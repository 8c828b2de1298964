/*
 * Pairs a Sun-side and a Windows-side attribute description as two single child beans, and finds
 * its owning directory globals through its parent links.
 */
package com.sun.directory.wps.registry.model;

/**
 * A pair of attributes synchronized to each other.
 */
public class AttributeMapBean extends CROMBean {

    public static final String SUN_ATTRIBUTE = "sunAttribute";
    public static final String WINDOWS_ATTRIBUTE = "windowsAttribute";

    public DirectoryGlobalsBean getDirectoryGlobals() {
        // Returns the first holding bean of that class, or null when the map is not linked under
        // one.
        return (DirectoryGlobalsBean) getParent(DirectoryGlobalsBean.class);
    }

    public AttributeDescriptionBean getSunAttribute() {
        return (AttributeDescriptionBean) getProperty(SUN_ATTRIBUTE);
    }

    public void setSunAttribute(AttributeDescriptionBean bean) {
        setProperty(SUN_ATTRIBUTE, bean);
    }

    public AttributeDescriptionBean getWindowsAttribute() {
        return (AttributeDescriptionBean) getProperty(WINDOWS_ATTRIBUTE);
    }

    public void setWindowsAttribute(AttributeDescriptionBean bean) {
        setProperty(WINDOWS_ATTRIBUTE, bean);
    }
}
