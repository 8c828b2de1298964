/*
 * Reads and writes the search settings of one virtual server in a server instance's configuration.
 * init finds the virtual server by id in any virtual-server class and takes its <search> bean, or
 * a new unattached one. getDetails then caches maxhits, properties and default webapp details in
 * fields, and the getters and setters work only on that cache. save writes the cache into the
 * bean, attaches it, flushes and refreshes the context and runs init again. CollectionConfig edits
 * the same bean.
 */
package com.sun.web.search.util;

import com.meltatra.ias.config.ConfigContext;
import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.ConfigFactory;
import com.meltatra.ias.config.serverbeans.ElementProperty;
import com.meltatra.ias.config.serverbeans.Search;
import com.meltatra.ias.config.serverbeans.Server;
import com.meltatra.ias.config.serverbeans.ServerBeansFactory;
import com.meltatra.ias.config.serverbeans.Vs;
import com.meltatra.ias.config.serverbeans.Vsclass;
import com.meltatra.ias.config.serverbeans.Webapp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class SearchConfig {

    /**
     * Relative to the install root; the constructor and getDetails prefix Util.getInstallRoot().
     */
    public static final String
            DEF_WEBAPP_SUBDIR           = "/bin/https/webapps/search";
    public static final String
            DEF_WEBAPP_URI              = "/search";

    public static final int DEF_MAXHITS = 5000;

    private String _vsId = null;        // virtual server id
    private boolean _autoCommit = true; // automatically commit changes to disk

    private ConfigContext _ctx = null;  // config. context of server.xml
    private Server _server = null;      // <server ..> bean

    private Vs _vs = null;              // virtual server bean
    private Search _search = null;      // internal <search ..> bean

    private int _maxhits = DEF_MAXHITS; // maxhits for this virtual server
    private Properties _props = null;   // properties for this virtual server

    // status and details of the default search webapp
    private String _uri             = DEF_WEBAPP_URI;
    private String _path            = DEF_WEBAPP_SUBDIR;
    private boolean _enabled        = false;
    /**
     * Records whether the virtual server already had a <search> element, which decides in save
     * whether a clone or the new bean itself is attached.
     */
    private boolean _srchExists     = false;

    public SearchConfig(String instanceDir, String vsId)
            throws ConfigException, VSNotFoundException {
        this(instanceDir, vsId, false);
    }

    public SearchConfig(String instanceDir, String vsId, boolean createIt)
            throws ConfigException, VSNotFoundException {
        _ctx = ConfigFactory.createConfigContext(instanceDir, createIt, false, false);
        _vsId = vsId;
        // The install root is prefixed before init, so the default path is already absolute when
        // no webapp is configured.
        _path = Util.getInstallRoot() + _path;
        init();
    }

    public void setAutoCommit(boolean value) {
        _autoCommit = value;
    }

    /**
     * With no server bean everything stays null and the defaults remain. If the server exists but
     * no class holds the id, VSNotFoundException is thrown. A virtual server without <search> gets
     * a fresh Search that is attached only by save.
     */
    private void init() throws ConfigException, VSNotFoundException {
        _server = ServerBeansFactory.getServerBean(_ctx);
        if (_server != null) {
            Vsclass vsc[] = _server.getVsclass();
            Vs vs = null;
            for (int i=0; i<vsc.length; i++) {
                vs = vsc[i].getVsById(_vsId);
                if (vs != null) {
                    _vs = vs;
                    _search = _vs.getSearch();
                    if (_search != null)
                        _srchExists = true;
                    else {
                        _search = new Search();
                        _srchExists = false;
                    }
                    break;
                }
            }
            if (_vs == null)
                throw new VSNotFoundException(
                        "Virtual server '" + _vsId + "' does not exist.");
        }
        if (_search == null)
            return;
        getDetails();
    }

    public int getMaxhits() {
        return _maxhits;
    }

    public Properties getProperties() {
        return _props;
    }

    public String getDefWebAppUri() {
        return _uri;
    }

    public String getDefWebAppPath() {
        return _path;
    }

    public boolean isDefWebAppEnabled() {
        return _enabled;
    }

    public CollectionConfig getCollectionConfig() {
        return (new CollectionConfig(this, _vsId, _autoCommit));
    }

    public void setMaxhits(int maxhits) {
        _maxhits = maxhits;
    }

    public void setProperties(Properties props) {
        _props = props;
    }

    public void setDefWebAppDetails(String uri, String path, boolean enabled) {
        _uri = uri;
        _path = path;
        _enabled = enabled;
    }

    /**
     * The webapp entry is removed when uri and path are both empty and it is disabled, written
     * when both are non-empty, and otherwise left as it was, for example with an empty uri but a
     * path. A maxhits of zero or less is stored as 5000, and a null _props keeps the existing
     * property elements.
     */
    public void save() throws ConfigException, VSNotFoundException {

        ElementProperty ep[] = null;
        Webapp wa = null;
        boolean isModify = false, isAdd = false;

        wa = _search.getWebapp();
        if (wa == null)
            wa = new Webapp();
        else
            isModify = true;

        // update the search bean
        if (_maxhits <= 0)
            _maxhits = DEF_MAXHITS;

        _search.setMaxhits(Integer.toString(_maxhits));

        if (_props != null) {
            setElementProperties();
        } 
        if ((_uri == null || _uri.equals("")) && 
            (_path == null || _path.equals("")) && !_enabled) {
            _search.setWebapp(null);
        } else if (_uri != null && _path != null &&
            !_uri.equals("") && !_path.equals("")){
            wa.setUri(_uri);
            wa.setPath(_path);
            wa.setEnabled(_enabled);
            isAdd = true;
        }

        // An existing webapp is replaced by a clone of itself after editing, while a new one is
        // attached directly.
        if (isAdd && isModify)
            _search.setWebapp((Webapp)wa.clone());
        else if (isAdd)
            _search.setWebapp(wa);

        if (_srchExists)
            _vs.setSearch((Search)_search.clone());
        else
            _vs.setSearch(_search);

        // save changes to disk
        _ctx.flush();
        // After flushing, the context is refreshed and init rereads the beans and cached fields,
        // so getSearchBean then returns the reread bean.
        _ctx.refresh(true);
        init();
    }

    /**
     * Package-private; CollectionConfig edits the bean returned here and fetches it again after
     * each save.
     */
    Search getSearchBean() {
        return _search;
    }

    /**
     * Replaces all search-level property elements with one per key of _props.
     */
    private void setElementProperties() {
        Enumeration en = _props.keys();
        String key = null;
        String value = null;
        ElementProperty element = null;
        ArrayList list = new ArrayList();
        while (en.hasMoreElements()) {
            key = (String)en.nextElement();
            value = _props.getProperty(key);
            element = new ElementProperty();
            element.setName(key);
            element.setValue(value);
            list.add(element);
        }
        ElementProperty[] elements =
            (ElementProperty [])list.toArray(
                    new ElementProperty
                        [list.size()]);
        _search.setElementProperty(elements);
    }

    private Properties getElementProperties() {
        Properties props = new Properties();
        ElementProperty ep[] = _search.getElementProperty();
        for (int i=0; ep!=null && i<ep.length; i++) {
            props.setProperty(ep[i].getName(), ep[i].getValue());
        }
        return props;
    }

    /**
     * A stored maxhits of zero or less becomes 5000, and a non-numeric one throws
     * NumberFormatException. Without a webapp element the uri, path and enabled fields keep their
     * current values; with one, an empty uri or path falls back to the defaults.
     */
    private void getDetails() {
        // search-level properties
        String maxhitsStr = _search.getMaxhits();
        if (maxhitsStr != null)
            _maxhits = Integer.parseInt(maxhitsStr);
        if (_maxhits <= 0)
            _maxhits = DEF_MAXHITS;
        _props = getElementProperties();

        Webapp wa = _search.getWebapp();
        if (wa == null)
            return;

        // webapp details
        _uri = wa.getUri();
        if (_uri == null || _uri.equals(""))
            _uri = DEF_WEBAPP_URI;
        _path = wa.getPath();
        if (_path == null || _path.equals(""))
            _path = Util.getInstallRoot() + DEF_WEBAPP_SUBDIR;
        _enabled = wa.isEnabled();
    }
}
