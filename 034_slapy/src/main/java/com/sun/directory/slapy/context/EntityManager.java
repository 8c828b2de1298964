package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Base for entity managers: validates property maps against declared names and types, converts
 * between properties and directory attributes, batches modifications per entry DN, and reads
 * suffix, database and replication configuration. Subclasses supply property descriptions through
 * getPropDesc and the unit lists used during reads.
 */
abstract class EntityManager {

	/**
	 * @return the base DN of the Slapy context, in its string form.
	 */
	protected String getBaseDN() {
		return SlapyContext.getBaseDN();
	}

	/**
	 * Validate a Map against mandatory keys.
	 * 
	 * @param mapProperties
	 *            the Map to be validated.
	 * @param propertyKeyNames
	 *            array of mandatory property key names.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkMandatoryProperties(Map mapProperties,
			String[] propertyKeyNames) throws PropertyException,
			SlapyUnexpectedException {
		// Collects every missing key before throwing, so one PropertyException with id 0 lists
		// them all. A PropertyException with any other id cannot be a missing key and is rethrown
		// as unexpected. An empty key array never throws.
		Vector missingPropertiesList = new Vector();
		for (int pos = 0; pos < propertyKeyNames.length; pos++) {
			String propName = propertyKeyNames[pos];
			try {
				checkMandatoryProperty(mapProperties, propName);
			} catch (PropertyException pe) {
				if (pe.getExceptionId() == 0) {
					missingPropertiesList.addElement(propName);
				} else {
					throw new SlapyUnexpectedException(pe);
				}
			}
		}
		if (missingPropertiesList.size() > 0) {
			throw new PropertyException(
					0,
					missingPropertiesList);
		}
	}

	/**
	 * Validate a Map against a mandatory key.
	 * 
	 * @param mapProperties
	 *            the Map to be validated.
	 * @param propertyKeyName
	 *            name of mandatory property key name.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkMandatoryProperty(Map mapProperties,
			String propertyKeyName) throws PropertyException {
		// A key mapped to null counts as missing, the same as an absent key.
		Object propValue = getPropertyValue(mapProperties, propertyKeyName);
		if (propValue == null) {
			throw new PropertyException(0,
					propertyKeyName);
		}
	}

	/**
	 * Validate a Map against an allowed set of keys.
	 * 
	 * @param mapProperties
	 *            the Map to be validated.
	 * @param allowedPropertyKeyNames
	 *            array of allowed property key names.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkNonInValidProperties(Map mapProperties,
			String[] allowedPropertyKeyNames) throws PropertyException {
		Vector invalidPropertyList = new Vector();
		// Key comparison is case-sensitive. Every key not in the allowed list is collected and
		// reported together as error 3. An empty map always passes, and a non-String key causes a
		// ClassCastException.
		Iterator keys = getPropertyKeys(mapProperties).iterator();
		while (keys.hasNext()) {
			String keyName = (String) keys.next();
			boolean propFound = false;
			for (int pos = 0; (pos < allowedPropertyKeyNames.length)
					&& (!propFound); pos++) {
				String searchProperty = allowedPropertyKeyNames[pos];
				if (keyName.equals(searchProperty)) {
					propFound = true;
				}
			}
			if (!propFound) {
				invalidPropertyList.addElement(keyName);
			}
		}
		if (invalidPropertyList.size() > 0) {
			throw new PropertyException(
					3,
					invalidPropertyList);
		}
	}

	/**
	 * Validate a Map key.
	 * 
	 * @param mapProperties
	 *            the Map to be validated.
	 * @param allowedPropertyKeyName
	 *            the allowed property key name.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkNonInValidProperty(Map mapProperties,
			String allowedPropertyKeyName) throws PropertyException {
		checkNonInValidProperties(mapProperties,
				new String[] { allowedPropertyKeyName });
	}

	/**
	 * Validate a set against mandatory keys.
	 * 
	 * @param propertyNames
	 *            the set to be validated.
	 * @param propertyKeyNames
	 *            array of mandatory property key names.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkMandatoryProperties(Set propertyNames,
			String[] propertyKeyNames) throws PropertyException,
			SlapyUnexpectedException {
		Vector missingPropertiesList = new Vector();
		for (int pos = 0; pos < propertyKeyNames.length; pos++) {
			String propName = propertyKeyNames[pos];
			try {
				checkMandatoryProperty(propertyNames, propName);
			} catch (PropertyException pe) {
				if (pe.getExceptionId() == 0) {
					missingPropertiesList.addElement(propName);
				} else {
					throw new SlapyUnexpectedException(pe);
				}
			}
		}
		if (missingPropertiesList.size() > 0) {
			throw new PropertyException(
					0,
					missingPropertiesList);
		}
	}

	/**
	 * Validate a set against a mandatory key.
	 * 
	 * @param propertyNames
	 *            the set to be validated.
	 * @param propertyKeyName
	 *            name of mandatory property key name.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkMandatoryProperty(Set propertyNames,
			String propertyKeyName) throws PropertyException {
		if (!isPropertySpecified(propertyNames, propertyKeyName)) {
			throw new PropertyException(0,
					propertyKeyName);
		}
	}

	/**
	 * Validate a set against an allowed set of keys.
	 * 
	 * @param propertyNames
	 *            the set to be validated.
	 * @param allowedPropertyKeyNames
	 *            array of allowed property key names.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkNonInValidProperties(Set propertyNames,
			String[] allowedPropertyKeyNames) throws PropertyException {
		Vector invalidPropertyList = new Vector();
		Iterator keys = propertyNames.iterator();
		while (keys.hasNext()) {
			String keyName = (String) keys.next();
			boolean propFound = false;
			for (int pos = 0; (pos < allowedPropertyKeyNames.length)
					&& (!propFound); pos++) {
				String searchProperty = allowedPropertyKeyNames[pos];
				if (keyName.equals(searchProperty)) {
					propFound = true;
				}
			}
			if (!propFound) {
				invalidPropertyList.addElement(keyName);
			}
		}
		if (invalidPropertyList.size() > 0) {
			throw new PropertyException(
					3,
					invalidPropertyList);
		}
	}

	/**
	 * Validate a set key.
	 * 
	 * @param propertyNames
	 *            the set to be validated.
	 * @param allowedPropertyKeyName
	 *            the allowed property key name.
	 * @exception PropertyException
	 *                .
	 */
	protected void checkNonInValidProperty(Set propertyNames,
			String allowedPropertyKeyName) throws PropertyException {
		checkNonInValidProperties(propertyNames,
				new String[] { allowedPropertyKeyName });
	}

	/**
	 * Checks whether a property name is contained in the specified set.
	 * 
	 * @param propertyNames
	 *            name of properties candidate to be validated.
	 * @return
	 * 			<code>true</code> if the specified property is in the set, else <code>false</code>.
	 */
	protected boolean isPropertySpecified(Set propertyNames,
			String propertyKeyName) {
		return propertyNames.contains(propertyKeyName);
	}

	/**
	 * Checks whether the specified map has an association for a property.
	 * 
	 * @param mapProperties
	 *            map of properties candidate to be validated.
	 * @return
	 * 			<code>true</code> if the map contains the property key, else <code>false</code>.
	 */
	protected boolean isPropertySpecified(Map mapProperties,
			String propertyKeyName) {
		return mapProperties.containsKey(propertyKeyName);
	}

	/**
	 * Retrieves the property keys set within the specified Map.
	 * 
	 * @param mapProperties
	 *            the Map that contains the properties.
	 * @return A set containing the property keys.
	 */
	protected Set getPropertyKeys(Map mapProperties) {
		return mapProperties.keySet();
	}

	/**
	 * Retrieve the value of a specific property within a Map.
	 * 
	 * @param mapProperties
	 *            the Map that contains the properties.
	 * @param propertyKeyName
	 *            the name of the property.
	 * @return Returned as an Object. If the property does not exist, property
	 *         value is null.
	 */
	protected Object getPropertyValue(Map mapProperties, String propertyKeyName)
			throws PropertyException {
		if (isPropertySpecified(mapProperties, propertyKeyName)) {
			return mapProperties.get(propertyKeyName);
		} else {
			return null;
		}
	}

	/**
	 * checks that 1 element of a set is within an other set an element at a
	 * time.
	 * 
	 * @param set1
	 *            base set.
	 * @param set2
	 *            set where to look for.
	 * @return true, if 1 element of a set is within an other set an element at a
	 *            time, else false.
	 */
	protected boolean checkSet2ContainsOneSet1Element(Set set1, Set set2) {
		boolean foundElement = false;
		Iterator iterator1 = set1.iterator();
		// Stops at the first element of set1 found in set2. An empty set1 returns false, and set1
		// elements are cast to String.
		while ((!foundElement) && (iterator1.hasNext())) {
			String set1element = (String) iterator1.next();
			if (set2.contains(set1element)) {
				foundElement = true;
			}
		}
		return foundElement;
	}

	/**
	 * retrieve attribute name mapping property within a entryName id. NB.
	 * multi-valued property could map an attribute, then returns a set of
	 * mapping property name.
	 * 
	 * @param slapyEntityPropDesc
	 *            Slapy property description.
	 * @param slapyEntryNameID
	 *            Slapy entryName id, is one of Slapyproperty type
	 * @return return set of slapy property names which have a mapping attribute
	 *         within entryName id.
	 */
	protected HashSet getPropNamesMappingAttrInEntryNameId(
			SlapyEntityPropDesc slapyEntityPropDesc, int slapyEntryNameID) {
		HashSet res = new HashSet();
		Collection entityPropDescSet = slapyEntityPropDesc.getPropDescMap()
				.values();
		Iterator propDescIterator = entityPropDescSet.iterator();
		while (propDescIterator.hasNext()) {
			PropDesc propDesc = (PropDesc) propDescIterator.next();
			SlapdAttributeDesc slapdAttributeDesc = propDesc
					.getDirectAttrMapping();
			// A property with a direct mapping is matched on that mapping only. Its indirect
			// mappings are examined only when no direct mapping exists, and null entries in the
			// indirect list are skipped.
			if (slapdAttributeDesc != null) {
				int entryNameId = slapdAttributeDesc.getEntryNameID();
				if (entryNameId == slapyEntryNameID) {
					res.add(propDesc.getPropName());
				}
			} else {
				ArrayList indirectMappingArrayList = propDesc
						.getIndirectAttrMapping();
				if ((indirectMappingArrayList != null)
						&& (indirectMappingArrayList.size() > 0)) {
					for (int pos = 0; pos < indirectMappingArrayList.size(); pos++) {
						SlapdAttributeDesc slapdIndirectAttributeDesc = (SlapdAttributeDesc) indirectMappingArrayList
								.get(pos);
						if (slapdIndirectAttributeDesc != null) {
							int entryNameId = slapdIndirectAttributeDesc
									.getEntryNameID();
							if (entryNameId == slapyEntryNameID) {
								res.add(propDesc.getPropName());
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * retrieve attribute names within a entryName id.
	 * 
	 * @param slapyEntityPropDesc
	 *            Slapy property description.
	 * @param slapyEntryNameID
	 *            Slapy entryName id, is one of Slapy property type
	 * @return a set of attribute names within entryName id.
	 */
	protected HashSet getAttrNamesInEntryNameId(
			SlapyEntityPropDesc slapyEntityPropDesc, int slapyEntryNameID) {
		HashSet res = new HashSet();
		Collection entityPropDescSet = slapyEntityPropDesc.getPropDescMap()
				.values();
		Iterator propDescIterator = entityPropDescSet.iterator();
		while (propDescIterator.hasNext()) {
			PropDesc propDesc = (PropDesc) propDescIterator.next();
			SlapdAttributeDesc slapdAttributeDesc = propDesc
					.getDirectAttrMapping();
			// Mappings with a null attribute name are skipped even when the entry name ID matches.
			if (slapdAttributeDesc != null) {
				int entryNameId = slapdAttributeDesc.getEntryNameID();
				String attrName = slapdAttributeDesc.getAttributeName();
				if ((entryNameId == slapyEntryNameID) && (attrName != null)) {
					res.add(attrName);
				}
			} else {
				ArrayList indirectMappingArrayList = propDesc
						.getIndirectAttrMapping();
				if ((indirectMappingArrayList != null)
						&& (indirectMappingArrayList.size() > 0)) {
					for (int pos = 0; pos < indirectMappingArrayList.size(); pos++) {
						SlapdAttributeDesc slapdIndirectAttributeDesc = (SlapdAttributeDesc) indirectMappingArrayList
								.get(pos);
						if (slapdIndirectAttributeDesc != null) {
							int entryNameId = slapdIndirectAttributeDesc
									.getEntryNameID();
							String attrName = slapdIndirectAttributeDesc
									.getAttributeName();
							if ((entryNameId == slapyEntryNameID)
									&& (attrName != null)) {
								res.add(attrName);
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * retrieve property names which values are time value(Duration value).
	 * Returns an empty list by default.
	 * 
	 * @return list of property names which values are time value(Duration
	 *         value).
	 */
	protected ArrayList getDurationProp() {
		return new ArrayList();
	}

	/**
	 * retrieve property names which memory values are in byte. Returns an
	 * empty list by default.
	 * 
	 * @return list of property names which memory values are in byte.
	 */
	protected ArrayList getMemorySizeInByteProp() {
		return new ArrayList();
	}

	/**
	 * retrieve property names which memory values are in mega-byte. Returns an
	 * empty list by default.
	 * 
	 * @return list of property names which which memory values are in MB.
	 */
	protected ArrayList getMemorySizeInMegaByteProp() {
		return new ArrayList();
	}

	/**
	 * For each property of the {@code propNameSet} extract the mapped attribute value and put it in the {@code mapResult}.
	 * 
	 * @param mapResult
	 *            Map which will contain the properties and attributes values for
	 *            the Entity.
	 * @param propNameSet
	 *            names of the properties which attributes values are wanted.
	 * @param slapyEntityPropDesc
	 *            Slapy property description.
	 * @param entryAttributes
	 *            attributes of the entry where are stored the values.
	 * @exception SlapyException
	 *                .
	 */
	protected void fillMapResultForGetMethods(Map mapResult, Set propNameSet,
			SlapyEntityPropDesc slapyEntityPropDesc,
			Attributes entryAttributes) throws SlapyException, NamingException {

		ArrayList durationPropList = getDurationProp();
		ArrayList memorySizeInMegaBytePropList = getMemorySizeInMegaByteProp();
		ArrayList memorySizeInBytePropList = getMemorySizeInByteProp();

		Iterator props = propNameSet.iterator();
		while (props.hasNext()) {
			String propName = (String) props.next();

			// Only properties already present in mapResult are filled.
			if(!mapResult.containsKey(propName)){
				continue;
			}
			String mappingAttr = slapyEntityPropDesc
					.getPropMappingAttribute(propName);
			if (mappingAttr != null) {
				Attribute attr = entryAttributes.get(mappingAttr);
				if (attr != null) {
					String[] values = getAttributeValues(attr);
					if (values.length > 0) {

						// A property listed in more than one unit list is converted by each of
						// them in turn, the later conversion parsing the output of the earlier
						// one. The conversion rewrites the array in place, but that array was
						// freshly built by getAttributeValues.
						try {
							if (durationPropList.contains(propName)) {
								for (int index = 0; index < values.length; index++) {
									String durationValue = values[index];
									BigDecimal bigdecimal = SlapyUtils
											.cannonizeTimeValueInSecond(durationValue);
									// longValue truncates any fraction, so a canonized value such
									// as 1.5 seconds is reported as "1".
									values[index] = String.valueOf(bigdecimal
											.longValue());
								}
							}
							if (memorySizeInBytePropList.contains(propName)) {
								for (int index = 0; index < values.length; index++) {
									String size = values[index];
									BigDecimal bigdecimal = SlapyUtils
											.cannonizeMemorySizeValueInByte(size);
									values[index] = String.valueOf(bigdecimal
											.longValue());
								}
							}
							if (memorySizeInMegaBytePropList.contains(propName)) {
								for (int index = 0; index < values.length; index++) {
									String size = values[index];
									BigDecimal bigdecimal = SlapyUtils
											.cannonizeMemorySizeValueInMegaByte(size);
									values[index] = String.valueOf(bigdecimal
											.longValue());
								}
							}
						} catch (IllegalArgumentException iae) {
							SlapyException sue = new SlapyException(
									"Configuration Error: The attribute \""
											+ attr + "\" is not valid");
							sue
									.setExceptionId(33);
							sue.initCause(iae);
							throw sue;
						}
						mapResult.put(propName, values);
					}
				}
			}
		}
	}

	/**
	 * Collect the values of the specified {@code attr}.
	 * 
	 * @param attr
	 * 			The attributes to collect values.
	 * @return the array of values.
	 */
	protected String[] getAttributeValues(Attribute attr)
			throws NamingException {
		String[] values = new String[attr.size()];
		NamingEnumeration enumValues = attr.getAll();
		int index = 0;
		while (enumValues.hasMore()) {
			// Concatenating with "" turns each value into a string and turns a null value into
			// "null". The array is sized from attr.size(), so it must match the number of values
			// the enumeration returns.
			String value = enumValues.next() + "";
			values[index] = value;
			index++;
		}
		return values;
	}

	/**
	 * Collect the values of the specified {@code attr}.
	 * 
	 * @param attr
	 * 			The attributes to collect values.
	 * @return the vector of values.
	 */
	protected Vector getAttributeVectorValues(Attribute attr)
			throws NamingException {
		Vector values = new Vector();
		NamingEnumeration enumValues = attr.getAll();
		while (enumValues.hasMore()) {
			Object o = enumValues.next();
			values.addElement(o);
		}
		return values;
	}

	/**
	 * Create the entry describe within the specified directory context.
	 * 
	 * @param ctx
	 * 			The directory context.
	 * @param jndiName
	 * 			The name of the entry which has to be created.
	 * @param attrs
	 * 			The attributes which compose the entry.
	 */
	protected void createEntry(DirContext ctx, Name jndiName, Attributes attrs)
			throws SlapyException, NamingException {
		try {
			// The context returned for the created entry must be closed here, as it is not
			// returned to the caller. An unwilling-to-perform refusal from the server is reported
			// as SlapyException 17.
			DirContext dirctx = ctx.createSubcontext(jndiName, attrs);
			// Don't forget to close this context, otherwise, we have a leak.
			dirctx.close();
		} catch (OperationNotSupportedException unwillingtoPerformException) {
			SlapyException slapyEx = new SlapyException(
					17, new Vector());
			slapyEx.setAssociatedException(unwillingtoPerformException);
			throw slapyEx;
		}
	}

	/**
	 * Retrieve the value(s) of all the specified attributes names ({@code attrIDs})  which are stored at the specified location ({@code dn}).
	 * 
	 * @param ctx
	 * 			The connection to the directory.
	 * @param dn
	 * 			The entry dn which contains the attributes.
	 * @param attrIDs
	 * 			The names of the attributes of which values are wanted.
	 * @return Vector of Attribute
	 */
	protected Vector readAttributeValues(DirContext ctx, String dn,
			String[] attrIDs) throws NamingException {
		Name jndiName = DN.getJNDIName(dn);

		Attributes attributes = ctx.getAttributes(jndiName, attrIDs);
		NamingEnumeration enumAttr = attributes.getAll();
		// Only attributes present on the entry are returned. The vector may hold fewer elements
		// than attrIDs, and its order follows the directory's enumeration rather than attrIDs.
		Vector attrVector = new Vector(attrIDs.length);
		int pos = 0;
		while (enumAttr.hasMore()) {
			Attribute attr = (Attribute) enumAttr.next();
			attrVector.addElement(attr);
		}
		return attrVector;
	}

	/**
	 * Retrieve all attributes which are stored at the specified location ({@code dn}).
	 * 
	 * @param ctx
	 * 			The connection to the directory.
	 * @param dn
	 * 			The entry dn which contains the attributes.
	 * @return Vector of attribute.
	 */
	protected Vector readAttributeValues(DirContext ctx, String dn)
			throws NamingException {
		Name jndiName = DN.getJNDIName(dn);

		Attributes attributes = ctx.getAttributes(jndiName);
		NamingEnumeration enumAttr = attributes.getAll();
		Vector attrVector = new Vector();
		int pos = 0;
		while (enumAttr.hasMore()) {
			Attribute attr = (Attribute) enumAttr.next();
			attrVector.addElement(attr);
		}
		return attrVector;
	}

	/**
	 * Retrieve the value(s) of the specified attribute name ({@code attrID})  which are stored at the specified location ({@code dn}).
	 * 
	 * @param ctx
	 * 			The connection to the directory.
	 * @param dn
	 * 			The entry dn which contains the attribute.
	 * @param attrID
	 * 			The name of the attribute of which value is wanted.
	 * @return the value(s) of the specified attribute name ({@code attrID})  which are stored at the specified location ({@code dn}).
	 * 
	 */
	protected String[] readAttributeValues(DirContext ctx, String dn,
			String attrID) throws NamingException {
		String[] values = null;
		Vector attrVector = readAttributeValues(ctx, dn, new String[] { attrID });
		// null is returned when the entry lacks the attribute. A missing entry propagates as
		// NameNotFoundException.
		if ((attrVector != null) && (attrVector.size() == 1)) {
			Attribute attr = (Attribute) attrVector.elementAt(0);
			values = new String[attr.size()];
			NamingEnumeration enumValues = attr.getAll();
			int index = 0;
			while (enumValues.hasMore()) {
				values[index] = enumValues.next() + "";
				index++;
			}
		}
		return values;
	}

	/**
	 * add an attribute to modify to a hashtable organised as an entry as a key
	 * (dn string), then a value for each entry, a hashtable of modification
	 * items, one modification item for each attribute.
	 * 
	 * @param entriesToModify
	 *            hashtable organised as said here above.
	 * @param dn
	 *            string which contains the dn of the entry where the attribute
	 *            will be replaced.
	 * @param attribute
	 *            the attribute to replace.
	 * @exception SlapyException
	 *                .
	 */
	protected void completeEntriesMapToModify(Hashtable entriesToModify,
			String dn, Attribute attribute) throws SlapyException,
			NamingException {
		completeEntriesMapToModify(entriesToModify, dn, attribute,
				DirContext.REPLACE_ATTRIBUTE);
	}

	/**
	 * add an attribute to modify to a hashtable organised as an entry as a key
	 * (dn string), then a value for each entry, a hashtable of modification
	 * items, one modification item for each attribute.
	 * 
	 * @param entriesToModify
	 *            hashtable organised as said here above.
	 * @param dn
	 *            string which contains the dn of the entry where the attribute
	 *            will be modified.
	 * @param attribute
	 *            the attribute to modify.
	 * @param mod_op
	 *            the type of modification (add attribute, remove attribute, ...)
	 *            
	 * @exception SlapyException
	 *                .
	 */
	protected void completeEntriesMapToModify(Hashtable entriesToModify,
			String dn, Attribute attribute, int mod_op) throws SlapyException,
			NamingException {
		String attrId = attribute.getID();

		// The table maps each DN string to an inner table that maps each attribute ID to a single
		// ModificationItem. A second value for the same attribute is merged into the existing item
		// rather than added as a new one, so the directory receives one modification for each
		// attribute of each entry.
		if (entriesToModify.containsKey(dn)) {
			Hashtable modifItemsByAttrId = (Hashtable) entriesToModify.get(dn);
			if (modifItemsByAttrId.containsKey(attrId)) {
				ModificationItem modifItem = (ModificationItem) modifItemsByAttrId.get(attrId);

				Attribute currentAttr = modifItem.getAttribute();
				String currentAttrId = currentAttr.getID();
				// Inner keys match exactly, so this check can fail only when the stored item's
				// attribute ID differs from its key. Error 8 is thrown in that case.
				if (!currentAttrId.equalsIgnoreCase(attrId)) {
					throw new SlapyException(
							8,
							new Vector());
				}

				/*
				 * Verify that all modifications of the same attribute for this
				 * entry are of same modification operation, otherwise, throw a
				 * specific exception.
				 */
				int currentMod_op = modifItem.getModificationOp();
				// Mixing operations on one attribute, for example REPLACE after REMOVE, cannot be
				// expressed in a single ModificationItem, so error 8 is thrown instead of silently
				// choosing one of them.
				if (mod_op != currentMod_op) {
					throw new SlapyException(
							8,
							new Vector());
				}

				// A REMOVE item built from an attribute with no value removes the whole attribute,
				// so no values are merged into it. For ADD or REPLACE, only the first value of the
				// incoming attribute is added; for example, two replace calls of "a" then "b" give
				// one REPLACE with values {a, b}.
				if (mod_op != DirContext.REMOVE_ATTRIBUTE) {
					currentAttr.add(attribute.get());
				}
			} else {
				ModificationItem modifItem = new ModificationItem(mod_op,
						attribute);
				modifItemsByAttrId.put(attrId, modifItem);
			}
		} else {
			ModificationItem modifItem = new ModificationItem(mod_op, attribute);
			Hashtable modifItemsByAttrId = new Hashtable();
			modifItemsByAttrId.put(attrId, modifItem);
			entriesToModify.put(dn, modifItemsByAttrId);
		}
	}

	/**
	 * Retrieve the description of a property. This implementation returns
	 * null.
	 * 
	 * @param propertyName
	 *            given property name.
	 * @return the description of the specified property.
	 */
	protected PropDesc getPropDesc(String propertyName) throws SlapyException {
		return null;
	}

	/**
	 * Add an attribute to replace to a hashtable organised as an entry as a key
	 * (dn string), then a value for each entry, a hashtable of modification
	 * items, one modification item for each attribute.
	 * 
	 * @param propertyName
	 *            given property name within which we will take the
	 *            corresponding attribute description.
	 * @param entriesToModify
	 *            hashtable organised as said here above.
	 * @param entity
	 *            the Slapy entity to be modified.
	 * @param newValue
	 *            new value of the property, a String or an array of String.
	 * @exception SlapyException
	 *                .
	 */
	protected void completeAttrInfoToReplace(String propertyName,
			Hashtable entriesToModify, SlapyEntity entity, Object newValue)
			throws SlapyException, NamingException {
		// A null value adds nothing. Only String and String[] are accepted, and any other type is
		// rejected with a SlapyException.
		if (newValue != null) {
			if (newValue instanceof String) {
				addAttrToReplace(propertyName, entriesToModify, entity, newValue);
			} else if (newValue instanceof String[]) {
				addAttrMultiValuedToReplace(propertyName, entriesToModify,
						entity, (Object[])newValue);
			} else {
				throw new SlapyException(
						"do not understand the value to set for property : "
								+ propertyName);
			}
		}
	}

	/**
	 * Add a property attribute to remove.
	 * 
	 * @param propertyName
	 *            given property name within which we will take the
	 *            corresponding attribute description.
	 * @param entriesToModify
	 *            hashtable of modifications keyed by entry DN.
	 * @param entity
	 *            the Slapy entity to be modified.
	 * @exception SlapyException
	 *                .
	 */
	protected void addAttrToRemove(String propertyName,
			Hashtable entriesToModify, SlapyEntity entity)
			throws SlapyException, NamingException {
		addAttrForNextModif(propertyName, entriesToModify, entity, null,	DirContext.REMOVE_ATTRIBUTE);
	}

	/**
	 * Add an attribute to replace to a hashtable organised as an entry as a key
	 * (dn string), then a value for each entry, a hashtable of modification
	 * items, one modification item for each attribute.
	 * 
	 * @param propertyName
	 *            given property name within which we will take the
	 *            corresponding attribute description.
	 * @param entriesToModify
	 *            hashtable of modifications keyed by entry DN.
	 * @param entity
	 *            the Slapy entity to be modified.
	 * @param newValue
	 * 			new value of the property.
	 * @exception SlapyException
	 *                .
	 */
	protected void addAttrToReplace(String propertyName,
			Hashtable entriesToModify, SlapyEntity entity, Object newValue)
			throws SlapyException, NamingException {
		if (newValue != null) {
			addAttrForNextModif(propertyName, entriesToModify, entity,
					newValue, DirContext.REPLACE_ATTRIBUTE);
		}
	}

	/**
	 * Add an attribute to replace by an empty value to a hashtable organised
	 * as an entry as a key (dn string), then a value for each entry, a
	 * hashtable of modification items, one modification item for each
	 * attribute.
	 * 
	 * @param propertyName
	 *            given property name within which we will take the
	 *            corresponding attribute description.
	 * @param entriesToModify
	 *            hashtable of modifications keyed by entry DN.
	 * @param entity
	 *            the Slapy entity to be modified.
	 * @exception SlapyException
	 *                .
	 */
	protected void addAttrToReplaceByNull(String propertyName,
			Hashtable entriesToModify, SlapyEntity entity)
			throws SlapyException, NamingException {
		addAttrForNextModif(propertyName, entriesToModify, entity, null,
				DirContext.REPLACE_ATTRIBUTE);
	}

	/**
	 * Add an attribute to modify to a hashtable organised as an entry as a key
	 * (dn string), then a value for each entry, a hashtable of modification
	 * items, one modification item for each attribute. An exception is thrown
	 * if the entry holding the attribute is not known.
	 * 
	 * @param propertyName
	 *            given property name within which we will take the
	 *            corresponding attribute description.
	 * @param entriesToModify
	 *            hashtable of modifications keyed by entry DN.
	 * @param entity
	 *            the Slapy entity to be modified.
	 * @param newValue
	 * 			new value of the property.
	 * @param modificationOp
	 * 			the type of modification (add attribute, remove attribute, ...)
	 * @exception SlapyException
	 *                .
	 */
	protected void addAttrForNextModif(String propertyName,
			Hashtable entriesToModify, SlapyEntity entity, Object newValue,
			int modificationOp)
			throws SlapyException, NamingException {
		// getPropDesc in this class returns null, so a subclass must override it before any
		// modification is added, or this line throws NullPointerException. The property must have
		// a direct mapping, because indirect mappings are not consulted here.
		PropDesc propDesc = getPropDesc(propertyName);
		SlapdAttributeDesc directMap = propDesc.getDirectAttrMapping();
		int entryNameID = directMap.getEntryNameID();
		// The entry DN is taken from the entity's cache by entry name ID. If the cached entry is
		// absent, error 33 is thrown and the table is left unchanged.
		DN entryDN = entity.getEntryDNsCache().getEntryDN(entryNameID);
		if (entryDN == null) {
			throw new SlapyException(
					33,
					new Vector());
		}
		String attr = directMap.getAttributeName();
		Attribute attribute = null;
		if (newValue != null) {
			// A null value produces an attribute with no values. With REPLACE this clears the
			// attribute, and with REMOVE it deletes the whole attribute.
			attribute = new BasicAttribute(attr, newValue);
		} else {
			attribute = new BasicAttribute(attr);
		}
		completeEntriesMapToModify(entriesToModify, entryDN.toString(), attribute, modificationOp);
	}

	/**
	 * Add each value of a multi-valued property as an attribute to replace to
	 * a hashtable organised as an entry as a key (dn string), then a value for
	 * each entry, a hashtable of modification items, one modification item for
	 * each attribute.
	 * 
	 * @param propertyName
	 *            given property name within which we will take the
	 *            corresponding attribute description.
	 * @param entriesToModify
	 *            hashtable of modifications keyed by entry DN.
	 * @param entity
	 *            the Slapy entity to be modified.
	 * @param newValues
	 *            new values of the property.
	 * @exception SlapyException
	 *                .
	 */
	protected void addAttrMultiValuedToReplace(String propertyName,
			Hashtable entriesToModify, SlapyEntity entity, Object[] newValues)
			throws SlapyException, NamingException {
		if (newValues != null) {
			// Each value is added as its own REPLACE call, and completeEntriesMapToModify merges
			// them into one multi-valued REPLACE item. Null elements are skipped by
			// addAttrToReplace. An empty array adds nothing, so it leaves the attribute unchanged
			// rather than clearing it.
			for (int pos = 0; pos < newValues.length; pos++) {
				addAttrToReplace(propertyName, entriesToModify, entity,
						newValues[pos]);
			}
		}
	}

	/**
	 * Verify the validity of a property retrieve within the specified map.
	 * The expected property value is an integer number. The property value may
	 * be left unspecified
	 * 
	 * @param mapProperties
	 *            map that contains the properties.
	 * @param propertyName
	 *            property to be checked.
	 */
	protected void validateIntValue(Map mapProperties, String propertyName)
			throws PropertyException {
		String valueString = null;
		try {
			valueString = (String) getPropertyValue(mapProperties,
					propertyName);
		} catch (ClassCastException cce) {
			PropertyException pe = new PropertyException(
					2, propertyName);
			pe.setAssociatedException(cce);
			throw pe;
		}

		// An absent value passes. The value must parse as a 32-bit int, so "2147483648" fails with
		// error 2.
		if (valueString != null) {
			try {
				Integer valueInt = new Integer(valueString);
			} catch (NumberFormatException nfe) {
				PropertyException pe = new PropertyException(
						2, propertyName);
				pe.setAssociatedException(nfe);
				throw pe;
			}

		}
	}

	/**
	 * Verify the validity of a property retrieve within the specified map.
	 * The expected property value is a number. The property value may
	 * be left unspecified
	 * 
	 * @param mapProperties
	 *            map that contains the properties.
	 * @param propertyName
	 *            property to be checked.
	 */
	protected void validateDoubleValue(Map mapProperties, String propertyName)
			throws PropertyException {
		String valueString = null;
		BigDecimal valueDouble;
		try {
			valueString = (String) getPropertyValue(mapProperties,
					propertyName);
		} catch (ClassCastException cce) {
			PropertyException pe = new PropertyException(
					2, propertyName);
			pe.setAssociatedException(cce);
			throw pe;
		}

		if (valueString != null) {
			try {
				valueDouble = new BigDecimal(valueString);
				// The exception built for a non-integer scale is never thrown, so values such as
				// "1.5" are accepted. Only an unparsable string raises error 2.
				if (valueDouble.scale() > 0) {
					PropertyException pe = new PropertyException(
							2,
							propertyName);
				}
			} catch (NumberFormatException nfe) {
				PropertyException pe = new PropertyException(
						"Internal Error: Expected type value for "
								+ propertyName
								+ " is a Number. Specified value is rejected.");
				pe.setExceptionId(2);
				Vector propSet = new Vector(1);
				propSet.addElement(propertyName);
				pe.setAssociatedProperties(propSet);
				throw pe;

			}

		}
	}

	/**
	 * Verify that the value of a property within a Map is an array of String.
	 * 
	 * @param mapProperties
	 *            map that contains the properties.
	 * @param propertyName
	 *            property to be checked.
	 */
	protected void validateMultiValuedAttr(Map mapProperties, String propertyName)
			throws SlapyException {
		try {
			// An absent property, which is read as null, passes. Any value that is not a String[]
			// fails with error 2.
			String[] multiValues = (String[])getPropertyValue(mapProperties, propertyName);
		} catch (ClassCastException cce) {
			PropertyException pe = new PropertyException(
					2, propertyName);
			pe.setAssociatedException(cce);
			throw pe;
		}
	}

	/**
	 * Verify the validity of a property that is multi-valued within the specified map.
	 * 
	 * @param mapProperties
	 *            map that contains the properties.
	 * @param propertyName
	 *            property to be checked.
	 * @param allowedValues
	 *            set of allowed String values.
	 */
	protected void validateMultiValuedAttr(Map mapProperties, String propertyName,
			String[] allowedValues) throws SlapyException {
		String[] multiValues = null;
		try {
			multiValues = (String[]) getPropertyValue(mapProperties,
					propertyName);
		} catch (ClassCastException cce) {
			PropertyException pe = new PropertyException(
					2, propertyName);
			pe.setAssociatedException(cce);
			throw pe;
		}

		if (allowedValues != null) {
			// Values are compared ignoring case. A null element is let through, because the
			// rejection test requires a non-null value. The whole array passes only if every
			// element is allowed.
			for (int valNum = 0; valNum < multiValues.length; valNum++) {
				String valueString = multiValues[valNum];
				boolean isValueAllowed = false;
				for (int index = 0; (index < allowedValues.length)
						&& (!isValueAllowed); index++) {
					isValueAllowed = valueString
							.equalsIgnoreCase(allowedValues[index]);
				}
				if ((valueString != null) && (!isValueAllowed)) {
					String allowedProps = "";
					for (int pos = 0; pos < allowedValues.length; pos++) {
						allowedProps = allowedProps + allowedValues[pos];
						if (pos < allowedValues.length - 1) {
							allowedProps = allowedProps + ", ";
						}
					}
					PropertyException pe = new PropertyException(
							"Internal Error: Expected values for "
									+ propertyName + " property are {"
									+ allowedProps
									+ "}. Specified values are rejected.");
					pe
							.setExceptionId(2);
					Vector propSet = new Vector(1);
					propSet.addElement(propertyName);
					pe.setAssociatedProperties(propSet);
					throw pe;
				}
			}
		}
	}

	protected void validateMapPropertiesValues(Map mapProperties)
			throws SlapyException, PropertyException {
		Set propsToValidate = mapProperties.keySet();
		Iterator propertiesIterator = propsToValidate.iterator();

		while (propertiesIterator.hasNext()) {
			String propName = (String) propertiesIterator.next();
			// Every key in the map must have a PropDesc. Type codes 1 (single string with optional
			// allowed values), 3 (number), 2 (multi-valued) and 0 (unchecked) are handled; any
			// other code is rejected with error 2.
			PropDesc propDesc = getPropDesc(propName);

			String[] allowedValues = propDesc.getSlapdAllowedValues();
			int expectedType = propDesc.getType();
			switch (expectedType) {
			case 1:
				validateAllowedStringValues(mapProperties, propName, allowedValues);
				break;
			case 3:
				validateDoubleValue(mapProperties, propName);
				break;
			case 2:
				validateMultiValuedAttr(mapProperties, propName, allowedValues);
				break;
			case 0:
				// no validation is provided for this type
				break;
			default:
				PropertyException pe = new PropertyException(
						2, propName);
				throw pe;
			}
		}
	}

	/**
	 * Verify the validity of a property that is String within the specified map.
	 * 
	 * @param mapProperties
	 *            map that contains the properties.
	 * @param propertyName
	 *            property to be checked.
	 * @param allowedValues
	 *            set of allowed String values.
	 */
	protected void validateAllowedStringValues(Map mapProperties, String propertyName,
			String[] allowedValues) throws PropertyException {
		String valueString = null;
		try {
			valueString = (String) getPropertyValue(mapProperties, propertyName);
		} catch (ClassCastException cce) {
			PropertyException pe = new PropertyException(2, propertyName);
			pe.setAssociatedException(cce);
			throw pe;
		}
		if (allowedValues != null) {
			boolean isValueAllowed = false;
			if (valueString != null) {
				// Matching ignores case. A null allowedValues list accepts any string, and an
				// empty list rejects every non-null value.
				for (int index = 0; (index < allowedValues.length) && (!isValueAllowed); index++) {
					isValueAllowed = valueString.equalsIgnoreCase(allowedValues[index]);
				}
			}
			if ((valueString != null) && (!isValueAllowed)) {
				String allowedProps = "";
				for (int pos = 0; pos < allowedValues.length; pos++) {
					allowedProps = allowedProps + allowedValues[pos];
					if (pos < allowedValues.length - 1) {
						allowedProps = allowedProps + ", ";
					}
				}
				PropertyException pe = new PropertyException(
						"Internal Error: Expected values for " + propertyName
								+ " property are {" + allowedProps
								+ "}.  Specified value is rejected.");
				pe
						.setExceptionId(2);
				Vector propSet = new Vector(1);
				propSet.addElement(propertyName);
				pe.setAssociatedProperties(propSet);
				throw pe;
			}
		}
	}

	/**
	 * acceded to the suffix DN of a specific database.
	 * 
	 * @param ctx
	 *            directory context.
	 * @param dbName
	 *            database name
	 *            
	 * @return the suffix dn of the specified database.
	 * @exception SlapyException
	 * @exception NamingException
	 */
	protected String getSuffixDn(DirContext ctx, String dbName)
			throws SlapyException, NamingException {

		String suffixDn = "";
		// Locates the backend instance entry for the database name. Without one, error 19 is
		// thrown; a missing entry or a missing suffix attribute is reported as error 6 for
		// "db-name".
		Suffix suffix = new Suffix(null, dbName);
		DN backendInstanceDN = suffix.getEntryDN(ctx,
						2);
		if (backendInstanceDN == null) {
			throw new SlapyException(19, new Vector());
		}

		try {
			Name jndiName = DN.getJNDIName(backendInstanceDN.toString());
			Attributes attrs = ctx.getAttributes(jndiName,
					new String[] { "nsslapd-suffix" });

			if (attrs.size() > 0) {
				suffixDn = (String) attrs.get("nsslapd-suffix").get();
			} else {
				throw new SlapyException(
						6, "db-name");
			}
			return suffixDn;

		} catch (NameNotFoundException nnfe) {
			throw new SlapyException(6,
					"db-name");
		}

	}
	
	/**
	 * Retrieve the database name from a specific location within the directory context.
	 * 
	 * @param ctx
	 *            directory context.
	 * @param suffixDn
	 *            Name of the suffix in which the database stores data.
	 *            
	 * @return the database name.
	 * @exception SlapyException
	 * @exception NamingException
	 */
	protected String getDbName(DirContext ctx, String suffixDn)
			throws SlapyException, NamingException {

		String dbName = null;
		// The reverse lookup: the suffix's mapping tree entry holds the backend name under the
		// attribute mapped to the "db-name" property. A missing mapping tree entry gives error 6,
		// and a missing attribute gives error 19.
		Suffix suffix = new Suffix(new DN(suffixDn), null);
		DN mappingTreeDN = suffix.getEntryDN(ctx,
						0);
		if (mappingTreeDN == null) {
			throw new SlapyException(6, new Vector());
		}

		SuffixPropDesc suffixPropDesc = (SuffixPropDesc) SuffixPropDesc.getInstance();

		String backendAttrName = suffixPropDesc
				.getPropMappingAttribute("db-name");

		try {
			Name jndiName = DN.getJNDIName(mappingTreeDN.toString());
			Attributes attrs = ctx.getAttributes(jndiName,
					new String[] { backendAttrName });

			if (attrs.size() > 0) {
				dbName = (String) attrs.get(backendAttrName).get();
			} else {
				throw new SlapyException(19, "db-name");
			}
			return dbName;

		} catch (NameNotFoundException nnfe) {
			throw new SlapyException(6,
					"db-name");
		}

	}

	/**
	 * Check if the specified suffix is a replicated suffix? A replicated suffix
	 * may be defined in one the following states : master..., consumer...,
	 * hub..., as they are defined within the configuration.
	 * 
	 * @param ctx
	 *            directory context.
	 * @param suffixDN
	 *            string representation of the suffix.
	 * @return true, if the specified suffix is a replicated suffix, else false.
	 *         If the suffix is not found within the configuration, a
	 *         SlapyException is thrown.
	 * @exception NamingException
	 *                .
	 * @exception SlapyException
	 *                .
	 */
	protected boolean isReplicatedSuffix(DirContext ctx, String suffixDN)
			throws SlapyException, NamingException {
		return isReplicatedSuffix(ctx, new Suffix(new DN(suffixDN), null));
	}
	
	
	/**
	 * determines the replica role.
	 * 
	 * @param nsDS5ReplicaType
	 *            replica type as defined in the configuration
	 * @param nsDS5ReplicaId
	 *            replica identifier.
	 * @param nsDS5Flags
	 *            flag associated to the replica.
	 * @return String that represents the role of the slapd server:
	 *         <code>master, consumer, or hub</code>.
	 */
	protected String determineReplicaRole(String nsDS5ReplicaType,
			String nsDS5ReplicaId, String nsDS5Flags) {

		String replicarole = null;

		// Each test needs type, id and flags all non-null, or a NullPointerException is thrown.
		// Example: type "2", id "65535", flags "5" gives "hub"; type "3", id "1", flags "1" gives
		// "master"; type "2", id "65535", flags "2" matches nothing and returns null.
		if (nsDS5ReplicaType.equals("2") && nsDS5ReplicaId.equals("65535")
				&& (nsDS5Flags.equals("0") || nsDS5Flags.equals("4")))
			replicarole = "consumer";

		if (nsDS5ReplicaType.equals("2")
				&& nsDS5ReplicaId.equals("65535")
				&& (nsDS5Flags.equals("1") || nsDS5Flags.equals("5")))
			replicarole = "hub";

		if (nsDS5ReplicaType.equals("3") && !nsDS5ReplicaId.equals("65535")
				&& (nsDS5Flags.equals("1") || nsDS5Flags.equals("5")))
			replicarole = "master";

		return replicarole;
	}

	/**
	 * determines the replication state for the specified suffix.
	 * 
	 * @param ctx
	 *            directory context.
	 * @param suffixDN
	 *            suffix identifier in string format.
	 * @return String that represents the replication state of the suffix:
	 *         <code>master, consumer, hub or not replicated</code>.
	 * @exception SlapyException
	 *                .
	 * @exception NamingException
	 */
	protected String determineReplicaState(DirContext ctx, String suffixDN)
			throws SlapyException, NamingException {
		return determineReplicaState(ctx, new Suffix(new DN(suffixDN), null));
	}

	/**
	 * Check if the specified suffix is a replicated suffix? A replicated suffix
	 * may be defined in one the following states : master..., consumer...,
	 * hub..., as they are defined within the configuration.
	 * 
	 * @param ctx
	 *            directory context.
	 * @param suffix
	 *            the suffix.
	 * @return true, if the specified suffix is a replicated suffix, else false.
	 *         If the suffix is not found within the configuration, a
	 *         SlapyException is thrown.
	 * @exception NamingException
	 *                .
	 * @exception SlapyException
	 *                .
	 */
	protected boolean isReplicatedSuffix(DirContext ctx, Suffix suffix)
			throws SlapyException, NamingException {
		String suffixDN = suffix.getSuffixDN().toString();
		/*
		 * Retrieve first a replica associated to this suffix.
		 */
		DN replicaDN = suffix.getEntryDN(ctx,
						1);
		if (replicaDN == null) {
			return false;
		} else {
			try {
				// Only whether the replica entry exists matters here; the values read are
				// discarded. A missing entry surfaces as NameNotFoundException and sends control
				// to the mapping tree check.
				readAttributeValues(ctx, replicaDN.toString(),
							"nsds5replicatype");
				return true;
			} catch (NameNotFoundException ne) {
				/*
				 * If a suffix is found within the configuration, then probably
				 * the replica is not defined. Surely, the suffix must be in the
				 * not replicated state.
				 */
				try {
					DN mappingTreeEntryDN = suffix.getEntryDN(ctx,
									0);
					if (mappingTreeEntryDN == null) {
						throw new SlapyException(6, suffixDN);
					}
					// An entry that can be read under the mapping tree proves the suffix is
					// configured, so the suffix is reported as not replicated rather than unknown.
					readAttributeValues(ctx, mappingTreeEntryDN.toString());
					return false;
				} catch (NameNotFoundException suffixne) {
					throw new SlapyException(6, suffixDN);
				}
			}
		}
	}

	/**
	 * determines the replication state for the specified suffix.
	 * 
	 * @param ctx
	 *            directory context.
	 * @param suffix
	 *            the suffix.
	 * @return String that represents the replication state of the suffix:
	 *         <code>master, consumer, hub or not replicated</code>.
	 * @exception SlapyException
	 *                .
	 * @exception NamingException
	 */
	protected String determineReplicaState(DirContext ctx, Suffix suffix)
			throws SlapyException, NamingException {
		DN replicaDN = suffix.getEntryDN(ctx,
						1);
		String currentState = null;
		Vector replicaInfo = null;
		try {
			// isReplicatedSuffix throws SlapyException, not NameNotFoundException, when neither
			// the replica nor the mapping tree entry exists. The catch below therefore handles
			// only a NameNotFoundException from the attribute read of the replica entry.
			if (!isReplicatedSuffix(ctx, suffix)) {
				currentState = "not-replicated";
			} else {
				replicaInfo = readAttributeValues(ctx, replicaDN
									.toString(), new String[] {
									"nsds5replicatype", "nsds5replicaid",
									"nsds5flags" });
			}
		} catch (NameNotFoundException ne) {
			/*
			 * If a suffix is found within the configuration, then probably the
			 * replica is not defined. Surely, the suffix must be in the not
			 * replicated state.
			 */
			DN mappingTreeDN = suffix.getEntryDN(ctx,
								0);
			if (mappingTreeDN == null) {
				throw new SlapyException(6, new Vector());
			}
			try {
				readAttributeValues(ctx, mappingTreeDN.toString());
				currentState = "not-replicated";
			} catch (NameNotFoundException suffixnotexist) {
				throw new SlapyException(6, new Vector());
			}
		}

		if (currentState == null
				|| !currentState.equalsIgnoreCase("not-replicated")) {

			// Reached only when isReplicatedSuffix returned true, so replicaInfo was filled.
			// Exactly three attributes are required; any other count means the replica entry lacks
			// one of type, id or flags, and the role cannot be derived.
			if (replicaInfo.size() != 3) {
				throw new PropertyException(
						8,
						"repl-role");
			}

			Attribute type = null;
			Attribute id = null;
			Attribute flag = null;
			for (int pos = 0; pos < replicaInfo.size(); pos++) {
				Attribute attr = (Attribute) replicaInfo.elementAt(pos);
				if (attr.getID().equalsIgnoreCase("nsds5replicatype")) {
					type = attr;
				}
				if (attr.getID().equalsIgnoreCase("nsds5replicaid")) {
					id = attr;
				}
				if (attr.getID().equalsIgnoreCase("nsds5flags")) {
					flag = attr;
				}
			}
			if (type == null || id == null || flag == null) {
				throw new PropertyException(
						8,
						"repl-role");
			}
			String typeValue = "";
			String idValue = "";
			String flagValue = "";
			try {
				String[] typeValues = getAttributeValues(type);
				String[] idValues = getAttributeValues(id);
				String[] flagValues = getAttributeValues(flag);
				if (typeValues.length == 0 || idValues.length == 0
						|| flagValues.length == 0) {
					throw new PropertyException(
							8,
							"repl-role");
				}
				typeValue = typeValues[0];
				idValue = idValues[0];
				flagValue = flagValues[0];
			} catch (NamingException ne) {
				SlapyException ex = new SlapyException(
						8,
						"repl-role");
				ex.setAssociatedException(ne);
				throw ex;
			}

			// The three tests are disjoint: type "2" with id "65535" is consumer for flags "0" or
			// "4" and hub for flags "1" or "5", while type "3" with any other id is master for
			// flags "1" or "5". A combination outside these leaves currentState null and null is
			// returned. The same rules as determineReplicaRole apply here.
			if (typeValue.equals("2") && idValue.equals("65535")
					&& (flagValue.equals("0") || flagValue.equals("4"))) {
				currentState = "consumer";
			}

			if (typeValue.equals("2") && idValue.equals("65535")
					&& (flagValue.equals("1") || flagValue.equals("5"))) {
				currentState = "hub";
			}

			if (typeValue.equals("3") && !idValue.equals("65535")
					&& (flagValue.equals("1") || flagValue.equals("5"))) {
				currentState = "master";
			}
		}
		return currentState;
	}
	
	/**
	 * Copy default values for missing properties within specified map result.
	 * 
	 * @param mapResult
	 * 			the map from process must be completed.
	 * @param entityPropDesc
	 * 			the PropDesc set.
	 * @param propName
	 * 			the property which slapd default value must be set within the map result.
	 */

	protected void setSlapdDefaultValueToProp(Map mapResult,
			SlapyEntityPropDesc entityPropDesc, String propName) throws SlapyUnexpectedException {
		if(mapResult.containsKey(propName)){
			String[] values = (String[])mapResult.get(propName);
			String value = "";
			// An empty array or an empty first value, with case ignored, is replaced by the slapd
			// default when one exists. A null first element causes a NullPointerException, and a
			// property absent from the map is left absent.
			if(values.length>0){
				value =	((String[])mapResult.get(propName))[0];
			}
			
			if(value.equalsIgnoreCase("")){
				String defaultValue = entityPropDesc.getPropSlapdDefaultValue(propName);
				if(defaultValue != null){
					mapResult.put(propName, new String[]{defaultValue});
				}
			}
		}
	}
}
