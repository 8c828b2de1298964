/*
 * Backs the dialog that adds or edits an attribute name mapping between a client attribute and a
 * data-source attribute. A mapping is one string, "client#source", kept in a set on an
 * LdapDataView held in the HTTP session. When a mapping is being edited, its current value also
 * sits in the session: beginDisplay splits it to prefill the two fields, and okInvoked removes it
 * from the set before adding the new one. Validation and server errors are kept in errorMessage
 * and written to a hidden field when the page renders.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCTextField;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpSession;

public class AttributeMappingRuleViewBean
    extends AbstractInstanceSecondaryPageViewBean {
    //
    // Page data members
    //
    private String errorMessage;

    //
    // Constructor
    //
    public AttributeMappingRuleViewBean() {
        // The page name is set right after the empty super call, so the bean is known by its
        // class-derived page name before children are registered.
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Validates the two attribute names and stores the resulting
     * mapping in the data view, replacing the mapping being edited.
     */
    protected boolean okInvoked()
        throws Exception {
        // The message is cleared so that an error from an earlier submission does not carry over
        // into this one.
        errorMessage = null;
        String attr1 = getDisplayFieldStringValue(
            CHILD_CLIENT_ATTRIBUTE_TEXTFIELD);
        String attr2 = getDisplayFieldStringValue(
            CHILD_SOURCE_ATTRIBUTE_TEXTFIELD);
        // Both names are checked, so a single submission can report two messages joined by a
        // newline.
        if (!ViewBeanUtils.isValidAttributeName(attr1)) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
               getI18n().getMessage("attributemappingrule.attributeclientnotvalid"),
               "\n");
        }
        if (!ViewBeanUtils.isValidAttributeName(attr2)) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
               getI18n().getMessage(
               "attributemappingrule.attributedatasourcenotvalid"),
               "\n");
        }
        // When validation fails, no mapping is changed. The method still returns true, and the
        // message shows through beginDisplay.
        if (errorMessage == null) {
            // Create the mapping
            String newMapping = null;
            Set mappings = null;
            // Will generate an exception if not, that will be displayed
            try {
                LdapDataView dv = getDataView();
                mappings = dv.getAttributeNameMappings();
                // A data view with no mappings yet returns null, so a new set is started for it.
                if (mappings == null) {
                  mappings = new HashSet();
                }

                String currentMapping = getCurrentMappingFromSession();
                // When an edit is in progress, the old string is dropped first so the edit
                // replaces it rather than adding a second entry. For example, editing
                // "cn#commonName" into "cn#fullName" leaves only the new one.
                if (currentMapping != null) {
                    // Will modify the old one
                    mappings.remove(currentMapping);
                }

                // For example, "cn" and "commonName" give "cn#commonName". beginDisplay splits on
                // the first '#', so the client part must not contain one.
                newMapping = attr1 + "#" +
                             attr2;
                mappings.add(newMapping);

                // The modified set is handed back to the data view; a failure here goes to the
                // catch.
                dv.setAttributeNameMappings(mappings);

                // Remove the currentMapping from the
                // session since we sucessfully updated the attributes
                removeCurrentMappingFromSession();
            } catch (Exception ex) {
                // Restore the previous list of mappings
                if (newMapping != null) {
                    // This takes the new string back out of the set. An old mapping removed above
                    // is not put back here.
                    mappings.remove(newMapping);
                }
                errorMessage = 
                    ProxyViewBeanUtils.getErrorMessageUpdatingServer(ex,
                                 getServerName(), getI18n());
                // The error is rethrown after errorMessage is set, so the caller also sees the
                // failure.
                throw ex;
            }
        }
        return true;
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // Initialize the text fields if we are editing an existing mapping
        String mapping = getCurrentMappingFromSession();
        // Mappings without a '#' are ignored, and both fields then stay empty.
        if ((mapping != null) && (-1 != mapping.indexOf('#'))) {
            // Set the source attribute after the "#"
            String sourceAttr =
                mapping.substring(mapping.indexOf('#') + 1);
            CCTextField sourceAttrTf =
                (CCTextField)getChild(CHILD_SOURCE_ATTRIBUTE_TEXTFIELD);
            sourceAttrTf.setValue(sourceAttr);

            // Set the client attribute before the "#"
            String clientAttr = mapping.substring(0, mapping.indexOf('#'));
            CCTextField clientAttrTf =
                (CCTextField)getChild(CHILD_CLIENT_ATTRIBUTE_TEXTFIELD);
            clientAttrTf.setValue(clientAttr);
        }

        // Set the error message since it's not set
        setDisplayFieldValue(CHILD_ERROR_MESSAGE_HIDDEN, errorMessage);

        super.beginDisplay(event);
    }

    //
    // Protected methods
    //
    protected void registerChildren() {
         super.registerChildren();
         registerChild(CHILD_CLIENT_ATTRIBUTE_LABEL, CCLabel.class);
         registerChild(CHILD_SOURCE_ATTRIBUTE_LABEL, CCLabel.class);
         registerChild(CHILD_CLIENT_ATTRIBUTE_TEXTFIELD,
              CCTextField.class);
         registerChild(CHILD_SOURCE_ATTRIBUTE_TEXTFIELD,
              CCPassword.class);
    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_CLIENT_ATTRIBUTE_TEXTFIELD) ||
            name.equals(CHILD_SOURCE_ATTRIBUTE_TEXTFIELD)) {
            // Both attribute inputs are built here as plain text fields.
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_CLIENT_ATTRIBUTE_LABEL) ||
                   name.equals(CHILD_SOURCE_ATTRIBUTE_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals("OperationCompleted")) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_CURRENT_MAPPING_HIDDEN)) {
            // The hidden field starts with the mapping under edit, or null when a new mapping is
            // being added.
            child = new CCHiddenField(this,
                            name, getCurrentMappingFromSession());
        } else if (name.equals(CHILD_ERROR_MESSAGE_HIDDEN)) {
            child = new CCHiddenField(this, name, null);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

     /**
     * Return the data view for this ldap, will be used to
     * get / set the auth mapping
     * @return the data view for this ldap, will be used to
     *         get / set the auth mapping
     */
    protected LdapDataView getDataView() {
        // getSession(true) creates a session if none exists. The data view is read from a session
        // attribute under a fixed key.
        return (LdapDataView)getRequestContext().getRequest().getSession(true).
            getAttribute("ProxyDataViewGeneralViewBean.DataView");
    }

    private String getCurrentMappingFromSession() {
        HttpSession session = getSession();
        String mapping = null;
        if (session != null) {
            mapping =
                (String)session.getAttribute(
                    "ProxyDataViewGeneralViewBean.DataView.AttributeMapping");
        }
        return mapping;
    }

    private void removeCurrentMappingFromSession() {
        HttpSession session = getSession();
        if (session != null) {
            // Setting the attribute to null clears the edit marker, so the next opening of the
            // dialog adds a new mapping.
            session.setAttribute(
                "ProxyDataViewGeneralViewBean.DataView.AttributeMapping", null);
        }
    }

    /**
     * Returns the close listeners for this page.
     * @return the close listeners for this page.
     */
    protected String getCloseListenersValue() {
        // The result has the form "Form-" plus the page name of the LDAP data view general page
        // plus ".SimpleReloadHref", naming the link to reload when this dialog closes.
        return "Form-" +
             ViewBeanUtils.getPageName(ProxyLdapDataViewGeneralViewBean.class) +
             ".SimpleReloadHref";
    }

    //
    // Display URL
    // 
    private final static String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/AttributeMappingRule.jsp";

    //
    // Child names
    //
    private final static String CHILD_CLIENT_ATTRIBUTE_LABEL =
        "ClientAttributeLabel";
    private final static String CHILD_CLIENT_ATTRIBUTE_TEXTFIELD =
        "ClientAttributeTextField";
    private final static String CHILD_SOURCE_ATTRIBUTE_LABEL =
        "SourceAttributeLabel";
    private final static String CHILD_SOURCE_ATTRIBUTE_TEXTFIELD =
        "SourceAttributeTextField";
    private final static String CHILD_CURRENT_MAPPING_HIDDEN =
        "CurrentMappingHidden";
    private static final String CHILD_ERROR_MESSAGE_HIDDEN   =
        "ErrorMessageHidden";
}
