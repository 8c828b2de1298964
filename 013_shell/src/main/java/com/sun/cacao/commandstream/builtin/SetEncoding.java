package com.sun.cacao.commandstream.builtin;

import com.sun.cacao.commandstream.Command;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * setencoding charset: the encoding of the text the next commands of the
 * shell write, kept in its environment under "encoding".
 */
public class SetEncoding implements Command {

    public int execute(List arguments, InputStream in, OutputStream out,
		       OutputStream err, Map env) throws Exception {
	if (arguments.size() != 1) {
	    throw new IllegalArgumentException("Usage : setencoding <charset>");
	}
	// Stored as a Charset, not a name. An unknown or illegal name throws here, so the previous
	// encoding stays.
	env.put("encoding", Charset.forName((String) arguments.get(0)));
	return 0;
    }
}
