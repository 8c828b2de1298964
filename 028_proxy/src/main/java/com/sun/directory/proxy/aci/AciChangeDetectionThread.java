/*
 * Keeps an ACI cache in step with its repository from one background thread. A monitoring check
 * runs at most once per monitorWaitInterval and tests whether the data view's base DN entry can be
 * read. When the repository comes back, the check reloads the cache and opens a persistent search;
 * when the repository goes away, it resets the cache. Between checks, for LDAP data views, the
 * loop polls the persistent search and hands each changed entry to the cache; on an error it drops
 * the search and checks liveness at once. handleConfigUpdate must supply a configuration with a
 * data view, and a cache, before the thread starts; the loop and that method share the
 * configuration, cache, contexts and state through one mutex.
 */
package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.PersistentSearchChangeType;
import com.sun.directory.proxy.ldap.PersistentSearchControl;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.DataViewOpContext;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.EnumRequestType;
import com.sun.directory.proxy.server.InternalProcessing;
import com.sun.directory.proxy.server.LDAPDataView;
import com.sun.directory.proxy.server.LDAPDataViewOpContext;
import com.sun.directory.proxy.server.SearchCtxtUnavailableException;
import com.sun.directory.proxy.server.ShutdownListener;
import com.sun.directory.proxy.server.UnableToGetInfoFromDataViewException;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.TimeThread;

import java.io.IOException;
import java.util.HashSet;

/**
 * Registers itself with the server so that shutdown ends the loop in run; handleConfigUpdate
 * starts the thread, not the constructor.
 */
public class AciChangeDetectionThread extends Thread implements ShutdownListener {

    /**
     * Set by handleServerShutdown and read only at the top of each loop pass, so the loop exits
     * once its current poll or sleep has finished.
     */
    private boolean shutdownRequested = false;
    
    //ACI DataViewOpContext for persistent search
    private DataViewOpContext aciDataViewOpContext = null;
    
    private DistributionServer distributionServer = null;
    private AciGlobalConfig aciGlobalConfig = null;
    private AciGlobalCache aciGlobalCache = null;
    /**
     * Fixed message ID put on every persistent search request that startChangeDetection sends.
     */
    private int PSEARCH_MSG_ID = 10;
    
    //This context used for accessibility checking only
    private DataViewOpContext monitoringAciDataViewOpContext = null;
    
    //We want to maintain the Aci repository state
    private EnumAciRepositoryState aciRepositoryState = EnumAciRepositoryState.UNACCESSIBLE;
    /**
     * The state seen at the start of the current pass; run compares it with aciRepositoryState
     * after a monitoring check to tell whether the repository just came back or just went away.
     */
    private EnumAciRepositoryState lastAciRepositoryState = aciRepositoryState;
    
    /**
     * Guards the configuration, cache, both contexts and the repository state, which run changes
     * on this thread and handleConfigUpdate changes on a caller's thread.
     */
    private final Object mutex = new Object();
    //default value to 15 minutes before performing a monitor check
    private int monitorWaitInterval = 900000;

    /**
     * Poll period in milliseconds for the persistent search on LDAP data views; half of it is also
     * the pause that checkAndProcessNotifications takes for other view types.
     */
    private int LDAPMonitorWaitInterval = 1000;
    
    
    /**
     * Only records the server and registers for shutdown; nothing is monitored until
     * handleConfigUpdate supplies a configuration.
     */
    public AciChangeDetectionThread(DistributionServer distributionServer) {
        this.distributionServer = distributionServer;
        setName("Aci Change Detection & Monitoring Thread");
        distributionServer.registerShutdownListener(this);
    }
    
    public void handleServerShutdown() {
    	shutdownRequested = true;
    }
    
    public String getShutdownListenerName() {
    	return "Aci Change Detection Thread";
    }
    
    @Override
    public void run() {

    	// Starting at the current time lets the first monitoring check run as soon as the clock
    	// passes it, instead of after a full interval.
    	long nextMonitorTime = TimeThread.getTime();
        while(!shutdownRequested) {

    	    boolean someActivity = false; 
    	    // Captured before the mutex is taken, so the state left by handleConfigUpdate or by
    	    // the previous pass becomes the baseline for spotting a transition.
    	    lastAciRepositoryState = aciRepositoryState;
    	    
    	    synchronized(mutex) {
    	    
                long now = TimeThread.getTime();
                // Both must be present; once handleConfigUpdate clears either one, each pass does
                // nothing but sleep.
                boolean configured = aciGlobalConfig != null && aciGlobalCache != null;
                // The next deadline is computed from the clock after the check, so a slow liveness
                // lookup pushes it later; with the default 900000 ms, a check that finishes at
                // time T schedules the next one for T plus 15 minutes.
                if(configured && now > nextMonitorTime) {
                    if(isAciRepositoryAlive())
                        aciRepositoryState = EnumAciRepositoryState.ACCESSIBLE;
                    else
                        aciRepositoryState = EnumAciRepositoryState.UNACCESSIBLE;
                
                    switch(aciRepositoryState) {
                        
                        case ACCESSIBLE:
                            // Only a recovery triggers work: the cache is reloaded and a new
                            // persistent search is opened. Failures to reload are ignored, and the
                            // search is started anyway.
                            if(lastAciRepositoryState == EnumAciRepositoryState.UNACCESSIBLE) {
                                //reinitialize global cache
                                try {
									aciGlobalCache.initialize();
								} catch (AciUnavailableException e) {
									// This is ignored 				
								} catch (SearchCtxtUnavailableException e) {
									// This is ignored
								}
            
                                //reinitialize change detection on ACI repository
                                startChangeDetection();
                            }
                            break;
            
                        case UNACCESSIBLE:
                            // Only the step from ACCESSIBLE to UNACCESSIBLE resets the cache;
                            // staying unreachable does nothing more.
                            if(lastAciRepositoryState == EnumAciRepositoryState.ACCESSIBLE) {
                                //reset global cache
                                aciGlobalCache.resetCache();
                            }
                            break;
                        
                         default:
                            //Shoud not reach this point...
                            break;
                    }

					//set next time we want to do a repository state monitoring
                    nextMonitorTime = TimeThread.getTime() + monitorWaitInterval;
                }
        
                // Notifications are read only while the repository counts as reachable; after
                // abandonSearch sets UNACCESSIBLE, nothing is read until a monitoring check finds
                // the repository again.
                if(configured && aciRepositoryState==EnumAciRepositoryState.ACCESSIBLE) {
                    switch(checkAndProcessNotifications()) {
                        case NOTIFICATION_SUCCESS:
                            // A processed message keeps the loop from sleeping, so queued
                            // notifications are drained one after another.
                            someActivity = true;
                        break;
                        
                        // Both error kinds arrive after abandonSearch has released and cleared the
                        // persistent search context. isAciRepositoryAlive therefore finds the
                        // contexts invalid and allocates new ones. If the repository answers, the
                        // cache is reloaded and a new search is sent now rather than at the next
                        // monitoring check; otherwise the cache is reset.
                        case NOTIFICATION_IO_ERROR:
                        case NOTIFICATION_DECODING_ERROR:
                        
                            //Check if we lost the connection to the repository?
                            if(isAciRepositoryAlive()) {
                                
                                //Other problems on repository, 
                                //we need to recreate a Pcontext for new change detection connection
                                aciRepositoryState = EnumAciRepositoryState.ACCESSIBLE;
            		                  
                                //initialize global cache
                                try {
                                    aciGlobalCache.initialize();
								} catch (AciUnavailableException e) {
									// This is ignored				
								} catch (SearchCtxtUnavailableException e) {
									// This is ignored
								}
            		                                
                                //initialize change detection on ACI repository
                                startChangeDetection();
                                
                            }
                            else {
                                aciRepositoryState = EnumAciRepositoryState.UNACCESSIBLE;
                                //reset global cache
                                aciGlobalCache.resetCache();                        
                            }   
                        break;
            
                        default:
                            //should not reach this point
                    }
                }
            }
            // For an LDAP data view the pause is only LDAPMonitorWaitInterval, 1000 ms by default,
            // which keeps notifications close to real time. For any other view, or with no
            // configuration, it is the full monitorWaitInterval, which an interrupt from
            // handleConfigUpdate cuts short.
            if(!someActivity){
                try {
                    // Reads aciGlobalConfig once outside the mutex; a concurrent handleConfigUpdate
                    // may set it to null, in which case the longer sleep below is used.
                    AciGlobalConfig currentConfig = aciGlobalConfig;
                    if ( currentConfig != null && currentConfig.getAciDataView() instanceof LDAPDataView ){
                      Thread.sleep(LDAPMonitorWaitInterval); //poll the persistent search
                    continue; // every LDAPMonitorWaitInterval ms
				    }
                    Thread.sleep(monitorWaitInterval);
                }
                catch (InterruptedException e) {}
            }
        }
    }
        
    /**
     * Opens a persistent search that streams changes under the data view's base DN. It does
     * nothing unless the persistent search context exists and is valid and the view is an LDAP
     * data view, so other view types get no change notifications.
     */
    private void startChangeDetection() 
    {
        //Check that the ACI connection is valid and that we are configured to talk to a real Aci Repository
        //cannot do this with an LDBM data View.
        if (aciDataViewOpContext != null && aciDataViewOpContext.isValid() && (aciGlobalConfig.getAciDataView() instanceof LDAPDataView )){
            
            //ask to be notified only for the following value
            String[] attrsToReturn = { "dpsaci",
                                       "objectclass"
                                     };
                           
            
            //We use a basic filter to receive everything
            
            SearchRequest searchRequest = new SearchRequest(
                                                aciGlobalConfig.getAciDataView().getFullyNormalizedViewBaseDN(),
                                                2, // subtree scope
                                                SearchFilter.createFilterFromString("(|(objectclass=ldapSubentry)(objectclass=*))"),
                                                attrsToReturn);
            
            //Request all change type
            HashSet<PersistentSearchChangeType> changeTypes = new HashSet<PersistentSearchChangeType>();
            // All four change kinds are requested, so adds, deletes, modifies and renames of ACI
            // entries all reach the cache.
            changeTypes.add(PersistentSearchChangeType.ADD);
            changeTypes.add(PersistentSearchChangeType.DELETE);
            changeTypes.add(PersistentSearchChangeType.MODIFY);
            changeTypes.add(PersistentSearchChangeType.MODIFY_DN);
            
            // With changesOnly the server sends no existing entries, only later changes; returnECs
            // asks it to attach an entry change notification control to each one.
            boolean changesOnly = true; //we only care about the changes
            boolean returnECs   = true; //we want entry change notification controls
                        
           
            PersistentSearchControl psearchControl = new PersistentSearchControl(changeTypes, changesOnly, returnECs);

            LDAPMessage searchMessage = new LDAPMessage(PSEARCH_MSG_ID, searchRequest);

            searchMessage.addControl(psearchControl);
            
            // A non-null reply means the request failed; abandonSearch then marks the repository
            // UNACCESSIBLE, so the next monitoring check that finds it alive counts as a recovery
            // and tries again.
            LDAPMessage errorMessage = aciDataViewOpContext.sendSearchRequest(searchMessage);
            
            if (errorMessage != null) {

                abandonSearch("Unable to create persistent search -- could not send search request to data view context " + aciDataViewOpContext.toString());
            }
        }
    }
    
    /**
     * Tests whether the base DN entry can be read through the monitoring context. Missing or
     * invalid contexts are reallocated first, so this call also rebuilds the contexts after
     * abandonSearch; a missing configuration, a missing data view or any lookup failure yields
     * false.
     */
    private boolean isAciRepositoryAlive() {
    
        boolean isRepositoryAlive = false;
        //Check to see if the aciDataView exist
		if ( aciGlobalConfig != null &&
        	 aciGlobalConfig.getAciDataView() != null ) {
		    //ensure that our change detection Context(s) is valid   
		    if(!areValidChangeDetectionContexts()) {
		        allocateChangeDetectionContexts();
		    }

            if ( areValidChangeDetectionContexts() ) {
                try {
                    
						if (InternalProcessing.entryExists(monitoringAciDataViewOpContext,
														  aciGlobalConfig.getAciDataView().getFullyNormalizedViewBaseDN(),
                                                           true)) {
                            isRepositoryAlive = true;
                        }
                        
                } catch (UnableToGetInfoFromDataViewException e)  {
                    //Ignored we are in a monitoring mode
                }	
            }
        }
            
        return isRepositoryAlive;
    }
    
    /**
     * Releases any existing contexts and creates both again with the ACI manager credentials: one
     * search context for the liveness check and one for the persistent search. Both are created
     * for every view type and share one pooled buffer; aciGlobalConfig must be non-null.
     */
    private void allocateChangeDetectionContexts() {
    
        if(monitoringAciDataViewOpContext != null) {
            monitoringAciDataViewOpContext.release();
        }
        
        if(aciDataViewOpContext != null) {
            aciDataViewOpContext.release();
        }
        
        PooledStringBuffer psb = StringBufferPool.getBufferPool().getBuffer();
        
        monitoringAciDataViewOpContext = InternalProcessing.createInternalOpContext(EnumRequestType.SEARCH_REQUEST,
                                                                                distributionServer,
                                                                                distributionServer.getAciNetworkGroup(), 
                                                                                aciGlobalConfig.getAciDataView(),
                                                                                aciGlobalConfig.getAciManagerDN(), 
                                                                                aciGlobalConfig.getAciManagerPW(), 
                                                                                psb.buffer);
        
        aciDataViewOpContext = InternalProcessing.createInternalPsearchOpContext(distributionServer,
                                                                                distributionServer.getAciNetworkGroup(),
                                                                                aciGlobalConfig.getAciDataView(),
                                                                                aciGlobalConfig.getAciManagerDN(),
                                                                                aciGlobalConfig.getAciManagerPW(),
                                                                                psb.buffer);
        
        
    }
    
    /**
     * Needs aciGlobalConfig to be non-null. The monitoring context must always exist and be valid,
     * but the persistent search context is checked only for LDAP data views, so for other views a
     * missing one forces no reallocation.
     */
    private boolean areValidChangeDetectionContexts() {
         if (monitoringAciDataViewOpContext == null || 
			 !monitoringAciDataViewOpContext.isValid()) 			 
                return false;
        else 
            if ( aciGlobalConfig.getAciDataView() instanceof LDAPDataView
				 && 
				 (aciDataViewOpContext == null || !aciDataViewOpContext.isValid())	
				 ) {
                    // the persistent search context is only needed for LDAP data views
				    return false;
                }

        return true;
    }
    
    /**
     * Reads at most one message per call. For an LDAP data view an IOException abandons the search
     * and yields NOTIFICATION_IO_ERROR. Other views just pause for LDAPMonitorWaitInterval/2, 500
     * ms by default, while still holding the mutex taken in run, and report
     * NO_NOTIFICATION_RECEIVED.
     */
    private EnumNotificationResultType checkAndProcessNotifications() {

        EnumNotificationResultType notificationResult = EnumNotificationResultType.NO_NOTIFICATION_RECEIVED;
        
        // we only want to check on the LDAP store.
        if ( aciGlobalConfig.getAciDataView() instanceof LDAPDataView ) {
	       
           try {  
              if ( Category.CONN.logsAtDebug() ) {
                Log.debug(Category.CONN, "AciChangeDetectionThread.checkAndProcessNotifications : [" + Thread.currentThread().getName() +
                          "] this=" + this + ". Reading entry.");
              }
              notificationResult = readElements(aciDataViewOpContext);
        
            }catch (IOException ioe) {  
              abandonSearch("I/O exception caught while communicating with data view " 
                             + aciDataViewOpContext.toString() + " -- " + ioe);
              notificationResult = EnumNotificationResultType.NOTIFICATION_IO_ERROR;
            }
        } else { 
            // not an LDAP store: just wait a little
	    try {     		         
             Thread.sleep( LDAPMonitorWaitInterval/2 );    
	    }  catch ( Exception e ) {
        
       	 }   	 	     
	    }
        
        return notificationResult;
    }
    
    private int getMessageID() {
        if (aciDataViewOpContext == null || 
            ! (aciDataViewOpContext instanceof LDAPDataViewOpContext)) {

            return -1;
        }
        return ((LDAPDataViewOpContext)aciDataViewOpContext).getMessageID();
    }
    
    /**
     * Releases and clears the persistent search context and marks the repository UNACCESSIBLE,
     * which stops run reading notifications until the contexts are rebuilt; the context must be
     * non-null on entry.
     */
    private void abandonSearch(String errorMessage) {

        aciDataViewOpContext.release();
        aciDataViewOpContext = null;
        
        aciRepositoryState = EnumAciRepositoryState.UNACCESSIBLE;
        
        Log.error(Category.ACCESS_CONTROL,ErrorId.UNDEFINED,errorMessage);
    }  
    
    /**
     * The protocol op types are LDAP's application tags: 100 is an entry, 101 the end of the
     * search and 115 a reference. A null from nextEntry means nothing has arrived yet and is not
     * an error. An entry and a reference both count as NOTIFICATION_SUCCESS, so the loop polls
     * again without sleeping.
     */
    private EnumNotificationResultType readElements(DataViewOpContext theContext)
                                                    throws IOException{

        EnumNotificationResultType result = EnumNotificationResultType.NO_NOTIFICATION_RECEIVED;
        LDAPMessage responseMessage = theContext.nextEntry();
        
        if(responseMessage==null){ //no async notification received
            return result;
        }

        
        switch (responseMessage.getProtocolOpType()) {

        
        case 100: // search result entry
            Log.info(Category.SERVER_OP, "ACI change notification received: " + responseMessage);
            // packing and unpacking of the protocol op (search reply entry) should be done in the aciGlobalCache
            aciGlobalCache.notifyChange(responseMessage);
            break;

        case 101: // search result done: the persistent search has ended

            // A persistent search that has completed delivers no more changes, so it is dropped
            // and reported as an error to send run through its reconnect path.
            abandonSearch(null);
            result = EnumNotificationResultType.NOTIFICATION_DECODING_ERROR;  //will undoubtly cause the opcontext close
            return result;

        // References are skipped, but the read still counts as success.
        case 115: // search result reference
            break;

        default:
            abandonSearch("Unexpected LDAPMessage returned for persistent search against data view " +
                          "context " + theContext.toString() + " -- " + responseMessage.toString());
            return EnumNotificationResultType.NOTIFICATION_IO_ERROR;
        }
        result = EnumNotificationResultType.NOTIFICATION_SUCCESS;
        return result;
    }
    
    /**
     * Swaps in the new configuration and cache under the mutex. If either one is null, or the
     * configuration has no data view, the running thread is only interrupted. Otherwise both
     * contexts are rebuilt, liveness is checked, a persistent search is started on success, and
     * the thread is started unless it is already alive.
     */
    public void handleConfigUpdate(AciGlobalConfig newAciGlobalConfig, AciGlobalCache newAciGlobalCache) {
    
        synchronized(mutex) {//need syn because of run() thread
    
        aciGlobalConfig = newAciGlobalConfig;
        aciGlobalCache = newAciGlobalCache;
        
        if(aciGlobalConfig == null || aciGlobalCache == null) {  
            //no ACI was selected
            
            if(isAlive()) {
                try {
                    // Wakes the loop from its sleep so that its next pass sees the cleared
                    // configuration.
                    interrupt();                    
                } catch(Exception e) {}
            }
            
            return;
        }
        
        if(aciGlobalConfig.getAciDataView() != null) {
            
            //We will perform our own internal op
            allocateChangeDetectionContexts();
            
            //Is repository alive?
            if(isAciRepositoryAlive()) {
                aciRepositoryState = EnumAciRepositoryState.ACCESSIBLE;

                //Start change detection 
                startChangeDetection();                
            }
            else {
                aciRepositoryState = EnumAciRepositoryState.UNACCESSIBLE;
            }
            
            // Records the state just measured as the baseline, so the next monitoring check
            // compares against it rather than an older value.
            lastAciRepositoryState = aciRepositoryState;
            
            //Start the thread to perform change notification and monitoring
            if(!isAlive())
                start();
                      
        }
        else {
            
            //no ACI was selected
            if(isAlive()) {
                try {
                    interrupt();                    
                } catch(Exception e) {}
            }
        }
    }
   }
   
    /**
     * Milliseconds between monitoring checks, also the idle sleep for non-LDAP views; a pending
     * deadline keeps its old value until the next check recomputes it.
     */
    public void setMonitorWaitInterval(int monitorWaitInterval) {
        this.monitorWaitInterval  = monitorWaitInterval;
    }

    /**
     * Milliseconds between persistent search polls on LDAP views; read again at every sleep, so a
     * change applies from the next pause.
     */
    public void setLDAPMonitorWaitInterval(int LDAPMonitorWaitInterval) {
        this.LDAPMonitorWaitInterval  = LDAPMonitorWaitInterval;
    }


    
}
