/*
 * The action table's advanced sort window: the advanced sort pagelet over the model of the table named by the
 * "table" request parameter (the table keeps it in the session). Sort sets the table's sort (the first menu the
 * primary sort, the second the secondary) and closes the window, refreshing the table's page.
 */
package com.sun.web.ui.servlet.table;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModelInterface;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;
import com.sun.web.ui.view.table.CCActionTable;
import javax.servlet.http.HttpServletRequest;

/**
 * Serves the advanced sort window. The AdvancedSort child is built over a table model that is
 * fetched from the session. The submit and cancel handlers both set done and then display this
 * same page again.
 */
public class AdvancedSortViewBean extends TagsViewBeanBase {
    public static final String PAGE_NAME = "AdvancedSort";
    public static final String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/table/AdvancedSort.jsp";
    public static final String CHILD_ADVANCED_SORT = "AdvancedSort";
    private static final String TABLE = "table";

    /**
     * Only the two button handlers set this field, and each does so before forwardTo. A new bean
     * starts with false, so the first display leaves the window open.
     */
    private boolean done;

    public AdvancedSortViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChild(CHILD_ADVANCED_SORT, AdvancedSort.class);
    }

    /**
     * The request's table parameter takes priority and is copied into the page session. Later
     * submits of the window that lack the parameter then still find the table. Returns null when
     * neither the request nor the page session has a name.
     */
    private String tableName() {
        HttpServletRequest r = getRequestContext().getRequest();
        String t = r.getParameter(TABLE);
        if (t != null) setPageSessionAttribute(TABLE, t);
        return t != null ? t : (String) getPageSessionAttribute(TABLE);
    }

    private CCActionTableModelInterface tableModel() {
        // Restores the page session attributes before tableName looks in them, so the table name
        // stored on an earlier request can be found.
        deserializePageAttributes();
        String name = tableName();
        // The table keeps its model in the session under MODEL_KEY plus the table name.
        // getSession(true) creates a session if there is none, so a missing table ends in the
        // exception below.
        Object m = name == null ? null
            : getRequestContext().getRequest().getSession(true).getAttribute(CCActionTable.MODEL_KEY + name);
        // Thrown when there is no name or no model stored under it, since the child can't be built
        // without a model. With no name, the message shows null as the table.
        if (m == null) throw new IllegalArgumentException("No table " + name + " to sort");
        return (CCActionTableModelInterface) m;
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_ADVANCED_SORT)) return new AdvancedSort(this, tableModel(), name);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /** True once the sort is set or cancelled: the page then closes the window. */
    public boolean isDone() { return done; }

    public void handleSubmitButtonRequest(RequestInvocationEvent event) {
        // getChild builds the child through createChild when needed, so the session lookup of the
        // table model can also run here.
        AdvancedSort sort = (AdvancedSort) getChild(CHILD_ADVANCED_SORT);
        CCActionTableModelInterface model = sort.getModel();
        // As the constants stand, the ADVANCED_SORT menus give the primary sort and the
        // PRIMARY_SORT menus give the secondary sort.
        model.setPrimarySortName(value(sort, AdvancedSort.CHILD_ADVANCED_SORT_NAME_MENU));
        model.setPrimarySortOrder(order(sort, AdvancedSort.CHILD_ADVANCED_SORT_ORDER_MENU));
        model.setSecondarySortName(value(sort, AdvancedSort.CHILD_PRIMARY_SORT_NAME_MENU));
        model.setSecondarySortOrder(order(sort, AdvancedSort.CHILD_PRIMARY_SORT_ORDER_MENU));
        // Also stores the four values in the session under SORT_KEY plus the table name, in the
        // order primary name, primary order, secondary name, secondary order.
        getRequestContext().getRequest().getSession(true).setAttribute(CCActionTable.SORT_KEY + tableName(),
            new String[] { model.getPrimarySortName(), model.getPrimarySortOrder(), model.getSecondarySortName(),
                model.getSecondarySortOrder() });
        done = true;
        forwardTo(getRequestContext());
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event) {
        done = true;
        forwardTo(getRequestContext());
    }

    private static String value(AdvancedSort sort, String menu) {
        Object v = sort.getDisplayFieldValue(menu);
        // Null and empty text both become null. For example, a menu posting "" clears that sort
        // name.
        return v == null || v.toString().length() == 0 ? null : v.toString();
    }

    private static String order(AdvancedSort sort, String menu) {
        String v = value(sort, menu);
        // An order menu that posts nothing gives "ascending", so the model is not handed a null
        // order.
        return v == null ? "ascending" : v;
    }
}
