/*
 * Runs the page that lists console administrators, with a selectable table, a popup launcher for
 * creating one and a popup-driven delete. Deletion takes two requests. Table button 2 first stores
 * the selected UIDs in the session under the key held in the page-session attribute "Info passer".
 * The delete launcher then polls for that set, removes it and gives it to a
 * DeleteAdministratorsOperation, which is started before the forward to the progress page. A
 * warning alert is shown unless the logged-in manager is the default central administrator.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;

/*
 * ConsoleSettingsAdministrators view bean controls display and processing
 * of events from the administrator list page
 */
public class ConsoleSettingsAdministratorsViewBean extends GlobalViewBean {

	private static final String DISPLAY_URL =
		ViewBeanUtils.getJSPPath() + "/ConsoleSettingsAdministrators.jsp";
	
	private static final String HELP_FILE_NAME =
        "proc-starting.html";

	public String getDefaultDisplayURL() {
	    return DISPLAY_URL;
	}

	/**
	 * Created on first use by getTableModel through createTableModel.
	 */
	private AdministratorsTableModel _tableModel = null;

	// children
	static final String CHILD_NEW_ADMINISTRATOR_LAUNCHER_HREF =
		"NewAdministratorLauncherHref";

	static final String CHILD_DELETE_LAUNCHER_HREF = "DeleteLauncherHref";
	
    /**
     * Hidden column whose value identifies each row's administrator. The tiled view and
     * getSelectedAdminUIDs both read it.
     */
    static final String CHILD_ADMINISTRATOR_UID_HIDDEN = "AdministratorUIDHidden";
    static final String CHILD_CAN_BE_EDITED_HIDDEN = "CanBeEditedHidden";
	static final String CHILD_CONFIRM_DELETE_HIDDEN = "ConfirmationDeleteHidden";
	static final String CHILD_CANNOT_EDIT_HIDDEN = "CannotEditHidden";
	static final String CHILD_IS_DEFAULT_HIDDEN = "IsDefaultHidden";	
	static final String CHILD_ADMINISTRATOR_HREF = "AdministratorHref";
	
	protected GlobalTabDelegate createTabDelegate() {
	    return new ConsoleSettingsTabDelegate(this);
	}

	protected View createChild(String name) {
		View child = null;

		if (name.equals(CHILD_NEW_ADMINISTRATOR_LAUNCHER_HREF)
            || name.equals(CHILD_DELETE_LAUNCHER_HREF)) {		    
			// Both launchers open as popups. Their clicks reach
			// handleNewAdministratorLauncherHrefRequest and handleDeleteLauncherHrefRequest.
			child = new CCHref(this, name, null);				
			((CCHref)child).setIsPopup(true);
		} else if (name.equals(CHILD_CONFIRM_DELETE_HIDDEN)) {
			child = new CCHiddenField(this, name, getConfirmationMessage());
		} else if (name.equals(CHILD_CANNOT_EDIT_HIDDEN)) {
			child = new CCHiddenField(this, name, getCannotEditMessage());
		} else if (name.equals(CHILD_IS_DEFAULT_HIDDEN)) {
			// Holds the literal string "true" or "false", computed when the child is created.
			child = new CCHiddenField(this, name, 
			    isDefaultAdministrator() ? "true" : "false");
		} else {
			child = super.createChild(name);
		}
		return child;
	}

	protected RequestHandlingTiledViewBase createTiledView(String name) {
	   return new ConsoleSettingsAdministratorsTiledView(this, getTableModel(), name);                                             
	}

	protected ActionTableModel getTableModel() {
		if (_tableModel == null) {
			createTableModel();
		}
		return _tableModel;
	}

	private void createTableModel() {
		// model name
		String modelName = (String) getPageSessionAttribute("Table Model Name");
		// The model name is kept in the page session so that later requests from the same page get
		// the same table model. A unique suffix keeps pages that are open at the same time on
		// separate models.
		if (modelName == null) {
			modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
			setPageSessionAttribute("Table Model Name", modelName);
		}

		// create model, if necessary
		ModelManager manager = RequestManager.getRequestContext()
				.getModelManager();
		_tableModel = (AdministratorsTableModel) manager.getModel(
				AdministratorsTableModel.class, modelName);
	}

	public void handleTableButton1Request(RequestInvocationEvent event)
		throws ServletException, IOException {
		
		// Shows the no-JavaScript error alert and redisplays the page. No administrator is changed
		// in this request.
		setAlertMessage(	
		        "error",
			    getI18n().getMessage("general.error.nojavascript.summary"),
			    getI18n().getMessage("general.error.nojavascript.detail"));
		forwardTo(getRequestContext());
	}

	public void handleTableButton2Request(RequestInvocationEvent event)
		throws ServletException, IOException {		

		// get the selected administrators and save them into the session
		HashSet ids = getSelectedAdminUIDs();
		String id = (String) this.getPageSessionAttribute("Info passer");
		this.getSession().setAttribute(id, ids);						
		
		forwardTo(getRequestContext());
	}

	public void handleNewAdministratorLauncherHrefRequest(RequestInvocationEvent event)
		throws ServletException, IOException {
	    
	    NewAdministratorViewBean vb = 
		    	(NewAdministratorViewBean) getViewBean(NewAdministratorViewBean.class);
	    vb.forwardTo(event.getRequestContext());	   		
	}


	public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event)
		throws ServletException, IOException {
        // Gets the UIDs stored by handleTableButton2Request, waiting for them if needed, or an
        // empty set if they never arrive.
        Set uids = getAdministratorsInSession();
		
        ProgressViewBean progressPage = 
            (ProgressViewBean) getViewBean(ProgressViewBean.class);
            
        // A unique session key per delete, so each progress page reads its own model.
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
        
        ProgressModel progressModel = new ProgressModel();
        
        progressModel.setValue("Masthead Source", 
                "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", 
                getSection() + ".deleteadministrator.masthead.altText");
                
        progressModel.setValue("Window Title", 
            getSection() + ".deleteadministrator.progress.window.title");
        progressModel.setValue("Page Title", 
            getSection() + ".deleteadministrator.progress.page.title");
		
        // The operation is given the UIDs, the session, the progress model and the message source
        // before it starts. It is also stored in the model under "Operation".
        DeleteAdministratorsOperation op = 
            new DeleteAdministratorsOperation();
        
        op.setAdminsToDelete(uids);
		op.setSession(getSession());
        op.setModel(progressModel);
		op.setI18n(getI18n());
                                   
		progressModel.setValue("Operation", op);
		// The progress page finds the model through its page-session "Model Name", which points at
		// the session attribute set on the next line.
		progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        
        op.start();
        progressPage.forwardTo(event.getRequestContext());
	}
	
	public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
		super.beginDisplay(event);

        // No warning is shown when the logged-in manager is the default central administrator.
        // Otherwise the warning detail names the default UID.
        if (isDefaultAdministrator()) {
            setAlertMessage("warning", null, null);
        } else {
            String summary = getI18n().getMessage(getSection() + ".warning.summary");
            String[] arg = new String[] {ADSContext.getDefaultCentralAdminUID()};
            String detail = getI18n().getMessage(getSection() + ".warning.detail", arg);
            setAlertMessage("warning", summary, detail);
        }

	}

	protected void registerChildren() {
		super.registerChildren();
		registerChild(CHILD_NEW_ADMINISTRATOR_LAUNCHER_HREF, CCHref.class);
		registerChild(CHILD_CONFIRM_DELETE_HIDDEN, CCHiddenField.class);
		registerChild(CHILD_CANNOT_EDIT_HIDDEN, CCHiddenField.class);
		registerChild(CHILD_IS_DEFAULT_HIDDEN, CCHiddenField.class);
		registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
	}

	protected void initializeProperties() {
		setProperty("section", "consolesettingsadministrators");
		setProperty("Use Table", Boolean.TRUE);
		setProperty("Use tiled view", Boolean.TRUE);

		setProperty("help file",  HELP_FILE_NAME);
	}

    protected Class getTiledViewClass()
    {
        return ConsoleSettingsAdministratorsTiledView.class;
    }

	private String getConfirmationMessage() {
		return getI18n().getMessage(getSection() + ".confirmdelete");
	}

    private String getCannotEditMessage() {
		return getI18n().getMessage(getSection() + ".cannotedit");
	}

    private boolean isDefaultAdministrator() {
        return ADSContext.getDefaultCentralAdminUID().equals(
                ViewBeanUtils.getDSCCManagerUID(getSession()));
    }
    
    private Set getAdministratorsInSession() {
		HashSet ids = null;	
		String id = (String) this.getPageSessionAttribute("Info passer");				
		// Waits up to about 30 seconds, checking every 100 ms, until handleTableButton2Request has
		// stored the selection. The entry is then removed so it is used only once.
		final int maxAttempts = 300;
		int attempts = 0;
		// The attempts++ < maxAttempts check allows at most 300 reads with 100 ms pauses between
		// them. An interrupt restores the flag and stops waiting.
		while (ids == null && attempts++ < maxAttempts) {
			ids = (HashSet) this.getSession().getAttribute(id);
			if (ids != null) {
				this.getSession().removeAttribute(id);
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) { 
				    Thread.currentThread().interrupt();
				    break;
				}
			}
		}
		return ids != null ? ids : new HashSet();
    }

    private HashSet getSelectedAdminUIDs() {
		HashSet ids = new HashSet();

		// restoreTableState runs before the loop, which then checks isRowSelected for each row and
		// positions the model on each selected row to read its hidden UID. Repeated UIDs collapse
		// in the set.
		restoreTableState();
		for (int i = 0; i < getTableModel().getNumRows(); i++) {
			if (getTableModel().isRowSelected(i)) {
				getTableModel().setRowIndex(i);
				String id = (String) getTableModel().getValue("AdministratorUIDHidden");
				ids.add(id);
			}
		}
				
		return ids;
	}

}
