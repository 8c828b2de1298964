package com.sun.web.search.admin;

/**
 * Parses the search administration command line with the command parsers.
 */
class CommandLineParser {

    /**
     * Returns the options, or null (after printing why) when no parser takes the arguments.
     */
    static Options parse(String[] args) {
        // No arguments give null without printing anything.
        if (args.length == 0) {
            return null;
        }
        try {
            return new StandardParser().parse(args);
        } catch (Exception e) {
            // Only the message is printed. Any parser failure ends as null.
            System.err.println(e.getMessage());
            return null;
        }
    }
}
