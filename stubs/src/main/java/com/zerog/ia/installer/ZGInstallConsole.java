// Stand-in for the installer host's (com.zerog) console step base: holds its action and looks up strings.
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.InstallConsoleAction;

public abstract class ZGInstallConsole {

    protected InstallConsoleAction a;

    public ZGInstallConsole(InstallConsoleAction action) {
        this.a = action;
    }

    protected String a(String key) {
        return InstallConsole.cccp.getValue(key);
    }

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
