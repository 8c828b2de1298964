package com.netscape.management.client;

/**
 * Stand-in for the management console's IPage: a tab of the console's window, shown by the
 * framework that holds it.
 */
public interface IPage {
    void initialize(IFramework framework);

    String getPageTitle();

    IFramework getFramework();

    Object clone();

    void pageSelected(IFramework framework);

    void pageUnselected(IFramework framework);
}
