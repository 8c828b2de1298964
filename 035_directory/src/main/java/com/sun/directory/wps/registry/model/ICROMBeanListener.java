package com.sun.directory.wps.registry.model;

/**
 * Told of changes to a configuration bean.
 */
public interface ICROMBeanListener {

    void beanChanged(CROMBeanEvent event);

    void beanDeleted(CROMBeanEvent event);

    void beanAdded(CROMBeanEvent event);

    /**
     * Fired by IdentifiableCROMBean.setId on every call, even when the id is unchanged.
     */
    void beanRenamed(CROMBeanEvent event);
}
