package com.sun.directory.slapy.cli;

/**
 * Implements slapy  promote-repl command.
 */
class CmdPromoteRepl extends CmdTransformReplication
{
    /**
     * Unlike enable-repl, a master replica id is optional here.
     */
    public CmdPromoteRepl()
    {
        // Add new slapy options
        registerRegularOption(  "--repl-id", false );
        registerAliasOption(    "-d", "--repl-id" );

    }
    
     
    /**
     * To get the external name of the sub-command
     */
    public String getName() { return( "promote-repl" ); }

    
    /**
     * To get the synopsis of the sub-command
     */
    protected String getSynopsis()
    {
        // One suffix DN is required and further DNs are optional.
        return( "[-d " + getOptionHelpArgument( "--repl-id" ) + "]" + " " +
                getOperandHelpArgument(0) + " [" + 
                getOperandHelpArgument(0) + "...]" );
    }

    ///////////////////////////////
    // Specialized functions 
    //     (almost need to be rewritten for each sub-command)
    ///////////////////////////////

    /**
     * Get the action name
     */
     protected String getActionName() { return "promote" ; }
    
    /**
     * ask to promote a replication
     */
    protected boolean promoteRepl()
    {
        // Always true, so the shared transformation logic treats this command as a promotion.
        return true;
    }
    
    /**
     * Guess the new role of the server after the transformation
     */
    protected String guessNewRole( String currentRole)
    {
        // Only a hub or a consumer can be promoted; any other role, master included, returns null.
        String newRole = null;
 
        if (currentRole.equalsIgnoreCase("hub")) newRole="master" ;
        // The two tests are exclusive, so a consumer moves up one level to hub and never straight
        // to master.
        if (currentRole.equalsIgnoreCase("consumer")) newRole="hub";
 
        return newRole;
    }
}
