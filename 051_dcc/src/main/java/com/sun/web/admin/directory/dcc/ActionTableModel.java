package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/*
 * ActionModel class extends from CCActionTableModel and
 * provide some common methods for sub tables.
 */
public abstract class ActionTableModel extends CCActionTableModel {
    /* I18n information formatter object */
    private CCI18N _i18n;

    /**
     * Constructs instance of table data.
     *
     * @param sc servlet context object used to reach dynamic tables
     * @param file the path of file to load, relative to root of web app.
     */
    public ActionTableModel(ServletContext sc, String file) {
        super(sc, file);
        initProductName();
    }


    /**
     * Constructs instance of model.
     */
    public ActionTableModel() {
        initProductName();
    }


    /**
     * Loads specified file into the model, overwriting existing contents.
     *
     * @param fileName the name of XML file to load
     * @param sc servlet context object used to reach dynamic tables
     */
    public void useXmlFile(String fileName, ServletContext sc) {
        // Replaces the current table definition with the XML read from the web application
        // resource.
        String xmlContent = getXMLFileAsString(
            sc.getResourceAsStream(fileName));
        setDocument(xmlContent);
    }


    /**
     * Repopulates the data displayed in the table.
     *
     * The method will be called by ViewBean to repopulate table.
     */
    public abstract void repopulateData();

    /**
     * Returns I18N information formatter for table model.
     */
    protected CCI18N getI18n() {
        // Created on first use and reused afterwards.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N();
        }
        return _i18n;
    }

    /**
     * Returns topology cache.
     */
    protected TopologyCache getTopologyCache() {
        // These caches are expected to be placed in the session elsewhere; this returns null if
        // they are missing.
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    /**
     * Returns ADS cache.
     */
    protected ADSCache getADSCache() {
        return (ADSCache)getSession().getAttribute("ADS Cache");
    }

    /**
     * Returns connection cache.
     */
    protected DirContextCache getDirContextCache() {
        return (DirContextCache)getSession().getAttribute("Dir Context Cache");
    }

    /**
     * Returns session.
     */
    protected HttpSession getSession() {
        // get session of current request, creating it if necessary
        RequestContext context = RequestManager.getRequestContext();
        HttpServletRequest request = context.getRequest();
        // Passing true creates a session when none exists, so this never returns null.
        return request.getSession(true);
    }

    /**
     * Returns the Logs cache, creating it and storing it in the
     * session if it was not found there.
     */
    protected LogCache getLogCache() {
        LogCache cache = (LogCache)getSession().getAttribute("Logs Cache");
        if (cache == null) {
            cache = new LogCache();
            getSession().setAttribute("Logs Cache", cache);
        }
        return cache;
    }

    /**
     * Returns server groups.
     */
    protected Set getServerGroups() {
        // Throws if there is no topology cache in the session.
        return getTopologyCache().getAllServerGroups();
    }


    /**
     * Initializes product name attributes (source, alt and size) of menu
     * action model.
     */
    private void initProductName() {
        setProductNameAlt(getI18n().getMessage("general.productNameAlt"));
        setProductNameSrc(getI18n().getMessage("general.dialog.masthead.logo"));
        // Height and width are given as strings in pixels, 40 by 406.
        setProductNameHeight("40");
        setProductNameWidth("406");
    }
}
