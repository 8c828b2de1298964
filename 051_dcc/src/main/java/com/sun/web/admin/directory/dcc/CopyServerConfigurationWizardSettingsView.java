package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;

/**
 * This view implements the set of checkboxes that will hold the settings.
 *
 */
public abstract class CopyServerConfigurationWizardSettingsView extends AbstractWizardPage {

    // I18N string prefix
    private static final String SECTION = "copyserverconfigurationwizardpage2";

    // Child View constants
    // Child CCLabels
    static final String CHILD_LABEL_SETTINGS = "SettingsLabel";
    // Name of the variables to track wether a check box is set to the right state or not
    static final String CHECKBOX_DEFAULT_VALUE_SET = "Page2CheckBoxDefaultValueSet";

    // Constants used to indicate a boolean 'true' or 'false' state
    static final String TRUE = "true";
    static final String FALSE = "false";
    
    /**
     * Returns the child names for the CCCheckBox objects.
     */
    protected abstract String[] getSettingChildrenNames();

    /**
     * Constructor that sets the default model for this view and registers
     * the children as well.
     */
    public CopyServerConfigurationWizardSettingsView(
            View parent, Model model) {
        // Uses the page name derived from this base class, so every subclass built through this
        // constructor gets the same name unless it passes its own.
        this(parent, model,
                ViewBeanUtils.getPageName(CopyServerConfigurationWizardSettingsView.class));
    }
    
    /**
     * Constructor that sets the default model for this view with a specific
     * name and registers the children as well.
     */
    public CopyServerConfigurationWizardSettingsView(View parent, Model model, String name) {
        // getSettingChildrenNames is abstract and is called from registerChildren during this
        // constructor, before subclass fields are initialized. Implementations must not depend on
        // their own instance fields.
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Returns an error message (if any exists) that would keep a user from
     * moving on to the next step.
     *
     * @return String representing the error message, or null if there is no error
     */
    public String getErrorMsg() {
        // This page has no blocking condition, so the wizard can always move past it.
        return null;
    }
    
    /**
     * Creates and returns the child view with the given name: the settings
     * label, a settings checkbox, or an Href/Text child.
     *
     * @return View representing the desired child
     */
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_LABEL_SETTINGS)) {
            child = new CCLabel(this, name, null);
        } else if ((name.endsWith("Href")) || (name.endsWith("Text"))) {
            child = ViewBeanUtils.createChild(this, name);
        } else {
            boolean found = false;
            try {
                String[] settingChildrenNames = getSettingChildrenNames();
                // The loop stops on the first matching name. Because a checkbox is built on every
                // pass, the child kept is the one built on the matching pass.
                for (int i = 0; (i < settingChildrenNames.length) && !found; i++) {
                    found = name.equals(settingChildrenNames[i]);
                    child = new CCCheckBox(this, name, TRUE, FALSE, false);

                    // At the beginning set all the checkboxes to true
                    boolean checkboxDefaultValueSet = TRUE.equals(getDefaultModel().getValue(CHECKBOX_DEFAULT_VALUE_SET + i));
                    if (!checkboxDefaultValueSet) {
                        ((CCCheckBox) child).setValue(TRUE);
                        getDefaultModel().setValue(CHECKBOX_DEFAULT_VALUE_SET + i, TRUE);
                    }
                }
            } catch (Exception ex) {
                ViewBeanUtils.debug("CopyServerConfigurationWizardSettingsView.createChild exception: "
                        + ex);
                ViewBeanUtils.debug(ex);
            }

            if (!found) {
                throw new IllegalArgumentException(
                        "CopyServerConfigurationWizardSettingsView : Invalid child name ["
                        + name + "]");
            }
        }

        return child;
    }
    
    /**
     * Registers the children for this class.
     */
    protected void registerChildren() {
        // Besides the label, only the names returned by the subclass are registered; each is
        // expected to map to a checkbox in createChild.
        registerChild(CHILD_LABEL_SETTINGS, CCLabel.class);

        String[] settingChildrenNames = getSettingChildrenNames();
        for (int i = 0; i < settingChildrenNames.length; i++) {
            registerChild(settingChildrenNames[i], CCCheckBox.class);
        }
    }
}
