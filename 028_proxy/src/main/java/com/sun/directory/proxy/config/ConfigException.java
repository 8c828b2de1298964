package com.sun.directory.proxy.config;

/**
 * This class defines an exception that may be thrown by the configuration
 * interface.
 */
public class ConfigException extends Exception
{
    /**
     * Creates a new configuration exception with the provided message.
     *
     * @param  message  The message that explains the problem that occurred.
     */
    public ConfigException(String message)
    {
        // Carries only a message; this constructor attaches no cause.
        super(message);
    }
}
