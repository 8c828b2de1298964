package com.sun.webserver.init;

/**
 * Stand-in for the web server's Java runtime entry point: the admin code asks it whether it runs
 * inside the server process. These programs run outside the server, so there is no server context.
 */
public class J2EERunner {

    public static Object getServerContext() {
        return null;
    }
}
