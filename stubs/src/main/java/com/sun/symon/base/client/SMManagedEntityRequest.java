package com.sun.symon.base.client;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the URLs of a host's agent. */
public class SMManagedEntityRequest {
    /** The attributes of the agents' managed properties: "url|type" to key to value. */
    private static final java.util.Map attributes = new java.util.HashMap();

    /**
     * This stub ignores the request and keeps every agent's attributes in one static map shared by
     * all instances. The real client reaches agents through the request's connection.
     */
    public SMManagedEntityRequest(SMRawDataRequest request) {
    }

    /** The attributes of one type ("Alarms", "Actions") of the property at the URL. */
    public com.sun.symon.base.client.attribute.SMAttributeEntryData[] getAttributeEntries(String url, String type) throws SMAPIException {
        synchronized (attributes) {
            java.util.Map entries = (java.util.Map) attributes.get(url + "|" + type);
            java.util.List list = new java.util.ArrayList();
            for (java.util.Iterator i = entries == null ? java.util.Collections.EMPTY_MAP.entrySet().iterator() : entries.entrySet().iterator(); i.hasNext();) {
                java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                list.add(new com.sun.symon.base.client.attribute.SMAttributeEntryData((String) e.getKey(), (String) e.getValue()));
            }
            return (com.sun.symon.base.client.attribute.SMAttributeEntryData[]) list.toArray(new com.sun.symon.base.client.attribute.SMAttributeEntryData[list.size()]);
        }
    }

    public void updateAttributes(String url, com.sun.symon.base.client.attribute.SMAttributeUpdateData[] updates) throws SMAPIException {
        synchronized (attributes) {
            for (int i = 0; i < updates.length; i++) {
                java.util.Map entries = (java.util.Map) attributes.get(url + "|" + updates[i].getType());
                if (entries == null) attributes.put(url + "|" + updates[i].getType(), entries = new java.util.LinkedHashMap());
                entries.put(updates[i].getKey(), updates[i].getValue());
            }
        }
    }

    public String getAgentRootUrl(String host, int port) throws SMAPIException {
        return "snmp://" + host + ":" + port + "/";
    }
}
