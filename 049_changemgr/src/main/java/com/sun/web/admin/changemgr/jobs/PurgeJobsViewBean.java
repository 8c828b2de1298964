/*
 * Confirmation page for purging jobs. The IDs to delete come from a page-session Vector stored
 * under ATTR_PURGEJOBS. Save deletes each job through the job manager, collects the IDs that
 * succeeded and the IDs and messages that failed, and then places an info or error alert on the
 * job queue page and redirects there. Cancel redirects to the job queue page without deleting
 * anything.
 */
package com.sun.web.admin.changemgr.jobs;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

import java.util.Vector;

public class PurgeJobsViewBean
    extends AppViewBeanBase
{
    public static final String PAGE_NAME = "PurgeJobs";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/jobs/PurgeJobs.jsp";

    // child names
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_LIST = "List";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    // attribute names
	public static final String ATTR_PURGEJOBS = "purgejobs.id";         // Vector

    public PurgeJobsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }    
 
    /* (non-Javadoc)
     * @see com.meltatra.jato.view.ViewBeanBase#registerChildren()
     */
    protected void registerChildren()
    {
        registerChild(CHILD_BREADCRUMB,
            CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
            StaticTextField.class);
        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_CONTENTLABEL,
            StaticTextField.class);
        registerChild(CHILD_LIST,
            ListBox.class);

        registerChild(CHILD_SAVE,
            CCButton.class);
        registerChild(CHILD_CANCEL,
            CCButton.class);
    }

    /* (non-Javadoc)
     * @see com.meltatra.jato.view.ViewBeanBase#createChild(java.lang.String)
     */
    protected View createChild(String name)
    {
        if (name.equals(CHILD_BREADCRUMB))
        {
            // Create a Breadcrumb model and hand it to the new Breadcrumb
            CCBreadCrumbModel bm = new CCBreadCrumbModel();
            BreadCrumb.init(this,
                bm, "JobQueue", "breadcrumb.title");
            return new CCBreadCrumb(this, bm, name);
        }
        else if (name.equals(CHILD_PAGEHELP))
        {
            return new StaticTextField(this, name, "jobs.purgeCompletedJobs");
        }
        else if (name.equals(CHILD_ALERT))
        {
            return createAlertFromPageSession(this, CHILD_ALERT);
        }
        else if (name.equals(CHILD_CONTENTLABEL))
        {
            return new StaticTextField
                (
                this,
                name,
                "jobs.purgeCompletedJobs.purgeInformation.title"
                );
        }
        else if (name.equals(CHILD_LIST))
        {
            // Single-select list with an empty initial value.
            ListBox list = new ListBox(this, name, "");
            list.setMultiSelect(false);
            return list;
        }
        else if (name.equals(CHILD_SAVE))
        {
            return new CCButton(this, name, null);
        }
        else if (name.equals(CHILD_CANCEL))
        {
            return new CCButton(this, name, null);
        }
        return super.createChild(name);
    }
    
    /* handleSaveRequest
     */
    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException
    {
        // The Vector must be present before Save is handled, because size() is called on it
        // without a null check.
        Vector jobIDs = (Vector) getPageSessionAttribute(ATTR_PURGEJOBS);
        // Holds the current ID; errid collects the IDs that were deleted, errjobs the IDs that
        // failed, and err the failure messages.
        String jobs = "";
        String errid = "";
        String errjobs = "";
        String err = "";
        // Stays true while at most one job has failed. It turns false only when a second failed ID
        // is appended: if b and c fail, errjobs becomes "b" and then "b, c", and the flag becomes
        // false at c.
        boolean successMulti = true;
        ViewBean viewBean;

        int size = jobIDs.size();
        for (int i=0; i<size; i++)
        {
            jobs = (String) jobIDs.get(i);
            try {
                // Only ICSoftException is caught for each job, so a failure does not stop the
                // remaining deletions; other exceptions leave the method before any alert or
                // redirect.
                getJobManager().deleteJob(jobs);
                if (errid.equals("")) {
                    errid = jobs;
                } else {
                    errid += ", " + jobs;
                }
            } catch (ICSoftException ie) {
                // Messages are concatenated, each followed by ". ".
                err = err + ie.getMessage() + ". ";
                if (errjobs.equals("")) {
                    errjobs = jobs;
                } else {
                    errjobs += ", " + jobs;
                    successMulti = false;
                }
            }
        }
        // Any failure produces the error alert, which lists only the failed IDs and their
        // messages.
        if (err.length() > 0) {
            String sumKey;
            String detKey;
            // The summary key depends on how many jobs were submitted, not on how many failed.
            if (size == 1) {
                sumKey = "jobs.alert.jobQueuePurged.failure.summary.1";
            } else {
                sumKey = "jobs.alert.jobQueuePurged.failure.summary";
            }
            // The ".1" details key is chosen when exactly one job failed.
            if (successMulti) {
                detKey = "jobs.alert.jobQueuePurged.failure.details.1";
            } else {
                detKey = "jobs.alert.jobQueuePurged.failure.details";
            }
            viewBean = getViewBean(JobQueueViewBean.class);
            Alert.error(viewBean, sumKey, detKey, new String[] {errjobs,err});
            // The breadcrumb is forwarded before the redirect so the job queue page keeps its
            // trail.
            BreadCrumb.forwardPath(this, viewBean);
            sendRedirect(viewBean);
        }
        else
        {
            String sumKey;
            String detKey;
            // One submitted ID picks the singular keys; zero or several pick the plural ones.
            if (size == 1) {
                sumKey = "jobs.alert.jobQueuePurged.success.summary.1";
                detKey = "jobs.alert.jobQueuePurged.success.details.1";
            } else {
                sumKey = "jobs.alert.jobQueuePurged.success.summary";
                detKey = "jobs.alert.jobQueuePurged.success.details";
            }
            viewBean = getViewBean(JobQueueViewBean.class);
            // The alert argument is the comma-separated list of deleted IDs, for example "a, b".
            Alert.info(viewBean, sumKey, detKey, new String[] {errid});
            BreadCrumb.forwardPath(this, viewBean);
            sendRedirect(viewBean);
        }
    }

    /* handleCancelRequest
     */
    public void handleCancelRequest(RequestInvocationEvent event)
    {
        // Returns to the job queue page without touching the page-session ID list.
        ViewBean viewBean = getViewBean(JobQueueViewBean.class);
        BreadCrumb.forwardPath(this, viewBean);
        sendRedirect(viewBean);
    }


    //--------------------------------------------------------------------------

}
