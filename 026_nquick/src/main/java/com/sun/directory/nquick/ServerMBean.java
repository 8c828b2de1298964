package com.sun.directory.nquick;

import javax.management.NotificationBroadcaster;

/**
 * ARGUMENT_UNCHANGED and ARGUMENT_IN_FILE are the values expected, one per argument, in the
 * argvKind arrays of the command methods.
 */
public interface ServerMBean extends NotificationBroadcaster
{

    /**
     * Argument kind: the argument is passed as it is.
     */
    static public final int ARGUMENT_UNCHANGED = 0;

    /**
     * Argument kind: the argument is passed in a file.
     */
    static public final int ARGUMENT_IN_FILE = 1;
}
