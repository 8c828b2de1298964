package com.sun.cacao.commandstream.builtin;

import com.sun.cacao.commandstream.Command;
import com.sun.cacao.commandstream.impl.shell.ExitException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * exit [code]: ends the shell with the exit code, 0 by default.
 */
public class Exit implements Command {

    public int execute(List arguments, InputStream in, OutputStream out,
		       OutputStream err, Map env) throws Exception {
	// Thrown, not returned, so the shell ends at once. A non-numeric argument throws
	// NumberFormatException instead; arguments after the first are ignored.
	throw new ExitException(arguments.isEmpty() ? 0
	    : Integer.parseInt((String) arguments.get(0)));
    }
}
