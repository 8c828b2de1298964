package com.sun.web.admin.n1aa.n1sps;

import java.util.Map;

/**
 * A function run against the SPS server, from the CLI, a scheduled job or a page.
 */
public interface SpsFunction {

    /**
     * Returns whether the call succeeded. RemoveASViewBean reads getResult after a true result and
     * getError after a false one.
     */
    boolean execute(Map args);

    Object getResult();

    String getError();

    void appendLog(int logLevel, String message);
}
