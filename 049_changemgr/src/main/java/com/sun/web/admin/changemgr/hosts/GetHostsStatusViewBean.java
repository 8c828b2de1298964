/*
 * Builds a page for submitting a job that gathers the software status of the hosts listed in page
 * session into a text report. createChild builds each child on demand, and initModel arranges the
 * host list, job name, schedule and report field into three property sheet sections with Save and
 * Cancel buttons. handleSaveRequest checks the report name, the schedule and the job name in that
 * order, then prefixes each host name with a path taken from the breadcrumb container path and
 * submits the job. On success it redirects to the group page with an info alert; on each handled
 * failure it calls reset to store the host vectors again and refill the list box, then shows this
 * page again.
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
import com.sun.ichange.client.job.ICInfoJobParams;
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
import com.sun.web.ui.taglib.wizard.CCTextFieldWizardTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.datetime.CCJobScheduler;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Date;
import java.util.Vector;

/**
 * JATO page bean; the framework calls createChild for each name registered in registerChildren.
 */
public class GetHostsStatusViewBean extends AppViewBeanBase {
    // A unique name for this pageViewBean
    public static final String PAGE_NAME = "GetHostsStatus";

    // The display URL needed by JATO framework
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/hosts/GetHostsStatus.jsp";

    // Names of child components
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_HOSTSLIST = "Hosts";
    public static final String CHILD_JOBNAME = "Name";
    public static final String CHILD_SCHEDULER = "Time";
    public static final String CHILD_REPORT = "Report";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth  = 157;

    // Page session keys for the hosts' names and their types
    public static final String ATTR_NAME =
        "upgradehosts.name";
    public static final String ATTR_TYPE =
        "upgradehosts.type";


    /**
     *
     * Default constructor
     */
    public GetHostsStatusViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children are registered here so that the framework knows every child name and class
        // before it asks createChild to build one.
        registerChildren();
    }

    /**
     * registers children in the container
     */
    protected void registerChildren() {
        // Each name registered here has a matching branch in createChild; a registered name
        // without one would fall through to super.createChild.
        registerChild(CHILD_BREADCRUMB,
                CCBreadCrumb.class);

        registerChild(CHILD_PAGEHELP,
                StaticTextField.class);

        registerChild(CHILD_ALERT,
                com.sun.web.ui.view.alert.CCAlertInline.class);

        registerChild(CHILD_PROPERTYSHEET,
                CCPropertySheet.class);

        registerChild(CHILD_HOSTSLIST,
                ListBox.class);

        registerChild(CHILD_JOBNAME,
                TextField.class);

        registerChild(CHILD_SCHEDULER,
                CCJobScheduler.class);

        registerChild(CHILD_REPORT,
                CCTextFieldWizard.class);

        registerChild(CHILD_SAVE,
                CCButton.class );

        registerChild(CHILD_CANCEL,
                CCButton.class );
    }

    /**
     * creates children when asked for
     */
    protected View createChild(String name) {
        // Picks the child by comparing the requested name with each CHILD_ constant; any other
        // name is handed to the superclass.
        if (name.equals(CHILD_BREADCRUMB))    {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // Uses the "Group" key, the same key that handleSaveRequest passes to getContainerPath
            // and that reset passes to addNextLeaf.
            BreadCrumb.init(this, model, "Group",
                    "breadcrumb.title");

            return new CCBreadCrumb(this, model, name);
        }    else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                    "hosts.actionPage.getSoftwareStatus");
        } else if  (name.equals(CHILD_ALERT))    {
            // The alert is built from page session state rather than fixed text, so a message set
            // on this page can appear when the page is shown again.
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET))    {
            CCPropertySheetModel model = new CCPropertySheetModel();
            initModel(model);
            return new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_HOSTSLIST))    {
            // Starts with no options; only reset fills it, with the host names from page session,
            // and only one entry can be selected.
            ListBox listBox = new ListBox(this, name,
                    "");
            listBox.setMultiSelect(false);
            return listBox;
        } else if   (name.equals(CHILD_JOBNAME))    {
            return new TextField(this, name,
                    "hosts.actionPage.getSoftwareStatus.title");
        } else if (name.equals(CHILD_SCHEDULER))    {
            // The scheduler defaults to the current time, and the only repeat interval it offers
            // is "onetime".
            CCDateTimeModelInterface model = new CCDateTimeModel();
            model.setStartDateTime(new Date());
            model.setType(1);
            model.setSelectedRepeatIntervalName("onetime");
            model.setRepeatLimitUnit(5);
            String[] interval = {"onetime"};
            model.setRepeatIntervals(interval);
            return new CCJobScheduler(this, name, model, true);
        } else if (name.equals(CHILD_REPORT))   {
            // Report field starts empty; its browse button opens the relative
            // "../files/LocalBrowse" page.
            return new CCTextFieldWizard(this, name,
                    "", "hosts.button.browse", "../files/LocalBrowse");
        } else if (name.equals(CHILD_SAVE))    {
            return new CCButton(this, name, "hosts.button.submit");
        } else if  (name.equals(CHILD_CANCEL))   {
            return new CCButton(this, name, "hosts.button.cancel");
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Called when user presses Save button
     * @param invocationEvent a JATO request invocation event
     * */
    public void handleSaveRequest(RequestInvocationEvent invocationEvent)
            throws ICAPIException {
        String containerPath = BreadCrumb.getContainerPath(this,
                "Group");
        // Both vectors must already be in page session when Save is pressed; types is not read
        // here and is only passed on to reset.
        Vector hosts = (Vector) getPageSessionAttribute(ATTR_NAME);
        Vector types = (Vector) getPageSessionAttribute(ATTR_TYPE);
        // Vector.toArray fills the given array when the hosts fit in it and otherwise returns a
        // new one, so two hosts give a new two-element String array.
        String[] contents = {""};
        contents = (String[]) hosts.toArray(contents);

        // Info name
        String infoName = getDisplayFieldStringValue("Report");

        // the report name is required and gets a ".txt" suffix
        if (infoName.equals("")) {
            // An empty report name stops the submit before the schedule or the job name is
            // checked.
            Alert.warning(this,
                    "hosts.alert.getSoftwareStatus.jobSubmitted.failure.summary",
                    "hosts.alert.getSoftwareStatus.emptyReportName");
            // restore the hosts' list box
            reset(hosts, types);
            // Shows this page again in the same request, so the warning and the restored host list
            // appear together.
            forwardTo(getRequestContext());
            return;
        }
        else {
            // Adds the suffix only when it is missing, so "status" becomes "status.txt" and
            // "status.txt" stays unchanged.
            if (!infoName.endsWith(".txt"))
                infoName += ".txt";
        }

        // Host names
        // strip the first path element from the container path
        String domainName = "";
        // Keeps the path from its second slash onward: "/Root/Sub" gives "/Sub", so host "h1"
        // becomes "/Sub/h1". With a single element such as "/Root", indexOf returns -1, domainName
        // stays empty and the host becomes "/h1".
        if (containerPath.indexOf("/", 1) > 0) {
            domainName =
                    containerPath.substring(containerPath.indexOf("/", 1));
        }
        for (int i = 0; i < contents.length; i++) {
            contents[i]= domainName + "/" + contents[i];
        }

        // The job parameters carry only the report name.
        ICInfoJobParams params = new ICInfoJobParams(infoName);
        CCJobScheduler scheduler = (CCJobScheduler)getChild(CHILD_SCHEDULER);
        Date startTime;
        // "Now" uses the current time; otherwise the chooser's input must validate before its
        // start date is used.
        if (scheduler.isScheduledForNow()) {
            startTime = new Date();
        } else {
            CCDateTime dateAndTime = scheduler.getDateTimeChooser();
            if (dateAndTime.validateDataInput()) {
                startTime = dateAndTime.getModel().getStartDateTime();
            } else { // validate data error, stay on the same page
                // A date that fails validation clears any alert and shows the page again, with the
                // host list restored so it is not empty.
                clearAlert();
                reset(hosts, types);
                forwardTo();
                return;
            }
        }

        // Job name
        String jobName = getDisplayFieldStringValue("Name");
        // The job name is checked after the schedule, so an invalid date is reported before an
        // empty job name.
        if (jobName.equals("")) {
            Alert.warning(this,
                    "hosts.alert.getSoftwareStatus.jobSubmitted.failure.summary",
                    "hosts.alert.general.emptyJobName");
            // restore the hosts' list box
            reset(hosts, types);
            forwardTo(getRequestContext());
            return;
        }

        // submit the job using the job manager
        String jobID = "";
        try {
            // Passes the domain that ICPathNames derives from the container path with a leading
            // slash, together with the prefixed host paths and the start time. The returned job ID
            // is shown in the success alert. Only ICSoftException is caught here; ICAPIException
            // propagates, as the method declares.
            jobID  = this.getJobManager().submitJob(jobName,params,
              ICPathNames.getDomainName("/"+containerPath),contents,
                startTime);
        } catch (ICSoftException ex) {
            Debug.trace1("Error getting job manager.",ex);
            // The exception message becomes the alert detail, so the user sees the reason the job
            // manager gave.
            Alert.error(this, "hosts.alert.getSoftwareStatus.jobSubmitted" +
                    ".failure.summary",ex.getMessage());
            // restore the hosts' list box
            reset(hosts, types);
            forwardTo(getRequestContext());
            return;
        }

        // go to the group page with a success message
        ViewBean targetViewBean =
                getViewBean(GroupViewBean.class);
        // The alert is attached to the group page rather than this one, so it appears after the
        // redirect; the job ID fills the detail message's argument.
        Alert.info(targetViewBean,
                "hosts.alert.getSoftwareStatus.jobSubmitted.success.summary",
                "hosts.alert.getSoftwareStatus.jobSubmitted.success.details",
                new String[] {jobID});
        // The breadcrumb path is carried forward before the redirect so that the group page shows
        // the same trail.
        BreadCrumb.forwardPath(this, targetViewBean);
        sendRedirect(targetViewBean);
    }

    /**
     * Called when user presses Cancel button
     * @param invocationEvent a JATO request invocation event
     * */
    public void handleCancelRequest(RequestInvocationEvent invocationEvent) {
        // get the destination page view bean
        ViewBean targetViewBean =
                getViewBean(GroupViewBean.class);
        // Cancel submits nothing and leaves the page session as it is; it only returns to the
        // group page.
        BreadCrumb.forwardPath(this, targetViewBean);
        sendRedirect(targetViewBean);
    }

    /**
     * initializes the model
     */
    private void initModel(CCPropertySheetModel model) {
        model.setFormName("Form");

        // The jump menu links to the section anchors. The button names match CHILD_SAVE and
        // CHILD_CANCEL, which JATO routes to handleSaveRequest and handleCancelRequest.
        model.hasJumpMenu(true);
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

        // Section 1
        PropertySheetSection section = new
                PropertySheetSection("hosts.actionPage.getSoftwareStatus." +
                "selectedHosts.title", "anchor.1");
        model.addSection(section);

        PropertySheetSubSection subSection = new PropertySheetSubSection("");
        section.addSubSection(subSection);

        // The host list is drawn ten rows high.
        CCSelectableListTag selectableListTag = new CCSelectableListTag();
        selectableListTag.setSize("10");
        // The property name must equal the registered child name, so that the sheet renders the
        // ListBox built in createChild.
        Property property = new Property(CHILD_HOSTSLIST,
                "hosts.actionPage.getSoftwareStatus.selectedHosts.hosts.label",
                null, selectableListTag);
        subSection.addProperty(property);

        //Section 2
        section = new
                PropertySheetSection("hosts.actionPage.getSoftwareStatus." +
                "jumpTo.jobInformation.value", "anchor.2");
        model.addSection(section);

        subSection = new PropertySheetSubSection("");
        section.addSubSection(subSection);
        Property fontProperty = new Property(CHILD_JOBNAME,
                "hosts.actionPage.getSoftwareStatus.jobInformation.name.label",
                "hosts.actionPage.getSoftwareStatus.jobInformation.name.help",
                new CCTextFieldTag());
        subSection.addProperty(fontProperty);

        // The scheduler property has no help text, unlike the job name above it.
        fontProperty = new Property(CHILD_SCHEDULER,
                "hosts.actionPage.getSoftwareStatus.jobInformation.startTime." +
                "label", null, new CCJobSchedulerTag());
        subSection.addProperty(fontProperty);

        //Section 3
        section = new
                PropertySheetSection("hosts.actionPage.getSoftwareStatus." +
                "jumpTo.commandArguments.value", "anchor.2");
        model.addSection(section);

        subSection = new
                PropertySheetSubSection("hosts.actionPage.getSoftwareStatus." +
                "commandArguments.output.title");
        section.addSubSection(subSection);
        // Binds the report field to the CCTextFieldWizard child, whose value handleSaveRequest
        // reads through the "Report" name.
        fontProperty = new Property(CHILD_REPORT,
                "hosts.actionPage.getSoftwareStatus.commandArguments." +
                "output.report.label",
                "hosts.actionPage.getSoftwareStatus.commandArguments." +
                "output.report.help", new CCTextFieldWizardTag());
        subSection.addProperty(fontProperty);
    }

    /**
     * reset the pagsession and prepare the page
     * @param hosts the name strings of hosts
     * @param types the type of hosts
     * */
    private void reset(Vector hosts, Vector types) {
        // update the page session
        setPageSessionAttribute(ATTR_NAME, hosts);
        // Stores both vectors again so that a later Save on the page shown again still finds them
        // in page session.
        setPageSessionAttribute(ATTR_TYPE, types);

        // update the hosts
        int numOfHosts = hosts.size();
        // Copies the hosts into an array that supplies both the labels and the values of the
        // options; each element must be a String, or the cast fails.
        String[] values = new String[numOfHosts];
        for (int i=0; i < numOfHosts; i++) {
            values[i] = (String) hosts.get(i);
        }
        ListBox hostsListBox = (ListBox) getChild(CHILD_HOSTSLIST);
        OptionList options = new OptionList(values, values);
        // A separator entry with the value "dummy" always follows the hosts, so the list is never
        // empty even when there are no hosts.
        options.add("____________________", "dummy");
        hostsListBox.setOptions(options);

        // add the next leaf
        BreadCrumb.addNextLeaf(this, this,
                "Group",
                "hosts.action.getSoftwareStatus");
    }


}
