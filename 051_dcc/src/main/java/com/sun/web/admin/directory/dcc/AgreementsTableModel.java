/*
 * Builds the rows of the replication agreement table. repopulateData takes the agreements from the
 * topology cache, narrows them by _filter and drops any that touch an ADS server. It then writes
 * one row per agreement, with seven visible columns and several hidden "true"/"false" fields that
 * the page reads for its links and actions. The status column comes from getStatusForAgreement,
 * which walks an ordered chain of checks on both servers, both replicas and the agreement, and
 * returns a message with a severity that also picks the icon and the sort key. setFilter and
 * setThresold only affect the rows if they are called before repopulateData.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * The table model for the agreement listing page.
 */
public class AgreementsTableModel
        extends ActionTableModel {

    /**
     * Prefix for this page's message and action keys, giving keys such as agreements.heading1,
     * agreements.TableButton2 or agreements.idle.
     */
    private static final String SECTION = "agreements";

    /**
     * The filter to display.
     */
    private String _filter;
    
    /**
     * The threshold to use to compute diff ages
     */
     private int _thresold;

    /**
     * Loads the table layout from agreementstable.xml under the XML path, using the servlet
     * context of the current request, so it can only be called while a request is being handled.
     */
    public AgreementsTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
            ViewBeanUtils.getXMLPath() + "/agreementstable.xml");
    }

    /**
     * initModel must run after the base constructor so that the column headings and buttons are
     * bound on a model already built from the XML file.
     */
    public AgreementsTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        initModel();
    }

    /**
     * Sets the filter to display.
     *
     * @param filter the name of the filter
     */
    public void setFilter(String filter) {
        // getFilteredAgreements accepts null, "allItemsOption", or "ServerGroupFilter",
        // "SuffixFilterAll" or "SuffixFilterReplica" followed by a group name, suffix DN or
        // replica ID; any other value makes repopulateData throw IllegalArgumentException.
        _filter = filter;
    }

    /**
     * Returns the the filter to display.
     *
     * @return the name of the filter to display
     */
    public String getFilter() {
        return _filter;
    }
    
    /**
     * Sets the threshold of the diff age to use
     * @param thresold the threshold to use
    */

    public void setThresold(int thresold) {
        // Only read when the age-of-missing-changes column is built, where it is passed unchanged
        // to SuffixesTableModel.getAgeOfMissingChangesText.
        _thresold = thresold;
    }
    
    /**
     * Returns the the threshold of the diff age
     * @return the threshold to use
    */
    public int getThresold() {
        return _thresold;
    }

    /**
     * Adds two tie-break columns that differ from the primary one before the base sort runs:
     * primary ColText1 gives ColText2 then ColText3, primary ColText2 gives ColText1 then
     * ColText3, and any other primary gives ColText1 then ColText2.
     */
    public void sort() {
        if (!getPrimarySortName().equals("ColText1") ) {
            setSecondarySortName("ColText1");
            String order = getSecondarySortOrder();
            // A null or empty order falls back to descending; an order already chosen is kept.
            if ((order == null) || (order.length() == 0)) {
                order = "descending";
            }
            setSecondarySortOrder(order);


            // Skips ColText2 as the third key when it is already the primary key, so no column
            // appears twice in the sort.
            if (!getPrimarySortName().equals("ColText2")) {
                setAdvancedSortName("ColText2");
                order = getAdvancedSortOrder();
            } else {
                setAdvancedSortName("ColText3");
                order = getAdvancedSortOrder();
            }
            if ((order == null) || (order.length() == 0)) {
                order = "descending";
            }
            setAdvancedSortOrder(order);
        } else {
            // The primary key is the suffix DN, so the source server and destination server
            // columns break ties.
            setSecondarySortName("ColText2");
            String order = getSecondarySortOrder();
            if ((order == null) || (order.length() == 0)) {
                order = "descending";
            }
            setSecondarySortOrder(order);


            setAdvancedSortName("ColText3");
            order = getAdvancedSortOrder();
            if ((order == null) || (order.length() == 0)) {
                order = "descending";
            }
            setAdvancedSortOrder(order);
        }

        // The base class does the actual sorting with the keys set above.
        super.sort();
    }

    /**
     * Binds Col1..Col7 to the keys agreements.heading1..heading7 and TableButton1..3 to
     * agreements.TableButton1..3; the seven columns match the ColText1..ColText7 values written in
     * repopulateData.
     */
    protected void initModel() {
        final int nCols = 7;
        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col" + i, SECTION + ".heading" + i);
        }

        final int nButtons = 3;
        for (int i = 1; i <= nButtons; i++) {
            setActionValue("TableButton" + i, SECTION + ".TableButton" + i);
        }

        setPreferencesChild("PreferencesView");
    }

    public void repopulateData() {
        // Earlier rows are dropped so that a refresh or a filter change rebuilds the table from
        // scratch.
        clearModelData();
        ArrayList filteredAgreements = getFilteredAgreements();
        Iterator it = filteredAgreements.iterator();

        int agreementIndex = 0;
        while (it.hasNext()) {
            AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();

            // The first agreement writes into the current row, and each later one appends a fresh
            // row first, so three agreements give exactly three rows.
            if (agreementIndex > 0) {
                appendRow();
            }

            // Column order: 1 suffix DN, 2 source server, 3 destination server, 4 status, 5
            // missing changes, 6 age of missing changes, 7 last update.
            int nCol = 1;
            
            String agreementDn = agreement.getReplica().getSuffix().getDN();
            setValue("ColText" + nCol, agreementDn);
            
            String agreementID = ViewBeanUtils.getAgreementID(agreement);
            // The ID travels in a hidden field and is URL-decoded by
            // AgreementsTiledView.handleAgreementHrefRequest when its link is clicked.
            try {
                agreementID = URLEncoder.encode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            setValue("AgreementIDHidden", agreementID);
            nCol++;

            DSServerCacheEntry directoryServer = agreement.getReplica().getServer();
            String replicaDisplay =
                ViewBeanUtils.getAgreementSourceServerDisplay(
                    agreement, getI18n());
            String idSource = ViewBeanUtils.getDirectoryServerID(directoryServer);
            setValue("ColText" + nCol, replicaDisplay);
            setValue("SourceDirectoryInstanceHref", idSource);

            // The hidden flags are stored as the strings "true" or "false" instead of booleans.
            String isOrphan = ViewBeanUtils.isOrphanServer(directoryServer) ? "true" : "false";
            setValue("IsSourceServerOrphanHidden", isOrphan);
            nCol++;

            DSServerCacheEntry destinationServer = agreement.getTargetServer();
            String destinationDisplay =
                ViewBeanUtils.getAgreementDestinationServerDisplay(
                    agreement, getI18n());
            String destinationID = ViewBeanUtils.getDirectoryServerID(destinationServer);
            setValue("ColText" + nCol, destinationDisplay);
            setValue("DestinationDirectoryInstanceHref", destinationID);
            
            String isDestRunning = ViewBeanUtils.isServerRunning(destinationServer, true, getSession()) ?
                    "true" : "false";
            setValue("IsDestinationServerRunningHidden", isDestRunning);
            
            isOrphan = ViewBeanUtils.isOrphanServer(destinationServer) ? "true" : "false";
            setValue("IsDestinationServerOrphanHidden", isOrphan);

            ReplicaCacheEntry destRep =
                ViewBeanUtils.getTargetReplicaForAgreement(agreement);
            // The destination counts as initializing whether it is being loaded from an LDIF file
            // or from another agreement.
            boolean isDestinationInitializing =
                ViewBeanUtils.isBeingInitializedFromLDIF(destRep) ||
                ViewBeanUtils.isBeingInitializedFromAgreement(destRep);
            setValue("IsDestinationInitializingHidden",
                isDestinationInitializing ? "true" : "false");
        
            // True only when the source replica holds zero entries.
            boolean isSourceEmpty =
                agreement.getReplica().getEntryCount() == 0;
            setValue("IsSourceEmptyHidden", isSourceEmpty ? "true" : "false");
            
            setValue("AgreementEnabledHidden",
                ViewBeanUtils.isAgreementEnabled(agreement) ? "true" : "false");
                

            // Columns 4 to 7 are filled by overridable helpers, each taking the column number so
            // it writes ColText4 to ColText7.
            nCol++;
            populateStatusForAgreement(agreement, nCol);

            nCol++;
            populateMissingChangesInDestinaton(agreement, nCol);

            nCol++;
            populateAgeOfMissingChangesInDestinaton(agreement, nCol);
            
            nCol++;
            populateLastUpdateForAgreement(agreement, nCol);

            agreementIndex++;
        }

        // With a narrowing filter, an empty table shows the filter-specific message rather than
        // the general one.
        if (_filter != null && !_filter.equals("allItemsOption")) {
            setEmpty(getI18n().getMessage(SECTION + ".tableEmpty.filter"));
        } else {
            setEmpty(getI18n().getMessage(SECTION + ".tableEmpty"));
        }
    }

    protected void populateStatusForAgreement(AgreementCacheEntry agreement, int nCol) {
        Object[] status = getStatusForAgreement(
                agreement, getI18n(), getSession());
        // status[0] is the message text and status[1] the Integer severity.
        setValue("ColText" + nCol, status[0]);

        int severity = ((Integer) status[1]).intValue();
        String sImage = getImageForSeverity(severity);
        setValue("StatusImage", sImage);
        // Prefixing the severity digit makes rows sort by severity first, for example "3..."
        // before "5...", and then by message.
        setValue("SortString", severity + (String) status[0]);
    }

    /**
     * Static so other pages can compute the same status; returns a two-element array holding the
     * message String and an Integer severity of 3, 4 or 5.
     */
    static Object[] getStatusForAgreement(AgreementCacheEntry agreement, CCI18N i18n, HttpSession session) {
        DSServerCacheEntry sourceServer = agreement.getReplica().getServer();

        DSServerCacheEntry destinationServer = agreement.getTargetServer();

        // Every condition is evaluated up front, including running checks on both servers, even
        // when an earlier branch below will decide the result.
        boolean isSourceServerRunning = ViewBeanUtils.isServerRunning(sourceServer, true, session);
        boolean isDestinationServerRunning = ViewBeanUtils.isServerRunning(destinationServer, true, session);
        boolean hasSourceUnexpectedError = false;
        ServerCacheException ex = sourceServer.getLastLoadException();
        if (ex != null) {
            hasSourceUnexpectedError = ex.getErrorCode() == ServerCacheException.ERROR_UNEXPECTED_FAILURE;
        }
        boolean hasDestinationUnexpectedError = false;
        ex = destinationServer.getLastLoadException();
        if (ex != null) {
            hasDestinationUnexpectedError = ex.getErrorCode() == ServerCacheException.ERROR_UNEXPECTED_FAILURE;
        }
        boolean isSourceServerFrozen = ViewBeanUtils.isFrozen(sourceServer);
        boolean isDestinationServerFrozen = ViewBeanUtils.isFrozen(destinationServer);
        boolean isSourceServerReadOnly = ViewBeanUtils.isReadOnly(sourceServer);
        boolean isDestinationServerReadOnly = ViewBeanUtils.isReadOnly(destinationServer);
        boolean isSourceReplicaAccessEnabled = ViewBeanUtils.isReplicaAccessEnabled(agreement.getReplica());
        ReplicaCacheEntry destinationReplica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
        boolean isDestinationReplicaAccessEnabled = ViewBeanUtils.isReplicaAccessEnabled(destinationReplica);
        boolean isEnabled = ViewBeanUtils.isAgreementEnabled(agreement);

        // Severity levels: 3 = critical, 4 = minor, 5 = ok
        String sString = null;
        int alarmSeverity = -1;
        // The first matching branch wins, so a stopped source with a frozen destination reports
        // only "sourceserverstopped".
        if (!isSourceServerRunning && !isDestinationServerRunning) {
            sString = i18n.getMessage(SECTION + ".bothserverstopped");
            alarmSeverity = 3;
        } else if (!isSourceServerRunning) {
            sString = i18n.getMessage(SECTION + ".sourceserverstopped");
            alarmSeverity = 3;
        } else if (!isDestinationServerRunning) {
            sString = i18n.getMessage(SECTION + ".destinationserverstopped");
            alarmSeverity = 3;
        } else if (hasSourceUnexpectedError &&
            hasDestinationUnexpectedError)
        {
            sString = i18n.getMessage(SECTION + ".bothserversunexpectederror");
            alarmSeverity = 3;
        } else if (hasSourceUnexpectedError) {
            sString = i18n.getMessage(SECTION + ".sourceserverunexpectederror");
            alarmSeverity = 3;
        } else if (hasDestinationUnexpectedError) {
            sString = i18n.getMessage(SECTION + ".destinationserverunexpectederror");
            alarmSeverity = 3;
        } else if (isSourceServerFrozen && isDestinationServerFrozen) {
            sString = i18n.getMessage(SECTION + ".bothserversfrozen");
            alarmSeverity = 3;
        } else if (isSourceServerFrozen) {
            sString = i18n.getMessage(SECTION + ".sourceserverfrozen");
            alarmSeverity = 3;
        } else if (isDestinationServerFrozen) {
            sString = i18n.getMessage(SECTION + ".destinationserverfrozen");
            alarmSeverity = 3;
        } else if (isSourceServerReadOnly && isDestinationServerReadOnly) {
            sString = i18n.getMessage(SECTION + ".bothserversreadonly");
            alarmSeverity = 3;
        } else if (isSourceServerReadOnly) {
            sString = i18n.getMessage(SECTION + ".sourceserverreadonly");
            alarmSeverity = 3;
        } else if (isDestinationServerReadOnly) {
            sString = i18n.getMessage(SECTION + ".destinationserverreadonly");
            alarmSeverity = 3;
        } else if (!isSourceReplicaAccessEnabled && !isDestinationReplicaAccessEnabled) {
            sString = i18n.getMessage(SECTION + ".bothreplicaaccessdisabled");
            alarmSeverity = 3;
        } else if (!isSourceReplicaAccessEnabled) {
            sString = i18n.getMessage(SECTION + ".sourcereplicaaccessdisabled");
            alarmSeverity = 3;
        } else if (!isDestinationReplicaAccessEnabled) {
            sString = i18n.getMessage(SECTION + ".destinationreplicaaccessdisabled");
            alarmSeverity = 3;
        } else if (!isEnabled) {
            sString = i18n.getMessage(SECTION + ".agreementdisabled");
            alarmSeverity = 4;
        } else if (ViewBeanUtils.isInitializing(agreement)) { // initializing

            // initialization code stuff...
            String lastErrorMessage = null;
            int lastErrorCode = 0;
            // The message is expected to be "<code> <text>"; code 0 means no error.
            String lastInitMessage = (String) ViewBeanUtils.
                getFirstValue(agreement.getProperties(), "last-init-message");
            if (lastInitMessage != null) {
                StringTokenizer st = new StringTokenizer(lastInitMessage, " ");
                String sCode = st.nextToken();
                if (sCode != null && sCode.length() > 0) {
                    // For "5 connection lost", sCode is "5", so lastErrorCode becomes 5 and
                    // lastErrorMessage "connection lost".
                    int theCode = Integer.parseInt(sCode);
                    if (theCode != 0) {
                        // Skips the code and the space after it.
                        lastErrorMessage = lastInitMessage.substring(sCode.length() + 1);
                        lastErrorCode = theCode;
                    }
                }
            }
            if (lastErrorMessage == null) { // happy initializing

                sString = i18n.getMessage(SECTION + ".initializing");
                alarmSeverity = 5;
            } else { // unhappy initializing with error

                String[] args = { lastErrorMessage, String.valueOf(lastErrorCode)};
                sString = i18n.getMessage(SECTION + ".errorinitialization", args);
                alarmSeverity = 3;
            }
        } else if (ViewBeanUtils.isBeingInitializedFromLDIF(destinationReplica)) {
            sString = i18n.getMessage(SECTION + ".initializingfromldif");
            alarmSeverity = 5;
        } else if (ViewBeanUtils.isBeingInitializedFromAgreement(destinationReplica)) {
            sString = i18n.getMessage(SECTION + ".initializingfromotheragreement");
            alarmSeverity = 5;
        } else if (agreement.getReplica().getState() == ReplicaCacheEntry.STATE_NOT_INITIALIZED) {
            sString = i18n.getMessage(SECTION + ".sourcenotinitialized");
            alarmSeverity = 3;
        } else if (destinationReplica.getState() == ReplicaCacheEntry.STATE_NOT_INITIALIZED) {
            sString = i18n.getMessage(SECTION + ".destinationnotinitialized");
            alarmSeverity = 3;
        } else if (agreement.getReplica().getState() == ReplicaCacheEntry.STATE_BUG) {
            sString = i18n.getMessage(SECTION + ".sourcebug");
            alarmSeverity = 3;
        } else if (destinationReplica.getState() == ReplicaCacheEntry.STATE_BUG) {
            sString = i18n.getMessage(SECTION + ".destinationbug");
            alarmSeverity = 3;
        } else { // not initializing
            // incremental update stuff
            String lastErrorMessage = null;
            int lastErrorCode = 0;
            // Parsed the same way as last-init-message, as a numeric code, a space, then text.
            String lastUpdateMessage = (String) ViewBeanUtils.
                getFirstValue(agreement.getProperties(), "last-update-message");

            if (lastUpdateMessage != null) {
                StringTokenizer st = new StringTokenizer(lastUpdateMessage, " ");
                String sCode = st.nextToken();
                if (sCode != null && sCode.length() > 0) {
                    int theCode = Integer.parseInt(sCode);
                    if (theCode != 0) {
                        lastErrorMessage = lastUpdateMessage.substring(sCode.length() + 1);
                        lastErrorCode = theCode;
                    }
                }
            }
            if (lastErrorMessage == null) { // happy update
                if (ViewBeanUtils.isUpdating(agreement)) {
                    sString = i18n.getMessage(SECTION + ".sendingupdates");
                } else {
                    sString = i18n.getMessage(SECTION + ".idle");
                }
                alarmSeverity = 5;
            } else { // update error
                // Codes 402 and 906 are not reported as errors; the row shows "updating" or idle
                // with severity 5.
                if (isNotInitializedErrorCode(lastErrorCode)) {
                    if (ViewBeanUtils.isUpdating(agreement)) {
                        sString = i18n.getMessage(SECTION + ".updating");
                    } else {
                        sString = i18n.getMessage(SECTION + ".idle");
                    }
                    alarmSeverity = 5;
                } else {
                    String[] args = { lastErrorMessage, String.valueOf(lastErrorCode)};
                    sString = i18n.getMessage(SECTION + ".errorinincrementalupdate", args);
                    // Any other nonzero update code is critical (3) or minor (4), depending on
                    // ViewBeanUtils.isCriticalAgreementCode.
                    if (ViewBeanUtils.isCriticalAgreementCode(lastErrorCode)) {
                        alarmSeverity = 3;
                    } else {
                        alarmSeverity = 4;
                    }
                }
            }
        }
        // Every branch above assigns alarmSeverity, so the initial -1 is never returned.
        return new Object[] { sString, new Integer(alarmSeverity)};
    }

    /**
     * Severity 3 gives the failed icon and 4 the degraded icon; any other value, including 5,
     * gives null and so no icon.
     */
    static String getImageForSeverity(int severity) {
        String sImage = null;
        if (severity == 3) {
            sImage = "../images/failed_small.gif";
        } else if (severity == 4) {
            sImage = "../images/degraded_small.gif";
        }
        return sImage;
    }

    /**
     * Starts from all cached agreements and keeps those matching the _filter prefix, then removes
     * those with an ADS server at either end; the returned list is built fresh on each call.
     */
    private ArrayList getFilteredAgreements() {
        ArrayList filteredAgreements = new ArrayList();
        TopologyCache cache = getTopologyCache();
        Set allAgreements = cache.getAllAgreements();
        if (_filter != null && !_filter.equals("allItemsOption")) {
            Iterator it = allAgreements.iterator();
            // The group name is whatever follows the prefix, so "ServerGroupFilterEast" looks up
            // the group "East".
            if (_filter.startsWith("ServerGroupFilter")) {
                String serverGroupName = _filter.substring("ServerGroupFilter".length());
                ServerGroupCacheEntry serverGroup = ViewBeanUtils.getServerGroupByName(serverGroupName, getServerGroups());
                // An unknown group name leaves the list empty.
                if (serverGroup != null) {
                    while (it.hasNext()) {
                        AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
                        // only add distinct entries
                        if (serverGroup.getMembers().contains(agreement.getReplica().getServer())) {
                            filteredAgreements.add(agreement);
                        } else if (serverGroup.getMembers().contains(agreement.getTargetServer())) {
                            filteredAgreements.add(agreement);
                        }
                    }
                }
            } else {
                if (_filter.startsWith("SuffixFilterAll")) {
                    // "SuffixFilterAllo=test" keeps agreements whose suffix DN equals "o=test",
                    // compared with areDNsEqual rather than as plain strings.
                    String suffixDn = _filter.substring("SuffixFilterAll".length());
                    while (it.hasNext()) {
                        AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
                        String agreementDn = agreement.getReplica().getSuffix().getDN();
                        if (ViewBeanUtils.areDNsEqual(agreementDn, suffixDn)) {
                            filteredAgreements.add(agreement);
                        }
                    }
                } else {
                    if (_filter.startsWith("SuffixFilterReplica")) {
                        String replicaID = _filter.substring("SuffixFilterReplica".length());
                        while (it.hasNext()) {
                            AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
                            String sourceReplicaID = ViewBeanUtils.getReplicaID(agreement.getReplica());
                            ReplicaCacheEntry destinationReplica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
                            String destinationReplicaID = ViewBeanUtils.getReplicaID(destinationReplica);
                            // An agreement matches when the given replica ID is its source or its
                            // destination replica.
                            if (replicaID.equals(sourceReplicaID) ||
                                replicaID.equals(destinationReplicaID)) {
                                filteredAgreements.add(agreement);
                            }
                        }
                    } else {
                        throw new IllegalArgumentException("Unknow filter: " + _filter);
                    }
                }
            }
        } else {
            filteredAgreements.addAll(allAgreements);
        }
        // Remove all those having an ADS server as source or target
        Set toRemove = new HashSet();
        // Removal happens in a second pass because removing from the list while iterating over it
        // would throw ConcurrentModificationException.
        Iterator it = filteredAgreements.iterator();
        while (it.hasNext()) {
            AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
            if (ViewBeanUtils.isADSServer(agreement.getTargetServer()) ||
                ViewBeanUtils.isADSServer(agreement.getReplica().getServer())) {
                toRemove.add(agreement);
            }
        }
        it = toRemove.iterator();
        while (it.hasNext()) {
            // remove(Object) removes one occurrence; the list came from a Set, so each agreement
            // appears only once.
            filteredAgreements.remove(it.next());
        }
        return filteredAgreements;
    }

    protected void populateMissingChangesInDestinaton(AgreementCacheEntry agreement, int nCol) {
        ReplicaCacheEntry destination = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
        // The missing-changes text describes the destination replica, not the source.
        String sString = SuffixesTableModel.getMissingChangesText(destination, getI18n());
        setValue("ColText" + nCol, sString);
    }

    protected void populateLastUpdateForAgreement(AgreementCacheEntry agreement, int nCol) {
        String sLastUpdate = (String) ViewBeanUtils.getFirstValue(agreement.getProperties(), "last-update-end");
        // A null, empty or "0" last-update-end shows "not available"; any other value is converted
        // by ViewBeanUtils.getDateTime and shown with its toString form.
        if (sLastUpdate != null) {
            if (sLastUpdate.equals("") ||
                sLastUpdate.equals("0")) {
                sLastUpdate = getI18n().getMessage("general.notavailable");
          } else {
              sLastUpdate = ViewBeanUtils.getDateTime(sLastUpdate).toString();
          }
        } else {
            sLastUpdate = getI18n().getMessage("general.notavailable");
        }

        setValue("ColText" + nCol, sLastUpdate);
    }
    
    protected void populateAgeOfMissingChangesInDestinaton(
        AgreementCacheEntry agreement, int nCol) {
        ReplicaCacheEntry destination = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
        // _thresold is whatever setThresold last stored, and 0 if it was never called.
        String sString = SuffixesTableModel.getAgeOfMissingChangesText(destination, getI18n(), _thresold);
        setValue("ColText" + nCol, sString);
    }

    static boolean isNotInitializedErrorCode(int code) {
        // True only for 402 and 906, the codes getStatusForAgreement treats as a healthy update
        // state.
        return (code == 402 || code == 906);
    }
}
