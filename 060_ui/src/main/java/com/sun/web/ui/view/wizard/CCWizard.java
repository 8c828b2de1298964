/*
 * A wizard.
 */
package com.sun.web.ui.view.wizard;

public class CCWizard extends com.meltatra.jato.view.RequestHandlingViewBase {
}
