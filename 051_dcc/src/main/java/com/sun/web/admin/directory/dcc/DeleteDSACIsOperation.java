/*
 * Removes selected ACIs from directory server entries, using the server and ACI ids set on the
 * DeleteACIsOperation base, and reports progress through the model. run calls deleteACIs.
 * deleteACIs opens one DirContext for the server, resolves each id to an ACI and removes that
 * ACI's raw value from the aci attribute of its location entry. A failure on one ACI is kept as a
 * non-critical error and the loop goes on, but failing to get the context aborts the batch. If any
 * ACI was processed without error, the session's DS ACI cache is cleared for the server.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.DN;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Iterator;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * This class deletes a set of ACIs
 */
public class DeleteDSACIsOperation
        extends DeleteACIsOperation {
    /**
     * Set for the last ACI whose removal threw a NamingException; run then reports non-critical
     * errors.
     */
    private OperationException _lastNotCriticalException;
    /**
     * Becomes true once any deleteACI call returns normally, including when the ACI was already
     * absent; this triggers the cache clear in run.
     */
    private boolean _oneDeleted;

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

            try {
                deleteACIs();
                if (_lastNotCriticalException != null) {
                    getModel().setValue("Page main text",
                            getI18n().getMessage("general.operation.notcritical.error"));
                    getModel().setValue("Progress Bar text",
                            getI18n().getMessage("general.operation.notcritical.bar"));
                    getModel().setValue("Operation Over with error",
                            Boolean.TRUE);
                } else {
                    getModel().setValue("Page main text",
                            getI18n().getMessage("deletedsacis.succeeded"));
                    getModel().setValue("Progress Bar text",
                            ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
                }
                getModel().setValue("Progress Bar ratio",
                        COMPLETED_BAR_RATIO);
            } catch (OperationException oe) {
                getModel().setValue("Operation Over with error",
                        Boolean.TRUE);
                getModel().setValue("Page main text",
                        getI18n().getMessage("deletedsacis.error.main"));
                getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.error.bar"));
            }

            // The cache is also cleared when deleteACIs threw, as long as some ACI was processed
            // before the failure.
            if (_oneDeleted) {
                getACICache().clearCache(getServer());
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                    getI18n().getMessage("deletedsacis.error.main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /*
     * Deletes specified set of ACIs
     */
    private void deleteACIs() throws OperationException {
        int n = getACIIDs().size();
        int currentIndex = 0;
        DirContext ctx = null;

        try {
            ctx = ViewBeanUtils.getDirContext(getServer(), getSession());
            Iterator it = getACIIDs().iterator();
            while (it.hasNext()) {
                String aciID = (String) it.next();
                ACI aci = ViewBeanUtils.getACIForID(aciID);
                String name = aci.getName();
                if (name == null) {
                    name = getI18n().getMessage("dsaccesscontrol.nonamedefined");
                }
                String[] args = {name, aci.getLocationDN(), ViewBeanUtils.getHostDisplay(getServer(), getI18n())};

                startLineInTextArea();
                addTextInTextArea(getI18n().getMessage("deletedsaci.deleting",
                        args), true);
                addPointsInTextArea();

                // The bar is updated after the heading line, with the index taken before the
                // increment: for 2 ACIs it sees 0 and then 1.
                updateProgressBar(currentIndex, n, _startTime);
                currentIndex++;
                try {
                    deleteACI(aci, ctx);
                    _oneDeleted = true;
                } catch (NamingException ne) {
                    String[] arg = {name, aci.getLocationDN(), ne.toString()};
                    String msg = getI18n().getMessage("deletedsaci.errordeleting", arg);
                    // The failure is recorded, not thrown, so the remaining ACIs are still
                    // processed.
                    _lastNotCriticalException = new OperationException(msg, ne);
                }
                // Reached both after a success and after a caught failure.
                addDoneInTextArea();
            }
        } catch (NamingException ne) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg =
                    ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                    dsDisplay,
                    getI18n());
            OperationException oe = new OperationException(msg, ne);
            addFailedInTextArea(oe);
            throw oe;
        } finally {
            // The context is released on every exit from deleteACIs, including the rethrow above.
            if (ctx != null) {
                releaseDirContext(ctx);
            }
        }
    }

    /**
     * Replaces the whole aci attribute with a copy that lacks this ACI's raw value; for values {A,
     * B, C} and raw value B, the entry ends up with {A, C}.
     */
    private void deleteACI(ACI aci, DirContext ctx)
            throws NamingException {
        // A missing location entry raises NameNotFoundException, which is treated as nothing to
        // delete, so the caller counts it as deleted.
        try {
            String[] attrsToGet = {"aci"};
            Attributes currentAttrs =
                    ctx.getAttributes(DN.getJNDIName(aci.getLocationDN()), attrsToGet);
            Attribute newAttr = null;
            Attribute currentAttr = currentAttrs.get("aci");
            ModificationItem modItem;
            // No modification is sent when the entry has no aci values or does not hold this exact
            // raw value, so deleting an ACI that is already gone succeeds silently.
            if ((currentAttr == null) || !currentAttr.contains(aci.getRawValue())) {
                //Attribute not present or does not contain the aci
                modItem = null;
            } else {
                // Replace the attribute with its values minus the removed aci
                newAttr = (Attribute) currentAttr.clone();
                // If B was the only value, the replace carries no values, and under LDAP replace
                // semantics that removes the aci attribute entirely.
                newAttr.remove(aci.getRawValue());
                modItem = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, newAttr);
            }
            if (modItem != null) {
                ctx.modifyAttributes(DN.getJNDIName(aci.getLocationDN()),
                        new ModificationItem[]{modItem});
            }
        } catch (NameNotFoundException nnfe) {
            // Nothing to delete
        }
    }

    @Override
    protected ACICache getACICache() {
        // The cache is read from the session under the key "DS ACI Cache".
        return (ACICache) getSession().getAttribute("DS ACI Cache");
    }
}
