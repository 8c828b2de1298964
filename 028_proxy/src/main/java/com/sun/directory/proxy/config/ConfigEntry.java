/*
 * Holds one configuration entry as a DN, an array of ConfigAttribute objects and links to a parent
 * and child entries, forming an in-memory tree that can be searched by normalized DN and matched
 * against LDAP search filters. Each change to the attribute, child or listener arrays builds a new
 * array and swaps it in under that array's own mutex, so a reader can take the current reference
 * and loop over it without locking. Entries convert to and from AddRequest and SearchResultEntry,
 * can be copied with or without their subtree, and can be written in an LDIF-like text form.
 * Dependency maps link entries that use one another, so an entry can tell whether it is still
 * referenced. Registered listeners are called in registration order when the entry changes or when
 * children are added or removed.
 */
package com.sun.directory.proxy.config;

import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPAttributeSchema;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ConfigEntry
{
	/**
	 * Shared zero-length arrays that keep attributes and children from ever being null; having no
	 * elements, they can be shared by all entries.
	 */
	public static final ConfigAttribute[] NO_ATTRIBUTES= new ConfigAttribute[0];
	public static final ConfigEntry[]  NO_ENTRIES = new ConfigEntry[0];

	/**
	 * The DN as given. normalizedDN is its DN.normalize form, and lookups, child matching,
	 * equality and dependency keys all use the normalized one.
	 */
	String dn;
	String normalizedDN;
	/**
	 * Never null, because constructors and setters replace null with NO_ATTRIBUTES. Writers swap
	 * in a new array reference while holding attributeMutex, so a reader that copies the reference
	 * into a local variable sees one consistent array.
	 */
	ConfigAttribute[] attributes;
	ConfigEntry parent;
	/**
	 * Replaced on each change like attributes and guarded by childMutex; addChildUnlocked sets
	 * each added child's parent to this entry.
	 */
	ConfigEntry[] children;
	/**
	 * Both listener arrays are guarded by changeListenerMutex and are replaced, not edited, on
	 * register and unregister.
	 */
	ConfigChangeListener[] changeListeners;
	ConfigChildChangeListener[] childChangeListeners;
	public Object modifyMutex;
	/**
	 * attributeMutex guards attribute array changes, childMutex guards the children array and
	 * changeListenerMutex guards both listener arrays; each entry has its own set.
	 */
	Object attributeMutex;
	Object changeListenerMutex;
	Object childMutex;
	/**
	 * Set by registerStaticChanges and checked across the subtree by pendingChanges.
	 */
	boolean pendingModification;
	// Key is normalizedDN and value is nickname.
	HashMap<String, String> dependencyMap;
	// The inverse of the dependencyMap.  Key is normalizedDN,
	// value is ignored.
	HashMap<String, String> usingMap;

	/**
	 * Creates an entry with no attributes, children or listeners, normalizing the DN once here.
	 */
	public ConfigEntry(String dn, ConfigEntry parent)
	{
		this.dn = dn;
		this.parent = parent;
		this.normalizedDN = DN.normalize(dn);
		this.attributes = NO_ATTRIBUTES;
		this.children = NO_ENTRIES;
		this.changeListeners = new ConfigChangeListener[0];
		this.childChangeListeners = new ConfigChildChangeListener[0];
		this.modifyMutex = new Object();
		this.attributeMutex = new Object();
		this.changeListenerMutex = new Object();
		this.childMutex = new Object();
	}

	/**
	 * Used by the duplicate methods. The arrays and the map are stored as passed, so a copy shares
	 * whichever of them the caller did not copy. The three mutexes are new, so the copy locks
	 * independently of the original.
	 */
	private ConfigEntry(String dn, String normalizedDN, ConfigAttribute[] attributes,
						ConfigEntry parent,
						ConfigEntry[] children,
						ConfigChangeListener[] changeListeners,
						ConfigChildChangeListener[] childChangeListeners,
						HashMap<String, String> depMap)
	{
		this.dn = dn;
		this.normalizedDN = normalizedDN;
		this.attributes = attributes;
		this.parent = parent;
		this.children = children;
		this.changeListeners = changeListeners;
		this.childChangeListeners = childChangeListeners;
		this.dependencyMap = depMap;
		this.attributeMutex = new Object();
		this.changeListenerMutex = new Object();
		this.childMutex = new Object();
	}

	/**
	 * Records that user depends on this entry. This entry's dependencyMap maps the user's
	 * normalized DN to the friendly name, and the user's usingMap gets this entry's normalized DN,
	 * so each side can find the other. Registering the same user again replaces its name, and both
	 * maps are created on first use.
	 */
	public void registerDependency(ConfigEntry user, String friendlyUserName)
	{
		if (dependencyMap == null)
			dependencyMap = new HashMap<String, String>();
		dependencyMap.put(user.getNormalizedDN(), friendlyUserName);

		if (user.usingMap == null)
			user.usingMap = new HashMap<String, String>();
		user.usingMap.put(getNormalizedDN(), null);
	}

	/**
	 * Undoes registerDependency on both sides. If this entry never had a user registered, nothing
	 * changes, not even the user's usingMap.
	 */
	public void unregisterDependency(ConfigEntry user)
	{
		if (dependencyMap == null)
			return;
		dependencyMap.remove(user.getNormalizedDN());

		if (user.usingMap != null)
			user.usingMap.remove(getNormalizedDN());
	}

	/**
	 * Detaches this entry from every entry it uses by looking each one up through the server's
	 * config handler and calling its unregisterDependency. The loop runs over a clone because each
	 * call removes the key from this entry's usingMap, which would break an iterator over the live
	 * map. If the config handler is absent, the method stops without further changes.
	 */
	public void cancelDependency(DistributionServer distributionServer)
	{
		if ((usingMap == null) || usingMap.isEmpty())
			return;

		HashMap<String, String> tmpusingMap = (HashMap<String, String>)usingMap.clone();

		Set values = tmpusingMap.keySet();
		if (values == null)
			return;

		for (Iterator it=values.iterator(); it.hasNext(); )
		{
			String dn = (String)it.next();
			if (dn == null)
				continue;

			if (distributionServer.getConfigHandler() == null)
				return;
			ConfigEntry ref = distributionServer.getConfigHandler().getConfigEntry(dn);
			if (ref != null)
				ref.unregisterDependency(this);
		}
	}

	/**
	 * True once at least one user is registered and not yet unregistered.
	 */
	public boolean isReferenced()
	{
		if (dependencyMap == null)
			return false;
		return !dependencyMap.isEmpty();
	}

	/**
	 * Returns the friendly names from dependencyMap in map iteration order, or null when no
	 * dependency was ever registered.
	 */
	public String[] getReferringUserNames()
	{
		if (dependencyMap == null)
			return null;

		Collection values = dependencyMap.values();
		if (values == null)
			return null;

		return (String[])values.toArray(new String[1]);
    }

	public String getDN()
	{
		return dn;
	}

	/**
	 * Updates normalizedDN along with dn. Dependency maps in other entries, which are keyed by the
	 * old normalized DN, are left as they are.
	 */
	public void setDN(String dn)
	{
		this.dn = dn;
		this.normalizedDN = DN.normalize(dn);
	}

	public String getNormalizedDN()
	{
		return normalizedDN;
	}

	/**
	 * Returns the current array itself, not a copy. A later write swaps in a new array, so a held
	 * reference keeps the old contents.
	 */
	public ConfigAttribute[] getAttributes()
	{
		return attributes;
	}

	/**
	 * Null becomes NO_ATTRIBUTES so the field is never null; the given array is stored without
	 * copying.
	 */
	public void setAttributes(ConfigAttribute[] attributes)
	{
		synchronized(this.attributeMutex)
		{
			if (attributes == null)
				this.attributes = NO_ATTRIBUTES;
			else
				this.attributes = attributes;
		}
	}

	/**
	 * Same as setAttributes but without taking attributeMutex. The factory methods use it on
	 * entries they have just built and not yet returned.
	 */
	public void setAttributesUnlocked(ConfigAttribute[] attributes) {
		if (attributes == null)
			this.attributes = NO_ATTRIBUTES;
		else
			this.attributes = attributes;
	}

	/**
	 * Finds an attribute ignoring case by comparing against each attribute's lowerName, and
	 * returns the first match in array order. The loop runs over a local snapshot, so a concurrent
	 * swap cannot change the array partway through.
	 */
	public ConfigAttribute getAttribute(String name)
	{
		if (name == null)
			return null;
		    
		String lowerName = name.toLowerCase();
		ConfigAttribute[] tmpAttributes = attributes;   // attributes may be modified by other threads
		for (int i=0; i < tmpAttributes.length; i++)
		{
			if (tmpAttributes[i].lowerName.equals(lowerName))
				return tmpAttributes[i];
		}
		return null;
	}

	/**
	 * Returns ConfigAttribute.getValue of the first attribute with that name, or null when there
	 * is none; getValues below returns all values the same way.
	 */
	public String getValue(String name)
	{
		String lowerName = name.toLowerCase();
		ConfigAttribute[] tmpAttributes = attributes;
		for (int i=0; i < tmpAttributes.length; i++)
		{
			if (tmpAttributes[i].lowerName.equals(lowerName))
				return tmpAttributes[i].getValue();
		}
		return null;
	}

	public String[] getValues(String name)
	{
		String lowerName = name.toLowerCase();
		ConfigAttribute[] tmpAttributes = attributes;
		for (int i=0; i < tmpAttributes.length; i++) {
			if (tmpAttributes[i].lowerName.equals(lowerName))
				return tmpAttributes[i].getValues();
		}
		return null;
	}

	/**
	 * The default is returned when the attribute is absent, and it is also passed to
	 * ConfigAttribute.getBooleanValue as that method's fallback.
	 */
	public boolean getBooleanValue(String name, boolean defaultValue)
	{
		String lowerName = name.toLowerCase();
		ConfigAttribute[] tmpAttributes = attributes;
		for (int i=0; i < tmpAttributes.length; i++)
		{
			if (tmpAttributes[i].lowerName.equals(lowerName))
				return tmpAttributes[i].getBooleanValue(defaultValue);
		}
		return defaultValue;
	}

	/**
	 * If an attribute with the same lower-case name exists, the new values are added to it one at
	 * a time with addValue, and the given object itself is not stored; otherwise the given object
	 * is appended. The first non-zero code from addValue is returned at once, and values added
	 * before it stay in place. A successful call returns 0.
	 */
	public int addAttribute(ConfigAttribute attribute)
	{
		synchronized(attributeMutex)
		{
			for (int i=0; i < attributes.length; i++)
			{
				if (attributes[i].lowerName.equals(attribute.lowerName))
				{
					String[] values = attribute.getValues();
					for (int j=0; j<values.length; j++)
					{
						int result = attributes[i].addValue(values[j]);
						if (result != 0)
							return result;
					}

					return 0;
				}
			}

			// The longer array is filled completely before it is published, so unlocked readers
			// never see a half-filled array.
			ConfigAttribute[] newAttributes = new ConfigAttribute[attributes.length + 1];
			System.arraycopy(attributes, 0, newAttributes, 0, attributes.length);
			newAttributes[attributes.length] = attribute;
			attributes = newAttributes;
			return 0;
		}
	}

	public int addAttribute(String attributeName, String attributeValue)
	{
		return addAttribute(new ConfigAttribute(this, attributeName, attributeValue));
	}

	public int addAttribute(String attributeName, String[] attributeValues)
	{
		return addAttribute(new ConfigAttribute(this, attributeName, attributeValues));
	}

	/**
	 * Same merge-or-append as addAttribute for a single value, but without attributeMutex, so the
	 * caller must hold that lock or be the only thread using this entry.
	 */
	public int addAttributeUnlocked(String attributeName, String attributeValue)
	{
		String lowerName = attributeName.toLowerCase();
		for (int i=0; i < attributes.length; i++)
		{
			if (attributes[i].lowerName.equals(lowerName))
			{
				return attributes[i].addValueUnlocked(attributeValue);
			}
		}

		ConfigAttribute[] newAttributes = new ConfigAttribute[attributes.length + 1];
		System.arraycopy(attributes, 0, newAttributes, 0, attributes.length);
		newAttributes[attributes.length] = new ConfigAttribute(this, attributeName, attributeValue);
		attributes = newAttributes;
		return 0;
	}

	/**
	 * An empty value list tells the three-argument form to drop the whole attribute.
	 */
	public int removeAttribute(String attributeName)
	{
		return removeAttribute(attributeName, new String[0]);
	}

	public int removeAttribute(String attributeName, String attributeValue)
	{
		return removeAttribute(attributeName, new String[] {attributeValue});
	}


	/**
	 * Finds the attribute by lower-case name and returns 16 if there is none. With no values
	 * given, the attribute is removed. Otherwise each value is removed in turn; the first non-zero
	 * code is returned with earlier removals kept, and the attribute is dropped once it has no
	 * values left. Example: for values {a, b}, removing {a} leaves b, while removing {a, b}
	 * removes the attribute.
	 */
	public int removeAttribute(String attributeName, String[] attributeValues)
	{
		synchronized (attributeMutex)
		{
			String lowerName = attributeName.toLowerCase();
			int slot = -1;
			for (int i=0; i<attributes.length; i++)
			{
				if (attributes[i].lowerName.equals(lowerName))
				{
					slot = i;
					break;
				}
			}

			if (slot >= 0)
			{
				if (attributeValues.length > 0)
				{
					for (int i=0; i< attributeValues.length; i++)
					{
						int result = attributes[slot].removeValue(attributeValues[i]);
						if (result != 0)
							return result;
					}
				}
				if ((attributeValues.length == 0) || (attributes[slot].getValues().length == 0))
				{
					// Copies every element except the one at slot, shifting the later ones down by
					// one.
					ConfigAttribute[] newAttributes = new ConfigAttribute[attributes.length -1];
					for (int i=0; i<attributes.length; i++)
					{
						if (i < slot)
							newAttributes[i] = attributes[i];
						else if (i > slot)
							newAttributes[i-1] = attributes[i];
					}
					attributes = newAttributes;
				}
				return 0;
			}
			return 16;
		}
	}

	/**
	 * Replaces the attribute that has the same lower-case name with the given object. If the given
	 * values are all empty strings, or there are none, the existing attribute is removed instead.
	 * If no attribute of that name exists, the given one is appended only when it has at least one
	 * value, even an empty one. Returns 0 in every case.
	 */
	public int replaceAttribute(ConfigAttribute attribute)
	{
		synchronized (attributeMutex)
		{
			int slot = -1;
			for (int i=0; i < attributes.length; i++)
			{
				if (attribute.lowerName.equals(attributes[i].lowerName))
				{
					slot = i;
					break;
				}
			}

			if (slot >= 0)
			{
				boolean emptyVal = true;
				// emptyVal stays true only when every value has length zero; for example, {"", ""}
				// counts as empty while {"", "x"} does not.
				for (int v=0; v<attribute.values.length; v++) {
					if (attribute.values[v].length() > 0) {
						emptyVal = false;
					}
				}

				if (emptyVal)
				{
					ConfigAttribute[] newAttributes = new ConfigAttribute[attributes.length - 1];
					for (int i=0; i < attributes.length; i++)
					{
						if (i < slot)
							newAttributes[i] = attributes[i];
						else if (i > slot)
							newAttributes[i-1] = attributes[i];
					}
					attributes = newAttributes;
				}
				else
				{
					// Stores the new object directly into the current array instead of building a
					// new array.
					attributes[slot] = attribute;
				}
				return 0;
			}

			// since the value list is empty, this is effectively an unknown delete
			if (attribute.values.length > 0)
			{
				ConfigAttribute[] newAttributes = new ConfigAttribute[attributes.length + 1];
				System.arraycopy(attributes, 0, newAttributes, 0, attributes.length);
				newAttributes[attributes.length] = attribute;
				attributes = newAttributes;
			}
	
			return 0;
		}
	}

	public int replaceAttribute(String attributeName, String attributeValue)
	{
		return replaceAttribute(new ConfigAttribute(this, attributeName, attributeValue));
	}

	public int replaceAttribute(String attributeName, String[] attributeValues)
	{
		return replaceAttribute(new ConfigAttribute(this, attributeName, attributeValues));
	}

	/**
	 * Makes this entry share the other entry's attribute array object. Swapping in a new array
	 * later affects only the entry that does it, but in-place writes, such as replaceAttribute
	 * storing into an existing slot, are seen by both entries.
	 */
	public void replaceAttributes(ConfigEntry entry)
	{
		synchronized (attributeMutex)
		{
			attributes = entry.attributes;
		}
	}

	/**
	 * Adds only attributes whose names are missing here and leaves existing ones untouched. The
	 * other entry's ConfigAttribute objects are added themselves, not duplicated.
	 */
	public void mergeAttributes(ConfigEntry entry)
	{
		ConfigAttribute[] atts = entry.getAttributes();

		for (int i=0; i<atts.length; i++)
		{
			if (getAttribute(atts[i].getName()) == null)
				addAttribute(atts[i]);
		}
	}

	/**
	 * Returns the vector element whose normalized DN equals this entry's, or null. Every element
	 * must be a ConfigEntry, or the cast fails.
	 */
	public ConfigEntry partiallyAdded(Vector searchResultEntries)
	{
		for (Iterator it=searchResultEntries.iterator(); it.hasNext(); )
		{
			ConfigEntry e = (ConfigEntry)it.next();
			if (e.getNormalizedDN().compareTo(getNormalizedDN()) == 0) return e;
		}

		return null;
	}

	public ConfigEntry getParentEntry()
	{
		return parent;
	}

	public ConfigEntry[] getChildEntries()
	{
		return children;
	}

	/**
	 * Returns 2 when unique is set and a child with the same normalized DN already exists;
	 * otherwise appends the child and returns 0.
	 */
	public int addChild(ConfigEntry childEntry, boolean unique)
	{
		synchronized (childMutex)
		{
			return addChildUnlocked(childEntry, unique);
		}
	}

	/**
	 * The caller must hold childMutex or have exclusive use of the tree. With unique false,
	 * several children may share a DN.
	 */
	public int addChildUnlocked(ConfigEntry childEntry, boolean unique)
	{
		boolean found = false;
		String normChildDN = childEntry.getNormalizedDN();
		if (unique)
		{
			for (int i=0; i<children.length; i++)
			{
				if (children[i].normalizedDN.equals(normChildDN))
					return 2;
			}
		}

		if (!found)
		{
			ConfigEntry[] newChildren = new ConfigEntry[children.length + 1];
			System.arraycopy(children, 0, newChildren, 0, children.length);
			newChildren[children.length] = childEntry;
			children = newChildren;
			// Reparents the child, so its getParentEntry points here even if it was created with
			// another parent or none.
			childEntry.parent = this;
		}
		return 0;
	}

	/**
	 * Removes a child whose normalized DN equals the given entry's, matching by DN rather than by
	 * object identity; nothing happens when no child matches.
	 */
	public void removeChild(ConfigEntry childEntry)
	{
		String normChildDN = childEntry.getNormalizedDN();
		synchronized (childMutex)
		{
			for (int i=0; i<children.length; i++)
			{
				if (children[i].normalizedDN.equals(normChildDN))
				{
					ConfigEntry[] newChildren = new ConfigEntry[children.length - 1];
					for (int j=0; j<i; j++)
						newChildren[j] = children[j];
					for (int j=i; j<newChildren.length; j++)
						newChildren[j] = children[j+1];
					children = newChildren;
				}
			}
		}
	}

	/**
	 * Searches this subtree by normalized DN. It returns this entry on an exact match; otherwise
	 * it takes the first child that equals the target or that the target ends with, and recurses
	 * into it. Example: searching for "cn=a,ou=x,o=r" from "o=r" picks child "ou=x,o=r", because
	 * ",cn=a,ou=x,o=r" ends with it, and then finds the target among that child's children. After
	 * recursing into a child it returns that result, null included, without trying other children.
	 */
	public ConfigEntry getDescendant(String normalizedDN)
	{
		if (normalizedDN.equals(this.normalizedDN))
			return this;
		else
		{
			if (children.length > 0)
			{
				String commaNormalizedDN = "," + normalizedDN;
				synchronized (childMutex)
				{
					for (int i=0; i<children.length; i++)
					{
						if (children[i].normalizedDN.equals(normalizedDN))
							return children[i];
						else if (commaNormalizedDN.endsWith(children[i].normalizedDN))
							return children[i].getDescendant(normalizedDN);
					}
		 		}
			}
			return null;
		}
	}

	/**
	 * Same walk without locking this entry's childMutex; deeper levels are searched with
	 * getDescendant, which does lock.
	 */
	public ConfigEntry getDescendantUnlocked(String normalizedDN)
	{
		if (normalizedDN.equals(this.normalizedDN))
			return this;
		else
		{
			if (children.length > 0)
			{
				String commaNormalizedDN = "," + normalizedDN;
				for (int i=0; i<children.length; i++)
				{
					if (children[i].normalizedDN.equals(normalizedDN))
						return children[i];
					else if (commaNormalizedDN.endsWith(children[i].normalizedDN))
						return children[i].getDescendant(normalizedDN);
				}
			}
			return null;
		}
	}

	/**
	 * Evaluates an LDAP search filter against this entry's attributes, recursing for AND, OR and
	 * NOT. When a schema is given, it supplies the attribute's syntax number and aliases. Without
	 * a schema, or for an attribute the schema does not know, the syntax is 1 and only the exact
	 * lower-case name is matched.
	 */
	public boolean matchesFilter(SearchFilter searchFilter, LDAPSchema schema)
	{
		int syntax;
		String[] aliases;
		String lowerName;
		LDAPAttributeSchema attrSchema;
		String[] attrValues;
		String assertionValue;
		long assertionValueLong;

		// AND with no components is true and OR with no components is false, because each loop
		// ends without an early return. NOT evaluates only its first component.
		switch (searchFilter.getTypeWithoutFlags())
		{
			case SearchFilter.AND_FILTER_TYPE:   // AND
				SearchFilter[] components = searchFilter.getFilterComponents();
				for (int i=0; i < components.length; i++)
				{
					if (!matchesFilter(components[i], schema))
						return false;
				}
				return true;
			case SearchFilter.OR_FILTER_TYPE:   // OR
				components = searchFilter.getFilterComponents();
				for (int i=0; i < components.length; i++)
				{
					if (matchesFilter(components[i], schema))
						return true;
				}
				return false;
			case SearchFilter.NOT_FILTER_TYPE:   // NOT
				components = searchFilter.getFilterComponents();
				return !matchesFilter(components[0], schema);
			case SearchFilter.EQUALITY_FILTER_TYPE:   // equality
				syntax = 1;
				aliases = null;
				lowerName = searchFilter.getAttributeName().toLowerCase();
				if (schema != null)
				{
					attrSchema = schema.getAttribute(lowerName);
					if (attrSchema != null)
					{
						syntax = attrSchema.getSyntax();
						aliases = attrSchema.getAliases();
					}
				}
		
				// The attribute is found below by its lower-case name or, for each attribute in
				// array order, by any schema alias ignoring case. The first attribute that matches
				// supplies the values, and a missing attribute means no match.
				attrValues = null;
				assertionValue = searchFilter.getAssertionValue();
	
				synchronized (attributeMutex)
				{
					for (int i=0; i < attributes.length; i++)
					{
						// first check the attribute name
						if (attributes[i].lowerName.equals(lowerName))
						{
							attrValues = attributes[i].getValues();
							break;
						}
						if (aliases != null)
						{
							// now check the aliases
							for (int j=0; j < aliases.length; j++)
							{
								if (attributes[i].lowerName.equalsIgnoreCase(aliases[j]))
								{
									attrValues = attributes[i].getValues();
									break;
								}
							}
							if (attrValues != null)
								break;
						}
					}

					if (attrValues == null) {
						return false;
					}

					// Syntax 1 compares ignoring case; syntax 5 normalizes both sides with
					// DN.normalize and compares exactly; any other syntax uses exact string
					// equality. A match on any one value is enough.
					switch (syntax)
					{
						case 1:
							for (int j=0; j<attrValues.length; j++)
							{
								if (assertionValue.equalsIgnoreCase(attrValues[j]))
									return true;
							}
							return false;
						case 5:
							assertionValue = DN.normalize(assertionValue, schema);
							// If the assertion cannot be normalized, it matches nothing; a stored
							// value that fails to normalize simply does not equal it.
							if (assertionValue == null) {
								return false;
							}
							for (int j=0; j<attrValues.length; j++) {
								if (assertionValue.equals(DN.normalize(attrValues[j], schema))) {
									return true;
								}
							}
							return false;

						default:
								for (int j=0; j<attrValues.length; j++)
								{
									if (assertionValue.equals(attrValues[j]))
									return true;
								}
						return false;
					}
				}

			case SearchFilter.SUBSTRING_FILTER_TYPE:   // substring
				syntax = 1;
				aliases = null;
				lowerName = searchFilter.getAttributeName().toLowerCase();
				if (schema != null)
				{
					attrSchema = schema.getAttribute(lowerName);
					if (attrSchema != null)
					{
						syntax = attrSchema.getSyntax();
						aliases = attrSchema.getAliases();
					}
				}
		
				attrValues = null;
				assertionValue = searchFilter.getAssertionValue();
	
				synchronized (attributeMutex)
				{
					for (int i=0; i < attributes.length; i++)
					{
						// first check the attribute name
						if (attributes[i].lowerName.equals(lowerName))
						{
							attrValues = attributes[i].getValues();
							break;
						}
						if (aliases != null)
						{
							// now check the aliases
							for (int j=0; j < aliases.length; j++)
							{
								if (attributes[i].lowerName.equalsIgnoreCase(aliases[j]))
								{
									attrValues = attributes[i].getValues();
									break;
								}
							}
							if (attrValues != null)
								break;
						}
					}
	
					if (attrValues == null)
						return false;
	
					// Only syntax 1 lowers the initial, final and any pieces, and the values
					// below, which makes the match ignore case; other syntaxes compare values as
					// stored.
					String subInitial = searchFilter.getSubInitialValue();
					if ((subInitial != null) && (syntax == 1))
						subInitial = subInitial.toLowerCase();
					String subFinal = searchFilter.getSubFinalValue();
					if ((subFinal != null) && (syntax == 1))
						subFinal = subFinal.toLowerCase();
					String[] subAny = searchFilter.getSubAnyValues();
	
					switch (syntax)
					{
						// Syntaxes 2 and 6 never match a substring filter.
						case 2:
						case 6:
							return false;
			
						default:
							// Each value is trimmed at both ends and then scanned from left to
							// right, so the any pieces must appear in order without overlapping
							// the initial or final part. Example with syntax 1: value "Hello
							// World" with initial "he", any {"lo"} and final "ld" becomes "llo
							// world", then "llo wor"; "lo" is found at index 1, leaving "wor", so
							// the value matches.
							for (int j=0; j<attrValues.length; j++)
							{
								String aValue = attrValues[j];
								if (syntax == 1)
									aValue = aValue.toLowerCase();
								if (subInitial != null)
								{
									if (aValue.startsWith(subInitial))
									{
										aValue = aValue.substring(subInitial.length());
									}
									else
									{
										continue;   // no match -- try another attr value
									}
								}
								// The final part is stripped before the any pieces are searched,
								// so no any piece can reuse characters already matched by the
								// final part.
								if (subFinal != null)
								{
									if (aValue.endsWith(subFinal))
									{
										aValue = aValue.substring(0, aValue.length() -
														subFinal.length());
									}
									else
									{
										continue;   // no match -- try another attr value
									}
								}
								if ((subAny != null) && (subAny.length > 0))
								{
									boolean matchFailed = false;
									for (int k=0; k<subAny.length; k++)
									{
										String aSubAny = subAny[k];
										if (syntax == 1)
											aSubAny = aSubAny.toLowerCase();
										int pos = aValue.indexOf(aSubAny);
										if (pos < 0)
										{
											matchFailed = true;
											break;
										}
										else
										{
											aValue = aValue.substring(pos + aSubAny.length());
										}
									}
									if (matchFailed)
										continue;   // no match -- try another attr value
								}
								return true;   // match!
							}
						return false;
					}
				}
			case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE:   // greater or equal
				syntax = 1;
				aliases = null;
				lowerName = searchFilter.getAttributeName().toLowerCase();
				if (schema != null)
				{
					attrSchema = schema.getAttribute(lowerName);
					if (attrSchema != null)
					{
						syntax = attrSchema.getSyntax();
						aliases = attrSchema.getAliases();
					}
				}
		
				attrValues = null;
				assertionValue = searchFilter.getAssertionValue();
	
				synchronized (attributeMutex)
				{
					for (int i=0; i < attributes.length; i++)
					{
						// first check the attribute name
						if (attributes[i].lowerName.equals(lowerName))
						{
							attrValues = attributes[i].getValues();
							break;
						}
						if (aliases != null)
						{
							// now check the aliases
							for (int j=0; j < aliases.length; j++)
							{
								if (attributes[i].lowerName.equalsIgnoreCase(aliases[j]))
								{
									attrValues = attributes[i].getValues();
									break;
								}
							}
							if (attrValues != null)
								break;
						}
					}
	
					if (attrValues == null)
						return false;
	
					// Syntax 2 never matches. Syntax 6 compares values as long integers, and a
					// value that cannot be parsed, in the assertion or in a stored value reached
					// before a match, makes the filter false. Other syntaxes use String.compareTo,
					// which compares character by character, so "10" is not >= "9" because '1'
					// sorts before '9'.
					switch (syntax)
					{
						case 2:
							return false;
						case 6:
							try
							{
								assertionValueLong = Long.parseLong(assertionValue);
								for (int j=0; j < attrValues.length; j++)
								{
									long aLong = Long.parseLong(attrValues[j]);
									if (aLong >= assertionValueLong)
										return true;
								}
							}
							catch (NumberFormatException x)
							{
								return false;
							}
							// After a syntax 6 loop with no match, control leaves the switch and
							// reaches the false return below.
							break;
			
						default:
							for (int j=0; j < attrValues.length; j++)
							{
								if (attrValues[j].compareTo(assertionValue) >= 0)
									return true;
							}
					}
				}
	
			return false;

			case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE:   // less or equal
				syntax = 1;
				aliases = null;
				lowerName = searchFilter.getAttributeName().toLowerCase();
				if (schema != null)
				{
					attrSchema = schema.getAttribute(lowerName);
					if (attrSchema != null)
					{
						syntax = attrSchema.getSyntax();
						aliases = attrSchema.getAliases();
					}
				}
		
				attrValues = null;
				assertionValue = searchFilter.getAssertionValue();
	
				synchronized (attributeMutex)
				{
					for (int i=0; i < attributes.length; i++)
					{
						// first check the attribute name
						if (attributes[i].lowerName.equals(lowerName))
						{
							attrValues = attributes[i].getValues();
							break;
						}
						if (aliases != null)
						{
							// now check the aliases
							for (int j=0; j < aliases.length; j++)
							{
								if (attributes[i].lowerName.equalsIgnoreCase(aliases[j]))
								{
									attrValues = attributes[i].getValues();
									break;
								}
							}
							if (attrValues != null)
								break;
						}
					}

					if (attrValues == null)
						return false;

					// Mirrors the greater-or-equal case with <=; under the default syntax, "10" <=
					// "9" holds because of String.compareTo.
					switch (syntax)
					{
						case 2:
							return false;
						case 6:
							try
							{
								assertionValueLong = Long.parseLong(assertionValue);
								for (int j=0; j < attrValues.length; j++)
								{
									long aLong = Long.parseLong(attrValues[j]);
									if (aLong <= assertionValueLong)
										return true;
								}
							}
							catch (NumberFormatException x)
							{
								return false;
							}
							break;
						default:
							for (int j=0; j < attrValues.length; j++)
							{
								if (attrValues[j].compareTo(assertionValue) <= 0)
									return true;
							}
					}
				}
	
				return false;

			// Presence ignores syntax and the assertion value: any attribute found by name or
			// alias makes it true.
			case SearchFilter.PRESENCE_FILTER_TYPE:   // presence
				aliases = null;
				lowerName = searchFilter.getAttributeName().toLowerCase();
				if (schema != null)
				{
					attrSchema = schema.getAttribute(lowerName);
					if (attrSchema != null)
					{
						aliases = attrSchema.getAliases();
					}
				}
	
				attrValues = null;
				assertionValue = searchFilter.getAssertionValue();
	
				synchronized (attributeMutex)
				{
					for (int i=0; i < attributes.length; i++)
					{
						// first check the attribute name
						if (attributes[i].lowerName.equals(lowerName))
						{
							attrValues = attributes[i].getValues();
							break;
						}
						if (aliases != null)
						{
							// now check the aliases
							for (int j=0; j < aliases.length; j++)
							{
								if (attributes[i].lowerName.equalsIgnoreCase(aliases[j]))
								{
									attrValues = attributes[i].getValues();
									break;
								}
							}
							if (attrValues != null)
								return true;
						}
					}

					// When no attribute is found, control falls through into the next case labels,
					// which return false.
					if (attrValues != null)
						return true;
				}

			case SearchFilter.APPROXIMATE_FILTER_TYPE:
			case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE:
				return false;
		}
		return false;
	}

	/**
	 * Copies the DN, deep-copies each attribute under attributeMutex, and clones dependencyMap if
	 * any user is registered. The parent, children and listener arrays are shared with the
	 * original, while usingMap and pendingModification are not carried over.
	 */
	public ConfigEntry duplicate()
	{
		ConfigAttribute[] newAttributes;
		synchronized (attributeMutex)
		{
			newAttributes = new ConfigAttribute[attributes.length];
			for (int i= 0; i < attributes.length; i++)
			{
				newAttributes[i] = attributes[i].duplicate();
			}
		}

		HashMap<String, String> theMap = null;
		if (isReferenced())
			theMap = (HashMap<String, String>)dependencyMap.clone();
		return new ConfigEntry(dn, normalizedDN, newAttributes, parent, children,
								changeListeners, childChangeListeners, theMap);
	}

	/**
	    Like duplicate, but includes subordinates, recursively
	**/
	public ConfigEntry duplicateSubtree()
	{
		ConfigAttribute[] newAttributes;
        
		synchronized (attributeMutex)
		{
			newAttributes = new ConfigAttribute[attributes.length];
			for (int i= 0; i < attributes.length; i++)
			{
				newAttributes[i] = attributes[i].duplicate();
			}
		}

		HashMap<String, String> theMap = null;
		if (isReferenced())
			theMap = (HashMap<String, String>)dependencyMap.clone();
		// The copy starts with no children, so addChildUnlocked below can append the copied
		// children and set each one's parent to the copy; the copy itself keeps the original's
		// parent.
		ConfigEntry result = new ConfigEntry(dn, normalizedDN, newAttributes, parent,
										NO_ENTRIES, changeListeners, 
										childChangeListeners, theMap);

		for (int i= 0; i < children.length; i++)
		{
			result.addChildUnlocked(children[i].duplicateSubtree(), false);
		}
		return result;
	}

	/**
	 * A null or empty list, or one containing "*", copies every attribute. Otherwise only the
	 * named attributes that exist are copied, found ignoring case and kept in the order named; a
	 * name given twice is copied twice.
	 */
	public ConfigEntry duplicatePartial(String[] attributesToInclude)
	{
		if ((attributesToInclude == null) || (attributesToInclude.length == 0))
			return duplicate();

		for (int i=0; i<attributesToInclude.length; i++)
		{
			if (attributesToInclude[i].equals("*"))
				return duplicate();
		}

		PooledVector pooledVector = VectorPool.getVectorPool().getVector();
		for (int i= 0; i < attributesToInclude.length; i++)
		{
			ConfigAttribute attr = getAttribute(attributesToInclude[i]);
			if (attr != null)
				pooledVector.vector.addElement(attr.duplicate());
		}

		ConfigAttribute[] attrs = new ConfigAttribute[pooledVector.vector.size()];
		pooledVector.vector.toArray(attrs);
		// The pooled vector goes back to its pool only after its contents are in the array, and it
		// must not be used after release.
		pooledVector.vectorPool.releaseVector(pooledVector);

		HashMap<String, String> theMap = null;
		if (isReferenced())
			theMap = (HashMap<String, String>)dependencyMap.clone();
		return new ConfigEntry(dn, normalizedDN, attrs, parent, children,
								changeListeners, childChangeListeners, theMap);
	}

	/**
	 * Two entries are equal when their normalized DNs match, they have the same number of
	 * attributes, and each attribute here has an equal one in the other entry, in any order. What
	 * counts as an equal attribute is decided by ConfigAttribute.equals. Only this entry's
	 * attributeMutex is held.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof ConfigEntry))
			return false;
		
		ConfigEntry entry = (ConfigEntry)object;

		if (!entry.normalizedDN.equals(normalizedDN))
			return false;

		if (entry.attributes.length != attributes.length)
			return false;

		synchronized (attributeMutex)
		{
			for (int i=0; i < attributes.length; i++)
			{
				boolean matchFound = false;
				for (int j=0; j < entry.attributes.length; j++)
					if (attributes[i].equals(entry.attributes[j]))
					{
						matchFound = true;
						break;
					}
				
				if (!matchFound)
					return false;
			}
			return true;
		}
	}

	/**
	 * Builds a parentless entry from an add request, keeping attribute names and string values in
	 * request order; returns null when the request has no DN.
	 */
	public static ConfigEntry fromAddRequest(AddRequest addRequest)
	{
		String dn = addRequest.getEntryDN();
		if (dn == null)
			return null;

		AttributeList attributeList = addRequest.getAttributeList();
		Attribute[] attributes = attributeList.getAttributes();

		ConfigEntry configEntry = new ConfigEntry(dn, null);

		ConfigAttribute[] attrs = new ConfigAttribute[attributes.length];
		for (int i=0; i<attrs.length; i++)
		{
			// Each attribute is created with the new entry as its owner, which is why the entry is
			// built before the array.
			attrs[i] = new ConfigAttribute(configEntry, attributes[i].getName(), attributes[i].getStringValues());
		}
		configEntry.setAttributesUnlocked(attrs);

		return configEntry;
	}

	/**
	 * Same conversion as fromAddRequest, applied to a search result entry.
	 */
	public static ConfigEntry fromSearchResultEntry(SearchResultEntry searchEntry)
	{
		String dn = searchEntry.getEntryDN();
		if (dn == null)
			return null;

		AttributeList attributeList = searchEntry.getAttributeList();
		Attribute[] attributes = attributeList.getAttributes();

		ConfigEntry configEntry = new ConfigEntry(dn, null);

		ConfigAttribute[] attrs = new ConfigAttribute[attributes.length];
		for (int i=0; i < attrs.length; i++)
		{
			attrs[i] = new ConfigAttribute(configEntry, attributes[i].getName(), attributes[i].getStringValues());
		}
		configEntry.setAttributesUnlocked(attrs);

		return configEntry;
	}

	/**
	 * Converts the current attribute snapshot into an add request with names and values as stored,
	 * without the masking that toSearchResultEntry applies.
	 */
	public AddRequest toAddRequest()
	{
		ConfigAttribute[] tmpAttrs = this.attributes;
		Attribute[] attributes = new Attribute[tmpAttrs.length];
		for (int i=0; i < tmpAttrs.length; i++)
		{
			attributes[i] = new Attribute(tmpAttrs[i].getName(), tmpAttrs[i].getValues());
		}
		return new AddRequest(dn, new AttributeList(attributes));
   	}

	/**
	 * Checks membership ignoring case; a null list means no attribute is encrypted.
	 */
	public boolean attributeIsEncrypted(String attrName, String[] encryptedAttributes) {
		if (encryptedAttributes == null) {
			return false;
		}

		for (int i=0; i < encryptedAttributes.length; i++) {
			if (attrName.equalsIgnoreCase(encryptedAttributes[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a search result from a snapshot of the attributes, filtered by attrsToReturn.
	 * Encrypted attributes never return their stored values. With copyConfigEnabled, the first
	 * stored value is decrypted and re-encrypted with the server's other password manager, and a
	 * failed decrypt gives an empty string; otherwise the value is replaced by a fixed mask.
	 */
	public SearchResultEntry toSearchResultEntry(DistributionServer dserver, String[] attrsToReturn, String[] encryptedAttributes)
	{
		ConfigAttribute[] tmpAttrs = attributes;
		PooledVector vector = VectorPool.getVectorPool().getVector();
		boolean wildCardFound = false;

		for (int i=0; i < tmpAttrs.length; i++)
		{
			String[] tmpValues = tmpAttrs[i].getValues();

			if (attributeIsEncrypted(tmpAttrs[i].getName(), encryptedAttributes)) {
				if (dserver.copyConfigEnabled)
				{
					String thePlainText = dserver.getPasswordManager().decrypt(tmpAttrs[i].getValue(), null);
					tmpValues = new String[1];
					if (thePlainText == null)
					{
						tmpValues[0] = "";
					}
					else
					{
						tmpValues[0] = dserver.getOffuscatingPasswordManager().encrypt(thePlainText);
					}
				}
				else
				{
					tmpValues = new String[1];
					tmpValues[0] = "********";
				}
			}

			// A null or empty request list returns every attribute.
			if ((attrsToReturn == null) || (attrsToReturn.length == 0))
			{
				vector.vector.addElement(new Attribute(tmpAttrs[i].getName(), tmpValues));
			}
			else
			{
				// Once "*" has been seen, it stays in effect for the remaining attributes, and
				// named matches no longer add a second copy. A named match that comes before "*"
				// in the list ends the scan for that attribute.
				for (int j=0; j<attrsToReturn.length; j++)
				{
					String attr = attrsToReturn[j].toLowerCase();
					if (attr.equals("*"))
					{
						wildCardFound = true;
						vector.vector.addElement(new Attribute(tmpAttrs[i].getName(), tmpValues));
					}
					else if (attr.equals(tmpAttrs[i].getLowerName()) && !wildCardFound)
					{
						vector.vector.addElement(new Attribute(tmpAttrs[i].getName(), tmpValues));
						break;
					}
				}
			}
		}

		Attribute[] attrs = new Attribute[vector.vector.size()];
		vector.vector.toArray(attrs);
		vector.vectorPool.releaseVector(vector);

		return new SearchResultEntry(dn, new AttributeList(attrs));
	}

	/**
	 * Formats without line folding, and releases the pooled buffer after copying its contents into
	 * a String.
	 */
	public String toString()
	{
		PooledStringBuffer pooledBuffer = StringBufferPool.getBufferPool().getBuffer();
		toStringBuffer(pooledBuffer.buffer);
		String returnString = pooledBuffer.buffer.toString();
		pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);
		return returnString;
	}

	public String toString(int breakColumn)
	{
		PooledStringBuffer pooledBuffer = StringBufferPool.getBufferPool().getBuffer();
		toStringBuffer(pooledBuffer.buffer, breakColumn);
		String returnString = pooledBuffer.buffer.toString();
		pooledBuffer.bufferPool.releaseBuffer(pooledBuffer);
		return returnString;
	}

	public void toStringBuffer(StringBuffer buffer)
	{
		toStringBuffer(buffer, 0);
	}

	/**
	 * Writes the entry as an LDIF-style "dn:" line followed by each attribute's own output. A DN
	 * that needs it is base64-encoded after "dn:: ". A breakColumn of zero or less writes the line
	 * unfolded.
	 */
	public void toStringBuffer(StringBuffer buffer, int breakColumn)
	{
		byte[] dnBytes = dn.getBytes();
		PooledStringBuffer buffer2 = StringBufferPool.getBufferPool().getBuffer();

		if (Attribute.needsBase64Encoding(dnBytes))
		{
			buffer2.buffer.append("dn");
			buffer2.buffer.append(":: ");
			buffer2.buffer.append(Base64.encode(dnBytes));
		}
		else
		{
			buffer2.buffer.append("dn");
			buffer2.buffer.append(": ");
			buffer2.buffer.append(dn);
		}

		if (breakColumn <= 0)
		{
			buffer.append(buffer2.buffer.toString());
			buffer.append(Constants.EOL);
		}
		else
		{
			String valueString = buffer2.buffer.toString();
			String spaceString = "";
			
			int startPos = 0;
			int numSpaces = 0;
			// Folds the dn line. The first line takes breakColumn characters, and each
			// continuation starts with one space and takes breakColumn - 1, but at least one, so
			// the loop always moves forward. Example: "dn: cn=abcdef" with breakColumn 5 gives
			// "dn: c", " n=ab" and " cdef".
			while (startPos < valueString.length())
			{
				int numChars = Math.min(valueString.length() - startPos,
										Math.max(1, breakColumn - numSpaces));
				buffer.append(spaceString);
				buffer.append(valueString.substring(startPos, startPos + numChars));
				buffer.append(Constants.EOL);

				startPos += numChars;
				numSpaces = 1;
				spaceString = " ";
			}
		}
		buffer2.bufferPool.releaseBuffer(buffer2);

		for (int i=0; i < attributes.length; i++)
		{
			attributes[i].toStringBuffer(buffer, breakColumn);
		}
	}

	/**
	 * Removes the first listener equal to the given one by copying the others into a shorter
	 * array; an unknown listener leaves the array unchanged.
	 */
	public void unregisterChangeListener(ConfigChangeListener changeListener)
	{
		synchronized (changeListenerMutex)
		{
			for (int i=0; i < changeListeners.length; i++)
			{
				if (changeListeners[i].equals(changeListener))
				{
					ConfigChangeListener[] newChangeListeners = new ConfigChangeListener[changeListeners.length - 1];
					for (int j=0; j<i; j++)
						newChangeListeners[j] = changeListeners[j];
					for (int j=i+1; j<changeListeners.length; j++)
						newChangeListeners[j-1] = changeListeners[j];
					changeListeners = newChangeListeners;
					break;
				}
			}
		}
	}

	/**
	 * Appends the listener unless an equal one is already registered, so registering twice adds it
	 * only once.
	 */
	public void registerChangeListener(ConfigChangeListener changeListener)
	{
		synchronized (changeListenerMutex)
		{
			for (int i=0; i < changeListeners.length; i++)
			{
				if (changeListeners[i].equals(changeListener))
				{
					return;
				}
			}
			ConfigChangeListener[] newChangeListeners = new ConfigChangeListener[changeListeners.length + 1];
			System.arraycopy(changeListeners, 0, newChangeListeners, 0, changeListeners.length);
			newChangeListeners[changeListeners.length] = changeListener;
			changeListeners = newChangeListeners;
		}
	}

	/**
	 * Same duplicate-checking append for child listeners, under the same mutex as entry listeners.
	 */
	public void registerChildChangeListener(ConfigChildChangeListener childChangeListener)
	{
		synchronized (changeListenerMutex)
		{
			for (int i=0; i<childChangeListeners.length; i++)
			{
				if (childChangeListeners[i].equals(childChangeListener))
				{
					return;
				}
			}
			ConfigChildChangeListener[] newChildChangeListeners =
					new ConfigChildChangeListener[childChangeListeners.length + 1];
			System.arraycopy(childChangeListeners, 0,
								newChildChangeListeners, 0, childChangeListeners.length);
			newChildChangeListeners[childChangeListeners.length] = childChangeListener;
			childChangeListeners = newChildChangeListeners;
		}
	}

	public void unregisterChildChangeListener(ConfigChildChangeListener childChangeListener)
	{
		synchronized (changeListenerMutex)
		{
			for (int i=0; i<childChangeListeners.length; i++)
			{
				if (childChangeListeners[i].equals(childChangeListener))
				{
					ConfigChildChangeListener[] newChildChangeListeners =
							new ConfigChildChangeListener[childChangeListeners.length - 1];
					for (int j=0; j<i; j++)
						newChildChangeListeners[j] = childChangeListeners[j];
					for (int j=i+1; j<childChangeListeners.length; j++)
						newChildChangeListeners[j-1] = childChangeListeners[j];
					childChangeListeners = newChildChangeListeners;
					break;
				}
			}
		}
	}

	/**
	 * Calls each listener in registration order with this entry while holding changeListenerMutex,
	 * so listeners cannot be registered or removed during the calls. The first ConfigException
	 * stops the remaining listeners and propagates. checkOnly is passed on unchanged.
	 */
	public void notifyChangeListeners(boolean checkOnly)
				throws ConfigException
	{
		synchronized (changeListenerMutex)
		{
			for (int i=0; i<changeListeners.length; i++)
			{
				try
				{
					changeListeners[i].handleConfigUpdate(this, checkOnly);
				}
				catch (ConfigException e)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * Same stop-at-first-exception pattern as notifyChangeListeners, telling child listeners that
	 * childEntry was added.
	 */
	public void notifyChangeListenersOfAdd(ConfigEntry childEntry, boolean checkOnly)
				throws ConfigException
	{
		synchronized (changeListenerMutex)
		{
			for (int i=0; i<childChangeListeners.length; i++)
			{
				try
				{
					childChangeListeners[i].handleChildAdded(childEntry, checkOnly);
				}
				catch (ConfigException e)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * Same as notifyChangeListenersOfAdd, for a removed child.
	 */
	public void notifyChangeListenersOfDelete(ConfigEntry childEntry, boolean checkOnly)
				throws ConfigException
	{
		synchronized (changeListenerMutex)
		{
			for (int i=0; i<childChangeListeners.length; i++)
			{
				try
				{
					childChangeListeners[i].handleChildRemoved(childEntry, checkOnly);
				}
				catch (ConfigException e)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * Only sets the pending flag; the attribute name is not recorded.
	 */
	public void registerStaticChanges(String attr)
	{
		pendingModification = true;
	}

	public boolean pendingChanges() {
		return findPendingChanges(this);
	}

	/**
	 * Searches depth-first: returns true if this entry or any descendant has the flag set,
	 * stopping at the first one found.
	 */
	private boolean findPendingChanges(ConfigEntry entry) {
		if (entry.pendingModification) {
			return true;
		}

		for (int i=0; (entry.children != null) && (i<entry.children.length); i++) {
			if (findPendingChanges(entry.children[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Depending on the flag, either throws a ConfigException with the message or logs it as a
	 * CONFIG warning with " -- " and the action appended.
	 */
	public static final void logWarningOrRaiseException(String msg,
					boolean exception, String action) throws ConfigException
	{
		if (exception)
			throw new ConfigException(msg);
		else
			Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg + " -- " + action);
	}

	/**
	 * Sorts the vector in place with ConfigDNComparator; every element must be a ConfigEntry.
	 */
	public static void sort(Vector configEntries)
	{
		Collections.sort(configEntries, new ConfigDNComparator());
	}

	/**
	 * Orders DNs so that entries under a common parent sort by their first differing component
	 * below that parent, and an ancestor comes before its descendants.
	 */
	static class ConfigDNComparator implements Comparator<ConfigEntry>
	{
		/**
		 * Both DNs are normalized and split into components, each compared as its pair of strings
		 * at indexes 0 and 1. Matching components are counted from the end of each array; if
		 * neither DN ends at the shared part, the next component of each decides by string order.
		 * Example: "cn=a,ou=x,o=r" and "cn=b,ou=x,o=r" share two components, and "cn=a" sorts
		 * before "cn=b". If one DN ends there, the shorter comes first: "ou=x,o=r" against
		 * "cn=a,ou=x,o=r" gives 2 - 3 = -1. With nothing shared, the last components are compared
		 * as strings.
		 */
		public int compare(ConfigEntry c1, ConfigEntry c2)
		{
			String dn1 = DN.normalize(c1.getDN());
			String dn2 = DN.normalize(c2.getDN());
			// Checks for the same String object before falling back to equals.
			if (dn1 == dn2)
				return 0;
			if (dn1.equals(dn2))
				return 0;
			String[][] dnComponents1 = DN.explode(dn1);
			String[][] dnComponents2 = DN.explode(dn2);

			int i1 = dnComponents1.length - 1;
			int i2 = dnComponents2.length - 1;
			int matchingDepth = 0;

			while ((i1 >= 0) && (i2 >= 0) &&
					dnComponents1[i1][0].equals(dnComponents2[i2][0]) &&
					dnComponents1[i1][1].equals(dnComponents2[i2][1]))
			{
				matchingDepth++;
				i1--;
				i2--;
			}

			String child1BelowCommonParent = null;
			String child2BelowCommonParent = null;

			if ((matchingDepth != 0) &&
				(dnComponents1.length > matchingDepth) &&
				(dnComponents2.length > matchingDepth))
			{
				int l1 = dnComponents1.length;
				int l2 = dnComponents2.length;
				int c = matchingDepth + 1;
				child1BelowCommonParent = dnComponents1[l1 - c][0] + "=" + dnComponents1[l1 - c][1];
				child2BelowCommonParent = dnComponents2[l2 - c][0] + "=" + dnComponents2[l2 - c][1];
			}

			if (matchingDepth != 0)
				if (child1BelowCommonParent != null)
					return child1BelowCommonParent.compareTo(child2BelowCommonParent);
				else
					return dnComponents1.length - dnComponents2.length;
			else
			{
				String tailRDN1 = dnComponents1[dnComponents1.length - 1][0] + "=" +
									dnComponents1[dnComponents1.length - 1][1];
				String tailRDN2 = dnComponents2[dnComponents2.length - 1][0] + "=" +
									dnComponents2[dnComponents2.length - 1][1];
				return tailRDN1.compareTo(tailRDN2);
			}
		}
	}

	/**
	 * Builds a parentless entry whose objectClass values are top and extensibleObject and whose cn
	 * is the value returned by DN.getRdnValue(dn, 0).
	 */
	public static ConfigEntry createFakeEntry(String dn) 
	{
		String[] defaultObjectClasses = 
						new String[] {"top","extensibleObject"};

		ConfigEntry statEntry = new ConfigEntry(dn, null);
		ConfigAttribute[] attrs = new ConfigAttribute[] {
						new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
						new ConfigAttribute(statEntry, "cn", DN.getRdnValue(dn, 0))
		};
		statEntry.setAttributesUnlocked(attrs);

		return statEntry;
	}
}
