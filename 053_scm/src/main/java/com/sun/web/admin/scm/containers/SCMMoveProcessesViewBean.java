/*
 * Shows a dialog for moving selected processes from the current container into another container
 * on the same host or zone. The constructor captures the "selection" text, and beginDisplay parses
 * it. beginDisplay puts the process IDs into the shared "scm_session" Hashtable, shows the process
 * names and the current container, and fills the destination list through getContainers.
 * handleOKButtonRequest reads the chosen destination ID and looks that container up. It then
 * passes the source, the destination and the stored ID set to moveProcesses, clears the set and
 * redisplays the page, so the page must have been displayed before OK can find the set.
 */
package com.sun.web.admin.scm.containers;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMDialogViewBean;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.hosts.SCMTableModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;

public class SCMMoveProcessesViewBean 
        extends SCMDialogViewBean
        implements SCMConsoleConstant {

    /**
     * Both values are handed to the dialog superclass constructor as the page name and its JSP.
     */
    public static String PAGE_NAME = "SCMMoveProcesses";
    public static String DEFAULT_DISPLAY_URL = 
        "/jsp/containers/SCMMoveProcesses.jsp";

   
    public static final String CHILD_HIDE = "hidden";    
    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_ALERT_HIDDEN = "selectionAlert";
    public static final String CHILD_NAME = "name";
    public static final String CHILD_NAME_LABEL = "nameLabel";
    public static final String CHILD_SELECTIONBOX_NAME = "selectionName";
    public static final String CHILD_CCONT_LABEL = "currentContainerLabel";
    public static final String CHILD_CCONT = "currentContainer";   
    public static final String CHILD_DCONT_LABEL = "destContainerLabel"; 
    public static final String CHILD_DCONT_LIST = "destContainerList";
    

    /**
     * Key in the "scm_session" Hashtable for the Set of Long process IDs; beginDisplay writes it
     * and handleOKButtonRequest reads it and removes it after a successful move.
     */
    public static final String PROCESS_SET = "processSet";
    private SCMTableModel tableModel = null;  
    
    /**
     * Holds the ID text of the last token parsed in beginDisplay.
     */
    String id = "";

    public SCMMoveProcessesViewBean(RequestContext requestcontext) {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, requestcontext);
        
        
        // Button values are resource keys for the OK and Cancel labels of the shared dialog title
        // XML.
        pageTitleModel = new CCPageTitleModel(
        RequestManager.getRequestContext().getServletContext(),
        "/jsp/hosts/DialogPageTitle.xml");
        pageTitleModel.setValue("OKButton", "standard.ok");
        pageTitleModel.setValue("CancelButton", "standard.cancel");
      
        // The request parameter wins; when a postback such as the OK request lacks it, the page
        // session copy is used and stored again so it lasts through later requests.
        String selection = getRequestContext().getRequest().
                                          getParameter("selection");
        if (selection == null) {
            selection = (String)getPageSessionAttribute("selection");
        }
        setPageSessionAttribute("selection", selection); 
        // Runs after pageTitleModel is built, because registerChildren calls
        // pageTitleModel.registerChildren.
        registerChildren();
    }

    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_HIDE, CCHiddenField.class);
        registerChild(CHILD_ALERT_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_SELECTIONBOX_NAME, CCStaticTextField.class);
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_DCONT_LABEL, CCLabel.class);
        registerChild(CHILD_CCONT_LABEL, CCLabel.class);
        registerChild(CHILD_CCONT, CCStaticTextField.class);
        registerChild(CHILD_NAME, CCStaticTextField.class);
        registerChild(CHILD_DCONT_LIST, CCSelectableList.class);
        pageTitleModel.registerChildren(this);
    }

    /**
     * Children the superclass supports come first; any other name containing "Label" becomes a
     * CCLabel, which covers the three label constants, and unknown names throw
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        if(super.isChildSupported(name)) { 
            return super.createChild(this, name);	
        } else	if (name.indexOf("Label") >= 0) {
            return new CCLabel(this, name, null);
        } else if (name.equals(CHILD_NAME)) {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_CCONT)){
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_HIDE)) {
            return new CCHiddenField(this, name, "");
        } else if (name.equals(CHILD_ALERT_HIDDEN)) {
            return new CCHiddenField(this, name, "");
        } else if (name.equals(CHILD_TABLE)) {   
            return new CCActionTable(this, tableModel, name);
        } else if (name.equals(CHILD_SELECTIONBOX_NAME)) {
            // The field's value is the qualified name of the table's SelectionCheckbox child, so
            // the table is created first through getChild.
            return(new CCStaticTextField(this, name,
                  ((CCActionTable)getChild(CHILD_TABLE)). getChild(
                  "SelectionCheckbox").getQualifiedName()));
        }  else if(name.equals(CHILD_DCONT_LIST)) {
            return new CCSelectableList(this, name, null);
        }else{
            throw new IllegalArgumentException("Invalid child name [" +
            name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        super.beginDisplay(event);

        /* A selection of the process(es) to move will be
	   available. Display this list on the text box on 
	   top */
        
        Hashtable ht = (Hashtable)getSession().getAttribute("scm_session");
        
        // Selection is comma-separated tokens of the form "id:name/parent"; for
        // "12:sshd/init,40:httpd/x" the IDs become {12, 40} and the names sshd and httpd.
        String selection = (String)getPageSessionAttribute("selection");
        String selectedList = "";
        String token = "";

        // With no selection the name, current container and destination list are left unset.
        if ( selection == null ) {
             return;
        }
        StringTokenizer st = new StringTokenizer(selection, ",");

        ArrayList processNames = new ArrayList();
        // A HashSet drops duplicate IDs, while the ArrayList keeps every name in selection order.
        Set processIDs = new HashSet() ;
        
        while (st.hasMoreTokens())  {

            token = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(token, ":");
            this.id = st1.nextToken(":");
            // The ID part must be decimal text for new Long to parse it.
            processIDs.add(new Long(id));
            // The tokenizer still splits on ":", so this returns "sshd/init", and the "/" split
            // below keeps only "sshd".
            String name_parent = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(name_parent, "/");
            selectedList = st2.nextToken();
            processNames.add(selectedList);

        }

        // Replaces any set left from an earlier display; the OK handler reads this entry.
        if (processIDs != null)
              ht.put(PROCESS_SET,  processIDs);
        
        String curname = "";
        // Joins names with ", " and no trailing separator, so [sshd, httpd] gives "sshd, httpd".
        for(int i=0; i < processNames.size(); i++) {
            curname = curname + processNames.get(i).toString();
            if (i+1 < processNames.size())
                 curname = curname + ", ";
        } 
        
        setDisplayFieldValue(CHILD_NAME, curname);
        
        /* currentContainer will get initialized with the container
         * the user is currently present in.
         * destContainer will contain the list of container's within 
         * that particular host/zone 
         */
            
        SCMContext ctx = (SCMContext) ht.get("_currentContext");
        // The current context's data is the source container, the same object the OK handler moves
        // processes out of.
        SCMContainer obj = (SCMContainer)(ctx.getData());
        
        setDisplayFieldValue(CHILD_CCONT, obj.getContainerName());
        
        // The options list the other containers of the same host or zone, without this one.
        OptionList destContainers = getContainers(obj);
       
        CCSelectableList destList = 
                     (CCSelectableList)getChild(CHILD_DCONT_LIST);
        destList.setOptions(destContainers);
         
      
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event)
	    throws ServletException, IOException {
    }

    public void handleOKButtonRequest(RequestInvocationEvent event)
	    throws ServletException, IOException {
              
         // The selected value is a container ID string made by getContainers from a Long.
         String destContainer = (String)getDisplayFieldValue(CHILD_DCONT_LIST);
         System.out.println("Selected container is :" + destContainer);
        /* If the destination container selected is empty ,do nothing*/
         if((destContainer == null)|| (destContainer.trim().equals(""))){
            Log.log(" Empty container selected ");
            // Returns before any lookup, so the session's process set is kept for another try.
            showAlert("error.noFolderSelect", "");
            return;
        }
        /* 
        * Destination Container ID
        */
       long int_ID = -1;
       // If parsing fails int_ID stays -1, and that value is what getContainer receives.
       try{       
         int_ID = Long.parseLong(destContainer);
         System.out.println("CONTAINER ID is :" + int_ID);
       }catch(Exception e)
       {}


       //Source Container ID
       Hashtable sess = (Hashtable)
                      getSession().getAttribute("scm_session");               
      
   
       SCMContext ctx = (SCMContext) sess.get("_currentContext");
      
       SCMContainer obj = (SCMContainer)(ctx.getData());
       // The Set stored by beginDisplay, cast to HashSet.
       HashSet processSet = (HashSet)sess.get(PROCESS_SET);
       //Get the destination container object
       SCMContainer dCont  = null;
      
       RequestContext reqContext = getRequestContext();
       // The service handle is obtained from the request context and the HTTP session ID.
       SCMService smcService =
              SCMHandle.getInstance().getSMCServiceHandle(reqContext, getSession().getId());   
      try{
          dCont  = smcService.getContainer(int_ID);
         System.out.println("destination container :" + dCont);
     }
   
     catch( Exception e) {
        // A failed lookup stops before the move and leaves the process set in the session.
        Log.log("Destination container lookup failed: " + e);
        showAlert("error.moveProcessFailed", "");
        return;
              }
       
       SCMContainer sCont = (SCMContainer)(ctx.getData());
       try{
           System.out.println("Moving....");
           smcService.moveProcesses(sCont,dCont,processSet);
           System.out.println("Moved??");
       }catch (SMAPIException sape){       
            Log.log(SCMUtil.stackTrace2String(sape)); 
            // Reason code 1 maps to the insufficient-privileges alert and every other code to the
            // generic move failure; the process set stays in the session.
            if(sape.getReasonCode() == 1)
                showAlert("error.insufficientSecurityPrivileges","");
            else {
                showAlert("error.moveProcessFailed", "");           
            }
             return;        
       }
  

     
      ( (CCHiddenField) getChild( CHILD_HIDE ) ).setValue(destContainer);
       /* Cleanup the session values */
       sess.remove(PROCESS_SET);      
   
       // Forwards to this page again with the current request context.
       forwardTo(getRequestContext());
     
    }

    /**
     * Builds the destination choices from the other containers sharing the source's host or zone;
     * the option labels are names and the values are ID strings.
     */
    private OptionList getContainers(SCMContainer obj) {
        
                                     
       // The source container's ID, left out of the results below.
       long cid = obj.getContainerID();
       Hashtable sess = (Hashtable)  
                getSession().getAttribute("scm_session");      
       
       SCMContext ctx = (SCMContext) sess.get("_currentContext");
  
       
           SCMContainer host = (SCMContainer)(ctx.getData());
           SCMContainer container_ = (SCMContainer)(ctx.getData());           
                      
           SCMService smcService =
              SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
           /*
               Get the version of the host
           */
             long id = container_.getHostID();
             SCMContainer[] listOfContainers = null;
             try{
                 SCMHost scmhost = smcService.getHost(id);
                  String version = scmhost.getVersion();
              
              if (version.equals("5.9")) {
              SCMService hostService =
                  SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
              listOfContainers = hostService.getContainersByHost(
                  host.getHostID());
               }              
               else if (version.equals("5.10")){
                  SCMService zoneService =
                      SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
                  listOfContainers = zoneService.getContainersByZone(
                  host.getZoneID() );
              }         
                    
             }catch (SMAPIException e){
                     // On SMAPIException the array stays null, so an empty OptionList is returned.
                     Log.log(SCMUtil.stackTrace2String(e)); 
                 }
             
                  SCMContainer child ;
                 
                  Vector destNames = new Vector();
                  Vector destIds = new Vector();
                  if (listOfContainers != null) {
                  for (int i = 0; i < listOfContainers.length; i++){
                      child = listOfContainers[i];
                      String childName = child.getContainerName();
                      // Skipping the source container stops it from being offered as its own
                      // destination.
                      if (child.getContainerID() != cid){
                          destNames.add(childName);
                          destIds.add(new Long(child.getContainerID()));
                      }
                  }
                  }
            
               // Parallel arrays of the same length, so container 7 named "web" gives label "web"
               // and value "7" at the same index.
               String[] OLabels = new String[destNames.size()];
               String[] OValues = new String[destNames.size()];
               
               for(int j = 0; j < destNames.size(); j++) {
                  OLabels[j] =  (String)destNames.get(j);
                  OValues[j] =  ((Long)destIds.get(j)).toString();
              }
              OptionList optionlist = new OptionList(OLabels, OValues);
              return optionlist;
    }
}
