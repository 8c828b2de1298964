// Stand-in for the management toolkit's (com.sun.admin) right: a profile (prof_attr) with its commands
// (exec_attr).
package com.sun.admin.usermgr.common;

import java.util.ArrayList;

public class RightObj {

    private String rightName;
    private String rightDescription;
    private ProfAttrObj profAttr;
    private ArrayList execAttrs;

    public RightObj() {
    }

    public RightObj(String rightName) {
        this.rightName = rightName;
    }

    public String getRightName() { return rightName; }
    public void setRightName(String rightName) { this.rightName = rightName; }
    public String getRightDescription() { return rightDescription; }
    public void setRightDescription(String desc) { this.rightDescription = desc; }
    public ProfAttrObj getProfAttr() { return profAttr; }
    public void setProfAttr(ProfAttrObj profAttr) { this.profAttr = profAttr; }
    public ArrayList getExecAttrs() { return execAttrs; }
    public void setExecAttrs(ArrayList execAttrs) { this.execAttrs = execAttrs; }
}
