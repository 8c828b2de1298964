/*
 * A node of a tab set or tree (see CCNavNodeInterface). The level is 0 for a top node; the path runs from the top
 * ancestor down to the node. Alarm severity 1 (down) to 4 (minor); 5 means no alarm. A node accepts children unless
 * made with acceptsChildren false (a leaf).
 */
package com.sun.web.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CCNavNode implements CCNavNodeInterface, Serializable {
    private int id;
    private String label;
    private String tooltip;
    private String status;
    private String value;
    private String image;
    /**
     * Stays -1 until setImageWidth is called.
     */
    private int imageWidth = -1;
    private String target;
    private String onClick;
    private int alarmSeverity = 5;
    private boolean expanded;
    private boolean acceptsChildren = true;
    private boolean notClickable;
    /**
     * Null for a top node; set by setParent, and by addChild when the parent is a CCNavNode.
     */
    private CCNavNodeInterface parent;
    private final List children = new ArrayList();

    public CCNavNode() {
    }

    public CCNavNode(int id, String label, String tooltip, String status) {
        this.id = id;
        this.label = label;
        this.tooltip = tooltip;
        this.status = status;
    }

    public CCNavNode(int id, String label, String tooltip, String status, boolean acceptsChildren) {
        this(id, label, tooltip, status);
        this.acceptsChildren = acceptsChildren;
    }

    /** A node added as a child of that parent. */
    public CCNavNode(int id, CCNavNodeInterface parent, String label, String tooltip, String status) {
        // Delegates with acceptsChildren true.
        this(id, parent, label, tooltip, status, true);
    }

    /** A node added as a child of that parent. */
    public CCNavNode(int id, CCNavNodeInterface parent, String label, String tooltip, String status,
            boolean acceptsChildren) {
        this(id, label, tooltip, status, acceptsChildren);
        // The parent's addChild does the linking; this node's parent field is filled only if that
        // addChild sets it, as CCNavNode.addChild does.
        if (parent != null) parent.addChild(this);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getTooltip() { return tooltip; }
    public void setTooltip(String tooltip) { this.tooltip = tooltip; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
    public String getOnClick() { return onClick; }
    public void setOnClick(String onClick) { this.onClick = onClick; }
    public int getAlarmSeverity() { return alarmSeverity; }
    public void setAlarmSeverity(int alarmSeverity) { this.alarmSeverity = alarmSeverity; }
    public boolean getExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public boolean getAcceptsChildren() { return acceptsChildren; }
    public void setAcceptsChildren(boolean acceptsChildren) { this.acceptsChildren = acceptsChildren; }
    public boolean getNotClickable() { return notClickable; }
    public void setNotClickable(boolean notClickable) { this.notClickable = notClickable; }
    public CCNavNodeInterface getParent() { return parent; }
    public void setParent(CCNavNodeInterface parent) { this.parent = parent; }
    public List getChildren() { return children; }
    public int getNumChildren() { return children.size(); }

    /**
     * Counts every node below, not only direct children, by recursion: a node with two children,
     * one of which has three children of its own, gives 2 + (3 + 0) + 0 = 5.
     */
    public int getNumDescendants() {
        int n = children.size();
        for (int i = 0; i < children.size(); i++) n += ((CCNavNodeInterface) children.get(i)).getNumDescendants();
        return n;
    }

    /**
     * Only a CCNavNode child gets its parent field set here; another implementation is only
     * appended to the list.
     */
    public void addChild(CCNavNodeInterface child) {
        children.add(child);
        if (child instanceof CCNavNode) ((CCNavNode) child).setParent(this);
    }

    /**
     * List.remove matches by equals, which compares ids, so this removes the first child with that
     * id; the removed node's parent field is left as it was.
     */
    public void removeChild(CCNavNodeInterface child) { children.remove(child); }

    /**
     * Counts parent links up to the top: a top node gives 0, its child 1 and a grandchild 2.
     */
    public int getLevel() {
        int level = 0;
        for (CCNavNodeInterface p = parent; p != null; p = p.getParent()) level++;
        return level;
    }

    public boolean isRoot() { return parent == null; }
    /** Makes the node the root of its own tree. */
    public void setAsRoot() { parent = null; }

    /**
     * The array is sized level + 1 and filled from the end by walking up the parents: a grandchild
     * gives three entries, with the top node at index 0 and this node at index 2.
     */
    public CCNavNodeInterface[] getPath() {
        CCNavNodeInterface[] path = new CCNavNodeInterface[getLevel() + 1];
        CCNavNodeInterface n = this;
        for (int i = path.length - 1; i >= 0; i--, n = n.getParent()) path[i] = n;
        return path;
    }

    /**
     * Equality depends on the id alone, across any CCNavNodeInterface implementation; hashCode
     * returns the id to match, so nodes with the same id are interchangeable in contains, remove
     * and hash sets.
     */
    public boolean equals(Object o) {
        return o instanceof CCNavNodeInterface && ((CCNavNodeInterface) o).getId() == id;
    }

    public int hashCode() { return id; }
}
