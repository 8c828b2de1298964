/*
 * Starts one web container for the class and walks SampleWizard through the wizard window servlet:
 * a first request with no body, a Next with a blank name, a Next with a name, then Finish. The
 * returned HTML is checked at each step, and the name the wizard recorded is checked last.
 */
package com.sun.web.ui.servlet.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import java.net.URLEncoder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WizardWindowServletTest {
    private static WebUiContainer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebUiContainer();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    /**
     * Builds the form body from the wizard class, the current page id, the pressed button (any
     * value, here x) and, unless name is null, the Name field; e.g. form("1", "NextButton", "Ada")
     * ends with "&WizardWindow.Wizard.NextButton=x&WizardWindow.Wizard.WizardPage.Name=Ada".
     */
    private static String form(String pageId, String button, String name) throws Exception {
        return "WizardWindow.wizClassName=" + URLEncoder.encode(SampleWizard.class.getName(), "UTF-8")
            + "&WizardWindow.Wizard.PageId=" + pageId + "&WizardWindow.Wizard." + button + "=x"
            + (name == null ? "" : "&WizardWindow.Wizard.WizardPage.Name=" + URLEncoder.encode(name, "UTF-8"));
    }

    @Test
    public void wizardWalksItsStepsAndFinishes() throws Exception {
        String first = web.fetch("/wizard/WizardWindow?WizardWindow.wizClassName="
            + SampleWizard.class.getName(), null);
        assertTrue(first, first.startsWith("200"));
        assertTrue(first, first.contains("<div class=\"WizTtl\">Sample Wizard</div>"));
        assertTrue(first, first.contains("name=\"WizardWindow.Wizard.WizardPage.Name\""));
        assertTrue(first, first.contains("name=\"WizardWindow.Wizard.NextButton\" value=\"Next &gt;\""));
        assertTrue(first, first.contains("action=\"../wizard/WizardWindow\""));

        // An empty name, unlike null, sends the field with no value, so nextStep refuses it and
        // step 1 is shown again.
        String refused = web.fetch("/wizard/WizardWindow", form("1", "NextButton", ""));
        assertTrue(refused, refused.contains("A name is required."));
        assertTrue(refused, refused.contains("Enter a name"));

        String second = web.fetch("/wizard/WizardWindow", form("1", "NextButton", "Ada"));
        assertTrue(second, second.contains("Confirm Ada"));
        assertTrue(second, second.contains("name=\"WizardWindow.Wizard.FinishButton\""));
        // Page 2 is the finish page, so no Next button is offered.
        assertFalse(second, second.contains("WizardWindow.Wizard.NextButton"));

        String closed = web.fetch("/wizard/WizardWindow", form("2", "FinishButton", null));
        assertTrue(closed, closed.contains("window.close()"));
        // Passes only if the wizard object that took "Ada" in nextStep also receives finishStep,
        // since the last post carries no name.
        assertEquals("Ada", SampleWizard.finishedWith);
    }
}
