/*
 * Keeps the zone wizard's values in a named context of their own, beside the model's DEFAULT
 * context. Writes go to the wizard context. Reads look there first, then fall back to DEFAULT, and
 * leave DEFAULT selected. Every failed context switch is swallowed, so the call then works on
 * whatever context was already selected.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.InvalidContextException;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;

public class SCMZoneWizardModel extends DefaultModel implements SCMConsoleConstant
{
	final String ZONE_WIZARD_CONTEXT  = "ZONE_WIZARD_CONTEXT";

	public SCMZoneWizardModel()
	{
		this(null);
	}

	public SCMZoneWizardModel(String calledAs)
	{
		setName(calledAs);
		// Registers the wizard context so that the selectContext(ZONE_WIZARD_CONTEXT) calls below
		// can succeed.
		addContext(ZONE_WIZARD_CONTEXT);

	}

	public void selectWizardContext()
	{
		try 
		{ 
			selectContext(ZONE_WIZARD_CONTEXT); 
		} 
		catch (InvalidContextException e) 
		{

		}
	}

	public void selectDefaultContext()
	{
		try 
		{ 
			selectContext("DEFAULT"); 
		} 
		catch (InvalidContextException e) 
		{

		}
	}

	/**
	 * Empties the wizard context, then selects DEFAULT again so that later plain getValue calls do
	 * not read wizard data.
	 */
	public void clearWizardData()
	{
		
		try
		{
			selectContext(ZONE_WIZARD_CONTEXT);
			clear();
		}
		catch (InvalidContextException e) 
		{

		}
		// select the default
		try 
		{ 
			selectContext("DEFAULT"); 
		} 
		catch (InvalidContextException e) 
		{

		}
	}

	public void setWizardValue(String key,Object value)
	{
		try 
		{ 
			selectContext(ZONE_WIZARD_CONTEXT); 
		} 
		catch (InvalidContextException e) 
		{

		}
		// Unlike getWizardValue, this leaves the wizard context selected after the write.
		setValue(key, value);
	}

	public Object getWizardValue(String key)
	{
		Object value = null;
		
		try 
		{ 
			selectContext(ZONE_WIZARD_CONTEXT); 
		}
		catch (InvalidContextException e) 
		{

		}
		value = getValue(key);
		// Switching back before the fallback lets a key that is absent from the wizard context,
		// such as one set only in DEFAULT, still be found. A key that is null in both gives null.
		try 
		{ 
			selectContext("DEFAULT"); 
		}
		catch (InvalidContextException e) 
		{
		}
		// fall back to the default context
		if (value == null)
                value = getValue(key);
		return value;
	}
	
	public void initData()
	{
		SCMService scmservice=(SCMService)getWizardValue("_scmservice");
		// Returns early while the service or the context object has not been stored yet.
		if (getWizardValue("_scmservice") == null)
		{
			return;
		}
		Object context = getWizardValue("_contextObject");
		if (context == null)
		{
			return;
		}
		int type = SCMUtil.mapContextType(context);
		switch(type) {

		}
	}
}
