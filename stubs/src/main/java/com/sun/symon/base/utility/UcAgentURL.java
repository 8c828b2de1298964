package com.sun.symon.base.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the parts of an agent URL "snmp://host:port/mod/module[+instance]/object.../property[#instance]". */
public class UcAgentURL extends UcURL {
    private String moduleId = "";
    private String mdrModuleId = "";
    private String managedObject = "";
    private String property = "";

    public UcAgentURL(String url) {
        super(url);
        String rest = url.substring(url.indexOf("://") + 3);
        int sharp = rest.indexOf('#');
        if (sharp >= 0) rest = rest.substring(0, sharp);
        List parts = new ArrayList();
        for (StringTokenizer t = new StringTokenizer(rest, "/"); t.hasMoreTokens();) parts.add(t.nextToken());
        int mod = parts.indexOf("mod");
        if (mod < 0 || mod + 1 >= parts.size()) return;
        String m = (String) parts.get(mod + 1);
        int plus = m.indexOf('+');
        moduleId = plus < 0 ? m : m.substring(0, plus);
        mdrModuleId = plus < 0 ? "" : m.substring(plus + 1);
        if (parts.size() > mod + 2) property = (String) parts.get(parts.size() - 1);
        StringBuffer obj = new StringBuffer();
        for (int i = mod + 2; i < parts.size() - 1; i++) obj.append(obj.length() == 0 ? "" : "/").append(parts.get(i));
        managedObject = obj.toString();
    }

    public String getModuleId() { return moduleId; }
    public String getMdrModuleId() { return mdrModuleId; }
    public String getManagedObject() { return managedObject; }
    public String getProperty() { return property; }

    /** True when the URL names a property, not only a module. */
    public boolean getPropertyType() { return property.length() > 0; }
}
