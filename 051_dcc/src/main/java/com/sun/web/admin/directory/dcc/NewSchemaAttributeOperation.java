/*
 * Holds the definition of a new LDAP attribute type and, through the hooks of
 * SchemaElementOperation, turns it into a schema element that is added to the directory server.
 * The caller must call setProperties before getNewSchemaElement, since the element is built only
 * from the fields it stores. setModel also attaches a close listener to the progress model.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class NewSchemaAttributeOperation extends SchemaElementOperation {

    private String _name;
    private String _oid;
    private String[] _aliases;
    private String _description;
    private String _syntax;
    // default is false = single-valued, true = multi-valued
    private boolean _isMultivalued;

    public void setModel(ProgressModel model) {
        super.setModel(model);

        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", 
                                "SchemaAttributes.SimpleReloadHref"));
        // This runs after super.setModel, so getModel returns the model just set and the listener
        // set is stored in it.
        getModel().setValue("Close listeners", closeListeners);
    }

    public void setProperties(String name,
                            String oid, 
                            String[] aliases,
                            String description,
                            String syntax,
                            boolean isMultivalued) {
        _name = name;
        _oid = oid;
        _aliases = aliases;
        _description = description;
        _syntax = syntax;
        _isMultivalued = isMultivalued;
    }

    protected String getSection() {
        return "newschemaattribute";
    }

    protected void modifyServer(LDAPSchemaElement element, DirContext ctx) 
        throws NamingException {
        // Any NamingException from the add passes to the caller unhandled.
        element.add(ctx);
    }

    protected LDAPSchemaElement getNewSchemaElement() {
        // The constructor expects a single-valued flag, so the multi-valued flag is negated: true
        // becomes false.
        LDAPAttributeSchema newAttr = 
            new LDAPAttributeSchema(_name,
                                _oid,
                                _description,
                                _syntax,
                                !_isMultivalued,
                                null,
                                _aliases);
        // This tags the new attribute as user defined in its X-ORIGIN qualifier.
        newAttr.setQualifier("X-ORIGIN", "user defined");
        return newAttr;
    }
}
