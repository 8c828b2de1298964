package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * This class is used to support properties which
 * have a mutually exclusive selection of values, which are
 * stored externally in the directory. When a value is read 
 * or stored, it is validated against the possible values
 * read from the directory.
 */

public class SelectionEnumerationPropertyDefinition
	extends SimplePropertyDefinition
{

	/**
	 * Cache of allowed values per DirContext; entries are never evicted, so later directory
	 * changes are not seen through the same context.
	 */
	private Map dirContext2PossibleValuesMap = new HashMap();
	private String possibleValuesLdapNameTemplate;
	private String possibleValuesAttribute;
	
	public SelectionEnumerationPropertyDefinition(String name, 
			PropertyOptionSet options, String[] ldapNameTemplates,
			String ldapAttributeName, SuitableVersions suitableVersions,
			String possibleValuesLdapNameTemplate, String possibleValuesAttribute)
	{
		super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);
		
		this.possibleValuesLdapNameTemplate = possibleValuesLdapNameTemplate;
		this.possibleValuesAttribute = possibleValuesAttribute;
	}

	/**
	 * Returns a Map where the definition string is located
	 * in values of the map, keyed by a case-insensitive variant 
	 * of the string.
	 * 
	 * The map is cached per DirContext the first time this method is called.
	 */
	public Map getPossibleValues(Entity entity) 
		throws NamingException 
	{
		DirContext dirContext = entity.getDirContext();
		
		if (!dirContext2PossibleValuesMap.containsKey(dirContext)) {
			DN ldapName = getLdapName(entity, possibleValuesLdapNameTemplate);
			Attributes attributes = dirContext.getAttributes(ldapName.getJNDIName(), new String[] {possibleValuesAttribute});
			// A missing attribute yields null here, so the getAll call below would fail with a
			// NullPointerException rather than an empty map.
			Attribute attribute = attributes.get(possibleValuesAttribute);
	        Map possibleValues = new HashMap();
			NamingEnumeration valueEnumeration = attribute.getAll();
			String val;
			while (valueEnumeration.hasMoreElements()) {
				val = (String) valueEnumeration.nextElement();
				possibleValues.put(val.trim().toLowerCase(), val.trim());
			}
			valueEnumeration.close();
			
			dirContext2PossibleValuesMap.put(dirContext, possibleValues);
		}
		return (Map) dirContext2PossibleValuesMap.get(dirContext);
	}
	
	protected Object decodeStringValue(Entity entity, String encodedStringValue)
		throws PropertyException
	{
		// Validation runs first, so non-String or unlisted values throw before the trim.
		validateSingleValue(entity, encodedStringValue);
		return encodedStringValue.trim();
	}
	
	protected Object decodeValue(Entity entity, String encodedValue) 
		throws PropertyException
	{
		return decodeStringValue(entity, encodedValue);
	}
	
	protected String encodeStringValue(Object value) {
		String val = (String) value;
		return val.trim();
	}
	
	/**
	 * Returns the directory's own spelling of the value, so "FOO" is written as "Foo" when the
	 * directory lists "Foo".
	 */
	protected String encodeValue(Entity entity, Object value) {
		try {
			Map possibleValues = getPossibleValues(entity);
			validateSingleValue(entity, value);
			String key = ((String) value).trim().toLowerCase();
			return (String) possibleValues.get(key);
		} catch (NamingException e) {
			// The possible values are expected to be cached by an earlier read through this
			// context, so no lookup is expected here.
			throw new IllegalStateException("Got an unexpected NamingException - the possible values should have been read already");
		} catch (PropertyException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	protected void validateSingleValue(Entity entity, Object value) 
		throws PropertyException
	{
		if (!(value instanceof String)) {
			throw new PropertyHasInvalidSyntaxException(entity, this, value);
		}
		
		Map possibleValues;
		
		try {
			possibleValues = getPossibleValues(entity);
		} catch (NamingException e1) {
			throw new SelectionEnumerationNamingException(entity, this, e1);
		}

		String val = (String) value;
		// Matching ignores case and surrounding whitespace, in the same way the cache keys are
		// built.
		String key = val.trim().toLowerCase();
		if (!possibleValues.containsKey(key)) {
			throw new PropertyHasInvalidSyntaxException(entity, this, value);
		}
	}
	
	public void accept(PropertyDefinitionVisitor visitor) {
		visitor.visit(this);
	}
}
