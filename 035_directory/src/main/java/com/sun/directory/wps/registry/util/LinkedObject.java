package com.sun.directory.wps.registry.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of the configuration object graph: it knows its children, in the
 * order they were linked, and the objects that link to it.
 */
public class LinkedObject {

    private final List m_children = new ArrayList();
    private final Set m_parents = new LinkedHashSet();

    public void addChild(LinkedObject child) {
        // A child may be linked more than once, and each link is kept, so it appears once per link
        // in getAllChildren.
        m_children.add(child);
        child.m_parents.add(this);
    }

    public void removeChild(LinkedObject child) {
        // Only the first occurrence is removed. The parent link is dropped only once no other
        // occurrence of the child remains.
        m_children.remove(child);
        if (!m_children.contains(child)) {
            child.m_parents.remove(this);
        }
    }

    public LinkedObject[] getAllChildren() {
        // A new array each call; changing it does not change the children.
        return (LinkedObject[]) m_children.toArray(new LinkedObject[m_children.size()]);
    }

    /**
     * The objects that hold this one as a child, each once.
     */
    public Set getUniqueParents() {
        // A copy, so callers can change it without changing the links.
        return new LinkedHashSet(m_parents);
    }
}
