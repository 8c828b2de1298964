/*
 * Keeps one java.util.logging Logger named "com.sun.sunvts.ui" in a lazily created, synchronized
 * singleton, so every panel gets the same logger.
 */
package com.sun.sunvts.logging;

import java.util.logging.Logger;

/**
 * The console's single logger holder; the panels log through getVtslogger().
 */
public class GUILogger {

    private static GUILogger guilogger = null;
    private final Logger vtslogger = Logger.getLogger("com.sun.sunvts.ui");

    private GUILogger() {
    }

    public static synchronized GUILogger getGuiLogger() {
        if (guilogger == null) {
            guilogger = new GUILogger();
        }
        return guilogger;
    }

    public Logger getVtslogger() {
        return vtslogger;
    }
}
