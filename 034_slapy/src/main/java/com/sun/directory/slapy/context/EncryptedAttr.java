package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 *
 * Slapy entity description following Suffix entity design
 *
 */
class EncryptedAttr extends SlapyEntity {

    /**
     * Instances attributes
     */
    private String _dbName;
    /**
     * Together with _dbName, this fully determines the entry DN; no server contact is needed to
     * build the object.
     */
    private String _attrName;

    /**
     * Create little object without slapd connection
     */
    protected EncryptedAttr(String dbName, String attrName) {
        super();
        _dbName = dbName;
        _attrName = attrName;
        // Each instance gets its own DN cache bound to this entity, which the cache needs to read
        // the db and attribute names.
        _entryDNsCache = new EncryptedAttrEntryDNsCache(this);
    }

    protected String getDbName() {
        return _dbName;
    }

    protected String getAttrName() {
        return _attrName;
    }

    public String toString() {
        return "[ETA: {dbName=" + _dbName + " ;attrName = " + _attrName + "}]";
    }

    /**
     * EncryptedAttr entry DN:
     * cn=<attr name>,cn=encrypted attributes,cn=<db name>,cn=ldbm database,cn=plugins,<base DN>
     */
    protected DN getEntryDN(DirContext ctx, int entryNameID)
            throws SlapyException {
        DN dn = super.getEntryDN(ctx, entryNameID);
        // Falls back to computing the DN when the cache has none for this ID; an ID other than 0
        // or 1 then raises IllegalArgumentException inside a SlapyException.
        if ((dn == null) || (_entryDNsCache == null)) {
                // Not cached: build the DN for the requested entry name ID directly
                dn = EncryptedAttrEntryDNsCache.ldapsearchEntryDN(ctx, this, entryNameID);
        }
        return dn;
    }
}
