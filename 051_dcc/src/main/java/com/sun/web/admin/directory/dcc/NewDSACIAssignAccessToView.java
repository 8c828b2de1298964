/*
 * Wizard page choosing who an access control instruction applies to: all users, or specified users
 * given as a list of DNs and the authenticated and self checkboxes. The DN list travels between
 * requests as a serialized option list in a hidden field; beginComponentDisplay seeds it with a
 * single dummy entry on first display and rebuilds the list from it afterwards. getErrorMsg reads
 * the chosen values from the default model and, for specified users, requires at least one real DN
 * or checkbox and checks each DN's syntax and existence against the directory server stored in the
 * model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class NewDSACIAssignAccessToView
    extends AbstractWizardPage {
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
        "/NewDSACIAssignAccessTo.jsp";

    private static final String SECTION = "newdsaciassignaccessto";

    static final String CHILD_RADIO = "AssignAccessToRadio";
    static final String CHILD_LIST = "AssignAccessToList";
    static final String CHILD_BUTTON_ADD = "AssignACIToAddButton";
    static final String CHILD_BUTTON_DELETE = "AssignACIToDeleteButton";
    static final String CHILD_HIDDEN = "AssignAccessToListHidden";
    static final String CHILD_PROMPT_HIDDEN = "PromptAdd";
    static final String CHILD_ADDITIONAL_LABEL = "AdditionalLabel";

    static final String CHILD_CHECKBOX_CLIENT_FILTERS = "CheckBoxClientFilters";
    static final String CHILD_CHECKBOX_SCHEDULE = "CheckBoxSchedule";
    static final String CHILD_CHECKBOX_AUTHENTICATED = "CheckBoxAuthenticated";
    static final String CHILD_CHECKBOX_SELF = "CheckBoxSelf";

    static final String CHILD_BROWSED_DN = "BrowsedDN";
    static final String CHILD_BROWSE_BUTTON = "BrowseButton";
    static final String CHILD_INSTANCE_ID = "InstanceID";
    static final String CHILD_BROWSE_HREF = "BrowseHrefName";

    static final String ALL_USERS = SECTION + ".allusers";
    static final String SPECIFY_USERS = SECTION + ".specifyusers";
    static final String TRUE = "true";
    static final String FALSE = "false";

    /**
     * Labels and values are the same message keys; ALL_USERS is also the radio button's initial
     * value in createChild.
     */
    private final OptionList RADIO_OPTIONS =
        new OptionList(new String[] {ALL_USERS, SPECIFY_USERS},
                       new String[] {ALL_USERS, SPECIFY_USERS});

    /**
     * The model is set before children are registered, since children such as the instance id
     * field read the server from it when created.
     */
    public NewDSACIAssignAccessToView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    public NewDSACIAssignAccessToView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewDSACIAssignAccessToView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns null when the input is acceptable. With "all users" chosen nothing else is checked.
     * Otherwise DNs with bad syntax are reported first and DNs missing from the directory are
     * appended using a literal backslash-n separator. A NamingException from opening the context
     * or from a lookup ends the checks, but DNs collected before it are still reported.
     */
    public String getErrorMsg() {
        String errorMsg = null;
        if ( !ALL_USERS.equals(getDefaultModel().getValue(CHILD_RADIO)) ) {
            // Check if we have at least one DN in the list
            // or the authenticated or self checkbox selected
            boolean oneSelected = false;
            CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
            String value = (String) getDefaultModel().getValue(CHILD_HIDDEN);
            OptionList options = ViewBeanUtils.getOptions(value);
            // The last option of the list is a dummy entry.
            oneSelected = (options.size() - 1) > 0;

            if ( !oneSelected ) {
                oneSelected = TRUE.equals(getDefaultModel().getValue(CHILD_CHECKBOX_AUTHENTICATED)) ||
                              TRUE.equals(getDefaultModel().getValue(CHILD_CHECKBOX_SELF));
            }
            if ( !oneSelected ) {
                errorMsg = i18n.getMessage(SECTION + ".nousersspecified");
            }
            else {
                Set notExistingDns = new TreeSet();
                Set invalidDns     = new TreeSet();
                try {
                    DirContext ctx =
                        ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());
                    // The bound size minus one skips the trailing dummy entry.
                    for (int i=0; i<options.size()-1; i++) {
                        String dn = options.get(i).getValue();
                        if ( !ViewBeanUtils.isDN(dn) ) {
                            invalidDns.add(dn);
                        }
                        else if ( !ViewBeanUtils.entryExists(dn, ctx) ) {
                            notExistingDns.add(dn);
                        }
                    }
                } catch (NamingException ne) {
                    // ignore
                }
                if ( invalidDns.size() > 0 ) {
                    String [] arg = { ViewBeanUtils.toString(invalidDns) };
                    errorMsg =
                        i18n.getMessage(SECTION + ".invaliddns", arg);
                }
                if ( notExistingDns.size() > 0 ) {
                    String [] arg = { ViewBeanUtils.toString(notExistingDns) };
                    errorMsg =
                        ViewBeanUtils.addToErrorMessage(errorMsg,i18n.getMessage(SECTION + ".entriesdonotexist", arg), "\\n");
                }
            }
        }
        return errorMsg;
    }

    public void beginComponentDisplay(DisplayEvent event)
        throws ModelControlException
    {
        CCSelectableList list = (CCSelectableList)getChild(CHILD_LIST);
        // A null hidden value marks the first display: the list starts with only the dummy option
        // and its serialized form is stored, so later displays rebuild the same list from the
        // hidden field.
        if ( getDisplayFieldValue(CHILD_HIDDEN) == null ) {
            OptionList options = new OptionList();
            options.add(new CCOption("-------------------","ignore"));
            list.setOptions(options);
            setDisplayFieldValue(CHILD_HIDDEN, ViewBeanUtils.getOptions(options));
        } else {
            OptionList options =
                ViewBeanUtils.getOptions(getDisplayFieldStringValue(CHILD_HIDDEN));
            list.setOptions(options);
        }
        super.beginComponentDisplay(event);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Child manipulation section.
    ////////////////////////////////////////////////////////////////////////////
    protected void registerChildren() {
        registerChild(CHILD_LIST, CCSelectableList.class);
        registerChild(CHILD_BUTTON_ADD, CCButton.class);
        registerChild(CHILD_BUTTON_DELETE, CCButton.class);
        registerChild(CHILD_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_BROWSED_DN, CCTextField.class);
        registerChild(CHILD_PROMPT_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_RADIO, CCRadioButton.class);
        registerChild(CHILD_CHECKBOX_CLIENT_FILTERS, CCCheckBox.class);
        registerChild(CHILD_CHECKBOX_SCHEDULE, CCCheckBox.class);
        registerChild(CHILD_CHECKBOX_AUTHENTICATED, CCCheckBox.class);
        registerChild(CHILD_CHECKBOX_SELF, CCCheckBox.class);
        registerChild(CHILD_ADDITIONAL_LABEL, CCLabel.class);
        registerChild(CHILD_BROWSE_BUTTON, CCButton.class);
        registerChild(CHILD_INSTANCE_ID, CCHiddenField.class);
        registerChild(CHILD_BROWSE_HREF, CCHiddenField.class);
    }

    protected View createChild(String name) {
        View child = null;
        View result = null;
        if (name.equals(CHILD_LIST)) {
            result = new CCSelectableList(this, name, null);
        } else if ( name.equals(CHILD_BUTTON_ADD)
                    || name.equals(CHILD_BROWSE_BUTTON)
                    || name.equals(CHILD_BUTTON_DELETE)) {
            result = new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN)) {
            result = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_PROMPT_HIDDEN)) {
            // The prompt text is placed in a hidden field, read from the i18n bundle at creation.
            result = new CCHiddenField(this, name,
                                       getI18n().getMessage(SECTION + ".promptadd"));
        } else if (name.equals(CHILD_RADIO)) {
            result = new CCRadioButton(this, name, ALL_USERS);
            ((CCRadioButton)result).setOptions(RADIO_OPTIONS);
        } else if (name.equals(CHILD_CHECKBOX_SELF) ||
                   name.equals(CHILD_CHECKBOX_AUTHENTICATED) ||
                   name.equals(CHILD_CHECKBOX_SCHEDULE) ||
                   name.equals(CHILD_CHECKBOX_CLIENT_FILTERS)) {
            // All four checkboxes submit "true" or "false" and start unchecked; getErrorMsg
            // compares the authenticated and self values against "true".
            result = new CCCheckBox(this, name, TRUE, FALSE, false);
        } else if (name.equals(CHILD_ADDITIONAL_LABEL)) {
            result = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_BROWSED_DN)) {
            result = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_BROWSE_HREF)) {
            result = new CCHiddenField(this, name, BasicBrowseViewBean.getHrefName());
        } else if (name.equals(CHILD_INSTANCE_ID)) {
            // The server id is URL-encoded as UTF-8; if that encoding is reported unsupported, the
            // unencoded id is kept and the error is written to the debug log.
            String instanceID =
                ViewBeanUtils.getServerID(getDirectoryServer());
            try {
                instanceID = URLEncoder.encode(instanceID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }

            result = new CCHiddenField(this, name, instanceID);
        } else {
            // Unknown child names are rejected here, unlike NewBackupViewBean, which hands them to
            // ViewBeanUtils.createChild.
            throw new IllegalArgumentException(
                "NewDSACIAssignAccessToView : Invalid child name [" + name + "]");
        }
        return result;
    }

    /**
     * Reads the server from the default model's "instance property" value and casts it;
     * getErrorMsg and the instance id field both depend on it.
     */
    private DSServerCacheEntry getDirectoryServer() {
        return (DSServerCacheEntry)
            getDefaultModel().getValue("instance property");
    }
}
