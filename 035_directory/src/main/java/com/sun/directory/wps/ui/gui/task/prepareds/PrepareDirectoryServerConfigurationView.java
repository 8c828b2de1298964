/*
 * Wizard page view with a note and one checkbox that decides whether indexes are prepared now.
 * resetContent loads the checkbox state from the shared wizard data model and relabels it with the
 * naming context, and applyChanges stores the state back. One data model object is cast both to
 * the configuration model and to the naming context model. The constructor calls initComponents
 * before resetContent because both methods use the checkbox.
 */
package com.sun.directory.wps.ui.gui.task.prepareds;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.NamingContextModel;
import com.sun.directory.wps.ui.model.PrepareDirectoryServerConfigurationModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This class presents an editing view to the user for the prepareds's
 * setup prompt panel. This panel allows the user to choose whether the
 * indexes should be prepared now.
 *
 *
 */
public class PrepareDirectoryServerConfigurationView extends ConfigurationView {

     /**
      * The labels for components in this panel.
      */
     private JLabel lblPrepareIndexNow = null;
     /**
      * The only control holding the prepare-now choice; resetContent may replace its text to
      * include the naming context.
      */
     private JCheckBox chkPrepareIndexNow = null;

     /**
      * The primary panel for this view.
      */
     private JPanel topPanel = new JPanel(new GridBagLayout());


     /**
      * Constructor for the PrepareDirectoryServerConfigurationView
      *
      * @param  parent - the <code>ConsoleInfo</code> object that is required
      * to hook into directory server console.
      */
     public PrepareDirectoryServerConfigurationView(ConsoleInfo parent) {

          super(parent);
          initComponents();
          try {
               resetContent();
          } catch (ConfigurationViewException e) {
               // A failure is only printed; the view is still built, with the checkbox as
               // initComponents left it.
               e.printStackTrace();
          }
     }

     public void resetContent() throws ConfigurationViewException
     {
          PrepareDirectoryServerConfigurationModel model = (PrepareDirectoryServerConfigurationModel)getDataModel();
          // Both casts apply to the same data model object, so it must implement both types or a
          // ClassCastException is thrown; the wizard control passes a
          // PrepareDirectoryServerWizardDataModel.
          NamingContextModel namingContextModel = (NamingContextModel)getDataModel();
          if (model != null) {
               chkPrepareIndexNow.setSelected(model.getPrepareIndexNow());
          } else {
               // With no data model set yet, the default is to prepare indexes now.
               chkPrepareIndexNow.setSelected(true);
          }
          if (namingContextModel != null) {
               // Replaces the label set in initComponents by inserting the naming context into the
               // PREPARE_INDEX_NOW text. With no data model, the initial label stays.
               chkPrepareIndexNow.setText(PSWUtilities.getDisplayLabel(
                                             "prepDSPanel2",
                                             "PREPARE_INDEX_NOW",
                                             new String[]{namingContextModel.getNamingContext()}));
          }
     }

     protected void applyChanges() throws ConfigurationViewException
     {
          PrepareDirectoryServerConfigurationModel model = (PrepareDirectoryServerConfigurationModel) getDataModel();

          if (model != null) {
               // With a null model the choice is not saved.
               model.setPrepareIndexNow(chkPrepareIndexNow.isSelected());
          }
     }

     public String getHelpTopic() {return "prepdsindex";}

     protected void initComponents()
     {
          /*
           * The following panel is for labels.
           */
          JLabel taNote = new JLabel(
               PSWResourceSet.getString("prepDSPanel2", "NOTE")
          );


          chkPrepareIndexNow = new JCheckBox();
          chkPrepareIndexNow.setHorizontalTextPosition(SwingConstants.RIGHT);
          // Sets the initial label and mnemonic; resetContent may later replace the text.
          PSWUtilities.setLabelAndMnemonic(chkPrepareIndexNow, "prepDSPanel2", "PREPARE_INDEX_NOW");

          this.setLayout( new BorderLayout());
          int y = 0;
          GridBagConstraints gbc = new GridBagConstraints();
          // Note row: 9-pixel margins on all sides, spanning the whole row and stretching
          // horizontally.
          gbc.insets = new Insets(9, 9, 9, 9);
          gbc.gridx = 0;
          gbc.gridy = y++;
          GridBagConstraints constraints = gbc;
          gbc.gridwidth = GridBagConstraints.REMAINDER;

          gbc.weightx = 1.0;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          topPanel.add(taNote, gbc);

          gbc = new GridBagConstraints();
          // A new GridBagConstraints has its own zero Insets, so setting its fields one by one
          // affects only this constraint; the checkbox gets no right margin.
          gbc.insets.top = 9;
          gbc.insets.left = 9;
          gbc.insets.bottom = 9;
          gbc.insets.right = 0;
          gbc.gridx = 0;
          gbc.gridy = y++;
          gbc.weightx = 1;
          // weighty 1.0 on the last row takes all spare height, which keeps both rows packed at
          // the top under the NORTHWEST anchor.
          gbc.weighty = 1.0;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.NORTHWEST;
          topPanel.add(chkPrepareIndexNow, gbc);

          // The panel is wrapped in a scroll pane and placed in the centre of the BorderLayout, so
          // its content can scroll when space is short.
          JScrollPane scrollPane = PSWUtilities.setComponentIntoScrollPane(topPanel);
          add(scrollPane, BorderLayout.CENTER);
     }


}
