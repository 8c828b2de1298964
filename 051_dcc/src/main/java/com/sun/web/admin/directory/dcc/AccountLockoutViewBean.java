/*
 * Account lockout view bean passing null URLs, with empty property and table-population overrides.
 */
package com.sun.web.admin.directory.dcc;

public class AccountLockoutViewBean extends DSInstanceGlobalViewBean {
    public AccountLockoutViewBean() {
        super(null, null, null);
    }

    protected void initializeProperties() {
    }

    protected void populateTableModel() {
    }
}
