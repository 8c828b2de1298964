/*
 * Status-tree node that lists the central logger's audit and error log files. It reads the log
 * directory from the central logger configuration and builds one StatusLogFile child per file.
 * Each child gets a RetrieveLogRecordsTask carrying the console's authentication DN and password.
 * Both children are rebuilt whenever the logger configuration changes.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.StatusLogFile;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.CentralLoggerConfigurationModel;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.UIModel;
import com.sun.directory.wps.ui.task.RetrieveLogRecordsTask;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class StatusLoggingNode extends ConfigurationNodeBase {

	public StatusLoggingNode( ConfigurationManagerView mview ) {
		super(PSWResourceSet.getString("config", "LOG"),mview);
		setAllowsChildren( true );
		setChildren();
	}

	public Icon getIcon() {
                return ImageFactory.getImage("LOG_FILES");
	}


	/**
	 * Clears the children before init adds new ones, so a failing init leaves the node empty, or
	 * with only the audit entry.
	 */
	public void setChildren() {
		Debug.println(5);
		removeAllChildren();
		init(); 
	}
	
	/**
	 * appendFileDelimiterIfNecessary
	 * @param directory
	 * @return the directory ending with a path separator
	 */
	private String appendFileDelimiterIfNecessary( String directory ) {
		// Expects a non-null directory. For example, /var/log becomes /var/log/, C:\logs becomes
		// C:\logs\, and a path already ending in either separator is returned unchanged.
		if ( directory.endsWith( "\\" ) || directory.endsWith( "/" ) ) {
			return directory;
		}
		else {
			// use a backslash if the path already contains one, else a forward slash
			if ( directory.indexOf( "\\" ) >= 0 ) {
				return directory + "\\";
			}
			return directory + "/";
		}
	}

	private void init() {
		PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
		CentralLoggerConfigurationModel logConfig = null;
		try {
			logConfig = facade.getCentralLoggerConfiguration();
			// Removing before adding keeps a single registration of this listener even though init
			// runs on every rebuild.
			logConfig.removeModelListener( logModelListener );
			logConfig.addModelListener( logModelListener );
			ConsoleInfo consoleInfo = managingView.getConsoleInfo();
			String logLocation = logConfig.getDirectoryLocation();
			logLocation = appendFileDelimiterIfNecessary( logLocation );
			// With a location of /var/log this yields /var/log/audit.log and /var/log/error.log.
			String auditLogPath = logLocation + "audit.log";
			String errorLogPath = logLocation +  "error.log";
			add( new StatusLogFile( super.managingView, 
				PSWResourceSet.getString( "log" , "AUDIT_FILE" ),
				new RetrieveLogRecordsTask( auditLogPath ,
				consoleInfo, consoleInfo.getAuthenticationDN() , 
				consoleInfo.getAuthenticationPassword() ) ) );
			add( new StatusLogFile( super.managingView,
				PSWResourceSet.getString( "log" , "ERROR_FILE" ), 
				new RetrieveLogRecordsTask( errorLogPath , 
				consoleInfo, consoleInfo.getAuthenticationDN(),
				consoleInfo.getAuthenticationPassword() ) ) );
			// The event fires only once this node sits under a PSWServerStatusNode root, which is
			// not yet the case while it is being constructed.
			TreeNode root = getRoot();
			if ( root instanceof PSWServerStatusNode ) {
				PSWServerStatusNode status = (PSWServerStatusNode)root;
				status.treeStructureChanged( this );
			}
		}
		catch ( RegistryFacadeException e ) {
			PSWDebug.logUnexpectedException(e, getClass());
		}
	}

	/**
	 * Set by the field initializers before the constructor body runs, so it exists when the
	 * constructor's first init call registers it.
	 */
	LogModelChangedListener logModelListener = new LogModelChangedListener();

	class LogModelChangedListener extends CROMModelListenerAdapter {

		public void modelChanged( ModelEvent event ) {
			// any change to the logging configuration rebuilds all log file nodes
			UIModel cm = event.getModel();
			if ( cm != null && cm instanceof CentralLoggerConfigurationModel ) {
				Debug.println( "Log configuration has changed. Reloading views" );
				setChildren();
			}
		}


	}	
	



}
