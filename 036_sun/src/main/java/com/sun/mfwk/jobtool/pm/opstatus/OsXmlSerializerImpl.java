package com.sun.mfwk.jobtool.pm.opstatus;

import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;

/**
* Writes the operational status values the job tool answers with
* (monitor keys) as XML.
*/
public class OsXmlSerializerImpl {

    private String serializerType;

    public OsXmlSerializerImpl(String serializerType) {
        this.serializerType = serializerType;
    }

    /**
    * @param obj the value to write
    * @param className the name of its OSS interface
    * @return the XML of the value
    */
    public String toXml(Object obj, String className) throws IllegalArgumentException {
        // Only monitor keys are accepted, and only with the exact fully qualified interface name.
        // Anything else throws IllegalArgumentException naming this serializer's type. A null
        // class name throws NullPointerException.
        if (!className.equals(OperationalStatusMonitorKey.class.getName())
                || !(obj instanceof OperationalStatusMonitorKey)) {
            throw new IllegalArgumentException(serializerType + " cannot serialize " + className);
        }
        OperationalStatusMonitorKey key = (OperationalStatusMonitorKey) obj;
        // Each part is written with its toString form.
        return "<opstatus:operationalStatusMonitorKey>"
            + "<applicationDN>" + key.getApplicationDN() + "</applicationDN>"
            + "<type>" + key.getType() + "</type>"
            + "<primaryKey>" + key.getOperationalStatusMonitorPrimaryKey() + "</primaryKey>"
            + "</opstatus:operationalStatusMonitorKey>";
    }
}
