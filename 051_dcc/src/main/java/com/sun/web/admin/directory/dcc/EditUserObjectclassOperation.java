/*
 * Saves an edited user object class by reusing the flow of NewUserObjectclassOperation and
 * overriding only its message section, the server write and the construction of the schema
 * element. The new element keeps the existing class's name and OID and takes its superior,
 * description and attribute lists from the wizard pages.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class EditUserObjectclassOperation
        extends NewUserObjectclassOperation
{
    protected String getSection()
    {
        return "edituserobjectclass";
    }

    /**
     * Changes the existing class on the server through its modify call instead of adding a new
     * one, so the name and OID stay the same.
     */
    protected void modifyServer(LDAPSchemaElement newElement, DirContext ctx)
            throws NamingException
    {
        getObjectclass().modify(ctx, newElement);
    }

    protected LDAPSchemaElement getNewSchemaElement()
    {
        // These keys are the ones under which EditUserObjectclassAttributesView stores its
        // TripleAddRemove child and its model.
        TripleAddRemove addRemove = (TripleAddRemove)getWizardModel().getValue(
                                      "AddRemove");
        TripleAddRemoveModel modelAttrs = (TripleAddRemoveModel)
                getWizardModel().getValue(
                        "AddRemoveModel");

        OptionList requiredList = modelAttrs.getSelected1OptionList(addRemove);
        OptionList allowedList = modelAttrs.getSelected2OptionList(addRemove);

        String name = getObjectclass().getName();
        String oid = getObjectclass().getID();
        String superior = (String)getWizardModel().getValue(
                "ParentCombobox");
        // getNonDisabledValues turns each list into a string array. The disabled options in these
        // lists are the attributes inherited from the chosen superior.
        String[] required = getNonDisabledValues(requiredList);
        String[] allowed = getNonDisabledValues(allowedList);
        String description = (String)getWizardModel().getValue(
                "DescriptionText");
        LDAPObjectClassSchema newOc = new LDAPObjectClassSchema(name, oid,
                    superior, description, required, allowed);
        // Marks the rewritten definition as user-defined through the X-ORIGIN qualifier.
        newOc.setQualifier("X-ORIGIN", "user defined");
        return newOc;
    }

    private LDAPObjectClassSchema getObjectclass()
    {
        return (LDAPObjectClassSchema)getWizardModel().getValue(
                "oc property");
    }
}
