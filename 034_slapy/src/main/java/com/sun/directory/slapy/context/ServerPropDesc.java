/*
 * Builds, once per class load, a single table that maps each Slapy server property name to where
 * it lives on the server: an entry identifier plus an LDAP attribute name, or a list of such
 * pairs, together with an integer code, an optional set of allowed value strings, an optional
 * default string and a boolean flag. The table is the inherited _propDescMap, which the private
 * constructor creates and init then fills. Callers reach it only through the singleton returned by
 * getInstance. getEntryNameIDs exposes the fourteen entry identifiers that the mappings refer to,
 * and getRequiredVendorVersion adds a minimum server version for the two dn-cache properties
 * before deferring to the parent class.
 */
package com.sun.directory.slapy.context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Internal class used to map Slapy's property names to LDAP attributes.
 */
@SuppressWarnings("ucd")
class ServerPropDesc extends SlapyEntityPropDesc
{
    /**
     * The only instance, created during class initialization. Static fields are initialized in
     * textual order, so this constructor runs before _entryNameIDs below is assigned. init never
     * reads that array, and the ID constants it does use are compile-time constants, which Java
     * inlines, so they already hold their values at this point. Code added to init that reads
     * _entryNameIDs would see null here.
     */
    private static final ServerPropDesc _serverPropDesc = new ServerPropDesc();

    /**
     * Hands every caller the same prebuilt table, typed as the parent class. No second table is
     * ever built after class load, so a descriptor put by init is visible to all callers at once.
     */
    protected static SlapyEntityPropDesc getInstance() {
        return _serverPropDesc;
    }

    /**
     * Entry identifiers passed as the first argument of each SlapdAttributeDesc below. They run
     * from 0 to 13 with no gaps. The same attribute name can be paired with different identifiers,
     * as nsslapd-pluginEnabled is for four different entries further down, so a mapping is defined
     * by the pair, not by the attribute name alone.
     */
    protected static final int MAIN_ENTRY_DN_ID = 0;
    protected static final int GLOBAL_SUFFIX_ENTRY_DN_ID = 1;
    protected static final int DSML_ENTRY_DN_ID = 2;
    protected static final int RETRO_CL_ENTRY_DN_ID = 3;
    protected static final int REF_INTEGRITY_ENTRY_DN_ID = 4;
    protected static final int PWP_ENTRY_DN_ID = 5;
    protected static final int LEGACY_CONS_ENTRY_DN_ID = 6;
    protected static final int DSEEROOT_ENTRY_DN_ID = 7;
    protected static final int ENCRYPTION_ENTRY_DN_ID = 8;
    protected static final int ENCRYPTION_RSA_MODULE_ENTRY_DN_ID = 9;
    protected static final int DEFAULT_REPL_MANAGER_ENTRY_DN_ID = 10;
    protected static final int STRONG_PWD_CHECK_ENTRY_DN_ID = 11;
    protected static final int GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID = 12;
    protected static final int MONITOR_ENTRY_DN_ID = 13;

    /**
     * Lists every identifier constant in ascending order, so position i holds identifier i: index
     * 0 is MAIN_ENTRY_DN_ID (0) and index 13 is MONITOR_ENTRY_DN_ID (13). A new identifier needs
     * both a constant above and an entry here, kept in order, or that index-equals-value match
     * breaks for everything after it.
     */
    private static final int[] _entryNameIDs = { MAIN_ENTRY_DN_ID,
                                           GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           DSML_ENTRY_DN_ID,
                                           RETRO_CL_ENTRY_DN_ID,
                                           REF_INTEGRITY_ENTRY_DN_ID,
                                           PWP_ENTRY_DN_ID,
                                           LEGACY_CONS_ENTRY_DN_ID,
                                           DSEEROOT_ENTRY_DN_ID,
                                           ENCRYPTION_ENTRY_DN_ID,
                                           ENCRYPTION_RSA_MODULE_ENTRY_DN_ID,
                                           DEFAULT_REPL_MANAGER_ENTRY_DN_ID,
                                           STRONG_PWD_CHECK_ENTRY_DN_ID,
                                           GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID,
                                           MONITOR_ENTRY_DN_ID};
    /**
     * Returns the array field itself, not a copy. Every caller shares it with this class and with
     * each other, so callers must treat it as read-only.
     */
    protected static int[] getEntryNameIDs() {return _entryNameIDs;}

    /**
     * Gives the minimum server version a property needs. For "dn-cache-size" or "dn-cache-count"
     * it returns the fixed version string; any other name, such as "db-cache-size", falls through
     * to the parent's rule. Matching uses equals, so spelling and case must be exact, and a null
     * propName throws NullPointerException at the first equals call. The single | is Java's
     * non-short-circuit boolean OR: both comparisons always run, but the result matches ||.
     */
    @Override
    protected String getRequiredVendorVersion(String propName)
        throws PropertyException {
        /* Properties that require a minimum version of ds or das : */

        if (propName.equals("dn-cache-size") |
            propName.equals("dn-cache-count"))
            return "Sun-Java(tm)-System-Directory/6.1";

        // Without this delegation, every name other than the two above would lose whatever version
        // requirement the parent class defines for it.
        return super.getRequiredVendorVersion(propName);
    }

    /**
     * Private, so the static field above is the only place an instance can be created.
     */
    private ServerPropDesc() {
        super();
        // The map must exist before init runs, because every put there writes into this field. It
        // is assigned after super() returns, so nothing the parent constructor does can populate
        // it.
        _propDescMap = new HashMap<String, PropDesc>();
        // Fills the map. Each call to this method adds its descriptors to whatever map
        // _propDescMap currently points at.
        init();
    }

    /**
     * Registers one PropDesc per property name. Each call repeats the key as the first constructor
     * argument, then passes 0, then a direct SlapdAttributeDesc or null, an indirect list or null,
     * an integer code, a string array or null, a default string or null, and a boolean. The codes
     * used are 0, 1, 2 and 3. Most numeric-looking defaults come with 3, on/off style flags come
     * with 1, and every entry whose boolean is true uses 2, except
     * pwd-strong-check-require-charset, which uses 3. HashMap.put replaces an existing mapping, so
     * for a key put twice the later descriptor is the one kept.
     */
    protected void init() {

        // The identity, path and credential properties that follow map to main-entry attributes,
        // using code 1 with no value set and no default. server-version is the one exception in
        // this run: it reads from the DSEEROOT entry instead.
        _propDescMap.put("config-magic-number",
                         new PropDesc("config-magic-number", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-config-magic"), null, 1,
                                       null, null, false));

        // Code 0 with DSEEROOT_ENTRY_DN_ID appears only here and for ssl-supported-ciphers further
        // down; no other entry in the table uses code 0.
        _propDescMap.put("server-version",
                         new PropDesc("server-version", 0,
                                       new SlapdAttributeDesc(DSEEROOT_ENTRY_DN_ID,
                             "vendorversion"), null, 0,
                                       null, null, false));

        _propDescMap.put("instance-path",
                         new PropDesc("instance-path", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-instancedir"), null, 1,
                                       null, null, false));

        _propDescMap.put("host-name",
                         new PropDesc("host-name", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-localhost"), null, 1,
                                       null, null, false));

        _propDescMap.put("root-dn",
                         new PropDesc("root-dn", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-rootdn"), null, 1,
                                       null, null, false));

        _propDescMap.put("root-pwd",
                         new PropDesc("root-pwd", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-rootpw"), null, 1,
                                       null, null, false));

        // Controls the scheme attribute for the root password on the main entry. The general
        // password storage scheme is a separate property, pwd-storage-scheme, mapped to the
        // password policy entry further down.
        _propDescMap.put("root-pwd-storage-scheme",
                         new PropDesc("root-pwd-storage-scheme", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-rootpwstoragescheme"), null, 1,
                                       null, null, false));

        // Both the direct attribute and the list are null, so nothing in this table ties the
        // property to any entry. ref-integrity-attr and the three retro-cl list properties further
        // down have the same shape, but they carry code 2 and true instead of code 1 and false.
        _propDescMap.put("pwd-supported-storage-scheme",
                         new PropDesc("pwd-supported-storage-scheme", 0,
                                       null, null, 1,
                                       null, null, false));

        // The bind DN maps to cn and the password at the next put maps to userPassword, both on
        // DEFAULT_REPL_MANAGER_ENTRY_DN_ID. The two properties therefore point at attributes of
        // one and the same entry.
        _propDescMap.put("def-repl-manager-bind-dn",
                         new PropDesc("def-repl-manager-bind-dn", 0,
                                       new SlapdAttributeDesc(DEFAULT_REPL_MANAGER_ENTRY_DN_ID,
                             "cn"), null, 1,
                                       null, null, false));

        _propDescMap.put("def-repl-manager-pwd",
                         new PropDesc("def-repl-manager-pwd", 0,
                                       new SlapdAttributeDesc(DEFAULT_REPL_MANAGER_ENTRY_DN_ID,
                             "userPassword"), null, 1,
                                       null, null, false));

        // Unlike the main-entry on/off flags around it, this flag targets
        // GLOBAL_SUFFIX_ENTRY_DN_ID. Its value set is {"on","off"} and its default is "off".
        _propDescMap.put("moddn-enabled",
                         new PropDesc("moddn-enabled", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                             "nsslapd-moddn-enabled"), null, 1,
                                      new String[]{"on","off"}, "off", false));


        // read-write-mode has no single attribute. It passes null as the direct mapping and a list
        // of two main-entry attributes instead, nsslapd-readonly first and ds-frozen second, in
        // the order the PropDesc receives them. The property offers three values, read-only,
        // read-write and frozen, with read-write as the default, so its value is tied to two
        // attributes rather than one.
        ArrayList<SlapdAttributeDesc> indirectMapping =
            new ArrayList<SlapdAttributeDesc>();
        indirectMapping.add(new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                "nsslapd-readonly"));
        indirectMapping.add(new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                "ds-frozen"));
        // The list built above is handed over here and is not reused by any later put. A new
        // multi-attribute property would need its own list.
        _propDescMap.put("read-write-mode",
                         new PropDesc("read-write-mode", 0,
                                       null, indirectMapping, 1,
                                       new String[]{"read-only","read-write", "frozen"}, "read-write", false));

        // Each on/off flag carries its own default. This one and require-bind-pwd-enabled default
        // to "on", as check-schema-enabled does. ssl-enabled, check-syntax-enabled and
        // repl-user-schema-enabled default to "off".
        _propDescMap.put("mod-tracking-enabled",
                         new PropDesc("mod-tracking-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-lastmod"), null, 1,
                                       new String[]{"on","off"}, "on", false));

        _propDescMap.put("require-bind-pwd-enabled",
                         new PropDesc("require-bind-pwd-enabled",
                                       0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-requires-bind-password"), null,
                                       1,
                                       new String[]{"on","off"}, "on", false));

        _propDescMap.put("ssl-enabled",
                         new PropDesc("ssl-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-security"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        _propDescMap.put("check-syntax-enabled",
                         new PropDesc("check-syntax-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-syntaxcheck"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        _propDescMap.put("repl-user-schema-enabled",
                         new PropDesc("repl-user-schema-enabled",
                                       0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-schema-repl-useronly"), null,
                                       1,
                                       new String[]{"on","off"}, "off", false));

        _propDescMap.put("check-schema-enabled",
                         new PropDesc("check-schema-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-schemacheck"), null, 1,
                                       new String[]{"on","off"}, "on", false));

        _propDescMap.put("host-access-dir-path",
                         new PropDesc("host-access-dir-path", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-host-access-dirpath"), null,
                                       1,
                                       null, "", false));

        // The database tuning values on GLOBAL_SUFFIX_ENTRY_DN_ID start here. They use code 3 and
        // defaults written as strings, such as "4000" for this threshold or "33554432" for
        // db-cache-size, so a default is text until something parses it.
        _propDescMap.put("all-ids-threshold",
                         new PropDesc("all-ids-threshold", 0,
                                       new SlapdAttributeDesc (GLOBAL_SUFFIX_ENTRY_DN_ID,
                             "nsslapd-allidsthreshold"), null, 3,
                                       null, "4000", false));

        _propDescMap.put("db-cache-size",
                         new PropDesc ("db-cache-size", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-dbcachesize"), null, 3,
                                        null, "33554432", false));

        _propDescMap.put("import-cache-size",
                         new PropDesc ("import-cache-size", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-import-cachesize"), null, 3,
                                        null, "67108864" , false));

        // The three database paths (environment, data and log) sit on the global suffix entry with
        // code 1 and no default, unlike the numeric tuning values around them.
        _propDescMap.put("db-env-path",
                         new PropDesc("db-env-path", 0,
                                       new SlapdAttributeDesc (GLOBAL_SUFFIX_ENTRY_DN_ID,
                             "nsslapd-db-home-directory"), null, 1,
                                       null, null, false));

        _propDescMap.put("db-path",
                         new PropDesc("db-path", 0,
                                       new SlapdAttributeDesc (GLOBAL_SUFFIX_ENTRY_DN_ID,
                             "nsslapd-directory"), null, 1,
                                       null, null, false));

        _propDescMap.put("db-log-path",
                         new PropDesc("db-log-path", 0,
                                       new SlapdAttributeDesc (GLOBAL_SUFFIX_ENTRY_DN_ID,
                             "nsslapd-db-logdirectory"), null, 1,
                                       null, null, false));

        // These global suffix values default to "0", as search-tune and both heap thresholds below
        // do. Each default here is the literal string "0", not null.
        _propDescMap.put("db-batched-transaction-count",
                         new PropDesc("db-batched-transaction-count", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-db-transaction-batch-val"), null, 3,
                                        null, "0", false));

        _propDescMap.put("db-log-buf-size",
                         new PropDesc("db-log-buf-size", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-db-logbuf-size"), null, 3,
                                        null, "524288", false));

        _propDescMap.put("db-lock-count",
                         new PropDesc("db-lock-count", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-db-locks"), null, 3,
                                        null, "20000", false));

        _propDescMap.put("search-tune",
                         new PropDesc("search-tune", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-search-tune"), null, 3,
                                        null, "0", false));

        _propDescMap.put("db-checkpoint-interval",
                         new PropDesc("db-checkpoint-interval", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-db-checkpoint-interval"), null, 3,
                                        null, "60", false));

        // The low and high heap thresholds are independent entries, both defaulting to "0".
        // Nothing in this table relates one to the other.
        _propDescMap.put("heap-low-threshold-size",
                         new PropDesc("heap-low-threshold-size", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "ds-maxheaplow"), null, 3,
                                        null, "0", false));

        _propDescMap.put("heap-high-threshold-size",
                         new PropDesc("heap-high-threshold-size", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "ds-maxheaphigh"), null, 3,
                                        null, "0", false));

        // Thread, connection and descriptor limits move back to MAIN_ENTRY_DN_ID, still with code
        // 3 and numeric default strings, for example "5" threads per connection and "30" in total.
        _propDescMap.put("max-thread-per-connection-count",
                         new PropDesc("max-thread-per-connection-count", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-maxthreadsperconn"), null, 3,
                                        null, "5", false));

        _propDescMap.put("polling-thread-count",
                         new PropDesc("polling-thread-count", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "ds-polling-thread-count"), null, 3,
                                        null, "1", false));

        // The two dn-cache entries are the names getRequiredVendorVersion checks by exact string,
        // so renaming either key here requires the same change there. The "-1" default is the only
        // negative default in the table.
        _propDescMap.put("dn-cache-count",
                         new PropDesc("dn-cache-count", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-dn-cachesize"), null, 3,
                                        null, "-1", false));

        _propDescMap.put("dn-cache-size",
                         new PropDesc("dn-cache-size", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-dn-cachememsize"), null, 3,
                                        null, "10485760", false));

        _propDescMap.put("file-descriptor-count",
                         new PropDesc("file-descriptor-count", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-maxdescriptors"), null, 3,
                                        null, "1024", false));

        _propDescMap.put("max-thread-count",
                         new PropDesc("max-thread-count", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-threadnumber"), null, 3,
                                        null, "30", false));

        _propDescMap.put("max-psearch-count",
                         new PropDesc("max-psearch-count", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-maxpsearch"), null, 3,
                                        null, "30", false));

        // The DSML parser pool bounds map to two attributes on DSML_ENTRY_DN_ID, with defaults "5"
        // and "10". The table itself does not enforce that the minimum stays at or below the
        // maximum.
        _propDescMap.put("dsml-min-parser-count",
                         new PropDesc("dsml-min-parser-count", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                                           "ds-hdsml-poolsize"), null, 3,
                                        null, "5", false));

        _propDescMap.put("dsml-max-parser-count",
                         new PropDesc("dsml-max-parser-count", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                                           "ds-hdsml-poolmaxsize"), null, 3,
                                        null, "10", false));

        // Related search limits sit on different entries: the size and time limits are on the main
        // entry, while look-through-limit is on the global suffix entry. A row's entry identifier
        // has to be read from that row, not assumed from its neighbours.
        _propDescMap.put("search-size-limit",
                         new PropDesc("search-size-limit", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-sizelimit"), null, 3,
                                        null, "2000", false));

        _propDescMap.put("look-through-limit",
                         new PropDesc("look-through-limit", 0,
                                       new SlapdAttributeDesc(GLOBAL_SUFFIX_ENTRY_DN_ID,
                                           "nsslapd-lookthroughlimit"), null, 3,
                                        null, "5000", false));

        _propDescMap.put("search-time-limit",
                         new PropDesc("search-time-limit", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-timelimit"), null, 3,
                                        null, "3600", false));

        _propDescMap.put("idle-timeout",
                         new PropDesc("idle-timeout", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-idletimeout"), null, 3,
                                        null, "0", false));

        _propDescMap.put("ioblock-timeout",
                         new PropDesc("ioblock-timeout", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-ioblocktimeout"), null, 3,
                                        null, "30", false));

        _propDescMap.put("certmap-base-dn",
                         new PropDesc("certmap-base-dn", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-certmap-basedn"), null, 1,
                                       null, null, false));

        _propDescMap.put("listen-address",
                         new PropDesc("listen-address", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-listenhost"), null, 2,
                                       null, "0.0.0.0", true));

        _propDescMap.put("secure-listen-address",
                         new PropDesc("secure-listen-address", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-securelistenhost"), null, 2,
                                       null, "0.0.0.0", true));

        // These flags are stored in attributes whose names do not follow the property names word
        // for word; tcp-no-delay-enabled, for example, maps to nsslapd-nagle. Lookups must
        // therefore go through this map rather than derive an attribute from a property name.
        _propDescMap.put("start-tls-enabled",
                         new PropDesc("start-tls-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "ds-start-tls-enabled"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        _propDescMap.put("tcp-no-delay-enabled",
                         new PropDesc("tcp-no-delay-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-nagle"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        _propDescMap.put("enquote-sup-oc-enabled",
                         new PropDesc("enquote-sup-oc-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-enquote-sup-oc"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        _propDescMap.put("group-eval-nest-level",
                         new PropDesc("group-eval-nest-level", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-groupevalnestlevel"), null, 3,
                                        null, "0", false));

        // Another main-entry limit with code 3. Its default "2097152" is kept as text like every
        // other default here.
        _propDescMap.put("max-ber-size",
                         new PropDesc("max-ber-size", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-maxbersize"), null, 3,
                                        null, "2097152", false));

        // An on/off flag whose default is "on". The three DSML size values that follow move back
        // to DSML_ENTRY_DN_ID.
        _propDescMap.put("return-exact-case-enabled",
                         new PropDesc("return-exact-case-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-return-exact-case"), null, 1,
                                       new String[]{"on","off"}, "on", false));

        _propDescMap.put("dsml-buffer-size",
                         new PropDesc("dsml-buffer-size", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                                           "ds-hdsml-iobuffersize"), null, 3,
                                        null, "8192", false));

        _propDescMap.put("dsml-request-max-size",
                         new PropDesc("dsml-request-max-size", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                                           "ds-hdsml-requestmaxsize"), null, 3,
                                        null, "32768", false));

        _propDescMap.put("dsml-answer-size",
                         new PropDesc("dsml-answer-size", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                                           "ds-hdsml-responsemsgsize"), null, 3,
                                        null, "65536", false));

        // nsslapd-pluginEnabled appears here on REF_INTEGRITY_ENTRY_DN_ID, and again for
        // dsml-enabled, retro-cl-enabled and pwd-strong-check-enabled, each on its own entry. Only
        // the entry identifier tells these four mappings apart.
        _propDescMap.put("ref-integrity-enabled",
                         new PropDesc("ref-integrity-enabled", 0,
                                       new SlapdAttributeDesc(REF_INTEGRITY_ENTRY_DN_ID,
                             "nsslapd-pluginEnabled"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        // The check delay maps to the positional attribute nsslapd-pluginarg0 of the referential
        // integrity entry. It has code 3 and no default.
        _propDescMap.put("ref-integrity-check-delay",
                         new PropDesc("ref-integrity-check-delay", 0,
                                       new SlapdAttributeDesc(REF_INTEGRITY_ENTRY_DN_ID,
                                           "nsslapd-pluginarg0"), null, 3,
                                        null, null, false));

        _propDescMap.put("ref-integrity-attr",
                         new PropDesc("ref-integrity-attr", 0,
                                       null, null, 2,
                                       null, null, true));

        // The defaults "389" and "636" are the well-known LDAP and LDAP-over-SSL port numbers,
        // stored as strings with code 3.
        _propDescMap.put("ldap-port",
                         new PropDesc("ldap-port", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-port"), null, 3,
                                        null, "389", false));

        _propDescMap.put("ldap-secure-port",
                         new PropDesc("ldap-secure-port", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-secureport"), null, 3,
                                        null, "636", false));

        // The referral URL and compatibility flags are main-entry attributes registered with code
        // 2 and true, the same pairing the listen addresses use.
        _propDescMap.put("referral-url",
                         new PropDesc ("referral-url", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-referral"), null, 2,
                                       null, null, true));

        _propDescMap.put("compat-flag",
                         new PropDesc ("compat-flag", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "ds-compat-flags"), null, 2,
                                       null, null, true));

        _propDescMap.put("dsml-enabled",
                         new PropDesc ("dsml-enabled", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                             "nsslapd-pluginEnabled"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        // dsml-port has no default, while dsml-secure-port below defaults to "0". Both use code 3
        // on the DSML entry.
        _propDescMap.put("dsml-port",
                         new PropDesc ("dsml-port", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                             "ds-hdsml-port"), null, 3,
                                         null, null, false));

        _propDescMap.put("dsml-secure-port",
                         new PropDesc ("dsml-secure-port", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                             "ds-hdsml-secureport"), null, 3,
                                         null, "0", false));

        // The next put repeats this key with identical arguments. Because HashMap.put replaces the
        // earlier mapping, the map ends up holding one descriptor for this name either way.
        _propDescMap.put("dsml-relative-root-url",
                         new PropDesc ("dsml-relative-root-url", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                             "ds-hdsml-rooturl"), null, 1,
                                         null, "/dsml", false));

        _propDescMap.put("dsml-relative-root-url",
                         new PropDesc ("dsml-relative-root-url", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                             "ds-hdsml-rooturl"), null, 1,
                                         null, "/dsml", false));

        // The allowed values are the strings "2", "4" and "0", not numbers, and "0" is the
        // default. The property uses code 1 like the other value-set entries, not code 3.
        _propDescMap.put("pwd-compat-mode",
                         new PropDesc ("pwd-compat-mode", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "pwdcompat"), null, 1,
                                        new String[]{"2","4","0"},"0", false));

        // Reads the supported cipher list from the DSEEROOT entry with code 0, pairing it with
        // server-version. The configured cipher family at the next put lives on
        // ENCRYPTION_ENTRY_DN_ID instead.
        _propDescMap.put("ssl-supported-ciphers",
                         new PropDesc ("ssl-supported-ciphers", 0,
                                       new SlapdAttributeDesc(DSEEROOT_ENTRY_DN_ID,
                             "supportedSSLCiphers"), null, 0,
                                       null, null, false));

        _propDescMap.put("ssl-cipher-family",
                         new PropDesc ("ssl-cipher-family", 0,
                                       new SlapdAttributeDesc(ENCRYPTION_ENTRY_DN_ID,
                             "nsssl3ciphers"), null, 1,
                                       null, null, false));

        // The certificate name and security device map to ENCRYPTION_RSA_MODULE_ENTRY_DN_ID, which
        // only these two properties use. Their defaults are "defaultCert" and "internal
        // (software)".
        _propDescMap.put("ssl-rsa-cert-name",
                         new PropDesc ("ssl-rsa-cert-name", 0,
                                       new SlapdAttributeDesc(ENCRYPTION_RSA_MODULE_ENTRY_DN_ID,
                             "nssslpersonalityssl"), null, 1,
                                       null, "defaultCert", false));

        _propDescMap.put("ssl-rsa-security-device",
                         new PropDesc ("ssl-rsa-security-device", 0,
                                       new SlapdAttributeDesc(ENCRYPTION_RSA_MODULE_ENTRY_DN_ID,
                             "nsssltoken"), null, 1,
                                       null, "internal (software)", false));

        // Client authentication modes: LDAP uses allowed, required or off with "allowed" as
        // default. DSML, at the next put, uses its own three strings with "httpBasicOnly" as
        // default, so neither property shares a value vocabulary with the other.
        _propDescMap.put("ssl-client-auth-mode",
                         new PropDesc ("ssl-client-auth-mode", 0,
                                       new SlapdAttributeDesc(ENCRYPTION_ENTRY_DN_ID,
                             "nssslclientauth"), null, 1,
                                       new String[]{"allowed","required","off"}, "allowed", false));

        _propDescMap.put("dsml-client-auth-mode",
                         new PropDesc ("dsml-client-auth-mode", 0,
                                       new SlapdAttributeDesc(DSML_ENTRY_DN_ID,
                             "ds-hdsml-clientauthmethod"), null, 1,
                                       new String[]{"clientCertFirst","httpBasicOnly", "clientCertOnly"},
                                       "httpBasicOnly", false));

        // These two password settings still target the main entry. The password policy values
        // after them target PWP_ENTRY_DN_ID.
        _propDescMap.put("pwd-mod-gen-length",
                         new PropDesc ("pwd-mod-gen-length", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-pwdgeneratorpwdlen"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-is-global-policy-enabled",
                         new PropDesc ("pwd-is-global-policy-enabled", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                             "nsslapd-passwordisglobalpolicy"), null, 1,
                                       new String[]{"on","off"}, "off", false));

        // Password policy counts and durations use code 3 and default "0". Most flags here take
        // {"true","false"}, but pwd-expire-no-warning-enabled and pwd-root-dn-bypass-enabled take
        // {"on","off"}, so a value valid for one flag may be outside another's set.
        _propDescMap.put("pwd-max-history-count",
                         new PropDesc ("pwd-max-history-count", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdInHistory"), null, 3,
                                        null, "0", false));

        // Registered with code 1, no value set and the default "0", unlike the other "0" defaults
        // on this entry, which use code 3.
        _propDescMap.put("pwd-storage-scheme",
                         new PropDesc ("pwd-storage-scheme", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "passwordStorageScheme"), null, 1,
                                       null, "0", false));

        _propDescMap.put("pwd-must-change-enabled",
                         new PropDesc ("pwd-must-change-enabled", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "pwdMustChange"), null, 1,
                                       new String[]{"true","false"}, "false", false));

        _propDescMap.put("pwd-keep-last-auth-time-enabled",
                         new PropDesc ("pwd-keep-last-auth-time-enabled",
                                       0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "pwdKeepLastAuthTime"), null, 1,
                                       new String[]{"true","false"}, "false", false));

        _propDescMap.put("pwd-expire-warning-delay",
                         new PropDesc ("pwd-expire-warning-delay", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdExpireWarning"), null, 3,
                                        null, "0", false));

        // One of the two password policy flags using {"on","off"} instead of {"true","false"}; its
        // default is "on".
        _propDescMap.put("pwd-expire-no-warning-enabled",
                         new PropDesc ("pwd-expire-no-warning-enabled",
                                       0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "passwordExpireWithoutWarning"), null,
                                       1,
                                       new String[]{"on","off"}, "on", false));

        _propDescMap.put("pwd-lockout-enabled",
                         new PropDesc ("pwd-lockout-enabled", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "pwdLockout"), null, 1,
                                       new String[]{"true","false"}, "false", false));

        _propDescMap.put("pwd-min-length",
                         new PropDesc ("pwd-min-length", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdMinLength"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-max-failure-count",
                         new PropDesc ("pwd-max-failure-count", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdMaxFailure"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-max-age",
                         new PropDesc ("pwd-max-age", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdMaxAge"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-failure-count-interval",
                         new PropDesc ("pwd-failure-count-interval", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdFailureCountInterval"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-user-change-enabled",
                         new PropDesc ("pwd-user-change-enabled", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "pwdAllowUserChange"), null, 1,
                                       new String[]{"true","false"}, "true", false));

        _propDescMap.put("pwd-lockout-duration",
                         new PropDesc ("pwd-lockout-duration", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdLockoutDuration"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-min-age",
                         new PropDesc ("pwd-min-age", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdMinAge"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-root-dn-bypass-enabled",
                         new PropDesc ("pwd-root-dn-bypass-enabled",
                                       0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "passwordRootdnMayBypassModsChecks"), null,
                                       1,
                                       new String[]{"on","off"}, "off", false));

        // The quality check mode takes "0", "1" or "2" as strings, with "0" as default and code 1.
        _propDescMap.put("pwd-check-quality-mode",
                         new PropDesc ("pwd-check-quality-mode", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "pwdCheckQuality"), null, 1,
                                       new String[]{"0","1","2"}, "0", false));

        _propDescMap.put("pwd-grace-login-limit",
                         new PropDesc ("pwd-grace-login-limit", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                                           "pwdGraceAuthNLimit"), null, 3,
                                        null, "0", false));

        _propDescMap.put("pwd-safe-modify-enabled",
                         new PropDesc ("pwd-safe-modify-enabled", 0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "pwdSafeModify"), null, 1,
                                       new String[]{"true","false"}, "false", false));

        _propDescMap.put("pwd-lockout-repl-priority-enabled",
                         new PropDesc ("pwd-lockout-repl-priority-enabled",
                                       0,
                                       new SlapdAttributeDesc(PWP_ENTRY_DN_ID,
                             "pwdIsLockoutPrioritized"), null,
                                       1,
                                       new String[]{"true","false"}, "false", false));

        // The legacy consumer bind DN and password map to two attributes of
        // LEGACY_CONS_ENTRY_DN_ID, which only these two properties use.
        _propDescMap.put("legacy-consumer-bind-dn",
                         new PropDesc ("legacy-consumer-bind-dn", 0,
                                       new SlapdAttributeDesc(LEGACY_CONS_ENTRY_DN_ID,
                             "nsslapd-legacy-updatedn"), null, 1,
                                       null, null, false));

        _propDescMap.put("legacy-consumer-pwd",
                         new PropDesc ("legacy-consumer-pwd", 0,
                                       new SlapdAttributeDesc(LEGACY_CONS_ENTRY_DN_ID,
                             "nsslapd-legacy-updatepw"), null, 1,
                                       null, null, false));

        // This flag has an on/off value set but a null default. Every other property with a value
        // set in this table supplies a default.
        _propDescMap.put("retro-cl-enabled",
                         new PropDesc ("retro-cl-enabled", 0,
                                       new SlapdAttributeDesc(RETRO_CL_ENTRY_DN_ID,
                             "nsslapd-pluginEnabled"), null, 1,
                                       new String[]{"on","off"}, null, false));

        _propDescMap.put("retro-cl-path",
                         new PropDesc ("retro-cl-path", 0,
                                       new SlapdAttributeDesc(RETRO_CL_ENTRY_DN_ID,
                             "nsslapd-changelogdir"), null, 1,
                                       null, null, false));

        // The retro changelog age and entry-count limits default to "0" and use code 3. The
        // changelog path before them has no default.
        _propDescMap.put("retro-cl-max-age",
                         new PropDesc ("retro-cl-max-age", 0,
                                       new SlapdAttributeDesc(RETRO_CL_ENTRY_DN_ID,
                                           "nsslapd-changelogmaxage"), null, 3,
                                        null, "0", false));

        _propDescMap.put("retro-cl-max-entry-count",
                         new PropDesc ("retro-cl-max-entry-count", 0,
                                       new SlapdAttributeDesc(RETRO_CL_ENTRY_DN_ID,
                                           "nsslapd-changelogmaxentries"), null, 3,
                                        null, "0", false));

        // The ignored attributes, suffix DNs and deleted-entry attributes of the retro changelog
        // have no attribute mapping here. All three use code 2 with true.
        _propDescMap.put("retro-cl-ignored-attr",
                         new PropDesc ("retro-cl-ignored-attr", 0,
                                       null, null, 2,
                                       null, null, true));

        _propDescMap.put("retro-cl-suffix-dn",
                         new PropDesc ("retro-cl-suffix-dn", 0,
                                       null, null, 2,
                                       null, null, true));

        _propDescMap.put("retro-cl-deleted-entry-attr",
                         new PropDesc ("retro-cl-deleted-entry-attr",
                                       0,
                                       null, null, 2,
                                       null, null, true));

        // The strong password check plugin is enabled through nsslapd-pluginEnabled on
        // STRONG_PWD_CHECK_ENTRY_DN_ID. Its settings map to the positional attributes
        // nsslapd-pluginArg0 and nsslapd-pluginArg1 on the same entry.
        _propDescMap.put("pwd-strong-check-enabled",
                         new PropDesc ("pwd-strong-check-enabled", 0,
                                       new SlapdAttributeDesc(STRONG_PWD_CHECK_ENTRY_DN_ID,
                                           "nsslapd-pluginEnabled"), null, 1,
                                        new String[]{"on","off"}, "off", false));

        // Uses code 3 together with true as the last argument, the only entry in the table with
        // that combination.
        _propDescMap.put("pwd-strong-check-require-charset",
                         new PropDesc ("pwd-strong-check-require-charset",
                                       0,
                                       new SlapdAttributeDesc(STRONG_PWD_CHECK_ENTRY_DN_ID,
                                           "nsslapd-pluginArg0"), null, 3,
                                        null, null, true));

        _propDescMap.put("pwd-strong-check-dictionary-path",
                         new PropDesc ("pwd-strong-check-dictionary-path", 0,
                                       new SlapdAttributeDesc(STRONG_PWD_CHECK_ENTRY_DN_ID,
                                           "nsslapd-pluginArg1"), null, 1,
                                        null, null, false));

        // The monitor properties from here on map to MONITOR_ENTRY_DN_ID, which no other property
        // uses. They have no defaults, and all but connection use code 3.
        _propDescMap.put("start-time",
                         new PropDesc("start-time", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "starttime"), null, 3,
                                        null, null, false));

        _propDescMap.put("current-time",
                         new PropDesc("current-time", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "currenttime"), null, 3,
                                        null, null, false));

        _propDescMap.put("total-connections",
                         new PropDesc("total-connections", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "totalconnections"), null, 3,
                                        null, null, false));

        _propDescMap.put("ops-initiated",
                         new PropDesc("ops-initiated", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "opsinitiated"), null, 3,
                                        null, null, false));

        _propDescMap.put("ops-completed",
                         new PropDesc("ops-completed", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "opscompleted"), null, 3,
                                        null, null, false));

        _propDescMap.put("entries-sent",
                         new PropDesc("entries-sent", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "entriessent"), null, 3,
                                        null, null, false));

        _propDescMap.put("bytes-sent",
                         new PropDesc("bytes-sent", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "bytessent"), null, 3,
                                        null, null, false));

        _propDescMap.put("active-threads",
                         new PropDesc("active-threads", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "threads"), null, 3,
                                        null, null, false));

        _propDescMap.put("active-psearches",
                         new PropDesc("active-psearches", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "currentpsearches"), null, 3,
                                        null, null, false));

        _propDescMap.put("open-connections",
                         new PropDesc("open-connections", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "currentconnections"), null, 3,
                                        null, null, false));

        // As with the other monitor entries, the property name is a reworded form of the
        // attribute: d-table-size maps to dtablesize and databases-in-use to nbackends.
        _propDescMap.put("d-table-size",
                         new PropDesc("d-table-size", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "dtablesize"), null, 3,
                                        null, null, false));

        _propDescMap.put("threads-waiting-to-read",
                         new PropDesc("threads-waiting-to-read", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "readwaiters"), null, 3,
                                        null, null, false));

        _propDescMap.put("databases-in-use",
                         new PropDesc("databases-in-use", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "nbackends"), null, 3,
                                        null, null, false));

        // The only monitor property registered with code 1; the counters around it use 3.
        _propDescMap.put("connection",
                         new PropDesc("connection", 0,
                                       new SlapdAttributeDesc(MONITOR_ENTRY_DN_ID,
                                           "connection"), null, 1,
                                        null, null, false));

        // Placed among the monitor properties but mapped to MAIN_ENTRY_DN_ID with code 1. Its
        // position in init has no effect on its mapping.
        _propDescMap.put("file-descriptors-reserve",
                         new PropDesc("file-descriptors-reserve", 0,
                                       new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                                           "nsslapd-reservedescriptors"), null, 1,
                                        null, null, false));

        // The database cache statistics are the only properties on
        // GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID. The hit ratio uses code 3 like the raw hit, try and
        // page counts.
        _propDescMap.put("db-cache-hits",
                         new PropDesc("db-cache-hits", 0,
                                       new SlapdAttributeDesc(GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID,
                                           "dbcachehits"), null, 3,
                                        null, null, false));

        _propDescMap.put("db-cache-tries",
                         new PropDesc("db-cache-tries", 0,
                                       new SlapdAttributeDesc(GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID,
                                           "dbcachetries"), null, 3,
                                        null, null, false));

        _propDescMap.put("db-cache-hit-ratio",
                         new PropDesc("db-cache-hit-ratio", 0,
                                       new SlapdAttributeDesc(GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID,
                                           "dbcachehitratio"), null, 3,
                                        null, null, false));

        _propDescMap.put("db-cache-page-read-in",
                         new PropDesc("db-cache-page-read-in", 0,
                                       new SlapdAttributeDesc(GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID,
                                           "dbcachepagein"), null, 3,
                                        null, null, false));

        _propDescMap.put("db-cache-page-written",
                         new PropDesc("db-cache-page-written", 0,
                                       new SlapdAttributeDesc(GLOBAL_MONITOR_SUFFIX_ENTRY_DN_ID,
                                           "dbcachepageout"), null, 3,
                                        null, null, false));

    }

}
