/*
 * The tag of an action table: its title, the action buttons and filter menus, a header row of the columns' labels (links sorting
 * by the column, marked with the sort order), and a row per model row with its selection check box (or radio
 * button) and the column cells, each rendered by its cc element's tag class (a cc nested in a cc is its body, as a
 * link's text). The rows are shown in the model's sorted order, each under its own row number (its tile and
 * check box value), so a click names the row as the page fills it again. A cell is the child of the table's tiled
 * view at the row's tile when the table has one, else the page's, else (a table the page does not register, as in
 * a property sheet) the table's own.
 */
package com.sun.web.ui.taglib.table;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.sun.web.ui.model.CCActionTableModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCHrefTag;
import com.sun.web.ui.view.table.CCActionTable;
import java.util.List;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import org.w3c.dom.Element;

public class CCActionTableTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCActionTable.class);
        CCActionTable table = (CCActionTable) view;
        CCActionTableModelInterface model = table.getModel();
        try {
            // Display begins before any model row is read; its ModelControlException is rethrown
            // as a JspException below.
            table.beginDisplay(new JspDisplayEvent(this, pageContext));
            NonSyncStringBuffer b = new NonSyncStringBuffer(8192).append("<table class=\"Tbl\"");
            appendAttribute(b, "title", getMessage(model.getTitle()));
            appendAttribute(b, "summary", getMessage(model.getSummary()));
            b.append('>');
            if (model.getTitle() != null) {
                b.append("<caption class=\"TblTtlTxt\">").append(HtmlUtil.escape(getMessage(model.getTitle())))
                    .append("</caption>");
            }
            // A copy, so adding the filters leaves the model's own action list unchanged.
            List actions = new java.util.ArrayList(model.getActions());
            if (model instanceof com.sun.web.ui.model.CCActionTableModel) {
                actions.addAll(((com.sun.web.ui.model.CCActionTableModel) model).getFilters());
            }
            List columns = model.getColumns();
            String selection = model.getSelectionType();
            boolean selectable = "multiple".equals(selection) || "single".equals(selection);
            // One more column for the selection, so 3 columns with selection give a colspan of 4.
            int width = columns.size() + (selectable ? 1 : 0);
            if (!actions.isEmpty()) {
                b.append("<tr><td class=\"TblActTd\" colspan=\"").append(width).append("\">");
                // Actions get no tiled view, so each resolves to the page's child, else the
                // table's.
                for (int i = 0; i < actions.size(); i++) b.append(cell(table, null, (Element) actions.get(i))).append(' ');
                b.append("</td></tr>");
            }
            b.append("<tr>");
            if (selectable) b.append("<th class=\"TblColHdrSel\"></th>");
            for (int i = 0; i < columns.size(); i++) b.append(header(table, model, (Element) columns.get(i)));
            b.append("</tr>");
            // Rows follow the model's order: order {2,0,1} writes row 2 first, its check box value
            // "2".
            int[] order = model.getRowOrder();
            for (int n = 0; n < order.length; n++) {
                int row = order[n];
                // The location must be set before the cells so they read this row.
                model.setLocation(row);
                b.append("<tr>");
                if (selectable) {
                    b.append("<td class=\"TblTdSel\"><input");
                    appendAttribute(b, "type", "single".equals(selection) ? "radio" : "checkbox");
                    // Qualified by the table's name, so the submitted choice reaches the table's
                    // radio button or check box child.
                    appendAttribute(b, "name", table.getQualifiedName() + "." + ("single".equals(selection)
                        ? CCActionTable.CHILD_SELECTION_RADIOBUTTON : CCActionTable.CHILD_SELECTION));
                    // The value is the model row, not the shown position, so a selection still
                    // names the same row after re-sorting.
                    appendAttribute(b, "value", String.valueOf(row));
                    if (model.isRowSelected(row)) b.append(" checked=\"checked\"");
                    b.append(" /></td>");
                }
                ContainerView tiles = table.getTiledView();
                // The tile index follows the model row, so tiled children read that row.
                if (tiles instanceof TiledView) ((TiledView) tiles).setTileIndex(row);
                for (int i = 0; i < columns.size(); i++) {
                    b.append("<td class=\"TblTdLyt\">");
                    // Only direct cc children are cells; nested ones become their bodies.
                    List ccs = children((Element) columns.get(i), "cc");
                    for (int c = 0; c < ccs.size(); c++) b.append(cell(table, tiles, (Element) ccs.get(c)));
                    b.append("</td>");
                }
                b.append("</tr>");
            }
            return b.append("</table>").toString();
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
    }

    private String header(CCActionTable table, CCActionTableModelInterface model, Element column)
            throws JspException {
        Object label = model.getActionValue(column.getAttribute("name"));
        String text = label == null ? "" : HtmlUtil.escape(getMessage(label.toString()));
        String sortName = column.getAttribute("sortname");
        NonSyncStringBuffer b = new NonSyncStringBuffer(512).append("<th class=\"TblColHdr\" scope=\"col\">");
        // A column without sortname gets plain text and no link.
        if (sortName.length() == 0) return b.append(text).append("</th>").toString();
        // One sort link child serves every column, so its value must be set to this column's
        // sortname just before it is rendered.
        table.setDisplayFieldValue(CCActionTable.CHILD_SORT_HREF, sortName);
        CCHrefTag href = new CCHrefTag();
        href.setName(CCActionTable.CHILD_SORT_HREF);
        // The label, already escaped, becomes the link's body text.
        href.setBodyContent(new com.sun.web.ui.common.CCBodyContentImpl(pageContext.getOut()));
        try {
            href.getBodyContent().print(text);
        } catch (java.io.IOException e) {
            throw new JspException(e);
        }
        b.append(href.getHTMLString(getParent(), pageContext, table.getChild(CCActionTable.CHILD_SORT_HREF)));
        if (sortName.equals(model.getPrimarySortName())) {
            // A down triangle marks descending order, an up triangle any other order.
            b.append("descending".equals(model.getPrimarySortOrder()) ? " &#9660;" : " &#9650;");
        }
        return b.append("</th>").toString();
    }

    /** The tiled view's (else the page's, else the table's) child of a cc element, rendered by the element's tag
        class with its attributes. */
    private String cell(CCActionTable table, ContainerView tiles, Element cc) throws JspException {
        CCTagBase tag;
        try {
            tag = (CCTagBase) Class.forName(cc.getAttribute("tagclass")).newInstance();
        } catch (Exception e) {
            throw new JspException("Bad tag class " + cc.getAttribute("tagclass"), e);
        }
        tag.setName(cc.getAttribute("name"));
        tag.setBundleID(getBundleID());
        List attrs = children(cc, "attribute");
        for (int a = 0; a < attrs.size(); a++) {
            Element attr = (Element) attrs.get(a);
            tag.setValue(attr.getAttribute("name"), attr.getAttribute("value"));
        }
        List body = children(cc, "cc");
        if (!body.isEmpty()) {
            tag.setBodyContent(new com.sun.web.ui.common.CCBodyContentImpl(pageContext.getOut()));
            try {
                // Nested cc elements render recursively with the same tiled view, their output
                // becoming the tag's body.
                for (int c = 0; c < body.size(); c++) tag.getBodyContent().print(cell(table, tiles, (Element) body.get(c)));
            } catch (java.io.IOException e) {
                throw new JspException(e);
            }
        }
        ContainerView page = (ContainerView) table.getParent();
        String name = cc.getAttribute("name");
        View child;
        // The tiled view is used only when it declares the child; an unknown name on the page
        // throws IllegalArgumentException, and the table's child is tried only when the table
        // supports it, else the exception is rethrown.
        if (tiles != null && tiles.getChildType(name) != null) {
            child = tiles.getChild(name);
        } else try {
            child = page.getChild(name);
        } catch (IllegalArgumentException e) {
            if (!table.isChildSupported(name)) throw e;
            child = table.getChild(name);
        }
        return tag.getHTMLString(getParent(), pageContext, child);
    }

    /** An element's child elements of a name (a cc element's nested cc elements are its body, as a link's text). */
    private static List children(Element e, String name) {
        List l = new java.util.ArrayList();
        // Only direct children count, unlike getElementsByTagName, which searches all depths.
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(n.getNodeName())) l.add(n);
        return l;
    }
}
