/*
 * Dialog for choosing which LDAP data sources belong to the data source pool held in the session
 * under "DataSourcePool". beginDisplay fills an add/remove control. Its selected list is the
 * pool's current sources. Its available list is every source with the same system status as the
 * pool, minus the selected ones. okInvoked compares the submitted selection with the pool's
 * current sources, creating missing associations and removing deselected ones.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

public class AddDataSourcePoolDataSourcesViewBean extends AbstractInstanceSecondaryPageViewBean {
    private static final String HELP_FILE_NAME = "";
    public static final String CHILD_DATA_SOURCES_ADDREMOVE = "DataSourcesAddRemove";
    public static final String DATA_SOURCE_POOL_SERVERS_SESSION_KEY = "DataSourcePoolServerKey";
    private LdapDataSourcePool pool = null;

    /**
     * Children are registered here, once per instance, before any createChild call can ask for the
     * add/remove control.
     */
    public AddDataSourcePoolDataSourcesViewBean()
    {
        super(HELP_FILE_NAME);
        setName(ViewBeanUtils.getPageName(getClass()));
        setDefaultDisplayURL(ViewBeanUtils.getJSPPath() + "/AddDataSourcePoolDataSources.jsp");
        registerChildren();
    }

    /**
     * If there is no pool in the session, dsp is null and the NullPointerException falls into the
     * catch below, so the page shows an alert instead of failing.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        try {
            // Get all of the LDAP Data Sources. Be sure only to display non-system sources if
            // the data source pool being editted or created is not a system object.
            LdapDataSourcePool dsp = getDataSourcePool();
            DataFacade df = DataFacade.getInstance(this);
            ConfigurationObjectFilter filter = null;

            // System pools may only list system sources, and other pools only non-system ones.
            if (dsp.isSystemObject()) {
                filter = ConfigurationObjectFilter.SYSTEM_ONLY;
            } else {
                filter = ConfigurationObjectFilter.NO_SYSTEM;
            }
            Set allDataSources = df.getLdapDataSourceNames(filter);
            Set selectedDataSources = dsp.getDataSourceNames();

            // But we only want to display the ones that haven't already been selected.
            Set availableDataViews = new HashSet();
            Iterator iterator =  allDataSources.iterator();

            while (iterator.hasNext())
            {
                Object dataSourceName = iterator.next();

                // A null selection set means nothing is selected yet, so every source stays
                // available.
                if (selectedDataSources == null || !selectedDataSources.contains(dataSourceName))
                {
                    availableDataViews.add(dataSourceName);
                }
            }
            CCAddRemove dataSourcesAddRemove = (CCAddRemove)getChild(CHILD_DATA_SOURCES_ADDREMOVE);
             dataSourcesAddRemove.getModel().setAvailableOptionList(ViewBeanUtils.createOptionListFromCollection(availableDataViews, false, false));
            dataSourcesAddRemove.getModel().setSelectedOptionList(ViewBeanUtils.createOptionListFromCollection(selectedDataSources, false, false));

        } catch (Exception e) {
            setAlertMessage("error", getI18n().getMessage("general.error.summary"), e.getMessage());
            CCDebug.trace1("Error initializing dialog", e);
        }
        super.beginDisplay(event);
    }

    protected View createChild(String name)
     {
        View child = null;

        // Each add/remove control gets its own new CCAddRemoveModel, which beginDisplay fills
        // later.
        if (name.equals(CHILD_DATA_SOURCES_ADDREMOVE))
        {
            CCAddRemoveModel model = new CCAddRemoveModel();
            child = new CCAddRemove(this, model, name);
        }
        else
        {
            child = super.createChild(name);
        }
        return child;
     }


    protected void registerChildren()
    {
        super.registerChildren();
        registerChild(CHILD_DATA_SOURCES_ADDREMOVE, CCAddRemove.class);
    }

    /**
     * Tells the caller which page form's reload link to trigger when this dialog closes.
     */
    protected String getCloseListenersValue()
    {
        return "Form-ProxyDataSourcePool.SimpleReloadHref";
    }

    /**
     * Example: current {A, B} and selected {B, C} create C and remove A, leaving B untouched. The
     * method returns true whenever no exception is thrown.
     */
    protected  boolean okInvoked()
    throws NamingException, VersionException, IllegalNameException {
        Set selectedDataSourceNames =
            ViewBeanUtils.getCCAddRemoveSelectedValue(getClass(), CHILD_DATA_SOURCES_ADDREMOVE, getRequestContext());
        LdapDataSourcePool pool = getDataSourcePool();
        Set currentAssociationNames = pool.getDataSourceNames();
        // Create any new data source associations that have been selected
        Iterator iterator = selectedDataSourceNames.iterator();
        while (iterator.hasNext()) {

            String sourceName = (String)iterator.next();
            if (!currentAssociationNames.contains(sourceName)) {
                pool.createDataSourceAssociation(sourceName);
            }
        }

        // remove any old data source associations that have been deselected
        Iterator currentIterator = currentAssociationNames.iterator();
        while (currentIterator.hasNext()) {
            String currentSourceName = (String)currentIterator.next();
            if (!selectedDataSourceNames.contains(currentSourceName)) {
                pool.removeDataSourceAssocationByDataSourceName(currentSourceName);
            }
        }
        return true;
    }

    /**
     * Returns null when no pool has been stored in the session under this key.
     */
    protected LdapDataSourcePool getDataSourcePool() {
        final String key = "DataSourcePool";
        return (LdapDataSourcePool)getSession().getAttribute(key);
    }
}
