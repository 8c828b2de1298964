/*
 * Assigns one password policy DN to a set of directory entries and reports progress into a
 * ProgressModel that a progress page reads. The caller sets the server, entries, policy DN and
 * model before run is invoked. run calls assignPasswordPolicy(), which opens one directory
 * context, walks the entries and applies the per-entry overload to each. A failure on a single
 * entry is written to the text area and kept as the last non-critical error, so the loop goes on.
 * A failure to reach the server aborts with an OperationException, and run turns each outcome into
 * page text, bar text, bar ratio and the error flag.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

// Class that will perform the operation
public class AssignPasswordPolicyOperation
    extends AbstractOperation
    implements Runnable {

    //
    // Setters/getters
    //
    public void setDirectoryServer(DSServerCacheEntry server) {
        _server = server;
    }

    private DSServerCacheEntry getDirectoryServer() {
        return _server;
    }

    /**
     * Each element is cast to String when iterated. The set already drops duplicate DNs, and an
     * empty set gives a run that only prints the general message and reports success.
     */
    public void setEntries(Set entries) {
        _entries = entries;
    }

    public void setPasswordPolicyDN(String passwordPolicyDN) {
        _passwordPolicyDN = passwordPolicyDN;
    }

    public void setModel(ProgressModel model) {
        // The superclass stores the model first, so the getModel() call below returns the model
        // just passed in.
        super.setModel(model);

        // Each close listener points at the reload link of an entry view page, so those pages can
        // refresh once the dialog closes.
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form",
                DSEntryOverviewViewBean.class, "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",
                DSEntryTextViewBean.class, "SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);
        }

    private Set getEntries() {
        return _entries;
    }

    private String getPasswordPolicyDN() {
        return _passwordPolicyDN;
    }

    //
    // Runnable methods
    //
    public void run() {
        try {
            getModel().setValue("Progress Bar text",
                     ViewBeanUtils.getProgressMessage(
                      STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
            // This inner try handles only the operation's own failure; the outer catch covers
            // anything else thrown while updating the model.
            try {
                assignPasswordPolicy();
                // Post process. Set all the messages returned by the operation
                if (_lastNotCriticalException != null) {
                    getModel().setValue("Page main text",
                        getI18n().getMessage(
                        "general.operation.notcritical.error"));
                    getModel().setValue("Progress Bar text",
                        getI18n().getMessage(
                        "general.operation.notcritical.bar"));
                    getModel().setValue("Operation Over with error", Boolean.TRUE);
                } else {
                    getModel().setValue("Page main text",
                        getI18n().getMessage("assignpasswordpolicy.succeeded"));
                    getModel().setValue("Progress Bar text",
                        ViewBeanUtils.getProgressMessage(
                        COMPLETED_BAR_RATIO, _startTime, getI18n()));
                }
                getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
            } catch (OperationException oe) {
                // A critical failure leaves the bar ratio where the last entry update put it,
                // instead of setting it to completed.
                getModel().setValue("Operation Over with error", Boolean.TRUE);
                getModel().setValue("Page main text",
                    getI18n().getMessage("assignpasswordpolicy.error.main"));
                getModel().setValue("Progress Bar text", getI18n().getMessage(
                        "general.operation.error.bar"));
            } // operation failure
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("assignpasswordpolicy.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    private void assignPasswordPolicy() throws OperationException {
        DirContext ctx = null;
        // n is the total passed to each progress update. For example, after the second of four
        // entries the call receives 2 and 4.
        int n = getEntries().size();
        int currentIndex = 0;
        try {
            startLineInTextArea();
            // A single context is used for every entry and is released on both the success path
            // and the critical-error path below.
            ctx = ViewBeanUtils.getDirContext(getDirectoryServer(),
                                              getSession());
            String[] arg = {getPasswordPolicyDN()};
            String msg = getI18n().getMessage(
                "assignpasswordpolicy.assigning.general", arg);
            addTextInTextArea(msg, true);
            for (Iterator it = getEntries().iterator(); it.hasNext(); ) {
                String dn = (String)it.next();
                arg = new String[]{dn};
                // Entry level
                try {
                    msg = getI18n().getMessage(
                        "assignpasswordpolicy.assigning.entry", arg);
                    startLineInTextArea();
                    addTextInTextArea(msg, true);
                    addPointsInTextArea();
                    assignPasswordPolicy(ctx, dn, getPasswordPolicyDN());
                    addDoneInTextArea();
                } catch (NameNotFoundException nnfe) {
                    // Entry not found. Do nothing with this entry
                    msg = getI18n().getMessage(
                        "assignpasswordpolicy.entrynotfound", arg);
                    _lastNotCriticalException = new OperationException(msg, nnfe);
                    // Add error on text area and continue
                    addFailedInTextArea(msg);
                } catch (NamingException ne) {
                    // An error happenned when performing the operation
                    // Get the error message for the entry
                    String[] args = {dn, ne.toString()};
                    msg = getI18n().getMessage(
                            "assignpasswordpolicy.errorassigning", args);
                    _lastNotCriticalException = new OperationException(msg, ne);
                    // Add error on text area and continue
                    addFailedInTextArea(msg);
                } // error on the entry
                // The counter advances whether the entry succeeded or failed, so the bar always
                // reaches n of n.
                currentIndex ++;
                updateProgressBar(currentIndex, n, _startTime);
            } // for
        } catch (NamingException ne) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(
                    getDirectoryServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                    dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, ne);
            startLineInTextArea();
            addErrorInTextArea(oe);
            if (ctx != null) {
                releaseDirContext(ctx);
            }
            // The context is released before the throw, because the release after the try is
            // skipped on this path.
            throw oe;
        } // Error
        if (ctx != null) {
            releaseDirContext(ctx);
        }
    }

    private void assignPasswordPolicy(DirContext ctx, String entryDN,
                                      String ppolDN)
        throws NamingException {
        // Only the policy attribute is fetched. If it is absent or empty, isUsingDefault stays
        // true and ppolAlreadyAssigned stays false.
        DSSearchResult entry = ViewBeanUtils.getEntry(entryDN, ATTRS, ctx);
        Set values = entry.getAttributeValues(PPOL_ATTR);
        boolean ppolAlreadyAssigned = false;
        boolean isUsingDefault = true;
        if ((values != null) && (values.size() > 0)) {
            // Only the first value is compared, which treats the attribute as single-valued.
            String currentPpolDN = (String)values.iterator().next();
            ppolAlreadyAssigned =
                ViewBeanUtils.areDNsEqual(ppolDN, currentPpolDN);
            isUsingDefault = isDefaultPasswordPolicy(currentPpolDN);
        }
        // If the entry has no policy attribute and the target is the default policy, no write is
        // made, because the default already applies.
        if (isUsingDefault && isDefaultPasswordPolicy(ppolDN)) {
            // Default policy is be used and the passowrd policy to assign is
            // the default password policy
            // No need to assign it
            ppolAlreadyAssigned = true;
        }
        if (!ppolAlreadyAssigned) {
            ModificationItem mod;
            BasicAttribute ppolAttr = new BasicAttribute(PPOL_ATTR);
            // With no values added, REMOVE_ATTRIBUTE deletes the whole attribute. For example, an
            // entry holding a custom policy goes back to the default.
            if (isDefaultPasswordPolicy(ppolDN)) {
                // Must remove the passwordpolicysubentry attribute to use
                // default password policy
                mod = new ModificationItem(
                    DirContext.REMOVE_ATTRIBUTE, ppolAttr);
            } else {
                // Set the new password policy DN
                ppolAttr.add(ppolDN);
                // REPLACE_ATTRIBUTE sets the single new value, and it also creates the attribute
                // on entries that had none.
                mod = new ModificationItem(
                    DirContext.REPLACE_ATTRIBUTE, ppolAttr);
            }
            ctx.modifyAttributes(DN.getJNDIName(entryDN),
                    new ModificationItem[]{mod});
        }
    }

    private boolean isDefaultPasswordPolicy(String ppolDN) {
        // Both sides are lower-cased before comparison, so the DN is matched without regard to
        // case.
        return ViewBeanUtils.areDNsEqual(ppolDN.toLowerCase(),
                        "cn=Password Policy,cn=config".toLowerCase());
    }
    //
    // Member variables
    //
    private DSServerCacheEntry _server;

    /**
     * This is the DN written into each entry, or the default policy DN, which triggers removal of
     * the attribute instead.
     */
    private String _passwordPolicyDN;
    private Set _entries;

    // To store the not critical error if any
    private OperationException _lastNotCriticalException;

    // Constants
    public static final String PPOL_ATTR = "passwordpolicysubentry";
    /**
     * ATTRS is the attribute list requested when each entry is read, so only the policy attribute
     * comes back.
     */
    private static final String[] ATTRS = {PPOL_ATTR};
}
