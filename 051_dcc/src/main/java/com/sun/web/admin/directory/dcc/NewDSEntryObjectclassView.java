/*
 * Wizard page that offers the structural object classes a new directory entry can use and checks
 * the one chosen. getOptions builds the option list once and caches it, in three groups: the fixed
 * common classes, the structural classes for which ViewBeanUtils.isCoreSchemaElement is false, and
 * the other structural classes that are not common. If the chosen location is not "specify
 * parent", each class must accept every attribute type of the suffix's first RDN; "referral" is
 * exempt among the common ones. The first option value added becomes the default selection when
 * createChild builds the list. getErrorMsg then checks the stored choice against the schema.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCSelectableList;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class NewDSEntryObjectclassView extends AbstractWizardPage {
    /**
     * Built lazily by getOptions and reused on every later call, so changes to the schema or the
     * location after the first build are not reflected.
     */
    private OptionList _options;
    /**
     * Value of the first real option added while building, in group order (common, user, other).
     * It stays null when no group gets a real entry, because the NO_USER_OC placeholder is never
     * recorded here.
     */
    private String _firstOcInList;

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewDSEntryObjectclass.jsp";
    private static final String SECTION     = "newdsentryobjectclass";

    static final String CHILD_LABEL          = "ObjectclassLabel";
    static final String CHILD_LIST           = "ObjectclassList";
    static final String CHILD_OBJECTCLASS_HIDDEN = "ObjectclassHidden";

    /**
     * Key used as both label and value of the placeholder option shown when the user-defined group
     * would otherwise be empty.
     */
    private static final String NO_USER_OC = "newdsentryobjectclass.nouserocdefined";

    // common structural OCs, shown first in the list
    // in the order defined below.
    // When changing these, remember to change COMMON_OCS_LABEL as well.
    static final String[] COMMON_OCS = new String[] {
        "inetOrgPerson",
        "groupOfUniqueNames",
        "groupOfUrls",
        "groupOfCertificates",
        "nsManagedRoleDefinition",
        "nsFilteredRoleDefinition",
        "domain",
        "organizationalUnit",
        "referral",
        "cosPointerDefinition"
    };

    // these labels are for display purpose: i.e. instead of showing
    // "inetOrgPerson"
    // we show "User"
    // order corresponds to the one in COMMON_OCS
    private static final String[] COMMON_OCS_LABEL = new String[] {
        "newdsentryobjectclass.user",
        "newdsentryobjectclass.staticgroup",
        "newdsentryobjectclass.dynamicgroup",
        "newdsentryobjectclass.certificatesgroup",
        "newdsentryobjectclass.managedrole",
        "newdsentryobjectclass.filteredrole",
        "newdsentryobjectclass.domain",
        "newdsentryobjectclass.organizationalunit",
        "newdsentryobjectclass.referral",
        "newdsentryobjectclass.classofservice"
    };

    public NewDSEntryObjectclassView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    public NewDSEntryObjectclassView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewDSEntryObjectclassView.class));
    }

    public String getPageletUrl() { return PAGELET_URL; }

    /**
     * Returns a localized error when the stored class name is null or is not found by the schema;
     * otherwise returns null. In both cases it sets the label's error flag to match, so a flag
     * left from an earlier failed check is cleared.
     */
    public String getErrorMsg() {
        String errorMsg = null;
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        String value = (String)getDefaultModel().getValue(CHILD_OBJECTCLASS_HIDDEN);
        if (value == null || getSchema().getObjectClass(value) == null) {
            errorMsg = getI18n().getMessage("newdsentryobjectclass.noocselected");
        }
        setShowLabelError(CHILD_LABEL, errorMsg != null);
        return errorMsg;
    }

    protected void registerChildren() {
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_LIST, CCSelectableList.class);
        registerChild(CHILD_OBJECTCLASS_HIDDEN, CCHiddenField.class);
    }

    /**
     * Any name other than the three registered children is rejected with an
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_LIST)) {
            child = new CCSelectableList(this, name, null);
            CCSelectableList list = (CCSelectableList)child;
            list.setOptions(getOptions());
            Model model = getDefaultModel();
            // A default is seeded only when no choice is stored yet, so a selection already in the
            // model survives re-creating the child. The hidden field and the list get the same
            // value so they agree. The value can still be null if no option was found.
            if (model.getValue(NewDSEntryObjectclassView.CHILD_OBJECTCLASS_HIDDEN) == null) {
                model.setValue(NewDSEntryObjectclassView.CHILD_OBJECTCLASS_HIDDEN, getFirstOcInList());
                model.setValue(NewDSEntryObjectclassView.CHILD_LIST, getFirstOcInList());
            }
        } else if (name.equals(CHILD_OBJECTCLASS_HIDDEN)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else {
            throw new IllegalArgumentException("NewDSEntryObjectclassView : Invalid child name [" + name + "]");
        }
        return child;
    }

    /**
     * The schema is read from the default model under the key "schema" and cast; each caller
     * depends on it being set there.
     */
    private LDAPSchema getSchema() {
        return (LDAPSchema)getDefaultModel().getValue("schema");
    }

    private OptionList getOptions() {
        if (_options == null) {
            _options = new OptionList();
            // For a top entry, types holds the attribute names of the first RDN of the chosen
            // suffix; otherwise it stays empty and the filter is never applied.
            final boolean isTopEntry = isTopEntry();
            String[] types = new String[0];
            if (isTopEntry) {
                types = getRDN().getTypes();
            }

            CCOptionGroup commonGroupOption = new CCOptionGroup("newdsentryobjectclass.commonobjectclass", "newdsentryobjectclass.commonobjectclass");
            _options.add(commonGroupOption);

            for (int i = 0; i < COMMON_OCS.length; i++) {
                // For example, with suffix dc=example,dc=com the types are {dc}, so a common class
                // is listed only if ocAllows finds dc among its required or allowed attributes.
                if (!isTopEntry || ocAllows(COMMON_OCS[i], types)) {
                    if (_firstOcInList == null) {
                        _firstOcInList = COMMON_OCS[i];
                    }
                    commonGroupOption.add(new CCOption(COMMON_OCS_LABEL[i], COMMON_OCS[i]));
                } else {
                    // "referral" is kept for a top entry even when it fails the attribute check.
                    if (COMMON_OCS[i].equals("referral")) {
                        if (_firstOcInList == null) {
                            _firstOcInList = COMMON_OCS[i];
                        }
                        commonGroupOption.add(new CCOption(COMMON_OCS_LABEL[i], COMMON_OCS[i]));
                    }
                }
            }

            _options.add(new CCOptionSeparator());

            // TreeSets give sorted, duplicate-free names, so each group appears in natural string
            // order, which is case-sensitive.
            SortedSet userDefinedOcs = new TreeSet();
            Set otherOcs = new TreeSet();
            Enumeration en = getSchema().getObjectClasses();
            while (en.hasMoreElements()) {
                LDAPObjectClassSchema oc = (LDAPObjectClassSchema) en.nextElement();
                String ocName = oc.getName();
                // type 0 is a structural object class
                boolean isStructural = (oc.getType() == LDAPObjectClassSchema.STRUCTURAL);

                // Non-core structural classes go to the user group even if their name is also a
                // common class. Core structural classes go to the other group only when they are
                // not common ones. Classes that are not structural are skipped.
                if (!ViewBeanUtils.isCoreSchemaElement(oc) && isStructural) {
                    if (isTopEntry && !ocAllows(ocName, types)) {
                        continue;
                    }
                    userDefinedOcs.add(ocName);
                } else if (!isCommonOc(ocName) && isStructural && (!isTopEntry
                                                                   || ocAllows(ocName, types))) {
                    otherOcs.add(ocName);
                }
            }

            Iterator it = userDefinedOcs.iterator();
            CCOptionGroup userOcGroupOption = new CCOptionGroup("newdsentryobjectclass.userobjectclass",
                                                                "newdsentryobjectclass.userobjectclass");
            _options.add(userOcGroupOption);
            while (it.hasNext()) {
                String ocName = (String)it.next();
                if (_firstOcInList == null) {
                    _firstOcInList = ocName;
                }
                userOcGroupOption.add(new CCOption(ocName, ocName));
            }
            // The placeholder keeps the group from rendering empty but is not taken as the default
            // selection.
            if (userDefinedOcs.size() == 0) {
                userOcGroupOption.add(new CCOption(NO_USER_OC, NO_USER_OC));
            }
            _options.add(new CCOptionSeparator());

            // Unlike the user group, the other group gets no placeholder when it is empty.
            it = otherOcs.iterator();
            CCOptionGroup otherOcGroupOption = new CCOptionGroup("newdsentryobjectclass.otherobjectclass",
                                                                 "newdsentryobjectclass.otherobjectclass");
            _options.add(otherOcGroupOption);
            while (it.hasNext()) {
                String ocName = (String)it.next();
                if (_firstOcInList == null) {
                    _firstOcInList = ocName;
                }
                otherOcGroupOption.add(new CCOption(ocName, ocName));
            }
        }
        return _options;
    }
    
    /**
     * Forces the options to be built so that _firstOcInList is filled; the result may still be
     * null.
     */
    private String getFirstOcInList() {
	if (_options == null) {
	    getOptions();
	}
	return _firstOcInList;
    }

    /**
     * Matches case-insensitively against COMMON_OCS and returns the localized label. For example,
     * "INETORGPERSON" yields the message for newdsentryobjectclass.user, while "person" is not
     * common and is returned unchanged.
     */
    static String getLabelForOc(String ocName, CCI18N i18n) {
        String label = null;

        for (int i = 0; i < COMMON_OCS.length && label == null; i++) {
            if (COMMON_OCS[i].equalsIgnoreCase(ocName)) {
                label = i18n.getMessage(COMMON_OCS_LABEL[i]);
            }
        }

        if (label == null) {
            label =  ocName;
        }
        return label;
    }

    /**
     * Case-insensitive membership test in COMMON_OCS; the loop stops at the first match, and a
     * null name gives false.
     */
    static boolean isCommonOc(String ocName) {
        boolean isCommonOc = false;
        for (int i = 0; i < COMMON_OCS.length && !isCommonOc; i++) {
            isCommonOc = COMMON_OCS[i].equalsIgnoreCase(ocName); 
        }
        return isCommonOc;
    }

    /**
     * Any location value other than the "specify parent" key, including null, counts as a top
     * entry.
     */
    private boolean isTopEntry() {
        return !("newdsentrylocation.specifyparent".equals(getDefaultModel().getValue("LocationCombo")));
    }

    /**
     * Treats the location value as the suffix DN and takes element 0 of its RDN list.
     */
    private RDN getRDN() {
        String rootSuffix = (String)getDefaultModel().getValue("LocationCombo");
        DN theDN = new DN(rootSuffix);
        return (RDN)theDN.getRDNs().get(0);
    }

    /**
     * True only if the class exists in the schema and every given name is, ignoring case, among
     * its required or allowed attributes. The loop stops at the first name that fails. An unknown
     * class gives false, and an empty name array gives true.
     */
    private boolean ocAllows(String ocName, String[] attrNames) {
        boolean ocAllows = true;

        LDAPSchema schema = getSchema();
        LDAPObjectClassSchema oc = schema.getObjectClass(ocName);
        if (oc != null) {
            Set requiredAttrs = ViewBeanUtils.getRequiredAttributes(oc, schema);
            Set allowedAttrs = ViewBeanUtils.getAllowedAttributes(oc, schema);
            for (int i = 0; i < attrNames.length && ocAllows; i++) {
                ocAllows = ViewBeanUtils.containsCaseInsensitive(attrNames[i], requiredAttrs) ||
                    ViewBeanUtils.containsCaseInsensitive(attrNames[i], allowedAttrs);
            }
        } else {
            ocAllows = false;
        }
        return ocAllows;
    }

    // returns the resource key of the label instead of the localized message
    static String getLabelForOc(String ocName) {
        // Same case-insensitive lookup as the localized overload, but it returns the resource key.
        String label = null;

        for (int i = 0; i < COMMON_OCS.length && label == null; i++) {
            if (COMMON_OCS[i].equalsIgnoreCase(ocName)) {
                label = COMMON_OCS_LABEL[i];
            }
        }

        if (label == null) {
            label =  ocName;
        }
        return label;
    }
}
