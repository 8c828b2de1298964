package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * <p><strong>BackViewBean</strong> is the View Bean of the Back page of the deployment section</p>
 */
public class BackViewBean extends AppViewBeanBase {

	/** Page Name.*/
	public static final String PAGE_NAME = "Back";

	/** Default URL to forward the control.*/
	public static final String DEFAULT_DISPLAY_URL = "/jsp/deployment/Back.jsp";

	/** Child View: JobMonitor.*/
	public static final String CHILD_JOBMONITOR = "JobMonitor";

	/** Child View: PageCount.*/
	public static final String CHILD_PAGECOUNT = "PageCount";

	/** Session Name: jobMonitor.*/
	public static final String SESS_JOBMONITOR = "jobMonitor";

	/** Session Name: pageCount.*/
	public static final String SESS_PAGECOUNT = "pageCount";

	/**
     * Constructor for BackViewBean.
     */
	public BackViewBean() throws ModelControlException {
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		// Models are set up before children are registered, so createChild can rely on them when
		// the framework asks for a child.
		initModels();
		registerChildren();
	}

	/**
     * Initializes the models.
     */
	protected void initModels() {
	}

	/**
     * Overriding the method to do anything before the data is loaded.
     * @throws ModelControlException  model control exception
     */
	public void loadModels() throws ModelControlException {
	}


	/**
	 * Registers the children components.
     */
	protected void registerChildren() {
		registerChild(CHILD_JOBMONITOR, CCStaticTextField.class);
		registerChild(CHILD_PAGECOUNT, CCStaticTextField.class);
	}

	/**
	 * Creates the children components.
     * @param  name component name
     * @return child view
     */
	protected View createChild(String name) {
		View child = null;

		// Each child name registered in registerChildren must have a branch here, or creating it
		// fails with the exception below.
		if (name.equals(CHILD_JOBMONITOR)) {
			// The value is read before the attribute is cleared below, so this render still shows
			// it while later renders of the page get null.
			child = new CCStaticTextField(this,	name, getPageSessionAttribute(SESS_JOBMONITOR));
			// the job monitor value is shown only once
			setPageSessionAttribute(SESS_JOBMONITOR, null);

		} else if (name.equals(CHILD_PAGECOUNT)) {
			// A missing page-count attribute is shown as "-1", so the field never renders empty
			// when no count was stored.
			child = new CCStaticTextField(this,	name, (getPageSessionAttribute(SESS_PAGECOUNT) == null) ?
				"-1" : getPageSessionAttribute(SESS_PAGECOUNT));

		} else {
			throw new IllegalArgumentException("Invalid child name [" + name + "]");
		}

		return child;
	}

	/**
     * This is called by the viewbean before the view pointed to by the viewbean begins rendering.
     * @param  event  Display event
     * @throws ModelControlException  model control exception
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        // Runs after the base class setup, so the base state is in place before any loading.
        loadModels();
    }
}
