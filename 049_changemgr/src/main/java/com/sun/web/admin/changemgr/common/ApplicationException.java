package com.sun.web.admin.changemgr.common;

/**
 * An error the pages cannot recover from (a failed call to the change-manager server); it ends the request and
 * the servlet shows it on the exception page.
 */
public class ApplicationException extends RuntimeException {
    /**
     * The original failure is kept as the cause. The exception is unchecked, so no method has to
     * declare it.
     */
    public ApplicationException(Throwable cause) {
        super(cause);
    }
}
