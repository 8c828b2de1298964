package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 * This class defines Replication Agreement (RAG).
 *
 */
class ReplAgmt extends SlapyEntity
{
    /********************************************************************
     *
     *                         Members
     *
     ********************************************************************/

    // Suffix
    private DN _suffixDN;

    /**
     * Together with the suffix, the destination host and port identify the agreement in the lookup
     * searches.
     */
    private String _destHost;
    private int _destPort;

    /********************************************************************
     *
     *                     Constructors
     *
     ********************************************************************/

    /**
     * Constructor
     */
    protected ReplAgmt(DN suffixDN, String destHost, int destPort)
    {
        _suffixDN = suffixDN;
        _destHost = destHost;
        _destPort = destPort;
        // The cache is created here so that entry-DN lookups can resolve through this agreement.
        _entryDNsCache = new ReplAgmtEntryDNsCache(this);
    }

    /********************************************************************
     *
     *                    Accessor Methods
     *
     ********************************************************************/

    protected DN getSuffixDN()
    {
        return _suffixDN;
    }
    protected String getDestHost()
    {
        return _destHost;
    }
    protected int getDestPort()
    {
        return _destPort;
    }

    /********************************************************************
     *
     *                    Public Methods
     *
     ********************************************************************/

    /**
     * @return a description of the object
     */
    public String toString() {
	return "[RAG: {suffixDN=" + _suffixDN + " ; destHost= "
	    + _destHost + " ; destPort= " + _destPort + "}]";
    }

    /********************************************************************
     *
     *              Protected Methods, implement SlapyEntity methods
     *
     ********************************************************************/

    /**
     * Return a specific entry-DN (MAIN for example) fo the Entity.
     *
     * @param ctx Directory context.
     * @param entryNameID  The identifier of the entry-DN to get.
     * @return the entry-DN.
     * @throws SlapyException
     */
    protected DN getEntryDN( DirContext ctx, int entryNameID )
	 throws SlapyException
     {
        // A null from the cached path, or a missing cache, falls back to a live LDAP search.
        DN dn = super.getEntryDN( ctx, entryNameID );
        if ( dn == null || _entryDNsCache == null){
                try
                {
                    dn = ReplAgmtEntryDNsCache.ldapsearchEntryDN( ctx, this, entryNameID );
                }
                catch ( SlapyException se )
                {
                    int exceptionID = se.getExceptionId();
                    // Exception 15 means no matching entry and gives null; any other exception id
                    // is thrown to the caller.
                    if ( exceptionID == 15 )
                    {
                        dn = null;
                    }
                    else
                        throw se;
                }
        }
                return dn;
    }

} // class ReplAgmt
