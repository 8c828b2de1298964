package com.netscape.management.client;

import com.netscape.management.client.console.ConsoleInfo;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

/**
 * Stand-in for the management console's TaskModel: the task objects a task page lists, under a
 * root, with the menus they add and the running of a task.
 */
public class TaskModel extends DefaultTreeModel implements IMenuInfo {
    private final Vector listeners = new Vector();

    public TaskModel() {
        super(new TaskObject());
    }

    public TaskModel(ConsoleInfo consoleInfo) {
        this();
    }

    public void setRoot(TaskObject root) {
        super.setRoot(root);
    }

    public String[] getMenuCategoryIDs() {
        return new String[0];
    }

    public IMenuItem[] getMenuItems(String categoryID) {
        return new IMenuItem[0];
    }

    public void actionMenuSelected(IPage viewInstance, IMenuItem item) {
    }

    public void actionObjectSelected(IPage viewInstance, ITaskObject selection, ITaskObject lastSelection) {
    }

    /** Runs the task. */
    public void actionObjectRun(IPage viewInstance, ITaskObject selection) {
        if (selection != null) {
            selection.run(viewInstance);
        }
    }

    protected void fireEnableMenuItem(IPage viewInstance, String id) {
    }

    protected void fireDisableMenuItem(IPage viewInstance, String id) {
    }
}
