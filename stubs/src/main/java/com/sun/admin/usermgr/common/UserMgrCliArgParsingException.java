// Stand-in for the management toolkit's (com.sun.admin) exception for a malformed command line.
package com.sun.admin.usermgr.common;

public class UserMgrCliArgParsingException extends UserException {

    public UserMgrCliArgParsingException(String key) {
        super(key);
    }

    public UserMgrCliArgParsingException(String key, String arg) {
        super(key, arg);
    }
}
