package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.AccountLockoutParamModel;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.GroupSynchronizationModel;
import com.sun.directory.wps.ui.shell.xconfig.Utilities;

import javax.swing.JTable;

/**
 * The <code>SignificantAttributeTableCellRenderer</code> renders an
 * individual table cell. <br>
 * <br>
 * The significant attributes table cell renderer is a more powerful version of
 * the attribute table cell renderer. It determines whether its current contents
 * are the default value.
 * <br>
 */
public class SignificantAttributeTableCellRenderer extends AttributeTableCellRenderer {

    /**
     * These names are compared case-sensitively in isSystemMappedAttribute, so an attribute name
     * must match these lowercase spellings exactly.
     */
    public static final String DS_ACCOUNT_LOCKOUT_ATT_NAME = "pwdaccountlockedtime";
    public static final String AD_ACCOUNT_LOCKOUT_ATT_NAME = "lockouttime";
    public static final String DS_GROUP_MEMBER_ATT_NAME = "uniquemember";
    public static final String AD_GROUP_MEMBER_ATT_NAME = "member";

    /**
     * Constructor
     * @param models the directory globals models to use in binding model to display
     */
    public SignificantAttributeTableCellRenderer(DirectoryGlobalsModel[] models) {
        super(models);
    }

    /**
     * Determines whether a particular value for the given attribute is default.
     * This method works by first converting the display column to a platform.
     * This knowledge allows us to extract the AD/DS model for that platform and
     * test against its defaults.
     * @param table base table which holds the display values
     * @param adm attribute whose value we are testing for defaultness
     * @param col column where value is held
     * @return true if the value in question is the system default, false otherwise
     */
    protected boolean isDefault(JTable table, AttributeDescriptionModel adm, int col) {
        // Stays false when the column has no model, so such a cell never renders as default.
        boolean def = false;

        // Column --> Platform --> Model --> Default
        Platform p = this.resolveColumnToPlatform(table, col);
        // A null model means the column's platform has no globals to test against.
        DirectoryGlobalsModel g = this.resolvePlatformToModel(p);
        if ( g != null ) {
            def = g.isSignificantAttributeDefault(adm);
        }

        return def;
    }

    /**
     * Determines whether an attribute is mapped to a system attribute.   Account Lockout processing or
     * Group Synchronization will use the mapped value from the System attribute, so we do not
     * allow users to map the attribute to an Attribute Map.
     * @param adm attribute to test
     * @return true if mapped to a system attribute, as documented above
     */
    public boolean isSystemMappedAttribute(AttributeDescriptionModel adm) {

        boolean result = false;

        // Only accountunlocktime is matched ignoring case; the other names must match exactly.
        if ( DS_ACCOUNT_LOCKOUT_ATT_NAME.equals(adm.getName()) ||
                "accountunlocktime".equalsIgnoreCase(adm.getName()) ||
                AD_ACCOUNT_LOCKOUT_ATT_NAME.equals(adm.getName()) ) {

            // The answer follows the current lockout setting, so the same attribute flips between
            // system-mapped and free when lockout is toggled.
            result = isAccountLockoutEnabled();

        } else if ( DS_GROUP_MEMBER_ATT_NAME.equals(adm.getName()) ||
                AD_GROUP_MEMBER_ATT_NAME.equals(adm.getName()) ) {

            // As for lockout, member attributes count as system-mapped only while group sync is
            // on.
            result = isGroupSyncEnabled();

        }

        // Any attribute outside the two groups is never system-mapped.
        return result;
    }

    /**
     * Returns true if account lockout is enabled, else false.
     * @return true if account lockout is enabled, else false
     */
    protected boolean isAccountLockoutEnabled() {

        // Every failure path yields false: no active configuration, or a model exception, which is
        // only logged.
        boolean result = false;
        try {
            ActiveConfigurationModel actCfg = Utilities.getActiveConfigurationModel();
            if (actCfg == null) {
                Debug.println("cannot get the ActiveConfigurationModel");
                return false;
            }
            AccountLockoutParamModel accLockoutParamModel = actCfg.findAccountLockoutParamModel();
            result = accLockoutParamModel.getAcctLockoutEnabled();
        } catch (CROMModelException cromme) {
            Debug.println(cromme.getMessage());
        }

        return result;
    }

    /**
     * Returns true if group sync is enabled, else false.
     * @return true if group sync is enabled, else false
     */
    protected boolean isGroupSyncEnabled() {

        // Same rule as isAccountLockoutEnabled: a missing configuration or a model exception gives
        // false.
        boolean result = false;
        try {
            ActiveConfigurationModel actCfg = Utilities.getActiveConfigurationModel();
            if (actCfg == null) {
                Debug.println("cannot get the ActiveConfigurationModel");
                return false;
            }
            GroupSynchronizationModel grpSyncModel = actCfg.findGroupSynchronizationModel();
            result = grpSyncModel.getGroupSyncEnabled();
        } catch (CROMModelException cromme) {
            Debug.println(cromme.getMessage());
        }

        return result;
    }

}
