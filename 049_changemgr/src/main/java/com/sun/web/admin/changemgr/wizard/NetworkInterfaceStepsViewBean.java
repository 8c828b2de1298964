/*
 * Supplies the static step list shown beside the network interface wizard. The constructor
 * registers seven text children, and createChild maps each name to a fixed message string: a
 * title, three step numbers and three step descriptions. Names it does not recognise are passed to
 * the superclass.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class NetworkInterfaceStepsViewBean extends ViewBeanBase 
{
	private static final String SCCS_ID = "%Z%%M%	%I%	%E% SMI";

	public static final String PAGE_NAME = "NetworkInterfaceSteps";
	public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/" +
		PAGE_NAME +	".jsp";

	public static final String STEPS_HEADER = "StepsHeader";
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
		// Registration must come after the superclass constructor, so that the page name and
		// display URL are already set.
		registerChildren();
	}

	protected void registerChildren() 
	{
		registerChild(STEPS_HEADER, StaticTextField.class);
		registerChild(NUMBER_ONE, StaticTextField.class);
		registerChild(STEPS_ONE, StaticTextField.class);
		registerChild(NUMBER_TWO, StaticTextField.class);
		registerChild(STEPS_TWO, StaticTextField.class);
		registerChild(NUMBER_THREE, StaticTextField.class);
		registerChild(STEPS_THREE, StaticTextField.class);
	}


	/**
	 * Each child is a static text field whose value is a message key, not user data. A name
	 * outside the seven registered ones falls through to the superclass call at the end.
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

        // Unmatched names are delegated to the superclass instead of raising an exception here.
        return super.createChild(name);
	}



}
