/*
 * Changes the replication role of one replica of a suffix to master, hub or consumer. It runs on
 * its own thread and reports progress through a shared ProgressModel. The caller sets the replica,
 * the role code, the model and the inherited settings before the thread starts. run calls
 * promoteDemoteReplica, which writes the new role properties to the replica's server and then
 * deletes the replication agreements that the role change makes obsolete. A failure writing the
 * role aborts with an OperationException, while a failed agreement deletion is only recorded in
 * _lastNotCriticalException and the loop goes on. After success the session cache is refreshed and
 * the final status text and bar ratio are written.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AgreementCacheEntry;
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

/**
 * This class is responsible for performing the promotion/demotion operations  
 *
 */
public class PromoteDemoteOperation extends AbstractOperation 
implements Runnable {
    /**
     * Sets the replica to promote/demote.
     *
     * @param replica the replica whose role is to change.
     */	
    public void setReplicaToPromote(ReplicaCacheEntry replica) {
		// Read by run and promoteDemoteReplica, so it must be set before the thread is started.
		_replica = replica;
    }

    /**
     * Sets the role (hub, consumer, master) to assign the replica to promote/demote.
     *
     * @param role the role of the replica.
     */	    
    public void setRole(int role) {
    	// Expected to be ROLE_MASTER (1), ROLE_HUB (2) or ROLE_CONSUMER (3); any other value makes
    	// promoteDemoteReplica throw IllegalStateException when the thread runs, before any server
    	// is contacted.
    	_role = role;
    }
    
    /**
     * Sets the model for this operation, i.e. the place to report we are doing
     * or having done.
     * This overrides the method from the superclass to add the pointer to the
     * "Close" button.
     *
     * @param model the model on which the operation will be done.
     */
   	public void setModel(ProgressModel model) {
   		// The superclass stores the model first so getModel on the next line returns it; the close
   		// listeners shared with DeleteSuffixOperation are then attached under the Close listeners
   		// key.
   		super.setModel(model);
		HashSet closeListeners = DeleteSuffixOperation.getCloseListeners();
		getModel().setValue("Close listeners", closeListeners);
   	}


	/**
	 * Performs the promote/demote operation then refreshes the cache.  
	 */
    public void run() {
		// The starting ratio and an elapsed-time message based on _startTime are shown before any
		// server work begins.
		getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
		
		getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

		boolean criticalErrorOccurred = false;
		try {
			promoteDemoteReplica(_replica);
			
			// A non-null value means at least one agreement deletion failed even though the new
			// role was written.
			if (_lastNotCriticalException != null) {
				getModel().setValue("Page main text", getI18n().getMessage("general.operation.notcritical.error"));
				getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.notcritical.bar"));
			}
			
			// The refresh runs only after the role change, so the cached topology picks up the new
			// role; an ADSCacheException from it is reported by the second catch as a refresh
			// error, not as a failed role change.
			ViewBeanUtils.doRefresh(getSession());
			getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
			getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);

			getModel().setValue("Page main text", getI18n().getMessage("promotedemote.succeeded", 
					new String[] { ViewBeanUtils.getReplicaDisplay(_replica, getI18n()) } ));
		} catch (OperationException oe) {
			// Reached when the server cannot be contacted or the role properties cannot be set;
			// the cache refresh is skipped in that case.
			String[] arg = { ViewBeanUtils.getReplicaDisplay(_replica, getI18n()) };
			getModel().setValue("Page main text", getI18n().getMessage("promotedemote.error.main", arg));
			getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.error.bar"));
			
			addFailedInTextArea(oe);
			// Tells the progress page that the operation ended in error.
			getModel().setValue("Operation Over with error", Boolean.TRUE);
		} catch ( ADSCacheException adsce ) {
			getModel().setValue("Page main text", getI18n().getMessage("general.operation.errorrefreshing.summary" ));
			String[] arg = { adsce.toString() };
			startLineInTextArea();
			addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
			getModel().setValue("Operation Over with error", Boolean.TRUE);
		} 
    }

	// Private methods
    private void promoteDemoteReplica(ReplicaCacheEntry replica) throws OperationException {
    	String sRole;
    	// Resolves the localized role name used in the progress line.
    	if (_role == ROLE_MASTER) {
    		sRole = getI18n().getMessage("general.master");
    	} else if (_role == ROLE_HUB) {
    		sRole = getI18n().getMessage("general.hub");
    	} else if (_role == ROLE_CONSUMER) {
    		sRole = getI18n().getMessage("general.consumer");
    	} else {
    		throw new IllegalStateException("Unknown role: "+_role);
    	}
    	String[] args = { ViewBeanUtils.getReplicaDisplay(replica, getI18n()), sRole };
		startLineInTextArea();
    	addTextInTextArea(getI18n().getMessage("promotedemote.changingroleto", args), true /* newLine */);
		addPointsInTextArea();
		
    	SlapyContext ctx = null;
    	try {
			// The context is opened on the replica's own server; a NamingException becomes an
			// OperationException naming that host.
			ctx = getSlapyContext(replica.getServer());
    	} catch (NamingException ne) {
    		String[] arg = { ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n())  };
    		throw new OperationException(getI18n().getMessage("general.couldnotcontactserver", arg), ne);
    	}
    	
    	// Property names mapped to values for setSuffixProperties: repl-role and
    	// repl-manager-bind-dn for every role, plus repl-id only for a master.
    	Map mods = new HashMap();
    	String role = null;
    	if (_role == ROLE_MASTER) {
    		// When promoting to master, a new replication ID is needed.
    		String serverID = ViewBeanUtils.getDirectoryServerID(replica.getServer());
    		// The new ID is picked for this suffix from the server's directory ID, with no other
    		// server IDs excluded.
    		String replicationID = ViewBeanUtils.findNewReplicaID(replica.getSuffix(), serverID, null /* excludedOtherServerIDs */);
    		mods.put("repl-id", replicationID);
    		
    		role = "master";
    	} else if (_role == ROLE_HUB) {
    		role = "hub";
    	} else if (_role == ROLE_CONSUMER) {
    		role = "consumer";
    	} else {
    		throw new IllegalArgumentException("Invalid role "+_role);
    	}
    	mods.put("repl-role", role);
    	// In any case, the replication manager DN is:
		mods.put("repl-manager-bind-dn", new String[] {"cn=replication manager,cn=replication,cn=config"});
		String suffixDN = replica.getSuffix().getDN();
		
		try {
			// On failure the context is released before rethrowing, and getErrorMessage chooses
			// between a referral-specific text and a generic update error.
			ctx.setSuffixProperties(suffixDN, mods);
		} catch (SlapyException se) {
			String msg = getErrorMessage(se, replica);
			releaseSlapyContext(ctx);
    		throw new OperationException(msg, se);
		}
		addDoneInTextArea();
    	
    	// Agreements are removed only after the new role is set; each failure is written to the
    	// text area and kept as the last non-critical exception, and the loop continues with the
    	// next agreement.
    	Iterator it = getAgreementsToDelete(replica).iterator();
    	while (it.hasNext()) {
    		AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
    		try {
    			deleteAgreement(agreement);
    		} catch (OperationException oe) {
    			_lastNotCriticalException = oe;
    			addFailedInTextArea(oe);
    		} 
    	}
		
		// Released after the loop; deleteAgreement opens its own contexts.
		releaseSlapyContext(ctx);
    }
    
    /**
     * Deletes one agreement on the server holding its source replica, identified by the suffix DN
     * plus the target host and port read from the agreement's properties.
     */
    private void deleteAgreement(AgreementCacheEntry agreement) throws OperationException {
    	SlapyContext ctx = null;
    	
    	// The target replica is looked up only to name it in the progress text.
    	ReplicaCacheEntry destinationReplica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
    	DSServerCacheEntry server = agreement.getReplica().getServer();
    	String[] args = { ViewBeanUtils.getHostDisplay(server, getI18n()), ViewBeanUtils.getReplicaDisplay(destinationReplica, getI18n())};
    	// An HTML break separates this entry from the earlier progress output, without the newline
    	// flag.
    	addTextInTextArea("<br>", false /* newLine */);
		addTextInTextArea(getI18n().getMessage("general.operation.deletingagreement", args), true /* newLine */);
		addPointsInTextArea();
    	
    	try {
			ctx = getSlapyContext(server);
    	} catch (NamingException ne) {
    		String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
    		String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
    		throw new OperationException(msg, ne);
    	}

		String suffixDN = agreement.getReplica().getSuffix().getDN();
		// getFirstValue takes the first value of the host and port properties, cast to String.
		String host = (String) ViewBeanUtils.getFirstValue(agreement.getProperties(), "host");
		String port = (String) ViewBeanUtils.getFirstValue(agreement.getProperties(), "port");
		try {
			// A SlapyException becomes an OperationException whose message holds the host and the
			// exception text; promoteDemoteReplica treats it as non-critical.
			ctx.deleteReplAgmt(suffixDN, host, port);
    	} catch (SlapyException se) {
    		args = new String [] { ViewBeanUtils.getHostDisplay(server, getI18n()), se.toString() };
    		String msg = getI18n().getMessage("general.operation.errordeletingagreement", args);
    		throw new OperationException(msg, se);
    	}
		addDoneInTextArea();
    }
    
    /**
     * Picks the agreements that no longer fit the change from the cached role to _role. Master to
     * hub: outgoing agreements whose target is a master. Hub to master: incoming agreements whose
     * source is a hub. Hub to consumer: every outgoing agreement. Any other pair, such as consumer
     * to hub, returns an empty set, so nothing is deleted.
     */
    private Set getAgreementsToDelete(ReplicaCacheEntry replica) {
    	int oldRole = replica.getRole();
    	int newRole = _role;
    	
    	Set agreements = new HashSet();
    	if (oldRole == ROLE_MASTER && newRole == ROLE_HUB) {
    		// All agreements to a master
    		Iterator it = replica.getAgreements().iterator();
    		while (it.hasNext()) {
    			AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
    			ReplicaCacheEntry destReplica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
    			if (destReplica.getRole() == ROLE_MASTER) {
    				agreements.add(agreement);
    			}
    		}
    	} else if (oldRole == ROLE_HUB && newRole == ROLE_MASTER) {
    		// All agreements from a hub
    		Iterator it = ViewBeanUtils.getIncomingAgreements(replica).iterator();
    		while (it.hasNext()) {
    			AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
    			ReplicaCacheEntry sourceReplica = agreement.getReplica();
    			if (sourceReplica.getRole() == ROLE_HUB) {
    				agreements.add(agreement);
    			}
    		}
    	} else if (oldRole == ROLE_HUB && newRole == ROLE_CONSUMER) {
    		agreements.addAll(replica.getAgreements());
    	}
    	
    	return agreements;
    }
    
    /**
     * Uses the dedicated referral-error text when indexOf finds the referral message at a position
     * greater than zero in the exception text; otherwise builds a generic update error naming the
     * replica's host.
     */
    private String getErrorMessage(SlapyException se, ReplicaCacheEntry replica) {
		String msg;
		String referralError = "Impossible to set this server read-only, not usable Referrals to set";
		if (se.toString().indexOf(referralError) > 0) {
			msg = getI18n().getMessage("promotedemote.demotingreplica.referralerror");
		} else {
			String hostName = ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n());
			msg = ViewBeanUtils.getErrorMessageUpdatingServer(se, hostName, getI18n());
		}
		
		return msg;
    }

	// Private variables 
    private ReplicaCacheEntry _replica;
    private int _role;    
    
    /**
     * Set by the deletion loop and checked by run to show the non-critical warning; holds only the
     * latest failure.
     */
    private OperationException _lastNotCriticalException = null;
	
	// Constants
	// Replica roles
	private final static int ROLE_MASTER = 1;
	/**
	 * Role codes compared with ReplicaCacheEntry.getRole results and with the value given to
	 * setRole.
	 */
	private final static int ROLE_HUB = 2;
	private final static int ROLE_CONSUMER = 3;
}
