/*
 * Shows a read-only summary of the task built on the earlier wizard pages. At display time,
 * beginComponentDisplay reads the task name, node names, CPU and memory values, repeat interval
 * and start date from the shared SCMTaskWizardModel. It copies them into static text fields, each
 * paired with a label. Before display, getInterval turns the repeat interval code into localized
 * text, and the node names are joined into one comma-separated string. getErrorMsg always returns
 * null, so this page never blocks the wizard.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Date;

public class SCMTaskSummaryWizardPageView extends RequestHandlingViewBase
		implements CCWizardPage, SCMConsoleConstant,
		SCMTaskWizardPageInterface {

	/**
	 * PAGE NAME
	 */
	public static final String PAGE_NAME = "SCMTaskSummaryWizardPageView";
	public static String STEP = "task.wizard.sum";
	public static String HELP = "jwh.summary";
	public static String INSTRUCTION = "task.wizard.sum.instruction";

	// Child constants for the name property sheet field.
	public static final String CHILD_NAME_LABEL = "sumNameLabel";
	public static final String CHILD_NAME = "sumName";

	public static final String CHILD_AGENT_LABEL = "sumAgentLabel";
	public static final String CHILD_AGENT = "sumAgent";

	public static final String CHILD_MINCPU_LABEL = "sumMinCpuLabel";
	public static final String CHILD_MINCPU = "minCpu";

	public static final String CHILD_MAXMEM_LABEL = "sumMaxMemLabel";
	public static final String CHILD_MAXMEM = "sumMaxMem";

	public static final String CHILD_STARTDATE_LABEL = "startDateLabel";
	public static final String CHILD_STARTDATE = "startDateV";

	public static final String CHILD_REPEATINTERVAL_LABEL = "repeatIntervalLabel";
	public static final String CHILD_REPEATINTERVAL = "sumRepeatInterval";

	/**
	 * Constructor
	 * 
	 */
	public SCMTaskSummaryWizardPageView(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}

	public SCMTaskSummaryWizardPageView(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		// Each name registered here must also be accepted by createChild, because createChild
		// throws IllegalArgumentException for any name it does not list.
		registerChildren();
	}

	protected void registerChildren() {
		registerChild(CHILD_NAME_LABEL, CCLabel.class);
		registerChild(CHILD_NAME, CCStaticTextField.class);

		registerChild(CHILD_AGENT_LABEL, CCLabel.class);
		registerChild(CHILD_MINCPU_LABEL, CCLabel.class);
		registerChild(CHILD_MAXMEM_LABEL, CCLabel.class);

		registerChild(CHILD_STARTDATE_LABEL, CCLabel.class);
		registerChild(CHILD_REPEATINTERVAL_LABEL, CCLabel.class);

		registerChild(CHILD_AGENT, CCStaticTextField.class);
		registerChild(CHILD_MINCPU, CCStaticTextField.class);
		registerChild(CHILD_MAXMEM, CCStaticTextField.class);
		registerChild(CHILD_STARTDATE, CCStaticTextField.class);
		registerChild(CHILD_REPEATINTERVAL, CCStaticTextField.class);

	}

	/**
	 * Names are compared exactly: the six label names produce CCLabel instances and the six value
	 * names produce CCStaticTextField instances.
	 */
	protected View createChild(String name) {
		if (name.equals(CHILD_NAME_LABEL) || (name.equals(CHILD_AGENT_LABEL))
				|| name.equals(CHILD_MINCPU_LABEL)
				|| name.equals(CHILD_STARTDATE_LABEL)
				|| name.equals(CHILD_REPEATINTERVAL_LABEL)
				|| name.equals(CHILD_MAXMEM_LABEL)) {
			return new CCLabel(this, name, null);
		} else if (name.equals(CHILD_NAME) || (name.equals(CHILD_AGENT))
				|| name.equals(CHILD_MINCPU)
				|| name.equals(CHILD_STARTDATE)
				|| name.equals(CHILD_REPEATINTERVAL)
				|| name.equals(CHILD_MAXMEM)) {
			return new CCStaticTextField(this, name, null);
		} else {
			throw new IllegalArgumentException(
					"SCMTaskSummaryWizardPageView : Invalid child name [" + name + "]");
		}
	}

	/**
	 * <b>getErrorMsg</b>
	 * 
	 * returns null => no errorMsg the errorMsg => display the error msg
	 *  
	 */
	public String getErrorMsg() {
		return null;
	}

	/**
	 * getPageletUrl
	 * 
	 * return the pagelet url to be displayed
	 */
	public String getPageletUrl() {
		return "/jsp/TaskWizard/SCMTaskSummaryWizardPage.jsp";
	}

	public void beginComponentDisplay(DisplayEvent event)
			throws ModelControlException {
		// The superclass display work runs first and the fields are filled from the model
		// afterwards, so each display shows the values the model holds at that moment.
		super.beginComponentDisplay(event);

		SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();
		String cpuval = (String) model.getWizardValue("cpuMinValue");
		String memval = (String) model.getWizardValue("memMaxValue");
		String name = (String) model.getWizardValue("taskName");
		
		Log.log("SUMMARY: the name is "+name);

		Log.log("SUMMARY: the MEM is " + memval);
		Log.log("SUMMARY: the cpu is " + cpuval);

		// nodeName holds an array rather than a single string, and it must contain at least one
		// entry, because the join below indexes its last element.
		String[] agentName = (String[]) model.getWizardValue("nodeName");
		String agent = null;

		String rinterval = (String) model.getWizardValue("repeatInterval");

		Log.log("SUMMARY: repeat interval is " + rinterval);

		// The stored code, such as daily, is replaced by its localized text, and an unrecognized
		// code becomes null.
		rinterval = getInterval(rinterval);
		// startDate is expected to be set, and its Date.toString form is shown as is, without
		// locale formatting.
		Date d = (Date) model.getWizardValue("startDate");
		String startDate = d.toString();

		Log.log("SUMMARY: date is " + startDate);

		// The loop appends every name except the last with a trailing comma and space, and then
		// the last name is added without one. Each name loses its first character, so {"xa1",
		// "yb2"} becomes "a1, b2".
		StringBuffer allAgents = new StringBuffer();

		// drop the first character of each agent name
		for (int i = 0; i < agentName.length - 1; i++)
			allAgents.append(agentName[i].substring(1) + ", ");
		allAgents
				.append(agentName[agentName.length - 1].substring(1));

		((DisplayField) getChild(CHILD_NAME)).setValue(name);

		((DisplayField) getChild(CHILD_AGENT)).setValue(allAgents.toString());
		((DisplayField) getChild(CHILD_MINCPU)).setValue(cpuval);
		((DisplayField) getChild(CHILD_MAXMEM)).setValue(memval);
		((DisplayField) getChild(CHILD_STARTDATE)).setValue(startDate);
		((DisplayField) getChild(CHILD_REPEATINTERVAL)).setValue(rinterval);

	}

	/**
	 * Translates a repeat interval code from the model into a message from the Resources bundle,
	 * using a CCI18N built on the current request context; rinterval must not be null, because
	 * equals is called on it.
	 */
	private String getInterval(String rinterval) {
		CCI18N i18n = new CCI18N(getRequestContext(),
				"com.sun.web.admin.scm.common.Resources");
		if (rinterval.equals("onetime"))
			rinterval = i18n.getMessage("task.oneTime");
		else if (rinterval.equals("daily"))
			rinterval = i18n.getMessage("task.daily");
		else if (rinterval.equals("weekly"))
			rinterval = i18n.getMessage("task.weekly");
		else if (rinterval.equals("hourly"))
			rinterval = i18n.getMessage("task.hourly");
		else if (rinterval.equals("monthly"))
			rinterval = i18n.getMessage("task.monthly");
		else
			rinterval = null;

		return rinterval;
	}
}
