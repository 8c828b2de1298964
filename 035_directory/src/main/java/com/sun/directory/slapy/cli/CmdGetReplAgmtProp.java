/*
 * Reads chosen properties of one replication agreement and prints them as name and value lines or,
 * with -T/--tab, as a header and one row. The agreement is identified by a suffix DN and a
 * host:port operand. initAndValidateOptionsAndOperands normalizes the DN, lowercases host:port and
 * the requested names, and validates all three. performSubCmd splits host:port, reads the values
 * from _slapyContext, and rewrites raw values such as "*" or "0" into CLI words via
 * convertResultValuesFromSlapy. It then prints header and values in _propToDisplay order, and
 * Slapy errors about the suffix or agreement become exit codes.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

class CmdGetReplAgmtProp extends CmdReplAgmt {
    private String _suffixDN = null;
    private String _hostPort = null;
    private ArrayList _propList = null;

    /**
     * Known names in display order. The list is also the whitelist for requested names and the
     * default request. "auth-pwd-file" is not in it and gets its own error in
     * validateOperandValuesType.
     */
    private Vector _propToDisplay;
    
    public CmdGetReplAgmtProp() {

        registerBooleanOption("--tab", false);
        registerAliasOption("-T", "--tab");
        _propToDisplay = new Vector();       
        // PROPERTIES TO DISPLAY
        _propToDisplay.addElement("auth-protocol");
        _propToDisplay.addElement("desc");           
        _propToDisplay.addElement("auth-bind-dn");
        _propToDisplay.addElement("auth-pwd");
        _propToDisplay.addElement("repl-schedule");
        _propToDisplay.addElement("transport-window-size");
        _propToDisplay.addElement("transport-group-size");
        _propToDisplay.addElement("transport-compression");
        _propToDisplay.addElement("enabled");
        _propToDisplay.addElement("repl-fractional-include-attr");
        _propToDisplay.addElement("repl-fractional-exclude-attr");
        
        // Both the suffix DN and the host:port are required; property names follow them.
        setOperandMinCount(2);
    }

    public String getName() {
        return "get-repl-agmt-prop"; 
    }

    protected String getSynopsis() {
        return "[-T] " +  getOperandHelpArgument(0) + " " + getOperandHelpArgument(1) +
                        " [" + getOperandHelpArgument(2) + "...]";  
    }

        protected String getOperandHelpArgument(int operandIndex) { 
        switch (operandIndex) {
            case 2:
                return OPERAND_PROP;
            default:
                return super.getOperandHelpArgument(operandIndex);
        }
    }

    /**
     * Only the property operand, the third, has its own text, filled with the "RAG" tag and a
     * pointer to "<command> help-properties". A missing bundle key gives null.
     */
    protected String getOperandHelpDescription(int operandIndex) {        
        String msg = null;
        try {
            switch (operandIndex) {
                case 2:
                    msg = I18N.getString2("operand-help-desc-prop-value-to-get",
                                           "RAG", getClipParser().getCommandName() +
                                           " help-properties");
                    break;
                default:
                    msg = super.getOperandHelpDescription(operandIndex);
                    break;
            }
        } catch (MissingResourceException mre) {
            msg = null;
        }
        return msg;
    }  
    
    /**
     * Sets _suffixDN, _hostPort and _propList, which performSubCmd and the validators read, so it
     * must run first.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        _suffixDN = this.getSuffixDN();
        _hostPort = this.getHostPort();
        _propList = getPropListToRead(); 
            
        if (result == 0) {
            // test if operands values type are valid and not null
            result = this.validateOperandValuesType();
        }
        return result;
    }

    /**
     * Falls back to the raw operand when normalizeAndGetJNDIStringName returns null, so a DN that
     * cannot be normalized still reaches validateDNValue and is reported there.
     */
    protected String getSuffixDN() {
        String suffixDN =(String) getOperands().get(0);
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        }  else {
            return suffixDN;
        }
    }
    
    /**
     * Lowercased so messages and buildReplAgmtHostPort see one form; for example, "Ldap1:389"
     * becomes "ldap1:389".
     */
    protected String getHostPort() {
        ArrayList operandList = getOperands();
        return ((String) operandList.get(1)).toLowerCase();
    }
     
    private ArrayList getPropListToRead() {
        ArrayList operandList = getOperands();
        ArrayList propList = null;
        // Operands after the DN and host:port are the wanted names. Each is lowercased so it
        // matches the lowercase whitelist; for example, "dc=x h:389 Enabled DESC" gives [enabled,
        // desc]. Without them, a copy of all eleven known names is used.
        if (operandList.size() > 2) {
            propList = new ArrayList (operandList.subList(2, operandList.size()));
            // Transform every value of slapyproplist to lowercase
            //  before having them pass to the Slapy API for the access
            for (int pos = 0; pos < propList.size(); pos++) {
                String val = (String)propList.get(pos);
                propList.set(pos, val.toLowerCase());                
            }
        } else { 
            // read all properties
            propList = new ArrayList(_propToDisplay);   
        }
        return propList;
    }

    /**
     * Returns 0 when getOperands gives null, otherwise the operand count.
     */
    private int getOperandNumber() {
        int operandNumber = 0;
        List operandList = getOperands();
        if (operandList != null) {
            operandNumber = operandList.size();
        }
        
        return operandNumber;
    }

    protected int performSubCmd() throws Exception {               
        int result = 0;

        ArrayList propListForSlapy = new ArrayList(_propList);

        // Read values from Slapy
        if (result == 0) {
            // A non-zero result here skips the read and is returned unchanged.
            result = performSlapyContext();
        }        

        TablePrinter tp;

        if (result == 0) {
            try {
                tp = new TablePrinter();

                // The set drops repeated names so each property is requested once.
                HashSet prop =  new HashSet(propListForSlapy);


                // buildReplAgmtHostPort must return at least two elements, host first and port
                // second, which Slapy takes as separate arguments.
                String[] splitedHostport = buildReplAgmtHostPort(_hostPort);
                String replicahost = splitedHostport[0];
                String replicaport = splitedHostport[1];
                
                displayVerboseMessage(I18N.getString2(
                        "slapy-op-" + getName() + "-running", _suffixDN, _hostPort));
                Map resultMap = _slapyContext.getReplAgmtProperties(_suffixDN,
                                                        replicahost, replicaport, prop);
                // Conversion runs before both header and values are printed, so both see the CLI
                // words.
                Hashtable convertedResultMap = convertResultValuesFromSlapy(resultMap);
                if (isTabModeRequired()) {
                    this.printColumnName(tp, convertedResultMap);
                } 

                listReplAgmtPropertiesInfo(tp, convertedResultMap);
                tp.flush();
            } catch (SlapyException pe) {
                // Ids 6 (suffix missing) and 15 (agreement missing) give exit code 4. Ids 12
                // (suffix not replicated) and 14 (suffix not a supplier) give 6. Any other id goes
                // to manageSlapyException.
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                    case 6:
                        this.displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-entity-does-not-exist-suffix",
                                _suffixDN));
                        // Update the return code
                        result = 4;
                        break;

                    case 12:
                        this.displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-state-suffix-not-replicated",
                                _suffixDN));
                        result = 6;
                        break;

                    case 14:
                        this.displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-state-suffix-not-supplier",
                                _suffixDN));
                        result = 6;
                        break;
                    case 15:
                        this.displayNonVerboseErrorMessage(
                                I18N.getString2("slapy-entity-does-not-exist-repl-agmt",
                                _hostPort, _suffixDN));
                        result = 4;
                        break;
                    default:
                        result = this.manageSlapyException(pe);
                        break;
                }
            }     
        }
        return result;
    }


    /**
     * Checks run in the order DN, host:port syntax, then names, each only if the previous one
     * passed, so at most one error is reported.
     */
    protected int validateOperandValuesType() { 
        int result = 0;
        
        if (!(validateDNValue(_suffixDN))) {
            this.displayNonVerboseErrorMessage(
                    I18N.getString2("slapy-invalid-type-value", 
                    _suffixDN, OPERAND_SUFFIX_DN));
            result = 1;
        }
        
        
        if (result == 0) {            
            result = this.validateHostPortSyntax(_hostPort);
        }
         
        
        // The loop also tests result == 0, so it stops at the first bad name; for example,
        // [enabled, foo, bar] reports only foo.
        for (int pos = 0; pos < _propList.size() && result == 0; pos++) {
            String propName = (String) _propList.get(pos);
            if (!(_propToDisplay.contains(propName))) { 
                // "auth-pwd-file" gets a "not readable" message plus a hint to read "auth-pwd"
                // instead, in place of the generic unknown-property hint. Either way the result is
                // 1.
                if (propName.equals("auth-pwd-file")) {
                    this.displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-property-not-readable-prop", propName));
                    this.displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-use-cmd-get-password", 
                             "auth-pwd"));                            
                } else {
                    this.displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-property-unknown", propName));
                    this.recommandHelpPropertiesUse(12);
                }
                result = 1;
            }
        }
        
        return result;
    }
    
    /**
     * The Hashtable copies the mappings but shares the String arrays, so the in-place replacements
     * also change the arrays in slapyPropValueMap. A null key or value makes the constructor throw
     * NullPointerException. Each call rewrites one raw value; for example, repl-schedule {"*"}
     * becomes {"always"} and auth-bind-dn {""} becomes {"undefined"}.
     */
    protected Hashtable convertResultValuesFromSlapy(Map slapyPropValueMap) {
      Hashtable cliPropValueMap = new Hashtable(slapyPropValueMap);

      this.convertSlapyPropValueInCliPropValue(cliPropValueMap, "auth-bind-dn", "",
              "undefined");
      this.convertSlapyPropValueInCliPropValue(cliPropValueMap, "repl-schedule", "*", 
              "always");

      // Convert int value to string value:
      this.convertSlapyPropValueInCliPropValue(cliPropValueMap, "transport-compression",
              "0", "no-compression");
      this.convertSlapyPropValueInCliPropValue(cliPropValueMap, "transport-compression",
              "1", "default-compression");
      this.convertSlapyPropValueInCliPropValue(cliPropValueMap, "transport-compression",
              "2", "best-speed");
      this.convertSlapyPropValueInCliPropValue(cliPropValueMap, "transport-compression",
              "3", "best-compression");      

      return cliPropValueMap;
    }
    
    /**
     * Returns 0 on every path. Keeps only known names from the map, in _propToDisplay order. Each
     * value must be a String array, non-empty in tab mode, since its first element is read.
     */
    protected int listReplAgmtPropertiesInfo(TablePrinter tp, Map propertiesValuesMap) {
        int result = 0;

        Hashtable mapPropertiesForCli = new Hashtable();

        if (propertiesValuesMap != null) {
            String noValue = "-";
            for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                String propName = (String) _propToDisplay.elementAt(pos);
                if (propertiesValuesMap.containsKey(propName)) {
                    String [] values = (String[])propertiesValuesMap.get(propName);                    
                    mapPropertiesForCli.put(propName, values);                    
                }                
            }

            tp.setSortColumnIndex(0);
            // Tab mode prints one cell per present property, with values joined by spaces, so the
            // row lines up with the header from printColumnName.
            if (this.isTabModeRequired()) {
                for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                    String propName = (String) _propToDisplay.elementAt(pos);
                    if (mapPropertiesForCli.containsKey(propName)) {
                        String [] values = (String[])mapPropertiesForCli.get(propName);
                        String valueToDisplay = values[0];
                        
                        for (int k = 1; k < values.length; k++) {
                            valueToDisplay = valueToDisplay + " " + values[k];
                        }
                        
                        tp.print(valueToDisplay);
                    } 
                }
            } else {     

                // Otherwise each value gets one line of name, ":" and value. A multi-valued
                // property such as repl-fractional-include-attr therefore repeats its name on each
                // line.
                for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                    String propName = (String) _propToDisplay.elementAt(pos);
                    if (mapPropertiesForCli.containsKey(propName)) {
                        String [] values = (String[])mapPropertiesForCli.get(propName);
                        
                        for (int k = 0; k < values.length; k++) {
                            tp.print(propName);
                            tp.print(":");
                            tp.print(values[k]);
                            tp.println();
                        }
                    }                    
                }
            }
        }

        return result;
    }
    
    
    /**
     * Header cells come from _propToDisplay filtered by resultMap's keys, the same test the value
     * loop applies, so each name sits above its value. setHeaderSize(1) marks this single line as
     * the header.
     */
    private void printColumnName(TablePrinter tp, Map resultMap) {
        Set propertiesSet = resultMap.keySet();                    
        // Display column names
        for (int pos = 0; pos < _propToDisplay.size(); pos++) {
            String propName = (String) _propToDisplay.elementAt(pos);

            if (propertiesSet.contains(propName) ) {
                tp.print(propName);
            }                    
        }
        tp.setHeaderSize(1);
        tp.println();        
    }

    /**
     * Variant that first joins all values of a property into one space-separated string, then
     * prints the agreement's host:port before them. In tab mode host:port is the first cell of the
     * row; otherwise it is a heading line, followed by indented " name:value" lines and a blank
     * line.
     */
    protected int listReplAgmtPropertiesInfo(TablePrinter tp, String replAgmtHostPort,
                                             Map replAgmtMapProperties) {
        int result = 0;

        Hashtable replAgmtMapPropertiesForCli = new Hashtable();

        if (replAgmtMapProperties != null) {
            /*
             * Put corresponding values in the structure for computing
             * TablePrinter methods next
             */
            String noValue = "-";

            // Values are joined here; for example, {"cn","sn"} becomes the single string "cn sn".
            for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                String propName = (String) _propToDisplay.elementAt(pos);
                if (replAgmtMapProperties.containsKey(propName)) {
                    String [] values = (String[]) replAgmtMapProperties.get(propName);                    
                    String propValue = values[0];
                    if (values.length > 1) {
                        for (int valpos = 1; valpos < values.length; valpos++) {
                            propValue = propValue +  " " + values[valpos];
                        }
                    }
                    replAgmtMapPropertiesForCli.put(propName, propValue);                                        
                }                
            }

            if (this.isTabModeRequired()) {
                tp.print(replAgmtHostPort);

                for (int pos = 0; pos < _propToDisplay.size(); pos++) {

                    String propName = (String) _propToDisplay.elementAt(pos);

                    if (replAgmtMapPropertiesForCli.containsKey(propName)) {
                        tp.print((String) replAgmtMapPropertiesForCli.get(propName));
                    }                    
                }
                tp.println();
            } else {                   
                // The heading ends with ":" only when some known property is present. With none,
                // host:port is printed bare, with a leading space unless getOperandNumber returns
                // 1.
                if (replAgmtMapPropertiesForCli.size() > 0    ) {
                    tp.print(replAgmtHostPort + ":");
                } else {
                    if (getOperandNumber() == 1) {
                        tp.print(replAgmtHostPort);
                    } else {
                        tp.print(" " + replAgmtHostPort);
                    }

                }
                tp.println();

                if (replAgmtMapPropertiesForCli.size() > 0) {

                    for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                        String propName = (String) _propToDisplay.elementAt(pos);

                        if (replAgmtMapPropertiesForCli.containsKey(propName)) {
                            tp.print(" " + propName);

                            tp.print(":");
                            tp.print((String) replAgmtMapPropertiesForCli.get(propName));
                            tp.println();
                        }
                    }

                    tp.println();
                }
            }
        }

        return result;
    }

    /**
     * Replaces, in the array held by the map, every element that equals the raw value ignoring
     * case. An absent key or a null array leaves the map unchanged. For example,
     * transport-compression {"1"} with raw "1" and word "default-compression" becomes
     * {"default-compression"}.
     */
    private void convertSlapyPropValueInCliPropValue (Hashtable cliPropValueMap, 
                String propName, String slapyPropCstValue, String cliPropCstValue) {
        if (cliPropValueMap.containsKey(propName)) {
            String[] slapyValues = (String[]) cliPropValueMap.get(propName);

            if (slapyValues != null) {
                // replace every occurrence of slapyPropCstValue by cliPropCstValue
                for (int pos=0; pos < slapyValues.length; pos++) {
                    if (slapyValues[pos].equalsIgnoreCase(slapyPropCstValue)) {
                        slapyValues[pos] = cliPropCstValue;
                    }
                }                
            }
        }
    }
}
