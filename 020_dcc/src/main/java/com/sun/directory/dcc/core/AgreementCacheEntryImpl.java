/*
 * One replication agreement linking a replica entry to a target server. It reads its target URL,
 * state and last messages from the agreement's property map.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.slapy.context.PropertyException;

import java.util.HashMap;
import java.util.Map;

class AgreementCacheEntryImpl implements AgreementCacheEntry
{
    ReplicaCacheEntryImpl _replicaEntry;
    DSServerCacheEntryImpl _targetServerEntry;
    Map _properties = new HashMap();

    public AgreementCacheEntryImpl(ReplicaCacheEntryImpl replica, DSServerCacheEntryImpl target,
                                   Map slapyProperties)
        {
            _replicaEntry = replica;
            _targetServerEntry = target;
            // The map is kept as given, not copied, so later changes by the caller show here.
            _properties = slapyProperties;
        }

    public ReplicaCacheEntry
    getReplica()
    {
        return _replicaEntry;
    }

    public DSServerCacheEntry
    getTargetServer()
    {
        return _targetServerEntry;
    }

    public void
    setTargetServer(DSServerCacheEntryImpl target)
    {
        _targetServerEntry = target;
    }

    public Map
    getProperties()
    {
        return _properties;
    }

    public String
    getTargetURL()
    {
        String host = SlapyUtils.getStringProp(_properties, "host", null);
        String port = SlapyUtils.getStringProp(_properties, "port", null);
        String prot = SlapyUtils.getStringProp(_properties, "auth-protocol", null);
        boolean isSecure = prot.equalsIgnoreCase("ssl-client") ||
            prot.equalsIgnoreCase("ssl-simple");

        return  (isSecure ? "ldaps" : "ldap") + "://" + host + ":" + port;
    }

    public int
    getState()
    {
        int result;
        try {
            // This SlapyUtils is the one in com.sun.directory.slapy.context. The unqualified
            // SlapyUtils used elsewhere in this class resolves to the one in this package.
            result = com.sun.directory.slapy.context.SlapyUtils.computeReplAgmtStatus(_properties);
        } catch (PropertyException x) {
            // When the properties cannot be evaluated, the state is reported as OVERLOAD_SUPPLIER.
            result = OVERLOAD_SUPPLIER;
        }

        return result;
    }

    public String
    getLastInitMessage()
    {
        return SlapyUtils.getStringProp(_properties, "last-init-message", null);
    }

    public String
    getLastUpdateMessage()
    {
        return SlapyUtils.getStringProp(_properties, "last-update-message", null);
    }

    public String
    toString()
    {
        return "agreement " + _replicaEntry + " -> " + getTargetURL();
    }
}
