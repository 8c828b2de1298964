/*
 * Table model for the suffixes page of one server instance: repopulateData writes one row per
 * replica of the instance given to setInstance. Besides the eight visible columns, every row
 * carries hidden values. These are the URL-encoded replica ID, display names, and true/false flags
 * for replication, supplier role, incoming agreements, empty suppliers and initialization. The
 * page and its tiled view read these values when a row is clicked.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

public class DSInstanceSuffixesTableModel
extends SuffixesTableModel {

    /**
     * Prefix shared by the table XML file name and the resource keys, e.g. the default constructor
     * loads the XML path plus /dsinstancesuffixestable.xml and the headings use
     * dsinstancesuffixes.heading1 to dsinstancesuffixes.heading8.
     */
    private static final String SECTION = "dsinstancesuffixes";

    private DSServerCacheEntry _serverInstance;

    public DSInstanceSuffixesTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath() + "/" + SECTION +"table.xml");
    }

    public DSInstanceSuffixesTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
    }

    /**
     * Must be called before repopulateData for rows to appear; without an instance the table comes
     * out empty.
     */
    public void setInstance(DSServerCacheEntry serverInstance) {
        _serverInstance = serverInstance;
    }

    protected void initModel() {
        // Set Column Display
        int nCols = 8;
        // Col1 to Col8 get heading keys 1 to 8, and TableButton1 to TableButton3 get button keys 1
        // to 3, all under the same prefix.
        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col"+i, SECTION+".heading"+i);
        }
        // Set Button Display
        int nButtons = 3;
        for (int i = 1; i <= nButtons; i++) {
            setActionValue("TableButton"+i, SECTION+".TableButton"+i);
        }

        setPreferencesChild("PreferencesView");
    }

    public void repopulateData() {
        // The first replica fills the row left after clearing; only later replicas append a row,
        // and replicaIndex tells the two cases apart.
        clearModelData();
        Iterator it = getReplicas().iterator();
        int replicaIndex = 0;

        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
            if (replicaIndex > 0) {
                appendRow();
            }
            int nCol = 1;

            // col1  : Suffix Name
            setValue("ColText"+nCol, getDNText(replica));
            // Get replica ID
            String replicaId = ViewBeanUtils.getReplicaID(replica);
            try {
                // Encoded so the ID survives as a URL value; DSInstanceSuffixesTiledView decodes
                // SuffixHref back. UTF-8 support is required of every Java platform, so the catch
                // only logs and would leave the raw ID.
                replicaId = URLEncoder.encode(replicaId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }

            setValue("ReplicaIDHidden", replicaId);

            // Get replica display name
            String replicaDisplay = ViewBeanUtils.getReplicaDisplay(replica,getI18n());
            setValue("ReplicaDisplayHidden", replicaDisplay);
            setValue("ReplicaDisplayHiddenWithValues",getReplicaDisplayWithEntries(replica));
            setValue("SuffixHref",replicaId);
            //Is this suffix replicated?

            String isReplicated = ViewBeanUtils.isReplicated(replica) ? "true" : "false";
            setValue("IsReplicatedHidden", isReplicated);


            //Is this suffix a supplier ?
            String isSupplier = ViewBeanUtils.isSupplier(replica) ? "true" : "false";
            setValue("IsSupplierHidden", isSupplier);


            // nCol runs from 2 to 8 here; the populate helpers receive it so each one writes its
            // own column.
            nCol++;
            setValue("ColText"+nCol,getNumberEntries(replica));

            nCol++;
            String sRole = getRoleForReplica(replica);
            setValue("ColText"+nCol,sRole);

            nCol++;
            populateStatusForReplica(replica, nCol);

            nCol++;
            populateChangeForReplica(replica, nCol);

            nCol++;
            populateAgeOfChangeForReplica(replica, nCol);

            nCol++;
            populateConflictsForReplica(replica, nCol);

            nCol++;
            populateAgreementsForReplica(replica,nCol);

            //Set a property indicating whether this suffix has agreements.
            int nIncomingAgreements = replica.getIncomingAgreements().size();
            // Flags are stored as the strings true and false rather than booleans, matching the
            // other hidden row values.
            String incomingAgreements = (nIncomingAgreements > 0)? "true" : "false";
            setValue("HasIncomingAgreements",incomingAgreements);
            //Set a propery indicating whether this suffix does not have suppliers.
            String suppliersEmpty = (areSuppliersEmpty(replica))?"true":"false";
            setValue("AreSuppliersEmpty",suppliersEmpty);

            String isInitializing = ((ViewBeanUtils.isBeingInitializedFromLDIF(replica)) ||
                (ViewBeanUtils.isBeingInitializedFromAgreement(replica)) ) ?
                "true" : "false";

            setValue("IsInitializing", isInitializing);

            replicaIndex++;
        }
    }


    /**
     * A null instance yields a new empty set rather than null, so repopulateData just clears the
     * table; row order follows the set's iteration order.
     */
    private Set getReplicas() {
        Set replicas;
        if (_serverInstance == null)
            replicas = new HashSet();
        else
            replicas = _serverInstance.getReplicas();
        return replicas;
    }
}
