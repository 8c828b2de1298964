/*
 * Builds a page for halting hosts: a property sheet with a single-select host list and a job
 * section holding a name field and a job scheduler. Child views are registered in the constructor
 * and created on demand by createChild. The property sheet model built in initModel refers to
 * those children by the same names. Save and Cancel both forward the breadcrumb path and redirect
 * to the group page, and Save first attaches an info alert to that page.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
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
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.datetime.CCJobScheduler;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;

import java.util.Date;

public class HaltHostsViewBean extends AppViewBeanBase {
    /**
     * Passed to the superclass constructor as the page name.
     */
    public static final String PAGE_NAME = "HaltHosts";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/hosts/HaltHosts.jsp";

    /**
     * These names serve both registerChildren/createChild and the Property and button names in
     * initModel, so renaming one requires matching the other.
     */
    public static final String CHILD_BREADCRUMB   = "BreadCrumb";
    public static final String CHILD_PAGEHELP     = "PageHelp";
    public static final String CHILD_ALERT        = "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_HOSTSLIST    = "Hosts";
    public static final String CHILD_NAME         = "Name";
    public static final String CHILD_SCHEDULER    = "Time";
    public static final String CHILD_SAVE         = "Save";
    public static final String CHILD_CANCEL       = "Cancel";

    /**
     * Logo dimensions
     */
    private static final int    logoBorder          = 0;
    private static final int    logoHeight          = 16;
    private static final int    logoWidth           = 157;

    /**
     * Sets the display URL and registers the children up front, so createChild can resolve any
     * registered name when the page renders.
     */
    public HaltHostsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Register children
     */
    protected void registerChildren() {
        // Names registered here must match the branches in createChild, or the request
        // falls through to the superclass.
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(CHILD_HOSTSLIST, ListBox.class);
        registerChild(CHILD_NAME, TextField.class);
        registerChild(CHILD_SCHEDULER, CCJobScheduler.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }

    /**
     * Create child view
     */
    protected View createChild(String name) {
        // Each branch builds a new child for one registered name; the string comparison order does
        // not matter because the names are distinct.
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel bcModel = new CCBreadCrumbModel();
            // The "Group" key here is the same one the request handlers use to find and forward
            // the breadcrumb path.
            BreadCrumb.init(this, bcModel,
		    "Group", "breadcrumb.title");
            return new CCBreadCrumb(this, bcModel, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
            	    "hosts.actionPage.haltHosts");
        } else if (name.equals(CHILD_ALERT)) {
            // The inline alert is rebuilt from page-session data, so an alert stored before a
            // redirect can show up here.
            return createAlertFromPageSession(this,
		    CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel	model = new CCPropertySheetModel();
	    // Fills the model with sections whose property names match this bean's children, so the
	    // sheet renders those registered views.
	    initModel(model);
            return new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_HOSTSLIST)) {
            ListBox box = new ListBox(this, name, "");
            // Only one host can be selected at a time.
            box.setMultiSelect(false);
            return box;
        } else if (name.equals(CHILD_NAME)) {
            return new TextField(this, name, "");
        } else if (name.equals(CHILD_SCHEDULER)) {
            CCDateTimeModelInterface model = new CCDateTimeModel();
            // The scheduler starts at the current time, and "onetime" is both the selected
            // interval and the only interval offered.
            model.setStartDateTime(new Date());
	    model.setType(1);
	    model.setSelectedRepeatIntervalName("onetime");
	    model.setRepeatLimitUnit(5);
	    model.setRepeatIntervals(new String[]{"onetime"});
	    return new CCJobScheduler(this, name, model, true);
        } else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, "hosts.button.save");
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, "hosts.button.cancel");
	} else {
            // Names not handled above, including any the base class registers, are delegated to
            // AppViewBeanBase.
            return super.createChild(name);
        }
    }

    /**
     * Handles save requests
     */
    public void handleSaveRequest(RequestInvocationEvent event) {
        // Uses the same "Group" breadcrumb key that createChild passed to BreadCrumb.init.
        BreadCrumb.getContainerPath(this, "Group");
        // hosts stays empty, so the details message gets an empty string as its only argument.
        String        hosts = "";

	// forward back to the group list summary page
        ViewBean trgt = getViewBean(GroupViewBean.class);
	// The alert goes on the target bean rather than this one, so it appears on the group page
	// after the redirect.
	Alert.info(trgt,
                "hosts.alert.haltHosts.jobSubmitted.success.summary",
                "hosts.alert.haltHosts.jobSubmitted.success.details",
                new String[]{hosts});
        // The breadcrumb path is forwarded before the redirect so the group page keeps the
        // navigation trail.
        BreadCrumb.forwardPath(this, trgt); 
        sendRedirect(trgt);
    }

    /**
     * Handles cancel requests
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
	// forward back to the group summary page
        ViewBean trgt = getViewBean(GroupViewBean.class);
        // Same ordering as Save (forward the path, then redirect), but no alert is added.
        BreadCrumb.forwardPath(this, trgt);
        sendRedirect(trgt);
    }

    /**
     * Initialize the model
     */
    private void initModel(CCPropertySheetModel model) {
        // A jump menu is enabled, and the two sections below provide its targets through the
        // anchors "anchor.1" and "anchor.2".
        model.setFormName("Form");
	model.hasJumpMenu(true);
	// The button names match CHILD_SAVE and CHILD_CANCEL, which connects them to handleSaveRequest
	// and handleCancelRequest.
	model.addButton("Save");
        model.addButton("Cancel");

        PropertySheetSection hostsSection = new PropertySheetSection(
	    "hosts.actionPage.haltHosts.selectedHosts.title", "anchor.1");
        model.addSection(hostsSection);

	// The untitled subsection groups the host list under the first section without a heading of
	// its own.
	PropertySheetSubSection hostsSubSection = new PropertySheetSubSection("");
	hostsSection.addSubSection(hostsSubSection);
	// Binds the registered ListBox through CHILD_HOSTSLIST; the null argument leaves this property
	// without help text.
	hostsSubSection.addProperty(new Property(CHILD_HOSTSLIST,
		"hosts.actionPage.haltHosts.selectedHosts.hosts.label",
		null, new CCSelectableListTag()));

        PropertySheetSection jobSection = new PropertySheetSection(
	    "hosts.actionPage.haltHosts.jumpTo.jobInformation.value",
		"anchor.2");
        model.addSection(jobSection);

	PropertySheetSubSection jobSubSection = new PropertySheetSubSection("");
	jobSection.addSubSection(jobSubSection);
	// The job name property has both a label and a help key, unlike the other two properties.
	jobSubSection.addProperty(new Property(CHILD_NAME,
		"hosts.actionPage.haltHosts.jobInformation.name.label",
		"hosts.actionPage.haltHosts.jobInformation.name.help",
   		new CCTextFieldTag()));
	// Renders the CCJobScheduler child created in createChild with a one-time start date.
	jobSubSection.addProperty(new Property(CHILD_SCHEDULER,
		"hosts.actionPage.haltHosts.jobInformation.startTime.label",
		null,  new CCJobSchedulerTag()));
    }




}
