/*
 * A wizard with sub-steps, placeholder texts for steps not known yet, links back to earlier steps and the
 * steps/help tabs.
 */
package com.sun.web.ui.model.wizard;

public interface WizardInterfaceExt extends WizardInterface {
    boolean isSubstep(String pageId);
    String getPlaceholderText(String pageId);
    boolean canBeStepLink(String pageId);
    /**
     * Like the step methods: false keeps the page.
     */
    boolean helpTab(WizardEvent event);
    boolean stepTab(WizardEvent event);
}
