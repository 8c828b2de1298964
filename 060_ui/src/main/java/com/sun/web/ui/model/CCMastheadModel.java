/*
 * The model of a masthead.
 */
package com.sun.web.ui.model;

public class CCMastheadModel extends com.meltatra.jato.model.DefaultModel implements CCMastheadModelInterface {
}
