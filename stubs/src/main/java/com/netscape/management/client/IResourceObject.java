package com.netscape.management.client;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Stand-in for the management console's IResourceObject: a node of a resource page's tree, with
 * its name, icon and the panel shown when it is selected.
 */
public interface IResourceObject {
    String getName();

    Icon getIcon();

    Component getCustomPanel();

    boolean run(IPage viewInstance, IResourceObject[] selection);

    boolean canRun(IResourceObject[] selection);
}
