package com.sun.directory.clip;

/*
 * ExitCodeHelpRecord is a helper class containing three objects:
 * 1. The exit code (as Integer object)
 * 2. The description of the exit code
 * 3. The subcommand name
 */

class ExitCodeHelpRecord implements Comparable
{
    /**
     * Sort key for exit code help: ascending exit code, then subcommand name, then description.
     * Both name comparisons ignore case.
     */
    private Integer _exitCode;
    private String _description;
    private String _subcommand;
    
    public ExitCodeHelpRecord(Integer exitCode, String description, String subcommand)
    {
        _exitCode = exitCode;
        _description = description;
        _subcommand = subcommand;
    }
    
    /**
     * The argument must be an ExitCodeHelpRecord, and all three fields must be non-null or the
     * comparison throws. Records that differ only in letter case compare as equal.
     */
    public int compareTo(Object objectToCompare)
    {
        ExitCodeHelpRecord objectToCompareHelper = (ExitCodeHelpRecord)objectToCompare;
        
        // Compare using exit code
        int result;
        result = this._exitCode.compareTo(objectToCompareHelper.getExitCode());
        
        // Compare using subcommand
        if (result == 0)
        {
            result = this._subcommand.compareToIgnoreCase(objectToCompareHelper.getSubcommand());
        }
        
        // Compare using description
        if (result == 0)
        {
            result = this._description.compareToIgnoreCase(objectToCompareHelper.getDescription());
        }
        return result;
    }
    
    public Integer getExitCode()
    {
        return _exitCode;
    }
    
    public String getDescription()
    {
        return _description;
    }
    
    public String getSubcommand()
    {
        return _subcommand;
    }
}
