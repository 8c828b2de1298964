/*
 * Builds the navigation tree page. Its only registered child is a client-side tree whose model is
 * filled from the database each time createChild builds it. For every server group row, it adds a
 * top-level node with module branches, and then adds one administration node. Each module branch
 * appears only when its configuration value is non-null. Node IDs encode position: a group's nodes
 * sit in that group's block of a hundred, while the administration tree uses fixed IDs below 100.
 */
package com.sun.web.admin.n1aa.index;

import com.meltatra.jato.view.View;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTreeModel;
import com.sun.web.ui.view.tree.CCClientSideTree;

import java.sql.ResultSet;

/**
 * This class contains component definitions for the navigation tree.
 * The tree holds one node per server group plus an administration node;
 * the module entries below them depend on the configuration values
 * read from the database.
 *
 */
public class TreeViewBean
    extends AppViewBeanBase
{
    // ------------------------------------------------------------------------
    // CLASS ATTRIBUTES
    // ------------------------------------------------------------------------
    
    public static final String PAGE_NAME = "Tree";
    /**
     * JSP that renders the tree page by default.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/index/Tree.jsp";

    public static final String CHILD_TEXT   = "StaticText";
    /**
     * The only name registered and the only one createChild accepts.
     */
    public static final String CHILD_TREE = "Tree";
    public static final String CHILD_INDEX_HREF = "IndexHref";
    
    
	// ------------------------------------------------------------------------
	// CONSTRUCTOR(S)
	// ------------------------------------------------------------------------

	public TreeViewBean()
	{
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}
	
	protected void registerChildren()
	{
		// Only the tree is registered, so it is the single child this page builds through
		// createChild.
		registerChild(CHILD_TREE, CCClientSideTree.class);
	}
	
	protected View createChild(String name) 
	{
        // Only this branch touches the database. A null name fails with NullPointerException at
        // equals before any query runs.
        if (name.equals(CHILD_TREE)) 
        {
			// A fresh model is built on every call, so the tree reflects the server groups and
			// configuration values at the moment the child is created.
			CCTreeModel theTreeModel = new CCTreeModel();
			// Node titles below are looked up by key through this object. The group title also
			// appends the group name read from the database.
			CCI18N i18n = new CCI18N(
					getRequestContext().getRequest(),
					getRequestContext().getResponse(),
					"com.sun.web.admin.n1aa.resources.Resources",
					"com.sun.web.admin",
					null);

            // These three references are reused at every level: aCCNavNode is the current
            // top-level node, subNode the current module branch and childNode the latest leaf.
            // Each is reassigned as building goes on.
            CCNavNode aCCNavNode = null;
            CCNavNode subNode = null;
            CCNavNode childNode = null;

            ResultSet rs = null;
            try
            {
                // Each row must hold the group name in column 1 and the integer group ID in column
                // 2.
                rs = DatabaseManager.getServerGroups(false);
                // When no result set comes back, no group nodes are added, and the tree holds only
                // the administration node.
                if (rs != null)
                {
                    //############### server group level begin 
                    while (rs.next())
                    {
                        String serverGroup = rs.getString(1);
                        // This ID is the base of every node ID in the group and the value of the
                        // serverGroup parameter in its leaf URLs.
                        int serverGroupID = rs.getInt(2);
                        
                        // The group node ID is the group ID times 100. For group ID 3 this gives
                        // 300, with the analyzer branch at 310, analyses at 311 and health check
                        // at 312. Each group's nodes stay in their own block while group IDs are
                        // positive and distinct.
                        aCCNavNode = new CCNavNode(
                                serverGroupID * 100, 
                                i18n.getMessage("index.servergroup.nodetitle") + " " + serverGroup,
                                null,
                                null);
                        // Icon for group nodes; module and leaf nodes set no image here.
                        aCCNavNode.setImage("/com_sun_web_ui/images/tree/tree_server.gif");
                        // Group nodes only gather module branches and carry no target URL.
                        aCCNavNode.setNotClickable(true);
            

                        //*************** module level begin 
                        if (DatabaseManager.getConfigurationValue("none.general.auth.analyzer") != null)
                        {        
                            // Analyzer branch at offset 10. It is built only when the analyzer
                            // configuration value is non-null, and that value is read again for
                            // every group row.
                            subNode = new CCNavNode(
                                    (serverGroupID * 100) + 10, 
                                    aCCNavNode,
                                    i18n.getMessage("analyzer.nodetitle"),
                                    null,
                                    null);
                            // Module branches are headings; only their leaves carry page values.
                            subNode.setNotClickable(true);
    
                            //##### table level begin 
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 11, 
                                    subNode,
                                    i18n.getMessage("analyzer.analyses.nodetitle"),
                                    null,
                                    null, false);
                            // The leaf value is the target page with the group ID as a query
                            // parameter. For group 3 this is
                            // /n1aa/analyzer/Analyses.jsp?serverGroup=3.
                            childNode.setValue("/n1aa/analyzer/Analyses.jsp?serverGroup=" + serverGroupID);
                            
                            // Reassigning childNode is fine because the previous leaf was created
                            // with subNode as its parent.
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 12, 
                                    subNode,
                                    i18n.getMessage("analyzer.healthcheck.nodetitle"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/analyzer/HealthCheck.jsp?serverGroup=" + serverGroupID);


                        }
                        //###### table level end 

                        if (DatabaseManager.getConfigurationValue("none.general.auth.builder") != null)
                        {        
                            // Builder branch at offset 20; its leaves take offsets 22 and 23.
                            subNode = new CCNavNode(
                                    (serverGroupID * 100) + 20, 
                                    aCCNavNode,
                                    i18n.getMessage("builder.nodetitle"),
                                    null,
                                    null);
                            subNode.setNotClickable(true);
                            
                            //##### table level begin 
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 22, 
                                    subNode,
                                    i18n.getMessage("builder.builder.osprov"),
                                    null,
                                    null, false);
                            // Points to the OS provisioning page for this group.
                            childNode.setValue("/n1aa/builder/BuilderOSProvisioning.jsp?serverGroup=" + serverGroupID);
                            
                            
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 23, 
                                    subNode,
                                    i18n.getMessage("builder.builder.swprov"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/builder/BuilderSWProvisioning.jsp?serverGroup=" + serverGroupID);
                            
                        }
                        //###### table level end 

                        if (DatabaseManager.getConfigurationValue("none.general.auth.deployment") != null)
                        {        
                            // Deployment branch at offset 30, with leaves at 31 to 33, plus 34
                            // when the demo value is also set.
                            subNode = new CCNavNode(
                                    (serverGroupID * 100) + 30, 
                                    aCCNavNode,
                                    i18n.getMessage("deployment.nodetitle"),
                                    null,
                                    null);
                            subNode.setNotClickable(true);
                            
                            //##### table level begin 
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 31, 
                                    subNode,
                                    i18n.getMessage("deployment.resourcegroups.nodetitle"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/deployment/ResourceGroups.jsp?serverGroup=" + serverGroupID);
                            
                            
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 32, 
                                    subNode,
                                    i18n.getMessage("deployment.deployas.nodetitle"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/deployment/DeployAS.jsp?serverGroup=" + serverGroupID);
                            
                            
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 33, 
                                    subNode,
                                    i18n.getMessage("deployment.removeas.nodetitle"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/deployment/RemoveAS.jsp?serverGroup=" + serverGroupID);
                            
                            // Nested check: the demo customizing leaf needs both the deployment
                            // value and the demo value to be non-null.
                            if (DatabaseManager.getConfigurationValue("none.general.demo") != null)
                            {        
                                childNode = new CCNavNode(
                                        (serverGroupID * 100) + 34, 
                                        subNode,
                                        i18n.getMessage("deployment.demo.customizing.nodetitle"),
                                        null,
                                        null, false);
                                // For group 3 this leaf gets ID 334.
                                childNode.setValue("/n1aa/deployment/Cust_DemoResourceGroups.jsp?serverGroup=" + serverGroupID);
                            }
                            
                        }
                        //###### table level end 

                        if (DatabaseManager.getConfigurationValue("none.general.auth.servicelevelmonitoring") != null)
                        {        
                            // Service level monitoring branch at offset 40, with four leaves from
                            // 41 to 44.
                            subNode = new CCNavNode(
                                    (serverGroupID * 100) + 40, 
                                    aCCNavNode,
                                    i18n.getMessage("servicelevelmonitoring.nodetitle"),
                                    null,
                                    null);
                            subNode.setNotClickable(true);
                            
                            //##### table level begin 
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 41, 
                                    subNode,
                                    i18n.getMessage("servicelevelmonitoring.definitions.nodetitle"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/servicelevelmonitoring/Definitions.jsp?serverGroup=" + serverGroupID);
                            
                            
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 42, 
                                    subNode,
                                    i18n.getMessage("servicelevelmonitoring.calculations.nodetitle"),
                                    null,
                                    null, false);
                            // Points to the calculations page; the group ID is appended as a query
                            // parameter.
                            childNode.setValue("/n1aa/servicelevelmonitoring/Calculations.jsp?servergroup=" + serverGroupID);
                            
                            
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 43, 
                                    subNode,
                                    i18n.getMessage("servicelevelmonitoring.results.nodetitle"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/servicelevelmonitoring/Results.jsp?servergroup=" + serverGroupID);
                            
                            childNode = new CCNavNode(
                                    (serverGroupID * 100) + 44, 
                                    subNode,
                                    i18n.getMessage("servicelevelmonitoring.healthcheck.nodetitle"),
                                    null,
                                    null, false);
                            childNode.setValue("/n1aa/servicelevelmonitoring/HealthCheck.jsp?servergroup=" + serverGroupID);

                        }
                        //###### table level end 

                        if (DatabaseManager.getConfigurationValue("none.general.auth.accountingforservices") != null)
                        {        
                            // The accounting branch at offset 50 gets no leaves, so it shows only
                            // as a non-clickable heading.
                            subNode = new CCNavNode(
                                    (serverGroupID * 100) + 50, 
                                    aCCNavNode,
                                    i18n.getMessage("accountingforservices.nodetitle"),
                                    null,
                                    null);
                            subNode.setNotClickable(true);
                            
                        }
                        //###### table level end 

                        if (DatabaseManager.getConfigurationValue("none.general.auth.archiving") != null)
                        {        
                            // Archiving branch at offset 60, likewise without leaves.
                            subNode = new CCNavNode(
                                    (serverGroupID * 100) + 60, 
                                    aCCNavNode,
                                    i18n.getMessage("archiving.nodetitle"),
                                    null,
                                    null);
                            subNode.setNotClickable(true);
                           
                        }
                        //###### table level end 

                        theTreeModel.addNode(aCCNavNode);
                        
                    }
                    //*************** module level end 
                    rs.close();
                }
            
            //############### server group level end

            //############### administration level begin 
            aCCNavNode = new CCNavNode(
                    0, 
                    i18n.getMessage("index.administration.nodetitle"),
                    null,
                    null);
            // The administration node, ID 0, is built after the group loop. It is created even
            // when the group query returns no rows or null.
            aCCNavNode.setNotClickable(true);
            

            //*************** module level begin 

            if (DatabaseManager.getConfigurationValue("none.general.auth.analyzer") != null)
            {        
                // Administration branches use the module offsets as plain IDs, for example
                // analyzer 10 here versus 310 under group 3. They depend on the same configuration
                // values as the group branches.
                subNode = new CCNavNode(10, aCCNavNode,
                        i18n.getMessage("analyzer.nodetitle"),
                        null,
                        null);
                subNode.setNotClickable(true);
            
                //##### table level begin 
            
                childNode = new CCNavNode(13, subNode,
                        i18n.getMessage("analyzer.maintenance.nodetitle"),
                        null,
                        null, false);
                // Administration leaves carry no serverGroup parameter because they belong to no
                // group.
                childNode.setValue("/n1aa/analyzer/Maintenance.jsp");
                    
                childNode = new CCNavNode(14, subNode,
                        i18n.getMessage("analyzer.customizing.nodetitle"),
                        null,
                        null, false);
                childNode.setValue("/n1aa/analyzer/Customizing.jsp");
                
            }
            //###### table level end 
            if (DatabaseManager.getConfigurationValue("none.general.auth.builder") != null)
            {        
                // Builder administration has a single leaf, at ID 22.
                subNode = new CCNavNode(20, aCCNavNode,
                        i18n.getMessage("builder.nodetitle"),
                        null,
                        null);
                subNode.setNotClickable(true);
                
                childNode = new CCNavNode(22, subNode,
                        i18n.getMessage("builder.customizing.nodetitle"),
                        null,
                        null, false);
                childNode.setValue("/n1aa/builder/Customizing.jsp");
                
            }
            //###### table level end 
            if (DatabaseManager.getConfigurationValue("none.general.auth.deployment") != null)
            {        
                subNode = new CCNavNode(30, aCCNavNode,
                        i18n.getMessage("deployment.nodetitle"),
                        null,
                        null);
                subNode.setNotClickable(true);
                
                // This deployment leaf takes ID 34, the same offset the demo leaf uses inside each
                // group's block.
                childNode = new CCNavNode(34, subNode,
                        i18n.getMessage("deployment.customizing.nodetitle"),
                        null,
                        null, false);
                childNode.setValue("/n1aa/deployment/Customizing.jsp");
                
            }
            //###### table level end 
            if (DatabaseManager.getConfigurationValue("none.general.auth.servicelevelmonitoring") != null)
            {        
                subNode = new CCNavNode(40, aCCNavNode,
                        i18n.getMessage("servicelevelmonitoring.nodetitle"),
                        null,
                        null);
                subNode.setNotClickable(true);
                
                // Service level monitoring maintenance uses ID 45, after the group leaves' offsets
                // of 41 to 44.
                childNode = new CCNavNode(45, subNode,
                        i18n.getMessage("servicelevelmonitoring.maintenance.nodetitle"),
                        null,
                        null, false);
                childNode.setValue("/n1aa/servicelevelmonitoring/Maintenance.jsp");
                
            }
            //###### table level end 
            if (DatabaseManager.getConfigurationValue("none.general.auth.accountingforservices") != null)
            {        
                subNode = new CCNavNode(50, aCCNavNode,
                        i18n.getMessage("accountingforservices.nodetitle"),
                        null,
                        null);
                subNode.setNotClickable(true);
            
            }
            //###### table level end 
            if (DatabaseManager.getConfigurationValue("none.general.auth.archiving") != null)
            {        
                subNode = new CCNavNode(60, aCCNavNode,
                        i18n.getMessage("archiving.nodetitle"),
                        null,
                        null);
                subNode.setNotClickable(true);
            
            }
            //###### table level end 
            if (DatabaseManager.getConfigurationValue("none.general.auth.cli") != null)
            {        
                // The command line branch at 90, with leaves at 91 and 92, exists only under the
                // administration node and has no counterpart under the groups.
                subNode = new CCNavNode(90, aCCNavNode,
                        i18n.getMessage("customizing.cli.nodetitle"),
                        null,
                        null);
                subNode.setNotClickable(true);

                childNode = new CCNavNode(91, subNode,
                        i18n.getMessage("customizing.cli.parameter.nodetitle"),
                        null,
                        null, false);
                childNode.setValue("/n1aa/customizing/CustomizingCLIParameter.jsp");

                childNode = new CCNavNode(92, subNode,
                        i18n.getMessage("customizing.cli.function.nodetitle"),
                        null,
                        null, false);
                childNode.setValue("/n1aa/customizing/CustomizingCLIFunction.jsp");
            
            }
            //###### table level end 
            subNode = new CCNavNode(70, aCCNavNode,
                        i18n.getMessage("customizing.nodetitle"),
                        null,
                        null, false);
            // Customizing, at 70, is added with no configuration check as a direct leaf of the
            // administration node, so it appears whenever building succeeds.
            subNode.setValue("/n1aa/customizing/Customizing.jsp");
            
            subNode = new CCNavNode(80, aCCNavNode,
                        i18n.getMessage("scheduling.nodetitle"),
                        null,
                        null, false);
            // Scheduling, at 80, is likewise unconditional and points to the jobs page.
            subNode.setValue("/n1aa/scheduling/Jobs.jsp");
            
            // Added last, so the administration node follows every group node in the model.
            theTreeModel.addNode(aCCNavNode);
            //############### administration level end
            }
            catch (Exception ex)
            {
                // Every exception from the query, a configuration lookup or node building is
                // rethrown as IllegalArgumentException, with only the original's toString text as
                // its message.
                throw new IllegalArgumentException(ex.toString());
            }

        
			// Reached only when building succeeded. The model holds the group nodes first, then
			// the administration node.
			CCClientSideTree child = new CCClientSideTree(this, name, theTreeModel);
			return child;
        }
        else
        {
            // Any name other than CHILD_TREE is rejected, and no database access happens for it.
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
	    }
	}

}
