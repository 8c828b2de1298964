package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

/**
 * Loads schema either from a default host or from a given host, and reports progress to
 * SchemaListeners through SchemaEvents.
 */
public interface SchemaLoader
{
    String getSchemaLoaderType();
    
    void resetLoader();

    /**
     * The calls without "AndWait" are the counterparts of the blocking loadSchemaAndWait calls;
     * the ones without a host use the default schema host.
     */
    void loadSchema()
            throws SchemaLoaderException;

    /**
     * infoOnly is passed through to the implementation; its exact effect is decided there.
     */
    void loadSchema( boolean infoOnly )
            throws SchemaLoaderException;

    void loadSchema( TopologyHostModel host )
            throws SchemaLoaderException;

    void loadSchema( TopologyHostModel host, boolean infoOnly )
            throws SchemaLoaderException;

    /**
     * Loads the schema from the default schema host
     * in a blocking manner.
     */
    void loadSchemaAndWait()
            throws SchemaLoaderException;

    /**
     * Loads the schema from the default schema host
     * in a blocking manner.
     */
    void loadSchemaAndWait( boolean infoOnly )
            throws SchemaLoaderException;

    /**
     * Loads the schema from a host in a blocking manner.
     */
    void loadSchemaAndWait( TopologyHostModel host )
            throws SchemaLoaderException;

    /**
     * Loads the schema from a host in a blocking manner.
     */
    void loadSchemaAndWait( TopologyHostModel host, boolean infoOnly )
            throws SchemaLoaderException;

    /**
     * Same as addListener(sl, notifyCurrent) with notification left to the implementation.
     */
    void addListener( SchemaListener sl );

    /**
     * Adds a listener, optionally notifying it of the current state.
     */
    void addListener( SchemaListener sl, boolean notifyCurrent );

    void removeListener( SchemaListener sl );

    /**
     * Returns true if the model is in the process of loading
     * otherwise false.
     */
    boolean isLoading();

    /**
     * Returns true if the model is loading a property value for
     * the specified host otherwise false.
     */
    boolean isLoading( TopologyHostModel host );

    /**
     * Returns true if the loading of the schema failed on
     * the loaded host.
     */
    boolean hasLoadFailed();

    /**
     * Returns true if the loading of the schema failed for
     * the host specified.
     */
    boolean hasLoadFailed( TopologyHostModel host );

    /**
     * Returns the last load exception
     */
    SchemaLoaderException getLastLoadException();

    /**
     * Returns the last load exception
     */
    SchemaLoaderException getLastLoadException( TopologyHostModel host );

    /**
     * Gets the localized message describing the error associated
     * with the last load.
     * @return The localized meesage.
     */
    String getLastLoadFailureMessage();

    /**
     * Gets the localized message describing the error associated
     * with the last load.
     * @param host the hsot to retrieve the message
     * @return The localized meesage.
     */
    String getLastLoadFailureMessage(TopologyHostModel host);

    /**
     * Returns the host on which the schema was loaded.
     * @return The host on which the schema was loaded.
     */
    TopologyHostModel getDefaultSchemaHost();

    /**
     * Returns true if the default host has loaded the schema.
     */
    boolean isDefaultSchemaLoaded();

    /**
     * Returns true if the schema was loaded from the specified host.
     */
    boolean isSchemaLoaded(TopologyHostModel host);

    SchemaManagerDataSource getSchemaManagerDataSource();

    /**
     * Gives the data source for one host; the no-argument form applies to the default schema host.
     */
    SchemaManagerDataSource getSchemaManagerDataSource(TopologyHostModel host);
}
