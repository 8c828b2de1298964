package com.netscape.management.client.util;

/**
 * Stand-in for the management console's Help: the console's help viewer is not here, so a
 * request for a topic is written to the debug trace.
 */
public class Help {
    public static void showContextHelp(String product, String topic) {
        Debug.println("help: " + product + "/" + topic);
    }

    public static void showContextHelp(String product, String topic, java.net.URL adminURL) {
        showContextHelp(product, topic);
    }
}
