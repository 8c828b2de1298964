/*
 * Builds and validates the wizard page where a user types attribute values for a new directory
 * entry. It derives the required and allowed attribute sets from the schema of the chosen object
 * classes, turns them into property-sheet XML, and creates one property-sheet model from it. The
 * object class names, both attribute sets and the model are computed lazily, cached in fields and
 * also written into the default model under string keys. The model is therefore created on first
 * use and reused from the default model afterwards. Rendering reads that model, and getErrorMsg
 * later reads the submitted values back from it, sets per-property error flags, and queries the
 * directory. Two flags steer most branches: isTopEntry, read from the "LocationCombo" value, and
 * isSimpleReferral, read from the object class list.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This page qllows the user to enter values of
 * different attributes for a new DS entry.
 * For this, two property sheet sections are displayed : 
 * - in the first section, the required attributes are displayed, 
 * plus the optional naming attributes when 
 * the user is creating a simple referral entry (and not the top entry)
 * The required attributes are automatically added to the property sheet. 
 * - in the second section, the allowed attributes (optional) are displayed.
 */

public class NewDSEntryAttributesView
    extends RequestHandlingViewBase
    implements CCWizardPage, WizardPage, IViewBeanConstants
{

    /**
     * Resolved once per view instance by getI18n and reused for every label and message lookup.
     */
    private CCI18N _i18n;

    /**
     * Built on first call to getRequiredAttributes; as a TreeSet of strings it iterates in natural
     * (case-sensitive) string order.
     */
    private Set    _requiredAttributes;
    /**
     * Built on first call to getAllowedAttributes as the union over all chosen object classes.
     */
    private Set    _allowedAttributes;
    /**
     * Either one name or, for a referral, the pair referral plus extensibleObject;
     * isSimpleReferral depends on that exact pair.
     */
    private String[] _ocNames;
    /**
     * Built once by getNamingAttributesOptionList and handed to the naming drop-down in
     * createChild.
     */
    private OptionList   _namingAttributeOptions;
    /**
     * Shared with the default model under PROPERTY_PROPERTY_SHEET_MODEL, so values typed on this
     * page are read from the same instance that was rendered.
     */
    private CCPropertySheetModel _propertySheetModel;

    /**
     * JSP returned by getPageletUrl for rendering this page.
     */
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()+
        "/NewDSEntryAttributes.jsp";

    // Section
    static final String SECTION = "newdsentryattributes";

    // Children
    static final String CHILD_PROPERTY_SHEET = "PropertySheet";
    /**
     * Text field holding the naming value; it is generated only for a simple referral that is not
     * a top entry.
     */
    static final String CHILD_NAMING_VALUE_TEXT = "NamingValueText";
    /**
     * Label of the naming value field, emitted in the same block as CHILD_NAMING_VALUE_TEXT.
     */
    static final String CHILD_NAMING_VALUE_LABEL = "NamingValueLabel";
    /**
     * Drop-down whose value is the lowercase name of the attribute chosen to form the new entry's
     * RDN.
     */
    static final String CHILD_NAMING_ATTRIBUTE_COMBO = "NamingAttributeCombo";

    // Property name
    static final String PROPERTY_PROPERTY_SHEET_MODEL = "Property Sheet model";
    /**
     * Default-model key under which the allowed attribute set is stored.
     */
    static final String ALLOWED_ATTRIBUTES= "Allowed attributes";
    /**
     * Default-model key under which the required attribute set is stored.
     */
    static final String REQUIRED_ATTRIBUTES= "Required attributes";
    /**
     * Default-model key under which the object class name array is stored.
     */
    static final String OC_NAMES= "ObjectClass Names";
    /**
     * Default-model key under which getEntryDN stores the computed DN.
     */
    static final String ENTRY_DN = "entry dn";
    /**
     * Key under which createPropertySheetModel stores the simple-referral flag as a Boolean in the
     * property-sheet model.
     */
    static final String IS_SIMPLE_REFERRAL = "is simple referral";

    /**
     * Property wrapping the naming drop-down; beginComponentDisplay hides it for top entries.
     */
    private static final String NAMING_PROPERTY = "NamingProperty";

    /**
     * Name of the first section; beginComponentDisplay may hide it.
     */
    private static final String REQUIRED_SECTION = "Required";
    /**
     * Name of the second section, emitted only when allowed attributes exist.
     */
    private static final String ALLOWED_SECTION = "Allowed";

    // An array containing attributes
    private static final String[] ATTRS = new String[] {
        "cn", "givenName", "sn", "uid", "userpassword", "mail", "telephonenumber", 
        "facsimiletelephonenumber", "postaladress", "l", "c", "uniqueMember", "memberURL",
        "memberCertificateDescription", "o", "ou", "dc", "ref", "nsRoleFilter"
    };
    // An array containing the labels of the attributes
    private static final String[] ATTRS_LABELS = new String[] {
        "newdsentryattributes.cn", "newdsentryattributes.givenname",
        "newdsentryattributes.sn", "newdsentryattributes.uid", 
        "newdsentryattributes.userpassword", "newdsentryattributes.mail", 
        "newdsentryattributes.telephonenumber", "newdsentryattributes.facsimiletelephonenumber",
        "newdsentryattributes.postaladress", "newdsentryattributes.l", 
        "newdsentryattributes.c", "newdsentryattributes.uniquemember",
        "newdsentryattributes.memberurl", "newdsentryattributes.membercertificatedescription",
        "newdsentryattributes.o", "newdsentryattributes.ou", "newdsentryattributes.dc",
        "newdsentryattributes.ref", "newdsentryattributes.nsrolefilter"
    };

    // Object Classes and default naming attributes
    static final String[] COMMON_OCS_NAMING_ATTRIBUTES =
        new String[] {"uid", "cn", "cn", "cn", "cn", "cn", "dc", "ou", "cn", "cn", "cn"};
    /**
     * Matched by index with OTHER_OCS_NAMING_ATTRIBUTES in getDefaultNamingAttribute, after the
     * common classes have been checked.
     */
    static final String[] OTHER_OCS = new String[] {"locality", "country"};
    /**
     * Naming attribute for the object class at the same index in OTHER_OCS.
     */
    static final String[] OTHER_OCS_NAMING_ATTRIBUTES = new String[] {"l", "c"};

    /**
     * Prefix of each attribute's input field; the lowercase attribute name is appended, so cn
     * becomes "TextNewDSEntryAttributescn", and every getValue and setValue in this class uses
     * that same form.
     */
    static final String TEXT= "TextNewDSEntryAttributes";
    /**
     * Prefix of each attribute's property element; getErrorMsg flags errors on PROPERTY plus the
     * lowercase attribute name.
     */
    static final String PROPERTY= "PropertyNewDSEntryAttributes";
    /**
     * Prefix of each attribute's label child name.
     */
    private static final String LABEL= "LabelNewDSEntryAttributess";
    /**
     * Prefix of the hidden field carrying an attribute's minimum row count.
     */
    private static final String MIN_LINES= "MinLines";
    /**
     * Prefix of the hidden field carrying an attribute's maximum row count.
     */
    private static final String MAX_LINES= "MaxLines";
    /**
     * Suffix appended to TEXT for the confirmation password field; it is not an attribute name and
     * is never written to the directory by this class.
     */
    static final String CONFIRM_PASSWORD = "confirmpassword";
    /**
     * Message key used as the label of the confirmation password field.
     */
    private static final String CONFIRM_PASSWORD_LABEL = "newdsentryattributes.confirmpassword";
    /**
     * Message key placed in the naming field as its initial value by createPropertySheetModel.
     */
    private static final String DEFAULT_NEW_VALUE = "newdsentryattributes.defaultnewvalue";

    /**
     * Compared case-insensitively; this attribute gets a password field plus a confirmation field
     * and is excluded from the naming choices.
     */
    static final String PWD_ATTR = "userPassword";
    /**
     * Removed from the required set and from the naming choices.
     */
    static final String OC_ATTR = "objectClass";
    static final String CN_ATTR = "cn";
    static final String UNIQUEMEMBER_ATTR = "uniqueMember";
    static final String REF_ATTR = "ref";

    /**
     * When the stored object class equals this name, getObjectclassNames adds extensibleObject.
     */
    static final String REFERRAL_OC = "referral";
    static final String EXTENSIBLEOBJECT_OC = "extensibleObject";
    static final String USER_OC = "inetOrgPerson";
    static final String STATIC_GROUP_OC = "groupOfUniqueNames";
    static final String FILTER_GROUP_OC = "groupOfUrls";
    static final String CERTIFICATE_GROUP_OC = "groupOfCertificates";
    static final String MANAGED_ROLE_OC = "nsManagedRoleDefinition";
    static final String FILTERED_ROLE_OC = "nsFilteredRoleDefinition";

    /**
     * public constructor.
     */
    public NewDSEntryAttributesView(View parent, Model model, String name) {
        // The default model must be set before registerChildren runs, because registerChildren
        // builds the property-sheet model from values read out of the default model.
        super(parent, name);
        // The default model must already hold "schema", "ObjectclassHidden" and "LocationCombo",
        // plus "LocationDN" for non-top entries, because model creation reads them.
        setDefaultModel(model);
        registerChildren();
    }

    public NewDSEntryAttributesView(View parent, Model model) {
        // Derives the page name from this class, so both constructors register under the same
        // name.
        this(parent, model, ViewBeanUtils.getPageName(
            NewDSEntryAttributesView.class));
    }
    
    /**
     * Returns the fixed JSP path built at class load.
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns null when every check passes, otherwise the messages joined with a backslash-n
     * sequence; any exception is logged at the end and the message built so far is returned.
     */
    public String getErrorMsg() {
        String errorMsg = null;
        try {
            ViewBeanUtils.get18N(getRequestContext());
            CCPropertySheetModel model = getPropertySheetModel();

            // 1. Reset all error messages
            Iterator it = getAllowedAttributes().iterator();
            // Clears error flags on every allowed attribute first, so a flag left over from an
            // earlier submission does not survive a corrected value.
            while (it.hasNext()) {
                String attrName = (String)it.next();
                model.setErrorProperty(PROPERTY+attrName.toLowerCase(), false);
            }

            // 2. Check required attributes
            Set requiredAttrsWithoutValue = new HashSet();
            Set requiredAttrs = getRequiredAttributes();

            it = requiredAttrs.iterator();
            while (it.hasNext()) {
                String attrName = (String)it.next();
                // Clears the flag before testing, so only attributes still empty after this
                // submission end up flagged.
                model.setErrorProperty(PROPERTY+attrName.toLowerCase(), false);
                // Reads the field under the same TEXT plus lowercase name that
                // appendAttributeProperty generated.
                String value = (String)model.getValue(TEXT+attrName.toLowerCase());
                if ((value == null) || (value.length() == 0)) {
                    // The set collects localized labels, not attribute names; as a HashSet it
                    // merges duplicates and gives no fixed order in the final message.
                    requiredAttrsWithoutValue.add(getI18n().getMessage(getLabelForAttribute(attrName)));
                    model.setErrorProperty(PROPERTY+attrName.toLowerCase(), true);
                }
            }

            // Mirrors the condition in getXmlForPropertySheet under which the naming value field
            // exists at all.
            if (isSimpleReferral() && !isTopEntry()) {
                String value = (String)model.getValue(CHILD_NAMING_VALUE_TEXT);
                // A null or zero-length naming value adds the generic naming-value label to the
                // missing list.
                if ((value == null) || (value.length() == 0)) {
                    requiredAttrsWithoutValue.add(getI18n().getMessage(
                        "newdsentryattributes.namingvalue"));
                }
            }

            // All missing values go into one combined message instead of one message per
            // attribute.
            if (requiredAttrsWithoutValue.size() > 0) {
                String[] arg =
                    new String[] {ViewBeanUtils.toString(requiredAttrsWithoutValue)};
                errorMsg = getI18n().getMessage("newdsentryattributes.requiredwithnovalue", arg);
            }

            // 3. Entries created with "Add Top Entry" only:
            // check DN values in naming attributes
            if (isTopEntry()) {
                // Setting this flag ends the loop, so at most one top-entry message is produced.
                boolean invalidValuesForTopEntry = false;

                // Takes only the first RDN of the suffix; for "dc=example,dc=com" the dc field
                // must contain a line exactly equal to "example", and a multi-valued RDN such as
                // "cn=a+sn=b" checks both the cn and the sn fields.
                DN theDN = new DN(getSuffixDN());
                RDN rdn = (RDN)theDN.getRDNs().get(0);
                String[] types = rdn.getTypes();
                String[] values = rdn.getValues();
                for (int i=0; (i < types.length) && !invalidValuesForTopEntry; i++) {
                    String current = (String)model.getValue(TEXT+types[i].toLowerCase());
                    if ((current != null) && (current.length() > 0)) {
                        // Splits on every line terminator, including NEL, LS and PS; the empty
                        // strings produced by CR LF pairs do no harm because the comparison is
                        // exact and case-sensitive.
                        String[] lines = current.split("[\n\r\u0085\u2028\u2029]");
                        boolean found = false;
                        for (int j=0; (j < lines.length) && !found; j++) {
                            found = lines[j].equals(values[i]);
                        }
                        invalidValuesForTopEntry = !found;
                    } else {
                        // An empty field cannot contain the RDN value, so it counts as invalid.
                        invalidValuesForTopEntry = true;
                    }
                }

                if (invalidValuesForTopEntry) {
                    String[] arg = new String[] { getSuffixDN() };
                    errorMsg = ViewBeanUtils.addToErrorMessage(
                        errorMsg,
                        getI18n().getMessage("newdsentryattributes.invalidvaluesfortopentry", arg),
                        "\\n"
                    );
                }
            }
            // Other entries except simple referrals: naming attribute (which is unique) must be filled
            else if (!isSimpleReferral()) {
                // Reached for non-top entries that are not simple referrals; the drop-down holds
                // the lowercase name of the chosen naming attribute.
                String namingAttribute = (String)model.getValue(CHILD_NAMING_ATTRIBUTE_COMBO);
                // Compares the attribute name against the collected missing labels,
                // case-insensitively, before issuing a separate naming-value message.
                if (!ViewBeanUtils.containsCaseInsensitive(namingAttribute, requiredAttrsWithoutValue)) {
                    String namingValue = (String)model.getValue(TEXT+namingAttribute.toLowerCase());
                    if ((namingValue == null) || (namingValue.length() == 0)) {
                        String[] arg = new String[] { namingAttribute };
                        errorMsg = ViewBeanUtils.addToErrorMessage(
                            errorMsg,
                            getI18n().getMessage("newdsentryattributes.nonamingvalue", arg),
                            "\\n"
                        );
                        // Flags the naming attribute's own property so the empty field is marked.
                        model.setErrorProperty(PROPERTY+namingAttribute.toLowerCase(), true);
                    }
                }
            }

            // 4. Make sure Password and confirmPassword are the same if they exist 
            if (!ViewBeanUtils.containsCaseInsensitive(PWD_ATTR, requiredAttrsWithoutValue)) {
                // Null and the empty string count as equal: "abc" with null differs, null with ""
                // does not, and two nulls do not.
                boolean differentPasswords = false;
                String pwd1 = (String)model.getValue(TEXT+PWD_ATTR.toLowerCase());
                String pwd2 = (String)model.getValue(TEXT+CONFIRM_PASSWORD);
                String property1 = PROPERTY+PWD_ATTR.toLowerCase();
                String property2 = PROPERTY+CONFIRM_PASSWORD.toLowerCase();
                if (pwd1 != null) {
                    if (pwd2 == null) {
                        differentPasswords = !pwd1.equals("");
                    } else {
                        differentPasswords = !pwd1.equals(pwd2);
                    }
                } else if (pwd2 != null) {
                    differentPasswords = !pwd2.equals("");
                }
                if (differentPasswords) {
                    errorMsg = ViewBeanUtils.addToErrorMessage(
                        errorMsg,
                        getI18n().getMessage("newdsentryattributes.differentpasswords"),
                        "\\n"
                    );
                    // Flags both names so the password and confirmation properties are marked
                    // together.
                    model.setErrorProperty(property1, true);
                    model.setErrorProperty(property2, true);
                }
            }

            // 6. The entry doesn't already exist
            if (errorMsg == null) {
                // The existence check runs only when every earlier check has passed, because it
                // opens a directory connection and needs a usable naming value to build the DN.
                DirContext ctx = null;
                try {
                    ctx = ViewBeanUtils.getDirContext(
                        getDirectoryServer(),
                        getSession());
                    // getEntryDN also stores the DN in the default model under ENTRY_DN.
                    String dn = getEntryDN();
                    // If the entry already exists, this message replaces the still-null errorMsg.
                    if (ViewBeanUtils.entryExists(dn, ctx)) {
                        String[] arg = new String[] { dn };
                        errorMsg = getI18n().getMessage("newdsentryattributes.entryalreadyexists", arg);
                    }
                } catch (NamingException ne) {
                } finally {
                    if (ctx != null) {
                        // The context is released in finally so a failed lookup still gives the
                        // connection back to the session.
                        ViewBeanUtils.releaseDirContext(ctx, getSession());
                    }
                }
            }

            // 7. valid values for certain attributes (uniqueMember, ref)
            Set invalidValues = getInvalidValuesErrorMsg(
                getDirectoryServer(),
                getRequiredAttributes(),
                getAllowedAttributes(),
                getPropertySheetModel(),
                getI18n());
            // Runs whatever the earlier results were, so value errors are added to other messages
            // and their properties are flagged as well.
            it = invalidValues.iterator();
            while (it.hasNext()) {
                errorMsg = ViewBeanUtils.addToErrorMessage(
                    errorMsg,
                    (String)it.next(),
                    "\\n"
                );
            }

        } catch (Exception ex) {
            // Exceptions do not propagate; the message gathered so far is returned.
            ViewBeanUtils.debug(ex);
        }

        return errorMsg;
    }

    /**
     * Adjusts section and property visibility on the shared model before the framework renders the
     * children.
     */
    public void beginComponentDisplay(DisplayEvent event)
        throws ModelControlException 
    {
        try {
            CCPropertySheetModel model = getPropertySheetModel();

            // Make the required section not visible when all attributes 
            // are allowed and it is the top entry
            // because in this case, the naming attribute is part of the allowed attributes
            if(isTopEntry() && (getRequiredAttributes().size() == 0)) {
                // A top entry with no required attributes would leave the section holding only the
                // naming drop-down, which is itself hidden for top entries.
                model.setVisible(REQUIRED_SECTION, false);
            } else {
                model.setVisible(REQUIRED_SECTION, true);
            }

            // Make the naming property visible only when the entry is not a top entry
            model.setVisible(NAMING_PROPERTY, !isTopEntry());

            // Calls the base display only after visibility is set, so the rendering sees the final
            // flags.
            super.beginComponentDisplay(event);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
    }

    /**
     * Registers the sheet itself and then every child declared in the generated XML, so
     * createChild can later be asked for any of those names.
     */
    protected void registerChildren() {
        try {
            // The property sheet child is registered before the model's own children.
            registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
            // Getting the model here may trigger its creation, which reads the schema and the
            // object class from the default model.
            getPropertySheetModel().registerChildren(this);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
    }

    /**
     * Creates the sheet child, any child the model declares, or throws for an unknown name.
     */
    protected View createChild(String name) {
        View view = null;
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            view = new CCPropertySheet(this, getPropertySheetModel(), name);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            view = getPropertySheetModel().createChild(this, name);
        // The naming drop-down is filled here because the generated XML declares it without
        // options; option values are lowercase to match the value set in createPropertySheetModel.
        if (name.equals(CHILD_NAMING_ATTRIBUTE_COMBO)) {
            ((CCDropDownMenu)view).setOptions(getNamingAttributesOptionList());
        }
        } else {
            // Any name outside the sheet and its model is rejected with IllegalArgumentException.
            throw new IllegalArgumentException("NewDSEntryAttributesView : Invalid child name [" + name + "]");
        }
        return view;
    }

    /**
     * Resolves the localization helper once per instance from the current request context.
     */
    private CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    /**
     * Returns the schema placed in the default model under "schema" by earlier wizard code.
     */
    private LDAPSchema getSchema() {
        return (LDAPSchema)getDefaultModel().getValue("schema");
    }

    /**
     * Retrieves the property sheet used to specify the attributes values
     * It first checks whether it is included in the default model and 
     * if not it creates it and stores it in the default model.
     */
    private CCPropertySheetModel getPropertySheetModel() {
        // Exceptions are logged, so a caller can receive null if neither lookup nor creation
        // succeeded.
        try {
            if (_propertySheetModel == null) {
                // Reuses a model kept in the default model, so values typed on this page survive a
                // new instance of this view.
                _propertySheetModel = (CCPropertySheetModel)
                    getDefaultModel().getValue(PROPERTY_PROPERTY_SHEET_MODEL);
            }

            if (_propertySheetModel == null) {
                // Creates the model once and stores it, so later lookups find the same instance.
                _propertySheetModel = createPropertySheetModel(); 
                getDefaultModel().setValue(PROPERTY_PROPERTY_SHEET_MODEL,
                    _propertySheetModel);
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }

        return _propertySheetModel;
    }

    /**
     * Builds the model from generated XML and seeds the naming values so the form opens prefilled.
     */
    private CCPropertySheetModel createPropertySheetModel() {
        CCPropertySheetModel model = 
            new CCPropertySheetModel(getXmlForPropertySheet());
        // Stores the flag as a Boolean object in the property-sheet model, under
        // IS_SIMPLE_REFERRAL.
        model.setValue(IS_SIMPLE_REFERRAL,
            isSimpleReferral() ? Boolean.TRUE : Boolean.FALSE);

        if (isTopEntry()) {
            // For a top entry, the naming values come from the suffix RDN instead of a drop-down
            // choice.
            updateModel(model, getSuffixDN());
        } else {
            // Lowercased because the drop-down options use lowercase attribute names as their
            // values.
            String namingAttr = getDefaultNamingAttribute(getObjectclassNames());
            model.setValue(CHILD_NAMING_ATTRIBUTE_COMBO, namingAttr.toLowerCase());
            if (isSimpleReferral()) {
                // Simple referrals carry the naming value in their own field, not in an attribute
                // field.
                model.setValue(CHILD_NAMING_VALUE_TEXT, DEFAULT_NEW_VALUE);
            } else {
                // Other entries get the initial value directly in the chosen naming attribute's
                // text field.
                model.setValue(TEXT+namingAttr.toLowerCase(), DEFAULT_NEW_VALUE);
            }
        }
        return model;
    }

    /**
     * Returns true if the entry is a top entry (ae top entry or referral)
     */
    private boolean isTopEntry() {
        // The entry is not a top entry if the user chose 
        // "Specify existing parent" 
        // in the location panel of the wizard
        return (!"newdsentrylocation.specifyparent".equals(
            getDefaultModel().getValue("LocationCombo")));
    }

    /**
     * For top entries "LocationCombo" holds the suffix DN itself, so the same value serves both as
     * the choice and as the DN.
     */
    private String getSuffixDN() {
        return (String)getDefaultModel().getValue("LocationCombo");
    }

    /**
     * Updates the model of this property sheet to reflect changes in 
     * this panel or previous panel
     */
    static void updateModel(CCPropertySheetModel model, String suffixDn)
    {
        // Fill in the naming values if they don't exist yet
        DN theDN = new DN(suffixDn);
        // Only the first RDN matters, since that is the part named by the entry's own attributes.
        RDN rdn = (RDN)theDN.getRDNs().get(0);
        String[] types = rdn.getTypes();
        String[] values = rdn.getValues();
        for (int i=0; i < types.length; i++) {
            String current = (String)model.getValue(TEXT+types[i].toLowerCase());
            // Empty fields simply receive the RDN value.
            if ((current == null) || (current.length() == 0)) {
                model.setValue(TEXT+types[i].toLowerCase(), values[i]);
            }
            // Otherwise, make sure the value appears there
            else {
                // A non-empty field is treated as one value per line.
                String[] lines = current.split("[\n\r\u0085\u2028\u2029]");
                boolean found = false;
                for (int j=0; (j < lines.length) && !found; j++) {
                    found = lines[j].equals(values[i]);
                }
                // Not found: set it in the text
                if (!found) {
                    // When the RDN value is absent the whole text is replaced, so "foo\nbar" with
                    // RDN value "example" becomes just "example".
                    model.setValue(TEXT+types[i].toLowerCase(), values[i]);
                }
            }
        }
    }

    /**
     * Returns a xml that will be passed to the Property Sheet Model
     */
    private String getXmlForPropertySheet() {

        // 1. Get the allowed and required attributes
        Set requiredAttributes = getRequiredAttributes();
        // Both sets are cached and stored in the default model as a side effect of these calls.
        Set allowedAttributes = getAllowedAttributes();
        // The encoded instance ID is written into a hidden field next to the uniqueMember browse
        // button.
        String instanceID = getInstanceIDEncoded();
        // Likewise written into a hidden field used by that browse button.
        String browseHrefName = BasicBrowseViewBean.getHrefName();

        // The XML follows the property-sheet DTD named in the heading; each section holds property
        // elements, and each property holds a label and cc children.
        StringBuffer buffer = new StringBuffer();

        // 2. Heading
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<!DOCTYPE propertysheet SYSTEM ").append("\"com_sun_web_ui/dtd/propertysheet.dtd\">\n")
            .append("<propertysheet>\n");

        // 3. For each required attribute, append an entry
        buffer.append("<section name=\""+REQUIRED_SECTION+"\" defaultValue=\"newdsentryattributes.required\">\n");
        // The naming drop-down is always emitted; beginComponentDisplay hides it for top entries.
        buffer.append("<property name=\""+NAMING_PROPERTY+"\" required=\"false\">\n")
            .append("<label name=\"NamingAttributeLabel\" defaultValue=\"newdsentryattributes.namingattribute\" />\n")
            .append("<cc name=\""+CHILD_NAMING_ATTRIBUTE_COMBO+"\" tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\">\n")
            .append("<attribute name=\"title\" value=\"newdsentryattributes.namingattribute\"/>\n")
            .append("</cc>\n")
            .append("</property>\n");
        // The naming value field exists only in this case, which is why getErrorMsg tests the same
        // condition.
        if (isSimpleReferral() && !isTopEntry()) {
            buffer.append("<property required=\"true\">\n")
                .append("<label name=\""+CHILD_NAMING_VALUE_LABEL+"\" defaultValue=\"newdsentryattributes.namingvalue\" />\n")
                .append("<cc name=\""+CHILD_NAMING_VALUE_TEXT+"\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">\n")
                .append("<attribute name=\"title\" value=\"newdsentryattributes.namingvalue\"/>\n")
                .append("<attribute name=\"size\" value=\"65\"/>\n")
                .append("</cc>\n")
                .append("</property>\n");
        }

        // Sort attributes according to their labels
        TreeSet labels = new TreeSet();
        // Maps each localized label back to its attribute; if two attributes share a label, the
        // later one replaces the earlier one and only that one is emitted.
        HashMap hm = new HashMap();
        Iterator it = requiredAttributes.iterator();
        while (it.hasNext()) {
            String attrName = (String)it.next();
            String l = getI18n().getMessage(getLabelForAttribute(attrName));
            labels.add(l);
            hm.put(l, attrName);
        }

        // Place the preferred attributes first
        String[] preferredAttrs = getPreferredRequiredAttrs(getObjectclassNames());
        for (int i=0; i<preferredAttrs.length; i++) {
            String attrName = preferredAttrs[i];
            String l = getI18n().getMessage(getLabelForAttribute(attrName));
            appendAttributeProperty(attrName, true, buffer, getSchema(), instanceID, browseHrefName);
            // Removing the label keeps the loop below from emitting the attribute a second time.
            labels.remove(l);
        }

        // The rest follow in the natural string order of their localized labels.
        it = labels.iterator();
        while (it.hasNext()) {
            String l = (String)it.next();
            String attrName = (String)hm.get(l);
            appendAttributeProperty(attrName, true, buffer, getSchema(), instanceID, browseHrefName);
        }
        buffer.append("</section>\n");

        // 4. For each allowed attribute, append an entry
        if (allowedAttributes.size() > 0) {
            // Built the same way as the required section, with required set to false on each
            // property.
            buffer.append("<section name=\""+ALLOWED_SECTION+"\" defaultValue=\"newdsentryattributes.allowed\">\n");

            it = allowedAttributes.iterator();
            labels.clear();
            hm.clear();
            while (it.hasNext()) {
                String attrName = (String)it.next();
                String l = getI18n().getMessage(getLabelForAttribute(attrName));
                labels.add(l);
                hm.put(l, attrName);
            }

            // Place the preferred attributes first
            preferredAttrs = getPreferredAllowedAttrs(getObjectclassNames());
            // For a user entry, givenName, uid, password, mail and telephone number lead the
            // section.
            for (int i=0; i<preferredAttrs.length; i++) {
                String attrName = preferredAttrs[i];
                String l = getI18n().getMessage(getLabelForAttribute(attrName));
                appendAttributeProperty(attrName, false, buffer, getSchema(), instanceID, browseHrefName);
                labels.remove(l);
            }

            it = labels.iterator();
            while (it.hasNext()) {
                String l = (String)it.next();
                String attrName = (String)hm.get(l);
                appendAttributeProperty(attrName, false, buffer, getSchema(), instanceID, browseHrefName);
            }
            buffer.append("</section>\n");
        }

        // Ending
        buffer.append("</propertysheet>\n");

        // The returned XML is parsed when the CCPropertySheetModel is constructed.
        return buffer.toString();
    }

    private Set getAllowedAttributes() {
        // Computed once; later calls return the cached set.
        if (_allowedAttributes  == null) {
            _allowedAttributes = new TreeSet();

            String[] ocNames = getObjectclassNames();
            LDAPSchema schema = getSchema();
            for (int i=0; i<ocNames.length; i++) {
                LDAPObjectClassSchema oc = schema.getObjectClass(ocNames[i]);
                // Union over every object class, so a referral entry also gets extensibleObject's
                // allowed attributes.
                _allowedAttributes.addAll(ViewBeanUtils.getAllowedAttributes(oc, schema));
            }
            getDefaultModel().setValue(
                ALLOWED_ATTRIBUTES,
                _allowedAttributes
            );
        }
        return _allowedAttributes;
    }

    /**
     * Returns the list of required attributes
     */
    private Set getRequiredAttributes() {
        // Computed once; the result also depends on isSimpleReferral and isTopEntry at the time of
        // the first call.
        if (_requiredAttributes == null) {

            _requiredAttributes = new TreeSet();

            LDAPSchema schema = getSchema();
            // Get all the required (mandatory) attributes
            String[] ocNames = getObjectclassNames();
            for (int i=0; i<ocNames.length; i++) {
                LDAPObjectClassSchema oc = schema.getObjectClass(ocNames[i]);
                // Union over every chosen object class; objectClass itself is removed next.
                _requiredAttributes.addAll(ViewBeanUtils.getRequiredAttributes(oc, schema));
            }

            // remove objectclass
            _requiredAttributes.remove(OC_ATTR);

            // For a top simple referral entry, make all naming attributes required
            if (isSimpleReferral() && isTopEntry()) {
                // For a top simple referral, each type of the first suffix RDN becomes required;
                // with "cn=a+sn=b" both cn and sn are added.
                DN theDN = new DN(getSuffixDN());
                RDN rdn = (RDN)theDN.getRDNs().get(0);
                String[] types = rdn.getTypes();

                for (int i=0; i<types.length; i++) {
                    // Added lowercase, while schema names keep their own case; the TreeSet
                    // compares case-sensitively.
                    _requiredAttributes.add(types[i].toLowerCase());
                }
            }

            // Save the required attributes in the model
            getDefaultModel().setValue(
                REQUIRED_ATTRIBUTES,
                _requiredAttributes
            );
        }

        return _requiredAttributes;
    }

    /**
     * Builds the options only once; exceptions are logged and whatever was built is returned.
     */
    private OptionList getNamingAttributesOptionList() {
        try {
            if (_namingAttributeOptions == null) {
                _namingAttributeOptions = new OptionList();

                // 1. Retrieve the candidate attributes
                Set allAttributes = ViewBeanUtils.createCaseInsensitiveStringSet();
                // A simple referral may be named by any non-operational schema attribute, not only
                // those of its object classes.
                if (isSimpleReferral()) {
                    // For simple referral: return the non operational attributes in the schema
                    LDAPSchema schema = getSchema();

                    // Walks the whole schema, skipping operational attributes.
                    Enumeration en = schema.getAttributes();
                    while (en.hasMoreElements()) {
                        LDAPAttributeSchema attr = (LDAPAttributeSchema)en.nextElement();
                        String attrName = attr.getName();
                        if (!ViewBeanUtils.isOperational(attr)) {
                            allAttributes.add(attrName);
                        }
                    }
                }
                // For other entries: return the required and allowed attributes
                else {
                    // Other entries choose among their own required and allowed attributes, merged
                    // case-insensitively.
                    allAttributes.addAll(getRequiredAttributes());
                    allAttributes.addAll(getAllowedAttributes());
                }
                // Iteration order does not matter here, since the options are ordered by label
                // below.
                Iterator it = allAttributes.iterator();

                // 2. Sort the attribute names according to the attribute labels
                TreeSet labels = new TreeSet();
                // Label-to-name map; attributes sharing a label collapse to the last one put.
                Map hm = new HashMap();
                while (it.hasNext()) {
                    String attrName = (String)it.next();
                    // Make sure the user can't use userPassword or objectClass
                    if (!attrName.equalsIgnoreCase(PWD_ATTR) &&
                        !attrName.equalsIgnoreCase(OC_ATTR)) {
                        // The label is a message key for names in ATTRS and the raw name
                        // otherwise, so for example "title" appears as itself.
                        String l = getI18n().getMessage(getLabelForAttribute(attrName));
                        labels.add(l);
                        hm.put(l, attrName);
                    }
                }

                // 3. Use the labels to create the attribute option list
                it = labels.iterator();
                while (it.hasNext()) {
                    String l = (String)it.next();
                    String attrName = (String)hm.get(l);
                    // Displays the localized label, submits the lowercase attribute name.
                    _namingAttributeOptions.add(new CCOption(l, attrName.toLowerCase()));
                }
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }

        return _namingAttributeOptions;
    }

    /**
     * Computed once and stored in the default model; on failure, such as a missing
     * "ObjectclassHidden" value, the exception is logged and null is returned.
     */
    private String[] getObjectclassNames() {
        try {
            if (_ocNames == null) {
                // The earlier wizard step stores a single object class name here.
                String ocName = (String)getDefaultModel().getValue("ObjectclassHidden");
                if (ocName.equals(REFERRAL_OC)) {
                    // A referral is paired with extensibleObject; this pair is exactly what
                    // isSimpleReferral tests.
                    _ocNames = new String[] {ocName, EXTENSIBLEOBJECT_OC};
                } else {
                    _ocNames = new String[] {ocName};
                }
                // Save the objectclass name in the model
                getDefaultModel().setValue(OC_NAMES, _ocNames);
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }

        return _ocNames;
    }

    /**
     * Appends the property definition for this attribute given the labe tetc.. 
     * If the required boolean is true, it appends the required attribute 
     */
    static void appendAttributeProperty(
        String attrName,
        boolean required,
        StringBuffer buffer,
        LDAPSchema schema,
        String instanceID,
        String browseHrefName) 
    {
        // Delegates with containsReturn set to false, so text areas are never disabled through
        // this overload.
        appendAttributeProperty(attrName, required, buffer, schema, instanceID, browseHrefName, false);
    }

    /**
     * Appends the property definition for this attribute given the labe tetc.. 
     * If the required boolean is true, it appends the required attribute 
     */
    static void appendAttributeProperty(
        String attrName,
        boolean required,
        StringBuffer buffer,
        LDAPSchema schema,
        String instanceID,
        String browseHrefName,
        boolean containsReturn )
    {
        // The property name is PROPERTY plus the lowercase attribute name, the same name
        // getErrorMsg uses when setting error flags.
        if (required) {
            buffer.append("<property required=\"true\" name=\""+PROPERTY+attrName.toLowerCase()+"\">\n");
        } else {
            buffer.append("<property required=\"false\" name=\""+PROPERTY+attrName.toLowerCase()+"\">\n");
        }

        // Get the label and append it
        String label = getLabelForAttribute(attrName);
        // The label's defaultValue is the ATTRS_LABELS message key when one exists, otherwise the
        // raw attribute name.
        buffer.append("<label name=\""+LABEL+attrName.toLowerCase()+"\" defaultValue=\""+label+"\" />\n");

        // Passwords get two password fields in two property elements, the second holding the
        // confirmation field named TEXT plus CONFIRM_PASSWORD.
        if (attrName.equalsIgnoreCase(PWD_ATTR)) {
            buffer.append("<cc name=\""+TEXT+attrName.toLowerCase()+
                "\" tagclass=\"com.sun.web.ui.taglib.html.CCPasswordTag\">\n")
                .append("<attribute name=\"size\" value=\"50\"/>\n")
                .append("<attribute name=\"title\" value=\""+label+"\"/>\n")
                .append("</cc>\n")
                .append("</property>\n");
            // The confirmation property has the same required flag as the password property.
            if (required) {
                buffer.append("<property required=\"true\" name=\""+PROPERTY+attrName.toLowerCase()+"\">\n");
            } else {
                buffer.append("<property required=\"false\" name=\""+PROPERTY+attrName.toLowerCase()+"\">\n");
            }

            // Get the label and append it
            buffer.append("<label name=\""+LABEL+CONFIRM_PASSWORD+"\" defaultValue=\""+CONFIRM_PASSWORD_LABEL+"\" />\n")
                .append("<cc name=\""+TEXT+CONFIRM_PASSWORD+
                "\" tagclass=\"com.sun.web.ui.taglib.html.CCPasswordTag\">\n")
                .append("<attribute name=\"size\" value=\"50\"/>\n")
                .append("<attribute name=\"title\" value=\""+label+"\"/>\n")
                .append("</cc>\n");
        } else {
            // Figure out how many rows it should have by default
            int minLines = getMinLinesForAttribute(attrName, schema);
            // Together the two counts pick the control: 1 and 1 gives a text field, anything else
            // a text area with hidden row limits.
            int maxLines = getMaxLinesForAttribute(attrName, schema);

            // Append for add/delete/browse button
            if (attrName.equalsIgnoreCase(UNIQUEMEMBER_ATTR)) {
                // Written with &lt; so the XML parser keeps the table markup as character data
                // around the field and the browse button.
                buffer.append("&lt;table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">")
                    .append("&lt;tr>")
                    .append("&lt;td valign=\"top\" align=\"left\">");
            }
        
            // Single-valued attributes get a text field; a multi-valued plain attribute gets a
            // 1-row text area that may grow to 5, and uniqueMember starts at 7 rows with a maximum
            // of 15.
            if ((minLines == 1) && (maxLines == 1)) {
                buffer.append("<cc name=\""+TEXT+attrName.toLowerCase()+"\" tagclass=\"com.sun.web.ui.taglib.html.CCTextFieldTag\">\n")
                .append("<attribute name=\"size\" value=\"65\"/>\n")
                .append("<attribute name=\"title\" value=\""+label+"\"/>\n")
                .append("</cc>\n");
            } else {

            buffer.append("<cc name=\""+TEXT+attrName.toLowerCase()+
                "\" tagclass=\"com.sun.web.ui.taglib.html.CCTextAreaTag\">\n")
                .append("<attribute name=\"title\" value=\""+label+"\"/>\n")
                .append("<attribute name=\"cols\" value=\"60\"/>\n")
                .append("<attribute name=\"rows\" value=\""+minLines+"\"/>\n");
            // The flag adds the disabled attribute to the generated text area.
            if( containsReturn ){
                    buffer.append("<attribute name=\"disabled\" value=\"true\"/>\n");
               }           
            // Both key events pass the row limits to the page's textAreaKeyPressed script.
            buffer.append("<attribute name=\"onKeyDown\" value=\"textAreaKeyPressed(this,'"+
                    minLines+"','"+maxLines+"');\" />\n")
                .append("<attribute name=\"onKeyUp\" value=\"textAreaKeyPressed(this,'"+
                    minLines+"','"+maxLines+"');\" />\n");

                // A one-row text area gets a fixed height and scrolling so it looks like a text
                // field.
                if( minLines == 1 ){
                    buffer.append("<attribute name=\"extraHtml\" value=\"style='height:1.25em;overflow:auto' wrap='off'\"/>\n");
                }
                else{
                    buffer.append("<attribute name=\"extraHtml\" value=\"style='overflow:auto' wrap='off'\"/>\n");
                }
                // Hidden MinLines and MaxLines fields carry the same limits along with the form.
                buffer.append("</cc>\n")
                .append("<cc name=\""+MIN_LINES+attrName.toLowerCase()+
                    "\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\">\n")
                .append("<attribute name=\"defaultValue\" value=\""+minLines+"\"/>\n")
                .append("</cc>\n")
                .append("<cc name=\""+MAX_LINES+attrName.toLowerCase()+
                    "\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\">\n")
                .append("<attribute name=\"defaultValue\" value=\""+maxLines+"\"/>\n")
                .append("</cc>\n");
            }

            // Add the browse button
            if (attrName.equalsIgnoreCase(UNIQUEMEMBER_ATTR)) {
                // Closes the first cell and adds a cell holding the add button plus hidden
                // InstanceID, BrowseHrefName and an empty BrowsedDN field.
                buffer.append("&lt;/td>")
                    .append("&lt;td valign=\"top\" align=\"left\" style=\"padding-left:3px\">")
                    .append("<cc name=\"BrowseButton\" ")
                    .append("tagclass=\"com.sun.web.ui.taglib.html.CCButtonTag\" >")
                    .append("<attribute name=\"defaultValue\" ")
                    .append("value=\"general.add.elipsis\"/>")
                    .append("<attribute name=\"type\" value=\"secondary\"/>")
                    .append("<attribute name=\"onClick\" value=\"javascript: return browseClicked()\"/>")
                    .append("<attribute name=\"dynamic\" value=\"false\"/>")
                    .append("</cc>\n")
                    .append("<cc name=\"InstanceID"+
                        "\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\">\n")
                    .append("<attribute name=\"defaultValue\" value=\""+instanceID+"\"/>\n")
                    .append("</cc>\n")
                    .append("<cc name=\"BrowseHrefName\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\">\n")
                    .append("<attribute name=\"defaultValue\" value=\""+browseHrefName+"\"/>\n")
                    .append("</cc>\n")
                    .append("<cc name=\"BrowsedDN\" tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\">\n")
                    .append("</cc>\n")
                    .append("&lt;/td>")
                    .append("&lt;/tr>")
                    .append("&lt;/table>");
            }
        }

        // Ending
        buffer.append("</property>\n");
    }

    /**
     * Returns the label for this attribute name
     */
    static String getLabelForAttribute(String attrName) {
        // Searches ATTRS case-insensitively and returns the label at the same index, so ATTRS and
        // ATTRS_LABELS must stay the same length and order; "CN" gives "newdsentryattributes.cn".
        String label = null;

        for (int i=0; (i<ATTRS.length) && (label == null) ; i++) {
            if (ATTRS[i].equalsIgnoreCase(attrName)) {
                label = ATTRS_LABELS[i];
            }
        }

        // The label wasn't found: use the attribute name as a label
        // This occurs for attribute types not in the ATTRS list
        if (label == null) {
            // Unknown attributes fall back to their own name, which getMessage then receives as
            // the key.
            label = attrName;
        }

        return label;
    }

    /**
     * Returns the default minimum number of lines for this attribute 
     * given the schema
     */
    static int getMinLinesForAttribute(String attrName, LDAPSchema schema) {
        // Only uniqueMember (7) and ref (5) start with more than one row; the schema argument is
        // not read.
        int minLines;

        // Compared case-insensitively, like every attribute check in this class.
        if (attrName.equalsIgnoreCase(UNIQUEMEMBER_ATTR)) {
            minLines = 7;
        } else if (attrName.equalsIgnoreCase(REF_ATTR)) {
            minLines = 5;
        } else {
            minLines = 1;
        }
        return minLines;
    }

    /**
     * Returns the default maximum number of lines for this attribute 
     * given the schema
     */
    static int getMaxLinesForAttribute(String attrName, LDAPSchema schema) {
        // Fixed limits for uniqueMember (15) and ref (5); other attributes depend on whether the
        // schema marks them single-valued.
        int maxLines;

        if (attrName.equalsIgnoreCase(UNIQUEMEMBER_ATTR)) {
            maxLines = 15;
        } else if (attrName.equalsIgnoreCase(REF_ATTR)) {
            maxLines = 5;
        } else {
            // An attribute missing from the schema is treated as single-valued, giving one line.
            LDAPAttributeSchema attr = schema.getAttribute(attrName);
            if ((attr != null) && !attr.isSingleValued()) {
                maxLines = 5;
            } else {
                maxLines = 1;
            }
        }
        return maxLines;
    }

    /**
     * Returns the default naming attribute for this entry
     * given the objectclass names
     */
    private String getDefaultNamingAttribute(String[] ocNames) {
        // Precedence: common object classes, then locality and country, then the first required
        // attribute, then the first allowed one; null if both sets are empty.
        String namingAttr = null;

        // first check common ocs
        String[] commonOcs = NewDSEntryObjectclassView.COMMON_OCS;
        // The outer loop walks COMMON_OCS, so the earliest matching entry in that list wins over
        // the order of ocNames.
        for (int i=0; (i < commonOcs.length) && (namingAttr == null); i++) {
            for (int j=0; (j < ocNames.length) && (namingAttr == null); j++) {
                if (ocNames[j].equalsIgnoreCase(commonOcs[i])) {
                    // COMMON_OCS_NAMING_ATTRIBUTES is indexed in step with COMMON_OCS.
                    namingAttr = COMMON_OCS_NAMING_ATTRIBUTES[i];
                }
            }
        }

        // then check other ocs: locality, country
        for (int i=0; (i < OTHER_OCS.length) && (namingAttr == null); i++) {
            for (int j=0; (j < ocNames.length) && (namingAttr == null); j++) {
                if (ocNames[j].equalsIgnoreCase(OTHER_OCS[i])) {
                    namingAttr = OTHER_OCS_NAMING_ATTRIBUTES[i];
                }
            }
        }

        // Otherwise, take any required attribute 
        if (namingAttr == null) {
            // The first element of the TreeSet, so the alphabetically smallest required attribute.
            Set required = getRequiredAttributes();
            if (required.size() > 0) {
                 namingAttr = (String)required.iterator().next();
            }
        }

        // Otherwise, take any allowed attribute 
        if (namingAttr == null) {
            Set allowed = getAllowedAttributes();
            if (allowed.size() > 0) {
                 // Likewise the alphabetically smallest allowed attribute.
                 namingAttr = (String)allowed.iterator().next();
            }
        }

        return namingAttr;
    }

    /**
     * Builds the DN of the entry to create and stores it in the default model.
     */
    private String getEntryDN() {
        String entryDN;
        
        // If the entry is a top entry
        // entry DN = suffix DN
        // Suffix DN is depicted by the location combo
        if (isTopEntry()) {
            // A top entry's DN is the suffix chosen in the location combo.
            entryDN =  (String)getDefaultModel().getValue(
                "LocationCombo");

        // For all other entries: value of naming attribute + "," parent DN
        } else {
            // Reads the naming choice from the same property-sheet model the user filled in.
            CCPropertySheetModel attrModel = getPropertySheetModel();
            String attrName = (String)attrModel.getValue(CHILD_NAMING_ATTRIBUTE_COMBO);
            String parentDN = 
                (String) getDefaultModel().getValue(
                    "LocationDN");

            // Case simple referral
            if (isSimpleReferral()) {
                // With attribute ou, value "Sales" and parent "o=acme", the result is
                // "ou=Sales,o=acme"; special characters in the value are escaped by
                // RDN.escapeValue.
                String value = (String)attrModel.getValue(CHILD_NAMING_VALUE_TEXT);
                String rdn = attrName+"="+RDN.escapeValue(value);
                entryDN = rdn+ ","+parentDN;
        
            } else {
                // Uses the first non-empty, distinct line of the naming attribute's field.
                String[] values = getValuesInAttrModel(attrModel, attrName);
                String rdn = attrName+"="+RDN.escapeValue(values[0]);
                entryDN = rdn+ ","+parentDN;
            }
        }

        // Save in model
        getDefaultModel().setValue(ENTRY_DN, entryDN);
        // The same DN is both returned and kept in the default model for later use.
        return entryDN;
    }


    /**
     * Returns the values in this attribute model for this attribute name.
     * It returns null if the attribute doesn't have any value
     */
    static String[] getValuesInAttrModel(Model model, String attrName) {
        // Splits the field into lines, drops empty lines and repeats in first-seen order;
        // "a\r\n\r\nb\na" gives ["a", "b"].
        String[] values = null;

        String wholeValue = (String)model.getValue(TEXT+attrName.toLowerCase());
        if ((wholeValue != null) && (wholeValue.length() > 0)) {
            // Same line-terminator set as the top-entry checks, so all of them agree on what a
            // line is.
            values = wholeValue.split("[\n\r\u0085\u2028\u2029]");

            // remove empty lines and duplicates
            ArrayList list = new ArrayList();
            for (int i=0; i<values.length; i++) {
                String line = values[i];
                // The list check is linear, which is fine for the small value counts typed into a
                // form.
                if ((line.length() > 0) && !list.contains(line)) {
                    list.add(line);
                }
            }
            if (list.size() > 0) {
                values = new String[list.size()];
                list.toArray(values);
            } else {
                // A field of blank lines only counts as having no value at all.
                values = null;
            }
        }
        return values;
    }

    /**
     * Returns the server entry stored in the default model under "server", used to open directory
     * contexts.
     */
    private DSServerCacheEntry getDirectoryServer() {
        return (DSServerCacheEntry)getDefaultModel().getValue("server");
    }

    /**
     * Returns true if the end user is creating a simple referral entry
     */
    private boolean isSimpleReferral() {
        // True only when the names are exactly referral followed by extensibleObject, compared
        // case-insensitively.
        boolean isSimpleReferral = false;

        String[] ocNames = getObjectclassNames();
        // getObjectclassNames builds a two-element array only for the referral case.
        if (ocNames.length == 2) {
            isSimpleReferral = ocNames[0].equalsIgnoreCase(REFERRAL_OC) &&
                ocNames[1].equalsIgnoreCase(EXTENSIBLEOBJECT_OC);
        }

        return isSimpleReferral;
    }

    /**
     * Checks which attributes that have a value don't have any valid value.
     * At the moment, only the DN values for uniqueMember are validate 
     * and DN of type ldap:// for an attribute ref
     * 
     * Description of the checks: 
     * <ul>
     *  <li> uniqueMember: the DN of the entry must exist 
     *  <li> ref : schemes other than ldap:// are not allowed
     * </ul>
     * 
     * @return the error messages for the attributes with invalid values
     */
    static Set getInvalidValuesErrorMsg(DSServerCacheEntry server,
        Set required, Set allowed, CCPropertySheetModel attrModel,
        CCI18N i18n) 
    {
        // Returns one message per failing attribute; the HashSet gives no fixed order when
        // getErrorMsg joins them.
        Set errors = new HashSet();

        // Merges both sets so each attribute is checked once.
        Set allAttrs = new HashSet();
        allAttrs.addAll(required);
        allAttrs.addAll(allowed);
        Iterator it = allAttrs.iterator();
        while (it.hasNext()) {
            String errorMsg = null;
            String attrName = (String)it.next();
            String[] values = getValuesInAttrModel(attrModel, attrName);
            // Attributes with no non-empty value are skipped, so empty optional fields never fail
            // here.
            if (values != null) {
                // uniqueMember
               if (attrName.equalsIgnoreCase(UNIQUEMEMBER_ATTR)) {
                    errorMsg = checkUniqueMember(values, server, i18n);
               }
               // ref
               else if (attrName.equalsIgnoreCase(REF_ATTR)) {
                    errorMsg = checkReferrals(values, i18n);
               }
            }

            if (errorMsg != null) {
                errors.add(errorMsg);
                // Flags the attribute's property alongside the returned message.
                attrModel.setErrorProperty(PROPERTY+attrName.toLowerCase(), true);
            }
        }

        return errors;
    }

    /**
     * Two stages: syntax first, and only if every value is a DN, existence in the directory.
     */
    private static String checkUniqueMember(String[] values, 
        DSServerCacheEntry server, CCI18N i18n) 
    {
        String errorMsg = null;

        // 1. Verify they are valid DN
        Set invalidDNs = new HashSet();
        for (int i=0; i<values.length; i++) {
            // Each value that is not a DN joins one combined message.
            if ((values[i].length() > 0) && !ViewBeanUtils.isDN(values[i])) {
                invalidDNs.add(values[i]);
            }
        }

        if (invalidDNs.size() > 0) {
            String[] arg = new String[] { ViewBeanUtils.toString(invalidDNs) };
            errorMsg = i18n.getMessage(
                "newdsentryattributes.invaliddninuniquemembers", arg);
        } else {
            // 2. Verify they exist
            Set nonExistingDNs = new HashSet();
            DirContext ctx = null;
            try {
                // Being static, this method takes the session from RequestManager instead of the
                // view.
                ctx = ViewBeanUtils.getDirContext(server, RequestManager.getSession());

                // Check if each uniqueMember exist in the tree: error message if they don't 
                for (int i=0; i<values.length; i++) {
                    // Each DN costs one directory lookup; every missing one is collected into one
                    // message.
                    if ((values[i].length() > 0) &&
                        !ViewBeanUtils.entryExists(values[i], ctx)) {
                        String[] arg = new String[] { values[i] };
                        nonExistingDNs.add(values[i]);
                    }
                }
            } catch (NamingException ne) { }

            // The context is released after the loop, whether or not a lookup threw.
            if (ctx != null) {
                ViewBeanUtils.releaseDirContext(ctx, RequestManager.getSession());
            }

            // The missing DNs are reported only after every value has been checked.
            if (nonExistingDNs.size() > 0) {
                String[] arg = new String[] { ViewBeanUtils.toString(nonExistingDNs) };
                errorMsg = i18n.getMessage(
                    "newdsentryattributes.nonexistinguniquemembers", arg);

            }
        }

        return errorMsg;
    }

    /**
     * Values rejected by ViewBeanUtils.isLDAPReferral are collected into one message.
     */
    private static String checkReferrals(String[] values, CCI18N i18n) {
        String errorMsg = null;

        // 1. Verify they have a valid scheme
        Set invalidReferrals = new HashSet();
        for (int i=0; i<values.length; i++) {
            // Empty lines are skipped, and each rejected value is listed once.
            if ((values[i].length() > 0) && !ViewBeanUtils.isLDAPReferral(values[i])) {
                invalidReferrals.add(values[i]);
            }
        }

        if (invalidReferrals.size() > 0) {
            String[] arg = new String[] { ViewBeanUtils.toString(invalidReferrals) };
            errorMsg = i18n.getMessage( "newdsentryattributes.invalidreferrals", arg);
        }

        return errorMsg;
    }

    /**
     * The first matching branch wins, in the order user, static group, filter group, certificate
     * group, managed role, filtered role.
     */
    static String[] getPreferredAllowedAttrs(String[] ocNames) 
    {
        String[] preferredAttrs;
        // A user entry's preferred allowed attributes lead the allowed section in this fixed
        // order.
        if (isUser(ocNames)) {
            preferredAttrs = new String[] {
                "givenname", "uid", PWD_ATTR, "mail", "telephoneNumber"
            };
        } else if (isStaticGroup(ocNames)) {
            preferredAttrs = new String[] { UNIQUEMEMBER_ATTR };
        } else if (isFilterGroup(ocNames)) {
            preferredAttrs = new String[] {"memberUrl"};
        } else if (isCertificateGroup(ocNames)) {
            preferredAttrs = new String[] { "memberCertificateDescription" };
        } else if (isManagedRole(ocNames)) {
            preferredAttrs = new String[] { "cn" };
        } else if (isFilteredRole(ocNames)) {
            preferredAttrs = new String[] { "cn" };
        } else {
            preferredAttrs = new String[0];
        }
        return preferredAttrs;
    }

    /**
     * Only user entries have preferred required attributes: cn, then sn.
     */
    static String[] getPreferredRequiredAttrs(String[] ocNames) {
        String[] preferredAttrs;
        if (isUser(ocNames)) {
            preferredAttrs = new String[] { "cn", "sn" };
        } else {
            preferredAttrs = new String[0];
        }
        return preferredAttrs;
    }

    /**
     * Each is* helper tests for one object class name through contains.
     */
    private static boolean isUser(String[] ocNames) {
        return contains(ocNames, USER_OC);
    }

    private static boolean isStaticGroup(String[] ocNames) {
        return contains(ocNames, STATIC_GROUP_OC);
    }

    private static boolean isFilterGroup(String[] ocNames) {
        return contains(ocNames, FILTER_GROUP_OC);
    }

    private static boolean isCertificateGroup(String[] ocNames) {
        return contains(ocNames, CERTIFICATE_GROUP_OC);
    }

    private static boolean isManagedRole(String[] ocNames) {
        return contains(ocNames, MANAGED_ROLE_OC);
    }

    private static boolean isFilteredRole(String[] ocNames) {
        return contains(ocNames, FILTERED_ROLE_OC);
    }

    /**
     * Case-insensitive linear search that stops at the first match.
     */
    private static boolean contains(String[] ocNames, String ocName) {
        boolean contains = false;
        int i=0;
        while ((i<ocNames.length) && !contains) {
            contains = ocNames[i].equalsIgnoreCase(ocName);
            i++;
        }
        return contains;
    }

    /**
     * URL-encodes the instance ID with UTF-8; if that encoding is unavailable, the error is logged
     * and the raw value is returned.
     */
    private String getInstanceIDEncoded() {
        String instanceID =
    (String)getDefaultModel().getValue(NewDSEntryWizardImpl.INSTANCE_ID);
        try {
            instanceID = URLEncoder.encode(instanceID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
        return instanceID;
    }
}
