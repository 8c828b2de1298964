package com.sun.cacao.commandstream.impl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output or error output of a command: each write is sent as one frame
 * (see CommandStreamUtils). Closing it leaves the connection open.
 */
public class CommandOutputStream extends OutputStream {

    private final OutputStream out;

    private final char frameType;

    private final CommandOutputMutex mutex;

    public CommandOutputStream(OutputStream out, boolean isError,
			       CommandOutputMutex mutex) {
	this.out = out;
	this.frameType = isError ? 'E' : 'O';
	this.mutex = mutex;
    }

    public void write(int b) throws IOException {
	// A single byte becomes a one-byte frame, e.g. "O1:" then the byte.
	write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	// An empty write sends no frame.
	if (len == 0) {
	    return;
	}
	// Header and data under the shared mutex, so a frame of the other stream cannot fall between
	// them.
	synchronized (mutex) {
	    // E.g. 5 bytes of error output give "E5:" then the 5 bytes.
	    out.write((frameType + Integer.toString(len) + ":").getBytes("US-ASCII"));
	    out.write(b, off, len);
	}
    }

    public void flush() throws IOException {
	out.flush();
    }

    public void close() throws IOException {
	flush();
    }
}
