/*
 * A view rendered by a JSP fragment (pagelet) included into the page.
 */
package com.sun.web.ui.common;

public interface CCPagelet {
    /**
     * Address of the JSP fragment that is included to render this view.
     */
    String getPageletUrl();
}
