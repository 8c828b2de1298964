package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Set;

import javax.naming.NamingException;

/**
 * A configuration object that holds child configuration objects.
**/
public interface ParentObject extends ProxyConfigurationObject {  


    /**
     *  Create a dpcfg child object, add in Java and dpcfg tables
     * @param name name of object to create
     * @return  dpcfg object created under this parent
     * @throws javax.naming.NamingException if a naming error occurs
     * @throws com.sun.directory.proxy.dpcfg.generic.VersionException  if dpcfg version error occurs
     * @throws IllegalNameException if object name is illegal
     */
    ProxyConfigurationObject createChild(String name) throws NamingException, VersionException, IllegalNameException;


    /**
     *  Get a dpcfg child object by name.  The child object is synthesized
     *  if there is no dpcfg member.
     *
     * @param name name of child object to get
     * @return  dpcfg object under this parent, or null if none
     * @throws javax.naming.NamingException if a naming error occurs
     * @throws com.sun.directory.proxy.dpcfg.generic.VersionException  if dpcfg version error occurs
     * @throws IllegalNameException if object name is illegal
     */
    ProxyConfigurationObject getChild(String name) throws NamingException, VersionException, IllegalNameException;

    /**
     * Get the set of dpcfg child objects 
     *
     * @return  set of dpcfg objects under this object, or empty set if none
     * @throws javax.naming.NamingException if a naming error occurs
     * @throws com.sun.directory.proxy.dpcfg.generic.VersionException  if dpcfg version error occurs
     */
    Set/*<ProxyConfigurationObject>*/ getChildren() throws NamingException, VersionException;

    /*
     * Pre-seeds child into parent's list of child objects.  This method exists in order to allow a
     * dialog to embed proxy configuration objects without having them actually added
     * to the dpcfg container (thereby avoiding the premature creation of such objects)
     */
    void addChild(ProxyConfigurationObject child);

    /*
     * Remove the child with this name from this parent object. This method allows 
     * for removal of a child from the view bean model.
     * @param name name of child to remove from this parent.
     */
    void removeChild(String name);
    
    /**
     *  Destroy all dpcfg child objects
     *
     * @throws javax.naming.NamingException if a naming error occurs
     * @throws com.sun.directory.proxy.dpcfg.generic.VersionException  if dpcfg version error occurs
     */
    void removeAllChildren() throws NamingException, VersionException;


}
