/*
 * The model of a tab set.
 */
package com.sun.web.ui.model;

public interface CCTabsModelInterface extends com.meltatra.jato.model.Model {
}
