/*
 * Base for pages that edit the proxy server configuration. getObject fetches it through the data
 * facade on first use and caches it in a field, so it and getServerConfiguration return the same
 * object for the life of the bean. The page object ID is the host short display and the title
 * comes from a save/reset XML file.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import javax.naming.NamingException;

/**
 * Base class for pages that edit the directory proxy server configuration.
 */
public abstract class ProxyInstanceServerConfigurationViewBean
    extends ProxyInstanceGenericEditViewBean
{
    /**
     * Cache filled by getObject, null until the first successful fetch.
     */
    ProxyConfigurationObject serverConfiguration = null;

    public ProxyInstanceServerConfigurationViewBean(String mainUrl,
                                                    String notAccessibleUrl,
                                                    String notRunningUrl)
    {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }


    /**
     * Returns the short host display of the instance
     *
     * @return the short host display of the instance
     */
    public String getObjectId()
    {
	return ViewBeanUtils.getHostShortDisplay(getInstance(), getI18n());
    }


    protected ServerConfiguration getServerConfiguration() 
        throws NamingException, VersionException, DataFacadeException
    {
        // The cast holds only as long as getObject returns a ServerConfiguration.
        return (ServerConfiguration)getObject();
    }

    protected ProxyConfigurationObject getObject() 
        throws NamingException, VersionException, DataFacadeException
    {
        // The facade is asked only while the cache is null, so if it returns null the next call
        // asks again.
        if (serverConfiguration == null)
        {
            DataFacade data = DataFacade.getInstance(this);
            serverConfiguration = data.getServerConfiguration();
        }
        return serverConfiguration;

    }

    protected String getTitleModelXml()
    {
        return ViewBeanUtils.getXMLPath() + "/saveresettitle.xml";
    }

}
