/*
 * Serves the top-level frameset page, whose only child is a static frame-title field. Creating any
 * child first runs checkService, which gives the session an empty "scm_session" table. It then
 * obtains the raw-data request handle and the service handle for this session from the SCMHandle
 * singleton, and the page fails with SCMConsoleException if either handle is missing.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMService;

import java.util.Hashtable;

public class SCMIndexViewBean
    extends ViewBeanBase
{
    public static final String PAGE_NAME = "SCMIndex";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/common/SCMIndex.jsp";

    // child names
    public static final String CHILD_FRAME_TITLE = "frameTitle";

    public SCMIndexViewBean() {
        super(PAGE_NAME);

        // Set the view's default display URL
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    // Register children -------------------------------------------------------

    protected void registerChildren() {
	registerChild(CHILD_FRAME_TITLE,
		      StaticTextField.class);
    }


    // Create children views ---------------------------------------------------

    protected View createChild(String name) {
	// checkService runs every time a child is created, so each child creation also checks both
	// handles and resets the session table.
	checkService();
	
	if (name.equals(CHILD_FRAME_TITLE)) {
            // Create a StaticTextField view component with the parent view,
            // name and the default value.
            return new StaticTextField(this, CHILD_FRAME_TITLE,
                                       "main.index.frametitle");
        } else {
            // Only "frameTitle" is registered, so any other name is rejected here.
            throw new IllegalArgumentException("Invalid child name ["
                                               + name + "]");
        }
    }
	/**
     *For init session.
     */
    public void checkService() {
	// A new empty Hashtable replaces any existing "scm_session" value, which discards whatever
	// earlier pages stored in it.
	getSession().setAttribute("scm_session", 
				  new Hashtable());
	RequestContext context = getRequestContext();
	String sessionId = getSession().getId();

	SCMHandle mcHandle = SCMHandle.getInstance();
	SMRawDataRequest scmSMIRawDataRequest =
	    mcHandle.getSunMCHandle(context,
				   sessionId);

	SCMService scmSMC = mcHandle.getSMCServiceHandle(context, 
						 sessionId);
	// Both handles must be non-null, or page construction is aborted with error code 1.
	if(scmSMIRawDataRequest == null || scmSMC == null){
	    throw new SCMConsoleException(1, null);
	}
    }

    // Child variables ---------------------------------------------------------

}
