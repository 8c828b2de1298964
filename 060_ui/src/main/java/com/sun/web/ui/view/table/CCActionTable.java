/*
 * An action table over an action table model: the page registers the model's cells and actions as its own
 * children (model.registerChildren / createChild), else the table makes them itself from its model; the table adds
 * the header links that sort by a column (a second click reverses the order), the rows' selection check boxes, or
 * radio buttons for single selection (their values are row numbers), and keeps its model in the session for the
 * advanced sort window (TableServlet).
 */
package com.sun.web.ui.view.table;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModelInterface;
import com.sun.web.ui.view.html.CCHref;
import java.io.Serializable;
import javax.servlet.http.HttpServletRequest;

public class CCActionTable extends RequestHandlingViewBase implements com.sun.web.ui.common.CCStateData {
    public static final String CHILD_SORT_HREF = "SortHref";
    public static final String CHILD_SELECTION = "SelectionCheckbox";
    /** The rows' radio buttons of a single-selection table; its value is the selected row. */
    public static final String CHILD_SELECTION_RADIOBUTTON = "SelectionRadiobutton";
    /** The session attribute (suffixed with the table's qualified name) holding the table's model. */
    public static final String MODEL_KEY = "com.sun.web.ui.view.table.CCActionTable:";
    /** The session attribute (suffixed with the table's qualified name) holding a sort chosen in the advanced sort
        window (primary name and order, secondary name and order), taken by the table's next display. */
    public static final String SORT_KEY = "com.sun.web.ui.view.table.CCActionTable.sort:";

    private CCActionTableModelInterface model;

    public CCActionTable(ContainerView parent, CCActionTableModelInterface model, String name) {
        super(parent, name);
        this.model = model;
        // Only the sort link is registered. Selection children and model cells are made on request
        // through createChild and isChildSupported.
        registerChild(CHILD_SORT_HREF, CCHref.class);
    }

    public CCActionTableModelInterface getModel() { return model; }
    public void setModel(CCActionTableModelInterface model) { this.model = model; }

    private ContainerView tiledView;

    /** The view holding the children of the table's rows (its cells are looked up there first). */
    public ContainerView getTiledView() { return tiledView; }
    public void setTiledView(ContainerView view) { tiledView = view; }

    protected View createChild(String name) {
        if (name.equals(CHILD_SORT_HREF)) return new CCHref(this, name, null);
        // the rows' selection check boxes (pages name them in their scripts)
        if (name.equals(CHILD_SELECTION)) return new com.sun.web.ui.view.html.CCCheckBox(this, name, "true", "false", false);
        // Holds the posted radio value, which is the selected row number as text.
        if (name.equals(CHILD_SELECTION_RADIOBUTTON)) return new com.sun.web.ui.view.html.CCStaticTextField(this, name, null);
        // Only a CCActionTableModel can supply cells. With any other model only the table's own
        // children exist.
        if (modelChild(name)) return ((com.sun.web.ui.model.CCActionTableModel) model).createChild(this, name);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    private boolean modelChild(String name) {
        // Model children exist only for a CCActionTableModel that supports the name.
        return model instanceof com.sun.web.ui.model.CCActionTableModel
            && ((com.sun.web.ui.model.CCActionTableModel) model).isChildSupported(name);
    }

    public boolean isChildSupported(String name) {
        return super.isChildSupported(name) || name.equals(CHILD_SELECTION) || name.equals(CHILD_SELECTION_RADIOBUTTON)
            || modelChild(name);
    }

    /**
     * Page-session key of the kept sort. It holds the qualified name, so several tables on one
     * page keep separate sorts.
     */
    private String sortKey() { return getQualifiedName() + ".sort"; }

    /** Takes the posted values of the table's own children (the model's cells it made, the selected radio button)
        and marks the rows whose check boxes were posted as selected. */
    public void mapRequestParameters(HttpServletRequest request) throws ModelControlException {
        super.mapRequestParameters(request);
        String prefix = getQualifiedName() + ".";
        for (java.util.Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String p = (String) e.nextElement();
            // A parameter outside the table's prefix maps to "", which matches no child.
            String name = p.startsWith(prefix) ? p.substring(prefix.length()) : "";
            // Reads as radio || (model cell && !registered). Registered children are left to the
            // base class's mapping above.
            if (name.equals(CHILD_SELECTION_RADIOBUTTON) || modelChild(name) && !super.isChildSupported(name)) {
                ((com.meltatra.jato.view.DisplayField) getChild(name)).setValue(request.getParameter(p));
            }
        }
        // Only adds selection marks. Rows not posted keep their current selection.
        setStateData();
    }

    /** Marks the rows whose check boxes this request posted as selected, and sorts as last chosen. */
    public void restoreStateData() throws ModelControlException {
        setStateData();
        restoreSort();
        // The kept sort is restored before sorting, so the model sorts by the last choice.
        model.sort();
    }

    /** Unselects all rows and forgets the sort kept in the page session. */
    public void resetStateData() throws ModelControlException {
        // Clears every row, since setStateData only ever adds marks.
        for (int i = 0; i < model.getSize(); i++) model.setRowSelected(i, false);
        getParentViewBean().removePageSessionAttribute(sortKey());
    }

    /** Marks the rows whose check boxes (or radio button) this request posted as selected (older form of the call
        above). */
    public void setStateData() throws ModelControlException {
        HttpServletRequest request = getRequestContext().getRequest();
        String[] rows = request.getParameterValues(getQualifiedName() + "." + CHILD_SELECTION);
        String radio = request.getParameter(getQualifiedName() + "." + CHILD_SELECTION_RADIOBUTTON);
        // A posted radio button replaces any check box values, so one row at most is marked.
        if (radio != null) rows = new String[] { radio };
        for (int i = 0; rows != null && i < rows.length; i++) {
            int row;
            try {
                // Non-numeric values are skipped, as are rows outside 0..size-1, such as a number
                // posted before the model shrank.
                row = Integer.parseInt(rows[i]);
            } catch (NumberFormatException e) {
                continue;
            }
            if (row >= 0 && row < model.getSize()) model.setRowSelected(row, true);
        }
    }

    public void handleSortHrefRequest(RequestInvocationEvent event) {
        String name = (String) getDisplayFieldValue(CHILD_SORT_HREF);
        // Restores the kept sort first, so the comparison below sees the column last chosen.
        restoreSort();
        boolean again = name != null && name.equals(model.getPrimarySortName());
        model.setPrimarySortName(name);
        // A first click on a column sorts it ascending. A second click on it turns ascending into
        // descending and descending back into ascending. Another column starts ascending.
        model.setPrimarySortOrder(again && "ascending".equals(model.getPrimarySortOrder()) ? "descending" : "ascending");
        // Saved before forwarding, so the forwarded display restores it. The secondary sort is
        // saved unchanged.
        saveSort();
        ViewBean vb = getParentViewBean();
        vb.forwardTo(getRequestContext());
    }

    private void saveSort() {
        getParentViewBean().setPageSessionAttribute(sortKey(), new String[] { model.getPrimarySortName(),
            model.getPrimarySortOrder(), model.getSecondarySortName(), model.getSecondarySortOrder() });
    }

    private void restoreSort() {
        // Four entries, as saveSort writes them or the advanced sort window chose them: primary
        // name and order, then secondary name and order.
        String[] s = (String[]) getParentViewBean().getPageSessionAttribute(sortKey());
        if (s == null) return;
        model.setPrimarySortName(s[0]);
        model.setPrimarySortOrder(s[1]);
        model.setSecondarySortName(s[2]);
        model.setSecondarySortOrder(s[3]);
    }

    /** Sorts the rows as last chosen (here or in the advanced sort window) and shares the model with that window. */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        // Creates a session if there is none, since the model is stored there.
        javax.servlet.http.HttpSession session = getRequestContext().getRequest().getSession(true);
        String[] chosen = (String[]) session.getAttribute(SORT_KEY + getQualifiedName());
        if (chosen != null) {
            // Removed once taken, so the window's choice moves into the page session and applies
            // from then on through sortKey.
            session.removeAttribute(SORT_KEY + getQualifiedName());
            getParentViewBean().setPageSessionAttribute(sortKey(), chosen);
        }
        restoreSort();
        model.sort();
        // Only a Serializable model is stored. Otherwise nothing is put under MODEL_KEY.
        if (model instanceof Serializable) session.setAttribute(MODEL_KEY + getQualifiedName(), model);
    }
}
