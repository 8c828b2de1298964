package com.sun.directory.wps.logging;

import com.sun.directory.wps.flags.Flags;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Sets up where the identity synchronization logs go: to a LogMessageWriter, to the file
 * PREFIX.log in the folder named by the system property com.sun.directory.wps.logging.directory,
 * and to the standard error stream.
 */
public class LogConfig {
    public static final String DIRECTORY_PROPERTY = "com.sun.directory.wps.logging.directory";
    private static final String ROOT = "com.sun.directory.wps";

    private static String logFilePrefix = "wps";

    private LogConfig() {
    }

    public static void setLogFilePrefix(String prefix) {
        logFilePrefix = prefix;
    }

    /**
     * Sends every record of the identity synchronization loggers to writer (if not null), to the
     * log file when toFile is set, and to standard error when toConsole is set.
     */
    public static synchronized void initialize(final LogMessageWriter writer, boolean toFile,
                                               boolean toConsole) {
        // Handlers sit on the common parent, so every logger under this name, audit and debug,
        // goes through them.
        java.util.logging.Logger root = java.util.logging.Logger.getLogger(ROOT);
        Handler[] old = root.getHandlers();
        // Earlier handlers are removed and closed, so calling this again neither doubles each line
        // nor keeps the old log file open.
        for (int i = 0; i < old.length; i++) {
            root.removeHandler(old[i]);
            old[i].close();
        }
        final Formatter formatter = new LineFormatter();
        if (writer != null) {
            root.addHandler(new Handler() {
                public void publish(LogRecord record) {
                    // Checks the level set on every handler below, so the writer gets only what
                    // the file and console would.
                    if (isLoggable(record)) {
                        writer.write(formatter.format(record));
                    }
                }
                public void flush() {
                }
                public void close() {
                }
            });
        }
        if (toFile) {
            // Without the property the file goes to the current working directory.
            File dir = new File(System.getProperty(DIRECTORY_PROPERTY, "."));
            // A failure here is not checked; it shows up as the IOException from FileHandler.
            dir.mkdirs();
            try {
                // Append mode keeps earlier runs' lines; FileHandler also keeps a lock file beside
                // it.
                Handler file = new FileHandler(new File(dir, logFilePrefix + ".log").getPath(), true);
                file.setFormatter(formatter);
                root.addHandler(file);
            } catch (IOException e) {
                // Logging goes on without the file; the other handlers are still added.
                System.err.println("Cannot open the log file in " + dir + ": " + e);
            }
        }
        if (toConsole) {
            Handler console = new ConsoleHandler();
            console.setFormatter(formatter);
            root.addHandler(console);
        }
        Handler[] handlers = root.getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            // Set after all handlers are added, so each gets it. Flags.DBG is read now, so a later
            // change needs another call.
            handlers[i].setLevel(Flags.DBG ? Level.ALL : Level.INFO);
        }
        // Stops records also reaching the parent loggers' handlers, which would print each line
        // twice.
        root.setUseParentHandlers(false);
    }

    /** One line a record: date, component, level, logger, the message filled in. */
    private static class LineFormatter extends Formatter {
        public String format(LogRecord record) {
            StringBuffer sb = new StringBuffer();
            sb.append('[').append(new Date(record.getMillis())).append("] ");
            sb.append(LoggingCoordinator.getConnectorID()).append(' ');
            sb.append(record.getLevel().getName()).append(' ');
            sb.append(record.getLoggerName()).append(": ");
            sb.append(record.getMessage() == null ? "" : formatMessage(record));
            if (record.getThrown() != null) {
                sb.append(" (").append(record.getThrown()).append(')');
            }
            return sb.append(System.getProperty("line.separator")).toString();
        }
    }
}
