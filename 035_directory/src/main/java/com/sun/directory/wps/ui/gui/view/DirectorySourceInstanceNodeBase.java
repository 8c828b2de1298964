package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.tree.ConfigurationInstanceNode;
import com.sun.directory.wps.ui.gui.tree.ConfigurationInstanceNodeBase;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.StatusModel;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Implements operation of an instance node on a Directory source.
 *
 */
public abstract class DirectorySourceInstanceNodeBase extends ConfigurationInstanceNodeBase
					implements ConfigurationInstanceNode {

	/** This is constructor takes a DirectorySourceModel
	 */
    public DirectorySourceInstanceNodeBase( DirectorySourceModel ds,
        ConfigurationManagerView configManagerView ) {

        // The tree label starts as the model's display name; nameListener refreshes it after a
        // rename.
        super( ds.getDisplayName(), configManagerView );

		//
		// Create a listener that keeps this node's display name up-to-date
		// when the model is renamed.
		//
        nameListener = new CROMModelListenerAdapter() {
            // Refreshes this node in the tree so a renamed directory source shows its new display
            // name.
            public void modelRenamed( ModelEvent event ) {
				setName( ((DirectorySourceModel)event.getModel()).getDisplayName() );
				TreeUtilities.update( getViewInstance(), DirectorySourceInstanceNodeBase.this );
            }
        };
        ds.addModelListener( nameListener );
    }

	/**
   * Deletes the directory source from the active configuration.
	 * Returns true or false depending on if the delete was successful.
   */
    public boolean doDelete() {
    	// Stays false on every path that does not reach removeDirectorySource, so any refusal or
    	// failure reports no deletion.
    	boolean ok = false;
    	DirectorySourceModel model = null;
    	if( getView() != null ) 
         model = (DirectorySourceModel) getView().getDataModel();
      
    	if( model != null ) {
          //check if any SSDS uses this DS
            String sulName = getSulName( model );
            // A non-null name means at least one scope with a SUL parent still uses this source,
            // so deletion is refused.
            if( sulName != null ) {
            	JOptionPane.showMessageDialog( (JFrame)PSWUtilities.getFramework(), PSWResourceSet.getString( "error", "NO_DELETE_DS_IN_SSDS", sulName.toString() ), PSWResourceSet.getString( "error", "TITLE" ), JOptionPane.ERROR_MESSAGE );
            } else {
            	//check if DS has been uninstalled correctly
				if( !isUninstalled( model )) {
					// Removal is only allowed once the source reports UNINSTALLED, has no status,
					// or is rejected with CROM_INVALID_ARGUMENT_2.
					JOptionPane.showMessageDialog( (JFrame)PSWUtilities.getFramework(), PSWResourceSet.getString( "error", "NO_DELETE_DS_NOT_UNINSTALLED" ), PSWResourceSet.getString( "error", "TITLE" ), JOptionPane.ERROR_MESSAGE );
				} else {
            		PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
               	ActiveConfigurationModel config = facade.getConfiguration();
               	if (config != null )	{
                  try {
                     // Removes the source only from the in-memory active configuration; it stays
                     // unsaved until the user saves, hence the buttons enabled next.
                     config.removeDirectorySource( model );
                     
                     // Give the user the ability to save the active configuration or not.
                     managingView.setSaveAndResetButtonsEnabled(true);
                     
                     ok = true;
                  } catch (CROMModelException e) {
                     // The failure is only logged and ok stays false, so the caller sees an
                     // unsuccessful delete with no dialog.
                     Debug.println( 0, "ERROR: TODO FAILED" );
                  }
             	} else {
                  Debug.println( "ERROR - config is null" );
                  ok = false;
               }
            }
         }
      }
      return ok;
    }
   
   //return the names of the SULs whose SSDs use this DS, if any
    private String getSulName( DirectorySourceModel model ) {
		// Returns null when there are no scopes, so a source with no scopes is free to delete.
		String sulName = null;
		//check if the model is in the scope of any SSD
        SyncScopeDefinitionSetModel[] scopes = model.getSyncScopeDefinitionSetArray();
        if ((scopes != null) && (scopes.length > 0)) {
        	StringBuffer sb = new StringBuffer();
            		// The i <= 5 bound reads at most six scopes, e.g. 10 scopes yield at most 6
            		// names.
            		for (int i = 0; i < scopes.length && i <= 5; i++) {
						SynchronizationUserListModel sul = null;
						SyncScopeDefinitionSetModel scope = scopes[i];
						if (scope != null) {
							sul = scope.getSULParent();
							if( sul != null ) {
								//add the SUL names of the first six scopes
								sb.append( sul.getDisplayName());
								// Each name ends with a newline so the dialog shows one SUL per
								// line; the last one is trimmed below.
								sb.append( "\n" );
							}
						}
               		}
				// Drops the trailing newline; if no scope had a SUL parent the buffer is empty and
				// sulName stays null.
				if( sb.length() > 0 ) {
					sulName = sb.deleteCharAt( sb.length() - 1 ).toString();
				}
        	}
		return sulName;
    }
   
   //check if the DS has been properly uninstalled
    private boolean isUninstalled( DirectorySourceModel model ) {
      boolean uninstalled = false;
      try {
         StatusModel status = model.updateStatus();
         // A null status counts as uninstalled, as does the UNINSTALLED state.
         if( (status == null) || (StatusState.UNINSTALLED == status.getState())) {
               uninstalled = true;
         }
      } catch (WPSyncConfigurationException e) {
		   // This error id is read as "no longer known", so the source is treated as uninstalled;
		   // any other error blocks the delete.
		   if (ErrorID.CROM_INVALID_ARGUMENT_2.equals(e.getId())) {
			      uninstalled = true;
		   } else {
			      PSWDebug.logUnexpectedException(e, getClass());
		   }
      }
      return uninstalled;
    }

    private CROMModelListenerAdapter nameListener = null;
}
