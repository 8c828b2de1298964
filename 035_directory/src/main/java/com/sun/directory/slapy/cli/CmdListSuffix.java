/*
 * Lists the existing suffixes as a table. performSubCmd opens the context and takes the suffix DNs
 * from the keys of the listSuffixes map. In verbose mode it also counts, for each suffix, the
 * replication agreements, replication rules, indexes and non-cleartext encrypted attributes, then
 * fetches the remaining properties and merges both into one map per suffix. The header comes from
 * the first suffix that has any properties, and the rows come from listSuffixesInfo, which hands
 * each suffix to listSuffixPropertiesInfo. _propToDisplay fixes the column order that header and
 * rows share, and --record (-E) switches to one line per suffix, property and value.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * List the existing suffixes
 */
class CmdListSuffix extends CmdSuffix {

    /**
     * Constructor
     */
    public CmdListSuffix() {
        // --record defaults to false, and -E is its short alias; isRecordModeRequired is what
        // later switches the output layout.
        registerBooleanOption("--record", false);
        registerAliasOption("-E", "--record");

        // The insertion order below is the column order for both the header and the rows. repl-id
        // is listed so that it gets fetched, but it is folded into repl-role before display.
        _propToDisplay = new Vector();

        _propToDisplay.addElement("entry-count");
        _propToDisplay.addElement("repl-role");
        _propToDisplay.addElement("repl-id");
        _propToDisplay.addElement("repl-agmts");
        _propToDisplay.addElement("repl-priorities");
        _propToDisplay.addElement("indexes");
        _propToDisplay.addElement("encr-attrs");

        // A minimum and maximum of zero means the command accepts no operands at all.
        setOperandMinCount(0);
        setOperandMaxCount(0);
    }

    /**
     * Get the name of the sub-command.
     */
    public String getName() {
        return "list-suffixes";
    }

    /**
     * Get the synopsis of the sub-command.
     */
    protected String getSynopsis() {
        return "[-E]";
    }

    /**
     * Get the operand argument usage in the synopsis
     */
    protected String getOperandHelpArgument(int index) {
        // Index 0 yields null because the command has no operand; other indexes defer to the
        // superclass.
        String result = null;

        switch (index) {
        case 0:
            break;
        default:
            result = super.getOperandHelpArgument(index);
        }

        return result;
    }

    /**
     * init and check options / operands
     */
    protected int initAndValidateOptionsAndOperands() {
        // No option or operand needs checking here, so this always returns 0.
        int result = 0;

        return result;
    }

    /**
     * Perform the sub-command
     */
    protected int performSubCmd() throws Exception {
        // Each later stage runs only while result is still 0, so the first stage that fails
        // decides the returned code.
        int result = 0;

        if (result == 0) {
            result = performSlapyContext();
        }

        ArrayList suffixDNs = null;
        Map allSuffixesInfoMap = null;

        if (result == 0) {
            try {
                // The set passed in is empty, and only the keys of the returned map (the suffix
                // DNs) are used here.
                HashSet hashset = new HashSet();
                allSuffixesInfoMap = _slapyContext.listSuffixes(hashset);
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0) {
            suffixDNs = new ArrayList();

            // A null map leaves suffixDNs empty, so every later loop does nothing and only the
            // printer flush runs.
            if (allSuffixesInfoMap != null) {
                Set existingSuffixDNs = allSuffixesInfoMap.keySet();
                Iterator existingSuffixDNsIterator = existingSuffixDNs.iterator();
                while (existingSuffixDNsIterator.hasNext()) {
                    String dn = (String) existingSuffixDNsIterator.next();
                    suffixDNs.add(dn);
                }
            }
        }


        // Maps each suffix DN to a Hashtable of count strings keyed by column name. It is filled
        // only in verbose mode.
        Hashtable numCountInfoMap = new Hashtable();

        if (result == 0 && isVerboseModeRequired()) {
            //
            // get "repl-agmts", "repl-priorities", "indexes", "encr-attrs"
            // for each suffix
            //
            String suffixDN = null;                      
            for (int pos = 0; pos < suffixDNs.size(); pos++) {
                suffixDN = (String) suffixDNs.get(pos);
                Hashtable countMap = new Hashtable();

                // get "repl-agmts"
                try {
                    Map replInfoMap = _slapyContext.listReplAgmt(suffixDN, new HashSet());
                    // Counts are stored as strings because they end up as table cells; for
                    // example, 3 agreements become "3".
                    countMap.put("repl-agmts", ""+ replInfoMap.size());
                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch (exceptionId) {
                        // Exception id 12 shows this column as N/A and id 14 as an empty cell. Any
                        // other id is reported and makes result non-zero, but the remaining
                        // lookups for this suffix and the following suffixes still run.
                        case 12:
                            countMap.put("repl-agmts", "N/A");
                            break;
                        case 14:
                            countMap.put("repl-agmts", "");
                            break;
                        default:
                            // log message + ERROR
                            result = manageSlapyException(pe);
                            break;
                    }
                }
                
                // get "repl-priorities"
                try {
                    Map replRuleInfoMap = _slapyContext.listReplRules(suffixDN, new HashSet());
                    countMap.put("repl-priorities", ""+ replRuleInfoMap.size());
                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch (exceptionId) {
                        case 12:
                            countMap.put("repl-priorities", "N/A");
                            break;
                        default:
                            // log message + ERROR
                            result = manageSlapyException(pe);
                            break;
                    }
                }

                // get "indexes" + "encr-attrs"
                try {
                    // Indexes and encrypted attributes share one try block, so a failure in either
                    // leaves both without a count, unless id 19 sets both to N/A.
                    Map indexesInfoMap = _slapyContext.listIndexes(suffixDN, new HashSet());
                    countMap.put("indexes", ""+ indexesInfoMap.size());

                    HashSet encryptedAttrHashSet = new HashSet();
                    // Only the algorithm property is requested. Each value of the returned map is
                    // itself a map whose "algorithm" entry is a String array, and only its first
                    // element is checked.
                    encryptedAttrHashSet.add("algorithm");
                    Map encryptedAttrInfoMap = _slapyContext.listEncryptedAttrs(suffixDN, encryptedAttrHashSet);

                    int numEncryptedAttr = 0;
                    Collection algos = encryptedAttrInfoMap.values();
                    if (algos != null) {
                        Iterator algoIterator = algos.iterator();
                        while (algoIterator.hasNext() && result == 0) {
                            Map map = (Map) algoIterator.next();

                            String algo = ((String[]) map.get("algorithm"))[0];
                            // Attributes whose first algorithm is cleartext are not counted; for
                            // example, algorithms aes, cleartext and des give 2.
                            if (!algo.equals("cleartext")) {
                                numEncryptedAttr ++;
                            }
                        }
                    }
                    countMap.put("encr-attrs", ""+ numEncryptedAttr);
                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch (exceptionId) {
                        // Id 6 reports the suffix as missing and sets result to 4, but the count
                        // map is still stored below.
                        case 6:
                            displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;                            
                            break;
                        case 19:
                            countMap.put("indexes", "N/A");
                            countMap.put("encr-attrs", "N/A");
                            break;
                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
                }
                
                // The count map is stored even when some lookups failed, so any missing key reads
                // back as null later.
                numCountInfoMap.put(suffixDN, countMap);
            }
        }

        Hashtable suffixesInfoMap = new Hashtable();

        if (result == 0) {

            HashSet propertiesSet = new HashSet();

            // In non-verbose mode the set stays empty, so no properties are fetched and each row
            // holds only the DN.
            if (isVerboseModeRequired()) {
                //
                // Get the properties from the DS, except the ones computed above:
                // "repl-agmts", "repl-priorities", "indexes", "encr-attrs"
                //
                propertiesSet = new HashSet();
                for (int k = 0; k < _propToDisplay.size(); k++) {
                    String prop = (String) _propToDisplay.elementAt(k);
                    // Only entry-count, repl-role and repl-id remain, because the four count
                    // columns come from numCountInfoMap instead.
                    if (!prop.equals("repl-agmts") && !prop.equals("repl-priorities") && !prop.equals("indexes") && !prop.equals("encr-attrs")) {
                        propertiesSet.add(prop);
                    }
                }
            }


    		String suffixDN = null;

    		for (int pos = 0; pos < suffixDNs.size(); pos++) {
        		try {
        			suffixDN = (String) suffixDNs.get(pos);
        				
        			Map suffixInfoMap = new Hashtable();
        	        // An empty property set skips the server call and leaves an empty map for the
        	        // suffix.
        	        if (propertiesSet.size() > 0) {
            			suffixInfoMap = _slapyContext.getSuffixProperties(suffixDN, propertiesSet);
            		}
        			
            		if (isVerboseModeRequired()) {
            		    if (numCountInfoMap != null && checkMapContainsKey(numCountInfoMap, suffixDN)) {
            		        Hashtable countMap = (Hashtable) getMapKeyValue(numCountInfoMap, suffixDN);
            		        String replAgmtNum = (String) countMap.get("repl-agmts");
                            String replRuleNum = (String) countMap.get("repl-priorities");
            		        String indexesNum = (String) countMap.get("indexes");
                            String encryptedAttrNum = (String) countMap.get("encr-attrs");
            		        
                            // Each count is wrapped in a one-element array so it has the same
                            // shape as the fetched property values that listSuffixPropertiesInfo
                            // reads.
                            suffixInfoMap.put("repl-agmts", new String[] { replAgmtNum });
                            suffixInfoMap.put("repl-priorities", new String[] { replRuleNum });
                            suffixInfoMap.put("indexes", new String[] { indexesNum });
                            suffixInfoMap.put("encr-attrs", new String[] { encryptedAttrNum });
            		    } else {
                            // A suffix without gathered counts still gets the four columns, as
                            // empty cells.
                            suffixInfoMap.put("repl-agmts", new String[] { "" });
                            suffixInfoMap.put("repl-priorities", new String[] { "" });
                            suffixInfoMap.put("indexes", new String[] { "" });
                            suffixInfoMap.put("encr-attrs", new String[] { "" });
            		    }
            		}
                    suffixesInfoMap.put(suffixDN, suffixInfoMap);
        	    } catch (SlapyException pe) {
        	        int exceptionId = pe.getExceptionId();
        	        switch (exceptionId) {
        	            // Id 6 reports the suffix as missing and sets result to 4. Later suffixes
        	            // are still fetched, but nothing is printed because the print stage needs
        	            // result to be 0.
        	            case 6:
                            displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;                            
                            break;
                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
        	    }
    	    }
        }
        
        
        if (result == 0) {
            TablePrinter tp = new TablePrinter();

            String suffixDN = null;
            // The header is printed once, from the first suffix whose map is non-empty, so in
            // non-verbose mode no header appears.
            boolean columnPrinted = false;

            for (int pos = 0; pos < suffixDNs.size(); pos++) {
                suffixDN = (String) suffixDNs.get(pos);
                Map resultMap = (Map) getMapKeyValue(suffixesInfoMap, suffixDN);
                // Each suffix is passed to listSuffixesInfo in its own one-entry map, so rows are
                // added in suffixDNs order and the printer is told to sort on column 0.
                Hashtable map = new Hashtable();

                if (resultMap != null && resultMap.size() > 0) {
                    map.put(suffixDN, resultMap);
                } else {
                    map.put(suffixDN, new Hashtable());
                }

                if (!columnPrinted && resultMap != null && resultMap.size() > 0) {
                    // This must run before listSuffixesInfo, which removes repl-id from this same
                    // map; printColumnName skips repl-id itself so the header matches the rows.
                    printColumnName(tp, resultMap);
                    columnPrinted = true;
                }

                listSuffixesInfo(tp, map);
            }

            // The printer is flushed once, after every suffix row has been added.
            tp.flush();
        }

        return result;
    }

    /**
     * display all suffixes
     * 
     * @param tp
     *            Table Printer
     * @param mapProperties
     *            {@java.util.Map}that will be displayed
     * @return operation result
     */
    protected int listSuffixesInfo(TablePrinter tp, Map mapProperties) {
        int result = 0;

        if (mapProperties != null) {
            Set keySet = mapProperties.keySet();

            if (keySet != null) {
                
                // Sort on suffix name, that is at index 0 of the data to display
                tp.setSortColumnIndex(0);

                // Both branches iterate the same way; the difference between the record and table
                // layouts is handled inside listSuffixPropertiesInfo.
                if (!isRecordModeRequired()) {
                    Iterator keys = keySet.iterator();

                    // A non-zero result from one suffix stops the iteration.
                    while (keys.hasNext() && result == 0) {
                        String suffixDN = (String) keys.next();
    
                        Map propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);
                        result = listSuffixPropertiesInfo(tp, suffixDN, propertiesValues);
                    }
                } else {
                    // Record mode is requested: 
                    // 1 line per name-value pair
                    Iterator keys = keySet.iterator();

                    while (keys.hasNext() && result == 0) {
                        String suffixDN = (String) keys.next();
                        Map propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);

                        result = listSuffixPropertiesInfo(tp, suffixDN, propertiesValues);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Print to TablePrinter, all suffix properties info.
     * For a suffix, one line is printed in the TablePrinter
     * 
     * @param tp
     *            Table Printer
     * @param suffixDN
     *            Suffix DN
     * @param propertiesValuesMap
     *            {@java.util.Map}that will be displayed
     * @return operation result
     */
    protected int listSuffixPropertiesInfo(TablePrinter tp, String suffixDN, Map propertiesValuesMap) {
        int result = 0;

        // special case for "repl-role","repl-id" in case of Master:
        // if repl-role is "master" and repl-id has a value, replace the "repl-role" value with "master(<id>)"
        if (propertiesValuesMap.containsKey("repl-role") && propertiesValuesMap.containsKey("repl-id")) {
            String role = ((String[]) propertiesValuesMap.get("repl-role"))[0];
            String id = ((String[]) propertiesValuesMap.get("repl-id"))[0];
            String roleIdValue = role;
            if (role.equalsIgnoreCase("master") && !id.equalsIgnoreCase("N/A") && !id.equalsIgnoreCase("")) {
                roleIdValue = roleIdValue +"(" +id + ")";
                propertiesValuesMap.put("repl-role", new String[] { roleIdValue });
            }
            
            // and finally, remove the repl-id key to not display it
            propertiesValuesMap.remove("repl-id");            
        }

        String noValue = "-";
        Hashtable mapPropertiesForCli = new Hashtable();

        if (propertiesValuesMap != null) {
            String roleReplicaId = noValue;

            // first, get the properties from slapy (do not use any key/value pair hierarchy)
            for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                String propName = (String) _propToDisplay.elementAt(pos);

                if (propertiesValuesMap.containsKey(propName)) {
                    String[] values = (String[]) propertiesValuesMap.get(propName);
                    // Multi-valued properties are joined with single spaces; for example, values a
                    // and b become "a b".
                    String propValue = values[0];
                    if (values.length > 1) {
                        for (int valpos = 1; valpos < values.length; valpos++) {
                            propValue += " " + values[valpos];
                        }
                    }
                    mapPropertiesForCli.put(propName, propValue);
                }
            }

            if (!isRecordModeRequired()) {
                // for each properties, add info to tp (in a new cell): first print dn
                tp.print(suffixDN);

                for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                    String propName = (String) _propToDisplay.elementAt(pos);

                    if (mapPropertiesForCli.containsKey(propName)) {
                        // numeric columns are aligned differently
                        if (propName.equals("repl-agmts") || propName.equals("repl-priorities") || propName.equals("indexes") || propName.equals("encr-attrs") || propName.equals("entry-count")) {
                            int columnIndex = tp.getCurrentColumnIndex();
                            if (tp.getAlignment(columnIndex) != 1) {
                                tp.setAlignment(columnIndex, 1);
                            }
                        }

                        tp.print((String) mapPropertiesForCli.get(propName));
                    } 
                }

                tp.println();
            } else {
                // Record mode is requested:

                // * the suffix has no additional properties to display
                // => print a line with the suffix dn
                if (mapPropertiesForCli.size() == 0) {
                    // for each properties, add info to tp (in a new cell): first print dn
                    tp.print(suffixDN);
                    tp.println();
                }

                // * the suffix has additional properties to display
                // => display with record syntax : suffix DN, property name, value
                if (mapPropertiesForCli.size() > 0) {
                    // Otherwise each property gets its own line of three cells: DN, property name
                    // and value.
                    for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                        String propName = (String) _propToDisplay.elementAt(pos);
    
                        if (mapPropertiesForCli.containsKey(propName)) {
                            // for each properties, add info to tp (in a new cell): first print dn
                            tp.print(suffixDN);

                            //  then the name
                            tp.print(propName);
    
                            // and the value
                            tp.print((String) mapPropertiesForCli.get(propName));
    
                            tp.println();
                        }
                    }
                }
            }
        }

        return result;
    }


    //
    // private methods
    //

    private void printColumnName(TablePrinter tp, Map resultMap) {
        // print column title 
        Set propertiesSet = resultMap.keySet();

        // columnNum counts the DN column plus one per key. repl-id is still among the keys at this
        // point.
        int columnNum = propertiesSet.size() + 1;

        // The DN label is always the first header cell.
        tp.print(I18N.getString("help-token-operand-value-name-suffixdn"));

        if (!isRecordModeRequired()) {
            for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                String propName = (String) _propToDisplay.elementAt(pos);

                // repl-id is skipped because listSuffixPropertiesInfo folds it into repl-role and
                // removes it from every row.
                if (!propName.equals("repl-id") && propertiesSet.contains(propName)) {
                    tp.print(propName);
                }
            }
        } else if (columnNum > 1) {
        	// In record mode the header always has the same three labels: DN, property and value.
        	tp.print(I18N.getString("help-token-operand-value-name-prop"));
            tp.print(I18N.getString("help-token-operand-value-name-val"));
        }

        // The caller passes only non-empty maps, so this always ends the header line and marks one
        // header row.
        if (columnNum > 1) {
            tp.setHeaderSize(1);
            tp.println();
        }
    }

    //
    // Member variables
    //
    private Vector _propToDisplay;
    
}
