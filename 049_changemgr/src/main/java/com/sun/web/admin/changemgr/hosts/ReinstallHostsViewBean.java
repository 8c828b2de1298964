/*
 * Serves the reinstall-hosts page. It shows the targets chosen earlier, which arrive as parallel
 * name and type Vectors in page-session attributes, and lets the user name a job and pick a start
 * time before submitting one reinstall job for all of them. The constructor registers every child,
 * createChild builds each one on demand, and initModel lays out the list, name field and scheduler
 * in a two-section property sheet whose property names match the child names. On Save, an input
 * error or a failed submission redisplays this page after reset restores its state. Success or
 * Cancel redirects to the Group page with the breadcrumb path carried over.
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
import com.sun.ichange.client.job.ICReinstallJobParams;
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

public class ReinstallHostsViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "ReinstallHosts";

    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/hosts/ReinstallHosts.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";

    public static final String CHILD_PAGEHELP = "PageHelp";

    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_PROPERTYSHEET = "PropertySheet";

    public static final String CHILD_HOSTSLIST = "Hosts";

    public static final String CHILD_JOBNAME = "Name";

    public static final String CHILD_SCHEDULER = "Time";

    public static final String CHILD_SAVE = "Save";

    public static final String CHILD_CANCEL = "Cancel";

    private static final int logoBorder = 0;

    private static final int logoHeight = 16;

    private static final int logoWidth = 157;

    // input parameters
    public static final String ATTR_NAME = "installhosts.name";

    /**
     * Page-session key for the Vector of target types that parallels the names; this class only
     * reads it and writes it back, never inspecting its entries.
     */
    public static final String ATTR_TYPE = "installhosts.type";

    public ReinstallHostsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Each name registered here needs a matching branch in createChild, otherwise it falls through
     * to the superclass.
     */
    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
        registerChild(CHILD_HOSTSLIST, ListBox.class);
        registerChild(CHILD_JOBNAME, TextField.class);
        registerChild(CHILD_SCHEDULER, CCJobScheduler.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }

    /**
     * Builds the child the framework asks for by name; only names without a branch here reach the
     * superclass and the final return.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group",
                "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.reinstallHosts");
        } else if (name.equals(CHILD_ALERT)) {
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            CCPropertySheetModel model = new CCPropertySheetModel();
            initModel(model);
            return new CCPropertySheet(this, model, name);
        } else if (name.equals(CHILD_HOSTSLIST)) {
            // Single-select list whose options are filled only by reset; handleSaveRequest takes
            // its targets from the page session, not from this list's selection.
            ListBox em = new ListBox(this, name, "");
            em.setMultiSelect(false);
            return em;
        } else if (name.equals(CHILD_JOBNAME)) {
            return new TextField(this, name,
                "hosts.actionPage.reinstallHosts.title");
        } else if (name.equals(CHILD_SCHEDULER)) {
            // Scheduler model starts at the current time and offers a single one-time repeat
            // interval, so the job runs once, either now or at a chosen wall-clock time.
            CCDateTimeModelInterface ccdtmi = new CCDateTimeModel();
            ccdtmi.setStartDateTime(new Date());
            ccdtmi.setType(1);
            ccdtmi.setSelectedRepeatIntervalName("onetime");
            ccdtmi.setRepeatLimitUnit(5);
            ccdtmi.setRepeatIntervals(new String[] { "onetime" });
            return new CCJobScheduler(this, name, ccdtmi, true);
        } else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, "hosts.button.submit");
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, "hosts.button.cancel");
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Submits one reinstall job covering every target in the page session. Each early exit (bad
     * date, empty job name, failed submission) calls reset before forwarding, so the redisplayed
     * page keeps its list and targets for another try; only success redirects away.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException {
        // retrieve the container path and the selected targets
        String path = BreadCrumb.getContainerPath(this, "Group");
        Vector name = (Vector) getPageSessionAttribute(ATTR_NAME);
        Vector type = (Vector) getPageSessionAttribute(ATTR_TYPE);
        // The one-element seed array is reused by toArray when there is exactly one name; with
        // more names toArray returns a new, larger array.
        String[] targetList = { "" };
        int size = name.size();
        targetList = (String[]) name.toArray(targetList);
        String fullPath = "";
        String domainName;
        // Drops the path's first segment: for "/dom/a/b" the second slash is at index 4, so
        // fullPath is "/a/b" and target "h1" becomes "/a/b/h1"; a path with no second slash leaves
        // fullPath empty, giving "/h1".
        if (path.indexOf("/", 1) > 0) {
            fullPath = path.substring(path.indexOf("/", 1));
        }
        for (int i = 0; i < targetList.length; i++) {
            targetList[i] = fullPath + "/" + targetList[i];
        }
        String id = "";
        ICReinstallJobParams jobdata = new ICReinstallJobParams();
        CCJobScheduler js = (CCJobScheduler) getChild(CHILD_SCHEDULER);
        Date date = null;
        // Immediate runs take the current time; otherwise the wall-clock fields must validate
        // first, and on failure the page is redisplayed after clearing the alert.
        if (js.isScheduledForNow()) {
            date = new Date();
        } else {
            // validate wallclock entry
            CCDateTime dateTime = js.getDateTimeChooser();
            boolean formInputCheck = dateTime.validateDataInput();
            if (formInputCheck == false) {
                clearAlert();
                reset(name, type);
                forwardTo();
                return;
            }
            date = dateTime.getModel().getStartDateTime();
        }
        // retrieve the Job name
        String jobName = getDisplayFieldStringValue(CHILD_JOBNAME);
        // An empty job name stops submission with a warning that is shown on this page.
        if (jobName.equals("")) {
            Alert.warning(this,
                "hosts.alert.reinstallHosts.jobSubmitted.failure.summary",
                "hosts.alert.general.emptyJobName");
            reset(name, type);
            forwardTo(getRequestContext());
            return;
        }

        try {
            // The domain is derived from the unstripped container path, while the targets carry
            // only the path below it; the job parameters object is submitted exactly as
            // constructed, with no fields set.
            domainName = ICPathNames.getDomainName(path);
            id = getJobManager().submitJob(jobName, jobdata, domainName,
                targetList, date);
        } catch (ICSoftException ise) {
            Debug.trace1("Error getting job manager.", ise);
            Alert.error(this,
                "hosts.alert.reinstallHosts.jobSubmitted.failure.summary", ise
                    .getMessage());
            reset(name, type);
            forwardTo(getRequestContext());
            return;
        }
        // forward
        ViewBean nextPage = getViewBean(GroupViewBean.class);
        Alert.info(nextPage,
            "hosts.alert.reinstallHosts.jobSubmitted.success.summary",
            "hosts.alert.reinstallHosts.jobSubmitted.success.details",
            new String[] { id });
        BreadCrumb.forwardPath(this, nextPage);
        sendRedirect(nextPage);
    }

    public void handleCancelRequest(RequestInvocationEvent event) {
        ViewBean nextPage = getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, nextPage);
        sendRedirect(nextPage);
    }

    /**
     * Binds the sheet to the page form and the Save/Cancel buttons, turns on the jump menu and
     * gives each section its own anchor; the property names must equal the child names so each
     * property renders the registered child.
     */
    private void initModel(CCPropertySheetModel model) {
        model.setFormName("Form");
        model.hasJumpMenu(true);

        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

        PropertySheetSection section1 = null;
        String key = "hosts.actionPage.reinstallHosts.selectedHosts.title";
        String anchor = "anchor.1";
        section1 = new PropertySheetSection(key, anchor);
        model.addSection(section1);

        PropertySheetSubSection s1 = new PropertySheetSubSection("");
        section1.addSubSection(s1);

        key = "hosts.actionPage.reinstallHosts.selectedHosts.hosts.label";
        CCSelectableListTag tag = new CCSelectableListTag();
        // Shows ten rows of the hosts list at once.
        tag.setSize("10");
        Property p1 = new Property(CHILD_HOSTSLIST, key, null, tag);
        s1.addProperty(p1);

        key = "hosts.actionPage.reinstallHosts.jumpTo.jobInformation.value";
        anchor = "anchor.2";
        section1 = new PropertySheetSection(key, anchor);
        model.addSection(section1);
        PropertySheetSubSection s2 = new PropertySheetSubSection("");
        section1.addSubSection(s2);

        key = "hosts.actionPage.reinstallHosts.jobInformation.name.label";
        String helpText = 
            "hosts.actionPage.reinstallHosts.jobInformation.name.help";
        CCTextFieldTag tb = new CCTextFieldTag();

        Property p2 = new Property(CHILD_JOBNAME, key, helpText, tb);
        s2.addProperty(p2);

        key = "hosts.actionPage.reinstallHosts.jobInformation.startTime.label";
        CCJobSchedulerTag jobScheduler = new CCJobSchedulerTag();
        Property p3 = new Property(CHILD_SCHEDULER, key, null, jobScheduler);
        s2.addProperty(p3);
    }

    /**
     * Writes both page-session vectors again and refills the hosts list so the redisplayed page
     * shows the same targets. Each name is both label and value, so names [h1, h2] give options
     * h1, h2 and a trailing separator row whose value is "dummy". It also adds this action as the
     * next breadcrumb leaf under Group.
     */
    private void reset(Vector name, Vector type) {
        setPageSessionAttribute(ATTR_NAME, name);
        setPageSessionAttribute(ATTR_TYPE, type);
        int size = name.size();
        String[] targetList = new String[size];
        for (int i = 0; i < size; i++) {
            targetList[i] = (String) name.get(i);
        }
        ListBox em = (ListBox) getChild(CHILD_HOSTSLIST);
        OptionList optionList = new OptionList(targetList, targetList);
        String seperator = "____________________";
        optionList.add(seperator, "dummy");
        em.setOptions(optionList);
        BreadCrumb.addNextLeaf(this, this, "Group",
            "hosts.action.reinstallHosts");
    }
}
