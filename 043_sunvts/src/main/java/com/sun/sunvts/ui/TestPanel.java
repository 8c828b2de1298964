/*
 * Builds the single Test Group page: a Swing panel that shows system status, elapsed time, test
 * mode and session, plus a table with one row per logical test, refreshed by a Swing timer that
 * calls showLTPagedata every 15 seconds. The first getTestPanel call constructs it: the widgets
 * are laid out, the LogicalTestBean and HostSessionBean singletons are bound, the timer starts,
 * and init loads the combo boxes and the first data. Each refresh reads fresh values from
 * LogicalTestBean, and populateTable rebuilds the table model, carrying the check boxes across by
 * test name. The button and combo handlers send start, stop, reset, reprobe, mode, session, enable
 * and disable commands to the beans, and some of them refresh at once. The navigation handlers and
 * the test-name hyperlinks replace the page with another singleton panel through
 * changeMainPanelChild3, which also rebuilds the breadcrumb row of the enclosing main panel.
 */
package com.sun.sunvts.ui;

import com.sun.deg.sunvts.data.LogicalTest;
import com.sun.sunvts.bean.HostSessionBean;
import com.sun.sunvts.bean.LTOptionBean;
import com.sun.sunvts.bean.LogicalTestBean;
import com.sun.sunvts.logging.GUILogger;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Test Group page listing the logical tests and their controls.
 */
public class TestPanel extends javax.swing.JPanel {

    /**
     * Breadcrumb root label and the starting value of panelName. changeMainPanelChild3 uses it as
     * the back-link text for every other page; a pName equal to it, ignoring case, gets a plain
     * label instead.
     */
    private final String TEST_GROUP = "Test Group";
    /**
     * Name of the page last opened from here. Each navigation handler sets it just before passing
     * getPanelName() to changeMainPanelChild3, and it keeps that value until setPanelName changes
     * it.
     */
    private String panelName = TEST_GROUP;
    /**
     * globaloptionspanel, automodepanel and ltoptionspanel are filled from their panels' singleton
     * getters by the navigation handlers. sessiondialog gets a new modal dialog for each session
     * command other than Reset Session.
     */
    GlobalOptionsPanel globaloptionspanel = null;
    AutoModePanel automodepanel = null;
    SessionDialog sessiondialog = null;
    LTOptionsPanel ltoptionspanel = null;
    HostConfigPanel hcp = null;
    private LogicalTestBean logicaltestbean = null;
    private HostSessionBean hostsessionbean = null;
    private String sessionName = null;
    private String testmode = null;
    private String systemStatus = null;
    private String elapsedTime = null;
    private String supportInfo = null;
    private String supportSummary = null;
    private JXHyperlink link = null;
    Font orglinkFont = null;
    /**
     * The instance handed out by getTestPanel. LinkAction is static and reaches the page only
     * through it.
     */
    private static TestPanel testpanel = null;
    /**
     * Repeating timer created in the constructor. It runs showLTPagedata on the event dispatch
     * thread, so the refresh can update widgets directly.
     */
    private Timer timer = null;
    private Logger uilogger = GUILogger.getGuiLogger().getVtslogger();

    /**
     * Order matters here. initComponents creates the widgets, and both bean singletons must be
     * assigned before init reads the test modes and session commands from them. init ends with the
     * first showLTPagedata, so the table is filled before the panel is returned.
     */
    private TestPanel() {
        initComponents();

        logicaltestbean = LogicalTestBean.getLogicalTestBean();
        hostsessionbean = HostSessionBean.getHostSessionBean();


        // javax.swing.Timer repeats by default and uses the 15000 ms delay as its first delay too,
        // so the first tick comes 15 s after start and later ticks follow every 15 s.
        timer = new Timer(15000, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showLTPagedata();
            }
        });
        timer.start();

        init();
        
    }

    /**
     * Lazy singleton. The first call builds the panel, which also starts the refresh timer; later
     * calls return the same instance.
     */
    public static TestPanel getTestPanel() {
        if (testpanel == null) {
            testpanel = new TestPanel();
        }
        return testpanel;
    }

    /**
     * Replaces the placeholder items from initComponents with the bean lists, in the order the
     * beans return them. The existing models are emptied and refilled in place, and the page data
     * is loaded once at the end.
     */
    private void init() {
        DefaultComboBoxModel testModeDFM = (DefaultComboBoxModel) cbTestMode.getModel();
        testModeDFM.removeAllElements();

        // An empty array leaves the combo with no items and no selection; the handlers return
        // early on a null selection.
        String[] testmodes = logicaltestbean.getTestModes();
        for (String s : testmodes) {
            testModeDFM.addElement(s);
        }
        cbTestMode.setModel(testModeDFM);

        DefaultComboBoxModel sessionComdDFM = (DefaultComboBoxModel) cbSessionCommands.getModel();
        sessionComdDFM.removeAllElements();
        
        // Session commands come from HostSessionBean, while the test modes above come from
        // LogicalTestBean.
        String[] sessionCommands=hostsessionbean.getHostSessionCommands();
        for(String s:sessionCommands){
            sessionComdDFM.addElement(s);
        }
        cbSessionCommands.setModel(sessionComdDFM);

        showLTPagedata();
    }

    /**
     *Shows the Logicaltests in the Test Group Page
     * based on table load the contents of the Table
     */
    public void showLTPagedata() {
        // Called first, so the getters below and the list that populateTable reads all come after
        // the bean's showLogicalTests.
        logicaltestbean.showLogicalTests();

        // Each value is stored in its field through the setter and then copied to its widget, so
        // the matching getter returns what the page last showed.
        setSystemStatus(logicaltestbean.getSystemStatus());
        lblSysStatusVal.setText(systemStatus);

        setElapsedTime(logicaltestbean.getElapsedTime());
        lblElapsedTimeVal.setText(elapsedTime);

        setTestmode(logicaltestbean.getTestMode());
        // setSelectedItem also fires the combo's action event, so cbTestModeActionPerformed runs
        // on every refresh. When the combo now shows the bean's mode, that handler sends no
        // command.
        cbTestMode.setSelectedItem(testmode);

        setSessionName(logicaltestbean.getSessionName());
        // The session name is shown in the command row, between the session label and the session
        // command combo.
        lblSessionName.setText(sessionName);

        //  populate the table
        populateTable();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any is configured, because the layout code below refers
        // to all of them.
        lblTestGroup = new javax.swing.JLabel();
        testgroupScrollPane = new javax.swing.JScrollPane();
        taTestGroup = new javax.swing.JTextArea();
        buttonChkboxPanel = new javax.swing.JPanel();
        lblTestMode = new javax.swing.JLabel();
        cbTestMode = new javax.swing.JComboBox<String>();
        lblSession = new javax.swing.JLabel();
        cbSessionCommands = new javax.swing.JComboBox<String>();
        btnEditGlobalOptions = new javax.swing.JButton();
        btnStartTests = new javax.swing.JButton();
        btnStopTests = new javax.swing.JButton();
        btnResetResults = new javax.swing.JButton();
        btnReprobe = new javax.swing.JButton();
        lblSessionName = new javax.swing.JLabel();
        lblSysStatus = new javax.swing.JLabel();
        lblSysStatusVal = new javax.swing.JLabel();
        lblElapsedTime = new javax.swing.JLabel();
        lblElapsedTimeVal = new javax.swing.JLabel();
        testtablePanel = new javax.swing.JPanel();
        testtableScrollPane2 = new javax.swing.JScrollPane();
        testTable = new javax.swing.JTable();
        enableButton = new javax.swing.JButton();
        disableButton = new javax.swing.JButton();
        btnHostConfig = new javax.swing.JButton();
        btnLTopt = new javax.swing.JButton();
        btnModesequencer = new javax.swing.JButton();

        setName("Form"); // NOI18N

        // Texts, fonts and colours come from the application's resource map for TestPanel. Keys
        // are the component name plus a property, such as lblTestGroup.text or btnStartTests.font.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.sun.sunvts.ui.SunvtsGUIApp.class).getContext().getResourceMap(TestPanel.class);
        lblTestGroup.setText(resourceMap.getString("lblTestGroup.text")); // NOI18N
        lblTestGroup.setName("lblTestGroup"); // NOI18N

        testgroupScrollPane.setBorder(null);
        testgroupScrollPane.setName("testgroupScrollPane"); // NOI18N

        // A read-only, word-wrapped text area in a borderless scroll pane, so the description
        // reads as plain text on the page.
        taTestGroup.setBackground(resourceMap.getColor("taTestGroup.background")); // NOI18N
        taTestGroup.setColumns(20);
        taTestGroup.setEditable(false);
        taTestGroup.setLineWrap(true);
        taTestGroup.setRows(5);
        taTestGroup.setText(resourceMap.getString("taTestGroup.text")); // NOI18N
        taTestGroup.setWrapStyleWord(true);
        taTestGroup.setBorder(null);
        taTestGroup.setDisabledTextColor(resourceMap.getColor("taTestGroup.disabledTextColor")); // NOI18N
        taTestGroup.setMinimumSize(new java.awt.Dimension(100, 5));
        taTestGroup.setName("taTestGroup"); // NOI18N
        testgroupScrollPane.setViewportView(taTestGroup);

        buttonChkboxPanel.setName("buttonChkboxPanel"); // NOI18N

        lblTestMode.setText(resourceMap.getString("lblTestMode.text")); // NOI18N
        lblTestMode.setName("lblTestMode"); // NOI18N

        cbTestMode.setFont(resourceMap.getFont("cbTestMode.font")); // NOI18N
        // Placeholder modes only; init empties this model and refills it from
        // LogicalTestBean.getTestModes().
        cbTestMode.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Online Stress", "System Exerciser", "Component Stress" }));
        cbTestMode.setName("cbTestMode"); // NOI18N
        // Every action event goes to cbTestModeActionPerformed, including those fired by
        // setSelectedItem during each refresh.
        cbTestMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTestModeActionPerformed(evt);
            }
        });

        lblSession.setText(resourceMap.getString("lblSession.text")); // NOI18N
        lblSession.setName("lblSession"); // NOI18N

        cbSessionCommands.setFont(resourceMap.getFont("cbSessionCommands.font")); // NOI18N
        // Placeholder items only; init replaces them with
        // HostSessionBean.getHostSessionCommands().
        cbSessionCommands.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cbSessionCommands.setName("cbSessionCommands"); // NOI18N
        // This listener also fires when the handler itself selects the placeholder item after a
        // command, so the handler must ignore that item.
        cbSessionCommands.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSessionCommandsActionPerformed(evt);
            }
        });

        // Each command button forwards to a private handler that calls LogicalTestBean; only
        // reset, enable and disable refresh the page at once.
        btnEditGlobalOptions.setFont(resourceMap.getFont("btnEditGlobalOptions.font")); // NOI18N
        btnEditGlobalOptions.setText(resourceMap.getString("btnEditGlobalOptions.text")); // NOI18N
        btnEditGlobalOptions.setName("btnEditGlobalOptions"); // NOI18N
        btnEditGlobalOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditGlobalOptionsActionPerformed(evt);
            }
        });

        btnStartTests.setFont(resourceMap.getFont("btnStartTests.font")); // NOI18N
        btnStartTests.setText(resourceMap.getString("btnStartTests.text")); // NOI18N
        btnStartTests.setName("btnStartTests"); // NOI18N
        btnStartTests.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartTestsActionPerformed(evt);
            }
        });

        btnStopTests.setFont(resourceMap.getFont("btnStopTests.font")); // NOI18N
        btnStopTests.setText(resourceMap.getString("btnStopTests.text")); // NOI18N
        btnStopTests.setName("btnStopTests"); // NOI18N
        btnStopTests.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopTestsActionPerformed(evt);
            }
        });

        btnResetResults.setFont(resourceMap.getFont("btnResetResults.font")); // NOI18N
        btnResetResults.setText(resourceMap.getString("btnResetResults.text")); // NOI18N
        btnResetResults.setName("btnResetResults"); // NOI18N
        btnResetResults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnResetResultsActionPerformed(evt);
            }
        });

        btnReprobe.setFont(resourceMap.getFont("btnReprobe.font")); // NOI18N
        btnReprobe.setText(resourceMap.getString("btnReprobe.text")); // NOI18N
        btnReprobe.setName("btnReprobe"); // NOI18N
        btnReprobe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReprobeActionPerformed(evt);
            }
        });

        lblSessionName.setText(resourceMap.getString("lblSessionName.text")); // NOI18N
        lblSessionName.setName("lblSessionName"); // NOI18N

        // One row, left to right: the mode label and a fixed 133 px combo, a 27 px gap, the
        // session label, the session name and a fixed 110 px combo. Next comes a gap of at least
        // 58 px that grows with the panel and pushes the five buttons to the right.
        org.jdesktop.layout.GroupLayout buttonChkboxPanelLayout = new org.jdesktop.layout.GroupLayout(buttonChkboxPanel);
        buttonChkboxPanel.setLayout(buttonChkboxPanelLayout);
        buttonChkboxPanelLayout.setHorizontalGroup(
            buttonChkboxPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(buttonChkboxPanelLayout.createSequentialGroup()
                .add(lblTestMode)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbTestMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 133, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(lblSession)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblSessionName)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbSessionCommands, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 58, Short.MAX_VALUE)
                .add(btnEditGlobalOptions, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 140, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnStartTests)
                .add(6, 6, 6)
                .add(btnStopTests)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnResetResults, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 113, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnReprobe))
        );
        // Two sequences share one parallel group. The labels and the 17 px combos align on their
        // baseline, and the 17 to 18 px buttons form a second aligned set, so everything sits on
        // one row.
        buttonChkboxPanelLayout.setVerticalGroup(
            buttonChkboxPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(buttonChkboxPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(buttonChkboxPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblTestMode)
                    .add(lblSession)
                    .add(cbSessionCommands, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(cbTestMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblSessionName)))
            .add(2, buttonChkboxPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(buttonChkboxPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(btnEditGlobalOptions, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(2, buttonChkboxPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(2, buttonChkboxPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(btnStopTests, 0, 0, Short.MAX_VALUE)
                            .add(btnResetResults, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(btnReprobe, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(2, btnStartTests, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
        );

        // The value labels start with resource-map text; showLTPagedata overwrites them with the
        // bean's status and elapsed time.
        lblSysStatus.setText(resourceMap.getString("lblSysStatus.text")); // NOI18N
        lblSysStatus.setName("lblSysStatus"); // NOI18N

        lblSysStatusVal.setText(resourceMap.getString("lblSysStatusVal.text")); // NOI18N
        lblSysStatusVal.setName("lblSysStatusVal"); // NOI18N

        lblElapsedTime.setText(resourceMap.getString("lblElapsedTime.text")); // NOI18N
        lblElapsedTime.setName("lblElapsedTime"); // NOI18N

        lblElapsedTimeVal.setText(resourceMap.getString("lblElapsedTimeVal.text")); // NOI18N
        lblElapsedTimeVal.setName("lblElapsedTimeVal"); // NOI18N

        // The table area gets its own background and a one-line border in a colour from the
        // resource map.
        testtablePanel.setBackground(resourceMap.getColor("testtablePanel.background")); // NOI18N
        testtablePanel.setBorder(javax.swing.BorderFactory.createLineBorder(resourceMap.getColor("testtablePanel.border.lineColor"))); // NOI18N
        testtablePanel.setName("testtablePanel"); // NOI18N

        testtableScrollPane2.setName("testtableScrollPane2"); // NOI18N

        // Placeholder model with four rows, replaced by populateTable during construction. The
        // rebuilt model takes its column names and headers from the columns array there, not from
        // the resource keys set below, and it has its own editable columns.
        testTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {new Boolean(false), "", null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null}
            },
            new String [] {
                "", "Test", "State", "Scheduling Policy", "Stress", "Progress Indicator", "Test Status", "Test Results (Pass)", "Test Results (Fail)"
            }
        ) {
            // Column classes pick the default renderer and editor; Boolean gives column 0 a check
            // box.
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.Object.class, java.lang.Object.class, java.lang.String.class, java.lang.String.class, java.lang.Object.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class
            };
            // In this placeholder model only the last column is editable; the rebuilt model allows
            // editing of columns 0 and 1 instead.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Together with the two single-selection modes set below, a click selects exactly one
        // cell.
        testTable.setColumnSelectionAllowed(true);
        testTable.setName("testTable"); // NOI18N
        testTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        testtableScrollPane2.setViewportView(testTable);
        testTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // These headers apply only to the placeholder columns; they are lost when populateTable
        // sets a new model.
        testTable.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("testTable.columnModel.title1")); // NOI18N
        testTable.getColumnModel().getColumn(2).setHeaderValue(resourceMap.getString("testTable.columnModel.title2")); // NOI18N
        testTable.getColumnModel().getColumn(3).setHeaderValue(resourceMap.getString("testTable.columnModel.title3")); // NOI18N
        testTable.getColumnModel().getColumn(4).setHeaderValue(resourceMap.getString("testTable.columnModel.title4")); // NOI18N
        testTable.getColumnModel().getColumn(5).setHeaderValue(resourceMap.getString("testTable.columnModel.title5")); // NOI18N
        testTable.getColumnModel().getColumn(6).setHeaderValue(resourceMap.getString("testTable.columnModel.title6")); // NOI18N
        testTable.getColumnModel().getColumn(7).setHeaderValue(resourceMap.getString("testTable.columnModel.title7")); // NOI18N
        testTable.getColumnModel().getColumn(8).setHeaderValue(resourceMap.getString("testTable.columnModel.title8")); // NOI18N

        // Enable and Disable act on the rows whose check box in column 0 is set.
        enableButton.setFont(resourceMap.getFont("enableButton.font")); // NOI18N
        enableButton.setText(resourceMap.getString("enableButton.text")); // NOI18N
        enableButton.setName("enableButton"); // NOI18N
        enableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableButtonActionPerformed(evt);
            }
        });

        disableButton.setFont(resourceMap.getFont("disableButton.font")); // NOI18N
        disableButton.setText(resourceMap.getString("disableButton.text")); // NOI18N
        disableButton.setName("disableButton"); // NOI18N
        disableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disableButtonActionPerformed(evt);
            }
        });

        // Enable and Disable sit side by side with an 18 px gap. The table scroll pane below spans
        // the full width, starting from 1069 px, and is fixed at 183 px high after a 12 px gap.
        org.jdesktop.layout.GroupLayout testtablePanelLayout = new org.jdesktop.layout.GroupLayout(testtablePanel);
        testtablePanel.setLayout(testtablePanelLayout);
        testtablePanelLayout.setHorizontalGroup(
            testtablePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(testtablePanelLayout.createSequentialGroup()
                .add(enableButton)
                .add(18, 18, 18)
                .add(disableButton)
                .addContainerGap(873, Short.MAX_VALUE))
            .add(testtableScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1069, Short.MAX_VALUE)
        );
        testtablePanelLayout.setVerticalGroup(
            testtablePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, testtablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(testtablePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(enableButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, Short.MAX_VALUE)
                    .add(disableButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(testtableScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 183, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        btnHostConfig.setFont(resourceMap.getFont("btnHostConfig.font")); // NOI18N
        btnHostConfig.setText(resourceMap.getString("btnHostConfig.text")); // NOI18N
        btnHostConfig.setName("btnHostConfig"); // NOI18N
        btnHostConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHostConfigActionPerformed(evt);
            }
        });

        // btnLTopt has no font from the resource map, unlike the other buttons.
        btnLTopt.setText(resourceMap.getString("btnLTopt.text")); // NOI18N
        btnLTopt.setName("btnLTopt"); // NOI18N
        btnLTopt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLToptActionPerformed(evt);
            }
        });
        // Hidden right after it is wired. The Test column's hyperlinks also open the options page,
        // through LinkAction.
        btnLTopt.setVisible(false);

        // The component name and the resource keys use btnModeSeq, not the field name.
        btnModesequencer.setFont(resourceMap.getFont("btnModeSeq.font")); // NOI18N
        btnModesequencer.setText(resourceMap.getString("btnModeSeq.text")); // NOI18N
        btnModesequencer.setName("btnModeSeq"); // NOI18N
        btnModesequencer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnModesequencerActionPerformed(evt);
            }
        });

        // Everything stacks in one left-aligned column inside container gaps. The table panel and
        // the command row stretch to full width, the description pane starts at 1059 px, and the
        // status row puts the host configuration and mode sequencer buttons after fixed 39 px and
        // 67 px gaps.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(testtablePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(testgroupScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1059, Short.MAX_VALUE)
                            .add(lblTestGroup))
                        .addContainerGap())
                    .add(layout.createSequentialGroup()
                        .add(lblSysStatus)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSysStatusVal)
                        .add(18, 18, 18)
                        .add(lblElapsedTime)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblElapsedTimeVal)
                        .add(39, 39, 39)
                        .add(btnHostConfig)
                        .add(67, 67, 67)
                        .add(btnModesequencer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 136, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .add(layout.createSequentialGroup()
                        .add(buttonChkboxPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(16, 16, 16))
                    .add(layout.createSequentialGroup()
                        .add(btnLTopt)
                        .addContainerGap(979, Short.MAX_VALUE))))
        );
        // From top to bottom: title, description, status row with the two navigation buttons on
        // its baseline, command row, table panel, the hidden btnLTopt, then a fixed 380 px of
        // empty space.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTestGroup)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(testgroupScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(16, 16, 16)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblSysStatus)
                    .add(lblSysStatusVal)
                    .add(lblElapsedTime)
                    .add(lblElapsedTimeVal)
                    .add(btnHostConfig, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnModesequencer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonChkboxPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(testtablePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(btnLTopt)
                .add(380, 380, 380))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     *
     * Populate the table with LT details
     *
     */
    public void populateTable() {
        // The list is read through getLogicaltestbean, so a bean set with setLogicaltestbean is
        // used here too. Rows follow list order, and Enable and Disable send their check-box
        // arrays in that same order.
        List<LogicalTest> logicaltestlist = this.getLogicaltestbean().getLogicalTests();
        int testlistsize = logicaltestlist.size();
        // One row per test; an empty list gives a table with headers and no rows.
        Object[][] data = new Object[testlistsize][];
        // These names become the column identifiers of the rebuilt table, and getColumn below
        // looks columns up by them. "Test" and "ProgressIndicator" must therefore stay exactly as
        // written.
        Object[] columns = {"", "Test", "State", "SchedulingPolicy", "Stress", "ProgressIndicator", "Status", "TestResults(Pass)", "TestResults(Fail)"};
        int i = 0;
        String enableState = new String(" "); // for state:enabled/disabled purpose 
        // Checkbox values of the current table, keyed by test name, so a rebuild keeps them.
        Map<String, Object> checkedTests = new HashMap<String, Object>();
        // The snapshot is taken from the model still on screen, before it is replaced. Names pass
        // through String.valueOf, so a null name is stored under "null", and with duplicate names
        // the last row's value wins. Example: rows A (checked) and B give {A=true, B=false}; if
        // the new list is B, C, both start unchecked.
        javax.swing.table.TableModel oldModel = testTable.getModel();
        for (int r = 0; r < oldModel.getRowCount(); r++) {
            checkedTests.put(String.valueOf(oldModel.getValueAt(r, 1)), oldModel.getValueAt(r, 0));
        }
        for (LogicalTest lt : logicaltestlist) {
            // The State column shows "Enabled" or "Disabled" from the test's own flag.
            if (lt.isLogicalTestEnabled()) {
                enableState = "Enabled";
            } else {
                enableState = "Disabled";
            }
            // Each row keeps the checkbox value its test had before the rebuild, or starts
            // unchecked. Progress becomes a ready-made JProgressBar,
            // e.g. progress 42 gives a bar at 42 labelled "42%".
            Object[] o = {Boolean.valueOf(Boolean.TRUE.equals(checkedTests.get(lt.getLogicalTestName()))), lt.getLogicalTestName(), enableState, lt.getSchedulingPolicy(), lt.getStress(),
                        createBar(lt.getProgress(), (lt.getProgress() + "%")), lt.getStatus(), lt.getPass(), lt.getError()
                    };
            // i advances once per test, so every slot of data is filled, in list order.
            data[i] = o;
            i++;

        }

        // Replacing the model drops the old check-box values, which were saved above. Because
        // columns are auto-created from the model, it also drops every renderer and editor set on
        // the old columns, so the lines below attach them again on each rebuild.
        testTable.setModel(new DefaultTableModel(data, columns) {

            // Boolean makes column 0 use check boxes; the Object and String entries keep the
            // default rendering for the other cells.
            Class[] types = new Class[]{java.lang.Boolean.class, java.lang.Object.class,
                        java.lang.Object.class, java.lang.String.class, java.lang.String.class, java.lang.Object.class,
                        java.lang.String.class, java.lang.Object.class, java.lang.Object.class
                    };
            // Only column 0 (the check box) and column 1 (the test link) can be edited. Column 1
            // must stay editable, or ButtonEditor would never be asked for its hyperlink.
            boolean[] canEdit = new boolean[]{
                        true, true, false, false, false, false, false, false, false
                    };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        testTable.setAutoCreateColumnsFromModel(true);
        // The Test column is drawn by HLinkRenderer and edited by ButtonEditor, whose editor
        // component is the clickable link.
        testTable.getColumn("Test").setCellRenderer(new HLinkRenderer());
        testTable.getColumn("Test").setCellEditor(new ButtonEditor(new JCheckBox()));
        // Each progress cell already holds its own JProgressBar, and ProgRenderer paints that bar.
        testTable.getColumn("ProgressIndicator").setCellRenderer(new ProgRenderer());
        // Column 0 uses the table's Boolean check-box editor and renderer, set explicitly. Its
        // header gets a new CheckBoxHeader, built with a MyItemListener for testTable, on every
        // rebuild.
        testTable.getColumnModel().getColumn(0).setCellEditor(testTable.getDefaultEditor(Boolean.class));
        testTable.getColumnModel().getColumn(0).setCellRenderer(testTable.getDefaultRenderer(Boolean.class));
        testTable.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxHeader(new MyItemListener(testTable)));

    }

    /**
     *
     * Creates the progress bar shown in the progress column
     */
    private JProgressBar createBar(int value, String string) {
        // The bar's range is 0 to 100, and the given text is painted on it in place of the default
        // percentage. The model clamps the value to the range but not the text: progress 150 fills
        // the bar while the label reads "150%", and -5 shows an empty bar labelled "-5%".
        JProgressBar progressbar = new JProgressBar(0, 100);
        progressbar.setStringPainted(true);
        progressbar.setValue(value);
        progressbar.setString(string);
        return progressbar;
    }

    /**
     * Returns the JProgressBar stored in the cell as the painting component, so each row shows its
     * own bar. The selection and focus arguments are ignored, and the cell must hold a
     * JProgressBar, as every row built in populateTable does.
     */
    private class ProgRenderer implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            return (JProgressBar) value;
        }
    }
    /**
     * Function to get the timer
     */

    public Timer getTimer() {
        return timer;
    }

    /**
     * Function to set the timer
     */
    public void setTimer(Timer timer) {
        // Only the reference changes here. The old timer is neither stopped nor replaced in its
        // running, and the new one is not started.
        this.timer = timer;
    }
    /**
     * Function to get uilogger
     */

    public Logger getUilogger() {
        // The logger was taken from the GUILogger singleton when the panel was constructed.
        return uilogger;
    }
    /**
     * Action behind each test-name hyperlink. Its name is the test name, which becomes the link
     * text; because no separate action command is set, the link reports that text as its action
     * command, and actionPerformed reads the test name back from there.
     */
    private static class LinkAction extends AbstractAction {

        public LinkAction(String s) {
            // "Name" and "ShortDescription" are the values of Action.NAME and
            // Action.SHORT_DESCRIPTION: the link text and its tooltip.
            super.putValue("Name", s);
            super.putValue("ShortDescription", "To view Test Options page");
        }

        public void actionPerformed(ActionEvent e) {  // on Link clicked

            String selectedTestName = "";

            selectedTestName = e.getActionCommand();

            // The test name is stored in the LTOptionBean singleton before the switch, so the
            // options panel can be filled for that test afterwards.
            LTOptionBean ltoptionbean = LTOptionBean.getLTOptionBean();
            ltoptionbean.setTestName(selectedTestName);

            // The TestPanel singleton's grandparent container is the page that gets hidden, the
            // same container the navigation handlers pass.
            JPanel oldpanel = (JPanel) TestPanel.getTestPanel().getParent().getParent();

            LTOptionsPanel ltOptPanel = LTOptionsPanel.getLTOptionsPanel();
            TestPanel.getTestPanel().changeMainPanelChild3(ltOptPanel, oldpanel, "Test Options");
            // The sheet is filled after the switch, with the test name already stored in the bean.
            ltOptPanel.fillpropertySheet();

        }
    }

    /**
     * Cell editor for the Test column that replaces the cell with a JXHyperlink when editing
     * starts. Because it is built from a JCheckBox, DefaultCellEditor starts editing on a single
     * click, so one click on a test name shows a link whose LinkAction opens the options page.
     */
    class ButtonEditor extends DefaultCellEditor {

        JXHyperlink hlink;
        private String label = "";
        private boolean isPushed = false;

        public ButtonEditor(JCheckBox checkBox) {
            super(checkBox);

            hlink = new JXHyperlink();
            hlink.setOpaque(true);

        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // A null cell gives an empty label. A new LinkAction is made each time editing starts,
            // so the link always carries this row's test name.
            label = value == null ? "" : value.toString();
            hlink.setAction(new LinkAction(label));
            isPushed = true;
            return hlink;
        }

        @Override
        public Object getCellEditorValue() {
            if (isPushed) {
            }
            isPushed = false;
            // Returns a copy of the label, so ending the edit writes the same test name back into
            // the cell.
            return new String(label);
        }
    }

    /**
     * Hides this page's grandparent container and opens the Global Options singleton panel.
     * panelName is set before getPanelName feeds the breadcrumb, and the property sheet is filled
     * after the switch.
     */
    private void btnEditGlobalOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditGlobalOptionsActionPerformed
        JPanel oldpanel = (JPanel) getParent().getParent();
        globaloptionspanel = GlobalOptionsPanel.getGlobalOptionsPanel();
        panelName = "Global Options";

        changeMainPanelChild3(globaloptionspanel, oldpanel, getPanelName());
        globaloptionspanel.fillPropertySheet();

    }//GEN-LAST:event_btnEditGlobalOptionsActionPerformed

    /**
     * Swaps the visible page inside the enclosing main panel and rebuilds its breadcrumb row. It
     * expects this page's grandparent to sit directly in a main panel using org.jdesktop
     * GroupLayout, whose children are JPanels: child 0 stays as is, and child 1 is the breadcrumb
     * panel, also on GroupLayout. oldpanel is hidden and left out of the new layout groups.
     */
    public void changeMainPanelChild3(JPanel newpanel, JPanel oldpanel, String pName) {

        JPanel ltpanel = (JPanel) getParent().getParent();

        JPanel mainpanel = (JPanel) ltpanel.getParent();

        GroupLayout mainPanelLayout = (GroupLayout) mainpanel.getLayout();

        oldpanel.setVisible(false);
        newpanel.setVisible(true);

        int mainpanelComponentSize = mainpanel.getComponentCount();
        JPanel[] mainpanelComponents = new JPanel[mainpanelComponentSize];
        for (int i = 0; i < mainpanelComponentSize; i++) {
            mainpanelComponents[i] = (JPanel) mainpanel.getComponent(i);
        }

        // Emptied first; adding the label and link to the breadcrumb groups below puts them back
        // into this panel.
        mainpanelComponents[1].removeAll();

        GroupLayout breadcrumbPanelLayout = (GroupLayout) mainpanelComponents[1].getLayout();

        // The root page gets a single label. Any other page gets a BreadcrumbLink built from
        // TEST_GROUP and newpanel, a ">" separator and its own name. Example: pName "Host
        // Configuration" lays out the link, ">", then "Host Configuration".
        if (pName.equalsIgnoreCase("Test Group")) {

            JLabel lblB1 = new JLabel(pName);

            breadcrumbPanelLayout.setHorizontalGroup(
                    breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                    breadcrumbPanelLayout.createSequentialGroup().addContainerGap().add(lblB1).addPreferredGap(LayoutStyle.RELATED).addContainerGap(748, Short.MAX_VALUE)));
            breadcrumbPanelLayout.setVerticalGroup(
                    breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                    breadcrumbPanelLayout.createSequentialGroup().addContainerGap().add(lblB1).addContainerGap(-1, Short.MAX_VALUE)));
        } else {

            BreadcrumbLink b1 = new BreadcrumbLink(TEST_GROUP, newpanel);

            JLabel lblB1 = new JLabel(pName);

            JLabel lblTO = new JLabel(">");

            breadcrumbPanelLayout.setHorizontalGroup(
                    breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                    breadcrumbPanelLayout.createSequentialGroup().addContainerGap().add(b1.getLink()).addPreferredGap(LayoutStyle.RELATED).add(lblTO).addPreferredGap(LayoutStyle.RELATED).add(lblB1).addContainerGap(748, Short.MAX_VALUE)));
            breadcrumbPanelLayout.setVerticalGroup(
                    breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                    breadcrumbPanelLayout.createSequentialGroup().addContainerGap().add(
                    breadcrumbPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(b1.getLink()).add(lblTO).add(lblB1)).addContainerGap(-1, Short.MAX_VALUE)));
        }
        // The same layout object is set again, and then its groups are replaced, so the rows are
        // child 0, the breadcrumb panel and newpanel.
        mainpanel.setLayout(mainPanelLayout);

        // All three rows stretch to the full width. Vertically they stack at their preferred
        // heights with related gaps, and a container gap ends the stack.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                mainpanelComponents[0], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                mainpanelComponents[1], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                newpanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                mainPanelLayout.createSequentialGroup().add(
                mainpanelComponents[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.RELATED).add(mainpanelComponents[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.RELATED).add(newpanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
    }

    /**
     * Same steps as the Global Options handler, with no fill call after the switch.
     */
    private void btnHostConfigActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnHostConfigActionPerformed
        JPanel oldpanel = (JPanel) getParent().getParent();
        HostConfigPanel hcp = HostConfigPanel.getHostConfigPanel();
        panelName = "Host Configuration";
        changeMainPanelChild3(hcp, oldpanel, getPanelName());

    }//GEN-LAST:event_btnHostConfigActionPerformed

    /**
     * Opens the options page like LinkAction, but without storing a test name in LTOptionBean
     * first. The button is hidden when it is built.
     */
    private void btnLToptActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLToptActionPerformed

        JPanel oldpanel = (JPanel) getParent().getParent();
        ltoptionspanel = LTOptionsPanel.getLTOptionsPanel();
        panelName = "Test Options";
        changeMainPanelChild3(ltoptionspanel, oldpanel, getPanelName());
        ltoptionspanel.fillpropertySheet();
    }//GEN-LAST:event_btnLToptActionPerformed

    private void cbSessionCommandsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSessionCommandsActionPerformed

        String selectedString = (String) cbSessionCommands.getSelectedItem();

        // There is no selection while init empties the model, and the listener can fire then.
        if (selectedString == null) {
            return;
        }

        // The placeholder item is what the handler itself selects after a command, so its own
        // re-entry stops here.
        if (selectedString.equalsIgnoreCase("    ----    ")) {
            return;
        }

        // "Reset Session", in any case, needs no dialog. LogicalTestBean runs the reset first,
        // then HostSessionBean resets its command.
        if (selectedString.equalsIgnoreCase("Reset Session")) {
            logicaltestbean.executeResetSessionCommand();
            hostsessionbean.resetHostSessionCommand();
        } else {
            // other session commands are handled in a modal dialog
            hostsessionbean.setTestMode(logicaltestbean.getTestMode());
            // setVisible(true) on a modal dialog blocks until the dialog closes, so the combo
            // reset and the page refresh below wait for the user.
            sessiondialog = new SessionDialog(selectedString);
            sessiondialog.setModal(true);
            sessiondialog.setVisible(true);

        }

        // Selecting the placeholder fires the combo's action event again; the handler returns at
        // the check above when the placeholder is the selection.
        cbSessionCommands.setSelectedItem("    ----    ");
        this.showLTPagedata();
    }//GEN-LAST:event_cbSessionCommandsActionPerformed

        /**
         * Executes set mode command based on the mode in drop down
         *
         */
    private void cbTestModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbTestModeActionPerformed

        String selectedTestMode = (String) cbTestMode.getSelectedItem();

        // There is no selection while init empties the mode model.
        if (selectedTestMode == null) {
            return;
        }

        // A command is sent only when the bean already has a mode and the pick differs from it,
        // ignoring case. Example: with bean mode "Online Stress", picking "System Exerciser" sends
        // the set-mode command and refreshes, while picking "online stress" does nothing.
        if ((logicaltestbean.getTestMode() != null) && !(selectedTestMode.equalsIgnoreCase(logicaltestbean.getTestMode()))) {
            // The bean's mode is set before executeSetModeCommand runs, and HostSessionBean gets
            // it afterwards from the bean's getter.
            logicaltestbean.setTestMode(selectedTestMode);
            logicaltestbean.executeSetModeCommand();
            hostsessionbean.setTestMode(logicaltestbean.getTestMode());

            // The refresh calls setSelectedItem with the bean's mode, which re-enters this
            // handler; with equal modes it sends nothing.
            this.showLTPagedata();
        }
    }//GEN-LAST:event_cbTestModeActionPerformed

        /**
         *Executes a start command
         *
         */
    private void btnStartTestsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnStartTestsActionPerformed
        // No refresh here; the page shows the new state at the timer's next tick, at most 15 s
        // later. Stop and reprobe work the same way.
        logicaltestbean.doStart();
    }//GEN-LAST:event_btnStartTestsActionPerformed

        /**
         *Executes a stop command
         *
         */
    private void btnStopTestsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnStopTestsActionPerformed
        logicaltestbean.doStop();
    }//GEN-LAST:event_btnStopTestsActionPerformed

        /**
         *Executes a reset command
         *
         */
    private void btnResetResultsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnResetResultsActionPerformed
        // Unlike start and stop, reset refreshes the page at once.
        logicaltestbean.doReset();
        this.showLTPagedata();
    }//GEN-LAST:event_btnResetResultsActionPerformed

         /**
         *Executes a reprobe command
         * 
         */
    private void btnReprobeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnReprobeActionPerformed
        logicaltestbean.doReprobe();
    }//GEN-LAST:event_btnReprobeActionPerformed

        /**
         *Enables all the tests which are selected
         *
         */
    private void enableButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_enableButtonActionPerformed
        // Collects the column 0 value of every row, checked or not, in row order. The array
        // positions follow the order of getLogicalTests at the last rebuild, and the bean decides
        // which rows count as selected.
        int tableRowCount = testTable.getRowCount();
        Object[] o = new Object[tableRowCount];

        for (int i = 0; i < tableRowCount; i++) {
            o[i] = testTable.getModel().getValueAt(i, 0);
        }

        try {
            logicaltestbean.doEnableTest(o);
            // The refresh runs only when the command succeeds, with the boxes unchecked. On
            // failure the stack trace is printed and the table keeps its checked boxes.
            for (int i = 0; i < tableRowCount; i++) {
                // Unchecking must come before showLTPagedata, because populateTable copies column
                // 0 forward by test name; without it the rebuilt rows would stay checked.
                testTable.getModel().setValueAt(Boolean.FALSE, i, 0);
            }
            this.showLTPagedata();
        } catch (Exception sunVTSException) {
            sunVTSException.printStackTrace();
        }

    }//GEN-LAST:event_enableButtonActionPerformed

        /**
         *Disables all the tests which are selected
         *
         */
    private void disableButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_disableButtonActionPerformed

        // Mirrors enableButtonActionPerformed: it builds the same column 0 array and sends it to
        // doDisableTest, and it unchecks and refreshes only if that call returns normally.
        int tableRowCount = testTable.getRowCount();
        Object[] o = new Object[tableRowCount];

        for (int i = 0; i < tableRowCount; i++) {
            o[i] = testTable.getModel().getValueAt(i, 0);
        }

        try {
            logicaltestbean.doDisableTest(o);
            for (int i = 0; i < tableRowCount; i++) {
                testTable.getModel().setValueAt(Boolean.FALSE, i, 0);
            }
            this.showLTPagedata();
        } catch (Exception sunVTSException) {
            sunVTSException.printStackTrace();
        }

    }//GEN-LAST:event_disableButtonActionPerformed

        /**
         *Opens the Auto Mode Sequencer page
         *
         */
    private void btnModesequencerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnModesequencerActionPerformed

        // Opens the Auto Mode Sequencer singleton panel in the same way as the other navigation
        // handlers, filling its property sheet after the switch.
        JPanel oldpanel = (JPanel) getParent().getParent();
        automodepanel = AutoModePanel.getAutoModePanel();

        panelName = "Auto Mode Sequencer";
        changeMainPanelChild3(automodepanel, oldpanel, getPanelName());
        automodepanel.fillpropertysheet();

    }//GEN-LAST:event_btnModesequencerActionPerformed

    /**
     * populateTable reads the test list through this getter.
     */
    public LogicalTestBean getLogicaltestbean() {
        return logicaltestbean;
    }

    /**
     * Every handler and refresh uses the bean passed here from then on; the HostSessionBean
     * reference is not changed.
     */
    public void setLogicaltestbean(LogicalTestBean logicaltestbean) {
        this.logicaltestbean = logicaltestbean;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public String getSystemStatus() {
        return systemStatus;
    }

    /**
     * Only the field changes. showLTPagedata overwrites it, and the label, from the bean on each
     * refresh.
     */
    public void setSystemStatus(String systemStatus) {
        this.systemStatus = systemStatus;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getSupportInfo() {
        return supportInfo;
    }

    public void setSupportInfo(String supportInfo) {
        this.supportInfo = supportInfo;
    }

    public String getTestmode() {
        return testmode;
    }

    /**
     * The combo selection is driven by showLTPagedata, not by this field.
     */
    public void setTestmode(String testmode) {
        this.testmode = testmode;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * lblSessionName is set from the bean during each refresh, not from this setter.
     */
    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnEditGlobalOptions;
    private javax.swing.JButton btnHostConfig;
    private javax.swing.JButton btnLTopt;
    private javax.swing.JButton btnModesequencer;
    private javax.swing.JButton btnReprobe;
    private javax.swing.JButton btnResetResults;
    private javax.swing.JButton btnStartTests;
    private javax.swing.JButton btnStopTests;
    private javax.swing.JPanel buttonChkboxPanel;
    private javax.swing.JComboBox cbSessionCommands;
    private javax.swing.JComboBox cbTestMode;
    private javax.swing.JButton disableButton;
    private javax.swing.JButton enableButton;
    private javax.swing.JLabel lblElapsedTime;
    private javax.swing.JLabel lblElapsedTimeVal;
    private javax.swing.JLabel lblSession;
    private javax.swing.JLabel lblSessionName;
    private javax.swing.JLabel lblSysStatus;
    private javax.swing.JLabel lblSysStatusVal;
    private javax.swing.JLabel lblTestGroup;
    private javax.swing.JLabel lblTestMode;
    private javax.swing.JTextArea taTestGroup;
    private javax.swing.JTable testTable;
    private javax.swing.JScrollPane testgroupScrollPane;
    private javax.swing.JPanel testtablePanel;
    private javax.swing.JScrollPane testtableScrollPane2;
    // End of variables declaration//GEN-END:variables
}
