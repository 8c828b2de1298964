/*
 * Implements the "info" subcommand. It gathers server settings, suffix data, replication
 * destinations and task outcomes through _slapyContext, then prints a summary. performSubCmd runs
 * a chain of steps, and each step runs only while result is still 0, so the first SlapyException
 * that manageSlapyException turns into a nonzero code stops every later query and suppresses all
 * output. The vendor version string read by readAndinitVendorVersion decides both what is queried
 * and what is shown: the prefixes tied to the older-than-CLI message skip the reindex and analyzer
 * properties and the per-suffix counters. displayConfTobind prints a main table and then optional
 * per-suffix sections, using getDate and convertUTCDateInLocalDate for analyzer timestamps.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li>No arguments</li>
 * <li>Specific Options <ul>
 * </ul></li>
 * <li>Specific Operands <ul>
 * </ul></li>
 * </ul>
 */
class CmdInfo extends CmdSlapy {

    //--------------------------------------------------------------------------
    // Methods overriding the ones in superclass
    //--------------------------------------------------------------------------

    /**
     * Constructor
     */
    public CmdInfo() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getEntityName() {
        // The command works on no particular entity, so it reports the literal "none" instead of
        // an entity type.
        return "none";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // This string is the subcommand keyword the parser matches to select this class.
        return "info";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSynopsisOptions() {
        // There are no command-specific options, so the synopsis adds nothing for them.
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSynopsisOperands() {
        // There are no operands either, so this synopsis part is empty as well.
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int initAndValidateOptionsAndOperands() {
        // With no options or operands there is nothing to check, so validation always succeeds
        // with 0.
        int result = 0;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int performSubCmd() throws Exception {
        // Every step below is guarded by result == 0 and turns a SlapyException into a return code
        // through manageSlapyException, so one failure skips all later steps and the final
        // display. The method returns 0 only when every query succeeded and the summary was
        // printed.
        int result = 0;

        if (result == 0) {
            // The context must be set up before any _slapyContext call below, and that is why this
            // step comes first.
            result = performSlapyContext();
        }

        /* Read vendor version */
        if (result == 0) {
            try {
                // _vendorVersion must be set before the property query, because the version
                // filtering and the choice of suffix properties below both call startsWith on it.
                readAndinitVendorVersion();
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        TablePrinter tp = new TablePrinter();
        tp.setSortColumnIndex(0);

        // These localized "unknown" placeholders are kept only where later code does not overwrite
        // them. For example, vendorVersionToDisplay stays unknown when the version has exactly one
        // character after the matched prefix.
        String instancePath = I18N.getString("slapy-header-info-status-unknown");
        String globalState = I18N.getString("slapy-header-info-status-unknown");
        String hostName = I18N.getString("slapy-header-info-status-unknown");
        String ldapPortInfo =I18N.getString("slapy-header-info-status-unknown");
        String sslPortInfo =I18N.getString("slapy-header-info-status-unknown");
        String totalEntryCount =I18N.getString("slapy-header-info-status-unknown");
        String vendorVersionToDisplay =I18N.getString("slapy-header-info-status-unknown");

        // When these stay null, no interface rows are printed at all.
        String[] listenLdapInterfaces = null;
        String[] listenLdapSecureInterfaces = null;

        // Each of these three maps goes from a task type key such as "import" to an Integer count.
        // They are filled by the task step and read by displayConfTobind.
        Hashtable onGoingTaskMap = new Hashtable();
        Hashtable succeededTaskMap = new Hashtable();
        Hashtable failedTaskMap = new Hashtable();

        if (result == 0) {
            try {
                // The property names asked for here are the keys read back from serverInfoMap
                // below. Each value is a String array, and only element 0 is used for
                // single-valued properties.
                HashSet hashset =new HashSet();
                   hashset.add("instance-path");
                   hashset.add("read-write-mode");
                   hashset.add("ssl-enabled");
                   hashset.add("ldap-secure-port");
                   hashset.add("host-name");
                   hashset.add("ldap-port");
                   hashset.add("listen-address");
                   hashset.add("secure-listen-address");
                Map serverInfoMap = _slapyContext.getProperties(hashset);
                   instancePath = ((String [])serverInfoMap.get("instance-path"))[0];
                globalState = ((String [])serverInfoMap.get("read-write-mode"))[0];
                hostName = ((String [])serverInfoMap.get("host-name"))[0];
                ldapPortInfo = ((String [])serverInfoMap.get("ldap-port"))[0];
                // A port of "0" is shown as the word disabled rather than as a number.
                if (ldapPortInfo.equalsIgnoreCase("0"))
                    ldapPortInfo = "disabled";

                listenLdapInterfaces = ((String[])serverInfoMap.get("listen-address"));
                // A single wildcard address means the server listens on every interface, so the
                // list is dropped and no per-interface rows are shown. Any other list, including
                // several addresses, is printed one row per entry.
                if (listenLdapInterfaces.length == 1 && listenLdapInterfaces[0].equals("0.0.0.0"))
                    listenLdapInterfaces = null;

                listenLdapSecureInterfaces = ((String[])serverInfoMap.get("secure-listen-address"));
                if (listenLdapSecureInterfaces.length == 1 &&listenLdapSecureInterfaces[0].equals("0.0.0.0") )
                    listenLdapSecureInterfaces = null;

                String sslEnabled = ((String [])serverInfoMap.get("ssl-enabled"))[0];
                sslPortInfo= ((String [])serverInfoMap.get("ldap-secure-port"))[0];
                if (sslPortInfo.equalsIgnoreCase("0"))
                    sslPortInfo = "disabled";

                // When ssl-enabled is "off", a localized note is added after whatever port text
                // was chosen. A port of "0" with SSL off therefore gives "disabled (" plus the
                // note plus ")".
                if (sslEnabled.equals("off"))
                    sslPortInfo = sslPortInfo + " (" +I18N.getString("slapy-header-info-disabled") + ")";

                // filter vendorVersion value
                if (_vendorVersion.startsWith("Sun-Directory-Server/11.1.1.3.0")) {
                    int versionpos = _vendorVersion.indexOf("Sun-Directory-Server/11.1.1.3.0");
                    if (!(_vendorVersion.length() == versionpos+("Sun-Directory-Server/11.1.1.3.0".length()))) {
                        if (_vendorVersion.length() >= versionpos + 2 + "Sun-Directory-Server/11.1.1.3.0".length()) {
                                String versionSuffix = _vendorVersion.substring(versionpos + "Sun-Directory-Server/11.1.1.3.0".length(), versionpos + 2 + "Sun-Directory-Server/11.1.1.3.0".length());
                                // The suffix is exactly two characters long, so this pattern
                                // accepts any first character followed by exactly one digit.
                                if (Pattern.matches(".\\d++", versionSuffix)) {
                                    String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-more-recent-than-cli", getClipParser().getCommandName());
                                    vendorVersionToDisplay = _vendorVersion + " (" + additionnalInfo + ")";
                                }
                                else {
                                    // unsupported version not displayed
                                    vendorVersionToDisplay = null;
                                }
                        }
                    }
                    else {
                        // exact version of the cli: not displayed
                        vendorVersionToDisplay = null;
                    }
                }
                else {
                    // Each older prefix is shown only by its short number plus the older-than-CLI
                    // note, not by the full vendor string.
                    if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) {
                        String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-older-than-cli", getClipParser().getCommandName());
                        vendorVersionToDisplay = "6.0" + " (" + additionnalInfo + ")";
                    }
                    else if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")) {
                        String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-older-than-cli", getClipParser().getCommandName());
                        vendorVersionToDisplay = "6.1" + " (" + additionnalInfo + ")";
                    }
                    else if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")) {
                        String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-older-than-cli", getClipParser().getCommandName());
                        vendorVersionToDisplay = "6.2" + " (" + additionnalInfo + ")";
                    }
                    else if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3.1")) {
                        String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-older-than-cli", getClipParser().getCommandName());
                        vendorVersionToDisplay = "6.3.1" + " (" + additionnalInfo + ")";
                    }  
                    else if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {
                        String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-older-than-cli", getClipParser().getCommandName());
                        vendorVersionToDisplay = "6.3" + " (" + additionnalInfo + ")";
                    }    
                    else  if (_vendorVersion.startsWith("Sun-Directory-Server/7.0")) {
                        String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-older-than-cli", getClipParser().getCommandName());
                        vendorVersionToDisplay = "7.0"  + " (" + additionnalInfo + ")";
                    }
                    else {
                        // Any vendor string that matches none of the known prefixes is treated as
                        // newer than the CLI and is shown in full with that note.
                        String additionnalInfo = I18N.getString1("slapy-header-info-vendor-version-more-recent-than-cli", getClipParser().getCommandName());
                        vendorVersionToDisplay = _vendorVersion  + " (" + additionnalInfo + ")";
                    }
                }
               }
               catch (SlapyException pe) {
                   result = manageSlapyException(pe);
            }
        }

        Map suffixesInfoMap = null;
        if (result == 0) {
            try {
                // repl-role and entry-count are asked for on every server. The reindex and
                // analyzer properties are added only for vendors outside the four older prefixes,
                // and the per-suffix display later reads them under the same condition.
                HashSet hashset =new HashSet();
                   hashset.add("repl-role");
                   hashset.add("entry-count");
                if (!_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") &&
                        !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1") &&
                        !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2") &&
                        !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {
                    hashset.add("attr-need-reindex");
                    hashset.add("index-filter-analyzer-enabled");
                }
                suffixesInfoMap = _slapyContext.listSuffixes(hashset);

                // The total is the sum of the per-suffix counts. For example, "10", "N/A" and "5"
                // give 15, because "N/A" is skipped. A blank count sets -1, which stops the loop
                // and shows the not-available text.
                int entryCountInt = 0;
                if ((suffixesInfoMap!=null) && (suffixesInfoMap.size() !=0)) {
                    Collection suffixMaps = suffixesInfoMap.values();
                    Iterator suffixMapList = suffixMaps.iterator();
                    // The -1 sentinel ends the loop early, since one blank count makes the whole
                    // total unavailable.
                    while (suffixMapList.hasNext() && entryCountInt != -1) {
                        Map suffixMapInfo = (Map) suffixMapList.next();
                        String suffixEntryCount = ((String[])suffixMapInfo.get("entry-count"))[0];

                        if (suffixEntryCount.trim().equals(""))
                            entryCountInt = -1;
                        else {
                            if (!suffixEntryCount.trim().equals("N/A")) {
                                // A count that is neither blank nor "N/A" must parse as an
                                // integer. The parse happens inside a try that catches only
                                // SlapyException.
                                Integer count = new Integer(suffixEntryCount);
                                entryCountInt = entryCountInt + count.intValue();
                            }
                        }
                    }
                }
                else
                    entryCountInt = 0;

                // An empty or null suffix map gives a total of "0", not the not-available text.
                if (entryCountInt==-1)
                    totalEntryCount = I18N.getString("slapy-header-info-not-available");
                else
                    totalEntryCount = ""+entryCountInt;
            }
            catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // The filter-use counters are fetched only for vendors outside the older prefixes. They
        // are merged into each suffix's own property map, so displayConfTobind can read
        // "filter-use" and its start and stop times next to the listed properties.
        if ( result == 0  && !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") &&
                !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1") &&
                !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2") &&
                !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {
            try {
                HashSet hashsetCounter =new HashSet();
                hashsetCounter.add("filter-use");
                hashsetCounter.add("filter-use-starttime");
                hashsetCounter.add("filter-use-stoptime");
                Set suffixeDNs = suffixesInfoMap.keySet();
                Iterator suffixDnIterator = suffixeDNs.iterator();
                while (suffixDnIterator.hasNext()) {
                    String suffixDN = (String) suffixDnIterator.next();
                    Map countervalues = _slapyContext.getSuffixCounters(suffixDN, hashsetCounter);
                    Map currentResultMap = (Map)suffixesInfoMap.get(suffixDN);
                    // putAll changes the per-suffix map held in suffixesInfoMap in place, and
                    // later reads depend on that.
                    currentResultMap.putAll(countervalues);
                }
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        /* Try to find destination servers */
        Vector destServersSet = null;
        if (result == 0) {
            try {
                // destServersSet stays null when there are no suffixes, and the display then skips
                // the destination section.
                if ((suffixesInfoMap!=null) && (suffixesInfoMap.size() > 0)) {
                    Set suffixesSet = suffixesInfoMap.keySet();
                    destServersSet = new Vector();
                    Iterator suffixMapList = suffixesSet.iterator();
                    while (suffixMapList.hasNext()) {
                        String suffixDN = (String) suffixMapList.next();
                        HashSet hashset =new HashSet();
                        String role = ((String [])
                                       ((Map) suffixesInfoMap.get(suffixDN)).get("repl-role"))[0];
                        // Replication agreements are listed only for suffixes whose role is
                        // something other than "not-replicated". The keys of each agreement map
                        // are host:port strings.
                        if (!role.equals("not-replicated")) {
                            Map replAgmtInfoMap = _slapyContext.listReplAgmt(suffixDN, hashset);
                            if ((replAgmtInfoMap!=null) && (replAgmtInfoMap.size() > 0)) {
                                Set replAgmtSet = replAgmtInfoMap.keySet();
                                Iterator replAgmtMap = replAgmtSet.iterator();
                                while(replAgmtMap.hasNext()) {
                                    String replAgmtHostPort = (String)replAgmtMap.next();
                                    // This keeps a host:port from being added again when it
                                    // appears in agreements for several suffixes, so each
                                    // destination is printed only once.
                                    if (!checkCollectionContainsKey(destServersSet, replAgmtHostPort, false) ) {
                                        destServersSet.addElement(replAgmtHostPort);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0) {
            try {
                HashSet hashset =new HashSet();
                hashset.add("exit-code");
                // Each listTasks call takes a numeric task type, and its result is stored under a
                // display key only when it is non-empty. The display labels therefore come from
                // these string keys, not from the numbers.
                Hashtable globalTaskMap = new Hashtable();
                Map importTaskMap = _slapyContext.listTasks(1,
                                                                     hashset);
                if ((importTaskMap!=null) && (importTaskMap.size() > 0)) {
                    globalTaskMap.put("import", importTaskMap);
                }
                Map exportTaskMap = _slapyContext.listTasks(2,
                                                                     hashset);
                if ((exportTaskMap!=null) && (exportTaskMap.size() > 0)) {
                    globalTaskMap.put("export", exportTaskMap);
                }
                Map reindexTaskMap = _slapyContext.listTasks(5,
                                                                      hashset);
                if ((reindexTaskMap!=null) && (reindexTaskMap.size() > 0)) {
                    globalTaskMap.put("reindex", reindexTaskMap);
                }
                Map pwpCompatTaskMap = _slapyContext.listTasks(6,
                                                                      hashset);
                if ((pwpCompatTaskMap!=null) && (pwpCompatTaskMap.size() > 0)) {
                    globalTaskMap.put("pwp-compat", pwpCompatTaskMap);
                }
                Map rotateLogTaskMap = _slapyContext.listTasks(7,
                                                                      hashset);
                if ((rotateLogTaskMap!=null) && (rotateLogTaskMap.size() > 0)) {
                    globalTaskMap.put("rotate-log", rotateLogTaskMap);
                }
                Map restoreTaskMap = _slapyContext.listTasks(4,
                                                                      hashset);
                if ((restoreTaskMap!=null) && (restoreTaskMap.size() > 0)) {
                    globalTaskMap.put("restore", restoreTaskMap);
                }
                Map backupTaskMap = _slapyContext.listTasks(3,
                                                                      hashset);
                if ((backupTaskMap!=null) && (backupTaskMap.size() > 0)) {
                    globalTaskMap.put("backup", backupTaskMap);
                }
                if (globalTaskMap.size() > 0) {
                    Set tasks = globalTaskMap.keySet();               // list of task types
                    Iterator tasksInfo = tasks.iterator();
                    while (tasksInfo.hasNext()) {
                        String taskType = (String)tasksInfo.next();
                        Map taskTypeInfoMap = (Map) globalTaskMap.get(taskType);
                        Set taskNames = taskTypeInfoMap.keySet();
                        Iterator taskNameIt = taskNames.iterator();
                        while (taskNameIt.hasNext()) {
                            String taskName = (String)taskNameIt.next();
                            Map taskInfoMap =    (Map) taskTypeInfoMap.get(taskName);

                            // A task with no exit-code value, or a blank one, is counted as
                            // on-going. "0" counts as succeeded and any other code as failed. For
                            // example, exit codes "0", "", "0" and "1" for "import" give succeeded
                            // 2, on-going 1 and failed 1.
                            String[] exitCodeValues = ((String[]) taskInfoMap.get("exit-code"));
                              int currentCount = 0;
                            if (exitCodeValues!= null && !exitCodeValues[0].trim().equals(""))
                            {
                              if (exitCodeValues[0].trim().equals("0")) {
                                // The current count defaults to 0 when the type is new to the map,
                                // then goes up by one.
                                if (succeededTaskMap.containsKey(taskType))
                                    currentCount=((Integer)succeededTaskMap.get(taskType)).intValue();
                                int newCount = currentCount + 1;
                                succeededTaskMap.put(taskType, new Integer(newCount));
                              }
                              else {
                                if (failedTaskMap.containsKey(taskType))
                                    currentCount=((Integer)failedTaskMap.get(taskType)).intValue();
                                int newCount = currentCount + 1;
                                failedTaskMap.put(taskType, new Integer(newCount));
                              }
                            }
                            else {
                              if (onGoingTaskMap.containsKey(taskType))
                                currentCount=((Integer)onGoingTaskMap.get(taskType)).intValue();
                              int newCount = currentCount + 1;
                              onGoingTaskMap.put(taskType, new Integer(newCount));
                            }
                        }
                    }
                }
            } catch (SlapyException pe) {
                // The switch has only a default branch, so every task-listing failure goes through
                // manageSlapyException.
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                default:
                    result = manageSlapyException(pe);
                }
            }
        }

        // Output happens only when every query step succeeded, so a failure never prints a partial
        // summary.
        if (result == 0)  {
                displayConfTobind(instancePath, globalState, hostName,
                                  listenLdapInterfaces, listenLdapSecureInterfaces,
                                  ldapPortInfo, sslPortInfo,
                                  totalEntryCount, vendorVersionToDisplay, suffixesInfoMap, destServersSet,
                                  onGoingTaskMap, succeededTaskMap, failedTaskMap);
        }

        return result;
    } // end of 'performSubCmd'.

    /**
     * Prints one row with a cell for each property in propToDisplay that has a value. Multi-valued
     * properties are joined with single spaces, so ["a","b"] prints as "a b". The column holding
     * exit-code has its alignment set to 1 before it is printed. The method always returns 0.
     */
    protected int listTaskInfo(TablePrinter tp, Vector propToDisplay, Map propertiesValuesMap) {
        int result = 0;

        Hashtable mapPropertiesForCli = new Hashtable();
        // With a null property map, nothing is collected and the row contains only the line break.
        if (propertiesValuesMap != null) {
            for (int pos = 0; pos < propToDisplay.size(); pos++) {
                String propName = (String) propToDisplay.elementAt(pos);

                if (propertiesValuesMap.containsKey(propName)) {
                    String[] values = (String[]) propertiesValuesMap.get(propName);
                    String propValue = values[0];
                    if (values.length > 1) {
                        for (int valpos = 1; valpos < values.length; valpos++)
                            propValue = propValue + " " + values[valpos];
                    }
                    mapPropertiesForCli.put(propName, propValue);
                }
            }
        }

        for (int pos = 0; pos < propToDisplay.size(); pos++) {
            String propName = (String) propToDisplay.elementAt(pos);

            if (mapPropertiesForCli.containsKey(propName)) {
                if (propName.equals("exit-code")) {
                      int columnIndex = tp.getCurrentColumnIndex();
                    if (tp.getAlignment(columnIndex) != 1) {
                        tp.setAlignment(columnIndex, 1);
                    }
                }
                tp.print((String) mapPropertiesForCli.get(propName));
            }
        }
        tp.println();

        return result;
    } // end of 'listTaskInfo'

    /**
     * Prints the summary. The main table uses rows of a label, a ":" cell and a value.
     * Continuation rows print two empty cells so their values line up under the first value.
     * Per-suffix sections follow for vendors outside the older prefixes.
     */
    private void displayConfTobind(String instancePath,
                                   String globalState,
                                   String hostName,
                                   String[] listenLdapInterfaces,
                                   String[] listenLdapSecureInterfaces,
                                   String ldapPortInfo,
                                   String sslPortInfo,
                                   String totalEntryCount,
                                   String vendorVersion,
                                   Map suffixesInfoMap,
                                   Vector destServersSet,
                                   Map onGoingTaskMap, Map succeededTaskMap, Map failedTaskMap)
    {

         // major display area

        TablePrinter tp = new TablePrinter();
        tp.print(I18N.getString("slapy-header-info-instance-path")); tp.print(":"); tp.print(instancePath); tp.println();
        tp.print(I18N.getString("slapy-header-info-global-state")); tp.print(":"); tp.print(globalState); tp.println();
        tp.print(I18N.getString("slapy-header-info-host-name")); tp.print(":"); tp.print(hostName); tp.println();
        // One row is printed per listening interface. A null array, as set for the wildcard-only
        // case, prints none.
        if (listenLdapInterfaces != null) {
            for (int k=0;k<listenLdapInterfaces.length; k++) {
                tp.print(I18N.getString("slapy-header-info-ldap-interface")); tp.print(":"); tp.print(listenLdapInterfaces[k]); tp.println();
            }
        }
        if (listenLdapSecureInterfaces != null) {
            for (int k=0;k<listenLdapSecureInterfaces.length; k++) {
                tp.print(I18N.getString("slapy-header-info-ssl-interface")); tp.print(":"); tp.print(listenLdapSecureInterfaces[k]); tp.println();
            }
        }

        tp.print(I18N.getString("slapy-header-info-ldap-port")); tp.print(":"); tp.print(ldapPortInfo); tp.println();
        tp.print(I18N.getString("slapy-header-info-ssl-port")); tp.print(":"); tp.print(sslPortInfo); tp.println();
        tp.print(I18N.getString("slapy-header-info-total-entries")); tp.print(":"); tp.print(totalEntryCount); tp.println();
        // A null vendorVersion means the server matches the CLI version, or has an unsupported
        // suffix, so the row is left out.
        if (vendorVersion != null) {
            tp.print(I18N.getString("slapy-header-info-vendor-version")); tp.print(":"); tp.print(vendorVersion);tp.println();
        }

        if ((suffixesInfoMap!=null) && (suffixesInfoMap.size() > 0)) {
            tp.println();

            Set suffixesSet = suffixesInfoMap.keySet();
            boolean first = true;
            Iterator suffixMapList = suffixesSet.iterator();
            while (suffixMapList.hasNext()) {
                String suffixDN = (String) suffixMapList.next();
                Map suffixMapInfo = (Map) suffixesInfoMap.get(suffixDN);

                // Only the first suffix row carries the label. Later rows leave the label and
                // colon cells empty.
                if (first) {
                    tp.print(I18N.getString("slapy-header-info-suffixes")); tp.print(":");
                } else {
                    tp.print(""); tp.print("");
                }
                String role;
                // For newer vendors the role is shown in the per-suffix section below, so only the
                // DN is printed here. For older prefixes a replicated suffix is printed as "DN
                // (role)".
                if (!_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") &&
                    !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1") &&
                    !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2") &&
                    !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {
                    tp.print(suffixDN);
                }
                else {
                    role = ((String[])suffixMapInfo.get("repl-role"))[0];
                    if (!role.equals("not-replicated"))
                        tp.print(suffixDN + " (" + role +")");
                    else tp.print(suffixDN);
                }

                tp.println();
                first = false;
            }
        }
        else {
            // With no suffixes, a localized no-suffix line takes the place of the suffix rows.
            tp.println();
            tp.print(I18N.getString("slapy-header-info-no-suffix"));tp.println();
        }

        if ((destServersSet!=null) && (destServersSet.size() > 0)) {
            tp.println();

        // The destination rows follow the same layout as the suffix rows: a label on the first row
        // and empty cells after it.
        for (int pos = 0; pos < destServersSet.size(); pos++) {
            String hostPort = (String) destServersSet.elementAt(pos);
            if (pos==0) {
                tp.print(I18N.getString("slapy-header-info-dest-servers")); tp.print(":");
            } else {
                tp.print(""); tp.print("");
            }
            tp.print(hostPort);
            tp.println();
            }
        }

        // This flag stays true only if none of the on-going, failed or finished sections prints a
        // row. In that case the no-active-tasks line is printed instead.
        boolean noActiveTask = true;
        tp.println();
        if ((onGoingTaskMap!=null) && (onGoingTaskMap.size() > 0)) {
            boolean first = true;
            Set taskTypeNames=onGoingTaskMap.keySet();
            Iterator taskTypes = taskTypeNames.iterator();
            while (taskTypes.hasNext()) {
                String taskTypeName = (String) taskTypes.next();
                Integer count = (Integer) onGoingTaskMap.get(taskTypeName);
                // Entries with a count of 0 are skipped. A count of 1 prints just the type, and
                // larger counts add it in parentheses, for example "export (3)".
                if (count.intValue() > 0) {
                    if (first) {
                        noActiveTask = false;
                        tp.print(I18N.getString("slapy-header-info-on-going-tasks")); tp.print(":");
                    } else {
                        tp.print(""); tp.print("");
                    }
                    if (count.intValue()==1)
                        tp.print(taskTypeName);
                    else
                        tp.print(taskTypeName + " (" + count.toString() +")");

                    tp.println();
                    first = false;
                }
            }
        }

        // Failed tasks are listed after on-going ones and before finished ones, and each group has
        // its own label on its first row.
        if ((failedTaskMap!=null) && (failedTaskMap.size() > 0)) {
          boolean first = true;
          Set taskTypeNames=failedTaskMap.keySet();
          Iterator taskTypes = taskTypeNames.iterator();
          while (taskTypes.hasNext()) {
            String taskTypeName = (String) taskTypes.next();
                Integer count = (Integer) failedTaskMap.get(taskTypeName);
                if (count.intValue() > 0) {
                    if (first) {
                        noActiveTask = false;
                        tp.print(I18N.getString("slapy-header-info-failed-tasks")); tp.print(":");
                    } else {
                        tp.print(""); tp.print("");
                    }
                    if (count.intValue()==1)
                        tp.print(taskTypeName);
                    else
                        tp.print(taskTypeName + " (" + count.toString() +")");

                    tp.println();
                    first = false;
                }
          }
        }

        if ((succeededTaskMap!=null) && (succeededTaskMap.size() > 0)) {
          boolean first = true;
          Set taskTypeNames=succeededTaskMap.keySet();
          Iterator taskTypes = taskTypeNames.iterator();
          while (taskTypes.hasNext()) {
            String taskTypeName = (String) taskTypes.next();
                Integer count = (Integer) succeededTaskMap.get(taskTypeName);
                if (count.intValue() > 0) {
                    if (first) {
                        noActiveTask = false;

                        tp.print(I18N.getString("slapy-header-info-finished-tasks")); tp.print(":");
                    } else {
                        tp.print(""); tp.print("");
                    }
                    if (count.intValue()==1)
                        tp.print(taskTypeName);
                    else
                        tp.print(taskTypeName + " (" + count.toString() +")");

                    tp.println();
                    first = false;
                }
            }
        }

        if (noActiveTask) {
            // The two empty cells give this line the same column count as the labeled rows.
            tp.print(I18N.getString("slapy-header-info-no-active-tasks"));tp.print("");tp.print("");
            tp.println();
        }

        // The main table is flushed here so it comes out before the per-suffix sections, which
        // print through displayNonVerboseMessage and their own TablePrinter.
        tp.flush();

        // end of displayConfToBind for the standard area

        if (!_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") &&
            !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1") &&
            !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2") &&
            !_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {

            // A suffix gets its own section only if it is replicated, has the analyzer "on", has a
            // start time other than "0", or has a non-blank first entry in the reindex list. The
            // properties read here exist only because of the extra listSuffixes and counter
            // queries made for these vendors.
            HashSet tocheck = new HashSet();
            if ((suffixesInfoMap!=null) && (suffixesInfoMap.size() > 0)) {
                Set suffixesSet = suffixesInfoMap.keySet();
                Iterator suffixMapList = suffixesSet.iterator();
                while (suffixMapList.hasNext()) {
                    String suffixDN = (String) suffixMapList.next();
                    Map suffixMapInfo = (Map) suffixesInfoMap.get(suffixDN);
                    String statMode = ((String[])suffixMapInfo.get("index-filter-analyzer-enabled"))[0];
                    String[] attrToReindex = (String[])suffixMapInfo.get("attr-need-reindex");
                    String role = ((String[])suffixMapInfo.get("repl-role"))[0];
                    String filterUseMode = ((String[])suffixMapInfo.get("filter-use"))[0];
                    String analyzerStartTime = ((String[])suffixMapInfo.get("filter-use-starttime"))[0];
                    String analyzerStopTime = ((String[])suffixMapInfo.get("filter-use-stoptime"))[0];

                    // display a sufix area if one or more of these attributes are present :
                    //    repl-role (replicated)
                    //    index-filter-analyzer-enabled  (on)
                    //    filter-use-starttime (not 0)
                    //    attr-need-reindex (a,b,c)
                    boolean suffixtodisplay = false;
                    if (!role.equals("not-replicated") || statMode.equals("on") || (!analyzerStartTime.equals("0")) || ((attrToReindex.length > 0) && (! attrToReindex[0].equals("")))) {
                        suffixtodisplay = true;
                    }
                    if (suffixtodisplay) {

                        displayNonVerboseMessage(""); // extract separator line
                        displayNonVerboseMessage(suffixDN);
                        // The underline has as many "=" characters as the DN has characters, so
                        // "dc=x" gets "====".
                        int suffixDNLength = suffixDN.length();
                        String sepatorLine = "";
                        for (int k=0;k<suffixDNLength;k++) sepatorLine = sepatorLine +"=";
                        displayNonVerboseMessage(sepatorLine);
                        TablePrinter tpsuf = new TablePrinter();

                        if (!role.equals("not-replicated")) {
                            tpsuf.print(I18N.getString("slapy-header-info-suffixarea-repl-role")); tpsuf.print(":");
                            tpsuf.print(role); tpsuf.println();
                        }


                        // The first attribute shares a row with the label, and each further
                        // attribute gets a continuation row with empty label cells.
                        if ((attrToReindex.length > 0) && !attrToReindex[0].equals("")) {
                            tpsuf.print(I18N.getString("slapy-header-info-suffixarea-attr-to-reindex")); tpsuf.print(":");
                            tpsuf.print(attrToReindex[0]); tpsuf.println();
                            for (int k = 1; k<attrToReindex.length; ++k) {
                                tpsuf.print(""); tpsuf.print("");
                                tpsuf.print(attrToReindex[k]);
                                tpsuf.println();
                            }
                        }
                        // When the analyzer is "on", the start time is shown. When it is "off"
                        // with a stop time that is neither "0" nor blank, the stop time is shown.
                        // Any other state adds no analyzer text. A timestamp that will not parse
                        // appears as "N/A".
                        if (statMode.equals("on")) {
                            tpsuf.print(I18N.getString("slapy-header-info-suffixarea-index-filter-analyzer")); tpsuf.print(":");
                            String convertedStartDate = "N/A";
                            Date date = getDate(analyzerStartTime);
                            if (date!=null)
                                convertedStartDate = convertUTCDateInLocalDate(date);
                            tpsuf.print(I18N.getString1("slapy-header-info-suffixarea-index-filter-analyzer-enabled-started-at", convertedStartDate));
                        }
                        else {
                            if (statMode.equals("off") && !analyzerStopTime.equals("0") &&
                                    !analyzerStopTime.equals("")) {
                                String convertedStopDate = "N/A";
                                Date date = getDate(analyzerStopTime);
                                if (date!=null)
                                    convertedStopDate = convertUTCDateInLocalDate(date);
                                tpsuf.print(I18N.getString1("slapy-header-info-suffixarea-index-filter-analyzer-enabled-stopped-at", convertedStopDate));
                            }
                        }
                        tpsuf.flush();
                    }
                } // end of while
            } // end of if
        }
        // This blank line closes the output, whether or not any suffix section was printed.
        displayNonVerboseMessage(""); // extract separator line

        return;
    }

    /**
     * Reads val as a count of seconds since the epoch and converts it to milliseconds for Date.
     * For example, "5" gives 5000 ms. Any non-numeric text, including an empty string, returns
     * null, and callers then show "N/A".
     */
    protected Date getDate(String val) {

        long dateSecondLong = 0;
        Date date = null;
        try {
            dateSecondLong = Long.parseLong (val);
            long valInMilliseconds = dateSecondLong * 1000L;
            date = new Date(valInMilliseconds);

        return date;
        }
        catch (NumberFormatException nfe) {
             return null;
        }
    }

    /**
     * The returned text is the given Date formatted by the default date-time DateFormat. That
     * formatter renders the instant in its own default time zone, so the result is the local
     * wall-clock time of that instant.
     */
    private String convertUTCDateInLocalDate(Date startDate) {
         DateFormat dateformat = DateFormat.getDateTimeInstance();

         TimeZone currentTimeZone = dateformat.getTimeZone();
         long localtime = startDate.getTime()+currentTimeZone.getOffset(startDate.getTime());

         Date localDate = new Date (localtime);

         String shortDate =dateformat.format(startDate);

         return shortDate;

     }
}
