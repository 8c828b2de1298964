/*
 * The model of an action table: its rows (a dataset), its columns and actions described by an XML document,
 * the labels of its column headers and actions, whether rows can be selected ("none", "single", "multiple") and
 * whether it pages.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DatasetModel;
import org.w3c.dom.Document;

public interface CCActionTableModelInterface extends DatasetModel {
    /**
     * Lets the table view hand its child views to the model: register them, ask whether a name is
     * supported, then create that child.
     */
    Document getDocument();
    Object getActionValue(String name);
    void setActionValue(String name, Object value);
    String getSelectionType();
    void setSelectionType(String type);
    /**
     * Returns a Boolean, not a boolean, so a caller must allow for null before unboxing.
     */
    Boolean getShowPaginationControls();
    void setShowPaginationControls(boolean show);
    String getTitle();
    void setTitle(String title);
    String getSummary();
    void setSummary(String summary);
    java.util.List getColumns();
    java.util.List getActions();
    String getPrimarySortName();
    void setPrimarySortName(String name);
    String getPrimarySortOrder();
    void setPrimarySortOrder(String order);
    String getSecondarySortName();
    void setSecondarySortName(String name);
    String getSecondarySortOrder();
    void setSecondarySortOrder(String order);
    /**
     * Reorders by the primary and secondary sort names and orders set above; the result is read
     * through getRowOrder.
     */
    void sort();
    /** The rows' numbers in the order sort() shows them (the rows themselves stay in the order they were filled). */
    int[] getRowOrder();
    boolean isRowSelected(int row);
    void setRowSelected(int row, boolean selected);
    Integer[] getSelectedRows();
    void registerChildren(com.meltatra.jato.view.ContainerViewBase view);
    boolean isChildSupported(String name);
    com.meltatra.jato.view.View createChild(com.meltatra.jato.view.View parent, String name);
}
