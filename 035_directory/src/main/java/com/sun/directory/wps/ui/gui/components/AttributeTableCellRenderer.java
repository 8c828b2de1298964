/*
 * Colours the text of attribute-table cells. After the default renderer prepares a cell, the text
 * turns gray for entries marked as not synchronized, for defaults (decided by subclasses through
 * isDefault) or for system mapped attributes. Other unselected cells get black text. Subclasses
 * use resolveColumnToPlatform to turn a column header into a platform and resolvePlatformToModel
 * to pick the matching model from the shared globals array.
 */
package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class AttributeTableCellRenderer extends DefaultTableCellRenderer {

    public AttributeTableCellRenderer(DirectoryGlobalsModel[] globals) {
        this.globals = globals;
    }

    public void setGlobals(DirectoryGlobalsModel[] globals) {
        this.globals = globals;
    }

    public DirectoryGlobalsModel[] getGlobals() {
        return globals;
    }

    protected abstract boolean isDefault(JTable table, AttributeDescriptionModel adm, int col);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The superclass call sets the text and the selection colours first, so any foreground set
        // below overrides them; a null value keeps the superclass colours unchanged.
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value != null) {

            if (value instanceof AttributeDescriptionModel) {

                AttributeDescriptionModel adm = (AttributeDescriptionModel)value;

                // This compares references against the shared NO_SYNC instance, not equals, so
                // only that exact object is grayed here.
                if (AttributeModel.NO_SYNC == adm) {
                    setForeground(Color.GRAY);          
                } else if (isDefault(table, adm, column) || isSystemMappedAttribute(adm)) {
                    setForeground(Color.GRAY);          
                } else if (!isSelected) {
                    setForeground(Color.BLACK);
                }
            } else if (FriendlyTableModel.NONE.equals(value)) {
                setForeground(Color.GRAY);
            } else if (!isSelected) {
                setForeground(Color.BLACK);
            } else {
                setForeground(Color.WHITE);      
            }
        }

        return comp;

    }


    /**
     * Given a column, get the platform whose attributes it shows, judged by the column name.
     */
    public Platform resolveColumnToPlatform(JTable table, int col) {

        // Matching uses the exact header text from the resource set, so a renamed column or a
        // changed resource string yields UNKNOWN, which no subclass check treats as a default.
        String columnName = table.getColumnName(col);
        String sun = PSWResourceSet.getString("atts", "SUN_ATTRIBUTE");
        String ad = PSWResourceSet.getString("atts", "AD_ATTRIBUTE");
        String nt = PSWResourceSet.getString("atts", "NT_ATTRIBUTE");

        Platform toReturn = null;

        if (sun.equals(columnName)) {
            toReturn = Platform.SUN;
        } else if (ad.equals(columnName)) {
            toReturn = Platform.AD;
        } else if (nt.equals(columnName)) {
            toReturn = Platform.NT;
        } else {
            toReturn = Platform.UNKNOWN;
        }

        return toReturn;

    }

    /**
     * Given a platform, get the DirectoryGlobalsModel object associated with it.
     */
    public DirectoryGlobalsModel resolvePlatformToModel(Platform p) {

        // Returns the first model in array order whose type fits the platform; UNKNOWN or no
        // matching model gives null, and a null globals array throws at globals.length.
        for (int x = 0; x < globals.length; x++) {
            if (p.equals(Platform.SUN)) {
                if (globals[x] instanceof SunDirectoryGlobalsModel) {
                    return globals[x];
                }
            } else if (p.equals(Platform.AD)) {
                if (globals[x] instanceof ActiveDirectoryGlobalsModel) {
                    return globals[x];
                }
            } else if (p.equals(Platform.NT)) {
                if (globals[x] instanceof NTDirectoryGlobalsModel) {
                    return globals[x];
                }
            }
        }

        return null;

    }

    /**
     * Returns false here, so only the NO_SYNC and isDefault checks gray a description cell unless
     * a subclass overrides this.
     */
    public boolean isSystemMappedAttribute(AttributeDescriptionModel adm) {
        return false;
    }

    protected DirectoryGlobalsModel[] globals = null;

}
