package com.sun.directory.proxy.server;

import java.util.LinkedList;

/**
 * Instances of JdbcOperation correspond to requests from the
 * ProxyServer code to the specific backend that they are targeted
 * towards (in this case, JDBC).  As a general rule, this corresponds to
 * one SQL query.
 */
public class JdbcOperation {

    /** JdbcObjectClass corresponding to this JdbcOperation */
    JdbcObjectClass moc;
    /** Statement to be sent to the backend */
    String sqlStatement;
    /** Attribute list */
    LinkedList attrList;
    /** DN attribute list */
    LinkedList dnAttrList;
    /** The JDBC ResultSet to be returned from executing the sqlStatement */
    JdbcResultSet rs;

    /**
     * The constructor for JdbcOperation sets the member variables from the
     * parameters passed into it.
     */
    public JdbcOperation(JdbcObjectClass moc,
                         String sqlStatement,
                         LinkedList attrList,
                         LinkedList dnAttrList,
			 JdbcResultSet rs) {
        // A JdbcResultSet may be given at creation; closeCurrentStatement closes it through the
        // data view.
        this.moc = moc;
        this.sqlStatement = sqlStatement;
        this.attrList = attrList;
        this.rs = rs;
        this.dnAttrList = dnAttrList;
    }
}
