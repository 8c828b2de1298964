/*
 * Wizard page that lists and maintains the failover hosts of a Sun directory source model, meaning
 * those with order of significance 2. resetContent fills the list from the model. The New, Edit
 * and Remove buttons change the list and the model together through dialogs. applyChanges rebuilds
 * the model's failover entries from the list. The list selection decides which buttons are
 * enabled, changes are announced with BlankPanelEvents, and the completed flag read by isComplete
 * is state shared by resetContent and the document handler.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.DirectorySourceSslPolicyActionListener;
import com.sun.directory.wps.ui.gui.components.FriendlyListModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.gui.view.DirectoryServerView;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <h5>Load Directory Servers -- Secondary Directory Servers View</h5>
 *
 * Class to define secondary directory servers view.
 * Extends ConfigurationView so that it may be used in an editor cardbook
 */
public class SecondaryServersView	extends ConfigurationView
				implements SuiConstants, SynchronizationHostView {

    /**
     * Constructor
     *
     * @param task GetSunDirectoryInfo task object  
     * @param model Data model for this view
     * @param ci ConsoleInfo
     */
    public
    SecondaryServersView(GetSunDirectoryInfo task, SunDirectorySourceModel model, ConsoleInfo ci) {
	// The buttons and dialog strings used by initComponents are field initializers, which have
	// already run before this constructor body.
	super(ci);
	this.model = model;
	this.task = task;
        initComponents();
    }

    public String
    getHelpTopic() {
    	return "create_sun_ds";
    }

    /**
     * Get current title text
     *
     *
     * @return Title text.
     */
    public String getTitleText() {
        return PSWResourceSet.getString("createDssFromDatabaseTask", "TASK_NAME");
    }

    public boolean
    isComplete() {
	// Becomes true once resetContent runs; handleUpdate sets it from whether the list has entries.
	return completed;
    }
    
    protected void
    applyChanges() throws ConfigurationViewException {
	Debug.println(5);
	if (this.model != null){
	    // 2 marks a failover host, the same value the New listener assigns and resetContent
	    // filters on.
	    final int hostSig = 2;
	    final CredentialsModel creds = model.getCredentials();
	    String[] subCompIds = null;
	    // Every failover host is first taken out of the model. The sub-component IDs kept are
	    // those of the last one met, and hostToEdit ends up pointing at that host. Example:
	    // failover hosts A then B leave B's IDs to copy.
	    final SynchronizationHostModel[] previousHosts = model.getHostsArray();
	    for (int i =0; i < previousHosts.length ; i ++){
		final int hoos = previousHosts[i].getHostOrderOfSignificance();
		Debug.println("looking at " + previousHosts[i] + " "+ hoos);
		if (hoos == hostSig) {
		    hostToEdit = previousHosts[i];
		    subCompIds = hostToEdit.getSubComponentIDArray();
		    model.removeSynchronizationHost(previousHosts[i]);
		    Debug.println(5,"removing failover host," + previousHosts[i]+ " from model");
		}
	    }
	    // Each list entry is re-added as a failover host carrying those IDs, so the model's
	    // failover set ends up matching the list. A rejected host stops the loop with a
	    // ConfigurationViewException, and the hosts removed above stay out of the model.
	    for (int z= 0; z < lmConfigDirectories.size() ; z++){
		if (lmConfigDirectories.getElementAt(z) instanceof SynchronizationHostModel){
		    final SynchronizationHostModel altHost =
			(SynchronizationHostModel)lmConfigDirectories.getElementAt(z);
		    for (int i = 0 ; subCompIds != null && i < subCompIds.length ; i ++){
			String subCompId = subCompIds[i];
			altHost.addSubComponentId(subCompId);
		    }
		    try {
			model.addSynchronizationHost(altHost);
		    } catch (InvalidValueException e){
			throw new ConfigurationViewException(e);
		    }
		    // Credentials read before the removals are set back after each add.
		    if (creds !=null) model.setCredentials(creds);
		}
	    }
	}
    }


    /*
     * Method to re-set content of this view
     *
     * @exception ConfigurationViewException if cannot re-set
     * content of view
     */
    public void
    resetContent() throws ConfigurationViewException {
	Debug.println(5);
	// The page counts as complete as soon as it is reset, even when it lists no failover hosts.
	completed = true;
	if (model != null){
	    // The list is rebuilt from scratch and keeps only hosts of significance 2, so primary
	    // hosts never appear here.
	    lmConfigDirectories.removeAllElements();
	    final SynchronizationHostModel[] hosts = model.getHostsArray();
	    for (int i = 0 ; i < hosts.length ; i ++){
		final int hs = hosts[i].getHostOrderOfSignificance(); 
		if (hs == 2){
		    lmConfigDirectories.add(hosts[i]);
		}
		lstConfigDirectories.setSelectedValue("", true);
		lstConfigDirectories.repaint();
		lstConfigDirectories.revalidate();
	    }
            
	    fireBlankPanelEvent(new BlankPanelEvent(this, this));
	}
    }

    public SynchronizationHostModel[]
    getServerData() {
	// An empty array, not null, is returned when the model or the task is missing; otherwise the
	// task looks up hosts by the model's display name.
	SynchronizationHostModel[] result = new SynchronizationHostModel[0];
	if (model!=null && task !=null){
	    result = task.getSourceInformationByListName(model.getDisplayName());
	}
	return result;
    }

    public void
    initComponents() {
	
	final String note =
	    PSWResourceSet.getString(
		"createDssFromNamingContextTask", "SELECT_FAILOVER_SERVER_NOTE");
	final InlineHelp taNote = new InlineHelp(note);
	taNote.setBackground(getBackground());
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));

        // listener that adds a failover host
	butNewCd.addActionListener(new ActionListener() {
		// Significance given to every host created through this button.
		int hostSig = 2;
		public void actionPerformed(ActionEvent e) {
		    SynchronizationHostModel host =
			(SynchronizationHostModel)DirectoryServerView.specifyServer(
 			    ADD_DS_TITLE, DS_NOTE, false, true,
                            synchronizationHostModelClass == null ? (synchronizationHostModelClass = loadClass("com.sun.directory.wps.ui.model.SynchronizationHostModel")): synchronizationHostModelClass,
                            getConsoleInfo());
		    // A null result from the dialog means no host was specified, and nothing changes.
		    if (host != null){
			try {
			    host.setHostOrderOfSignificance(hostSig);
			    Debug.println("setting host,"+host+" to sig="+hostSig);
			} catch ( InvalidValueException ex){}
			lmConfigDirectories.add(host);
                        // Selecting the new host fires the selection listener, which enables Edit
                        // and Remove.
                        setSelectedServer(host);
			try {
                            // A model error is only logged. The host stays in the list either way,
                            // and the final event below fires in both cases.
                            model.addSynchronizationHost(host);
                            fireBlankPanelEvent(new BlankPanelEvent(SecondaryServersView.this, null));
			} catch (CROMModelException cme){
			    PSWDebug.logUnexpectedException(cme, getClass());
			}
                        fireBlankPanelEvent(new BlankPanelEvent(SecondaryServersView.this, SecondaryServersView.this));
		    }
		}
	    });
        
        // listener that removes the selected host
	butRemoveCd.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    boolean doDelete = true;
		    SynchronizationHostModel selectedHost =
			(SynchronizationHostModel)lstConfigDirectories.getSelectedValue();
		    // Confirmation is asked only when a host is selected, and any answer other than OK
		    // cancels the delete.
		    if (selectedHost != null){
			int response = JOptionPane.showConfirmDialog(
                                (JFrame)PSWUtilities.getFramework(),
				PSWResourceSet.getString("dsGlobals",
							 "DELETING_CD_SCHEMA_LOCATION_MSG"), 
				PSWResourceSet.getString("message", "WARNING_TITLE"),
				JOptionPane.OK_CANCEL_OPTION);
			if (response != JOptionPane.OK_OPTION) doDelete = false;
		    }
		    if (doDelete){
			// The entry at the selected index leaves the list, and the same host object is removed
			// from the model.
			SynchronizationHostModel host =
			    (SynchronizationHostModel)lmConfigDirectories.remove(
							      lstConfigDirectories.getSelectedIndex());
			model.removeSynchronizationHost(host);
			fireBlankPanelEvent(new BlankPanelEvent(SecondaryServersView.this, null));

		    }
		}
	    });
        
        // listener that edits the selected host
	butEditCd.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {

		    // The selected entry is handed to editServer, and a BlankPanelEvent follows only when
		    // that call returns true.
		    SynchronizationHostModel host = (SynchronizationHostModel)lmConfigDirectories.getElementAt(lstConfigDirectories.getSelectedIndex());

		    if (DirectoryServerView.editServer(EDIT_DS_TITLE,
                                                       DS_NOTE,
                                                       host,
                                                       false, 
                                                       true, 
                                                       getConsoleInfo(),
                                                       false)) {
			fireBlankPanelEvent(new BlankPanelEvent(SecondaryServersView.this, null));
		    }
		}
	    });
        
	// panel
	setBorder(BorderFactory.createEmptyBorder(9,9,9,9));
        // 9-pixel gaps separate the note (north), the button column (east) and the host list
        // (center).
        BorderLayout bl = new BorderLayout();
        bl.setVgap(9);
        bl.setHgap(9);
	setLayout(bl);
        
	add(taNote, BorderLayout.NORTH);
        
	// Gives the three buttons one common size.
	SOJButtonFactory.resizeGroup(butNewCd, butRemoveCd, butEditCd);

	// set the initial enablement on edit/delete buttons
	butRemoveCd.setEnabled(false);
	butEditCd.setEnabled(false);

	// layout for buttons
	Debug.println(5);
	JPanel pnlButtons = new JPanel();
	pnlButtons.setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	// REMAINDER puts each button and strut on its own row, stacking them vertically.
	gbc.gridwidth = gbc.REMAINDER;
	gbc.anchor = gbc.NORTHWEST;
	gbc.fill = gbc.HORIZONTAL;
	pnlButtons.add(butNewCd, gbc);
	pnlButtons.add(Box.createVerticalStrut(9), gbc);

	pnlButtons.add(butEditCd, gbc);
	pnlButtons.add(Box.createVerticalStrut(9), gbc);

        // Only the Remove row gets vertical weight, so spare height goes there, and the NORTHWEST
        // anchor keeps the button column packed at the top.
        gbc.weighty = 1.0;
	pnlButtons.add(butRemoveCd, gbc);

	add(pnlButtons, BorderLayout.EAST);
			
	// The list model is created after the button listeners that use it; this works because those
	// listeners read the field only when they are clicked.
	lmConfigDirectories = new FriendlyListModel();
	lstConfigDirectories = new JList(lmConfigDirectories);
	lstConfigDirectories.setToolTipText(PSWResourceSet.getString("dsGlobals",
								   "CD_LIST_TT"));
	// Single selection keeps getSelectedIndex and getSelectedValue referring to the same host.
	lstConfigDirectories.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	lstConfigDirectories.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
		    Debug.println(5);
		    setCdButtonEnablement();
		}
	    });
  
	add(new JScrollPane(lstConfigDirectories), BorderLayout.CENTER);
	
	initialiseDocumentListeners();

	// Alt+E activates the New button.
	butNewCd.setMnemonic(KeyEvent.VK_E);
    }

    public void setSslComponentsEnabled(boolean enable) {
    
    }

    private void
    setCdButtonEnablement() {
	Debug.println(5);

	int selected =
		    lstConfigDirectories.getSelectedIndex();
	Debug.println(5, "selected row=" + selected);

	// Edit and Remove are enabled together, only when a row is selected in a non-empty list.
	if (selected != -1 && !lmConfigDirectories.isEmpty()) {
	    butRemoveCd.setEnabled(true);
	    butEditCd.setEnabled(true);
	} else {
	    butRemoveCd.setEnabled(false);
	    butEditCd.setEnabled(false);
	}
    }

    public TopologyHostModel
    getSelectedServer() {
	int i = lstConfigDirectories.getSelectedIndex();
	TopologyHostModel result=null;
	// Returns null when no row is selected, because the index is then -1.
	if (i >= 0){
	    result = (TopologyHostModel) lmConfigDirectories.getElementAt(i);
	}
	return result;
    }
    public void
    setSelectedServer(SynchronizationHostModel server) {
	// A null argument is ignored; otherwise the matching entry is selected and scrolled into view.
	if (server != null){
	    lstConfigDirectories.setSelectedValue(server, true);
	}
    }

    public void
    enableSslPolicyListener() {
	disableSslPolicyListener();
    	
    }

    public void
    disableSslPolicyListener() {
    }

    private boolean
    canEnableNext(){
        // True while the list holds at least one host.
        return lstConfigDirectories.getModel().getSize() > 0;
    }

    private void
    initialiseDocumentListeners() {
	
        DocumentListener listener = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
		    handleUpdate(e);
		}
		
		public void changedUpdate(DocumentEvent e) {
		    handleUpdate(e);
		}
		
		public void removeUpdate(DocumentEvent e) {
		    handleUpdate(e);
		}
		
		protected void
		handleUpdate(DocumentEvent e) {
		    // completed follows whether the list is non-empty, and listeners get an event after
		    // each document change.
		    if (canEnableNext()) {
			completed = true;
		    } else {
			completed = false;
		    }
		    fireBlankPanelEvent(new BlankPanelEvent(SecondaryServersView.this,
							    SecondaryServersView.this));
		}
	    };
    }


    public SynchronizationHostModel
    getHost() {
	// Returns the first entry of the list, regardless of the current selection.
	return (SynchronizationHostModel)lmConfigDirectories.getElementAt(0);
    } 
    /**
     * Same as the other loader: a ClassNotFoundException becomes a NoClassDefFoundError with the
     * original exception as its cause.
     */
    static Class loadClass(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private SunDirectorySourceModel model=null;
    private GetSunDirectoryInfo task=null;
    protected DirectorySourceSslPolicyActionListener sslPolicyListener=null;    
    
    /**
     * Read by isComplete; written by resetContent and handleUpdate.
     */
    private boolean completed = false;

    /**
     * Titles and note text for the add and edit server dialogs, read from the resource set when
     * the view is constructed.
     */
    final String	ADD_DS_TITLE	= PSWResourceSet.getString("sods", "AddDS");
    final String	EDIT_DS_TITLE	= PSWResourceSet.getString("sods", "EditDS");
    final String	DS_NOTE		= PSWResourceSet.getString("sods", "Note");

    private FriendlyListModel	lmConfigDirectories	= null;
    private JList		lstConfigDirectories	= null;

    // Create Configuration server
    private final JButton	butNewCd	= SOJButtonFactory.create(PSWResourceSet.getString("button", "NEW"));
    
    // Delete Configuration server
    private final JButton	butRemoveCd	= SOJButtonFactory.create(PSWResourceSet.getString("button", "REMOVE"));

    // Edit Configuration server
    private final JButton	butEditCd	= SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT"));

    /**
     * Set by applyChanges to the last failover host it removed from the model.
     */
    private SynchronizationHostModel hostToEdit = null;

    /**
     * Cached Class for SynchronizationHostModel, loaded on the first click of New.
     */
    private static Class synchronizationHostModelClass;
}
