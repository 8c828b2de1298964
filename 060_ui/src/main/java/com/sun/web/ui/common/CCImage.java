/*
 * Image paths used by the components, under the web application's /com_sun_web_ui/images folder.
 */
package com.sun.web.ui.common;

public class CCImage {
    /**
     * The path is relative to the web application's root and ends in a slash, so each constant is
     * plain concatenation; for example, DOT is "/com_sun_web_ui/images/other/dot.gif". All of
     * these are compile-time constants inlined into the classes that use them, so changing a value
     * requires recompiling those classes.
     */
    public static final String IMAGE_DIR = "/com_sun_web_ui/images/";
    public static final String DOT = IMAGE_DIR + "other/dot.gif";
    public static final String HREF_LINK = IMAGE_DIR + "other/href_link.gif";
    /**
     * The alert images come in one size, "small", one for each of info, error and warning.
     */
    public static final String ALERT_INFO_SMALL = IMAGE_DIR + "alerts/info_small.gif";
    public static final String ALERT_ERROR_SMALL = IMAGE_DIR + "alerts/error_small.gif";
    public static final String ALERT_WARNING_SMALL = IMAGE_DIR + "alerts/warning_small.gif";
    public static final String COLOR_MEDIUM_GREY1 = IMAGE_DIR + "colors/medium_grey1.gif";
    public static final String TAB_DIVIDER = IMAGE_DIR + "tabs/divider.gif";
    /**
     * These two files differ only in "action_" versus "actions_", so check the constant when
     * swapping them.
     */
    public static final String TABLE_ACTION_SEPARATOR = IMAGE_DIR + "table/action_separator.gif";
    public static final String TABLE_ACTIONS_SEPARATOR = IMAGE_DIR + "table/actions_separator.gif";
    public static final String TREE_BLANK = IMAGE_DIR + "tree/blank.gif";
    public static final String TREE_DOCUMENT = IMAGE_DIR + "tree/document.gif";
    public static final String TREE_FOLDER = IMAGE_DIR + "tree/folder.gif";
    /**
     * The folder images with an alarm state follow the pattern tree/folder_<state>.gif, with the
     * states critical, down, major and minor.
     */
    public static final String TREE_FOLDER_ALARM_CRITICAL = IMAGE_DIR + "tree/folder_critical.gif";
    public static final String TREE_FOLDER_ALARM_DOWN = IMAGE_DIR + "tree/folder_down.gif";
    public static final String TREE_FOLDER_ALARM_MAJOR = IMAGE_DIR + "tree/folder_major.gif";
    public static final String TREE_FOLDER_ALARM_MINOR = IMAGE_DIR + "tree/folder_minor.gif";
    /**
     * The handle images are named by direction (down or right) and position (last, middle, top).
     * The top variants also have a "nosibling" form.
     */
    public static final String TREE_HANDLE_DOWN_LAST = IMAGE_DIR + "tree/handle_down_last.gif";
    public static final String TREE_HANDLE_DOWN_MIDDLE = IMAGE_DIR + "tree/handle_down_middle.gif";
    public static final String TREE_HANDLE_DOWN_TOP = IMAGE_DIR + "tree/handle_down_top.gif";
    public static final String TREE_HANDLE_DOWN_TOP_NOSIBLING = IMAGE_DIR + "tree/handle_down_top_nosibling.gif";
    public static final String TREE_HANDLE_RIGHT_LAST = IMAGE_DIR + "tree/handle_right_last.gif";
    public static final String TREE_HANDLE_RIGHT_MIDDLE = IMAGE_DIR + "tree/handle_right_middle.gif";
    public static final String TREE_HANDLE_RIGHT_TOP = IMAGE_DIR + "tree/handle_right_top.gif";
    public static final String TREE_HANDLE_RIGHT_TOP_NOSIBLING = IMAGE_DIR + "tree/handle_right_top_nosibling.gif";
    /**
     * The file names drop the constants' "_NODE" suffix, so line_first.gif belongs to
     * TREE_LINE_FIRST_NODE.
     */
    public static final String TREE_LINE_FIRST_NODE = IMAGE_DIR + "tree/line_first.gif";
    public static final String TREE_LINE_LAST_NODE = IMAGE_DIR + "tree/line_last.gif";
    public static final String TREE_LINE_MIDDLE_NODE = IMAGE_DIR + "tree/line_middle.gif";
    public static final String TREE_LINE_VERTICAL = IMAGE_DIR + "tree/line_vertical.gif";
}
