package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.error.ErrorID;

/**
 * The result of a request about connectors (start, stop, new configuration).
 */
public class ConsoleConnectorRequestResult extends ConsoleRequestResult {

    /**
     * No error id, so the result is a success.
     */
    public ConsoleConnectorRequestResult() {
    }

    public ConsoleConnectorRequestResult(ErrorID errorID) {
        super(errorID);
    }

    /**
     * errorArgs may be null, and the result then stores no arguments.
     */
    public ConsoleConnectorRequestResult(ErrorID errorID, Object[] errorArgs) {
        super(errorID, errorArgs);
    }
}
