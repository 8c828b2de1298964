package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/** The <CODE>ProxyLdapDataViewDistributionViewBean</CODE> class defines the display properties
  * and dynamic data for the 'distribution' for Proxy ldap rule.
*/
public class ProxyLdapDataViewDistributionViewBean 
    extends ProxyDataViewDistributionViewBean 
{
    /**
     * The JSP paths are built from getXMLPath(), not getJSPPath(), so the pages must be found
     * under the XML path.
     */
    public ProxyLdapDataViewDistributionViewBean()
    {
        // The arguments are the main, not-accessible and not-running pages, in that order.
        super(ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewDistribution.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewDistributionNotAccessible.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewDistributionNotRunning.jsp");
    }


//
// Section properties
//

    protected Class getDelegateClass() 
    {
    	// Sharing ProxyLdapDataViewTabDelegate keeps this page inside the LDAP rule tab set.
    	return ProxyLdapDataViewTabDelegate.class;
    }
}
