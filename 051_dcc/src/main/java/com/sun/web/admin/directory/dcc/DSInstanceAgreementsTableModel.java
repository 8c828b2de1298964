/*
 * Fills the rows of a table that lists the replication agreements of one replica. The constructor
 * sets the column labels, button labels and preferences link through initModel. setReplica chooses
 * the replica, and each later repopulateData call rebuilds the rows from that replica's
 * agreements. Each row carries hidden text fields, such as the URL-encoded agreement ID and
 * "true"/"false" flags, which the companion tiled view reads back when a row link is clicked.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Supply information to the <code>TableContainerView</code> that will render
 * the agreements table of a replica. All attributes of the Model are dealt with here.
 */
public class DSInstanceAgreementsTableModel extends AgreementsTableModel {
	  /**
   * The section name specific to this table model.
   */
  private static final String SECTION = "dsinstanceagreements";
    /**
     * Replica whose agreements fill the table; while it is null, getAgreements yields an empty set
     * and repopulateData produces no agreement rows.
     */
    private ReplicaCacheEntry _replica;

    /**
     * Default constructor. Initializes model with default servlet context and
     * default XML filename which is <i>dsinstanceagreementstable.xml</i>.
     */
    public DSInstanceAgreementsTableModel() {
        this(
                RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath() + "/dsinstanceagreementstable.xml");
    }

    /**
     * Constructs model.
     *
     * @param sc
     *            reference to ServletContext
     * @param fileName
     *            XML filename
     */
    public DSInstanceAgreementsTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        // Runs after the superclass has been built from the context and XML file, so label keys
        // are set on a fully constructed model.
        initModel();
    }

    /**
     * This method initializes the model. It initializes <i>Column</i> headers,
     * table action buttons and the preferences link.
     */
    @Override
    protected void initModel() {
        // LABELS
        final int nCols = 5;
        // Maps Col1 to Col5 onto the keys dsinstanceagreements.heading1 to
        // dsinstanceagreements.heading5; five matches the columns that repopulateData fills.
        for (int i = 1; i <= nCols; i++) {
            setActionValue(
                    "Col" + i, /* NOI18N */
                    SECTION + /* NOI18N */".heading" + i); /* NOI18N */
        }
        final int nButtons = 3;
        // Maps TableButton1 to TableButton3 onto dsinstanceagreements.TableButton1 to
        // dsinstanceagreements.TableButton3.
        for (int i = 1; i <= nButtons; i++) {
            setActionValue(
                    "TableButton" + i, /* NOI18N */
                    SECTION + /* NOI18N */".TableButton" + i); /* NOI18N */
        }
        
        // Preferences link
        setPreferencesChild("PreferencesView" /* NOI18N */);
        
        
    }

    /**
     * Repopulates model with new data.
     */
    @Override
    public void repopulateData() {
        // Drops the rows from any earlier call, so the table reflects only the current replica.
        clearModelData();

        // Populate rows of table
        Set agreements = getAgreements();
        Iterator it = agreements.iterator();
        int agreementIndex = 0;
        while (it.hasNext()) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)
                    it.next();
            // The first agreement writes into the current row, and each later one appends a row
            // first; three agreements thus make two appendRow calls and fill three rows.
            if (agreementIndex > 0) {
                appendRow();
            }
            int nCol = 1;
            
            // Column 1
            String agreementID = ViewBeanUtils.getAgreementID(agreement);
                        try {
                                // The ID is URL-encoded so it can sit in a hidden field, and the
                                // tiled view decodes it before looking the agreement up; if
                                // encoding fails, the raw ID is kept.
                                agreementID = URLEncoder.encode(agreementID, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                              ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                              ViewBeanUtils.debug(e);
                        }
            setValue("AgreementIDHidden" /* NOI18N */, agreementID);
            ReplicaCacheEntry destRep =
                    ViewBeanUtils.getTargetReplicaForAgreement(agreement);
            // The destination counts as initializing if it is being initialized either from LDIF
            // or from an agreement.
            boolean isDestinationInitializing =
                    ViewBeanUtils.isBeingInitializedFromLDIF(destRep) ||
                    ViewBeanUtils.isBeingInitializedFromAgreement(destRep);
            setValue("IsDestinationInitializingHidden" /* NOI18N */,
                    isDestinationInitializing ? "true" : "false"); /* NOI18N */
            // The source is marked empty only when its replica reports exactly zero entries.
            boolean isSourceEmpty = (agreement.getReplica().getEntryCount() == 0);
            setValue("IsSourceEmptyHidden" /* NOI18N */,
                    isSourceEmpty ? "true" : "false"); /* NOI18N */
            setValue("AgreementEnabledHidden" /* NOI18N */,
                    ViewBeanUtils.isAgreementEnabled(agreement) ?
                        "true" : "false" /* NOI18N */);
            DSServerCacheEntry destinationServer =
                    agreement.getTargetServer();
            String destinationDisplay =
                    ViewBeanUtils.getAgreementDestinationServerDisplay(agreement,
                            getI18n());
            // Column 1 shows the destination server text, localized through the model's i18n
            // resources.
            setValue("ColText" + nCol, destinationDisplay);
            String isDestRunning =
                    ViewBeanUtils.isServerRunning(destinationServer, true,
                            getSession()) ? "true" : "false";
            setValue("IsDestinationServerRunningHidden" /* NOI18N */, isDestRunning);
            
            // Column 2
            nCol += 1;
            // Columns 2 to 5 are filled by inherited helpers that take the column number, so the
            // order of the nCol increments must match the column headings.
            populateStatusForAgreement(agreement, nCol);
            
            // Column 3
            nCol += 1;
            populateMissingChangesInDestinaton(agreement, nCol);
            
            // Column 4
            nCol += 1;
            populateAgeOfMissingChangesInDestinaton(agreement, nCol);
            
                        // Column 5
                        nCol += 1;
                        populateLastUpdateForAgreement(agreement, nCol);
                        
                        agreementIndex += 1;
                }
    }
    private Set getAgreements() {
        Set agreements;
        // A null replica gives an empty set rather than null, so the caller's iterator loop simply
        // does nothing.
        if (_replica == null) {
            agreements = new HashSet();
        } else {
            agreements = _replica.getAgreements();
        }
        return agreements;
    }
    
    public void setReplica(ReplicaCacheEntry replica) {
        _replica = replica;
    }
}
