/*
 * Adds one access control value to the aci attribute of a directory entry and reports progress
 * through a shared ProgressModel. setModel must be called before run, because run and addACI write
 * progress text, ratios and result messages into that model. run drives the sequence: it sets the
 * starting progress, calls addACI, clears the session's ACI cache for the server, then sets the
 * completed state, while addACI writes its own step lines into the model's text area. Directory
 * failures surface as OperationException and become error flags and messages on the model.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.DN;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class NewDSACIOperation extends NewACIOperation
    implements Runnable {
    /**
     * Besides storing the model, this replaces the model's "Close listeners" value with a new set
     * that holds a single PairFormLink to DSAccessControlViewBean's SimpleReloadHref child.
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form",
            DSAccessControlViewBean.class,
            "SimpleReloadHref"));
        getModel().setValue("Close listeners",
            closeListeners);
    }
    /**
     * Runs the add with progress feedback. An OperationException marks the model as ended with
     * error, and so does any other exception.
     */
    public void run() {
        try {
            getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(
                    STARTING_BAR_RATIO,
                    _startTime,
                    getI18n()));
            getModel().setValue("Progress Bar ratio",
                STARTING_BAR_RATIO);
            try {
                addACI();
                // The cache entry for this server is cleared after the write, so later reads of
                // access control data for it go back to the server instead of returning the list
                // from before the add.
                getACICache().clearCache(getServer());
                startLineInTextArea();
                getModel().setValue("Page main text", 
                    getI18n().getMessage(
                        "newdsaci.succeeded"));
                getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(
                        COMPLETED_BAR_RATIO,
                        _startTime,
                        getI18n()));
                getModel().setValue("Progress Bar ratio",
                    COMPLETED_BAR_RATIO);

            } catch (OperationException oe) {
                getModel().setValue("Operation Over with error",
                    Boolean.TRUE);
                getModel().setValue("Page main text",
                    getI18n().getMessage("newdsaci.error.main"));
                getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("newdsaci.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }
    private void addACI()
        throws OperationException {
        DirContext ctx = null ;
        String [] arg;
        arg = new String[]{ViewBeanUtils.getHostDisplay(getServer(), getI18n())};
        startLineInTextArea();
        addTextInTextArea(
            getI18n().getMessage(
                "newdsaci.adding",
                arg),
            true);
        addPointsInTextArea();
        try {
            // Both the read of the current aci values and the write go through this one context,
            // which is released on the success path and on the NamingException path.
            ctx = ViewBeanUtils.getDirContext(getServer(), getSession());
            Attributes currentAttrs = ctx.getAttributes(
                DN.getJNDIName(getACILocation()),
                new String[] {"aci"}
                );
            Attribute currentAttr = currentAttrs.get("aci");
            ModificationItem modItem=null;
            // There are three cases. With no aci attribute yet, the attribute is added with the
            // one value. With the attribute present but lacking the value, a copy with the value
            // appended replaces the whole attribute. With the value already present, modItem stays
            // null and no write is made, yet the step is still reported as done.
            if (currentAttr == null) {
                Attribute newAttr = new BasicAttribute("aci");
                newAttr.add(getACIValue());
                modItem = new ModificationItem(DirContext.ADD_ATTRIBUTE, newAttr);
            } else if (!currentAttr.contains(getACIValue())) {
                Attribute newAttr = (Attribute)currentAttr.clone();
                newAttr.add(getACIValue());
                modItem = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, newAttr);
            }

            if (modItem != null) {
                ctx.modifyAttributes(DN.getJNDIName(getACILocation()),
                    new ModificationItem[] {modItem});
            }
        } catch (NamingException ne) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                ne, 
                dsDisplay,
                getI18n());
            OperationException oe = 
                new OperationException(msg, ne);
            addFailedInTextArea(oe);
            if (ctx != null) {
                releaseDirContext(ctx);
            }
            throw oe;
        }
        if (ctx != null) {
            releaseDirContext(ctx);
        }
        addDoneInTextArea();
    }
    protected ACICache getACICache() {
        return (ACICache)getSession().getAttribute(
            "DS ACI Cache");
    }
}
