/*
 * Builds the read-only summary step of the new-entry wizard as a property sheet that lists the
 * entry DN, one row per chosen object class, and one row per value of each required attribute and
 * then each allowed attribute, all read from the shared wizard model. The property sheet XML and a
 * key-to-value map are produced together, then the map is copied into a CCPropertySheetModel that
 * is created on first use and cached for the life of the view. The constructor registers children,
 * which triggers that construction, so the wizard model must already hold the DN, object class
 * names, attribute sets and the attributes page's property sheet model. getErrorMsg returns null,
 * so the wizard's next and finish checks always accept this page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NewDSEntrySummaryView extends RequestHandlingViewBase 
    implements CCWizardPage, WizardPage, IViewBeanConstants  {

    /**
     * Created lazily by getPropertySheetModel and reused, so the summary reflects the wizard model
     * as it was when first built.
     */
    private CCPropertySheetModel _propertySheetModel;
    
    /**
     * The page url of the JSP.
     */
    private static final String PAGELET_URL = 
        ViewBeanUtils.getJSPPath() + "/NewDSEntrySummary.jsp";

   /**
     * The message section name of this view.
     */
    private static final String SECTION = "newdsentrysummary";


    // Children used in this view.
    //
    static final String CHILD_PROPERTY_SHEET    = "PropertySheet";

    /*
     * Constructor method
     * @param	parent	The parent View object.
     */
    public NewDSEntrySummaryView(View parent, Model model, String name) {
        // The default model must be set before registerChildren, because registering children
        // builds the property sheet from that model.
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

     /*
     * Constructor method
     * @param	parent	The parent View object.
     */
    public NewDSEntrySummaryView(View parent, Model model) {
        // The view name comes from ViewBeanUtils.getPageName applied to this class.
        this (parent, 
              model, 
              ViewBeanUtils.getPageName(NewDSEntrySummaryView.class));
    }

     /**
     * Returns the pagelet URL of this view.
     *
     * @return The page url associated with this view.
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * A null message means valid; nextStep and finishStep in the wizard put any non-null message
     * on the event as an error.
     */
    public String getErrorMsg () {
        String errorMsg = null;
        return errorMsg;
    }

  /**
    * Registers the property sheet child and the children of its model.
    */
    protected void registerChildren() {
        registerChild(CHILD_PROPERTY_SHEET, SimplePropertySheet.class);
	// Asking for the property sheet model here forces it to be generated during construction.
	getPropertySheetModel().registerChildren(this);
    }

    /**
     * Instantiates a Child view object based on the name specified.
     *
     * @param name of the child
     * @return The child view object
     */
    @Override
    protected View createChild(String name) {
	View child = null;
	if (name.equals(CHILD_PROPERTY_SHEET)) {
	    child = new SimplePropertySheet(this, 
					    getPropertySheetModel(), 
					    name);
	} else if	(getPropertySheetModel().isChildSupported(name)) {
	    child = getPropertySheetModel().createChild(this, name);
	} else {
	    throw new IllegalArgumentException(
		"NewDSEntrySummaryView : Invalid child name [" + name + "]");
	}
        return child;
    }

    private LDAPSchema getSchema() {
        return (LDAPSchema) getDefaultModel().getValue(NewDSEntryWizardImpl.SCHEMA_PROPERTY);
    }

    private CCPropertySheetModel getPropertySheetModel() {
	if (_propertySheetModel == null) {
            // Values are collected while the XML is written and applied only after the model
            // exists, since the model is constructed from that XML.
            HashMap hmValues = new HashMap();
	    _propertySheetModel = 
		new CCPropertySheetModel(getXmlForPropertySheet(hmValues));

	    // set values in property sheet
	    Iterator it = hmValues.keySet().iterator();
	    while (it.hasNext()) {
		String key = (String) it.next();
		_propertySheetModel.setValue(key, hmValues.get(key));
	    }
	}
	return _propertySheetModel;
    }

    private boolean isTopEntry () {
        return !"newdsentrylocation.specifyparent".equals(getDefaultModel().getValue("LocationCombo"));
    }

    private String getEntryDN () {
        return (String) getDefaultModel().getValue("entry dn");
    }    

    private String getXmlForPropertySheet(Map hmValues) {
        // These sets and the object class array must be present in the wizard model; a missing one
        // fails when iterated below.
        Set requiredAttributes = getRequiredAttributes(); 
        Set allowedAttributes = getAllowedAttributes();
        CCPropertySheetModel attrModel = getAttributeModel();

        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            .append("<!DOCTYPE propertysheet SYSTEM ")
            .append("\"com_sun_web_ui/dtd/propertysheet.dtd\">")
            .append("<propertysheet>");
        buffer.append("<section name=\" \">"); // need a section here
        
        //dn 
        appendAttributeProperty("newdsentrysummary.dnlabel", 
                        getEntryDN(),
                        "dn property",
                        buffer, hmValues);

	// objectclass names
        String[] ocNames = getObjectclassNames();
        // With two object classes, the keys are "oc property0" and "oc property1", each labelled
        // through NewDSEntryObjectclassView.getLabelForOc.
        for (int i=0; i<ocNames.length; i++) {
            appendAttributeProperty("newdsentrysummary.objectclasslabel", 
                        NewDSEntryObjectclassView.getLabelForOc(ocNames[i]),
                        "oc property"+i,
                        buffer, hmValues);
        }

        // required attributes
        Iterator it;
        String attrName;
        // Required attributes are listed before allowed ones, in the iteration order of each set.
        it = requiredAttributes.iterator();
        while (it.hasNext()) {
            attrName = (String) it.next();
            appendAttributeProperty(attrName, buffer, attrModel, hmValues);
        }

        // allowed attributes
        it = allowedAttributes.iterator();
        while (it.hasNext()) {
            attrName = (String) it.next();
            appendAttributeProperty(attrName, buffer, attrModel, hmValues);
        }

        buffer.append("</section>")
            .append("</propertysheet>");
	return buffer.toString();
    }

    private Set getAllowedAttributes () {
        return (Set) getDefaultModel().getValue("Allowed attributes"); 
    }
    
    private Set getRequiredAttributes () {
        return (Set) getDefaultModel().getValue("Required attributes");
    }

    private String[] getObjectclassNames () {
        return (String[])getDefaultModel().getValue("ObjectClass Names");
    }

    private void appendAttributeProperty(String attrName, 
                                         StringBuffer buffer,
                                         CCPropertySheetModel model,
                                         Map hmValues) {
        String[] values = NewDSEntryAttributesView.getValuesInAttrModel(model, attrName);
        // An attribute with no values in the attributes model gets no row at all.
        if (values != null && values.length > 0) {
            String label = NewDSEntryAttributesView.getLabelForAttribute(attrName);
            for (int i = 0; i<values.length; i++) {
                // The check ignores case, so any spelling of userPassword is masked before the
                // value is stored for display.
                if (attrName.equalsIgnoreCase("userPassword")) {
                    values[i] = "**********************"; // we dont want to show password           
                }
                // The key is the attribute name plus the value index, e.g. "mail0" and "mail1" for
                // two mail values.
                appendAttributeProperty(label, values[i], attrName+i, buffer, hmValues);
            }
        }
    }

    private void appendAttributeProperty (String label,
                                          String value,
                                          String key,
                                          StringBuffer buffer,
                                          Map hmValues) {
	// Only the label goes into the XML; the value is set on the model later and shown by a static
	// text field with escaping turned on.
	buffer.append("<property>")
            .append("<label name=\"label\" defaultValue=\""+label+"\" />")
            .append("<cc name=\""+key+"\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\">")
            .append("<attribute name=\"escape\" value=\"true\"/>")
            .append("</cc>")
            .append("</property>");
        // A repeated key replaces the earlier value in the map, so only the last one is displayed.
        hmValues.put(key, value);
    }

    private CCPropertySheetModel getAttributeModel () {
        return (CCPropertySheetModel) getDefaultModel().getValue("Property Sheet model");
    }
}
