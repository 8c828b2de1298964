/*
 * A wizard view that asks for the domain name of a new NT directory source through one text field
 * tied to an NTDirectorySourceModel. resetContent copies the model's domain name into the field.
 * applyChanges writes the field back to the model and then rejects a non-empty name that the
 * active configuration already defines as a directory source. The layout stacks two help notes
 * above a row holding a label and the field.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A view on the NTDirectorySourceModel. This just asks for the domain name
 * of the source being created.
 *
 * @see         com.sun.directory.wps.ui.model.NTDirectorySourceModel
 *
 */
public class NtDisplayNameView extends ConfigurationView implements SuiConstants {

    /**
     * Holds the domain name being edited. It is created in initComponents and read by both
     * applyChanges and resetContent.
     */
    private JTextField tfName = null;

    ////// Constructors ////////////////////////////////////////////////////////

    public NtDisplayNameView(ConsoleInfo consoleInfo, NTDirectorySourceModel model) {
        super(consoleInfo);
        setDataModel(model, false);
        initComponents();
    }

    ////// Public methods //////////////////////////////////////////////////////

    public String getHelpTopic() {
        return "create_nt_ds";
    }

    public String getTitleText() {
        return PSWResourceSet.getString("createNtsTask", "TASK_NAME");
    }

    ////// ConfigurationView methods ///////////////////////////////////////////

    protected void applyChanges() throws ConfigurationViewException {
        // Fetched by class from the attached data. If it is null the name is not stored, but the
        // uniqueness check below still runs.
        NTDirectorySourceModel model =
                (NTDirectorySourceModel) getDataModel(NTDirectorySourceModel.class);
        if (model != null) {
            try {
                // An invalid value is rethrown with its full localized message and the original
                // exception as the cause.
                model.setDomainName(tfName.getText());
            } catch (InvalidValueException e) {
                throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e), e);
            }
        }

        // This check runs after setDomainName, so the model may already hold the duplicate name
        // when the exception is thrown. Empty text skips the check altogether.
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        if (tfName.getText() != null && tfName.getText().length() > 0 &&
                config.isDefinedDirectorySource(tfName.getText())) {
            ConfigurationViewException cve =
                new ConfigurationViewException(PSWResourceSet.getString("error",
                                            "NONUNIQUE_DISPLAY_NAME_SPECIFIED"));
            // Marks the error as not yet shown to the user and as one that should not cancel the
            // wizard.
            cve.setUserAlreadyAlerted(false);
            cve.setShouldCancel(false);
            throw cve;
        }
    }

    public void resetContent() throws ConfigurationViewException {
        NTDirectorySourceModel model =
                (NTDirectorySourceModel) getDataModel(NTDirectorySourceModel.class);
        if (model != null) {
            // Copies the model value into the field. Nothing changes when no model is attached.
            tfName.setText(model.getDomainName());
        }
    }

    public void initComponents() {

        setLayout(new GridBagLayout());

        InlineHelp taNote2 = new InlineHelp(PSWResourceSet.getString("createNtsTask", "IN_HELP1"));
        taNote2.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote2.setBackground(getBackground());

        // Setup the various panels ...
        //
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString(
	    "createNtsTask", "SPECIFY_NAME_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());

        tfName = new JTextField();
        JLabel lblName = PSWUtilities.setLabelAndMnemonic(tfName,
	    "createNtsTask", "WIZARD_DOMAIN_NAME", ":");
        tfName.requestFocus();

        // The Layout is from the top down
        //
        int y = 0;
        // Rows from the top: 0 is the IN_HELP1 note, 1 is the name note with a bottom inset, and 2
        // is the label in column 0 with the field in column 1.
        GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 0;
            gbc.insets.right = 9;
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            this.add(taNote2, gbc);


        gbc = new GridBagConstraints();
	    gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            this.add(taNote, gbc);

        // Now display a friendly little label ...
        //
        gbc = new GridBagConstraints();
        // No right inset, so the label sits right against the field, anchored to its top-right
        // corner.
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        // Both cells in the last row have vertical weight, so they take the extra height while
        // their north anchors keep them at the top.
        gbc.weighty = 1;
        this.add(lblName, gbc);

        // Now show the domain name field
        //
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(tfName, gbc);
    }

}
