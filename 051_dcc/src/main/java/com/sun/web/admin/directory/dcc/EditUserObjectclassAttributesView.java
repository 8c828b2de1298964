/*
 * Builds the attributes step of the wizard that edits a user-defined object class, offering the
 * schema's attributes in three lists: available, required and allowed. On first creation,
 * initAttributeSets works out this class's own attributes and those inherited from the superior
 * picked on the parent page. createChild then turns them into a TripleAddRemoveModel, with
 * inherited entries shown as disabled options. That model and the TripleAddRemove child are stored
 * in the default model under "AddRemoveModel" and "AddRemove", where EditUserObjectclassOperation
 * reads them to build the new definition.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class EditUserObjectclassAttributesView extends RequestHandlingViewBase
    implements
        CCWizardPage,
        WizardPage,
        IViewBeanConstants
{
    /**
     * Created lazily by getI18n and reused for the life of this view.
     */
    private CCI18N _i18n;
    /**
     * Filled by initAttributeSets; holds the class's own required attributes plus every one
     * inherited from the superior.
     */
    private Set _required;
    /**
     * Required attributes of the superior chosen on the parent page; these are shown as disabled
     * options.
     */
    private Set _inheritedRequired;
    private Set _allowed;
    private Set _inheritedAllowed;
    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/EditUserObjectclassAttributes.jsp";
    private static final String SECTION = "edituserocattributes";
    static final String CHILD_INHERITED_LABEL = "InheritedAttributes";

    static final String CHILD_ADD_REMOVE = "AddRemove";
    public static final String PROPERTY_ADD_REMOVE = CHILD_ADD_REMOVE;
    public static final String PROPERTY_ADD_REMOVE_MODEL = "AddRemoveModel";

    public EditUserObjectclassAttributesView(View parent, Model model,
            String name)
    {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    public EditUserObjectclassAttributesView(View parent, Model model)
    {
        this(parent, model,
                ViewBeanUtils.getPageName(EditUserObjectclassAttributesView.class));
    }

    public String getPageletUrl()
    {
        return PAGELET_URL;
    }

    public String getErrorMsg()
    {
        String errorMsg = null;
        // Index 1 of the triple model is the required list and index 2 is the allowed list,
        // matching the labels set in createChild.
        TripleAddRemove addRemove = (TripleAddRemove)getChild(CHILD_ADD_REMOVE);
        TripleAddRemoveModel model = addRemove.getModel();
        OptionList selectedRequired
                = model.getSelected1OptionList(addRemove);    //required

        boolean notDisabledFound
                = ViewBeanUtils.containsNotDisabledOption(selectedRequired);
        // The allowed list is checked only when the required list has no option passing
        // containsNotDisabledOption.
        if(!notDisabledFound)
        {
            notDisabledFound = ViewBeanUtils.containsNotDisabledOption(
                    model.getSelected2OptionList(addRemove));   //allowed
        }

        if(!notDisabledFound)
        {
            errorMsg = getI18n().getMessage(SECTION + ".nonewattributes");
        }
        return errorMsg;
    }

    protected void registerChildren()
    {
        registerChild(CHILD_ADD_REMOVE, TripleAddRemove.class);
        registerChild(CHILD_INHERITED_LABEL, CCLabel.class);
    }

    protected View createChild(String name)
    {
        View child = null;
        if(name.equals(CHILD_ADD_REMOVE))
        {
            TripleAddRemoveModel model = (TripleAddRemoveModel)
                    getDefaultModel().getValue(PROPERTY_ADD_REMOVE_MODEL);

            // A model already stored under AddRemoveModel is reused, so returning to this page
            // keeps the user's earlier moves and skips rebuilding the attribute sets.
            if(model == null)
            {
                model = new TripleAddRemoveModel();
                // Must run before the option-list builders below, because they read the four set
                // fields it fills.
                initAttributeSets();
                model.setAvailableOptionList(createAvailableAttributesOptionList());

                OptionList disabledOptions = new OptionList();
                OptionList required = createRequiredAttributesOptionList();
                OptionList allowed = createAllowedAttributesOptionList();
                // Both sets are passed as their own disable set, so every inherited attribute
                // becomes a disabled option labelled with the "general.existing.option" message.
                ViewBeanUtils.addOptions(disabledOptions,
                        createOptionList(_inheritedAllowed, _inheritedAllowed));
                ViewBeanUtils.addOptions(disabledOptions,
                        createOptionList(_inheritedRequired, _inheritedRequired));

                model.setSelected1OptionList(required);
                model.setSelected2OptionList(allowed);
                model.setDisabledOptions(disabledOptions);

                model.setAvailableLabel(SECTION + ".available.label");
                model.setSelected1Label(SECTION + ".required.label");
                model.setSelected2Label(SECTION + ".allowed.label");

                // Stores the model before building the child, so later calls to createChild take
                // the reuse branch.
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
                child = new TripleAddRemove(this, model, name);
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
            }
            else
            {
                child = new TripleAddRemove(this, model, name);
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
            }
        }
        else if(name.equals(CHILD_INHERITED_LABEL))
        {
            child = new CCLabel(this, name, null);
        }
        else
        {
            throw new IllegalArgumentException(
                    "EditUserObjectclassAttributesView : Invalid child name ["
                    + name + "]");
        }
        return child;
    }

    private OptionList createAvailableAttributesOptionList()
    {
        // The TreeSet sorts the names and drops duplicates. The check against required and allowed
        // ignores case, so with required {cn} and allowed {mail}, schema names "CN", "mail" and
        // "sn" leave only "sn" available.
        SortedSet attrs = new TreeSet();
        LDAPSchema schema = getSchema();
        Enumeration en = schema.getAttributeNames();
        String o;
        while(en.hasMoreElements())
        {
            o = (String)en.nextElement();
            if(!ViewBeanUtils.containsCaseInsensitive(o, _required)
               && !ViewBeanUtils.containsCaseInsensitive(o, _allowed))
            {
                attrs.add(o);
            }
        }
        // An empty disable set leaves every available option enabled.
        return createOptionList(attrs, new HashSet());
    }

    private OptionList createRequiredAttributesOptionList()
    {
        return createOptionList(_required, _inheritedRequired);
    }

    private OptionList createAllowedAttributesOptionList()
    {
        return createOptionList(_allowed, _inheritedAllowed);
    }

    /**
     * Builds one option per name in the order the set iterates. A name found in toDisable, by the
     * set's own contains, gets the localized "existing" label and is marked disabled; every other
     * name uses itself as both label and value.
     */
    private OptionList createOptionList(Set all, Set toDisable)
    {
        OptionList options = new OptionList();
        Iterator it = all.iterator();
        String o;
        CCOption option;
        while(it.hasNext())
        {
            o = (String)it.next();
            if(toDisable.contains(o))
            {
                String[] arg = {o};
                option = new CCOption(
                        getI18n().getMessage("general.existing.option", arg) ,
                        o, true);
            }
            else
            {
                option = new CCOption(o, o, false);
            }
            options.add(option);
        }
        return options;
    }

    private CCI18N getI18n()
    {
        if(_i18n == null)
        {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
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

    private void initAttributeSets()
    {
        LDAPObjectClassSchema oc = getObjectclass();
        LDAPSchema schema = getSchema();
        SortedSet notInheritedRequired
                = ViewBeanUtils.getNotInheritedRequiredAttributes(oc, schema);
        SortedSet notInheritedAllowed
                = ViewBeanUtils.getNotInheritedAllowedAttributes(oc, schema);
        // The superior comes from the parent page's drop-down value. An unknown or missing name
        // leaves the inherited sets empty.
        String supName = (String)getDefaultModel().getValue("ParentCombobox");
        LDAPObjectClassSchema superior = schema.getObjectClass(supName);
        if(superior != null)
        {
            _inheritedRequired = ViewBeanUtils.getRequiredAttributes(
                    superior, schema);
            _inheritedAllowed = ViewBeanUtils.getAllowedAttributes(
                    superior, schema);
        }
        else
        {
            _inheritedRequired = new TreeSet();
            _inheritedAllowed = new TreeSet();
        }
        // Each result set merges the non-inherited and inherited attributes into one sorted set,
        // so a name appearing in both lists appears only once.
        _required = new TreeSet();
        _required.addAll(notInheritedRequired);
        _required.addAll(_inheritedRequired);
        _allowed = new TreeSet();
        _allowed.addAll(notInheritedAllowed);
        _allowed.addAll(_inheritedAllowed);
    }
}
