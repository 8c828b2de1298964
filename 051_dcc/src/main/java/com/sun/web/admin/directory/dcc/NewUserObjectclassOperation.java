/*
 * Builds a user-defined object class from the values an object-class wizard left in its model and
 * adds it to the server schema through the SchemaElementOperation hooks. The wizard model is read
 * from this operation's progress model under WIZARD_MODEL. From it getNewSchemaElement takes the
 * name, OID, superior, description and the required and allowed lists held by the AddRemove
 * control and its AddRemoveModel. setModel also registers a close listener pointing at the schema
 * object-class reload link.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCOption;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class NewUserObjectclassOperation extends SchemaElementOperation {

    public static String WIZARD_MODEL= "wizard_model_property";

    /**
     * After the base class receives the model, one Form / SchemaObjectclasses.SimpleReloadHref
     * pair is stored in it under "Close listeners".
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
	Set closeListeners = new HashSet();
	closeListeners.add(new PairFormLink("Form",
				"SchemaObjectclasses.SimpleReloadHref"));
	getModel().setValue("Close listeners", closeListeners);
    }

    protected String getSection() {
        return "newuserobjectclass";
    }

    protected void modifyServer(LDAPSchemaElement element, DirContext ctx)
            throws NamingException {
        // Add the new objectClass to the schema
        element.add(ctx);
    }

    protected LDAPSchemaElement getNewSchemaElement() {
        TripleAddRemove addRemove = (TripleAddRemove)getWizardModel().getValue(
                "AddRemove");
        TripleAddRemoveModel modelAttrs =
                (TripleAddRemoveModel)getWizardModel().getValue("AddRemoveModel");

        OptionList requiredList = modelAttrs.getSelected1OptionList(addRemove);
        OptionList allowedList = modelAttrs.getSelected2OptionList(addRemove);

        String name = (String)getWizardModel().getValue("NameText");
        String oid = (String)getWizardModel().getValue("OIDText");
        // A null or blank OID is replaced by one that ViewBeanUtils derives from the class name.
        if (oid == null || oid.trim().length() == 0) {
            oid = ViewBeanUtils.getOIDForObjeclassName(name);
        }
        String superior = (String) getWizardModel().getValue(
                "ParentCombobox");
        
        String[] required = getNonDisabledValues(requiredList);
        String[] allowed = getNonDisabledValues(allowedList);
        String description = (String)getWizardModel().getValue("DescriptionText");
        
        LDAPObjectClassSchema newOc = new LDAPObjectClassSchema(name, oid,
                superior, description, required, allowed);
        newOc.setQualifier("X-ORIGIN", "user defined");
        return newOc;
    }
 
    protected Model getWizardModel() {
        return (Model)getModel().getValue(WIZARD_MODEL);
    }
    
    /**
     * Collects the value of each option into a HashSet, so repeated values appear once and the
     * array order is unspecified; a null list gives an empty array. Each entry is cast to
     * CCOption.
     */
    protected String[] getNonDisabledValues(OptionList options) {
        Set list = new HashSet();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                CCOption op = (CCOption)options.get(i);
                list.add(op.getValue());
            }
        }
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

}
