/*
 * Implements the analyze-index-filters command, which reports how a suffix's index filters fell
 * back to all-ids lookups and which index settings may explain it.
 * initAndValidateOptionsAndOperands stores and checks the suffix DN operand, and performSubCmd
 * then runs a chain of steps, each only while the result code is still 0. These steps check the
 * server vendor version, read suffix, server and index properties, resolve inherited thresholds,
 * and fetch the all-ids monitoring data. printTable renders one row per recorded filter and sets
 * _issueWithOneIndexconf, which later selects the closing hint. The analyser state is decided from
 * the suffix flag and then from any recorded stop time.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class CmdAnalyseIndexes extends CmdSlapy {

    /**
     * Suffix DN from the first operand, in its normalized form when normalization succeeds; every
     * server query and every hint message uses it.
     */
    private String _suffixDN = null;

    private String _attrName = null;

    /**
     * Holds the five monitoring property names added in the constructor.
     */
    private HashSet _allidsMonitoringPropToDisplay = new HashSet();

    /**
     * Analyser states: ENABLED when the suffix flag reads "on", STOPPED when a stop time was
     * recorded (which overrides either other state), DISABLED otherwise.
     */
    private static final int ANALYSER_ENABLED = 0;

    private static final int ANALYSER_DISABLED = 1;

    private static final int ANALYSER_STOPPED = 2;

    /**
     * Set to true by printTable when at least one threshold cell was starred, and read at the end
     * of performSubCmd to decide whether to print the set-index-prop hint.
     */
    private boolean _issueWithOneIndexconf;

    public CmdAnalyseIndexes() {
        _allidsMonitoringPropToDisplay.add("filter-use");
        _allidsMonitoringPropToDisplay.add("filter-use-starttime");
        _allidsMonitoringPropToDisplay.add("filter-use-stoptime");
        _allidsMonitoringPropToDisplay.add("filter-use-total");
        _allidsMonitoringPropToDisplay.add("filter-use-allids");
        // The suffix DN is the one required operand.
        setOperandMinCount(1);
        setOperandMinCount(1);
        _issueWithOneIndexconf = false;
    }
    protected String getEntityName() {
        return "none";
    }

    public String getName() {
        return "analyze-index-filters";
    }

    protected String getSynopsis() {
        return getOperandHelpArgument(0);
    }

    /**
     * Operand 0 is the suffix DN; any other index is handled by the superclass.
     */
    protected String getOperandHelpArgument(int i) {
        switch (i) {
        case 0:  return OPERAND_SUFFIX_DN;
        default: return super.getOperandHelpArgument(i);
        }
    }

    /**
     * Tries to normalize operand 0 into its JNDI string form; on a null result the raw operand is
     * returned, so validation and error messages still show what the user typed.
     */
    protected String getSuffixDN() {
        String suffixDN  = (String)(getOperands().get(0));
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        }
        return suffixDN;
    }

    /**
     * result starts at 0, so the DN type check always runs; any nonzero value makes the command
     * fail before performSubCmd.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        
        _suffixDN = getSuffixDN();
        
        if (result == 0) {
            result = validateOperandsValuesType();
        }
        return result;
    }
    /**
     * Returns 1 after printing an error when the suffix DN is not a valid DN value, and 0
     * otherwise.
     */
    protected int validateOperandsValuesType() {
        int result = 0;

        if (! validateDNValue(_suffixDN)) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", _suffixDN, OPERAND_SUFFIX_DN));
            result = 1;
        }
        return result;
    }
    /**
     * Treats the value as seconds since the epoch; for example "90" becomes 90000 ms, which is
     * 00:01:30 UTC on the epoch day. Text that is not a number returns null, and callers then show
     * "N/A".
     */
    protected Date getDate(String val) {
        long dateSecondLong = 0 ;
        Date date =null;

        try {
            //
            // STime rule:
            //
            // 1 sec = 1000 milliseconds
            //
            dateSecondLong = Long.parseLong(val);
            long valInMilliseconds = dateSecondLong * 1000;
            date = new Date(valInMilliseconds);
        } catch (NumberFormatException nfe) {
            return null;
        }
        return date;
    }
    /**
     * infoToDisplay maps each attribute name to a HashSet of per-filter maps keyed filter-elem,
     * type, hits, allids, asrootdn and maxmatches. indexedAttrMap is the result of
     * computeAllidsThresholdValues. Each filter produces one six-column row, and a footnote
     * follows when any threshold was starred.
     */
    private void printTable(TablePrinter tp, Map infoToDisplay, Map indexedAttrMap)  {

        Set attrNames = infoToDisplay.keySet();

        String filterNameHeader = "filter";
        String typeHeader = "Type";
        String allidscountHeader = "#allids/#hits";
        String thresholdHeader = "Threshold";
        String additionalInfoHeader = "Additional info";
        String matchesEntriesHeader = "Max matching entries";

        tp.print(filterNameHeader);
        tp.print(typeHeader);
        tp.print(allidscountHeader);
        tp.print(thresholdHeader);
        tp.print(matchesEntriesHeader);
        tp.print(additionalInfoHeader);   
        tp.println();
        // The first printed row is marked as the header, and the printer is asked to sort on the
        // filter column.
        tp.setHeaderSize(1);

        tp.setSortColumnIndex(0);

        boolean oneStar = false;
        Iterator attrs = attrNames.iterator();
        while (attrs.hasNext()) {
            String attrName = (String) attrs.next();
            HashSet filtersinfo = (HashSet)infoToDisplay.get(attrName);

            Iterator filters = filtersinfo.iterator();
            while (filters.hasNext()) {
                Map filterInfo = (Map) filters.next();
                String filterName = (String) filterInfo.get("filter-elem");
                String type = (String) filterInfo.get("type");
                String hitsCount = (String) filterInfo.get("hits");
                String allidsCount = (String) filterInfo.get("allids");
                String allidsAsRootCount = (String) filterInfo.get("asrootdn");
                String maxMatches = (String) filterInfo.get("maxmatches");
                String threshold = "";
                String additionalInfo = "";
                boolean typeEnabled = true;

                tp.print(filterName);
                tp.print(type);
                // getCurrentColumnIndex gives the column about to be printed. Alignment code 1
                // goes to the count, threshold and max-matches columns and code 0 to the info
                // column, each set only when it differs.
                int columnIndex = tp.getCurrentColumnIndex();
                if (tp.getAlignment(columnIndex) != 1) {
                    tp.setAlignment(columnIndex, 1);
                }
                tp.print(allidsCount + "/" + hitsCount);

                Map attrPropValues = null;
              
                // An attribute with no entry in the index map is treated as not indexed: its
                // threshold stays empty and the not-indexed note is shown.
                if (checkMapContainsKey(indexedAttrMap, attrName, false)) {
                    attrPropValues = (Map)getMapKeyValue(indexedAttrMap, attrName, false);
                }

                boolean indexNotDefined = false;
                boolean isSystemIndex = false;
                boolean needToReindex = false;

                if (attrPropValues == null) {
                    threshold = "";
                    indexNotDefined = true;
                } else {

                    // The threshold is chosen by filter type (eq, sub or pres); any other type
                    // keeps "". A stored value of "N/A" marks that type as not enabled on the
                    // index.
                    if ("eq".equals(type)) {
                        threshold = (String) attrPropValues.get("all-ids-threshold-eq");
                    }
                    if ("sub".equals(type)) {
                        threshold = (String) attrPropValues.get("all-ids-threshold-sub");
                    }
                    if ("pres".equals(type)) {
                        threshold =  (String) attrPropValues.get("all-ids-threshold-pres");
                    }
                    if ("true".equals((String) attrPropValues.get("system"))) {
                        isSystemIndex = true;
                    }
                    if (threshold.equals("N/A")) {
                        typeEnabled = false;
                    }
                }

                boolean isAllIds=false;
                // A positive asrootdn count marks the filter as having gone all-ids. A non-numeric
                // count throws NumberFormatException, which the SlapyException handler in
                // performSubCmd does not catch.
                int allidsAsRootCountInt = Integer.parseInt(allidsAsRootCount);

                if (allidsAsRootCountInt > 0) {
                    isAllIds=true;
                }

                // Example: asrootdn "3" with a threshold of "4000" on a defined index prints
                // "*4000" and requests the footnote. N/A and undefined indexes are never starred,
                // and N/A is then shown blank.
                if (isAllIds &&  !threshold.equals("N/A") && !indexNotDefined) {
                    threshold = "*" + threshold;
                    oneStar = true;
                }
                if (threshold.equals("N/A")) {
                    threshold = "";
                }
                columnIndex = tp.getCurrentColumnIndex();
                if (tp.getAlignment(columnIndex) != 1) {
                    tp.setAlignment(columnIndex, 1);
                }

                tp.print(threshold)  ;


                columnIndex = tp.getCurrentColumnIndex();
                if (tp.getAlignment(columnIndex) != 1) {
                    tp.setAlignment(columnIndex, 1);
                }
                tp.print(maxMatches)  ;




                columnIndex = tp.getCurrentColumnIndex();
                if (tp.getAlignment(columnIndex) != 0) {
                    tp.setAlignment(columnIndex, 0);
                }                

                // Later assignments override earlier ones. On a system index an all-ids filter
                // gets the investigate note, or the cannot-enable note if its type is disabled. On
                // other indexes, investigate is replaced by type-not-enabled, and both are
                // replaced by not-indexed. The not-indexed case never reaches the system branch,
                // because isSystemIndex stays false when no index entry exists.
                additionalInfo = "";
                if (isSystemIndex) {

                    if (isAllIds && typeEnabled) {
                        additionalInfo = I18N.getString("slapy-info-index-stat-to-investigate");

                    }

                    if (isAllIds && !typeEnabled) {
                        additionalInfo =  I18N.getString2("slapy-info-index-stat-index-system-cannot-enable-type", type, attrName);
                    }
                } else {

                    if (isAllIds) {
                        additionalInfo = I18N.getString("slapy-info-index-stat-to-investigate");
                    }

                    if (isAllIds && !typeEnabled) {
                        additionalInfo = I18N.getString1("slapy-info-index-stat-index-type-not-enabled", type);                    
                    }

                    if (indexNotDefined) {
                        additionalInfo =  I18N.getString1("slapy-info-index-stat-attr-not-indexed", attrName);
                    }
                } 
                tp.print(additionalInfo);
                tp.println();
            }
        }
        tp.flush();
        // The footnote explains the star marker, and the flag set here makes performSubCmd print
        // the threshold-change hint.
        if (oneStar) {
            displayNonVerboseMessage("");
            displayNonVerboseMessage("## " + I18N.getString1("slapy-info-index-stat-threshold-crossed", "*"));
            _issueWithOneIndexconf=true;
        }
    }






    /**
     * Reads _vendorVersion, so it must run after readAndinitVendorVersion. If the string starts
     * with any of the four listed prefixes, it prints the server host:port, the found version, the
     * required version and an upgrade message, and returns 6. Otherwise it returns 0.
     */
    private int validateVendorVersion() {

        int result = 0;

        if ( _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")  ||  _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")
             ||  _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")  ||  _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3") ) {

            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version", getHostName() + ":" + getPortNumber(), _vendorVersion));
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-vendorversion-required-version", "Sun-Directory-Server/7.0")); 
            result = 6;
        }
        if (result == 6) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server", getHostName() + ":" + getPortNumber()));
        }
        return result;
    }

    /**
     * The first nonzero code stops all later steps and is returned. The codes are 4 for a missing
     * suffix, 6 for an unsupported vendor version, 125 for corrupted filter data, and whatever
     * manageSlapyException returns for other failures.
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
        if (result == 0) {
            result = validateVendorVersion();
        }

        Map serverInfoMap = null;
        Map suffixInfoMap = null;
        Map indexedAttributesMap = null;
        if (result == 0) {
            try {
                //Read suffix properties             
                HashSet hashset = new HashSet();
                hashset.add("all-ids-threshold");

                hashset.add("index-filter-analyzer-enabled");

                hashset.add("attr-need-reindex");

                suffixInfoMap = _slapyContext.getSuffixProperties(_suffixDN, hashset);

                String[] reindex = (String[])suffixInfoMap.get("attr-need-reindex");
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                // Exception id 6 is reported as a missing suffix with result 4; every other id
                // goes to the generic handler.
                if (6 == exceptionId) {
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix" , _suffixDN));
                    result = 4;
                } else {
                    result = manageSlapyException(pe);
                }    
            }
        }
        int analyserState = ANALYSER_DISABLED;
        if (result == 0) {
            // Only the exact first value "on" enables the analyser; any other value leaves it
            // DISABLED unless a stop time is found later.
            String gatherFilterStatsModeValue = ((String[])suffixInfoMap.get("index-filter-analyzer-enabled"))[0];
            if (gatherFilterStatsModeValue.equals("on")){
                //
                // The filter stats are enabled
                //
                analyserState = ANALYSER_ENABLED;
            }
        }
        if (result == 0) {
            try {
                //Get the global server index config
                HashSet hashset = new HashSet();
                hashset.add("all-ids-threshold");
                // The server-wide threshold is the last fallback when the suffix threshold is
                // "inherited".
                serverInfoMap = _slapyContext.getProperties(hashset);
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0) {
            try {
                //Get the index config
                HashSet hashset = new HashSet();
                hashset.add("all-ids-threshold");
                hashset.add("all-ids-threshold-eq");
                hashset.add("all-ids-threshold-pres");
                hashset.add("all-ids-threshold-sub");
                hashset.add("system");
                // Returns, per indexed attribute name, a map of String[] values for the general
                // and per-type thresholds and the system flag.
                indexedAttributesMap = _slapyContext.listIndexes(_suffixDN, hashset);
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }
        Set indexesToReindex = null;

        if (result == 0) {
            // The suffix map read earlier also supplies the reindex list, so no further server
            // call is needed.
            indexesToReindex = computeIndexListToReindex(suffixInfoMap);
        }
        Map indexPropMap = null;
        if (result == 0) {
            // Replaces every "inherited" threshold with a concrete value before printTable
            // compares the values with the filter types.
            indexPropMap = computeAllidsThresholdValues(indexedAttributesMap, suffixInfoMap, serverInfoMap);
            
            try {
                //Get the allids monitoring values
                HashSet hashset = new HashSet();
                hashset.add("filter-use");
                hashset.add("filter-use-starttime");
                hashset.add("filter-use-stoptime");
                hashset.add("filter-use-total");
                hashset.add("filter-use-allids");
                Map allidsMonitoringInfoMap = _slapyContext.getAllIdsMonitoringInfoProperties(_suffixDN, hashset);

                String[] filterUse =(String[])allidsMonitoringInfoMap.get("filter-use");
                String startTime = ((String[])allidsMonitoringInfoMap.get("filter-use-starttime"))[0];
                String[] stopTimeArray = (String[])allidsMonitoringInfoMap.get("filter-use-stoptime");
                
                String stopTime = null;
                
                // A missing, empty or blank-first stop time leaves the state unchanged. Any
                // recorded stop time sets STOPPED, even when the suffix flag was off, so the
                // report below is still printed.
                if ((stopTimeArray == null) || (stopTimeArray.length <= 0) || stopTimeArray[0].equals("")) {
                    //
                    // No stop time recorded: the analyser has not been stopped
                    //
                } else {
                    stopTime = stopTimeArray[0];
                    analyserState = ANALYSER_STOPPED;
                }

                String totalSearch = ((String[])allidsMonitoringInfoMap.get("filter-use-total"))[0];
                String totalallids = ((String[])allidsMonitoringInfoMap.get("filter-use-allids"))[0];
                // Dates, totals and the filter table are shown only while the analyser is enabled
                // or stopped.
                if (analyserState != ANALYSER_DISABLED) {

                    String convertedDate = "N/A" ;
                
                    if (startTime != null) {                   
                        Date date = getDate(startTime);                
                        if (date != null) {
                            convertedDate = convertUTCDateInLocalDate(date);
                        }
                    }
                    boolean analyserActivated = true;

                    displayNonVerboseMessage("");
                    displayNonVerboseMessage(I18N.getString1("slapy-info-index-stat-starttime", convertedDate));
                    if ((stopTime != null) && (analyserState == ANALYSER_STOPPED)) {
                        String convertedStopDate = "N/A";
                        if (stopTime != null) {                   
                            Date date = getDate(stopTime);                
                            if (date != null) {
                                convertedStopDate = convertUTCDateInLocalDate(date);
                            }
                        }
                        displayNonVerboseMessage(I18N.getString1("slapy-info-index-stat-stoptime", convertedStopDate));
                        
                    }
                    displayNonVerboseMessage("");
                    TablePrinter tp0 = new TablePrinter();
                    tp0.print(I18N.getString("slapy-info-index-stat-search-count") + " : " );
                    tp0.print(totalSearch);
                    tp0.println();
                    tp0.print(I18N.getString("slapy-info-index-stat-allids-count") + " : " );
                    tp0.print(totalallids);
                    tp0.println();
                    tp0.flush();
            
                    displayNonVerboseMessage("");
                    Map filterUseMap = null;
                    boolean datacorrupted = false;
                    boolean statTodisplay = true;
                    // A single blank filter-use value means no filter was recorded, so the table
                    // is skipped but the totals above still appear.
                    if ((filterUse.length == 1) && (filterUse[0].trim().equals(""))) {
                        statTodisplay = false;
                    } else {
                        try {
                            // Parses the raw filter-use values into the attribute-to-filter-set
                            // map that printTable expects. A parse failure prints two errors and
                            // returns 125 instead of a partial table.
                            filterUseMap = SlapyUtils.buildAllIdsInfoMap(filterUse);
                        } catch (InvalidParameterException ape) {
                            ape.printStackTrace();
                            datacorrupted = true;
                        }
                    }
                    if (datacorrupted) {
                        displayNonVerboseErrorMessage(I18N.getString("slapy-error-index-stat-fail-to-retrieve-data"));            
                        displayNonVerboseErrorMessage(I18N.getString("slapy-error-index-stat-corrupted-data"));
                        result = 125;
                    } else if ( statTodisplay) {
                        TablePrinter tp = new TablePrinter();
                        tp.setSortColumnIndex(0);
                        if (allidsMonitoringInfoMap != null) {
                            printTable(tp, filterUseMap, indexPropMap);
                            tp.flush();
                        }
                    }
                }
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {

                    default:
                        result = manageSlapyException(pe);
                        break;
                }
            }
        }
        // Here the analyser was never enabled and no stop time exists, so only this notice is
        // shown instead of statistics.
        if ((result == 0) && (analyserState == ANALYSER_DISABLED)) {
            displayNonVerboseMessage(I18N.getString1("slapy-info-index-filter-analyser-disabled", _suffixDN));
            displayNonVerboseMessage("");
        }
        boolean someAttrNeedToBeReindexed = false;
        // The first printed attribute carries the label and later ones get an empty first cell, so
        // all names line up in the second column. If the only entry is blank, the no-reindex
        // message replaces the table. HashSet order decides which entry comes first.
        if ((result == 0) && (indexesToReindex != null) && (indexesToReindex.size() > 0)) {
            TablePrinter tp3 = new TablePrinter();
        
            boolean first = true;
            for (Iterator attrsToReindexIt = indexesToReindex.iterator(); attrsToReindexIt.hasNext(); )  {
                String attr = (String)attrsToReindexIt.next();
                if (first) {
                    if (attr.trim().equals("") && !attrsToReindexIt.hasNext()) {
                        displayNonVerboseMessage(I18N.getString("slapy-info-index-stat-no-attr-to-reindex"));
                        continue;
                    } else {
                        someAttrNeedToBeReindexed = true;
                        tp3.print(I18N.getString("slapy-info-index-stat-attr-to-reindex") + " :");
                        first = false;
                    }
                } else {
                    tp3.print("");
                }
                tp3.print(attr);
                tp3.println();
            }
            tp3.flush();
        } 
        // Closing hints: enable the analyser when disabled, enable it again when stopped, reindex
        // when attributes were listed, and change thresholds when a threshold was starred and the
        // analyser is not disabled.
        displayNonVerboseMessage("");
        if ((result == 0) && (analyserState == ANALYSER_DISABLED)) {
            displayNonVerboseMessage(I18N.getString1("slapy-use-cmd-to-enable-index-stats", getClipParser().getCommandName() + " enable-index-filter-analyzer " + _suffixDN));
        }        
        if ((result == 0) && (analyserState == ANALYSER_STOPPED)) {
            displayNonVerboseMessage(I18N.getString1("slapy-use-cmd-to-enableagain-index-stats", getClipParser().getCommandName() + " enable-index-filter-analyzer " + _suffixDN));
        }        

        if ((result == 0) && someAttrNeedToBeReindexed) {
            displayNonVerboseMessage(I18N.getString1("slapy-use-cmd-reindex", getClipParser().getCommandName() + " reindex --attr ATTR_NAME... " + _suffixDN));
        }
        if ((result == 0) && (analyserState != ANALYSER_DISABLED) && _issueWithOneIndexconf) {
            displayNonVerboseMessage(I18N.getString1("slapy-use-cmd-to-change-index-threshold", getClipParser().getCommandName() + " set-index-prop " + _suffixDN + " ATTR_NAME..."));
        }


        return result; 
    }

    /**
     * Copies the attr-need-reindex values into a set, which drops duplicate names; a missing
     * property yields an empty set.
     */
    private Set computeIndexListToReindex(Map suffixInfoMap) {
        HashSet attrsToReindex = new HashSet();
        String[] attrsToReindexArray = (String[])suffixInfoMap.get("attr-need-reindex");

        if (attrsToReindexArray != null) {
            for (int pos=0; pos < attrsToReindexArray.length; pos++) {
                attrsToReindex.add(attrsToReindexArray[pos]);
            }
        }
        return attrsToReindex;
    }

    /* Compute the allids threshold that is defined according to this rule:     
       - the index allids-threshold for each index type (equality/presence/substring when defined in the entry)
       - if none of above, the index allids-threshold
       - if none of above, the suffix threshold
       - if none of above, the server threshold
    */
    private Map computeAllidsThresholdValues(Map indexedAttributesMap, Map suffixInfoMap, Map serverInfoMap)  {

        // Only the per-type thresholds and the system flag are stored for each attribute; the
        // general index threshold is used only as the fallback. Example: server 4000, suffix
        // "inherited" becomes 4000; index "inherited" becomes 4000; eq "inherited" becomes 4000,
        // while sub "100" stays 100.
        Map indexPropMap = new HashMap();
        // Only the first element of each String[] property is used. The suffix value is resolved
        // first so that each index can fall back to it.
        String suffixAllIdsThresholdValue = ((String[])suffixInfoMap.get("all-ids-threshold"))[0];
        String serverAllIdsThresholdValue = ((String[])serverInfoMap.get("all-ids-threshold"))[0];
        if (suffixAllIdsThresholdValue.equals("inherited")) {
            suffixAllIdsThresholdValue = serverAllIdsThresholdValue;
        }


        Set attrNames = indexedAttributesMap.keySet();
        Iterator attrs = attrNames.iterator();
        while (attrs.hasNext()) {
            String attrName = (String) attrs.next();
            Map map = (Map) indexedAttributesMap.get(attrName);

            // Each property is expected to exist for every attribute. A per-type value whose first
            // element is null stays null, because the inherited checks skip null.
            String indexAllIdsThresholdValue = ((String[])map.get("all-ids-threshold"))[0];
            String indexEqualityAllIdsThresholdValue = ((String[])map.get("all-ids-threshold-eq"))[0];
            String indexPresenceAllIdsThresholdValue = ((String[])map.get("all-ids-threshold-pres"))[0];
            String indexSubAllIdsThresholdValue = ((String[])map.get("all-ids-threshold-sub"))[0];
            String systemFlagValue = ((String[])map.get("system"))[0];

            HashMap values = new HashMap();

            // The general index threshold is resolved first, because each per-type "inherited"
            // value copies it rather than the suffix value.
            if (indexAllIdsThresholdValue.equals("inherited")) {
                indexAllIdsThresholdValue = suffixAllIdsThresholdValue;
            }
            if ((indexEqualityAllIdsThresholdValue != null) && indexEqualityAllIdsThresholdValue.equals("inherited")) {
                indexEqualityAllIdsThresholdValue  = indexAllIdsThresholdValue;
            }
            if ((indexPresenceAllIdsThresholdValue != null) && indexPresenceAllIdsThresholdValue.equals("inherited")) {
                indexPresenceAllIdsThresholdValue  = indexAllIdsThresholdValue;
            }
            if ((indexSubAllIdsThresholdValue != null) && indexSubAllIdsThresholdValue.equals("inherited")) {
                indexSubAllIdsThresholdValue  = indexAllIdsThresholdValue;
            }
            values.put("all-ids-threshold-eq", indexEqualityAllIdsThresholdValue);
            values.put("all-ids-threshold-pres", indexPresenceAllIdsThresholdValue);
            values.put("all-ids-threshold-sub", indexSubAllIdsThresholdValue);
            values.put("system", systemFlagValue);
            indexPropMap.put(attrName, values);
        }
        return indexPropMap;
    }
    
    /**
     * Formats the given instant with the JVM's default locale date-time format, which renders it
     * in the default time zone. For example, the Date from getDate("0") prints as the epoch in
     * local time.
     */
    private String convertUTCDateInLocalDate(Date startDate) {
        DateFormat dateformat = DateFormat.getDateTimeInstance();
        TimeZone currentTimeZone = dateformat.getTimeZone();

        //
        // Get the Local time zone converted date       
        //
        long localtime = startDate.getTime() + currentTimeZone.getOffset(startDate.getTime());
        Date castUTCtimeInCurrentTimeZone = new Date(localtime);
        String shortDate = dateformat.format(startDate);
        return shortDate;
    }    
}
