/*
 * Signals a failure of the message queue client, carrying an error id, its message arguments and
 * the cause.
 */
package com.sun.directory.wps.mq;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

public class MQClientException extends WPSyncException {

    public MQClientException(ErrorID id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }
}
