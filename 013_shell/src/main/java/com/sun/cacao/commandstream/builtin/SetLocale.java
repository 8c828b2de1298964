package com.sun.cacao.commandstream.builtin;

import com.sun.cacao.commandstream.Command;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * setlocale language[_country]: the locale of the next commands of the
 * shell, kept in its environment under "locale".
 */
public class SetLocale implements Command {

    public int execute(List arguments, InputStream in, OutputStream out,
		       OutputStream err, Map env) throws Exception {
	if (arguments.size() != 1) {
	    throw new IllegalArgumentException("Usage : setlocale <locale>");
	}
	// "fr_CA" gives language "fr", country "CA"; "fr" gives language only. Parts after the second
	// are dropped.
	String[] parts = ((String) arguments.get(0)).split("_");
	env.put("locale", parts.length > 1 ? new Locale(parts[0], parts[1])
	    : new Locale(parts[0]));
	return 0;
    }
}
