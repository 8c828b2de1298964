/*
 * Models a configuration entity stored as one or more LDAP entries, and writes it to or removes it
 * from a directory through JNDI. Object classes keyed by template key are resolved at construction
 * into a table keyed by DN. A DN in that table is created or destroyed as a whole entry, and any
 * other DN only has attributes added or removed. Adding runs constraints, then pre-callbacks,
 * gathers each property's attributes per DN, creates the entries parent first, then runs
 * post-callbacks. Removal follows the same order with the delete constraints and callbacks. The
 * maps and lists are mutable and have no locking.
 */
package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * WARNING - multi-threaded operation with objects of type
 * SimpleEntity is not supported - the behaviour of instances
 * of this class is undefined when being called by more than 
 * one method at the same time 
 */
public class SimpleEntity extends Entity {
	private String name;
	/**
	 * Maps a template key to a String[] of object classes, as passed in; it must not be null,
	 * because construction iterates its keys.
	 */
	private Map ldapObjectClassMap = null;
	/**
	 * Holds the same arrays keyed by resolved DN; its key set decides which DNs are whole entries
	 * (see isModifyOnly).
	 */
	private Map dnObjectClassMap = new HashMap();
	/**
	 * Callbacks run in the order they were registered, and a callback registered twice runs twice.
	 */
	private LinkedList preAddCallbacks = new LinkedList();
	private LinkedList postAddCallbacks = new LinkedList();
	private LinkedList preDeleteCallbacks = new LinkedList();
	private LinkedList postDeleteCallbacks = new LinkedList();
	private LinkedList addConstraints = new LinkedList();
	private LinkedList deleteConstraints = new LinkedList();
	
	public SimpleEntity(
		String entityID, 
		Map properties, 
		DirContext dirContext, 
		Map ldapNameTemplateMap, 
		Map parameterMap, 
		boolean newInstance, 
		Map ldapObjectClassMap,
		String name
	) throws VersionException 
	{
		super(entityID, properties, dirContext, ldapNameTemplateMap, parameterMap, newInstance);
		this.name = name;
		this.ldapObjectClassMap = ldapObjectClassMap;
		// Runs after super(...) so that getLDAPName can resolve each template key using the maps
		// already passed to the superclass.
		constructTableMappingDnsToObjectClasses();

	}

	public String getName() {
		return name;
	}


	/**
	 * A rename is allowed only before the entity has been written; otherwise it throws
	 * IllegalStateException. After the "name" template parameter changes, both DN tables are
	 * rebuilt, because DNs built from templates may include the name.
	 */
	public void setName(String name) {
		if (isNewInstance()) {
			this.name = name;
			
			setLdapNameTemplateParameter("name", name);
	
			// rebuild the real dns from the name templates
			constructTableMappingNameTemplateToRealDns();
			// Must follow the real-DN rebuild, since it reads each DN through getLDAPName.
			constructTableMappingDnsToObjectClasses();
		} else {
			throw new IllegalStateException("renaming an entity that has been written to the server is not supported");
		}
	}

	
	/**
	 * Rejects null up front so that the execute loops never call a null callback.
	 */
	protected void registerPreAddCallback(EntityCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("No callback specified");
		}
		
		preAddCallbacks.add(callback);
	}
	
	protected void registerPostAddCallback(EntityCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("No callback specified");
		}
		
		postAddCallbacks.add(callback);
	}
	
	protected void registerPreDeleteCallback(EntityCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("No callback specified");
		}
		
		preDeleteCallbacks.add(callback);
	}
	
	protected void registerPostDeleteCallback(EntityCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("No callback specified");
		}
		
		postDeleteCallbacks.add(callback);
	}
	
	/**
	 * Rejects null so that the check loops never meet a null constraint.
	 */
	protected void registerAddConstraint(EntityConstraint constraint) {
		if (constraint == null) {
			throw new IllegalArgumentException("No constraint specified");
		}
		
		addConstraints.add(constraint);
	}
	
	protected void registerDeleteConstraint(EntityConstraint constraint) {
		if (constraint == null) {
			throw new IllegalArgumentException("No constraint specified");
		}
		
		deleteConstraints.add(constraint);
	}
	
	/**
	 * Runs each callback in order against the target context; the first exception stops the loop
	 * and propagates, so later callbacks do not run.
	 */
	protected void executePreAddCallbacks(DirContext dirContext) throws NamingException, VersionException {
		EntityCallback callback;
		Iterator it = preAddCallbacks.iterator();
		
		while (it.hasNext()) {
			callback = (EntityCallback) it.next();
			callback.execute(this, dirContext);
		}
	}
	
	protected void executePostAddCallbacks(DirContext dirContext) throws NamingException, VersionException {
		EntityCallback callback;
		Iterator it = postAddCallbacks.iterator();
		
		while (it.hasNext()) {
			callback = (EntityCallback) it.next();
			callback.execute(this, dirContext);
		}
	}
	
	protected void executePreDeleteCallbacks(DirContext dirContext) throws NamingException, VersionException {
		EntityCallback callback;
		Iterator it = preDeleteCallbacks.iterator();
		
		while (it.hasNext()) {
			callback = (EntityCallback) it.next();
			callback.execute(this, dirContext);
		}
	}
	
	protected void executePostDeleteCallbacks(DirContext dirContext) throws NamingException, VersionException {
		EntityCallback callback;
		Iterator it = postDeleteCallbacks.iterator();
		
		while (it.hasNext()) {
			callback = (EntityCallback) it.next();
			callback.execute(this, dirContext);
		}
	}

	/**
	 * Runs every add constraint even after one fails, and folds each
	 * EntityPropertyDependencyException into the first through append, so the caller sees all
	 * dependency failures together. A NamingException or VersionException stops the check at once.
	 */
	public void checkAddContraints(DirContext dirContext) throws EntityPropertyDependencyException, NamingException,  VersionException {
		EntityConstraint constraint;
		
		EntityPropertyDependencyException dependencyException = null;
		
		Iterator it = addConstraints.iterator();
		
		while (it.hasNext()) {
			constraint = (EntityConstraint) it.next();
			try {
				constraint.check(this, dirContext);
			} catch (EntityPropertyDependencyException epde) {
				if (dependencyException == null) {
					dependencyException = epde;
				} else {
					dependencyException.append(epde);
				}
			}
		}
		
		// and check the write constraints as well
		try {
			// Write-constraint failures go into the same exception, so an add also enforces the
			// rules for a write.
			this.checkWriteContraints(dirContext);
		} catch (EntityPropertyDependencyException epde) {
			if (dependencyException == null) {
				dependencyException = epde;
			} else {
				dependencyException.append(epde);
			}
		}
		
		if (dependencyException != null) {
			throw dependencyException;
		}
	}
	
	/**
	 * Collects delete-constraint failures the same way as checkAddContraints, without the write
	 * constraints.
	 */
	public void checkDeleteContraints(DirContext dirContext) throws EntityPropertyDependencyException, NamingException, VersionException {
		EntityConstraint constraint;
		
		EntityPropertyDependencyException dependencyException = null;
		
		Iterator it = deleteConstraints.iterator();
		
		while (it.hasNext()) {
			constraint = (EntityConstraint) it.next();
			try {
				constraint.check(this, dirContext);
			} catch (EntityPropertyDependencyException epde) {
				if (dependencyException == null) {
					dependencyException = epde;
				} else {
					dependencyException.append(epde);
				}
			}
		}
		
		if (dependencyException != null) {
			throw dependencyException;
		}
	}

	/**
	 * Tries a plain add first. If that fails with a NamingException and overwrite is set, it
	 * removes the entity from the target and adds it again. If the removal throws anything, it
	 * falls back to the superclass copy with overwrite true. Without overwrite the NamingException
	 * is rethrown, and other exceptions from the first add are not caught.
	 */
	public void copyEntityToAnotherServer(DirContext dirContext, 
			DecryptionCallback decryptionCallback, Set propertyExclusions, boolean overwrite) 
		throws NamingException, VersionException, PropertyIsMandatoryException, EntityPropertyDependencyException 
	{
		try {
			addEntityToServer(dirContext, decryptionCallback, propertyExclusions);
		} catch (NamingException e) {
			if (overwrite) {
				boolean removed = false;
				
				// we need to overwrite
				try {
					// If this entity is still new, removal throws IllegalStateException, which is
					// swallowed below, so a new entity ends up in the superclass copy.
					removeEntityFromServer(dirContext); // clean up
					removed = true;
				} catch (Exception e1) {  // throw away any exception
				}
				
				if (removed) {
					// now try to add it again
					addEntityToServer(dirContext, decryptionCallback, propertyExclusions);
				} else {
					// if we couldn't, fall back to the generic copy
					super.copyEntityToAnotherServer(dirContext, decryptionCallback, propertyExclusions, true);
				}					
			} else {
				// just throw the exception
				throw e;
			}
		}
	}
	
	/**
	 * Adds to the entity's own context, with no decryption callback and no excluded properties.
	 */
	public void addEntityToServer() 
		throws PropertyIsMandatoryException, EntityPropertyDependencyException, NamingException, VersionException
	{
		addEntityToServer(getDirContext(), null, null);
	}
	
	private void addEntityToServer(final DirContext dirContext, DecryptionCallback decryptionCallback, Set propertyExclusions) 
		throws PropertyIsMandatoryException, EntityPropertyDependencyException, NamingException, VersionException
	{
		// This is a reference comparison, so any DirContext object other than the entity's own
		// counts as a copy. Without a copy, only a new instance may be added; otherwise the method
		// throws IllegalStateException.
		boolean copyToAnotherServer = (getDirContext() != dirContext);		
		if (copyToAnotherServer || isNewInstance()) {
			// Constraints are checked before any callback runs or anything is written, so a failed
			// check leaves the directory untouched.
			checkAddContraints(dirContext);
			executePreAddCallbacks(dirContext);
			executePreWriteCallbacks(dirContext);
			
			// Maps each DN to the Attributes that the property definitions produce for it.
			final HashMap ldapAttributes = new HashMap();
			
			AbstractPropertyDefinition propertyDefinition;
			Object value;
			Iterator it = getPropertyDefinitions().iterator();
			while (it.hasNext()) {
				propertyDefinition = (AbstractPropertyDefinition) it.next();

				// Exclusions match property names; an excluded property also skips the mandatory
				// check.
				if (propertyExclusions != null && propertyExclusions.contains(propertyDefinition.getName())) {
					continue;
				}
				
				value = getProperty(propertyDefinition.getName());
				if (copyToAnotherServer) {
					// Values are passed through the decryption callback only when copying to
					// another context.
					value = decryptProperty(propertyDefinition, value, decryptionCallback);
				}
				if (value != null) {
					// Both checked and runtime failures are wrapped in PropertyRuntimeException,
					// which propagates past the declared exceptions.
					try {
						propertyDefinition.createLdapAttributesFromValue(this, value, ldapAttributes);
					} catch (PropertyException pe) {
						throw new PropertyRuntimeException(pe);
					} catch (RuntimeException re) {
						throw new PropertyRuntimeException(re);
					}
				} else {
					// A null MANDATORY property aborts the add before any entry is written,
					// because all writes come after this loop.
					if (propertyDefinition.isOptionSet(PropertyOption.MANDATORY)) {
						throw new PropertyIsMandatoryException(this, propertyDefinition);
					}
				}
			}
	
			DN mainEntryDN = getLDAPName(null);
			
			// check that we've got the main entry in the map
			if (!isModifyOnly(mainEntryDN) && !ldapAttributes.containsKey(mainEntryDN)) {
				// The main entry is created even when no property produced attributes for it; it
				// then carries only its object classes.
				Attributes attributes = new BasicAttributes(true);
				attributes.put(getObjectClassAttribute(mainEntryDN));
				ldapAttributes.put(mainEntryDN, attributes);
			}
			
			Map.Entry entry;
			// Entries are sorted by DN length so that parent entries are created before their
			// children.
			List sortedEntries = new ArrayList(ldapAttributes.entrySet());
			// Example: "ou=a,o=x" (8 characters) sorts before "cn=b,ou=a,o=x" (13 characters). A
			// child's DN string contains its parent's and is longer.
			Collections.sort(sortedEntries, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((DN) ((Map.Entry) o1).getKey()).toRFCString().length()
						- ((DN) ((Map.Entry) o2).getKey()).toRFCString().length();
				}
			});
			Iterator entryIt = sortedEntries.iterator();
			
			while (entryIt.hasNext()) {
				entry = (Map.Entry) entryIt.next();
				DN dn = (DN) entry.getKey();
				Attributes attributes = (Attributes) entry.getValue();
				
				// A modify-only DN adds attributes to an entry that must already exist; it is not
				// created.
				if (isModifyOnly(dn)) {
					dirContext.modifyAttributes(dn.getJNDIName(), DirContext.ADD_ATTRIBUTE, attributes);
				} else {
					
					if (attributes.get("objectclass") == null) {
						// if the object class was not provided by one of the properties 
						// lookup the entity object class in the the object class map.
						attributes.put(getObjectClassAttribute(dn));
					}			
					
					// The returned context is closed right away, because only the creation is
					// needed.
					DirContext intermediateContext = dirContext.createSubcontext(dn.getJNDIName(), attributes);
					intermediateContext.close();
				}
			}
			// Post-callbacks run only after every entry is written; a failure part way through
			// leaves the earlier entries in place and skips these callbacks.
			executePostAddCallbacks(dirContext);
			executePostWriteCallbacks(dirContext);
		} else {
			throw new IllegalStateException("attempted to add a pre-existing entity");
		}
	}

	public void removeEntityFromServer() throws EntityPropertyDependencyException, NamingException, VersionException {
		removeEntityFromServer(getDirContext());
	}
	
	/**
	 * Only an entity that is not new can be removed; otherwise it throws IllegalStateException.
	 */
	private void removeEntityFromServer(DirContext dirContext) throws EntityPropertyDependencyException, NamingException, VersionException {
		if (!isNewInstance()) {
			checkDeleteContraints(dirContext);
			
			executePreDeleteCallbacks(dirContext);
			
			// Property values are re-encoded into attributes to find which DNs and attribute
			// values the entity occupies.
			HashMap ldapAttributes = new HashMap();
			AbstractPropertyDefinition propertyDefinition;
			Object value;
			Iterator it = getPropertyDefinitions().iterator();
			while (it.hasNext()) {
				propertyDefinition = (AbstractPropertyDefinition) it.next();
				value = getProperty(propertyDefinition.getName());
				// Null values are skipped and no mandatory check is made. Only PropertyException
				// is wrapped; runtime exceptions pass through unchanged.
				if (value != null) {
					try {
						propertyDefinition.createLdapAttributesFromValue(this, value, ldapAttributes);
					} catch (PropertyException pe) { 
						throw new PropertyRuntimeException(pe);
					}
				}
			}
			
			DN mainEntryDN = getLDAPName(null);
			
			// check that we've got the main entry in the map
			if (!isModifyOnly(mainEntryDN) && !ldapAttributes.containsKey(mainEntryDN)) {
				Attributes attributes = new BasicAttributes(true);
				attributes.put(getObjectClassAttribute(mainEntryDN));
				ldapAttributes.put(mainEntryDN, attributes);
			}

			Map.Entry entry;
			Iterator entryIt = ldapAttributes.entrySet().iterator();
			
			while (entryIt.hasNext()) {
				entry = (Map.Entry) entryIt.next();
				DN dn = (DN) entry.getKey();
				Attributes attributes = (Attributes) entry.getValue();
				
				if (isModifyOnly(dn)) {
					// Removes just the entity's attribute values from an entry that is otherwise
					// kept.
					dirContext.modifyAttributes(dn.getJNDIName(), DirContext.REMOVE_ATTRIBUTE, attributes);
				} else {
					// A whole entry is removed together with everything beneath it.
					destroySubtree(dirContext, dn.toRFCString());
				}
			}
			
			executePostDeleteCallbacks(dirContext);
		} else {
			throw new IllegalStateException("attempted to remove a new entity");
		}

	}

	/**
	 * True for any DN that has no object classes in the table.
	 */
	private boolean isModifyOnly(DN dn) {
		return !dnObjectClassMap.containsKey(dn);
	}
	
	private Attribute getObjectClassAttribute(DN dn) {
		// Builds "top" plus the configured classes, so {"A","B"} gives top, A, B. A "top" in the
		// array is not stored twice, because BasicAttribute ignores duplicate values. The dn must
		// be in the table, which callers ensure by checking isModifyOnly first.
		final Attribute objectClassAttribute = new BasicAttribute("objectClass", "top"); //NOXLATE
		final String[] objectClasses = (String[]) dnObjectClassMap.get(dn);
		
		for (int j = 0; j < objectClasses.length; j++) {
			objectClassAttribute.add(objectClasses[j]);
		}
		
		return objectClassAttribute;		
	}
	
	/**
	 * Depth-first: children are listed and destroyed before their parent, since a directory entry
	 * with children cannot be removed.
	 */
	private void destroySubtree(DirContext dirContext, String name) throws NamingException {
		NamingEnumeration nameEnumeration = null;
		try {
			nameEnumeration = dirContext.list(DN.getJNDIName(name));

			while (nameEnumeration.hasMoreElements()) {
				NameClassPair nameClassPair = (NameClassPair) nameEnumeration.nextElement();
				// Prefixes the child's relative name to the parent DN; for example, "cn=c" under
				// "ou=p,o=x" becomes "cn=c, ou=p,o=x".
				String properName = nameClassPair.getName() + ", " + name;
				destroySubtree(dirContext, properName);
			}
			dirContext.destroySubcontext(DN.getJNDIName(name));
		} catch (NameNotFoundException e) {
			/* Entry is already non-existent */
		} finally {
			// The enumeration is closed whether the deletion succeeds, finds the entry already
			// gone, or fails.
			if (nameEnumeration != null) {
				nameEnumeration.close();
			}
		}
	}

	/**
	 * Resolves each template key through getLDAPName and stores the same array object under the
	 * DN. A key that resolves to an existing DN overwrites its entry.
	 */
	private void constructTableMappingDnsToObjectClasses() {
		String key;
		DN dn;
		Iterator i = ldapObjectClassMap.keySet().iterator();

		while (i.hasNext()) {
			key = (String)i.next();
			dn = getLDAPName(key);
            
			dnObjectClassMap.put(dn, ldapObjectClassMap.get(key));
		}
	}
	
	/**
	 * Reads the main entry's objectclass values and throws NameNotFoundException if any configured
	 * class is missing. The comparison ignores case, so a stored "Foo" satisfies a configured
	 * "foo". Only the first returned attribute is read.
	 */
	protected void checkObjectClass(DirContext dirContext) throws NamingException {
		final Vector readValues = new Vector();
		DN name;

		name = getLDAPName(null);

		Attributes attributesReturned = dirContext.getAttributes(name.getJNDIName(), new String[] {"objectclass"});

		NamingEnumeration attributeEnumeration = attributesReturned.getAll();

		Attribute attr = (Attribute) attributeEnumeration.next();
		NamingEnumeration valueEnumeration = attr.getAll();

		while (valueEnumeration.hasMore()) {
			readValues.add(valueEnumeration.next());
		}
		
		valueEnumeration.close();
		attributeEnumeration.close();
		final String[] requestedValues = (String[])dnObjectClassMap.get(name);
		
    	for (int index = 0; index < requestedValues.length; index++) {
    		if (!checkCollectionContainsKey(readValues, requestedValues[index])) {
				throw new NameNotFoundException();
    		}
    	}
    }

	private boolean checkCollectionContainsKey(Collection collection, String key) {
    	return checkCollectionContainsKey(collection, key, false);
    }
    
	/**
	 * Tries an exact match through contains first, then scans with equals or equalsIgnoreCase
	 * according to the flag. Elements must be Strings, or the cast throws ClassCastException.
	 */
	private boolean checkCollectionContainsKey(Collection collection, String key, boolean caseSensitive) {
		if (collection.contains(key)) {
			return true;
		} else {
			final Iterator collectionKeys = collection.iterator();
			while (collectionKeys.hasNext()) {
				final String value = (String)collectionKeys.next();
				if (caseSensitive && value.equals(key)) {
					return true;
				} else if (!caseSensitive && value.equalsIgnoreCase(key)) {
					return true;
				}
			}
			return false;
		}
	}
}
