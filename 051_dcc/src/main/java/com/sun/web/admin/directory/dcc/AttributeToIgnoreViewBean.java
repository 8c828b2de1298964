/*
 * Backs a page where the user names an attribute to ignore, either for all object classes or for
 * one specific class, and leaves the choice in the HTTP session. The constructor registers the
 * children, and createChild builds each one when it is first asked for. The object-class radio
 * button gets its ALL default only once per default model. Pressing OK makes handleOKButtonRequest
 * store an LdapDataView.AttributeToIgnore under SESSION_IGNORE_ATTRIBUTE_KEY, set the completion
 * flag and redisplay the page, and beginDisplay then writes "true" into the OperationCompleted
 * hidden field. The helpers at the end find the proxy server from the page-session instance id and
 * get its DirContext from a cache held in the session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

public class AttributeToIgnoreViewBean 
    extends ViewBeanBase 
    implements IViewBeanConstants
{
    public static final String SECTION = 
      "attributetoignore";

    /**
     * Page-session key for the proxy server id, read by both getInstance and getInstanceID.
     */
    public static final String INSTANCE_ID = 
      "instance id";
    
    /**
     * Proxy server cached by getInstance after its first successful lookup.
     */
    private DPSServerCacheEntry _instance;

    /**
     * Changed only by handleOKButtonRequest and read by beginDisplay to fill the
     * OperationCompleted hidden field.
     */
    private boolean _isOperationComplete = false;

    /**
     * JSP drawn for this page, built once from the JSP folder that ViewBeanUtils reports.
     */
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() +
        "/AttributeToIgnore.jsp";

    private static final String CHILD_MASTHEAD =
        "Masthead";
    private static final String CHILD_FORM =
        "Form";
    private static final String CHILD_PAGE_TITLE =
        "PageTitle";
    private static final String CHILD_OK_BUTTON =
        "OKButton";
    private static final String CHILD_CANCEL_BUTTON =
        "CancelButton";
    private static final String CHILD_LABEL =
        "Label";
    public static final String CHILD_IGNORE_ATTRIBUTE_LABEL =
        "IgnoreAttributeLabel";
    public static final String CHILD_IGNORE_OBJECT_CLASS_LABEL =
        "IgnoreObjectClassLabel";
    public static final String CHILD_IGNORE_ATTRIBUTE_TEXTFIELD =
        "IgnoreAttributeTextField";
    public static final String CHILD_IGNORE_SPECIFIC_OBJECT_CLASS_TEXTFIELD =
        "IgnoreSpecificObjectClassTextField";
    /**
     * The radio child is known by the value IgnoreObjectClassRadio in registration, creation and
     * value lookup.
     */
    public static final String CHILD_IGNORE_ATTRIBUTE_RADIO =
        "IgnoreObjectClassRadio";

    
     /**
     * Id of the hidden field telling whether the operation has completed.
     */    
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED =
        "OperationCompleted";    
    
    /**
     * Id of the hidden field naming the close listeners.
     */    
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS =
        "CloseListeners";
    
    /**
     * Submitted values of the two radio options; only SPECIFIC, compared case-insensitively, keeps
     * the object class field.
     */
    public static final String ALL_OBJECT_CLASSES = "ALL";
    public static final String SPECIFIC_OBJECT_CLASS = "SPECIFIC";
    public static final String ALL_OBJECT_CLASSES_TEXT =
      "attributetoignore.objectclass.radio.all";
    public static final String SPECIFIC_OBJECT_CLASS_TEXT =
      "attributetoignore.objectclass.radio.specific";
    /**
     * Labels and values are paired by position: the first label submits ALL, the second SPECIFIC.
     */
    private final OptionList RADIO_BUTTON_OPTIONS = 
      new OptionList(new String[]{ALL_OBJECT_CLASSES_TEXT, SPECIFIC_OBJECT_CLASS_TEXT},
                     new String[]{ALL_OBJECT_CLASSES, SPECIFIC_OBJECT_CLASS});
    
    /**
     * Model key marking that the object class radio button default value
     * has been set.
     */    
    public static final String RADIO_DEFAULT_VALUE_SET = "RADIODEFAULTSET";
   
    /*
     * Operation completed values.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";

    /**
     * Session attribute name for the AttributeToIgnore built on OK; any reader must use this same
     * key.
     */
    public static final String SESSION_IGNORE_ATTRIBUTE_KEY = "IGNORE_ATTRIBUTE_SESSION_KEY";

    /**
     * Creates an <code>AttributeToIgnore view bean</code> object.
     */
    public AttributeToIgnoreViewBean()  {
        // The empty name is replaced at once by the one derived from the class, and the children
        // are registered before any createChild call.
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }

    /**
     * Returns this page's default display URL.
     *
     * @return this page's default display URL
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Called before the page is displayed in order to update component
     * properties from model.
     *
     * @param event display event
     * @throws ModelControlException if fails to set model data to view table
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        
        // Filled before the parent's beginDisplay, so the rendered page carries the current flag.
        CCHiddenField  hidden = (CCHiddenField)getChild(CHILD_HIDDEN_OPERATION_COMPLETED);

        if (_isOperationComplete) {
            hidden.setValue(TRUE);
        } else {
            hidden.setValue(FALSE);
        }

        super.beginDisplay(event);
    }    

    public void handleOKButtonRequest(RequestInvocationEvent event) {

      // Flagged ahead of forwardTo so the redisplay reports completion.
      _isOperationComplete = true;

      // Field contents are cast to String and used unchecked.
      String attributeName = 
        (String)getDisplayFieldValue(CHILD_IGNORE_ATTRIBUTE_TEXTFIELD);
      String radioValue = 
        (String)getDisplayFieldValue(CHILD_IGNORE_ATTRIBUTE_RADIO);
      String objectClassValue = 
        (String)getDisplayFieldValue(CHILD_IGNORE_SPECIFIC_OBJECT_CLASS_TEXTFIELD);

      LdapDataView.AttributeToIgnore ignoreAttribute = null;
      // Example: radio SPECIFIC with class person gives (name, person); radio ALL, or no radio
      // value, gives (name, null) even if the class field has text.
      if ((radioValue != null) && 
          radioValue.equalsIgnoreCase(AttributeToIgnoreViewBean.SPECIFIC_OBJECT_CLASS)) {
        ignoreAttribute = 
          new LdapDataView.AttributeToIgnore(attributeName, objectClassValue); 
      } else {
        ignoreAttribute = 
          new LdapDataView.AttributeToIgnore(attributeName, null); 
      }

      HttpSession session = getSession();
      // Overwrites any AttributeToIgnore left earlier under this key in the same session.
      session.setAttribute(SESSION_IGNORE_ATTRIBUTE_KEY, ignoreAttribute);

      // Redisplays this page, so beginDisplay runs again with the flag now true.
      forwardTo(event.getRequestContext());
    } // handleOKButtonRequest

    public void handleCancelButtonRequest(RequestInvocationEvent event)
    {
        // Only prints to standard output; nothing is stored, no flag is set and no forward
        // happens.
        System.out.println("Pressed cancel");
    }

    /**
     * Registers its children with the parent <code>View</code>.
     */
    protected void registerChildren() {
	// Every name registered here has a matching branch in createChild.
	registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
        registerChild(CHILD_IGNORE_ATTRIBUTE_LABEL, CCLabel.class);
        registerChild(CHILD_IGNORE_OBJECT_CLASS_LABEL, CCLabel.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_IGNORE_ATTRIBUTE_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_IGNORE_SPECIFIC_OBJECT_CLASS_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_IGNORE_ATTRIBUTE_RADIO, CCRadioButton.class);
    }
    
    /**
     * Creates the child with the given name.
     *
     * @param name child name
     * @return a <code>View</code> object with the given name
     */
    protected View createChild(String name) {
        View child = null;

        // Masthead and form return immediately; the other branches set child and reach the final
        // return.
        if (name.equals(CHILD_MASTHEAD)) {
            return(new CCSecondaryMasthead(this, name));
        } else if (name.equals(CHILD_FORM)) {
            return(new CCForm(this, name));
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // Title model set so the page title shows no separator line.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child = (View)new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_OK_BUTTON)) {
            child = (View) new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL_BUTTON)) {
            child = (View) new CCButton(this, name, null);
        } else if (name.equals(CHILD_IGNORE_ATTRIBUTE_TEXTFIELD) ||
                   name.equals(CHILD_IGNORE_SPECIFIC_OBJECT_CLASS_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_IGNORE_ATTRIBUTE_LABEL) ||
                   name.equals(CHILD_IGNORE_OBJECT_CLASS_LABEL) || 
                   name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
            child = (View) new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            // Hidden field starts with the fixed string from getCloseListenersValue.
            child = 
              (View)new CCHiddenField(this, name, getCloseListenersValue());
        } else if (name.equals(CHILD_IGNORE_ATTRIBUTE_RADIO)) {
            child = new CCRadioButton(this, name, null);
            ((CCRadioButton)child).setOptions(RADIO_BUTTON_OPTIONS);
            // Presets ALL only if the default model has no record of doing so, then records it, so
            // later creations keep the submitted choice.
            boolean radioDefaultValueSet = TRUE.equals(
              getDefaultModel().getValue(RADIO_DEFAULT_VALUE_SET)) ? true
              : false;
            if (!radioDefaultValueSet) {
                ((CCRadioButton)child).setValue(
                  AttributeToIgnoreViewBean.ALL_OBJECT_CLASSES);
                getDefaultModel().setValue(RADIO_DEFAULT_VALUE_SET, TRUE);
            }
        }  else {
            // Any other name goes to the parent implementation.
            child = super.createChild(name);
        }

        return (child);
    }

    private String getCloseListenersValue() {
      return "Form-ProxyInstanceEditLdapDataView.SimpleReloadHref";
    }

    private TopologyCache getTopologyCache() {
        // Session attribute "Topology Cache", which getInstance needs to be present.
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }
    
    private DPSServerCacheEntry getInstance() {
        // Looks up again on each call while the result is still null.
        if (_instance == null) {
            String id = (String)getPageSessionAttribute(INSTANCE_ID);
            _instance = 
        ViewBeanUtils.getProxyServerForID(id, getTopologyCache().getAllDPSServers() );
        }

        return _instance;        
    }

    protected String getInstanceID() {
        return (String)getPageSessionAttribute(INSTANCE_ID);
    }

    protected DirContextCache getDirContextCache() {
        // Session attribute "Dir Context Cache", which getDirContext needs to be present.
        return (DirContextCache)getSession().getAttribute("Dir Context Cache");
    }

    public DirContext getDirContext()
        throws NamingException
    {
	// The server is resolved before the cache is asked for its context; a NamingException passes
	// to the caller.
	DPSServerCacheEntry instance = getInstance();
	DirContextCache dirContextCache = getDirContextCache();
	return dirContextCache.getDirContext(instance);
    }
    

} // AttributeToIgnoreViewBean
