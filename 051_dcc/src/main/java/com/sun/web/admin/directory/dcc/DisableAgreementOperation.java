package com.sun.web.admin.directory.dcc;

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

public class DisableAgreementOperation extends AbstractServerOperation {

    // Members
    // ------------
    private Set _agreements;
    private OperationException _lastNotCriticalException = null;

    /**
     * Sets the agreements to disable
     * 
     * @param agreements The agreements to disable.
     */
    public void setAgreementsToDisable(Set agreements) {
        _agreements = agreements;
    }

    /**
     * Sets the model that will be used by this operation class. 
     * Sets the proper close listeners from the given model.
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        // Sets the close listeners
        HashSet closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", "Agreements.SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", "DSInstanceAgreements.SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", "Agreement.SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);
    }
    
    // Implementation of Runnable Interface
    // ------------------------------------
    
    /**
     * Implements the code of the operation.
     */
    public void run() {
        // Managed the catch of the OperationException
        // -------------------------------------------
        // This operation may fail for one agreement
        // but in other case succeeds.
        // In this case, we still disable the others agreements.
        // For this reason, we need to manage the OperationException here.
        // At the end, if the OperationException have been caught,
        // We display a message in the text area to the user
        // that one or more operation may have failed
        // Initializes the progress bar value
        getModel().setValue("Progress Bar text",
                            ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        // Disable agreements one by one
        int agreementCount = _agreements.size();
        int currentAgreementNumber = 0;
        // Iteration order is that of the given Set, so the order of entries in the text area may
        // vary with the Set type.
        for (Iterator i=_agreements.iterator(); i.hasNext();) {
            // Update the progress bar
            AgreementCacheEntry agreement = (AgreementCacheEntry)i.next();
            // The bar is updated before counting, so with 4 agreements it shows 0/4, 1/4, 2/4, 3/4
            // during work and reaches completion only after the loop.
            updateProgressBar(currentAgreementNumber, agreementCount, _startTime);
            currentAgreementNumber++;
            // A failure on one agreement is recorded and the loop goes on, so the remaining
            // agreements are still disabled.
            try {
                // Disable the agreement
                disableAgreement(agreement);
            } catch (OperationException oe) {
                // Sets the failure flag
                _lastNotCriticalException = oe;
                // Add it in the text area
                addFailedInTextArea(oe);
            }
        }
        // Update the progress bar to completion
        if (_lastNotCriticalException == null) {
            getModel().setValue("Page main text",
                                getI18n().getMessage("disableagreement.succeeded"));
            getModel().setValue("Progress Bar text",
                                ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
        } else {
            getModel().setValue("Page main text",
                                getI18n().getMessage("general.operation.notcritical.error"));
            getModel().setValue("Progress Bar text",
                                getI18n().getMessage("general.operation.notcritical.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        // Completes the progress bar
        getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
        // The end time is set on both the success and partial-failure paths; an unchecked
        // exception from the loop would skip it.
        setEndTime(System.currentTimeMillis());
    }

    /**
     * Disables the replication agreement passed in argument.
     *
     * @param agreement The agreement to disable.
     *
     * @throws OperationException When the operation has FAILED.
     */
    private void disableAgreement(AgreementCacheEntry agreement) throws OperationException {
        String[] args;
        SlapyContext ctx = null;

        // We cannot disable an agreement which is already disabled
        boolean isAlreadyDisabled = !ViewBeanUtils.isAgreementEnabled(agreement);
        // For display and LDAP operation we need different kinds of
        // information
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        DSServerCacheEntry supplier = agreement.getReplica().getServer();
        DSServerCacheEntry consumer = agreement.getTargetServer();
        
        // Display of agreement
        args = new String[] { suffixDN,
                              ViewBeanUtils.getHostDisplay(supplier, getI18n()),
                              ViewBeanUtils.getHostDisplay(consumer, getI18n())
        };
        startLineInTextArea();
        // An already-disabled agreement is reported but never contacted over LDAP, and it does not
        // count as a failure.
        if (isAlreadyDisabled) {
            addTextInTextArea(getI18n().getMessage("disableagreement.alreadydisabled", args), true);
        } else {
            // Display log for operation
            addTextInTextArea(getI18n().getMessage("disableagreement.disablingagreement", args), true);
            addPointsInTextArea();
            // Creates context
            try {
                ctx = getSlapyContext(supplier);
            } catch (NamingException ne) {
                args = new String[] {
                    ViewBeanUtils.getHostDisplay(supplier, getI18n())
                };
                String msg = getI18n().getMessage("general.couldnotcontactserver", args);
                // No context was obtained here, so there is nothing to release before throwing.
                throw new OperationException(msg, ne);
            }
            // Disables the agreement
            // 1/ Create modification argument
            // Creates required information for the LDAP call
            String host = (String) ViewBeanUtils.getFirstValue(agreement.getProperties(), "host");
            String port = (String) ViewBeanUtils.getFirstValue(agreement.getProperties(), "port");
            Map mods = new HashMap();
            mods.put("enabled", "off");
            // Executes the operation
            try {
                ctx.setReplAgmtProperties(suffixDN, host, port, mods);
                // The local cache entry is updated only after the server accepted the change,
                // keeping the cache in step with the server.
                agreement.getProperties().putAll(mods);
            } catch (SlapyException se) {
                args = new String[] {
                    ViewBeanUtils.getHostDisplay(supplier, getI18n()),
                    se.toString()
                };
                String msg = getI18n().getMessage("disableagreement.errordisablingagreement", args);
                // Release the context before sending exception
                releaseSlapyContext(ctx);
                // Send exception
                throw new OperationException(msg, se);
            }
            // Release the context
            releaseSlapyContext(ctx);
            // Display end of operation
            addDoneInTextArea();
        }
    }

}
