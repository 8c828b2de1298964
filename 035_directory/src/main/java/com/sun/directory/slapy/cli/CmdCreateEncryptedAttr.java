package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * The create-encrypted-attr sub command class.
 */
class CmdCreateEncryptedAttr extends CmdEncryptedAttr {

    /** The value name used to describe the argument of the description option. */
    protected static final String OPTION_VALUE_NAME_DESC = I18N
            .getString("help-token-option-value-name-desc");

    /** The description option. */
    protected final String OPTION_DESC = "--desc";

    /** The suffix DN. */
    private String _suffixDN = null;

    /** The backend name. */
    private String _dbName = null;

    /** The scheme to be used to encrypt the attribute. */
    private String _scheme = null;

    /** The attribute names to encrypt. */
    private ArrayList _attrNames = null;


    /**
     * Builds a new CmdCreateEncryptedAttr object.
     */
    public CmdCreateEncryptedAttr()
    {
        // With --backend, operand 0 is a backend name instead of a suffix DN. The minimum of 3
        // operands covers that operand, one attribute name and the scheme.
        registerBooleanOption("--backend", false, true);
        registerAliasOption("-b", "--backend");
        registerRegularOption(OPTION_DESC, false);
        setOperandMinCount(3);
    }

    /**
     * Gets the subcommand name.
     *
     * @return The subcommand name.
     */
    @Override
    public String getName() {
        return "create-encrypted-attr";
    }

    /**
     * Gets the specific synopsis list of this subcommand.
     *
     * @return The synopsis list of this subcommand.
     */
    @Override
    protected String getSynopsis()
    {
        // Operand 2 is labelled as the algorithm but is read from the last position; operand 1 is
        // repeated to show that several attribute names are allowed.
        return "[" + OPTION_DESC + " " + getOptionHelpArgument(OPTION_DESC) + "]"
                + " " + getOperandHelpArgument(0) + " " + getOperandHelpArgument(1)
                + " [" +getOperandHelpArgument(1) + "..." + "]"
                + " " + getOperandHelpArgument(2);
    }

    /**
     * Gets an option's help argument by name. The help argument may be overriden
     * by the sub commands.
     *
     * @param optionName
     *            The option name.
     *
     * @return The option help argument.
     */
    @Override
    protected String getOptionHelpArgument(String optionName)
    {
        String optArgName = null;
        if (optionName.equals(OPTION_DESC))
        {
            optArgName = OPTION_VALUE_NAME_DESC;
        }

        if (optArgName == null)
        {
            // Options other than --desc keep the parent's help argument.
            optArgName = super.getOptionHelpArgument(optionName);
        }

        return optArgName;
    }

    /**
     * Gets an operand's help argument by position. The help argument may be
     * overriden by the sub commands.
     *
     * @param operandPos
     *            The operand position (starting from 0).
     *
     * @return The operand help argument.
     */
    @Override
    protected String getOperandHelpArgument(int operandPos)
    {
        switch (operandPos)
        {
        case 2:
            return OPERAND_ENCRYPTION_ALGO;
        default:
            return super.getOperandHelpArgument(operandPos);
        }
    }

    /**
     * Gets an operand's help description by position. The help description may be
     * overriden by the sub commands.
     *
     * @param operandPos
     *            The operand position (starting from 0).
     *
     * @return The operand help description, or null if the resource is missing.
     */
    @Override
    protected String getOperandHelpDescription(int operandPos)
    {
        String msg = null;
        try
        {
            switch (operandPos)
            {
                case 2:
                    msg = I18N.getStringN("operand-help-desc-create-encrypted-attr-2",
                            new String[] {"des",
                                          "des3",
                                          "rc2",
                                          "rc4"});
                    break;

                default:
                    msg = super.getOperandHelpDescription(operandPos);
                    break;
            }
        }
        catch (MissingResourceException mre)
        {
            // A missing resource gives null instead of an exception.
            msg = null;
        }

        return msg;
    }

    /**
     * Initializes some elements of the subcommand and validates the arguments.
     *
     * @return 0 upon success; non zero otherwise.
     */
    @Override
    protected int initAndValidateOptionsAndOperands()
    {
        int result = 0;

        // Only one of _dbName and _suffixDN is set here. In backend mode the suffix DN is resolved
        // later in performSubCmd, so the DN check in validateOperandValuesType does not apply to
        // it.
        if (isBackendOptionRequired())
        {
            _dbName = getBackendName();
        }
        else
        {
            _suffixDN = getSuffixDN();
        }

        _attrNames = getAttrNameList();
        _scheme = getScheme();

        if (result == 0)
        {
            result = validateOperandValuesType();
        }

        return result;
    }

    /**
     * Gets the suffix DN.
     *
     * @return The suffix DN.
     */
    protected String getSuffixDN()
    {
        String suffixDN = (String) getOperands().get(0);
        String normalizedsuffixDN =
                normalizeAndGetJNDIStringName(suffixDN, 0);

        // When normalization gives null, the raw operand is kept and left to validateDNValue.
        if (normalizedsuffixDN != null)
        {
            return normalizedsuffixDN;
        }
        else
        {
            return suffixDN;
        }
    }

    /**
     * Gets the backend name.
     *
     * @return The backend name.
     */
    protected String getBackendName()
    {
        return (String) getOperands().get(0);
    }

    /**
     * Gets the attribute name list, i.e. the operands between the first and the last one.
     *
     * @return The list of attribute names.
     */
    protected ArrayList getAttrNameList()
    {
        ArrayList operandList = getOperands();
        // Takes every operand except the first and the last, which are the suffix or backend and
        // the scheme. For example, operands [dc=example,dc=com, cn, sn, des] give [cn, sn]. The
        // operand minimum of 3 guarantees at least one name. Duplicates are kept.
        ArrayList attrNames =
                new ArrayList(operandList.subList(1, operandList.size()-1));

        if (attrNames != null)
        {
            for (int pos = 0; pos < attrNames.size(); pos++)
            {
                String attrName = (String) attrNames.get(pos);

                attrNames.set(pos, attrName);
            }
        }

        return attrNames;
    }

    /**
     * Gets the scheme.
     *
     * @return The scheme.
     */
    protected String getScheme()
    {
        ArrayList operandList = getOperands();
        // The scheme is always the last operand, whatever the number of attribute names.
        return (String)operandList.get(operandList.size()-1);
    }

    /**
     * Gets the description.
     *
     * @return The description.
     */
    protected String getDesc()
    {
        return getRegularOptionArg(OPTION_DESC);
    }

    /**
     * Performs the subcommand.
     *
     * @return The sub command processing result.
     *
     * @exception Exception
     *                Exception thrown during the subcommand processing.
     */
    @Override
    protected int performSubCmd() throws Exception
    {
        int result = 0;

        if (result == 0)
        {
            result = performSlapyContext();
        }

        // SSL activated ?
        Map serverInfoMap = null;
        boolean isSSLActivated = false;
        if (result == 0)
        {
            try
            {
                // Gets the needed properties.
                HashSet hashset = new HashSet();
                hashset.add("ssl-enabled");

                serverInfoMap = _slapyContext.getProperties(hashset);
                // Only the first value is read, and it must be exactly "on" (case-sensitive); any
                // other value counts as SSL disabled. The result is checked later, in
                // validateOperandsRegardingCnConfig.
                String sslMode = ((String[])serverInfoMap.get("ssl-enabled"))[0];
                if (sslMode.equals("on"))
                {
                    isSSLActivated = true;
                }
            }
            catch (SlapyException pe)
            {
                result = manageSlapyException(pe);
            }
        }

        //Get the list of existing suffixes.
        Map suffixesInfoMap = null;
        if (result == 0)
        {
            try
            {
                // Gets the needed properties.
                HashSet hashset = new HashSet();
                // "db-name" is requested only with --backend, because getSuffixDNFromCnConfig uses
                // it to find the backend's suffix.
                if (isBackendOptionRequired())
                {
                    hashset.add("db-name");
                }

                suffixesInfoMap = _slapyContext.listSuffixes(hashset);
            }
            catch (SlapyException pe)
            {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0 && isBackendOptionRequired())
        {
            if (suffixesInfoMap == null)
            {
                displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-backend-does-not-exist", _dbName));
                result = 4;
            }
            _suffixDN = getSuffixDNFromCnConfig(_dbName, suffixesInfoMap);
            if (_suffixDN == null)
            {
                displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-backend-does-not-exist", _dbName));
                result = 4;
            }
        }

        // Verify if suffixDN is really a suffixDN.
        if (result == 0 && !isBackendOptionRequired())
        {
            // A directly given suffix must be a key of the suffix list; _suffixDN is the
            // normalized form from getSuffixDN.
            if ((suffixesInfoMap == null)
                    || (!checkMapContainsKey(suffixesInfoMap, _suffixDN)))
            {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",
                                                                _suffixDN));
                result = 4;
            }
        }

        // Gets the list of already encrypted attributes.
        Map encryptedAttrsInfoMap = null;
        if (result == 0)
        {
            try
            {
                // Gets the needed properties.
                HashSet hashset = new HashSet();
                // "algorithm" is requested because getAttrNameListToSet and
                // validateOperandsRegardingCnConfig read it from each entry.
                hashset.add("algorithm");

                encryptedAttrsInfoMap = _slapyContext.listEncryptedAttrs(_suffixDN, hashset);
            }
            catch (SlapyException pe)
            {
                int exceptionId = pe.getExceptionId();

                switch (exceptionId)
                {
                    // Id 19 gets its own two messages and status 6; every other id goes through
                    // manageSlapyException.
                    case 19:
                        displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-suffix-with-no-backend", _suffixDN));
                        displayNonVerboseErrorMessage(
                                I18N.getString("slapy-info-impossible-create-encrypted-attr"));
                        result = 6;
                        break;
                    default:
                        result = manageSlapyException(pe);
                        break;
                }
            }
        }

        if (result == 0)
        {
            result = validateOperandsRegardingCnConfig(encryptedAttrsInfoMap,
                        isSSLActivated);
        }

        Hashtable propertiesMap = null;
        if (result == 0)
        {
            propertiesMap = buildPropertyMapForSlapy();
        }

        // Create encrypted attributes.
        if (result == 0)
        {
            String attrName = null;

            try
            {
                // An encrypted attribute may already exist with the cleartext algorithm.
                // In this case, we have to call setEncryptedAttrProperties method
                // instead of createEncryptedAttr.
                ArrayList attrNameListToSet = getAttrNameListToSet(encryptedAttrsInfoMap);

                // Create encrypted attributes.
                for (int pos = 0; pos < _attrNames.size(); pos++)
                {
                    attrName = (String) _attrNames.get(pos);

                    // The backend name is shown when it was given, otherwise the suffix DN.
                    if (_dbName != null)
                    {
                        displayVerboseMessage(
                                I18N.getString2(
                                        "slapy-op-" + getName() + "-running",
                                        _dbName, attrName));
                    }
                    else
                    {
                        displayVerboseMessage(
                                I18N.getString2(
                                        "slapy-op-" + getName() + "-running",
                                        _suffixDN, attrName));
                    }

                    // Send request to slapy.
                    if (checkCollectionContainsKey(attrNameListToSet, attrName))
                    {
                        _slapyContext.setEncryptedAttrProperties(
                                _suffixDN, attrName, propertiesMap);
                    }
                    else
                    {
                        _slapyContext.createEncryptedAttr(
                                _suffixDN, attrName, propertiesMap);
                    }

                    // A blank line separates attributes but is not printed after the last one.
                    if ((result == 0)
                        && (pos != _attrNames.size()-1))
                    {
                        displayVerboseMessage("");
                    }
                }

                // Displays success message ...
                displayVerboseMessage(
                    I18N.getString1("slapy-rec-op-complete-create-encrypted-attr",
                    _suffixDN));
            }
            catch (SlapyException pe)
            {
                int exceptionId = pe.getExceptionId();

                switch (exceptionId)
                {
                    case 9:
                        if (_dbName != null)
                        {
                            displayNonVerboseErrorMessage(
                                    I18N.getString2(
                                            "slapy-not-yet-implemented-two-param",
                                            _dbName, attrName));
                        }
                        else
                        {
                            displayNonVerboseErrorMessage(
                                    I18N.getString2(
                                            "slapy-not-yet-implemented-two-param",
                                            _suffixDN, attrName));
                        }
                        result = 48;
                        break;
                    case 24:
                        if (_dbName != null)
                        {
                            displayNonVerboseErrorMessage(
                                    I18N.getString2("slapy-entity-already-exists-encrypted-attr",
                                                    attrName, _dbName));
                        }
                        else
                        {
                            displayNonVerboseErrorMessage(
                                    I18N.getString2("slapy-entity-already-exists-encrypted-attr",
                                                    attrName, _suffixDN));
                        }
                        result = 6;
                        break;
                    default:
                        result = manageSlapyException(pe);
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Validates the value type of some operands.
     *
     * @return 0 upon success; non zero otherwise.
     */
    protected int validateOperandValuesType()
    {
        int result = 0;

        // Verify that the suffix DN is a valid DN.
        if (_suffixDN != null)
        {
            if (!validateDNValue(_suffixDN))
            {
                displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-invalid-type-value", _suffixDN, OPERAND_SUFFIX_DN));
                result = 1;
            }
        }

        // Verify that the encryption scheme is valid.
        if ((result == 0) && (_scheme != null))
        {
            // The comparison ignores case, so "DES3" is accepted; buildPropertyMapForSlapy maps it
            // the same way.
            if (!_scheme.equalsIgnoreCase("des")
                    && !_scheme.equalsIgnoreCase("des3")
                    && !_scheme.equalsIgnoreCase("rc2")
                    && !_scheme.equalsIgnoreCase("rc4"))
            {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",
                       _scheme, OPERAND_ENCRYPTION_ALGO));
                result = 1;
            }

            if (result == 1)
            {
                displayAllowedValues(new String[] {
                   "des",
                   "des3",
                   "rc2",
                   "rc4"});
            }
        }

        return result;
    }

    /**
     * Builds a Map containing the properties to be set.
     * The keys of the Map are the properties name and he values the properties values.
     *
     * @return The Hashtable.
     */
    protected Hashtable buildPropertyMapForSlapy()
    {
        Hashtable propValueMap = new Hashtable();
        // Stays "cleartext" only for a scheme outside the four accepted names. For example, "des3"
        // is sent as "ckm_des3_cbc".
        String slapyScheme = "cleartext";

        if (_scheme.equalsIgnoreCase("des"))
        {
            slapyScheme = "ckm_des_cbc";
        }
        if (_scheme.equalsIgnoreCase("des3"))
        {
            slapyScheme = "ckm_des3_cbc";
        }
        if (_scheme.equalsIgnoreCase("rc2"))
        {
            slapyScheme = "ckm_rc2_cbc";
        }
        if (_scheme.equalsIgnoreCase("rc4"))
        {
            slapyScheme = "ckm_rc4";
        }

        propValueMap.put("algorithm", slapyScheme);


        // Description ?
        String desc = getDesc();
        // "desc" is sent only when --desc was given.
        if (desc != null)
        {
            propValueMap.put("desc", desc);
        }

        return propValueMap;
    }

    /**
     * Gets the attribute name list to set.
     *
     * @param encryptedAttrsInfoMap The encrypted attribute configuration.
     *
     * @return The list of attributes to set.
     */
    protected ArrayList getAttrNameListToSet(Map encryptedAttrsInfoMap)
    {
        // A null or empty map gives an empty list, so every attribute goes through
        // createEncryptedAttr.
        ArrayList attrNameListToSet = new ArrayList();

        if ((encryptedAttrsInfoMap != null) && (encryptedAttrsInfoMap.size() > 0))
        {
            for (int pos = 0; pos < _attrNames.size(); pos++)
            {
                String attrName = (String) _attrNames.get(pos);

                if (checkMapContainsKey(encryptedAttrsInfoMap, attrName))
                {
                    Map encrypAttrPropMap =
                        (Map)getMapKeyValue(encryptedAttrsInfoMap, attrName);

                    // Assumes each entry maps "algorithm" to a String[] and reads only its first
                    // value. An entry without it throws a NullPointerException.
                    String currentAlgo =
                        ((String[])encrypAttrPropMap.get("algorithm"))[0];

                    // Cleartext encryption scheme: it is substitutable so take it into account.
                    if (currentAlgo.equalsIgnoreCase("cleartext"))
                    {
                        attrNameListToSet.add(attrName);
                    }
                }
            }
        }

        return attrNameListToSet;
    }

    /**
     * Validates some operands regarding the cn=config entry.
     *
     * @param encryptedAttrsInfoMap The cn=config properties about the attribute.
     * @param isSSLActivated True if SSL is activated, false otherwise.
     *
     * @return 0 upon success; non zero otherwise.
     */
    protected int validateOperandsRegardingCnConfig(Map encryptedAttrsInfoMap,
            boolean isSSLActivated)
    {
        int result = 0;

        // Verify that the encrypted attribute does not already exist.
        if (result == 0 &&
            ((encryptedAttrsInfoMap != null) && (encryptedAttrsInfoMap.size() > 0)))
        {
            if (result == 0)
            {
                // Stops at the first attribute whose algorithm is not cleartext, so only that one
                // is reported.
                for (int pos = 0; pos < _attrNames.size() && result == 0; pos++)
                {
                    String attrName = (String) _attrNames.get(pos);

                    if (checkMapContainsKey(encryptedAttrsInfoMap, attrName))
                    {
                        Map encrypAttrPropMap =
                            (Map)getMapKeyValue(encryptedAttrsInfoMap, attrName);

                        String currentAlgo =
                            ((String[])encrypAttrPropMap.get("algorithm"))[0];

                        // Cleartext encryption scheme: it is substitutable so
                        // take it into account.
                        if (!currentAlgo.equalsIgnoreCase("cleartext"))
                        {
                            // This encrypted attribute already exists.
                            displayNonVerboseErrorMessage(
                                    I18N.getString2("slapy-entity-already-exists-encrypted-attr",
                                                    attrName, _suffixDN));
                            result = 6;
                        }
                    }
                }
            }
        }

        // Verify if SSL is enabled.
        if (result == 0)
        {
            if (!isSSLActivated)
            {
                displayNonVerboseErrorMessage(I18N.getString("slapy-state-ssl-disabled"));
                displayNonVerboseErrorMessage(
                    I18N.getString("slapy-info-impossible-create-encrypted-attr"));
                displayNonVerboseErrorMessage(
                    I18N.getString1("slapy-use-cmd-enable-ssl",
                        this.getClipParser().getCommandName()
                        + "  set-server-prop "
                        + "ssl-enabled" + ":" + "on"));
                result = 6;
            }
        }

        return result;
    }
}
