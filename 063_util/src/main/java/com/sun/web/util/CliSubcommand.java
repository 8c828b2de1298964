package com.sun.web.util;

/**
 * A subcommand of the web application command line tool (WebappCliDriver); each worker class has a
 * public constructor taking the console home folder.
 */
public interface CliSubcommand {
    /** Runs the subcommand on the whole argument list (subcommand name first); the exit status. */
    public int execute(String args[]) throws WebUtilException;

    /** A one-line description for the tool's help. */
    public String getDescription();
}
