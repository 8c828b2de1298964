package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 * Class that represents a suffix.
 */
class Suffix extends SlapyEntity {
    
    private DN                        _suffixDN;    
    private String                    _dbName;

    /**
     * The cache is built from this object during construction, so it refers to the suffix before
     * the constructor returns.
     */
    protected Suffix(DN     suffixDN,
                     String dbName) {
        _suffixDN    = suffixDN;
        _dbName      = dbName; 
        _entryDNsCache = new SuffixEntryDNsCache(this);
    }


    /**
     * @return the DN of the suffix.
     */
    protected DN    getSuffixDN() {
        return _suffixDN;
    }

    /**
     * @return the name of the associated dbName of the suffix.
     */
    protected String getDbName() {
        return _dbName;
    }

    public String toString() {
        return "[SUF: {suffixDN=" + _suffixDN + " ; dbName= " + _dbName + "}]";
    }


    /**
     * @return dn or null.
     */
    protected DN  getEntryDN(DirContext ctx, int entryNameID) throws SlapyException {
       
        // Tries the cache first, reloading on a miss, and falls back to a direct search only if
        // that still gives no DN.
        DN dn = super.getEntryDN(ctx, entryNameID);
        if ((dn == null) || (_entryDNsCache == null)) 
        {
            try {
                // Static call, so the SuffixEntryDNsCache version is used whatever the runtime
                // type of the cache.
                dn = SuffixEntryDNsCache.ldapsearchEntryDN(ctx, this, entryNameID);
            } catch (SlapyException se) {            
                int    exceptionID = se.getExceptionId();
                switch (exceptionID) {
                
                // If the operation returns this error, it means
                // the suffix does not exist anymore.
                //
                case SlapyException.SUFFIX_DOES_NOT_EXIST:
                // A missing replica or backend is treated like a missing suffix, giving null
                // without throwing.
                case SlapyException.REPLICA_DOES_NOT_EXIST:
                case SlapyException.BACKEND_DOES_NOT_EXIST:
                    dn = null;
                    break;
                    
                default:
                    // Any other error is thrown to the caller.
                    throw se;
                }
            }
        }
        return dn;
    }
}
