/*
 * The model of a wizard window.
 */
package com.sun.web.ui.model;

public class CCWizardWindowModel extends com.meltatra.jato.model.DefaultModel implements CCWizardWindowModelInterface {
}
