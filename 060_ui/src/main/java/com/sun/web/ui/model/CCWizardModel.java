/*
 * The model of a wizard.
 */
package com.sun.web.ui.model;

public class CCWizardModel extends com.meltatra.jato.model.DefaultModel implements CCWizardModelInterface {
}
