/*
 * Builds the five-page wizard that creates Active Directory sources. Each page shares one source
 * model and one catalog task, and the pages run in this order: domains, credentials, domain
 * controllers, fail-over controllers and security options. The domains view loads immediately,
 * while the domain-controllers page loads only when it is shown. When the SSL policy requires SSL
 * for Active Directory, the controllers view's SSL controls are forced on and locked.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.SslPolicyActionListener;
import com.sun.directory.wps.ui.gui.task.PSWWizardPage;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;

/**
 * The central controller for the series of panels that make up the wizard.
 */
public class CreateActiveDirectorySourcesWizardPageControl extends ActiveDirectorySourceWizardPageControl {

  /**
   * Creates a new CreateActiveDirectorySourcesWizardPageControl.
   */
  public CreateActiveDirectorySourcesWizardPageControl(GetGlobalCatalogInfo task, ActiveDirectorySourceModel model, ConsoleInfo info, IswDialogListener listener) {
    super(info, model, task);

    // set array of wizard instructions...
    String instructions[] = new String[]{PSWResourceSet.getString("createAdsFromDomainTask", "STEP1"), PSWResourceSet.getString("createAdsFromDomainTask", "STEP2"), PSWResourceSet.getString("createAdsFromDomainTask", "STEP3"), PSWResourceSet.getString("createAdsFromDomainTask", "STEP4"), PSWResourceSet.getString("createAdsFromDomainTask", "STEP5")};

    // One page per instruction string; the five assignments below fill the array exactly.
    PSWWizardPage[] pages = new PSWWizardPage[instructions.length];

    int i = 0;
    DomainsView ncView = new DomainsView(task, model, info, listener);
    // Loaded now because it is the first page shown.
    ncView.load();
    pages[i] = new PSWWizardPage(instructions, i++, ncView);

    CredentialsView credentialsView = getCredentialsView();
    credentialsView.setConsoleInfo(info);
    credentialsView.setHelpTopic("create_ad_ds");
    pages[i] = new PSWWizardPage(instructions, i++, credentialsView);

    AdDomainControllersView serversView = new AdDomainControllersView(info, task, model);
    // Wrapped so that its data loads each time the page is shown, after the credentials page has
    // been completed.
    pages[i] = new LoadingWizardPage(instructions, i++, serversView);
    // This control receives the Enter key events that the fail-over table redirects.
    AdFailOverDomainControllersView failover = new AdFailOverDomainControllersView(info, task, model, this);
    pages[i] = new PSWWizardPage(instructions, i++, failover);
    AdSecurityOptionsView security = new AdSecurityOptionsView(model, info);
    pages[i] = new PSWWizardPage(instructions, i++, security);

    boolean sslRequired = SslPolicyActionListener.isSslRequiredForAd();
    if (sslRequired) {
      // Disabling before selecting leaves the SSL choice selected and unchangeable by the user.
      serversView.setSslComponentsEnabled(false);
      serversView.setSslComponentsSelected(true);
    }

    // register the wizard pages.
    setViews(pages);
  }

  public boolean wizardCompleted() throws Exception {
    return super.wizardCompleted();
  }

  public static class LoadingWizardPage extends PSWWizardPage {

    public LoadingWizardPage(String[] instructions,
            int currentStep,
            LoadableView content) {
      super(instructions, currentStep, content);
    }

    /**
     * Loads the content on every display, so it reflects the model as it stands when the user
     * reaches this page.
     */
    public void showCalled() {
      super.showCalled();
      LoadableView view = (LoadableView) getContent();
      view.load();
    }
  }
}
