/*
 * The base of the tree tags: the tree's type (1 navigation tree, 2 plain tree; attribute "type") and the frame
 * its links open in (attribute "targetFrame"), read by initProperties.
 */
package com.sun.web.ui.taglib.tree;

import com.sun.web.ui.taglib.common.CCTagBase;

public class CCTreeTagBase extends CCTagBase {
    protected static final String ATTRIB_TYPE = "type";
    protected static final String ATTRIB_TARGET_FRAME = "targetFrame";

    /** The tree's type: 1 (navigation tree, the default) or 2 (plain tree). */
    protected int type = 1;

    public String getType() { return (String) getValue(ATTRIB_TYPE); }
    public void setType(String v) { setValue(ATTRIB_TYPE, v); }
    public String getTargetFrame() { return (String) getValue(ATTRIB_TARGET_FRAME); }
    public void setTargetFrame(String v) { setValue(ATTRIB_TARGET_FRAME, v); }

    protected void initProperties() {
        try {
            type = getType() == null ? 1 : Integer.parseInt(getType());
        } catch (NumberFormatException e) {
            type = 1;
        }
    }
}
