/*
 * Schema loader whose tasks all read from one default host built with a null argument; makeNewTask
 * ignores the host it is given and creates a GetNtSchemaInfo for that default host.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.Map;

public class NtSchemaLoader  extends AbstractSchemaLoader {

    /**
     * One instance per loader, returned by getDefaultSchemaHost and shared by every task that
     * makeNewTask creates.
     */
    protected TopologyHostModel DEFAULT_HOST = new TopologyHostModel(null);

    public NtSchemaLoader(Map initProperties) {
        super(initProperties);
    }

    public String getSchemaLoaderType() {
        return SchemaLoaderFactory.NT_SCHEMA_LOADER;
    }
    public TopologyHostModel getDefaultSchemaHost() {
        return DEFAULT_HOST;
    }
    protected AbstractGetSchemaInfo makeNewTask(TopologyHostModel host) {
        AbstractGetSchemaInfo task = null;
        // we don't care about the host name here
        task = new GetNtSchemaInfo(DEFAULT_HOST);
        return task;
    }
}
