package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.task.DefaultPSWWizardPageControl;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;

/**
 * A control for the NT sync source wizard. This class accepts user input
 * into instances of {@link NtDisplayNameView} and {@link NtDomainControllersView}.
 */
public class CreateNtDirectorySourceWizardPageControl extends DefaultPSWWizardPageControl {

  /**
   * Creates a wizard control for creating a NT synchronization source.
   */
  public CreateNtDirectorySourceWizardPageControl(NTDirectorySourceModel model, ConsoleInfo info) {
    super(info);

    // set array of wizard instructions...
    String instructions[] = new String[]{PSWResourceSet.getString("createNtsTask", "STEP1"), PSWResourceSet.getString("createNtsTask", "STEP2")};

    // The array has room for three views, but only two are filled, matching the two instructions.
    ConfigurationView views[] = new ConfigurationView[3];
    NtDisplayNameView viewName = new NtDisplayNameView(info, model);
    views[0] = viewName;
    NtDomainControllersView viewHosts = new NtDomainControllersView(info, model);
    views[1] = viewHosts;
    setViews(instructions, views);
  }

  /**
   * The current view's content is applied; a ConfigurationViewException is passed on to the
   * caller, and true is returned only on success.
   */
  public boolean pageCompleted() throws ConfigurationViewException {
    boolean result = false;
    ConfigurationView view = getCurrentConfigurationView();
    try {
      view.applyContent();
      result = true;
    } catch (ConfigurationViewException e) {
      result = false;
      throw e;
    }
    return result;
  }
}
