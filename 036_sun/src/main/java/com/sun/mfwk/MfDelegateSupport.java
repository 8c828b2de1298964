package com.sun.mfwk;

import com.sun.cmm.CMM_Capabilities;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.mfwk.impl.MfAbstractMBean;
import com.sun.mfwk.util.log.MfLogService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

/**
 *  This class implements a new <code>MfDelegate</code> type called Mf Delegate Support.
 *  This generic class can be used to map a ManagedElement and all its associated classes.
 *  It controls all the managed object model.
 *  
 */
public class MfDelegateSupport implements MfDelegate,NotificationListener {
    
    private static Logger logger = MfLogService.getLogger("MfDelegate"); 

    private static String sourceClass = MfDelegateSupport.class.getName();
    
    static final String MONITORING_ENABLED_ATTRIBUTE = "MonitoringEnabled";
    
    /**
     * Sentinel stored in attrValues for slots that were never filled or were cleared before a
     * refresh. It is compared by identity, so a real attribute value can never be mistaken for it.
     */
    private static Object NOT_INITIALIZED_VALUE = new Object();
    
    /**
     * Chain state last read from the instrumented MBean. It stays null until the first refresh
     * returns "ManagementChainStates".
     */
    private ArrayList instrumManagementChainState=null;
    
    private Integer monitoringState = MfMonitoringState.STATE_CREATED;

    /**
     * List of lists. Slot 0 holds this delegate's own monitoring state and slot 1, when present,
     * the instrumented chain state; this layout is built in setMonitoringState.
     */
    private ArrayList managementChainStates = new ArrayList();

    /**
      * Attributes names
      */
    private List attrNames = null;
    /**
      * Attributes values
      */
    private List attrValues = null;
   /**
     * Mapped MBean
     */
    protected CMM_MBean object= null;
    
    /**
    * MbeanServerConnection
    */
    private MBeanServerConnection mbs = null;

    /**
    * Instrumented ObjectName
    */
    private ObjectName instrumentedObjectName=null;
    
    /**
     *  This sate indicates if a refresh has been done
     */
    private boolean isRefreshed = false;
    
    /**
     *  This state indicates if synchronization is done
    **/
    private boolean isOffLine = false;
    
    /**
     * This state indicates if this instance has been initialized
    **/
    private boolean isInitialized = false;
    
    /**
     * This state indicates if AddNotificationListener has been called
     */
    private boolean addListener=true;
    
    /**
     * The aggregated value of the ManagementChainState
    */
    private Boolean managementChainActivated;
        
    /**
      * Method for getting the attribute's value
      * Note : This method calls the refresh() method if it is necessary and if synchronization is done
      * @param name the name of the attribute, cannot be null
      * @return the attribute's value
      * @exception AttributeNotFoundException if the attribute is not defined in the management interface 
    */
    public Object getAttribute(String name) throws Exception, javax.management.AttributeNotFoundException {
        if ( isInitialized == false)  {
            logger.throwing(sourceClass, "getAttribute",MfDelegate.NOT_INITIALIZED);
            throw MfDelegate.NOT_INITIALIZED;
        }
        
        if ( isRefreshed== false) {
            refresh(); 
        }

        Object value;
        int index;

        // These three names are answered from local state, never from the attribute cache. They
        // come after the refresh attempt, so a failed refresh still makes them throw.
        if (name.equals("MonitoringState")) {
            return getMonitoringState();
        } else if (name.equals("ManagementChainStates")) {
            return getManagementChainStates();
        } else if (name.equals("ManagementChainActivated")) {
            return getManagementChainActivated();
        }
        
        // A refresh skipped because mbs is null, offline or no names leaves isRefreshed false, so
        // every cached name then falls through to AttributeNotFoundException.
        if (isRefreshed==true) {
            index = attrNames.indexOf(name);
            if (index!=-1) {
                value = attrValues.get(index);
                // The value is still unset because the last getAttributes reply left this name
                // out. That is reported as a plain Exception, not as not-found.
                if (value == NOT_INITIALIZED_VALUE) 
                    throw new Exception("Value not initialized.");
                else 
                    return value;
            } else {
                logger.finest("ERROR "+name);
            }
        } 
        throw new javax.management.AttributeNotFoundException();
       
    }
    
    /**
     * Querying a set of primitive attributes values at once. 
     * The <code>getAttributes</code> method can be used for some low level management operations such as retrieval of a set of primitive attributes values at once. 
     * @param names the attributes names which values shall be retrieved.
     * @return A list of attributes values (@see javax.management.AttributeList)
    **/
    public AttributeList getAttributes(String[] names) throws Exception{
        if ( isInitialized == false) {
            logger.throwing(sourceClass, "getAttributes",MfDelegate.NOT_INITIALIZED);
            throw MfDelegate.NOT_INITIALIZED;
        } 
        if (isRefreshed==false) {
            refresh();
        }
        AttributeList list = new AttributeList();

        if (isRefreshed==true) {
            
            // Each name goes through getAttribute, so unreadable or unknown names are simply left
            // out. The returned list can be shorter than names, or empty.
            for (int i=0;i<names.length;i++) {

                try {
                    list.add(new Attribute(names[i],getAttribute(names[i]))); 
                } catch(Exception e) {
                   // skip attributes that cannot be read
                }
               
            }
        }
        return list;
    }

    /**
     * Refresh All Attribute Values
     * Reads all attribute values from the instrumented MBean into the local cache.
     * 
     * @exception Exception
     **/
    public synchronized void  refresh() throws Exception 
    {
        logger.entering(sourceClass, "refresh");
        if (! isInitialized) {
            logger.throwing(sourceClass, "refresh",MfDelegate.NOT_INITIALIZED);
            throw MfDelegate.NOT_INITIALIZED;
        } 
        // With no connection, no cached names or offline mode, the cache is left exactly as it is
        // and isRefreshed does not change.
        if ( (mbs!=null) && (attrNames!=null) && (attrNames.size() !=0) && (!isOffLine) ) {
            int i,size = attrValues.size();
            
           // invalidate attribute values: 
            for (i=0;i<size;i++) {
                attrValues.set(i,NOT_INITIALIZED_VALUE);
            }
           
            // call getAttributes
            logger.finest("Call getAttributes");
            try{
                AttributeList list = mbs.getAttributes(instrumentedObjectName,(String[])attrNames.toArray(new String[0]));

                int len = list.size();
                int index;
                for(i=0;i<len;i++) {
              // update local cache
                    Attribute attribute = (Attribute)list.get(i);
                    index = attrNames.indexOf(attribute.getName());
                    if (index!=-1) {
                        attrValues.set(index,attribute.getValue());
                        // The instrumented chain state may come back as a single String. It is
                        // wrapped in a one-element list so setMonitoringState can always add it as
                        // a list.
                        if (attribute.getName().equals("ManagementChainStates")) {
                            if (attribute.getValue() instanceof String) {
                                instrumManagementChainState = new ArrayList();
                                instrumManagementChainState.add(attribute.getValue()); 
                            } else {
                                instrumManagementChainState = (ArrayList)attribute.getValue();
                            }
                        }
                    }
                }
                isRefreshed = true;
            } catch (Exception e) {
                setMonitoringState(MfMonitoringState.STATE_NO_CONTACT);
                throw e;
            }
        }
        logger.exiting(sourceClass, "refresh");
    }
    /**
      * Delegated Method Invocation
      * @param method the name of the method
      * @param args the arguments
      * @param signature the signature of the method
      * @return the value return by the method 
      * @Throws IOException, javax.management.ReflectionException, javax.management.InstanceNotFoundException,javax.management.MBeanException
     */
    public Object invoke(String method, Object[] args,String[] signature) throws java.io.IOException,
    javax.management.MBeanException,javax.management.ReflectionException,javax.management.InstanceNotFoundException{
        // "refresh" is handled locally and never forwarded. Its failure is wrapped so the caller
        // only sees the declared JMX exception types.
        if (method.equals("refresh")) {
            try{
                refresh();
            } catch (Exception e) {
                throw new javax.management.ReflectionException(e);
            }
        } else {
            if (mbs!=null)
                return mbs.invoke(instrumentedObjectName,method,args,signature);
        }
        // Also returned for a successful local refresh, and when there is no connection.
        return null;
    }
    
    /**
    * Initialize part of a MfDelegate instance
    * Note this method should not be called by application level managers; 
    * this will be hidden internally by instance creation.
    * @param args the arguments
    * @exception Exception 
     */
    public synchronized void initialize(Object[] args) throws Exception{

        MBeanAttributeInfo[] info=null;
        Object instrum = null;
        Object cmm = null;
        logger.entering(sourceClass, "initialize");
        
        // Arguments are recognised by type, in any order; a later argument of the same type
        // replaces an earlier one. A CMM_MBean, an ObjectName and an MBeanServerConnection must
        // all be present, or the dereferences below fail.
        for (int i=0;i<args.length;i++) {
            if (args[i] instanceof CMM_MBean) {
                object = (CMM_MBean)args[i];
            } else if (args[i] instanceof ObjectName) {
                ObjectName instance = (ObjectName) args[i];
                // The name is rebuilt from its canonical form, so instrumentedObjectName always
                // holds the canonical key order.
                instrumentedObjectName = new ObjectName(instance.getCanonicalName());
            } else if (args[i] instanceof MBeanServerConnection) {
                MBeanServerConnection mbsCnx = (MBeanServerConnection)args[i];
                // The listener is only registered when the connection object changes. Calling
                // initialize again with the same connection does not register this listener twice.
                if (mbs != mbsCnx) {
                    mbs = mbsCnx;
                    addListener=true;
                } else {
                    addListener=false;
                }
            }
        }

        if (addListener==true) {
            try {
                mbs.addNotificationListener(instrumentedObjectName, this, null, null);
            } catch (Exception e) {
                setMonitoringState(MfMonitoringState.STATE_NO_CONTACT);
                logger.severe("Could Not be register as addNotificationListener from "+instrumentedObjectName+e.getMessage());
                throw e;
            }
        }
        
        info = object.getMBeanInfo().getAttributes();

        //create a list of attributes 
        attrNames = new ArrayList(info.length);
        attrValues = new ArrayList(info.length);
        for (int i=0;i<info.length;i++) {
            // do not manage attributes of type CompositeData
            if ( ! ( info[i].getType().equals(CompositeData.class.getName()))) {
                // Names are interned; lookups use indexOf, which compares with equals, so
                // interning does not change the result.
                attrNames.add(info[i].getName().intern());
                attrValues.add(NOT_INITIALIZED_VALUE);
            }
        }
        this.isOffLine = false;
        // This flag must be set before refresh, because refresh throws NOT_INITIALIZED while it is
        // false.
        this.isInitialized = true;
        try {
           refresh();
        } catch(Exception e) {
            logger.severe("Could Not be refresh attrribute values "+instrumentedObjectName);
            throw e;
        }
        logger.exiting(sourceClass, "initialize");
    }
    /**
      * Handle a received Notification from a supervised MBean
      * Default implementation.
      * It handles only AttributeChange notification for synchronization:
      * the change is forwarded to the CMM object and the local value is updated
      * @param notification A <code>Notification</code> dispatched by a MBean Server
    */

   public void handleNotification(Notification notification,java.lang.Object handback) {

       if (notification instanceof AttributeChangeNotification) {
            AttributeChangeNotification notif = (AttributeChangeNotification)notification;
            String attrName = notif.getAttributeName();
            Object newValue  = notif.getNewValue();
             
            logger.finest("Received a AttributeChangeNotification of "+notif.getSource().toString());
            
            // Display attribute change
            logger.finest("  Name =  "+attrName);
            logger.finest("  Old Value " + notif.getOldValue());
            logger.finest("  New Value " + newValue );
            
            logger.finest("*** forward AttributeChangeNotification to CMM object");
                    
            // forward change to the CMM Object
            object.sendAttributeChangeNotification(attrName,notif.getOldValue(),newValue);

            try{
                logger.finest("Update the local values");

                if (attrName.equals(MONITORING_ENABLED_ATTRIBUTE)) {
                    int index = attrNames.indexOf(attrName);
                    if (index!=-1)
                        synchronized (this) { attrValues.set(index,newValue); }
                    // Turning monitoring on refreshes the mapped objects straight away. A null new
                    // value throws here, and the catch below only logs it.
                    if (newValue.equals(Boolean.TRUE)) {
                        MfAbstractMBean.refreshObjects(object);
                    }                
                } else {
                    // Synchronize attribute value
                    int index = attrNames.indexOf(attrName);
                    if (index!=-1)
                        synchronized (this) { attrValues.set(index,newValue); }
                 }
            } catch(Exception e) {
                logger.finest("Error : "+e);
            }
	}
    }
   
    /**
      * Method for setting the attribute's value
      * Note this method avoids concurrent access to a set of attributes
      * @param attribute the attribute to set
      * @exception AttributeNotFoundException if the attribute is not defined in the management interface 
      */
    public synchronized void setAttribute(Attribute attribute) throws AttributeNotFoundException {
        String name = attribute.getName();
        
        if (name.equals("MonitoringState")) {
            setMonitoringState((Integer)attribute.getValue());
            return;
        } else if (name.equals("ManagementChainStates")) {
            setManagementChainStates((ArrayList)attribute.getValue());
            return;
        }
          
        
        // Before an OperationalStatus write, OperationalStatusLastChange is stamped, unless the
        // current status is exactly {STOPPED}, in which case the whole write is abandoned. Any
        // failure while reading the status skips the stamp and the write still goes ahead.
        if (name.equals("OperationalStatus")) {
            try {
                Set operationalStatus = (Set)getAttribute("OperationalStatus");
                Set lostCommunicationSet = new HashSet();
                lostCommunicationSet.add(OperationalStatus.STOPPED);
                if ( operationalStatus.equals(lostCommunicationSet)) {
                    logger.finest("Operational Status already set to STOPPED (return) ");
                    return;
                } else {
                    logger.finest("Operational Status will be set  LOST_COMMUNICATION");

                    Attribute opstate = new Attribute(
                            "OperationalStatusLastChange",
                            new Date(System.currentTimeMillis()));
                    // Recursive call. It goes through the same path with a different name, so it
                    // cannot loop.
                    setAttribute(opstate);
                }
            } catch (Exception e1) {
                 logger.finest("Catch Exception = "+e1.getMessage()); 
            }
        }
        
        // Capabilities objects write through to the instrumented MBean and swallow failures. Every
        // other type only updates the local cache.
        if (CMM_Capabilities.class.isAssignableFrom(this.getCMMInterface())) {
            try{
               mbs.setAttribute(instrumentedObjectName,attribute);
            } catch(Exception e ) {
               logger.throwing(sourceClass,"unable to setAttribute",e);
            }
        } else {

            int index = attrNames.indexOf(attribute.getName());
            if (index == -1) {
                throw new AttributeNotFoundException();
            } else {
                Object value = attribute.getValue();
                // Cloneable values are copied through a reflective clone() so later changes by the
                // caller do not reach the cache. If cloning fails, the original reference is
                // stored.
                if(value instanceof Cloneable) {
                    try {
                        value = value.getClass().getMethod("clone", null).invoke(
                                value, null);
                    } catch (Exception e) {
                    }
                }
                attrValues.set(index, value);
            }
        }
    }

    public synchronized void setOffLine(boolean offLineState) {
        this.isOffLine=offLineState;
   }

    public Class getCMMInterface(){
        if (object != null)
            return object.getCMMInterface();
        else
            return null;
    }

    protected synchronized void setMonitoringState(Integer state) {
        // Compared by reference, not equals: an equal Integer held in a different object still
        // counts as a change and sends a notification.
        if (monitoringState!=state) {
            Integer oldState = monitoringState;
            monitoringState= state;
            MfStatesManager.sendNotification("MonitoringState",oldState,monitoringState,object.getInstanceID());

            // build ManagementChainStates
            if (getCMMInterface().getName().equals("com.sun.cmm.CMM_Capabilities")) {
                ArrayList old = new ArrayList();
                // The previous contents are copied before the clear below, so the notification
                // carries the real old value.
                ArrayList oldManagementChainStates=new ArrayList(managementChainStates);
            
                old.add(MfMonitoringState.toString(state));
                managementChainStates.clear();
                managementChainStates.add(old);
                if (instrumManagementChainState!=null)
                    managementChainStates.add(instrumManagementChainState);

                logger.finest("*** forward the change to the object");
            
                // send the notifications
                object.sendAttributeChangeNotification("ManagementChainStates",oldManagementChainStates,managementChainStates);
                setManagementChainActivated();
            }
        }
        
    }
    protected Integer getMonitoringState() {
        return monitoringState;
    }

    /**
     * Set the monitoring state without sending any notification
    **/
    protected synchronized void setMonitoringStateVariable(Integer state) {
          monitoringState= state;
      }
      
      /**
       * Return the aggregated Management Chain State 
      **/
      private ArrayList getManagementChainStates() {
          // Returns the live internal list, not a copy.
          return managementChainStates;
      } 

    /**
     *Return the active State, aggregated value of ManagementChainState
    **/
    private Boolean getManagementChainActivated() {
        return managementChainActivated;
    }

    /**
     *Set the active State, aggregated value of ManagementChainState
    **/
    private synchronized void setManagementChainActivated() {
    
        boolean initialized = true;
        String state = null;
    
        // Stops at the first entry that is not "Initialized". Empty inner lists are skipped, so an
        // empty chain counts as activated. For example,
        // [["Initialized"],["Initialized","Running"]] gives false.
        for (Iterator iter1 = managementChainStates.iterator();iter1.hasNext() && initialized ;) {
            ArrayList managementChainState = (ArrayList) iter1.next(); 
            // initialized = true if and only if all values are equal to initialized
            if (!managementChainState.isEmpty()) {
                for (Iterator iter2 = managementChainState.iterator();iter2.hasNext() && initialized ;) {
                    state = (String)iter2.next();
                    if (!state.equals("Initialized")) {
                        initialized = false;
                    }
              }
            }
        }
        // If the value has changed, send Change Attribute notification
        Boolean isInitialized = new Boolean(initialized);
        // Starts as null, so the first computation always sends a notification, with null as the
        // old value.
        if(!isInitialized.equals(managementChainActivated)) {
            logger.finest("*** forward the change to the object");
            object.sendAttributeChangeNotification("ManagementChainActivated",managementChainActivated,isInitialized);
            managementChainActivated = isInitialized;
        }
    }
    
    private synchronized void setManagementChainStates(ArrayList value) {
        instrumManagementChainState=value;
        // Keeps the local monitoring-state entry in slot 0; it is an empty list while the list is
        // still empty, which is the case until setMonitoringState has run for a Capabilities object.
        ArrayList old = managementChainStates.isEmpty() ? new ArrayList() : (ArrayList)managementChainStates.get(0);
        managementChainStates.clear();
        managementChainStates.add(old);
        managementChainStates.add(instrumManagementChainState);
     }
}
