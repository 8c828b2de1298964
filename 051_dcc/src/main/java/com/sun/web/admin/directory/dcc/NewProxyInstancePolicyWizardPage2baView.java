/*
 * Both radio groups are built by createOptions from a values array. Each option's value is the
 * policy keyword itself, and its label is SECTION plus that keyword, for example
 * newproxyinstancepolicywizardpage2ba.discard. The first keyword in each array is preselected.
 * onNextStep reads the chosen keywords from the model by child name and passes them to the
 * policy's setters unchanged, so the keywords in the arrays are exactly what reaches the policy.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.ResourceLimitsPolicy;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard page for the referral settings of a resource limits policy: what the proxy does with
 * referrals (follow, forward or discard them) and how it binds when following one (as the user or
 * anonymously); the choices are written to the "ActivePolicy" model value when the user moves on.
 */
public class NewProxyInstancePolicyWizardPage2baView
        extends AbstractProxyWizardPage
        implements CCWizardPage, WizardPage, IViewBeanConstants {

    public static final String CHILD_REFERRAL_POLICY_LABEL = "Page2BAReferralPolicyLabel";
    public static final String CHILD_REFERRAL_POLICY_RADIO = "Page2BAReferralPolicyRadio";
    public static final String CHILD_REFERRAL_BIND_POLICY_LABEL =
        "Page2BAReferralBindPolicyLabel";
    public static final String CHILD_REFERRAL_BIND_POLICY_RADIO =
        "Page2BAReferralBindPolicyRadio";

    private static final String SECTION = "newproxyinstancepolicywizardpage2ba";

    /** The values the policy takes; the labels are SECTION.value. */
    private static final String[] REFERRAL_POLICIES = {"follow", "forward", "discard"};
    /**
     * Ways to bind when a referral is followed; "user" is the preselected choice.
     */
    private static final String[] REFERRAL_BIND_POLICIES = {"user", "anonymous"};

    private static final String PAGELET_URL =
        ViewBeanUtils.getJSPPath() + "/NewProxyInstancePolicyWizardPage2ba.jsp";

    public NewProxyInstancePolicyWizardPage2baView(View parent, Model model) {
        super(parent, model,
            ViewBeanUtils.getPageName(NewProxyInstancePolicyWizardPage2baView.class));
        registerChildren();
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Writes the chosen referral policies into the policy; a missing choice leaves the policy's
     * value as it is.
     */
    public List onNextStep(CCI18N i18n, Model model) {
        // The list holds only the messages from this page's setters.
        ArrayList errorMessages = new ArrayList();
        // The policy must already be in the model under "ActivePolicy", because it is dereferenced
        // as soon as either choice is present.
        ResourceLimitsPolicy policy = (ResourceLimitsPolicy)model.getValue("ActivePolicy");
        String referral = (String)model.getValue(CHILD_REFERRAL_POLICY_RADIO);
        String bind = (String)model.getValue(CHILD_REFERRAL_BIND_POLICY_RADIO);
        // One try covers both setters: if the referral policy is rejected, the bind policy is not
        // set and a single message is returned.
        try {
            if (referral != null) {
                policy.setReferralPolicy(referral);
            }
            if (bind != null) {
                policy.setReferralBindPolicy(bind);
            }
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                getInstanceId(), i18n));
        }
        return errorMessages;
    }

    protected void registerChildren() {
        registerChild(CHILD_REFERRAL_POLICY_LABEL, CCLabel.class);
        registerChild(CHILD_REFERRAL_POLICY_RADIO, CCRadioButton.class);
        registerChild(CHILD_REFERRAL_BIND_POLICY_LABEL, CCLabel.class);
        registerChild(CHILD_REFERRAL_BIND_POLICY_RADIO, CCRadioButton.class);
    }

    private static OptionList createOptions(String[] values) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Label i is SECTION plus "." plus values[i], so "forward" gets the label key
            // newproxyinstancepolicywizardpage2ba.forward and the value "forward".
            labels[i] = SECTION + "." + values[i];
        }
        return new OptionList(labels, values);
    }

    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_REFERRAL_POLICY_LABEL)
            || name.equals(CHILD_REFERRAL_BIND_POLICY_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_REFERRAL_POLICY_RADIO)) {
            // Preselects "follow".
            CCRadioButton radio = new CCRadioButton(this, name, REFERRAL_POLICIES[0]);
            radio.setOptions(createOptions(REFERRAL_POLICIES));
            child = radio;
        } else if (name.equals(CHILD_REFERRAL_BIND_POLICY_RADIO)) {
            CCRadioButton radio = new CCRadioButton(this, name, REFERRAL_BIND_POLICIES[0]);
            radio.setOptions(createOptions(REFERRAL_BIND_POLICIES));
            child = radio;
        } else {
            // Names not registered above fail at once, with the name in the message.
            throw new IllegalArgumentException(
                "NewProxyInstancePolicyWizardPage2baView : Invalid child name [" + name + "]");
        }
        return child;
    }
}
