/*
 * Wraps the result of one slapx command in a JMX notification. Construction fixes the command id,
 * type, source and sequence number. Command text, return code, output and exception keep their
 * null or 0 defaults until the protected setters run, so only subclasses or package classes can
 * fill them. Public getters expose every value.
 */
package com.sun.directory.nquick;

import javax.management.Notification;

/**
 * A notification about a slapx command.
 */
public class SlapxNotification extends Notification
{

    /**
     * Build a notification for the given command.
     * @param slapxCommandId  id of the command
     * @param type
     * @param source
     * @param sequenceNumber
     */
    public SlapxNotification(int slapxCommandId, String type, Object source,
            long sequenceNumber)
    {
        super(type, source, sequenceNumber);
        // Field initializers run right after super returns, so the -1 default is overwritten here
        // and never seen by callers.
        this.slapxCommandId = slapxCommandId;
    }
    private int slapxCommandId = -1;

    public int getSlapxCommandId()
    {
        return slapxCommandId;
    }
    private String slapxCommand = null;

    public String getSlapxCommand()
    {
        return slapxCommand;
    }
    /**
     * An unset return code reads as 0, the same value a command that really returned 0 would show.
     */
    private int slapxCommandReturnCode = 0;

    public int getSlapxCommandReturnCode()
    {
        return slapxCommandReturnCode;
    }
    private String slapxCommandOutputString = null;

    public String getSlapxCommandoutputString()
    {
        return slapxCommandOutputString;
    }
    private Exception slapxCommandException = null;

    public Exception getSlapxCommandException()
    {
        return slapxCommandException;
    }
    /**
     * These keys use the package name as a prefix, matching DpadmNotification and not the short
     * names in DdxNotification.
     */
    public static final String STDERR = "com.sun.directory.nquick.stderr";
    public static final String STDOUT = "com.sun.directory.nquick.stdout";

    public static final String RETURN_CODE = "com.sun.directory.nquick.returnCode";
    public static final String EXCEPTION = "com.sun.directory.nquick.exception";

    protected void setSlapxCommand(String slapxCommand)
    {
        this.slapxCommand = slapxCommand;
    }

    protected void setSlapxCommandReturnCode(int slapxCommandReturnCode)
    {
        this.slapxCommandReturnCode = slapxCommandReturnCode;
    }

    protected void setSlapxCommandoutputString(String slapxCommandoutputString)
    {
        this.slapxCommandOutputString = slapxCommandoutputString;
    }

    protected void setSlapxCommandException(Exception e)
    {
        this.slapxCommandException = e;
    }
}
