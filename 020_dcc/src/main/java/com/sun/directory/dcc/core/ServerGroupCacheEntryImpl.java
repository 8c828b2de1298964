/*
 * Holds one server group in the topology cache: a property map keyed by name, a set of member
 * server entries, and the last load failure. Package-level mutators let the loading code change
 * membership and error state. The public getters return the live fields, not copies.
 */
package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ServerGroupCacheEntryImpl implements ServerGroupCacheEntry {
    private Set _members = new HashSet();
    private Map _properties = new HashMap();
    private ServerCacheException _lastLoadException;

    /**
     * The given map replaces the default empty one. getName and getDescription then read whatever
     * it holds under the two servergroup keys, and return null when a key is absent.
     */
    public ServerGroupCacheEntryImpl(Map properties) {
        super();
        _properties = properties;
    }

    public ServerGroupCacheEntryImpl(String name, String description) {
        super();
        _properties.put("servergroup-name", name);
        _properties.put("servergroup-description", description);
    }

    public Map getProperties() {
        return _properties;
    }

    public String getName() {
        Object o = _properties.get("servergroup-name");
        return o != null ? o.toString() : null;
    }

    public String getDescription() {
        Object o = _properties.get("servergroup-description");
        return o != null ? o.toString() : null;
    }

    public Set getMembers() {
        return _members;
    }

    public ServerCacheException getLastLoadException() {
        return _lastLoadException;
    }

    void removeMember(ServerCacheEntry member) {
        _members.remove(member);
    }

    /**
     * Membership is a HashSet, so adding an entry already present changes nothing.
     */
    void addMember(ServerCacheEntry member) {
        _members.add(member);
    }

    void setLastLoadException(ServerCacheException x) {
        _lastLoadException = x;
    }
}
