package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job importing a file from a URL. */
public class ICImportJobParams extends ICJobParams {
    private String sourceURL;
    private String destinationPath;

    public ICImportJobParams() {
    }

    public ICImportJobParams(String sourceURL, String destinationPath) {
        this.sourceURL = sourceURL;
        this.destinationPath = destinationPath;
    }

    public String getSourceURL() { return sourceURL; }
    public String getDestinationPath() { return destinationPath; }
}
