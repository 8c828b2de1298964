/*
 * Reads console input on its own thread and passes all interpreter work to the thread running the
 * notifier. Each loop pass queues an event that computes the prompt, waits for it, reads one line
 * into _sbuf, then queues a second event that evaluates the buffer once Interp.commandComplete
 * accepts it, clearing the buffer and setting JaclShell's completeCommand flag; otherwise the
 * buffer is kept and the flag cleared. Results go to the Tcl stdout channel, errors to stderr, and
 * end of input or a read failure exits the JVM.
 */
package tcl.lang;

import com.sun.web.admin.cli.commands.ReturnHandler;
import com.sun.web.admin.cli.commands.WadmResult;
import com.sun.web.admin.cli.shelladapter.EnvHolder;

class WadmConsoleThread extends Thread {

    private Interp _interp;
    private StringBuffer _sbuf;
    private Channel _out, _err;

    /**
     * Used when the prompt variable is unset or evaluating it fails.
     */
    private final String _defPrompt = "wadm> ";

    /**
     * Only the initial capacity; the buffer grows for longer multi-line commands.
     */
    private static final int MAXLEN = 100;

    WadmConsoleThread(Interp interp) {
        _interp = interp;
        _sbuf = new StringBuffer(MAXLEN);
        _out = TclIO.getStdChannel(1);
        _err = TclIO.getStdChannel(2);
    }

    /**
     * Look up a variable in the interpreter (and get its value).
     */
    public String var(String varname) {
        // Any lookup failure, such as an unset variable, gives null, and the result is reset so
        // the lookup error does not stay in the interpreter result.
        try {
            return _interp.getVar(varname, TCL.GLOBAL_ONLY).toString();
        } catch (Exception e) {
        }
        _interp.resetResult();
        return null;
    }

    private String getPrompt() {
        String pvar = (JaclShell.completeCommand()
                ? "tcl_prompt1" : "tcl_prompt2");
        String prompt = var(pvar);
        if (prompt == null) {
            return _defPrompt;
        }

        try {
            // The prompt variable holds a script; its result, not its text, becomes the prompt.
            _interp.eval(prompt, 131072);
            return _interp.getResult().toString();
        } catch (TclException e) {
            debug(e);
        }

        return _defPrompt;
    }

    public synchronized void run() {
        while (true) {
            // The one-element array lets the anonymous event hand the prompt back to this thread.
            final String[] prompt = new String[1];
            TclEvent promptEvent = new TclEvent() {
                public int processEvent(int flags) {
                    prompt[0] = getPrompt();
                    return 1;
                }
            };
            _interp.getNotifier().queueEvent(promptEvent, TCL.QUEUE_TAIL);
            // Blocks until the notifier thread has processed the event, so prompt[0] is filled
            // before the read.
            promptEvent.sync();
            gets(prompt[0]);
            // The snapshot is the whole buffer, so an opened "proc p {} {" line stays pending and
            // is resent with each following line until the closing brace completes it.
            final String command = _sbuf.toString();
            TclEvent event = new TclEvent() {
                public int processEvent(int flags) {
                    if (Interp.commandComplete(command)) {
                        processCommand(command);
                        _sbuf.setLength(0);
                        JaclShell.completeCommand(true);
                    } else {
                        JaclShell.completeCommand(false);
                    }
                    return 1;
                }
            };
            _interp.getNotifier().queueEvent(event, TCL.QUEUE_TAIL);
            // Waiting here makes the buffer and the completeCommand flag settle before the next
            // prompt is computed.
            event.sync();
        }
    }

    public void processCommand(String command) {
        TclObject result, cmd;

        cmd = TclString.newInstance(command);
        try {
            cmd.preserve();
            _interp.eval(cmd, 0);
            result = _interp.getResult();
            cmd.release();
            // Results backed by a WadmObject print through their WadmResult; other non-empty
            // results go to stdout, and an empty result prints nothing.
            if (result.getInternalRep() instanceof WadmObject) {
                try {
                    ((WadmResult) ((WadmObject) result.getInternalRep()).obj()).print();
                } catch (Exception e) {
                    debug(e);
                }
            } else if (result.toString().length() > 0) {
                puts(result.toString());
            }
        } catch (TclException e) {
            int code = e.getCompletionCode();
            switch (code) {
                case TCL.ERROR:
                    err(_interp.getResult().toString());
                    break;
                case TCL.BREAK:
                    err("invoked \"break\" outside of a loop");
                    break;
                case TCL.CONTINUE:
                    err("invoked \"continue\" outside of a loop");
                    break;
                default:
                    err("command returned bad code: " + code);
                    break;
            }
            // The release in the try is skipped when eval throws, so the exception path releases
            // cmd here.
            cmd.release();
        }
    }

    private void gets(String prompt) {
        try {
            String l = null;

            if (EnvHolder.readline()) {
                l = JaclShell.reader().readLine(prompt);
            } else {
                System.out.print(prompt);
                l = JaclShell.stdin.readLine();
            }

            // A null line means end of input and ends the program with status 0; each other line
            // is stored with its newline so multi-line commands keep their line breaks.
            if (l == null) {
                System.exit(0);
            }
            _sbuf.append(l + "\n");
        } catch (Exception e) {
            debug(e);
            System.exit(0);
        }
    }

    private void puts(Channel channel, String s) {
        try {
            channel.write(_interp, s);
            channel.write(_interp, "\n");
            // Flushing after every message makes output appear before the next prompt; write
            // failures are only logged.
            channel.flush(_interp);
            return;
        } catch (Exception e) {
            debug(e);
        }
    }

    private void puts(String s) { puts(_out, s); }
    private void err(String s)  { puts(_err, s); }

    private static void debug(Exception e) { ReturnHandler.debug(e); }
}
