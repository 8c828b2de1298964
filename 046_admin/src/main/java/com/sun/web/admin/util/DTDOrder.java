package com.sun.web.admin.util;

import java.util.ArrayList;

/**
  This class determines the order in which xml elements can appear based
    on the <i>space separated list</i> of elements that appears on the DTD
    definition.
 */

public class DTDOrder {
    /**
     * Position in this list is the allowed order of child elements; precedes() compares indexes,
     * so inserting a name shifts the order of every name after it.
     */
    public static final ArrayList list = new ArrayList();

    static {
        list.add("DESCRIPTION");
        list.add("VARS");
        list.add("PROPERTY");
        list.add("LS");
        list.add("MIME");
        list.add("ACLFILE");
        list.add("VSCLASS");
        list.add("VS");
        list.add("QOSPARAMS");
        list.add("JAVA");
        list.add("LOG");
        list.add("SSLPARAMS");
        list.add("USERDB");
        list.add("DAV");
        list.add("SEARCH");
        list.add("WEBAPP");
        list.add("DAVCOLLECTION");
        list.add("SEARCHCOLLECTION");
        list.add("LABEL");
        list.add("JVMOPTIONS");
        list.add("PROFILER");
        list.add("SECURITY");
        list.add("RESOURCES");
        list.add("AUTHREALM");
    }

    /**
    * finds out whether
    * <code>s2</code> appears <i>before</i> <code>s1</code>
    * in the element order list.
    *
    * if <code>s1</code> and <code>s2</code> are same, <code>false</code>
    *     is returned
    *
    * @param s1 string representing element1
    * @param s2 string representing element2
    *
    * @return true if the index of <code>s2</code> is lower than the
    *     index of <code>s1</code>
    */

    public static boolean precedes(String s1, String s2) {
        if (s1.equals(s2))
            return false;

        // A name not in the list gets index -1, so it counts as preceding every listed name.
        int index1 = list.indexOf(s1);
        int index2 = list.indexOf(s2);

        // Example: precedes("VS", "MIME") is true because MIME is at 4 and VS at 7.
        if (index2 < index1)
            return true;
        else
            return false;
    }
}
