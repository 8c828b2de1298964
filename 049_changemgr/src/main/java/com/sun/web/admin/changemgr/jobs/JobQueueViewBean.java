/*
 * Backs the job queue page: it fills an action table from the job manager and sends table actions
 * on to other pages. The table model is created in the constructor and is only filled with job
 * rows when the Table child is first created. Each row holds the job id, description, owner, start
 * and end times and a status key. The two button handlers and the row link then walk the same
 * model's cursor to read back job ids. The button handlers pass the selected ids to cancel or
 * purge confirmation pages, while the link loads one job's parameters and per-host results for the
 * job detail page.
 */
package com.sun.web.admin.changemgr.jobs;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICAuditJobParams;
import com.sun.ichange.client.job.ICCommitJobParams;
import com.sun.ichange.client.job.ICCompareJobParams;
import com.sun.ichange.client.job.ICExecJobParams;
import com.sun.ichange.client.job.ICExportJobParams;
import com.sun.ichange.client.job.ICFallbackJobParams;
import com.sun.ichange.client.job.ICImportJobParams;
import com.sun.ichange.client.job.ICInfoJobParams;
import com.sun.ichange.client.job.ICJobData;
import com.sun.ichange.client.job.ICJobManager;
import com.sun.ichange.client.job.ICJobParams;
import com.sun.ichange.client.job.ICJobStatusData;
import com.sun.ichange.client.job.ICRebootJobParams;
import com.sun.ichange.client.job.ICReinstallJobParams;
import com.sun.ichange.client.job.ICSetupJobParams;
import com.sun.ichange.client.job.ICUpdateJobParams;
import com.sun.ichange.client.job.ICWaitJobParams;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.ApplicationException;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.table.CCActionTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * JobQueueViewBean
 *
 */
public class JobQueueViewBean
    extends AppViewBeanBase
{
    /**
     * Passed to the base class and used as the breadcrumb key whenever this page adds a leaf for
     * the next page.
     */
    public static final String PAGE_NAME = "JobQueue";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/jobs/JobQueue.jsp";

    /**
     * Names of the page-level children that createChild builds itself; the table column names
     * below are served by the table model instead.
     */
    public static final String CHILD_BREADCRUMB =
        "BreadCrumb";

    public static final String CHILD_TIMESTAMP =
        "TimeStamp";

    public static final String CHILD_PAGEHELP =
        "PageHelp";

    public static final String CHILD_ALERT =
        "Alert";

    public static final String CHILD_TABLE =
        "Table";

    public static final String CHILD_TABLE_CHECKBOX =
        "Checkbox";

    /**
     * Column holding the row index as text, which handleHrefRequest parses to find the clicked
     * row.
     */
    public static final String CHILD_TABLE_HREF =
        "Href";

    /**
     * Column holding the job id; getSelection and handleHrefRequest read it back from the current
     * row to identify jobs.
     */
    public static final String CHILD_TABLE_TEXT0 =
        "Text0";

    public static final String CHILD_TABLE_TEXT1 =
        "Text1";

    public static final String CHILD_TABLE_TEXT2 =
        "Text2";

    /**
     * Column holding the start time; populateTableModel makes it the primary sort column.
     */
    public static final String CHILD_TABLE_TEXT3 =
        "Text3";

    public static final String CHILD_TABLE_TEXT4 =
        "Text4";

    public static final String CHILD_TABLE_TEXT5 =
        "Text5";

    /**
     * Frames each host block in the detail text, and is appended once more after the last block.
     */
    private static final String SEPERATOR =
        "---------------------------------------";

    /**
     * Shared by the table child, the selection scan and the link handler, each of which moves its
     * row cursor.
     */
    private CCActionTableModel tableModel = null;


    /**
     * Creates a new instance JobQueueViewBean.
     */
    public JobQueueViewBean()
    {
        super( PAGE_NAME );
        setDefaultDisplayURL( DEFAULT_DISPLAY_URL );
        // The model must exist before registerChildren runs, because that method delegates to
        // tableModel.registerChildren and would otherwise hit a null reference.
        tableModel = createTableModel();
        registerChildren();
        setPageSessionAttributesFromNVP();
    }

    /**
     * Register the bjects with this bean.
     */
    protected void
    registerChildren()
    {
        registerChild(
            CHILD_BREADCRUMB,
            CCBreadCrumb.class );

        registerChild(
            CHILD_TIMESTAMP,
            StaticTextField.class );

        registerChild( 
            CHILD_PAGEHELP, 
            StaticTextField.class );

        registerChild(
            CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class );

        registerChild(
            CHILD_TABLE,
            CCActionTable.class );

        // Lets createChild recognise the table's column child names through
        // tableModel.isChildSupported.
        tableModel.registerChildren( this );
    }

    /**
     * Create requested module
     */
    protected View
    createChild( String name )
    {
        if ( name.equals(CHILD_BREADCRUMB) )
        {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // Fills the breadcrumb model for this page, using the "breadcrumb.title" key for the
            // current page label.
            BreadCrumb.init( this,
                         model,
                         PAGE_NAME,
                         "breadcrumb.title");
            return new CCBreadCrumb( this, model, name );
        }
        else if ( name.equals(CHILD_TIMESTAMP) )
        {
            StaticTextField timeStamp = new StaticTextField( this, name, null);
            CCI18N i18n = new CCI18N(getRequestContext(), 
                "com.sun.web.admin.changemgr.jobs.resources.Resources");
            // The date pattern comes from the resource bundle, so the timestamp text follows the
            // locale of the request.
            SimpleDateFormat formatter = new SimpleDateFormat(i18n.getMessage(
                "jobs.jobQueue.timeStamp.formatMask"));
            // The time is taken when the child is created, so it shows when the page was built
            // rather than when the job data changed.
            timeStamp.setValue(i18n.getMessage(
                "jobs.jobQueue.timeStamp.label",
                new Object[] { formatter.format(new Date()) }));
            return timeStamp;
        }
        else if ( name.equals(CHILD_PAGEHELP) )
        {
            return new StaticTextField( this, name, "jobs.jobQueue" );
        }
        else if ( name.equals(CHILD_ALERT) )
        {
            // Builds the inline alert from what is held in the page session, such as the error
            // that the button handlers raise before redisplaying this page.
            return createAlertFromPageSession(this, name);
        }
        else if ( name.equals(CHILD_TABLE) ) 
        {
            //populate table model
            try 
            {
                // Jobs are fetched only at this point, when the table view is built. Since
                // createChild declares no checked exceptions, the API failure is rethrown wrapped
                // in an unchecked ApplicationException.
                populateTableModel();
            } 
            catch (com.sun.ichange.client.common.ICAPIException api_ex) 
            {
                Debug.trace1("Error trying to populate table.", api_ex);
                throw new ApplicationException(api_ex);
            }
            return new CCActionTable(this, tableModel, name);
        } 
        else if (tableModel.isChildSupported(name))
        {
            // Column children such as Checkbox, Href and Text0 to Text5 are created by the table
            // model.
            return tableModel.createChild( this, name );
        }
        else
        {
            return super.createChild( name );
        }
    }

    /**
     * Handles the cancel jobs request.
     */
    public void
    handleButton0Request( 
        RequestInvocationEvent event 
    )
    throws
        ModelControlException
    {
        // Collects the ids of the checked rows. For example, if the first and third rows are
        // checked, jobSelected holds their two Text0 ids and getrows is 2.
        Vector jobSelected = new Vector();
        // Must run before getSelection so that the row selections posted with the request are in
        // the model when isRowSelected is checked.
        setSelectionState();
        int getrows = getSelection(jobSelected);
        // getSelection returns -1 on a model error, so both an empty selection and a failed scan
        // take the alert branch.
        if (getrows >= 1) 
        {
            //get the selected ids into a Listbox
            OptionList options = new OptionList();
            // Each job id serves as both the label and the value of its option in the confirmation
            // list.
            for (int i = 0; i < getrows; i++) 
            {
                String sel = (String)jobSelected.get(i);
                options.add(sel, sel);
            }

            //  forward it to next page for confirmation of cancel
            ViewBean vb = getViewBean(
                CancelJobsViewBean.class );
  
            //set the breadcrumb
            BreadCrumb.addNextLeaf(this, vb, PAGE_NAME, 
                "jobs.cancelJobs.title");
            ListBox listbox = 
                (ListBox)vb.getChild("List");
            // Add a dummy entry at the end, so there is a scrollbar,
            // so when the listbox is deferred, the enabledField is 
            // initialized properly.
            options.add("____________________", "dummy");
            // The dummy option goes only into the list box. The vector stored under
            // "canceljobs.id" holds just the real selected ids.
            listbox.setOptions(options);

            //set the job lists attribute in the next page
            vb.setPageSessionAttribute("canceljobs.id", jobSelected);
            vb.forwardTo(getRequestContext());
        } 
        else 
        {
            // Sets an error alert and redisplays this same page, leaving the current selection
            // unused.
            Alert.error(this, "jobs.alert.selection.none.summary",
                "jobs.alert.selection.none.details");
            forwardTo(getRequestContext());
        }
    }

    /**
     * Handles the purge completed jobs request.
     */
    public void
    handleButton1Request( 
        RequestInvocationEvent event 
    )
    throws
        ModelControlException
    {
        // Follows the same steps as the cancel handler, but targets PurgeJobsViewBean and stores
        // the ids under "purgejobs.id".
        Vector jobSelected = new Vector();
        setSelectionState();
        int getrows = getSelection(jobSelected);
        // A result of -1 from a failed scan also lands in the alert branch, because it is below 1.
        if (getrows >= 1) 
        {
            //get the selected ids into a Listbox
            OptionList options = new OptionList();
            for (int i = 0; i < getrows; i++) 
            {
                String sel = (String)jobSelected.get(i);
                options.add(sel, sel);
            }

            //  forward it to next page for confirmation of purge
            ViewBean vb = getViewBean(
                PurgeJobsViewBean.class );
  
            //set the breadcrumb
            BreadCrumb.addNextLeaf(this, vb, PAGE_NAME, 
                "jobs.purgeCompletedJobs.title");
            ListBox listbox = 
                (ListBox)vb.getChild("List");
            // Add a dummy entry at the end, so there is a scrollbar,
            // so when the listbox is deferred, the enabledField is 
            // initialized properly.
            options.add("____________________", "dummy");
            // As in the cancel handler, the dummy entry exists only in the options and not in the
            // stored id vector.
            listbox.setOptions(options);

            //set the job lists attribute in the next page
            vb.setPageSessionAttribute("purgejobs.id", jobSelected);
            vb.forwardTo(getRequestContext());
        } 
        else 
        {
            Alert.error(this, "jobs.alert.selection.none.summary",
                "jobs.alert.selection.none.details");
            // With nothing selected, this page is shown again carrying the error alert.
            forwardTo(getRequestContext());
        }
    }

    /**
     * Handles the requests and populates the values for job details page
     * for selected row index.
     */

    public void handleHrefRequest(RequestInvocationEvent event)
            throws com.sun.ichange.client.common.ICAPIException {
        String jobId = null;
        // The Href value is the row index written by populateTableModel. A missing or non-numeric
        // value makes parseInt throw NumberFormatException.
        int h = Integer.parseInt((String)getDisplayFieldValue("Href"));
        //set the table model to point to the first row
        try 
        {
            // beforeFirst followed by one next lands on the first row, and then h more calls move
            // to row h. For example, h = 2 gives three next calls in total and ends on the third
            // row.
            tableModel.beforeFirst();
            tableModel.next();
            //move the model pointer to the proper row number
            for (int i = 0; i < h; i++) {
                tableModel.next();
            }
            //get the job id for the selected row index
            jobId = (String)getDisplayFieldValue(CHILD_TABLE_TEXT0);
            // Resets the cursor so that later walks over the model start from the top again.
            tableModel.beforeFirst();
        } 
        catch (ModelControlException mce) 
        {
               // On a model error jobId stays null, and the code below still runs with that value.
               Debug.trace1("Error in retrieving model data.", mce);
        }

        // These defaults are what the detail page receives for any field the job manager calls
        // below fail to fill.
        String D_jobDescription = "";
        String D_jobOwner = "";
        Date D_jobStartTime = null;
        Date D_jobEndTime = null;
        String D_jobStatus = "";
        int D_jobProgressValue = 0;
        Vector paramLabel = new Vector();
        Vector paramValue = new Vector();
        StringBuffer hostInfo = new StringBuffer();
        boolean D_jobProgress = false;
        String category = new String();
        String info = new String();
        ICJobParams job_params = null;

        try {
            ICJobManager jM = getJobManager();
            
            ICJobData job_data = jM.loadJob(jobId);
            D_jobDescription = job_data.getDescription();
            D_jobOwner = job_data.getOwnerName();
            ICJobStatusData job_status = jM.getJobStatus(jobId);
            // A canceled job shows the canceled key whatever its status flags say.
            if (job_data.getIsCanceled()) 
            {
                D_jobStatus = "jobs.statusType.canceled";
            } 
            else
            {
                D_jobStatus = getStatusString(job_status);
            }

            // Completed jobs show their real start and end times. Otherwise the start is the
            // scheduled date and the end stays null, so the detail page shows it blank.
            if (job_status.isCompleted()) 
            {
                D_jobStartTime = job_status.getStartDate();
                D_jobEndTime = job_status.getEndDate();
            } 
            else
            {
                D_jobStartTime = job_data.getScheduleDate();
            }

            if (job_status.isPending() && !job_data.getIsCanceled()) 
            {
                D_jobProgress = true;
            }

            // Each branch adds one label key and one value per parameter, keeping paramLabel and
            // paramValue index-aligned for the detail page. Setup, reinstall and commit jobs, and
            // any other parameter type, add nothing and leave both vectors empty.
            job_params = job_data.getParams();
            if (job_params instanceof ICImportJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.import.source.label");
                paramValue.add(((ICImportJobParams)job_params).getSourceURL());
                paramLabel.add("jobs.jobID.jobParams.import.destination.label");
                paramValue.add(((ICImportJobParams)job_params)
                                              .getDestinationPath());
            } 
            else 
            if (job_params instanceof ICFallbackJobParams) 
            {
               paramLabel.add("jobs.jobID.jobParams.fallback.opreation.label");
               paramValue.add(((ICFallbackJobParams)job_params)
                    .getPostFallbackOperation());
            } 
            else 
            if (job_params instanceof ICWaitJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.wait.delay.label");
                // The delay is stored as its text form, via String.valueOf.
                paramValue.add(String.valueOf(((ICWaitJobParams)job_params)
                                              .getDelay()));
            } 
            else 
            if (job_params instanceof ICExportJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.export.destination.label");
                paramValue.add(
                    ((ICExportJobParams)job_params).getDestinationURL());
                paramLabel.add("jobs.jobID.jobParams.export.source.label");
                paramValue.add(((ICExportJobParams)job_params).getSourcePath());
            } 
            else if (job_params instanceof ICSetupJobParams) 
            {
            } 
            else if (job_params instanceof ICInfoJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.info.report.label");
                paramValue.add(((ICInfoJobParams)job_params).getReportPath());
            } else if (job_params instanceof ICExecJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.exec.command.label");
                paramValue.add(((ICExecJobParams)job_params).getCommand());
                paramLabel.add("jobs.jobID.jobParams.exec.report.label");
                paramValue.add(((ICExecJobParams)job_params).getReportPath());
            } 
            else if (job_params instanceof ICAuditJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.audit.rules.label");
                paramValue.add(((ICAuditJobParams)job_params).getRulesPath());
                paramLabel.add("jobs.jobID.jobParams.audit.folder.label");
                paramValue.add(((ICAuditJobParams)job_params).getFolderPath());
                paramLabel.add("jobs.jobID.jobParams.audit.prefix.label");
                paramValue.add(((ICAuditJobParams)job_params).getPrefix());
            } 
            else if (job_params instanceof ICCompareJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.compare.rules.label");
                paramValue.add(
                    ((ICCompareJobParams)job_params).getRulesPath());
                paramLabel.add("jobs.jobID.jobParams.compare.ref.label");
                paramValue.add(
                    ((ICCompareJobParams)job_params).getRefInventory());
                paramLabel.add("jobs.jobID.jobParams.compare.report.label");
                paramValue.add(
                    ((ICCompareJobParams)job_params).getReportPath());
            } 
            else if (job_params instanceof ICUpdateJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.update.opreation.label");
                paramValue.add(
                    ((ICUpdateJobParams)job_params).getPostUpdateOperation());
            } 
            else if (job_params instanceof ICReinstallJobParams) 
            {
            } 
            else if (job_params instanceof ICRebootJobParams) 
            {
                paramLabel.add("jobs.jobID.jobParams.reboot.opreation.label");
                paramValue.add(((ICRebootJobParams)job_params).getOperation());
            } 
            else if (job_params instanceof ICCommitJobParams) 
            {
            }

            // With no per-target entries, the job's own error message becomes the text and the
            // message label is used. Otherwise the text is built from one block per host.
            ICJobStatusData[] jobts = jM.getJobTargetStatus(jobId);

            if (jobts.length == 0) 
            {
                info = job_status.getErrorMessage();
                category = "jobs.jobID.hostInformation.message.label";
            } 
            else 
            {
                category = "jobs.jobID.hostInformation.hosts.label";
            }
            for (int i = 0; i < jobts.length; i++) 
            {
                String hostname = jobts[i].getTarget();
                String hostStatus = getStatusString(jobts[i]);
                Date startTime = jobts[i].getStartDate();
                Date endTime = jobts[i].getEndDate();
                String start = "";
                String end = "";
                // Missing dates appear as empty strings in the block, not as the text "null".
                if(startTime != null) 
                {
                    start = startTime.toString();
                }
                if(endTime != null) 
                {
                    end = endTime.toString();
                }
                String host_progress = jobts[i].getErrorMessage();
                // The output starts with the target's status message and a newline, then each
                // error line followed by a newline. For example, message "m" with errors "e1" and
                // "e2" gives "m\ne1\ne2\n". A null message is appended as the text "null".
                String[] errOutput = jM.getJobTargetErrors(jobId, hostname);
                StringBuffer out = new StringBuffer();
                out.append(host_progress);
                out.append("\n");
                String output = out.toString();
                for (int j = 0; j < errOutput.length; j++) 
                {
                    out = new StringBuffer();
                    out.append(output);
                    out.append(errOutput[j]);
                    out.append("\n");
                    output = out.toString();
                }
                CCI18N i18n = new CCI18N(getRequestContext(), 
                    "com.sun.web.admin.changemgr.jobs.resources.Resources");
                // Each host block is a separator, then hostname, translated status, start, end,
                // and the output, with blank lines between sections. hostStatus is a resource key,
                // so it is translated here.
                hostInfo.append(SEPERATOR).append("\n")
                        .append("\n")
                        .append(i18n.getMessage("jobs.jobID.hostInformation.hostname"))
                        .append(": ").append(hostname).append("\n")
                        .append(i18n.getMessage("jobs.jobID.hostInformation.status"))
                        .append(": ").append(i18n.getMessage(hostStatus))
                          .append("\n")
                        .append(i18n.getMessage("jobs.jobID.hostInformation.starttime"))
                        .append(": ").append(start).append("\n")
                        .append(i18n.getMessage("jobs.jobID.hostInformation.endtime"))
                        .append(": ").append(end).append("\n")
                        .append("\n")
                        .append(i18n.getMessage("jobs.jobID.hostInformation.output"))
                        .append(": ").append("\n")
                        .append("\n")
                        .append(output).append("\n")
                        .append("\n");
            }
        } 
        catch (ICSoftException ise) 
        {
            // Only soft errors are logged here; the page is still forwarded with whatever was
            // gathered. Other API exceptions propagate to the caller.
            Debug.trace1("Error in loading job.", ise);
        }

        //forward it to next page for viewing job details
        ViewBean vb = getViewBean(
            JobViewBean.class );

        //set the breadcrumb from the Job Queue page
        BreadCrumb.addNextLeaf(this, vb, PAGE_NAME, jobId);

        //set the child field values in the viewbean
        vb.setDisplayFieldValue("Id", jobId);
        //set the hidden carry field value
        vb.setDisplayFieldValue("HiddenID", jobId);
        // These values fill the detail page's own display fields. The hidden ID field carries the
        // job id through the next request.
        vb.setDisplayFieldValue("Name", D_jobDescription);
        vb.setDisplayFieldValue("User", D_jobOwner);
        // A null date is sent as an empty string, so the field shows blank.
        if (D_jobStartTime != null) 
        {
            vb.setDisplayFieldValue("Start", D_jobStartTime.toString());
        } 
        else 
        {
            vb.setDisplayFieldValue("Start", "");
        }
        if (D_jobEndTime != null) 
        {
            vb.setDisplayFieldValue("End", D_jobEndTime.toString());
        } 
        else 
        {
            vb.setDisplayFieldValue("End", "");
        }
        // The status is passed as a resource key, not as translated text.
        vb.setDisplayFieldValue("Status", D_jobStatus);

        //set the session attributes
        vb.setPageSessionAttribute("job.param.label", paramLabel);
        // The label keys and their values travel as two parallel vectors in the next page's
        // session.
        vb.setPageSessionAttribute("job.param.value", paramValue);
        // hostInfo is non-empty only when at least one target was listed. In that case a closing
        // separator is added and the host blocks replace the earlier error-message text.
        if (hostInfo.length() > 0) 
        {
            hostInfo.append(SEPERATOR).append("\n");
            info = hostInfo.toString();
        }
        // The category key tells the detail page whether the text is a single message or a set of
        // host blocks.
        vb.setPageSessionAttribute("job.category.label", category);
        vb.setPageSessionAttribute("job.host.info", info);
        vb.forwardTo(getRequestContext());
        return;
    }

    /**
     * Sets the selection state.
     */
    private void 
    setSelectionState()
    throws
        ModelControlException
    {
        // Getting the child creates the table if needed, which fills the model. setStateData then
        // pushes the submitted table state into that model.
        CCActionTable child = (CCActionTable)getChild("Table");
        child.setStateData();
    }

    /**
     * Gets the selection state.
     */
    private int 
    getSelection(
        Vector oids
    )
    {
        try
        {
            //get all the selected table rows
            tableModel.setRowSelectionType("multiple");
            // Each pass moves the cursor to the next row. getDisplayFieldValue then reads Text0
            // from that current row, so the order of the ids follows the row order.
            for (tableModel.beforeFirst(); tableModel.next();)
            {
                if (tableModel.isRowSelected())
                {
                    String items = 
                        (String)getDisplayFieldValue(CHILD_TABLE_TEXT0);
                    oids.add(items);
                }
            }
            // Leaves the cursor before the first row for the next reader.
            tableModel.beforeFirst();
        }
        catch (ModelControlException ex)
        {
            Debug.trace1("Error in getting selection.", ex);
            // Ids read before the failure stay in oids, but callers treat -1 as having no
            // selection.
            return -1;
        }
        return (oids.size());
    }

    /**
     * Create the table model.
     */
    private CCActionTableModel
    createTableModel()
    {
        // The column and button layout is read from the table.xml resource through the servlet
        // context of the current request.
        return new CCActionTableModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/jobs/table.xml");
    }

    /**
     * Populate the table model with data.
     */
    private void
    populateTableModel()
    throws 
        com.sun.ichange.client.common.ICAPIException
    {
        // Buttons and column headers are given resource keys. Button0 and Button1 are the actions
        // handled by handleButton0Request and handleButton1Request.
        tableModel.setActionValue("Button0", 
            "jobs.action.cancelJob");
        tableModel.setActionValue("Button1", 
            "jobs.action.purgeCompletedJobs");
        tableModel.setActionValue("Col0", 
            "jobs.dataTable.jobID");
        tableModel.setActionValue("Col1", 
            "jobs.dataTable.jobName");
        tableModel.setActionValue("Col2", 
            "jobs.dataTable.user");
        tableModel.setActionValue("Col3", 
            "jobs.dataTable.startTime");
        tableModel.setActionValue("Col4", 
            "jobs.dataTable.endTime");
        tableModel.setActionValue("Col5", 
            "jobs.dataTable.status");

        ICJobManager jM = getJobManager();
        ICJobData[] jobs = null;
        try
        {
            // If the call fails, jobs stays null and the table is left empty after the clear
            // below.
            jobs = jM.getAllJobs(false);
        }
        catch (ICSoftException ise)
        {
            Debug.trace1("Error in getting jobs.", ise);
        }

        //remove all rows from the model
        try
        {
            // Clearing first keeps rows from being added twice if the model is filled again.
            tableModel.clear();
            tableModel.beforeFirst();
        }
        catch (ModelControlException mod_exp)
        {
            Debug.trace1("Error in resetting the model.", mod_exp);
        }
        if (jobs != null && jobs.length != 0)
        {
            for (int i = 0; i < jobs.length; i++)
            {
                String jobID = jobs[i].getName();
                //add rows to the model
                tableModel.appendRow();
                tableModel.setValue(CHILD_TABLE_HREF,
                    Integer.toString(tableModel.getRowIndex()));
                tableModel.setValue(CHILD_TABLE_TEXT0, jobID);
                tableModel.setValue(CHILD_TABLE_TEXT1, jobs[i].getDescription());
                tableModel.setValue(CHILD_TABLE_TEXT2, jobs[i].getOwnerName());

                ICJobStatusData statusHandle = null;
                Date startTime=null, endTime=null;
                try 
                {
                    // If the status lookup fails, both times stay null and the status becomes
                    // either the canceled key or an empty string.
                    statusHandle = jM.getJobStatus(jobID);
                    //check for if the job is completed or not in one check.
                    if (statusHandle.isCompleted()) 
                    { 
                        startTime = statusHandle.getStartDate();
                        endTime = statusHandle.getEndDate();
                    } 
                    else 
                    {
                        //if the job is not completed, the start time is
                        //instead the scheduled date of the job
                        startTime = jobs[i].getScheduleDate();
                    }
                } 
                catch (ICSoftException ise)
                {
                    Debug.trace1("Error in getting job status.", ise);
                }
                // Dates are stored as Date objects, so sorting on this column can follow time
                // order rather than text order.
                tableModel.setValue(CHILD_TABLE_TEXT3, startTime);
                tableModel.setValue(CHILD_TABLE_TEXT4, endTime);

                String status = "";
                // A canceled job takes precedence over its status flags, matching
                // handleHrefRequest.
                if (jobs[i].getIsCanceled()) 
                {
                    status = "jobs.statusType.canceled";
                } 
                else if (statusHandle != null) 
                {
                    status = getStatusString(statusHandle);
                }
                tableModel.setValue(CHILD_TABLE_TEXT5, status);
            }
        }
        try
        {
            // Resets the cursor so that rendering starts at the first row.
            tableModel.beforeFirst();
        }
        catch (ModelControlException mod_exp)
        {
            Debug.trace1("Error in resetting model.", mod_exp);
        }
        //specify the start time as primary sort column
        tableModel.setPrimarySortName(CHILD_TABLE_TEXT3);
        tableModel.setPrimarySortOrder("descending");
    }

    /**
     * Flags are tested in order: pending, running, success, then failed, and the first true one
     * gives the resource key. Returns null when none of the four is set.
     */
    private String getStatusString(ICJobStatusData job_status) 
    {
        String res = null;
        if (job_status.isPending()) 
        {
            res = "jobs.statusType.pending";
        }
        else if (job_status.isRunning()) 
        {
            res = "jobs.statusType.running";
        } 
        else if (job_status.isSuccess()) 
        {
            res = "jobs.statusType.completed";
        } 
        else if (job_status.isFailed()) 
        {
            res = "jobs.statusType.failed";
        }
        return res;
    }


}
