package com.sun.cacao;

/**
 * Management interface of a module class loader.
 */
public interface ModuleClassLoaderMBean {

    /**
     * The name of the module this loader belongs to.
     */
    public String getModuleName();
}
