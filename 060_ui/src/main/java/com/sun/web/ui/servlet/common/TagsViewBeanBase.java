/*
 * The base of the components' own pages.
 */
package com.sun.web.ui.servlet.common;

import com.meltatra.jato.view.ViewBeanBase;

public abstract class TagsViewBeanBase extends ViewBeanBase {
    /**
     * The page's name, passed on to ViewBeanBase.
     */
    protected TagsViewBeanBase(String name) {
        super(name);
    }
}
