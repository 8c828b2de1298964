package com.sun.web.admin.directory.dcc;

public class GenericSubtreeHidingViewBean extends GenericBaseDNDialogViewBean
        implements IViewBeanConstants {
    /**
     * The session key where the subtree hiding is saved.
     */
    public static final String SESSION_SUBTREE_HIDING_KEY = "SUBTREE_HIDING_SESSION_KEY";

    /**
     * Returns the session key used by this dialog.
     */
    public String getSessionKey() {
        // Only the session key sets this dialog apart from the base DN dialog it extends.
        return SESSION_SUBTREE_HIDING_KEY;
    }

}
