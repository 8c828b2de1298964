/*
 * Runs one page of a proxy-instance policy wizard. The page shows two labels and four checkboxes:
 * three for search scopes and one for inequality searches. When the wizard moves on, onNextStep
 * reads each checkbox value from the model, using the child name as the key, and writes it onto
 * the RequestFilteringPolicy stored under "ActivePolicy". Any PropertyException from those setters
 * becomes a localized message in the returned list. The constructor registers every child, and
 * createChild builds a child only for a name that was registered.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.List;

public class NewProxyInstancePolicyWizardPage2abView
        extends AbstractProxyWizardPage
        implements CCWizardPage, WizardPage, IViewBeanConstants {

    // child const
    public static final String CHILD_PERMITTED_SEARCH_LABEL =
                                                "Page2ABPermittedSearchLabel";

    public static final String CHILD_INEQUALITY_SEARCH_LABEL =
                                           "Page2ABInequalitySearchLabel";

    /**
     * The checkbox names serve as child names and also as the keys onNextStep passes to
     * model.getValue, so renaming one changes both.
     */
    public static final String CHILD_BASE_DN_CHECKBOX =
                                           "Page2ABBaseDNCheckbox";

    public static final String CHILD_ONE_LEVEL_CHECKBOX =
                                           "Page2ABOneLevelCheckbox";

    public static final String CHILD_ENTIRE_SUBTREE_CHECKBOX =
                                           "Page2ABEntireSubtreeCheckbox";

    public static final String CHILD_INEQUALITY_SEARCH_CHECKBOX =
                                           "Page2ABInequalitySearchCheckbox";
    // field values & default values

    static final String TRUE = "true";
    static final String FALSE = "false";

    /**
     * Built once when the class loads, by appending the JSP file name to whatever
     * ViewBeanUtils.getJSPPath returns at that moment.
     */
    private static final String PAGELET_URL =
        ViewBeanUtils.getJSPPath() + "/NewProxyInstancePolicyWizardPage2ab.jsp";

    // section name
    private static final String SECTION = "newproxyinstancepolicywizardpage2ab";

    /**
     * constructor
     */
    public NewProxyInstancePolicyWizardPage2abView(View parent, Model model) {
        super(parent, model,
            ViewBeanUtils.getPageName(NewProxyInstancePolicyWizardPage2abView.class));
        // Runs after the superclass constructor. Each name registered here needs a matching branch
        // in createChild, or building that child throws IllegalArgumentException.
        registerChildren();
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns an empty list when no setter throws, otherwise a list with one message. The policy
     * object is changed in place, and nothing is returned apart from the messages.
     */
    public List onNextStep(CCI18N i18n, Model model) {
        ArrayList errorMessages = new ArrayList();
        // The cast is not inside the try, so a model whose "ActivePolicy" holds some other type
        // throws ClassCastException straight to the caller.
        RequestFilteringPolicy policy = (RequestFilteringPolicy)
                    model.getValue("ActivePolicy");
        String basednValue = (String)model.getValue(CHILD_BASE_DN_CHECKBOX);
        String oneLevelValue = (String)model.getValue(CHILD_ONE_LEVEL_CHECKBOX);
        String entireSubtreeValue = (String)model.getValue(CHILD_ENTIRE_SUBTREE_CHECKBOX);
        try {
            // Each scope is written from its own checkbox; a missing or unchecked value turns
            // that scope off. Checked scopes are added first, so the allowed set never runs empty
            // while unchecked ones are removed.
            boolean basedn = basednValue != null &&
                  basednValue.equalsIgnoreCase(TRUE);
            boolean oneLevel = oneLevelValue != null &&
                        oneLevelValue.equalsIgnoreCase(TRUE);
            boolean entireSubtree = entireSubtreeValue != null &&
                        entireSubtreeValue.equalsIgnoreCase(TRUE);
            if (basedn) policy.setSearchScopeBaseDN(true);
            if (oneLevel) policy.setSearchScopeOneLevel(true);
            if (entireSubtree) policy.setSearchScopeEntireSubtree(true);
            policy.setSearchScopeBaseDN(basedn);
            policy.setSearchScopeOneLevel(oneLevel);
            policy.setSearchScopeEntireSubtree(entireSubtree);

            String inequalityValue = (String)model.getValue(CHILD_INEQUALITY_SEARCH_CHECKBOX);
            // Like the scope settings, this flag is always written. A missing or unchecked value
            // turns inequality searches off.
            if (inequalityValue != null &&
                   	inequalityValue.equalsIgnoreCase(TRUE)) {
                policy.setInequalitySearchAllowed(true);
            } else {
                policy.setInequalitySearchAllowed(false);
            }
        } catch(PropertyException pe) {
		    errorMessages.add(
                ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
		                   getInstanceId(), i18n));
        }
        return errorMessages;
    }

    protected void registerChildren() {
        // Two labels, then the inequality checkbox, then the three scope checkboxes. Every name
        // here is one that createChild accepts.
        registerChild(CHILD_PERMITTED_SEARCH_LABEL, CCLabel.class);
		registerChild(CHILD_INEQUALITY_SEARCH_LABEL, CCLabel.class);
        registerChild(CHILD_INEQUALITY_SEARCH_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_BASE_DN_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_ONE_LEVEL_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_ENTIRE_SUBTREE_CHECKBOX, CCCheckBox.class);
    }

    /**
     * Maps a child name to its component. The two labels get a null initial value, and all four
     * checkboxes share the same checked and unchecked strings.
     */
    protected View createChild(String name) {
        View child = null;
        if ((name.equals(CHILD_PERMITTED_SEARCH_LABEL)) ||
			(name.equals(CHILD_INEQUALITY_SEARCH_LABEL))) {
            child = new CCLabel(this, name, null);
        } else if ((name.equals(CHILD_BASE_DN_CHECKBOX)) ||
                    (name.equals(CHILD_ONE_LEVEL_CHECKBOX)) ||
                    (name.equals(CHILD_ENTIRE_SUBTREE_CHECKBOX)) ||
                    (name.equals(CHILD_INEQUALITY_SEARCH_CHECKBOX))) {
            // The checkbox is built with TRUE as its checked value and FALSE as its unchecked
            // value. These are the strings onNextStep later reads back from the model.
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else {
            // Any unregistered name fails here instead of returning null.
            throw new IllegalArgumentException(
                  "NewProxyInstancePolicyWizardPage2ABView : Invalid child name [" +
		  	      name + "]");
        }
        return child;
	}
}
