package com.sun.directory.wps.registry.messages;

/**
 * Asks the system manager to cancel an earlier request; tells which
 * requests it cancels and the result they end with.
 */
public abstract class CancelConsoleRequestMessage extends ConsoleMessageToManager {

    /**
     * Decides per request. getRequestResult gives the result for each request it matches.
     */
    public abstract boolean requestIsCancelled(ConsoleMessageToManager request);

    public abstract ConsoleRequestResult getRequestResult(ConsoleMessageToManager request);
}
