package com.sun.directory.slapy.context;

import java.util.HashMap;

/**
 * This class is a Singleton and defines
 * the list of possible properties
 * of an encrypted attribute that can be managed by the SLAPY API.<p>
 *
 * It is possible to have more than one Entry DNs structure for
 * an encrypted attribute entity.<br>
 *
 * The entry DN structures supported are defined by their ID
 * in the array _entryNameIDs.<br>
 *
 */
class EncryptedAttrPropDesc extends SlapyEntityPropDesc {

    /**
     * The instance is created during class initialization, so the map is filled before getInstance
     * can return it.
     */
    private static final EncryptedAttrPropDesc _encryptedAttrPropDesc =
            new EncryptedAttrPropDesc();

    protected static final int MAIN_ENTRY_DN_ID = 0;
    protected static final int ENCRYPTED_ATTRS_CONTAINER_ENTRY_DN_ID = 1;

    /**
     * Only the main entry is listed as supported, even though a container ID is declared.
     */
    private static final int[] _entryNameIDs = { MAIN_ENTRY_DN_ID };
    
    /**
     * Returns the shared instance; every caller sees the same property map.
     */
    protected static SlapyEntityPropDesc getInstance() {
        return _encryptedAttrPropDesc;
    }

    protected static int [] getEntryNameIDs() {
        return _entryNameIDs;
    }
    

    /**
     * Private so that the static field holds the only instance; the map must exist before init()
     * fills it.
     */
    private EncryptedAttrPropDesc(){
        _propDescMap = new HashMap();
        init();
    }

    protected void init() {

        // attribute name
        _propDescMap.put("name", new PropDesc(
            "name", 6,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "cn"),
            null, 1, null, null, false)
        );

        // Algorithm name
        _propDescMap.put("algorithm", new PropDesc(
            "algorithm", 6,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "dsencryptionalgorithm"),
            null, 1, 
            new String[] {
                "ckm_des_cbc",
                "ckm_des3_cbc",
                "ckm_rc2_cbc",
                "ckm_rc4",
                "cleartext"
            }, null, false)
            
        );
        
        // description
        _propDescMap.put("desc", new PropDesc(
            "desc", 6,
            new SlapdAttributeDesc(
                MAIN_ENTRY_DN_ID, "description"),
            null, 1, null, null, false)
        );

    }
}
