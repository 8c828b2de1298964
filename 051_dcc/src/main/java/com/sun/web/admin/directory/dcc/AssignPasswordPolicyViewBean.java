package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * This bean is used only to ask for the password policy DN to
 * assign to the selected entries.
 */
public class AssignPasswordPolicyViewBean extends BasicBrowseViewBean {
    
    //  Constructor
    public AssignPasswordPolicyViewBean() {
        // Allows several entries to be selected in the browse view for one operation.
        setPageSessionAttribute("multivalue", Boolean.TRUE);
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    //
    // Handle button methods
    //
    
    public void handleOKButtonRequest(RequestInvocationEvent event) {
        
        ViewBean targetView = null;
        // With no server instance or no selection, the same page is shown again and nothing runs.
        if (getDirectoryServerInstance() != null) {
            ArrayList entryDNs = getBrowseBaseView().getSelectedDNs();
            if (entryDNs.size() > 0) {
                
                // The model name gets a unique suffix so concurrent operations in one session keep
                // separate models.
                ProgressViewBean progressPage = (ProgressViewBean)getViewBean(
                        ProgressViewBean.class);
                
                // Create the model
                String progressModelName = "Progress Model" + HtmlUtil.
                    getUniqueValue();
                
                ProgressModel progressModel = new ProgressModel();
                progressModel.setValue("Masthead Source",
                        "general.dialog.masthead.logo");
                progressModel.setValue("Masthead Alt",
                        "assignpasswordpolicy.masthead.altText");
                progressModel.setValue("Window Title",
                        "assignpasswordpolicy.progress.window.title");
                
                // Set the page title
                String[] arg = {getInstanceName()};
                progressModel.setValue("Page Title", getI18n().getMessage(
                                "assignpasswordpolicy.progress.page.title", arg));
                
                // Build the set of entries to make the operation on
                Set sEntries = new HashSet();
                // Copying into a set drops duplicate DNs, so each entry is modified once.
                sEntries.addAll(entryDNs);
                
                // Start the operation
                AssignPasswordPolicyOperation op =
                    new AssignPasswordPolicyOperation();
                
                // Transmit all the information to the operation
                // Data for the operations
                op.setEntries(sEntries);
                op.setDirectoryServer(getDirectoryServerInstance());
                // The DN comes from the page session and may be null if the attribute was never
                // set; isDefaultPasswordPolicy would then throw inside the operation.
                op.setPasswordPolicyDN(getPasswordPolicyDN());
                // The model must be set before start, because setModel registers the close
                // listeners and run writes to the model.
                op.setModel(progressModel);
                op.setI18n(getI18n());
                op.setSession(getSession());
                // The operation runs in its own thread; the "Operation" value below is stored
                // after start, so the progress page may briefly see a model without it.
                op.start();
                
                // Everything was started, set it here
                progressModel.setValue("Operation",op);
                
                // Forward to the view bean
                progressPage.setPageSessionAttribute("Model Name", progressModelName);
                
                // Store the model in session so that it's available next viewBean
                getSession().setAttribute(progressModelName, progressModel);
                
                targetView = progressPage;
                
            } else {
                targetView = this;
            } // at least one entry was selected
        } else {
            targetView = this;
        } // no dir server selected
        
        targetView.forwardTo(event.getRequestContext());
        
    }
    
    protected View createChild(String name) {
        View child = super.createChild(name);
        // The page title help text names the policy DN being assigned.
        if (name.equals("PageTitle")) {
            String[] arg = {getPasswordPolicyDN()};
            String helpMsg =
                getI18n().getMessage("assignpasswordpolicy.pagetitlehelp", arg);
            ((CCPageTitle)child).getModel().setPageTitleHelpMessage(helpMsg);
        }
        return child;
    }

    private String getPasswordPolicyDN() {
        // Null when the page session has no policy DN.
        return (String)getPageSessionAttribute(PASSWORD_POLICY_DN);
    }

    // Display URL
    private static final String DISPLAY_URL =
    ViewBeanUtils.getJSPPath() + "/AssignPasswordPolicy.jsp";
    
    // Constants
    public static String PASSWORD_POLICY_DN = "password policy dn";
}
