package com.sun.web.admin.directory.dcc;

public class GenericMinimumBaseViewBean extends GenericBaseDNDialogViewBean
        implements IViewBeanConstants {
    /**
     * The session key where the minimum base is saved.
     */
    public static final String SESSION_MINIMUM_BASE_KEY = "MINIMUM_BASE_SESSION_KEY";

    /**
     * Returns the session key used by this dialog.
     */
    public String getSessionKey() {
        // Only the session key sets this dialog apart from the base DN dialog it extends.
        return SESSION_MINIMUM_BASE_KEY;
    }

}
