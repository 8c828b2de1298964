/*
 * The model of an editable list.
 */
package com.sun.web.ui.model;

public interface CCEditableListModelInterface extends com.meltatra.jato.model.Model {
}
