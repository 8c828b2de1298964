package com.sun.mfwk.jobtool;

/**
 * Management interface of the job tool.
 */
public interface JobToolMBean {

    /** The directory polled for XML request files. */
    public String getDirectory();

    public boolean isRunning();

    /**
     * Polls the directory every pollPeriod ms (5000 at start); does nothing without a directory.
     */
    public void start();

    public void stop();

    /**
     * Processes one OSS/J XML request and returns the XML response.
     */
    public String processRequest(String xmlRequest);
}
