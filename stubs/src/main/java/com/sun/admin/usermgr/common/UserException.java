// Stand-in for the management toolkit's (com.sun.admin) user manager exception.
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;

public class UserException extends AdminException {

    public UserException(String key) {
        super(key);
    }

    public UserException(String key, String arg) {
        super(key, arg);
    }
}
