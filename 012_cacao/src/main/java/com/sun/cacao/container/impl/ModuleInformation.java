package com.sun.cacao.container.impl;

import java.lang.ref.WeakReference;

import javax.management.ObjectName;

/**
 * What the container keeps of a deployed module: its manager object name
 * and, weakly, its class loader, so an undeployed module can be collected.
 */
public class ModuleInformation {

    private final String name;

    private ObjectName managerObjectName;

    /**
     * Weak, so this entry does not keep the class loader of an undeployed module alive.
     */
    private WeakReference classLoader;

    public ModuleInformation(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public ObjectName getManagerObjectName() {
	return managerObjectName;
    }

    public void setManagerObjectName(ObjectName managerObjectName) {
	this.managerObjectName = managerObjectName;
    }

    /**
     * @param privateClassLoader the module class loader, whose parent is the
     *            public class loader of the module
     */
    public void setClassLoader(ClassLoader privateClassLoader) {
	// Stores the private loader; the public one is reached as its parent.
	classLoader = new WeakReference(privateClassLoader);
    }

    /**
     * @return the public class loader of the module, the one other modules
     *         depending on it load its classes through, or null once it is
     *         collected
     */
    public ClassLoader getPublicClassLoader() {
	ClassLoader cl = classLoader == null ? null
	    : (ClassLoader) classLoader.get();
	// Null when no loader was set or the private loader has been collected.
	return cl == null ? null : cl.getParent();
    }
}
