package com.sun.cacao.commandstream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * A command run by the command stream shell.
 */
public interface Command {

    /**
     * @param arguments the arguments of the command line (String)
     * @param in what the client sends to the command
     * @param out the command output
     * @param err the command error output
     * @param env the shell environment, kept from one command to the next
     * @return the exit code of the command
     */
    public int execute(List arguments, InputStream in, OutputStream out,
		       OutputStream err, Map env) throws Exception;
}
