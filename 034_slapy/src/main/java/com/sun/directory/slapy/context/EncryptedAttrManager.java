package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;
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
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Create, read, modify, delete and list operations for encrypted attribute configuration entries
 * under a database's "cn=encrypted attributes" container.
 */
class EncryptedAttrManager extends EntityManager {

	/**
	 * Only "desc" and "algorithm" are exposed; the same array is returned to callers by reference.
	 */
	private static String[] _encryptedAttrPropArrayToGet = 
		new String[] {"desc", "algorithm"};

    protected EncryptedAttrManager() {
        super();
    }

    protected static String[] getEntityArrayPropToGet() {
        return _encryptedAttrPropArrayToGet;
    }

    protected PropDesc getPropDesc(String propertyName)
            throws SlapyException {
            return EncryptedAttrPropDesc.getInstance().getPropDesc(propertyName);
    }

	/**
	 * @return a map which keys are encrypted attributes properties, values are the corresponding
	 * value, from a concrete slapd. Requested properties are given in propertyNames.
	 */
    protected Map getEncryptedAttrProperties(SlapyContext slapyCtx, EncryptedAttr eta, Set propertyNames) throws SlapyException {
        Map mapResult = null;
        try {
            checkNonInValidProperties(propertyNames, _encryptedAttrPropArrayToGet);
            mapResult = getEncryptedAttrConfigMap(slapyCtx, eta, propertyNames);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
        return mapResult;
    }

	/**
	 * Create a dbattr security configuration, from given properties in mapProperties
	 */
    protected void createEncryptedAttr(SlapyContext slapyCtx, EncryptedAttr eta, Map mapProperties) throws SlapyException {
        // "algorithm" is mandatory on create but optional on modify.
        checkNonInValidProperties(mapProperties, new String[] {"desc", "algorithm"});
        checkMandatoryProperties(mapProperties, new String[] {"algorithm"});
        try {
            validateMapPropertiesValues(mapProperties);
            createEncryptedAttrEntry(slapyCtx, eta, mapProperties);
        } catch (NamingException ne) {
                throw new SlapyException(ne);
        }
    }

    /**
     * = modify
     */
    protected void setEncryptedAttrProperties(SlapyContext slapyCtx, EncryptedAttr eta, Map mapProperties)
    throws SlapyException {
        try {
            checkNonInValidProperties(mapProperties, new String[] {"desc", "algorithm"});
            validateMapPropertiesValues(mapProperties);
            modifyEncryptedAttrConfig(slapyCtx, eta, mapProperties);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * = delete
     */
    protected void deleteEncryptedAttr(SlapyContext slapyCtx, EncryptedAttr eta) throws SlapyException {
    	Map mapResult = null;
    	try {
    		deleteEncryptedAttrConfig(slapyCtx, eta);
    	} catch (NamingException ne) {
    		throw new SlapyException(ne);
    	}
    }
/**
 * @return a map which keys are encrypted attributes names, values are the corresponding
 * encrypted attributes objects
 */
    protected Map listEncryptedAttrs(SlapyContext slapyCtx, Suffix suffix) throws SlapyException {
        try {
            return listEncryptedAttrDNs(slapyCtx, suffix);
        } catch (NamingException ne) {
                throw new SlapyException(ne);
        }
    }


    /**
     * Create encrypted attribute config entry and add properties
     * @throws SlapyException
     * @throws NamingException
     */
    private void createEncryptedAttrEntry(SlapyContext slapyCtx, EncryptedAttr eta, Map mapProperties)
    throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();

        DN encryptedAttrDN = eta.getEntryDN(ctx, 0);
        if (encryptedAttrDN == null) {
            throw new SlapyException(25, new Vector());
        }

        String schemeValue = (String) getPropertyValue(mapProperties, "algorithm");
        String descValue = (String) getPropertyValue(mapProperties, "desc");

        // create the encrypted attribute entry via ldap
        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("dsAttributeEncryption");
        attrs.put(oc);

        // algorithm
        attrs.put(new BasicAttribute("dsencryptionalgorithm", schemeValue));

        // description
        if (descValue != null) {
            attrs.put(new BasicAttribute("description", descValue));
        }

        Name jndiName = DN.getJNDIName(encryptedAttrDN.toString());
        createEntry(ctx, jndiName, attrs);
    }

    /**
     * Modify encrypted attribute config entry properties
     * @throws SlapyException
     * @throws NamingException
     */
    private void modifyEncryptedAttrConfig(SlapyContext slapyCtx, EncryptedAttr eta, Map mapProperties)
    throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();
        Hashtable entriesToModify = new Hashtable(); //DNs, AttrToChange[]

        // init cached entries DN : needed for 1st time call and to get a fresh value
        // (not in the case of 1st time call)
        eta.reloadAllEntryDNsCache(ctx);

        String schemeValue = (String) getPropertyValue(mapProperties, "algorithm");
        String descValue = (String) getPropertyValue(mapProperties, "desc");
        // Called even when "algorithm" is absent from the map, so schemeValue may be null here.
        addAttrToReplace("algorithm", entriesToModify, eta, schemeValue);
        if (descValue != null) {
            // A blank or whitespace-only description removes the attribute instead of storing an
            // empty value; a null description leaves it untouched.
            if (!descValue.trim().equals("")) {
                addAttrToReplace("desc", entriesToModify, eta, descValue);
            } else {
                addAttrToRemove("desc", entriesToModify, eta);
            }
        }

        try {
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);

        } catch (NameNotFoundException nnfe) {
            // A missing entry is reported as error 25; a server that refuses the change (unwilling
            // to perform) as error 17.
            SlapyException slapyEx = new SlapyException(25, new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;

        } catch (OperationNotSupportedException unwillingtoPerformException) {
            SlapyException slapyEx = new SlapyException(17, new Vector());
            slapyEx.setAssociatedException(unwillingtoPerformException);
            throw slapyEx;
        }
    }

        /**
	 * @return a HashMap of encrypted attribute configuration entries DNs, for a concrete
	 * given instance name, as a map which keys=encrypted attributes names, values=encrypted attributes objects
	 */
    private HashMap listEncryptedAttrDNs(SlapyContext slapyCtx, Suffix suffix)
        throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();
        HashMap encryptedAttrList = new HashMap();
        String dbName = suffix.getDbName();

        SearchControls ctls = new SearchControls();
        // Subtree scope below the db's container, so every dsAttributeEncryption entry under it is
        // returned.
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        String filter = "(objectclass=dsAttributeEncryption)";

        // Search base DN format = cn=encrypted attributes,cn=<db name>,cn=ldbm database,cn=plugins,<base DN>
        String baseSearchDn = "cn=encrypted attributes," +
                      " cn=" + dbName +", cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN();
        Name jndiName = DN.getJNDIName(baseSearchDn);
        NamingEnumeration encryptedAttrDNs = null;
        try {
         encryptedAttrDNs = ctx.search(jndiName, filter, ctls);
        } catch (NameNotFoundException nnfe) {
            SlapyException se = new SlapyException(19, new Vector());
            se.initCause(nnfe);
            throw se;
        }

        while (encryptedAttrDNs.hasMore()) {
            SearchResult sr = (SearchResult)encryptedAttrDNs.next();
            // The search result name is relative to the search base, so the full DN is rebuilt by
            // appending the base; escaped characters are kept.
            String rdn = DN.JNDINameToDN(sr.getName()); // escaped chars!
            String encryptedAttrDNFound = rdn + "," + baseSearchDn;
            Attributes attributes = sr.getAttributes();

            // encrypted attribute name
            Attribute attr = attributes.get("cn");
            // Assumes every matching entry has a cn; a missing cn would throw a
            // NullPointerException here.
            String attrName = (String) attr.get();

            // Create encrypted attribute in memory, no ldap contact
            EncryptedAttr eta = new EncryptedAttr(dbName, attrName);

            // add encrypted attribute to HashMap
            encryptedAttrList.put(DN.getJNDIName(encryptedAttrDNFound).get(0), eta);
        }
        encryptedAttrDNs.close();
        return encryptedAttrList;
    }

    /**
     * Delete encrypted attribute config entry and children.
     * Entry to delete is already known via the entity object. Proceed as follows:
     * delete entry : cn=<attr name>,cn=encrypted attributes, cn=<db name>, cn=ldbm database,cn=plugins,<base DN>
     * @throws SlapyException
     * @throws NamingException
     */
    private void deleteEncryptedAttrConfig(SlapyContext slapyCtx, EncryptedAttr eta)
    throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();

        //  EncryptedAttr configuration entry DN format: cn=<attr name>,cn=encrypted attributes,cn=<db name>,cn=ldbm database,cn=plugins,<base DN>
        DN nsEncryptedAttrDN = eta.getEntryDN(ctx, 0);
        if (nsEncryptedAttrDN == null) {
            throw new SlapyException(25, new Vector());
        }

        try {
            // Deletes the entry together with any children.
            SlapyUtils.deleteTree(ctx, nsEncryptedAttrDN.toString(), true);
        } catch (NameNotFoundException ne) {
            SlapyException ex = new SlapyException(25, "name");
            ex.setAssociatedException(ne);
            throw ex;

        }
    }

        /**
         * Read backend dbattr security configuration for an encrypted attribute using base DN read
         * dbattr config info entry: cn=<attr name>,cn=encrypted attributes,cn=<db name>,cn=ldbm database,cn=plugins,<base DN>, as baseDN.
         * Returns a not null map value, keys are the same as propNames.
         */
	private Map getEncryptedAttrConfigMap(SlapyContext slapyCtx, EncryptedAttr eta, Set propertyNames)
			  throws SlapyException, NamingException {

		DirContext ctx = slapyCtx.getDirContext();

		// Now get requested properties

		Map mapResult = new HashMap();
        Iterator props = propertyNames.iterator();
		while (props.hasNext()) {
			String propName = (String) props.next();
			// Every requested name starts at {""}, the "not found" marker checked after reading,
			// so the returned map always has one key per requested property.
			mapResult.put(propName, new String[] {""}); // init value to not found
		}
        // This check comes after propertyNames was already iterated, so a null set fails before
        // reaching it; only an empty set returns early.
        if ((propertyNames == null) || (propertyNames.size() == 0)) {
			return mapResult;
		}


        Attributes entityAttributes = null;

		DN nsEncryptedAttrDN = eta.getEntryDN(ctx, 0);
		if (nsEncryptedAttrDN == null) {
			throw new SlapyException(25, new Vector());
		}

            // Read only the attributes that back the supported properties
			String[] encryptedAttrAttrToSearch = new String[] {"cn", "dsencryptionalgorithm", "description"};
			try {
				// Read base DN :
				Name jndiName = DN.getJNDIName(nsEncryptedAttrDN.toString());
				entityAttributes = ctx.getAttributes(jndiName, encryptedAttrAttrToSearch);

			} catch (NameNotFoundException nnfe) {
			// A missing entry on read is error 23, unlike modify and delete, which use 25.
			throw new SlapyException(23, new Vector());
		}

		EncryptedAttrPropDesc encryptedAttrPropDesc = (EncryptedAttrPropDesc) EncryptedAttrPropDesc.getInstance();
		Iterator props1 = propertyNames.iterator();
		while (props1.hasNext()) { // get attribute values
			String propName = (String) props1.next();
			String mappingAttr = encryptedAttrPropDesc.getPropMappingAttribute(propName);
			if (mappingAttr != null) {
                // Properties with no mapping attribute, or whose attribute is absent or empty,
                // keep the marker.
                Attribute attr = entityAttributes.get(mappingAttr);
                if (attr != null) {
                    String[] values = getAttributeValues(attr);
                    if (values.length > 0) { // a attribute value found
                        mapResult.put(propName, values);
                    }
                }
			}
		}

            // Set properties with default Slapd value, when a property value is not concretely set
		Set keyProps = mapResult.keySet();
		Iterator propValuesNotFound = keyProps.iterator();
		while (propValuesNotFound.hasNext()) {
			String propName = (String) propValuesNotFound.next();
			String[] values = (String[]) mapResult.get(propName);
			// value still at its "not found" marker
			if (values[0].equals("")) {
                                setSlapdDefaultValueToProp(mapResult, encryptedAttrPropDesc, propName);
                        }
		}
		return mapResult;
    }
}
