package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The create-index sub command class.
 */
class CmdCreateIndex extends CmdIndex {

    /** The suffix DN. */
    private String _suffixDN = null;

    /** The backend name. */
    private String _dbName = null;

    /** The attribute names to index. */
    private ArrayList _attrNames = null;


    /**
     * Builds a new CmdCreateIndex object.
     */
    public CmdCreateIndex()
    {
        // Operand 0 is a suffix DN, or a backend name with --backend. At least one attribute name
        // must follow.
        registerBooleanOption(OPTION_BACKEND, false, true);
        registerAliasOption(ALIAS_BACKEND, OPTION_BACKEND);
        setOperandMinCount(2);
    }

    /**
     * Gets the subcommand name.
     *
     * @return The subcommand name.
     */
    @Override
    public String getName() {
        return "create-index";
    }

    /**
     * Gets the specific synopsis list of this subcommand.
     *
     * @return The synopsis list of this subcommand.
     */
    @Override
    protected String getSynopsis()
    {
        return getOperandHelpArgument(0) + " " +
            getOperandHelpArgument(1) + " [" +
            getOperandHelpArgument(1) + "..." + "]";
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

        // In backend mode _suffixDN stays null until performSubCmd resolves it.
        if (isBackendOptionRequired())
        {
            _dbName = getBackendName();
        }
        else
        {
            _suffixDN = getSuffixDN();
        }

        _attrNames = getAttrNameList();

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
     * Gets the attribute name list, i.e. all the operands after the first one.
     *
     * @return The list of attribute names.
     */
    protected ArrayList getAttrNameList()
    {
        ArrayList operandList = getOperands();

        // Every operand after the first is an attribute name; for example, [dc=example,dc=com, cn,
        // uid] gives [cn, uid]. Duplicates are kept.
        ArrayList attrNames = new ArrayList(operandList.subList(1,
                                                                operandList.size()));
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

        //Get the list of existing suffixes.
        Map suffixesInfoMap = null;
        if (result == 0)
        {
            try
            {
                // Gets the needed properties.
                HashSet hashset = new HashSet();
                if (isBackendOptionRequired())
                {
                    // "db-name" is needed only to match the backend name in
                    // getSuffixDNFromCnConfig.
                    hashset.add("db-name");
                }

                suffixesInfoMap = _slapyContext.listSuffixes(hashset);
            }
            catch (SlapyException pe)
            {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0)
        {
            // Gets the suffix DN for the backend.
            if (_suffixDN == null)
            {
                if (suffixesInfoMap == null)
                {
                    displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-backend-does-not-exist", _dbName));
                    result = 4;
                }
                else
                {
                    _suffixDN = getSuffixDNFromCnConfig(_dbName, suffixesInfoMap);
                    if (_suffixDN == null)
                    {
                        displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-backend-does-not-exist", _dbName));
                        result = 4;
                    }
                }
            }
        }

        // Gets the list of existing indexes.
        Map indexesInfoMap = null;
        if (result == 0)
        {
            try
            {
                // Gets the needed properties.
                HashSet hashset = new HashSet();

                // An empty property set is passed because only the keys of the result, the indexed
                // attribute names, are used.
                indexesInfoMap = _slapyContext.listIndexes(_suffixDN, hashset);
            }
            catch (SlapyException pe)
            {
                int exceptionId = pe.getExceptionId();

                switch (exceptionId)
                {
                    // There is no separate suffix check here; id 6 from listIndexes is reported as
                    // a nonexistent suffix with status 125.
                    case 6:
                        displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-entity-does-not-exist-suffix",
                                _suffixDN));
                        result = 125;
                        break;
                    case 19:
                        displayNonVerboseErrorMessage(
                                I18N.getString1("slapy-suffix-with-no-backend", _suffixDN));
                        displayNonVerboseErrorMessage(
                                I18N.getString("slapy-info-impossible-create-index"));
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
            result = validateOperandsRegardingCnConfig(indexesInfoMap);
        }

        Hashtable propertiesMap = null;
        if (result == 0)
        {
            propertiesMap = buildPropertyMapForSlapy();
        }

        // Create indexes.
        if (result == 0)
        {
            String attrName = null;

            try
            {
                // Create indexes.
                for (int pos = 0; pos < _attrNames.size(); pos++)
                {
                    attrName = (String) _attrNames.get(pos);

                    if (_dbName != null)
                    {
                        displayVerboseMessage(
                                I18N.getString2("slapy-op-" + getName() + "-running",
                                                _dbName, attrName));
                    }
                    else
                    {
                        displayVerboseMessage(
                            I18N.getString2("slapy-op-" + getName() + "-running",
                                            _suffixDN, attrName));
                    }

                    // Send request to slapy.
                    _slapyContext.createIndex(_suffixDN, attrName, propertiesMap);

                    if ((result == 0)
                        && (pos != _attrNames.size()-1))
                    {
                        displayVerboseMessage("");
                    }
                }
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
                                    I18N.getString2("slapy-not-yet-implemented-two-param",
                                            _dbName, attrName));
                        }
                        else
                        {
                            displayNonVerboseErrorMessage(
                                    I18N.getString2("slapy-not-yet-implemented-two-param",
                                            _suffixDN, attrName));
                        }
                        result = 48;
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
            if ((result == 0) && (!validateDNValue(_suffixDN)))
            {
                displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-invalid-type-value", _suffixDN, OPERAND_SUFFIX_DN));
                result = 1;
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

        // Every new index gets equality and presence enabled and is marked non-system. The same
        // map is sent for each attribute.
        propValueMap.put("eq-enabled", "on");
        propValueMap.put("pres-enabled", "on");
        propValueMap.put("system", "false");

        return propValueMap;
    }

    /**
     * Validates some operands regarding the cn=config entry.
     *
     * @param indexesInfoMap The cn=config properties about the existing indexes.
     *
     * @return 0 upon success; non zero otherwise.
     */
    protected int validateOperandsRegardingCnConfig(Map indexesInfoMap)
    {
        int result = 0;

        // Verify that no index already exists on the attributes.
        if (result == 0 &&
             ((indexesInfoMap != null)))
        {
            // Any existing index on a requested attribute is rejected, whatever its properties;
            // there is no replaceable state as with cleartext encrypted attributes.
            Set existingIndexedAttributes = indexesInfoMap.keySet();

            // Stops at the first conflict, so only that attribute is reported. An empty map gives
            // no conflict.
            for (int pos = 0;
                 pos < _attrNames.size() && result == 0;
                 pos++)
            {
                String attrName = (String) _attrNames.get(pos);

                // Verify if this index already exists.
                if (checkCollectionContainsKey(existingIndexedAttributes,
                                                      attrName))
                {
                    displayNonVerboseErrorMessage(
                            I18N.getString2("slapy-entity-already-exists-index",
                                            attrName, _suffixDN));
                    result = 6;
                }
            }
        }

        return result;
    }
}
