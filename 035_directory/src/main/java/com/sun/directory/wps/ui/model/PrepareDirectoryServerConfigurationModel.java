/*
 * Declares a get and set pair for a boolean prepare-index-now flag.
 */
package com.sun.directory.wps.ui.model;

public interface PrepareDirectoryServerConfigurationModel {
    boolean getPrepareIndexNow();

    void setPrepareIndexNow(boolean value);
}
