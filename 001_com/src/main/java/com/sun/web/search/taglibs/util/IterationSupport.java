package com.sun.web.search.taglibs.util;

/**
 * The iteration collaborator of IterationTagSupport: walks over the
 * elements of an internal object, one getNext() at a time.
 */
public interface IterationSupport
{
    /** @return whether there is another element to be iterated over. */
    public boolean hasNext();

    /** @return the next element, which may be null. */
    public Object getNext();

    /** @return the total number of elements. */
    public int getLength();

    /** Starts the iteration again at the first element. */
    public void setFirst();
}
