package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.Hashtable;
import java.util.MissingResourceException;

/**
 * Implements slapy pwd-compat command.
 */
class CmdPwpCompat extends CmdTask {

    private String _newMode = null;

    public CmdPwpCompat() {
        // This prefix is used when the task name is generated.
        TASK_PREFIX = "pwp_compat";

        // Add new slapy options
        registerBooleanOption("--async", false);
        registerAliasOption("-a", "--async");

        // Add new slapy operands
        setOperandMinCount(1);
        // Exactly one operand, the target mode, is accepted.
        setOperandMaxCount(1);
    }
    
    /**
     * To get the external name of the sub-command
     */
    public String getName() { return( "pwd-compat" ); }

    /**
     * To get the type of the task corresponding to the sub-command for slapy 
     */
    protected int getTaskType() { return(6); }

    /**
     * To get the synopsis of the sub-command
     */
    protected String getSynopsis()
    {
        return "[-a] " + getOperandHelpArgument(0);
    }

    /**
     * Get the help argument of one operand for the command. 
     */
    protected String getOperandHelpArgument( int pos )
    {
        String arg = null;

        switch (pos) {

        case 0:
            arg = OPERAND_ACTION;
            break;

        default:
            arg = super.getOperandHelpArgument(pos);
            break;
        }

        return arg;
    }

    /**
     * Get the help description of the operands.
     */
    protected String getOperandHelpDescription(int pos) 
    {
        String msg = null;

        try {
            switch (pos) {

            case 0:
                msg = I18N.getString2( "operand-help-desc-pwd-compat-0", "to-DS6-migration-mode", "to-DS6-mode");
                break;

            default:
               msg = super.getOperandHelpDescription( pos);
               break;
            }

       } catch (MissingResourceException mre) {
           msg = null;
       }

       return msg;
    }
    
    ///////////////////////////////
    // Specialized functions 
    //     (almost need to be rewritten for each sub-command)
    ///////////////////////////////

    /**
     * Get the new mode for the pwd-compat task
     */
    protected String getNewMode() { return (String) getOperands().get(0); }


    ////////////////////////////
    // Specialized validation functions 
    ///////////////////////////

    /**
     * Initialize additional member variables of the sub-command from the parsed or the
     * default values of its variables.
     * Initializations may be simple copies or complex processing.
     * @return The result of the initialization: 0 on success, an error code otherwise.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        _newMode = getNewMode();

        // Validate the operand values economically
        if (result == 0) {

             // The mode is matched case-insensitively against the two mode names shown to the
             // user.
             if ( (!_newMode.equalsIgnoreCase("to-DS6-migration-mode")) && (!_newMode.equalsIgnoreCase("to-DS6-mode"))) {

               displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",_newMode, OPERAND_ACTION));
               result = 1;

           }

           if (result == 1) {

               // Allowed values are listed only after a rejection, just below the error.
               displayAllowedValues(new String[] {"to-DS6-migration-mode", "to-DS6-mode" });

           }

        }
        
        return result;
    } // end of initAndValidateOptionsAndOperands


    ////////////////////////
    // Specialize Sub-command functions
    //    (need to be rewritten for each sub-command)
    ///////////////////////

    /*
     * Call the slapy API to perform the sub-command: pwd-compat
     */
   protected int performSubCmd() throws Exception
   {
        int result = 0;

        // The task name is generated before the context is set up, so a name exists even if setup
        // fails.
        String taskName = generateTaskName();

        // Set up the slapy context
        if (result == 0) {result += performSlapyContext();}

	String slapyNameMode=null;

        if (result == 0) {

           
            Hashtable propertiesMap = new Hashtable();
            int ttl = TASK_TTL;

            slapyNameMode=null;

            // User-facing mode names are mapped to the server's camel-case names; validation
            // ensures one of the two always matches.
            if (_newMode.equalsIgnoreCase("to-DS6-migration-mode")) slapyNameMode="toDS6MigrationMode" ;
            if (_newMode.equalsIgnoreCase("to-DS6-mode")) slapyNameMode="toDS6Mode";

            // Put the task parameters into propertiesMap.
            propertiesMap.put("new-mode" ,slapyNameMode);

            // Add the task TTL.
            propertiesMap.put("task-ttl", new String("" + ttl)); 

            try {
                        
                displayVerboseMessage( I18N.getString2( "slapy-op-" + getName() + "-running", getHostName(), getPortNumber()));   

                // Launch the pwp_compat task 
                _slapyContext.createTask( taskName, 6, propertiesMap);
 
                // Follow the processing of the task in the server except for the async mode.
                if ( !isAsynchrounousModeRequired()) {
                   // Without --async the command waits up to the task TTL and returns the task's
                   // outcome; with it, success means only that the task was created.
                   result = followTaskProcess( _slapyContext, taskName, ttl);
                }
 
             } catch (SlapyException pe) {
                 result = manageSlapyException(pe);
             }
 
         } // end if
	       
         return result;
   }
}
