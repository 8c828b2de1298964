/*
 * Builds the page for submitting an audit job against a list of host names that an earlier page
 * left in page session under ATTR_NAME, and sends its Save and Cancel actions back to the Group
 * page. Children are registered by name in registerChildren and built on demand in createChild,
 * while initModel lays them out in three property-sheet sections. handleSaveRequest checks the
 * output folder, file prefix, start time and job name in that order. Any failed check calls reset
 * to restore session state, the host list and the breadcrumb, then shows the page again. On
 * success it submits the job and redirects to the Group page with an info alert carrying the job
 * id.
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
import com.sun.ichange.client.job.ICAuditJobParams;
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
 * Page bean whose child names tie registerChildren, createChild and the property-sheet properties
 * together, so a new field needs a matching entry in all three.
 */
public class AuditHostsViewBean extends AppViewBeanBase {

    // Page name
    public static final String PAGE_NAME = "AuditHosts";

    // URL of JSP 
    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/AuditHosts.jsp";

    // Children name
    public static final String CHILD_BREADCRUMB = "BreadCrumb";

    public static final String CHILD_PAGEHELP = "PageHelp";

    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_PROPERTYSHEET = "PropertySheet";

    public static final String CHILD_HOSTSLIST = "Hosts";

    public static final String CHILD_JOBNAME = "Name";

    public static final String CHILD_SCHEDULER = "Time";

    public static final String CHILD_RULES = "Rules";

    public static final String CHILD_FOLDER = "Folder";

    public static final String CHILD_INVPREFIX = "InvPrefix";

    public static final String CHILD_SAVE = "Save";

    public static final String CHILD_CANCEL = "Cancel";

    // Logo information variables
    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth = 157;

    /**
     * Page-session key for a Vector of host names; handleSaveRequest casts and reads it directly,
     * so it must be set before Save is pressed, and reset writes it back after a failed check.
     */
    public static final String ATTR_NAME = "audithosts.name";

    /**
     * Page-session key for a Vector kept alongside the names; this class only carries it through
     * reset and never reads its contents.
     */
    public static final String ATTR_TYPE = "audithosts.type";

    /**
     * Default Constructor
     */
    public AuditHostsViewBean() {
        // The display URL and child registration are set here so the framework can resolve each
        // child name before createChild is asked for it.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Each name registered here is matched by a branch in createChild; a name without a branch
     * falls through to the base class.
     */
    protected void registerChildren() {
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
        registerChild(CHILD_RULES,
                CCTextFieldWizard.class);
        registerChild(CHILD_FOLDER,
                CCTextFieldWizard.class);
        registerChild(CHILD_INVPREFIX,
                TextField.class);
        registerChild(CHILD_SAVE,
                CCButton.class);
        registerChild(CHILD_CANCEL,
                CCButton.class);
    }

    /**
     * Builds one child per requested name, with a fresh model where one is needed; the property
     * sheet gets its layout from initModel.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group",
                    "breadcrumb.title");
            child = new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            child =
                    new StaticTextField(this, name, "hosts.actionPage.auditHosts");
        } else if (name.equals(CHILD_ALERT)) {
            child = createAlertFromPageSession(this, name);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel model = new CCPropertySheetModel();
            initModel(model);
            child = new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_HOSTSLIST)) {
            // The list starts with no options and single selection; reset fills it from the
            // session names whenever the page is shown again after a failed Save.
            ListBox listbox = new ListBox(this, name, "");
            listbox.setMultiSelect(false);
            child = listbox;
        } else if (name.equals(CHILD_JOBNAME)) {
            child =
                    new TextField(this, name, "hosts.actionPage.auditHosts.title");
        } else if (name.equals(CHILD_SCHEDULER)) {
            // The scheduler model starts at the current time and offers only the "onetime" repeat
            // interval, so the job runs once at the chosen time.
            CCDateTimeModelInterface model = new CCDateTimeModel();
            model.setStartDateTime(new Date());
            model.setType(1);
            model.setSelectedRepeatIntervalName("onetime");
            model.setRepeatLimitUnit(5);
            String[] repeatIntervals = new String[1];
            repeatIntervals[0] = "onetime";
            model.setRepeatIntervals(repeatIntervals);
            child = new CCJobScheduler(this, name, model, true);
        } else if (name.equals(CHILD_RULES)) {
            // Rules and Folder are text fields with a browse button; they differ only in the
            // relative browse page they open, one for a file and one for a folder.
            child = new CCTextFieldWizard(this, name, "",
                    "hosts.button.browse",
                    "../files/LocalBrowse");
        } else if (name.equals(CHILD_FOLDER)) {
            child = new CCTextFieldWizard(this, name, "",
                    "hosts.button.browse",
                    "../files/LocalBrowseFolder");
        } else if (name.equals(CHILD_INVPREFIX)) {
            child = new TextField(this, name, "");
        } else if (name.equals(CHILD_SAVE)) {
            child = new CCButton(this, name, "hosts.button.submit");
        } else if (name.equals(CHILD_CANCEL)) {
            child = new CCButton(this, name, "hosts.button.cancel");
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Handle Save button request
     */
    public void handleSaveRequest(RequestInvocationEvent event)
            throws ICAPIException {
        // Get container name
        String currentContainer = BreadCrumb.getContainerPath(this,
                "Group");
        // Get session attributes
        Vector vectorName = (Vector) getPageSessionAttribute(ATTR_NAME);
        Vector vectorType = (Vector) getPageSessionAttribute(ATTR_TYPE);

        // A Vector given a one-slot array returns a new array of exactly its size when it has one
        // or more names. For an empty Vector it returns the same array with that slot set to null.
        String[] names = new String[1];
        names[0] = "";
        names = (String[]) vectorName.toArray(names);
        String scriptPath = getDisplayFieldStringValue(CHILD_RULES);

        String outputFolder = getDisplayFieldStringValue(CHILD_FOLDER);
        String prefix = getDisplayFieldStringValue(CHILD_INVPREFIX);

        // The output folder and prefix are checked before the schedule and job name; each failure
        // sets a warning, restores the list through reset and redisplays the page.
        if (outputFolder.equals("")) {
            Alert.warning(this, "hosts.alert.auditHosts.jobSubmitted.failure.summary",
                    "hosts.alert.auditHosts.emptyFolderName");
            reset(vectorName, vectorType);
            forwardTo(getRequestContext());
            return;
        }

        if (prefix.equals("")) {
            Alert.warning(this, "hosts.alert.auditHosts.jobSubmitted.failure.summary",
                    "hosts.alert.auditHosts.emptyPrefix");
            reset(vectorName, vectorType);
            forwardTo(getRequestContext());
            return;
        }

        String domainName = "";
        // The domain path is everything from the second slash onward, because the search starts at
        // index 1. For "Top/Sub/Lab", indexOf gives 3, domainName is "/Sub/Lab" and host "h1"
        // becomes "/Sub/Lab/h1". For "Top" there is no match, so "h1" becomes "/h1".
        if (currentContainer.indexOf("/", 1) > 0) {
            domainName = currentContainer.substring(currentContainer.indexOf("/", 1));
        }

        // Prefix each host name with the domain path
        for (int i = 0; i < names.length; i++) {
            // This writes into the array, not the Vector, so a later reset still shows the names
            // without the prefix.
            names[i] = domainName + "/" + names[i];
        }

        // Build audit job parameters
        ICAuditJobParams auditParams =
                new ICAuditJobParams(scriptPath, outputFolder, prefix);

        // Decode scheduler
        CCJobScheduler jobSchedulerChild =
                (CCJobScheduler) getChild(CHILD_SCHEDULER);
        // Start time is either now, or the date the chooser holds once its input has been
        // validated.
        Date startTime = null;
        if (jobSchedulerChild.isScheduledForNow()) {
            startTime = new Date(); // set to current time
        } else {
            CCDateTime dateTimeChooser = jobSchedulerChild.getDateTimeChooser();
            // On invalid date input, any existing alert is cleared instead of a new warning being
            // set, and the page is shown again through forwardTo() with no request context.
            if (!dateTimeChooser.validateDataInput()) {
                clearAlert();
                reset(vectorName, vectorType);
                forwardTo();
                return;
            }
            startTime = dateTimeChooser.getModel().getStartDateTime();
        }

        // Get Job Name
        String jobName = getDisplayFieldStringValue(CHILD_JOBNAME);
        // Validate job name
        if (jobName.equals("")) {
            // The job name is checked last, after the schedule has been decoded; an empty name
            // takes the same warning, reset and redisplay path as the folder and prefix.
            Alert.warning(this, "hosts.alert.auditHosts.jobSubmitted.failure.summary",
                    "hosts.alert.general.emptyJobName");
            reset(vectorName, vectorType);
            forwardTo(getRequestContext());
            return;
        }

        // Submit job
        String jobID = "";
        Object appController = null;

        // Submits with the domain taken from "/" plus the container path, the prefixed host paths
        // and the start time. An ICSoftException is traced and shown as an error alert, then the
        // page is redisplayed; an ICAPIException leaves the method through its throws clause.
        try {
            jobID = getJobManager().submitJob(jobName, auditParams,
                    ICPathNames.getDomainName("/" + currentContainer),
                    names, startTime);
        } catch (ICSoftException ex) {
            Debug.trace1("Error getting job manager.", ex);
            Alert.error(this, "hosts.alert.auditHosts.jobSubmitted.failure.summary",
                    ex.getMessage());
            reset(vectorName, vectorType);
            forwardTo(getRequestContext());
            return;
        }

        // Forward to Group page with container name
        ViewBean previousPage = this.getViewBean(GroupViewBean.class);
        // Set the success message on the Group page
        Alert.info(previousPage, "hosts.alert.auditHosts.jobSubmitted.success.summary",
                "hosts.alert.auditHosts.jobSubmitted.success.details",
                new String[]{jobID});
        // The success alert is set on the Group page bean before the breadcrumb path is carried
        // over and the browser is redirected there.
        BreadCrumb.forwardPath(this, previousPage);
        sendRedirect(previousPage);
    }

    /**
     * Handle  cancel button request
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        // Forward to Group page
        ViewBean previousPage = this.getViewBean(GroupViewBean.class);
        // Cancel takes the same breadcrumb-and-redirect path as a successful Save, but sets no
        // alert and submits nothing.
        BreadCrumb.forwardPath(this, previousPage);
        sendRedirect(previousPage);
    }

    /**
     * Init Models
       */
    private void initModel(CCPropertySheetModel model) {
        // The jump menu links to anchor.1 through anchor.3 given to the three sections below, and
        // the Save and Cancel buttons are added by child name.
        model.setFormName("Form");

        model.hasJumpMenu(true);

        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

        // Section  1 - Hosts
        PropertySheetSection section =
                new PropertySheetSection("hosts.actionPage.auditHosts.selectedHosts.title",
                "anchor.1");
        model.addSection(section);
        // Hosts
        PropertySheetSubSection subSection =
                new PropertySheetSubSection("");
        section.addSubSection(subSection);
        CCSelectableListTag listboxTag = new CCSelectableListTag();
        // The host list is drawn ten rows tall.
        listboxTag.setSize("10");

        // Each Property's first argument must equal a registered child name so the sheet renders
        // that child in place.
        Property prop = new Property(CHILD_HOSTSLIST,
                "hosts.actionPage.auditHosts.selectedHosts.hosts.label", null,
                listboxTag);
        subSection.addProperty(prop);

        //section 2 - jobInformation
        section = new PropertySheetSection("hosts.actionPage.auditHosts.jumpTo.jobInformation.value",
                "anchor.2");
        model.addSection(section);
        subSection = new PropertySheetSubSection("");
        section.addSubSection(subSection);
        Property prop1 = new Property(CHILD_JOBNAME,
                "hosts.actionPage.auditHosts.jobInformation.name.label",
                "hosts.actionPage.auditHosts.jobInformation.name.help",
                new CCTextFieldTag());
        subSection.addProperty
                (prop1);
        Property prop2 = new Property(
                CHILD_SCHEDULER,
                "hosts.actionPage.auditHosts.jobInformation.startTime.label",
                null,
                new CCJobSchedulerTag());
        subSection.addProperty(prop2);

        // The third section holds two subsections: input, with the rules file, and output, with
        // the folder and the inventory file prefix.
        section = new PropertySheetSection("hosts.actionPage.auditHosts.jumpTo.commandArguments.value",
                "anchor.3");
        model.addSection(section);
        subSection =
                new PropertySheetSubSection("hosts.actionPage.auditHosts.commandArguments.input.title");
        section.addSubSection(subSection);
        Property prop3 = new Property(CHILD_RULES,
                "hosts.actionPage.auditHosts.commandArguments.input.rules.label",
                "hosts.actionPage.auditHosts.commandArguments.input.rules.help",
                new CCTextFieldWizardTag());
        subSection.addProperty(prop3);

        subSection =
                new PropertySheetSubSection("hosts.actionPage.auditHosts.commandArguments.output.title");
        section.addSubSection(subSection);
        prop3 = new Property(CHILD_FOLDER,
                "hosts.actionPage.auditHosts.commandArguments.output.folder.label",
                "hosts.actionPage.auditHosts.commandArguments.output.folder.help",
                new CCTextFieldWizardTag());
        subSection.addProperty(prop3);

        prop3 = new Property(CHILD_INVPREFIX,
                "hosts.actionPage.auditHosts.commandArguments.output.inventoryFilePrefix.label",
                "hosts.actionPage.auditHosts.commandArguments.output.inventoryFilePrefix.help",
                new CCTextFieldTag());
        subSection.addProperty(prop3);
    }

    /**
     * Runs before every redisplay after a failed Save. It writes both Vectors back to page session
     * so the next Save can read them again, rebuilds the host list from the names and adds the
     * breadcrumb leaf for this page.
     */
    private void reset(Vector vectorName, Vector vectorType) {
        // Update session variable
        setPageSessionAttribute(ATTR_NAME, vectorName);
        setPageSessionAttribute(ATTR_TYPE, vectorType);
        // Host name
        int size = vectorName.size();
        String[] options = new String[size];
        // Each name is used as both label and value; names ["h1","h2"] give options h1 and h2.
        for (int i = 0; i < size; i++) {
            options[i] = (String) vectorName.get(i);
        }
        // Set the options of the hosts list box
        ListBox listbox = (ListBox) getChild(CHILD_HOSTSLIST);
        OptionList hostsList = new OptionList(options, options);
        // A separator entry with value "dummy" is always appended after the host names.
        hostsList.add("____________________", "dummy");
        listbox.setOptions(hostsList);
        // Adds this page as a leaf after the "Group" crumb, labelled with the audit-hosts action
        // key.
        BreadCrumb.addNextLeaf(this, this, "Group",
                "hosts.action.auditHosts");
    }











}
