package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/** The <CODE>ProxyLdifDataViewVirtualizationViewBean</CODE> class defines the display
  * properties and dynamic data for the 'virtualization' tab for LDIF type 
  * rule.
*/
public class ProxyLdifDataViewVirtualizationViewBean 
    extends ProxyDataViewVirtualizationViewBean
{
    /**
     * The three pages (main, not accessible, not running) are resolved under getXMLPath().
     */
    public ProxyLdifDataViewVirtualizationViewBean()
    {
        super(ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewVirtualization.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewVirtualizationNotAccessible.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewVirtualizationNotRunning.jsp");
    }

//
// Section properties
//

    protected Class getDelegateClass() 
    {
        // Uses the LDIF tab delegate, which has no Distribution tab.
        return ProxyLdifDataViewTabDelegate.class;
    }
}
