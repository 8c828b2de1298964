/*
 * Backs a form page that submits a host-comparison job, building its child views lazily by name in
 * createChild and laying them out through the property sheet model from initModel. On Save,
 * handleSaveRequest reads the host names kept in page session, checks the report name, start time
 * and job name in that order, and prefixes each host with part of the breadcrumb container path.
 * It then submits the job through the job manager and redirects to GroupViewBean with a success
 * alert. On any failed check or a soft submission error, reset puts the session data and host list
 * back and the same page is shown again.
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
import com.sun.ichange.client.job.ICCompareJobParams;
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

public class CompareHostsViewBean 
    extends AppViewBeanBase
{
    public static final String PAGE_NAME	= "CompareHosts";
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/hosts/CompareHosts.jsp";
    /**
     * Each child name here must match the string literal used in registerChildren, createChild and
     * the Property entries of initModel, because lookups compare the exact strings, including the
     * space in "Reference Inventory".
     */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP 	= "PageHelp";
    public static final String CHILD_ALERT 	= "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_HOSTSLIST 	= "Hosts";
    public static final String CHILD_JOBNAME 	= "Name";
    public static final String CHILD_SCHEDULER	= "Time";
    public static final String CHILD_INVENTORYFILE = "Reference Inventory";
    public static final String CHILD_RULES 	= "Rules";
    public static final String CHILD_REPORT 	= "Report";
    public static final String CHILD_SAVE     	= "Save";
    public static final String CHILD_CANCEL 	= "Cancel";

    // logo border and dimensions
    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth  = 157;
    
    /**
     * Page-session keys: ATTR_NAME holds a Vector of host name Strings that handleSaveRequest
     * reads, and ATTR_TYPE holds a Vector that is only read and written back unchanged by reset.
     */
    public static final String ATTR_NAME 	= "comparehosts.name";
    public static final String ATTR_TYPE 	= "comparehosts.type";

    /**
     * Sets the display URL and registers every child before any of them is created, so later
     * getChild calls can build them by name.
     */
    public CompareHostsViewBean()
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren()
    {
	registerChild("BreadCrumb", com.sun.web.ui.view.breadcrumb.CCBreadCrumb.class);
	registerChild("PageHelp", com.meltatra.jato.view.html.StaticTextField.class);
	registerChild("Alert", com.sun.web.ui.view.alert.CCAlertInline.class);
	registerChild("PropertySheet", com.sun.web.ui.view.html.CCPropertySheet.class);
        registerChild("Hosts", com.meltatra.jato.view.html.ListBox.class);
        registerChild("Name", com.meltatra.jato.view.html.TextField.class);
        registerChild("Time", com.sun.web.ui.view.datetime.CCJobScheduler.class);
        registerChild("Reference Inventory", com.sun.web.ui.view.wizard.CCTextFieldWizard.class);
        registerChild("Rules", com.sun.web.ui.view.wizard.CCTextFieldWizard.class);
        registerChild("Report", com.sun.web.ui.view.wizard.CCTextFieldWizard.class);
        registerChild("Save", com.sun.web.ui.view.html.CCButton.class);
        registerChild("Cancel", com.sun.web.ui.view.html.CCButton.class);
    }

    /**
     * Builds one child per call by comparing the name against each registered name; any name not
     * matched here is passed to the base class.
     */
    protected View createChild(String name)
    {
        if (name.equals("BreadCrumb"))
        {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The "Group" key passed here is the same key handleSaveRequest uses to read the
            // container path and reset uses to add a breadcrumb leaf.
            BreadCrumb.init(this, model, "Group", "breadcrumb.title");            
            return new CCBreadCrumb(this, model, name);
        } 
        else if (name.equals("PageHelp"))
        {
            return new StaticTextField(this, name, "hosts.actionPage.compareHosts");
        } 
	else if (name.equals("Alert"))
        {
            return createAlertFromPageSession(this, CHILD_ALERT);
        } 
        else if (name.equals("PropertySheet"))
        {
            CCPropertySheetModel model = new CCPropertySheetModel();
            // initModel places the named children into the sheet, so each Property name there must
            // be a child name known to this method.
            initModel(model);
            return new CCPropertySheet(this, model, name);
        }
        else if (name.equals("Hosts"))
        {
            ListBox listBox = new ListBox(this, name, "");
            listBox.setMultiSelect(false);
            return listBox;
        }
        else if (name.equals("Name"))
        {
            return new TextField(this, name, "hosts.actionPage.compareHosts.title");
        }
        else if (name.equals("Time"))
        {		
            // The scheduler starts at the current time, and "onetime" is the only repeat interval
            // offered, so the job can only be set to run once.
            CCDateTimeModelInterface model = new CCDateTimeModel();
            model.setStartDateTime(new Date());
            model.setType(1);
            model.setSelectedRepeatIntervalName("onetime");
            model.setRepeatLimitUnit(5);
             
            String[] repeatIntervals = new String[1];
            repeatIntervals[0] = "onetime";
            model.setRepeatIntervals(repeatIntervals);
	    
            return new CCJobScheduler(this, name, model, true);
        }
        else if (name.equals("Reference Inventory"))
        {
            // The three path fields below differ only in name: each starts empty and has a browse
            // button that opens the same relative browse page.
            return new CCTextFieldWizard(this, name, "", "hosts.button.browse", "../files/LocalBrowse");
        }
        else if (name.equals("Rules"))
        {
            return new CCTextFieldWizard(this, name, "", "hosts.button.browse", "../files/LocalBrowse");
        }
        else if (name.equals("Report"))
        {
            return new CCTextFieldWizard(this, name, "", "hosts.button.browse", "../files/LocalBrowse");
        }
        else if (name.equals("Save"))
        {
            return new CCButton(this, name, "hosts.button.submit");
        }
        else if (name.equals("Cancel"))
        {
            return new CCButton(this, name, "hosts.button.cancel");
        }

        return super.createChild(name);
    }

    /**
     * Expects a Vector of Strings under ATTR_NAME; every early return goes through reset so that
     * the redisplayed page still has its host list and session data.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException
    {
        String containerPath = BreadCrumb.getContainerPath(this, "Group");
        Vector hosts = (Vector)getPageSessionAttribute(ATTR_NAME);
        Vector types = (Vector)getPageSessionAttribute(ATTR_TYPE);
        String hostNames[] = new String[] { "" };
        hosts.size();
        // toArray reuses the one-element array when the Vector has at most one element and
        // otherwise allocates a String array of the Vector's size; the cast needs every element to
        // be a String.
        hostNames = (String[])hosts.toArray(hostNames);

        String reflistName = getDisplayFieldStringValue(CHILD_INVENTORYFILE);
        String RulesName = getDisplayFieldStringValue(CHILD_RULES);
        String ReportName = getDisplayFieldStringValue(CHILD_REPORT);

         // The report name is checked first, so when several fields are empty only this warning is
         // shown.
         if (ReportName.equals("")) {
              Alert.warning(this, "hosts.alert.compareHosts.jobSubmitted.failure.summary",
                "hosts.alert.compareHosts.emptyReportName");
                reset(hosts, types);
                forwardTo(getRequestContext());
                return;
       }
        // The check is case-sensitive, so "report" becomes "report.txt", "a.txt" stays the same
        // and "a.TXT" becomes "a.TXT.txt".
        if (!ReportName.endsWith(".txt")) {
            ReportName = ReportName + ".txt";
        }
        
        String domainName = "";
        // The search starts at index 1, which skips a leading slash; for "dom/grp" it finds index
        // 3 and gives "/grp", while for "dom" it finds nothing and the prefix stays empty.
        if (containerPath.indexOf("/", 1) > 0)
             domainName = containerPath.substring(containerPath.indexOf("/", 1));

        // With prefix "/grp", host "h1" becomes "/grp/h1"; with an empty prefix it becomes "/h1".
        for (int i = 0; i < hostNames.length; i++)
        {
            hostNames[i] = domainName + "/" + hostNames[i];
        }
       
        // The constructor takes rules, reference inventory and report, in that order.
        ICCompareJobParams icCompareParams = new ICCompareJobParams(RulesName,reflistName,ReportName);
        CCJobScheduler jobscheduler = (CCJobScheduler)getChild(CHILD_SCHEDULER);
        Date startTime = null;

        // A run-now choice uses the current time; otherwise the start time comes from the date
        // chooser only after its input passes validation.
        if (jobscheduler.isScheduledForNow())
        {
            startTime = new Date();
        }
        else
        {
            CCDateTime dt = jobscheduler.getDateTimeChooser();
            if (dt.validateDataInput() == false)
            {
              // Invalid date input clears any alert instead of setting a warning, then shows the
              // page again through the no-argument forwardTo.
              clearAlert();
              reset(hosts, types);
              forwardTo();
              return;
           }
            startTime = dt.getModel().getStartDateTime();
        }

        // The job name is checked only after the report name and the start time have passed.
        String jobname = getDisplayFieldStringValue("Name");
         if (jobname.equals("")) {
              Alert.warning(this, "hosts.alert.compareHosts.jobSubmitted.failure.summary",
                "hosts.alert.general.emptyJobName");
                reset(hosts, types);
                forwardTo(getRequestContext());
                return;
       }
        String jobId = "";
       
        try
        {
            // The domain argument is worked out by ICPathNames from "/" plus the container path,
            // separately from the prefix already added to each host name.
            jobId = getJobManager().
	    				  submitJob(jobname, 
				      	  icCompareParams,
					  								                    ICPathNames.getDomainName("/" + containerPath),
							                        hostNames, 
							                        startTime);
         }
         catch (ICSoftException se)
         {
             // Only ICSoftException is handled here, and its message becomes the alert detail; an
             // ICAPIException is passed on to the caller, as the method declares.
             Debug.trace1("Error getting job manager.", se);
             Alert.error(this, "hosts.alert.compareHosts.jobSubmitted.failure.summary",
                se.getMessage());
             reset(hosts, types);
             forwardTo(getRequestContext());
             return;
         }

         // The success alert is set on the group page bean, not on this page, so it appears on the
         // page reached by the redirect, with the returned job id filled into the details.
         ViewBean vb = getViewBean(GroupViewBean.class);
         Alert.info(vb, "hosts.alert.compareHosts.jobSubmitted.success.summary", 
          "hosts.alert.compareHosts.jobSubmitted.success.details", new String[] { jobId });

         BreadCrumb.forwardPath(this, vb);
         sendRedirect(vb);
     }

    /**
     * Goes back to the group page without reading fields or changing page-session data.
     */
    public void handleCancelRequest(RequestInvocationEvent event)
    {
        ViewBean vb = this.getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, vb);
        sendRedirect(vb);
    }

    /**
     * Button names match the Save and Cancel children, whose clicks the framework routes to
     * handleSaveRequest and handleCancelRequest by name.
     */
    private void initModel(CCPropertySheetModel model)
    {
        model.setFormName("Form");
        // The jump menu lets the user jump to the sections added below by their titles.
        model.hasJumpMenu(true);
        model.addButton(CHILD_SAVE);
        model.addButton(CHILD_CANCEL);

	PropertySheetSection section = new PropertySheetSection(
		"hosts.actionPage.compareHosts.selectedHosts.title",
		"anchor.1");
	model.addSection(section);

	PropertySheetSubSection subSection = new PropertySheetSubSection("");
	section.addSubSection(subSection);

	CCSelectableListTag listTag = new CCSelectableListTag();
	// The host list shows ten rows at once.
	listTag.setSize("10");
	subSection.addProperty(new Property(CHILD_HOSTSLIST, 
            "hosts.actionPage.compareHosts.selectedHosts.hosts.label", 
            null, listTag));

	PropertySheetSection jumpSection1 = new PropertySheetSection(
		"hosts.actionPage.compareHosts.jumpTo.jobInformation.value", 
		"anchor.2");
	model.addSection(jumpSection1);

	PropertySheetSubSection jumpSubSection1 = new PropertySheetSubSection("");
	jumpSection1.addSubSection(jumpSubSection1);

	jumpSubSection1.addProperty(new Property(CHILD_JOBNAME, 
            "hosts.actionPage.compareHosts.jobInformation.name.label", 
            "hosts.actionPage.compareHosts.jobInformation.name.help", 
            new CCTextFieldTag()));
	jumpSubSection1.addProperty(new Property(CHILD_SCHEDULER, 
            "hosts.actionPage.compareHosts.jobInformation.startTime.label", 
            null, new CCJobSchedulerTag()));

	PropertySheetSection jumpSection2 = new PropertySheetSection(
		"hosts.actionPage.compareHosts.jumpTo.commandArguments.value", "anchor.2");
	model.addSection(jumpSection2);

	// This subsection groups the two input files; the report field goes into its own output
	// subsection, created further down.
	PropertySheetSubSection jumpSubSection2 = new PropertySheetSubSection(
	        "hosts.actionPage.compareHosts.commandArguments.input.title");
	jumpSection2.addSubSection(jumpSubSection2);
	jumpSubSection2.addProperty(new Property(CHILD_INVENTORYFILE, 
            "hosts.actionPage.compareHosts.commandArguments.input.inventory.label", 
            "hosts.actionPage.compareHosts.commandArguments.input.inventory.help", 
            new CCTextFieldWizardTag()));

	jumpSubSection2.addProperty(new Property(CHILD_RULES,
            "hosts.actionPage.compareHosts.commandArguments.input.rules.label", 
	    "hosts.actionPage.compareHosts.commandArguments.input.rules.help", 
	    new CCTextFieldWizardTag()));

	// Reusing the variable is fine because the earlier subsection was already added to
	// jumpSection2 above.
	jumpSubSection2 = new PropertySheetSubSection(
		"hosts.actionPage.compareHosts.commandArguments.output.title");
	jumpSection2.addSubSection(jumpSubSection2);
	jumpSubSection2.addProperty(new Property(CHILD_REPORT, 
            "hosts.actionPage.compareHosts.commandArguments.output.report.label", 
            "hosts.actionPage.compareHosts.commandArguments.output.report.help", 
            new CCTextFieldWizardTag()));
    }

    /**
     * Writes both Vectors back to page session so the next Save on the redisplayed page finds
     * them, then rebuilds the host list; names must be non-null and hold only Strings.
     */
    private void reset(Vector names, Vector types)
    {
        setPageSessionAttribute(ATTR_NAME, names);
        setPageSessionAttribute(ATTR_TYPE, types);
        int nsize = names.size();
        String sNames[] = new String[nsize];
        for (int i = 0; i < nsize; i++) {
          sNames[i] = (String)names.get(i);
        }

        ListBox listbox = (ListBox)getChild(CHILD_HOSTSLIST);
        // Each option uses the host name as both its label and its value.
        OptionList olist = new OptionList(sNames, sNames);
        String value = "dummy";
        // A separator row, whose value is "dummy", is added after the hosts as the last option.
        olist.add("____________________", value);
        listbox.setOptions(olist);

       // Adds this page's action as a leaf under the "Group" breadcrumb trail for the redisplayed
       // page.
       BreadCrumb.addNextLeaf(this, this, "Group",
                "hosts.action.compareHosts");
    }
}
