package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletContext;

/**
 * Table model of the configuration objects (data sources, data views, policies, ...) of one proxy
 * instance. Subclasses read the objects that pass the table filter and fill one row per object;
 * the instance and its connection come from the page that shows the table.
 */
public abstract class InstanceConfigurationTableModel extends ActionTableModel
    implements DirContextProvider {

    /** Filter name that lists the system objects only. */
    public static final String FILTER_SYSTEM = "system";
    /** Filter name that lists every object. */
    public static final String FILTER_ALL = "all";

    private DirContextProvider _provider;
    private String _filter;
    /**
     * Holds only the messages of the latest load; repopulateData empties it first.
     */
    private List _alerts = new ArrayList();

    public InstanceConfigurationTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
    }

    /**
     * Returns the objects of the table that the named filter keeps.
     */
    abstract List getFilteredTableData(String filterName);

    /**
     * Fills the rows from the objects returned by getFilteredTableData.
     */
    abstract void populateTable(List rows);

    public void repopulateData() {
        // Cleared first so that alerts added while the subclass reads the objects describe this
        // load only.
        _alerts.clear();
        // The filter may still be null here; filterExcludesObject then hides the system objects.
        populateTable(getFilteredTableData(_filter));
    }

    /** Sets the page that gives the instance and its connection. */
    public void setDirContextProvider(DirContextProvider provider) {
        _provider = provider;
    }

    public void setFilter(String filterName) {
        _filter = filterName;
    }

    public String getFilter() {
        return _filter;
    }

    /**
     * Returns the connection to the instance, or null when there is none.
     */
    public DirContext getDirContext() {
        // A naming error is logged and reported as null, so callers handle null rather than an
        // exception.
        DirContext ctx = null;
        if (_provider != null) {
            try {
                ctx = _provider.getDirContext();
            } catch (NamingException e) {
                ViewBeanUtils.debug(e);
            }
        }
        return ctx;
    }

    public ServerCacheEntry getServer() {
        // Null until a provider is set.
        return (_provider == null) ? null : _provider.getServer();
    }

    protected ServerCacheEntry getInstance() {
        return getServer();
    }

    /**
     * Tells whether the object is left out of the table by the named filter: the system objects
     * are shown by the "system" and "all" filters only.
     */
    protected boolean filterExcludesObject(ProxyConfigurationObject o,
                                           String filterName) {
        // Any other name, null included, hides the system objects and shows the rest.
        ConfigurationObjectFilter filter = ConfigurationObjectFilter.NO_SYSTEM;
        if (FILTER_SYSTEM.equals(filterName)) {
            filter = ConfigurationObjectFilter.SYSTEM_ONLY;
        } else if (FILTER_ALL.equals(filterName)) {
            filter = ConfigurationObjectFilter.ALL;
        }
        // A null object is always left out, so subclasses can pass what they read without checking
        // it.
        return (o == null) || filter.exclude(o);
    }

    protected boolean isNonselectable(ProxyConfigurationObject o) {
        return o.isNonselectable();
    }

    protected String getObjectDisplayName(ProxyConfigurationObject o) {
        return o.getName();
    }

    /**
     * The localized special description when the object has one, else its description.
     */
    protected String getObjectDisplayDescription(ProxyConfigurationObject o) {
        String key = o.getSpecialDescriptionKey();
        // When there is a key, the object's own description is not used at all.
        return (key != null) ? getI18n().getMessage(key) : o.getDescription();
    }

    protected void addObjectAccessErrorAlert(String name) {
        _alerts.add(getI18n().getMessage("general.error.objectaccess",
                                         new Object[] {name}));
    }

    protected void addConfigurationAccessErrorAlert() {
        _alerts.add(getI18n().getMessage("general.error.configurationaccess"));
    }

    /**
     * The messages of the objects that could not be read by the last repopulateData.
     */
    public List getAlerts() {
        // The live list is returned; the next repopulateData empties it.
        return _alerts;
    }
}
