/*
 * Lets the user pick auxiliary object classes for the chosen primary object class by moving names
 * between an available list and a chosen list. resetContent rebuilds both lists from the selected
 * host's schema and from the classes the data model already holds. The four buttons then move
 * items between the lists in memory only, and applyChanges writes the chosen list back to the
 * model. The one data model object is cast to four model types, and both list models are cast to
 * DefaultListModel, so these casts must hold for the view to work.
 */
package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWSortedListModel;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.OtherObjectClassModel;
import com.sun.directory.wps.ui.model.SchemaLoaderModel;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.model.UserObjectClassModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

/**
 * This view lets the user move auxiliary object classes between an available and a chosen list.
 */
public class ObjectClassAddRemoveView extends ConfigurationView {

    /** Add All List Items Button */
    private JButton addAllButton;

    /** Add Button */
    private JButton addButton;

    /** Remove Button */
    private JButton removeButton;

    /** Remove All List Items Button */
    private JButton removeAllButton;

    private JLabel lblAvailableClasses;

    private JLabel lblChosenClasses;

    private JLabel lblTitle;

    /**
     * Available list: auxiliary classes the schema allows for the primary class that are not yet
     * chosen. It is public, so other code can reach the widget directly.
     */
    public JList sourceList;

    /**
     * Chosen list; its contents, in display order, are what applyChanges stores as the other
     * object classes.
     */
    public JList targetList;

    private JPanel topPanel;

    private JScrollPane targetScrollPane;

    private JScrollPane sourceScrollPane;

    public ObjectClassAddRemoveView( ConsoleInfo consoleInfo ) {
        super(consoleInfo);
        initComponents();
    }

    /**
     * Rebuilds both lists from scratch, so any moves not yet applied are discarded. Nothing
     * changes when there is no selected host, no schema loader model or no schema manager for the
     * host.
     */
    public void resetContent() throws ConfigurationViewException {
        SchemaLoaderModel schemaLoaderModel = (SchemaLoaderModel) this.getDataModel(); 
        // The same object is cast to each model type, so a non-null data model that lacks any of
        // these types makes a cast throw ClassCastException.
        SelectedTopologyHostModel selectedHostModel = (SelectedTopologyHostModel) this.getDataModel();
        OtherObjectClassModel otherObjectClassModel = (OtherObjectClassModel) this.getDataModel();
        UserObjectClassModel userObjectClassModel = (UserObjectClassModel) this.getDataModel();
        TopologyHostModel selectedHost = null;
        SchemaManager schemaManager = null;
        if (selectedHostModel != null) {
            selectedHost = selectedHostModel.getSelectedHost();
        }
        if ( schemaLoaderModel != null && selectedHost != null)
        {
            SchemaLoader schemaLoader = schemaLoaderModel.getSchemaLoader();
            SchemaManagerDataSource schemaManagerDataSource = 
                schemaLoader.getSchemaManagerDataSource(selectedHost);
            schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
        }
        if (schemaManager != null) {
            // Auxiliary classes the schema allows for the user's current primary class; the result
            // may be null.
            String [] ocs = schemaManager.getAuxilliaryObjectClassesForPrimary(userObjectClassModel.getUserObjectClass());
            String [] otherObjectClasses = otherObjectClassModel.getOtherObjectClass();
            // A null model value counts as no chosen classes, which also keeps the sort and search
            // below from failing on null.
            if (otherObjectClasses == null) {
                otherObjectClasses = new String[0];
            }
            // The binary search below needs a sorted array; on an unsorted one it can report a
            // chosen class as absent and list it on both sides.
            Arrays.sort(otherObjectClasses);
            // These casts succeed only if the models installed in initComponents are
            // DefaultListModel instances.
            DefaultListModel srcModel = (DefaultListModel) sourceList.getModel();
            DefaultListModel targetModel = (DefaultListModel) targetList.getModel();
            // Wipe everything out.
            srcModel.removeAllElements();
            targetModel.removeAllElements();

            // When the schema returns no auxiliary classes, the available list stays empty, while
            // the chosen list still shows the classes the model holds.
            if (ocs != null) {
                for (int i = 0; i < ocs.length; i++) {
                    String oc = ocs[i];
                    // Only classes not already chosen go to the available list, so no class shows
                    // in both lists. Example: the schema gives a, b and c and the model holds b,
                    // so the available list gets a and c and the chosen list gets b.
                    if (Arrays.binarySearch(otherObjectClasses, oc) < 0) {
                        srcModel.addElement(oc);
                    }
                }
            }

            // The chosen list shows every class the model holds, including ones the schema did not
            // return for this primary class.
            for (int x = 0; x< otherObjectClasses.length; x++) {
                String oc = otherObjectClasses[x];
                targetModel.addElement(oc);
            }
        } 
    }
    
    /**
     * Copies the chosen list, in display order, into a new array and stores it on the model. An
     * empty list stores an empty array, not null, and every element is assumed to be a String.
     */
    protected void applyChanges() throws ConfigurationViewException {
        ListModel model = targetList.getModel();
        String [] targetData = new String[model.getSize()];
        for (int i = 0; i < model.getSize(); i++) {
            targetData[i] = (String) model.getElementAt(i);
        }
        OtherObjectClassModel dataModel = (OtherObjectClassModel) this.getDataModel();
        dataModel.setOtherObjectClass(targetData);
    }

    public String getHelpTopic() {
        return null;
    }

    /**
     * Builds a GridBagLayout panel in which row 0 holds the title across all columns and row 1
     * holds the two list labels. Rows 2 to 5 hold the available list in columns 0 and 1, one
     * button per row in column 2, and the chosen list in columns 3 and 4. The panel goes through
     * PSWUtilities.setComponentIntoScrollPane, and the result fills the centre of this view.
     */
    protected void initComponents() {
        setLayout( new java.awt.BorderLayout());

        topPanel = new JPanel();
        lblTitle = new JLabel();
        lblAvailableClasses = new JLabel();
        lblChosenClasses = new JLabel();
        targetScrollPane = new JScrollPane();
        targetList = new JList();
        sourceScrollPane = new JScrollPane();
        sourceList = new JList();
        addButton = new JButton(PSWResourceSet.getString("addRemove", "ADD"), ImageFactory.getImage("ADD"));
        // Add buttons show their text left of the icon and remove buttons show it right of the
        // icon, so each text sits on the outer side of its arrow.
        addButton.setHorizontalTextPosition(SwingConstants.LEFT);
        addAllButton =
                new JButton(PSWResourceSet.getString("addRemove", "ADD_ALL"), ImageFactory.getImage("ADDALL"));
        addAllButton.setHorizontalTextPosition(SwingConstants.LEFT);
        removeButton = new JButton(PSWResourceSet.getString("addRemove", "REMOVE"), ImageFactory.getImage("REMOVE"));
        removeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        removeAllButton =
                new JButton(PSWResourceSet.getString("addRemove", "REMOVE_ALL"), ImageFactory.getImage("REMOVEALL"));
        removeAllButton.setHorizontalTextPosition(SwingConstants.RIGHT);

        sourceList.setVisibleRowCount( 5);
        // The prototype string fixes each cell's width and height, so the list width does not
        // depend on the names loaded. With five visible rows it sets the preferred size of the
        // scroll pane.
        sourceList.setPrototypeCellValue( "12345678912345678912345");
        PSWSortedListModel sourceModel = new PSWSortedListModel();
        sourceList.setModel( sourceModel);

        targetList.setVisibleRowCount( 5);
        targetList.setPrototypeCellValue( "12345678912345678912345");
        PSWSortedListModel targetModel = new PSWSortedListModel();
        targetList.setModel( targetModel);

        lblAvailableClasses.setLabelFor( sourceList);
        lblChosenClasses.setLabelFor( targetList);
        topPanel.setLayout( new java.awt.GridBagLayout());

        // title label at top
        lblTitle.setText( PSWResourceSet.getString( "schemaWizardPanel4", "NOTE"));
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // REMAINDER lets the title span every column used by the rows below.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        topPanel.add( lblTitle, gridBagConstraints);

        lblAvailableClasses.setText( PSWResourceSet.getString( "schemaWizardPanel4", "SOURCE_CLASSES"));
        lblAvailableClasses.setLabelFor( sourceList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        topPanel.add( lblAvailableClasses, gridBagConstraints);

        sourceScrollPane.setViewportView( sourceList);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        // Fill BOTH with weightx 1.0 lets the available list widen with the panel; the chosen list
        // gets the same settings plus weighty.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        topPanel.add( sourceScrollPane, gridBagConstraints);

        lblChosenClasses.setText( PSWResourceSet.getString( "schemaWizardPanel4", "TARGET_CLASSES"));
        lblChosenClasses.setLabelFor( targetList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        topPanel.add( lblChosenClasses, gridBagConstraints);

        targetScrollPane.setViewportView( targetList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        topPanel.add( targetScrollPane, gridBagConstraints);

        // Each button forwards to a private handler that changes only the two list models, never
        // the data model.
        addButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                addActionPerformed( e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 1;
        gridBagConstraints.insets.bottom = 3;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.right = 5;
        // Buttons sit in column 2 between the lists, one in each of rows 2 to 5, alongside the
        // four rows the lists span.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add( addButton, gridBagConstraints);

        addAllButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                addAllActionPerformed( e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.bottom = 3;
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.right = 5;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add( addAllButton, gridBagConstraints);

        removeButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                removeActionPerformed( e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.bottom = 3;
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.right = 5;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add( removeButton, gridBagConstraints);

        removeAllButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                removeAllActionPerformed( e);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.insets.bottom = 1;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.right = 5;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add( removeAllButton, gridBagConstraints);

        add( PSWUtilities.setComponentIntoScrollPane(topPanel), java.awt.BorderLayout.CENTER);
    }

    /**
     * Moves the whole content of the chosen list back to the available list.
     * 
     * @param e the event of the remove all button.
     */
    private void removeAllActionPerformed( ActionEvent e ) {
        moveAllListItems( targetList, sourceList);
    }

    /**
     * Moves the whole content of the available list to the chosen list.
     * 
     * @param e the event of the add all button.
     */
    private void addAllActionPerformed( ActionEvent e ) {
        moveAllListItems( sourceList, targetList);
    }

    /**
     * Appends every item of from to the end of to in order, then clears from. getSize is read on
     * each pass, but only to grows, so from's size stays fixed during the loop.
     */
    private void moveAllListItems( JList from, JList to ) {
        DefaultListModel fromModel = ( DefaultListModel) from.getModel();
        DefaultListModel toModel = ( DefaultListModel) to.getModel();
        for ( int i = 0; i < fromModel.getSize(); i++ ) {
            toModel.addElement( fromModel.getElementAt( i));
        }
        fromModel.removeAllElements();
    }

    /**
     * Moves the selected items of the chosen list back to the available list.
     * 
     * @param e the event of the remove button.
     */
    private void removeActionPerformed( ActionEvent e ) {
        this.moveListItems( targetList, sourceList);
    }

    /**
     * Moves the selected items of the available list to the chosen list.
     * 
     * @param e the event of the add button.
     */
    private void addActionPerformed( ActionEvent e ) {
        this.moveListItems( sourceList, targetList);
    }

    /**
     * Moves only the selected items; with nothing selected the method returns before touching
     * either list.
     */
    private void moveListItems( JList from, JList to ) {
        if ( from.isSelectionEmpty() )
            return;

        Object[] values = from.getSelectedValues();
        for ( int i = 0; i < values.length; i++ ) {
            ( ( DefaultListModel) to.getModel()).addElement( values[i]);
            // setSelectedValue replaces the selection, so after the loop only the last moved item
            // is selected in to. False means the list is not scrolled to it.
            to.setSelectedValue( values[i], false);
        }
        // Indices are read only after the adds; selecting in to does not change from's selection,
        // so they still match the moved values.
        int[] is = from.getSelectedIndices();
        // Removes from the highest index down so each removal leaves the lower indices unchanged.
        // Example: with indices 1 and 3 selected, removing 3 then 1 drops both, whereas going up
        // would remove 1 and then the item first at 4.
        for ( int i = is.length - 1; i >= 0; i-- ) {
            ( ( DefaultListModel) from.getModel()).removeElementAt( is[i]);
        }
    }
}
