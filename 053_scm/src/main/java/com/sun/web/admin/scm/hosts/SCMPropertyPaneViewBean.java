/*
 * Fills a read-only two-column property/value table, with a page title and help key, for whichever
 * tree node the session's "scm_session" context currently holds. The constructor first computes
 * the localized title suffix. buildTableModel then loads the table layout, reads the node and lets
 * populateTableData pick a populate method from SCMUtil.mapContextType. Each populate method
 * writes a label key into Text1 and a value into Text2, calls appendRow between rows, and fetches
 * host, master, project or pool data from the SCM service when the node carries only an ID. The
 * three-argument constructor lets other pages reuse this layout under their own name and JSP.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.Hashtable;

public class SCMPropertyPaneViewBean extends SCMTabsPaneViewBean {

    public static final String PAGE_NAME = "SCMPropertyPane";

    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/SCMPropertyPane.jsp";

    public static final String CHILD_TABLE = "Table";

    public static final String CHILD_PAGETITLE = "PageTitle";

    public static final String CHILD_ALERT = "Alert";
    
    // The model for the property/value table
    protected CCActionTableModel tableModel = null;

    /**
     * Created at declaration so the populate methods, which run from the constructor, can set the
     * title and help message on it.
     */
    protected CCPageTitleModel pageTitleModel = new CCPageTitleModel();
    
    protected String title;

    /**
     * Appended to each table title as a space plus the localized standard.property text; it stays
     * empty until the constructor sets it.
     */
    protected String titleSuffix = "";
    
    /**
     * Context code of the displayed node from SCMUtil.mapContextType; it is -1 until
     * buildTableModel runs.
     */
    protected int contextType = -1;

    public SCMPropertyPaneViewBean(RequestContext reqContext) {
        this(reqContext, PAGE_NAME, DEFAULT_DISPLAY_URL);
    }

    public SCMPropertyPaneViewBean(RequestContext reqContext, String viewBeanName,
                                   String displayURL) {
        super(viewBeanName, displayURL, 11, reqContext);
        CCI18N i18n = new CCI18N(getRequestContext(),
                                "com.sun.web.admin.scm.common.Resources");
        // Must be set before buildTableModel, because the populate methods read it for the table
        // title.
        titleSuffix = " " + i18n.getMessage("standard.property");
        buildTableModel();
        // Runs after buildTableModel, since createChild and isSupportedChild consult tableModel.
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_TABLE,
                      CCActionTable.class);
        registerChild(CHILD_ALERT,
                      CCAlertInline.class);
        registerChild(CHILD_PAGETITLE,
                      CCPageTitle.class);
        super.registerChildren();
    }

    protected View createChild(String name) {
        return createChild(this, name);
    }

    /**
     * Takes the parent as a parameter so the views can be built for another view bean. Names are
     * tested in the order table, alert, table model children, title, then superclass children, and
     * unknown names throw IllegalArgumentException.
     */
    protected View createChild(ViewBeanBase parent, String name) {
        if (name.equals(CHILD_TABLE)) {
            return new CCActionTable(parent, tableModel, name);
        } else if (name.equals(CHILD_ALERT)) {
            return new CCAlertInline(parent, name, null);
        } else if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(parent, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(parent, pageTitleModel, name);
        } else if (super.isChildSupported(name)) {
            return super.createChild(parent, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Accepts the same names createChild can build.
     */
    protected boolean isSupportedChild(String childName) {
        if (childName.equals(CHILD_TABLE) || childName.equals(CHILD_ALERT)
                || childName.equals(CHILD_PAGETITLE) || tableModel.isChildSupported(childName)
                || super.isChildSupported(childName)) return true;

        return false;
    }

    /**
     * Overridden to define tableModel.
     */
    protected void buildTableModel() {

        // The table model is defined in a separate XML file.
        tableModel = new CCActionTableModel(this.getRequestContext().getServletContext(),
                                            "/jsp/hosts/propertyTable.xml");
        // Specify any static label for the two table columns.
        tableModel.setActionValue("Col1", "standard.property");
        tableModel.setActionValue("Col2", "standard.value");

        // Register all child nested in this table model with the ViewBean
        tableModel.registerChildren(this);

        // Fill the table from the node of the current context.
        Hashtable session_info = (Hashtable) getSession().getAttribute("scm_session");
        // The selected node is kept under _currentContext in the session table.
        SCMContext current_context = (SCMContext) session_info.get("_currentContext");
        Object scmNode = current_context.getData();
        populateTableData(scmNode);
        // Keeps the same code populateTableData switched on, for use after construction.
        contextType = SCMUtil.mapContextType(scmNode);

    }
    
    protected void populateTableData(Object ctxNode)  {
        // Each code is handled with a cast to the node type its populate method expects, and codes
        // 1 and 3 share the folder layout. A code not listed leaves the table without rows and the
        // page title unset.
        switch (SCMUtil.mapContextType(ctxNode))  {
        case 1:
        case 3:
            populateFolderData((SCMTreeNode) ctxNode);
            break;         
        case 2:
            populateMasterData(((SCMContainerTree) ctxNode).getMasterID());
            break;         
        case 0:
            populateHostData(((SCMHostTree) ctxNode).getHostID());
            break;         
        case 7:
            populateResourcePoolData(((SCMResourcePoolTree) ctxNode).getResourcePoolID());
            break;         

        case 6:
            populateContainerData((SCMContainer)ctxNode);
            break;

        }
    }

    /**
     * Folder nodes get a name row and a description row whose value is a single space; container
     * folders and other folders get different title and help keys.
     */
    protected void populateFolderData(SCMTreeNode ctxNode) {
        CCI18N i18n = new CCI18N(getRequestContext(),
                                 "com.sun.web.admin.scm.common.Resources");
        String pageTitleText = "";
        String pptitle = "";
        String helpCode = null;
        if (ctxNode instanceof SCMContainerTree)  {
            pptitle = "rootPane.containerfolderPro";
            helpCode = "ihc.group.properties";
        } else {
            pptitle = "rootPane.hostFolderPro";
            helpCode = "ihh.group.properties";
        }
        pageTitleText = ctxNode.getName()+ " "+ i18n.getMessage(pptitle);
        pageTitleModel.setPageTitleText(pageTitleText);
        pageTitleModel.setPageTitleHelpMessage(helpCode);

        tableModel.setValue("Text1", "rootPane.nameField");
        tableModel.setValue("Text2", ctxNode.getName());
        // appendRow starts the next row, so the last row needs none: two rows here take one call.
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.despField");
        tableModel.setValue("Text2", " ");
        tableModel.setTitle(ctxNode.getName() + titleSuffix);
    }

    protected void populateHostData(long hostID)  {

        CCI18N i18n = new CCI18N(getRequestContext(),
                                 "com.sun.web.admin.scm.common.Resources");
        // The help key is set before the lookup, so it remains when loading the host fails and the
        // alert is shown with no rows.
        pageTitleModel.setPageTitleHelpMessage("ihh.host.properties");

        SCMService smcSHandle = SCMHandle.getInstance().getSMCServiceHandle(getRequestContext()
            , getSession().getId());

        SCMHost scmHost = null;
        try {
            scmHost = smcSHandle.getHost(hostID);
        } catch (Exception e) {
            showAlert("error.loadHost", e.getMessage());
            return;
        }
        String hostName = scmHost.getHostName();
        pageTitleModel.setPageTitleText( hostName + " "
            +  i18n.getMessage("rootPane.serverPro"));

        // Six rows: name, OS version, platform, clock frequency, memory and processors, with the
        // numbers turned to text by string concatenation.
        tableModel.setValue("Text1", "rootPane.nameField");
        tableModel.setValue("Text2", hostName);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.os");
        tableModel.setValue("Text2", scmHost.getVersion());
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.plat");
        tableModel.setValue("Text2", scmHost.getPlatform());
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.clock");
        tableModel.setValue("Text2", ""+scmHost.getFrequency());
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.memeory");
        tableModel.setValue("Text2", ""+scmHost.getMemory());
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.cpu");
        tableModel.setValue("Text2", ""+scmHost.getProcessors());

        tableModel.setTitle(hostName + titleSuffix);

    }

    /**
     * Looks up the container master and then the project it names; if either lookup fails, it
     * shows the loadMaster alert and leaves the table empty.
     */
    public void populateMasterData(long masterID) {
        SCMService smcSHandle = SCMHandle.getInstance().getSMCServiceHandle(getRequestContext()
            , getSession().getId());

        SCMContainerMaster scmMaster = null;
        SCMProject scmProject = null;
        try {
            scmMaster = smcSHandle.getContainerMaster(masterID);
            scmProject = smcSHandle.getProject(scmMaster.getProjectID());
        } catch (Exception e) {
            showAlert("error.loadMaster", e.getMessage());
            return;
        }
        // The defaults are empty strings, so a null master or project leaves its rows blank.
        String sname = "", description = "", pname = "", ptype = "";
        String puser = "", ouser = "", gid = "", expression = "";

        if (scmMaster != null)  {
            sname = scmMaster.getName();
            description = scmMaster.getDescription();
        }
        if (scmProject != null) {
            pname = scmProject.getProjectName();
            ptype = scmProject.getType();
            puser = scmProject.getPrimaryUsers();
            ouser = scmProject.getOtherUsers();
            gid = scmProject.getPrimaryGroup();
            expression = scmProject.getMatchExpression();
        }

        // Eight rows: master name and description, then project name, type, primary users, other
        // users, primary group and match expression.
        tableModel.setValue("Text1", "rootPane.nameField");
        tableModel.setValue("Text2", sname);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.despField");
        tableModel.setValue("Text2", description);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.pname");
        tableModel.setValue("Text2", pname);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.ptype");
        tableModel.setValue("Text2", ptype);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.puser");
        tableModel.setValue("Text2", puser);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.oUser");
        tableModel.setValue("Text2", ouser);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.gid");
        tableModel.setValue("Text2", gid);
        tableModel.appendRow();
        tableModel.setValue("Text1", "rootPane.expression");
        tableModel.setValue("Text2", expression);
        tableModel.setTitle(sname + titleSuffix);

        CCI18N i18n = new CCI18N(getRequestContext(),
                                  "com.sun.web.admin.scm.common.Resources");
        pageTitleModel.setPageTitleText(sname+" "+i18n.getMessage("rootPane.servicePro"));
        pageTitleModel.setPageTitleHelpMessage("ihc.container.properties");

    }

    /**
     * Three rows from the pool: name, processor count and available CPU. A failed lookup shows the
     * loadPool alert and returns before any row or title is set.
     */
    protected void populateResourcePoolData(long resourcePoolID)  {
        SCMService smcSHandle = SCMHandle.getInstance().getSMCServiceHandle(getRequestContext()
            , getSession().getId());

        SCMResourcePool scmResourcePool = null;
        try {
            scmResourcePool = smcSHandle.getResourcePool(resourcePoolID);
        } catch (Exception e) {
            showAlert("error.loadPool", e.getMessage());
            return;
        }
        tableModel.setValue("Text1", "poolPane.name");
        tableModel.setValue("Text2", scmResourcePool.getResourcePoolName());
        tableModel.appendRow();
        tableModel.setValue("Text1", "poolPane.total");
        tableModel.setValue("Text2", ""+scmResourcePool.getProcessors());
        tableModel.appendRow();
        tableModel.setValue("Text1", "poolPane.aviable");
        tableModel.setValue("Text2", ""+scmResourcePool.getAvailableCPU());
        CCI18N i18n = new CCI18N(getRequestContext(),
                                  "com.sun.web.admin.scm.common.Resources");
        pageTitleModel.setPageTitleText(scmResourcePool.getResourcePoolName()+ " "
            +  i18n.getMessage("poolPane.ctableTitle"));

        tableModel.setTitle(scmResourcePool.getResourcePoolName() + titleSuffix);
        // Pool pages get an empty help key.
        pageTitleModel.setPageTitleHelpMessage("");
    }
    
    /**
     * The container node carries its own data, so no service lookup is made; six rows cover name,
     * description, host, resource pool, CPU and memory.
     */
    protected void  populateContainerData(SCMContainer ctxNode) {

                tableModel.setValue("Text1", "container.sname");
                tableModel.setValue("Text2", ctxNode.getName());
                tableModel.appendRow();
                tableModel.setValue("Text1", "container.descrp");
                tableModel.setValue("Text2", ctxNode.getDescription());
                tableModel.appendRow();
                tableModel.setValue("Text1", "container.server");
                tableModel.setValue("Text2", ctxNode.getHostName());
                tableModel.appendRow();
                tableModel.setValue("Text1", "container.pool");
                tableModel.setValue("Text2", ctxNode.getResourceName());
                tableModel.appendRow();
                tableModel.setValue("Text1", "container.cpu");
                tableModel.setValue("Text2", ""+ctxNode.getCPU());
                tableModel.appendRow();
                tableModel.setValue("Text1", "container.mem");
                tableModel.setValue("Text2", ""+ctxNode.getMemory());

		CCI18N i18n = new CCI18N(getRequestContext(),
                                     "com.sun.web.admin.scm.common.Resources");
		// The title is the container name plus the localized container.pptitle text.
		String pageTitleText = ctxNode.getName()+ " ";
		pageTitleText += i18n.getMessage("container.pptitle");

	        tableModel.setTitle(ctxNode.getName() + titleSuffix);
	        pageTitleModel.setPageTitleText(pageTitleText);
	        pageTitleModel.setPageTitleHelpMessage("ihh.deployed.container.properties");
		
	}

}
