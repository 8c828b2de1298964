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
        if (!m_values.containsKey(key)) {
            m_keys.add(key);
        }
        m_values.put(key, value);
    }

    public Object getProgressProperty(String key) {
        return m_values.get(key);
    }

    public List getProgressPropertyKeys() {
        return new ArrayList(m_keys);
    }
}
