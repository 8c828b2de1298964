package com.sun.directory.nquick;

import javax.management.Notification;

/**
 * A notification about a ddx command.
 */
public class DdxNotification extends Notification
{

    /**
     * Build a notification for the given command.
     * @param ddxCommandId  id of the command
     * @param type
     * @param source
     * @param sequenceNumber
     */
    public DdxNotification(int ddxCommandId, String type, Object source,
            long sequenceNumber)
    {
        // The id is set after the superclass constructor, so it overrides the -1 default for every
        // instance built here.
        super(type, source, sequenceNumber);
        this.ddxCommandId = ddxCommandId;
    }
    private int ddxCommandId = -1;

    public int getDdxCommandId()
    {
        return ddxCommandId;
    }
    /**
     * Command, return code and output stay at their defaults (null, 0, null) until the protected
     * setters are called, so readers must allow for null.
     */
    private String ddxCommand = null;

    public String getDdxCommand()
    {
        return ddxCommand;
    }
    private int ddxCommandReturnCode = 0;

    public int getDdxCommandReturnCode()
    {
        return ddxCommandReturnCode;
    }
    private String ddxCommandOutputString = null;

    public String getDdxCommandoutputString()
    {
        return ddxCommandOutputString;
    }
    /**
     * These keys are short names, unlike the fully qualified keys used by DpadmNotification and
     * SlapxNotification.
     */
    public static final String STDERR = "stderr";
    public static final String STDOUT = "stdout";
    public static final String RETURN_CODE = "ret";

    protected void setDdxCommand(String ddxCommand)
    {
        this.ddxCommand = ddxCommand;
    }

    protected void setDdxCommandReturnCode(int ddxCommandReturnCode)
    {
        this.ddxCommandReturnCode = ddxCommandReturnCode;
    }

    // Despite its name, this sets the output string.
    protected void getDdxCommandoutputString(String ddxCommandoutputString)
    {
        this.ddxCommandOutputString = ddxCommandoutputString;
    }
}
