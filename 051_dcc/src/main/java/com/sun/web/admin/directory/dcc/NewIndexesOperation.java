/*
 * Creates indexes for a set of attributes on one replica's suffix, as a Runnable that reports to a
 * ProgressModel. Callers set the replica, attributes, index properties and model first. run opens
 * a slapy context on the replica's server, creates one index per attribute with the same property
 * map, and carries on past per-attribute failures. After the loop the server entry is reloaded,
 * the model gets a success, partial-failure or failure message, and the names of the indexes
 * actually created are added to a per-replica set in the HTTP session.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;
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

public class NewIndexesOperation extends AbstractOperation implements Runnable {

	/**
	 * The created indexes
	 */
	private Set _createdIndexes = new HashSet();
	/**
	 * Property map sent unchanged with every index creation; filled by setProperties.
	 */
	private Map _mods = new HashMap();
	
	/**
	 * The attributes to index
	 */
	private Set _attributes; 
    private ReplicaCacheEntry _replica;
    
    /**
     * Last per-attribute failure; a non-null value after the loop makes the run end as a partial
     * failure.
     */
    private OperationException _lastNotCriticalException = null;

	public NewIndexesOperation() {
		super();
	}

    public void setReplica(ReplicaCacheEntry replica) {
        _replica = replica;
    }

    /**
     * Overriden to set the close listener.
     */
    public void setModel(ProgressModel model) {
        // super.setModel must run first so that getModel() returns this model; the model then
        // carries one close listener pairing "Form" with the Indexes.SimpleReloadHref link.
        super.setModel(model);
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", "Indexes.SimpleReloadHref")); 
        getModel().setValue("Close listeners", closeListeners);
    }

	/**
	 * @param attributes
	 */
	public void setAttributes(Set  attributes) {
		_attributes = attributes;
	}
    
    public void setProperties(
            boolean approximate,
            boolean equality,
            boolean presence,
            boolean substring,
            int equalityAllIdThresold,
            int presenceAllIdThresold,
            int substringAllIdThresold) {
        // Clearing first leaves exactly eight entries: system=false, four on/off switches and
        // three thresholds. Example: approximate false, equality true and equality threshold 4000
        // give approx-enabled=off, eq-enabled=on and all-ids-threshold-eq=4000.
        _mods.clear();
        _mods.put("system", "false");
        boolean[] bs = new boolean[] {approximate, equality, presence, substring};
        String[] slapyProperties = new String[] {
                "approx-enabled", 
                "eq-enabled",
                "pres-enabled",
                "sub-enabled"
                };
        // bs and slapyProperties are parallel arrays, so entry i of one pairs with entry i of the
        // other; the same holds for thresolds below.
        for (int i = 0; i < bs.length; i++) {
            if (bs[i]) {
                _mods.put(slapyProperties[i], "on");
            } else {
                _mods.put(slapyProperties[i], "off");
            }
        }
        int[] thresolds = new int[] {
            equalityAllIdThresold,
            presenceAllIdThresold,
            substringAllIdThresold
        };
        slapyProperties = new String[] {
            "all-ids-threshold-eq",
            "all-ids-threshold-pres",
            "all-ids-threshold-sub"
        };
        for (int i = 0; i < thresolds.length; i++) {
            _mods.put(slapyProperties[i], String.valueOf(thresolds[i]));
        }
    }

	/**
	 *	@see Runnable
	 */
	public void run() {
	    try {
            getModel().setValue("Progress Bar text", 
                    ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio",
                    STARTING_BAR_RATIO);
            int n = _attributes.size();
            int currentIndex = 0;
            try {
                SlapyContext ctx = getSlapyContext();
                Iterator it = _attributes.iterator();
                while (it.hasNext()) {
	                String attrName = (String)it.next();
	                // currentIndex is passed before it is incremented, so for three attributes the
	                // bar is updated with 0, 1 and 2 before each creation, and the completed ratio
	                // is set only after the loop.
	                updateProgressBar(currentIndex, n, _startTime);
	                currentIndex++;
	                // A failure on one attribute is written to the text area and the loop moves on
	                // to the rest; only the last such exception is kept.
	                try {
	                createIndex(ctx, attrName, _mods);
	                } catch (OperationException oe) {
	                    //if it is not a critical exception then trap it
	                    _lastNotCriticalException = oe;
	                    addFailedInTextArea(oe);
	                }
                }
                // The server entry is reloaded even when some attributes failed.
                _replica.getServer().loadCompletely();
                if (_lastNotCriticalException == null) {
                    //everything o k
                    getModel().setValue("Page main text",
                            getI18n().getMessage("newindexes.succeeded"));
                    getModel().setValue("Progress Bar text", 
                            ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
                    getModel().setValue("Progress Bar ratio",
                            COMPLETED_BAR_RATIO);
                } else {
                    //some errors have occured...
                    getModel().setValue("Page main text",
                            getI18n().getMessage("general.operation.notcritical.error"));
                    getModel().setValue("Progress Bar text", 
                            getI18n().getMessage("general.operation.notcritical.bar"));
                    getModel().setValue("Operation Over with error",
                            Boolean.TRUE);
                }
            } catch (OperationException oe){
                getModel().setValue("Page main text",
                        getI18n().getMessage("newindexes.error.main"));
                getModel().setValue("Progress Bar text", 
                        getI18n().getMessage("general.operation.error.bar")); 
                startLineInTextArea();
                addErrorInTextArea(oe);
                getModel().setValue("Operation Over with error",
                        Boolean.TRUE);
         }	   
	        // Runs after both the success path and the OperationException path, but is skipped
	        // when any other exception falls through to the handler below.
	        updateSession();
	    } catch (Exception ex) {
	        // Any other exception is logged through ViewBeanUtils.debug and shown as a generic
	        // failure, with nothing added to the text area.
	        ViewBeanUtils.debug(ex);
	        getModel().setValue("Page main text",
	            getI18n().getMessage("newindexes.error.main"));
	        getModel().setValue("Progress Bar text",
	            getI18n().getMessage("general.operation.error.bar"));
	        getModel().setValue("Operation Over with error", Boolean.TRUE);
	    }
	}


    /**
     * @return the slapy context of the replica's server
     */
    private SlapyContext getSlapyContext() throws OperationException {
        DSServerCacheEntry server = _replica.getServer();
        try {
            // A NamingException is turned into an OperationException whose message names the
            // server instance.
            SlapyContext context = getSlapyContext(server);
            return context;
        } catch (NamingException ne) {
            String instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne, instanceName, getI18n());
            throw new OperationException(msg, ne);
        }
	}


	private void createIndex(SlapyContext ctx, String attrName, Map mods) throws OperationException {
        String[] args = new String[] {attrName, ViewBeanUtils.getReplicaDisplay(_replica, getI18n())};
        startLineInTextArea();
	    addTextInTextArea(getI18n().getMessage("newindexes.creatingindex", args), true);
	    addPointsInTextArea();
	    try {
	        // The index is created under the replica's suffix DN with the shared property map.
	        ctx.createIndex(_replica.getSuffix().getDN(), attrName, mods);
        } catch (SlapyException se) {
	        args = new String[] {
	                attrName, 
	                ViewBeanUtils.getReplicaDisplay(_replica, getI18n()),
	                se.toString()
	        };
	        String msg = getI18n().getMessage("newindexes.errorcreatingindex", args); 
	        throw new OperationException(msg, se);
        }
        // Recorded only after the creation call returns, so failed attributes never reach
        // updateSession.
        _createdIndexes.add(attrName);
	    addDoneInTextArea();
    }
    
    private void updateSession() {
        String replicaID = ViewBeanUtils.getReplicaID(_replica);
        // Nothing is written when no index was created; otherwise the names are merged into the
        // set stored under the replica ID followed by "Modified indexes", and that set is created
        // on first use.
        if (_createdIndexes.size() > 0) {
            Set modifiedIndexes = 
            	(Set)getSession().getAttribute(replicaID + "Modified indexes");
            if (modifiedIndexes == null) {
                modifiedIndexes = new HashSet();
                getSession().setAttribute(replicaID + "Modified indexes", modifiedIndexes);
            }
            modifiedIndexes.addAll(_createdIndexes);
        }
    }
}
