package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

import java.util.HashMap;

/**
 * Logger for access and error messages.
 *
 */
public class Log
{

    private static boolean _initialized = false;
    private static boolean _configured = false;

    // The DN for the error, access, and alert loggers
    public static final String _BRANCH_ERROR_LOGGER =
        "cn=error logger,cn=loggers";
    public static final String _BRANCH_ACCESS_LOGGER =
        "cn=access logger,cn=loggers";
    public static final String _BRANCH_ALERT_LOGGER =
        "cn=adminalert logger,cn=loggers";

    /**
     * Initialize the internal logging mechanism.
     *
     * @param instanceDir the server instance directory.
     * @param hostname the hostname.
     * @param logLevels the initial logging levels that should be enabled only.
     * @throws ConfigException If a log file cannot be opened
     * @see #configure(ConfigEntry,ConfigEntry,ConfigEntry)
     */
    public static void initialize(String instanceDir, String hostname,
            HashMap<String,String> logLevels) throws ConfigException
    {
        // Loggers must exist before log levels are applied, and messages sent before _initialized
        // becomes true are dropped.
        Logger.initialize(instanceDir, hostname);
        LogConfig.applyLogLevels(logLevels);
        _initialized = true;
    }

    /**
     * Configures the existing access and error loggers.
     *
     * @param  errorConfigEntry  Error log configuration information
     * @param  accessConfigEntry Access log configuration information
     * @param  alertConfigEntry  Admin Alert log configuration information
     *
     * @throws  ConfigException  If an error occurs determining the configuration
     */
    public static void configure(ConfigEntry errorConfigEntry,
                                 ConfigEntry accessConfigEntry,
                                 ConfigEntry alertConfigEntry)
           throws ConfigException
    {
        // checkOnly is false here, so the levels found in the configuration are applied straight
        // away.
        Category.configure(errorConfigEntry,
                           accessConfigEntry,
                           alertConfigEntry,
                           false);
        _configured = true;
    }

    /**
     * Attaches change listener related to all type of log configured
     *
     * @param  errorConfigEntry  Error log configuration entry to watch
     * @param  accessConfigEntry Access log configuration entry to watch
     * @param  alertConfigEntry Admin Alert log configuration entry to watch
     */
    public static void registerChangeListener(ConfigEntry errorConfigEntry,
                                              ConfigEntry accessConfigEntry,
                                              ConfigEntry alertConfigEntry)
    {
        // Listeners are attached once through STARTUP; the chosen constant does not matter because
        // any category's LogConfig would do.
        Category.STARTUP.
            registerChangeListener(errorConfigEntry,
                                   accessConfigEntry,
                                   alertConfigEntry);
    }

    public static HashMap<String,String> parseLogLevels(String logLevels)
        throws ConfigException
    {
        return LogConfig.parseLogLevels(logLevels);
    }


    /**
     * Logs an error message for a given category.
     *
     * @param cat
     *          The category for the message to log.
     * @param msgId
     *          The message id of the message to log.
     *          (no longer in use)
     * @param msg
     *          The message to log.
     */
    public static void error(Category cat, ErrorId msgId, String msg)
    {
        // Calls made before initialize() are dropped rather than failing.
        if (_initialized)
            cat.log(Level.ERROR, msg);
    }

    /**
     * Logs a warning message for a given category.
     *
     * @param cat
     *          The category for the message to log.
     * @param msgId
     *          The message id of the message to log.
     *          (no longer in use)
     * @param msg
     *          The message to log.
     */
    public static void warn(Category cat, ErrorId msgId, String msg)
    {
        if (_initialized)
            cat.log(Level.WARN, msg);
    }

    /**
     * Logs an information message for a given category.
     *
     * @param cat
     *          The category for the message to log.
     * @param msg
     *          The message to log.
     */
    public static void info(Category cat, String msg)
    {
        if (_initialized)
            cat.log(Level.INFO, msg);
    }

    /**
     * Logs an information message for a given category.
     *
     * @param cat
     *          The category for the message to log.
     * @param msg
     *          The message to log.
     * @param exception
     *          The exception to log (the stack trace will be dumped)
     */
    public static void info(Category cat, String msg, Exception exception)
    {
        if (_initialized)
        {
            // The buffer comes from a pool and is returned after logging. An exception thrown
            // before the release, such as a null exception argument, keeps it out of the pool.
            PooledStringBuffer pooledBuffer = StringBufferPool.getBufferPoolNoDebug().getBuffer();

            if (msg != null && msg.length() != 0)
                pooledBuffer.buffer.append(msg + "\n");
            pooledBuffer.buffer.append("Exception thrown from thread ");
            pooledBuffer.buffer.append(Thread.currentThread().getName());
            pooledBuffer.buffer.append(" ");
            pooledBuffer.buffer.append(exception.toString());
            StackTraceElement[] stackElements = exception.getStackTrace();
            for (int i = 0; i < stackElements.length; i++)
            {
                pooledBuffer.buffer.append("  ");
                pooledBuffer.buffer.append(stackElements[i].toString());
                pooledBuffer.buffer.append("/");
            }
            pooledBuffer.buffer.append(Constants.EOL);
            cat.log(Level.INFO, pooledBuffer.buffer.toString());
            pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);
        }
    }

    /**
     * Logs a debug message for a given category.
     *
     * @param cat
     *          The category for the message to log.
     * @param msg
     *          The message to log.
     */
    public static void debug(Category cat, String msg)
    {
        if (_initialized)
            cat.log(Level.DEBUG, msg);
    }

    /**
     * Logs a debug message to indicate that we are entering a given method.
     *
     * @param param
     *          The parameters used to enter the method (<i>null</i> if there are none)
     */
    public static void enter(String param)
    {
        if (_initialized)
        {
            // Trace should be on debug level
            String _method = new Exception().getStackTrace()[1].getMethodName();
            String _class = new Exception().getStackTrace()[1].getClassName();
            // A null param is printed as the text "null".
            debug(Category.ENTER_EXIT, "-> "+_class+"."+_method+" "+param);
        }
    }

    /**
     * Logs a debug message to indicate that we are exiting a given method.
     *
     * @param param
     *          The parameters used to exit the method (<i>null</i> if there are none)
     */
    public static void exit(String param)
    {
        if (_initialized)
        {
            // Trace should be on debug level
            String _method = new Exception().getStackTrace()[1].getMethodName();
            String _class = new Exception().getStackTrace()[1].getClassName();
            // The param argument is not used in the exit message.
            debug(Category.ENTER_EXIT, "<- "+_class+"."+_method);
        }
    }

    /**
     * Logs a debug message to indicate that an exception was thrown in a
     * given thread.
     *
     * @param cat
     *          The category for the message to log.
     * @param msg
     *          The message to log.
     * @param exception
     *          The exception to log (its stack trace will be presented)
     */
    public static void debug(Category cat, String msg, Exception exception)
    {
        if (!_initialized)
            return;

        PooledStringBuffer pooledBuffer = StringBufferPool.getBufferPoolNoDebug().getBuffer();

        if (msg != null && msg.length() != 0)
            pooledBuffer.buffer.append(msg + "\n");
        pooledBuffer.buffer.append("Exception thrown from thread ");
        pooledBuffer.buffer.append(Thread.currentThread().getName());
        pooledBuffer.buffer.append(" ");
        pooledBuffer.buffer.append(exception.toString());
        StackTraceElement[] stackElements = exception.getStackTrace();
        for (int i = 0; i < stackElements.length; i++)
        {
            pooledBuffer.buffer.append("  ");
            pooledBuffer.buffer.append(stackElements[i].toString());
            pooledBuffer.buffer.append("/");
        }
        pooledBuffer.buffer.append(Constants.EOL);
        cat.log(Level.DEBUG, pooledBuffer.buffer.toString());
        pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);
    }

    /**
     * Logs an error message to indicate that an exception was thrown in a
     * given thread.
     *
     * @param cat
     *          The category for the message to log.
     * @param msg
     *          The message to log.
     * @param exception
     *          The exception to log (its stack trace will be presented)
     */
    public static void error(Category cat, String msg, Throwable exception)
    {
        if (!_initialized)
            return;

        PooledStringBuffer pooledBuffer = StringBufferPool.getBufferPoolNoDebug().getBuffer();

        if (msg != null && msg.length() != 0)
            pooledBuffer.buffer.append(msg + "\n");
        pooledBuffer.buffer.append("Exception thrown from thread ");
        pooledBuffer.buffer.append(Thread.currentThread().getName());
        pooledBuffer.buffer.append(" ");
        pooledBuffer.buffer.append(exception.toString());
        StackTraceElement[] stackElements = exception.getStackTrace();
        for (int i = 0; i < stackElements.length; i++)
        {
            pooledBuffer.buffer.append("  ");
            pooledBuffer.buffer.append(stackElements[i].toString());
            pooledBuffer.buffer.append("/");
        }
        pooledBuffer.buffer.append(Constants.EOL);
        cat.log(Level.ERROR, pooledBuffer.buffer.toString());
        pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);
    }


    /*
     * Convert the stack trace into a string list.
     *
     */
    public static String stackTraceToString(Throwable throwable)
    {
        StringBuffer buffer = new StringBuffer();
        String separator = "";
        StackTraceElement[] stackElements = throwable.getStackTrace();
        for (int i = 0; i < stackElements.length; i++)
        {
            buffer.append(separator);
            buffer.append(stackElements[i].toString());
            // The separator is put before each element except the first, so there is no trailing "
            // / ".
            separator = " / ";
        }
        return buffer.toString();
    }

    /*
     * Convert the stack trace into a multi line string
     *
     */
    public static String stackTraceToMultiLineString(Throwable throwable)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(throwable.toString());
        buffer.append(Constants.EOL);
        String separator = "";
        StackTraceElement[] stackElements = throwable.getStackTrace();
        for (int i = 0; i < stackElements.length; i++)
        {
            buffer.append(separator);
            buffer.append(stackElements[i].toString());
            buffer.append(Constants.EOL);
            separator = " ";
        }
        return buffer.toString();
    }



    /*
     * Convert a byte to a two-digit lowercase hex string.
     */
    public static String toHexString(byte b)
    {
        // The mask turns a signed byte into 0 to 255, e.g. -1 becomes 255, printed as "ff".
        int intValue = b & 0x0FF;
        if (intValue < 16)
        {
            return "0" + Integer.toHexString(intValue);
        }
        else
        {
            return Integer.toHexString(intValue);
        }
    }

    /*
     * Return a Hex dump of a byte array broken into rows with a string
     * representation at the end of each row. If the length of the array
     * is such that the byte count is not evenly divided by 16, the last
     * row will be padded out with spaces so that the string representations
     * are all aligned nicely.
     *
     * The startPos is the offset into the byte array passed that this method
     * should begin at. The length is the number of bytes that should be
     * output (total - it's not bytes per row).
     */
    public static String[] toHexString(byte[] byteArray, int startPos, int length)
    {
        // All three pooled objects go back to their pools before the method returns.
        PooledVector    vector = VectorPool.getVectorPool().getVector();
        PooledStringBuffer stringBuffer = StringBufferPool.getBufferPoolNoDebug().getBuffer();
        PooledStringBuffer rowBuffer = StringBufferPool.getBufferPoolNoDebug().getBuffer();

        int count = 0;
        // Stops at length bytes or at the end of the array, whichever comes first, so an oversized
        // length is truncated.
        for (int i = startPos; (count < length) && (i < byteArray.length); i++, count++)
        {
            int intValue = byteArray[i] & 0x0FF;
            if (intValue < 16)
            {
                rowBuffer.buffer.append("0");
            }
            rowBuffer.buffer.append(Integer.toHexString(intValue));
            /*
             * Convert numbers between 32 and 126 into ASCII characters.
             * Use a period for anything else.
             */
            if ((intValue >= 32) && (intValue <= 126))
            {
                stringBuffer.buffer.append((char)intValue);
            }
            else
            {
                stringBuffer.buffer.append(".");
            }
            // Each full row holds 16 bytes as "xx " groups, then two spaces and the text column.
            if (count % 16 == 15)
            {
                rowBuffer.buffer.append("  ");
                rowBuffer.buffer.append(stringBuffer.buffer);
                vector.vector.addElement(rowBuffer.buffer.toString());
                rowBuffer.buffer.delete(0, rowBuffer.buffer.length());
                stringBuffer.buffer.delete(0, stringBuffer.buffer.length());
            }
            else
            {
                rowBuffer.buffer.append(" ");
            }
        }
        // A partial last row, or any dump with length under 16, is written with padding. When
        // length is under 16 the padding is only one space, so the text column is not aligned with
        // full rows.
        if ((length < 16) || (count % 16 != 0))
        {
            int numSpaces;
            if (length < 16)
            {
                numSpaces = 1;
            }
            else
            {
                /*
                 * If we had less than 16 bytes left to display then we need to
                 * pad it with spaces.
                 *
                 * It takes 3 spaces for each remaining bytes. Note we would only
                 * have the remaining bytes in the row buffer.
                 */
                numSpaces = 16*3 + 1 - rowBuffer.buffer.length();
            }
            for (int i = 0; i < numSpaces; i++)
            {
                rowBuffer.buffer.append(" ");
            }
            rowBuffer.buffer.append(stringBuffer.buffer);
            vector.vector.addElement(rowBuffer.buffer.toString());
        }
        String[] returnStrings = new String[vector.vector.size()];
        vector.vector.toArray(returnStrings);
        vector.vectorPool.releaseVector(vector);
        rowBuffer.bufferPool.releaseBuffer(rowBuffer);
        stringBuffer.bufferPool.releaseBuffer(stringBuffer);
        return returnStrings;
    }

    public static String exceptionToString(Exception ex)
    {
        PooledStringBuffer pooledBuffer = StringBufferPool.getBufferPoolNoDebug().getBuffer();

        pooledBuffer.buffer.append("Exception thrown from thread ");
        pooledBuffer.buffer.append(Thread.currentThread().getName());
        pooledBuffer.buffer.append(" ");
        pooledBuffer.buffer.append(ex.toString());
        StackTraceElement[] stackElements = ex.getStackTrace();
        for (int i = 0; i < stackElements.length; i++)
        {
            pooledBuffer.buffer.append("  ");
            pooledBuffer.buffer.append(stackElements[i].toString());
            pooledBuffer.buffer.append("/");
        }
        pooledBuffer.buffer.append(Constants.EOL);
        String _exceptionStr = pooledBuffer.buffer.toString();
        pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);
        return _exceptionStr;
    }


    /**
     * Return true when the log has been configured through
     * configure(ConfigEntry,ConfigEntry,ConfigEntry).
     */
    public static boolean isConfigured()
    {
        return _configured;
    }


    /**
     * Force log rotation using Logger object.
     * @param logtype type of log to rotate
     */
    public static void rotateNow(LogType logtype)
    {
        Logger logger = Logger.getLogger(logtype);
        // Only file loggers can rotate; for other logger types the request does nothing and
        // nothing is logged.
        if (logger != null && logger.getLoggerType() == Logger.LoggerType.FILE)
        {
            info(Category.LOG, "Log rotation requested by the user");
            FileLogger fileLogger = (FileLogger)logger;
            fileLogger.rotateNow();
        }
    }

    
    public static void flushNow()
    {
        Logger.flushNow();
    }
}
