/*
 * Deletes a set of directory administrators, given by uid, from the ADS context and reports
 * progress through the progress model. setAdminsToDelete must be called with a non-null set before
 * run, and setModel registers a close listener for the administrators settings view. run deletes
 * the uids one at a time. When one uid fails, the error is logged and the loop continues. The ADS
 * cache is reloaded once if at least one deletion succeeded. A NamingException or any other
 * exception that escapes the loop ends the run in an error state.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * This class deletes a set of directory administrators
 */
public class DeleteAdministratorsOperation
        extends AbstractOperation {
    private Set _uids;
    /**
     * Holds the most recent per-uid failure; if it is non-null after the loop, the run is reported
     * as finished with non-critical errors.
     */
    private OperationException _lastNotCriticalException = null;
    private final static String FORM = "Form"; //NOI18N

    /**
     * Sets the Set of directory administrator UIDs to delete.
     * @param uids the set of administrators' UIDs to delete.
     */
    public void setAdminsToDelete(Set uids) {
        _uids = uids;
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
     * Builds a new one-entry set on each call, naming the administrators settings view and its
     * SimpleReloadHref.
     */
    private Set getCloseListeners() {
        Set closeListeners = new HashSet();

        closeListeners.add(new PairFormLink(FORM,
                ConsoleSettingsAdministratorsViewBean.class,
                "SimpleReloadHref")); //NOI18N

        return closeListeners;

    }


    /**
     * Is called when the thread is started.
     */
    public void run() {


        // Ready to start deleting
        getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                _startTime,
                getI18n()));
        getModel().setValue("Progress Bar ratio",
                STARTING_BAR_RATIO);

        try {
            ADSContext ctx = ViewBeanUtils.getADSContext(getSession());
            boolean somethingDeleted = false;
            // Loop on UIDS
            int n = _uids.size();
            int currentIndex = 0;
            Iterator it = _uids.iterator();
            while (it.hasNext()) {
                String uid = (String) it.next();
                // The bar is updated before the index is incremented, so with 4 uids it receives
                // indexes 0 to 3; the completed ratio is set separately at the end.
                updateProgressBar(currentIndex, n, _startTime);
                currentIndex++;
                try {
                    deleteAdministrator(ctx, uid);
                    somethingDeleted = true;
                } catch (OperationException oe) {
                    // Only the last failure is kept here, but each failure is also written to the
                    // text area, so earlier ones stay visible there.
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe);
                }
            }

            // Reloading only after a success means no cache reload happens when every uid failed
            // or the set was empty.
            if (somethingDeleted) {
                // Reload the ADS cache.
                ViewBeanUtils.getADSCache(getSession()).load();
            }

            if (_lastNotCriticalException != null) {
                getModel().setValue("Page main text",
                        getI18n().getMessage("general.operation.notcritical.error"));
                getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.notcritical.bar"));
                getModel().setValue("Operation Over with error",
                        Boolean.TRUE);
            } else {
                // The completed ratio is set only on full success; in the non-critical branch the
                // bar keeps the ratio from its last update.
                getModel().setValue("Page main text",
                        getI18n().getMessage("deleteadministrators.succeeded"));
                getModel().setValue("Progress Bar text",
                        ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
                getModel().setValue("Progress Bar ratio",
                        COMPLETED_BAR_RATIO);
            }
        } catch (NamingException ne) {
            getModel().setValue("Page main text",
                    getI18n().getMessage("deleteadministrators.error.main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            String[] arg = {ne.toString()};
            String msg = getI18n().getMessage("deleteadministrators.criticalnamingexception", arg);

            startLineInTextArea();
            addErrorInTextArea(msg);
            getModel().setValue("Operation Over with error",
                    Boolean.TRUE);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                    getI18n().getMessage("deleteadministrators.error.main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error",
                    Boolean.TRUE);
        }
    }

    /**
     * Writes a "deleting uid" line with progress points, then either appends done or throws. In
     * the throw case the line stays open for the caller's addFailedInTextArea.
     */
    private void deleteAdministrator(ADSContext ctx, String uid)
            throws OperationException {
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("deleteadministrators.deleting",
                new String[]{uid}), true);
        addPointsInTextArea();
        Map properties = new HashMap();
        // unregisterCentralAdmin receives the administrator only through the admin-uid property.
        properties.put("admin-uid", uid);
        try {
            ctx.unregisterCentralAdmin(properties);
        } catch (ADSContextException adse) {
            String[] args = {uid, adse.toString()};
            String msg = getI18n().getMessage("deleteadministrators.errordeleting", args);
            throw new OperationException(msg, adse);
        }
        addDoneInTextArea();
    }
}
