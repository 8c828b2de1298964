/*
 * Keys under which an aggregate progress model stores its operation map and end callback.
 */
package com.sun.web.admin.directory.dcc;

public interface AggregateProgressModelInterface extends ProgressModelInterface {
    public static final String OPERATION_MAP = "OperationMap";
    public static final String END_RUNNABLE = "EndRunnable";
}
