/*
 * General tab of an LDIF proxy data view. The constructor passes main, not-accessible and
 * not-running JSP paths under the XML path to its superclass, and the LDIF tab delegate, which
 * maps tab ID 111 to this class, supplies the tabs.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/** The <CODE>ProxyLdifDataViewGeneralViewBean</CODE> class defines the 
  * 'General' proxy LDIF rule view.
*/
public class ProxyLdifDataViewGeneralViewBean 
    extends ProxyDataViewGeneralViewBean
{
    public ProxyLdifDataViewGeneralViewBean()
    {
        super(ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewGeneral.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewGeneralNotAccessible.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewGeneralNotRunning.jsp");
    }

    //
    //Section properties
    //

    protected Class getDelegateClass() 
    {
        return ProxyLdifDataViewTabDelegate.class;
    }
}
