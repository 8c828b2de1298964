/*
 * Static bridge between the Tcl interpreter and the CLI framework's CommandEnvironment. Shell
 * settings such as formats, separators, history and flags live as variables in the ::wadm::
 * namespace and are read through var and boolvar. Command options live as global wadm_ variables,
 * which updateCommandEnv copies into the environment after clearEnv removes old entries.
 * loadCommands reads the command descriptors once and sets connect apart. The mode flags set by
 * initCommand or initFile decide tcl(), which in turn decides whether connection options survive
 * clearEnv.
 */
package com.sun.web.admin.cli.shelladapter;

import com.sun.enterprise.cli.framework.CLIDescriptorsReader;
import com.sun.enterprise.cli.framework.CommandEnvironment;
import com.sun.enterprise.cli.framework.CommandValidationException;
import com.sun.enterprise.cli.framework.LocalStringsManagerFactory;
import com.sun.enterprise.cli.framework.ValidCommand;
import com.sun.enterprise.cli.framework.ValidOption;
import com.sun.web.admin.cli.commands.ReturnHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclList;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class EnvHolder {

    /**
     * Command name to descriptor, without connect; null until loadCommands succeeds.
     */
    private static HashMap<String, ValidCommand> _commands = null;
    /**
     * Names of the connect command's options, each prefixed with "--".
     */
    private static ArrayList<String> _commonopt = null;
    private static ValidCommand _connectcmd = null;

    private static Interp _interp = null;

    /**
     * Global Tcl variables and process environment variables with this prefix carry command
     * options.
     */
    public static final String PREFIX = "wadm_";
    public static final String WOPT_PREFIX = "::wadm::";
    /**
     * Environment variables ending in this suffix are not copied into Tcl by updateJaclEnv.
     */
    public static final String PASS_SUFFIX = "_password";
    public static final String HISTORY = ".wadm_history";

    private static boolean _command = false;
    private static boolean _file = false;
    private static boolean _loaded = false;

    public static Interp interp(Interp interp) {
        _interp = interp;
        return _interp;
    }
    /**
     * Lazily creates an interpreter when none was set and declares the wadm namespace so ::wadm::
     * variables can be stored; a failing eval is only logged.
     */
    public static  Interp interp() {
        if (_interp == null) {
            _interp = new tcl.lang.WadmInterp();
            try {
                _interp.eval("namespace eval wadm {}");
            } catch (tcl.lang.TclException te) {
                debug(te);
            }
        }
        return _interp;
    }

    /**
     * The default "%-15s" left-justifies each cell to 15 characters, so "port" is followed by 11
     * spaces.
     */
    public static String fieldFormat() {
        String thingy = var("field_format");
        if (thingy != null)
            return thingy;
        else
            return "%-15s";
    }

    public static String propertySeparator() {
        String thingy = var("property_separator");
        if (thingy != null)
            return thingy;
        else
            return "=";
    }

    public static String fieldSeparator() {
        String thingy = var("field_separator");
        if (thingy != null)
            return thingy;
        else
            return " ";
    }

    public static boolean savehist() {
        return boolvar("savehist");
    }

    public static boolean tokenize() {
        return boolvar("tokenize");
    }

    public static boolean readline() {
        return boolvar("readline");
    }

    public static String histfile() {
        return var("histfile");
    }

    public static HashMap<String, ValidCommand>  commands() { return _commands; }
    public static ArrayList<String> commonopt()  { return _commonopt;   }
    public static ValidCommand  connectcommand() { return _connectcmd;  }

    /**
     * Rebuilds the option environment from scratch: it lists global variables matching wadm_* and
     * copies each value, so wadm_password_file becomes the key password-file. The result is reset
     * so the variable list does not remain as the interpreter's result.
     */
    public static void updateCommandEnv() {
        try {
            clearEnv();

            Interp interp = EnvHolder.interp();

            interp.eval("info vars wadm_*");

            TclObject[] array = TclList.getElements(interp, interp.getResult());
            for (TclObject o: array) {
                EnvHolder.setEnv(o.toString(),  EnvHolder.interp().getVar(o.toString(), 0).toString());
            }
            interp.resetResult();
        } catch(Exception e) {
            EnvHolder.debug(e);
        }

    }

    /**
     * Compared exactly and case-sensitively, so "False" or "NO" count as true.
     */
    private static final String[] NO_VAL = new String[] {
        "false",
        "0",
        "{}",
        "off",
        "no"
    };

    /**
     * An unset variable is false; any value not listed in NO_VAL, such as "1" or "yes", is true.
     */
    public static boolean boolvar(String var) {

        String val = var(var);
        if (val == null)
            return false;

        for (String s: NO_VAL) {
            if (val.equals(s))
                return false;
        }

        return true;

    }

    public static String errorInfo() {
        return tclvar("errorInfo", 1);
    }

    /**
     * Any failure, such as an unset variable, yields null; the interpreter result is reset either
     * way.
     */
    public static String tclvar(String variable, int flags) {
        try {
            return EnvHolder.interp().getVar(variable, flags).toString();
        } catch (Exception e) {
            return null;
        } finally {
            EnvHolder.interp().resetResult();
        }
    }

    /**
     * For example, var("field_format") reads ::wadm::field_format.
     */
    public static String var(String var) {
        return tclvar(WOPT_PREFIX + var, 2);
    }

    /**
     * Dashes become underscores, so opt("password-file") reads wadm_password_file.
     */
    public static String opt(String o) {
        return tclvar(PREFIX + o.replace("-", "_"), 1);
    }

    /**
     * Unlike the getter, this never creates an interpreter: with none set, the value is dropped
     * and null is returned.
     */
    public static String tclvar(String variable, String value, int flags) {
        if (_interp == null)
            return null;

        try {
            return EnvHolder.interp().setVar(variable, TclString.newInstance(value), flags).toString();
        } catch (Exception e) {
            return null;
        } finally {
            EnvHolder.interp().resetResult();
        }
    }

    public static String var(String var, String value) {
        return tclvar(WOPT_PREFIX + var, value, 2);
    }

    public static String opt(String opt, String value) {
        return tclvar(PREFIX + opt.replace("-", "_"), value, 1);
    }

    /**
     * Copies each process environment variable starting with wadm_ into a global Tcl variable of
     * the same name, skipping names ending in _password.
     */
    public static void updateJaclEnv() {
        try {
            Map<String,String> map = System.getenv();
            for (String s: map.keySet()) {
                if (s.startsWith(EnvHolder.PREFIX) && !s.endsWith(EnvHolder.PASS_SUFFIX)) {
                    EnvHolder.tclvar(s, System.getenv(s), 1);
                }
            }
        } catch (Exception e) {
            EnvHolder.debug("Unable to read System env");
        }
    }

    public static boolean inFile() {
        return _file;
    }

    public static boolean inCommand() {
        return _command;
    }

    /**
     * Shell or script mode is whatever is not pure command mode.
     */
    public static boolean tcl() {
        return !command();
    }
    /**
     * Command mode is set explicitly, or applies in file mode when ::wadm::command holds a true
     * value.
     */
    public static boolean command() {
        if (_command)
            return true;
        if (_file && boolvar("command"))
            return true;
        return false;
    }

    public static void initCommand()  {
        _command = true;
    }
    /**
     * The settings go through the setter tclvar, so they are silently dropped unless an
     * interpreter already exists.
     */
    public static void initShell()   {
        tclvar("tcl_prompt1", "return {wadm> }", 1);
        tclvar("tcl_prompt2", "return {>\t}", 1);

        var("savehist", "false");
        var("histfile", System.getProperty("user.home") + File.separator + HISTORY);
        var("readline", "true");
    }

    /**
     * Marks file mode; as with initShell, the two variables are stored only when an interpreter
     * already exists.
     */
    public static void initFile() {
        var("prompt", "false");
        var("file", "true");
        _file = true;
    }


    /**
     * Environment keys that clearEnv keeps between commands in shell mode, so a connection
     * persists across commands.
     */
    private static final String[] CONN_OPT = new String[] {
        "user",
        "password-file",
        "port",
        "host",
        "ssl"
    };

    /**
     * Keys are copied into a separate list first, so entries can be removed without changing the
     * map during iteration.
     */
    public static void clearEnv()  {

        CommandEnvironment ce = CommandEnvironment.getInstance();
        HashMap environment = ce.getEnvironments();

        ArrayList keys = new ArrayList();
        Iterator i = environment.keySet().iterator();
        while(i.hasNext())
            keys.add(i.next().toString());

        // if we are in shell mode keep connect options
        if (tcl()) {

            for (String c: CONN_OPT)
                keys.remove(c);

        }

        for (String key: (ArrayList<String>)keys)
            ce.removeEnvironment(key);
    }

    /**
     * The prefix is stripped, the rest lowercased and '_' turned into '-', so wadm_Password_File
     * sets password-file; names without the prefix are ignored.
     */
    public static void setEnv(String name, String value) {
        CommandEnvironment ce = CommandEnvironment.getInstance();

        if (name.startsWith(EnvHolder.PREFIX))
            ce.setEnvironment(name.substring(EnvHolder.PREFIX.length()).toLowerCase().replace('_', '-'), value);
    }

    public static void unSetEnv(String name) {

        CommandEnvironment ce = CommandEnvironment.getInstance();

        if (name.startsWith(EnvHolder.PREFIX))
            ce.removeEnvironment(name.substring(EnvHolder.PREFIX.length()).toLowerCase().replace('_', '-'));

    }

    /**
     * _loaded is set before reading, so later calls return at once even if this first read failed.
     */
    public static  void loadCommands() {
        if (_loaded)
            return;
        _loaded = true;

        try {
            CLIDescriptorsReader reader = CLIDescriptorsReader.getInstance();
            reader.setSerializeDescriptorsProperty(2);
            Iterator commIter = reader.getCommandsList().getCommands();

            _commands = new HashMap<String, ValidCommand>();

            while (commIter.hasNext())  {
                ValidCommand command = (ValidCommand)commIter.next();
                _commands.put(command.getName(), command);
            }

            _commonopt = new ArrayList<String>();
            // Removing connect from the map means AdminExtension does not register it as a shell
            // command.
            _connectcmd = _commands.remove("connect");
            for (Object o: _connectcmd.getOptions()) {
                _commonopt.add("--" + ((ValidOption)o).getName());
            }

        } catch (com.sun.enterprise.cli.framework.CommandValidationException cve) {
            EnvHolder.debug(cve);
        }
    }
    private static void debug(Exception e) {
        ReturnHandler.debug(e);
    }
    private static void debug(String s) {
        ReturnHandler.debug(s);
    }

    /**
     * Same lookup as in WadmResult; a missing key yields "Key not found".
     */
    public static String message(String key, Object[] values) {
        String localized = null;
        try {
            localized = LocalStringsManagerFactory.getCommandLocalStringsManager().getString(key, values);
        } catch (CommandValidationException e) {
            localized = "Key not found";
        }
        return localized;
    }

}
