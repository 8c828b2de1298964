/*
 * Defines the add-server subcommand. It adds a --description option, with alias -d, to the
 * inherited options. It then runs the shared add path with instance access setup turned on, so
 * registering an instance also configures that instance. Help text for --description is answered
 * here, and every other option name falls through to the parent.
 */
package com.sun.directory.dcc.cli.config;

class CmdAdd extends CmdAddRemove {

    public CmdAdd() {
    }

    /**
     * The CmdAddRemove constructor calls this, so this override runs before this class's own
     * constructor body. It must call super first, or the inherited instance options would never be
     * registered.
     */
    protected void registerBaseOptions() {
        super.registerBaseOptions();

    	registerRegularOption("--description", false);
    	registerAliasOption("-d", "--description");
    }

    public String getName() {
        return "add-server";
    }

    protected int perform() {
        // Both flags are true: this is an add, and instance access is set up. As a result,
        // performDCCAccessSetup runs before the registry entry is written.
        return performAddOrRemove(true, true);
    }

    public String getHelpDescription() {
        return "Add a server instance to the DSCC registry";
    }

    protected String getHelpSynopsis(int kind) {
        String res = null;
        if (kind == 0)
            res = getClipParser().getCommandName() + " " + getName() + " [-B INST_USER_DN] [-G INST_PWD_FILE] [-d TEXT] [-H LOCAL_HOST] INST_PATH";
        return res;
    }

    protected String getOptionHelpArgument(String name) {
        String res;

        if (name.equals("--description")) {
            res = "TEXT";
        }
        else {
            res = super.getOptionHelpArgument(name);
        }
        return res;
    }
    
    protected String getOptionHelpDescription(String name) {
        String res;

        if (name.equals("--description")) {
            res = "Uses TEXT as the description (default : none)";
        }
        else {
            res = super.getOptionHelpDescription(name);
        }
        return res;
    }
}
