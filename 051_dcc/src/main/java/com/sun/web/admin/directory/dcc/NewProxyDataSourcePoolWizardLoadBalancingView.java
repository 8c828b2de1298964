/*
 * The wizard step where the user picks the pool's load-balancing algorithm with a radio button.
 * Each option's label and value are the same message key. Proportional is preselected only the
 * first time, and a flag in the default model records that this has happened. When the radio HTML
 * is rendered, each localized algorithm title followed by " -" is wrapped in strong tags.
 * onNextStep maps the chosen key to a LoadBalancingAlgorithm constant and sets it on the pool held
 * in the model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.List;

public class NewProxyDataSourcePoolWizardLoadBalancingView  extends AbstractProxyWizardPage
    implements CCWizardPage , IViewBeanConstants {

    public static final String SECTION =
        "newproxydatasourcepoolwizard";

    public static final String CHILD_ALGO_RADIO_BUTTON =
        "AlgoRadioButton";

    /**
     * Key of the flag in the default model; it holds "true" once the default choice has been made.
     */
    static final String RADIO_DEFAULT_VALUE_SET =
        "RADIODEFAULTSET3";

   public static final String ALGO_HASH =
        SECTION + "." + "loadbal.algo.hash";
    public static final String ALGO_SAT =
        SECTION + "." + "loadbal.algo.sat";
    public static final String ALGO_PROP =
        SECTION + "." + "loadbal.algo.prop";
    public static final String ALGO_FAIL =
        SECTION + "." + "loadbal.algo.fail";


    /**
     * Labels and values are the same message keys, and onNextStep compares the submitted value
     * against these constants.
     */
    private final OptionList ALGO_RADIO_BUTTON_OPTIONS =
        new OptionList(
            new String[] {ALGO_PROP,  ALGO_SAT, ALGO_FAIL, ALGO_HASH},
            new String[] {ALGO_PROP,  ALGO_SAT, ALGO_FAIL, ALGO_HASH });

    static final String TRUE = "true";
    static final String FALSE = "false";


    // URL of the HTML for this view bean
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
        + "/NewProxyDataSourcePoolWizardLoadBalancingView.jsp";

    public NewProxyDataSourcePoolWizardLoadBalancingView(View parent, Model model) {
        super(parent, model,
            ViewBeanUtils.getPageName(NewProxyDataSourcePoolWizardLoadBalancingView.class));
        setDefaultModel(model);

        // register children fields
        registerChildren();

    }

    public String
    getPageletUrl() {
        return PAGELET_URL;
    }

    public String
    getErrorMsg() {
        return null;
    }

    public String
    endAlgoRadioButtonDisplay(ChildContentDisplayEvent event) {
        // Post-processes the rendered radio-button HTML before it is written out.
        String html = event.getContent();
        html = emphasizeAlgoTitles(html);
        return html;
    }

    private String
    emphasizeAlgoTitles(String html)
    {
        // The titles come from the localized messages, so the matching follows the current locale.
        html = emphasizeAlgoTitle(html,
            getI18n().getMessage(SECTION + ".summary.algo.prop"));
        html = emphasizeAlgoTitle(html,
            getI18n().getMessage(SECTION + ".summary.algo.sat"));
        html = emphasizeAlgoTitle(html,
            getI18n().getMessage(SECTION + ".summary.algo.fail"));
        html = emphasizeAlgoTitle(html,
            getI18n().getMessage(SECTION + ".summary.algo.hash"));
        return html;
    }

    private String
    emphasizeAlgoTitle(String html, String title)
    {
        // replaceAll reads the title as a regular expression; for a title T, the text "T -"
        // becomes "<strong>T</strong> -".
        return html.replaceAll(
            title + " -", "<strong>" + title + "</strong> -");
    }


    protected void
    registerChildren() {
        registerChild(CHILD_ALGO_RADIO_BUTTON, CCRadioButton.class);
    }

    protected View
    createChild(String name) {
        View child = null;

        Object result = null;
        if (name.equals(CHILD_ALGO_RADIO_BUTTON)) {
            result = new CCRadioButton(this, name, null);
            ((CCRadioButton)result).setOptions(ALGO_RADIO_BUTTON_OPTIONS);
            // The flag is kept in the default model, so when the child is built again on a later
            // request the user's choice is not reset to proportional.
            boolean radioDefaultValueSet =
                TRUE.equals(getDefaultModel().getValue(
                    RADIO_DEFAULT_VALUE_SET));

            // preselect the proportional algorithm only once
            if (!radioDefaultValueSet) {
                ((CCRadioButton)result).setValue(ALGO_PROP);
                getDefaultModel().setValue(
                    RADIO_DEFAULT_VALUE_SET, TRUE);
            }
        } else {
            // ViewBeanUtils.createChild is tried first, and the superclass only if it returns
            // null.
            result = ViewBeanUtils.createChild(this, name);

            if (result == null) {
                result = super.createChild(name);
            }
        }
        return (View)result;
    }

    public void
    onBeginDisplay(Model model) {
        super.onBeginDisplay(model);
        if (model != null) {
            LdapDataSourcePool pool =
                (LdapDataSourcePool)
                model.getValue("ACTIVEDATASOURCEPOOL");
        }
    }

    public java.util.List
    onNextStep(CCI18N ccI18n, Model model) {

        java.util.List errorMessages =
            super.onNextStep(ccI18n, model);

        // get the selected algorithm and set it on the pool
        String algo = (String)model.getValue(CHILD_ALGO_RADIO_BUTTON);

        LdapDataSourcePool pool =
            (LdapDataSourcePool)model.getValue("ACTIVEDATASOURCEPOOL");
        try {
            // A null or unrecognized value leaves the pool's current algorithm as it is.
            if (algo != null && algo.equals(ALGO_SAT)) {
                pool.setLoadBalancingAlgorithm(LdapDataSourcePool.LoadBalancingAlgorithm.
                    SATURATION);
            } else if (algo != null && algo.equals(ALGO_PROP)) {
                pool.setLoadBalancingAlgorithm(LdapDataSourcePool.LoadBalancingAlgorithm.
                    PROPORTIONAL);
            } else if (algo != null && algo.equals(ALGO_HASH)) {
                pool.setLoadBalancingAlgorithm(LdapDataSourcePool.LoadBalancingAlgorithm.
                    OPERATIONAL_AFFINITY);
            } else if (algo != null && algo.equals(ALGO_FAIL)) {
                pool.setLoadBalancingAlgorithm(LdapDataSourcePool.LoadBalancingAlgorithm.
                    FAILOVER);
            }
        } catch (PropertyException pe) {
            // A PropertyException from the pool is turned into a message and added to the list
            // returned by the superclass.
            errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(
                    pe, getInstanceId(), ccI18n));
        }

        // The pool object is stored back under the same key, where the load-balancing
        // configuration page reads it.
        model.setValue("ACTIVEDATASOURCEPOOL", pool);

        return errorMessages;
    }
}
