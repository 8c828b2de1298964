// Stand-in for the management toolkit's (com.sun.admin) user_attr entry: type, profiles, roles and the
// other attributes of a user or role.
package com.sun.admin.usermgr.common;

import java.util.Vector;

public class UserAttrObj extends AttrObj {

    public Vector getProfNamesVector() { return getAttribute("profiles"); }
    public Vector getRoleNamesVector() { return getAttribute("roles"); }
}
