/*
 * The model of an action table.
 */
package com.sun.web.ui.model;

public interface CCActionTableModelInterface extends com.meltatra.jato.model.DatasetModel {
}
