package com.netscape.management.client;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stand-in for the management console's ResourceObject: a tree node of a resource page with a
 * name, an icon and the panel shown beside the tree when it is selected (none by default).
 */
public class ResourceObject extends DefaultMutableTreeNode implements IResourceObject {
    private String name;
    private Icon icon;
    private Icon largeIcon;

    public ResourceObject() {
    }

    public ResourceObject(String name) {
        this.name = name;
    }

    public ResourceObject(String name, Icon icon, Icon largeIcon) {
        this.name = name;
        this.icon = icon;
        this.largeIcon = largeIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(Icon icon) {
        largeIcon = icon;
    }

    public Component getCustomPanel() {
        return null;
    }

    public boolean run(IPage viewInstance, IResourceObject[] selection) {
        return false;
    }

    public boolean canRun(IResourceObject[] selection) {
        return false;
    }

    /** Called when the node is selected in the page's tree. */
    public void select(IPage viewInstance) {
    }

    /** Called when the node is no longer selected. */
    public void unselect(IPage viewInstance) {
    }

    public String toString() {
        return name == null ? "" : name;
    }
}
