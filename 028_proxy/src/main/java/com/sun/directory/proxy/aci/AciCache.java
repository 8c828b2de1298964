/*
 * Keeps parsed ACIs in a map keyed by normalized entry DN, where each value is the head of a
 * singly linked chain of Aci objects joined through their next field. The loading constructors run
 * a subtree search for entries that carry dpsaci values and parse each value; values that fail to
 * parse are logged and skipped. getCandidateAcis walks from an entry up through its ancestors and
 * collects each chained Aci whose targets check accepts the entry. The set, add, modify and delete
 * methods rewrite map entries under a shared read-write lock, while lookups hold the read lock
 * only around each map access.
 */
package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DataViewOpContext;
import com.sun.directory.proxy.server.LDAPError;
import com.sun.directory.proxy.server.SearchCtxtUnavailableException;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AciCache {
    /**
     * Maps a normalized DN to the first Aci of its chain; a DN with no parsable ACIs is never
     * stored by the loaders or by addAci.
     */
    LinkedHashMap<String, Aci> aciCache = new LinkedHashMap<String, Aci>();
    private static final String ROOT_SUFFIX="";
    /**
     * One lock pair guards every map access; the write lock is reentrant, so the array form of
     * modifyAci can hold it while the single-modification form locks it again.
     */
    private final ReentrantReadWriteLock rwl;
    private final Lock aciReadLock;
    private final Lock aciWriteLock;
    private static final String ACI_SOURCE_ROOT_ENTRY = "";
    /**
     * Number of trailing RDNs stripped from each entry DN before it becomes a key; it stays 1
     * unless the suffix-aware constructor computes it.
     */
    private int nb_of_rdns_of_aci_source_suffix;

    @Deprecated
    public AciCache(DataView aciDataView)
	throws SearchCtxtUnavailableException, AciUnavailableException
    {
	// The locks are created before the null check so that a cache built from a null view still
	// works, as an empty cache.
	this.rwl = new ReentrantReadWriteLock();
	this.aciReadLock = rwl.readLock();
	this.aciWriteLock = rwl.writeLock();
	this.nb_of_rdns_of_aci_source_suffix = 1;

	if (aciDataView == null) {
	    return;
	}
	LDAPError ldapError = new LDAPError();
	DataViewOpContext aContext = aciDataView.getSearchContext(null, ldapError, null);
	if (aContext == null) {
	    throw new SearchCtxtUnavailableException();
	}
	// Only dpsaci is requested because nothing else from the entries is read.
	String[] attrsToReturn = new String[] {"dpsaci"};
	// scope 2: whole subtree
	SearchRequest searchRequest = 
	    new SearchRequest("", SearchRequest.SCOPE_SUBTREE, 
			      SearchFilter.createFilterFromString("(dpsaci=*)"),
			      attrsToReturn);
	LDAPMessage requestMessage = new LDAPMessage(1, searchRequest);
	LDAPMessage responseMessage = aContext.sendSearchRequest(requestMessage);
	// The code treats a non-null reply as a failed search whose done message holds the error text,
	// and it releases the context before throwing.
	if (responseMessage != null) {
	    aContext.release();
	    throw new AciUnavailableException(responseMessage.getSearchResultDone().getErrorMessage());
	}
	boolean keepReading = true;
	// Reads messages until the search-result-done message (type 101); a null message ends the
	// stream early and is reported as unavailable.
	while (keepReading) {

	    responseMessage = aContext.nextEntry();
	    if (responseMessage == null) {
		aContext.release();
		throw new AciUnavailableException("Unable to retrieve an aci from data view context" + aContext.toString());
	    }
	    switch (responseMessage.getProtocolOpType()) {
	    case 100: // search result entry
		SearchResultEntry entry = responseMessage.getSearchResultEntry();
		// I just need the normalized DN
		String normalizedEntryDN = entry.getNormalizedDN();
		Attribute dpsaci = entry.getAttribute("dpsaci");
		if (dpsaci != null) {
		    // Each parsed value is pushed on the front, so the chain reverses attribute order:
		    // values A, B, C give C -> B -> A.
		    Aci listOfAcis = null;
		    for (ASN1OctetString aciValue : dpsaci.getValues()) {
			Aci aci = null;
			try {
			    aci = new Aci(aciValue);
			} catch (AciSyntaxErrorException e) {
			    Log.error(Category.ACCESS_CONTROL, 
				      ErrorId.UNDEFINED,
				      e.toString());
			}
			if (aci != null) {
			    if (listOfAcis == null) {
				listOfAcis = aci;
			    } else {
				aci.next = listOfAcis;
				listOfAcis = aci;
			    }
			}
		    }
		    if (listOfAcis != null) {
			// Keys here are the full normalized DN, with no suffix RDNs stripped, unlike the other
			// loading constructor.
			aciCache.put(normalizedEntryDN, listOfAcis);
		    }
		}
		break;
		
	    case 101: // search result done
		keepReading = false;
		break;

	    // Other message types are ignored and reading continues.
	    default:
		break;
	    }
	}
	aContext.release();
    }

    /**
     * Loads only ldapSubentry or aciSource entries that have dpsaci and sit under the given
     * suffix. It keys them by DN relative to that suffix, so lookups must use DNs with the suffix
     * removed.
     */
    public AciCache(DataViewOpContext aciDataViewOpContext, 
		    String normalizedAciSourceSuffix
		    ) throws AciUnavailableException
    {
	this.rwl = new ReentrantReadWriteLock();
	this.aciReadLock = rwl.readLock();
	this.aciWriteLock = rwl.writeLock();
	this.nb_of_rdns_of_aci_source_suffix = 1;

	if (aciDataViewOpContext == null) {
	    return;
	}

	// beware to handle aci source on "ou=..." suffix
	this.nb_of_rdns_of_aci_source_suffix = DN.getNbOfRdns(normalizedAciSourceSuffix);

	String[] attrsToReturn = new String[] {"dpsaci"};
	// scope 2: whole subtree
	SearchRequest searchRequest = 
	    new SearchRequest(normalizedAciSourceSuffix, SearchRequest.SCOPE_SUBTREE, 
			      SearchFilter.createFilterFromString("(&(|(objectclass=ldapSubentry)(objectclass=aciSource))(dpsaci=*))"),
			      attrsToReturn);
	LDAPMessage requestMessage = new LDAPMessage(1, searchRequest);
	LDAPMessage responseMessage = aciDataViewOpContext.sendSearchRequest(requestMessage);
	if (responseMessage != null) {
	    aciDataViewOpContext.release();
	    throw new AciUnavailableException(responseMessage.getSearchResultDone().getErrorMessage());
	}
	boolean keepReading = true;
	while (keepReading) {
	    responseMessage = aciDataViewOpContext.nextEntry();
	    if (responseMessage == null) {
		aciDataViewOpContext.release();
		throw new AciUnavailableException("Unable to retrieve an aci from data view context" + aciDataViewOpContext.toString());
	    }
	    switch (responseMessage.getProtocolOpType()) {
	    case 100: // search result entry
		SearchResultEntry entry = responseMessage.getSearchResultEntry();
		// I just need the normalized DN
		String normalizedEntryDN = entry.getNormalizedDN();
		Attribute dpsaci = entry.getAttribute("dpsaci");
		if (dpsaci != null) {
		    Aci listOfAcis = null;
		    for (ASN1OctetString aciValue : dpsaci.getValues()) {
			Aci aci = null;
			try {
			    aci = new Aci(aciValue);
			} catch (AciSyntaxErrorException e) {
			    Log.error(Category.ACCESS_CONTROL, 
				      ErrorId.UNDEFINED,
				      e.toString() + " - Error in entry " + 
				      "\"" + normalizedEntryDN + "\"" + " in " +
				      "dpsaci" + " attribute value: " + 
				      aciValue.getStringValue());
			}
			if (aci != null) {
			    if (listOfAcis == null) {
				listOfAcis = aci;
			    } else {
				aci.next = listOfAcis;
				listOfAcis = aci;
			    }
			}
		    }
		    if (listOfAcis != null) {
			// Key the ACIs by the entry DN relative to the
			// aci source suffix (suffix RDNs are stripped)
			String polishedNormalizedEntryDN = 
			    DN.removeLastRdns(normalizedEntryDN, 
					      this.nb_of_rdns_of_aci_source_suffix);
			if (polishedNormalizedEntryDN == null) {
			    // the entry is the aci source suffix itself
			    polishedNormalizedEntryDN = ACI_SOURCE_ROOT_ENTRY;
			}
			aciCache.put(polishedNormalizedEntryDN, listOfAcis);
		    }
		}
		break;
		
	    case 101: // search result done
		keepReading = false;
		break;

	    default:
		break;
	    }
	}
    }

    /**
     * An empty aci cache.
     */
    public AciCache()
    {
	this.rwl = new ReentrantReadWriteLock();
	this.aciReadLock = rwl.readLock();
	this.aciWriteLock = rwl.writeLock();
	this.nb_of_rdns_of_aci_source_suffix = 1;
    }

    // Search for applicable list of ACIs; returns null when none apply
    public LinkedList<Aci> getCandidateAcis(String normalizedEntryDN)
    {
	LinkedList<Aci> applicableAcis = new LinkedList<Aci>();

	// A null DN leaves the list empty, so the method returns null.
	if (normalizedEntryDN != null) {

	    // Any DN other than the source root key first has its own chain checked with one-argument
	    // targets, then each ancestor chain with the three-argument form.
	    if (!normalizedEntryDN.equals(ACI_SOURCE_ROOT_ENTRY)) {
		// First check the DN matches the one of current entry
		// Second, check the parent's DN, etc.
		Aci aci = null;

		// The read lock covers only the map lookup; the chain itself is walked without holding it.
		aciReadLock.lock();
		aci = aciCache.get(normalizedEntryDN);
		aciReadLock.unlock();

		if (aci != null) {
		    // this aci is the head of a list of aci(s)
		    while (true) {
			if (aci.targets(normalizedEntryDN)) {
			    applicableAcis.add(aci);
			}

			aci = aci.next;
			if (aci == null) {
			    break;
			}
		    }
		}

		// Then the parent's DN, etc.
		String ancestorDN = DN.getParent(normalizedEntryDN);
		// Passed to targets so it can tell the direct parent from higher ancestors; it is cleared
		// after the first step up.
		boolean isAncestorTheParent = true;
		while (ancestorDN != null) {
		    aciReadLock.lock();
		    aci = aciCache.get(ancestorDN);
		    aciReadLock.unlock();
		    
		    if (aci != null) {
			while (true) {
			    if (aci.targets(ancestorDN, 
					    normalizedEntryDN,
					    isAncestorTheParent
					    )) {
				applicableAcis.add(aci);
			    }
			    aci = aci.next;
			    if (aci == null) {
				break;
			    }
			}
		    }
		    // The walk stops after checking the source root key, or earlier when getParent returns
		    // null.
		    if (ancestorDN.equals(ACI_SOURCE_ROOT_ENTRY)) {
			break;
		    }
		    ancestorDN = DN.getParent(ancestorDN);
		    isAncestorTheParent = false;
		}
	    } else {
		// normalizedEntryDN is the root entry of the aci source
		Aci aci = null;

		aciReadLock.lock();
		aci = aciCache.get(normalizedEntryDN);
		aciReadLock.unlock();

		if (aci != null) {
		    // this aci is the head of a list of aci(s)
		    while (true) {
			if (aci.targets(normalizedEntryDN)) {
			    applicableAcis.add(aci);
			}

			aci = aci.next;
			if (aci == null) {
			    break;
			}
		    }
		}
	    }
	}

	// Result order: the entry's own ACIs in chain order, then its parent's, then those of higher
	// ancestors.
	if (applicableAcis.size() > 0) {
	    return applicableAcis;
	} else {
	    return null;
	}
    }

    // Generic Cache calls

    public void setAci(String normalizedEntryDN, Aci aci)
    {
	aciWriteLock.lock();
	aciCache.put(normalizedEntryDN, aci);
	aciWriteLock.unlock();
    }

    /**
     * Applies each modification in array order under one hold of the write lock, so readers never
     * see half of a batch; a null array does nothing, and the per-modification results are
     * dropped.
     */
    public void modifyAci(String fullyNormalizedEntryDN, Modification[] mods)
	{
	if (mods != null) {

	    aciWriteLock.lock();
	    for (Modification mod : mods) {
		modifyAci(fullyNormalizedEntryDN, mod);
	    }
	    aciWriteLock.unlock();
	}
    }

    /**
     * Applies a modification of the dpsaci attribute to the cache.
     */
    public boolean modifyAci(String normalizedEntryDN, Modification mod)
    {
	// Becomes true only on the paths below that report a change; any other outcome returns false.
	boolean res = false;
	// only dpsaci attribute is managed locally
	Attribute dpsaci = null;
	
	// Null modifications, a missing attribute, or an attribute other than dpsaci (compared
	// case-insensitively) leave the cache unchanged.
	if ( mod == null || ((dpsaci = mod.getAttribute()) == null) ||
	     !dpsaci.getLowerName().equalsIgnoreCase("dpsaci") 
	     ) {
	    return res;
	}
	ASN1OctetString[] aciValues = dpsaci.getValues();
	switch (mod.getModificationType()) {
	case Modification.MOD_TYPE_ADD: // add
	    // Added values are pushed to the front, so they end up reversed. lastAci keeps the first
	    // parsed value, which becomes the tail and is linked to the cached chain. Cached X plus
	    // added A, B gives B -> A -> X.
	    if (aciValues != null && aciValues.length > 0) {
		Aci listOfAcis = null;
		Aci lastAci = null;
		for (ASN1OctetString aciValue : aciValues) {
		    Aci aci = null;
		    try {
			aci = new Aci(aciValue);
		    } catch (AciSyntaxErrorException e) {
			Log.error(Category.ACCESS_CONTROL, 
				  ErrorId.UNDEFINED,
				  e.toString());
		    }
		    if (aci != null) {
			if (listOfAcis == null) {
			    listOfAcis = aci;
			    lastAci = aci;
			} else {
			    // aci in first, listOfAcis depth in next
			    aci.next = listOfAcis;
			    listOfAcis = aci;
			}
		    }
		}
		// At least 1 aci
		if (lastAci != null) {
		    aciWriteLock.lock();
		    Aci pList = aciCache.get(normalizedEntryDN);
		    if (pList != null) {
			// new ACIs are put in front of the cached ones
			lastAci.next = pList;
		    }
		    aciCache.put(normalizedEntryDN, listOfAcis);
		    aciWriteLock.unlock();
		    
		    res = true;
		}
	    }
	    break;
	    
	case Modification.MOD_TYPE_DELETE: // delete
	    // With no values the whole chain is dropped, but res stays false.
	    if (aciValues == null || aciValues.length <= 0) {
		// remove the list of aci(s)
		aciWriteLock.lock();
		aciCache.remove(normalizedEntryDN);
		aciWriteLock.unlock();
	    } else {
		// remove given input aci(s)
		aciWriteLock.lock();

		Aci pList = aciCache.get(normalizedEntryDN);
		if (pList == null) {
		    // No modification is required
		    aciWriteLock.unlock();
		    return res;
		}
		Aci newListOfAcis = pList.clone();
		Aci previousAci = newListOfAcis;
		Aci currentAci = newListOfAcis;
		// Values that are not found are ignored
		for (ASN1OctetString aciValue : aciValues) {
		    currentAci = newListOfAcis;
		    previousAci = newListOfAcis;
		    while (currentAci != null) {
			if (currentAci.aciOctetString.equals(aciValue)) {
			    // Removing the head moves the chain start to its successor; otherwise the
			    // predecessor is linked past the removed Aci.
			    if (currentAci == newListOfAcis) {
				newListOfAcis = currentAci.next;
			    } else {
				previousAci.next = currentAci.next;
			    }
			    break;
			}
			previousAci = currentAci;
			currentAci = currentAci.next;
		    }
		}
		// A chain emptied by deletion loses its key, so lookups see no ACIs for the DN.
		if (newListOfAcis == null) {
		    aciCache.remove(normalizedEntryDN);
		} else {
		    aciCache.put(normalizedEntryDN, newListOfAcis);
		}
		aciWriteLock.unlock();
		// Reported as a change whenever a chain existed, even if no value matched.
		res = true;
	    }
	    break;
	    
	case Modification.MOD_TYPE_REPLACE: // replace
	    // remove the list of aci(s)
	    aciWriteLock.lock();
	    aciCache.remove(normalizedEntryDN);
	    aciWriteLock.unlock();
	    Aci listOfAcis = null;
	    // Null values count as an empty list. If no value parses, the old chain stays removed and
	    // false is returned.
	    for (ASN1OctetString aciValue : (aciValues != null ? aciValues : new ASN1OctetString[0])) {
		Aci aci = null;
		try {
		    aci = new Aci(aciValue);
		} catch (AciSyntaxErrorException e) {
		    Log.error(Category.ACCESS_CONTROL, 
			      ErrorId.UNDEFINED,
			      e.toString());
		}
		if (aci != null) {
		    if (listOfAcis == null) {
			listOfAcis = aci;
		    } else {
			// aci in first, listOfAcis in next.
			aci.next = listOfAcis;
			listOfAcis = aci;
		    }
		}
	    }
	    // At least 1 aci
	    if (listOfAcis != null) {
		aciWriteLock.lock();
		aciCache.put(normalizedEntryDN, listOfAcis);
		aciWriteLock.unlock();
		
		res = true;
	    }
	    break;

	default:
	    break;
	}
	
	return res;
    }

    /**
     * Returns true only when a non-null chain was stored under the DN.
     */
    public boolean deleteAci(String normalizedEntryDN)
    {
	boolean deleted = false;

	aciWriteLock.lock();
	if (aciCache.remove(normalizedEntryDN) != null) {
	    deleted = true;
	}
	aciWriteLock.unlock();

	return deleted;
    }

    /**
     * Sets the ACIs of an entry from its dpsaci attribute.
     */
    public boolean addAci(String normalizedEntryDN, Attribute dpsaci)
    {
	// only dpsaci attribute is managed locally
	boolean added = false;

	// Overwrites any existing chain for the DN rather than appending to it. If no value parses,
	// the map is unchanged and false is returned.
	if ( dpsaci != null )
	    {
		ASN1OctetString[] aciValues = dpsaci.getValues();
		if (aciValues != null ) {
		    Aci listOfAcis = null;
		    for (ASN1OctetString aciValue : aciValues) {
			Aci aci = null;
			try {
			    aci = new Aci(aciValue);
			} catch (AciSyntaxErrorException e) {
			    Log.error(Category.ACCESS_CONTROL, 
				      ErrorId.UNDEFINED,
				      e.toString());
			}
			if (aci != null) {
			    if (listOfAcis == null) {
				listOfAcis = aci;
			    } else {
			    // aci in first, 
			    // listOfAcis depth in next
				aci.next = listOfAcis;
				listOfAcis = aci;
			    }
			}
		    }
		    // At least 1 aci
		    if (listOfAcis != null) {
			aciWriteLock.lock();
			aciCache.put(normalizedEntryDN, listOfAcis);
			aciWriteLock.unlock();
			
			added = true;
		    }
		}
	    }
	
	return added;
    }

    /**
     * Builds the dpsaci attribute of an entry from the cached ACIs.
     */
    public Attribute getAttribute(String normalizedEntryDN)
    {
	Attribute dpsaciAttr = null;
	Aci aci = null;

	aciReadLock.lock();
	aci = aciCache.get(normalizedEntryDN);
	aciReadLock.unlock();

	// Uses two passes: first count the chain to size the array, then copy each aciString in chain
	// order. For chains built by the loaders, this order is the reverse of the original attribute
	// values. Returns null when the DN has no chain.
	Aci currentAci = aci;
	if (aci != null) {
	    // get the number of items in the linked sub-list
	    int cpt = 0;
	    while( currentAci != null ) {
		cpt++;
		currentAci = currentAci.next;
	    }
	    String[] aciStringValues = new String[cpt];
	    currentAci = aci;
	    int ind = 0;
	    while( currentAci != null ) {
		aciStringValues[ind] = currentAci.aciString;
		currentAci = currentAci.next;
		ind++;
	    }
	    dpsaciAttr = new Attribute("dpsaci", aciStringValues);
	}

	return dpsaciAttr;
    }

    /**
     * Retrieve an aci object given an entry DN.
     */
    public Aci get(String normalizedEntryDN)
    {
	// Returns only the chain head; callers follow next for the rest, and get null when the DN has
	// no entry.
	Aci aci = null;

	aciReadLock.lock();
	aci = aciCache.get(normalizedEntryDN);
	aciReadLock.unlock();
	
	return aci;
    }
}
