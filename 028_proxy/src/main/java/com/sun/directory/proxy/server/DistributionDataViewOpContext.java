/*
 * Presents several candidate data views of a distribution data view as one operation context.
 * lateBinding computes the candidate list once per context. It asks every distribution tree of the
 * owning DistributionDataView for the views that match the request, and drops the view itself and
 * any duplicates. Then it either opens a context on every candidate or opens one context on the
 * next unprocessed candidate and advances nextContextToProcess. The contextAvailable overloads let
 * the caller decide whether to run another lateBinding round. The process, send and rollback
 * methods hand this context back to the DistributionDataView, and release, isValid and
 * checkClientProxyAuthACL walk the ctxs array that lateBinding filled.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;

import java.io.IOException;
import java.util.LinkedList;

/**
DistributionDataViewOpContext class manages the per-internal-connection
context to a DataView.

This class is responsible for composing multiple (N) DataViewOpContext
into a single DataViewOpContext.
@see DataViewOpContext
*/

public class DistributionDataViewOpContext extends DataViewOpContext {
    LDAPMessage searchMessage = null;
    /**
     * Contexts opened by the latest lateBinding call. Under ALL_CANDIDATES this holds one slot per
     * candidate, in candidate order. Otherwise it is a one-slot array. It is null before any
     * binding and after a failed single-candidate binding.
     */
    DataViewOpContext[] ctxs = null;
    boolean atLeastOneSuccess = false;
    int index = 0;
    /**
     * Cleared by release().
     */
    boolean bound = false;
    /**
     * True until the first contextAvailable or lateBinding call. It lets the first
     * contextAvailable call answer true before any candidate list exists, so the caller performs
     * the first lateBinding, which builds that list.
     */
    boolean neverBound = true;
    int lastBoundContext = -1;

    // What is the next candidate data view that has not been processed yet
    int nextContextToProcess  = 0;

    /**
     * Built by the first lateBinding call and reused unchanged by later rounds. Null means no list
     * was built yet or no candidate matched. No element equals the distribution view itself, and
     * no view appears twice.
     */
    DataView[] candidates ;
    LDAPMessage lastResponse ;

    boolean stopDataViewIteration = false;

    /**
     * Every method below casts dataView to DistributionDataView, so the view passed here must be
     * one.
     */
    public DistributionDataViewOpContext (DataView dataView) {
        super(dataView); 
    }

    /**
     *checks if there is still another context to be processed 
     */
    boolean contextAvailable(
          BindRequest request
    ) {
        // The first call succeeds unconditionally and consumes the flag, so only the very first
        // call takes this shortcut.
        if (neverBound) {
            neverBound = false;
            return true;
        } 

        DistributionDataView theDV = (DistributionDataView)this.dataView;
          
        // Null here means lateBinding found no candidate (it left candidates null), so no further
        // round is possible.
        if (candidates == null)
            return false;

        // Rounds remain while the counter points inside the list. Example: with 3 candidates in
        // single-candidate mode, the first call is true via neverBound; after rounds bind
        // candidates 0, 1 and 2 the counter reaches 3 and the answer becomes false.
        if (nextContextToProcess < candidates.length) {
            return true; 
        } else {
            return false;
        } 
    }

    /**
     *checks if there is still another context to be processed 
     */
    boolean contextAvailable(
          DeleteRequest request
    ) {
        // First-call shortcut, consumed here exactly as in the bind overload.
        if (neverBound) {
            neverBound = false;
            return true;
        } 

        DistributionDataView theDV = (DistributionDataView)this.dataView;
          
        // No candidate list means the earlier lateBinding answered noSuchObject, so there is
        // nothing more to try.
        if (candidates == null)
            return false;

        // Under ALL_CANDIDATES the counter is set to defaultDataViewsList.length + 1, so the
        // answer then depends on that value compared with candidates.length.
        if (nextContextToProcess < candidates.length) {
            return true;
        } else {
            return false;
        } 
    }


    /**
     *checks if there is still another context to be processed 
     */
    boolean contextAvailable(
          ModifyDNRequest request
    ) {
        // First-call shortcut for modify DN, as for the other request types.
        if (neverBound) {
            neverBound = false;
            return true;
        } 

        DistributionDataView theDV = (DistributionDataView)this.dataView;
          
        if (candidates == null)
            return false;

        // True only while an unprocessed candidate index remains.
        if (nextContextToProcess < candidates.length) {
            return true; 
        } else { 
            return false;
        } 
    }

    /**
     *checks if there is still another context to be processed 
     */
    boolean contextAvailable(
          CompareRequest request
    ) {
        // First-call shortcut for compare.
        if (neverBound) {
            neverBound = false;
            return true;
        } 

        DistributionDataView theDV = (DistributionDataView)this.dataView;
          
        if (candidates == null)
            return false;

        // Same counter test as the other overloads; the request argument does not change the
        // answer.
        if (nextContextToProcess < candidates.length) {
            return true; 
        } else { 
            return false;
        } 
    }


    /**
     *checks if there is still another context to be processed 
     */
    boolean contextAvailable(
          ModifyRequest request
    ) {
        // First-call shortcut for modify.
        if (neverBound) {
            neverBound = false;
            return true;
        } 

        DistributionDataView theDV = (DistributionDataView)this.dataView;
          
        if (candidates == null)
            return false;

        // True only while an unprocessed candidate index remains.
        if (nextContextToProcess < candidates.length) {
            return true; 
        } else { 
            return false;
        } 
    }


    /**
     *checks if there is still another context to be processed 
     */
    boolean contextAvailable(
          AddRequest request
    ) {
        // First-call shortcut for add.
        if (neverBound) {
            neverBound = false;
            return true;
        } 

        DistributionDataView theDV = (DistributionDataView)this.dataView;
          
        if (candidates == null)
            return false;

        // True only while an unprocessed candidate index remains.
        if (nextContextToProcess < candidates.length) {
            return true; 
        } else { 
            return false;
        } 
    }


    /**
     *checks if there is still another context to be processed 
     */
    boolean contextAvailable(
          SearchRequest request
    ) {
        // First-call shortcut for search.
        if (neverBound) {
            neverBound = false;
            return true;
        } 

        DistributionDataView theDV = (DistributionDataView)this.dataView;

        if (candidates == null)
            return false;

        // True only while an unprocessed candidate index remains.
        if (nextContextToProcess < candidates.length) {
            return true; 
        } else { 
            return false;
        } 
    }


    /*
     * LateBinding is performed when an actual operation for an
     * DistributionDataViewOpContext needs to be performed.
     * 
     * 1) If DistributionDataView policy is set to ALL_CANDIDATES, then
     * lateBinding() creates the contexts of all the candidates.
     * 2) Otherwise, it creates the context of the next candidate
     * that has not been processed yet.
     *
     * Either 1) or 2) will fill the "ctxs" array with the 
     * DataViewContext(s) and return null; an error response is
     * returned when no candidate or no context is available.
     */
    public LDAPMessage lateBinding(
        LDAPMessage request, // use this to figure out the opType 
        LDAPError originalLDAPError 
    ) {
        // Clears the flag so a later contextAvailable call goes straight to the counter test
        // instead of the first-call shortcut.
        this.neverBound = false;
        // The protocol op type picks the branch in both switches below. Each branch calls the
        // typed getter and typed context factory for that operation.
        byte theType = request.getProtocolOpType();

        // The candidate list is built only on the first round. Later rounds reuse it and only move
        // nextContextToProcess.
        if (candidates == null) {
            // 
            // Collect the candidate data views of all the distribution
            // trees, without duplicates
            //
            DistributionDataView rDV = (DistributionDataView)this.dataView;
        
            // Each case asks every distribution tree in turn and appends new views in first-seen
            // order. Example: trees returning [A, self] and [B, A] give candidates [A, B].
            switch(theType) {
              case 96: // bind request
                // LinkedList.contains is a linear scan, so removing duplicates costs time
                // quadratic in the number of matches.
                LinkedList<DataView> theList = new LinkedList<DataView>();
                DataView[] candidates_firstPass = null;
                for (int i=0; i<rDV.distributionTrees.size(); i++) {
                    // Discard the self-candidates
                    candidates_firstPass =
                        rDV.distributionTrees.get(i).getDataViews(clientOperation,
                            request.getBindRequest(),
                            null
                        );

                    // A tree that returns null or an empty array adds nothing.
                    if (candidates_firstPass != null &&
                        candidates_firstPass.length > 0) {
                        for (int j=0; j<candidates_firstPass.length; j++) {
                            // The view itself is skipped by equals, so a tree can never route a
                            // request back to this distribution view.
                            if (!candidates_firstPass[j].equals(rDV) &&
                                !theList.contains( candidates_firstPass[j])) {
                                theList.addLast(candidates_firstPass[j]);
                            }
                        }
                    }
                }
                // An empty result leaves candidates null rather than an empty array, and
                // contextAvailable relies on that null.
                if (theList.size() == 0) {
                    candidates = null;
                } else {
                    candidates = new DataView[theList.size()];
                    theList.toArray(candidates);
                }
                    
                if (candidates == null || candidates.length == 0) {
                    // noSuchObject naming the bind DN tells the client that no data view handles
                    // that entry.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new BindResponse(
                                 LDAPResultCode.NO_SUCH_OBJECT, // noSuchObject
                                 "The entry \""+
                                   request.getBindRequest().getBindDN() +
                                   "\" is not handled by the Directory Proxy Server")
                        );
                    // The counter is moved to defaultDataViewsList.length + 1. With candidates
                    // null, contextAvailable returns false either way.
                    this.nextContextToProcess = rDV.defaultDataViewsList.length+1;
                    return response;
                }
                // Candidates exist, so control goes on to release old contexts and open new ones.
                break;
              case 74: // delete request
                // Same collection as the bind case, driven by the delete request.
                theList = new LinkedList<DataView>();
                candidates_firstPass = null;
                
                for (int i=0; i<rDV.distributionTrees.size(); i++) {
                    // Discard the self-candidates
                    candidates_firstPass =
                        rDV.distributionTrees.get(i).getDataViews(clientOperation,
                            request.getDeleteRequest(),
                            null
                        );

                    if (candidates_firstPass != null &&
                        candidates_firstPass.length > 0) {
                        for (int j=0; j<candidates_firstPass.length; j++) {
                            if (!candidates_firstPass[j].equals(rDV) &&
                                !theList.contains( candidates_firstPass[j])) {
                                theList.addLast(candidates_firstPass[j]);
                            }
                        }
                    }
                }
                if (theList.size() == 0) {
                    candidates = null;
                } else {
                    candidates = new DataView[theList.size()];
                    theList.toArray(candidates);
                }
                    
                if (candidates == null || candidates.length == 0) {
                    // The error names the entry DN of the delete request.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new DeleteResponse(
                                 LDAPResultCode.NO_SUCH_OBJECT, // noSuchObject
                                 "The entry \""+
                                   request.getDeleteRequest().getEntryDN() +
                                   "\" is not handled by the Directory Proxy Server")
                        );
                    this.nextContextToProcess = rDV.defaultDataViewsList.length+1;
                    return response;
                }
                break;
              case 108: // modify DN request
                // Same collection as the bind case, driven by the modify DN request.
                theList = new LinkedList<DataView>();
                candidates_firstPass = null;

                for (int i=0; i<rDV.distributionTrees.size(); i++) {
                    candidates_firstPass =
                        rDV.distributionTrees.get(i).getDataViews(clientOperation,
                            request.getModifyDNRequest(),
                            null
                        );

                    if (candidates_firstPass != null &&
                        candidates_firstPass.length > 0) {
                        for (int j=0; j<candidates_firstPass.length; j++) {
                            if (!candidates_firstPass[j].equals(rDV) &&
                                !theList.contains( candidates_firstPass[j])) {
                                theList.addLast(candidates_firstPass[j]);
                            }
                        }
                    }
                }
                if (theList.size() == 0) {
                    candidates = null;
                } else {
                    candidates = new DataView[theList.size()];
                    theList.toArray(candidates);
                }
                    
                if (candidates == null || candidates.length == 0) {
                    // The error names the entry DN that was to be renamed.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new ModifyDNResponse(
                                 LDAPResultCode.NO_SUCH_OBJECT, // noSuchObject
                                 "The entry \""+
                                   request.getModifyDNRequest().getEntryDN() +
                                   "\" is not handled by the Directory Proxy Server")
                        );
                    this.nextContextToProcess = rDV.defaultDataViewsList.length+1;
                    return response;
                }
                break;
              case 110: // compare request
                // Same collection as the bind case, driven by the compare request.
                theList = new LinkedList<DataView>();
                candidates_firstPass = null;

                for (int i=0; i<rDV.distributionTrees.size(); i++) {
                    candidates_firstPass =
                        rDV.distributionTrees.get(i).getDataViews(clientOperation,
                            request.getCompareRequest(),
                            null
                        );

                    if (candidates_firstPass != null &&
                        candidates_firstPass.length > 0) {
                        for (int j=0; j<candidates_firstPass.length; j++) {
                            if (!candidates_firstPass[j].equals(rDV) &&
                                !theList.contains( candidates_firstPass[j])) {
                                theList.addLast(candidates_firstPass[j]);
                            }
                        }
                    }
                }
                if (theList.size() == 0) {
                    candidates = null;
                } else {
                    candidates = new DataView[theList.size()];
                    theList.toArray(candidates);
                }
                    
                if (candidates == null || candidates.length == 0) {
                    // The error names the entry DN of the compare request.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new CompareResponse(
                                 LDAPResultCode.NO_SUCH_OBJECT, // noSuchObject
                                 "The entry \""+
                                   request.getCompareRequest().getEntryDN() +
                                   "\" is not handled by the Directory Proxy Server")
                        );
                    this.nextContextToProcess = rDV.defaultDataViewsList.length+1;
                    return response;
                }
                break;
              case 102: // modify request
                // Same collection as the bind case, driven by the modify request.
                theList = new LinkedList<DataView>();
                candidates_firstPass = null;

                for (int i=0; i<rDV.distributionTrees.size(); i++) {
                    candidates_firstPass =
                        rDV.distributionTrees.get(i).getDataViews(clientOperation,
                            request.getModifyRequest(),
                            null
                        );

                    if (candidates_firstPass != null &&
                        candidates_firstPass.length > 0) {
                        for (int j=0; j<candidates_firstPass.length; j++) {
                            if (!candidates_firstPass[j].equals(rDV) &&
                                !theList.contains( candidates_firstPass[j])) {
                                theList.addLast(candidates_firstPass[j]);
                            }
                        }
                    }
                }
                if (theList.size() == 0) {
                    candidates = null;
                } else {
                    candidates = new DataView[theList.size()];
                    theList.toArray(candidates);
                }
                    
                if (candidates == null || candidates.length == 0) {
                    // The error names the entry DN of the modify request.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new ModifyResponse(
                                 LDAPResultCode.NO_SUCH_OBJECT, // noSuchObject
                                 "The entry \""+
                                   request.getModifyRequest().getEntryDN() +
                                   "\" is not handled by the Directory Proxy Server")
                        );
                    this.nextContextToProcess = rDV.defaultDataViewsList.length+1;
                    return response;
                }
                break;
              case 104: // add request
                // Same collection as the bind case, driven by the add request.
                theList = new LinkedList<DataView>();
                candidates_firstPass = null;

                for (int i=0; i<rDV.distributionTrees.size(); i++) {
                    candidates_firstPass =
                        rDV.distributionTrees.get(i).getDataViews(clientOperation,
                            request.getAddRequest(),
                            null
                        );

                    if (candidates_firstPass != null &&
                        candidates_firstPass.length > 0) {
                        for (int j=0; j<candidates_firstPass.length; j++) {
                            if (!candidates_firstPass[j].equals(rDV) &&
                                !theList.contains( candidates_firstPass[j])) {
                                theList.addLast(candidates_firstPass[j]);
                            }
                        }
                    }
                }
                if (theList.size() == 0) {
                    candidates = null;
                } else {
                    candidates = new DataView[theList.size()];
                    theList.toArray(candidates);
                }
                    
                if (candidates == null || candidates.length == 0) {
                    // The error names the DN of the entry to be added.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new AddResponse(
                                 LDAPResultCode.NO_SUCH_OBJECT, // noSuchObject
                                 "The entry \""+
                                   request.getAddRequest().getEntryDN() +
                                   "\" is not handled by the Directory Proxy Server")
                        );
                    this.nextContextToProcess = rDV.defaultDataViewsList.length+1;
                    return response;
                }
                break;
              case 99: // search request
                // The search case adds one widening rule before removing duplicates.
                theList = new LinkedList<DataView>();
                candidates_firstPass = null;
                
                for (int i=0; i<rDV.distributionTrees.size(); i++) {
                    // Discard the self-candidates
                    candidates_firstPass =
                        rDV.distributionTrees.get(i).getDataViews(clientOperation,
                            request.getSearchRequest(),
                            null
                        );

                    if (candidates_firstPass != null &&
                        candidates_firstPass.length > 0) {

                        // Distribution tree has only one matching DataView and
                        // it matches to the self-DataView satisfying the search
                        // base criterion; but the search base is shorter than 
                        // the DN of this DataView and the tree has no
                        // distribution algorithm:
                        // use all the DataViews of the distribution tree.
                        if ((candidates_firstPass.length == 1) && 
                            (candidates_firstPass[0].equals(rDV)) &&
                            (request.getSearchRequest().getSearchBase().length() <
                             rDV.normalizedViewBaseDN.length()) && 
                            ((rDV.distributionTrees.get(i).distributionAlgos == null) ||
                             (rDV.distributionTrees.get(i).distributionAlgos.length == 0))
                        ) {
                            // The single self match is replaced by every view of that tree, and
                            // self is still dropped below, so the tree contributes its other
                            // views. Only string lengths are compared, not DN containment.
                            // Example: base "o=x" (3 characters) against a view base "ou=a,o=x" (8
                            // characters) in a tree without algorithms widens the search.
                            candidates_firstPass = 
                                rDV.distributionTrees.get(i).getDataViews();
                        }

                        // A widened array goes through the same self and duplicate filter as a
                        // direct match.
                        for (int j=0; j<candidates_firstPass.length; j++) {
                            if (!candidates_firstPass[j].equals(rDV) &&
                                !theList.contains( candidates_firstPass[j])) {
                                theList.addLast(candidates_firstPass[j]);
                            }
                        }
                    }
                }
                if (theList.size() == 0) {
                    candidates = null;
                } else {
                    candidates = new DataView[theList.size()];
                    theList.toArray(candidates);
                }
                    
                if (candidates == null || candidates.length == 0) {
                    // A SearchResultDone with noSuchObject ends the search at once and names the
                    // requested base.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new SearchResultDone(
                                 LDAPResultCode.NO_SUCH_OBJECT, // noSuchObject
                                 "The entry \""+
                                   request.getSearchRequest().getSearchBase() +
                                   "\" is not handled by the Directory Proxy Server")
                        );
                    this.nextContextToProcess = rDV.defaultDataViewsList.length+1;
                    return response;
                }
                break;
            }
        }

        // Contexts from the previous round are released before ctxs is replaced. Without this,
        // each retry on the next candidate would leave the earlier sub-context held.
        if (this.ctxs != null) {
            // Need to release what was held from previous binding...
            for (int i=0; i<ctxs.length; i++) {
                if (this.ctxs[i] != null)
                    this.ctxs[i].release();
            }
        }
        
        // ALL_CANDIDATES opens a context on every candidate in one round. The other policy falls
        // through to the one-at-a-time path below.
        if (((DistributionDataView)dataView).matchPolicy == DistributionDataView.matchPolicyType.ALL_CANDIDATES) {
            // One slot per candidate. Each slot is filled in order, and a failure stops the loop
            // at that index.
            this.ctxs = new DataViewOpContext[candidates.length];
            for (int i=0; i<candidates.length; i++) {
                switch(theType) {
                  case 96: // bind request
                    ctxs[i] = candidates[i].getBindContext(
                                  clientOperation,
                                  originalLDAPError,
                                  this
                              );
                    if (ctxs[i] == null) {
                        // If one candidate gives no context, the contexts already obtained for
                        // earlier candidates are released before the error is returned, so none is
                        // left held; ctxs still points at the array, with the released entries cleared.
                        for (int j=0; j<i; j++) {
                            ctxs[j].release();
                            ctxs[j] = null;
                        }
                        // The error code and text come from originalLDAPError, the same object
                        // handed to getBindContext.
                        LDAPMessage response =
                            new LDAPMessage(
                                clientOperation.getMessageID(),
                                new BindResponse(
                                     originalLDAPError.errorCode,
                                     originalLDAPError.toString())
                            );
                        return response;
                    } 
                    break;
                  case 74: // delete request
                    ctxs[i] = candidates[i].getDeleteContext(
                                  clientOperation,
                                  originalLDAPError,
                                  this
                              );
                    if (ctxs[i] == null) {
                        // Contexts opened for earlier candidates are released and cleared, as in
                        // the bind case. The counter is left unchanged.
                        for (int j=0; j<i; j++) {
                            ctxs[j].release();
                            ctxs[j] = null;
                        }
                        // Reply built from originalLDAPError for a delete.
                        LDAPMessage response =
                            new LDAPMessage(
                                clientOperation.getMessageID(),
                                new DeleteResponse(
                                     originalLDAPError.errorCode,
                                     originalLDAPError.toString())
                            );
                        return response;
                    } 
                    break;
                  case 108: // modify DN request
                    ctxs[i] = candidates[i].getModifyDNContext(
                                  clientOperation,
                                  originalLDAPError,
                                  this
                              );
                    if (ctxs[i] == null) {
                        // Release of earlier contexts before replying, as in the bind case.
                        for (int j=0; j<i; j++) {
                            ctxs[j].release();
                            ctxs[j] = null;
                        }
                        // Reply built from originalLDAPError for a modify DN.
                        LDAPMessage response =
                            new LDAPMessage(
                                clientOperation.getMessageID(),
                                new ModifyDNResponse(
                                     originalLDAPError.errorCode,
                                     originalLDAPError.toString())
                            );
                        return response;
                    }
                    break;
                  case 110: // compare request
                    ctxs[i] = candidates[i].getCompareContext(
                                  clientOperation,
                                  originalLDAPError,
                                  this
                              );
                    if (ctxs[i] == null) {
                        // Release of earlier contexts before replying, as in the bind case.
                        for (int j=0; j<i; j++) {
                            ctxs[j].release();
                            ctxs[j] = null;
                        }
                        LDAPMessage response =
                            new LDAPMessage(
                                clientOperation.getMessageID(),
                                new CompareResponse(
                                     originalLDAPError.errorCode,
                                     originalLDAPError.toString())
                            );
                        return response;
                    }
                    break;
                  case 102: // modify request
                    ctxs[i] = candidates[i].getModifyContext(
                                  clientOperation,
                                  originalLDAPError,
                                  this
                              );
                    if (ctxs[i] == null) {
                        // Release of earlier contexts before replying, as in the bind case.
                        for (int j=0; j<i; j++) {
                            ctxs[j].release();
                            ctxs[j] = null;
                        }
                        LDAPMessage response =
                            new LDAPMessage(
                                clientOperation.getMessageID(),
                                new ModifyResponse(
                                     originalLDAPError.errorCode,
                                     originalLDAPError.toString())
                            );
                        return response;
                    } 
                    break;
                  case 104: // add request
                    ctxs[i] = candidates[i].getAddContext(
                                  clientOperation,
                                  originalLDAPError,
                                  this
                              );
                    if (ctxs[i] == null) {
                        // Release of earlier contexts before replying, as in the bind case.
                        for (int j=0; j<i; j++) {
                            ctxs[j].release();
                            ctxs[j] = null;
                        }
                        LDAPMessage response =
                            new LDAPMessage(
                                clientOperation.getMessageID(),
                                new AddResponse(
                                     originalLDAPError.errorCode,
                                     originalLDAPError.toString())
                            );
                        return response;
                    }
                    break;
                  case 99: // search request
                    ctxs[i] = candidates[i].getSearchContext(
                                  clientOperation,
                                  originalLDAPError,
                                  this
                              );
                    if (ctxs[i] == null) {
                        // Release of earlier contexts before replying, as in the bind case.
                        for (int j=0; j<i; j++) {
                            ctxs[j].release();
                            ctxs[j] = null;
                        }
                        // A failed search ends with a SearchResultDone that carries the recorded
                        // error.
                        LDAPMessage response =
                            new LDAPMessage(
                                clientOperation.getMessageID(),
                                new SearchResultDone(
                                     originalLDAPError.errorCode,
                                     originalLDAPError.toString())
                            );
                        return response;
                    } 
                    break;
                }
            }
            // Every candidate now has a context, so the counter jumps to
            // defaultDataViewsList.length + 1 instead of counting through the list.
            nextContextToProcess = ((DistributionDataView)this.dataView).defaultDataViewsList.length + 1;
            // Null means binding succeeded and the caller should use ctxs.
            return null;
        }
       
        // Send the request to the next candidate that has not been processed yet...
        if (nextContextToProcess < candidates.length) {
            // Single-candidate mode keeps exactly one context, for the candidate at
            // nextContextToProcess.
            this.ctxs = new DataViewOpContext[1];
            switch(theType) {
              case 96: // bind request
                ctxs[0] = candidates[nextContextToProcess].getBindContext(
                              clientOperation,
                              originalLDAPError,
                              this
                          );
                // On failure ctxs goes back to null, so isValid reports false. The counter still
                // advances, so the next round tries the following candidate.
                if (ctxs[0] == null) {
                    this.ctxs = null;
                    nextContextToProcess++;
                    // Error reply for this candidate only; the caller may run another round if
                    // contextAvailable allows it.
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new BindResponse(
                                 originalLDAPError.errorCode,
                                 originalLDAPError.toString())
                        );
                    return response;
                }
                break;
              case 74: // delete request
                ctxs[0] = candidates[nextContextToProcess].getDeleteContext(
                              clientOperation,
                              originalLDAPError,
                              this
                          );
                // Same failure handling as the bind case: drop ctxs, skip this candidate, reply
                // with the recorded error.
                if (ctxs[0] == null) {
                    this.ctxs = null;
                    nextContextToProcess++;
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new DeleteResponse(
                                 originalLDAPError.errorCode,
                                 originalLDAPError.toString())
                        );
                    return response;
                }
                break;
              case 108: // modify DN request
                ctxs[0] = candidates[nextContextToProcess].getModifyDNContext(
                              clientOperation,
                              originalLDAPError,
                              this
                          );
                // Same failure handling as the bind case.
                if (ctxs[0] == null) {
                    this.ctxs = null;
                    nextContextToProcess++;
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new ModifyDNResponse(
                                 originalLDAPError.errorCode,
                                 originalLDAPError.toString())
                        );
                    return response;
                }
                break;
              case 110: // compare request
                ctxs[0] = candidates[nextContextToProcess].getCompareContext(
                              clientOperation,
                              originalLDAPError,
                              this
                          );
                // Same failure handling as the bind case.
                if (ctxs[0] == null) {
                    this.ctxs = null;
                    nextContextToProcess++;
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new CompareResponse(
                                 originalLDAPError.errorCode,
                                 originalLDAPError.toString())
                        );
                    return response;
                }
                break;
              case 102: // modify request
                ctxs[0] = candidates[nextContextToProcess].getModifyContext(
                              clientOperation,
                              originalLDAPError,
                              this
                          );
                // Same failure handling as the bind case.
                if (ctxs[0] == null) {
                    this.ctxs = null;
                    nextContextToProcess++;
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new ModifyResponse(
                                 originalLDAPError.errorCode,
                                 originalLDAPError.toString())
                        );
                    return response;
                }
                break;
              case 104: // add request
                ctxs[0] = candidates[nextContextToProcess].getAddContext(
                              clientOperation,
                              originalLDAPError,
                              this
                          );
                // Same failure handling as the bind case.
                if (ctxs[0] == null) {
                    this.ctxs = null;
                    nextContextToProcess++;
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new AddResponse(
                                 originalLDAPError.errorCode,
                                 originalLDAPError.toString())
                        );
                    return response;
                }
                break;
              case 99: // search request
                ctxs[0] = candidates[nextContextToProcess].getSearchContext(
                              clientOperation,
                              originalLDAPError,
                              this
                          );
                // Same failure handling as the bind case, closed with a SearchResultDone.
                if (ctxs[0] == null) {
                    this.ctxs = null;
                    nextContextToProcess++;
                    LDAPMessage response =
                        new LDAPMessage(
                            clientOperation.getMessageID(),
                            new SearchResultDone(
                                 originalLDAPError.errorCode,
                                 originalLDAPError.toString())
                        );
                    return response;
                }
                break;
             }
             // Success also moves the counter on. Example: with candidates [A, B], round one binds
             // A (counter 1), round two releases A's context and binds B (counter 2), and
             // contextAvailable then answers false.
             nextContextToProcess++;
        }
        // Null is also returned when the counter is already past the list; no new context is
        // opened then.
        return null;
    }

    @Override
    public void release() {
		// Each non-null sub-context is released. Null slots come from a failed ALL_CANDIDATES
		// binding. The array itself is kept.
		if (this.ctxs != null) {
			for (int i=0; i<ctxs.length; i++) {
				if(ctxs[i] != null){
						this.ctxs[i].release();
				}
			}
		}
		// Marks this composed context as not bound after its sub-contexts are let go.
		this.bound = false;
    }
	
    @Override
    public LDAPMessage processSearchRequest(
        LDAPMessage requestMessage,
        DataViewConsumer caller
       ) {
        // Searching across the candidates is done by DistributionDataView, which receives this
        // context as the first argument.
        return ((DistributionDataView)dataView).processSearchRequest(
                this,
                requestMessage,
                caller
        );
    }

    @Override
    public LDAPMessage sendSearchRequest(
        LDAPMessage requestMessage
       ) {
        // Sending is also handed to DistributionDataView together with this context.
        return ((DistributionDataView)dataView).sendSearchRequest(
                this,
                requestMessage
        );
    }

    @Override
    public LDAPMessage processModifyRequest(
        LDAPMessage requestMessage
    ) {
        // Modify handling is passed to DistributionDataView with this context.
        return ((DistributionDataView)dataView).processModifyRequest(
            this,
            requestMessage
        );
    }

    @Override
    public LDAPMessage processAddRequest(
        LDAPMessage requestMessage
    ) {
        // Add handling is passed to DistributionDataView with this context.
        return ((DistributionDataView)dataView).processAddRequest(
            this,
            requestMessage
        );
    }

    @Override
    public LDAPMessage processImportRequest(
        LDAPMessage requestMessage,
        String baseDir
    ) {
        // Import is forwarded together with the base directory argument, unchanged.
        return ((DistributionDataView)dataView).processImportRequest(
            this,
            requestMessage,
            baseDir
        );
    }

    @Override
    public LDAPMessage processBindRequest(
        LDAPMessage requestMessage
    ) {
        // Bind handling is passed to DistributionDataView with this context.
        return ((DistributionDataView)dataView).processBindRequest(
            this,
            requestMessage 
        );
    }

    @Override
    public LDAPMessage nextEntry(
    ) {
        // Entries are pulled through DistributionDataView rather than from a local buffer.
        return ((DistributionDataView)dataView).nextEntry(
            this
        );
    }

    @Override
    public LDAPMessage nextEntryFromBuffer(
    ) {
        // Always null: this context keeps no buffered entries of its own, and entries come through
        // nextEntry.
        return null;
    }

    @Override
    public LDAPMessage processDeleteRequest(
        LDAPMessage requestMessage
    ) {
        return ((DistributionDataView)dataView).processDeleteRequest(
            this, 
            requestMessage 
        );
    }

    @Override
    public LDAPMessage processModifyDNRequest(
        LDAPMessage requestMessage
    ) {
        return ((DistributionDataView)dataView).processModifyDNRequest(
            this, 
            requestMessage); 
    }

    @Override
    public LDAPMessage processCompareRequest(
        LDAPMessage requestMessage
    ) {
        return ((DistributionDataView)dataView).processCompareRequest(
            this, 
            requestMessage); 
    }

    @Override
    public int bytesAvailable() throws IOException {
        return 0; // No bytes are available locally
    }

    @Override
    public int rollbackAddRequest(
        String normalizedDN
    ) {
        // Rollback of an added DN is passed to DistributionDataView with this context.
        return ((DistributionDataView)dataView).rollbackAddRequest(this, 
                normalizedDN);
    }

    @Override
    public int bytesAvailable(int messageID) throws IOException{
        // Same answer whatever the message ID.
        return 0; // No bytes are available locally
    }

    /**
     * Does nothing and does not forward to the contexts in ctxs.
     */
    @Override
    public void keepAlive() throws IOException {
    }

    /**
     * Looks thru the ops contexts and determines if this context is valid.
     * It is valid only if every underlying context exists and is valid.
     * @return true if the context can be used for further ops, false otherwise
     */

    @Override
    public boolean isValid() {
        // Before any binding, or after a failed single-candidate binding, there is nothing to use.
        if (ctxs == null)
            return false;

        for (int i=0; i<ctxs.length; i++) {
            // One null or invalid sub-context makes the whole composed context invalid. Example:
            // ctxs [valid, null] gives false.
            if (ctxs[i] == null)
                return false;
            if (ctxs[i].isValid() == false)
                return false;
        }
        return true;
    }

    /**
     * To see if the ClientProxyAuth specified in this Op is allowed
     * by Access Control Rights.
     * returns null if everything is fine, a LDAPMessage otherwise.
     */
    @Override
    public LDAPMessage checkClientProxyAuthACL(
        ClientOperation cop
        ) {
        // With no sub-contexts no check is made, and null means the operation is allowed.
        if (ctxs == null)
            return null;

        for (int i=0; i<ctxs.length; i++) {
            // The first sub-context that objects decides the answer, and the remaining ones are
            // not asked.
            LDAPMessage res = ctxs[i].checkClientProxyAuthACL(cop);
            if (res != null)
                return res;
        }
        return null;

    }
}
