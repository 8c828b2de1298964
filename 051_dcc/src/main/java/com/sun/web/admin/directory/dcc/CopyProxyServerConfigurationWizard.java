/*
 * Sets up the three-step proxy configuration copy wizard: choosing servers, choosing settings, and
 * a summary. Step IDs map to view classes and to i18n keys for titles, texts, instructions and
 * help. The proxy copy operation and the proxy settings list are supplied to the shared base
 * wizard.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A proxy version of CopyServerConfigurationWizard that only supplies step data and the proxy
 * operation.
 */
public class CopyProxyServerConfigurationWizard
        extends CopyServerConfigurationWizard {

    private static final String SECTION =
        "copyproxyserverconfigurationwizard";

    /**
     * Standard constructor.
     */
    public CopyProxyServerConfigurationWizard(RequestContext requestContext) {
        super(requestContext);
    }

    public static WizardInterface create(RequestContext requestContext) {
        return new CopyProxyServerConfigurationWizard(requestContext);
    }

    /**
     * A new operation is created on each call; its run method performs the copy.
     */
    CopyServerConfigurationOperation getCopyConfigurationOperation() {
        return new CopyProxyServerConfigurationOperation();
    }

    // Prefix of this wizard's I18N keys

    String getSection() {
        return SECTION;
    }

    /**
     * The step IDs are the strings "1" to "3", and they key every map below.
     */
    List createIdList() {
        List stepId = new ArrayList(4);
        stepId.add("1");
        stepId.add("2");
        stepId.add("3");
        return stepId;
    }

    Map createClassMap() {
        Map stepClass = new HashMap(3);
        stepClass.put("1", CopyProxyServerConfigurationWizardServersView.class);
        stepClass.put("2", CopyProxyServerConfigurationWizardSettingsView.class);
        stepClass.put("3", CopyProxyServerConfigurationWizardSummaryView.class);
        return stepClass;
    }

    Map createTitleMap() {
        Map stepTitle = new HashMap(4);
        stepTitle.put("1", "copyproxyserverconfigurationwizard.title1");
        stepTitle.put("2", "copyproxyserverconfigurationwizard.title2");
        // The third step uses the keys ending in 4 for its title, text and instructions.
        stepTitle.put("3", "copyproxyserverconfigurationwizard.title4");
        return stepTitle;
    }

    Map createTextMap() {
        Map stepText = new HashMap(4);
        stepText.put("1", "copyproxyserverconfigurationwizard.step1");
        stepText.put("2", "copyproxyserverconfigurationwizard.step2");
        stepText.put("3", "copyproxyserverconfigurationwizard.step4");
        return stepText;
    }

    Map createInstructionsMap() {
        Map stepInstructions = new HashMap(4);
        stepInstructions.put("1", "copyproxyserverconfigurationwizard." +
                "instructions1");
        stepInstructions.put("2", "copyproxyserverconfigurationwizard." +
                "instructions2");
        stepInstructions.put("3", "copyproxyserverconfigurationwizard." +
                "instructions4");
        return stepInstructions;
    }

    Map createHelpMap() {
        Map stepHelp = new HashMap(4);
        stepHelp.put("1", new String[]
                { "copyproxyserverconfigurationwizard.help1" });
        stepHelp.put("2", new String[]
                { "copyproxyserverconfigurationwizard.help2" });
        // The summary step uses the shared general wizard help key rather than one of this
        // wizard's keys.
        stepHelp.put("3", new String[]
                { "general.wizard.summary.help" });
        return stepHelp;
    }

    /**
     * The same array that getProgressInt divides by to size each progress phase.
     */
    String[] getSettingChildNames() {
        return CopyProxyServerConfigurationWizardSettingsView.
                SETTINGS_TO_COPY;
    }

    boolean isDS() {
        return false;
    }
}
