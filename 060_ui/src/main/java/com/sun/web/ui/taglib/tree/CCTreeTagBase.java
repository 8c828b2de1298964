/*
 * The base of the tree tags: the tree's model, its type (1 navigation tree, 2 plain tree; attribute "type"), the
 * frame its links open in (attribute "targetFrame"), the level indent (attribute "spacerWidth", else the model's)
 * and the tree's title and alternative texts, read by initProperties.
 */
package com.sun.web.ui.taglib.tree;

import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTreeModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import java.util.List;

public class CCTreeTagBase extends CCTagBase {
    protected static final String ATTRIB_TYPE = "type";
    protected static final String ATTRIB_TARGET_FRAME = "targetFrame";

    /** The tree's type: 1 (navigation tree, the default) or 2 (plain tree). */
    protected int type = 1;
    protected CCTreeModelInterface model;
    protected String treeTitle;
    protected String treeAltText;
    protected String turnerOpenAltText;
    protected String turnerClosedAltText;

    public String getType() { return (String) getValue(ATTRIB_TYPE); }
    public void setType(String v) { setValue(ATTRIB_TYPE, v); }
    public String getTargetFrame() { return (String) getValue(ATTRIB_TARGET_FRAME); }
    public void setTargetFrame(String v) { setValue(ATTRIB_TARGET_FRAME, v); }

    public String getSpacerWidth() {
        String w = (String) getValue("spacerWidth");
        // The tag's own spacerWidth wins, then the model's. The result is null when neither is set
        // or no model is set yet.
        return w != null ? w : model != null ? model.getSpacerWidth() : null;
    }

    public void setSpacerWidth(String v) { setValue("spacerWidth", v); }
    public void setTreeTitle(String v) { setValue("treeTitle", v); }

    /** The most severe alarm (lowest number, 1 down .. 4 minor) among the node's descendants; 5 for none. */
    protected int getMaximumChildSeverity(CCNavNodeInterface node) {
        // 5 stands for no alarm. Lower numbers are more severe, so the result is the smallest
        // severity found, and it stays 5 when no descendant has one.
        int max = 5;
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            CCNavNodeInterface c = (CCNavNodeInterface) children.get(i);
            int s = c.getAlarmSeverity();
            // Severities below 1 are ignored, and so is 5 or more, because 5 is never below max.
            // For example, children with 3 and 5 and a grandchild with 2 give 2.
            if (s >= 1 && s < max) max = s;
            // The recursion reaches every descendant, so its depth is the depth of the tree below
            // the node.
            s = getMaximumChildSeverity(c);
            if (s >= 1 && s < max) max = s;
        }
        return max;
    }

    protected void initProperties() {
        treeTitle = escapeJsQuotes(getMessage((String) getValue("treeTitle")));
        treeAltText = escapeJsQuotes(getTagMessage("tree.altText"));
        turnerOpenAltText = escapeJsQuotes(getTagMessage("tree.turnerOpenAltText"));
        turnerClosedAltText = escapeJsQuotes(getTagMessage("tree.turnerClosedAltText"));
        try {
            // A missing or non-numeric type becomes 1. Any other number is kept as given.
            type = getType() == null ? 1 : Integer.parseInt(getType());
        } catch (NumberFormatException e) {
            type = 1;
        }
    }

    /** The image shown for a node with an alarm: the alarm badge of that severity (1 down .. 4 minor). */
    protected String getBadgeSrc(String src, int severity, int height, int width) {
        // Any other severity, including 5 for no alarm, keeps the node's own image.
        switch (severity) {
            case 1: return "/com_sun_web_ui/images/alarms/down_small.gif";
            case 2: return "/com_sun_web_ui/images/alarms/critical_small.gif";
            case 3: return "/com_sun_web_ui/images/alarms/major_small.gif";
            case 4: return "/com_sun_web_ui/images/alarms/minor_small.gif";
            default: return src;
        }
    }
}
