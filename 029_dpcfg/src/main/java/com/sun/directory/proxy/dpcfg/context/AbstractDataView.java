/*
 * Finds and handles a data view whose concrete type is not known in advance. getInstance probes
 * the four data view entity classes in a fixed order. getMapping and setMapping then route to
 * whichever of those classes the given entity turns out to be, so callers can work with a plain
 * SimpleEntity.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Helper for abstract data view entity configuration
 */
public class AbstractDataView {
    public final static String ENTITY_ID = "data-view";

    /**
     * Returns the first view found, probing LDAP, then LDIF, then JDBC, then join, so a name
     * present under more than one type resolves to the earliest. For each type, a read failure or
     * a missing entry only moves the search on to the next type. Any other NamingException, or a
     * VersionException, aborts the whole search. Returns null when all four attempts fail, so
     * callers must test the result before use.
     */
    public static SimpleEntity getInstance(DirContext dirContext, String dataViewName)
        throws NamingException, VersionException {

        /*
         * search for and instantiate an existing data view, trying
         * each data view type in turn until one is found.
         */
        SimpleEntity view = null;
        try {
            view = LDAPDataViewEntity.getInstance(dirContext, dataViewName);
        } catch (EntityReadFailureException e) {
        } catch (NameNotFoundException e) {
        }
        if (view == null) {
            try {
                view = LDIFDataViewEntity.getInstance(dirContext, dataViewName);
            } catch (EntityReadFailureException e) {
            } catch (NameNotFoundException e) {
            }
        }
        if (view == null) {
            try {
                view = JDBCDataViewEntity.getInstance(dirContext, dataViewName);
            } catch (EntityReadFailureException e) {
            } catch (NameNotFoundException e) {
            }
        }
        if (view == null) {
            try {
                view = JoinDataViewEntity.getInstance(dirContext, dataViewName);
            } catch (EntityReadFailureException e) {
            } catch (NameNotFoundException e) {
            }
        }
        return view;
    }

    /**
     * Yields null for null and for any entity outside the four view types, because instanceof is
     * false for both; callers must check before using the list.
     */
    public static ArrayList getMapping(SimpleEntity view) {
        if (view instanceof LDAPDataViewEntity)
            return ((LDAPDataViewEntity) view).getMapping();
        else if (view instanceof LDIFDataViewEntity) 
            return ((LDIFDataViewEntity) view).getMapping();
        else if (view instanceof JDBCDataViewEntity) 
            return ((JDBCDataViewEntity) view).getMapping();
        else if (view instanceof JoinDataViewEntity) 
            return ((JoinDataViewEntity) view).getMapping();
        else
            return null;
    }

    /**
     * Does nothing at all, with no exception, when the entity is null or not one of the four view
     * types, so a mapping given for such an entity is dropped.
     */
    public static void setMapping(SimpleEntity view, ArrayList mapping)
        throws PropertyException { 
        if (view instanceof LDAPDataViewEntity)
            ((LDAPDataViewEntity) view).setMapping(mapping);
        else if (view instanceof LDIFDataViewEntity) 
            ((LDIFDataViewEntity) view).setMapping(mapping);
        else if (view instanceof JDBCDataViewEntity) 
            ((JDBCDataViewEntity) view).setMapping(mapping);
        else if (view instanceof JoinDataViewEntity) 
            ((JoinDataViewEntity) view).setMapping(mapping);
    }
    
}
