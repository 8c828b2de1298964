/*
 * Wraps the shared server adapter for the log panels. viewLog fetches the last lines of the named
 * log into a field that getLogs then returns, and each delete method passes its own fixed log name
 * to the adapter.
 */
package com.sun.sunvts.bean;

import com.sun.deg.sunvts.ms.ServerAdapter;

/**
 * The bean behind the log panels: the last lines of a host log, and deleting the logs.
 */
public class LogBean {

    private static LogBean logbean = null;
    private ServerAdapter serverAdapter = ServerAdapter.getServerAdapter();
    /**
     * Text of the most recent viewLog call, kept until the next one; empty before any call.
     */
    private String logs = "";

    private LogBean() {
    }

    public static LogBean getLogBean() {
        if (logbean == null) {
            logbean = new LogBean();
        }
        return logbean;
    }

    public void viewLog(String logName, int lines) {
        logs = serverAdapter.getLog(logName, lines);
    }

    public String getLogs() {
        return logs;
    }

    public void deleteTestErrorLogs() {
        serverAdapter.deleteLog("Test Error");
    }

    public void deleteVTSKErrorLogs() {
        serverAdapter.deleteLog("VTSK Error");
    }

    public void deleteTestInfo() {
        serverAdapter.deleteLog("Test Information");
    }

    public void deleteTestVerbose() {
        serverAdapter.deleteLog("Test Verbose");
    }
}
