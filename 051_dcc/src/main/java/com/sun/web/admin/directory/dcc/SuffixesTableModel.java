/*
 * Builds the suffixes table model with one row per replica from the topology cache, filling named
 * values: the visible columns ColText1 to ColText9 and hidden per-row values such as IDs and
 * true/false flags. repopulateData gets the replicas that match _filter from getFilteredReplicas.
 * For each one it writes the suffix, instance, entry count, role, status, missing changes, age of
 * missing changes, conflicts and agreements, in that column order. The status text comes from an
 * ordered chain of checks in populateStatusForReplica and from agreement helpers that return a
 * message with severity 3 (critical), 4 (degraded) or 5 (normal). setFilter and setThresold must
 * be called before repopulateData to affect the rows it builds.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TaskCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

/**
*  This class is the basic model for the TableView matrix
*  for the view Suffixes.
*/
public class SuffixesTableModel
    extends ActionTableModel
{

    // The name of the section
    private static final String SECTION = "suffixes";    
    /**
     * Map key that getInitializationMap uses to group replicas whose repl-ruv values hold no
     * generation entry, so that those replicas still fall into one shared group.
     */
    private static final String NO_GENERATION_ID_FOUND = "No generation id";
    /**
     * Prefix that marks the generation entry among a replica's repl-ruv values; getGenerationID
     * strips it and trims what remains to get the ID.
     */
    private static final String REPLICA_GENERATION_TAG = "{replicageneration}";

    /**
     * Opens the block around the regular missing-changes value when the suffix has priority; the
     * dotted bottom border separates it from the priority line that follows.
     */
    private static final String NON_PRIORITY_DIV =
        "<div style=\"margin:0px 0px 2px; " +
        "padding: 2px 0px 3px; "  +
        "border-bottom: 1px dotted #BEC7CC; " +
        "white-space:nowrap\">";

    /**
     * Opens the priority missing-changes line, which is the last block in the cell, so it has no
     * border.
     */
    private static final String PRIORITY_DIV =
        "<div style=\"margin:0px 0px 2px; " + 
        "padding: 2px 0px 3px; " +
        "white-space:nowrap\">";

    private static final String CLOSE_DIV = 
        "</div>";

    /**
     * Replica filter: null or "allItemsOption" shows every replica; "ServerGroupFilter" or
     * "SuffixFilter" followed by a name or DN, "replicated" and "not replicated" narrow the list;
     * any other value makes getFilteredReplicas throw. It also picks which empty-table message
     * repopulateData sets.
     */
    private String _filter;
    /**
     * Threshold passed to the age-of-missing-changes column; an age at or above it gets the
     * threshold image.
     */
    private int    _thresold;

    /**
     *   Build a suffixes table using the default suffixestable.xml file
     */
    public SuffixesTableModel() {
        // Takes the servlet context from the current request, so this constructor only works while
        // a request context is available; the layout comes from suffixestable.xml under the XML
        // path.
        this(RequestManager.getRequestContext().getServletContext(),
             ViewBeanUtils.getXMLPath() + "/suffixestable.xml" );
    }

    /**
     *   Build a suffixes table using the specified XML file
     */
    public SuffixesTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        // Labels are set after the superclass has loaded the XML layout, so the columns and
        // buttons they name already exist.
        initModel();
    }

    public void setFilter(String filter) {
        _filter = filter;
    }

    public String getFilter() {
        return _filter;
    }


    public void setThresold(int thresold) {
        _thresold = thresold;
    }

    public int getThresold() {
        return _thresold;
    }

    /**
     *   Performs special sorting for the Suffixes table
     */
    public void sort() {
        // Adds a tie-breaking sort: any primary column other than the suffix is broken by suffix
        // (ColText1); when the primary is the suffix, ties are broken by instance (ColText2).
        if (!getPrimarySortName().equals("ColText1")) {
            setSecondarySortName("ColText1");
        } else {
            setSecondarySortName("ColText2");
            // When the instance is the secondary column, an unset or empty order is replaced with
            // "ascending", so sorting on suffix always gets a defined secondary order.
            String order = getSecondarySortOrder();
            if (order == null || order.length() == 0) {
                order = "ascending";
            }
            setSecondarySortOrder(order);
        }
        super.sort();
    }

    /**
     *   Initialize model labels
     */
    protected void initModel() {
        // column labels
        final int nCols = 9;
        // Maps Col1 to Col9 onto keys suffixes.heading1 to suffixes.heading9; the count 9 matches
        // the nine ColText columns that repopulateData fills.
        for (int i=1; i<=nCols; i++) {
            setActionValue("Col" + i, SECTION + ".heading" + i);
        }
        // buttons
        final int nButtons = 3;
        // Maps TableButton1 to TableButton3 onto keys suffixes.TableButton1 to
        // suffixes.TableButton3.
        for (int i=1; i<=nButtons; i++) {
            setActionValue("TableButton" + i, 
                           SECTION + ".TableButton" + i);
        }

        // preferences view
        setPreferencesChild("PreferencesView");
    }


    /**
     *   Repopulates the table model from the topology cache
     */
    public void repopulateData() {
        // Clears previous rows so each call rebuilds the table from the current cache state
        // instead of adding to it.
        clearModelData();

        Iterator it;
        ReplicaCacheEntry replica;

        // various values
        String sString; // value
        String sRole;
        int nCol; // column number
        String incomingAgreements;
        String suppliersEmpty;
        String isInitializing;
	
        // The list already excludes replicas on ADS servers and replicas that do not match
        // _filter.
        ArrayList filteredReplicas = getFilteredReplicas();

        it = filteredReplicas.iterator();
        int replicaIndex = 0;
        // The first replica writes into the current row without appending; each later replica
        // appends a row first, so the row count equals the number of filtered replicas.
        while(it.hasNext()) {
            replica = (ReplicaCacheEntry)it.next();
            // add a row 
            if (replicaIndex > 0) {
                appendRow();
            }
            nCol = 1; // first column

            // Suffix
            sString = getDNText(replica); // Suffix
            // Column 1 holds the suffix DN, or a sub-suffix message naming the parent when the
            // suffix has one (see getDNText).
            setValue("ColText" + nCol, sString);
                
            // hidden values
            // Replica ID
            String replicaID = ViewBeanUtils.getReplicaID(replica);
            // The replica ID is URL-encoded as UTF-8; if encoding throws, the exception is logged
            // and the raw ID is stored. A null ID is stored as null.
            if (replicaID != null) {
                try {
                    replicaID = 
                        URLEncoder.encode(replicaID, "UTF-8");
                } catch(UnsupportedEncodingException e) {
                    ViewBeanUtils.debug
                        ("UTF-8 encoding is not supported.");
                    ViewBeanUtils.debug(e);
                }
            }
            setValue("ReplicaIDHidden", replicaID);
            // Replica Display
            String replicaDisplay = 
                ViewBeanUtils.getReplicaDisplay(replica, getI18n());
            // Two hidden display strings are stored: the plain replica display and the same
            // display with the entry count added by getReplicaDisplayWithEntries.
            setValue("ReplicaDisplayHidden", replicaDisplay);
            setValue("ReplicaDisplayHiddenWithValues", 
                     getReplicaDisplayWithEntries(replica));
            // Suffix DN
            String dn = replica.getSuffix().getDN();
            setValue("SuffixDNHidden", dn);

            // Column 2 is the instance; its ID and running, orphan, accessible and replicated
            // flags go into hidden values as the strings "true" or "false".
            nCol++;

            // Instance
            DSServerCacheEntry directoryServer = replica.getServer();
            String instanceDisplay = 
                ViewBeanUtils.getHostDisplay(directoryServer, getI18n());
            String instanceID = 
                ViewBeanUtils.getDirectoryServerID(directoryServer);
            setValue("ColText" + nCol, instanceDisplay);
            setValue("InstanceIDHidden", instanceID);
            // is running
            sString =  
                (ViewBeanUtils.isServerRunning(directoryServer, true, 
                                               getSession())) 
                ? "true" : "false";
            setValue("IsServerRunningHidden", sString);
            // is orphan
            sString =  
                (ViewBeanUtils.isOrphanServer(directoryServer)) 
                ? "true" : "false";
            setValue("IsServerOrphanHidden", sString);
            // is accessible
            sString =  
                (ViewBeanUtils.isServerAccessible(directoryServer)) 
                ? "true" : "false";
            setValue("IsServerAccessibleHidden", sString);
            // is replicated
            sString =  
                (ViewBeanUtils.isReplicated(replica)) 
                ? "true" : "false";
            setValue("IsReplicatedHidden", sString);

            nCol++; 

            // Number Entries
            sString = getNumberEntries(replica);
            setValue("ColText" + nCol, sString);
            nCol++; 

            // Role
            sRole = getRoleForReplica(replica);
            setValue("ColText" + nCol, sRole);
            nCol++; 

            // Status
            populateStatusForReplica(replica, nCol);
            nCol++;

            // Change
            populateChangeForReplica(replica, nCol);
            nCol++;

            // Age of Change
            populateAgeOfChangeForReplica(replica, nCol);
            nCol++;
            
            // Conflicts
            populateConflictsForReplica(replica, nCol);
            nCol++; 
            
            // Agreements
            populateAgreementsForReplica(replica, nCol);
            
            // Hidden flags for the row: whether the replica has incoming agreements, whether every
            // supplier's replica is empty, and whether it is being initialized from LDIF or from
            // an agreement.
            int nIncomingAgreements = replica.getIncomingAgreements().size();
            incomingAgreements = (nIncomingAgreements > 0) ? 
                "true" : "false";
            setValue("HasIncomingAgreements", incomingAgreements);

            suppliersEmpty = areSuppliersEmpty(replica) ? "true" : "false";
            setValue("AreSuppliersEmpty", suppliersEmpty);

            isInitializing = (ViewBeanUtils.isBeingInitializedFromLDIF(replica) || 
                              ViewBeanUtils.isBeingInitializedFromAgreement(replica)) ?
                "true" : "false";
            setValue("IsInitializing", isInitializing);

            replicaIndex++;
        }
    
        // empty text
        if ((_filter != null) && (!_filter.equals("allItemsOption"))) {
            setEmpty(getI18n().getMessage(SECTION + ".tableEmpty.filter"));
        } else {
            setEmpty(getI18n().getMessage(SECTION + ".tableEmpty"));
        }
    }
   
    /**
     *   Returns the role text for the specified replica
     */
    protected String getRoleForReplica(ReplicaCacheEntry replica) {
        String sRole; 
        // Maps the role constant to a localized label; any role outside the five handled cases
        // throws IllegalArgumentException, which stops the table build.
        int role = replica.getRole();
        switch(role) {
        case ReplicaCacheEntry.ROLE_STANDALONE:
            sRole = getI18n().getMessage("general.standalone");
            break;
        case ReplicaCacheEntry.ROLE_MASTER:
            sRole = getI18n().getMessage("general.master");
            break;
        case ReplicaCacheEntry.ROLE_CONSUMER:
            // For consumers the label is qualified: a stopped server gives the guessed-stopped
            // label, a running but inaccessible server gives the guessed-not-accessible label, and
            // otherwise the plain consumer label is used. The stopped check comes first.
            boolean isServerRunning = 
                ViewBeanUtils.isServerRunning(replica.getServer(), 
                    true, getSession());
            boolean isServerAccessible = 
                ViewBeanUtils.isServerAccessible(replica.getServer());
            if (!isServerRunning) {
               sRole = getI18n().getMessage("general.consumer.guessedstopped");
            } else if (!isServerAccessible) {
               sRole = getI18n().getMessage("general.consumer.guessednotaccessible");
            } else {
               sRole = getI18n().getMessage("general.consumer");
            }
            break;
        case ReplicaCacheEntry.ROLE_HUB:
            sRole = getI18n().getMessage("general.hub");
            break;
        case ReplicaCacheEntry.ROLE_ORPHAN_CONSUMER:
            sRole = getI18n().getMessage("general.orphan");
            break;
        default:
            throw new IllegalArgumentException
                ("Role unknown for replica: " + replica);
        }
        return sRole;
    }

    /**
     *   Populates a part of the table model
     *   for the specified replica
     */
    protected void populateStatusForReplica(ReplicaCacheEntry replica, int nCol) {
        // Writes the status column plus StatusImage, CatchingUpHrefText and SortString. The first
        // matching case wins, in this order: unexpected load error, orphan server, frozen, not
        // accessible, read-only, access disabled, replicated, not replicated. A stopped server is
        // handled before all of these.
        boolean isReplicated;
        boolean isServerRunning;
        DSServerCacheEntry directoryServer;
        String sString; // value string to be displayed
        // alarm severity: 3 is critical, 4 degraded, 5 normal
        int alarmSeverity;
        boolean unexpectedError;
        ServerCacheException ex;
        String catchingUpHrefText = null;

        directoryServer = replica.getServer();

        isServerRunning = ViewBeanUtils.isServerRunning(directoryServer, true, getSession());
        
        if (isServerRunning) {

            int replicaState = replica.getState();

            // State 0 is read as not replicated. In the branches below, 3 means import from LDIF,
            // 4 means initialization through an agreement, 5 means initialized, and any other
            // replicated state is shown as not initialized.
            isReplicated = (replicaState != 0);
                
            // test if the last problem encountered was an unexpected error
            unexpectedError = false;
            // Only a last load exception whose code is ERROR_UNEXPECTED_FAILURE overrides the rest
            // of the chain; other load errors fall through to the later checks.
            ex = directoryServer.getLastLoadException();
            if (ex != null) {
                unexpectedError = (ex.getErrorCode() == ServerCacheException.ERROR_UNEXPECTED_FAILURE);
            }

            // All server and replica flags are read up front, although each branch uses only some
            // of them.
            boolean isFrozen = ViewBeanUtils.isFrozen(directoryServer);
            boolean isServerReadOnly = ViewBeanUtils.isReadOnly(directoryServer);
            boolean isOrphanServer = ViewBeanUtils.isOrphanServer(directoryServer);
            boolean isServerAccessible = ViewBeanUtils.isServerAccessible(directoryServer);
            boolean isAccessEnabled = ViewBeanUtils.isReplicaAccessEnabled(replica);

            if (unexpectedError) {
                sString = getI18n().getMessage(SECTION + ".unexpectederror");
                alarmSeverity = 3;
            } else if (isOrphanServer) {
                // An orphan server being initialized (state 4) names the supplier of the
                // initializer agreement; otherwise only incoming agreements decide its status,
                // since outgoing ones are not consulted here.
                if (replicaState == 4) {
                    AgreementCacheEntry agmt = replica.getInitializerAgreement();
                    DSServerCacheEntry supplier = agmt.getReplica().getServer();
                    String[] arg = {ViewBeanUtils.getHostDisplay(supplier, getI18n())};
                    sString = getI18n().getMessage(SECTION + ".initializing.fromserver", arg);
                    alarmSeverity = 5;
                } else {
                    StatusMessage messageIncoming = getStatusMessageForIncomingAgreements(replica);
                    sString = messageIncoming.message;
                    alarmSeverity = messageIncoming.alarmSeverity;
                    catchingUpHrefText = messageIncoming.catchingUpHrefText;
                }
            } else if (isFrozen) {
                if (isReplicated) {
                    sString = getI18n().getMessage(SECTION + ".frozenreplicated");
                    alarmSeverity = 3;
                } else {
                    sString = getI18n().getMessage(SECTION + ".frozennotreplicated");
                    alarmSeverity = 4;
                }
            } else if (!isServerAccessible) {
                sString = getI18n().getMessage(SECTION + ".servernotaccessible");
                alarmSeverity = 4;
            } else if (isServerReadOnly) {
                if (isReplicated) {
                    sString = getI18n().getMessage(SECTION + ".readonlyreplicated");
                    alarmSeverity = 3;
                } else {
                    sString = getI18n().getMessage(SECTION + ".readonlynotreplicated");
                    alarmSeverity = 4;
                }
            } else if (!isAccessEnabled) {
                if (isReplicated) {
                    sString = getI18n().getMessage(SECTION + ".replicaaccessdisabledreplicated");
                } else {
                    sString = getI18n().getMessage(SECTION + ".replicaaccessdisablednotreplicated");
                }
                alarmSeverity = 3;
            } else if (isReplicated) {
                Map initializationMap = getInitializationMap(replica.getSuffix());
                // An initialization through an agreement names the supplier host of the
                // initializer agreement; an LDIF import names the importer task's LDIF file, or
                // the word LDIF when no task is found. Both count as normal (5).
                if (replicaState == 4) {
                    AgreementCacheEntry agmt = replica.getInitializerAgreement();
                    DSServerCacheEntry supplier = agmt.getReplica().getServer();
                    String [] arg = {ViewBeanUtils.getHostDisplay(supplier, getI18n())};
                    sString = getI18n().getMessage(SECTION + ".initializing.fromserver", arg);
                    alarmSeverity = 5;
                } else if (replicaState == 3) {
                    TaskCacheEntry task = replica.getImporterTask();
                    String ldifFile = (task != null) ? task.getLdifFile() : "LDIF";
                    String [] arg = {ldifFile};
                    sString = getI18n().getMessage(SECTION + ".initializing.fromldif", arg);
                    alarmSeverity = 5;
                } else if (replicaState == 5) {
                    // For an initialized replica with both incoming and outgoing agreements, the
                    // lower severity wins. Example: incoming 4 and outgoing 3 gives the outgoing
                    // message and severity 3; incoming 4 and outgoing 4 keeps the incoming
                    // message.
                    if (replica.getIncomingAgreements().size() > 0) {
                        StatusMessage messageIncoming = getStatusMessageForIncomingAgreements(replica);
                        sString = messageIncoming.message;
                        alarmSeverity = messageIncoming.alarmSeverity;
                        catchingUpHrefText = messageIncoming.catchingUpHrefText;
                        if (replica.getAgreements().size() > 0) {
                            StatusMessage messageOutgoing = getStatusMessageForOutgoingAgreements(replica);
                            if (messageOutgoing.alarmSeverity < messageIncoming.alarmSeverity) {
                                sString = messageOutgoing.message;
                                alarmSeverity = messageOutgoing.alarmSeverity;
                                catchingUpHrefText = messageOutgoing.catchingUpHrefText;
                            } else if ((messageOutgoing.alarmSeverity == messageIncoming.alarmSeverity) &&
                                (messageOutgoing.alarmSeverity == 5)) {
                                // When both sides are normal: if both are sending, a combined
                                // sending-and-receiving message is used; if incoming is not
                                // sending, the outgoing message and link are used; if only
                                // incoming is sending, the incoming message is kept.
                                if (messageOutgoing.sendingUpdates && messageIncoming.sendingUpdates) {
                                    sString = getI18n().getMessage(SECTION + ".sendingandreceivingupdates");
                                } else if (!messageIncoming.sendingUpdates) {
                                    sString = messageOutgoing.message;
                                    catchingUpHrefText = messageOutgoing.catchingUpHrefText;
                                }
                            }
                        }                       
                    } else if (replica.getAgreements().size() > 0) {
                        // Only outgoing agreements exist, so their status is used as is; with no
                        // agreements at all, a normal no-agreements message is shown.
                        StatusMessage messageOutgoing = getStatusMessageForOutgoingAgreements(replica);
                        sString = messageOutgoing.message;
                        alarmSeverity = messageOutgoing.alarmSeverity;
                        catchingUpHrefText = messageOutgoing.catchingUpHrefText;
                    } else {
                        sString = getI18n().getMessage(SECTION + ".noagreementsstatus");
                        alarmSeverity = 5;
                    }
                    // flag pending index or encrypted attribute changes
                    if (alarmSeverity == 5) {
                        // A normal status is downgraded to 4 when the session records pending
                        // index or encrypted-attribute changes for this replica, and a message
                        // naming the change is put before the agreement status, separated by a
                        // line break. Non-normal statuses are left unchanged.
                        boolean indexesModified = indexesModified(replica);
                        boolean encryptedAttributesModified =
                            encryptedAttributesModified(replica);
                        if (indexesModified && !encryptedAttributesModified) {
                            sString = getI18n().getMessage(SECTION + ".indexmodified") +
                                "<br />" + sString;
                            alarmSeverity = 4;
                        } else if (!indexesModified && encryptedAttributesModified) {
                            sString = getI18n().getMessage(SECTION + ".encryptedattrsmodified") +
                                "<br />" + sString;
                            alarmSeverity = 4;
                        } else if (indexesModified && encryptedAttributesModified) {
                            sString = getI18n().getMessage(SECTION + ".indexandencryptedattrsmodified") +
                                "<br />" + sString;
                            alarmSeverity = 4;
                        }
                    }
                } else {
                    // not initialized 
                    sString = getI18n().getMessage(SECTION + ".notinitialized");
                    alarmSeverity = 3;
                }
            } else {
                // not replicated
                // check index modified
                boolean indexesModified = indexesModified(replica);
                // For a non-replicated replica, an LDIF import in progress (state 3) takes
                // precedence over pending index or encrypted-attribute changes; with neither, the
                // plain started message is shown with severity 5.
                boolean encryptedAttributesModified = encryptedAttributesModified(replica);
                if (replicaState == 3) {
                    TaskCacheEntry task = replica.getImporterTask();
                    String ldifFile = (task != null) ? task.getLdifFile() : "LDIF";
                    String [] arg = {ldifFile};
                    sString = getI18n().getMessage(SECTION + ".initializing.fromldif", arg);
                    alarmSeverity = 5;
                } else if (indexesModified && !encryptedAttributesModified) {
                    sString = getI18n().getMessage(SECTION + ".indexmodified");
                    alarmSeverity = 4;
                } else if (!indexesModified && encryptedAttributesModified) {
                    sString = getI18n().getMessage(SECTION + ".encryptedattrsmodified");
                    alarmSeverity = 4;
                } else if (indexesModified && encryptedAttributesModified) {
                    sString = getI18n().getMessage(SECTION + ".indexandencryptedattrsmodified");
                    alarmSeverity = 4;
                } else {
                    sString = getI18n().getMessage(SECTION + ".serverstarted");
                    alarmSeverity = 5;
                }
            }
        } else {
            // server not running
            sString = getI18n().getMessage(SECTION + ".serverstopped");
            alarmSeverity = 3; 
        }
        
        // Severity 3 gets the failed image and 4 the degraded image; 5 leaves StatusImage null, so
        // normal rows show no image.
        String sImage = null;
        setValue("ColText" + nCol, sString);
        if (alarmSeverity == 3) {
            sImage = "../images/failed_small.gif";
        } else if (alarmSeverity == 4) {
            sImage = "../images/degraded_small.gif";
        } 
        // CatchingUpHrefText is set on every row, to null when no helper supplied link text, so no
        // link text is carried over from another row.
        setValue("CatchingUpHrefText", catchingUpHrefText);
        setValue("StatusImage", sImage);
        // The severity digit is put before the message so a text sort groups rows by severity.
        // Example: "3Server stopped" sorts before "5Idle" in ascending order, putting critical
        // rows first.
        setValue("SortString", alarmSeverity + sString);
    }

    private Set getInitializedReplicas(Map initializationMap) {
        Object bestGenerationID = null;
        int bestNMasters = -1;
        int bestNReplicas = -1;
        Iterator it = initializationMap.keySet().iterator();
        while (it.hasNext()) {
            Object generationID = it.next();
            if (generationID == NO_GENERATION_ID_FOUND) {
                continue;
            }
            Set replicas = (Set)initializationMap.get(generationID);
            int nReplicas = replicas.size();
            int nMasters = 0;
            Iterator it2 = replicas.iterator();
            while (it2.hasNext()) {
                ReplicaCacheEntry replica = 
                    (ReplicaCacheEntry)it2.next();
                if (replica.getRole() == ReplicaCacheEntry.ROLE_MASTER) {
                    nMasters++;
                }
            }
            if (nMasters > bestNMasters) {
                bestGenerationID = generationID;
                bestNMasters = nMasters;
                bestNReplicas = nReplicas;
            } else if (nMasters == bestNMasters) {
                if (nReplicas > bestNReplicas) {
                    bestGenerationID = generationID;
                    bestNReplicas = nReplicas;
                }
            }
        }
        if (bestGenerationID == null) {
            return new HashSet();
        }
        return (Set)initializationMap.get(bestGenerationID);
    }

    /**
     * Groups the suffix's non-standalone, non-orphan replicas by generation ID in a map from ID to
     * a set of replicas; replicas without an ID share the NO_GENERATION_ID_FOUND key.
     */
    private Map getInitializationMap(SuffixCacheEntry suffix) {
        Map map = new HashMap();
        Iterator it = suffix.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            // skip standalone and orphan replicas
            if (replica.getRole() == ReplicaCacheEntry.ROLE_STANDALONE ||
                replica.getRole() == ReplicaCacheEntry.ROLE_ORPHAN_CONSUMER) {
                continue;
            }
            String generationID = getGenerationID(replica);
            String key;
            if (generationID != null) {
                key = generationID;
            } else {
                key = NO_GENERATION_ID_FOUND;
            }
            // The set for a key is created on first use, so every map value holds at least one
            // replica.
            Set set = (Set)map.get(key);
            if (set == null) {
                set = new HashSet();
                map.put(key, set);
            }
            set.add(replica);
        }
        return map;
    }

    /**
     * Scans the replica's repl-ruv values in order and stops at the first one starting with the
     * generation tag; returns null when the property is missing or no value matches.
     */
    private String getGenerationID(ReplicaCacheEntry replica) {
        String generationID = null;
        String[] replicaRuv = 
            (String[])replica.getProperties().get("repl-ruv");
        if (replicaRuv != null) {
            for (int i = 0; 
                 (i < replicaRuv.length) && (generationID == null); i++) {
                String ruv = replicaRuv[i];
                if (ruv.startsWith(REPLICA_GENERATION_TAG)) {
                    // Example: "{replicageneration} abc" yields "abc" after the tag is removed and
                    // the rest is trimmed.
                    generationID = ruv.
                        substring(REPLICA_GENERATION_TAG.length()).trim();
                }
            }
        }
        return generationID;
    }

    /**
     * Builds the status from agreements that supply this replica. Failing agreements are counted
     * after discarding not-initialized errors when the replica itself is initialized (state 5),
     * since such errors are then outdated. The message depends on whether zero, one or several
     * failing agreements are left.
     */
    private StatusMessage getStatusMessageForIncomingAgreements(ReplicaCacheEntry replica) {
        String subsection = SECTION + ".incomingagreements";        
        Set ags = replica.getIncomingAgreementsReportingUpdateFailure();
        Iterator it;
        StatusMessage statusMessage = new StatusMessage();
            
        // Keep the agreements in error, except not initialized errors
        // on an initialized replica
        Set agreements = new HashSet();
        it = ags.iterator();

        int replicaState = replica.getState();
        boolean isInitialized = (replicaState == 5);

        // An agreement is kept if its error code is not a not-initialized code, or if the replica
        // is not initialized; only the combination of a not-initialized code on an initialized
        // replica is dropped.
        while (it.hasNext()) {
            AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
            String msg = ag.getLastUpdateMessage();
            if (!isNotInitializedErrorCode(getAgmtErrorCode(msg)) 
                || !isInitialized) {
                agreements.add(ag);                
            }
        }

        Set lastInclude = null;
        Set lastExclude = null;

        // Walks all incoming agreements, comparing each one's lower-cased include and exclude
        // attribute sets with the previous one's; any difference marks the partial replication as
        // incoherent and ends the walk.
        boolean incoherentPartial = false;
        it = ViewBeanUtils.getIncomingAgreements(replica).iterator();
        while (it.hasNext() && !incoherentPartial) {
            AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
            if (lastInclude == null) {
                lastInclude = getIncludeAttrs(ag);
                lastExclude = getExcludeAttrs(ag);
            } else {
                Set inc = getIncludeAttrs(ag);
                Set exc = getExcludeAttrs(ag);
                incoherentPartial = 
                    (!inc.equals(lastInclude) || !exc.equals(lastExclude));
                lastInclude = inc;
                lastExclude = exc;
            }
            // sendingUpdates is set when any agreement visited is updating; because the walk stops
            // at the first incoherent pair, agreements after that pair are not checked.
            if (ViewBeanUtils.isUpdating(ag)) {
                statusMessage.sendingUpdates = true;
            }
        }
        // With no failing agreements, the order is: incoherent partial setup (3), then receiving
        // updates (5), then the idle or catching-up status from
        // getStatusMessageForInitializedReplica.
        if (agreements.size() == 0) {
            if (incoherentPartial) {
                statusMessage.message = getI18n().getMessage(subsection +
                                                             ".incoherentpartial");
                statusMessage.alarmSeverity = 3;                        
            } else if (statusMessage.sendingUpdates) {
                statusMessage.message = getI18n().getMessage(SECTION +
                                                             ".receivingupdates");
                statusMessage.alarmSeverity = 5;        
            } else {
                statusMessage = getStatusMessageForInitializedReplica(replica);
            }
        } else if (agreements.size() == 1) {
            // One failing agreement defaults to critical (3). The message arguments are the
            // supplier host display, the message text after the first space, and the leading error
            // code.
            AgreementCacheEntry incomingAgreement = (AgreementCacheEntry)
                agreements.iterator().next();
            DSServerCacheEntry supplier = incomingAgreement.getReplica().getServer();
            String msg = incomingAgreement.getLastUpdateMessage();
            String[] args = {ViewBeanUtils.getHostDisplay(supplier, getI18n()),
                             getAgmtMsg(msg),
                             getAgmtErrorCode(msg)};
            statusMessage.alarmSeverity = 3;
            if (isNotInitializedErrorCode(getAgmtErrorCode(msg))) {
                // more specific not initialized message
                args[1] = getAgmtErrorCode(msg);
                // For a not-initialized code the second argument is replaced with the code itself,
                // and the severity stays 3; this case is checked before the incoherent partial
                // setup.
                statusMessage.message = getI18n().getMessage(subsection + 
                                                             ".error-one-notinitialized", args);
            } else if (incoherentPartial) {
                statusMessage.message = getI18n().getMessage(subsection +
                                                             ".incoherentpartial");
            } else {
                statusMessage.message = getI18n().getMessage(subsection + ".error-one", args);
                // get severity from agmt
                try {
                    // The error-one severity drops to 4 when the numeric code is not critical; if
                    // the code cannot be parsed, the exception is logged and the severity stays 3.
                    int errorCode = Integer.parseInt(getAgmtErrorCode(msg));
                    if (!ViewBeanUtils.isCriticalAgreementCode(errorCode)) {
                        statusMessage.alarmSeverity = 4;
                    }
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                }
            }
        } else if (incoherentPartial) {
            statusMessage.message = getI18n().getMessage(subsection +
                                                         ".incoherentpartial");
            statusMessage.alarmSeverity = 3;                        
        } else {
            // Several failing agreements start at degraded (4) and move to critical (3) as soon as
            // one parsable code is critical; the message gets the count and a comma-separated list
            // of suppliers in set iteration order.
            it = agreements.iterator();
            boolean isFirst = true;
            String listOfSuppliers = "";
            // default to degraded
            statusMessage.alarmSeverity = 4;
            while (it.hasNext()) {
                AgreementCacheEntry incomingAgreement = 
                    (AgreementCacheEntry)it.next();
                DSServerCacheEntry supplier = 
                    incomingAgreement.getReplica().getServer();
                if (isFirst) {
                    listOfSuppliers = 
                        ViewBeanUtils.getHostDisplay(supplier, getI18n());
                } else {
                    listOfSuppliers += ", " + 
                        ViewBeanUtils.getHostDisplay(supplier, getI18n());
                }
                try {
                    String msg = incomingAgreement.getLastUpdateMessage();
                    // Unparsable codes, including the empty code from a null message, are logged
                    // and leave the severity unchanged.
                    int errorCode = Integer.parseInt(getAgmtErrorCode(msg));
                    if (ViewBeanUtils.isCriticalAgreementCode(errorCode)) {
                        statusMessage.alarmSeverity = 3;
                    }
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                }
                isFirst = false;
            }
            String [] arg = {String.valueOf(agreements.size()), listOfSuppliers};
            statusMessage.message = getI18n().getMessage(subsection +
                                                         ".error-several", arg);                          
        }
        return statusMessage;
    }

    /**
     * Does the same job as the incoming version for agreements where this replica is the supplier.
     * A not-initialized error is dropped when the target consumer replica is initialized (state 5)
     * rather than this replica, and no partial-replication consistency check is made.
     */
    private StatusMessage getStatusMessageForOutgoingAgreements(ReplicaCacheEntry replica) {
        String subsection = SECTION + ".outgoingagreements";        
        Set ags = replica.getAgreementsReportingUpdateFailure();
        Iterator it;
        StatusMessage statusMessage = new StatusMessage();
            
        // Keep the agreements in error, except not initialized errors
        // towards an initialized consumer
        HashSet agreements = new HashSet();
        it = ags.iterator();
        while (it.hasNext()) {
            AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
            // Each failing agreement's initialization state is read from the replica it targets,
            // found through ViewBeanUtils.getTargetReplicaForAgreement.
            ReplicaCacheEntry consumer = ViewBeanUtils.getTargetReplicaForAgreement(ag);
            int replicaState = consumer.getState();
            boolean isInitialized = (replicaState == 5);
            String msg = ag.getLastUpdateMessage();
            if (!isNotInitializedErrorCode(getAgmtErrorCode(msg)) 
                || !isInitialized) {
                agreements.add(ag);        
            }
        }
            
        if (agreements.size() == 0) {
            // check if some agreement is sending updates
            it = replica.getAgreements().iterator();
            // The scan stops at the first outgoing agreement that is updating, so a single sending
            // agreement is enough for the normal sending-updates message.
            while (it.hasNext() && !statusMessage.sendingUpdates) {
                AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
                statusMessage.sendingUpdates = ViewBeanUtils.isUpdating(ag);
            }
            if (statusMessage.sendingUpdates) {
                statusMessage.message = getI18n().getMessage(SECTION +
                                                             ".sendingupdates");
                statusMessage.alarmSeverity = 5;        
            } else {
                statusMessage = getStatusMessageForInitializedReplica(replica);
            }
        } else if (agreements.size() == 1) {
            // One failing agreement names the target server. Severity is 3, or 4 when the parsed
            // code is not critical, while not-initialized codes get their own message and stay at
            // 3.
            AgreementCacheEntry outgoingAgreement = (AgreementCacheEntry)agreements.iterator().next();
            DSServerCacheEntry consumer = outgoingAgreement.getTargetServer();
            String msg = outgoingAgreement.getLastUpdateMessage();
            String[] args = {ViewBeanUtils.getHostDisplay(consumer, getI18n()),
                             getAgmtMsg(msg),
                             getAgmtErrorCode(msg)};
            statusMessage.alarmSeverity = 3;
            if (isNotInitializedErrorCode(getAgmtErrorCode(msg))) {
                // more specific not initialized message
                args[1] = getAgmtErrorCode(msg);
                statusMessage.message = getI18n().getMessage(subsection +
                                                             ".error-one-notinitialized", args);
            } else {
                statusMessage.message = getI18n().getMessage(subsection +
                                                             ".error-one", args);
                // get severity from agmt
                try {
                    int errorCode = Integer.parseInt(getAgmtErrorCode(msg));
                    if (!ViewBeanUtils.isCriticalAgreementCode(errorCode)) {
                        statusMessage.alarmSeverity = 4;
                    }
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                }
            }
        } else {
            it = agreements.iterator();
            boolean isFirst = true;
            String listOfConsumers = "";
            // Several failing agreements start at 4 and become 3 when any parsable code is
            // critical; the message gives the count and the consumers' host displays joined by
            // commas.
            statusMessage.alarmSeverity = 4;
            while (it.hasNext()) {
                AgreementCacheEntry outgoingAgreement = 
                    (AgreementCacheEntry)it.next();
                DSServerCacheEntry consumer = 
                    outgoingAgreement.getTargetServer();
                if (isFirst) {
                    listOfConsumers = 
                        ViewBeanUtils.getHostDisplay(consumer, getI18n());
                } else {
                    listOfConsumers += ", " + 
                        ViewBeanUtils.getHostDisplay(consumer, getI18n());
                }
                try {
                    String msg = outgoingAgreement.getLastUpdateMessage();
                    int errorCode = Integer.parseInt(getAgmtErrorCode(msg));
                    if (ViewBeanUtils.isCriticalAgreementCode(errorCode)) {
                        statusMessage.alarmSeverity = 3;
                    }
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                }
                isFirst = false;
            }
            String[] arg = {String.valueOf(agreements.size()),
                            listOfConsumers};
            statusMessage.message = getI18n().getMessage(subsection +
                                                         ".error-several", arg);
        }
        return statusMessage;
    }

    /**
     * Status when no agreement is failing and none is sending. Catching up with client updates
     * enabled is critical (3); catching up without them is degraded (4). Idle with updates enabled
     * is normal (5); idle without them is degraded (4). Three of these four cases also set link
     * text.
     */
    private StatusMessage getStatusMessageForInitializedReplica(ReplicaCacheEntry replica) {
        StatusMessage result = new StatusMessage();
        // not sending updates
        if (replica.isCatchingUp()) {
            if (replica.isClientUpdateEnabled() ) {
                result.message = getI18n().getMessage("suffixes.catchingup.unsafe");
                result.alarmSeverity = 3;
                result.catchingUpHrefText = getI18n().getMessage("suffixes.catchingup.unsafe.href");
            } else {
                result.message = getI18n().getMessage("suffixes.catchingup.safe");
                result.alarmSeverity = 4;
                result.catchingUpHrefText = getI18n().getMessage("suffixes.catchingup.safe.href");
            }
        } else {
            if (replica.isClientUpdateEnabled()) {
                result.message = getI18n().getMessage(SECTION +
                                                      ".idle");
                result.alarmSeverity = 5;
            } else {
                result.message = getI18n().getMessage(SECTION +
                                                      ".idle.noupdate");
                result.alarmSeverity = 4;
                result.catchingUpHrefText = getI18n().getMessage(SECTION +
                                                                 ".idle.noupdate.href");
            }
        }
        return result;
    }

    /**
     *   Get the list of the replicas to be displayed
     */
    protected ArrayList getFilteredReplicas() {
        // filter
        ArrayList filteredReplicas = new ArrayList();
        Iterator it;
        // Starts from every replica in the topology cache; the filter then selects from that set,
        // and ADS server replicas are removed last.
        TopologyCache cache = getTopologyCache();

        Set allReplicas = cache.getAllReplicas();

        // A null filter and the all-items option both add every cached replica without checking
        // them.
        if ((_filter == null) || (_filter.equals("allItemsOption"))) {
            filteredReplicas.addAll(allReplicas);
        } else {
            it = allReplicas.iterator();
            // The group name is whatever follows the prefix. If no server group with that name
            // exists, no replica is added, which leaves the table empty.
            if (_filter.startsWith("ServerGroupFilter")) {
                String serverGroupName = 
                    _filter.substring("ServerGroupFilter".length());
                ServerGroupCacheEntry serverGroup = 
                    ViewBeanUtils.
                    getServerGroupByName(serverGroupName, 
                                         getServerGroups());
                if (serverGroup != null) {
                    while (it.hasNext()) {
                        ReplicaCacheEntry replica = 
                            (ReplicaCacheEntry)it.next();
                        if (serverGroup.getMembers().
                            contains(replica.getServer())) {
                            filteredReplicas.add(replica);
                        }
                    }
                }
            } else if (_filter.startsWith("SuffixFilter")) {
                // Replicas are matched by suffix DN through ViewBeanUtils.areDNsEqual rather than
                // plain string equality.
                String suffixDn = 
                    _filter.substring("SuffixFilter".length());
                while (it.hasNext()) {
                    ReplicaCacheEntry replica = 
                        (ReplicaCacheEntry)it.next();
                    String replicaDn = replica.getSuffix().getDN();
                    if (ViewBeanUtils.areDNsEqual(replicaDn, suffixDn)) {
                        filteredReplicas.add(replica);
                    }
                }
            } else if (_filter.equals("not replicated") ||
                       _filter.equals("replicated")) {
                // "replicated" keeps every replica whose role is not standalone and "not
                // replicated" keeps only standalone ones, by comparing the boolean result with the
                // wanted value.
                boolean replicated = _filter.equals("replicated");
                while (it.hasNext()) {
                    ReplicaCacheEntry replica = 
                        (ReplicaCacheEntry)it.next();
                    // role 0 is standalone
                    if ((replica.getRole() != ReplicaCacheEntry.ROLE_STANDALONE) ==
                        replicated) {
                        filteredReplicas.add(replica);
                    }
                }
            } else {
                // Any filter value not handled above throws, which aborts repopulateData.
                throw new IllegalArgumentException("Unknow filter: " + 
                                                   _filter);
            }
        }
        
        // remove ADS
        Set toRemove = new HashSet();
        // ADS replicas are first collected and then removed in a second pass, because removing
        // from the list while iterating over it would throw ConcurrentModificationException.
        it = filteredReplicas.iterator();
        ReplicaCacheEntry replica;
        while (it.hasNext()) {
            replica = (ReplicaCacheEntry)it.next();
            if (ViewBeanUtils.isADSServer(replica.getServer())) {
                toRemove.add(replica);
            }
        }

        it = toRemove.iterator();
        while (it.hasNext()) {
            filteredReplicas.remove(it.next());
        }

        return filteredReplicas;
    }

    /**
     *   Populates a part of the table model
     *   for the specified replica
     */
    protected void populateChangeForReplica(ReplicaCacheEntry replica, int nCol) {
        // The change column uses the shared static text builder, which shows no threshold image
        // for this column.
        String sString = getMissingChangesText(replica, getI18n());
        setValue("ColText" + nCol, sString);
    }

    /**
     *   Populates a part of the table model
     *   for the specified replica
     */
    protected void populateAgeOfChangeForReplica(ReplicaCacheEntry replica, int nCol) {
        // The age column passes the current threshold, so values at or above it get the threshold
        // image.
        String sString = getAgeOfMissingChangesText(replica, getI18n(), getThresold());
        setValue("ColText" + nCol, sString);
    }
    
    /**
     *   Get the DN String of a replica
     */
    protected String getDNText(ReplicaCacheEntry replica) {
        String text;
        String dn = replica.getSuffix().getDN();
        // A replica with a parent suffix is shown through the subsuffix message with its own DN
        // and the parent DN as arguments; otherwise the bare DN is used.
        String parentSuffix = ViewBeanUtils.getParentSuffixDN(replica);
        if (parentSuffix == null) {
            text = dn;
        } else {
            String [] args = {dn, parentSuffix};
            text = getI18n().getMessage(SECTION + ".subsuffix", args);
        }
        return text;
    }


    /**
     *   Return true if all the suppliers agreements rely on 
     *   suppliers in which the replica contains no entries
     */
    protected boolean areSuppliersEmpty(ReplicaCacheEntry replica) {
        // Returns true when the replica has no incoming agreements. Otherwise it stops at the
        // first agreement whose supplier replica has a non-zero entry count and returns false.
        boolean areSuppliersEmpty = true;
        Iterator it = replica.getIncomingAgreements().iterator();
        AgreementCacheEntry ag;
        while (it.hasNext() && areSuppliersEmpty) {
            ag = (AgreementCacheEntry)it.next();
            areSuppliersEmpty = areSuppliersEmpty && 
                (ag.getReplica().getEntryCount() == 0);
        }
        return areSuppliersEmpty;
    }

    /**
     *  Returns the number of entries as a string
     */
    protected String getNumberEntries(ReplicaCacheEntry replica) {
        return String.valueOf(replica.getEntryCount());
    }

    /**
     *  Extract the agreement error code from the Agreement
     *  last update message
     */
    protected String getAgmtErrorCode(String msg) {
        // Returns the first space-separated token of an agreement's last update message, or an
        // empty string for a null or blank message. Example: "12 Connection error" gives "12".
        if (msg != null) {
            StringTokenizer st = new StringTokenizer(msg, " ");
            msg = st.hasMoreTokens() ? st.nextToken() : "";
        } else {
            msg = "";
        }
        return msg;
    }

    /**
     *  Extract the agreement error message from the Agreement
     *  last update message
     */
    protected String getAgmtMsg(String msg) {
        int index;
        // Returns the text after the first space. A message without a space is returned whole and
        // null becomes empty. Example: "12 Connection error" gives "Connection error", while "12"
        // alone gives "12".
        if(msg != null) {
            index = msg.indexOf(" ");
            if (index != -1) {
                msg = msg.substring(index+1);
            }
        } else {
            msg = "";
        }
        return msg;
    }

    /**
     *  Return a string containing the replica display the number of
     *  entries
     */
    protected String getReplicaDisplayWithEntries(ReplicaCacheEntry replica) {
        // The message general.suffixentries takes the replica display and the entry count as its
        // two arguments.
        String [] args = {ViewBeanUtils.getReplicaDisplay(replica, getI18n()),
                               getNumberEntries(replica)};
        return getI18n().getMessage
            ("general.suffixentries", args);
    }

    /**
     *  Tells whether the agreements's error code means 
     *  not yet initialized.  
     */
    private boolean isNotInitializedErrorCode(String msg) {
        // The first token is taken again, which leaves an existing code unchanged, and an empty
        // code is read as 0 before the numeric check.
        String sCode = getAgmtErrorCode(msg);
        if (sCode.equals(""))  {
            sCode = "0";
        }
        return isNotInitializedErrorCode(Integer.parseInt(sCode));
    }

    /**
     *  Tells whether the agreements's error code means not yet initialized
     */
    private boolean isNotInitializedErrorCode(int code) {
        // The decision on which codes count as not initialized is made by AgreementsTableModel, so
        // this table and that one classify codes the same way.
        return AgreementsTableModel.isNotInitializedErrorCode(code);
    }

    /**
     *   Returns the attributes included in the partial replication
     *   agreement
     */
    private Set getIncludeAttrs(AgreementCacheEntry ag) {
        return getAttrs(ag, "repl-fractional-include-attr");
    }

    /**
     *   Returns the attributes excluded in the partial replication
     *   agreement
     */
    private Set getExcludeAttrs(AgreementCacheEntry ag) {
        return getAttrs(ag, "repl-fractional-exclude-attr");
    }

    private Set getAttrs(AgreementCacheEntry ag, String attrName) {
        // A missing property gives an empty set; values are lower-cased so that attribute sets
        // from different agreements compare without regard to case.
        Set attrs = new HashSet();
        String [] v = (String [])ag.getProperties().get(attrName);
        if (v != null) {
            for (int i =0; i<v.length; i++) {
                attrs.add(v[i].toLowerCase());
            }
        }
        return attrs;
    }

    private boolean indexesModified(ReplicaCacheEntry replica) {
        boolean indexesModified = false;
        // Reads a session attribute keyed by the replica ID followed by "Modified indexes"; true
        // only when that set exists and holds at least one element.
        Set modifiedIndexes  = 
            (Set)getSession().
            getAttribute(ViewBeanUtils.getReplicaID(replica) +
                         "Modified indexes");
        if ((modifiedIndexes != null) &&
            (modifiedIndexes.size() > 0)) {
            indexesModified = true;
        }
        return indexesModified;
    }

    private boolean encryptedAttributesModified(ReplicaCacheEntry replica) {
        boolean encryptedAttributesModified = false;
        // Same lookup as indexesModified but for the key suffix "Modified encrypted attributes";
        // true only for a non-empty set.
        Set modifiedEncryptedAttributes  = 
            (Set)getSession().
            getAttribute(ViewBeanUtils.getReplicaID(replica) +
                         "Modified encrypted attributes");
        if ((modifiedEncryptedAttributes != null) &&
            (modifiedEncryptedAttributes.size() > 0)) {
            encryptedAttributesModified = true;
        }
        return encryptedAttributesModified;
    }

    /**
     * Renders one missing-changes cell as HTML: a threshold image when the value reaches the
     * threshold, the value itself (as a duration when transformToTime is set), and a trend image.
     * With priority, the regular part and a second priority line are each wrapped in their own
     * div.
     */
    private static String getMissingChangesString(Integer mc,
                                                  String vmc,
                                                  Integer pmc,
                                                  String vpmc,
                                                  boolean hasPriority,
                                                  CCI18N i18n,
                                                  int thresold,
                                                  boolean transformToTime) {
        StringBuffer buffer = new StringBuffer();

        // Image source, alt and title come from localized messages passed through
        // ViewBeanUtils.escapeQuotes, since they are placed inside double-quoted HTML attributes.
        String thresoldImageHtml = 
            "<img name=\"ThresoldImage\" " +
            "src=\"" + ViewBeanUtils.escapeQuotes(i18n.getMessage("thresoldpreferences.image")) + "\" " +
            "alt=\"" + ViewBeanUtils.escapeQuotes(i18n.getMessage("thresoldpreferences.image.alt")) + "\" " +
            "title=\"" + ViewBeanUtils.escapeQuotes(i18n.getMessage("thresoldpreferences.image.title")) + "\">&nbsp;";

        // missing changes
        if (thresold <= mc.intValue()) {
            // The image is added when threshold is less than or equal to the value. Example:
            // threshold 300 and value 420 adds the image, while value 299 does not.
            buffer.append(thresoldImageHtml);
        }

        // With transformToTime the count is read as seconds and formatted by
        // ViewBeanUtils.getSecondsInHourMinuteSecond; otherwise the plain number is used.
        if (transformToTime) {
            buffer.append(ViewBeanUtils.getSecondsInHourMinuteSecond(mc.intValue()));
        } else {
            buffer.append(mc.toString());
        }
        // add trend
        if ((vmc != null) && 
            !"unknow".equals(vmc) && !"equal".equals(vmc)) {
            // Only the values "increased" and "decreased" add an arrow image. Null, "unknow",
            // "equal" or any other value adds nothing, and the title wording depends on whether
            // the value is an age or a count.
            String title;
            if ("increased".equals(vmc)) {
                if ( transformToTime) {
                    title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.increaseagemissingchanges"));
                } else {
                    title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.increasemissingchanges"));
                }
                buffer.append("<img name=\"statusImage\" src=\"../images/increase.gif\" " +
                              "title=\"" + title + "\" " +
                              "alt=\"" + title + "\">&nbsp;");
            } else if ("decreased".equals(vmc)) {
                if ( transformToTime) {
                    title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.decreaseagemissingchanges"));
                } else {
                    title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.decreasemissingchanges"));
                }
                buffer.append("<img name=\"statusImage\" src=\"../images/decrease.gif\" " +
                              "title=\"" + title + "\" " +
                              " alt=\"" + title + "\">&nbsp;");
            } 
        }
        
        // priority if any
        if (hasPriority) {
            // The regular content already built is wrapped by inserting the bordered div at the
            // start of the buffer. The priority div is then appended, so the priority line always
            // comes after the regular value.
            buffer.insert(0, 
                          NON_PRIORITY_DIV);
            buffer.append(CLOSE_DIV);
            buffer.append(PRIORITY_DIV);
            // priority missing changes
            if (thresold <= pmc.intValue()) {
                // The priority value gets the same threshold test and time formatting as the
                // regular one, then goes into the suffixes.prioritymissingchanges message.
                buffer.append(thresoldImageHtml);
            }
            String v;
            if (transformToTime) {
                v = ViewBeanUtils.getSecondsInHourMinuteSecond(pmc);
            } else {
                v = pmc.toString();
            }
            buffer.append(i18n.getMessage("suffixes.prioritymissingchanges",
                                          new String[] {v}));
            // priority missing changes trend if any
            if ((vpmc != null) &&
                !"unknow".equals(vpmc) && 
                !"equal".equals(vpmc)) {
                String title;
                if ("increased".equals(vpmc)) {
                    if (transformToTime) {
                        title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.increaseagemissingchanges"));
                    } else {
                        title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.increasemissingchanges"));
                    }
                    buffer.append("<img name=\"statusImage\" src=\"../images/increase.gif\" " +
                                  "title=\"" + title + "\" " +
                                  " alt=\"" + title + "\">&nbsp;");
                } else if ("decreased".equals(vpmc)) {
                    if (transformToTime) {
                        title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.decreaseagemissingchanges"));
                    } else {
                        title = ViewBeanUtils.escapeQuotes(i18n.getMessage("general.decreasemissingchanges"));
                    }
                    buffer.append("<img name=\"statusImage\" src=\"../images/decrease.gif\" " +
                                  "title=\"" + title + "\" " +
                                  " alt=\"" + title + "\">&nbsp;");
                }
            }

            buffer.append(CLOSE_DIV);
        }
        return buffer.toString();
    }

    /**
     * Returns the missing changes text for the specified replica.
     *
     */
    static String getMissingChangesText(ReplicaCacheEntry replica, CCI18N i18n) {
       
        String sString;
        DSServerCacheEntry directoryServer;
        boolean isReplicated;
        boolean isOrphan;
        boolean isInitialized;
        Integer mc;
        Integer pmc;
        String vmc;
        String vpmc;
        
        // Not replicated and orphan checks come first and give fixed messages; a count is shown
        // only when repl-state-nmc is present and the replica is initialized, and otherwise a
        // not-available message is used.
        directoryServer = replica.getServer();
        isReplicated = ViewBeanUtils.isReplicated(replica);
        isOrphan = ViewBeanUtils.isOrphanServer(directoryServer);
        isInitialized = 
            (replica.getState() == ReplicaCacheEntry.STATE_INITIALIZED);

        if (!isReplicated) {
            // not replicated
            sString = i18n.getMessage("suffixes.changesnotavailablenotreplicated");
        } else if (isOrphan) {            
            sString = i18n.getMessage("suffixes.changesnotavailableorphan");
        } else {
            mc = (Integer)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                      "repl-state-nmc");
            if (mc != null && isInitialized) {
                pmc = (Integer)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                           "repl-state-npmc");
                vmc = (String)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                          "repl-state-nmc-variation");
                vpmc = (String)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                           "repl-state-pnmc-variation");
                // Passing Integer.MAX_VALUE as the threshold means the threshold image shows only
                // for a count of exactly Integer.MAX_VALUE; the count is not formatted as time.
                sString = getMissingChangesString(mc, vmc, pmc, vpmc,
                                                  ViewBeanUtils.isPriorityOnSuffix(replica.getSuffix()),
                                                  i18n,
                                                  Integer.MAX_VALUE,
                                                  false);
            } else {
                sString = i18n.getMessage("suffixes.changesnotavailable");
            }
        }   
        return sString;
    }

    /**
     * Static age counterpart of getMissingChangesText with the same order of checks, reading the
     * repl-state-amc values instead and passing the caller's threshold.
     */
    static String getAgeOfMissingChangesText(ReplicaCacheEntry replica, CCI18N i18n, int thresold) {
        String sString = null;
        DSServerCacheEntry directoryServer;
        boolean isReplicated;
        boolean isOrphan;
        boolean isInitialized;
        Integer amc;
        Integer pamc;
        String vamc;
        String vpamc;
        
        directoryServer = replica.getServer();
        isReplicated = ViewBeanUtils.isReplicated(replica);
        isOrphan = ViewBeanUtils.isOrphanServer(directoryServer);
        isInitialized = 
            (replica.getState() == ReplicaCacheEntry.STATE_INITIALIZED);

        if (!isReplicated) {
            // not replicated
            sString = i18n.getMessage("suffixes.agenotavailablenotreplicated");
        } else if (isOrphan) {            
            sString = i18n.getMessage("suffixes.agenotavailableorphan");
        } else {
            amc = (Integer)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                      "repl-state-amc");
            if (amc != null && isInitialized) {
                pamc = (Integer)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                           "repl-state-apmc");
                vamc = (String)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                          "repl-state-amc-variation");
                vpamc = (String)ViewBeanUtils.getFirstValue(replica.getReplStateInfos(), 
                                                           "repl-state-pamc-variation");
                // transformToTime is true, so the age and the priority age are formatted as
                // durations, and the threshold image marks ages at or above thresold.
                sString = getMissingChangesString(amc, vamc, pamc, vpamc,
                                                  ViewBeanUtils.isPriorityOnSuffix(replica.getSuffix()),
                                                  i18n,
                                                  thresold,
                                                  true);
            } else {
                sString = i18n.getMessage("suffixes.agenotavailable");
            }
        }   
        return sString;
    }


    
    /**
     *   Populates the number of agreements for the specified replica 
     */
    protected  void populateAgreementsForReplica(ReplicaCacheEntry replica,
                                                 int nCol) {
        // Chooses one of four messages from the incoming and outgoing agreement counts; when both
        // exist, the outgoing count is the first message argument and the incoming count the
        // second.
        String sAgreements;
        int nIncomingAgreements = replica.getIncomingAgreements().size();
        int nOutgoingAgreements = replica.getAgreements().size();

        if (nIncomingAgreements == 0) {
            if (nOutgoingAgreements == 0) {
                // no agreement
                sAgreements = getI18n().getMessage(SECTION + ".noagreements");
            } else {
                String [] arg = {String.valueOf(nOutgoingAgreements)};
                sAgreements = getI18n().getMessage
                    (SECTION + ".outgoingagreements", arg);
            }
        } else {
            if (nOutgoingAgreements == 0) {
                String [] arg = {String.valueOf(nIncomingAgreements)};
                sAgreements = getI18n().getMessage
                    (SECTION + ".incomingagreements", arg);
            } else {
                String [] args = {String.valueOf(nOutgoingAgreements),
                                  String.valueOf(nIncomingAgreements)};
                sAgreements = getI18n().getMessage
                    (SECTION + ".agreements", args);                
            }
        }
        setValue("ColText" + nCol, sAgreements);
    }

    /**
     *   Populates the number of conflicts for the specified replica (topology)
     */
    protected  void populateConflictsForReplica(ReplicaCacheEntry replica,
                                                int nCol) {
        String msg;
        // Conflicts apply only to replicated replicas. More than 25 is shown as an above-maximum
        // message with 25 as its argument; otherwise the exact count is shown.
        if (ViewBeanUtils.isReplicated(replica)) {
            int nConflicts = replica.getNumberOfReplConflicts();
            String sString;
            if (nConflicts > 25) {
                msg = getI18n().getMessage(SECTION + ".abovemaxnumberofconflicts",
                                           new String[] 
                                           {String.valueOf(25)});
                setValue("ColText" + nCol, msg);
            } else {
                sString = String.valueOf(nConflicts);
                setValue("ColText" + nCol, sString);
            }
            // link
            if (nConflicts > 0) {
                // Link text is set only when at least one conflict exists and is explicitly set to
                // null otherwise, so each row carries its own value.
                setValue("ConflictsHrefText", SECTION + ".conflictstext");            
            } else {
                setValue("ConflictsHrefText", null);            
            }
        } else {
            // not applicable
            setValue("ColText" + nCol, "general.notapplicable");
            setValue("ConflictsHrefText", null);            
        }
    }
}
