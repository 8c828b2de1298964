/*
 * Builds the rows of the proxy instance's connection handler table. getFilteredTableData asks
 * DataFacade for the handler names, loads each handler and keeps those that filterExcludesObject
 * lets through. populateTable then clears the model and writes one row per kept handler. Column
 * headings and the New, Delete, Enable and Disable buttons are bound to resource keys under
 * SECTION when the model is built. Read failures are logged and turned into alerts rather than
 * thrown, so the table shows whatever could be read.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Table model for the connection handlers of a proxy instance, with columns for name, priority,
 * state, policies and description.
 */
public class ProxyInstanceConnectionsTableModel
        extends InstanceConfigurationTableModel {

    /**
     * Prefix of every resource key this model binds, e.g. "proxyinstanceconnections.NewButton".
     */
    private static final String SECTION = "proxyinstanceconnections";

    /**
     * Takes the servlet context from the current JATO request, so it can only run while a request
     * is being handled.
     */
    public ProxyInstanceConnectionsTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
             ViewBeanUtils.getXMLPath() + "/proxyinstanceconnectionstable.xml");
    }

    public ProxyInstanceConnectionsTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        initModel();
    }

    protected void initModel() {
        // Binds Col1 to Col5 to heading1 to heading5 under SECTION; for example, Col3 gets
        // "proxyinstanceconnections.heading3".
        for (int i = 1; i <= 5; i++) {
            setActionValue("Col" + i, SECTION + ".heading" + i);
        }
        setActionValue("NewButton", SECTION + ".NewButton");
        setActionValue("DeleteButton", SECTION + ".DeleteButton");
        setActionValue("EnableButton", SECTION + ".EnableButton");
        setActionValue("DisableButton", SECTION + ".DisableButton");
    }

    List getFilteredTableData(String filterName) {
        ArrayList list = new ArrayList();
        // The outer try covers getting the facade and the name set; if either fails, one
        // configuration alert is added and the empty list is returned, not null.
        try {
            DataFacade data = DataFacade.getInstance(this);
            Set names = data.getConnectionHandlerNames();
            for (Iterator i = names.iterator(); i.hasNext();) {
                String name = (String)i.next();
                // The inner try is per handler, so one unreadable handler adds an alert naming it
                // and the rest are still listed.
                try {
                    ConnectionHandler ch = data.getConnectionHandler(name);
                    if (!filterExcludesObject(ch, filterName)) {
                        list.add(ch);
                    }
                } catch (Exception e) {
                    ViewBeanUtils.debug(e);
                    addObjectAccessErrorAlert(name);
                }
            }
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
            addConfigurationAccessErrorAlert();
        }
        return list;
    }

    void populateTable(List rows) {
        clearModelData();
        // index counts rows filled without an exception; while it is zero, the next handler writes
        // into row 0 instead of appending a row.
        int index = 0;
        for (Iterator i = rows.iterator(); i.hasNext();) {
            ConnectionHandler ch = (ConnectionHandler)i.next();
            try {
                if (index > 0) {
                    appendRow();
                } else {
                    setRowIndex(0);
                }
                // The row checkbox is hidden for handlers that isNonselectable reports.
                setSelectionVisible(!isNonselectable(ch));
                String name = ch.getName();
                setValue("ColText1", getObjectDisplayName(ch));
                setValue("ColText2", ch.getPriority());
                // The state column shows a translated enabled or disabled message, while
                // EnabledHidden keeps the raw "true" or "false".
                setValue("ColText3", getI18n().getMessage(
                    ch.isEnabled() ? "general.enabled" : "general.disabled"));
                setValue("ColText4", ViewBeanUtils.setToString(ch.getPolicyNames()));
                setValue("ColText5", getObjectDisplayDescription(ch));
                setValue("EnabledHidden", Boolean.toString(ch.isEnabled()));
                setValue("NameHidden", name);
                try {
                    // The name is form-encoded for use in links; for example, "my handler" becomes
                    // "my+handler". UTF-8 is supported on every Java platform, so the catch below
                    // only satisfies the checked exception.
                    String encoded = URLEncoder.encode(name, "UTF-8");
                    setValue("NameHiddenEncoded", encoded);
                    setValue("EditLinkHref", encoded);
                } catch (UnsupportedEncodingException e) {
                    ViewBeanUtils.debug(e);
                }
                index++;
            } catch (Exception e) {
                ViewBeanUtils.debug(e);
                addObjectAccessErrorAlert(ch.getName());
            }
        }
    }
}
