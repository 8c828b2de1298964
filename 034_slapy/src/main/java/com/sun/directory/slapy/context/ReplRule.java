package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 * Slapy internal entity describing a replication rule, identified by a
 * suffix DN and a replication priority name.
 * 
 * @see com.sun.directory.slapy.context.ReplRuleEntryDNsCache
 * 
 */
class ReplRule extends SlapyEntity {

    /**
     * Suffix DN value
     */
    private DN _suffixDN;

    /**
     * Replication priority name
     */
    private String _priorityName;


    /**
     * Constructor.
     * @param suffixDN The suffix DN of the replication rule.
     * @param priorityName The replication priority name of the rule.
     */
    protected ReplRule(DN suffixDN, String priorityName) {
        this._suffixDN = suffixDN;
        this._priorityName = priorityName;

        // uses a dedicated entry DNs cache
        this._entryDNsCache = new ReplRuleEntryDNsCache(this);
    }

    /**
     * Returns the suffix DN value associated with this replication rule.
     * @return the suffix DN value.
     */
    protected DN getSuffixDN() {
        return _suffixDN;
    }

    /**
     * Returns the replication priority name of this replication rule.
     * @return the replication priority name.
     */
    protected String getReplPriorityName() {
        return _priorityName;
    }

    /**
     *  Overriding standard toString method for diplaying real content
     * of that class.
     *@return formatted string.
     */
    @Override
    public String toString() {
        return "[RAG: {suffixDN=" + _suffixDN +
            " ; " + "_priorityName= " + _priorityName + "}]";
    }

    /**
     * Returns the entry DN, searching the directory when it is not
     * cached. A not-found rule yields null.
     */
    @Override
    protected DN getEntryDN(DirContext ctx, int entryNameID)
                             throws SlapyException {

            // The cache comes first; the directory is searched only when the cache has no DN or
            // there is no cache.
            DN dn = super.getEntryDN(ctx, entryNameID);
            if ((dn == null) || (_entryDNsCache == null)) {

                try {
                    dn = ReplRuleEntryDNsCache.ldapsearchEntryDN(ctx, this, entryNameID);
                } catch (SlapyException se) {
                    int exceptionID = se.getExceptionId();
                    // Only error 28 is turned into a null result. Any other SlapyException from
                    // the search is thrown to the caller.
                    if (exceptionID == 28) {
                        dn = null;
                    } else {
                        throw se;
                    }
                }
            }

        return dn;
    }
}
