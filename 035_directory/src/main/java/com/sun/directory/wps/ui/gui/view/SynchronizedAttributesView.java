/*
 * Shows and edits, as a three-column table, which attributes are kept in sync: each row pairs a
 * sun attribute with its ad and nt counterparts, or the NO_SYNC marker where a side has none.
 * Loading runs from the three globals models through AttributeMapHelper, which merges each model's
 * significant and default attributes into rows keyed by sun attribute, and then into
 * SynchronizedAttributesTableModel; the model listeners ask for the same rebuild through
 * resetContentEventlessly. Saving runs the other way: the New, Edit and Delete handlers change the
 * table and call applyContent, and applyChanges clears the significant attributes of all three
 * models and rewrites them row by row through applyMappingFromRow. The constructor blocks until
 * the configuration facade has a configuration, and it builds the components before any model
 * listener can start a rebuild.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.AttributeTableCellRenderer;
import com.sun.directory.wps.ui.gui.components.AttributesTableModel;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.FriendlyListModel;
import com.sun.directory.wps.ui.gui.components.FriendlyTableModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.components.SignificantAttributeTableCellRenderer;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A view that allows the user to specify the LDAP attribute-set on which
 * default, or user-initiated attribute synchorization between both directories
 * is to be performed.
 *
 */
public class SynchronizedAttributesView
    extends AttributesView
    implements SuiConstants, IswDialogListener {
    
    /**
     * New is always enabled, while Edit and Delete start disabled; the table's selection listener
     * in initComponents turns Edit and Delete on or off for each selected row.
     */
    private JButton butAdd = null;
    private JButton butEdit = null;
    private JButton butDelete = null;
    
    private FriendlyListModel lmSunAttributes = null;
    private JList lstSunAttributes = null;
    /**
     * Single-selection table, so getSelectedRow names the one row that the Edit and Delete
     * handlers act on.
     */
    private JTable tblSynchronizedAttributes = null;
    /**
     * Renderer for every table cell. resetContent fills its three globals slots in sun, ad, nt
     * order, and the selection listener asks it whether a sun attribute is system mapped.
     */
    private AttributeTableCellRenderer atcr = null;
    /**
     * Rows hold three AttributeDescriptionModel cells at SUN_COL, AD_COL and NT_COL. After a reset
     * the table holds the default rows first, then the other mapped rows.
     */
    private SynchronizedAttributesTableModel tmSynchronizedAttributes = null;

    // helper class into which we put mapping data from globals models
    // and then convert them to the sun name to be displayed in the table.
    private AttributeMapHelper helper = new AttributeMapHelper();
    
    /**
     * Creates a new instance of SynchronizedAttributesView.
     */
    public SynchronizedAttributesView(ConsoleInfo info) {
        super(info);
        
        // Names the model properties this view is set to listen for, through the inherited
        // setPropertiesToListenFor.
        setPropertiesToListenFor(new String[] { "SignificantAttributeArray",
                                                "AttributeMapArray",
                                                "UserObjectClass" });
        // resetContent dereferences atcr and tmSynchronizedAttributes, and both are created here,
        // so the components are built before any model listener below can start a rebuild.
        initComponents();

        PSWConfigurationFacade facade =
            PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config =
            facade.getConfiguration();
        // Polls the facade every 3 seconds with no upper limit, so the constructor does not return
        // until a configuration exists. The view's monitor is held during each sleep, so other
        // threads that synchronize on this view wait for that time.
        while (config == null) {
            // wait for 3 seconds to see if the model comes in.
            synchronized (this) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    // An interrupt is only logged; the loop goes on and sleeps again if the
                    // configuration is still null.
                    PSWDebug.logUnexpectedException(ie, getClass());
                }
            }
            // Reads the facade again after each sleep; the loop ends on the first non-null
            // configuration.
            config = facade.getConfiguration();
        }
        
        // Listen to the model in the configuration facade and
        // reset upon new model being detected.
        config.addModelListener(new CROMModelListenerAdapter() {
                // Additions and deletions go through the same check, so both kinds of event
                // rebuild the table when the DirectorySource property is involved.
                public void modelAdded(ModelEvent event) {
                    conditaionllyReset(event);
                }
                
                // Deletion events take the same path as additions.
                public void modelDeleted(ModelEvent event) {
                    conditaionllyReset(event);
                }
                
                // Rebuilds only when the event's property name is exactly "DirectorySource". A
                // null name or any other name is ignored, and the null test comes first so that
                // equals is never called on null.
                private void conditaionllyReset(ModelEvent event) {
                    Debug.println("model added evt=" + event);
                    String prop = event.getPropertyName();
                    if (prop != null && prop.equals("DirectorySource")) {
                        try {
                            // A failed rebuild is logged here rather than passed out of the
                            // listener callback, so the model that fired the event does not see
                            // the error.
                            resetContentEventlessly();
                        } catch (ConfigurationViewException e) {
                            // Inside the anonymous listener, this.getClass() is the listener's
                            // class, not the view's class, so the log names the listener.
                            PSWDebug.logUnexpectedException(e, this.getClass());
                        }
                    }
                }
            });
        
        // listen to the ad globals model
        try {
            // If the lookup throws CROMModelException, no listener is attached to the ad globals.
            // These listeners are registered only here, once, so such a model never triggers a
            // rebuild of this view.
            ActiveDirectoryGlobalsModel adGlobals = config.findActiveDirectoryGlobals();
            adGlobals.addModelListener(new CROMModelListenerAdapter() {
                    // Every change to the ad globals rebuilds the whole table. super.modelChanged
                    // runs first, so the adapter's own handling still happens.
                    public void modelChanged(ModelEvent event) {
                        super.modelChanged(event);
                        try {
                            // A failed rebuild is dropped without logging, so the table keeps its
                            // previous rows.
                            resetContentEventlessly();
                        } catch (ConfigurationViewException ce) {
                            // nothing to do in this thread.
                        }
                    }
                });
        } catch (CROMModelException cme) {
            // nothing to do if models dont yet exist     
        }
        
        // listen to the sun globals model
        try {
            // Same registration for the sun globals. A lookup that throws leaves the sun model
            // without a listener from this view.
            SunDirectoryGlobalsModel sunGlobals = config.findSunDirectoryGlobals();
            sunGlobals.addModelListener(new CROMModelListenerAdapter() {
                    public void modelChanged(ModelEvent event) {
                        super.modelChanged(event);
                        try {
                            resetContentEventlessly();
                        } catch (ConfigurationViewException ce) {
                            // nothing to do in this thread.
                        }
                    }
                });
        } catch (CROMModelException cme) {
            // nothing to do if models dont yet exist
        }
        
        // listen to the nt globals model
        try {
            // Same registration for the nt globals, with the same one-time, best-effort handling.
            NTDirectoryGlobalsModel ntGlobals = config.findNTDirectoryGlobals();
            ntGlobals.addModelListener(new CROMModelListenerAdapter() {
                    public void modelChanged(ModelEvent event) {
                        super.modelChanged(event);
                        try {
                            resetContentEventlessly();
                        } catch (ConfigurationViewException ce) {
                            // nothing to do in this thread.
                        }
                    }
                });
        } catch (CROMModelException cme) {
            // nothing to do if models dont yet exist
        }
    }
    
    /**
     * Method that applies action to controls in this component to reset its
     * content to the last values taken from its underlying definitional
     * data source (the models).
     */
    public void resetContent()
        throws ConfigurationViewException {
        
        // this refreshes the synchronized attributes table from the models.
        SunDirectoryGlobalsModel sunGlobals =
            (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
        // Each getDataModel call can throw ConfigurationViewException, which leaves resetContent
        // before the table is touched.
        ActiveDirectoryGlobalsModel adGlobals =
            (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
        NTDirectoryGlobalsModel ntGlobals =
            (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);
        
        // Slots 0, 1 and 2 take the sun, ad and nt globals, in the same order as the table
        // columns. The slot array was created with length 3 in initComponents.
        atcr.getGlobals()[0] = sunGlobals;
        atcr.getGlobals()[1] = adGlobals;
        atcr.getGlobals()[2] = ntGlobals;
        
        // The helper is a field reused by every reset, so it must be cleared first; otherwise rows
        // from earlier resets would be merged into this one.
        helper.clear();
        // Sun must be loaded first. It seeds rows keyed by sun attribute, and ad or nt attributes
        // that map to the same sun attribute are then merged into those rows. Example: sun
        // significant cn gives [cn, NO_SYNC, NO_SYNC]; an ad attribute mapped to cn then turns it
        // into [cn, adAtt, NO_SYNC].
        initializeMappings(helper, sunGlobals);
        buildMappings(helper, adGlobals);
        // The ad globals are used with no null test, but a null nt globals only skips the nt
        // mappings and logs. The nt column then shows NO_SYNC on every row built from sun or ad.
        if (ntGlobals != null) {
            buildMappings(helper, ntGlobals);
        } else {
            Debug.println("ERROR - null nt globals");
        }
        
        // Clears the old rows so the table reflects only the models' current state.
        tmSynchronizedAttributes.removeAllRows();
            
            
        // add the defaults and then the other mapped attirbutes.
        AttributeDescriptionModel[][] defaultMappings = helper.getDefaultMappings();
        // Default rows are added before the others, so they appear at the top. Each row vector is
        // built in SUN_POS, AD_POS, NT_POS order, which matches the column indexes 0, 1 and 2.
        for (int i = 0; i < defaultMappings.length; i++) {
            Vector atts = new Vector();
            atts.add(defaultMappings[i][helper.SUN_POS]);
            atts.add(defaultMappings[i][helper.AD_POS]);
            atts.add(defaultMappings[i][helper.NT_POS]);
            tmSynchronizedAttributes.addRow(atts);
        }
        // Non-default rows follow. Within each group the order comes from HashSet and Hashtable
        // iteration, so it is unspecified and can differ between resets.
        AttributeDescriptionModel[][] mappings = helper.getMappings();
        for (int i = 0; i < mappings.length; i++) {
            Vector atts = new Vector();
            atts.add(mappings[i][helper.SUN_POS]);
            atts.add(mappings[i][helper.AD_POS]);
            atts.add(mappings[i][helper.NT_POS]);
            tmSynchronizedAttributes.addRow(atts);
        }
    }
    
    /**
     * Method that applies action to controls in this component to move
     * changes at the presentation tier to the last values taken impacting
     * its underlying definitional data source (the models).
     */
    protected void applyChanges()
        throws ConfigurationViewException {

        // purge and re-create models
        Debug.println(5);
        // The three globals models are looked up once here. applyMappingFromRow looks them up
        // again for each row.
        SunDirectoryGlobalsModel sunGlobals =
            (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
        ActiveDirectoryGlobalsModel adGlobals =
            (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
        NTDirectoryGlobalsModel ntGlobals =
            (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);

        // remove all first.
        sunGlobals.deleteAllSignificantAttributes();
        // The significant attributes of all three models are wiped before the rebuild, so the
        // table becomes the only source: a row that is gone from the table is gone from the
        // models. Attribute maps are not removed here, unlike in resetAttributeList.
        adGlobals.deleteAllSignificantAttributes();
        ntGlobals.deleteAllSignificantAttributes();
        
        // rebuild the globals from each table row.
        if (!tmSynchronizedAttributes.isEmpty()) {
            // The row count is read once, before the loop, because applyMappingFromRow does not
            // change the table.
            int rows = tmSynchronizedAttributes.getRowCount();
            // Each row is applied on its own. A row that fails is logged and skipped, the later
            // rows are still applied, and applyChanges returns normally. Since the models were
            // already cleared, a failed row's attributes are missing from them afterwards.
            for (int i = 0; i < rows; i++) {
                try {
                    applyMappingFromRow(i);
                } catch (ConfigurationViewException cve) {
                    PSWDebug.logUnexpectedException(cve, this.getClass());
                }
            }
        }
    }

    /**
     * Reset the specified row in the table to the mapping models (peristance).
     * This method takes the sun attribute to be the master attribute and upon
     * that basis adds the required mapping to the significant attribute
     * mappings in the respective ad and nt globals model.
     */
    private void applyMappingFromRow(int row)
        throws ConfigurationViewException {

        try {
            // All three lookups sit inside the try, but only CROMModelException is converted
            // below; a ConfigurationViewException from a lookup goes straight to the caller.
            SunDirectoryGlobalsModel sunGlobals =
                (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
            ActiveDirectoryGlobalsModel adGlobals =
                (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
            NTDirectoryGlobalsModel ntGlobals =
                (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);

            // The cells are read by the table model's column constants and cast directly, so each
            // cell must be an AttributeDescriptionModel, NO_SYNC or null.
            AttributeDescriptionModel sunAtt =
                (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(row, tmSynchronizedAttributes.SUN_COL);
            AttributeDescriptionModel adAtt =
                (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(row, tmSynchronizedAttributes.AD_COL);
            AttributeDescriptionModel ntAtt =
                (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(row, tmSynchronizedAttributes.NT_COL);

            // A sun attribute with NO_SYNC in both windows cells is rejected, unless its name is
            // userpassword, compared without case. Example: [mail, NO_SYNC, NO_SYNC] throws
            // NO_WINDOWS_MAPPING before any model write; [userPassword, NO_SYNC, NO_SYNC] passes.
            // This exception is not caught by the CROMModelException handler and reaches
            // applyChanges as is.
            if (sunAtt != null) {
                if (!sunAtt.getName().equalsIgnoreCase("userpassword") &&
                    (adAtt == NO_SYNC && ntAtt == NO_SYNC)) {
                    String msg =
                        PSWResourceSet.getString("error", "NO_WINDOWS_MAPPING",
                                                 sunAtt.getName());

                    throw new ConfigurationViewException(msg);
                }
            }
            
            // always can add the sun mapping as more than one windows attritute can map to it.
            if (sunAtt != NO_SYNC && sunAtt != null) {
                // Default sun attributes are not written as significant attributes. On reset,
                // initializeMappings lists them from the default array instead.
                if (!isSunSignificantDefault(sunAtt)) {
                    sunGlobals.addSignificantAttribute(sunAtt);
                }
            } else {
                // reset
                sunAtt = null;
            }
            
            // if both sun and ad attribute known, then map them
            if (adAtt != NO_SYNC && adAtt != null) {
                // With a real sun attribute, a mapping from it to the ad attribute is added to the
                // ad globals, with the third argument true. Without one, the ad attribute is
                // recorded alone as an ad significant attribute.
                if (sunAtt != null) {
                    Debug.println("create mapping between " + sunAtt + " and " + adAtt);
                    try {
                        // A CROMModelException raised here goes to the outer handler, which
                        // converts it into a ConfigurationViewException.
                        adGlobals.addSignificantAttributeMapping(sunAtt, adAtt, true);   
                    } catch (CROMModelException cme) {
                        throw cme;
                    }
                } else {
                    // A lone ad attribute is recorded only if it is not an ad default, just as sun
                    // defaults are skipped above.
                    if (!isAdSignificantDefault(adAtt)) {
                        adGlobals.addSignificantAttribute(adAtt);
                    }
                }
            } else {
                adAtt = null;
            }
        
            // if both sun and nt attribute known, then map them
            if (ntAtt != NO_SYNC && ntAtt != null) {
                // Same rule for the nt column: map it to the sun attribute when there is one,
                // otherwise record it alone unless it is an nt default.
                if (sunAtt != null) {
                    Debug.println("create mapping between " + sunAtt + " and " + ntAtt);
                    try {
                        ntGlobals.addSignificantAttributeMapping(sunAtt, ntAtt, true);
                    } catch (CROMModelException cme) {
                        throw cme;
                    }
                } else {
                    // A lone nt attribute that is an nt default is not written; resetContent lists
                    // it again from the nt default array.
                    if (!isNtSignificantDefault(ntAtt)) {
                        ntGlobals.addSignificantAttribute(ntAtt);
                    }
                }
            } else {
                ntAtt = null;
            }
        } catch (CROMModelException cme) {
            // Any model error from this row is logged and then rethrown as a
            // ConfigurationViewException that carries the localized full message and this view.
            PSWDebug.logUnexpectedException(cme, this.getClass());
            throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(cme)
                                                 , this);
        }
        
    } // end of applyMappingFromRow
    
    /**
     * Method that returns the component defined title text for presentation.
     *
     * @return The presentable title for this component.
     */
    public String getTitleText() {
        // The title comes from the "atts" resource group, the same group used for the help topic
        // and the labels below.
        return PSWResourceSet.getString("atts", "TITLE");
    }
    
    /**
     * Method that returns the component defined help file section pointer.
     *
     * @return The help file section pointer.
     */
    public String getHelpTopic() {
        return "atts";
    }
    
    /**
     * Initialize the GUI components.
     */
    protected void initComponents()
    {
        Debug.println("PSWServerView.initComponents");
        
        GridBagConstraints gbc;
        
        // Explanatory note at the top of the view. It is wrapped in a scroll pane when it is added
        // to the layout.
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("atts", "NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());
        taNote.setLabelFor(this);

        setLayout(new GridBagLayout());
      
        // Label used for note when the sun attributes list box is empty
        InlineHelp taSunAttributesNote = new InlineHelp(PSWResourceSet.getString("atts", "CHOOSE_ATTS_NOTE"));
        taSunAttributesNote.setLineWrap(true);
        taSunAttributesNote.setWrapStyleWord(true);
        taSunAttributesNote.setBackground(getBackground());
      
        lmSunAttributes = new FriendlyListModel();
        lstSunAttributes = new JList(lmSunAttributes);
        lstSunAttributes.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
       
        
        // Left sub-panel
        BlankPanel pnlSun = new BlankPanel();
        pnlSun.setLayout(new GridBagLayout());
        
        gbc = new GridBagConstraints();

        // Edit handler. It needs the sun globals and a sun user object class, then opens the
        // editor on the selected row and writes the result back.
        butEdit = SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT"));
        butEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // If the lookup fails, sunGlobals stays null and the click does nothing beyond
                    // logging.
                    SunDirectoryGlobalsModel sunGlobals = null;
                    try {
                        sunGlobals =
                            (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
                    } catch (ConfigurationViewException e1) {
                        PSWDebug.logUnexpectedException(e1, this.getClass());
                    }
                    
                    if (sunGlobals != null) {

                        try {
                            sunGlobals =
                                (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
                        } catch (ConfigurationViewException e1) {
                            PSWDebug.logUnexpectedException(e1, this.getClass());
                        }
                        
                        // retrieve Sun object class - for directory search
                        PSWUtilities.conditionallyPromptForSunObjectClass((JFrame) PSWUtilities.getFramework(SynchronizedAttributesView.this),
                                                                          getConsoleInfo(),
                                                                          sunGlobals,
                                                                          SynchronizedAttributesView.this);
                    
                        // once we know that we have an object class selected...
                        if (null != sunGlobals.getUserObjectClass()) {
                            // Reached only when the sun globals have a user object class, which
                            // the prompt above may have just set. If it is still unset, the click
                            // has no effect.
                            int selected = tblSynchronizedAttributes.getSelectedRow();
                            // -1 means no row is selected.
                            if ((selected != -1) && (tmSynchronizedAttributes.getDataVector() != null)) {
                                AttributeDescriptionModel sunAtt =
                                    (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(selected, tmSynchronizedAttributes.SUN_COL);
                                AttributeDescriptionModel adAtt =
                                    (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(selected, tmSynchronizedAttributes.AD_COL);
                                AttributeDescriptionModel ntAtt =
                                    (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(selected, tmSynchronizedAttributes.NT_COL);
   
                                // The last three arguments are computed from the row: whether the
                                // sun cell is NO_SYNC, and whether the ad and nt cells are not
                                // defaults.
                                AttributeModel att =
                                    new AttributeModel(0,
                                                       sunAtt,
                                                       adAtt,
                                                       ntAtt,
                                                       sunAtt == NO_SYNC,
                                                       !isAdSignificantDefault(adAtt),
                                                       !isNtSignificantDefault(ntAtt));
                                // Open the editor and see if the user changed it.
                                if (editSignificantAttribute(att)) {
                                    // updateTableModel writes the edited model into the selected
                                    // row, and its return value replaces selected.
                                    selected = updateTableModel(tmSynchronizedAttributes, selected, att);
                                    
                                    // Reset stays disabled while the edit is applied and the table
                                    // is reloaded. resetContent then shows only what the models
                                    // accepted; for example, a row that applyMappingFromRow
                                    // rejected for having no windows mapping disappears from the
                                    // table.
                                    setResetEnabled(false);
                                    try {
                                        applyContent();
                                    } catch (ConfigurationViewException cve) {
                                        cve.printStackTrace();
                                    }
                                    try {
                                        resetContent();
                                    } catch (ConfigurationViewException cve) {
                                        // here lets not worry about exceptions.
                                    }
                                    setResetEnabled(true);
                                    // Listeners are told about the edit only after the models are
                                    // updated and the table is reloaded.
                                    fireBlankPanelEvent(new BlankPanelEvent(SynchronizedAttributesView.this, "edit"));
                                }
                            }
                        }
                    }
                }
            });
        // Stays disabled until the selection listener enables it for an editable row.
        butEdit.setEnabled(false);

        butDelete = SOJButtonFactory.create(PSWResourceSet.getString("button", "DELETE"));
        butDelete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The table has no sorter, so the selected view index is also the model row
                    // removed below.
                    int selected = tblSynchronizedAttributes.getSelectedRow();
                    if ((selected != -1) && (tmSynchronizedAttributes.getDataVector() != null)) {
                        // model action - index ordered
                        tmSynchronizedAttributes.removeRow(selected);
                        
                        // model update
                        setResetEnabled(false);

                        try {
                            // After a delete the table is not reloaded, so it keeps its current
                            // rows even when applying them to the models fails.
                            applyContent();
                        } catch (ConfigurationViewException cve) {
                            cve.printStackTrace();
                        }
                        setResetEnabled(true);
                        fireBlankPanelEvent(new BlankPanelEvent(SynchronizedAttributesView.this, "delete"));
                    }
                }
            });
        butDelete.setEnabled(false);
        
        // Right sub-panel
        butAdd = SOJButtonFactory.create(PSWResourceSet.getString("button", "NEW"));
        // New handler. It has the same sun globals and object-class gate as Edit, and starts the
        // editor from an all-NO_SYNC model.
        butAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SunDirectoryGlobalsModel sunGlobals = null;
                    try {
                        sunGlobals =
                            (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
                    } catch (ConfigurationViewException e1) {
                        PSWDebug.logUnexpectedException(e1, this.getClass());
                    }
                    
                    if (sunGlobals != null) {

                        try {
                            sunGlobals =
                                (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
                        } catch (ConfigurationViewException e1) {
                            PSWDebug.logUnexpectedException(e1, this.getClass());
                        }
                        
                        // retrieve Sun object class - for directory search
                        PSWUtilities.conditionallyPromptForSunObjectClass((JFrame) PSWUtilities.getFramework(SynchronizedAttributesView.this),
                                                                          getConsoleInfo(),
                                                                          sunGlobals,
                                                                          SynchronizedAttributesView.this);
                        

                        // once we know that we have an object class selected...
                        if (null != sunGlobals.getUserObjectClass()) {
                            // Null means the editor was cancelled, and then nothing changes.
                            AttributeModel model = specifySignificantAttribute();
                            if (model != null) {
                                // The row is appended at the end of the table. The models are
                                // updated by applyContent, but the table is not reloaded
                                // afterwards.
                                tmSynchronizedAttributes.addSignificantAttribute(model);
                                setResetEnabled(false);
                                try {
                                    applyContent();
                                } catch (ConfigurationViewException cve) {
                                    cve.printStackTrace();
                                }
                                setResetEnabled(true);
                                fireBlankPanelEvent(new BlankPanelEvent(SynchronizedAttributesView.this, "add"));
                            }
                        }
                    } else {
                        // No editor opens when the sun globals cannot be obtained.
                        Debug.println("could not get Sun globals");
                    }
                }
            });
        
        // y is the running grid row. The button column holds New, an 11-pixel strut, Edit, another
        // strut, Delete, and a filler.
        int y = 0;
        // Buttons
        BlankPanel pnlButtons = new BlankPanel();
        pnlButtons.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        gbc.gridy = y++;
        pnlButtons.add(butAdd, gbc);
        gbc.gridy = y++;
        pnlButtons.add(Box.createVerticalStrut(11) , gbc); 
        gbc.gridy = y++;
        pnlButtons.add(butEdit, gbc);
        gbc.gridy = y++;
        pnlButtons.add(Box.createVerticalStrut(11) , gbc); 
        gbc.gridy = y++;
        pnlButtons.add(butDelete, gbc);
        gbc.gridy = y++;
        // The filler gets all the extra vertical weight, which keeps the buttons packed at the top
        // of their panel.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlButtons.add(new JPanel(), gbc);

        JLabel lblSynchronizedAttributes = new JLabel();

        // The renderer starts with three empty globals slots; resetContent fills them on each
        // reset.
        atcr = new SignificantAttributeTableCellRenderer(new DirectoryGlobalsModel[3]);
        tmSynchronizedAttributes = new SynchronizedAttributesTableModel();
        tblSynchronizedAttributes = new JTable(tmSynchronizedAttributes);
        tblSynchronizedAttributes.setToolTipText(PSWResourceSet.getString("atts", "SYNCHRONIZED_ATTS"));
        // Preferred viewport of 200 by 100 pixels; the scroll pane and the layout weights decide
        // the real size.
        tblSynchronizedAttributes.setPreferredScrollableViewportSize(new Dimension(200, 100));
        // Registered for Object.class, so the renderer applies to every column whose class the
        // model reports as Object.
        tblSynchronizedAttributes.setDefaultRenderer(Object.class, atcr);
        tblSynchronizedAttributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Button rules: an empty table or no selection disables both buttons. A row with a default
        // in any column cannot be deleted, and can be edited unless its sun name is exactly
        // "userpassword", matched with case. Any other row enables both buttons unless the
        // renderer reports its sun attribute as system mapped.
        tblSynchronizedAttributes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int row = tblSynchronizedAttributes.getSelectedRow();
                    // The last test guards against a selected index at or past the row count,
                    // which can happen while rows are being removed.
                    if (!tmSynchronizedAttributes.isEmpty() && row != -1 && tblSynchronizedAttributes.getRowCount() > tblSynchronizedAttributes.getSelectedRow()) {
                        // default attributes cannot be deleted; system-mapped ones cannot be edited either
                        
                        Object o0 = tmSynchronizedAttributes.getValueAt(row, tmSynchronizedAttributes.SUN_COL);
                        Object o1 = tmSynchronizedAttributes.getValueAt(row, tmSynchronizedAttributes.AD_COL);
                        Object o2 = tmSynchronizedAttributes.getValueAt(row, tmSynchronizedAttributes.NT_COL);
                    
                        if ((o0 instanceof AttributeDescriptionModel && isSunSignificantDefault((AttributeDescriptionModel) o0)) ||
                            (o1 instanceof AttributeDescriptionModel && isAdSignificantDefault((AttributeDescriptionModel) o1)) ||
                            (o2 instanceof AttributeDescriptionModel && isNtSignificantDefault((AttributeDescriptionModel) o2))) {
                            
                            butDelete.setEnabled(false);
                            if (o0 instanceof AttributeDescriptionModel &&
                                "userpassword".equals(((AttributeDescriptionModel) o0).getName())) {

                                butEdit.setEnabled(false);
                            } else {
                                butEdit.setEnabled(true);
                            }
                        } else {
                            boolean enable = true;
                            if (o0 instanceof AttributeDescriptionModel) {
                                // enable stays true when the sun cell is not an
                                // AttributeDescriptionModel.
                                enable = !atcr.isSystemMappedAttribute(((AttributeDescriptionModel) o0));
                            }
                            butDelete.setEnabled(enable);
                            butEdit.setEnabled(enable);
                        }
                    } else {
                        butDelete.setEnabled(false);
                        butEdit.setEnabled(false);
                    }
                }
            });
        // Sets the label's text and mnemonic from the "atts" resources and ties the label to the
        // table.
        PSWUtilities.setLabelAndMnemonic(tblSynchronizedAttributes,
                                         lblSynchronizedAttributes,
                                         "atts",
                                         "SYNCHRONIZED_ATTS",
                                         ":");
        
        // Header renderers put an icon above each column: column 0 for sun, 1 for ad and 2 for nt,
        // matching SUN_COL, AD_COL and NT_COL.
        GlobalsView.BorderPreservingTableCellRenderer sunHeaderRenderer =
            new GlobalsView.BorderPreservingTableCellRenderer();
        sunHeaderRenderer.setIcon(ImageFactory.getImage("DATA_SOURCE_DS_16"));
        sunHeaderRenderer.setBackground(getBackground());
        sunHeaderRenderer.setBorder(BorderFactory.createRaisedBevelBorder());

        tblSynchronizedAttributes.getColumnModel().getColumn(0).setHeaderRenderer(sunHeaderRenderer);

        tblSynchronizedAttributes.getColumnModel().getColumn(0).setHeaderRenderer(sunHeaderRenderer);
        
        GlobalsView.BorderPreservingTableCellRenderer adHeaderRenderer =
            new GlobalsView.BorderPreservingTableCellRenderer();
        adHeaderRenderer.setIcon(ImageFactory.getImage("DATA_SOURCE_AD_16"));
        adHeaderRenderer.setBackground(getBackground());
        adHeaderRenderer.setBorder(BorderFactory.createRaisedBevelBorder());
        
        tblSynchronizedAttributes.getColumnModel().getColumn(1).setHeaderRenderer(adHeaderRenderer);
        
        GlobalsView.BorderPreservingTableCellRenderer ntHeaderRenderer =
            new GlobalsView.BorderPreservingTableCellRenderer();
        ntHeaderRenderer.setIcon(ImageFactory.getImage("DATA_SOURCE_NT_16"));
        ntHeaderRenderer.setBackground(getBackground());

        tblSynchronizedAttributes.getColumnModel().getColumn(2).setHeaderRenderer(ntHeaderRenderer);

        tblSynchronizedAttributes.getTableHeader().setBorder(BorderFactory.createRaisedBevelBorder());


        
        // Main grid: row 0 holds the note across the full width, row 1 the table label, and row 2
        // the table in column 0 next to the button panel in column 1.
        y = 0;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(PSWUtilities.setComponentIntoScrollPane(taNote), gbc);
        
        gbc = new GridBagConstraints();
        // Each new GridBagConstraints has its own Insets object, so setting its fields directly
        // affects only this constraint.
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(lblSynchronizedAttributes, gbc);
        



        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        // y is not incremented, so the button panel below goes on the same grid row as the table.
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        // Horizontal weight 4 and vertical weight 1 let the table take the extra space, while the
        // button panel only stretches vertically.
        gbc.weightx = 4.0;
        gbc.weighty = 1.0;
        add(new JScrollPane(tblSynchronizedAttributes), gbc);
        

        // Buttons
        
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 1.0;
        add(pnlButtons, gbc);
    }
    
    
    /**
     * Initialize the mapping helper instance with sun globals.
     */
    private AttributeMapHelper initializeMappings(AttributeMapHelper helper, SunDirectoryGlobalsModel sunGlobals) {
        
        // An inactive sun globals model adds nothing. Rows then come only from the windows side,
        // with NO_SYNC in the sun cell unless getSunMappedAttribute finds a match.
        if (sunGlobals.isActive()) {
            AttributeDescriptionModel[] defaultAtts = sunGlobals.getSignificantAttributeDefaultArray();
            if (defaultAtts != null) {
                for (int i = 0; i < defaultAtts.length; i++) {
                    // Sun defaults go in with no windows attribute, so the helper's sun-only path
                    // creates or keeps a default row [att, NO_SYNC, NO_SYNC].
                    helper.addDefaultMapping(defaultAtts[i], null, sunGlobals.getClass());
                }
                
            }

            AttributeDescriptionModel[] signifAtts = sunGlobals.getSignificantAttributeArray();
            if (signifAtts != null) {
                for (int i = 0; i < signifAtts.length; i++) {
                    // Sun significant attributes fill the non-default rows in the same way.
                    helper.addMapping(signifAtts[i], null, sunGlobals.getClass());
                }
            }
        }
        return helper;
    }
    
    
    /**
     * Returns the  built helper instance.
     */
    private AttributeMapHelper buildMappings(AttributeMapHelper helper, WindowsDirectoryGlobalsModel globals) {
        
        // Default windows attributes are read only when the model is active.
        if (globals.isActive()) {
            AttributeDescriptionModel[] defaultAtts = globals.getSignificantAttributeDefaultArray();
            if (defaultAtts != null) {
                for (int i = 0; i < defaultAtts.length; i++) {
                    // The inherited getSunMappedAttribute looks up the sun attribute mapped to
                    // this windows attribute for this globals type. A null result becomes NO_SYNC,
                    // which sends the row to the helper's sun-less set; for example, an unmapped
                    // ad default gives [NO_SYNC, adAtt, NO_SYNC].
                    AttributeDescriptionModel sunAtt = getSunMappedAttribute(defaultAtts[i], globals.getClass());
                    if (sunAtt == null) {
                        sunAtt = AttributeModel.NO_SYNC;
                    }
                    helper.addDefaultMapping(sunAtt, defaultAtts[i], globals.getClass());
                }
                
            }
        }
        // Unlike the default block above, this block runs whether or not the model is active.
        AttributeDescriptionModel[] signifAtts = globals.getSignificantAttributeArray();
        if (signifAtts != null) {
            for (int i = 0; i < signifAtts.length; i++) {
                AttributeDescriptionModel sunAtt = getSunMappedAttribute(signifAtts[i], globals.getClass());
                if (sunAtt == null) {
                    sunAtt = AttributeModel.NO_SYNC;
                }
                // A result of null becomes NO_SYNC here as well, so every windows attribute
                // produces or extends a row.
                helper.addMapping(sunAtt, signifAtts[i], globals.getClass());
            }
        }
        return helper;
    }
    

    // Private and Package private methods //
    
    /**
     * Interface method allowing outsiders to reset an attrribute 
     * list without reloading data from the directory.
     */
    protected void resetAttributeList() {
        // Clears the significant attributes and all ad and nt attribute maps, then rebuilds the
        // table from what is left, mostly defaults.
        Debug.println("resetting synchronized attributes table");
        try {
            // Event firing is off during the bulk deletion so listeners do not react to each step.
            // The finally block turns it back on even when a lookup fails.
            setEventFiringEnabled(false);
            SunDirectoryGlobalsModel sunGlobals =
                (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
            sunGlobals.deleteAllSignificantAttributes();
           
            ActiveDirectoryGlobalsModel adGlobals =
                (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
            adGlobals.deleteAllSignificantAttributes();
            // The array length is read once, before any map is removed.
            AttributeMapModel[] adMaps = adGlobals.getAttributeMapArray();
            for (int i = 0; i < adMaps.length; i++) {
                adGlobals.removeAttributeMap(adMaps[i]);
            }
           
            NTDirectoryGlobalsModel ntGlobals =
                (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);
            ntGlobals.deleteAllSignificantAttributes();
            AttributeMapModel[] ntMaps = ntGlobals.getAttributeMapArray();
            for (int i = 0; i < ntMaps.length; i++) {
                ntGlobals.removeAttributeMap(ntMaps[i]);
            }
            
            resetContentEventlessly();
        } catch (ConfigurationViewException cve) {
            PSWDebug.logUnexpectedException(cve, this.getClass());
        } finally {
            setEventFiringEnabled(true);
        }
    }
    
    /**
     * Opens the editor for a new significant attribute.
     *
     * @return the new attribute, or null if the editor was cancelled.
     */
    private AttributeModel specifySignificantAttribute() {
        // A new row starts with NO_SYNC in all three cells, and the editor fills it in. Null is
        // returned on cancel.
        AttributeModel model =
            new AttributeModel(0, AttributeModel.NO_SYNC, AttributeModel.NO_SYNC, AttributeModel.NO_SYNC);
        if (!editSignificantAttribute(model)) {
            model = null;
        }
        
        return model;
    }
    
    /**
     * Shows the significant attribute editor for the given model.
     *
     * @return true unless the editor was cancelled.
     */
    private boolean editSignificantAttribute(AttributeModel model) {

        // This view is passed twice. This class implements IswDialogListener, so the dialog can
        // report back through completed.
        SignificantAttributesEditorView view =
            new SignificantAttributesEditorView(getConsoleInfo(),
                                                this,
                                                this);
        
        // The no-show sets hold attributes already used by other rows, so the editor cannot give
        // them out twice. Example: with rows [cn, name, NO_SYNC] and [mail, mail, NO_SYNC],
        // editing the first gives sunNoShows {mail}, adNoShows {mail} and an empty ntNoShows,
        // because both nt cells equal the edited model's NO_SYNC.
        HashSet sunNoShows = new HashSet();
        HashSet adNoShows = new HashSet();
        HashSet ntNoShows = new HashSet();
        
        // Pass in used attributes we give them as not selectable
        if (!tmSynchronizedAttributes.isEmpty()) {
            for (int i = 0; i < tmSynchronizedAttributes.getRowCount(); i++) {
                // equals is called on the table cell, so every cell must be non-null here.
                AttributeDescriptionModel tempAtt =  (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(i, tmSynchronizedAttributes.SUN_COL);

                // The model's own current values are left out, so the row being edited can keep
                // them.
                if (!tempAtt.equals(model.getSunAttribute())) {
                    sunNoShows.add(tempAtt);
                }

                tempAtt =  (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(i, tmSynchronizedAttributes.AD_COL);
                if(!tempAtt.equals(model.getAdAttribute())) {
                    adNoShows.add(tempAtt);
                }
                tempAtt =  (AttributeDescriptionModel) tmSynchronizedAttributes.getValueAt(i, tmSynchronizedAttributes.NT_COL);
                if(!tempAtt.equals(model.getNtAttribute())) {
                        ntNoShows.add(tempAtt);
                }
            }
        }
        // The sets are handed over before the dialog opens, so the editor can apply them from the
        // start.
        view.setSunNoShows(sunNoShows);
        view.setAdNoShows(adNoShows);
        view.setNtNoShows(ntNoShows);
        


        // Pass in the to be modifiable model.
        view.setDataModel(model);

        // The frame is only logged here; it is then used as the editor's owner.
        Frame frame = UtilConsoleGlobals.getActivatedFrame();
        if (frame == null) {
            Debug.println(0, "ERROR: FRAME WORK IS NULL");
        } else {
            Debug.println(0, "FRAMEWORK IS " + frame);
        }

        SunDirectoryGlobalsModel sunGlobals = null;
        ActiveDirectoryGlobalsModel adGlobals = null;
        NTDirectoryGlobalsModel ntGlobals = null;

        try {
            sunGlobals =
                (SunDirectoryGlobalsModel) getDataModel(SunDirectoryGlobalsModel.class);
            adGlobals =
                (ActiveDirectoryGlobalsModel) getDataModel(ActiveDirectoryGlobalsModel.class);
            ntGlobals =
                (NTDirectoryGlobalsModel) getDataModel(NTDirectoryGlobalsModel.class);
        } catch (ConfigurationViewException cve) {
            cve.printStackTrace();
        }
        
        // The editor is modal and titled after the editor view; the view is set into it wrapped in
        // a scroll pane.
        Editor editor = new Editor(frame, view.getTitleText(), 11,
                                   true);
        
        editor.setTitle(view.getTitleText());
        editor.setComponent(view);
        editor.setComponent(PSWUtilities.setComponentIntoScrollPane(view));
        // Fixed size of 638 by 350 pixels.
        editor.setSize(638, 350);
        // showModal blocks until the dialog closes. Any changes end up in the model passed in,
        // which the callers read afterwards.
        editor.showModal();

        return !editor.isCancel();
    }
    
    /**
     * Callback from the editor dialog. It fires an "edit" event only when the dialog succeeded and
     * its data changed.
     */
    public void completed(IswDialogIdentity.Identity dialog, boolean success, boolean changedData) {
        if (success && changedData) {
            fireBlankPanelEvent(new BlankPanelEvent(this, "edit"));
        }
    }
    
    /**
     * Model for the synchronized attributes table.
     */
    public class SynchronizedAttributesTableModel
        extends FriendlyTableModel
        implements AttributesTableModel
    {
        /* These indexes are used to identify the columns in the table model */
        public final int SUN_COL = 0;
        /**
         * Column indexes 0, 1 and 2 equal AttributeMapHelper's SUN_POS, AD_POS and NT_POS, so a
         * helper row can be added to the table cell for cell.
         */
        public final int AD_COL = 1;
        public final int NT_COL = 2;
        
        /**
         * The same three resource strings also supply the column names passed by the constructor.
         */
        public final String SUN_TITLE = PSWResourceSet.getString("atts", "SUN_ATTRIBUTE");
        public final String AD_TITLE = PSWResourceSet.getString("atts", "AD_ATTRIBUTE");
        public final String NT_TITLE = PSWResourceSet.getString("atts", "NT_ATTRIBUTE");
        
        public SynchronizedAttributesTableModel() {
            // Three named columns and no rows at first; rows are added only through addRow and
            // addSignificantAttribute.
            super(new String[] { PSWResourceSet.getString("atts", "SUN_ATTRIBUTE"),
                                 PSWResourceSet.getString("atts", "AD_ATTRIBUTE"),
                                 PSWResourceSet.getString("atts", "NT_ATTRIBUTE") },
                  0);
        }
        
        /** Overridden method to prevent any table cell modifications */
        public boolean isCellEditable(int row, int col) {
            // No cell can be edited in place, so every change goes through the editor dialog and
            // the buttons.
            return false;
        }
        
        /**
         * The row vector gets a fourth element, the default values, after the three attribute
         * cells. getDefaultValuesColumnNumber reports -1 for this model.
         */
        public void addSignificantAttribute(AttributeModel att) {
            Vector newDefault = new Vector();
            newDefault.add(att.getSunAttribute());
            newDefault.add(att.getAdAttribute());
            newDefault.add(att.getNtAttribute());
            newDefault.add(att.getDefaultValues());
            addRow(newDefault);
        }

        /**
         * Entry point from AttributesTableModel; it adds a row just as addSignificantAttribute
         * does.
         */
        public void addAttributes(AttributeModel model) {
            addSignificantAttribute(model);
        }
        
        /**
         * The sun column is the fixed column, because rows are keyed by sun attribute.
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
         
        /**
         * -1 means this model has no default-values column.
         */
        public int getDefaultValuesColumnNumber() {
            return -1;
        }
        
        public String toString() {
            int rowCount = getRowCount();
            int colCount = getColumnCount();
            StringBuffer stringBuffer = new StringBuffer();
            
            stringBuffer.append("--- Table Model Dump ---\n");
            
            // z is declared in the outer loop header and reset to 0 for each row.
            for (int x = 0, z = 0; x < rowCount; x++) {
                stringBuffer.append("Row [ " + x + " ]\n");
                for (z = 0; z < colCount; z++) {
                    Object o = getValueAt(x, z);
                    stringBuffer.append("Row [ " + x +" ] column [ " + z + " value [ " + o.toString() + " ]\n");
                }
            }
            
            stringBuffer.append("--- Table Model Dump Complete ---\n");
            return stringBuffer.toString();
        }
    }
    
    /**
     * Collects the attribute mappings of the globals models as rows of
     * sun, ad and nt attributes, split into default and non-default mappings.
     */
    class AttributeMapHelper {
        
        /**
         * Cell positions inside a row array, equal to the table's column indexes.
         */
        public final int SUN_POS = 0;
        public final int AD_POS = 1;
        public final int NT_POS = 2;
        
        
        /**
         * Rows with a real sun attribute are kept in Hashtables keyed by that attribute. Rows
         * whose sun cell is NO_SYNC have no key and are kept in the two sets, split into default
         * and non-default.
         */
        Hashtable nonDefaultMap = new Hashtable();
        HashSet nullNonDefaultMaps = new HashSet();
        Hashtable defaultMap = new Hashtable();
        HashSet nullDefaultMaps = new HashSet();
        
        public AttributeMapHelper() {}
        
        /**
         * The globals type is matched with Class.equals, so only these three exact classes take a
         * branch. Any other class is only logged, and no row is added.
         */
        public void addMapping(AttributeDescriptionModel sunAttribute, AttributeDescriptionModel windowsAttribute, Class globalsTypeClass) {
            if (globalsTypeClass.equals(ActiveDirectoryGlobalsModel.class)) {
                addMapping(sunAttribute, windowsAttribute, AD_POS, nonDefaultMap);
            } else if (globalsTypeClass.equals(NTDirectoryGlobalsModel.class)) {
                addMapping(sunAttribute, windowsAttribute, NT_POS, nonDefaultMap);
            } else if (globalsTypeClass.equals(SunDirectoryGlobalsModel.class)) {
                // For the sun type the windows attribute is ignored and only the sun-keyed row is
                // made sure to exist.
                addMapping(sunAttribute, nonDefaultMap);
            } else {
                Debug.println("illegal globals type " + globalsTypeClass);
            }
        }

        /**
         * Same dispatch as addMapping, but it fills the default collections.
         */
        public void addDefaultMapping(AttributeDescriptionModel sunAttribute, AttributeDescriptionModel windowsAttribute, Class globalsTypeClass) {
            if (globalsTypeClass.equals(ActiveDirectoryGlobalsModel.class)) {
                addMapping(sunAttribute, windowsAttribute, AD_POS, defaultMap);
            } else if (globalsTypeClass.equals(NTDirectoryGlobalsModel.class)) {
                addMapping(sunAttribute, windowsAttribute, NT_POS, defaultMap);
            } else if (globalsTypeClass.equals(SunDirectoryGlobalsModel.class)) {
                addMapping(sunAttribute, defaultMap);
            } else {
                Debug.println("illegal globals type " + globalsTypeClass);
            }
        }
        
        /**
         * Merges one windows attribute into a row. The row is found by sun key, or, when there is
         * no sun attribute, by searching the matching sun-less set for the same windows attribute.
         */
        private void addMapping(AttributeDescriptionModel sunAttribute, AttributeDescriptionModel windowsAttribute,
                                int pos, Hashtable map) {
        
            Debug.println("sunAtt=" + sunAttribute + " winAtt=" + windowsAttribute);
            
            AttributeDescriptionModel[] mapping = null;
            Set nullSet = null;
            
            // The sun-less set is chosen by whether the windows attribute is an ad or nt default,
            // not by which map was passed in.
            if (windowsAttribute != null &&
                (isAdSignificantDefault(windowsAttribute) || isNtSignificantDefault(windowsAttribute))) {
                nullSet = nullDefaultMaps;
            } else {
                nullSet = nullNonDefaultMaps;
            }

            // A row in the set matches on its ad cell, or on its nt cell only when the ad cell is
            // null. Example: with [NO_SYNC, adX, NO_SYNC] in the set, adding adX again reuses that
            // row, while adding an nt attribute compares it to adX, finds no match, and creates a
            // new row.
            if ((sunAttribute == null) || (sunAttribute == NO_SYNC)) {
                for (Iterator iterator = nullSet.iterator(); iterator.hasNext();) {
                    AttributeDescriptionModel[] m = (AttributeDescriptionModel[]) iterator.next();
                    if (m[1] != null) {
                        if (m[1].equals(windowsAttribute)) {
                            mapping = m;
                            // The matched row is taken out of the set and added back after it is
                            // updated.
                            iterator.remove();
                            break;
                        }
                    } else {
                        if (m[2] != null && m[2].equals(windowsAttribute)) {
                            mapping = m;
                            iterator.remove();
                            break;
                        }
                    }
                }
            } else {
                // The keyed lookup merges every windows attribute that maps to the same sun
                // attribute into one row.
                mapping = (AttributeDescriptionModel[]) map.get(sunAttribute);
            }
            
            // A new row starts with NO_SYNC in both windows cells, so a column no model fills
            // shows NO_SYNC.
            if (mapping == null) {
                mapping = new AttributeDescriptionModel[3];
                mapping[SUN_POS] = sunAttribute;
                mapping[AD_POS] = NO_SYNC;
                mapping[NT_POS] = NO_SYNC;
            }
        
            // Overwrites the cell at pos. If two ad attributes map to the same sun cn, the row
            // keeps the one added last.
            mapping[pos] = windowsAttribute;

            if ((sunAttribute != null) && (sunAttribute != NO_SYNC)) {
                map.put(sunAttribute, mapping);
            } else {
                // A sun cell that came in as null is stored as NO_SYNC, so sun-less rows always
                // hold the marker.
                mapping[SUN_POS] = NO_SYNC;
                nullSet.add(mapping);
            }
        }
            
        /**
         * Null and NO_SYNC are ignored. An existing row is left as it is, and a new one gets
         * NO_SYNC windows cells.
         */
        private void addMapping(AttributeDescriptionModel sunAttribute, Hashtable map) {
            Debug.println("sunAtt=" + sunAttribute);
            if ((sunAttribute != null) && (sunAttribute != NO_SYNC)) {
                AttributeDescriptionModel[] mapping = null;

                mapping = (AttributeDescriptionModel[]) map.get(sunAttribute);
                if (mapping == null) {
                    mapping = new AttributeDescriptionModel[3];
                    mapping[SUN_POS] = sunAttribute;
                    mapping[AD_POS] = NO_SYNC;
                    mapping[NT_POS] = NO_SYNC;
                }
                map.put(sunAttribute, mapping);
            }
        }

        /**
         * Empties all four collections. resetContent calls this before every rebuild.
         */
        public void clear() {
            nonDefaultMap.clear();
            defaultMap.clear();
            nullNonDefaultMaps.clear();
            nullDefaultMaps.clear();
        }
        
        public AttributeDescriptionModel[][] getMappings() {
            return getMappings(nonDefaultMap, nullNonDefaultMaps);
        }

        public AttributeDescriptionModel[][] getDefaultMappings() {
            return getMappings(defaultMap, nullDefaultMaps);
        }
            
        /**
         * Sun-less rows come first, then keyed rows. The returned rows are the helper's own
         * arrays, not copies, so they stay valid only until the next clear and rebuild.
         */
        private AttributeDescriptionModel[][] getMappings(Hashtable nonNullMap, HashSet nullSet) {
            AttributeDescriptionModel[][] mappings =
                new AttributeDescriptionModel[nonNullMap.size() + nullSet.size()][3];
            int i = 0;
            for (Iterator iterator = nullSet.iterator(); iterator.hasNext();) {
                AttributeDescriptionModel[] adm = (AttributeDescriptionModel[]) iterator.next();
                mappings[i] = adm;
                i++;
            }
            Collection c = nonNullMap.values();
            for (Iterator iterator = c.iterator(); iterator.hasNext();) {
                AttributeDescriptionModel[] adm = (AttributeDescriptionModel[]) iterator.next();
                mappings[i] = adm;
                i++;
            }
            return mappings;
        }
    }
}
