// Stand-in for the management toolkit's (com.sun.admin) signal that usage was printed on request.
package com.sun.admin.usermgr.common;

public class UserMgrCliHelpException extends UserException {

    public UserMgrCliHelpException(String key) {
        super(key);
    }
}
