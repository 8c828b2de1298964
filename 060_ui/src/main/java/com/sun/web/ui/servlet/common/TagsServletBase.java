/*
 * The base of the components' own servlets.
 */
package com.sun.web.ui.servlet.common;

public class TagsServletBase extends com.meltatra.jato.ApplicationServletBase {
}
