/*
 * The model of a masthead.
 */
package com.sun.web.ui.model;

public interface CCMastheadModelInterface extends com.meltatra.jato.model.Model {
}
