/*
 * Describes the properties of an indexed attribute as one eagerly built singleton: each property
 * name maps to a PropDesc that ties it to an LDAP attribute of the main index entry, with its
 * allowed values and default where given. The private constructor creates the map and init fills
 * it, and getInstance hands out the single instance. Several properties share the nsindextype
 * attribute, so one attribute can carry many properties, and four counter properties have no
 * attribute at all. getEntryNameIDs supplies the IDs reported by IndexedAttrEntryDNsCache.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * This class is a Singleton and defines
 * the list of possible properties
 * of an indexed attribute that can be managed by the SLAPY API.<p>
 *
 * It is possible to have more than one Entry DNs structure for
 * an indexed attribute entity.<br>
 *
 * The entry DN structures supported are defined by their ID
 * in the array _entryNameIDs.<br>
 *
 */
class IndexedAttrPropDesc extends SlapyEntityPropDesc {

    /**
     * Created when the class is initialised, so every caller of getInstance shares this one fully
     * populated map.
     */
    private static final IndexedAttrPropDesc _indexedAttrPropDesc =
            new IndexedAttrPropDesc();

    /**
     * These IDs are the case labels in IndexedAttrEntryDNsCache, so changing a value changes which
     * DN template is used.
     */
    protected static final int MAIN_ENTRY_DN_ID = 0;
    protected static final int INDEXED_ATTRS_CONTAINER_ENTRY_DN_ID = 1;
    protected static final int MONITOR_INDEX_ENTRY_DN_ID = 2;

    /**
     * The container ID 1 is defined but left out of this list.
     */
    private static final int[] _entryNameIDs = { MAIN_ENTRY_DN_ID, MONITOR_INDEX_ENTRY_DN_ID };
    
    protected static SlapyEntityPropDesc getInstance() {
        return _indexedAttrPropDesc;
    }

    /**
     * The array itself is returned, so a caller that writes into it changes the list seen by every
     * later caller.
     */
    protected static int [] getEntryNameIDs() {
        return _entryNameIDs;
    }
    

    /**
     * The map must exist before init runs, because init only adds to it.
     */
    private IndexedAttrPropDesc(){
        _propDescMap = new HashMap();
        init();
    }

    protected void init() {

        // attribute name
        _propDescMap.put("name", new PropDesc(
            "name", 5,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "cn"),
            null, 1, null, null, false)
        );

        _propDescMap.put("matching-rule", new PropDesc(
            "matching-rule", 5,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "nsMatchingRule"),
            null, 2, null, null, false)
        );
        
        // The four -enabled properties all read nsindextype, accept only "on" or "off" and default
        // to "off"; they differ only in the property name used as the key.
        _propDescMap.put("pres-enabled", new PropDesc(
            "pres-enabled", 5,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "nsindextype"),
            null, 1, 
            new String[] {
                    "on",
                    "off"
            }, "off", false)
        );
        
        _propDescMap.put("sub-enabled", new PropDesc(
            "sub-enabled", 5,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "nsindextype"),
            null, 1, 
            new String[] {
                    "on",
                    "off"
            }, "off", false)
        );
        
        _propDescMap.put("approx-enabled", new PropDesc(
            "approx-enabled", 5,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "nsindextype"),
            null, 1, 
            new String[] {
                    "on",
                    "off"
            }, "off", false)
        );        
        
        _propDescMap.put("eq-enabled", new PropDesc(
            "eq-enabled", 5,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "nsindextype"),
            null, 1, 
            new String[] {
                    "on",
                    "off"
            }, "off", false)
        );                
        
        // Free text kept in the standard description attribute of the main entry.
        _propDescMap.put("desc", new PropDesc(
                "desc", 5,
                new SlapdAttributeDesc(
                        MAIN_ENTRY_DN_ID, "description"),
                null, 1, null, null, false)
        );                
        
        // Read from nsSystemIndex, limited to "true" or "false", with "false" as its default.
        _propDescMap.put("system", new PropDesc(
            "system", 5,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "nsSystemIndex"),
            null, 1, 
            new String[] {
                    "true",
                    "false"
            }, "false", false)
        );                
        
        // Unlike the per-type thresholds below, this one has its own attribute,
        // nsslapd-allidsthreshold, and its default is the string "inherited" rather than a number.
        _propDescMap.put("all-ids-threshold", new PropDesc(
                "all-ids-threshold", 5,
                new SlapdAttributeDesc(
                    MAIN_ENTRY_DN_ID, "nsslapd-allidsthreshold"),
                null, 1, null, "inherited", false)
        );

        // The sub, eq and pres thresholds all map again to nsindextype, with no allowed-value list
        // and the default string "N/A".
        _propDescMap.put("all-ids-threshold-sub", new PropDesc(
                "all-ids-threshold-sub", 5,
                new SlapdAttributeDesc(
                    MAIN_ENTRY_DN_ID, "nsindextype"),
                null, 1, null, "N/A", false)
        );
        
        _propDescMap.put("all-ids-threshold-eq", new PropDesc(
                "all-ids-threshold-eq", 5,
                new SlapdAttributeDesc(
                    MAIN_ENTRY_DN_ID, "nsindextype"),
                null, 1, null, "N/A", false)
        );
        
        _propDescMap.put("all-ids-threshold-pres", new PropDesc(
                "all-ids-threshold-pres", 5,
                new SlapdAttributeDesc(
                    MAIN_ENTRY_DN_ID, "nsindextype"),
                null, 1, null, "N/A", false)
        );        
        
        // The four counter properties pass null for the attribute descriptor, so unlike every
        // other property here they are bound to no attribute of the main entry.
        _propDescMap.put("index-hits", new PropDesc(
                "index-hits", 5,
                null, null, 3, null, null, false)
        );
        
        _propDescMap.put("index-miss", new PropDesc(
                "index-miss", 5,
                null, null, 3, null, null, false)
        );
        
        _propDescMap.put("index-page-read-in", new PropDesc(
                "index-page-read-in", 5,
                null, null, 3, null, null, false)
        );
        
        _propDescMap.put("index-page-written-out", new PropDesc(
                "index-page-written-out", 5,
                null, null, 3, null, null, false)
        );                
    }
}
