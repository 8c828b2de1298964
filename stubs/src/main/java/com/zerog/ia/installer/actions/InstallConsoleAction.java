// Stand-in for the installer host's (com.zerog) console action: the step's title and prompt as the
// installer project set them.
package com.zerog.ia.installer.actions;

public class InstallConsoleAction {

    private String title;
    private String prompt;

    public InstallConsoleAction(String title, String prompt) {
        this.title = title;
        this.prompt = prompt;
    }

    public String getTitle() { return title; }
    public String getStepTitle() { return title; }
    public String getPrompt() { return prompt; }
    public String getStepPrompt() { return prompt; }
}
