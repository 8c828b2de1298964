/*
 * Shows and saves one LDAP data source of a proxy instance through a property sheet. getObject
 * loads the data source once from DataFacade by the page's object id and keeps it in _dataSource.
 * Because of that, initContentsOfPropertySheetModel, which fills the sheet, and commitToServer,
 * which writes the sheet back and commits, work on the same object within one bean. The eight text
 * fields move through getTexts and setText by index, so CHILD_TEXTFIELDS, the getter array and the
 * setter switch must keep the same order.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import javax.naming.NamingException;

/**
 * Edit page of an LDAP data source of a proxy instance: its description, state, server (host and
 * ports), read-only flag, bind credentials and connection limits. The data source is named by the
 * "ConfigElementId" page session attribute.
 */
public class ProxyLdapDataSourceViewBean extends ProxyInstanceGenericEditViewBean {

    public static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionTextField";
    public static final String CHILD_ENABLED_CHECKBOX = "EnabledCheckBox";
    public static final String CHILD_READ_ONLY_CHECKBOX = "ReadOnlyCheckBox";
    /** The text fields, in the order of getTexts and setText. */
    public static final String[] CHILD_TEXTFIELDS = {
        "HostNameTextField", "PortTextField", "SecurePortTextField",
        "BindDNTextField", "ConnectionTimeoutTextField",
        "BindsMaxConnectionsTextField", "ReadsMaxConnectionsTextField",
        "WritesMaxConnectionsTextField" };

    /**
     * Cached data source; null until the first getObject call, then reused.
     */
    private LdapDataSource _dataSource;

    public ProxyLdapDataSourceViewBean() {
        super(ViewBeanUtils.getJSPPath() + "/ProxyLdapDataSource.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyLdapDataSourceNotAccessible.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyLdapDataSourceNotRunning.jsp");
        setProperty("Property Sheet xml", ViewBeanUtils.getXMLPath()
                    + "/proxyldapdatasourcepropertysheet.xml");
        setProperty("section", "proxyldapdatasource");
        setProperty("help file", "proc-dps.html");
    }

    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }

    protected ProxyConfigurationObject getObject()
        throws NamingException, VersionException, DataFacadeException {
        // Lazy load: the facade is asked only on the first call, and later calls skip getObjectId
        // and return the cached object.
        if (_dataSource == null) {
            _dataSource = DataFacade.getInstance(this).getLdapDataSource(getObjectId());
        }
        return _dataSource;
    }

    /**
     * Values in CHILD_TEXTFIELDS order, from index 0 (host name) to index 7 (writes max
     * connections); a new getter must go at the same position as its field name.
     */
    private static String[] getTexts(LdapDataSource ds) {
        return new String[] {
            ds.getHostName(), ds.getPort(), ds.getSecurePort(), ds.getClientCredBindDN(),
            ds.getConnectionTimeoutInSeconds(), ds.getBindsMaxConnections(),
            ds.getReadsMaxConnections(), ds.getWritesMaxConnections() };
    }

    private static void setText(LdapDataSource ds, int i, String v)
        throws PropertyException {
        // The index picks the setter that matches getTexts; any index past 6, such as 7, lands in
        // default and sets the writes maximum, so a ninth field needs its own case before default.
        switch (i) {
        case 0: ds.setHostName(v); break;
        case 1: ds.setPort(v); break;
        case 2: ds.setSecurePort(v); break;
        case 3: ds.setClientCredBindDN(v); break;
        case 4: ds.setConnectionTimeoutInSeconds(v); break;
        case 5: ds.setBindsMaxConnections(v); break;
        case 6: ds.setReadsMaxConnections(v); break;
        default: ds.setWritesMaxConnections(v); break;
        }
    }

    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, VersionException, DataFacadeException {
        LdapDataSource ds = (LdapDataSource)getObject();
        model.setValue(CHILD_DESCRIPTION_TEXTFIELD, ds.getDescription());
        // Checkbox values are the strings "true" or "false", read back in commitToServer with
        // equalsIgnoreCase.
        model.setValue(CHILD_ENABLED_CHECKBOX, String.valueOf(ds.isEnabled()));
        model.setValue(CHILD_READ_ONLY_CHECKBOX, String.valueOf(ds.getReadOnly()));
        String[] texts = getTexts(ds);
        for (int i = 0; i < CHILD_TEXTFIELDS.length; i++) {
            model.setValue(CHILD_TEXTFIELDS[i], texts[i]);
        }
        return true;
    }

    /**
     * Writes the form into the data source and commits it; returns whether the proxy must be
     * restarted.
     */
    protected boolean commitToServer(CCPropertySheetModel model)
        throws NamingException, PropertyException, VersionException, DataFacadeException,
               EntityPropertyDependencyException {
        LdapDataSource ds = (LdapDataSource)getObject();
        ds.setDescription((String)model.getValue(CHILD_DESCRIPTION_TEXTFIELD));
        // Anything other than "true" in any letter case, null included, turns the flag off.
        ds.setEnabled("true".equalsIgnoreCase((String)model.getValue(CHILD_ENABLED_CHECKBOX)));
        ds.setReadOnly("true".equalsIgnoreCase((String)model.getValue(CHILD_READ_ONLY_CHECKBOX)));
        // Each field's value, possibly null, goes as is to its setter; a PropertyException from a
        // setter stops the loop before commit, and the setters already called stay applied to the
        // cached object.
        for (int i = 0; i < CHILD_TEXTFIELDS.length; i++) {
            setText(ds, i, (String)model.getValue(CHILD_TEXTFIELDS[i]));
        }
        return DataFacade.getInstance(this).commit(ds);
    }
}
