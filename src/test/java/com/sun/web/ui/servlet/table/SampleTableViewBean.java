/*
 * Page bean behind /table/SampleTable in the tests. It fills an action table model with three file
 * rows and lets CCActionTable render them through /sample/table.jsp. On the Remove button it
 * writes the names of the selected rows into the Removed text field and shows the page again. The
 * rows are filled in the constructor, so each new bean starts with b.txt, a.txt, c.txt in that
 * order.
 */
package com.sun.web.ui.servlet.table;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;
import com.sun.web.ui.view.table.CCActionTable;
import java.io.Serializable;

/** A page with an action table of three files, for the tests; Remove names the selected rows. */
public class SampleTableViewBean extends TagsViewBeanBase {
    /**
     * Adds nothing to CCActionTableModel but the Serializable marker.
     */
    public static class Model extends CCActionTableModel implements Serializable {
    }

    private final Model model = new Model();

    public SampleTableViewBean() {
        super("SampleTable");
        setDefaultDisplayURL("/sample/table.jsp");
        // The table layout is read from /sample/table.xml through the current request's servlet
        // context, so the bean can only be built while a request is being handled.
        model.setDocument(RequestManager.getRequestContext().getServletContext(), "/sample/table.xml");
        model.setActionValue("NameColumn", "Name");
        model.setActionValue("SizeColumn", "Size");
        model.setActionValue("RemoveButton", "Remove");
        // multiple lets several rows be checked at once; the Remove handler reads them as an
        // array.
        model.setSelectionType("multiple");
        String[][] rows = { { "b.txt", "2" }, { "a.txt", "3" }, { "c.txt", "1" } };
        for (int i = 0; i < rows.length; i++) {
            // appendRow moves the model onto a new row, which the two setValue calls then fill.
            // Rows keep fill order, 0 b.txt, 1 a.txt, 2 c.txt, and that index is the value a
            // selection checkbox posts.
            model.appendRow();
            model.setValue("Name", rows[i][0]);
            model.setValue("Size", new Integer(rows[i][1]));
        }
        registerChild("Table", CCActionTable.class);
        registerChild("Removed", StaticTextField.class);
        // Lets the model register its own children on this bean; createChild builds them by
        // handing it any name other than Table and Removed.
        model.registerChildren(this);
    }

    /**
     * Builds each registered child on demand: the table and the text field here, anything else
     * through the model.
     */
    protected View createChild(String name) {
        if (name.equals("Table")) return new CCActionTable(this, model, name);
        if (name.equals("Removed")) return new StaticTextField(this, name, "");
        return model.createChild(this, name);
    }

    public void handleRemoveButtonRequest(RequestInvocationEvent event) {
        StringBuilder b = new StringBuilder();
        // Selected rows are indexes into the model's rows in fill order, not in display order, so
        // row 0 is b.txt whatever the sort.
        Integer[] rows = model.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            b.append(((java.util.Map) model.getRows().get(rows[i].intValue())).get("Name")).append(' ');
        }
        // Names are joined with spaces and the trailing space trimmed; rows 0 and 2 give "b.txt
        // c.txt".
        setDisplayFieldValue("Removed", b.toString().trim());
        // Forwards back to this page so it renders again with the Removed text.
        forwardTo(getRequestContext());
    }
}
