/*
 * Drives the virtualization tab of a proxy data view, where two selectable lists, attributes to
 * ignore and attributes to add, are edited as sets of LdapDataView.DialogObject held in the page
 * session between requests. Each launcher handler passes the instance id to a popup view bean and
 * forwards to it. At each beginDisplay, a value found in the HTTP session under the list's session
 * key is moved into the matching set, and the list options are rebuilt. The delete handlers remove
 * the selected entry by its hash code string, store the set back and redisplay this page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCSelectableList;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public abstract class ProxyDataViewVirtualizationViewBean extends ProxyDataViewViewBean {
    
    public static final String NO_POLICY = "newproxyinstanceconnectionwizardpage3.nopolicy";
    
    /**
     * Page session keys under which the ignore and add sets live between requests; each list child
     * is paired with one of them.
     */
    public static final String PAGE_SESSION_IGNORE_ATTRIBUTE_KEY = "PAGESESSION_IGNORE_ATTRIBUTE_KEY";
    public static final String PAGE_SESSION_ADD_ATTRIBUTE_KEY = "PAGESESSION_ADD_ATTRIBUTE_KEY";
    public static final String SECTION = "proxydataviewgeneral";
    /**
     * Resolved once, when the class loads, from ViewBeanUtils.getXMLPath().
     */
    private final static String PROPERTY_SHEET_MODEL = ViewBeanUtils.getXMLPath() + "/proxydataviewvirtualizationpropertysheet.xml";
    public static final String CHILD_DN_ATTRIBUTES_ADD_REMOVE = "ViewDNAttributeAddRemove";
    
    public static final String CHILD_ADD_OBJECT_CLASS_MAPPING_RULES_LAUNCHER_HREF = "addObjectClassMappingRuleLauncher";
    public static final String CHILD_DELETE_OBJECT_CLASS_MAPPING_RULES_LAUNCHER_HREF = "deleteObjectClassMappingRuleLauncher";
    
    public static final String CHILD_ADD_OBJECT_CLASS_CLASSES_TO_IGNORE_LAUNCHER_HREF = 
            "addObjectClassObjectClassesToIgnoreLauncher";
    public static final String CHILD_DELETE_OBJECT_CLASS_CLASSES_TO_IGNORE_LAUNCHER_HREF = 
            "deleteObjectClassObjectClassesToIgnoreLauncher";
    
    public static final String CHILD_ADD_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF = "addAttributeMappingRuleLauncher";
    public static final String CHILD_DELETE_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF = "deleteAttributeMappingRuleLauncher";
    
    public static final String CHILD_ADD_ATTRIBUTE_ATTRIBUTES_TO_ADD_LAUNCHER_HREF = "addAttributeToAddLauncher";
    public static final String CHILD_DELETE_ATTRIBUTE_ATTRIBUTES_TO_ADD_LAUNCHER_HREF = "deleteAttributeToAddLauncher";
    
    public static final String CHILD_ADD_ATTRIBUTE_ATTRIBUTES_TO_IGNORE_LAUNCHER_HREF = "addAttributeToIgnoreLauncher";
    public static final String CHILD_DELETE_ATTRIBUTE_ATTRIBUTES_TO_IGNORE_LAUNCHER_HREF = "deleteAttributeToIgnoreLauncher";
    
    
    public static final String CHILD_IGNORE_ATTRIBUTE_LIST = "ViewAttributesToIgnoreList";
    public static final String CHILD_ADD_ATTRIBUTE_LIST = "ViewAttributesToAddList";
    
    /**
     * Model of the DN attributes add/remove child; it is replaced each time createChild builds
     * that child.
     */
    private CCAddRemoveModel _dnattributes = null;
    
    protected ProxyDataViewVirtualizationViewBean(String mainUrl, String notAccessibleUrl, String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }
    
    /**
     * Event handler for "Add" button
     *
     * @param event Information about the request hypertext reference.
     */
    public void handleAddAttributeToIgnoreLauncherRequest(RequestInvocationEvent event)
    throws ServletException, IOException, NamingException {
        // Puts the instance id into the target view bean's page session before forwarding, so the
        // id travels with the forwarded request.
        final AttributeToIgnoreViewBean view = (AttributeToIgnoreViewBean)
        getViewBean(AttributeToIgnoreViewBean.class);
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.forwardTo(event.getRequestContext());
    }

    public void handleViewAttributesToIgnoreDeleteButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException, NamingException {
        
        // Removes the selected entry from the ignore set, then redisplays this page, where
        // beginDisplay rebuilds the list options from the updated set.
        handleDeleteRequest(PAGE_SESSION_IGNORE_ATTRIBUTE_KEY, CHILD_IGNORE_ATTRIBUTE_LIST);
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Event handler for "Add" button
     *
     * @param event Information about the request hypertext reference.
     */
    public void handleAddAttributeToAddLauncherRequest(RequestInvocationEvent event)
    throws ServletException, IOException, NamingException {
        final AttributeToAddViewBean view = (AttributeToAddViewBean)
        getViewBean(AttributeToAddViewBean.class);
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.forwardTo(event.getRequestContext());
    }

    public void handleViewAttributesToAddDeleteButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException, NamingException {
        
        // Same flow as the ignore list, but on the attributes-to-add set and list.
        handleDeleteRequest(PAGE_SESSION_ADD_ATTRIBUTE_KEY, CHILD_ADD_ATTRIBUTE_LIST);
        forwardTo(event.getRequestContext());
    }
    
    public void handleAddAttributeMappingRuleLauncherRequest(RequestInvocationEvent event)
    throws ServletException, IOException, NamingException {
        // Same pattern as the other launchers: the instance id goes into the target's page
        // session, then control forwards to it.
        final AttributeMappingRuleViewBean view = (AttributeMappingRuleViewBean)
        getViewBean(AttributeMappingRuleViewBean.class);
        
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.forwardTo(event.getRequestContext());        
    }

    public void handleAddObjectClassObjectClassesToIgnoreLauncherRequest(RequestInvocationEvent event)
    throws ServletException, IOException, NamingException {
        final ObjectClassClassesToIgnoreViewBean view = (ObjectClassClassesToIgnoreViewBean)
        getViewBean(ObjectClassClassesToIgnoreViewBean.class);
        
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.forwardTo(event.getRequestContext());        
    }
    
    public void handleAddObjectClassMappingRuleLauncherRequest(RequestInvocationEvent event)
    throws ServletException, IOException, NamingException {
        final ObjectClassMappingRuleViewBean view =
                (ObjectClassMappingRuleViewBean) getViewBean(ObjectClassMappingRuleViewBean.class);
        
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.forwardTo(event.getRequestContext());
        
    }
    
    /**
     * Returns false, so no restart is requested, and nothing is written to the server.
     */
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel) throws PropertyException,
    DataFacadeException, NamingException, SlapyException {
        boolean restart = false;

        // Nothing to do

        return restart;
    }

    public String getPropertySheetModelXml(){
        return PROPERTY_SHEET_MODEL;
    }

    /**
     * Order matters: super.beginDisplay runs first, then each list pulls in any pending session
     * value and gets its options.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        
        handleListForBeginDisplay(PAGE_SESSION_IGNORE_ATTRIBUTE_KEY,
                CHILD_IGNORE_ATTRIBUTE_LIST,
                "IGNORE_ATTRIBUTE_SESSION_KEY");
        handleListForBeginDisplay(PAGE_SESSION_ADD_ATTRIBUTE_KEY, CHILD_ADD_ATTRIBUTE_LIST,
                "ADD_ATTRIBUTE_SESSION_KEY");
    }

    public void registerChildren() {
        super.registerChildren();
        // Registers the ten launcher links as CCHref, so createChild below can build each of them
        // as a popup link.
        registerChild(CHILD_ADD_OBJECT_CLASS_MAPPING_RULES_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_OBJECT_CLASS_MAPPING_RULES_LAUNCHER_HREF, CCHref.class);
        
        registerChild(CHILD_ADD_OBJECT_CLASS_CLASSES_TO_IGNORE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_OBJECT_CLASS_CLASSES_TO_IGNORE_LAUNCHER_HREF, CCHref.class);
        
        registerChild(CHILD_ADD_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF, CCHref.class);
        
        registerChild(CHILD_ADD_ATTRIBUTE_ATTRIBUTES_TO_ADD_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_ATTRIBUTE_ATTRIBUTES_TO_ADD_LAUNCHER_HREF, CCHref.class);
        
        registerChild(CHILD_ADD_ATTRIBUTE_ATTRIBUTES_TO_IGNORE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_ATTRIBUTE_ATTRIBUTES_TO_IGNORE_LAUNCHER_HREF, CCHref.class);
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", SECTION);
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL);
        // TITLE_MODEL_XML is inherited, not declared in this class.
        setProperty("Title xml", TITLE_MODEL_XML);
    }

    protected View createChild(String name) {
        View child = null;
        Object result;
        // Each build makes a new CCAddRemoveModel and stores it in _dnattributes, so the field
        // refers to the model of the most recently created child.
        if (name.equals(CHILD_DN_ATTRIBUTES_ADD_REMOVE)) {
            _dnattributes = new CCAddRemoveModel();
            result = new CCAddRemove(this, _dnattributes, name);
        } else if (name.equals(CHILD_ADD_OBJECT_CLASS_MAPPING_RULES_LAUNCHER_HREF)
        || name.equals(CHILD_DELETE_OBJECT_CLASS_MAPPING_RULES_LAUNCHER_HREF)
        || name.equals(CHILD_ADD_OBJECT_CLASS_CLASSES_TO_IGNORE_LAUNCHER_HREF)
        || name.equals(CHILD_DELETE_OBJECT_CLASS_CLASSES_TO_IGNORE_LAUNCHER_HREF)
        || name.equals(CHILD_ADD_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF)
        || name.equals(CHILD_DELETE_ATTRIBUTE_MAPPING_RULES_LAUNCHER_HREF)
        || name.equals(CHILD_ADD_ATTRIBUTE_ATTRIBUTES_TO_ADD_LAUNCHER_HREF)
        || name.equals(CHILD_DELETE_ATTRIBUTE_ATTRIBUTES_TO_ADD_LAUNCHER_HREF)
        || name.equals(CHILD_ADD_ATTRIBUTE_ATTRIBUTES_TO_IGNORE_LAUNCHER_HREF)
        || name.equals(CHILD_DELETE_ATTRIBUTE_ATTRIBUTES_TO_IGNORE_LAUNCHER_HREF)) {
            // All ten launcher links open as popups.
            result = new CCHref(this, name, null);
            ((CCHref) result).setIsPopup(true);
        } else {
            result = super.createChild(name);
        }
        return (View) result;
    }

    /**
     * Returns true only when an object id exists and the model is non-null; nothing is loaded into
     * the model here.
     */
    public boolean initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel) {
        boolean state = false;
        if (getObjectId() != null && propertySheetModel != null) {
            state = true;
        }
        return state;
    }
    
    /**
     * Each concrete subclass supplies its delegate class.
     */
    protected abstract Class getDelegateClass();
    
    /**
     * Looks the set up in the page session, then through getFromDataView, and falls back to a new
     * HashSet. It then removes the entry whose hashCode, printed in decimal, equals the selected
     * list value. For example, an entry whose hashCode is -42 matches the selection "-42". This
     * matches the option values made by ViewBeanUtils.createOptionListFromCollectionWithHashCode
     * in handleListForBeginDisplay.
     */
    public void handleDeleteRequest(String pageSessionKey, String listName)
    throws ServletException, IOException, NamingException {
        
        Set attrs = (Set) getFromPageSession(pageSessionKey);
        if (attrs == null) {
            attrs = (Set) getFromDataView(pageSessionKey);
        }
        if (attrs == null) {
            attrs = new HashSet();
        }
        Object targetObject = null;
        CCSelectableList criteriaListField = (CCSelectableList) getDisplayField(listName);
        // With no selection the search is skipped, but the set is still saved back, which stores a
        // freshly created empty set if none existed.
        String targetValue = (String) criteriaListField.getValue();
        if (targetValue != null) {
            Iterator iterator = attrs.iterator();
            // The loop does not stop at the first match; if two entries share a hash code string,
            // only the last one found is removed.
            while (iterator.hasNext()) {
                LdapDataView.DialogObject attributeToIgnore =
                        (LdapDataView.DialogObject) iterator.next();
                
                if (attributeToIgnore != null) {
                    String s = Integer.toString(attributeToIgnore.hashCode());
                    if (s.equals(targetValue)) {
                        targetObject = attributeToIgnore;
                    }
                }
            }
            if (targetObject != null) {
                attrs.remove(targetObject);
            }
        }
        
        // The cast to HashSet throws ClassCastException if the page session holds another Set
        // type.
        saveIntoPageSession(pageSessionKey, (HashSet) attrs);
    }
    
    /**
     * Writes into the page session, as saveIntoPageSession does, not into the HttpSession that
     * getFromSession and removeFromSession use.
     */
    protected void saveIntoSession(String sessionKey, HashSet set) {
        setPageSessionAttribute(sessionKey, set);
    }
    
    protected void removeFromSession(String sessionKey) {
        HttpSession session = getSession();
        // Under the servlet API, setting an attribute to null removes it, so a pending value is
        // consumed only once.
        session.setAttribute(sessionKey, null);
    }
    
    protected Object getFromSession(String sessionKey) {
        HttpSession session = getSession();
        Object value = session.getAttribute(sessionKey);
        return value;
    }

    /**
     * Returns null, so the lookup chain falls through to a new empty set unless a subclass
     * overrides this method.
     */
    protected Object getFromDataView(String pageSessionKey) {
        return null;
    }

    /**
     * Saves the given set into the page session associated with the view bean
     * under the given key.
     */
    protected void saveIntoPageSession(String pageSessionKey, HashSet set) {
        setPageSessionAttribute(pageSessionKey, set);
    }
    
    protected Object getFromPageSession(String pageSessionKey) {
        return getPageSessionAttribute(pageSessionKey);
    }
    
    /**
     * Example: the page session is empty and the HTTP session holds X under
     * IGNORE_ATTRIBUTE_SESSION_KEY. The set becomes {X}, the session key is cleared, the list gets
     * one option whose value is X's hash code, and {X} is saved to the page session. On the next
     * display the set comes from the page session and stays unchanged.
     */
    protected void handleListForBeginDisplay(String pageSessionKey,
            String listName, String sessionKey) {
        Set set = (Set) getFromPageSession(pageSessionKey);
        if (set == null) {
            set = (Set) getFromDataView(pageSessionKey);
        }
        if (set == null) {
            set = new HashSet();
        }
        Object attribute = getFromSession(sessionKey);
        if (attribute != null) {
            // A HashSet ignores a value equal to an entry it already holds, so a duplicate adds no
            // second option.
            set.add(attribute);
            removeFromSession(sessionKey);
        }
        OptionList options2 = ViewBeanUtils.createOptionListFromCollectionWithHashCode(set);
        CCSelectableList childIgnoreAttributeList = (CCSelectableList) getChild(listName);
        childIgnoreAttributeList.setOptions(options2);
        
        // The set is saved back even when unchanged, so a newly created empty set persists for the
        // delete handlers.
        saveIntoPageSession(pageSessionKey, (HashSet) set);
    }

}
