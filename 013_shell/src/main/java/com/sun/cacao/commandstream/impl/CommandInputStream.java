package com.sun.cacao.commandstream.impl;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * What the client sends on the connection, read by the shell and the
 * command it runs. Closing it leaves the connection open.
 */
public class CommandInputStream extends FilterInputStream {

    public CommandInputStream(InputStream in) {
	super(in);
    }

    /**
     * Does nothing, so a command closing its input cannot close the connection the next commands
     * read.
     */
    public void close() {
    }
}
