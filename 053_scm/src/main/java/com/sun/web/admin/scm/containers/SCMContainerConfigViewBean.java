/*
 * Builds a page showing a two-row table for the container held in the session's current context.
 * The rows are CPU and memory, and each shows whether alarm limits are set and the current value
 * read from the agent. The constructor builds the table model before registering children, because
 * both registerChildren and createChild hand work to that model. The table and the page title both
 * read the SCMContainer from the "scm_session" hashtable, so the session must already hold a
 * "_currentContext". Alarm status and values come from SNMP URLs under the scm-container module,
 * built from the container's host, port and project ID, and both button handlers redisplay this
 * page.
 */
package com.sun.web.admin.scm.containers;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.SMManagedEntityRequest;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.attribute.SMAttributeEntryData;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.utility.UcListUtil;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.hosts.SCMTabsPaneViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;

// Hints to the reader:
// - to modify the table column names and order, edit
//   the resource /jsp/containers/containerConfigTable.xml
//   and modify the table model as needed.

public class SCMContainerConfigViewBean
    extends SCMTabsPaneViewBean {

    // Page Name
    public static final String PAGE_NAME = "SCMContainerConfig";

    // Default JSP
    public static final String DEFAULT_DISPLAY_URL =
    "/jsp/containers/SCMContainerConfig.jsp";

    // Child table name
    public static final String CHILD_TABLE = "Table";

    // Add ChildPagetitle & ChildAlert
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_ALERT     = "Alert";

    // Table model reference
    CCActionTableModel tableModel = null;

    // Page title
    String title;

    //----------------------------------------------------------------------------
    // Constuctor
    //----------------------------------------------------------------------------
    public SCMContainerConfigViewBean(
        RequestContext ctx) {

        // The second argument here specifies which JSP to use to display the page
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 10, ctx);

        // This must run before registerChildren, since tableModel stays null until buildTableModel
        // assigns it and registerChildren calls into it.
        buildTableModel();

        // Register child components
        registerChildren();
    }

    //----------------------------------------------------------------------------
    // Override methods defined in ViewBeanBase
    //----------------------------------------------------------------------------
    //Register all children
    protected void registerChildren() {

        // Register child viewbeans provided by table model
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);

        // Adds the child views declared by the table model so that createChild can later be asked
        // for them by name.
        tableModel.registerChildren(this);
        
        super.registerChildren();
    }

    // Create child
    protected View createChild(
        String name) {

        // Order matters: any name the table model supports is served by the model before
        // CHILD_ALERT and CHILD_PAGETITLE are checked. Any model child whose name contains
        // "AlarmButton" also gets an onClick that opens the alarm sheet in a popup window.
        if (name.equals(CHILD_TABLE)) {
            // Create a table component which will take care
            // of all the other child view
            return new CCActionTable(this, tableModel, name);
        } else if (tableModel.isChildSupported(name)) {
            // Populate other child list
            View child = tableModel.createChild(this, name);

            // adding window open code to alarm button
            if(name.indexOf("AlarmButton") >= 0){
                ((CCButton)child).setExtraHtml(" onClick=\"javascript:var " +
                    "win = window.open('/containers/containers/SCMAlarmSheet','AlarmWindow','height=400,width=450,"+
                    "top='+((screen.height-(screen.height/1.618))-(400/2))+',"+
                    "left='+((screen.width-600)/2)"+
                    "+',scrollbars=yes,resizable');" +
                    "win.focus();" +
                "\"");
            }

            // The child is returned with any extra HTML already attached, so the button renders
            // with its popup script.
            return child;
        } else if (name.equals(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if(name.equals(CHILD_PAGETITLE)) {
            // A new title model is built each time the title child is created, so it reflects the
            // container currently in the session.
            CCPageTitleModel _pageTtitleModel = initPageTitleModel();
            return new CCPageTitle(this, _pageTtitleModel, name);
        } else if (super.isChildSupported(name)) {
            // Names the table and this page do not handle fall back to the tab pane children of
            // the superclass.
            return super.createChild(this, name);
        } else {
            // Any name nobody supports is a programming error and fails at once.
            throw new IllegalArgumentException("Invalid child name [" +
                name + "]");
        }
    }

    /**
     * Fills the model's first row with CPU data, then appends a second row for memory. setValue
     * always writes to the current row, so these steps must stay in this order.
     */
    private void buildTableModel() {
        // Get container object from the session bean. 
        Hashtable sessionBean = (Hashtable)(getSession().getAttribute("scm_session"));
        // The session must already hold the "scm_session" hashtable with a "_currentContext"
        // entry, or construction fails with a NullPointerException.
        SCMContext context = (SCMContext)sessionBean.get("_currentContext");
        SCMContainer container = (SCMContainer)context.getData();

        // Create Table Model
        tableModel = new CCActionTableModel(
            getRequestContext().getServletContext(),
            "/jsp/containers/containerConfigTable.xml"    
            );

        // Set column title

        String _colIds[] = { 
            "standard.name", 
            "hostTbl.status", 
            "standard.value"
        };

        // Maps each index to a column action name, e.g. ii=0 sets "Col1" to the resource key
        // "standard.name".
        for (int ii = 0; ii < _colIds.length; ii++) {
            tableModel.setActionValue( "Col"+(ii+1), _colIds[ii] );
        }

        // The button label is a resource key, like the column titles.
        tableModel.setActionValue("AlarmButton", "conconfig.alarmset");


        // Set Row value
        String projectID = "" + container.getProjectID();
        // coff is true only when the cpuUsage row of this project has a non-blank alarm limit. The
        // same rule gives eoff for memRSS.
        boolean coff = getAlarmStatus(
            container.getHostName(),
            container.getPort(),
            "cpuUsage",
            projectID
            );

        boolean eoff = getAlarmStatus(
            container.getHostName(),
            container.getPort(),
            "memRSS",
            projectID
            );

        // Each attribute gets a "#projectID" suffix, e.g. project 3 gives "cpuUsage#3".
        // getPropValue returns values in this order, so index 0 is CPU and index 1 is memory.
        String[] cpuem = {
                "cpuUsage#"+projectID, 
                "memRSS#"+projectID
        };

        String[] ceValue = getPropValue(
            container.getHostName(),
            container.getPort(),
            cpuem);
        // Text1 and Text2 hold resource keys, while Text3 holds the raw agent value or the "--"
        // placeholder.
        tableModel.setValue("Text1", "conconfig.cpu");
        tableModel.setValue("Text2",  coff ? 
            "standard.on" : "standard.off");
        tableModel.setValue("Text3", ceValue[0]);

        // Second row value
        tableModel.appendRow();
        // After appendRow these setValue calls fill the new second row, not the first.
        tableModel.setValue("Text1", "conconfig.mem");
        tableModel.setValue("Text2", eoff ? 
            "standard.on" : "standard.off");
        tableModel.setValue("Text3", ceValue[1]);
    }


    /**
     * Initiate JATO Page Title model
     */
    public CCPageTitleModel initPageTitleModel() {

           // Get container object from the session bean. 
      Hashtable sessionBean = (Hashtable)(getSession().getAttribute("scm_session"));
      SCMContext context = (SCMContext)sessionBean.get("_currentContext");
      SCMContainer container = (SCMContainer)context.getData();

       String containername = null;
       if(container != null){
            containername =container.getContainerName();
       }
       CCI18N i18n = new CCI18N(getRequestContext(),
            "com.sun.web.admin.scm.common.Resources");

        // The localized suffix comes from the shared Resources bundle.
        String configStr = i18n.getMessage("container.configTitle");

        // For example, container "web" and message "Configuration" give the title "web
        // (Configuration)".
        String pageTitleStr = containername+" ("+configStr+")";
        CCPageTitleModel pageTitleModel = new CCPageTitleModel();
        pageTitleModel.setPageTitleText(pageTitleStr);
                                                                                                                   
        return pageTitleModel;

    }

    /**
     * Reads the "Alarms" attribute entries of one container row from the agent. Returns true if
     * any entry whose key contains "alarmlimits" has a non-blank value. Any exception from the
     * request yields false, so the page then shows "off".
     */
    private boolean  getAlarmStatus(String host,
            int port,
            String attributeID,
            String projectID) {

        SMRawDataRequest confSMRawDataRequest = SCMHandle.getInstance().getSunMCHandle(getRequestContext(), getSession().getId());
        String instanceURL = "snmp://" + host + ":" + port+
                "/mod/scm-container/Containers/ContTable/ContEntry/" +
                attributeID + "#" + projectID;
        SMManagedEntityRequest entityRequest =
            new SMManagedEntityRequest(confSMRawDataRequest);
        SMAttributeEntryData[] attriEntries = null;
        // read the alarm entries of the attribute
        try
        {
            attriEntries = (SMAttributeEntryData[])entityRequest.getAttributeEntries(instanceURL,
            "Alarms");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // The first matching entry with a non-blank value ends the search. Entries with blank
        // values are skipped.
        for (int i = 0; i < attriEntries.length; i++){
            if(attriEntries[i].getKey().indexOf("alarmlimits") >= 0){
                if(attriEntries[i].getValue() != null &&
                        !attriEntries[i].getValue().trim().equals("")){
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Handle mouse clicked event on create button.
     *
     * @param event a <code>RequestInvocationEvent</code> value
     * @exception ServletException if an error occurs
     * @exception IOException if an error occurs
     */
    public void handleCreateButtonRequest(
        RequestInvocationEvent event
        ) throws ServletException, IOException {

        // Forwarding to the same request context redisplays this page.
        forwardTo(getRequestContext());
    }

    // return cpu and mem usage
    private String[] getPropValue( 
        String host, int port, 
        String[] targetPresenceStates
        ) {

        // Returns one string per requested attribute name, in the same order as
        // targetPresenceStates.
        SMRawDataRequest configSMRawDataRequest = SCMHandle.getInstance().getSunMCHandle(
            getRequestContext(), getSession().getId());

        String[] urlArray = new String[targetPresenceStates.length];

        String conf2url = "snmp://" +host+ ":" + port+
                "/mod/scm-container/Containers/ContTable/ContEntry/";

        // Every slot starts as "--", so a failed request or an unexpected reply still yields
        // displayable placeholders.
        String[] value = new String[targetPresenceStates.length];
        for (int i = 0; i < targetPresenceStates.length; i++) {
            value[i] = "--";
            urlArray[i] = conf2url + targetPresenceStates[i];
        }

        StObject data[][] = null;
        try {
            data = (StObject[][])configSMRawDataRequest.getURLValue(urlArray);
        } catch (Exception ex) {
            Log.log(" ==== error to get cpu mem usagae from agent ") ;
            Log.log(SCMUtil.stackTrace2String(ex));
            return value;
        }

        // Agent values are used only when there is exactly one result row per requested URL.
        // Otherwise every slot keeps "--".
        if ((data != null) && (data.length == targetPresenceStates.length)) {
            for (int i=0; i<data.length; i++) {
                Vector valueList = new Vector();
                StObject pod = data[i][0];
                // Only the first cell of each row is used, and from its list string only the first
                // element becomes the displayed value.
                UcListUtil.decomposeList(pod.toString(), valueList);
                String cpemString = (String)valueList.get(0);
                value[i] = cpemString;
            }
        }


        return value;
    }

    /**
     * Handle mouse clicked event on alarm button.
     *
     * @param event a <code>RequestInvocationEvent</code> value
     * @exception ServletException if an error occurs
     * @exception IOException if an error occurs
     */
    public void handleAlarmButtonRequest(
        RequestInvocationEvent event
        ) throws ServletException, IOException {
        // As with the create button, the page is simply redisplayed. The popup attached in
        // createChild opens the alarm sheet on the client.
        forwardTo(getRequestContext());
    }
}
