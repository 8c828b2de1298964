/*
 * Defines the fixed set of action constants passed as the action argument to
 * AccessController.checkMBeanPermission, one for each MBean server operation that access control
 * checks. AccessControlDispatcher sizes its read-only flag table from the size of the set returned
 * by getEnumSet for this class and indexes it by each constant's ordinal, so any new constant also
 * needs a decision on whether it counts as a read.
 */
package com.sun.cacao.agent.auth;

import java.io.Serializable;

/**
 * Class for action enums.
 */
public class AccessControlActionEnum extends com.sun.cacao.Enum implements Serializable {
    /**
     * Private constructors mean the constants below are the only instances.
     */
    private AccessControlActionEnum(String name) { super(name); }
    private AccessControlActionEnum(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Marked as a read action in the dispatcher, as is REMOVE_NOTIFICATION_LISTENER, so both are
     * audited as reads.
     */
    public static final AccessControlActionEnum ADD_NOTIFICATION_LISTENER =
        new AccessControlActionEnum("addNotificationListener");
        
    public static final AccessControlActionEnum GET_ATTRIBUTE =
        new AccessControlActionEnum("getAttribute");
        
    public static final AccessControlActionEnum GET_CLASS_LOADER =
        new AccessControlActionEnum("getClassLoader");
        
    public static final AccessControlActionEnum GET_CLASS_LOADER_FOR =
        new AccessControlActionEnum("getClassLoaderFor");
        
    public static final AccessControlActionEnum GET_CLASS_LOADER_REPOSITORY =
        new AccessControlActionEnum("getClassLoaderRepository");
        
    public static final AccessControlActionEnum GET_DOMAINS =
        new AccessControlActionEnum("getDomains");
        
    public static final AccessControlActionEnum GET_MBEAN_INFO =
        new AccessControlActionEnum("getMBeanInfo");
        
    public static final AccessControlActionEnum GET_OBJECT_INSTANCE =
        new AccessControlActionEnum("getObjectInstance");
        
    public static final AccessControlActionEnum INSTANTIATE =
        new AccessControlActionEnum("instantiate");
        
    /**
     * Not marked as a read, but for an authorized call the dispatcher still audits it as a read
     * when the MBean class's audit properties give "read" for invoke.member or for invoke.
     */
    public static final AccessControlActionEnum INVOKE =
        new AccessControlActionEnum("invoke");
        
    public static final AccessControlActionEnum IS_INSTANCE_OF =
        new AccessControlActionEnum("isInstanceOf");
        
    public static final AccessControlActionEnum QUERY_MBEANS =
        new AccessControlActionEnum("queryMBeans");
        
    public static final AccessControlActionEnum QUERY_NAMES =
        new AccessControlActionEnum("queryNames");
        
    public static final AccessControlActionEnum REGISTER_MBEAN =
        new AccessControlActionEnum("registerMBean");
        
    public static final AccessControlActionEnum REMOVE_NOTIFICATION_LISTENER =
        new AccessControlActionEnum("removeNotificationListener");
        
    public static final AccessControlActionEnum SET_ATTRIBUTE =
        new AccessControlActionEnum("setAttribute");
        
    public static final AccessControlActionEnum UNREGISTER_MBEAN =
        new AccessControlActionEnum("unregisterMBean");
        
    /**
     * A fixed value keeps the serialized form compatible across compatible changes to the class.
     */
    private static final long serialVersionUID = 8203351147933024407L;
}
