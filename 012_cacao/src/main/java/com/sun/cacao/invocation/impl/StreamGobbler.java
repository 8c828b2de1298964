package com.sun.cacao.invocation.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a process output stream to its end in its own thread, started at
 * construction, so that the process never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {

    private final InputStream in;

    /**
     * Appended to by the reading thread and read by callers on other threads, so both sides lock
     * on this buffer.
     */
    private final StringBuffer result = new StringBuffer();

    public StreamGobbler(InputStream in) {
	this.in = in;
	// Daemon, so a read still blocked on an open pipe never keeps the JVM from exiting.
	setDaemon(true);
	start();
    }

    public void run() {
	try {
	    // Decodes with the platform default charset.
	    Reader reader = new InputStreamReader(in);
	    char[] buf = new char[4096];
	    int n;
	    while ((n = reader.read(buf)) != -1) {
		synchronized (result) {
		    result.append(buf, 0, n);
		}
	    }
	} catch (IOException e) {
	    // the stream is closed: what was read is the result
	}
    }

    /**
     * @return what was read, all of it once the thread is joined
     */
    public String getResult() {
	synchronized (result) {
	    return result.toString();
	}
    }
}
