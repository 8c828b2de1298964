/*
 * The console server the applications are registered with: their names, bundles, masthead and help settings.
 */
package com.sun.web.ui.common;

import javax.servlet.http.HttpServletRequest;

public interface CCServerInterface {
    CCAppDescriptor getCCAppDescriptor(HttpServletRequest request);
    CCMastheadDescriptor getCCMastheadDescriptor(HttpServletRequest request);
    /**
     * Help settings are looked up by application name rather than by request.
     */
    CCHelpDescriptor getCCHelpDescriptor(String appName);
}
