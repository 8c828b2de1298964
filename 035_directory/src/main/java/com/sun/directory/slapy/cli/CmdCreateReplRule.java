/*
 * Implements the create-repl-priority subcommand, which creates a named replication priority rule
 * on one suffix. The operands are a suffix DN, a rule name and one or more property operands.
 * initAndValidateOptionsAndOperands fills _suffixDN, _ruleName and _factorValueMap from the
 * operands and validates them, so it must run before performSubCmd, which reads those fields.
 * performSubCmd opens the context, reads the suffix's repl-role, lists its replication agreements,
 * builds a single-valued property map and calls createReplRule. Every stage runs only while the
 * integer result is still 0, so the first non-zero code is the one returned.
 */
package com.sun.directory.slapy.cli;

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
 * Implementation of the create repl-priority sub command
 */
class CmdCreateReplRule extends CmdReplRule {

    private String _suffixDN = null;
    private String _ruleName = null;
    /**
     * Maps each factor name to a Vector of its values; it is built from the property operands only
     * after their syntax has been validated.
     */
    private Hashtable _factorValueMap = null;

    /**
     * Default constructor
     */
    public CmdCreateReplRule() {
        super();
        // Three operands at least: suffix DN, rule name and one property operand.
        setOperandMinCount(3);
    }

    public String getName() {
        return "create-repl-priority";
    }

    /**
     * Operand 2 is printed a second time in brackets to show that further property operands may
     * follow.
     */
    protected String getSynopsis() {
        return getOperandHelpArgument(0) + " " +
            getOperandHelpArgument(1) + " " +
            getOperandHelpArgument(2) + " [" +
            getOperandHelpArgument(2) + "...]";
    }
    
    /**
     * Only position 2 is given its own name; positions 0 and 1 keep the superclass names.
     */
    protected String getOperandHelpArgument(int position) {
        String opName = null;
        switch (position) {
        case 2:
            opName = OPERAND_PROP_VAL;
            break;
        default:
            opName = super.getOperandHelpArgument(position);
            break;
	    }
        return opName;
    }

    /**
     * {@inheritDoc}
     */
    protected String getOperandHelpDescription(int pos) {
        String result = null;
        try {
            switch (pos) {
                case 2:
                    // The placeholders are the four accepted factor names, the "RPR" abbreviation
                    // and the command line that shows the property help.
                    result = I18N.getStringN("operand-help-desc-create-repl-priority-2",
                                             new String[] {"op-type", "attr", "bind-dn", "base-dn",
                                                           "RPR", getClipParser().getCommandName() +
													    " help-properties"});
                    break;
				default:
					result = super.getOperandHelpDescription(pos);
					break;               
            }
        } catch (MissingResourceException mre) {
            // A missing resource key gives a null description instead of an exception.
            result = null;
        }
        return result;
    }

    /**
     * result starts at 0, so the first check always passes; the map is built, and the value types
     * are checked, only if the previous step returned 0.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        _suffixDN = getSuffixDN();
        _ruleName = getRuleName();
        ArrayList propValueList = getFactorValueList();
        if (result == 0) {
            result = validatePropertiesSyntax(propValueList);
        }
        if (result == 0) {
            _factorValueMap = buildPropValueMap(propValueList);
        }
        if (result == 0) {
            result = validateOperandValuesType();
        }
        return result;
    }

    protected String getSuffixDN() {
        String suffixDN = (String)getOperands().get(0);
        String normalizedsuffixDN = this.normalizeAndGetJNDIStringName(suffixDN, 0);
        // If normalization returns null, the raw operand is kept as the suffix DN.
        if (normalizedsuffixDN != null) {
            suffixDN = normalizedsuffixDN;
        }
        return suffixDN;
    }

    protected String getRuleName() {
        return (String)this.getOperands().get(1);
    }

    protected ArrayList getFactorValueList() {
        ArrayList operandList = this.getOperands();
        // Operands from index 2 to the end are copied into a new ArrayList, so the result does not
        // share the operand list's subList view.
        ArrayList factorValueList = new ArrayList(operandList.subList(2, operandList.size()));
        return factorValueList;
    }

    protected int performSubCmd() throws Exception {
        int result = 0;
        Map suffixInfoMap = null;
        Map replAgmtInfoMap = null;
        if (result == 0) {
            result = performSlapyContext();
        }
        if (result == 0) {
            try {
                HashSet hashset = new HashSet();
                hashset.add("repl-role");
                suffixInfoMap = _slapyContext.getSuffixProperties(_suffixDN, hashset);
				// The "repl-role" property is read as a String array and only its first element is
				// used.
				String[] values = (String[])suffixInfoMap.get("repl-role");
				String role = values[0];
                if (role.equalsIgnoreCase("not-replicated")) {
                    displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-state-suffix-not-replicated", _suffixDN));
                    // An unreplicated suffix stops the command with code 6 before agreements are
                    // listed or the rule is created.
                    result = 6;
                }
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                // Exception id 6 from the lookup is reported as a missing suffix with code 4; any
                // other id goes through manageSlapyException.
                case 6:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",
                                                                  _suffixDN));
                    result = 4;
                    break;
                default:
                    result = manageSlapyException(pe);
                }
            }
        }
        if (result == 0) {
            try {            
                HashSet hashset = new HashSet();
                // An empty attribute set is passed; the result is used only to see whether any
                // agreement exists.
                replAgmtInfoMap = _slapyContext.listReplAgmt(_suffixDN, hashset);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                case 6:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",
                                                                  _suffixDN));
                    result = 4;
                    break;
                default:
                    result = manageSlapyException(pe);
                }
            }            
        }
        Hashtable propertiesMap = null;
        if (result == 0) {
            propertiesMap = buildPropertyMapForSlapy();
        }
        if (result == 0) {
            try {
                displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running",
                                                      _ruleName, _suffixDN));
                _slapyContext.createReplRule(_suffixDN, _ruleName, propertiesMap);
				// suffixInfoMap is non-null here because result can only be 0 if the repl-role
				// lookup succeeded.
				String[] values = (String[])suffixInfoMap.get("repl-role");
				String role = values[0];
                // These checks run after the rule is created, so a non-master role or a missing or
                // empty agreement map only prints a message and leaves result at 0.
                if (!role.equalsIgnoreCase("master")) {
                    displayNonVerboseMessage(
                        I18N.getString2("slapy-state-suffix-is-not",
                                        _suffixDN, "master"));
                } else if ((replAgmtInfoMap == null) || (replAgmtInfoMap.size() == 0)) {
                    displayNonVerboseMessage(I18N.getString1("slapy-state-suffix-no-repl-agmt", _suffixDN));
                }
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                // Id 9 maps to code 48 and id 27 (rule already exists) maps to code 6.
                case 9:
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param",
                                                                  _suffixDN, _ruleName));
                    result = 48;
                    break;
                case 27:
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-already-exists-repl-priority",
                                                                  _ruleName, _suffixDN));
                    result = 6;
                    break;
                default:
                    result = manageSlapyException(pe);
                }
            }
        }
        return result;
    }        

    /** Validate the given operands values type
     * @return an integer value which is 0 if successfull or a specific error code otherwise
     */
    protected int validateOperandValuesType() {
        // Factor names are checked first and the loop stops at the first unknown one with code 1.
        // The suffix DN check runs whatever the outcome and can also set 1. The last loop runs
        // only while result is 0, checking each factor's values with validatePropertyMonoValue and
        // then the type of its first value.
        int result = 0;

        // Validate "factor" operand values
        if (result == 0) {
            Set factorList = this._factorValueMap.keySet();
            Iterator it = factorList.iterator();
            while ((result == 0) && it.hasNext()) {
                String factor = (String)it.next();
                // Names are compared case-insensitively, so "OP-TYPE" passes this check.
                if (!(factor.equalsIgnoreCase("op-type") ||
                    factor.equalsIgnoreCase("attr") ||
                    factor.equalsIgnoreCase("base-dn") ||
                    factor.equalsIgnoreCase("bind-dn"))) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",
                                                                  factor, CmdSlapy.OPERAND_PROP));
                    String allowedProp = "op-type | attr | base-dn | bind-dn";
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-property-names", allowedProp));                        
                    result = 1;
                }
            }
        }

        // validate suffix DN
        if (_suffixDN != null) {
            if (!validateDNValue(_suffixDN)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",
                                                              _suffixDN, this.OPERAND_SUFFIX_DN));
                result = 1;
            }
        }

        Iterator factors = this._factorValueMap.keySet().iterator();
        while (factors.hasNext() && (result == 0)) {
            String factor = (String)factors.next();
            Vector values = (Vector)this._factorValueMap.get(factor);
            result = validatePropertyMonoValue(factor, values);
            if (result == 0) {
                result = validatePropertyMonoValueType(factor, (String)values.elementAt(0));
            }
        } 

        return result;
    }

    /**
     * For each of the four known factors that is present, only the first element of its Vector is
     * copied into a map of plain strings.
     */
    protected Hashtable buildPropertyMapForSlapy() {
        Hashtable propValueMap = new Hashtable();
        if (_factorValueMap.containsKey("op-type")) {
            Vector v = (Vector)_factorValueMap.get("op-type");
            String val = (String)v.elementAt(0);
            propValueMap.put("op-type", val);
        }
        if (_factorValueMap.containsKey("base-dn")) {
            Vector v = (Vector)_factorValueMap.get("base-dn");
            String val = (String)v.elementAt(0);
            propValueMap.put("base-dn", val);
        }
        if (_factorValueMap.containsKey("bind-dn")) {
            Vector v = (Vector)_factorValueMap.get("bind-dn");
            String val = (String)v.elementAt(0);
            propValueMap.put("bind-dn", val);
        }
        if (_factorValueMap.containsKey("attr")) {
            Vector v = (Vector)_factorValueMap.get("attr");
            String val = (String)v.elementAt(0);
            propValueMap.put("attr", val);
        }
        return propValueMap;
    }
    
}
