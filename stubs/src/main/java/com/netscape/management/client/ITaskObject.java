package com.netscape.management.client;

/**
 * Stand-in for the management console's ITaskObject: an entry of a task page's list, run when
 * the user opens it.
 */
public interface ITaskObject {
    String getName();

    boolean run(IPage viewInstance);

    com.netscape.management.client.console.ConsoleInfo getConsoleInfo();
}
