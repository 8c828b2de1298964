/*
 * The model of an add/remove list pair.
 */
package com.sun.web.ui.model;

public interface CCAddRemoveModelInterface extends com.meltatra.jato.model.Model {
}
