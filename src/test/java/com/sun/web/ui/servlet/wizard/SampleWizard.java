/*
 * Serves as a two-page wizard for the servlet test, with both pages built from NamePage. On page
 * 1, nextStep reads the Name field from the event's view, refuses blank input with an error
 * message and otherwise keeps the text. Page 2's step title echoes that text, and finishStep
 * copies it into the static finishedWith, where the test reads it. Most other callbacks return
 * fixed values.
 */
package com.sun.web.ui.servlet.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

/** A two-step wizard for the tests: a name, then a confirmation; finishing records the name. */
public class SampleWizard implements WizardInterface {
    /**
     * Static, so the test can read the result after the servlet has run; a later finish on any
     * instance overwrites it.
     */
    static String finishedWith;
    private String name;
    /**
     * Set only by a successful nextStep, so it stays null until one succeeds on this instance.
     */
    private String enteredName;

    public static class NamePage extends RequestHandlingViewBase implements CCPagelet {
        public NamePage(View parent, Model model, String name) {
            super(parent, name);
            registerChild("NameLabel", CCLabel.class);
            registerChild("Name", CCTextField.class);
        }

        protected View createChild(String name) {
            if (name.equals("Name")) return new CCTextField(this, name, null);
            return new CCLabel(this, name, null);
        }

        public String getPageletUrl() { return "/sample/wizardPage.jsp"; }
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return "Sample Wizard"; }
    public String getResourceBundle() { return null; }
    public String getFirstPageId() { return "1"; }
    public String getNextPageId(String pageId) { return "2"; }
    public String getPageName(String pageId) { return "page" + pageId; }
    public Class getPageClass(String pageId) { return NamePage.class; }
    public Model getPageModel(String pageId) { return null; }
    /**
     * Example: once "Ada" passes nextStep, page "2" is titled "Confirm Ada"; before that it reads
     * "Confirm null".
     */
    public String getStepTitle(String pageId) { return "1".equals(pageId) ? "Enter a name" : "Confirm " + enteredName; }
    public String getStepText(String pageId) { return getStepTitle(pageId); }
    public String getStepInstruction(String pageId) { return null; }
    public String[] getStepHelp(String pageId) { return new String[0]; }
    public String[] getFuturePages(String pageId) { return new String[0]; }
    public String[] getFutureSteps(String pageId) { return new String[0]; }
    public String getCancelPrompt(String pageId) { return null; }
    public boolean warnOnRevisitStep() { return false; }
    public boolean isFinishPageId(String pageId) { return "2".equals(pageId); }
    public boolean hasPreviousPageId(String pageId) { return "2".equals(pageId); }

    public boolean nextStep(WizardEvent event) {
        // The cast assumes the event's view is a NamePage; any other view throws
        // ClassCastException.
        Object value = ((NamePage) event.getView()).getDisplayFieldValue("Name");
        // Null, empty and blank input are refused (for example, "  " trims to length 0), and
        // returning false keeps the wizard on this page.
        if (value == null || value.toString().trim().length() == 0) {
            event.setSeverity(0);
            event.setErrorMessage("A name is required.");
            return false;
        }
        // The value is stored untrimmed, so " Ada " keeps its spaces.
        enteredName = value.toString();
        return true;
    }

    public boolean previousStep(WizardEvent event) { return true; }
    public boolean gotoStep(WizardEvent event) { return true; }

    public boolean finishStep(WizardEvent event) {
        finishedWith = enteredName;
        return true;
    }

    public boolean cancelStep(WizardEvent event) { return true; }
    public void closeStep(WizardEvent event) { }
    public boolean done(String wizardName) { return true; }
}
