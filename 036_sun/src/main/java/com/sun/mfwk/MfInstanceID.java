package com.sun.mfwk;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * The instance ID of a CMM object read as an object name, e.g.
 * "com.sun.cmm.mfwk:name=cpu0@host,type=CMM_LinuxProcessor": its domain names the product that
 * made it ("codeName_prefix" for an instrumented product), its type key the creation class name
 * and its name key the object's name.
 */
public class MfInstanceID extends ObjectName {

    /**
     * Private; instances come only through getInstanceID, and a malformed string throws
     * MalformedObjectNameException.
     */
    private MfInstanceID(String instanceID) throws MalformedObjectNameException {
        super(instanceID);
    }

    public static MfInstanceID getInstanceID(String instanceID) throws MalformedObjectNameException {
        return new MfInstanceID(instanceID);
    }

    /** The object name to register the MBean of the instance ID under. */
    public static ObjectName getObjectName(String instanceID) throws MalformedObjectNameException {
        // Returns a plain ObjectName, so getType and getName of this class are not available on
        // it.
        return new ObjectName(instanceID);
    }

    /**
     * The product prefix of the instance ID: its domain is "codeName_prefix" (a domain without
     * '_' is the prefix itself), or null when it has none.
     */
    public static String getPrefix(String instanceID) {
        // instanceID must not be null.
        int colon = instanceID.indexOf(':');
        // A missing colon (-1) or a leading one (0) means no domain, so the result is null.
        String domain = (colon <= 0) ? null : instanceID.substring(0, colon);
        // Without '_' indexOf gives -1 and substring(0) keeps the whole domain; only the first '_'
        // splits, so "a_b_c" gives "b_c".
        return (domain == null) ? null : domain.substring(domain.indexOf('_') + 1);
    }

    /** The creation class name of a CMM interface: its simple name. */
    public static String getCreationClassName(Class cmmInterface) {
        String name = cmmInterface.getName();
        // A class without a package gives -1 and keeps the whole name;
        // "com.sun.cmm.CMM_InstalledProduct" gives "CMM_InstalledProduct".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Null when the name has no type key.
     */
    public String getType() {
        return getKeyProperty("type");
    }

    /**
     * Null when the name has no name key.
     */
    public String getName() {
        return getKeyProperty("name");
    }
}
