/*
 * Background job that adds one new directory entry built from the wizard's answers and reports
 * progress and outcome through its own model. run posts the starting progress, then addEntry
 * assembles the attributes and creates the entry over JNDI. After success it stores close-listener
 * data, calls loadCompletely on the server and posts the completed progress. Any failure sets the
 * error flag and error texts instead. setDirectoryServer must be called before run, and the model
 * must hold the wizard's model under WIZARD_MODEL.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.directory.common.DN;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

public class NewDSEntryOperation extends AbstractOperation implements Runnable {
    /**
     * Target server, set through setDirectoryServer; run and its helpers use it for the host
     * display, the connection, the server ID and loadCompletely.
     */
    private DSServerCacheEntry _server;
    // separates the server ID from the entry DN in the value
    // passed to the listeners
    public static String SEPARATOR = " &&& ";

    /**
     * Key in this operation's model under which the wizard's own model is stored; every entry
     * value is read through it.
     */
    public static String WIZARD_MODEL = "Wizard Model";

    public void setDirectoryServer(DSServerCacheEntry server) {
        _server = server;
    }

    private DSServerCacheEntry getDirectoryServer() {
        return _server;
    }

    /**
     * Records three page links for when the operation closes and two field names on those pages
     * that receive the new entry. It also records the value for them as server ID plus SEPARATOR
     * plus DN: ID S and DN ou=People,dc=x give "S &&& ou=People,dc=x".
     */
    private void updateCloseListeners() {
        Set closeListeners = new HashSet(); // list of PairFormLink
        closeListeners.add(new PairFormLink("Form",
                                            TasksViewBean.class,
                                            "NewEntryCreatedHref"));
        closeListeners.add(new PairFormLink("Form",
                                            DSBrowseViewBean.class,
                                            "BrowseBaseView.NewEntryCreatedHref"));
        closeListeners.add(new PairFormLink("Form",
                                            DSSearchViewBean.class,
                                            "SimpleReloadHref"));

        getModel().setValue("Close listeners", closeListeners);
        // fields of the listening pages that receive the new entry
        Set fieldNames = new HashSet();
        // Field names are a page name followed by a dotted child path; on the browse page the
        // field sits inside BrowseBaseView.
        fieldNames.add(ViewBeanUtils.getPageName(DSBrowseViewBean.class) + "." + "BrowseBaseView" + "." + "NewEntryDN");
        fieldNames.add(ViewBeanUtils.getPageName(TasksViewBean.class) + "." + "NewEntryDN");
        getModel().setValue("Listener Field Name", fieldNames);
        getModel().setValue("Value in list field",
                            ViewBeanUtils.getServerID(getDirectoryServer()) + SEPARATOR + getEntryDN());
    }

    public void run() {
        try {
            getModel().setValue("Progress Bar text",
                                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

            // An OperationException marks the model as finished with error, and so does any other
            // exception in the outer catch.
            try {
                addEntry();
                updateCloseListeners();
                // Runs only after the entry was added and the listeners recorded. An exception
                // here falls to the outer catch, so the run is marked as failed even though the
                // entry was created.
                getDirectoryServer().loadCompletely();
                getModel().setValue("Page main text", getI18n().getMessage("newdsentry.succeeded"));
                getModel().setValue("Progress Bar text",
                                    ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
                getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
            } catch (OperationException oe) {
                getModel().setValue("Operation Over with error", Boolean.TRUE);
                getModel().setValue("Page main text", getI18n().getMessage("newdsentry.error.main"));
                getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.error.bar"));
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("newdsentry.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /**
     * Writes an "adding" line with host and DN, then progress points; ends with "done" on success.
     * On failure it writes "failed" and throws instead.
     */
    private void addEntry() throws OperationException {
        DirContext ctx = null;
        {
            String[] args = { ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n()),
                              getEntryDN() };
            addTextInTextArea(getI18n().getMessage("newdsentry.adding", args), true);
            addPointsInTextArea();
        }
        try {
            ctx = ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());           
            // The entry DN is converted with DN.getJNDIName before being passed to
            // createSubcontext together with the assembled attributes.
            ctx.createSubcontext(DN.getJNDIName(getEntryDN()), getAttributes());
        } catch (NamingException ne) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne, dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, ne);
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

    private String getEntryDN() {
        return (String)getWizardModel().getValue("entry dn");
    }

    private Model getWizardModel() {
        return (Model)getModel().getValue(WIZARD_MODEL);
    }
    
    /**
     * The objectclass attribute gets every chosen class name. Each required attribute is added
     * with whatever values the property sheet holds. Allowed attributes are added only when they
     * have at least one value.
     */
    private Attributes getAttributes() {
        Attributes attrs = new BasicAttributes();
        BasicAttribute attr = new BasicAttribute("objectclass");
        String[] ocs = getObjectclassNames();
        for (int i = 0; i < ocs.length; i++) {
            attr.add(ocs[i]);
        }
        attrs.put(attr);

        Iterator it = getRequiredAttributes().iterator();
        while (it.hasNext()) {
            String attrName = (String)it.next();
            attr = new BasicAttribute(attrName);
            String[] values = getValues(attrName);
            for (int i = 0; i < values.length; i++) {
                attr.add(values[i]);
            }
            attrs.put(attr);
        }

        it = getAllowedAttributes().iterator();
        while (it.hasNext()) {
            String attrName = (String)it.next();
            String[] values = getValues(attrName);
            if (values != null && values.length > 0) {
                attr = new BasicAttribute(attrName);
                for (int i = 0; i < values.length; i++) {
                    attr.add(values[i]);
                }
                attrs.put(attr);
            }
        }
        return attrs;
    }

    private Set getAllowedAttributes() {
        return (Set)getWizardModel().getValue("Allowed attributes");
    }

    private Set getRequiredAttributes() {
        return (Set)getWizardModel().getValue("Required attributes");
    }

    private String[] getObjectclassNames() {
        return (String[])getWizardModel().getValue("ObjectClass Names");
    }

    private LDAPSchema getSchema() {
        return (LDAPSchema)getWizardModel().getValue("schema");
    }

    /**
     * Values come from NewDSEntryAttributesView.getValuesInAttrModel applied to the property sheet
     * model held in the wizard model.
     */
    private String[] getValues(String attrName) {
        return NewDSEntryAttributesView.getValuesInAttrModel(getAttributeModel(), attrName);
    }

    private Model getAttributeModel() {
        return (Model)getWizardModel().getValue("Property Sheet model");
    }
}
