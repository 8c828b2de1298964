/* Stand-in for JPivot's OlapException: a failure of the OLAP model (query, schema or connection). */
package com.tonbeller.jpivot.olap.model;

public class OlapException extends Exception {
    public OlapException(String message) {
        super(message);
    }
}
