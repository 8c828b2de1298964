/*
 * Holds the account lockout settings as named text properties of a configuration bean: an enabled
 * flag, which reads as true only when its stored text is "true" in any case, and a mapping string.
 */
package com.sun.directory.wps.registry.model;

/**
 * The settings of account lockout synchronization.
 */
public class AccountLockoutParamBean extends CROMBean {

    public static final String ACCT_LOCKOUT_ENABLED = "acctLockoutEnabled";
    public static final String ACCT_LOCKOUT_MAPPING = "acctLockoutMapping";

    public boolean getAcctLockoutEnabled() {
        return getBoolean(ACCT_LOCKOUT_ENABLED);
    }

    public void setAcctLockoutEnabled(boolean value) {
        setBoolean(ACCT_LOCKOUT_ENABLED, value);
    }

    public String getAcctLockoutMapping() {
        return getString(ACCT_LOCKOUT_MAPPING);
    }

    public void setAcctLockoutMapping(String value) {
        setString(ACCT_LOCKOUT_MAPPING, value);
    }

    /**
     * Returns the first holding bean of any bean class, found through the parent links, or null
     * while this bean is not linked under one.
     */
    public CROMBean getParent() {
        return getParent(CROMBean.class);
    }
}
