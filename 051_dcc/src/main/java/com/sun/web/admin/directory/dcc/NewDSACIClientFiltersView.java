/*
 * Drives the client-filter step of the new-ACI wizard, where the user collects host name and IP
 * address filters in a selectable list. The list's contents travel between requests in the hidden
 * field ClientFilterListHidden. beginComponentDisplay rebuilds the list from that field or seeds
 * it with a placeholder, and getErrorMsg parses the same value from the model and checks each
 * entry. Entries carry an "IP" or "DNS" prefix, which the private getErrorMsg strips before it
 * validates the address or host name; all messages found are joined into one.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.wizard.CCWizardPage;

// This view lets the user manage the host name and IP address
// client filters.

public class NewDSACIClientFiltersView
    extends RequestHandlingViewBase
    implements CCWizardPage, WizardPage, IViewBeanConstants
{
    /**
     * Filled lazily by getI18n and reused for the life of this view.
     */
    private CCI18N _i18n;

    // ---- VARIABLE DECLERATION ---------------------------------------------
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
	"/NewDSACIClientFilters.jsp";
    private static final String SECTION = "newdsaciclientfilter";

    // ---- View Children ---------------------------------------------------
    static final String CHILD_LIST = "ClientFilterList";
    static final String CHILD_BUTTON_HOST_FILTER = "AddHostFilterButton";
    static final String CHILD_BUTTON_IP_FILTER = "AddIPFilterButton";
    static final String CHILD_BUTTON_DELETE = "DeleteButton";
    /**
     * Holds the list's options in the form produced by ViewBeanUtils.getOptions, so the list is
     * rebuilt from this value on each display and each validation.
     */
    static final String CHILD_HIDDEN = "ClientFilterListHidden";
    /**
     * These four hidden fields carry localized prompt and label text into the page; createChild
     * fills them from message keys built on SECTION.
     */
    static final String CHILD_PROMPT_DNS = "PromptHostName";
    static final String CHILD_PROMPT_IP = "PromptIP";
    static final String CHILD_DNS_HIDDEN = "DNSHidden";
    static final String CHILD_IP_HIDDEN = "IPHidden";

    // --- Constructor --
    public NewDSACIClientFiltersView(View parent,
				     Model model, 
				     String name)
    {
	super(parent, name);
	setDefaultModel(model);
	registerChildren();
    }
    
    public NewDSACIClientFiltersView(View parent, Model model)
    {
	this(parent, 
	     model, 
	     ViewBeanUtils.getPageName(NewDSACIClientFiltersView.class));
    }

    // -- getPageletURL --
    public String getPageletUrl()
    {
	return PAGELET_URL;
    }


    // -- getErrorMsg --
    public String getErrorMsg()
    {
	String errorMsg = null;
	
	ViewBeanUtils.get18N(getRequestContext());
	String value = 
	    (String)getDefaultModel().getValue(CHILD_HIDDEN);
	OptionList options = ViewBeanUtils.getOptions(value);
	// Needs at least two options. The loop below checks every option except the last, so a list
	// holding only one entry gives no error.
	if ( options.size()-1 > 0 )
	{
	    for ( int i=0; i < options.size()-1; i++)
	    {
		String v = options.get(i).getValue();
		String msg = getErrorMsg(v);
		if ( msg != null ) 
		{
		    // Messages accumulate, joined by the two characters backslash and n, so every invalid
		    // entry is reported at once.
		    errorMsg = 
			ViewBeanUtils.addToErrorMessage(errorMsg,
							msg,
							"\\n");
		}
	    }
	}
	return errorMsg;
    }

    // -- beginComponentDisplay --
    public void beginComponentDisplay(DisplayEvent event) throws 
	ModelControlException
    {
	CCSelectableList list = (CCSelectableList)getChild(CHILD_LIST);
	// A null hidden value means the page is shown for the first time. The list then gets a single
	// placeholder whose value is "ignore", and the hidden field is seeded with its serialized form
	// so later requests find it.
	if ( getDisplayFieldValue(CHILD_HIDDEN) == null ) 
	{
	    // List is empty, need to add a place holder
	    OptionList options = new OptionList();
	    options.add(new CCOption("-------------------", "ignore"));
	    list.setOptions(options);
	    setDisplayFieldValue(CHILD_HIDDEN, ViewBeanUtils.getOptions(options));
	}
	else 
	{
	    OptionList options = ViewBeanUtils.getOptions(
		getDisplayFieldStringValue(CHILD_HIDDEN));
	    list.setOptions(options);
	}
	// Called after the options are set, so the list renders with them.
	super.beginComponentDisplay(event);
    }

    // ---- inherited -------------------
    
    // -- registerChildren --
    protected void registerChildren()
    {
	registerChild(CHILD_LIST, CCSelectableList.class);
	registerChild(CHILD_BUTTON_HOST_FILTER, CCButton.class);
	registerChild(CHILD_BUTTON_IP_FILTER, CCButton.class);
	registerChild(CHILD_BUTTON_DELETE, CCButton.class);
	registerChild(CHILD_HIDDEN, CCHiddenField.class);
	registerChild(CHILD_PROMPT_DNS, CCHiddenField.class);
	registerChild(CHILD_PROMPT_IP, CCHiddenField.class);
	registerChild(CHILD_DNS_HIDDEN, CCHiddenField.class);
	registerChild(CHILD_IP_HIDDEN, CCHiddenField.class);
    }

    // -- createChild --
    protected View createChild(String name)
    {
	View child = null;

	if (name.equals(CHILD_LIST))
	{
	    child = new CCSelectableList(this, name, null);
	}
	else if (name.equals(CHILD_BUTTON_HOST_FILTER) ||
		 name.equals(CHILD_BUTTON_IP_FILTER) || 
		 name.equals(CHILD_BUTTON_DELETE))
	{
	    child = new CCButton(this, name, null);
	}
        else if (name.equals(CHILD_HIDDEN))
	{
	    child = new CCHiddenField(this, name, null);
	}
        else if (name.equals(CHILD_PROMPT_DNS))
	{
	    // Each of these lookups needs a request context, since getI18n builds the CCI18N from it.
	    child = new CCHiddenField(this, 
				      name, 
		getI18n().getMessage(SECTION+".prompthostname"));
	}
        else if (name.equals(CHILD_PROMPT_IP))
	{
	    child = new CCHiddenField(this, 
				      name,
		getI18n().getMessage(SECTION+".promptip"));
	}
        else if (name.equals(CHILD_DNS_HIDDEN))
	{
	    child = new CCHiddenField(this, 
				      name,
		getI18n().getMessage(SECTION+".dns"));
	}
        else if (name.equals(CHILD_IP_HIDDEN))
	{
	    child = new CCHiddenField(this, 
				      name,
		getI18n().getMessage(SECTION+".ip"));
	}
	else 
	{
	    throw new IllegalArgumentException(
		"NewDSACIClientFiltersView : Invalid child name [" + 
		name + "]");
	}
	return child;
    }

    private String getErrorMsg(String value)
    {
	String errorMsg = null;
 
	// Any value not starting with "IP" is treated as a host name and loses its first three
	// characters, the length of "DNS". Example: "DNShost1" gives "host1".
	boolean isIP = value.startsWith("IP");
	if ( isIP )
	{
	    String ipAdress = value.substring("IP".length());	    
	    try 
	    {
		// An invalid address shows up as CheckIPAddressException, which is turned here into a
		// localized message that names the stripped address.
		ViewBeanUtils.checkIPAdress(ipAdress);
	    }
	    catch (CheckIPAddressException ex)
	    {
		String [] arg = { ipAdress };
		errorMsg = 
		    getI18n().getMessage(SECTION+".invalidipaddress", arg);
	    }
	}
	else 
	{ 
	    String hostName = value.substring("DNS".length());
	    if ( ! ViewBeanUtils.isValidHostValue( hostName ) ) 
	    {
		String [] arg = { hostName };
		errorMsg = getI18n().getMessage(SECTION+".invalidhostname", 
						arg);
	    }	    
	}
	return errorMsg;
    }

    // ---- Private Helper Methods ------------------
    
    // -- getI18n --
    private CCI18N getI18n()
    {
	if (_i18n == null) 
	{
	    _i18n = ViewBeanUtils.get18N(getRequestContext());
	}
	return _i18n;
    }

}
