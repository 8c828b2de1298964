/*
 * Builds the wizard step where the user picks agent hosts for a task from an add/remove list. When
 * the list child is created, getAgents reads the tree node selected in the session, asks the SCM
 * service for that node's containers and keeps their host names in values. Hosts already chosen in
 * the wizard model go to the selected side, and the rest stay available. getErrorMsg later reads
 * the selected side back, writes it to the model and returns a message key, or null when the step
 * is valid.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.HashSet;
import java.util.Hashtable;

public class SCMCreateGroupWizardPageView extends RequestHandlingViewBase implements CCWizardPage ,SCMTaskWizardPageInterface, SCMConsoleConstant {
    public static final String PAGE_NAME                            = "SCMCreateGroupWizardPageView";
    public static String       STEP                            = "task.wizard.step.group";
    public static String       INSTRUCTION = "task.wizard.step.group.instruction";
    public static String HELP = "jwh.agent.group.creation";
    public final static String  CHILD_ADDREMOVE = "AddRemove";
    public final static String  CHILD_ALERT = "Alert";
     /**
      * Host names of the selected node's containers, filled by getAgents, and null until the
      * add/remove child is first created.
      */
     public String[] values;
    boolean errorFlag = false;
    
    public SCMCreateGroupWizardPageView( View parent, Model m) {
        this(parent, m, PAGE_NAME);
    }
    
    public SCMCreateGroupWizardPageView(View parent, Model m, String name ) {
        super( parent, name );
        setDefaultModel(m);
        registerChildren();
    }
    
    protected void registerChildren() {
        registerChild( CHILD_ADDREMOVE, CCAddRemove.class );
        
    }
    
    /**
     * The add/remove child is the only known name, and getAgents runs each time it is built, so
     * the host list is fetched from the service afresh.
     */
    protected View createChild( String name ) {
        if (name.equals( CHILD_ADDREMOVE ) ) {
            getAgents();
            CCAddRemoveModel model= new CCAddRemoveModel();
            
            // Node names are kept in the model with a leading slash, which is dropped here to
            // match the bare host names, e.g. /hostA becomes hostA.
            String[] nodeNames = (String[]) ((SCMTaskWizardModel)getDefaultModel()).getWizardValue("nodeName");
            if ((nodeNames != null) && (nodeNames.length > 0))  {
                String[] slashRemovedNodeNames = new String[nodeNames.length];
                for (int i = 0; i < nodeNames.length; i++)  {
                    slashRemovedNodeNames[i] =  nodeNames[i].substring(1);
                }
                // The set merges duplicate host names and lets hosts that are already selected be
                // taken out, so no host shows on both sides. A HashSet keeps no order, so the
                // available list may not follow the service's order.
                HashSet hset = new HashSet();
                // If getAgents failed, values is empty.
                for (int i = 0; i < values.length; i++)
                    hset.add(values[i]);
                
                for (int i = 0; i < slashRemovedNodeNames.length; i++)  {
                    if (hset.contains(slashRemovedNodeNames[i]))  {
                        hset.remove(slashRemovedNodeNames[i]);
                    }
                }
                String[] alternateValues = (String[]) hset.toArray(new String[hset.size()]);
                model.setAvailableOptionList(new OptionList(alternateValues,alternateValues));
                
                
                model.setSelectedOptionList(new OptionList(slashRemovedNodeNames,slashRemovedNodeNames));
                
                
            } else {
                
                // With nothing chosen yet, every fetched host is offered and the selected side
                // starts empty.
                model.setAvailableOptionList(new OptionList(values,values));
            }
            return new CCAddRemove(this,model,name);
            
        }
        else	throw new IllegalArgumentException( "WizardPage1View : Invalid child name [" + name + "]");
    }
    public String getPageletUrl() {
    	return "/jsp/TaskWizard/SCMCreateGroupWizardPage.jsp";
    }
    
    /**
     * Returns a message key when no host is selected and null otherwise. On success it also stores
     * the selection as nodeName, so this call is what saves the step.
     */
    public String getErrorMsg() {
        
        String msg = null;
        CCAddRemove aR = (CCAddRemove)getChild(CHILD_ADDREMOVE);
        CCAddRemoveModel m = (CCAddRemoveModel)aR.getModel();
        OptionList sList = m.getSelectedOptionList (aR);
        if ((sList == null) || (sList.size() == 0)) {
            msg = "error.task.wizard.noGroup";
            
        } else {
            String[] groups = new String[sList.size()];
            for (int i = 0; i < sList.size(); i++)  {
                // Puts back the leading slash that createChild removed, e.g. hostA is stored as
                // /hostA.
                groups [i]  = "/" + sList.getValue(i);
            }
            ((SCMTaskWizardModel)getDefaultModel()).setValue("nodeName", groups);
        }
        return msg;
        
    }
    
    /**
     * Besides filling values, stores requestContext, sessionID and projectID in the wizard model.
     */
    public void getAgents() {
        // A missing scm_session table is created and saved in the session, so later lookups in
        // this session share one table.
        Hashtable sessHash = (Hashtable)getSession().getAttribute("scm_session");
        if ( sessHash == null ) {
            Log.log("HASHTABLE IS NULL");
            sessHash = new Hashtable();
            getSession().setAttribute( "scm_session", sessHash );
        }
        
        SCMTreeNode selectedNode = (SCMTreeNode) sessHash.get("selectedTreeNode");
        Log.log("The selected node is "+selectedNode.getName() );
        
        // The selected node is cast to SCMContainerTree to reach its master id, which is then used
        // to find the current project.
        long selectedID = ((SCMContainerTree)selectedNode).getMasterID();
        Log.log("The masterID for the selected node is "+selectedID  );
        
        
        //Create smcService object.
        RequestContext requestContext = getRequestContext();
        String sessionID = getSession().getId();
        
        
        SCMHandle handle = SCMHandle.getInstance();
        SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();
        
        //Store requestContext and session id in model.
        model.setValue("requestContext", requestContext);
        model.setValue("sessionID", sessionID);
        
        
        SCMService smcService =
        handle.getSMCServiceHandle(requestContext,sessionID);
        
        try {
            long curProjectID = smcService.getContainerMaster(selectedID).getProjectID();
            
            // The project id is stored in the model as a decimal string, not as a number.
            Long lg = new Long(curProjectID);
            
            //Store projectID in model
            model.setValue ("projectID", lg.toString());
            
            Log.log("The Tree Node id is "+selectedNode.getID() );
            
            SCMContainer[] containers =
            smcService.getContainers(selectedNode.getID(), true);
            Log.log("The no of containers in this tree node are "+containers.length );
            
            
            // Each returned container gives its host name in the service's order, so values has
            // one entry per container, with duplicates kept.
            values = new String[containers.length];
            for (int i = 0; i < containers.length; i++)  {
                String hostname = containers[i].getHostName();
                containers[i].getPort();
                values[i] = hostname;
                
                
            }
            
            
        }
        catch (Exception ex) {
            // Any exception from the service leaves values as an empty array and is only logged,
            // so the page shows empty lists and does not fail.
            String error_msg =ex.getMessage();
            Log.log(error_msg);
            values = new String[0];
        }
    }
    
    
}
