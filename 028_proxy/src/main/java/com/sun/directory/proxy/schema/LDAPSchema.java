package com.sun.directory.proxy.schema;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The LDAP schema of a directory, read from its subschema entry (attributeTypes and
 * objectClasses values). It gives the canonical (lower-case first) name of attribute types and
 * checks entries, adds and modifies against the object classes. An empty schema knows no type
 * and lets everything pass.
 */
public class LDAPSchema
{
    /** The subschema entry this schema was read from, or null for an empty schema. */
    public ConfigEntry schemaEntry;

    /**
     * Keys are the lower-case OID and every lower-case name, all mapping to the same definition.
     * One definition therefore sits under several keys.
     */
    private HashMap<String, LDAPAttributeSchema> attributes = new HashMap<String, LDAPAttributeSchema>();
    private HashMap<String, LDAPObjectClassSchema> objectClasses = new HashMap<String, LDAPObjectClassSchema>();

    public LDAPSchema()
    {
    }

    public LDAPSchema(ConfigEntry schemaEntry)
    {
        this.schemaEntry = schemaEntry;
        // A null entry gives an empty schema, which lets every check pass.
        if (schemaEntry == null) {
            return;
        }
        for (String value : values(schemaEntry, "attributeTypes")) {
            // A definition that fails to parse is logged and skipped, so one bad value does not
            // lose the rest of the schema.
            try {
                addAttribute(new LDAPAttributeSchema(value));
            } catch (RuntimeException e) {
                Log.debug(Category.CONFIG, "Ignoring attribute type definition " + value);
            }
        }
        for (String value : values(schemaEntry, "objectClasses")) {
            try {
                addObjectClass(new LDAPObjectClassSchema(value));
            } catch (RuntimeException e) {
                Log.debug(Category.CONFIG, "Ignoring object class definition " + value);
            }
        }
    }

    private static String[] values(ConfigEntry entry, String name)
    {
        ConfigAttribute attr = entry.getAttribute(name);
        String[] values = (attr == null) ? null : attr.getValues();
        // A missing attribute or one with no values gives an empty array, so callers need no null
        // check.
        return values == null ? new String[0] : values;
    }

    public boolean isEmpty()
    {
        return attributes.isEmpty() && objectClasses.isEmpty();
    }

    public void addAttribute(LDAPAttributeSchema attr)
    {
        // A later definition with the same name or OID replaces the earlier one under that key.
        // The earlier one may remain under its other keys.
        attributes.put(attr.getOID().toLowerCase(), attr);
        for (String name : attr.getNames()) {
            attributes.put(name.toLowerCase(), attr);
        }
    }

    public void removeAttribute(LDAPAttributeSchema attr)
    {
        // Removes every key that points to this exact instance, including names changed by rename
        // since it was added.
        attributes.values().removeIf(a -> a == attr);
    }

    public void addObjectClass(LDAPObjectClassSchema oc)
    {
        objectClasses.put(oc.getOID().toLowerCase(), oc);
        for (String name : oc.getNames()) {
            objectClasses.put(name.toLowerCase(), oc);
        }
    }

    /** Returns the type with this name or OID (any case, options ignored), or null. */
    public LDAPAttributeSchema getAttribute(String name)
    {
        // Options are dropped before the lookup, so "cn;lang-en" finds cn.
        return name == null ? null : attributes.get(baseName(name));
    }

    public LDAPObjectClassSchema getObjectClass(String name)
    {
        // Object class names are looked up without stripping options.
        return name == null ? null : objectClasses.get(name.toLowerCase());
    }

    /** Returns the syntax of the named attribute type, or null if the type is unknown. */
    public LDAPSyntaxSchema getSyntax(String attributeName)
    {
        LDAPAttributeSchema attr = getAttribute(attributeName);
        return attr == null ? null : new LDAPSyntaxSchema(attr.getSyntaxOID(), attr.getSyntax());
    }

    private static String baseName(String name)
    {
        int semi = name.indexOf(';');
        // For example, "CN;Lang-EN" gives "cn".
        return (semi < 0 ? name : name.substring(0, semi)).toLowerCase();
    }

    /**
     * Returns the first name of the type in lower case, with the options of the given name kept;
     * a name the schema does not know is only put in lower case.
     */
    public String getCanonicalAttributeName(String name)
    {
        if (name == null) {
            return null;
        }
        LDAPAttributeSchema attr = getAttribute(name);
        if (attr == null) {
            return name.toLowerCase();
        }
        int semi = name.indexOf(';');
        // For example, with a type named cn and commonName, "commonName;Binary" gives "cn;binary",
        // while an unknown "Foo;x" gives "foo;x".
        return attr.getName().toLowerCase() + (semi < 0 ? "" : name.substring(semi).toLowerCase());
    }

    public String[] normalizeAttributes(String[] names)
    {
        if (names == null) {
            return null;
        }
        String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // "*" and "+" are kept as they are. No element may be null, because equals is called
            // on each one.
            result[i] = (names[i].equals("*") || names[i].equals("+")) ? names[i]
                        : getCanonicalAttributeName(names[i]);
        }
        return result;
    }

    /** Checks a configuration entry; the message of the exception names the first violation. */
    public void schemaCheck(ConfigEntry entry) throws ConfigException
    {
        ConfigAttribute[] attrs = entry.getAttributes();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> counts = new ArrayList<Integer>();
        String[] ocs = new String[0];
        // names and counts are parallel lists, so index i of one matches index i of the other. If
        // objectClass appears more than once, the last one wins.
        for (ConfigAttribute attr : attrs) {
            String[] v = attr.getValues();
            names.add(attr.getName());
            counts.add(v == null ? 0 : v.length);
            if (attr.getLowerName().equals("objectclass") && v != null) {
                ocs = v;
            }
        }
        String error = checkEntry(entry.getDN(), ocs, names, counts);
        if (error != null) {
            throw new ConfigException(error);
        }
    }

    public void schemaCheck(AddRequest addRequest) throws Exception
    {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> counts = new ArrayList<Integer>();
        String[] ocs = new String[0];
        // Built the same way as for a configuration entry.
        for (Attribute attr : addRequest.getAttributeList().getAttributes()) {
            String[] v = attr.getStringValues();
            names.add(attr.getName());
            counts.add(v == null ? 0 : v.length);
            if (attr.getLowerName().equals("objectclass") && v != null) {
                ocs = v;
            }
        }
        String error = checkEntry(addRequest.getEntryDN(), ocs, names, counts);
        if (error != null) {
            throw new Exception(error);
        }
    }

    /** Without the entry's object classes, only checks that every modified type is defined. */
    public void schemaCheck(ModifyRequest modifyRequest) throws Exception
    {
        // An empty schema lets every modify pass.
        if (isEmpty()) {
            return;
        }
        for (Modification mod : modifyRequest.getModifications()) {
            String name = mod.getAttribute().getName();
            // Options in the name are dropped by getAttribute before the lookup.
            if (getAttribute(name) == null) {
                throw new Exception("Attribute type " + name + " is not defined in the schema");
            }
        }
    }

    /**
     * Checks a modify of an entry with the given object classes: every modified type must be
     * allowed by them, and no required type may be removed whole.
     */
    public void schemaCheck(ModifyRequest modifyRequest, String[] entryObjectClasses) throws Exception
    {
        // Runs the check that every type is defined first.
        schemaCheck(modifyRequest);
        if (isEmpty() || entryObjectClasses == null) {
            return;
        }
        Set<String> must = new LinkedHashSet<String>();
        Set<String> may = new LinkedHashSet<String>();
        boolean extensible = collect(entryObjectClasses, must, may, null);
        for (Modification mod : modifyRequest.getModifications()) {
            Attribute attr = mod.getAttribute();
            // Options are dropped first, so "description;lang-fr" is checked as the canonical
            // description.
            String name = getCanonicalAttributeName(baseName(attr.getName()));
            // Changes to objectClass itself are not checked here.
            if (name.equals("objectclass")) {
                continue;
            }
            if (!extensible && !must.contains(name) && !may.contains(name)) {
                throw new Exception("Attribute " + attr.getName() + " is not allowed by the object classes of "
                                    + modifyRequest.getEntryDN());
            }
            String[] values = attr.getStringValues();
            // Only a delete or replace without values counts as removing the whole type.
            boolean removesAll = (values == null || values.length == 0)
                && (mod.getModificationType() == Modification.MOD_TYPE_DELETE
                    || mod.getModificationType() == Modification.MOD_TYPE_REPLACE);
            if (removesAll && must.contains(name)) {
                throw new Exception("Attribute " + attr.getName() + " is required by the object classes of "
                                    + modifyRequest.getEntryDN());
            }
        }
    }

    /**
     * Gathers the required and allowed types (canonical names) of the classes and their
     * superiors, and tells whether one of them is extensibleObject. Unknown class names are
     * added to unknown when it is given.
     */
    private boolean collect(String[] classNames, Set<String> must, Set<String> may, ArrayList<String> unknown)
    {
        // Walks the classes and their superiors breadth first. seen stops a class that is reached
        // twice, or a loop of superiors, from being walked again.
        boolean extensible = false;
        ArrayList<String> todo = new ArrayList<String>();
        for (String c : classNames) todo.add(c);
        Set<LDAPObjectClassSchema> seen = new LinkedHashSet<LDAPObjectClassSchema>();
        while (!todo.isEmpty()) {
            String c = todo.remove(0);
            LDAPObjectClassSchema oc = getObjectClass(c);
            if (oc == null) {
                if (unknown != null) unknown.add(c);
                continue;
            }
            if (!seen.add(oc)) {
                continue;
            }
            // extensibleObject anywhere in the chain allows every type.
            if (oc.getName().equalsIgnoreCase("extensibleObject")) {
                extensible = true;
            }
            // Names are made canonical so they compare equal to the canonical names of the entry's
            // types.
            for (String a : oc.getRequiredAttributes()) must.add(getCanonicalAttributeName(a));
            for (String a : oc.getOptionalAttributes()) may.add(getCanonicalAttributeName(a));
            if (oc.getSuperiors() != null) {
                for (String s : oc.getSuperiors()) todo.add(s);
            }
        }
        return extensible;
    }

    /** Returns the first schema violation of an entry, or null if there is none. */
    private String checkEntry(String dn, String[] ocs, ArrayList<String> names, ArrayList<Integer> counts)
    {
        if (isEmpty()) {
            return null;
        }
        if (ocs.length == 0) {
            return "Entry " + dn + " has no object class";
        }
        Set<String> must = new LinkedHashSet<String>();
        Set<String> may = new LinkedHashSet<String>();
        ArrayList<String> unknown = new ArrayList<String>();
        boolean extensible = collect(ocs, must, may, unknown);
        // Only the first unknown class is reported.
        if (!unknown.isEmpty()) {
            return "Object class " + unknown.get(0) + " of entry " + dn + " is not defined in the schema";
        }
        Set<String> present = new LinkedHashSet<String>();
        for (int i = 0; i < names.size(); i++) {
            // Canonical names without options, so "cn;lang-en" satisfies a required cn. The name
            // is added before objectClass is skipped, so a required objectClass counts as present.
            String name = getCanonicalAttributeName(baseName(names.get(i)));
            present.add(name);
            if (name.equals("objectclass")) {
                continue;
            }
            if (!extensible && !must.contains(name) && !may.contains(name)) {
                return "Attribute " + names.get(i) + " of entry " + dn + " is not allowed by its object classes";
            }
            LDAPAttributeSchema attr = getAttribute(name);
            // The count is checked per listed attribute. The same type listed twice under
            // different options is counted separately each time.
            if (attr != null && attr.isSingleValued() && counts.get(i) > 1) {
                return "Attribute " + names.get(i) + " of entry " + dn + " takes a single value";
            }
        }
        // Runs after all attributes, so a disallowed or multi-valued attribute is reported before
        // a missing required one. The missing type reported is the first in walk order.
        for (String required : must) {
            if (!present.contains(required)) {
                return "Entry " + dn + " lacks the required attribute " + required;
            }
        }
        return null;
    }
}
