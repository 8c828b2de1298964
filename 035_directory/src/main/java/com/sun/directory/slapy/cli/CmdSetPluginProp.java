/*
 * Implements the set-plugin-prop command, which changes the properties of one named server plugin.
 * The command takes a plugin name followed by property operands. initAndValidateOptionsAndOperands
 * must run first: it stores the plugin name and splits the operands into add, remove and set maps
 * held in fields, then checks their names and values. performSubCmd then reads those fields. It
 * opens the server context and reads the vendor version, lists the plugins with the properties
 * that the change touches, and merges the requested operations with the plugin's current values.
 * After confirmation it writes the result back in a single call.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

class CmdSetPluginProp extends CmdPlugin {

    /**
     * Fills two lookup lists. The ten allowed property names are checked during validation. The
     * three multi-valued names decide whether a value is later sent as a String[] or as a single
     * String.
     */
    public CmdSetPluginProp() {
        super();
        _allowedPropNames = new Vector();
        _allowedPropNames.addElement("feature");
        _allowedPropNames.addElement("lib-path");
        _allowedPropNames.addElement("init-func");
        _allowedPropNames.addElement("argument");
        _allowedPropNames.addElement("version");
        _allowedPropNames.addElement("vendor");
        _allowedPropNames.addElement("desc");
        _allowedPropNames.addElement("type");
        _allowedPropNames.addElement("depends-on-type");
        _allowedPropNames.addElement("depends-on-named");

        // Every multi-valued name is also in the allowed list, so an allowed-name check never
        // rejects a multi-valued property.
        _multiValuedPropNames = new Vector();
        _multiValuedPropNames.addElement("depends-on-type");
        _multiValuedPropNames.addElement("argument");
        _multiValuedPropNames.addElement("depends-on-named");

        // Needs the plugin name plus at least one property operand, since getPluginName and
        // getPropListToSet read operand 0 and operands 1 onward.
        setOperandMinCount(2);
    }

    /**
     * This name is also joined into the message key "slapy-op-" + name + "-running" in
     * performSubCmd, so renaming the command changes that lookup too.
     */
    public String getName() {
        return "set-plugin-prop"; // NOI18N
    }

    /**
     * Produces "<arg0> <arg1> [<arg1>...]" from the help labels of indexes 0 and 1, showing that
     * property operands may repeat.
     */
    protected String getSynopsis() {
        return getOperandHelpArgument(0) + " " +
            getOperandHelpArgument(1) +
            " [" + getOperandHelpArgument(1) +
            "...]";
    }

    /**
     * Indexes 1, 2 and 3 give the set, add and remove value labels. Index 0 and any other index go
     * to the superclass.
     */
    protected String getOperandHelpArgument(int iIndex) {
        switch (iIndex) {
            case 1:
                return OPERAND_PROP_VAL;
            case 2:
                return OPERAND_PROP_ADD_VAL;
            case 3:
                return OPERAND_PROP_REM_VAL;
            default:
                return super.getOperandHelpArgument(iIndex);
        }
    }

    /**
     * Returns null instead of throwing when a resource key is missing, so callers must accept a
     * null description.
     */
    protected String getOperandHelpDescription(int iIndex) {
        String strHelp = null;
        try {
            switch (iIndex) {
                case 1:
                    // The set-value help text takes two arguments: the fixed "PLG" and the command
                    // line for help-properties built from the current command name.
                    strHelp = I18N.getString2(
                        "operand-help-desc-prop-value-to-set",
                        "PLG", // NOI18N
                        getClipParser().getCommandName() + " help-properties");
                    break;
                case 2:
                    strHelp = I18N.getString(
                        "operand-help-desc-prop-value-to-add");// NOI18N
                    break;
                case 3:
                    strHelp = I18N.getString(
                        "operand-help-desc-prop-value-to-rem");// NOI18N
                    break;
                default:
                    strHelp = super.getOperandHelpDescription(iIndex);
                    break;
            }
        } catch (MissingResourceException mre) {
            strHelp = null;
        }

        return strHelp;
    }

    /**
     * Operand 0 is the plugin name, taken as given with no trimming or case change.
     */
    protected String getPluginName() {
        ArrayList operandList = getOperands();
        String strPluginName = (String) operandList.get(0);
        return strPluginName;
    }

    /**
     * Copies operands 1 to the end into a new list, so later changes do not affect the parsed
     * operands. For example, operands [P, a:1, b:2] give [a:1, b:2].
     */
    private ArrayList getPropListToSet() {
        ArrayList operandList = getOperands();
        ArrayList allPropList = new ArrayList(
            operandList.subList(1, operandList.size()));
        return allPropList;
    }

    /**
     * The order matters. The syntax check runs before the maps are built, and the maps must be
     * assigned before validateOperandsValuesType reads them. A non-zero result stops the remaining
     * steps and is returned.
     */
    protected int initAndValidateOptionsAndOperands() {
        int iResult = 0;

        _pluginName = getPluginName();
        ArrayList propValueList = getPropListToSet();

        if (iResult == 0)
            iResult = validatePropertiesSyntax(propValueList);

        if (iResult == 0) {
            // The returned array is ordered add, remove, set. buildPropValueMapForSlapy uses the
            // same order.
            HashMap[] mapRes = buildAllPropValueMap(propValueList);
            _propValueToAddMap = mapRes[0];
            _propValueToRemMap = mapRes[1];
            _propValueToSetMap = mapRes[2];
        }

        if (iResult == 0)
            iResult = validateOperandsValuesType();

        return iResult;
    }

    /**
     * Each stage runs only while iResult is 0, so the first failing stage's code is what the
     * command returns.
     */
    protected int performSubCmd() throws Exception {
        int iResult = 0;

        if (iResult == 0)
            iResult = performSlapyContext();

        if (iResult == 0)
            try {
                // This must run before the crypt check further down, which reads _vendorVersion.
                readAndinitVendorVersion();
            } catch (SlapyException pe) {
                iResult = manageSlapyException(pe);
            }

        Map existingPluginsMap = null;
        if (iResult == 0)
            try {
                // Collects only the property names the change touches, so listPlugins is asked
                // just for those values.
                HashSet specificPropertiesToListSet = new HashSet();

                Iterator it = _multiValuedPropNames.iterator();
                while (it.hasNext()) {
                    String propName = (String) it.next();

                    if (_propValueToAddMap.containsKey(propName)
                        || _propValueToRemMap.containsKey(propName)
                        || _propValueToSetMap.containsKey(propName))
                        specificPropertiesToListSet.add(propName);
                }

                // Setting feature, lib-path or init-func, or any operation on argument, fetches
                // all four of these properties together. For example, setting only init-func also
                // lists feature, lib-path and argument.
                if (_propValueToSetMap.containsKey("feature")
                    || _propValueToSetMap.containsKey("lib-path")
                    || _propValueToSetMap.containsKey("init-func")
                    || _propValueToAddMap.containsKey("argument")
                    || _propValueToRemMap.containsKey("argument")
                    || _propValueToSetMap.containsKey("argument")) {
                    specificPropertiesToListSet.add("feature");
                    specificPropertiesToListSet.add("lib-path");
                    specificPropertiesToListSet.add("init-func");
                    specificPropertiesToListSet.add("argument");
                }

                // The result is keyed by plugin name. Each value is a Map from property name to
                // String[], as the later casts show.
                existingPluginsMap =
                    _slapyContext.listPlugins(specificPropertiesToListSet);
            } catch (SlapyException pe) {
                iResult = manageSlapyException(pe);
            }

        // The plugin must be among the listed plugins. Otherwise the command ends with code 5
        // before any merge.
        if (iResult == 0)
            iResult = validateOperandsRegardingCnConfig(existingPluginsMap);

        Map pluginInfoMap = null;
        if (iResult == 0) {
            // Matches the plugin name case-insensitively and stops at the first match, so "MyPlug"
            // finds an entry listed as "myplug".
            Iterator it = existingPluginsMap.keySet().iterator();
            while (pluginInfoMap == null && it.hasNext()) {
                String pluginName = (String) it.next();
                if (pluginName.equalsIgnoreCase(_pluginName))
                    pluginInfoMap = (Map) existingPluginsMap.get(pluginName);
            }
        }

        HashMap slapyPropValueMap = new HashMap();
        // Fills slapyPropValueMap with one merged Vector of values per touched property.
        if (iResult == 0)
            iResult = buildPropValueMapForSlapy(pluginInfoMap, slapyPropValueMap);

        if (iResult == 0) {
            // Converts the merged map into the form setPluginProperties receives: String[] for
            // multi-valued names and a plain String for mono-valued ones.
            Hashtable propertiesMap = new Hashtable();

            HashSet propertieNamesToSetInSlapy = new HashSet();
            Set propertieNames = slapyPropValueMap.keySet();
            if (propertieNames != null) {

                Iterator propertiesItems = propertieNames.iterator();
                while (propertiesItems.hasNext()) {
                    String propName = (String) propertiesItems.next();
                    Vector propValues = (Vector) slapyPropValueMap.get(propName);

                    if (_multiValuedPropNames.contains(propName)) {
                        // Copies the Vector into an array in the same order. For example, Vector
                        // [a, b] becomes {"a", "b"}.
                        String[] values = new String[propValues.size()];
                        for (int nbVal = 0; nbVal < values.length; nbVal++)
                            values[nbVal] = (String) propValues.elementAt(nbVal);
                        propertiesMap.put(propName, values);
                    } else {
                        // Only the first element is sent for a mono-valued property, so any extra
                        // values in its Vector are dropped here.
                        String value = (String) propValues.elementAt(0);
                        propertiesMap.put(propName, value);
                    }
                }
            }

            boolean modifyPerformed = false;
            try {
                displayVerboseMessage(I18N.getString1("slapy-op-" +
                                                      getName() + "-running", _pluginName));
                // The plugin name is compared without case, and only the presence of argument
                // among the properties to write is checked.
                boolean isCryptPluginArgAskedToBeSet = false;
                if (_pluginName.equalsIgnoreCase("crypt") &&
                    propertiesMap.containsKey("argument"))
                    isCryptPluginArgAskedToBeSet = true;

                // The crypt plugin argument property needs a 6.1 server to be taken in account
                if (isCryptPluginArgAskedToBeSet &&
                    _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) {
                    // Prints the host:port with the older version string, then that argument needs
                    // the newer version to take effect. The write still goes ahead.
                    displayNonVerboseMessage(I18N.getString2(
                        "slapy-state-server-vendor-version", getHostName() +
                        ":" + getPortNumber(), "Sun-Java(tm)-System-Directory/6.0"));
                    displayNonVerboseMessage(I18N.getString2(
                        "slapy-info-vendorversion-required-for-prop-taken-in-account",
                        "argument",
                        "Sun-Java(tm)-System-Directory/6.1"));
                }

                boolean userWantsToContinue = true; // -n option or specific modif for crypt plugin!
                // The prompt is skipped in non-interactive mode, or when the only property being
                // written is argument on the crypt plugin. For example, crypt with argument alone
                // (map size 1) is not prompted. Crypt with argument and desc is prompted.
                if (!isNonInteractiveRequested() &&
                    (!isCryptPluginArgAskedToBeSet ||
                     (propertiesMap.size() != 1))) {
                    userWantsToContinue =
                            askConfirmationToModifyDSPlugin(_pluginName);
                }

                // modifyPerformed becomes true only after setPluginProperties returns without
                // throwing. It gates the restart hint below.
                if (userWantsToContinue) {
                    _slapyContext.setPluginProperties(_pluginName,
                                                      propertiesMap);
                    modifyPerformed = true;
                }
            } catch (SlapyException pe) {
                // Exception id 21 is reported as a plugin that does not exist and gives code 4.
                // Every other id is passed to manageSlapyException.
                int iExId = pe.getExceptionId();
                switch (iExId) {
                    case 21:
                        displayNonVerboseErrorMessage(I18N.getString1(
                            "slapy-entity-does-not-exist-plugin", // NOI18N
                            _pluginName));
                        iResult = 4;
                        break;
                    default:
                        iResult = manageSlapyException(pe);
                        break;
                }
            }
            // The restart recommendation appears only when the write was actually sent. A declined
            // confirmation prints nothing more.
            if (modifyPerformed)
                displayNonVerboseMessage(
                    I18N.getString("slapy-rec-op-restart-server")); // NOI18N
        }

        return iResult;
    }

    /**
     * Rejects four specific plugin names, compared without case, with code 1. Each message points
     * the user to set-server-prop and lists the server properties that cover that plugin. Once one
     * check fails, the later ones are skipped because iResult is no longer 0.
     */
    protected int validatePluginName() {
        int iResult = 0;

        if (iResult == 0 &&
            "DSMLv2-SOAP-HTTP".equalsIgnoreCase(_pluginName)) {

            String dsmlPropertyNames =
                "dsml-enabled, dsml-port, dsml-secure-port, dsml-relative-root-url, " + // NOI18N
                "dsml-min-parser-count, dsml-max-parser-count, dsml-buffer-size, " + // NOI18N
                "dsml-request-max-size, dsml-answer-size, dsml-client-auth-mode"; // NOI18N
            displayNonVerboseErrorMessage(I18N.getString2(
                "slapy-use-cmd-set-server-prop-plugin", // NOI18N
                (getClipParser().getCommandName() + " set-server-prop"), // NOI18N
                dsmlPropertyNames));

            iResult = 1;
        }

        if (iResult == 0 &&
            "retro changelog plugin".equalsIgnoreCase(_pluginName)) {

            String retroclPropertyNames =
                "retro-cl-enabled, retro-cl-path, retro-cl-max-age, " + // NOI18N
                "retro-cl-max-entry-count, retro-cl-ignored-attr, " + // NOI18N
                "retro-cl-suffix-dn, retro-cl-deleted-entry-attr"; // NOI18N

            displayNonVerboseErrorMessage(I18N.getString2(
                "slapy-use-cmd-set-server-prop-plugin", // NOI18N
                (getClipParser().getCommandName() + " set-server-prop"), // NOI18N
                retroclPropertyNames));
            iResult = 1;
        }

        if (iResult == 0 &&
            "referential integrity postoperation".equalsIgnoreCase(_pluginName)) {

            String refIntegrityPropertyNames =
                "ref-integrity-enabled, ref-integrity-check-delay, ref-integrity-attr"; // NOI18N
            displayNonVerboseErrorMessage(I18N.getString2(
                "slapy-use-cmd-set-server-prop-plugin", // NOI18N
                (getClipParser().getCommandName() + " set-server-prop"), // NOI18N
                refIntegrityPropertyNames));
            iResult = 1;
        }

        if (iResult == 0 &&
            "Strong Password Check".equalsIgnoreCase(_pluginName)) {

            String strongPwdCheckPropertyNames =
                "pwd-strong-check-enabled, pwd-strong-check-require-charset, " + // NOI18N
                "pwd-strong-check-dictionary-path"; // NOI18N
            displayNonVerboseErrorMessage(I18N.getString2(
                "slapy-use-cmd-set-server-prop-plugin", // NOI18N
                (getClipParser().getCommandName() + " set-server-prop"), // NOI18N
                strongPwdCheckPropertyNames));
            iResult = 1;
        }
        return iResult;
    }

    /**
     * Checks run in this order: plugin name, multi-valued add/remove types, depends-on-type values
     * to add, then values to remove, then every property to set. The first failure sets 1 and the
     * later blocks are skipped.
     */
    protected int validateOperandsValuesType() {
        int iResult = 0;

        if (iResult == 0)
            iResult = validatePluginName();

        if (iResult == 0)
            iResult = checkMultiValuedPropType(_propValueToAddMap,
                                               _propValueToRemMap,
                                               _multiValuedPropNames);

        // depends-on-type values must match an entry of this list, compared without case.
        String[] allowedPluginTypes = SlapyProperties.CST_TYPE_PLUGIN_LIST;
        // depends-on-type values to add
        if (iResult == 0
            && _propValueToAddMap.containsKey("depends-on-type")) {
            Vector propValues =
            (Vector) _propValueToAddMap.get("depends-on-type");
            String firstValue = (String) propValues.elementAt(0);

            // An empty string among the values to add fails with code 1. Because iResult is then
            // 1, the per-value loop below does not run.
            if (propValues.contains("")) {
                displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-property-exclusive-value", // NOI18N
                    "\"\"", // NOI18N
                    "depends-on-type"));
                displayNonVerboseErrorMessage(I18N.getString(
                    "slapy-invalid-prop-addval-exclusive-value-syntax")); // NOI18N

                displayVerboseErrorMessage(I18N.getString1(
                    "slapy-use-cmd-basic", // NOI18N
                    getName() + " " + _pluginName + " " +
                    "depends-on-type" + ":" + "\"\""));

                iResult = 1;
            }
            // Stops at the first value that matches no allowed type. That value is reported along
            // with the allowed values, and the result is 1.
            for (int i = 0; i < propValues.size() &&
                 iResult == 0; i++) {
                String propValue = (String) propValues.elementAt(i);

                boolean valueFound = false;
                for (int pos = 0;
                     pos < allowedPluginTypes.length && !valueFound; pos++)
                    if (propValue.equalsIgnoreCase(allowedPluginTypes[pos]))
                        valueFound = true;

                if (!valueFound) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-invalid-value-property", // NOI18N
                        propValue,
                        "depends-on-type"));
                    displayAllowedPropertyValues("depends-on-type", 14);
                    iResult = 1; // exit
                }
            }
        }

        // depends-on-type values to remove
        if (iResult == 0
            && _propValueToRemMap.containsKey("depends-on-type")) {
            // Applies the same rules as the add block to values to remove: no empty string, and
            // each value must be an allowed plugin type.
            Vector propValues =
            (Vector) _propValueToRemMap.get("depends-on-type");
            String firstValue = (String) propValues.elementAt(0);

            if (propValues.contains("")) {
                displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-property-exclusive-value", // NOI18N
                    "\"\"", // NOI18N
                    "depends-on-type"));
                displayNonVerboseErrorMessage(I18N.getString(
                    "slapy-invalid-prop-remval-exclusive-value-syntax")); // NOI18N

                displayVerboseErrorMessage(I18N.getString1(
                    "slapy-use-cmd-basic", // NOI18N
                    getName() + " " + _pluginName + " " +
                    "depends-on-type" + ":" + "\"\""));

                iResult = 1;
            }
            for (int i = 0; i < propValues.size() &&
                 iResult == 0; i++) {
                String propValue = (String) propValues.elementAt(i);

                boolean valueFound = false;
                for (int pos = 0;
                     pos < allowedPluginTypes.length && !valueFound; pos++)
                    if (propValue.equalsIgnoreCase(allowedPluginTypes[pos]))
                        valueFound = true;

                if (!valueFound) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-invalid-value-property", // NOI18N
                        propValue,
                        "depends-on-type"));
                    displayAllowedPropertyValues("depends-on-type", 14);
                    iResult = 1; // exit
                }
            }
        }

        // Verif all prop values
        if (iResult == 0 &&
            _propValueToSetMap != null) {
            Set propertieNames = _propValueToSetMap.keySet();
            if (propertieNames != null) {
                Iterator propNamesIterator = propertieNames.iterator();
                while (propNamesIterator.hasNext() &&
                       iResult == 0) {
                    String propName = (String) propNamesIterator.next();

                    // The name "enabled" points to enable-plugin for "on" and to disable-plugin
                    // for "off". Any other value shows both commands. Every other unknown name
                    // gets an unknown-property message. Both cases return 1.
                    if (!_allowedPropNames.contains(propName)) {
                        // enabled is changed with enable-plugin or disable-plugin
                        if (propName.equals("enabled")) {
                            Vector propValues =
                            (Vector) _propValueToSetMap.get(propName);
                            String propValue = (String) propValues.elementAt(0);

                            displayNonVerboseErrorMessage(I18N.getString2(
                                "slapy-property-cannot-be-modified-by", // NOI18N
                                propName,
                                this.getName()));

                            if (propValue.equalsIgnoreCase("on")) {
                                displayNonVerboseErrorMessage(I18N.getString1(
                                    "slapy-use-cmd-enable-plugin", // NOI18N
                                    getClipParser().getCommandName() + " enable-plugin"));
                            } else if (propValue.equalsIgnoreCase("off")) {
                                displayNonVerboseErrorMessage(I18N.getString1(
                                    "slapy-use-cmd-disable-plugin", // NOI18N
                                    getClipParser().getCommandName() + " disable-plugin"));
                            } else {
                                displayNonVerboseErrorMessage(I18N.getString1(
                                    "slapy-use-cmd-enable-plugin", // NOI18N
                                    getClipParser().getCommandName() + " enable-plugin"));
                                displayNonVerboseErrorMessage(I18N.getString1(
                                    "slapy-use-cmd-disable-plugin", // NOI18N
                                    getClipParser().getCommandName() + " disable-plugin"));

                            }
                        } else {
                            displayNonVerboseErrorMessage(I18N.getString1(
                                "slapy-property-unknown", // NOI18N
                                propName));
                            recommandHelpPropertiesUse(14);
                        }
                        iResult = 1; // exit
                    }

                    // Mono-valued properties first go through validatePropertyMonoValue. Their
                    // first value's type is then checked by validatePropertyMonoValueType.
                    Vector propValues = (Vector) _propValueToSetMap.get(propName);
                    if ((iResult == 0)
                        && !_multiValuedPropNames.contains(propName))
                        iResult = validatePropertyMonoValue(propName, propValues);

                    // MONO VALUED
                    if (iResult == 0) {
                        if (!_multiValuedPropNames.contains(propName)) {
                            String propValue = (String) propValues.elementAt(0);

                            // exit if invalid
                            if (iResult == 0)
                                iResult = validatePropertyMonoValueType(propName,
                                                                        propValue);
                        }
                        // MULTI VALUED
                        else if (propName.equals("depends-on-type")) {

                            // A single empty value needs no type check
                            String firstValue = (String) propValues.elementAt(0);
                            // Because of trim, a lone value of only spaces is also exempt. An
                            // empty value that comes with other values is still checked one by one
                            // against the allowed types.
                            if ((firstValue.trim().equals(""))
                                && (propValues.size() == 1)) {
                            } else {
                                for (int i = 0; i < propValues.size() &&
                                     iResult == 0; i++) {
                                    String propValue = (String) propValues.elementAt(i);

                                    boolean valueFound = false;
                                    for (int pos = 0;
                                         pos < allowedPluginTypes.length &&
                                         !valueFound; pos++)
                                        if (propValue.equalsIgnoreCase(allowedPluginTypes[pos]))
                                            valueFound = true;

                                    if (!valueFound) {
                                        displayNonVerboseErrorMessage(I18N.getString2(
                                            "slapy-invalid-value-property", // NOI18N
                                            propValue,
                                            propName));
                                        displayAllowedPropertyValues("depends-on-type", 14);
                                        iResult = 1; // exit
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        return iResult;
    }

    /**
     * Copies the add, remove and set maps into new maps that share the same Vector objects. For
     * each property named by any operation, it passes the plugin's current values to
     * convertPropValueMapOpKeyInOpSet, which writes into slapyPropValueMap. The loop stops at the
     * first non-zero result.
     */
    protected int buildPropValueMapForSlapy(Map pluginPropInfo,
                                            Map slapyPropValueMap) {
        int iResult = 0;

        HashMap slapyPropValueToAddMap = new HashMap();
        HashMap slapyPropValueToRemMap = new HashMap();
        HashMap slapyPropValueToSetMap = new HashMap();

        HashMap cliPropValueToAddMap = _propValueToAddMap;
        HashMap cliPropValueToRemMap = _propValueToRemMap;
        HashMap cliPropValueToSetMap = _propValueToSetMap;

        Set cliPropertyNamesToSetSet = cliPropValueToSetMap.keySet();
        Iterator propertiesIterator = cliPropertyNamesToSetSet.iterator();
        while (propertiesIterator.hasNext()) {
            String cliPropName = (String) propertiesIterator.next();
            Vector propValues =
            (Vector) cliPropValueToSetMap.get(cliPropName);

            slapyPropValueToSetMap.put(cliPropName, propValues);
        }

        Set cliPropertyNamesToAddSet = cliPropValueToAddMap.keySet();
        Iterator propertiesIterator2 = cliPropertyNamesToAddSet.iterator();
        while (propertiesIterator2.hasNext()) {
            String cliPropName = (String) propertiesIterator2.next();
            Vector propValues =
            (Vector) cliPropValueToAddMap.get(cliPropName);

            slapyPropValueToAddMap.put(cliPropName, propValues);
        }

        Set cliPropertyNamesToRemSet = cliPropValueToRemMap.keySet();
        Iterator propertiesIterator3 = cliPropertyNamesToRemSet.iterator();
        while (propertiesIterator3.hasNext()) {
            String cliPropName = (String) propertiesIterator3.next();
            Vector propValues =
            (Vector) cliPropValueToRemMap.get(cliPropName);

            slapyPropValueToRemMap.put(cliPropName, propValues);
        }

        Set namesToAdd = slapyPropValueToAddMap.keySet();
        Set namesToRemove = slapyPropValueToRemMap.keySet();
        Set namesToSet = slapyPropValueToSetMap.keySet();

        // All property names touched by an add, remove or set operation
        Set propNamesSet = new HashSet();
        // The union means a property that has both add and set operands is merged once, not twice.
        propNamesSet.addAll(namesToAdd);
        propNamesSet.addAll(namesToRemove);
        propNamesSet.addAll(namesToSet);

        Iterator it = propNamesSet.iterator();

        // Ordered add, remove, set, matching the order of the array built in
        // initAndValidateOptionsAndOperands.
        HashMap[] slapyPropValueMaps = new HashMap[3];
        slapyPropValueMaps[0] = slapyPropValueToAddMap;
        slapyPropValueMaps[1] = slapyPropValueToRemMap;
        slapyPropValueMaps[2] = slapyPropValueToSetMap;

        while (it.hasNext() && iResult == 0) {
            String propName = (String) it.next();
            String[] currentValues = null;
            // currentValues stays null when the listed plugin data has no entry for this property.
            if (pluginPropInfo.containsKey(propName))
                currentValues = (String[]) pluginPropInfo.get(propName);

            String opPerformed = "";

            iResult = convertPropValueMapOpKeyInOpSet(propName, slapyPropValueMaps,
                                                      slapyPropValueMap,
                                                      currentValues, opPerformed);
        }

        return iResult;
    }

    /**
     * Returns 5 when the plugin name is not a key of the listed plugins map, using
     * checkMapContainsKey for the comparison.
     */
    protected int validateOperandsRegardingCnConfig(Map pluginsInfoMap) {
        int iResult = 0;

        if (!checkMapContainsKey(pluginsInfoMap, _pluginName)) {
            displayNonVerboseErrorMessage(I18N.getString1(
                "slapy-entity-does-not-exist-plugin", // NOI18N
                _pluginName));
            iResult = 5;
        }

        return iResult;
    }

    /**
     * Property names the command accepts. The field is package-visible and filled only in the
     * constructor.
     */
    Vector _allowedPropNames;
    /**
     * Names whose values are sent as String[]. It is also passed to checkMultiValuedPropType.
     */
    protected Vector _multiValuedPropNames;
    /**
     * Operand 0, stored by initAndValidateOptionsAndOperands before any validation reads it.
     */
    private String _pluginName;
    /**
     * Stays null until initAndValidateOptionsAndOperands builds the maps. performSubCmd and the
     * validators dereference it without a null check.
     */
    private HashMap _propValueToAddMap = null;
    private HashMap _propValueToRemMap = null;
    private HashMap _propValueToSetMap = null;
}
