/*
 * Edits an existing Active Directory source through three wizard pages: domain controllers,
 * fail-over controllers and security options, all bound to the same model and task. The
 * credentials are read once from the source model in the constructor and returned by
 * getCredentials. When SslPolicyActionListener reports that SSL is required for Active Directory,
 * the controllers view has its SSL controls selected and disabled. Only the first page reloads its
 * view each time it is shown.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.SslPolicyActionListener;
import com.sun.directory.wps.ui.gui.task.PSWWizardPage;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;

public class EditADDirectorySourcesWizardPageControl
    extends ActiveDirectorySourceWizardPageControl {

    public static class LoadingWizardPage extends PSWWizardPage {

        /**
         * Creates a new LoadingWizardPage
         */
        public LoadingWizardPage(String[] instructions, int current, LoadableView content) {
            super(instructions, current, content);
        }

        public void showCalled() {
            // The base showCalled runs first, then the content is reloaded. The cast holds because
            // the constructor accepts only a LoadableView as content.
            super.showCalled();
            ((LoadableView) getContent()).load();
        }
    }

    CredentialsModel credentialsModel = null;

    /**
     * Create an EditADDirectorySourcesWizardPageControl
     */
    public EditADDirectorySourcesWizardPageControl(GetGlobalCatalogInfo task, ActiveDirectorySourceModel model, ConsoleInfo appInfo) {
        super(appInfo, model, task);
        // The credentials are captured once at construction, so later changes to the model's
        // credentials are not seen by getCredentials.
        credentialsModel = model.getCredentials();

        final String[] instructions = new String[] {
            PSWResourceSet.getString("createAdsFromDomainTask", "STEP3"),
            PSWResourceSet.getString("createAdsFromDomainTask", "STEP4"),
            PSWResourceSet.getString("createAdsFromDomainTask", "STEP5")
        };

        // The array is sized from instructions, giving three pages, and each page gets its own
        // index into the instructions.
        PSWWizardPage[] pages = new PSWWizardPage[instructions.length];
        AdDomainControllersView serversView = new AdDomainControllersView(appInfo, task, model);
        AdFailOverDomainControllersView failover = new AdFailOverDomainControllersView(appInfo, task, model, this);
        AdSecurityOptionsView security = new AdSecurityOptionsView(model, appInfo);

        boolean sslRequired = SslPolicyActionListener.isSslRequiredForAd();
        if (sslRequired == true) {
            // The SSL controls are disabled and then selected, so SSL is forced on and the user
            // cannot clear it.
            serversView.setSslComponentsEnabled(false);
            serversView.setSslComponentsSelected(true);
        }

        // step 3
        pages[0] = new LoadingWizardPage(instructions, 0, serversView);
        // step 4
        pages[1] = new PSWWizardPage(instructions, 1, failover);
        // step 5
        pages[2] = new PSWWizardPage(instructions, 2, security);
        setViews(pages);
    }

    public boolean pageCompleted()
    throws ConfigurationViewException {
        boolean result = false;
        ConfigurationView view = getCurrentConfigurationView();
        try {
            // A ConfigurationViewException from applyContent is rethrown, so this method either
            // returns true or throws; it never returns false.
            view.applyContent();
            result = true;
        } catch (ConfigurationViewException e) {
            result =false;
            throw e;
        }
        return result;
    }

    /**
     * Completes the wizard.
     *
     * @return true Returns true if the operation was a success;  false otherwise.
     */
    public boolean wizardCompleted()
    throws Exception {
        return super.wizardCompleted();
    }

    /**
     * provide client with latest credentials specific to its input
     */
    protected CredentialsModel getCredentials() {
      return credentialsModel;
    }
}
