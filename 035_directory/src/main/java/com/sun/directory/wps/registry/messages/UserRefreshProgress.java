/*
 * Holds progress values under string keys, with a map for the values and a list recording the
 * order in which each key was first set. Four well-known counts are read from these values.
 * Setting a key again replaces its value but keeps the key's first position.
 */
package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How far a user linking/refresh iteration has come: counts under their
 * keys, in the order first set.
 */
public class UserRefreshProgress implements ConsoleRequestToManagerProgress, Serializable {

    private final List m_keys = new ArrayList();
    private final Map m_values = new HashMap();

    public void setProgressProperty(String key, Object value) {
        // Only new keys are appended, so setting "a", then "b", then "a" again keeps the order [a,
        // b].
        if (!m_values.containsKey(key)) {
            m_keys.add(key);
        }
        m_values.put(key, value);
    }

    public Object getProgressProperty(String key) {
        return m_values.get(key);
    }

    public List getProgressPropertyKeys() {
        // Returns a copy, so callers cannot change the key order through it.
        return new ArrayList(m_keys);
    }

    public static final String NUM_ENTRIES_DUMPED = "numEntriesDumped";
    public static final String NUM_ENTRIES_FAILED_TO_LINK = "numEntriesFailedToLink";
    public static final String NUM_ENTRIES_PREVIOUSLY_LINKED = "numEntriesPreviouslyLinked";
    public static final String NUM_ENTRIES_SUCCESSFULLY_LINKED = "numEntriesSuccessfullyLinked";

    private int count(String key) {
        Object value = getProgressProperty(key);
        // A missing key, or a value that is not a Number, reads as 0. A Long is cut to int by
        // intValue.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public int getNumEntriesDumped() {
        return count(NUM_ENTRIES_DUMPED);
    }

    public int getNumEntriesFailedToLink() {
        return count(NUM_ENTRIES_FAILED_TO_LINK);
    }

    public int getNumEntriesPreviouslyLinked() {
        return count(NUM_ENTRIES_PREVIOUSLY_LINKED);
    }

    public int getNumEntriesSuccessfullyLinked() {
        return count(NUM_ENTRIES_SUCCESSFULLY_LINKED);
    }
}
