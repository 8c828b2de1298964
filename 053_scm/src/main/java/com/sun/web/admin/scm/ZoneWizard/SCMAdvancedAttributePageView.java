/*
 * Base for wizard steps that show an editable table of rows, each with text cells Text0, Text1 and
 * so on plus one menu cell, alongside a property sheet and an inline alert. The constructor builds
 * both models from XML files before registering children, because registration reads them. Table
 * rows live in the wizard model under the page name. The New and Delete handlers edit the table,
 * store it there and redisplay the page, and each display copies the stored rows back into the
 * table. Subclasses supply the headers, the file paths, the branch choice and the validation
 * message.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.io.IOException;

import javax.servlet.ServletException;

public abstract class SCMAdvancedAttributePageView 
    extends RequestHandlingViewBase
    implements CCWizardPage,
	       SCMZonePageletInterface {

	public final static String CLASSNAME = "SCMAdvancedAttributePageView";
    protected String PROPERTYSHEET_XML_FILE = "";
    protected String TABLE_XML_FILE = "";
	public final static String CHILD_ALERT = "Alert";
	public final static String CHILD_PROPERTYSHEET = "PropertySheet";
	public final static String CHILD_TABLE = "IPTable";
	public final static String CHILD_TILED_VIEW = "TiledView";
    public final static String NEW_BUTTON = "NewButton";
    public final static String NEW_BUTTON_LABEL = "zone.wizard.NewButton.label";
    public final static String DELETE_BUTTON = "DeleteButton";
    public final static String DELETE_BUTTON_LABEL = "zone.wizard.deleteButton.label";
    public static final String TABLE_COLUMN_HEADER = "Col";
    public final static String TABLE_COLUMN_TEXT = "Text";
	public final static String COLUMN_MENU = "PhysicalMenu";
    protected CCPropertySheetModel propertySheetModel = null;
    protected CCActionTableModel tableModel = null;
    protected String PAGELET_URL = null;
    /**
     * TABLE_NB_COLUMN counts the headers; TABLE_NB_TEXT counts the text cells per row, one fewer
     * than the headers because the last column is the menu, but never below one.
     */
    protected int TABLE_NB_COLUMN;
    protected int TABLE_NB_TEXT;
    protected String [] columnHeaders;
    protected String pageName;


	/**
	* Constructor
	*/
    public SCMAdvancedAttributePageView(
	    View owner,
	    Model model,
	    String pgName,
	    String propertySheet_xml,
	    String table_xml,
	    String url,
	    String [] colHeads
	    ) {


	super(owner, pgName);

	PROPERTYSHEET_XML_FILE = propertySheet_xml;
	TABLE_XML_FILE = table_xml;
	pageName = pgName;
    setDefaultModel(model);
	columnHeaders = colHeads;
	TABLE_NB_COLUMN = columnHeaders.length;
	PAGELET_URL = url;
	// Two headers give one text cell (Text0) plus the menu, four give Text0 to Text2, and a single
	// header still gives one text cell.
	if (TABLE_NB_COLUMN > 1) {
	    TABLE_NB_TEXT = TABLE_NB_COLUMN - 1;
	} else {
	    TABLE_NB_TEXT = 1;
	}

    // Must run before registerChildren, which calls registerChildren on both models and would
    // throw on a null model.
    createPropertySheetModel();
	registerChildren();
    }

	/**
	* register children
	*/
    public void registerChildren() { 
	
	registerChild(CHILD_ALERT, 
	    CCAlertInline.class
		);

	registerChild(CHILD_PROPERTYSHEET, 
	    CCPropertySheet.class
	    );

	registerChild(CHILD_TILED_VIEW, 
	    SCMZoneWizardTiledView.class
	    );

	// Each model registers the children its XML declares, so createChild can later hand those
	// names back to that model.
	propertySheetModel.registerChildren(this);
    tableModel.registerChildren(this);
    }

	/**
	* Create child views
	*/
    public View createChild(String name) {

	if (name.equals(CHILD_PROPERTYSHEET)) {
	    CCPropertySheet ps = new CCPropertySheet(this, propertySheetModel, name);
	    return ps;
	}
	else if (name.equals(CHILD_ALERT) ) {
	    return new CCAlertInline(this, name, null);
	}
    else if (tableModel != null && name.equals(CHILD_TILED_VIEW)) {
	
	    return new SCMZoneWizardTiledView(
	        this,
	        tableModel,
	        name);	
    }
    else if (name.equals(CHILD_TABLE)) {
        CCActionTable table = new CCActionTable(this, tableModel, name);
        // The table fetches the tiled view through getChild and attaches it, so the tiled view
        // branch above has to stay ahead of this one.
        ContainerView tiledView = (ContainerView) getChild(CHILD_TILED_VIEW);
        table.setTiledView(tiledView);
        return table;
    }
	else if (tableModel != null &&
	    tableModel.isChildSupported(name)) {

	    return tableModel.createChild(this, name);	
	}

	else if (propertySheetModel != null &&
	    propertySheetModel.isChildSupported(name))	{
	    
	    return propertySheetModel.createChild(this, name);
	}
	
	// Any name not claimed by a branch above or by either model is rejected.
	throw new IllegalArgumentException(
	    CLASSNAME +
	    ": Invalid child name [" + name + "]");
    }

    protected void createPropertySheetModel(){

	SCMZoneWizardModel wizModel =
	    (SCMZoneWizardModel) getDefaultModel();

	StringBuffer strBuf = new StringBuffer(PROPERTYSHEET_XML_FILE);

	propertySheetModel = new CCPropertySheetModel(
		    RequestManager.getRequestContext().getServletContext(),
		    strBuf.toString());	

	strBuf = new StringBuffer(TABLE_XML_FILE);

	tableModel = new CCActionTableModel(
	    RequestManager.getRequestContext().
		getServletContext(),
	    strBuf.toString());	

    tableModel.setActionValue(NEW_BUTTON, NEW_BUTTON_LABEL);
    tableModel.setActionValue(DELETE_BUTTON, DELETE_BUTTON_LABEL);
    // Headers go to action values Col0, Col1 and so on, in header order, as message keys like the
    // two button labels.
    for (int k = 0; k < TABLE_NB_COLUMN; k++) {
        tableModel.setActionValue(TABLE_COLUMN_HEADER+k, columnHeaders[k]);
    }        
    }

    protected void populateModels(){

        // Holds the rows stored by the last New, Delete or validate call; on a first visit it is
        // null, and the table stays as built from XML.
        CCActionTableModel tmpTableModel = (CCActionTableModel)
        ((SCMZoneWizardModel)getDefaultModel()).getWizardValue(pageName);

        CCActionTable child = (CCActionTable)(getChild(CHILD_TABLE));
        try {
            // State data from the previous request is cleared before the table is refilled; a
            // failure here is only printed.
            child.resetStateData();
        } catch (Exception ee) {
            System.out.println("Unable to reset state data");
        }
        // When the stored model is this very table, its rows are already in place and nothing is
        // copied. Otherwise the table is cleared and rebuilt row by row, copying TABLE_NB_TEXT
        // text cells and the menu value.
        if (tmpTableModel != null && tmpTableModel != tableModel) {
                tableModel.clear();
                          
                for (int j=0; j< tmpTableModel.getNumRows(); j++) {
                    tmpTableModel.setRowIndex(j);
                    tableModel.appendRow();
                    System.out.println(" ---- new row");
                    for (int i=0; i< TABLE_NB_TEXT; i++) {
                        System.out.println(" ---- value for i col " +
                            tmpTableModel.getValue(TABLE_COLUMN_TEXT+i));

                        tableModel.setValue(TABLE_COLUMN_TEXT+i,
                            tmpTableModel.getValue(TABLE_COLUMN_TEXT+i));
                    }

        		tableModel.setValue(
        		    COLUMN_MENU, tmpTableModel.getValue(COLUMN_MENU));
                }
        }
    }
    
    /**
     * Gets URL of the pagelet of this page.
     */
    public String getPageletUrl() {
	    return PAGELET_URL;
    }
    
    public abstract int getNextBranch();
    public abstract String getErrorMsg();

    /**
     * True when the text holds a ';' or a line break, either of which would end the zonecfg
     * command the text is written into.
     */
    protected static boolean breaksCommand(String text) {
	return text.indexOf(';') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0;
    }

    	
    /**
     * Begin Display event handler.
     *
     * Fills the table from the rows stored in the wizard model.
     */
    public void beginComponentDisplay(DisplayEvent event)
	throws ModelControlException {
	// The superclass handler runs first, then the table is refilled from the wizard model, so each
	// render shows the rows last stored there.
	super.beginComponentDisplay(event);
    	populateModels();
    }

	/**
	* This is the event handler for the button click to add a new
	* table row.
	*/
    public void handleNewButtonRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {
	SCMZoneWizardModel wizModel =
	    (SCMZoneWizardModel) getDefaultModel();

    // Blank text cells mean the subclass validate finds a string rather than null when it trims
    // each cell of the new row.
    tableModel.appendRow();
    for (int i=0; i< TABLE_NB_TEXT; i++) {
        tableModel.setValue(TABLE_COLUMN_TEXT+i, "");
    }        

	// Storing the table and forwarding to the same page redisplays it; populateModels then finds
	// that the stored model is this table and copies nothing.
	wizModel.setWizardValue(pageName, tableModel);
	getParentViewBean().forwardTo(getRequestContext());
    }


	/**
	* This is the event handler for the delete button; it removes the
	* selected table rows.
	*/
    public void handleDeleteButtonRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {

	SCMZoneWizardModel wizModel =
	    (SCMZoneWizardModel) getDefaultModel();

    CCActionTable child = (CCActionTable)(getChild(CHILD_TABLE));
    try {
        // The selection made in the browser is restored into the table model before
        // getSelectedRows reads it.
        child.restoreStateData();
    } catch (Exception ee) {
        System.out.println("Unable to restore state data");
    }
    Integer[] rows = tableModel.getSelectedRows();
    // Removal runs from the end of the selected array back to the start: with indices 1 and 3, row
    // 3 goes first, so index 1 still names the same row.
    for (int k=rows.length-1; k>=0; k--) {
	    tableModel.removeRow(rows[k]);
    }
	wizModel.setWizardValue(pageName, tableModel);
	getParentViewBean().forwardTo(getRequestContext());
    }

}
