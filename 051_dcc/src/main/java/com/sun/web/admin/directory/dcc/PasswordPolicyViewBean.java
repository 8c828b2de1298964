package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Page of one password policy of a directory server (its entry DN is the "dn" page session
 * attribute): one field per policy attribute (PasswordPolicy.ATTRS), shown in the unit the user
 * types (days, minutes or the plain value) with the value inherited from the default policy when
 * the policy does not set it. Save writes the fields that changed to the policy entry.
 */
public class PasswordPolicyViewBean extends DSInstanceGlobalViewBean {

    private static final String SECTION = "passwordpolicy";

    /** Label keys of the policy attributes, index-aligned with PasswordPolicy.ATTRS. */
    static final String[] LABELS = new String[PasswordPolicy.ATTRS.length];
    static {
        // For example, an attribute "x" gets the key "passwordpolicy.x.label".
        for (int i = 0; i < LABELS.length; i++) {
            LABELS[i] = SECTION + "." + PasswordPolicy.ATTRS[i] + ".label";
        }
    }

    /**
     * Per attribute, the factor from the displayed value to the stored one (0 for values that are
     * not numbers) and the stored value's limits, index-aligned with PasswordPolicy.ATTRS.
     */
    private static final int DAY = PasswordPolicy.DAYS_TO_SECOND_FACTOR;
    private static final int MIN = PasswordPolicy.MINUTES_TO_SECOND_FACTOR;
    /**
     * UNITS: 1 shows the stored number as it is, DAY and MIN convert seconds, 0 marks a value that
     * is neither converted nor checked. All three arrays must keep the length and order of
     * PasswordPolicy.ATTRS.
     */
    private static final int[] UNITS =
        {1, 0, 0, DAY, 0, 0, 1, 1, DAY, MIN, 0, MIN, DAY, 0, 0, 1, 0};
    /**
     * The zero limits sit exactly where UNITS is 0; checkField never reads those entries.
     */
    private static final int[] MIN_VALUES = {
        PasswordPolicy.MIN_HISTORY_VALUE, 0, 0, PasswordPolicy.MIN_EXPIRE_WARNING_VALUE, 0, 0,
        PasswordPolicy.MIN_PWD_LENGTH_VALUE, PasswordPolicy.MIN_LOCKOUT_MAX_FAILURE_VALUE,
        PasswordPolicy.MIN_MAX_AGE_VALUE, PasswordPolicy.MIN_RESET_FAILURE_COUNT_VALUE, 0,
        PasswordPolicy.MIN_LOCKOUT_DURATION_VALUE, PasswordPolicy.MIN_MIN_AGE_VALUE, 0, 0,
        PasswordPolicy.MIN_GRACE_LOGIN_VALUE, 0 };
    private static final int[] MAX_VALUES = {
        PasswordPolicy.MAX_HISTORY_VALUE, 0, 0, PasswordPolicy.MAX_EXPIRE_WARNING_VALUE, 0, 0,
        PasswordPolicy.MAX_PWD_LENGTH_VALUE, PasswordPolicy.MAX_LOCKOUT_MAX_FAILURE_VALUE,
        PasswordPolicy.MAX_MAX_AGE_VALUE, PasswordPolicy.MAX_RESET_FAILURE_COUNT_VALUE, 0,
        PasswordPolicy.MAX_LOCKOUT_DURATION_VALUE, PasswordPolicy.MAX_MIN_AGE_VALUE, 0, 0,
        PasswordPolicy.MAX_GRACE_LOGIN_VALUE, 0 };

    private static final String CHILD_NAME_TEXT = "NameText";
    private static final String CHILD_DN_TEXT = "DNText";
    private static final String CHILD_LABEL = "Label";
    private static final String CHILD_VALUE = "Value";
    private static final String CHILD_SAVE_BUTTON = "SaveButton";

    public PasswordPolicyViewBean() {
        super(ViewBeanUtils.getJSPPath() + "/PasswordPolicy.jsp",
              ViewBeanUtils.getJSPPath() + "/PasswordPolicyNotAccessible.jsp",
              ViewBeanUtils.getJSPPath() + "/PasswordPolicyNotRunning.jsp");
    }

    /**
     * Converts a number of the attribute's unit: to the displayed unit when toDisplay is true
     * (for example 300 seconds at unit 60 gives 5), else to the stored unit (5 gives 300). Empty,
     * null and non-number values are returned as they are.
     */
    static String transform(String value, boolean toDisplay, int unit) {
        // A unit of 0 means the value is not a number, so it passes through unchanged.
        if (value == null || value.trim().length() == 0 || unit <= 0) {
            return value;
        }
        try {
            long v = Long.parseLong(value.trim());
            // Integer division truncates toward the displayed unit: 90 seconds at unit 60 shows 1.
            return String.valueOf(toDisplay ? v / unit : v * unit);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Returns the error message for a field whose value, times unit, is not a whole number
     * between min and max; null when the value is correct.
     */
    static String checkField(String labelKey, String value, int min, int max, int unit,
                             CCI18N i18n) {
        String label = i18n.getMessage(labelKey);
        long v;
        try {
            // Catching RuntimeException also covers a NumberFormatException from text that is not
            // a number. The product is compared as a long against the int limits.
            v = Long.parseLong(value.trim()) * unit;
        } catch (RuntimeException e) {
            return i18n.getMessage("general.error.notanumber", new Object[] {label});
        }
        if (v < min || v > max) {
            return i18n.getMessage("general.error.outofrange", new Object[] {
                label, String.valueOf(min / unit), String.valueOf(max / unit)});
        }
        return null;
    }

    private String getPolicyDN() {
        return (String)getPageSessionAttribute("dn");
    }

    private PasswordPolicy getPasswordPolicy() {
        DSServerCacheEntry server = getDirectoryServerInstance();
        PasswordPolicyCache cache =
            (PasswordPolicyCache)getSession().getAttribute("Password Policy Cache");
        // Null when the server or the session's policy cache is missing. The page then shows empty
        // fields, and save writes nothing.
        return (server == null || cache == null)
            ? null : cache.getPasswordPolicy(server, getPolicyDN());
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", SECTION);
    }

    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_DN_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SAVE_BUTTON, CCButton.class);
        // Children are named prefix plus index, from "Label0"/"Value0" up to the last index of
        // PasswordPolicy.ATTRS.
        for (int i = 0; i < LABELS.length; i++) {
            registerChild(CHILD_LABEL + i, CCLabel.class);
            registerChild(CHILD_VALUE + i, CCTextField.class);
        }
    }

    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_NAME_TEXT) || name.equals(CHILD_DN_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_SAVE_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.startsWith(CHILD_LABEL) && isIndexed(name, CHILD_LABEL)) {
            int i = Integer.parseInt(name.substring(CHILD_LABEL.length()));
            child = new CCLabel(this, name, getI18n().getMessage(LABELS[i]));
        } else if (name.startsWith(CHILD_VALUE) && isIndexed(name, CHILD_VALUE)) {
            child = new CCTextField(this, name, null);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    private static boolean isIndexed(String name, String prefix) {
        String rest = name.substring(prefix.length());
        return rest.length() > 0 && Character.isDigit(rest.charAt(0));
    }

    /**
     * Fills the fields from the policy, each value in its displayed unit.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        PasswordPolicy ppol = getPasswordPolicy();
        if (ppol != null) {
            setDisplayFieldValue(CHILD_NAME_TEXT, ppol.getName());
            setDisplayFieldValue(CHILD_DN_TEXT, ppol.getLocationDN());
            for (int i = 0; i < PasswordPolicy.ATTRS.length; i++) {
                PasswordPolicyValue v = ppol.getValue(PasswordPolicy.ATTRS[i]);
                // An attribute the policy has no value for leaves its field empty.
                if (v != null) {
                    setDisplayFieldValue(CHILD_VALUE + i,
                        transform(v.getEffectiveValue(), true, UNITS[i]));
                }
            }
        }
        super.beginDisplay(event);
    }

    /**
     * Checks the number fields and writes the values that differ from the policy's to its entry;
     * the page shows the errors, or the policy read again.
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event) {
        PasswordPolicy ppol = getPasswordPolicy();
        String errors = null;
        List mods = new ArrayList();
        for (int i = 0; ppol != null && i < PasswordPolicy.ATTRS.length; i++) {
            String value = (String)getDisplayFieldValue(CHILD_VALUE + i);
            PasswordPolicyValue old = ppol.getValue(PasswordPolicy.ATTRS[i]);
            // The old value is compared in the displayed unit, so an untouched field is not
            // written. This includes a value inherited from the default policy, which is therefore
            // not copied into this policy.
            String oldValue = (old == null) ? null
                : transform(old.getEffectiveValue(), true, UNITS[i]);
            // An empty field is skipped, so this page cannot remove an attribute. Values whose
            // type is NOT_ALLOWED are never written.
            if (value == null || value.length() == 0 || value.equals(oldValue)
                || (old != null && old.getType() == PasswordPolicyValue.NOT_ALLOWED)) {
                continue;
            }
            // Fields with unit 0 are written as typed, without a range check.
            String msg = (UNITS[i] == 0) ? null : checkField(LABELS[i], value,
                MIN_VALUES[i], MAX_VALUES[i], UNITS[i], getI18n());
            if (msg != null) {
                errors = ViewBeanUtils.addToErrorMessage(errors, msg, "\n");
            } else {
                mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                    new BasicAttribute(PasswordPolicy.ATTRS[i],
                                       transform(value, false, UNITS[i]))));
            }
        }
        // Nothing is written when any field has an error; all changes go to the entry in one
        // modify call.
        if (errors == null && !mods.isEmpty()) {
            try {
                getDirContext().modifyAttributes(getPolicyDN(),
                    (ModificationItem[])mods.toArray(new ModificationItem[mods.size()]));
                // the default policy's values are the server's properties
                getDirectoryServerInstance().loadCompletely();
                ((PasswordPolicyCache)getSession().getAttribute("Password Policy Cache"))
                    .clearCache(getDirectoryServerInstance());
            } catch (NamingException e) {
                ViewBeanUtils.debug(e);
                // When the write fails, the caches are not reloaded.
                errors = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                    getInstanceName(), getI18n());
            }
        }
        if (errors != null) {
            setAlertMessage("error", getI18n().getMessage("general.error.summary"), errors);
        }
        // The page shows itself again; after a successful save, beginDisplay reads the policy from
        // the cleared cache.
        forwardTo(event.getRequestContext());
    }
}
