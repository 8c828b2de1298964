package com.sun.web.admin.cmds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a child process's output or error stream on its own thread so the child never blocks on a
 * full pipe; each line goes to Deploy's log, tagged with the stream's name.
 */
class StreamConsumer extends Thread {
    private InputStream in;
    private String type;
    /**
     * Volatile so that run sees a destroy called from another thread.
     */
    private volatile boolean done = false;

    StreamConsumer(InputStream in, String type) {
        this.in = in;
        this.type = type;
        // A daemon thread, so it never keeps the JVM alive.
        setDaemon(true);
    }

    public void run() {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while (!done && (line = br.readLine()) != null) {
                Deploy.log(4, type + "> " + line);
            }
        } catch (IOException e) {
            // Also reached when destroy closes the stream while readLine is waiting.
            Deploy.log(4, type + " stream closed: " + e.getMessage());
        }
    }

    /**
     * Stops consuming and closes the stream.
     */
    public void destroy() {
        done = true;
        try {
            in.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
