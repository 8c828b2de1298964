/*
 * parse splits the line into words in one pass, then takes the first word as the command. It cuts
 * that word at its first colon into domain and name, and keeps the remaining words as arguments.
 */
package com.sun.cacao.commandstream.impl.shell;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses "domain:name arg ..." where arguments are separated by blanks and
 * may be put in double quotes; a command without domain is in the "cacao"
 * domain.
 */
public class CommandLineParser {

    private final String line;

    public CommandLineParser(String line) {
	this.line = line;
    }

    public CommandLine parse() {
	List words = new ArrayList();
	StringBuffer word = null;
	boolean quoted = false;
	for (int i = 0; i < line.length(); i++) {
	    char c = line.charAt(i);
	    // A quote only toggles quoting and is dropped, but it also starts a word, so "" yields an
	    // empty argument.
	    if (c == '"') {
		quoted = !quoted;
		if (word == null) {
		    word = new StringBuffer();
		}
	    } else if (!quoted && Character.isWhitespace(c)) {
		if (word != null) {
		    words.add(word.toString());
		    word = null;
		}
	    } else {
		if (word == null) {
		    word = new StringBuffer();
		}
		word.append(c);
	    }
	}
	if (quoted) {
	    throw new IllegalArgumentException("Unbalanced quote in " + line);
	}
	if (word != null) {
	    words.add(word.toString());
	}
	if (words.isEmpty()) {
	    throw new IllegalArgumentException("Empty command line");
	}
	String command = (String) words.remove(0);
	int colon = command.indexOf(':');
	// With no colon, colon is -1 and substring(0) keeps the whole word as name: "exit 3" gives
	// cacao:exit with [3], while "a:b:c" gives domain "a" and name "b:c".
	String domain = colon < 0 ? "cacao" : command.substring(0, colon);
	return new CommandLine(domain, command.substring(colon + 1), words);
    }
}
