/*
 * The base of the tags rendering a display field: setAttributes lets a tag take its attributes from the field
 * before rendering.
 */
package com.sun.web.ui.taglib.common;

import javax.servlet.jsp.JspException;

public class CCDisplayFieldTagBase extends CCTagBase {
    /**
     * Does nothing here; tags override it to take their attributes from the field.
     */
    protected void setAttributes() throws JspException {
    }
}
