// The command parser of the management console toolkit (Viper) that the user-manager commands use.
package com.sun.management.viper.util;

import com.sun.admin.cis.common.CommandLineOption;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses a tool's command line against the options added to it. Flags not added, and words that
 * follow no option, are kept as unmatched for the tool to report; a "--" is skipped.
 */
public class CommandParser {

    private final String name;
    private final String desc;
    private final boolean keepUnmatched;
    private final PrintStream out;
    private final PrintStream err;
    private final Vector options = new Vector();
    private final Vector unmatched = new Vector();

    public CommandParser(String name, String desc, boolean keepUnmatched, PrintStream out, PrintStream err) {
        this.name = name;
        this.desc = desc;
        this.keepUnmatched = keepUnmatched;
        // A null stream falls back to the standard one, so out and err are never null after
        // construction.
        this.out = (out != null) ? out : System.out;
        this.err = (err != null) ? err : System.err;
    }

    public void addOption(CommandLineOption option) {
        options.addElement(option);
    }

    /**
     * Returns false when an option lacks its value, when an unmatched flag is found and unmatched
     * flags are not kept, or when a required option is missing and no priority option (help) was
     * given.
     */
    public boolean parseArgs(String[] args) {
        // Only the unmatched list is reset here; the options are not cleared between calls.
        unmatched.clear();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // "--" is only skipped: words after it are still tried as flags.
            if (arg.equals("--")) {
                continue;
            }
            // The flag is the text after one leading dash, matched exactly, so "-ab" is the single
            // flag "ab", not two.
            CommandLineOption option = arg.startsWith("-") ? find(arg.substring(1)) : null;
            if (option == null) {
                // When unmatched words are not kept, the first one fails the parse without
                // printing anything.
                if (!keepUnmatched) {
                    return false;
                }
                unmatched.addElement(arg);
                continue;
            }
            if (option.takesValue()) {
                // An option that needs a value fails the parse when it comes last. Otherwise the
                // next word is taken as its value, even if it starts with a dash.
                if (i + 1 >= args.length) {
                    return false;
                }
                option.addValue(args[++i]);
            } else {
                option.addValue(null);
            }
        }
        // All options are scanned for a priority one first, so a help flag anywhere on the line
        // skips the required-option check.
        boolean priority = false;
        for (Enumeration e = options.elements(); e.hasMoreElements();) {
            CommandLineOption option = (CommandLineOption) e.nextElement();
            priority |= option.isPriority() && option.wasSet();
        }
        // Only the first missing required option is reported, in the order the options were added.
        for (Enumeration e = options.elements(); e.hasMoreElements() && !priority;) {
            CommandLineOption option = (CommandLineOption) e.nextElement();
            if (!option.isOptional() && !option.wasSet()) {
                err.println(name + ": missing option -" + option.getFlag() + " (" + option.getName() + ")");
                return false;
            }
        }
        return true;
    }

    private CommandLineOption find(String flag) {
        for (Enumeration e = options.elements(); e.hasMoreElements();) {
            CommandLineOption option = (CommandLineOption) e.nextElement();
            if (option.getFlag().equals(flag)) {
                return option;
            }
        }
        return null;
    }

    public String[] getUnmatchedOptions() {
        String[] result = new String[unmatched.size()];
        unmatched.copyInto(result);
        return result;
    }

    /** Prints the tool's name, description and its visible options; null prints to standard out. */
    public void printUsage(PrintStream stream) {
        PrintStream ps = (stream != null) ? stream : out;
        ps.println(name + " -- " + desc);
        for (Enumeration e = options.elements(); e.hasMoreElements();) {
            CommandLineOption option = (CommandLineOption) e.nextElement();
            if (option.isVisible()) {
                ps.println("  -" + option.getFlag() + (option.takesValue() ? " <" + option.getName() + ">" : "")
                        + (option.isOptional() ? "  (optional) " : "  ") + option.getDescription());
            }
        }
    }
}
