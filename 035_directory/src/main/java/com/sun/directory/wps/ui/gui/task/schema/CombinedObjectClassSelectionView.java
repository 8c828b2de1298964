/*
 * Builds and drives a wizard panel where the user picks one structural object class from a combo
 * box and moves auxiliary object classes between an available list and a chosen list.
 * initComponents builds the widgets and wires their listeners. resetContent fills the combo and
 * both lists from a single data model that is cast to four model interfaces and read through a
 * schema manager for the selected host. applyChanges writes the combo choice and the chosen list
 * back into that model. Combo-box item events keep the current structural class out of the
 * available list, and list-selection events keep the Add and Remove buttons in step with what is
 * selected.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWSortedListModel;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SortedMutableCustomComboBoxModel;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.OtherObjectClassModel;
import com.sun.directory.wps.ui.model.SchemaLoaderModel;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.model.UserObjectClassModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class CombinedObjectClassSelectionView extends BaseObjectClassSelectionView {
    /**
     * Grid-bag panel that holds every visible control; it is wrapped by scrollPane, which sits
     * inside outerPanel.
     */
    private JPanel topPanel = null;
    private JScrollPane scrollPane = null;
    private JPanel outerPanel = null;
    /**
     * Combo of structural classes; its model is schemaComboBoxModel, and its item listener edits
     * sourceList whenever the selection changes.
     */
    private JComboBox cbObjectClass = null;
    private JButton addAllButton, addButton, removeButton, removeAllButton;
    private JLabel lblTitle, lblAvailableClasses, lblChosenClasses;
    /**
     * sourceList holds the auxiliary classes still available and targetList holds those chosen;
     * both use sorted list models that the rest of the code casts to DefaultListModel.
     */
    private JList sourceList, targetList;
    private JScrollPane targetScrollPane, sourceScrollPane;
    /**
     * Set once in initComponents; setAvailableStructuralObjectClasses reaches this same object
     * through cbObjectClass.getModel().
     */
    private SortedMutableCustomComboBoxModel schemaComboBoxModel = null;

    /**
     * Subclasses supply the class that setSelectedStructuralObjectClass shows when it is given
     * null.
     */
    public abstract String getDefaultStructuralObjectClass();

    /**
     * Constructor
     *
     *  @param consoleInfo Of the containing console
     */
    public CombinedObjectClassSelectionView(ConsoleInfo consoleInfo) {
        super(consoleInfo);
        // Every other method dereferences the widgets, so they must be built here before the view
        // is used.
        initComponents();
    }



    /**
     * Get the internal panel used to display the content for this view
     */
    public JPanel getInternalPanel() {
        // Returns the border-layout panel built at the end of initComponents, which wraps the
        // scrollable grid panel.
        return outerPanel;
    }

    /**
     * Get the preferred size of the panel
     *
     * @return Dimension containing the preferred panel size
     */
    public Dimension getPreferredSize() {
        Dimension d = outerPanel.getPreferredSize();
        double h = d.getHeight();
        double w = d.getWidth();

        // Pads the wrapped panel's preferred height by five pixels, so a 400 by 300 panel reports
        // 400 by 305.
        h += 5.0;

        d.setSize(w, h);
        return d;
    }

    /**
     * Populates the panel from the data model
     *
     * @exception ConfigurationViewException
     *
     */
    public void resetContent()
            throws ConfigurationViewException {

        // The same data model object is cast to all four interfaces, so a model missing any one of
        // them makes this method throw ClassCastException; a null model casts to null and is
        // caught by the checks below.
        SchemaLoaderModel schemaLoaderModel = (SchemaLoaderModel) (getDataModel());
        UserObjectClassModel userObjectClassModel = (UserObjectClassModel) (getDataModel());
        SelectedTopologyHostModel selectedHostModel = (SelectedTopologyHostModel) (getDataModel());

        // get other data model, which is also the selected topology host model
        OtherObjectClassModel otherObjectClassModel = (OtherObjectClassModel) (getDataModel());

        // Without a schema loader or a selected host nothing can be read, so the combo and lists
        // are left exactly as they were.
        if (schemaLoaderModel == null || schemaLoaderModel.getSchemaLoader() == null) {
            //
            // Error in data model, model selected is not valid.
            //
            return;
        }

        if (selectedHostModel == null || selectedHostModel.getSelectedHost() == null) {
            //
            // Error in data model, model selected is not valid.
            //
            return;
        }

        //
        // Load the combo box with the structural object classes
        //

        SchemaLoader sl = schemaLoaderModel.getSchemaLoader();
        // Without a data source for the host, the combo keeps whatever classes it held before.
        if (sl.getSchemaManagerDataSource(selectedHostModel.getSelectedHost()) != null) {
            SchemaManagerDataSource schemaManagerDataSource = sl.getSchemaManagerDataSource(
                selectedHostModel.getSelectedHost());

            SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
            setAvailableStructuralObjectClasses(schemaManager.getPrimaryObjectClasses());
        }

        //
        // Show the existing structure
        //

        if (userObjectClassModel != null) {
            // The model's stored class is selected; setSelectedStructuralObjectClass swaps null
            // for the subclass default, and the combo's item listener may add to or remove from
            // sourceList as the selection changes.
            setSelectedStructuralObjectClass(userObjectClassModel.getUserObjectClass());
        } else {
            setSelectedStructuralObjectClass(null);
        }


        //
        // Section for lists.
        //
        TopologyHostModel selectedHost = null;
        SchemaManager schemaManager = null;

        selectedHost = selectedHostModel.getSelectedHost();

        SchemaLoader schemaLoader = schemaLoaderModel.getSchemaLoader();

        // If the schema is not loaded, schemaManager stays null and both lists keep their previous
        // contents; only the button state is refreshed at the end.
        if (schemaLoader.isSchemaLoaded(selectedHost)) {
            SchemaManagerDataSource schemaManagerDataSource =
                schemaLoader.getSchemaManagerDataSource(selectedHost);

            if (schemaManagerDataSource == null) {
                // Reported through the inherited failure handler, after which the lists are left
                // untouched.
                schemaLoadFailure(selectedHost, schemaLoader);
                // No data source, we can't populate the page
            } else {
                schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
            }
        }


        //
        // We can't do it unless we have a schemaManager
        //

        if (schemaManager != null) {

            // Auxiliary classes are looked up for the class stored in the model, not for the
            // combo's current selection.
            String[] ocs = schemaManager.getAuxilliaryObjectClassesForPrimary(userObjectClassModel.getUserObjectClass());

            String[] otherObjectClasses = otherObjectClassModel.getOtherObjectClass();
            if (otherObjectClasses == null) {
                otherObjectClasses = new String[0];
            }

            // The sort is required by the binary search below, which gives undefined results on an
            // unsorted array; note that it sorts the returned array in place.
            Arrays.sort(otherObjectClasses);

            DefaultListModel srcModel = (DefaultListModel) sourceList.getModel();
            DefaultListModel targetModel = (DefaultListModel) targetList.getModel();

            // Clearing both lists also discards any changes the combo's item listener made while
            // the structural class was being selected above.
            srcModel.removeAllElements();
            targetModel.removeAllElements();

            // When the schema returns no auxiliary classes, the source list stays empty, while the
            // target list still shows the chosen classes.
            if (ocs != null) {
                // auxiliary classes not already chosen go to the source list
                for (int i = 0; i < ocs.length; i++) {
                    String oc = ocs[i];
                    // Keeps already chosen classes out of the available list; for example, stored
                    // classes {b, a} sort to {a, b}, so schema classes {a, c} put only c in the
                    // source list.
                    if (Arrays.binarySearch(otherObjectClasses, oc) < 0)
                        srcModel.addElement(oc);
                }
            }
            // Every stored class goes into the chosen list, including any that the schema did not
            // return as auxiliary.
            for (int x = 0; x < otherObjectClasses.length; x++) {
                String oc = otherObjectClasses[x];
                targetModel.addElement(oc);
            }
        }
        // The rebuilt lists have no selection, so this normally disables both Add and Remove.
        setAddRemoveButtonEnablement();

    }

    /**
    * Returns selected structural object class in combo box
    */
    public String getSelectedStructuralObjectClass() {
        // Returns null when nothing is selected; the cast holds because the combo is filled from
        // String arrays.
        return (String)  (cbObjectClass.getModel().getSelectedItem());
    }


    /**
     * Sets selected structural object class in combo box
     *
     * @param objectClass the selected object class, or null for the default one
     *
     */
    public void setSelectedStructuralObjectClass(String objectClass) {
        String currentlySelectedObjectClass = (String) cbObjectClass.getSelectedItem();
        if (objectClass == null) {
            // In a non-editable JComboBox, an item that is not in the model leaves the current
            // selection unchanged. A real change fires DESELECTED and SELECTED item events that
            // update sourceList.
            cbObjectClass.setSelectedItem(getDefaultStructuralObjectClass());
        } else {
            cbObjectClass.setSelectedItem(objectClass);
        }
    }

    /**
     * Set the available object classes list in the combo box
     *
     * @param objectClassNames String array
     *
     */
    public void setAvailableStructuralObjectClasses(String[] objectClassNames) {
        SortedMutableCustomComboBoxModel model = (SortedMutableCustomComboBoxModel)
                                                     cbObjectClass.getModel();
        // Replaces the whole contents, so classes from a previously loaded host do not linger.
        model.clearAll();
        model.addArray(objectClassNames);
    }

    /**
     * Populates the dataModel(s) with data from the view
     *
     */
    protected void applyChanges() throws ConfigurationViewException {
        String mainObjectClass = getSelectedStructuralObjectClass();
        String[] targetData = null;

        // The structural class is written first and is then kept out of the auxiliary array below.
        UserObjectClassModel model = (UserObjectClassModel) getDataModel();
        if (model != null) {
            model.setUserObjectClass(mainObjectClass);
        }
        DefaultListModel listModel = (DefaultListModel) targetList.getModel();
        // the target data excludes the primary (structural) object class
        if (listModel.contains(mainObjectClass)) {
            if (listModel.getSize()==0)
                targetData = new String[listModel.getSize()];
            else
                targetData = new String[listModel.getSize()-1];
        } else {
            targetData = new String[listModel.getSize()];
        }
        int z = 0;
        for (int i = 0; i < listModel.getSize(); i++) {
            String targetString = (String) (listModel.getElementAt(i));
            // Skipping the main class, z counts only the entries actually stored, so it ends equal
            // to the array length.
            if (!targetString.equals(mainObjectClass)) {
                targetData[z++] = targetString;
            }
        }
        OtherObjectClassModel dataModel = (OtherObjectClassModel) getDataModel();
        // Replaces the model's list of other classes with what the chosen list currently shows.
        dataModel.setOtherObjectClass(targetData);
    }


    /**
     * Runs from both lists' selection listeners and at the end of resetContent. Add is enabled
     * only while something in the source list is selected, and Remove only while something in the
     * target list is selected.
     */
    protected void setAddRemoveButtonEnablement() {
        int[] indexes = sourceList.getSelectedIndices();
        if (indexes != null) {
            if (indexes.length > 0) {
                addButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
            }
        } else {
            addButton.setEnabled(false);
        }

        int[] indexes2 = targetList.getSelectedIndices();
        if (indexes2 != null) {
            if (indexes2.length > 0) {
                removeButton.setEnabled(true);
            } else {
                removeButton.setEnabled(false);
            }
        } else {
            removeButton.setEnabled(false);
        }
    }

    private void removeActionPerformed(ActionEvent e) {
        // Moves the selected chosen classes back into the available list.
        moveListItems(targetList,sourceList);
    }

    private void addActionPerformed(ActionEvent e) {
        // Moves the selected available classes into the chosen list.
        moveListItems(sourceList, targetList);
    }

    /*
    * Removes selected objects from the source list and adds them to the target list
    *
    */

    private void moveListItems(JList from, JList to) {
        if (from.isSelectionEmpty()) {
            return;
        }

        // Values are captured before any removal, because removing elements would change the
        // selection.
        Object[] values = from.getSelectedValues();

        for (int i=0; i < values.length; i++) {
            ((DefaultListModel) to.getModel()).addElement(values[i]);
            // setSelectedValue replaces the destination's selection each time, so only the last
            // moved value ends up selected; these selection changes fire the listeners that
            // refresh the buttons.
            to.setSelectedValue(values[i], false);
        }

        //Process index backwards in order to maintain position
        int[] selectedIndices = from.getSelectedIndices();
        // Indices come in ascending order, so removing from the end keeps earlier indices valid:
        // with [1, 3], index 3 is removed before index 1, whereas removing 1 first would shift the
        // old index 3 down to 2.
        for (int i = selectedIndices.length - 1; i >= 0; i--) {
            ((DefaultListModel) from.getModel()).removeElementAt(selectedIndices[i]);
        }
    }

    /**
     * Puts an object class deselected in the combo box back into the source
     * list unless either list already holds it
     */
    private void handleItemDeselection(Object item) {
        if (item != null) {

            DefaultListModel sourceModel =
                (DefaultListModel) sourceList.getModel();
            DefaultListModel targetModel =
                (DefaultListModel) targetList.getModel();

            // The check in both lists prevents duplicates: a deselected class that the user had
            // already moved to the chosen list is not added to the available list again.
            if (!sourceModel.contains(item) && !targetModel.contains(item)) {
                sourceModel.addElement(item);
            }
        }
    }

    /**
     * Handles the case of an item being selected in the combo box.
     * Removes the selected item from the source list.
     *
     * @param item combo box selected item
     */
    private void handleItemSelection(Object item) {
        if (item != null) {
            DefaultListModel sourceModel =
                (DefaultListModel) sourceList.getModel();
            // Only the available list is touched, so a class that is already in the chosen list
            // stays there after it becomes the structural class.
            if (sourceModel.contains(item)) {
                sourceModel.removeElement(item);
            }
        }
    }
    /**
     * Builds every widget, the grid layout and the listeners; the constructor calls this before
     * anything else uses the fields.
     */
    public void initComponents() {

        topPanel = new JPanel(new GridBagLayout());
        JLabel taNote = new JLabel(PSWResourceSet.getString("schemaWizardCombinedPanel2", "NOTE"));
        schemaComboBoxModel = new SortedMutableCustomComboBoxModel();
        cbObjectClass = new JComboBox(schemaComboBoxModel);

        cbObjectClass.addItemListener(

            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e != null) {
                        Object item = e.getItem();
                        // When the selection changes, JComboBox fires DESELECTED for the old item
                        // before SELECTED for the new one, so the old class returns to the source
                        // list before the new one is removed from it.
                        if (e.getStateChange() == ItemEvent.DESELECTED) {
                            handleItemDeselection(item);
                        } else if  (e.getStateChange() == ItemEvent.SELECTED) {
                            handleItemSelection(item);
                        }
                    }
                }
            }
        );
        JLabel lblObjectClass = PSWUtilities.setLabelAndMnemonic(cbObjectClass, "schemaWizardCombinedPanel2", "STRUCTURAL_OBJECT_CLASS");
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();

        // taNote
        gbc.insets.top = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.insets.left = 0;
        // Row 0 holds the note, which spans every column and stretches horizontally.
        gbc.gridx = 0;
        gbc.gridy = 0;
        GridBagConstraints constraints = gbc;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        topPanel.add(taNote, gbc);
        // lblObjectClass
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        // Row 1 holds the structural class label in column 0, followed by the combo.
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        topPanel.add(lblObjectClass, gbc);
        // cbObjectClass
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = 1;
        // With fill NONE, the combo keeps its natural width while weightx lets its cell absorb the
        // spare width.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(cbObjectClass, gbc);
        lblTitle = new JLabel();
        targetScrollPane = new JScrollPane();
        targetList = new JList();
        sourceScrollPane = new JScrollPane();
        sourceList = new JList();
        addButton = new JButton(ImageFactory.getImage("ADD"));

        // Text sits to the left of the Add icon and to the right of the Remove icon.
        addButton.setHorizontalTextPosition(SwingConstants.LEFT);
        PSWUtilities.setLabelAndMnemonic(addButton, "addRemove", "ADD");
        addAllButton = new JButton(PSWResourceSet.getString("addRemove", "ADD_ALL"), ImageFactory.getImage("ADDALL"));
        addAllButton.setHorizontalTextPosition(SwingConstants.LEFT);
        removeButton = new JButton(ImageFactory.getImage("REMOVE"));
        removeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        PSWUtilities.setLabelAndMnemonic(removeButton, "addRemove", "REMOVE");
        removeAllButton = new JButton(PSWResourceSet.getString("addRemove", "REMOVE_ALL"), ImageFactory.getImage("REMOVEALL"));
        removeButton.setHorizontalTextPosition(SwingConstants.RIGHT);

        sourceList.setVisibleRowCount(15);
        // The prototype string fixes the cell size, so the width does not depend on the list
        // contents; 15 visible rows set the preferred height.
        sourceList.setPrototypeCellValue("12345678912345678912345");
        // Both lists must use models that the DefaultListModel casts elsewhere accept.
        PSWSortedListModel sourceModel = new PSWSortedListModel();
        sourceList.setModel(sourceModel);


        targetList.setVisibleRowCount(15);
        targetList.setPrototypeCellValue("12345678912345678912345");
        PSWSortedListModel targetModel = new PSWSortedListModel();
        targetList.setModel(targetModel);


        // Both selection listeners re-run the enablement check, so the buttons follow every
        // selection change, including those made by moveListItems.
        sourceList.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    setAddRemoveButtonEnablement();
                }
            }
        );

        targetList.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    setAddRemoveButtonEnablement();
                }
            }
        );


        lblAvailableClasses = PSWUtilities.setLabelAndMnemonic(sourceList, "schemaWizardCombinedPanel2", "SOURCE_CLASSES");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 14;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.gridx = 0;
        // Row 2 holds the two list captions, over columns 0 and 1 and over columns 3 and 4.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(lblAvailableClasses, gridBagConstraints);

        lblChosenClasses = PSWUtilities.setLabelAndMnemonic(targetList, "schemaWizardCombinedPanel2", "TARGET_CLASSES");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 14;
        gridBagConstraints.insets.bottom = 9;
        // Starting at column 3 leaves column 2 free for the Add and Remove buttons.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(lblChosenClasses, gridBagConstraints);

        sourceScrollPane.setViewportView(sourceList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // Each list spans rows 3 to 6 and takes spare space in both directions.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(sourceScrollPane, gridBagConstraints);

        targetScrollPane.setViewportView(targetList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(targetScrollPane, gridBagConstraints);


        // Add and Remove have handlers here; these handlers are the only paths that move items
        // between the lists.
        addButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addActionPerformed(e);
                }
            }
        );

        removeButton.addActionListener(
            new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.bottom = 3;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.right = 5;
        // Column 2 lies between the lists. Add sits in row 3 anchored to the bottom and Remove in
        // row 5 anchored to the top, so with equal vertical weight the two buttons gather near the
        // middle.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        topPanel.add(addButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.right = 5;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add(removeButton, gridBagConstraints);

        // The grid panel is placed in a scroll pane so the controls remain reachable when the
        // wizard is smaller than their preferred size.
        scrollPane = PSWUtilities.setComponentIntoScrollPane(topPanel);

        // outerPanel is what getInternalPanel returns and what getPreferredSize measures.
        outerPanel = new JPanel(new BorderLayout());
        outerPanel.add(scrollPane, BorderLayout.CENTER);
        outerPanel.setFocusTraversalPolicy(
            new LayoutFocusTraversalPolicy() {}
        );
    }

}
