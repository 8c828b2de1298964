package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/** The <CODE>ProxyLdapDataViewVirtualizationViewBean</CODE> class defines the display
  * properties and dynamic data for the 'virtualization' tab for LDAP rule.
*/
public class ProxyLdapDataViewVirtualizationViewBean 
    extends ProxyDataViewVirtualizationViewBean
{
    public ProxyLdapDataViewVirtualizationViewBean()
    {
        // The three pages are resolved under getXMLPath(), like the other data-view tabs.
        super(ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewVirtualization.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewVirtualizationNotAccessible.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewVirtualizationNotRunning.jsp");
    }

//
// Section properties
//

    protected Class getDelegateClass() 
    {
        return ProxyLdapDataViewTabDelegate.class;
    }
}
