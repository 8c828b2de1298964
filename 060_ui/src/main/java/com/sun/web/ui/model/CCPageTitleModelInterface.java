/*
 * The model of a page title.
 */
package com.sun.web.ui.model;

public interface CCPageTitleModelInterface extends com.meltatra.jato.model.Model {
}
