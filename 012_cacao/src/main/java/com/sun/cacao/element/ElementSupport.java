/*
 * Base for managed elements whose start and stop come from subclasses and are triggered through
 * the administrative state. unlock and lock, both synchronized on the element, announce the wanted
 * state with a request notification, call start or stop, then commit the state with an attribute
 * change notification; setOperationalState locks first when an unlocked element is disabled. Every
 * notification draws its number from one counter, so requests and changes form a single sequence.
 */
package com.sun.cacao.element;

import com.sun.cacao.impl.AttributeChangeRequestNotification;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanNotificationInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * Managed element with the administrative state (locked/unlocked), the
 * operational state (enabled/disabled) and the availability status set.
 * Unlocking an enabled element starts it, locking it stops it.
 */
public abstract class ElementSupport extends NotificationBroadcasterSupport {

    private ObjectName objectName;

    /**
     * Every element begins locked and enabled, so its first unlock starts it.
     */
    private AdministrativeStateEnum administrativeState =
	AdministrativeStateEnum.LOCKED;

    private OperationalStateEnum operationalState =
	OperationalStateEnum.ENABLED;

    /**
     * Guarded by its own monitor rather than the element's, so the set can change while the
     * element is inside start or stop.
     */
    private final Set availabilityStatus = new HashSet();

    private long sequenceNumber = 0;

    protected ElementSupport(ObjectName objectName) {
	this.objectName = objectName;
    }

    public ObjectName getObjectName() {
	return objectName;
    }

    public void setObjectName(ObjectName objectName) {
	this.objectName = objectName;
    }

    public AdministrativeStateEnum getAdministrativeState() {
	return administrativeState;
    }

    public OperationalStateEnum getOperationalState() {
	return operationalState;
    }

    public Set getAvailabilityStatus() {
	synchronized (availabilityStatus) {
	    // A read-only copy; later changes to the set do not show in it.
	    return Collections.unmodifiableSet(new HashSet(availabilityStatus));
	}
    }

    /**
     * Starts the element: it must be enabled.
     */
    public synchronized void unlock() {
	// Unlocking an unlocked element does nothing, even if it is now disabled.
	if (administrativeState == AdministrativeStateEnum.UNLOCKED) {
	    return;
	}
	if (operationalState != OperationalStateEnum.ENABLED) {
	    throw new IllegalStateException("Element is disabled");
	}
	sendRequest(AttributeChangeRequestNotification.ATTRIBUTE_CHANGE_REQUESTED,
	    AdministrativeStateEnum.UNLOCKED);
	try {
	    // If start throws, a request-failed notification follows, the state stays locked and the
	    // exception propagates.
	    start();
	} catch (RuntimeException e) {
	    sendRequest(AttributeChangeRequestNotification.ATTRIBUTE_CHANGE_REQUEST_FAILED,
		AdministrativeStateEnum.UNLOCKED);
	    throw e;
	}
	changeAdministrativeState(AdministrativeStateEnum.UNLOCKED);
    }

    /**
     * Stops the element.
     */
    public synchronized void lock() {
	if (administrativeState == AdministrativeStateEnum.LOCKED) {
	    return;
	}
	sendRequest(AttributeChangeRequestNotification.ATTRIBUTE_CHANGE_REQUESTED,
	    AdministrativeStateEnum.LOCKED);
	try {
	    // The state becomes locked even if stop throws; the exception still reaches the caller.
	    stop();
	} finally {
	    changeAdministrativeState(AdministrativeStateEnum.LOCKED);
	}
    }

    /**
     * Disabling an unlocked element stops it.
     */
    protected synchronized void setOperationalState(OperationalStateEnum state) {
	if (state == operationalState) {
	    return;
	}
	// Disabling an unlocked element locks it first, so the administrative change is sent before
	// the operational one; the call to lock re-enters this monitor.
	if (state == OperationalStateEnum.DISABLED
	    && administrativeState == AdministrativeStateEnum.UNLOCKED) {
	    lock();
	}
	OperationalStateEnum old = operationalState;
	operationalState = state;
	sendChange("OperationalState", old, state);
    }

    protected void availabilityStatusSetAdd(AvailabilityStatusEnum status) {
	synchronized (availabilityStatus) {
	    availabilityStatus.add(status);
	}
    }

    protected void availabilityStatusSetRemove(AvailabilityStatusEnum status) {
	synchronized (availabilityStatus) {
	    availabilityStatus.remove(status);
	}
    }

    private void changeAdministrativeState(AdministrativeStateEnum state) {
	AdministrativeStateEnum old = administrativeState;
	administrativeState = state;
	sendChange("AdministrativeState", old, state);
    }

    private void sendRequest(String type, AdministrativeStateEnum state) {
	// Without an object name no request is sent, while sendChange still sends with the element
	// itself as source.
	if (objectName == null) {
	    return;
	}
	long seq;
	synchronized (this) {
	    seq = sequenceNumber++;
	}
	sendNotification(new AttributeChangeRequestNotification(type,
	    objectName, state, seq));
    }

    private void sendChange(String attribute, Object oldValue, Object newValue) {
	long seq;
	synchronized (this) {
	    seq = sequenceNumber++;
	}
	// The attribute type is the class name of the new value, for example the OperationalStateEnum
	// class for an operational change.
	sendNotification(new AttributeChangeNotification(
	    objectName != null ? (Object) objectName : this, seq,
	    System.currentTimeMillis(), attribute + " changed", attribute,
	    newValue.getClass().getName(), oldValue, newValue));
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
	return new MBeanNotificationInfo[] {
	    new MBeanNotificationInfo(
		new String[] { AttributeChangeNotification.ATTRIBUTE_CHANGE },
		AttributeChangeNotification.class.getName(),
		"State changes")
	};
    }

    protected abstract void start();

    protected abstract void stop();
}
