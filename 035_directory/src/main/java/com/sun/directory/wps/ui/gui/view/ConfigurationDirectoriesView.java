/*
 * Shows the configuration directories held by the SunDirectoryGlobalsModel in a single-selection
 * list and lets the user add, edit and remove them. resetContent copies the model's array into the
 * list model. The New and Remove handlers change both the list model and the data model, while
 * Edit changes the host in place; after a change, each fires a BlankPanelEvent for this view's
 * listeners. Selection changes switch the Remove and Edit buttons on or off. initComponents
 * creates the list and its model, so it must run before resetContent or any handler.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.FriendlyListModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 This class creates a GUI view that can be used in a GUI configuration
 editing application.  It diplays a list of all the server models,
 or host models, that are in the CD list for the configuration that
 is loaded.  These models can be added to, removed from and edited using
 this view.
*/
public class ConfigurationDirectoriesView
    extends ConfigurationView implements SuiConstants
{

    /**
     * FriendlyListModel that keeps track of the configuration directories.
     */
    private FriendlyListModel lmConfigDirectories = null;

    /**
     * JList displaying the configuration directories.
     */
    private JList lstConfigDirectories = null;

    /**
     * Button used to add a CD to the list.
     */
    private final JButton butNewCd =
        SOJButtonFactory.create(PSWResourceSet.getString("button", "NEW"));

    /**
     * Button used to remove a CD from the list.
     */
    private final JButton butRemoveCd =
        SOJButtonFactory.create(PSWResourceSet.getString("button", "REMOVE"));

    /**
     * Button used to edit a CD from the list.
     */
    private final JButton butEditCd =
        SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT"));

    /**
     * Creates a ConfigurationDirectoriesView.
     */
    public ConfigurationDirectoriesView(ConsoleInfo consoleInfo) {
        super(consoleInfo);

        setTitleText(PSWResourceSet.getString("dsGlobals", "SUN"));
        // Passes the single property name this view asks its base class to listen for.
        setPropertiesToListenFor(
            new String[] { "HostsTopologyConfigurationArray" });

        // Runs last in the constructor because it builds the list model and the list that every
        // other method reads; a call to resetContent before it would fail on the null list.
        initComponents();
    }

    /**
     * Implementation of {@link ConfigurationView#resetContent()}.
     * Reloads the list of configuration directories from the data model.
     */
    public void resetContent() throws ConfigurationViewException {

        // Get the model
        SunDirectoryGlobalsModel sunGlobals =
            (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);

        // Remember the selected value to reset it after the refresh
        Object o = lstConfigDirectories.getSelectedValue();

        // The list is emptied before it is refilled so that a repeated reset does not duplicate
        // entries; an empty array from the model leaves the list empty.
        lmConfigDirectories.removeAllElements();
        BasicHostModel configDirs[] = sunGlobals.getConfigurationDirectories();
        for (int i=0; i < configDirs.length; i++) {
            // Items keep the model's array order, so list index i matches configDirs[i] until the
            // user adds or removes an entry.
            lmConfigDirectories.add(configDirs[i]);
        }
        
        // Reselect the selected value
        lstConfigDirectories.setSelectedValue(o, true);

        // Redraw
        lstConfigDirectories.repaint();
        // The saved value is matched by equals against the refreshed entries; if nothing was
        // selected or no entry matches, the list ends with no selection and the buttons are
        // disabled.
        lstConfigDirectories.revalidate();
    }

    /**
     * Implementation of
     * {@link
     *   com.sun.directory.wps.ui.gui.view.ConfigurationView#applyChanges()}.
     */
    protected void applyChanges() throws ConfigurationViewException {}

    /**
     * Implementation of
     * {@link ConfigurationView#getHelpTopic()}.
     */
    public String getHelpTopic() {
        // Key handed to the help system for this panel; ConfigurationManagerView.getHelpTopic
        // returns it while this view is the visible card.
        return "cds";
    }

    /**
     * Create and attach the components.
     */
    protected void initComponents() {

        butNewCd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // A null result ends the action with no change to the list or the model.
                    TopologyHostModel host =
                        (TopologyHostModel)
                        DirectoryServerView.specifyServer
                        (false, true, TopologyHostModel.class, getConsoleInfo());

                    if (host == null) {
                        return;
                    }

                    lmConfigDirectories.add(host);

                    // Selecting the new host fires the selection listener, which enables Remove
                    // and Edit.
                    setSelectedServer(host);
                    try {
                        SunDirectoryGlobalsModel sunGlobals =
                            (SunDirectoryGlobalsModel) getDataModel();
                        sunGlobals.addConfigurationDirectory(host);
                        // Reached only when the model accepted the host, so listeners hear of the
                        // change only after a successful add.
                        fireBlankPanelEvent(new BlankPanelEvent(ConfigurationDirectoriesView.this, null));
                    } catch (CROMModelException cme) {
                        PSWDebug.logUnexpectedException(cme, this.getClass());
                    }
                }
            });
        butRemoveCd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    boolean doDelete = true;
                    SunDirectoryGlobalsModel dsModel = null;
                    TopologyHostModel selectedHost =
                        (TopologyHostModel) lstConfigDirectories.getSelectedValue();

                    // Stays null if the data model cannot be fetched, and the schema-location
                    // prompt is then skipped.
                    TopologyHostModel schemaLocation = null;
                    try {
                        dsModel = (SunDirectoryGlobalsModel)
                            getDataModel(SunDirectoryGlobalsModel.class);
                        schemaLocation = dsModel.getSchemaLocation();
                    } catch (ConfigurationViewException e) {
                        Debug.println(0, "ERROR - UNABLE TO GET DATA MODEL: " +
                            e.getMessage());
                    }

                    // The warning appears only when the selected host equals the model's schema
                    // location; other hosts are removed without a prompt.
                    if (selectedHost != null && schemaLocation != null &&
                        schemaLocation.equals(selectedHost)) {
                        int response =
                            JOptionPane.showConfirmDialog((JFrame) PSWUtilities.getFramework(),
                                                          PSWResourceSet.getString("dsGlobals",
                                                              "DELETING_CD_SCHEMA_LOCATION_MSG"),
                                                          PSWResourceSet.getString("message",
                                                              "WARNING_TITLE"),
                                                          JOptionPane.OK_CANCEL_OPTION);


                        // Anything but OK, closing the dialog too, stops the delete.
                        if (response != JOptionPane.OK_OPTION) {
                            doDelete = false;
                        } else {
                            try {
                                // Clears the schema location before the host leaves the list, so
                                // the model no longer names a removed directory as its schema
                                // location.
                                dsModel.setSchemaLocation(null);
                            } catch (CROMModelException e1) {
                                Debug.println(0,
                                    "ERROR - UNABLE TO SET SCHEMA LOCATION: " + e1.getMessage());
                            }
                        }
                    }

                    if (doDelete) {
                        // Uses the selected index; the Remove button is enabled only while a row
                        // is selected, so a press from the button sees an index of 0 or more.
                        TopologyHostModel host =
                            (TopologyHostModel) lmConfigDirectories.
                            remove(lstConfigDirectories.getSelectedIndex());
                        // The same host object that left the list model is passed to the data
                        // model, keeping both in step.
                        dsModel.removeConfigurationDirectory(host);
                        fireBlankPanelEvent(new BlankPanelEvent(ConfigurationDirectoriesView.this, null));
                    }
                }
            });
        butEditCd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    TopologyHostModel host = (TopologyHostModel) lmConfigDirectories.
                        getElementAt(lstConfigDirectories.getSelectedIndex());
                    // The host is edited in place, so the list needs no update. A true result
                    // leads to resetSunDirectoryInfoTask on the model and a change event.
                    if (DirectoryServerView.editServer(host, false, true, getConsoleInfo(), false)) {

                        SunDirectoryGlobalsModel sunGlobals =
                            (SunDirectoryGlobalsModel) getDataModel();
                        sunGlobals.resetSunDirectoryInfoTask();

                        fireBlankPanelEvent(new BlankPanelEvent(ConfigurationDirectoriesView.this, null));
                    }
                }
            });

        // A 9-pixel empty border and 9-pixel gaps between the north, east and center regions.
        setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));
        BorderLayout bl = new BorderLayout();
        bl.setVgap(9);
        bl.setHgap(9);
        setLayout(bl);


        SOJButtonFactory.resizeGroup(butNewCd, butRemoveCd, butEditCd);
        // Nothing is selected yet when the panel is built, so these buttons start disabled.
        butRemoveCd.setEnabled(false);
        butEditCd.setEnabled(false);

        InlineHelp taCrNote = new InlineHelp(
            PSWResourceSet.getString("dsGlobals", "CR_NOTE"));
        taCrNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taCrNote.setBackground(getBackground());
        add(taCrNote, BorderLayout.NORTH);

        Debug.println(5);
        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // REMAINDER puts each button and strut on its own row, giving a single column.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlButtons.add(butNewCd, gbc);
        pnlButtons.add(Box.createVerticalStrut(9), gbc);
        pnlButtons.add(butEditCd, gbc);
        pnlButtons.add(Box.createVerticalStrut(9), gbc);
        // Only the Remove row gets vertical weight, so it takes all spare height; with the
        // NORTHWEST anchor the three buttons stay packed at the top of the column.
        gbc.weighty = 1;
        pnlButtons.add(butRemoveCd, gbc);

        add(pnlButtons, BorderLayout.EAST);

        // The list model and list are created after the button listeners are attached; this works
        // because those listeners read the fields only when a button is pressed.
        lmConfigDirectories = new FriendlyListModel();
        lstConfigDirectories =
            new JList<>(lmConfigDirectories);
        lstConfigDirectories.setToolTipText(PSWResourceSet.getString("dsGlobals", "CD_LIST_TT"));
        // Single selection keeps getSelectedIndex and getSelectedValue pointing at exactly one CD,
        // which the Remove and Edit handlers rely on.
        lstConfigDirectories.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstConfigDirectories.getSelectionModel().
            addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        Debug.println(5);
                        setCdButtonEnablement();
                    }
                });
        add(new JScrollPane(lstConfigDirectories), BorderLayout.CENTER);
    }


    /**
     * Initializes the state of the Remove and Edit buttons for the
     * list of configuration directories, depending on whether or not there is a
     * CD selected in the list.
     */
    private void setCdButtonEnablement() {

        Debug.println(5);

        int selected = lstConfigDirectories.getSelectedIndex();
        Debug.println(5, "selected row=" + selected);

        // An index of -1 means no row is selected. The isEmpty check also disables both buttons
        // when the list holds no entries.
        if (selected == -1 || lmConfigDirectories.isEmpty()) {
            butRemoveCd.setEnabled(false);
            butEditCd.setEnabled(false);

        } else {
            butRemoveCd.setEnabled(true);
            butEditCd.setEnabled(true);
        }
    }

    /**
     * Getter method for the list of configuration directories.
     * @return  the currently selected CD in the list, or null if none.
     */
    public TopologyHostModel getSelectedServer() {
        int i = lstConfigDirectories.getSelectedIndex();
        TopologyHostModel result = null;

        // An index of -1, meaning no selection, gives a null result.
        if ( i >= 0 ) {
            result = (TopologyHostModel) lmConfigDirectories.getElementAt(i);
        }

        return result;
    }


    /**
     * Setter method for the list of configuration directories.
     * @param  server  the configuration directory to set as selected in the list.
     */
    public void setSelectedServer(TopologyHostModel server) {
        // A null argument is ignored and leaves the current selection unchanged. Otherwise the
        // entry is found by equals and scrolled into view.
        if (server != null) {
            lstConfigDirectories.setSelectedValue(server, true);
        }
    }
}
