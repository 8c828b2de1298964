/*
 * Implements the get-server-prop subcommand, which reads directory server configuration properties
 * through the server context and prints them either as one name:value line per value or, with -T,
 * as a header row and one value row. Operands are lower-cased and checked against a fixed set of
 * readable names. Once the server's vendor version is known, the requested list is rejected, or
 * the full default list is trimmed, according to the release that introduced each property. The
 * list sent to the server replaces two password-check names with one quality-mode property, and
 * the returned map is rewritten into CLI wording and the requested time and size units before
 * printing.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Option parsing and validation run first and fill the requested lists and units; performSubCmd
 * then reads the vendor version and queries the server. The property list it builds is kept in
 * _propList, which later conversion steps read.
 */
class CmdGetServerProp extends CmdServer {

    /**
     * Every property name this command may read. It serves as the whitelist for operands, as the
     * default list when no operand is given, and as the only names that reach the output.
     */
    private HashSet        _propToDisplay;

    /**
     * Names the server returns for releases from 6.1 on; a 6.0 server must not be asked for them.
     */
    private HashSet        _propIntroducedIn61;

    /**
     * Names that only 6.3 or later servers provide; they are filtered or rejected for 6.0, 6.1 and
     * 6.2.
     */
    private HashSet        _propIntroducedIn63;

    /**
     * Names that need a 7.0 server; any 6.x vendor version excludes them.
     */
    private HashSet        _propIntroducedIn70;

    /**
     * Lower-cased property names to read. It stays null until validation when no operand is given,
     * and performSubCmd then fills it with the full list allowed for the vendor version.
     */
    private ArrayList      _propList;

    /**
     * Raw value of --unit-time (or -M); it selects the unit that second-based durations are shown
     * in.
     */
    private String         _unitTimeRequested;

    /**
     * Raw value of --unit-size (or -Z); it selects the unit that byte counts are shown in.
     */
    private String         _unitSizeRequested;

    /**
     * Registers the options and their short aliases, fills the whitelist, and loads the
     * per-release property sets. Zero operands are allowed because an empty operand list means
     * that every supported property is shown.
     */
    public CmdGetServerProp() {

        // Option registration
        registerBooleanOption("--tab", false);
        registerAliasOption("-T", "--tab");

        // The second argument is false for each option here, so none of them has to be given.
        registerRegularOption("--unit-time", false);
        registerAliasOption("-M", "--unit-time");

        registerRegularOption("--unit-size", false);
        registerAliasOption("-Z", "--unit-size");

        // Every name is added in lower case, matching the lower-casing of user operands in
        // getPropListToRead.
        _propToDisplay = new HashSet();
        _propToDisplay.add("def-repl-manager-pwd");
        _propToDisplay.add("moddn-enabled");
        _propToDisplay.add("ssl-enabled");
        _propToDisplay.add("check-syntax-enabled");
        _propToDisplay.add("repl-user-schema-enabled");
        _propToDisplay.add("check-schema-enabled");
        _propToDisplay.add("host-access-dir-path");
        _propToDisplay.add("pwd-compat-mode");
        _propToDisplay.add("instance-path");
        _propToDisplay.add("root-dn");
        _propToDisplay.add("root-pwd");
        _propToDisplay.add("root-pwd-storage-scheme");
        _propToDisplay.add("pwd-supported-storage-scheme");
        _propToDisplay.add("all-ids-threshold");
        _propToDisplay.add("heap-high-threshold-size");
        _propToDisplay.add("heap-low-threshold-size");
        _propToDisplay.add("max-thread-per-connection-count");
        _propToDisplay.add("polling-thread-count");
        _propToDisplay.add("read-write-mode");
        _propToDisplay.add("require-bind-pwd-enabled");
        _propToDisplay.add("mod-tracking-enabled");
        _propToDisplay.add("ldap-port");
        _propToDisplay.add("ldap-secure-port");
        _propToDisplay.add("referral-url");
        _propToDisplay.add("dsml-enabled");
        _propToDisplay.add("dsml-port");
        _propToDisplay.add("dsml-secure-port");
        _propToDisplay.add("db-cache-size");
        _propToDisplay.add("db-env-path");
        _propToDisplay.add("db-path");
        _propToDisplay.add("db-log-path");
        _propToDisplay.add("db-batched-transaction-count");
        _propToDisplay.add("db-log-buf-size");
        _propToDisplay.add("db-lock-count");
        _propToDisplay.add("db-checkpoint-interval");
        _propToDisplay.add("import-cache-size");
        _propToDisplay.add("file-descriptor-count");
        _propToDisplay.add("max-thread-count");
        _propToDisplay.add("max-psearch-count");
        _propToDisplay.add("dsml-relative-root-url");
        _propToDisplay.add("dsml-min-parser-count");
        _propToDisplay.add("dsml-max-parser-count");
        _propToDisplay.add("search-size-limit");
        _propToDisplay.add("look-through-limit");
        _propToDisplay.add("search-time-limit");
        _propToDisplay.add("idle-timeout");
        _propToDisplay.add("dsml-buffer-size");
        _propToDisplay.add("dsml-request-max-size");
        _propToDisplay.add("dsml-answer-size");
        _propToDisplay.add("ssl-supported-ciphers");
        _propToDisplay.add("ssl-cipher-family");
        _propToDisplay.add("ssl-rsa-cert-name");
        _propToDisplay.add("ssl-rsa-security-device");
        _propToDisplay.add("ssl-client-auth-mode");
        _propToDisplay.add("dsml-client-auth-mode");
        _propToDisplay.add("pwd-max-history-count");
        _propToDisplay.add("pwd-storage-scheme");
        _propToDisplay.add("pwd-must-change-enabled");
        _propToDisplay.add("pwd-expire-warning-delay");
        _propToDisplay.add("pwd-expire-no-warning-enabled");
        _propToDisplay.add("pwd-lockout-enabled");
        _propToDisplay.add("pwd-min-length");
        _propToDisplay.add("pwd-max-failure-count");
        _propToDisplay.add("pwd-max-age");
        _propToDisplay.add("pwd-failure-count-interval");
        _propToDisplay.add("pwd-user-change-enabled");
        _propToDisplay.add("pwd-lockout-duration");
        _propToDisplay.add("pwd-min-age");
        _propToDisplay.add("pwd-root-dn-bypass-enabled");
        _propToDisplay.add("pwd-check-enabled");
        _propToDisplay.add("pwd-accept-hashed-pwd-enabled");
        _propToDisplay.add("pwd-strong-check-enabled");
        _propToDisplay.add("pwd-strong-check-require-charset");
        _propToDisplay.add("pwd-strong-check-dictionary-path");
        _propToDisplay.add("pwd-grace-login-limit");
        _propToDisplay.add("pwd-safe-modify-enabled");
        _propToDisplay.add("pwd-lockout-repl-priority-enabled");
        _propToDisplay.add("pwd-mod-gen-length");
        _propToDisplay.add("pwd-keep-last-auth-time-enabled");
        _propToDisplay.add("config-magic-number");
        _propToDisplay.add("retro-cl-enabled");
        _propToDisplay.add("retro-cl-path");
        _propToDisplay.add("retro-cl-max-age");
        _propToDisplay.add("retro-cl-max-entry-count");
        _propToDisplay.add("retro-cl-ignored-attr");
        _propToDisplay.add("retro-cl-suffix-dn");
        _propToDisplay.add("retro-cl-deleted-entry-attr");
        _propToDisplay.add("ref-integrity-enabled");
        _propToDisplay.add("ref-integrity-check-delay");
        _propToDisplay.add("ref-integrity-attr");
        _propToDisplay.add("listen-address");
        _propToDisplay.add("secure-listen-address");
        _propToDisplay.add("dn-cache-size");
        _propToDisplay.add("dn-cache-count");
        _propToDisplay.add("compat-flag");

        // New properties in DS6.1
        _propIntroducedIn61 = CliProperties
                .getServerPropertiesIntroducedIn61();
        // New properties in DS6.3
        _propIntroducedIn63 = CliProperties
                .getServerPropertiesIntroducedIn63();

        // Together with the 6.1 and 6.3 sets, this lets the version checks decide without a round
        // trip which names a given server release understands.
        _propIntroducedIn70 = CliProperties
                .getServerPropertiesIntroducedIn70();

        // Operand validation
        setOperandMinCount(0);
    }

    public String getName() {
        return "get-server-prop";
    }

    /**
     * Builds the usage line "[-T] [-M <unit>] [-Z <unit>] [<prop>...]", with the argument
     * placeholders taken from the option help and from operand 0.
     */
    protected String getSynopsis() {
        return "[-T] [-M "
                        + getOptionHelpArgument("--unit-time")
                        + "]"
                        + " "
                        + "["
                        + "-Z"
                        + " "
                        + getOptionHelpArgument("--unit-size")
                        + "]"
                        + " "
                        + "["
                        + getOperandHelpArgument(0)
                        + "...]";
    }

    /**
     * Operand 0 is the repeatable property name; any other index falls back to the parent's
     * placeholder.
     */
    protected String getOperandHelpArgument(int index) {
        String argHelp = null;

        switch (index) {
        case 0:
            argHelp = OPERAND_PROP;
            break;
        default:
            argHelp = super.getOperandHelpArgument(index);
        }
        return argHelp;
    }

    /**
     * For operand 0, the description text points the user to the help-properties subcommand of the
     * current command name.
     */
    protected String getOperandHelpDescription(int index) {
        String descHelp = null;

        try {
            if (index == 0) {
                descHelp = I18N.getString2("operand-help-desc-prop-value-to-get", "SER",
                        getClipParser().getCommandName()
                                + " help-properties");
            } else {
                descHelp = super.getOperandHelpDescription(index);
            }
        } catch (MissingResourceException mre) {
            // This operand help description is not defined.
            descHelp = null;
        }
        return descHelp;
    }

    /**
     * Returns null when there are no operands, which signals "read everything" to performSubCmd.
     * Otherwise it returns a lower-cased copy, so "LDAP-Port" matches the whitelist entry
     * "ldap-port". The operand list itself is left unchanged.
     */
    private ArrayList getPropListToRead(ArrayList operandList) {
        ArrayList propList = null;

        if (operandList.size() > 0) {
            // Lower-cased copy of the requested properties
            propList = new ArrayList(operandList);

            for (int pos = 0; pos < propList.size(); pos++) {
                String val = (String) propList.get(pos);
                propList.set(pos, val.toLowerCase());
            }
        }
        return propList;
    }

    /**
     * Captures operands and unit options, then checks that the property names are readable and
     * that the unit names are valid. It returns the first non-zero status, so an unknown property
     * stops the check before the units are validated.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        ArrayList operandList;

        operandList = getOperands();

        // This must be set before validateOperandValuesType, which reads _propList.
        _propList = getPropListToRead(operandList);

        _unitTimeRequested = getUnitTimeRequested();

        _unitSizeRequested = getUnitSizeRequested();

        // validate the options or operands values type.
        if (result == 0) {
            // The check is skipped when no operands were given (null list); the full list built
            // later comes from the whitelist and needs no check.
            result = validateOperandValuesType();
        }

        if (result == 0) {
            result = validateOptionValuesType();
        }

        return result;
    }

    /**
     * The order is fixed: the context must be set up before the vendor version can be read, and
     * _vendorVersion must be known before the property list is built or checked. Each step runs
     * only if every earlier step returned 0, and server errors become a status through
     * manageSlapyException.
     */
    protected int performSubCmd() throws Exception {

        int result = 0;

        if (result == 0) {
            result = performSlapyContext();
        }

        if (result == 0) {
            try {
                readAndinitVendorVersion();
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // In case user doesn't provides prop to display
        if (result == 0) {
            // A null list means no operand was given, so the version-filtered full list is used
            // and is never rejected. A list the user supplied is instead checked, and it fails
            // with status 6 if it names a property that is too new.
            if (_propList == null) {
                buildFullPropListBelongVendorVersion();
            } else { // Properties list is provided by user.
                result = validatePropListBelongVendorVersion();
            }
        }

        ArrayList propListForSlapy = null;
        if (result == 0) {
            // Makes a copy with the password-check names replaced, so _propList keeps the names
            // the user asked for; the pwd-check-quality-mode conversion relies on that later.
            propListForSlapy = buildPropListForSlapy();
        }

        if (result == 0) {
            TablePrinter tp = new TablePrinter();
            // The server call takes a set, so names that were given twice are requested only once.
            HashSet propertiesSet = new HashSet(propListForSlapy);
            Map resultMap;

            try {
                // Verbose : open connection
                displayVerboseMessage(I18N.getString2("slapy-op-"+getName()+"-running",
                                                      getHostName(),
                                                      getPortNumber()));

                resultMap = _slapyContext.getProperties(propertiesSet);

                // Rewrites raw server values into CLI wording and units. The header printed next
                // uses the keys of this converted map, so its columns match the values printed
                // after it.
                HashMap convertedResultMap = convertResultValuesFromSlapy(resultMap);

                // Header line with the property names
                if (isTabModeRequired()) {
                    // Only tab mode has a header. printColumnName and listServerPropertiesInfo
                    // both walk _propToDisplay in the same iteration order, which keeps each
                    // header cell above its value.
                    printColumnName(tp, convertedResultMap);
                }

                listServerPropertiesInfo(tp, convertedResultMap);
                // Output is buffered in the TablePrinter until flush, which writes it in one go
                // after sorting and alignment have been set.
                tp.flush();

            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        return result;
    }

    /**
     * Starts from every whitelisted name and removes the names that the server's release does not
     * support. A 6.0 server loses the 6.1, 6.3 and 7.0 sets; 6.1 and 6.2 lose the 6.3 and 7.0
     * sets; 6.3 loses only the 7.0 set; any other vendor string keeps everything. For example, a
     * 6.2 server gets the whitelist minus the 6.3 and 7.0 names.
     */
    private void buildFullPropListBelongVendorVersion() {
        _propList = new ArrayList(_propToDisplay);
        if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")
                || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
                || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")) {
            // Only 6.0 predates the 6.1 properties; 6.1 and 6.2 fall through straight to the 6.3
            // removal below.
            if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) {
                // New properties to not get : DS6.1
                Iterator it = _propIntroducedIn61.iterator();
                while (it.hasNext()) {
                    String propToNotDisplay = (String) it.next();
                    if (_propList.contains(propToNotDisplay)) {
                        // The list was built from a set, so each name appears at most once and one
                        // remove call is enough.
                        _propList.remove(propToNotDisplay);
                    }
                }
            }

            // New properties to not get : DS6.3
            Iterator it = _propIntroducedIn63.iterator();
            while (it.hasNext()) {
                String propToNotDisplay = (String) it.next();
                if (_propList.contains(propToNotDisplay)) {
                    _propList.remove(propToNotDisplay);
                }
            }
        }

        // The 7.0 removal applies to every 6.x release checked here, so it sits outside the
        // earlier branch.
        if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")
                || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
                || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")
                || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {
            // New properties to not get : DS7.0
            Iterator it = _propIntroducedIn70.iterator();
            while (it.hasNext()) {
                String propToNotDisplay = (String) it.next();
                if (_propList.contains(propToNotDisplay)) {
                    _propList.remove(propToNotDisplay);
                }
            }
        }
    }

    /**
     * Returns 6 if any requested name needs a newer server than the one connected. The server's
     * vendor version is printed once, before the first offending name; each offending name is then
     * reported together with the release it requires. Each later tier runs only while result is
     * still 0, so only the oldest failing tier is reported. For example, a 6.0 server asked for
     * one 6.1 name and one 7.0 name reports only the 6.1 name.
     */
    private int validatePropListBelongVendorVersion() {
        int result = 0;

        if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) {
            Iterator it = _propIntroducedIn61.iterator();
            while (it.hasNext()) {
                String propToNotDisplay = (String) it.next();
                if (checkCollectionContainsKey(_propList, propToNotDisplay)) {
                    if (result == 0) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version",
                                                                      getHostName()+":"+getPortNumber(),
                                                                      _vendorVersion));
                    }

                    displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop",
                                                                  propToNotDisplay,
                                                                  "Sun-Java(tm)-System-Directory/6.1"));
                    // Setting the status here also suppresses the repeated vendor-version line for
                    // the next offending name in the same loop.
                    result = 6;
                }
            }
        }

        if (result == 0 && (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")
                                    || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
                                    || _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2"))) {
            // New properties to not get : DS6.3
            Iterator it = _propIntroducedIn63.iterator();
            while (it.hasNext()) {
                String propToNotDisplay = (String) it.next();
                if (checkCollectionContainsKey(_propList, propToNotDisplay)) {
                    if (result == 0) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version",
                                                                      getHostName()+":"+getPortNumber(),
                                                                      _vendorVersion));
                    }

                    displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop",
                                                                  propToNotDisplay,
                                                                  "Sun-Java(tm)-System-Directory/6.3"));
                    result = 6;
                }
            }
        }

        // The bare "6." prefix covers every 6.x release, since all of them predate the 7.0
        // properties.
        if (result == 0 && _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.")) {
            // New properties to not get : DS7.0
            Iterator it = _propIntroducedIn70.iterator();
            while (it.hasNext()) {
                String propToNotDisplay = (String) it.next();
                if (checkCollectionContainsKey(_propList, propToNotDisplay)) {
                    if (result == 0) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version",
                                                                      getHostName()+":"+getPortNumber(),
                                                                      _vendorVersion));
                    }

                    displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop",
                                                                  propToNotDisplay,
                                                                  "Sun-Directory-Server/7.0"));
                    result = 6;
                }
            }
        }

        // A single upgrade hint follows the per-property errors, no matter how many names failed.
        if (result == 6) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server",
                                                          getHostName()+":"+getPortNumber()));

        }

        return result;
    }

    /**
     * Rejects names outside the whitelist and stops at the first one, because the loop also
     * requires result to be 0. The password-file name gets a hint pointing to the password
     * property instead of the generic unknown-property message. Returns 1 on failure and 0
     * otherwise, including when no operands were given.
     */
    protected int validateOperandValuesType() {
        int result = 0;

        int pos = 0;

        if (_propList != null) {
            while (pos < _propList.size() && result == 0) {
                String propName = (String) _propList.get(pos);
                if (!_propToDisplay.contains(propName)) {
                    if (propName.equals("def-repl-manager-pwd-file")) {
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-readable-prop",
                                                                      propName));
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-get-password",
                                                                      "def-repl-manager-pwd"));
                    } else {
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-unknown",
                                                                      propName));
                        recommandHelpPropertiesUse(10);
                    }
                    result = 1;
                }
                pos++;
            }
        }

        return result;
    }

    /**
     * Checks the time unit first and the size unit only if the time unit passed, so at most one
     * unit error is reported.
     */
    protected int validateOptionValuesType() {
        int result = 0;

        // validate duration unit type
        if (result == 0) {
            result = validateDurationUnitType(_unitTimeRequested);
        }

        // validate memory size unit type
        if (result == 0) {
            result = validateMemorySizeUnitType(_unitSizeRequested);
        }

        return result;
    }

    /**
     * The server does not return pwd-check-enabled or pwd-accept-hashed-pwd-enabled. Both are
     * derived from pwd-check-quality-mode, so they are taken out and that one property is
     * requested in their place. Example: [pwd-min-length, pwd-check-enabled,
     * pwd-accept-hashed-pwd-enabled] becomes [pwd-min-length, pwd-check-quality-mode].
     */
    protected ArrayList buildPropListForSlapy() {
        ArrayList slapyPropValueSet = new ArrayList(_propList);

        // key password policy compat.
        int pwpCheckEnabledIndex = slapyPropValueSet.indexOf("pwd-check-enabled");
        int pwpAcceptHashedPwdEnabledIndex = -1;
        boolean pwdCheckqualityRequested = false;

        if (pwpCheckEnabledIndex != -1) {
            // pwd-check-enabled property is requested.
            // Its value is derived from pwd-check-quality-mode.
            pwdCheckqualityRequested = true;
            slapyPropValueSet.remove(pwpCheckEnabledIndex);
            // The index is looked up again after the removal above, because removing an element
            // shifts every later position down by one.
            pwpAcceptHashedPwdEnabledIndex = slapyPropValueSet.indexOf("pwd-accept-hashed-pwd-enabled");
        } else {
            // pwd-check-enabled is not requested.
            // Check if pwd-accept-hashed-pwd-enabled is requested.
            // If it's requested, pwd-check-quality-mode should be read
            // as pwd-accept-hashed-pwd-enabled value depends on pwd-check-quality-mode value.
            pwpAcceptHashedPwdEnabledIndex = slapyPropValueSet.indexOf("pwd-accept-hashed-pwd-enabled");
        }

        // The quality mode is added only once, even when both derived names were requested.
        if (pwpAcceptHashedPwdEnabledIndex != -1) {
            pwdCheckqualityRequested = true;
            slapyPropValueSet.remove(pwpAcceptHashedPwdEnabledIndex);
        }

        if (pwdCheckqualityRequested) {
            slapyPropValueSet.add("pwd-check-quality-mode");
        }

        return slapyPropValueSet;
    }

    /**
     * Picks out the values for whitelisted names, so helper keys such as pwd-check-quality-mode
     * never reach the output, and prints them in table or line form. Always returns 0; a null map
     * prints nothing.
     */
    protected int listServerPropertiesInfo(TablePrinter tp,
            Map propertiesValuesMap) {
        int result = 0;

        HashMap mapPropertiesForCli = new HashMap();

        if (propertiesValuesMap != null) {
            String noValue = "-";
            // For a 6.0 server the 6.1 names are removed from the shared whitelist itself, not
            // from a copy, so they drop out of every later iteration over _propToDisplay in this
            // object.
            if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) {
                // New properties to not get
                Iterator it = _propIntroducedIn61.iterator();
                while (it.hasNext()) {
                    String propToNotDisplay = (String) it.next();
                    if (_propToDisplay.contains(propToNotDisplay)) {
                        _propToDisplay.remove(propToNotDisplay);
                    }
                }
            }

            Iterator it = _propToDisplay.iterator();
            while (it.hasNext()) {
                String propName = (String) it.next();
                if (propertiesValuesMap.containsKey(propName)) {
                    String[] values = (String[]) propertiesValuesMap
                              .get(propName);
                    mapPropertiesForCli.put(propName, values);
                }
            }

            // Rows are sorted on column 0. In line mode that column holds the property name, so
            // output comes out in name order whatever the order of the hash set.
            tp.setSortColumnIndex(0); // Sorted by name

            if (isTabModeRequired()) {
                Iterator it1 = _propToDisplay.iterator();

                while (it1.hasNext()) {
                    String propName = (String) it1.next();
                    if (mapPropertiesForCli.containsKey(propName)) {
                        // Only the all-ids-threshold column has its alignment changed, to code 1;
                        // the current column index is used, so this must happen just before its
                        // value is printed.
                        if (propName.equals("all-ids-threshold")) {
                            int columnIndex = tp.getCurrentColumnIndex();
                            if (tp.getAlignment(columnIndex) != 1) {
                                tp.setAlignment(columnIndex, 1);
                            }
                        }

                        String[] values = (String[]) mapPropertiesForCli
                                .get(propName);
                        // In tab mode a multi-valued property is joined with spaces into one cell,
                        // so each header column still has exactly one value below it.
                        String valueToDisplay = values[0];
                        for (int k = 1; k < values.length; k++) {
                            valueToDisplay += " " + values[k];
                        }
                        tp.print(valueToDisplay);
                    }
                }
            } else {
                Iterator it1 = _propToDisplay.iterator();
                while (it1.hasNext()) {
                    String propName = (String) it1.next();
                    if (mapPropertiesForCli.containsKey(propName)) {
                        // The cipher family comes back as one comma-separated string in value 0;
                        // it is split so that each family gets its own "ssl-cipher-family:value"
                        // line. Any further array entries are ignored.
                        if (propName.equals("ssl-cipher-family")) {
                            // One line per comma-separated cipher family
                            StringTokenizer st = new StringTokenizer(
                                    ((String[]) mapPropertiesForCli
                                            .get(propName))[0],
                                    ",");
                            while (st.hasMoreElements()) {
                                String val = (String) st.nextElement();
                                tp.print(propName);
                                tp.print(":");
                                tp.print(val);
                                tp.println();
                            }
                        } else {
                            // Every other property prints one "name:value" line per value, so a
                            // multi-valued property repeats its name on several lines.
                            String[] values = (String[]) mapPropertiesForCli
                                    .get(propName);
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
        }
        return result;
    }

    // For all the output with -T
    private void printColumnName(TablePrinter tp, Map resultMap) {
        Set propertiesSet = resultMap.keySet();

        Iterator it = _propToDisplay.iterator();
        while (it.hasNext()) {
            String propName = (String) it.next();
            if (propertiesSet.contains(propName)) {
                tp.print(propName);
            }
        }
        tp.setHeaderSize(1);
        tp.println();
    }

    /**
     * The copy is shallow: the String[] arrays are shared with the server's map, and the
     * converters change value 0 in place. Order matters here. Fixed-constant replacements run
     * first, so "0" becomes "disabled" or "undefined" before the unit converters run, and those
     * converters then leave non-numeric text alone. The derived password flags are added before
     * the quality-mode key is dropped.
     */
    protected HashMap convertResultValuesFromSlapy(Map slapyPropValueMap) {
        HashMap cliPropValueMap = new HashMap(slapyPropValueMap);

        // The units are read again instead of using the fields; both come from the same option
        // lookup.
        String requestedUnitTime = getUnitTimeRequested();

        String requestedUnitSize = getUnitSizeRequested();

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-strong-check-dictionary-path", "",
                "none");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "retro-cl-suffix-dn", "",
                "undefined");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "heap-low-threshold-size", "0",
                "undefined");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "heap-high-threshold-size", "0",
                "undefined");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "referral-url", "",
                "undefined");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "compat-flag", "",
                "none");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "search-size-limit", "-1",
                "unlimited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "look-through-limit", "-1",
                "unlimited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "search-time-limit", "-1",
                "unlimited");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "idle-timeout", "0",
                "none");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "ldap-port", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "ldap-secure-port", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "dsml-port", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "dsml-secure-port", "0",
                "disabled");

        // pwd-compat-mode property
        // DS5 compat mode
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-compat-mode", "0",
                "DS5-compatible-mode");
        // DS6 migration mode
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-compat-mode", "2",
                "DS6-migration-mode");
        // DS6 mode
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-compat-mode", "4",
                "DS6-mode");

        // Both plain "0" and "0s" mean no maximum age; either becomes "undefined", and the time
        // conversions below skip that word.
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "retro-cl-max-age", "0",
                "undefined");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "retro-cl-max-age", "0s",
                "undefined");

        // ssl-client-auth-mode property
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "ssl-client-auth-mode", "off",
                "disabled");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "ref-integrity-check-delay", "0",
                "undefined");

        // dsml-client-auth-mode property
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "dsml-client-auth-mode",
                "clientCertFirst", "client-cert-first");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "dsml-client-auth-mode",
                "httpBasicOnly", "http-basic-only");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "dsml-client-auth-mode",
                "clientCertOnly", "client-cert-only");

        // The two checks separate -1 (no limit) from 0 (cache off).
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "dn-cache-count", "-1",
                "unlimited");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "dn-cache-count", "0",
                "disabled");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-mod-gen-length", "0",
                "disabled");

        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-max-history-count", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-expire-warning-delay", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-min-length", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-max-failure-count", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-max-age", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-failure-count-interval", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-lockout-duration", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-min-age", "0",
                "disabled");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, "pwd-grace-login-limit", "0",
                "disabled");

        // Each of these flags comes back as true or false and is shown as on or off.
        convertSlapyTrueFalsePropValueInCliOnOffPropValue(cliPropValueMap, "pwd-lockout-enabled");
        convertSlapyTrueFalsePropValueInCliOnOffPropValue(cliPropValueMap, "pwd-safe-modify-enabled");
        convertSlapyTrueFalsePropValueInCliOnOffPropValue(cliPropValueMap,
                "pwd-lockout-repl-priority-enabled");
        convertSlapyTrueFalsePropValueInCliOnOffPropValue(cliPropValueMap, "pwd-user-change-enabled");

        convertSlapyTrueFalsePropValueInCliOnOffPropValue(cliPropValueMap,
                "pwd-keep-last-auth-time-enabled");

        convertSlapyTrueFalsePropValueInCliOnOffPropValue(cliPropValueMap, "pwd-must-change-enabled");

        // pwd-check-quality-mode : slapy returns 0, 1 or 2.
        // In this case we have to convert both pwd-check-enabled and pwd-accept-hashed-pwd-enabled properties
        if (cliPropValueMap.containsKey("pwd-check-quality-mode")) {
            // Map pwd-check-quality-mode value to on/off/N/A
            String pwpCheckQualityValue = ((String[]) cliPropValueMap
                    .get("pwd-check-quality-mode"))[0];

            if (pwpCheckQualityValue.equals("0")) {
                if (_propList.contains("pwd-check-enabled")) {
                    cliPropValueMap.put("pwd-check-enabled",
                            new String[] { "off" });
                }
                if (_propList.contains("pwd-accept-hashed-pwd-enabled")) {
                    cliPropValueMap.put("pwd-accept-hashed-pwd-enabled",
                            new String[] { "N/A" });
                }
            }

            if (pwpCheckQualityValue.equals("1")) {
                if (_propList.contains("pwd-check-enabled")) {
                    cliPropValueMap.put("pwd-check-enabled",
                            new String[] { "on" });
                }
                if (_propList.contains("pwd-accept-hashed-pwd-enabled")) {
                    cliPropValueMap.put("pwd-accept-hashed-pwd-enabled",
                            new String[] { "on" });
                }
            }

            if (pwpCheckQualityValue.equals("2")) {
                if (_propList.contains("pwd-check-enabled")) {
                    cliPropValueMap.put("pwd-check-enabled",
                            new String[] { "on" });
                }
                if (_propList.contains("pwd-accept-hashed-pwd-enabled")) {
                    cliPropValueMap.put("pwd-accept-hashed-pwd-enabled",
                            new String[] { "off" });
                }
            }
            // The helper key is always dropped once the derived values exist, so it is never shown
            // even though the whitelist filter would also hide it.
            cliPropValueMap.remove("pwd-check-quality-mode");
        }

        // A null skip value means that only non-numeric text (for example "disabled", set above)
        // stops the conversion.
        convertSecondUnitInRequestedUnit(cliPropValueMap, "pwd-expire-warning-delay", null,
                requestedUnitTime);
        convertSecondUnitInRequestedUnit(cliPropValueMap, "pwd-max-age", null, requestedUnitTime);
        convertSecondUnitInRequestedUnit(cliPropValueMap, "pwd-failure-count-interval", null,
                requestedUnitTime);

        convertSecondUnitInRequestedUnit(cliPropValueMap, "pwd-lockout-duration", null,
                requestedUnitTime);
        convertSecondUnitInRequestedUnit(cliPropValueMap, "pwd-min-age", null, requestedUnitTime);
        convertSecondUnitInRequestedUnit(cliPropValueMap, "ref-integrity-check-delay", "undefined",
                requestedUnitTime);

        // convert db-checkpoint-interval from seconds into time unit
        convertSecondUnitInRequestedUnit(cliPropValueMap, "db-checkpoint-interval", null,
                requestedUnitTime);

        // convert retro-cl-max-age into second
        convertValInSecondUnit(cliPropValueMap, "retro-cl-max-age", "undefined");

        // convert retro-cl-max-age into time unit
        convertSecondUnitInRequestedUnit(cliPropValueMap, "retro-cl-max-age", "undefined",
                requestedUnitTime);

        // pwd-strong-check-require-charset bit mask into names
        convertPwdCheckCharSetInNames(cliPropValueMap);

        // Memory size
        // dsml-buffer-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "dsml-buffer-size", null,
                requestedUnitSize);
        // dsml-request-max-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "dsml-request-max-size", null,
                requestedUnitSize);
        // dsml-answer-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "dsml-answer-size", null,
                requestedUnitSize);
        // db-cache-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "db-cache-size", "", requestedUnitSize);
        // import-cache-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "import-cache-size", "", requestedUnitSize);
        // db-log-buf-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "db-log-buf-size", null, requestedUnitSize);

        // heap-low-threshold-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "heap-low-threshold-size", "undefined",
                requestedUnitSize);
        // heap-high-threshold-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "heap-high-threshold-size", "undefined",
                requestedUnitSize);

        // dn-cache-size convert from byte to requested unit
        convertByteInRequestedUnit(cliPropValueMap, "dn-cache-size", null, requestedUnitSize);

        return cliPropValueMap;
    }

    /**
     * Applies both constant mappings in turn; a value that is neither true nor false is left as
     * returned.
     */
    private void convertSlapyTrueFalsePropValueInCliOnOffPropValue(
            HashMap cliPropValueMap, String propName) {
        convertSlapyPropValueInCliPropValue(cliPropValueMap, propName,
                "true", "on");
        convertSlapyPropValueInCliPropValue(cliPropValueMap, propName,
                "false", "off");
    }

    /**
     * Converts value 0 to a plain number of seconds unless it equals the skip word, compared
     * without regard to case. If the helper throws NumberFormatException, the original text is
     * kept.
     */
    private void convertValInSecondUnit(HashMap cliPropValueMap, String propName,
            String allowedValueToNotConvert) {
        if (cliPropValueMap.containsKey(propName)) {
            String[] values = (String[]) cliPropValueMap.get(propName);
            String valueString = values[0];

            if ((allowedValueToNotConvert == null)
                    || (!valueString.equalsIgnoreCase(allowedValueToNotConvert))) {
                try {
                    values[0] = convertTimeUnitInSecondUnit(valueString) + "";
                } catch (NumberFormatException nfe) {
                    values[0] = valueString;
                }
            }
        }
    }

    /**
     * Uses BigDecimal only as a numeric check: text such as "disabled" throws, and the value stays
     * as it is. A numeric value is passed to the unit helper, and a null result from it also
     * leaves the value unchanged. Only value 0 is converted.
     */
    private void convertSecondUnitInRequestedUnit(HashMap cliPropValueMap, String propName,
            String allowedValueToNotConvert, String requestedUnitSize) {
        if (cliPropValueMap.containsKey(propName)) {
            String[] values = (String[]) cliPropValueMap.get(propName);
            String valueString = values[0];

            if ((allowedValueToNotConvert == null)
                    || (!valueString.equalsIgnoreCase(allowedValueToNotConvert))) {
                try {
                    // Only numeric values are converted
                    new BigDecimal(valueString);
                    String valueInCliFormat = null;

                    valueInCliFormat = convertSecondInUnitTime(valueString,
                            requestedUnitSize);

                    if (valueInCliFormat != null) {
                        values[0] = valueInCliFormat;
                    }
                } catch (NumberFormatException nfe) {
                    values[0] = valueString;
                }
            }
        }
    }

    /**
     * Parses value 0 as a double byte count and formats it in the requested memory unit. Values
     * that are not numeric, or a null result from the helper, leave the text as it is.
     */
    private void convertByteInRequestedUnit(HashMap cliPropValueMap, String propName,
            String allowedValueToNotConvert, String requestedUnitSize) {
        if (cliPropValueMap.containsKey(propName)) {
            String[] values = (String[]) cliPropValueMap.get(propName);
            String valueString = values[0];

            if ((allowedValueToNotConvert == null)
                    || (!valueString.equalsIgnoreCase(allowedValueToNotConvert))) {
                try {
                    double byteValue = Double.parseDouble(valueString);
                    String valueInCliFormat = null;

                    valueInCliFormat = convertSizeByteUnitInMemoryUnit(byteValue, requestedUnitSize);

                    if (valueInCliFormat != null) {
                        values[0] = valueInCliFormat;
                    }
                } catch (NumberFormatException nfe) {
                    values[0] = valueString;
                }
            }
        }
    }

    /**
     * Replaces value 0 with the CLI constant when it matches the server constant, ignoring case.
     * Absent properties and non-matching values are left alone.
     */
    private void convertSlapyPropValueInCliPropValue(HashMap cliPropValueMap, String propName,
            String slapyPropCstValue, String cliPropCstValue) {
        if (cliPropValueMap.containsKey(propName)) {
            String[] slapyValues = (String[]) cliPropValueMap.get(propName);
            String slapyValue = slapyValues[0]; // only the first value is converted
            if (slapyValue.equalsIgnoreCase(slapyPropCstValue)) {
                slapyValues[0] = cliPropCstValue;
            }
        }
    }

    /**
     * The mask is replaced by an array of names, one per value, so line mode prints each name on
     * its own line. A non-integer value, or a mask that yields no names (for example 0), is left
     * as returned.
     */
    protected void convertPwdCheckCharSetInNames(HashMap cliPropValueMap) {
        if (cliPropValueMap
                .containsKey("pwd-strong-check-require-charset")) {
            String pwdCheckCharSet = ((String[]) cliPropValueMap
                    .get("pwd-strong-check-require-charset"))[0];

            try {
                int decimalValue = Integer.parseInt(pwdCheckCharSet);
                ArrayList list = getPwdCheckCharSetInNames(decimalValue);
                if (list != null && list.size() > 0) {
                    String[] valuesInCliFormat = new String[list.size()];
                    for (int pos = 0; pos < valuesInCliFormat.length; pos++) {
                        valuesInCliFormat[pos] = (String) list.get(pos);
                    }
                    cliPropValueMap.put(
                            "pwd-strong-check-require-charset",
                            valuesInCliFormat);
                }
            } catch (NumberFormatException nfe) {
            }
        }
    }

    /**
     * Masks 17 and 16 are special cases that give a single name. Any other value is decoded bit by
     * bit, in the order lower, upper, digit, special. Example: 12 (8 + 4) gives [lower, upper],
     * and 3 gives [digit, special]. Bits above 8 are ignored outside the two special cases.
     */
    protected ArrayList getPwdCheckCharSetInNames(int decimalValue) {
        ArrayList list = new ArrayList();
        if (decimalValue == 17) {
            list.add("any-two");
        } else {
            if (decimalValue == 16) {
                list.add("any-three");
            } else {
                if ((decimalValue & 8) != 0) {
                    list.add("lower");
                }
                if ((decimalValue & 4) != 0) {
                    list.add("upper");
                }
                if ((decimalValue & 2) != 0) {
                    list.add("digit");
                }
                if ((decimalValue & 1) != 0) {
                    list.add("special");
                }
            }
        }
        return list;
    }

}
