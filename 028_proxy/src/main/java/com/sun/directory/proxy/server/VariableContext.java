package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.SearchResultEntry;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class contains a series of hash maps which are used for variable substitution.  There
 * are several different types of hash maps, one of each per context index:
 *
 * <ul>
 * <li>virtual hash map:  This is a hash map which holds multi-valued variables.
 * <li>Entry hash map:  This is a hash map which holds entries, keyed by their lower-cased domain.
 * <li>Add hash map:  This is a hash map which holds add requests, keyed by their lower-cased domain.
 * <li>Variable hash map: This is hash map which holds single-valued variables.
 * </ul>
 */
public class VariableContext {

    /**
     * No values is returned when a variable evaluates to null
     */
    public static final String[] NO_VALUES = new String[0];

    private HashMap<String, String[]>[] virtualHashMap;
    private HashMap<String, String>[] virtualVariableHashMap;
    private HashMap<String, SearchResultEntry>[] domainEntryHashMap;
    private HashMap<String, AddRequest>[] domainAddHashMap;
    private ProtocolOp clientOperation;
    private int count;

    /**
     * Starts at -1 so that the first incrementCurrentIndex call returns 0. This class only stores
     * the index; no lookup here reads it.
     */
    private int currentIndex = -1;


    /**
     * With one context, every overload without a ctxIndex argument works on index 0.
     */
    public VariableContext(ProtocolOp clientOperation) {
        this(clientOperation, 1);
    }

    /**
     * count must not be negative, or creating the arrays throws NegativeArraySizeException. With a
     * count of 0, every call that indexes a map throws.
     */
    public VariableContext(ProtocolOp clientOperation, int count) {
        this.clientOperation = clientOperation;
        this.count = count;
        // Generic arrays cannot be created directly, so raw HashMap arrays are used. Every slot is
        // filled below, so no lookup ever finds a null map.
        virtualHashMap = new HashMap[count];
        domainEntryHashMap = new HashMap[count];
        domainAddHashMap = new HashMap[count];
        virtualVariableHashMap = new HashMap[count];
        for (int i = 0; i < count; i++) {
            virtualHashMap[i] = new HashMap();
            domainEntryHashMap[i] = new HashMap();
            domainAddHashMap[i] = new HashMap();
            virtualVariableHashMap[i] = new HashMap();
        }
    }

    public int incrementCurrentIndex() {
        return ++currentIndex;
    }

    public int decrementCurrentIndex() {
        return --currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    /**
     * Gets the number number of hash map stores in this VariableContext
     *
     * @return The number of hash maps in this VariableContext
     */
    public int getCount() {
        return count;
    }

    /**
     * Reset all the hash maps except the add hash maps.
     */
    public void reset() {
        // The add maps are left untouched, so queued add requests still answer prefixed lookups
        // after a reset.
        for (int i = 0; i < count; i++) {
            virtualHashMap[i].clear();
            domainEntryHashMap[i].clear();
            virtualVariableHashMap[i].clear();
        }
    }

    /**
     * Reset the hash maps of a specific index, except the add hash map.
     *
     * @param ctxIndex Reset the hashmaps for this index.
     */
    public void reset(int ctxIndex) {
        // Any exception is swallowed, including one for an index outside 0..count-1, so this
        // overload never throws.
        try {
            virtualHashMap[ctxIndex].clear();
            domainEntryHashMap[ctxIndex].clear();
            virtualVariableHashMap[ctxIndex].clear();
        } catch (Exception e) {
        }
    }

    /**
     * This put method can be used to save variable values into the variable hash map.
     *
     * @param variable Variable name
     * @param value Value to save
     * @param ctxIndex Index of the set of hash maps to use.
     */
    public void put(String variable, String value, int ctxIndex) {
        virtualVariableHashMap[ctxIndex].put(variable, value);
    }

    public void put(String variable, String value) {
        put(variable, value, 0);
    }

    /**
     * This method is called to hold values that exist already in the DS.
     *
     * @param domain Required for the entry domain so we know the domain to hash to
     * @param entry This is the entry to be saved to the hash map
     * @param ctxIndex Index of the set of hash maps to use.
     */
    public void put(String domain, SearchResultEntry entry, int ctxIndex) {
        // Domains are stored lower-cased so that lookups ignore case. A null domain is stored
        // under the null key, which HashMap allows. That slot is the one read by
        // getValues(ExpressionVariable, int) for variables without a prefix.
        if (domain != null)
            domainEntryHashMap[ctxIndex].put(domain.toLowerCase(), entry);
        else
            domainEntryHashMap[ctxIndex].put(domain, entry);
    }

    public void put(String domain, SearchResultEntry entry) {
        put(domain, entry, 0);
    }

    /**
     * This method is called to hold add requests in memory.
     *
     * @param domain Required for the entry domain so we know the domain to hash to
     * @param add This is the add request to be saved to the hash map
     * @param ctxIndex Index of the set of hash maps to use.
     */
    public void put(String domain, AddRequest add, int ctxIndex) {
        // Same key rule as the entry map: the lower-cased domain, or the null key.
        if (domain != null)
            domainAddHashMap[ctxIndex].put(domain.toLowerCase(), add);
        else
            domainAddHashMap[ctxIndex].put(domain, add);
    }

    public void put(String domain, AddRequest add) {
        put(domain, add, 0);
    }

    /**
     * This is the get method to be used for a SearchResultEntry
     *
     * @param prefix A domain to use when searching the entry hashmap
     * @param ctxIndex Index of the set of hash maps to use.
     * @return A result entry from the entry hash map
     */
    public SearchResultEntry getEntry(String prefix, int ctxIndex) {
        // Lower-cased to match the keys written by put.
        if (prefix != null)
            return domainEntryHashMap[ctxIndex].get(prefix.toLowerCase());
        else
            return domainEntryHashMap[ctxIndex].get(prefix);
    }

    public SearchResultEntry getEntry(String prefix) {
        return getEntry(prefix, 0);
    }

    /**
     * Save the values of a multi-valued variable into the virtual hash map.
     *
     * @param variable Variable name
     * @param values Values to save
     * @param ctxIndex Index of the set of hash maps to use.
     */
    public void put(String variable, String[] values, int ctxIndex) {
        virtualHashMap[ctxIndex].put(variable, values);
    }

    public void put(String variable, String[] values) {
        put(variable, values, 0);
    }

    /**
     * Remove a variable from the hash map.
     *
     * @param variable Remove this 'variable' from the hash map
     * @param ctxIndex Index of the set of hash maps to use.
     */
    public void remove(String variable, int ctxIndex) {
        // Only the multi-valued map changes. Single-valued variables, entries and add requests
        // stay in place.
        virtualHashMap[ctxIndex].remove(variable);
    }

    public void remove(String variable) {
        remove(variable, 0);
    }

    /**
     * Return the values of the entry for the prefix, of the virtual hash map and of the
     * variable hash map for ctxIndex 0
     *
     * @return A HashMap of all the values.
     * @param prefix An optional domain to be associated with the virtiable names
     */
    public HashMap<ExpressionVariable, String[]> getValues(String prefix) {
        return getValues(prefix, 0);
    }

    /**
     * Return the values of the entry for the prefix, of the virtual hash map and of the
     * variable hash map
     *
     * @param ctxIndex Index of the set of hash maps to use.
     * @return A HashMap of all the values.
     * @param prefix An optional domain to be associated with the virtiable names
     */
    public HashMap<ExpressionVariable, String[]> getValues(String prefix, int ctxIndex) {
        HashMap<ExpressionVariable, String[]> result = new HashMap<ExpressionVariable, String[]>();

        // getEntry lower-cases the prefix to match the keys written by put. A null prefix finds
        // the entry stored under the null key.
        SearchResultEntry entry = getEntry(prefix, ctxIndex);
        if (entry != null) {
            Attribute[] attrs = entry.getAttributeList().getAttributes();
            for (int i=0; i<attrs.length; i++) {
                // Each attribute becomes a prefix-qualified variable holding all of its string
                // values.
                result.put(new ExpressionVariable(prefix, attrs[i].getName()), 
                        attrs[i].getStringValues());
            }
            // The DN is exposed under the name dn as a one-element array. It is put after the
            // attributes.
            String[] anArray = new String[1];
            anArray[0] = entry.getEntryDN();
            result.put(new ExpressionVariable(prefix, "dn"), anArray);
        }

        // Multi-valued variables get the same prefix. They are put after the entry values, so a
        // key equal to an attribute key replaces that value.
        Iterator it = virtualHashMap[ctxIndex].keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            result.put(new ExpressionVariable(prefix, key), virtualHashMap[ctxIndex].get(key)); 
        }

        // Single-valued variables are added without the prefix, each wrapped in a one-element
        // array.
        it = virtualVariableHashMap[ctxIndex].keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            String[] theArray = new String[1];
            theArray[0] = virtualVariableHashMap[ctxIndex].get(key);
            result.put(new ExpressionVariable(key), theArray); 
        }

        return result;
    }

    public String[] getValues(ExpressionVariable variable) {
        return getValues(variable, 0);
    }

    /**
     * Get the values of a variable.
     *
     * The order of precedence here is a little complicated:
     *
     * Domain qualified variables
     *   - an entry exists
     *      A: an add request for the entry exists
     *      B: the variable hash map
     *      C: return a match from within the entry, or an empty array
     *   - an entry does not exist
     *      A: the variable hash map
     *      B: if an add request for the enrty exists, return the add value
     *      C: return an empty array if the domain is mapped to null, else null
     *
     * Non domain qualified variables
     *   A: if an entry exists and an attribute match occurs, return match
     *   B: virtualHashMap
     *   C: virtualVariableHashMap
     *   D: - if clientOperation is Add, return Add value or an empty array
     *      - if clientOperation is search, return search value or an empty array
     *      - if clientOperation is modify, return mod value
     *   E: return null
     *
     * @return The values associated with this variable. An empty String array, or null.
     */
    public String[] getValues(ExpressionVariable variable, int ctxIndex) {
        // Only the prefix is lower-cased, to match the keys written by put. The name keeps its
        // case.
        String prefix = variable.getPrefix();
        if (prefix != null)
            prefix = prefix.toLowerCase();
        String name = variable.getName();

        //special case, no prefix
        if (prefix == null) {
            // With no prefix, the entry consulted is the one stored under the null domain key.
            SearchResultEntry entry = domainEntryHashMap[ctxIndex].get(prefix);
            if (entry != null) {
                // get from entry
                if (name.equalsIgnoreCase("dn")) {
                    String[] result = new String[1];
                    result[0] = entry.getEntryDN();
                    return result;
                } else {
                    Attribute attribute = entry.getAttribute(name);
                    if (attribute != null) {
                        return attribute.getStringValues();
                    }
                }
            }

            // return previous values if they exist
            String[] values = virtualHashMap[ctxIndex].get(name);
            // Multi-valued variables are looked up by their bare name.
            if (values != null) {
                return (values);
            }

            // Single-valued variables are looked up by variable.variable, not by name.
            String singleValue = virtualVariableHashMap[ctxIndex].get(variable.variable);

            if (singleValue != null) {
                String[] sArray = new String[1];
                sArray[0] = singleValue;
                return sArray;
            }

            // no entry exists but this could be a mod req 
            if (clientOperation != null) {
                if (clientOperation instanceof AddRequest) {
                    if (name.equalsIgnoreCase("dn")) {
                        String[] theResult = new String[1];
                        theResult[0] = ((AddRequest)clientOperation).getEntryDN();
                        return theResult;
                    } else {
                        Attribute attr = ((AddRequest)clientOperation).getAttribute(name);
                        if (attr == null)
                            return(NO_VALUES);
                        else
                            return attr.getStringValues();
                    }
                } else if (clientOperation instanceof SearchResultEntry) {
                    if (name.equalsIgnoreCase("dn")) {
                        String[] theResult = new String[1];
                        theResult[0] = ((SearchResultEntry)clientOperation).getEntryDN();
                        return theResult;
                    } else {
                        Attribute attr = ((SearchResultEntry)clientOperation).getAttribute(name);
                        if (attr == null)
                            return(NO_VALUES);
                        else
                            return attr.getStringValues();
                    }
                } else if (clientOperation instanceof ModifyRequest) {
                    // The first modification whose attribute name matches, ignoring case, wins. If
                    // none matches, control falls through to return null, not NO_VALUES.
                    Modification[] mods = ((ModifyRequest)clientOperation).getModifications();
                    for (int i = 0; i < mods.length; i++) {
                        if (mods[i].getAttribute().getName().equalsIgnoreCase(variable.getName())) {
                            return mods[i].getAttribute().getStringValues();
                        }
                    }
                }
            }
            return null;
        }

        // there is a domain prefix
        SearchResultEntry entry = domainEntryHashMap[ctxIndex].get(prefix);
        // Without an entry, a single-valued variable takes precedence over a pending add request
        // for the domain.
        if (entry == null) {
            // entry == null order
            String singleValue = virtualVariableHashMap[ctxIndex].get(variable.variable);
            if (singleValue != null) {
                String[] sArray = new String[1];
                sArray[0] = singleValue;
                return sArray;
            }

            // check for add 
            AddRequest addRequest = domainAddHashMap[ctxIndex].get(prefix);
            if (addRequest != null) {
                if (name.equalsIgnoreCase("dn")) {
                    String[] theResult = new String[1];
                    theResult[0] = addRequest.getEntryDN();
                    return theResult;
                } else {
                    Attribute attribute = addRequest.getAttribute(name);
                    if (attribute != null) {
                        return attribute.getStringValues();
                    }
                }
            }

            // still not found
            if (domainEntryHashMap[ctxIndex].containsKey(prefix))
                return(NO_VALUES);
            else
                return null;
        } else {
            // entry != null order

            // check for add request
            AddRequest addRequest = domainAddHashMap[ctxIndex].get(prefix);
            // With an entry present, a pending add request for the same domain comes first, ahead
            // of both the variables and the stored entry. An add request lacking the attribute
            // falls through to the next step.
            if (addRequest != null) {
                if (name.equalsIgnoreCase("dn")) {
                    String[] result = new String[1];
                    result[0] = addRequest.getEntryDN();
                    return result;
                } else {
                    Attribute attribute = addRequest.getAttribute(name);
                    if (attribute != null) {
                        return attribute.getStringValues();
                    }
                }
            }

            // check for variable
            String singleValue = virtualVariableHashMap[ctxIndex].get(variable.variable);
            if (singleValue != null) {
                String[] sArray = new String[1];
                sArray[0] = singleValue;
                return sArray;
            }

            // get from entry 
            if (name.equalsIgnoreCase("dn")) {
                String[] result = new String[1];
                result[0] = entry.getEntryDN();
                return result;
            } else {
                Attribute attribute = entry.getAttribute(name);
                if (attribute != null) {
                    return attribute.getStringValues();
                }
            }
            // The entry exists but has no such attribute, so the result is empty rather than null.
            return NO_VALUES;
        }
    }
}
