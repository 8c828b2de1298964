package com.sun.web.admin.beans;

/**
 * One web application of a virtual server: its URI, folder and whether it is enabled.
 */
public class WebAppBean {
    private String uri;
    private String directory;
    private boolean enabled;

    /**
     * Holds the values exactly as given; nothing is checked.
     */
    public WebAppBean(String uri, String directory, boolean enabled) {
        this.uri = uri;
        this.directory = directory;
        this.enabled = enabled;
    }

    public String getURI() {
        return uri;
    }

    public String getDirectory() {
        return directory;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
