/*
 * The model of a wizard.
 */
package com.sun.web.ui.model;

public interface CCWizardModelInterface extends com.meltatra.jato.model.Model {
}
