package com.netscape.management.client;

import com.netscape.management.client.console.ConsoleInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stand-in for the Netscape/Sun management console's TaskObject: a task in the console's task
 * tree, with a name and the ConsoleInfo of the server it works on, run from a task page.
 */
public class TaskObject extends DefaultMutableTreeNode implements ITaskObject {
    private String name;
    private ConsoleInfo consoleInfo;

    public TaskObject() {
    }

    public TaskObject(String name, ConsoleInfo info) {
        this.name = name;
        this.consoleInfo = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConsoleInfo getConsoleInfo() {
        return consoleInfo;
    }

    public void setConsoleInfo(ConsoleInfo info) {
        consoleInfo = info;
    }

    public String toString() {
        return (name == null) ? super.toString() : name;
    }

    /** Runs the task; none is run by default. */
    public boolean run(IPage viewInstance) {
        return false;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
