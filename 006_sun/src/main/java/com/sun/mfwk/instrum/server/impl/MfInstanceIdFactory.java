package com.sun.mfwk.instrum.server.impl;

import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import javax.management.ObjectName;

/**
 * Computes the instance IDs (object names) of the managed elements: DOMAIN:type=CLASS,name=NAME,
 * where a product's domain is its code name and prefix (CODENAME_PREFIX), as the agent's own
 * objects have the domain com.sun.cmm.mfwk.
 */
public class MfInstanceIdFactory {

    private MfInstanceIdFactory() {
    }

    /** The instance ID of a product's element; extra, when not null, adds key=value pairs. */
    public static String computeInstanceId(String productCodeName, String productPrefix, String className,
            String name, String extra) throws MfManagedElementServerException {
        // Both parts are needed, because they are joined into the domain. A null would otherwise
        // become the text "null".
        if ((productCodeName == null) || (productPrefix == null)) {
            throw new MfManagedElementServerException("product code name or prefix is null");
        }
        // For example, code name "abc" and prefix "1" give the domain "abc_1".
        return computeInstanceId(productCodeName + "_" + productPrefix, className, name, extra);
    }

    /** The instance ID of an element in the given domain; extra, when not null, adds key=value pairs. */
    public static String computeInstanceId(String domain, String className, String name, String extra)
            throws MfManagedElementServerException {
        if ((domain == null) || (className == null) || (name == null)) {
            throw new MfManagedElementServerException("domain, class name or name is null");
        }
        // For example, "abc_1", "CMM_Service" and "web" give "abc_1:type=CMM_Service,name=web".
        // extra must already be in key=value form.
        String id = domain + ":type=" + className + ",name=" + value(name)
            + ((extra == null) ? "" : "," + extra);
        try {
            // Parsing rejects a malformed ID, such as an extra without '=', before it is handed
            // out.
            return new ObjectName(id).toString();
        } catch (Exception e) {
            throw new MfManagedElementServerException("Invalid instance ID " + id + ": " + e.getMessage(), e);
        }
    }

    /** The name of the capabilities of an element: its type and name joined by '#'. */
    public static String computeNameForCapabilities(String instanceId) throws MfManagedElementServerException {
        ObjectName on;
        try {
            on = new ObjectName(instanceId);
        } catch (Exception e) {
            throw new MfManagedElementServerException("Invalid instance ID " + instanceId + ": " + e.getMessage(), e);
        }
        String name = on.getKeyProperty("name");
        // Quoted names are unquoted so the raw name is returned. For example, name="a,b" in quotes
        // yields "CMM_Service#a,b".
        if ((name != null) && name.startsWith("\"")) {
            name = ObjectName.unquote(name);
        }
        // If a key is missing, its part prints as "null".
        return on.getKeyProperty("type") + "#" + name;
    }

    private static String value(String name) {
        for (int i = 0; i < name.length(); i++) {
            // Quote only when the name holds a character that cannot stand in an unquoted value.
            // '*' and '?' would make the name a pattern. Plain names are left unquoted.
            if (",=:\"*?\n".indexOf(name.charAt(i)) >= 0) {
                return ObjectName.quote(name);
            }
        }
        return name;
    }
}
