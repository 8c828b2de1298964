/*
 * Command "enable-plugin": the shared plugin flow with the direction fixed to enable.
 */
package com.sun.directory.slapy.cli;

class CmdEnablePlugin extends CmdEnableDisablePlugin {

    public CmdEnablePlugin() {
    }

    public String getName() {
        return "enable-plugin";
    }

    @Override
    protected String getActionName() {
        return "enable";
    }

    @Override
    protected boolean enablePlugin() {
        return true;
    }

}
