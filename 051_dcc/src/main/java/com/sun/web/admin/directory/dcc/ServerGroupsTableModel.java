/*
 * Builds the rows of a five-column server group table. repopulateData clears the model, picks
 * either every cached group or only the one whose name equals the filter, and writes one row per
 * group: name, member links, member types, member statuses and description. Each member column
 * calls getSortedMembers on its own, so the per-member divs in the same row appear in the same
 * host-display order and line up across columns. initModel runs from the constructor and binds the
 * column headings and two table buttons to resource keys under the "servergroups" prefix.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletContext;

public class ServerGroupsTableModel extends ActionTableModel {
    /**
     * Null or "allItemsOption" means no filtering; any other value is compared with each group's
     * name in getFilteredServerGroups.
     */
    private String _filter;

    // CSS styles for server groups table. Each display string is 
    // enclosed in a <div> element in order to put a line under each.
    private static final String SERVER_GROUP_DIV = 
        "<div style=\"margin:0px 0px 2px; "+
               "padding: 2px 0px 3px; "+
               "border-bottom: 1px dotted #BEC7CC; "+
               "white-space:nowrap\">";

    // <div> element style used for last server in a series.
    private static final String LAST_SERVER_GROUP_DIV =
        "<div style=\"margin:0px 0px 2px; "+
               "padding: 2px 0px 3px; "+
               "white-space:nowrap\">";        

    private static final String CLOSE_DIV = "</div>";
    //--------------------------------------------------------------------------
    // Prefix of the resource keys used by this table
    private String getSection() { return "servergroups"; }
    //--------------------------------------------------------------------------
    public ServerGroupsTableModel() {
        // Uses the servlet context from the current request context and the servergroupstable.xml
        // descriptor found under the view bean XML path.
        this(RequestManager.getRequestContext().getServletContext(),
             ViewBeanUtils.getXMLPath() + "/servergroupstable.xml");
    }
    //--------------------------------------------------------------------------
    public ServerGroupsTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        // Runs after the superclass constructor has loaded the descriptor, so the action values
        // land on the initialized model.
        initModel();
    }

    //--------------------------------------------------------------------------
    public void setFilter(String filter) {
        _filter = filter;
    }

    //--------------------------------------------------------------------------
    public String getFilter() {
        return _filter;
    }

    //--------------------------------------------------------------------------
    private void initModel() {
        final int nCols = 5;
        final String section = getSection();
        for (int i=1; i<=nCols; i++) {
            // For example, i = 3 maps "Col3" to the resource key "servergroups.heading3".
            setActionValue("Col"+i, section+".heading"+i);
        }

        final int nButtons = 2;
        for (int i=1; i<=nButtons; i++) {
            setActionValue("TableButton"+i, section+".TableButton"+i);
        }
    }

    //--------------------------------------------------------------------------
    public void repopulateData() {
        // Clearing first stops repeated calls from piling new rows on top of an earlier
        // population.
        clearModelData();

        Set serverGroups = getFilteredServerGroups();
        Iterator it = serverGroups.iterator();
        int serverGroupIndex = 0;
        while (it.hasNext()) {
            ServerGroupCacheEntry serverGroup =
                                      (ServerGroupCacheEntry)it.next();
            // The first group writes into the current row, and each later group appends a row
            // before setting values, so N groups give N filled rows.
            if (serverGroupIndex > 0) {
                appendRow();
            }
            int nCol=1;
            setValue("ColText"+nCol, serverGroup.getName());
            // The name is stored as column text, as the link value (which ServerGroupsTiledView
            // reads back on a click) and as a hidden field.
            setValue("ServerGroupHref", serverGroup.getName());
            setValue("ServerGroupNameHidden", serverGroup.getName());
            nCol++;
            setValue("ColText"+nCol, getMembersText(serverGroup));
            // Stored as the string "true" or "false" rather than a boolean.
            setValue("IsGroupEmpty",
                           serverGroup.getMembers().size() == 0 ? "true" : "false");
            nCol++;
            setValue("ColText"+nCol, getMembersTypeText(serverGroup));
            nCol++;
            setValue("ColText"+nCol, getMembersStatusText(serverGroup));
            // Holds the severity-prefixed status key built by getMembersStatusSortText, next to
            // the human-readable status column.
            setValue("SortString",getMembersStatusSortText(serverGroup));
            nCol++;
            setValue("ColText"+nCol, serverGroup.getDescription());
            serverGroupIndex++;
        }
    }
      //--------------------------------------------------------------------------
    private Set getFilteredServerGroups() {
        // A HashSet has no defined iteration order, so rows are not put in name order here.
        Set serverGroups = new HashSet();
        Set allGroups = getServerGroups();
        String filter = getFilter();
        if (filter == null || 
            filter.equals("allItemsOption")) {
            // There is no filter in effect
            serverGroups.addAll(allGroups);
        } else {
            Iterator it = allGroups.iterator();
            // The loop stops at the first match, so at most one group is returned; with no match
            // the set stays empty and repopulateData writes no rows.
            while (it.hasNext() && serverGroups.size() == 0) {
                ServerGroupCacheEntry group = (ServerGroupCacheEntry)it.next();
                if (group.getName().equals(filter)) {
                    serverGroups.add(group);
                }
            }
        }
        return serverGroups;
    }

    //--------------------------------------------------------------------------
    private String getMembersText(ServerGroupCacheEntry serverGroup) {
        ArrayList servers = getSortedMembers(serverGroup);

        StringBuffer buffer = new StringBuffer();

        Iterator it = servers.iterator();

        while (it.hasNext()) {
            ServerCacheEntry server = (ServerCacheEntry)it.next();
            // Every member but the last gets the bordered div, so a dotted line separates entries
            // without one appearing under the final entry.
            if (it.hasNext()) {
                buffer.append(SERVER_GROUP_DIV);
            } else {
                buffer.append(LAST_SERVER_GROUP_DIV);
            }
            String id = ViewBeanUtils.getServerID(server);
            try {
                // The id goes into a query string, so it is URL-encoded; if UTF-8 were
                // unsupported, the raw id would be used.
                id = URLEncoder.encode(id, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            } 
            String display = ViewBeanUtils.getHostDisplay(server, getI18n());
            // The onclick handler points the page form at the link href, submits it and returns
            // false to cancel normal navigation; without a form, the link is followed as a plain
            // GET. The display text is HTML-escaped.
            buffer.append("<a href=\"../dcc7Module/ServerGroups?" +
                            "ServerGroups.ServerHref=&" +
                            "SelectedServerID="+id+" \" " +

                            "name=\"ServerGroups.ServerHref\" " +
                            "class=\"TblNavLnk\" " +
                            "onclick=\"javascript:var f=document.Form;if (f != null) {f.action=this.href;f.submit();return false}\">"+
                            HtmlUtil.escape(display)+"</a>");
            buffer.append(CLOSE_DIV);
        }
        // An empty group shows the localized "servergroups.nomembers" message here, while the type
        // and status columns stay empty.
        if (servers.size() == 0) {
            buffer.append(HtmlUtil.escape(getI18n().getMessage(
                                    getSection()+".nomembers")));
        }
        return buffer.toString();
    }

    //--------------------------------------------------------------------------
    private String getMembersTypeText(ServerGroupCacheEntry serverGroup) {
        ArrayList servers = getSortedMembers(serverGroup);

        StringBuffer buffer = new StringBuffer();

        Iterator it = servers.iterator();

        while (it.hasNext()) {
            ServerCacheEntry server = (ServerCacheEntry)it.next();
            if (it.hasNext()) {
                buffer.append(SERVER_GROUP_DIV);
            } else {
                buffer.append(LAST_SERVER_GROUP_DIV);
            }

            // Any member that is not a DSServerCacheEntry is labeled a proxy server.
            String type = (server instanceof DSServerCacheEntry) ? 
            getI18n().getMessage("general.directoryserver") : getI18n().getMessage("general.proxyserver");

            buffer.append(HtmlUtil.escape(type));
            buffer.append(CLOSE_DIV);
        }
        // If servers.size() == 0 nothing gets added to buffer.

        return buffer.toString();
    }
    
    //--------------------------------------------------------------------------
    private String getMembersStatusText(ServerGroupCacheEntry serverGroup) {
        ArrayList servers = getSortedMembers(serverGroup);

        StringBuffer buffer = new StringBuffer();

        Iterator it = servers.iterator();

        while (it.hasNext()) {
            ServerCacheEntry server = (ServerCacheEntry)it.next();
            if (it.hasNext()) {
                buffer.append(SERVER_GROUP_DIV);
            } else {
                buffer.append(LAST_SERVER_GROUP_DIV);
            }

            // The server's set of statuses is reduced to the single status chosen by
            // priorityServerStatus, which gives both the text and the icon.
            ServerStatus priorityStatus
                = ServerStatus.priorityServerStatus(
                    ServersTableModel.getStatusSet(server, getSession()));

            String statusText = priorityStatus.toString(getI18n());
            String imagePath  = priorityStatus.getImagePath();

            // The icon is added only when the status has an image path. Quotes in the text are
            // escaped because it is placed inside the alt and title attributes.
            if (imagePath != null) {
                buffer.append(
                    "<img name=\"statusImage\" " +
                    "src=\"" +
                    imagePath +
                    "\" " +
                    "alt=\"" +
                    ViewBeanUtils.escapeQuotes(statusText) +
                    "\" " +
                    "title=\"" +
                    ViewBeanUtils.escapeQuotes(statusText) +
                    "\">&nbsp;"
                    );
            }

            buffer.append(HtmlUtil.escape(statusText));
            buffer.append(CLOSE_DIV);
        }
        // If servers.size() == 0 nothing gets added to buffer.

        return buffer.toString();

    }

    //--------------------------------------------------------------------------
    private String getMembersStatusSortText(ServerGroupCacheEntry serverGroup) {
        ArrayList servers = getSortedMembers(serverGroup);

        StringBuffer buffer = new StringBuffer();

        Iterator it = servers.iterator();

        while (it.hasNext()) {
            ServerCacheEntry server = (ServerCacheEntry)it.next();
            ServerStatus priorityStatus
                = ServerStatus.priorityServerStatus(
                    ServersTableModel.getStatusSet(server, getSession()));

            String statusText = priorityStatus.toString(getI18n());

            // Prefixing the severity makes sorting on SortString order by severity first. For
            // example, severity 2 with text "Running" gives "2Running". Several members' keys are
            // joined in host-display order with no separator.
            buffer.append(priorityStatus.getSeverity()+statusText);
        }
        // If servers.size() == 0 nothing gets added to buffer.

        return buffer.toString();

    }

    //--------------------------------------------------------------------------
    private ArrayList getSortedMembers(ServerGroupCacheEntry serverGroup) {
        // Sort by host display string.
        TreeSet displays = new TreeSet();
        // Keyed by display string. Members with equal display strings collapse to one entry, and
        // the last one put wins.
        Map hm = new HashMap();
        
        Iterator it = serverGroup.getMembers().iterator();
        while (it.hasNext()) {
            ServerCacheEntry server = (ServerCacheEntry)it.next();
            String display = ViewBeanUtils.getHostDisplay(server, getI18n());
            displays.add(display);
            hm.put(display, server);
        }
        ArrayList members = new ArrayList();
        it = displays.iterator();
        while (it.hasNext()) {
            String display = (String)it.next();
            // The TreeSet yields display strings in ascending natural String order, so members
            // come out sorted by host display.
            members.add(hm.get(display));
        }
        return members;
    }
}
