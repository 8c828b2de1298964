/*
 * The model of a tab set.
 */
package com.sun.web.ui.model;

public class CCTabsModel extends com.meltatra.jato.model.DefaultModel implements CCTabsModelInterface {
}
