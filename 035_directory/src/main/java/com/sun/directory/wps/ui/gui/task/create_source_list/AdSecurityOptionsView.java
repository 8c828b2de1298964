package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 Wizard page for the certificate options of an Active Directory source.

 @see ConfigurationView
 */
public class AdSecurityOptionsView extends ConfigurationView implements SuiConstants {

  private JCheckBox chkRequireCertificates = null;
  private InlineHelp taRequireCertificates = null;

  /**
   Creates new AdSecurityOptionsView
   @param model The model holding the current state of the GUI.
   */
  public AdSecurityOptionsView(ActiveDirectorySourceModel model, ConsoleInfo info) {
    super(info);
    initComponents();
    setDataModel(model);
  }

  /**

   Returns the help key text, to be used in showing each page's InlineHelp section.

   */
  public String getHelpTopic() {
    return "create_ad_ds";
  }

  /**

   Returns the title text for this page
   */
  public String getTitleText() {
    return PSWResourceSet.getString("createAdsFromDomainTask", "TASK_NAME");
  }

  /**
   Commits all data chages to the target dataModel.

   @throws ConfigurationViewException If error issue fail commiting new data to the datamodel
   */
  protected void applyChanges() throws ConfigurationViewException {
    Object model = getDataModel(ActiveDirectorySourceModel.class);

    // Nothing is written when no ActiveDirectorySourceModel is attached to this view.
    if (model != null) {
      ((ActiveDirectorySourceModel) model).setRequireTrustedCerts(chkRequireCertificates.isSelected());
    }
  }

  public java.awt.Component getDefaultFocusComponent() {
    return chkRequireCertificates;
  }

  /**
   Retrieves from the ActiveDirectorySourceModel and populates its panel accordingly

   @throws ConfigurationViewException Unable to load the model's properties.
   */
  public void resetContent() throws ConfigurationViewException {
    Object model = getDataModel(ActiveDirectorySourceModel.class);

    if (model != null) {
      // The check box shows the stored value even when it is disabled below.
      chkRequireCertificates.setSelected(((ActiveDirectorySourceModel) model).getRequireTrustedCerts());
      // Trusted certificates matter only over SSL, so the check box and its warning are enabled
      // only when the model's SSL option is set.
      if (((ActiveDirectorySourceModel) model).getPortSSLOption() == true) {
        chkRequireCertificates.setEnabled(true);
        taRequireCertificates.setEnabled(true);
      } else {
        chkRequireCertificates.setEnabled(false);
        taRequireCertificates.setEnabled(false);
      }
    }
  }

  /*
   This method is called from within the constructor
   to initialize the form.
   */
  public void initComponents() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = null;
    chkRequireCertificates = new JCheckBox();

    PSWUtilities.setLabelAndMnemonic(chkRequireCertificates, "createAdsFromDomainTask", "SSL_REQUIRE_CERTIFICATES");

    taRequireCertificates = new InlineHelp(
            PSWResourceSet.getString("createAdsFromDomainTask", "SSL_REQUIRE_CERTIFICATES_WARNING"));

    int y = 0;
    gbc = new GridBagConstraints();
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9, 9, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = y++;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1.0;
    add(chkRequireCertificates, gbc);

    gbc = new GridBagConstraints();
    // The larger left inset of 29 indents the warning under the check box.
    gbc.insets = new Insets(9, 29, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = y++;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1.0;
    // The warning takes the spare vertical space, keeping both rows at the top.
    gbc.weighty = 1.0;
    add(taRequireCertificates, gbc);
  }
}
