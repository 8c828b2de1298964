package com.sun.management.oss.impl.job;

import com.sun.management.oss.pm.util.ObservableObjectIterator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * The ByClassesMonitorJob class is an abstract superset class for all
 * monitor jobs processing on objects aggregated by class name.
 * This class implements in particular the management of object lists.
 */
public abstract class ByClassesMonitorJob extends MonitorJob
    implements NotificationListener
{
    /** byClassesNames contains the names of the items of the given list */
    protected String[] byClassesNames = null;

    /** byClassesObjList is the list of the objects by class name */
    protected Vector[] byClassesObjList = null;

    /** mBean server given at initialisation */
    protected MBeanServer mBeanServer = null;

    /** base for the applying the check on objects */
    protected ObjectName base = null;

    /** EventProviders flag */
    private boolean filterEventProvider = false;
    /**
     * Objects that send their own notifications; they are not in the object lists, and
     * byClassesEndJob unsubscribes from each of them.
     */
    protected ArrayList eventProviders = new ArrayList();

    /**
     * Implements here the management of the object by class lists.
     * @param classNames list of the classes names to monitor
     * @param base prefix of the object used to check
     * @param mBeanServer the mBeanServer given by the sub-classes
     * @param filterEventProvider if true, event providers are listened to
     * instead of being added to the object lists
     */
    protected void byClassesInitJob (
	String[] classNames,
	ObjectName base,
	MBeanServer mBeanServer,
	boolean filterEventProvider)
    {
	ObservableObjectIterator objIter;
	ObjectName buffer[];
	int nbObj;
	int i;

	// Get mBeanServer
	this.mBeanServer = mBeanServer;

	// Base
	this.base = base;

	// Create the objects lists
	this.filterEventProvider = filterEventProvider;
	// byClassesNames[i] and byClassesObjList[i] stay parallel: index i holds the objects of class
	// i.
	nbObj = classNames.length;
	byClassesNames = new String[nbObj];
	byClassesObjList = new Vector[nbObj];

	for (i=0; i<nbObj; i++) {
	    byClassesNames[i] = classNames[i];
	    byClassesObjList[i] = new Vector (10, 10);

	    // Get the objects for each class
	    try {
		// Failures are caught per class, so one failing class leaves its list empty while the
		// others still load.
		objIter = byClassesGetObservableObjects (classNames[i], base);

	    	// Names arrive in pages of up to 100; an empty page ends the loop.
	    	buffer = objIter.getNext(100);
	    	while (buffer.length != 0) {
		    // Put the objects into the vector
		    for (int j=0; j<buffer.length; j++) {
			ObjectName on = buffer[j];
			if (filterEventProvider == true) {
			    // If reading EventProvider fails, the object counts as a non-provider and is
			    // listed.
			    Boolean eventProvider = Boolean.FALSE;
			    try {
				eventProvider = (Boolean)mBeanServer.getAttribute(on,"EventProvider");
			    }
			    catch(Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			    }
			    if (eventProvider.equals(Boolean.FALSE)) {
				byClassesAddObject(byClassesNames[i], buffer[j]);
			    }
			    else {
				// Providers are subscribed to directly and recorded, so byClassesEndJob can remove
				// the listener.
				mBeanServer.addNotificationListener(on, this, null, null);
				eventProviders.add(on);
			    }
			}
			else
			    byClassesAddObject(byClassesNames[i], buffer[j]);
	    	    }
		
		    buffer = objIter.getNext(100);
		}
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}

	// Set the discovery listener to get the change of the data model
	try {
	    // Registration and unregistration notifications from the delegate keep the lists current
	    // after the first scan.
	    mBeanServer.addNotificationListener
		(new ObjectName ("JMImplementation:type=MBeanServerDelegate"),
		 this, null, null);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    protected void byClassesEndJob() {
	try{
	    // Errors are only printed, so the provider listeners below are still removed.
	    mBeanServer.removeNotificationListener
		(new ObjectName ("JMImplementation:type=MBeanServerDelegate"),
		 this);
	}
	catch(Exception e){
	    e.printStackTrace();
	}
	for (int j = 0; j<eventProviders.size();j++) {
	    ObjectName on = (ObjectName)eventProviders.get(j);
	    try {
		// Failures such as an already unregistered MBean are ignored, so the rest of the listeners
		// are still removed.
		mBeanServer.removeNotificationListener(on,this);
	    }
	    catch(Exception e) {};
	}
    }

    /**
     * This function adds an object <i>toAdd</i> in the list of objects
     * of class <i>classname</i>.
     */
    synchronized protected void byClassesAddObject(
	String classname,
	ObjectName toAdd)
    {
	// Linear search by exact name. An unknown class is ignored, and duplicates are not checked, so
	// the same name can be added twice.
	int i;

	// Find class name;
	for (i=0;
	     i<byClassesNames.length &&
		 byClassesNames[i].compareTo(classname)!=0 ;
	     i++) ;
	 if (i<byClassesNames.length) {
	     byClassesObjList[i].add(toAdd);
	 }
    }

    /**
     * This function returns the list of the object in byClass model.
     */
    synchronized protected ObjectName[] byClassesGetObjects() {
	// Both passes run under the lock, so the count and the copy agree. The result is a new array
	// ordered by class, then by insertion.
	int nbObj = 0;
	for (int j=0; j<byClassesObjList.length; j++) {
	    nbObj += byClassesObjList[j].size();
	}

	ObjectName[] objList = new ObjectName[nbObj];
	Enumeration it;

	int k=0;
	for (int j=0; j<byClassesObjList.length; j++) {
	    int m=0;
	    it = byClassesObjList[j].elements();
	    while (it.hasMoreElements()) {
		objList[k+m] = (ObjectName)it.nextElement();
		m++;
	    }
	    // k moves past this class's block: with sizes 2 and 3, the second class fills slots 2 to
	    // 4.
	    k+=byClassesObjList[j].size();
	}
	return objList;
    }

    /**
     * This function removes an object <i>toremove</i> from the list
     * of the objects
     * of class <i>classname</i>.
     */
    synchronized protected void byClassesRemoveObject(
	String className,
	ObjectName toRemove
    ) {
	int i=0;
	try {
	    // Find class name;
	    while (i<byClassesNames.length &&
		byClassesNames[i].compareTo(className)!=0 )
		i++;
	    
	    if (i<byClassesNames.length) {
		ObjectName objName;
		// Only the first equal entry is removed; break stops before the removal shifts the later
		// indexes.
		int size = byClassesObjList[i].size();
		for (int j=0; j<size; j++) {
		    objName = (ObjectName)byClassesObjList[i].elementAt(j);
		    if (toRemove.equals(objName)) {
			byClassesObjList[i].removeElementAt(j);
			break;
		    }
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * This function removes an object <i>toremove</i> from the list
     * of the objects
     * it finds the name class from the name.
     */
    synchronized protected void byClassesRemoveObject(
	ObjectName toRemove
    ) {
	// Searches every class, removes the first match and returns; a name found nowhere is a no-op.
	int j;
	try {
	    // find the class match to the object name
	    for (int i=0; i<byClassesNames.length; i++) {
		int size = byClassesObjList[i].size();
		ObjectName on;
		for (j=0; j<size; j++) {
		    on = (ObjectName)byClassesObjList[i].elementAt(j);
		    if (toRemove.equals(on)) {
			byClassesObjList[i].removeElementAt(j);
			return;
		    }
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }


     /**
     * <code>byClassesgetObservableObjects</code> is the function used
     * to get the list of the objects to monitor and implemented in the
     * classes which inherit this class.
     *
     * <P>
     * This function, where the name of the class is set, is called
     * on a given class existing in the given base view.
     * @param className class name used to get the objects
     * @param base for the applying the check if necessary on the objects.
     */
    protected abstract ObservableObjectIterator
	byClassesGetObservableObjects (
	    String className,
	    ObjectName base)
	throws IllegalArgumentException;

    /**
     * The <code>byClassesIsOfClass</code> function is used by the listener
     * to get the class name of the registered object.
     * @param toRegister the registered object.
     * @param list the class names to look for.
     * @return it returns null if the registered object doesn't match to an
     * object in the list to supervise. It returns the type name matching to
     * the registered object if there is one in the list.
     */
    protected abstract String byClassesIsOfClass(ObjectName toRegister, String[] list)
	throws IllegalArgumentException;

    /**
     * Notifications of any other type, including those forwarded by event providers, fall through
     * with no action.
     */
    public void handleNotification(Notification notification, Object handback){
	// Filter the notification to catch notification of
	// type: MBeanServerNotification, REGISTRATION or UNREGISTRATION
	
	String type = notification.getType();
	try {
	    if ( type.equals (MBeanServerNotification.REGISTRATION_NOTIFICATION) ) {
		ObjectName toRegister =
		    ((MBeanServerNotification)notification).getMBeanName();
		// Only names matching the base pattern are handled.
		if (base.apply(toRegister)) {
		    // look for the class name
		    String className;
		    Object res=null;
		    className = byClassesIsOfClass (toRegister,
			byClassesNames);
		    // Null means the new MBean is not of a supervised class.
		    if (className != null)
		    {
			if (filterEventProvider == true) {
			    // Same rule as the first scan: if EventProvider cannot be read, the MBean counts
			    // as a non-provider and is listed.
			    Boolean eventProvider = Boolean.FALSE;
			    try {
				eventProvider = (Boolean)mBeanServer.getAttribute(toRegister,"EventProvider");
			    }
			    catch(Exception e) {
				System.out.println(e.getMessage());
			    }
			    if (eventProvider.equals(Boolean.FALSE)) {
				byClassesAddObject (className, toRegister);
			    }
			    else {
				mBeanServer.addNotificationListener(toRegister, this, null, null);
				eventProviders.add(toRegister);
			    }
			}
			else
			    byClassesAddObject (className, toRegister);
		    }
		}
	    }
	    else if ( type.equals (MBeanServerNotification.UNREGISTRATION_NOTIFICATION) ) {
		ObjectName toUnRegister =
		    ((MBeanServerNotification)notification).getMBeanName();
		if (base.apply(toUnRegister)) {
		    // The name may be in an object list or in eventProviders, so it is removed from both;
		    // a missing entry is a no-op.
		    byClassesRemoveObject (toUnRegister);
		    eventProviders.remove(toUnRegister);
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
