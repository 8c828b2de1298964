package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.util.HashSet;
import java.util.LinkedList;

// A JoinDataView joins the entries of a primary and a secondary data view
public class JoinDataView extends DataView implements ConfigChangeListener {
    DataView secondaryDataView = null;
    JoinSource primarySource;
    JoinSource secondarySource;
    AttributeRuleSequence virtualAttributeRules;

    /**
     * Splits one client modify across the primary and secondary data views. The primary delta is
     * applied first and the secondary second. If the secondary step fails, the primary is rolled
     * back. If the secondary entry does not exist yet, an add is sent instead of a modify. Every
     * exit returns a ModifyResponse carrying the client's message ID, or null when the primary
     * context returns null.
     */
    public LDAPMessage processModifyRequest( 
                JoinDataViewOpContext ctx,
                LDAPMessage originalRequestMessage) {
      ClientOperation clientOp = ctx.clientOperation;
      ClientConnection cconn = clientOp.clientConnection;
      LDAPMessage localHandledResponse = null;
      LDAPError errorHolder = new LDAPError();

      if (readOnly) {
        ModifyResponse resp = new ModifyResponse(53, "Read-only data view.");
        localHandledResponse = new LDAPMessage(clientOp.messageID, resp);
        return localHandledResponse;
      }

      // Check ctx to make sure we can continue
      if ((localHandledResponse = this.checkModifyContext(ctx)) != null) return localHandledResponse;

      // Look at attribute flow for this modify request
      ModifyRequest originalRequest = originalRequestMessage.getModifyRequest();
      ProtocolOp response;
      if ((response = this.checkAttributeFlow(originalRequest)) != null) {
        return new LDAPMessage(clientOp.getMessageID(), response);
      }
      
      // Apply transformations (attribute rules) to the original request
      StringBuffer errorBuffer = new StringBuffer();
      // The error buffer is checked before the null test. A null message with an empty buffer
      // means a rule dropped the request rather than failed it.
      LDAPMessage requestMessage = buildMappedModifyMessage(ctx, originalRequestMessage, errorBuffer);
      if (errorBuffer.length() != 0) {
        ModifyResponse resp = new ModifyResponse(53, errorBuffer.toString());  
        return new LDAPMessage(clientOp.messageID, resp);
      }
      
      // The mapped request has been dropped
      if (requestMessage == null) {
        return handleDroppedRequest(clientOp.clientConnection.connectionID, 
          clientOp.operationID, clientOp.messageID);
      }

      // Get a local modify request
      ModifyRequest request = requestMessage.getModifyRequest();
      // Defaults to the request DN. It is replaced only when a DN mapping rule applies at the join
      // level or on the primary view.
      String realPrimaryDn = request.getFullyNormalizedDN();
      ctx.aggregationContext = new VariableContext(request);

      if (virtualAttributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING,false)) {
        realPrimaryDn = virtualAttributeRules.getAdjustedRequestDn(primarySource.dataView,
                                                                   ctx.aggregationContext,
                                                                   request.getFullyNormalizedDN(), 
                                                                   true, ctx.errorBuffer,
                                                                   AttributeRule.TransformModel.MAPPING);

        if (ctx.errorBuffer.length() != 0) {
          return new LDAPMessage(ctx.clientOperation.messageID,
                                 new ModifyResponse(32,""));
        }
        realPrimaryDn = DN.normalize(realPrimaryDn);
      }

      if (primarySource.dataView.attributeRules!=null && 
          primarySource.dataView.attributeRules.isVirtualAttribute("dn",AttributeRule.TransformModel.MAPPING,true)) {
        // This recomputes from the request DN, not from the join-level result above. When both
        // rules match, the primary view's own DN mapping wins.
        realPrimaryDn = primarySource.dataView.attributeRules.getAdjustedRequestDn(primarySource.dataView,
                                                                                   ctx.aggregationContext, 
                                                                                   request.getFullyNormalizedDN(), 
                                                                                   true, ctx.errorBuffer,
                                                                                   AttributeRule.TransformModel.MAPPING);
        if (ctx.errorBuffer.length() != 0) {
          return new LDAPMessage(ctx.clientOperation.messageID,
                                 new ModifyResponse(32,""));
        }
        realPrimaryDn = DN.normalize(realPrimaryDn);
      }
      

      // Everything below reads ctx.modsForPrimaryView, ctx.modsForSecondaryView and
      // ctx.modsUnknown, so routing has to run before any of it.
      if (!routeAttributes(ctx, request)) { 
        return new LDAPMessage(ctx.clientOperation.messageID, 
                               new ModifyResponse(1, 
                                                  "Attribute " + ctx.attrnameDenied + " can't be routed."));
      }

      // Build a search message to read the primary entry 
      LDAPMessage primarySearchRequestMessage = buildPrimarySearchMessage(ctx,realPrimaryDn);
         
      // Retrieve the primary entry from the primary data view
      SearchResultEntry primaryEntry = ctx.primarySearchContext.getEntry(primarySearchRequestMessage, true, errorHolder);
      SearchResultEntry secondaryEntry = null;
      boolean primaryEntryModified = false;
      if(primaryEntry == null) {
          return new LDAPMessage(ctx.clientOperation.messageID,
              new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage));
      }
      // The snapshot must be taken before the primary modify is sent. The rollback below restores
      // it to recover the pre-modify values it writes back.
      primaryEntry.takeSnapshot();
      ctx.aggregationContext.put(primarySource.prefix, primaryEntry);
      boolean needToCreateSecondaryEntry = false;

      // Compute target attributes
      LinkedList targetAttrs = computeSharedAttributes(ctx);
      
      // Validation runs on a copy, so checking the mods never alters the values held in
      // primaryEntry.
      if (ctx.modsForPrimaryView!=null &&
	  !isModsValid(ctx.modsForPrimaryView, 
           	      primaryEntry.getAttributeList().duplicate(),
                      errorHolder, targetAttrs)) {
              ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
        }
      AttributeList secondaryAttrs = null;
      

      // Read and check the secondary entry only if necessary
      if ((ctx.modsForSecondaryView != null && !ctx.modsForSecondaryView.isEmpty()) ||
          (ctx.modsUnknown != null && !ctx.modsUnknown.isEmpty())) {

         // Read the secondary entry only if it is joinable
         if (isJoinable(primaryEntry)) {

	   // Build a new search message to read the secondary entry
	   LDAPMessage secondarySearchRequestMessage = buildSecondarySearchMessage(ctx, primaryEntry);        
           // Contexts are created lazily and reused when the caller already set them.
           if (ctx.secondarySearchContext == null) {
             ctx.secondarySearchContext = secondaryDataView.getSearchContext(ctx.clientOperation, errorHolder, ctx);
           }
           if (ctx.secondaryModifyContext == null) {
             ctx.secondaryModifyContext = secondaryDataView.getModifyContext(ctx.clientOperation, errorHolder, ctx);
           }
           // Fail if a context to the secondary data view could not be allocated
           if (ctx.secondaryModifyContext == null || ctx.secondarySearchContext == null) {
               ModifyResponse resp = new ModifyResponse(52, "Unable to allocate context to secondary data view.");
               localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
               return localHandledResponse;
           }

           // Try to get the secondary view entry to verify if it exists or not
           secondaryEntry = ctx.secondarySearchContext.getEntry(secondarySearchRequestMessage, true, errorHolder);

           // A null entry with result 0 or 32 (noSuchObject) means the entry is absent, so it will
           // be created. Any other code aborts the modify before anything is written.
           if (secondaryEntry == null) {
               switch (errorHolder.errorCode) {
                    case 0:
                    case 32: 
                       // Search for modifyRequest target entry gives back nothing
                       // So the entry should be added on the secondary data view
                       needToCreateSecondaryEntry = true;
                       break;
               default: 
                       // Any unexpected error during a search request 
                       ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
                       localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
                       return localHandledResponse;
               }
           }

           // This is checked after the read, so shared-entry views refuse modifies even when the
           // secondary entry is missing.
           if (secondarySource.dataView.sharedEntries) {
             return new LDAPMessage(ctx.clientOperation.messageID, 
                                    new ModifyResponse(53, "Modify not supported on shared entries."));
           }
           // A copy again, so validation does not touch the searched entry. A missing entry
           // validates against an empty list.
           if (secondaryEntry != null) secondaryAttrs = secondaryEntry.getAttributeList().duplicate();
           else secondaryAttrs = new AttributeList();

    	  if (!isModsValid(ctx.modsForSecondaryView,
                           secondaryAttrs,
                           errorHolder, targetAttrs)) {
              ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
          }
	  if (!isModsForSharedAttributesValid(ctx.modsForPrimaryView,
                                              ctx.modsForSecondaryView,
                                              primaryEntry.getAttributeList(),
                                              secondaryAttrs,
                                              targetAttrs,
                                              errorHolder)) {
              ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
          }
         }
         else {
	   // If the delta contains any modification on the secondary attributes,
	   // then the request fails because the entry is not joinable (does not belong to the secondary)
           if (ctx.modsForSecondaryView != null && !ctx.modsForSecondaryView.isEmpty()) {
              ModifyResponse resp = new ModifyResponse(32, 
                                                           "Cannot find the entry to modify in the data view " + secondaryDataView.nickName + ".");
              localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
              return localHandledResponse;
           }
         }
      }  
      // Unrouted mods are placed using both entries. secondaryEntry may be null here when it was
      // not read or not found.
      if (ctx.modsUnknown != null && !ctx.modsUnknown.isEmpty() &&
	  !bestEffortAttributeRouting(ctx, primaryEntry, secondaryEntry, errorHolder) ) {
             ModifyResponse resp = new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage);
             localHandledResponse = new LDAPMessage(ctx.clientOperation.messageID, resp);
             return localHandledResponse;
      }


      LDAPMessage primaryModifyRequestMessage = null;
      LDAPMessage secondaryModifyRequestMessage = null;


      // Construct primary view request message if necessary
      if (ctx.modsForPrimaryView != null && !ctx.modsForPrimaryView.isEmpty()) {
        primaryModifyRequestMessage = buildModifyMessage(ctx.modsForPrimaryView,realPrimaryDn);
        if (virtualAttributeRules != null) {

          virtualAttributeRules.adjustModifyRequest(ctx.aggregationContext, 
                                                    primaryModifyRequestMessage.getModifyRequest(), primarySource.dataView, 
                                                    ctx.errorBuffer, true);
          if (ctx.errorBuffer.length() != 0) {
             return new LDAPMessage(ctx.clientOperation.messageID, 
                                    new ModifyResponse(1, 
                                                       "Unable to apply attribute rules on primary entry (" + ctx.errorBuffer.toString() + ")."));
          }
        }
      }

      // Construct secondary view request message if necessary
      if ((ctx.modsForSecondaryView != null && !ctx.modsForSecondaryView.isEmpty()) && !needToCreateSecondaryEntry) { 
        secondaryModifyRequestMessage = buildModifyMessage(ctx.modsForSecondaryView,secondaryEntry.getNormalizedDN());
        if (virtualAttributeRules != null) {

          virtualAttributeRules.adjustModifyRequest(ctx.aggregationContext, 
                                                    secondaryModifyRequestMessage.getModifyRequest(), secondarySource.dataView, 
                                                    ctx.errorBuffer, true);
         
          if (ctx.errorBuffer.length() != 0) {
             return new LDAPMessage(ctx.clientOperation.messageID, 
                                    new ModifyResponse(1, 
                                                       "Unable to apply attribute rules on secondary entry (" + ctx.errorBuffer.toString() + ")."));
          }
        }
      }
	
      
      // Schema checking runs only for a top-level operation (no parent context) and only when the
      // network group enables it and has a schema.
      if (ctx.parentContext == null && ctx.networkGroup != null && ctx.networkGroup.schemaCheck && ctx.networkGroup.schema != null) {
          // Before applying deltas, compute the objectclass values of the entry
          if (virtualAttributeRules != null &&
              (virtualAttributeRules.isVirtualAttribute("objectclass",AttributeRule.TransformModel.MAPPING,false) || 
               virtualAttributeRules.isVirtualAttribute("objectclass",AttributeRule.TransformModel.VIRTUAL,false)) ) {
              // In case there are virtual rules on the objectclass, 
              // we should use createVirtualEntry to compute the virtual objectclass values. 
              VariableContext vContext = new VariableContext(request); 
              // We put the primary entry in the virtual context 
              if (primaryEntry != null) 
                  vContext.put(primarySource.prefix, primaryEntry); 
              if (secondaryEntry!=null)
	          vContext.put(secondarySource.prefix,secondaryEntry); 
                  HashSet<String> attrsToConstruct = new HashSet<String>();
                  attrsToConstruct.add("objectclass");
                  // From here on primaryEntry refers to the constructed entry. That is the object
                  // the rollback and add paths below use.
                  primaryEntry = createVirtualEntry(primarySource,secondarySource, attrsToConstruct, vContext, ctx.errorBuffer); 
          }
          
	  try {
	    // Any exception from the check is reported as 65 (objectClassViolation) with the
	    // exception's message.
	    ctx.networkGroup.schema.schemaCheck(request, 
		primaryEntry.getAttribute("objectclass").getStringValues());
	  }
	  catch (Exception e) {
     	    return new LDAPMessage(ctx.clientOperation.messageID, 
                    		   new ModifyResponse(65, e.getMessage()));
	  }
      }

      // The deltas are applied successively, the primary first
      if (primaryModifyRequestMessage != null) {
        ModifyResponse prr;
        LDAPMessage response1 = ctx.primaryModifyContext.processModifyRequest(
                                    primaryModifyRequestMessage);
        // A null primary response is passed straight through to the caller.
        if (response1 == null) return null;
        prr = response1.getModifyResponse();
        localHandledResponse = response1;
        if (prr.getResultCode() != 0) {
          return response1;
        }
        primaryEntryModified = true;
      }
      if (secondaryModifyRequestMessage != null) {
        updateDNSyntaxSecondaryAttributes(secondaryModifyRequestMessage);
        DataViewOpContext secondaryModifyContext = ctx.secondaryModifyContext; 
        LDAPMessage response2 = secondaryModifyContext.processModifyRequest(
                                     secondaryModifyRequestMessage);
        ModifyResponse srr = response2.getModifyResponse();
        localHandledResponse = response2; 
        if (srr.getResultCode() != 0) {
          // Attempt to rollback the modify request on the primary view
          if (primaryModifyRequestMessage != null ) {
            // The restored values are what rollbackModifyRequest writes back over the attributes
            // the primary modify changed.
            primaryEntry.restoreSnapshot();
            LDAPMessage rollbackRespone = rollbackModifyRequest(primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
            // A failed rollback leaves the two views inconsistent. Only an alert and a warning are
            // raised, and the client still gets the secondary error.
            if (rollbackRespone.getModifyResponse().getResultCode() != 0) {

              // Raise a warning if we were unable to rollback the changes...
              String msg = "Unable to modify entry " +
                  secondaryModifyRequestMessage.getModifyRequest().getEntryDN() +
                  " in data view " + secondarySource.dataView.getName() +
                  ", but the modify succeeded in at least one other data view.";
              distributionServer.adminAlert(4000, msg);
              Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
            }
          }
          return response2;
        }
      } else if(needToCreateSecondaryEntry) {
        // The entry is created only when there are secondary mods and validation left at least one
        // attribute. Otherwise control falls through to the final return.
        if(!ctx.modsForSecondaryView.isEmpty() && (secondaryAttrs.size() != 0)) {
           Log.info(Category.INTERNAL, 
               "Would create secondary entry in data view " + secondarySource.dataView.nickName +
               " because it is not found.");
           
           // If primary entry is modified, need to read them again since we have 
           // applied the mods already
           if(primaryEntryModified) {
        	   // The primary mods are already applied, so the entry is read again to build the add
        	   // from its current values.
        	   primaryEntry = ctx.primarySearchContext.getEntry(primarySearchRequestMessage, true, errorHolder);
               if(primaryEntry == null) {
                   return new LDAPMessage(ctx.clientOperation.messageID,
                       new ModifyResponse(errorHolder.errorCode, errorHolder.errorMessage));
               }
           }
           
           // Use fake add requests to build the secondary add request
           // Fake primary add request with primary attributes and DN 
           AddRequest fakePrimaryAddRequest = new AddRequest(primaryEntry.getEntryDN(), primaryEntry.getAttributeList());
           // Each secondary attribute is copied separately into this list and into the join list,
           // so the two never share Attribute objects.
           ctx.addsForSecondaryView = new LinkedList<>();

           // Fake AttributeList containing primary and secondary attributes for join entry
           AttributeList fakeJoinAddAttrList = new AttributeList(primaryEntry.getAttributeList().getAttributes());
           
           for (Attribute attr : secondaryAttrs.getAttributes()) {
               ctx.addsForSecondaryView.add(attr.duplicate());
               fakeJoinAddAttrList.addAttribute(attr.duplicate());
           }
           // The join add carries the client-side DN. The primary fake add carries the primary
           // entry's DN.
           AddRequest fakeJoinAddRequest = new AddRequest(request.getNormalizedDN(), fakeJoinAddAttrList);
           
           String dataInconsistentErrMsg = new StringBuilder()
               .append("Unable to modify entry ")
               .append(originalRequest.getEntryDN())
               .append(" in data view ")
               .append(secondarySource.dataView.getName())
               .append(", but the modify succeeded in ")
               .append("at least one other data view.").toString();

           AddRequest secondaryAddRequest;
           try {
               secondaryAddRequest = this.buildSecondaryAddRequest(ctx, fakeJoinAddRequest, fakePrimaryAddRequest);
           } catch (JoinRulesComplianceFailureException e1) {
               Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
                       "Entry " + originalRequestMessage.getModifyRequest().getEntryDN() + " does not match the join rules.");
               // Rollback is only needed when the primary modify actually went through.
               if (primaryEntryModified) {
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }
               
               ModifyResponse op = new ModifyResponse(53, 
                       "The entry does not match the join rules.");
               localHandledResponse = new LDAPMessage(clientOp.messageID, op);
               return localHandledResponse;
           } catch (NullSecondaryEntryDNException e1) {
               Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
                       "Unable to build secondary dn for entry " + originalRequestMessage.getModifyRequest().getEntryDN());
               Log.warn(Category.EXCEPTION, ErrorId.UNDEFINED, e1.toString());
               if (primaryEntryModified) {
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }

                  ModifyResponse op = new ModifyResponse(53, 
                        "Unable to build secondary dn for entry " 
                        + originalRequestMessage.getModifyRequest().getEntryDN());
                  localHandledResponse = new LDAPMessage(clientOp.messageID, op);
                  return localHandledResponse;
           }
           
           
           // The builder can report a problem through ctx.errorBuffer or by returning null instead
           // of throwing. Both abort before the add.
           if (ctx.errorBuffer.length() != 0 || secondaryAddRequest == null) {
               if (primaryEntryModified) {
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }
               
               // Severe error happened during building of add request, we should return 
               ModifyResponse op = new ModifyResponse(53, 
                       ctx.errorBuffer.toString());
               localHandledResponse = new LDAPMessage(clientOp.messageID, op);
               return localHandledResponse;
           }
           
           // Check if parent entry exists on secondary view if parent check is needed
           if (secondaryAddRequest!=null && secondaryDataView.isParentCheckNeeded()) {
                try {
                    if (!parentEntryAlreadyExist(ctx.secondarySearchContext, secondaryAddRequest.getFullyNormalizedDN())) {
                        if (primaryEntryModified) {
                            this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
                        }
                        
                        ModifyResponse op = new ModifyResponse(53,
                                                           "Unable to create secondary entry. Parent entry does not exist.");
                        localHandledResponse = new LDAPMessage(clientOp.messageID, op);
                        return localHandledResponse;
                    }
                } catch (UnableToGetInfoFromDataViewException e3) {
                    if (primaryEntryModified) {
                        this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
                    }
                    
                    ModifyResponse op = new ModifyResponse(e3.getErrorCode(), 
                                                        "Error while getting information from the secondary data view.");
                    localHandledResponse = new LDAPMessage(clientOp.messageID, op);
                    return localHandledResponse;
                }
           } // End if (secondaryAddRequest!=null && secondaryDataView.isParentCheckNeeded())

           // Add the entry to the secondary data view
           LDAPMessage secondaryAddRequestMessage = new LDAPMessage (ctx.clientOperation.messageID, secondaryAddRequest);
           updateDNSyntaxSecondaryAttributes(secondaryAddRequestMessage);
           // Process the add request
           LDAPMessage addResponseMsg = ctx.secondaryModifyContext.processAddRequest(secondaryAddRequestMessage);
           // A failed add still rolls back the primary. The add's own result code is then returned
           // to the client below.
           if (addResponseMsg.getAddResponse().getResultCode() != 0) {
               // In case we have already modified successfully the primary entry, we should roll back now.
               if (primaryEntryModified) {
                   this.handleDataInconsistency(dataInconsistentErrMsg, primaryEntry, ctx.primaryModifyContext, primaryModifyRequestMessage);
               }
           }


	   AddResponse op = addResponseMsg.getAddResponse();
           // The client sent a modify, so the add result is repackaged as a ModifyResponse with
           // the same code, matched DN, message and referral.
           ModifyResponse modres = new ModifyResponse(op.getResultCode(),
					              op.getMatchedDN(), 
					              op.getErrorMessage(), 
					              op.getReferral());

           localHandledResponse = new LDAPMessage(clientOp.messageID, modres); 
           return localHandledResponse;
	}
      }

      // This holds the secondary response if a secondary modify was sent, otherwise the primary
      // one. It is null when neither view was modified.
      return localHandledResponse;
    }

    /**
     * Rolls back a primary modify. If the rollback itself fails, it alerts and logs that the views
     * are now inconsistent.
     */
    private void handleDataInconsistency(String errorMsg, SearchResultEntry entry, DataViewOpContext context, LDAPMessage moidfyMessage) 
    {
        LDAPMessage response = rollbackModifyRequest(entry, context, moidfyMessage);
        if (response.getModifyResponse().getResultCode() != 0) {
            // Raise a warning if we were unable to rollback the changes...
            logDataInconsistency(errorMsg);
        }
    }
    private void logDataInconsistency(String errorMsg) {
        distributionServer.adminAlert(4000, errorMsg);
        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, errorMsg);
    }
    /**
     * Builds one replace (operation 2) per original modification, restoring each touched attribute
     * to its value in entry. Example: a modify that added mail=x to an entry with no mail
     * attribute is undone by replacing mail with no values, which removes it. entry must therefore
     * hold the values from before the modify.
     */
    private LDAPMessage rollbackModifyRequest(SearchResultEntry entry, DataViewOpContext context, LDAPMessage mesageToRollback) 
    {
        // Build a new modify request to rollback the previous one
        ModifyRequest modifyRequest = mesageToRollback.getModifyRequest();
        // The rollback array has the same length and order as the original mods. An attribute
        // touched twice is replaced twice with the same values.
        Modification[] rollbackMods = new Modification[modifyRequest.getModifications().length];
        int i = 0;
        for (Modification mod : modifyRequest.getModifications()) {
            String attrType = mod.getAttribute().getLowerName();
            Modification newMod;
            Attribute originalAttr = entry.getAttribute(attrType);
            if (originalAttr == null) {
                // Original attribute for this entry should be removed, in case there was a new add (replace)
                newMod = new Modification(2, new Attribute(attrType));
            }
            else {
                // Replacing with the original values of the attribute
                newMod = new Modification(2, originalAttr.duplicate());
            }
            rollbackMods[i] = newMod;
            i++;
        }
        ModifyRequest newModifyRequest = new ModifyRequest(modifyRequest.getEntryDN(), rollbackMods);
        Log.info(Category.SERVER_OP_DETAIL, "Rolling back the modification done on " + modifyRequest.getEntryDN());
        // Process the modify request with the given context
        return context.processModifyRequest(new LDAPMessage(1, newModifyRequest));
    }
}
