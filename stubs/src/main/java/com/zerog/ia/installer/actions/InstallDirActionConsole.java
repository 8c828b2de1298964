// Stand-in for the installer host's (com.zerog) install-folder step settings.
package com.zerog.ia.installer.actions;

public class InstallDirActionConsole extends InstallConsoleAction {

    private String additionalText;

    public InstallDirActionConsole(String title, String prompt, String additionalText) {
        super(title, prompt);
        this.additionalText = additionalText;
    }

    public String getAdditionalText() { return additionalText; }
}
