/*
 * A node of a tab set or tree: its id, label, tooltip and status text, the value (URL) it leads to, its image,
 * its children and where it stands among its ancestors.
 */
package com.sun.web.ui.model;

import java.util.List;

public interface CCNavNodeInterface {
    int getId();
    String getLabel();
    String getTooltip();
    void setTooltip(String tooltip);
    String getStatus();
    String getValue();
    void setValue(String value);
    String getImage();
    void setImage(String image);
    String getTarget();
    String getOnClick();
    /**
     * In CCNavNode, 1 (down) to 4 (minor), and 5 for no alarm.
     */
    int getAlarmSeverity();
    boolean getExpanded();
    void setExpanded(boolean expanded);
    boolean getAcceptsChildren();
    void setAcceptsChildren(boolean acceptsChildren);
    CCNavNodeInterface getParent();
    List getChildren();
    int getNumChildren();
    int getNumDescendants();
    void addChild(CCNavNodeInterface child);
    /**
     * 0 for a node without a parent. The path then holds that node alone.
     */
    int getLevel();
    boolean isRoot();
    CCNavNodeInterface[] getPath();
}
