/*
 * Backs a page for composing an attribute hiding rule: a name, a set of criteria entries, an
 * action and a list of attribute names. The rule is a Map kept as a page-session attribute, which
 * each handler and display step rereads through retrieveRule; each criteria entry is a Map of DN
 * text, criteria type and a derived ID. The criteria add and delete handlers change the entries
 * and re-render the page, while the attribute names travel between requests only as a string in a
 * hidden field that displayActions and processActions turn back into list options. The OK handler
 * validates the name, entries and attributes, and only when all checks pass copies the rule into
 * the page session and the HTTP session. initializeEdit seeds the action and attributes of an
 * existing rule, which createChild applies once, when those children are built.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

public class GenericAttributeHidingRuleViewBean extends ViewBeanBase 
    implements IViewBeanConstants
{
    /*
     * Session key of the rule being edited, and the instance
     * for which this rule creation is being done
     */
    public static final String SESSION_ATTRIBUTE_HIDING_RULE_KEY = 
        "ATTRIBUTE_HIDING_RULE_SESSION_KEY";
    public static final String GENERAL_SECTION = 
        "attributehidingrule";

    /**
     * Page-session key holding the proxy instance id; getInstance and getInstanceID read it, and
     * nothing here writes it.
     */
    public static final String INSTANCE_ID = "instance id";
    /**
     * Filled lazily by getInstance on first use and then reused for the rest of this bean's life.
     */
    private DPSServerCacheEntry _instance;
    
    /*
     * Variable to hold the I18N object for display value
     */
    private CCI18N _i18n;
    
    // Children of page
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_PAGE_TITLE = "PageTitle"; 

    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_LABEL = "Label";
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED =
        "OperationCompleted";
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS =
        "CloseListeners";
    /**
     * Values of the criteria drop-down, stored under RULE_TYPE in each entry; the add handler
     * compares the submitted value against CONTAINS_RULE without regard to case.
     */
    public static final String EQUALS_RULE = "EQUALS";
    public static final String MATCHES_RULE = "MATCHES";
    public static final String CONTAINS_RULE = "CONTAINS";
    public static final String EQUALS_RULE_TEXT = 
        "attributehidingrule.equalsrule";
    public static final String MATCHES_RULE_TEXT = 
        "attributehidingrule.matchesrule";
    public static final String CONTAINS_RULE_TEXT = 
        "attributehidingrule.containsrule";

    /**
     * Values of the action radio button, stored under RULE_ACTION; HIDE is the only action that
     * the OK handler accepts with an empty attribute list.
     */
    public static final String HIDE_ACTION = "HIDE";
    public static final String SHOW_ATTRIBUTES_ACTION = "INCLUDE";
    public static final String HIDE_ATTRIBUTES_ACTION = "EXCLUDE";
    public static final String HIDE_ACTION_TEXT = 
        "attributehidingrule.hideaction";
    public static final String SHOW_ATTRIBUTES_ACTION_TEXT = 
        "attributehidingrule.includeaction";
    public static final String HIDE_ATTRIBUTES_ACTION_TEXT = 
        "attributehidingrule.excludeaction";

    // Set once the OK button has validated and stored the rule
    private boolean _isOperationComplete = false;
    
    // Hidden field to indicate that the default value for the
    // ActionRadioButton has been set
    final static String RADIO_DEFAULT_VALUE_SET =
        "AttributeHidingRuleRadioButtonDefaultValueSet";

    // Strings for indicating "true" and "false"
    final static String TRUE = "true";
    final static String FALSE = "false";


    public static final String CHILD_NAME_LABEL = "NameLabel"; 
    public static final String CHILD_NAME_TEXTFIELD = "NameTextField"; 
    public static final String CHILD_CRITERIA_LABEL = "CriteriaLabel";
    public static final String CHILD_CRITERIA_DROPDOWN = "CriteriaSelect";
    public static final String CHILD_CRITERIA_TEXTFIELD = 
                                                    "CriteriaTextField";
    public static final String CHILD_CRITERIA_LIST = "CriteriaList";
    public static final String CHILD_CRITERIA_ADD_BUTTON = 
                                                    "CriteriaAddButton";
    public static final String CHILD_CRITERIA_DELETE_BUTTON = 
                                                    "CriteriaDeleteButton";
    
    public static final String CHILD_ACTION_LABEL = "ActionLabel";
    public static final String CHILD_ACTION_LIST = "ActionList";
    public static final String CHILD_ACTION_RADIO_BUTTON = 
                                "ActionRadioButton";
    public static final String CHILD_ACTION_ADD_BUTTON = 
                                                        "ActionAddButton";
    public static final String CHILD_ACTION_DELETE_BUTTON = 
                                                        "ActionDeleteButton";
    public static final String CHILD_ACTION_LIST_CONTENTS = 
                            "ActionListContentsHidden";
    public static final String CHILD_ADD_ACTION_PROMPT_HIDDEN =
                            "AddActionPromptHidden";
    public static final String CHILD_ERROR_MESSAGE_PROMPT_HIDDEN =
                            "ErrorMessagePromptHidden";

    /**
     * Same message key as the literal that the add handler passes to getI18n when a CONTAINS value
     * is rejected.
     */
    public static final String ERROR_MESSAGE_BADLY_FORMATTED_ENTRY_CONTAINS_VALUE =
    "attributehidingrule.error.badlyformattedentrycontainsvalue";


    /**
     * Keys of the rule map (NAME, ENTRIES, ATTRIBUTES, ACTION) and of each criteria entry map (DN,
     * TYPE, ID).
     */
    public static final String RULE_DN = "DN";
    public static final String RULE_TYPE = "TYPE";
    public static final String RULE_ID = "ID";
    public static final String RULE_ENTRIES = "ENTRIES";
    public static final String RULE_NAME = "NAME";
    public static final String RULE_ATTRIBUTES = "ATTRIBUTES";
    public static final String RULE_ACTION = "ACTION";

    /**
     * Pending values from initializeEdit; createChild applies each one to its child and then sets
     * the field to null, so the seed takes effect only once.
     */
    private String _initialAction = null;
    private Set _initialAttributes = null;

    /**
     * Registers every child name so that the framework can build each one on demand through
     * createChild.
     */
    public GenericAttributeHidingRuleViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(this.getClass()));
        registerChildren();
    }

    /*
     * Stores the initial action and attributes of an existing rule;
     * they are applied when the matching children are created
     */
    public void initializeEdit(Map targetEntry) {
        // Must run before the radio button and the hidden attribute field are created, because
        // createChild reads these values only at creation time; a missing key leaves the field
        // null, and no seed is applied.
        _initialAction = (String)targetEntry.get(RULE_ACTION);
        _initialAttributes = (Set)targetEntry.get(RULE_ATTRIBUTES);
    }

    /**
     * Builds a new entry from the criteria text and drop-down, appends it to the rule's entries,
     * stores the rule in the page session and redisplays the page.
     */
    public void handleCriteriaAddButtonRequest(RequestInvocationEvent event) {

        Map rule = retrieveRule();
        Set entries = retrieveRules(rule);

        /*
         * Add the new text field attribute/criteria pair to the rule
         * Process this text box with the drop down menu
         */
        String criteriaText = 
                    getDisplayFieldStringValue(CHILD_CRITERIA_TEXTFIELD);

        String criteriaDrop =
                    getDisplayFieldStringValue(CHILD_CRITERIA_DROPDOWN);
        // Stays false only for a CONTAINS entry whose text is missing or lacks a '#' after its
        // first character; every other criteria type is accepted without any check.
        boolean entryApproved = false;
        String errorMessage = null;

        /*
         * Now, we perform the error checking for badly formatted entries
         * Only for CONTAINS: the value must contain a '#' after
         * its first character
         */
        if( (criteriaDrop != null) && 
             criteriaDrop.equalsIgnoreCase(
                   CONTAINS_RULE) ) {
            if(criteriaText != null) {
                // For example "cn#x" gives index 2 and is accepted, while "#x" gives 0 and "cnx"
                // gives -1, and both of those are rejected.
                int index = criteriaText.indexOf("#");

                if(index > 0) {
                    entryApproved = true;
                } else {
                    errorMessage = 
                    getI18n().getMessage("attributehidingrule.error.badlyformattedentrycontainsvalue");
                }
            }
        } else {
            entryApproved = true;
        }

        // Entries are HashMaps held in a HashSet, and the ID is derived only from DN and TYPE, so
        // adding the same text and type a second time leaves the set unchanged.
        if(entryApproved) {
            HashMap entry = new HashMap();
            entry.put(RULE_DN, criteriaText); // DN
            entry.put(RULE_TYPE, criteriaDrop); // TYPE
            entry.put(RULE_ID, generateId(entry));
            entries.add(entry);
        } else {
            // When the CONTAINS text itself is null, errorMessage is still null here, so nothing
            // is added and the field is set to null.
            CCHiddenField field =
            (CCHiddenField) getChild(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN);
            field.setValue(errorMessage);
        }

        // retrieveRules may have returned a new empty set that is not yet attached to the rule, so
        // it has to be put back before the rule is stored.
        saveRules(rule, entries);
        // retrieveRule may have returned a new HashMap when no rule was stored, so the rule is
        // written to the page session here.
        saveRule((HashMap)rule);

        /*
         * To keep the Action/Attribute pairs displaying in the
         * ActionList, we do the following
         */
        processActions();

        // Redisplays this same page, which runs beginDisplay again and rebuilds both lists.
        forwardTo(event.getRequestContext());
    }

    /**
     * Makes no change to the rule; it only rebuilds the action list from the hidden field and
     * redisplays the page.
     */
    public void handleCriteriaEditButtonRequest(RequestInvocationEvent event){
        processActions();
        forwardTo(event.getRequestContext()); 
    }

    /**
     * Removes the entry whose ID equals the selected value of the criteria list, whose option
     * values are entry IDs set by displayRules.
     */
    public void handleCriteriaDeleteButtonRequest(RequestInvocationEvent event) {

        Map rule = retrieveRule();
        Set entries = retrieveRules(rule);

        CCSelectableList listField = 
            (CCSelectableList)getDisplayField(CHILD_CRITERIA_LIST);
        // With nothing selected the value is null, and the entries are saved back unchanged.
        String value = (String)listField.getValue();
        if(value != null) {
            Map targetEntry = null;
            Iterator iterator = entries.iterator();
            while(iterator.hasNext()) {
                Map entry = (Map)iterator.next();
                String id = (String)entry.get(RULE_ID);
                // The loop stops at the first entry with a matching ID, so at most one entry is
                // removed on each request.
                if((id != null) && (id.equals(value))) {
                    targetEntry = entry;
                    break;
                }
            }
            if(targetEntry != null) {
                entries.remove(targetEntry);
            }
        }
        
        // Puts the entries back into the rule map; unlike the add handler this path does not call
        // saveRule.
        saveRules(rule, entries);

        /*
         * To keep the Action/Attribute pairs displaying in the
         * ActionList, we do the following
         */
        processActions();

        forwardTo(event.getRequestContext());
    }
    
    /**
     * Sets the completion flag for the page, then fills the criteria list from the stored rule and
     * the action list from the hidden field, before the framework renders the children.
     */
    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException
    {
        // Carries the outcome of the last OK request to the rendered page: "true" only after a
        // successful validation in this same bean.
        CCHiddenField operationCompleted = (CCHiddenField)
            getChild(CHILD_HIDDEN_OPERATION_COMPLETED);
        if(_isOperationComplete) {
            operationCompleted.setValue(TRUE);
        } else {
        	operationCompleted.setValue("false");
        }
            
        // Populate the ListBox
        displayRules();
        // Populate the attribute list
        displayActions(null);

        // Runs last, after both lists already hold their options.
        super.beginDisplay(event);    	     
    } 

    
    /**
     * Reads the name, the attribute list and the action into the rule, collects every validation
     * failure into one newline-separated message, and stores the rule only when no failure
     * occurred.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event) {

        String errorMessage = null;
        Map rule = retrieveRule();
        Set entries = retrieveRules(rule);

        String name = getDisplayFieldStringValue("NameTextField");
        // The name is put into the rule before it is validated, so the rule map holds it even when
        // validation fails.
        rule.put(GenericAttributeHidingRuleViewBean.RULE_NAME, name);

        CCHiddenField attributesHidden =
            (CCHiddenField)getChild(GenericAttributeHidingRuleViewBean.CHILD_ACTION_LIST_CONTENTS);
        String value = (String)attributesHidden.getValue();
        // The attribute names come from the hidden field's string, not from the selectable list,
        // so this field is the only source of truth for them.
        Set attrs = ViewBeanUtils.stringToSet(value);

        // A null name, or one made only of whitespace, counts as missing.
        if((name == null) || (name.trim().equals("")) ) {
            errorMessage =
                ViewBeanUtils.addToErrorMessage(errorMessage,
                getI18n().getMessage("attributehidingrule.nonameprovided"), "\n");
        }
        
        // Uses the entries saved by the criteria add handler; a fresh page with no entries always
        // fails this check.
        if(entries.size() == 0) {
            errorMessage =
                ViewBeanUtils.addToErrorMessage(errorMessage,
                getI18n().getMessage("attributehidingrule.nocriteriaprovided"), "\n");
        }

        rule.put(GenericAttributeHidingRuleViewBean.RULE_ATTRIBUTES, attrs);

        String action =
            getDisplayFieldStringValue(
            GenericAttributeHidingRuleViewBean.CHILD_ACTION_RADIO_BUTTON);

        rule.put(GenericAttributeHidingRuleViewBean.RULE_ACTION, action);

        // Any action other than HIDE, including a null action when no radio value was submitted,
        // requires at least one attribute; for example INCLUDE with an empty hidden field adds the
        // noattrsprovided message.
        if( !(GenericAttributeHidingRuleViewBean.HIDE_ACTION.equals(action)) 
            && (attrs.size() == 0)) {
            errorMessage =
                ViewBeanUtils.addToErrorMessage(errorMessage,
                getI18n().getMessage("attributehidingrule.noattrsprovided"), "\n");
        }

        // Written on every OK request, so a null message clears any error left by an earlier
        // request.
        setDisplayFieldValue(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN, errorMessage);
        // Read by beginDisplay when the forwarded page renders.
        _isOperationComplete = (errorMessage == null);

        if(_isOperationComplete) {
			// Stored in the page session for this page and in the HTTP session under the same key,
			// where other pages can read it.
			saveRule((HashMap)rule);
            saveIntoSession((HashMap)rule);
        }
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Only writes to standard output; unlike the other handlers it calls no forwardTo.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event) {
    	
    	System.out.println("Pressed cancel");
    }
    
    /**
     * Each name registered here has its own branch in createChild, and the class given here
     * matches the class that branch builds.
     */
    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED,
            CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS,
            CCHiddenField.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_CRITERIA_LABEL, CCLabel.class);
        registerChild(CHILD_CRITERIA_DROPDOWN, CCDropDownMenu.class);
        registerChild(CHILD_CRITERIA_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_CRITERIA_ADD_BUTTON, CCButton.class);
        registerChild(CHILD_CRITERIA_DELETE_BUTTON, CCButton.class);
        registerChild(CHILD_CRITERIA_LIST, CCSelectableList.class);
        registerChild(CHILD_ACTION_LIST_CONTENTS, CCHiddenField.class);
        registerChild(CHILD_ACTION_LABEL, CCLabel.class);
        registerChild(CHILD_ACTION_LIST, CCSelectableList.class);
        registerChild(CHILD_ACTION_RADIO_BUTTON, CCRadioButton.class);
        registerChild(CHILD_ACTION_ADD_BUTTON, CCButton.class);
        registerChild(CHILD_ACTION_DELETE_BUTTON, CCButton.class);
        registerChild(CHILD_ADD_ACTION_PROMPT_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN, CCHiddenField.class);

    }
    
    // child view creator
    protected View createChild(String name) {
        View child = null;
        // The masthead returns at once, so unlike the other children it never passes through
        // setChildValue.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }

        if (name.equals(CHILD_FORM) ) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);

        } else if ( (name.equals(CHILD_OK_BUTTON)) ||
                    (name.equals(CHILD_CRITERIA_ADD_BUTTON)) ||
                    (name.equals(CHILD_ACTION_ADD_BUTTON)) ||
                    (name.equals(CHILD_ACTION_DELETE_BUTTON)) ||
                    (name.equals(CHILD_CRITERIA_DELETE_BUTTON))) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL_BUTTON) ) {
            child = new CCButton(this, name, null);
        } else if ((name.equals(CHILD_NAME_TEXTFIELD)) ||
                   (name.equals(CHILD_CRITERIA_TEXTFIELD))) {
            child = new CCTextField(this, name, null);                
        } else if ( (name.equals(CHILD_NAME_LABEL)) ||
                    (name.equals(CHILD_CRITERIA_LABEL)) ||
                    (name.equals(CHILD_ACTION_LABEL)) ||
                    (name.equals(CHILD_LABEL))) {
            child = new CCLabel(this, name, null);

        } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
            child = new CCHiddenField(this, name, null);

        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            child = new CCHiddenField(this, name, getCloseListenersValue());

        } else if(name.equals(CHILD_CRITERIA_DROPDOWN)) {
           child = new CCDropDownMenu(this, name, null);
           ((CCDropDownMenu)child).setOptions(createCriteriaOptions());
        } else if(name.equals(CHILD_ACTION_RADIO_BUTTON)) {
            child = new CCRadioButton(this, name, null);
            ((CCRadioButton)child).setOptions(createActionOptions());
            // The flag in the default model makes HIDE the starting selection only the first time
            // the radio button is created; later creations keep the submitted value.
            boolean radioDefaultValueSet = 
            TRUE.equals(
            getDefaultModel().getValue(RADIO_DEFAULT_VALUE_SET));
            if(!radioDefaultValueSet) {
                ((CCRadioButton)child).setValue(HIDE_ACTION);
                getDefaultModel().setValue(
                    RADIO_DEFAULT_VALUE_SET,
                    TRUE);
            }

            /*
             * _initialAction is set by initializeEdit
             */
            if(_initialAction != null) {
                ((CCRadioButton)child).setValue(_initialAction);
                // Cleared so that a later rebuild of the radio button does not overwrite the
                // user's choice with the edit seed.
                _initialAction = null;
            }
            

        } else if ((name.equals(CHILD_CRITERIA_LIST)) ||
                   (name.equals(CHILD_ACTION_LIST))) {

            child = new CCSelectableList(this, name, null);

        } else if ((name.equals(CHILD_ACTION_LIST_CONTENTS))) {
            /*
             * _initialAttributes is set by initializeEdit
             */
            if( (_initialAttributes != null) && 
                (_initialAttributes.size()>0)) {
                // A null or empty seed leaves the hidden field null, which the list builders read
                // as no attributes.
                String value = 
                ViewBeanUtils.setToString(_initialAttributes);

                child = new CCHiddenField(this, name, value);
                // Cleared so the seed is applied only on the first creation of the hidden field.
                _initialAttributes = null;
            } else {
                child = new CCHiddenField(this, name, null);
            }

        } else if(name.equals(CHILD_ADD_ACTION_PROMPT_HIDDEN)) {
            // The localized prompt is placed in a hidden field when the child is built, so the
            // rendered page can read it.
            String addActionPrompt =
                getI18n().getMessage("attributehidingrule.addactionprompt");
            child = new CCHiddenField(this, name, addActionPrompt);

        } else if(name.equals(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN)) {
            child = new CCHiddenField(this, name, null);

        } else {
            child = super.createChild(name);
        }
        
        
        // Each child except the masthead passes through here, so the name text field is filled
        // from the stored rule's NAME.
        child = setChildValue(child, name);


        return child;
    }

    /**
     * Fixed value placed in the close-listeners hidden field when it is created.
     */
    private String getCloseListenersValue() {
        // The window named "Form" followed by the reload target
        return "Form-ProxyInstanceEditRequestPolicy.SimpleReloadHref"; 
    }

    /**
     * Reads the topology cache that the HTTP session holds under the "Topology Cache" key.
     */
    private TopologyCache getTopologyCache() {
        return (TopologyCache)(getSession()).getAttribute(
            "Topology Cache");
    }
    
    /**
     * Resolves the instance id from the page session against all DPS servers in the topology
     * cache, only on the first call.
     */
    private DPSServerCacheEntry getInstance() {
        if(_instance == null) {
            String id = (String)getPageSessionAttribute(INSTANCE_ID);
            _instance =
                ViewBeanUtils.getProxyServerForID(
                    id, 
                    getTopologyCache().getAllDPSServers());
        }
        return _instance;
    }

    protected String getInstanceID() {
        String id = (String)getPageSessionAttribute(INSTANCE_ID);
        return id;
    }

    /**
     * Reads the directory context cache that the HTTP session holds under the "Dir Context Cache"
     * key.
     */
    protected DirContextCache getDirContextCache() {
        String key = "Dir Context Cache";
        DirContextCache dirContextCache =
        (DirContextCache)(getSession()).getAttribute(key);
        return dirContextCache;
    }

    /**
     * Combines getInstance with the session's context cache to obtain a DirContext for the
     * selected proxy instance.
     */
    public DirContext getDirContext() throws NamingException {
        DPSServerCacheEntry entry = getInstance();
        DirContextCache cache = getDirContextCache();
        DirContext context = cache.getDirContext(entry);
        return context;
    }

   /**
    * Labels are message keys and values are the rule constants, in the order EQUALS, MATCHES,
    * CONTAINS.
    */
   protected OptionList createCriteriaOptions() {
       List availableOptions = new ArrayList();
       Option equals = 
            new Option(EQUALS_RULE_TEXT, 
                       EQUALS_RULE);

       Option matches = 
            new Option(MATCHES_RULE_TEXT, 
                         MATCHES_RULE);

       Option contains = 
            new Option(CONTAINS_RULE_TEXT, 
                        CONTAINS_RULE);

       availableOptions.add(equals);
       availableOptions.add(matches);
       availableOptions.add(contains);

       Option[] list = (Option[])availableOptions.toArray(
                    new Option[availableOptions.size()]);
       OptionList oList = new OptionList(list);
       
       return oList;
   }
    /**
     * Labels are message keys and values are the action constants, in the order HIDE, INCLUDE,
     * EXCLUDE.
     */
    protected OptionList createActionOptions() {
       List availableOptions = new ArrayList();
       Option hide = 
            new Option(HIDE_ACTION_TEXT,
                       HIDE_ACTION);
       Option include = 
            new Option(SHOW_ATTRIBUTES_ACTION_TEXT, 
                       SHOW_ATTRIBUTES_ACTION);
                       
       Option exclude =
           new Option(HIDE_ATTRIBUTES_ACTION_TEXT, 
                      HIDE_ATTRIBUTES_ACTION);

       availableOptions.add(hide);
       availableOptions.add(include);
       availableOptions.add(exclude);

       Option[] list = (Option[])availableOptions.toArray(
                    new Option[availableOptions.size()]);
       OptionList oList = new OptionList(list);
       return oList;
   }



   /**
    * Never returns null: a missing or empty stored rule yields a new HashMap, which stays outside
    * the page session until saveRule stores it.
    */
   public Map retrieveRule() {
       Map rule = (Map)getPageSessionAttribute(SESSION_ATTRIBUTE_HIDING_RULE_KEY);            

       // An empty stored map is treated the same as no rule at all.
       if(rule == null || rule.size() <= 0) {
           rule = new HashMap();
       }

       return rule;
   }
    
   /**
    * Never returns null: a missing or empty entry set yields a new HashSet, which callers must
    * attach with saveRules.
    */
   public Set retrieveRules(Map rule) {
       Set entries = (Set)rule.get(RULE_ENTRIES);

       if(entries == null || entries.size() <= 0) {
           entries = new HashSet();
       }

       return entries;
   }

   /**
    * Only changes the given map; storing that map in the page session is left to saveRule.
    */
   public void saveRules(Map rule, Set entries) {
       rule.put(RULE_ENTRIES, entries);
   }

   /**
    * Page-session copy, read by retrieveRule on later requests to this page.
    */
   public void saveRule(HashMap rule) {
       setPageSessionAttribute(SESSION_ATTRIBUTE_HIDING_RULE_KEY, rule);
   }

   /**
    * HTTP-session copy, written only after a successful OK.
    */
   public void saveIntoSession(HashMap rule) {
       HttpSession session = getSession();
       session.setAttribute(SESSION_ATTRIBUTE_HIDING_RULE_KEY, rule);
   }

   /**
    * Clears the HTTP-session copy by setting the attribute to null.
    */
   public void removeFromSession() {
       HttpSession session = getSession();
       session.setAttribute(SESSION_ATTRIBUTE_HIDING_RULE_KEY, null);
   }


   /**
    * Builds one option per stored entry, with getDisplayName as the label and the entry ID as the
    * value, so the delete handler can match the selection by ID.
    */
   public void displayRules() {
       Map rule = retrieveRule();
       Set entries = retrieveRules(rule);
       ArrayList oList = new ArrayList();

       String id = null;
       Map entry = null;
       CCOption option = null;
       Iterator iterator = entries.iterator();
       while(iterator.hasNext()) {
           entry = (Map)iterator.next();
           
           // generate the id, if for some reason it hasn't
           // been set yet
           if(entry.get(RULE_ID) == null) {
               // Backfills the ID in place on an entry that arrived without one, using the same
               // derivation as the add handler.
               id = generateId(entry);
               entry.put(RULE_ID, id);
           }

           option =
               new CCOption(getDisplayName(entry), 
               (String) entry.get(RULE_ID));
           oList.add(option);
       }

       CCSelectableList list = 
            (CCSelectableList)getChild(CHILD_CRITERIA_LIST);
       // Replaces the list's options on each call, so an entry removed from the rule also vanishes
       // from the list.
       list.setOptions(
            ViewBeanUtils.createOptionListFromCollection(oList, true, true));
   }

    /**
     * The policy argument is not read here; beginDisplay passes null.
     */
    public void displayActions(RequestFilteringPolicy policy) {

        // Retrieve the attributes stored in the hidden field
        CCHiddenField attributesHidden =
            (CCHiddenField)getChild(CHILD_ACTION_LIST_CONTENTS);
        String value = (String)attributesHidden.getValue();
        Set attrs = ViewBeanUtils.stringToSet(value);

        // Build the options from the hidden list values
        OptionList options =
            ViewBeanUtils.createOptionListFromCollection(attrs);

        CCSelectableList attributesList =
            (CCSelectableList)getChild(CHILD_ACTION_LIST);
        attributesList.setOptions(options);

        // Writes back the string of the parsed set, so the hidden value takes the form that
        // setToString produces.
        attributesHidden.setValue(ViewBeanUtils.setToString(attrs));
    }

    /**
     * Called by the criteria handlers so the action list keeps its items after a request that
     * changes only the criteria.
     */
    public void processActions() {
        /*
         * Rebuild the ActionList from the contents of the
         * hidden field, keeping the hidden value unchanged
         */

        CCHiddenField attributesHidden =
            (CCHiddenField)getChild(CHILD_ACTION_LIST_CONTENTS);
        String value = (String)attributesHidden.getValue();
        Set attrs = ViewBeanUtils.stringToSet(value);

        // Build the options from the hidden list values
        OptionList options =
            ViewBeanUtils.createOptionListFromCollection(attrs);

        CCSelectableList attributesList =
            (CCSelectableList)getChild(CHILD_ACTION_LIST);
        attributesList.setOptions(options);
        // Restores the raw submitted string rather than a re-serialized set, keeping the hidden
        // value exactly as it was received.
        attributesHidden.setValue(value);
    }

   /**
    * Returns the localized type label, then " - ", then the DN text; for example a CONTAINS entry
    * with DN "cn#x" shows the containsrule message followed by " - cn#x".
    */
   public String getDisplayName(Map entry) {

       String dn = (String)entry.get(RULE_DN);
       String level = (String)entry.get(RULE_TYPE);
       String i18nLevel = null;

       // An entry without a TYPE makes level null, and this call then throws a
       // NullPointerException.
       if(level.equals(EQUALS_RULE)) {
           i18nLevel =
           getI18n().getMessage("attributehidingrule.equalsrule");
       } else if(level.equals(MATCHES_RULE)) {
           i18nLevel =
           getI18n().getMessage("attributehidingrule.matchesrule");
       } else { // CONTAINS_RULE
           // Any type other than EQUALS or MATCHES gets the contains label.
           i18nLevel = 
           getI18n().getMessage("attributehidingrule.containsrule");
       }
       
       return (i18nLevel+" - "+dn);
   }

   /**
    * Set the value for the appropriate child
    * Specializes in the NameTextField
    */
    public View setChildValue(View child, String name) {
        // Called by createChild for every child except the masthead; only the name text field is
        // changed, and every other child is returned untouched.
        Map rule = retrieveRule();

        if(name.equals(CHILD_NAME_TEXTFIELD) &&
            (rule != null) &&
            (rule.get(RULE_NAME) != null)) {
            CCTextField nameField = (CCTextField)child;
            nameField.setValue(rule.get(RULE_NAME));
        }
        return child;
    }

   /**
    * The ID is the decimal hash code of DN text concatenated with type; for example DN "cn#x" and
    * type "CONTAINS" hash the string "cn#xCONTAINS", so equal pairs always get equal IDs.
    */
   private String generateId(Map entry) {
       // The id needs to be generated from the entries contents
       String criteriaText = (String)entry.get(RULE_DN);
       String criteriaDrop = (String)entry.get(RULE_TYPE);
       // A null DN joins as the text "null", so even an entry without a DN gets an ID.
       return Integer.toString((criteriaText+criteriaDrop).hashCode());
   }
   
   /**
    * Loaded on first use from the current request context, then kept for the life of this bean.
    */
   protected CCI18N getI18n() {
       if (_i18n == null) {
           _i18n = ViewBeanUtils.get18N(getRequestContext());
       }
       return _i18n;
   }
}
