/*
 * Command "enable-repl-agmt": the shared replication agreement flow with the direction fixed to
 * enable.
 */
package com.sun.directory.slapy.cli;

class CmdEnableReplAgmt extends CmdEnableDisableReplAgmt {

    public CmdEnableReplAgmt() {
    }

    public String getName() {
        return "enable-repl-agmt";
    }

    @Override
    protected String getActionName() {
        return "enable";
    }

    @Override
    protected boolean enableReplAgmt() {
        return true;
    }

}
