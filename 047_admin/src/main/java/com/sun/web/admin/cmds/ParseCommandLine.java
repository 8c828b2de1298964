package com.sun.web.admin.cmds;

import java.util.HashMap;

/**
 * Splits HttpServerAdmin's command line: the first word is the command name, then options. An
 * option ("-x") followed by a word that is not an option takes that word as its value; one followed
 * by another option, or last, is a flag and maps to "".
 */
public class ParseCommandLine {
    private String commandName;
    private HashMap options = new HashMap();

    /**
     * Returns false when there is no command name or a word stands where an option should be.
     */
    public boolean parse(String[] args) {
        if (args == null || args.length == 0) {
            return false;
        }
        commandName = args[0];
        for (int i = 1; i < args.length; i++) {
            String opt = args[i];
            // A stray word ends parsing with false. Options read before it stay in the map.
            if (!opt.startsWith("-")) {
                return false;
            }
            String value = "";
            // A value cannot start with '-'. "list -d /srv -v" gives {-d=/srv, -v=""}.
            if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
                value = args[++i];
            }
            // A repeated option keeps its last value.
            options.put(opt, value);
        }
        return true;
    }

    public String getCommandName() {
        return commandName;
    }

    public HashMap getOptionsMap() {
        return options;
    }
}
