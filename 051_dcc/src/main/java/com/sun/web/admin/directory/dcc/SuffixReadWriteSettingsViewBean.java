/*
 * Backs the admin-console form for one suffix's read-write settings: database location, access
 * state, read-write mode, referral list, root or sub-suffix choice with its parent, and the modDN
 * setting. initContentsOfPropertySheetModel fills the form from the cached replica's property map,
 * and beginDisplay then sets warnings, the referral list and the modDN label. Save validates the
 * displayed fields and stops to ask for confirmation when the database location changed; otherwise
 * it builds a map of only the changed properties and sends it through SlapyContext. Confirm writes
 * that map without validation. The option lists are built once per bean and kept in fields, and
 * every handler forwards to the caller when no replica is selected.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCSelectableList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * Form view for a selected suffix replica; the three JSP paths given to the superclass are, in
 * order, the normal page, the not-accessible page and the not-running page.
 */
public class SuffixReadWriteSettingsViewBean 
        extends DSInstanceSuffixGlobalViewBean 
{
    /**
     * Built lazily by getDefinedReferralOptions and reused for the life of this bean.
     */
    private OptionList _referralOptions;
    private OptionList _parentSuffixOptions;
    private OptionList _modDNOptions;
    /**
     * Set only by handleSaveButtonRequest and copied into the page by beginDisplay; null means no
     * confirmation is shown.
     */
    private String _confirmationMessage;

    private static final String DISPLAY_URL = 
            ViewBeanUtils.getJSPPath() + "/SuffixReadWriteSettings.jsp";
 
    private static final String DISPLAY_URL_NOT_RUNNING = 
            ViewBeanUtils.getJSPPath() + 
            "/SuffixReadWriteSettingsNotRunning.jsp";
 
    private static final String DISPLAY_URL_NOT_ACCESSIBLE = 
            ViewBeanUtils.getJSPPath() +
            "/SuffixReadWriteSettingsNotAccessible.jsp";

    private static final String PROPERTY_SHEET_MODEL_XML = 
            ViewBeanUtils.getXMLPath() + "/suffixreadwritepropertysheet.xml";

    private static final String TITLE_MODEL_XML =
            ViewBeanUtils.getXMLPath() + "/saveresettitle.xml";

    private static final String HELP_FILE_NAME = "proc-suffixes.html";

    /**
     * Message keys shown for the read-write mode; getReadWriteMode maps each server "mode" value
     * to one of these four.
     */
    private static final String READ_WRITE = 
            "suffixreadwritesettings.readwrite";

    private static final String READ_ONLY = 
            "suffixreadwritesettings.readonly";

    private static final String RETURN_REFERRAL = 
            "suffixreadwritesettings.returnreferral";

    private static final String READ_WRITE_DISABLED = 
            "suffixreadwritesettings.readwritedisabled";

    private static final String ACCESS_ENABLED =
            "suffixreadwritesettings.accessenabled";

    private static final String ACCESS_DISABLED = 
            "suffixreadwritesettings.accessdisabled";

    private static final String NO_PARENT_SUFFIX =
            "suffixreadwritesettings.noparentsuffix";

    /**
     * Names used both as property sheet model keys and as child view names for getChild and the
     * display field getters and setters.
     */
    private static final String CHILD_DB_LOCATION = "DbLocation";
    private static final String CHILD_ACCESS = "Access";
    private static final String CHILD_READ_WRITE = "ReadWrite";
    private static final String CHILD_REFERRAL_LIST = "ReferralList";
    private static final String CHILD_RADIO_SUB_SUFFIX = "RadioSubSuffix";
    private static final String CHILD_COMBO_SUB_SUFFIX = "ComboSubSuffix";
    private static final String CHILD_COMBO_MODDN = "ComboModDN";
    private static final String CHILD_CONFIRMATION_MESSAGE =
            "ConfirmationMessage";

    private static final String SUB_SUFFIX = 
            "suffixreadwritesettings.subsuffix";

    private static final String ROOT_SUFFIX = 
            "suffixreadwritesettings.rootsuffix";

    /**
     * Labels and values are the same keys, so the radio's submitted value is exactly SUB_SUFFIX or
     * ROOT_SUFFIX, which getDisplayedParentSuffix compares against.
     */
    private final OptionList RADIO_OPTIONS = new OptionList (
                new String[] {
                    ROOT_SUFFIX,
                    SUB_SUFFIX },
                new String[] {
                    ROOT_SUFFIX,
                    SUB_SUFFIX}
            );
    
    public SuffixReadWriteSettingsViewBean() {
        super (
            DISPLAY_URL, 
            DISPLAY_URL_NOT_ACCESSIBLE, 
            DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * All page setup is skipped when no replica is selected; the superclass beginDisplay still
     * runs in both cases.
     */
    public void beginDisplay(DisplayEvent event) 
            throws ModelControlException 
    {
        if (getReplica() != null) {
            String isReplicatedWarning; 
            if (ViewBeanUtils.isReplicated(getReplica())) {
                isReplicatedWarning = 
                        getSection() + ".isreplicatedwarning";
            } else {
                isReplicatedWarning = null;
            }

            // A flag set by updateServer after a database path change takes precedence over the
            // replication warning; when neither applies the info message is cleared.
            if (Boolean.TRUE.equals(
                 getSession().getAttribute(
                    ViewBeanUtils.getReplicaID(getReplica()) + 
                        "Suffix database location modified"))) 
            {
                setInfoMessage(
                        "warning",
                        getSection() + ".info.summary", 
                        getSection() + ".infocachelocation.detail");
            } else if (isReplicatedWarning != null) {
                setInfoMessage(
                        "warning",
                        getSection() + ".information.summary", 
                        isReplicatedWarning);
            } else {
                resetInfoMessage();
            }

            // The referral options are computed once, so later property changes do not alter the
            // list for this bean.
            CCSelectableList referralList = (CCSelectableList) getChild(
                    CHILD_REFERRAL_LIST);
            OptionList options = getDefinedReferralOptions();

            referralList.setOptions(options);
            setDisplayFieldValue(CHILD_ACCESS, getAccess());
            setDisplayFieldValue(CHILD_READ_WRITE, getReadWriteMode());

            String l;
            if (isModDNEnabledOnServer()) {
                l = getSection() + ".moddn.inherited.on";
            } else {
                l = getSection() + ".moddn.inherited.off";
            }
            // Entry 2 is the "inherited" choice; its label reflects the server-wide setting, e.g.
            // a server value of "on" yields the ".moddn.inherited.on" key.
            getModDNComboOptions().get(2).setLabel(l);
            setDisplayFieldValue(CHILD_CONFIRMATION_MESSAGE,
                    _confirmationMessage);
        }

        super.beginDisplay(event);
    }

    /**
     * Reached after the user accepts the confirmation shown by save, so getErrorMessage and the
     * confirmation check are not repeated here; a failed update turns the exception into
     * _errorMessage and the page is shown again either way.
     */
    public void handleConfirmHrefRequest(RequestInvocationEvent event) {
        if (getReplica() == null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            try {
                updateServer();
                _saved = true;
            } catch (NamingException ne) { 
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        ne, 
                        getInstanceName(), 
                        getI18n());
            } catch (SlapyException sc) { 
                _errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(
                        sc, 
                        getInstanceName(), 
                        getI18n());
            }
            forwardTo(event.getRequestContext());
        }
    }

    /**
     * Validation runs first and confirmation is only asked when there are no errors; the server is
     * written only when both are null. Example: a valid new database path gives a confirmation
     * message, so nothing is written until handleConfirmHrefRequest.
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event) 
            throws ServletException, IOException 
    {
        if (getReplica() == null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            _errorMessage = getErrorMessage();

            // Cleared so a message from an earlier save is not shown again when validation now
            // fails.
            _confirmationMessage = null;
            if (_errorMessage == null) {
                _confirmationMessage = getConfirmationMessage();
            }

            if ((_errorMessage == null) && (_confirmationMessage == null)) {
                try {
                    updateServer();
                    _saved = true;
                } catch (NamingException ne) { 
                    _errorMessage = ViewBeanUtils.
                            getErrorMessageUpdatingServer(
                        ne, 
                        getInstanceName(), 
                        getI18n());
                } catch (SlapyException sc) { 
                    _errorMessage = ViewBeanUtils.
                            getErrorMessageUpdatingServer(
                        sc, 
                        getInstanceName(), 
                        getI18n());
                }
            }
            forwardTo(event.getRequestContext());
        }
    }

    public void handleResetButtonRequest(RequestInvocationEvent event) 
            throws ServletException, IOException 
    {
        // Reloads the form contents from the cached replica, discarding unsaved edits, and shows
        // the page again.
        if (getReplica() != null) {
            updateContentsForRefresh();
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(event.getRequestContext());
        }
    }

    protected String getPropertySheetModelXML() {
        return PROPERTY_SHEET_MODEL_XML;
    }

    /**
     * After the superclass builds the child, the three menu children get their option lists; every
     * other child is returned as built.
     */
    protected View createChild(String name) {
        View child = super.createChild(name);

        if (name.equals(CHILD_COMBO_SUB_SUFFIX)) {
            ((CCDropDownMenu)child).setOptions(getParentSuffixOptions());
        } else if (name.equals(CHILD_RADIO_SUB_SUFFIX)) {
            ((CCRadioButton)child).setOptions(RADIO_OPTIONS);
        } else if (name.equals(CHILD_COMBO_MODDN)) {
            ((CCDropDownMenu)child).setOptions(getModDNComboOptions());
        }

        return child;
    }

    /**
     * Values come from the cached replica properties; the parent combo gets null when the suffix
     * has no parent replica.
     */
    protected void initContentsOfPropertySheetModel() {
        _propertySheetModel.setValue(
                CHILD_DB_LOCATION, 
                getDbLocation());
        _propertySheetModel.setValue(
                CHILD_ACCESS, 
                getAccess());
        _propertySheetModel.setValue(
                CHILD_READ_WRITE, 
                getReadWriteMode());
        // ROOT_SUFFIX unless ViewBeanUtils reports the replica as a sub-suffix.
        _propertySheetModel.setValue(
                CHILD_RADIO_SUB_SUFFIX, 
                isSubSuffix() ? SUB_SUFFIX : ROOT_SUFFIX);
        _propertySheetModel.setValue(
                CHILD_COMBO_SUB_SUFFIX,
                getParentSuffix());
        _propertySheetModel.setValue(
                CHILD_COMBO_MODDN,
                getModDN());
        _propertySheetModel.setValue(
                CHILD_DB_LOCATION, 
                getDbLocation());
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "suffixreadwritesettings");
        setProperty("Use Table", Boolean.FALSE);
        setProperty("help file", HELP_FILE_NAME);
    }

    protected String getTitleModelXML() {
        return TITLE_MODEL_XML;
    }

    /**
     * Non-null only when the displayed database location differs from the stored one, since moving
     * the database needs a restart.
     */
    protected String getConfirmationMessage() {
        String confirmationMessage;

        if (isDbLocationModified()) {
            confirmationMessage = getI18n().getMessage(
                    getSection() +
                    ".restartrequiredlocation.confirm");
        } else {
            confirmationMessage = null;
        }

        return confirmationMessage;
    }

    private OptionList getDefinedReferralOptions() {
        if (_referralOptions == null) {
            _referralOptions = new OptionList();
            String[] referrals =
                    (String[])getReplica().getProperties().get(
                    "suffix-referral-url");

            if (referrals != null) {
                for (int i = 0; i < referrals.length; i++) {
                    if (referrals[i].length() > 0) {
                        _referralOptions.add(
                            new CCOption(referrals[i], referrals[i])
                            );
                    }
                }
            }

            _referralOptions.add(
                    new CCOption(
                    "-------------------", 
                    "-------------------"));
        }
        return _referralOptions;
    }

    /**
     * First value of "db-path", or whatever getFirstValue returns when the property is absent.
     */
    private String getDbLocation() {
        return (String)ViewBeanUtils.getFirstValue(
                getReplica().getProperties(), "db-path");
    }

    /**
     * A missing "mode" is treated as "backend", shown as READ_WRITE; matching ignores case.
     */
    private String getReadWriteMode() {
        String v = (String)ViewBeanUtils.getFirstValue(
                getReplica().getProperties(), "mode");

        if (v == null) {
            v = "backend";
        }

        String value;
        if (v.equalsIgnoreCase("backend")) {
            value = READ_WRITE;
        } else if (v.equalsIgnoreCase("referral on update")) {
            value = READ_ONLY;
        } else if (v.equalsIgnoreCase("referral")) {
            value = RETURN_REFERRAL;
        } else if (v.equalsIgnoreCase("disabled")) {
            value = READ_WRITE_DISABLED;
        } else {
            // Any other mode value throws, which propagates out of whichever display step called
            // this.
            throw new IllegalStateException(
                    "Unknown read-write value: " + v);
        }

        return value;
    }

    private String getAccess() {
        String value;
        // Only two states, taken from isReplicaAccessEnabled.
        if (isReplicaAccessEnabled()) {
            value = ACCESS_ENABLED;
        } else {
            value = ACCESS_DISABLED;
        }

        return value;
    }

    /**
     * Lists every other replica suffix of this instance that is an ancestor of this suffix; the
     * TreeSet sorts the DNs and drops repeats. Example: for ou=people,dc=example,dc=com with
     * replicas dc=example,dc=com and ou=people,dc=example,dc=com, only dc=example,dc=com is
     * offered.
     */
    private OptionList getParentSuffixOptions() {
        if (_parentSuffixOptions == null) {
            _parentSuffixOptions = new OptionList();
            DN theDN = new DN(getSuffixDN());
            SortedSet parents = new TreeSet();

            Iterator it = getDirectoryServerInstance().getReplicas().iterator();
            while (it.hasNext()) { 
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();

                DN cDN = new DN(replica.getSuffix().getDN());
                
                // The equality test keeps the suffix itself out of its own parent list.
                if (theDN.isDescendantOf(cDN) && !theDN.equals(cDN)) {
                    parents.add(cDN.toString());
                }
            }

            it = parents.iterator();
            while (it.hasNext()) {
                String dn = (String)it.next();
                _parentSuffixOptions.add(
                    new CCOption(
                    dn, 
                    dn));
            }

            // With no ancestors a single NO_PARENT_SUFFIX placeholder is offered, which
            // getErrorMessage rejects if it is submitted as the parent.
            if (_parentSuffixOptions.size() == 0) {
                _parentSuffixOptions.add(    
                    new CCOption(
                    NO_PARENT_SUFFIX, 
                    NO_PARENT_SUFFIX));
            }
        }

        return _parentSuffixOptions;
    }

    private boolean isSubSuffix() {
        return ViewBeanUtils.isSubSuffix(getReplica());
    }

    /**
     * DN of the parent replica's suffix, or null when ViewBeanUtils finds no parent replica.
     */
    private String getParentSuffix() {
        ReplicaCacheEntry parentReplica = 
                ViewBeanUtils.getParentReplica(getReplica());
        
        String parentSuffix;
        if (parentReplica != null) {
            parentSuffix = parentReplica.getSuffix().getDN();
        } else {
            parentSuffix = null;
        }

        return parentSuffix;
    }

    /**
     * Normalises the stored value to the combo values: null, "inherited" and "undefined" all
     * become "inherited"; anything else passes through unchanged.
     */
    private String getModDN() {
        String v = 
                (String)
                ViewBeanUtils.getFirstValue(
                    getReplica().getProperties(), 
                    "moddn-enabled");

        String value;
        if ((v == null) || 
                "inherited".equals(v) || 
                "undefined".equals(v)) 
        {
            value = "inherited";
        } else {
            value = v;
        }

        return value;
    }

    /**
     * True only when the server-level "moddn-enabled" value is exactly "on"; a missing value
     * counts as off.
     */
    private boolean isModDNEnabledOnServer() {
        return "on".equals(ViewBeanUtils.getFirstValue(
                getReplica().getServer().getProperties(), 
                "moddn-enabled"));
    }

    /**
     * Nothing is sent when no field changed; after a successful write the changes are copied into
     * the cached replica properties so later comparisons treat them as stored values.
     */
    private void updateServer() throws NamingException, SlapyException {
        Map mods = getModifications();
        if (mods.size() > 0) {
            SlapyContext context = getSlapyContext();
            context.setSuffixProperties(
                    getSuffixDN(), 
                    mods);
            getReplica().getProperties().putAll(mods);

            // A database path change sets the session flag that beginDisplay turns into a warning
            // and marks the instance as needing a restart.
            if (mods.get("db-path") != null) {
                getSession().setAttribute(
                        ViewBeanUtils.getReplicaID(getReplica()) +
                        "Suffix database location modified",
                        Boolean.TRUE);
                ServerStatusCache.addStatus(
                        getInstance(), 
                        ServerStatus.REQUIRES_RESTART);
            }
        }
    }

    /**
     * Holds only the properties whose displayed value differs from the stored one, keyed by server
     * property name.
     */
    private Map getModifications() {
        Map mods = new HashMap();

        String parentSuffix = getDisplayedParentSuffix();
        String oldParentSuffix = getParentSuffix();

        // A chosen parent is sent only when it differs; choosing root while a parent exists sends
        // an empty string. Example: root chosen with old parent dc=example,dc=com gives
        // "parent-suffix-dn" = "".
        if (parentSuffix != null) {
            if (!parentSuffix.equals(oldParentSuffix)) {
                mods.put("parent-suffix-dn", parentSuffix);
            }
        } else if (oldParentSuffix != null) {
            mods.put("parent-suffix-dn", "");
        }

        if (isDbLocationModified()) {
            String v = getDisplayFieldStringValue(CHILD_DB_LOCATION);
            mods.put("db-path", v);
        }

        // Compared against the normalised value, so a stored "undefined" with "inherited" selected
        // produces no change.
        String v = getDisplayFieldStringValue(CHILD_COMBO_MODDN);
        if (!v.equals(getModDN())) {
            mods.put("moddn-enabled", v);
        }

        return mods;
    }

    /**
     * Null when the root radio is selected; the combo value is read only for a sub-suffix.
     */
    private String getDisplayedParentSuffix() {
        String displayedParent = null;
        if (SUB_SUFFIX.equals(getDisplayFieldValue(CHILD_RADIO_SUB_SUFFIX))) {
            displayedParent = 
                getDisplayFieldStringValue(CHILD_COMBO_SUB_SUFFIX);
        }
        return displayedParent;
    }

    /**
     * Both label error flags are set on every call, clearing marks from an earlier failed save;
     * several problems are joined through addToErrorMessage.
     */
    private String getErrorMessage() {
        String errorMessage = null;

        // True only when sub-suffix is chosen and the placeholder is the selected parent.
        if (NO_PARENT_SUFFIX.equals(getDisplayedParentSuffix())) {
            errorMessage = getI18n().getMessage(getSection() +
                    ".noparentsuffixavailable");
        }
        setShowLabelError("TypeProperty", errorMessage != null);

        if (!ViewBeanUtils.isValidPath(
                getDisplayFieldStringValue(CHILD_DB_LOCATION))) 
        {
            errorMessage = ViewBeanUtils.addToErrorMessage(
                    errorMessage,
                    getI18n().getMessage(getSection() + 
                        ".novaliddblocation")
                    );
            setShowLabelError("DbLocationProperty", true);
        } else {
            setShowLabelError("DbLocationProperty", false);
        }

        return errorMessage;
    }

    /**
     * Values match getModDN's results, so the stored setting selects an entry; the third label is
     * overwritten by beginDisplay with the server-wide state.
     */
    private OptionList getModDNComboOptions() {
        if (_modDNOptions == null) {
            _modDNOptions = new OptionList (
                new String[] {
                    getSection() + ".moddn.on",
                    getSection() + ".moddn.off",
                    getSection() + ".moddn.inherited.on"},
                new String[] {
                    "on",
                    "off",
                    "inherited"}
            );
        }
        return _modDNOptions;
    }

    /**
     * Any difference from the stored "db-path" value counts, including adding or removing
     * surrounding whitespace.
     */
    private boolean isDbLocationModified() {
        String v = getDisplayFieldStringValue(CHILD_DB_LOCATION);
        return !v.equals(getDbLocation());
    }
}
