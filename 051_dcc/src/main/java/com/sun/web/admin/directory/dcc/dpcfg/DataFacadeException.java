/*
 * A checked exception for data facade failures, with the four standard Exception constructors for
 * message and cause combinations.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

public class DataFacadeException extends Exception {

    public DataFacadeException() {
        super();
    }
    
    public DataFacadeException(String msg) {
        super(msg);
    }
    
    public DataFacadeException(Throwable cause) {
        super(cause);
    }
    
    public DataFacadeException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
