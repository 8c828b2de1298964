package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
   Stores information about a password policy entry.
*/
public class PasswordPolicy implements Comparable {
    private String _name;
    private String _description;
    private String _locationDN;
    private boolean _isDefaultPasswordPolicy;
    private boolean _isBuiltIn;
    private Map _hmValues;
    /**
     * The text is built on first use from _name and _locationDN. The default policy has no name,
     * so its text starts with "null".
     */
    private String _toString;
    private PasswordPolicy _defaultPasswordPolicy;

    public static final String DEFAULT_PASSWORD_POLICY_DN =
        "cn=Password Policy,cn=config";
    public static final String REPL_MANAGER_PPOL_DN =
        "cn=Password Policy,cn=replication manager," +
        "cn=replication,cn=config";
    /**
     * This is 86400 seconds per day. The day-based limits below are in seconds.
     */
    static final int DAYS_TO_SECOND_FACTOR = 24 * 60 * 60;
    static final int MINUTES_TO_SECOND_FACTOR = 60;

    public static final String NO_PWD_MIN_AGE = "0";
    public static final String NO_KEEP_HISTORY = "0";
    public static final String NO_PWD_EXPIRATION = "0";
    public static final String NO_PWD_EXPIRATION_WARNING = "0";
    public static final String NO_GRACE_LOGIN = "0";
    public static final String UNLIMITED_LOCKOUT = "0";

    // Limits for values
    // - Minimum password age
    public static final int MIN_MIN_AGE_VALUE = 0;
    /**
     * This is the largest whole number of days that fits in an int, in seconds: 2147483647 / 86400
     * = 24855 days, and 24855 * 86400 = 2147472000.
     */
    public static final int MAX_MIN_AGE_VALUE =
        (Integer.MAX_VALUE / DAYS_TO_SECOND_FACTOR) * DAYS_TO_SECOND_FACTOR;
    // - Keep history
    public static final int MIN_HISTORY_VALUE = 0;
    public static final int MAX_HISTORY_VALUE = 24;
    // - Expire after
    public static final int  MIN_MAX_AGE_VALUE = 0;
    /**
     * This uses the same whole-day bound as MAX_MIN_AGE_VALUE: 2147472000 seconds.
     */
    public static final int MAX_MAX_AGE_VALUE =
        (Integer.MAX_VALUE / DAYS_TO_SECOND_FACTOR) * DAYS_TO_SECOND_FACTOR;
    // - Send warning
    public static final int MIN_EXPIRE_WARNING_VALUE = 1;
    /**
     * This uses the same whole-day bound as MAX_MIN_AGE_VALUE: 2147472000 seconds.
     */
    public static final int MAX_EXPIRE_WARNING_VALUE =
        (Integer.MAX_VALUE / DAYS_TO_SECOND_FACTOR) * DAYS_TO_SECOND_FACTOR;
    // - Allow grace login
    public static final int MIN_GRACE_LOGIN_VALUE = 0;
    public static final int MAX_GRACE_LOGIN_VALUE = 24;
    // - Minimum password length
    public static final int MIN_PWD_LENGTH_VALUE = 2;
    public static final int MAX_PWD_LENGTH_VALUE = 512;
    // - Account lockout after N failures
    public static final int MIN_LOCKOUT_MAX_FAILURE_VALUE = 1;
    public static final int MAX_LOCKOUT_MAX_FAILURE_VALUE = 32767;
    // - Reset failure count after
    public static final int MIN_RESET_FAILURE_COUNT_VALUE = 1;
    /**
     * This is the largest whole number of minutes that fits in an int, in seconds: 2147483647 / 60
     * = 35791394, and 35791394 * 60 = 2147483640.
     */
    public static final int MAX_RESET_FAILURE_COUNT_VALUE =
        (Integer.MAX_VALUE / MINUTES_TO_SECOND_FACTOR) * MINUTES_TO_SECOND_FACTOR;
    // - Try accounts again after
    public static final int MIN_LOCKOUT_DURATION_VALUE = 0;
    /**
     * This uses the same whole-minute bound as MAX_RESET_FAILURE_COUNT_VALUE: 2147483640 seconds.
     */
    public static final int MAX_LOCKOUT_DURATION_VALUE =
        (Integer.MAX_VALUE / MINUTES_TO_SECOND_FACTOR) * MINUTES_TO_SECOND_FACTOR;

    /** Server-side attribute names  */

    // History
    public static final String SERVER_PWP_IN_HISTORY = "pwdInHistory";
    // Storage scheme
    public static final String SERVER_PWP_STORAGE_SCHEME =
        "passwordStorageScheme";
    // User must change password after reset
    public static final String SERVER_PWP_MUST_CHANGE_MODE =
        "pwdMustChange";
    // Send expiration warning
    public static final String SERVER_PWP_EXPIRE_WARNING = "pwdExpireWarning";
    // Expire password without warning
    public static final String SERVER_PWP_EXPIRE_WITHOUT_WARNING_MODE =
        "passwordExpireWithoutWarning";
    // Enable password lockout
    public static final String SERVER_PWP_LOCKOUT_MODE = "pwdLockout";
    // Minimum password length
    public static final String SERVER_PWP_MIN_LENGTH = "pwdMinLength";
    // Maximum failures until lockout
    public static final String SERVER_PWP_MAX_FAILURE = "pwdMaxFailure";
    // Password expires (maximum password age)
    public static final String SERVER_PWP_MAX_AGE = "pwdMaxAge";
    // Reset failure count after
    public static final String SERVER_PWP_FAILURE_COUNT_INTERVAL =
        "pwdFailureCountInterval";
    // Allow end users to change password
    public static final String SERVER_PWP_ALLOW_USER_CHANGE_MODE =
        "pwdAllowUserChange";
    // Account unlocked after
    public static final String SERVER_PWP_LOCKOUT_DURATION =
        "pwdLockoutDuration";
    // Minimum password age
    public static final String SERVER_PWP_MIN_AGE = "pwdMinAge";
    // Root DN can bypass password syntax checks
    public static final String SERVER_PWP_ROOT_DN_MAY_BYPASS_MODS_CHECKS_MODE
        = "passwordRootdnMayBypassModsChecks";
    // Check password syntax
    public static final String SERVER_PWP_CHECK_QUALITY =
        "pwdCheckQuality";
    // Allow grace login
    public static final String SERVER_PWP_GRACE_LOGIN_LIMIT =
        "pwdGraceAuthNLimit";

    // Safe modify attribute: enabled only in DS6.0 mode
    public static final String SERVER_PWP_SAFE_MODIFY_MODE =
        "pwdSafeModify";

    // Name attribute
    public static final String NAME_ATTR = "cn";
    public static final String DESCRIPTION_ATTR = "description";

    /**
     * ATTRS, DS50_ATTRS and SLAPY_ATTRS are parallel arrays. Entry i of each names the same
     * setting, so all three must keep the same length (17) and order whenever one changes.
     */
    static final String ATTRS[] = {
        SERVER_PWP_IN_HISTORY,
        SERVER_PWP_STORAGE_SCHEME,
        SERVER_PWP_MUST_CHANGE_MODE,
        SERVER_PWP_EXPIRE_WARNING,
        SERVER_PWP_EXPIRE_WITHOUT_WARNING_MODE,
        SERVER_PWP_LOCKOUT_MODE,
        SERVER_PWP_MIN_LENGTH,
        SERVER_PWP_MAX_FAILURE,
        SERVER_PWP_MAX_AGE,
        SERVER_PWP_FAILURE_COUNT_INTERVAL,
        SERVER_PWP_ALLOW_USER_CHANGE_MODE,
        SERVER_PWP_LOCKOUT_DURATION,
        SERVER_PWP_MIN_AGE,
        SERVER_PWP_ROOT_DN_MAY_BYPASS_MODS_CHECKS_MODE,
        SERVER_PWP_CHECK_QUALITY,
        SERVER_PWP_GRACE_LOGIN_LIMIT,
        SERVER_PWP_SAFE_MODIFY_MODE,
    };

    static final String DS50_PWP_MAX_AGE = "passwordMaxAge";
    static final String DS50_PWP_EXP = "passwordExp";
    static final String DS50_PWP_LOCKOUT_DURATION = "passwordLockoutDuration";
    static final String DS50_PWP_UNLOCK = "passwordUnlock";
    /**
     * The two trailing nulls line up with the grace login limit and safe modify entries of ATTRS,
     * which have no DS 5.0 counterpart. getValueForDS50Attribute returns null for them.
     */
    static final String DS50_ATTRS[] = {
        "passwordInHistory",
        "passwordStorageScheme",
        "passwordMustChange",
        "passwordWarning",
        "passwordExpireWithoutWarning",
        "passwordLockout",
        "passwordMinLength",
        "passwordMaxFailure",
        DS50_PWP_EXP,
        "passwordResetFailureCount",
        "passwordChange",
        DS50_PWP_UNLOCK,
        "passwordMinAge",
        "passwordRootDNMayByPassModsChecks",
        "passwordCheckSyntax",
        null,
        null
    };

    /**
     * These are server property names read by the server-based constructor, indexed like ATTRS.
     */
    static final String SLAPY_ATTRS[] = {
        "pwd-max-history-count",
        "pwd-storage-scheme",
        "pwd-must-change-enabled",
        "pwd-expire-warning-delay",
        "pwd-expire-no-warning-enabled",
        "pwd-lockout-enabled",
        "pwd-min-length",
        "pwd-max-failure-count",
        "pwd-max-age",
        "pwd-failure-count-interval",
        "pwd-user-change-enabled",
        "pwd-lockout-duration",
        "pwd-min-age",
        "pwd-root-dn-bypass-enabled",
        "pwd-check-quality-mode",
        "pwd-grace-login-limit",
        "pwd-safe-modify-enabled"
    };

    // Attributes that can be used only in ds6 mode
    static final Set DS_60_ONLY_ATTRS;

    // Attributes that cannot be used in ds6 mode
    static final Set NOT_DS_60_ATTRS;

    static {
        // Both sets hold the exact-case constants. isDS60Only and isNotDS60 match
        // case-insensitively, while the constructors call contains with the ATTRS strings
        // directly.
        DS_60_ONLY_ATTRS = new HashSet();
        DS_60_ONLY_ATTRS.add(SERVER_PWP_SAFE_MODIFY_MODE);
        DS_60_ONLY_ATTRS.add(SERVER_PWP_GRACE_LOGIN_LIMIT);
        NOT_DS_60_ATTRS = new HashSet();
        NOT_DS_60_ATTRS.add(SERVER_PWP_EXPIRE_WITHOUT_WARNING_MODE);
    }

    /**
       Creates an instance of PasswordPolicy by introspecting a
       DSServerCacheEntry.
    */
    public PasswordPolicy(DSServerCacheEntry server) {
        // The default policy is built from the server's properties rather than from a directory
        // entry, so it has no name or description.
        _isDefaultPasswordPolicy = true;
        _isBuiltIn = false;
        _locationDN = DEFAULT_PASSWORD_POLICY_DN;

        _hmValues = new HashMap();

        // Compatibility mode "4" means the server runs in 6.0 mode
        boolean serverOn60Mode = "4".equals(
            ViewBeanUtils.getFirstValue(
                server.getProperties(), "pwd-compat-mode"));

        for (int i = 0; i < ATTRS.length; i++) {
            String attr = ATTRS[i];
            String value = (String)ViewBeanUtils.getFirstValue(
                server.getProperties(), SLAPY_ATTRS[i]);
            boolean is60Only = DS_60_ONLY_ATTRS.contains(attr);
            // The server value is passed as its own fallback. With isDefaultPasswordPolicy true,
            // the type is 2 (or 1 for a 6.0-only attribute when not in 6.0 mode), so the fallback
            // is never used.
            _hmValues.put(attr, createPasswordPolicyValue(
                value, _isDefaultPasswordPolicy, is60Only,
                serverOn60Mode, value));
        }
    }

    /**
       This constructor does the following:
       - Retrieves the name and description attribute values from the
       DSSearchResult.
       - For each password policy attribute, instantiates
       PasswordPolicyValue objects.
    */
    public PasswordPolicy(DSSearchResult sr,
                          PasswordPolicy defaultPasswordPolicy) {
        _isDefaultPasswordPolicy = false;
        _name = getName(sr);
        _description = getDescription(sr);
        _locationDN = sr.getDN();
        _isBuiltIn = ViewBeanUtils.areDNsEqual(
            _locationDN, REPL_MANAGER_PPOL_DN);
        _hmValues = new HashMap();
        _defaultPasswordPolicy = defaultPasswordPolicy;

        boolean serverOn60Mode = false;
        // Determine if the server is in 6.0 mode: a 6.0-only attribute of
        // the default policy is of type 1 otherwise
        PasswordPolicyValue v = defaultPasswordPolicy.getValue(
            SERVER_PWP_GRACE_LOGIN_LIMIT);
        // defaultPasswordPolicy must be non-null and hold a grace login value, otherwise this
        // throws a NullPointerException.
        serverOn60Mode = (v.getType() != PasswordPolicyValue.NOT_ALLOWED);

        for (int i = 0; i < ATTRS.length; i++) {
            String attr = ATTRS[i];
            boolean is60Only = DS_60_ONLY_ATTRS.contains(attr);
            String value = (String)ViewBeanUtils.getFirstValue(
                sr.getAttributeValues(ATTRS[i]));
            // 6.0-only attributes skip the DS 5.0 lookup; their DS50_ATTRS entries are null
            // anyway.
            if ((value == null || value.length() == 0) && !is60Only) {
                // If there are no values for the attribute, then
                // probably have to get a value corresponding to the
                // server from a corresponding DS 5.0 attribute.
                value = getValueForDS50Attribute(sr, i);
            }
            String defaultValue;
            // An absent value inherits the default policy's effective value; it becomes this
            // entry's value when the type is 0.
            v = defaultPasswordPolicy.getValue(attr);
            defaultValue = v.getEffectiveValue();
            _hmValues.put(attr, createPasswordPolicyValue(
                value, _isDefaultPasswordPolicy, is60Only, serverOn60Mode,
                defaultValue));
        }
    }

    /**
       Returns true if this password policy attribute (defined by
       <tt>attrName</tt>) can only be modified if the server is in
       DS60 compatibility mode.
    */
    public static boolean isDS60Only(String attrName) {
        return ViewBeanUtils.containsCaseInsensitive(
            attrName, DS_60_ONLY_ATTRS);
    }

    /**
       Returns true if this password policy attribute (defined by
       <tt>attrName</tt>) can not be modified if the server is in
       DS60 compatibility mode.
    */
    public static boolean isNotDS60(String attrName) {
        return ViewBeanUtils.containsCaseInsensitive(
            attrName, NOT_DS_60_ATTRS);
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * The text is cached on first call, since _name and _locationDN never change after
     * construction. compareTo orders by this text, so two policies with the same name and DN
     * compare equal and a TreeSet keeps only one of them.
     */
    public String toString() {
        if (_toString == null) {
            _toString = _name + _locationDN;
        }
        return _toString;
    }

    public int compareTo(Object o) {
        int result = 0;
        // The default policy sorts before any other. All other policies sort by the concatenation
        // of name and location DN.
        if (isDefaultPasswordPolicy()) {
            result = -1;
        } else if (((PasswordPolicy)o).isDefaultPasswordPolicy()) {
            result = 1;
        } else {
            result = this.toString().compareTo(o.toString());
        }
        return result;
    }

    public String getLocationDN() {
        return _locationDN;
    }

    public boolean isDefaultPasswordPolicy() {
        return _isDefaultPasswordPolicy;
    }

    public boolean isBuiltIn() {
        return _isBuiltIn;
    }

    /**
       Returns the PasswordPolicyValue object corresponding to the
       supplied password policy attribute (e.g. SERVER_PWP_GRACE_LOGIN_LIMIT)
       in this PasswordPolicy instance.
    */
    public PasswordPolicyValue getValue(String attr) {
        // Keys are the exact-case ATTRS strings; any other name returns null.
        return (PasswordPolicyValue)_hmValues.get(attr);
    }

    /**
     * _defaultPasswordPolicy is never set on the default policy, so it returns itself.
     */
    public PasswordPolicy getDefaultPasswordPolicy() {
        if (isDefaultPasswordPolicy()) {
            return this;
        } else {
            return _defaultPasswordPolicy;
        }
    }

    /**
     * Type 1 means not available on this server, and the value becomes empty. Type 2 means set in
     * this policy, and the value is kept as is. Type 0 means inherited, and the value becomes
     * valueInDefaultPPol. The default policy gets type 2 unless type 1 applies, even when its
     * value is null or empty.
     */
    private static PasswordPolicyValue createPasswordPolicyValue(String value,
                                                                 boolean isDefaultPasswordPolicy,
                                                                 boolean is60Only,
                                                                 boolean serverOn60Mode,
                                                                 String valueInDefaultPPol) {
        int type;
        if (!serverOn60Mode && is60Only) {
            // 6.0-only attribute on a server not in 6.0 mode
            type = PasswordPolicyValue.NOT_ALLOWED;
        } else if ((value != null && value.length() > 0) ||
                   isDefaultPasswordPolicy) {
            // Value defined in this policy
            type = PasswordPolicyValue.SET;
        } else {
            // Value inherited from the default policy
            type = PasswordPolicyValue.INHERITED;
        }
        if (type == PasswordPolicyValue.INHERITED) {
            value = valueInDefaultPPol;
        } else if (type == PasswordPolicyValue.NOT_ALLOWED) {
            value = "";
        }
        return new PasswordPolicyValue(value, type);
    }

    private String getName(DSSearchResult sr) {
        return (String)ViewBeanUtils.getFirstValue(
            sr.getAttributeValues(NAME_ATTR));
    }

    private String getDescription(DSSearchResult sr) {
        return (String)ViewBeanUtils.getFirstValue(
            sr.getAttributeValues(DESCRIPTION_ATTR));
    }

    /**
     * This reads the DS 5.0 attribute at the same index as ATTRS. For passwordExp and
     * passwordUnlock, "on" takes the duration from passwordMaxAge or passwordLockoutDuration; any
     * other non-empty value yields "0" (no expiration, or unlimited lockout). If "on" is set but
     * the duration attribute is absent, null is returned and the value is inherited.
     */
    private String getValueForDS50Attribute(DSSearchResult sr, int index) {
        String value = null;
        String attrName = DS50_ATTRS[index];
        if (attrName != null) {
            value = (String)ViewBeanUtils.getFirstValue(sr.getAttributeValues(attrName));
        }
        if (value != null && value.length() > 0) {
            if (attrName.equals(DS50_PWP_EXP)) {
                if ("on".equals(value)) {
                    value = (String)ViewBeanUtils.getFirstValue(
                        sr.getAttributeValues(DS50_PWP_MAX_AGE));
                } else {
                    value = NO_PWD_EXPIRATION;
                }
            } else if (attrName.equals(DS50_PWP_UNLOCK)) {
                if ("on".equals(value)) {
                    value = (String)ViewBeanUtils.getFirstValue(
                        sr.getAttributeValues(DS50_PWP_LOCKOUT_DURATION));
                } else {
                    value = UNLIMITED_LOCKOUT;
                }
            }
        }
        return value;
    }

    static boolean isTrueFalseBooleanType(String attrName) {
        return (SERVER_PWP_MUST_CHANGE_MODE.equals(attrName) ||
                SERVER_PWP_LOCKOUT_MODE.equals(attrName) ||
                SERVER_PWP_ALLOW_USER_CHANGE_MODE.equals(attrName) ||
                SERVER_PWP_SAFE_MODIFY_MODE.equals(attrName));
    }
}
