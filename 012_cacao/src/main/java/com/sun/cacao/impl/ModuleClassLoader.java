package com.sun.cacao.impl;

import com.sun.cacao.ModuleClassLoaderMBean;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.ReflectionException;
import javax.management.StandardMBean;
import javax.management.loading.PrivateClassLoader;

/**
 * The cacao ClassLoader that extends the standard URLClassLoader class.
 * 
 */
public class ModuleClassLoader extends URLClassLoader implements
	DynamicMBean, ModuleClassLoaderMBean,
	PrivateClassLoader {

    private List otherClassLoader = new ArrayList();

    private String name;

    private List libraryPaths = null;

    private static Logger logger = Logger.getLogger("com.sun.cacao.container");

    static {
	// disable URL connection caching by default
	try {
	    /* A nonexistent URL in order to avoid interference. */
	    URL url = new URL("file:///localhost");
	    // setDefaultUseCaches affects all URL connections, so jars opened later by this loader are
	    // not cached and are not held open by the JVM cache.
	    url.openConnection().setDefaultUseCaches(false);
        }
        catch(Exception e) {
	    logger.log(Level.FINE, "Unable to disable caching for URLs", e);
	}
    }

    private StandardMBean dynamicMBeanForwarder = null;

    /**
     * Construct a ModuleClassLoader with the specified set of URLs and name
     * 
     * @param urls the list of URLs to load classes. If the URLs are files, then
     *            they must end with a '/' if they are directories.
     * @param name the module name
     */
    public ModuleClassLoader(URL urls[], String name) {
	super(urls);
	this.name = name;

	try {
	    // The forwarder exposes only ModuleClassLoaderMBean methods; if it cannot be built it
	    // stays null and every DynamicMBean method below throws NullPointerException.
	    dynamicMBeanForwarder = new StandardMBean(this,
		    ModuleClassLoaderMBean.class) {
	    };
	} catch (NotCompliantMBeanException e) {
	    dynamicMBeanForwarder = null;
	    logger.log(Level.WARNING, "Unable to create the StandardMBean", e);
	}
    }

    /**
     * Construct a ModuleClassLoader with the specified set of URLs, parent and
     * name.
     * 
     * @param urls the list of URLs to load classes. If the URLs are files, then
     *            they must end with a '/' if they are directories.
     * @param parent the parent ClassLoader
     * @param name the module name
     */
    public ModuleClassLoader(URL urls[], ClassLoader parent, String name) {
	super(urls, parent);
	this.name = name;

	try {
	    // Same forwarder setup as the other constructor, with the given parent loader.
	    dynamicMBeanForwarder = new StandardMBean(this,
		    ModuleClassLoaderMBean.class) {
	    };
	} catch (NotCompliantMBeanException e) {
	    dynamicMBeanForwarder = null;
	    logger.log(Level.WARNING, "Unable to create the StandardMBean", e);
	}
    }

    /**
     * @return the name of this module classloader
     */
    public String getModuleName() {
	return this.name;
    }

    /**
     * String representation of this ModuleClassLoader.
     * 
     * @return the String representation of this ModuleClassLoader
     */
    public String toString() {
	return new StringBuffer().append("Classloader for module ").append(
		this.name).toString();
    }

    /**
     * Gets the dependent classloaders
     * 
     * @return a list of dependent ClassLoaders
     */
    public List getDependencyClassLoader() {
	// The live list is returned, not a copy.
	return otherClassLoader;
    }

    /**
     * Sets this classloader's dependent classloaders.
     * <p>
     * Note: The list must contain ModuleClassLoader objects.
     * 
     * @param otherClassLoader list of other classloader
     */
    public void setDependencyClassLoader(List otherClassLoader) {
	if (logger.isLoggable(Level.FINER)) {
	    logger.log(Level.FINER, "Set dependencies for this ClassLoader {0}",
		    otherClassLoader);
	}

	// Entries must be WeakReference objects holding ModuleClassLoader instances, as the lookups
	// cast them so; other elements cause ClassCastException.
	this.otherClassLoader = otherClassLoader;
    }

    /**** Library path support *********/

    /**
     * Sets a ClassLoader's list if paths to search for native libraries.
     * 
     * @param libraryPaths the list of paths.
     */

    public void setLibraryPaths(List libraryPaths) {
	this.libraryPaths = libraryPaths;
    }

    /**
     * Override for lookup of native library(shared) based on the libraryPaths.
     * 
     * @param libname the short library name
     * @return full pathname to the requested library, or null.
     */

    protected String findLibrary(String libname) {
	String fullName = null;
	File libFile = null;

	if (libraryPaths != null) {
	    // Maps the short name to the platform file name, for example "foo" becomes "libfoo.so" on
	    // Unix.
	    String libFileName = System.mapLibraryName(libname);
	    for (Iterator i = libraryPaths.iterator(); i.hasNext();) {
		String path = (String) i.next();
		fullName = path + File.separator + libFileName;
		libFile = new File(fullName);

		// The first path containing the file wins, so list order sets priority.
		if (libFile.exists()) {
		    return fullName;
		}
	    }
	}

	// not found so far--look in other ClassLoaders
	if (otherClassLoader != null) {
	    for (Iterator i = otherClassLoader.iterator(); i.hasNext();) {
		WeakReference wr = (WeakReference) i.next();
		ModuleClassLoader cl = (ModuleClassLoader) wr.get();
		// A cleared weak reference means that dependency was collected; it is skipped.
		if (cl != null) {
		    // Recurses into the dependency's own dependencies; a dependency cycle would recurse
		    // without end.
		    fullName = cl.findLibrary(libname);
		    if (fullName != null) {
			return fullName;
		    }
		}
	    }
	}

	return null;
    }

    /**** overrides for dependency lookup ****/

    /**
     * map to track classname to loaded class references or CNFEs.
     */
    private Map classnameClassrefMap = new WeakHashMap(); 

    /**
     * Override the protected method from java.net.URLClassLoader to include
     * other ClassLoader in the process of lookup for the class.
     * <p>
     * 
     * @param name the name of the class
     * @return the resulting Class
     * @exception ClassNotFoundException if the class could not be found
     */
    protected Class findClass(String name) throws ClassNotFoundException {
        // Cached results are weak keyed by class name, so entries may vanish and lookups repeat.
        synchronized(classnameClassrefMap) {
            if(classnameClassrefMap.containsKey(name) == true) {
                Object retval = classnameClassrefMap.get(name);
                // A cached ClassNotFoundException is rethrown without retrying, so a class added
                // to a dependency later is not found until the entry is collected.
                if(retval instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException) retval;
                }
                
                // Okay, this is a class reference.
                Class clazz = (Class) ((WeakReference)retval).get();
                // The class itself is held weakly so the cache never keeps a class from being
                // unloaded.
                if(clazz != null) {
                    return clazz;
                }
                
                // Cached entry was cleared.  Reload.
                classnameClassrefMap.remove(name);
            }
        }

        try {
            // Own URLs are searched before dependencies, so a local class shadows one of the same
            // name in a dependency.
            Class clazz = super.findClass(name);
            synchronized(classnameClassrefMap) {
                // Keyed by the loaded class's name, which equals the requested name for a
                // successful find.
                classnameClassrefMap.put(clazz.getName(), 
                        new WeakReference(clazz));
            }
            
            return clazz;
        }
        catch (ClassNotFoundException e) {
            // in this case we look at the other module classloaders
            try {
                // Uses loadClass on dependencies, so their parents and their own dependencies are
                // consulted too.
                Class clazz = findClassInDependencies(name);
                
                synchronized(classnameClassrefMap) {
                    classnameClassrefMap.put(clazz.getName(), 
                            new WeakReference(clazz));
                }
                
                return clazz;
            }
            catch (ClassNotFoundException e2) {
                synchronized(classnameClassrefMap) {
                    // The failure is cached under the requested name so repeated misses skip the
                    // full search.
                    classnameClassrefMap.put(name, e2);
                }
                
                throw e2;
            }
        }
    }

    /**
     * Lookup for the class in the dependent classloaders.
     * 
     * @param name the name of the class to find.
     * @return the Class reference found.
     * @throws ClassNotFoundException if the class is not found.
     */

    private Class findClassInDependencies(String name) throws ClassNotFoundException {
	// Iterate through the otherClassLoader list to find the class
	if (otherClassLoader != null) {
	    for (Iterator iter = otherClassLoader.iterator(); iter.hasNext();) {
		try {
		    ModuleClassLoader cl = 
			(ModuleClassLoader)((WeakReference)iter.next()).get();
                    if (cl == null) {
                        continue;
                    }

		    // The first dependency that can load the class wins; failures from earlier ones are
		    // discarded.
		    Class moduleClass = cl.loadClass(name);
		    return moduleClass;
		} catch (ClassNotFoundException e) {
		    // nothing here, will throw a CNFE at the end.
		}
	    }
	}
	// Reached when every dependency failed, was collected, or the list is null.
	throw new ClassNotFoundException("Cannot find class "+name
					 +" in module "+this.name);
    }

    /**
     * Override for the resources.
     */

    public URL findResource(String name) {
	URL retValue = super.findResource(name);
	// Dependencies are searched only when this loader's own URLs hold no such resource.
	if ((retValue == null) && (otherClassLoader != null)) {
	    for (Iterator i = otherClassLoader.iterator(); i.hasNext();) {
                WeakReference wr = (WeakReference)i.next();
                ModuleClassLoader cl = (ModuleClassLoader) wr.get();
                if (cl != null) {
                    retValue = cl.findResource(name);
                    if (retValue != null) {
                        return retValue;
                    }
		}
	    }
	}
	return retValue;
    }

    public Enumeration findResources(String name) throws IOException {
	// Own results come first in the combined enumeration, then each dependency in list order.
	Enumeration superValue = super.findResources(name);

	if (otherClassLoader != null) {
	    Vector res = new Vector();
	    // build a vector of the super call
	    while (superValue.hasMoreElements()) {
		Object el = superValue.nextElement();
		// Duplicates are dropped so a resource reachable through several loaders is listed once;
		// contains makes this quadratic in the result size.
		if (!res.contains(el)) {
		    res.add(el);
		}
	    }

	    // now iterate through the other class loaders and add elements to
	    // the vector.
	    for (Iterator i = otherClassLoader.iterator(); i.hasNext();) {
                WeakReference wr = (WeakReference)i.next();
		ModuleClassLoader cl = (ModuleClassLoader) wr.get();
		if (cl != null) {
		    Enumeration values = cl.findResources(name);
		    while (values.hasMoreElements()) {
			Object el = values.nextElement();
			if (!res.contains(el)) {
			    res.add(el);
			}
		    }
		}
	    }

	    // creates an Enumeration based on the vector
	    return res.elements();
	} else {
	    // Without a dependency list the parent's enumeration is returned unchanged.
	    return superValue;
	}
    }

    // DynamicMBean implementation
    /**
     * Obtain the value of a specific attribute of the Dynamic MBean.
     * 
     * @param attribute The name of the attribute to be retrieved
     * 
     * @return The value of the attribute retrieved.
     * 
     * @exception AttributeNotFoundException
     * @exception MBeanException Wraps a <CODE>java.lang.Exception</CODE>
     *                thrown by the MBean's getter.
     * @exception ReflectionException Wraps a
     *                <CODE>java.lang.Exception</CODE> thrown while trying to
     *                invoke the getter.
     * 
     * @see #setAttribute
     */
    public Object getAttribute(String attribute)
	throws AttributeNotFoundException,
	MBeanException, 
	ReflectionException {

	return dynamicMBeanForwarder.getAttribute(attribute);
    }

    /**
     * Set the value of a specific attribute of the Dynamic MBean.
     * 
     * @param attribute The identification of the attribute to be set and the
     *            new value.
     * 
     * @exception AttributeNotFoundException
     * @exception InvalidAttributeValueException
     * @exception MBeanException Wraps a <CODE>java.lang.Exception</CODE>
     *                thrown by the MBean's setter.
     * @exception ReflectionException Wraps a
     *                <CODE>java.lang.Exception</CODE> thrown while trying to
     *                invoke the setter.
     * 
     * @see #getAttribute
     */
    public void setAttribute(Attribute attribute)
	throws AttributeNotFoundException,
                InvalidAttributeValueException, 
	        MBeanException,
		ReflectionException {
	dynamicMBeanForwarder.setAttribute(attribute);
    }

    /**
     * Get the values of several attributes of the Dynamic MBean.
     * 
     * @param attributes A list of the attributes to be retrieved.
     * 
     * @return The list of attributes retrieved.
     * 
     * @see #setAttributes
     */
    public AttributeList getAttributes(String[] attributes) {
	return dynamicMBeanForwarder.getAttributes(attributes);
    }

    /**
     * Sets the values of several attributes of the Dynamic MBean.
     * 
     * @param attributes A list of attributes: The identification of the
     *            attributes to be set and the new values.
     * 
     * @return The list of attributes that were set, with their new values.
     * 
     * @see #getAttributes
     */
    public AttributeList setAttributes(
	    AttributeList attributes) {
	return dynamicMBeanForwarder.setAttributes(attributes);
    }

    /**
     * Allows an action to be invoked on the Dynamic MBean.
     * 
     * @param actionName The name of the action to be invoked.
     * @param params An array containing the parameters to be set when the
     *            action is invoked.
     * @param signature An array containing the signature of the action, the
     *            class objects will be loaded using the same class loader as
     *            the one used for loading the MBean on which the action is
     *            invoked.
     * 
     * @return The object returned by the action, which represents the result of
     *         invoking the action on the MBean specified.
     * 
     * @exception MBeanException Wraps a <CODE>java.lang.Exception</CODE>
     *                thrown by the MBean's invoked method.
     * @exception ReflectionException Wraps a
     *                <CODE>java.lang.Exception</CODE> thrown while trying to
     *                invoke the method
     */
    public Object invoke(String actionName, Object[] params, String[] signature)
	throws MBeanException, 
	ReflectionException {

	return dynamicMBeanForwarder.invoke(actionName, params, signature);
    }

    /**
     * Provides the exposed attributes and actions of the Dynamic MBean using an
     * MBeanInfo object.
     * 
     * @return An instance of MBeanInfo allowing all attributes and actions
     *         exposed by this Dynamic MBean to be retrieved.
     */
    public MBeanInfo getMBeanInfo() {
	return dynamicMBeanForwarder.getMBeanInfo();
    }
}
