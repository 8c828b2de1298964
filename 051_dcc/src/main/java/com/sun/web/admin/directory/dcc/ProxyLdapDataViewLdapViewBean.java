package com.sun.web.admin.directory.dcc;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import javax.naming.NamingException;

/** The <CODE>ProxyLdapDataViewLdapViewBean</CODE> class defines the display
  * properties and dynamic data for the 'LDAP' tab.
 */

public class ProxyLdapDataViewLdapViewBean 
    extends ProxyDataViewViewBean
{

    /**
     * The property sheet and the section are set after super(), so they override any values the
     * parent set.
     */
    public ProxyLdapDataViewLdapViewBean()
    {
        super(ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewLdap.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewLdapNotAccessible.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdapDataViewLdapNotRunning.jsp");
        setProperty(
            "Property Sheet xml",
            ViewBeanUtils.getXMLPath()+"/proxyldapdataviewldappropertysheet.xml");

        setProperty("section", "proxyldapdataviewldap");
    }

    protected boolean commitToServer(CCPropertySheetModel propertySheetModel)
        throws  PropertyException,
                DataFacadeException,
                NamingException,
                SlapyException
    {
        // Nothing is written to the server; this always returns false, meaning no restart is
        // requested.
        boolean restart = false;
        return restart;                
    }

    public boolean initContentsOfPropertySheetModel(
                                    CCPropertySheetModel propertySheetModel)
    {
        // This returns true only when both an object ID and a model are present; no model values
        // are filled in here.
        boolean state = false;

        // First check to see if the Id is set -> then note that we are still in edit mode
        if (getObjectId() != null && propertySheetModel != null)
        {
            state = true; // we are still in edit mode
        }
        
        return state;
    }

    //
    // Section properties
    //
    protected Class getDelegateClass() 
    {
        return ProxyLdapDataViewTabDelegate.class;
    }
}
