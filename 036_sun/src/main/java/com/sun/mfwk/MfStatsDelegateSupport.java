/*
 * Delegates attribute reads and operation calls for a CMM_MBean to an MBean server connection,
 * using a copy of the given ObjectName. initialize must run first: it takes the MBean, connection
 * and name from its parameters, records the MBean's attribute names and sets the flag that the
 * remote-facing methods check before acting. A monitoring state is kept locally and starts at
 * created. It changes only through setAttribute with the name MonitoringState, which reports each
 * change to MfStatesManager, and single-attribute reads reach the server only while that state is
 * initialized.
 */
package com.sun.mfwk;

import com.sun.mfwk.util.log.MfLogService;

import java.io.IOException;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/** 
*   Implementation that manages the MfStats attributes.
*
**/
public class MfStatsDelegateSupport implements MfDelegate {
    private static boolean PERF = false;
    
    private static Logger logger = MfLogService.getLogger("MfDelegate");
    private static String  sourceClass = MfStatsDelegateSupport.class.getName();
    
    // Remote part
    String[] attrNames = null;
    public AttributeList listAttributes = new AttributeList();
    public CMM_MBean object = null;
    public MBeanServerConnection mbs = null;
    public ObjectName instrumentedObjectName = null;
    /**
     * Set once by initialize; until then getAttribute, getAttributes, refresh, invoke, setOffLine
     * and setAttribute for any other name throw NOT_INITIALIZED.
     */
    private boolean isInitialized = false;
    /**
     * Local monitoring state, replaced only by setMonitoringState.
     */
    private Integer monitoringState = MfMonitoringState.STATE_CREATED;

    
    public MfStatsDelegateSupport() {
    }
    
    /**
    * @see com.sun.mfwk.MfDelegate#getAttribute(String) 
    */ 
    public synchronized Object getAttribute(String attrName) throws Exception, AttributeNotFoundException, MBeanException, InstanceNotFoundException, ReflectionException, IOException {
	Object res = null;
        logger.entering(sourceClass, "getAttribute");
	if (isInitialized == false) {
	    logger.throwing(sourceClass, "getAttribute", MfDelegate.NOT_INITIALIZED);
	    throw MfDelegate.NOT_INITIALIZED;
	}
	// Any other state, including the starting STATE_CREATED, skips the server call and returns
	// null rather than failing.
	if (monitoringState.equals(MfMonitoringState.STATE_INITIALIZED)) {
	    res = mbs.getAttribute(instrumentedObjectName, attrName);
        }
        logger.exiting(sourceClass, "getAttribute");
	return res;
    }
    
    /**
    * @see com.sun.mfwk.MfDelegate#getAttributes(String[]) 
    */ 
    public synchronized AttributeList getAttributes(String[] attr)
    throws Exception, AttributeNotFoundException, MBeanException, InstanceNotFoundException, ReflectionException, IOException {
        logger.entering(sourceClass, "getAttributes");
	if (isInitialized == false) {
	    logger.throwing(sourceClass, "getAttributes", MfDelegate.NOT_INITIALIZED);
	    throw MfDelegate.NOT_INITIALIZED;
	}
        // Unlike getAttribute, this forwards whatever the monitoring state is, passing the
        // requested names through unchanged.
        AttributeList res = mbs.getAttributes(
				   instrumentedObjectName,
				   attr);
        logger.exiting(sourceClass, "getAttributes");
	return res;
    }
    
    /**
     * Refreshes the list of attributes based on remote attribute list.
     *
     * @exception Exception Any kind of exception.
     */
    public synchronized void refresh()
    throws Exception {
        logger.entering(sourceClass, "refresh");
	// Only the initialization check runs and no attribute values are fetched, so the call made
	// from initialize succeeds once the flag is set.
	if (isInitialized == false) {
	    logger.throwing(sourceClass, "refresh", MfDelegate.NOT_INITIALIZED);
	    throw MfDelegate.NOT_INITIALIZED;
	}
	
        logger.exiting(sourceClass, "refresh");
	return;
    }
    
    /**
    * @see com.sun.mfwk.MfDelegate#invoke(String operationName, Object params[], String signature[]) 
    */ 
    public synchronized Object invoke(String operationName, Object params[], String signature[])
    throws Exception, IOException, MBeanException, ReflectionException, InstanceNotFoundException {
        logger.entering(sourceClass, "invoke");
	if (isInitialized == false) {
	    logger.throwing(sourceClass, "invoke", MfDelegate.NOT_INITIALIZED);
	    throw MfDelegate.NOT_INITIALIZED;
	}
	// If initialize was given no connection, the call does nothing and yields null.
	if (mbs != null) {
	    return mbs.invoke(instrumentedObjectName, operationName, params, signature);
        }
	return null;
    }

    /**
    * @see com.sun.mfwk.MfDelegate#initialize(Object[]) 
    */
    public synchronized void initialize(Object params[]) throws Exception {
	Object first = null;
	Object second = null;
	Object third = null;
        logger.entering(sourceClass, "initialize");
	
	// pick up the CMM_MBean, MBeanServerConnection and ObjectName parameters
	for (int i=0; i< params.length; i++){
	    if (params[i] instanceof CMM_MBean){
		object = (CMM_MBean)params[i];
            } else if (params[i] instanceof MBeanServerConnection){
		mbs = (MBeanServerConnection) params[i];
            } else if (params[i] instanceof ObjectName){
		ObjectName on = (ObjectName)params[i];
		// Rebuilds the name from its canonical string, in which the key properties are sorted
		// lexically.
		instrumentedObjectName = new ObjectName(on.getCanonicalName());
            }
	}
	
	// gets the CMM_MBean attributes...
	MBeanAttributeInfo[] attrsList = object.getMBeanInfo().getAttributes();
        attrNames = new String[attrsList.length];
        for (int i=0; i<attrsList.length; i++) {
            attrNames[i]= attrsList[i].getName();
        }
	// Must be set before refresh, which would otherwise throw NOT_INITIALIZED.
	isInitialized = true;

	// Fetch the initial attribute values
	try {
	    refresh();
	} catch (Exception e) {
	    // A failing refresh is only logged and does not undo initialization.
	    logger.severe("Could Not be refresh attrribute values " + instrumentedObjectName);
	}
        logger.exiting(sourceClass, "initialize");
    }
    
    /**
    * @see com.sun.mfwk.MfDelegate#setAttribute(Attribute) 
    */
    public synchronized void setAttribute(Attribute attr)
    throws Exception, AttributeNotFoundException {
	
	// Checked ahead of the initialization test, so this name goes to setMonitoringState without
	// it; the value must be an Integer or the cast fails.
	if (attr.getName().equals("MonitoringState")) {
	    setMonitoringState((Integer)attr.getValue());
	    return;
        }
	
	// Any other attribute is only checked for initialization; no value is stored or forwarded.
	if (isInitialized == false) {
	    logger.throwing(sourceClass, "setAttribute", MfDelegate.NOT_INITIALIZED);
	    throw MfDelegate.NOT_INITIALIZED;
	}
    }
    
    /**
    * @see com.sun.mfwk.MfDelegate#setOffLine(boolean) 
    */
    public synchronized void setOffLine(boolean offline) throws Exception {
	
	// Only the initialization check is performed; the offline flag is not recorded.
	if (isInitialized == false) {
	    logger.throwing(sourceClass, "setOffLine", MfDelegate.NOT_INITIALIZED);
	    throw MfDelegate.NOT_INITIALIZED;
	}
    }
    
    /**
    * @see com.sun.mfwk.MfDelegate#getCMMInterface() 
    */
    public Class getCMMInterface() {
	// Not synchronized; depends on initialize having supplied a CMM_MBean.
	return object.getCMMInterface();
    }
    
    // Local calls
    
    /**
     * Sets the monitoring state.
     *
     */
    private synchronized void setMonitoringState(Integer state) {

	// Only a differing state triggers the swap and a notification carrying the old value, the new
	// value and the MBean's instance ID, which needs initialize to have set object.
	if (monitoringState != state) {
	    Integer oldState = monitoringState;
	    monitoringState = state;
	    
	    MfStatesManager.sendNotification(
		"MonitoringState", 
		oldState, 
		monitoringState, 
		object.getInstanceID()
	    );
	}
    }

    /**
     * Gets the monitoring state.
     *
     */
    private Integer getMonitoringState() {
	return monitoringState;
    }

}
