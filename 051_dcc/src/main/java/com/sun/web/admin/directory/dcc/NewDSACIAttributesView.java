/*
 * Builds the attributes step of the new-ACI wizard: a radio choice between all attributes,
 * including selected ones and excluding selected ones, plus an add/remove box that lists schema
 * attribute names. createChild builds the add/remove model once, from the LDAPSchema held in the
 * default model under "schema". It then saves both that model and the component in the default
 * model, so later requests and other code reuse them. getErrorMsg requires at least one selected
 * attribute whenever the radio is not on all attributes.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

// This view provides the user with 3 radio buttons which specify whether to
// filter attributes included or excluded from the content set.  Another
// field is provided consisting of an Add/Remove input box.

public class NewDSACIAttributesView
    extends RequestHandlingViewBase
    implements CCWizardPage, WizardPage, IViewBeanConstants
{
    /**
     * Set by getI18n on first use and reused after that; it stays null until a message is needed.
     */
    private CCI18N _i18n;

    // ---- VARIABLE DECLERATION ---------------------------------------------
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
	"/NewDSACIAttributes.jsp";
    private static final String SECTION = "newdsaciattributes";

    // ---- View Children ---------------------------------------------------
    static final String CHILD_ATTRIBUTES_LABEL = "AttributesLabel";
    static final String CHILD_RADIO = "AttributesRadio";
    static final String CHILD_ADD_REMOVE = "AddRemove";

    // ---- Radio Button Select Strings --------------------------------------
    static final String ALL_ATTRIBUTES = 
	SECTION + ".allattributes";
    static final String INCLUDE_SELECTED = 
	SECTION + ".includeselected";
    static final String EXCLUDE_SELECTED = 
	SECTION + ".excludeselected";

    /**
     * Labels and values are the same keys, so a choice is stored in the model as, for example,
     * SECTION + ".allattributes", which is "newdsaciattributes.allattributes".
     */
    private final OptionList RADIO_OPTIONS = new OptionList(
	new String [] {ALL_ATTRIBUTES, INCLUDE_SELECTED, EXCLUDE_SELECTED},
	new String [] {ALL_ATTRIBUTES, INCLUDE_SELECTED, EXCLUDE_SELECTED});

    // Attributes which appear at the top of the attribute list
    private String[] PREFERRED_ATTRIBUTES = 
	new String[] { "cn", "sn", "givenname", "uid", "userPassword",
	"mail", "telephoneNumber", "uniqueMember", "memberUrl",
	"memberCertificateDescription" };

    // ---- Ref names for viewbeans which have a usage here -----------------
    public static final String PROPERTY_ADD_REMOVE = "AttributesAddRemove";
    /**
     * Key under which createChild keeps the add/remove model in the default model, so the
     * available and selected lists built once are reused instead of being rebuilt from the schema.
     */
    public static final String PROPERTY_ADD_REMOVE_MODEL = 
	"AttributesAddRemoveModel";
    
    // --- Constructor --
    public NewDSACIAttributesView(View parent,
				  Model model, 
				  String name)
    {
	super(parent, name);
	setDefaultModel(model);
	registerChildren();
    }
    
    public NewDSACIAttributesView(View parent, Model model)
    {
	this(parent, 
	     model,
	     ViewBeanUtils.getPageName(NewDSACIAttributesView.class));
    }

    // -- getPageletURL --
    public String getPageletUrl()
    {
	return PAGELET_URL;
    }

    // -- getErrorMsg --
    public String getErrorMsg()
	{
	    String errorMsg = null;
	    // Any value other than ALL_ATTRIBUTES, null included, means include or exclude, and either
	    // of those needs a non-empty selection.
	    String v = (String)getDefaultModel().getValue(CHILD_RADIO);
	    if ( !ALL_ATTRIBUTES.equals(v) ) 
	    {
		CCAddRemove addRemove = (CCAddRemove)getChild(CHILD_ADD_REMOVE);
		CCAddRemoveModel model = 
		    (CCAddRemoveModel)addRemove.getModel();
		
		OptionList selectedOptions = 
		    model.getSelectedOptionList(addRemove);
		
		int size = selectedOptions.size();
		if ( size == 0 )
		{
		    errorMsg =
			getI18n().getMessage(
			    "newdsaciattributes.noattributesselected");
		}
	    }
	    return errorMsg;
	}


    // ---- inherited -------------------
    
    // -- registerChildren --
    protected void registerChildren()
    {
	registerChild(CHILD_ATTRIBUTES_LABEL, CCLabel.class);
	registerChild(CHILD_RADIO, CCRadioButton.class);
	registerChild(CHILD_ADD_REMOVE, CCAddRemove.class);
    }

    // -- createChild --
    protected View createChild(String name)
    {
	View child = null;

	if (name.equals(CHILD_ATTRIBUTES_LABEL))
	{
	    child = new CCLabel(this, name, null);
	}
	else if (name.equals(CHILD_RADIO))
	{
	    // Starts on ALL_ATTRIBUTES, so a fresh page passes getErrorMsg without any selection.
	    child = new CCRadioButton(this, name, ALL_ATTRIBUTES);
	    ((CCRadioButton)child).setOptions(RADIO_OPTIONS);
	}
	else if (name.equals(CHILD_ADD_REMOVE))
	{
	    CCAddRemoveModel model = 
		(CCAddRemoveModel)getDefaultModel().getValue(
		    PROPERTY_ADD_REMOVE_MODEL);
	    
	    // Only the first creation reads the schema; later creations reuse the stored model,
	    // together with whatever it holds on its selected side.
	    if (model == null) 
	    {
		model = new CCAddRemoveModel();
		// The built list goes into the available side, so a new page starts with every schema
		// attribute available and none selected.
		model.setAvailableOptionList(createAttributesOptionList());
		model.setAvailableLabel(
		    "newdsaciattributes.available.label");
		model.setSelectedLabel("newdsaciattributes.selected.label");
		model.setShowMoveUpDownButtons("false");

		// Store away model so we can reference its data in the future
		getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
	    }	
	    
	    // Entries moved to the selected side are sorted as they are added.
	    child = new CCAddRemove(this, model, name);
	    ((CCAddRemove)child).setSortOnAdd(true);
	    
	    // Published under PROPERTY_ADD_REMOVE so that code holding the default model can reach the
	    // live component.
	    getDefaultModel().setValue(PROPERTY_ADD_REMOVE, child);
	}
	else 
	{
	    throw new IllegalArgumentException(
		"NewUserObjectclassAttributesView : Invalid child name [" + 
		name + "]");
	}
	return child;
    }

    // ---- Private Helper Methods ------------------
    
    // -- getI18n --
    private CCI18N getI18n()
    {
	if (_i18n == null) 
	{
	    _i18n = ViewBeanUtils.get18N(getRequestContext());
	}
	return _i18n;
    }
    
    // -- getSchema --
    private LDAPSchema getSchema()
    {
	// An LDAPSchema must be stored under "schema" before the add/remove child is first created,
	// because createAttributesOptionList calls methods on it directly.
	return (LDAPSchema)getDefaultModel().getValue("schema");
    }

    // -- createAttributesOptionList --
    private OptionList createAttributesOptionList()
    {
	OptionList options = new OptionList();
	LDAPSchema schema = getSchema();
	// TreeSet keeps the remaining names in natural, case-sensitive String order and drops exact
	// duplicates.
	SortedSet attrs = new TreeSet();
	Enumeration en = schema.getAttributeNames();
	while ( en.hasMoreElements() )
	{
	    String attrName = (String)en.nextElement();
	    boolean found = false;
	    // The match ignores case, so a schema name such as "Mail" or "CN" counts as preferred and
	    // is kept out of the sorted set.
	    for (int i = 0; 
		 i < PREFERRED_ATTRIBUTES.length && !found;
		 i++) 
	    {
		found = attrName.equalsIgnoreCase(PREFERRED_ATTRIBUTES[i]);
	    }
	    if ( !found ) 
	    {
		// Preferred attributes are added separately below
		attrs.add(attrName);
	    }
	}
	// All ten preferred names are added first, in array order and with the array's spelling,
	// whether or not the schema reports them. Example: schema names cn, Mail and ou give the ten
	// preferred entries followed by ou alone.
	for (int i = 0; i < PREFERRED_ATTRIBUTES.length; i++) 
	{
	    String attrName = PREFERRED_ATTRIBUTES[i];
	    options.add(
		new CCOption(
		    NewDSEntryAttributesView.
		    getLabelForAttribute(attrName),
		    attrName));
	}
	Iterator it = attrs.iterator();
	while ( it.hasNext() )
	{
	    String attrName = (String)it.next();
	    options.add(new CCOption(
		NewDSEntryAttributesView.
		getLabelForAttribute(attrName), attrName));
	}

	return options;
    }
}
