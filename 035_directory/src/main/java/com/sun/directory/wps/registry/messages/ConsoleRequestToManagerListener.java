package com.sun.directory.wps.registry.messages;

/**
 * Told of the progress and the end of a console request to the system manager.
 */
public interface ConsoleRequestToManagerListener {

    /**
     * Receives the request's steps while it runs. requestCompleted gives its end.
     */
    void requestProgress(ConsoleRequestToManagerProgress progress);

    void requestCompleted(ConsoleRequestToManagerCompleted result);
}
