/*
 * Lists the resource groups of one server group in a drop-down and, on Remove, schedules a job
 * that removes the chosen group's application server. beginDisplay takes the server group id from
 * the request parameter or the page session and fills the drop-down with one option per group,
 * whose value is the group's component id. handleRemoveButtonRequest sends that id to the job and
 * forwards to BackViewBean with a job monitor key. In both steps, the "none.general.demo"
 * configuration value picks between the n1sps classes and the demo ones.
 */
package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.util.HashMap;

/**
 * <p><strong>RemoveASViewBean</strong> is the View Bean of the Remove application server page of the deployment
 * section: it lists the resource groups of the server group, and Remove starts a job removing the chosen one.</p>
 */
public class RemoveASViewBean extends AppViewBeanBase {

	public static final String PAGE_NAME = "RemoveAS";
	public static final String DEFAULT_DISPLAY_URL = "/jsp/deployment/RemoveAS.jsp";
	public static final String CHILD_TITLE = "Title";
	public static final String CHILD_ALERT = "Alert";
	public static final String CHILD_RESOURCE_GROUP = "ResourceGroup";
	public static final String CHILD_REMOVE_BUTTON = "RemoveButton";
	public static final String SESS_SERVER_GROUP = "serverGroup";
	public static final String SESS_JOBMONITOR = "jobMonitor";

	/**
	 * Message lookup for the current request, built in the constructor and used for the job title
	 * and the error summary.
	 */
	private CCI18N i18n = null;

	public RemoveASViewBean() {
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		i18n = new CCI18N(RequestManager.getRequestContext().getRequest(),
			RequestManager.getRequestContext().getResponse(),
			"com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
		registerChild(CHILD_TITLE, CCStaticTextField.class);
		registerChild(CHILD_ALERT, CCAlertInline.class);
		registerChild(CHILD_RESOURCE_GROUP, CCDropDownMenu.class);
		registerChild(CHILD_REMOVE_BUTTON, CCButton.class);
	}

	protected View createChild(String name) {
		if (name.equals(CHILD_TITLE)) {
			return new CCStaticTextField(this, name, "deployment.removeas.nodetitle");
		} else if (name.equals(CHILD_ALERT)) {
			return new CCAlertInline(this, name, null);
		} else if (name.equals(CHILD_RESOURCE_GROUP)) {
			return new CCDropDownMenu(this, name, null);
		} else if (name.equals(CHILD_REMOVE_BUTTON)) {
			return new CCButton(this, name, "deployment.cust_demo.remove");
		}
		throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}

	/**
	 * Lists the resource groups of the server group (from the link's serverGroup parameter, else the page session).
	 */
	public void beginDisplay(com.meltatra.jato.view.event.DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);
		// A parameter on the request overrides the page session and is stored there, so later
		// displays without the parameter keep the same server group.
		if (RequestManager.getRequest().getParameter(SESS_SERVER_GROUP) != null)
			setPageSessionAttribute(SESS_SERVER_GROUP, new Integer(RequestManager.getRequest().getParameter(SESS_SERVER_GROUP)));
		Integer serverGroup = (Integer) getPageSessionAttribute(SESS_SERVER_GROUP);
		// With no server group, the drop-down is left without options and no alert is shown.
		if (serverGroup == null)
			return;
		// If the configuration value is absent, the n1sps lister is used; if it is present,
		// whatever its value, the demo lister is used.
		SpsAbstractFunction lrg = DatabaseManager.getConfigurationValue("none.general.demo") == null
			? (SpsAbstractFunction) new com.sun.web.admin.n1aa.n1sps.deployment.ListResourceGroups()
			: new com.sun.web.admin.n1aa.demo.deployment.ListResourceGroups();
		HashMap map = new HashMap();
		map.put(SpsIdentifier.PARAM_SERVER_GROUP, serverGroup + "");
		OptionList options = new OptionList();
		if (lrg.execute(map) && lrg.getResult() != null) {
			ResourceGroup[] groups = (ResourceGroup[]) lrg.getResult();
			for (int i = 0; i < groups.length; i++)
				options.add(groups[i].getName() + " (" + groups[i].getPhysicalHost() + ")", groups[i].getComponentID());
		} else {
			// A failure or a null result shows the function's error in the alert and leaves the
			// option list empty.
			displayAlertError(i18n.getMessage("name.error.internal"), lrg.getError());
		}
		((CCDropDownMenu) getChild(CHILD_RESOURCE_GROUP)).setOptions(options);
	}

	/**
	 * Starts the job removing the chosen application server and shows its monitor on the Back page.
	 */
	public void handleRemoveButtonRequest(RequestInvocationEvent event) throws Exception {
		String className = DatabaseManager.getConfigurationValue("none.general.demo") == null
			? com.sun.web.admin.n1aa.n1sps.deployment.RemoveSAPAppServer.class.getName()
			: com.sun.web.admin.n1aa.demo.deployment.RemoveSAPAppServer.class.getName();
		SpsJob job = new SpsJob();
		// The arguments are the class name to run and one "key=value" pair, PARAM_RESOURCEID set
		// to the selected component id.
		job.schedule(i18n.getMessage("deployment.removeas.nodetitle"), new String[] { className,
			SpsIdentifier.PARAM_RESOURCEID + "=" + getDisplayFieldStringValue(CHILD_RESOURCE_GROUP) });
		BackViewBean target = (BackViewBean) getViewBean(BackViewBean.class);
		// A negative job id becomes "T" with the sign dropped, and any other becomes "P": id -5
		// gives "T5", id 7 gives "P7".
		target.setPageSessionAttribute(SESS_JOBMONITOR, job.getJobId() < 0 ? "T" + (-job.getJobId()) : "P" + job.getJobId());
		target.forwardTo(getRequestContext());
	}

	public void displayAlertError(String shortDescription, String detail) {
		CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
		alert.setValue("error");
		alert.setSummary(shortDescription);
		alert.setDetail(detail);
	}
}
