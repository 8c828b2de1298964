/* Stand-in for Message Queue's BrokerAdminException: a broker administration request failed. */
package com.sun.messaging.jmq.admin.bkrutil;

public class BrokerAdminException extends Exception {
    public BrokerAdminException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
