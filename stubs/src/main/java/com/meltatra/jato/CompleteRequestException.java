/* Stand-in for the JATO web framework (com.meltatra.jato): thrown by a handler that has written the whole response. */
package com.meltatra.jato;

public class CompleteRequestException extends RuntimeException {
    public CompleteRequestException() { super(); }
    public CompleteRequestException(String message) { super(message); }
}
