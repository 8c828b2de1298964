package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;

import javax.naming.directory.DirContext;

/**
 * This class defines the EntryDNsCache for a Log.<br>
 * The supported entry name IDs of the log entries
 * come from LogPropDesc.<br>
 * It defines the computation of the DN of those entries
 * for a Log.<br>
 *
 */
class LogEntryDNsCache extends SlapyEntityEntryDNsCache {

    protected LogEntryDNsCache(Log log) {
        _entity = log;
        _DNs = new HashMap();
    }


    /**  {@inheritDoc} */
    protected int[] getSupportedEntryNameIDs() {
        return LogPropDesc.getEntryNameIDs();
    }

    /**
     * Computes the DN of the given log entry without using the cache.
     */
    protected static DN ldapsearchEntryDN(DirContext ctx,
                                                 SlapyEntity entity,
                                                 int entryNameID)
                    throws SlapyException {
        DN dnResult = null;
        switch (entryNameID) {
            // Only entry ID 0 is valid for the log.
            case 0 :
                dnResult = getDefaultEntryDN(entity, 0);
            break;
        default:
            throw new SlapyException(new IllegalArgumentException(
                entryNameID + " is not a entity DN Name ID for "
                + "log"));
        }
        return dnResult;
    }

    /**  {@inheritDoc} */
    protected void reloadEntryDNsCache(DirContext ctx,
                                       int entryNameID)
                    throws SlapyException {
        // A null DN means the ID is unsupported, which is reported as an IllegalArgumentException.
        DN dn = getDefaultEntryDN(_entity, entryNameID);
        if (dn == null) {
            throw new SlapyException(new IllegalArgumentException(
                entryNameID + " is not a entity DN Name ID for "
                + "log"));
        }
        _DNs.put(""+entryNameID, dn);
    }

    protected static DN getDefaultEntryDN(SlapyEntity entity,
                                             int entryNameID) {
        DN entryDN = null;
        switch (entryNameID) {
        case 0 :
            // The main log entry is the base DN itself.
            entryDN = new DN(SlapyContext.getBaseDN());
            break;
        default:
            entryDN = null;
        }
        return entryDN;
    }

}
