/*
 * Supplies the directory-server versions of the copy-server-configuration wizard's hooks. These
 * are a four-step id list, a view class per step, resource keys under one section, the names of
 * the settings to copy, and a directory-server flag. Every map is keyed by the ids "1" to "4" from
 * createIdList. Step 3 reuses the shared CopyServerConfigurationWizardPage3View, and steps 1, 2
 * and 4 use directory-server views.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyDirectoryServerConfigurationWizard
    extends CopyServerConfigurationWizard
{
    public CopyDirectoryServerConfigurationWizard(RequestContext requestContext) {
        super(requestContext);
    }

    public static WizardInterface create(RequestContext requestContext) {
        return new CopyDirectoryServerConfigurationWizard(requestContext);
    }

    // Returns a new instance on every call
    @Override
    CopyServerConfigurationOperation getCopyConfigurationOperation() {
        return new CopyDirectoryServerConfigurationOperation();
    }

    @Override
    String getSection() {
        return SECTION;
    }

    @Override
    List createIdList() {
        // The order of this list is the step order, and each map below must use exactly these ids
        // as keys.
        List stepId = new ArrayList(4);
        stepId.add("1");
        stepId.add("2");
        stepId.add("3");
        stepId.add("4");

        return stepId;
    }

    @Override
    Map createClassMap() {
        Map stepClass = new HashMap(3);
        // The view classes for steps 1, 2 and 4 are directory-server specific; step 3 is the
        // shared page-3 view.
        stepClass.put("1", CopyDirectoryServerConfigurationWizardServersView.class);
        stepClass.put("2", CopyDirectoryServerConfigurationWizardSettingsView.class);
        stepClass.put("3", CopyServerConfigurationWizardPage3View.class);
        stepClass.put("4", CopyDirectoryServerConfigurationWizardSummaryView.class);
        
        return stepClass;
    }

    @Override
    Map createTitleMap() {
        Map stepTitle = new HashMap(4);
        // Keys are the section plus a suffix, e.g. "copydirectoryserverconfigurationwizard.title2"
        // for step 2.
        stepTitle.put("1", SECTION+".title1");
        stepTitle.put("2", SECTION+".title2");
        stepTitle.put("3", SECTION+".title3");
        stepTitle.put("4", SECTION+".title4");
        
        return stepTitle;
    }

    @Override
    Map createTextMap() {
        Map stepText = new HashMap(4);
        stepText.put("1", SECTION+".step1");
        stepText.put("2", SECTION+".step2");
        stepText.put("3", SECTION+".step3");
        stepText.put("4", SECTION+".step4");
        
        return stepText;
    }

    @Override
    Map createInstructionsMap() {
        Map stepInstructions = new HashMap(4);
        stepInstructions.put("1", SECTION+".instructions1");
        stepInstructions.put("2", SECTION+".instructions2");
        stepInstructions.put("3", SECTION+".instructions3");
        stepInstructions.put("4", SECTION+".instructions4");

        return stepInstructions;
    }

    @Override
    Map createHelpMap() {
        Map stepHelp = new HashMap(4);
        stepHelp.put("1", new String[] { SECTION+".help1" });
        stepHelp.put("2", new String[] { SECTION+".help2" });
        stepHelp.put("3", new String[] { SECTION+".help3" });
        // The summary step uses the general summary help key instead of a section key.
        stepHelp.put("4", new String[] { "general.wizard.summary.help" });

        return stepHelp;
    }

    @Override
    String [] getSettingChildNames() {
        // Returns the settings view's SETTINGS_TO_COPY array itself, so the wizard and that view
        // use the same list.
        return CopyDirectoryServerConfigurationWizardSettingsView.SETTINGS_TO_COPY;
    }

    @Override
    boolean isDS() {
        return true;
    }

    private static final String SECTION = "copydirectoryserverconfigurationwizard";
}
