/*
 * Holds the parser's result in final fields, the argument list by reference as given. toString
 * joins domain and name with ":" and appends the list in its own form, e.g. "cacao:setlocale
 * [fr_FR]".
 */
package com.sun.cacao.commandstream.impl.shell;

import java.util.List;

/**
 * A parsed command line: domain:name and its arguments.
 */
public class CommandLine {

    private final String domain;

    private final String name;

    private final List arguments;

    public CommandLine(String domain, String name, List arguments) {
	this.domain = domain;
	this.name = name;
	this.arguments = arguments;
    }

    public String getDomain() {
	return domain;
    }

    public String getName() {
	return name;
    }

    public List getArguments() {
	return arguments;
    }

    public String toString() {
	return domain + ":" + name + " " + arguments;
    }
}
