package com.netscape.management.nmclf;

/**
 * Stand-in for the management console's look-and-feel constants: the spacings (in pixels) between
 * components that the console's panels lay out with.
 */
public interface SuiConstants {
    int COMPONENT_SPACE = 6;
    int SEPARATED_COMPONENT_SPACE = 12;
    int DIFFERENT_COMPONENT_SPACE = 12;
    int VERT_WINDOW_INSET = 12;
    int HORIZ_WINDOW_INSET = 12;
    int VERT_DIALOG_INSET = 12;
    int HORIZ_DIALOG_INSET = 12;
}
