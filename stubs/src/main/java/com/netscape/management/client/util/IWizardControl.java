package com.netscape.management.client.util;

/**
 * Stand-in for the management console's IWizardControl: what a wizard page tells its wizard.
 */
public interface IWizardControl {
    void setCanGoForward(boolean enable);

    void setCanGoBackword(boolean enable);

    void setCanCancel(boolean enable);
}
