package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
 * ResourcePool list page for SCMPoolListPagelet.
 */
public class SCMPoolListPagelet extends RequestHandlingViewBase
    implements CCWizardPage, SCMConsoleConstant, SCMZonePageletInterface {

    public static final String PAGE_NAME = "SCMPoolListPagelet";

    public static String STEP = "zone.wizard.step.poolList";

    public static String PAGETITLE = STEP;

    // Online help key
    public static String HELP = "wh.zw.available.resource.pool";

    // Child Constants
    public static final String CHILD_TABLE = "poolTable";

    CCActionTableModel tableModel = null;
    SCMResourcePool[] pools = null;

    /**
     * PoolList page constructor called by SCMZoneBehavior
     * Calls super with PAGE_NAME(SCMPoolListPagelet).
     * @param m The model.
     */
    public SCMPoolListPagelet(View parent, Model m) {
        this(parent, m, PAGE_NAME);
    }

    /**
     *  PoolList page constructor. Calls super with its name.
     * @param m The model.
     * @param name The name for the model object.
     */
    public SCMPoolListPagelet(View parent, Model m, String name) {
        super(parent, name);
        setDefaultModel(m);
        registerChildren();
    }

    /**
     * Page field registration.
     */
    protected void registerChildren() {
            registerChild(CHILD_TABLE, CCActionTable.class);
    }

    /**
     * Factory method for creating objects.
     * @param String name, name of the object to create.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_TABLE)) {
            CCActionTableModel xmodel = createResourceTableModel();
            tableModel = xmodel;
            return new CCActionTable(this,xmodel,name);
        } else if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(this,name);
        } else {
            throw new IllegalArgumentException("WizardPage1View "
                    + ": Invalid child name [" + name + "]");
        }
    }

    /**
     * Creates column names and populates the table with values
     * @returns tableModel the new table model created and populated.
     */
    private CCActionTableModel createResourceTableModel() {
        String cols[] = {
            "poolPane.poolname",
            "poolPane.totalCPU",
            "poolPane.availableCPU",
            "poolPane.scheduler"
        };

        CCActionTableModel tableModel = new CCActionTableModel(
            getRequestContext().getServletContext(),
            "/jsp/ZoneWizard/poolListTable.xml");

        SCMZoneWizardModel wizModel = (SCMZoneWizardModel)getDefaultModel();

        String strColumnName = "Col";
        String strValue = "Text";
        // Header keys are bound to the actions Col1 to Col4, and the Text1 to Text4 cells below
        // follow the same column order.
        for (int i = 0, j = 1; i < cols.length; i++, j++) {
            tableModel.setActionValue(strColumnName+j, cols[i]);
        }
        SCMService scmservice = (SCMService)wizModel.getWizardValue(
                                               "_scmservice");
        long hostid = ((Long)wizModel.getWizardValue("_hostId"))
                                     .longValue();
        try {
            // If the lookup throws, the failure is only logged and pools keeps its earlier value,
            // so the table may be built from a previous list or left empty.
            pools = scmservice.getResourcePools(hostid);
        } catch (Exception e) {
            Log.log(
             "exception while getting the pool list " + e.getMessage());
        }
        if (pools != null) {
            for (int i = 0; i < pools.length; i++) {
                // A fresh model starts with one row, so a new row is appended for every pool after
                // the first. With three pools that makes two appends and three rows.
                if (i != 0) {
                    tableModel.appendRow();
                }
                tableModel.setValue(strValue+1, pools[i].getResourcePoolName());
                tableModel.setValue(
                      strValue+2, "" + pools[i].getProcessors());
                tableModel.setValue(
                      strValue+3, "" + (long)pools[i].getAvailableCPU());
                tableModel.setValue(
                      strValue+4, "" + pools[i].getSchedulerClass());
            }
        }
        // This must run after the rows are filled so the table's child views are registered on
        // this page. createChild uses them for names other than the table itself.
        tableModel.registerChildren(this);
        return tableModel;
    }

    /**
     * Get the error message if any
     * @returns null on success and the message key otherwise
     */
    public String getErrorMsg() {
        CCActionTable table = (CCActionTable)getChild(CHILD_TABLE);
        try {
            // This pulls the user's row selection back into tableModel. A failure is ignored, and
            // the check then runs against whatever selection the model already holds.
            table.restoreStateData();
        }catch (Exception ex) {
        }
        int numRows = tableModel.getNumRows();
        boolean isSelected = false;
        for (int i = 0; i < numRows; i++) {
            // Row i is assumed to be pools[i], which holds because rows are filled in pool order.
            // Only the first selected row is used.
            if (tableModel.isRowSelected(i) && pools != null && i < pools.length) {
                // If selected, save the pool id for the next page.
                // Get handle on default model
                SCMZoneWizardModel scmModel =
                                  (SCMZoneWizardModel)getDefaultModel();
                scmModel.setValue("_resourcepoolId",
                                 new Long(pools[i].getResourcePoolID()));
                    // To display pool name on summary page
                scmModel.setValue("ResourcePoolText",
                                  pools[i].getResourcePoolName());
                isSelected = true;
                break;
            }
        }
        if (!isSelected) {
            return "error.wizard.poolSelection";
        } else {
            return null;
        }
    }

    /**
     * Called when component begins display. Marks the appropriate
     * row selected in the table.
     */
    public void beginComponentDisplay(DisplayEvent event)
                           throws ModelControlException {
        super.beginComponentDisplay(event);
        long id;
        try {
        SCMZoneWizardModel scmModel = (SCMZoneWizardModel)getDefaultModel();
        Object savedPoolId = scmModel.
                         getWizardValue("_resourcepoolId");

        CCActionTable table = (CCActionTable)getChild(CHILD_TABLE);
        table.resetStateData();

        // If no pool id has been saved yet, or the saved id matches no pool, index stays 0 and the
        // first row is preselected.
        int index = 0;
        if (savedPoolId != null && pools != null) {
            id = ((Long)savedPoolId).longValue();
            for (int i = 0; i < pools.length; i++) {
                if (pools[i].getResourcePoolID() == id) {
                    index = i ;
                    break;
                }
            }
        }
        // With an empty pool list the table still has its one starting row, so row 0 can be
        // selected even though there is no pool behind it.
        if (index < tableModel.getNumRows() && index >= 0) {
            tableModel.setRowSelected(index, true);
        }
        } catch (Exception e) {
               Log.log(SCMUtil.stackTrace2String(e));
            }
    }

    /**
     * Link to page displayl
     */
    public String getPageletUrl() {
        return "/jsp/ZoneWizard/SCMPoolListPagelet.jsp";
    }

    /**
     * Returns the branch to which wizard needs to go next.
     * @returns branch
     */
    public int getNextBranch() {
        // Always branch 0, which is the only branch this page offers.
        return 0 ;
    }

    }
