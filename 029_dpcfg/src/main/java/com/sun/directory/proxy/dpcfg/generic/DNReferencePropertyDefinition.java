package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 *  This class represents the definition of a property whose 
 *  value is the name (RDN) of an object in a given container.
 *  <p>
 *  @see    Property
 *
 *  @see    PropertyDefinition
 */
public class DNReferencePropertyDefinition extends SimplePropertyDefinition {
    
    //-----------------
    // Instance fields
    //-----------------

    private DN baseDN;
    private String ldapFilter;
    private boolean storeFullDN;
    private String entityI18NDescription;

    /**
     *  Create a new instances.
     * @param name The property name
     * @param options The property option set
     * @param ldapNameTemplates The templates for the multi-valued LDAP attributes name used by 
     *              this property (may be null if no value should be stored in the directory)
     * @param ldapFilter The LDAP search filter used to validate that an object with    
     *  a given name exists.
     * @param baseDN The DN of the container where objects to which this property
     *  refers are stored.
     */
    public DNReferencePropertyDefinition(String name, PropertyOptionSet options, 
        String[] ldapNameTemplates, String ldapAttributeName, SuitableVersions suitableVersions, 
        String ldapFilter, String baseDN, String entityI18NDescription,
        boolean storeFullDN) {
        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);

        // baseDN and ldapFilter are required, so every later DN build and search can use them
        // without null checks.
        if (baseDN == null) {
            throw new IllegalArgumentException("no base DN specified for property \""+name+"\"");
        } else if (!DN.isDN(baseDN)) {
            throw new IllegalArgumentException("invalid base DN \""+baseDN+"\" for property \""+name+"\"");
        } else {
            this.baseDN = new DN(baseDN);
        }
        if (ldapFilter == null) {
            throw new IllegalArgumentException("no filter specified for property \""+name+"\"");
        } else {
            this.ldapFilter = ldapFilter;
        }

        this.entityI18NDescription = entityI18NDescription;
        this.storeFullDN = storeFullDN;

    }

    
    // PropertyDefinition methods
    
    protected Object decodeStringValue(Entity entity, String value) throws PropertyException { 
        validateSingleValue(entity, value);
        return value.trim(); 
    }

    protected Object decodeValue(Entity entity, String value) throws PropertyException { 
        
        String decodedValue;

        if (storeFullDN) {
            if (DN.isDN(value)) {
                DN dn = new DN(value);
                // The full DN must sit exactly one level below baseDN, e.g. "cn=x,ou=a,o=b" under
                // base "ou=a,o=b" has 3 RDNs against 2 + 1.
                if (dn.countRDNs() != baseDN.countRDNs() + 1) {
                    throw new PropertyHasInvalidSyntaxException(entity, this, value);
                } else {
                    Vector rdns = dn.getRDNs();
                    // The leftmost RDN holds the referenced name; only its first value is kept and
                    // unescaped, and the rest of the DN is not compared with baseDN.
                    RDN rdn = (RDN)rdns.firstElement();
                    String[] values = rdn.getValues();
                    if (values == null || values.length <= 0) {
                        throw new PropertyHasInvalidSyntaxException(entity, this, value);
                    } else {
                        decodedValue = values[0].trim();
                        decodedValue = RDN.unEscapeValue(decodedValue);
                    }
                }
            } else {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            }
        } else {
            decodedValue = value.trim();
        }
        // Both storage forms end here, so the decoded name must still resolve to an existing
        // object in the directory.
        validateSingleValue(entity, decodedValue);
        return  decodedValue;
    }          


    protected String  encodeStringValue(Object value) {
        String string = (String)value;        
        return string.trim();
    }

    protected String  encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch(PropertyException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        String string = (String)value;        
        string = string.trim();
        if (storeFullDN) {
            // Escapes the untrimmed value, while the non-full-DN branch returns the trimmed one.
            return "cn=" + RDN.escapeValue((String)value) + "," + baseDN.toRFCString();             
        } else {
            return string;
        }                                         
    }

    /**
     * Checks existence with a base-object search on "cn=<escaped value>,<baseDN>" using
     * ldapFilter; no match or any NamingException counts as invalid syntax.
     */
    protected void validateSingleValue(Entity entity, Object value) throws PropertyException {

        if (value instanceof String) {

        	String string = (String)value;

            //build the real DN
            String rfcDN = "cn=" + RDN.escapeValue(string) + "," + baseDN.toRFCString();             
            
            // Get the directory context
            DirContext ldap = entity.getDirContext();
        
            // Validate that the referenced object exists
		    SearchControls controls = new SearchControls();        
			controls.setSearchScope(SearchControls.OBJECT_SCOPE);         
			NamingEnumeration results = null;
        	try {
            
                // Needs a directory context from the entity; the lookup happens on every
                // validation, so decoding and encoding both reach the directory.
                results = ldap.search(DN.getJNDIName(rfcDN), ldapFilter, controls);
            
                if (!results.hasMore()) {
				    throw new PropertyHasInvalidSyntaxException(entity, this, value);
                }
            } catch (NamingException e) {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            } finally {
				// The enumeration is closed even after a failed check, and an error while closing
				// is ignored so it cannot hide the validation result.
				if (results != null) { 
					try {
						results.close();
					} catch (NamingException error) {
					}
				}
			}
		} else {
			throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    } 


    public String getTypeDescription() {
        return entityI18NDescription;
    }

    
    // Visitable methods
    
    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}
