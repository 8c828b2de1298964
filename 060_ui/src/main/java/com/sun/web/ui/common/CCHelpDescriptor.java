/*
 * An application's help settings as registered with the console: where its help files lie, its version file and
 * the help window's width.
 */
package com.sun.web.ui.common;

/**
 * Values are held as registered; nothing here checks them or gives defaults.
 */
public class CCHelpDescriptor {
    private final String pathPrefix;
    private final String versionFileName;
    private final String width;

    public CCHelpDescriptor(String pathPrefix, String versionFileName, String width) {
        this.pathPrefix = pathPrefix;
        this.versionFileName = versionFileName;
        this.width = width;
    }

    public String getPathPrefix() { return pathPrefix; }
    public String getVersionFileName() { return versionFileName; }
    public String getWidth() { return width; }
}
