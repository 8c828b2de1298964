package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
 * Wizard page that lists the host's resource pools in a table and records the selected row as the
 * pool to use.
 */
public class SCMPoolListWizardPageView extends RequestHandlingViewBase implements CCWizardPage,
        SCMWizardPageInterface {

    public static final String PAGE_NAME = "SCMPoolListWizardPageView";

    public static String STEP = "container.wizard.step.poolList";

    public static String PAGETITLE = STEP;

    public static String INSTRUCTION = "container.wizard.instruction.poolList";

    public static String HELP = "wh.ccw.available.resource.pool";

    // / ///////////////////////////////////////////////////////////////////////////
    // Child Names
    // ///////////////////////////////////////////////////////////////////////////
    public static final String CHILD_TABLE = "table";

    /**
     * Set when the table child is created; createChild for table sub-children and getErrorMsg both
     * depend on the table having been created first.
     */
    CCActionTableModel tableModel = null;
    /**
     * Rows in the table match this array by index, so a selected row number is also a position in
     * this array.
     */
    SCMResourcePool[] pools = null;

    /**
     * Constructor function
     */
    public SCMPoolListWizardPageView(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    /**
     * Constructor function
     */
    public SCMPoolListWizardPageView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Child Management methods
    // ///////////////////////////////////////////////////////////////////////////
    protected void registerChildren() {
        registerChild(CHILD_TABLE, CCActionTable.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_TABLE)) {
            CCActionTableModel model = createResourceTableModel();
            // Kept so that later child lookups can be passed to the table model.
            tableModel = model;
            return new CCActionTable(this, model, name);
        }
        
        // The above createResourceTableModel method call creates the model
        // and its data. We then check to determine if the name we are being
        // passed is a child of the tableModel. This includes the standard
        // buttons and dropdown menu and others.
        if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(this, name);
        }
        
        throw new IllegalArgumentException("WizardPage1View : Invalid child name ["
                + name + "]");
    }

    /**
     * Builds the table model; its column keys are Col1..Col3 for headings and Text1..Text3 for
     * cell values, matching the XML descriptor.
     */
    private CCActionTableModel createResourceTableModel() {
        // Get column headeings keys.
        String[] colHeadings = { "poolPane.name", "poolPane.total",
                "poolPane.aviable" };

        // Create action table model.
        CCActionTableModel model = new CCActionTableModel(
                getRequestContext().getServletContext(),
                        "/jsp/wizard/resourceTable.xml");

        SCMContainerWizardModel cwm = (SCMContainerWizardModel) getDefaultModel();
        int i = 0;
        int col = 1;
        String id = "Col";

        // Set the values of the column headings.
        while (i < colHeadings.length) {
            model.setActionValue(id + col, colHeadings[i]);
            i++;
            col++;
        }

        // retrieve pool list
        SCMService scm = (SCMService) cwm.getWizardValue("_scmservice");
        long hostId = ((Long) cwm.getWizardValue("_hostID")).longValue();

        // If the lookup fails, pools stays null and the table is shown with no data rows.
        try {
            pools = scm.getResourcePools(hostId);

        } catch (Exception ex) {
            Log.log("exception occurs when retreive pool list ");
        }

        if (pools != null) {

            // Begin to set up each row
            String textCol = "Text";
            // The model starts with one row, so appendRow is needed only from the second pool
            // onward.
            for (int i1 = 0; i1 < pools.length; i1++) {
                // For each subsequent row, we must call the appendRow method.
                if (i1 != 0)
                    model.appendRow();

                // Set the value for each individual text field in the current
                // row.
                model.setValue(textCol + 1, pools[i1].getResourcePoolName());
                model.setValue(textCol + 2, pools[i1].getProcessors() + "");
                model
                        .setValue(textCol + 3, pools[i1].getAvailableCPU()
                                + "");
            }
        }

        // And lastly register it's children.
        model.registerChildren(this);

        return model;
    }

    /**
     * Stores the selected pool in the wizard model. Returns an error key
     * if no row is selected, otherwise null.
     */
    public String getErrorMsg() {
        CCActionTable actionTable = (CCActionTable) getChild("table");

        // Restore the model state to restore the selection state
        try {
            // Loads the submitted checkbox state into the model; without this no row would read as
            // selected.
            actionTable.restoreStateData();
        } catch (Exception e) {
            // Restore failures are ignored.
        }

        int i = 0;
        boolean selected = false;
        // Only the first selected row is used; the loop stops at the first match.
        for (i = 0; i < tableModel.getNumRows(); i++) {
            if (tableModel.isRowSelected(i)) {
                selected = true;
                SCMContainerWizardModel cwm = (SCMContainerWizardModel) getDefaultModel();
                // Storing the real pool id here replaces the -1 written by the create page.
                cwm.setValue("selectedPool", new Long(pools[i]
                        .getResourcePoolID()));
                cwm
                        .setValue("_poolName", pools[i]
                                .getResourcePoolName());
                cwm.setValue("_poolObject", pools[i]);
                break;
            }
        }
        if (selected == true)
            return null;
        else
            return "error.wizard.poolSelection";
    }

    /**
     * get jsp page url
     */
    public String getPageletUrl() {
        return "/jsp/wizard/SCMPoolListWizardPage.jsp";
    }

    public void beginComponentDisplay(DisplayEvent e)  throws ModelControlException {
        super.beginComponentDisplay(e);
        try {
            SCMContainerWizardModel cwm = (SCMContainerWizardModel) getDefaultModel();
            // The stored value is cast to Integer, while getErrorMsg stores a Long; that cast then
            // throws, the catch block logs it, and no row is preselected.
            Object poolID= cwm.getWizardValue("selectedPool");
            CCActionTable actionTable = (CCActionTable) getChild("table");
            actionTable.resetStateData();
            int i = 0;
            if(poolID != null)
               i = ((Integer)poolID).intValue();
            // Out-of-range indexes are ignored, so an empty table or a missing pool shows no
            // selection.
            if(i < tableModel.getNumRows() && i >= 0){
                tableModel.setRowSelected(i, true);
            } 
        } catch (Exception ex) {
            Log.log(SCMUtil.stackTrace2String(ex));
        }
    }

}
