package com.sun.cacao;

import javax.management.ObjectName;

/**
 * Builds the object names of a JMX domain:
 * <code>domain:type=T[,instance=I]</code>, where T is the name of the MBean
 * interface without its "MBean" suffix.
 */
public interface ObjectNameFactoryInterface {

    public String getDomain();

    public ObjectName getObjectName(Class mbeanInterface, String instanceName);

    /**
     * The pattern matches every instance of the type, whatever other keys it has.
     */
    public ObjectName getObjectNamePattern(Class mbeanInterface);

    public String getTypeName(ObjectName name);

    public String getInstanceName(ObjectName name);
}
