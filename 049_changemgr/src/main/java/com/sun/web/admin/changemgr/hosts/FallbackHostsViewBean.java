/*
 * Collects a job name and a start time for a fallback job, submits it through the job manager for
 * a list of hosts kept in the page session, then returns to the group page. The constructor
 * registers the page's children, createChild builds each one on demand, and initModel lays out the
 * property sheet that shows them. The Save handler reads the host Vector, prefixes each host with
 * a path derived from the breadcrumb, and checks the schedule and the name. On any failure it
 * calls reset to put the session data and list options back and redraws this page; on success it
 * redirects to GroupViewBean with an info alert.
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
import com.sun.ichange.client.job.ICFallbackJobParams;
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
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.datetime.CCJobScheduler;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;

import java.util.Date;
import java.util.Vector;

/**
 * View bean for FallbackHosts.jsp.
 */
public class FallbackHostsViewBean extends AppViewBeanBase {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    // Page name (filename without .jsp).
    public static final String PAGE_NAME = "FallbackHosts";

    // URL of JSP for this page.
    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/FallbackHosts.jsp";

    //--------------------------------------------------------------------------
    // Tile children.
    //--------------------------------------------------------------------------

    public static final String CHILD_BREADCRUMB             = "BreadCrumb";
    public static final String CHILD_PAGEHELP               = "PageHelp";
    public static final String CHILD_ALERT                  = "Alert";
    public static final String CHILD_PROPERTYSHEET          = "PropertySheet";
 
    //--------------------------------------------------------------------------
    // Regular children.
    //--------------------------------------------------------------------------

    public static final String CHILD_HOSTSLIST = "Hosts";
    public static final String CHILD_JOBNAME = "Name";
    public static final String CHILD_SCHEDULER = "Time";

    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    //--------------------------------------------------------------------------
    // Provide the image attributes.
    //--------------------------------------------------------------------------

    private static final int logoBorder  = 0;
    private static final int logoHeight  = 16;
    private static final int logoWidth   = 157;

    //--------------------------------------------------------------------------
    // Page session attributes.
    //--------------------------------------------------------------------------

    public static final String ATTR_NAME = "fallbackhosts.name";
    /**
     * Both attributes hold Vectors. handleSaveRequest reads ATTR_NAME as host name strings and
     * builds the job from it; ATTR_TYPE is only carried along and written back by reset, so both
     * survive a redisplay.
     */
    public static final String ATTR_TYPE = "fallbackhosts.type";


    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    public FallbackHostsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children must be registered before the framework asks for them, so this runs in the
        // constructor after the display URL is set.
        registerChildren();
    }


    //--------------------------------------------------------------------------
    // Register children.
    //--------------------------------------------------------------------------

    protected void registerChildren() {

        // Each name registered here has a matching branch in createChild; a name without one would
        // fall through to the base class.
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);

        registerChild(CHILD_PAGEHELP, StaticTextField.class);

        registerChild(CHILD_ALERT, com.sun.web.ui.view.alert.CCAlertInline.class);

        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);

        registerChild(CHILD_HOSTSLIST, ListBox.class);

        registerChild(CHILD_JOBNAME, TextField.class);

        registerChild(CHILD_SCHEDULER, CCJobScheduler.class);

        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }


    //--------------------------------------------------------------------------
    // Override createChild method
    //--------------------------------------------------------------------------

    protected View createChild(String name) {

        View child = null;

        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The breadcrumb model is filled from the "Group" container path, the same key that
            // handleSaveRequest and reset use.
            BreadCrumb.init(this, model, "Group", "breadcrumb.title");
            child = new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            child = new StaticTextField (this, name, "hosts.actionPage.rollbackHosts");
        } else if (name.equals(CHILD_ALERT)) {
            // The alert is rebuilt from the page session, so alerts set by Alert.warning or
            // Alert.error before a forward still appear on the redrawn page.
            child = createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel pm = new CCPropertySheetModel();
            initModel(pm);
            child = new CCPropertySheet(this, pm, name);
        } else if (name.equals(CHILD_HOSTSLIST)) {
            // The list starts with no options; reset fills it from the session host names whenever
            // the page is redrawn after a failed save.
            ListBox lb = new ListBox(this, name, new String());
            lb.setMultiSelect(false);
            child = lb;
        } else if (name.equals(CHILD_JOBNAME)) {
            child = new TextField(this, name, "hosts.actionPage.rollbackHosts.title");
       } else if (name.equals(CHILD_SCHEDULER)) {
            // The scheduler defaults to the current time and offers only the "onetime" interval,
            // so a job runs once, either now or at the chosen start.
            CCDateTimeModelInterface model = new CCDateTimeModel();
            model.setStartDateTime(new Date());
            model.setType(1);
            model.setSelectedRepeatIntervalName("onetime");
            model.setRepeatLimitUnit(5);
            model.setRepeatIntervals(new String[] { "onetime"});
            child = new CCJobScheduler(this, name, model, true);
        } else if (name.equals(CHILD_SAVE)) {
            child = new CCButton(this, name, "hosts.button.submit");
        } else if (name.equals(CHILD_CANCEL)) {
            child = new CCButton(this, name, "hosts.button.cancel");
        } else {
            // Names not handled here, such as those of the base page, are built by
            // AppViewBeanBase.
            child = super.createChild(name);
        }

        return child;
    }


    //--------------------------------------------------------------------------
    // Handle request.
    //--------------------------------------------------------------------------

    /**
     * This is the handler for the Save button in the action page.  It 
     * submits a fallback job for the selected hosts.
     *
     * @param event RequestInvocationEvent
     * @exception ICAPIException on job manager errors.
     */

    public void handleSaveRequest(RequestInvocationEvent event) 
        throws ICAPIException {

        // This group path gives both the host path prefix below and the domain passed to
        // submitJob.
        String groupName = BreadCrumb.getContainerPath(this, "Group");

        // These Vectors are read from the page session rather than from the list box, so the job
        // covers every host placed there, not only a selected row.
        Vector vname = (Vector) getPageSessionAttribute(ATTR_NAME);
        Vector vtype = (Vector) getPageSessionAttribute(ATTR_TYPE);

        // Send to job submitter

        String[] selectedHostPaths = (String[])vname.toArray(new String[] {""});
        // The prefix is everything from the second slash onward. For "/dom/sub/grp", indexOf("/",
        // 1) is 4, so the prefix is "/sub/grp" and host "h1" becomes "/sub/grp/h1". For "/dom"
        // there is no second slash, the prefix stays empty, and the path is "/h1".
        String hostPath = "";
        if (groupName.indexOf("/", 1) > 0) {
            hostPath = groupName.substring(groupName.indexOf("/", 1));
        }
        for (int i = 0; i < selectedHostPaths.length; i++) {
            selectedHostPaths[i] = hostPath + "/" + selectedHostPaths[i];
        }
        // The fallback parameters are passed with no fields set in this method.
        ICFallbackJobParams jobParam = new ICFallbackJobParams();

        // Figure out when to run the rollback job. 
        Date scheduledDate = null;
        CCJobScheduler scheduler = (CCJobScheduler) getChild(CHILD_SCHEDULER);
        // "Now" takes the current time; otherwise the start comes from the date chooser's model,
        // but only after its input validates.
        if (scheduler.isScheduledForNow()) {
            scheduledDate = new Date();
        } else {
            CCDateTime dateTime = scheduler.getDateTimeChooser();
            // If the scheduling side has problems, bail out.
            if (!dateTime.validateDataInput()) {
                // On a bad date the old alert is cleared and the page is redrawn with its host
                // list restored, and no job is submitted.
                clearAlert();
                reset(vname, vtype);
                forwardTo();
                return;
            }
            CCDateTimeModelInterface model =
                (CCDateTimeModelInterface)dateTime.getModel();
            scheduledDate = model.getStartDateTime();
        }

        String jobName = getDisplayFieldStringValue(CHILD_JOBNAME);

        // The name is checked after the schedule, so with both faulty only the date problem is
        // reported first.
        if (jobName.equals("")) {
            Alert.warning(this, "hosts.alert.rollbackHosts.jobSubmitted.failure.summary",
                "hosts.alert.general.emptyJobName");
            // reset must run before forwarding, or the redrawn page would lose its host options
            // and the next Save would find no session Vectors.
            reset(vname, vtype);
            forwardTo(getRequestContext());
            return;

        }
        
        String jobID = new String("");

        try {
            // The domain is taken from the group path, and the hosts go as the full paths built
            // above.
            jobID = getJobManager().submitJob(
                jobName, jobParam, ICPathNames.getDomainName(groupName),
                selectedHostPaths, scheduledDate);
        } catch (ICSoftException e) {
            // Only ICSoftException is handled here: its message becomes an error alert and the
            // page is redrawn. An ICAPIException escapes to the caller, as the method declares.
            Debug.trace1("Error getting job manager.", e);
            Alert.error(this, "hosts.alert.rollbackHosts.jobSubmitted.failure.summary",
                e.getMessage());
            reset(vname, vtype);
            forwardTo(getRequestContext());
            return;
        }

        ViewBean target = getViewBean(GroupViewBean.class);
        // The success alert is attached to the target page, with the job ID as its argument, so it
        // shows after the redirect, not on this page.
        Alert.info(target, "hosts.alert.rollbackHosts.jobSubmitted.success.summary",
                   "hosts.alert.rollbackHosts.jobSubmitted.success.details",
                   new String[] {jobID});
        BreadCrumb.forwardPath(this, target);
        sendRedirect(target);
    }


    /**
     * This is the handler for the Cancel button in the action page.  It 
     * simply goes back to the Group page.
     *
     * @param event RequestInvocationEvent
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        // Cancel submits nothing and leaves the page session untouched; it only carries the
        // breadcrumb path back to the group page.
        ViewBean target = getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, target);
        sendRedirect(target);
    }



    //--------------------------------------------------------------------------
    // Private methods.
    //--------------------------------------------------------------------------
    /**
     * Main utility method to init the model.
     */

    private void initModel(CCPropertySheetModel model) {

        model.setFormName("Form");
        // The jump menu links to the two sections below through their anchors, "anchor.1" and
        // "anchor.2".
        model.hasJumpMenu(true);
        // These button names match the registered Save and Cancel children, so the sheet renders
        // the buttons that createChild builds.
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

        PropertySheetSection s = new PropertySheetSection(
                  "hosts.actionPage.rollbackHosts.selectedHosts.title", "anchor.1");
        model.addSection(s);

        PropertySheetSubSection ss = new PropertySheetSubSection("");
        s.addSubSection(ss);

        CCSelectableListTag listTag = new CCSelectableListTag();
        // The host list shows ten rows at once, whatever the number of hosts.
        listTag.setSize("10");
        // Each property name must equal a registered child name so the sheet binds it to the view
        // from createChild; the same holds for Name and Time below.
        ss.addProperty(new Property(CHILD_HOSTSLIST, 
             "hosts.actionPage.rollbackHosts.selectedHosts.hosts.label", null, listTag));

        s = new PropertySheetSection(
                  "hosts.actionPage.rollbackHosts.jumpTo.jobInformation.value", "anchor.2");
        model.addSection(s);

        ss = new PropertySheetSubSection("");
        s.addSubSection(ss);

        ss.addProperty(new Property(CHILD_JOBNAME, 
            "hosts.actionPage.rollbackHosts.jobInformation.name.label",
            "hosts.actionPage.rollbackHosts.jobInformation.name.help",
             new CCTextFieldTag()));
        ss.addProperty(new Property(CHILD_SCHEDULER,
             "hosts.actionPage.rollbackHosts.jobInformation.startTime.label",
             null, new CCJobSchedulerTag()));
    }


    /**
     * Called on every failed save to prepare the page for another try. It writes both Vectors back
     * into the page session so a later Save request can read them again.
     */
    private void reset(Vector vname, Vector vtype) {

        setPageSessionAttribute(ATTR_NAME, vname);
        setPageSessionAttribute(ATTR_TYPE, vtype);

        int size = vname.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = (String) vname.get(i);
        }
        ListBox listBox = (ListBox) getChild(CHILD_HOSTSLIST);
        // Each host name serves as both label and value of its option, in Vector order.
        OptionList options = new OptionList(names, names);
        // A line of underscores with value "dummy" is always appended last, even when the Vector
        // is empty.
        options.add("____________________", "dummy");
        listBox.setOptions(options);
        // The breadcrumb gains a leaf for this action under the "Group" path, so the redrawn page
        // shows where it sits.
        BreadCrumb.addNextLeaf(this, this, "Group",
            "hosts.action.rollbackHosts");
    }


}
