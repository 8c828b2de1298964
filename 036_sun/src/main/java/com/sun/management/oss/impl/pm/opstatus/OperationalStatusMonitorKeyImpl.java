/*
 * Identifies an operational status monitor by a primary key and a type; the application context
 * and DN it also carries take no part in equality. Both primary key accessor pairs share one
 * field. makePrimaryKey and makeApplicationContext only build new values, which callers store with
 * the setters.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.ApplicationContext;
import com.sun.management.oss.impl.ApplicationContextImpl;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;

public class OperationalStatusMonitorKeyImpl implements OperationalStatusMonitorKey {
    private ApplicationContext applicationContext;
    private String applicationDN;
    private Object primaryKey;
    private String type;

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext value) {
        this.applicationContext = value;
    }

    public String getApplicationDN() {
        return applicationDN;
    }

    public void setApplicationDN(String value) {
        this.applicationDN = value;
    }

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Object value) {
        this.primaryKey = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getOperationalStatusMonitorPrimaryKey() {
        // Throws ClassCastException if setPrimaryKey stored something other than a String.
        return (String) primaryKey;
    }

    public void setOperationalStatusMonitorPrimaryKey(String value) {
        this.primaryKey = value;
    }

    public Object makePrimaryKey() {
        // Returns a fresh unique string from java.rmi.server.UID on each call, and leaves the
        // key's own field unchanged.
        return new java.rmi.server.UID().toString();
    }

    public ApplicationContext makeApplicationContext() {
        return new com.sun.management.oss.impl.ApplicationContextImpl();
    }

    public Object clone() {
        // Makes a shallow copy: the copy shares the same context and key objects.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public boolean equals(Object obj) {
        // Two keys are equal when their primary keys and types are both equal, with two nulls
        // counting as equal. hashCode uses only the primary key, so equal keys always get equal
        // hashes.
        if (!(obj instanceof OperationalStatusMonitorKeyImpl)) {
            return false;
        }
        OperationalStatusMonitorKeyImpl other = (OperationalStatusMonitorKeyImpl) obj;
        return (primaryKey == null ? other.primaryKey == null : primaryKey.equals(other.primaryKey))
            && (type == null ? other.type == null : type.equals(other.type));
    }

    public int hashCode() {
        return primaryKey == null ? 0 : primaryKey.hashCode();
    }
}
