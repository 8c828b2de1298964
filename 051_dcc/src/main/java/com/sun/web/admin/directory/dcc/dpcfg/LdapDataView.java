package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

import java.io.Serializable;
import java.util.Set;

/**
  * Interface definition for LdapDataViewObject.
  *
 */
public interface LdapDataView extends DataView {

    /**
     * Get the list of alternate search base suffixes.
     * Elements of this set are Strings.
     * @return  a set of String
     */
    Set getAlternateSearchBaseSuffixes();

    /**
     * Set the list of alternate search base suffixes.
     * Elements of this set are Strings.
     * @param newSet new values for alternate search base suffixes
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setAlternateSearchBaseSuffixes(Set newSet) throws PropertyException;

    /**
     * Get the list of attribute name mappings.  
     * Elements of this set are AttributeNameMapping.
     * @return  a set of AttributeNameMapping
     */
    Set getAttributeNameMappings();

    /**
     * Set the list of attribute name mappings.
     * Elements of this set are AttributeNameMapping.
     * @param newSet new values for attribute name mappings
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setAttributeNameMappings(Set newSet) throws PropertyException;    

    /**
     * Get the boolean enabled/disabled flag for dn mapping
     * @return  true if dn mapping is enabled
     */
    boolean isDnMappingEnabled();

    /**
     * Get the dn mapping attributes.
     * Elements of this set are Strings.
     * @return  a set of Strings
     */
    Set getDnMappingAttributes();

    /**
     * Set the dn mapping attributes.
     * Elements of this set are Strings.
     * @param newSet new values for dn mapping attributes
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setDnMappingAttributes(Set newSet) throws PropertyException;    

    /**
     * Get the dn mapping domain ("...@this_domain).
     * @return the dn mapping domain.
     */
    String getDnMappingSuffix();

    /**
     * Set the dn mapping domain.
     * @param newSuffix    the new value.
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setDnMappingSuffix(String newSuffix) throws PropertyException;

    /**
     * Get the list of excluded (sub)suffixes.
     * Elements of this set are Strings.
     * @return  a set of Strings
     */
    Set getExcludedSuffixes();

    /**
     * Set the list of excluded (sub)suffixes
     * Elements of this set are Strings.
     * @param newSet new values for exclude (sub)suffixes
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setExcludedSuffixes(Set newSet) throws PropertyException;    

    /**
     * Get the read only flag.
     * @return  true if data view is read-only
     */
    boolean isReadOnly();

    /**
     * Set the read-only flag
     * @param newReadOnly new value for read-only flag
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setReadOnly(boolean newReadOnly) throws PropertyException;

    
    /**
     * Get the routable flag.
     * @return  true if data view is routable
     */
    boolean isRoutable();

    /** 
     * Set the routable flag
     * @param routable new value for routable flag
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setRoutable(boolean routable) throws PropertyException;
    
    
    /**
     * Get the name of the LDAPDataSourcePoolEntity shared by this 
     * LdapData View.
     * @return name of shared pool.
     */
    String getLdapDataSourcesPoolName();
    
    /**
     * Set the name of the LDAPDataSourcePoolEntity for this
     * LDAP Data View.
     * @param newPoolName     name of pool to set.
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setLdapDataSourcePoolName(String newPoolName) throws PropertyException;


    /**
     * DialogObjects model a run-time state of data associated 
     * with the dialog, that would be saved in view bean
     * attributes.
     */
    public static class DialogObject implements java.io.Serializable {

        /**
         * Public no-arg constructor so subclasses and serialization can build instances.
         */
        public DialogObject() {
        }

    }

    /**
     * AttributeToIgnore is encapsulation of 
     * 1) the name of an attribute, and
     * 2) an objectclass
     * 
     * This has a neutral, "visible" toString().
     */
    public static class AttributeToIgnore extends DialogObject {
        
        /**
         * Both fields start null; toString() renders a null attribute name as the literal "null".
         */
        private String attributeName = null;
        
        /* If objectClass == null, this implicitly 
         * constrains all objectclasses.
         */        
        private String objectClass = null;

        /**
         * A null objectClass is allowed and means the rule applies to every object class.
         */
        public AttributeToIgnore(String attributeName, String objectClass) {
            this.attributeName = attributeName;
            this.objectClass = objectClass;
        }

        
        public String getAttributeName() {
            return attributeName;
        }

        public String getObjectClass() {
            return objectClass;
        }

        /**
         * True exactly when objectClass is null, the same condition toString() renders as "*".
         */
        public boolean appliesToAllObjectClasses() {
            if (objectClass == null) {
                return true;
            } else {
                return false;
            }
        }

        // Support hashing, searching, etc:
        
        public int hashCode() {
            // Hash is taken from toString(), so equal objects (same name, same class or both null)
            // produce the same text and therefore the same hash.
            String s = toString();
            return s.hashCode();
        }
    
         public boolean equals(Object obj) {
             
             if (obj instanceof AttributeToIgnore) {
             
                 AttributeToIgnore a = (AttributeToIgnore) obj;
                 
                 // Reads a.attributeName without a null check, so comparing against an instance
                 // built with a null name throws NullPointerException.
                 if (a.attributeName.equals(this.attributeName)) {
                     // Null objectClass only equals null objectClass; "*" for all classes never
                     // equals a named class.
                     if (objectClass == null && a.objectClass == null) {
                         return true;
                     } else if (objectClass != null && a.objectClass != null){
                         if (a.objectClass.equals(objectClass)) {
                             return true;
                         }
                     }
                 }
                 
                 return false;
                 
             } else {
                 return false;
             }
         }

        /**
         *  This is meant to be JSTL-friendly, and 
         *  will be seen in the dataview editor.
         * 
         *  @return something like
         *     attr:*
         *     attr:objectClass
         */
        public String toString() {
            
            // Example: name "cn" with no class gives "cn:*"; with class "person" gives
            // "cn:person".
            StringBuffer sb = new StringBuffer();

            if (attributeName != null) {
                sb.append(attributeName);
            } else {
                sb.append("null");
            }

            sb.append(":");

            if (objectClass != null) {
                sb.append(objectClass);
            } else {
                sb.append("*");
            }
            
            return sb.toString();
        }
        
    }
    
    
    /**
     * AttributeToAdd is encapsulation of 
     * 1) the name of an attribute, 
     * 2) an objectclass
     * 3) text representation of the values to be added.
     * 
     * This has a neutral, "visible" toString().
     */
    public static class AttributeToAdd extends DialogObject {

        /**
         * All three fields may be null; toString() prints null name and value as "null" and a null
         * class as "*".
         */
        private String attributeName = null;

        /**
         * If objectClass == null, this implicitly 
         * constrains all objectclasses.
         */        
        private String objectClass = null;

        /**
         * Value to be added.
         */
        private String attributeValue =  null;

        /**
         * Argument order is name, value, class, while the fields are assigned name, class, value;
         * keep callers to the parameter order.
         */
        public AttributeToAdd(String attributeName, String attributeValue, String objectClass) {
            this.attributeName = attributeName;
            this.objectClass = objectClass;
            this.attributeValue = attributeValue;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public String getObjectClass() {
            return objectClass;
        }

        public String getAttributeValue() {
            return attributeValue;
        }


        public boolean appliesToAllObjectClasses() {
            if (objectClass == null) {
                return true;
            } else {
                return false;
            }
        }

        // Support hashing, searching, etc:

        public int hashCode() {
            // Hash follows the colon-joined text, consistent with equals on name, value and class.
            String s = toString();
            return s.hashCode();
        }

         public boolean equals(Object obj) {

             if (obj instanceof AttributeToAdd) {

                 AttributeToAdd a = (AttributeToAdd) obj;

                 // Dereferences both the other object's name and value, so either being null there
                 // throws NullPointerException.
                 if (a.attributeName.equals(this.attributeName) && a.attributeValue.equals(this.attributeValue)) {
                     if (objectClass == null && a.objectClass == null) {
                         return true;
                     } else if (objectClass != null && a.objectClass != null){
                         if (a.objectClass.equals(objectClass)) {
                             return true;
                         }
                     }
                 }

                 return false;

             } else {
                 return false;
             }
         }

        /**
         *  This is meant to be JSTL-friendly, and
         *  will be seen in the dataview editor.
         *
         *  @return something like
         *     attr:value:*
         *     attr:value:objectClass
         */
        public String toString() {

            // Example: name "ou", value "Sales", no class gives "ou:Sales:*". A value containing
            // ":" makes the text ambiguous, and since hashCode depends on it, distinct objects can
            // collide.
            StringBuffer sb = new StringBuffer();

            if (attributeName != null) {
                sb.append(attributeName);
            } else {
                sb.append("null");
            }

            sb.append(":");

            if (attributeValue != null) {
                sb.append(attributeValue);
            } else {
                sb.append("null");
            }

            sb.append(":");

            if (objectClass != null) {
                sb.append(objectClass);
            } else {
                sb.append("*");
            }

            return sb.toString();
        }
    }
}
