/*
 * Reuses the delete flow of DeleteEntityCmd to detach a data source, changing only the command
 * name, help text and hidden flag. It keeps its own pimpl, typed as
 * AttachableEntitySubCommandImpl, so that getSubName is available for building the name.
 */
package com.sun.directory.proxy.dpcfg.cli;

/**
 * Detach datasource from entity command.
 */
public class DetachDataSourceCmd extends DeleteEntityCmd {

    AttachableEntitySubCommandImpl pimpl;
    private boolean isHidden=false;
    
    public DetachDataSourceCmd(AttachableEntitySubCommandImpl pimpl) {
        super(pimpl);
        this.pimpl = pimpl;
    }
    
    public DetachDataSourceCmd(AttachableEntitySubCommandImpl pimpl, boolean isHidden) {
        this(pimpl);
        this.isHidden=isHidden;
    }
    
    public boolean isHidden() {
        return this.isHidden;
    }

    public String getName() {
        return "detach-" + pimpl.getSubName();
    }

    public String getHelpDescription() {
        return I18N.getString("help-operand-desc-detach-" + pimpl.getEntityName());
    }
    
}
