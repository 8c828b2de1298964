/*
 * Checked exception that a shell handler throws to report a failure. It carries the exit code to
 * use and, optionally, the position of the offending argument.
 */
package com.sun.directory.wps.ui.shell;

import com.sun.directory.wps.ui.cli.ExitCode;

public class ShellException extends java.lang.Exception
{
    private final int argumentNumber;
    /**
     * Default used when a constructor is given a null code.
     */
    private ExitCode code = ExitCode.ERROR_1;
    
    public ShellException(final ExitCode code, final String message)
    {
        super(message);
        // -1 marks an error that is not tied to a particular argument, so getArugmentString then
        // returns "-1".
        this.argumentNumber = -1;
        if (code != null)
            this.code = code;
    }
    
    public ShellException(final ExitCode code, final Throwable cause)
    {
        // When built from a cause only, Throwable takes the message from the cause's toString.
        super(cause);
        this.argumentNumber = -1;
        if (code != null)
            this.code = code;
    }
    
    public ShellException(final ExitCode code, final String message, final int aArgumentNumber)
    {
        super(message);
        this.argumentNumber = aArgumentNumber;
        if (code != null)
            this.code = code;
    }
    
    public int getArgumentNumber() { return argumentNumber; }
    public String getArugmentString() { return Integer.toString(getArgumentNumber()); }
    /**
     * Returns only the message, without the class name prefix that Throwable.toString would add.
     */
    public String toString() { return this.getLocalizedMessage(); }
    
    public ExitCode getExitCode() { return code; }
}
