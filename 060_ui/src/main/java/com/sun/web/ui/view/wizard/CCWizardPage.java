/*
 * A page of a wizard: a view the wizard includes through its pagelet.
 */
package com.sun.web.ui.view.wizard;

/**
 * Declares no methods; it marks a CCPagelet as a wizard page.
 */
public interface CCWizardPage extends com.sun.web.ui.common.CCPagelet {
}
