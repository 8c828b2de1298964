/*
 * Describes a two-step password policy wizard through maps keyed by step id. It also fills the
 * shared wizard model with the server, its compatibility mode and the inherit values of the
 * sections that have no page. On finish it builds a progress model, starts
 * NewPasswordPolicyOperation on it, stores that model in the session under a unique name and
 * forwards to the progress page. The progress page finds the model by that name.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Wizard that creates a password policy on a directory server: its name, description and
 * location, then its account lockout settings. The password change, expiration and content
 * settings have no page here and stay inherited from the server's default policy. Finish adds
 * the policy entry through NewPasswordPolicyOperation.
 */
public class NewPasswordPolicyWizardImpl extends BaseWizardImpl
{
    private static final String SECTION = "newpasswordpolicywizard";

    /**
     * STEP_IDS, STEP_KEYS and STEP_CLASSES are index-aligned, so adding a step means extending all
     * three.
     */
    private static final String[] STEP_IDS = {"1", "2"};
    private static final String[] STEP_KEYS = {"namelocation", "accountlockout"};
    private static final Class[] STEP_CLASSES = {
        NewPasswordPolicyNameLocationView.class,
        NewPasswordPolicyAccountLockoutView.class };

    /** The inherit radios of the sections without a page, and the value meaning "inherit". */
    private static final String[][] INHERITED_SECTIONS = {
        {"PasswordChangeInheritedRadio", "newpasswordpolicypasswordchange.inherit"},
        {"PasswordExpirationInheritedRadio", "newpasswordpolicypasswordexpiration.inherit"},
        {"PasswordContentInheritedRadio", "newpasswordpolicypasswordcontent.inherit"} };

    public static WizardInterface create(RequestContext requestContext)
    {
        return new NewPasswordPolicyWizardImpl(requestContext);
    }

    /** One entry per step: the step's class, or SECTION.key.suffix. */
    private static Map createMap(String suffix)
    {
        Map map = new HashMap();
        for (int i = 0; i < STEP_IDS.length; i++) {
            // With the suffix "title", step "2" maps to
            // "newpasswordpolicywizard.accountlockout.title". A null suffix maps each step to its
            // page class instead.
            map.put(STEP_IDS[i], (suffix == null) ? (Object)STEP_CLASSES[i]
                    : SECTION + "." + STEP_KEYS[i] + "." + suffix);
        }
        return map;
    }

    private static Map createHelpMap()
    {
        Map stepHelp = new HashMap();
        for (int i = 0; i < STEP_IDS.length; i++) {
            // Each value is a one-element array, such as
            // {"newpasswordpolicywizard.namelocation.help"}.
            stepHelp.put(STEP_IDS[i], new String[] {SECTION + "." + STEP_KEYS[i] + ".help"});
        }
        return stepHelp;
    }

    public NewPasswordPolicyWizardImpl(RequestContext requestContext)
    {
        // The maps go in this order: page classes, page names, titles, texts, instructions, then
        // help.
        super(requestContext, new WizardPageModel(), createMap(null),
              createMap("pagename"), createMap("title"), createMap("text"),
              createMap("instructions"), createHelpMap(), STEP_IDS);
    }

    /**
     * Besides the connection, the pages need the server and its password policy mode, and the
     * sections without a page are marked inherited.
     */
    public void populateModel()
    {
        // The base model population runs first, and the values below are only set when a model
        // exists.
        super.populateModel();
        if (getModel() != null) {
            getModel().setValue("server", getServer());
            // Without a server, "pwp mode property" stays unset and only "server" is set, to null.
            if (getServer() != null) {
                getModel().setValue("pwp mode property", ViewBeanUtils.getFirstValue(
                    getServer().getProperties(), "pwd-compat-mode"));
            }
            for (int i = 0; i < INHERITED_SECTIONS.length; i++) {
                // For example, "PasswordChangeInheritedRadio" gets
                // "newpasswordpolicypasswordchange.inherit", so that section takes the default
                // policy's settings.
                getModel().setValue(INHERITED_SECTIONS[i][0], INHERITED_SECTIONS[i][1]);
            }
        }
    }

    public String getName()
    {
        return null;
    }

    public String getTitle()
    {
        return SECTION + ".title";
    }

    public String getCancelPrompt(String pageId)
    {
        return null;
    }

    public boolean warnOnRevisitStep()
    {
        return false;
    }

    public boolean done(String wizardName)
    {
        return false;
    }

    public boolean gotoStep(WizardEvent wizardEvent)
    {
        return false;
    }

    /**
     * Adds the policy entry, showing the progress page.
     */
    public boolean finishStep(WizardEvent wizardEvent)
    {
        RequestContext requestContext = wizardEvent.getRequestContext();
        ProgressViewBean progressPage = (ProgressViewBean)
            requestContext.getViewBeanManager().getViewBean(ProgressViewBean.class);
        // The unique suffix gives each run its own session attribute, so progress models of
        // separate runs do not overwrite each other.
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", SECTION + ".masthead.altText");
        progressModel.setValue("Window Title", SECTION + ".progress.window.title");
        progressModel.setValue("Page Title", SECTION + ".progress.page.title");
        // The operation reads the values the user entered from the wizard model stored here.
        progressModel.setValue(NewPasswordPolicyOperation.WIZARD_MODEL, getModel());

        NewPasswordPolicyOperation op = new NewPasswordPolicyOperation();
        // getServer must return a DSServerCacheEntry here, or the cast throws ClassCastException.
        op.setDirectoryServer((DSServerCacheEntry)getServer());
        op.setModel(progressModel);
        op.setSession(getSession());
        op.setI18n(getI18n());
        op.start();
        progressModel.setValue("Operation", op);

        // The progress page gets only the model's name through its page session, and the model
        // itself is kept in the HTTP session under that name.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(requestContext);
        return true;
    }

    public boolean cancelStep(WizardEvent wizardEvent)
    {
        return false;
    }

    public boolean isSubstep(String pageId)
    {
        // Every page id gets the same answers: no substep, no placeholder, no step link and no
        // results page.
        return false;
    }

    public String getPlaceholderText(String pageId)
    {
        return null;
    }

    public void closeStep(WizardEvent wizardEvent)
    {
    }

    public boolean helpTab(WizardEvent wizardEvent)
    {
        return true;
    }

    public boolean stepTab(WizardEvent wizardEvent)
    {
        return true;
    }

    public boolean canBeStepLink(String pageId)
    {
        return false;
    }

    public String getResultsPageId(String pageId)
    {
        return null;
    }
}
