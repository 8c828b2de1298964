/*
 * The model of a tree.
 */
package com.sun.web.ui.model;

public class CCTreeModel extends com.meltatra.jato.model.DefaultModel implements CCTreeModelInterface {
}
