package com.sun.web.util;

import java.io.File;

/**
 * Folders of the console installation the tools use (under the console home, each with its leading
 * separator) and of a web application.
 */
public class WebUtilConstants {
    /** The console's own files: the resource lists and the checker's tables. */
    public static final String SYSTEM_SUBDIR = File.separator + "private" + File.separator + "sys";
    /** Resources copied into web applications by the import subcommand. */
    public static final String IMPORT_SUBDIR = File.separator + "private" + File.separator + "imports";
    /** Templates of the files the create subcommand writes. */
    public static final String TEMPLATE_SUBDIR = File.separator + "private" + File.separator + "templates";
    /** Where a web application's product name images go, under its folder. */
    public static final String IMAGE_SUBDIR = "images";
}
