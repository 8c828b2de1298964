/*
 * Query that selects measurement entries by a list of distinguished object names; QUERY_TYPE is
 * this interface's fully qualified name.
 */
package com.sun.management.oss.pm.measurement;

import com.sun.management.oss.QueryValue;

public interface QueryByDNValue extends QueryValue {
    public static final String QUERY_TYPE = "com.sun.management.oss.pm.measurement.QueryByDNValue";

    public javax.management.ObjectName[] getDistinguishedNames() throws IllegalStateException;

    public void setDistinguishedNames(javax.management.ObjectName[] value) throws IllegalArgumentException;
}
