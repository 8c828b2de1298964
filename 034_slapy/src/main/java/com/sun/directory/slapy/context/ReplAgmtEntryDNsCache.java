/*
 * Resolves and caches the DNs of a replication agreement's entries by entry-name id. Id 0 is the
 * agreement entry under the mapping tree; id 1 is the monitor entry of the backend that holds the
 * agreement's suffix. ldapsearchEntryDN finds either one with a subtree search and throws
 * exception id 15 when nothing matches. reloadEntryDNsCache turns that 15 into a cached null.
 * getDefaultMainEntryDN and getDefaultEntryDN build the agreement DN from text instead, the first
 * by reading the suffix's replica entry and the second with no directory access.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;

import java.util.HashMap;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class contains all DNs of all the entries of a replication agreeemnt.
 *
 */
class ReplAgmtEntryDNsCache extends SlapyEntityEntryDNsCache
{
    /********************************************************************
     *
     *                     Constructors
     *
     ********************************************************************/

    /**
     * Constructor
     */
    protected ReplAgmtEntryDNsCache(ReplAgmt rag)
    {
        // The accessors below cast _entity back to ReplAgmt, which holds because this constructor
        // only accepts a ReplAgmt.
        _entity = rag;
        // The cache is keyed by the entry-name id as a string; for example id 0 is stored under
        // "0".
        _DNs = new HashMap();
    }

    /********************************************************************
     *
     *                    Accessor Methods
     *
     ********************************************************************/

    private DN getSuffixDN()
    {
        return ((ReplAgmt)_entity).getSuffixDN();
    }
    private String getDestHost()
    {
        return ((ReplAgmt)_entity).getDestHost();
    }
    private int getDestPort()
    {
        return ((ReplAgmt)_entity).getDestPort();
    }

    /********************************************************************
     *
     *              Protected Methods, implement SlapyEntityEntryDNsCache methods
     *
     ********************************************************************/

    protected int[] getSupportedEntryNameIDs()
    {
        // The set of supported ids comes from ReplAgmtPropDesc, not from the switch cases below.
        return ReplAgmtPropDesc.getEntryNameIDs();
    }

    /**
     * Return the requested entry-DN (main entry or monitor entry) of this repl agrement
     * looking for  the corresponding entry-DN in the directory using a LDAP search.
     *
     * @return the Entry-DN to get to the requested replication agremment entry.
     * @param ctx Directory context.
     * @throws SlapyException
     */
    protected static DN ldapsearchEntryDN(DirContext ctx, SlapyEntity entity, int entryNameID)
           throws SlapyException
    {
        // The entity must be a ReplAgmt, or the cast throws ClassCastException.
        DN ragSuffixDN = ((ReplAgmt)entity).getSuffixDN();
        String ragDestHost = ((ReplAgmt)entity).getDestHost();
        int ragDestPort = ((ReplAgmt)entity).getDestPort();
	DN dnResult = null;

        try
        {
            switch(entryNameID)
            {
                case 0: //----------------------
                {
                    String mainEntryDN = null;
                    SearchControls ctls = new SearchControls();
                    ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    // For host h1 and port 389 the filter ends with
                    // (nsds5replicahost=h1)(nsds5replicaport=389)). The host goes through
                    // escapeFilterValue so characters such as * or ( match literally, and the port
                    // is an int so it needs no escaping.
                    String filter = "(&(objectclass=nsds5replicationAgreement)(nsds5replicaroot="
                                  + SlapyUtils.escapeValueForDNFilter( ragSuffixDN.toString() )
                                  + ")(nsds5replicahost=" + escapeFilterValue( ragDestHost )
                                  + ")(nsds5replicaport=" + ragDestPort + "))";
                    String baseSearchDn = "cn=mapping tree, " + SlapyContext.getBaseDN();
                    Name jndiName = DN.getJNDIName(baseSearchDn);
                    NamingEnumeration answer = ctx.search(jndiName, filter, ctls);
                    // Only the first result is used; any further matches are ignored.
                    if ( answer.hasMore())
                    {
                	SearchResult sr = (SearchResult)answer.next();
                    // The search result name is relative to the search base, so the base DN is
                    // appended to make the full DN.
                    String rdn = DN.JNDINameToDN(sr.getName());
                    mainEntryDN = rdn + "," + baseSearchDn;
                    }
                    answer.close();
                    // A search with no match and a name that fails DN.isDN both end as exception
                    // 15.
                    if (mainEntryDN != null && DN.isDN(mainEntryDN))
                    {
                        dnResult = new DN(mainEntryDN);
                    }
                    else
                    {
                        SlapyException slapyEx = new SlapyException(15, new Vector());
                        throw slapyEx;
                    }
                    break;
                }
                // This lookup uses only the suffix, so every agreement on the same suffix resolves
                // to the same monitor DN.
                case 1: //----------------------
                {
                    String monitoringEntryDN = null;
                    SearchControls ctls = new SearchControls();
                    ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    String filter = "(&(objectclass=nsBackendInstance)(nsslapd-suffix="
                                  + SlapyUtils.escapeValueForDNFilter( ragSuffixDN.toString() )
                                  + "))";
                    String baseSearchDn = "cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN();
                    Name jndiName = DN.getJNDIName(baseSearchDn);
                    NamingEnumeration answer = ctx.search(jndiName, filter, ctls);
                    if ( answer.hasMore())
                    {
                	SearchResult sr = (SearchResult)answer.next();
                    String rdn = DN.JNDINameToDN(sr.getName());
                    // For a relative name cn=userRoot this gives cn=monitor,cn=userRoot,cn=ldbm
                    // database, cn=plugins, followed by the base DN.
                    monitoringEntryDN = "cn=monitor," + rdn + "," + baseSearchDn;
                    }
                    answer.close();
                    if (monitoringEntryDN != null && DN.isDN(monitoringEntryDN))
                    {
                        dnResult = new DN(monitoringEntryDN);
                    }
                    else
                    {
                        SlapyException slapyEx = new SlapyException(15, new Vector());
                        throw slapyEx;
                    }
                    break;
                }
                default:
                {
                    // An unknown id is wrapped in SlapyException directly; the catch below only
                    // handles NamingException, so it does not rewrap this.
                    throw new SlapyException( new IllegalArgumentException( entryNameID +
                                                    " is not a entity DN Name ID for repl-agmt" ) );
                }
            }
        }
        catch ( NamingException ne )
        {
            // NamingExceptions from the search, iteration or close are wrapped here.
            throw new SlapyException( ne );
        }
	return dnResult;
    }

    /**
     * Escape the LDAP filter special characters of a plain assertion value.
     */
    private static String escapeFilterValue(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        // Each filter-special character becomes a backslash and two hex digits, in the RFC 4515
        // form; for example h(1) becomes h\281\29 and a* becomes a\2a.
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': buf.append("\\5c"); break;
                case '*':  buf.append("\\2a"); break;
                case '(':  buf.append("\\28"); break;
                case ')':  buf.append("\\29"); break;
                case '\0': buf.append("\\00"); break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Reload the cached entry-DN identified by entryNameID, looking for
     * the corresponding entry-DN in the directory using a LDAP search.
     *
     * @param ctx Directory context.
     * @throws SlapyException
     */
    protected void reloadEntryDNsCache(DirContext ctx, int entryNameID)
           throws SlapyException
    {
        DN mainEntryDN;
        DN monitorEntryDN;

        switch(entryNameID)
        {
            case 0:
            {
                mainEntryDN = null;
                try
                {
                    mainEntryDN = ReplAgmtEntryDNsCache.ldapsearchEntryDN( ctx, (ReplAgmt)_entity, entryNameID );
                }
                catch ( SlapyException se )
                {
                    // Only id 15 is tolerated, leaving the DN null; any other exception leaves the
                    // cache unchanged.
                    if ( se.getExceptionId() == 15 )
                    {
                	// It is OK if no such entry exists (assume caching is disabled)
                    }
                    else
                        throw se;
                }
                // The value is stored even when null, so a failed lookup replaces any earlier DN
                // for this id.
                _DNs.put( "" + entryNameID, mainEntryDN);
                break;
            }
            case 1: //----------------------
            {
                monitorEntryDN = null;
                try
                {
                    monitorEntryDN = ReplAgmtEntryDNsCache.ldapsearchEntryDN( ctx, (ReplAgmt)_entity, entryNameID );
                }
                catch ( SlapyException se )
                {
                    if ( se.getExceptionId() == 15 )
                    {
                        // It is OK if no such entry exists (assume caching is disabled)
                    }
                    else
                        throw se;
                }
                // As for id 0, a missing monitor entry overwrites the cached value with null.
                _DNs.put( "" + entryNameID, monitorEntryDN);
                break;
            }
            default:
            {
                // An unsupported id throws without touching the cache.
                throw new SlapyException( new IllegalArgumentException( entryNameID +
                        " is not a entity DN Name ID for repl-agmt" ) );
            }
        }

    }

    /**
     * Return the default entry-DN of the main Entry for a replication agreement entry.
     * The entry-DN which is returned might be not a existing entry.
     *
     * @param ctx Directory context.
     * @throws SlapyException
     */
    protected static DN getDefaultMainEntryDN( DirContext ctx, SlapyEntity entity )
       throws SlapyException
    {
        DN ragSuffixDN = ((ReplAgmt)entity).getSuffixDN();
        String ragDestHost = ((ReplAgmt)entity).getDestHost();
        int ragDestPort = ((ReplAgmt)entity).getDestPort();

        // Get the replica entry-DN
        DN replicaEntryDN;
        // A temporary Suffix for the agreement's suffix DN is used only to look up the replica
        // entry and the main suffix entry.
        Suffix suffix = new Suffix(ragSuffixDN, null);
        replicaEntryDN = suffix.getEntryDN( ctx, 1 );
        // The replica entry is checked first; the suffix entry is read only to choose between
        // exception id 6 (no suffix) and 12 (suffix without replica).
        if (replicaEntryDN == null)
        {
            // No replica set up : check if the suffix is set up
            DN mainSuffixEntryDN = suffix.getEntryDN( ctx, 0 );
            if (mainSuffixEntryDN == null)
            {
                // Suffix not set up
                throw new SlapyException( 6, new Vector() );
            }
            // Replica not set up
            throw new SlapyException( 12, new Vector() );
        }
        // Construc the main entry DN of this repl agreement
        String mainEntryDN = "cn="+ragDestHost+":"+ragDestPort+","+replicaEntryDN;
        return new DN( mainEntryDN );
    }
    /**
     * Prints debugging information about this repl agment cache.
     *
     * @return information about this repl agment cache
     */
    public String toString()
    {
        return _entity.toString() + " \n      "+_DNs;
    }

    /**
     * This builds the id-0 DN with no directory access; the suffix is escaped with RDN.escapeValue
     * so the whole suffix can sit inside a single cn= value.
     */
    protected static DN getDefaultEntryDN(SlapyEntity entity, int entryNameID)
    {
        DN ragSuffixDN = ((ReplAgmt)entity).getSuffixDN();
        String ragDestHost = ((ReplAgmt)entity).getDestHost();
        int ragDestPort = ((ReplAgmt)entity).getDestPort();
        DN entryDN = null;
        switch(entryNameID)
        {
            case 0: //----------------------
            {
                entryDN = new DN("cn="+ragDestHost
                                        +":"
                                        +ragDestPort
                                        +", cn=replica,cn="+RDN.escapeValue(ragSuffixDN.toString())
                                        +",cn=mapping tree, "
                                        + SlapyContext.getBaseDN() );
                break;
            }
            default:
            {
                // Ids other than 0 give null here instead of the exception thrown by
                // ldapsearchEntryDN.
                entryDN = null;
            }
        }
        return entryDN;
    }

} // class ReplAgmtEntryDNsCache
