/*
 * Provides the location step of the new-ACI wizard: the user either keeps the target entry as the
 * location or enters a specific DN. beginComponentDisplay relabels the radio with the target DN
 * held in the model under "TargetDN". getErrorMsg checks a specific DN for syntax, looks it up on
 * the directory server stored under "instance property", and checks that the target lies at or
 * below it. Hidden fields carry the URL-encoded server ID and the browse page's href name into the
 * page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCTextField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

////////////////////////////////////////////////////////////////////////////////
public class NewDSACILocationView
    extends AbstractWizardPage
{
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
	"/NewDSACILocation.jsp";
    private static final String SECTION = "newdsacilocation";
    
    static final String CHILD_LABEL_LOCATION = "LocationLabel";
    static final String CHILD_RADIO = "LocationRadio";
    static final String CHILD_LOCATION_DN = "LocationDN";
    static final String CHILD_BROWSE_BUTTON = "BrowseButton";
    static final String CHILD_INSTANCE_ID = "InstanceID";
    static final String CHILD_BROWSE_HREF = "BrowseHrefName";
    
    /**
     * Radio values; TARGET_LOCATION is the default choice, and getErrorMsg accepts it without any
     * checks.
     */
    static final String TARGET_LOCATION = "target location";
    static final String SPECIFIC_LOCATION = "specific location";
    
    ////////////////////////////////////////////////////////////////////////////
    public NewDSACILocationView(View parent, Model model, String name)
    {
	super(parent, name);
	// set default model
	setDefaultModel(model);
	
	registerChildren();
    }
    
    public NewDSACILocationView(View parent, Model model)
    {
	this(parent, 
	     model,
	     ViewBeanUtils.getPageName(NewDSACILocationView.class));
    }

    ////////////////////////////////////////////////////////////////////////////
    public String getPageletUrl()
    {
	return PAGELET_URL;
    }   

    ///////////////////////////////////////////////////////////////////////////
    // -- getErrorMsg --
    public String getErrorMsg()
    {
	String errorMsg = null;
	
	// Only a specific location is checked; the lookup needs a valid DN, and the scope check needs
	// errorMsg to still be null.
	if ( SPECIFIC_LOCATION.equals(getDefaultModel().getValue(CHILD_RADIO)) )
	{
	    // Get location
	    String dn = (String)getDefaultModel().getValue(CHILD_LOCATION_DN);
	    
	    // validate dn
	    if ( !ViewBeanUtils.isDN(dn) )
	    {
		// Invalid
		errorMsg = getI18n().getMessage(SECTION+".novaliddn");
	    }
	    else 
	    {
		try 
		{   
		    // A NamingException from getting the context or from the lookup is swallowed, which
		    // leaves errorMsg null so the scope check below still runs.
		    DirContext ctx = ViewBeanUtils.getDirContext(
			getDirectoryServer(),
			getSession());
		    // A missing entry gives entrydoesnotexist, with the DN as its argument.
		    if ( !ViewBeanUtils.entryExists(dn, ctx) )
		    {
			String [] arg = { dn };
			errorMsg = getI18n().getMessage(
			    SECTION+".entrydoesnotexist", arg);
		    }
		} 
		catch (NamingException ne) 
		{
		    // Ignored
		}
	    }
 
	    // Check that the target is the location itself or lies
	    // below it
	    if ( errorMsg == null )
	    {
		// Get the target for this attribute
		String target = (String)getDefaultModel().getValue("TargetDN");
		
		// the location being the target, or an ancestor of it,
		// is ok
		DN targetDN = new DN(target);
		// Example: with target ou=a,dc=x, a location of dc=x or ou=a,dc=x passes, while ou=b,dc=x
		// fails with novalidscope.
		DN locationDN = new DN(dn);
		if ( !targetDN.equals(locationDN) &&
		     !targetDN.isDescendantOf(locationDN) )
		{
		    errorMsg = getI18n().getMessage(SECTION+".novalidscope");
		}
	    }
	}
	
	// Show info icon on label
	setShowLabelError(CHILD_LABEL_LOCATION, (errorMsg != null));

	return errorMsg;
    }

    ///////////////////////////////////////////////////////////////////////////
    // -- beginComponentDisplay --
    public void beginComponentDisplay(DisplayEvent event) throws 
	ModelControlException
    {
	String targetDN = (String)getDefaultModel().getValue("TargetDN");
	// An empty target DN is shown as the localized root DN name in the radio label.
	if ( targetDN.equals("") )
	{
	    targetDN = getI18n().getMessage("general.rootdn");
	}

	// Set the options for the radio
	String [] arg={targetDN};
	// Rebuilt on every display because the first label embeds the target DN; the second label
	// stays a message key, and both values stay fixed.
	OptionList options = new OptionList(
	    new String [] { 
		getI18n().getMessage(SECTION+".targetlocation", arg),
		SECTION+".specificlocation"
	    },
	    new String [] { TARGET_LOCATION, SPECIFIC_LOCATION });

	CCRadioButton radio = (CCRadioButton)getChild(CHILD_RADIO);
	radio.setOptions(options);
	super.beginComponentDisplay(event);
    }

    ///////////////////////////////////////////////////////////////////////////
    // -- registerChildren --
    protected void registerChildren()
    {
	registerChild(CHILD_LABEL_LOCATION, CCLabel.class);
	registerChild(CHILD_RADIO, CCRadioButton.class);
	registerChild(CHILD_LOCATION_DN, CCTextField.class);
	registerChild(CHILD_BROWSE_BUTTON, CCButton.class);
	registerChild(CHILD_INSTANCE_ID, CCHiddenField.class);
	registerChild(CHILD_BROWSE_HREF, CCHiddenField.class);
    }

    protected View createChild(String name)
    {
	View child;
	
	if (name.equals(CHILD_LABEL_LOCATION)) 
	{
	    child = new CCLabel(this, name, null);
	}
        else if (name.equals(CHILD_RADIO)) 
	{
	    // Starts on TARGET_LOCATION, which matches an option value built in beginComponentDisplay.
	    child = new CCRadioButton(this, name, TARGET_LOCATION);
	}
	else if (name.equals(CHILD_LOCATION_DN)) 
	{
	    child = new CCTextField(this, name, null);
	}
	else if (name.equals(CHILD_BROWSE_BUTTON)) 
	{
	    child = new CCButton(this, name, null);
	}
        else if (name.equals(CHILD_BROWSE_HREF)) 
	{
	    child = new CCHiddenField(this, name, BasicBrowseViewBean.getHrefName());
	}
        else if (name.equals(CHILD_INSTANCE_ID)) 
	{
	    String instanceID = ViewBeanUtils.getServerID(getDirectoryServer());                 
	    try {
		// The server ID is URL-encoded as UTF-8; if that encoding is reported as unsupported, the
		// raw ID is used as it is.
		instanceID = URLEncoder.encode(instanceID, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
		ViewBeanUtils.debug("UTF-8 encoding is not supported.");
		ViewBeanUtils.debug(e);
	    }
	    
 	    child = new CCHiddenField(this,name, instanceID);
	}
	else 
	{
	    // Names not handled here go to the superclass's createChild.
	    child = super.createChild(name);
	}
	return child;
    }

    ////////////////////////////////////////////////////////////////////////////
    private DSServerCacheEntry getDirectoryServer()
    {
	// The server entry comes from the model under "instance property"; both the DN lookup and the
	// server ID use it.
	return (DSServerCacheEntry)getDefaultModel().getValue(
	    "instance property");
    }   
}
