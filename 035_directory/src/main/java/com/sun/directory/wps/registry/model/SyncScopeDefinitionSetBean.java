/*
 * Holds one synchronization scope's creation expressions, filter, location and index as named
 * properties through the inherited CROMBean string and int accessors. It asks the inherited
 * getParent for whichever enclosing directory source or synchronization user list it needs.
 */
package com.sun.directory.wps.registry.model;

/**
 * The parts of a directory a synchronization user list covers.
 */
public class SyncScopeDefinitionSetBean extends CROMBean {

    public static final String CREATION_EXPRESSION = "creationExpression";
    public static final String DS_CREATION_EXPRESSION = "DSCreationExpression";
    public static final String FILTER = "filter";
    public static final String INDEX = "index";
    public static final String LOCATION = "location";

    public String getCreationExpression() {
        return getString(CREATION_EXPRESSION);
    }

    public void setCreationExpression(String value) {
        setString(CREATION_EXPRESSION, value);
    }

    public String getDSCreationExpression() {
        return getString(DS_CREATION_EXPRESSION);
    }

    public void setDSCreationExpression(String value) {
        setString(DS_CREATION_EXPRESSION, value);
    }

    public DirectorySourceBean getDirectorySourceParent() {
        return (DirectorySourceBean) getParent(DirectorySourceBean.class);
    }

    public String getFilter() {
        return getString(FILTER);
    }

    public void setFilter(String value) {
        setString(FILTER, value);
    }

    public int getIndex() {
        return getInt(INDEX, 0);
    }

    public void setIndex(int value) {
        // The index is stored as text, so setIndex(3) keeps "3" under "index", and getIndex reads
        // it back as an int.
        setProperty(INDEX, String.valueOf(value));
    }

    public String getLocation() {
        return getString(LOCATION);
    }

    public void setLocation(String value) {
        setString(LOCATION, value);
    }

    public SynchronizationUserListBean getSynchronizationUserListParent() {
        // Uses the same getParent lookup as getDirectorySourceParent with a different class, and
        // casts the result to SynchronizationUserListBean.
        return (SynchronizationUserListBean) getParent(SynchronizationUserListBean.class);
    }
}
