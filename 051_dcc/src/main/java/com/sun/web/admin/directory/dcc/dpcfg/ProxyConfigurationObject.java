package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Set;

import javax.naming.NamingException;

/**
 * Common interface of proxy configuration objects.
**/
public interface ProxyConfigurationObject { 

    /**
     * String used to denote the absence of a limit
     */
    public static final String UNLIMITED = "unlimited";
    
    /**
     * String used to denote the beginning of names of system objects
    */
    public static final String SYSTEM_CONFIGURATION_OBJECT_PREFIX = "dscc";
    
    /**
     * Get the name for this object.
     * @return  name
     */
    String getName();
    
    /**
     * Get the description for this object.
     * @return  description
     */
    String getDescription();

    
    /**
     * Get the class of the editor (ie., property view bean) 
     * associated with this concrete ProxyConfigurationObject .
     * @return  editor class
     */
    Class getEditorClass();
    
    /**    
     * Tell whether this object is a (singleton) system object.
     * @return  isSystemObject
     */    
    boolean isSystemObject();

    /**
     * Tell whether this object should be selectable in drop down lists, etc.
     * @return  isNonselectable
     */    
    boolean isNonselectable();
    
    /**    
     * Tell whether this object is a (singleton) default object.
     * @return  isDefaultObject
     */
    boolean isDefaultObject();

    /**
     * Returns any dpcfg exceptions that were transformed into UI exceptions
     * for (simulated)properties associated with this object.
     * @return  set of property exceptions
     */
    Set/*<UiPropertyException> or null*/ getPropertyExceptions();


    /**
    * Is restart required for this object.
    * @return isRestartRequired
    */
    boolean isRestartRequired();

    /**
     * Get the locator string for this object; used in "are you sure"
     * messages of the form:  blah blah blah {0} blah blah.
     * <p>
     * The locator is a string denoting to the general public
     * what kind of object they're about to blow away.  For example,
     * "data source" for a DataSource.  If the locator is non-null, 
     * then it is inserted in a String.format-parseable expression in 
     * place of the object name, yielding:  "Are you sure you wan't to delete this {0}?"
     * <p>
     * If the key is null, the object name is used as the locator.
     * @return key for the locator a string denoting to the general public what kind of object this is
     */
    String getSpecialNameKey();

    /**
     * Get the (localized) description string for this object.  If non-null,
     * this is displayed instead of the description obtained by calling getDescription().
     * @return key for the long description for this object
     */
    String getSpecialDescriptionKey();
    
        
    /**
     * Remove incoming references to this object from the dpcfg tree
     * without actually deleting this object. 
     *
     * @throws javax.naming.NamingException if a naming error occurs
     * @throws PropertyException is a property error occurs
     * @throws EntityPropertyDependencyException is there is a dependency exception
     * @throws com.sun.directory.proxy.dpcfg.generic.VersionException  if dpcfg version error occurs
     */
    void removeReferences() throws NamingException, PropertyException, EntityPropertyDependencyException, VersionException;


    /**
     * Get properties from this object that aren't copyable into the target
     * object.  This may be null if this object has no uncopiable properties,
     * or the set of uncopable properties is unknown.  Reasons for making a property
     * uncopiable may be that its's a system thing, or it's impossible to represent
     * in the context of another object.  In the context of this method, it may also
     * be that the target object is from a different server version which doesn't
     * understand the property's value.
     * @param target The data facade for the object to which state properties will be copied 
     * @return a set of UiPropertyInfo objects for the objects that cannot be copied into this dataFacade.
     * @see UiPropertyInfo
     */
     Set getUncopiablePropertiesForTarget(DataFacade target) throws DataFacadeException, NamingException, VersionException;    


}
