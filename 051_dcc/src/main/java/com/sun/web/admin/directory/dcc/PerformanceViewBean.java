/*
 * Backs the performance settings page of one directory server instance: cache sizes, suffix entry
 * caches, file descriptors, threads, persistent searches and modification tracking.
 * getPropertySheetModel builds the page layout as property sheet XML from the instance's replicas,
 * then fills it from the instance's cached properties. getErrorMessage checks the submitted
 * fields, and commitToServer sends only the changed values, grouped by getModifications into
 * server-level and per-suffix maps, through a SlapyContext. Each per-suffix field name ends with
 * the URL-encoded suffix DN, so layout, filling, validation and diffing must all build names with
 * encodeSuffixDN. Changes to the database location or cache set session flags, keyed by instance
 * ID, that beginDisplay reads to show a restart warning.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCDropDownMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.naming.NamingException;

/**
 * Cached server values are kept in bytes and shown in megabytes. Every "is it modified" check
 * compares page fields with those cached values, so the checks must run before a successful update
 * refreshes the cache.
 */
public class PerformanceViewBean extends DSInstancePropertySheetViewBean {
    /**
     * Url to performance jsp page.
     */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
            + "/Performance.jsp";

    /**
     * Url to performance not running page.
     */
    private static final String
            DISPLAY_URL_NOT_RUNNING =
            ViewBeanUtils.getJSPPath() + "/PerformanceNotRunning.jsp";

    /**
     * Url to performance not available page.
     */
    private static final String
            DISPLAY_URL_NOT_ACCESSIBLE =
            ViewBeanUtils.getJSPPath() + "/PerformanceNotAccessible.jsp";

    /**
     * DB cache location text.
     */
    private static final String CHILD_DB_CACHE_LOCATION = "DbCacheLocationText";

    /**
     * DB cache text.
     */
    private static final String CHILD_DB_CACHE = "DbCacheText";

    /**
     * Initialize cache text.
     */
    private static final String CHILD_INITIALIZE_CACHE = "InitializeCacheText";

    /**
     * Total cache text.
     */
    private static final String CHILD_TOTAL_CACHE = "TotalCacheText";

    /**
     * Suffix cache label.
     */
    static final String CHILD_SUFFIX_CACHE_LABEL = "SuffixCacheLabel";

    /**
     * Suffix entry cache label.
     */
    static final String CHILD_ENTRY_CACHE_LABEL = "EntryCacheLabel";

    /**
     * Suffix cache text.
     */
    static final String CHILD_SUFFIX_CACHE = "SuffixCacheText";

    /**
     * Suffix entries text.
     */
    static final String CHILD_SUFFIX_NUMBER_ENTRIES = "SuffixNumberEntriesText";

    /**
     * Suffix unlimited entries checkbox.
     */
    static final String CHILD_SUFFIX_CHECKBOX = "SuffixCheckBox";

    /**
     * Modification tracking combo box.
     */
    private static final String CHILD_COMBO_TRACKING = "ComboTracking";

    /**
     * File descriptor text.
     */
    private static final String CHILD_FILE_DESCRIPTORS = "FileDescriptorsText";

    /**
     * Threads text.
     */
    private static final String CHILD_THREADS = "ThreadsText";

    /**
     * Persistent searches text.
     */
    private static final String CHILD_PSEARCHES = "PSearchesText";

    /**
     * On string value. *
     */
    private static final String ENABLED_TRACKING_VALUE = "on";

    /**
     * Off string value. *
     */
    private static final String DISABLED_TRACKING_VALUE = "off";

    /**
     * Option list for combo tracking. *
     */
    private final OptionList
            TRACKING_OPTIONS =
            new OptionList(new String[]{
                    "performance.enabletracking",
                    "performance.disabletracking"
            }, new String[]{
                    ENABLED_TRACKING_VALUE,
                    DISABLED_TRACKING_VALUE
            });

    /**
     * Minimum db cache there must be at least 0.5M. *
     */
    private static final double MIN_DB_CACHE = 0.5;

    /**
     * Minimum initialize cache there must be at least 20M. *
     */
    private static final double MIN_INITIALIZE_CACHE = 20;

    /**
     * Minimum suffix cache there must be at least 0.1M. *
     */
    private static final double
            MIN_SUFFIX_CACHE =
            0.1;

    /**
     * Minimum number of entries for cached suffixes. *
     */
    private static final int
            MIN_SUFFIX_NUMBER_ENTRIES =
            1;

    /**
     * Unlimited number of entries '-1'. *
     */
    static final String UNLIMITED_NUMBER_ENTRIES = "-1";

    /**
     * File descriptor maximum. *
     */
    private final int
            MAX_FILE_DESCRIPTOR =
            65536;

    /**
     * Threads maximum. *
     */
    private final int
            MAX_THREADS =
            Integer.MAX_VALUE;

    /**
     * Persistent searches maximum. *
     */
    private final int
            MAX_PSEARCHES =
            Integer.MAX_VALUE;

    /**
     * File descriptor minimum. *
     */
    private final int
            MIN_FILE_DESCRIPTOR =
            1;

    /**
     * Thread minimum. *
     */
    private final int
            MIN_THREADS =
            1;

    /**
     * Persistent searches minimum. *
     */
    private final int
            MIN_PSEARCHES =
            1;

    /**
     * Something to identify Map containing attribute modifications for server
     * level entry. *
     */
    static final String SERVER_LEVEL_MODIFICATION = "Server modifications";

    /**
     * Help files name.
     */
    private final static String HELP_FILE_NAME = "proc-server.html";

    /**
     * Constructor.
     */
    public PerformanceViewBean() {
        // The three JSP paths go to the superclass in the order normal page, not accessible, not
        // running; initializeProperties records the same three paths again as named properties.
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * Handles the total cache button request by redisplaying the page.
     */
    public void handleTotalCacheButtonRequest(RequestInvocationEvent event) {
        // Nothing is validated or saved here; forwarding redisplays the page, and beginDisplay
        // then recomputes the total from the values currently typed in the fields.
        forwardTo(event.getRequestContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // Everything in this block reads the directory server instance or its replicas, so it is
        // skipped when no instance is set and only the superclass display runs.
        if (getDirectoryServerInstance() != null) {
            // Uses the page fields rather than the stored properties, so the total includes
            // unsaved edits, which is what the total cache button relies on.
            setDisplayFieldValue(CHILD_TOTAL_CACHE, getTotalCacheSizeFromPage());

            // The location flag is checked first, so when both flags are set only the location
            // warning is shown; the flags are set by updateServerLevel and stay in the session
            // under this instance's ID.
            if (Boolean.TRUE.equals(getSession()
                    .getAttribute(getInstanceID() + "Db cache location modified"))) {
                // Message keys are formed by appending fixed suffixes to getSection(), which
                // initializeProperties sets to "performance".
                setInfoMessage("warning",
                        getSection() + ".info.summary",
                        getSection() + ".infocachelocation.detail");
            } else if (Boolean.TRUE.equals(getSession()
                    .getAttribute(getInstanceID() + "Db cache modified"))) {
                // Reached only when the location flag is not set but the cache flag is.
                setInfoMessage("warning",
                        getSection() + ".info.summary",
                        getSection() + ".info.detail");
            } else {
                // Clears any earlier message when neither restart flag is set for this instance.
                resetInfoMessage();
            }
        }

        // Called last so the superclass renders with the total and the info message already set.
        super.beginDisplay(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initializeProperties() {
        // The superclass properties are set first, so the values below replace any it set under
        // the same names.
        super.initializeProperties();

        // getSection() builds every message key used in this class from this value, for example
        // "performance.invaliddbcache".
        setProperty("section", "performance");

        // The same URL constants that the constructor hands to the superclass.
        setProperty("Display URL", DISPLAY_URL);
        // Shown when the instance cannot be reached.
        setProperty("Display URL Not accessible",
                DISPLAY_URL_NOT_ACCESSIBLE);
        // Shown when the instance is not running.
        setProperty("Display URL Not running", DISPLAY_URL_NOT_RUNNING);

        // Help page opened from this view.
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createChild(String name) {
        // Children declared in the generated property sheet XML come from the model; any other
        // name goes to the superclass.
        View child;
        // Calling getPropertySheetModel may build the model, and with it the XML, on first use.
        if (getPropertySheetModel().isChildSupported(name)) {
            // The model creates the component from the tag class named in the XML for this child.
            child = getPropertySheetModel().createChild(this, name);

            // The drop-down gets its option list here; labels are message keys and values are "on"
            // and "off", the two values getEntryModificationTracking returns, so the stored state
            // always matches one option.
            if (name.equals(CHILD_COMBO_TRACKING)) {
                ((CCDropDownMenu) child).setOptions(TRACKING_OPTIONS);
            }
        } else {
            // Names not in the sheet, such as page-level buttons and messages, are created by the
            // superclass.
            child = super.createChild(name);
        }

        // Never null when the model supports the name; otherwise it is whatever the superclass
        // returns.
        return child;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean
    initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel) {
        // The location is shown exactly as stored, with no unit conversion.
        _propertySheetModel.setValue(CHILD_DB_CACHE_LOCATION, getDbLocation());
        // getDbCache returns megabytes converted from the stored bytes, or null when no value is
        // stored.
        _propertySheetModel.setValue(CHILD_DB_CACHE, getDbCache());
        // Converted to megabytes in the same way as the database cache.
        _propertySheetModel.setValue(CHILD_INITIALIZE_CACHE,
                getInitializeCache());

        // Always "on" or "off", so it always selects one of the two drop-down options.
        _propertySheetModel.setValue(CHILD_COMBO_TRACKING,
                getEntryModificationTracking());

        // These three counts are shown exactly as stored, with no conversion.
        _propertySheetModel.setValue(CHILD_FILE_DESCRIPTORS,
                getFileDescriptors());
        // Shown as stored.
        _propertySheetModel.setValue(CHILD_THREADS, getThreads());
        // Shown as stored.
        _propertySheetModel.setValue(CHILD_PSEARCHES, getPSearches());

        // Fills the per-suffix fields; their names end with the encoded DN, and
        // getXmlForPropertySheet declares the same names, so both must use encodeSuffixDN.
        Iterator it = getDirectoryServerInstance().getReplicas().iterator();
        // Visits every replica; a suffix DN shared by several replicas is written once per
        // replica, and the last one wins.
        while (it.hasNext()) {
            // Replica entries are stored untyped in the list and cast here.
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

            // Sets both labels, the cache size, and the entry count or unlimited flag for this
            // suffix.
            initContentsForSuffix(replica);
        }

        // Returns true on every path.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getErrorMessage() {
        // errorMessage stays null if no errors occur
        String errorMessage = null;

        // Validate db location
        boolean
                validDbLocation =
                ViewBeanUtils.isValidPath(
                        getDisplayFieldStringValue(CHILD_DB_CACHE_LOCATION));
        // Only the path format is checked here, through ViewBeanUtils.isValidPath; whether the
        // directory exists is not tested.
        if (!validDbLocation) {
            // Errors are joined with addToErrorMessage, so one submit reports every invalid field
            // at once instead of stopping at the first.
            errorMessage =
                    addToErrorMessage(errorMessage, getI18n().getMessage(
                            getSection() + ".invaliddblocation"));
        }
        // The label flag is set on success as well, which clears a marker left by an earlier
        // failed submit.
        setShowLabelError("DbLocationProperty", !validDbLocation);

        // Validate db cache
        boolean
                validDbCache =
                checkDoubleValue(
                        getDisplayFieldStringValue(CHILD_DB_CACHE),
                        MIN_DB_CACHE, Double.MAX_VALUE);
        // The value is in megabytes and must be at least 0.5 with no real upper bound; for example
        // "0.4" fails and "1" passes.
        if (!validDbCache) {
            // The minimum is passed as the message argument, giving "0.5".
            String[]
                    arg =
                    new String[]{String.valueOf(MIN_DB_CACHE)
                    };
            // Appended to any earlier errors, not replacing them.
            errorMessage =
                    addToErrorMessage(errorMessage,
                            getI18n().getMessage(
                                    getSection() + ".invaliddbcache", arg));
        }
        // The property name must match the one in getXmlForPropertySheet for the marker to appear.
        setShowLabelError("DbCacheProperty", !validDbCache);

        // Validate initialize cache.
        boolean
                validInitializeCache =
                checkDoubleValue(
                        getDisplayFieldStringValue(CHILD_INITIALIZE_CACHE),
                        MIN_INITIALIZE_CACHE, Double.MAX_VALUE);
        // The import cache must be at least 20 megabytes; "19.5" fails.
        if (!validInitializeCache) {
            // The minimum is rendered as "20.0" because it is formatted as a double.
            String[]
                    arg =
                    new String[]{String.valueOf(MIN_INITIALIZE_CACHE)
                    };
            // Appended like the other errors.
            errorMessage =
                    addToErrorMessage(errorMessage,
                            getI18n().getMessage(
                                    getSection()
                                            + ".invalidinitializecache", arg));
        }
        // Clears or sets the marker for the import cache row.
        setShowLabelError("InitializeCacheProperty", !validInitializeCache);

        // Check suffixes
        Iterator it = getDirectoryServerInstance().getReplicas().iterator();
        // Every replica's suffix fields are checked, using the same encoded names as the layout.
        while (it.hasNext()) {
            // Cast from the untyped replica list.
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

            // The raw DN is used in messages; only field names use the encoded form.
            String suffixDN = replica.getSuffix().getDN();
            // Must encode exactly as getXmlForPropertySheet and initContentsForSuffix do, or the
            // field lookups below miss.
            String enc = encodeSuffixDN(suffixDN);

            // Validate suffix cache
            boolean
                    validSuffixCache =
                    checkDoubleValue(
                            getDisplayFieldStringValue(
                                    CHILD_SUFFIX_CACHE + enc),
                            MIN_SUFFIX_CACHE, Double.MAX_VALUE);
            // The suffix cache must be at least 0.1 megabytes.
            if (!validSuffixCache) {
                // Argument order is the DN, then the minimum, matching the message's placeholders.
                String[]
                        args =
                        new String[]{suffixDN,
                                String.valueOf(MIN_SUFFIX_CACHE)
                        };
                // One message is added per failing suffix, so two bad suffixes produce two
                // entries.
                errorMessage =
                        addToErrorMessage(errorMessage,
                                getI18n().getMessage(
                                        getSection()
                                                + ".invalidsuffixcache", args));
            }
            // The property name is the encoded DN followed by "CacheProperty", as declared in the
            // layout.
            setShowLabelError(enc + "CacheProperty", !validSuffixCache);

            // Is checkBox checked implying unlimited value
            if (!"true".equals(getDisplayFieldValue(
                    CHILD_SUFFIX_CHECKBOX + enc))) {
                // validate suffix numbers of entries
                boolean
                        validSuffixEntries =
                        checkDoubleValue(
                                getDisplayFieldStringValue(
                                        CHILD_SUFFIX_NUMBER_ENTRIES
                                                + enc),
                                MIN_SUFFIX_NUMBER_ENTRIES,
                                Double.MAX_VALUE);
                // Reached only when the unlimited box is not checked; the count must be a number
                // of at least 1, so "0" fails. When the box is checked, the count field is ignored
                // and its label marker is not changed.
                if (!validSuffixEntries) {
                    // Argument order is the DN, then the minimum of 1.
                    String[]
                            args =
                            new String[]{suffixDN,
                                    String.valueOf(MIN_SUFFIX_NUMBER_ENTRIES)
                            };
                    // Appended like the other errors.
                    errorMessage =
                            addToErrorMessage(errorMessage,
                                    getI18n()
                                            .getMessage(getSection()
                                                    + ".invalidnumberentries",
                                            args));
                }
                // The property name is the encoded DN followed by "NumberEntriesProperty".
                setShowLabelError(enc + "NumberEntriesProperty",
                        !validSuffixEntries);
            }
        }

        // Validate file descriptors
        boolean
                validFileDescriptors =
                checkIntValue(
                        getDisplayFieldStringValue(CHILD_FILE_DESCRIPTORS),
                        MIN_FILE_DESCRIPTOR, MAX_FILE_DESCRIPTOR);
        // Must be an integer from 1 to 65536; for example "70000" fails.
        if (!validFileDescriptors) {
            // Both bounds are passed, so the message can show the allowed range.
            String[]
                    args =
                    new String[]{String.valueOf(MIN_FILE_DESCRIPTOR),
                            String.valueOf(MAX_FILE_DESCRIPTOR)
                    };
            // Appended like the other errors.
            errorMessage =
                    addToErrorMessage(errorMessage,
                            getI18n().getMessage(
                                    getSection()
                                            + ".invalidfiledescriptors", args));
        }
        // Clears or sets the marker for the file descriptor row.
        setShowLabelError("FileDescriptorsProperty", !validFileDescriptors);

        // Validate threads
        boolean
                validThreads =
                checkIntValue(
                        getDisplayFieldStringValue(CHILD_THREADS),
                        MIN_THREADS, MAX_THREADS);
        // The upper bound is Integer.MAX_VALUE, so in practice only a lower limit of 1 and integer
        // parsing apply.
        if (!validThreads) {
            // The message receives "1" and "2147483647".
            String[]
                    args =
                    new String[]{String.valueOf(MIN_THREADS),
                            String.valueOf(MAX_THREADS)
                    };
            // Appended like the other errors.
            errorMessage =
                    addToErrorMessage(errorMessage,
                            getI18n().getMessage(
                                    getSection() + ".invalidthreads", args));
        }
        // Clears or sets the marker for the threads row.
        setShowLabelError("ThreadsProperty", !validThreads);

        // Validate persistent searches
        getDisplayFieldStringValue(CHILD_PSEARCHES);
        // Same range as threads: at least 1, up to Integer.MAX_VALUE.
        boolean
                validPSearches =
                checkIntValue(
                        getDisplayFieldStringValue(CHILD_PSEARCHES),
                        MIN_PSEARCHES, MAX_PSEARCHES);
        // Adds the persistent search error only when the value fails.
        if (!validPSearches) {
            // The message receives both bounds.
            String[]
                    args =
                    new String[]{String.valueOf(MIN_PSEARCHES),
                            String.valueOf(MAX_PSEARCHES)
                    };
            // Appended like the other errors.
            errorMessage =
                    addToErrorMessage(errorMessage,
                            getI18n().getMessage(
                                    getSection() + ".invalidpsearches", args));
        }
        // Clears or sets the marker for the persistent searches row.
        setShowLabelError("PSearchesProperty", !validPSearches);

        // Null when every check passes; otherwise the joined messages for every failing field.
        return errorMessage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getConfirmationMessage() {
        // Only the location and the database cache need a restart, so only they produce a
        // confirmation.
        String confirmationMessage;
        // The location message takes precedence when both fields changed, matching the order of
        // warnings in beginDisplay.
        if (isDbLocationModified()) {
            // Asks the user to confirm a change that needs a restart because the location moved.
            confirmationMessage =
                    getI18n().getMessage(
                            getSection() + ".restartrequiredlocation.confirm");
        } else if (isDbCacheModified()) {
            // Asks the user to confirm a change that needs a restart because the cache size
            // changed.
            confirmationMessage =
                    getI18n().getMessage(
                            getSection() + ".restartrequired.confirm");
        } else {
            // Null when neither restart-related field differs from the cached values.
            confirmationMessage = null;
        }

        // Holds one of the two messages or null, as chosen above.
        return confirmationMessage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean
    commitToServer(CCPropertySheetModel propertySheetModel)
            throws NamingException, SlapyException {
        // Built by comparing the page fields with the cached values; keys are
        // SERVER_LEVEL_MODIFICATION or suffix DNs, and each value is a map from attribute name to
        // new value.
        Map mods = getModifications();
        // An empty map means nothing changed, so no SlapyContext is obtained and nothing is sent.
        if (mods.size() > 0) {
            // One context is shared by every update in this commit.
            SlapyContext context = getSlapyContext();

            // HashMap iteration order is unspecified, so server-level and suffix updates run in no
            // fixed order.
            Iterator keys = mods.keySet().iterator();
            // Visits every entry of the modification map once.
            while (keys.hasNext()) {
                // Keys are Strings: either the marker or a suffix DN.
                Object key = keys.next();
                // The marker string "Server modifications" tells the server-level map apart from
                // the suffix maps.
                if (key.equals(SERVER_LEVEL_MODIFICATION)) {
                    // Sends the server-level changes and sets the restart flags.
                    updateServerLevel(context, (Map) mods.get(key));
                } else {
                    // Any other key is a suffix DN as read from the replica, so it is passed
                    // straight to the per-suffix update.
                    updateSuffixLevel(context, (String) key,
                            (Map) mods.get(key));
                }
            }
        }

        // Returns false on every path, including after a successful update.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CCPropertySheetModel getPropertySheetModel() {
        // Built once and reused; later calls return the same model even if the replica list has
        // since changed.
        if (_propertySheetModel == null) {
            // The XML declares one set of fields per suffix DN known at this moment.
            _propertySheetModel =
                    new CCPropertySheetModel(getXmlForPropertySheet());

            // Values are filled only when an instance is set, since they come from its properties
            // and replicas.
            if (getDirectoryServerInstance() != null) {
                // Fills the fields that the XML just declared.
                initContentsOfPropertySheetModel(_propertySheetModel);
            }
        }

        // Same instance on every later call.
        return _propertySheetModel;
    }

    /**
     * Updates the server level entry in the configuration.
     *
     * @param context      the slapy context.
     * @param mods         the modifications.
     * @throws SlapyException if error occurs.
     */
    private void updateServerLevel(SlapyContext context, Map mods)
            throws SlapyException {
        // Checked before the update because both checks compare with the
        // cached values, which change once the modifications are applied.
        boolean isDbLocationModified = isDbLocationModified();
        // Captured together with the location check, before the cached properties change.
        boolean isDbCacheModified = isDbCacheModified();

        // Sends every server-level change in a single call; if it throws, the flags below and the
        // local cache stay unchanged.
        context.setProperties(mods);

        // Flag the restart warning for the views
        if (isDbLocationModified) {
            // Read by beginDisplay to keep showing the location restart warning for this instance.
            getSession().setAttribute(
                    getInstanceID() + "Db cache location modified", Boolean.TRUE);
            // Marks the instance as needing a restart in the shared status cache.
            ServerStatusCache.addStatus(getInstance(), ServerStatus.REQUIRES_RESTART);
        }
        // Checked separately, so both flags can be set by one commit.
        if (isDbCacheModified) {
            // Read by beginDisplay when the location flag is not set.
            getSession().setAttribute(
                    getInstanceID() + "Db cache modified", Boolean.TRUE);
            // Adds the same restart status; it is added a second time when both fields changed.
            ServerStatusCache.addStatus(getInstance(), ServerStatus.REQUIRES_RESTART);
        }

        // Update local data
        getDirectoryServerInstance().getProperties().putAll(mods);
    }

    /**
     * Updates a suffix level entry in the configuration and the matching
     * cached replicas.
     *
     * @param context   the slapy context.
     * @param suffixDN  the suffix DN.
     * @param mods      the modifications.
     * @throws SlapyException if error occurs.
     */
    private void updateSuffixLevel(SlapyContext context, String suffixDN,
                                   Map mods)
            throws SlapyException {
        // The server is updated first; if it throws, the cached replica properties are left
        // unchanged.
        context.setSuffixProperties(suffixDN, mods);

        boolean found = false;
        // Updates every cached replica of this suffix so that later comparisons see the new
        // values.
        Iterator it = getDirectoryServerInstance().getReplicas().iterator();
        while (it.hasNext()) {
            // Cast from the untyped replica list.
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

            // DNs are compared with ViewBeanUtils.areDNsEqual rather than String.equals, so
            // several replicas can match one suffix and each of them is updated.
            if (ViewBeanUtils.areDNsEqual(suffixDN, replica.getSuffix().getDN())) {
                // Copies the new values into the replica's cached properties.
                replica.getProperties().putAll(mods);
            }
        }
    }

    /**
     * Retrieve all attributes modifications.
     *
     * @return an HashMap containing modifications.
     */
    private Map getModifications() {
        // Map contains Maps containing entire replica properties changes
        HashMap mods = new HashMap();

        // Create modification Map to valid server level entry
        HashMap serverLevelMods = new HashMap();
        // Location values are compared as strings, so any textual difference, such as a trailing
        // slash, counts as a change.
        if (isDbLocationModified()) {
            // Stored as typed, with no unit conversion.
            serverLevelMods.put("db-env-path",
                    getDisplayFieldValue(CHILD_DB_CACHE_LOCATION));
        }

        // Compared as numbers in megabytes, so "32" and "32.0" are not a change.
        if (isDbCacheModified()) {
            // The page value is in megabytes and is converted to bytes before sending, the unit
            // the cached property holds.
            serverLevelMods.put("db-cache-size",
                    ViewBeanUtils.convertMegabyteToByte((String)getDisplayFieldValue(CHILD_DB_CACHE)));
        }

        // The same numeric comparison and unit conversion apply to the import cache.
        String value = getDisplayFieldStringValue(CHILD_INITIALIZE_CACHE);
        // Numeric comparison against the cached value in megabytes.
        if (!equalAsDouble(value, getInitializeCache())) {
            // Sent in bytes after conversion.
            serverLevelMods.put("import-cache-size",
                    ViewBeanUtils.convertMegabyteToByte((String)getDisplayFieldValue(CHILD_INITIALIZE_CACHE)));
        }

        // The drop-down yields "on" or "off", compared with the normalized stored value.
        value = getDisplayFieldStringValue(CHILD_COMBO_TRACKING);
        // A stored "ON" is normalized to "on", so selecting "on" is not treated as a change.
        if (!value.equals(getEntryModificationTracking())) {
            // Sent as the drop-down value "on" or "off".
            serverLevelMods.put("mod-tracking-enabled", value);
        }

        // Counts are compared as plain strings, so "0100" against a stored "100" counts as a
        // change and is sent as typed.
        value = getDisplayFieldStringValue(CHILD_FILE_DESCRIPTORS);
        // A missing stored value makes equals return false, so any typed value is sent.
        if (!value.equals(getFileDescriptors())) {
            // Sent as typed.
            serverLevelMods.put("file-descriptor-count", value);
        }

        // Compared as a string, in the same way as file descriptors.
        value = getDisplayFieldStringValue(CHILD_THREADS);
        // String comparison with the stored thread count.
        if (!value.equals(getThreads())) {
            // Sent as typed.
            serverLevelMods.put("max-thread-count", value);
        }

        // Compared as a string, in the same way as file descriptors.
        value = getDisplayFieldStringValue(CHILD_PSEARCHES);
        // String comparison with the stored persistent search count.
        if (!value.equals(getPSearches())) {
            // Sent as typed.
            serverLevelMods.put("max-psearch-count", value);
        }
        // The server map is added only when it has entries, so commitToServer calls
        // updateServerLevel only for real changes.
        if (serverLevelMods.size() > 0) {
            // Stored under the marker key that commitToServer checks for.
            mods.put(SERVER_LEVEL_MODIFICATION, serverLevelMods);
        }

        // Each replica may add its own map, keyed by its suffix DN.
        Iterator it = getDirectoryServerInstance().getReplicas().iterator();
        while (it.hasNext()) {
            // Cast from the untyped replica list.
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

            // Adds this replica's map only when one of its values changed.
            updateSuffixMods(mods, replica);
        }

        // May be empty, in which case nothing is committed.
        return mods;
    }

    /**
     * Returns the cache location for the specified instance.
     *
     * @return the cache location for the specified instance.
     */
    private String getDbLocation() {
        // Only the first value of the property is used.
        String text = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),
                "db-env-path");

        // Returned without conversion.
        return text;
    }

    /**
     * Returns the db cache for the specified instance.
     *
     * @return the db cache for the specified instance.
     */
    private String getDbCache() {
        // Only the first value of the stored byte count is used.
        String text = (String)ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),"db-cache-size");
        
        // A missing value stays null instead of being passed to the converter.
        if (text != null) {
            // Stored in bytes and shown in megabytes.
            text = ViewBeanUtils.convertByteToMegabyte(text);
        }

        // Null or a value in megabytes.
        return text;
    }

    /**
     * Returns the import cache size for the specified instance.
     *
     * @return the import cache size for the specified instance.
     */
    private String getInitializeCache() {
        // Only the first value of the import cache property is used.
        String text = (String)ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),
                "import-cache-size");

        // Missing values stay null, as in getDbCache.
        if (text != null) {
            // Converted to megabytes for display.
            text = ViewBeanUtils.convertByteToMegabyte(text);
        }

        // Null or a value in megabytes.
        return text;
    }

    /**
     * Returns the total cache size for the specified instance.
     *
     * @return the total cache size for the specified instance.
     */
    private String getTotalCacheSize() {
        // Sums the stored values in megabytes rather than the page fields.
        double cacheSize = 0;
        // Null when no database cache is stored.
        String dbCache = getDbCache();
        // Null when no import cache is stored.
        String initializeCache = getInitializeCache();
        // One try covers every parse, so the first bad number stops the sum and the partial total
        // is still shown.
        try {
            // Null values are skipped rather than counted as zero.
            if (dbCache != null) {
                // Adds the database cache in megabytes.
                cacheSize += Double.parseDouble(dbCache);
            }

            // Null values are skipped.
            if (initializeCache != null) {
                // Adds the import cache in megabytes.
                cacheSize += Double.parseDouble(initializeCache);
            }

            // Adds each replica's entry cache.
            Iterator it =
                    getDirectoryServerInstance().getReplicas().iterator();
            while (it.hasNext()) {
                // Cast from the untyped replica list.
                ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

                // Read from the replica's cached properties.
                String
                        suffixCache =
                        (String) ViewBeanUtils.getFirstValue(
                                replica.getProperties(),
                                "entry-cache-size");
                // Replicas without an entry cache size add nothing.
                if (suffixCache != null) {
                    // Converted to megabytes to match the other terms.
                    suffixCache =
                            ViewBeanUtils.convertByteToMegabyte(suffixCache);
                    // Adds this replica's entry cache in megabytes.
                    cacheSize += Double.parseDouble(suffixCache);
                }
            }
        } catch (NumberFormatException nfe) {
            // The error is only reported; the total keeps what was summed before the failure.
            ViewBeanUtils.printStackTrace();
        }

        // The total is passed as a double string, for example "67.0".
        String[]
                arg =
                new String[]{String.valueOf(cacheSize)
                };
        // The formatted text, not the number, is what the page field shows.
        String
                text =
                getI18n().getMessage(getSection() + ".totalcachetext", arg);

        // Returns the formatted text.
        return text;
    }

    /**
     * Returns the total cache size from the current page values.
     *
     * @return the total cache size from the current page values.
     */
    private String getTotalCacheSizeFromPage() {
        // Sums what is typed on the page, already in megabytes, so no conversion is applied.
        double cacheSize = 0;
        // The page value in megabytes, possibly unsaved.
        String dbCache = getDisplayFieldStringValue(CHILD_DB_CACHE);
        // The page value in megabytes, possibly unsaved.
        String initializeCache = getDisplayFieldStringValue(CHILD_INITIALIZE_CACHE);
        // Example: database "32", import "20", and two suffixes "10" and "5" give 67.0; if the
        // import field holds "abc", parsing stops there and the total shown is 32.0.
        try {
            // Null values are skipped rather than counted as zero.
            if (dbCache != null) {
                // Adds the typed database cache.
                cacheSize += Double.parseDouble(dbCache);
            }

            // Null values are skipped.
            if (initializeCache != null) {
                // Adds the typed import cache.
                cacheSize += Double.parseDouble(initializeCache);
            }

            // Visits each replica's suffix cache field on the page.
            Iterator it =
                    getDirectoryServerInstance().getReplicas().iterator();
            while (it.hasNext()) {
                // Cast from the untyped replica list.
                ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

                // The DN is needed to build the field name.
                String suffixDN = replica.getSuffix().getDN();
                // Must match the encoding used for the field names in the layout.
                String enc = encodeSuffixDN(suffixDN);
                // Reads the page field declared for this suffix.
                String
                        suffixCache =
                        getDisplayFieldStringValue(
                                CHILD_SUFFIX_CACHE + enc);
                // A null field value adds nothing.
                if (suffixCache != null) {
                    // Adds the typed suffix cache in megabytes.
                    cacheSize += Double.parseDouble(suffixCache);
                }
            }
        } catch (NumberFormatException nfe) {
            // The error is only reported; the partial sum is kept.
            ViewBeanUtils.printStackTrace();
        }

        // The total is passed as a double string.
        String[]
                arg =
                new String[]{String.valueOf(cacheSize)
                };
        // Formatted in the same way as getTotalCacheSize.
        String
                text =
                getI18n().getMessage(getSection() + ".totalcachetext", arg);

        // Returns the formatted text.
        return text;
    }

    /**
     * Returns the entry tracking modification.
     *
     * @return "on" if entry tracking modification is enabled, "off" otherwise.
     */
    private String getEntryModificationTracking() {
        // Only the first value of the tracking property is used.
        String value = (String) ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),
                "mod-tracking-enabled");
        // Set to one of the two option values below.
        String text;

        // Case-insensitive: "ON" or "On" becomes "on"; null or any other value becomes "off".
        if (ENABLED_TRACKING_VALUE.equalsIgnoreCase(value)) {
            // Normalized to the drop-down's exact "on" value.
            text = ENABLED_TRACKING_VALUE;
        } else {
            // Anything else, including a missing value, counts as off.
            text = DISABLED_TRACKING_VALUE;
        }

        // Always one of the two drop-down values.
        return text;
    }

    /**
     * Returns the number of available file descriptors for the specified
     * instance.
     *
     * @return the number of available file descriptors for the specified
     *         instance.
     */
    private String getFileDescriptors() {
        // Shown and compared exactly as stored.
        String text = (String)ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),
                "file-descriptor-count");

        // Returned as stored.
        return text;
    }

    /**
     * Returns the number of available thread for the specified instance.
     *
     * @return the number of available thread for the specified instance.
     */
    private String getThreads() {
        // Shown and compared exactly as stored.
        String text = (String)ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),
                "max-thread-count");

        // Returned as stored.
        return text;
    }

    /**
     * Returns the number of available persistent searches for the
     * specified instance.
     *
     * @return the number of available persistent searches for the
     *         specified instance.
     */
    private String getPSearches() {
        // Shown and compared exactly as stored.
        String text = (String)ViewBeanUtils.getFirstValue(
                getDirectoryServerInstance().getProperties(),
                "max-psearch-count");

        // Returned as stored.
        return text;
    }

    /**
     * Initialise suffix cache settings within the property sheet model.
     *
     * @param replica the replica concerned by cache settings.
     */
    private void initContentsForSuffix(ReplicaCacheEntry replica) {
        // The raw DN is shown in the labels; the encoded form names the fields.
        String suffixDN = replica.getSuffix().getDN();
        // Must match the encoding used in the layout.
        String enc = encodeSuffixDN(suffixDN);

        // Both per-suffix labels declared in the XML show the plain DN.
        _propertySheetModel.setValue(CHILD_SUFFIX_CACHE_LABEL + enc, suffixDN);
        // The entry cache subsection labels its row with the same DN.
        _propertySheetModel.setValue(CHILD_ENTRY_CACHE_LABEL + enc, suffixDN);

        // Read from the replica's cached properties.
        String
                suffixCache =
                (String) ViewBeanUtils.getFirstValue(replica.getProperties(),
                        "entry-cache-size");
        // A missing value stays null.
        if (suffixCache != null) {
            // Stored in bytes and shown in megabytes.
            suffixCache = ViewBeanUtils.convertByteToMegabyte(suffixCache);
        }
        // A null value is set as-is when nothing is stored.
        _propertySheetModel.setValue(CHILD_SUFFIX_CACHE + enc,
                suffixCache);

        // Read from the replica's cached properties.
        String
                entryCache =
                (String) ViewBeanUtils.getFirstValue(replica.getProperties(),
                        "entry-cache-count");
        // Only the exact string "-1" means unlimited; a missing count (null) takes this branch and
        // unticks the box.
        if (!UNLIMITED_NUMBER_ENTRIES.equals(entryCache)) {
            // The count is shown only when it is limited.
            _propertySheetModel.setValue(
                    CHILD_SUFFIX_NUMBER_ENTRIES + enc,
                    entryCache);
            // A limited count leaves the unlimited box unticked.
            _propertySheetModel.setValue(CHILD_SUFFIX_CHECKBOX + enc, "false");
        } else {
            // "-1" ticks the box and leaves the count field unset.
            _propertySheetModel.setValue(CHILD_SUFFIX_CHECKBOX + enc, "true");
        }
    }

    /**
     * Updates Map of modifications for specified replica. Constructs entire
     * Map changes and replaces one if exists.
     *
     * @param mods    the Map containing all modifications.
     * @param replica the replica concerned by its cache settings.
     */
    private void updateSuffixMods(Map mods, ReplicaCacheEntry replica) {
        // Create HashMap for specified replica
        HashMap suffixMods = new HashMap();

        // The DN becomes the key of this replica's map in mods.
        String suffixDN = replica.getSuffix().getDN();
        // Must match the encoding used for the field names in the layout.
        String enc = encodeSuffixDN(suffixDN);

        // Stored in bytes.
        String
                oldSuffixCache =
                (String) ViewBeanUtils.getFirstValue(replica.getProperties(),
                        "entry-cache-size");
        // Typed in megabytes.
        String suffixCache =
                getDisplayFieldStringValue(CHILD_SUFFIX_CACHE + enc);
        
        // Converted to bytes before comparing so that both sides use the same unit.
        suffixCache = ViewBeanUtils.convertMegabyteToByte(suffixCache);
        // Compared as numbers, so formatting differences alone are not a change.
        if (!equalAsDouble(suffixCache, oldSuffixCache)) {
            // Sent in bytes.
            suffixMods.put("entry-cache-size", suffixCache);
        }

        // Read from the replica's cached properties.
        String
                oldEntryCache =
                (String) ViewBeanUtils.getFirstValue(replica.getProperties(),
                        "entry-cache-count");
        // Set to "-1" or the typed count below.
        String entryCache;
        // A ticked box always sends "-1", whatever is in the count field.
        if ("true".equals(getDisplayFieldValue(CHILD_SUFFIX_CHECKBOX + enc))) {
            // Unlimited is stored as the fixed string "-1".
            entryCache = UNLIMITED_NUMBER_ENTRIES;
        } else {
            // Typed count, used only when the box is unticked.
            entryCache =
                    getDisplayFieldStringValue(CHILD_SUFFIX_NUMBER_ENTRIES
                            + enc);
        }
        // String comparison: moving from "-1" to a count, or back, counts as a change.
        if (!entryCache.equals(oldEntryCache)) {
            // Sent as "-1" or as typed.
            suffixMods.put("entry-cache-count", entryCache);
        }

        // Replicas without changes add no key, and commitToServer skips them.
        if (suffixMods.size() > 0) {
            // Two replicas with the same DN string share this key, and the later one's map
            // replaces the earlier.
            mods.put(suffixDN, suffixMods);
        }
    }

    /**
     * Checks if the field value has been modified.
     *
     * @return true if the field value has been modified
     *         since its latest update on the server, false otherwise.
     */
    private boolean isDbLocationModified() {
        // False unless the field differs from the cached value.
        boolean isDbLocationModified = false;

        // The current page value.
        final String value = getDisplayFieldStringValue(CHILD_DB_CACHE_LOCATION);
        // A missing stored location makes equals return false, so it counts as modified.
        if (!value.equals(getDbLocation())) {
            // Any textual difference counts as a change.
            isDbLocationModified = true;
        }

        // True when the page value differs from the cached location.
        return isDbLocationModified;
    }

    /**
     * Checks if the field value has been modified.
     *
     * @return true if the field value has been modified
     *         since its latest update on the server, false otherwise.
     */
    private boolean isDbCacheModified() {
        // False unless the field differs from the cached value.
        boolean isDbCacheModified = false;
        // The page value in megabytes.
        final String value = getDisplayFieldStringValue(CHILD_DB_CACHE);
        // Compared as numbers in megabytes, so "32" and "32.00" are equal.
        if (!equalAsDouble(value, getDbCache())) {
            // Only a numeric difference sets the flag.
            isDbCacheModified = true;
        }

        // True when the numeric value differs from the cached one.
        return isDbCacheModified;
    }

    /**
     * Retrieve XML form data for propertysheet.
     *
     * @return serialized XML document containing form data for propertysheet.
     */
    private String getXmlForPropertySheet() {
        // A TreeSet sorts the DNs in natural string order and keeps each DN string once, so each
        // suffix gets one set of fields in a fixed order.
        SortedSet orderedDNs = new TreeSet();

        // Collects the DNs from every replica.
        Iterator it = getDirectoryServerInstance().getReplicas().iterator();
        while (it.hasNext()) {
            // Cast from the untyped replica list.
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

            // The raw DN is stored; encoding happens when the names are written.
            String suffixDN = replica.getSuffix().getDN();
            // A duplicate DN string is not added again.
            orderedDNs.add(suffixDN);
        }

        // The XML is built as one string and parsed by the CCPropertySheetModel constructor.
        StringBuffer buffer = new StringBuffer();
        // Markup meant for the rendered page is written with "&lt;" so the property sheet XML
        // parser keeps it as text instead of parsing it as elements.
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
                " <!DOCTYPE propertysheet SYSTEM " +
                "\"com_sun_web_ui/dtd/propertysheet.dtd\">")
                .append("<propertysheet>")
                .append("<section " +
                "name=\"CacheSettings\" defaultValue=\"performance.cachesettings\">")
                // Db location.
                .append(
                "<property name=\"DbLocationProperty\">")
                .append("<label name=\"DbCacheLocationLabel\" " +
                "defaultValue=\"performance.dbcachelocationlabel\" />")
                .append("<cc name=\"DbCacheLocationText\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                .append(
                "<attribute name=\"size\" value=\"50\"/>")
                .append("</cc>")
                .append("</property>")
                // Cache size Limits.
                .append("<subsection name=\"CacheSizeLimits\" " +
                "defaultValue=\"performance.cachesizesettings\">")
                // Db cache
                .append(
                "<property name=\"DbCacheProperty\">")
                .append("<label name=\"DbCacheLabel\" " +
                "defaultValue=\"performance.dbcachelabel\" />")
                .append(
                "&lt;table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">")
                .append("&lt;tr>")
                .append(
                "&lt;td valign=\"middle\" align=\"left\">")
                .append("<cc name=\"DbCacheText\" "
                        +
                        "tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                .append("<attribute name=\"size\" value=\"10\"/>")
                .append("<attribute name=\"dynamic\" value=\"false\"/>")
                .append(
                "<attribute name=\"title\" value=\"performance" +
                        ".dbcachelabel\"/>")
                .append("</cc>")
                .append("<cc name=\"MbUnit\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
                .append("<attribute name=\"defaultValue\" value=\"general.mb.unit\"/>")
                .append("</cc>")
                .append("&lt;/td>")
                .append("&lt;/tr>")
                .append("&lt;tr>")
                .append("&lt;td valign=\"middle\" align=\"left\">")
                .append("&lt;div class=\"HlpFldTxt\">")
                .append("<cc name=\"DbCacheInlineHelp\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
                .append("<attribute name = \"defaultValue\" " +
                "value = \"performance.dbcache.inlinehelp\"/>")
                .append("</cc>")
                .append("&lt;/div>")
                .append("&lt;/td>")
                .append("&lt;/tr>")
                .append("&lt;/table>")
                .append("</property>")
                // Cache import
                .append("<property name=\"InitializeCacheProperty\">")
                .append(
                "&lt;table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">")
                .append("&lt;tr>")
                .append(
                "&lt;td valign=\"middle\" align=\"left\">")
                .append("<label name=\"InitializeCacheLabel\" " +
                "defaultValue=\"performance.initializecachelabel\" />")
                .append("<cc name=\"InitializeCacheText\" "
                        +
                        "tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                .append("<attribute name=\"size\" value=\"10\"/>")
                .append("<attribute name=\"dynamic\" value=\"false\"/>")
                .append(
                "<attribute name=\"title\" value=\"performance" +
                        ".initializecachelabel\"/>")
                .append("</cc>")
                .append("<cc name=\"MbUnit\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
                .append("<attribute name=\"defaultValue\" value=\"general.mb.unit\"/>")
                .append("</cc>")
                .append("&lt;/td>")
                .append("&lt;/tr>")
                .append("&lt;tr>")
                .append("&lt;td valign=\"middle\" align=\"left\">")
                .append("&lt;div class=\"HlpFldTxt\">")
                .append("<cc name=\"InitializeCacheInlineHelp\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
                .append("<attribute name = \"defaultValue\" " +
                "value = \"performance.initializecache.inlinehelp\"/>")
                .append("</cc>")
                .append("&lt;/div>")
                .append("&lt;/td>")
                .append("&lt;/tr>")
                .append("&lt;/table>")
                .append("</property>");

        // One cache size row per suffix inside the cache size subsection, placed before the total
        // row.
        it = orderedDNs.iterator();
        while (it.hasNext()) {
            // Sorted DN from the set.
            String suffixDN = (String) it.next();
            // The encoded DN forms every field and property name below.
            String enc = encodeSuffixDN(suffixDN);

            // These names must match the ones validation, filling and diffing build by adding the
            // encoded DN to the same prefixes.
            buffer.append("<property name=\"" + enc + "CacheProperty\">")
                    .append("<label name=\"SuffixCacheLabel" + enc + "\" />")
                    .append("<cc name=\"SuffixCacheText" + enc + "\" "
                            +
                            "tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                    .append("<attribute name=\"size\" value=\"10\"/>")
                    .append("<attribute name=\"dynamic\" value=\"false\"/>")
                    .append("<attribute name=\"title\" value=\"performance" +
                    ".suffixcache.title\"/>")
                    .append("</cc>")
                    .append("<cc name=\"MbUnit\" " +
                    "tagclass=" +
                    "\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
                    .append("<attribute name=\"defaultValue\" value=\"general.mb.unit\"/>")
                    .append("</cc>")
                    .append("</property>");
        }

        // The total row has no property name, so no error marker can target it; its button runs a
        // page script on click and is handled by handleTotalCacheButtonRequest.
        buffer.append("<property>")
                .append("<label name=\"TotalCacheLabel\" align=\"right\" defaultValue=\"performance.totalcachelabel\" />")
                .append("<cc name=\"TotalCacheText\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" />")
                .append("<cc name=\"TotalCacheButton\" tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\" >")
                .append("<attribute name=\"defaultValue\" value=\"performance.totalcachebutton\"/>")
                .append("<attribute name=\"onClick\" value=\"return totalCacheSizeClicked();\"/>")
                .append("</cc>")
                .append("</property>")
                .append("</subsection>")
                // Suffix cache settings
                .append("<subsection name=\"EntryCacheSettings\" " +
                "defaultValue=\"performance.entrycachesettings\">");

        // One entry count row per suffix in the entry cache subsection, in the same sorted order.
        it = orderedDNs.iterator();
        while (it.hasNext()) {
            // Sorted DN from the set.
            String suffixDN = (String) it.next();
            // The same encoding as every other use of these names.
            final String enc = encodeSuffixDN(suffixDN);

            // The property name matches the marker set in getErrorMessage for this suffix's count.
            buffer.append("<property name=\""
                    + enc + "NumberEntriesProperty\">")
                    .append("<label name=\"EntryCacheLabel" + enc + "\" />")
                    .append("&lt;table border=\"0\" " +
                    "cellpadding=\"0\" cellspacing=\"0\">")
                    .append("&lt;tr>")
                    .append("&lt;td valign=\"middle\" " +
                    "align=\"left\">")
                    .append("<cc name=\"SuffixNumberEntriesText" + enc +
                    "\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                    .append("<attribute name=\"size\" value=\"10\"/>")
                    .append("<attribute name=\"dynamic\" value=\"true\"/>")
                    .append("<attribute name=\"title\" value=\"performance" +
                    ".numberentries.title\"/>")
                    .append("</cc>")
                    .append("&lt;/td>")
                    .append("&lt;td valign=\"middle\" " +
                    "align=\"left\" style=\"padding-left:5px\">")
                    .append("<cc name=\"MbUnit\" " +
                    "tagclass=" +
                    "\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
                    .append("<attribute name=\"defaultValue\" " +
                    "value=\"performance.entrycacheunit\"/>")
                    .append("</cc>")
                    .append("&lt;/td>")
                    .append("&lt;td valign=\"middle\" " +
                    "align=\"left\" style=\"padding-left:5px\">")
                    .append("<cc name=\"SuffixCheckBox" + enc +
                    "\" tagclass=\"com.sun.web.ui.taglib.html.CCCheckBoxTag\" >")
                    .append("<attribute name=\"onClick\" " +
                    "value=\"javascript: checkEnablingState()\"/>")
                    .append("<attribute name=\"label\" " +
                    "value=\"general.unlimited\"/>")
                    .append("</cc>")
                    .append("&lt;/td>")
                    .append("&lt;/tr>")
                    .append("&lt;/table>")
                    .append("</property>");
        }

        // With no suffixes, a single placeholder row stands in for the entry cache rows.
        if (orderedDNs.size() == 0) {
            // The placeholder label has a default message and no fields.
            buffer.append("<property>")
                    .append("<label name=\"NoSuffixDefined\" defaultValue=\"performance.nosuffixes\" />")
                    .append("</property>");
        }

        // Closes the cache section and adds the resource usage fields and the tracking drop-down.
        buffer.append("</subsection>")
                .append("</section>")
                // Section Resource Usage
                .append("<section name=\"ResourceUsage\" " +
                "defaultValue=\"performance.resourceusage\">")
                // File descriptors
                .append("<property name=\"FileDescriptorsProperty\">")
                .append("<label name=\"FileDescriptors\" " +
                "defaultValue=\"performance.filedescriptorslabel\" />")
                .append("&lt;table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">")
                .append("&lt;tr>")
                .append("&lt;td valign=\"middle\" align=\"left\">")
                .append("<cc name=\"FileDescriptorsText\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                .append("<attribute name=\"size\" value=\"10\"/>")
                .append("<attribute name=\"dynamic\" value=\"false\"/>")
                .append("<attribute name=\"title\" value=\"performance" +
                ".filedescriptorslabel\"/>")
                .append("</cc>")
                .append("&lt;/td>")
                .append("&lt;/tr>")
                .append("&lt;tr>")
                .append("&lt;td valign=\"middle\" align=\"left\">")
                .append("&lt;div class=\"HlpFldTxt\">")
                .append("<cc name=\"FileDescriptorsInlineHelp\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >")
                .append("<attribute name = \"defaultValue\" " +
                "value = \"performance.filedescriptors.inlinehelp\"/>")
                .append("</cc>")
                .append("&lt;/div>")
                .append("&lt;/td>")
                .append("&lt;/tr>")
                .append("&lt;/table>")
                .append("</property>")
                // Threads
                .append("<property name=\"ThreadsProperty\">")
                .append("<label name=\"ThreadsLabel\" " +
                "defaultValue=\"performance.threadslabel\" />")
                .append("<cc name=\"ThreadsText\" " +
                "tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                .append("<attribute name=\"size\" value=\"10\"/>")
                .append("<attribute name=\"dynamic\" value=\"false\"/>")
                .append("<attribute name=\"title\" value=\"performance" +
                ".threadslabel\"/>")
                .append("</cc>")
                .append("</property>")
                // Persistent searches
                .append("<property name=\"PSearchesProperty\">")
                .append("<label name=\"PSearchesLabel\" " +
                "defaultValue=\"performance.psearcheslabel\" />")
                .append("<cc name=\"PSearchesText\" " +
                "tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">")
                .append("<attribute name=\"size\" value=\"10\"/>")
                .append("<attribute name=\"dynamic\" value=\"false\"/>")
                .append("<attribute name=\"title\" value=\"performance" +
                ".psearcheslabel\"/>")
                .append("</cc>")
                .append("</property>")
                // Modification tracking
                .append("<property>")
                .append("<label name=\"TrackingLabel\" defaultValue=\"performance.trackinglabel\" />")
                .append("<cc name=\"ComboTracking\" " +
                "tagclass=" +
                "\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\" >")
                .append("<attribute name=\"dynamic\" value=\"false\"/>")
                .append("<attribute name=\"title\" value=\"performance.trackinglabel\"/>")
                .append("</cc>")
                .append("</property>")
                .append("</section>")
                .append("</propertysheet>");

        // Parsed once by getPropertySheetModel.
        return buffer.toString();
    }

    /**
     * Encodes the specified suffix DN.
     *
     * @param suffixDN the suffix DN.
     * @return the encoded suffix DN, or the DN itself if it cannot be encoded.
     */
    private String encodeSuffixDN(String suffixDN) {
        // Stays null only if encoding throws.
        String enc = null;
        try {
            // Form encoding turns characters such as '=' and ',' into escapes, so
            // "dc=example,dc=com" becomes "dc%3Dexample%2Cdc%3Dcom", a form usable inside field
            // names.
            enc = URLEncoder.encode(suffixDN, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Logged through the debug helper; the page keeps working with the fallback below.
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            // Logs the exception itself.
            ViewBeanUtils.debug(e);
        }

        // Falls back to the raw DN so that a name is always produced.
        if (enc == null) {
            // The raw DN is used as the name when encoding fails.
            enc = suffixDN;
        }

        // The encoded DN, or the raw DN as a fallback.
        return enc;
    }

}
