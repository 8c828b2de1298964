/*
 * Builds the DNs of the configuration entries of an indexed attribute from its database name,
 * attribute name and the base DN given by SlapyContext.getBaseDN(). getDefaultEntryDN holds the DN
 * templates; ldapsearchEntryDN uses them without touching the cache; reloadEntryDNsCache stores
 * one computed DN in _DNs for the attached IndexedAttr. For example, dbName "userRoot" and
 * attrName "uid" give the main entry "cn=uid,cn=index, cn=userRoot, cn=ldbm database, cn=plugins,
 * " followed by the base DN.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;

import javax.naming.directory.DirContext;

/**
 * This class defines the EntryDNsCache for a IndexedAttr.<br>
 * The supported entry name IDs of the IndexedAttr entries
 * come from IndexedAttrPropDesc.<br>
 * It defines the computation of the DN of those entries
 * for an IndexedAttr.<br>
 *
 */
class IndexedAttrEntryDNsCache extends SlapyEntityEntryDNsCache {

    protected IndexedAttrEntryDNsCache(IndexedAttr indexedAttr) {
        _entity = indexedAttr;
        _DNs = new HashMap();
    }


    /**  {@inheritDoc} */
    protected int[] getSupportedEntryNameIDs() {
        // The reported IDs are only the main and monitor IDs; the container ID 1 is accepted by
        // the lookup methods below but is not in this list.
        return IndexedAttrPropDesc.getEntryNameIDs();
    }

    /**
     * Computes the DN of the given entry of an indexed attribute
     * without using the cache.
     */
    protected static DN ldapsearchEntryDN(DirContext ctx,
                                                 SlapyEntity entity,
                                                 int entryNameID)
                    throws SlapyException {
        DN dnResult = null;
        // None of the three cases reads the directory or uses ctx; each delegates to
        // getDefaultEntryDN. Any other ID raises a SlapyException wrapping an
        // IllegalArgumentException.
        switch (entryNameID) {
        case IndexedAttrPropDesc.MAIN_ENTRY_DN_ID :
            dnResult = getDefaultEntryDN(
                    entity, IndexedAttrPropDesc.MAIN_ENTRY_DN_ID);
            break;
        case IndexedAttrPropDesc.INDEXED_ATTRS_CONTAINER_ENTRY_DN_ID :
            dnResult = getDefaultEntryDN(
                    entity, IndexedAttrPropDesc.INDEXED_ATTRS_CONTAINER_ENTRY_DN_ID);
            break;
        case IndexedAttrPropDesc.MONITOR_INDEX_ENTRY_DN_ID :
            dnResult = getDefaultEntryDN(
                    entity, IndexedAttrPropDesc.MONITOR_INDEX_ENTRY_DN_ID);
            break;
        default:
            throw new SlapyException(new IllegalArgumentException(
                entryNameID + " is not a entity DN Name ID for "
                + "suffixes"));
        }
        return dnResult;
    }

    /**  {@inheritDoc} */
    protected void reloadEntryDNsCache(DirContext ctx,
                                       int entryNameID)
                    throws SlapyException {
        // getDefaultEntryDN returns null only for an unknown ID, which is turned into an exception
        // here rather than stored.
        DN dn = getDefaultEntryDN(_entity, entryNameID);
        if (dn == null) {
            throw new SlapyException(new IllegalArgumentException(
                entryNameID + " is not a entity DN Name ID for "
                + "encrypted attrs"));
        }
        // The key is the ID as a decimal string, so ID 2 is stored under "2"; lookups must use the
        // same form.
        _DNs.put(""+entryNameID, dn);
    }

    protected static DN getDefaultEntryDN(SlapyEntity entity,
                                             int entryNameID) {
        // The entity must be an IndexedAttr, or these casts throw ClassCastException.
        String dbName =
            ((IndexedAttr)entity).getDbName();
        String attrName =
            ((IndexedAttr)entity).getAttrName();

        DN entryDN = null;
        switch (entryNameID) {
        case IndexedAttrPropDesc.MAIN_ENTRY_DN_ID :
            entryDN = new DN(
                "cn=" + attrName + "," + 
                "cn=index, " +
                "cn=" + dbName + ", cn=ldbm database, cn=plugins, " +
                SlapyContext.getBaseDN()
            );
            break;
        case IndexedAttrPropDesc.INDEXED_ATTRS_CONTAINER_ENTRY_DN_ID :
            // The container DN is the main DN minus its leading "cn=<attrName>," part, that is,
            // the parent of every index entry of the database.
            entryDN = new DN(
                "cn=index, " +
                "cn=" + dbName + ", cn=ldbm database, cn=plugins, " +
                SlapyContext.getBaseDN()
            );
            break;
        case IndexedAttrPropDesc.MONITOR_INDEX_ENTRY_DN_ID :
            // The monitor entry sits beside cn=index under the same database entry and does not
            // depend on the attribute name.
            entryDN = new DN(
                "cn=monitor, " +
                "cn=" + dbName + ", cn=ldbm database, cn=plugins, " +
                SlapyContext.getBaseDN()
            );
            break;
        default:
            // Unknown IDs give null, which the callers above convert into exceptions.
            entryDN = null;
        }
        return entryDN;
    }

}
