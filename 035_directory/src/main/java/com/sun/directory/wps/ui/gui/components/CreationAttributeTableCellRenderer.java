package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;

import javax.swing.JTable;

/**
 * Extending the AttributeTableCellRenderer here within the context of Connector/Directory Source creation. Therefore all attributes are considered default as long as they are mandatory.
 *
 */
public class CreationAttributeTableCellRenderer extends AttributeTableCellRenderer {


    /** 
     * Creation or edit mode. 
     */
    private int flavor = 0;
    private MandatorySettingsAdapter adapter;


    public CreationAttributeTableCellRenderer(int flavor, DirectoryGlobalsModel[] globals, MandatorySettingsAdapter adapter) {
        super(globals);
        // The flavor is stored but isDefault does not use it.
        this.flavor = flavor;
        this.adapter = adapter;
    }


    /**
     * Attributes are grey only when mandatory on the column's platform; UNKNOWN columns never
     * count as default.
     */
    protected boolean isDefault(JTable table, AttributeDescriptionModel adm, int col) {

        Platform p = resolveColumnToPlatform(table, col);

        if (p.equals(Platform.SUN)) {
            // adapter must not be null, or any column of a known platform throws.
            if (adapter.isSunAttributeMandatory(adm.getName())) {
                return true;
            }
        } else if (p.equals(Platform.AD)) {
            if (adapter.isAdAttributeMandatory(adm.getName())) {
                return true;
            }      
        } else if (p.equals(Platform.NT)) {
            if (adapter.isNtAttributeMandatory(adm.getName())) {
                return true;
            }
        }

        return false;      

    }

}
