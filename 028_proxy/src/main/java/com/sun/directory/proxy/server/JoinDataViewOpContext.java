/*
 * Holds the per-operation state of a join data view and forwards each request to that view,
 * passing itself so the view can read and store state here between calls. It keeps up to nine
 * sub-contexts on the primary and secondary views (search, modify, add, delete, and one bind
 * context), plus filter, attribute, modification and add bookkeeping. release, isValid and
 * checkClientProxyAuthACL walk those sub-contexts in a fixed order and skip any that are null. The
 * view behind the context must be a JoinDataView, because every forwarding method casts to it.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.SearchFilter;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;

public class JoinDataViewOpContext extends DataViewOpContext {

	SearchFilter[] joinRuleConditionFilterArray;
    /**
     * Each sub-context stays null until set and goes back to null in release(), so a null check
     * marks whether that view took part in the operation.
     */
    DataViewOpContext primarySearchContext = null;
	DataViewOpContext secondarySearchContext = null;
	DataViewOpContext primaryModifyContext = null;
	DataViewOpContext secondaryModifyContext = null;
	DataViewOpContext bindContext = null;
	DataViewOpContext primaryAddContext = null;
	DataViewOpContext secondaryAddContext = null;
	public DataViewOpContext primaryDeleteContext = null;
	public DataViewOpContext secondaryDeleteContext = null;
    /**
     * errorBuffer has no initializer, so creating it here means it is never null once a context
     * exists; the fields with "= null" initializers are set before this body runs.
     */
    public JoinDataViewOpContext( DataView dataView) {
		super( dataView);
		this.errorBuffer = new StringBuffer();
	}  

	/* to store the filter to be used to fetch requested attrvals corr to the given rule */
	String[] filterAttrsInPrimaryView =  null;
	String[] filterAttrsInSecondaryView =  null;
	String[] filterAttrsUnregisteredInPrimaryView =  null;
	String[] filterAttrsUnregisteredInSecondaryView =  null;

	/**
	 * Determines the retrieval scenario after replacing unregistered attrs in filter.
	 */
	public int search_filter_scenario;

	/**
	 * Set to true if the filter cannot be evaluated as is by either view,
	 * so the requested values are fetched and the filter is evaluated here.
	 */
	public boolean isFilterEvaluationNeeded = false;

	/**
	 * Names of attributes sorted by which view holds them; attrsUnregistered holds those that
	 * neither view has registered.
	 */
	public HashSet<String> attrsInPrimaryView = null;
	public HashSet<String> attrsInSecondaryView = null;
	public HashSet<String> attrsUnregistered = null;
	public HashSet<String> attrsToConsider = null;
	public LDAPMessage mappedSearchRequestMessage = null;
	boolean vlvControlAdded = false;
	boolean sortControlAdded = false;
 
    /** The aggregation context is used to aggregate the result of different searches. */
    VariableContext aggregationContext;
    
    /** Contains the number of parallel searches required for an aggregation search. */
    int contextCount;

    /** The buffer is used to capture error messages. */
    StringBuffer errorBuffer;

    boolean searchSecondaryFirst;

    /**
     * The searchRequestMessage that was received by the Proxy Server from the consumer.
     */
    LDAPMessage initialSearchRequestMessage;
 
 	LDAPMessage primarySearchRequestMessage;
    
    /**
     * The operation context used by the Data View to read the initial entry.
     */
    DataViewOpContext initialSearchContext;

	/**
	 * Search result entry message that is to be forwarded to the consumer (if any)
	 */
	LDAPMessage searchResultMessage;

	long initialEntryCount;
	public LinkedList<Modification> modsForPrimaryView = null;
	public LinkedList<Modification> modsForSecondaryView = null;
	public LinkedList<Modification> modsUnknown = null;
	public HashSet<String> attrnamesToModifyForPrimaryView = null;
	public HashSet<String> attrnamesToModifyForSecondaryView = null;
	public HashSet<String> attrnamesUnknown = null;
	public String attrnameDenied = null;

	public LinkedList<Attribute> addsForPrimaryView = null;
	public LinkedList<Attribute> addsForSecondaryView = null;
	public LinkedList<Attribute> addsUnknown = null;

	public String primaryAddedEntryDN = null;
	public String secondaryAddedEntryDN = null;

	boolean onlyDnAttrRequested = false;

	/**
     * Releases the operation contexts for the individual views.
     */
    @Override
    public void release() {

		// Each sub-context is released and then set to null, so a second call to release() finds
		// only nulls and does nothing more.
		if (this.primarySearchContext != null) {
	    	this.primarySearchContext.release();
			this.primarySearchContext = null;
		}

		if (this.secondarySearchContext != null) {
	    	this.secondarySearchContext.release();
			this.secondarySearchContext = null;
		}

		if (this.bindContext != null) {
	    	this.bindContext.release();
			this.bindContext = null;
		}
        
		if (this.primaryModifyContext != null) {
	    	this.primaryModifyContext.release();
			this.primaryModifyContext = null;
		}
        
		if (this.secondaryModifyContext != null) {
	    	this.secondaryModifyContext.release();
			this.secondaryModifyContext = null;
		}
        
		if (this.primaryAddContext != null) {
            this.primaryAddContext.release();
            this.primaryAddContext = null;
        }

        if (this.secondaryAddContext != null) {
            this.secondaryAddContext.release();
            this.secondaryAddContext = null;
        }

        if (this.primaryDeleteContext != null) {
            this.primaryDeleteContext.release();
            this.primaryDeleteContext = null;
        }

        if (this.secondaryDeleteContext != null) {
            this.secondaryDeleteContext.release();
            this.secondaryDeleteContext = null;
        }

        // The explicit return has no effect on the result.
        return;
    }

    @Override
    public LDAPMessage processSearchRequest(LDAPMessage requestMessage, DataViewConsumer caller) {
        // The cast throws ClassCastException if the context was built for any view other than a
        // JoinDataView; passing this lets the view keep search state such as sub-contexts and
        // counters here.
        return ((JoinDataView) dataView).processSearchRequest(this, requestMessage, caller);
    }

    @Override
    public LDAPMessage sendSearchRequest(LDAPMessage requestMessage) {
        return ((JoinDataView) dataView).sendSearchRequest(this, requestMessage);
    }

    @Override
    public LDAPMessage processModifyRequest(LDAPMessage requestMessage) {
        return ((JoinDataView) dataView).processModifyRequest(this, requestMessage);
    }

    @Override
    public LDAPMessage processAddRequest(LDAPMessage requestMessage) {
        return ((JoinDataView) dataView).processAddRequest(this, requestMessage);
    }

    @Override
    public LDAPMessage processImportRequest(LDAPMessage requestMessage, String baseDir) {
        return ((JoinDataView) dataView).processImportRequest(this, requestMessage, baseDir);
    }

    @Override
    public LDAPMessage processBindRequest(LDAPMessage requestMessage) {
        return ((JoinDataView) dataView).processBindRequest(this, requestMessage);
    }

    @Override
    public LDAPMessage nextEntry() {
        // Entries come from the join view, which reads the search state kept in this context
        // rather than from any local buffer.
        return ((JoinDataView) dataView).nextEntry(this);
    }

    @Override
    public LDAPMessage nextEntryFromBuffer() {
        // No entries are buffered at this level, so this always returns null.
        return null;
    }

    @Override
    public LDAPMessage processDeleteRequest(LDAPMessage requestMessage) {
        return ((JoinDataView) dataView).processDeleteRequest(this, requestMessage);
    }

    /**
     * Modify DN is not forwarded to the view; callers get null instead of a response message.
     */
    @Override
    public LDAPMessage processModifyDNRequest(LDAPMessage requestMessage) {
        // JoinDataView doesn't support modrdn
        return null;
    }

    @Override
    public LDAPMessage processCompareRequest(LDAPMessage requestMessage) {
        return ((JoinDataView) dataView).processCompareRequest(this, requestMessage);
    }

    @Override
    public int bytesAvailable() throws IOException {
        // Reports 0 whether or not a sub-context has bytes waiting.
        return 0;
    }

    @Override
    public int rollbackAddRequest(String normalizedDN) {
        // Forwarded with the normalized DN so the view can undo an add using the add state kept in
        // this context.
        return ((JoinDataView) dataView).rollbackAddRequest(this, normalizedDN);
    }

    @Override
    public int bytesAvailable(int messageID) throws IOException {
        // Returns 0 for any message ID.
        return 0;
    }

	/**
	 * The sub-contexts are not kept alive from here.
	 */
	@Override
	public void keepAlive() throws IOException {
        // Do nothing
    }

    /**
     * Checks if the operation context is valid.
     */
    @Override
    public boolean isValid() {

		// Only non-null sub-contexts are checked, and the first invalid one ends the check; a
		// context with no sub-contexts set reports valid. For example, if only the secondary
		// search context is set and it is invalid, the result is false.
		if (this.primarySearchContext != null) {
	    	if ( ! this.primarySearchContext.isValid() ) {
				return false;
			}
		}

		if (this.secondarySearchContext != null) {
	    	if ( ! this.secondarySearchContext.isValid() ) {
				return false;
			}
		}

		if (this.bindContext != null) {
	    	if ( ! this.bindContext.isValid() ) {
				return false;
			}
		}

		if (this.primaryModifyContext != null) {
	    	if ( ! this.primaryModifyContext.isValid() ) {
				return false;
			}
		}

		if (this.secondaryModifyContext != null) {
	    	if ( ! this.secondaryModifyContext.isValid() ) {
				return false;
			}
		}

		if (this.primaryAddContext != null) {
            if ( ! this.primaryAddContext.isValid() ) {
                return false;
            }
        }

        if (this.secondaryAddContext != null) {
            if ( ! this.secondaryAddContext.isValid() ) {
                return false;
            }
        }

        if (this.primaryDeleteContext != null) {
            if ( ! this.primaryDeleteContext.isValid() ) {
                return false;
            }
        }

        if (this.secondaryDeleteContext != null) {
            if ( ! this.secondaryDeleteContext.isValid() ) {
                return false;
            }
        }


        // Reached only when every sub-context that is set reports valid.
        return true;
    }


	@Override
	public LDAPMessage checkClientProxyAuthACL(ClientOperation cop) {
		// The first non-null result wins, checked in this order: primary search, secondary search,
		// primary modify, secondary modify, primary add, secondary add, primary delete, secondary
		// delete; bindContext is not consulted here.
		LDAPMessage res = null;
		if (this.primarySearchContext != null) {
	    	res = this.primarySearchContext.checkClientProxyAuthACL(cop);
		}
		// res starts null and a null sub-context leaves it unchanged, so each check returns only a
		// result produced by the sub-context just called.
		if (res != null) {
			return res;
		}
		if (this.secondarySearchContext != null) {
	    	res = this.secondarySearchContext.checkClientProxyAuthACL(cop);
		}
		if (res != null) {
			return res;
		}
		if (this.primaryModifyContext != null) {
	    	res = this.primaryModifyContext.checkClientProxyAuthACL(cop);
		}
		if (res != null) {
			return res;
		}
		if (this.secondaryModifyContext != null) {
	    	res = this.secondaryModifyContext.checkClientProxyAuthACL(cop);
		}
		if (res != null) {
			return res;
		}
		if (this.primaryAddContext != null) {
            res = this.primaryAddContext.checkClientProxyAuthACL(cop);
        }
		if (res != null) {
			return res;
		}
        if (this.secondaryAddContext != null) {
            res = this.secondaryAddContext.checkClientProxyAuthACL(cop);
        }
		if (res != null) {
			return res;
		}
        if (this.primaryDeleteContext != null) {
            res = this.primaryDeleteContext.checkClientProxyAuthACL(cop);
        }
		if (res != null) {
			return res;
		}
        if (this.secondaryDeleteContext != null) {
            res = this.secondaryDeleteContext.checkClientProxyAuthACL(cop);
        }
		if (res != null) {
			return res;
		}
		// Null means that every sub-context was either unset or returned null.
		return null;
	}
}
