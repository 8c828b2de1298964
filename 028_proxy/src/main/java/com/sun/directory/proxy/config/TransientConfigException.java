package com.sun.directory.proxy.config;

/**
 * This class defines an exception that may be thrown by the configuration
 * interface.  This exception indicates that something happened that made it
 * impossible to fulfill the request at the current time, but which may not
 * be possible if the operation were re-tried at some point in the future
 * (e.g., because some information needed for the operation to succeed is
 * not available but will be later).
 */
public class TransientConfigException extends ConfigException
{
    /**
     * Creates a new configuration exception with the provided message.
     *
     * @param  message  The message that explains the problem that occurred.
     */
    public TransientConfigException(String message)
    {
        // Extends ConfigException, so a general catch also takes this. Callers that want to retry
        // must catch this type before the general one.
        super(message);
    }
}
