/*
 * Implements the get-index-prop subcommand, which reads the index properties of an attribute under
 * a suffix, or under the suffix of a named backend, and prints them either as a table or as
 * name:value lines. initAndValidateOptionsAndOperands fills the fields from the operands and
 * checks them, and performSubCmd later relies on those fields. performSubCmd connects through
 * performSlapyContext, checks that the suffix exists via listSuffixes, and fetches suffix and
 * server thresholds when needed. For each attribute it then calls getIndexProperties, rewrites the
 * values in convertResultValuesFromSlapy and prints them through listAttrPropertiesInfo. The
 * _propToDisplay vector is both the list of accepted property names and the fixed output order.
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

/**
 * Sub Command Processor for 'get-index-prop'
 */
class CmdGetIndexProp extends CmdIndex {


    /**
     * Registers the --tab flag (alias -T) and the backend option, then builds _propToDisplay.
     * Validation and every print loop read this vector, so a property missing from it can neither
     * be requested nor displayed.
     */
    public CmdGetIndexProp()
    {
        registerBooleanOption("--tab", false);
        registerAliasOption("-T", "--tab");
        registerBooleanOption(OPTION_BACKEND, false, true);
        registerAliasOption(ALIAS_BACKEND, OPTION_BACKEND);

        _propToDisplay = new Vector();
        _propToDisplay.addElement("eq-enabled");
        _propToDisplay.addElement("pres-enabled");
        _propToDisplay.addElement("sub-enabled");
        _propToDisplay.addElement("approx-enabled");
        _propToDisplay.addElement("matching-rule");
        _propToDisplay.addElement("system");
        _propToDisplay.addElement("all-ids-threshold-eq");
        _propToDisplay.addElement("all-ids-threshold-pres");
        _propToDisplay.addElement("all-ids-threshold-sub");
        _propToDisplay.addElement("all-ids-threshold");
        _propToDisplay.addElement("desc");

        // Operand 0 (suffix DN or backend name) and operand 1 (attribute name) are mandatory; any
        // further operands are property names.
        setOperandMinCount(2);
    }


    public String getName() { return "get-index-prop"; }


    protected String getSynopsis()
    {
        // Yields "[-T] <operand0> <operand1> [<operand2>...]", with operand 2 repeatable for
        // several property names.
        return "[-T] " + getOperandHelpArgument(0)
            + " " + getOperandHelpArgument(1)
            + " [" + getOperandHelpArgument(2) + "...]";
    }


    /**
     * Only index 2, the property-name operand, gets its own label; the other indexes use the
     * parent's labels.
     */
    protected String getOperandHelpArgument(int argnum) {
        switch (argnum) {
            case 2: return OPERAND_PROP;
            default: return super.getOperandHelpArgument(argnum);
        }
    }


    /**
     * Returns null rather than throwing when the resource key is missing, so help output simply
     * lacks this description.
     */
    protected String getOperandHelpDescription(int argnum) {
        String msg = null;
        try {
            switch (argnum) {
                case 2: //list of property names//
                    msg = I18N.getString2("operand-help-desc-prop-value-to-get", "IDX", getClipParser().getCommandName() + " help-properties");
                    break;
                default:
                    msg = super.getOperandHelpDescription(argnum);
            }
        } catch (MissingResourceException mre) { msg = null; };
        return msg;
    }


    /**
     * result is still 0 at the check, so the return value is exactly that of
     * validateOperandValuesType. In backend mode _suffixDN stays null here, and performSubCmd
     * resolves it later from cn=config.
     */
    protected int initAndValidateOptionsAndOperands()
    {
        int result = 0;

        if (isBackendOptionRequired())
            _dbName = getBackendName();
        else
            _suffixDN = getSuffixDN();
        _attrName = getAttrName();
        _propValueList = getPropListToRead();

        if (result == 0)
            result = validateOperandValuesType();

        return result;
    }


    /**
     * Falls back to the raw operand when normalization returns null; validateOperandValuesType
     * then rejects it if it is not a valid DN.
     */
    protected String getSuffixDN()
    {
        String suffixDN = (String)getOperands().get(0);
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDN != null)
            return normalizedsuffixDN;
        else
            return suffixDN;
    }


    protected String getBackendName()
    {
        return (String)getOperands().get(0);
    }


    protected String getAttrName()
    {
        return (String)getOperands().get(1);
    }


    /**
     * Builds the list of properties to read. Example: operands [suffix, cn, eq-enabled, desc] give
     * [eq-enabled, desc]. With exactly two operands, every name in _propToDisplay is used. The
     * subList view is copied into a new ArrayList so the result does not depend on the operand
     * list.
     */
    private ArrayList getPropListToRead()
    {
        ArrayList propValueList = null;

        ArrayList operandList = getOperands();

        if (operandList.size() > 2)
            propValueList = new ArrayList(operandList.subList(2, operandList.size()));
        if (propValueList == null)
            propValueList = new ArrayList(_propToDisplay);

        return propValueList;
    }


    /**
     * Exit codes: 4 when the suffix or backend does not exist, 6 when the index is missing or the
     * suffix has no backend, and otherwise whatever manageSlapyException returns. Each step runs
     * only while result is still 0.
     */
    protected int performSubCmd() throws Exception
    {
        int result = 0;

        if (result == 0)
            result = performSlapyContext();

        //Verify suffix or backend existence//
		Map suffixesInfoMap = null;

		if (result == 0)
        {
	        try
            {
                // db-name is requested only in backend mode, because getSuffixDNFromCnConfig needs
                // it to map the backend name to its suffix.
                HashSet hashset = new HashSet();
                if (isBackendOptionRequired())
                    hashset.add("db-name");

                suffixesInfoMap = _slapyContext.listSuffixes(hashset);
            }
            catch (SlapyException pe)
            {
                result = manageSlapyException(pe);
            }
        }
        // Backend mode: the suffix DN is looked up from the backend name, and a name with no
        // matching suffix yields exit code 4.
        if (result == 0 && _suffixDN == null)
        {//get suffix from cn=config from backend//
            if (suffixesInfoMap == null)
            {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName));
                result = 4;
            }//else retrieve suffix name//

            _suffixDN = getSuffixDNFromCnConfig(_dbName, suffixesInfoMap);
            if (_suffixDN == null)
            {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName));
                result = 4;
            }
        }
        // The same existence check applies whether the suffix DN came from the operand or from the
        // backend lookup.
        if (result == 0)
        {//verify suffix existence//
            if (suffixesInfoMap == null)
            {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                result = 4;
            }
            else if (!checkMapContainsKey(suffixesInfoMap, _suffixDN))
            {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                result = 4;
            }
        }

        if (result == 0)
        {
            TablePrinter tp = new TablePrinter();
            // Copied into a set because the threshold handling below may add all-ids-threshold
            // without changing _propValueList.
            HashSet propertiesSet = new HashSet(_propValueList);

            try
            {
                //get index list//
                HashSet indexedAttrSet = null;
                // With no attribute name, every index key returned by listIndexes for the suffix
                // is shown; otherwise the set holds just the named attribute.
                if (_attrName == null)
                {
                    Map indexedAttrMap = _slapyContext.listIndexes(_suffixDN, new HashSet());
                    indexedAttrSet = new HashSet(indexedAttrMap.keySet());
                }
                else
                {
                    if (_dbName != null)
                        displayVerboseMessage(I18N.getString2("slapy-op-"+ getName() +"-running",  _dbName, _attrName));
                    else
                        displayVerboseMessage(I18N.getString2("slapy-op-"+ getName() +"-running",  _suffixDN, _attrName));
                    indexedAttrSet = new HashSet();
                    indexedAttrSet.add(_attrName);
                }

                //get suffix and server all-ids-threshold//
                Map suffixMapInfo = new Hashtable();
                Map serverMapInfo = new Hashtable();
                // Suffix and server thresholds are fetched only when some threshold property is
                // requested. Otherwise both maps stay empty, and convertResultValuesFromSlapy
                // shows any inherited level as "N/A".
                if (propertiesSet.contains("all-ids-threshold-eq") ||
                    propertiesSet.contains("all-ids-threshold-pres") ||
                    propertiesSet.contains("all-ids-threshold-sub") ||
                    propertiesSet.contains("all-ids-threshold"))
                {
                    HashSet suffixhashset = new HashSet();
                    suffixhashset.add("all-ids-threshold");
                    suffixMapInfo = _slapyContext.getSuffixProperties(_suffixDN, suffixhashset);

                    HashSet serverhashset = new HashSet();
                    serverhashset.add("all-ids-threshold");
                    serverMapInfo = _slapyContext.getProperties(serverhashset);
                }

                //List indexes info//
                boolean indexAllIdsThresholdRequested = true;
                // Per-type thresholds that say inherited are resolved from the index-level
                // all-ids-threshold. That value is therefore always fetched when a per-type one is
                // wanted, and then removed from the output at the check below if the user did not
                // ask for it.
                if ((propertiesSet.contains("all-ids-threshold-eq") ||
                     propertiesSet.contains("all-ids-threshold-pres") ||
                     propertiesSet.contains("all-ids-threshold-sub"))
                     && !propertiesSet.contains("all-ids-threshold"))
                {
                     indexAllIdsThresholdRequested = false;
                     propertiesSet.add("all-ids-threshold");
                }

                int pos = 0;
                Iterator indexedAttrIterator = indexedAttrSet.iterator();
                while (indexedAttrIterator.hasNext())
                {
                    // Assigning the loop variable to the field lets the catch block name the
                    // attribute whose query failed.
                    _attrName = (String) indexedAttrIterator.next();

                    //get properties//
                     Map resultMap = _slapyContext.getIndexProperties(_suffixDN,
                                                                  _attrName,
                                                                  propertiesSet);
                    //convert properties for cli//
                    Hashtable convertedResultMap = convertResultValuesFromSlapy(resultMap, suffixMapInfo, serverMapInfo);
                    if (!indexAllIdsThresholdRequested)
                        convertedResultMap.remove("all-ids-threshold");

                    // In tab mode the header is printed once, built from the first attribute's
                    // property keys.
                    if (pos == 0 && isTabModeRequired())
                        printColumnName(tp, convertedResultMap);
                    listAttrPropertiesInfo(tp, _attrName, convertedResultMap);

                    // Separates attributes with a blank line, with no extra line after the last
                    // one.
                    if (indexedAttrIterator.hasNext())
                        tp.println();
                    pos++;
                }
                tp.flush();

            }
            catch (SlapyException pe)
            {
                // Known exception ids: 6 means the suffix is missing (exit 4), 19 means the suffix
                // has no backend (exit 6), 23 means no index exists for the attribute (exit 6).
                // Any other id goes to manageSlapyException.
                int exceptionId  = pe.getExceptionId();

                switch (exceptionId)
                {
                    case 6:
                        displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                        result = 4;
                        break;

                    case 19:
                        displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-suffix-with-no-backend", _suffixDN));
                        displayNonVerboseErrorMessage(
                            I18N.getString2("slapy-server-state-on-suffix-op-impossible", _suffixDN, getHostName()+":"+getPortNumber()));
                        result = 6;
                        break;

                    case 23:
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-index", _attrName, _suffixDN));
                        result = 6;
                        break;

                    default:
                        result = manageSlapyException(pe);

                }//switch (exceptionId)//
            }//catch (SlapyException pe) //
        }

        return result;
    }//performSubCmd()


    /**
     * The DN syntax is checked only in suffix mode, since in backend mode _suffixDN is still null.
     * The loop stops at the first unknown property name, so only one is reported and
     * help-properties use is recommended.
     */
    protected int validateOperandValuesType()
    {
        int result = 0;

        if (_suffixDN != null)
        {
            if (!validateDNValue(_suffixDN))
            {
                displayNonVerboseErrorMessage(
                    I18N.getString2("slapy-invalid-type-value", _suffixDN, OPERAND_SUFFIX_DN));
                result = 1;
            }
        }

        for (int pos=0;  pos < _propValueList.size() && result == 0; pos++)
        {
            String propName = (String)_propValueList.get(pos);
            if (!_propToDisplay.contains(propName))
            {
                displayNonVerboseErrorMessage(
                    I18N.getString1("slapy-property-unknown", propName));
                recommandHelpPropertiesUse(13);
                result = 1;
            }
        }
        return result;
    }


    /**
     * First collects the values in _propToDisplay order, turning a null array or an empty first
     * value into "-". Tab mode prints one cell per property with the first value, plus " ..." when
     * more follow; for example {"a","b"} prints "a ...". Otherwise it prints one name:value line
     * per value. When getOperandNumber() returns 1, the attribute name comes first and the lines
     * are indented by a space. Always returns 0.
     */
    protected int listAttrPropertiesInfo(TablePrinter tp, String attrName, Map attrMapProperties)
    {
        int result = 0;

        Hashtable attrMapPropertiesForCli = new Hashtable();

        if (attrMapProperties != null)
        {
            String noValue = "-";
            //associate values for cli//
            for (int pos=0; pos < _propToDisplay.size(); pos++)
            {
                String propName = (String)_propToDisplay.elementAt(pos);
                if (attrMapProperties.containsKey(propName))
                {
                    String[] values = (String[])attrMapProperties.get(propName);
                    if (values == null ||
                        values[0].equals(""))
                        values = new String[] { noValue };

                    attrMapPropertiesForCli.put(propName, values);
                }
            }//for (...)//

            if (isTabModeRequired())
            {
                if (getOperandNumber() == 1)
                    tp.print(attrName);
                for (int pos=0; pos < _propToDisplay.size(); pos++)
                {
                    String propName = (String)_propToDisplay.elementAt(pos);
                    if (attrMapPropertiesForCli.containsKey(propName))
                    {
                        String[] values = (String[])attrMapPropertiesForCli.get(propName);
                        String todisplay = values[0];
                        if (values.length > 1)
                            todisplay = todisplay + " ...";
                        tp.print(todisplay);
                    }
                }//for (...)//
            }//if (isTabModeRequired()) {//
            else
            {
                if (getOperandNumber() == 1)
                {
                    tp.print(attrName+":");
                    tp.println();
                }
                for (int pos=0; pos < _propToDisplay.size(); pos++)
                {
                    String propName = (String)_propToDisplay.elementAt(pos);
                    if (attrMapPropertiesForCli.containsKey(propName))
                    {
                        String[] values = (String[])attrMapPropertiesForCli.get(propName);
                        for (int k=0; k<values.length; k++)
                        {
                            if (getOperandNumber() == 1)
                                tp.print(" "+propName);
                            else
                                tp.print(propName);

                            tp.print(":");
                            tp.print(values[k]);
                            tp.println();
                        }
                    }//if (attrMapPropertiesForCli.containsKey(propName)) {//
                }//for (...)//
            }//if (isTabModeRequired()) {... else//
        }//if (attrMapProperties != null) {//

        return result;
    }//listAttrPropertiesInfo()


    /**
     * Column names follow _propToDisplay order and are filtered by the keys present in resultMap,
     * matching the cell order that listAttrPropertiesInfo prints in tab mode. The attribute-name
     * column appears under the same getOperandNumber() condition.
     */
    private void printColumnName(TablePrinter tp, Map resultMap)
    {
        if (getOperandNumber() == 1)
            tp.print(I18N.getString("help-token-operand-value-name-attrname"));

        Set propertiesSet = resultMap.keySet();
        for (int pos=0; pos < _propToDisplay.size(); pos++)
        {
            String propName = (String)_propToDisplay.elementAt(pos);
            if (propertiesSet.contains(propName))
                tp.print(propName);
        }
        tp.println();
        tp.println();
    }//printColumnName()


    /**
     * The Hashtable copy holds the same String[] objects as slapyPropValueMap, so the in-place
     * edits below also show through the source map. "system" true/false becomes yes/no, and
     * inherited thresholds get their effective value appended in parentheses.
     */
    protected Hashtable convertResultValuesFromSlapy(Map slapyPropValueMap, Map suffixMapInfo, Map serverMapInfo)
    {
        Hashtable cliPropValueMap = new Hashtable(slapyPropValueMap);

        //Update values for cli//
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "system", "true", "yes");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "system", "false", "no");
        // Mapping "inherited" to itself normalizes any letter case to lower case, because the
        // match ignores case.
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "all-ids-threshold", "inherited", "inherited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "all-ids-threshold-sub", "inherited", "inherited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "all-ids-threshold-eq", "inherited", "inherited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "all-ids-threshold-pres", "inherited", "inherited");

        // Effective suffix threshold: the suffix's own value, or the server's value when the
        // suffix reports inherited. It stays "N/A" when the suffix map lacks the key. Example:
        // suffix "inherited" and server "4000" give "4000".
        String suffixAllIdsThreshold = "N/A";
        if (suffixMapInfo.containsKey("all-ids-threshold"))
        {
            suffixAllIdsThreshold = ((String[])suffixMapInfo.get("all-ids-threshold"))[0];
            if (suffixAllIdsThreshold.equalsIgnoreCase("inherited"))
            {
                if (serverMapInfo.containsKey("all-ids-threshold"))
                    suffixAllIdsThreshold = ((String[])serverMapInfo.get("all-ids-threshold"))[0];
            }
        }

        // Index-level threshold: if inherited, it becomes "inherited (4000)" and 4000 is passed
        // down; otherwise the index's own value, say "5000", is passed down. The per-type
        // thresholds below then read "inherited (5000)".
        String inheritedAllIdsThreshold = "N/A";
        if (cliPropValueMap.containsKey("all-ids-threshold"))
        {
            String[] allIdsThresholdIndexValues = (String[])cliPropValueMap.get("all-ids-threshold");
            if (allIdsThresholdIndexValues[0].equalsIgnoreCase("inherited"))
            {
                allIdsThresholdIndexValues[0] = "inherited ("+suffixAllIdsThreshold+")";
                cliPropValueMap.put("all-ids-threshold", allIdsThresholdIndexValues);
                inheritedAllIdsThreshold = suffixAllIdsThreshold;
            }
            else
                inheritedAllIdsThreshold = allIdsThresholdIndexValues[0];
        }

        // Each per-type threshold that says inherited takes the effective index-level value
        // computed above.
        if (cliPropValueMap.containsKey("all-ids-threshold-eq"))
        {
            String[] allIdsThresholdEqIndexValues = (String[])cliPropValueMap.get("all-ids-threshold-eq");
            if (allIdsThresholdEqIndexValues[0].equalsIgnoreCase("inherited"))
                allIdsThresholdEqIndexValues[0] = "inherited ("+inheritedAllIdsThreshold+")";
            cliPropValueMap.put("all-ids-threshold-eq", allIdsThresholdEqIndexValues);
        }

        if (cliPropValueMap.containsKey("all-ids-threshold-pres"))
        {
            String[] allIdsThresholdPresIndexValues = (String[])cliPropValueMap.get("all-ids-threshold-pres");
            if (allIdsThresholdPresIndexValues[0].equalsIgnoreCase("inherited"))
                allIdsThresholdPresIndexValues[0] = "inherited ("+inheritedAllIdsThreshold+")";
            cliPropValueMap.put("all-ids-threshold-pres", allIdsThresholdPresIndexValues);
        }

        if (cliPropValueMap.containsKey("all-ids-threshold-sub"))
        {
            String[] allIdsThresholdSubIndexValues = (String[])cliPropValueMap.get("all-ids-threshold-sub");
            if (allIdsThresholdSubIndexValues[0].equalsIgnoreCase("inherited"))
                allIdsThresholdSubIndexValues[0] = "inherited ("+inheritedAllIdsThreshold+")";
            cliPropValueMap.put("all-ids-threshold-sub", allIdsThresholdSubIndexValues);
        }

        return cliPropValueMap;
    }


    /**
     * Replaces only the first element of the value array, in place and with a case-insensitive
     * match; a missing property is left alone.
     */
    private void convertSlapyPropValueInCliPropValue(Hashtable cliPropValueMap, String propName, String slapyPropCstValue, String cliPropCstValue)
    {
        if (cliPropValueMap.containsKey(propName))
        {
            String[] slapyValues = (String[])cliPropValueMap.get(propName);
            String slapyValue = slapyValues[0];
            if (slapyValue.equalsIgnoreCase(slapyPropCstValue))
                slapyValues[0] = cliPropCstValue;
        }
    }



    /**
     * Known property names in display order; filled once in the constructor.
     */
    private Vector _propToDisplay;

    /**
     * Null in backend mode until performSubCmd resolves it from the backend name.
     */
    private String _suffixDN = null;
    private String _dbName = null;
    /**
     * Set from operand 1, then overwritten by each pass of the attribute loop in performSubCmd.
     */
    private String _attrName = null;
    /**
     * Property names to fetch; defaults to all names in _propToDisplay.
     */
    private ArrayList _propValueList = null;

}//class CmdGetIndexProp//
