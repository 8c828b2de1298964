package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * Static page listing the three numbered steps of the network interface wizard; every child is a
 * text field holding a message key.
 */
public class NetworkInterfaceStepsViewBean extends ViewBeanBase 
{
	private static final String SCCS_ID = "%Z%%M%	%I%	%E% SMI";

	public static final String PAGE_NAME = "NetworkInterfaceSteps";
	public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/" +
		PAGE_NAME +	".jsp";

	public static final String STEPS_HEADER = "StepsHeader";
	/**
	 * The NUMBER_* children carry the step numerals and the STEPS_* children the matching step
	 * descriptions; both must stay registered in pairs for the page to show each step.
	 */
	public static final String NUMBER_ONE = "One";
	public static final String STEPS_ONE = "StepsOne";
	public static final String NUMBER_TWO = "Two";
	public static final String STEPS_TWO = "StepsTwo";

	public static final String NUMBER_THREE = "Three";
	public static final String STEPS_THREE = "StepsThree";

	public NetworkInterfaceStepsViewBean()
	{
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}

	protected void registerChildren() 
	{
		registerChild(STEPS_HEADER, classStaticTextField == null ? (classStaticTextField = loadClass("com.meltatra.jato.view.html.StaticTextField")) : classStaticTextField);
		registerChild(NUMBER_ONE, classStaticTextField == null ? (classStaticTextField = loadClass("com.meltatra.jato.view.html.StaticTextField")) : classStaticTextField);
		registerChild(STEPS_ONE, classStaticTextField == null ? (classStaticTextField = loadClass("com.meltatra.jato.view.html.StaticTextField")) : classStaticTextField);
		registerChild(NUMBER_TWO, classStaticTextField == null ? (classStaticTextField = loadClass("com.meltatra.jato.view.html.StaticTextField")) : classStaticTextField);
		registerChild(STEPS_TWO, classStaticTextField == null ? (classStaticTextField = loadClass("com.meltatra.jato.view.html.StaticTextField")) : classStaticTextField);
		registerChild(NUMBER_THREE, classStaticTextField == null ? (classStaticTextField = loadClass("com.meltatra.jato.view.html.StaticTextField")) : classStaticTextField);
		registerChild(STEPS_THREE, classStaticTextField == null ? (classStaticTextField = loadClass("com.meltatra.jato.view.html.StaticTextField")) : classStaticTextField);
	}


	/**
	 * Unlike the information page, unknown names go to the superclass instead of throwing here.
	 */
	protected View createChild(String name) 
	{
		if (name.equals(STEPS_HEADER)) {
			return new StaticTextField(this, name,	
			    "wizard.steps.title");
		} else if (name.equals(NUMBER_ONE)) {
			return new StaticTextField(this, name,	
  			    "wizard.steps.one");
		} else if (name.equals(STEPS_ONE)) {
			return new StaticTextField(this, name,	
			    "wizard.networkInterface.steps.one");
		} else if (name.equals(NUMBER_TWO)) {
			return new StaticTextField(this, name,	
  			    "wizard.steps.two");
		} else if (name.equals(STEPS_TWO)) {
			return new StaticTextField(this, name,	
			    "wizard.networkInterface.steps.two");
		} else if (name.equals(NUMBER_THREE)) {
			return new StaticTextField(this, name,	
  			    "wizard.steps.three");
		} else if (name.equals(STEPS_THREE)) {
			return new StaticTextField(this, name,	
			    "wizard.networkInterface.steps.three");
		}

        return super.createChild(name);
	}

	/**
	 * Class cache filled lazily by loadClass on first registration; shared by all seven children.
	 */
	static Class	classStaticTextField;

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError so registerChildren can call it
	 * inline without a try block.
	 */
	static Class loadClass(String className)
	{
		Class clazz;

		try {
			clazz = Class.forName(className);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}

		return clazz;
	}

}
