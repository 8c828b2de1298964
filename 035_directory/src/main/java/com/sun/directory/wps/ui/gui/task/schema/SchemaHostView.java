package com.sun.directory.wps.ui.gui.task.schema;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SchemaLoaderModel;
import com.sun.directory.wps.ui.model.SelectedTopologyHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.SchemaLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Base view for choosing the host the schema is loaded from.
 */

public abstract class SchemaHostView extends ConfigurationView
{

    // The schema host.
    TopologyHostModel host = null;
    /**
     * Shows the chosen host, or the "none defined" text; it is read-only, so the host changes only
     * through the choose button.
     */
    JTextField tfSchema = null;
    // Button to Choose a Host.
    JButton butChooseSchemaHost = null;
    // Use Cached Schema checkbox.
    JCheckBox chkUseCachedSchema = null;
    // Sizer.
    private JPanel topPanel = new JPanel( new GridBagLayout() );
    // Schema loader.
    private SchemaLoader schemaLoader = null;
    // Whether a schema host has been set.
    private boolean completed = true;
    // Shall we display the use cached schema checkbox or not.
    private boolean displayUseCachedSchema = false;

    /**
     * Set only after initComponents and resetContent have run in the constructor, so neither may
     * rely on it.
     */
    protected IswDialogListener listener = null;

    /**
     * <code>
     * public SchemaHostView ( ConsoleInfo consoleInfo,
     *                         IswDialogListener listener )
     * </code>
     *
     * Creates the view without the use cached schema checkbox.
     *
     * @param consoleInfo console info
     * @param listener listener
     */
    public SchemaHostView( ConsoleInfo consoleInfo,
                           IswDialogListener listener )
    {
        // Delegates with the checkbox hidden; the checkbox is still created, so applyChanges can
        // read it in either case.
        this( consoleInfo, listener, false );
    }

    /**
     * <code>
     * public SchemaHostView ( ConsoleInfo consoleInfo,
     *                         IswDialogListener listener,
     *                         boolean display )
     * </code>
     *
     * @param consoleInfo console info
     * @param listener listener
     * @param display whether to display the use cached schema checkbox.
     */
    public SchemaHostView( ConsoleInfo consoleInfo,
                           IswDialogListener listener,
                           boolean display )
    {
        super( consoleInfo );
        // These properties are the ones this view reacts to; the schema location is what
        // resetContent shows.
        setPropertiesToListenFor( new String[] 
                                  { "SchemaLocation", 
                                    "UserObjectClass" } );
        // Must be set before initComponents, which reads it to decide the layout and whether the
        // checkbox row is added.
        displayUseCachedSchema = display;
        // Builds tfSchema, which resetContent writes to; swapping these two calls would throw a
        // NullPointerException.
        initComponents();
        this.listener = listener;
        try
        {
            // getModel is abstract and runs here from the base constructor, so a subclass override
            // sees its own fields still unset.
            resetContent();
        }
        catch ( ConfigurationViewException ce )
        {
            // A failure here only prints the trace; the view still opens showing the "none
            // defined" text.
            ce.printStackTrace();
        }
    }

    /**
     * <code>
     * protected abstract DirectoryGlobalsModel getModel();
     * </code>
     *
     * Return a <code>DirectoryGlobalsModel</code> that is to be used by
     * <code>ConfigurationView</code>.
     * This model population is managed by <code>ConfigurationView</code>.
     *
     * @return The data model this panel is a view of.
     */
    protected abstract DirectoryGlobalsModel getModel();

    /**
     * <code>protected abstract JLabel getHostLabel( JTextField field )</code>
     *
     * @param field JTextField for host address
     * @return host label
     */
    protected abstract JLabel getHostLabel( JTextField field );

    /**
     * Retrieves information from the data model and populates the GUI
     * components of the view

     @throws ConfigurationViewException
    */
    public void resetContent() throws ConfigurationViewException
    {
        // A host picked with the button is kept; the model is read only while no host has been
        // set.
        if ( host == null )
        {
            DirectoryGlobalsModel model = getModel();
            host = model.getSchemaLocation();
        }
        // If there is no host then the schema host was not set
        // Inform the user that no schema host was set.
        if ( host == null )
        {
            // With no host, the panel reports incomplete so the wizard cannot move on until one is
            // chosen.
            tfSchema.setText( PSWResourceSet.getString( "general",
                                                        "NONE_DEFINED" ) );
            completed = false;
        }
        else
        {
            tfSchema.setText( host.toString() );
            completed = true;
        }
    }

    /**
     * Returns true if all required information for this panel has been
     * provided.  This method returns true only if a host is provided
     * @return true if complete
     */
    public boolean isComplete()
    {
        // Reflects the last resetContent call, not the live state of the host field.
        return completed;
    }

    /**
     * Saves any changes made by the user as a result of interacting with
     * the view back into the model.

    @throws com.sun.directory.wps.ui.gui.view.ConfigurationViewException
    */
    protected void applyChanges() throws ConfigurationViewException
    {
        // The data model must implement both SelectedTopologyHostModel and SchemaLoaderModel, or
        // these casts throw ClassCastException.
        SelectedTopologyHostModel selectedHostModel
             = ( SelectedTopologyHostModel ) getDataModel();
        selectedHostModel.setSelectedHost( host );

        // Force a load based on whether the use cached schema box was set to true.
        SchemaLoaderModel slm = ( SchemaLoaderModel ) getDataModel();
        // A cleared checkbox forces a fresh load; when the checkbox is hidden it stays unselected,
        // so the load is always forced.
        slm.setForceLoad( ! chkUseCachedSchema.isSelected() );

        // Test the connection to the host, using its stored credentials if any.
        if ( host.getCredentials() != null )
        {
            // Uses stored credentials when present; the password is handed over as a char array.
            PSWUtilities.interactivelyTestCredentials( 
              host,
              host.getCredentials().getUserName(),
              host.getCredentials().getCleartextPassword().toCharArray(),
              false );
        }
        else
        {
            // prompt for username and password
            PSWUtilities.interactivelyTestCredentials( host, null, null, false );
        }
    }

    /**
     * This method will initialize all the GUI objects.
     */
    protected void initComponents()
    {
        // Note text shown across the full width of the top row.
        JLabel taNote = new JLabel( PSWResourceSet.getString(
                                                     "schemaWizardPanel1",
                                                     "NOTE" ) );
        //Schema Host text field.
        tfSchema = new JTextField();
        // Starts as "none defined" until resetContent sets the host text.
        tfSchema.setEditable( false );
        tfSchema.setColumns( 20 );
        tfSchema.setText( PSWResourceSet.getString( "general",
                                                    "NONE_DEFINED" ) );
        // Schema location label
        JLabel lblSchema = getHostLabel( tfSchema );
        // Choose host button
        butChooseSchemaHost =
                SOJButtonFactory.create( PSWResourceSet.getString( "button",
                                                                   "WIZARD_CHOOSE" ) );
        // Picking a host that returns null keeps the earlier host, and the display is refreshed
        // either way.
        butChooseSchemaHost.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // Upon pressing the button, let the user choose a new host.
                TopologyHostModel potentialHost = null;
                // getHost is abstract; a null result means the user cancelled or chose nothing.
                potentialHost = getHost();
                if ( potentialHost != null )
                {
                    host = potentialHost;
                }
                try
                {
                    resetContent();
                }
                catch ( ConfigurationViewException cve )
                {
                    cve.printStackTrace();
                }
                // Lets the wizard re-check isComplete after the host may have changed.
                fireBlankPanelEvent( new BlankPanelEvent( SchemaHostView.this,
                                                          SchemaHostView.this ) );
            }
        } );
        setLayout( new BorderLayout() );
        // Add the schemaCheckBox.
        chkUseCachedSchema = new JCheckBox( PSWResourceSet.getString(
                                                "schemaWizardPanel1", "USE_CACHED_SCHEMA" ) );
        // Unselected by default, which means a forced load unless the user opts in.
        chkUseCachedSchema.setSelected( false );

        // Do the layout.
        GridBagConstraints gbc;
        // Row counter; the label, field and button share one row, so only the button's constraint
        // advances it.
        int y = 0;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets( 9, 9, 9, 9 );
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add( taNote, gbc );

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        // Without the checkbox row, this row takes the spare vertical space so the content stays
        // at the top.
        if ( displayUseCachedSchema )
            gbc.weighty = 0.0;
        else
            gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( lblSchema, gbc );

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        if ( displayUseCachedSchema )
            gbc.weighty = 0.0;
        else
            gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( tfSchema, gbc );

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 2;
        gbc.gridy = y++;
        if ( displayUseCachedSchema )
            gbc.weighty = 0.0;
        else
            gbc.weighty = 1.0;
        // Horizontal slack goes to the button's cell, keeping the label and field packed on the
        // left.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add( butChooseSchemaHost, gbc );

        if ( displayUseCachedSchema )
        {
            gbc = new GridBagConstraints();
            gbc.insets.top = gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.gridx = 0;
            gbc.gridy = y++;
            // When shown, the checkbox row is the last one and takes the spare vertical space
            // instead.
            gbc.weighty = 1.0;
            gbc.weightx = 1.0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            topPanel.add( chkUseCachedSchema, gbc );
        }
        // Add 16 pixels to the preferred width of the scroll pane.
        JScrollPane sc = PSWUtilities.setComponentIntoScrollPane( topPanel );
        // Widens the preferred size by 16 pixels, for example 300 x 120 becomes 316 x 120.
        Dimension d = sc.getPreferredSize();
        double height = d.getHeight();
        double width = d.getWidth();
        width = width + 16.0;
        d.setSize( width, height );
        sc.setPreferredSize( d );
        add( sc, BorderLayout.CENTER );

    }

    /**
     * Returns the host the user picked, or null to keep the current one.
     */
    protected abstract TopologyHostModel getHost ();
}
