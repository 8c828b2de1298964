package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.SchemaEvent;
import com.sun.directory.wps.ui.task.SchemaListener;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.TaskExecutionException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * SchemaLoadStatus Wizard page.

 */
public class SchemaLoadStatusView extends LoadableView implements SuiConstants,
                                                                      SchemaListener
{
    /**
     * Holds the note and three step labels; it is returned by getContentPanel.
     */
    private JPanel topPanel = new JPanel( new GridBagLayout() );
    private JLabel lblStep1 = null;
    private JLabel lblStep2 = null;
    private JLabel lblStep3 = null;
    private String step3FailedMessage = null;
    private String step3FailedMessageNull = null;
    private String step3SuccessMessage = null;
    /**
     * True only after a load success event for the selected host.
     */
    private boolean completed = false;
    /**
     * Makes sure the failure dialog is shown at most once for the life of this view.
     */
    private boolean errorDisplayed = false;

    private boolean loaded = false;

    /**
     * Set under the view's lock once a success or failure event for the selected host arrives.
     */
    private boolean loadFinished = false;

    /**
     The constructor.

     @param consoleInfo The console info.
     */
    public SchemaLoadStatusView( ConsoleInfo consoleInfo )
    {
        super( consoleInfo );
        initComponents();
    }

    /**
     Wait until the schema load has finished, then return the panel.

     @return panel.
     */
    public JPanel getContentPanel() throws TaskExecutionException
    {
        try
        {
            synchronized ( this )
            {
                // Blocks until a success or failure event calls notifyAll; an interrupt returns
                // the panel early. A load that already finished returns at once.
                while ( ! loadFinished )
                    wait();
            }
        }
        catch ( InterruptedException ie )
        {
        }
        return topPanel;
    }

    /**
     Populate the screen components from the data model.

     @throws com.sun.directory.wps.ui.gui.view.ConfigurationViewException
    */
    public void resetContent() throws ConfigurationViewException
    {
	// Load the schema if it has not been loaded yet.
	if ( ! loaded )
            load();

        // Runs after load(), so a missing host shows the "null host" failure text in step 3.
        SelectedTopologyHostModel dataModel
             = ( SelectedTopologyHostModel ) getDataModel();
        if ( dataModel != null )
        {
            TopologyHostModel hostModel = dataModel.getSelectedHost();
            if ( hostModel == null )
            {
                lblStep1.setEnabled( false );
                lblStep2.setEnabled( false );
                lblStep3.setText( step3FailedMessageNull );
                lblStep3.setEnabled( true );
                completed = false;
            }
        }
    }

    /**
     Retrieve information from the GUI components of the view and store it
     into the data model.

     @throws com.sun.directory.wps.ui.gui.view.ConfigurationViewException
    */
    protected void applyChanges() throws ConfigurationViewException
    {
    }

    /**
     Return the schema listener for this view so that it can register itself
     with the schema loader.
     */
    public SchemaListener getSchemaListener()
    {
        // The view itself receives the schema events.
        return ( this );
    }

    /**
     Return the completed status of this view.  This indicates whether
     the user has performed the steps of this view or not.
     */
    public boolean isComplete()
    {
        return completed;
    }

    /**
     Return the help topic for this view.
     */
    public String getHelpTopic()
    {
        return null;
    }

    protected void initComponents()
    {
        // Create the steps label.
        GridBagConstraints gbc = null;
        JLabel taNote = new JLabel( PSWResourceSet.getString( 
                                                    "schemaWizardPanel2", "NOTE" ) );

        int y = 0;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 9, 9 );
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( taNote, gbc );

        lblStep1 = new JLabel( PSWResourceSet.getString( 
                                   "schemaWizardPanel2", 
                                   "STEP1" ) );
        lblStep2 = new JLabel( PSWResourceSet.getString( 
                                   "schemaWizardPanel2", 
                                   "STEP2" ) );
        lblStep3 = new JLabel( PSWResourceSet.getString( 
                                   "schemaWizardPanel2", 
                                   "STEP3" ) );
        step3FailedMessage = PSWResourceSet.getString( 
                                 "schemaWizardPanel2",
                                 "STEP3_FAILED" );
        step3FailedMessageNull = PSWResourceSet.getString( 
                                     "schemaWizardPanel2",
                                     "STEP3_FAILED_NULL" );
        step3SuccessMessage = PSWResourceSet.getString( 
                                  "schemaWizardPanel2",
                                  "STEP3_SUCCESS" );

	gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 9, 9 );
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( lblStep1, gbc );

	gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 9, 9 );
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( lblStep2, gbc );

	gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 9, 9 );
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( lblStep3, gbc );

	// At first only step 1 is lit; the events then move the highlight on to step 2 and step 3.
	lblStep1.setEnabled( true );
        lblStep2.setEnabled( false );
        lblStep3.setEnabled( false );
    }

    /**
     Handler for the schema loading event.

     @param event The schema event representing a schema loading.
     */
    public void schemaLoading( SchemaEvent event )
    {
	// Events for other hosts are ignored, so several loads can share one loader.
	if ( ! isSchemaEventAboutUs( event ) )
            return;

        lblStep1.setEnabled( false );
	lblStep2.setEnabled( true );
        lblStep3.setText( step3SuccessMessage );
        lblStep3.setEnabled( false );

        // Lets the wizard refresh the panel and its buttons.
        fireBlankPanelEvent( new BlankPanelEvent( this, this ) );
    }

    /**
     Handler for the schema load success event.

     @param event The schema event representing a schema load success.
     */
    public void schemaLoadSuccess( SchemaEvent event )
    {
        if ( ! isSchemaEventAboutUs( event ) )
            return;
            
	// Wake up getContentPanel, which waits for the load to finish.
        synchronized ( this )
        {
            // Waiters are woken before the labels change, so getContentPanel may return while the
            // labels are still being set.
            loadFinished = true;
            notifyAll();
        }
        completed = true;
        lblStep1.setEnabled( false );
        lblStep2.setEnabled( false );
        lblStep3.setText( step3SuccessMessage );
        lblStep3.setEnabled( true );

	fireBlankPanelEvent( new BlankPanelEvent( this, this ) );
    }

    /**
     Handler for the schema load failure event.

     @param event The schema event representing a schema load failure.
     */
    public void schemaLoadFailure( SchemaEvent event )
    {
	if ( ! isSchemaEventAboutUs( event ) )
            return;
            
        // Wake up getContentPanel, which waits for the load to finish.
        synchronized ( this )
        {
            loadFinished = true;
            notifyAll();
        }
        lblStep1.setEnabled( false );
        lblStep2.setEnabled( false );

        // Get the Failure message and throw up a dialog window.
        TopologyHostModel host = event.getHost();
        // The failure details are looked up by host on the loader that sent the event.
        SchemaLoader sl = event.getSchemaLoader();

        String failureMessage = sl.getLastLoadFailureMessage( host );
        Exception exception = sl.getLastLoadException( host );
        // Falls back to a generic message when the loader recorded none.
        if ( failureMessage == null )
            failureMessage = new String( PSWResourceSet.getString( "error",
                                                                   "UNDETERMINED_FAILURE_MODE" ) );

        lblStep3.setText( step3FailedMessage );
        if ( exception != null )
        {
            exception.printStackTrace();
        }
        lblStep3.setEnabled( true );
        if ( ! errorDisplayed )
        {
            errorDisplayed = true;
            // The dialog title and the message text are both set to the failure message.
            Object options[] = { "OK" };
            JOptionPane.showOptionDialog( null,
                                          failureMessage,
                                          failureMessage,
                                          JOptionPane.DEFAULT_OPTION,
                                          JOptionPane.ERROR_MESSAGE,
                                          null,
                                          options,
                                          options[0] );
        }
        completed = false;
        fireBlankPanelEvent( new BlankPanelEvent( this, this ) );
    }

    public void objectClassChanged( SchemaEvent event )
    {}

    public void listenerRegistered( SchemaEvent event )
    {}

    public void listenerUnregistered( SchemaEvent event )
    {}

    /**
     Determine if the schema event is about this objects host.

     @param event The schema event.
     @return whether this object contains this host or not.
     */
    public boolean isSchemaEventAboutUs( SchemaEvent event )
    {
        // Needs a data model that is a SelectedTopologyHostModel; a missing host on either side
        // counts as not ours.
        TopologyHostModel eventHost = event.getHost();
        SelectedTopologyHostModel dataModel
             = ( SelectedTopologyHostModel ) getDataModel();
        TopologyHostModel dataModelHost = dataModel.getSelectedHost();

        if ( ( eventHost == null ) || ( dataModelHost == null ) )
        {
            return ( false );
        }

        // Now check to see that they are equal?
        if ( eventHost.equals( dataModelHost ) )
            return ( true );
        else
            return ( false );
    }
}
