package com.netscape.management.client.util;

/**
 * Stand-in for the management console's IWizardControl: what a wizard page tells its wizard.
 */
public interface IWizardControl {
    void setCanGoForward(boolean enable);

    void setCanGoBackword(boolean enable);

    void setIsLastPage(boolean isLastPage);

    void nextInvoked();

    void backInvoked();

    void cancelInvoked();
}
