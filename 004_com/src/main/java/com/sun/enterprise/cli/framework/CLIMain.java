/*
 * Turns a raw argument array into a validated, running Command. invokeCommand looks up the
 * descriptor, parses the options into a map keyed by long name, fills in the gaps from the session
 * and the defaults, checks the required options and the operand count, then instantiates the class
 * reflectively. The command's own options take precedence over the same names declared by
 * "connect".
 */
package com.sun.enterprise.cli.framework;

import java.util.HashMap;
import java.util.Vector;

/**
 * Runs one command line: the first word names the command in cli-descriptor.xml, the options
 * ("--name=value", "--name value", "--flag", "--no-flag", "-x value", "-x") and operands that
 * follow are checked against it (with the options of "connect", which every command takes), and its class is made, validated and run. Options not given
 * take the session's value (CommandEnvironment), else their default.
 */
public class CLIMain {

    /**
     * Steps run in a fixed order: parse, fill in, check required, check operands, instantiate,
     * initialize, validate, run; any failure stops before the command is run.
     */
    public static void invokeCommand(String[] args)
        throws CommandException, CommandValidationException {
        if (args == null || args.length == 0)
            throw new CommandValidationException("No command given");
        ValidCommand vc = CLIDescriptorsReader.getInstance().getCommand(args[0]);
        if (vc == null)
            throw new CommandValidationException("Invalid command: " + args[0]);

        HashMap<String, String> options = new HashMap<String, String>();
        Vector operands = new Vector();
        boolean optionsDone = false;
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            // Words after "--", words without a leading dash and a lone "-" are operands, so
            // operands may be mixed in among the options.
            if (optionsDone || !arg.startsWith("-") || arg.equals("-")) {
                operands.add(arg);
                continue;
            }
            if (arg.equals("--")) {
                optionsDone = true;
                continue;
            }
            // Either dash form is looked up by name or short name, so "-l" and "--all" both
            // resolve to the same option.
            String key = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
            String value = null;
            // For example, "--port=8989" gives key "port" and value "8989"; "--port=" gives an
            // empty value.
            int eq = key.indexOf('=');
            if (eq >= 0) {
                value = key.substring(eq + 1);
                key = key.substring(0, eq);
            }
            ValidOption o = option(vc, key);
            // "--no-all" with no option of that name looks up "all"; only a boolean becomes
            // "false", while a non-boolean or "--no-all=x" is rejected.
            if (o == null && key.startsWith("no-") && value == null) {
                o = option(vc, key.substring(3));
                if (o != null && o.getType().equals("boolean"))
                    value = "false";
                else
                    o = null;
            }
            if (o == null)
                throw new CommandValidationException("Invalid option " + arg + " for " + vc.getName());
            // A boolean without "=" means "true"; any other type takes the next word as its value,
            // even one that starts with a dash.
            if (value == null) {
                if (o.getType().equals("boolean"))
                    value = "true";
                else if (i + 1 < args.length)
                    value = args[++i];
                else
                    throw new CommandValidationException("Option " + o.getName() + " needs a value");
            }
            // Stored under the long name, so short and long forms merge, and a repeated option
            // keeps its last value.
            options.put(o.getName(), value);
        }

        CommandEnvironment env = CommandEnvironment.getInstance();
        ValidCommand connect = CLIDescriptorsReader.getInstance().getCommand("connect");
        for (ValidCommand c : new ValidCommand[] { vc, connect }) {
            if (c == null)
                continue;
            for (Object obj : c.getOptions()) {
                ValidOption o = (ValidOption) obj;
                if (options.containsKey(o.getName()))
                    continue;
                // A connect option that the command redeclares is skipped here, because the
                // command's own entry was handled in the first pass.
                if (c != vc && vc.getOption(o.getName()) != null)
                    continue;
                // Session values take precedence over descriptor defaults; an option with neither
                // stays out of the map.
                String value = env.getEnvironment(o.getName());
                if (value == null)
                    value = o.getDefaultValue();
                if (value != null)
                    options.put(o.getName(), value);
            }
        }
        // Runs after the fill-in, so a session value or a default satisfies a required option.
        for (ValidOption o : vc.getRequiredOptions()) {
            if (!options.containsKey(o.getName()))
                throw new CommandValidationException("Option " + o.getName() + " is required for " + vc.getName());
        }
        checkOperands(vc, operands.size());

        Command command;
        try {
            // The class needs a public no-argument constructor; a class that is not a Command
            // fails in the cast and is reported the same way.
            command = (Command) Class.forName(vc.getClassName()).newInstance();
        } catch (Exception e) {
            throw new CommandValidationException("Cannot load " + vc.getClassName() + ": " + e, e);
        }
        // initialize must come before validate, since both validate and runCommand read the maps
        // passed in here.
        command.initialize(vc.getName(), options, operands, vc.getProperties());
        try {
            command.validate();
        } catch (CommandException e) {
            throw e;
        } catch (Exception e) {
            throw new CommandValidationException(e.getMessage(), e);
        }
        command.runCommand();
    }

    /** The command's option of that name, else the common option "connect" declares. */
    private static ValidOption option(ValidCommand vc, String key) throws CommandValidationException {
        ValidOption o = vc.getOption(key);
        if (o == null) {
            ValidCommand connect = CLIDescriptorsReader.getInstance().getCommand("connect");
            if (connect != null)
                o = connect.getOption(key);
        }
        return o;
    }

    /** "*" takes any number of operands, "?" at most one, a number exactly that many. */
    private static void checkOperands(ValidCommand vc, int count) throws CommandValidationException {
        // For example, "2" with three operands fails; an empty or missing count accepts any
        // number.
        String n = vc.getNumberOfOperands();
        boolean ok;
        if (n == null || n.length() == 0 || n.equals("*"))
            ok = true;
        else if (n.equals("?"))
            ok = count <= 1;
        else
            ok = count == Integer.parseInt(n);
        if (!ok)
            throw new CommandValidationException("Wrong number of operands for " + vc.getName());
    }
}
