/*
 * Lets the user pick the user object class from the primary object classes in the loaded schema of
 * the selected host, and writes that choice back to the wizard data model. The constructor builds
 * the panel, so the combo box exists before any setter runs. Once the schema has loaded, the base
 * class shows getInternalPanel and calls resetContent. resetContent fills the list through
 * setObjectClasses, then selects the stored user object class or the default. applyChanges copies
 * the selection back. One data model object is cast to three model interfaces, so a non-null model
 * must implement all of them or a ClassCastException follows.
 */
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

/* Object class panel of the Active Directory Schema Wizard. It lets you pick
   the user object class from the primary object classes that already exist
   in the schema.*/

public class ActiveDirectoryObjectClassSelectionView extends BaseObjectClassSelectionView {

    /**
     * Its model is replaced as a whole by each setObjectClasses call, so the selection then starts
     * over.
     */
    private JComboBox cbObjectClass = null;

    /**
     * Selected when no user object class is stored; a non-editable JComboBox ignores
     * setSelectedItem for a name not in its model, so the earlier selection (the first sorted
     * name) then stays.
     */
    public static String DEFAULT_OBJECT_CLASS = "User";
    
    /**
     * Built once by initComponents and handed to the base view through getInternalPanel.
     */
    public JPanel topPanel = null;

    /**
     * Creates a new instance of ActiveDirectoryObjectClassSelectionView
     */
    public ActiveDirectoryObjectClassSelectionView(ConsoleInfo info) {
        super(info);
        // Must run here; every accessor below dereferences cbObjectClass and would fail on null.
        initComponents();
    }

    public String getHelpTopic() {
        return "adschemawizardoc";
    }

    /**
     * Overrides the base version so that a successful load swaps in this panel instead of the base
     * error panel.
     */
    public JPanel getInternalPanel() {
        return topPanel;
    }

    public String getSelectedObjectClass() {
        // Yields null while the model is empty, e.g. before the first setObjectClasses call or
        // after an empty array.
        return (String) cbObjectClass.getModel().getSelectedItem();
    }

    public void setSelectedObjectClass(String objectClass) {
        // null means nothing stored yet, so the default name is tried instead.
        if (objectClass == null) {
            cbObjectClass.setSelectedItem(DEFAULT_OBJECT_CLASS);
        } else {
            cbObjectClass.setSelectedItem(objectClass);
        }
    }


    public void setObjectClasses(String[] objectClassNames) {
        // Sorts the caller's array in place in case-sensitive natural order:
        // {"user","Contact","account"} becomes {"Contact","account","user"}.
        Arrays.sort(objectClassNames);
        // A DefaultComboBoxModel built from a non-empty array selects its first element, here
        // "Contact" in the example.
        ComboBoxModel model = new DefaultComboBoxModel(objectClassNames);
        cbObjectClass.setModel(model);
    }

    /**
     * Refreshes the list and selection from the schema of the selected host; it returns silently,
     * changing nothing, if the loader, host model or host is missing, or if the schema for that
     * host is not loaded.
     */
    public void resetContent() throws ConfigurationViewException {
        // The three casts are of the same object, viewed through different model interfaces.
        SchemaLoaderModel schemaLoaderModel = (SchemaLoaderModel) getDataModel();
        UserObjectClassModel userObjectClassModel = (UserObjectClassModel) getDataModel();
        SelectedTopologyHostModel selectedHostModel = (SelectedTopologyHostModel) getDataModel();
        /*Do nothing if things are not up to snuff*/
        if (schemaLoaderModel == null || schemaLoaderModel.getSchemaLoader() == null) {
            return;
        }
        if (selectedHostModel == null) {
            return;
        } else if (selectedHostModel.getSelectedHost() == null) {
            return;
        }
        SchemaLoader sl = schemaLoaderModel.getSchemaLoader();
        if (sl.isSchemaLoaded(selectedHostModel.getSelectedHost())) {
            // If the loader has no data source for the host, the old list stays and only the
            // selection below is reapplied.
            if (sl.getSchemaManagerDataSource(selectedHostModel.getSelectedHost()) != null) {
                SchemaManagerDataSource schemaManagerDataSource =
                        sl.getSchemaManagerDataSource(selectedHostModel.getSelectedHost());

                /*OK, the host is OK and so is the schema loaded. Let's figure out all
                  the possible object classes. They should be easy to get, using SchemaManager.*/
                SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                // Only primary object classes are offered, since the choice is the main class of a
                // user entry.
                setObjectClasses(schemaManager.getPrimaryObjectClasses());
            }

            // Reapplies a previous choice, for example when the page is shown again; with no model
            // the default is used.
            if (userObjectClassModel != null) {
                setSelectedObjectClass(userObjectClassModel.getUserObjectClass());
            } else {
                setSelectedObjectClass(null);
            }
        }


    }

    /**
     * Stores the current selection, which may be null if the list is empty; nothing is stored when
     * there is no model.
     */
    protected void applyChanges() throws ConfigurationViewException {
        String mainObjectClass = getSelectedObjectClass();
        UserObjectClassModel model = (UserObjectClassModel) getDataModel();

        if (model != null) {
            model.setUserObjectClass(mainObjectClass);
        }
    }


    public void initComponents() {

        topPanel = new JPanel(new GridBagLayout());

        // Wrapped, word-wrapping note text across the full width of the first row.
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("schemaWizardPanel3",
                "NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setLineWrap(true);
        taNote.setWrapStyleWord(true);
        // Uses the panel background so the note reads as text, not as an input field.
        taNote.setBackground(getBackground());

        cbObjectClass = new JComboBox();
        cbObjectClass.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
            }
        });

        // Builds the label and ties its mnemonic to the combo box, so the key moves focus to the
        // list.
        JLabel lblObjectClass = PSWUtilities.setLabelAndMnemonic(cbObjectClass,
                "atts", "AD_USER_OC", ":");

        // Row counter: the note takes row 0, and the label and combo box share row 1.
        int y = 0;

        //Now we place the components on the panel
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        // constraints is the same object as gbc, so these settings also change gbc.
        GridBagConstraints constraints = gbc;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add(taNote, constraints);

        // A fresh constraints object, so the note row's width, weight and fill do not carry over;
        // its insets start as a new zero Insets that can be edited field by field.
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // Gives this row the spare vertical space, so with NORTHWEST anchoring both controls sit
        // at the top.
        gbc.weighty = 1;
        topPanel.add(lblObjectClass, gbc);

        //Now add the object class choice, to the right of its label.
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        // Column 1 places the combo box right of its label.
        gbc.gridx = 1;
        gbc.gridy = y;
        // NONE keeps the combo box at its preferred width instead of stretching it.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(cbObjectClass, gbc);

    }

}
