package com.sun.cacao.impl;

import java.io.Serializable;

import javax.management.Notification;
import javax.management.ObjectName;

/**
 * A Notification that indicates change to an attribute.
 * 
 */
public class AttributeChangeRequestNotification extends Notification
				implements Serializable {
    /**
     * Notification that signals that an operation requested on the MBean was
     * canceled due to authorization failure.
     */
    public static final String ATTRIBUTE_CHANGE_REQUEST_FAILED = 
				"com.sun.cacao.AttributeChangeRequest.failed";

    /**
     * Notification that signals that a operation was requested to be performed
     * on the MBean.
     */
    public static final String ATTRIBUTE_CHANGE_REQUESTED = 
				"com.sun.cacao.AttributeChangeRequest.requested";

    // serialVersionUID
    final static long serialVersionUID = 2767336394296335233L;

    private ObjectName objectName = null;

    /**
     * Set only by the constructor; may be null when the caller passes no state, which getState
     * reports as unknown.
     */
    private com.sun.cacao.Enum state = null;

    /**
     * Constructor for AttributeChangeRequestNotification.
     * 
     * @param type the notification type.
     * @param source the object that issues this notification - must be an
     *            instance of ObjectName.
     * @param state the state - must be an instance of Enum
     * @param sequenceNumber the notification sequence number.
     */
    public AttributeChangeRequestNotification(String type, Object source, 
				com.sun.cacao.Enum state, long sequenceNumber) {
        super(type, source, sequenceNumber);
	// The cast throws ClassCastException when source is not an ObjectName, so a wrong source fails
	// at construction rather than later in getObjectName.
	this.objectName = (ObjectName) source;
	this.state = state;
    }

    /**
     * Gets the ObjectName of the MBean that this notification pertains to.
     * 
     * @return the MBean ObjectName
     */
    public ObjectName getObjectName() {
	// The same object passed to the constructor as source; there is no separate storage beyond the
	// cast.
	return this.objectName;
    }

    /**
     * Gets the state of the attribute change.
     * 
     * @return the state. Null if unknown.
     */
    public com.sun.cacao.Enum getState() {
	return this.state;
    }
}
