/*
 * The model of an action table: rows of values (a DefaultModel), and columns and actions described by an XML
 * document:
 *
 *   <table>
 *     <actions><cc name="DeleteButton" tagclass="com.sun.web.ui.taglib.html.CCButtonTag"/></actions>
 *     <filters><cc name="FilterMenu" tagclass="com.sun.web.ui.taglib.html.CCDropDownMenuTag">
 *       <option label="all" value="all"/></cc></filters>
 *     <column name="NameColumn" sortname="Name">
 *       <cc name="Name" tagclass="com.sun.web.ui.taglib.html.CCStaticTextFieldTag"/>
 *     </column>
 *   </table>
 *
 * A column's header label and an action's label are action values (setActionValue). The cc elements become the
 * table's children (a text, check box, link or button by tag class) bound to the row's values; a filter menu offers its option
 * elements. Rows can be selected (the
 * selection type, from the table element's selectionType attribute or set, is "none", "single" or "multiple") and sorted by a primary and a secondary column.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CCActionTableModel extends DefaultModel implements CCActionTableModelInterface {
    /** The row value holding a row's selection. */
    public static final String SELECTED = "com.sun.web.ui.model.CCActionTableModel.selected";

    private Document document;
    private final Map actionValues = new HashMap();
    /**
     * Insertion order keeps children in document order. A repeated name keeps its first place but
     * takes the last tag class.
     */
    private final Map children = new LinkedHashMap();
    private final List columns = new ArrayList();
    private final List actions = new ArrayList();
    private final List filters = new ArrayList();
    /** filter menu name -> its options */
    private final Map filterOptions = new HashMap();
    private String title;
    private String summary;
    /**
     * Kept when the document has no selectionType attribute, so a value set before setDocument
     * survives.
     */
    private String selectionType = "none";
    private Boolean showPaginationControls;
    private String primarySortName;
    private String primarySortOrder = "ascending";
    private String secondarySortName;
    private String secondarySortOrder = "ascending";

    public CCActionTableModel() {
    }

    /** A table read from its XML text. */
    public CCActionTableModel(String xml) {
        setDocument(xml);
    }

    public CCActionTableModel(ServletContext context, String file) {
        setDocument(context, file);
    }

    public void setDocument(ServletContext context, String file) {
        // Resource paths must start with a slash: "tables/a.xml" becomes "/tables/a.xml".
        String path = file.startsWith("/") ? file : "/" + file;
        try {
            InputStream in = context.getResourceAsStream(path);
            if (in == null) throw new IllegalArgumentException("No table file " + path);
            try {
                setDocument(builder().parse(in));
            } finally {
                // The stream is closed even when parsing fails.
                in.close();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            CCDebug.trace1("Cannot read table file " + path, e);
            // Any read or parse failure reaches callers as IllegalArgumentException, carrying only
            // the cause's text.
            throw new IllegalArgumentException("Cannot read table file " + path + ": " + e);
        }
    }

    public void setDocument(Document document) {
        this.document = document;
        // Everything read from an earlier document is dropped. Sort names and action values carry
        // over.
        children.clear();
        columns.clear();
        actions.clear();
        filters.clear();
        filterOptions.clear();
        String type = document.getDocumentElement().getAttribute("selectionType");
        // DOM returns an empty string for a missing attribute, so only a present, non-empty one
        // overrides.
        if (type.length() > 0) selectionType = type;
        // getElementsByTagName searches the whole document, so columns nested anywhere count, in
        // document order.
        NodeList cols = document.getElementsByTagName("column");
        for (int i = 0; i < cols.getLength(); i++) {
            Element col = (Element) cols.item(i);
            columns.add(col);
            // Column children go into the child map only, not into any list.
            addChildren(col, null);
        }
        // the table is first sorted by its first column
        if (primarySortName == null && !columns.isEmpty()
                && ((Element) columns.get(0)).getAttribute("sortname").length() > 0) {
            // Only when no primary sort was set before. Later columns' sortnames never become the
            // default.
            primarySortName = ((Element) columns.get(0)).getAttribute("sortname");
        }
        NodeList acts = document.getElementsByTagName("actions");
        // A cc inside actions becomes both a child and an action; filter cc elements are handled
        // the same way.
        for (int i = 0; i < acts.getLength(); i++) addChildren((Element) acts.item(i), actions);
        NodeList fs = document.getElementsByTagName("filters");
        for (int i = 0; i < fs.getLength(); i++) addChildren((Element) fs.item(i), filters);
        for (int i = 0; i < filters.size(); i++) {
            Element cc = (Element) filters.get(i);
            // Options are read from the menu's own cc element, including any nested deeper.
            NodeList opts = cc.getElementsByTagName("option");
            com.meltatra.jato.view.html.OptionList list = new com.meltatra.jato.view.html.OptionList();
            for (int o = 0; o < opts.getLength(); o++) {
                // Label first, then value; a missing attribute gives an empty string.
                list.add(((Element) opts.item(o)).getAttribute("label"), ((Element) opts.item(o)).getAttribute("value"));
            }
            // Keyed by the menu's name, which createChild uses to hand the menu its options.
            filterOptions.put(cc.getAttribute("name"), list);
        }
    }

    /** A parser that does not read the document's DTD (e.g. tags/dtd/table.dtd). */
    private static javax.xml.parsers.DocumentBuilder builder() throws Exception {
        javax.xml.parsers.DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Every external entity, the DTD included, resolves to empty text. Parsing needs no file
        // or network access, and no attribute defaults come from the DTD.
        b.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
        return b;
    }

    private void addChildren(Element parent, List into) {
        NodeList ccs = parent.getElementsByTagName("cc");
        for (int i = 0; i < ccs.getLength(); i++) {
            Element cc = (Element) ccs.item(i);
            // A later cc of the same name replaces the earlier one's tag class.
            children.put(cc.getAttribute("name"), cc.getAttribute("tagclass"));
            if (into != null) into.add(cc);
        }
    }

    /** Reads the table's XML document from its text. */
    public void setDocument(String xml) {
        try {
            // Parsed the same way as a file. Any failure, including null text, becomes
            // IllegalArgumentException.
            setDocument(builder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read table: " + e);
        }
    }

    /** The whole text of the stream (UTF-8), which is closed. */
    public String getXMLFileAsString(InputStream in) {
        if (in == null) throw new IllegalArgumentException("No table file");
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // With a non-empty array, read never returns 0, so the loop ends only at -1, the end
            // of the stream.
            for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
            in.close();
            // Decoded as UTF-8 whatever encoding the document declares.
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Cannot read table file: " + e);
        }
    }

    /**
     * Plain settings, stored and returned as given; nothing in this class reads them.
     */
    private String empty;
    private String preferencesChild;
    private boolean selectionVisible = true;
    private String advancedSortName;
    private String advancedSortOrder = "ascending";
    private String advancedFilterChild;
    private int advancedFilterHeight;
    private boolean advancedFilterAvailable;
    private boolean advancedFilterActive;
    private String productNameAlt;
    private String productNameSrc;
    private String productNameHeight;
    private String productNameWidth;

    /** The message shown when the table has no rows. */
    public String getEmpty() { return empty; }
    public void setEmpty(String empty) { this.empty = empty; }
    /** The child that opens the table's preferences. */
    public String getPreferencesChild() { return preferencesChild; }
    public void setPreferencesChild(String name) { preferencesChild = name; }
    public boolean getSelectionVisible() { return selectionVisible; }
    public void setSelectionVisible(boolean visible) { selectionVisible = visible; }
    public String getAdvancedSortName() { return advancedSortName; }
    public void setAdvancedSortName(String name) { advancedSortName = name; }
    public String getAdvancedSortOrder() { return advancedSortOrder; }
    public void setAdvancedSortOrder(String order) { advancedSortOrder = order; }
    /** The child holding the advanced filter's fields, its height and whether it is offered / in use. */
    public String getAdvancedFilterChild() { return advancedFilterChild; }
    public void setAdvancedFilterChild(String name) { advancedFilterChild = name; }
    public int getAdvancedFilterHeight() { return advancedFilterHeight; }
    public void setAdvancedFilterHeight(int height) { advancedFilterHeight = height; }
    public boolean getAdvancedFilterAvailable() { return advancedFilterAvailable; }
    public void setAdvancedFilterAvailable(boolean available) { advancedFilterAvailable = available; }
    public boolean getAdvancedFilterActive() { return advancedFilterActive; }
    private int advancedFilterWidth;
    private boolean basicFilterActive;
    private String basicFilterLabel;
    public int getAdvancedFilterWidth() { return advancedFilterWidth; }
    public void setAdvancedFilterWidth(int width) { advancedFilterWidth = width; }
    /** Whether the rows shown are those of the basic filter (the filter menu's choice), named by its label. */
    public boolean isBasicFilterActive() { return basicFilterActive; }
    public void setBasicFilterActive(boolean active) { basicFilterActive = active; }
    public String getBasicFilterLabel() { return basicFilterLabel; }
    public void setBasicFilterLabel(String label) { basicFilterLabel = label; }
    public void setAdvancedFilterActive(boolean active) { advancedFilterActive = active; }
    /** The product name image of a popup window showing the table. */
    public String getProductNameAlt() { return productNameAlt; }
    public void setProductNameAlt(String alt) { productNameAlt = alt; }
    public String getProductNameSrc() { return productNameSrc; }
    public void setProductNameSrc(String src) { productNameSrc = src; }
    public String getProductNameHeight() { return productNameHeight; }
    public void setProductNameHeight(String height) { productNameHeight = height; }
    public String getProductNameWidth() { return productNameWidth; }
    public void setProductNameWidth(String width) { productNameWidth = width; }

    public Document getDocument() { return document; }
    /** The column elements, in order. */
    public List getColumns() { return columns; }
    /** The cc elements of the actions. */
    public List getActions() { return actions; }
    /** The cc elements of the filter menus. */
    public List getFilters() { return filters; }
    /**
     * Null when none was set; buttons and menus then get a null value.
     */
    public Object getActionValue(String name) { return actionValues.get(name); }
    public void setActionValue(String name, Object value) { actionValues.put(name, value); }
    /** The table's summary for screen readers. */
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSelectionType() { return selectionType; }
    public void setSelectionType(String type) { selectionType = type; }
    /**
     * Sets the same field as setSelectionType.
     */
    public void setRowSelectionType(String type) { selectionType = type; }
    public Boolean getShowPaginationControls() { return showPaginationControls; }
    /**
     * Null until set, which keeps "not chosen" apart from false.
     */
    public void setShowPaginationControls(boolean show) { showPaginationControls = Boolean.valueOf(show); }
    public String getPrimarySortName() { return primarySortName; }
    public void setPrimarySortName(String name) { primarySortName = name; }
    public String getPrimarySortOrder() { return primarySortOrder; }
    public void setPrimarySortOrder(String order) { primarySortOrder = order; }
    public String getSecondarySortName() { return secondarySortName; }
    public void setSecondarySortName(String name) { secondarySortName = name; }
    public String getSecondarySortOrder() { return secondarySortOrder; }
    public void setSecondarySortOrder(String order) { secondarySortOrder = order; }

    /** Registers the columns' and actions' children on the view showing the table. */
    public void registerChildren(ContainerViewBase view) {
        for (java.util.Iterator i = children.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            // Each child's view class follows from its tag class name.
            view.registerChild(name, viewClass((String) children.get(name)));
        }
    }

    /**
     * Only names from the document's cc elements are supported, matched exactly.
     */
    public boolean isChildSupported(String name) { return children.containsKey(name); }

    /** The child of that name, bound to this model's rows (actions take their label from the action values). */
    public View createChild(View parent, String name) {
        Class c = viewClass((String) children.get(name));
        if (c == CCButton.class) return new CCButton(parent, name, getActionValue(name));
        if (c == com.sun.web.ui.view.html.CCCheckBox.class) {
            return new com.sun.web.ui.view.html.CCCheckBox(parent, this, name, "true", "false", false);
        }
        // Links, check boxes and texts are bound to this model; buttons and menus take their
        // action value instead.
        if (c == CCHref.class) return new CCHref(parent, this, name, null);
        if (c == com.sun.web.ui.view.html.CCDropDownMenu.class) {
            return new com.sun.web.ui.view.html.CCDropDownMenu(parent, name, getActionValue(name),
                (com.meltatra.jato.view.html.OptionList) filterOptions.get(name));
        }
        // Anything else, an unknown name included, becomes static text bound to this model.
        return new CCStaticTextField(parent, this, name, null);
    }

    private static Class viewClass(String tagClass) {
        // Matched by suffix, so the package does not matter. A null or unknown tag class means
        // static text.
        if (tagClass != null && tagClass.endsWith("CCButtonTag")) return CCButton.class;
        if (tagClass != null && tagClass.endsWith("CCCheckBoxTag")) return com.sun.web.ui.view.html.CCCheckBox.class;
        if (tagClass != null && tagClass.endsWith("CCHrefTag")) return CCHref.class;
        if (tagClass != null && tagClass.endsWith("CCDropDownMenuTag")) return com.sun.web.ui.view.html.CCDropDownMenu.class;
        return CCStaticTextField.class;
    }

    /**
     * Later rows move up one place. getRowOrder falls back to filled order until sort() runs
     * again.
     */
    public void removeRow(int row) { getRows().remove(row); }

    /**
     * Unboxed before removing, because List.remove with an Integer would look for an equal element
     * instead of a position. Remove several rows from the highest index down: removing [1, 3] in
     * ascending order takes original rows 1 and 4.
     */
    public void removeRow(Integer row) { removeRow(row.intValue()); }

    /** Drops the rows and the sort. */
    public void clearAll() {
        // Columns, actions, action values and sort orders are kept.
        clear();
        primarySortName = null;
        secondarySortName = null;
    }

    /** Makes the model hold that many rows (empty rows added at the end, or the last ones dropped). */
    public void setNumRows(int n) {
        while (getSize() > n) getRows().remove(getSize() - 1);
        while (getSize() < n) appendRow();
    }

    /**
     * The current-row form. Only Boolean.TRUE counts here, unlike isRowSelected(int).
     */
    public boolean isRowSelected() { return Boolean.TRUE.equals(super.getValue(SELECTED)); }

    public void setRowSelected(boolean selected) { setValue(SELECTED, Boolean.valueOf(selected)); }

    public boolean isRowSelected(int row) {
        // Reads the row's map directly; a row out of range throws.
        Object v = ((Map) getRows().get(row)).get(SELECTED);
        // A Boolean TRUE or the string "true" counts as selected; anything else, null included,
        // does not.
        return Boolean.TRUE.equals(v) || "true".equals(v);
    }

    public void setRowSelected(int row, boolean selected) {
        ((Map) getRows().get(row)).put(SELECTED, Boolean.valueOf(selected));
    }

    public Integer[] getSelectedRows() {
        List l = new ArrayList();
        // Indices follow the filled order, not the shown order, and ascend.
        for (int i = 0; i < getSize(); i++) if (isRowSelected(i)) l.add(new Integer(i));
        return (Integer[]) l.toArray(new Integer[l.size()]);
    }

    /** The rows' indices in the order they are shown, as the last sort() left it. */
    private int[] shown = new int[0];

    /** Orders the rows by the primary, then the secondary sort column (values compared as they are) for showing; the
        rows keep the order they were filled in, which row numbers (tiles, links, selections) name. */
    public void sort() {
        // Sorting indices rather than rows leaves the rows in filled order, so row numbers stay
        // stable.
        Integer[] order = new Integer[getSize()];
        for (int i = 0; i < order.length; i++) order[i] = new Integer(i);
        // With no primary sort, the shown order is the filled order, and a secondary sort alone is
        // ignored.
        if (primarySortName != null) {
            final List rows = getRows();
            // Sorting objects with Arrays.sort is stable, so rows equal on both columns keep their
            // filled order.
            java.util.Arrays.sort(order, new Comparator() {
                public int compare(Object i, Object j) {
                    Map a = (Map) rows.get(((Integer) i).intValue());
                    Map b = (Map) rows.get(((Integer) j).intValue());
                    int c = compareBy(a, b, primarySortName, primarySortOrder);
                    // The secondary sort only breaks ties on the primary.
                    return c != 0 || secondarySortName == null ? c
                        : compareBy(a, b, secondarySortName, secondarySortOrder);
                }
            });
        }
        // A snapshot taken at sort time; getRowOrder compares its length with the current size.
        shown = new int[order.length];
        for (int i = 0; i < order.length; i++) shown[i] = order[i].intValue();
    }

    /** The rows' numbers in the order they are shown: sorted by the last sort(), else (rows added or removed since)
        as filled. */
    public int[] getRowOrder() {
        // Only the count is checked, so rows changed in place since sort() keep the old order. For
        // example, [2, 0, 1] for three rows becomes [0, 1, 2, 3] once a fourth row is added. The
        // array returned is the internal one, so callers must not change it.
        if (shown.length == getSize()) return shown;
        int[] order = new int[getSize()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        return order;
    }

    private static int compareBy(Map a, Map b, String name, String order) {
        Object x = a.get(name);
        Object y = b.get(name);
        // Nulls come first in ascending order and last in descending order.
        int c = x == null ? (y == null ? 0 : -1) : y == null ? 1
            : x instanceof Comparable && x.getClass() == y.getClass() ? ((Comparable) x).compareTo(y)
            : x.toString().compareTo(y.toString());
        // Any order other than "descending", null included, sorts ascending.
        return "descending".equals(order) ? -c : c;
    }
}
