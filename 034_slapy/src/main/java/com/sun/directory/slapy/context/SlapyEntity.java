/*
 * Base for configuration entities whose entry-name IDs resolve to DNs through a per-entity cache
 * that a subclass assigns.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

abstract class SlapyEntity {
 
    /**
     * getEntryDN checks for null and returns null, while both reload methods require a subclass to
     * have set this.
     */
    protected SlapyEntityEntryDNsCache _entryDNsCache      = null;

    
    /**
     * @return dn or null.
     */
    protected DN  getEntryDN(DirContext ctx, 
                             int    entryNameID) 
                                throws SlapyException {
        DN dn = null;
        if (_entryDNsCache != null) {
            dn = _entryDNsCache.getEntryDN(entryNameID);
            // A miss triggers a reload of only this ID, then a second read; exceptions from the
            // reload, such as an unknown ID, pass to the caller.
            if (dn == null) {
                reloadEntryDNsCache(ctx, entryNameID);
                dn = _entryDNsCache.getEntryDN(entryNameID);
            }          
        }      
        return dn;
    }

    /**
     * @return the cache of [entryNameID, DN] associated to this entity.
     */
    protected SlapyEntityEntryDNsCache getEntryDNsCache() 
                                                  throws SlapyException {
        return _entryDNsCache;
    }

    protected void reloadAllEntryDNsCache(DirContext ctx) throws SlapyException {
        _entryDNsCache.reloadAllEntryDNsCache(ctx);
    }
    
    protected void reloadEntryDNsCache(DirContext ctx,
                                       int entryNameID)
                                           throws SlapyException {       
        _entryDNsCache.reloadEntryDNsCache(ctx, entryNameID);
    }
}
