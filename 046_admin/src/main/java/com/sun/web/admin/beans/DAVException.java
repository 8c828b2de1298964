/*
 * Exception for DAV operations, offering only the two AdminException constructors.
 */
package com.sun.web.admin.beans;

public class DAVException extends AdminException {

     public DAVException() {
       super();
     }

     public DAVException(String s) {
       super(s);
     }

}
