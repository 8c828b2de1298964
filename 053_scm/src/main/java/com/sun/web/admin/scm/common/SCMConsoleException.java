/*
 * Unchecked exception that carries an int reason code (SERVICE_ERROR or TREE_ERROR) and a wrapped
 * exception; toString joins the reason text, message and wrapped exception into one string.
 */
package com.sun.web.admin.scm.common;

public class SCMConsoleException extends RuntimeException{
    public static final int SERVICE_ERROR = 1;
    public static final int TREE_ERROR    = 2;
    
    private Exception EncEx ;
    int Reason ;
    
    /**
     * super() gets no message or cause, so getMessage() and getCause() return null unless
     * overridden, and the wrapped exception is reachable only through getException().
     */
    public SCMConsoleException(int reason, Exception cause){
	EncEx = cause;
	Reason = reason;
    }

    public Exception getException()  {
	return EncEx;
    }

    public int getReason () {
	return Reason;
    }
    
    public String toString() {
	String aStr = "";
	switch (Reason) {
	case SERVICE_ERROR:
	    aStr += "can't connect to scm service";
	}
	if (getMessage() != null) {
	    aStr += getMessage();
	}
	if (EncEx != null) {
	    aStr += "Encapsulated exception - " + EncEx;
	}
	return aStr;
    }

}
