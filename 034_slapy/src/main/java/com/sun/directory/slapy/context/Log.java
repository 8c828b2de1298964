package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 * This class represents the unique global log instance
 * which exists for the server considered.
 *
 */
class Log extends SlapyEntity {

    /**
     * The log has no key fields; every instance resolves to the same entries.
     */
    protected Log() {
        _entryDNsCache = new LogEntryDNsCache(this);
    }

    public String toString() {
        return "[LOG]";
    }    

    /**
     * Computes the DN directly when the cache gives no DN; IDs other than 0 then throw.
     */
    protected DN getEntryDN(DirContext ctx, int entryNameID)
                        throws SlapyException {
        DN dn = super.getEntryDN(ctx, entryNameID);
        if ((dn == null) || (_entryDNsCache == null)) {
            dn = LogEntryDNsCache.ldapsearchEntryDN(
                ctx, this, entryNameID);
        }
        return dn;
    }

}
