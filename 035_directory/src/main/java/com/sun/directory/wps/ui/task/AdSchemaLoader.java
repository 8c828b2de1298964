/*
 * Supplies the Active Directory variant of the schema loader. It names its loader type and finds
 * the default host to read schema from in the active configuration's Active Directory globals. It
 * also creates a GetActiveDirectorySchemaInfo task for each host the base loader asks about.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.Map;

public class AdSchemaLoader extends AbstractSchemaLoader {

    public AdSchemaLoader(Map initProperties) {
        super(initProperties);
    }

    public String getSchemaLoaderType() {
        return SchemaLoaderFactory.AD_SCHEMA_LOADER;
    }

    public TopologyHostModel getDefaultSchemaHost() {
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        // A CROMModelException during the globals lookup is logged and turned into a null host, so
        // callers must handle null.
        try {
            ActiveDirectoryGlobalsModel adGlobals = config.findActiveDirectoryGlobals();
            return adGlobals.getSchemaLocation();
        } catch (CROMModelException e) {
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return null;
    }

    protected AbstractGetSchemaInfo makeNewTask(TopologyHostModel host) {
        GetSchemaInfo task = new GetActiveDirectorySchemaInfo(host);
        return task;
    }

}
