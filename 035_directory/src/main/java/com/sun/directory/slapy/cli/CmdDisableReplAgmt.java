package com.sun.directory.slapy.cli;

/**
 * Deals with additional command invocations specific
 * to the "disable-repl-agmt" command.
 */
class CmdDisableReplAgmt extends CmdEnableDisableReplAgmt
{

    public CmdDisableReplAgmt()
    {
        super();
    }

    /**
    *  Return the name of the command.
    *   @return The name of the command.
    */
    public String getName()
    {
        return "disable-repl-agmt";
    }

    /**
     * Return the action name.
     */
    protected String getActionName()
    {
        // The action name "disable" goes with enableReplAgmt returning false; both select the
        // disabling path in the parent class.
        return "disable";
    }

    /**
    *  Return false: this command disables the replication agreement.
    */
    protected boolean enableReplAgmt()
    {
        return false;
    }
}
