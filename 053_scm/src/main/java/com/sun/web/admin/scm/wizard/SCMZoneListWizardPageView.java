/*
 * Wizard page that lists the zones of one pool in a selectable table and records the chosen zone
 * in the shared wizard model. When the table child is created, the table model is built from zones
 * fetched through the service and pool ID held in the wizard model, and the zones array is kept so
 * that row indices map back to zone objects. getErrorMsg reads the posted selection, copies the
 * first selected zone's details into the model and returns a message key when no row is selected
 * or the project is already on that zone. beginComponentDisplay reselects the stored row each time
 * the page is drawn.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMZoneListWizardPageView extends RequestHandlingViewBase
                                implements CCWizardPage, SCMWizardPageInterface  {

    public static final String PAGE_NAME = "SCMZoneListWizardPageView";

    public static String STEP = "container.wizard.step.zoneList";
    public static String PAGETITLE = STEP;
    public static String HELP = "wh.ccw.available.zone";

    public static final String CHILD_TABLE = "zonetable";

    /**
     * Both fields are filled by createResourceTableModel and read by getErrorMsg and
     * beginComponentDisplay, so row i of the table always refers to zones[i].
     */
    CCActionTableModel tableModel = null;
    SCMZone[] zones = null ;

    public SCMZoneListWizardPageView(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public SCMZoneListWizardPageView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_TABLE,
                    CCActionTable.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_TABLE)) {
            CCActionTableModel tableModel = createResourceTableModel();
            this.tableModel = tableModel ;
            return new CCActionTable(this, tableModel, name);
        } else if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(this, name);
        } else {
           throw new IllegalArgumentException( "WizardPage1View : Invalid child name [" + name + "]" );
        }
    }

    private  CCActionTableModel createResourceTableModel() {
        String[] headings = {
                "container.wizard.zonetable.name",
                "container.wizard.zonetable.hostName",
                "container.wizard.zonetable.cpus",
        };

        CCActionTableModel model =
            new CCActionTableModel(
                getRequestContext().getServletContext(),
                "/jsp/wizard/availableZonesTable.xml");

        String colPrefix = "Col";
        String textPrefix = "Text";
        SCMContainerWizardModel defaultModel = (SCMContainerWizardModel) getDefaultModel();
        // Sets the heading keys on columns Col1, Col2 and Col3 in turn.
        for (int i = 0, col = 1; i < headings.length; i++, col++)
            model.setActionValue(colPrefix + col, headings[i]);

        SCMService service = (SCMService) defaultModel.getWizardValue(SCMSERVICE);
        long poolID = ((Long) defaultModel.getWizardValue(POOL_LIST)).longValue();

        try {
            zones = service.getZonesByPool(poolID);
        } catch (Exception ex) {
            Log.log("exception occurred while getting the zone list ");
        }

        // zones stays null when the service call throws, leaving the table with no zone data.
        if (zones != null) {
            for (int i = 0; i < zones.length; i++) {
                // The model already holds one row, so the first zone fills it and each later zone
                // appends one; three zones give two appended rows.
                if (i != 0) {
                    model.appendRow();
                }

                model.setValue(textPrefix+1,zones[i].getZoneName());
                // Concatenating with an empty string turns the host name and CPU share into text.
                model.setValue(textPrefix+2,""+zones[i].getZoneHostName());
                model.setValue(textPrefix+3,""+zones[i].getCPUShare());

            }
        }
        // Register children to get work for row selection state
        model.registerChildren(this);
        return model;
    }

    public String getErrorMsg() {
       CCActionTable actionTable = (CCActionTable) getChild(CHILD_TABLE);
       try {
        // Loads the row selection posted with the request; any failure is ignored and the
        // selection is read as it stands.
        actionTable.restoreStateData();
       } catch(Exception ex) {
       }
       // Find the selected row and store the selected zone in the model.
       // If no rows are selected send an error message
       int numRows = tableModel.getNumRows();
       boolean atLeastOneRowSelected = false;
       for (int i=0; i < numRows; i++) {
           // The bounds check skips table rows that have no matching zone, such as the single
           // starting row when the pool has no zones.
           if (tableModel.isRowSelected(i) && zones != null && i < zones.length) {
               SCMContainerWizardModel defaultModel = (SCMContainerWizardModel) getDefaultModel();
               defaultModel.setValue(ZONE_ID,new Long(zones[i].getID()));
               defaultModel.setValue(ZONE_NAME,zones[i].getZoneName());

               // The row index is stored so beginComponentDisplay can reselect this row when the
               // page is shown again.
               defaultModel.setValue(ZONE_TABLE_ID,new Integer(i));

               defaultModel.setValue(ZONE_AVAIL_CPU_SHARES, new Long(zones[i].getUnusedCPUShares()));

               // the project must not already be deployed on the selected zone
               try {
                   // The deployment check runs only when the model holds a project ID.
                   Long prj_id = (Long) defaultModel.getWizardValue("project_id");
                   if (prj_id != null) {
                       Long hostID = (Long) defaultModel.getWizardValue("_hostID");
                       long hID = 0L;
                       // Without a stored host ID, zero is passed as the host.
                       if (hostID != null)
                               hID = hostID.longValue();
                       long zoneID = zones[i].getID();
                       long prjid = prj_id.longValue();
                       SCMService service = (SCMService) defaultModel.getWizardValue("_scmservice");
                       if (service.isProjectOnZone(hID, zoneID, prjid))
                           return "error.containerHasDeployedOnZone";
               }
               } catch (Exception ex) {
                   // If the check fails, the error is logged and the selection is still accepted.
                   Log.log("Exception in containerHasDeployedOnZone " + SCMUtil.stackTrace2String(ex));
               }

               atLeastOneRowSelected = true;
                // Only the first selected row is used.
                break;
           }
        }
        if (!atLeastOneRowSelected)
           return "error.wizard.zoneSelection";
        else {
           return null;
        }
    }

    // Reselect the table
    public void beginComponentDisplay(DisplayEvent val) throws ModelControlException{
        super.beginComponentDisplay(val);
        try {
            SCMContainerWizardModel defaultModel = (SCMContainerWizardModel) getDefaultModel();
            Object selectedRowObj = defaultModel.getWizardValue(ZONE_TABLE_ID);
            CCActionTable actionTable =  (CCActionTable) getChild(CHILD_TABLE);
            // Clears the previous selection before marking the stored row.
            actionTable.resetStateData();
            // With no stored index, row 0 is preselected.
            int selectedRow = 0 ;
            if (selectedRowObj != null) {
                selectedRow = ((Integer)selectedRowObj).intValue();
            }

            // An index outside the table, such as 5 when it has three rows, leaves nothing
            // selected.
            if ((selectedRow < tableModel.getNumRows()) && (selectedRow >= 0))
                tableModel.setRowSelected( selectedRow, true);
        } catch (Exception ex) {
            Log.log(SCMUtil.stackTrace2String(ex));
        }
    }

    public String getPageletUrl() {
        // JSP that renders this page inside the wizard.
        return "/jsp/wizard/SCMZoneListWizardPage.jsp";
    }

}
