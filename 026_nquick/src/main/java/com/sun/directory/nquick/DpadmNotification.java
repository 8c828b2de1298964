/*
 * Carries the outcome of one dpadm command as a JMX notification. The constructor fixes the
 * command id along with the usual type, source and sequence number. The command text, return code,
 * output string and exception stay null or 0 until the protected setters fill them in, so only
 * subclasses or package classes can complete one. Readers get each value through a public getter.
 */
package com.sun.directory.nquick;

import javax.management.Notification;

/**
 * A notification about a dpadm command.
 */
public class DpadmNotification extends Notification
{

    /**
     * Build a notification for the given command.
     * @param dpadmCommandId  id of the command
     * @param type
     * @param source
     * @param sequenceNumber
     */
    public DpadmNotification(int dpadmCommandId, String type, Object source, long sequenceNumber)
    {
        super(type, source, sequenceNumber);
        // The -1 field initializer runs before this assignment, so the stored id always equals the
        // argument, even a negative one.
        this.dpadmCommandId = dpadmCommandId;
    }
    private int dpadmCommandId = -1;

    public int getDpadmCommandId()
    {
        return dpadmCommandId;
    }
    private String dpadmCommand = null;

    public String getDpadmCommand()
    {
        return dpadmCommand;
    }
    /**
     * A code that was never set reads as 0, so getDpadmCommandReturnCode cannot tell an unset code
     * from a real 0.
     */
    private int dpadmCommandReturnCode = 0;

    public int getDpadmCommandReturnCode()
    {
        return dpadmCommandReturnCode;
    }
    private String dpadmCommandOutputString = null;

    public String getDpadmCommandoutputString()
    {
        return dpadmCommandOutputString;
    }
    private Exception dpadmCommandException = null;

    public Exception getDpadmCommandException()
    {
        return dpadmCommandException;
    }
    /**
     * These keys carry the package name as a prefix, unlike the short names DdxNotification
     * defines for the same roles.
     */
    public static final String STDERR = "com.sun.directory.nquick.stderr";

    public static final String STDOUT = "com.sun.directory.nquick.stdout";

    public static final String RETURN_CODE = "com.sun.directory.nquick.returnCode";

    public static final String EXCEPTION = "com.sun.directory.nquick.exception";

    protected void setDpadmCommand(String dpadmCommand)
    {
        this.dpadmCommand = dpadmCommand;
    }

    protected void setDpadmCommandReturnCode(int dpadmCommandReturnCode)
    {
        this.dpadmCommandReturnCode = dpadmCommandReturnCode;
    }

    protected void setDpadmCommandoutputString(String dpadmCommandoutputString)
    {
        this.dpadmCommandOutputString = dpadmCommandoutputString;
    }

    protected void setDpadmCommandException(Exception e)
    {
        this.dpadmCommandException = e;
    }
}
