/*
 * Shows one named log as a panel with a title label, a read-only text area, a field for how many
 * lines to fetch, and View and Delete buttons. Instances are cached per name in a static
 * Hashtable, so getTestLogPanel returns the same panel every time for a given name. View asks the
 * shared LogBean for the requested number of lines and copies the bean's text into taLogView.
 * Delete maps the log name to one of LogBean's delete methods.
 */
package com.sun.sunvts.ui;

import com.sun.sunvts.bean.LogBean;

import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Both constructors are private, so panels can be obtained only through getTestLogPanel and its
 * per-name cache.
 */
public class TestLogPanel extends javax.swing.JPanel {

    private String logName = null;

    /**
     * Every panel uses the LogBean instance returned by getLogBean, and each action goes straight
     * through it.
     */
    LogBean  logbean = LogBean.getLogBean();

    /**
     * Static cache keyed by log name. Hashtable rejects null keys, so getTestLogPanel with a null
     * name throws NullPointerException.
     */
    private static Hashtable<String, TestLogPanel> logHash =
				     new Hashtable<String, TestLogPanel> ();

    /** Creates new form TestLogPanel */
    private TestLogPanel() {
        initComponents();
    }

    /**
     * Builds the components first through this(), then stores the name and shows it in lblLogName,
     * replacing the resource text.
     */
    private TestLogPanel(String name) {
	this();
	setLogName(name);
	lblLogName.setText(getLogName());
    }

    /**
     * Returns the cached panel for name, or creates, stores and returns a new one; for example,
     * two calls with "Test Error" return the same object, so its line count and view text persist
     * between uses.
     */
    public static TestLogPanel getTestLogPanel(String name) {
	TestLogPanel testlogpanel = logHash.get(name);
	if (testlogpanel == null ) {
	    testlogpanel = new TestLogPanel(name);
	    logHash.put(name, testlogpanel);
	}
	return testlogpanel;
    }

    private  void initComponents() {

        lblLogName = new javax.swing.JLabel();
        LogScrollPane = new javax.swing.JScrollPane();
        taLog = new javax.swing.JTextArea();
        lblShowLast = new javax.swing.JLabel();
        txtLogLines = new javax.swing.JTextField();
        lblMaxLines = new javax.swing.JLabel();
        btnView = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        taLogView = new javax.swing.JTextArea();

        // Colors and texts come from the resource map for this class, keyed by component name plus
        // property, such as "btnView.text".
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.sun.sunvts.ui.SunvtsGUIApp.class).getContext().getResourceMap(TestLogPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        setAutoscrolls(true);
        setName("Form"); // NOI18N

        lblLogName.setText(resourceMap.getString("lblLogName.text")); // NOI18N
        lblLogName.setName("lblLogName"); // NOI18N

        LogScrollPane.setBorder(null);
        LogScrollPane.setName("LogScrollPane"); // NOI18N

        taLog.setBackground(resourceMap.getColor("taLog.background")); // NOI18N
        taLog.setColumns(20);
        taLog.setEditable(false);
        taLog.setLineWrap(true);
        taLog.setRows(5);
        taLog.setText(resourceMap.getString("taLog.text")); // NOI18N
        taLog.setWrapStyleWord(true);
        taLog.setName("taLog"); // NOI18N
        LogScrollPane.setViewportView(taLog);

        lblShowLast.setText(resourceMap.getString("lblShowLast.text")); // NOI18N
        lblShowLast.setName("lblShowLast"); // NOI18N

        txtLogLines.setText(resourceMap.getString("txtLogLines.text")); // NOI18N
        txtLogLines.setName("txtLogLines"); // NOI18N

        lblMaxLines.setText(resourceMap.getString("lblMaxLines.text")); // NOI18N
        lblMaxLines.setName("lblMaxLines"); // NOI18N

        btnView.setText(resourceMap.getString("btnView.text")); // NOI18N
        btnView.setName("btnView"); // NOI18N
        btnView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnViewActionPerformed(evt);
            }
        });

        btnDelete.setText(resourceMap.getString("btnDelete.text")); // NOI18N
        btnDelete.setName("btnDelete"); // NOI18N
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        taLogView.setBackground(resourceMap.getColor("taLogView.background")); // NOI18N
        taLogView.setColumns(20);
        taLogView.setEditable(false);
        taLogView.setLineWrap(true);
        taLogView.setRows(5);
        taLogView.setMaximumSize(new java.awt.Dimension(200, 100));
        taLogView.setName("taLogView"); // NOI18N
        jScrollPane1.setViewportView(taLogView);

        // Horizontally both scroll panes stretch from a preferred width of 459 pixels, and the
        // controls sit in one row: lblShowLast, an 18-pixel gap, a 94-pixel line-count field,
        // lblMaxLines, then the two buttons.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, LogScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, lblLogName)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(lblShowLast)
                        .add(18, 18, 18)
                        .add(txtLogLines, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblMaxLines)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(btnView)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(btnDelete)))
                .addContainerGap())
        );
        // Vertically the order is name label, log area, then the control row aligned on baselines
        // with both buttons fixed at 18 pixels high, a 46-pixel gap, and the view area at 309
        // pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblLogName)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(LogScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtLogLines, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblMaxLines)
                    .add(btnView, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblShowLast)
                    .add(btnDelete, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(46, 46, 46)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 309, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Parses the requested line count. If parsing fails, a warning is shown but the default of 30
     * is still used, so entering "abc" shows the dialog and then fetches 30 lines. Zero and
     * negative values are passed to the bean as typed.
     */
    private void btnViewActionPerformed(java.awt.event.ActionEvent evt) {
	int logLines = 30;
	try {
	     logLines = Integer.parseInt(txtLogLines.getText());
	} catch (Exception sunVTSException) {
	    JOptionPane.showMessageDialog(this, "Please type in number of lines " +
		"to view the logs \n", "Viewing Logs", JOptionPane.WARNING_MESSAGE );
	}
	// getLogs is read right after viewLog, so the view area shows whatever the bean holds once
	// that call returns.
	logbean.viewLog( logName, logLines);
	taLogView.setText(logbean.getLogs());

    }

    /**
     * Chooses the delete action by an exact, case-sensitive match on logName. "Unix Messages" gets
     * a warning because that log cannot be deleted, and any other name does nothing.
     */
    private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt) {
	if ( logName.equals("Test Error")) {
	     logbean.deleteTestErrorLogs();
	} else if ( logName.equals("VTSK Error")) {
	     logbean.deleteVTSKErrorLogs();
	} else if ( logName.equals("Test Information")) {
	     logbean.deleteTestInfo();
	} else if ( logName.equals("Test Verbose")) {
	     logbean.deleteTestVerbose();
	} else if ( logName.equals("Unix Messages")) {
	     JOptionPane.showMessageDialog(null, "Unix is system log unable to " +
			    "delete\n", "Invalid Operation", JOptionPane.WARNING_MESSAGE );
	}

    }

    // Variables declaration - do not modify
    private javax.swing.JScrollPane LogScrollPane;
    private javax.swing.JButton btnDelete;
    private javax.swing.JButton btnView;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblLogName;
    private javax.swing.JLabel lblMaxLines;
    private javax.swing.JLabel lblShowLast;
    private javax.swing.JTextArea taLog;
    private javax.swing.JTextArea taLogView;
    private javax.swing.JTextField txtLogLines;
    // End of variables declaration

    public String getLogName() {
	return logName;
    }

    /**
     * Changing the name here neither updates lblLogName nor moves the panel to a new key in the
     * static cache.
     */
    public void setLogName(String logName) {
	this.logName = logName;
    }
}
