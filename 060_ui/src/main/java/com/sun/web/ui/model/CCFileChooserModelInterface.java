/*
 * The model of a file chooser.
 */
package com.sun.web.ui.model;

public interface CCFileChooserModelInterface extends com.meltatra.jato.model.Model {
}
