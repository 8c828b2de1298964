/*
 * Backs a dialog page for editing one base DN: it shows a text field filled from an old value,
 * checks the entered text when OK is pressed, and stores the result in the HTTP session under a
 * key each subclass supplies. initializeEdit must run before the text field child is built,
 * because createChild reads the old value or the exception it leaves. beginDisplay copies the
 * completion flag and any error text into hidden fields. The settings map moves from the page
 * session into the HTTP session under the same key.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

public abstract class GenericBaseDNDialogViewBean extends ViewBeanBase
	implements IViewBeanConstants
{

   /**
    * Page-session attribute name used by getInstanceID and getInstance to find the edited proxy
    * server.
    */
   public static final String GENERAL_SECTION = "genericbasedndialog"; 	
   public static final String INSTANCE_ID      = "instance id";
   
     // Is operation complete
   private boolean _isOperationComplete = false;
	
   /**
    * Cached by getInstance on first lookup and kept for the life of this bean.
    */
   private DPSServerCacheEntry _instance;
   /**
    * Set only when the entered DN is invalid; beginDisplay shows it unless an initialize exception
    * is also present.
    */
   private String _errorMessage; 
   private CCI18N _i18n ;
	
    // CHILD VIEW NAMES
   private static final String CHILD_MASTHEAD      = "Masthead";
   private static final String CHILD_FORM            = "Form";
   private static final String CHILD_PAGE_TITLE      = "PageTitle";
   private static final String CHILD_OK_BUTTON         = "OKButton";
   private static final String CHILD_CANCEL_BUTTON     = "CancelButton";
   private static final String CHILD_LABEL = "Label";

    // Hidden textfield
   private static final String CHILD_HIDDEN_OPERATION_COMPLETED  = "OperationCompleted";
   private static final String CHILD_HIDDEN_CLOSE_LISTENERS =  "CloseListeners";
   
   public static final String CHILD_BASE_DN_LABEL  = "BaseDNLabel";	
   public static final String CHILD_BASE_DN_TEXTFIELD  = "BaseDNTextField";	
   public static final String CHILD_BASE_DN_INLINE_HELP_LABEL  = "BaseDNText";
   public static final String CHILD_ERROR_MESSAGE_PROMPT_HIDDEN = "ErrorMessagePromptHidden";   	
   public static final String ERROR_MESSAGE_BADLY_FORMATTED_ENTRY_CONTAINS_VALUE =
      "genericbasedndialog.error.badlyformattedentrycontainsvalue";
   public static final String OLD_VALUE = "OLDVALUE";
   public static final String NEW_VALUE = "NEWVALUE";
   /**
    * Consumed once by createChild for the text field, then cleared.
    */
   private String _initializeBaseDN = null;
   /**
    * Takes precedence over _errorMessage when beginDisplay fills the error prompt.
    */
   private Exception _initializeException = null;
   
   public GenericBaseDNDialogViewBean() {
      super("");
      // The page name comes from the runtime class, so each subclass gets its own name.
      setName(ViewBeanUtils.getPageName(this.getClass()));         
      registerChildren();
   }
    
   /**
    * oldValues must not be null, and its OLD_VALUE entry, if any, must be a String or the cast
    * fails.
    */
   public void initializeEdit( Map oldValues ) {
      _initializeBaseDN = (String)oldValues.get(OLD_VALUE);
   }
    
   public void initializeEdit(Exception e) {
      _initializeException = e;
   }
         
   public void beginDisplay(DisplayEvent event)
      throws ModelControlException
   {
      CCHiddenField operationCompleted = (CCHiddenField)getChild(CHILD_HIDDEN_OPERATION_COMPLETED);
      // Reflects handleOKButtonRequest when it ran earlier in the same request; otherwise the
      // field holds false.
      if ( _isOperationComplete == true ) {
         operationCompleted.setValue("true");
      } else {
         operationCompleted.setValue("false");
      }	
      // Reading and re-saving puts an empty HashMap into the page session on first display, so
      // retrieveSettings finds a map later.
      Map configMap = retrieveSettings();
      saveSettings(configMap);
      
      if (_initializeException != null) {
         String errorMsg = ProxyViewBeanUtils.
            getErrorMessageUpdatingServer(_initializeException, 
                                          getInstanceID(),
                                          getI18n());
         // This literal equals CHILD_ERROR_MESSAGE_PROMPT_HIDDEN.
         setDisplayFieldValue("ErrorMessagePromptHidden", errorMsg); 
      } else if (_errorMessage != null) {
         setDisplayFieldValue(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN, _errorMessage); 
      }
      // Called last, so the field values set above are in place before the children render.
      super.beginDisplay(event);
   }
    	
   public void handleOKButtonRequest(RequestInvocationEvent event)
   {
      // Assume success; only the invalid-DN branch turns it back off.
      _isOperationComplete = true;
	
      String localRDNSuffix = (String) getDisplayFieldStringValue(CHILD_BASE_DN_TEXTFIELD);
      // Text recognised as the root DSE is stored as an empty string rather than as typed.
      if (ViewBeanUtils.isDNRootDSE(getI18n(), localRDNSuffix) == true) {
         // The root DSE is stored as the empty DN
         localRDNSuffix = "";
         saveIntoSession(localRDNSuffix);
      } else if (ViewBeanUtils.isDN(localRDNSuffix) == false) {
         _isOperationComplete = false;
	      _errorMessage = getI18n().getMessage("general.entrycheck.invaliddn");
      } else {
         saveIntoSession(localRDNSuffix);
      }
	  
      // All three branches end by forwarding to this same page, which runs beginDisplay again.
      forwardTo(event.getRequestContext());
   }
    
   /**
    * Cancel only prints to standard output; it neither forwards nor clears the session value.
    */
   public void handleCancelButtonRequest(RequestInvocationEvent event)
   {
      System.out.println("Pressed cancel");
   }
     
   /**
    * Each name here needs a matching branch in createChild; unmatched names fall through to
    * super.createChild.
    */
   protected void registerChildren(){
      registerChild(CHILD_FORM, CCForm.class);
      registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
      registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
      registerChild(CHILD_OK_BUTTON, CCButton.class);
      registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
      registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
      registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
      registerChild(CHILD_LABEL, CCLabel.class);
      registerChild(CHILD_BASE_DN_LABEL, CCLabel.class);	
      registerChild(CHILD_BASE_DN_TEXTFIELD, CCTextField.class);
      registerChild(CHILD_BASE_DN_INLINE_HELP_LABEL, CCStaticTextField.class);	
      registerChild(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN, CCHiddenField.class);
   }
   
	     
   protected View createChild(String name){
      View child = null;
	       
      // Console Secondary Masthead
      if (name.equals(CHILD_MASTHEAD)) {
         child = new CCSecondaryMasthead(this, name);
	       
         // MAIN form
      } else if (name.equals(CHILD_FORM)) {
         child = new CCForm(this, name);
	       
         // Empty PageTitle
      } else if (name.equals(CHILD_PAGE_TITLE)) {
         CCPageTitleModel ptModel = new CCPageTitleModel();
         ptModel.setShowPageTitleSeparator(false);
         child = new CCPageTitle(this, ptModel, name);
				    	    
         // Ok - Button
      } else if (name.equals(CHILD_OK_BUTTON)) {
         child = new CCButton(this, name, null);
	       
         // Cancel - Button
      } else if (name.equals(CHILD_CANCEL_BUTTON)) {
         child = new CCButton(this, name, null);    

      } else if (name.equals(CHILD_BASE_DN_TEXTFIELD)) {
         if (_initializeBaseDN != null) {
            // An empty old value is shown as two double-quote characters, so an old value of ""
            // appears as `""` instead of a blank field.
            if (_initializeBaseDN.equals("")) {
               child = new CCTextField(this, name,
                  "\"\"");
            } else {
               child = new CCTextField(this, name,
                  _initializeBaseDN);         
            }
            // Cleared so that a later rebuild of the field starts empty rather than reusing the
            // old value.
            _initializeBaseDN = null;
         } else {
            child = new CCTextField(this, name, null);   
         }
      } else if (name.equals(CHILD_BASE_DN_INLINE_HELP_LABEL)) {
         child = new CCStaticTextField(this, name, null);
 
         // LABEL
      } else if (name.equals(CHILD_LABEL) || 
                 name.equals(CHILD_BASE_DN_LABEL)) {
         child = new CCLabel(this, name, null);
	       
         // Operation Completed Hidden
      } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
         child = new CCHiddenField(this, name, null);
	   
         // Close listener Hidden
      } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
         // The close-listeners field always gets the fixed value from getCloseListenersValue.
         child = new CCHiddenField(this, name, getCloseListenersValue());
           
          // Error Message Hidden field
      } else if (name.equals(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN)) {
         child = new CCHiddenField(this, name, null);
                   
      } else {
         child = super.createChild(name);           
      }
	       
      return child;
   }
   
   private String getCloseListenersValue() {
      String actions = "Form-ProxyInstanceEditRequestPolicy.SimpleReloadHref";  
      return actions;
   }
   
   private TopologyCache getTopologyCache() {
      // Returns null if the session has no "Topology Cache" attribute, and getInstance then fails
      // with a NullPointerException.
      return (TopologyCache)getSession().getAttribute("Topology Cache"); 
   }
   
   private DPSServerCacheEntry getInstance() {
      // The lookup uses the INSTANCE_ID page-session attribute and runs only once per bean.
      if (_instance == null) {
         String id = (String)getPageSessionAttribute(INSTANCE_ID);
         _instance = ViewBeanUtils.getProxyServerForID(id, getTopologyCache().getAllDPSServers());
      }
      return _instance;  
   }
   
   protected String getInstanceID() {
      return (String)getPageSessionAttribute(INSTANCE_ID);   
   }
   
   protected DirContextCache getDirContextCache() {
      return (DirContextCache)getSession().getAttribute("Dir Context Cache");  
   }
    
   /**
    * Finds the server entry from the topology cache, then asks the session's context cache for its
    * directory context.
    */
   public DirContext getDirContext() throws NamingException {
      DPSServerCacheEntry entry = getInstance();
      DirContextCache cxtcache = getDirContextCache();
      return cxtcache.getDirContext(entry);
   }
   
   /**
    * Subclasses supply this key; the page session and the HTTP session both use it.
    */
   public abstract String getSessionKey();
   
   public void saveSettings(Map configMap) {
      // The cast throws ClassCastException for any Map that is not a HashMap.
      setPageSessionAttribute(getSessionKey(), (HashMap)configMap);
   }
   
   /**
    * Never returns null; a missing attribute yields a new empty map that is not stored here.
    */
   public Map retrieveSettings() {
      Map retMap = (Map) getPageSessionAttribute(getSessionKey());
      if (retMap == null) {
         retMap = new HashMap(); 
      }
      return retMap;
   }   
   
   public void saveIntoSession( String newBaseDn) {
      HttpSession session = getSession();
      Map retMap = retrieveSettings();
      // Adds NEW_VALUE to the page-session map, then writes that map to the HTTP session under the
      // same key, so both sessions hold the same map object.
      retMap.put(NEW_VALUE, newBaseDn);
      session.setAttribute(getSessionKey(), (HashMap)retMap);
   }
   
   public void  removeFromSession() {
      HttpSession session = getSession();
      // Setting a session attribute to null removes it under the Servlet API.
      session.setAttribute(getSessionKey(), null);      
   }
   
   protected CCI18N getI18n() {
      // Built once per bean from the current request context, then reused.
      if (_i18n == null) {
         _i18n = ViewBeanUtils.get18N(getRequestContext());
      }
      return _i18n;
   }          
  
}
