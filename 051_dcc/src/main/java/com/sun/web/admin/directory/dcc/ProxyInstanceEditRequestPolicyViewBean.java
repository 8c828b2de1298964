/*
 * Edits one request filtering policy. getObject loads the policy once and caches it, so display,
 * commit and reload within a view bean all work on the same object. The description and checkboxes
 * go through the property sheet: initContentsOfPropertySheetModel copies the policy into the
 * model, and commitToServer copies the form back and commits. getFlags and setFlag map checkbox
 * positions to policy properties. Hiding rules and prohibited subtrees use pop-up dialogs. The
 * edit handlers seed a dialog with the selected item before forwarding, and
 * handleSimpleReloadHrefRequest takes the dialog's result from the session and writes it to the
 * policy, or through commitRule to a search data hiding rule, before reloading.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.dpcfg.SearchDataHidingRule;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCSelectableList;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Edit page of a request filtering policy: the description, the operations allowed and the search
 * scopes allowed, one checkbox each; its search data hiding rules and hidden (prohibited) subtrees,
 * each added or edited in a dialog (AddAttributeHidingRule, EditAttributeHidingRule,
 * AddSubtreeHiding, EditSubtreeHiding) that leaves its result in the HTTP session and reloads this
 * page through SimpleReloadHref, which writes the result to the policy.
 */
public class ProxyInstanceEditRequestPolicyViewBean extends ProxyInstanceEditPolicyViewBean {

    /**
     * Name of the description field in the property sheet model.
     */
    public static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionTextField";
    /** The operation and scope checkboxes, in the order of getFlags and setFlag. */
    public static final String[] CHILD_CHECKBOXES = {
        "AddCheckBox", "BindCheckBox", "CompareCheckBox", "DeleteCheckBox",
        "ExtendedOperationCheckBox", "ModifyCheckBox", "ModifyDNCheckBox",
        "SearchCheckBox", "InequalitySearchCheckBox", "SearchScopeBaseCheckBox",
        "SearchScopeOneLevelCheckBox", "SearchScopeSubtreeCheckBox" };

    /**
     * Child names of the two selectable lists, their add launchers and edit buttons;
     * registerChildren and createChild must use the same names.
     */
    public static final String CHILD_HIDING_RULES_LIST = "HidingRulesList";
    public static final String CHILD_ADD_HIDING_RULE_LAUNCHER = "AddHidingRuleLauncher";
    public static final String CHILD_EDIT_HIDING_RULE_BUTTON = "EditHidingRuleButton";
    public static final String CHILD_SUBTREES_LIST = "ProhibitedSubtreesList";
    public static final String CHILD_ADD_SUBTREE_LAUNCHER = "AddSubtreeHidingLauncher";
    public static final String CHILD_EDIT_SUBTREE_BUTTON = "EditSubtreeHidingButton";

    /**
     * Cached policy, filled on the first getObject call; later edits modify this same object until
     * commitPolicy is called.
     */
    private RequestFilteringPolicy _policy;

    public ProxyInstanceEditRequestPolicyViewBean() {
        super(ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditRequestPolicy.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditRequestPolicyNotAccessible.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditRequestPolicyNotRunning.jsp");
        setProperty("Property Sheet xml", ViewBeanUtils.getXMLPath()
                    + "/proxyinstanceeditrequestpolicypropertysheet.xml");
        setProperty("section", "proxyinstanceeditrequestfilteringpolicy");
        setProperty("help file", "proc-dps.html");
    }

    protected ProxyConfigurationObject getObject()
        throws NamingException, VersionException, DataFacadeException {
        // Loads the policy named by getPolicyName from DataFacade only once; the cast assumes the
        // named policy is a request filtering policy.
        if (_policy == null) {
            _policy = (RequestFilteringPolicy)
                DataFacade.getInstance(this).getPolicy(getPolicyName());
        }
        return _policy;
    }

    /**
     * Returns the twelve flags in CHILD_CHECKBOXES order; for example, index 9 is
     * getSearchScopeBaseDN for SearchScopeBaseCheckBox.
     */
    private static boolean[] getFlags(RequestFilteringPolicy p) {
        return new boolean[] {
            p.getAddAllowed(), p.getBindAllowed(), p.getCompareAllowed(),
            p.getDeleteAllowed(), p.getExtendedOperationAllowed(), p.getModifyAllowed(),
            p.getModifyDNAllowed(), p.getSearchAllowed(), p.getInequalitySearchAllowed(),
            p.getSearchScopeBaseDN(), p.getSearchScopeOneLevel(),
            p.getSearchScopeEntireSubtree() };
    }

    /**
     * Index i follows CHILD_CHECKBOXES: 0 is Add, and so on to 10 for OneLevel. The default branch
     * handles 11, the entire-subtree scope, and also any larger index.
     */
    private static void setFlag(RequestFilteringPolicy p, int i, boolean b)
        throws PropertyException {
        switch (i) {
        case 0: p.setAddAllowed(b); break;
        case 1: p.setBindAllowed(b); break;
        case 2: p.setCompareAllowed(b); break;
        case 3: p.setDeleteAllowed(b); break;
        case 4: p.setExtendedOperationAllowed(b); break;
        case 5: p.setModifyAllowed(b); break;
        case 6: p.setModifyDNAllowed(b); break;
        case 7: p.setSearchAllowed(b); break;
        case 8: p.setInequalitySearchAllowed(b); break;
        case 9: p.setSearchScopeBaseDN(b); break;
        case 10: p.setSearchScopeOneLevel(b); break;
        default: p.setSearchScopeEntireSubtree(b); break;
        }
    }

    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, VersionException, DataFacadeException {
        RequestFilteringPolicy p = (RequestFilteringPolicy)getObject();
        model.setValue(CHILD_DESCRIPTION_TEXTFIELD, p.getDescription());
        // Each flag is stored as the string "true" or "false" under the checkbox of the same
        // index.
        boolean[] flags = getFlags(p);
        for (int i = 0; i < CHILD_CHECKBOXES.length; i++) {
            model.setValue(CHILD_CHECKBOXES[i], String.valueOf(flags[i]));
        }
        return true;
    }

    /**
     * Writes the form into the policy and commits it; no restart is needed.
     */
    protected boolean commitToServer(CCPropertySheetModel model)
        throws NamingException, PropertyException, VersionException, DataFacadeException,
               EntityPropertyDependencyException {
        RequestFilteringPolicy p = (RequestFilteringPolicy)getObject();
        // The description is taken from the model, while the checkboxes below are read through
        // getDisplayFieldBooleanValue.
        p.setDescription((String)model.getValue(CHILD_DESCRIPTION_TEXTFIELD));
        for (int i = 0; i < CHILD_CHECKBOXES.length; i++) {
            // All twelve flags are written on every commit, whether or not they changed.
            setFlag(p, i, getDisplayFieldBooleanValue(CHILD_CHECKBOXES[i]));
        }
        commitPolicy(p);
        return false;
    }

    public void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_HIDING_RULES_LIST, CCSelectableList.class);
        registerChild(CHILD_ADD_HIDING_RULE_LAUNCHER, CCHref.class);
        registerChild(CHILD_EDIT_HIDING_RULE_BUTTON, CCButton.class);
        registerChild(CHILD_SUBTREES_LIST, CCSelectableList.class);
        registerChild(CHILD_ADD_SUBTREE_LAUNCHER, CCHref.class);
        registerChild(CHILD_EDIT_SUBTREE_BUTTON, CCButton.class);
    }

    protected View createChild(String name) {
        // Both lists are created the same way; the launchers are pop-up links, so the add dialogs
        // open in their own windows.
        if (name.equals(CHILD_HIDING_RULES_LIST) || name.equals(CHILD_SUBTREES_LIST)) {
            return new CCSelectableList(this, name, null);
        } else if (name.equals(CHILD_ADD_HIDING_RULE_LAUNCHER) || name.equals(CHILD_ADD_SUBTREE_LAUNCHER)) {
            CCHref href = new CCHref(this, name, null);
            href.setIsPopup(true);
            return href;
        } else if (name.equals(CHILD_EDIT_HIDING_RULE_BUTTON) || name.equals(CHILD_EDIT_SUBTREE_BUTTON)) {
            return new CCButton(this, name, null);
        }
        return super.createChild(name);
    }

    /**
     * Lists the policy's hiding rules and prohibited subtrees.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The rule names come from DataFacade for this policy name, while the subtrees come from
        // the cached policy object.
        try {
            RequestFilteringPolicy p = (RequestFilteringPolicy)getObject();
            ((CCSelectableList)getChild(CHILD_HIDING_RULES_LIST)).setOptions(
                ViewBeanUtils.createOptionListFromCollection(DataFacade.getInstance(this)
                    .getSearchDataHidingRuleNamesForRequestFilteringPolicy(getPolicyName()), false, false));
            ((CCSelectableList)getChild(CHILD_SUBTREES_LIST)).setOptions(
                ViewBeanUtils.createOptionListFromCollection(p.getProhibitedSuffixes(), false, false));
        } catch (Exception e) {
            // A failure is only logged; super.beginDisplay still runs, and the lists may be left
            // without options.
            ViewBeanUtils.debug(e);
        }
        super.beginDisplay(event);
    }

    public void handleAddHidingRuleLauncherRequest(RequestInvocationEvent event) {
        // Add dialogs start empty; only the instance id is passed on.
        openDialog(getViewBean(AddAttributeHidingRuleViewBean.class), event);
    }

    public void handleAddSubtreeHidingLauncherRequest(RequestInvocationEvent event) {
        openDialog(getViewBean(AddSubtreeHidingViewBean.class), event);
    }

    /**
     * Opens the dialog on the selected rule: its name, targets (as criteria), action and attributes.
     */
    public void handleEditHidingRuleButtonRequest(RequestInvocationEvent event) throws Exception {
        String name = (String)getDisplayFieldValue(CHILD_HIDING_RULES_LIST);
        // With no rule selected, the page is shown again and no dialog opens.
        if (name == null) {
            forwardTo(event.getRequestContext());
            return;
        }
        SearchDataHidingRule r = DataFacade.getInstance(this).getSearchDataHidingRule(getPolicyName(), name);
        // Converts the rule's three target sets into one set of {RULE_DN, RULE_TYPE} maps; a rule
        // with one target DN and one DN regular expression gives two entries, typed EQUALS_RULE
        // and MATCHES_RULE.
        HashSet entries = new HashSet();
        addEntries(entries, r.getTargetDNS(), GenericAttributeHidingRuleViewBean.EQUALS_RULE);
        addEntries(entries, r.getTargetDNSRegularExpressions(), GenericAttributeHidingRuleViewBean.MATCHES_RULE);
        addEntries(entries, r.getTargetAttributeValueAssertions(), GenericAttributeHidingRuleViewBean.CONTAINS_RULE);
        String action = r.getRuleAction();
        HashMap rule = new HashMap();
        rule.put(GenericAttributeHidingRuleViewBean.RULE_NAME, name);
        rule.put(GenericAttributeHidingRuleViewBean.RULE_ENTRIES, entries);
        // A null attribute set becomes an empty set, so the dialog always gets a Set.
        rule.put(GenericAttributeHidingRuleViewBean.RULE_ATTRIBUTES, r.getAttributes() == null ? new HashSet() : new HashSet(r.getAttributes()));
        // The show and hide-attributes actions map to their dialog values; any other action,
        // including null, becomes HIDE_ACTION. commitRule applies the reverse mapping.
        rule.put(GenericAttributeHidingRuleViewBean.RULE_ACTION,
            SearchDataHidingRule.RULE_SHOW_ATTRIBUTES_ACTION.equals(action) ? GenericAttributeHidingRuleViewBean.SHOW_ATTRIBUTES_ACTION
            : SearchDataHidingRule.RULE_HIDE_ATTRIBUTES_ACTION.equals(action) ? GenericAttributeHidingRuleViewBean.HIDE_ATTRIBUTES_ACTION
            : GenericAttributeHidingRuleViewBean.HIDE_ACTION);
        EditAttributeHidingRuleViewBean vb = (EditAttributeHidingRuleViewBean)getViewBean(EditAttributeHidingRuleViewBean.class);
        // The dialog is initialized and the rule saved into it before forwarding, so it opens
        // filled in.
        vb.initializeEdit(rule);
        vb.saveRule(rule);
        openDialog(vb, event);
    }

    public void handleEditSubtreeHidingButtonRequest(RequestInvocationEvent event) {
        // With no subtree selected, the page is redisplayed.
        String dn = (String)getDisplayFieldValue(CHILD_SUBTREES_LIST);
        if (dn == null) {
            forwardTo(event.getRequestContext());
            return;
        }
        EditSubtreeHidingViewBean vb = (EditSubtreeHidingViewBean)getViewBean(EditSubtreeHidingViewBean.class);
        HashMap old = new HashMap();
        // OLD_VALUE is the selected DN; the reload handler removes it and adds the dialog's
        // NEW_VALUE in its place.
        old.put(GenericBaseDNDialogViewBean.OLD_VALUE, dn);
        vb.initializeEdit(old);
        vb.saveSettings(old);
        openDialog(vb, event);
    }

    private void openDialog(com.meltatra.jato.view.ViewBean vb, RequestInvocationEvent event) {
        // Forwarding replaces this page, so the instance id must be put into the dialog's page
        // session first.
        vb.setPageSessionAttribute("instance id", getInstanceID());
        vb.forwardTo(event.getRequestContext());
    }

    private static void addEntries(Set entries, Set values, String type) {
        // A null value set adds nothing; each value is stored as its toString form.
        for (Iterator i = (values == null ? new HashSet() : values).iterator(); i.hasNext(); ) {
            HashMap entry = new HashMap();
            entry.put(GenericAttributeHidingRuleViewBean.RULE_DN, i.next().toString());
            entry.put(GenericAttributeHidingRuleViewBean.RULE_TYPE, type);
            entries.add(entry);
        }
    }

    /**
     * Writes what a hiding rule or subtree dialog left in the session to the policy, then reloads.
     */
    public void handleSimpleReloadHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        HttpSession session = getSession();
        Map rule = (Map)session.getAttribute(GenericAttributeHidingRuleViewBean.SESSION_ATTRIBUTE_HIDING_RULE_KEY);
        Map subtree = (Map)session.getAttribute(GenericSubtreeHidingViewBean.SESSION_SUBTREE_HIDING_KEY);
        // Both results are removed from the session before they are applied, so a failed commit or
        // a second reload does not apply them again.
        session.removeAttribute(GenericAttributeHidingRuleViewBean.SESSION_ATTRIBUTE_HIDING_RULE_KEY);
        session.removeAttribute(GenericSubtreeHidingViewBean.SESSION_SUBTREE_HIDING_KEY);
        try {
            // A rule result and a subtree result found in the same reload are both applied, the
            // rule first.
            if (rule != null) {
                commitRule(rule);
            }
            if (subtree != null) {
                RequestFilteringPolicy p = (RequestFilteringPolicy)getObject();
                // Works on a copy of the prohibited suffixes: with {"o=a", "o=b"}, OLD_VALUE "o=a"
                // and NEW_VALUE "o=c", it stores {"o=b", "o=c"}. For an added subtree with no
                // OLD_VALUE, remove(null) changes nothing.
                Set dns = (p.getProhibitedSuffixes() == null) ? new HashSet() : new HashSet(p.getProhibitedSuffixes());
                dns.remove(subtree.get(GenericBaseDNDialogViewBean.OLD_VALUE));
                dns.add(subtree.get(GenericBaseDNDialogViewBean.NEW_VALUE));
                p.setProhibitedSuffixes(dns);
                commitPolicy(p);
            }
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
            // A failure in either commit becomes an error alert naming the instance.
            setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, getInstanceName(), getI18n()));
        }
        // The reload runs whether or not the commits succeeded.
        super.handleSimpleReloadHrefRequest(event);
    }

    /**
     * Creates the rule named in RULE (or updates the policy's rule of that name): EQUALS criteria
     * are target DNs, MATCHES ones DN regular expressions, CONTAINS ones attribute value assertions.
     */
    private void commitRule(Map rule) throws Exception {
        DataFacade data = DataFacade.getInstance(this);
        String name = (String)rule.get(GenericAttributeHidingRuleViewBean.RULE_NAME);
        // If this policy already has a rule with that name, the rule is loaded and updated;
        // otherwise a new rule is created under the policy.
        SearchDataHidingRule r = data.getSearchDataHidingRuleNamesForRequestFilteringPolicy(getPolicyName()).contains(name)
            ? data.getSearchDataHidingRule(getPolicyName(), name)
            : data.createSearchDataHidingRule(getPolicyName(), name, false);
        // Splits the dialog's entries by RULE_TYPE; any type other than EQUALS_RULE or
        // MATCHES_RULE goes into the attribute value assertions.
        Set dns = new HashSet(), regexps = new HashSet(), avas = new HashSet();
        Set entries = (Set)rule.get(GenericAttributeHidingRuleViewBean.RULE_ENTRIES);
        for (Iterator i = (entries == null ? new HashSet() : entries).iterator(); i.hasNext(); ) {
            Map entry = (Map)i.next();
            String type = (String)entry.get(GenericAttributeHidingRuleViewBean.RULE_TYPE);
            (GenericAttributeHidingRuleViewBean.EQUALS_RULE.equals(type) ? dns
                : GenericAttributeHidingRuleViewBean.MATCHES_RULE.equals(type) ? regexps : avas)
                .add(entry.get(GenericAttributeHidingRuleViewBean.RULE_DN));
        }
        // All three target sets are replaced, so targets removed in the dialog are dropped from
        // the rule.
        r.setTargetDNS(dns);
        r.setTargetDNSRegularExpressions(regexps);
        r.setTargetAttributeValueAssertions(avas);
        String action = (String)rule.get(GenericAttributeHidingRuleViewBean.RULE_ACTION);
        // A show-attributes or hide-attributes action maps to its rule constant; anything else
        // becomes RULE_HIDE_ENTRY_ACTION.
        r.setRuleAction(GenericAttributeHidingRuleViewBean.SHOW_ATTRIBUTES_ACTION.equals(action)
            ? SearchDataHidingRule.RULE_SHOW_ATTRIBUTES_ACTION
            : GenericAttributeHidingRuleViewBean.HIDE_ATTRIBUTES_ACTION.equals(action)
            ? SearchDataHidingRule.RULE_HIDE_ATTRIBUTES_ACTION : SearchDataHidingRule.RULE_HIDE_ENTRY_ACTION);
        r.setAttributes((Set)rule.get(GenericAttributeHidingRuleViewBean.RULE_ATTRIBUTES));
        // The rule is committed on its own, separately from the policy.
        data.commit(r);
    }
}
