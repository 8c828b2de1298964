/*
 * General tab of an LDAP proxy data view. The constructor passes main, not-accessible and
 * not-running JSP paths under the XML path to its superclass, and the LDAP tab delegate, which
 * maps tab ID 111 to this class, supplies the tabs.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/** The <CODE>ProxyLdapDataViewGeneralViewBean</CODE> class defines the 
  * 'General' proxy ldap rule view.
*/
public class ProxyLdapDataViewGeneralViewBean 
    extends ProxyDataViewGeneralViewBean
{
    public ProxyLdapDataViewGeneralViewBean()
    {
        super(ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewGeneral.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewGeneralNotAccessible.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewGeneralNotRunning.jsp");
    }

    //
    //Section properties
    //

    protected Class getDelegateClass() 
    {
        return ProxyLdapDataViewTabDelegate.class;
    }
}
