package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestResult;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Superclass for cli programs that deal with directory sources.
 */
abstract class DirectorySourceRequestProgram
    extends CRCLIProgram {

    /**
     * a collection of zero or more directory source names (strings) from which
     * to operate.  If an empty collection, all directory sources are assumed.
     */
    private Collection m_directorySources = new Vector();

    /**
     * Order and repeats are kept here; getDirectorySourceModels drops the repeats.
     */
    protected void addDirectorySource(final String p_directorySourceName) {
        m_directorySources.add(p_directorySourceName);
    }

    protected Collection getDirectorySourceNames() {
        // Returns the field itself, so changes made through it alter the request.
        return m_directorySources;
    }

    /**
     * When this is true, getDirectorySourceModels returns an empty array, so callers must test
     * this first to act on all sources.
     */
    protected boolean appliesToAllDirectorySources() {
        return getDirectorySourceNames().isEmpty();
    }
    
    /**
     * Returns an array of DirectorySource objects which correspond to the
     * requested directory source names, without duplicates.
     * @throws CLIException if any of the requested directory source names
     * do not correspond to existing directory sources.
     */
    protected DirectorySourceModel[] getDirectorySourceModels(
        final PSWConfigurationFacade p_facade)
        throws CLIException {

        Collection requestedDirectorySources = new Vector();
        try {
            DirectorySourceModel[] actualDirectorySources =
                p_facade.getConfiguration().getDirectorySources();
            Map actualDirectorySourcesByName =
                getDirectorySourcesByNames(actualDirectorySources);

            // get the requested directory sources, in the requested order
            Collection requestedDirectorySourceNames =
                getDirectorySourceNames();
            Iterator requestedDirectorySourceNamesIter =
                requestedDirectorySourceNames.iterator();
            while (requestedDirectorySourceNamesIter.hasNext()) {
                String requestedDirectorySourceName =
                    (String) requestedDirectorySourceNamesIter.next();

                // Lookup is by display name, matching the keys built by
                // getDirectorySourcesByNames.
                DirectorySourceModel model = (DirectorySourceModel)
                    actualDirectorySourcesByName.get(requestedDirectorySourceName);
                // One unknown name aborts the whole request. The message lists the known names.
                if (model == null) {
                    throw new CLIException(
                        ErrorID.CLI_INVALID_DIRECTORY_SOURCE_NAME_2,
                        new Object[] {
                            requestedDirectorySourceName,
                            actualDirectorySourcesByName.keySet() });
                }
                // Repeats are dropped while first-request order is kept, so "a", "b", "a" yields
                // [a, b].
                if (!requestedDirectorySources.contains(model)) {
                    requestedDirectorySources.add(model);
                }
            }
        }
        catch (CROMModelException e) {
            throw new CLIException(ErrorID.CLI_CROM_MODEL_EXCEPTION, e);
        }
        return (DirectorySourceModel[])requestedDirectorySources
            .toArray(new DirectorySourceModel[0]);
    }
    
    /**
     * Returns a map of directory source names to the actual directory source
     * objects by name.
     */
    protected Map getDirectorySourcesByNames(
        DirectorySourceModel[] directorySources) {

        Map directorySourcesByName = new HashMap();
        for (int i = 0; i < directorySources.length; i++) {
            DirectorySourceModel directorySource = directorySources[i];
            String directorySourceName = directorySource.getDisplayName();
            // If two sources share a display name, the later one in the array replaces the earlier
            // one.
            directorySourcesByName.put(directorySourceName, directorySource);
        }
        return directorySourcesByName;
    }

    /**
     * Throws a CLIException carrying the error of the given result if it
     * did not succeed.
     */
    protected void checkResult(ConsoleConnectorRequestResult p_result)
        throws CLIException {
        // On failure the result's own error ID and arguments are rethrown unchanged.
        if (!p_result.isSuccess()) {
            throw new CLIException(p_result.getErrorID(),
                p_result.getErrorMessageArgs());
        }
    }
}
