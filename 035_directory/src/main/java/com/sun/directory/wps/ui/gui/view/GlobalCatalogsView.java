/*
 * Shows the domain's global catalog hosts in a single-selection list, with New, Edit and Remove
 * buttons. resetContent rebuilds the list from the ActiveDirectoryGlobalsModel; the view registers
 * only the hosts topology property for listening. The button handlers change the list model and
 * the globals model together, then fire a BlankPanelEvent so the save button's availability is
 * recomputed. Adding a catalog when no schema location is set makes it the schema location.
 * Removing the host that is the schema location first asks the user to confirm, then clears that
 * location.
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
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
 * Displays the global catalogs for the domain.  User can add, remove or modify GCs.
 *
 */
public class GlobalCatalogsView extends ConfigurationView implements SuiConstants {

    /* a list model to display the gcs for the domain */
    private FriendlyListModel lmGlobalCatalogs = null;
    /* the list that displays the global catalogs */
    private JList lstGlobalCatalogs = null;

    /* buttons for adding, removing or modifying GCs */
    private final JButton butNewGc = SOJButtonFactory.create(PSWResourceSet.
            getString("button", "NEW"));
    private final JButton butRemoveGc =
            SOJButtonFactory.create(PSWResourceSet.getString("button",
                    "REMOVE"));
    private final JButton butEditGc =
            SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT"));

    /**
     * Constructor.  Constructs this view and shows the global catalogs.
     *
     * @param consoleInfo console information passed to the base view.
     */
    public GlobalCatalogsView(final ConsoleInfo consoleInfo) {
        // The console info kept by the base view is later passed through getConsoleInfo to the
        // controller dialogs.
        super(consoleInfo);

        setTitleText(PSWResourceSet.getString("dsGlobals", "WINDOWS"));

        String[] properties = new String[]{
            "HostsTopologyConfigurationArray",
        };
        setPropertiesToListenFor(properties);

        // initComponents has to run before any resetContent call, because resetContent uses the
        // list and list model, and these stay null until it runs.
        initComponents();
    }

    @Override
    public void resetContent() throws ConfigurationViewException {
        final ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel) getDataModel(
                ActiveDirectoryGlobalsModel.class);

        // remember what was selected so it can be re-selected after reloading
        Object o = lstGlobalCatalogs.getSelectedValue();

        // Clearing first makes the list an exact copy of the model's catalogs, so repeated resets
        // never pile up duplicates.
        lmGlobalCatalogs.removeAllElements();               // clear current list

        final BasicHostModel[] globalCats = adGlobals.getGlobalCatalogs();

        // now populate the list with the data read
        for (int i = 0; i < globalCats.length; i++) {
            lmGlobalCatalogs.add(globalCats[i]);
        }

        // JList finds the remembered host by equals; if it is null or is no longer in the list,
        // the selection is cleared, and the selection listener then disables Edit and Remove.
        lstGlobalCatalogs.setSelectedValue(o, true);
        lstGlobalCatalogs.repaint();
    }

    /**
     * Nothing to apply; changes go to the model as they are made.
     */
    protected void applyChanges() throws ConfigurationViewException {
    }

    @Override
    public String getHelpTopic() {
        return "gcs";
    }

    /**
     * Initialize the UI components
     */
    protected void initComponents() {
        butNewGc.addActionListener(new ActionListener() {

            public void actionPerformed(final java.awt.event.ActionEvent e) {

                // A null result leaves both the list and the globals model unchanged.
                final TopologyHostModel host = (TopologyHostModel) DomainControllerView.specifyController(
                        2,
                        true, getConsoleInfo(), null);

                if (host != null) {

                    lmGlobalCatalogs.add(host);
                    // Selecting the new host fires the selection listener, so Edit and Remove
                    // become enabled for it.
                    setSelectedServer(host);

                    ActiveDirectoryGlobalsModel adModel = null;

                    try {
                        adModel = (ActiveDirectoryGlobalsModel) getDataModel(
                                ActiveDirectoryGlobalsModel.class);
                        adModel.addGlobalCatalog(host);

                        com.sun.directory.wps.ui.model.BasicHostModel schemaHost =
                                adModel.getSchemaLocation();
                        // Only the first catalog added while no schema location exists becomes
                        // that location; later additions leave it as is.
                        if (schemaHost == null) {
                            adModel.setSchemaLocation(host);
                        }

                        // Need to send a BlankPanelEvent to change the availability of the save
                        // button
                        fireBlankPanelEvent(new BlankPanelEvent(
                                GlobalCatalogsView.this, null));

                    } catch (CROMModelException cme) {
                        PSWDebug.logUnexpectedException(cme, getClass());
                    } catch (ConfigurationViewException e1) {
                        PSWDebug.logUnexpectedException(e1, getClass());
                    }

                }
            }
        });

        butRemoveGc.addActionListener(new ActionListener() {

            public void actionPerformed(final java.awt.event.ActionEvent e) {

                // Stays true unless the user refuses to remove the host that is the schema
                // location.
                boolean doDelete = true;

                final TopologyHostModel selectedHost = (TopologyHostModel) lstGlobalCatalogs.
                        getSelectedValue();

                ActiveDirectoryGlobalsModel adModel = null;
                TopologyHostModel schemaLocation = null;

                // If the model lookup fails, schemaLocation stays null, and the confirmation
                // dialog is skipped.
                try {
                    adModel = (ActiveDirectoryGlobalsModel) getDataModel(
                            ActiveDirectoryGlobalsModel.class);
                    schemaLocation = adModel.getSchemaLocation();
                } catch (ConfigurationViewException e1) {
                    Debug.println(0, "ERROR - UNABLE TO GET DATA MODEL: " + e1.
                            getMessage());
                }

                // The warning appears only when the selected host equals the current schema
                // location; any other host is removed without asking.
                if (selectedHost != null && schemaLocation != null && schemaLocation.equals(
                        selectedHost)) {

                    int response =
                            JOptionPane.showConfirmDialog((JFrame) PSWUtilities.getFramework(),
                            PSWResourceSet.getString("dsGlobals", "DELETING_GC_SCHEMA_LOCATION_MSG"),
                            PSWResourceSet.getString("message", "WARNING_TITLE"),
                            JOptionPane.OK_CANCEL_OPTION);

                    // Anything but OK, closing the dialog too, stops the delete.
                    if (response != JOptionPane.OK_OPTION) {

                        doDelete = false;

                    } else {

                        try {
                            // Clearing the schema location before the removal keeps the model from
                            // pointing at the host that is about to leave the list.
                            adModel.setSchemaLocation(null);
                        } catch (com.sun.directory.wps.ui.model.CROMModelException e1) {
                            Debug.println(0, "ERROR - UNABLE TO SET SCHEMA LOCATION: " + e1.
                                    getMessage());

                        }
                    }
                }

                if (doDelete) {
                    // The list entry is removed by its selected index, and the returned element is
                    // passed to the model, so both drop the same object.
                    final TopologyHostModel host = (TopologyHostModel) lmGlobalCatalogs.remove(
                            lstGlobalCatalogs.getSelectedIndex());
                    adModel.removeGlobalCatalog(host);

                    // Need to send a BlankPanelEvent to change the availability of the save button
                    fireBlankPanelEvent(new BlankPanelEvent(
                            GlobalCatalogsView.this, null));
                }

            }
        });

        butEditGc.addActionListener(new ActionListener() {

            public void actionPerformed(final java.awt.event.ActionEvent e) {

                // Edit is enabled only while a row is selected, so this value is normally the
                // selected host.
                final TopologyHostModel host = (TopologyHostModel) lstGlobalCatalogs.
                        getSelectedValue();

                // Only a true result resets the model's catalog-info task and fires the save-state
                // event; false leaves everything unchanged.
                if (DomainControllerView.editController(host,
                        2, true, getConsoleInfo(),
                        null)) {

                    ActiveDirectoryGlobalsModel adModel = null;

                    try {
                        adModel = (ActiveDirectoryGlobalsModel) getDataModel(
                                ActiveDirectoryGlobalsModel.class);
                        adModel.resetGlobalCatalogInfoTask();

                        // Need to send a BlankPanelEvent to change the availability of the save
                        // button
                        fireBlankPanelEvent(new BlankPanelEvent(
                                GlobalCatalogsView.this, null));

                    } catch (ConfigurationViewException e1) {
                        PSWDebug.logUnexpectedException(e1, getClass());
                    }

                }
            }
        });

        // make the panel
        setBorder( BorderFactory.createEmptyBorder(9, 9, 9, 9));

        // The 9-pixel gaps match the 9-pixel empty border around the panel.
        BorderLayout bl = new BorderLayout();
        bl.setVgap(9);
        bl.setHgap(9);
        setLayout(bl);

        final InlineHelp taGcNote = new InlineHelp(PSWResourceSet.getString(
                "dsGlobals", "GC_NOTE"));
        taGcNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taGcNote.setBackground(getBackground());
        add(taGcNote, BorderLayout.NORTH);

        SOJButtonFactory.resizeGroup(butNewGc, butRemoveGc, butEditGc);
        // The list starts empty with nothing selected, so these two begin disabled;
        // setGcButtonEnablement turns them on once a row is selected.
        butRemoveGc.setEnabled(false);
        butEditGc.setEnabled(false);
        Debug.println(5);

        JPanel pnlButtonsGc = new JPanel();
        pnlButtonsGc.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlButtonsGc.add(butNewGc, gbc);
        pnlButtonsGc.add(Box.createVerticalStrut(9), gbc);
        pnlButtonsGc.add(butEditGc, gbc);
        pnlButtonsGc.add(Box.createVerticalStrut(9), gbc);
        // Only Remove's cell has vertical weight; it stays anchored at the top of that cell, so
        // the spare height falls below it and the three buttons stay packed at the top.
        gbc.weighty = 1.0;
        pnlButtonsGc.add(butRemoveGc, gbc);
        add(pnlButtonsGc, BorderLayout.EAST);

        lmGlobalCatalogs = new FriendlyListModel();
        lstGlobalCatalogs = new JList(lmGlobalCatalogs);
        lstGlobalCatalogs.setToolTipText(PSWResourceSet.getString("dsGlobals",
                "GC_LIST_TT"));
        // Single selection guarantees that getSelectedValue and getSelectedIndex refer to one
        // host.
        lstGlobalCatalogs.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // Every selection change, including those made by resetContent and by the New handler,
        // recomputes which buttons are enabled.
        lstGlobalCatalogs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(final ListSelectionEvent e) {
                Debug.println(5);
                setGcButtonEnablement();
            }
        });
        lstGlobalCatalogs.addMouseListener(new MouseAdapter() {

            public void mouseClicked(final MouseEvent evt) {
                Debug.println(5);

                if (evt.getClickCount() == 2) {
                    // Double-clicking goes through the Edit button, and doClick on a disabled
                    // button fires no action, so a double-click with no selection does nothing.
                    butEditGc.doClick();
                }
            }
        });

        JScrollPane spMiddle = new JScrollPane(lstGlobalCatalogs);
        add(spMiddle, BorderLayout.CENTER);

    }

    /**
     * Enables/disables the edit and remove buttons as appropriate given the current selection in
     * the Global Catalog list.
     */
    private void setGcButtonEnablement() {
        Debug.println(5);

        final int selected = lstGlobalCatalogs.getSelectedIndex();
        Debug.println(5, "selected row=" + selected);
        // For example, after resetContent clears the selection the index is -1, so both buttons
        // are disabled until a row is chosen.
        if (selected == -1 || lmGlobalCatalogs.isEmpty()) {
            butRemoveGc.setEnabled(false);
            butEditGc.setEnabled(false);
        } else {
            butRemoveGc.setEnabled(true);
            butEditGc.setEnabled(true);
        }
    }

    /**
     * Get currently selected server.
     *
     * @return the selected server, or null, if none is selected.
     */
    public TopologyHostModel getSelectedServer() {
        int i = lstGlobalCatalogs.getSelectedIndex();
        TopologyHostModel result = null;
        // An index of -1 means no selection, so result stays null.
        if (i >= 0) {
            final Object obj = lmGlobalCatalogs.getElementAt(i);
            result = (TopologyHostModel) obj;
        }
        return result;
    }

    /**
     * Set new  selected server.
     *
     * @param server server to select.
     */
    public void setSelectedServer(final TopologyHostModel server) {
        // A null argument leaves the current selection as it is; a host not found in the list
        // clears the selection.
        if (server != null) {
            lstGlobalCatalogs.setSelectedValue(server, true);
        }
    }
}
