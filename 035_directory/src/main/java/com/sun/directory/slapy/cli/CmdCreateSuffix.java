/*
 * Implements the create-suffix subcommand, which creates one or more suffixes, each with its own
 * backend, and can add a top entry to each one. --db-name/-B and --db-path/-L set the backend name
 * and path, and -N skips the top entry. initAndValidateOptionsAndOperands reads and checks the
 * operands and options; performSubCmd then opens the context, lists existing suffixes with their
 * db-name, checks the requested name and DNs against them and creates the suffixes in operand
 * order. existingdbNames and existingSuffixDNs are shared across that loop and grow after each
 * creation, so later suffixes in the same run avoid names already taken. Status is an integer
 * result where 0 means success.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.common.DN;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * Implementation of the create-suffix sub command
 */
class CmdCreateSuffix extends CmdSuffix { 

    private String OPTION_DB_NAME      = "--db-name";
    private String OPTION_DB_PATH      = "--db-path";
    private String OPTION_NO_TOP_ENTRY = "--no-top-entry";

    private String ALIAS_DB_NAME       = "-B";
    private String ALIAS_DB_PATH       = "-L";
    private String ALIAS_NO_TOP_ENTRY  = "-N";

    private String _dbName = null;
    private String _dbPath = null;
    /**
     * Suffix DNs in operand order, normalized where normalization succeeds.
     */
    private ArrayList _suffixDNsToCreate = null;

    /**
     * Default constructor.
     * Allowed options and operands are registered.
     */
    public CmdCreateSuffix() {
        super();
        registerRegularOption(OPTION_DB_NAME, false);
        registerRegularOption(OPTION_DB_PATH, false);
        registerBooleanOption(OPTION_NO_TOP_ENTRY, false);
        registerAliasOption(ALIAS_DB_NAME, OPTION_DB_NAME);
        registerAliasOption(ALIAS_DB_PATH, OPTION_DB_PATH);
        registerAliasOption(ALIAS_NO_TOP_ENTRY, OPTION_NO_TOP_ENTRY);
        // At least one suffix DN is required.
        setOperandMinCount(1);
    }

    public String getName() {
        return "create-suffix";
    }

    protected String getSynopsis() {
        return "["+ ALIAS_DB_NAME + " " + 
		            getOptionHelpArgument(OPTION_DB_NAME) + "] " +
		            "[" + ALIAS_DB_PATH + " " + 
		            getOptionHelpArgument(OPTION_DB_PATH) + "] " +
                    "[" + ALIAS_NO_TOP_ENTRY + "]" + " " + 
                    getOperandHelpArgument(0) + " [" +
                    getOperandHelpArgument(0) + "...]";
    }
	
    /**
     * Gives the name and path options their own argument labels; any other option falls back to
     * the superclass label.
     */
    protected String getOptionHelpArgument(String optionName) {
        String optArgName = null;
        if (optionName.equals(OPTION_DB_NAME)) {
            optArgName = OPTION_VALUE_NAME_NAME;
        }
        if (optionName.equals(OPTION_DB_PATH)) {
            optArgName = OPTION_VALUE_NAME_FILE;
        }
        if (optArgName == null) {
      	    optArgName = super.getOptionHelpArgument(optionName);
        }
        return optArgName;
    }

    protected ArrayList getSuffixDNs() {
        // The operand list is copied, and each entry is replaced by its normalized form unless
        // normalization returns null.
        ArrayList suffixDNs = new ArrayList(getOperands());
        for (int pos = 0; pos < suffixDNs.size(); pos++) {
            String suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos),
                                                            0);
            if (suffixDN != null) {
                suffixDNs.set(pos, suffixDN);
            }
        }
        return suffixDNs;
    }

    protected String getBackendName() {
        return getRegularOptionArg(OPTION_DB_NAME);
    }

    protected String getBackendPath() {
        return getRegularOptionArg(OPTION_DB_PATH);
    }

    protected boolean isTopEntryCreationRequired() {
        // The top entry is wanted unless -N was given.
        return !getBooleanOptionArg(OPTION_NO_TOP_ENTRY);
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        this._suffixDNsToCreate = this.getSuffixDNs();
        this._dbName = this.getBackendName();
        this._dbPath = this.getBackendPath();
        if (result == 0) {
            result = validateOperandsValuesType();
        }
        if (result == 0) {
            result = validateOptionsValuesType();
        }
        return result;
    }

    protected int performSubCmd() throws Exception {        
        int result = 0;   

        if (result == 0) {
            result = performSlapyContext();
        }

        Map suffixesInfoMap = null;
        if (result == 0) {
            try {
                HashSet hashset = new HashSet();
                hashset.add("db-name");
                // Only db-name is requested. The returned map's keys are used later as the
                // existing suffix DNs, and each value is a map holding a String array under
                // "db-name".
                suffixesInfoMap = _slapyContext.listSuffixes(hashset);
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        Set existingdbNames = null;
        if ((result == 0) && (suffixesInfoMap != null)) {
            Map suffixMap;
            String[] values;
            Collection mapCollectionPropDBName = suffixesInfoMap.values();
            existingdbNames = new HashSet();
            if (mapCollectionPropDBName != null) {
                Iterator propIter = mapCollectionPropDBName.iterator();
                while (propIter.hasNext()) {
                    suffixMap = (Map)propIter.next();
                    values = (String[])suffixMap.get("db-name");
                    // Only the first db-name value of each existing suffix is recorded.
                    existingdbNames.add(values[0]);
                }
            }
        }

        if (result == 0) {
            result = validateOptionValuesRegardingCnConfig(existingdbNames);
        }

        Set existingSuffixDNs = null;
		// Built even when the listing failed, so existingSuffixDNs is never null; a null listing
		// gives an empty set.
		if (suffixesInfoMap != null) {
            existingSuffixDNs = new HashSet(suffixesInfoMap.keySet());
		} else {
			existingSuffixDNs = new HashSet();
		}
               
        if (result == 0) {
            result = validateOperandsRegardingCnConfig(existingSuffixDNs);
        }    

        Hashtable propValueMap = null;
        if (result == 0) {
            propValueMap = buildPropertyMapForSlapy();
        }    

        if (result == 0) {
			String dbName = null;
            String suffixDN = null;
            try {
                Hashtable propertiesMap = new Hashtable();
				String value;
                for (int pos = 0; pos < _suffixDNsToCreate.size(); pos++) { 
                    suffixDN = (String)_suffixDNsToCreate.get(pos);
                    // One properties map is reused, so it is cleared before each suffix.
                    propertiesMap.clear();
                    if (propValueMap != null) {
                        Set propertieNames = propValueMap.keySet();
                        if (propertieNames != null) {
                            Iterator propertiesItems = propertieNames.iterator();
						    String propName;
                            while (propertiesItems.hasNext()) {
                                propName = (String)propertiesItems.next();
                                value = (String)propValueMap.get(propName);
								if (propName.equals("db-name")) {
									if (pos > 0) {
										value = generateDbNameWithPrefix(_dbName, existingdbNames);
									}
									dbName = value;
								}
						  	    propertiesMap.put(propName, value);
                            }
                        }
                    }            

                    // Without -B, a name is generated from the suffix DN, skipping names already
                    // used, including those given to earlier suffixes in this run.
                    if (!propValueMap.containsKey("db-name")) {
                        dbName = generateDbNameFromSuffixDN(suffixDN, existingdbNames);
                        propertiesMap.put("db-name", dbName);
                    }

                    // Create the backend
                    displayVerboseMessage(I18N.getString1("slapy-op-" + getName() + "-running",
                                                          suffixDN));
                    // createSuffix also receives the known suffix DNs; a non-null return is the
                    // parent under which the new suffix was created as a sub-suffix, and that only
                    // produces a message.
                    DN parentSuffixDNCandidate =
                        SlapyUtils.createSuffix(_slapyContext, suffixDN, propertiesMap, existingSuffixDNs,
                                                true);
                    if (parentSuffixDNCandidate != null) {
                       displayNonVerboseMessage(
                           I18N.getString2("slapy-info-suffix-created-as-subsuffix", suffixDN,
                                           parentSuffixDNCandidate.toString()));
                    }

                    // Creation of the top entry if required by a correct suffixDN
                    if (isTopEntryCreationRequired()) {
                        // A null object class means no top entry is created for this DN. That case
                        // and a failed creation both print only a verbose message, so top-entry
                        // problems never change result.
                        String topEntryObjectclass = SlapyUtils.guessTopEntryObjectClass(suffixDN);
                        // If suffixDN is supported to have a top-entry
                        // Create the top entry
                        if (topEntryObjectclass != null) {
                            int topEntryCreationRes = createTopEntry(_ldapContext, suffixDN,
                                                                     topEntryObjectclass);
                            if (topEntryCreationRes != 0) {
                                // Just display a verbose message
                                displayVerboseMessage(
                                    I18N.getString1("slapy-info-top-entry-not-created", suffixDN));
                            } else {
                                displayVerboseMessage(
                                    I18N.getString2("slapy-info-top-entry-created", suffixDN,
                                                    topEntryObjectclass));
                            }
                        } else { // suffixDN cannot have top entry
                            // Declare top entry creation is not planned
                            displayVerboseMessage(
                                I18N.getString1("slapy-info-top-entry-not-created", suffixDN));
                        }
                    }
					
					// Every suffix except the last is recorded as existing, along with its backend
					// name, so the next iterations treat them as taken; the empty verbose line
					// separates each suffix's output.
					if ((result == 0) &&
                        (pos != (_suffixDNsToCreate.size() - 1))) {  // Not last iteration
						existingSuffixDNs.add(suffixDN);
						existingdbNames.add(dbName);
                        displayVerboseMessage("");
                    } 
                }
            } catch (SlapyException pe) {
                // An exception ends the whole loop, and suffixDN still names the suffix being
                // created when it was thrown; suffixes created earlier stay in place.
                int exceptionId = pe.getExceptionId();
                String relatedProperty = pe.getAssociatedProperty();
                switch(exceptionId) {
                    case 5 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-already-exists-suffix", suffixDN));
                        result = 5;
                        break;
                    case 6 : {
							// Only a missing parent suffix is handled here, with code 6; any other
							// id-6 exception is thrown again to the caller.
							if (relatedProperty.equals("parent-suffix-dn")) {
								displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-dn-does-not-exist", "parent-suffix-dn"));
								result = 6;
                            } else {
                                throw pe;
                            }
                        }
                        break;
                    case 9 :
				        // Id 9 maps to code 48, and id 5 (suffix already exists) maps to code 5.
				        displayNonVerboseErrorMessage(I18N.getString("slapy-not-yet-implemented"));
                        result = 48;
					    break;
                    default :
                        result = manageSlapyException(pe);
                }
            }
        }
        return result;
    }

    protected Hashtable buildPropertyMapForSlapy() {
       // Holds only the options that were given, so an absent db-name key tells the creation loop
       // to generate a name.
       Hashtable propValueMap = new Hashtable();

       // db-name
       if (_dbName != null) {
           propValueMap.put("db-name", _dbName);
       } 

       // db-path
       if (_dbPath != null) {
           propValueMap.put("db-path", _dbPath);
       }

       return propValueMap;
    }

    /**
     * A backslash cuts the prefix before it ("ab\cd" gives "ab"), and a leading backslash replaces
     * the prefix with "DB". The bare prefix is tried first, then prefix1, prefix2 and so on until
     * one is not in the refused set (exact match) and is not config, monitor or changelog in any
     * case. Example: prefix "config" gives "config1".
     */
    private String generateDbNameWithPrefix(String prefix, Set refusedDbNamesSet) {
        String dbNameProposal;
        boolean dbNameProposalFound;
        int index;
  
        // Verify prefix is a valid prefix (remove invalid character \)
	    int escapedCharPos = prefix.indexOf("\\");
        if (escapedCharPos != -1) {
			if (escapedCharPos == 0) { // \ is the first character
			    prefix = "DB";
			} else {
                prefix = prefix.substring(0, escapedCharPos);
            }
		}
   
	    // Verify that the computed dbName is not already used nor reserved
        // for system backends (config/monitor/changelog)
        dbNameProposal = "" + prefix;
        index = 0;
        dbNameProposalFound = false;
        while (!dbNameProposalFound) {
            if (index > 0) {
                dbNameProposal = prefix + "" + index;
            }
            if (!refusedDbNamesSet.contains(dbNameProposal)
                && !dbNameProposal.equalsIgnoreCase("config")
                && !dbNameProposal.equalsIgnoreCase("monitor")
                && !dbNameProposal.equalsIgnoreCase("changelog")) {
                dbNameProposalFound = true;
            } else {
                index += 1;
            }
        }
      
        return dbNameProposal;
	}

    private String generateDbNameFromSuffixDN(String suffixDN, Set refusedDbNames) {
        String[] parsedDN = SlapyUtils.explodeDN(suffixDN, true);
        // explodeDN is called with true, and only its first component is used as the prefix.
        String dbNameBase = parsedDN[0]; // first DN component, whatever its value
        return generateDbNameWithPrefix(dbNameBase, refusedDbNames);
    }

    /**
     * Checks run in order and each runs only if the previous passed: a config or monitor name in
     * any case, then a backslash, then whether "cn=" plus the name normalizes to a valid DN. Any
     * failure returns 1.
     */
    protected int validateOptionsValuesType() {
        int result = 0;
        if (_dbName != null) {
            // Reject database names reserved for system backends
            if (_dbName.equalsIgnoreCase("config") ||
                _dbName.equalsIgnoreCase("monitor")) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-state-cn-config-system-dbname",
                                                              _dbName));
                displayNonVerboseErrorMessage(I18N.getString("slapy-state-cn-config-system-dbname-restrictions"));
                result = 1;
            }
            // Verification of usage of "\" character in database name
            if ((result == 0) && (_dbName.indexOf("\\") != -1)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", _dbName,
                                                              OPTION_DB_NAME));
                displayNonVerboseErrorMessage(I18N.getString1("slapy-invalid-character", "\\"));
                result = 1;                    
            }
            // Verification of usage of "=" character in database name
            // or invalid character in the RDN value
            // Construction of a temporary dn = "cn=" + "_dbName".
            // This DN will be tested :
            // Error will be signaled for both cases
            if (result == 0) {                
                // Try to normalize the dn
                String dnToCheck =  normalizeAndGetJNDIStringName("cn=" + _dbName,
                                                                  0);
                if ((dnToCheck == null) || !validateDNValue(dnToCheck)) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", _dbName,
                                                                  OPTION_DB_NAME));
                    result = 1;
                }
            }            
        }
        return result;
    }

    protected int validateOperandsValuesType() {
        // Validation of parameter suffix-dn
        int result = validateSuffixDNValuesType(_suffixDNsToCreate);
        return result;
    }
    
    /**
     * Code 6 when the requested backend name already belongs to an existing suffix.
     */
    protected int validateOptionValuesRegardingCnConfig(Set existingdbNames) {
        int result = 0;
	
        // Verification if backend name already used in another context
        if ((this._dbName != null) && checkCollectionContainsKey(existingdbNames, this._dbName)) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-already-used",
                                                          this._dbName));
            result = 6;
        }

        return result;
    }

    /**
     * Each DN is checked against existing suffixes (code 5) and then against earlier operands in
     * this run (code 1), and the loop stops at the first failure. Example: operands "o=a o=a" with
     * neither existing fail on the second with code 1.
     */
    protected int validateOperandsRegardingCnConfig(Set existingSuffixDNs) {
       int result = 0;
       String suffixDN;
       Vector newPlannedSuffixes = new Vector();      
       
       for (int pos = 0;
            pos < _suffixDNsToCreate.size() && result == 0;
            pos++) {
         
            suffixDN = (String)_suffixDNsToCreate.get(pos);
            // Check that suffix-dn does not already exist
            if (result == 0) {
                if (checkCollectionContainsKey(existingSuffixDNs, suffixDN)) {
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-already-exists-suffix",
                                                                  suffixDN));
                    result = 5;
                }
            }           

            // Check that suffix-dn does not occurs two times for suffix creation
            if (result == 0)  {
                if (checkCollectionContainsKey(newPlannedSuffixes, suffixDN)) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-several-occurence-operand",
                                                                  suffixDN, OPERAND_SUFFIX_DN));                
                    result = 1;
                }
            }

            if (result == 0) {
                newPlannedSuffixes.addElement(suffixDN);
            }
		}
       
       return result;
    }
    
    /** 
     * Adds the top entry of a suffix with the given object class.
     * @param dirCtx the JNDI connector
     * @param suffixDN the suffix dn
     * @param objectclass the object class of the top entry
     * @return 0 if result is ok otherwise an error code
     */
    private int createTopEntry(LdapContext dirCtx, String suffixDN,
                               String objectclass) {               
        // Returns 125 for a null object class and 7 when the directory call throws a
        // NamingException; other exceptions are not caught.
        int result = 0;
        if (objectclass == null) {
            // Suffix does not match a case to create the top entry, raise an error
            result = 125;
        } else {        
            try {
                // Creating top entry
                SlapyUtils.createTopEntry(dirCtx, suffixDN, objectclass);
            } catch (NamingException ne) {
                result = 7;
            }
        }
        return result;
    }

}
