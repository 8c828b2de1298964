package com.sun.cacao.invocation;

import java.io.Serializable;

/**
 * Carries the statuses of the commands run so far, the failing one last, when a run ends badly.
 */
public class InvocationException extends Exception implements Serializable {

    /**
     * Creates a new InvocationException
     * 
     * @param message a message describing the exception.
     */
    
    public InvocationException(String message) {
	super(message);
    }

    /**
     * Creates a new InvocationException
     * 
     * @param arr An array of InvocationStatus objects
     * @param message a message describing the exception.
     */
    public InvocationException(String message, InvocationStatus[] arr) {
	// The array is stored as given, not copied; later changes by the caller show through this
	// exception.
	super(message);
	setInvocationStatusArray(arr);
    }

    /**
     * Creates a new InvocationException
     * 
     * @param is An InvocationStatus object
     * @param message a message describing the exception.
     */
    public InvocationException(String message, InvocationStatus is) {
	// Wraps the single status in a one-element array, so getInvocationStatusArray()[0] is this
	// status.
	this(message, new InvocationStatus[] { is });
    }

    /**
     * Sets the list of InvocationStatus objects contained in this exception
     * 
     * @param arr the array of InvocationStatus objects
     */
    
    public void setInvocationStatusArray(InvocationStatus[] arr) {
	invocationStatusArray = arr;
    }

    /**
     * Retrieve the list of InvocationStatus objects.
     * @return the array of InvocationStatus objects
     */
    public InvocationStatus[] getInvocationStatusArray() {
	return invocationStatusArray;
    }
    
    /**
     * Null when built from the message-only constructor; callers that index it must allow for
     * that.
     */
    private InvocationStatus[] invocationStatusArray;

    private static final long serialVersionUID = -8522767004856362849L;
}
