/*
 * List with set semantics: an element is appended only if it is not already contained, so
 * insertion order is kept and duplicates are dropped. Membership uses contains, a linear scan, so
 * each add costs time proportional to the size.
 */
package com.sun.directory.wps.ui.shell.impl.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class ListSet extends ArrayList implements Set
{
    public static final ListSet EMPTY_LISTSET = unmodifiableListSet(new ListSet(Collections.EMPTY_LIST));
    public ListSet()
    {
        super();
    }
    
    public ListSet(final Collection c)
    {
        // Copies c in iteration order, skipping repeats, with capacity sized to c.
        super(c.size());
        final Iterator i = c.iterator();
        while (i.hasNext())
        {
            final Object element = i.next();
            if (!this.contains(element))
                super.add(element);
        }
    }
    
    /**
     * Returns a copy of aListSet whose add throws UnsupportedOperationException, as adding to
     * Collections.EMPTY_LIST does.
     */
    public static ListSet unmodifiableListSet(final ListSet aListSet)
    {
        return new ListSet(aListSet)
        {
            public boolean add(final Object aElement)
            {
                return Collections.EMPTY_LIST.add(aElement);
            }
        };
    }
    
    public boolean add(final Object aElement)
    {
        if (this.contains(aElement))
            return false;
        else
            return super.add(aElement);
    }

    /**
     * Each element goes through add, so duplicates are skipped. Returns true if at least one
     * element was new.
     */
    public boolean addAll(final Collection aCollection)
    {
        boolean changed = false;
        final Iterator i = aCollection.iterator();
        while (i.hasNext())
            if (this.add(i.next()))
                changed = true;

        return changed;
    }
}
