/*
 * The model of a page title.
 */
package com.sun.web.ui.model;

public class CCPageTitleModel extends com.meltatra.jato.model.DefaultModel implements CCPageTitleModelInterface {
}
