/*
 * An application's wizard: its steps (pages, by id) in order, their titles, texts and help, and what each
 * button does (nextStep, previousStep, ... return false to stay on the page, with the event's error message).
 */
package com.sun.web.ui.model.wizard;

import com.meltatra.jato.model.Model;

public interface WizardInterface {
    String getName();
    String getTitle();
    String getResourceBundle();
    String getFirstPageId();
    String getNextPageId(String pageId);
    String getPageName(String pageId);
    Class getPageClass(String pageId);
    Model getPageModel(String pageId);
    String getStepTitle(String pageId);
    String getStepText(String pageId);
    String getStepInstruction(String pageId);
    String[] getStepHelp(String pageId);
    /**
     * Page ids after the current one, with getFutureSteps giving their step texts.
     */
    String[] getFuturePages(String currentPageId);
    String[] getFutureSteps(String currentPageId);
    String getCancelPrompt(String pageId);
    boolean warnOnRevisitStep();
    /**
     * True for the page whose step finishes the wizard.
     */
    boolean isFinishPageId(String pageId);
    boolean hasPreviousPageId(String pageId);
    /**
     * Each step method returns false to keep the page, setting the event's message and severity.
     * True lets the move happen.
     */
    boolean nextStep(WizardEvent event);
    boolean previousStep(WizardEvent event);
    boolean gotoStep(WizardEvent event);
    boolean finishStep(WizardEvent event);
    boolean cancelStep(WizardEvent event);
    boolean done(String wizardName);
}
