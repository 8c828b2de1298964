/*
 * Edits an existing schema attribute's aliases, description, syntax and multi-valued flag, on top
 * of the read-only attribute view it inherits. registerChildren adds the editable fields and
 * buttons, and createChild fills them from the selected attribute so the form opens with its
 * current values. When OK is pressed, the entered aliases are checked for name, OID and alias
 * conflicts. With no conflict, an EditSchemaAttributeOperation is started and the user goes to a
 * progress page; otherwise the page is shown again. The conflict message is kept in _errorMessage
 * between the OK handler and beginDisplay, which copies it into a hidden field.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPSyntaxSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

public class EditSchemaAttributeViewBean extends ViewSchemaAttributeViewBean {

    // Error Message to display in case of name/oid/alias conflict
    private String _errorMessage;

    /////////////////////////////////////////////////////////////////////////
    // Child names    
    //
    private static final String CHILD_OK_BUTTON = "OkButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_SYNTAX_COMBOBOX = "SyntaxComboBox";
    private static final String CHILD_MULTIVALUED_CHECKBOX = "MultivaluedCheckBox";
    private static final String CHILD_ERROR = "ErrorMessage";
    private static final String CHILD_ALIASES_INLINE = "AliasInlinehelp";

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/EditSchemaAttribute.jsp";

    /**
     * These are the checked and unchecked values of the multi-valued checkbox;
     * isDisplayedMultivalued compares the submitted value with TRUE, so the two must stay in step.
     */
    private final String TRUE = "true";
    private final String FALSE = "false";


    //--------------------------------------------------------------------------
    @Override
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // No attribute selected -> return to parent viewbean
        if ( !checkAndForwardIfNecessary(
                    getDirectoryServer(), getRequestContext()) ) {

            // _errorMessage is set only by handleOkButtonRequest before it redisplays this page in
            // the same request; on a first display it is null, so the hidden error field is empty.
            setDisplayFieldValue(CHILD_ERROR, _errorMessage);
            super.beginDisplay(event);
        }
    }

    /**
     *  Called when the OK Button is pressed.
     *  The attribute name and OID are kept as they are.
     */
    public void handleOkButtonRequest(RequestInvocationEvent event) {

        // No attribute selected -> return to parent viewbean
        if ( !checkAndForwardIfNecessary(
                    getDirectoryServer(), getRequestContext()) ) {

            // Check for conflicts on attribute name
            _errorMessage = getErrorMessage();
    
            // no conflicts? -> update
            if ( _errorMessage == null ) {      
                // A null message means no conflict was found, so the edit operation is started and
                // the progress page is shown instead of this one.
                forwardToProgress(event.getRequestContext());
            } else {
                // Redisplays this page, and its beginDisplay writes the conflict message into the
                // hidden error field.
                forwardTo(event.getRequestContext());
            }
        }
    }


    /**
     * The empty body means a Close request runs none of the inherited handling on this page.
     */
    @Override
    public void handleCloseButtonRequest(RequestInvocationEvent event) {
    }

    @Override
    public void registerChildren() {
        // The parent's children are registered first, and createChild falls back to the parent for
        // any name not handled here.
        super.registerChildren();

        registerChild("AliasesText", CCTextField.class);
        registerChild("DescriptionText", CCTextField.class);
        registerChild(CHILD_SYNTAX_COMBOBOX, CCDropDownMenu.class);
        registerChild(CHILD_MULTIVALUED_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_ALIASES_INLINE, CCStaticTextField.class);
    }

    @Override
    protected View createChild(String name) {
        View view = null;

        if(name.equals("PageTitle")) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            
            // Don't draw a horizontal line beneath page title.
            pageTitleModel.setShowPageTitleSeparator(false);
            view = new CCPageTitle(this, pageTitleModel, name);
            // The localized title, with the attribute name as its argument, is set only when an
            // attribute is selected; otherwise the model keeps its default title text.
            if (getAttribute() != null) {
                String arg[] = {getAttributeName()};
                String title = getI18n().getMessage(
                        "editschemaattribute.pagetitle", arg);
                pageTitleModel.setPageTitleText(title);
            }
        } else if(name.equals("DescriptionText")) {
            view = new CCTextField(this, name, getDescription());
        } else if(name.equals("AliasesText")) {
            String aliasesString = getAliasesString();
            // When the aliases string equals the localized "not available" text, the field starts
            // empty, so that placeholder is not sent back as an alias when OK is pressed.
            if (getI18n().getMessage("general.notavailable").equals(
                    aliasesString)) {
                aliasesString = null;
            }
                
            view = new CCTextField(this, name, aliasesString);
        } else if(name.equals(CHILD_OK_BUTTON) ||
                name.equals(CHILD_CANCEL_BUTTON)) {
            view = new CCButton(this, name, null);
        } else if(name.equals(CHILD_MULTIVALUED_CHECKBOX)) {
            // The box starts checked when isMultivalued() is true, meaning the attribute is not
            // single-valued; with no attribute it starts unchecked.
            view = new CCCheckBox(this, 
                                  name, 
                                  TRUE,
                                  FALSE,
                                  isMultivalued());
        }  else if(name.equals(CHILD_SYNTAX_COMBOBOX)) {           
            // Preselects the attribute's current syntax string; each option uses a syntax's
            // description as its label and its ID as its value, so the submitted value is a syntax
            // ID.
            view = new CCDropDownMenu(this, name, getSyntax());
            ((CCDropDownMenu)view).setOptions(getSyntaxesOptionList());
        }  else if(name.equals(CHILD_ERROR)) {           
            view = new CCHiddenField(this, name, null);
        }  else if(name.equals(CHILD_ALIASES_INLINE)) {
            view = new CCStaticTextField(this, name, null);
        } else {
            view = super.createChild(name);
        }
        return view;
    }

    /**
     * Builds one option per syntax the schema returns; with no schema the list is empty.
     */
    private OptionList getSyntaxesOptionList() {
        OptionList ocl = new OptionList();       
        if (getSchema() != null) {
            Enumeration enumeration = getSchema().getSyntaxes();
            while (enumeration.hasMoreElements()) {
                LDAPSyntaxSchema schema = 
                    (LDAPSyntaxSchema) enumeration.nextElement();
                ocl.add(new CCOption(
                    schema.getDescription(),
                    schema.getID(),
                    false));           
            }
        }
        return ocl;
    }

    /**
     * Builds a progress model, starts the edit operation on it and stores the model in the
     * session, where the progress page looks it up by name.
     */
    private void forwardToProgress(RequestContext requestContext) {
        ViewBeanManager vbManager = requestContext.getViewBeanManager();
        ProgressViewBean progressPage = (ProgressViewBean)vbManager.getViewBean(ProgressViewBean.class);
        // The unique suffix gives each edit its own session key, so two edits in one session do
        // not share a model.
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();

        // Create model
        ProgressModel progressModel = new ProgressModel();

        // Set properties of progress page
        progressModel.setValue("Masthead Source", 
                               "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", 
                               "editschemaattribute.masthead.altText");
        progressModel.setValue("Window Title", 
                               "editschemaattribute.progress.window.title");
        progressModel.setValue("Page Title", 
                               "editschemaattribute.progress.page.title");
        
        // Create the progress operation
        EditSchemaAttributeOperation op = new EditSchemaAttributeOperation();    
    
        HttpSession session = getSession();   
        op.setSession(session);
        op.setModel(progressModel);
        op.setDirectoryServer(getDirectoryServer());
        op.setAttribute(getAttribute());
        // Name and OID come from the existing attribute, while aliases, description, syntax and
        // the multi-valued flag are read from the submitted form fields.
        op.setProperties(
            getAttributeName(),
            getOID(),
            getDisplayedAliases(),
            getDisplayedDescription(),
            getDisplayedSyntaxValue(),
            isDisplayedMultivalued());

        op.setI18n(getI18n());
        op.start();
               
        // Stash it away.
        progressModel.setValue("Operation", op);

        // Set our state in the progress view bean
        progressPage.setPageSessionAttribute(
                "Model Name", 
                progressModelName);
       
        // This key is the same name stored as the progress page's "Model Name" attribute just
        // above, which is how that page finds this model.
        session.setAttribute(progressModelName, progressModel);

        // Go to progress page       
        progressPage.forwardTo(requestContext);
    }
  
    @Override
    protected String getSyntax() {
        String syntax = null;

        if (getAttribute() != null) {
            syntax = getAttribute().getSyntaxString();
        }
        return syntax;
    }

    protected boolean isMultivalued() {
        boolean isMultivalued = false;

        if (getAttribute() != null) {
            // The checkbox shows the inverse of the schema's single-valued flag.
            isMultivalued = ! getAttribute().isSingleValued();
        }
        return isMultivalued;
    }

    private String[] getDisplayedAliases() {
        String aliases[] = null;
        String v = 
            getDisplayFieldStringValue("AliasesText");
        if ( v!= null && v.trim().length() > 0) {
            // Aliases are comma-separated and trimmed. For example, " cn2 , name2" gives
            // {"cn2","name2"}, and "a,,b" keeps an empty middle entry. Blank or missing input
            // gives null, not an empty array.
            aliases = v.split(",");
            for (int i = 0; i < aliases.length; i++) {
                aliases[i] = aliases[i].trim();
            }
        }
        return aliases;
    }


    private String getDisplayedSyntaxValue() {
        return 
            getDisplayFieldStringValue(CHILD_SYNTAX_COMBOBOX);
    }

    private String getDisplayedDescription() {
        return 
            getDisplayFieldStringValue("DescriptionText");
    }


    private boolean isDisplayedMultivalued() {
        // A missing value, or any value other than "true", counts as not multi-valued.
        boolean isMultivalued = 
                TRUE.equals(
                    getDisplayFieldValue(CHILD_MULTIVALUED_CHECKBOX));
        return isMultivalued;
    }

    /**
     * Checks the entered name, aliases and OID for conflicts.
     * @return A locale-appropriate error message, or null if there is no problem.
     */
    private String getErrorMessage() {
        // Reuses the static conflict check of NewSchemaAttributeViewBean, passing the attribute's
        // existing name and OID with the edited aliases, along with the names of this page's three
        // label children.
        return NewSchemaAttributeViewBean.getErrorMessage(
            this,
            getAttributeName(),
            getDisplayedAliases(),
            getOID(),
            false,
            getSchema(),
            false,
            getI18n(),
            "NameLabel",
            "OIDLabel",
            "AliasesLabel");
    }
}
