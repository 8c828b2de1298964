/*
 * Drives the new-policy wizard. The constructor builds a step list whose first step branches to
 * either a request-filtering page or a resource-limits page, followed by a summary step. Each Next
 * runs analyzeChoices, which turns the radio button and two checkboxes held in the shared model
 * into branch keys stored under POLICY_TYPE_CONDITION and REQUEST_POLICY_CONDITION. On Finish, the
 * Policy placed in the model under ActivePolicy is handed to a NewProxyInstancePolicyOperation.
 * That operation is started, and the request is forwarded to the progress page. Cancel clears the
 * whole model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.web.admin.directory.dcc.dpcfg.Policy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

public class NewProxyInstancePolicyWizardImpl
    extends BaseBranchedWizardImpl {

    /**
     * The first three are model keys that hold the chosen branch ids. ACTIVE_POLICY is the model
     * key for the Policy that finishStep commits.
     */
    public static final String POLICY_TYPE_CONDITION = "policytypecondition";
    public static final String REFERRAL_POLICY_CONDITION =  "referralpolicycondition";
    public static final String REQUEST_POLICY_CONDITION = "requestpolicycondition";
    public static final String ACTIVE_POLICY = "ActivePolicy";

    private CCI18N _i18n;

    private final String SECTION = "newpolicywizard";


    /**
     * Step ids placed under the "id" key of each step map.
     */
    private static final String GENERAL_SETTINGS_ID = "1";
    private static final String SPECIFIC_POLICY_SETTINGS_ID_A = "2.A";
    private static final String SPECIFIC_POLICY_SETTINGS_ID_B = "2.B";
    private static final String SPECIFY_REFERRAL_POLICY ="3.B.A";
    private static final String SPECIFY_COMPARE_SETTINGS_1 ="3.A.A1";
    private static final String SPECIFY_ADD_SETTINGS_1 =   "3.A.B1";
    private static final String SPECIFY_COMPARE_SETTINGS_2 ="3.A.A2";
    private static final String SPECIFY_ADD_SETTINGS_3 ="3.A.B3";
    private static final String SUMMARY_ID = "4";
    /**
     * Branch keys. The two resource and request keys name the lists in the step 1 branches map,
     * and analyzeChoices writes these keys into the model as branch conditions.
     */
    private static final String BRANCH_REQUEST_FILTERING_ID ="BranchRequestFiltering";
    private static final String BRANCH_A_A_ID ="BranchAA";
    private static final String BRANCH_A_B_ID ="BranchAB";
    private static final String BRANCH_A_C_ID ="BranchAC";

    private static final String BRANCH_RESOURCE_LIMITS_ID = "BranchResourceLimits";

    private static final String BRANCH_RESOURCE_LIMITS_REF_POLICY_ID ="BranchBA";


    /**
     * Compared case-insensitively with checkbox values in analyzeChoices; FALSE also stands in for
     * a checkbox value that is absent.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";

    public NewProxyInstancePolicyWizardImpl(
        RequestContext requestContext) {
        super(requestContext, null, new WizardPageModel());

        // Each step is a map of string keys: id, help (an array of keys), instructions, title,
        // text, and class for the page view. Steps are listed in the order they are added.
        List steps = new ArrayList();

        Map step1 = new HashMap();
        step1.put("id", GENERAL_SETTINGS_ID);
        step1.put("help", new String[] { "newpolicywizard.help1" });
        step1.put("instructions", "newpolicywizard.instructions1");
        step1.put("title", "newpolicywizard.title1");
        step1.put("text", "newpolicywizard.text1");
        step1.put("class", NewProxyInstancePolicyWizardPage1View.class);

        // The branches map links each branch key to its own list of steps. branchcondition names
        // the model key, POLICY_TYPE_CONDITION, that analyzeChoices fills with one of these two
        // keys, and defaultbranchcoice names the request-filtering branch.
        Map branch = new HashMap();
        branch.put(BRANCH_REQUEST_FILTERING_ID, getBranchA());
        branch.put(BRANCH_RESOURCE_LIMITS_ID, getBranchB());
        step1.put("branches", branch);
        step1.put("branchcondition", POLICY_TYPE_CONDITION);
        step1.put("defaultbranchcoice",  BRANCH_REQUEST_FILTERING_ID);
        steps.add(step1);

        // Added to the top-level list after step 1, so it belongs to neither branch list.
        Map step4 = new HashMap();
        step4.put("id", SUMMARY_ID);
        step4.put("help", new String[] { "general.wizard.summary.help" });
        step4.put("instructions", "newpolicywizard.instructions3");
        step4.put("title", "newpolicywizard.title3");
        step4.put("text", "newpolicywizard.text3");
        step4.put("class", NewProxyInstancePolicyWizardPage3View.class);
        steps.add(step4);
        setSteps(steps);
    }

    public static WizardInterface create(
        RequestContext requestContext) {
        NewProxyInstancePolicyWizardImpl
            wiz = new NewProxyInstancePolicyWizardImpl(requestContext);
        return wiz;
    }

    public String getName() {
        return "NewProxyInstancePolicyWizardImpl";
    }

    /**
     * Names are fixed: getName always returns the class name string, so this setter ignores its
     * argument.
     */
    public void setName(String name) {
        // no-op
    }

    public boolean warnOnRevisitStep() {
        return false;
    }

    public String getTitle() {
        return "newpolicywizard.title";
    }

    public boolean done(String wizardName) {
        return true;
    }

    /**
     * The base result is returned unchanged, but analyzeChoices runs after it in every case. The
     * branch conditions are therefore recomputed from the model even when the page fails the base
     * check.
     */
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean isValid = false;

        isValid = super.nextStep(wizardEvent);
        analyzeChoices(wizardEvent);
        return isValid;
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }


    /**
     * saveSettings only reads the Policy already in the model. When that Policy is null, nothing
     * is committed and the step is still reported as handled.
     */
    public boolean finishStep(WizardEvent wizardEvent) {
        Model model = getModel();
        Policy policy = saveSettings(model);
        if (policy != null) {
            Set targetSet = new HashSet();
            targetSet.add(policy);
            if (targetSet.size() > 0) {
                RequestContext requestContext = wizardEvent.getRequestContext();
                ViewBeanManager vbManager = requestContext.getViewBeanManager();
                ProgressViewBean progressPage = (ProgressViewBean)vbManager.getViewBean(ProgressViewBean.class);
                // The unique suffix gives each run its own session key, so an earlier progress
                // model in the same session is not overwritten.
                String progressModelName =  "Progress Model" + HtmlUtil.getUniqueValue();
                // The wizard itself is passed as the provider. The operation is started before its
                // model is stored in the session, under the name the progress page receives as a
                // page session attribute.
                NewProxyInstancePolicyOperation op = new NewProxyInstancePolicyOperation(this, getI18n(), getSession());
                op.setTargetSet(targetSet);
                op.start();
                progressPage.setPageSessionAttribute("Model Name", progressModelName);
                getSession().setAttribute(progressModelName, op.getModel());
                progressPage.forwardTo(wizardEvent.getRequestContext());
            }
        }
        return true;
    }


    /**
     * Clearing the model drops the ActivePolicy and both branch conditions, so a later run starts
     * from empty values.
     */
    public boolean cancelStep(WizardEvent wizardEvent) {
        ((DefaultModel) getModel()).clear();
        return true;
    }

    public void closeStep(WizardEvent wizardEvent) {
    }

    public String getCancelPrompt(String pageId) {
        return "newpolicywizard.cancelconfirmation";
    }

    public boolean isSubstep(String pageId) {
        return false;
    }


    /**
     * Returns html text to be used as a place holder for the action section
     * for substeps, if there are no buttons.
     *
     * @return a string to use as a place holder for the action, or null.
     */
    public String getPlaceholderText(String pageId) {
        return null;
    }

    public boolean helpTab(WizardEvent wizardEvent) {
        return true;
    }

    public boolean stepTab(WizardEvent wizardEvent) {
        return true;
    }



    /**
     * Identifies if the Step ID can be used as a link when represented in a
     * table of contents.
     *
     * @param pageId
     *            the id of the step.
     * @return true if a link should be rendered for this step ID.
     */
    public boolean canBeStepLink(String pageId) {
        return true;
    }

    public String getResultsPageId(String pageId) {
        return null;
    }

    public String toString() {
        return getName();
    }

    /**
     * Uses the request bound to the current thread rather than the context given to the
     * constructor, and creates a session when none exists.
     */
    private HttpSession getSession() {
        return  RequestManager.getRequestContext().getRequest().getSession(true);
    }

    /**
     * Request-filtering branch: one page, step 2.A.
     */
    private List getBranchA() {
        List branchASteps = new ArrayList();

        Map step2a = new HashMap();
        step2a.put("id", SPECIFIC_POLICY_SETTINGS_ID_A);
        step2a.put("help", new String[] { "newpolicywizard.help2a" });
        step2a.put("instructions", "newpolicywizard.instructions2a");
        step2a.put("title", "newpolicywizard.title2a");
        step2a.put("text", "newpolicywizard.text2a");
        step2a.put("class", NewProxyInstancePolicyWizardPage2aView.class);
        branchASteps.add(step2a);

        return branchASteps;
    }

    /**
     * Resource-limits branch: one page, step 2.B.
     */
    private List getBranchB() {
        List branchBSteps = new ArrayList();

        Map step2b = new HashMap();
        step2b.put("id", SPECIFIC_POLICY_SETTINGS_ID_B);
        step2b.put("help", new String[] { "newpolicywizard.help2b" });
        step2b.put("instructions", "newpolicywizard.instructions2b");
        step2b.put("title", "newpolicywizard.title2b");
        step2b.put("text", "newpolicywizard.text2b");
        step2b.put("class", NewProxyInstancePolicyWizardPage2bView.class);
        branchBSteps.add(step2b);

        return branchBSteps;
    }

    /**
     * One-page list for the referral policy page, step 3.B.A.
     */
    private List getBranchBA() {
        List branchBASteps = new ArrayList();

        Map step2ba = new HashMap();
        step2ba.put("id", SPECIFY_REFERRAL_POLICY);
        step2ba.put("help", new String[] { "newpolicywizard.help2ba" });
        step2ba.put("instructions", "newpolicywizard.instructions2ba");
        step2ba.put("title", "newpolicywizard.title2ba");
        step2ba.put("text", "newpolicywizard.text2ba");
        step2ba.put("class", NewProxyInstancePolicyWizardPage2baView.class);
        branchBASteps.add(step2ba);

        return branchBASteps;
    }

    /**
     * Two pages, compare settings then add settings, with ids 3.A.A1 and 3.A.B1. getBranchAB and
     * getBranchAC each return one of these pages under its own id.
     */
    private List getBranchAA() {
        List branchAASteps = new ArrayList();

        Map step2aa = new HashMap();
        step2aa.put("id", SPECIFY_COMPARE_SETTINGS_1);
        step2aa.put("help", new String[] { "newpolicywizard.help2aa" });
        step2aa.put("instructions", "newpolicywizard.instructions2aa");
        step2aa.put("title", "newpolicywizard.title2aa");
        step2aa.put("text", "newpolicywizard.text2aa");
        step2aa.put("class", NewProxyInstancePolicyWizardPage2aaView.class);
        branchAASteps.add(step2aa);

        Map step2ab = new HashMap();
        step2ab.put("id", SPECIFY_ADD_SETTINGS_1);
        step2ab.put("help", new String[] { "newpolicywizard.help2ab" });
        step2ab.put("instructions", "newpolicywizard.instructions2ab");
        step2ab.put("title", "newpolicywizard.title2ab");
        step2ab.put("text", "newpolicywizard.text2ab");
        step2ab.put("class", NewProxyInstancePolicyWizardPage2abView.class);
        branchAASteps.add(step2ab);

        return branchAASteps;
    }

    private List getBranchAB() {
        List branchABSteps = new ArrayList();

        Map step2aa = new HashMap();
        step2aa.put("id", SPECIFY_COMPARE_SETTINGS_2);
        step2aa.put("help", new String[] { "newpolicywizard.help2aa" });
        step2aa.put("instructions", "newpolicywizard.instructions2aa");
        step2aa.put("title", "newpolicywizard.title2aa");
        step2aa.put("text", "newpolicywizard.text2aa");
        step2aa.put("class", NewProxyInstancePolicyWizardPage2aaView.class);
        branchABSteps.add(step2aa);

        return branchABSteps;
    }

    private List getBranchAC() {
            List branchACSteps = new ArrayList();

            Map step2ab = new HashMap();
            step2ab.put("id", SPECIFY_ADD_SETTINGS_3);
            step2ab.put("help", new String[] { "newpolicywizard.help2ab" });
            step2ab.put("instructions", "newpolicywizard.instructions2ab");
            step2ab.put("title", "newpolicywizard.title2ab");
            step2ab.put("text", "newpolicywizard.text2ab");
            step2ab.put("class", NewProxyInstancePolicyWizardPage2abView.class);
            branchACSteps.add(step2ab);

            return branchACSteps;
        }



    /**
     * The radio value is matched case-insensitively against the request-filter label. Any other
     * non-null value picks resource limits, and null clears the condition.
     */
    private void analyzeChoices(WizardEvent wizardEvent) {
        Model model = getModel();
        String value = (String)model.getValue("Page1RadioButtonSettings");

        if (value != null) {
          if (value.equalsIgnoreCase( "newpolicywizardpage1.radiobutton.requestfiltersettings")) {
              model.setValue(POLICY_TYPE_CONDITION, BRANCH_REQUEST_FILTERING_ID);
          } else {
              model.setValue(POLICY_TYPE_CONDITION, BRANCH_RESOURCE_LIMITS_ID);
          }
        } else {
          model.setValue(POLICY_TYPE_CONDITION,null);
        }

        // Absent checkbox values count as "false", and the pair then picks a branch. Compare and
        // search both true gives BranchAA, compare only gives BranchAB, and search only gives
        // BranchAC. Both false, or any value that is neither true nor false, clears the condition.
        // For example, compare Boolean.TRUE (toString "true") with search absent yields BranchAB.
        Object searchCheckbox = model.getValue("Page2CheckboxSearch");
        Object compareCheckbox = model.getValue("Page2CheckboxCompare");

        String strSearchCheckbox = null;
        String strCompareCheckbox = null;


        if (searchCheckbox != null) {
         strSearchCheckbox = searchCheckbox.toString();
        } else {
         strSearchCheckbox = FALSE;
        }
        if (compareCheckbox != null) {
         strCompareCheckbox = compareCheckbox.toString();
        } else {
         strCompareCheckbox = FALSE;
        }

        if ((strCompareCheckbox.equalsIgnoreCase(TRUE)) && (strSearchCheckbox.equalsIgnoreCase(TRUE))) {
            model.setValue(REQUEST_POLICY_CONDITION, BRANCH_A_A_ID);
        } else if ((strCompareCheckbox.equalsIgnoreCase(TRUE)) && (strSearchCheckbox.equalsIgnoreCase(FALSE))) {
            model.setValue(REQUEST_POLICY_CONDITION, BRANCH_A_B_ID);
        } else if ((strCompareCheckbox.equalsIgnoreCase(FALSE)) && (strSearchCheckbox.equalsIgnoreCase(TRUE))) {
            model.setValue(REQUEST_POLICY_CONDITION, BRANCH_A_C_ID);
        } else {
           model.setValue(REQUEST_POLICY_CONDITION, null);
        }
    }

    /**
     * No settings are copied here. The Policy must already be in the model under ActivePolicy;
     * otherwise null is returned.
     */
    private Policy saveSettings(Model model) {
        return (Policy)model.getValue(ACTIVE_POLICY);
    }


    /**
     * Looked up from the current request context on first use and cached for the life of this
     * wizard instance.
     */
    protected CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(RequestManager.getRequestContext());
        }
        return _i18n;
    }

}
