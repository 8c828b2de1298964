/*
 * Drives the page for creating, viewing/editing and deleting one scheduled job, with the mode held
 * in the page session under an Integer entry mode (1, 2 or 3) and a Boolean view-mode flag. The
 * constructor fetches the UI models and registers the child views. Each render then runs
 * beginDisplay, which calls loadModels to label the breadcrumb, set button text and visibility,
 * lock or unlock the fields, and fill them from SchedulingManager or with defaults. The two button
 * handlers read the property sheet back into a SchedulingJob, then add it, replace it or remove
 * it. Failed input sets one-shot alert flags that createChild turns into error markup on the next
 * render.
 */
package com.sun.web.admin.n1aa.scheduling;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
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
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;

public class JobDetailsViewBean extends AppViewBeanBase {
	public static final String PAGE_NAME = "JobDetails";
	public static final String DEFAULT_DISPLAY_URL =
	  "/jsp/scheduling/JobDetails.jsp";
	public static final String CHILD_BREADCRUMB = "BreadCrumb";
	public static final String CHILD_PAGETITLE = "PageTitle";
	public static final String CHILD_STATICTEXT = "StaticText";
	public static final String CHILD_PROPERTYSHEET = "PropertySheet";
	public static final String CHILD_TEXT = "StaticText";
	public static final String TEXT_SELECTION = "SelectionNameText";
	public static final String TEXT_DISABLED = "DisabledText";
	public static final String PAGE_CHILD_BUTTON = "PageButton";
	public static final String SHEET_CHILD_TEXT = "Text";
	public static final String SHEET_CHILD_CHECK = "Check";
	public static final String SHEET_CHILD_DATE = "Date";
	public static final String SHEET_CHILD_ALERT = "Alert";
	/**
	 * Page-session keys; the entry mode and job id must be stored under these before the page is
	 * shown, because loadModels casts them without a null check.
	 */
	public static final String SESS_ENTRY_MODE = "entryMode";
	public static final String SESS_JOB = "job";
	public static final String SESS_VIEW_MODE = "viewMode";
	public static final String SESS_ALERT = "alert";
	/**
	 * Models are fetched from the request's ModelManager in initModels; loadModels writes them and
	 * the button handlers read them back.
	 */
	private CCBreadCrumbsModel breadCrumbsModel = null;
	private CCPageTitleModel pageTitleModel = null;
	private CCPropertySheetModel propertySheetModel = null;
	private CCDateTimeModel startDateTimeModel = null;
  	/**
  	 * Class objects cached on first use by the loadClass ternaries below, so each class name is
  	 * resolved once per class loader.
  	 */
  	static Class breadCrumbsModelClass;
  	static Class pageTitleModelClass;
  	static Class dateTimeModelClass;
  	static Class propertySheetModelClass;
  	static Class breadCrumbsClass;
  	static Class pageTitleClass;
  	static Class staticTextFieldClass;
  	static Class propertySheetClass;
  	static Class jobsViewBeanClass;

	public JobDetailsViewBean() {
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		// initModels must run before registerChildren, since registerChildren asks pageTitleModel
		// and propertySheetModel for their children, which come from the XML documents set in
		// initModels.
		initModels();
		registerChildren();
	}

	protected void initModels() {
        RequestContext reqContext = RequestManager.getRequestContext();
        ModelManager modelManager = reqContext.getModelManager();
        breadCrumbsModel = (CCBreadCrumbsModel)modelManager.getModel((breadCrumbsModelClass == null ? (breadCrumbsModelClass = loadClass("com.sun.web.ui.model.CCBreadCrumbsModel")) : breadCrumbsModelClass), "JobDetailsBreadCrumb");
        pageTitleModel = (CCPageTitleModel)modelManager.getModel((pageTitleModelClass == null ? (pageTitleModelClass = loadClass("com.sun.web.ui.model.CCPageTitleModel")) : pageTitleModelClass), "JobDetailsPageTitle");
        pageTitleModel.setDocument(reqContext.getServletContext(), "jsp/scheduling/JobDetailsPageTitle.xml");
		startDateTimeModel = (CCDateTimeModel)modelManager.getModel((dateTimeModelClass == null ? (dateTimeModelClass = loadClass("com.sun.web.ui.model.CCDateTimeModel")) : dateTimeModelClass), "JobDetailsDate1");
		startDateTimeModel.setType(4);
		startDateTimeModel.setStartDateLabel("scheduling.jobdetails.datelabel");
		startDateTimeModel.setStartTimeLabel("scheduling.jobdetails.timelabel");
		propertySheetModel = (CCPropertySheetModel)modelManager.getModel((propertySheetModelClass == null ? (propertySheetModelClass = loadClass("com.sun.web.ui.model.CCPropertySheetModel")) : propertySheetModelClass), "JobDetailsPropertySheet");
		propertySheetModel.setDocument(reqContext.getServletContext(), "jsp/scheduling/JobDetailsPropertySheet.xml");
		// Binds the date-time model to the sheet's Date1 child, so the CCDateTime widget reads and
		// writes startDateTimeModel, which loadModels sets and the save handler reads.
		propertySheetModel.setModel("Date1", startDateTimeModel);
	}

	public void loadModels()
		throws ModelControlException {
		// entry mode: 1 = create, 2 = view/edit, 3 = delete
		switch(((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue()) {
			default:
				break;
				case 1:
					breadCrumbsModel.setCurrentPageLabel("scheduling.jobs.create");
					break;
				case 2:
					breadCrumbsModel.setCurrentPageLabel("scheduling.jobs.viewedit");
					break;
				case 3:
					breadCrumbsModel.setCurrentPageLabel("scheduling.jobs.delete");
		}
		// The single extra breadcrumb row links back to the jobs list by firing PageButton3 after
		// a client-side discard confirmation.
		breadCrumbsModel.appendRow();
		breadCrumbsModel.setValue("commandField", "PageButton3");
		breadCrumbsModel.setValue("label", "scheduling.jobs.title");
		breadCrumbsModel.setValue("status", "scheduling.jobs.backtotitle");
		breadCrumbsModel.setValue("onClick", "javascript: return confirmDiscard()");
		// The view-mode flag defaults on first display to true unless creating: entry mode 2 or 3
		// opens read-only, and entry mode 1 opens editable. A stored flag always wins, which is
		// how the edit toggle in handlePageButton1Request takes effect.
		Boolean viewMode = (Boolean)getPageSessionAttribute(SESS_VIEW_MODE) == null ? new Boolean(((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue() != 1) : (Boolean)getPageSessionAttribute(SESS_VIEW_MODE);
		setPageSessionAttribute(SESS_VIEW_MODE, viewMode);
		CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
		CCButton button = (CCButton)getChild("PageButton1");
		// The text depends on the mode: in view mode the button reads "edit", when creating it
		// reads "create", and when editing an existing job it reads "save".
		String buttonText = viewMode.booleanValue() ? i18n.getMessage("scheduling.jobdetails.edit") : ((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue() == 1 ? i18n.getMessage("scheduling.jobdetails.create") : i18n.getMessage("scheduling.jobdetails.save");
		button.setValue(buttonText);
		button.setTitle(buttonText);
		// The save/edit button is hidden in delete mode (3), and PageButton2 is shown only in that
		// mode, so a delete page offers just the delete action.
		button.setVisible(((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue() != 3);
		button = (CCButton)getChild("PageButton2");
		button.setVisible(((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue() == 3);
		((CCTextField)getChild("Text1")).setDisabled(viewMode.booleanValue());
		((CCTextArea)getChild("Text2")).setDisabled(viewMode.booleanValue());
		((CCTextField)getChild("Text3")).setDisabled(viewMode.booleanValue());
		((CCTextField)getChild("Text4")).setDisabled(viewMode.booleanValue());
		((CCCheckBox)getChild("Check1")).setDisabled(viewMode.booleanValue());
		((CCStaticTextField)getChild("Text6")).setVisible(viewMode.booleanValue());
		((CCDateTime)getChild("Date1")).setVisible(!viewMode.booleanValue());
		((CCTextField)getChild("Text7")).setDisabled(viewMode.booleanValue());
		((CCTextField)getChild("Text8")).setDisabled(viewMode.booleanValue());
		// The job is loaded from SchedulingManager only when not creating and still in view mode.
		// In every other case, including editing, the else branch runs: it sets the type label to
		// "simple" and sets the date picker to the current time.
		if(((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue() != 1 && viewMode.booleanValue()) {
			SchedulingJob job = SchedulingManager.find((Integer)getPageSessionAttribute(SESS_JOB));
			propertySheetModel.setValue("Text1", job.getJobName());
			propertySheetModel.setValue("Text2", job.getDescription());
			propertySheetModel.setValue("Text3", job.getJobClass());
			propertySheetModel.setValue("Text4", job.getJobParam());
			propertySheetModel.setValue("Check1", new Boolean(job.isPersistent()));
			// The type text comes from a message key built from the job type; a type "Simple"
			// gives "scheduling.jobdetails.simple".
			propertySheetModel.setValue("Text5", i18n.getMessage("scheduling.jobdetails." + job.getType().toLowerCase()));
			propertySheetModel.setValue("Text6", Util.getDateTimeFormat().format(new Date(job.getTime())));
			startDateTimeModel.setStartDateTime(new Date(job.getTime()));
			// These reverse the defaults applied on save: an interval of 0 and a count of -1 are
			// shown as empty fields, and empty fields are saved back as 0 and -1.
			propertySheetModel.setValue("Text7", job.getInterval() == 0L ? null : new Long(job.getInterval()));
			propertySheetModel.setValue("Text8", job.getCount() == -1 ? null : new Integer(job.getCount()));
		} else {
			propertySheetModel.setValue("Text5", i18n.getMessage("scheduling.jobdetails.simple"));
			startDateTimeModel.setStartDateTime(new Date(System.currentTimeMillis()));
		}
	}

	protected void registerChildren() {
		registerChild(CHILD_BREADCRUMB, (breadCrumbsClass == null ? (breadCrumbsClass = loadClass("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs")) : breadCrumbsClass));
		registerChild(CHILD_PAGETITLE, (pageTitleClass == null ? (pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle")) : pageTitleClass));
		registerChild(CHILD_STATICTEXT, (staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass));
		registerChild(CHILD_PROPERTYSHEET, (propertySheetClass == null ? (propertySheetClass = loadClass("com.sun.web.ui.view.propertysheet.CCPropertySheet")) : propertySheetClass));
		registerChild(CHILD_TEXT, (staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass));
		registerChild(TEXT_SELECTION, (staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass));
		registerChild(TEXT_DISABLED, (staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass));
		// These register the children declared in each model's XML document, so names such as
		// Text1, Check1, Date1 and Alert1 resolve through createChild.
		pageTitleModel.registerChildren(this);
		propertySheetModel.registerChildren(this);
	}

	/**
	 * Checks run in a fixed order: exact names first, then page-title children, then
	 * property-sheet children. A name claimed by an earlier check never reaches a later one. Any
	 * name that matches nothing throws IllegalArgumentException.
	 */
	protected View createChild(String name) {
		if(name.equals(CHILD_BREADCRUMB))
			return new CCBreadCrumbs(this, breadCrumbsModel, name);
		if(name.equals(CHILD_PAGETITLE))
			return new CCPageTitle(this, pageTitleModel, name);
		if(pageTitleModel.isChildSupported(name))
			return pageTitleModel.createChild(this, name);
		if(name.equals(CHILD_STATICTEXT))
			return new CCStaticTextField(this, name, null);
		if(name.equals(CHILD_PROPERTYSHEET))
			return new CCPropertySheet(this, propertySheetModel, name);
		// The three Alert children are intercepted before the sheet's default creation. Each reads
		// a flag set by a failed save, builds error markup when the flag is present, and always
		// removes the flag. The alert therefore shows only on the render that follows the failed
		// submit.
		if(propertySheetModel.isChildSupported(name)) {
			if(name.equals("Alert1")) {
				String alert = null;
				if(getPageSessionAttribute("alert1") != null) {
					CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
					// Error for the job-class field (Text3), shown when the class named there
					// could not be loaded, created or cast.
					alert = "<table align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"AlrtTbl\" title=\"\">" + "<tr>" + "<td valign=\"middle\">" + "<div class=\"AlrtErrTxt\">" + "<img name=\"JobDetails.Text3.AlertImage\" src=\"/com_sun_web_ui/images/alerts/error_large.gif\" alt=\"" + i18n.getMessage("scheduling.jobdetails.error") + "\" height=\"21\" width=\"21\" />" + i18n.getMessage("scheduling.jobdetails.inputerror") + "</div>" + "<div class=\"AlrtMsgTxt\">" + i18n.getMessage("scheduling.jobdetails.classerror") + "</div>" + "</td>" + "</tr>" + "</table>" + "<br/>";
				}
				removePageSessionAttribute("alert1");
				return new CCStaticTextField(this, name, alert);
			}
			if(name.equals("Alert2")) {
				String alert = null;
				if(getPageSessionAttribute("alert2") != null) {
					CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
					// Error for the interval field (Text7), shown when its text does not parse as
					// a long.
					alert = "<table align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"AlrtTbl\" title=\"\">" + "<tr>" + "<td valign=\"middle\">" + "<div class=\"AlrtErrTxt\">" + "<img name=\"JobDetails.Text7.AlertImage\" src=\"/com_sun_web_ui/images/alerts/error_large.gif\" alt=\"" + i18n.getMessage("scheduling.jobdetails.error") + "\" height=\"21\" width=\"21\" />" + i18n.getMessage("scheduling.jobdetails.inputerror") + "</div>" + "<div class=\"AlrtMsgTxt\">" + i18n.getMessage("scheduling.jobdetails.numbererror") + "</div>" + "</td>" + "</tr>" + "</table>" + "<br/>";
				}
				removePageSessionAttribute("alert2");
				return new CCStaticTextField(this, name, alert);
			}
			if(name.equals("Alert3")) {
				String alert = null;
				if(getPageSessionAttribute("alert3") != null) {
					CCI18N i18n = new CCI18N(RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
					// Error for the count field (Text8), shown when its text does not parse as an
					// int.
					alert = "<table align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"AlrtTbl\" title=\"\">" + "<tr>" + "<td valign=\"middle\">" + "<div class=\"AlrtErrTxt\">" + "<img name=\"JobDetails.Text8.AlertImage\" src=\"/com_sun_web_ui/images/alerts/error_large.gif\" alt=\"" + i18n.getMessage("scheduling.jobdetails.error") + "\" height=\"21\" width=\"21\" />" + i18n.getMessage("scheduling.jobdetails.inputerror") + "</div>" + "<div class=\"AlrtMsgTxt\">" + i18n.getMessage("scheduling.jobdetails.numbererror") + "</div></td></tr>" + "</table>" + "<br/>";
				}
				removePageSessionAttribute("alert3");
				return new CCStaticTextField(this, name, alert);
			}
			return propertySheetModel.createChild(this, name);
		}
		// CHILD_TEXT has the same value as CHILD_STATICTEXT, so that name is already matched by
		// the earlier CHILD_STATICTEXT check.
		if(name.equals(CHILD_TEXT))
			return new CCStaticTextField(this, name, null);
		if(name.equals(TEXT_SELECTION))
			return new CCStaticTextField(this, name, getChild("Text1").getQualifiedName());
		if(name.equals(TEXT_DISABLED))
			return new CCStaticTextField(this, name, (Boolean)getPageSessionAttribute(SESS_VIEW_MODE));
		else
			throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}

	public void beginDisplay(DisplayEvent event)
		throws ModelControlException {
		super.beginDisplay(event);
		// The models are reloaded on every render after the base class's display setup, so changes
		// to the mode flags made by a handler show on the next forward.
		loadModels();
	}

	/**
	 * PageButton1 does two jobs. In view mode it only turns view mode off and redisplays the same
	 * page, which loadModels then renders editable. Otherwise it validates the date, builds a job
	 * from the form and stores it.
	 */
	public void handlePageButton1Request(RequestInvocationEvent event)
		throws ServletException, IOException, ModelControlException {
		if(((Boolean)getPageSessionAttribute(SESS_VIEW_MODE)).booleanValue()) {
			setPageSessionAttribute(SESS_VIEW_MODE, new Boolean(false));
			forwardTo(getRequestContext());
		} else
			if(((CCDateTime)getChild("Date1")).validateDataInput()) {
				SchedulingJob job;
				try {
					Vector times = new Vector();
					Vector levels = new Vector();
					Vector messages = new Vector();
					job = null;
					try {
						// The job class is created by reflection from the Text3 value and needs a
						// public no-argument constructor. The cast is inside the try, so a class
						// that is not a SchedulingJob also sets alert1 and redisplays the page,
						// and nothing is saved.
						job = (SchedulingJob)Class.forName((String)propertySheetModel.getValue("Text3")).newInstance();
					}
					catch(Exception e) {
						setPageSessionAttribute("alert1", "true");
						forwardTo(getRequestContext());
						return;
					}
					job.setJobName((String)propertySheetModel.getValue("Text1"));
					job.setJobParam((String)propertySheetModel.getValue("Text4"));
					// The check box value arrives as the string "true" when ticked; any other
					// string gives a non-persistent job.
					job.setPersistent(((String)propertySheetModel.getValue("Check1")).equals("true"));
					job.setTime(startDateTimeModel.getStartDateTime().getTime());
					String value = (String)propertySheetModel.getValue("Text7");
					// An empty interval is stored as 0 and an empty count as -1. For example,
					// blank fields save interval 0 and count -1, and loadModels shows both as
					// blank again.
					if(value.equals(""))
						value = "0";
					try {
						job.setInterval(Long.parseLong(value));
					}
					catch(Exception e) {
						setPageSessionAttribute("alert2", "true");
						forwardTo(getRequestContext());
						job = null;
						return;
					}
					value = (String)propertySheetModel.getValue("Text8");
					if(value.equals(""))
						value = "-1";
					try {
						job.setCount(Integer.parseInt(value));
					}
					catch(Exception e) {
						setPageSessionAttribute("alert3", "true");
						forwardTo(getRequestContext());
						job = null;
						return;
					}
					job.setDescription((String)propertySheetModel.getValue("Text2"));
					job.setChangedOn(DatabaseManager.currentDate());
					job.setChangedBy(Util.currentUserName());
					// Only in entry mode 2 is an existing job replaced. Its log entries are copied
					// onto the new instance index by index, the old job is removed, and then the
					// new one is added. If the old job is not found, the new job is added without
					// a log.
					if(((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue() == 2) {
						SchedulingJob oldJob = SchedulingManager.find((Integer)getPageSessionAttribute(SESS_JOB));
						if(oldJob != null) {
							times = oldJob.getTimes();
							levels = oldJob.getLevels();
							messages = oldJob.getMessages();
							// The loop runs over the messages list, so times and levels must hold
							// at least as many entries, with matching indexes.
							for(int i = 0; i < messages.size(); i++)
								job.addLog((Date)times.get(i), (String)levels.get(i), (String)messages.get(i));

							SchedulingManager.remove(oldJob);
							oldJob = null;
						}
					}
					SchedulingManager.add(job);
					job = null;
				}
				catch(Exception e) {
					// Any other failure while building or storing the job is rethrown as a
					// ModelControlException carrying only the exception's text.
					throw new ModelControlException(e.toString());
				}
				// Sets view mode back to read-only, then leaves for the jobs list.
				setPageSessionAttribute(SESS_VIEW_MODE, new Boolean(true));
				forwardToJobs("PageButton1", event);
			} else {
				// A date-time value that fails validation redisplays the page in edit mode without
				// saving anything.
				forwardTo(getRequestContext());
			}
	}

	public void handlePageButton2Request(RequestInvocationEvent event)
		throws ServletException, IOException, ModelControlException {
		// Removes the job whose id is in the page session, then returns to the jobs list.
		SchedulingManager.remove(SchedulingManager.find((Integer)getPageSessionAttribute(SESS_JOB)));
		forwardToJobs("PageButton2", event);
	}

	protected void forwardToJobs(String name, RequestInvocationEvent event)
		throws ServletException, IOException, ModelControlException {
		// Gets the JobsViewBean and forwards the current request to it.
		JobsViewBean target = (JobsViewBean)getViewBean((jobsViewBeanClass == null ? (jobsViewBeanClass = loadClass("com.sun.web.admin.n1aa.scheduling.JobsViewBean")) : jobsViewBeanClass));
		target.forwardTo(getRequestContext());
	}

   static Class loadClass(String className) {
   	try {
   		return Class.forName(className);
   	}
   catch(ClassNotFoundException e) {
   		// Rethrows a missing class as NoClassDefFoundError with the original exception as its
   		// cause, so callers need no checked-exception handling.
   		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
   	}
   }
}
