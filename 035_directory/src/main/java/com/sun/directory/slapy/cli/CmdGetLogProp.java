/*
 * Implements the "get-log-prop" command, which reads settings of one server log (ACCESS, ERROR or
 * AUDIT) and prints them. The first operand picks the log type and any further operands name
 * properties; with none, every supported property is read. initAndValidateOptionsAndOperands must
 * run before performSubCmd, because it fills the log type, the requested property list and the
 * CLI-to-server property map that the later steps read. performSubCmd turns CLI names into server
 * keys, fetches the values, maps them back to CLI names with readable units and sentinels, and
 * prints them as a tab table or as name:value lines.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Holds per-run state in fields set during validation, so one instance serves one command
 * invocation at a time.
 */
class CmdGetLogProp extends CmdLog {
    
    /**
     * Fixed list that serves both as the set of property names a user may ask for and as the
     * display order for headers and values.
     */
    private Vector _propToDisplay; /* to store the header for the result
                                      in the order that it should have */
    private String      _logType         = null;
    /**
     * Lower-cased property names requested by the user, or a copy of every name in _propToDisplay
     * when none were given.
     */
    private ArrayList   _propList        = null;
    /**
     * Maps CLI property names to CliProperty entries for the chosen log type; it stays null when
     * the type is not one of the three known ones.
     */
    private Hashtable   _logPropertyMap  = null;

    
    public CmdGetLogProp( ) {
        super();
        // -T is a flag, while -Z takes a value, the unit used to show size properties.
        registerBooleanOption("--tab", false);
        registerAliasOption("-T", "--tab");
        registerRegularOption("--unit-size", false);
        registerAliasOption("-Z", "--unit-size");
        
        // The order of these additions is the column order in tab mode and the line order
        // otherwise.
        _propToDisplay = new Vector();
        _propToDisplay.addElement("enabled");
        _propToDisplay.addElement("path");
        _propToDisplay.addElement("perm");
        _propToDisplay.addElement("max-file-count");
        _propToDisplay.addElement("max-size");
        _propToDisplay.addElement("rotation-interval");
        _propToDisplay.addElement("rotation-time");
        _propToDisplay.addElement("rotation-min-file-size");
        _propToDisplay.addElement("max-disk-space-size");
        _propToDisplay.addElement("min-free-disk-space-size");
        _propToDisplay.addElement("max-age");
        _propToDisplay.addElement("level");
        _propToDisplay.addElement("verbose-enabled");
        _propToDisplay.addElement("buffering-enabled");

        // The log type operand is mandatory; property names after it are optional.
        setOperandMinCount(1);
    }

    
    public String getName() { return "get-log-prop"; }

    protected String getSynopsis() {
        // Builds a line such as "[-T] [-Z <unit>] <type> [<prop>...]", taking the placeholder text
        // from the option and operand help methods.
        return
        "[-T] [-Z " + getOptionHelpArgument("--unit-size") + "]"
        + " " + getOperandHelpArgument(0)
        + " [" + getOperandHelpArgument(1) + "...]";
    }

    protected String getOperandHelpArgument(int index) {
        switch (index) {
        case 1:
            return OPERAND_PROP;

        default:
            return super.getOperandHelpArgument(index);
        }
    }
   
    
    /**
     * Returns null when the resource bundle has no entry for the key, instead of letting
     * MissingResourceException reach the help output.
     */
    protected String getOperandHelpDescription(int index) {
        String msg = null;
        try {
            switch (index) {
            case 0:
                msg =
                I18N.getString3("operand-help-desc-get-log-prop-0","ACCESS","ERROR","AUDIT");
                break;

            case 1:
                msg = I18N.getString2("operand-help-desc-prop-value-to-get",
                        "LOG", getClipParser().getCommandName()
                        + " help-properties");
                break;

            default:
                msg = super.getOperandHelpDescription(index);
                break;
            }
        } catch (MissingResourceException mre) {
            msg = null;
        }
        return msg;
    }
    
    
    /**
     * Operand 0 is always present here because the constructor set the minimum operand count to 1.
     */
    protected String getLogType() {
        return (String)getOperands().get(0);
    }
    
    
    /**
     * Operands after the type are copied into a new list so that lower-casing them leaves the
     * parsed operand list unchanged. For example, "ACCESS Path MAX-SIZE" yields ["path",
     * "max-size"].
     */
    private ArrayList getPropListToRead() {
        ArrayList operandList = getOperands();
        ArrayList propList = null;
            
        if (operandList.size() > 1) {
            
            // subList(1, size) drops the log type, leaving only property names.
            propList = new ArrayList(operandList.subList(1,operandList.size()));
        
            /* make all property in lower case */
            for (int pos=0; pos<propList.size(); pos++) {
                String val = (String)propList.get(pos);
                propList.set(pos, val.toLowerCase());
            }
        
        } else {
            
            /* When no property is specified we read all the allowed properties
             * of the entity.
             */
            propList = new ArrayList(_propToDisplay);
        
        }
        
        return propList;
    }
    
    
    /**
     * Stores the type and property list in fields, then validates operands before options and
     * stops at the first step that returns non-zero. A return of 1 means invalid input was
     * reported to the user.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        
        _logType = getLogType();
        _propList = getPropListToRead();
        
        /* get the types available for this entity */
        if (_logType.equalsIgnoreCase("ACCESS")) {
            CliProperties.buildPropertyMaps(17);
            _logPropertyMap = CliProperties.getEntityPropertyMap(17);
        }  
        if (_logType.equalsIgnoreCase("ERROR")) {
            CliProperties.buildPropertyMaps(18);
            _logPropertyMap = CliProperties.getEntityPropertyMap(18);
        }
        if (_logType.equalsIgnoreCase("AUDIT")) {
            CliProperties.buildPropertyMaps(19);
            _logPropertyMap = CliProperties.getEntityPropertyMap(19);
        }
           
        // This command has no time-unit option, so the time check in validateOptionValuesType is
        // skipped by passing null.
        String unitTimeRequested = null;
        String unitSizeRequested = getUnitSizeRequested();
   
        /* operand validation steps */
        if (result == 0) { result = validateOperandValuesType(); }
        
        /* options validation steps */
        if (result == 0) {
            result = validateOptionValuesType(unitTimeRequested, unitSizeRequested); }
        return result;
    }
    
    
    /**
     * The order is: translate property names, set up the server context, fetch values, convert
     * them, then print. A SlapyException during fetch or convert becomes the command's exit status
     * through manageSlapyException.
     */
    protected int performSubCmd() throws Exception {
        int result = 0;
        
        String unitTimeRequested = null;
        String unitSizeRequested = getUnitSizeRequested();
        ArrayList propListForSlapy = null;
              
        /*  read internal data */
        if (result == 0) {
            // Must come before the fetch, because the server is asked for server-side keys plus
            // the unit keys added in buildPropListForSlapy.
            propListForSlapy = buildPropListForSlapy();
        }
        
        /* perform the slapy context */
        if (result == 0) {
            result = performSlapyContext();
        }
        
        if (result == 0) {
            TablePrinter tp = new TablePrinter();
            Map  resultMap = null;
            // A HashSet removes duplicates, so a property named twice on the command line is
            // requested only once.
            HashSet propertiesSet = new HashSet(propListForSlapy);
            try {
                displayVerboseMessage(I18N.getString2(
                        "slapy-op-"+getName()+"-running",
                        getHostName(),
                        getPortNumber()));
                resultMap = _slapyContext.getLogProperties(propertiesSet);
                Hashtable convertedResultMap = convertResultValuesFromSlapy(resultMap);
                
                if (isTabModeRequired()) {
                    // The header row is printed only in tab mode; plain mode labels each line with
                    // its property name instead.
                    printColumnName(tp, convertedResultMap);
                }
                
                listLogPropertiesInfo(tp, convertedResultMap);
               
                // TablePrinter buffers rows, so nothing reaches the output until flush.
                tp.flush();
          
                
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }
        
        return result;
    }
    
    
    
    /**
     * Checks the type first, then each requested property against _propToDisplay, and stops at the
     * first unknown name so only one error is reported. Names are already lower-cased, so "PATH"
     * passes as "path".
     */
    protected int validateOperandValuesType() {
        int result = 0;
        if (_logType == null ||
                !(_logType.equalsIgnoreCase("ACCESS") ||
                        _logType.equalsIgnoreCase("ERROR") ||
                        _logType.equalsIgnoreCase("AUDIT"))) {
            displayNonVerboseErrorMessage(
                    I18N.getString2("slapy-invalid-type-value", _logType, OPERAND_LOG_TYPE));
            // Lists the three accepted type values after the error so the user can correct the
            // operand.
            displayAllowedPropertyValues(new String[] { "ACCESS", "ERROR", "AUDIT" });
            result = 1;
        }
        
        /* property validation */
        if (result == 0) {
            for (int pos=0; pos<_propList.size() && result == 0; pos++) {
                String propName = (String)_propList.get(pos);

                if (!_propToDisplay.contains(propName)) {
                    displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-property-unknown", propName));
                    recommandHelpPropertiesUse(20);
                    result = 1;
                }
            }
        }
        
        return result;
    }
    
    
    protected int validateOptionValuesType(String unitTime, String unitSize) {
        
        int result = 0;
        
        /*  validate --unit-time value */
        if (result == 0 && unitTime != null) {
            // The possessive "{1}+" still means exactly one character, so "d" passes and "dd" or
            // "day" fails.
            if (!Pattern.matches("[hdwM]{1}+", unitTime)) {
                displayNonVerboseErrorMessage(
                        I18N.getString2("slapy-invalid-value-option", unitTime, "--unit-time"));
                displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-info-allowed-values","M|w|d|h"));
                result = 1;
            }
        }
        
        /*  validate --unit-size value */
        if (result == 0) {
            // Runs only if the time check passed. A null unitSize, meaning -Z was not given, goes
            // to validateMemorySizeUnitType as it is.
            result = validateMemorySizeUnitType(unitSize);
        }
        
        return result;
    }
    
    
    /**
     * Starts from a copy of the CLI names and swaps each one for its server key: the server key is
     * appended, then the first remaining copy of the CLI name is removed. For example, an ERROR
     * request for ["path"] becomes [<server key for path>, "error-rotation-time-unit",
     * "error-max-file-age-before-removal-time-unit"].
     */
    protected ArrayList buildPropListForSlapy() {
        ArrayList slapyPropValueSet = new ArrayList(_propList);
        
        for (int pos = 0; pos < _propList.size(); pos++) {
            String cliPropertykeyName = (String)_propList.get(pos);
            CliProperty cliProperty =
                (CliProperty)_logPropertyMap.get(cliPropertykeyName);
            // The map lookup uses the lower-cased name, and validateOperandValuesType has already
            // limited the names to _propToDisplay.
            String slapyPropertykeyName = cliProperty.getSlapyPropertykeyName();
            slapyPropValueSet.add(slapyPropertykeyName);
            slapyPropValueSet.remove(cliPropertykeyName);
        }

        /* do not forget units informations needed for some properties */
        if (_logType.equalsIgnoreCase("ACCESS")) {
            slapyPropValueSet.add("access-rotation-time-unit");
            slapyPropValueSet.add("access-max-file-age-before-removal-time-unit");
        }

        if (_logType.equalsIgnoreCase("ERROR")) {
            slapyPropValueSet.add("error-rotation-time-unit");
            slapyPropValueSet.add("error-max-file-age-before-removal-time-unit");
        }

        if (_logType.equalsIgnoreCase("AUDIT")) {
            slapyPropValueSet.add("audit-rotation-time-unit");
            slapyPropValueSet.add("audit-max-file-age-before-removal-time-unit");
        }

        return slapyPropValueSet;
    }
    
    
    /**
     * Filters the converted values to the properties that were requested and returned, then prints
     * them in _propToDisplay order. The order matches printColumnName, so values line up under
     * their headers. Always returns 0.
     */
    protected int listLogPropertiesInfo(TablePrinter tp, Map propertiesValuesMap) {

        int result = 0;
        Hashtable mapPropertiesForCli = new Hashtable();

        if (propertiesValuesMap != null) {
            String noValue = "-";
            for (int pos=0; pos < _propToDisplay.size(); pos++) {

                String propName = (String) _propToDisplay.elementAt(pos);

                // A requested property missing from the server reply is skipped silently rather
                // than printed empty.
                if (_propList.contains(propName) &&
                    propertiesValuesMap.containsKey(propName)) {

                    String[] values = (String[])propertiesValuesMap.get(propName);
                    mapPropertiesForCli.put(propName, values);
                }
            }
            
            
            tp.setSortColumnIndex(0);

            if (isTabModeRequired()) {
                /* print property, values */
                tp.setSortColumnIndex(0);
                // Tab mode prints one row: each property is one cell, and multiple values are
                // joined with spaces, so a level list such as ["a","b"] prints as "a b".
                for (int pos=0; pos < _propToDisplay.size(); pos++) {

                    String propName = (String) _propToDisplay.elementAt(pos);

                    if (_propList.contains(propName)
                            && mapPropertiesForCli.containsKey(propName)) {

                        if (propName.equals("all-ids-threshold")) {
                            
                            int columnIndex = tp.getCurrentColumnIndex();
                            if (tp.getAlignment(columnIndex) != 1) {
                                tp.setAlignment(columnIndex, 1);
                            }
                        }

                        String [] values = (String[]) mapPropertiesForCli.get(propName); 

                        String valueToDisplay = values[0];
                        for (int k=1; k < values.length; k++) {
                            valueToDisplay+=" "+values[k];
                        }
                        tp.print(valueToDisplay);
                    }
                }
            } else {
                // Plain mode prints one "name:value" line per value, so a property with three
                // values produces three lines with the same name.
                for (int pos=0; pos < _propToDisplay.size(); pos++) {

                    String propName = (String) _propToDisplay.elementAt(pos);

                    if (_propList.contains(propName)
                            && mapPropertiesForCli.containsKey(propName)) {

                        String [] values = (String[]) mapPropertiesForCli.get(propName); 

                        for (int k=0; k < values.length; k++) {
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
     * Prints the header row with the same filter and order as the tab-mode value row, then marks
     * that one row as the header.
     */
    private void printColumnName(TablePrinter tp, Map resultMap) {
        /* display already property names */
        Set propertiesSet = resultMap.keySet();
        for (int pos=0; pos < _propToDisplay.size(); pos++) {
            String propName = (String)_propToDisplay.elementAt(pos);
            if (_propList.contains(propName)
                && propertiesSet.contains(propName)) {
                tp.print(propName);
            }
        }
        tp.setHeaderSize(1);
        tp.println();
    }
    
    
    /**
     * Returns a copy of the server reply keyed by CLI names with values put in CLI form. The copy
     * is shallow, so the String[] arrays are shared with slapyPropValueMap, and the in-place edits
     * below (values[0] = ...) also change the input map's arrays.
     */
    protected Hashtable convertResultValuesFromSlapy(Map slapyPropValueMap) {
      
        Hashtable cliPropValueMap = new Hashtable(slapyPropValueMap);
        /*
         * - replace existing slapy key by cli key
         */
        Set slapyPropNamesSet = slapyPropValueMap.keySet();
        Iterator propertiesIterator = slapyPropNamesSet.iterator();
        while(propertiesIterator.hasNext()) {

            String slapyPropertykeyName = (String)propertiesIterator.next();
            String[] propvalues = (String[])slapyPropValueMap.get(slapyPropertykeyName);

            /*
             * replace the existing slapy key by the corresponding cli key.
             */
            // search for cli keys corresponding to this slapy key
            ArrayList cliPropertiesSearched = new ArrayList();
            // Scans every CliProperty in the map, because several CLI names can share one server
            // key; each of them then gets the same value array.
            Enumeration cliPropEnum = _logPropertyMap.elements();
            if (cliPropEnum != null) {
                while(cliPropEnum.hasMoreElements()) {
                    CliProperty cliProperty = (CliProperty)cliPropEnum.nextElement();
                    String slapyPropName = cliProperty.getSlapyPropertykeyName();

                    if (slapyPropName != null && slapyPropName.equals(slapyPropertykeyName)) {
                        CliProperty cliPropertySearched =  new CliProperty(cliProperty);
                        cliPropertiesSearched.add(cliPropertySearched);
                    }
                }
            }

            // replace the existing slapy key by the corresponding cli key.
            if (cliPropertiesSearched.size()>0) {
                for (int pos=0; pos < cliPropertiesSearched.size(); pos++ ) {
                    CliProperty cliPropertySearched = (CliProperty)cliPropertiesSearched.get(pos);
                    String cliPropName = cliPropertySearched.getCliPropertykeyName();
                    cliPropValueMap.put(cliPropName, propvalues);
                }

                // The server key is removed only when at least one CLI name matched, so keys with
                // no CLI name, such as the unit keys, stay in the result.
                cliPropValueMap.remove(slapyPropertykeyName);
            }
        }

        /*
         * Now treat the temporal time values.
         */
        // get the temporal time info and time unit
        String logRotationInfo = null;
        String logRotationTimeUnit = null;

        if (_logType.equalsIgnoreCase("ACCESS")) {
            if (slapyPropValueMap.containsKey("access-rotation-time-info")) {
                logRotationInfo = ((String[])slapyPropValueMap.get("access-rotation-time-info"))[0];
            }

            // The unit is read only when rotation-interval is present in the converted map. It
            // comes from the server map, where the unit key was kept because it has no CLI name.
            if (cliPropValueMap.containsKey("rotation-interval")) {
                logRotationTimeUnit = ((String[])slapyPropValueMap.get("access-rotation-time-unit"))[0];
            }
        }

        if (_logType.equalsIgnoreCase("ERROR")) {
            if (slapyPropValueMap.containsKey("error-rotation-time-info")) {
                logRotationInfo = ((String[])slapyPropValueMap.get("error-rotation-time-info"))[0];
            }

            if (cliPropValueMap.containsKey("rotation-interval")) {
                logRotationTimeUnit = ((String[])slapyPropValueMap.get("error-rotation-time-unit"))[0];
            }
        }

        if (_logType.equalsIgnoreCase("AUDIT")) {
            if (slapyPropValueMap.containsKey("audit-rotation-time-info")) {
                logRotationInfo = ((String[])slapyPropValueMap.get("audit-rotation-time-info"))[0];
            }

            if (cliPropValueMap.containsKey("rotation-interval")) {
                logRotationTimeUnit = ((String[])slapyPropValueMap.get("audit-rotation-time-unit"))[0];
            }
        }

        // extract the temporal info elements and store it in corresponding properties
        String[] rotationDelayTimeSize = null;
        if (logRotationInfo != null) {
            // The returned array is used by position: [0] is the rotation delay, [1] the time of
            // day and [2] the minimum file size, as read by the three blocks below.
            rotationDelayTimeSize = SlapyUtils.extractRotationDelayTimeSize(logRotationInfo);
        }

        if (cliPropValueMap.containsKey("rotation-interval")) {
            // A delay of "-1" becomes "unlimited". Otherwise the unit letter is appended, so "2"
            // with unit "day" becomes "2d".
            if (rotationDelayTimeSize[0].equals("-1")) {
                cliPropValueMap.put("rotation-interval", new String[] {"unlimited"});
            } else {
                cliPropValueMap.put("rotation-interval", new String[] {
                        rotationDelayTimeSize[0]+translateUnitFromSlapyToCli(logRotationTimeUnit)});
            }
        }

        if (cliPropValueMap.containsKey("rotation-time")) {
            // trim means a "*" with surrounding spaces also counts as undefined.
            if (rotationDelayTimeSize[1].trim().equals("*")) {
                cliPropValueMap.put("rotation-time", new String[] {"undefined"});
            } else {
                cliPropValueMap.put("rotation-time", new String[] {rotationDelayTimeSize[1]});
            }
        }

        if (cliPropValueMap.containsKey("rotation-min-file-size")) {
            // An empty or blank size becomes "unlimited". Otherwise the number is read as
            // kilobytes, so "1024" becomes "1024k", converted to bytes, and formatted again in a
            // memory unit. If the byte conversion returns null, the "k" form is kept.
            if (rotationDelayTimeSize[2].trim().equals("")) {
                cliPropValueMap.put("rotation-min-file-size", new String[] {"unlimited"});
            } else {
                String rotationMinSizeInKilo = rotationDelayTimeSize[2]+"k";
                BigDecimal rotationMinSizeInByte = convertSizeMemoryUnitInByteUnit(rotationMinSizeInKilo);
                String rotationMinSize = rotationMinSizeInKilo;
                if (rotationMinSizeInByte != null) {
                    rotationMinSize = convertSizeByteUnitInMemoryUnit(rotationMinSizeInByte.doubleValue());
                }
                cliPropValueMap.put("rotation-min-file-size", new String[] {rotationMinSize});
            }
        }
        
        if (_logType.equalsIgnoreCase("ACCESS") && cliPropValueMap.containsKey("max-age")) {
            String expirationTimeUnit = ((String[])slapyPropValueMap.get("access-max-file-age-before-removal-time-unit"))[0];
            String[] expirationTimeValues = (String[])cliPropValueMap.get("max-age");
            // Edits the shared array in place: "7" with unit "week" becomes "7w". A value of "-1"
            // is left bare so that the sentinel mapping below can turn it into "unlimited".
            if (!expirationTimeValues[0].trim().equals("-1")) {
                expirationTimeValues[0] = expirationTimeValues[0]+translateUnitFromSlapyToCli(expirationTimeUnit);
            }
        }
        
        if (_logType.equalsIgnoreCase("ERROR") && cliPropValueMap.containsKey("max-age")) {
            String expirationTimeUnit = ((String[])slapyPropValueMap.get("error-max-file-age-before-removal-time-unit"))[0];
            String[] expirationTimeValues = (String[])cliPropValueMap.get("max-age");
            if (!expirationTimeValues[0].trim().equals("-1")) {
                expirationTimeValues[0] = expirationTimeValues[0]+translateUnitFromSlapyToCli(expirationTimeUnit);
            }
        }
        
        if (_logType.equalsIgnoreCase("AUDIT") && cliPropValueMap.containsKey("max-age")) {
            String expirationTimeUnit = ((String[])slapyPropValueMap.get("audit-max-file-age-before-removal-time-unit"))[0];
            String[] expirationTimeValues = (String[])cliPropValueMap.get("max-age");
            if (!expirationTimeValues[0].trim().equals("-1")) {
                expirationTimeValues[0] = expirationTimeValues[0]+translateUnitFromSlapyToCli(expirationTimeUnit);
            }
        }
        
        /*
         * Finally, take the requested unit size and translate the current value in this unit size.
         */
        String requestedUnitSize = getUnitSizeRequested();
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "max-size", "-1", "unlimited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "max-disk-space-size", "-1", "unlimited");
        // For values set to "unlimited" or a number with a unit above, these calls find no
        // sentinel and change nothing. They change a value only if it still equals the raw marker.
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "rotation-interval", "-1", "unlimited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "max-age", "-1", "unlimited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "rotation-time", "*", "undefined");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "rotation-min-file-size", "", "undefined");
        
        if (_logType.equalsIgnoreCase("ERROR")) {
            // The two calls handle complementary cases, so a raw "1" shows as "on" and a raw "0"
            // as "off"; any other value is left unchanged.
            convertSlapyPropValueInCliPropValue(cliPropValueMap, "verbose-enabled", "1", "on");
            convertSlapyPropValueInCliPropValue(cliPropValueMap, "verbose-enabled", "0", "off");
            // Only ERROR and ACCESS levels are turned into area names; an AUDIT level keeps its
            // raw value.
            convertLogAreaNames(cliPropValueMap, "level", null);
        }
        
        if (_logType.equalsIgnoreCase("ACCESS")) {
            convertLogAreaNames(cliPropValueMap, "level", null);
        }
        
        convertMegaByteInRequestedUnit(cliPropValueMap, "max-size", "unlimited", requestedUnitSize);
        convertMegaByteInRequestedUnit(cliPropValueMap, "max-disk-space-size", "unlimited", requestedUnitSize);
        convertMegaByteInRequestedUnit(cliPropValueMap, "min-free-disk-space-size", "unlimited", requestedUnitSize);
        
        return cliPropValueMap;
    }

    /**
     * Takes a size in megabytes and formats it in the unit given by -Z. For example, "2" is 2 ×
     * 1048576 = 2097152 bytes before formatting. A null allowedValueToNotConvert means every value
     * is converted. A non-numeric value makes Double.parseDouble throw NumberFormatException.
     */
    private void convertMegaByteInRequestedUnit(Hashtable cliPropValueMap, String propName,
            String allowedValueToNotConvert, String requestedUnitSize) {
        
        if (cliPropValueMap.containsKey(propName)) {
            String[] values = (String[])cliPropValueMap.get(propName);
            String valueString = values[0]; 
            if (allowedValueToNotConvert == null ||
                    !valueString.equalsIgnoreCase(allowedValueToNotConvert)) {
                double byteValue = Double.parseDouble(valueString);
                byteValue = byteValue * 1048576; // 1024 * 1024
                String valueInCliFormat = null;
                valueInCliFormat = convertSizeByteUnitInMemoryUnit(byteValue, requestedUnitSize);
                // If formatting returns null, the megabyte figure is kept unchanged.
                if (valueInCliFormat != null) {
                    values[0] = valueInCliFormat;
                }
            }
        }
    }
    
    /**
     * Maps server unit words, ignoring case, to the short letters used by the CLI. Lower-case "m"
     * means minute and upper-case "M" means month. Any other word is returned unchanged.
     */
    private String translateUnitFromSlapyToCli(String slapyUnit) {
        String cliUnit = slapyUnit;
        if (slapyUnit.equalsIgnoreCase("day")) cliUnit = "d";
        if (slapyUnit.equalsIgnoreCase("week")) cliUnit = "w";
        if (slapyUnit.equalsIgnoreCase("month")) cliUnit = "M";
        if (slapyUnit.equalsIgnoreCase("hour")) cliUnit = "h";
        if (slapyUnit.equalsIgnoreCase("minute")) cliUnit = "m";
        return cliUnit;
    }
    
    /**
     * Replaces only the first value, in place, and only when it equals the raw marker ignoring
     * case. The array object in the map stays the same.
     */
    private void convertSlapyPropValueInCliPropValue(Hashtable cliPropValueMap, String propName,
            String slapyPropCstValue, String cliPropCstValue) {
        
        if (cliPropValueMap.containsKey(propName)) {
            String[] slapyValues = (String[])cliPropValueMap.get(propName);
            String slapyValue = slapyValues[0];
            if (slapyValue.equalsIgnoreCase(slapyPropCstValue)) {
                slapyValues[0] = cliPropCstValue;
            }
        }
    }
    
    /**
     * Replaces a numeric level with the list of area names for the current log type, so the
     * property becomes multi-valued. If the value is not an integer or the name list is empty, the
     * raw value is kept.
     */
    private void convertLogAreaNames(Hashtable cliPropValueMap, String propName,
            String allowedValueToNotConvert) {
        
        if (cliPropValueMap.containsKey(propName)) {
            String[] values = (String[])cliPropValueMap.get(propName);
            String logLevelString = values[0];
            int logLevel = -1;
            try {
                if (allowedValueToNotConvert == null ||
                        !logLevelString.equalsIgnoreCase(allowedValueToNotConvert)) {
                    logLevel = Integer.parseInt(logLevelString);
                    // Starts as an empty list so that a type other than ERROR or ACCESS leaves the
                    // value unchanged rather than failing on a null list.
                    ArrayList list = new ArrayList();
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        list = getErrorLogAreaNames(logLevel);
                    }
                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        list = getAccessLogAreaNames(logLevel);
                    }
                    if (list != null && list.size() > 0) {
                        String[] valuesInCliFormat = new String[list.size()];
                        for (int pos = 0; pos < valuesInCliFormat.length; pos++) {
                            valuesInCliFormat[pos] = (String)list.get(pos);
                        }
                        // This puts a new array in the map instead of editing in place, because
                        // the number of names can differ from the single raw value.
                        cliPropValueMap.put(propName, valuesInCliFormat);
                    }
                }
            } catch (java.lang.NumberFormatException nfe) {
                // do not convert
            }
        }
    }
}
