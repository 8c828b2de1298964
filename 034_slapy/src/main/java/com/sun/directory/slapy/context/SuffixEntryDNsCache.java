/*
 * Finds and caches the DNs of the four configuration entries behind a suffix: its mapping-tree
 * entry, its replica entry, its backend instance entry and that backend's monitor entry.
 * ldapsearchEntryDN locates each entry with an LDAP subtree search under SlapyContext.getBaseDN().
 * reloadEntryDNsCache runs that search and stores the result in the per-instance map, keyed by
 * entry name ID; a not-found result is stored as a null value. getDefaultEntryDN builds the same
 * four DNs from fixed naming patterns without contacting the server.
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

/*
 * Handle the entryDN cache for the suffix
 */
class SuffixEntryDNsCache extends SlapyEntityEntryDNsCache {

    /**
     * Create a suffix DN cache of this entity.
     */
    protected SuffixEntryDNsCache(Suffix suffix ) {
	// The suffix is kept as the generic entity, so the private getters below cast it back to
	// Suffix to read its suffix DN and database name.
	_entity = (SlapyEntity) suffix;
        // Keys are entry name IDs written as decimal strings, such as "2" for the backend entry,
        // and values are DN objects or null.
        _DNs = new HashMap();
    }

    private DN getSuffixDN() {
	return ((Suffix) _entity).getSuffixDN();
    }

    private String getDbName() {
	return ((Suffix) _entity).getDbName();
    } 

    /**
     * Return an array with the supported entry names ID
     */
    protected int[] getSupportedEntryNameIDs() {
	// These are the IDs 0 to 3 from SuffixPropDesc, and each one has a case in the switches below.
	return SuffixPropDesc.getEntryNameIDs();
    }

    /**
     * Return the DN of an entry defined by its name
     */
    protected static DN ldapsearchEntryDN(DirContext ctx,
                                          SlapyEntity entity,
                                          int entryNameID) 
	throws SlapyException {
	
	// The method is static and reads the passed entity rather than _entity, so a DN can be
	// resolved without a cache instance; the entity must be a Suffix or this cast fails.
	DN suffixDN = ((Suffix) entity).getSuffixDN();
	String dbName = ((Suffix) entity).getDbName();
        DN dnResult = null;

	try {
	// Every case searches a subtree and keeps only the first match, so any later matches are
	// ignored.
	switch(entryNameID) {

	case SuffixPropDesc.SUFFIX_ENTRY_DN_ID:
	    {
		if (suffixDN == null) {
		    throw new SlapyException(new IllegalArgumentException("SuffixDN is missing in Suffix desc to establish the Cache"));
		}
		String suffixEntryDN = null; 
		
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		String filter = "(&(objectclass=nsmappingtree)(cn="
		    + SlapyUtils.escapeValueForDNFilter(suffixDN.toString()) + "))";
		String baseSearchDn = "cn=mapping tree, " + SlapyContext.getBaseDN();
		Name jndiName = DN.getJNDIName(baseSearchDn);
		NamingEnumeration answer = ctx.search(jndiName, filter, ctls);
		if (answer.hasMore()) {
		    SearchResult sr = (SearchResult) answer.next();
		    // The search returns names relative to the search base, so the base is appended to
		    // form a full DN, for example a cn RDN holding the suffix DN followed by ",cn=mapping
		    // tree, " and the base.
		    String rdn = DN.JNDINameToDN(sr.getName());
		    suffixEntryDN = rdn + "," + baseSearchDn;
		} 
		answer.close();
		// No match, or a string that does not parse as a DN, ends in exception ID 6, the ID that
		// the suffix case of reloadEntryDNsCache accepts as not found.
		if (suffixEntryDN==null || !DN.isDN(suffixEntryDN)) {
		    SlapyException slapyEx = new SlapyException(6, new Vector());
		    throw slapyEx;
		}

		dnResult = new DN(suffixEntryDN);
	    }
	    break;

	case SuffixPropDesc.REPLICA_ENTRY_DN_ID:
	    {
		String replicaEntryDN = null; 
		if (suffixDN == null) {
                    throw new SlapyException(new IllegalArgumentException("SuffixDN is missing in Suffix desc to establish the Cache"));
                }

		SearchControls ctls = new SearchControls();
                ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                // The replica entry is matched by nsds5replicaroot equal to the suffix DN, not by
                // cn.
                String filter = "(&(objectclass=nsds5replica)(nsds5replicaroot="
		    + SlapyUtils.escapeValueForDNFilter(suffixDN.toString()) + "))";
                String baseSearchDn = "cn=mapping tree, " + SlapyContext.getBaseDN();
                Name jndiName = DN.getJNDIName(baseSearchDn);
                NamingEnumeration answer = ctx.search(jndiName, filter, ctls);
		if (answer.hasMore()) {
		    SearchResult sr = (SearchResult) answer.next();
                    String rdn = DN.JNDINameToDN(sr.getName());
		    replicaEntryDN = rdn + "," + baseSearchDn;
		} 

	        if ( (replicaEntryDN==null) || (!DN.isDN(replicaEntryDN)) )
		{
		    // ID 12 is the ID that the replica case of reloadEntryDNsCache swallows.
		    SlapyException slapyEx = new SlapyException(12, new Vector());
		    throw slapyEx;
		}
		if ( (replicaEntryDN==null) || (!DN.isDN(replicaEntryDN)) )
		{
		    SlapyException slapyEx = new SlapyException(12, new Vector());
		    throw slapyEx;
		}
		dnResult = new DN(replicaEntryDN);
	    }
	    break;

	case SuffixPropDesc.BACKEND_ENTRY_DN_ID:
	    {
		String backendEntryDN = null; 
		
		// Either value is enough here, because the filter below prefers the database name and only
		// falls back to the suffix DN.
		if ((suffixDN == null) && (dbName == null)) {
		    throw new SlapyException(new IllegalArgumentException("SuffixDN is missing in Suffix desc to establish the Cache"));
		}
		    
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		String filter;
		// With dbName "db1" the filter reads (&(objectclass=nsbackendinstance)(cn=db1));
		// nsslapd-suffix is matched only when dbName is null.
		if (dbName != null) {
		    filter = "(&(objectclass=nsbackendinstance)(cn="
			+ dbName + "))";
		} else {
		    filter = "(&(objectclass=nsbackendinstance)(nsslapd-suffix="
			+ SlapyUtils.escapeValueForDNFilter(suffixDN.toString()) + "))";
    		}
		String baseSearchDn = "cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN();
		Name jndiName = DN.getJNDIName(baseSearchDn);
		NamingEnumeration answer = ctx.search(jndiName, filter, ctls);
		if (answer.hasMore()) {
		    SearchResult sr = (SearchResult) answer.next();
                    String rdn = DN.JNDINameToDN(sr.getName());
		    backendEntryDN = rdn + "," + baseSearchDn;
		}        

		if (backendEntryDN==null || !DN.isDN(backendEntryDN)) {
		   // ID 19 is the ID that the backend case of reloadEntryDNsCache swallows.
		   SlapyException slapyEx = new SlapyException(19, new Vector());
		   throw slapyEx;
		}

                dnResult = new DN(backendEntryDN);
	    }
	    break;

	case SuffixPropDesc.MONITOR_ENTRY_DN_ID:
	    {
		String monitoringEntryDN = null; 
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// Unlike the backend case, this filter always matches on the suffix DN and ignores dbName,
		// so suffixDN must be non-null on this path.
		String filter = "(&(objectclass=nsBackendInstance)(nsslapd-suffix="
		    + SlapyUtils.escapeValueForDNFilter(suffixDN.toString()) + "))";
		String baseSearchDn = "cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN();
		Name jndiName = DN.getJNDIName(baseSearchDn);
		NamingEnumeration answer = ctx.search(jndiName, filter, ctls);
		if (answer.hasMore()) {
		    SearchResult sr = (SearchResult) answer.next();
                    String rdn = DN.JNDINameToDN(sr.getName());
		    // The monitor entry is the cn=monitor child of the matched backend entry, so the
		    // search itself targets the backend instance.
		    monitoringEntryDN = "cn=monitor," + rdn + "," + baseSearchDn;
		} 

		if (monitoringEntryDN==null || !DN.isDN(monitoringEntryDN)) {
		   SlapyException slapyEx = new SlapyException(6, new Vector());
		   throw slapyEx;
		}

                dnResult = new DN(monitoringEntryDN);
	    }
	    break;

	default:
	    throw new SlapyException(
                new IllegalArgumentException(entryNameID
                                             + " is not a entity DN Name ID for suffixes") );
	}

	}
	catch (NamingException ne)
	{
	    // Directory errors from any of the searches are rethrown wrapped, so callers only ever see
	    // SlapyException.
	    throw new SlapyException(ne);

	}

        return dnResult;
    }


    /**
     * Loads the DN of the entry defined by its name ID into the cache
     */
    protected void reloadEntryDNsCache(DirContext ctx,
                                       int entryNameID)
	throws SlapyException {

	// Each case calls ldapsearchEntryDN and swallows only the not-found ID that its case throws,
	// so a missing entry is cached as null while every other failure propagates.
	switch(entryNameID) {
	
	case SuffixPropDesc.SUFFIX_ENTRY_DN_ID:
	    {
	    	DN suffixEntryDN = null;
	    	try {
		    suffixEntryDN = ldapsearchEntryDN(ctx, (Suffix) _entity, entryNameID);
		} 
		catch (SlapyException se) {
		    if (se.getExceptionId() != 6 ) {
			throw se;
		    }
		}
		// The key is written even when the DN is null, which replaces any earlier value stored for
		// this ID.
		_DNs.put("" + entryNameID, suffixEntryDN);
	    }
	    break;
	case SuffixPropDesc.REPLICA_ENTRY_DN_ID:
	    {
	    	DN replicaEntryDN = null;
	    	try {
		    replicaEntryDN = ldapsearchEntryDN(ctx, (Suffix) _entity, entryNameID);
		} 
		catch (SlapyException se) {
		    if (se.getExceptionId() != 12 ) {
			throw se;
		    }
		}
		_DNs.put("" + entryNameID, replicaEntryDN);
	    }
	    break;
	case SuffixPropDesc.BACKEND_ENTRY_DN_ID:
	    {
	    	DN backendEntryDN = null;
	    	try {
		    backendEntryDN = ldapsearchEntryDN(ctx, (Suffix) _entity, entryNameID);
		} 
		catch (SlapyException se) {
		    if (se.getExceptionId() != 19 ) {
			throw se;
		    }
		}
		_DNs.put("" + entryNameID, backendEntryDN);
	    }
	    break;
	case SuffixPropDesc.MONITOR_ENTRY_DN_ID:
	    {
	    	DN monitorEntryDN = null;
		// The backend DN is fetched first through the inherited getEntryDN. When both it and
		// dbName are known, the monitor DN is derived from it and no search is run.
		DN backendDN = getEntryDN(SuffixPropDesc.BACKEND_ENTRY_DN_ID);
	    	String dbName = ((Suffix) _entity).getDbName();
		if ( (dbName!=null) && (backendDN!=null) ) {
		    // For a backend DN cn=db1,cn=ldbm database,... this gives cn=monitor, cn=db1,cn=ldbm
		    // database,...
		    monitorEntryDN = new DN(("cn=monitor, " + backendDN.toString()));
		} else {
		    try {
			monitorEntryDN = ldapsearchEntryDN(ctx, (Suffix) _entity, entryNameID);
		    } 
		    catch (SlapyException se) {
			if (se.getExceptionId() != 6 ) {
			    throw se;
			}
		    }
		}
		_DNs.put("" + entryNameID, monitorEntryDN);
	    }
	    break;
	default:
	    throw new SlapyException(
                new IllegalArgumentException(entryNameID
                                             + " is not a entity DN Name ID for suffixes") );

	}

    }


    /**
     * Return the default DN of an entry defined by its name ID
     */
    protected static DN getDefaultEntryDN(SlapyEntity entity,
				          int entryNameID) {

	// DNs are built from patterns with no search. Cases 0 and 1 need a non-null suffix DN and
	// cases 2 and 3 need a non-null dbName, otherwise a NullPointerException follows.
	DN suffixDN = ((Suffix) entity).getSuffixDN();
	String dbName = ((Suffix) entity).getDbName();
	DN entryDN = null;

	switch(entryNameID) {

	case SuffixPropDesc.SUFFIX_ENTRY_DN_ID:
	    // The whole suffix DN is placed in a single cn value after passing through
	    // RDN.escapeValue.
	    entryDN = new DN("cn=" + RDN.escapeValue(suffixDN.toString()) + ",cn=mapping tree, " + SlapyContext.getBaseDN());
	break;

	case SuffixPropDesc.REPLICA_ENTRY_DN_ID:
	    // The replica entry is the cn=replica child of the suffix's mapping-tree entry.
	    entryDN = new DN("cn=replica,cn=" + RDN.escapeValue(suffixDN.toString()) + ",cn=mapping tree, " + SlapyContext.getBaseDN());
	break;

	case SuffixPropDesc.BACKEND_ENTRY_DN_ID:
	    entryDN = new DN("cn=" + RDN.escapeValue(dbName.toString()) + ", cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN());
	break;

	case SuffixPropDesc.MONITOR_ENTRY_DN_ID:
	    // This is the backend pattern with a cn=monitor RDN in front of it.
	    entryDN = new DN("cn=monitor, cn=" + RDN.escapeValue(dbName.toString()) + ", cn=ldbm database, cn=plugins, " + SlapyContext.getBaseDN());
	break;

	default:
	    // An unknown ID returns null here, whereas the other two methods throw SlapyException for
	    // it.
	    return null;
	}

	return entryDN;
    }
}
