// Stand-in for the management toolkit's (com.sun.admin) prof_attr entry: name, description and its
// auths/profiles/help/privs attributes.
package com.sun.admin.usermgr.common;

import java.util.Vector;

public class ProfAttrObj extends AttrObj {

    private String profName;
    private String longDesc;

    public ProfAttrObj() {
    }

    public ProfAttrObj(String profName) {
        this.profName = profName;
    }

    public String getProfName() { return profName; }
    public void setProfName(String profName) { this.profName = profName; }
    public String getLongDesc() { return longDesc; }
    public void setLongDesc(String longDesc) { this.longDesc = longDesc; }
    public String getLongDescId() { return getFirst("help"); }
    public void setLongDescId(String help) { setFirst("help", help); }
    public String[] getAuthNames() { return getArray("auths"); }
    public void setAuthNamesVector(Vector auths) { setAttribute("auths", auths); }
    public void addAuthNames(String[] auths) { change("auths", auths, true); }
    public void delAuthNames(String[] auths) { change("auths", auths, false); }
    public String[] getProfNames() { return getArray("profiles"); }
    public void setProfNamesVector(Vector profs) { setAttribute("profiles", profs); }
    public void addProfNames(String[] profs) { change("profiles", profs, true); }
    public void delProfNames(String[] profs) { change("profiles", profs, false); }
}
