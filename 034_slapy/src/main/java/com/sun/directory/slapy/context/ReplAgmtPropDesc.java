/*
 * Builds one shared table that maps each logical replication-agreement property name to a PropDesc
 * naming the Slapd attribute that holds it. The single instance is created while the class
 * initializes. Its constructor allocates _propDescMap and then fills it through init(), so a
 * caller reaches the table only through getInstance(), after it is complete. Every attribute named
 * here is tied to the MAIN_ENTRY_DN_ID entry. auth-protocol is the only descriptor with no direct
 * attribute; it gets a list of two instead. getEntryNameIDs exposes the entry IDs this entity
 * works with.
 */
package com.sun.directory.slapy.context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static description of the replication agreement entity properties
 *
 * @see com.sun.directory.slapy.context.PropDesc
 * @see com.sun.directory.slapy.context.SlapyEntityPropDesc
 *
 */
class ReplAgmtPropDesc extends SlapyEntityPropDesc {
    
    /**
     * Main entry DN ID
     */
    protected final static int MAIN_ENTRY_DN_ID = 0;
    
    /**
     * Monitor entry DN ID
     */
    protected final static int MONITOR_ENTRY_DN_ID = 1;
    
    /**
     * This is created during class initialization, before _entryNameIDs below is assigned, because
     * static fields initialize in textual order. The constructor and init() must therefore not
     * read _entryNameIDs: it is still null at that point.
     */
    private static final ReplAgmtPropDesc _replAgmtPropDesc = new ReplAgmtPropDesc();
    
    // prevent from instanciating this class
    private ReplAgmtPropDesc() {
        // The map has to exist before init() runs, because every step of init() puts into it.
        // Swapping these two lines would fail with a NullPointerException on the first put.
        _propDescMap = new HashMap();
        init();
    }
    
    /**
     * Returns the same fully built instance on every call. The declared type is the base class, so
     * a caller that needs ReplAgmtPropDesc itself has to cast.
     */
    protected static SlapyEntityPropDesc getInstance() {
        return _replAgmtPropDesc;
    }
    
    /**
     * Holds both entry IDs, main first and monitor second, so each value equals its index in the
     * array.
     */
    private static final int[] _entryNameIDs = {
        MAIN_ENTRY_DN_ID,
        MONITOR_ENTRY_DN_ID
    } ;
    
    /**
     * Returns the shared array itself, not a copy. A caller that writes into it changes the IDs
     * seen by every later caller.
     */
    protected static int[] getEntryNameIDs() {
        return _entryNameIDs;
    }
    
    // logical prop map to Slapd attributes
    protected void init() {
        
        // Each entry is keyed by the same string passed as the descriptor's first argument, and
        // the key and the descriptor's own name must stay in step. A later put under an existing
        // key would silently replace the earlier descriptor.
        _propDescMap.put("suffix-dn",
                new PropDesc("suffix-dn",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaroot"),
                null,
                1,
                null,
                null, false));
        
        _propDescMap.put("host",
                new PropDesc("host",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicahost"),
                null,
                1,
                null,
                null, false));
        
        _propDescMap.put("port",
                new PropDesc("port",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaport"),
                null,
                1,
                null,
                null, false));
        
        _propDescMap.put("auth-bind-dn",
                new PropDesc("auth-bind-dn",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicabinddn"),
                null,
                1,
                null,
                null, false));
        
        _propDescMap.put("auth-pwd",
                new PropDesc("auth-pwd",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicacredentials"),
                null,
                1,
                null,
                null, false));
        
        _propDescMap.put("desc",
                new PropDesc("desc",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "description"),
                null,
                1,
                null,
                null, false));
        
        // repl-schedule is one of only three descriptors whose last argument is true and whose
        // fifth argument is 2; the other two are the fractional include and exclude properties. It
        // is also the only descriptor whose default is the single string "*".
        _propDescMap.put("repl-schedule",
                new PropDesc("repl-schedule",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaupdateschedule"),
                null,
                2,
                null,
                "*", true));
        
        // The window and group sizes carry numeric-string defaults ("10" and "1"). They share the
        // fifth argument 3 with the counters and the compression level below.
        _propDescMap.put("transport-window-size",
                new PropDesc("transport-window-size",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5ReplicaTransportWindowSize"),
                null,
                3,
                null,
                "10",              //default value: 10
                false));
        
        _propDescMap.put("transport-group-size",
                new PropDesc("transport-group-size",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5ReplicaTransportGroupSize"),
                null,
                3,
                null,
                "1",              //default value: 1
                false));
        
        // The allowed values are "SSL" and "LDAP", with "LDAP" as the default.
        // nsds5ReplicaTransportInfo is also the first attribute in the auth-protocol list, so both
        // properties describe the same attribute.
        _propDescMap.put("transport-info",
                new PropDesc("transport-info",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5ReplicaTransportInfo"),
                null,
                1,
                /*mappingTableValues
                 * */new String[] {"SSL", "LDAP"},
                 "LDAP", false));
        
        
        // auth-protocol has no single backing attribute. Its descriptor gets null for the direct
        // mapping and this ordered list instead: transport info first and bind method second, both
        // on the main entry.
        ArrayList secureProtocolIndirectMapping = new ArrayList();
        secureProtocolIndirectMapping.add(
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                "nsds5ReplicaTransportInfo"));
        secureProtocolIndirectMapping.add(
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID,
                "nsDS5ReplicaBindMethod"));
        
        // Of the descriptors that have a value table, only this one (clear, ssl-simple,
        // ssl-client) and init-in-progress have no default.
        _propDescMap.put("auth-protocol",
                new PropDesc("auth-protocol",
                2,
                null,
                secureProtocolIndirectMapping,
                1,
                /*mappingTableValues
                 * */new String[] {"clear", "ssl-simple", "ssl-client"},
                 null, false));
        
        // Uses the same attribute as the second element of the auth-protocol list. The allowed
        // values are SIMPLE and SSLCLIENTAUTH, with SIMPLE as the default.
        _propDescMap.put("bind-method",
                new PropDesc("bind-method",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsDS5ReplicaBindMethod"),
                null,
                1,
                /*mappingTableValues
                 * */new String[] {"SIMPLE", "SSLCLIENTAUTH"},
                 "SIMPLE", false));
        
        // The include and exclude lists map to separate attributes, and neither has a default.
        _propDescMap.put("repl-fractional-include-attr",
                new PropDesc("repl-fractional-include-attr",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "dsReplFractionalInclude"),
                null,
                2,
                null,
                null, true));
        
        _propDescMap.put("repl-fractional-exclude-attr",
                new PropDesc("repl-fractional-exclude-attr",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "dsReplFractionalExclude"),
                null,
                2,
                null,
                null, true));
        
        // The value table is start and stop, with no default value.
        _propDescMap.put("init-in-progress",
                new PropDesc("init-in-progress",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5beginreplicarefresh"),
                null,
                1,
                /*mappingTableValues
                 * */new String[] {"start", "stop"},
                 null, false));
        
        // Like the window and group sizes, this property and the later count and busy properties
        // pass 3 as the fifth argument. Unlike those two, it has no default.
        _propDescMap.put("init-entry-count",
                new PropDesc("init-entry-count",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5ReplicaTotalEntriesSent"),
                null,
                3,
                null,
                null ,
                false));
        
        // ds5AgreementEnable takes on or off, and a new agreement description defaults to on.
        _propDescMap.put("enabled",
                new PropDesc("enabled",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5AgreementEnable"),
                null,
                1,
                /*mappingTableValues
                 * */new String[] {"on", "off"},
                 "on", false));
        
        // The last-init and last-update message, start and end properties, plus
        // update-in-progress, all pass 1 and carry neither a value table nor a default.
        _propDescMap.put("last-init-message",
                new PropDesc("last-init-message",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaLastInitStatus"),
                null,
                1,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("last-init-start",
                new PropDesc("last-init-start",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaLastInitStart"),
                null,
                1,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("last-init-end",
                new PropDesc("last-init-end",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaLastInitEnd"),
                null,
                1,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("last-update-message",
                new PropDesc("last-update-message",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaLastUpdateStatus"),
                null,
                1,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("update-in-progress",
                new PropDesc("update-in-progress",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaUpdateInProgress"),
                null,
                1,
                null,
                null , //no defaut value
                false));        
        
        _propDescMap.put("last-update-start",
                new PropDesc("last-update-start",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaLastUpdateStart"),
                null,
                1,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("last-update-end",
                new PropDesc("last-update-end",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaLastUpdateEnd"),
                null,
                1,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("number-changes-sent",
                new PropDesc("number-changes-sent",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "nsds5replicaChangesSentSinceStartup"),
                null,
                3,
                null,
                null , //no defaut value
                false));
        
        // This is the only descriptor with fifth argument 3 that also has a value table: the four
        // strings "0" through "3", with "0" as the default.
        _propDescMap.put("transport-compression",
                new PropDesc("transport-compression",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5ReplicaTransportCompressionLevel"),
                null,
                3,
                new String[] {"0", "1", "2", "3"},
                "0",//default value: 0
                false));
        
        _propDescMap.put("unacked-changes-count",
                new PropDesc("unacked-changes-count",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5ReplicaUnackedChangesSent"),
                null,
                3,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("pending-changes-count",
                new PropDesc("pending-changes-count",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5ReplicaPendingChangesCount"),
                null,
                3,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("busy-max-duration",
                new PropDesc("busy-max-duration",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5MaxReplicaBusyDuration"),
                null,
                3,
                null,
                null , //no defaut value
                false));
        
        _propDescMap.put("busy-count",
                new PropDesc("busy-count",
                2,
                new SlapdAttributeDesc(MAIN_ENTRY_DN_ID, "ds5ReplicaBusyCounter"),
                null,
                3,
                null,
                null , //no defaut value
                false));
    }
    
}
