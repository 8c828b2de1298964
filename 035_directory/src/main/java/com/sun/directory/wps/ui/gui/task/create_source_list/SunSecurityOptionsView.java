/*
 * Builds a Swing page with two SSL check boxes, each followed by indented help text, and moves
 * their state to and from a SunDirectorySourceModel. resetContent copies the model's values into
 * the boxes. It enables the certificate box and its help only when the model's port SSL option is
 * on. applyChanges writes both selections back. Both methods do nothing when no model of that
 * class is found.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SunSecurityOptionsView extends ConfigurationView implements SuiConstants {
	private JCheckBox chkPluginToAd;
	private JCheckBox chkRequireCertificates;
	/**
	 * Kept as a field, unlike the plugin warning text, because resetContent switches its enabled
	 * state together with its check box.
	 */
	private InlineHelp taRequireCertificates = null;

	public SunSecurityOptionsView(SunDirectorySourceModel dataModel, ConsoleInfo consoleInfo) {
		super(consoleInfo);
		// The widgets are built before the model is attached, so both check box fields are set
		// before any content is read or written.
		initComponents();
		setDataModel(dataModel);

	}

	public java.lang.String getHelpTopic() {
		return "create_sun_ds";
	}

	public String getTitleText() {
		return PSWResourceSet.getString("createDssFromDatabaseTask", "TASK_NAME");
	}

	protected void applyChanges() throws ConfigurationViewException {

		// A null result means no model of this class is attached, and nothing is written.
		SunDirectorySourceModel model = (SunDirectorySourceModel) getDataModel(SunDirectorySourceModel.class);
		if (model != null) {
			// The plugin box maps to the on-demand SSL option; the certificate box maps to the
			// require-trusted-certificates flag.
			model.setOnDemandSSLOption(chkPluginToAd.isSelected());
			model.setRequireTrustedCerts(chkRequireCertificates.isSelected());
		}
	}

	public void resetContent() throws ConfigurationViewException {
		SunDirectorySourceModel model = (SunDirectorySourceModel) getDataModel(SunDirectorySourceModel.class);
		if (model != null) {
			chkPluginToAd.setSelected(model.getOnDemandSSLOption());
			chkRequireCertificates.setSelected(model.getRequireTrustedCerts());

			// The certificate box keeps its loaded selection even while disabled, so applyChanges
			// still writes that value back unchanged.
			if (!model.getPortSSLOption())
			{
				chkRequireCertificates.setEnabled(false);
				taRequireCertificates.setEnabled(false);
			}
			else
			{
				chkRequireCertificates.setEnabled(true);
				taRequireCertificates.setEnabled(true);
			}
		}
	}

	/**
	 * Stacks the certificate panel in row 0 above the plugin panel in row 1, both stretched to
	 * full width.
	 */
	public void initComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		// These calls also assign chkRequireCertificates, taRequireCertificates and chkPluginToAd,
		// which resetContent and applyChanges rely on.
		JPanel certificatePanel = createCertificatePanel();
		JPanel pluginPanel = createPluginPanel();

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(9, 9, 9, 9);
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridheight = 1;
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 1.0;
		add(certificatePanel, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(9, 9, 9, 9);
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridheight = 1;
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 1.0;
		// Only the lower row takes extra vertical space, so both panels stay packed at the
		// top-left.
		gridBagConstraints1.weighty = 1.0;
		add(pluginPanel, gridBagConstraints1);
	}

	protected JPanel createPluginPanel() {
		JPanel pluginPanel = new JPanel(new GridBagLayout());

		chkPluginToAd = new JCheckBox();
		// The label text and mnemonic come from the resource set under the given section and key.
		PSWUtilities.setLabelAndMnemonic(chkPluginToAd, "createDssFromNamingContextTask", "SSL_AD_AUTH");

		InlineHelp taWarning = new InlineHelp(PSWResourceSet.getString("createDssFromNamingContextTask",
				"SSL_OPTIONS_WARNING"));

		int y = 0;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		pluginPanel.add(chkPluginToAd, gbc);

		// help text is indented below its check box
		gbc = new GridBagConstraints();
		// A left inset of 29 against the box's 9 indents the help text by 20 pixels.
		gbc.insets = new Insets(9, 29, 9, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		// Spare height goes to the help text, keeping the check box at the top of this panel.
		gbc.weighty = 1.0;
		pluginPanel.add(taWarning, gbc);
		return pluginPanel;
	}

	protected JPanel createCertificatePanel() {
		JPanel certificatePanel = new JPanel(new GridBagLayout());

		chkRequireCertificates = new JCheckBox();
		PSWUtilities.setLabelAndMnemonic(chkRequireCertificates, "createDssFromNamingContextTask",
				"SSL_REQUIRE_CERTIFICATES");

		// Stored in the field so resetContent can enable or disable it along with
		// chkRequireCertificates.
		taRequireCertificates = new InlineHelp(PSWResourceSet.getString("createDssFromNamingContextTask",
				"SSL_REQUIRE_CERTIFICATES_WARNING"));

		int y = 0;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		certificatePanel.add(chkRequireCertificates, gbc);

		// help text is indented below its check box
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 29, 9, 9);
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		certificatePanel.add(taRequireCertificates, gbc);

		return certificatePanel;
	}
}
