/*
 * Serializable record of a named context: an arbitrary data object plus a Hashtable of tabs, with
 * getType deriving an int type from the data through SCMUtil.mapContextType on each call.
 */
package com.sun.web.admin.scm.common;

import java.io.Serializable;
import java.util.Hashtable;

public class SCMContext implements Serializable  {


    Object data;
    Hashtable tabHash;
    String name ;

    public SCMContext(String aName, Object d, Hashtable tabs) {

        data = d;
        tabHash = tabs ;
        name = aName;
    }

    public Object getData() {
        return data;
    }

    public Hashtable getTabs() {
        return tabHash;
    }

    public int getType() {
        return SCMUtil.mapContextType(data);
    }

    public String getName() {
        return name;
    }
}
