/*
 * Shows one row per synchronization user list, with three columns: the list's display name, then
 * the location and the filter of one of its sync scope definition sets. The set is picked by
 * comparing the runtime class of its directory source parent against the class group chosen in the
 * constructor. getPrecedenceOf and setPrecedenceOf use the same matching to read or write that
 * set's index. Sets with a null parent serve as a fallback: they are used when no matching set
 * comes after them.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing synchronization user lists together with the base DN and filter of the
 * synchronization scope definition set that belongs to the selected directory source type.
 * Despite the name, this works both for SSDSs used with SOLDS and SOADS.
 */
public class SSDSPrecedenceTableModel extends AbstractTableModel implements PrecedenceTableModel {

    /**
     * Order must match the column cases in getValueAt, so getColumnCount returns 3 and the columns
     * are name, base DN, filter.
     */
    private static String[] colNames = new String[] {
            PSWUtilities.getDisplayLabel("sul", "OWNING_SUL", null),
            PSWUtilities.getDisplayLabel("sul", "SUL_BASE_DN", null),
            PSWUtilities.getDisplayLabel("sul", "SUL_FILTER", null) };

    /**
     * Class groups tested with contains, which uses Class.equals, so only the exact listed classes
     * match and subclasses do not; SUN holds one class and WINDOWS two.
     */
    private static final Vector SUN = new Vector();

    private static final Vector WINDOWS = new Vector();

    /**
     * Starts empty, so with the no-argument constructor or an unrecognized type, contains never
     * matches and only sets with a null parent are used.
     */
    private Vector selectedSsdsType = new Vector();

    private SynchronizationUserListModel[] sulModels = null;

    static Class sunDirectorySourceModelClass;

    static Class activeDirectorySourceModelClass;

    static Class ntDirectorySourceModelClass;

    static {
        // Resolved by name when the class is initialized; if any class is missing, loadClass
        // throws and initialization of this class fails.
        SUN.add(sunDirectorySourceModelClass == null ? SSDSPrecedenceTableModel.sunDirectorySourceModelClass = SSDSPrecedenceTableModel
                .loadClass("com.sun.directory.wps.ui.model.SunDirectorySourceModel")
                : sunDirectorySourceModelClass);
        WINDOWS
        .add(activeDirectorySourceModelClass == null ? SSDSPrecedenceTableModel.activeDirectorySourceModelClass = SSDSPrecedenceTableModel
                .loadClass("com.sun.directory.wps.ui.model.ActiveDirectorySourceModel")
                : activeDirectorySourceModelClass);
        WINDOWS
        .add(ntDirectorySourceModelClass == null ? SSDSPrecedenceTableModel.ntDirectorySourceModelClass = SSDSPrecedenceTableModel
                .loadClass("com.sun.directory.wps.ui.model.NTDirectorySourceModel")
                : ntDirectorySourceModelClass);
    }

    // constructors

    /**
     * Used to construct a table model of synchronization user lists (and their filters and
     * locations)
     * 
     * @param sulModels
     *            array of synchronization user lists
     * @param ssdsType
     *            to determine whether this is a Sun or Windows source
     */
    public SSDSPrecedenceTableModel(SynchronizationUserListModel[] sulModels, Class ssdsType) {

        this.sulModels = sulModels;

        // Example: passing the ActiveDirectorySourceModel class selects WINDOWS, so sets whose
        // parent is either the Active Directory or the NT model count as matches.
        if (SUN.contains(ssdsType)) {
            selectedSsdsType = SUN;
        }
        else if (WINDOWS.contains(ssdsType)) {
            selectedSsdsType = WINDOWS;
        }
        else {
            // Only logs; the model stays usable but matches nothing, as above.
            Debug.println(0, "ERROR: WRONG ARGUMENT TYPE");
        }

    }

    /** Used to construct a non-populated table model */
    public SSDSPrecedenceTableModel() {
    }

    /**
     * Row must be between 0 and getRowCount()-1, with the models array non-null. Returns the index
     * of the first matching set. Example: sets [null parent with index 2, Sun parent with index 5]
     * and SUN selected give 5; only the null-parent set gives 2; no sets give 0.
     */
    public int getPrecedenceOf(int row) {
        int prec = 0;
        SynchronizationUserListModel sul = sulModels[row];
        SyncScopeDefinitionSetModel[] sets = new SyncScopeDefinitionSetModel[0];
        sets = sul.getSyncScopeDefinitionSetArray();
        for (int i = 0; i < sets.length; i++) {
            SyncScopeDefinitionSetModel set = sets[i];
            DirectorySourceModel dsModel = set.getDirectorySourceParent();
            if (null != dsModel) {
                Class dsModelType = dsModel.getClass();
                if (selectedSsdsType.contains(dsModelType)) {
                    prec = set.getIndex();
                    return prec;
                }
            }
            else {
                Debug.println("WARNING: null ds model");
                // Remembers this index but keeps scanning, so a later matching set overrides it.
                prec = set.getIndex();
            }
        }
        return prec;
    }

    public void setPrecedenceOf(int row, int precedence) {
        Object o = null;
        SynchronizationUserListModel sul = sulModels[row];
        SyncScopeDefinitionSetModel[] sets = new SyncScopeDefinitionSetModel[0];
        sets = sul.getSyncScopeDefinitionSetArray();
        for (int i = 0; i < sets.length; i++) {
            SyncScopeDefinitionSetModel set = sets[i];
            DirectorySourceModel dsModel = set.getDirectorySourceParent();
            if (null != dsModel) {
                Class dsModelType = dsModel.getClass();
                if (selectedSsdsType.contains(dsModelType)) {
                    // Stops at the first matching set, but any null-parent sets before it have
                    // already received the same index.
                    set.setIndex(precedence);
                    return;
                }
            }
            else {
                Debug.println("WARNING: null ds model for set " + set);
                set.setIndex(precedence);
            }
        }
    }

    public Object getValueAt(int row, int col) {
        Object o = null;
        Object o2 = null;
        SynchronizationUserListModel sul = sulModels[row];
        SyncScopeDefinitionSetModel[] sets = new SyncScopeDefinitionSetModel[0];
        // Any column other than 0 to 2 returns null.
        switch (col) {
            case 0: {
                o = sulModels[row].getDisplayName();
                break;
            }
            case 1: {
                sets = sul.getSyncScopeDefinitionSetArray();
                for (int i = 0; i < sets.length; i++) {
                    SyncScopeDefinitionSetModel set = sets[i];
                    DirectorySourceModel dsModel = set.getDirectorySourceParent();
                    if (null != dsModel) {
                        Class dsModelType = dsModel.getClass();
                        if (selectedSsdsType.contains(dsModelType)) {
                            o = set.getLocation();
                            // Leaves only the for loop; the break after the loop leaves the
                            // switch.
                            break;
                        }
                    }
                    else {
                        Debug.println("WARNING: null dsModel");
                        // As in getPrecedenceOf, a later matching set replaces this fallback
                        // value.
                        o = set.getLocation();
                    }
                }
                break;
            }
            case 2: {
                sets = sul.getSyncScopeDefinitionSetArray();
                for (int i = 0; i < sets.length; i++) {
                    SyncScopeDefinitionSetModel set = sets[i];
                    DirectorySourceModel dsModel = set.getDirectorySourceParent();
                    if (null != dsModel) {
                        Class dsModelType = dsModel.getClass();
                        if (selectedSsdsType.contains(dsModelType)) {
                            o = set.getFilter();
                            break;
                        }
                    }
                    else {
                        Debug.println("WARNING: null dsModel");
                        o = set.getFilter();
                    }
                }
                break;
            }
        }
        return o;
    }

    public int getColumnCount() {
        return colNames.length;
    }

    public String getColumnName(int column) {
        return colNames[column];
    }

    public int getRowCount() {
        int i = 0;
        // A null array, as left by the no-argument constructor, yields an empty table.
        if (null != sulModels) {
            i = sulModels.length;
        }
        return i;
    }

    // Resolves a class by name, rethrowing any failure unchecked.
    static Class loadClass(String className) {
        // A ClassNotFoundException is wrapped in a NoClassDefFoundError, and the outer catch then
        // passes every Throwable unchanged through rethrow. Failures therefore surface unchecked,
        // and the return null after it is never reached but satisfies the compiler.
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable t) {
            SSDSPrecedenceTableModel.rethrow(t);
            return null;
        }
    }

    /**
     * The cast to T is erased at runtime, so x is thrown as it is while callers need not declare
     * any checked exception.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }
}
