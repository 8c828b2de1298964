/* Stand-in for the JATO web framework (com.meltatra.jato): a view bean or page could not be reached. */
package com.meltatra.jato;

public class NavigationException extends RuntimeException {
    public NavigationException(String message) { super(message); }
    public NavigationException(Throwable cause) { super(cause); }
    public NavigationException(String message, Throwable cause) { super(message, cause); }
}
