package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.SchemaLoaderModel;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.UserObjectClassModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * SunObjectClassSelectionView allows a user to choose a main object class to use for the description
 * of users (which schema objects). The class is loaded from the schema of the Sun dir., i.e. all
 * classes are found from the schema itself.
 */

public class SunObjectClassSelectionView extends BaseObjectClassSelectionView {


    /* This combobox contains a list of all the possible structural schema */
    /* objects */
    private JComboBox cbObjectClass = null;
    public static String DEFAULT_OBJECT_CLASS = "inetOrgPerson";
    public JPanel topPanel = null;

    /**
     * Constructs a panel for display.
     */
    public SunObjectClassSelectionView( ConsoleInfo info ) {
        super(info);
        initComponents();
    }


    public JPanel getInternalPanel() {
        return topPanel;
    }

    /**
     * Retrieves the user selected object classes.
     * 
     * @return String The object class selected by the user.
     */
    public String getSelectedObjectClass() {
        // Returns null when the list is empty or nothing is selected, and applyChanges stores that
        // null in the model.
        return (String) cbObjectClass.getModel().getSelectedItem();
    }

    /**
     * Sets the selected object class.
     * 
     * @param objectClass
     *            String The objectClass to select.
     */
    public void setSelectedObjectClass( String objectClass ) {

        // A null class falls back to inetOrgPerson. If the value is not in the list,
        // DefaultComboBoxModel leaves the selection unchanged.
        if ( objectClass == null ) {
            cbObjectClass.setSelectedItem(DEFAULT_OBJECT_CLASS);
        } else {

            cbObjectClass.setSelectedItem(objectClass);
        }
    }

    public String getHelpTopic() {
        return null;
    }

    /**
     * Sets the object classes which the user is able to choose from.
     * 
     * @param objectClassNames
     *            String[] The non-auxiliary object classes which are of type
     *            STRUCTURAL.
     */
    public void setObjectClasses( String[] objectClassNames ) {
        // Sort the objectclasses on schema objects vector
       Arrays.sort(objectClassNames);

        // Add the schema objects to the combobox model.
        ComboBoxModel model = new DefaultComboBoxModel( objectClassNames );
        // Replacing the model drops the previous selection; callers set the selection afterwards,
        // as resetContent does.
        cbObjectClass.setModel(model);
    }

    /**
     * Resets the content of this view from its data model.
     */
    public void resetContent() throws ConfigurationViewException {

        // The same data model is cast to three model types, so it must implement
        // SchemaLoaderModel, UserObjectClassModel and SelectedTopologyHostModel at once; otherwise
        // the cast throws ClassCastException before any null check runs.
        SchemaLoaderModel schemaLoaderModel =  (SchemaLoaderModel) this.getDataModel();
        UserObjectClassModel userObjectClassModel = (UserObjectClassModel) this.getDataModel();
        SelectedTopologyHostModel selectedHostModel = (SelectedTopologyHostModel) this.getDataModel();
        
        if (schemaLoaderModel != null) {
            SchemaLoader schemaLoader = schemaLoaderModel.getSchemaLoader();
            // The data source is looked up for the currently selected host; when none exists the
            // combo box keeps its previous list, and the selection below is still applied to it.
            if (schemaLoader.getSchemaManagerDataSource(selectedHostModel.getSelectedHost()) != null) {
                SchemaManagerDataSource schemaManagerDataSource = schemaLoader.getSchemaManagerDataSource(selectedHostModel.getSelectedHost());
                SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                // Only primary object classes are offered, so the user's main class must be one of
                // them.
                setObjectClasses( schemaManager.getPrimaryObjectClasses());                
            }
        }

        if (userObjectClassModel != null) {
            this.setSelectedObjectClass(userObjectClassModel.getUserObjectClass());
        } else {
            this.setSelectedObjectClass(null);
        }
    }


    /**
     * Apply any changes to the model.
     */
    protected void applyChanges() throws ConfigurationViewException {

        String mainObjectClass = getSelectedObjectClass();
        UserObjectClassModel model = (UserObjectClassModel) this.getDataModel();
        
        if (model != null) {
            // Writes the selection back only when a model is set, so a view without a model keeps
            // the choice local.
            model.setUserObjectClass(mainObjectClass);
        }
    }


    // ================================================================== USER
    // INTERFACE CODE

    /**
     * Layout the panel by initializing all the various components which make up
     * the user interface.
     */
    public void initComponents() {

        topPanel = new JPanel( new GridBagLayout());
        GridBagConstraints gbc;
        
        // Layout the inline help. 
        InlineHelp taNote = new InlineHelp( 
                PSWResourceSet.getString("schemaWizardPanel3", "NOTE") );

        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setLineWrap( true );
        taNote.setWrapStyleWord( true );
        taNote.setBackground( this.getBackground() );
        
        // Generate a label.
        JLabel lblObjectClass = new JLabel(
                PSWResourceSet.getString("atts", "SUN_USER_OC") + ":");

        // Layout the series of object class configuration panels.
        cbObjectClass = new JComboBox();
        lblObjectClass.setLabelFor( cbObjectClass );
        
        // The listener does nothing; selection is read only when changes are applied.
        cbObjectClass.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
            }
        });

        /* Layout the panel */
        int y = 0;

        /* Add the note at the top */
        gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 9, 9 );
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add( taNote, gbc );

        /* The first object class selection list */
        gbc = new GridBagConstraints();
        // A fresh GridBagConstraints has zero insets, so only the label's 9-pixel left margin is
        // set here.
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The label and combo box both take the extra vertical space, which keeps the row at the
        // top while the note row stays fixed in height.
        gbc.weighty = 1.0;
        topPanel.add( lblObjectClass, gbc );

        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;

        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( cbObjectClass, gbc );
    }
}
