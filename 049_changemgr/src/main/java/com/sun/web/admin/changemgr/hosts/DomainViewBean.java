/*
 * Shows every domain reported by the group manager in an action table and sends the user to the
 * group page of the domain they click. The table model is built from an XML descriptor when the
 * bean is constructed, and it is filled when the table child is created. Each row stores its own
 * row index in the Href column and the domain name in Text0. handleHrefRequest uses the stored
 * index to walk the model back to the clicked row, reads the name there, and forwards with a
 * breadcrumb node for that domain.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.ApplicationException;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.table.CCActionTable;

public class DomainViewBean extends AppViewBeanBase {
    public static final String PAGE_NAME = "Domain";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/Domain.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_TABLE_HREF = "Href";
    public static final String CHILD_TABLE_TEXT0 = "Text0";

    private CCActionTableModel tableModel = null;

    public DomainViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // The model must exist before registerChildren, which registers the table's own children
        // through it.
        tableModel = createTableModel();
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB,
            CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
            StaticTextField.class);
        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_TABLE,
            CCActionTable.class);
        tableModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group",
                "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.domain");
        } else if (name.equals(CHILD_ALERT)) {
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_TABLE)) {
            // The model is filled each time the table child is created; an ICAPIException is
            // rethrown as an unchecked ApplicationException.
            try {
                populateTableModel();
            } catch (ICAPIException e) {
                Debug.trace1("Error occured while trying to populate table.",
                    e);
                throw new ApplicationException(e);
            }
            return new CCActionTable(this, tableModel, name);
        } else if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(this, name);
        } else {
            return super.createChild(name);
        }
    }

    public void handleHrefRequest(RequestInvocationEvent event) {
        // The Href value is the row index stored by populateTableModel; a non-numeric value makes
        // parseInt throw NumberFormatException.
        int index = Integer.parseInt(
            (String)getDisplayFieldValue(CHILD_TABLE_HREF));
        String domain = null;
        try {
            // beforeFirst followed by one next reaches the first row, and each loop step moves one
            // row further. An index of 2 takes three next calls and lands on the row stored as 2.
            // The model is rewound afterwards.
            tableModel.beforeFirst();
            tableModel.next();
            for (int i = 0; i < index; i++) {
                tableModel.next();
            }
            domain = (String)getDisplayFieldValue(CHILD_TABLE_TEXT0);
            tableModel.beforeFirst();
        } catch (ModelControlException e) {
            Debug.trace1("Error in retrieving model data.", e);
        }
        ViewBean vb = getViewBean(GroupViewBean.class);
        // Adds the domain as the next "Group" breadcrumb node, then forwards within the same
        // request instead of redirecting as the copy page does.
        BreadCrumb.addNextNode(this, vb, "Group", domain);
        vb.forwardTo(getRequestContext());
    }

    private CCActionTableModel createTableModel() {
        return new CCActionTableModel(RequestManager.getRequestContext().
            getServletContext(), "/jsp/hosts/domainTable.xml");
    }

    private void populateTableModel()
        throws ICAPIException {
        // Sets the header text key for column Col0.
        tableModel.setActionValue("Col0",
            "hosts.domain.dataTable.name");
        // Clear table model prior to setting table data.
        try {
            // Clearing first stops rows from an earlier fill from being repeated.
            tableModel.clear();
            tableModel.beforeFirst();
        } catch (ModelControlException ie) {
            Debug.trace1("Error in resetting model.", ie);
        }
        ICSoftException icse = null;
        try {
            // A null or empty result leaves the table with no rows.
            String[] domain = getGroupManager().listDomains();
            if (domain != null && domain.length > 0) {
                int length = domain.length;
                for (int i = 0; i < length; i++) {
                    tableModel.appendRow();
                    tableModel.setValue(CHILD_TABLE_HREF,
                        Integer.toString(tableModel.getRowIndex()));
                    tableModel.setValue(CHILD_TABLE_TEXT0, domain[i]);
                }
            }
        } catch (ICSoftException e) {
            // On failure the method returns early: the table stays empty, and the sort settings
            // below are not applied.
            icse = e;
            Debug.trace1("Could not get group manager.", icse);
            return;
        }

        // Reset the model.
        try {
            tableModel.beforeFirst();
        } catch (ModelControlException ie) {
            Debug.trace1("Error in resetting model.", ie);
        }
        // Rows are sorted ascending by domain name. The Href values were assigned in append order
        // before this sort is set.
        tableModel.setPrimarySortName(CHILD_TABLE_TEXT0);
        tableModel.setPrimarySortOrder("ascending");
    }


}
