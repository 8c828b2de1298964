/*
 * Builds the new suffix wizard's settings page for a clone replica. It offers a radio choice
 * between default settings and copying settings, plus three checkboxes for indexes, database cache
 * and ModDN. The constructors set the model and register the children, and createChild builds each
 * one, reading the model for the radio's default and for its label. The page performs no
 * validation.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCRadioButton;

/**
 * Settings page of the new suffix wizard.
 * This page is used when the selected replica is a clone server.
 *
 */

public class NewSuffixSettingsCloneReplicationPageView extends AbstractWizardPage {

    /**
     * The pagelet URL.
     */
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                         "/NewSuffixSettingsCloneReplicationPage.jsp";

    /**
     * Section name to obtain tool tips and messages from the resource properties file.
     */
    private static final String SECTION = "newsuffixsettingsclonereplicationpage";

    // Child names
    static final String CHILD_RADIO = "SettingsCloneReplicationRadio";
    static final String CHILD_CHECKBOX_INDEXES =
        "SettingsCloneReplicationCheckboxIndexes";
    static final String CHILD_CHECKBOX_DATABASE_CACHE =
        "SettingsCloneReplicationCheckboxDatabaseCache";
    static final String CHILD_CHECKBOX_MODDN =
        "SettingsCloneReplicationCheckboxModDN";

    /**
     * Both registerChildren and the name check in createChild walk this array, so a new checkbox
     * name must be added here or createChild rejects it.
     */
    static final String [] SETTINGS_TO_COPY = new String [] {
        CHILD_CHECKBOX_INDEXES, CHILD_CHECKBOX_DATABASE_CACHE, CHILD_CHECKBOX_MODDN };

    // Constants
    static final String TRUE = "true";
    static final String FALSE = "false";
    static final String USE_DEFAULT =
        "newsuffixsettingsclonereplicationpage.usedefault";
    static final String COPY_SETTINGS =
        "newsuffixsettingsclonereplicationpage.copysettings";

    public NewSuffixSettingsCloneReplicationPageView(View parent,
        Model model, String name) {

        super(parent, name);
        // The model is set before the children are registered because createChild reads
        // getDefaultModel for the radio's default value and its label argument.
        setDefaultModel(model);
        registerChildren();
    }

    public NewSuffixSettingsCloneReplicationPageView(View parent, Model model) {
        // The page name is derived from this class through ViewBeanUtils rather than passed in.
        this(parent, model, ViewBeanUtils.getPageName(
            NewSuffixSettingsCloneReplicationPageView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    public String getErrorMsg() {
        // No checks are made, so this page never reports an error to the wizard.
        return null;
    }

    protected void registerChildren() {
        for (int i=0; i<SETTINGS_TO_COPY.length; i++) {
            registerChild(SETTINGS_TO_COPY[i], CCCheckBox.class);
        }
        registerChild(CHILD_RADIO, CCRadioButton.class);
    }

    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_RADIO)) {
            CCRadioButton rb = new CCRadioButton(this, name, null);
            rb.setOptions(getRadioOptions());
            // The radio starts on the copy option only when the model holds no value under the
            // radio's name; a stored choice is left untouched.
            if (getDefaultModel().getValue(CHILD_RADIO) == null) {
                rb.setValue(COPY_SETTINGS);
            }
            child = rb;
        } else {
            boolean found = false;
            // This linear search stops at the first match; any name that is neither the radio nor
            // in SETTINGS_TO_COPY ends in IllegalArgumentException.
            for (int i=0; i<SETTINGS_TO_COPY.length && !found; i++) {
                found = name.equals(SETTINGS_TO_COPY[i]);
            }
            if (!found) {
                throw new IllegalArgumentException(
                    "NewSuffixSettingsCloneReplicationPageView: Invalid child name ["
                        + name + "]");
            }
            // The checked and unchecked states map to the strings "true" and "false".
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        }
        return child;
    }

    /**
     * Labels and values differ on purpose: the copy option shows a formatted message but submits
     * the fixed COPY_SETTINGS key, whatever the replica name.
     */
    private OptionList getRadioOptions() {
        CCI18N i18n = getI18n();

        // get the selected replica display name and add to the "copy settings" message
        String arg [] = { (String)getDefaultModel().getValue("ReplicationCombobox") };
        String copyMsg = i18n.getMessage( COPY_SETTINGS, arg);

        return new OptionList( new String [] { USE_DEFAULT, copyMsg },
            new String [] { USE_DEFAULT, COPY_SETTINGS });
    }
}
