/*
 * Builds the header frame of the console from three children: a masthead, a one-item breadcrumb
 * and a two-tab bar whose tabs load a host tree or a container tree into the sibling frame. A tab
 * click goes to nodeClicked, which stores the chosen index as a request attribute and forwards
 * back to this page. beginDisplay then reads that attribute and selects the matching tab in the
 * shared tabsModel before rendering.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;

import java.util.Hashtable;

public class SCMHeaderViewBean
    extends ViewBeanBase
    implements SCMConsoleConstant, CCNodeEventHandlerInterface
{
    public static final String PAGE_NAME = "SCMHeader";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/common/SCMHeader.jsp";

    // child names
    public static final String CHILD_MASTHEAD = "Masthead";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_TABS = "Tabs";

    // Tabs model
    CCTabsModel tabsModel = null;

    public static final String SELECTED_NODE = "__SelectedNode";   

    /**
     * The tabs model is built before the children are registered, because createChild hands the
     * existing tabsModel to the CCTabs child and would otherwise pass null.
     */
    public SCMHeaderViewBean(RequestContext ctx) {
        super(PAGE_NAME);

        setRequestContext(ctx);
        // Set the view's default display URL
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        deserializePageAttributes();
        initTabsModel();
        registerChildren();
    }

    //--------------------------------------------------------------------------
    
    
    protected void registerChildren() {
	registerChild(CHILD_MASTHEAD,
		      CCPrimaryMasthead.class);
	
	registerChild(CHILD_BREADCRUMB,
		      CCBreadCrumbs.class);
	
	registerChild(CHILD_TABS,
		      CCTabs.class);
	
    }
    //--------------------------------------------------------------------------

    protected View createChild(String name) {
	// Children are created on demand by name; any name other than the three registered ones raises
	// IllegalArgumentException.
	if (name.equals(CHILD_MASTHEAD)) {
            return new CCPrimaryMasthead(this, null, name);
        } else if (name.equals(CHILD_BREADCRUMB)) {
            // The breadcrumb model gets exactly one row, so the trail shows a single crumb.
            CCBreadCrumbsModel breadCrumbsModel = new CCBreadCrumbsModel("Seahaven");
            breadCrumbsModel.appendRow();
            breadCrumbsModel.setValue("label", "seahaven");
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if (name.equals(CHILD_TABS)) {
	    return new CCTabs(this,
			      tabsModel,
			      name);
	}else {
            throw new IllegalArgumentException("Invalid child name ["
                                               + name + "]");
        }
    }

    //--------------------------------------------------------------------------

    public void nodeClicked(RequestInvocationEvent event, int selectedNodeIndex) {
	// The selected index travels as a String request attribute, for example index 1 becomes "1".
	// Forwarding to the same request context re-renders this page, so beginDisplay can pick the
	// value up.
	Hashtable sessionTable =
	    (Hashtable) getSession().getAttribute("scm_session"); 
	getRequestContext().getRequest().
	    setAttribute(SELECTED_NODE,
			 new Integer(selectedNodeIndex).toString());
    
	forwardTo(getRequestContext());
    }
    
    //--------------------------------------------------------------------------

    private void initTabsModel() { 
	tabsModel = new CCTabsModel();
	// Each tab node uses the same key for its label, tooltip and status. Its onClick script points
	// frames[1] of the parent window at a tree page with selection=0.
	CCNavNode NavNodeUEditory = new CCNavNode(0, "tree.host","tree.host","tree.host");
	NavNodeUEditory.setOnClick("parent.frames[1].location.href="
					     +"\"/containers/hosts/SCMHostTree?"
				     +"selection=0\"");
	tabsModel.addNode(NavNodeUEditory);

	CCNavNode henqNodeEditory =
	    new CCNavNode(1, "tree.container","tree.container","tree.container"); 
	henqNodeEditory.setOnClick("parent.frames[1].location.href="
						 +"\"/containers/hosts/SCMContainerTree"
				     +"?selection=0\"");
	tabsModel.addNode(henqNodeEditory);
	// The host tab, with id 0, is selected by default whenever the model is rebuilt.
	tabsModel.setSelectedNode(NavNodeUEditory);
	// If a tabs child already exists, its saved state is cleared so it follows the freshly built
	// model.
	CCTabs tabs = (CCTabs)getChild(CHILD_TABS);    
	if (tabs != null) {
	    tabs.resetStateData();
	}

    }

    //--------------------------------------------------------------------------




    /**
     * Display event handler. 
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
	
	// The attribute is only present after nodeClicked has forwarded here. On a plain display the
	// default selection stays as it is.
	String selectedNode = (String)(getRequestContext().
				    getRequest().getAttribute(SELECTED_NODE)); 
	if (selectedNode != null) {
	    try {
	        
	        // A non-numeric value, or any exception from setSelectedNode, is only logged, and the
	        // page still renders.
	        int node = Integer.parseInt(selectedNode);
	        tabsModel.setSelectedNode(node);
	    } catch (Exception e) {
	        Log.log("Could not set selected tab: " + e.getMessage());
	    }
	}
    }    


    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    
}
