package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.util.TimeThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.Adler32;

/**
 * A Logger implementation used for Access logs and for Error logs
 */
public class FileLogger extends Logger {

    /** The type of the logger (Access or Error) */
    private LogType type;

    /**
     * A class for representing Sizes and Periods defined in configuration
     * objects. The units are represented using a single character, such as
     * "h" for hours or "d" for days.
     */
    private static class Size {

        int size;
        char unit;

        Size(int s, char u) {
            unit = u;
            size = s;
        }
    }
    /** Set to true when the configuration is correctly read */
    private boolean active = false;
    /** The path to the file where the logger is writing. */
    private String filePath = null;
    /** The file name */
    private String filename = null;
    /**
     * The permissions (UNIX file permission octal format) for rotated and
     * created log files
     */
    private int permissions = -1;
    /** An output stream pointing to the file */
    private FileOutputStream stream = null;
    /** PrintWriter pointing to the stream */
    private PrintWriter writer = null;
    /** An object for synchronizing the writer operations */
    private final Object writerMutex = new Object();
    /** The log file */
    private File file = null;
    /**
     * The size for decided for the internal buffer. The buffer is flushed
     * everytime the limit is passed
     */
    private long maxBufferSize = 1024 * 1024;
    /** A buffer for holding the temporary data written in the log */
    private StringBuilder buffer = new StringBuilder((int) maxBufferSize);
    /** An object for synchronizing the buffer modifications */
    private final Object bufferMutex = new Object();
    /** The maximum number of log files to keep on disk */
    private int maxLogFiles = 10;
    /** Determines if the log rotation functionality is enabled */
    private boolean rotationEnabled = true;
    /** Set to true if the rotation policy is set to "size" */
    private boolean rotationPolicyIsSize;
    /** The size at which the log files will be rotated. */
    private long rotationSize = 0;
    /** The filename extension used for the rotation information file */
    private String rotationInfoExt = ".rotationinfo";
    /** The checksum used for verifying the rotation information is valid */
    private Adler32 rotationInfoCheckSum = new Adler32();
    /**
     * The filename extension of the file that contains information about the
     * next estimated rotation time
     */
    private String rotationNextExt = ".rotationinfo.next";
    /**
     * The number of period units between log rotations. Acceptable units are
     * h-d-w-m.
     */
    private int rotationPeriodSize = 1;
    /** The unit for the period when the log rotation is invoked. */
    private char rotationPeriodUnit = 'd';
    /**
     * The time when the log rotation is invoked on the rotation day
     * (optionally). The format is 24h. For example, 1430.
     */
    private int rotationTime = -1;
    /**
     * The rotation day in the week or the month when the rotation is invoked.
     */
    private int rotationDay = -1;
    /**
     * The size at which the log rotation occurs if the interval is expired -
     * log rotation will not occur if the log file size is less than that
     * specified
     */
    private long rotationMinSize = 0;
    /**
     * The time when the next log rotation occurs (correctly computed only when
     * the rotation policy is time based)
     */
    private long nextRotationTime = -1;
    /** The object used for synchronizing the log rotation operations */
    private final Object rotationMutex = new Object();
    /** The object used for synchronizing buffer flushes */
    private final Object flushMutex = new Object();
    /** Set to true when the buffer needs to be flushed to disk */
    private boolean flushRequired = false;
    /**
     * The date used for log rotation. It is the date used for naming rotated
     * log files
     */
    private final SimpleDateFormat rotationDateFormat =
            new SimpleDateFormat("yyyyMMdd-HHmmss");
    /**
     * The date used for log rotation info file. This is the date used for
     * specifying log rotation info in the log file
     */
    private final SimpleDateFormat creationDateFormat =
            new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss");
    /**
     * Maximum age in seconds of log files. If at rotation time, some log files
     * have been in existence more than this value, the log files are deleted.
     * The same applies when the log rotation daemon checks if there are old log
     * files that have to be deleted. Files of this age are deleted without
     * regard of any limitations enforced by other deletion parameters.
     */
    private long deletionMaxAge = -1;
    /**
     * Maximum size in bytes of log files. When rotating, if the size limit is
     * reached, the oldest log files are deleted. By default, the limit is
     * disabled.
     */
    private long deletionMaxSize = -1;
    /**
     * Minimum free disk in bytes.
     */
    private long deletionMinFreeDisk = 1024 * 1024;

    /**
     * Creates a new FileLogger instance.
     * @param type The type of the logger (Access or Error)
     * @throws ConfigException when the default log file cannot be opened
     */
    public FileLogger(LogType type) throws ConfigException {
        this.type = type;
        // Until configure() runs, the logger writes to the type's default file under the logs
        // directory of the instance.
        setName("logs" + File.separator + type.getDefaultLogFile());
        active = true;
    }

    /**
     * Configures the logger using an entry from the configuration file.
     *
     * @param configEntry          The LDAP entry holding the configuration
     * @param configCheckOnly      Set to true if the configuration is done just
     *                             for checking the values and not for
     *                             interpreting them
     *
     * @throws                     ConfigException when the configuration is not
     *                             valid
     */
    @Override
    public void configure(ConfigEntry configEntry,
        boolean configCheckOnly)
            throws ConfigException {

        // Mandatory logFileName
        String name = readMandatoryAttribute(configEntry, "file_logFileName");

        // Check logFileName
        checkName(configEntry.getDN(), name);

        // Optional enableRotation
        boolean rotation;
        String value = readOptionalAttribute(configEntry, "file_enableRotation",
                "true");
        if (value.equalsIgnoreCase("true")) {
            rotation = true;

            // Configure rotation
            configRotation(configEntry, configCheckOnly);
        } else if (value.equalsIgnoreCase("false")) {
            rotation = false;
        } else {
            throw new ConfigException("Entry " + configEntry.getDN() +
                    ", attribute [file_enableRotation] " +
                    "has an invalid value.");
        }

        // Optional bufferSize
        value = readOptionalAttribute(configEntry, "file_bufferSize",
                (type == LogType.ACCESS) ? "1M" : "0b");
        long bufferSize = readSize(value, configEntry.getDN(),
                "file_bufferSize");

        // Optional maxLogFiles
        value = readOptionalAttribute(configEntry, "file_maxLogFiles", "10");
        int maxFiles;
        try {
            maxFiles = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            throw new ConfigException("Entry " + configEntry.getDN() +
                    ", attribute [file_maxLogFiles] "
                    + "has an invalid value.");
        }

        // Optional permissions
        value = readOptionalAttribute(configEntry, "file_permissions", "-1");
        int perms;
        try {
            perms = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            throw new ConfigException("Entry " + configEntry.getDN() +
                    ", attribute [file_permissions] " +
                    "has an invalid value.");
        }

        // Configure deletion
        configDeletion(configEntry, configCheckOnly);

        // In check-only mode everything is validated but nothing changes; configRotation and
        // configDeletion follow the same rule.
        if (!configCheckOnly) {
            // Apply the actual values configured
            setName(name);
            rotationEnabled = rotation;
            this.maxBufferSize = bufferSize;
            this.maxLogFiles = maxFiles;
            this.permissions = perms;

            active = true;
        }
    }

    /**
     * Returns the type of this logger implementation
     *
     * @return                 This is a FILE type
     */
    @Override
    public LoggerType getLoggerType() {
        return LoggerType.FILE;
    }

    /**
     * Logs a certain message. Typically this is a LogEntry that the caller
     * has created so, the method is not responsible with creating the entry
     * string.
     * @param category The category for the log entry.
     * @param level    The log level
     * @param entry    The log entry itself
     */
    @Override
    public void log(String category, Level level, String entry) {
        if (active) {
            // Log the information in the buffer
            synchronized (bufferMutex) {
                if (buffer != null) {
                    buffer.append(getCurrentDate());
                    buffer.append(" - ");
                    buffer.append(category);
                    buffer.append(" - ");
                    buffer.append(level.toString());
                    if (level != Level.DEBUG) {
                        buffer.append(' ');
                    }
                    buffer.append(" - ");
                    buffer.append(entry);
                    buffer.append('\n');

                    // With maxBufferSize 0 every entry is flushed at once; a negative size never
                    // triggers a size flush, so text waits for flush(), rotation or close().
                    flushRequired =
                            maxBufferSize == 0 ||
                            maxBufferSize > 0 && buffer.length() > maxBufferSize;
                }
            }

            // Flush if required by buffer size
            if (flushRequired) {
                flush();
            }

            // Wake up the log maintenance thread if rotation is possible
            if (needsToRotate()) {
                flushThread.wakeup();
            }
        }
    }

    /**
     * Flushes the internals of the logger
     */
    @Override
    public void flush() {
        String text = null;
        int length = 0;

        // Synchronize with other flush operations
        synchronized (flushMutex) {
            if (active) {
                // Synchronize with other buffer operations
                synchronized (bufferMutex) {
                    // Save the buffer in a String object so the buffer
                    // can be set for reuse as soon as possible
                    if (buffer != null) {
                        length = buffer.length();
                        if (length > 0) {
                            // The text is copied and the buffer cleared under bufferMutex, so
                            // logging threads are not blocked during the disk write.
                            text = buffer.toString();
                            buffer.setLength(0);
                        }
                    }
                }

                if (length > 0) {
                    synchronized (writerMutex) {
                        if (writer != null) {
                            writer.print(text);
                            writer.flush();
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the handlers associated with the logger and releases the used
     * resources.
     */
    @Override
    public void close() {
        if (active) {
            // Write the buffer to disk and close the stream
            synchronized (writerMutex) {
                // Any buffered text is written straight to the writer before it is closed, so
                // entries logged before close() are not lost.
                writer.print(buffer.toString());

                // The buffer is null'ed so, the flush thread will not execute
                // any more operations
                buffer = null;

                writer.close();
                writer = null;
                try {
                    stream.close();
                    stream = null;
                } catch (IOException ioe) {
                    // Ignore
                }
            }

            active = false;
        }
    }

    /**
     * Executes maintenance actions periodically (e.g. rotation)
     */
    @Override
    public void maintenance() {
        // Rotate if the log file is too large
        synchronized (rotationMutex) {
            rotateIfNeeded();
            deletion();
        }
    }

    /**
     * Forces a rotation operation
     */
    public void rotateNow() {
        boolean rotated = false;
        while (!rotated) {
            synchronized (rotationMutex) {
                // Retried until a rotation succeeds; deletion runs only after a real rotation,
                // inside the same lock as maintenance.
                rotated = rotate();

                if (rotated == true) {
                    deletion();
                }
            }

            if (!rotated) {
                // The rotation was unsuccessful, so we sleep to allow the
                // timestamp to change
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Returns true if the file needs to be rotated
     *
     * @return                 true if the file needs to be rotated
     */
    private boolean needsToRotate() {
        // A file no larger than rotationMinSize is never rotated, whatever the policy.
        if (active && rotationEnabled && file.length() > rotationMinSize) {
            if (rotationPolicyIsSize) {
                if (file.length() > rotationSize) {
                    return true;
                }
            } else if (nextRotationTime != -1 &&
                        TimeThread.getTime() > nextRotationTime) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Rotates the files if necessary
     */
    private void rotateIfNeeded() {
        if (needsToRotate()) {
            rotate();

            // Compute the next rotation time
            if (!rotationPolicyIsSize) {
                // The next time is computed from now, not from the missed time, so a late rotation
                // does not trigger several catch-up rotations.
                computeNextRotation(TimeThread.getTime());
            }
        }
    }

    /**
     * Rotates the file, by flushing the buffer to the existing file, renaming
     * the existing file and creating a new one for future use.
     *
     * @return                 true if the rotation operation succeeded
     */
    private boolean rotate() {
        // Check if the rotation is already done. The rotation needs to be
        // skipped if the rotated file already exists
        File oldFile = new File(filePath + "." +
                rotationDateFormat.format(TimeThread.getDate()));
        // A rotated name carries a one-second timestamp; if that name is taken, rotation is
        // refused so an earlier rotated file is never overwritten. rotateNow retries after a
        // second.
        if (oldFile.exists()) {
            return false;
        }

        // Erase the buffer
        String text;
        // The buffer is emptied before taking writerMutex so the pending text goes to the old file
        // before it is renamed.
        synchronized (bufferMutex) {
            text = buffer.toString();
            buffer.setLength(0);
        }

        // Flush the buffer to disk
        synchronized (writerMutex) {
            if (writer != null) {
                writer.print(text);

                // Close the writer
                writer.close();
                try {
                    stream.close();
                } catch (IOException ioe) {
                    // Ignore
                }

                // Rename the file
                try {
                    file.renameTo(oldFile);
                    // A fresh File for the base path is needed because the old File object still
                    // refers to the renamed name.
                    file = new File(filePath);
                } catch (SecurityException se) {
                    // ToDo: log
                } catch (NullPointerException npe) {
                    // Ignore
                }

                // Open the new file
                try {
                    stream = new FileOutputStream(file, true);
                    writer = new PrintWriter(stream);
                } catch (FileNotFoundException fnfe) {
                    // ToDo: log
                }
            }
        }

        // oldFile is never null here, so the rotation is always logged to the category matching
        // the logger type.
        if (oldFile != null) {
            // Log it
            Category cat = null;
            switch (type) {
                case ACCESS:
                    cat = Category.OPERATION;
                    break;
                case ERROR:
                    cat = Category.LOG;
                    break;
            }
            if (cat != null) {
                cat.log(Level.INFO, "File has been rotated: " +
                        oldFile.getAbsolutePath());
            }
        }

        return true;
    }

    /**
     * Validates the name for the log file
     *
     * @param dn                   Distinguished name
     * @param name                 The name of the logfile
     *
     * @throws                     ConfigException when the name of the logfile
     *                             is invalid
     */
    private void checkName(String dn, String name) throws ConfigException {
        File newFile = new File(name);
        if (!newFile.isAbsolute()) {
            newFile = new File(instance, name);
        }

        // If the file already exists, it should be a normal file
        // that can be written
        if (newFile.exists()) {
            if (newFile.isDirectory()) {
                throw new ConfigException("Entry " + dn + ", attribute " +
                        "[file_logFileName] names a directory.");
            }
            if (!newFile.canWrite()) {
                throw new ConfigException("Entry " + dn + ", attribute " +
                        "[file_logFileName] names a read-only file.");
            }
        }

        // Determine the topmost directory of the file path and make sure
        // it is writable (so that the directories can be created)
        File newPath;
        // Walks up to the nearest existing ancestor; that directory must be writable so the
        // missing ones can be created.
        for (newPath = newFile.getParentFile();
                newPath != null && !newPath.exists();
                newPath = newPath.getParentFile()) {
        }
        if (newPath == null || !newPath.canWrite()) {
            throw new ConfigException("Entry " + dn + ", attribute " +
                    "[file_logFileName] has an invalid path. The last " +
                    "existing directory is not writable.");
        }
    }

    /**
     * Changes the name of the file associated with this logger
     * @param name                 The new name for the file
     * @throws                     ConfigException when the file cannot be opened
     */
    private void setName(String name) throws ConfigException {
        File newFile = new File(name);
        if (newFile.isAbsolute()) {
            filePath = name;
        } else {
            filePath = instance + File.separator + name;
            newFile = new File(filePath);
        }

        // Reopening happens only when the resolved path changes, so reconfiguring with the same
        // name keeps the open stream.
        if (file == null || !file.equals(newFile)) {
            boolean fileExisted;
            synchronized (writerMutex) {
                // Close the old file (if any)
                if (writer != null) {
                    // Flush the buffer
                    writer.print(buffer.toString());
                    buffer.setLength(0);

                    writer.close();
                    try {
                        stream.close();
                    } catch (IOException ioe) {
                        // Ignore
                    }
                }

                // Open the new file
                file = newFile;
                filename = file.getName();
                // Checked before the stream is opened, because opening the stream creates the
                // file.
                fileExisted = file.exists();
                if (!fileExisted) {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        try {
                            parent.mkdirs();
                        } catch (SecurityException se) {
                            // ToDo: Log it
                        }
                    }
                }
                try {
                    stream = new FileOutputStream(file, true);
                } catch (SecurityException se) {
                    throw new ConfigException("Failed to open log file " + file + ": " +
                            se.getMessage());
                } catch (FileNotFoundException fnfe) {
                    throw new ConfigException("Failed to open log file " + fnfe.getMessage());
                }
                writer = new PrintWriter(stream);

                // Set the permissions
                setFilePermissions();
            }

            // If the file is just created, record this event in the rotation
            // log file.
            if (!fileExisted) {
                Date date = TimeThread.getDate();
                long time = date.getTime() / 1000;
                // The creation line is the one updateRotationInfo keeps when it rewrites the info
                // file; its number is epoch seconds.
                appendToRotationInfoFile("LOGINFO: Log file created at: " +
                        creationDateFormat.format(date) + " (" + time + ")");
            }
        }
    }

    /**
     * Parses the given string and returns a size in bytes.
     *
     * @param value                The string to be parsed
     * @param dn                   The distinguished name of the configuration
     *                             entry that is being parsed
     * @param propName             The name of the property that is being parsed
     *
     * @return                     The parsed size
     *
     * @throws                     ConfigException When the string does not
     *                             contain a valid size
     */
    private long readSize(String value, String dn, String propName)
            throws ConfigException {
        String val = value.toLowerCase();
        long multiplier;
        // The last character is the unit; a bare number counts as bytes, so "512" is 512 bytes and
        // "2k" is 2048.
        char unit = val.charAt(val.length() - 1);
        if (unit == 'b') {
            multiplier = 1;
        } else if (unit == 'k') {
            multiplier = 1024;
        } else if (unit == 'm') {
            multiplier = 1024 * 1024;
        } else if (unit == 'g') {
            multiplier = 1024 * 1024 * 1024;
        } else if (unit >= '0' && unit <= '9') {
            multiplier = 1;
            val = val + 'b';
        } else {
            throw new ConfigException("Entry " + dn + ", attribute [" +
                    propName + "] has invalid units.");
        }

        long size;
        try {
            val = val.substring(0, val.length() - 1);
            // A negative number like "-1" parses here and is passed through unchanged; callers use
            // -1 as "disabled".
            size = Long.parseLong(val);
        } catch (NumberFormatException nfe) {
            throw new ConfigException("Entry " + dn + ", attribute [" +
                    propName + "] has an invalid value.");
        }

        // No overflow check: a large count times the g multiplier can wrap around.
        return size * multiplier;
    }

    /**
     * Parses the given string and returns a time in seconds.
     *
     * @param value                The string to be parsed
     * @param dn                   The distinguished name of the configuration
     *                             entry that is being parsed
     * @param propName             The name of the property that is being parsed
     *
     * @return                     The parsed time
     *
     * @throws                     ConfigException When the string does not
     *                             contain a valid size
     */
    private long readTime(String value, String dn, String propName)
            throws ConfigException {
        String val = value.toLowerCase();
        long multiplier;
        // The value is lowercased first, so only s, m and h units can match; m is minutes here,
        // and a bare number is seconds.
        char unit = val.charAt(val.length() - 1);
        if (unit == 's') {
            multiplier = 1;
        } else if (unit == 'm') {
            multiplier = 60;
        } else if (unit == 'h') {
            multiplier = 3600;
        } else if (unit == 'D') {
            multiplier = 86400;
        } else if (unit == 'W') {
            multiplier = 604800;
        } else if (unit == 'M') {
            multiplier = 2592000;
        } else if (unit == 'Y') {
            multiplier = 31536000;
        } else if (unit >= '0' && unit <= '9') {
            multiplier = 1;
            val = val + 's';
        } else {
            throw new ConfigException("Entry " + dn + ", attribute [" +
                    propName + "] has invalid units.");
        }

        long size;
        try {
            val = val.substring(0, val.length() - 1);
            size = Long.parseLong(val);
        } catch (NumberFormatException nfe) {
            throw new ConfigException("Entry " + dn + ", attribute [" +
                    propName + "] has an invalid value.");
        }

        return size * multiplier;
    }

    /**
     * Parses the given string and returns a size and a period.
     *
     * @param value                The string to be parsed
     * @param dn                   The distinguished name of the configuration
     *                             entry that is being parsed
     * @param propName             The name of the property that is being parsed
     *
     * @return                     The parsed size and period
     *
     * @throws                     ConfigException When the string does not
     *                             contain a valid size and period
     */
    private Size readPeriod(String value, String dn, String propName)
            throws ConfigException {
        String units = "hdwm";

        // h: hour
        // d: day
        // w: week
        // m: month

        String val = value.toLowerCase();
        char unit = val.charAt(val.length() - 1);
        if (units.indexOf(unit) == -1) {
            throw new ConfigException("Entry " + dn + ", attribute [" +
                    propName + "] has invalid units.");
        }

        int size;
        try {
            val = val.substring(0, val.length() - 1);
            size = Integer.parseInt(val);
        } catch (NumberFormatException nfe) {
            throw new ConfigException("Entry " + dn + ", attribute [" +
                    propName + "] has an invalid value.");
        }
        // Periods must be at least one unit, so a zero or negative period is rejected.
        if (size < 1) {
            throw new ConfigException("Entry " + dn + ", attribute [" +
                    propName + "] has an invalid value.");
        }

        return new Size(size, unit);
    }

    /**
     * Reads the rotation configuration from the entry and applies it
     * internally.
     *
     * @param configEntry          A configuration entry containing the
     *                             configuration information
     * @param configCheckOnly      Set to true if the configuration is done just
     *                             for checking the values and not for
     *                             interpreting them
     * @throws                     ConfigException When the configuration is
     *                             incorrect
     */
    private void configRotation(ConfigEntry configEntry, boolean configCheckOnly)
            throws ConfigException {

        long size = 0;
        int rotTime = 0;
        int rotDay = 1;
        long minSize = 0;
        Size period = null;

        // Mandatory rotationType
        boolean policyIsSize;
        String value =
                readMandatoryAttribute(configEntry, "file_rotationType");
        if (value.equalsIgnoreCase("size")) {
            policyIsSize = true;
        } else if (value.equalsIgnoreCase("time")) {
            policyIsSize = false;
        } else {
            throw new ConfigException("Entry " + configEntry.getDN() +
                    ", attribute [file_rotationType] " +
                    "has an invalid value.");
        }

        // Optional minSize
        value = readOptionalAttribute(configEntry, "file_minSize", "0b");
        minSize = readSize(value, configEntry.getDN(), "file_minSize");
        if (minSize < 0) {
            throw new ConfigException("Entry " + configEntry.getDN() +
                    ", attribute [file_minSize] " +
                    "has an invalid value.");
        }

        // Rotation policy parameters
        if (policyIsSize) {
            // Optional rotationSize
            value =
                    readOptionalAttribute(configEntry, "file_rotationSize",
                    "100m");
            size = readSize(value, configEntry.getDN(), "file_rotationSize");
            // The minimum size may not be above the rotation size, or size rotation could never
            // happen.
            if (minSize > size) {
                throw new ConfigException("Entry " + configEntry.getDN() +
                        ", attribute [file_rotationSize] " +
                        "has an invalid value.");
            }
        } else {
            // Optional rotationPeriod
            value =
                    readOptionalAttribute(configEntry, "file_rotationPeriod",
                    "1h");
            period = readPeriod(value, configEntry.getDN(),
                    "file_rotationPeriod");

            // Optional rotationTime
            value =
                    readOptionalAttribute(configEntry, "file_rotationTime",
                    "-1");
            try {
                rotTime = Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                throw new ConfigException("Entry " + configEntry.getDN() +
                        ", attribute [file_rotationTime] " +
                        "has an invalid value.");
            }
            // HHMM in 24-hour form: 0 to 2359 with minutes 00 to 59, or -1 for no fixed time.
            if (rotTime != -1 &&
                    (rotTime > 2359 || rotTime < 0 || rotTime % 100 > 59 ||
                    rotTime % 100 < 0)) {
                throw new ConfigException("Entry " + configEntry.getDN() +
                        ", attribute [file_rotationTime] " +
                        "has an invalid value.");
            }

            // Optional rotationDay
            if (period.unit == 'w' || period.unit == 'm') {
                value =
                        readOptionalAttribute(configEntry, "file_rotationDay",
                        "-1");
                try {
                    rotDay = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                    throw new ConfigException("Entry " + configEntry.getDN() +
                            ", attribute [file_rotationDay] " +
                            "has an invalid value.");
                }
                // Weekly days go up to 7 and monthly days up to 31; -1 means no fixed day.
                if (rotDay != -1 &&
                        (rotDay < 0 ||
                        (period.unit == 'w' && rotDay > 7) ||
                        (period.unit == 'm' && rotDay > 31))) {
                    throw new ConfigException("Entry " + configEntry.getDN() +
                            ", attribute [file_rotationDay] " +
                            "has an invalid value.");
                }
            }
        }

        if (!configCheckOnly) {
            rotationPolicyIsSize = policyIsSize;
            // The stored threshold is 95% of the configured size, so rotation starts a little
            // early; for the default 100m (104857600 bytes) files rotate above 99614720 bytes.
            rotationSize = size - size / 20;
            rotationMinSize = minSize;
            rotationTime = rotTime;
            rotationDay = rotDay;
            if (period != null) {
                rotationPeriodSize = period.size;
                rotationPeriodUnit = period.unit;
            }

            // The next time is computed only when applied, as computeNextRotation writes the
            // next-rotation file.
            if (!rotationPolicyIsSize) {
                computeNextRotation(TimeThread.getTime());
            }
        }
    }

    /**
     * Reads the configuration for the deletion maintenance from the entry and
     * applies it internally.
     *
     * @param configEntry          A configuration entry containing the
     *                             configuration information
     * @param configCheckOnly      Set to true if the configuration is done just
     *                             for checking the values and not for
     *                             interpreting them
     * @throws                     ConfigException When the configuration is
     *                             incorrect
     */
    private void configDeletion(ConfigEntry configEntry, boolean configCheckOnly)
            throws ConfigException {
        String value;

        // Optional maximum age
        value =
                readOptionalAttribute(configEntry, "file_deletionMaxAge", "-1");
        long maxAge = readTime(value, configEntry.getDN(), "file_deletionMaxAge");

        // Optional maximum size
        value =
                readOptionalAttribute(configEntry, "file_deletionMaxSize", "-1");
        long maxSize = readSize(value, configEntry.getDN(), "file_deletionMaxSize");

        // Optional minimum free disk
        value =
                readOptionalAttribute(configEntry, "file_deletionMinFreeDisk", "-1");
        long freeDisk = readSize(value, configEntry.getDN(),
                "file_deletionMinFreeDisk");

        if (!configCheckOnly) {
            deletionMaxAge = maxAge;
            deletionMaxSize = maxSize;
            deletionMinFreeDisk = freeDisk;
        }
    }

    /**
     * Does all the deletion operations: Maximum number of logs, max age and
     * max size.
     */
    private void deletion() {
        // The list is sorted oldest first, since the timestamp in the names sorts in time order.
        ArrayList<String> files = getLogFiles();

        // Max number of log files
        while (files.size() > maxLogFiles) {
            File f = new File(files.get(0));
            f.delete();
            files.remove(0);
        }

        // Max age of log files
        if (deletionMaxAge != -1) {
            // deletionMaxAge is in seconds and the clock in milliseconds.
            long timeLimit = TimeThread.getTime() - deletionMaxAge * 1000;
            int i = 0;
            while (i < files.size()) {
                File f = new File(files.get(i));
                if (f.lastModified() < timeLimit) {
                    f.delete();
                    files.remove(i);
                } else {
                    i++;
                }
            }
        }

        // Max size of log files
        if (deletionMaxSize != -1) {
            // The current file counts toward the limit but is never deleted; walking newest to
            // oldest keeps recent files and deletes older ones once the total is over.
            long totalSize = file.length();
            for (int i = files.size() - 1; i >= 0; i--) {
                File f = new File(files.get(i));
                totalSize += f.length();
                if (totalSize > deletionMaxSize) {
                    f.delete();
                    files.remove(i);
                }
            }
        }

        updateRotationInfo(files);
    }

    /**
     * Returns a list of all the log files for the current log
     *
     * @return                     A sorted array list of log file names with
     *                             full path
     */
    private ArrayList<String> getLogFiles() {
        String logDir = file.getParent();

        // Regular expression for access
        //          current-log-file.[yyyyMMdd-HHmmss]
        Pattern accessPatt =
                Pattern.compile("^" + Pattern.quote(filename) + ".\\d{8}-\\d{6}$");

        // Get files in the logs directory
        ArrayList<String> files = new ArrayList<String>(maxLogFiles);
        File dir = new File(logDir);
        String[] names = dir.list();
        // dir.list() returns null when the directory cannot be read; the result is then an empty
        // list.
        if (names != null) {
            for (String f : names) {
                if (accessPatt.matcher(f).matches()) {
                    files.add(logDir + File.separator + f);
                }
            }

            // Sort the files
            Collections.sort(files);
        }

        return files;
    }

    /**
     * Change the permissions of the file as required. If a set of permissions
     * is not specified, default permissions provided by the OS will be applied
     * upon creation of the file.
     */
    private void setFilePermissions() {
        if (permissions != -1) {
            // Only the owner digit is used: with 644 the owner digit is 6, which has the write
            // bit, so the file stays writable; with 444 it is made read-only.
            int owner = permissions / 100;
            if ((owner & 2) == 0) {
                file.setReadOnly();
            }
        }
    }

    /**
     * Computes the next scheduled rotation based on the rotation parameters and
     * the specified time.
     *
     * @param currentTime          A time when the next scheduled time is
     *                             computed. This is analogous to the current
     *                             time.
     */
    private void computeNextRotation(long currentTime) {
        // Compute the next time the rotation will happen
        boolean setTime = true;
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setLenient(true);
        cal.setTimeInMillis(currentTime);
        switch (rotationPeriodUnit) {
            case 'd':
                // HHMM comparison: at 14:30 the value is 1430. With rotationTime -1 the test is
                // always true, so the period is always added and no time of day is forced.
                if (cal.get(Calendar.HOUR_OF_DAY) * 100 +
                        cal.get(Calendar.MINUTE) >= rotationTime) {
                    cal.add(Calendar.DAY_OF_MONTH, rotationPeriodSize);
                }
                break;
            case 'h':
                // The rotation time is only applied when the day changes
                int oldDay = cal.get(Calendar.DAY_OF_MONTH);
                if (cal.get(Calendar.HOUR_OF_DAY) * 100 +
                        cal.get(Calendar.MINUTE) >= rotationTime) {
                    cal.add(Calendar.HOUR_OF_DAY, rotationPeriodSize);
                    // The configured time is applied only when adding hours crosses into a new
                    // day; otherwise the next rotation is simply rotationPeriodSize hours later.
                    setTime = cal.get(Calendar.DAY_OF_MONTH) != oldDay;
                }
                break;
            case 'm':
                // With rotationDay -1 this test is always true, so the month is always advanced
                // and the current day of month is kept.
                if (cal.get(Calendar.DAY_OF_MONTH) >= rotationDay) {
                    cal.add(Calendar.MONTH, rotationPeriodSize);
                }
                if (rotationDay != -1) {
                    // The calendar is lenient, so a day past the month's end (31 in a 30-day
                    // month) rolls into the next month instead of failing.
                    cal.set(Calendar.DAY_OF_MONTH, rotationDay);
                }
                break;
            case 'w':
                // DAY_OF_WEEK follows Calendar numbering (1 is Sunday through 7 Saturday), so
                // rotationDay is read in that numbering.
                if (cal.get(Calendar.DAY_OF_WEEK) >= rotationDay) {
                    cal.add(Calendar.WEEK_OF_YEAR, rotationPeriodSize);
                }
                if (rotationDay != -1) {
                    cal.set(Calendar.DAY_OF_WEEK, rotationDay);
                }
                break;
        }
        if (rotationTime != -1 && setTime) {
            cal.set(Calendar.HOUR_OF_DAY, rotationTime / 100);
            cal.set(Calendar.MINUTE, rotationTime % 100);
            cal.set(Calendar.SECOND, 0);
        }
        nextRotationTime = cal.getTimeInMillis();

        // Record the next estimated log rotation in a text file
        // for the benefit of the administrator
        SimpleDateFormat format =
                new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss", Locale.US);
        Date date = new Date(nextRotationTime);
        writeToRotationNextFile("Estimated next rotation date: " +
                format.format(date));
    }

    /**
     * Appends a line of text to the rotation information file.
     *
     * @param line The text that will be appended to the rotation info file.
     */
    private void appendToRotationInfoFile(String line) {
        writeToRotationFile(filePath + rotationInfoExt, true, line);
    }

    /**
     * Writes a line of text to the rotation next info file, replacing its
     * previous content.
     *
     * @param line The text that will be written to the rotation next info
     *             file.
     */
    private void writeToRotationNextFile(String line) {
        writeToRotationFile(filePath + rotationNextExt, false, line);
    }

    /**
     * Writes a line of text to a rotation info file.
     *
     * @param filename             The name of the file to write text to
     * @param append               Set to true if the new text should be
     *                             appended. If the parameter is false, the text
     *                             will be set on the first line and the rest of
     *                             the file will be truncated.
     * @param line                 The text that will be written.
     */
    private void writeToRotationFile(String filename, boolean append,
            String line) {
        FileOutputStream rotStream = null;
        PrintWriter rotWriter = null;
        try {
            rotStream = new FileOutputStream(filename, append);
            // Auto-flush is on, so println writes the line out right away.
            rotWriter = new PrintWriter(rotStream, true);
            rotWriter.println(line);
        } catch (FileNotFoundException fnfe) {
            Log.info(Category.LOG, "Failed to create " +
                    filename + " rotation file.");
        }

        if (rotWriter != null) {
            rotWriter.close();
        }
        if (rotStream != null) {
            try {
                rotStream.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }
    }

    /**
     * Reads a line from the given BufferedReader, retrying a few times when
     * the read is interrupted.
     *
     * @param reader               The BufferedReader instance to read data from
     * @return                     The line that was read as a String
     *
     * @throws                     IOException If it cannot read a line after
     *                             several attempts or if any other IOException
     *                             occurs
     */
    private String readLine(BufferedReader reader)
            throws IOException {
        int count = 3;
        String line = null;
        // Only interrupted reads are retried, up to three attempts; other IOExceptions go straight
        // to the caller.
        while (true) {
            try {
                line = reader.readLine();
                break;
            } catch (InterruptedIOException iioe) {
                if (--count <= 0) {
                    throw new IOException("Cannot read");
                }
            }
        }

        return line;
    }

    /**
     * Updates the rotation information file with information about the existing
     * log files.
     *
     * @param files                The list of current files
     */
    private void updateRotationInfo(ArrayList<String> files) {
        String rotLog = filePath + rotationInfoExt;

        StringBuilder outBuffer = new StringBuilder();
        FileReader fileReader;
        File oldFile = new File(rotLog);
        try {
            fileReader = new FileReader(oldFile);
        } catch (FileNotFoundException fnfe) {
            Log.debug(Category.LOG, "Failed to open " + rotLog + ": " + fnfe);
            fileReader = null;
        }
        if (fileReader != null) {
            BufferedReader oldReader = new BufferedReader(fileReader);
            try {
                String line;
                while ((line = readLine(oldReader)) != null) {
                    // Only the first creation line is kept; all old previous-file lines are
                    // dropped and rebuilt from the current list.
                    if (line.contains("Log file created at:")) {
                        outBuffer.append(line);
                        break;
                    }
                }
            } catch (IOException ioe) {
                Log.info(Category.LOG, "Failed to read " + rotLog + ": " + ioe);
            }

            try {
                oldReader.close();
            } catch (IOException ioe) {
                // Ignore
            }
            try {
                fileReader.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }

        // Write information about all log files
        for (String name : files) {
            // Get the size and time of that file
            File f = new File(name);
            if (outBuffer.length() > 0) {
                outBuffer.append('\n');
            }
            outBuffer.append("LOGINFO: Previous Log File:");
            outBuffer.append(name);
            outBuffer.append(" (");
            outBuffer.append(f.lastModified() / 1000);
            outBuffer.append(") (");
            outBuffer.append(f.length());
            outBuffer.append(')');
        }
        String text = outBuffer.toString();

        // Compute the new checksum of the file
        Adler32 newCheckSum = new Adler32();
        newCheckSum.update(text.getBytes());

        // Update the file only when the new checksum is different from the
        // old one or when the file does not exist yet.
        if (newCheckSum.getValue() != rotationInfoCheckSum.getValue() ||
                !oldFile.exists()) {

            FileOutputStream newStream;
            try {
                newStream = new FileOutputStream(oldFile, false);
            } catch (FileNotFoundException fnfe) {
                return;
            }
            PrintWriter newWriter = new PrintWriter(newStream);
            try {

                newWriter.println(text);
                // The checksum is stored only after a write, so a failed write is retried on the
                // next pass.
                rotationInfoCheckSum = newCheckSum;
            } catch (SecurityException se) {
                Log.info(Category.LOG, "Failed to update " + rotLog + ": " + se);
            }

            newWriter.close();
            try {
                newStream.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }
    }
}
