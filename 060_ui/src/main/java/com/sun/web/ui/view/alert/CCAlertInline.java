/*
 * An alert shown in the page.
 */
package com.sun.web.ui.view.alert;

public class CCAlertInline extends com.meltatra.jato.view.RequestHandlingViewBase {
}
