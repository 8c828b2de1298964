/*
 * Deletes a set of replication agreements, each held as an AgreementCacheEntry, by removing it on
 * its supplier server through a SlapyContext. setAgreementsToDelete and setModel must be called
 * before run; setModel registers a shared static set of six close listeners for server, suffix and
 * agreement views. run deletes the agreements in iteration order and collects per-agreement
 * failures without stopping. It then may refresh the server caches and sets the final page text,
 * bar text and error flag. Each deleteAgreement call opens its own supplier context and releases
 * it after the delete attempt.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

/**
 * This class deletes a set of agreements
 */
public class DeleteAgreementOperation
        extends AbstractServerOperation {
    /**
     * Built on the first getCloseListeners call and shared by all instances.
     */
    private static HashSet _closeListeners;
    private Set _agreements;
    private OperationException _lastNotCriticalException = null;
    private final static String FORM = "Form"; //NOI18N

    /**
     * Sets the Set of agreements to delete.
     * @param agreements the set of agreements to delete.
     */
    public void setAgreementsToDelete(Set agreements) {
        _agreements = agreements;
    }

    /**
     * Sets the model.
     * @param model model of the view.
     */
    @Override
    public void setModel(ProgressModel model) {
        super.setModel(model);
        getModel().setValue("Close listeners",
                getCloseListeners());
    }

    /**
     * Static, so it can be read without an instance; after the first call it returns the same set
     * each time.
     */
    static public Set getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            _closeListeners.add(new PairFormLink(FORM,
                    DirectoryServersViewBean.class,
                    "SimpleReloadHref")); //NOI18N
            _closeListeners.add(new PairFormLink(FORM,
                    SuffixesViewBean.class,
                    "SimpleReloadHref")); //NOI18N
            _closeListeners.add(new PairFormLink(FORM,
                    AgreementsViewBean.class,
                    "SimpleReloadHref")); //NOI18N
            _closeListeners.add(new PairFormLink(FORM,
                    DSInstanceSuffixesViewBean.class,
                    "SimpleReloadHref")); //NOI18N
            _closeListeners.add(new PairFormLink(FORM,
                    DSInstanceAgreementsViewBean.class,
                    "SimpleReloadHref")); //NOI18N
            _closeListeners.add(new PairFormLink(FORM,
                    AgreementViewBean.class,
                    "SimpleReloadHref")); //NOI18N
        }
        return _closeListeners;
    }

    /**
     * Is called when the thread is started.
     */
    public void run() {
        try {
            // Ready to start deleting
            getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                    _startTime,
                    getI18n()));
            getModel().setValue("Progress Bar ratio",
                    STARTING_BAR_RATIO);

            // Loop on Agreements
            int n = _agreements.size();
            int currentIndex = 0;
            Iterator it = _agreements.iterator();
            while (it.hasNext()) {
                AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
                // The bar receives the index before it is incremented, so with 3 agreements it
                // sees 0, 1 and 2.
                updateProgressBar(currentIndex, n, _startTime);
                currentIndex++;
                try {
                    deleteAgreement(agreement);
                } catch (OperationException oe) {
                    // Only the last failure is kept, but each one is written to the text area.
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe);
                }
            }

            // The non-critical texts are set here, and the success texts below are skipped in this
            // case, so these texts stay unless the refresh fails.
            if (_lastNotCriticalException != null) {
                getModel().setValue("Page main text",
                        getI18n().getMessage("general.operation.notcritical.error"));
                getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.notcritical.bar"));
            }

            // Server(s) cache is(are) refreshed.
            try {
                // doEndRefresh decides whether the session's server caches are reloaded. A refresh
                // failure replaces the page text with the refresh error and marks the operation as
                // failed.
                if (doEndRefresh()) {
                    ViewBeanUtils.doRefresh(getSession());
                }
                if (_lastNotCriticalException == null) {
                    getModel().setValue("Page main text",
                            getI18n().getMessage("deleteagreement.succeeded"));
                    getModel().setValue("Progress Bar text",
                            ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
                } else {
                    getModel().setValue("Operation Over with error",
                            Boolean.TRUE);
                }
            } catch (ADSCacheException adsce) {
                getModel().setValue("Page main text",
                        getI18n().getMessage("general.operation.errorrefreshing.summary"));
                startLineInTextArea();
                String[] arg = {adsce.toString()};
                addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
                getModel().setValue("Operation Over with error",
                        Boolean.TRUE);
            }
            // The completed ratio is set after success, after non-critical errors and after a
            // refresh failure, but not when an unexpected exception reaches the outer catch.
            getModel().setValue("Progress Bar ratio",
                    COMPLETED_BAR_RATIO);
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
     * The agreement is deleted on the supplier, the server that holds the replica, not on the
     * target server.
     */
    private void deleteAgreement(AgreementCacheEntry agreement)
            throws OperationException {
        SlapyContext ctx = null;

        // Display title
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        DSServerCacheEntry supplier = agreement.getReplica().getServer();
        DSServerCacheEntry consumer = agreement.getTargetServer();
        // Heading arguments in order: suffix DN, supplier host display, target host display.
        String[] args = new String[]{
                    suffixDN,
                    ViewBeanUtils.getHostDisplay(supplier, getI18n()),
                    ViewBeanUtils.getHostDisplay(consumer, getI18n())
                };
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("deleteagreement.deletingagreement",
                args), true);
        addPointsInTextArea();

        // Try to get Server's SlapyContext
        try {
            ctx = getSlapyContext(supplier);
        } catch (NamingException ne) {
            // A failed connection becomes a per-agreement OperationException, so run goes on to
            // the next agreement.
            args = new String[]{ViewBeanUtils.getHostDisplay(supplier, getI18n())};
            String msg = getI18n().getMessage("general.couldnotcontactserver", args);
            throw new OperationException(msg, ne);
        }

        // The first host and port values from the agreement's properties, together with the suffix
        // DN, select the agreement that deleteReplAgmt removes.
        String host = (String) ViewBeanUtils.getFirstValue(agreement.getProperties(), "host");
        String port = (String) ViewBeanUtils.getFirstValue(agreement.getProperties(), "port");

        try {
            ctx.deleteReplAgmt(suffixDN, host, port);
        } catch (SlapyException se) {
            args = new String[]{
                        ViewBeanUtils.getHostDisplay(supplier, getI18n()),
                        se.toString()
                    };
            String msg = getI18n().getMessage("deleteagreement.errordeletingagreement", args);
            // The context is released before throwing, so the error path does not keep it held.
            releaseSlapyContext(ctx);
            throw new OperationException(msg, se);
        }
        releaseSlapyContext(ctx);
        addDoneInTextArea();
    }
}
