/*
 * Builds a tabbed editor for creation defaults: each row pairs a Windows attribute (Active
 * Directory flavor 1, NT flavor 2) with a Sun attribute and default values. The static entry point
 * creates the view and binds the AD, NT and Sun globals models. It fills the tables through
 * resetContent, shows the view in a modal Editor and reports whether the user confirmed. The
 * constructor checks the configured directory sources to decide which flavor tabs appear. On
 * apply, table rows are validated and written back into the matching Windows globals model. Each
 * tab is an inner panel with a table, a shared cell renderer and Add/Edit/Delete buttons, backed
 * by a nested three-column table model.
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
import com.sun.directory.wps.ui.gui.components.BlankPanel;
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
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A tab with the list of paired AD/NT/sun creation
 * attributes.
 */

public class WindowsCreationAttributesView extends AttributesView implements SuiConstants {

	
	/**
	 * Passed on to the Sun object class prompt and to each attribute editor dialog this view
	 * opens.
	 */
	private IswDialogListener listener = null;
	
	/**
	 * Both flags start true and are cleared in the constructor when no source of that kind is
	 * configured. They decide which tabs are added, and which flavors resetContent refills and
	 * applyChanges writes back.
	 */
	private boolean shouldDisplayNt = true;
	private boolean shouldDisplayAd = true;
	/**
	 * the tab number for the ad tab.
	 */
	public static final int TAB_AD = 0;
	/**
	 * the tab number for the nt tab.
	 */
	public static final int TAB_NT = 1;
	
	/**
	 * Creation Defaults panel.
	 */
	protected WindowsCreationDefaultsPanel adPanel = null;
	/**
	 * Creation Defaults panel.
	 */
	protected WindowsCreationDefaultsPanel ntPanel = null;
	
	/**
	 * The containing panels.
	 */
	protected JTabbedPane tabs = null;
	
	/**
	 * default tab.
	 */
	protected int defaultTab = TAB_AD;

	/**
	 * Returns true unless the Editor was cancelled. A CROMModelException or
	 * ConfigurationViewException while binding or loading the models is only logged, and the
	 * dialog is still shown with whatever content was loaded.
	 */
	public static boolean specifyCreationAttributes(ConsoleInfo ci, IswDialogListener listener) {
		WindowsCreationAttributesView view = new WindowsCreationAttributesView(ci, TAB_AD, listener);
		// Model listening is turned on before the models are attached, and it stays on until
		// unregisterModelListeners runs after the modal dialog closes.
		view.setListenForModelEvents(true);
		PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
		ActiveConfigurationModel config = facade.getConfiguration();
        try {
        	
			// All three globals models must be bound before the reset, because resetContent and
			// applyChanges fetch each one by its class through getDataModel.
			view.setDataModel(config.findActiveDirectoryGlobals(), false);
			view.setDataModel(config.findNTDirectoryGlobals(), false);
			view.setDataModel(config.findSunDirectoryGlobals(), false);
			
			view.resetContentEventlessly();
		} catch (CROMModelException e) {
			PSWDebug.logUnexpectedException(e, WindowsCreationAttributesView.class);
		} catch (ConfigurationViewException cve) {
			PSWDebug.logUnexpectedException(cve, WindowsCreationAttributesView.class);
		}
		// showModal blocks until the dialog closes. Only after that are listeners unregistered, so
		// the discarded view stops reacting to model events.
		Editor editor = new Editor(UtilConsoleGlobals.getActivatedFrame(), PSWResourceSet.getString("ca", "TITLE"), 11, false);
		editor.setTitle(view.getTitleText());
		editor.setComponent(view);
		editor.setSize(600, 400);
		editor.showModal();
		view.unregisterModelListeners();
		return !editor.isCancel();
	}
	
    
    /**
     * Private constructor for WindowsCreationAttributesView
     *
     * @param   ci        the console info
     * @param   tab       the tab to select by default
     * @param   listener  the dialog listener
     */
    private WindowsCreationAttributesView(ConsoleInfo ci, int tab, IswDialogListener listener) {
        // The title and the watched property names are set before any model is attached, so later
        // model events can be matched against them.
        super( ci );
        this.listener = listener;
        // set the title
        setTitleText(PSWResourceSet.getString("ca", "TITLE"));

        // Listen for changes in any of the properties named here.
        setPropertiesToListenFor(new String[]
            {"CreationAttributeDefaultArray",
             "CreationAttributeArray",
             "AttributeMapArray"});
   
        // Stored before initComponents runs, because initComponents reads it to pick the initially
        // selected tab.
        defaultTab = tab;

        // If the facade has no configuration, both flags stay true and both tabs are shown.
        ActiveConfigurationModel ap = PSWConfigurationFacade.getConfig();
        if (ap != null) {
            try {
                // If getDirectorySources throws, the empty catch leaves both flags true. The flags
                // are only cleared after the scan finishes.
                DirectorySourceModel[] sources = ap.getDirectorySources();
                boolean bFoundAd = false;
                boolean bFoundNt = false;
                // Example: sources [ActiveDirectorySourceModel] leaves bFoundNt false, so only the
                // AD tab is shown. Sources of any other type are ignored.
                for (int x = 0; x < sources.length; x++) {
                    if (sources[x] instanceof ActiveDirectorySourceModel) {
                    	bFoundAd = true;
                    } else if (sources[x] instanceof NTDirectorySourceModel) {
                        bFoundNt = true;
                    }
                    // Once both kinds have been seen, the remaining sources cannot change either
                    // flag.
                    if (bFoundNt && bFoundAd) {
                        break;
                    }
                }
                if (!bFoundAd) {
                	shouldDisplayAd = false;
                } 
                if (!bFoundNt) {
                	shouldDisplayNt = false;
                } 
            } catch (CROMModelException cme) {}
        }
        
        // Initialize the panels and layout.
        initComponents();
    }
    
    /**
     * get the help topic for this view.
     * 
     * @return string id of help topic.
     * 
     */
    public String getHelpTopic() {
    	// Identifier the help system uses for this view.
    	return "cr_win_attr";
    }

    
    /**
     * Each flavor is written back only when its tab is displayed. A hidden flavor's globals are
     * left untouched.
     */
    protected void applyChanges() throws ConfigurationViewException {
		if (shouldDisplayAd) {
			applyPanelChanges(adPanel, (ActiveDirectoryGlobalsModel)getDataModel(ActiveDirectoryGlobalsModel.class));
		}
		if (shouldDisplayNt) {
			applyPanelChanges(ntPanel, (NTDirectoryGlobalsModel)getDataModel(NTDirectoryGlobalsModel.class));
		}
	}


	/**
	 * Writes one panel's rows into its Windows globals model in three passes over the table.
	 * Nothing is done if winGlobals is null. The first pass only validates and can throw before
	 * any model change. The second pass drops attribute maps for Windows attributes left without a
	 * Sun pairing. The third pass clears all creation attributes and rebuilds them from the rows.
	 */
	protected void applyPanelChanges(WindowsCreationDefaultsPanel panel, WindowsDirectoryGlobalsModel winGlobals) throws ConfigurationViewException {
		if (winGlobals != null) {
			
			// Validation pass. Example: a row with Windows attribute "x", Sun column NO_SYNC and
			// values null (or an empty array) is rejected with a flavor-specific message naming
			// "x".
			if (!panel.tmDefaults.isEmpty()) {
				int rows = panel.tmDefaults.getRowCount();
				for (int i = 0; i < rows; i++) {
					AttributeDescriptionModel winAtt = (AttributeDescriptionModel) panel.tmDefaults.getValueAt(i, panel.tmDefaults.WIN_COL);
					AttributeDescriptionModel sunAtt = (AttributeDescriptionModel) panel.tmDefaults.getValueAt(i, panel.tmDefaults.SUN_COL);
					String[] values = (String[]) panel.tmDefaults.getValueAt(i, panel.tmDefaults.DEFAULT_COL);
					// Rows whose Windows column is null or NO_SYNC are skipped in all three
					// passes.
					if (winAtt != null && winAtt != NO_SYNC) {
						boolean sunMapExists = sunAtt != NO_SYNC;
						boolean valuesExists = values != null && values.length > 0;
						
						if ( (!sunMapExists) && (!valuesExists) ) {
							String msg = null;
							JPanel tab = null;
							// Flavor 1 uses the AD message and tab. Any other flavor uses the NT
							// message and tab.
							if (panel.flavor == 1) {
								msg = PSWResourceSet.getString("error", "NO_SUN_MAPPING_OR_VALUE_AD", winAtt.getName());
								tab = adPanel;
							} else {
								msg = PSWResourceSet.getString("error", "NO_SUN_MAPPING_OR_VALUE_NT", winAtt.getName());
								tab = ntPanel;
							}
							// Switches to the offending tab before throwing, so the error is shown
							// with the right table in view.
							tabs.setSelectedComponent(tab);
							throw new ConfigurationViewException(msg);
				        }
					}
				}
			}
			
			// A Windows attribute shown as NO_SYNC in the table but still present in the attribute
			// map array has every map involving it removed.
			if (!panel.tmDefaults.isEmpty()) {
				int rows = panel.tmDefaults.getRowCount();
				for (int i = 0; i < rows; i++) {
					AttributeDescriptionModel winAtt = (AttributeDescriptionModel) panel.tmDefaults.getValueAt(i, panel.tmDefaults.WIN_COL);
					AttributeDescriptionModel sunAtt = (AttributeDescriptionModel) panel.tmDefaults.getValueAt(i, panel.tmDefaults.SUN_COL);
					String[] values = (String[]) panel.tmDefaults.getValueAt(i, panel.tmDefaults.DEFAULT_COL);
					if (winAtt != null && winAtt != NO_SYNC) {
						boolean sunMapExists = sunAtt != NO_SYNC;
						boolean hasSunMap = winGlobals.isWindowsAttributeInAttributeMapArray(winAtt);
						if (!sunMapExists && hasSunMap) {
							AttributeMapModel[] maps = winGlobals.getMapsInvolvingWindowsAttribute(winAtt);
							for (int x = 0; x < maps.length; x++) {
								winGlobals.removeAttributeMap(maps[x]);
							}
						} 
					}
				}
			}
			
			// From here on the table is the whole source of truth. Every creation attribute is
			// cleared, then only rows that pass the checks below are re-added.
			winGlobals.deleteAllCreationAttributes();
	
			if (!panel.tmDefaults.isEmpty()) {
				int rows = panel.tmDefaults.getRowCount();
				for (int i = 0; i < rows; i++) {
					AttributeDescriptionModel winAtt = (AttributeDescriptionModel) panel.tmDefaults.getValueAt(i, panel.tmDefaults.WIN_COL);
					AttributeDescriptionModel sunAtt = (AttributeDescriptionModel) panel.tmDefaults.getValueAt(i, panel.tmDefaults.SUN_COL);
					String[] values = (String[]) panel.tmDefaults.getValueAt(i, panel.tmDefaults.DEFAULT_COL);
					if (winAtt != null && winAtt != NO_SYNC) {
						boolean sunMapExists = sunAtt != NO_SYNC;
						boolean valuesExists = values != null && values.length > 0;

						// The row's values, which may be null or empty, are stored on the Windows
						// attribute before either kind of add.
						winAtt.setValueArray(values);
						// A row with a Sun pairing becomes a creation mapping. A row without one
						// but with values becomes a plain creation attribute. Rows with neither
						// were already rejected in the first pass.
						if (sunMapExists) {
							Debug.println("adding cr mapping for sun \"" + sunAtt + "\" ad \"" + winAtt + "\"");
							try {
								winGlobals.addCreationAttributeMapping(sunAtt, winAtt);
							} catch (CROMModelException cme) {
								// DEFAULT_MAPPED_2 shows an error and skips this row while the
								// loop continues. ALREADY_MAPPED_4 shows a warning and retries
								// with the extra true argument. Any other id is wrapped and ends
								// the apply, after the creation attributes were already cleared
								// and earlier rows re-added.
								if (ErrorID.CMM_ATTRIBUTES_DEFAULT_MAPPED_2.equals(cme.getId())) {
									JOptionPane.showMessageDialog(this, cme.getLocalizedMessage() + "\n" + PSWResourceSet.getString("error", "NO_RESET_MAPPING"), PSWResourceSet.getString("warning", "TITLE"), JOptionPane.ERROR_MESSAGE);
								} else if (ErrorID.CMM_ATTRIBUTES_ALREADY_MAPPED_4.equals(cme.getId())) {
									JOptionPane.showMessageDialog(this, cme.getLocalizedMessage() + "\n" + PSWResourceSet.getString("error", "CREATION_RESET_MAPPING_WARNING_MESSAGE"), PSWResourceSet.getString("warning", "CREATION_RESET_MAPPING_WARNING_TITLE"), JOptionPane.WARNING_MESSAGE);
									try {
										winGlobals.addCreationAttributeMapping(sunAtt, winAtt, true);
									} catch (CROMModelException cme2) {
										throw new ConfigurationViewException(cme2);
									}
								} else {
									throw new ConfigurationViewException(cme);
								}
							}
						} else if (valuesExists) {
							winGlobals.addCreationAttribute(winAtt);
						}
					}
				}
			}
		}
	}


   /**
    * reset the windows creation attribute list.
    */
    protected void resetAttributeList() {
    	// Event firing is off while both flavors' creation attributes are deleted and the tables
    	// are reloaded. The finally block turns it back on even if a lookup throws.
    	try {
    		setEventFiringEnabled(false);
            ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel)getDataModel(ActiveDirectoryGlobalsModel.class);
            // Clears the AD and NT lists whether or not their tabs are displayed.
            adGlobals.deleteAllCreationAttributes();
            NTDirectoryGlobalsModel ntGlobals = (NTDirectoryGlobalsModel)getDataModel(NTDirectoryGlobalsModel.class);
            ntGlobals.deleteAllCreationAttributes();
            resetContentEventlessly();
        } catch (ConfigurationViewException cve) {
        	PSWDebug.logUnexpectedException(cve, this.getClass());
        } finally {
        	// Turn event firing back on.
            setEventFiringEnabled(true);
        }
    }

	/**
	 * reset this view.
	 */
	public void resetContent() throws ConfigurationViewException {
		// Refreshes the renderers' globals and then rebuilds each displayed table from its globals
		// model. The data flows from the models into the tables, the reverse of applyPanelChanges.
		SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel(SunDirectoryGlobalsModel.class);
		ActiveDirectoryGlobalsModel adGlobals = (ActiveDirectoryGlobalsModel)getDataModel(ActiveDirectoryGlobalsModel.class);
		NTDirectoryGlobalsModel ntGlobals = (NTDirectoryGlobalsModel)getDataModel(NTDirectoryGlobalsModel.class);
		// The renderer's globals array uses slot 0 for the Windows globals and slot 1 for the Sun
		// globals. Both panels are updated even when one tab is hidden.
		adPanel.atcr.getGlobals()[1] = sunGlobals;
		adPanel.atcr.getGlobals()[0] = adGlobals;

		ntPanel.atcr.getGlobals()[1] = sunGlobals;
		ntPanel.atcr.getGlobals()[0] = ntGlobals;

		if (shouldDisplayAd) {
			//Get the Creation Defaults
			adPanel.tmDefaults.removeAllRows();
			// Rows are collected in a HashMap keyed by the Windows attribute. Duplicate attributes
			// collapse to one row with the last one winning, and rows appear in HashMap iteration
			// order rather than model order.
			HashMap mapAdAtts = new HashMap();
			AttributeDescriptionModel[] adAtts = adGlobals.getCreationAttributeArray();
			if (adAtts != null) {
				Debug.println("adAtts.length = "+adAtts.length);
				for (int i = 0; i < adAtts.length; i++) {
					Debug.println("ad att "+adAtts[i]);
					// The Sun column for the row is whatever getSunMappedAttribute reports for
					// this AD attribute. Flavor 1 fills the AD slot and leaves the NT slot null.
					AttributeDescriptionModel sunAtt = getSunMappedAttribute(adAtts[i], ActiveDirectoryGlobalsModel.class);
					AttributeModel cam = new AttributeModel(1, sunAtt, adAtts[i], null);
					mapAdAtts.put(cam.getAdAttribute(), cam);
				}
			}
			//add them to the view.
			Collection adKeys = mapAdAtts.keySet();
			Iterator iterator = adKeys.iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				AttributeModel cam = (AttributeModel)mapAdAtts.get(key);
				adPanel.tmDefaults.addCreationAttribute(cam);
			}
		}

		if (shouldDisplayNt) {
			//Get the Creation Defaults
			ntPanel.tmDefaults.removeAllRows();
			HashMap mapNtAtts = new HashMap();
			AttributeDescriptionModel[] ntAtts = ntGlobals.getCreationAttributeArray();
			if (ntAtts != null) {
				Debug.println("ntAtts.length = "+ntAtts.length);
				for (int i = 0; i < ntAtts.length; i++) {
					Debug.println("nt att "+ntAtts[i]);
					AttributeDescriptionModel sunAtt = getSunMappedAttribute(ntAtts[i], NTDirectoryGlobalsModel.class);
					// Flavor 2 mirror of the AD case: the NT attribute fills the fourth
					// constructor slot and the AD slot is null.
					AttributeModel cam = new AttributeModel(2, sunAtt, null, ntAtts[i]);
					mapNtAtts.put(cam.getNtAttribute(), cam);
				}
			}
			//add them to the view.
			Collection ntKeys = mapNtAtts.keySet();
			Iterator iterator = ntKeys.iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				AttributeModel cam = (AttributeModel)mapNtAtts.get(key);
				ntPanel.tmDefaults.addCreationAttribute(cam);
			}
		}
		
		// When only the NT globals are active, the NT tab is brought forward regardless of the
		// default tab.
		if (ntGlobals.isActive() && !adGlobals.isActive()) {
			tabs.setSelectedComponent(ntPanel);
		}
	}
	

    /**
     * Initialize the panels and layout
     */
    protected void initComponents() {
        // Both panels are always created, even when a tab is hidden, because resetContent and
        // applyChanges refer to both.
        setLayout(new GridBagLayout());

        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("ca", "WIN_NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(this.getBackground());
        taNote.setLabelFor(this);

        String adTabTitle = PSWResourceSet.getString("ca", "AD");
        String ntTabTitle = PSWResourceSet.getString("ca", "NT");
        
        adPanel = new WindowsCreationDefaultsPanel(1);
        adPanel.setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));
        ntPanel = new WindowsCreationDefaultsPanel(2);
        ntPanel.setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));
       
        tabs = new JTabbedPane();
        if (shouldDisplayAd) {
        	tabs.addTab(adTabTitle, adPanel);
        }
        if (shouldDisplayNt) {
        	tabs.addTab(ntTabTitle, ntPanel);
        }
        
        // If the requested tab is hidden, the other flavor's panel is selected instead.
        if (defaultTab == TAB_AD) {
        	if (shouldDisplayAd) {
        		tabs.setSelectedComponent(adPanel);
        	} else {
        		tabs.setSelectedComponent(ntPanel);
        	}
        } else {
        	if (shouldDisplayNt) {
        		tabs.setSelectedComponent(ntPanel);
        	} else {
        		tabs.setSelectedComponent(adPanel);
        	}
		}
        

        // The inline note sits on row 0 spanning the full width. The tabs on row 2 get all extra
        // space through weightx and weighty of 1.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(taNote, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH; 
        add(tabs, gbc);
    }

	/**
	 * Creation Defaults panel.
	 */ 
    public class WindowsCreationDefaultsPanel extends BlankPanel {
        
       /**
        * Buttons for new and change put on this pane.
        */
        JButton butAdd = null;
        /**
         * Both buttons are built lazily by getAddButton and getEditButton on first call, so code
         * outside the constructor must go through those getters.
         */
        JButton butEdit = null;

        /**
         * which flavor of this tab - (windows nt or ad).
         */
        public int flavor = 0;

        /**
         * attribute table cell renderer.
         */
        public AttributeTableCellRenderer atcr = null;

        /**
         * Constructor.
         * 
         * @param flavor - WIN flavor.
         */
        public WindowsCreationDefaultsPanel(int flavor) {
            // 1 selects AD behaviour and icons; any other value is treated as NT in the branches
            // below. Editing code also checks for exactly 2.
            this.flavor = flavor;

        	BlankPanel plainPanel = this;
            
			Icon icon = null;
			if (flavor == 1) {
				icon = ImageFactory.getImage("DATA_SOURCE_AD_16");
			} else {
				icon = ImageFactory.getImage("DATA_SOURCE_NT_16");
			}
			
			// Two-slot array shared with the renderer, left empty here and filled by resetContent:
			// slot 0 Windows globals, slot 1 Sun globals.
			DirectoryGlobalsModel[] globals = new DirectoryGlobalsModel[2];
			// The same renderer instance draws both attribute columns 0 and 1.
			atcr = new CreationAttributeTableCellRenderer(1, globals, WindowsCreationAttributesView.this);
			tmDefaults = new WindowsDefaultsTableModel(flavor);
			tblDefaults = new JTable(tmDefaults);
			tblDefaults.setToolTipText(PSWResourceSet.getString("ca", "TABLE_TT"));
			// The Windows column header shows the AD or NT icon according to flavor. The Sun
			// column header below always shows the directory server icon.
			BorderPreservingTableCellRenderer h1 = new BorderPreservingTableCellRenderer();
			h1.setIcon(icon);
			h1.setBackground(plainPanel.getBackground());
			h1.setBorder(BorderFactory.createRaisedBevelBorder());
			tblDefaults.getColumnModel().getColumn(0).setHeaderRenderer(h1);
			tblDefaults.getColumnModel().getColumn(0).setHeaderRenderer(h1);
			tblDefaults.getColumnModel().getColumn(0).setCellRenderer(atcr);
			
			BorderPreservingTableCellRenderer h2 = new BorderPreservingTableCellRenderer();
			h2.setIcon(ImageFactory.getImage("DATA_SOURCE_DS_16"));
			h2.setBackground(plainPanel.getBackground());
			h2.setBorder(BorderFactory.createRaisedBevelBorder());
			tblDefaults.getColumnModel().getColumn(1).setHeaderRenderer(h2);
			tblDefaults.getColumnModel().getColumn(1).setCellRenderer(atcr);
			tblDefaults.getTableHeader().setBorder(BorderFactory.createRaisedBevelBorder());
			// The third column holds String[] default values and gets its own renderer.
			tblDefaults.getColumnModel().getColumn(2).setCellRenderer(
				new ValuesTableCellRenderer());
				
			BorderLayout bl = new BorderLayout();
			bl.setHgap(9);
			bl.setVgap(9);
			plainPanel.setLayout(bl);
	
			JButton butDeleteDefault = SOJButtonFactory.create(PSWResourceSet.getString("button", "DELETE"));
			butDeleteDefault.addActionListener(
				new ActionListener() {
					// Removes only the table row. The globals model changes when applyChanges
					// rebuilds the creation attributes from the remaining rows.
					public void actionPerformed(ActionEvent e) {
						int selected = tblDefaults.getSelectedRow();
						if ((selected != -1) && tmDefaults.getDataVector() != null) {
							tmDefaults.removeRow(selected);
						}
					}
				});
			// Stays disabled until the selection listener finds a deletable row.
			butDeleteDefault.setEnabled(false);
			// Add a listener to the creation default table. Enable the
			// "Delete" button
			// only if the selected row is a User Defined Default.
			tblDefaults.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					// Delete is enabled only when the selected row's Windows attribute is not a
					// built-in AD or NT creation default. Edit is enabled for any valid selection.
					// The row-count check guards against a selection index that no longer exists
					// after a row was removed.
					public void valueChanged(ListSelectionEvent e) {
						// If no row is selected, disable the buttons.
						if ( (!tmDefaults.isEmpty()) && (tblDefaults.getSelectedRow() != -1)
							// make sure the selected row is still within the table
							&& (tblDefaults.getRowCount() > tblDefaults.getSelectedRow() ) ) {

							Object o = tmDefaults.getValueAt(tblDefaults.getSelectedRow(), 0);
							if ( ((o instanceof AttributeDescriptionModel) && isAdCreationDefault((AttributeDescriptionModel)o))
								 || isNtCreationDefault((AttributeDescriptionModel)o) ) {
								// If a default attribute is selected.
								butDeleteDefault.setEnabled(false);
							} else {
								butDeleteDefault.setEnabled(true);
							}
							
							// Edit stays available even for built-in defaults, which can be
							// changed but not deleted.
							getEditButton().setEnabled(true);
						} else {
							// A default attribute is not selected.
							// Disable the buttons.
							butDeleteDefault.setEnabled(false);
							getEditButton().setEnabled(false);
						}
					}
				});
			// Buttons are stacked in one column. Only the Delete entry gets weighty, so the extra
			// height falls below it and the buttons stay at the top.
			JPanel pnlCreationDefaultButtons = new JPanel();
			pnlCreationDefaultButtons.setLayout(new GridBagLayout());						
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			pnlCreationDefaultButtons.add(getAddButton(), gbc);				
			pnlCreationDefaultButtons.add(Box.createVerticalStrut(9), gbc);
			pnlCreationDefaultButtons.add(getEditButton(), gbc);
			pnlCreationDefaultButtons.add(Box.createVerticalStrut(9), gbc);			
			gbc.weighty = 1.0;
			pnlCreationDefaultButtons.add(butDeleteDefault, gbc);
			
			// The label's mnemonic 'A' moves focus to the table through setLabelFor.
			JLabel lblDefaults = new JLabel(PSWResourceSet.getString("ca", "ATTRIBUTES"));
			lblDefaults.setLabelFor(tblDefaults);
			lblDefaults.setDisplayedMnemonic('A');
			plainPanel.add(pnlCreationDefaultButtons, BorderLayout.EAST);
			plainPanel.add(new JScrollPane(tblDefaults), BorderLayout.CENTER);
        }
        
        /**
         * When clicked, the Add button first makes sure the Sun globals have a user object class,
         * prompting if needed. It then opens an empty editor and appends the result as a new table
         * row. If the class is still null after the prompt, nothing is added.
         */
        JButton getAddButton() {
            if (butAdd == null) {
            	Debug.println("creating new add button");
            	butAdd = SOJButtonFactory.create(PSWResourceSet.getString("ca", "NEW_DEFAULT"));
				butAdd.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							SunDirectoryGlobalsModel sunGlobals = null;
						    try {
								sunGlobals = (SunDirectoryGlobalsModel) WindowsCreationAttributesView.this.getDataModel(SunDirectoryGlobalsModel.class);
							} catch (ConfigurationViewException e1) {
								PSWDebug.logUnexpectedException(e1, this.getClass());
							}
							
							if (sunGlobals != null) {
								try {
									sunGlobals = (SunDirectoryGlobalsModel) WindowsCreationAttributesView.this.getDataModel(SunDirectoryGlobalsModel.class);
								} catch (ConfigurationViewException e1) {
									PSWDebug.logUnexpectedException(e1, this.getClass());
								}
								PSWUtilities.conditionallyPromptForSunObjectClass(((JFrame)PSWUtilities.getFramework(WindowsCreationAttributesView.this)), WindowsCreationAttributesView.this.getConsoleInfo(), sunGlobals, WindowsCreationAttributesView.this.listener);
								if (null != sunGlobals.getUserObjectClass()) {
									// Returns null when the editor is cancelled, in which case no
									// row is added.
									AttributeModel cam = specifyCreationAttribute(flavor);
									if (cam != null) {
										tmDefaults.addCreationAttribute(cam);
									}
								}
							}
						}
					});
            }
            return butAdd;
        }
        
        /**
         * When clicked, the Edit button copies the selected row into an AttributeModel together
         * with its default values. It opens the editor on that model and, if confirmed, writes it
         * back through updateTableModel. It returns early, as Add does, when no user object class
         * is set.
         */
        JButton getEditButton() {
            if (butEdit == null) {
				butEdit = SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT"));
				butEdit.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							SunDirectoryGlobalsModel sunGlobals = null;
						    try {
								sunGlobals = (SunDirectoryGlobalsModel) WindowsCreationAttributesView.this.getDataModel(SunDirectoryGlobalsModel.class);
							} catch (ConfigurationViewException e1) {
								PSWDebug.logUnexpectedException(e1, this.getClass());
							}
					
							if (sunGlobals != null) {
								try {
									sunGlobals = (SunDirectoryGlobalsModel) WindowsCreationAttributesView.this.getDataModel(SunDirectoryGlobalsModel.class);
								} catch (ConfigurationViewException e1) {
									PSWDebug.logUnexpectedException(e1, this.getClass());
								}
								PSWUtilities.conditionallyPromptForSunObjectClass(((JFrame)PSWUtilities.getFramework(WindowsCreationAttributesView.this)), WindowsCreationAttributesView.this.getConsoleInfo(), sunGlobals, WindowsCreationAttributesView.this.listener);
								if (null != sunGlobals.getUserObjectClass()) {
									int selected = tblDefaults.getSelectedRow();
									if ( (selected != -1) && tmDefaults.getDataVector() != null ) {
											AttributeModel cam = null;
											if (flavor == 1) {
												AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(selected, tmDefaults.SUN_COL);
												AttributeDescriptionModel adAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(selected, tmDefaults.WIN_COL);
												// The extra flags passed for an AD row are computed
												// from whether its Sun attribute appears in the AD
												// default map. NT rows use the NT default map.
												cam = new AttributeModel(flavor, sunAtt, adAtt, null, !isSunAttributeInAdDefaultMap(sunAtt), false, true);
											} else {
												AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(selected, tmDefaults.SUN_COL);
												AttributeDescriptionModel ntAtt = (AttributeDescriptionModel)tmDefaults.getValueAt(selected, tmDefaults.WIN_COL);
												cam = new AttributeModel(flavor, sunAtt, null, ntAtt, !isSunAttributeInNtDefaultMap(sunAtt), true, false);
											}
											String[] values = (String[]) tmDefaults.getValueAt(selected, tmDefaults.DEFAULT_COL);
											cam.setDefaultValues(values);
											boolean valid = editCreationAttribute(flavor, cam);
											if (valid) {
												selected = updateTableModel(tmDefaults, selected, cam);
											}
									}
								}
							}
						}
					});
				// Starts disabled. The selection listener enables it once a row is selected.
				butEdit.setEnabled(false);
            }
            return butEdit;
        }
        
        /**
         * Both are created in the panel constructor. applyPanelChanges and resetContent reach into
         * tmDefaults directly.
         */
        JTable tblDefaults = null;
        WindowsDefaultsTableModel tmDefaults = null;
        
		/**
		 * Spawns a @WindowsCreationAttributesEditorView dialog to specify a
		 * @AttributeModel for use as a creation default.  The
		 * user-specified attribute is not added here.
		 * 
		 * @param flavor - WIN flavor.
		 * @return the new attribute created or null if canceled. 
		 */
		private AttributeModel specifyCreationAttribute(int flavor) {
			
			// Starts from a model with no attributes for the given flavor. The new AttributeModel
			// is returned only when the editor was confirmed, and the caller adds the row.
			AttributeModel cam = new AttributeModel(flavor, null, null, null);
			boolean valid = editCreationAttribute(flavor, cam);
			if (!valid) {
				cam = null;
			}
			return cam;
		}
		
		
		/**
		 * Opens the attribute editor on the given model and returns true unless the dialog was
		 * cancelled. Before opening it, it builds exclusion sets so the pickers hide attributes
		 * already used in other rows, password attributes, and synthetic attributes from any
		 * loaded default schema.
		 */
		private boolean editCreationAttribute(int flavor, AttributeModel model) {
			
			WindowsCreationAttributesEditorView view = null;
			
			HashSet sunNoShows = new HashSet();
			HashSet winNoShows = new HashSet();
			for (int i = 0; i < tmDefaults.getRowCount(); i++) {
				Object o = tmDefaults.getValueAt(i, tmDefaults.SUN_COL);
				
				AttributeDescriptionModel tempAtt = null;
				if (o instanceof AttributeDescriptionModel) {
					tempAtt = (AttributeDescriptionModel)o;
					// The model's own attributes stay selectable. Example: editing the row whose
					// Sun attribute is "cn" keeps "cn" offered, while every other row's Sun
					// attribute is hidden.
					if (!tempAtt.equals(model.getSunAttribute())) {
						sunNoShows.add(tempAtt);
					}	
				}  
				o = tmDefaults.getValueAt(i, tmDefaults.WIN_COL);
				if (o instanceof AttributeDescriptionModel) {
					tempAtt = (AttributeDescriptionModel)o;
					// For flavor 1 the comparison is against the model's AD attribute, and for
					// flavor 2 against its NT attribute.
					if ((flavor == 1 && !tempAtt.equals(model.getAdAttribute())) ||
						(flavor == 2 && !tempAtt.equals(model.getNtAttribute()))) {
						winNoShows.add(tempAtt);
					} 
				}	
			}
			
			//filter out password stuff. 
			sunNoShows.add(getSunAttributeOfCurrentlySelectedObjectClass("userpassword"));
			winNoShows.add(getActiveDirectoryAttribute("unicodepwd"));
			winNoShows.add(getNtAttribute("user_password"));	
			winNoShows.add(getNtAttribute("userpassword"));	
			
			// Removing Synthetic Attributes
			
			try {
				SchemaLoaderFactory schemaLoaderFactory = SchemaLoaderFactory.getInstance();
				SchemaLoader adSchemaLoader = schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
				SchemaLoader ntSchemaLoader = schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.NT_SCHEMA_LOADER);
				
				// Synthetic attributes are hidden only when the default schema for that directory
				// type is loaded. Both AD and NT synthetic attributes go into the same Windows
				// exclusion set.
				if (adSchemaLoader.isDefaultSchemaLoaded())
				{
					SchemaManagerDataSource schemaManagerDataSource = adSchemaLoader.getSchemaManagerDataSource();
					SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
					Set attributes = schemaManager.getSyntheticAttributes();
					winNoShows.addAll(attributes);
				}
				
				if (ntSchemaLoader.isDefaultSchemaLoaded())
				{
					SchemaManagerDataSource schemaManagerDataSource = ntSchemaLoader.getSchemaManagerDataSource();
					SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
					Set attributes = schemaManager.getSyntheticAttributes();
					winNoShows.addAll(attributes);
				}
			}
			catch (SchemaLoaderFactoryException slfe)
			{
				// A failure to obtain a schema loader is printed, and the editor still opens
				// without the synthetic-attribute filtering.
				slfe.printStackTrace();
			}

			// Only flavors 1 and 2 create an editor view. Each gets the Windows exclusion set
			// under its own setter.
			if (flavor == 1) {
				view = new WindowsCreationAttributesEditorView(WindowsCreationAttributesView.this.getConsoleInfo(), WindowsCreationAttributesEditorView.AD_FLAVOR, WindowsCreationAttributesView.this, WindowsCreationAttributesView.this.listener);
				view.setAdNoShows(winNoShows);
			} else if (flavor == 2) {
				view = new WindowsCreationAttributesEditorView(WindowsCreationAttributesView.this.getConsoleInfo(), WindowsCreationAttributesEditorView.NT_FLAVOR, WindowsCreationAttributesView.this, WindowsCreationAttributesView.this.listener);
				view.setNtNoShows(winNoShows);
			} 

			view.setSunNoShows(sunNoShows);
		
			view.setDataModel(model);
			// The caller reads the model again after the modal dialog closes, so the edited values
			// must end up in the model passed in.
			int buttons = 11;
			Editor editor = new Editor(UtilConsoleGlobals.getActivatedFrame(), view.getTitleText(), buttons, false);
			editor.setTitle(view.getTitleText());
			editor.setComponent(PSWUtilities.setComponentIntoScrollPane(view));
			editor.showModal();

			return !editor.isCancel();
		}
	
		
    }
    
	/**
	 * Rows are Vectors of [Windows attribute, Sun attribute, String[] default values] in the
	 * column order given by the constants below. The first header reads AD or NT according to
	 * flavor, and the table starts with zero rows.
	 */
	static class WindowsDefaultsTableModel extends FriendlyTableModel implements
			AttributesTableModel {
	
		/** the windows attribute column. */
		public static final int WIN_COL = 0;
	
		/** the sun attribute column. */
		public static final int SUN_COL = 1;
		
		/** the default value column. */
		public static final int DEFAULT_COL = 2;
		
		/**
		 * which flavor of this tab - (windows nt or ad).
		 */
		private int flavor;
		
		public WindowsDefaultsTableModel(int flavor) {
			super( new String[]{(flavor == 1) ? PSWResourceSet.getString("atts", "AD_ATTRIBUTE") : PSWResourceSet.getString("atts", "NT_ATTRIBUTE"),
								 PSWResourceSet.getString("atts", "SUN_ATTRIBUTE"), 
								 PSWResourceSet.getString("atts", "DEFAULT")}, 0 );
			this.flavor = flavor;
		}
		
		/**
		 * Cells are never edited in place. All changes go through the Add, Edit and Delete
		 * buttons.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	
		/**
		 * add a new CreationAttribute (complete with values array) to this
		 * viewer.
		 * 
		 * @param att
		 *            the attribute to add.
		 */
		public void addCreationAttribute(AttributeModel att) {
			// The Windows column takes the AD attribute unless it is null or NO_SYNC, and falls
			// back to the NT attribute otherwise. Example: a flavor 2 model with a null AD slot
			// puts its NT attribute in column 0.
			Vector newDefault = new Vector();
			AttributeDescriptionModel adAtt = att.getAdAttribute();
			if (adAtt != null && !GlobalsView.NO_SYNC.equals(adAtt)) {
				newDefault.add(adAtt);
			} else { 
				newDefault.add(att.getNtAttribute());
			}
			newDefault.add(att.getSunAttribute());
			newDefault.add(att.getDefaultValues());
			addRow(newDefault);
		}
	
		/**
		 * add the given attribute model to this table.
		 * 
		 * @param constraints -
		 *            the attribute and values to add.
		 */
		public void addAttributes(AttributeModel constraints) {
			// Same as addCreationAttribute, exposed through the AttributesTableModel interface.
			addCreationAttribute(constraints);
		}
	
		/**
		 * get the index that has fixed attribute.
		 * 
		 * @return the index of the fixed column.
		 */
		public int getFixedColumnNumber() {
			// The Windows column is the fixed column for either flavor.
			return WIN_COL;
		}
	
		/**
		 * get the index that has sun attribute.
		 * 
		 * @return the index of the first sun column.
		 */
		public int getSunColumnNumber() {
			return SUN_COL;
		}
	
		/**
		 * get the index that has the default ad attribute (users will supply).
		 * 
		 * @return the index of the ad column or -1 if none exists.
		 */
		public int getAdColumnNumber() {
			// Example: a flavor 1 table answers 0 and a flavor 2 table answers -1.
			// getNtColumnNumber mirrors this.
			int col = -1;
			if (flavor == 1) {
				col = WIN_COL;
			}
			return col;
		}
	
		/**
		 * get the index that has the default nt attribute (users will supply).
		 * 
		 * @return the index of the nt column or -1 if none exists.
		 */
		public int getNtColumnNumber() {
			// Only a flavor 2 table has an NT column. It is the shared Windows column, index 0.
			int col = -1;
			if (flavor == 2) {
				col = WIN_COL;
			}
			return col;
		}
	
		/**
		 * return the first values attribute.
		 * 
		 * @return the index of values attribute (which is the last column);
		 */
		public int getDefaultValuesColumnNumber() {
				// The values column is the last of the three columns.
				return DEFAULT_COL;
		}
	
	}

}
