package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;

import javax.naming.directory.DirContext;

/**
 * DN cache for an EncryptedAttr; DNs are derived from the db and attribute names rather than
 * looked up on the server.
 */
class EncryptedAttrEntryDNsCache extends SlapyEntityEntryDNsCache {

    /**
     * Creates a new instance of EncryptedAttrEntryDNsCache
     */
    protected EncryptedAttrEntryDNsCache(EncryptedAttr eta) {
        _entity = eta;
        _DNs = new HashMap();
    }

    protected int[] getSupportedEntryNameIDs() {
            return EncryptedAttrPropDesc.getEntryNameIDs();
    }

    /**
     * @return entry DN for entity/entryNameID, built from the entity's db and attribute names
     */
    protected static DN ldapsearchEntryDN(DirContext ctx, SlapyEntity entity, int entryNameID)
    throws SlapyException {
        DN dnResult = null;
        // Both supported IDs are built from names alone, so ctx is never used; the switch exists
        // only to reject unknown IDs.
        switch (entryNameID) {
        case 0:
                dnResult = getDefaultEntryDN(entity, entryNameID);
                break;
        case 1:
                dnResult = getDefaultEntryDN(entity, entryNameID);
                break;
        default:
                throw new SlapyException(new IllegalArgumentException(entryNameID +
                                            " is not a entity DN Name ID for encrypted attrs"));
        }
        return dnResult;
    }

    /**
     * Builds the entry DN for entryNameID and adds it into the internal cache.
     * @param entryNameID a given encrypted attribute entry Name ID (the one to retrieve)
     */
    protected void reloadEntryDNsCache(DirContext ctx, int entryNameID) throws SlapyException {
            // EncryptedAttr configuration entry DN format = cn=<attr name>,cn=encrypted attributes,cn=<db name>,cn=ldbm database,cn=plugins,<base DN>
            DN dn = getDefaultEntryDN(_entity, entryNameID);
            if (dn == null) {
                throw new SlapyException(new IllegalArgumentException(entryNameID +
                        " is not a entity DN Name ID for encrypted attrs"));
            }
            // Keys are the ID as a string, e.g. ID 0 is stored under "0".
            _DNs.put("" + entryNameID, dn);
    }

    /**
     * Example for attribute "mail" in db "userRoot", ID 0: "cn=mail,cn=encrypted attributes,
     * cn=userRoot, cn=ldbm database, cn=plugins, " plus the base DN. ID 1 drops the leading
     * cn=mail. Any other ID returns null.
     */
    protected static DN getDefaultEntryDN(SlapyEntity entity, int entryNameID) {
            String dbName = ((EncryptedAttr) entity).getDbName();
            String attrName = ((EncryptedAttr) entity).getAttrName();
            DN entryDN = null;
            switch (entryNameID) {
            case 0: // encrypted attr.
                    entryDN = new DN("cn=" + attrName + "," +
                            "cn=encrypted attributes, cn=" + dbName + ", cn=ldbm database, cn=plugins, " +
                            SlapyContext.getBaseDN());
                    break;
            case 1: // encrypted attributes parent entry of the db
                    entryDN = new DN("cn=encrypted attributes, cn=" + dbName + ", cn=ldbm database, cn=plugins, " +
                            SlapyContext.getBaseDN());
                    break;
            default:
                    entryDN = null;
                    break;
            }
            return entryDN;
    }

}
