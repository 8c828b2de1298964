/*
 * Edits one synchronization user list through two parts: a display name field with an Edit/Set
 * toggle button, and two tabs that each hold a SynchScopeDefinitionSetView, one for the Windows
 * scope definition set and one for the Sun set. The constructor picks the two set models from the
 * list model, or creates them, before it builds any components, because initComponents titles the
 * sub views and registers them. resetContent and applyChanges move data into or out of the name
 * field and then call the Windows sub view before the Sun sub view, stopping at the first
 * exception. componentMap records each sub view with the scroll pane that wraps it.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.components.FontFactory;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.JButtonFactory;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class SynchronizationUserListView extends ConfigurationView implements SuiConstants {
    //===============
    // INSTANCE
    //===============
    public SynchronizationUserListView(ConsoleInfo consoleInfo) {
        // With no list model the title is left unchanged and both sub views are built with null
        // set models.
        this(consoleInfo, null, null);
    }
    
    /** Create a SynchronizationUserListView for the given SynchronizationUserListModel */
    public SynchronizationUserListView(
        ConsoleInfo consoleInfo, SynchronizationUserListModel syncListModel, 
        ConfigurationManagerView managingView) {
        super(consoleInfo);
        Debug.println(5);
        
        // pnlTitle is still null at this point, so only the superclass title is set here; the
        // local title panel gets its generic label later in initComponents.
        if (syncListModel != null) {
            this.setTitleText(syncListModel.getDisplayName());
        }
        // handle data model--
        // sync scope definition model
        SyncScopeDefinitionSetModel[] ssdsModelArray;
        // Both models stay null unless the list model yields a usable pair, and a null set model
        // is still handed to its sub view below.
        SyncScopeDefinitionSetModel sunModel = null;
        SyncScopeDefinitionSetModel wsyncModel = null;
        if (syncListModel != null) {
            ssdsModelArray = syncListModel.getSyncScopeDefinitionSetArray();
            // A missing or empty array means a new list: one Windows set and one Sun set are
            // created and added, Windows first, so a later load that finds exactly two sets takes
            // the next branch.
            if (ssdsModelArray == null || ssdsModelArray.length == 0) {
                // create both sets and add them to the SUL model
                Debug.println(6, "Creating new SSDSes");
                wsyncModel = (SyncScopeDefinitionSetModel) 
                    ModelFactory.createModelAndBean(SyncScopeDefinitionSetModel.class);
                syncListModel.addSyncScopeDefinitionSet(wsyncModel);
                sunModel = (SyncScopeDefinitionSetModel) 
                    ModelFactory.createModelAndBean(SyncScopeDefinitionSetModel.class);
                syncListModel.addSyncScopeDefinitionSet(sunModel);
            } else if (ssdsModelArray.length == 2) {
                // With exactly two sets, only the first element's directory source is examined; if
                // it is not a Sun source, the second element is taken as the Sun set without any
                // check.
                Debug.println(6, "SSDSes already exist so loading them");
                // the set whose directory source is a Sun one is the Sun set
                DirectorySourceModel dsModel = 
                    ssdsModelArray[0].getDirectorySourceParent();
                String sunClassString = null;
                if (dsModel != null) {
                    // Both sides of the comparison use Class.toString, which gives "class "
                    // followed by the full name, so only an exact SunDirectorySourceModel matches
                    // and a subclass would not.
                    sunClassString = dsModel.getClass().toString();
                } else { 
                    // sunClassString stays null in this case, so the else branch below treats
                    // element 1 as the Sun set.
                    Debug.println(0, "ERROR: SUL IS INVALID - CANT FIND DIRECTORY SOURCE");
                }
                if (sunClassString != null && 
                    sunClassString.equals(SunDirectorySourceModel.class.toString())) {
                    sunModel = ssdsModelArray[0];
                    wsyncModel = ssdsModelArray[1];
                } else {
                    sunModel = ssdsModelArray[1];
                    wsyncModel = ssdsModelArray[0];
                }
            } else {
                // Any other count leaves both set models null, and the view is still built with
                // two sub views that have no model.
                Debug.println(0, "ERROR: SUL IS INVALID - WRONG NUMBER OF SSDSes");
            }
        }
        // for each SyncScopeDefinitionSetView create a separate tab pane
        viewWindowsSSDS = new SynchScopeDefinitionSetView(
            this.getConsoleInfo(), wsyncModel, managingView, SynchScopeDefinitionSetView.WINDOWS, true);
        // Both sub views must exist before initComponents runs, since it sets their titles, adds
        // listeners to them and places them in tabs.
        viewSunSSDS = new SynchScopeDefinitionSetView(
            this.getConsoleInfo(), sunModel, managingView, SynchScopeDefinitionSetView.SUN, true);
        
        // initComponents creates tfDisplayName and tabViews, which resetContent uses, so it has to
        // run before the data model is attached.
        this.initComponents();
        this.setDataModel(syncListModel);
    } // SynchronizationUserListView
    
    //==============
    // COMMANDS
    //==============
    public void setTitleText(String titleText) { // pass it on
        super.setTitleText(titleText);
        // set the text of the local title panel
        if (pnlTitle != null) {
            pnlTitle.setText(titleText);
        }
    } // setTitleText(String)
    
    /* Updates all components with data from the associated data model. */
    public void resetContent() throws ConfigurationViewException {
        Debug.println(5);
        SynchronizationUserListModel syncListModel 
            = (SynchronizationUserListModel) this.getDataModel();
        // With no model, and equally with a null display name, the text field keeps whatever it
        // showed before.
        if (syncListModel != null) {
            displayName = syncListModel.getDisplayName();
            if (displayName != null) {
                tfDisplayName.setText(displayName);
            }
        }
        // reset sub views from the data model, showing the failing tab
        try {
            // The Windows sub view is reset first; if it fails, its tab is brought to the front
            // and the exception is rethrown, so the Sun sub view is not reset at all.
            viewWindowsSSDS.resetContent();
        } catch (ConfigurationViewException cve) { 
            // The tab is found through componentMap, which registerViewIntoScrollPane fills in
            // initComponents.
            tabViews.setSelectedComponent(this.getScrollPaneFromView(viewWindowsSSDS));
            throw cve; 
        }
        try {
            viewSunSSDS.resetContent();
        } catch (ConfigurationViewException cve) { 
            tabViews.setSelectedComponent(this.getScrollPaneFromView(viewSunSSDS));
            throw cve; 
        }
    } // resetContent
    
    /** Updates the data model with values in all components. */
    protected void applyChanges() throws ConfigurationViewException {
        SynchronizationUserListModel syncListModel 
            = (SynchronizationUserListModel) this.getDataModel();
        // The log shows "NULL" as the name when no model is attached.
        Debug.println(5, "Saving Synchronization User List[" + ((syncListModel != null)? syncListModel.getDisplayName() : "NULL") + "]...");
        
        if (syncListModel != null) {
            // refresh own info
            // first determine if name is legal
            String name = tfDisplayName.getText();
            try {
                // The name is validated and stored in one call; if it is rejected, the
                // InvalidValueException becomes a ConfigurationViewException with its full
                // localized message, displayName keeps its old value, and neither the sul ids nor
                // the sub views get applied.
                syncListModel.setDisplayNameAndCheckUnique(name);
                displayName = name;
                
                // propagate the name to all of the sync scope definition sets
                SyncScopeDefinitionSetModel[] ssdsModelArray = 
                    syncListModel.getSyncScopeDefinitionSetArray();
                // Every scope definition set gets the accepted list name as its sul id, so each
                // set carries the new name after a rename.
                for (int i = 0; i < ssdsModelArray.length; i++) {
                    SyncScopeDefinitionSetModel ssdsModel = ssdsModelArray[i];
                    ssdsModel.setSulid(name);
                }
            } catch (InvalidValueException e) {
                throw new ConfigurationViewException(
                    ExceptionMessageInterpreter.getFullLocalizedMessage(e));
            }
        }
        
        // call set content on all the sub views to make sure data is
        //   current
        try {
            // The sub views apply in the same order as resetContent, Windows then Sun, and a
            // failure in the Windows view stops before the Sun view writes anything.
            viewWindowsSSDS.applyContent();
        } catch (ConfigurationViewException cve) { 
            throw cve; 
        }
        try {
            viewSunSSDS.applyContent();
        } catch (ConfigurationViewException cve) { 
            throw cve; 
        }
        // resolve references
        if (model != null) {
            // Resolution runs last, after both sub views have written their data into the set
            // models.
            syncListModel.resolve();
        }
    } // applyChanges
    
    /* Returns the associated help topic. */
    public String getHelpTopic() {
        // Help topic key for a single synchronization user list.
        return "sul_instance";
    } // getHelpTopic
    
    
    /** Initialize all components */
    protected void initComponents() {
        Debug.println(5);
        
        try {
            // Any failure while building the title panel or loading its icon or label is logged
            // and construction goes on.
            pnlTitle = new TitlePanel();
            pnlTitle.setIcon(ImageFactory.getImage("SUL_16"));
            // always the generic list label, regardless of actual name
            pnlTitle.setText(PSWResourceSet.getString("sul", "LIST") + ":");
        } catch (Exception e) {
            PSWDebug.logUnexpectedException(e, this.getClass());
        }
        
        lbDisplayName = new JLabel(PSWResourceSet.getString("sul", "DISPLAY_NAME_LABEL"));
        tfDisplayName = new JTextField();
        tfDisplayName.setFont(FontFactory.getFont("TITLE"));
        // The name starts read-only and only the Edit button unlocks it, so a typed name reaches
        // the model either through Set or through applyChanges.
        tfDisplayName.setEditable(false);
        lbDisplayName.setLabelFor(tfDisplayName);
        // button to enable editing of name
        final JButton butEdit = 
            SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT"));
        // The button toggles between two modes: in read mode it switches its label to Set and
        // unlocks the field; in edit mode it validates the typed name and stores it on the model,
        // then locks the field again and restores the Edit label. A rejected name shows an error
        // dialog and leaves the field editable so the user can correct it.
        butEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (tfDisplayName.isEditable()) {
                    // check the name and set it on the model (SUL)
                    try {
                        SynchronizationUserListModel syncListModel 
                            = (SynchronizationUserListModel) SynchronizationUserListView.this.getDataModel();
                        // Unlike applyChanges, this path updates only the list model: it does not
                        // update displayName or the sul ids of the scope definition sets.
                        syncListModel.setDisplayNameAndCheckUnique(tfDisplayName.getText());
                        tfDisplayName.setEditable(false);
                        butEdit.setText(PSWResourceSet.getString("button", "EDIT"));
                    } catch (InvalidValueException e2) {
                        JOptionPane.showMessageDialog(
                            (JFrame) PSWUtilities.getFramework(), 
                            e2.getFullLocalizedMessage(),
                            PSWResourceSet.getString("error", "ILLEGAL_DATA_TITLE"),
                            JOptionPane.ERROR_MESSAGE); 
                    }
                } else { // turn on edit mode
                    butEdit.setText(PSWResourceSet.getString("button", "SET"));
                    tfDisplayName.setEditable(true);
                }
                // The mnemonic is set up again after every click because the label may have
                // changed between Edit and Set.
                JButtonFactory.initializeMnemonic(butEdit);
            } // actionPerformed
        });
        // Add the two tabbed views
        tabViews = new JTabbedPane();
        // label each view with its appropriate title text
        viewWindowsSSDS.setTitleText(PSWResourceSet.getString("sul", "WINDOWS_SSDS"));
        viewSunSSDS.setTitleText(PSWResourceSet.getString("sul", "SUN_SSDS"));
        // add view listeners on each tab
        viewWindowsSSDS.addBlankPanelListener(this);
        // Both sub views report their blank-panel events to this view.
        viewSunSSDS.addBlankPanelListener(this);
        // create and add two views to their respective scroll panes
        tabViews.addTab(viewWindowsSSDS.getTitleText(), null, 
            this.registerViewIntoScrollPane(viewWindowsSSDS));
        // Windows becomes the first tab and Sun the second; registerViewIntoScrollPane wraps each
        // view in a scroll pane and records the pair for later tab selection.
        tabViews.addTab(viewSunSSDS.getTitleText(), null, 
            this.registerViewIntoScrollPane(viewSunSSDS));
        
        // add components to panel with gridbag
        this.setLayout(new GridBagLayout()); GridBagConstraints c;
        tabViews.revalidate();
        int row = 0; 
        row = 0;
        // Row 0 holds the title, the name field and the Edit button in columns 0 to 2, and the
        // tabs take row 1.
        c = new GridBagConstraints(); // for pnlTitle
        c.insets.top =  9; c.insets.left = 9; c.insets.bottom = 9; c.insets.right = 0;
        c.gridx = 0; c.gridy = row; c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        this.add(pnlTitle, c);
        
        c = new GridBagConstraints(); // for tfDisplayName
        c.insets.top = 13; c.insets.left = 0; c.insets.bottom = 0; c.insets.right = 0;
        c.gridx = 1; c.gridy = row; c.anchor = GridBagConstraints.NORTHWEST;
        // The name field is the only row-0 component with horizontal weight, so it takes all spare
        // width.
        c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 2.0;
        this.add(tfDisplayName, c);
        
        c = new GridBagConstraints(); // for butEdit
        c.insets.top = 18; c.insets.left = 9; c.insets.bottom = 0; c.insets.right = 9;
        // The post-increment moves row to 1 after this button is placed.
        c.gridx = 2; c.gridy = row++; c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        this.add(butEdit, c);
        
        c = new GridBagConstraints(); // for tabViews
        c.insets = new Insets(9, 0, 0, 0);
        c.gridx = 0; c.gridy = row++; c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH; c.weightx = 1.0;
        c.weighty = 3.0;
        // REMAINDER makes the tabs span all three columns, and the vertical weight gives them the
        // extra height.
        c.gridwidth = GridBagConstraints.REMAINDER;
        this.add(tabViews, c);  
    } // initComponents
    
    protected JScrollPane registerViewIntoScrollPane(ConfigurationView view) {
        // The pair is recorded only when both the view and its scroll pane are non-null, but the
        // scroll pane is returned in every case, even when it is null.
        JScrollPane scrollPanel = PSWUtilities.setViewIntoScrollPane(view);
        if (view != null && scrollPanel != null) {
            componentMap.put(view, scrollPanel);
        }
        return scrollPanel;
    }
    
    protected JScrollPane getScrollPaneFromView(ConfigurationView view) {
        // Returns null when the map has no entry for the given key.
        return (JScrollPane) componentMap.get(view.getPanel());
    }
    
    protected ConfigurationView getViewFromScrollPane(JScrollPane scrollPanel) {
        ConfigurationView view = null;
        if (scrollPanel != null) {
            // This reverse lookup uses the scroll pane's viewport rather than the map, and casts
            // whatever component the viewport shows to ConfigurationView.
            view = (ConfigurationView) scrollPanel.getViewport().getView();
        }
        return view;
    }
    
    //=========
    // INSTANCE VARIABLES
    //=========
    // views mapped to their scroll panes
    private HashMap componentMap = new HashMap();

    /**
     * Holds the last name accepted by applyChanges or loaded by resetContent.
     */
    private String displayName = null;
    // components
    private JTextField tfDisplayName = null;
    private JLabel lbDisplayName;
    private TitlePanel pnlTitle = null;
    // sub views
    private JTabbedPane tabViews;
    private SynchScopeDefinitionSetView viewWindowsSSDS;
    private SynchScopeDefinitionSetView viewSunSSDS;
}
