package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.task.PSWWizardControl;
import com.sun.directory.wps.ui.gui.util.KeyEventDirector;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;

import java.awt.event.KeyEvent;

/**
 *  Base class for Creation/configuration wizard pages for Active Directory
 *  Sources/SourceLists.
 */
public abstract class ActiveDirectorySourceWizardPageControl
    extends DirectorySourcesWizardPageControl
    implements KeyEventDirector
{

    /**
     *  Constructor
     *
     *  @param info   ConsoleInfo reference for the current user session.
     *  @param model  ActiveDirectorySourceModel containing the user's changes.
     *  @param task   GetGlobalCatalogInfo task to discover the Active Directory
     *                domain configuration information.
     */
    public ActiveDirectorySourceWizardPageControl(
            ConsoleInfo info, ActiveDirectorySourceModel model, GetGlobalCatalogInfo task ) {

        super( info );
        credentialsView = new CredentialsView( info, model, task );
        this.model = model;
        this.task = task;
    }

    /**
     *  Works with ConfigurationView to apply any pending user changes to the ActiveDirectorySourceModel.
     *
     *  @see ConfigurationView#applyContent
     */
    public boolean pageCompleted() throws ConfigurationViewException {
        boolean result = false;

        ConfigurationView view = getCurrentConfigurationView();
        try {
            // Success depends only on applyContent not throwing; the exception is passed on to the
            // caller.
            view.applyContent();
            result = true;
        } catch ( ConfigurationViewException e ) {
            result = false;
            throw e;
        }
        return result;
    }

    /**
     *  Finish the Active Directory page by interactively testing the current credentials
     *  against the first host, then storing them in the ActiveDirectorySourceModel.
     *  Returns false if the host name cannot be resolved.
     *
     *  @see com.sun.directory.wps.ui.gui.components.PSWUtilities#interactivelyTestCredentials( SynchronizationHostModel, String, char[] );
     */
    public boolean wizardCompleted() throws Exception {
        boolean finished = true;
        CredentialsModel credentialsModel = getCredentials();

        if ( credentialsModel != null ) {
            String user = credentialsModel.getUserName();
            String pw = credentialsModel.getCleartextPassword();

            // only the first host is used
            SynchronizationHostModel hosts[] = model.getHostsArray();
            // A null array or a null first entry ends the wizard as finished without testing or
            // storing the credentials.
            if ( ( hosts == null ) ||
                ( hosts[0] == null ) ) {
                return true;
            }
            // A host name that cannot be resolved keeps the wizard open and leaves the credentials
            // unstored.
            if ( !resolveHostName( hosts[0].getHostname() ) ) {
                finished = false;
                return finished;
            }
            PSWWizardControl controller = getController();
            if ( controller != null ) {
                // Using the wizard as parent when a controller exists keeps the test dialogs on
                // top of the wizard.
                PSWUtilities.interactivelyTestCredentials( controller.getWizard(), hosts[0], user, pw.toCharArray() );
            } else {
                PSWUtilities.interactivelyTestCredentials( hosts[0], user, pw.toCharArray() );
            }
            // Credentials are stored once the test call returns; its result is not checked here.
            model.setCredentials( credentialsModel );
        } else {
            // A null credentials model still returns true, so the wizard ends without stored
            // credentials.
            Debug.println( 0, "ERROR: FAILED TO ADD CREDENTIALS!" );
        }
        return finished;
    }

    /**
     *  @return the GetGlobalCatalogInfo task.
     */
    protected GetGlobalCatalogInfo getTask() {
        return this.task;
    }

    /**
     *  @return the CredentialsView.
     */
    protected CredentialsView getCredentialsView() {
        return this.credentialsView;
    }

    /**
     *  @return the CredentialsModel.
     */
    protected CredentialsModel getCredentials() {
        return this.credentialsView.getCredentials();
    }

    /**
     *  @return the ActiveDirectorySourceModel.
     */
    protected ActiveDirectorySourceModel getModel() {
        return this.model;
    }

    /**
     *  KeyEventDirector implementation.  Tells the controller to advance
     *  to the next panel.
     */
    public void directEvent( KeyEvent ke ) {
        // Pressing the key advances the wizard just as the Next button does.
        getController().nextInvoked();
    }

    /**
     *  ActiveDirectorySourceModel object containing Active Directory domain information
     *  and user data.
     */
    private ActiveDirectorySourceModel model = null;

    /**
     *  CredentialsView instance.
     */
    private CredentialsView credentialsView = null;

    /**
     *  GetGlobalCatalogInfo task for Active Directory domain information.
     */
    private GetGlobalCatalogInfo task = null;
}
