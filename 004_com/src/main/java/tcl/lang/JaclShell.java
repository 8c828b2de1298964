/*
 * Runs a Tcl interpreter taken from EnvHolder either as an interactive console or as a script
 * runner. invoke builds the shell from the command-line arguments, createInterp publishes argv0,
 * argv, argc and tcl_interactive as globals, and its return value chooses useShell or useFile.
 * useShell routes input through a jline ConsoleReader with command and option completion and
 * optional saved history, or through a plain stdin reader, then starts a console thread and
 * services the interpreter's notifier on the calling thread. useFile evaluates the script and
 * exits with a status code. The static reader, stdin and completeCommand flag are shared with the
 * console thread.
 */
package tcl.lang;

import com.sun.web.admin.cli.commands.ReturnHandler;
import com.sun.web.admin.cli.shelladapter.EnvHolder;
import com.sun.web.admin.cli.shelladapter.completors.CommandCompletor;
import com.sun.web.admin.cli.shelladapter.completors.OptionCompletor;
import com.sun.web.admin.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import jline.ArgumentCompletor;
import jline.ConsoleReader;
import jline.History;

/*
 * Shell class, implements a simple tty shell for Tcl.
 */
public class JaclShell {

    private String _fileName = null;
    private String _args[] = null;
    private boolean _interactive = false;
    private Interp _interp = null;
    static BufferedReader stdin = null;
    /**
     * Set by the console thread: true once the buffered input forms a complete command, false
     * while a command still needs more lines, which makes the next prompt come from tcl_prompt2
     * instead of tcl_prompt1.
     */
    private static boolean _completeCommand = true;

    public static boolean completeCommand() { return _completeCommand; }
    public static boolean completeCommand(boolean set) {
        _completeCommand = set;
        return _completeCommand;
    }

    public JaclShell(String args[]) {
        _interp = EnvHolder.interp();

        // parse command line arguments

        if (args.length > 0) {
            // With arguments, the first is the script path and the rest become the script's
            // arguments, e.g. {"a.tcl", "x", "y"} gives _fileName "a.tcl" and _args {"x", "y"};
            // with none the shell is interactive and _args is the empty array, so argc becomes 0.
            _fileName = args[0];

            _args = new String[args.length - 1];
            System.arraycopy(args, 1, _args, 0, _args.length);
        } else {
            _interactive = true;
            _args = args;
        }
    }

    // Initializes the interp: defines argv, argc globals and tcl_interactive
    // Return true if tcl_interactive is true

    private boolean createInterp() {
        TclObject argv;

        argv = TclList.newInstance();
        // The preserve keeps the list alive while it is filled and stored; the release in finally
        // balances it whether or not setting the variables fails.
        argv.preserve();
        
        try {
            // Set up argv0 - argvN and tcl_interactive

            if (_interactive) {
                _interp.setVar("argv0", "tcl.lang.Shell", TCL.GLOBAL_ONLY);
                _interp.setVar("tcl_interactive", "1", TCL.GLOBAL_ONLY);
            } else {
                _interp.setVar("argv0", _fileName, TCL.GLOBAL_ONLY);
                _interp.setVar("tcl_interactive", "0", TCL.GLOBAL_ONLY);
            }

            // Set up the "argv" and "argc" variables that contain the
            // remaining command line args after the script file name.

            for (String arg : _args) {
                TclList.append(_interp, argv,
                        TclString.newInstance(arg));
            }
            _interp.setVar("argv", argv, TCL.GLOBAL_ONLY);
            _interp.setVar("argc", Integer.toString(_args.length),
                    TCL.GLOBAL_ONLY);

        } catch (TclException e) {
            // Failing to set these globals is treated as unexpected and turned into an unchecked
            // TclRuntimeError.
            throw new TclRuntimeError("unexpected TclException: " + e);
        } finally {
            argv.release();
        }
        return _interactive;
    }

    // Sets up line reading (with completion and history when readline is
    // enabled) and runs the event loop for the interactive shell.

    private void useShell() {
        if (EnvHolder.readline()) {
            // Registering JlineChannel makes Tcl's stdin read through the shared jline reader, so
            // script reads get the same editing and history.
            TclIO.registerChannel(EnvHolder.interp(), new JlineChannel());
            try {
                List completors = new LinkedList();
                completors.add(new CommandCompletor(fetchCommands()));
                completors.add(new OptionCompletor());
                // ArgumentCompletor applies the listed completors by argument position: command
                // names for the first word, options after it.
                reader().addCompletor(new ArgumentCompletor(completors));
                if (EnvHolder.savehist()) {
                    reader().setHistory(new History(new File(EnvHolder.histfile())));
                }
            } catch (IOException e) {
                // A failure here, such as an unreadable history file, is only logged; the shell
                // still starts, without history.
                debug(e);
            }
        } else {
            // The console thread reads from this shared reader, so it has to be assigned before
            // that thread starts.
            stdin = new BufferedReader(new InputStreamReader(System.in));
        }

        // This thread handles reading stdin
        WadmConsoleThread consoleThread = new WadmConsoleThread(_interp);
        // As a daemon the console thread does not by itself keep the JVM running.
        consoleThread.setDaemon(true);
        consoleThread.start();

        Notifier notifier = _interp.getNotifier();
        try {
            // Only this thread runs interpreter events; the console thread queues prompt and
            // command events and waits for them, so all evaluation happens here. The loop has no
            // normal exit, so dispose in finally runs only if doOneEvent throws.
            while (true) {
                notifier.doOneEvent(TCL.ALL_EVENTS);
            }
        } finally {
            _interp.dispose();
        }
    }

    private void useFile() {
        // We are running in non interactive mode.
        int result = 0;

        // Evaluate the file.
        try {
            evalFile(_interp, _fileName);
        } catch (TclException e) {
            // Exit status: an error prints the message and then errorInfo, skipping the message
            // when errorInfo already begins with it, and gives 1; a return gives the code from
            // updateReturnInfo, with any code other than OK reported and mapped to 2; any other
            // code gives 2; success leaves 0.
            int code = e.getCompletionCode();
            switch (code) {
                case TCL.ERROR: {
                    String msg = _interp.getResult().toString();
                    String errInfo = EnvHolder.errorInfo();
                    if (!errInfo.startsWith(msg)) {
                        /*
                         * The error object is not a legal error message. Go
                         * ahead and output it.
                         */
                        System.err.println(msg);
                    }
                    System.err.println(errInfo);
                    result = 1;
                }
                break;
                case TCL.RETURN: {
                    result = _interp.updateReturnInfo();
                    if (result != TCL.OK) {
                        System.err.println("command returned bad code: " +
                                result);
                        result = 2;
                    }
                }
                break;
                default: {
                    System.err.println("command returned bad code: " +
                            code);
                    result = 2;
                }
                break;
            }
		}

		_interp.dispose();

        System.exit(result);
    }

    /*
     * Wadm: same as interp.evalFile, with the addition that we 
     * now pass the filename to the interp
     */

    public static void evalFile(Interp interp, String filename) throws TclException {
        // readFile gives null on any read failure, which is reported as a Tcl error naming the
        // file.
        String s = readFile(filename);
        if (s == null) {
            throw new TclException(interp, "couldn't read file \"" +
                filename + "\"");
        }

        /* The following code simulates the action of Interp.evalFile() */
        String oldScriptFile = interp.scriptFile;
        // scriptFile points at this file only during evaluation and is restored in finally even on
        // error, so nested evalFile calls restore the outer file name.
        interp.scriptFile = filename;
        try {
            interp.eval(s);
        } catch (TclException tex) {
            if (tex.getCompletionCode() == TCL.ERROR) {
                // Only errors get the file name and interp.errorLine appended to the error info
                // before the exception is rethrown.
                interp.addErrorInfo("\n    (file \"" + 
                    filename +"\" line "+
                    interp.errorLine +")");
            }
            throw tex;
        } finally {
            interp.scriptFile = oldScriptFile;
        }
    }

    static String readFile(String filename) {
        String content = null;
        try {
            FileInputStream inStream = new FileInputStream(filename);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            Util.readFromStream(inStream, outStream);
            // The bytes are decoded with the platform's default charset.
            content = outStream.toString();

            // close stream
            inStream.close();
        } catch (IOException ioex) {
        }

        return content;
    }

    public static void invoke(String args[]) {
        JaclShell shell = new JaclShell(args);
        if (shell.createInterp()) {
            shell.useShell();
        } else {
            shell.useFile();
        }
    }


    private static ConsoleReader _reader = null;

    /**
     * Lazily creates one ConsoleReader shared by completion setup, JlineChannel and the console
     * thread. If construction fails the error is logged and null is returned, and the next call
     * tries again.
     */
    public static ConsoleReader reader() {
        if (_reader == null) {
            try {
                System.setProperty("jline.keybindings", "");
                _reader = new ConsoleReader();
            } catch (Exception e) {
                debug(e);
            }
        }
        return _reader;
    }

    private static String[] fetchCommands() {
        // Completion candidates are the keys of the command map held by EnvHolder.
        return EnvHolder.commands().keySet().toArray(new String[0]);
    }

    /**
     * Can't read in the script, need to get it from the classpath
     * so eval it as a URL.
     *
     */
    public static void loadWadm() {
        try {
            // The startup script is looked up on the classpath and evaluated by URL; a missing
            // resource is reported on stdout rather than thrown, a TclException becomes a
            // TclRuntimeError, and other failures are only logged.
            URL url = JaclShell.class.getClassLoader().getResource(
                "com/sun/web/admin/cli/shelladapter/tclshrc.tcl");
            if (url != null) {
                EnvHolder.interp().evalURL((URL) null, url.toString());
            } else {
                System.out.println("Could not find tclshrc file");
            }
        } catch (TclException te) {
            throw new TclRuntimeError("unexpected TclException: " + te);
        } catch (Exception e) {
            debug(e);
        }
    }

    private static void debug(Exception e) { ReturnHandler.debug(e); }
}
