/*
 * Holds one entity's map from entry-name ID strings to DNs; subclasses supply the supported IDs
 * and the way to load one ID, while this base clears and refills the map in bulk.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;

import javax.naming.directory.DirContext;

abstract class SlapyEntityEntryDNsCache {

    protected SlapyEntity _entity;
    protected HashMap         _DNs;


    protected SlapyEntity getSlapyEntity() {
        return _entity;
    }
    
    protected HashMap getEntryDNs() {
        return _DNs;
    }

    protected DN  getEntryDN(int entryNameID) {
        DN   dn  = null;
        // Keys are ID strings, for example 3 becomes "3", so subclasses must store entries under
        // the same form.
        dn = (DN) _DNs.get(""+entryNameID);
        return dn;
    }

    protected abstract int [] getSupportedEntryNameIDs();
            
    protected void reloadAllEntryDNsCache(DirContext ctx) 
                                                     throws SlapyException {
        
        // Clear the map
        _DNs.clear(); 
        
        //Load all supported DN
        //
        int [] entryNameIDs = getSupportedEntryNameIDs();
        // The map was cleared first, so IDs no longer supported drop out; if one reload throws,
        // the map stays partly filled.
        for (int pos = 0; pos < entryNameIDs.length; pos++) {
            reloadEntryDNsCache(ctx, entryNameIDs[pos]);
        }
    }

    abstract protected void reloadEntryDNsCache(DirContext ctx,
                                                int entryNameID)
                                                   throws SlapyException;
 
    
    /**
     * Return the default DN used to find the entity.
     * Or. null if the entry is not found.
     */
    protected static DN  getDefaultEntryDN(SlapyEntity entity, 
                                           int    entryNameID) {
        // Static, so subclass versions hide this one: a call made from base-class code always
        // reaches this method and gets null.
        return null;
    }
    

    public String toString() {     
        String res = _entity.toString() + " \n" +
                     "_DNs =      " + _DNs;
                     
        return res;
                     
    }
    
}
