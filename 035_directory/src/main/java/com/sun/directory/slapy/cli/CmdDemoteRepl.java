package com.sun.directory.slapy.cli;

/**
*  slapy class allowing to demote the replication role of a suffix.
*/
class CmdDemoteRepl extends CmdTransformReplication
{

    public CmdDemoteRepl()
    {
        super();
    }

    /**
    *  Return the name of the command.
    *   @return The name of the command.
    */
    public String getName()
    {
        return "demote-repl";
    }

    protected String getActionName()
    {
        return "demote";
    }

    /**
     * Get the synopsis of command invocation, without the options.
     * Used by parseOptionsAndOperands() if the syntax of the command invocation is not correct.
     *  @return The synopsis, without options, of the command invocation.
     */
    protected String getSynopsis()
    {
        return getOperandHelpArgument(0)+ " ["+getOperandHelpArgument(0)+"...]";
    }

    /**
     * False marks this command as the downward direction of the shared replication transform.
     */
    protected boolean promoteRepl()
    {
        return false;
    }

    /**
    * Return the next role according to the existing role.
    */
    protected String guessNewRole(String currentRole)
    {
        // Master becomes hub and hub becomes consumer; any other role, consumer included, yields
        // null.
        String newRole = null;
        if (currentRole.equalsIgnoreCase("master"))
            newRole = "hub";

        if (currentRole.equalsIgnoreCase("hub"))
            newRole = "consumer";

        return newRole;
    }
}
