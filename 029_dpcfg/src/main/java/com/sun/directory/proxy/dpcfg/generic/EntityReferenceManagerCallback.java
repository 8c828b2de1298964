package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * An EntityCallback that adds or removes a reference to an entity in an
 * attribute of another configuration entry.
 */
public class EntityReferenceManagerCallback implements EntityCallback {
    private DN referenceEntry;
    private String referenceAttribute;
    private int operationType;

    public static EntityReferenceManagerCallback createAddEntityReferenceCallback(
        DN referenceEntry, // entry the reference is added to
        String referenceAttribute) { // attribute holding the reference
        return new EntityReferenceManagerCallback(referenceEntry,
            referenceAttribute, DirContext.ADD_ATTRIBUTE);
    }

    public static EntityReferenceManagerCallback createDeleteEntityReferenceCallback(
        DN referenceEntry, // entry the reference is removed from
        String referenceAttribute) { // attribute holding the reference
        return new EntityReferenceManagerCallback(referenceEntry,
            referenceAttribute, DirContext.REMOVE_ATTRIBUTE);
    }

    private EntityReferenceManagerCallback(DN referenceEntry,
        String referenceAttribute, int operationType) {
        // Both values are used in every execute call, so nulls are rejected here rather than
        // failing later inside the LDAP modify.
        if ((referenceEntry == null) || (referenceAttribute == null)) {
            throw (new IllegalArgumentException(
            "Constructor called with null arguments"));
        }

        this.referenceEntry = referenceEntry;
        this.referenceAttribute = referenceAttribute;
        this.operationType = operationType;
    }

    /**
     * Adds or removes the entity's DN in the reference attribute of the
     * reference entry.
     *
     * @param entity the entity whose DN is the reference value
     * @param context LDAP connection to the configuration database
     */
    public void execute(Entity entity, DirContext context)
        throws NamingException {
        // Case-insensitive attribute names, matching how LDAP treats attribute types.
        Attributes attributes = new BasicAttributes(true);
        // The reference value is the entity's DN in RFC string form; the same entity always yields
        // the same value, so a delete removes exactly what an add wrote.
        attributes.put(referenceAttribute,
            entity.getLDAPName(null).toRFCString());
        // operationType is ADD_ATTRIBUTE or REMOVE_ATTRIBUTE, depending on the factory used; the
        // modify acts on the reference entry, not on the entity itself.
        context.modifyAttributes(DN.getJNDIName(referenceEntry.toRFCString()),
            operationType, attributes);
    }
}
