/*
 * Shows a live status panel for one scheduling job: its name with a running, active or inactive
 * word, and its run log. No models are used, so initModels is empty. createChild seeds the job id
 * text child from the "jobid" request parameter and the log level dropdown from the "loglevel"
 * parameter. beginDisplay then calls loadModels, which decodes the id, finds the job and writes
 * the two Text fields.
 */
package com.sun.web.admin.n1aa.scheduling;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.common.SchedulingManager;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;

 public class JobMonitorViewBean
    extends AppViewBeanBase
{

    // Name of page this ViewBean represents
    public static final String PAGE_NAME = "JobMonitor";

    // URL of JSP that renders this ViewBean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/scheduling/JobMonitor.jsp";

    // Child names
    public static final String CHILD_MASTHEAD = "MastHead";
    /**
     * With suffixes "1" and "2", these name the two static text fields, for the status line and
     * the run log.
     */
    public static final String CHILD_TEXT = "Text";
    public static final String CHILD_BUTTON = "Button";
    public static final String CHILD_DROP = "Drop";

    // request parameter names

    public static final String SESS_JOB = "jobid";
    /**
     * Request parameter that supplies the initial dropdown value.
     */
    public static final String SESS_LOGLEVEL = "loglevel";

    /**
     * JobMonitorViewBean Constructor Register this ViewBean with parent
     * reqContext.
     */
    public JobMonitorViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Register this ViewBean with the parent & register child.
        initModels();
        registerChildren();
    }

    /**
     * Initialize the Models
     */
    protected void initModels() {
    }

    /**
     * Initialize the Model data
     */
    public void loadModels()
        throws ModelControlException {

        // Localizer for the status words, using the application's resource bundle for this
        // request.
        CCI18N i18n = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin",
            null );

        // May be null, in which case getRunLog below gets "INFO".
        String logLevel = getDisplayFieldStringValue(CHILD_DROP);
        //this is still a string, with an extra character upfront
        String s        = getDisplayFieldStringValue(SESS_JOB);
        // The first character is dropped; a leading 'T' makes the id negative. "T12" gives -12,
        // and "J12" gives 12.
        Integer jobid   = s==null?null:
            new Integer((s.charAt(0)=='T'?"-"+s.substring(1):s.substring(1)));
        
        // Without a job id parameter, both Text fields are left unset.
        if (jobid!=null) {
            // system log level 6
            LogManager.appendSystemLog(LogManager.LOG_DEBUG,
                "JobMonitorViewBean.loadModels : JobID <" + jobid +
                "> loglevel <" + logLevel + ">");

            SchedulingJob job = SchedulingManager.find(jobid);

            // An unknown id also leaves the fields unset.
            if( job != null ){
                // Running is checked before alive, so a job that is running shows the running word
                // whatever isAlive returns.
                setDisplayFieldValue( CHILD_TEXT + "1",
                                      job.getJobName() + " - " +
                                      (job.isRunning() ? i18n.getMessage("scheduling.jobmonitor.running") :
                                      (job.isAlive() ? i18n.getMessage("scheduling.jobmonitor.active") : 
                                       i18n.getMessage("scheduling.jobmonitor.inactive")))
                    );
                setDisplayFieldValue( CHILD_TEXT + "2",
                                      job.getRunLog(logLevel==null?"INFO":logLevel,
                                                    Util.getDateTimeFormat())
                    );
            }
        }
    }

    /**
     *  Register Children
     */
    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_TEXT + "1", CCStaticTextField.class);
        registerChild(CHILD_TEXT + "2", CCStaticTextField.class);
        registerChild(CHILD_BUTTON, CCButton.class);
        registerChild(CHILD_DROP, CCDropDownMenu.class);
        // The job id is kept as a display field so loadModels can read it with
        // getDisplayFieldStringValue.
        registerChild(SESS_JOB, CCStaticTextField.class);
    }

    /**
     *  Create Child View objects
     */
    protected View createChild(String name) {

	if (name.equals(CHILD_MASTHEAD)) {
	    return new CCSecondaryMasthead(this, name );
        } else if ( name.equals(CHILD_TEXT + "1") ) {
	    return new CCStaticTextField(this, name, null);
        } else if ( name.equals(CHILD_TEXT + "2") ) {
	    return new CCStaticTextField(this, name, null);
	} else if ( name.equals(CHILD_BUTTON) ) {
            return new CCButton(this, name, null);
        } else if ( name.equals(CHILD_DROP) ) {
            // The options run from DEBUG to PANIC; label and value are the same level string.
            CCDropDownMenu ret = new CCDropDownMenu(this, name, null);
	    OptionList ddol = new OptionList();
            ddol.add("DEBUG", "DEBUG");
            ddol.add("INFO", "INFO");
            ddol.add("SUCCESS", "SUCCESS");
            ddol.add("WARNING", "WARNING");
	    ddol.add("ERROR", "ERROR");
            ddol.add("FATAL", "FATAL");
	    ddol.add("PANIC", "PANIC");
	    ret.setOptions(ddol);
	    //get the initial loglevel from the querystring
	    String loglevel = RequestManager.getRequest().getParameter(SESS_LOGLEVEL);
	    // A missing parameter selects "INFO", matching the fallback in loadModels.
	    ret.setValue(loglevel==null?"INFO":loglevel);
	    return ret;
        } else if ( name.equals(SESS_JOB) ) {
            //pull this out of the querystring
            String s        = RequestManager.getRequest().getParameter(SESS_JOB);
            // The raw parameter, prefix character included, becomes the field's initial value; it
            // is null when absent.
            return new CCStaticTextField(this, name, s);
	} else {
	    throw new IllegalArgumentException("Invalid child name [" + name +
                                               "]" );
	}
    }

    /**
     * Populate ViewBean with data from the datastore.
     */
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {

	// Call superclass implementation
	super.beginDisplay(event);

        // Text values are set after the superclass hook on every render.
        loadModels();
    }
}
