/*
 * Implements the builtin by throwing LastException on every call, so execute never returns an exit
 * code and ignores its arguments, streams and environment.
 */
package com.sun.cacao.commandstream.builtin;

import com.sun.cacao.commandstream.Command;
import com.sun.cacao.commandstream.impl.shell.LastException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * last: the shell ends after the next command.
 */
public class LastCommand implements Command {

    public int execute(List arguments, InputStream in, OutputStream out,
		       OutputStream err, Map env) throws Exception {
	throw new LastException();
    }
}
