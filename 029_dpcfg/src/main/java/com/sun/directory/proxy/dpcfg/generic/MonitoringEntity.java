/*
 * Defines a configuration entity that carries, per LDAP entry, the object classes it must have,
 * and checks those classes against what the directory actually holds. The public constructor turns
 * the template-keyed object class map into a table keyed by DN, using the same getLDAPName lookup
 * that checkObjectClass later uses for the entity's own entry. checkObjectClass reads the entry's
 * objectclass values and fails with NameNotFoundException if any mapped class is absent. Class
 * names are compared without regard to case.
 */
package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

public class MonitoringEntity extends Entity {
	
	private String name;
	
    /**
     * This constructor sets neither the name nor the object class map, so the DN table stays
     * empty.
     */
    protected  MonitoringEntity (String entityID, Map properties, DirContext dirContext, Map ldapNameTemplateMap, Map parameterMap, boolean newInstance) throws VersionException {
        super(entityID,properties,dirContext,ldapNameTemplateMap,parameterMap,newInstance);
    }

    /**
     * Template key to String[] of object class names, as passed in by the caller.
     */
    private Map ldapObjectClassMap = null;
    /**
     * DN to String[] of object class names. Field initializers run after super() returns and
     * before the constructor body, so this map already exists when the table is built.
     */
    private Map dnObjectClassMap = new HashMap();
    
    public  MonitoringEntity(String entityID, Map properties, 
                              DirContext dirContext, Map ldapNameTemplateMap, 
                              Map parameterMap, boolean newInstance, 
                              Map ldapObjectClassMap, String name) throws VersionException {
    	
    	super(entityID,properties,dirContext,ldapNameTemplateMap,parameterMap,newInstance);

    	this.name = name;
    	
        this.ldapObjectClassMap = ldapObjectClassMap;
        constructTableMappingDnsToObjectClasses();
    }

	public String getName(){
    	return this.name;
    }
	
    /**
     * Generates the objectclass attribute value for a DN from its mapped objectclasses.
     * @param dn DN.
     * @return the objectclass attribute, including "top".
     */
    private Attribute getObjectClassAttribute(DN dn) {
        
        // "top" is always added first; the mapped classes follow it, so the attribute never holds
        // only the caller's classes.
        Attribute objectClassAttribute = new BasicAttribute("objectClass", "top");
        // The DN must equal a key stored by constructTableMappingDnsToObjectClasses, since lookups
        // go through DN equality.
        String objectClasses[] = (String[]) dnObjectClassMap.get(dn);
        for (int j=0;j<objectClasses.length;j++) {
            objectClassAttribute.add(objectClasses[j]);
        }
        return objectClassAttribute;
    }
    
    /*
     * To generate the hashtable mapping DNs (DN objects) to ObjectClasses (String[])
     */
    private void constructTableMappingDnsToObjectClasses() {
        Iterator i = 
            ldapObjectClassMap.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            // Each key is resolved to a DN through the entity, so the table matches the DN that
            // getLDAPName(null) yields in checkObjectClass.
            DN dn = getLDAPName(key);
            dnObjectClassMap.put(dn,ldapObjectClassMap.get(key));
        }
    }

    protected void checkObjectClass(DirContext dirContext) throws NamingException{
        //read ObjectClass 
        Vector readValues = new Vector();
        // A null key asks for the entity's own DN, and the same DN is used again to look up the
        // required classes.
        DN dn = getLDAPName(null);
        Attributes attributesReturned = dirContext.getAttributes(dn.getJNDIName(), new String[]{"objectclass"});

        NamingEnumeration ne = attributesReturned.getAll();
        // Only the first returned attribute is read, because the request named only objectclass.
        Attribute attr = (Attribute)ne.next();
        NamingEnumeration ne2 = attr.getAll();
        while (ne2.hasMore()) {
            readValues.add(ne2.next());
        }
        // The enumerations are closed once all values have been copied into readValues.
        ne2.close();
        ne.close();

        //compare to requested ObjectClass
        String[] requestedValues = (String[])dnObjectClassMap.get(dn);
        for (int i=0; i<requestedValues.length; i++) {
            // A single missing required class is enough to reject the entry. Extra classes on the
            // entry are allowed.
            if (!checkCollectionContainsKey(readValues, requestedValues[i])) {
                throw new NameNotFoundException();
            }
        }
    }

    private boolean checkCollectionContainsKey(Collection collection, String key) {
        // Matching defaults to case-insensitive. For example, a read value "inetOrgPerson"
        // satisfies a required "inetorgperson".
        return checkCollectionContainsKey(collection, key, false);
    }

    // Check if the Collection "collection" contains the "key"
    private boolean checkCollectionContainsKey(Collection collection, String key, boolean caseSensitive) {

        // Exact membership is tried first, so the loop below only runs when no identical string is
        // present.
        if (collection.contains(key)) return true;

        Iterator collectionKeys = collection.iterator();
        while (collectionKeys.hasNext()) {
            String value = (String)collectionKeys.next();
            if (caseSensitive && value.equals(key)) return true;
            if (! caseSensitive && value.equalsIgnoreCase(key)) return true;
        }

        return false;
    }
}
