package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.AdmTaskArg;

import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Defines a collection of parameters for administration console 
 * administration utility operations.
 */
public class TaskParameters {
    /**
     * Creates a map of parameters that are to be used in the execution of a task.
     * The key is the attribute name, and the value may be a string or a HashSet of strings.
     */
    public TaskParameters() {
        params = new Hashtable();
    }
    
    /**
     * Constructs an instance using the given hashtable.
     */
    public TaskParameters(Hashtable params) {
        // The given table is stored and used directly, without copying, so later changes through
        // either reference affect both.
        this.params = params;
    }
    
    /**
     * Sets the value of a parameter specified by the given key. If the value is null, then
     * the existing entry for the key, if any, will be deleted.
     * @param key the parameter name.
     * @param value the parameter value.  
     */
    public void setParameter(String key, String value) {
        if ( key == null )
            return;
        if ( value != null )
            params.put(key, value);
        else
            params.remove(key);
    }
    
    /**
     * Adds a parameter specified by the given key. 
     * @param key the parameter name.
     * @param value the parameter value.  
     */
    public void addParameter(String key, String value) {
        if ( key == null || value == null )
           return;
        Object entry = params.get(key);
        if ( entry == null )
           params.put(key, value);
        else if ( entry instanceof String && !(value.equals(entry.toString())) ) {
             HashSet set = new HashSet(); 
             set.add(entry);
             set.add(value);
             params.put(key, set);
        } else if ( entry instanceof AbstractSet) {
                   ((AbstractSet) entry).add(value);
        }
    }

    /**
     * Adds a parameter specified by the key  specified.
     * @param key the parameter key.
     * @param values  the parameter values.
     */
    public void addParameter(String key, String[] values) {
        // Throws NullPointerException if values is null. Null elements are skipped by the
        // two-argument overload.
        for ( int i = 0; i < values.length; i++  ) 
              addParameter(key, values[i] );
    }
    
    /**
     * Adds a parameter specified by the key and values provided.
     * @param key the parameter key.
     * @param values a collection of the parameter values.
     */
    public void addParameter(String key, Vector values) {
        // Copies into a set so that duplicates in the vector are removed before adding; a null
        // vector throws NullPointerException in addAll.
        HashSet set = new HashSet();
        set.addAll( values );
        addParameter(key, set); 
    }
    
    /**
     * Adds a parameter specified by the key and set of values
     * @param key the parameter key.
     * @param values the set of parameter values.
     */
    public void addParameter(String key, Set values) {
        if (key == null || values == null)
            return;
        Iterator it = values.iterator();
        while (it.hasNext()) {
            Object value = it.next();
            if (value != null)
                addParameter(key, value.toString());
        }
    }
    
    /**
     * Returns a vector of <code>AdmTaskArg</code> attribute keys and values.
     * @return the vector of parameters.
     */
    public Vector toArgumentVector() {
        Vector args = new Vector();
        Set keys = params.keySet();
        Iterator itKeys = keys.iterator();
        while (itKeys.hasNext()) {
            String key = itKeys.next().toString();
            Object value = params.get(key);
            // Each value in a set becomes its own AdmTaskArg with the same key, so a multi-valued
            // parameter yields several arguments. Order follows the hash tables and is not stable.
            if (value instanceof String) {
                    args.addElement(new AdmTaskArg(key, value.toString()));
            } else if (value instanceof AbstractSet) {
                    Iterator itValues = ((AbstractSet) value).iterator();
                    while (itValues.hasNext())
                        args.addElement(new AdmTaskArg(key, itValues.next().toString()));
            }
        }
        return args;
    }
    
    /**
     * Returns the hashtable representation of the object.
     * @return the hashtable representation of the object.
     */
    public Hashtable toHashtable() {
        // Returns the live table rather than a copy, so changes to it alter these parameters.
        return params;
    }
    
    /**
     * Returns the collection of parameters.
     * @return the collection of parameters.
     */
    public Set toArgumentSet() {
        // Same expansion as toArgumentVector, but collected in a set, so arguments that AdmTaskArg
        // treats as equal are kept only once.
        HashSet args = new HashSet();
        Set keys = params.keySet();
        Iterator itKeys = keys.iterator();
        while (itKeys.hasNext()) {
            String key = itKeys.next().toString();
            Object value = params.get(key);
            if (value instanceof String) {
                    args.add(new AdmTaskArg(key, value.toString()));
            } else if (value instanceof AbstractSet) {
                    Iterator itValues = ((AbstractSet) value).iterator();
                    while (itValues.hasNext())
                        args.add(new AdmTaskArg(key, itValues.next().toString()));
            }
        }
        return args;
    }
       
    /**
     * Returns the string representation of the parameters -- the parameter name 
     * and its value.
     */
    public String toString() {
        return params.toString();
    }
      
    Hashtable params;
}
