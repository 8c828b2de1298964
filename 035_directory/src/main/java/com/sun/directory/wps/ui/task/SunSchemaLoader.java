/*
 * Schema loader for the Sun directory type, which SchemaLoaderFactory builds through its public
 * Map constructor. It finds the default schema host in the active configuration's Sun directory
 * globals and creates a GetSunSchemaInfo task for a given host.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.Map;

public class SunSchemaLoader extends AbstractSchemaLoader
{
    private CROMModelListenerAdapter sunSchemaHostListener = null;
    private CROMModelListenerAdapter sunGlobalsListener = null;

    /**
     * This public Map constructor is what the factory looks up by reflection; without it the
     * factory fails with a wrapped NoSuchMethodException.
     */
    public SunSchemaLoader(Map initProperties)
    {
        super(initProperties);
    }

    public String getSchemaLoaderType()
    {
        // Matches the factory key "Sun", under which the factory caches this loader.
        return SchemaLoaderFactory.SUN_SCHEMA_LOADER;
    }

    public TopologyHostModel getDefaultSchemaHost()
    {
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();

        SunDirectoryGlobalsModel sunGlobals = null;

        try
        {
            sunGlobals = config.findSunDirectoryGlobals();
            // A CROMModelException here is logged, and the method then returns null.
            return sunGlobals.getSchemaLocation();
        }
        catch (CROMModelException e)
        {
            PSWDebug.logUnexpectedException(e, getClass());
        }

        return null;
    }

    protected AbstractGetSchemaInfo makeNewTask(TopologyHostModel host)
    {
        AbstractGetSchemaInfo task = null;
        task = new GetSunSchemaInfo(host);

        return task;
    }
}
