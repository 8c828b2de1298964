/*
 * A set of tabs.
 */
package com.sun.web.ui.view.tabs;

public class CCTabs extends com.meltatra.jato.view.RequestHandlingViewBase {
}
