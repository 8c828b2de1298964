/*
 * Deletes the indexes of a set of attributes on one replica's suffix through a SlapyContext,
 * publishing progress in the shared model. run gets one context and calls deleteIndex for each
 * attribute. It continues past per-attribute failures, which are recorded as non-critical, while
 * failing to get the context stops before any index is touched. The server cache is then reloaded,
 * and updateSession reconciles the per-replica set of modified indexes kept in the session.
 * setReplica and setAttributes must be called before run.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

public class DeleteIndexesOperation extends AbstractOperation 
			  implements Runnable 
{
    /**
     * Attribute names whose indexes are deleted, in the iteration order of the given Set.
     */
    private Set _attributes;
    /**
     * Attributes whose index deletion succeeded; updateSession works only with these.
     */
    private Set _deletedIndexes = new HashSet();
    private ReplicaCacheEntry _replica;
    /**
     * Non-null after any failed attribute, which selects the non-critical error report.
     */
    private OperationException _lastNotCriticalException = null;
    
    public void setReplica(ReplicaCacheEntry replica) 
    {
	_replica = replica;
    }

    public void setModel(ProgressModel model)
    {
	super.setModel(model);

	Set closeListeners = new HashSet();
	closeListeners.add(new PairFormLink("Form", "Indexes.SimpleReloadHref"));
	getModel().setValue("Close listeners", closeListeners);
    }

    public void setAttributes(Set attributes) 
    {
	_attributes = attributes;
    }

    public void run() 
    {
	try {

	    getModel().setValue("Progress Bar text", 
		  ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
	    getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

	    int n = _attributes.size();
	    int currentIndex = 0;

	    try {
		SlapyContext ctx = getSlapyContext();
		Iterator it = _attributes.iterator();
		while(it.hasNext()) {
		    String attrName = (String)it.next();
		    // The progress bar receives the zero-based index before each deletion, from 0 to n-1.
		    updateProgressBar(currentIndex, n, _startTime);
		    currentIndex++;
		    try {
			deleteIndex(ctx, attrName);
		    } catch (OperationException oe) {
			_lastNotCriticalException = oe;
			addFailedInTextArea(oe);
		    }
		}
		
		// The server is reloaded whether or not any deletion failed.
		_replica.getServer().loadCompletely();
		
		if(_lastNotCriticalException == null) {
		    getModel().setValue("Page main text", 
                        getI18n().getMessage("deleteindexes.succeeded"));
                    
                    getModel().setValue("Progress Bar text", 
                        ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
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
 		    getI18n().getMessage("deleteindexes.error.main"));
		getModel().setValue("Progress Bar text", 
		    getI18n().getMessage("general.operation.error.bar"));
		startLineInTextArea();
		addErrorInTextArea(oe);
		getModel().setValue("Operation Over with error", Boolean.TRUE);
	    }
	    
	    // Runs after success and after context failure alike, but not after an unexpected
	    // exception.
	    updateSession();
	    
	} catch (Exception ex) {
	    ViewBeanUtils.debug(ex);
	    getModel().setValue("Page main text",
		getI18n().getMessage("deleteindexes.error.main"));
	    getModel().setValue("Progress Bar text",
		getI18n().getMessage("general.operation.error.bar"));
	    getModel().setValue("Operation Over with error", Boolean.TRUE);
	} 
    }

    /**
     * Converts a NamingException from the inherited getSlapyContext(server) into an
     * OperationException carrying a message that names the server.
     */
    private SlapyContext getSlapyContext() throws OperationException {
	DSServerCacheEntry server = _replica.getServer();
	String instanceName;
	
	try {
	    SlapyContext context = getSlapyContext(server);
	    return context;
	} catch (NamingException ne) {
	    instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
	    String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne, instanceName, getI18n());
	    throw new OperationException(msg, ne);
	}
    }

    /**
     * Logs the attempt and deletes the index for attrName under the replica's suffix DN. A
     * SlapyException becomes an OperationException naming the attribute, the replica and the
     * cause, and that attribute is not marked as deleted.
     */
    private void deleteIndex(SlapyContext ctx, String attrName) 
                                   throws OperationException 
    {     
	String args[] = { attrName, ViewBeanUtils.getReplicaDisplay(_replica, getI18n())};
	startLineInTextArea();
	addTextInTextArea(getI18n().getMessage("deleteindexes.deletingindex", args), true);
	addPointsInTextArea();

	try {
	    ctx.deleteIndex(_replica.getSuffix().getDN(), attrName);
	} catch (SlapyException se) {
	    args = new String[] {attrName, ViewBeanUtils.getReplicaDisplay(_replica, getI18n()), se.toString()};
	    String msg = getI18n().getMessage("deleteindexes.errordeletingindex", args);
	    throw new OperationException(msg, se);
	}

	_deletedIndexes.add(attrName);
	addDoneInTextArea();
    }

    private void updateSession() 
    {
	String replicaID = ViewBeanUtils.getReplicaID(_replica);

	// Session bookkeeping happens only when some index was deleted and the server reports a 6.x
	// release.
	if(_deletedIndexes.size() > 0 && _replica.getServer().is6xRelease()) {
	    Set modifiedIndexes = (Set)getSession().
		getAttribute(replicaID + "Modified indexes");
	    // Deleted attributes are removed from the stored set. If that empties it, both the set and
	    // the "All thresold id modified" attribute are removed from the session.
	    if(modifiedIndexes != null) {
		modifiedIndexes.removeAll(_deletedIndexes);
		if(modifiedIndexes.size() == 0) {
		    getSession().removeAttribute(replicaID + "All thresold id modified");
		    getSession().removeAttribute(replicaID + "Modified indexes");
		}
	    } else {
		// With no stored set, the session is seeded from the replica's attributes to reindex.
		Set attrToReindex = _replica.getAttributetoReindex();
		getSession().setAttribute(replicaID + "Modified indexes", attrToReindex);
	    }
	}
    }
}
