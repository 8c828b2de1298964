/*
 * Builds a wizard panel with an inline note and a precedence table of sync scope definition sets
 * for a group of SULs. The note names the directory source type, Sun or Windows, and the first
 * matching directory source if one is found. The model-taking constructor stores the SULs and
 * type, looks up that source name, builds an SSDSPrecedenceTableModel and installs it through a
 * PrecedenceTableSorter on a lazily created table, then lays out the note and table. The fields
 * must be set before initComponents, which reads them. The panel writes nothing back to any model.
 */
package com.sun.directory.wps.ui.gui.task.create_sync_user_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.PrecedenceTable;
import com.sun.directory.wps.ui.gui.components.PrecedenceTableSorter;
import com.sun.directory.wps.ui.gui.components.SSDSPrecedenceTableModel;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Displays a Panel with a table that allows the user to specify how synchronization scopes between
 * two SULs will be resolved.
*/

public class SynchScopeResolutionView extends ConfigurationView implements SuiConstants {
    
    /**
     * With no models, ssdsType keeps its Sun default and dsModelName stays null, so the note names
     * the Sun source without a name in parentheses.
     */
    public SynchScopeResolutionView(ConsoleInfo newConsoleInfo) {
        super(newConsoleInfo);
        initComponents();
        // Setting the model after initComponents still works, because getTableComponent returns
        // the table already added to the panel.
        tblModel = new SSDSPrecedenceTableModel();
        setTableModel(tblModel);
    }

    public SynchScopeResolutionView(
        ConsoleInfo newConsoleInfo,
        SynchronizationUserListModel[] syncUserListModels,
        Class directorySourceModelType) {
        super(newConsoleInfo);
        // These assignments and the name lookup must come before initComponents, which builds the
        // note text from ssdsType and dsModelName.
        sulModels = syncUserListModels;
        ssdsType = directorySourceModelType;
        setDirectorySource(sulModels);
        tblModel = new SSDSPrecedenceTableModel(sulModels, ssdsType);
        setTableModel(tblModel);
        initComponents();
    }

    /**
     * The array must be non-null. An empty array leaves dsModelName null.
     */
    private void setDirectorySource( SynchronizationUserListModel[] syncUserListModels )
    {
	
        if ( syncUserListModels.length > 0 ) 
        {
	        SyncScopeDefinitionSetModel[] syncScopeDefinitionSetModels = new SyncScopeDefinitionSetModel[0];
	        // Only the first SUL's definition sets are searched; the other SULs are not examined.
	        syncScopeDefinitionSetModels = syncUserListModels[0].getSyncScopeDefinitionSetArray();
			
	        for( int i = 0; i < syncScopeDefinitionSetModels.length; ++i )
	        {
                SyncScopeDefinitionSetModel syncScopeDefinitionSetModel = syncScopeDefinitionSetModels[i];
                
                DirectorySourceModel directorySourceModel = syncScopeDefinitionSetModel
                    .getDirectorySourceParent(); 
                // Comparing Class.toString values matches only the exact class, not a subclass.
                // For example, a parent of type SunDirectorySourceModel matches when ssdsType is
                // SunDirectorySourceModel.class.
                if( (ssdsType != null) &&
                    (directorySourceModel != null) &&
                    (ssdsType.toString().equals(directorySourceModel.getClass().toString())) ) 
                {
                    // Use the name of the first directory source of the requested type.
                    dsModelName = directorySourceModel.getDisplayName();
                    return;
                }
	        }
	    }
		
	}
    
    /**************************************************************************************
     * CALLBACK FOR CONTEXT SENSITIVE HELP IN APROPO
     *************************************************************************************/
    public String getHelpTopic() {
        return "XXX";
    }
    
    /**************************************************************************************
     * Accessor Methods
     *************************************************************************************/

    /**
     * A short descriptive title (or name) for this view.
     */
    public String getTitleText() {
        return (PSWResourceSet.getString("sul", "RESOLUTION_VIEW_TITLE"));
    }

    /**************************************************************************************
     * Helper methods
     *************************************************************************************/

    /**
     * Does nothing; this view has no values to set into a model.
     * 
     * @exception ConfigurationViewException - never thrown here.
     */
    protected void applyChanges() throws ConfigurationViewException {
    }

    /**
     * Does nothing; this view has no widgets to reset from a model.
     * 
     * @exception ConfigurationViewException - never thrown here.
     */
    public void resetContent() throws ConfigurationViewException {
    }
    
    /**
     * Initializes all of the components in this view 
     */
    public void initComponents() {
        setLayout(new GridBagLayout());
        
        String dirSource = null;
        
        // Any type other than SunDirectorySourceModel gets the Windows label.
        if ( ssdsType.toString().equals( SunDirectorySourceModel.class.toString() ) ) {
            dirSource = PSWResourceSet.getString("sul","SUL_SUN_DIRSOURCE");
        } else {
            dirSource = PSWResourceSet.getString("sul","SUL_WIN_DIRSOURCE");
        }
            
        String dirSourceName = "";
        // A name such as "DS1" becomes "(DS1)". With no name, an empty string fills the note's
        // second argument.
        if ( (dsModelName != null) && !dsModelName.equals("") ) {
            dirSourceName = new String("(" + dsModelName + ")");
        }
        
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("sul",
            "SPECIFY_PRIORITY_NOTE", new String[] { dirSource, dirSourceName }));
        taNote.setBackground(this.getBackground());
        taNote.setFont( PSWUtilities.deriveInlineHelpFont(this) );
     
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;	
        gbc.insets.left = 9; 
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        // The note takes row 0 and spans every column.
        gbc.gridx = 0; gbc.gridy=y++;
        GridBagConstraints noteConstraints = gbc;

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;	
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(taNote, gbc );

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;	
        gbc.insets.left = 9; 
        gbc.insets.bottom = 0;
        gbc.insets.right  = 0;  
        // The table sits in the next row at column 1 and fills both directions. Its weighty lets
        // it take the spare vertical space.
        gbc.gridx = 1; 
        gbc.gridy=y;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(getTableComponent(), gbc );

    }
    
    public void setTableModel(SSDSPrecedenceTableModel v)
    {
			// Debug level 7 output only, showing the model being installed.
			Debug.println(7, (new StringBuffer()).append("model=").append(v).toString());
			
			tblModel = v;
			
			// A null model leaves the table's current model in place.
			if (tblModel != null)
			{
				// The table is given the sorter, which wraps tblModel, not tblModel itself.
				sorter = new PrecedenceTableSorter(tblModel);
				((PrecedenceTable)getTableComponent()).setModel(sorter);
			}
	}
	
	protected Component getTableComponent()
	{
	    // The table is created on first use, so setTableModel and initComponents get the same
	    // instance in either call order.
	    if (ssdsTable == null) {
	        ssdsTable = new PrecedenceTable();
	        ssdsTable.setPreferredScrollableViewportSize(new Dimension(450,350));
	    }
		return ssdsTable;
	}

	private SynchronizationUserListModel[] sulModels = new SynchronizationUserListModel[0];

    private Class ssdsType = SunDirectorySourceModel.class;
	
	private String dsModelName = null;

	private PrecedenceTable ssdsTable;
	
	private PrecedenceTableSorter sorter;
	
	private SSDSPrecedenceTableModel tblModel;


}
