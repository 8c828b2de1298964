package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Implements slapy  enable-repl command.
 */
class CmdPrepareReplication extends CmdSuffix
{

    private ArrayList _suffixDNs = null;
    private String    _role      = null;

    public CmdPrepareReplication()
    {
        
        // Add new slapy  options
        registerRegularOption(  "--repl-id", false );
        // The short form -d maps to --repl-id, and the replica id is held only under the long
        // name.
        registerAliasOption(    "-d", "--repl-id" );

        // Add new slapy operands
        setOperandMinCount( 2 );
    }
    
    /**
     * To get the external name of the sub-command
     */
    public String getName() { return( "enable-repl" ); }

    /**
     * To get the synopsis of the sub-command
     */
    protected String getSynopsis()
    {
        // The suffix operand help text appears twice so the synopsis shows one required DN
        // followed by optional extra DNs.
        return( "[-d " + getOptionHelpArgument( "--repl-id" ) + "]" + " " +
                getOperandHelpArgument(0) + " " +
                getOperandHelpArgument(1) + " [" + 
                getOperandHelpArgument(1) + "...]" ); 
    }

    /**
     * Get the help argument of one operand for the sub-command. 
     */
    protected String getOperandHelpArgument( int pos )
    {
        String arg = null;

        switch (pos) {

        case 0:
            arg = OPERAND_ROLE;
            break;

        case 1:
            arg = OPERAND_SUFFIX_DN;
            break;

        default:
            // Positions beyond 1 fall back to the parent, although every operand from position 1
            // on is a suffix DN.
            arg = super.getOperandHelpArgument(pos);
            break;
        }

        return arg;
    }

    /**
     * Get the help description of the command line arguments.
     * @param name Long name of the argument
     * @return The description
     */
    protected String getOptionHelpDescription( String name )
    {
        String msg = null;

        try {

            if (name.equals("--repl-id")) {
                String optArgName = getOptionHelpArgument("--repl-id");
                msg = I18N.getString2( "opt-help-desc-enable-repl-repl-id", optArgName, "master");
            } else {
                msg = super.getOptionHelpDescription( name );
            }

        } catch (MissingResourceException mre) {
            // A missing resource key yields null rather than an exception, so callers must accept
            // a null description.
            msg = null;
        }

        return msg;
    }

    /**
     * Get the help description of the operands.
     * @param pos  Position of the operand
     * @return The description
     */
    protected String getOperandHelpDescription( int pos )
    {
        String msg = null;

        try {

            switch (pos) {

            case 0:
                msg = I18N.getString3( "operand-help-desc-enable-repl-0","master", "hub","consumer");
                break;

            default:
                msg = super.getOperandHelpDescription( pos );
                break;
            }

        } catch (MissingResourceException mre) {
            msg = null;
        }

        return msg;
    }

    ////////////////////////////////////////
    // Specialized functions for the sub-command
    //     (need to be rewritten for each sub-command)
    ////////////////////////////////////////

    /**
     * Get the role of the replicated server
     */
    protected String getRole() { return (String)getOperands().get(0); }

    /**
     * Get the replica id of the replicated server given by the user
     * @return null if the user has not provide this information.
     */
    protected String getReplicaId()
    {  return getRegularOptionArg( "--repl-id" ); }

    ///////////////////////////////
    // Specialized validation functions for the sub-command
    //     (almost need to be rewritten for each sub-command)
    ///////////////////////////////

    /**
     * Initialize additional member variables of the sub-command from the parsed or the
     * default values of its variables.
     * Initializations may be simple copies or complex processing.
     * @return The result of the initialization: 0 on success, an error code otherwise.
     */
    protected int initAndValidateOptionsAndOperands()
    {
        int result = 0;

        // Both fields are cached here and read by every later validation step and by
        // performSubCmd, so this must run before them.
        _suffixDNs = getSuffixDNs( );
        _role      = getRole();


        // Check the validity of the values of the operands economically
        if (result == 0) {
            // Each check runs only if the previous one passed, and the first nonzero code is
            // returned.
            result = validateOperandsValuesType();
        }

        // Check the validity of the values of the options economically
        if (result == 0) {
            result = validateOptionValuesType();
        }

        if (result == 0) {
            // This runs after the role has been checked against master, hub and consumer, so it
            // only has to judge the pairing with the replica id.
            result = validateRoleAndReplicaID() ;
        }
       
        return result;
    }

     /**
     * Get all the DNs of the suffixes given by the user.
     */
    protected ArrayList getSuffixDNs( )
    {
        // Get all the DNs of the suffixes given by the user.
        ArrayList operandList = getOperands();
        // Operand 0 is the role, so the suffix list starts at index 1; copying keeps normalization
        // from altering the operand list.
        ArrayList suffixDNs = new ArrayList( operandList.subList( 1, operandList.size() ) );

        // Normalize the DNs
        for (int pos = 0; pos < suffixDNs.size(); pos++ )
        {	
	    String suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos), 0);
            // A DN that cannot be normalized keeps its raw form, and validateSuffixDNValuesType is
            // left to reject it.
            if (suffixDN != null) {suffixDNs.set(pos, suffixDN);}
        }
        
        return suffixDNs;
    }


    ////////////////////////
    // Specialize Sub-command functions
    //    (need to be rewritten for each sub-command)
    ///////////////////////

    /*
     * Call the slapy API to perform:
     *     - operation on the suffix. 
     */
   protected int performSubCmd( ) throws Exception
   {
        int result = 0;
        
        // Set up the slapy context
        if (result == 0) {result += performSlapyContext();}

        /* 
         * Prepare all the managed replication properties of the suffix if needed 
         */
        String replicaId = getReplicaId();

	// Every enabled suffix gets this fixed replication manager bind DN; no option overrides it.
	String replicationManagerBindDN="cn=replication manager,cn=replication,cn=config";
        
        Map suffixesInfoMap = null;
        if (result == 0) {
            try {
                // Get the properties of all the suffixes
                // to be able to know the ones being replication enabled.
                HashSet hashset = new HashSet();

                hashset.add("repl-role");
                hashset.add("repl-manager-bind-dn");
                hashset.add("db-name")  ;

                // One listing of all suffixes, limited to these three properties, serves the
                // existence, backend and current-role checks below.
                suffixesInfoMap = _slapyContext.listSuffixes(hashset);

            } catch (SlapyException pe) {
	        result = manageSlapyException(pe);
	    }
        }

        // Validate the operand values economically
        if (result == 0) {
	    // Nothing is written until every suffix passes, so a single bad DN stops the whole command
	    // with no partial changes.
	    result = validateOperandsRegardingCnConfig( suffixesInfoMap );
        }

	if (result == 0) {
            Hashtable propertiesMap = new Hashtable();
            String suffixDN = null;
            
            propertiesMap.put("repl-role", _role);
            // The bind DN is passed as a one-element array while the role and id are plain
            // strings.
            propertiesMap.put("repl-manager-bind-dn",new String[] {replicationManagerBindDN});
 
            // repl-id is sent only when given; validateRoleAndReplicaID has already required it
            // for master and forbidden it for hub and consumer.
            if (replicaId != null) {propertiesMap.put("repl-id", replicaId);}
                
            // The same property map is applied to each suffix in turn.
            for (int pos = 0; pos < _suffixDNs.size(); pos++ )
            {
                suffixDN = (String)_suffixDNs.get( pos);

                try {
                    displayVerboseMessage( I18N.getString2( "slapy-op-"+getName()+"-running", suffixDN, _role));
                    _slapyContext.setSuffixProperties( suffixDN, propertiesMap);
                } catch (SlapyException pe) {
                    // Known exception ids map to their own messages and exit codes; id 12 prints a
                    // message but leaves result unchanged, so the loop goes on.
                    int exceptionId = pe.getExceptionId();
                    switch (exceptionId) {
                            
                        case 16:
                            displayNonVerboseErrorMessage( I18N.getString2( "slapy-server-state-on-suffix-op-impossible", 
                                                                            suffixDN, getHostName()+":"+getPortNumber()));
                            result = 6;
                            break;
                            
                        case 6:
                            displayNonVerboseErrorMessage( I18N.getString1( "slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;
                            break;
                            
                        case 12:
                            displayNonVerboseErrorMessage( I18N.getString1( "slapy-state-suffix-not-replicated", suffixDN));
                            break;
                            
                        case 19:
                            displayNonVerboseErrorMessage( I18N.getString1("slapy-suffix-with-no-backend", suffixDN));
                            displayNonVerboseErrorMessage( I18N.getString2( "slapy-server-state-on-suffix-op-impossible", 
                                                                            suffixDN, getHostName()+":"+getPortNumber()));
                            result = 6;
                            break;
                            
                        case 9:
                            displayNonVerboseErrorMessage( I18N.getString1("slapy-not-yet-implemented-one-param",suffixDN));
                            result = 48;
                            break;
                    
                        default:
                            result = manageSlapyException(pe);
			    break;
                    }
                }
		
		// Only masters and hubs supply other servers, so only they are told to create a
		// replication agreement next.
		if(result==0 && 
		   (_role.equalsIgnoreCase("master")||_role.equalsIgnoreCase("hub"))
		   )
		{
		   displayNonVerboseMessage( 
		       I18N.getString2( "slapy-use-cmd-create-repl-agmt-on-suffix", 
		                        getClipParser().getCommandName()+" "+"create-repl-agmt",
                                        suffixDN));
		}

                // A blank verbose line separates the output of successive suffixes, with none
                // after the last.
                if (result == 0 && (pos < _suffixDNs.size() -1) ) {displayVerboseMessage( "");}

            } // end of for loop
            
        } // end of if

        return result;
   }


    /**
     * Validate the values of the different operands of the sub-command
     * economically and check their validity.
     * <UL>
     * <LI>checking that the values of the operands are not impossible in themselves without 
     *     accessing the LDAP server or using slapyAPI.
     * <LI>printing out the associated error messages.
     * </UL>
     */
    protected int validateOperandsValuesType()
    {
        int result = 0;

        // The role is checked only if all suffix DNs are well formed.
        result = validateSuffixDNValuesType( _suffixDNs);
        
	if (result ==0 &&
	    !_role.equalsIgnoreCase("master") &&
	    !_role.equalsIgnoreCase("hub") &&
	    !_role.equalsIgnoreCase("consumer")
	   )
        {
            displayNonVerboseErrorMessage( I18N.getString2( "slapy-invalid-type-value", 
                                                             _role, OPERAND_ROLE) );
            displayAllowedValues(new String[] {  "master","hub","consumer" });
	   
            result = 1;
        }
 
        return result;
    }

    /**
     * Validate the values of the different options of the sub-command economically and check 
     * their validity.
     * <UL>
     * <LI>checking that the values of the options are not impossible in themselves without 
     *     accessing the LDAP server or using slapyAPI.
     * <LI>printing out the associated error messages.
     * </UL>
     */
    protected int validateOptionValuesType()
    {
        int result = 0;

        String replicaId = getReplicaId();

        if (result == 0) {

            if (replicaId != null) {    
 
                // The replica id must be an integer from 1 to 65534 inclusive.
                if ( !validateIntValue(replicaId, 1, 65534))
                { 
                    displayNonVerboseErrorMessage( I18N.getString2( "slapy-invalid-value-option", replicaId, "--repl-id"));
                    displayNonVerboseErrorMessage( I18N.getString3( "slapy-required-type-value-min-max-value",
                                                                     getOptionHelpArgument( "--repl-id"), "1","65534"));
                    result = 1;
                }
            }
        }

        return result;
    }

    /**
     *  Check the combination of the role and the replicaId values
     */
    protected int validateRoleAndReplicaID()
    {
        int result = 0;

	String replicaId = getReplicaId();
 
	// A replica id is accepted only with role master and is mandatory for it.
	if (replicaId != null) {
             if ( result == 0 && ( _role.equalsIgnoreCase("hub")||_role.equalsIgnoreCase("consumer")) )
             {
                displayNonVerboseErrorMessage( I18N.getString2( "slapy-option-only-applicable-for-master", "--repl-id", "master"));
                result = 1;
             }
	} else { 
           if (_role.equalsIgnoreCase("master")) 
           {
	       displayNonVerboseErrorMessage( I18N.getString2( "slapy-option-required-for-enable-master", "--repl-id", _role));
	       result = 1;
	   }
	}
	
	return result;
    } 

    /**
     *  Validate the suffix operand values regarding the cn=config
     */
    protected int validateOperandsRegardingCnConfig( Map suffixesInfoMap )
    {
        int  result = 0;

        // The loop stops at the first failing suffix, so only one error is reported.
        for (int pos = 0; pos < _suffixDNs.size() && result == 0; pos++ )
        {
           String suffixDN = (String)_suffixDNs.get( pos );

           // Check that the suffix exist regarding the cn=config
           if (result == 0) {
               if ( !checkMapContainsKey(suffixesInfoMap,suffixDN)) {

                   displayNonVerboseErrorMessage( I18N.getString1( "slapy-entity-does-not-exist-suffix", suffixDN));
                   result = 4;

               } else {

                   // Each suffix entry maps a property name to a String array, and only element 0
                   // is read.
                   Map suffixInfoMap = (Map) getMapKeyValue( suffixesInfoMap, suffixDN);

                   // Check that the suffix is backend configured
                   String DBName = ((String[])suffixInfoMap.get( "db-name" ))[0];

                   // Check the backend reference suffix
                   if (DBName.equals("")) {
                       displayNonVerboseErrorMessage( I18N.getString1("slapy-suffix-with-no-backend", suffixDN));
                       displayNonVerboseErrorMessage( I18N.getString("slapy-info-impossible-enable-repl"));
                       result = 6;
                   } else {

                       String currentRole  = ((String[])suffixInfoMap.get("repl-role"))[0]  ;

                       // Any existing role means replication is already enabled, and enabling it
                       // again is refused with code 6.
                       if ( currentRole.equalsIgnoreCase("master")||
			    currentRole.equalsIgnoreCase("hub")||
			    currentRole.equalsIgnoreCase("consumer")
                          )
                       {
                           displayNonVerboseErrorMessage( I18N.getString2( "slapy-op-already-done-enable-repl",suffixDN,currentRole));
                           result = 6;
                       }
                   }

               } // end of else
            }
        }
        
        return result;
    }

}
