/*
 * The table model is found by a name kept in the page session, and the chosen filter is kept in
 * the page session too, so both carry over between requests of the same page. The filter is one of
 * three things: the all-items value, a suffix DN from the menu, or the ADVANCED marker. Before
 * ADVANCED reaches the model, it is replaced by the DN held in the hidden field's page attribute.
 * getTableModel loads the table the first time it is asked for; beginDisplay reloads it with the
 * current filter and turns a load failure into an alert. Deletion runs behind the progress page,
 * and the new-policy wizard opens in its own window.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Page listing the password policies of a directory server (the "Password Policies" tab), read
 * from the session's password policy cache. The filter menu lists the server's suffixes, the
 * advanced filter any entry DN; a policy's name opens PasswordPolicyViewBean, the new button
 * opens the new password policy wizard, and the delete button removes the policies checked that
 * may be deleted.
 */
public class PasswordPoliciesViewBean extends DSInstanceGlobalViewBean {

    /**
     * Prefix of this page's resource keys, such as passwordpolicies.allitems.
     */
    private static final String SECTION = "passwordpolicies";
    /**
     * Option value of "All items", passed to the model as the filter like any other value.
     */
    private static final String ALL_ITEMS = "allItemsOption";
    /**
     * A marker value in the menu, never a DN; getTableModel and beginDisplay replace it with
     * getAdvancedFilterValue().
     */
    private static final String ADVANCED = "advancedFilterOption";
    /**
     * Page session key holding the last filter chosen, read when the menu submits none.
     */
    private static final String FILTER_VALUE = "FilterValue";

    static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD = "AdvancedFilterHiddenField";
    static final String CHILD_ADVANCED_FILTER_HREF = "AdvancedFilterHref";
    static final String CHILD_ADVANCED_FILTER_VIEW = "AdvancedFilterView";
    static final String CHILD_DELETE_LAUNCHER_HREF = "DeleteLauncherHref";
    /**
     * The table's first button; createChild builds it as the window of the new-policy wizard.
     */
    static final String CHILD_NEW_WIZARD = "TableButton1";

    /**
     * Filled lazily by getTableModel and reused after that.
     */
    private PasswordPoliciesTableModel _tableModel;

    public PasswordPoliciesViewBean() {
        super(ViewBeanUtils.getJSPPath() + "/PasswordPolicies.jsp",
              ViewBeanUtils.getJSPPath() + "/PasswordPoliciesNotAccessible.jsp",
              ViewBeanUtils.getJSPPath() + "/PasswordPoliciesNotRunning.jsp");
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", SECTION);
        setProperty(CONTAINS_TABLE, Boolean.TRUE);
        setProperty(USE_TILED_VIEW, Boolean.TRUE);
    }

    /** The DN chosen in the advanced filter. */
    public String getAdvancedFilterValue() {
        // Null until handleAdvancedFilterHrefRequest has stored a DN.
        return (String)getPageSessionAttribute(CHILD_ADVANCED_FILTER_HIDDEN_FIELD);
    }

    protected ActionTableModel getTableModel() {
        if (_tableModel == null) {
            // The name is made once per page and kept in the page session, so later requests of
            // the same page get the same model back from the model manager.
            String modelName = (String)getPageSessionAttribute(TABLE_MODEL_NAME);
            if (modelName == null) {
                modelName = TABLE_MODEL_NAME + HtmlUtil.getUniqueValue();
                setPageSessionAttribute(TABLE_MODEL_NAME, modelName);
            }
            ModelManager manager = RequestManager.getRequestContext().getModelManager();
            _tableModel = (PasswordPoliciesTableModel)
                manager.getModel(PasswordPoliciesTableModel.class, modelName);
            // filled as it is made, so that a row's link reads its own row's DN
            DSServerCacheEntry server = getDirectoryServerInstance();
            if (server != null) {
                String filter = (String)getPageSessionAttribute(FILTER_VALUE);
                _tableModel.setDirectoryServer(server);
                // ADVANCED is swapped for the stored DN; on a first display with no saved filter,
                // null goes to the model.
                _tableModel.setFilter(ADVANCED.equals(filter) ? getAdvancedFilterValue() : filter);
                _tableModel.repopulateData();
            }
        }
        return _tableModel;
    }

    protected RequestHandlingTiledViewBase createTiledView(String name) {
        return new PasswordPoliciesTiledView(this, getTableModel(), name);
    }

    protected Class getTiledViewClass() {
        return PasswordPoliciesTiledView.class;
    }

    /**
     * "All items" and one option per suffix of the server.
     */
    protected OptionList getTableFilters() {
        OptionList filters = new OptionList();
        filters.add(new CCOption(SECTION + ".allitems", ALL_ITEMS));
        DSServerCacheEntry server = getDirectoryServerInstance();
        if (server != null) {
            // The TreeSet sorts the suffix DNs and drops duplicates when several replicas share a
            // suffix.
            SortedSet suffixes = new TreeSet();
            for (Iterator it = server.getReplicas().iterator(); it.hasNext();) {
                suffixes.add(((ReplicaCacheEntry)it.next()).getSuffix().getDN());
            }
            for (Iterator it = suffixes.iterator(); it.hasNext();) {
                String dn = (String)it.next();
                filters.add(new CCOption(dn, dn, false));
            }
        }
        return filters;
    }

    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD, CCHiddenField.class);
        registerChild(CHILD_ADVANCED_FILTER_HREF, CCHref.class);
        registerChild(CHILD_ADVANCED_FILTER_VIEW, PasswordPoliciesAdvancedFilterView.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
    }

    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_NEW_WIZARD)) {
            // The new-policy wizard opens in a window built from createNewPolicyWizardModel; the
            // button's label key is passwordpolicies.TableButton1.
            child = new CCWizardWindow(this, createNewPolicyWizardModel(), name,
                                       SECTION + "." + name);
        } else if (name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_ADVANCED_FILTER_HREF)) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_DELETE_LAUNCHER_HREF)) {
            child = new CCHref(this, name, null);
            ((CCHref)child).setIsPopup(true);
        } else if (name.equals(CHILD_ADVANCED_FILTER_VIEW)) {
            child = new PasswordPoliciesAdvancedFilterView(this, name);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    public void handleAdvancedFilterHrefRequest(RequestInvocationEvent event) {
        // The submitted DN is copied into the page session, where getAdvancedFilterValue reads it,
        // and the menu is set to ADVANCED so that beginDisplay applies that DN.
        setPageSessionAttribute(CHILD_ADVANCED_FILTER_HIDDEN_FIELD,
            getDisplayFieldStringValue(CHILD_ADVANCED_FILTER_HIDDEN_FIELD));
        setDisplayFieldValue(CHILD_FILTER_MENU, ADVANCED);
        // Redisplays this same page with the new filter.
        forwardTo(event.getRequestContext());
    }

    /**
     * Applies the filter chosen (a suffix, the advanced filter's DN or all) and fills the table.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        DSServerCacheEntry server = getDirectoryServerInstance();
        if (server != null) {
            PasswordPoliciesTableModel model = (PasswordPoliciesTableModel)getTableModel();
            // The menu's submitted value wins; with none, the value saved on an earlier request is
            // used, and any non-null choice is saved for the next request.
            String filter = (String)getDisplayFieldValue(CHILD_FILTER_MENU);
            if (filter == null) {
                filter = (String)getPageSessionAttribute(FILTER_VALUE);
            }
            if (filter != null) {
                setPageSessionAttribute(FILTER_VALUE, filter);
            }
            model.setDirectoryServer(server);
            model.setFilter(ADVANCED.equals(filter) ? getAdvancedFilterValue() : filter);
            // Reloaded on every display, even when getTableModel has just loaded it in this same
            // request.
            model.repopulateData();
            // A load failure does not stop the page; the exception's message is shown as an error
            // alert.
            if (model.getLastLoadException() != null) {
                setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                                model.getLastLoadException().getMessage());
            }
        }
        // Called last, so the tiled view renders the freshly loaded rows.
        super.beginDisplay(event);
    }

    /**
     * Deletes the checked policies that may be deleted (not the default or built-in ones).
     */
    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event) {
        PasswordPoliciesTableModel model = (PasswordPoliciesTableModel)getTableModel();
        ArrayList dns = new ArrayList();
        // Rows are read by moving the model's row index. A null selection gives an empty list, and
        // the operation is still started.
        Integer[] rows = model.getSelectedRows();
        for (int i = 0; rows != null && i < rows.length; i++) {
            model.setRowIndex(rows[i].intValue());
            // Rows whose CanBeDeleted value is anything other than "true" are skipped without a
            // message, so the list can be shorter than the selection.
            if ("true".equals(model.getValue("CanBeDeleted"))) {
                dns.add(model.getValue("DN"));
            }
        }
        ProgressViewBean progressPage = (ProgressViewBean)getViewBean(ProgressViewBean.class);
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
        // The page builds the progress model itself, stores the operation in it under "Operation",
        // and then puts the model into the session under progressModelName for the progress page.
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", SECTION + ".delete.masthead.altText");
        progressModel.setValue("Window Title", SECTION + ".delete.progress.window.title");
        progressModel.setValue("Page Title", getI18n().getMessage(
            SECTION + ".delete.progress.page.title", new String[] {getInstanceName()}));
        DeleteDSEntriesOperation op = new DeleteDSEntriesOperation();
        op.setDirectoryServer(getDirectoryServerInstance());
        op.setEntries(dns);
        op.setModel(progressModel);
        op.setI18n(getI18n());
        op.setSession(getSession());
        op.start();
        progressModel.setValue("Operation", op);
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(event.getRequestContext());
    }

    private CCWizardWindowModel createNewPolicyWizardModel() {
        CCWizardWindowModel model = new CCWizardWindowModel();
        model.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt", SECTION + ".newpolicywizard.masthead.altText");
        model.setValue("wizWinBaseName", "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId", "bundle");
        model.setValue("wizWinTitle", "newpasswordpolicywizard.title");
        model.setValue("wizWinHeight", new Integer(625));
        model.setValue("wizWinWidth", new Integer(725));
        model.setValue("wizClassName", NewPasswordPolicyWizardImpl.class.getName());
        model.setValue("wizName", "NewPasswordPolicyWizardName" + HtmlUtil.getUniqueValue());
        try {
            // UTF-8 support is required of every Java platform, so the catch should never be
            // reached; if it were, the error would only be logged and the model would have no
            // INSTANCE_ID.
            model.setValue(AbstractBaseWizardImpl.INSTANCE_ID,
                           URLEncoder.encode(getInstanceID(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug(e);
        }
        return model;
    }
}
