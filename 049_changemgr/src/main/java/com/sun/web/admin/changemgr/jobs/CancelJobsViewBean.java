/*
 * Cancels a set of queued jobs and reports the outcome on the job queue page. The constructor
 * registers the page's child components, and createChild builds each one by name when asked. The
 * Save handler reads a Vector of job IDs from the page session under ATTR_CANCELJOBS, which must
 * already be set, and asks the job manager to cancel each job. It then puts an error or info alert
 * on JobQueueViewBean, forwards the breadcrumb path and redirects there. The Cancel handler does
 * the same forward and redirect but adds no alert.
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

public class CancelJobsViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME            = "CancelJobs";
    public static final String DEFAULT_DISPLAY_URL  =
	    "/jsp/jobs/CancelJobs.jsp";

    public static final String CHILD_BREADCRUMB     = "BreadCrumb";
    public static final String CHILD_PAGEHELP       = "PageHelp";
    public static final String CHILD_ALERT          = "Alert";
    public static final String CHILD_CONTENTLABEL   = "ContentLabel";
    public static final String CHILD_LIST	    = "List";
    public static final String CHILD_SAVE	    = "Save";
    public static final String CHILD_CANCEL	    = "Cancel";

    /**
     * Page-session key for the Vector of String job IDs that handleSaveRequest cancels; each
     * element is cast to String in the loop.
     */
    public static final String ATTR_CANCELJOBS	    = "canceljobs.id";

    /**
     * Constructor.
     */
    public CancelJobsViewBean()
    {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Each name registered here is later passed to createChild, so a new child needs an entry
        // in both methods.
        registerChildren();
    }
    
    /**
     * Register Children.
     */
    protected void registerChildren()
    {
        // BreadCrumb
        registerChild(CHILD_BREADCRUMB,
            CCBreadCrumb.class );
        // PageHelp
        registerChild(CHILD_PAGEHELP,
            StaticTextField.class );
        // Alert 
        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class );
        // ContentLabel
        registerChild(CHILD_CONTENTLABEL,
            StaticTextField.class );
        // List
        registerChild(CHILD_LIST,
            ListBox.class );
        // Save, Cancel
        registerChild(CHILD_SAVE,
            CCButton.class );
        // Save and Cancel share the button class.
        registerChild(CHILD_CANCEL,
            CCButton.class );
    }

    /**
     * Create Children View Objects.
     */
    protected View createChild(String name) 
    {
        if (name.equals(CHILD_BREADCRUMB))
        {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "JobQueue",
		    "breadcrumb.title");
            View child = new CCBreadCrumb(this, model, name);
            return child;
        } 
        else if (name.equals(CHILD_PAGEHELP))
        {
            View child = new StaticTextField(this, name,
		    "jobs.cancelJobs");
            return child;
        }
        else if (name.equals(CHILD_ALERT))
        {
            View child = createAlertFromPageSession(this, CHILD_ALERT);
            return child;
        } 
        else if (name.equals(CHILD_CONTENTLABEL))
        {
            View child = new StaticTextField(this, name,
		    "jobs.cancelJobs.cancelInformation.title");
            return child;
        } 
        else if (name.equals(CHILD_LIST))
        {
            // create a ListBox, and set it for non-multi select mode.
            ListBox listbox = new ListBox(this, name, "");
            listbox.setMultiSelect(false);
            return listbox;
        }
        else if (name.equals(CHILD_SAVE))
        {
            View child = new CCButton(this, name, null);
            return child;
        }
        else if (name.equals(CHILD_CANCEL))
        {
            View child = new CCButton(this, name, null); 
            return child;
        }
        else
        {  
            // Any other name goes to the base class, so children that AppViewBeanBase supplies
            // still resolve.
            return super.createChild(name);
        }
    }

    // this method is called when "save" button is clicked
    public void handleSaveRequest(RequestInvocationEvent event)
	    throws ICAPIException
    {
	Vector jobid = (Vector)getPageSessionAttribute(ATTR_CANCELJOBS);

	String errMsg = "";
	String successId = "";
	String failureId = "";
	Object[] msgInfo = null;
	// stays true while at most one job failed to cancel
	boolean error = true;
	String alert; 
	String detail;
	String str = "";

	int jobSize = jobid.size();
        // Each job is cancelled on its own, so one failure does not stop the rest; successes and
        // failures build separate comma-separated ID lists.
        for (int job_i=0; job_i< jobSize; job_i++) {
	    String id = (String)jobid.get(job_i);
	    try {
		getJobManager().cancelJob(id);
		// success
		if (successId.equals("")) {
		    successId = id;
		} else {
		    successId = successId + ", " + id;
		}

            } catch (ICSoftException e) {
		 // Messages from every ICSoftException are joined, each followed by ". ", and a non-empty
		 // result later picks the error branch. Other exceptions, such as the declared
		 // ICAPIException, leave the handler and end the loop.
		 errMsg = errMsg + e.getMessage() + ". ";

		if (failureId.equals("")) {
                    failureId = id;
                } else {
                    failureId = failureId + ", " + id;
		    error = false;
                }
            }
       }

        // A single failure chooses the error alert even if other jobs were cancelled, and
        // successId is then not shown.
        if (errMsg.length() > 0) {
	    alert =
		(jobSize == 1) ? "jobs.alert.jobsCanceled.failure.summary.1" :
					"jobs.alert.jobsCanceled.failure.summary" ;
	    // Example: with IDs a, b and c where b and c fail, failureId is "b, c" and error is false,
	    // so the plural details key is used, and the plural summary key is used because there are
	    // three jobs. If only b fails, error stays true and the ".1" details key is chosen.
	    detail =
                     (error==true) ? "jobs.alert.jobsCanceled.failure.details.1" :
                                        "jobs.alert.jobsCanceled.failure.details" ;

		    ViewBean childView = (ViewBean)
                        getViewBean(JobQueueViewBean.class);
                    // The alert goes on the target view rather than on this page, so it is shown
                    // after the redirect. Its arguments are the failed IDs and the joined
                    // messages.
                    Alert.error(childView, alert, detail, new String[] {
				failureId, errMsg}); 
	       	    BreadCrumb.forwardPath(this, childView);
                    sendRedirect(childView);

        } else {

            // With no failures, the singular or plural keys depend only on the total job count.
            // For example, one job "x" selects both ".1" keys and reports successId "x".
            alert =
		(jobSize==1) ?"jobs.alert.jobsCanceled.success.summary.1" :
				"jobs.alert.jobsCanceled.success.summary";
	    detail = 
		(jobSize==1) ?"jobs.alert.jobsCanceled.success.details.1" :
				"jobs.alert.jobsCanceled.success.details";

                    ViewBean childView = (ViewBean)
                        getViewBean(JobQueueViewBean.class);
                    Alert.info(childView, alert, detail, new String[] {
                                successId});
                    BreadCrumb.forwardPath(this, childView);
                    sendRedirect(childView);
	}
    }

    // this method is called when "cancel" button is clicked
    public void handleCancelRequest(RequestInvocationEvent event)
    {
        // Leaves without calling the job manager, so every listed job stays queued.
        ViewBean childView = (ViewBean)
                getViewBean(JobQueueViewBean.class);
        BreadCrumb.forwardPath(this, childView);
	sendRedirect(childView);
    }

    

    

    
}
