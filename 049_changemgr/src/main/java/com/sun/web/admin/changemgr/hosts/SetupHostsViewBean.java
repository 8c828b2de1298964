/*
 * Builds a form that submits a setup job for a list of selected hosts under the group named by the
 * "Group" breadcrumb. The host names and types arrive as Vectors in page-session attributes;
 * handleSaveRequest reads them without a null check, so they must be set before Save is posted.
 * Save turns each name into a path below the domain and works out the start time from the
 * scheduler. It then requires a job name and submits the job through the job manager. On a bad
 * date, an empty name or a soft failure, reset writes the attributes back, rebuilds the host list
 * and breadcrumb leaf, and the page is redisplayed. Success redirects to the group page with the
 * job id in an info alert.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICSetupJobParams;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.model.CCDateTimeModelInterface;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.propertysheet.Property;
import com.sun.web.ui.model.propertysheet.PropertySheetSection;
import com.sun.web.ui.model.propertysheet.PropertySheetSubSection;
import com.sun.web.ui.taglib.datetime.CCJobSchedulerTag;
import com.sun.web.ui.taglib.html.CCSelectableListTag;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.datetime.CCJobScheduler;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;

import java.util.Date;
import java.util.Vector;

/**
 *  View Bean for the Setup Hosts page. 
 */
public class SetupHostsViewBean extends AppViewBeanBase {

	// Page name
	public static final String PAGE_NAME = "SetupHosts";

	// Default JSP
	public static final String DEFAULT_DISPLAY_URL =
		"/jsp/hosts/SetupHosts.jsp";
	
	// Child view IDs
	public static final String CHILD_BREADCRUMB  = "BreadCrumb";
	public static final String CHILD_PAGEHELP    = "PageHelp";
	public static final String CHILD_ALERT       = "Alert";
	public static final String CHILD_PROPERTYSHEET = "PropertySheet";

	/**
	 * These IDs double as property names in initModel, which is how the property sheet binds each
	 * row to the child that createChild builds.
	 */
	public static final String CHILD_HOSTSLIST = "Hosts";
	public static final String CHILD_JOBNAME = "Name";
	public static final String CHILD_SCHEDULER = "Time";
	public static final String CHILD_SAVE   = "Save";
	public static final String CHILD_CANCEL = "Cancel";

	// Logo dimensions
	private static final int logoBorder = 0;
	private static final int logoHeight = 16;
	private static final int logoWidth = 157;

	// Attribute names
	public static final String ATTR_NAME = "setuphosts.name";
	public static final String ATTR_TYPE = "setuphosts.type";
	
	/**
	 *	Constructor method.
	 */
	public SetupHostsViewBean() {

		super(PAGE_NAME);

		// set the default display url
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}

	/**
	 *	Register all the child views
	 */
	protected void registerChildren() {
		// Breadcrumb
		registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);

		// Page help field
		registerChild(CHILD_PAGEHELP, StaticTextField.class);

		// General Alert
		registerChild(CHILD_ALERT,    CCAlertInline.class);

		registerChild(CHILD_PROPERTYSHEET,   CCPropertySheet.class);

		registerChild(CHILD_HOSTSLIST,   ListBox.class);

		registerChild(CHILD_JOBNAME,   TextField.class);

		registerChild(CHILD_SCHEDULER, CCJobScheduler.class);

		registerChild(CHILD_SAVE,   CCButton.class);
		registerChild(CHILD_CANCEL, CCButton.class);
	}

	/**
	 *	Create child view instances.
	 */
	protected View createChild(String name) {
		View view = null;

		if (name.equals(CHILD_BREADCRUMB)) {
			// Bread crumb
			CCBreadCrumbModel breadCrumbModel = new CCBreadCrumbModel();
			BreadCrumb.init(this, breadCrumbModel,
					"Group",
					"breadcrumb.title");
			view = new CCBreadCrumb(this, breadCrumbModel, name);

		} else if (name.equals(CHILD_PAGEHELP)) {
			// Page help field
			view = new StaticTextField(this, name,
					"hosts.actionPage.setupHosts");

		} else if (name.equals(CHILD_ALERT)) {
			// Alert
			view = createAlertFromPageSession(this, CHILD_ALERT);

		} else if (name.equals(CHILD_PROPERTYSHEET)) {
			// Model for the property sheet.
			CCPropertySheetModel propertySheetModel =
				new CCPropertySheetModel();

			// Property sheet definition
			initModel(propertySheetModel);

			// Property sheet view
			view = new CCPropertySheet(this, propertySheetModel, name);

		} else if (name.equals(CHILD_HOSTSLIST)) {
			// Single selection only; the options are not set here but filled in by reset from the
			// stored names.
			ListBox hosts = new ListBox(this, name, "");
			hosts.setMultiSelect(false);
			view = hosts;

		} else if (name.equals(CHILD_JOBNAME)) {
			// The field's initial value is this string, so the empty-name check in
			// handleSaveRequest only fires if the user clears the field.
			view = new TextField(this, name,
					"hosts.actionPage.setupHosts.title");

		} else if (name.equals(CHILD_SCHEDULER)) {
			// The schedule defaults to the current time, and "onetime" is the only repeat interval
			// offered, so the chooser allows a single run.
			CCDateTimeModelInterface schedModel = new CCDateTimeModel();
			schedModel.setStartDateTime(new Date()); // set to current time as default
			schedModel.setType(1);
			schedModel.setSelectedRepeatIntervalName(
					"onetime");
			schedModel.setRepeatLimitUnit(5);
			schedModel.setRepeatIntervals(
					new String[] {"onetime"});
			view = new CCJobScheduler(this, name, schedModel, true);

		} else if (name.equals(CHILD_SAVE)) {
			view = new CCButton(this, name, "hosts.button.submit");
		
		} else if (name.equals(CHILD_CANCEL)) {
			view = new CCButton(this, name, "hosts.button.cancel");

		} else {
			view = super.createChild(name);
		}

		return(view);
	}

	/**
	 *	Handle save request.
	 */
	public void handleSaveRequest(RequestInvocationEvent event)
		throws ICAPIException
	{
		// Get the current group path
		String domainPath = BreadCrumb.getContainerPath(this,
				"Group");
		
		Vector names = (Vector)getPageSessionAttribute(ATTR_NAME);
		Vector types = (Vector)getPageSessionAttribute(ATTR_TYPE);
		// toArray reuses this one-element array when there is at most one name and allocates a
		// larger one otherwise. When names is not empty, each target matches one name in order.
		String[] targets = new String[] {""};

		String prevPath = "";
		targets = (String[])names.toArray(targets);

		// Path below the domain, used as prefix for each target
        if (domainPath.indexOf("/", 1) > 0) {
            prevPath = domainPath.substring(domainPath.indexOf("/", 1));
		}

        for (int i = 0; i < targets.length; i++) {
            targets[i] = prevPath + "/" + targets[i];
		}

        // The setup parameters are created with their defaults and not configured further here.
        ICSetupJobParams sjParams = new ICSetupJobParams();

		CCJobScheduler scheduler = (CCJobScheduler)getChild(CHILD_SCHEDULER);

		Date startTime = null;
        // "Now" is turned into a concrete timestamp so that submitJob always receives a start
        // time.
        if (scheduler.isScheduledForNow()) {
            startTime = new Date();
        } else {
            CCDateTime schedTime = scheduler.getDateTimeChooser();

            // Validate the scheduled time input
            if (!schedTime.validateDataInput()) {
				// On invalid date input the alert is cleared rather than set, then the page is
				// rebuilt and shown again.
				clearAlert(); // clear the original alert
                reset(names, types);
				forwardTo(); // redisplay
				return;
            }
			
            // get the scheduled start time
            startTime = schedTime.getModel().getStartDateTime();
        }

		// Job name is required
		String name = getDisplayFieldStringValue(CHILD_JOBNAME);
		// An empty job name stops the submit with a warning before the job manager is called.
		if (name.equals("")) {
			Alert.warning(this, 
					"hosts.alert.setupHosts.jobSubmitted.failure.summary",
					"hosts.alert.general.emptyJobName");
			reset(names, types);
			forwardTo(getRequestContext());
			return;
		}

		String msg = "";
		String jobId = "";

		// Submit job now
		try {
			// The domain name is taken from the full breadcrumb path, while the targets carry only
			// the part below the domain.
			jobId = getJobManager().submitJob(name, sjParams,
					ICPathNames.getDomainName(domainPath), targets, startTime);
		} catch (ICSoftException iceEx) {
			// Only ICSoftException is caught; other exceptions leave through the throws clause.
			Debug.trace1("Error getting job manager.", iceEx);

			// Setup failed, set error and go back
			msg = iceEx.getMessage();
			Alert.error(this,
					"hosts.alert.setupHosts.jobSubmitted.failure.summary", msg);
			// reset must run before the forward so the redisplayed page has its host list and
			// session attributes again.
			reset(names, types);
			forwardTo(getRequestContext());
			return;
		}

		// Return to the group page
		ViewBean nextViewBean = getViewBean(GroupViewBean.class);

		String summary =
			"hosts.alert.setupHosts.jobSubmitted.success.summary";
		String details =
			"hosts.alert.setupHosts.jobSubmitted.success.details";

		// The info alert goes on the group page, so it shows after the redirect, with the returned
		// job id filling its placeholder.
		Alert.info(nextViewBean, summary, details,
				new String[] {jobId});
		BreadCrumb.forwardPath(this, nextViewBean);
		sendRedirect(nextViewBean);
	}
	
	/**
	 *	Handle Cancel request.
	 */
	public void handleCancelRequest(RequestInvocationEvent event) {
		// Display the group page
		ViewBean nextViewBean = getViewBean(GroupViewBean.class);
		// Cancel submits nothing and redirects back with the breadcrumb trail.
		BreadCrumb.forwardPath(this, nextViewBean);
		sendRedirect(nextViewBean);
	}

	/**
	 *	Initialize PropertySheet model.
	 */
	private void initModel(CCPropertySheetModel model) {
		// The Save and Cancel buttons are added by child name, so the sheet renders the CCButtons
		// that createChild makes. The jump menu links to the section anchors below.
		model.setFormName("Form");
		model.hasJumpMenu(true);
		model.addButton(CHILD_SAVE);
		model.addButton(CHILD_CANCEL);

		// Add the selected host(s) section
		PropertySheetSection section = new PropertySheetSection(
				"hosts.actionPage.setupHosts.selectedHosts.title", "anchor.1");
		model.addSection(section);

		PropertySheetSubSection subsection = new PropertySheetSubSection("");
		section.addSubSection(subsection);

		CCSelectableListTag listTag = new CCSelectableListTag();
		// The hosts list shows 10 rows at a time.
		listTag.setSize("10");
		Property hostsProp = new Property(CHILD_HOSTSLIST,
				"hosts.actionPage.setupHosts.selectedHosts.hosts.label", 
				null, listTag);
		subsection.addProperty(hostsProp);

		// Add the job information section
		section = new PropertySheetSection(
			"hosts.actionPage.setupHosts.jumpTo.jobInformation.value", "anchor.2");
		model.addSection(section);

		subsection = new PropertySheetSubSection("");
		section.addSubSection(subsection);

		Property nameProp = new Property(CHILD_JOBNAME,
				"hosts.actionPage.setupHosts.jobInformation.name.label",
				"hosts.actionPage.setupHosts.jobInformation.name.help",
                new CCTextFieldTag());
		subsection.addProperty(nameProp);
		
		Property scheduleProp = new Property(CHILD_SCHEDULER,
				"hosts.actionPage.setupHosts.jobInformation.startTime.label",
				null, new CCJobSchedulerTag());
		subsection.addProperty(scheduleProp);
	}

	/**
	 * Stores both Vectors again and fills the hosts list, then adds this page as the leaf after
	 * the "Group" trail.
	 */
	private void reset(Vector names, Vector types) {
		setPageSessionAttribute(ATTR_NAME, names);
		setPageSessionAttribute(ATTR_TYPE, types);

		int size = names.size();
        String[] hosts = new String[size];
        for (int i = 0; i < size; i++) {
			// The cast requires every element of names to be a String.
			hosts[i] = (String)names.get(i);
        }

		// Fill the hosts list
		ListBox hostslist = (ListBox)getChild(CHILD_HOSTSLIST);
		// Each host name serves as both label and value; one extra option, a row of underscores
		// with value "dummy", is appended after the hosts.
		OptionList menuVals = new OptionList(hosts, hosts);
		menuVals.add("____________________", "dummy");
		hostslist.setOptions(menuVals);

		BreadCrumb.addNextLeaf(this, this, "Group",
					"hosts.action.setupHosts");
	}
}
