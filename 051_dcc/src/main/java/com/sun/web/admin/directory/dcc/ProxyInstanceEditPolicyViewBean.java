/*
 * Abstract base for the proxy instance's policy edit pages. It adds a hidden field holding the
 * policy id, which it reads from the "ConfigElementId" page session attribute. It uses
 * ProxyGlobalInstanceDelegate as its delegate and has no tab delegate. Subclasses call
 * commitPolicy to write an edited Policy back through DataFacade.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.Policy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;

import javax.naming.NamingException;

public abstract class ProxyInstanceEditPolicyViewBean extends ProxyInstanceGenericEditViewBean {

	private static final String CHILD_POLICY_ID_HIDDEN = "PolicyIdHidden";

	protected static final String NOT_ACCESSIBLE_TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + 
		"/proxyinstancemainnotaccessibletitle.xml";
		
	public ProxyInstanceEditPolicyViewBean(String mainUrl, String notAccessibleUrl, String notRunningUrl) {
		super(mainUrl, notAccessibleUrl, notRunningUrl);
	}

	protected View createChild(String name) {
		View child = null;
		
		if (CHILD_POLICY_ID_HIDDEN.equals(name)) {
			// The hidden field is seeded with the id from page session, so the id survives each
			// form round trip; if the attribute is absent, the field starts with null.
			child = new CCHiddenField(this, name, getPolicyName());
		} else {
			child = super.createChild(name);
		}

		return child;
	}

	public void registerChildren() {
		super.registerChildren();
		registerChild(CHILD_POLICY_ID_HIDDEN, CCHiddenField.class);
	}
	
	protected Class getDelegateClass() {
		return ProxyGlobalInstanceDelegate.class;	
	}
	
    // No tab delegate for policy edit pages.
	protected GlobalTabDelegate createTabDelegate() {
		return null;
	}
			
	/*** This method is defined here so that it can be used by multiple children. ***/
	protected void commitPolicy(Policy policy) throws PropertyException, NamingException, DataFacadeException, EntityPropertyDependencyException, VersionException {
		// A null policy is ignored with no commit and no error, so callers need not check before
		// calling.
		if (policy != null) {
			DataFacade data = DataFacade.getInstance(this);
			data.commit(policy);
		}
	}
	
	protected String getPolicyName() {
		return (String)getPageSessionAttribute("ConfigElementId");
	}
	
	protected String getTitleModelXML()
	{
		return TITLE_MODEL_XML;
	}
}
