/*
 * Implements the backup subcommand, which declares exactly one operand (the archive directory), an
 * async switch and a repeatable flags option. initAndValidateOptionsAndOperands copies the operand
 * and the collected flags into fields. performSubCmd reads those fields, so it must run after that
 * method. It connects through performSlapyContext and maps every flag to a property set to "true".
 * It then adds archive-dir and task-ttl, creates a task of type 3 on _slapyContext and, outside
 * asynchronous mode, follows it and returns its status.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

class CmdBackup extends CmdTask {

    private Vector _allowedFlags  = null;
    private final String OPTION_FLAGS  = "--flags";

    protected final static String ALIAS_FLAGS  = "-f";
    protected final static String OPTION_VALUE_NAME_FLAG = I18N.getString("help-token-option-value-name-flag"); //$NON-NLS-1$

    private String _archiveDir  = null;
    private ArrayList _flagList = null;

    public CmdBackup()
    {
        super();

        TASK_PREFIX = "backup"; //$NON-NLS-1$

        registerBooleanOption("--async", false);
        registerAliasOption("-a", "--async");

        registerCollectOption(OPTION_FLAGS,false);
        registerAliasOption(CmdBackup.ALIAS_FLAGS, OPTION_FLAGS);

        _allowedFlags = new Vector();
        _allowedFlags.addElement("verify-db"); //$NON-NLS-1$
        _allowedFlags.addElement("no-recovery"); //$NON-NLS-1$

        // A minimum and maximum of one make the archive directory the sole operand, which
        // getArchiveDir reads at index 0.
        setOperandMinCount(1);
        setOperandMaxCount(1);
    }



    public String getName() {
        return "backup";
    }



    protected int getTaskType() {
        return 3;
    }

    protected String getSynopsis()
    {
        return "["+"-a"+"]"+ //$NON-NLS-1$ //$NON-NLS-2$
        " ["+ALIAS_FLAGS+" "+getOptionHelpArgument(OPTION_FLAGS)+"]..."+ //$NON-NLS-1$ //$NON-NLS-2$
        " "+getOperandHelpArgument(0); //$NON-NLS-1$

    }



    /**
     * Supplies the localized value name for the flags option in help text and defers every other
     * option to the superclass.
     */
    protected String getOptionHelpArgument(String optionName)
    {
        String optArgName = null;

        if (optionName.equals(OPTION_FLAGS))
        {
            optArgName = OPTION_VALUE_NAME_FLAG;
        }

        if (optArgName == null)
        {
            optArgName = super.getOptionHelpArgument(optionName);
        }

        return optArgName;
    }




    protected String getOperandHelpArgument(int i)
    {
        switch (i)
        {
        case 0:
            return OPERAND_ARCHIVE_DIR;

        default:
            return super.getOperandHelpArgument(i);
        }
    }




    /**
     * Builds the flags description from a resource that takes the command name and man page
     * section formatted as name(section); a missing resource yields null instead of an exception.
     */
    protected String getOptionHelpDescription(String optionName)
    {
        String msg = null;

        try
        {
            if (optionName.equals(OPTION_FLAGS))
            {
                msg = I18N.getString1("opt-help-desc-backup-flags", getClipParser().getCommandName() + "(" + ((SlapyMain)getClipParser()).getHelpManPageSection() + ")");
            }
            else
            {
                msg = super.getOptionHelpDescription(optionName);
            }
        }
        catch (MissingResourceException mre)
        {
            msg = null;
        }

        return msg;
    }







    protected String getArchiveDir() {

        return (String) getOperands().get(0);
    }



    /**
     * Copies the collected flag values into a new ArrayList, or returns null when
     * getCollectOptionArg gives null; performSubCmd treats null as no flags.
     */
    protected ArrayList getFlags() {
        ArrayList result = null;

        List flags = getCollectOptionArg(OPTION_FLAGS);
        if (flags != null) {

            // Convert list into ArrayList object
            result = new ArrayList(flags);
        }
        return result;
    }




    protected int initAndValidateOptionsAndOperands() {

        int result = 0;

        _archiveDir = getArchiveDir();
        _flagList   = getFlags();

        return result;
    }


    /**
     * Returns 0 on success; a nonzero status from performSlapyContext skips task creation and is
     * returned unchanged.
     */
    protected int performSubCmd() throws Exception {
        int result = 0;

        String taskName = generateTaskName();

        if (result == 0) {
            result = performSlapyContext();
        }

        if (result == 0) {
            // Repeated flags collapse into one key: for example -f verify-db -f no-recovery gives
            // verify-db=true and no-recovery=true beside archive-dir and task-ttl.
            Hashtable propertiesMap = new Hashtable();

            if (_flagList != null) {
                for (int pos=0; pos < _flagList.size(); pos++) {
                    String flag = (String) _flagList.get(pos);
                    propertiesMap.put(flag, "true"); //$NON-NLS-1$
                }
            }

            // Add "archive-dir" and "task-ttl" properties
            final int ttl = TASK_TTL;
            // Hashtable rejects null values, so _archiveDir must already be set by
            // initAndValidateOptionsAndOperands.
            propertiesMap.put("archive-dir",_archiveDir);
            propertiesMap.put("task-ttl",new String(""+ttl)); //$NON-NLS-1$
            try {
                displayVerboseMessage(I18N.getString2("slapy-op-"+getName()+"-running", getHostName(), getPortNumber())); //$NON-NLS-1$ //$NON-NLS-2$
                // Task type 3 matches getTaskType, and followTaskProcess receives the same ttl
                // value that was stored as task-ttl.
                _slapyContext.createTask(taskName,3,propertiesMap);

                if (!isAsynchrounousModeRequired()) {
                    result = followTaskProcess(_slapyContext,taskName,ttl);
                }
            }

            catch (SlapyException pe)
            {
                // Failures from creating or following the task become an exit status through
                // manageSlapyException instead of propagating.
                result = manageSlapyException(pe);
            }
        }


        return result;
    }




}
