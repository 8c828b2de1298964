package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * ReindexOperation. Dedicated to create a task that reindexes a replica's attributes.
 */
public class ReindexOperation extends AbstractReplicaOperation implements Runnable {

	// The attributes to reindex
	private Set _attributes;

	/**
	 * To set the attributes list
	 * 
	 * @param attributes select indexes's or suffixe's indexes
	 */
	public void setAttributes(Set attributes) {
		// The set is kept as given. updateSession later removes these same entries from the
		// session set, so it must be set before run starts.
		_attributes = attributes;
	}

	/*
	 * Overrides setModel
	 * 
	 * @param model
	 */
	@Override
	public void setModel(ProgressModel model) {
		// Set model
		super.setModel(model);

		// Try to build close listeners //
		// --------------------------- //
		HashSet closeListeners = new HashSet();
		// Indexes
		closeListeners.add(new PairFormLink("Form", IndexesViewBean.class, "SimpleReloadHref"));
		// Suffixes
		closeListeners.add(new PairFormLink("Form", SuffixesViewBean.class, "SimpleReloadHref"));
		// DS instances suffixes
		closeListeners.add(new PairFormLink("Form", DSInstanceSuffixesViewBean.class, "SimpleReloadHref"));

		// Set them
		getModel().setValue("Close listeners", closeListeners);
	}


	/**
	 * Method run. Performs the reindex. 1) Launch the reindex task on ldap server 2) Poll the server logs until the end of the reindex task is reached
	 */
	public void run() {
		// Text is set before ratio at start and on success, so the bar never shows a ratio without
		// matching text.
		getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));

		// Set the progress bar to its starting ratio
		getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

		// Finally perform the reindexing
		try {
			launchReindex(getReplica(), _attributes);

			// If successful, set the progress bar to completed
			getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
			getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);

			// And set the big message
			getModel().setValue("Page main text", getI18n().getMessage("reindex.succeeded", new String[] { ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n()) }));
		} catch (OperationException oe) {
			// Display error
			getModel().setValue("Page main text", getI18n().getMessage("reindex.error.main"));
			getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.error.bar"));
			addFailedInTextArea(oe);
			// The success path never sets this flag.
			getModel().setValue("Operation Over with error", Boolean.TRUE);
		} catch (Exception ex) {
			ViewBeanUtils.debug(ex);
			getModel().setValue("Page main text",
			    getI18n().getMessage("reindex.error.main"));
			getModel().setValue("Progress Bar text",
			    getI18n().getMessage("general.operation.error.bar"));
			getModel().setValue("Operation Over with error", Boolean.TRUE);
		}
	}

	/**
	 * launchReindex. Creates and launches the index rebuild task and waits until it's done.
	 * 
	 * @param replica The replica
	 * @param attributes The attributes to reindex
	 * @exception OperationException thrown if the task cannot be launched or fails
	 */
	private void launchReindex(ReplicaCacheEntry replica, Set attributes) throws OperationException {
		DSServerCacheEntry server = replica.getServer();

		// Convert attributes Set into array of strings
		String[] attrNames = new String[attributes.size()];
		attributes.toArray(attrNames);

		// Need the attributes list as comma(,) separated
		String sAttrNames = "";
		// The string is only for display and is ordered by set iteration. For example {cn, sn}
		// gives "cn, sn", and an empty set gives "". The task itself receives the array.
		for (int i = 0; i < attrNames.length; i++) {
			if (i == 0) {
				sAttrNames = attrNames[i];
			} else {
				sAttrNames += ", " + attrNames[i];
			}
		}

		// Launching text
		String[] args = new String[] { ViewBeanUtils.getReplicaDisplay(replica, getI18n()), sAttrNames };
		startLineInTextArea();
		addTextInTextArea(getI18n().getMessage("reindex.launching", args), true);
		addPointsInTextArea();

		// Get a slapy context
		SlapyContext ctx = null;
		// If contacting the server fails, no context exists yet, so there is nothing to release
		// before throwing.
		try {
			ctx = getSlapyContext(server);
		} catch (NamingException ne) {
			// Throw an operation exception
			String[] arg = new String[] { ViewBeanUtils.getHostDisplay(server, getI18n()) };
			String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
			throw new OperationException(msg, ne);
		}

		// Creates a properties bundle
		Map properties = new HashMap();
		// Put replica to reindex
		properties.put("db-name", ViewBeanUtils.getFirstValue(replica.getProperties(), "db-name"));
		// Put time to live
		properties.put("task-ttl", "7200");
		// Finally put indexes list to reindex
		properties.put("reindex-attr-list", attrNames);
		// Create a unique task name
		String name = "Reindex" + HtmlUtil.getUniqueValue();
		// The unique name is also used to poll the task below, so it must not change between
		// create and poll.
		try {
			ctx.createTask(name, 5, properties);
		} catch (SlapyException se) {
			args = new String[] { ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString() };
			String msg = getI18n().getMessage("reindex.errorlaunching", args);
			// IMPORTANT : MAKE SURE THE SLAPY CTX IS RELEASED
			releaseSlapyContext(ctx);
			// Every exit from this method releases the context exactly once: this error path, the
			// polling error path, and the normal end.
			throw new OperationException(msg, se);
		}
		addDoneInTextArea();

		// Wait until indexing is done
		startLineInTextArea();
		addTextInTextArea(getI18n().getMessage("reindex.pooling"), true);
		startTabInTextArea();
		startServerLogsInTextArea();
		try {
			// The pooling is inherited from the parent operation class
			doPooling(ctx, name, 5, getI18n().getMessage("reindex.errorreindexing"));

			// Updates the modified indexes keys of the session
			updateSession();
		} catch (SlapyException se) {
			args = new String[] { ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString() };
			String msg = getI18n().getMessage("reindex.errorpooling", args);
			// IMPORTANT : MAKE SURE THE SLAPY CTX IS RELEASED
			releaseSlapyContext(ctx);
			// Close the log and tab sections opened before polling, so the text area stays
			// balanced on error as on success.
			closeServerLogsInTextArea();
			closeTabInTextArea();
			throw new OperationException(msg, se);
		}
		closeServerLogsInTextArea();
		closeTabInTextArea();

		// IMPORTANT : MAKE SURE THE SLAPY CTX IS RELEASED
		releaseSlapyContext(ctx);
	}

	/*
	 * Updates following sessions keys :
	 * replica ID + "All thresold id modified" and replica ID + "Modified indexes" => A set of ATTRIBUTES strings containing modified
	 * indexes names. !! The set contains the replica indexes to reindex !
	 */
	private void updateSession() {
		// For 6.x releases the reindexed attributes are removed from the pending set. Other
		// releases replace the set with the server's own list.
		ReplicaCacheEntry replica = getReplica();
		// Get replica ID
		String replicaID = ViewBeanUtils.getReplicaID(replica);
		// Check version
		replica.getServer().getVersionNumber();
		if (replica.getServer().is6xRelease()) {
			// Get set modified
			Set modifiedIndexes = (Set) getSession().getAttribute(replicaID + "Modified indexes");
			// A null set means no pending index changes were recorded, so nothing is updated.
			if (modifiedIndexes != null) {
				// Only the selected attributes were actually reindexed
				modifiedIndexes.removeAll(_attributes);
				// The session keys are dropped only when no modified index is left to reindex.
				if (modifiedIndexes.size() == 0) {
					// Reset status whether thresholds are modified
					getSession().removeAttribute(replicaID + "All thresold id modified");
					// Reset modified attributes
					getSession().removeAttribute(replicaID + "Modified indexes");
				}
			}
		} else {
			// Releases other than 6.x.
			// Only selected indexes were reindexed
			// So put the new ones in the session
			Set attrToReindex = replica.getAttributetoReindex();
			// This overwrites any earlier set instead of merging with it.
			getSession().setAttribute(replicaID + "Modified indexes", attrToReindex);
		}
	}
}
