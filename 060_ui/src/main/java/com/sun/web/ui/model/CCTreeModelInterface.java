/*
 * The model of a tree.
 */
package com.sun.web.ui.model;

public interface CCTreeModelInterface extends com.meltatra.jato.model.Model {
}
