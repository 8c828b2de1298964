/*
 * Enables each agreement in the set passed to setAgreementsToEnable, then refreshes the session's
 * cached data and writes the outcome into the progress model. setModel installs the model and
 * registers the reload links to fire when it closes. setAgreementsToEnable must be called before
 * run, which reads the set's size and iterates over it. enableAgreement skips an agreement that is
 * already enabled. Otherwise it sets the agreement's enabled property to on through a SlapyContext
 * on the supplier, then copies that change into the cached properties. A failure on one agreement
 * is recorded and the loop goes on, so the run ends as a not-critical error rather than stopping.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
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
 * Operation for enabling a previously disabled agreement
 *
 * To set the list of agreement to enable, call the method
 * <code>setAgreementsToEnable(Set agmts)</code>.
 */
public class EnableAgreementOperation extends AbstractServerOperation {

    /**
     * This is a set of AgreementCacheEntry elements. run calls size and iterator on it with no
     * null check.
     */
    private Set _agreements;
    /**
     * Holds the most recent per-agreement failure. run only tests it for null to choose between
     * the succeeded message and the not-critical-error message.
     */
    private OperationException _lastNotCriticalException = null;

    /**
     * Sets the agreements to enable
     * @param agreements the set whose elements are type of 
     *        com.sun.directory.dcc.core.AgreementCacheEntry
     */
    public void setAgreementsToEnable(Set agreements) {
        _agreements = agreements;
    }

    @Override
    public void setModel(ProgressModel model) {
        super.setModel(model);

        // These are stored under "Close listeners" after super.setModel, so they go into the model
        // that was just installed. Each listener pairs the Form with one of three SimpleReloadHref
        // names.
        HashSet closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form",
                                            "Agreements.SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",
                                            "DSInstanceAgreements.SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",
                                            "Agreement.SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);        
    }

    public void run() 
    {
        getModel().setValue("Progress Bar text",
                            ViewBeanUtils.getProgressMessage(
                                           STARTING_BAR_RATIO, 
                                           _startTime, 
                                           getI18n()));
        getModel().setValue("Progress Bar ratio", 
                            STARTING_BAR_RATIO);

        int currentIndex = 0;
        // Progress is updated with the index before each agreement is handled, so three agreements
        // give calls of 0, 1 and 2 out of 3. With an empty set the loop is skipped and the run
        // goes straight to the refresh and the success text.
        int n = _agreements.size();
        Iterator it = _agreements.iterator();
        while (it.hasNext()) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            updateProgressBar(currentIndex, n, _startTime);
            currentIndex++;
            try {
                enableAgreement(agreement);
            } catch (OperationException oe) {
                // The failure gets a failed line in the text area and the loop moves to the next
                // agreement. Only the last exception is kept.
                _lastNotCriticalException = oe;
                addFailedInTextArea(oe);
            }
        }
        // These messages are set again in the else branch below. If the refresh throws, the
        // refresh-error summary replaces the main text, and this not-critical progress text stays.
        if (_lastNotCriticalException != null) {
            getModel().setValue("Page main text", 
                getI18n().getMessage("general.operation.notcritical.error"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.notcritical.bar"));
        }

        try {
            ViewBeanUtils.doRefresh(getSession());    
            if (_lastNotCriticalException == null) {
                getModel().setValue("Page main text", 
                    getI18n().getMessage(
                        "enableagreement.succeeded"));
                getModel().setValue("Progress Bar text",
                                    ViewBeanUtils.getProgressMessage(
                                                    COMPLETED_BAR_RATIO,
                                                    _startTime, 
                                                    getI18n()));
            } else {
                getModel().setValue("Page main text", 
                    getI18n().getMessage(
                        "general.operation.notcritical.error"));
                getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.notcritical.bar"));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
        } catch (ADSCacheException adsce) {
            getModel().setValue("Page main text", 
                 getI18n().getMessage(
                     "general.operation.errorrefreshing.summary"));
            String[] arg = { adsce.toString() };
            startLineInTextArea();
            addErrorInTextArea(
                getI18n().getMessage(
                    "general.operation.errorrefreshing.detail",
                     arg));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        
        // The ratio is set to complete and the end time is recorded on the success,
        // partial-failure and refresh-error paths alike.
        getModel().setValue("Progress Bar ratio", 
                            COMPLETED_BAR_RATIO);
        setEndTime(System.currentTimeMillis());
    }

    private void enableAgreement(AgreementCacheEntry agreement) 
        throws OperationException
    {
        SlapyContext ctx = null;

        // An agreement that is already enabled only gets an already-enabled line. No context is
        // opened and nothing is sent for it.
        boolean isAlreadyEnabled = 
            ViewBeanUtils.isAgreementEnabled(agreement);
        // The suffix DN and the supplier come from the agreement's replica, and the consumer comes
        // from its target server. args fills the message placeholders in that order.
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        DSServerCacheEntry supplier = agreement.getReplica().getServer();
        DSServerCacheEntry consumer = agreement.getTargetServer();

        String[] args = { 
            suffixDN, 
            ViewBeanUtils.getHostDisplay(supplier, getI18n()),
            ViewBeanUtils.getHostDisplay(consumer, getI18n())
        };
        startLineInTextArea();

        if (isAlreadyEnabled) {
            addTextInTextArea(
                getI18n().getMessage("enableagreement.alreadyenabled", 
                                     args), 
                true);
        } else {
            addTextInTextArea(
                getI18n().getMessage("enableagreement.enablingagreement", 
                                     args), 
                true);
            addPointsInTextArea();

            //Create Slapy Context
            try {
                // The context is opened to the supplier. A NamingException becomes an
                // OperationException naming the supplier's host.
                ctx = getSlapyContext(supplier);
            } catch (NamingException ne) {
                String[] arg = { ViewBeanUtils.getHostDisplay(supplier, getI18n()) };
                String msg =
                    getI18n().getMessage("general.couldnotcontactserver", arg);
                throw new OperationException(msg, ne);
            }

            // The first host and port values in the agreement's properties, together with the
            // suffix DN, identify the agreement to change on the supplier.
            String host = 
                (String)ViewBeanUtils.getFirstValue(
                           agreement.getProperties(), "host");
            String port = 
                (String)ViewBeanUtils.getFirstValue(
                           agreement.getProperties(), "port");
            Map mods = new HashMap();
            mods.put("enabled", "on");
            try {
                // Only the enabled attribute is sent. After success the same map is merged into
                // the cached properties so the local entry matches without a reload. On
                // SlapyException the cache is left unchanged.
                ctx.setReplAgmtProperties(suffixDN, host, port, mods);
                // Successful, now updating local copy
                agreement.getProperties().putAll(mods);
            } catch (SlapyException se) {
                args = new String[] { 
                    ViewBeanUtils.getHostDisplay(supplier, getI18n()),
                    se.toString()
                };
                String msg = 
                    getI18n().getMessage("enableagreement.errorenablingagreement",
                                         args);
                throw new OperationException(msg, se);
            }
            addDoneInTextArea();
        }
    }
}
