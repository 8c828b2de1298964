/*
 * Implements the first page of the new object class wizard, where the user enters a name, parent,
 * OID and description for the new class, and checks those entries against the LDAP schema held in
 * the page's default model. The constructor sets the model and registers eight children, and
 * createChild builds each child when it is first asked for. The parent drop-down gets its options
 * once, as a sorted list of all object class names in the schema. getErrorMsg reads the typed name
 * and OID back from the model, generates an OID when the field is blank, flags the name and OID
 * labels, and joins every problem it finds into one message. The model's "schema" and "error
 * property" values are shared with the code that fills the model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCTextField;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Parent page of new user objectclass wizard.
 *
 */

public class NewUserObjectclassParentView extends AbstractWizardPage {

    //--------------------------------------------------------------------------
    // Private Variables
    //--------------------------------------------------------------------------

    private OptionList _availableParents;

    //--------------------------------------------------------------------------
    // Private Constants
    //--------------------------------------------------------------------------

    // Name of JSP page that displays the view
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                                    "/NewUserObjectclassParent" +
                                                    ".jsp";
    
    // Section name in property file
    private static final String SECTION = "newuserocparent";
    
    // Name of child components
    static final String CHILD_NAME_LABEL        = "NameLabel";
    /**
     * These child names double as model keys: getErrorMsg reads the typed name and OID from the
     * default model under the text field names.
     */
    static final String CHILD_NAME_TEXTFIELD    = "NameText";
    static final String CHILD_PARENT_LABEL      = "ParentLabel";
    static final String CHILD_PARENT_COMBOBOX   = "ParentCombobox";
    static final String CHILD_OID_LABEL         = "OIDLabel";
    static final String CHILD_OID_TEXTFIELD     = "OIDText";
    static final String CHILD_DESCRIPTION_LABEL = "DescriptionLabel";
    static final String CHILD_DESCRIPTION_TEXTFIELD= "DescriptionText";
    
    //--------------------------------------------------------------------------
    // Constructor & Overrides
    //--------------------------------------------------------------------------

    public NewUserObjectclassParentView(
        View parent, Model model, String name)
    {
        // The model must be in place before the parent drop-down is created, because its options
        // come from the schema read through getDefaultModel.
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    public NewUserObjectclassParentView(
        View parent, Model model)
    {
        // The page name comes from this class through ViewBeanUtils.getPageName, so callers need
        // only pass a parent and a model.
        this(parent, model, ViewBeanUtils.getPageName(NewUserObjectclassParentView.class));
    }
    
    
    /**
     * Returns the name of the JSP page that displays this pagelet.
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns the error message if name or oid is invalid or already in use,
     * or null if there is no error.
     */
    public String getErrorMsg() {
        String errorMsg = null;
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        boolean nameValid = true,
                oidValid = true,
                ocExists = true,
                oidExists = true,
                isOIDGenerated = false;
        
        // Either value may be null or empty here; the checks below receive them as they are.
        String ocName = (String)getDefaultModel().getValue(CHILD_NAME_TEXTFIELD);
        String oid    = (String)getDefaultModel().getValue(CHILD_OID_TEXTFIELD);

        // If the user left the oid blank, we need to autogenerate one.  However,
        // we need to display in the error message if the generated one exists.
        if ((oid == null || oid.length() == 0) && ocName != null) {
            isOIDGenerated = true;
            oid = ViewBeanUtils.getOIDForObjeclassName(ocName);
        }

        // check to see if name is valid
        nameValid = ViewBeanUtils.isValidAttributeName(ocName);
        
        // check to see if oid is valid
        oidValid = ViewBeanUtils.isValidOID(oid, ocName);

        // Without a schema, the method returns the model's stored "error property" message at
        // once, and neither label is highlighted.
        LDAPSchema schema = getSchema();
        if (schema == null) {
            return (String)getDefaultModel().getValue("error property");
        }
        // The name counts as taken when the schema has an object class under that name, and the
        // OID when ViewBeanUtils.isOIDUsed reports it in use.
        ocExists   = schema.getObjectClass(ocName) != null;
        oidExists  = ViewBeanUtils.isOIDUsed(oid, schema);
        
        // let's go through all errors and construct appropriate error message
        if (!nameValid) {
            errorMsg = i18n.getMessage(SECTION + ".invalidocname");
        }
        
        // let's highlight name if it's invalid or if it exists (both
        // cases requires you enter a new name)
        setShowLabelError(CHILD_NAME_LABEL, 
                !nameValid || ocExists);

        // let's check OID
        if (!oidValid) {
            // The separator is the two characters backslash and n, not a newline character.
            errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, 
                        i18n.getMessage(SECTION + ".invalidoid"),
                        "\\n");
        }

        // let's highlight OID if it's invalid or if it exists (both
        // cases requires you enter a new OID)
        setShowLabelError(CHILD_OID_LABEL, 
                !oidValid || oidExists);

        // Messages are added in a fixed order: invalid name, invalid OID, name exists, OID exists.
        // An invalid name together with a taken OID therefore yields two messages joined by the
        // separator.
        if (ocExists) {
            errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, 
                        i18n.getMessage(SECTION + ".ocexists"),
                        "\\n");
        }

        if (oidExists) {
            // A generated OID is passed as a message argument, because the user never typed that
            // value and would not otherwise see it.
            if (isOIDGenerated) {
                String arg[] = {oid};
                errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                            i18n.getMessage(SECTION + ".generatedoidexists", arg),
                            "\\n");
            } else {
                errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                            i18n.getMessage(SECTION + ".oidexists"),
                            "\\n");
            }
        }
        // The result is null only when the name and OID are both valid and both unused.
        return errorMsg;
    }
    
    protected void registerChildren() {
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_PARENT_LABEL, CCLabel.class);
        registerChild(CHILD_OID_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_OID_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_PARENT_COMBOBOX, CCDropDownMenu.class);
        registerChild(CHILD_DESCRIPTION_TEXTFIELD, CCTextField.class);
    }

    /**
     * Names not handled here go to the superclass, so it can still supply its own children.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_NAME_LABEL) || 
            name.equals(CHILD_PARENT_LABEL) ||
            name.equals(CHILD_OID_LABEL) ||
            name.equals(CHILD_DESCRIPTION_LABEL) ) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_NAME_TEXTFIELD) ||
                   name.equals(CHILD_OID_TEXTFIELD) || 
                   name.equals(CHILD_DESCRIPTION_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_PARENT_COMBOBOX)) {
            // The drop-down gets the cached option list, so it is built at most once for each page
            // instance.
            child = new CCDropDownMenu(this, name, "top");
            ((CCDropDownMenu)child).setOptions(getAvailableParentsOptionList());
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    //--------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------

    private OptionList getAvailableParentsOptionList() {
        // The list is filled on the first call and reused afterwards, even if the model's schema
        // changes later.
        if (_availableParents == null) {
            _availableParents = new OptionList();
            // A TreeSet sorts the names in case-sensitive natural order and drops duplicates; for
            // example, "top", "person" and "Account" become "Account", "person", "top".
            Set parents = new TreeSet();
            LDAPSchema schema = getSchema();
            // With a null schema the option list stays empty and the drop-down shows no parents.
            if (schema != null) {
                for (Enumeration en = schema.getObjectClassNames();
                                        en.hasMoreElements();) {
                    String ocName = (String)en.nextElement();
                    parents.add(ocName);
                }
            }                            
            for (Iterator it = parents.iterator(); it.hasNext();) {
                String ocName = (String)it.next();
                _availableParents.add(new CCOption(ocName, ocName));
            }
        }
        return _availableParents;
    }

    /**
     * Forwards to ErrorMessageViewBean.
     *
     * @param context a <code>RequestContext</code> value
     */
    private void forwardToErrorPage(RequestContext context) {
        String msg = (String)getDefaultModel().getValue(
                "error property");
        ErrorMessageViewBean errorPage =
                (ErrorMessageViewBean)getViewBean(
                        ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        errorPage.addCloseListener(new PairFormLink("Form",
                "SchemaObjectclasses.SimpleReloadHref"));
        errorPage.forwardTo(context);
    }

    /**
     * The value can be null when the wizard code could not load the schema; the callers above
     * check for that.
     */
    private LDAPSchema getSchema() {
        return (LDAPSchema)getDefaultModel().getValue("schema");
    }

}
