/*
 * Defines the wizard page where the ACI target is chosen: a target DN, a scope from a drop-down,
 * and an optional LDAP filter. The scope key constants and the child names are package-visible so
 * the summary page can read the same model keys. getErrorMsg validates the entries when the wizard
 * asks, checking DN syntax and existence against the directory instance held in the model. Two
 * hidden fields pass the encoded instance ID and the browse page name to the page so the DN can be
 * picked from a browser.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class NewDSACITargetView 
    extends AbstractWizardPage
{
    private static final String PAGELET_URL;
    private static final String SECTION = "newdsacitarget";
    
    static final String CHILD_LABEL_TARGET = "TargetLabel";
    static final String CHILD_LABEL_OPTIONS = "OptionsLabel";
    static final String CHILD_LABEL_FILTER = "FilterLabel";
    static final String CHILD_COMBO = "TargetCombo";
    static final String CHILD_TARGET_DN = "TargetDN";
    static final String CHILD_TARGET_FILTER = "TargetFilter";
    static final String CHILD_BROWSE_BUTTON = "BrowseButton";
    
    // hidden field passed to basic browse page
    static final String CHILD_INSTANCE_ID = "InstanceID";
    
    // hidden field holding the basic browse page's href name
    static final String CHILD_BROWSE_HREF = "BrowseHrefName";
    
    /**
     * These keys serve as both labels and values of the drop-down. The summary page compares the
     * stored combo value against them, so they must stay in sync.
     */
    static final String SCOPE_BASE = "newdsacitarget.scopebase";
    static final String SCOPE_ONE = "newdsacitarget.scopeone";
    static final String SCOPE_SUB = "newdsacitarget.scopesub";
    static final String SCOPE_FILTER = "newdsacitarget.scopefilter";

    final OptionList COMBO_OPTIONS = new OptionList(
        new String[] { SCOPE_BASE, SCOPE_ONE, SCOPE_SUB, SCOPE_FILTER }, 
        new String[] { SCOPE_BASE, SCOPE_ONE, SCOPE_SUB, SCOPE_FILTER });

    public NewDSACITargetView(View parent, Model model, String name)
    { 
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }
    
     public NewDSACITargetView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewDSACITargetView.class));
    }

    // implements WizardPage

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    // implements CCWizardPage

    public String getErrorMsg() 
    {
        // Returns null when the page is valid. First the DN must be syntactically valid and then
        // exist in the directory. If the directory cannot be reached, the NamingException is
        // swallowed and the DN is accepted.
        String errorMsg = null;

        // field validations
        String dn = (String)getDefaultModel().getValue(CHILD_TARGET_DN);
        if (!ViewBeanUtils.isDN(dn)) {
	    errorMsg = getI18n().getMessage("newdsacitarget.novaliddn");
        } else {
            // ensure that the dn exists 
            DirContext ctx = null;
            try {
                ctx = ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());
                if ( !ViewBeanUtils.entryExists(dn, ctx) ) {
                    String arg[] = { dn };
	            errorMsg = getI18n().getMessage("newdsacitarget.entrydoesnotexist", arg);
                }
            } catch (NamingException ne) {
                // ignore
            }
            if ( ctx != null ) {
                ViewBeanUtils.releaseDirContext(ctx, getSession());
            }
        }
        // The target label is flagged whenever a DN error was found, whether bad syntax or missing
        // entry.
        setShowLabelError(CHILD_LABEL_TARGET, (errorMsg != null));

        // Cleared first so a flag from an earlier validation does not persist after the filter is
        // corrected.
        setShowLabelError(CHILD_LABEL_FILTER, false);
        if (SCOPE_FILTER.equals(getDefaultModel().getValue(CHILD_COMBO))) {
	    String filter = (String)getDefaultModel().getValue(CHILD_TARGET_FILTER);
	    if (filter == null || filter.length() == 0) {
                // A missing filter is appended to any DN error using the two-character sequence
                // backslash-n as separator, so both messages can be reported together.
                errorMsg = ViewBeanUtils.addToErrorMessage(
                    errorMsg, getI18n().getMessage("newdsacitarget.nofilter"), "\\n");
	        setShowLabelError(CHILD_LABEL_FILTER, true);
	    }
	}

        return errorMsg;
    }

    // jato events

    protected void registerChildren() {
	registerChild(CHILD_LABEL_TARGET, CCLabel.class);
	registerChild(CHILD_LABEL_OPTIONS, CCLabel.class);
	registerChild(CHILD_LABEL_FILTER, CCLabel.class);
	registerChild(CHILD_COMBO, CCDropDownMenu.class);
	registerChild(CHILD_TARGET_DN, CCTextField.class);
	registerChild(CHILD_TARGET_FILTER, CCTextField.class);
	registerChild(CHILD_BROWSE_BUTTON, CCButton.class);
        registerChild(CHILD_INSTANCE_ID, CCHiddenField.class);
        registerChild(CHILD_BROWSE_HREF, CCHiddenField.class);
    }

    /**
     * Builds the labels, the scope drop-down with COMBO_OPTIONS, the text fields, the browse
     * button and the two hidden fields. Other names are passed to the superclass.
     */
    protected View createChild(String name) {
	View child;
	// labels
	if (name.equals(CHILD_LABEL_TARGET) ||
	    name.equals(CHILD_LABEL_OPTIONS) ||
	    name.equals(CHILD_LABEL_FILTER)) {
	    child = new CCLabel(this, name, null);
	}
	else if (name.equals(CHILD_COMBO)) {
	    child = new CCDropDownMenu(this, name, null);
	    ((CCDropDownMenu)child).setOptions(COMBO_OPTIONS);
	}
	else if (name.equals(CHILD_TARGET_DN) ||
	    name.equals(CHILD_TARGET_FILTER)) {
	    child = new CCTextField(this, name, null);
	}
	// buttons
	else if (name.equals(CHILD_BROWSE_BUTTON)) {
	    child = new CCButton(this, name, null);
	}
        // lightweight browser
        else if (name.equals(CHILD_BROWSE_HREF)) {
            child = new CCHiddenField(this, name, BasicBrowseViewBean.getHrefName());   
        }
        else if (name.equals(CHILD_INSTANCE_ID)) {
            String instanceID = ViewBeanUtils.getServerID(getDirectoryServer());    
            try {
                // The ID is URL-encoded as UTF-8. If the encoding were reported unsupported, the
                // unencoded ID would be used after the error is logged.
                instanceID = URLEncoder.encode(instanceID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            child = new CCHiddenField(this, name, instanceID);
        }
        else {
	    child = super.createChild(name);
	}
        return child;
    }

    // helpers
    
    private DSServerCacheEntry getDirectoryServer() {
        return (DSServerCacheEntry)getDefaultModel().getValue(
            "instance property");
    }

    static {
        PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewDSACITarget.jsp";
    }
}
