package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationDirectoriesView;
import com.sun.directory.wps.ui.gui.view.DirectoryServerView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * SunSchemaHostView reads the FDS configuration directories, allowing it to
 * read the schema from them.
 */
public class SunSchemaHostView extends SchemaHostView {


    /**
     * Constructs the view. This wizard panel is a lookup for servers of the
     * type the implementation class takes, which is a specific type of
     * directory server.
     * 
     * @param info ConsoleInfo of the console.
     * @param idl IswDialogListener notified by the server selection dialogs.
     */
    public SunSchemaHostView(ConsoleInfo info, IswDialogListener idl) {
        super( info, idl );
    }


    /* return the help topic for the view */

    public String getHelpTopic() {

        return  "sunschemawizardhost"; //$NON-NLS-1$
    }


    /**
     * @param textfield JTextField which should have a mnemonic on it for its
     *            label.
     * @return JLabel to display the directory server.
     */
    protected JLabel getHostLabel( JTextField textfield ) {
        JLabel lblSunSchema = new JLabel(
                ImageFactory.getImage("DATA_SOURCE_DS_16"),
                SwingConstants.RIGHT);

        PSWUtilities.setLabelAndMnemonic(
            textfield, lblSunSchema, "atts", "SUN", ":");  //$NON-NLS-1$
        return lblSunSchema;
    }


    // Obtains the Sun directory globals model from the configuration facade.

    protected DirectoryGlobalsModel getModel() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        SunDirectoryGlobalsModel globalsModel = null;

        // Some of the informations to be filled in are also
        // persisted in the DIT. Go ahead and read the model
        // from the root of the DIT.
        try {
            // On failure the error is only logged and null is returned, so getHost then returns
            // null without showing a dialog.
            globalsModel = config.findSunDirectoryGlobals();
        } catch( CROMModelException cme ) {
            Debug.println( 0, "ERROR: FAILED TO CREATE NEW CONFIGURATION DIRECTORY" );
            Debug.println( 0, ExceptionMessageInterpreter.getFullLocalizedMessage(cme));
        }

        return globalsModel;
    }

    // Gets the host
    protected TopologyHostModel getHost() {
        // The cast holds because getModel only ever returns a SunDirectoryGlobalsModel or null.
        SunDirectoryGlobalsModel globalsModel = (SunDirectoryGlobalsModel)getModel();

        TopologyHostModel selectedHost = null;

        if ( globalsModel != null ) {
            // Determine which servers are currently registered in
            // FDS.
            TopologyHostModel[] gcs = globalsModel.getConfigurationDirectories();

            // If there are currently any
            // registered servers, display them and allow the user to make
            // a selection.  If there are no currently registered servers,
            // provide a dialog which will allow the user to specify one.
            if ( gcs == null || gcs.length == 0 ) {
                // No registered servers.
                selectedHost = (TopologyHostModel) DirectoryServerView.specifyServer(
                    false, true, TopologyHostModel.class, getConsoleInfo(), listener );

            } else {
                // Display a dialog to the user displaying currently registered
                // servers. Allow the user to select one.
                ConfigurationDirectoriesView view = new ConfigurationDirectoriesView( getConsoleInfo());
                view.setDataModel( globalsModel );
                // Preselects the current schema location so that reopening the dialog shows the
                // earlier choice.
                view.setSelectedServer( globalsModel.getSchemaLocation());

                Editor editor = new Editor((JFrame)PSWUtilities.getFramework(),
                        PSWResourceSet.getString("schemaDialog", "CHOOSE_SUN_LOCATION_TITLE"), 
                1, false); 
                editor.setComponent(view);
                editor.setSize( 500, 300 );
                if ( listener != null ) {
                    editor.addListener( listener );
                }
                // Blocks until the dialog closes; a cancel leaves selectedHost null.
                editor.showModal();

                if ( !editor.isCancel()) {
                    selectedHost = view.getSelectedServer();
                    // A selection equal to the localized "none defined" entry is treated as no
                    // host; equals here compares a TopologyHostModel with a String.
                    if ( selectedHost != null &&
                            selectedHost.equals(
                            PSWResourceSet.getString("general", "NONE_DEFINED"))) {

                        selectedHost = null;
                    }
                }
            }
        }

        return selectedHost;
    }
   
}
