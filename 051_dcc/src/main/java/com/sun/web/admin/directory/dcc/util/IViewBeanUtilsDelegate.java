package com.sun.web.admin.directory.dcc.util;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

/**
 * Supplies ViewBeanUtils with data and components that are
 * provided by another part of the application.
 **/
public interface IViewBeanUtilsDelegate {

    /**
     * Provides the user name and password that ViewBeanUtils needs but does not hold itself.
     */
    public String getLockhartUserName();
    public String getLockhartUserPwd();
    /**
     * Builds the masthead for a normal page and for the login page. Both are attached to the given
     * view under the given name.
     */
    public CCPrimaryMasthead createPrimaryMasthead(ContainerView view,
                                                   String name,
                                                   String tree);
    public CCPrimaryMasthead createLoginPrimaryMasthead(ContainerView view,
                                                        String name,
                                                        String tree);
}
