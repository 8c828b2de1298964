/*
 * Loads an SCMTableData object into the action-table model one row at a time. Each row's text goes
 * into numbered column fields, and hidden type, id, default and status fields are picked by the
 * node type. Alarm icons and an href value are also set per row. The primary indexes and per-row
 * user objects are kept so that a row number can later be mapped back to its item, which the tiled
 * view does through getPrimaryIndex and getType. Until setData has run, the getters return -1 or
 * null, and clear resets the indexes and the field data.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.RequestContext;
import com.sun.symon.base.client.alarm.SMAlarmStatusData;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.alarm.CCAlarmObject;

import java.util.ArrayList;

public class SCMTableModel extends CCActionTableModel implements
        SCMConsoleConstant {

    // current node type
    private int nodeType;

    // table primary indices
    private long primaryIndexes[] = null;

    // table field data
    private ArrayList tableData = null;

    // user data
    private ArrayList userData = null;

    // localization
    private CCI18N i18n = null;

    // tiledview
    private SCMTableTiledView tableView;

    //
    // constructor
    //
    public SCMTableModel(RequestContext ctx, String modelName, int nodeType) {

        super(ctx.getServletContext(), modelName);
        this.nodeType = nodeType;

        i18n = new CCI18N(ctx, "com.sun.web.admin.scm.common.Resources");

    }

    public void setTableView(SCMTableTiledView view) {
        tableView = view;
    }

    //
    // resolve data
    //
    public void setData(SCMTableData td) {

        // Null data leaves the model as it was, including any rows already written.
        if (td == null)
            return;

        primaryIndexes = td.getPrimaryIndexes();
        userData = td.getUserData();

        String[] alarmFieldNames = SCMTableDataFactory.getAlarmFields(nodeType);
        String tableFieldName = SCMTableDataFactory.getTableFieldName();
        String hrefFieldName = SCMTableDataFactory.getHrefName();

        tableData = td.getTableFieldData();
        ArrayList tableAlarmList = td.getTableAlarmData();

        // Index i selects the same row in the field data, the user data and the alarm list, so all
        // three must line up. The first row is written into the current row, and each later row is
        // added with appendRow.
        for (int i = 0; i < tableData.size(); i++) {
            if (i != 0)
                appendRow();

            ArrayList rowFieldData = (ArrayList) tableData.get(i);
            Object uo = userData.get(i);
            // field names are numbered from 1
            int valIndex = 1;

            // Column j is written to the table field name plus j+1, so the third column (j=2)
            // lands in the field ending in "3".
            for (int j = 0; j < rowFieldData.size(); j++, valIndex++) {
                String fieldData = (String) rowFieldData.get(j);

                // mark default host/group and default container as read-only
                if (j == 0) {
                    if (uo instanceof SCMTreeNode) {
                        SCMTreeNode node = (SCMTreeNode) uo;
                        if (node.getIsDefault())
                            fieldData += ("  " + i18n
                                    .getMessage("rootPane.readOnly"));
                    } else if (uo instanceof SCMContainer) {
                        SCMContainer cnt = (SCMContainer) uo;
                        if (cnt.isDefault())
                            fieldData += ("  " + i18n
                                    .getMessage("rootPane.readOnly"));
                    }
                }
                setValue((tableFieldName + valIndex), fieldData);
            }

            // node types 1, 3, 4 and 5 hold tree nodes; 0 and 2 hold containers
            if (nodeType == 4 || nodeType == 5
                    || nodeType == 3 || nodeType == 1) {
                // For these types the user object must be a tree node, or the cast throws
                // ClassCastException.
                SCMTreeNode tn = (SCMTreeNode) uo;

                if (tn.isFolder())
                    setValue("HiddenType", "folder");
                else
                    setValue("HiddenType", "others");

                // The node id is stored as a decimal string, so id 42 becomes "42".
                setValue("HiddenNodeID", ("" + tn.getID()));

                if (tn.getIsDefault())
                    setValue("HiddenDefault", "true");
                else
                    setValue("HiddenDefault", "false");

            } else if (nodeType == 0 || nodeType == 2) {
                SCMContainer container = (SCMContainer) uo;
                if (container.getStatus())
                    setValue("HiddenStatus", "true");
                else
                    setValue("HiddenStatus", "false");
                if (container.isDefault())
                    setValue("HiddenDefault", "true");
                else
                    setValue("HiddenDefault", "false");

            }

            if (tableAlarmList != null) {
                // A row's alarm list may be null. The aIndex-th alarm fills the aIndex-th alarm
                // field, so a row with more alarms than field names runs past the array.
                ArrayList alarmList = (ArrayList) tableAlarmList.get(i);

                if (alarmList != null) {
                    for (int aIndex = 0; aIndex < alarmList.size(); aIndex++) {
                        SMAlarmStatusData asd = (SMAlarmStatusData) alarmList
                                .get(aIndex);
                        int severity = SCMUtil.mapAlarmSeverity(asd.getState());
                        CCAlarmObject alarm = new CCAlarmObject(severity);
                        setValue(alarmFieldNames[aIndex], alarm);
                    }
                }

            }
            if (hrefFieldName != null)
                setValue(hrefFieldName, rowFieldData.get(0));

        }

    }

    public long[] getPrimaryIndexes() {
        return primaryIndexes;
    }

    /**
     * Returns -1 for a null array or an out-of-range row, and callers pass that value on as is.
     */
    public long getPrimaryIndex(int index) {
        if (primaryIndexes == null || index < 0 || index >= primaryIndexes.length)
            return -1;

        return (primaryIndexes[index]);
    }

    /**
     * Returns null when there is no user data or the index is out of range.
     */
    public Object getUserData(int index) {
        if (userData == null || index < 0 || index >= userData.size())
            return null;

        return (userData.get(index));
    }

    public void clear() {
        super.clear();
        primaryIndexes = null;

        if (tableData != null) {
            tableData.clear();
        }
        tableData = null;
    }

    public int getType() {
        return (nodeType);
    }

}
