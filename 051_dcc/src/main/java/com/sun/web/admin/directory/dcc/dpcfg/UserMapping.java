/*
 * Declares read access to a named mapping between a client DN and password and a mapped DN and
 * password; the four setters may reject a value with PropertyException, and the name has no
 * setter.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

public interface UserMapping extends ProxyConfigurationObject {
    String getName();
    String getMappedDN();
    String getMappedPassword();
    String getClientDN();
    String getClientPassword();
    void setMappedDN(String mappedDN) throws PropertyException;
    void setMappedPassword(String mappedPassword) throws PropertyException;
    void setClientDN(String clientDN) throws PropertyException;
    void setClientPassword(String clientPassword) throws PropertyException;
}
