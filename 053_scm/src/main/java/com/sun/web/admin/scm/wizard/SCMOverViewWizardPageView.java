/*
 * Builds the first page of the container wizard, a set of label children that show overview text
 * chosen by the kind of object the wizard was opened on. At display time it reads _contextObject
 * from the SCMContainerWizardModel default model and maps it to a type with
 * SCMUtil.mapContextType. It then fills the leading labels with either host or container overview
 * keys. getErrorMsg stores the SunMC and service handles in the same model and, when the tree node
 * selected in the session's scm_session table is a host, also stores that host's ID.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Hashtable;

public class SCMOverViewWizardPageView 
    extends RequestHandlingViewBase
    implements CCWizardPage, SCMConsoleConstant, SCMWizardPageInterface {
    
    /**
     * STEP doubles as the page title, because PAGETITLE is assigned the same string.
     */
    public static String STEP = "container.wizard.step.overView"; 
    public static String PAGETITLE = STEP;
    public static String INSTRUCTION = "";
    public static String HELP = "wh.ccw.overview";
    
    public  static final String PAGE_NAME = "SCMOverViewWizardPageView";
    public static final String CHILD_OVERVIEW = "overView"; 
    
    public SCMOverViewWizardPageView(View parent, Model defaultModel)
    {
        this(parent, defaultModel, PAGE_NAME);
    }
    
    public SCMOverViewWizardPageView(View parent, Model defaultModel, 
        String name)
    {
        
        super(parent,name);
        setDefaultModel(defaultModel);
        registerChildren();
    }
    
    /**
     * Registers eleven labels, overView0 to overView10, which is more than either overview list
     * fills, so the same page can hold host or container text.
     */
    protected void registerChildren() {
        // instantiate and register the overview label children
        for (int i=0; i< 11; i++)
        registerChild(CHILD_OVERVIEW+i, CCLabel.class);
    }
    
    /**
     * Accepts any name containing "overView", so overView0 through overView10 all become CCLabel
     * instances; any other name throws.
     */
    protected View createChild(String name) {
        if (name.indexOf(CHILD_OVERVIEW) >=0) {
            return (View) new CCLabel(this, name, null);
        }
        throw new IllegalArgumentException("SCMOverViewWizardPageView : Invalid child name [" + name + "]");
    }
    
    public String getPageletUrl() {
        return "/jsp/wizard/SCMOverViewWizardPage.jsp";
    }
    
    public void beginComponentDisplay(DisplayEvent event)
        throws ModelControlException {
        
        super.beginComponentDisplay(event);
        SCMContainerWizardModel model = (SCMContainerWizardModel) getDefaultModel();
        // Without a context object the labels are left unset and the method returns early.
        Object opbject  = model.getWizardValue("_contextObject");
        if (opbject == null) {
            Log.log("no cotent available in overview page");
            return;
        }
        String container ="";
        // Types 0, 3, 5 and 7 select six host keys, host.wizard.overview0 to
        // host.wizard.overview5, and type 2 selects the two container keys.
        int type = SCMUtil.mapContextType(opbject);
        String[] items = null;
        switch (type) {
            // contexts that show the host overview text
            case 0:
            case 3:
            case 5:
            case 7:
                items = new String[6];
                for (int i=0; i<6; i++) {
                    items[i] = "host.wizard.overview" + i;
                }
                break;
            // context that shows the container overview text
            case 2:
                items = new String[2];
                for (int i=0; i<2; i++) {
                    items[i] = "container.wizard.overview" + i;
                }
        }
       
        // Labels are filled by position, so a container context sets only overView0 and overView1,
        // to container.wizard.overview0 and container.wizard.overview1, and leaves the other nine
        // untouched.
        for (int i=0; i<items.length; i++) {
           setDisplayFieldValue(CHILD_OVERVIEW+i, items[i]); 
        }
    }
    
    /**
     * Always returns null. Its work is the side effect of putting the raw SunMC handle, the
     * service handle and, for a host node, the host ID into the wizard model.
     */
    public String getErrorMsg() {
       SCMHandle handle = SCMHandle.getInstance();
       RequestContext rc = getRequestContext();
       String session = getSession().getId();
       SCMContainerWizardModel model = (SCMContainerWizardModel) getDefaultModel();
       model.setValue("_rawhandle", handle.getSunMCHandle(rc, session));
       model.setValue("_scmservice", handle.getSMCServiceHandle(rc, session));
       // The scm_session attribute is cast to a Hashtable, and the selected tree node is read from
       // it under the key selectedTreeNode.
       Hashtable ht = (Hashtable)getSession().getAttribute("scm_session");
       SCMTreeNode node = (SCMTreeNode)ht.get("selectedTreeNode");
       if (node != null && node instanceof SCMHostTree) {
            long hostID = ((SCMHostTree)node).getHostID();
            // The primitive host ID is boxed as a Long before it is stored; _hostID is not set
            // when the node is not an SCMHostTree.
            model.setValue("_hostID", new Long(hostID));
       }
       return null;
    }
    
}
