/*
 * Shared flow for the commands that switch the index filter analyzer of one suffix on or off, with
 * subclasses choosing the direction through enableIndexFilterAnalyser. Options and the single
 * suffix DN operand are validated first. performSubCmd then connects and rejects servers whose
 * vendor version is a 6.0 to 6.3 release. It reads the suffix's current
 * index-filter-analyzer-enabled value, warns when that already matches the request, and writes the
 * new properties. Each step runs only while the running result is still 0, so the first non-zero
 * code is returned and later steps are skipped.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

abstract class CmdEnableDisableIndexFilterAnalyser extends CmdSuffix {

    /**
     * Normalized suffix DN, set by initAndValidateOptionsAndOperands and used by every later
     * server call and message; it stays null until that method runs.
     */
    private String _suffixDN = null;

    /**
     * Exactly one operand, the suffix DN, is accepted.
     */
    public CmdEnableDisableIndexFilterAnalyser() {
        setOperandMinCount(1);
        setOperandMaxCount(1);
    }

    protected String getSynopsis() {
        return getOperandHelpArgument(0);
    }
    
    protected String getOperandHelpArgument(int i)
    {
        switch (i) {
        case 0: return (OPERAND_SUFFIX_DN);
        default: return (super.getOperandHelpArgument(i));
        }
    }

    /**
     * Falls back to the operand as typed when normalizeAndGetJNDIStringName returns null, so later
     * calls still get a DN string.
     */
    protected String getSuffixDN()
    {
        String suffixDN = (String) getOperands().get(0);
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        }

        return (suffixDN);
    }

    /**
     * Default hook that accepts every option; the enable subclass overrides it to range-check
     * --max-entries.
     */
    protected int validateOptionValuesType()
    {
        return (0);
    }

    /**
     * result starts at 0, so the DN type check always runs; option validation runs only if that
     * check returned 0.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        _suffixDN = getSuffixDN();

        if (result == 0) {
            result = validateSuffixDNValueType( _suffixDN );
        }

        if (result == 0) {
            result = validateOptionValuesType();
        }

        return (result);
    }

    protected int performSubCmd() throws Exception {
        int result = 0;

        // Ensure we can access the server.
        if (result == 0) {
            result = performSlapyContext();
        }


        // Get the vendor's version
        if (result == 0) {
            try {
                readAndinitVendorVersion();
            } catch(SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0) {
            result = validateVendorVersion();
        }

        // Get the attributes
        Map suffixInfoMap = null;
        if (result == 0) {
            try {
                HashSet requestedAttrs = new HashSet();
                String attrName = "index-filter-analyzer-enabled";
                requestedAttrs.add(attrName);

                suffixInfoMap = _slapyContext.getSuffixProperties(_suffixDN,
                                                                  requestedAttrs);
            } catch(SlapyException pe) {
                // Exception id 6 is reported as a missing suffix with exit code 4; every other id
                // goes to the shared manageSlapyException handler.
                int exceptionId = pe.getExceptionId();
                switch(exceptionId) {
                case 6: // SUFFIX_DOES_NOT_EXIST:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix" , _suffixDN));
                    result = 4;
                    break;
                default:
                    result = manageSlapyException(pe);
                    break;
                }
            }
        }

        // Verifying the operands are compatible with cn=config
        if (result == 0) {
            result = validateOperandsRegardingCnConfig(suffixInfoMap);
        }

        // Do the work
        if (result == 0) {
            Hashtable propertiesMap = new Hashtable();
            // Enabling
            if (enableIndexFilterAnalyser())
            {
                propertiesMap.put("index-filter-analyzer-enabled", "on");
                // The cast holds because CmdEnableIndexFilterAnalyser is the subclass whose
                // enableIndexFilterAnalyser returns true; any other subclass returning true would
                // throw ClassCastException here. Without --max-entries the max-entries property is
                // left out of the write.
                String opVal = ((CmdEnableIndexFilterAnalyser)this).getMaxentries();
                if (opVal != null) {
                    propertiesMap.put("index-filter-analyzer-max-entries",
                                  opVal);
                }
            }
            else {
                // Disabling also writes max-entries as 2000, whatever value was set before.
                propertiesMap.put("index-filter-analyzer-enabled", "off");
                propertiesMap.put("index-filter-analyzer-max-entries", "2000");
            }
            try {
                displayVerboseMessage(I18N.getString1("slapy-op-" + getName() + "-running", _suffixDN));
                _slapyContext.setSuffixProperties(_suffixDN,
                                                  propertiesMap);
            } catch(SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch(exceptionId) {
                // Same mapping as the read step: a suffix reported missing at write time gives
                // exit code 4.
                case 6: // SUFFIX_DOES_NOT_EXIST:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix" , _suffixDN));
                    result = 4;
                    break;
                default:
                    result = manageSlapyException(pe);
                    break;
                }
            }
            displayVerboseMessage("");
        }

        return result;
    }

    // Checking the vendor version
    private int validateVendorVersion() {
        int result = 0;

        // Prefix match: for example "Sun-Java(tm)-System-Directory/6.3.1" matches the 6.3 test and
        // gives code 6, while any string not starting with one of these four prefixes passes with
        // 0. _vendorVersion must already be set by readAndinitVendorVersion, which performSubCmd
        // calls just before.
        if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")
            || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
            || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")
            || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version",
                                                          getHostName()
                                                          + ":"
                                                          + getPortNumber(), _vendorVersion));
            // In case of problem, display the required version
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-vendorversion-required-version",
                                                          "Sun-Directory-Server/7.0"));
            result = 6;
        }

        // The upgrade hint follows the two messages above only when the version was rejected.
        if (result == 6) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server",
                                                          getHostName()
                                                          + ":"
                                                          + getPortNumber()));
        }

        return result;
    }

    // Verifying the operands are compatible with cn=config
    protected int validateOperandsRegardingCnConfig(Map suffixInfoMap) {
        int result = 0;

        // Verifying the index-filter-analyser parameter state
        String enableStateValue = ((String[])suffixInfoMap.get("index-filter-analyzer-enabled"))[0];
        // Only the first value of index-filter-analyzer-enabled is checked, and the map must hold
        // that key as a String array. A state that already matches the request only prints a
        // notice: result stays 0, so the properties are still written.
        if (enableIndexFilterAnalyser()) {
            // Enabling
            if (enableStateValue.equalsIgnoreCase("on")) {
                // Requested enable, but already enabled => warning
                displayNonVerboseMessage(I18N.getString1("slapy-op-already-done-enable-index-filter-analyser" ,
                                                         _suffixDN));
            }
        }
        else
        {
            // Disabling
            if (enableStateValue.equalsIgnoreCase("off")) {
                // Requested disable, but already disabled => warning
                displayNonVerboseMessage(I18N.getString1("slapy-op-already-done-disable-index-filter-analyser" ,
                                                         _suffixDN));
            }
        }

        return result;
    }
    
    /**
     * Action label supplied by each subclass; this class does not read it.
     */
    protected abstract String getActionName();

    /**
     * true means enable; it decides both the already-done notice and which property values are
     * written.
     */
    protected abstract boolean enableIndexFilterAnalyser();

}
