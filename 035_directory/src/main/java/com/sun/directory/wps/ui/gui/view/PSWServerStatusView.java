/*
 * Shows a read-only view of five status values: synchronization, configuration directory, message
 * queue, system manager and central logger. Each value appears as text in a non-editable field,
 * and the values come from the SystemStatusTask singleton. getContentPanel first waits for the
 * RegistryInitializer if it is still running, then builds the fields in initComponents and fills
 * them with resetContent. It then subscribes to the status task so the fields refresh on each
 * change; the Update button calls resetContent as well. initComponents must run before
 * resetContent, because resetContent writes into the fields that initComponents creates.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.SystemStatusTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Class representing the PSW Server Status view.
 */
public class PSWServerStatusView extends LoadableView implements SuiConstants {

    /**
     * Constructs a new PSWServerStatusView associated with the specified ConsoleInfo
     * structure.
     *
     * @param consoleInfo a structure containing information needed for the
     * Management Framework.
     */
    public PSWServerStatusView(ConsoleInfo consoleInfo) {
        super(consoleInfo, false);
    }

    /**
     * Returns the content panel to be realized when this view is first
     * displayed. Performs any additional domain-specific initialization.
     *
     * @return the content panel
     * @throws Exception if an error occurs in the view code
     */
    public JPanel getContentPanel() throws Exception {

        // If the registry initializer is still running, this call blocks the calling thread until
        // it finishes, so the components below are built only after it completes.
        RegistryInitializer init = RegistryInitializer.getInstance();
        if ( init.isExecuting() ) {
            init.waitForFinish();
        }
            
        // Create GUI components
        initComponents();  
 
        // Reset Content - load the current status data
        resetContent();

        // Add as a listener on the SystemStatusTask and update the content
        // everytime we get notified
        SystemStatusTask status = SystemStatusTask.getInstance();
        // Registered after the first resetContent, so the fields already hold a value before any
        // change event can arrive.
        status.addTaskListener( new TaskListenerAdapter() {
            public void taskStatusChanged( final TaskEvent evt ) {
                // The event may be delivered on any thread, so the refresh is queued with
                // invokeLater to run on the Swing event dispatch thread, where Swing components
                // should be touched.
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        try {
                            resetContent();
                        } catch (ConfigurationViewException e) {
                            // Inside the Runnable, this.getClass() is the anonymous Runnable
                            // class, not the view, so the log names that inner class.
                            PSWDebug.logUnexpectedException( e, this.getClass() );
                        }
                    }
                });
            }
         });

         // The returned panel is pnlContent, built in initComponents, which differs from the view
         // object that getPanel returns.
         return pnlContent;
    }

    /**
     * Resets the content of the panel using data in the SystemStatusTask
     */
    public void resetContent() throws ConfigurationViewException {
        Debug.println("PSWServerView.resetConstent()");
         
        SystemStatusTask status = SystemStatusTask.getInstance();
        // When getInstance returns null, the fields are left unchanged and keep their previous
        // text.
        if ( status != null ) {
            // Every field must be non-null here, so calling this before initComponents would throw
            // a NullPointerException; each call maps one int code from the task to one field.
            setComponentStatus( tfSynchronization, status.getSystemStatus() );
            setComponentStatus( tfMqStatus, status.getMessageQueueStatus() );
            setComponentStatus( tfCdStatus, status.getConfigurationDirectoryStatus() );
            setComponentStatus( tfSmStatus, status.getSystemManagerStatus() );
            setComponentStatus( tfClStatus, status.getCentralLoggerStatus() );
        }
    }

    /**
     * Converts the code to display text with SystemStatusTask.getStatusString, then colors it:
     * only code 3 turns the text red; any other value, for example 0 or 2, is shown in black.
     */
    private void setComponentStatus( JTextField comp, int status ) {
        String s = SystemStatusTask.getStatusString( status );
        comp.setText( s );
        switch( status ) {
            case 3:
                comp.setForeground( Color.RED );
                break;
            default:
                comp.setForeground( Color.BLACK );
                break;
        }
    }
     
    /**
     * Does nothing as this view is not editable.
     */
    protected void applyChanges() throws ConfigurationViewException {
    }

    /**
     * Returns the panel of this view.
     *
     * @return the panel associated with this view.
     */
    public JPanel getPanel() {
        // The view object itself serves as its panel, while the built status content sits in
        // pnlContent.
        return this;
    }

    /**
     * Returns the text to be displayed on the tab for this view.
     *
     * @return the text to be displayed on the tab for this view.
     */
    public String getTitleText() {
        return PSWResourceSet.getString( "server", "TITLE" );
    }

    /**
     * Returns the icon image.
     *
     * @return the icon image.
     */
    public Icon getIcon() {
        return ImageFactory.getImage( "WPS_SERVER_NODE_16" );
    } 

    /**
     * Returns the help topic associated with this view.
     *
     * @return help topic to be invoked from the view's help button.
     */
    public String getHelpTopic() {
        return "XXX";
    }     

    /**
     * Initialize the GUI components for this view.
     */
    protected void initComponents() {

        Debug.println("PSWServerView.initComponents");

        // pnlStatus holds the title, button and label and field rows; pnlContent only wraps it in
        // a scroll pane.
        JPanel pnlStatus = new BlankPanel();
        pnlContent = new BlankPanel();
        pnlContent.setLayout( new GridBagLayout() );

        TitlePanel pnlTitle = new TitlePanel();
        pnlTitle.setIcon( getIcon() );
        pnlTitle.setText( getTitleText() );
         
        JButton butUpdate;
        // Each click runs resetContent directly, since action listeners are already called on the
        // event dispatch thread.
        butUpdate = SOJButtonFactory.create( PSWResourceSet.getString("status", "UPDATE") );
        butUpdate.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                try {
                    resetContent();
                } catch (ConfigurationViewException cve) {
                    PSWDebug.logUnexpectedException( cve, this.getClass() );
                }
            }
        });
        butUpdate.setToolTipText( PSWResourceSet.getString("tooltip", "STATUS_UPDATE_BUTTON"));

   
        JLabel lblSynchronization;
        // Each label is the resource string followed by a colon and two spaces; setLabelFor links
        // it to its field for keyboard access and accessibility.
        lblSynchronization = new JLabel( new StringBuffer().append( PSWResourceSet.getString( "coreStatus", "synchronization") ).append( ":  " ).toString() );
        tfSynchronization = new JTextField( 12 );
        lblSynchronization.setLabelFor( tfSynchronization );
        tfSynchronization.setEditable( false );
        // Only this field has its minimum size pinned to its preferred 12-column size, so
        // GridBagLayout cannot shrink it when space is short; the other fields have no such floor.
        tfSynchronization.setMinimumSize( tfSynchronization.getPreferredSize() );

        JLabel lblMessageQ;
        lblMessageQ = new JLabel( new StringBuffer().append( PSWResourceSet.getString( "coreStatus", "mq") ).append( ":  " ).toString() );
        tfMqStatus = new JTextField( 12 );
        lblMessageQ.setLabelFor( tfMqStatus );
        tfMqStatus.setEditable( false );

        JLabel lblSystemManager;
        lblSystemManager = new JLabel( new StringBuffer().append( PSWResourceSet.getString( "coreStatus", "sm") ).append( ":  " ).toString() );
        tfSmStatus = new JTextField( 12 );
        lblSystemManager.setLabelFor( tfSmStatus );
        tfSmStatus.setEditable( false );
         
        JLabel lblCentralLogger;
        lblCentralLogger = new JLabel( new StringBuffer().append( PSWResourceSet.getString( "coreStatus", "cl") ).append( ":  " ).toString() );
        tfClStatus = new JTextField( 12 );
        lblCentralLogger.setLabelFor( tfClStatus );
        tfClStatus.setEditable( false );
         
        JLabel lblConfigurationDirectory;
        lblConfigurationDirectory = new JLabel( new StringBuffer().append( PSWResourceSet.getString( "coreStatus", "cd") ).append( ":  " ).toString() );
        tfCdStatus = new JTextField( 12 );
        lblConfigurationDirectory.setLabelFor( tfCdStatus );
        tfCdStatus.setEditable( false );

        GridBagConstraints gbc;
        pnlStatus.setLayout(new GridBagLayout());

        // y is the grid row. The title and button share row 0, and each value field's y++ moves to
        // the next row, giving rows 1 to 5 for synchronization, configuration directory, message
        // queue, system manager and central logger.
        int y = 0;
        gbc = new GridBagConstraints();
        gbc.gridx       = 0;
        gbc.gridy       = y;
        // The title spans columns 0 and 1, leaving column 2 on the same row for the Update button.
        gbc.gridwidth   = 2;
        gbc.weightx     = 2.0;
        gbc.anchor      = gbc.NORTHWEST;
        gbc.fill        = gbc.HORIZONTAL;
        pnlStatus.add(pnlTitle, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top      = 9;
        gbc.insets.left     = 0;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 9;
        gbc.gridx           = 2;
        // The post-increment places the button on row 0 and then advances y to 1 for the first
        // status row.
        gbc.gridy           = y++;
        gbc.gridwidth       = 1;
        gbc.anchor          = gbc.EAST;
        pnlStatus.add(butUpdate, gbc);
        
        gbc = new GridBagConstraints();
        // The first two rows use a 27-pixel top gap that separates them from the title; the later
        // rows use 9.
        gbc.insets.top      = 27;
        gbc.insets.left     = 27;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 0;
        gbc.gridy           = y;
        // Labels anchor right in column 0 and fields anchor left in column 1, so each label sits
        // flush against its value.
        gbc.anchor          = gbc.NORTHEAST;
        pnlStatus.add(lblSynchronization, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top      = 27;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 1;
        gbc.gridy           = y++;
        gbc.anchor          = gbc.NORTHWEST;
        pnlStatus.add(tfSynchronization, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top      = 27;
        gbc.insets.left     = 27;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 0;
        gbc.gridy           = y;
        gbc.anchor          = gbc.NORTHEAST;
        pnlStatus.add(lblConfigurationDirectory, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top      = 27;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 1;
        gbc.gridy           = y++;
        gbc.anchor          = gbc.NORTHWEST;
        pnlStatus.add(tfCdStatus, gbc);

        gbc = new GridBagConstraints();
        // From this row on, labels use a 9-pixel left inset instead of 27.
        gbc.insets.top      = 9;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 0;
        gbc.gridy           = y;
        gbc.anchor          = gbc.NORTHEAST;
        pnlStatus.add(lblMessageQ, gbc);
          
        gbc = new GridBagConstraints();
        gbc.insets.top      = 9;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 1;
        gbc.gridy           = y++;
        gbc.anchor          = gbc.NORTHWEST;
        pnlStatus.add(tfMqStatus, gbc);
          
        gbc = new GridBagConstraints();
        gbc.insets.top      = 9;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 0;
        gbc.gridy           = y;
        gbc.anchor          = gbc.NORTHEAST;
        pnlStatus.add(lblSystemManager, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top      = 9;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 1;
        gbc.gridy           = y++;
        gbc.anchor          = gbc.NORTHWEST;
        pnlStatus.add(tfSmStatus, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top      = 9;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 0;
        gbc.gridy           = y;
        // Giving only the last row a vertical weight lets it take all the extra height; with top
        // anchors, the rows above stay packed toward the top.
        gbc.weighty         = 1.0;
        gbc.anchor          = gbc.NORTHEAST;
        gbc.fill            = gbc.NONE;
        pnlStatus.add(lblCentralLogger, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top      = 9;
        gbc.insets.left     = 9;
        gbc.insets.bottom   = 0;
        gbc.insets.right    = 0;
        gbc.gridx           = 1;
        gbc.gridy           = y++;
        gbc.weighty         = 1.0;
        gbc.anchor          = gbc.NORTHWEST;
        gbc.fill            = gbc.NONE;
        pnlStatus.add(tfClStatus, gbc);


        // Add the status panel to the main content panel
        gbc = new GridBagConstraints();
        // The status panel fills the single cell of pnlContent in both directions, and the scroll
        // pane shows scroll bars when the view is smaller than the rows need.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = gbc.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = gbc.BOTH;
        pnlContent.add( PSWUtilities.setComponentIntoScrollPane( pnlStatus ), gbc );


    }

    /**
     * Main content panel.  Contains all the GUI components of this view.
     */
    private BlankPanel pnlContent = null;

    /**
     * The five fields are created in initComponents and written by resetContent; they stay null
     * until getContentPanel has run.
     */
    private JTextField  tfSynchronization = null;
    private JTextField  tfMqStatus = null;
    private JTextField  tfSmStatus = null;
    private JTextField  tfClStatus = null;
    private JTextField  tfCdStatus = null;
}
