/*
 * A JATO view bean for the scheduled jobs page. It lists the jobs held by SchedulingManager in an
 * action table, lets the user narrow the list with a filter menu and remove finished jobs with an
 * action menu, and forwards to the job details or job log page. The constructor builds the
 * breadcrumb, page title and table models, then registers the child views; createChild builds each
 * child when it is first asked for. On every display, beginDisplay calls loadModels, which
 * rebuilds the rows and writes the job ids, in row order, into the hidden Ids field. The forward
 * helpers read that field back with the selected row index to find which job a button refers to.
 */
package com.sun.web.admin.n1aa.scheduling;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.common.SchedulingManager;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.Date;

import javax.servlet.ServletException;

/**
 * The Jobs page provides interfaces for users to display and perform
 * actions on scheduled jobs.
 *
 */

public class JobsViewBean
    extends AppViewBeanBase
{
    // ------------------------ constants start ----------------------
    // ---------------------------------------------------------------

    // ---------------- View Bean constants -------------------------
    public static final String PAGE_NAME = "Jobs";
    
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/scheduling/Jobs.jsp";
    
    // ---------------- Region child names -------------------------
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    
    public static final String CHILD_PAGETITLE = "PageTitle";
    
    public static final String CHILD_STATICTEXT = "StaticText";
    
    public static final String CHILD_TABLE = "ActionTable";
    
    public static final String CHILD_ACTIONHREF = "ActionMenuHref";
    
    public static final String CHILD_FILTERHREF = "FilterMenuHref";

    public static final String TEXT_BUTTON1 = "ActionButton1NameText";

    public static final String TEXT_BUTTON2 = "ActionButton2NameText";

    public static final String TEXT_BUTTON4 = "ActionButton4NameText";

    public static final String TEXT_BUTTON5 = "ActionButton5NameText";
    
    public static final String TEXT_SELECTION = "SelectionNameText";

    /**
     * Name of the hidden field that holds the shown job ids, space separated and in the same order
     * as the table rows.
     */
    public static final String TEXT_IDS = "Ids";

    // ---------------- Region children constants -------------------
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    
    public static final String TABLE_CHILD_ACTIONS = "ActionMenu";
    
    public static final String TABLE_CHILD_FILTER = "FilterMenu";
    
    public static final String TABLE_CHILD_COL = "Col";
    
    public static final String TABLE_CHILD_TEXT = "Text";
   
    /**
     * Prefix of the per-row links; forwardToJobDetails strips it to get the link number.
     */
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";
    
    public static final String SESS_JOBMONITOR = "jobMonitor";
   
    // ---------------------------------------------------------------
    // ------------------------ constants end ------------------------

    // -------------------- region models start --------------------
    // --------------------------------------------------------------
    private CCBreadCrumbsModel breadCrumbsModel = null;
    
    private CCPageTitleModel pageTitleModel = null;
    
    private CCActionTableModel actionTableModel = null;
    // --------------------------------------------------------------
    // -------------------- region models end ----------------------

    /**
     * Constructor declaration
     *
     */
    public JobsViewBean()
    {
        // initModels must run before registerChildren, because registerChildren calls
        // registerChildren on both the page title and table models, which are still null until
        // initModels sets them.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        initModels();
        registerChildren();
    }
 
    protected void initModels()
    {
        // Built from the current request and response, so the page can only be constructed while a
        // request context is active.
        CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
        
        //Initializes models and sets intial values
        breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.getRequestContext().getModelManager().getModel(CCBreadCrumbsModel.class,"JobsBreadCrumb"); 
        breadCrumbsModel.setCurrentPageLabel("scheduling.jobs.title");
        pageTitleModel = (CCPageTitleModel)RequestManager.getRequestContext().getModelManager().getModel(CCPageTitleModel.class,"JobsPageTitle");
        actionTableModel = (CCActionTableModel)RequestManager.getRequestContext().getModelManager().getModel(CCActionTableModel.class,"JobsActionTable"); 
        // The table's columns and child names come from this XML document; the labels set below
        // are keyed to the columns it defines.
        actionTableModel.setDocument(RequestManager.getRequestContext().getServletContext(), "jsp/scheduling/JobsTable.xml");
        // Localized header labels for columns Col1 to Col10, each looked up by resource key.
        actionTableModel.setActionValue(TABLE_CHILD_COL+"1", i18n.getMessage("scheduling.jobs.jobname"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"2", i18n.getMessage("scheduling.jobs.state"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"3", i18n.getMessage("scheduling.jobs.start"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"4", i18n.getMessage("scheduling.jobs.interval"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"5", i18n.getMessage("scheduling.jobs.count"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"6", i18n.getMessage("scheduling.jobs.type"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"7", i18n.getMessage("scheduling.jobs.changedby"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"8", i18n.getMessage("scheduling.jobs.changedon"));        
	actionTableModel.setActionValue(TABLE_CHILD_COL+"9", i18n.getMessage("scheduling.jobs.persistence"));
        actionTableModel.setActionValue(TABLE_CHILD_COL+"10", i18n.getMessage("scheduling.jobs.action"));        
	actionTableModel.setProductNameAlt("productName");
    }

   /**
    * Provides opportunity to load models prior to display
    *
    * {@inheritDoc}
    */
    public void loadModels()
        throws ModelControlException
    {
        CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
        
        //Population of Models
        actionTableModel.clear();
        // Null when no filter value was submitted; in that case the filter state already on the
        // model is left as it is.
        String basicFilter = (String)getDisplayFieldValue(TABLE_CHILD_FILTER);
        if (basicFilter != null) {
            // The all-items option turns the filter off; any other value turns it on and is kept
            // as the label tested below.
            if (basicFilter.equals("allItemsOption")) {
                actionTableModel.setBasicFilterActive(false);
                actionTableModel.setBasicFilterLabel("allItemsOption");
            } else {
                actionTableModel.setBasicFilterActive(true);
                actionTableModel.setBasicFilterLabel(basicFilter);
            }
        }
        String ids = "";
        for (int i = 0; i < SchedulingManager.size(); i++) {
            SchedulingJob job = SchedulingManager.get(i);
            // Because && binds tighter than ||, an active filter always requires the job to have
            // been changed by the current user. Option 3 then accepts any such job, option 2
            // accepts jobs scheduled within the last 24 hours (86400000 ms), option 1 accepts jobs
            // within the last hour (3600000 ms), and option 0 accepts running jobs. For example,
            // with option 1, a job scheduled 30 minutes ago is 1800000 ms back, which passes the
            // test. Future scheduled times also pass options 1 and 2.
            if (!actionTableModel.isBasicFilterActive() || job.getChangedBy().equals(Util.currentUserName()) &&
                (actionTableModel.getBasicFilterLabel().equals("scheduling.jobs.filteroption3") ||
                actionTableModel.getBasicFilterLabel().equals("scheduling.jobs.filteroption2") && job.getScheduledTime() > System.currentTimeMillis() - 86400000 ||
                actionTableModel.getBasicFilterLabel().equals("scheduling.jobs.filteroption1") && job.getScheduledTime() > System.currentTimeMillis() - 3600000 ||
                actionTableModel.getBasicFilterLabel().equals("scheduling.jobs.filteroption0") && job.isRunning())) {
                // Adds a new row; the setValue calls that follow write into this row.
                actionTableModel.appendRow();
                actionTableModel.setValue(TABLE_CHILD_TEXT+1, job.getJobName());
                // Running is tested before alive, so a job that is both running and alive is shown
                // as running.
                actionTableModel.setValue(TABLE_CHILD_TEXT+2, job.isRunning() ? i18n.getMessage("scheduling.jobs.running") : job.isAlive() ? i18n.getMessage("scheduling.jobs.active") : i18n.getMessage("scheduling.jobs.inactive"));
                // Shown through the date-time format mask that createChild sets on Text3.
                actionTableModel.setValue(TABLE_CHILD_TEXT+3, new Date(job.getTime()));
                // An interval of 0 shows the "none" text; otherwise, for example, 60 shows as "60"
                // followed by the localized word for seconds.
                actionTableModel.setValue(TABLE_CHILD_TEXT+4, (job.getInterval() == 0 ? i18n.getMessage("scheduling.jobs.none") : job.getInterval() + " " + i18n.getMessage("scheduling.jobs.seconds")));
                // A count of -1 means infinite and 1 means once; any other count, for example 5,
                // shows as "5" followed by the localized word for times.
                actionTableModel.setValue(TABLE_CHILD_TEXT+5, (job.getCount() == -1 ? i18n.getMessage("scheduling.jobs.infinite") : job.getCount() == 1 ? i18n.getMessage("scheduling.jobs.once") : job.getCount() + " " + i18n.getMessage("scheduling.jobs.times")));
                actionTableModel.setValue(TABLE_CHILD_TEXT+7, job.getChangedBy());
                // Shown through the date-only format mask that createChild sets on Text8.
                actionTableModel.setValue(TABLE_CHILD_TEXT+8, job.getChangedOn());
		actionTableModel.setValue(TABLE_CHILD_TEXT+9, job.isPersistent() ? i18n.getMessage("scheduling.jobs.persistent") : i18n.getMessage("scheduling.jobs.transient"));
		actionTableModel.setValue(TABLE_CHILD_TEXT+10, i18n.getMessage("scheduling.jobs.log"));
                // A negative id shows as T plus its absolute value and any other id as P plus the
                // id, so -4 shows as T4 and 7 shows as P7.
                actionTableModel.setValue(TABLE_CHILD_TEXT+11, job.getJobId() < 0 ? "T" + (- job.getJobId()) : "P" + job.getJobId());
                actionTableModel.setValue(TABLE_CHILD_TEXT+12, i18n.getMessage("scheduling.jobs.monitor"));
                actionTableModel.setValue(TABLE_CHILD_TEXT+13, i18n.getMessage("scheduling.jobs.delete"));
		// Each of the three row links carries the job id; the handlers read it back with
		// getDisplayFieldIntValue on the link's name.
		actionTableModel.setValue(TABLE_CHILD_ACTION+1, new Integer(job.getJobId()));
		actionTableModel.setValue(TABLE_CHILD_ACTION+2, new Integer(job.getJobId()));
		actionTableModel.setValue(TABLE_CHILD_ACTION+3, new Integer(job.getJobId()));
                // Ids are appended in row order with a trailing space, so for jobs 3 and -2 this
                // gives "3 -2 ".
                ids += job.getJobId() + " ";
            }
            job = null;
        }
        // The trim drops the last space, so "3 -2 " is stored as "3 -2".
        setDisplayFieldValue(TEXT_IDS, ids.trim());
    }

    protected void registerChildren()
    {
        registerChild(CHILD_BREADCRUMB,CCBreadCrumbs.class);
        registerChild(CHILD_PAGETITLE,CCPageTitle.class);
        registerChild(CHILD_STATICTEXT,CCStaticTextField.class);
        registerChild(CHILD_TABLE,CCActionTable.class);
	registerChild(CHILD_ACTIONHREF, CCHref.class);
        registerChild(CHILD_FILTERHREF, CCHref.class);
	registerChild(TEXT_BUTTON1, CCStaticTextField.class);
        registerChild(TEXT_BUTTON2, CCStaticTextField.class);
        registerChild(TEXT_BUTTON4, CCStaticTextField.class);
        registerChild(TEXT_BUTTON5, CCStaticTextField.class);
	registerChild(TEXT_SELECTION, CCStaticTextField.class);
	registerChild(TEXT_IDS, CCHiddenField.class);
        // The page title and table models register their own children here, such as the action
        // buttons, the selection radio button and the Text and Col fields.
        pageTitleModel.registerChildren(this);
        actionTableModel.registerChildren(this);
    }
    
    /**
     * The order of the checks matters: names the page title model supports are caught before the
     * static text and table names, and names the table model supports are caught before the links
     * and button text fields.
     */
    protected View createChild(String name)
    {
        //Page ChildViews Creation
        if (name.equals(CHILD_BREADCRUMB))
        {
            return new CCBreadCrumbs(this,breadCrumbsModel,name);
        }
        else if (name.equals(CHILD_PAGETITLE))
        {
            return new CCPageTitle(this,pageTitleModel,name);
        }
        else if(pageTitleModel.isChildSupported(name))
        {
            return pageTitleModel.createChild(this,name);
        }
        else if (name.equals(CHILD_STATICTEXT))
        {
            return new CCStaticTextField(this,name,null);
        }
        else if (name.equals(CHILD_TABLE))
        {
            // If restoring the saved table state throws, the exception is ignored and the table is
            // returned as created.
            CCActionTable child = new CCActionTable(this,actionTableModel,name);
	    try {
	        child.restoreStateData();
	    } catch (Exception ex_) {}
	    return child;
        }
        //Table ChildViews Creation
        else if (actionTableModel.isChildSupported(name))
        {
            // Formating time according to locale
	    if (name.equals("Text3")) {
                    // Start time column: its format mask is the pattern of Util's date-time
                    // format.
                    CCStaticTextField child = (CCStaticTextField)actionTableModel.createChild(this, name);
                	child.setFormatMask(Util.getDateTimeFormat().toPattern());
                	return child;
            } else if (name.equals("Text8")) {
                    CCStaticTextField child = (CCStaticTextField)actionTableModel.createChild(this, name);
                	// Changed-on column: its format mask is the pattern of Util's date-only
                	// format.
                	child.setFormatMask(Util.getDateFormat().toPattern());
                	return child;
	    } else
	    	return actionTableModel.createChild(this,name);
        }
        else if (name.equals(CHILD_ACTIONHREF))
        {
            return new CCHref(this, name, null);
        }
        else if (name.equals(CHILD_FILTERHREF))
        {
            return new CCHref(this, name, null);
        }
        else if (name.equals(TEXT_BUTTON1))
        {
            // The field's value is the qualified name of the table's ActionButton1 child, so the
            // page gets the button's rendered name; getChild creates the button through this
            // method if it does not exist yet.
            return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON+1).getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON2))
        {
            return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON+2).getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON4))
        {
            return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON+4).getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON5))
        {
            return new CCStaticTextField(this, name, getChild(TABLE_CHILD_BUTTON+5).getQualifiedName());
        }
        else if (name.equals(TEXT_SELECTION))
        {
            // Holds the qualified name of the table's selection radio button, looked up through
            // the table child.
            return new CCStaticTextField(this, name, ((CCActionTable)getChild(CHILD_TABLE)).getChild("SelectionRadiobutton").getQualifiedName());
        }
	else if (name.equals(TEXT_IDS))
        {
            return new CCHiddenField(this, name, null);
        }
        else
        {
            // Any name not matched above is rejected.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
    	// The parent's display setup runs first, then the rows are rebuilt, so each render shows
    	// the current job list and filter.
    	super.beginDisplay(event);
        loadModels();
    }

    // ------------- Request Handler Methods start ----------------
    public void handleActionButton1Request(RequestInvocationEvent event)
			throws ServletException,java.io.IOException,ModelControlException 
    {
	// Opens the log of the job in the selected row.
	forwardToJobLog("ActionButton1", event);
    }

    public void handleActionButton3Request(RequestInvocationEvent event)
			throws ServletException,java.io.IOException,ModelControlException 
    {
	// Opens job details in entry mode 1, which is the button number minus 2.
	forwardToJobDetails("ActionButton3", event);
    }

    public void handleActionButton4Request(RequestInvocationEvent event)
			throws ServletException,java.io.IOException,ModelControlException 
    {
	// Opens job details in entry mode 2.
	forwardToJobDetails("ActionButton4", event);
    }

    public void handleActionButton5Request(RequestInvocationEvent event)
			throws ServletException,java.io.IOException,ModelControlException 
    {
	// Opens job details in entry mode 3.
	forwardToJobDetails("ActionButton5", event);
    }

    public void handleActionMenuHrefRequest(RequestInvocationEvent event)
			throws ServletException,java.io.IOException,ModelControlException 
    {
	// The submitted action menu option decides which finished jobs are removed below.
	String actionOption = getDisplayFieldStringValue(TABLE_CHILD_ACTIONS);
	for (int i = 0; i < SchedulingManager.size(); i++) {
	    SchedulingJob job = SchedulingManager.get(i);
	    // Only jobs that are not running, not persistent and not alive are removed. Options 1 to 3
	    // also require the job to have been changed by the current user; any other option removes
	    // such jobs whoever changed them. Option 1 further needs the job scheduled at least 24
	    // hours ago, and option 2 at least an hour ago. For example, with option 2, an inactive
	    // transient job of the user scheduled two hours ago is removed.
	    if (!job.isRunning() && !job.isPersistent() && !job.isAlive() && (job.getChangedBy().equals(Util.currentUserName()) ||
	        !actionOption.equals("scheduling.jobs.actionoption1") && !actionOption.equals("scheduling.jobs.actionoption2") && !actionOption.equals("scheduling.jobs.actionoption3")) &&
  	        (!actionOption.equals("scheduling.jobs.actionoption1") || job.getScheduledTime() <= System.currentTimeMillis() - 86400000) &&
	        (!actionOption.equals("scheduling.jobs.actionoption2") || job.getScheduledTime() <= System.currentTimeMillis() - 3600000)) {
	        SchedulingManager.remove(job);
	        // Steps back one index so that the same position is checked again on the next pass;
	        // size() is read again each time round the loop.
	        i--; job = null;
	    }
        }
	// Shows the page again, so the rows are rebuilt from the jobs that remain.
	forwardTo(getRequestContext());
    }

    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
			throws ServletException,java.io.IOException,ModelControlException 
    {
	// Only shows the page again; loadModels then reads the submitted filter value and applies it.
	forwardTo(getRequestContext());
    }

    public void handleEmbeddedAction1Request(RequestInvocationEvent event)
		throws ServletException,java.io.IOException,ModelControlException 
    {
	// Opens job details in entry mode 2 for this row's job.
	forwardToJobDetails("EmbeddedAction1", event);
    }

    public void handleEmbeddedAction2Request(RequestInvocationEvent event)
		throws ServletException,java.io.IOException,ModelControlException 
    {
	// Opens the log of this row's job.
	forwardToJobLog("EmbeddedAction2", event);
    }

    public void handleEmbeddedAction3Request(RequestInvocationEvent event)
		throws ServletException,java.io.IOException,ModelControlException 
    {
	// Opens job details in entry mode 3 for this row's job.
	forwardToJobDetails("EmbeddedAction3", event);
    }

    // ------------- Request Handler Methods end ----------------
    protected void forwardToJobDetails(String name, RequestInvocationEvent event)
		throws ServletException,java.io.IOException,ModelControlException 
    {
	JobDetailsViewBean target = (JobDetailsViewBean)getViewBean(JobDetailsViewBean.class);
        if (name.startsWith(TABLE_CHILD_ACTION)) {
            // For a row link, link 3 gives entry mode 3 and any other gives mode 2; for example,
            // "EmbeddedAction1" leaves "1" after the prefix and gives mode 2.
            target.setPageSessionAttribute("entryMode", new Integer(Integer.parseInt(name.substring(TABLE_CHILD_ACTION.length())) == 3 ? 3 : 2));
            // The job id is the value that loadModels stored in this row's link.
            target.setPageSessionAttribute("job", new Integer(getDisplayFieldIntValue(name)));
        } else if (name.startsWith(TABLE_CHILD_BUTTON)) {
            // For a button, the entry mode is its number minus 2, so ActionButton3, 4 and 5 give
            // modes 1, 2 and 3.
            target.setPageSessionAttribute("entryMode", new Integer(Integer.parseInt(name.substring(TABLE_CHILD_BUTTON.length())) - 2));
            // The hidden Ids field is parsed and the entry at the selected radio button's row
            // index is taken as a String and turned into an Integer. This depends on Ids being in
            // the same row order that loadModels wrote.
            target.setPageSessionAttribute("job", new Integer((String)DatabaseManager.parseLine(getDisplayFieldStringValue("Ids")).get(((CCActionTable)getChild("ActionTable")).getDisplayFieldIntValue("SelectionRadiobutton"))));
	} else
	    throw new IllegalArgumentException("Invalid child name [" + name + "]");
        // Hands the request to the details page, which reads the entry mode and job from its page
        // session.
        target.forwardTo(getRequestContext());
    }

    protected void forwardToJobLog(String name, RequestInvocationEvent event)
		throws ServletException,java.io.IOException,ModelControlException 
    {
	JobLogViewBean target = (JobLogViewBean)getViewBean(JobLogViewBean.class);
        // A row link carries the job id directly, while the button looks the id up in Ids by the
        // selected row, as the details helper does.
        if (name.equals("EmbeddedAction2"))
            target.setPageSessionAttribute("job", new Integer(getDisplayFieldIntValue(name)));
        else if (name.equals("ActionButton1"))
            target.setPageSessionAttribute("job", new Integer((String)DatabaseManager.parseLine(getDisplayFieldStringValue("Ids")).get(((CCActionTable)getChild("ActionTable")).getDisplayFieldIntValue("SelectionRadiobutton"))));
	else
	    throw new IllegalArgumentException("Invalid child name [" + name + "]");
        // Hands the request to the log page, which reads the job from its page session.
        target.forwardTo(getRequestContext());
    }
}
