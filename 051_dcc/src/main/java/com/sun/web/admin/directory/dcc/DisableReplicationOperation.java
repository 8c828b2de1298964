/*
 * Turns off replication on each replica in a caller-supplied set, then removes the agreements
 * through which other servers feed that replica, reporting each step in a progress model. run
 * walks the set once. For each replica it advances the progress bar, calls disableReplication, and
 * then calls deleteAgreement for each incoming agreement whose source replica is not itself in the
 * set. A failure in either step is stored in _lastNotCriticalException and written to the text
 * area rather than stopping the loop, so the remaining replicas are still processed. After the
 * loop, whether any failure was stored decides the final page text and whether the close button is
 * shown. setReplicasToDisable must be called before run, which uses _replicas without a null
 * check.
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
 * Will disable replication for several replicas
 *
 */
public class DisableReplicationOperation
    extends AbstractServerOperation {
    /**
     * Set of ReplicaCacheEntry objects. run also tests agreement.getReplica() against it, so an
     * agreement is skipped only when its source compares equal to an entry here.
     */
    private Set _replicas;
    /**
     * Latest failure from any replica or agreement step. Only whether it is non-null matters: that
     * switches the end of run to the error texts and the close button. run itself never resets it.
     */
    private OperationException _lastNotCriticalException = null;

    /**
     * Set the list of ReplicaCacheEntry that will be
     * disabled
     */
    public void setReplicasToDisable(Set replicas) {
        _replicas = replicas;
    }
    
    public void setModel(ProgressModel model) {
        // The superclass call comes first so that getModel() returns the new model before the
        // listeners are stored in it.
        super.setModel(model);
        
        /* Set close listeners */
        HashSet closeListeners = DeleteSuffixOperation.getCloseListeners();
        // Reuses the close listener set that DeleteSuffixOperation provides, rather than building
        // a separate one here.
        getModel().setValue("Close listeners", closeListeners);
    }

    public void run() {
        /* Initialize progress bar */
        getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        
        /* Disable the replication */
        int n = _replicas.size();
        int currentIndex = 0;        
        Iterator it = _replicas.iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next(); 
            // The bar is updated before each replica with the count already handled. With 3
            // replicas the calls pass 0, 1 and 2 of 3, so the loop never fills the bar;
            // COMPLETED_BAR_RATIO is set after the loop.
            updateProgressBar(currentIndex, n, _startTime);
            currentIndex++;
                    
            try {
                // If this throws, the agreement cleanup for this replica is skipped and control
                // goes to the outer catch. A replica that is already not replicated returns
                // normally, so its incoming agreements are still deleted.
                disableReplication(replica);
                
                /* Remove all the incoming agreements that now that replication is disabled 
                 * we do not need anymore
                 */
                Set incomingAgreements =  ViewBeanUtils.getIncomingAgreements(replica);
                Iterator it2 = incomingAgreements.iterator();
                while (it2.hasNext()) {
                    AgreementCacheEntry agreement = (AgreementCacheEntry)it2.next();
                    /* Skip agreements whose source replica is also being disabled */
                    if (!_replicas.contains(agreement.getReplica())) {
                        try {
                            // Agreements whose source is also in the set are not deleted here.
                            deleteAgreement(agreement, replica);
                        } catch (OperationException oe) {
                            // The inner catch keeps one failed agreement from stopping deletion of
                            // the others or processing of the remaining replicas.
                            _lastNotCriticalException = oe;
                            addFailedInTextArea(oe);
                        }
                    }
                }                
            } catch (OperationException oe) {
                _lastNotCriticalException = oe;
                addFailedInTextArea(oe);
            }
        }
        
        /* Update main text in page and progress bar */
        if (_lastNotCriticalException != null) {
            // This error text is set whenever any step failed. It is replaced if the refresh below
            // throws.
            getModel().setValue("Page main text",
                    getI18n().getMessage("general.operation.notcritical.error"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.notcritical.bar"));
        }

        /* Do refresh if needed */
        try {
            // The refresh is attempted whether or not a step failed. An ADSCacheException from it
            // replaces the page text with the refresh-error summary and also ends with the close
            // button.
            if (doEndRefresh()) {
                ViewBeanUtils.doRefresh(getSession());
            }
            if (_lastNotCriticalException == null) {
                /* Finish with success */
                getModel().setValue("Page main text",
                        getI18n().getMessage("disablereplication.succeeded"));
                // The success text is used only when no step failed. The bar ratio is completed
                // afterwards on every path.
                getModel().setValue("Progress Bar text",
                        ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
            } else {
                /* Display Close button to continue */
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }     
        } catch (ADSCacheException adsce) {
            getModel().setValue("Page main text",
                    getI18n().getMessage("general.operation.errorrefreshing.summary"));
            String arg[] = { adsce.toString() };
            startLineInTextArea();
            addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail", arg));    
            
            /* Display Close button to continue */
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }

        /* Complete progress bar */
        getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
       
        /* Set end time */
        setEndTime(System.currentTimeMillis());
    }
    
    /** Disable replication for the replica */
    private void disableReplication(ReplicaCacheEntry replica) throws OperationException {
        /* Print text */
        String arg[] = { ViewBeanUtils.getReplicaDisplay(replica, getI18n()) };
        // An already non-replicated replica gets a message and an early return, without contacting
        // its server, and counts as success.
        if (!ViewBeanUtils.isReplicated(replica)) {
            startLineInTextArea();
            addTextInTextArea((getI18n().getMessage("disablereplication.alreadydisabled", arg)), true);
            /* Nothing to do */
            return;
        }

        startLineInTextArea();
        addTextInTextArea((getI18n().getMessage("disablereplication.disablingreplication", arg)), true);
        addPointsInTextArea();
        
        /* Get the connection to the server */
        SlapyContext ctx = null;
        try {
            // On NamingException nothing is released, because no context was obtained.
            ctx = getSlapyContext(replica.getServer());
        } catch (NamingException ne) {
            arg = new String[] { ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()) };                
            throw (new OperationException(getI18n().getMessage("general.couldnotcontactserver", arg), ne));
        }

        /* Set repl-role to not-replicated */
        Map mods = new HashMap();
        // The only property changed on the suffix is repl-role.
        mods.put("repl-role", "not-replicated");
        
        /* dn of suffix */
        String suffixDN = replica.getSuffix().getDN();

        /* Change attributes of suffix */
        try {
            ctx.setSuffixProperties(suffixDN, mods);
        } catch (SlapyException se) {
            String args[] = { ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString() };
            String msg = getI18n().getMessage("disablereplication.errordisablingreplication",args);
            // The context is released before throwing so that the failure path does not keep it.
            // The success path releases it just below, then prints Done.
            releaseSlapyContext(ctx);
            throw (new OperationException(msg, se));
        }           

        /* Everything went fine */
        releaseSlapyContext(ctx);
        addDoneInTextArea();
    }
    
    /** Delete agreement. */
    private void deleteAgreement(AgreementCacheEntry agreement, ReplicaCacheEntry replica) throws OperationException {
        SlapyContext ctx = null;
        // The connection goes to the server of the agreement's own source replica, not to the
        // replica being disabled, because the agreement is deleted on that server.
        DSServerCacheEntry server = agreement.getReplica().getServer();
        String args[] = { ViewBeanUtils.getHostDisplay(server, getI18n()), ViewBeanUtils.getReplicaDisplay(replica, getI18n())};
        // Appends a raw HTML line break, unescaped, before each agreement message so each one
        // starts on its own line.
        addTextInTextArea("<br>", false);
        addTextInTextArea(getI18n().getMessage("general.operation.deletingagreement", args), true);
        addPointsInTextArea();
        
        /* Get the connection to the server */
        try {
            ctx = getSlapyContext(server); 
        } catch (NamingException ne) {
            String arg[] = { ViewBeanUtils.getHostDisplay(server, getI18n()) };                
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw (new OperationException(msg, ne));
        }
        
        /* dn of the suffix the agreement belongs to */
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        
        /* Get the slapy name of the consumer host */
        String host = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "host");
        
        /* Get the consumer port */
        String port = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "port");
        
        /* Delete of the agreement */
        try {
            // The agreement is identified by the suffix DN plus the consumer host and port read
            // from the first values of its properties.
            ctx.deleteReplAgmt(suffixDN, host, port);
        } catch (SlapyException se) {
            // A missing agreement counts as already deleted. It falls through to the release and
            // Done as if the deletion had succeeded.
            if (se.getExceptionId() == SlapyException.REPL_AGMT_DOES_NOT_EXIST) {
                /* It is already deleted */
            } else {
                args = new String[] {ViewBeanUtils.getHostDisplay(server, getI18n()), se.toString() };
                String msg = getI18n().getMessage("general.operation.errordeletingagreement", args);
                releaseSlapyContext(ctx);
                throw (new OperationException(msg, se)); 
            }
        }
        
        releaseSlapyContext(ctx);
        addDoneInTextArea();
    }
}
