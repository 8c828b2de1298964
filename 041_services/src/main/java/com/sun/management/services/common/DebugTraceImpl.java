package com.sun.management.services.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation class for tracing operations.
 */
public final class DebugTraceImpl implements DebugTrace {

    private final static int TRACE_OFF    = 0;
    private final static String TRACE_HEADER = "Debug trace enabled ";

    private String trace_file;
    private int trace_level = TRACE_OFF;
    private long trace_maxsize;
    private int trace_maxfiles;
    private int trace_stacksize;
    private boolean trace_time = false;
    private boolean trace_method = false;
    private boolean trace_package = false;
    private boolean trace_thread = false;
    private long trace_size;

    private FileOutputStream trace_fo = null;
    private OutputStreamWriter trace_ow = null;
    private BufferedWriter trace_bw = null;
    private PrintWriter trace_pw = null;

    public DebugTraceImpl(String filename, int level, String options,
            int maxsize, int maxfiles, int stacksize) {
        trace_level = level;
        trace_file = filename;
        if (options != null) {
            // 'm' or 'M' enables class and method prefixes, and 'M' also keeps the package name.
            // 't' adds the time and 'p' adds the thread name.
            trace_method = (options.indexOf('m') >= 0 |
                options.indexOf('M') >= 0);
            trace_package = (options.indexOf('M') >= 0);
            trace_time = (options.indexOf('t') >= 0);
            trace_thread =  (options.indexOf('p') >= 0);
        }
        // The size is given in megabytes. For example, 5 gives 5 * 1048576 = 5242880 bytes.
        trace_maxsize = (maxsize * (1024 * 1024)); // convert megabytes to bytes
        trace_maxfiles = maxfiles;
        trace_stacksize = stacksize;
    }

    /**
     * Enable the trace once the object is constructed.
     */
    public synchronized void enableTrace(int level) {
        trace_level = level;
        if (trace_level > 0) {
            openTrace();
        } else {
            closeTrace();
        }
    }

    /**
     * Fully disable the trace.
     */
    public synchronized void disableTrace() {
        closeTrace();
        trace_level = TRACE_OFF;
    }

    /**
     * Get the trace level.
     * @return level of the information to be traced.
     */
    public int getLevel() {
        return trace_level;
    }

    /**
     * This method is called by all of the inline trace methods. The specified
     * object and message is written to the trace file.
     * @param level the trace level specified for the object being traced.
     * @param msg the message.
     * @param className The name of the class.
     * @param methodName The name of the method.
     * @param th The throwable object to trace.
     */
    public void trace(int level, String msg, String className,
        String methodName, Throwable th) {
        // A message is written when its level is at most the current trace level.
        if (trace_level >= level) {
            writeTrace(msg, className, methodName);
            if (th != null) {
                writeStackTrace(th);
            }
        }
    }

    /**
     * Open the trace file as a print writer.
     */
    public synchronized void openTrace() {
        // check if trace is already enabled
        if (trace_pw != null) {
            // Calling this while the file is already open is a no-op, so no second header is
            // written.
            return;
        }
        File curr_file = new File(trace_file);
        if (curr_file.exists()) {
            // An existing file is appended to, so its current length counts toward the rollover
            // limit.
            trace_size = curr_file.length();
        } else {
            try {
                curr_file.createNewFile();
            } catch (Exception ex) {
                trace_level = TRACE_OFF;
            }
            trace_size = 0L;
        }

        if (trace_level > TRACE_OFF) {
            try {
                trace_fo = new FileOutputStream(trace_file, true);
                trace_ow = new OutputStreamWriter(trace_fo, "UTF-8");
                trace_bw = new BufferedWriter(trace_ow);
                // Autoflush is on, so each println is flushed to the file immediately.
                trace_pw = new PrintWriter(trace_bw, true);
            } catch (Exception ex) {
                trace_level = TRACE_OFF;
            }

            // always write a trace header
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
            writeTrace(TRACE_HEADER + sdf.format(new Date()));
        }
    }

    /**
     * Close the trace file.
     */
    public synchronized void closeTrace() {
        // Writers are closed from the outermost inwards, and each is nulled so that openTrace can
        // reopen later.
        if (trace_pw != null) {
            try {
                trace_pw.close();
            } catch (Exception ex) {}
            trace_pw = null;
        }
        if (trace_bw != null) {
            try {
                trace_bw.close();
            } catch (Exception ex) {}
            trace_bw = null;
        }
        if (trace_ow != null) {
            try {
                trace_ow.close();
            } catch (Exception ex) {}
            trace_ow = null;
        }
        if (trace_fo != null) {
            try {
                trace_fo.close();
            } catch (Exception ex) {}
            trace_fo = null;
        }
    }

    /**
     * Write the exception message, the message of its cause and up to
     * trace_stacksize elements of its stack trace.
     * @param th
     */
    private void writeStackTrace(Throwable th) {
        // Create trace entry for exception and retain class name
        String cn = th.getClass().getName();
        String msg = "Exception " + cn + ":  " + th.getMessage();
        writeTrace(msg);

        // Only the direct cause is traced
        Throwable rx = th.getCause();
        // Only the message of the direct cause is written, not its class or its stack.
        if (rx != null) {
            msg = "---Root cause: " + rx.getMessage();
            writeTrace(msg);
        }

        // A stack size below 1 suppresses the frames, but the exception and cause lines are still
        // written.
        if (trace_stacksize < 1) {
            return;
        }

        StackTraceElement[] elems = th.getStackTrace();
        int j = elems.length;
        if (j > trace_stacksize) {
            j = trace_stacksize;
        }
        for (int i = 0; i < j; i++) {
            writeTrace("    " + elems[i].toString());
        }
    }

    /**
     * All emitted trace entries are prefixed with information relating to the
     * time, thread name, and origin of the message. This routine ensures
     * that each part is added only if enabled by the trace options.
     * @param msg message
     * @param className
     * @param methodName
     */
    private void writeTrace(String msg, String className, String methodName) {
        String trace_msg = "";
        if (trace_time) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            trace_msg = sdf.format(new Date()) + " | ";
        }
        if (trace_thread) {
            Thread th = Thread.currentThread();
            trace_msg = trace_msg + th.getName() + " | ";
        }
        if (trace_method  && className != null) {
            // If the package name is to be displayed, the full class name
            // is used. Otherwise, we locate the last '.' in the class name,
            // and use all text after that position.
            if (!trace_package) {
                // remove the package name from the class name.
                int i = className.lastIndexOf('.');
                // A name with no dot, or one ending in a dot, is kept whole. For example,
                // "a.b.Foo" becomes "Foo".
                if (i > 0 && i < className.length() - 1) {
                    className = className.substring(i + 1);
                }
            }
            String clmd = className;
            if (methodName != null) {
                clmd = clmd + ":" + methodName;
            }
            trace_msg  = trace_msg + clmd + " | ";
        }
        if (msg == null) {
            msg = "null message";
        }
        trace_msg = trace_msg + msg;
        writeTrace(trace_msg);
    }

    private synchronized void writeTrace(String msg) {
        if (msg == null) {
            return;
        }
        // Size is counted in characters plus one for the newline, not encoded UTF-8 bytes, so the
        // limit is approximate for non-ASCII text.
        trace_size = trace_size + msg.length() + 1;
        if (trace_size > trace_maxsize) {
            // The close, roll and reopen must happen in this order so that the renamed file is
            // closed first. openTrace writes its header through this method again; the lock is
            // re-entrant, and the size is reset afterwards to count only this message.
            closeTrace();
            rollTrace();
            openTrace();
            trace_size = msg.length() + 1;
        }
        try {
            trace_pw.println(msg);
        } catch (Exception ex) {
            // errors are ignored
        }
    }

    /**
     * The trace filenames are rolled in a "circular" fashion
     * such that the first trace file for each next sequence is
     * the base name. The tail is named by the current file
     * name suffixed with _N, where N is 1...maxcount.
     * The maxcount'th file is deleted if it exists.
     */
    private void rollTrace() {
        // Index 0 is the base file, and indexes 1..maxfiles are the suffixed copies.
        File[] files = new File[trace_maxfiles+1];
        files[0] = new File(trace_file);

        for (int i = 1; i < (trace_maxfiles+1); i++) {
            files[i] = new File(trace_file + "_" + i);
        }
        try {
            // The oldest copy is removed first so the shift below has a free slot.
            if (trace_maxfiles > 0 && files[trace_maxfiles].exists()) {
                files[trace_maxfiles].delete();
            }
        } catch (Exception ex) {}

        if (trace_maxfiles > 0) {
            // shift each file to the next suffix, the base file becomes _1
            for (int i = trace_maxfiles - 1; i >= 0; i--) {
                try {
                    if (files[i].exists()) {
                        files[i].renameTo(files[i+1]);
                    }
                } catch (Exception ex) {}
            }
        }
    }
}
