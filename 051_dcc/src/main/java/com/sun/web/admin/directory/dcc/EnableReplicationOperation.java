/*
 * Runs in the background to enable replication with one role on a set of replicas, then refreshes
 * the cached topology and reports the result through the progress model. run walks the replicas
 * and calls enableReplication for each one. A per-replica OperationException is logged and
 * remembered, and the loop moves on. After the loop the session cache is refreshed whatever
 * happened, and the final page text depends on both the recorded failure and the refresh result.
 * The role code comes from setRole: 1 master, 2 hub, 3 consumer. Any other role makes
 * enableReplication throw IllegalStateException, and run does not catch it.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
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

public class EnableReplicationOperation extends AbstractOperation implements Runnable {

    /**
     * Replication IDs handed out so far in this run. It is created when the first master is
     * configured and grows by one ID for each master.
     */
    private Set _assignedIDs;
    private Set _replicas;
    /**
     * Role code: 1 master, 2 hub, 3 consumer.
     */
    private int _role;
    private OperationException _lastNotCriticalException = null;

    /**
     * Set the replicas to update.
     * @param s a set of ReplicaCacheEntry objects. 
     */
    public void setReplicasToEnable(Set s) {
        _replicas = s;
    }

    public void setRole(int i) {
        _role = i;
    }

    /**
     * Sets the model object that receives the status of the operation and
     * registers the close listeners on it.
     */
    @Override
    public void setModel(ProgressModel model) {
        super.setModel(model);
        // The close listeners are taken from DeleteSuffixOperation rather than built here.
        HashSet closeListeners = DeleteSuffixOperation.getCloseListeners();
        getModel().setValue("Close listeners", closeListeners);
    }

    public void run() {

        // Update the progress bar
        getModel().setValue("Progress Bar text",
            ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

        // Enable the replica
        int n = _replicas.size();
        int currentIndex = 0;
        Iterator it = _replicas.iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            // The bar is updated before each replica, so with 3 replicas the calls get indexes 0,
            // 1 and 2. Completion is only set after the loop.
            updateProgressBar(currentIndex, n, _startTime);
            currentIndex++;
            try {
                enableReplication(replica);
            } catch (OperationException oe) {
                // Only the last failure is kept. It marks the run as partially failed without
                // stopping it.
                _lastNotCriticalException = oe;
                addFailedInTextArea(oe);
            }
        }

        // This partial-failure text can still be replaced by the refresh-error text below.
        if (_lastNotCriticalException != null) {
            getModel().setValue("Page main text",
                                getI18n().getMessage("general.operation.notcritical.error"));
            getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.notcritical.bar"));
        }

        // Refresh the cache
        try {
            // The refresh runs even when some replicas failed, so the cache picks up whatever did
            // change.
            ViewBeanUtils.doRefresh(getSession());
            if (_lastNotCriticalException == null) {
                getModel().setValue("Page main text",
                                getI18n().getMessage("enablereplication.succeeded"));
                getModel().setValue("Progress Bar text",
                                    ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
            } else {
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
        } catch (ADSCacheException adsce) {
            // A refresh failure overrides both the success text and the partial-failure text, and
            // adds the exception to the text area.
            getModel().setValue("Page main text",
                                getI18n().getMessage("general.operation.errorrefreshing.summary"));
            String[] arg = {adsce.toString()};
            startLineInTextArea();
            addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        // Reached on every path that leaves the loop, so completion and the end time are always
        // recorded.
        getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
        setEndTime(System.currentTimeMillis());
    }

    
    /**
     * Throws OperationException when the server is read-only, cannot be contacted or rejects the
     * change. A replica that is already replicated is only reported, without any server call.
     */
    private void enableReplication(ReplicaCacheEntry replica)
        throws OperationException {
            // Role codes: 1 = master, 2 = hub, 3 = consumer
            String sRole = null;
            if (_role == 1) {
                sRole = getI18n().getMessage("general.master");
            } else if (_role == 2) {
                sRole = getI18n().getMessage("general.hub");
            } else if (_role == 3) {
                sRole = getI18n().getMessage("general.consumer");
            } else {
                throw new IllegalStateException("Unknown role: " + _role);
            }
            String[] args = {ViewBeanUtils.getReplicaDisplay(replica, getI18n()), sRole};
            
            // The read-only check comes first. It writes the "enabling" line and then fails with a
            // message naming the suffix DN and host.
            if (ViewBeanUtils.isReadOnly(replica.getServer())) {
                startLineInTextArea();
                addTextInTextArea(getI18n().getMessage("enablereplication" +
                        ".enablingreplication", args), true);
                addPointsInTextArea();
                
            args = new String[] {replica.getSuffix().getDN(),
                ViewBeanUtils.getHostDisplay(replica.getServer(), 
                        getI18n())};
            String msg = getI18n().getMessage("enablereplication" +
                    ".serverreadonly", args);
            throw new OperationException(msg, null);
            }
            // Checked against the cached replica, so an already replicated replica produces no
            // modification.
            if (ViewBeanUtils.isReplicated(replica)) {
                String[] arg = {ViewBeanUtils.getReplicaDisplay(replica, getI18n())};
                startLineInTextArea();
                addTextInTextArea(getI18n().getMessage("enablereplication" + 
                    ".alreadyenabled", arg), true);    
            } else {
                startLineInTextArea();
                addTextInTextArea(getI18n().getMessage("enablereplication" +
                    ".enablingreplication", args), true);
                addPointsInTextArea();
        
                SlapyContext ctx = null;
                try {
                    ctx = getSlapyContext(replica.getServer());
                } catch (NamingException ne) {
                    String[] arg = {ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n())};
                    throw new OperationException(getI18n().getMessage(
                        "general.couldnotcontactserver", arg), ne);
                }

                Map mods = new HashMap();
                String role = null;
                if (_role == 1) {
                    // A master needs a replication ID. The IDs already given out in this run are
                    // passed to findNewReplicaID, and the new ID is added right after.
                    if (_assignedIDs == null)  _assignedIDs = new HashSet();
                    String serverID = ViewBeanUtils.getDirectoryServerID(replica.getServer());
                    String replicationID = ViewBeanUtils.findNewReplicaID(replica.getSuffix(), serverID, _assignedIDs);
                    mods.put("repl-id", replicationID);
                    _assignedIDs.add(replicationID);
                    role = "master";
                } else if (_role == 2) {
                    role = "hub";
                } else if (_role == 3) {
                    role = "consumer";
                } else
                    throw new IllegalArgumentException("Invalid role " + _role);
                mods.put("repl-role", role);
                // The bind DN is given as a single-element array, while the other properties are
                // plain strings.
                mods.put("repl-manager-bind-dn", new String[] {"cn=replication manager,cn=replication,cn=config"});
                        
                String suffixDN = replica.getSuffix().getDN();
                try {
                    ctx.setSuffixProperties(suffixDN, mods);
                } catch (SlapyException se) {
                    args = new String[] {ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString()};
                    String msg = getI18n().getMessage("enablereplication" +
                        ".errorenablingreplication", args);
                    // The context is released on both the error path and the success path before
                    // leaving.
                    releaseSlapyContext(ctx);
                    throw new OperationException(msg, se);
                }
                releaseSlapyContext(ctx);
                addDoneInTextArea();
            }    
    }
}
