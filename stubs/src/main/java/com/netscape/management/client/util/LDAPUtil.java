package com.netscape.management.client.util;

import java.util.Enumeration;
import java.util.Locale;

import netscape.ldap.LDAPAttribute;

/**
 * Stand-in for the management console's LDAPUtil: the language subtype of localized attributes,
 * and an attribute's values in one string.
 */
public class LDAPUtil {
    public static String getLDAPAttributeLocale() {
        return Locale.getDefault().getLanguage();
    }

    /** The values joined by ", ". */
    public static String flatting(LDAPAttribute attr) {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = attr.getStringValues(); e != null && e.hasMoreElements();) {
            sb.append(sb.length() == 0 ? "" : ", ").append(e.nextElement());
        }
        return sb.toString();
    }
}
