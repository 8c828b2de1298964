/*
 * Insertion-ordered Map that keeps a HashMap for lookups alongside a ListSet of keys and a
 * parallel list of values, so the value at index i belongs to the key at index i. put and remove
 * keep the three structures in step. keySet, keyList, values and valueList return the ordered
 * fields themselves, while entrySet and toString come from the unordered HashMap.
 */
package com.sun.directory.wps.ui.shell.impl.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Convenience class for having Map which provides ordered Set of Keys and Values of this Map.
 */
public final class ListMap implements Map
{
    /**
     * Shared empty instance built from the empty collections.
     */
    public static final ListMap EMPTY_LISTMAP = new ListMap(Collections.EMPTY_MAP,
                                                            ListSet.EMPTY_LISTSET,
                                                            Collections.EMPTY_LIST);
    private final Map data;
    private final ListSet keyList;
    private final List valueList;
      
    public ListMap()
    {
        this.data = new HashMap();
        this.keyList = new ListSet();
        this.valueList = new ArrayList();
    }
    
    private ListMap(final Map aMap,final ListSet aKeyList,final List aValueList)
    {
        this.data = aMap;
        this.keyList = aKeyList;
        this.valueList = aValueList;
    }
    
    /**
     * Wraps the map and value list in Collections read-only views, and the key list through
     * ListSet.unmodifiableListSet.
     */
    public static ListMap unmodifiableListMap(final ListMap aListMap)
    {
        return new ListMap(Collections.unmodifiableMap(aListMap.data),
                           ListSet.unmodifiableListSet(aListMap.keyList),
                           Collections.unmodifiableList(aListMap.valueList));
    }
    
    public void clear()
    {
        data.clear();
        keyList.clear();
        valueList.clear();
    }
    
    /**
     * Linear scan that returns the stored key whose trimmed toString equals aKey's trimmed
     * toString, ignoring case. For example, " Name " finds the key "name". Returns null when
     * nothing matches, and aKey must be non-null.
     */
    public Object matchesWith(final Object aKey)
    {
        for (int i = 0; i < keyList.size(); i++)
            if (keyList.get(i).toString().trim().equalsIgnoreCase(aKey.toString().trim()))
                return keyList.get(i);

        return null;
    }

    public Object get(final Object aKey)
    {
        return data.get(aKey);
    }

    public Object put(final Object aKey,final Object aValue)
    {
        final Object result;

        result = data.put(aKey,aValue);

        // A non-null previous value means the key was already present, so its old entry is dropped
        // and the key moves to the end of the order.
        if (result != null)
        {
            // The index must be read before the key leaves keyList, or the value's position would
            // be lost.
            valueList.remove(keyList.indexOf(aKey));
            keyList.remove(aKey);
        }
        keyList.add(aKey);
        valueList.add(aValue);
        return result;
    }

    public void putAll(final Map aMap)
    {
        final Iterator iterator;
        Object key;

        iterator =  aMap.keySet().iterator();
        while (iterator.hasNext())
        {
            key = iterator.next();
            // Each entry goes through put, so the resulting order follows aMap's key iteration
            // order.
            put(key, aMap.get(key));
        }
    }
    
     public Set entrySet()
    {
        return data.entrySet();
    }

    /**
     * The value at the key's position in the ordered lists is removed with the key.
     */
    public Object remove(final Object aKey)
    {
        if (data.containsKey(aKey))
        {
            // As in put, the position is looked up before the key is removed from keyList.
            valueList.remove(keyList.indexOf(aKey));
            keyList.remove(aKey);
        }
        return data.remove(aKey);
    }

    public int size()
    {
        return data.size();
    }

    public boolean isEmpty()
    {
        return data.isEmpty();
    }

    public boolean containsKey(final Object aKey)
    {
        return data.containsKey(aKey);
    }

    public boolean containsValue(final Object aKey)
    {
        return data.containsValue(aKey);
    }

    /**
     * The live ordered key list, so iteration follows insertion order.
     */
    public Set keySet()
    {
        return keyList;
    }
    
    public Collection values()
    {
        return valueList;
    }
    
    public List keyList()
    {
        return keyList;
    }
    
    public List valueList()
    {
         return valueList;
    }    

    public String toString()
    {
        return data.toString();
    }
}
