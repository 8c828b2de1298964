/*
 * Provides a minimal UserMapping for tests: the constructor stores a name that getName returns,
 * while every other getter returns null and every setter discards its argument. Setting a mapped
 * DN and then reading it back still gives null.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.UserMapping;

import java.util.Set;

public class UserMappingTestData extends AbstractProxyConfigurationObject implements UserMapping {

    /**
     * Holds the constructor argument unchanged; null is accepted and is then returned by getName.
     */
    private String name = null;

    public UserMappingTestData(String name) {
        this.name = name;
    }    
    
    public String getName() { return(this.name); }
    public Class getEditorClass() { return(null); }
    public Set getPropertyExceptions() { return(null); }
    public String getMappedDN() { return(null); }
    public String getMappedPassword() { return(null); }
    public String getClientDN() { return(null); }
    public String getClientPassword() { return(null); }
    public void setMappedDN(String mappedDN) throws PropertyException {}
    public void setMappedPassword(String mappedPassword) throws PropertyException {}
    public void setClientDN(String clientDN) throws PropertyException {}
    public void setClientPassword(String clientPassword) throws PropertyException {}
}
