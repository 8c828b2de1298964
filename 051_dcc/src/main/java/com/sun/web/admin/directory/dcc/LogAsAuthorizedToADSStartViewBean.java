package com.sun.web.admin.directory.dcc;

/**
 * Page of the init sequence shown when the registry (ADS) is stopped but the current user is not
 * allowed to start it: it asks the user to log in as the user named in the message.
 */
public class LogAsAuthorizedToADSStartViewBean
    extends LogAsAuthorizedToInstallViewBean {

    public LogAsAuthorizedToADSStartViewBean() {
        // Same children as the install page, with its own message section and JSP.
        super(LogAsAuthorizedToADSStartViewBean.class,
              "logasauthorizedtoadsstart", "/LogAsAuthorizedToADSStart.jsp");
    }
}
