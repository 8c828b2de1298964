/*
 * The base of the components' own pages.
 */
package com.sun.web.ui.servlet.common;

public class TagsViewBeanBase extends com.meltatra.jato.view.ViewBeanBase {
}
