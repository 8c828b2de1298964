/*
 * Backs a page where the user names an attribute, a value and, optionally, one object class to
 * add, and leaves the result in the HTTP session for later reading. The constructor registers the
 * children, and createChild builds each one when it is first asked for. createChild gives the
 * object-class radio button its ALL default only once per default model. When OK is pressed,
 * handleOKButtonRequest reads the fields and stores an LdapDataView.AttributeToAdd under
 * SESSION_ADD_ATTRIBUTE_KEY, sets the completion flag and redisplays this page, so beginDisplay
 * writes "true" into the OperationCompleted hidden field. The helpers at the end find the proxy
 * server from the page-session instance id and get its DirContext from a cache held in the
 * session.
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

public class AttributeToAddViewBean extends ViewBeanBase 
                                      implements IViewBeanConstants
{
    /**
     * Session attribute name under which handleOKButtonRequest stores the AttributeToAdd it
     * builds; any reader must use this same key.
     */
    public static final String SESSION_ADD_ATTRIBUTE_KEY = "ADD_ATTRIBUTE_SESSION_KEY";

    public static final String SECTION = "attributetoadd";

    /**
     * Page-session attribute holding the proxy server id; getInstance and getInstanceID both read
     * it, so it must be set before either runs.
     */
    public static final String INSTANCE_ID = "instance id";
    
    /**
     * Proxy server found by getInstance and kept for the life of this bean, so the topology lookup
     * is not repeated once it is non-null.
     */
    private DPSServerCacheEntry _instance;

    /**
     * Set only by handleOKButtonRequest; beginDisplay turns it into the OperationCompleted hidden
     * field value.
     */
    private boolean _isOperationComplete = false;



    /**
     * JSP drawn for this page, built once from the JSP folder that ViewBeanUtils reports.
     */
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() +
        "/AttributeToAdd.jsp";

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
    public static final String CHILD_ADD_ATTRIBUTE_LABEL =
        "AddAttributeLabel";
    public static final String CHILD_ADD_ATTRIBUTE_VALUE_LABEL =
        "AddAttributeValueLabel";
    public static final String CHILD_ADD_OBJECT_CLASS_LABEL =
        "AddObjectClassLabel";
    public static final String CHILD_ADD_ATTRIBUTE_TEXTFIELD =
        "AddAttributeTextField";
    public static final String CHILD_ADD_ATTRIBUTE_VALUE_TEXTFIELD =
        "AddAttributeValueTextField";
    public static final String CHILD_ADD_SPECIFIC_OBJECT_CLASS_TEXTFIELD =
        "AddSpecificObjectClassTextField";
    /**
     * The radio child's actual name is AddObjectClassRadio, and that value is what
     * registerChildren, createChild and getDisplayFieldValue all use.
     */
    public static final String CHILD_ADD_ATTRIBUTE_RADIO =
        "AddObjectClassRadio";

    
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
     * Values the two radio options submit; handleOKButtonRequest compares against SPECIFIC without
     * regard to case.
     */
    public static final String ALL_OBJECT_CLASSES = "ALL";
    public static final String SPECIFIC_OBJECT_CLASS = "SPECIFIC";
    public static final String ALL_OBJECT_CLASSES_TEXT =
      "attributetoadd.objectclass.radio.all";
    public static final String SPECIFIC_OBJECT_CLASS_TEXT =
      "attributetoadd.objectclass.radio.specific";
    /**
     * The first array gives the option labels and the second the values they submit, paired by
     * position: the first label submits ALL, the second SPECIFIC.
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
     * Creates an <code>AttributeToAdd view bean</code> object.
     */
    public AttributeToAddViewBean()  {
        // The empty name is replaced right away by the one ViewBeanUtils derives from the class,
        // and the children are registered before any createChild call needs them.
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
        
        // Set before the parent's beginDisplay runs, so the hidden field already holds its value
        // when the page is drawn.
        CCHiddenField  hidden = (CCHiddenField)getChild(CHILD_HIDDEN_OPERATION_COMPLETED);

        if (_isOperationComplete) {
            hidden.setValue(TRUE);
        } else {
            hidden.setValue(FALSE);
        }

        super.beginDisplay(event);
    }    

    public void handleOKButtonRequest(RequestInvocationEvent event) {

      // Set before forwardTo below, so the redisplay that follows reports the operation as
      // complete.
      _isOperationComplete = true;

      // Field contents are cast to String and passed on unchecked.
      String attributeName = 
        (String)getDisplayFieldValue(CHILD_ADD_ATTRIBUTE_TEXTFIELD);
      String attributeValue = 
        (String)getDisplayFieldValue(CHILD_ADD_ATTRIBUTE_VALUE_TEXTFIELD);
      String radioValue = 
        (String)getDisplayFieldValue(CHILD_ADD_ATTRIBUTE_RADIO);
      String objectClassValue = 
        (String)getDisplayFieldValue(CHILD_ADD_SPECIFIC_OBJECT_CLASS_TEXTFIELD);

      LdapDataView.AttributeToAdd addAttribute = null;
      // Only the SPECIFIC choice, in any case, keeps the object class text; a null or ALL choice
      // drops it. Example: SPECIFIC with class person gives (name, value, person), while ALL with
      // the same text gives (name, value, null).
      if ((radioValue != null) && 
          radioValue.equalsIgnoreCase(AttributeToAddViewBean.SPECIFIC_OBJECT_CLASS)) {
        addAttribute = 
          new LdapDataView.AttributeToAdd(attributeName, attributeValue, objectClassValue); 
      } else {
        addAttribute = 
          new LdapDataView.AttributeToAdd(attributeName, attributeValue, null); 
      }

      HttpSession session = getSession();
      // Replaces any AttributeToAdd stored earlier under the same key in this session.
      session.setAttribute(SESSION_ADD_ATTRIBUTE_KEY, addAttribute);

      // Redisplays this page, whose beginDisplay now sees the completion flag set.
      forwardTo(event.getRequestContext());
    } // handleOKButtonRequest

    public void handleCancelButtonRequest(RequestInvocationEvent event)
    {
        // Only prints to standard output: no flag is set, nothing goes into the session and no
        // forward takes place.
        System.out.println("Pressed cancel");
    }

    /**
     * Registers its children with the parent <code>View</code>.
     */
    protected void registerChildren() {
	// Each name registered here has its own branch in createChild.
	registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
        registerChild(CHILD_ADD_ATTRIBUTE_LABEL, CCLabel.class);
        registerChild(CHILD_ADD_ATTRIBUTE_VALUE_LABEL, CCLabel.class);
        registerChild(CHILD_ADD_OBJECT_CLASS_LABEL, CCLabel.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_ADD_ATTRIBUTE_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_ADD_ATTRIBUTE_VALUE_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_ADD_SPECIFIC_OBJECT_CLASS_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_ADD_ATTRIBUTE_RADIO, CCRadioButton.class);

    }
    
    /**
     * Creates the child with the given name.
     *
     * @param name child name
     * @return a <code>View</code> object with the given name
     */
    protected View createChild(String name) {
        // Masthead and form return at once; every other branch assigns child and falls through to
        // the single return at the end.
        View child = null;

        if (name.equals(CHILD_MASTHEAD)) {
            return(new CCSecondaryMasthead(this, name));
        } else if (name.equals(CHILD_FORM)) {
            return(new CCForm(this, name));
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // Page title is drawn without its separator line.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child = (View)new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_OK_BUTTON)) {
            child = (View) new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL_BUTTON)) {
            child = (View) new CCButton(this, name, null);
        } else if (name.equals(CHILD_ADD_ATTRIBUTE_TEXTFIELD) ||
                   name.equals(CHILD_ADD_ATTRIBUTE_VALUE_TEXTFIELD) ||
                   name.equals(CHILD_ADD_SPECIFIC_OBJECT_CLASS_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_ADD_ATTRIBUTE_LABEL) ||
                   name.equals(CHILD_ADD_ATTRIBUTE_VALUE_LABEL) ||
                   name.equals(CHILD_ADD_OBJECT_CLASS_LABEL) || 
                   name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
            child = (View) new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            // The close-listeners field starts out holding the fixed string from
            // getCloseListenersValue.
            child = 
              (View)new CCHiddenField(this, name, getCloseListenersValue());
        } else if (name.equals(CHILD_ADD_ATTRIBUTE_RADIO)) {
            child = new CCRadioButton(this, name, null);
            ((CCRadioButton)child).setOptions(RADIO_BUTTON_OPTIONS);
            // The default model records whether ALL was already preset, so building this child
            // again does not overwrite the user's choice with ALL.
            boolean radioDefaultValueSet = TRUE.equals(
              getDefaultModel().getValue(RADIO_DEFAULT_VALUE_SET)) ? true
              : false;
            if (!radioDefaultValueSet) {
                ((CCRadioButton)child).setValue(
                  AttributeToAddViewBean.ALL_OBJECT_CLASSES);
                getDefaultModel().setValue(RADIO_DEFAULT_VALUE_SET, TRUE);
            }
        }  else {
            // Names not matched above go to the parent implementation.
            child = super.createChild(name);
        }

        return (child);
    }

    private String getCloseListenersValue() {
      return "Form-ProxyInstanceEditLdapDataView.SimpleReloadHref";
    }

    private TopologyCache getTopologyCache() {
        // Reads the session attribute "Topology Cache"; getInstance depends on it being present.
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }
    
    private DPSServerCacheEntry getInstance() {
        // The lookup runs only while _instance is null; if getProxyServerForID returns null, the
        // field stays null and the next call looks it up again.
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
        // Reads the session attribute "Dir Context Cache"; getDirContext depends on it being
        // present.
        return (DirContextCache)getSession().getAttribute("Dir Context Cache");
    }

    public DirContext getDirContext()
        throws NamingException
    {
	// Finds the server first, then asks the session's cache for a context on it; a NamingException
	// from the cache passes to the caller.
	DPSServerCacheEntry instance = getInstance();
	DirContextCache dirContextCache = getDirContextCache();
	return dirContextCache.getDirContext(instance);
    }
    

} // AttributeToAddViewBean
