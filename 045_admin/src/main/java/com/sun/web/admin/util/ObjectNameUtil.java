/*
 * Holds the JMX object names of the admin MBeans as constants, each built once from a fixed
 * "ws:type=..." string when the class is first used. Callers such as MBeanUtil pass them to
 * MBeanServerConnection.invoke to address a particular MBean. getObjectName turns any construction
 * failure into null, so a malformed string leaves that constant null rather than failing class
 * initialization.
 */
package com.sun.web.admin.util;

import javax.management.ObjectName;

/**
 * A single place to store JMX MBean object names.
 */
public class ObjectNameUtil
{

    /**
     * Static finals are initialized in declaration order during class loading, and each one goes
     * through getObjectName, so one bad pattern affects only its own field.
     */
    public final static ObjectName AGENT_OBJ = getObjectName("ws:type=agent");
    public final static ObjectName SERVERCONFIG_OBJ = getObjectName("ws:type=serverconfig");
    public final static ObjectName DEPLOY_OBJ = getObjectName("ws:type=java.deploy");
    public final static ObjectName JAVA_OBJ = getObjectName("ws:type=java");
    public final static ObjectName NODE_OBJ = getObjectName("ws:type=node");
    public final static ObjectName REGISTRATION_OBJ = getObjectName("ws:type=registration");
    public final static ObjectName CONFIG_OBJ = getObjectName("ws:type=config");
    public final static ObjectName LOG_OBJ = getObjectName("ws:type=logviewer");
    public final static ObjectName VS_OBJ = getObjectName("ws:type=virtual-server");
    public final static ObjectName CONTENT_OBJ = getObjectName("ws:type=content");
    public final static ObjectName WEBDAV_OBJ = getObjectName("ws:type=webdav");
    public final static ObjectName MIGRATION_OBJ = getObjectName("ws:type=migration");
    public final static ObjectName ACL_OBJ = getObjectName("ws:type=acl");
    public final static ObjectName WIZARD_OBJ = getObjectName("ws:type=wizard");
    public final static ObjectName CERTIFICATE_OBJ = getObjectName("ws:type=certificatemanager");
    public final static ObjectName SCHEDULER_OBJ = getObjectName("ws:type=scheduler");
    public final static ObjectName WS_SECURITY_OBJ = getObjectName("ws:type=wssecurity");
    public final static ObjectName SEARCH_OBJ = getObjectName("ws:type=search");
    public final static ObjectName CGI_OBJ = getObjectName("ws:type=cgi");
    public final static ObjectName USERGROUP_OBJ = getObjectName("ws:type=usergroup");
    public final static ObjectName MONITOR_OBJ = getObjectName("ws:type=monitor");
    public final static ObjectName MONITOR_AGENT_OBJ = getObjectName("ws:type=monitor-agent");
    public final static ObjectName MIME_TYPES_OBJ = getObjectName("ws:type=mimeTypes");
    public final static ObjectName STATS_CONFIG_OBJ = getObjectName("ws:type=statsconfig");
    public final static ObjectName REVERSE_PROXY_OBJ = getObjectName("ws:type=reverseproxy");
    public final static ObjectName FASTCGI_OBJ = getObjectName("ws:type=fastcgi");

    /**
     * Wraps the ObjectName constructor and returns the parsed name, or null when the constructor
     * throws, for example on a string with no domain or no key property, so callers may receive
     * null.
     */
    public static ObjectName getObjectName(String name) {
        try {
            return new ObjectName(name);
        } catch (Exception e) {
            // Every exception is swallowed here without logging, including the
            // NullPointerException that a null name string causes.
            return null;
        }
    }
}
