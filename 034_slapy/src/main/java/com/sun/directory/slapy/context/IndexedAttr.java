/*
 * Represents one index: an attribute inside a named database, whose two names determine the DNs of
 * its configuration entries. The constructor binds an IndexedAttrEntryDNsCache to the new
 * instance, and getEntryDN falls back to computing the DN directly.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 * This class represents an instance of indexed attribute
 * in the SLAPY API.
 *
 */
class IndexedAttr extends SlapyEntity {

    private String _dbName;
    private String _attrName;

    protected IndexedAttr(String dbName,
                           String attrName) {
        _dbName = dbName;
        _attrName = attrName;
        // The cache receives this instance, so the names must be set first; its DN computation
        // reads them back.
        _entryDNsCache = new IndexedAttrEntryDNsCache(this);
    }

    protected String getDbName() {
        return _dbName;
    }

    protected String getAttrName() {
        return _attrName;
    }

    public String toString() {
        return "[IDX: {dbName=" + _dbName
            + " ;attrName = " + _attrName + "}]";
    }

    protected DN getEntryDN(DirContext ctx, int entryNameID)
                    throws SlapyException {
        DN dn = super.getEntryDN(ctx, entryNameID);
        // A null from the inherited lookup, or no cache at all, leads to a direct computation, so
        // a DN is still produced for any known entry name ID.
        if ((dn == null) || (_entryDNsCache == null)) {
            dn = IndexedAttrEntryDNsCache.ldapsearchEntryDN(
                ctx, this, entryNameID);
        }
        return dn;
    }

}
