package com.sun.directory.slapy.cli;

/**
 * Deals with additional command invocations specific
 * to the "disable-plugin" command.
 */
class CmdDisablePlugin extends CmdEnableDisablePlugin
{
    public CmdDisablePlugin()
    {
        super();
    }

    /**
    *  Return the name of the command.
    *   @return The name of the command.
    */
    public String getName()
    {
        return "disable-plugin";
    }

    /**
     * Return the action name.
     */
    protected String getActionName()
    {
        // Shared with the enable command, which differs only in this value and enablePlugin.
        return "disable";
    }

    /**
    *  Return false: this command disables the plugin.
    */
    protected boolean enablePlugin()
    {
        return false;
    }
}
