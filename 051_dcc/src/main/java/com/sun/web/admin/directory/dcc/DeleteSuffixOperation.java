/*
 * Deletes a chosen set of suffixes as a background task, handling each replica in turn. Child
 * suffixes are first turned into root suffixes by clearing their parent-suffix-dn, then incoming
 * replication agreements are removed, then the suffix itself is deleted. If that last step fails,
 * the children promoted for that replica are set back to sub-suffixes so the delete can be tried
 * again. Every per-replica failure is non-critical: it is recorded and shown, and the loop moves
 * on. The final page reflects whether any failure occurred. setModel also registers the pages to
 * reload when the dialog closes.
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

public class DeleteSuffixOperation extends AbstractServerOperation {
    
    /**
     * Must be set before run, which reads its size and iterates it. Membership is also used to
     * skip agreements held by replicas that are themselves being deleted.
     */
    public void setReplicasToDelete(Set replicas) {
        _replicas = replicas;
    }
    
    /**
     * A null set means each replica's own incoming agreements are used. A non-null set is applied
     * unchanged for every replica in the loop.
     */
    public void setAgreementsToDelete(Set agreementsToDelete) {
        _agreementsToDelete = agreementsToDelete;
    }
    
    /**
     * Built once and cached in a static field shared by all instances. It holds 14 links, each
     * pointing to "SimpleReloadHref" of "Form" on one view bean.
     */
    public static HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            _closeListeners.add(new PairFormLink(FORM, SuffixesViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, AgreementsViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, ReplicaViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, AgreementViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, DSInstanceDataSearchViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, DSInstanceSuffixesViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, PerformanceViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, DSInstanceAgreementsViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, SuffixNotReplicatedViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, DSInstanceAgreementsNotSupplierViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, SuffixReadWriteSettingsViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, IndexesViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, EncryptedAttributesViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink(FORM, SuffixUsageViewBean.class, "SimpleReloadHref"));
        }
        return _closeListeners;
    }
    
    /**
     * super.setModel runs first, so getModel returns the new model when the listeners are stored.
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        getModel().setValue("Close listeners", getCloseListeners());
    }
    
    public void run() {
        try {
            getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
            // n is the replica count, and the index is passed before it is incremented. With 3
            // replicas the bar is updated with 0, 1 and 2 of 3 as each one starts.
            int n = _replicas.size();
            int currentIndex=0;
            Iterator it = _replicas.iterator();
            while (it.hasNext()) {
                // one replica per line
                startLineInTextArea();
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                updateProgressBar(currentIndex, n, _startTime);
                currentIndex++;                
                /*
                 * Put back children suffixes as root suffixes
                 */
                Set modifiedChildren = new HashSet();
                try {
                    Set childrenSuffixes = getChildrenSuffixes(replica);
                    Iterator it2 = childrenSuffixes.iterator();
                    while (it2.hasNext()) {
                        ReplicaCacheEntry rep = (ReplicaCacheEntry)it2.next();
                        // Suffixes already deleted earlier in this run are left alone.
                        if (!_deletedReplicas.contains(rep)) {
                            try {
                                changeToRootSuffix(rep);
                                modifiedChildren.add(rep);
                            }
                            catch (OperationException oe) {
                                // A child that cannot be promoted does not stop deleting its
                                // parent suffix.
                                _lastNotCriticalException = oe;
                                addFailedInTextArea(oe);
                            }
                        }
                    }
                    
                    /*
                     * Delete all the agreements to replica
                     */
                    Set incomingAgreements = getAgreementsToDelete(replica); // this function returns all the incoming agreements if _agreementsToDelete == null
                    it2 = incomingAgreements.iterator();
                    while (it2.hasNext()) {
                        AgreementCacheEntry agreement = (AgreementCacheEntry)it2.next();
                        if (!_replicas.contains(agreement.getReplica())) {
                            // otherwise the agreement will have been deleted when the suffix containing
                            // the agreement is deleted
                            try {
                                deleteAgreement(agreement, replica);
                            } catch (OperationException oe) {
                                _lastNotCriticalException = oe;
                                addFailedInTextArea(oe);
                            }
                            // A line break follows each attempted agreement, whether it succeeded
                            // or failed.
                            addTextInTextArea("<br>", false);
                        }
                    }
                  
                    /*
                     * delete the suffix
                     */
                    deleteSuffix(replica);
                } catch (OperationException oe) {
                    /*
                     * have all children go back to subsuffix so that a new
                     * try can be tried
                     */
                    Iterator it2 = modifiedChildren.iterator();
                    // Only a failure from deleteSuffix gets here, because the child and agreement
                    // steps catch their own OperationException. Each promoted child gets this
                    // replica's DN back as its parent; a failure to restore is shown but not
                    // recorded.
                    while (it2.hasNext()) {
                        ReplicaCacheEntry rep = (ReplicaCacheEntry)it2.next();
                        try {
                            changeToSubSuffix(rep, replica);
                        } catch (OperationException oe2) {
                            addFailedInTextArea(oe2);
                        }
                    }
                    // The suffix failure is also non-critical, so the loop goes on to the next
                    // replica.
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe);
                }
            }
            
            // The non-critical texts are set before the refresh, which still runs. A refresh
            // failure then replaces the main text.
            if (_lastNotCriticalException != null) {
                getModel().setValue("Page main text", getI18n().getMessage("general.operation.notcritical.error"));
                getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.notcritical.bar"));            
            }
            try {
                if (doEndRefresh()) {
                    ViewBeanUtils.doRefresh(getSession());
                }
                // The success text is shown only when nothing failed. Otherwise only the error
                // flag is added, and the non-critical texts remain.
                if (_lastNotCriticalException == null) {
                    getModel().setValue("Page main text", getI18n().getMessage("deletesuffix.succeeded"));
                    getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
                } else {
                    getModel().setValue("Operation Over with error", Boolean.TRUE);
                }
            } catch (ADSCacheException adsce) {
                getModel().setValue("Page main text", getI18n().getMessage("general.operation.errorrefreshing.summary"));
                startLineInTextArea();
                String[] arg ={ adsce.toString() };
                addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
            // The bar is set to completed even when failures occurred. The end time is set on this
            // path but not in the generic catch below.
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
            setEndTime(System.currentTimeMillis());
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            String[] arg = {ex.toString()};
            getModel().setValue("Page main text",
                getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }
    
    /**
     * Deletes the suffix by DN on the replica's own server. Failing to connect and failing to
     * delete each become an OperationException with its own message.
     */
    private void deleteSuffix(ReplicaCacheEntry replica)
    throws OperationException {
        String[] arg ={ ViewBeanUtils.getReplicaDisplay(replica, getI18n()) };
        addTextInTextArea(getI18n().getMessage("deletesuffix.deletingsuffix", arg), true);
        addPointsInTextArea();
        
        SlapyContext ctx = null;
        try {
            ctx = getSlapyContext(replica.getServer());
        } catch (NamingException ne) {
            arg = new String[] { ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()) };
            throw new OperationException(getI18n().getMessage("general.couldnotcontactserver", arg), ne);
        }
        try {
            ctx.deleteSuffix(replica.getSuffix().getDN());
            // Recorded only after the server call succeeds, so later child checks skip only
            // suffixes that were really removed.
            _deletedReplicas.add(replica);
        } 
        catch (SlapyException se) {
            String[] args ={ ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString() };
            String msg =getI18n().getMessage("deletesuffix.errordeletingsuffix", args);
            throw new OperationException(msg, se);
        }
        addDoneInTextArea();
        // Session flags are cleared only for a suffix that was deleted.
        updateSession(replica);
    }
    
    /**
     * Same steps as deleting an incoming agreement elsewhere, except the message names the replica
     * being deleted and an agreement that no longer exists is not an error.
     */
    private void deleteAgreement(AgreementCacheEntry agreement, ReplicaCacheEntry replica)
    throws OperationException {
        SlapyContext ctx = null;
        DSServerCacheEntry server = agreement.getReplica().getServer();
        String[] args ={ ViewBeanUtils.getHostDisplay(server, getI18n()),
        ViewBeanUtils.getReplicaDisplay(replica, getI18n()) };
        addTextInTextArea(getI18n().getMessage("general.operation.deletingagreement", args), true);
        addPointsInTextArea();
        try {
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String[] arg ={ ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw new OperationException(msg, ne);
        }
        
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        String host = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "host");
        String port = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "port");
        try {
            ctx.deleteReplAgmt(suffixDN, host, port);
        } catch (SlapyException se) {
            /*
             * If the agreement was not found that means that since the view agreement 
             * page was updated, the agreement has been deleted. In this case
             * no error message should be displayed.
             */             
            if (se.getExceptionId() != SlapyException.REPL_AGMT_DOES_NOT_EXIST) {
                args =new String[] { ViewBeanUtils.getHostDisplay(server, getI18n()), se.toString() };
                String msg =getI18n().getMessage("general.operation.errordeletingagreement", args);
                throw new OperationException(msg, se);
            }
        }
        // Also reached when the agreement was already gone, so the line still ends with "done".
        addDoneInTextArea();
    }
    
    /*
     * update attribute parent-suffix-dn of the given replica
     */
    private void changeToRootSuffix(ReplicaCacheEntry replica)
    throws OperationException {
        // Writes an empty parent-suffix-dn for the child suffix on its own server.
        SlapyContext ctx = null;
        DSServerCacheEntry server = replica.getServer();
        
        // The arguments are built before the change, so the message shows the parent DN being
        // removed.
        String[] args = {
            ViewBeanUtils.getReplicaDisplay(replica, getI18n()), 
            ViewBeanUtils.getParentSuffixDN(replica)
        };        
        addTextInTextArea(getI18n().getMessage("deletesuffix.changingtoroot", args), true);
        addPointsInTextArea();
        try {
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw new OperationException(msg, ne);
        }
        Map mods = new HashMap();
        mods.put("parent-suffix-dn", "");
        try {
            ctx.setSuffixProperties(replica.getSuffix().getDN(), mods);
        } catch (SlapyException se) {
            args = new String[] {
                ViewBeanUtils.getReplicaDisplay(replica, getI18n()),
                se.toString()
            };
            String msg = getI18n().getMessage("deletesuffix.errorchangingtoroot", args);
            throw new OperationException(msg, se);
        }
        addDoneInTextArea();
    }
    
    
    /*
     * update attribute parent-suffix-dn of the given replica
     */
    private void changeToSubSuffix(ReplicaCacheEntry replica, ReplicaCacheEntry parentReplica)
    throws OperationException {
        // Used only by the rollback in run; it writes the parent replica's suffix DN back into
        // parent-suffix-dn.
        SlapyContext ctx =null;
        String parentDN = parentReplica.getSuffix().getDN();
        DSServerCacheEntry server = replica.getServer();
        String[] args = {
            ViewBeanUtils.getReplicaDisplay(replica, getI18n()),
            parentDN
        };
        
        addTextInTextArea(getI18n().getMessage("deletesuffix.changingbacktosubsuffix", args), true);
        addPointsInTextArea();
        try {
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String[] arg ={ ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw new OperationException(msg, ne);
        }
        
        Map mods = new HashMap();       
        mods.put("parent-suffix-dn", parentDN);
        try {
            ctx.setSuffixProperties(replica.getSuffix().getDN(), mods);
        } catch (SlapyException se) {
            args =new String[] { ViewBeanUtils.getReplicaDisplay(replica, getI18n()), se.toString() };
            String msg =getI18n().getMessage("deletesuffix.errorchangingbacktosubsuffix", args);
            throw new OperationException(msg, se);
        }
        addDoneInTextArea();
    }
    
    /**
     * Returns only direct children on the same server, matched by identity against
     * getParentReplica. With replica B whose parent is A, and C whose parent is B, the children of
     * A are just {B}.
     */
    private Set getChildrenSuffixes(ReplicaCacheEntry replica) {
        Set children = new HashSet();
        Iterator it = replica.getServer().getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            if (replica == ViewBeanUtils.getParentReplica(rep)) {
                children.add(rep);
            }
        }
        return children;
    }
    
    /**
     * A caller-supplied set takes precedence over the replica's own incoming agreements.
     */
    private Set getAgreementsToDelete(ReplicaCacheEntry replica) {
        Set agreements;
        if (_agreementsToDelete == null) {
            agreements = ViewBeanUtils.getIncomingAgreements(replica);
        } else {
            agreements = _agreementsToDelete;
        }
        return agreements;
    }
    
    /**
     * Removes the deleted replica's REQUIRE_INITIALIZE and REQUIRE_RESTART_SUFFIX_MODIFIED session
     * attributes, each named as the replica ID followed by the constant.
     */
    private void updateSession(ReplicaCacheEntry replica) {
        String replicaID = ViewBeanUtils.getReplicaID(replica);

        for (int i = 0; i < IViewBeanConstants.REQUIRE_INITIALIZE.length; i++) {
            getSession().removeAttribute(replicaID + IViewBeanConstants.REQUIRE_INITIALIZE[i]);
        }
        
        for (int i = 0; i < IViewBeanConstants.REQUIRE_RESTART_SUFFIX_MODIFIED.length; i++) {
            getSession().removeAttribute(replicaID + IViewBeanConstants.REQUIRE_RESTART_SUFFIX_MODIFIED[i]);
        }
    }
    
    private Set _replicas;
    private Set _agreementsToDelete;
    /**
     * Grows across the whole loop, so a suffix deleted earlier is skipped as a child of a later
     * one.
     */
    private Set _deletedReplicas = new HashSet();
    /**
     * Any value other than null after the loop switches the final page to the non-critical error
     * texts; it holds the most recent failure.
     */
    private OperationException _lastNotCriticalException = null;
    /**
     * Static cache filled on the first call to getCloseListeners.
     */
    private static HashSet _closeListeners;
    private static final String FORM = "Form";    
}
