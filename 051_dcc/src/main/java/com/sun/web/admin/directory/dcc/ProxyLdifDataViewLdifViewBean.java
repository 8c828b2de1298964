/*
 * LDIF tab of a proxy data view. The constructor sets the three JSP paths, the property sheet XML
 * and the section name. Both initContentsOfPropertySheetModel and commitToServer return false
 * without reading the model or writing anything to the server.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import javax.naming.NamingException;

/** The <CODE>ProxyLdifDataViewLdifViewBean</CODE> class defines the display
  * properties and dynamic data for the 'LDIF' tab.
 */

public class ProxyLdifDataViewLdifViewBean 
    extends ProxyDataViewViewBean
{

    public ProxyLdifDataViewLdifViewBean()
    {
        super(ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewLdif.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewLdifNotAccessible.jsp",
              ViewBeanUtils.getXMLPath()+
              "/ProxyLdifDataViewLdifNotRunning.jsp");
        // Points the property sheet at its own XML file under the XML path.
        setProperty(
            "Property Sheet xml",
            ViewBeanUtils.getXMLPath()+"/proxyldifdataviewldifpropertysheet.xml");

        setProperty("section", "proxyldifdataviewldif");
    }

    protected boolean initContentsOfPropertySheetModel(
                            CCPropertySheetModel propertySheetModel)
        throws  ModelControlException, NamingException, DataFacadeException
    {
        // Returns false for any model, null included, unlike the LDAP tab, which returns true when
        // an object ID and model are present.
        return false;
    }
 
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel)
        throws  NamingException,
                SlapyException,
                PropertyException,
                DataFacadeException,
                UiPropertyException,
                EntityPropertyDependencyException
    {
        // Writes no property, so nothing from the sheet reaches the server.
        return false;
    }
 
    //
    //Section properties
    //
    protected Class getDelegateClass() 
    {
        return ProxyLdifDataViewTabDelegate.class;
    }
}
