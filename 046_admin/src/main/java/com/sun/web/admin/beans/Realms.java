/*
 * Lists the authentication realms of a server instance as two index-aligned arrays of names and
 * class names, filled once by init from the configuration that AdminConfig loads.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

public class Realms {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String        servername       = null;
    private String[]      realmlist        = null;
    private String[]      classlist        = null;

    public Realms() {
        super();
    }

    public void init(String rootDir, String instanceName) throws IllegalArgumentException, Exception {
        XmlNode instance = AdminConfig.getInstance( rootDir, instanceName);
        this.wrapperXmlNode_ = new XmlNodeWrapper(instance);
        XmlNode[] authRealms = wrapperXmlNode_.getAllAuthRealmNodes();
        // With no realms the arrays are empty, not null; absent attributes read as the string
        // "null".
        int n = 0;
        if (authRealms != null) {
            n = authRealms.length;          
        }
        realmlist = new String[n];
        classlist = new String[n];
        for (int i=0; i<n; i++) {
            realmlist[i] = authRealms[i].getString("name",  "null");
            classlist[i] = authRealms[i].getString("classname", "null");
        }
    }

    public String[] getRealms() {
        return this.realmlist;
    }

    public String[] getClasses() {
        return this.classlist;
    }

}
