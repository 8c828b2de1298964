/*
 * Serves one SNMP table row of directory-interface counters by reading live JMX statistics on
 * every getter call; no value is fetched at construction. Interface-wide counters come from the
 * composite statistics of the access point named by sapOName, where the wanted item is chosen by
 * comparing its CompositeType name to a statistics class name. Per-operation counters first invoke
 * serviceAccessBySAP_Service on that access point to list its services, pick the one whose 'name'
 * key equals a pattern constant, then find that service's statistics item by a rebuilt InstanceID.
 * A few getters add several such per-service counts together. Each failed lookup is logged and
 * raised as an SnmpStatusException, and getters store their results in the protected fields, which
 * stay set between calls.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.Collection;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Row object whose MBean server and access point name are fixed by the constructor; no method here
 * changes them, so every getter always reads from the same source objects for the life of the row.
 */
public class MFWK_DsApplIfOpsEntry extends DsApplIfOpsEntry implements Serializable {
   
    /**
     * Each pattern is compared with String.equals against the 'name' key property of a service
     * ObjectName, so matching is exact and case-sensitive. This read pattern serves the read
     * getter alone and is also one of the three terms summed by getDsApplIfSearchOps.
     */
    private static final String SEARCH_SERVICE_PATTERN="DS_SERVICE_READ";
    private static final String ABANDON_SERVICE_PATTERN="DS_SERVICE_ABANDON";
    private static final String ADD_SERVICE_PATTERN="DS_SERVICE_ADDENTRY";
    private static final String COMPARE_SERVICE_PATTERN="DS_SERVICE_COMPARE";
    /**
     * DELETE_SERVICE_PATTERN holds the remove-entry service name, so it is the key looked up by
     * getDsApplIfRemoveEntryOps.
     */
    private static final String DELETE_SERVICE_PATTERN="DS_SERVICE_REMOVEENTRY";
    private static final String EXTENDOP_SERVICE_PATTERN="DS_SERVICE_EXTENDOP";
    private static final String MODIFY_SERVICE_PATTERN="DS_SERVICE_MODIFYENTRY";
    private static final String MODRDN_SERVICE_PATTERN="DS_SERVICE_MODIFYRDN";
    /**
     * Used by the one-level getter and as a term in both the search sum and the list sum.
     */
    private static final String ONELVLSEARCH_SERVICE_PATTERN="DS_SERVICE_ONELEVELSEARCH";
    /**
     * The three bind patterns each drive a request-count getter of their own and together form the
     * three failed-request terms of getDsApplIfBindSecurityErrors.
     */
    private static final String SIMPLEAUTHBIND_SERVICE_PATTERN="DS_SERVICE_SIMPLEAUTHBINDS";
    private static final String STRONGAUTHBIND_SERVICE_PATTERN="DS_SERVICE_STRONGAUTHBINDS";
    private static final String UNAUTHBIND_SERVICE_PATTERN="DS_SERVICE_UNAUTHBINDS";
    private static final String UNBIND_SERVICE_PATTERN="DS_SERVICE_UNBINDS";
    /**
     * Used by the whole-subtree getter and as a term in both the search sum and the list sum.
     */
    private static final String WHOLETREESEARCH_SERVICE_PATTERN="DS_SERVICE_WHOLESUBTREESEARCH";

    /**
     * MBean server queried by every getter for attributes, operations and statistics; assigned
     * once by the constructor.
     */
    private javax.management.MBeanServer server = null;
    /**
     * Access point MBean whose statistics and service list back this row; its 'name' key also
     * forms the text after the arrow in every per-service InstanceID built below.
     */
    private  javax.management.ObjectName sapOName = null;
    /**
     * Taken from the runtime class, so entering and exiting log records name the actual class even
     * when this row is subclassed.
     */
    private final String sourceClass = this.getClass().getName();

    /**
     * One logger shared by all rows, obtained from the framework log service under the ds
     * mediation category.
     */
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.ds");   
  	

   /**
    * The interface (associated with the application entity) over which directory
    * chaining operations were received.
    * Statistics: 'ChainingsCount' attribute
    */
   protected Long DsApplIfChainings = null;

   /**
    * The interface (associated with the application entity) over which directory
    * referral responses were sent.
    * Statistics: 'ReferralsCount' attribute
    */
   protected Long DsApplIfReferrals = null;

   /**
    * The interface (associated with the application entity) over which directory
    * wholeSubtreeSearch operation requests were received.
    * Statistics: == DS_SERVICE_WHOLESUBTREESEARCH ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfWholeSubtreeSearchOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * oneLevelSearch operation requests were received.
    * Statistics: == DS_SERVICE_ONELEVELSEARCH ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfOneLevelSearchOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * search, oneLevelSearch and wholeSubTreeSearch operation requests were received.
    * Statistics: == DS_SERVICE_READ
    *             or DS_SERVICE_ONELEVELSEARCH
    *             or DS_SERVICE_WHOLESUBTREESEARCH
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfSearchOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * List operation requests were received.
    * Statistics: == DS_SERVICE_ONELEVELSEARCH
    *             or DS_SERVICE_WHOLESUBTREESEARCH
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfListOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * modifyRDN operation requests were received.
    * Statistics: == DS_SERVICE_MODIFYRDN ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfModifyRDNOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * modifyEntry operation requests were received.
    * Statistics: == DS_SERVICE_MODIFYENTRY ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfModifyEntryOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * delete operation requests were received.
    * Statistics: == DS_SERVICE_REMOVEENTRY ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfRemoveEntryOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * add operation requests were received.
    * Statistics: == DS_SERVICE_ADDENTRY ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfAddEntryOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * compare operation requests were received.
    * Statistics: == DS_SERVICE_COMPARE ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfCompareOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * Read operation requests were received.
    * Statistics: == DS_SERVICE_READ ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfReadOps = null;

   /**
    * The interface (associated with the application entity) over which directory
    * overall operation requests were received.
    * Statistics: == mbean attribute of the URI (LDAP sap) ==
    */
   protected Long DsApplIfInOps = null;

   /**
    * The interface (associated with the application entity) over which basic bind
    * errors were received.
    * Statistics: == all DS_SERVICE_STRONGAUTHBINDS,
    *                  DS_SERVICE_SIMPLEAUTHBINDS,
    *                  DS_SERVICE_UNAUTHBINDS services ==
    * number of 'FailedRequestsCount' attribute
    */
   protected Long DsApplIfBindSecurityErrors = null;

   /**
    * The interface (associated with the application entity) over which strong bind
    * operation requests were received.
    * Statistics: == DS_SERVICE_STRONGAUTHBINDS ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfStrongAuthBinds = null;

   /**
    * The interface (associated with the application entity) from which directory
    * bytes were sent.
    * Statistics: == mbean attribute of the URI (LDAP sap) ==
    */
   protected Long DsApplIfOutBytes = null;

   /**
    * The interface (associated with the application entity) over which simple bind
    * operation requests were received.
    * Statistics: == DS_SERVICE_SIMPLEAUTHBINDS ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfSimpleAuthBinds = null;

   /**
    * The interface (associated with the application entity) over which unauthenticated
    * bind operation requests were received.
    * Statistics: == DS_SERVICE_UNAUTHBINDS ==
    * number of 'InRequestsCount' attribute
    */
   protected Long DsApplIfUnauthBinds = null;

   /**
    * The interface (associated with the application entity) over which directory
    * bytes were received.
    * Statistics: == mbean attribute of the URI (LDAP sap) ==
    */
   protected Long DsApplIfInBytes = null;

   /**
    * The protocol being used by this interface. Matches one of the values
    * in the 'directory' branch.
    */
   protected String DsApplIfProtocol = null;

   /**
    * The interface (associated with the application entity) over which replication
    * updates were sent.
    * Statistics: == mbean attribute of the URI (LDAP sap) ==
    */
   protected Long DsApplIfReplicationUpdatesOut = null;

   /**
    * <br>This is a <b>non-accessible</b> scalar : it provides local navigation
    * through the dSApplIfOpsEntry.<br>
    * It does not need to be managed.
    */
   protected Integer DsApplIfProtocolIndex = null;

   /**
    * The interface (associated with the application entity) over which replication
    * updates were received.
    * Statistics: == mbean attribute of the URI (LDAP sap) ==
    */
   protected Long DsApplIfReplicationUpdatesIn = null;

   /**
    * The interface (associated with the application entity) over which error
    * responses were sent.
    * Statistics: == mbean attribute of the URI (LDAP sap) ==
    */
   protected Long DsApplIfErrors = null;

   /**
    * The interface (associated with the application entity) over which security
    * related errors were sent.
    * Statistics: == mbean attribute of the URI (LDAP sap) ==
    */
   protected Long DsApplIfSecurityErrors = null;

   /**
    * <br>This is a <b>non-accessible</b> scalar : it provides local navigation
    * through the dSApplIfOpsEntry.<br>
    * It does not need to be managed.
    */
   protected Integer ApplIndex = null;
   
   /**
    * Only stores references and boxes the two indexes; no MBean is contacted, so a bad server or
    * name shows up later as a getter exception. The indexes are handed back unchanged by
    * getApplIndex and getDsApplIfProtocolIndex.
    */
   public MFWK_DsApplIfOpsEntry(SnmpMib mib, MBeanServer server, ObjectName sapOName, int applIndex, int protocolIndex) {
   	  super(mib);
      this.server=server;
      this.sapOName=sapOName;
      this.ApplIndex=new Integer(applIndex);
      this.DsApplIfProtocolIndex=new Integer(protocolIndex);
   }

   /**
    * Getter for the "dsApplIfChainings" variable.<br>
    */
   public Long getDsApplIfChainings() throws SnmpStatusException {
   		
   		// Every call reads the access point's current statistics again; nothing from a previous
   		// call is reused except the field that holds the last found value.
   		logger.entering(sourceClass,"getDsApplIfChainings");
      

      // The returned data takes one of two shapes: a single RFC2605ServiceAccessURIStats item, or
      // a container whose values are several composite items. The branch below tells them apart by
      // CompositeType name, which must equal the fully qualified class name from
      // rfc2605ServiceAccessUriStatsClass().
      CompositeData stats=MFWK_Utils.getStats(server,sapOName);
      
      // That class lookup runs outside any try, so a missing class reaches the caller as
      // NoClassDefFoundError rather than as an SnmpStatusException.
      if ( stats.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
        DsApplIfChainings =(Long) stats.get("ChainingsCount"); //dsApplIfChainings
      else {                                                                 // case of a concat compositeData
        // Each container value is cast to CompositeData; if several items carry the matching type
        // name, the last one iterated wins, and if none does the field keeps whatever it held
        // before.
        Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
        for (CompositeData data : cdata) { 

          // CompositeData.get throws InvalidKeyException if the matched item's type has no
          // ChainingsCount key, and nothing in this getter catches it.
          if ( data.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
            DsApplIfChainings=(Long)data.get("ChainingsCount");                                  //dsApplIfChainings
        }
      }
   		
   		// The field is not cleared before the lookup, so this check throws only while no earlier
   		// call has stored a value; once a count has been found, a later call that matches nothing
   		// returns that earlier count.
   		if (DsApplIfChainings==null) {
   			logger.warning("Cannot retrieve DsApplIfChainings : it is null");
  			throw new SnmpStatusException("Cannot retrieve DsApplIfChainings : it is null");   			
   		}

      
      logger.exiting(sourceClass,"getDsApplIfChainings");
      // The raw counter passes through MFWK_Utils.Counter32Value before it is returned; the field
      // keeps the unconverted value.
      return MFWK_Utils.Counter32Value(DsApplIfChainings);
   } 

   /**
    * Getter for the "dsApplIfReferrals" variable.<br>
    */
   public Long getDsApplIfReferrals() throws SnmpStatusException {
   		
   		// Same two-shape lookup as the chainings getter, reading ReferralsCount from the
   		// RFC2605ServiceAccessURIStats item.
   		logger.entering(sourceClass,"getDsApplIfReferrals");
      CompositeData stats=MFWK_Utils.getStats(server, sapOName);

      // A single item of any other type is not read directly; it is treated as a container and its
      // values are scanned instead.
      if ( stats.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
        DsApplIfReferrals =(Long) stats.get("ReferralsCount"); //dsApplIfReferrals
      else {                                                                 // case of a concat compositeData
        // When the container holds no RFC2605ServiceAccessURIStats item, the loop assigns nothing
        // and the field's previous value stands.
        Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
        for (CompositeData data : cdata) { 

          if ( data.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
            DsApplIfReferrals=(Long)data.get("ReferralsCount");                                  //dsApplIfReferrals

        }
      
      }
   		
   		// Reached with null only if no call has yet found a referral count, or if the matched item
   		// stores null for that key.
   		if (DsApplIfReferrals==null) {
   			logger.warning("Cannot retrieve DsApplIfReferrals : it is null");
  			throw new SnmpStatusException("Cannot retrieve DsApplIfReferrals : it is null");   			
   		}

      
      logger.exiting(sourceClass,"getDsApplIfReferrals");
      // The returned value is converted by MFWK_Utils.Counter32Value while the field keeps the raw
      // Long.
      return MFWK_Utils.Counter32Value(DsApplIfReferrals);
   } 

   /**
    * Getter for the "dsApplIfWholeSubtreeSearchOps" variable.<br>
    */
   public Long getDsApplIfWholeSubtreeSearchOps() throws SnmpStatusException {
        
        // These initial values are what later steps see when no listed service matches:
        // serviceName keeps this value and serviceObjectName stays null, and both are still used
        // below.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		// The lookup runs in two stages, each with its own catch and message: finding the service,
   		// then reading its InRequestsCount.
   		logger.entering(sourceClass,"getDsApplIfWholeSubtreeSearchOps");
   		      

      //get the service whose name matches the WHOLETREESEARCH_SERVICE_PATTERN
      try {
        // Returns the ObjectName strings of the services reached through this access point; a
        // failed invoke, a null array, an unparsable string or a non-array result all land in the
        // catch below.
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// getKeyProperty returns null for a name with no 'name' key, and equals then throws,
        	// so one such entry aborts the whole lookup. The loop does not stop at a match; a
        	// later matching entry replaces an earlier one.
        	if ( objectName.getKeyProperty("name").equals(WHOLETREESEARCH_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(serviceName);
         	}
        }
      } catch (Throwable e) {
        // Throwable is caught, so errors as well as exceptions end up as an SnmpStatusException
        // carrying the original message.
        logger.warning("Cannot retrieve DsApplIfWholeSubtreeSearchOps : Got exception while retrieving wholeSubtreeSearch service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfWholeSubtreeSearchOps : Got exception while retrieving wholeSubtreeSearch service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      // getStats is called just before this try, so its own failures are not rewrapped; everything
      // from here to the catch, including parsing and casts, is.
      try {
          // The expected InstanceID is rebuilt from both names. For service
          // dom:name=DS_SERVICE_WHOLESUBTREESEARCH,type=S and access point dom:type=P,name=ldap1
          // the string is
          // dom:type=CMM_ServiceAccessBySAPStats,name=DS_SERVICE_WHOLESUBTREESEARCH->ldap1; the
          // domain always comes from the service name.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          // The canonical form sorts keys, giving
          // dom:name=DS_SERVICE_WHOLESUBTREESEARCH->ldap1,type=CMM_ServiceAccessBySAPStats, so the
          // InstanceID stored in the statistics must be in that same canonical form for equals to
          // succeed.
          String instanceID=oname.getCanonicalName();

          // A single ServiceAccessBySAPStats item is read only if its InstanceID matches; if the
          // type matches but the ID differs, nothing is assigned and the container branch is not
          // tried.
          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            // A null InstanceID makes the equals call below throw, which is reported through the
            // catch.
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfWholeSubtreeSearchOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            // Inside a container, items are matched by InstanceID alone with no type check; each
            // item must have an InstanceID key, or get throws and the catch reports it. The last
            // matching item wins.
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfWholeSubtreeSearchOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        // Casts, key errors and a NoClassDefFoundError from serviceAccessBySapStatsClass() are all
        // wrapped here, because the catch takes Throwable.
        logger.warning("Cannot retrieve DsApplIfWholeSubtreeSearchOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfWholeSubtreeSearchOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // As with the interface counters, the field persists between calls, so this fires only while
      // no call has ever found the count.
      if (DsApplIfWholeSubtreeSearchOps==null) {
         logger.warning("Cannot retrieve DsApplIfWholeSubtreeSearchOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfWholeSubtreeSearchOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfWholeSubtreeSearchOps");
      // Only the returned value is converted by Counter32Value; the field holds the raw
      // InRequestsCount.
      return MFWK_Utils.Counter32Value(DsApplIfWholeSubtreeSearchOps);
   } 

   /**
    * Getter for the "dsApplIfOneLevelSearchOps" variable.<br>
    */
   public Long getDsApplIfOneLevelSearchOps() throws SnmpStatusException {
        
        // Same two-stage single-service flow as the whole-subtree getter, keyed on
        // ONELVLSEARCH_SERVICE_PATTERN.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfOneLevelSearchOps");
   		      

      //get the service whose name matches the ONELVLSEARCH_SERVICE_PATTERN
      try {
        // Each getter invokes serviceAccessBySAP_Service itself, so the service list reflects the
        // MBean's state at the moment of this call.
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// Several services sharing this name key collapse to the last one listed.
        	if ( objectName.getKeyProperty("name").equals(ONELVLSEARCH_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(serviceName);
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfOneLevelSearchOps : Got exception while retrieving OneLevelSearch service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfOneLevelSearchOps : Got exception while retrieving OneLevelSearch service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // For service dom:name=DS_SERVICE_ONELEVELSEARCH and access point name ldap1, the built
          // name is dom:type=CMM_ServiceAccessBySAPStats,name=DS_SERVICE_ONELEVELSEARCH->ldap1
          // before canonicalisation.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          // The type name is compared to the class name of CMM_ServiceAccessBySAPStats, loaded on
          // first use and cached in a static field.
          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfOneLevelSearchOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            // The container branch is taken for any item whose type name differs, even if it holds
            // no nested items matching the ID.
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfOneLevelSearchOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfOneLevelSearchOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfOneLevelSearchOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // A field set by an earlier successful call suppresses this error on later calls that match
      // nothing.
      if (DsApplIfOneLevelSearchOps==null) {
         logger.warning("Cannot retrieve DsApplIfOneLevelSearchOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfOneLevelSearchOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfOneLevelSearchOps");
      return MFWK_Utils.Counter32Value(DsApplIfOneLevelSearchOps);
   }

   /**
    * Getter for the "dsApplIfSearchOps" variable.<br>
    */
   public Long getDsApplIfSearchOps() throws SnmpStatusException {

         // Three slots, one per expected service: read, one-level search and whole-subtree search.
         // Slots fill in the order the services appear in the MBean's list, not in pattern order,
         // which does not matter because only their sum is returned.
         String[] serviceNames = new String[3];
         ObjectName[] serviceObjectNames = new ObjectName[3];
         CompositeData[] statsPerService = new CompositeData[3];
         Long result[] = new Long[3];

   		
   		// Unlike the single-service getters, this total is computed into a local array and written
   		// to the field only at the end.
   		logger.entering(sourceClass,"getDsApplIfSearchOps");
   		      

         //get the read, oneLevelSearch and wholeSubtreeSearch services
         try {
           String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);
           
            // sCount is the next free slot; a fourth matching entry, for example a duplicated
            // service name, indexes past the array and the resulting exception is reported through
            // the catch.
            int sCount=0;
            for (int i=0; i<service_list.length; i++) {
            	ObjectName objectName=new ObjectName(service_list[i]);
            	String key=objectName.getKeyProperty("name");
            	// Any of the three names fills a slot; the search sum therefore counts read
            	// requests together with both scoped search kinds.
            	if ( key.equals(SEARCH_SERVICE_PATTERN) || key.equals(ONELVLSEARCH_SERVICE_PATTERN) 
            		   || key.equals(WHOLETREESEARCH_SERVICE_PATTERN) ) {
      			//service found
                serviceNames[sCount]=objectName.toString();
    			      serviceObjectNames[sCount] = new ObjectName(objectName.toString());
    			      sCount++;
            	}
            }
         } catch (Throwable e) {
           logger.warning("Cannot retrieve DsApplIfSearchOps : Got exception while retrieving Search services : " + e.getMessage());
           throw new SnmpStatusException("Cannot retrieve DsApplIfSearchOps : Got exception while retrieving Search services : " + e.getMessage());          
         }      
      
      //get statistics for each service
      for (int i=0; i<serviceNames.length; i++) {     	
        // All three statistics reads happen before any parsing. A slot left empty because fewer
        // than three services matched still goes through getStats with a null name, and if that
        // returns, building an ObjectName from the null name below throws NullPointerException
        // inside the try.
        statsPerService[i]=MFWK_Utils.getStats(server, serviceObjectNames[i]);
      }

      // Each slot repeats the single-service InstanceID match; a slot whose item is not found
      // keeps a null result.
      for (int i=0; i<statsPerService.length; i++) {     	
      try {
          // Each slot's InstanceID uses that slot's service name and the same access point suffix,
          // so the three IDs differ only in the service part.
          ObjectName oname=new ObjectName(new ObjectName(serviceNames[i]).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceNames[i]).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService[i].getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService[i].get("InstanceID");
            
            if ( str.equals(instanceID) )
              result[i]=(Long)statsPerService[i].get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService[i].values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                result[i]=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        // One failing slot aborts the whole total; no partial sum is returned.
        logger.warning("Cannot retrieve DsApplIfSearchOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfSearchOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
      }
      
      // Example: read 40, one-level 5 and whole-subtree 3 give 48. A null slot throws here without
      // the warning log the other failure paths write; the addition unboxes each Long into long
      // arithmetic.
      long sum=0;
      for (int i=0; i<result.length; i++) {
        if (result[i]==null)
          throw new SnmpStatusException("Cannot retrieve DsApplIfSearchOps : it is null");
        sum+=result[i];
      }

   		// Stored fresh on every call, so unlike the single-counter fields, an earlier value never
   		// stands in for a failed lookup here.
   		DsApplIfSearchOps=new Long(sum);
   		
      if (DsApplIfSearchOps==null) {
         logger.warning("Cannot retrieve DsApplIfSearchOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfSearchOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfSearchOps");
      // Counter32Value receives the combined total, not the individual service counts.
      return MFWK_Utils.Counter32Value(DsApplIfSearchOps);

   } 

   /**
    * Getter for the "dsApplIfListOps" variable.<br>
    */
   public Long getDsApplIfListOps() throws SnmpStatusException {

         // Two slots: one-level and whole-subtree search. Read is excluded, so when both sums
         // succeed on the same data this total equals the search sum minus the read count.
         String[] serviceNames = new String[2];
         ObjectName[] serviceObjectNames = new ObjectName[2];
         CompositeData[] statsPerService = new CompositeData[2];
         Long result[] = new Long[2];

         
         // The flow matches getDsApplIfSearchOps: collect services, read all statistics, match
         // each by InstanceID, then add.
         logger.entering(sourceClass,"getDsApplIfListOps");
               

         //get the oneLevelSearch and wholeSubtreeSearch services
         try {
           String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);
           
            // A third matching entry overflows the two-slot arrays and ends as an
            // SnmpStatusException through the catch.
            int sCount=0;
            for (int i=0; i<service_list.length; i++) {
              ObjectName objectName=new ObjectName(service_list[i]);
              String key=objectName.getKeyProperty("name");
              // Only the two scoped search patterns fill slots; the read service is skipped.
              if ( key.equals(ONELVLSEARCH_SERVICE_PATTERN) || key.equals(WHOLETREESEARCH_SERVICE_PATTERN) ) {
      			//service found
                serviceNames[sCount]=objectName.toString();
    			      serviceObjectNames[sCount] = new ObjectName(objectName.toString());
    			      sCount++;
              }
            }
         } catch (Throwable e) {
           logger.warning("Cannot retrieve DsApplIfListOps : Got exception while retrieving List services : " + e.getMessage());
           throw new SnmpStatusException("Cannot retrieve DsApplIfListOps : Got exception while retrieving list services : " + e.getMessage());          
         }      
      
      //get statistics for each service
      for (int i=0; i<serviceNames.length; i++) {       
        // An unfilled slot is still passed to getStats with a null name and then parsed below.
        statsPerService[i]=MFWK_Utils.getStats(server, serviceObjectNames[i]);
      }

      for (int i=0; i<statsPerService.length; i++) {       
      try {
          // The InstanceID built for slot i depends only on serviceNames[i] and sapOName, so each
          // slot is matched independently.
          ObjectName oname=new ObjectName(new ObjectName(serviceNames[i]).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceNames[i]).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService[i].getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService[i].get("InstanceID");
            
            if ( str.equals(instanceID) )
              result[i]=(Long)statsPerService[i].get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            // Container items are matched by InstanceID only; the last item with the right ID
            // supplies the count.
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService[i].values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                result[i]=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfListOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfListOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
      }
      
      // Example: one-level 5 plus whole-subtree 3 gives 8; either slot being null aborts with an
      // exception and no partial result.
      long sum=0;
      for (int i=0; i<result.length; i++) {
        if (result[i]==null)
          throw new SnmpStatusException("Cannot retrieve DsApplIfListOps : it is null");
        sum+=result[i];
      }

      // Overwritten on every successful call.
      DsApplIfListOps=new Long(sum);
        
      if (DsApplIfListOps==null) {
         logger.warning("Cannot retrieve DsApplIfListOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfListOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfListOps");
      return MFWK_Utils.Counter32Value(DsApplIfListOps);

   } 

   /**
    * Getter for the "dsApplIfModifyRDNOps" variable.<br>
    */
   public Long getDsApplIfModifyRDNOps() throws SnmpStatusException {
        
        // Single-service lookup keyed on MODRDN_SERVICE_PATTERN, reading that service's
        // InRequestsCount.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfModifyRDNOps");
   		      

      //get the service whose name matches the MODRDN_SERVICE_PATTERN
      try {
        // The service list is fetched again here rather than shared with other getters.
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// A service list entry without a 'name' key throws at equals and ends the lookup
        	// through the catch.
        	if ( objectName.getKeyProperty("name").equals(MODRDN_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfModifyRDNOps : Got exception while retrieving ModifyRDN service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfModifyRDNOps : Got exception while retrieving ModifyRDN service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // For service dom:name=DS_SERVICE_MODIFYRDN and access point ldap1, the ID to find is
          // dom:name=DS_SERVICE_MODIFYRDN->ldap1,type=CMM_ServiceAccessBySAPStats once canonical.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          // Only items whose type name equals the CMM_ServiceAccessBySAPStats class name are read
          // as a single item; others are scanned as a container.
          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfModifyRDNOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfModifyRDNOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfModifyRDNOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfModifyRDNOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // Stays quiet on later calls once any earlier call has stored a count, because the field is
      // never cleared.
      if (DsApplIfModifyRDNOps==null) {
         logger.warning("Cannot retrieve DsApplIfModifyRDNOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfModifyRDNOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfModifyRDNOps");
      return MFWK_Utils.Counter32Value(DsApplIfModifyRDNOps);
   } 

   /**
    * Getter for the "dsApplIfModifyEntryOps" variable.<br>
    */
   public Long getDsApplIfModifyEntryOps() throws SnmpStatusException {
        
        // Single-service lookup keyed on MODIFY_SERVICE_PATTERN, reading InRequestsCount.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
       	logger.entering(sourceClass,"getDsApplIfModifyEntryOps");
       		      

      //get the service whose name matches the MODIFY_SERVICE_PATTERN
      try {
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// The last listed service with this name key is the one whose statistics are read.
        	if ( objectName.getKeyProperty("name").equals(MODIFY_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfModifyEntryOps : Got exception while retrieving ModifyEntry service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfModifyEntryOps : Got exception while retrieving ModifyEntry service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // Built the same way as the other per-service IDs, with DS_SERVICE_MODIFYENTRY before
          // the arrow.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfModifyEntryOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            // Every container item is expected to carry an InstanceID key; an item without one
            // throws on get.
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfModifyEntryOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfModifyEntryOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfModifyEntryOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // Null only until a first successful call, or when the matched item stores null.
      if (DsApplIfModifyEntryOps==null) {
         logger.warning("Cannot retrieve DsApplIfModifyEntryOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfModifyEntryOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfModifyEntryOps");
      return MFWK_Utils.Counter32Value(DsApplIfModifyEntryOps);
   } 

   /**
    * Getter for the "dsApplIfRemoveEntryOps" variable.<br>
    */
   public Long getDsApplIfRemoveEntryOps() throws SnmpStatusException {
        
        // Single-service lookup keyed on DELETE_SERVICE_PATTERN, whose value names the
        // remove-entry service.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfRemoveEntryOps");
   		      

      //get the service whose name matches the DELETE_SERVICE_PATTERN
      try {
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// Equality is exact, so a service named with a different case or suffix is not found.
        	if ( objectName.getKeyProperty("name").equals(DELETE_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfRemoveEntryOps : Got exception while retrieving RemoveEntry service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfRemoveEntryOps : Got exception while retrieving RemoveEntry service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // The service part of the ID is the service's own name key, here DS_SERVICE_REMOVEENTRY,
          // followed by the arrow and the access point's name key.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfRemoveEntryOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            // The unchecked cast assumes every value is a CompositeData; any other value fails
            // with ClassCastException, caught below.
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfRemoveEntryOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfRemoveEntryOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfRemoveEntryOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // The persistent field means a count found earlier is returned if this call matches nothing.
      if (DsApplIfRemoveEntryOps==null) {
         logger.warning("Cannot retrieve DsApplIfRemoveEntryOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfRemoveEntryOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfRemoveEntryOps");
      return MFWK_Utils.Counter32Value(DsApplIfRemoveEntryOps);
   } 

   /**
    * Getter for the "dsApplIfAddEntryOps" variable.<br>
    */
   public Long getDsApplIfAddEntryOps() throws SnmpStatusException {
        
        // Single-service lookup keyed on ADD_SERVICE_PATTERN, reading InRequestsCount.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfAddEntryOps");
   		      

      //get the service whose name matches the ADD_SERVICE_PATTERN
      try {
        // The invoke passes no parameters and no signature, so the MBean operation must take no
        // arguments.
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	if ( objectName.getKeyProperty("name").equals(ADD_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfAddEntryOps : Got exception while retrieving AddEntry service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfAddEntryOps : Got exception while retrieving AddEntry service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // For service dom:name=DS_SERVICE_ADDENTRY and access point ldap1, the compared ID is
          // dom:name=DS_SERVICE_ADDENTRY->ldap1,type=CMM_ServiceAccessBySAPStats.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          // If the single item's InstanceID belongs to another service, nothing is assigned and
          // the container branch is skipped.
          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfAddEntryOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfAddEntryOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfAddEntryOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfAddEntryOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // Null only until a first successful call, or when the matched item stores null.
      if (DsApplIfAddEntryOps==null) {
         logger.warning("Cannot retrieve DsApplIfAddEntryOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfAddEntryOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfAddEntryOps");
      return MFWK_Utils.Counter32Value(DsApplIfAddEntryOps);
   } 

   /**
    * Getter for the "dsApplIfCompareOps" variable.<br>
    */
   public Long getDsApplIfCompareOps() throws SnmpStatusException {
        
        // Single-service lookup keyed on COMPARE_SERVICE_PATTERN, reading InRequestsCount.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfCompareOps");
   		      

      //get the service whose name matches the COMPARE_SERVICE_PATTERN
      try {
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// A match records both the string form and a parsed ObjectName; the string is reused
        	// to build the InstanceID.
        	if ( objectName.getKeyProperty("name").equals(COMPARE_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfCompareOps : Got exception while retrieving Compare service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfCompareOps : Got exception while retrieving Compare service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // The domain of the built name is taken from the compare service's ObjectName, not from
          // the access point's.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfCompareOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            // When several items share the built ID, the last iterated item provides the count.
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfCompareOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfCompareOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfCompareOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // Stays quiet on later calls once any earlier call has stored a count.
      if (DsApplIfCompareOps==null) {
         logger.warning("Cannot retrieve DsApplIfCompareOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfCompareOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfCompareOps");
      return MFWK_Utils.Counter32Value(DsApplIfCompareOps);
   } 

   /**
    * Getter for the "dsApplIfReadOps" variable.<br>
    */
   public Long getDsApplIfReadOps() throws SnmpStatusException {
        
        // The read count comes from the service matching SEARCH_SERVICE_PATTERN, the same service
        // that forms one term of getDsApplIfSearchOps.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
  		logger.entering(sourceClass,"getDsApplIfReadOps");
  		      

      //get the service whose name matches the SEARCH_SERVICE_PATTERN
      try {
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// Only DS_SERVICE_READ matches here; the scoped search services are left to their own
        	// getters.
        	if ( objectName.getKeyProperty("name").equals(SEARCH_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfReadOps : Got exception while retrieving Read service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfReadOps : Got exception while retrieving Read service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // For service dom:name=DS_SERVICE_READ and access point ldap1, the compared ID is
          // dom:name=DS_SERVICE_READ->ldap1,type=CMM_ServiceAccessBySAPStats.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          // The single-item branch needs both the right type name and the right InstanceID to
          // assign a value.
          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfReadOps=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfReadOps=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfReadOps : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfReadOps : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // A field set by an earlier call suppresses this error.
      if (DsApplIfReadOps==null) {
        logger.warning("Cannot retrieve DsApplIfReadOps : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfReadOps : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfReadOps");
      return MFWK_Utils.Counter32Value(DsApplIfReadOps);
   } 

    /**                 
    * Getter for the "dsApplIfInOps" variable.<br>
    */         
    public Long getDsApplIfInOps() throws SnmpStatusException {
         
    		// Reads RequestsCount from the access point's own statistics, not from any per-service
    		// item.
    		logger.entering(sourceClass,"getDsApplIfInOps");

        CompositeData stats=MFWK_Utils.getStats(server, sapOName);

        // This getter matches the CMM_ServiceAccessURIStats type, not the RFC2605 type used for
        // chainings and referrals, so a container must also hold an item of this type for it to
        // succeed.
        if ( stats.getCompositeType().getTypeName().equals(serviceAccessUriStatsClass().getName()) ) // case of a serviceaccessUriStats compositeData
            DsApplIfInOps =(Long) stats.get("RequestsCount"); //DsApplIfInOps
        else {                                                                 // case of a concat compositeData
            // The last item of the matching type in the container supplies RequestsCount.
            Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
            for (CompositeData data : cdata) {                      
               
              if ( data.getCompositeType().getTypeName().equals(serviceAccessUriStatsClass().getName()) ) // case of a serviceaccessUriStats compositeData    
                DsApplIfInOps=(Long)data.get("RequestsCount");                                  
            }
        }

    		// Because the field persists, this throws only while no earlier call has found a
    		// request count.
    		if (DsApplIfInOps==null) {
    			logger.warning("Cannot retrieve DsApplIfInOps : it is null");
   			    throw new SnmpStatusException("Cannot retrieve DsApplIfInOps : it is null");   			
    		}
    		        
        logger.exiting(sourceClass,"getDsApplIfInOps");
        return MFWK_Utils.Counter32Value(DsApplIfInOps);
    }                                     
	
   /**
    * Getter for the "dsApplIfBindSecurityErrors" variable.<br>
    */
   public Long getDsApplIfBindSecurityErrors() throws SnmpStatusException {

         // Three slots for the strong, simple and unauthenticated bind services. This sum reads
         // FailedRequestsCount from each, not InRequestsCount as the individual bind getters do.
         String[] serviceNames = new String[3];
         ObjectName[] serviceObjectNames = new ObjectName[3];
         CompositeData[] statsPerService = new CompositeData[3];
         Long result[] = new Long[3];

   		
   		logger.entering(sourceClass,"getDsApplIfBindSecurityErrors");
   		      

         //get the strong, simple and unauthenticated bind services
         try {
           // Service order in the returned list fixes which slot each bind service occupies; the
           // order does not affect the total.
           String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);
           
            int sCount=0;
            for (int i=0; i<service_list.length; i++) {
            	ObjectName objectName=new ObjectName(service_list[i]);
            	String key=objectName.getKeyProperty("name");
            	// A fourth matching entry runs past the three-slot arrays and is reported through
            	// the catch.
            	if ( key.equals(STRONGAUTHBIND_SERVICE_PATTERN) || key.equals(SIMPLEAUTHBIND_SERVICE_PATTERN) 
            		   || key.equals(UNAUTHBIND_SERVICE_PATTERN) ) {
      			//service found
                serviceNames[sCount]=objectName.toString();
    			      serviceObjectNames[sCount] = new ObjectName(objectName.toString());
    			      sCount++;
            	}
            }
         } catch (Throwable e) {
           logger.warning("Cannot retrieve DsApplIfBindSecurityErrors : Got exception while retrieving List services : " + e.getMessage());
           throw new SnmpStatusException("Cannot retrieve DsApplIfBindSecurityErrors : Got exception while retrieving list services : " + e.getMessage());          
         }      
      
        //get statistics for each service
        for (int i=0; i<serviceNames.length; i++) {      
            // All three statistics reads complete before any InstanceID matching; an unfilled slot
            // is still passed with a null name.
            statsPerService[i]=MFWK_Utils.getStats(server, serviceObjectNames[i]);
        }

        for (int i=0; i<statsPerService.length; i++) {      
        try {
            // Each slot's InstanceID combines that bind service's name key with the access point's
            // name key.
            ObjectName oname=new ObjectName(new ObjectName(serviceNames[i]).getDomain() 
            + ":type=CMM_ServiceAccessBySAPStats" 
            + ",name=" + new ObjectName(serviceNames[i]).getKeyProperty("name") 
            + "->" + sapOName.getKeyProperty("name"));

            String instanceID=oname.getCanonicalName();


            // A single item whose type matches but whose ID differs leaves the slot null, which
            // aborts the sum below.
            if ( statsPerService[i].getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService[i].get("InstanceID");

            if ( str.equals(instanceID) )
              result[i]=(Long)statsPerService[i].get("FailedRequestsCount");
            }
            else {                                                                 // case of a concat compositeData
              // Container items are matched by InstanceID only; the last item with the right ID
              // supplies FailedRequestsCount.
              Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService[i].values();
              for (CompositeData data : cdata) { 

                if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                  result[i]=(Long)data.get("FailedRequestsCount");
              }
            }         

        } catch (Throwable e) {
          logger.warning("Cannot retrieve DsApplIfBindSecurityErrors : Got exception while retrieving FailedRequestsCount : " + e.getMessage()); 
          throw new SnmpStatusException("Cannot retrieve DsApplIfBindSecurityErrors : Got exception while retrieving FailedRequestsCount : " + e.getMessage());
        }
      }
      
      // Example: strong 1, simple 4 and unauthenticated 0 failures give 5. A null slot throws
      // without a warning log; no partial total is returned.
      long sum=0;
      for (int i=0; i<result.length; i++) {
        if (result[i]==null)
          throw new SnmpStatusException("Cannot retrieve DsApplIfBindSecurityErrors : it is null");
        sum+=result[i];
      }

   		// Overwritten on every successful call, so no earlier value stands in for a failed lookup.
   		DsApplIfBindSecurityErrors=new Long(sum);
   		
      if (DsApplIfBindSecurityErrors==null) {
         logger.warning("Cannot retrieve DsApplIfBindSecurityErrors : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfBindSecurityErrors : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfBindSecurityErrors");
      return MFWK_Utils.Counter32Value(DsApplIfBindSecurityErrors);

   } 

   /**
    * Getter for the "dsApplIfStrongAuthBinds" variable.<br>
    */
   public Long getDsApplIfStrongAuthBinds() throws SnmpStatusException {
        
        // Single-service lookup keyed on STRONGAUTHBIND_SERVICE_PATTERN, reading InRequestsCount
        // rather than the failed count summed elsewhere.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfStrongAuthBinds");
   		      

      //get the service whose name matches the STRONGAUTHBIND_SERVICE_PATTERN
      try {
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// The last listed service with this name key wins.
        	if ( objectName.getKeyProperty("name").equals(STRONGAUTHBIND_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfStrongAuthBinds : Got exception while retrieving StrongAuthBinds service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfStrongAuthBinds : Got exception while retrieving StrongAuthBinds service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // For service dom:name=DS_SERVICE_STRONGAUTHBINDS and access point ldap1, the ID before
          // canonicalisation is
          // dom:type=CMM_ServiceAccessBySAPStats,name=DS_SERVICE_STRONGAUTHBINDS->ldap1.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfStrongAuthBinds=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfStrongAuthBinds=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfStrongAuthBinds : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfStrongAuthBinds : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // Null only until a first successful call, or when the matched item stores null.
      if (DsApplIfStrongAuthBinds==null) {
         logger.warning("Cannot retrieve DsApplIfStrongAuthBinds : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfStrongAuthBinds : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfStrongAuthBinds");
      return MFWK_Utils.Counter32Value(DsApplIfStrongAuthBinds);
   } 

    /**                 
    * Getter for the "dsApplIfOutBytes" variable.<br>
    */         
    public Long getDsApplIfOutBytes() throws SnmpStatusException {
    		// Reads OutBytesCount from the access point's CMM_ServiceAccessURIStats item, using
    		// the same two-shape lookup as the request counter.
    		logger.entering(sourceClass,"getDsApplIfOutBytes");

    	CompositeData stats=MFWK_Utils.getStats(server, sapOName);

        // The class lookup here is outside any try, so a missing statistics class reaches the
        // caller as an Error.
        if ( stats.getCompositeType().getTypeName().equals(serviceAccessUriStatsClass().getName()) ) // case of a serviceaccessUriStats compositeData
            DsApplIfOutBytes =(Long) stats.get("OutBytesCount"); //DsApplIfOutBytes
        else {                                                                 // case of a concat compositeData
            // With no item of the matching type, the field keeps whatever an earlier call left.
            Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
            for (CompositeData data : cdata) {                      
               
              if ( data.getCompositeType().getTypeName().equals(serviceAccessUriStatsClass().getName()) ) // case of a serviceaccessUriStats compositeData    
                DsApplIfOutBytes=(Long)data.get("OutBytesCount");                                  
            }
        }

    		// Throws only while no call has yet found an outgoing byte count.
    		if (DsApplIfOutBytes==null) {
    			logger.warning("Cannot retrieve DsApplIfOutBytes : it is null");
   			    throw new SnmpStatusException("Cannot retrieve DsApplIfOutBytes : it is null");   			
    		}
    		        
        logger.exiting(sourceClass,"getDsApplIfOutBytes");
        return MFWK_Utils.Counter32Value(DsApplIfOutBytes);
    }                                     

   /**
    * Getter for the "dsApplIfSimpleAuthBinds" variable.<br>
    */
   public Long getDsApplIfSimpleAuthBinds() throws SnmpStatusException {
        
        // Single-service lookup keyed on SIMPLEAUTHBIND_SERVICE_PATTERN, reading InRequestsCount.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfSimpleAuthBinds");
   		      

      //get the service whose name matches the SIMPLEAUTHBIND_SERVICE_PATTERN
      try {
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// Matching is exact on the 'name' key only; other key properties of the service name
        	// are ignored.
        	if ( objectName.getKeyProperty("name").equals(SIMPLEAUTHBIND_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfSimpleAuthBinds : Got exception while retrieving SimpleAuthBinds service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfSimpleAuthBinds : Got exception while retrieving SimpleAuthBinds service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // The service part before the arrow is DS_SERVICE_SIMPLEAUTHBINDS and the part after it
          // is the access point's name key.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain() 
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfSimpleAuthBinds=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            // Every value must be a CompositeData with an InstanceID key, or the lookup ends
            // through the catch.
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfSimpleAuthBinds=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfSimpleAuthBinds : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfSimpleAuthBinds : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // A count found by an earlier call is returned if this call matches nothing.
      if (DsApplIfSimpleAuthBinds==null) {
         logger.warning("Cannot retrieve DsApplIfSimpleAuthBinds : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfSimpleAuthBinds : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfSimpleAuthBinds");
      return MFWK_Utils.Counter32Value(DsApplIfSimpleAuthBinds);
   } 

   /**
    * Getter for the "dsApplIfUnauthBinds" variable.<br>
    */
   public Long getDsApplIfUnauthBinds() throws SnmpStatusException {
        
        // Single-service lookup keyed on UNAUTHBIND_SERVICE_PATTERN, reading InRequestsCount.
        String serviceName="";
        ObjectName serviceObjectName = null;
        CompositeData statsPerService = null;

   		
   		logger.entering(sourceClass,"getDsApplIfUnauthBinds");
   		      

      //get the service whose name matches the UNAUTHBIND_SERVICE_PATTERN
      try {
        String[] service_list = (String[]) server.invoke(sapOName, "serviceAccessBySAP_Service", null, null);

    	for (int i=0; i<service_list.length; i++) {
        	ObjectName objectName=new ObjectName(service_list[i]);
        	// A later entry with the same name key replaces an earlier one.
        	if ( objectName.getKeyProperty("name").equals(UNAUTHBIND_SERVICE_PATTERN)  ) {
      			//service found
                serviceName=objectName.toString();
    			serviceObjectName = new ObjectName(objectName.toString());
         	}
        }
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfUnauthBinds : Got exception while retrieving UnauthBinds service : " + e.getMessage());
        throw new SnmpStatusException("Cannot retrieve DsApplIfUnauthBinds : Got exception while retrieving UnauthBinds service : " + e.getMessage());        
      }      
      
      //get statistics for the service    	
      statsPerService=MFWK_Utils.getStats(server, serviceObjectName);
      try {
          // For service dom:name=DS_SERVICE_UNAUTHBINDS and access point ldap1, the compared
          // canonical ID is
          // dom:name=DS_SERVICE_UNAUTHBINDS->ldap1,type=CMM_ServiceAccessBySAPStats.
          ObjectName oname=new ObjectName(new ObjectName(serviceName).getDomain()
          + ":type=CMM_ServiceAccessBySAPStats" 
          + ",name=" + new ObjectName(serviceName).getKeyProperty("name") 
          + "->" + sapOName.getKeyProperty("name"));
          
          String instanceID=oname.getCanonicalName();

          if ( statsPerService.getCompositeType().getTypeName().equals(serviceAccessBySapStatsClass().getName()) ) { // case of a serviceaccessBySAPStats compositeData
            String str=(String) statsPerService.get("InstanceID");
            
            if ( str.equals(instanceID) )
              DsApplIfUnauthBinds=(Long)statsPerService.get("InRequestsCount");
          }
          else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) statsPerService.values();
            for (CompositeData data : cdata) { 

              if ( ((String)data.get("InstanceID")).equals(instanceID) ) 
                DsApplIfUnauthBinds=(Long)data.get("InRequestsCount");
            }
          }         
          
      } catch (Throwable e) {
        logger.warning("Cannot retrieve DsApplIfUnauthBinds : Got exception while retrieving InRequestsCount : " + e.getMessage()); 
        throw new SnmpStatusException("Cannot retrieve DsApplIfUnauthBinds : Got exception while retrieving InRequestsCount : " + e.getMessage());
      }
   		
      // Null only until a first successful call, or when the matched item stores null.
      if (DsApplIfUnauthBinds==null) {
         logger.warning("Cannot retrieve DsApplIfUnauthBinds : it is null");
        throw new SnmpStatusException("Cannot retrieve DsApplIfUnauthBinds : it is null");         
      }

      
      logger.exiting(sourceClass,"getDsApplIfUnauthBinds");
      return MFWK_Utils.Counter32Value(DsApplIfUnauthBinds);
   } 

    /**                 
    * Getter for the "dsApplIfInBytes" variable.<br>
    */         
    public Long getDsApplIfInBytes() throws SnmpStatusException {
    		// Reads InBytesCount from the access point's CMM_ServiceAccessURIStats item.
    		logger.entering(sourceClass,"getDsApplIfInBytes");

    	CompositeData stats=MFWK_Utils.getStats(server, sapOName);

        // A single item of another type is scanned as a container rather than read directly.
        if ( stats.getCompositeType().getTypeName().equals(serviceAccessUriStatsClass().getName()) ) // case of a serviceaccessUriStats compositeData
            DsApplIfInBytes =(Long) stats.get("InBytesCount"); //DsApplIfInBytes
        else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
            for (CompositeData data : cdata) {                      
               
              if ( data.getCompositeType().getTypeName().equals(serviceAccessUriStatsClass().getName()) ) // case of a serviceaccessUriStats compositeData    
                DsApplIfInBytes=(Long)data.get("InBytesCount");                                  
            }
        }

    		// Throws only while no call has yet found an incoming byte count.
    		if (DsApplIfInBytes==null) {
    			logger.warning("Cannot retrieve DsApplIfInBytes : it is null");
   			    throw new SnmpStatusException("Cannot retrieve DsApplIfInBytes : it is null");   			
    		}
    		        
        logger.exiting(sourceClass,"getDsApplIfInBytes");
        return MFWK_Utils.Counter32Value(DsApplIfInBytes);
    }                                     

    /**                 
    * Getter for the "dsApplIfProtocol" variable.<br>
    */         
    public String getDsApplIfProtocol() throws SnmpStatusException {
         
    		// Builds the protocol value from the access point's LabeledURI attribute rather than
    		// from statistics.
    		logger.entering(sourceClass,"getDsApplIfProtocol");

        try
        {
            // A missing attribute makes getAttribute fail and a non-String value fails the cast;
            // both are caught below.
            String uri=(String) server.getAttribute(sapOName, "LabeledURI");
            
            

            // A value already starting with 1.3.6.1.2.1.27.3 is returned as is. A null attribute
            // makes startsWith throw, which the catch also reports.
            if (uri.startsWith("1.3.6.1.2.1.27.3")) {
                logger.warning("LabeledURI.startsWith: 1.3.6.1.2.1.27.3");
                DsApplIfProtocol=uri;
            }
            else {
                int i=uri.lastIndexOf(':');
                if (i==-1) {
                    logger.warning("Cannot retrieve DsServerDescription because of invalid LabeledURI");
                    // Thrown inside the try, so the catch below wraps it again and the caller's
                    // message carries the prefix twice.
                    throw new SnmpStatusException("Cannot retrieve DsServerDescription because of invalid LabeledURI ");
                }
                // The dot separates prefix and suffix; a URI ending in a colon therefore yields
                // the prefix followed by a trailing dot.
                DsApplIfProtocol=new String("1.3.6.1.2.1.27.3."+uri.substring(uri.lastIndexOf(':')+1));
                logger.warning("LabeledURI.lastIndexOf");
            }
        }
        catch (Throwable e)
        {
            logger.warning("Cannot retrieve DsServerDescription : "+e.getMessage());
            // Throwable is caught, so every failure in building the value leaves this getter as an
            // SnmpStatusException.
            throw new SnmpStatusException("Cannot retrieve DsServerDescription : "+e.getMessage());
        }            
       
        logger.warning("LabeledURI.substring(LabeledURI.lastIndexOf: ");
        logger.warning("DsApplIfProtocol: " + DsApplIfProtocol);
        
        logger.exiting(sourceClass,"getDsApplIfProtocol");
        // Returned unconverted, unlike the counter getters.
        return DsApplIfProtocol;
    } 

    /**                 
    * Getter for the "dsApplIfReplicationUpdatesOut" variable.<br>
    */         
    public Long getDsApplIfReplicationUpdatesOut() throws SnmpStatusException {
         
    		// Reads ReplicationUpdatesOutCount from the RFC2605ServiceAccessURIStats item, by the
    		// same two-shape lookup as chainings.
    		logger.entering(sourceClass,"getDsApplIfReplicationUpdatesOut");

        CompositeData stats=MFWK_Utils.getStats(server, sapOName);

        // The RFC2605 class name is compared here, not the ServiceAccessURIStats name used for
        // bytes and requests.
        if ( stats.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
            DsApplIfReplicationUpdatesOut =(Long) stats.get("ReplicationUpdatesOutCount"); //DsApplIfReplicationUpdatesOut
        else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
            for (CompositeData data : cdata) {                      
               
              if ( data.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData    
                DsApplIfReplicationUpdatesOut=(Long)data.get("ReplicationUpdatesOutCount");                                  
            }
        }

    		// Throws only while no call has yet found an outgoing replication count.
    		if (DsApplIfReplicationUpdatesOut==null) {
    			logger.warning("Cannot retrieve DsApplIfReplicationUpdatesOut : it is null");
   			    throw new SnmpStatusException("Cannot retrieve DsApplIfReplicationUpdatesOut : it is null");   			
    		}
    		        
        logger.exiting(sourceClass,"getDsApplIfReplicationUpdatesOut");
        return MFWK_Utils.Counter32Value(DsApplIfReplicationUpdatesOut);
    }   

    /**               
     * Getter for the "dsApplIfProtocolIndex" variable.<br>
     */         
     public Integer getDsApplIfProtocolIndex() throws SnmpStatusException {
          // Returns the constructor's protocol index without contacting the MBean server, so this
          // getter never throws despite its declaration.
          return DsApplIfProtocolIndex;
     } 

    /**                 
    * Getter for the "dsApplIfReplicationUpdatesIn" variable.<br>
    */         
    public Long getDsApplIfReplicationUpdatesIn() throws SnmpStatusException {
         
    		// Reads ReplicationUpdatesInCount from the RFC2605ServiceAccessURIStats item.
    		logger.entering(sourceClass,"getDsApplIfReplicationUpdatesIn");
   
        CompositeData stats=MFWK_Utils.getStats(server, sapOName);

        if ( stats.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
            DsApplIfReplicationUpdatesIn =(Long) stats.get("ReplicationUpdatesInCount"); //DsApplIfReplicationUpdatesIn
        else {                                                                 // case of a concat compositeData
            // The last item of the RFC2605 type in the container supplies the count; others are
            // ignored.
            Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
            for (CompositeData data : cdata) {                      
               
              if ( data.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData    
                DsApplIfReplicationUpdatesIn=(Long)data.get("ReplicationUpdatesInCount");                                  
            }
        }

    		// Throws only while no call has yet found an incoming replication count.
    		if (DsApplIfReplicationUpdatesIn==null) {
    			logger.warning("Cannot retrieve DsApplIfReplicationUpdatesIn : it is null");
   			    throw new SnmpStatusException("Cannot retrieve DsApplIfReplicationUpdatesIn : it is null");			
    		}
    		        
        logger.exiting(sourceClass,"getDsApplIfReplicationUpdatesIn");
        return MFWK_Utils.Counter32Value(DsApplIfReplicationUpdatesIn);
    }  

    /**                 
    * Getter for the "dsApplIfErrors" variable.<br>
    */         
    public Long getDsApplIfErrors() throws SnmpStatusException {
         
    		// Reads ErrorsCount from the RFC2605ServiceAccessURIStats item.
    		logger.entering(sourceClass,"getDsApplIfErrors");

        CompositeData stats=MFWK_Utils.getStats(server, sapOName);

        // A missing RFC2605 statistics class surfaces here as NoClassDefFoundError, which this
        // getter does not catch.
        if ( stats.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
            DsApplIfErrors =(Long) stats.get("ErrorsCount"); //DsApplIfErrors
        else {                                                                 // case of a concat compositeData
            Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
            for (CompositeData data : cdata) {                      
               
              if ( data.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData    
                DsApplIfErrors=(Long)data.get("ErrorsCount");                                  
            }
        }

    		// Throws only while no call has yet found an error count.
    		if (DsApplIfErrors==null) {
    			logger.warning("Cannot retrieve DsApplIfErrors : it is null");
   			    throw new SnmpStatusException("Cannot retrieve DsApplIfErrors : it is null");   			
    		}

        
        logger.exiting(sourceClass,"getDsApplIfErrors");
        return MFWK_Utils.Counter32Value(DsApplIfErrors);
    }

    /**                 
    * Getter for the "dsApplIfSecurityErrors" variable.<br>
    */         
    public Long getDsApplIfSecurityErrors() throws SnmpStatusException {
         
        // Reads SecurityErrorsCount from the RFC2605ServiceAccessURIStats item; this is separate
        // from the bind failure sum built from per-service counts.
        logger.entering(sourceClass,"getDsApplIfSecurityErrors");
      
        CompositeData stats=MFWK_Utils.getStats(server, sapOName);

        if ( stats.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData
            DsApplIfSecurityErrors =(Long) stats.get("SecurityErrorsCount"); //DsApplIfSecurityErrors
        else {                                                                 // case of a concat compositeData
            // With no matching item, the value from an earlier call remains in the field.
            Collection<CompositeData> cdata=(Collection<CompositeData>) stats.values();
            for (CompositeData data : cdata) {                      
               
              if ( data.getCompositeType().getTypeName().equals(rfc2605ServiceAccessUriStatsClass().getName()) ) // case of a RFC2605ServiceAccessURIStats compositeData    
                DsApplIfSecurityErrors=(Long)data.get("SecurityErrorsCount");                                  
            }
        }

        // Throws only while no call has yet found a security error count.
        if (DsApplIfSecurityErrors==null) {
            logger.warning("Cannot retrieve DsApplIfSecurityErrors : it is null");
                throw new SnmpStatusException("Cannot retrieve DsApplIfSecurityErrors : it is null");              
        }
        
        logger.exiting(sourceClass,"getDsApplIfSecurityErrors");
        return MFWK_Utils.Counter32Value(DsApplIfSecurityErrors);
    }

    /**               
    * Getter for the "applIndex" variable.<br>
    */         
    public Integer getApplIndex() throws SnmpStatusException {
        // Returns the constructor's application index; no MBean is read.
        return ApplIndex;
    } 
    
    
    
    /**
     * Static caches filled on first use and shared by all rows. Only their names matter: each is
     * compared to a CompositeType name to decide which statistics item to read.
     */
    static Class serviceAccessUriStatsClass;
    
    static Class rfc2605ServiceAccessUriStatsClass;
    
    static Class serviceAccessBySapStatsClass;

    
    /**
     * Loads the class on first call and reuses it afterwards. There is no synchronization, so
     * concurrent first calls may each run Class.forName and assign the field.
     */
    private static Class rfc2605ServiceAccessUriStatsClass() {
       if ( rfc2605ServiceAccessUriStatsClass==null )
           rfc2605ServiceAccessUriStatsClass=classForName("com.sun.cmm.statistics.CMM_RFC2605ServiceAccessURIStats");
       return rfc2605ServiceAccessUriStatsClass;
    }

    /**
     * Same lazy load for the ServiceAccessURIStats class, used by the request and byte getters.
     */
    private static Class serviceAccessUriStatsClass() {
       if ( serviceAccessUriStatsClass==null )
           serviceAccessUriStatsClass=classForName("com.sun.cmm.statistics.CMM_ServiceAccessURIStats");
       return serviceAccessUriStatsClass;
    }

    /**
     * Same lazy load for the ServiceAccessBySAPStats class, used by every per-service getter
     * inside its try block.
     */
    private static Class serviceAccessBySapStatsClass() {
       if ( serviceAccessBySapStatsClass==null )
           serviceAccessBySapStatsClass=classForName("com.sun.cmm.statistics.CMM_ServiceAccessBySAPStats");
       return serviceAccessBySapStatsClass;
    }

    // loads a class by name, turning a missing class into a NoClassDefFoundError
    private static Class classForName(String name) {
       try
       {
         // The one-argument Class.forName resolves through this class's own loader, so the
         // statistics classes must be visible to it.
         return Class.forName(name);
       }
       catch( ClassNotFoundException e)
       {
         // Because an Error is thrown, the interface-counter getters, which have no catch, pass it
         // straight to their caller, while the per-service getters wrap it in SnmpStatusException
         // through their Throwable catch.
         throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);  
       } 
    }

}
