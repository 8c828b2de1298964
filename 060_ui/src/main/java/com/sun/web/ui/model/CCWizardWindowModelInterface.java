/*
 * The model of a wizard window.
 */
package com.sun.web.ui.model;

public interface CCWizardWindowModelInterface extends com.meltatra.jato.model.Model {
}
