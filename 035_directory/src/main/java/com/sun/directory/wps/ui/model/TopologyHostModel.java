/*
 * Host model over a topology host bean that exposes its directory globals and adds a credentials
 * check to the inherited validity check.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.TopologyHostBean;

public class TopologyHostModel extends BasicHostModel {

    /**
     * Casts the inherited delegate on each call rather than keeping a typed field.
     */
    public TopologyHostBean getTypedDelegate() {
        return (TopologyHostBean) super.getDelegate();
    }

    
    protected TopologyHostModel() {
    }

    public TopologyHostModel(TopologyHostBean delegate) {
        super(delegate);
    }

    public DirectoryGlobalsModel getDirectoryGlobals() {
        return (DirectoryGlobalsModel) ModelFactory.wrapBean(getTypedDelegate().getDirectoryGlobals());
    }

    protected void checkValidity(ValidityInfoList info) throws InvalidValueException {
        super.checkValidity(info);
        checkCredentials(info, false);
    }
}
