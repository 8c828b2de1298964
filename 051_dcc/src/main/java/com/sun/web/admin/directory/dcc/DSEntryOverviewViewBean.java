/*
 * Shows an existing directory entry on a property sheet and saves edits to it. The sheet has a
 * Required and an Allowed section, built from the schema of the entry's object classes, and an
 * Other section with the DN, links to the parent entries, the object classes and the password
 * policy. The required, allowed, displayed and object-class sets are cached in fields. resetPage
 * clears those caches before it regenerates the sheet XML and refills the model, so the sections
 * always follow the DN currently in the page session. On OK, the input is checked first. The new
 * DN is then rebuilt from the displayed naming values, and updateServer receives it with the
 * displayed and stored attribute maps.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * Relies on inherited members such as getDN, getEntry, getSchema, getDirectoryServerInstance and
 * updateServer for the entry being shown; every cache below is derived from them.
 */
public class DSEntryOverviewViewBean extends DSEntryGlobalViewBean {
  
    /**
     * Required attribute names, sorted by a case-sensitive TreeSet. Null means not computed yet:
     * getRequiredAttributes fills it lazily and resetPage sets it back to null.
     */
    private Set             _requiredAttributes;
    /**
     * Allowed attribute names that are not also required. Lazily built by getAllowedAttributes and
     * cleared by resetPage.
     */
    private Set             _allowedAttributes;
    /**
     * Union of the required and allowed sets. It drives which fields are filled, read back and
     * compared on save.
     */
    private Set             _allDisplayedAttrs;
    /**
     * The entry's objectClass values. It stays null while the server instance or the entry is
     * unavailable.
     */
    private Set             _ocNames;
    /**
     * Created once by getPropertySheetModel. resetPage gives this same model a new XML document
     * instead of replacing it.
     */
    private CCPropertySheetModel  _propertySheetModel;
    /**
     * The constructor passes this page and the two JSPs below to the superclass in the order
     * normal, not accessible, not running.
     */
    private static final String   DISPLAY_URL = 
        ViewBeanUtils.getJSPPath()+"/"+"DSEntryOverview.jsp";
    private static final String   DISPLAY_URL_NOT_RUNNING = 
        ViewBeanUtils.getJSPPath()+"/"+"DSEntryOverviewNotRunning.jsp";
    private static final String   DISPLAY_URL_NOT_ACCESSIBLE = 
        ViewBeanUtils.getJSPPath() + "/" +
        "DSEntryOverviewNotAccessible.jsp";
    
    /**
     * Query parameter that carries the row index of a clicked parent link. appendCCHref writes it
     * and handleParentHrefRequest reads it back.
     */
    private static final String SELECTED_PARENT_DN = "suffixParentDN";

    private static final String OC_ATTR = "objectClass";    
    private static final String PWD_ATTR = "userPassword";
    private static final String EXTENSIBLEOBJECT_OC="extensibleObject";
    /**
     * Key suffix of the confirm-password field. It is appended to TEXT without lowercasing, so the
     * key is TextNewDSEntryAttributesconfirmpassword.
     */
    private static final String CONFIRM_PASSWORD = "confirmpassword";

    /**
     * Prefix of a field's value key in the model. TEXT plus the lowercased attribute name, so cn
     * reads from TextNewDSEntryAttributescn.
     */
    private static final String TEXT = "TextNewDSEntryAttributes";
    /**
     * Prefix of the property whose label gets flagged on a validation error, again followed by the
     * lowercased attribute name.
     */
    private static final String PROPERTY = "PropertyNewDSEntryAttributes";
    
    private static final String CHILD_PROPERTY_SHEET = "PropertySheet";

    private static final String CHILD_ENTRY_DN = "EntryDNText";
    private static final String CHILD_ENTRY_OCS = "EntryOCsText";
    private static final String CHILD_ENTRY_PPOL = "EntryPasswordPolicyText";
    
    /**
     * Indexed per parent row: row 0 uses ParentDNText0 for the shown label, and ParentDNTHidden0
     * holds that row's actual DN.
     */
    private static final String CHILD_PARENT_DN_TEXT = "ParentDNText";
    private static final String CHILD_PARENT_DN_HIDDEN = "ParentDNTHidden";

    private final static String HELP_FILE_NAME = "proc-entry-management.html";


    public DSEntryOverviewViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, 
              DISPLAY_URL_NOT_RUNNING);
    }
    
    /**
     * Validates, rebuilds the DN, and either forwards back to the caller on success or redisplays
     * this page with _errorMessage set.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        boolean doForward = true;
        // Everything below runs only when checkAndForwardIfNecessary returns true.
        if (checkAndForwardIfNecessary(event.getRequestContext())) {

            // Validation runs first; any message from it skips both the suffix check and the
            // server update.
            _errorMessage = getErrorMessage();

            String newDN = null;
            if (_errorMessage == null) {
                newDN = getDisplayedDN();
                // A rename that would move the entry into another suffix is refused with a
                // localized message built from the escaped old and new DNs.
                if (!areInSameSuffix(getDN(), newDN)) {
                    String[] args = { HtmlUtil.escape(getDN()), 
                                      HtmlUtil.escape(newDN) };
                    _errorMessage = getI18n().getMessage(
                                  "dsentry.moddnindifferentsuffixes",
                                  args);
                }
            }
            if (_errorMessage == null) {
                try {
                    updateServer(newDN, getDisplayedAttributes(), 
                                 getOldAttributes());
                    // Cleared before forwarding so a successful save does not also redisplay this
                    // page. If updateServer throws, it stays true and the page comes back with the
                    // error.
                    doForward = false;
                    forwardToCaller2(event.getRequestContext());
                } catch (CannotRenameException cre) {
                    _errorMessage = cre.getMessage();
                } catch (NameNotFoundException ne) {
                    String[] arg = { HtmlUtil.escape(getDN()) };
                    _errorMessage = getI18n().getMessage(
                                        "dsentry.namenotfounderror",
                                        arg);
                } catch (NamingException ne) {
                    // Any other naming failure is turned into a message by ViewBeanUtils using the
                    // instance name.
                    _errorMessage = 
                        ViewBeanUtils.getErrorMessageUpdatingServer(ne, 
                                                       getInstanceName(),
                                                       getI18n());
                }
            }
            if (doForward) {
                forwardTo(event.getRequestContext());
            }
        }
    }

    /**
     * Opens the password policies page and carries this page's session information along to it.
     */
    public void handlePasswordPolicyHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            PasswordPoliciesViewBean targetView =
                (PasswordPoliciesViewBean)getViewBean(
                      PasswordPoliciesViewBean.class);
            forwardToWithPageSessionInformation(targetView, 
                                                event.getRequestContext());
        }
    }

    /**
     * Switches this page to the parent entry whose link was clicked, then redisplays it.
     */
    public void handleParentHrefRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {

        if (checkAndForwardIfNecessary(event.getRequestContext())) {
            // The parameter is the row index written by appendCCHref, for example "2", which
            // selects ParentDNTHidden2.
            String index = ViewBeanUtils.getParameter(SELECTED_PARENT_DN, 
                                           event.getRequestContext());
            String parentDN = (String)getPropertySheetModel().getValue(
                                                 CHILD_PARENT_DN_HIDDEN + index);
            // A missing hidden value becomes the empty string, which this page treats as the root
            // DN.
            if (parentDN == null) {
                parentDN = "";
            }
            setPageSessionAttribute("DN", parentDN);
            // Must follow the DN change so that the caches and the sheet XML are rebuilt for the
            // parent entry.
            resetPage();
            forwardTo(event.getRequestContext());
        }
    }

    @Override
    public void registerChildren() {
        super.registerChildren();
        try {
            // The property sheet child exists only when both the server instance and the entry are
            // available. Exceptions are only logged, so the page still renders without it.
            if (getDirectoryServerInstance() != null && getEntry() != null) {
                registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
                getPropertySheetModel().registerChildren(this);
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
    }

    @Override
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "dsentryoverview");
        setProperty("Use Table", Boolean.FALSE);
        setProperty("help file", HELP_FILE_NAME);
    }

    @Override
    protected View createChild(String name) {
        Object o;
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            o = new CCPropertySheet(this, getPropertySheetModel(), name);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            o = getPropertySheetModel().createChild(this, name);
        } else {
            o = super.createChild(name);
        }
        return (View)o;
    }

    @Override
    protected void resetPage() {
        super.resetPage();
        _requiredAttributes = null;                         
        _allowedAttributes = null;                          
        _allDisplayedAttrs = null;                          
        _ocNames = null;
        // The page title is looked up under the section name plus ".pagetitle", with the instance
        // name and entry name as arguments.
        String[] args = { getInstanceName(), getEntryName() };
        String title = getI18n().getMessage(getSection()+".pagetitle", args);
        getPageTitleModel().setPageTitleText(title);
        String[] arg = { getEntryName() };
        getBreadCrumbsModel().setCurrentPageLabel(
                             getI18n().getMessage("dsentry.breadcrumb", arg));
        // Regenerates the XML, because the sections, parent rows and password row all depend on
        // the current entry.
        getPropertySheetModel().setDocument(getXmlForPropertySheet());
        if (getDirectoryServerInstance() != null && getEntry() != null) {
            // Values are filled only when the entry is readable. Children are registered after
            // that, so they bind to the new document.
            initContentsOfPropertySheetModel();
            getPropertySheetModel().registerChildren(this);
        }
    }
    
    /**
     * Lazily creates the model. Building its XML already calls getRequiredAttributes and
     * getAllowedAttributes, and the model is filled only after the field is assigned, because
     * initContentsOfPropertySheetModel writes to the field directly. If construction throws, the
     * exception is logged and null is returned.
     */
    private CCPropertySheetModel getPropertySheetModel() {
        try {
            if (_propertySheetModel == null) {
                _propertySheetModel = 
                    new CCPropertySheetModel(getXmlForPropertySheet());
                if (getDirectoryServerInstance() != null && getEntry() != null) {
                    initContentsOfPropertySheetModel();
                }
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
        return _propertySheetModel;
    }

    /**
     * Builds the property sheet XML. Required and Allowed sections are added only when their sets
     * are non-empty, and the Other section is always added.
     */
    private String getXmlForPropertySheet() {
        Set                  requiredAttributes = getRequiredAttributes();
        Set                      allowedAttributes = getAllowedAttributes();
        String                instanceID = getInstanceIDEncoded();
        String                browseHrefName = BasicBrowseViewBean.getHrefName();
        StringBuffer        buffer = new StringBuffer();

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<!DOCTYPE propertysheet SYSTEM ")
            .append("\"com_sun_web_ui/dtd/propertysheet.dtd\">\n")
            .append("<propertysheet>\n");

        /** appending 'Required Attributes' section */
        if (requiredAttributes != null && requiredAttributes.size() > 0) {
            buffer.append("<section name=\"Required\" defaultValue="+
                          "\"newdsentryattributes.required\">\n");
            // Labels are sorted by a TreeSet, and the map turns each label back into its attribute
            // name. Attributes whose labels have identical text end up as a single entry, under
            // the last name put in the map.
            TreeSet labels = new TreeSet();
            HashMap hm = new HashMap();
            for (Iterator it = requiredAttributes.iterator(); 
                 it.hasNext() ; ) {
                String attrName = (String)it.next();
                String l = getI18n().getMessage(
                               NewDSEntryAttributesView.getLabelForAttribute(
                                                 attrName));
                labels.add(l);
                hm.put(l, attrName);
            }

            /**
             * adding typical required attributes, whenever exists,
             * in the order given by NewDSEntryAttributesView
             */
            String[] preferredAttrs = getPreferredRequiredAttrs();
            // Each preferred required attribute is appended first, in the helper's order. Its
            // label is removed from the sorted set so the next loop does not append it a second
            // time.
            for (int i = 0 ; i < preferredAttrs.length ; i++) {
                String attrName = preferredAttrs[i];
                String l = getI18n().getMessage(
                               NewDSEntryAttributesView.getLabelForAttribute(
                                                 attrName));
                NewDSEntryAttributesView.appendAttributeProperty(attrName,
                                                                 true,
                                                                 buffer,
                                                                 getSchema(),
                                                                 instanceID,
                                                                 browseHrefName);
                labels.remove(l);
            }

            // The remaining required attributes follow in alphabetical order of their localized
            // labels.
            for (Iterator it = labels.iterator() ; it.hasNext() ; ) {
                String l = (String)it.next();
                String attrName = (String)hm.get(l);
                NewDSEntryAttributesView.appendAttributeProperty(attrName,
                                                                 true,
                                                                 buffer,
                                                                 getSchema(),
                                                                 instanceID,
                                                                 browseHrefName);
            }
            buffer.append("</section>\n");
        }

        /** appending 'Allowed Attributes' section */
        if (allowedAttributes != null && allowedAttributes.size() > 0) {
            // Same two-pass ordering as the Required section, but fields are created as not
            // required and each call also gets containsReturn for that attribute.
            buffer.append("<section name=\"Allowed\" defaultValue="+
                          "\"newdsentryattributes.allowed\">\n");
            TreeSet labels = new TreeSet();
            HashMap hm = new HashMap();
            for (Iterator it = allowedAttributes.iterator(); 
                 it.hasNext() ; ) {
                String attrName = (String)it.next();
                String l = getI18n().getMessage(
                               NewDSEntryAttributesView.getLabelForAttribute(
                                                 attrName));
                labels.add(l);
                hm.put(l, attrName);
            }

            /**
             * adding typical allowed attributes, whenever exists,
             * in the order given by NewDSEntryAttributesView
             */
            String[] preferredAttrs = getPreferredAllowedAttrs();
            // The preferred names come from getPreferredAllowedAttrs, which has already dropped
            // required attributes, so they cannot repeat a Required field.
            for (int i = 0 ; i < preferredAttrs.length ; i++) {
                String attrName = preferredAttrs[i];
                String l = getI18n().getMessage(
                               NewDSEntryAttributesView.getLabelForAttribute(
                                                 attrName));
                NewDSEntryAttributesView.appendAttributeProperty(attrName,
                                                                 false,
                                                                 buffer,
                                                                 getSchema(),
                                                                 instanceID,
                                                                 browseHrefName,
                                                                 containsReturn(attrName));
                labels.remove(l);
            }

            for (Iterator it = labels.iterator() ; it.hasNext() ; ) {
                String l = (String)it.next();
                String attrName = (String)hm.get(l);
                NewDSEntryAttributesView.appendAttributeProperty(attrName,
                                                                 false,
                                                                 buffer,
                                                                 getSchema(),
                                                                 instanceID,
                                                                 browseHrefName,
                                                                 containsReturn(attrName));
            }
            buffer.append("</section>\n");
        }

        /** appending 'Other' section */
        buffer.append("<section name=\"Other\" defaultValue="+
                      "\"dsentryoverview.other\">\n");
        buffer.append("<property>\n")
            .append("<label name=\"EntryDN\" "+
                    "defaultValue=\"dsentryoverview.entrydn.label\"/>\n")
            .append("<cc name=\""+CHILD_ENTRY_DN+"\""+
                    " tagclass=\"com.sun.web.ui.taglib.html."+
                    "CCStaticTextFieldTag\"/>\n")
            .append("</property>\n");
        // The root DN has no parent rows, so this property is left out for it.
        if (!getDN().equals("")) {
            buffer.append("<property>\n")
                .append("<label name=\"ParentEntries\" "+
                        "defaultValue=\"dsentryoverview.parententries.label\" "+
                        "/>\n")
                .append("&lt;table border=\"0\" cellpadding=\"0\" "+
                        "cellspacing=\"0\">\n");
            /**
             * note that this value will never be null because an entry 
             * will always at least have one parent
             */
            String[] parentDNs = getParentDNs();

            /**
             * iterating thru this array will give the indentation effects
             */
            int n = parentDNs.length;
            // Each row spans n columns, indenting one step per level. With n = 3 (root, suffix,
            // direct parent): row 0 is one cell with colspan 3; row 1 is an image cell plus
            // colspan 2; row 2 is one empty cell, an image cell and colspan 1.
            for (int i = 0 ; i < n ; i++) {
                buffer.append("&lt;tr>\n");
                /**
                 * computing the colspan
                 */
                int colspan;
                // Both branches give n - i, since n - 0 equals n.
                if (i == 0) {
                    colspan = n;
                } else {
                    colspan = n - i;
                }
                // Writes i - 1 empty cells, so row 1 gets none and row 2 gets one, ahead of the
                // tree-line image.
                for (int j = 0; j <  i - 1; j++) {
                    buffer.append("&lt;td>\n")
                        .append("&lt;/td>\n");
                }
                if (i != 0) {
                    buffer.append("&lt;td valign=\"top\" align=\"left\">\n")
                        .append("<cc name=\"Image\" tagclass=\""+
                                "com.sun.web.ui.taglib.html.CCImageTag\">\n")
                        .append("<attribute name=\"defaultValue\" value=\""+
                                CCImage.TREE_LINE_LAST_NODE + "\"/>\n")
                        .append("</cc>\n")
                        .append("&lt;/td>\n");
                }
                buffer.append("&lt;td valign=\"middle\" "+
                            "align=\"left\" colspan=\""+colspan+"\">\n");
                // The row index i passed here must match the index
                // initContentsOfPropertySheetModel uses for the same DN; both loops walk the same
                // getParentDNs array.
                appendCCHref(buffer, i);
                buffer.append("&lt;/td>\n");
                buffer.append("&lt;/tr>\n");
            }
            buffer.append("&lt;/table>");
            buffer.append("</property>\n");
        }
        buffer.append("<property>\n")
            .append("<label name=\"EntryObjectClass\" "+
                    "defaultValue=\"dsentryoverview.entryoc.label\" />\n")
            .append("<cc name=\""+CHILD_ENTRY_OCS+"\""+
                    " tagclass=\"com.sun.web.ui.taglib.html."+
                    "CCStaticTextFieldTag\"/>\n")
            .append("</property>\n");
        // The password policy row and its link appear only when userPassword is required or
        // allowed. The same test guards filling its value in initContentsOfPropertySheetModel.
        if (entryContainsUserPassword()) {
            buffer.append("<property>\n")
                .append("<label name=\"EntryPasswordPolicy\" "+
                        "defaultValue=\"dsentryoverview.passwordpolicy.label\" />\n")
                .append("<cc name=\""+CHILD_ENTRY_PPOL+"\""+
                        " tagclass=\"com.sun.web.ui.taglib.html."+
                         "CCStaticTextFieldTag\"/>\n")
                .append("<cc name=\"space\" tagclass=\""+
                        "com.sun.web.ui.taglib.spacer.CCSpacerTag\">\n")
                .append("<attribute name=\"Width\" value=\"15\"/>\n")
                .append("</cc>\n")
                .append("<cc name=\"PasswordPolicyHref\" tagclass=\""+
                        "com.sun.web.ui.taglib.html.CCHrefTag\">\n")
                .append("<cc name=\"PasswordPolicyHrefText\""+
                        " tagclass=\""+
                        "com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" >\n")
                .append("<attribute name=\"defaultValue\" "+
                        "value=\"dsentryoverview.passwordpolicyhref\"/>\n")
                .append("</cc>\n")
                .append("</cc>\n")
                .append("</property>\n");
        }
        buffer.append("</section>\n");
        buffer.append("</propertysheet>\n");
        return buffer.toString();
    }

    /**
     * Writes one parent link. Its query string selects this row's index, and its indexed text and
     * hidden children are filled in initContentsOfPropertySheetModel.
     */
    private void appendCCHref(StringBuffer buffer, int index) {
        String idx = String.valueOf(index);
        buffer.append("<cc name=\"ParentHref\" tagclass=\""+
                    "com.sun.web.ui.taglib.html.CCHrefTag\">\n")
            .append("<attribute name=\"queryParams\""+
                    " value=\""+SELECTED_PARENT_DN+"="+idx+"\"/>\n")
            .append("<cc name=\""+CHILD_PARENT_DN_TEXT+idx+"\""+
                    " tagclass=\"com.sun.web.ui.taglib.html."+
                    "CCStaticTextFieldTag\"/>\n")
            .append("<cc name=\""+CHILD_PARENT_DN_HIDDEN+idx+"\""+
                    " tagclass=\"com.sun.web.ui.taglib.html."+
                    "CCHiddenTag\"/>\n")
            .append("</cc>\n");
    }

    /**
     * Returns null when the input is acceptable; otherwise it returns the combined message. As a
     * side effect, label error flags are set so only the faulty fields are marked.
     */
    private String getErrorMessage() {
        String errorMsg = null;
        String section = "newdsentryattributes";

        CCPropertySheetModel model = getPropertySheetModel();
        Set requiredAttrsWithoutValue = new HashSet();
        Set requiredAttrs = getRequiredAttributes();
        for (Iterator it = requiredAttrs.iterator() ; it.hasNext() ; ) {
            String attrName = (String)it.next();
            // Every required and allowed label flag is cleared first, so flags left over from an
            // earlier submit do not persist.
            setShowLabelError(PROPERTY+attrName.toLowerCase(), false);
            String value = 
                (String)model.getValue(TEXT+attrName.toLowerCase());
            String property = PROPERTY+attrName.toLowerCase();
            // Null and empty both count as missing. The localized label, not the attribute name,
            // is collected for the message.
            if (value == null || value.length() == 0) {
                requiredAttrsWithoutValue.add(
                               getI18n().getMessage(
                                   NewDSEntryAttributesView.getLabelForAttribute(attrName)));
                setShowLabelError(property, true);
            }
        }
        
        for (Iterator it = getAllowedAttributes().iterator() ; it.hasNext() ; ) {
            String attrName = (String)it.next();
            setShowLabelError(PROPERTY+attrName.toLowerCase(), false);
        }

        // All missing required fields are reported together in one message.
        if (requiredAttrsWithoutValue.size() > 0) {
            String[] arg = { ViewBeanUtils.toString(requiredAttrsWithoutValue) }; 
            errorMsg = getI18n().getMessage(section+".requiredwithnovalue", arg);
        }

        /**
         * if userPassword is required and has no value, it is already
         * reported through requiredAttrsWithoutValue.
         */
        if (!ViewBeanUtils.containsCaseInsensitive(PWD_ATTR, 
                                    requiredAttrsWithoutValue)) {
            // Null and empty are treated alike. "abc" against null differs, "" against null
            // matches, and two nulls match; only two non-null values are compared with equals.
            boolean differentPasswords = false;
            String pwd1 = (String)model.getValue(TEXT+PWD_ATTR.toLowerCase());
            String pwd2= (String)model.getValue(TEXT+CONFIRM_PASSWORD);
            String property1 = PROPERTY+PWD_ATTR.toLowerCase();
            String property2 = PROPERTY+CONFIRM_PASSWORD.toLowerCase();
            if (pwd1 != null) {
                if (pwd2 == null) {
                    differentPasswords = ! (pwd1.equals(""));
                } else {
                    differentPasswords = ! (pwd1.equals(pwd2));
                }
            } else if (pwd2 != null) {
                differentPasswords = ! (pwd2.equals(""));
            }
            // When the values differ, both the password and the confirm labels are flagged, and
            // the message is added to any earlier one.
            if (differentPasswords) {
                errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
                        getI18n().getMessage(section+".differentpasswords"));
                setShowLabelError(property1, true);
                setShowLabelError(property2, true);
            }
        }

        // Each invalid-value message from the shared helper is appended in the order the set
        // iterates.
        Set invalidValues = NewDSEntryAttributesView.getInvalidValuesErrorMsg(
                        getDirectoryServerInstance(),
                        getRequiredAttributes(),
                        getAllowedAttributes(), 
                        getPropertySheetModel(),
                        getI18n());
        for (Iterator it = invalidValues.iterator(); it.hasNext() ; ) {
            errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, (String)it.next());
        }
        return errorMsg;
    }

    /**
     * returns the names of all the entry objectclasses
     */
    private Set getObjectclassNames() {
        // Filled only when the instance and entry exist, and cached after that. Until then,
        // callers receive null.
        if (_ocNames == null && getDirectoryServerInstance() != null && getEntry() != null) {
            _ocNames = getEntry().getAttributeValues(OC_ATTR);
        }
        return _ocNames;
    }

    private boolean isExtensibleObject() {
        return ViewBeanUtils.containsCaseInsensitive(EXTENSIBLEOBJECT_OC, getObjectclassNames());
    }

    private Set getAllowedAttributes() {
        // Computed only when the instance, entry and schema are all available. Each object class
        // contributes its allowed attributes, minus those already required (compared
        // case-insensitively).
        if (_allowedAttributes == null && getDirectoryServerInstance() != null && getEntry() != null 
        		&& getSchema() != null) {
            _allowedAttributes = new TreeSet();

            LDAPSchema schema = getSchema();
            for (Iterator it = getObjectclassNames().iterator() ; it.hasNext() ; ) {
                String ocName = (String)it.next();
                LDAPObjectClassSchema oc = schema.getObjectClass(ocName);
                for (Iterator it2 = ViewBeanUtils.getAllowedAttributes(oc, schema).iterator() ; 
                     it2.hasNext() ; ) {
                    String attrName = (String)it2.next();
                    if (!ViewBeanUtils.containsCaseInsensitive(attrName, getRequiredAttributes())){
                        _allowedAttributes.add(attrName);
                    }
                }
            }

            // For an extensibleObject entry, every attribute the entry actually has is also
            // offered, unless it is required, operational, read-only, already allowed or
            // objectClass.
            if (isExtensibleObject()) {
                Set entryAttrs = getEntry().getAttributeNames();
                for (Iterator it = entryAttrs.iterator() ; it.hasNext() ; ) {
                    String attrName = (String)it.next();
                    if ( (!ViewBeanUtils.containsCaseInsensitive(attrName, getRequiredAttributes())) &&
                         (!ViewBeanUtils.containsCaseInsensitive(attrName, getAllOperationalAttrs())) &&
                         (!ViewBeanUtils.containsCaseInsensitive(attrName, getAllReadOnlyAttributes())) &&
                         (!ViewBeanUtils.containsCaseInsensitive(attrName, _allowedAttributes)) ) {
                        if (!attrName.equalsIgnoreCase(OC_ATTR)) {
                            _allowedAttributes.add(attrName);
                        }
                    }
                }
            }

            /**
             * an entry can also have attributes with options.
             * adding those attributes to the list of allowed attributes if
             * the root (core) name of the attribute is in the list of
             * allowed attributes
             */
            for (Iterator it = getEntry().getAttributeNames().iterator() ; it.hasNext() ; ) {
                // An attribute with options such as cn;lang-fr is split at ";". It is added when
                // its root name cn is allowed.
                String attrName = (String)it.next();
                int index = attrName.indexOf(";");
                if (index != -1) {
                    String rootName = attrName.substring(0, index);
                    if (ViewBeanUtils.containsCaseInsensitive(rootName, _allowedAttributes)) {
                        _allowedAttributes.add(attrName);
                    }
                }
            }
        }
        Set allowed;
        // When nothing could be computed, a fresh empty set is returned and the field stays null,
        // so a later call tries again.
        if (_allowedAttributes == null) {
            allowed = new HashSet();
        } else {
            allowed = _allowedAttributes;
        }
        return allowed;
    }

    private Set getRequiredAttributes() {
        // Computed only when the instance, entry and schema are available: the union of the
        // required attributes of every object class.
        if (_requiredAttributes == null && getDirectoryServerInstance() != null
                && getEntry() != null && getSchema() != null) {
            _requiredAttributes = new TreeSet();
            LDAPSchema schema = getSchema();
            for (Iterator it = getObjectclassNames().iterator() ; it.hasNext() ; ) {
                String ocName = (String)it.next();
                LDAPObjectClassSchema oc = schema.getObjectClass(ocName);
                _requiredAttributes.addAll(ViewBeanUtils.getRequiredAttributes(oc, schema));
            }

            /**
             * the objectclass attribute is not displayed as a required
             * attribute
             */
            if (ViewBeanUtils.containsCaseInsensitive(OC_ATTR, _requiredAttributes) ) {
                // The test is case-insensitive, but the TreeSet is case-sensitive, so the two
                // usual spellings are removed one by one.
                _requiredAttributes.remove(OC_ATTR.toLowerCase());
                _requiredAttributes.remove(OC_ATTR);
            }

            /** 
             * an entry can have attributes with options (like cn;lang-fr).
             * adding those attributes to the list of required attributes if
             * the root (core) name of the attribute is in the list of
             * required attributes
             */
            for (Iterator it = getEntry().getAttributeNames().iterator() ; it.hasNext() ; ) {
                // The same option handling as in getAllowedAttributes. For example, cn;lang-fr
                // becomes required when cn is required.
                String attrName = (String)it.next();
                int index = attrName.indexOf(";");
                if (index != -1) {
                    String rootName = attrName.substring(0, index);
                    if (ViewBeanUtils.containsCaseInsensitive(rootName, _requiredAttributes)) {
                        _requiredAttributes.add(attrName);
                    }
                }
            }
        }
        Set required;
        // Returns an uncached empty set when the entry or schema is unavailable.
        if (_requiredAttributes == null) {
            required = new HashSet();
        } else {
            required = _requiredAttributes;
        }
        return required;
    }

    private Set getAllDisplayedAttributes() {
        // The union is built once per page reset, so it reflects whatever the two sets held at its
        // first call.
        if (_allDisplayedAttrs == null) {
            _allDisplayedAttrs = new HashSet();
            _allDisplayedAttrs.addAll(getRequiredAttributes());
            _allDisplayedAttrs.addAll(getAllowedAttributes());
        }
        return _allDisplayedAttrs;
    }

    /**
     * Lists an object class only when ViewBeanUtils.isSuperior is false for it against every class
     * of the entry, itself included. The survivors are joined with ", " in HashSet order.
     */
    private String getOcText() {
        StringBuffer buffer = new StringBuffer();
        Iterator it = getObjectclassNames().iterator();
        Set inheritingOcs = new HashSet();
        while (it.hasNext()) {
            String ocName = (String)it.next();
            boolean inheritingFound = false;

            Iterator it2 = getObjectclassNames().iterator();
            while ((it2.hasNext()) && (!inheritingFound)) {
                String inheritingCandidate = (String)it2.next();
                inheritingFound = 
                    ViewBeanUtils.isSuperior(ocName, inheritingCandidate, getSchema());
            }
            if (!inheritingFound) {
                inheritingOcs.add(ocName);
            }
        }
        it = inheritingOcs.iterator();
        while (it.hasNext()) {
            String ocName = (String)it.next();
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(NewDSEntryObjectclassView.getLabelForOc(ocName, getI18n()));
        }
        return buffer.toString();
    }

    /**
     * first element of this array is the root DN (empty string).
     * The following elements are the parents of the entry, from its
     * closest suffix down to its direct parent.
     */
    private String[] getParentDNs() {
        // Every shown suffix is a top-level suffix or one of the internal-use suffixes, so a walk
        // up the tree stops at the closest of them.
        Set allSuffixDNs = new HashSet();
        /** 
         * sub-suffixes will not be considered valid parents
         */
        for (Iterator it = getDirectoryServerInstance().getReplicas().iterator(); it.hasNext(); ) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            if (!ViewBeanUtils.isSubSuffix(rep)) {
                allSuffixDNs.add(new DN(rep.getSuffix().getDN()));
            }
        }
        for (int i = 0; i < INTERNAL_USE_SUFFIXES.length; i++) {
            allSuffixDNs.add(new DN(INTERNAL_USE_SUFFIXES[i]));
        }

        ArrayList list = new ArrayList();
        // Despite its name, this holds the entry's own DN. If the entry is itself a suffix, the
        // walk is skipped and the result is just the root.
        DN suffixDN = new DN(getDN());
        boolean suffixFound = isInSuffixList(suffixDN, allSuffixDNs);

        DN parentDN = suffixDN.getParent();
        // Each parent is inserted at the front. For uid=a,ou=people,dc=example,dc=com under suffix
        // dc=example,dc=com, the list becomes [dc=example,dc=com, ou=people,dc=example,dc=com].
        // Without a matching suffix, the walk goes on until getParent returns null.
        while (parentDN != null && !suffixFound) {
            list.add(0, parentDN.toString());
            suffixFound = isInSuffixList(parentDN, allSuffixDNs);
            parentDN = parentDN.getParent();
        }
        // The root DN, as the empty string, always comes first. The array therefore has at least
        // one element, and row 0 always links to the root.
        list.add(0, "");

        String[] returnValue = new String[list.size()];
        list.toArray(returnValue);
        return returnValue;
    }

    private boolean isInSuffixList(DN candidate, Set suffixes) {
        boolean found = false;
        // Linear scan with DN.equals, stopping at the first match.
        for (Iterator it = suffixes.iterator() ; it.hasNext() &&  !found ; ) {
            DN current = (DN)it.next();
            found = current.equals(candidate);
        }
        return found;
    }

    private void initContentsOfPropertySheetModel() {
        // The empty root DN is replaced by the key general.rootdn for the DN field.
        String dn = getDN();
        if (dn.equals("")) {
            dn = "general.rootdn";
        }
	// Writes to the field directly, so it must only run after getPropertySheetModel or resetPage
	// has created the model.
	_propertySheetModel.setValue(CHILD_ENTRY_DN, dn);
	_propertySheetModel.setValue(CHILD_ENTRY_OCS, getOcText());
        if (entryContainsUserPassword()) {
            _propertySheetModel.setValue(CHILD_ENTRY_PPOL,
                                         getPasswordPolicyText());
        }

        Set allAttrs = getAllDisplayedAttributes();
        for (Iterator it = allAttrs.iterator(); it.hasNext(); ) {
            String attrName = (String)it.next();
            // Multiple values go into one field separated by newlines; for example {a, b} becomes
            // "a\nb". Byte arrays are decoded as UTF-8, and anything else goes through
            // String.valueOf.
            Set values = getEntry().getAttributeValues(attrName);
            if (values != null && values.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (Iterator it2 = values.iterator() ; it2.hasNext() ; ) {
                    Object o = it2.next();
                    String attrValue;
                    if (o instanceof String) {
                        attrValue = (String)o;
                    } else if (o instanceof byte[]) {
                        try {
                            attrValue = new String((byte[])o, "UTF-8");
                        } catch (UnsupportedEncodingException ex) {
                            ViewBeanUtils.debug(ex);
                            attrValue = String.valueOf(o);
                        }
                    } else {
                        attrValue = String.valueOf(o);
                    }
                    if (buffer.length() > 0) {
                        buffer.append("\n");
                    }
                    buffer.append(attrValue);
                }      
                _propertySheetModel.setValue(TEXT+attrName.toLowerCase(), 
                                             buffer.toString());
                /**
                 * the confirm password field starts with the stored
                 * userPassword value
                 */
                if (attrName.equalsIgnoreCase(PWD_ATTR)) {
                    // The confirm field starts with the same text as userPassword, so an untouched
                    // form passes the password match check.
                    _propertySheetModel.setValue(TEXT+CONFIRM_PASSWORD, 
                                             buffer.toString());
                }
            } else {
                // Attributes without values are set to "", which overwrites any value left from
                // the previous entry.
                _propertySheetModel.setValue(TEXT+attrName.toLowerCase(), "");
            }
        }
        if (!getDN().equals("")) {
            String[] parentDNs = getParentDNs();
            for (int i = 0 ; i < parentDNs.length ; i++) {
                String label = parentDNs[i];
                // Row 0 holds the empty root DN. Its visible label is localized, while its hidden
                // value stays "", which handleParentHrefRequest reads back as the root.
                if (label.equals("")) {
                    label = getI18n().getMessage("general.rootdn");
                }
                _propertySheetModel.setValue(CHILD_PARENT_DN_TEXT+i, label);
                _propertySheetModel.setValue(CHILD_PARENT_DN_HIDDEN+i, parentDNs[i]);
            }
        }
    }

    /**
     * Returns the DN the form implies. The root DN is returned unchanged; otherwise a new first
     * RDN is placed on top of the unchanged parent.
     */
    private String getDisplayedDN() {
        String dn = getDN();

        /** 
         * builds the new RDN from the values displayed for the naming
         * attributes of the current RDN; when none of them has a value,
         * the first required (or else allowed) attribute other than
         * userPassword is used as naming attribute
         */
        StringBuffer newRdn = new StringBuffer();
        DN theDN = new DN(dn);
        Vector rdns = theDN.getRDNs();
        if (rdns != null && rdns.size() > 0) {
            RDN rdn = (RDN)rdns.get(0);
            String[] attrs = rdn.getTypes();
            String[] values = rdn.getValues();
            if (attrs != null) {
                // Naming attributes without any displayed value are dropped from the new RDN.
                // Multi-valued RDN parts are joined with "+".
                for (int i = 0 ; i < attrs.length ; i++) {
                    String[] vs = 
                        NewDSEntryAttributesView.getValuesInAttrModel(getPropertySheetModel(),
                                                                      attrs[i]);
                    if (vs != null && vs.length > 0) {
                        boolean found = false;
                        for (int j = 0 ; j < vs.length && ! found ; j++) {
                            found = vs[j].equalsIgnoreCase(values[i]);
                        }
                        String v;
                        // The current value is kept in its exact case when the displayed values
                        // still contain it ignoring case. For cn=John with displayed [john, J],
                        // the result is cn=John; with [Jack] it is cn=Jack.
                        if (found) {
                            v = values[i];
                        } else {
                            v = vs[0];
                        }
                        if (newRdn.length() > 0) {
                            newRdn.append("+");
                        }
                        newRdn.append(attrs[i]+"=" + RDN.escapeValue(v));
                    }
                }
            }
        }
        
        // When every naming value is gone, the first required attribute in sorted order other than
        // userPassword becomes the naming attribute, using its first displayed value. The loop
        // stops once something has been appended.
        if (newRdn.length() == 0 && dn.length() > 0) {
            Set required = getRequiredAttributes();
            for (Iterator it = required.iterator() ; 
                 it.hasNext() && newRdn.length() == 0 ; ) {
                String attrName = (String)it.next();
                if (!attrName.equalsIgnoreCase(PWD_ATTR)) {                
                    String[] vs = NewDSEntryAttributesView.getValuesInAttrModel(getPropertySheetModel(),
                                                      attrName);
                    newRdn.append(attrName+"="+RDN.escapeValue(vs[0]));
                }
            }
        }
        // Tried only when no required attribute was usable: the first allowed attribute other than
        // userPassword, in the allowed set's order.
        if (newRdn.length() == 0 && dn.length() > 0) {
            Set allowed = getAllowedAttributes();
            for (Iterator it = allowed.iterator() ; it.hasNext() && newRdn.length() == 0 ;) {
                String attrName = (String)it.next();
                if (!attrName.equalsIgnoreCase(PWD_ATTR)) {
                    String[] vs = NewDSEntryAttributesView.getValuesInAttrModel(getPropertySheetModel(),
                                                      attrName);
                    newRdn.append(attrName+"="+RDN.escapeValue(vs[0]));
                }
            }
        }
        if (dn.length() > 0) {
            DN parentDN = theDN.getParent();
            // An entry directly under the root has an empty parent, so the RDN alone is the new
            // DN.
            if (parentDN != null && parentDN.toString().length() > 0) {
                dn = newRdn+","+parentDN;
            } else {
                dn = newRdn.toString();
            }
        }
        return dn;
    }

    /**
     * Returns lowercased attribute name to the set of values read back from the form. Attributes
     * with no displayed value are left out of the map, and repeated values collapse into one.
     */
    private Map getDisplayedAttributes() {
        Map newAttrs = new HashMap();

        Set allAttrs = getAllDisplayedAttributes();
        for (Iterator it = allAttrs.iterator(); it.hasNext(); ) {
            String attrName = ((String)it.next()).toLowerCase();
            String[] values = 
                NewDSEntryAttributesView.getValuesInAttrModel(getPropertySheetModel(),
                                                              attrName);
            if (values != null && values.length > 0) {
                Set vs = new HashSet();
                for (int i = 0; i < values.length; i++) {
                    vs.add(values[i]);
                }                                      
                newAttrs.put(attrName, vs);
            }
        }
        return newAttrs;  
    }

    /**
     * returns a Map of <String, Set> containing the known values of the
     * attributes of this entry. 
     */
    private Map getOldAttributes() {
        Map oldAttrs = new HashMap();

        Set allAttrs = getAllDisplayedAttributes();
        for (Iterator it = allAttrs.iterator(); it.hasNext(); ) {
            String attrName = ((String)it.next()).toLowerCase();
            Set values = getEntry().getAttributeValues(attrName);
            if (values != null && values.size() > 0) {
                oldAttrs.put(attrName, values);
            }
        }
        return oldAttrs;
    }

    @Override
    protected void setShowLabelError(String name, boolean value) {
        // Does nothing when the model could not be created.
        CCPropertySheetModel model = getPropertySheetModel();
        if (model != null) {
            model.setErrorProperty(name, value);
        }
    }

    /**
     * Passes the entry's object class names, as an array, to the shared helper that picks the
     * typical required attributes.
     */
    private String[] getPreferredRequiredAttrs() {
        Set s = getObjectclassNames();
        String[] ocNames = new String[s.size()];
        s.toArray(ocNames);
        return NewDSEntryAttributesView.getPreferredRequiredAttrs(ocNames);
    }

    private String[] getPreferredAllowedAttrs() {
        Set s = getObjectclassNames();
        String[] ocNames = new String[s.size()];
        s.toArray(ocNames);

        /** 
         * removing already required attributes from the list of returned
         * attributes
         */
        ArrayList pref = new ArrayList();
        // Keeps the helper's order but drops every name already required (compared
        // case-insensitively), so no field appears in both sections.
        String[] a = NewDSEntryAttributesView.getPreferredAllowedAttrs(ocNames);
        for (int i = 0 ; i < a.length ; i++) {
            if (!ViewBeanUtils.containsCaseInsensitive(a[i], getRequiredAttributes())) {
                pref.add(a[i]);
            }
        }
        String[] r = new String[pref.size()];
        pref.toArray(r);
        return r;
    }

    /**
     * URL-encodes the instance ID for the links that appendAttributeProperty builds. If UTF-8 were
     * unsupported, the raw ID is kept and the failure is only logged.
     */
    private String getInstanceIDEncoded() {
        String instanceID = getInstanceID();
        try {
            instanceID = URLEncoder.encode(instanceID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
        return instanceID;
    }

    /**
     * Checks both sets case-insensitively. It gates both the password policy row in the XML and
     * the value set for it, so that child and its value always go together.
     */
    private boolean entryContainsUserPassword() {
        boolean returnValue =
            ViewBeanUtils.containsCaseInsensitive(PWD_ATTR,
                        getRequiredAttributes()) ||
            ViewBeanUtils.containsCaseInsensitive(PWD_ATTR,
                        getAllowedAttributes());
        return returnValue;
    }

   /**
    * Returns the password policy of this entry: the value of its
    * passwordpolicysubentry attribute, or the default password policy
    * when it has none.
    * Returns null when the entry is not available.
    */
    private String getPasswordPolicyText() {
        String text = null;
        if (getDirectoryServerInstance() != null && getEntry() != null) {
          Set pwdAttrValues =
              getEntry().getAttributeValues("passwordpolicysubentry");
          if ((pwdAttrValues == null) || (pwdAttrValues.size() == 0)) {
            text = "cn=Password Policy,cn=config (" + 
                getI18n().getMessage("general.defaultpasswordpolicy.name") + 
                ")";
          } else {
              // When the attribute has several values, only the first one the iterator returns is
              // shown.
              text = (String)pwdAttrValues.iterator().next();
          }
        }
        return text;
    }
}
