/*
 * Collects a job name and start time and submits one reboot job for the hosts whose names arrive
 * in page session attributes. The constructor registers the child names, and createChild builds
 * each child on demand; the property sheet from initModel lays out the host list, name field and
 * scheduler. Save reads the hosts from the page session and prefixes each with the container path
 * taken from the breadcrumb. It then checks the schedule and name and submits through the job
 * manager, redirecting to the group page with an info alert. Every failure path calls reset to
 * restore session state and the list, then redisplays this page; Cancel only redirects.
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
import com.sun.ichange.client.job.ICRebootJobParams;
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

public class RebootHostsViewBean
    extends AppViewBeanBase
{
    // The name of this page
    public static final String PAGE_NAME = "RebootHosts";

    // The JSP used to display this page
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/hosts/RebootHosts.jsp";

    // Names of the child views on this page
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

    // Page session attribute names
    public static final String ATTR_NAME = "reboothosts.name";
    /**
     * ATTR_NAME must hold a Vector of String host names; save reads both attributes and reset
     * writes them back unchanged, so they survive each redisplay of this page.
     */
    public static final String ATTR_TYPE = "reboothosts.type";

    // Constructor
    public RebootHostsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children must be registered before any is requested, because createChild dispatches on
        // these same names.
        registerChildren();
    }

    // Registration of child views
    protected void registerChildren() {
        // Registration of child elements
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

    // This is where the children views are created
    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group", "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name, "hosts.actionPage.rebootHosts");
        } else if (name.equals(CHILD_ALERT)) {
            // Built from the page session, so an Alert set during a failed save shows when the
            // page is redisplayed.
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            // Create a new property sheet model and attach it to
            // the property sheet view bean.
            CCPropertySheetModel pModel = new CCPropertySheetModel();
            initModel(pModel);
            return new CCPropertySheet(this, pModel, name);
        } else if (name.equals(CHILD_HOSTSLIST)) {
            // Created with no options; reset supplies them after a failed save.
            ListBox lb = new ListBox(this, name, "");
            lb.setMultiSelect(false);
            return lb;
        } else if (name.equals(CHILD_JOBNAME)) {
            return new TextField(this, name, "hosts.actionPage.rebootHosts.title");
        } else if (name.equals(CHILD_SCHEDULER)) {
            CCDateTimeModelInterface stModel = new CCDateTimeModel();
            // Defaults the chooser to the current time with onetime as the only repeat interval,
            // so a job always runs once.
            stModel.setStartDateTime(new java.util.Date());
            stModel.setType(1);
            stModel.setSelectedRepeatIntervalName("onetime");
            stModel.setRepeatLimitUnit(5);
            stModel.setRepeatIntervals(new String[]
                {"onetime"});
            return new CCJobScheduler(this, name, stModel, true);
        } else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, "hosts.button.submit");
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, "hosts.button.cancel");
        } else {
            return super.createChild(name);
        }
    }

    // Submits a reboot job for the selected hosts
    public void handleSaveRequest(RequestInvocationEvent event)
                throws ICAPIException
    {
        // Get the current container path
        String path = BreadCrumb.getContainerPath(this, "Group");

        // Get the name of the selected hosts
        Vector oldhosts = (Vector)getPageSessionAttribute(ATTR_NAME);
        Vector newhosts = (Vector)getPageSessionAttribute(ATTR_TYPE);
        String[] dummy = {""};
        oldhosts.size();
        // For a non-empty Vector, toArray returns a new String array of its size; the one-element
        // dummy only fixes the element type.
        String[] hosts = (String[])oldhosts.toArray(dummy);

        String cluster_name = "";
        // Keeps the path from its second slash on, e.g. path "/dom/c1" gives n1 = 4 and
        // cluster_name "/c1", so host "h1" becomes "/c1/h1"; a path with no second slash leaves
        // cluster_name empty and gives "/h1".
        int n1 = path.indexOf("/",1);
        if (n1 > 0)
        {
            cluster_name = path.substring(n1);
        }
        for(int i=0;i<hosts.length;i++)
        {
            hosts[i] = "/" + hosts[i];
            hosts[i] = cluster_name + hosts[i];
        }

        // Sent with its default settings; nothing on this page sets any reboot option.
        ICRebootJobParams reboot_params = new ICRebootJobParams();
        CCJobScheduler st = (CCJobScheduler)getChild(CHILD_SCHEDULER);
        java.util.Date startTime = null;
        // "Now" takes the server's current time; only a chosen date goes through validation.
        if (st.isScheduledForNow())
        {
            startTime = new java.util.Date();
        } else
        {
            CCDateTime dateTime = st.getDateTimeChooser();

            // An invalid date clears any alert and restores the host list before redisplaying, so
            // no job is submitted.
            if (!dateTime.validateDataInput())
            {
                clearAlert();
                reset(oldhosts, newhosts);
                forwardTo();
                return; // validation error
            }

            startTime = dateTime.getModel().getStartDateTime();
        }
        String name = (String)getDisplayFieldStringValue(CHILD_JOBNAME);
        // Only an exactly empty name is refused; a name of spaces passes on to the job manager.
        if (name.equals(""))
        {
            Alert.warning(this, "hosts.alert.rebootHosts.jobSubmitted.failure.summary", "hosts.alert.general.emptyJobName");
            reset(oldhosts, newhosts);
            forwardTo(getRequestContext());
            return;
        }
        
        String jobName = "";
        String jobId = null;
        try
        {
            // The domain comes from the container path, and the prefixed host paths and start time
            // go with it; the returned id is shown in the success alert.
            jobId = getJobManager().submitJob(name, reboot_params, ICPathNames.getDomainName(path), hosts, startTime);
        } catch(ICSoftException ex) // JobManager can throw this exception
        {
            // ICSoftException becomes an error alert with its message and a redisplay;
            // ICAPIException is not caught and leaves through the method's throws clause.
            Debug.trace1("Error getting job manager.", ex);
            Alert.error(this, "hosts.alert.rebootHosts.jobSubmitted.failure.summary", ex.getMessage());
            reset(oldhosts, newhosts);
            forwardTo(getRequestContext());
            return;
        }

        // Show the success message on the group page
        ViewBean nextPage = getViewBean(GroupViewBean.class);
        // The alert is attached to the group page rather than this one, so it appears after the
        // redirect.
        Alert.info(nextPage, "hosts.alert.rebootHosts.jobSubmitted.success.summary", "hosts.alert.rebootHosts.jobSubmitted.success.details",
                new String[] {jobId});
        // Carries the breadcrumb path so the group page opens on the same container.
        BreadCrumb.forwardPath(this, nextPage);
        sendRedirect(nextPage);
    }

    public void handleCancelRequest(RequestInvocationEvent event)
            // Handle the cancel button by returning to the group page.
            //
    {
        // Nothing is submitted; it only returns to the group page with the same breadcrumb path.
        ViewBean nextPage = getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, nextPage);
        sendRedirect(nextPage);
    }
    
    /**
     * Builds the property sheet: a section with the selected hosts and
     * a section with the job name and start time.
     */
    private void initModel(CCPropertySheetModel model)
    {
        model.setFormName("Form");
        model.hasJumpMenu(true);
        // Buttons are added by child name, so the sheet renders the Save and Cancel children
        // created in createChild.
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);
        
        // The two anchors are targets for the jump menu enabled above.
        PropertySheetSection section = new PropertySheetSection("hosts.actionPage.rebootHosts.selectedHosts.title","anchor.1");
        model.addSection(section);

        PropertySheetSubSection subsection = new PropertySheetSubSection("");
        section.addSubSection(subsection);
        
        CCSelectableListTag lt = new CCSelectableListTag();
        // Shows ten rows of the host list at once.
        lt.setSize("10");
        subsection.addProperty(new Property(CHILD_HOSTSLIST, "hosts.actionPage.rebootHosts.selectedHosts.hosts.label", null, lt));
        
        section = new PropertySheetSection("hosts.actionPage.rebootHosts.jumpTo.jobInformation.value","anchor.2");
        model.addSection(section);

        subsection = new PropertySheetSubSection("");
        section.addSubSection(subsection);

        // Property names equal child names, which binds each row to the child view of that name.
        subsection.addProperty(new Property (CHILD_JOBNAME, "hosts.actionPage.rebootHosts.jobInformation.name.label", "hosts.actionPage.rebootHosts.jobInformation.name.help", new CCTextFieldTag()));
        subsection.addProperty(new Property (CHILD_SCHEDULER, "hosts.actionPage.rebootHosts.jobInformation.startTime.label", null, new CCJobSchedulerTag()));
    }
    
    // Reset fields if the save fails
    private void reset(Vector hosts, Vector types)
    {
        setPageSessionAttribute(ATTR_NAME, hosts);
        setPageSessionAttribute(ATTR_TYPE, types);
        
        // Every element of hosts must be a String, or the cast below throws ClassCastException.
        String[] namelist = new String[hosts.size()];
        for(int i=0;i<namelist.length;i++)
        {
            namelist[i] = (String)hosts.get(i);
        }

        ListBox lb = (ListBox)getChild(CHILD_HOSTSLIST);
        // Each host name serves as both label and value of its option.
        OptionList options = new OptionList(namelist, namelist);
        // A fixed line of underscores with the value "dummy" is appended as the last option after
        // the hosts.
        options.add("____________________", "dummy");
        lb.setOptions(options);

        // Adds this action as the breadcrumb's leaf under the group path, so the trail is correct
        // when the page is redisplayed.
        BreadCrumb.addNextLeaf(this, this, "Group", "hosts.action.rebootHosts");	
    }
}
