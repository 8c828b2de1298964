// Stand-in for the installer host's (com.zerog) panel action: the step's title and prompt.
package com.zerog.ia.installer.actions;

public class InstallPanelAction {

    private String title;
    private String prompt;

    public InstallPanelAction(String title, String prompt) {
        this.title = title;
        this.prompt = prompt;
    }

    public String getTitle() { return title; }
    public String getPrompt() { return prompt; }
}
