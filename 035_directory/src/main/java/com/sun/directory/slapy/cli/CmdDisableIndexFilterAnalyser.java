package com.sun.directory.slapy.cli;

/**
 * Deals with additional command invocations specific
 * to the "disable-index-filter-analyzer" command.
 */
class CmdDisableIndexFilterAnalyser extends CmdEnableDisableIndexFilterAnalyser
{

    public CmdDisableIndexFilterAnalyser()
    {
        super();
    }

    /**
    *  Return the name of the command.
    *  @return The name of the command.
    */
    public String getName()
    {
        // The command name uses "analyzer" while the class name uses "Analyser"; the string is
        // what users type.
        return "disable-index-filter-analyzer";
    }

    /**
     * Return the action name.
     */
    protected String getActionName()
    {
        // The action name is the same "disable" word that the other disable commands use.
        return "disable";
    }

    /**
    *  Return false: this command disables the index filter analyser.
    */
    protected boolean enableIndexFilterAnalyser()
    {
        return false;
    }
}
