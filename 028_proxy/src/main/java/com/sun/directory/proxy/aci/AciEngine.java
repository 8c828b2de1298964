package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.schema.LDAPSyntaxSchema;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.NetworkGroup;
import com.sun.directory.proxy.server.SearchCtxtUnavailableException;
import com.sun.directory.proxy.util.DN;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

public class AciEngine implements ConfigChangeListener {

    /**
     * This stays null until a config update loads ACIs successfully. Every evaluation method
     * treats null as a deny.
     */
    AciGlobalCache aciGlobalCache = null;
    AciGlobalConfig aciGlobalConfig = null;
    NetworkGroup aciNetworkGroup = null;
    AciChangeDetectionThread aciChangeDetectionThread = null;

    /**
     * The engine starts without a cache, so access is denied to non-admin connections until
     * handleConfigUpdate loads ACIs.
     */
    public AciEngine(DistributionServer distributionServer) throws ConfigException {
        aciGlobalConfig = new AciGlobalConfig(distributionServer);
        // A network group separate from client traffic is used when loading ACIs for the cache.
        aciNetworkGroup = new NetworkGroup(distributionServer, null);
    }
    
    /**
     * Return true/false indicating whether the operation should be allowed
     * by the aci engine.
     *
     * @param clientOperation     Operation to be evaluated.
     * @param myNormalizedEntryDN Normalized DN of the entry being evaluated,
     *                            or null to use the DN of the request.
     * @return boolean            true: operation allowed; false: operation denied.
     */
    public boolean isAccessGranted(
        ClientOperation clientOperation,
        String myNormalizedEntryDN) {

       boolean isAccessGranted = false; 
       ClientConnection clientConnection = null;
       LDAPMessage requestMessage = null;

       // any null-parameters, return false.
       if (clientOperation == null ||
           (clientConnection = clientOperation.getClientConnection()) == null ||
           (requestMessage = clientOperation.getRequestMessage()) == null) {
           // Missing context denies rather than allows.
           return (false);
       }

       // if requesting user has permission to access the directoryproxy
       // configuration (proxyadmin), allow ACI engine to be bypassed.
       if (clientConnection.mayAccessConfig()) {
           return (true);
       }

       // the aci global cache has not been initialized; reject the
       // operation request.
       if ((aciGlobalCache == null)) {
           return (false);
       }

       // check proxydn/authzid control to see if the target identity has
       // sufficient privilege.
       if (clientOperation.isAlreadyContainsProxiedAuth() && 
           !checkProxyAuthControl(clientOperation, myNormalizedEntryDN)) {
           return (false);
       }

       // init - retrieve LDAP schema object from network group, to be used
       // for attribute syntax verification.
       LDAPSchema schema = null;
       // Schema may be absent. Canonicalization is then skipped and names are compared as given.
       if (clientConnection.getNetworkGroup() != null &&
           clientConnection.getNetworkGroup().getSchema() != null) {
           schema = clientConnection.getNetworkGroup().getSchema();
       }

       // init - determine the normalized proxy target identity. if there
       // is a pending proxy operation, the target is set accordingly.
       // otherwise, use the identity that has been authenticated.
       String normalizedProxiedUserDN = null;
       // A pending proxy target takes the place of the bound identity. It becomes the DN that
       // selfwrite values must match.
       if ((normalizedProxiedUserDN = clientOperation.getProxyTargetDN())
            == null) {
           normalizedProxiedUserDN = clientConnection.getNormalizedViewBindDN();
       }

       // determine the ACI-permissions required for each LDAP operation.
       // find the alists which are applicable for the incoming operation.
       // traverse the candidate alist, evaluating the following:
       //   - target operator
       //   - 'deny' type acis
       //   - 'allow' type acis
       if (requestMessage.isSearchRequest()) {
           SearchRequest searchRequest = requestMessage.getSearchRequest();
           // A caller-supplied entry DN overrides the search base, so the same check can be run
           // against each entry beneath the base.
           String normalizedEntryDN = myNormalizedEntryDN;
	   if (normalizedEntryDN == null) {
	       normalizedEntryDN = searchRequest.getFullyNormalizedBase();
	   }

           // rootDSE queries are typically allowed by the ACI engine - bypass
           // further processing of this search request.
           if (searchRequest.targetsRootDSE()) {
               return (true);
           }

           // mandatory access requirements: SEARCH-right.
           EnumRight mandatoryRight = EnumRight.SEARCH;

           // get a list of candidate acis; if none, bind-rule does not grant
           // auth permission, or the Search right was not requested.
           LinkedList<Aci> candidateAcis =
               aciGlobalCache.getCandidateAcis(clientOperation,
               normalizedEntryDN);

           // if no candidate acis found, return false.
           if (candidateAcis != null) {

               // if any of the attributes in the search filter is in the
               // 'targetattr' value of any 'deny' type ACI, return 'false'.
               // if the ACI's 'targetattr' is '*' with target operator '==',
               // just return 'false'.
               LinkedList<String> attrNames =
                   SearchFilter.getAttributes(searchRequest.getSearchFilter());

               // Deny ACIs are all scanned before any allow ACI, so an applicable deny always wins
               // over an allow, regardless of list order.
               for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                   Aci aci = (Aci) i.next();

                   if (aci.hasAccessType(EnumAccessType.DENY) &&
                       (aci.hasRight(EnumRight.ALL) ||
                       aci.hasRight(mandatoryRight)) && 
                       aci.isApplicable(clientOperation, normalizedEntryDN,
                       EnumIdentityType.PROXIED_IDENTITY)) {

                       Targetattr targetattr = aci.getTargetattr();
                       if (targetattr != null) {
                           String[] targetattrNames =
                               targetattr.getCanonicalAttributes(schema);

                           // A '*' '==' deny refuses the search outright, whichever attributes the
                           // filter uses.
                           if (targetattr.isAllAttributes() &&
                               targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                               return (false);
                           }
                           else if (targetattrNames != null &&
                               targetattrNames.length > 0) {
                               // search filter attr is in targetattr?
                               // search on 'targetattr =='
                               if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                   for (String attrNameInFilter : attrNames) {
                                       // compare aname & anames using the
                                       // canonical forms
                                       String canonicalAttrNameInFilter =
                                           attrNameInFilter;
                                       if (schema != null) {
                                           canonicalAttrNameInFilter =
                                               schema.getCanonicalAttributeName(
                                               attrNameInFilter);
                                       }

                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                               return (false);
                                           }
                                       }
                                   }
                               }
                               // search on 'targetattr !='
                               else {
                                   // for each attr in the search filter, see
                                   // if it is in targetattr attr names, if
                                   // no, then the access should be false
                                   for (String attrNameInFilter : attrNames) {
                                       // compare aname & anames using the
                                       // canonical forms
                                       String canonicalAttrNameInFilter =
                                           attrNameInFilter;
                                       if (schema != null) {
                                           canonicalAttrNameInFilter =
                                               schema.getCanonicalAttributeName(
                                               attrNameInFilter);
                                       }

                                       boolean attrFound = false;
                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                               attrFound = true;
                                               break;
                                           }
                                       }
                                       if (!attrFound) {
                                           return (false);
                                       }
                                   }
                               }
                           }
                       }
                   }
               }

               // if all the attributes in the search filter is in the
               // 'targetattr' value of at least one 'allow' type ACI,
               // return 'true'. if the ACI's 'targetattr' is '*' with
               // target operator '==', just return 'true'.
               LinkedHashMap<String, String> allowedListOfAttributes =
                   new LinkedHashMap<String, String>();

               // Each allow ACI adds the filter attributes it covers. The search passes only if
               // the union over all allow ACIs covers every filter attribute.
               for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                   Aci aci = (Aci) i.next();

                   if (aci.hasAccessType(EnumAccessType.ALLOW) &&
                       (aci.hasRight(EnumRight.ALL) ||
                       aci.hasRight(mandatoryRight)) &&
                       aci.isApplicable(clientOperation, normalizedEntryDN,
                       EnumIdentityType.PROXIED_IDENTITY)) {

                       Targetattr targetattr = aci.getTargetattr();
                       if (targetattr != null) {
                           String[] targetattrNames =
                               targetattr.getCanonicalAttributes(schema);

                           if (targetattr.isAllAttributes() &&
                               targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                               // A '*' '==' allow grants the search at once, so coverage of the
                               // remaining attributes is not checked.
                               return (true);
                           }
                           else if (targetattrNames != null &&
                               targetattrNames.length > 0) {
                               // search filter attr is in targetattr?
                               // search on 'targetattr =='
                               if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                   for (String attrNameInFilter : attrNames) {
                                       // compare aname & anames using the
                                       // canonical forms
                                       String canonicalAttrNameInFilter =
                                           attrNameInFilter;
                                       if (schema != null) {
                                           canonicalAttrNameInFilter =
                                               schema.getCanonicalAttributeName(
                                               attrNameInFilter);
                                       }

                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                               // Entries are keyed by the filter spelling, not the
                                               // canonical name, because the final check looks up
                                               // the original filter names.
                                               allowedListOfAttributes.put(
                                                   attrNameInFilter, null);
                                               break;
                                           }
                                       }
                                   }
                               }

                               // search on 'targetattr !='
                               else {
                                   // for each attr in the search filter, see
                                   // if it is in targetattr attr names, if no,
                                   // then this attr should be put in the
                                   // allowed list
                                   for (String attrNameInFilter : attrNames) {
                                       // compare aname & anames using the
                                       // canonical forms
                                       String canonicalAttrNameInFilter =
                                           attrNameInFilter;
                                       if (schema != null) {
                                           canonicalAttrNameInFilter =
                                               schema.getCanonicalAttributeName(
                                               attrNameInFilter);
                                       }

                                       boolean attrFound = false;
                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                               attrFound = true;
                                               break;
                                           }
                                       }
                                       if (!attrFound) {
                                           allowedListOfAttributes.put(
                                               attrNameInFilter, null);
                                       }
                                   }
                               }
                           }
                       }
                   }
               }

               // since there is no 'allow' or there is no sufficient 'allow'
               // type acis which is applicable to the requested operation,
               // this is regarded as an Access Failure.
               for (String attrNameInFilter : attrNames) {
                   if (!allowedListOfAttributes.containsKey(attrNameInFilter)) {
                       return (false);
                   }
               }

               // since there is sufficient 'allow' type acis which is
               // applicable to the requested operation, this is regarded as an
               // Access Success.
               return (true);
           }
       }
       else if (requestMessage.isAddRequest() || requestMessage.isDeleteRequest()) {
           // mandatory access requirements.
           String normalizedEntryDN = null;
           EnumRight mandatoryRight = null;

           if (requestMessage.isAddRequest()) {
               normalizedEntryDN = requestMessage.getAddRequest()
                   .getFullyNormalizedDN();
               mandatoryRight = EnumRight.ADD;
           }
           else {
               normalizedEntryDN = requestMessage.getDeleteRequest()
                   .getFullyNormalizedDN();
               mandatoryRight = EnumRight.DELETE;
           }

           // get a list of candidate acis; if none, bind-rule does
           // not grant auth permission, or mandatory right was not
           // requested.
           LinkedList<Aci> candidateAcis =
               aciGlobalCache.getCandidateAcis(clientOperation, normalizedEntryDN);

           // Add and delete carry no attributes, so there is no targetattr test. The first
           // applicable deny refuses and the first applicable allow grants.
           if (candidateAcis == null) {
               return (false);
           }

           // any applicable acis of type 'deny' deny the operation.
           for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
               Aci aci = (Aci) i.next();

               if (aci.hasAccessType(EnumAccessType.DENY) && 
                   (aci.hasRight(EnumRight.ALL) || aci.hasRight(mandatoryRight))
                   && aci.isApplicable(clientOperation, normalizedEntryDN,
                   EnumIdentityType.PROXIED_IDENTITY)) {

                   return (false);
               }
           }

           // any acis of type 'allow' are applicable to the given
           // operation? if applicable, return 'true', else 'false'.
           for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
               Aci aci = (Aci) i.next();

               if (aci.hasAccessType(EnumAccessType.ALLOW) && 
                   (aci.hasRight(EnumRight.ALL) || aci.hasRight(mandatoryRight))
                   && aci.isApplicable(clientOperation, normalizedEntryDN,
                   EnumIdentityType.PROXIED_IDENTITY)) {

                   return (true);
               }
           }
       }
       // check acis for Modify Operation.
       else if (requestMessage.isModifyRequest()) 
       {
           ModifyRequest modifyRequest = requestMessage.getModifyRequest();
           String normalizedEntryDN = modifyRequest.getFullyNormalizedDN();

           // mandatory access requirements.
           EnumRight mandatoryRight = EnumRight.WRITE;

           // get a list of candidate acis; if none, bind-rule does
           // not grant auth permission, or mandatory right was not
           // requested.
           LinkedList<Aci> candidateAcis =
               aciGlobalCache.getCandidateAcis(clientOperation, normalizedEntryDN);

           // if no candidate acis found, return false.
           if (candidateAcis != null) {

               for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                   Aci aci = (Aci) i.next();

                   if (aci.hasAccessType(EnumAccessType.DENY) && 
                       (aci.hasRight(EnumRight.ALL) ||
                       aci.hasRight(mandatoryRight)) && 
                       aci.isApplicable(clientOperation, normalizedEntryDN,
                       EnumIdentityType.PROXIED_IDENTITY)) {
                       
                       Targetattr targetattr = aci.getTargetattr();
                       if (targetattr != null) {
                           String[] targetattrNames =
                               targetattr.getCanonicalAttributes(schema);

                           if (targetattr.isAllAttributes() &&
                               targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                               return (false);
                           }                           
                           else if (targetattrNames != null &&
                               targetattrNames.length > 0) {

                               // The modify deny check uses the request's attribute names, while
                               // the allow check below uses each mod's lower-case attribute name.
                               LinkedList<String> attrNames =
                                   modifyRequest.getAttributes();

                               // search on 'targetattr =='.
                               if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                   for (String attrNameInMod : attrNames) {
                                       // compare aname & anames using the
                                       // canonical forms.
                                       String canonicalAttrNameInMod =
                                           attrNameInMod;
                                       if (schema != null) {
                                           canonicalAttrNameInMod =
                                               schema.getCanonicalAttributeName(
                                               attrNameInMod);
                                       }

                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInMod.equals(attrNameInTargetattr)) {
                                               return (false);
                                           }
                                       }
                                   }
                               }
                               
                               // search on 'targetattr !='.
                               else {
                                   // for each attribute in the attrNames,
                                   // see if it is in targetattr attribute
                                   // names. if no, then the access
                                   // should be false.
                                   for (String attrNameInMod : attrNames) {
                                       // compare aname & anames using the
                                       // canonical forms
                                       String canonicalAttrNameInMod =
                                           attrNameInMod;
                                       if (schema != null) {
                                           canonicalAttrNameInMod =
                                               schema.getCanonicalAttributeName(
                                               attrNameInMod);
                                       }

                                       boolean attrFound = false;
                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInMod.equals(attrNameInTargetattr)) {
                                               attrFound = true;
                                               break;
                                           }
                                       }

                                       if (!attrFound) {
                                           return (false);
                                       }
                                   }
                               }
                           }
                       }
                   }
               }

               // Check to ensure that the 'write' permissions are granted
               // for all the attributes being modified.
               // 
               // List of attributes that aren't allowed for modification.
               LinkedList<Modification> unallowedMods =
                   new LinkedList<Modification>();
               // Every mod starts out as not allowed. Each applicable allow ACI removes the mods
               // it covers, and the request passes only when the list ends up empty.
               Modification[] modifications = modifyRequest.getModifications();
               for (Modification modification : modifications) {
                   unallowedMods.add(modification);
               }

               for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                   Aci aci = (Aci) i.next();

                   if (aci.hasAccessType(EnumAccessType.ALLOW)) {
                       if (aci.hasRight(EnumRight.ALL) ||
                           aci.hasRight(mandatoryRight)) {

                           if (aci.isApplicable(clientOperation,
                               normalizedEntryDN,
                               EnumIdentityType.PROXIED_IDENTITY)) {
            
                               Targetattr targetattr = aci.getTargetattr();
                               if (targetattr != null) {
                                   String[] targetattrNames =
                                       targetattr.getCanonicalAttributes(schema);
                                                                         
                                   if (targetattr.isAllAttributes() &&
                                       targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                                       // A '*' '==' write ACI grants the whole modify at once,
                                       // whatever mods are still pending.
                                       return (true);
                                   }
                                   else if (targetattrNames != null &&
                                       targetattrNames.length > 0) {

                                       // Once earlier ACIs have cleared every mod, the request is
                                       // granted without examining this ACI's attributes.
                                       if (unallowedMods.isEmpty()) {

                                           return (true);
                                       }

                                       // search on 'targetattr =='.
                                       if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)){
                                           // for each attribute being modified,
                                           // see if it is in targetattr attribute
                                           // names. if yes, then the mod is
                                           // allowed.
                                           for (Iterator j = unallowedMods.iterator(); j.hasNext(); ) {

                                               Modification mod = (Modification) j.next();
                                               // The lower-case name is canonicalized only when a
                                               // schema is present. Without one, it must already
                                               // match the canonical targetattr spelling exactly.
                                               String attrNameInMod = mod.getAttribute().getLowerName();
                                               // compare aname & anames using the
                                               // canonical forms
                                               String canonicalAttrNameInMod = attrNameInMod;
                                               if (schema != null) {
                                                   canonicalAttrNameInMod =
                                                   schema.getCanonicalAttributeName(attrNameInMod);
                                               }

                                               for (String attrNameInTargetattr : targetattrNames) {
                                                   if (canonicalAttrNameInMod.equals(attrNameInTargetattr)) {
                                                       // remove this attribute
                                                       j.remove();

                                                       // breaking out because
                                                       // we know that within a
                                                       // targetattr,  if one of
                                                       // the attribute names
                                                       // matches then we'll
                                                       // grant access.

                                                       break;
                                                   }
                                               }
                                           }
                                       }
                                       else {
                                           // search on 'targetattr !='.
                                           for (Iterator j = unallowedMods.iterator(); j.hasNext(); ) {

                                               Modification mod = (Modification) j.next();
                                               String attrNameInMod = mod.getAttribute().getLowerName();

                                               // compare aname & anames using the
                                               // canonical forms
                                               String canonicalAttrNameInMod = attrNameInMod;
                                               if (schema != null) {
                                                   canonicalAttrNameInMod =
                                                   schema.getCanonicalAttributeName(attrNameInMod);
                                               }

                                               boolean attrFound = false;
                                               for (String attrNameInTargetattr : targetattrNames) {
                                                   if (canonicalAttrNameInMod.equals(attrNameInTargetattr)) {
                                                       attrFound = true;
                                                       break;
                                                   }
                                               }
                                               if (!attrFound) {
                                                   // remove this attribute
                                                   j.remove();
                                               }
                                           }
                                       }
                                   }
                               }
                           }
                       }
                       // check with 'selfwrite' permission for attributes that
                       // didn't qualify to get the 'write' permission.
                       else if (aci.hasRight(EnumRight.SELFWRITE)) {

                           if (aci.isApplicable(clientOperation,
                               normalizedEntryDN,
                               EnumIdentityType.PROXIED_IDENTITY)) {

                               Targetattr targetattr = aci.getTargetattr();
                               if (targetattr != null) {
                                   String[] targetattrNames =
                                       targetattr.getCanonicalAttributes(schema);

                                   if (targetattr.isAllAttributes() &&
                                       targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                                       // A '*' '==' selfwrite ACI settles the whole request at
                                       // once: every mod still pending must be
                                       // selfwrite-compliant, otherwise the request is denied
                                       // without consulting later ACIs.
                                       if (areModsSelfwriteCompliant(unallowedMods,
                                           schema, normalizedProxiedUserDN)) {

                                           return (true);
                                       }
                                       else {
                                           return (false);
                                       }
                                   }
                                   else if (targetattrNames != null &&
                                       targetattrNames.length > 0) {

                                       if (unallowedMods.isEmpty()) {
                                           // The checks have all passed.

                                           return (true);
                                       }

                                       // search on 'targetattr =='.
                                       if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)){
                                           // for each attribute in the attrNames,
                                           // see if it is in targetattr attribute
                                           // names.
                                           for (Iterator j = unallowedMods.iterator(); j.hasNext(); ) {

                                               Modification mod = (Modification) j.next();
                                               String attrNameInMod = mod.getAttribute().getLowerName();

                                               // compare aname & anames using the
                                               // canonical forms
                                               String canonicalAttrNameInMod = attrNameInMod;
                                               if (schema != null) {
                                                   canonicalAttrNameInMod =
                                                   schema.getCanonicalAttributeName(attrNameInMod);
                                               }

                                               for (String attrNameInTargetattr : targetattrNames) {
                                                   if (canonicalAttrNameInMod.equals(attrNameInTargetattr)) {
                                                       // check that the mod is
                                                       // selfwrite-compliant.
                                                       if (isModSelfwriteCompliant(mod, schema, normalizedProxiedUserDN)) {
                                                           // remove this
                                                           // attribute.
                                                           j.remove();
                                                       }

                                                       // breaking out because
                                                       // we know that within a
                                                       // targetattr,  if one of
                                                       // the attribute names
                                                       // matches then we'll
                                                       // grant access.
                                                       break;
                                                   }
                                               }
                                           }
                                       }
                                       else {
                                           // search on 'targetattr !='.
                                           for (Iterator j = unallowedMods.iterator(); j.hasNext(); ) {

                                               Modification mod = (Modification) j.next();
                                               String attrNameInMod = mod.getAttribute().getLowerName();

                                               // compare aname & anames using the
                                               // canonical forms
                                               String canonicalAttrNameInMod = attrNameInMod;
                                               if (schema != null) {
                                                   canonicalAttrNameInMod =
                                                   schema.getCanonicalAttributeName(attrNameInMod);
                                               }

                                               boolean attrFound = false;
                                               for (String attrNameInTargetattr : targetattrNames) {
                                                   if (canonicalAttrNameInMod.equals(attrNameInTargetattr)) {
                                                       attrFound = true;
                                                       break;
                                                   }
                                               }
                                               if (!attrFound) {
                                                   // check that the mod is
                                                   // selfwrite-compliant, then
                                                   // remove this attribute
                                                   if (isModSelfwriteCompliant(mod, schema, normalizedProxiedUserDN)) {
                                                       j.remove();
                                                   }
                                               }
                                           }
                                       }
                                   }
                               }
                           }
                       }
                   }
               } // end of iteration for all acis.

               // Mods left in the list were covered by no allow ACI, so one uncovered attribute
               // denies the whole modify.
               if (!unallowedMods.isEmpty()) {
                   return (false);
               }
               else {
                   return (true);
               }
           }
           else {
               return (false);
           }
       }
       // check acis for Compare Operation.
       else if (requestMessage.isCompareRequest()) 
       {
           CompareRequest compareRequest = requestMessage.getCompareRequest();
           String normalizedEntryDN = compareRequest.getFullyNormalizedDN();

           // mandatory access requirements.
           EnumRight mandatoryRight = EnumRight.COMPARE;

           // get a list of candidate acis; if none, bind-rule does
           // not grant auth permission, or mandatory right was not
           // requested.
           LinkedList<Aci> candidateAcis =
               aciGlobalCache.getCandidateAcis(clientOperation, normalizedEntryDN);

           // if no candidate acis found, return false.
           if (candidateAcis != null) {

               for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                   Aci aci = (Aci)i.next();
                   
                   if (aci.hasAccessType(EnumAccessType.DENY) &&
                       (aci.hasRight(EnumRight.ALL) ||
                       aci.hasRight(mandatoryRight)) && 
                       aci.isApplicable(clientOperation, normalizedEntryDN,
                       EnumIdentityType.PROXIED_IDENTITY)) {
                       
                       Targetattr targetattr = aci.getTargetattr();
                       if (targetattr != null) {
                           String[] targetattrNames =
                               targetattr.getCanonicalAttributes(schema);
                           
                           if (targetattr.isAllAttributes() &&
                               targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                               return (false);
                           }                           
                           else if (targetattrNames != null && 
                               targetattrNames.length > 0) {

                               String attrToCompare =
                                   compareRequest.getAttributeName();
                               // The compare attribute name is put in canonical form when a
                               // schema is present, so an alias or a different case matches
                               // the canonical targetattr names.
                               if (schema != null) {
                                   attrToCompare = schema.getCanonicalAttributeName(attrToCompare);
                               }

                               // search on 'targetattr =='.
                               if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                       
                                   for (String attrNameInTargetattr : targetattrNames) {
                                       if (attrToCompare.equals(attrNameInTargetattr)) {
                                           return (false);
                                       }
                                   }
                               }
                               // search on 'targetattr !='.
                               else {
                                   boolean attrFound = false;
                                   for (String attrNameInTargetattr : targetattrNames) {
                                       if (attrToCompare.equals(attrNameInTargetattr)) {
                                           attrFound = true;
                                           break;
                                       }
                                   }

                                   if (!attrFound) {
                                       return (false);
                                   }
                               }
                           }
                       }
                   }
               }

               for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                   Aci aci = (Aci) i.next();

                   if (aci.hasAccessType(EnumAccessType.ALLOW) && 
                       (aci.hasRight(EnumRight.ALL) ||
                       aci.hasRight(mandatoryRight)) &&
                       aci.isApplicable(clientOperation, normalizedEntryDN,
                       EnumIdentityType.PROXIED_IDENTITY)) {
                       
                       Targetattr targetattr = aci.getTargetattr();
                       if (targetattr != null) {
                           String[] targetattrNames =
                               targetattr.getCanonicalAttributes(schema);
                           
                           if (targetattr.isAllAttributes() &&
                               targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                               return (true);
                           }                           
                           else if (targetattrNames != null && 
                               targetattrNames.length > 0) {

                               String attrToCompare =
                                   compareRequest.getAttributeName();
                               // Canonical form, as for the deny ACIs above.
                               if (schema != null) {
                                   attrToCompare = schema.getCanonicalAttributeName(attrToCompare);
                               }

                               // search on 'targetattr =='.
                               if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                       
                                   for (String attrNameInTargetattr : targetattrNames) {
                                       if (attrToCompare.equals(attrNameInTargetattr)) {
                                           return (true);
                                       }
                                   }
                               }
                               // search on 'targetattr !='.
                               else {
                                   boolean attrFound = false;
                                   for (String attrNameInTargetattr : targetattrNames) {
                                       if (attrToCompare.equals(attrNameInTargetattr)) {
                                           attrFound = true;
                                           break;
                                       }
                                   }

                                   if (!attrFound) {
                                       return (true);
                                   }
                               }
                           }
                       }
                   }
               }
           }

           // Compare is denied unless an allow ACI explicitly covers the attribute, including when
           // there are no candidates.
           return (false);
       }
       // check acis for ModifyDN-Operations.
       else if (requestMessage.isModifyDNRequest()) 
       {
           // ModifyDN requests are always denied for non-admin connections.
           return (false);
       }

       // return the assessment made above.
       return (isAccessGranted);
    }
    
    /** 
     * Return true/false indicating whether 'search' operation on the 
     * entry should be allowed by the aci engine, before the search is
     * processed.
     *
     * @param clientOperation Operation to be evaluated.
     * @param myNormalizedEntryDN The entry being searched, or null to use
     * the search base.
     * @return boolean true: operation allowed; false: operation denied.
     */

   boolean isPreSearchAccessGranted(
        ClientOperation clientOperation,
        String myNormalizedEntryDN) {

       ClientConnection clientConnection = null;
       LDAPMessage requestMessage = null;

       if (clientOperation == null ||
           (clientConnection = clientOperation.getClientConnection()) == null ||
           (requestMessage = clientOperation.getRequestMessage()) == null) {
           return (false);
       }

       if (clientConnection.mayAccessConfig()) {
           return (true);
       }
       
       if (aciGlobalCache == null) { 
           return (false);
       }

       // check proxydn/authzid control to see if the target identity has
       // sufficient privilege.
       if (clientOperation.isAlreadyContainsProxiedAuth() &&
           !checkProxyAuthControl(clientOperation, myNormalizedEntryDN)) {

           return (false);
       }

       // init - retrieve LDAP schema object from network group, to be used
       // for attribute syntax verification.
       LDAPSchema schema = null;
       if (clientConnection.getNetworkGroup() != null &&
           clientConnection.getNetworkGroup().getSchema() != null) {
           schema = clientConnection.getNetworkGroup().getSchema();
       }

       // verify ACI permission for SEARCH operation.
       if (requestMessage.isSearchRequest()) {
           
           SearchRequest searchRequest = requestMessage.getSearchRequest();
           String normalizedEntryDN = myNormalizedEntryDN; 
	   
	   if (normalizedEntryDN == null) {
	       normalizedEntryDN = searchRequest.getFullyNormalizedBase();
	   }

           // rootDSE queries are typically allowed by the ACI engine - bypass
           // further processing of this search request.
           if (searchRequest.targetsRootDSE()) {
               return (true);
           }

           // mandatory access requirements: SEARCH-right.
           EnumRight mandatoryRight = EnumRight.SEARCH;

           // get a list of candidate acis; if none, bind-rule does not grant
           // auth permission, or the Search right was not requested.
           LinkedList<Aci> candidateAcis =
               aciGlobalCache.getCandidateAcis(clientOperation,
               normalizedEntryDN);
           
           // if no candidate acis found, return false.
           if (candidateAcis != null) {
               
               // if any of the attributes in the search filter is in the
               // 'targetattr' value of any 'deny' type ACI, return 'false'.
               // if the ACI's 'targetattr' is '*' with target operator '==',
               // just return 'false'.
               LinkedList<String> attrNames =
                   SearchFilter.getAttributes(searchRequest.getSearchFilter());

               for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                   Aci aci = (Aci) i.next();
                   
                   if (aci.hasAccessType(EnumAccessType.DENY) &&
                       (aci.hasRight(EnumRight.ALL) ||
                       aci.hasRight(mandatoryRight)) &&
                       aci.isApplicable(clientOperation, normalizedEntryDN,
                       EnumIdentityType.PROXIED_IDENTITY)) {
                       
                       Targetattr targetattr = aci.getTargetattr();
                       if (targetattr != null) {
                           
                           String[] targetattrNames =
                               targetattr.getCanonicalAttributes(schema);

                           if (targetattr.isAllAttributes() &&
                               targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                               return (false);
                           }
                           else if (targetattrNames != null &&
                               targetattrNames.length > 0) {
                               // search filter attr is in targetattr.
                               // search on 'targetattr =='.
                               if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                   // for each filter attribute, see if it is in
                                   // targetattr attrs. if yes, then the access
                                   // should be false.
                                   for (String attrNameInFilter : attrNames) {
                                       // Compare aname & anames using the
                                       // canonical forms.
                                       String canonicalAttrNameInFilter =
                                           attrNameInFilter;
                                       if (schema != null) {
                                           canonicalAttrNameInFilter =
                                               schema.getCanonicalAttributeName(
                                               attrNameInFilter);
                                       }

                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                               return (false);
                                           }
                                       }
                                   }
                               }
                               // search on 'targetattr !='.
                               else {
                                   // for each filter attribute, see if it is in
                                   // targetattr attrs. if no, then the access
                                   // should be false.
                                   for (String attrNameInFilter : attrNames) {
                                       // compare aname & anames using the
                                       // canonical forms.
                                       String canonicalAttrNameInFilter =
                                           attrNameInFilter;
                                       if (schema != null) {
                                           canonicalAttrNameInFilter =
                                               schema.getCanonicalAttributeName(
                                               attrNameInFilter);
                                       }

                                       boolean attrFound = false;
                                       for (String attrNameInTargetattr : targetattrNames) {
                                           if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                               attrFound = true;
                                               break;
                                           }
                                       }

                                       if (!attrFound) {
                                           return (false); // Access Failure.
                                       }
                                   }
                               }
                           }
                       }
                   }
               }

               // If this is a search with Base scope (0), then verify that
               // the filter attributes are allowed.
               if (searchRequest.getSearchScope()
                   == 0) {
                   
                   // if all the attributes in the search filter is in the
                   // 'targetattr' value of at least one 'allow' type ACI,
                   // return 'true'. if the ACI's 'targetattr' is '*' with
                   // target operator '==', just return 'true'.
                   Set<String> allowedListOfAttributes = new HashSet<String>();

                   for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                       Aci aci = (Aci) i.next();

                       if (aci.hasAccessType(EnumAccessType.ALLOW) &&
                           (aci.hasRight(EnumRight.ALL) || 
                           aci.hasRight(mandatoryRight))) {

                           if (aci.isApplicable(clientOperation, 
                               normalizedEntryDN,
                               EnumIdentityType.PROXIED_IDENTITY)) {

                               Targetattr targetattr = aci.getTargetattr();
                               if (targetattr != null) {
                                   String[] targetattrNames =
                                       targetattr.getCanonicalAttributes(
                                       schema);
                                   
                                   if (targetattr.isAllAttributes() &&
                                       targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {

                                       return (true); // Access Success.
                                   }
                                   else if (targetattrNames != null &&   
                                       targetattrNames.length > 0) {

                                       // search filter attr is in targetattr.
                                       // search on 'targetattr == '. 
                                       if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                           // for each attr in the search filter, see
                                           // if it is in targetattr attrs, if yes,
                                           // then add it to the allowed list
                                           for (String attrNameInFilter : attrNames) {
                                               // compare aname & anames using the
                                               // canonical forms
                                               String canonicalAttrNameInFilter =
                                                   attrNameInFilter;
                                               if (schema != null) {
                                                   canonicalAttrNameInFilter =
                                                       schema.getCanonicalAttributeName(
                                                       attrNameInFilter);
                                               }

                                               for (String attrNameInTargetattr : targetattrNames) {
                                                   if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                                       allowedListOfAttributes.add(
                                                           attrNameInFilter);
                                                       break;
                                                   }
                                               }
                                           }
                                       }
                                       else {
                                           // search on 'targetattr !='.
                                           // for each attr in the search filter, see
                                           // if it is in targetattr attr names, if no,
                                           // then this attr should be put in the
                                           // allowed list
                                           for (String attrNameInFilter : attrNames) {
                                               // compare aname & anames using the
                                               // canonical forms
                                               String canonicalAttrNameInFilter =
                                                   attrNameInFilter;
                                               if (schema != null) {
                                                   canonicalAttrNameInFilter =
                                                       schema.getCanonicalAttributeName(
                                                       attrNameInFilter);
                                               }

                                               boolean attrFound = false;
                                               for (String attrNameInTargetattr : targetattrNames) {
                                                   if (canonicalAttrNameInFilter.equals(attrNameInTargetattr)) {
                                                       attrFound = true;
                                                       break;
                                                   }
                                               }
                                               if (!attrFound) {
                                                   allowedListOfAttributes.add(
                                                       attrNameInFilter);
                                               }
                                           }
                                       }
                                   }
                               }
                           }
                       }
                   }
                  
                   // access succeeds only if every filter attribute is
                   // in the allowed list.
                   return (allowedListOfAttributes.containsAll(attrNames));
               }
               else {
                   return (true); // Access Success.
               }
           }
           else {
               return (false);
           }
       }

       // Non-search requests are never granted by the pre-search check.
       return (false);
    }

    /**
     * Return if each of the mods in the given list qualify for selfwrite
     * permission.
     *
     * @param mods                    List of Modifications to be checked.
     * @param schema                  LDAP schema object.
     * @param normalizedProxiedUserDN Normalized DN of the user.
     */ 
    private boolean areModsSelfwriteCompliant(LinkedList<Modification> mods,
        LDAPSchema schema, String normalizedProxiedUserDN) {

        // An empty list passes, so a '*' selfwrite ACI grants the operation once the write checks
        // have already covered every mod.
        for (Modification mod : mods) {
            if (!isModSelfwriteCompliant(mod, schema, normalizedProxiedUserDN)) {

                return (false);
            }
        }
        return (true);
    }

    /**
     * Return if the mod qualifies for selfwrite permission; this is so if the
     * the syntax of the attribute is a DN, and if the attribute value in the
     * mod is the user's DN.
     *
     * @param mod                     Modification to be checked.
     * @param schema                  LDAP schema object.
     * @param normalizedProxiedUserDN Normalized DN of the user.
     */ 
    private boolean isModSelfwriteCompliant(Modification mod,
        LDAPSchema schema, String normalizedProxiedUserDN) {

        // A null user DN means there is no identity to match the value against, so selfwrite can
        // never be granted.
        if (normalizedProxiedUserDN == null || mod == null) {
            return (false);
        }
        Attribute attr = mod.getAttribute();

        // Verify if the syntax of this attribute is DistinguishedName.
        if (schema != null) {
            // A syntax with no schema entry is not rejected here. Only a known syntax other than 5
            // makes the mod fail, so an attribute unknown to the schema falls through to the value
            // check.
            LDAPSyntaxSchema syntax = schema.getSyntax(attr.getLowerName());
            if (syntax != null &&
                syntax.getSyntax() != 5) {

                return (false);
            }
        }

        // Modification type 2 never qualifies for selfwrite; every other type must carry exactly
        // one value, and that value must equal the user's DN.
        switch (mod.getModificationType()) {
        case Modification.MOD_TYPE_REPLACE:
            return (false);

        default:
            // Selfwrite only covers a mod with exactly one value. Zero values or two or more
            // values fail, so the user can add or remove only their own DN.
            if (attr.getValues().length != 1) {
                return (false);
            }

            // check the dn value of this attribute must be the same as that
            // of the user's DN.
            String dnValue = attr.getStringValue();
            if (schema != null) {
                // With a schema, both sides are compared in normalized form. If normalization
                // fails (returns null), the mod is treated as not compliant.
                String normalized_dnValue = DN.normalize(dnValue, schema, true);
                    if ((normalized_dnValue == null) || 
                        !normalized_dnValue.equals(normalizedProxiedUserDN)) {

                        return (false);
                    }
            }
            else {
                // With no schema, the value cannot be normalized, so a case-insensitive comparison
                // with the already normalized user DN is the only match made.
                if (!normalizedProxiedUserDN.equalsIgnoreCase(dnValue)) {
                    return (false);
                }
            }
        }

        return (true);
    }

    /*
     * Checks whether the bound identity has the proxy right on the entry
     * being processed, so that it may act as the target identity of the
     * proxied authorization control.
     *
     * @param clientOperation The client operation.
     * @param myNormalizedEntryDN Normalized DN of the entry that is being
     * processed.
     * @return boolean Return true if the proxy right is granted on the entry.
     */
    private boolean checkProxyAuthControl(
        ClientOperation clientOperation,
        String myNormalizedEntryDN) {

        ClientConnection clientConnection = null;

        // check for null parameters.
        if (clientOperation == null ||
            (clientConnection = clientOperation.getClientConnection()) == null) {

            return (false);
        }

        String normalizedProxiedIdentity = clientOperation.getProxyTargetDN();

        // check if the target identity is the config admin.
        if (clientConnection.getDistributionServer().getConfigHandler().isAdminDN(
            normalizedProxiedIdentity)) {
        
            return (false);
        }

        // reject connections that may access the configuration.
        if (clientConnection.mayAccessConfig()) {
            return (false);
        }
        
        // mandatory access requirements: PROXY-right.
        EnumRight mandatoryRight = EnumRight.PROXY;

        String normalizedEntryDN = myNormalizedEntryDN;
	// With no entry DN, the operation's own target DN is used, so the proxy right is judged on the
	// entry being acted on.
	if (normalizedEntryDN == null) {
	    normalizedEntryDN = clientOperation.getFullyNormalizedTargetDN();
	}

        // get a list of candidate acis; if none, bind-rule does not grant
        // proxy permission, or the PROXY right was not requested.
        LinkedList<Aci> candidateAcis =
            aciGlobalCache.getCandidateAcis(clientOperation,
            normalizedEntryDN);

        // if no candidate acis found, return false.
        if (candidateAcis != null) {

            // first, check presence of 'deny' type ACI.
            for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                Aci aci = (Aci) i.next();

                // The proxy check requires the PROXY right itself; ALL is not accepted here. It is
                // evaluated for the bound identity rather than the proxied one, since the question
                // is whether the binder may act as someone else.
                if (aci.hasAccessType(EnumAccessType.DENY) && 
                    aci.hasRight(mandatoryRight) &&
                    aci.isApplicable(clientOperation, normalizedEntryDN,
                    EnumIdentityType.BINDDN_IDENTITY)) {

                    return (false);
                }
            }

            // next, check presence of 'allow' type ACI.
            for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                Aci aci = (Aci) i.next();
                
                if (aci.hasAccessType(EnumAccessType.ALLOW) && 
                    aci.hasRight(mandatoryRight) &&
                    aci.isApplicable(clientOperation, normalizedEntryDN,
                    EnumIdentityType.BINDDN_IDENTITY)) {
                    
                    return (true);
                }
            }            
        }

        return (false);
    }

    /**
     * The method processes a search result entry - for each applicable ACI
     * with the read right:
     *  - 'deny' type ACIs: if the 'targetattr' is * with target operator
     *    '==', the entry is not returned. otherwise the denied attributes
     *    are removed from the entry.
     *  - 'allow' type ACIs: if the 'targetattr' is * with target operator
     *    '==', the remaining attributes are returned. otherwise the
     *    attributes allowed by the 'targetattr' are put in the allowed list.
     *  - for each remaining attribute in the search result entry, if it is
     *    not part of the allowed list, then it is filtered out from the
     *    search result entry.
     */
    public SearchResultEntry filterReadAllowedAttributes(
        ClientOperation clientOperation,
        SearchResultEntry searchEntry,
        String normalizedEntryDN,
        String[] originalAttrsToReturn) {

        ClientConnection clientConnection = null;

        // mandatory access requirements.
        EnumRight mandatoryRight = EnumRight.READ;

        if (clientOperation == null ||
            (clientConnection = clientOperation.getClientConnection()) == null ||
            (searchEntry == null)) {
            
            return (null);
        }
        
        // if requesting user has permission to access the directoryproxy
        // configuration (proxyadmin), allow search entry to be returned
        // without further ACI-attribute-filtering processing.
        if (clientConnection.mayAccessConfig()) {
            return (searchEntry);
        }

        // rootDSE queries are allowed by the ACI engine; return the
        // entry as is.
        if (clientOperation.getRequestMessage().getSearchRequest().targetsRootDSE()) {
            return (searchEntry);
        }

        // Returning null drops the entry from the results, so with no loaded cache non-admin users
        // see no entries.
        if (aciGlobalCache == null) { 
            return (null);
        }

        LDAPSchema schema = null;
        if (clientConnection.getNetworkGroup() != null &&
            clientConnection.getNetworkGroup().getSchema() != null) {
            schema = clientConnection.getNetworkGroup().getSchema();
        }

        // get a list of candidate acis; if none, bind-rule does not grant
        // auth permission, or the Read right was not requested.
        LinkedList<Aci> candidateAcis =
            aciGlobalCache.getCandidateAcis(clientOperation, normalizedEntryDN);

        // The attribute list is taken from the entry itself, so removals below change the
        // passed-in entry's list as well as the one that is returned.
        AttributeList attributeList = searchEntry.getAttributeList();

        // if no candidate acis found, return null.
        if (candidateAcis != null) {

            boolean attributeListUpdated = false;
            // Get the attribute names actually found in the searchEntry.
            String[] attrNamesToReturn = attributeList.getAttributeNames();
            
            // A mutable copy of the names lets deny processing shrink the set that the allow pass
            // later examines.
            LinkedList<String> attrNamesInSearchEntry =
                new LinkedList<String>();

            for (String attrNameToReturn : attrNamesToReturn) {
                attrNamesInSearchEntry.add(attrNameToReturn);
            }

            // processing for acis of 'deny' type.
            LinkedList<String> removedAttrs = new LinkedList<String>();

            for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                LinkedList<String> attrsToRemove = new LinkedList<String>();
                Aci aci = (Aci) i.next();
 
                if (aci.hasAccessType(EnumAccessType.DENY) && 
                    (aci.hasRight(EnumRight.ALL) ||
                    aci.hasRight(mandatoryRight)) &&
                    aci.isApplicable(clientOperation, normalizedEntryDN,
                    EnumIdentityType.PROXIED_IDENTITY)) {
                    
                    Targetattr targetattr = aci.getTargetattr();
                    if (targetattr != null) {
                        String[] targetattrNames =
                            targetattr.getCanonicalAttributes(schema);
                        
                        // A '*' '==' deny on read hides the whole entry, not just its attributes.
                        if (targetattr.isAllAttributes() &&
                            targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                            
                            return (null);
                        }
                        else if (targetattrNames != null &&
                            targetattrNames.length > 0) {

                            // search on 'targetattr !='.
                            if (!targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                // for each attribute in the search result
                                // entry that is not in targetattr attribute
                                // names, remove the attribute.
                                for (String attrNameInSearchEntry :
                                    attrNamesInSearchEntry) {

                                    // Compare aname & anames using the
                                    // canonical forms.
                                    String canonicalAttrNameInSearchEntry =
                                        attrNameInSearchEntry;
                                    if (schema != null) {
                                        canonicalAttrNameInSearchEntry =
                                            schema.getCanonicalAttributeName(
                                            attrNameInSearchEntry);
                                    }

                                    boolean attrFound = false;
                                    for (String attrNameInTargetattr :
                                        targetattrNames) {

                                        if (canonicalAttrNameInSearchEntry.equals(attrNameInTargetattr)) {
                                            attrFound = true;
                                            break;
                                        }
                                    }
                                    
                                    // With '!=', every non-listed attribute is marked for this
                                    // ACI.
                                    if (!attrFound) {
                                        attrsToRemove.add(attrNameInSearchEntry);
                                    }
                                }
                            }
                            // search on 'targetattr =='.
                            else {
                                // for each attribute in the search result entry,
                                // see if it is in targetattr attribute names.
                                // if yes, then remove the attribute.
                                for (String attrNameInSearchEntry :
                                    attrNamesInSearchEntry) {

                                    // Compare aname & anames using the
                                    // canonical forms.
                                    String canonicalAttrNameInSearchEntry =
                                        attrNameInSearchEntry;
                                    if (schema != null) {
                                        canonicalAttrNameInSearchEntry =
                                            schema.getCanonicalAttributeName(
                                            attrNameInSearchEntry);
                                    }

                                    for (String attrNameInTargetattr :
                                        targetattrNames) {

                                        if (canonicalAttrNameInSearchEntry.equals(attrNameInTargetattr)) {
                                            attrsToRemove.add(attrNameInSearchEntry);
                                            break;
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
                // Let us remove the attributes from the attrNamesInSearchEntry.
                if (!attrsToRemove.isEmpty()) {
                    // Removed names leave the working list at once, so later deny ACIs and the
                    // allow pass never reconsider them.
                    attrNamesInSearchEntry.removeAll(attrsToRemove);
                    removedAttrs.addAll(attrsToRemove);
                    attrsToRemove.clear();
                }
            }

            // remove the denied attributes from the attribute list.
            if (!removedAttrs.isEmpty()) {

                for (String removedAttr : removedAttrs) {
                    attributeList.removeAttribute(removedAttr);
                    attributeListUpdated = true;
                }
            }

            boolean atLeastOneApplicableAciWithReadRight = false;
            
            // processing for acis of 'allow' type.
            LinkedHashMap<String, String> allowedListOfAttributes =
                new LinkedHashMap<String, String>();

            for (Iterator i = candidateAcis.iterator(); i.hasNext(); ) {
                Aci aci = (Aci) i.next();
                
                if (aci.hasAccessType(EnumAccessType.ALLOW) &&
                    (aci.hasRight(EnumRight.ALL) ||
                    aci.hasRight(mandatoryRight)) &&
                    aci.isApplicable(clientOperation, normalizedEntryDN,
                    EnumIdentityType.PROXIED_IDENTITY)) {
                        
                    // This is recorded before the targetattr test. An applicable allow-read ACI
                    // with no usable targetattr still lets an emptied entry be returned.
                    atLeastOneApplicableAciWithReadRight = true;
                    Targetattr targetattr = aci.getTargetattr();
                    if (targetattr != null) {
                        String[] targetattrNames =
                            targetattr.getCanonicalAttributes(schema);
                        
                        if (targetattr.isAllAttributes() &&
                            targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                            // A '*' '==' allow keeps everything left after deny processing. A new
                            // entry is built only if denies changed the list, otherwise the
                            // original object is returned.
                            if (attributeListUpdated) {
                                return new SearchResultEntry(
                                    normalizedEntryDN, attributeList);
                            }
                            else {
                                return (searchEntry);
                            }
                        } 
                        else if (targetattrNames != null &&
                            targetattrNames.length > 0) {
                           
                            // search on 'targetattr =='.
                            if (targetattr.getOperator().equals(EnumTargetOperator.EQUALITY)) {
                                // for each attribute in the search result entry,
                                // see if it is in targetattr attribute names.
                                // if yes, then the attribute should be part of
                                // the allowed list.
                                for (String attrNameInSearchEntry :
                                        attrNamesInSearchEntry) {
                                    
                                    // Compare aname & anames using the
                                    // canonical forms.
                                    String canonicalAttrNameInSearchEntry =
                                        attrNameInSearchEntry;
                                    if (schema != null) {
                                        canonicalAttrNameInSearchEntry =
                                            schema.getCanonicalAttributeName(
                                            attrNameInSearchEntry);
                                    }
                                    
                                    for (String attrNameInTargetattr :
                                            targetattrNames) {
                                        
                                        if (canonicalAttrNameInSearchEntry.equals(
                                            attrNameInTargetattr)) {
                                            
                                            allowedListOfAttributes.put(
                                                attrNameInSearchEntry, null);
                                            
                                            break;
                                        }
                                    }
                                }
                            }
                            // search on 'targetattr !='.
                            else {
                                // for each attribute in the search result entry,
                                // see if it is in targetattr attribute names.
                                // if no, then the attribute should be part of
                                // the allowed list.
                                for (String attrNameInSearchEntry :
                                        attrNamesInSearchEntry) {
                                    
                                    // Compare aname & anames using the
                                    // canonical forms.
                                    String canonicalAttrNameInSearchEntry =
                                        attrNameInSearchEntry;
                                    if (schema != null) {
                                        canonicalAttrNameInSearchEntry =
                                            schema.getCanonicalAttributeName(
                                            attrNameInSearchEntry);
                                    }
                                    
                                    boolean attrFound = false;
                                    for (String attrNameInTargetattr :
                                            targetattrNames) {
                                        
                                        if (canonicalAttrNameInSearchEntry.equals(
                                            attrNameInTargetattr)) {
                                            
                                            attrFound = true;
                                            break;
                                        }
                                    }
                                    if (!attrFound) {
                                            allowedListOfAttributes.put(
                                                attrNameInSearchEntry, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any remaining attribute not named by some applicable allow ACI is stripped. Read
            // access is therefore opt-in per attribute.
            for (String attrNameInSearchEntry :
                 attrNamesInSearchEntry) {
                 if (!allowedListOfAttributes.containsKey(
                      attrNameInSearchEntry)) {
                     // this means that this attribute should be filtered
                     // out from the search entry.
                     attributeList.removeAttribute(attrNameInSearchEntry);
                     attributeListUpdated = true;
                 }
            }
            if (attributeListUpdated) {
                // An entry stripped of all attributes is still returned, with no attributes, if
                // some allow-read ACI applied. Otherwise it is dropped entirely.
                if (attributeList.size() != 0) {
                    return new SearchResultEntry(
                        normalizedEntryDN, attributeList);
                }
                // In the filtered entry, the attribute set is empty,
                // but if there is an applicable ACI of 'allow' type for
                // read permission, the entry is still returned with an
                // empty attribute set.
                else if (atLeastOneApplicableAciWithReadRight) {
                    return new SearchResultEntry(
                        normalizedEntryDN, attributeList);
                }
                else {
                    return (null);
                }
            }
            else {
                // When nothing was removed, the original entry object is returned unchanged.
                return (searchEntry);
            }
        }

        // No candidate ACIs hides the entry.
        return (null);
    }
    
    public void handleConfigUpdate(ConfigEntry configEntry,
	boolean checkOnly) throws ConfigException {
        
        // A null entry is ignored, leaving the current configuration and cache as they are.
        if (configEntry == null) return;

	// The global config validates or applies the entry first. In check-only mode nothing below
	// runs, so no thread, cache or listener is changed.
	aciGlobalConfig.handleConfigUpdate(configEntry, checkOnly);

	if (checkOnly) return;

        // Create the change detection thread the first time.
        if (aciChangeDetectionThread == null) {
            aciChangeDetectionThread = new AciChangeDetectionThread(
                aciGlobalConfig.getDistributionServer());
        }

        // Update polling interval.
        aciChangeDetectionThread.setMonitorWaitInterval(
            aciGlobalConfig.getMonitorWaitInterval());
        aciChangeDetectionThread.setLDAPMonitorWaitInterval(
            aciGlobalConfig.getLDAPMonitorWaitInterval());

        // If an ACI data view is configured with valid credentials,
        // load the acis.
        if ((aciGlobalConfig.getAciDataView() != null) &&
            aciGlobalConfig.isValidCredentials()) {

            // A load failure is swallowed, and the previous cache, or null, is kept. On a first
            // load this means isAccessGranted denies all non-admin requests.
            try {
                aciGlobalCache = new AciGlobalCache(
                    aciGlobalConfig, aciNetworkGroup);
            }
            catch (AciUnavailableException e) {
            }
            catch (SearchCtxtUnavailableException e) {
            }
        }
        aciChangeDetectionThread.handleConfigUpdate(
            aciGlobalConfig, aciGlobalCache);

        // Registering on every applied update makes this engine receive later changes to the same
        // entry.
        configEntry.registerChangeListener(this);
    }

    public AciGlobalCache getAciGlobalCache() {
        return (aciGlobalCache);
    }

    public AciGlobalConfig getAciGlobalConfig() {
        return (aciGlobalConfig);
    }

    public NetworkGroup getAciNetworkGroup() {
        return (aciNetworkGroup);
    }
}
