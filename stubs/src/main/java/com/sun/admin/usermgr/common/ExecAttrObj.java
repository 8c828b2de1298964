// Stand-in for the management toolkit's (com.sun.admin) exec_attr entry: profile, policy, type, command id
// and its uid/euid/gid/egid/privs attributes.
package com.sun.admin.usermgr.common;

public class ExecAttrObj extends AttrObj {

    private String profName;
    private String policy;
    private String type;
    private String id;

    public ExecAttrObj() {
    }

    public ExecAttrObj(String profName) {
        this.profName = profName;
    }

    public String getProfName() { return profName; }
    public void setProfName(String profName) { this.profName = profName; }
    public String getPolicy() { return policy; }
    public void setPolicy(String policy) { this.policy = policy; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUid() { return getFirst("uid"); }
    public void setUid(String uid) { setFirst("uid", uid); }
    public String getEuid() { return getFirst("euid"); }
    public void setEuid(String euid) { setFirst("euid", euid); }
    public String getGid() { return getFirst("gid"); }
    public void setGid(String gid) { setFirst("gid", gid); }
    public String getEgid() { return getFirst("egid"); }
    public void setEgid(String egid) { setFirst("egid", egid); }
}
