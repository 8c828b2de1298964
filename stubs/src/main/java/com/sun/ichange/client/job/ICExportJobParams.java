package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job exporting a file to a URL. */
public class ICExportJobParams extends ICJobParams {
    private String sourcePath;
    private String destinationURL;

    public ICExportJobParams() {
    }

    public ICExportJobParams(String sourcePath, String destinationURL) {
        this.sourcePath = sourcePath;
        this.destinationURL = destinationURL;
    }

    public String getSourcePath() { return sourcePath; }
    public String getDestinationURL() { return destinationURL; }
}
