/*
 * Reads chosen properties of one named plugin and prints them, either as name and value lines or,
 * with -T/--tab, as one table row under a header. The constructor fixes the known property names
 * in display order. initAndValidateOptionsAndOperands takes the plugin name from the first operand
 * and the wanted names from the rest, defaulting to every known name, and rejects unknown names.
 * performSubCmd asks _slapyContext for the values; printColumnName and listPluginsPropertiesInfo
 * both walk _propToDisplay filtered by the same keys, so header cells and value cells line up.
 * Slapy errors are turned into exit codes.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

class CmdGetPluginProp extends CmdPlugin {

    private String _pluginName = null;
    private ArrayList _propList = null;

    /**
     * Known property names in the order they are printed. The list is also the whitelist that
     * requested names are checked against, and the default request when no names are given. The
     * checks use case-sensitive contains, so "Enabled" is rejected.
     */
    private Vector _propToDisplay;
    
    public CmdGetPluginProp() {
        
        registerBooleanOption("--tab", false);
        registerAliasOption("-T", "--tab");
        _propToDisplay = new Vector();
        
        _propToDisplay.addElement("feature");
        _propToDisplay.addElement("lib-path");
        _propToDisplay.addElement("init-func");
        _propToDisplay.addElement("version");
        _propToDisplay.addElement("vendor");
        _propToDisplay.addElement("desc");// include description (desc) 
        _propToDisplay.addElement("enabled");
        _propToDisplay.addElement("type");
        _propToDisplay.addElement("argument");
        _propToDisplay.addElement("depends-on-type");
        _propToDisplay.addElement("depends-on-named");
        
        // Only the plugin name is required; property names after it are optional.
        setOperandMinCount(1);
    }

    public String getName() {
        return "get-plugin-prop"; 
    }

    protected String getSynopsis() {
        // The first operand's help text comes from the parent class, and any number of property
        // names may follow it.
        return "[-T] " + getOperandHelpArgument(0) + 
                        " [" + getOperandHelpArgument(1) + "...]";  
    }

    protected String getOperandHelpArgument(int operandIndex) { 
        switch (operandIndex) {
            case 1:
                return OPERAND_PROP;
            default:
                return super.getOperandHelpArgument(operandIndex);
        }
    }


    /**
     * Only the property operand has its own text, filled with the "PLG" tag and a pointer to
     * "<command> help-properties". A missing resource bundle key gives null rather than an
     * exception.
     */
    protected String getOperandHelpDescription(int operandIndex) {        
        String msg = null;
        try {
            switch (operandIndex) {
                case 1:
                    msg = I18N.getString2("operand-help-desc-prop-value-to-get",
                                           "PLG", getClipParser().getCommandName() + 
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

    private boolean isTabularModeRequested() {
        return getBooleanOptionArg("--tab");
    }

    protected String getPluginName() {
        String pluginName =(String) getOperands().get(0);
        return pluginName;
    }

    
    /**
     * Returns a new list on each call, never null. For example, operands "p1 enabled type" give
     * [enabled, type], and "p1" alone gives a copy of all eleven known names. Duplicates are kept,
     * and names are not lowercased here.
     */
    private ArrayList getPropListToRead() {
        ArrayList operandList = getOperands();
        ArrayList propValueList = null;
        if (operandList.size() > 1) {
            propValueList = new ArrayList (operandList.subList(1, operandList.size()));
        } else {
            // read all properties
            propValueList = new ArrayList(_propToDisplay);   
        }
        return propValueList;
     }
    
  
    /**
     * Must run before performSubCmd, which relies on _pluginName and _propList being set. Returns
     * 0, or 1 when validation fails.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        _pluginName = getPluginName();
        _propList = getPropListToRead(); 
            
        // Check that all requested properties are known
        if (result == 0) {
            result = this.validateOperandsValuesType();
        }

        return result;
    }

    protected int performSubCmd() throws Exception {               
        // performSlapyContext runs first; a non-zero result from it skips the read and is returned
        // unchanged.
        int result = 0;
        if (result == 0) {
            result = performSlapyContext();
        }

        if (result == 0) {
            // A set is passed to Slapy so a name repeated on the command line is requested once.
            // Output order comes from _propToDisplay, not from this set.
            HashSet prop = null;
            if (_propList == null) {
                prop =  new HashSet(_propToDisplay);
            } else {
                prop =  new HashSet(_propList);                
            }
            Map resultMap = null;
            TablePrinter tp = new TablePrinter();
            try {
                displayVerboseMessage(I18N.getString1("slapy-op-" + getName() + "-running",
                        _pluginName));
                
                resultMap = _slapyContext.getPluginProperties(_pluginName, prop);
                // The header is printed only in tab mode, and only for names present in resultMap,
                // matching the cells that listPluginsPropertiesInfo prints next.
                if (isTabModeRequired()) {
                    this.printColumnName(tp, resultMap);
                }    
                
                listPluginsPropertiesInfo(tp, resultMap);             
                tp.flush();
            } catch (SlapyException pe) {
                // Id 21 maps to exit code 4 with a "plugin does not exist" message, and id 9 to 48
                // with a "not yet implemented" message. Any other id is left to
                // manageSlapyException for its message and code.
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                    case 21:
                        this.displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-entity-does-not-exist-plugin",
                                _pluginName));
                        result = 4;
                        break;
                    case 9:
                        this.displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-not-yet-implemented-one-param",
                                _pluginName));
                        result = 48;
                        break;
                    default:
                        result = this.manageSlapyException(pe);
                        break;
                }
            }                     
            // Flushed again outside the try so that rows buffered before an exception are still
            // written.
            tp.flush();
        }

        return result;
    }

  
    
    /**
     * Checks every requested name rather than stopping at the first, so each unknown one gets its
     * own error and help hint. For example, [enabled, colour, size] prints two errors and returns
     * 1.
     */
    protected int validateOperandsValuesType() { 
        int result = 0;
                
        // Check that every requested property is a known one
        if (result == 0) {
            result = 0;
            if (_propList != null) {
                Iterator iteOperands = _propList.iterator();
                while (iteOperands.hasNext()) {
                    String propName = (String) iteOperands.next();
                    if (!(_propToDisplay.contains(propName))) {
                        this.displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-property-unknown", propName));
                        this.recommandHelpPropertiesUse(14);
                        result = 1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns 5 with a "plugin does not exist" message when the map has no key equal to the plugin
     * name, otherwise 0.
     */
    protected int validateOperandsRegardingCnConfig(Map pluginsInfoMap) {
        int result = 0;

        // To test the existence of the plugin in the cn=config entry
        if (!(this.checkMapContainsKey(pluginsInfoMap, _pluginName))) {
            this.displayNonVerboseErrorMessage(I18N.getString1(
                    "slapy-entity-does-not-exist-plugin",
                    _pluginName));
            result = 5;
        }  

        return result;
    }

    /**
     * Returns 0 on every path. Only entries whose key is a known name are kept, so extra keys from
     * Slapy are ignored. Each kept value must be a non-null String array, since Hashtable refuses
     * null values; in tab mode it must also be non-empty, because its first element is read.
     */
    protected int listPluginsPropertiesInfo(TablePrinter tp, Map propertiesValuesMap) {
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
            // Tab mode prints one cell per present property, with multiple values joined by a
            // space; for example, argument {"a","b"} gives "a b".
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

                // Otherwise each value gets its own line of name, ":" and value, so a property
                // with three values yields three lines that repeat its name. A property with an
                // empty array prints nothing.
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
      * Header cells follow _propToDisplay order filtered by resultMap's keys, the same filter the
      * value loop uses, so the columns stay aligned. setHeaderSize(1) marks this single line as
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
     
}
