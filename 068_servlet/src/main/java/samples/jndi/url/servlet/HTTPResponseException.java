/*
 * Checked exception with an optional detail message and no added fields.
 */
package samples.jndi.url.servlet;

public class HTTPResponseException extends Exception {
    /**
     * Leaves the detail message null.
     */
    public HTTPResponseException() {
        super();
    }

    public HTTPResponseException(String msg) {
        super(msg);
    }
}
