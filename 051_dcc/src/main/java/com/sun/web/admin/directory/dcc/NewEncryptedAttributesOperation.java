/*
 * Creates encrypted attributes on one replica's suffix, or updates their properties if they
 * already exist, through the SlapyContext of the replica's server. The caller sets the replica,
 * the names, the properties and the model before calling run. Each name is handled on its own: a
 * failure is recorded as non-critical and the others still run. Afterwards the server entry is
 * reloaded, the outcome goes to the progress model, and the succeeded names are added to a session
 * set keyed by replica ID.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.EncryptedAttributeCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/** 
 * This class creates encrypted Attributes
 */
public class NewEncryptedAttributesOperation extends AbstractOperation implements Runnable {
    /**
     * Names created or updated without error in this run.
     */
    private Set _createdAttributes = new HashSet();
    private Map _mods = new HashMap();
    private Set _attributes;
    private ReplicaCacheEntry _replica;
    /**
     * Last per-attribute failure; null means the run is reported as fully successful.
     */
    private OperationException _lastNotCriticalException = null;
    /**
     * The replica where to create the encrypted attributes
     * @param replica the replica where to create the encrypted attributes
     */
    public void setReplica(ReplicaCacheEntry replica) {
        _replica = replica;
    }

    public void setModel(ProgressModel model) {
        super.setModel(model);
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", "EncryptedAttributes.SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);
	}

    /**
     * Sets the encrypted attributes to create
     * @param attributes the encrypted attributes to create
     */
    public void setAttributes(Set attributes) {
        _attributes = attributes;
    }

    /**
     * Sets the properties of the encrypted attributes to create
     * @param encryption the encryption method
     * @param description the description
     */
    public void setProperties(String encryption, String description) {
        // Clearing first keeps only the last call's algorithm and description.
        _mods.clear();
        _mods.put("algorithm", encryption);
        _mods.put("desc", description);
    }

    /**
     * Creates the encrypted attributes.
     */
    public void run() {
    // Any exception not handled below becomes an error status, and in that case updateSession is
    // skipped.
    try {
        getModel().setValue("Progress Bar text",
                            ViewBeanUtils.getProgressMessage(
                                    STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        int n = _attributes.size();
        int currentAttribute = 0;

        try {
            SlapyContext ctx = getSlapyContext();

            for (Iterator it=_attributes.iterator(); it.hasNext();) {
                String attrName = (String)it.next();
                // Each update passes the count already processed, so 4 attributes give 0, 1, 2 and
                // 3 of 4. The completed ratio is set only after the loop.
                updateProgressBar(currentAttribute, n, _startTime);
                currentAttribute++;
                // a failure on one attribute does not stop the others
                try {
                    createEncryptedAttribute(ctx, attrName, _mods);
                } catch(OperationException oe) {
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe);
                }            
            }

            _replica.getServer().loadCompletely();
            // A single failed attribute switches to the non-critical messages and marks the
            // operation over with error, even if others succeeded.
            if (_lastNotCriticalException == null) {
                getModel().setValue("Page main text",
                           getI18n().getMessage(
                                "encryptedattributes.updating.succeeded"));
                getModel().setValue("Progress Bar text",
                                    ViewBeanUtils.getProgressMessage(
                                        COMPLETED_BAR_RATIO, _startTime, getI18n()));
                getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
            } else {
                getModel().setValue("Page main text",
                                getI18n().getMessage("general.operation.notcritical.error"));
                getModel().setValue("Progress Bar text",
                                    getI18n().getMessage("general.operation.notcritical.bar"));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
        } catch (OperationException oe) {
            getModel().setValue("Page main text",
                               getI18n().getMessage(
                                    "encryptedattributes.updating.error.main"));
            getModel().setValue("Progress Bar text",
                                getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(oe);
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
		updateSession();
    } catch (Exception ex) {
        ViewBeanUtils.debug(ex);
        getModel().setValue("Page main text",
            getI18n().getMessage("encryptedattributes.updating.error.main"));
        getModel().setValue("Progress Bar text",
            getI18n().getMessage("general.operation.error.bar"));
        getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
    }

    /* Returns the context of the Directory Server containing the replica,
       to be able to create the encrypted Attribute */
    private SlapyContext getSlapyContext()
                                    throws OperationException {
        DSServerCacheEntry server = _replica.getServer();
        try {
            SlapyContext context = getSlapyContext(server);
            return context;
        } catch(NamingException ne) {
           String instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                                                instanceName, getI18n());
            throw new OperationException(msg, ne);
        }
    }

    /**
     * Chooses create or update by a case-insensitive lookup in the replica's cached attributes. A
     * Slapy failure becomes an OperationException that includes its text. The name is recorded and
     * "Done" written only on success.
     */
    private void createEncryptedAttribute(SlapyContext ctx, String attrName,
                                        Map mods) throws OperationException  {
        String[] args = {attrName, ViewBeanUtils.getReplicaDisplay(_replica, getI18n())};
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(
                "encryptedattributes.creatingencryptedattribute", args), true);
        addPointsInTextArea();
        // Create the encrypted attribute, or only update its properties
        // if it already exists
        try {
            if (!attributeExists(attrName)) {
                ctx.createEncryptedAttr(_replica.getSuffix().getDN(), attrName, mods);
            } else {
                ctx.setEncryptedAttrProperties(_replica.getSuffix().getDN(), attrName, mods);
            }
        } catch (SlapyException se) {
                args = new String[]{attrName,
                        ViewBeanUtils.getReplicaDisplay(_replica, getI18n()),
                        se.toString()};
                String msg = getI18n().getMessage(
                            "encryptedattributes.errorcreatingencryptedattribute", args);
                throw new OperationException(msg, se);
        }
        _createdAttributes.add(attrName);
        addDoneInTextArea();
    }

    /**
     * Does nothing if no name succeeded. A new set is stored in the session before it is filled,
     * so the stored set receives the names from addAll.
     */
    private void updateSession() {
		String replicaID = ViewBeanUtils.getReplicaID(_replica);
		if (_createdAttributes.size() > 0) {
			// get previous set of attributes added (if any)
			Set modifiedEncrAttrs = (Set)getSession().getAttribute(
									replicaID + "Modified encrypted attributes");
			if (modifiedEncrAttrs == null) {
				modifiedEncrAttrs = new HashSet();
				getSession().setAttribute(replicaID + "Modified encrypted attributes", 
											modifiedEncrAttrs);
			}
			// add the new created attributes
			modifiedEncrAttrs.addAll(_createdAttributes);			
		}
	}

    /**
     * Stops at the first match. An empty cached list gives false, which leads to a create.
     */
    private boolean attributeExists(String attrName) {
        boolean exists = false;
        for (Iterator it=_replica.getEncryptedAttributes().iterator();
                                                it.hasNext() && !exists; ) {
            EncryptedAttributeCacheEntry attr = (EncryptedAttributeCacheEntry)
                                                                    it.next();
            exists = attr.getAttrName().equalsIgnoreCase(attrName);
        }
        return exists;
    }
}
