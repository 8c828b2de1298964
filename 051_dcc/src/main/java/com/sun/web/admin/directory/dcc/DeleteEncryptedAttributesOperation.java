/*
 * Turns off encryption for a set of attributes on one replica's suffix by setting each attribute's
 * algorithm to cleartext through a SlapyContext, reporting progress in the shared model. run
 * obtains one context and calls deleteEncryptedAttribute for each attribute. A failure on one
 * attribute is non-critical, so the rest are still processed, while failing to obtain the context
 * skips the loop. Afterwards the server cache is reloaded, and updateSession adds the attributes
 * that succeeded to a per-replica set in the session. setReplica and setAttributes must be called
 * before run.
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

public class DeleteEncryptedAttributesOperation extends AbstractOperation 
			  implements Runnable 
{
    /**
     * Attribute names to process, in the iteration order of the given Set.
     */
    private Set _attributes;
    /**
     * Names whose update succeeded; updateSession adds only these to the session.
     */
    private Set _deletedAttributes = new HashSet();
    private ReplicaCacheEntry _replica;
    /**
     * Non-null once any attribute has failed, which switches the final report to the non-critical
     * error texts.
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
	closeListeners.add(new PairFormLink("Form", "EncryptedAttributes.SimpleReloadHref"));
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
	    int currentAttribute = 0;

	    try {
		SlapyContext ctx = getSlapyContext();
		Iterator it = _attributes.iterator();
		while(it.hasNext()) {
		    String attrName = (String)it.next();
		    // The progress bar is updated with the index before the attribute is handled, so with
		    // 4 attributes it receives 0 to 3.
		    updateProgressBar(currentAttribute, n, _startTime);
		    currentAttribute++;
		    try {
			deleteEncryptedAttribute(ctx, attrName);
		    } catch (OperationException oe) {
			_lastNotCriticalException = oe;
			addFailedInTextArea(oe);
		    }
		}
		
		// The server is reloaded however many attributes succeeded.
		_replica.getServer().loadCompletely();
		
		if(_lastNotCriticalException == null) {
		    getModel().setValue("Page main text", 
			getI18n().getMessage("encryptedattributes.updating.succeeded"));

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
 		    getI18n().getMessage("encryptedattributes.updating.error.main"));
		getModel().setValue("Progress Bar text", 
		    getI18n().getMessage("general.operation.error.bar"));
		startLineInTextArea();
		addErrorInTextArea(oe);
		getModel().setValue("Operation Over with error", Boolean.TRUE);
	    }
	    
	    // Runs after both success and context failure, but not after an unexpected exception
	    // caught below.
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


    /**
     * Wraps a NamingException from the inherited getSlapyContext(server) in an OperationException
     * whose message names the server.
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


    private void deleteEncryptedAttribute(SlapyContext ctx, String attrName) 
                                   throws OperationException 
    {     
	String args[] = { attrName, ViewBeanUtils.getReplicaDisplay(_replica, getI18n())};
	startLineInTextArea();
	addTextInTextArea(getI18n().getMessage("encryptedattributes.deletingencryptedattribute", args), true);
	addPointsInTextArea();

	// Encryption is removed by changing this attribute's algorithm property to cleartext on the
	// replica's suffix DN.
	Map mods = new HashMap();
	mods.put("algorithm", "cleartext");
	
	try {
	    ctx.setEncryptedAttrProperties(_replica.getSuffix().getDN(), attrName, mods);
	} catch (SlapyException se) {
	    args = new String[] {attrName, ViewBeanUtils.getReplicaDisplay(_replica, getI18n()), se.toString()};
	    String msg = getI18n().getMessage("encryptedattributes.errordeletingencryptedattributes", args);
	    // The caller logs this as failed and continues; the attribute is not added to
	    // _deletedAttributes.
	    throw new OperationException(msg, se);
	}
	
	_deletedAttributes.add(attrName);
	addDoneInTextArea();
    }


    /**
     * Adds the succeeded names to the set stored under the replica ID plus "Modified encrypted
     * attributes", first storing a new empty set if none exists. Nothing happens when no attribute
     * succeeded.
     */
    private void updateSession() 
    {
	String replicaID = ViewBeanUtils.getReplicaID(_replica);

	if(_deletedAttributes.size() > 0) {
	    Set modifiedEncrAttrs = (Set)getSession().
		    getAttribute(replicaID + "Modified encrypted attributes");
	    if(modifiedEncrAttrs == null) {
		modifiedEncrAttrs = new HashSet();
		getSession().setAttribute(replicaID + "Modified encrypted attributes", modifiedEncrAttrs);
		}

		modifiedEncrAttrs.addAll(_deletedAttributes);
	}
    }

}
