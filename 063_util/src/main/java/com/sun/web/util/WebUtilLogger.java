package com.sun.web.util;

/**
 * Prints the tools' messages: level 0 (errors) on standard error, level 1 (warnings) and 2
 * (information) on standard output.
 */
public class WebUtilLogger {
    private String name;

    public WebUtilLogger(String name) {
        this.name = name;
    }

    /**
     * Any level other than 0 goes to standard output, including levels above 2.
     */
    public void log(String msg, int level) {
        if (level == 0) {
            System.err.println(msg);
        } else {
            System.out.println(msg);
        }
    }
}
