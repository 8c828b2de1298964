package com.sun.web.admin.cli.commands;

import java.util.HashMap;

public class MigrateServerCommand extends GenericCommand {

    private static final String INSTANCE_OPTION = "instance";
    private static final String CONFIG_OPTION = "config";

    public MigrateServerCommand() { }

    /**
     *  Modify the output message.
     *
     */    
    public Message displayResult(Object result)
        throws Exception
    {
        // special case to add in the contents of the output stream to stdout
        // only when running in verbose mode.

        try {
            // The output stream is echoed only in verbose mode. A failure is logged only at debug
            // level, so it never hides the result.
            if (verboseListing()) 
                out(returnOutStream());
        } catch (Exception e) {
            debug(e);
        }

        // A non-null result is reported inside the migration log-file message.
        if (result != null) {
            return super.displayResult(message("migrateservercommand.migration_logfile", new Object[] {result}));
        } else {
            return Message.ShowSuccess;
        }
    }

    /**
     * When --instance is given without --config, add the instance
     * with a null value to the first parameter map.
     */
    protected Object[] getParamsInfo()
        throws Exception
    {
        Object[] pinfo = super.getParamsInfo();

        String instance = getOption(INSTANCE_OPTION);
        String config = getOption(CONFIG_OPTION);

        // Stores the instance with a null value, because config is null here. The first parameter
        // must be a HashMap.
        if (instance != null && config == null) {
            HashMap map = (HashMap)pinfo[0];
            map.put(instance, config);
        }

        return pinfo;

    }
}
