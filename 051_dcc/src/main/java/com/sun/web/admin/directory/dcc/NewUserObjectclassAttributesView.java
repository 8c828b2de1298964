/*
 * Builds the attributes step of a wizard that defines a new object class around one triple
 * add-remove control. Its available list holds schema attribute names not inherited from the
 * chosen superior, and its two selected lists, required and allowed, start with the inherited
 * attributes as disabled options. The control's model is kept in the default model under
 * AddRemoveModel and the control under AddRemove, so the lists are computed only on first creation
 * and reused afterward. NewUserObjectclassOperation reads those same two keys to build the class,
 * and getErrorMsg holds the page back until containsNotDisabledOption accepts one of the selected
 * lists.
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
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Attributes page for a add objectclass wizard.
 *
 */
public class NewUserObjectclassAttributesView extends RequestHandlingViewBase
        implements CCWizardPage, WizardPage, IViewBeanConstants {
    /**
     * Cached by getI18n on first use.
     */
    private CCI18N _i18n;
    /**
     * Inherited attribute names of the superior class; filled by initAttributeSets only when the
     * add-remove model is first built, and read right after by the option-list builders.
     */
    private Set _inheritedRequired;
    private Set _inheritedAllowed;
    private final static String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/EditUserObjectclassAttributes.jsp";

    private final static String SECTION = "adduserocattributes";

    static final String CHILD_INHERITED_LABEL = "InheritedAttributes";
    
    /**
     * Equal to PROPERTY_ADD_REMOVE, so the control is registered as a child and stored in the
     * model under the same string.
     */
    static final String CHILD_ADD_REMOVE  = "AddRemove";

    public final static String PROPERTY_ADD_REMOVE = "AddRemove";
    
    public final static String PROPERTY_ADD_REMOVE_MODEL = "AddRemoveModel";
    
    public NewUserObjectclassAttributesView(View parent, Model model,
            String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Shortcut constructor.
     * @param parent This view's parent.
     * @param model Model.
     */
    public NewUserObjectclassAttributesView(View parent,
                                           Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewUserObjectclassAttributesView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns null when containsNotDisabledOption accepts the required list or, failing that, the
     * allowed list; otherwise returns the nonewattributes message.
     */
    public String getErrorMsg() {
        String errorMsg = null;

        TripleAddRemove addRemove =
            (TripleAddRemove)getChild(CHILD_ADD_REMOVE);
        TripleAddRemoveModel model = addRemove.getModel();
        
        OptionList selectedRequired = model.getSelected1OptionList(addRemove);
        boolean notDisabledFound =
            ViewBeanUtils.containsNotDisabledOption(selectedRequired);
        if (!notDisabledFound) {
            notDisabledFound =
                ViewBeanUtils.containsNotDisabledOption(
                        model.getSelected2OptionList(addRemove));
        }
        if (!notDisabledFound) {
            errorMsg =
                getI18n().getMessage(SECTION+".nonewattributes");
        }
        
        return errorMsg;
    }

    protected void registerChildren() {
        registerChild(CHILD_ADD_REMOVE, TripleAddRemove.class);
        registerChild(CHILD_INHERITED_LABEL, CCLabel.class);
    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_ADD_REMOVE)) {
            // A model already stored under AddRemoveModel is reused as is, so earlier selections
            // survive redisplay; only when it is absent are the lists built from the schema.
            TripleAddRemoveModel model =
                (TripleAddRemoveModel)getDefaultModel().getValue(PROPERTY_ADD_REMOVE_MODEL);
            
            // Test the model.
            if (model == null) {
                model = new TripleAddRemoveModel();
                
                // Initialize the attribute sets
                initAttributeSets();
                
                // initAttributeSets has already run at this point, which the available list needs
                // because it filters out the inherited names.
                model.setAvailableOptionList(
                        createAvailableAttributesOptionList());
                
                // Every inherited required and allowed option is also added to the model's
                // disabled options.
                OptionList disabledOptions = new OptionList();
                OptionList required = createRequiredAttributesOptionList();
                OptionList allowed = createAllowedAttributesOptionList();
                ViewBeanUtils.addOptions(disabledOptions, required);
                ViewBeanUtils.addOptions(disabledOptions, allowed);
                model.setSelected1OptionList(required);
                model.setSelected2OptionList(allowed);
                model.setDisabledOptions(disabledOptions);

                // These labels are message keys, not display text.
                model.setAvailableLabel(
                    "adduserocattributes.available.label");
                model.setSelected1Label(
                    "adduserocattributes.required.label");
                model.setSelected2Label(
                    "adduserocattributes.allowed.label");

                getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
                child = new TripleAddRemove(this, model, name);
                // In both branches the control is stored under AddRemove, where
                // NewUserObjectclassOperation reads it back.
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
            } else {
                child = new TripleAddRemove(this, model, name);
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
            }
        }
        else if (name.equals(CHILD_INHERITED_LABEL)) {
            child = new CCLabel(this, name, null);
        } else {
            throw new IllegalArgumentException(
                "NewUserObjectclassAttributesView : " +
                    "Invalid child name [" + name + "]");
        }
        return child;
    }

    private OptionList createAvailableAttributesOptionList() {
        // A TreeSet sorts the names and drops duplicates; names matching an inherited attribute
        // regardless of case are left out, for example a schema name CN is skipped when the
        // superior requires cn.
        SortedSet attrs = new TreeSet();
        Enumeration enumeration = getSchema().getAttributeNames();
        while (enumeration.hasMoreElements()) {
            String attributeName = (String)enumeration.nextElement();
            // Filter names already inherited from the superior objectclass.
            if (!ViewBeanUtils.containsCaseInsensitive(attributeName,
                    _inheritedRequired) && !ViewBeanUtils.containsCaseInsensitive(
                            attributeName, _inheritedAllowed)) {
                attrs.add(attributeName);
            }
        }

        return createOptionList(attrs, false);
    }

    private OptionList createRequiredAttributesOptionList() {
        return createOptionList(_inheritedRequired, true);
    }

    private OptionList createAllowedAttributesOptionList() {
        return createOptionList(_inheritedAllowed, true);
    }

    /**
     * With disable set, each option is labelled by the general.existing.option message around the
     * name and marked disabled; otherwise the name is both label and value. Option order follows
     * the set's iterator.
     */
    private OptionList createOptionList(Set all, boolean disable) {
        OptionList options = new OptionList();
        Iterator it = all.iterator();
        while (it.hasNext()) {
            String attributeName = (String)it.next();
            CCOption option;
            if (disable) {
                String[] arg = new String[] {
                    attributeName
                };
                option = new CCOption(
                        getI18n().getMessage("general.existing.option", arg),
                              attributeName, true);
            } else {
                option = new CCOption(attributeName, attributeName, false);
            }
            options.add(option);
        }

        return options;
    }

    private CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    private LDAPSchema getSchema() {
        return (LDAPSchema) getDefaultModel().getValue("schema");
    }

    private void initAttributeSets() {
        // Initialize the inherited attribute sets
        LDAPSchema schema = getSchema();
        String supName = (String)getDefaultModel().getValue(
                "ParentCombobox");
        // A superior not found under the ParentCombobox name yields empty sets, so every schema
        // attribute becomes available and both selected lists start empty.
        LDAPObjectClassSchema superior = schema.getObjectClass(supName);
        if (superior != null) {
            _inheritedRequired = 
                ViewBeanUtils.getRequiredAttributes(superior, schema);
            _inheritedAllowed =
                ViewBeanUtils.getAllowedAttributes(superior, schema);
        } else {
            _inheritedRequired = new TreeSet();
            _inheritedAllowed = new TreeSet();
        }
    }
}
