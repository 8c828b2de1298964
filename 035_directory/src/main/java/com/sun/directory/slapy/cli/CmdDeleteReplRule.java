package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Deals with additional command invocations specific to
 * the slapy "delete-repl-priority" command.
 */
class CmdDeleteReplRule extends CmdReplRule
{
    /**
     * DN of the suffix.
     */
    private String _suffixDN = null;

    /**
     * List of rule names to be deleted.
     */
    private ArrayList _ruleNames = null;

   /**
    * Create the slapy "delete-repl-priority" command.
    */
    public CmdDeleteReplRule()
    {
        super();
        // The suffix DN plus at least one rule name; every operand after the first is taken as a
        // rule name.
        setOperandMinCount(2);
    }

    /**
     * Return the name of the command.
     *  @return The name of the command.
     */
    public String getName()
    {
        return "delete-repl-priority";
    }

    /**
     * Get the synopsis of command invocation, without the options.
     * Used by parseOptionsAndOperands() if the syntax of the command invocation is not correct.
     *  @return The synopsis, without options, of the command invocation.
     */
    protected String getSynopsis()
    {
        // The second operand is repeated in brackets because any number of further rule names may
        // follow the first.
        return getOperandHelpArgument(0)+ " "+ getOperandHelpArgument(1) +" ["+getOperandHelpArgument(1)+"...]";
    }

    /**
     * Intializes and validates all options/operands.
     * Assumes that the option/operand lists are already stored.
     */
    protected int initAndValidateOptionsAndOperands()
    {
        int result = 0;

        // Both fields must be set before validateOperandValuesType, which checks _suffixDN.
        _suffixDN = getSuffixDN();
        _ruleNames = getRuleNameList();

        if (result == 0)
            result = validateOperandValuesType();

        return result;
    }

    /*
     * Return the DN of the suffix.
     */
    protected String getSuffixDN()
    {
        String suffixDN = (String)getOperands().get(0);
        // When normalization yields null, the DN is kept exactly as typed, so validation still
        // sees a value.
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);

        if (normalizedsuffixDN != null)
            return normalizedsuffixDN;
        else
            return suffixDN;
    }

    /*
     * Return the list of rule names.
     */
    protected ArrayList getRuleNameList()
    {
        ArrayList operandList = getOperands();
        // A copy of operands 1..end, so later changes to the operand list do not alter the rule
        // names; with a single operand this would be empty.
        ArrayList ruleNames = new ArrayList(operandList.subList(1, operandList.size()));

        return ruleNames;
    }

    /**
     * Executes the specific part of the command.
     * Before the call of this method all the options/operands are
     * checked, and if there's nothing wrong means that no invalid
     * combination of options or invalid values.
     *  @return The execution return code of the command.
     */
    protected int performSubCmd() throws Exception
    {
        int result = 0;

        //-------- Perform Slapy connection --------//
        if (result == 0)
            result = performSlapyContext();

        Map suffixInfoMap = null;
        //-------- Get suffix replication role --------//
        if (result == 0)
        {
            try
            {
                HashSet hashset = new HashSet();
                hashset.add("repl-role");

                suffixInfoMap = _slapyContext.getSuffixProperties(_suffixDN, hashset);
                
                String[] roles = (String [] )suffixInfoMap.get("repl-role");
                // Only the first value of the role is examined; a null map entry or an empty array
                // would throw here rather than report an error.
                String role = roles[0];
                if (role.equalsIgnoreCase("not-replicated"))
                {
                    // Deleting rules on a suffix that is not replicated is refused with code 6
                    // before any rule is looked up.
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", _suffixDN));
                    result = 6;
                }
            }
            catch (SlapyException pe)
            {
                int exceptionId = pe.getExceptionId();

                switch (exceptionId)
                {
                    // Exception id 6 means the suffix itself does not exist, reported as code 4
                    // like other missing entities.
                    case 6:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                        result = 4;
                        break;
                    default:
                        result = manageSlapyException(pe);
                }
            }
        }

        //-------- List replication rules --------//
        Map replRulesInfoMap = null;
        if ( result == 0 )
        {
            try
            {
                // An empty attribute set is passed, so only the rule names are used from the
                // result.
                HashSet hashset = new HashSet();

                Map replRulesInfoMapTemp = _slapyContext.listReplRules(_suffixDN, hashset);

                // When no rules exist the map stays null, and validateOperandsRegardingCnConfig
                // then skips its check entirely, leaving each deletion to fail on its own with id
                // 28.
                if (replRulesInfoMapTemp != null && replRulesInfoMapTemp.size() > 0)
                {
                    replRulesInfoMap = new Hashtable();

                    Set replruleNamesKeys = replRulesInfoMapTemp.keySet();

                    Iterator replruleNames = replruleNamesKeys.iterator();
                    while (replruleNames.hasNext())
                    {
                        String replRuleName = (String)replruleNames.next();

                        replRulesInfoMap.put(replRuleName, replRulesInfoMapTemp.get(replRuleName));
                    }
                }
            }
            catch (SlapyException pe)
            {
                result = manageSlapyException(pe);
            }
        }             

        //-------- Checks relative to cn=config values --------//
        if (result == 0)
            result = validateOperandsRegardingCnConfig(replRulesInfoMap);

        //-------- Perform delete-repl-priority --------//
        if (result == 0)
        {
            String ruleName = null;
            // Every rule is attempted even after a failure; result holds the code of the last
            // failed deletion, so an earlier error can be overwritten only by a later one.
            for (int pos=0; pos<_ruleNames.size(); pos++)
            {
                try
                {
                    ruleName = (String)_ruleNames.get(pos);
                    
                    displayVerboseMessage(I18N.getString2("slapy-op-"+getName()+"-running", _suffixDN, ruleName));

                    _slapyContext.deleteReplRule(_suffixDN, ruleName);
                }
                catch (SlapyException pe)
                {
                    int exceptionId = pe.getExceptionId();

                    switch (exceptionId)
                    {
                        // Id 9 gives code 48; id 28 means the rule is missing and gives code 4.
                        case 9:
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", _suffixDN, ruleName));
                            result = 48;
                            break;
                        case 28:
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-priority", ruleName, _suffixDN));
                            result = 4;
                            break;
                        default:
                            result = manageSlapyException(pe);
                    }
                }
            }
        }

        // The blank verbose line only follows a fully successful run.
        if (result == 0)
            displayVerboseMessage(" ");

        return result;
    }

    /**
     * Validates all operand values.
     * Assumes that the option/operand lists are already stored.
     *  @return The execution return code of the validation part.
     */
    protected int validateOperandValuesType()
    {
        int result = 0;

        // A null suffix DN is skipped here, not reported.
        if ((_suffixDN != null) && (!validateDNValue(_suffixDN)))
        {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", _suffixDN, OPERAND_SUFFIX_DN));
            result = 1;
        }

        return result;
    }

    /**
     * Validates option/operand values regarding cn=config contents.
     * Assumes that the option/operand lists are already stored.
     *  @return The execution return code of the validation part.
     */
    protected int validateOperandsRegardingCnConfig(Map replRulesInfoMap)
    {
        int result = 0;

        if (result == 0 && replRulesInfoMap != null)
        {
            // Stops at the first unknown rule name, so only one missing name is reported per run.
            for (int pos=0; pos<this._ruleNames.size() && result == 0; pos++)
            {
                String ruleName = (String)this._ruleNames.get(pos);

                if ((replRulesInfoMap.size() == 0) || (! checkMapContainsKey(replRulesInfoMap, ruleName)))
                {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-priority", ruleName, this._suffixDN));
                    result = 4;
                }
            }
        }

        return result;
    }
}
