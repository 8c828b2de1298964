package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The attributes whose values must be equal for two directories' entries to
 * be the same user.
 */
public class UserMatchingCriteria implements Serializable {

    /**
     * Keeps order and duplicates. getAttributesToMatch hands out a copy.
     */
    private final List m_attributes = new ArrayList();

    public void addAttributeToMatch(String attribute) {
        m_attributes.add(attribute);
    }

    public Collection getAttributesToMatch() {
        return new ArrayList(m_attributes);
    }
}
