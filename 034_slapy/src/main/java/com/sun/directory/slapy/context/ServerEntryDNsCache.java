/*
 * Maps each server entry-name ID from 0 to 13 to a fixed DN, most of them built from
 * SlapyContext.getBaseDN(), and caches it under the ID's decimal string. SlapyEntity.getEntryDN
 * reads this cache and, on a miss, calls reloadEntryDNsCache, which computes the DN with
 * getDefaultEntryDN and stores it. ldapsearchEntryDN returns the same defaults and never uses its
 * directory context, so no LDAP query is made for a server.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;

import javax.naming.directory.DirContext;

class ServerEntryDNsCache extends SlapyEntityEntryDNsCache {
    
     /**
      * The map starts empty and is filled one ID at a time on a miss, or all at once by
      * reloadAllEntryDNsCache.
      */
     protected ServerEntryDNsCache(Server server) {
        _entity = server;
        _DNs = new HashMap();        
    }    
   

    /**
     * reloadAllEntryDNsCache loads each ID returned here, so each must be between 0 and 13, or
     * that bulk reload throws on it.
     */
    protected int [] getSupportedEntryNameIDs() {
        return ServerPropDesc.getEntryNameIDs();         
    }
    
    /**
     * Static, so callers need no cache instance; ctx is accepted but never read.
     */
    protected static DN  ldapsearchEntryDN(DirContext ctx, 
                                           SlapyEntity entity, 
                                           int    entryNameID) 
                                              throws SlapyException {
        DN    dnResult = null;
        
        // In the current implementation LDAPSearch methods are not
        // implemented on this entity
        //
        switch (entryNameID) {
        // IDs 0 to 13 all delegate to getDefaultEntryDN; any other ID, such as 14, fails with a
        // wrapped IllegalArgumentException reading "14 is not a entity DN Name ID for server".
        case 0:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 1:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 2:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 3:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 4:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 5:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 6:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 7:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 8:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 9:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;
        case 10:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;            
        case 11:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;            
        case 12:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;            
        case 13:
            dnResult = getDefaultEntryDN(entity, entryNameID);
            break;            
        default:
            throw new SlapyException(new IllegalArgumentException(entryNameID + " is not a entity DN Name ID for server"));
        }
        return dnResult;
    }

    protected void reloadEntryDNsCache(DirContext ctx,
                                              int entryNameID)
                                                  throws SlapyException {       

        // This unqualified call binds at compile time to this class's static getDefaultEntryDN,
        // not to the base version that returns null; a null result here means the ID is outside 0
        // to 13.
        DN dn = getDefaultEntryDN(_entity, entryNameID);
        if (dn == null) {
            throw new SlapyException(new IllegalArgumentException(entryNameID + " is not a entity DN Name ID for server"));
        }
        // The key is the ID as a string, for example 9 becomes "9", matching the lookup in
        // SlapyEntityEntryDNsCache.getEntryDN; a reload replaces any DN already stored under that
        // key.
        _DNs.put(""+entryNameID, dn);
    }
    

    /**
     * Hides, rather than overrides, the static base method, and builds a new DN on each call, so a
     * changed base DN takes effect at the next reload; for example, ID 5 with base DN "o=example"
     * gives "cn=password policy, o=example".
     */
    protected static DN getDefaultEntryDN(SlapyEntity entity, 
                                          int    entryNameID) {
        DN   entryDN  = null;
        switch (entryNameID) {
            case 0:
                entryDN = new DN(SlapyContext.getBaseDN());
                break;
            case 1:
                entryDN = new DN("cn=config, cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN());
                break;
            case 2:
                entryDN = new DN("cn=DSMLv2-SOAP-HTTP,cn=frontends,cn=plugins, " + SlapyContext.getBaseDN());
                break;
            case 3:
                entryDN = new DN("cn=Retro Changelog Plugin, cn=plugins, " + SlapyContext.getBaseDN()); 
                break;
            case 4:
                entryDN = new DN("cn=referential integrity postoperation,cn=plugins, " + SlapyContext.getBaseDN());
                break;
            case 5:
                entryDN = new DN("cn=password policy, " + SlapyContext.getBaseDN());
                break;
            case 6:
                entryDN = new DN("cn=legacy consumer,cn=replication, " + SlapyContext.getBaseDN());
                break;
            case 7:
                entryDN = new DN("");
                break;
            case 8:
                entryDN = new DN("cn=encryption, " + SlapyContext.getBaseDN());
                break;
            case 9:
                entryDN = new DN("cn=RSA, cn=encryption, " + SlapyContext.getBaseDN());
                break;
            case 10:
                entryDN = new DN("cn=replication manager, cn=replication, " + SlapyContext.getBaseDN());
                break;
            case 11:
                entryDN = new DN("cn=strong password check, cn=plugins, " + SlapyContext.getBaseDN());
                break;
            case 12:
                entryDN = new DN("cn=monitor, cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN());
                break;
            case 13:
                entryDN = new DN("cn=monitor");
                break;
            default:
                // An unknown ID yields null, and each caller decides how to fail:
                // reloadEntryDNsCache throws, while ldapsearchEntryDN never reaches this branch.
                entryDN = null;
                break;
        }
        return entryDN;
    }    
}
