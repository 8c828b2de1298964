package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the topology's domains, held in memory. */
public class SMUserDomainRequest {
    private static final Vector domains = new Vector();

    public SMUserDomainRequest(SMRawDataRequest request) {
    }

    public SMUserDomainData[] getAllConfiguredDomains(int level) throws SMAPIException {
        return (SMUserDomainData[]) domains.toArray(new SMUserDomainData[0]);
    }

    public SMUserDomainData createDomain(String name, boolean visible) throws SMAPIException {
        synchronized (domains) {
            for (int i = 0; i < domains.size(); i++) {
                if (((SMUserDomainData) domains.get(i)).getDomainName().equals(name)) throw new SMAPIException("domain " + name + " exists");
            }
            SMUserDomainData d = new SMUserDomainData(name, name, "snmp://127.0.0.1:161/domain/" + name);
            domains.add(d);
            return d;
        }
    }
}
