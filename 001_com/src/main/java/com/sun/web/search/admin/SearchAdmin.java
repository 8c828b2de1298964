/*
 * Runs one administrative action on a search collection of a virtual server, driven by
 * command-line arguments. main calls parseArgs, initialize and handleIt in that order, and exits
 * with its own code when a stage fails. parseArgs fills _options, and initialize then uses them to
 * load the instance's conf_bk/server.xml into _sConfig and build _mgr. handleIt sets up logging
 * and dispatches on the action number to a handler that works through those three fields.
 * Auto-commit is off, so configuration edits persist only where a handler calls _sConfig.save().
 * On success a summary goes to stdout and the command line is appended to the index directory's
 * history.
 */
package com.sun.web.search.admin;

import com.meltatra.ias.config.ConfigException;
import com.sun.web.search.index.Index;
import com.sun.web.search.index.IndexDirectory;
import com.sun.web.search.index.IndexException;
import com.sun.web.search.index.IndexManager;
import com.sun.web.search.index.IndexingLog;
import com.sun.web.search.index.ShellExpressionFileFilter;
import com.sun.web.search.retrieval.SearchException;
import com.sun.web.search.util.CollectionConfig;
import com.sun.web.search.util.CollectionInfo;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.Util;
import com.sun.web.search.util.VSNotFoundException;

import java.io.File;

public class SearchAdmin
{
    ///////////////////////////////////////////////////////////////////////
    //                             constants
    ///////////////////////////////////////////////////////////////////////

    private static final int ERR_USAGE             = 1;
    /**
     * Exit status when initialize fails, between usage (1) and handler failure (3), so the exit
     * code shows which stage stopped the run.
     */
    private static final int ERR_INIT              = 2;
    private static final int ERR_HANDLEIT          = 3;

    ///////////////////////////////////////////////////////////////////////
    //                             Fields
    ///////////////////////////////////////////////////////////////////////
    /**
     * Options defined in the command
     */
    private Options _options            = null;

    /**
     * Server Config Object
     */
    private SearchConfig _sConfig       = null;

    /**
     * Index Manager Object
     */
    private IndexManager _mgr           = null;

    /**
     * Search Admin command name
     */
    private static String SCRIPT_NAME   = "searchadmin ";
    /**
     * parseArgs appends every argument followed by a space, so args {"adddocs","-vs","v1"} give
     * "searchadmin adddocs -vs v1 ". handleIt writes this string to the history only after an
     * action succeeds.
     */
    private String _command             = SCRIPT_NAME;
    /**
     * Static and set only in initialize; getServerRoot exposes it, and getPath falls back to "."
     * while it is still null.
     */
    private static String _rootDir      = null;

    /**
     * Server XML file.
     */
    private static String SERVER_XML    = "/config/server.xml";
    private static String BK_SERVER_XML = "/conf_bk/server.xml";

    ///////////////////////////////////////////////////////////////////////
    //                             Main
    ///////////////////////////////////////////////////////////////////////
    /**
     * main method
     */
    public static void main(String[] args)
    {
        // Each stage depends on the one before it: initialize reads _options, and handleIt uses
        // _sConfig and _mgr.
        SearchAdmin app = new SearchAdmin();
        app._options = app.parseArgs(args);

        // parseArgs returns null when there are fewer than two arguments, so usage is printed and
        // the process exits with status 1.
        if (app._options == null) {
            app.printUsage();
            System.exit(ERR_USAGE);
        }

        if (!app.initialize())
            System.exit(ERR_INIT);

        if (!app.handleIt())
            System.exit(ERR_HANDLEIT);
    }

    ///////////////////////////////////////////////////////////////////////
    //                             initialization methods
    ///////////////////////////////////////////////////////////////////////
    /**This method parse the command arguments and returns the Options*/
    private Options parseArgs(String[] args) {
        // At least the action word plus one more token are needed before the parser is consulted.
        if (args.length < 2) {
            System.err.println("Incomplete arguments.");
            return null;
        }

        // The raw arguments are recorded before parsing, in the order given, for the history line.
        for (int i=0, n=args.length; i<n; i++)
            _command += args[i] + " ";

        return CommandLineParser.parse(args);
    }

    private boolean initialize() {
        // Without an instance root no server.xml path can be built, so initialization stops here.
        _rootDir = Util.getInstanceRoot();
        if (_rootDir == null) {
            System.err.println("installroot is not provided.");
            return false;
        }

        try {
            // Loads the configuration for the virtual server named by -vs; an unknown id surfaces
            // as VSNotFoundException below.
            _sConfig = new SearchConfig(getServerXML(), _options.getVsId());
            // With auto-commit off, every handler that changes collections must call
            // _sConfig.save() itself.
            _sConfig.setAutoCommit(false);
            _mgr = new IndexManager(_sConfig);
        }
        catch (ConfigException ce) {
            // Configuration and virtual-server errors go to stdout in the ERROR: format, while
            // IndexException below is written to stderr; all three are also logged and make main
            // exit with status 2.
            printErrorToCgi("Could not read server.xml.");
            IndexingLog.log(ce.getMessage());
            return false;
        }
        catch (VSNotFoundException ve) {
            printErrorToCgi(ve.getMessage());
            IndexingLog.log(ve.getMessage());
            return false;
        }
        catch (IndexException ie) {
            System.err.println(ie.getMessage());
            IndexingLog.log(ie.getMessage());
            return false;
        }
        return true;
    }

    private String getServerXML() {
        // Example: root "/opt/ws" and instance "i1" give "/opt/ws/i1/conf_bk/server.xml" where
        // File.separator is "/".
        return _rootDir + File.separator + _options.getInstanceId() + BK_SERVER_XML;
    }

    ///////////////////////////////////////////////////////////////////////
    //                             handleit
    ///////////////////////////////////////////////////////////////////////
    /**This method invokes the proper handlers*/
    private boolean handleIt() {
        Object errParams          = null;
        IndexDirectory indexDir   = null;
        StringBuffer outBuf       = new StringBuffer();

        try {
            // An empty or missing -path falls back to the default location built by getPath.
            String indexPath = _options.getIndexPath();
            if (indexPath == null || indexPath.equals(""))
                indexPath = getPath();
            String path = Util.getCanonicalPath(indexPath);
            indexDir = new IndexDirectory(path, false);
            // Logging is configured before the switch so that every handler's log lines use this
            // level and directory.
            IndexingLog.setLevel(3);
            IndexingLog.setDirectory(indexDir);

            // Action numbers come from the parser: 1 create, 2 configure, 3 add docs, 4 remove
            // docs, 5 remove collection, 6 optimize, 7 reindex. An unmatched number does nothing
            // but still reaches the success path and the history write.
            switch(_options.getAction()) {
                case 1: // create collection
                    handleCreateCollCommand(indexDir);
                    outBuf.append("Collection '")
                          .append(_options.getCollectionName())
                          .append("' successfully created.\n");
                    break;

                case 2: // configure collection
                    handleConfigCollCommand();
                    break;

                case 3: // add documents
                    handleAddDocsCommand();
                    outBuf.append("Collection '")
                          .append(_options.getCollectionName())
                          .append("' successfully updated.\n");
                    break;

                case 4: // remove documents
                    handleRemoveDocsCommand();
                    outBuf.append("Collection '")
                          .append(_options.getCollectionName())
                          .append("' successfully updated.\n");
                    break;

                case 5: // remove collection
                    handleRemoveCollCommand();
                    break;

                case 6: // optimize collection
                    handleOptimizeCommand();
                    // No message required
                    break;

                case 7: // reindex collection
                    handleReindexCommand();
                    outBuf.append("Collection '")
                          .append(_options.getCollectionName())
                          .append("' successfully reindexed.\n");
                    break;
                default:
                    break;
            }

            // Only the document-changing actions report counters, read from the index looked up
            // again by collection name after the handler has run.
            if (_options.getAction() == 3 ||
                _options.getAction() == 4 ||
                _options.getAction() == 7) {

                Index index = _mgr.getIndex(_options.getCollectionName());

                outBuf.append(index.getNumProcessedDocs())
                      .append(" documents processed.\n");
                // Reindex reports updated and removed-outdated counts. Add and remove report the
                // processed count a second time as "indexed".
                if (_options.getAction() == 7) {
                    outBuf.append(index.getNumUpdatedDocs())
                          .append(" documents updated.\n");
                    outBuf.append(index.getNumRemOutdatedDocs())
                          .append(" outdated entries removed.\n");
                }
                else
                    outBuf.append(index.getNumProcessedDocs())
                          .append(" documents indexed.\n");
            }
        }
        catch (Exception ie) {
            // Only SearchAdminException messages use the ERROR: format for stdout; other messages
            // are printed raw. Either way the stack trace goes to stderr, and returning false
            // makes main exit with status 3.
            if (ie instanceof SearchAdminException)
                printErrorToCgi(ie.getMessage());
            else
                System.out.println(ie.getMessage());
            ie.printStackTrace();
            IndexingLog.log(ie.getMessage());
            return false;
        }

        // Reached only when no handler threw, so failed commands never enter the history file.
        IndexingLog.log("succeeded");
        System.out.print(outBuf.toString());

        if (indexDir != null) {
            // The flush makes the history line reach the writer's target before the process exits.
            indexDir.getHistoryWriter().println(_command);
            indexDir.getHistoryWriter().flush();
        }

        return true;
    }

    /** This method adds all the documents specified by a file pattern
     *  to the Index.
     */
    private void handleAddDocsCommand() throws Exception {
        IndexingLog.log("Adding documents:");
        IndexingLog.log("\tcollection=" + _options.getCollectionName());
        IndexingLog.log("\tencoding=" + _options.getEncoding());
        IndexingLog.log("\tpattern=" + _options.getPattern());

        // The encoding is optional: null means none was given, and only a supplied value is
        // validated.
        if (_options.getEncoding() != null && !Util.isValidEncoding(_options.getEncoding()))
            throw new SearchAdminException("Invalid Encoding.");

        CollectionConfig cConfig = _sConfig.getCollectionConfig();
        Index index = _mgr.getIndex(_options.getCollectionName());
        // The index's excludeExtensions property is handed to the filter, so files with those
        // extensions are left out of the add.
        String ext = (String)index.getProperties().get("excludeExtensions");

        // getDocRoot throws SearchAdminException if the collection is not in the configuration.
        // The pattern is resolved against the collection's configured root, not any -docroot
        // option.
        ShellExpressionFileFilter filter = new ShellExpressionFileFilter(_options.getPattern(), getDocRoot(cConfig));
        filter.setExtensions(ext);
        // Documents are added from the configured root, and the -recursive option controls whether
        // subdirectories are included.
        index.addDirectory(getDocRoot(cConfig), _options.getRecursive(), _options.getEncoding(), filter);
    }

    /** This method given the name of collection and update collection information.
     *
     */
    private void handleConfigCollCommand()
                throws ConfigException, SearchAdminException {
        IndexingLog.log("Modifying collection:");
        IndexingLog.log("\tcollection=" + _options.getCollectionName());
        IndexingLog.log("\tdisplay name=" + _options.getDisplayName());
        IndexingLog.log("\tdescription=" + _options.getDescription());
        IndexingLog.log("\turi=" + _options.getDocUri());

        CollectionConfig cConfig = _sConfig.getCollectionConfig();
        // Updates the existing entry with whatever values the options hold; the result persists
        // only through the save call that follows.
        cConfig.modifyCollection(_options.getCollectionName(),
                                   _options.getDisplayName(),
                                   _options.getDescription(),
                                   _options.getDocUri(),
                                   _options.getEnabled(),
                                   null);
        // Save
        _sConfig.save();
    }

    /**This method given the name of collection and create new collection.
     */
    private void handleCreateCollCommand(IndexDirectory indexDir)
                    throws ConfigException, IndexException, Exception {
        // Each required field is checked after trimming, so whitespace-only input counts as empty.
        if (_options.getCollectionName().trim().equals(""))
            throw new SearchAdminException("Collection name cannot be empty.");
        if (_options.getDirectory().trim().equals(""))
            throw new SearchAdminException("Document root cannot be empty.");
        if (_options.getDocUri().trim().equals(""))
            throw new SearchAdminException("Docuri cannot be empty.");
        // Validity is checked on the trimmed name.
        if (!Util.isValidId(_options.getCollectionName().trim()))
            throw new SearchAdminException("Collection name is not a valid ID.");

        // The index location is chosen the same way as in handleIt: an explicit -path wins, and
        // otherwise the default from getPath is used.
        String p = getPath();
        String indexPath = _options.getIndexPath();
        if (indexPath != null && !indexPath.trim().equals(""))
            p = indexPath;
        String path = Util.getCanonicalPath(p);
        String docroot = Util.getCanonicalPath(_options.getDirectory());

        IndexingLog.log("Creating collection:");
        IndexingLog.log("\tname=" + _options.getCollectionName());
        IndexingLog.log("\tdisplay name=" + _options.getDisplayName());
        IndexingLog.log("\tdescription=" + _options.getDescription());
        IndexingLog.log("\tdirectory=" + docroot);
        IndexingLog.log("\tpath=" + path);
        IndexingLog.log("\turi=" + _options.getDocUri());

        // The document root must already exist as a directory before the configuration is touched,
        // so a bad docroot leaves nothing to undo.
        File theDirectory = new File(docroot);
        if (!(theDirectory.exists() && theDirectory.isDirectory()))
            throw new SearchAdminException("The specified docroot \'" + docroot + "\' does not exist OR is not a directory.");

        Index i = null;
        try {
            CollectionConfig cConfig = _sConfig.getCollectionConfig();
            // The configuration entry is written first, then the index is created in a new
            // IndexDirectory, and the save comes last. A ConfigException at any of these steps
            // triggers the rollback below.
            cConfig.createCollection(_options.getCollectionName(),
                                     _options.getDisplayName(),
                                     _options.getDescription(),
                                     docroot, path,
                                     _options.getDocUri(), null);
            i = _mgr.createIndex(_options.getCollectionName(),
                                 new IndexDirectory(path, true),
                                 docroot, _options.getDocUri());
            // Save
            _sConfig.save();
        }
        catch (ConfigException ce) {
            // Rollback: if the index was created it is deleted, otherwise the directory passed
            // from handleIt is cleaned up. The default collection directory is removed in either
            // case.
            IndexingLog.log("Config file error. " + ce);

            try {
                if (i!=null) {
                    i.delete();
                }
                else if (indexDir != null) {
                    indexDir.cleanup();
                }

                // This always targets the default getPath location, even when -path chose another
                // one.
                deleteDirectory(getPath());
            } catch (IndexException ie) {
                // A failure during rollback is only logged, so the caller still sees the original
                // ConfigException.
                IndexingLog.log("index.delete call failed. " + ie);
            }

            throw ce;
        }
    }

    public void handleOptimizeCommand() throws IndexException {

        IndexingLog.log("Optimizing collection:");
        IndexingLog.log("\tname=" + _options.getCollectionName());

        CollectionConfig cConfig = _sConfig.getCollectionConfig();
        // The index is looked up by collection name, and the optimize result is reported only
        // through exceptions, with no summary line.
        Index index = _mgr.getIndex(_options.getCollectionName());
        index.optimize();
    }

    /**This method reindexes the index.
     */
    public void handleReindexCommand()
                                throws IndexException, SearchException, Exception {
        IndexingLog.log("Reindexing:");
        IndexingLog.log("\tname=" + _options.getCollectionName());

        CollectionConfig cConfig = _sConfig.getCollectionConfig();
        Index index = _mgr.getIndex(_options.getCollectionName());

        // A missing collection is reported as a SearchAdminException, so handleIt prints it in the
        // ERROR: format.
        if (index != null)
            index.reindex();
        else
            throw new SearchAdminException("Collection \'" + _options.getCollectionName() + "\' does not exist.");
    }

    public void handleRemoveCollCommand()
                    throws ConfigException, IndexException, SearchAdminException {
        IndexingLog.log("Removing collection:");
        IndexingLog.log("\tname=" + _options.getCollectionName());
        CollectionConfig cConfig = _sConfig.getCollectionConfig();

        // The index is fetched before the configuration entry is deleted. The save at the end
        // means the deletion persists only if the index and directory removals succeed first.
        Index index = _mgr.getIndex(_options.getCollectionName());
        cConfig.deleteCollection(_options.getCollectionName());
        index.delete();
        deleteDirectory(getPath());

        // Save
        _sConfig.save();
    }

    public void handleRemoveDocsCommand() 
        throws SearchException, IndexException, Exception {

        IndexingLog.log("Removing documents:");
        IndexingLog.log("\tcollection=" + _options.getCollectionName());
        IndexingLog.log("\tpattern=" + _options.getPattern());

        CollectionConfig cConfig = _sConfig.getCollectionConfig();
        // The empty extension list means no extension-based exclusion applies when removing
        // documents.
        String ext = "";
        String rootDir = getDocRoot(cConfig);
        Index index = _mgr.getIndex(_options.getCollectionName());
        // TBD: exclude-extension also

        ShellExpressionFileFilter filter = new ShellExpressionFileFilter(_options.getPattern(), rootDir);
        filter.setExtensions(ext);
        index.removeDocuments(filter);
    }

    ///////////////////////////////////////////////////////////////////////
    //                             Utility methods
    ///////////////////////////////////////////////////////////////////////
    private String getPath() {
        // Example: root "/opt/ws", instance "i1", vs "vs1" and collection "c1" give
        // "/opt/ws/i1/collections/vs1/c1", if normalizePath leaves the root unchanged.
        StringBuffer sBuf = new StringBuffer();
        String tmp = getServerRoot();

        // A null root, which happens before initialize has set it, yields a path relative to the
        // working directory.
        if (tmp == null) tmp = ".";

        sBuf.append(Util.normalizePath(tmp));
        sBuf.append("/").append(_options.getInstanceId());
        sBuf.append("/").append("collections");
        sBuf.append("/").append(_options.getVsId());
        sBuf.append("/").append(_options.getCollectionName());
        return sBuf.toString();
    }

    private String getDocRoot(CollectionConfig cConfig) throws Exception {
        // The document root comes from the saved collection configuration, so this works for any
        // action on an existing collection.
        CollectionInfo cInfo = cConfig.getCollection(_options.getCollectionName());

        if (cInfo == null)
            throw new SearchAdminException("Collection " + _options.getCollectionName() + " does not exist.");
        return cInfo.getRootDirectory();
    }

    private void deleteDirectory(String path) throws SearchAdminException {
        File fileToRemove = new File(path);

        // A path that does not exist counts as already deleted.
        if (!fileToRemove.exists())
            return;

        // File.delete removes only files and empty directories, so a directory that still has
        // contents makes this throw.
        if (fileToRemove.delete() == false)
            throw new SearchAdminException("Couldn't delete directory specified by \'" + path + "\'");
    }

    static String getServerRoot() {
        return _rootDir;
    }

    private void printErrorToCgi(String errMsg) {
        // Messages are escaped with Util.jsEscape and prefixed with "ERROR:" on stdout, and the
        // same message is also written to the indexing log.
        System.out.println("ERROR:" + Util.jsEscape(errMsg));
        IndexingLog.log(errMsg);
    }

    ///////////////////////////////////////////////////////////////////////
    //                           Usage
    ///////////////////////////////////////////////////////////////////////
    void printUsage() {
        // Lists the actions with their common and action-specific switches. Each switch takes a
        // value, matching the switch-value pairs the parser reads.
        System.out.println("SearchAdmin <createcoll | configcoll | adddocs | removedocs | removecoll | reindexcoll> -instance <instance_name> -vs <vsid> -collection <collection_name> \\");
        System.out.println("");
        System.out.println("Action specific options:");
        System.out.println(" createcoll :::: ");
        System.out.println("                -displayname <display_name>");
        System.out.println("                -description <description>");
        System.out.println("                -docroot <document root>");
        System.out.println("                -path <collection files path>");
        System.out.println("                -docuri <docuri>");
        System.out.println("");
        System.out.println(" configcoll :::: ");
        System.out.println("                -displayname <display_name>");
        System.out.println("                -description <description>");
        System.out.println("                -docuri <docuri>");
        System.out.println("                -enabled <true | false>");
        System.out.println("");
        System.out.println(" adddocs :::: ");
        System.out.println("                -recursive <true | false>");
        System.out.println("                -pattern <pattern>");
        System.out.println("                -enc <enc>");
        System.out.println("");
        System.out.println(" removedocs :::: ");
        System.out.println("                -pattern <pattern>");
        System.out.println("");
    }
}
