/*
 * Shows the wizard page that chooses where a new directory entry goes. It offers a drop-down whose
 * first option means "specify a parent", followed by one option for each replica suffix that has
 * no entries. The page also has a DN text field, a browse button, and hidden fields holding the
 * browse URL name and the URL-encoded instance id. getErrorMsg checks the DN only when "specify a
 * parent" is selected: the DN must be non-blank, must be a valid DN, and must exist on the server.
 * beginComponentDisplay goes to the error page instead of drawing when the model carries an "error
 * property". The server and instance id come from the default model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCTextField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class NewDSEntryLocationView extends AbstractWizardPage {
    /**
     * Built on the first call to getOptions and reused afterwards.
     */
    private OptionList _options;

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
        + "/NewDSEntryLocation.jsp";
    private static final String SECTION = "newdsentrylocation";
    static final String CHILD_LABEL_LOCATION = "LocationLabel";
    static final String CHILD_LABEL_PARENT = "ParentLabel";
    static final String CHILD_COMBO = "LocationCombo";
    static final String CHILD_LOCATION_DN = "LocationDN";
    /**
     * @field   CHILD_BROWSE_BUTTON   for     Child of the internal controls
     *                                for the Browse button.
     */    
    static final String CHILD_BROWSE_BUTTON = 
            "BrowseButton";

    /*
     * @field CHILD_INSTANCE_ID for  Child of the internal controls for the
     * instance Id.
     */ 
    static final String CHILD_INSTANCE_ID = "InstanceID";    
    
    /**
     * @field   CHILD_BROWSE_HREF   for Child of the internal controls holding
     *                             the browse window URL name.
     */ 
    static final String CHILD_BROWSE_HREF = "BrowseHrefName";                        

    /**
     * Serves as both the first option's label and value, and as the value getErrorMsg compares the
     * combo's selection against.
     */
    static final String SPECIFY_PARENT = SECTION + ".specifyparent";

    public NewDSEntryLocationView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    public NewDSEntryLocationView(View parent, Model model) {
        this(parent, model,
             ViewBeanUtils.getPageName( NewDSEntryLocationView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    public String getErrorMsg() {
        String errorMsg = null;
        // Choosing a suffix needs no check, so errorMsg stays null.
        if (SPECIFY_PARENT.equals(getDefaultModel().getValue(CHILD_COMBO))) {
            String dn = (String) getDefaultModel().getValue(CHILD_LOCATION_DN);
            // A null DN or one made only of spaces goes to the "nodn" message.
            if (dn != null && dn.trim().length() != 0) {
                if (!ViewBeanUtils.isDN(dn)) {
                    errorMsg = getI18n().getMessage(SECTION + ".novaliddn");
                } else {
                    DirContext ctx = null;
                    try {
                        // The context is released after the existence check, but only when one was
                        // obtained.
                        ctx = ViewBeanUtils.getDirContext(getDirectoryServer(),
                                                          getSession());
                        if (!ViewBeanUtils.entryExists(dn, ctx)) {
                            String[] arg = { dn };
                            errorMsg = getI18n().getMessage(SECTION
                                                            + ".parentdoesnotexist",
                                                            arg);
                        }
                    } catch (NamingException ne) {
                    }
                    if (ctx != null) {
                        ViewBeanUtils.releaseDirContext(ctx, getSession());
                    }
                }
            } else {
                errorMsg = getI18n().getMessage(SECTION + ".nodn");
            }
        }
        // Both labels are marked or cleared together, based on the same result.
        setShowLabelError(CHILD_LABEL_LOCATION, errorMsg != null);
        setShowLabelError(CHILD_LABEL_PARENT, errorMsg != null);
        return errorMsg;
    }

    public void beginComponentDisplay(DisplayEvent event)
        throws ModelControlException {    	
        // With no error in the model, the options are attached to the menu before the normal
        // display runs.
        if (getDefaultModel().getValue("error property")
            == null) {
            CCDropDownMenu menu =
                (CCDropDownMenu) getChild(CHILD_COMBO);
            menu.setOptions(getOptions());
            super.beginComponentDisplay(event);
        } else {
            forwardToErrorPage(getRequestContext());
        }
    }

    protected void registerChildren() {
        registerChild(CHILD_LABEL_LOCATION, CCLabel.class);
        registerChild(CHILD_LABEL_PARENT, CCLabel.class);
        registerChild(CHILD_COMBO, CCDropDownMenu.class);
        registerChild(CHILD_LOCATION_DN, CCTextField.class);
        registerChild(CHILD_BROWSE_BUTTON, CCButton.class);
        registerChild(CHILD_INSTANCE_ID, CCHiddenField.class);
        registerChild(
             CHILD_BROWSE_HREF, CCHiddenField.class);         
    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_LABEL_LOCATION)
            || name.equals(CHILD_LABEL_PARENT)) {

            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_COMBO)) {
            child =
                new CCDropDownMenu(this, name, null);
        } else if (name.equals(CHILD_LOCATION_DN)) {
            child =
                new CCTextField(this, name, null);
        } else 
        
        // Browse button
        if (name.equals(CHILD_BROWSE_BUTTON)) {
            child =
                new CCButton(this, name, null);
        } else
        // hidden field with the browse window URL name
		if (name.equals(CHILD_BROWSE_HREF)) {
			
	    	// retrieve Url Name dynamically.
        	child =
                new CCHiddenField(this, name, com.sun.web
        		.admin.directory.dcc.BasicBrowseViewBean.
                getHrefName());
        } else
		if (name.equals(CHILD_INSTANCE_ID)) {					           


			//  retrieve the Instance Id values for BrowseViewbean
String instanceID =
	(String) getDefaultModel().
		getValue(NewDSEntryWizardImpl.INSTANCE_ID);
	//encoding 
	try {
       // Encodes the id the same way as the ACI page. For example, a space becomes "+". If UTF-8
       // is not supported, the raw id is kept.
       instanceID = URLEncoder.encode(instanceID, "UTF-8");            
     }catch (UnsupportedEncodingException e) {
      ViewBeanUtils.debug("UTF-8 encoding is not supported.");
      ViewBeanUtils.debug(e);	     
     }			
				
			
			child = 
				new CCHiddenField(this, name, instanceID);
        } else {
                // Names not handled here go to AbstractWizardPage.
                child = super.createChild(name);
        }  
        return child;
    }

    private OptionList getOptions() {
        if (_options == null) {
            _options = new OptionList();
            // add specify parent option first
            _options.add(new CCOption(SPECIFY_PARENT,SPECIFY_PARENT));

            for (Iterator it = getDirectoryServer().getReplicas().iterator();
                 it.hasNext();) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
                // Only suffixes whose replica holds zero entries are offered. Each option's label
                // is the localized ".suffix" message with the DN as its argument, and its value is
                // the DN itself.
                if (rep.getEntryCount() == 0) {
                    String suffixDN = rep.getSuffix().getDN();
                    String[] arg = { suffixDN };
                    _options.add(new CCOption(getI18n().getMessage(SECTION
                        + ".suffix", arg),
                                                         suffixDN));
                }
            }
        }
        return _options;
    }

    private DSServerCacheEntry getDirectoryServer() {
        // Reads the server from the model's "server" value.
        return (DSServerCacheEntry) getDefaultModel().
            getValue("server");
    }

    private void forwardToErrorPage(RequestContext context) {
        // Shows the model's "error property" text on the error page.
        String msg = (String) getDefaultModel().
            getValue("error property");
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
            getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        errorPage.forwardTo(context);
    }
}
