/*
 * Panel for the alarm monitor: a coloured header plus an inner tab holding a NotificationPanel
 * built from the given WSDL and service URLs. The NotificationPanel is kept in a static field so
 * that the standalone main can unsubscribe from notifications when its window closes. main runs
 * the panel on its own: it parses -wsdlUrl and -wsUrl and shows the panel in a 600 by 600 frame.
 */
package contrib.wsgui.monitor;

import com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession;

import contrib.wsgui.monitor.notification.NotificationPanel;

public class MonitorConsole extends javax.swing.JPanel {

    private boolean DEBUG = false;
    public static JVTAlarmMonitorSession proxy;

    /**
     * Static, so each new MonitorConsole replaces this reference; the close handler in main uses
     * whichever panel was built last.
     */
    public static NotificationPanel notificationPanel = null;

    /** Creates new form MonitorConsole */
    public MonitorConsole(String wsdlUrl, String wsUrl) {
	initComponents();

	// Created after initComponents so that tabbedPane already exists for addTab.
	notificationPanel = new NotificationPanel(wsdlUrl, wsUrl);
	tabbedPane.addTab("Alarm Events", notificationPanel);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        javax.swing.JPanel headerPanel = new javax.swing.JPanel();
        javax.swing.JLabel headerLabel = new javax.swing.JLabel();
        tabbedPane = new javax.swing.JTabbedPane();

        setLayout(new java.awt.BorderLayout());

        headerPanel.setBackground(new java.awt.Color(185, 185, 255));
        headerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        headerLabel.setText("Alarm");
        headerPanel.add(headerLabel);

        add(headerPanel, java.awt.BorderLayout.NORTH);

        tabbedPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(tabbedPane, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
	
	String wsdlUrl = null;
	String wsUrl = null;
        
        if (args.length > 0) {
	    // Unlike the main console, missing URLs are not checked here; they are passed on as null.
	    for (int i = 0; i < args.length; i++) {
		if (args[i].equals("-wsdlUrl")) {
		    wsdlUrl = args[++i];
		}
		if (args[i].equals("-wsUrl")) {
		    wsUrl = args[++i];
		}
		if (args[i].equals("-h")) {
		    usage();
		}
	    }
	}

	MonitorConsole mc = new MonitorConsole(wsdlUrl, wsUrl);
	
        javax.swing.JFrame frame = new javax.swing.JFrame("Alarms Web Services Console");
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
	    // Window listeners run before the EXIT_ON_CLOSE default action, so the unsubscribe happens
	    // before the process ends.
	    public void windowClosing(java.awt.event.WindowEvent evt) {
		notificationPanel.unsubscribeToNotif();
	    }
        });

        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        frame.getContentPane().add(mc, java.awt.BorderLayout.CENTER);
        frame.pack();
	frame.setSize(600, 600);
        frame.setVisible(true);
    }
    
    /**
     * Prints the accepted arguments and exits with status 1.
     */
    private static void usage() {
	System.out.println("usage: <-wsdlUrl <AlarmMonitorNotifServer WSDL url>> <-wsUrl <AlarmMonitorNotifServer WS url>>");
	System.exit(1);
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JTabbedPane tabbedPane;
    // End of variables declaration//GEN-END:variables
    
}
