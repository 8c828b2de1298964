package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

/**
 * This class implements the CLI set-log-prop command.
 * 
 */

class CmdSetLogProp extends CmdLog {

    // ////////////////////////////////////////////////////////////////////////
    // Data Members
    // ////////////////////////////////////////////////////////////////////////

    // The type of the log.
    private String _logType = null;

    // A map to retrieve easily the wished property for this command.
    private Hashtable _logPropertyMap = null;

    protected Vector _allowedPropNames = null;

    protected Vector _multiValuedPropNames = null;

    // A map to retrieve easily the wished property to add for this command.
    private HashMap _propValueToAddMap = null;

    // A map to retrieve easily the wished property to remove for this command.
    private HashMap _propValueToRemMap = null;

    // A map to retrieve easily the wished property to set for this command.
    private HashMap _propValueToSetMap = null;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors
    // ////////////////////////////////////////////////////////////////////////

    public CmdSetLogProp() {
        _allowedPropNames = new Vector();
        _allowedPropNames.addElement("enabled"); // [access],
        // [error], [audit].
        _allowedPropNames.addElement("path"); // [access], [error],
        // [audit].
        _allowedPropNames.addElement("perm"); // [access], [error],
        // [audit].
        _allowedPropNames.addElement("max-file-count"); // [access],
        // [error],
        // [audit].
        _allowedPropNames.addElement("max-size"); // [access],
        // [error], [audit].
        _allowedPropNames.addElement("rotation-interval"); // [access],
        // [error],
        // [audit].
        _allowedPropNames.addElement("rotation-time"); // [access],
        // [error],
        // [audit].
        _allowedPropNames.addElement("rotation-min-file-size"); // [access],
        // [error],
        // [audit].
        _allowedPropNames.addElement("max-disk-space-size"); // [access],
        // [error],
        // [audit].
        _allowedPropNames.addElement("min-free-disk-space-size"); // [access],
        // [error],
        // [audit].
        _allowedPropNames.addElement("max-age"); // [access],
        // [error],
        // [audit].
        _allowedPropNames.addElement("level"); // [access],
        // [error].
        _allowedPropNames.addElement("verbose-enabled"); // [error].
        _allowedPropNames.addElement("buffering-enabled"); // [access].
        _multiValuedPropNames = new Vector();
        _multiValuedPropNames.addElement("level"); // [access], [error].
        // One log type and at least one property assignment are required.
        setOperandMinCount(2);
    }

    public String getName() {
        return "set-log-prop";
    }

    protected String getSynopsis() {
        // For example: "ACCESS" level=default [level=default...]. Operand 0 is the log type and
        // every later operand is a property assignment.
        return getOperandHelpArgument(0) + " " + getOperandHelpArgument(1)
                + " [" + getOperandHelpArgument(1) + "...]";
    }

    protected String getOperandHelpArgument(int aOperandIndex) {
        switch (aOperandIndex) {
        case 1:
            return OPERAND_PROP_VAL;
        case 2:
            return OPERAND_PROP_ADD_VAL;
        case 3:
            return OPERAND_PROP_REM_VAL;
        default:
            return super.getOperandHelpArgument(aOperandIndex);
        }
    }

    protected String getOperandHelpDescription(int aOperandIndex) {
        String desc = null;
        try {
            switch (aOperandIndex) {
            case 0:
                desc = I18N.getString3("operand-help-desc-set-log-prop-0",
                        "ACCESS", "ERROR", "AUDIT");
                break;
            case 1:
                desc = I18N.getString2("operand-help-desc-prop-value-to-set",
                        "LOG", getClipParser().getCommandName()
                                + " help-properties");
                break;
            case 2:
                desc = I18N
                        .getString("operand-help-desc-prop-value-to-add");
                break;
            case 3:
                desc = I18N
                        .getString("operand-help-desc-prop-value-to-rem");
                break;
            default:
                desc = super.getOperandHelpDescription(aOperandIndex);
                break;
            }
        } catch (MissingResourceException mre) {
            // A missing resource key is not an error here. It gives no description.
            desc = null;
        }
        return desc;

    }

    // ////////////////////////////////////////////////////////////////////////
    // Virtual methods
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the log type specified on the command line.
     */
    protected String getLogType() {
        String logType = (String) getOperands().get(0);
        return logType;
    }

    /**
     * Returns the list of property value to set to this log.
     */
    private ArrayList getPropListToSet() {

        // The first element of this list is the log type, we remove this
        // information from this list.
        ArrayList operandList = getOperands();
        // The list is copied, so changes to it do not reach the parser's operand list.
        ArrayList propValueList =
                new ArrayList(operandList.subList(1, operandList.size()));
        return propValueList;
    }

    /**
     * Initialize and validate some datas. Build some maps to program for this
     * command. Returns an error code.
     * 
     * @return An error code.
     */
    protected int initAndValidateOptionsAndOperands() {

        // Tag returned when an error occurs.
        int result = 0;

        // Store the command line operands related to the property(ies) to set.
        // At this stage we can not check if a property value to to set is
        // specified by this ArrayList because it only stores the property name
        // (not the property value).
        _logType = getLogType();
        ArrayList propValueList = getPropListToSet();

        // Validates the list of property names and values specified on the
        // command line regarding the syntax (can append "="). Arrange them in
        // a Vector.
        if (result == 0) {
            result = validatePropertiesSyntax(propValueList);
        }

        // Build a Properties table containing the log properties.
        if (result == 0) {
            // The numbers 17, 18 and 19 select the ACCESS, ERROR and AUDIT property tables. The
            // same ids are used when allowed values are displayed. An unknown log type leaves
            // _logPropertyMap null, and that is reported only later by validateOperandsValuesType.
            if (_logType.equalsIgnoreCase("ACCESS")) {
                CliProperties.buildPropertyMaps(17);
                _logPropertyMap =
                        CliProperties
                                .getEntityPropertyMap(17);
            }
            if (_logType.equalsIgnoreCase("ERROR")) {
                CliProperties.buildPropertyMaps(18);
                _logPropertyMap =
                        CliProperties
                                .getEntityPropertyMap(18);
            }
            if (_logType.equalsIgnoreCase("AUDIT")) {
                CliProperties.buildPropertyMaps(19);
                _logPropertyMap =
                        CliProperties
                                .getEntityPropertyMap(19);
            }
        }

        // Build some maps to store the wished log properties value for this
        // command.
        if (result == 0) {
            // The maps are built before the values are checked, because validation looks up names
            // and values in these add, remove and set maps. Index 0 is add, 1 is remove, 2 is set.
            HashMap[] mapRes = buildAllPropValueMap(propValueList);
            _propValueToAddMap = mapRes[0];
            _propValueToRemMap = mapRes[1];
            _propValueToSetMap = mapRes[2];
        }

        // Check the syntax value(s) of the property(ies) to set.
        if (result == 0) {
            // This runs last because it needs both the log type and the three maps that were
            // filled above.
            result = validateOperandsValuesType();
        }

        return result;
    }

    /**
     * Performs this command.
     */
    protected int performSubCmd() throws Exception {

        // Used to store the result of this command.
        int result = 0;
        if (result == 0) {
            result = performSlapyContext();
        }

        // Get the property value(s) of the wished log properties present in the
        // config-file (cn=config).
        Map logInfoMap = null;
        if (result == 0) {
            try {
                HashSet hashset = new HashSet();
                // Only the config values that later steps need are requested. The current level is
                // needed for merging add, remove and set, and both size limits are needed for
                // comparing them.
                if (_propValueToAddMap.containsKey("level")
                        || _propValueToRemMap.containsKey("level")
                        || _propValueToSetMap
                                .containsKey("level")) {
                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        hashset.add("access-level");
                    }
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        hashset.add("error-level");
                    }
                    if (_logType.equalsIgnoreCase("AUDIT")) {
                        hashset.add("audit-level");
                    }
                }
                // Both size limits are read even when only one of them is set, because the new
                // value is checked against the current value of the other.
                if (_propValueToSetMap.containsKey("max-size")
                        || _propValueToSetMap
                                .containsKey("max-disk-space-size")) {
                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        hashset.add("access-max-size");
                        hashset.add("access-max-disk-space-size");
                    }
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        hashset.add("error-max-size");
                        hashset.add("error-max-disk-space-size");
                    }
                    if (_logType.equalsIgnoreCase("AUDIT")) {
                        hashset.add("audit-max-size");
                        hashset.add("audit-max-disk-space-size");
                    }
                }
                if (_propValueToSetMap
                        .containsKey("rotation-interval")
                        || _propValueToSetMap
                                .containsKey("rotation-time")
                        || _propValueToSetMap
                                .containsKey("rotation-min-file-size")) {
                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        hashset
                                .add("access-rotation-time-info");
                        hashset
                                .add("access-rotation-time-unit");
                    }
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        hashset
                                .add("error-rotation-time-info");
                        hashset
                                .add("error-rotation-time-unit");
                    }
                    if (_logType.equalsIgnoreCase("AUDIT")) {
                        hashset
                                .add("audit-rotation-time-info");
                        hashset
                                .add("audit-rotation-time-unit");
                    }
                }
                logInfoMap = _slapyContext.getLogProperties(hashset);
                // The current sizes are copied under the short CLI names so
                // validateOperandsRegardingCnConfig can look them up the same way as command-line
                // values. They are stored as plain Strings, not arrays, as that method expects.
                if (_propValueToSetMap.containsKey("max-size")
                        || _propValueToSetMap
                                .containsKey("max-disk-space-size")) {
                    String logSize = null, maxSizeBeforeRemoval = null;
                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        // The first element of each returned array is the value. This assumes the
                        // server returned the attribute; a missing one makes this throw.
                        logSize =
                                ((String[]) logInfoMap
                                        .get("access-max-size"))[0];
                        maxSizeBeforeRemoval =
                                ((String[]) logInfoMap
                                        .get("access-max-disk-space-size"))[0];
                    }
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        logSize =
                                ((String[]) logInfoMap
                                        .get("error-max-size"))[0];
                        maxSizeBeforeRemoval =
                                ((String[]) logInfoMap
                                        .get("error-max-disk-space-size"))[0];
                    }
                    if (_logType.equalsIgnoreCase("AUDIT")) {
                        logSize =
                                ((String[]) logInfoMap
                                        .get("audit-max-size"))[0];
                        maxSizeBeforeRemoval =
                                ((String[]) logInfoMap
                                        .get("audit-max-disk-space-size"))[0];
                    }
                    logInfoMap.put("max-size", logSize);
                    logInfoMap.put("max-disk-space-size",
                            maxSizeBeforeRemoval);
                }
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // Validates required cn=config properties for this operations.
        if (result == 0) {
            result = validateOperandsRegardingCnConfig(logInfoMap);
        }

        // This map will contain properties that will be used to modify slapyd
        // config.
        HashMap[] convertedPropValueMaps = new HashMap[3];
        HashMap slapyPropValueMap = new HashMap();
        if (result == 0) {
            // The converted maps are shallow copies, so the Vectors inside them are the same
            // objects as those in the command-line maps and are changed in place.
            convertedPropValueMaps = convertPropertiesValuesForSlapy();
            result =
                    buildPropValueMapForSlapy(convertedPropValueMaps,
                            logInfoMap, slapyPropValueMap);
        }
        if (result == 0) {

            // Build the property table passed to slapy.
            Hashtable propertiesMap = new Hashtable();
            Set propertieNames = slapyPropValueMap.keySet();
            Iterator propertiesItems = propertieNames.iterator();
            while (propertiesItems.hasNext()) {
                String propName = (String) propertiesItems.next();
                Vector propValues = (Vector) slapyPropValueMap.get(propName);
                // This flag is always true, so every property, including level, is sent as its
                // first value only. After conversion, level is a single hexadecimal value.
                boolean ismonoValued = true;
                if (ismonoValued) {

                    // Mono valuated property.
                    String value = (String) propValues.elementAt(0);
                    propertiesMap.put(propName, value);
                } else {

                    // Multi valuated property.
                    String[] values = new String[propValues.size()];
                    for (int index = 0; index < values.length; index++) {
                        values[index] = (String) propValues.elementAt(index);
                    }
                    propertiesMap.put(propName, values);
                }
            }

            // No property set by this command requires a server restart.
            boolean opNeedRestartPerformed = false;
            if (result == 0) {
                try {
                    displayVerboseMessage(I18N.getString2("slapy-op-"
                            + getName() + "-running", getHostName(),
                            getPortNumber()));
                    _slapyContext.setLogProperties(propertiesMap);

                    // Check if the file permission property has been set. If
                    // yes, advise to rotate the log for the permission change
                    // takes into account.
                    if (_propValueToSetMap.containsKey("perm")) {
                        displayNonVerboseMessage(I18N
                                .getString("slapy-rec-op-rotate-log"));
                        displayNonVerboseMessage(I18N
                                .getString1("slapy-use-cmd-to-rotate-log",
                                        getClipParser().getCommandName()
                                                + " rotate-log-now "
                                                + _logType.toUpperCase()));
                    }
                } catch (SlapyException pe) {
                    result = manageSlapyException(pe);
                }
            }

            // Display a message which recommends to restart the directory
            // server if needed for the modification to take account.
            if (opNeedRestartPerformed) {
                displayNonVerboseMessage(I18N
                        .getString("slapy-rec-op-restart-server"));
            }

        }
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods called by performSubCmd()
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Validates the "level" property values present in the given map
     * regarding the log type (e.g: "level+=acc-timing, level-=default").
     */
    private int validateLogLevelValue(Map map) {

        // Returns some infos to the user regarding the errors he may have made.
        int result = 0;

        // Get the authorized log level value regarding this log type.
        Vector logLevelAllowedNames = new Vector();
        if (_logType.equalsIgnoreCase("ERROR")) {
            logLevelAllowedNames.addElement("default"); // [error].
            logLevelAllowedNames.addElement("err-function-calls"); // [error].
            logLevelAllowedNames.addElement("err-search-args"); // [error].
            logLevelAllowedNames.addElement("err-connection"); // [error].
            logLevelAllowedNames.addElement("err-packets"); // [error].
            logLevelAllowedNames.addElement("err-search-filter"); // [error].
            logLevelAllowedNames.addElement("err-config-file"); // [error].
            logLevelAllowedNames.addElement("err-acl"); // [error].
            logLevelAllowedNames.addElement("err-ldbm"); // [error].
            logLevelAllowedNames.addElement("err-entry-parsing"); // [error].
            logLevelAllowedNames.addElement("err-housekeeping");// [error].
            logLevelAllowedNames.addElement("err-replication"); // [error].
            logLevelAllowedNames.addElement("err-entry-cache"); // [error].
            logLevelAllowedNames.addElement("err-plugins"); // [error].
            logLevelAllowedNames.addElement("err-dsml");
            logLevelAllowedNames.addElement("err-dsml-advanced");
        } else {
            logLevelAllowedNames.addElement("acc-internal"); // [access].
            logLevelAllowedNames.addElement("default"); // [access].
            logLevelAllowedNames
                    .addElement("acc-default_plus_referrals"); // [access].
            logLevelAllowedNames.addElement("acc-timing"); // [access].
        }

        String propName = "level";

        // Controls if the log level values belong to the log type
        // considered.
        if (map.containsKey(propName)) {
            Vector propValues = (Vector) map.get(propName);
            // Checking stops at the first invalid value, so only one error and one list of allowed
            // values are shown.
            for (Iterator propValuesIt = propValues.iterator(); propValuesIt
                    .hasNext()
                    && result == 0;) {
                String propValue = (String) propValuesIt.next();
                // Log level names are compared case sensitively, and ERROR and ACCESS each have
                // their own list. "default" is valid for both.
                if (!logLevelAllowedNames.contains(propValue)) {
                    result = 1;
                    displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-invalid-value-property", propValue,
                            propName));

                    // Display allowed values for this log type.
                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        displayAllowedPropertyValues(propName,
                                17);
                    }
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        displayAllowedPropertyValues(propName,
                                18);
                    }
                    if (_logType.equalsIgnoreCase("AUDIT")) {
                        displayAllowedPropertyValues(propName,
                                19);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Validates the syntax value(s) of operands : their type and their value.
     * Also validates the compatibility between the log type value and the log
     * property. Returns an error code.
     * 
     * @return An error code.
     */
    protected int validateOperandsValuesType() {

        int result = 0;

        // Validates the log type. It must be an only following value : access,
        // error, or audit.
        if (_logType == null
                || (!_logType.equalsIgnoreCase("ACCESS")
                        && !_logType.equalsIgnoreCase("ERROR") && !_logType
                        .equalsIgnoreCase("AUDIT"))) {
            displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-invalid-type-value", _logType, OPERAND_LOG_TYPE));
            displayAllowedValues(new String[] { "ACCESS",
                    "ERROR", "AUDIT" });
            result = 1;
        }

        // Validates if the log type / property couple is valid.
        if (result == 0
                && (_logType.equalsIgnoreCase("ACCESS") || _logType
                        .equalsIgnoreCase("AUDIT"))
                && _propValueToSetMap.containsKey("verbose-enabled")) {
            displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-property-not-application-for-log",
                    "verbose-enabled", _logType));
            result = 1;
        }
        if (result == 0
                && (_logType.equalsIgnoreCase("ERROR") || _logType
                        .equalsIgnoreCase("AUDIT"))
                && _propValueToSetMap
                        .containsKey("buffering-enabled")) {
            displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-property-not-application-for-log",
                    "buffering-enabled", _logType));
            result = 1;
        }
        if (result == 0
                && _logType.equalsIgnoreCase("AUDIT")
                && (_propValueToAddMap.containsKey("level")
                        || _propValueToRemMap.containsKey("level") || _propValueToSetMap
                        .containsKey("level"))) {
            displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-property-not-application-for-log",
                    "level", _logType));
            result = 1;
        }
        // Check if multi valuated properties are mono valuated in
        // to-add and to-rem hash map.
        if (result == 0) {
            // Add and remove are only meaningful for multi-valued properties, which are only
            // "level" here. This check runs before the level values are validated.
            result =
                    checkMultiValuedPropType(_propValueToAddMap,
                            _propValueToRemMap, _multiValuedPropNames);
        }

        // Validates level property value(s) for the log type considered.
        if (result == 0) {
            result = validateLogLevelValue(_propValueToAddMap);
        }
        if (result == 0) {
            result = validateLogLevelValue(_propValueToRemMap);
        }

        // Validates both the name and the value type of the wished properties
        // to set.
        if (result == 0) {

            // Those operands need to be checked for mono and multi valued
            // properties.
            Set propertieNames = _propValueToSetMap.keySet();
            Iterator propNamesIterator = propertieNames.iterator();
            while (propNamesIterator.hasNext()
                    && result == 0) {

                // We take in turn each property present in the command line.
                String propName = (String) propNamesIterator.next();

                // Check the property name.
                if (!_allowedPropNames.contains(propName)) {
                    displayNonVerboseErrorMessage(I18N.getString1(
                            "slapy-property-unknown", propName));
                    recommandHelpPropertiesUse(20);
                    result = 1;
                }

                // Used to check if a value is specified (incorrect example:
                // maxaccesslogdiskspace+=2g,+=3M).
                Vector propValues = (Vector) _propValueToSetMap.get(propName);

                // Check if this property is indeed mono valuated.
                if (result == 0
                        && (!_multiValuedPropNames.contains(propName))) {
                    result = validatePropertyMonoValue(propName, propValues);
                }

                if (result == 0) {

                    // Checks if the list of level properties values
                    // are compatible with the log type considered.
                    if (!propName.equals("level")) {

                        // Check the value type of the wished property to set
                        // (mono valued type).
                        String propValue = (String) propValues.elementAt(0);
                        if (result == 0) {
                            result =
                                    validatePropertyMonoValueType(propName,
                                            propValue);
                        }
                    } else {
                        if (result == 0) {
                            // This checks every level value in the set map, not just the current
                            // name. Level is the only multi-valued name, so the two are the same.
                            result =
                                    validateLogLevelValue(_propValueToSetMap);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Validates required cn=config properties for this operations. Returns an
     * error code.
     * 
     * @return An error code.
     */
    protected int validateOperandsRegardingCnConfig(Map logInfoMap) {

        int result = 0;

        // These properties values are required because we use them to compute a
        // limit condition.
        if (_propValueToSetMap.containsKey("max-size")
                || _propValueToSetMap
                        .containsKey("max-disk-space-size")) {
            String nextLogSize = null;
            String nextMaxSizeBeforeRemoval = null;
            if (_propValueToSetMap.containsKey("max-size")) {
                nextLogSize =
                        (String) ((Vector) (_propValueToSetMap
                                .get("max-size")))
                                .elementAt(0);
                // "unlimited" is kept as a word; any other size is changed to a plain megabyte
                // number such as "512" for "512M".
                if (!nextLogSize.equals("unlimited")) {
                    nextLogSize = convertMemoryUnitInMegaByteUnit(nextLogSize);
                }
            } else if (logInfoMap.containsKey("max-size")) {
                nextLogSize =
                        (String) logInfoMap.get("max-size");
            }
            if (_propValueToSetMap
                    .containsKey("max-disk-space-size")) {
                nextMaxSizeBeforeRemoval =
                        (String) ((Vector) (_propValueToSetMap
                                .get("max-disk-space-size")))
                                .elementAt(0);
                if (!nextMaxSizeBeforeRemoval
                        .equals("unlimited")) {
                    nextMaxSizeBeforeRemoval =
                            convertMemoryUnitInMegaByteUnit(nextMaxSizeBeforeRemoval);
                }
            } else if (logInfoMap
                    .containsKey("max-disk-space-size")) {
                nextMaxSizeBeforeRemoval =
                        (String) logInfoMap
                                .get("max-disk-space-size");
            }
            // Check that maxaccesslogsize is not set to unlimited,
            // otherwise there is no limit condition.
            if (!nextLogSize.equals("unlimited")
                    && !nextMaxSizeBeforeRemoval
                            .equals("unlimited")
                    && !nextLogSize.equals("-1")
                    && !nextMaxSizeBeforeRemoval
                            .equals("-1")) {

                // Convert maxSizeBeforeRemoval, logSize.

                double size = Double.parseDouble(nextLogSize);
                double maxSizeBeforeRemoval =
                        Double.parseDouble(nextMaxSizeBeforeRemoval);

                // Compute the limit condition.
                if (maxSizeBeforeRemoval < size) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-property-values-incompatible",
                            "max-disk-space-size",
                            "max-size"));
                    displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-required-prop1-bigger-than-prop2-range",
                            "max-disk-space-size",
                            "max-size"));
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Convert Property values in a form used by slapyd.
     * 
     * @return A HashMap[] map array containing for each CLI map the converted
     *         value.
     */
    protected HashMap[] convertPropertiesValuesForSlapy() {

        // Only the set map is converted. Add and remove hold only level names, which are encoded
        // to a bitmask later.
        HashMap[] resMap = new HashMap[3];
        resMap[0] = new HashMap(_propValueToAddMap);
        resMap[1] = new HashMap(_propValueToRemMap);
        resMap[2] = new HashMap(_propValueToSetMap);

        // slapyd uses -1 instead of "unlimited", and "*" or an empty string
        // when the rotation time or minimum file size is undefined.
        convertCliPropValueInSlapyPropValue(resMap[2],
                "max-disk-space-size",
                "unlimited", "-1");
        convertCliPropValueInSlapyPropValue(resMap[2],
                "max-size", "unlimited",
                "-1");
        convertCliPropValueInSlapyPropValue(resMap[2],
                "rotation-interval", "unlimited",
                "-1");
        convertCliPropValueInSlapyPropValue(resMap[2],
                "rotation-time", "undefined",
                "*");
        convertCliPropValueInSlapyPropValue(resMap[2],
                "rotation-min-file-size",
                "undefined", "");
        convertCliPropValueInSlapyPropValue(resMap[2],
                "max-age", "unlimited", "-1");
        // On and off become 1 and 0 only for the error log, the only log type allowed to set
        // verbose-enabled.
        if (_logType.equalsIgnoreCase("ERROR")) {
            // slapyd stores "verbose-enabled" as 1 for "on".
            convertCliPropValueInSlapyPropValue(resMap[2],
                    "verbose-enabled",
                    "on", "1");

            // slapyd stores "verbose-enabled" as 0 for "off".
            convertCliPropValueInSlapyPropValue(resMap[2],
                    "verbose-enabled",
                    "off", "0");
        }
        // Sizes are sent in megabytes without a unit. Values already changed to "-1" are left
        // alone only if the byte converter returns null for them.
        convertMemoryUnitInMegaByteUnit(resMap[2], "max-size");
        convertMemoryUnitInMegaByteUnit(resMap[2],
                "max-disk-space-size");
        convertMemoryUnitInMegaByteUnit(resMap[2],
                "min-free-disk-space-size");

        return resMap;

    }


    /**
     * Build a property map containing only retained properties to perform this
     * command. (At this stage only the value type validity is known. We don't
     * know if the the property target values on the command line are present or
     * making incoherence with the current property values.
     * 
     * @param cliPropValueMaps
     *            A HashMap[] (array of map) containing all properties to add,
     *            remove and set on the command line.
     * @param logInfoMap
     *            A Map containing property values to keep as current if
     *            nothing new is set on the command line.
     * @param slapyPropValueMap
     *            A HashMap filled with the properties to send to slapy.
     * @return An error code.
     */
    protected int buildPropValueMapForSlapy(HashMap[] cliPropValueMaps,
            Map logInfoMap, HashMap slapyPropValueMap) {
        int result = 0;

        HashMap slapyPropValueToAddMap = new HashMap();
        HashMap slapyPropValueToRemMap = new HashMap();
        HashMap slapyPropValueToSetMap = new HashMap();

        HashMap cliPropValueToAddMap = cliPropValueMaps[0];
        HashMap cliPropValueToRemMap = cliPropValueMaps[1];
        HashMap cliPropValueToSetMap = cliPropValueMaps[2];

        // Map the set properties with those in the standard form used in
        // slapy ( with prefix).
        Set cliPropertyNamesToSetSet = cliPropValueToSetMap.keySet();
        Iterator propertiesIterator = cliPropertyNamesToSetSet.iterator();
        while (propertiesIterator.hasNext()) {
            String cliPropName = (String) propertiesIterator.next();
            // Values are read from the unconverted command-line map, not from
            // cliPropValueToSetMap. This works only because the converted copy shares the same
            // Vector objects, so conversions made in place show up in both.
            Vector propValues =
                    (Vector) _propValueToSetMap.get(cliPropName);
            CliProperty cliProperty =
                    (CliProperty) _logPropertyMap.get(cliPropName);
            // The CLI name is translated to the slapyd key of this log type through the map built
            // for 17, 18 or 19. The property name must exist there, or cliProperty is null.
            String slapyPropertykeyName =
                    cliProperty.getSlapyPropertykeyName();

            // Add to output map.
            if (cliPropName.equals("max-age")) {

                String value = (String) propValues.elementAt(0);

                // After conversion, "unlimited" is "-1", which carries no unit. It goes through as
                // is and no time-unit entry is written.
                if (!value.equalsIgnoreCase("-1")) {

                    String[] splitedValue = new String[2];
                    // we must take in account the fact that the value can be
                    // with the next form : <int>M, and M can be also the month.
                    splitedValue = value.split("[dwM]{1}+");
                    String intValue = splitedValue[0];

                    // the unit is the last character of value
                    String unit = value.substring(value.length() - 1);
                    unit = translateUnitFromCliToslapy(unit);

                    Vector intValues = new Vector();
                    Vector unitValues = new Vector();
                    intValues.addElement(intValue);
                    unitValues.addElement(unit);

                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        slapyPropValueToSetMap.put(slapyPropertykeyName,
                                intValues);
                        slapyPropValueToSetMap
                                .put(
                                        "access-max-file-age-before-removal-time-unit",
                                        unitValues);
                    }
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        slapyPropValueToSetMap.put(slapyPropertykeyName,
                                intValues);
                        slapyPropValueToSetMap
                                .put(
                                        "error-max-file-age-before-removal-time-unit",
                                        unitValues);
                    }
                    if (_logType.equalsIgnoreCase("AUDIT")) {
                        slapyPropValueToSetMap.put(slapyPropertykeyName,
                                intValues);
                        slapyPropValueToSetMap
                                .put(
                                        "audit-max-file-age-before-removal-time-unit",
                                        unitValues);
                    }
                } else {
                    // in this case, we don't have to do this computes
                    slapyPropValueToSetMap.put(slapyPropertykeyName,
                            propValues);
                }
            } else if (!cliPropName
                    .equals("rotation-interval")
                    && !cliPropName.equals("rotation-time")
                    && !cliPropName
                            .equals("rotation-min-file-size")) {
                slapyPropValueToSetMap.put(slapyPropertykeyName, propValues);
            }

        }

        // In case the rotationinterval, rotationtime or rotationminfilesize is
        // set,
        // take care for adding of needed values that has not been set : current
        // values.
        // For exemple, the user can set only the rotationinterval, but the
        // other values : rotationtime and rotationminfilesize should
        // have the current values.
        if (_propValueToSetMap.containsKey("rotation-interval")
                || _propValueToSetMap.containsKey("rotation-time")
                || _propValueToSetMap
                        .containsKey("rotation-min-file-size")) {

            String[] logRotationDelayTimeSizeValues = null;
            if (_logType.equalsIgnoreCase("ACCESS")) {
                // This value is fetched in performSubCmd only when a rotation property is being
                // set, which is the same condition that guards this block.
                logRotationDelayTimeSizeValues = ((String[]) logInfoMap
                        .get("access-rotation-time-info"));
            }
            if (_logType.equalsIgnoreCase("ERROR")) {
                logRotationDelayTimeSizeValues = ((String[]) logInfoMap
                .get("error-rotation-time-info"));
            }
            if (_logType.equalsIgnoreCase("AUDIT")) {
                logRotationDelayTimeSizeValues = ((String[]) logInfoMap
                        .get("audit-rotation-time-info"));
            }

            // The three rotation settings share one config value that holds delay, time and
            // minimum file size together. Setting any one of them means rebuilding all three,
            // keeping the unchanged parts from the current value.
            String[] rotationTimeInfoInCnconfig = SlapyUtils
                    .extractRotationDelayTimeSize(logRotationDelayTimeSizeValues[0]);
            String delay = rotationTimeInfoInCnconfig[0];
            String time = rotationTimeInfoInCnconfig[1];
            String minFileSize = rotationTimeInfoInCnconfig[2];

            if (_propValueToSetMap.containsKey("rotation-interval")) {
                
                Vector propValues =
                        (Vector) _propValueToSetMap.get("rotation-interval");
                String value = (String) propValues.elementAt(0);

                // -1 is the converted form of "unlimited". It has no unit suffix and is stored as
                // the delay unchanged.
                if (!value.equalsIgnoreCase("-1")) {
                    String[] splitedValue = new String[2];
                    // we must take in account the fact that the value can be
                    // with the next form : <int>M, and M can be also the month.
                    splitedValue = value.split("[mhdwM]{1}+");
                    delay = splitedValue[0];

                    // the unit is the last character of value
                    String unit = value.substring(value.length() - 1);
                    unit = translateUnitFromCliToslapy(unit);

                    Vector unitValues = new Vector();
                    unitValues.addElement(unit);

                    if (_logType.equalsIgnoreCase("ACCESS")) {
                        slapyPropValueToSetMap
                                .put(
                                        "access-rotation-time-unit",
                                        unitValues);
                    }
                    if (_logType.equalsIgnoreCase("ERROR")) {
                        slapyPropValueToSetMap
                                .put(
                                        "error-rotation-time-unit",
                                        unitValues);
                    }
                    if (_logType.equalsIgnoreCase("AUDIT")) {
                        slapyPropValueToSetMap
                                .put(
                                        "audit-rotation-time-unit",
                                        unitValues);
                    }
  
                } else {
                    // in this case, we don't have to do these computes
                    delay = value;
                }
            }

            if (_propValueToSetMap.containsKey("rotation-time")) {
                Vector propValues =
                    (Vector) _propValueToSetMap.get("rotation-time");
                String value = (String) propValues.elementAt(0);
                time = value;
            }

            if (_propValueToSetMap.containsKey("rotation-min-file-size")) {
                Vector propValues =
                    (Vector) _propValueToSetMap.get("rotation-min-file-size");
                String value = (String) propValues.elementAt(0);
                // An empty string is what "undefined" converts to, so it must bypass the size
                // conversion and stay empty.
                if (value.equals("")) {
                    minFileSize = "";
                } else {
                    // slapyd takes the minimum rotation file size in kilobytes. The converter
                    // returns a number without its "k" suffix, or null when the size cannot be
                    // parsed.
                    minFileSize = convertMemoryUnitInKiloByteUnit(value);
                }
            }

            String rotationTimeInfo =
                    SlapyUtils.buildRotationDelayTimeSize(new String[] {
                            delay, time, minFileSize });
            Vector delayTimeSizeValues = new Vector();
            delayTimeSizeValues.addElement(rotationTimeInfo);

            if (_logType.equalsIgnoreCase("ACCESS")) {
                slapyPropValueToSetMap
                        .put(
                                "access-rotation-time-info",
                                delayTimeSizeValues);
            }
            if (_logType.equalsIgnoreCase("ERROR")) {
                slapyPropValueToSetMap
                        .put(
                                "error-rotation-time-info",
                                delayTimeSizeValues);
            }
            if (_logType.equalsIgnoreCase("AUDIT")) {
                slapyPropValueToSetMap
                        .put(
                                "audit-rotation-time-info",
                                delayTimeSizeValues);
            }
  
        }

        // Map the add properties with those in the standard form used in
        // slapy.
        Set cliPropertyNamesToAddSet = cliPropValueToAddMap.keySet();
        Iterator propertiesIterator1 = cliPropertyNamesToAddSet.iterator();
        while (propertiesIterator1.hasNext()) {
            String cliPropName = (String) propertiesIterator1.next();
            Vector propValues =
                    (Vector) cliPropValueToAddMap.get(cliPropName);

            // Add to ouput map.
            if (cliPropName.equals("level")) {
                if (_logType.equalsIgnoreCase("ACCESS")) {
                    slapyPropValueToAddMap
                            .put("access-level",
                                    propValues);
                }
                if (_logType.equalsIgnoreCase("ERROR")) {
                    slapyPropValueToAddMap
                            .put("error-level",
                                    propValues);
                }
            }
        }

        // Map the remove properties with those in the standard form used in
        // slapy.
        Set cliPropertyNamesToRemSet = cliPropValueToRemMap.keySet();
        Iterator propertiesIterator2 = cliPropertyNamesToRemSet.iterator();
        while (propertiesIterator2.hasNext()) {
            String cliPropName = (String) propertiesIterator2.next();
            Vector propValues =
                    (Vector) cliPropValueToRemMap.get(cliPropName);

            // Add to ouput map .
            if (cliPropName.equals("level")) {
                if (_logType.equalsIgnoreCase("ACCESS")) {
                    slapyPropValueToRemMap
                            .put("access-level",
                                    propValues);
                }
                if (_logType.equalsIgnoreCase("ERROR")) {
                    slapyPropValueToRemMap
                            .put("error-level",
                                    propValues);
                }
            }
        }

        // Add current values for LEVEL property because this property can be
        // set with arguments like : "level=acc-timing" in the command line.
        // In this case, it appears that the map setted on the command line
        // contains only the new acc-timing value but if we look at the table of
        // existing properties (logInfoMap) we have the current value of LEVEL
        // property which is for example default. So we must add the acc-timing
        // value to those already setted default. We can adopt the same behavior
        // for "linear" part of this property (addition, substraction or
        // assignation).

        // Loop on each set of slapy command.
        Set namesToAdd = slapyPropValueToAddMap.keySet();
        Set namesToRemove = slapyPropValueToRemMap.keySet();
        Set namesToSet = slapyPropValueToSetMap.keySet();
        Set propNamesSet = new HashSet();
        propNamesSet.addAll(namesToAdd);
        propNamesSet.addAll(namesToRemove);
        propNamesSet.addAll(namesToSet);
        Iterator it = propNamesSet.iterator();

        HashMap[] slapyPropValueMaps = new HashMap[3];
        slapyPropValueMaps[0] =
                slapyPropValueToAddMap;
        slapyPropValueMaps[1] =
                slapyPropValueToRemMap;
        slapyPropValueMaps[2] =
                slapyPropValueToSetMap;

        // Each name from the add, remove and set maps is handled once. Its current config value
        // from logInfoMap is the base, and the loop stops at the first error code.
        while (it.hasNext() && result == 0) {
            String propName = (String) it.next();

            // Retrieve value in config.
            String[] currentValues = (String[]) logInfoMap.get(propName);
            ArrayList list = new ArrayList();
            // Level values in cn=config are one integer bit mask, so they are decoded into area
            // names first; add, remove and set can then work on names before the result is encoded
            // back to a number.
            if (propName.equals("access-level")
                    || propName.equals("error-level")) {

                // Current values in config is stored as an 32bit integer value
                // convert it in a list of string values (usable values )
                int decimalVal;
                try {
                    decimalVal = Integer.parseInt(currentValues[0]);
                    if (propName.equals("access-level")) {
                        list = getAccessLogAreaNames(decimalVal);
                    }
                    if (propName.equals("error-level")) {
                        list = getErrorLogAreaNames(decimalVal);
                    }

                } catch (NumberFormatException nfe) {
                    // Not a number: no current level names are kept.
                }
                currentValues = (String[]) list.toArray(new String[0]);
            }

            // Current config value is stored in currentValues. Now we
            // add/delete/set the components of this list as specified in
            // slapyPropValueMap.
            result =
                    convertPropValueMapOpKeyInOpSet(propName, slapyPropValueMaps,
                            slapyPropValueMap, currentValues, "");

            // This runs inside the loop, so it acts on whatever level entries slapyPropValueMap
            // holds so far. It passes a null exemption, so every level list is encoded, and a list
            // that is already one number is replaced again only when the encoder returns something
            // other than -1.
            convertLogAreaNamesInHexaValue(slapyPropValueMap,
                    "access-level", null);
            convertLogAreaNamesInHexaValue(slapyPropValueMap,
                    "error-level", null);
        }

        return result;
    }

    /**
     * Convert the parameter value in kilo byte unity.
     * 
     * @param valueString
     *            String containing the size in a memory form.
     * @return a String containing the converted size in kilo byte form.
     * 
     */
    private String convertMemoryUnitInKiloByteUnit(String valueString) {

        // We convert this size in byte. After that we convert it
        // in kilo byte unit form
        BigDecimal valueInByte =
                convertSizeMemoryUnitInByteUnit(valueString);
        if (valueInByte != null) {

            // Convert disk space in a format which is a numeric value
            // followed by a memory unit (ie. 128k).
            double valueInByteDouble = valueInByte.doubleValue();
            String valueInKiloByteString =
                    convertSizeByteUnitInMemoryUnit(valueInByteDouble, "k");
            // we don't take in account the unit position
            valueInKiloByteString =
                    valueInKiloByteString.substring(0, valueInKiloByteString
                            .length() - 1);

            return valueInKiloByteString;
        }
        return null;
    }

    /**
     * Convert the parameter value in the form accepted by mega byte unity.
     * 
     * @param valueString
     *            String containing the size in a memory form.
     * @return a String containing the converted size in mega byte form.
     * 
     */
    private String convertMemoryUnitInMegaByteUnit(String valueString) {

        // We convert this size in byte. After that we convert it
        // in mega byte unit form
        BigDecimal valueInByte =
                convertSizeMemoryUnitInByteUnit(valueString);
        if (valueInByte != null) {

            // Convert disk space in a format which is a numeric value
            // followed by a memory unit (ie. 128M).
            double valueInByteDouble = valueInByte.doubleValue();
            String valueInMegaByteString =
                    convertSizeByteUnitInMemoryUnit(valueInByteDouble, "M");
            // we don't take in account the unit position
            valueInMegaByteString =
                    valueInMegaByteString.substring(0,
                            valueInMegaByteString.length() - 1);

            return valueInMegaByteString;
        }
        return null;
    }


    /**
     * Convert the parameter value in the form accepted by mega byte unity.
     * 
     * @param newPropValueMap
     *            hashMap containing properties. The property identified by the
     *            parameter propName contains the size to convert in a memory
     *            form.
     * @param propName
     *            The name of the property to convert.
     * 
     * The property identified by the parameter propName is updated in the
     * hashMap that is in parameter.
     */
    private void convertMemoryUnitInMegaByteUnit(HashMap newPropValueMap,
            String propName) {

        if (newPropValueMap.containsKey(propName)) {
            Vector values = (Vector) newPropValueMap.get(propName);
            String valueString = (String) values.elementAt(0);

            // We convert this size in byte. After that we convert it
            // in mega byte unit form
            BigDecimal valueInByte =
                    convertSizeMemoryUnitInByteUnit(valueString);
            // When the value is not a size, for example "-1", the converter returns null and the
            // Vector is left unchanged.
            if (valueInByte != null) {

                // Convert disk space in a format which is a numeric
                // value followed by a memory unit character (ie. 1M).
                double valueInByteDouble = valueInByte.doubleValue();
                String valueInMegaByteString =
                        convertSizeByteUnitInMemoryUnit(valueInByteDouble,
                                "M");
                // we don't take in account the unit position
                valueInMegaByteString =
                        valueInMegaByteString.substring(0,
                                valueInMegaByteString.length() - 1);

                // Clear the values vector and set it.
                values.clear();
                values.addElement(valueInMegaByteString);
            }
        }
    }

    /**
     * Convert log area names present in this vector in its hexadecimal values.
     * 
     * @param newPropValueMap
     *            the map containing this vector.
     * @param propName
     *            the logAreaNames name.
     */
    private void convertLogAreaNamesInHexaValue(HashMap newPropValueMap,
            String propName, String allowedValueToNotConvert) {

        if (newPropValueMap.containsKey(propName)) {
            Vector areaNames = (Vector) newPropValueMap.get(propName);
            // The allowed value, if any, is kept as is.
            String firstValue = (String) areaNames.elementAt(0);
            // When an exempt value is given and the first entry matches it, the whole list is kept
            // as names.
            if (allowedValueToNotConvert == null
                    || !firstValue.equalsIgnoreCase(allowedValueToNotConvert)) {
                int logLevel = -1;

                if (_logType.equalsIgnoreCase("ERROR")) {
                    logLevel = getErrorLogAreaValue(areaNames);
                }

                if (_logType.equalsIgnoreCase("ACCESS")) {
                    logLevel = getAccessLogAreaValue(areaNames);

                }
                // -1 from the encoder leaves the names in place. The AUDIT type always stays at
                // -1, since neither branch sets it.
                if (logLevel != -1) {

                    areaNames.clear();
                    areaNames.addElement(logLevel + "");
                }
            }
        }
    }

    /**
     * Convert the value of the parameter propName present in the map
     * newPropValueMap from a form used to cliProperties to a form used to
     * slapyd.
     * 
     * @param newPropValueMap
     *            The Map (HashMap in fact) where the conversion is made.
     * @param propName
     *            The name of the property concerned by convertion and present in
     *            newPropValueMap.
     * @param cliPropCstValue
     *            The wished cliProperties value to be converted.
     * @param slapyPropCstValue
     *            The converted value value, associated to the parameter
     *            cliPropCstValue.
     * 
     */
    private void convertCliPropValueInSlapyPropValue(HashMap newPropValueMap,
            String propName, String cliPropCstValue, String slapyPropCstValue) {

        // Only the first value is compared. The replacement keeps the same Vector object, so other
        // maps that hold it see the change.
        if (newPropValueMap.containsKey(propName)) {
            Vector values = (Vector) newPropValueMap.get(propName);
            String value = (String) values.elementAt(0);
            if (value.equalsIgnoreCase(cliPropCstValue)) {
                values.clear();
                values.addElement(slapyPropCstValue);
            }
        }
    }

    /**
     * Convert cli units in form to slapy unit form.
     * 
     * @param cliUnit
     *            The unit in cliProperties form.
     * @return The unit converted in unit slapy form.
     */
    private String translateUnitFromCliToslapy(String cliUnit) {

        // Any letter not listed here gives null, which is then stored as the unit value.
        String slapyUnit = null;
        if (cliUnit.equals("d")) {
            slapyUnit = "day";
        }
        if (cliUnit.equals("w")) {
            slapyUnit = "week";
        }
        if (cliUnit.equals("M")) {
            slapyUnit = "month";
        }
        if (cliUnit.equals("h")) {
            slapyUnit = "hour";
        }
        if (cliUnit.equals("m")) {
            slapyUnit = "minute";
        }
        return slapyUnit;
    }

   
}
