package com.sun.directory.proxy.config;

/**
 * This class defines an exception that may be thrown by the configuration
 * interface.  This exception indicates that the client connection is not
 * sufficiently secure to allow access to the configuration information.
 */
public class InsecureConfigException extends ConfigException
{
    /**
     * Creates a new configuration exception with the provided message.
     *
     * @param  message  The message that explains the problem that occurred.
     */
    public InsecureConfigException(String message)
    {
        // A ConfigException subclass, so any catch of ConfigException also takes this unless it is
        // caught first.
        super(message);
    }
}
