package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;

/**
* A base class for Proxy configuration objects
*/
public abstract class AbstractProxyConfigurationObject
    implements ProxyConfigurationObject {

    /**
     * System objects (names starting with "dscc", any case) and default objects are both reported
     * as non-selectable, so overriding either check changes what the UI lets users pick.
     */
    public boolean isNonselectable() {
        return isSystemObject() || isDefaultObject();
    }

    /**
    * Returns the description of this ProxyConfigurationObject, or null
    * if one has not been set. By default this returns null - subclasses
    * should override appropriately if they have a description.
    *
    * @return the description, or null if one is not set
    */
    public String getDescription() {
        return null;
    }

    /**
    * {@inheritDoc}
    */
    public boolean isSystemObject() {
        String name = getName();

        // The name is lowercased before the prefix test, so "DSCC..." and "dscc..." both count as
        // system objects; a null name is never a system object.
        return name != null &&
                name.toLowerCase().startsWith("dscc");
    }

    public boolean isRestartRequired() {
        return false;
    }

    /**
    * {@inheritDoc}
    */
    public String getSpecialNameKey() {
        return null;
    }

    /**
    * {@inheritDoc}
    */
    public String getSpecialDescriptionKey() {
        return null;
    }

    /**
     * Null arguments are skipped, so this returns only the non-null values; duplicates collapse
     * because the result is a HashSet.
     */
    public Set getPropertiesAsSet(Object first, Object second) {
        return getPropertiesAsSet(first, second, null, null);
    }

    public Set getPropertiesAsSet(Object first, Object second, Object third) {
        return getPropertiesAsSet(first, second, third, null);
    }

    /**
     * The result is always a new mutable set and is empty when all four arguments are null.
     */
    public Set getPropertiesAsSet(Object first, Object second, Object third, Object fourth) {
        Set properties = new HashSet();
        if (first != null) {
            properties.add(first);
        }
        if (second != null) {
            properties.add(second);
        }
        if (third != null) {
            properties.add(third);
        }
        if (fourth != null) {
            properties.add(fourth);
        }

        return properties;
    }

    /**
    * {@inheritDoc}
    */
    public boolean isDefaultObject() {
        return false;
    }

    /**
     * Default does nothing; subclasses that are referenced by other objects override this to
     * detach those references before removal.
     */
    public void removeReferences()
        throws NamingException,
               PropertyException,
               EntityPropertyDependencyException,
               VersionException {
        return;
    }
    
    /**
     * Default reports no uncopiable properties, returning a new empty set on each call so callers
     * may modify it.
     */
    public Set getUncopiablePropertiesForTarget(DataFacade targetData)
	throws DataFacadeException, VersionException, NamingException {
        return new HashSet();
    }

}
