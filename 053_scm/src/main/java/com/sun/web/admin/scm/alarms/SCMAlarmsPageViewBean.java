/*
 * Builds the alarms page: a page title and an action table whose rows are drawn by a tiled view,
 * both backed by one SCMAlarmsTableModel. The constructor creates the model, registers the
 * children, then loads the alarms through SCMAlarmTableData using service handles taken for this
 * request and session, and fills the model rows. Children are created lazily by name in
 * createChild.
 */
package com.sun.web.admin.scm.alarms;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMAlarmRecord;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMDialogViewBean;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.Hashtable;
import java.util.Locale;

public class SCMAlarmsPageViewBean extends SCMDialogViewBean 
	implements SCMConsoleConstant {

    public static final String PAGE_NAME = "SCMAlarmsPage";
    public static final String DEFAULT_DISPLAY_URL =
		"/jsp/alarms/SCMAlarmsPage.jsp";


    public static final String CHILD_ACTIONTABLE = "Table";
    public static final String CHILD_TILED_VIEW = "TableTiledView";
    public static final String CHILD_PAGETITLE = "PageTitle";

    SCMAlarmsTableModel tableModel = null;
    RequestContext context  = null;

    public SCMAlarmsPageViewBean (RequestContext context) {
        super (PAGE_NAME, DEFAULT_DISPLAY_URL, context);
        this.context = context;

        // The model must exist before registerChildren, which also registers the model's own
        // children, and before populateTable fills its rows.
        buildTableModel();
        registerChildren();
        populateTable();

    }


    protected void registerChildren () {
	registerChild (CHILD_ACTIONTABLE, CCActionTable.class);

	registerChild (CHILD_TILED_VIEW, SCMAlarmsTiledView.class);

	registerChild (CHILD_PAGETITLE, CCPageTitle.class);
	
	tableModel.registerChildren (this);
    }


    protected View createChild (String name) {

	if (name.equals (CHILD_ACTIONTABLE)) {
	    CCActionTable table = new CCActionTable (this, tableModel, name);
	    // Fetching the tiled view by name goes through createChild on first use; the table then
	    // draws its rows with it.
	    table.setTiledView((ContainerView) getChild(CHILD_TILED_VIEW));
	    return table;
        } else if (name.equals (CHILD_TILED_VIEW)) {
	    return new SCMAlarmsTiledView (this, tableModel, name);
        } else if (tableModel.isChildSupported (name)) {
	    return tableModel.createChild(this, name);
	} else if (name.equals (CHILD_PAGETITLE)) {
            CCPageTitleModel model = new CCPageTitleModel();
	    return new CCPageTitle(this, model, name);
	} else {
	    throw new IllegalArgumentException (
		"Invalid child name ["+ name + "]");
	}
    }

    protected void buildTableModel () {

        tableModel = new SCMAlarmsTableModel (getRequestContext());
        SCMContext scmContext = (SCMContext)((Hashtable)getSession()
                .getAttribute("scm_session")).get("_currentContext");

    }

    protected void populateTable () {
	// The service and raw-data handles are looked up per request context and session id.
	SCMHandle	scmHandle = SCMHandle.getInstance();
	SCMService	scmServiceHandle = scmHandle.getSMCServiceHandle(
	    getRequestContext(), 
		getSession().getId());
	SMRawDataRequest rawDataRequestHandle = scmHandle.
	    getSunMCHandle (getRequestContext(), getSession().getId());

	Locale locale = CCI18N.getTagsLocale(context.getRequest());
	SCMAlarmTableData data = new SCMAlarmTableData(
	    rawDataRequestHandle, scmServiceHandle, locale);

	SCMAlarmRecord[] s = null;
	if (data != null) {
	    s = data.getAllAlarms();
	}

	// A null array, as returned when the first fetch fails, leaves the table with no rows.
	tableModel.initModelRows (s);

    }

}
