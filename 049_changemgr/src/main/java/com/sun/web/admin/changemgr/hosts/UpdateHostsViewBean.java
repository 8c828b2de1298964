/*
 * Builds the page that submits a one-time reboot or halt job for hosts already stored in the page
 * session, and handles its Save and Cancel buttons. The constructor registers the child views, and
 * createChild builds each one when the page first asks for it, with initModel laying them out in a
 * three-section property sheet. On Save, handleSaveRequest reads the host names, prefixes them
 * with the group container path, picks the operator and start time, and submits the job. It then
 * redirects to GroupViewBean with a success alert. If any check or the submit fails, reset
 * restores the session state and host list and the same page is shown again.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ComboBox;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICUpdateJobParams;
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
import com.sun.web.ui.taglib.html.CCDropDownMenuTag;
import com.sun.web.ui.taglib.html.CCSelectableListTag;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.datetime.CCJobScheduler;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Date;
import java.util.Vector;

public class UpdateHostsViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "UpdateHosts";
    /**
     * Resolves to "/jsp/hosts/UpdateHosts.jsp".
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/" +
                                                     PAGE_NAME + ".jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_HOSTSLIST = "Hosts";
    public static final String CHILD_JOBNAME = "Name";
    public static final String CHILD_SCHEDULER = "Time";
    /**
     * Child names may contain spaces; each must match the property name used in initModel so the
     * sheet binds the right child.
     */
    public static final String CHILD_HOSTPROFILE = "Host Profile";
    public static final String CHILD_SYSTEMSTATE = "System State";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth = 157;

    /**
     * Page session keys for two parallel Vectors: host names and their types. handleSaveRequest
     * reads them, and reset writes them back so they survive a redisplay; the types are only
     * carried along, never read here.
     */
    public static final String ATTR_NAME="upgradehosts.name";
    public static final String ATTR_TYPE="upgradehosts.type";
    
    /**
     * Labels and values are the same resource keys; handleSaveRequest compares the submitted value
     * against the halt key, and any other value means reboot.
     */
    private static OptionList actionOptions =  
            new OptionList(new String[] { 
        "hosts.actionPage.upgradeHosts.commandArguments.input.systemState."
                + "reboot.value",
        "hosts.actionPage.upgradeHosts.commandArguments.input.systemState."
                + "halt.value" }, new String[] {
        "hosts.actionPage.upgradeHosts.commandArguments.input.systemState."
                + "reboot.value",
        "hosts.actionPage.upgradeHosts.commandArguments.input.systemState."
                + "halt.value"});    

    /**
     * Constructor function.
     */
    public UpdateHostsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Runs after the page name and display URL are set, so every child name is known before
        // the framework asks createChild for it.
        registerChildren();
    }

    /**
     * Creates and registers all children.
     */
    protected void registerChildren() {
        // Every name registered here needs a branch in createChild; any other name falls through
        // to the superclass.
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
        registerChild(CHILD_HOSTPROFILE,
                CCTextFieldWizard.class);
        registerChild(CHILD_SYSTEMSTATE,
                ComboBox.class);
        registerChild(CHILD_SAVE,
                CCButton.class);
        registerChild(CHILD_CANCEL,
                CCButton.class);
    }

    protected View createChild(String name) {
        // get the view object for the child
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumb breadCrumb = null;
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The "Group" key here must match the one used by getContainerPath in
            // handleSaveRequest and by addNextLeaf in reset.
            BreadCrumb.init(this, model, 
                    "Group",
                    "breadcrumb.title");
            breadCrumb = new CCBreadCrumb(this, model, name);
            return breadCrumb;
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                    "hosts.actionPage.upgradeHosts");
        } else if (name.equals(CHILD_ALERT)) {
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel model = new CCPropertySheetModel();
            initModel(model);
            CCPropertySheet sheet = new CCPropertySheet(this, model, name);
            return sheet;
        } else if (name.equals(CHILD_HOSTSLIST)) {
            // Starts with no options; reset fills it with the host names whenever the page is
            // redisplayed after a failed save.
            ListBox list = new ListBox(this, name, "");
            list.setMultiSelect(false);
            return list;
        } else if (name.equals(CHILD_JOBNAME)) {
            return new TextField(this, name,
                    "hosts.actionPage.upgradeHosts.title");
        } else if (name.equals(CHILD_SCHEDULER)) {
            CCDateTimeModelInterface ccdtmi = new CCDateTimeModel();
            // The default start is the moment the child is built, and "onetime" is the only repeat
            // interval offered, so the job can run only once.
            ccdtmi.setStartDateTime(new Date());
            ccdtmi.setType(1);
            ccdtmi.setSelectedRepeatIntervalName("onetime");
            ccdtmi.setRepeatLimitUnit(5);
            String[] repeatIntervals = { "onetime" };
            ccdtmi.setRepeatIntervals(repeatIntervals);
            CCJobScheduler sched =
                    new CCJobScheduler(this, name, ccdtmi, true);
            return sched;
        } else if (name.equals(CHILD_HOSTPROFILE)) {
            return new CCTextFieldWizard(this, name, "", 
                    "hosts.button.browse", "");
        } else if (name.equals(CHILD_SYSTEMSTATE)) {
            // Defaults to the reboot key, so an untouched menu submits a reboot job.
            ComboBox cbm = new ComboBox(this, name,
                    "hosts.actionPage.upgradeHosts.commandArguments.input."
                    + "systemState.reboot.value");
            cbm.setOptions(actionOptions);
            return cbm;
        } else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, "hosts.button.submit");
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name,
                    "hosts.button.cancel");
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Reads the host Vectors from the page session, so it fails with a NullPointerException if
     * ATTR_NAME was never set. Every early return calls reset first, so the redisplayed page still
     * has its hosts.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
            throws ICAPIException {
        String brcmbString = BreadCrumb.getContainerPath(this,
                "Group");

        Vector names=(Vector)getPageSessionAttribute(ATTR_NAME);
        Vector types=(Vector)getPageSessionAttribute(ATTR_TYPE);

        String[] x = new String[1];
        int size=names.size();
        // The host names must be Strings or toArray throws ArrayStoreException.
        String[] hosts = (String[])names.toArray(x);
        String log="";

        // Drop the first path segment and prefix the rest of the
        // container path to every host.
        if(brcmbString.indexOf("/",1)>0) {
            log=brcmbString.substring(brcmbString.indexOf("/",1));
        }

        for(int i=0; i<hosts.length; i++) {
            hosts[i]=log+"/"+hosts[i];
        }

        // Reboot unless the menu value is exactly the halt key.
        String operator="reboot";
        String state=(String)getDisplayFieldStringValue(CHILD_SYSTEMSTATE);
        if(state.equals("hosts.actionPage.upgradeHosts.commandArguments.input.systemState.halt.value")) {
           operator="halt";
        }

        ICUpdateJobParams params = new ICUpdateJobParams(operator);
        CCJobScheduler sched = (CCJobScheduler)getChild(CHILD_SCHEDULER);
        Date date;
        // "Now" takes the current server time; only a chosen start time goes through the chooser's
        // validation.
        if (sched.isScheduledForNow()) {
            date = new Date();
        } else {
            CCDateTime dtc = sched.getDateTimeChooser();
            if (!dtc.validateDataInput()) {
                // Invalid start time: redisplay the page with the
                // host list restored.
                clearAlert();
                // The session attributes and list options are rebuilt before forwarding; without
                // this the redisplayed page would have no hosts, and a later save would lose them.
                reset(names, types);
                forwardTo();
                return;
           }
            date = dtc.getModel().getStartDateTime();
        }
        String jobName =
                (String)getDisplayFieldStringValue(CHILD_JOBNAME);
        // Only an empty name is rejected here; a name made only of spaces still reaches submitJob.
        if(jobName.equals("")){
            Alert.warning(this, "hosts.alert.upgradeHosts.jobSubmitted.failure.summary",
                                  "hosts.alert.general.emptyJobName");

            reset(names, types);
            forwardTo(getRequestContext());
            return;
        }
        String jobId="";
        try {
            // The domain is taken from the breadcrumb path with a leading slash added, while the
            // hosts carry the path without its first segment. The returned job id is shown in the
            // success alert.
            jobId = getJobManager().submitJob(
                    jobName,
                    params,
                    ICPathNames.getDomainName("/"+brcmbString),
                    hosts,
                    date);
        } catch (ICSoftException e) {
            // Only ICSoftException is handled here; its message goes into the error alert.
            // ICAPIException is declared and passes to the caller.
            Debug.trace1("Error getting job manager.", e);
            Alert.error(this, "hosts.alert.upgradeHosts.jobSubmitted.failure.summary",
                        e.getMessage());
            reset(names, types);
            forwardTo(getRequestContext());
            return;
        }
        ViewBean nextPage = getViewBean(
                com.sun.web.admin.changemgr.hosts.GroupViewBean.class);
        // The alert is set on the group page, not this one, because the user is redirected there;
        // the job id fills the details text.
        Alert.info(nextPage,
                "hosts.alert.upgradeHosts.jobSubmitted.success.summary",
                "hosts.alert.upgradeHosts.jobSubmitted.success.details",
                new String[]{jobId});
        // Carries the breadcrumb trail over to the group page before the redirect.
        BreadCrumb.forwardPath(this, nextPage);
        sendRedirect(nextPage);
    }

    /**
     * Submits nothing and leaves the page session as it is; it only goes back to the group page.
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
	ViewBean nextPage = getViewBean(com.sun.web.admin.changemgr.hosts.GroupViewBean.class);
        BreadCrumb.forwardPath(this, nextPage);
        sendRedirect(nextPage);
    }

    /**
     * CC Property Sheet
     */
    private void initModel(CCPropertySheetModel model) {
        // Set the form name and enable the jump menu.
        model.setFormName("Form");
        model.hasJumpMenu(true);
        
	    // Buttons
        model.addButton(CHILD_SAVE);
        // The button names equal the child names, so a press reaches handleSaveRequest or
        // handleCancelRequest by the framework's handle<Name>Request convention.
        model.addButton(CHILD_CANCEL);
        
        PropertySheetSection section;
        PropertySheetSubSection subSection;
        CCSelectableListTag list;

        // First Section
        section = new PropertySheetSection(
        "hosts.actionPage.upgradeHosts.selectedHosts.title", "anchor.1");
        // Sections show in the order they are added, and each section title with its anchor
        // appears in the jump menu.
        model.addSection(section);

        subSection = new PropertySheetSubSection("");
        // no sub section title
        section.addSubSection(subSection);

        // List Box
        list = new CCSelectableListTag();
        // Shows ten rows before scrolling.
        list.setSize("10");
        // No help text (null); the property name binds this row to the ListBox child whose options
        // reset supplies.
        subSection.addProperty(new Property(
                this.CHILD_HOSTSLIST,
                "hosts.actionPage.upgradeHosts.selectedHosts.hosts.label",
                null,
                list));
        
        // Second Section
        section = new PropertySheetSection(
                "hosts.actionPage.upgradeHosts.jumpTo.jobInformation.value",
                "anchor.2");
        model.addSection(section);

        subSection = new PropertySheetSubSection("");
        // no sub section title
        section.addSubSection(subSection);

        // Its value is read by handleSaveRequest to name the job.
        subSection.addProperty(new Property(
                CHILD_JOBNAME,
                "hosts.actionPage.upgradeHosts.jobInformation.name.label",
                "hosts.actionPage.upgradeHosts.jobInformation.name.help",
                new CCTextFieldTag()));
        // Bound to the scheduler child, whose "now" flag or chosen date sets the job start time.
        subSection.addProperty(new Property(
                CHILD_SCHEDULER,
                "hosts.actionPage.upgradeHosts.jobInformation.startTime.label",
                null,
                new CCJobSchedulerTag()));

         // Third Section
        section = new PropertySheetSection(
                "hosts.actionPage.upgradeHosts.jumpTo.commandArguments.value",
                "anchor.2");
        model.addSection(section);
        subSection = new PropertySheetSubSection(
                "hosts.actionPage.upgradeHosts.commandArguments.input.title");
        section.addSubSection(subSection);
        
        // The drop-down shows the ComboBox child, so its choices come from actionOptions.
        subSection.addProperty(new Property(
                CHILD_SYSTEMSTATE,
                "hosts.actionPage.upgradeHosts.commandArguments.input."
                + "systemState.label",
                "hosts.actionPage.upgradeHosts.commandArguments.input."
                + "systemState.help",
                new CCDropDownMenuTag()));
    }

    /**
     * Stores both Vectors back in the page session and rebuilds the host list so that a
     * redisplayed page can be saved again. Example: names ["h1","h2"] give options h1, h2 with the
     * same label and value, followed by the underscore entry.
     */
    private void reset(Vector names, Vector types) {
        setPageSessionAttribute(ATTR_NAME,names);
        setPageSessionAttribute(ATTR_TYPE,types);
        int size=names.size();
        String[] optValues=new String[size];
        for(int i=0; i<size; i++) {
            optValues[i]=(String)names.get(i);
        }
        ListBox hostsList=(ListBox)getChild(CHILD_HOSTSLIST);
        OptionList optList=new OptionList(optValues, optValues);
        // Always added last, after the hosts, with value "dummy".
        optList.add("____________________","dummy");
        hostsList.setOptions(optList);

        // Adds this page as the next leaf under the "Group" trail, titled with the upgrade-hosts
        // action key.
        BreadCrumb.addNextLeaf(this, this,
                "Group",
                "hosts.action.upgradeHosts");
    }


}
