/*
 * Stand-in for Sun Connection's registration client (com.sun.scn): the error of a registration call.
 */
package com.sun.scn.client.comm;

public class SvcTagException extends Exception {
    public SvcTagException(String message) {
        super(message);
    }
}
