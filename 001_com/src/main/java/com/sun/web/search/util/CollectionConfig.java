/*
 * Creates, changes, enables, deletes and lists the search collections of one virtual server,
 * working on the <search> bean held by a SearchConfig. Each change edits that bean. When
 * autoCommit is on, the change is written through SearchConfig.save, and the bean reference is
 * then fetched again because save re-runs SearchConfig.init. With autoCommit off, changes stay in
 * the same bean object until the caller saves the SearchConfig. Lookups return CollectionInfo
 * objects built from the bean.
 */
package com.sun.web.search.util;

import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.serverbeans.ElementProperty;
import com.meltatra.ias.config.serverbeans.Search;
import com.meltatra.ias.config.serverbeans.Searchcollection;
import com.sun.web.search.admin.SearchAdminException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class CollectionConfig {

    private String _vsId = null;        // virtual server id
    private boolean _autoCommit = true; // automatically commit changes to disk
    private SearchConfig _config = null;// to make the conf changes persistent
    private Search _search = null;      // <search ..> internal bean

    /**
     * Selectors passed to getCollections to choose which collections to list.
     */
    private static final int ENABLED    = 0;
    private static final int DISABLED   = 1;
    private static final int ALL        = 2;

    public CollectionConfig(SearchConfig config, String vsId) {
        this(config, vsId, true);
    }

    /**
     * The bean is taken from config here, so when it is null every change throws
     * SearchAdminException and every lookup returns null or an empty map.
     */
    public CollectionConfig(SearchConfig config, String vsId,
            boolean autoCommit) {
        _config = config;
        _search = config.getSearchBean();
        _vsId = vsId;
        _autoCommit = autoCommit;
    }

    public void setAutoCommit(boolean value) {
        _autoCommit = value;
    }

    public void createCollection(String name, String displayname,
                String description, String docroot, String indexDir, 
                String uri, Properties props)
                    throws ConfigException, SearchAdminException {

        if (_search == null) {
            throw new SearchAdminException(
                    "Cannot create collection since " +
                    "<SEARCH ..> element is missing in server.xml");
        }

        String id = null;
        Searchcollection sc = null;

        // Names must be unique within the <search> element, which also keeps the name-keyed map
        // from getCollections free of collisions.
        if (_search.getSearchcollectionByName(name) != null) {
            throw new SearchAdminException(
                    "SearchCollection with name '" + name + 
                    "' already exists for the virtual server '" + 
                    _vsId + "'");
        }

        sc = new Searchcollection();
        sc.setName(name);
        sc.setDocroot(docroot);
        sc.setPath(indexDir);
        sc.setUri(uri);
        // New collections start enabled; a null display name, description or property set is left
        // unset.
        sc.setEnabled(true);
        if (displayname != null)
            sc.setDisplayname(displayname);
        if (description != null)
            sc.setDescription(description);
        if (props != null)
            setProperties(sc, props);

        _search.addSearchcollection(sc);

        // save re-runs SearchConfig.init, which reassigns its bean, so _search is fetched again to
        // match the bean SearchConfig will save next.
        if (_autoCommit) {
            _config.save();
            _search = _config.getSearchBean();
        }
        return;
    }

    /**
     * Replaces the collection's whole property list with one element per key, so keys absent from
     * props are dropped.
     */
    private void setProperties(Searchcollection sc, Properties props) {
        Enumeration en = props.keys();
        String key = null;
        String value = null;
        ElementProperty element = null;
        ArrayList list = new ArrayList();
        while (en.hasMoreElements()) {
            key = (String)en.nextElement();
            value = props.getProperty(key);
            element = new ElementProperty();
            element.setName(key);
            element.setValue(value);
            list.add(element);
        }
        ElementProperty[] elements =
            (ElementProperty [])list.toArray(
                    new ElementProperty
                        [list.size()]);
        sc.setElementProperty(elements);
    }

    /**
     * Null arguments leave the matching field unchanged. enabled goes through Boolean.valueOf, so
     * "true" in any case enables and any other non-null text disables.
     */
    public void modifyCollection(String name, String displayname,
                String description, String uri, String enabled,
                Properties props) 
                throws ConfigException, SearchAdminException {
        if (_search == null) {
            throw new SearchAdminException(
                    "Cannot modify since " +
                    "<SEARCH ..> element is missing in server.xml");
        }
        Searchcollection sc = _search.getSearchcollectionByName(name);
        if (sc == null) {
            throw new SearchAdminException(
                    "Cannot modify non-existant searchcollection.");
        }
        // A clone of the edited bean is written back into the slot found here.
        int indx = _search.indexOf("Searchcollection", sc);
        if (displayname != null)
            sc.setDisplayname(displayname);
        if (description != null)
            sc.setDescription(description);
        if (uri != null)
            sc.setUri(uri);
        if (enabled != null)
            sc.setEnabled((Boolean.valueOf(enabled)).booleanValue());
        if (props != null)
            setProperties(sc, props);

        _search.setSearchcollection(indx, (Searchcollection)sc.clone());

        if (_autoCommit) {
            _config.save();
            _search = _config.getSearchBean();
        }
        return;
    }

    /**
     * Uses the same lookup and write-back as modifyCollection but changes only the enabled flag.
     */
    public void enableCollection(String name, boolean status) 
            throws ConfigException, SearchAdminException {

        if (_search == null) {
            throw new SearchAdminException(
                    "Cannot enable collection since " +
                    "<SEARCH ..> element is missing in server.xml");
        }
        Searchcollection sc = _search.getSearchcollectionByName(name);
        if (sc == null) {
            throw new SearchAdminException(
                    "Cannot enable non-existant searchcollection.");
        }
        int indx = _search.indexOf("Searchcollection", sc);
        sc.setEnabled(status);
        _search.setSearchcollection(indx, (Searchcollection)sc.clone());

        if (_autoCommit) {
            _config.save();
            _search = _config.getSearchBean();
        }
        return;
    }

    public void deleteCollection(String name) 
            throws ConfigException, SearchAdminException {
        if (_search == null) {
            throw new SearchAdminException(
                    "Cannot delete since " +
                    "<SEARCH ..> element is missing in server.xml");
        }
        Searchcollection sc = _search.getSearchcollectionByName(name);
        if (sc == null) {
            throw new SearchAdminException(
                    "Cannot delete non-existant searchcollection.");
        }
        // Only the <search> bean is changed by this method; it touches no files itself.
        _search.removeSearchcollection(sc);

        if (_autoCommit) {
            _config.save();
            _search = _config.getSearchBean();
        }
        return;
    }

    public HashMap getEnabledCollections() {
        return getCollections(ENABLED);
    }

    public HashMap getDisabledCollections() {
        return getCollections(DISABLED);
    }

    public HashMap getAllCollections() {
        return getCollections(ALL);
    }

    /**
     * Returns null both when the bean is missing and when no collection has that name.
     */
    public CollectionInfo getCollection(String name) {
        if (_search == null)
            return null;
        Searchcollection sc = _search.getSearchcollectionByName(name);
        if (sc == null)
            return null;
        return getDetails(sc);
    }

    /**
     * Builds a map from collection name to CollectionInfo. ALL matches no case, so add stays true
     * and every collection is kept. A missing bean or a null collection array gives an empty map.
     */
    private HashMap getCollections(int type) {
        HashMap cols = new HashMap();
        if (_search == null)
            return cols;
        Searchcollection sc[] = _search.getSearchcollection();
        CollectionInfo details = null;
        boolean add;

        for (int i=0; sc!=null && i<sc.length; i++) {
            add = true;
            switch (type) {
                case ENABLED:
                    if (sc[i].isEnabled() == false)
                        add = false;
                    break;
                case DISABLED:
                    if (sc[i].isEnabled() == true)
                        add = false;
                    break;
            }
            if (add) {
                details = getDetails(sc[i]);
                cols.put(details.getName(), details);
            }
        }
        return cols;
    }

    /**
     * Copies the property elements into a fresh Properties and the bean fields into a new
     * CollectionInfo, so later edits to the bean do not show through it.
     */
    private CollectionInfo getDetails(Searchcollection sc) {
        Properties props = new Properties();
        // collection properties
        ElementProperty ep[] = sc.getElementProperty();
        for (int i=0; i<ep.length; i++) {
            props.setProperty(ep[i].getName(), ep[i].getValue());
        }

        return (new CollectionInfo(sc.getName(), sc.getDisplayname(),
                    sc.getDescription(), sc.getDocroot(), sc.getPath(),
                    sc.getUri(), sc.isEnabled(), props));

    }
}
