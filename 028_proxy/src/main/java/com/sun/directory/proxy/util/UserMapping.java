package com.sun.directory.proxy.util;

import com.sun.directory.proxy.ldap.ProxiedAuthControl;

/**
 * A cached user mapping: the DN a bind or proxied DN is mapped to.
 */
public class UserMapping extends GenericMappingValue
{
    /**
     * Set once in the constructor; there is no setter.
     */
    private String mappedDN;

    public UserMapping(String mappedDN)
    {
        this.mappedDN = mappedDN;
    }

    public String getMappedDN()
    {
        return mappedDN;
    }

    /**
     * Returns a proxied authorization control for the mapped DN, in version 2 form when LDAPv3
     * is true and in version 1 form otherwise.
     */
    public ProxiedAuthControl getMappedProxyControl(boolean LDAPv3)
    {
        // A new control is built on every call.
        return new ProxiedAuthControl(mappedDN, LDAPv3 ? ProxiedAuthControl.V2 : ProxiedAuthControl.V1);
    }
}
