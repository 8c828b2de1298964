/*
 * Shows usage graphs for the container held in the session. Three image fields point at
 * ImageServlet URLs with graph types CPU, CPU_OTHER and MEMORY. The page title is built from the
 * current container's name and host name. The refresh button and tree node 58 forward back to this
 * page, while other nodes go to the parent handler. beginDisplay applies a pending sub-tab
 * selection from the session and stores a SCMSessionListener once per session.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.web.admin.scm.ContainerGraph.SCMSessionListener;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMContainerGraphViewBean extends SCMHostPerfPaneViewBean
    implements SCMConsoleConstant, CCNodeEventHandlerInterface {

    public static final String PAGE_NAME = "SCMContainerGraph";

    public static final String DEFAULT_DISPLAY_URL =
	"/jsp/hosts/SCMContainerGraph.jsp";

    public static final String CHILD_HIDDEN = "cleaupComplete";
    public static final String CHILD_GRAPH_IMAGE_CPU =
        "ContainerGraphImageCPU1";

    public static final String CHILD_GRAPH_IMAGE_CPU_OTHER =
        "ContainerGraphImageCPU2";

    public static final String CHILD_GRAPH_IMAGE_MEM =
        "ContainerGraphImageMEM";

    public static final String CHILD_PTITLE = "pagetitle";
    public static final String CHILD_REFRESH_BTN = "RefreshButton";

    /**
     * Session attribute key for the listener; once this attribute is set, beginDisplay does not
     * create another listener.
     */
    public static final String GRAPH_SESSION_LISTENER =
        "factoryCleanUpListener";

    /**
     * Rebuilt by createPageTitleModel each time the page-title child is created.
     */
    public CCPageTitleModel pmodel = null;

    public SCMContainerGraphViewBean(RequestContext context) {
	super(context);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Registers the three graph image fields and the refresh button; the constructor calls it
     * after super(context).
     */
    protected void registerChildren() {

        registerChild(CHILD_GRAPH_IMAGE_CPU, CCImageField.class);
        registerChild(CHILD_GRAPH_IMAGE_CPU_OTHER, CCImageField.class);
        registerChild(CHILD_GRAPH_IMAGE_MEM, CCImageField.class);
        registerChild(CHILD_REFRESH_BTN, CCButton.class);
    }

    /**
     * Names the parent supports are created by the parent first, so a parent child with the same
     * name would take precedence over the ones below.
     */
    protected View createChild(String name) {

        if (super.isChildSupported(name))
            return super.createChild(this, name);



        if (name.equals(CHILD_GRAPH_IMAGE_CPU)) {
            // Gives a URL such as "../ImageServlet?graphType=CPU" as the image field's value.
            String graphRequest = getGraphAttributes("CPU");
            CCImageField imagefield = new CCImageField
                (this, name, graphRequest);

            DefaultModel imageFieldModel =
                    (DefaultModel) imagefield.getModel();

            return imagefield;
        }

        if (name.equals(CHILD_GRAPH_IMAGE_CPU_OTHER)) {

            String graphRequest = getGraphAttributes("CPU_OTHER");
            CCImageField imagefield = new CCImageField(this,
                                         name, graphRequest);

            DefaultModel imageFieldModel =
                        (DefaultModel) imagefield.getModel();

            return imagefield;
        }



        if (name.equals(CHILD_GRAPH_IMAGE_MEM)) {

            String graphRequest =
            getGraphAttributes("MEMORY");

            CCImageField imagefield = new CCImageField(this,
                                     name, graphRequest);

            DefaultModel imageFieldModel =
                (DefaultModel) imagefield.getModel();

            return imagefield;
        }


        if (name.equals(CHILD_REFRESH_BTN))
            return new CCButton(this, name, null);


        // The title model is rebuilt just before the title view is made, so the title names the
        // container current at creation time.
        if (name.equals(CHILD_PTITLE)) {
        	createPageTitleModel();
        	return new CCPageTitle(this, pmodel, name);
        }
    	else {
                // Any name not handled above, including ones the parent does not support, is
                // rejected.
                throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");

    	}
    }

    /**
     * Needs "scm_session" to hold "_currentContext" whose data is an SCMContainer. The message's
     * placeholders {0} and {1} are filled with the container name and host name.
     */
    private void createPageTitleModel() {

		pmodel = new CCPageTitleModel(RequestManager.getRequestContext().getServletContext(),
		"/jsp/hosts/RealTimePageTitle.xml");
		pmodel.setValue("RefreshButton","graph.refresh");
	 	Hashtable session = (Hashtable)getSession().getAttribute("scm_session");
	 	SCMContext cntxt = (SCMContext) session.get("_currentContext");
	    SCMContainer container = (SCMContainer)cntxt.getData();


	 	CCI18N i18n = new CCI18N(getRequestContext(),"com.sun.web.admin.scm.common.Resources");

		String[] args = {
				container.getName(), container.getHostName()
		};
		
		
		String msg = i18n.getMessage("usagePane.container.pageTitle");
		String title = MessageFormat.format(msg, args);

		pmodel.setPageTitleHelpMessage("ihh.deployed.container.usage");
		pmodel.setPageTitleText(title);
    }

    /**
     * Forwarding to the same request context redisplays this page, including its graph images.
     */
    public void handleRefreshButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

           forwardTo(getRequestContext());
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        // The parent's display setup runs first, before this page touches the tabs model.
        super.beginDisplay(event);

        Hashtable sessionData=
                (Hashtable)getSession().getAttribute("scm_session");
        // Creates an empty session table if none exists, so the lookups below do not fail.
        if (sessionData == null) {
            sessionData = new Hashtable();
            getSession().setAttribute("scm_session",sessionData);
        }
        // A one-shot selection: the key is removed only after it parses and is applied. A
        // non-numeric value is logged and left in the session.
        String selectedTabNumber =(String) sessionData.get("selectedSubTabNode");
        if (selectedTabNumber != null) {
            try {
                int selectedTabIndex = Integer.parseInt(selectedTabNumber);
                tabsModel.setSelectedNode(selectedTabIndex);
                sessionData.remove("selectedSubTabNode");
            } catch (Exception ex) {
                Log.log("Could not set selected tab" +
		ex.getMessage());
            }
        }

        // Created only when absent, so each session holds one listener.
        if ( this.getSession().getAttribute(GRAPH_SESSION_LISTENER) == null) {
            SCMSessionListener sessionListener = new SCMSessionListener();
            this.getSession().setAttribute(GRAPH_SESSION_LISTENER, sessionListener);
        }
    }

    /**
     * Appends type unencoded to a relative URL; "MEMORY" gives "../ImageServlet?graphType=MEMORY".
     */
    public String getGraphAttributes(String type){
        StringBuffer strbuff = new StringBuffer ();
        strbuff.append("../ImageServlet?graphType=");
        strbuff.append(type);

        return strbuff.toString();
   }

    public void nodeClicked(RequestInvocationEvent event,int nodeNumber) {

        //  Node 58 redisplays this page
        if (nodeNumber == 58)
            forwardTo(getRequestContext());

        // Default Handling
        else
            super.nodeClicked(event, nodeNumber);
    }
}
