/*
 * Shows the first step of the wizard that edits a user-defined object class. The class's name and
 * OID appear as read-only text, the description is editable, and a drop-down offers the possible
 * superiors. All values come from the default model: the class under "oc property" and the schema
 * under "schema". The drop-down is named "ParentCombobox", the same key that the attributes page
 * and EditUserObjectclassOperation read to find the chosen superior. When no class is in the
 * model, the display step sends the user to an error page instead.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class EditUserObjectclassParentView extends RequestHandlingViewBase
    implements
        CCWizardPage,
        WizardPage,
        IViewBeanConstants
{
    /**
     * Built once by getAvailableParentsOptionList and reused on later calls from this view
     * instance.
     */
    private OptionList _availableParents;
    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/EditUserObjectclassParent.jsp";
    private static final String SECTION = "edituserocparent";
    static final String CHILD_NAME_LABEL = "NameLabel";
    static final String CHILD_NAME_TEXTFIELD = "NameText";
    static final String CHILD_PARENT_LABEL = "ParentLabel";
    static final String CHILD_PARENT_COMBOBOX = "ParentCombobox";
    static final String CHILD_OID_LABEL = "OIDLabel";
    static final String CHILD_OID_TEXTFIELD = "OIDText";
    static final String CHILD_DESCRIPTION_LABEL = "DescriptionLabel";
    static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionText";

    public EditUserObjectclassParentView(View parent, Model model,
            String name)
    {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    public EditUserObjectclassParentView(View parent, Model model)
    {
        this(parent, model,
                ViewBeanUtils.getPageName(EditUserObjectclassParentView.class));
    }

    public String getPageletUrl()
    {
        return PAGELET_URL;
    }

    /**
     * Always returns null, so this page reports no validation errors of its own.
     */
    public String getErrorMsg()
    {
        String errorMsg = null;
        return errorMsg;
    }

    protected void registerChildren()
    {
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_PARENT_LABEL, CCLabel.class);
        registerChild(CHILD_OID_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_TEXTFIELD, CCStaticTextField.class);
        registerChild(CHILD_OID_TEXTFIELD, CCStaticTextField.class);
        registerChild(CHILD_PARENT_COMBOBOX, CCDropDownMenu.class);
        registerChild(CHILD_DESCRIPTION_TEXTFIELD, CCTextField.class);
    }

    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException
    {
        // Display only goes ahead when the model holds a class to edit. Otherwise the request goes
        // to the error page, and the parent's beginComponentDisplay is not called.
        if(getObjectclass() != null)
        {
            setDisplayFieldValue(CHILD_NAME_TEXTFIELD,
                    getObjectclass().getName());
            setDisplayFieldValue(CHILD_OID_TEXTFIELD,
                    getObjectclass().getID());
            super.beginComponentDisplay(event);
        }
        else
        {
            forwardToErrorPage(getRequestContext());
        }
    }

    protected View createChild(String name)
    {
        View child = null;
        if(name.equals(CHILD_NAME_LABEL) || name.equals(CHILD_PARENT_LABEL)
           || name.equals(CHILD_OID_LABEL)
           || name.equals(CHILD_DESCRIPTION_LABEL))
        {
            child = new CCLabel(this, name, null);
        }
        else if(name.equals(CHILD_NAME_TEXTFIELD)
                || name.equals(CHILD_OID_TEXTFIELD))
        {
            child = new CCStaticTextField(this, name, null);
        }
        else if(name.equals(CHILD_DESCRIPTION_TEXTFIELD))
        {
            // Starts with the class's current description, or null when there is no class.
            child = new CCTextField(this, name, getDescription());
        }
        else if(name.equals(CHILD_PARENT_COMBOBOX))
        {
            // Preselects the class's current superior among the options built from the schema.
            child = new CCDropDownMenu(this, name, getSuperior());
            ((CCDropDownMenu)child).setOptions(getAvailableParentsOptionList());
        }
        else
        {
            throw new IllegalArgumentException(
                    "EditUserObjectclassParentView : Invalid child name ["
                    + name + "]");
        }
        return child;
    }

    /**
     * Collects every object-class name in the schema except the class itself and any name for
     * which ViewBeanUtils.isSuperior(name, parent, schema) holds. The TreeSet sorts the names and
     * removes duplicates, and each name becomes an option used as both label and value. If the
     * schema or the class is missing, the list stays empty.
     */
    private OptionList getAvailableParentsOptionList()
    {
        if(_availableParents == null)
        {
            _availableParents = new OptionList();
            Set parents = new TreeSet();
            String parent;
            LDAPSchema schema = getSchema();
            LDAPObjectClassSchema oc = getObjectclass();
            if(schema != null && oc != null)
            {
                String name = oc.getName();
                Enumeration en = schema.getObjectClassNames();
                while(en.hasMoreElements())
                {
                    parent = (String)en.nextElement();
                    if(!name.equals(parent)
                            && !ViewBeanUtils.isSuperior(name, parent, schema))
                    {
                        parents.add(parent);
                    }
                }
            }
            Iterator it = parents.iterator();
            while(it.hasNext())
            {
                parent = (String)it.next();
                _availableParents.add(new CCOption(parent, parent));
            }
        }
        return _availableParents;
    }

    /**
     * Passes the message stored under "error property" to ErrorMessageViewBean. On close, the
     * error page follows the SchemaObjectclasses reload link on "Form", and then the request is
     * forwarded.
     */
    private void forwardToErrorPage(RequestContext context)
    {
        String msg = (String)getDefaultModel().getValue(
                "error property");
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
                getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        errorPage.addCloseListener(new PairFormLink(
                        "Form",
                        "SchemaObjectclasses.SimpleReloadHref"));
        errorPage.forwardTo(context);
    }

    private LDAPObjectClassSchema getObjectclass()
    {
        return (LDAPObjectClassSchema)getDefaultModel().getValue(
                "oc property");
    }

    private LDAPSchema getSchema()
    {
        return (LDAPSchema)getDefaultModel().getValue("schema");
    }

    /**
     * Returns null when the model holds no class, so the text field starts empty.
     */
    private String getDescription()
    {
        String description = null;
        if(getObjectclass() != null)
        {
            description = getObjectclass().getDescription();
        }
        return description;
    }

    /**
     * Returns null when the model holds no class, so the drop-down starts with no preselected
     * superior.
     */
    private String getSuperior()
    {
        String superior = null;
        if(getObjectclass() != null)
        {
            superior = getObjectclass().getSuperior();
        }
        return superior;
    }
}
