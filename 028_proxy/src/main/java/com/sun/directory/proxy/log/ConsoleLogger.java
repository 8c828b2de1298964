package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

/**
 * The ConsoleLogger is a special type of logger which writes to the
 * standard error stream.
 */
public class ConsoleLogger extends Logger
{
    // Indicates whether this logger has been closed
    private boolean closed = false;
    // Mutex to synchronize write()
    private final Object writeMutex = new Object();

    /**
     * The console is never opened or configured, so nothing happens at construction.
     */
    public ConsoleLogger()
    {
        super();
    }

    /*
     * Logger interface methods.
     * Some of them have an empty implementation.
     */

    @Override
    public void configure(ConfigEntry configEntry, boolean checkOnly) throws ConfigException
    {
        // There is no configuration available
    }

    @Override
    public LoggerType getLoggerType()
    {
        return LoggerType.CONSOLE;
    }

    @Override
    public void log(String cat, Level level, String msg)
    {
        // Once closed, messages are dropped without any error. Writes that had already passed this
        // check still finish.
        if (!closed)
        {
            synchronized (writeMutex)
            {
                // DEBUG gets no trailing space after the level name, which suggests the level
                // names are padded to one width so message columns line up.
                System.err.println(getCurrentDate() + " " + cat + " - " + level.toString() + ((level == Level.DEBUG)?"":" ") + " - " + msg);
            }
        }
    }

    @Override
    public void flush()
    {
        if (!closed)
            System.err.flush();
    }
    
    @Override
    public void maintenance()
    {
        // No open resource to cleanup
    }

    @Override
    public void close()
    {
        // Only stops later writes and flushes. Standard error itself is left open.
        closed = true;
    }
}
