package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.SysCmpConfigBean;

public abstract class SystemComponentConfigurationModel extends CROMModel {

    protected SystemComponentConfigurationModel() {
    }

    // Abstract class which always has a delegate
    // When implementing models for concrete subclasses, make sure to define
    // a getTypedDelegate method in that subclass that returns the
    // concrete type of delegate.
    private SysCmpConfigBean m_typedDelegate = null;

    protected SystemComponentConfigurationModel(SysCmpConfigBean b) {
        super(b);
        // The field is kept in the base type; subclasses expose their concrete bean type through
        // their own getTypedDelegate.
        m_typedDelegate = b;
    }
}
