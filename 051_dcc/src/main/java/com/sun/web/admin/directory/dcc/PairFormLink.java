package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * The class is used to represent a pair of form name and display URL.
 *
 */
public class PairFormLink  {
    /** The form name of the HTML page. */
    public String formName;
    
    /** The fully qualified name of the display URL. */
    public String linkName;
    
    /**
      * The class constructor.
      *
      * @param formName the name of the form
      * @param linkName the name of the display URL
      */
    public PairFormLink(String formName,  String linkName) {
        this.formName = formName;
        this.linkName = linkName;
    }

    /**
      * The class constructor.
      *
      * @param formName the name of the form
      * @param vbClass the ViewBean who owns the display URL
      * @param componentName the caption of the display URL
      */
    public PairFormLink(String formName, Class vbClass, String componentName) {
        this.formName = formName;
        String className = vbClass.getName();
        // Only checks the class name suffix, so any class named "...ViewBean" passes.
        if (!className.endsWith("ViewBean")) {
            throw new IllegalArgumentException(className + " is not a ViewBean"
                    + " class");
        }
        String viewName = ViewBeanUtils.getPageName(vbClass);
        // Link name is "<page name>.<component>", matching the qualified child name used in the
        // pages.
        this.linkName = viewName + "." + componentName;
    }

    /**
     * Two pairs are equal when both fields match, treating two nulls as equal; hashCode is not
     * overridden, so equal pairs can fall in different hash buckets.
     */
    public boolean equals(Object o) {
        boolean isEqual = o instanceof PairFormLink;

        if (isEqual) {
            PairFormLink pair = (PairFormLink)o;
            if (this.formName == null) {
                isEqual = pair.formName == null;
            } else {
                isEqual = this.formName.equals(pair.formName);
            }
            if (isEqual) {
                if (this.linkName == null) {
                    isEqual = pair.linkName == null;
                } else {
                    isEqual = this.linkName.equals(pair.linkName);
                }
            }
        }
        return isEqual;
    }
}
