package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

/**
 * Data view that joins a primary and a secondary data view. An add writes the primary entry first
 * and then, only if the primary add succeeds, an optional secondary entry.
 */
public 
class JoinDataView
    extends DataView
    implements ConfigChangeListener
{
    DataView primaryDataView = null;
    DataView secondaryDataView = null;        

    JoinSource primarySource;
    JoinSource secondarySource;

    AttributeRuleSequence virtualAttributeRules;

    //if true will skip creation of a secondary entry holding only the join attributes
    private boolean secondaryEntryCreationControl = false;

    /**
     * Processes a Lightweight Directory Access Protocol (LDAP) add request message 
     * received from a client. This implementation creates context's within the
     * secondary data view if required.
     *
     * @param ctx The opearation context.
     * @param requestMessage The request message to process.
     */
    public LDAPMessage processAddRequest(JoinDataViewOpContext ctx, 
				 LDAPMessage requestMessage) {

	ClientOperation originalOperation = ctx.clientOperation;
	ClientConnection clientConnection = originalOperation.clientConnection;

	// Declare the message objects required
	LDAPMessage responseMessage = null;
	LDAPError ldapError = new LDAPError();
	// Reset on every request. It is cleared only when a dn mapping rule below rewrites
	// realPrimaryDn, so the stashed DN is not used for an entry whose primary DN was recomputed.
	useStashedDNInPrimary = true;	

	// A read-only view rejects every add with 53 (unwillingToPerform) before any mapping or lookup
	// is done.
	if(readOnly) {
		AddResponse addResponse = new AddResponse(53, "Read-only data view.");
		responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		return responseMessage;	
	}
	//Check if add request attributes are compatible
	ProtocolOp addResponseOp = checkAttributeFlow(requestMessage.getAddRequest());	
	// A non-null operation means the attribute flow check rejected the request; it is returned to
	// the client unchanged.
	if(addResponseOp != null) {
		return new LDAPMessage(originalOperation.getMessageID(), addResponseOp);
	}
	
    //
    // Check that the search and add contexts to the primary data view are available
    //
	LDAPMessage errorMessage = checkAddContext(ctx);
	if(errorMessage != null) {
		return errorMessage;
	}

	//
    // Build the mapped add message
    //
	LDAPMessage mappedAddRequestMessage = buildMappedAddMessage(ctx, requestMessage, ldapError);
	if(mappedAddRequestMessage == null) {
		AddResponse addResponse = new AddResponse(ldapError.errorCode, ldapError.errorMessage);
		responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
		return responseMessage;
	}
	AddRequest mappedAddRequest = mappedAddRequestMessage.getAddRequest();

	// Defaults to the mapped request DN. The two rule checks below may overwrite it, and when both
	// apply the primary view's own mapping result wins because it runs last.
	String realPrimaryDn = mappedAddRequest.getFullyNormalizedDN();

    // Populate the aggregation join context with the add request
	ctx.aggregationContext = new VariableContext(mappedAddRequest);
	
	if(virtualAttributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, false)) {
 		realPrimaryDn = virtualAttributeRules.getAdjustedRequestDn(primarySource.dataView, 
			ctx.aggregationContext, mappedAddRequest.getFullyNormalizedDN(), true, 
				ctx.errorBuffer, AttributeRule.TransformModel.MAPPING);
			
		// ctx.errorBuffer accumulates across all steps and every check only tests its length, so
		// text left by any earlier step also fails this check. The failure is reported as 32
		// (noSuchObject) with an empty message.
		if(ctx.errorBuffer.length() != 0) {
			AddResponse addResponse = new AddResponse(32, "");
			responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
			return responseMessage; 
		}
		realPrimaryDn = DN.normalize(realPrimaryDn);
	        useStashedDNInPrimary = false;
	}

	//is a mapping dependent upon another inside primary's virtual attribute rules.
	if(primarySource.dataView.attributeRules != null &&
		primarySource.dataView.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
		//The following overwrite of realDn is only done if there is a mapping rule upon
		//	another mapping rule.
 		realPrimaryDn = primarySource.dataView.attributeRules.getAdjustedRequestDn(primarySource.dataView,
			ctx.aggregationContext, mappedAddRequest.getFullyNormalizedDN(), true,
				ctx.errorBuffer, AttributeRule.TransformModel.MAPPING);

		if(ctx.errorBuffer.length() != 0) {
			AddResponse addResponse = new AddResponse(32, "");
			responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
			return responseMessage;
		}
		realPrimaryDn = DN.normalize(realPrimaryDn);
        useStashedDNInPrimary = false;
	}
	
	// Make sure the entry being added does not exist in the request context
	try {
	    // Existence is tested at the real primary-side DN, not the client's virtual DN. A hit
	    // returns 68 (entryAlreadyExists).
	    if (entryExists(ctx.primarySearchContext, realPrimaryDn, false)) {
		    AddResponse addResponse = new AddResponse(68, "");
		    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
				    "Entry " + realPrimaryDn + "corresponding to virtual dn " 
				    + mappedAddRequest.getFullyNormalizedDN() + " already exists");
            
		    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		    return responseMessage;
	    }
	} catch(UnableToGetInfoFromDataViewException e) {
            AddResponse addResponse = new AddResponse(1, "Error while"+
                                " getting information from the primary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
	}
	
	//If the parent check is necessary
	if(primaryDataView.isParentCheckNeeded()) { 
		// Runs only when the primary view asks for a parent check; a missing parent returns 53.
		try {
	    	if(! parentEntryAlreadyExist(ctx.primarySearchContext, realPrimaryDn)) {
            	
				AddResponse addResponse = new AddResponse(53, "Parent entry does not exist");
				Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
					"Entry " + realPrimaryDn + "corresponding to virtual dn " 
					+ mappedAddRequest.getFullyNormalizedDN() + " has no parent entry.");
				responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		    	return responseMessage;
            
	    	}
		} catch(UnableToGetInfoFromDataViewException e) {
            AddResponse addResponse = new AddResponse(1, "Error while " +
				"getting information from the primary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
	    }
	}

       //
	// Parses the mapped add request message rout the attributes accordingly.
	// Attributes that can't be routed are recorded in the context.
    //
	routeAttributes(ctx, mappedAddRequest);
	    
	// Reject the request if some attributes could not be routed
	if(ctx.addsUnknown != null && !ctx.addsUnknown.isEmpty()) {
	    // Only the first unroutable attribute is named in the 1 (operationsError) response.
	    return new LDAPMessage(originalOperation.messageID, new
				   AddResponse(1, "Attribute " + 
					       ctx.addsUnknown.get(0) + " can't be routed."));
	}

	// Build the "mapped" add primaryAddRequest
	AddRequest primaryAddRequest = buildPrimaryAddRequest(ctx, mappedAddRequest);
	
	if(ctx.errorBuffer.length() != 0) {
	    return new LDAPMessage(originalOperation.messageID, new
				   AddResponse(1, "Unable to build primary add request (" + 
					       ctx.errorBuffer.toString() + ")."));
	}

	AddRequest secondaryAddRequest = null;

	// Place the primary add context into the add aggregation context.
	// This is necessary to allow the secondary add request to be built if required.
	ctx.aggregationContext.put(primarySource.prefix, primaryAddRequest);
	try {
	    secondaryAddRequest = buildSecondaryAddRequest(ctx, mappedAddRequest,
							   primaryAddRequest);
	} catch(JoinRulesComplianceFailureException e1) {
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
		     "Entry " + requestMessage.getAddRequest().getEntryDN()
		     + " does not match the join rules.");
	    AddResponse addResponse = new AddResponse(53, "The entry does not match the join rules.");
	    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
	    return responseMessage;	
	}
	catch(NullSecondaryEntryDNException e1) {
	    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
		     "Unable to build secondary dn for entry " +
		     requestMessage.getAddRequest().getEntryDN());
	    AddResponse addResponse = new AddResponse(53, e1.toString());
	    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
	    return responseMessage;	
	}

	// A null secondary request with an empty buffer means no secondary entry is needed. A null one
	// with text in the buffer, such as an attribute the secondary store cannot hold, is an error
	// and returns 53.
	if(ctx.errorBuffer.length() != 0) {
	    AddResponse addResponse = new AddResponse(53, ctx.errorBuffer.toString());
	    responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
	    return responseMessage;					      
	}
	    
	
	try {
			// if there is a secondary entry to be added, make sure it does not already exist
	    if (secondaryAddRequest != null) {
            
           // get context, need below

            if(ctx.secondarySearchContext == null)
                ctx.secondarySearchContext = secondaryDataView.getSearchContext(
				ctx.clientOperation,  ldapError, ctx);
            

            // Secondary contexts are fetched only when a secondary entry will actually be added,
            // and are kept in ctx so they are reused.
            if(ctx.secondaryAddContext == null)
                ctx.secondaryAddContext = secondaryDataView.getAddContext(
					ctx.clientOperation, ldapError, ctx);
      
            // 52 (unavailable) if either secondary context cannot be obtained.
            if(ctx.secondarySearchContext == null || ctx.secondaryAddContext == null) {
                AddResponse addResponse = new AddResponse(52, "Unable to allocate " +
                                "context to secondary data view.");
                responseMessage = new LDAPMessage(originalOperation.messageID,
				    addResponse);
                return responseMessage;	
            } 
            
            if (entryExists(ctx.secondarySearchContext, secondaryAddRequest.getFullyNormalizedDN(), false)) {
				boolean returnError = false;

				// An existing secondary entry is an error unless the secondary view shares
				// entries.
				if (!secondarySource.dataView.sharedEntries) {
					returnError = true;
				} else {
					//verify that the things that are joined are the same
					String[] joinAttrs = getJoinRules().getJoinedSecondaryAttributes();
					// With no joined secondary attributes, a shared entry cannot be checked
					// against the join, so the add is rejected.
					if (joinAttrs == null || joinAttrs.length == 0) {
						returnError = true;
					} else {
						boolean found = false;
						//get list of attributes in the add for a search of this entry.
						String ndn = secondaryAddRequest.getNormalizedDN();
						String[][] dnComponents = DN.explode(ndn);
						String namingAttr = dnComponents[0][0];
						String namingValue = dnComponents[0][1];
						
						// A shared entry is accepted only if the new secondary request carries
						// nothing but objectclass, the naming attribute with exactly the RDN
						// value, and joined attributes.
						Attribute [] attrs = secondaryAddRequest.getAttributeList().getAttributes();
						for (int i=0; i < attrs.length; i++)  {
							if (attrs[i].getName().equalsIgnoreCase("objectclass") ) {
								continue;
							} else if (attrs[i].getName().equalsIgnoreCase(namingAttr)) {
								String[] v = attrs[i].getStringValues();
								if (v.length != 1 || !v[0].equalsIgnoreCase(namingValue)) {
									returnError = true;
									break;

								}
							} else {
								//check if equal joined attributes...
								for (int j=0; j < joinAttrs.length; j++) {
									if(joinAttrs[j].equalsIgnoreCase(attrs[i].getName())) {
										found = true;
										break;

									}
								}
								if (!found) {
									returnError = true;
									break;
								}
							}
						}
					}
				}
				if (returnError) { 
					return new LDAPMessage(originalOperation.messageID, new AddResponse(68, 
						secondaryAddRequest.getFullyNormalizedDN() ));

				} else {
					// The existing shared entry is reused, so only the primary entry is added and
					// the secondary parent check below is skipped.
					secondaryAddRequest = null;
				}
			}
	        }
	    
		} catch(UnableToGetInfoFromDataViewException e) {
            AddResponse addResponse = new AddResponse(e.getErrorCode(), 
                        "Error while getting information from the secondary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
		}
	    
	if(secondaryAddRequest != null && secondaryDataView.isParentCheckNeeded()) {
	    try {
	    	if(! parentEntryAlreadyExist(ctx.secondarySearchContext, 
				    	     secondaryAddRequest.getFullyNormalizedDN())) {
				AddResponse addResponse = new AddResponse(53, "Parent entry does not exist.");
				responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
		    	return responseMessage;		
	    	}
		} catch(UnableToGetInfoFromDataViewException e) {
            AddResponse addResponse = new AddResponse(e.getErrorCode(), 
			"Error while getting information from the secondary data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
            return responseMessage;
	    }
	}

	LDAPMessage primaryAddRequestMessage = new LDAPMessage(ctx.clientOperation.operationID,
							   primaryAddRequest);
	
	// The primary add always goes first. The secondary add is sent only after a result code of 0
	// from the primary.
	LDAPMessage primaryAddResponse =
	    ctx.primaryAddContext.processAddRequest(primaryAddRequestMessage);
	responseMessage = primaryAddResponse;

	// if the primary add response is successful, add a record of it in the 
	// context in case the client disconnects in the middle of an add operation
	if (primaryAddResponse.getAddResponse().getResultCode() == 0) {
	    // Recorded so a client disconnect in mid-operation leaves a trace of what was written.
	    ctx.primaryAddedEntryDN = primaryAddRequest.getEntryDN();

	    // if the secondary add 
	    if(secondaryAddRequest != null) {
		LDAPMessage secondaryAddRequestMessage = new LDAPMessage(ctx.clientOperation.messageID,
		    				secondaryAddRequest);
		// Instead of leaving this up to the LDAPDataView.java, to check for strings that
		// need to be converted to byte arrays, let's take some special advantage of what we
		// know here in the JoinDataView.java
		updateDNSyntaxSecondaryAttributes(secondaryAddRequestMessage);

		LDAPMessage secondaryAddResponse =
		    ctx.secondaryAddContext.processAddRequest(secondaryAddRequestMessage);
		
		// When a secondary add is sent, its response, not the primary's, is what the client
		// receives.
		responseMessage = secondaryAddResponse;

		// Take into account the rollback strategy
		if(secondaryAddResponse.getAddResponse().getResultCode() 
		   != 0) {
		    // On secondary failure the primary entry is removed only if rollback is enabled;
		    // otherwise it stays in place while the client gets the secondary's error.
		    if(isRollbackEnabled(ctx)) {
			    ctx.primaryAddContext.rollbackAddRequest(primaryAddRequest.getEntryDN());
		    }
		} else {
		    ctx.secondaryAddedEntryDN = secondaryAddRequest.getEntryDN();
		}
		
	    }
	}
	return responseMessage;
    }

    /**
     * Processes an import request, importing the primary entry and, if required,
     * the secondary entry into their data views.
     * @param requestMessage The request message to process.
     */
    public LDAPMessage processImportRequest(JoinDataViewOpContext ctx,
                                 LDAPMessage requestMessage, String baseDir) {

        // Unlike processAddRequest, this path makes no read-only, attribute-flow, dn-mapping,
        // existence or parent checks and never rolls back.
        ClientOperation originalOperation = ctx.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;

        LDAPMessage responseMessage = null;
        LDAPError ldapError = new LDAPError();

        //
    // Build the mapped add message
    //
        LDAPMessage mappedAddRequestMessage = buildMappedAddMessage(ctx, 
                    requestMessage, ldapError);
        if(mappedAddRequestMessage == null) {
        AddResponse addResponse = new AddResponse(ldapError.errorCode,
                                ldapError.errorMessage);
        responseMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
        return responseMessage;
    }
        AddRequest mappedAddRequest = mappedAddRequestMessage.getAddRequest();


    //
    // Parses the mapped add request message rout the attributes accordingly.
    // Attributes that can't be routed are recorded in the context.
    //
        routeAttributes(ctx, mappedAddRequest);
            
    // Reject the request if some attributes could not be routed
    if(ctx.addsUnknown != null && !ctx.addsUnknown.isEmpty()) {
            return new LDAPMessage(originalOperation.messageID, new
                       AddResponse(1, "Attribute " +
                           ctx.addsUnknown.get(0) + " can't be routed."));
    }

    // Built here after routing, and the primary request is never put into it, so secondary DN
    // resolution sees only the mapped request's values.
    ctx.aggregationContext = new VariableContext(mappedAddRequest);

    AddRequest primaryAddRequest = buildPrimaryAddRequest(ctx, mappedAddRequest);

    if(ctx.errorBuffer.length() != 0) {
            return new LDAPMessage(originalOperation.messageID, new
                       AddResponse(1, "Unable to build primary add request (" +
                           ctx.errorBuffer.toString() + ")."));
    }

    AddRequest secondaryAddRequest = null;

    try {
        secondaryAddRequest = buildSecondaryAddRequest(ctx, mappedAddRequest,
                               primaryAddRequest);
    } catch(JoinRulesComplianceFailureException e1) {
        AddResponse addResponse = new AddResponse(53, "The entry does not match the join rules.");
        responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
        return responseMessage;
    }
    catch(NullSecondaryEntryDNException e1) {
            AddResponse addResponse = new AddResponse(53, e1.toString());
        responseMessage = new LDAPMessage(originalOperation.messageID, addResponse);
        return responseMessage;
    }

        LDAPMessage primaryAddRequestMessage = new
        LDAPMessage(ctx.clientOperation.operationID,
                               primaryAddRequest);

    LDAPMessage primaryAddResponse =
        ctx.primaryAddContext.processImportRequest(primaryAddRequestMessage, baseDir);
    responseMessage = primaryAddResponse;

    // if the primary add response is successful, add a record of it in the
    // context in case the client disconnects in the middle of an add operation
    if (primaryAddResponse.getAddResponse().getResultCode() == 0) {
        ctx.primaryAddedEntryDN = primaryAddRequest.getEntryDN();

    // if the secondary add
    if(secondaryAddRequest != null) {
        LDAPMessage secondaryAddRequestMessage = new LDAPMessage(ctx.clientOperation.messageID,
                        secondaryAddRequest);

        LDAPMessage secondaryAddResponse =
            ctx.secondaryAddContext.processImportRequest(secondaryAddRequestMessage, baseDir);

        responseMessage = secondaryAddResponse;

        if(secondaryAddResponse.getAddResponse().getResultCode()
           == 0) {
            ctx.secondaryAddedEntryDN = secondaryAddRequest.getEntryDN();
        }
        }
        }
        return responseMessage;
    }

    /**
     * Checks only the primary contexts, returning null when both exist. The secondary contexts are
     * fetched later and only when needed.
     */
    private LDAPMessage checkAddContext(JoinDataViewOpContext ctx)
	{
		LDAPMessage errorMessage = null;
        
		if(ctx.primarySearchContext == null) {
		AddResponse addResponse = new AddResponse(1, 
											      "Can't retrieve search context to primary data view.");
		errorMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
		return errorMessage;
		}
		if(ctx.primaryAddContext == null) {
			AddResponse addResponse = new AddResponse(1, 
													  "Can't retrieve add context to primary data view.");		
			errorMessage = new LDAPMessage(ctx.clientOperation.messageID, addResponse);
			return errorMessage;
		}
		
		return null;

	}
    
    /**
     * Builds the secondary add request given the information available in the join
     * context and the primary add request after modifcation by the routeAttribute method.
     */
    private AddRequest buildSecondaryAddRequest(JoinDataViewOpContext ctx, AddRequest
                        addRequest, AddRequest primaryAddRequest)
        throws JoinRulesComplianceFailureException, 
        NullSecondaryEntryDNException {
        
        // Returns null when ctx or the primary request is missing, when no secondary attributes
        // remain, or on an error left in ctx.errorBuffer.
        if(ctx != null && primaryAddRequest != null) {

            // the secondary dn is only required when there are attributes for the secondary view
            boolean checkDN = true;

        // When nothing is routed to the secondary view, an unresolved secondary DN is not treated
        // as an error.
        if(ctx.addsForSecondaryView == null || ctx.addsForSecondaryView.isEmpty())
		checkDN = false;

        String secondaryEntryDN = null;
        // if the join rules contain an expression which describes how to get the secondary entry
        // dn from the primary entry
        if(getJoinRules().isDNmapped()) {
               // The join rules derive the secondary DN from the aggregation context and both
               // views' base DNs.
               secondaryEntryDN = getJoinRules().resolveDn(ctx.aggregationContext,
                                     primarySource.dataView.normalizedViewBaseDN,
                     secondarySource.dataView.normalizedViewBaseDN,
                                     ctx.errorBuffer);
           if((secondaryEntryDN == null || ctx.errorBuffer.length() != 0) && checkDN) {
            throw new NullSecondaryEntryDNException("Unable to build secondary dn for entry " +
                               primaryAddRequest.getEntryDN() + " (" + 
                               ctx.errorBuffer.toString() + ").");
           }
        } else {
            // otherwise, if the dn of the secondary data view is virtual,
            // build it from the joined attribute values

	    if (secondarySource.dataView.attributeRules.isVirtualAttribute("dn",
					AttributeRule.TransformModel.STORE_AND_FORGET, true) ||
	        secondarySource.dataView.attributeRules.isVirtualAttribute("dn",
					AttributeRule.TransformModel.MAPPING, true)) {
				
		
	        // Primary and secondary joined attributes are paired by position. values[i] stays null
	        // when the add carries no such primary attribute, and that null is still put into the
	        // context.
	        String[] variables = getJoinRules().getJoinedSecondaryAttributes();
                String[] values = new String[variables.length];

                String[] primaryJoinedAttrs = getJoinRules().getJoinedPrimaryAttributes();

                // get real values to filter on
                for(int i = 0; i < primaryJoinedAttrs.length; i++) {
                    if(addRequest.getAttribute(primaryJoinedAttrs[i]) != null) {
                    values[i] = addRequest.getAttribute(primaryJoinedAttrs[i]).getStringValue();
                    }
                }

                for(int i = 0; i < variables.length; i++) {
                    ctx.aggregationContext.put(variables[i],values[i]);
                }

                // get the adjusted DN
                secondaryEntryDN = secondarySource.dataView.attributeRules.
                  getAdjustedRequestDn(secondarySource.dataView,ctx.aggregationContext, 
                      secondaryEntryDN, true, 
                      ctx.errorBuffer, AttributeRule.TransformModel.STORE_AND_FORGET); 
               
            //if this failed
            if((ctx.errorBuffer.length() != 0 || secondaryEntryDN == null) && checkDN) {
                    throw new NullSecondaryEntryDNException("Unable to build secondary entry dn (" +
                                ctx.errorBuffer.toString() + ").");
                }
                
               
            }

        }

        Attribute[] secondaryAttributes = null;

        // A null routing list is treated as no secondary attributes.
        if(ctx.addsForSecondaryView == null) {
            secondaryAttributes = new Attribute[0];
        } else {
            secondaryAttributes = (Attribute[])
            ctx.addsForSecondaryView.toArray(new Attribute[ctx.addsForSecondaryView.size()]);
        }            

        AttributeList secondaryAttributeList = new AttributeList(secondaryAttributes);
        AddRequest secondaryAddRequest = new AddRequest(secondaryEntryDN, secondaryAttributeList);
	    
	    if(virtualAttributeRules != null) {
		virtualAttributeRules.adjustAddRequest(ctx.aggregationContext, secondaryAddRequest
			       , secondarySource.dataView, ctx.errorBuffer, true);
	    }

        // if no attributes in the secodary add request, there is no need to send it to the secondary.
        if(secondaryAddRequest.getAttributeList().size() == 0) {
            // The attribute count is taken after the virtual attribute rules have adjusted the
            // request, so those rules alone can cause a secondary entry to be created.
            return null;
        }
        if(ctx.errorBuffer.length() != 0) {
            return null;
        }
    
        String[] joinAttrs = getJoinRules().getJoinedSecondaryAttributes();
        String[] secondaryAttrs =
            secondaryAddRequest.getAttributeList().getAttributeNames();

        // This applies only when secondaryEntryCreationControl is set and the request holds
        // exactly as many attributes as there are joined secondary attributes. Returning null
        // means the primary entry is added alone.
        if (secondaryEntryCreationControl && secondaryAttrs.length == joinAttrs.length) {
            boolean skipSecondary = true;
            for (String secondary: secondaryAttrs) {
                for (String join: joinAttrs) {
                    if (!secondary.equalsIgnoreCase(join)) 
                    skipSecondary = false;
                }
            }
            if (skipSecondary)
                return null;
        }

		// A DN made of the literal text null is treated as missing, the same as a null DN.
		if(secondaryAddRequest.getEntryDN() == null || 
			secondaryAddRequest.getEntryDN().equalsIgnoreCase("null")) {
		throw new NullSecondaryEntryDNException("Unable to build secondary entry dn.");
		}

		String ndn = secondaryAddRequest.getNormalizedDN();
		String[][] dnComponents = DN.explode(ndn);
		// Makes the entry carry its RDN value. For example, DN cn=x,ou=b without cn: x gets cn: x
		// added; a cn attribute holding x already is left as is.
		if (dnComponents != null && dnComponents.length != 0) {
			String namingAttr = dnComponents[0][0];
			String namingValue = dnComponents[0][1];
	    	AttributeList attrList = secondaryAddRequest.getAttributeList();

			//check is naming value is present as an attribute.
			Attribute attr = attrList.getAttribute(namingAttr);
			boolean found = false;
			if (attr != null) {	
				String[] values = attr.getStringValues();
				for (String s: values) {
					if (s.equalsIgnoreCase(namingValue))
                found = true;
				}		
			}

			if (!found)
                attrList.addAttribute(new Attribute(namingAttr, namingValue));
		}


		//ensure that all of the attributes are allowed within the datastore

		secondaryAttributes = secondaryAddRequest.getAttributeList().getAttributes();

		// The first attribute the secondary store does not allow stops the build. The message goes
		// into ctx.errorBuffer, and the caller turns it into 53.
		for (int i=0; i < secondaryAttributes.length; i++) {
			if (!secondarySource.dataView.storable.isAllowed(
				secondaryAttributes[i].getName())) {
				ctx.errorBuffer.append("Attribute '" + secondaryAttributes[i].getName() + 
					"' cannot be stored in secondary data view.");
				return null;
			}
		}
		//end verification that all attributes are allowed within the data store
            	if(!getJoinRules().isDNmapped() && 
            !(getJoinRules().matchNew(secondaryAddRequest, primaryAddRequest) ||
              getJoinRules().complyNew(secondaryAddRequest, primaryAddRequest,
				       ctx.aggregationContext, ctx.errorBuffer))) {
            // if the secondary add request does not comply with the join rules
            throw new JoinRulesComplianceFailureException();
        }

        // Without a mapped DN, execution gets here only if the join rules match or comply with the
        // primary request; otherwise JoinRulesComplianceFailureException is thrown and reported as
        // 53.
        return secondaryAddRequest;
        } else {
            return null;
        }        
    }

}
