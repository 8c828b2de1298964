package contrib.wsgui.threshold;

import contrib.wsgui.threshold.creation.CreationPanel;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The threshold tab of the console: the job creation wizard, working on the ThresholdMonitor web
 * service given by its WSDL and service URLs.
 */
public class ThresholdConsole extends javax.swing.JPanel {

    /**
     * Set by the constructor before the wizard is built, since the wizard's panels read the
     * observable objects through it while they are made.
     */
    public static ThresholdMonitorWSProxy proxy;

    public ThresholdConsole(String wsdlUrl, String wsUrl) {
	try {
	    // A malformed URL is rethrown unchecked, so the console is not built at all.
	    proxy = new ThresholdMonitorWSProxy(new URL(wsdlUrl), new URL(wsUrl));
	} catch (MalformedURLException e) {
	    throw new IllegalArgumentException("Bad URL: " + e.getMessage());
	}
	initComponents();
	// The proxy is static, so each new console replaces it for every wizard, and all of them then
	// use the last console's service.
	tabbedPane.addTab("Job creation", new CreationPanel());
    }

    private void initComponents() {
        javax.swing.JPanel headerPanel = new javax.swing.JPanel();
        javax.swing.JLabel headerLabel = new javax.swing.JLabel();
        tabbedPane = new javax.swing.JTabbedPane();

        setLayout(new java.awt.BorderLayout());

        headerPanel.setBackground(new java.awt.Color(185, 185, 255));
        headerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        headerLabel.setText("Threshold");
        headerPanel.add(headerLabel);

        add(headerPanel, java.awt.BorderLayout.NORTH);

        tabbedPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(tabbedPane, java.awt.BorderLayout.CENTER);
    }

    private javax.swing.JTabbedPane tabbedPane;
}
