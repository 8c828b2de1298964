package com.sun.web.admin.cli.commands;

import com.sun.web.admin.exceptions.AdminException;

/**
 * Turns a failure into the text and exit code the user sees. The code comes from the first
 * WadmException in the cause chain, else from an AdminException, else 1. The text is the message
 * given (the subcommand) followed by the messages of the causes.
 */
public class ExceptionParser {
    /**
     * Empty when the message and every cause message are null. With message "list-configs" and a
     * cause "x" wrapping a cause "y", the text is "list-configs: x: y".
     */
    private String _message;
    private int _code = 1;

    public ExceptionParser(String message, Throwable cause) {
        StringBuffer buf = new StringBuffer();
        if (message != null)
            buf.append(message);
        boolean coded = false;
        for (Throwable t = cause; t != null; t = t.getCause()) {
            // Only the first WadmException sets the code. A WadmException further down the chain
            // does not override it.
            if (!coded && t instanceof WadmException) {
                _code = ((WadmException) t).code();
                coded = true;
            }
            String m = t.getMessage();
            // A null message is skipped, and so is any message already contained in the text. A
            // wrapper that repeats its cause's message therefore appears once.
            if (m != null && buf.indexOf(m) < 0) {
                // The separator goes only between parts, so the text never starts with ": ".
                if (buf.length() > 0)
                    buf.append(": ");
                buf.append(m);
            }
        }
        if (!coded)
            _code = AdminException.getTCode(cause, 1);
        _message = buf.toString();
    }

    public String getMessage() { return _message; }

    public int code() { return _code; }

    public void print() {
        ReturnHandler.cerr(_message);
    }
}
