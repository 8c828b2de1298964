/*
 * Presents a modal dialog in which the user lists Sun-side attributes to set when entries are
 * created. Each attribute can be mapped to an Active Directory attribute, an NT attribute, or
 * both, and can carry default values. The static entry point builds the view, binds the Sun, AD
 * and NT globals models, fills the table from them through resetContent, shows it in an Editor and
 * reports whether the user confirmed it. Rows live in a four-column DefaultsTableModel and change
 * only through the Add, Edit and Delete buttons; Add and Edit open a nested editor dialog through
 * editCreationAttribute. On apply, applyChanges checks every row, removes Windows maps the user
 * cleared, wipes the stored creation attributes and rewrites them from the table.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.AttributeTableCellRenderer;
import com.sun.directory.wps.ui.gui.components.AttributesTableModel;
import com.sun.directory.wps.ui.gui.components.CreationAttributeTableCellRenderer;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.FriendlyTableModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.components.ValuesTableCellRenderer;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reads its three globals models by class (Sun, AD, NT) through the inherited getDataModel, so
 * resetContent, applyChanges and the button handlers work only after all three have been attached,
 * as the static factory does before its first reset.
 */
public class SunCreationAttributesView extends AttributesView implements SuiConstants
{
    /**
       Opens a modal dialog to allow the user to specify the "Creation Attributes"
    */
    public static boolean specifyCreationAttributes(ConsoleInfo info,
                                                    IswDialogListener listener) {
        // Each setDataModel call passes false, and the table is filled once, after all three
        // models are attached, because resetContent reads all three of them.
        SunCreationAttributesView view = new SunCreationAttributesView(info, listener);
        view.setListenForModelEvents(true);
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        try {
            view.setDataModel(config.findActiveDirectoryGlobals(), false);
            view.setDataModel(config.findNTDirectoryGlobals(), false);
            view.setDataModel(config.findSunDirectoryGlobals(), false);
            view.resetContentEventlessly();
        } catch (CROMModelException e) {
            // A failure to find or bind a model is only logged; the dialog still opens with
            // whatever content was loaded before the failure.
            PSWDebug.logUnexpectedException(e, sunCreationAttributesViewClass == null ? sunCreationAttributesViewClass = classForName("com.sun.directory.wps.ui.gui.view.SunCreationAttributesView") : sunCreationAttributesViewClass);
        } catch(ConfigurationViewException cve) {
            PSWDebug.logUnexpectedException(cve, sunCreationAttributesViewClass == null ? sunCreationAttributesViewClass = classForName("com.sun.directory.wps.ui.gui.view.SunCreationAttributesView") : sunCreationAttributesViewClass);
        }
        // The dialog uses the currently activated console frame as its owner; showModal returns
        // only when the dialog is closed.
        Editor editor = new Editor(UtilConsoleGlobals.getActivatedFrame(),
                                   view.getTitleText(),
                                   11,
                                   false);
        editor.setTitle(view.getTitleText());
        editor.setComponent(view);
        editor.setSize(600, 400);
        editor.showModal();
        // Model listeners are dropped after the dialog closes, whether it was confirmed or
        // cancelled, so the discarded view stops reacting to model changes. The method returns
        // true only when the editor was not cancelled.
        view.unregisterModelListeners();
        return !editor.isCancel();
    }

    //
    // State
    //
    private IswDialogListener listener = null;

    /**
     * Kept as a field, unlike the Edit and Delete buttons, which exist only as locals captured by
     * the listeners created in initComponents.
     */
    private JButton butAddDefault = null;
    /**
     * Displays tmDefaults; its selected row drives the Edit and Delete buttons.
     */
    private JTable tblDefaults = null;
    /**
     * Holds one row per creation attribute in the order Sun, AD, NT, default values; applyChanges
     * reads it back into the models.
     */
    private DefaultsTableModel tmDefaults = null;
    /**
     * A single renderer shared by the Sun, AD and NT columns; its globals array stays null until
     * resetContent fills it.
     */
    private AttributeTableCellRenderer atcr = null;

    /**
     * The listener is passed on to the object-class prompt and to the nested editor view.
     */
    private SunCreationAttributesView(ConsoleInfo info, IswDialogListener listener) {
        super(info);
        this.listener = listener;
        setTitleText(PSWResourceSet.getString("ca", "TITLE"));
        // These are the model property names this view watches; the factory turns listening on
        // through setListenForModelEvents.
        setPropertiesToListenFor(new String[] {"CreationAttributeDefaultArray",
                                               "CreationAttributeArray",
                                               "AttributeMapArray",
                                               "UserObjectClass"});
        // Must run last, because it creates tmDefaults and atcr, which every later method reads.
        initComponents();
    }
    /**
     * Key this view hands to the help system.
     */
    public String getHelpTopic() {
        return "cr_sun_attr";
    }

    // Validates the table rows, drops maps the user removed, and writes the
    // creation attributes back into the Sun globals model.
    protected void applyChanges() throws ConfigurationViewException {
        // Each lookup fills its static Class cache on first use and reuses it afterwards; the cast
        // has to match the class the model was registered under.
        SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel(sunDirectoryGlobalsModelClass == null ? sunDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel") : sunDirectoryGlobalsModelClass);
        ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel)getDataModel(activeDirectoryGlobalsModelClass == null ? activeDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel") : activeDirectoryGlobalsModelClass);
        NTDirectoryGlobalsModel ntGlobals = (NTDirectoryGlobalsModel)getDataModel(ntDirectoryGlobalsModelClass == null ? ntDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel") : ntDirectoryGlobalsModelClass);

        // First let's step through the model data and check it for consistency
        if(!tmDefaults.isEmpty()) {
            int rows = tmDefaults.getRowCount();
            for(int i = 0; i < rows; i++) {
                AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getSunColumnNumber());
                AttributeDescriptionModel adAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getAdColumnNumber());
                AttributeDescriptionModel ntAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getNtColumnNumber());
                String[] values = (String[])tmDefaults.getValueAt(i, tmDefaults.getDefaultValuesColumnNumber());
                // Rows whose Sun cell is null or NO_SYNC are skipped in all three passes.
                if(sunAtt != null && !sunAtt.equals(NO_SYNC)) {
                    // The new default must be mapped OR have a value OR both
                    boolean adMapExists = adAtt != NO_SYNC;
                    boolean ntMapExists = ntAtt != NO_SYNC;
                    boolean valuesExist = values != null && values.length > 0;
                    // Example: a row with AD and NT both NO_SYNC and values null or {} throws,
                    // with the Sun attribute's name in the message. The same row with values
                    // {"x"}, or with either Windows cell set, passes.
                    if (!adMapExists && !ntMapExists && !valuesExist) {
                        String msg = PSWResourceSet.getString("error", "NO_WINDOWS_MAPPING_OR_VALUE", sunAtt.getName());
                        throw new ConfigurationViewException(msg);
                    }
                }
            }
        }

        // Remove existing maps for rows whose mapping has been cleared
        if(!tmDefaults.isEmpty()) {
            int rows = tmDefaults.getRowCount();
            for(int i = 0; i < rows; i++) {
                AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getSunColumnNumber());
                AttributeDescriptionModel adAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getAdColumnNumber());
                AttributeDescriptionModel ntAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getNtColumnNumber());
                if(sunAtt != null && !sunAtt.equals(NO_SYNC)) {
                    boolean adHasMap = adGlobals.isSunAttributeInAttributeMapArray(sunAtt);
                    boolean ntHasMap = ntGlobals.isSunAttributeInAttributeMapArray(sunAtt);

                    boolean adMapExists = adAtt != NO_SYNC;
                    boolean ntMapExists = ntAtt != NO_SYNC;

                    // The model still maps this Sun attribute to AD, but the row now shows
                    // NO_SYNC, so every AD map involving the attribute is removed. The NT check
                    // below is independent, so one row can drop AD maps and keep NT maps.
                    if(adHasMap && !adMapExists) {
                        // This is a Creation Attribute, and user has opted to remove the mapping
                        AttributeMapModel[] maps = adGlobals.getMapsInvolvingSunAttribute(sunAtt);
                        for(int x = 0; x < maps.length; x++) {
                            adGlobals.removeAttributeMap(maps[x]);
                        }
                    }
                    if(ntHasMap && !ntMapExists) {
                        // This is a Creation Attribute, and user has opted to remove the mapping
                        AttributeMapModel[] maps = ntGlobals.getMapsInvolvingSunAttribute(sunAtt);
                        for(int x = 0; x < maps.length; x++) {
                            ntGlobals.removeAttributeMap(maps[x]);
                        }
                    }
                }
            }
        }

        // Clear the stored creation attributes before re-adding them from the table
        sunGlobals.deleteAllCreationAttributes();

        // Now that we know it is consistent, we can go about transferring the model
        if(!tmDefaults.isEmpty()) {
            int rows = tmDefaults.getRowCount();
            try {
                for(int i = 0; i < rows; i++) {
                    AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getSunColumnNumber());
                    AttributeDescriptionModel adAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getAdColumnNumber());
                    AttributeDescriptionModel ntAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(i, tmDefaults.getNtColumnNumber());
                    String[] values = (String[])tmDefaults.getValueAt(i, tmDefaults.getDefaultValuesColumnNumber());
                    if(sunAtt != null && !sunAtt.equals(NO_SYNC)) {
                        boolean adMapExists = adAtt != NO_SYNC;
                        boolean ntMapExists = ntAtt != NO_SYNC;
                        boolean valuesExist = values != null && values.length > 0;
                        // Repeats the pass-one rule for each row before anything is written for
                        // that row.
                        if (!adMapExists && !ntMapExists && !valuesExist) {
                            String msg = PSWResourceSet.getString("error", "NO_WINDOWS_MAPPING_OR_VALUE", sunAtt.getName());
                            throw new ConfigurationViewException(msg);
                        }
                        // The values are stored on the attribute object held in the table cell
                        // itself, before any mapping is added.
                        sunAtt.setValueArray(values);
                        if(adMapExists) {
                            try {
                                sunGlobals.addCreationAttributeMapping(adGlobals,
                                                                       sunAtt,
                                                                       adAtt);
                            } catch(CROMModelException cme) {
                                // DEFAULT_MAPPED_2 only shows an error dialog; the AD mapping is
                                // not added and processing moves on to the NT side and the next
                                // row.
                                if(ErrorID.CMM_ATTRIBUTES_DEFAULT_MAPPED_2.equals(cme.getId())) {
                                    JOptionPane.showMessageDialog(this, cme.getLocalizedMessage() + "\n" + PSWResourceSet.getString("error", "NO_RESET_MAPPING"), PSWResourceSet.getString("warning", "TITLE"), JOptionPane.ERROR_MESSAGE);
                                } else if(ErrorID.CMM_ATTRIBUTES_ALREADY_MAPPED_4.equals(cme.getId())) {
                                    JOptionPane.showMessageDialog(this, cme.getLocalizedMessage() + "\n" + PSWResourceSet.getString("error", "CREATION_RESET_MAPPING_WARNING_MESSAGE"), PSWResourceSet.getString("warning", "CREATION_RESET_MAPPING_WARNING_TITLE"), JOptionPane.WARNING_MESSAGE);
                                    sunGlobals.addCreationAttributeMapping(adGlobals, sunAtt, adAtt, true);
                                } else {
                                    throw cme;
                                }
                            }
                        }
                        if(ntMapExists) {
                            try {
                                sunGlobals.addCreationAttributeMapping(ntGlobals,
                                                                       sunAtt,
                                                                       ntAtt);
                            } catch(CROMModelException cme) {
                                // Same three-way handling as for AD, applied to the NT globals.
                                if(ErrorID.CMM_ATTRIBUTES_DEFAULT_MAPPED_2.equals(cme.getId())) {
                                    JOptionPane.showMessageDialog(this, cme.getLocalizedMessage() + "\n" + PSWResourceSet.getString("error", "NO_RESET_MAPPING"), PSWResourceSet.getString("warning", "TITLE"), JOptionPane.ERROR_MESSAGE);
                                } else if(ErrorID.CMM_ATTRIBUTES_ALREADY_MAPPED_4.equals(cme.getId())) {
                                    JOptionPane.showMessageDialog(this, cme.getLocalizedMessage() + "\n" + PSWResourceSet.getString("error", "CREATION_RESET_MAPPING_WARNING_MESSAGE"), PSWResourceSet.getString("warning", "CREATION_RESET_MAPPING_WARNING_TITLE"), JOptionPane.WARNING_MESSAGE);
                                    sunGlobals.addCreationAttributeMapping(ntGlobals, sunAtt, ntAtt, true);
                                } else {
                                    throw cme;
                                }
                            }
                        }
                        // Only rows with values and no Windows mapping go through
                        // addCreationAttribute; mapped rows were recorded by the mapping calls
                        // above.
                        if (!adMapExists && !ntMapExists && valuesExist) {
                            sunGlobals.addCreationAttribute(sunAtt);
                        }
                    }
                }
            } catch(CROMModelException cme) {
                PSWDebug.logUnexpectedException(cme, this.getClass());
                throw new ConfigurationViewException(cme.getLocalizedMessage());
            }
        }
    }

    /**
     * Rebuilds the table from the stored creation attributes and drops any unsaved table edits.
     */
    public void resetContent() throws ConfigurationViewException {
        SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel(sunDirectoryGlobalsModelClass == null ? sunDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel") : sunDirectoryGlobalsModelClass);
        ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel)getDataModel(activeDirectoryGlobalsModelClass == null ? activeDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel") : activeDirectoryGlobalsModelClass);
        NTDirectoryGlobalsModel ntGlobals = (NTDirectoryGlobalsModel)getDataModel(ntDirectoryGlobalsModelClass == null ? ntDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel") : ntDirectoryGlobalsModelClass);

        // The renderer's globals array is filled in the fixed order Sun, AD, NT each time the view
        // resets; the array has three slots, created in initComponents.
        atcr.getGlobals()[0] = sunGlobals;
        atcr.getGlobals()[1] = adGlobals;
        atcr.getGlobals()[2] = ntGlobals;

        // The table is emptied first, so an empty or null creation array leaves an empty table.
        tmDefaults.removeAllRows();

        // Keyed by Sun attribute, so stored entries whose Sun attributes are equal collapse into
        // one row, and the last one read wins.
        HashMap mapSunAtts = new HashMap();
        AttributeDescriptionModel[] sunAtts = sunGlobals.getCreationAttributeArray();
        if(sunAtts != null) {
            for(int i = 0; i < sunAtts.length; i++) {
                // getWindowsMappedAttribute is called with the AD class and then with the NT class
                // to fill the row's other two cells.
                AttributeDescriptionModel adAtt = getWindowsMappedAttribute(sunAtts[i],activeDirectoryGlobalsModelClass == null ? activeDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel") : activeDirectoryGlobalsModelClass);
                AttributeDescriptionModel ntAtt = getWindowsMappedAttribute(sunAtts[i],ntDirectoryGlobalsModelClass == null ? ntDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel") : ntDirectoryGlobalsModelClass);
                AttributeModel cam = new AttributeModel(0, sunAtts[i], adAtt, ntAtt);
                // Default values come from the Sun attribute's own value array, the same place
                // applyChanges stores them.
                cam.setDefaultValues(sunAtts[i].getValueArray());
                mapSunAtts.put(cam.getSunAttribute(), cam);
            }
        }

        // HashMap iteration order is unspecified, so rows may not appear in the order the model
        // stored them.
        Collection ntKeys = mapSunAtts.keySet();
        Iterator iterator = ntKeys.iterator();
        while (iterator.hasNext())
        {
            Object key = iterator.next();
            AttributeModel model = (AttributeModel)mapSunAtts.get(key);
            tmDefaults.addCreationAttribute(model);
        }
    }

    /**
     * Builds the note, the table with its renderers, the three buttons and their listeners, then
     * lays them out. This has to run before resetContent or applyChanges.
     */
    protected void initComponents() {
        //////////////////////////////
        // ABSTRACT
        setBorder(BorderFactory.createEmptyBorder(9,9,9,9));
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("ca", "SUN_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());
        taNote.setLabelFor(this);

        //////////////////////////////
        // ATTRIBUTES TABLE
        atcr = new CreationAttributeTableCellRenderer(0,
                                                      new DirectoryGlobalsModel[] {
                                                          null,
                                                          null,
                                                          null
                                                      },
                                                      this);
        tmDefaults = new DefaultsTableModel();
        tblDefaults = new JTable(tmDefaults);
        tblDefaults.setToolTipText(PSWResourceSet.getString("ca", "TABLE_TT"));

        GlobalsView.BorderPreservingTableCellRenderer h1 = new GlobalsView.BorderPreservingTableCellRenderer();
        h1.setIcon(ImageFactory.getImage("DATA_SOURCE_DS_16"));
        h1.setBackground(getBackground());
        h1.setBorder(BorderFactory.createRaisedBevelBorder());

        // The fixed column number equals the Sun column number, so both calls set a renderer on
        // the same column.
        tblDefaults.getColumnModel().getColumn(tmDefaults.getSunColumnNumber()).setHeaderRenderer(h1);
        tblDefaults.getColumnModel().getColumn(tmDefaults.getFixedColumnNumber()).setHeaderRenderer(h1);
        // The Sun, AD and NT columns share atcr, so the renderer sees all three globals when it
        // draws any attribute cell.
        tblDefaults.getColumnModel().getColumn(tmDefaults.getSunColumnNumber()).setCellRenderer(atcr);
        GlobalsView.BorderPreservingTableCellRenderer h2 = new GlobalsView.BorderPreservingTableCellRenderer();
        h2.setIcon(ImageFactory.getImage("DATA_SOURCE_AD_16"));
        h2.setBackground(getBackground());
        h2.setBorder(BorderFactory.createRaisedBevelBorder());
        tblDefaults.getColumnModel().getColumn(tmDefaults.getAdColumnNumber()).setHeaderRenderer(h2);
        tblDefaults.getColumnModel().getColumn(tmDefaults.getAdColumnNumber()).setCellRenderer(atcr);

        GlobalsView.BorderPreservingTableCellRenderer h3 = new GlobalsView.BorderPreservingTableCellRenderer();
        h3.setIcon(ImageFactory.getImage("DATA_SOURCE_NT_16"));
        h3.setBackground(getBackground());
        tblDefaults.getColumnModel().getColumn(tmDefaults.getNtColumnNumber()).setHeaderRenderer(h3);
        tblDefaults.getColumnModel().getColumn(tmDefaults.getNtColumnNumber()).setCellRenderer(atcr);

        // The default-values column holds a String array per row and gets its own renderer.
        ValuesTableCellRenderer vtcr = new ValuesTableCellRenderer();
        tblDefaults.getColumnModel().getColumn(tmDefaults.getDefaultValuesColumnNumber()).setCellRenderer(vtcr);

        tblDefaults.getTableHeader().setBorder(BorderFactory.createRaisedBevelBorder());

        //////////////////////////////
        // LAYOUT
        BorderLayout bl = new BorderLayout();
        bl.setHgap(9);
        bl.setVgap(9);
        setLayout(bl);

        //////////////////////////////
        // BUTTONS
        butAddDefault = SOJButtonFactory.create(PSWResourceSet.getString("ca", "NEW_DEFAULT"));
        // Add needs the Sun globals and a user object class; when either is missing the handler
        // returns without opening the editor.
        butAddDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SunDirectoryGlobalsModel sunGlobals = null;
                try {
                    // A failed lookup is only logged, and the handler stops at the null check that
                    // follows.
                    sunGlobals = (SunDirectoryGlobalsModel)getDataModel(sunDirectoryGlobalsModelClass == null ? sunDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel") : sunDirectoryGlobalsModelClass);
                } catch(ConfigurationViewException e2) {
                    PSWDebug.logUnexpectedException(e2, getClass());
                }
                if (sunGlobals == null) {
                    return;
                }

                try {
                    // Fetches the same model a second time; the result replaces the value already
                    // checked above.
                    sunGlobals = (SunDirectoryGlobalsModel)getDataModel(sunDirectoryGlobalsModelClass == null ? sunDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel") : sunDirectoryGlobalsModelClass);
                } catch(ConfigurationViewException e2) {
                    PSWDebug.logUnexpectedException(e2, getClass());
                }
                // May ask the user for a Sun object class; if none is set afterwards, the handler
                // returns without adding anything.
                PSWUtilities.conditionallyPromptForSunObjectClass((JFrame)PSWUtilities.getFramework(SunCreationAttributesView.this), getConsoleInfo(), sunGlobals, listener);
                if (null == sunGlobals.getUserObjectClass()) {
                    return;
                }

                // Returns null when the user cancels the editor, and then no row is added.
                AttributeModel model = specifyCreationAttribute();
                if (model != null) {
                    tmDefaults.addCreationAttribute(model);
                }
            }
        });

        // Declared final so the selection listener below can enable and disable it.
        final JButton butEditDefault = SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT"));
        butEditDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SunDirectoryGlobalsModel sunGlobals = null;
                try {
                    sunGlobals = (SunDirectoryGlobalsModel)getDataModel(sunDirectoryGlobalsModelClass == null ? sunDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel") : sunDirectoryGlobalsModelClass);
                } catch(ConfigurationViewException e2) {
                    PSWDebug.logUnexpectedException(e2, getClass());
                }
                if (sunGlobals == null) {
                    return;
                }

                try {
                    sunGlobals = (SunDirectoryGlobalsModel)getDataModel(sunDirectoryGlobalsModelClass == null ? sunDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel") : sunDirectoryGlobalsModelClass);
                } catch(ConfigurationViewException e2) {
                    PSWDebug.logUnexpectedException(e2, getClass());
                }
                PSWUtilities.conditionallyPromptForSunObjectClass((JFrame)PSWUtilities.getFramework(SunCreationAttributesView.this), getConsoleInfo(), sunGlobals, listener);
                if (null == sunGlobals.getUserObjectClass()) {
                    return;
                }

                // Edit works on the selected row; with no selection, getSelectedRow returns -1 and
                // nothing happens.
                int selected = tblDefaults.getSelectedRow();
                if(selected != -1 && tmDefaults.getDataVector() != null) {
                    AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(selected, tmDefaults.getSunColumnNumber());
                    AttributeDescriptionModel adAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(selected, tmDefaults.getAdColumnNumber());
                    AttributeDescriptionModel ntAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(selected, tmDefaults.getNtColumnNumber());

                    // The three boolean flags are false, then the negated results of the AD and NT
                    // default-map checks for this Sun attribute.
                    AttributeModel att = new AttributeModel(0,
                                                            sunAtt,
                                                            adAtt,
                                                            ntAtt,
                                                            false,
                                                            !isSunAttributeInAdDefaultMap(sunAtt),
                                                            !isSunAttributeInNtDefaultMap(sunAtt));

                    String[] values = (String[])tmDefaults.getValueAt(selected, tmDefaults.getDefaultValuesColumnNumber());
                    att.setDefaultValues(values);
                    // The row is replaced only when the editor was confirmed; on cancel the table
                    // keeps its old contents.
                    if(editCreationAttribute(att)) {
                        selected = updateTableModel(tmDefaults, selected, att);
                    }
                }
            }
        });
        // Edit and Delete start disabled because nothing is selected yet; the selection listener
        // turns them on.
        butEditDefault.setEnabled(false);

        JButton butDeleteDefault = SOJButtonFactory.create(PSWResourceSet.getString("button", "DELETE"));
        // Removes the row from the table only; the models change only when applyChanges runs.
        butDeleteDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selected = tblDefaults.getSelectedRow();
                if(selected != -1 && tmDefaults.getDataVector() != null) {
                    tmDefaults.removeRow(selected);
                }
            }

        });
        butDeleteDefault.setEnabled(false);

        // Keeps button state in step with the selection. Edit is enabled for any valid selection.
        // Delete stays disabled when the Sun cell is a creation default according to
        // isSunCreationDefault.
        tblDefaults.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Guards against a selection index left pointing past the last row after a
                // removal.
                if(!tmDefaults.isEmpty() && tblDefaults.getSelectedRow() != -1 && tblDefaults.getRowCount() > tblDefaults.getSelectedRow()) {
                    Object o = tmDefaults.getValueAt(tblDefaults.getSelectedRow(), 0);
                    // Reads column 0, which is the Sun column.
                    if (o instanceof AttributeDescriptionModel && isSunCreationDefault((AttributeDescriptionModel)o)) {
                        butDeleteDefault.setEnabled(false);
                    } else {
                        butDeleteDefault.setEnabled(true);
                    }
                    butEditDefault.setEnabled(true);
                } else {
                    butDeleteDefault.setEnabled(false);
                    butEditDefault.setEnabled(false);
                }
            }
        });
        JPanel pnlCreationDefaultButtons = new JPanel();
        pnlCreationDefaultButtons.setLayout(new GridBagLayout());
        // REMAINDER stacks each component in its own row, and NORTHWEST with HORIZONTAL fill gives
        // all buttons the same width at the top.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlCreationDefaultButtons.add(butAddDefault, gbc);
        pnlCreationDefaultButtons.add(Box.createVerticalStrut(9), gbc);
        pnlCreationDefaultButtons.add(butEditDefault, gbc);
        pnlCreationDefaultButtons.add(Box.createVerticalStrut(9), gbc);
        // The extra vertical space goes to the last row, which keeps the three buttons together at
        // the top of the panel.
        gbc.weighty = 1.0;
        pnlCreationDefaultButtons.add(butDeleteDefault, gbc);

        JLabel lblDefaults = new JLabel(PSWResourceSet.getString("ca", "ATTRIBUTES"));
        lblDefaults.setLabelFor(tblDefaults);
        // Alt+A moves focus to the table through the label.
        lblDefaults.setDisplayedMnemonic(KeyEvent.VK_A);

        // Let's start constructing our module.
        add(taNote, BorderLayout.NORTH);
        // The note goes on top, the buttons on the right, and the scrolled table takes the
        // remaining space.
        add(pnlCreationDefaultButtons, BorderLayout.EAST);
        add(new JScrollPane(tblDefaults), BorderLayout.CENTER);
    }

    /**
     * Deletes every creation attribute from the Sun model and redraws, so unsaved edits are lost.
     * Event firing is off during this and is turned back on in finally, even when the lookup
     * throws.
     */
    protected void resetAttributeList() {
        try {
            // We first have to reset the model data (losing any unsaved edits)
            setEventFiringEnabled(false);
            SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel(sunDirectoryGlobalsModelClass == null ? sunDirectoryGlobalsModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel") : sunDirectoryGlobalsModelClass);
            sunGlobals.deleteAllCreationAttributes();
            resetContentEventlessly();
        } catch(ConfigurationViewException cve) {
            PSWDebug.logUnexpectedException(cve, this.getClass());
            return;
        } finally {
            setEventFiringEnabled(true);
        }
    }

    ////////////////////////
    // Attribute editor support
    ////////////////////////
    private AttributeModel specifyCreationAttribute() {
        // A new row starts with all three sides NO_SYNC; the method returns null when the editor
        // is cancelled.
        AttributeModel model = new AttributeModel(0,
                                                  AttributeModel.NO_SYNC,
                                                  AttributeModel.NO_SYNC,
                                                  AttributeModel.NO_SYNC);
        if (!editCreationAttribute(model)) {
            model = null;
        }
        return model;
    }


    /**
     * Opens the nested editor for one row and returns true when it was confirmed. The editor works
     * on the given model, and callers read the result back from it.
     */
    private boolean editCreationAttribute(AttributeModel model) {
        SunCreationAttributesEditorView view = new SunCreationAttributesEditorView(getConsoleInfo(), this, listener);

        HashSet sunNoShows = new HashSet();
        HashSet adNoShows = new HashSet();
        HashSet ntNoShows = new HashSet();

        // Attributes already used by other rows are hidden in the editor so each is picked only
        // once. The row being edited keeps its own attributes, because equal values are not added.
        // Example: when editing a row whose Sun cell is attribute A, A stays selectable, but the
        // Sun attributes of all other rows are hidden.
        for(int i = 0; i < tmDefaults.getRowCount(); i++) {
            Object o = tmDefaults.getValueAt(i, tmDefaults.getSunColumnNumber());
            AttributeDescriptionModel tempAtt = null;
            if(o instanceof AttributeDescriptionModel) {
                tempAtt = (AttributeDescriptionModel)o;
                if(!tempAtt.equals(model.getSunAttribute()))
                    sunNoShows.add(tempAtt);
            }
            o = tmDefaults.getValueAt(i, tmDefaults.getAdColumnNumber());
            if(o instanceof AttributeDescriptionModel) {
                tempAtt = (AttributeDescriptionModel)o;
                if(!tempAtt.equals(model.getAdAttribute()))
                    adNoShows.add(tempAtt);
            }
            o = tmDefaults.getValueAt(i, tmDefaults.getNtColumnNumber());
            if(o instanceof AttributeDescriptionModel) {
                tempAtt = (AttributeDescriptionModel)o;
                if(!tempAtt.equals(model.getNtAttribute()))
                    ntNoShows.add(tempAtt);
            }
        }

        // Adds attributes looked up by these fixed names to the hidden sets, whether or not any
        // row uses them.
        sunNoShows.add(getSunAttributeOfCurrentlySelectedObjectClass("userpassword"));
        adNoShows.add(getActiveDirectoryAttribute("unicodepwd"));
        adNoShows.add(getNtAttribute("userpassword"));

        // When a default schema is loaded for AD or NT, that schema's synthetic attributes are
        // hidden as well.
        try {
            SchemaLoaderFactory schemaLoaderFactory = SchemaLoaderFactory.getInstance();
            SchemaLoader adSchemaLoader = schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
            SchemaLoader ntSchemaLoader = schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.NT_SCHEMA_LOADER);
            if(adSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource schemaManagerDataSource = adSchemaLoader.getSchemaManagerDataSource();
                SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                Set attributes = schemaManager.getSyntheticAttributes();
                adNoShows.addAll(attributes);
            }
            if(ntSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource schemaManagerDataSource = ntSchemaLoader.getSchemaManagerDataSource();
                SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
                Set attributes = schemaManager.getSyntheticAttributes();
                ntNoShows.addAll(attributes);
            }
        } catch(SchemaLoaderFactoryException slfe) {
            // A factory failure is only printed, and the editor opens without hiding synthetic
            // attributes.
            slfe.printStackTrace();
        }

        // This NT lookup runs whether or not the schema step above succeeded.
        ntNoShows.add(getNtAttribute("user_password"));

        view.setSunNoShows(sunNoShows);
        view.setAdNoShows(adNoShows);
        view.setNtNoShows(ntNoShows);
        // The hidden sets are set before the data model.
        view.setDataModel(model);

        Editor editor = new Editor(UtilConsoleGlobals.getActivatedFrame(),
                                   view.getTitleText(),
                                   11,
                                   false);
        editor.setTitle(view.getTitleText());
        editor.setComponent(PSWUtilities.setComponentIntoScrollPane(view));
        editor.showModal();

        // True means the user confirmed the editor, and the editor's changes are then in the
        // model.
        return !editor.isCancel();
    }

    //////////////////////////////////
    // TABLE MODEL
    // The table model for the creation attributes
    static class DefaultsTableModel extends FriendlyTableModel implements AttributesTableModel {
        /**
         * Column indexes used by every reader of the table; addCreationAttribute builds each row
         * in this same order.
         */
        public static final int SUN_COL = 0;
        public static final int AD_COL = 1;
        public static final int NT_COL = 2;
        public static final int DEFAULT_COL = 3;

        /**
         * Starts with the four localized headers and no rows.
         */
        public DefaultsTableModel() {
            super( new String[] {
                PSWResourceSet.getString("atts", "SUN_ATTRIBUTE"),
                    PSWResourceSet.getString("atts", "AD_ATTRIBUTE"),
                    PSWResourceSet.getString("atts", "NT_ATTRIBUTE"),
                    PSWResourceSet.getString("atts", "DEFAULT")
                    }, 0);
        }
        /**
         * No cell is editable in place, so changes go through the editor dialog or the Delete
         * button.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        /**
         * Appends one row as a Vector of Sun, AD and NT attributes followed by the default values,
         * in column order.
         */
        public void addCreationAttribute(AttributeModel att) {
            Vector newDefault = new Vector();
            Debug.println("sun="+att.getSunAttribute());
            Debug.println("ad="+att.getAdAttribute());
            Debug.println("nt="+att.getNtAttribute());
            newDefault.add(att.getSunAttribute());
            newDefault.add(att.getAdAttribute());
            newDefault.add(att.getNtAttribute());
            newDefault.add(att.getDefaultValues());
            addRow(newDefault);
        }

        /**
         * Implements the AttributesTableModel entry point by delegating to addCreationAttribute.
         */
        public void addAttributes(AttributeModel model) {
            addCreationAttribute(model);
        }

        /**
         * The fixed column is the Sun column.
         */
        public int getFixedColumnNumber() {
            return getSunColumnNumber();
        }
        public int getSunColumnNumber() {
            return SUN_COL;
        }
        public int getAdColumnNumber() {
            return AD_COL;
        }
        public int getNtColumnNumber() {
            return NT_COL;
        }
        public int getDefaultValuesColumnNumber() {
            return DEFAULT_COL;
        }
    }
    /**
     * Lazily filled Class caches: the first lookup through classForName stores the class, and
     * later lookups reuse it.
     */
    static Class sunCreationAttributesViewClass;
    static Class sunDirectoryGlobalsModelClass;
    static Class activeDirectoryGlobalsModelClass;
    static Class ntDirectoryGlobalsModelClass;

    /**
     * Loads a class by name. ClassNotFoundException becomes a NoClassDefFoundError with the
     * original exception as its cause.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException cnfe) {
                throw new NoClassDefFoundError().initCause(cnfe);
            }
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, is passed on unchanged; writing throw in front of the
            // call lets the compiler see that the method never returns normally.
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to the type parameter T is erased at run time, so this throws the given Throwable
     * as it is without declaring it as a checked exception.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
