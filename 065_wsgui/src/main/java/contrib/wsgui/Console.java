/*
 * Swing main window that turns command-line flags into endpoint URLs and shows one tab for each
 * enabled monitor. main scans the arguments and fills four local URL strings and the two static
 * skip flags. It then builds the frame, and the constructor reads those flags, so they must be set
 * before construction. For each monitor that is not skipped, both its WSDL URL and its service URL
 * must be given; otherwise usage prints the accepted forms and ends the process with status 1.
 * Closing the window or choosing File > Exit ends the process with status 0.
 */
package contrib.wsgui;

import contrib.wsgui.monitor.MonitorConsole;
import contrib.wsgui.threshold.ThresholdConsole;

public class Console extends javax.swing.JFrame {

    /**
     * Set only by main from -noTm. When true, the constructor neither requires the threshold URLs
     * nor adds the Threshold tab. It is static, so main must set it before the constructor runs.
     */
    private static boolean noTm = false;
    /**
     * Same role as noTm, but for the -noFm flag and the Alarm tab.
     */
    private static boolean noFm = false;

    /**
     * Creates new form Console
     */
    public Console(String tmWsdlUrl, String tmWsUrl, String fmNotifWsdlUrl, String fmNotifWsUrl) {

	// Builds the widgets first so that consoleTabbedPane exists before the tabs below are added to
	// it.
	initComponents();

	// With neither -noTm nor -noFm, all four URLs are required; with only -noFm, just the two
	// threshold URLs are checked.
	if (!noTm){
	    // A missing URL ends the process through usage, so a partly filled window is never shown.
	    if ((tmWsdlUrl == null) || (tmWsUrl == null))
		usage();
	    else
		consoleTabbedPane.addTab("Threshold", new ThresholdConsole(tmWsdlUrl, tmWsUrl));
	}

	// Runs after the threshold check, so when both monitors are enabled the Threshold tab comes
	// first.
	if (!noFm){
	    if ((fmNotifWsdlUrl == null) || (fmNotifWsUrl == null))
		usage();
	    else
		consoleTabbedPane.addTab("Alarm", new MonitorConsole(fmNotifWsdlUrl, fmNotifWsUrl));
	}
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds a two-column form for host, port, username and password, with a Connect button
        // spanning both columns, and then the main frame with its tabbed pane and File menu.
        connectDialog = new javax.swing.JDialog();
        jLabel1 = new javax.swing.JLabel();
        hostTextField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        portTextField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        unsernameTextField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        passwordPasswordField = new javax.swing.JPasswordField();
        connectButton = new javax.swing.JButton();
        consoleTabbedPane = new javax.swing.JTabbedPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        exitMenuItem = new javax.swing.JMenuItem();

        // Labels go in column 0, anchored west with a 5-pixel right gap; fields go in column 1.
        connectDialog.getContentPane().setLayout(new java.awt.GridBagLayout());

        connectDialog.setTitle("Connect to host");
        jLabel1.setText("Host or IP");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        connectDialog.getContentPane().add(jLabel1, gridBagConstraints1);

        hostTextField.setColumns(10);
        hostTextField.setText("console-host.example");
        // Default constraints leave gridx relative, so the host field lands in the next cell of
        // the first row, beside its label.
        connectDialog.getContentPane().add(hostTextField, new java.awt.GridBagConstraints());

        jLabel2.setText("Port");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        // Setting gridx to 0 while gridy stays relative starts a new row for each label; the
        // 5-pixel top inset spaces the rows apart.
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new java.awt.Insets(5, 0, 0, 5);
        connectDialog.getContentPane().add(jLabel2, gridBagConstraints3);

        portTextField.setColumns(10);
        portTextField.setText("8086");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.insets = new java.awt.Insets(5, 0, 0, 0);
        connectDialog.getContentPane().add(portTextField, gridBagConstraints4);

        jLabel3.setText("Username");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.insets = new java.awt.Insets(5, 0, 0, 5);
        connectDialog.getContentPane().add(jLabel3, gridBagConstraints5);

        unsernameTextField.setColumns(10);
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.insets = new java.awt.Insets(5, 0, 0, 0);
        connectDialog.getContentPane().add(unsernameTextField, gridBagConstraints6);

        jLabel4.setText("Password");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.insets = new java.awt.Insets(5, 0, 0, 5);
        connectDialog.getContentPane().add(jLabel4, gridBagConstraints7);

        passwordPasswordField.setColumns(10);
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.insets = new java.awt.Insets(5, 0, 0, 0);
        connectDialog.getContentPane().add(passwordPasswordField, gridBagConstraints8);

        connectButton.setText("Connect");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        // gridwidth 2 centres the button across both columns, with a 20-pixel gap above it.
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.insets = new java.awt.Insets(20, 0, 0, 0);
        connectDialog.getContentPane().add(connectButton, gridBagConstraints9);

        setTitle("JESMF Web Services Monitoring Console");
        // Routing window closing to exitForm ends the process instead of just hiding the frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        // The tabbed pane fills the frame's centre; the constructor adds the monitor tabs to it
        // afterwards.
        getContentPane().add(consoleTabbedPane, java.awt.BorderLayout.CENTER);

        jMenu1.setText("File");

        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });

        jMenu1.add(exitMenuItem);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        pack();
    }//GEN-END:initComponents

    private void jMenu1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenu1ActionPerformed
    }//GEN-LAST:event_jMenu1ActionPerformed

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
        // Passing null works because exitForm never reads its event argument.
        exitForm(null);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Ends the JVM with status 0, whatever other threads are still running.
        System.exit(0);
    }//GEN-LAST:event_exitForm

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

	String tmWsdlUrl = null;
	String tmWsUrl = null;
	String fmNotifWsdlUrl = null;
	String fmNotifWsUrl = null;

	// Flags may come in any order, and unknown arguments are ignored. Each value flag takes the
	// next argument by pre-incrementing i, so "-tmWsUrl X" sets tmWsUrl to X and the loop resumes
	// after X.
	if (args.length > 0) {
	    for (int i = 0; i < args.length; i++) {
		if (args[i].equals("-tmWsdlUrl")) {
		    tmWsdlUrl = args[++i];
		}
		if (args[i].equals("-tmWsUrl")) {
		    tmWsUrl = args[++i];
		}
		if (args[i].equals("-fmNotifWsdlUrl")) {
		    fmNotifWsdlUrl = args[++i];
		}
		if (args[i].equals("-fmNotifWsUrl")) {
		    fmNotifWsUrl = args[++i];
		}
		if (args[i].equals("-noTm")) {
		    noTm = true;
		}
		if (args[i].equals("-noFm")) {
		    noFm = true;
		}
		// -h prints usage and exits at once, even when other arguments follow.
		if (args[i].equals("-h")) {
		    usage();
		}
	    }
	}

	// noTm and noFm are already set at this point, which the constructor depends on.
	Console console = new Console(tmWsdlUrl, tmWsUrl, fmNotifWsdlUrl, fmNotifWsUrl);

        // EXIT_ON_CLOSE ends the process, matching what the window listener does.
        console.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	console.pack();
	// pack computes the preferred size first; setSize then overrides it with a fixed 600 by 600
	// window.
	console.setSize(600, 600);
	console.setVisible(true);
    }

    /**
     * Prints the three accepted argument forms and exits with status 1. It is reached both from -h
     * and when an enabled monitor lacks a URL.
     */
    private static void usage() {
	System.out.println("usage: <-tmWsdlUrl <ThresholdMonitor WSDL url>> <-tmWsUrl <ThresholdMonitor WS url>> <-fmNotifWsdlUrl <AlarmMonitorNotifServer WSDL url>> <-fmNotifWsUrl <AlarmMonitorNotifServer WS url>>");
	System.out.println("or   : <-tmWsdlUrl <ThresholdMonitor WSDL url>> <-tmWsUrl <ThresholdMonitor WS url>> -noFm");
	System.out.println("or   : -noTm <-fmNotifWsdlUrl <AlarmMonitorNotifServer WSDL url>> <-fmNotifWsUrl <AlarmMonitorNotifServer WS url>>");
	System.exit(1);
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton connectButton;
    private javax.swing.JDialog connectDialog;
    private javax.swing.JTabbedPane consoleTabbedPane;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JTextField hostTextField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPasswordField passwordPasswordField;
    private javax.swing.JTextField portTextField;
    private javax.swing.JTextField unsernameTextField;
    // End of variables declaration//GEN-END:variables

}
