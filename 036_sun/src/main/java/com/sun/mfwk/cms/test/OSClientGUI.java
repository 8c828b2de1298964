/*
 * Swing test client that connects over JMX/RMI to an MBean server, wraps the operational status
 * monitor session MBean in an OSSessionProxy, and registers itself for that MBean's notifications.
 * Four tabs share the proxy. The first is a three-step wizard that builds and creates a byObjects
 * or byClasses monitor job. The second lists every job and commits queued suspend, resume or
 * remove actions. The third builds queries and shows the matching jobs in a dialog, and the fourth
 * keeps received notifications with an optional per-job filter. Each tab works on list fields
 * (stateJobs, timeList, notificationList and others) that the inner AbstractTableModel classes
 * read directly, so every change to one of these lists is followed by a fire...Changed call on its
 * model. The constructor runs createProxy, then initComponents, then caches the models, and only
 * then runs the list updates that call the server.
 */
package com.sun.mfwk.cms.test;

import com.sun.management.oss.impl.pm.opstatus.QueryByDNValueImpl;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValueIterator;
import com.sun.management.oss.pm.opstatus.QueryByDNValue;
import com.sun.management.oss.pm.opstatus.QueryOperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.ReportFormat;
import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class OSClientGUI extends JFrame implements NotificationListener {

    /**
     * Display labels for job states. The switches in showJobButtonActionPerformed,
     * QueryResultTableModel and StateTableModel map state 1 to ON_DUTY, 2 to OFF_DUTY and 3 to
     * SUSPENDED.
     */
    private static String ON_DUTY = "On duty" ;
    private static String OFF_DUTY = "Off duty";
    private static String SUSPENDED = "Suspended" ;

    /**
     * Hint text for each wizard step, indexed by stepper - 1. The constructor shows entry 0, and
     * nextButtonActionPerformed shows entries 1 and 2 as it advances.
     */
    private String stepInfo[] = {
        "Enter name, granularity and report mechanism",
        "Select the ObjectNames or java classes to monitor",
        "Specify your schedule"
    } ;

    /**
     * When true, createJob, commitButtonActionPerformed and queryButtonActionPerformed print
     * progress lines to standard output. No shown code changes it at run time.
     */
    private boolean DEBUG = false ;

    /* indicates that an event is generated during a filter refresh.
     * Used to prevent event generation while filtering 
     */
    private boolean noEvent = false ;

    /**
     * the proxy used to invoke on API
     */
    private OSSessionProxy proxy = null ;

    /**
     * map associating job names with job keys
     * This is updated at every refresh of the list
     */
    private HashMap jobKeyFilter = new HashMap() ;

    /** Creates new form connected to the default host and port */
    public OSClientGUI() {
        // Delegates with localhost and port 8086. main falls back to these values unless both
        // -host and -port are given.
        this("localhost", "8086");
    }

    /** Creates new form connected to the given host and port */
    public OSClientGUI(String host, String port) {
        // createProxy must come first. If the connection fails it ends the JVM, so the window is
        // never built without a working proxy.
        createProxy(host, port);
        // initComponents creates every component and installs one model per table. The casts below
        // depend on it installing exactly these model classes.
        initComponents ();
        // Overrides the size that pack() computed at the end of initComponents.
        setSize(500, 600);

        /* Tables initialization */
        queryTableModel = (QueryTableModel) objectNameTable.getModel();
        // The models are cached so that the update methods can call fireTableDataChanged without
        // casting again. Each cast must match the model that initComponents set on that table.
        notificationTableModel = (NotificationTableModel) notificationTable.getModel();
        byClassesTableModel = (CreationByClassesTableModel) byClassesTable.getModel();
        byObjectsTableModel = (CreationByObjectsTableModel) byObjectsTable.getModel();
        queryResultTableModel = (QueryResultTableModel) queryResultTable.getModel();
        stateTableModel = (StateTableModel) stateTable.getModel();
        timeTableModel = (TimeTableModel) timeTable.getModel();
        /* In order to control the cell edition in the state table, we use a cell editor
         * to change the state of the job. The values available to the user is updated 
         * accordingly to the current state.
         */
        TableColumn actionColumn = stateTable.getColumnModel().getColumn(3) ;
        // Shared editor for the 'Action to commit' column (index 3). Its first item is a
        // placeholder that the selection listener below swaps for Suspend or Resume. The other two
        // items stay 'Remove' and 'None'.
        changeStateComboBox = new JComboBox() ;
        changeStateComboBox.addItem("Suspend/Resume") ;
        changeStateComboBox.addItem("Remove") ;
        changeStateComboBox.addItem("None") ;
        // DefaultCellEditor hands the chosen string to StateTableModel.setValueAt. That method
        // turns 'Suspend', 'Resume' and 'Remove' into codes 0, 1 and 2, and any other value,
        // including 'None', into -1.
        actionColumn.setCellEditor(new DefaultCellEditor(changeStateComboBox)) ;
        /* force center alignement for state field */
        DefaultTableCellRenderer cellRenderer = (DefaultTableCellRenderer)
        stateTable.getDefaultRenderer(new Object().getClass());
        // The renderer for Object.class is one shared instance. StateTableModel does not override
        // getColumnClass, so all four stateTable columns use it, and all of them are centered, not
        // only the state column.
        cellRenderer.setHorizontalAlignment(SwingConstants.CENTER) ;

        // Runs on each change of the single-row selection. It keeps the first editor item right
        // for the selected job before the user opens the combo in column 3.
        stateTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    // -1 means no row is selected, for example after the list was reloaded.
                    int selectedRow = stateTable.getSelectedRow() ;
                    if (selectedRow == -1)
                        return ;
                    // stateJobs is indexed by the table's view row. This works because stateTable
                    // has no sorter, so view rows and model rows are the same.
                    int jobState = ((OperationalStatusMonitorValue)stateJobs.get(selectedRow)).getState() ;
                    /* adapt possible values accordingly to the current state (1 = on duty, 2 = off duty) */
                    changeStateComboBox.removeItemAt(0) ;
                    // States 1 and 2 offer Suspend. Any other value, including 3 (SUSPENDED),
                    // offers Resume.
                    if ((jobState == 1) ||
                        (jobState == 2)) {
                        changeStateComboBox.insertItemAt("Suspend", 0) ;
                    } else {
                        changeStateComboBox.insertItemAt("Resume", 0) ;
                    }
                }
            });

        /* Filling tables & lists */
        updateJobFilterList() ;
        // Fetches every observable class and its ObjectNames for wizard step 2, then loads all
        // jobs for the State tab. If no job exists yet, updateStateList shows an information
        // dialog during startup.
        updateCreationLists() ;
        updateStateList() ;

        // Only the step 1 hint is set here. nextButtonActionPerformed sets later hints from
        // stepInfo[stepper - 1].
        stepInfoLabel.setText(stepInfo[0]) ;
    }

    /**
     * Creates a connection to cacao and registers this frame
     * as listener of the operational status session.
     */
    private void createProxy(String host, String port) {

        // The connection is held only in this local. The proxy and the listener registration keep
        // using it after this method returns.
        MBeanServerConnection conn = null ;

        // Progress goes to standard output, and 'done' or 'failed' ends this line.
        System.out.print("Establishing connection to cacao on " + host + ":" + port + " ...") ;

        //Create a RMI conector to Cacao
        try {
            JMXServiceURL jmxurl =
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi") ;
            // The JMXConnector itself is not kept. Only its MBeanServerConnection is used from
            // here on.
            conn = JMXConnectorFactory.connect(jmxurl).getMBeanServerConnection() ;

            //Retrieve operation status proxy
            ObjectName statusObjName = new ObjectName("com.sun.mfwk:type=JmxJVTOperationalStatusMonitorSession");
            // The proxy and the listener registration use the same ObjectName. Notifications
            // therefore come from the session the proxy invokes, and they arrive in
            // handleNotification.
            proxy = new OSSessionProxy(statusObjName, conn) ;
            // add the listener
            conn.addNotificationListener(statusObjName, this, null, null);
        } catch (Exception mex) {
            // Any failure ends the JVM with status 1, since the GUI cannot work without the proxy.
            // This covers a malformed URL, a refused connection and an unknown MBean name.
            System.out.println("failed\n" + mex.getMessage() + "\n...exiting");
            System.exit(1) ;
        }
        System.out.println("done") ;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // A new GridBagConstraints is created before most adds. GridBagLayout copies the
        // constraints on add, so changing this variable later does not move components already
        // placed.
        java.awt.GridBagConstraints gridBagConstraints;

        // Three secondary dialogs are built here but shown only on demand: reportDialog by
        // showButton, jobDialog by showJobButton and queryResultDialog by queryButton.
        reportDialog = new JDialog();
        JScrollPane jScrollPane3 = new JScrollPane();
        reportEditor = new JEditorPane();
        jobDialog = new JDialog();
        jobPanel = new JPanel();
        queryResultDialog = new JDialog();
        JPanel jPanel8 = new JPanel();
        queryResultTextPane = new JTextPane();
        JPanel jPanel9 = new JPanel();
        JScrollPane jScrollPane4 = new JScrollPane();
        queryResultTable = new JTable();
        JPanel jPanel15 = new JPanel();
        showJobButton = new JButton();
        JPanel jPanel24 = new JPanel();
        queryResultCloseButton = new JButton();
        // Each ButtonGroup turns its pair of radio buttons into an exclusive choice: now or a set
        // start time, and never or a set stop time.
        startButtonGroup = new ButtonGroup();
        stopButtonGroup = new ButtonGroup();
        // timePanel is never added to the frame. addTimeButtonActionPerformed passes it as the
        // message of a confirm dialog, so the same two text fields are shown each time.
        timePanel = new JPanel();
        JLabel startTimeHintLabel = new JLabel();
        JLabel startTimeLabel = new JLabel();
        startTimeTextField = new JTextField();
        JLabel stopTimeLabel = new JLabel();
        stopTimeTextField = new JTextField();
        JPanel jPanel14 = new JPanel();
        JLabel jLabel3 = new JLabel();
        opstatusTabbedPane = new JTabbedPane();
        JPanel creationPanel = new JPanel();
        JPanel jPanel1 = new JPanel();
        JPanel jPanel17 = new JPanel();
        JLabel jLabel1 = new JLabel();
        stepLabel = new JLabel();
        JLabel jLabel2 = new JLabel();
        JPanel jPanel10 = new JPanel();
        stepInfoLabel = new JLabel();
        stepPanel = new JPanel();
        step1Panel = new JPanel();
        JPanel jPanel2 = new JPanel();
        JLabel jLabel4 = new JLabel();
        jobNameTextField = new JTextField();
        JLabel jLabel5 = new JLabel();
        jobGranularityPeriodTextField = new JTextField();
        JPanel jPanel3 = new JPanel();
        byEventCheckBox = new JCheckBox();
        byFileCheckBox = new JCheckBox();
        JPanel jPanel12 = new JPanel();
        JLabel jLabel22 = new JLabel();
        JComboBox jComboBox2 = new JComboBox();
        JPanel jPanel11 = new JPanel();
        JPanel jPanel18 = new JPanel();
        JLabel jLabel7 = new JLabel();
        jobTypeComboBox = new JComboBox();
        cardPanel = new JPanel();
        byObjectsPanel = new JPanel();
        JScrollPane jScrollPane5 = new JScrollPane();
        byObjectsTable = new JTable();
        JPanel jPanel19 = new JPanel();
        filterJMXDomainCheckBox = new JCheckBox();
        jmxDomainComboBox = new JComboBox();
        byClassesPanel = new JPanel();
        JPanel jPanel20 = new JPanel();
        JLabel jLabel23 = new JLabel();
        jmxDomainTextField = new JTextField();
        JPanel jPanel22 = new JPanel();
        JScrollPane jScrollPane6 = new JScrollPane();
        byClassesTable = new JTable();
        JPanel jPanel21 = new JPanel();
        refreshCreationButton = new JButton();
        step3Panel = new JPanel();
        JPanel jPanel4 = new JPanel();
        JPanel jPanel6 = new JPanel();
        JLabel jLabel8 = new JLabel();
        nowRadioButton = new JRadioButton();
        startTimeRadioButton = new JRadioButton();
        startTimeSetterButton = new JButton();
        JPanel jPanel7 = new JPanel();
        JLabel jLabel9 = new JLabel();
        neverRadioButton = new JRadioButton();
        stopTimeRadioButton = new JRadioButton();
        stopTimeSetterButton = new JButton();
        JPanel jPanel13 = new JPanel();
        JPanel jPanel28 = new JPanel();
        mondayCheckBox = new JCheckBox();
        tuesdayCheckBox = new JCheckBox();
        wednesdayCheckBox = new JCheckBox();
        thursdayCheckBox = new JCheckBox();
        fridayCheckBox = new JCheckBox();
        JPanel jPanel29 = new JPanel();
        saturdayCheckBox = new JCheckBox();
        sundayCheckBox = new JCheckBox();
        JPanel jPanel16 = new JPanel();
        JScrollPane jScrollPane9 = new JScrollPane();
        timeTable = new JTable();
        JPanel jPanel30 = new JPanel();
        addTimeButton = new JButton();
        removeTimeButton = new JButton();
        JPanel jPanel5 = new JPanel();
        previousButton = new JButton();
        nextButton = new JButton();
        JPanel jPanel23 = new JPanel();
        JPanel jPanel25 = new JPanel();
        JScrollPane jScrollPane7 = new JScrollPane();
        stateTable = new JTable();
        JPanel jPanel27 = new JPanel();
        refreshStateButton = new JButton();
        JPanel jPanel26 = new JPanel();
        commitButton = new JButton();
        JPanel jPanel31 = new JPanel();
        JPanel jPanel32 = new JPanel();
        JPanel jPanel34 = new JPanel();
        JLabel jLabel6 = new JLabel();
        queryTypeComboBox = new JComboBox();
        JPanel jPanel33 = new JPanel();
        JPanel jPanel39 = new JPanel();
        valueTypeCheckBox = new JCheckBox();
        valueTypeComboBox = new JComboBox();
        nameCheckBox = new JCheckBox();
        nameTextField = new JTextField();
        granularityPeriodCheckBox = new JCheckBox();
        granularityPeriodTextField = new JTextField();
        stateCheckBox = new JCheckBox();
        stateComboBox = new JComboBox();
        tablePanel = new JPanel();
        JScrollPane jScrollPane10 = new JScrollPane();
        objectNameTable = new JTable();
        JPanel jPanel41 = new JPanel();
        addButton = new JButton();
        clearButton = new JButton();
        JPanel jPanel38 = new JPanel();
        resultNameCheckBox = new JCheckBox();
        resultStateCheckBox = new JCheckBox();
        resultGranularityPeriodCheckBox = new JCheckBox();
        resultByEventCheckBox = new JCheckBox();
        resultByFileCheckBox = new JCheckBox();
        resultReportFormatCheckBox = new JCheckBox();
        resultScheduleCheckBox = new JCheckBox();
        resultKeyCheckBox = new JCheckBox();
        resultObservedClassesCheckBox = new JCheckBox();
        resultObservedObjectsCheckBox = new JCheckBox();
        JPanel jPanel37 = new JPanel();
        queryButton = new JButton();
        JPanel jPanel35 = new JPanel();
        JPanel jPanel36 = new JPanel();
        JPanel jPanel43 = new JPanel();
        filterCheckBox = new JCheckBox();
        filterComboBox = new JComboBox();
        JPanel jPanel46 = new JPanel();
        refreshButton = new JButton();
        JPanel jPanel45 = new JPanel();
        JScrollPane jScrollPane11 = new JScrollPane();
        notificationTable = new JTable();
        JPanel jPanel44 = new JPanel();
        showButton = new JButton();

        // showButton is not yet on screen at this point, and for a component that is not showing,
        // setLocationRelativeTo centers the window on the screen. resize is the deprecated form of
        // setSize.
        reportDialog.setTitle("Report Viewer");
        reportDialog.setLocationRelativeTo(showButton);
        reportDialog.resize(400, 600);
        jScrollPane3.setMinimumSize(new Dimension(200, 200));
        reportEditor.setEditable(false);
        reportEditor.setMinimumSize(new Dimension(200, 200));
        jScrollPane3.setViewportView(reportEditor);

        reportDialog.getContentPane().add(jScrollPane3, BorderLayout.CENTER);

        jobDialog.setTitle("Job viewer");
        jobPanel.setLayout(new GridBagLayout());

        jobPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jobDialog.getContentPane().add(jobPanel, BorderLayout.CENTER);

        // As with reportDialog, queryButton is not showing yet, so the dialog is centered on the
        // screen.
        queryResultDialog.setLocationRelativeTo(queryButton);
        queryResultDialog.resize(600, 400);
        jPanel8.setLayout(new BorderLayout());

        jPanel8.setBorder(new TitledBorder("Criteria"));
        queryResultTextPane.setEditable(false);
        queryResultTextPane.setOpaque(false);
        jPanel8.add(queryResultTextPane, BorderLayout.CENTER);

        queryResultDialog.getContentPane().add(jPanel8, BorderLayout.NORTH);

        jPanel9.setLayout(new BorderLayout());

        jPanel9.setBorder(new TitledBorder("Result"));
        // QueryResultTableModel takes its columns from attributes2Return. It has zero columns and
        // rows until the first query succeeds.
        queryResultTable.setModel(new QueryResultTableModel());
        jScrollPane4.setViewportView(queryResultTable);

        jPanel9.add(jScrollPane4, BorderLayout.CENTER);

        showJobButton.setText("Show job");
        showJobButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showJobButtonActionPerformed(evt);
            }
        });

        jPanel15.add(showJobButton);

        jPanel9.add(jPanel15, BorderLayout.SOUTH);

        queryResultDialog.getContentPane().add(jPanel9, BorderLayout.CENTER);

        queryResultCloseButton.setText("Close");
        queryResultCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                queryResultCloseButtonActionPerformed(evt);
            }
        });

        jPanel24.add(queryResultCloseButton);

        queryResultDialog.getContentPane().add(jPanel24, BorderLayout.SOUTH);

        timePanel.setLayout(new GridBagLayout());

        // The hint repeats the pattern that addTimeButtonActionPerformed passes to
        // SimpleDateFormat.
        startTimeHintLabel.setText("Enter start and end time in the 'MM/dd/yy HH:mm' format");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        timePanel.add(startTimeHintLabel, gridBagConstraints);

        startTimeLabel.setText("start time : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        timePanel.add(startTimeLabel, gridBagConstraints);

        // 14 columns fit the pattern exactly: 'MM/dd/yy' is 8 characters, the space is 1 and
        // 'HH:mm' is 5.
        startTimeTextField.setColumns(14);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        timePanel.add(startTimeTextField, gridBagConstraints);

        stopTimeLabel.setText("stop time : ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        timePanel.add(stopTimeLabel, gridBagConstraints);

        stopTimeTextField.setColumns(14);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        timePanel.add(stopTimeTextField, gridBagConstraints);

        // EXIT_ON_CLOSE already ends the process. The windowClosing listener added next calls
        // System.exit(0) as well, so closing the frame exits either way.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Quick and dirty (but usefull) GUI");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel14.setBackground(new Color(185, 185, 255));
        jPanel14.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        jLabel3.setText("Operational Status");
        jPanel14.add(jLabel3);

        getContentPane().add(jPanel14, BorderLayout.NORTH);

        opstatusTabbedPane.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        opstatusTabbedPane.setMinimumSize(new Dimension(500, 450));
        // The listener is registered before the tabs are added. When the first addTab selects
        // index 0 it runs once, but index 0 does nothing in opstatusTabbedPaneStateChanged.
        opstatusTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                opstatusTabbedPaneStateChanged(evt);
            }
        });

        creationPanel.setLayout(new BorderLayout());

        creationPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jPanel1.setLayout(new BorderLayout());

        jPanel1.setBackground(new Color(153, 153, 255));
        jPanel17.setOpaque(false);
        jLabel1.setText("Step");
        jPanel17.add(jLabel1);

        // Starts at 1. previousButtonActionPerformed and nextButtonActionPerformed rewrite it from
        // stepper.
        stepLabel.setText("1");
        jPanel17.add(stepLabel);

        jLabel2.setText("/ 3");
        jPanel17.add(jLabel2);

        jPanel1.add(jPanel17, BorderLayout.NORTH);

        jPanel10.setOpaque(false);
        jPanel10.add(stepInfoLabel);

        jPanel1.add(jPanel10, BorderLayout.CENTER);

        creationPanel.add(jPanel1, BorderLayout.NORTH);

        // The cards are added in this order: step1Panel, jPanel11, step3Panel. Next and Previous
        // move with CardLayout.next and previous, which follow insertion order, so adding order
        // defines the wizard's step order. The card names are not used for navigation.
        stepPanel.setLayout(new CardLayout());

        step1Panel.setLayout(new GridBagLayout());

        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBorder(new CompoundBorder(
            new TitledBorder("General"),
            new EmptyBorder(new Insets(5, 5, 5, 5))
        ));
        jLabel4.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(jLabel4, gridBagConstraints);

        jobNameTextField.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jobNameTextField, gridBagConstraints);

        jLabel5.setText("Granularity period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(jLabel5, gridBagConstraints);

        jobGranularityPeriodTextField.setColumns(5);
        // The default period is 10. createJob parses this text with Integer.parseInt when the job
        // is finished.
        jobGranularityPeriodTextField.setText("10");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jobGranularityPeriodTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        step1Panel.add(jPanel2, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        jPanel3.setBorder(new CompoundBorder(
            null,
            new TitledBorder("Report")
        ));
        // byEvent is checked by default. createJob refuses to build a job with neither byEvent nor
        // byFile checked.
        byEventCheckBox.setSelected(true);
        byEventCheckBox.setText("byEvent report");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(byEventCheckBox, gridBagConstraints);

        byFileCheckBox.setText("byFile report");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(byFileCheckBox, gridBagConstraints);

        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel22.setText("Report format");
        jLabel22.setEnabled(false);
        jPanel12.add(jLabel22);

        // This combo is a local and disabled, so it only displays XML. createJob picks the report
        // format itself from proxy.getReportFormats.
        jComboBox2.setModel(new DefaultComboBoxModel(new String[] { "XML" }));
        jComboBox2.setEnabled(false);
        jPanel12.add(jComboBox2);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel3.add(jPanel12, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        step1Panel.add(jPanel3, gridBagConstraints);

        // The card names here only label the cards. stepPanel is driven by next, previous and
        // first.
        stepPanel.add(step1Panel, "card5");

        jPanel11.setLayout(new BorderLayout());

        jPanel11.setBorder(new CompoundBorder(
            null,
            new TitledBorder("Job type")
        ));
        jPanel18.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel7.setText("Type of monitor job");
        jPanel18.add(jLabel7);

        // The item order must match the card names in cardPanel, byObjects ("card2") then
        // byClasses ("card3"). jobTypeComboBoxActionPerformed selects the card by name from the
        // selected index.
        jobTypeComboBox.setModel(new DefaultComboBoxModel(new String[] { "byObjects", "byClasses" }));
        jobTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jobTypeComboBoxActionPerformed(evt);
            }
        });

        jPanel18.add(jobTypeComboBox);

        jPanel11.add(jPanel18, java.awt.BorderLayout.NORTH);

        // CardLayout shows the first card added, byObjects, which matches the combo's initial
        // index 0.
        cardPanel.setLayout(new CardLayout());

        byObjectsPanel.setLayout(new BorderLayout());

        byObjectsPanel.setBorder(new CompoundBorder(
            new EmptyBorder(new Insets(5, 5, 5, 5)),
            new CompoundBorder(
                new TitledBorder("byObjects"),
                new EmptyBorder(new Insets(5, 5, 5, 5))
            )
        ));
        // The byObjects table reads creationByObjectsFilteredList. Its row indexes are positions
        // in that filtered list, which is also where createJob reads the selected ObjectNames.
        byObjectsTable.setModel(new CreationByObjectsTableModel());
        jScrollPane5.setViewportView(byObjectsTable);

        byObjectsPanel.add(jScrollPane5, BorderLayout.CENTER);

        jPanel19.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Toggling this box enables the domain combo and re-filters the byObjects table.
        filterJMXDomainCheckBox.setText("filter JMX domain");
        filterJMXDomainCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterJMXDomainCheckBoxActionPerformed(evt);
            }
        });

        jPanel19.add(filterJMXDomainCheckBox);

        // Stays disabled until the filter box is checked. updateCreationLists fills it with each
        // distinct JMX domain found.
        jmxDomainComboBox.setEnabled(false);
        // JComboBox fires action events when its model's selection changes, including when
        // updateCreationLists adds the first item. The filter is therefore also recomputed while
        // the combo is being filled.
        jmxDomainComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jmxDomainComboBoxActionPerformed(evt);
            }
        });

        jPanel19.add(jmxDomainComboBox);

        byObjectsPanel.add(jPanel19, BorderLayout.NORTH);

        cardPanel.add(byObjectsPanel, "card2");

        byClassesPanel.setLayout(new BorderLayout());

        byClassesPanel.setBorder(new CompoundBorder(
            new EmptyBorder(new Insets(5, 5, 5, 5)),
            new CompoundBorder(
                new TitledBorder("byClasses"),
                new EmptyBorder(new Insets(5, 5, 5, 5))
            )
        ));
        jPanel20.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The pattern becomes the byClasses job scope. createJob replaces an empty field with
        // '*:*'.
        jLabel23.setText("JMX domain pattern");
        jPanel20.add(jLabel23);

        jmxDomainTextField.setColumns(20);
        jPanel20.add(jmxDomainTextField);

        byClassesPanel.add(jPanel20, BorderLayout.NORTH);

        jPanel22.setLayout(new BorderLayout());

        // The byClasses table reads creationByClassesList directly. Unlike byObjects, it has no
        // filter.
        byClassesTable.setModel(new CreationByClassesTableModel());
        jScrollPane6.setViewportView(byClassesTable);

        jPanel22.add(jScrollPane6, BorderLayout.CENTER);

        byClassesPanel.add(jPanel22, BorderLayout.CENTER);

        cardPanel.add(byClassesPanel, "card3");

        jPanel11.add(cardPanel, BorderLayout.CENTER);

        // Rebuilds both step 2 lists from the server and drops the current row selections.
        refreshCreationButton.setText("Refresh list");
        refreshCreationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshCreationButtonActionPerformed(evt);
            }
        });

        jPanel21.add(refreshCreationButton);

        jPanel11.add(jPanel21, BorderLayout.SOUTH);

        // jPanel11 is the step 2 card. Its name 'card3' belongs to stepPanel, separate from the
        // byClasses card of the same name in cardPanel.
        stepPanel.add(jPanel11, "card3");

        step3Panel.setLayout(new GridBagLayout());

        step3Panel.setBorder(new CompoundBorder(
            null,
            new TitledBorder("Schedule")
        ));
        // Two equal rows: the start-time choice on top and the stop-time choice below.
        jPanel4.setLayout(new GridLayout(2, 1));

        jPanel4.setBorder(new CompoundBorder(
            new EmptyBorder(new Insets(10, 10, 10, 10)),
            null
        ));
        jPanel6.setLayout(new GridBagLayout());

        jLabel8.setText("Start time");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel6.add(jLabel8, gridBagConstraints);

        // 'now' is the default. createJob sets a start time only when startTimeRadioButton is
        // selected and startTime is not null.
        nowRadioButton.setSelected(true);
        nowRadioButton.setText("now");
        startButtonGroup.add(nowRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel6.add(nowRadioButton, gridBagConstraints);

        // This button has no text until a time is set. startTimeSetterButtonActionPerformed writes
        // the parsed date's toString into it.
        startButtonGroup.add(startTimeRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        jPanel6.add(startTimeRadioButton, gridBagConstraints);

        startTimeSetterButton.setText("Set");
        startTimeSetterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startTimeSetterButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel6.add(startTimeSetterButton, gridBagConstraints);

        jPanel4.add(jPanel6);

        jPanel7.setLayout(new GridBagLayout());

        jLabel9.setText("Stop time");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel7.add(jLabel9, gridBagConstraints);

        // 'never' is the default. createJob sets a stop time only when stopTimeRadioButton is
        // selected and stopTime is not null.
        neverRadioButton.setSelected(true);
        neverRadioButton.setText("never");
        stopButtonGroup.add(neverRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel7.add(neverRadioButton, gridBagConstraints);

        stopButtonGroup.add(stopTimeRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        jPanel7.add(stopTimeRadioButton, gridBagConstraints);

        stopTimeSetterButton.setText("Set");
        stopTimeSetterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopTimeSetterButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(stopTimeSetterButton, gridBagConstraints);

        jPanel4.add(jPanel7);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        step3Panel.add(jPanel4, gridBagConstraints);

        jPanel13.setLayout(new BoxLayout(jPanel13, BoxLayout.Y_AXIS));

        jPanel13.setBorder(new CompoundBorder(
            null,
            new TitledBorder("Weekly Schedule")
        ));
        // All seven days are checked by default. createJob copies each box into the WeeklySchedule
        // it attaches to every job.
        mondayCheckBox.setSelected(true);
        mondayCheckBox.setText("monday");
        jPanel28.add(mondayCheckBox);

        tuesdayCheckBox.setSelected(true);
        tuesdayCheckBox.setText("tuesday");
        jPanel28.add(tuesdayCheckBox);

        wednesdayCheckBox.setSelected(true);
        wednesdayCheckBox.setText("wednesday");
        jPanel28.add(wednesdayCheckBox);

        thursdayCheckBox.setSelected(true);
        thursdayCheckBox.setText("thursday");
        jPanel28.add(thursdayCheckBox);

        fridayCheckBox.setSelected(true);
        fridayCheckBox.setText("friday");
        jPanel28.add(fridayCheckBox);

        jPanel13.add(jPanel28);

        saturdayCheckBox.setSelected(true);
        saturdayCheckBox.setText("saturday");
        jPanel29.add(saturdayCheckBox);

        sundayCheckBox.setSelected(true);
        sundayCheckBox.setText("sunday");
        jPanel29.add(sundayCheckBox);

        jPanel13.add(jPanel29);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        step3Panel.add(jPanel13, gridBagConstraints);

        jPanel16.setLayout(new BorderLayout());

        jPanel16.setBorder(new CompoundBorder(
            null,
            new TitledBorder("Daily Schedule")
        ));
        // timeTable reads timeList. addTimeButtonActionPerformed appends to that list, and a
        // successful createJob clears it.
        timeTable.setModel(new TimeTableModel());
        jScrollPane9.setViewportView(timeTable);

        jPanel16.add(jScrollPane9, BorderLayout.CENTER);

        addTimeButton.setText("Add time");
        addTimeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addTimeButtonActionPerformed(evt);
            }
        });

        jPanel30.add(addTimeButton);

        removeTimeButton.setText("Remove time");
        jPanel30.add(removeTimeButton);

        jPanel16.add(jPanel30, BorderLayout.SOUTH);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        step3Panel.add(jPanel16, gridBagConstraints);

        stepPanel.add(step3Panel, "card4");

        creationPanel.add(stepPanel, BorderLayout.CENTER);

        previousButton.setText("Previous");
        // Previous starts disabled because the wizard opens on step 1.
        previousButton.setEnabled(false);
        previousButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previousButtonActionPerformed(evt);
            }
        });

        jPanel5.add(previousButton);

        nextButton.setText("Next");
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        jPanel5.add(nextButton);

        creationPanel.add(jPanel5, BorderLayout.SOUTH);

        // The order of addTab fixes the indexes that opstatusTabbedPaneStateChanged uses: 0
        // Creation, 1 State, 2 Query maker and 3 Notification repository.
        opstatusTabbedPane.addTab("Creation", creationPanel);

        jPanel23.setLayout(new BorderLayout());

        jPanel23.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jPanel25.setLayout(new BorderLayout());

        jPanel25.setBorder(new CompoundBorder(
            new TitledBorder("Job list"),
            new EmptyBorder(new Insets(5, 5, 5, 5))
        ));
        // Single selection means getSelectedRow identifies the one job whose editor choices the
        // selection listener adjusts.
        stateTable.setModel(new StateTableModel());
        stateTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane7.setViewportView(stateTable);

        jPanel25.add(jScrollPane7, BorderLayout.CENTER);

        refreshStateButton.setText("Refresh list");
        refreshStateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshStateButtonActionPerformed(evt);
            }
        });

        jPanel27.add(refreshStateButton);

        jPanel25.add(jPanel27, BorderLayout.SOUTH);

        jPanel23.add(jPanel25, BorderLayout.CENTER);

        // Sends every queued action in the State table to the server, then reloads the list.
        commitButton.setText("Commit changes");
        commitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                commitButtonActionPerformed(evt);
            }
        });

        jPanel26.add(commitButton);

        jPanel23.add(jPanel26, BorderLayout.SOUTH);

        opstatusTabbedPane.addTab("State", jPanel23);

        jPanel31.setLayout(new BorderLayout());

        jPanel31.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jPanel32.setLayout(new BoxLayout(jPanel32, BoxLayout.Y_AXIS));

        // This preferred size bounds the criteria area inside the BorderLayout center.
        jPanel32.setPreferredSize(new Dimension(367, 354));
        jPanel34.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel34.setBorder(new CompoundBorder(
            new TitledBorder("Query type"),
            new EmptyBorder(new Insets(0, 0, 5, 0))
        ));
        jLabel6.setText("Type of query :");
        jPanel34.add(jLabel6);

        // Index 0 builds a QueryOperationalStatusMonitorValue and index 1 a QueryByDNValue. Both
        // queryButtonActionPerformed and the value-type handlers test these indexes.
        queryTypeComboBox.setModel(new DefaultComboBoxModel(new String[] { "QueryOperationalStatusMonitorValue", "QueryByDNValue" }));
        queryTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                queryTypeComboBoxActionPerformed(evt);
            }
        });

        jPanel34.add(queryTypeComboBox);

        jPanel32.add(jPanel34);

        jPanel33.setLayout(new BorderLayout());

        jPanel33.setBorder(new CompoundBorder(
            new EmptyBorder(new Insets(5, 0, 5, 0)),
            new TitledBorder("Criteria")
        ));
        jPanel39.setLayout(new GridBagLayout());

        jPanel39.setBorder(new CompoundBorder(
            new EmptyBorder(new Insets(5, 10, 5, 10)),
            new TitledBorder("QueryOperationalStatusMonitorValue")
        ));
        valueTypeCheckBox.setText("ValueType");
        valueTypeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                valueTypeCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel39.add(valueTypeCheckBox, gridBagConstraints);

        // Index 0 maps to the value type 'OperationalStatusMonitorByObjectsValue' and any other
        // index to 'OperationalStatusMonitorByClassesValue' in queryButtonActionPerformed.
        valueTypeComboBox.setModel(new DefaultComboBoxModel(new String[] { "byObjects", "byClasses" }));
        valueTypeComboBox.setEnabled(false);
        valueTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                valueTypeComboBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel39.add(valueTypeComboBox, gridBagConstraints);

        nameCheckBox.setText("Name");
        nameCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nameCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel39.add(nameCheckBox, gridBagConstraints);

        nameTextField.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the field ends its row.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel39.add(nameTextField, gridBagConstraints);

        granularityPeriodCheckBox.setText("Granularity period");
        granularityPeriodCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                granularityPeriodCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel39.add(granularityPeriodCheckBox, gridBagConstraints);

        granularityPeriodTextField.setColumns(8);
        granularityPeriodTextField.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel39.add(granularityPeriodTextField, gridBagConstraints);

        stateCheckBox.setText("State");
        stateCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stateCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel39.add(stateCheckBox, gridBagConstraints);

        // The combo order is On duty, Suspended, Off duty, which queryButtonActionPerformed maps
        // to states 1, 3 and 2. The display order is not the numeric order.
        stateComboBox.setModel(new DefaultComboBoxModel(new String[] { "On duty", "Suspended", "Off duty" }));
        stateComboBox.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel39.add(stateComboBox, gridBagConstraints);

        jPanel33.add(jPanel39, BorderLayout.CENTER);

        tablePanel.setLayout(new BorderLayout());

        tablePanel.setBorder(new CompoundBorder(
            new EmptyBorder(new Insets(5, 10, 5, 10)),
            new TitledBorder("QueryByDNValue")
        ));
        // Hidden until QueryByDNValue is chosen. queryTypeComboBoxActionPerformed toggles its
        // visibility.
        tablePanel.setVisible(false);
        tablePanel.add(jScrollPane10, BorderLayout.CENTER);

        // QueryTableModel reads objectNameList, so ObjectNames added with addButton appear here.
        objectNameTable.setModel(new QueryTableModel());
        tablePanel.add(objectNameTable, BorderLayout.NORTH);

        addButton.setText("Add ObjectName");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        jPanel41.add(addButton);

        clearButton.setText("Clear selection");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        jPanel41.add(clearButton);

        tablePanel.add(jPanel41, BorderLayout.SOUTH);

        jPanel33.add(tablePanel, BorderLayout.SOUTH);

        jPanel32.add(jPanel33);

        // Five rows of two cells hold the ten returned-attribute checkboxes, filled left to right.
        jPanel38.setLayout(new GridLayout(5, 2));

        jPanel38.setBorder(new CompoundBorder(
            new TitledBorder("Returned attributes"),
            new EmptyBorder(new Insets(5, 5, 5, 5))
        ));
        // All ten attributes are returned by default. queryButtonActionPerformed turns the checked
        // boxes into attributes2Return in its own fixed order, not the grid order.
        resultNameCheckBox.setSelected(true);
        resultNameCheckBox.setText("Name");
        jPanel38.add(resultNameCheckBox);

        resultStateCheckBox.setSelected(true);
        resultStateCheckBox.setText("State");
        jPanel38.add(resultStateCheckBox);

        resultGranularityPeriodCheckBox.setSelected(true);
        resultGranularityPeriodCheckBox.setText("Granularity period");
        jPanel38.add(resultGranularityPeriodCheckBox);

        resultByEventCheckBox.setSelected(true);
        resultByEventCheckBox.setText("ByEvent");
        jPanel38.add(resultByEventCheckBox);

        resultByFileCheckBox.setSelected(true);
        resultByFileCheckBox.setText("ByFile");
        jPanel38.add(resultByFileCheckBox);

        resultReportFormatCheckBox.setSelected(true);
        resultReportFormatCheckBox.setText("Report format");
        jPanel38.add(resultReportFormatCheckBox);

        resultScheduleCheckBox.setSelected(true);
        resultScheduleCheckBox.setText("Schedule");
        jPanel38.add(resultScheduleCheckBox);

        resultKeyCheckBox.setSelected(true);
        resultKeyCheckBox.setText("Key");
        jPanel38.add(resultKeyCheckBox);

        resultObservedClassesCheckBox.setSelected(true);
        resultObservedClassesCheckBox.setText("Observable classes");
        jPanel38.add(resultObservedClassesCheckBox);

        resultObservedObjectsCheckBox.setSelected(true);
        resultObservedObjectsCheckBox.setText("Observable objects");
        jPanel38.add(resultObservedObjectsCheckBox);

        jPanel32.add(jPanel38);

        jPanel31.add(jPanel32, BorderLayout.CENTER);

        jPanel37.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

        jPanel37.setBorder(new EmptyBorder(new Insets(5, 0, 0, 0)));
        queryButton.setText("Perform query");
        queryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                queryButtonActionPerformed(evt);
            }
        });

        jPanel37.add(queryButton);

        jPanel31.add(jPanel37, BorderLayout.SOUTH);

        opstatusTabbedPane.addTab("Query maker", jPanel31);

        jPanel35.setLayout(new BorderLayout());

        jPanel35.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jPanel36.setLayout(new BorderLayout());

        jPanel36.setBorder(new CompoundBorder(
            new TitledBorder("Filtering"),
            new EmptyBorder(new Insets(5, 5, 5, 5))
        ));
        jPanel43.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Filtering shows only notifications whose source key matches the job chosen in
        // filterComboBox.
        filterCheckBox.setText("show only notifications from job");
        filterCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterCheckBoxActionPerformed(evt);
            }
        });

        jPanel43.add(filterCheckBox);

        // Enabled only while filterCheckBox is checked, as is the refresh button below.
        filterComboBox.setEnabled(false);
        // removeAllItems and addItem in updateJobFilterList fire this listener. The noEvent flag
        // makes filterComboBoxActionPerformed ignore those events.
        filterComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterComboBoxActionPerformed(evt);
            }
        });

        jPanel43.add(filterComboBox);

        jPanel36.add(jPanel43, BorderLayout.CENTER);

        refreshButton.setText("Refresh list");
        refreshButton.setHorizontalAlignment(SwingConstants.TRAILING);
        refreshButton.setEnabled(false);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        jPanel46.add(refreshButton);

        jPanel36.add(jPanel46, BorderLayout.SOUTH);

        jPanel35.add(jPanel36, BorderLayout.NORTH);

        jPanel45.setLayout(new BorderLayout());

        jPanel45.setBorder(new CompoundBorder(
            new TitledBorder("Notifications"),
            new EmptyBorder(new Insets(5, 5, 5, 5))
        ));
        // notificationTable shows notificationFilteredList. showButtonActionPerformed indexes the
        // same list with the selected row.
        notificationTable.setModel(new NotificationTableModel());
        notificationTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane11.setViewportView(notificationTable);

        jPanel45.add(jScrollPane11, BorderLayout.CENTER);

        jPanel35.add(jPanel45, BorderLayout.CENTER);

        jPanel44.setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
        showButton.setText("Show");
        showButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showButtonActionPerformed(evt);
            }
        });

        jPanel44.add(showButton);

        jPanel35.add(jPanel44, BorderLayout.SOUTH);

        opstatusTabbedPane.addTab("Notification repository", jPanel35);

        getContentPane().add(opstatusTabbedPane, BorderLayout.CENTER);

        // pack sizes the frame, but the constructor then overrides it with setSize(500, 600).
        pack();
    }//GEN-END:initComponents

  /**
   * Reloads server data when a tab becomes selected. Index 1 (State) reloads all jobs. Index 3
   * (Notification repository) reloads the on-duty job names for the filter and then re-applies it.
   * The Creation and Query maker tabs fetch nothing on selection.
   */
  private void opstatusTabbedPaneStateChanged(ChangeEvent evt) {//GEN-FIRST:event_opstatusTabbedPaneStateChanged
      switch (opstatusTabbedPane.getSelectedIndex()) {
          case 1 :
              /* update state list */
              updateStateList() ;
              break ;
          // The job names and keys are reloaded before filtering, so the filter uses keys that
          // match the combo entries.
          case 3 :
              /* update filter criteria */
              updateJobFilterList() ;
              /* update notification list */
              updateNotitificationFilteredList() ;
              break ;
          default :
              break ;
      }
  }//GEN-LAST:event_opstatusTabbedPaneStateChanged

  /**
   * Asks for a stop date, stores it in stopTime, shows it as the stop radio button's text and
   * selects that button. Cancel returns null and changes nothing. Text that does not match the
   * pattern shows an error and keeps the previous stopTime.
   */
  private void stopTimeSetterButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopTimeSetterButtonActionPerformed
      String timeStr =
      JOptionPane.showInputDialog(this, "Enter date in the format 'MM/dd/yy HH:mm'",
          "Time creation", JOptionPane.QUESTION_MESSAGE);
      if (timeStr == null)
          return ;
      SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm") ;

      try {
          // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
          // over instead of failing. parse(String) also ignores text after a match, so only a
          // prefix that does not fit the pattern raises ParseException.
          stopTime = df.parse(timeStr) ;
      } catch (ParseException pex) {
          JOptionPane.showMessageDialog(this, "Invalid format for stop time : " + pex.getMessage(),
              "Error", JOptionPane.ERROR_MESSAGE);
          return ;
      }
      // Date.toString uses the default time zone. This text is for display only, and createJob
      // reads the stopTime field.
      stopTimeRadioButton.setText(stopTime.toString()) ;
      // Selecting the button is what makes createJob apply stopTime. If the user later picks
      // 'never', the stored date is kept but ignored.
      stopTimeRadioButton.setSelected(true) ;
  }//GEN-LAST:event_stopTimeSetterButtonActionPerformed

  /**
   * Same flow as the stop-time setter, for startTime and startTimeRadioButton. createJob uses the
   * date only while that button stays selected.
   */
  private void startTimeSetterButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_startTimeSetterButtonActionPerformed
      String timeStr =
      JOptionPane.showInputDialog(this, "Enter date in the format 'MM/dd/yy HH:mm'",
          "Time creation", JOptionPane.QUESTION_MESSAGE);
      if (timeStr == null)
          return ;
      SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm") ;
      try {
          startTime = df.parse(timeStr) ;
      } catch (ParseException pex) {
          JOptionPane.showMessageDialog(this, "Invalid format for start time : " + pex.getMessage(),
              "Error", JOptionPane.ERROR_MESSAGE);
          return ;
      }
      startTimeRadioButton.setText(startTime.toString()) ;
      startTimeRadioButton.setSelected(true) ;
  }//GEN-LAST:event_startTimeSetterButtonActionPerformed

  /**
   * Shows timePanel in an OK/Cancel dialog. If both fields parse, it appends one start/stop
   * interval to timeList for the daily schedule. The text fields are not cleared, so the last
   * values are offered again next time.
   */
  private void addTimeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addTimeButtonActionPerformed
      int result = JOptionPane.showConfirmDialog(this, timePanel,
          "Start time creation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) ;
      if (result == JOptionPane.CANCEL_OPTION)
          return ;
      // Both fields use the full 'MM/dd/yy HH:mm' pattern, so each interval carries a calendar
      // date as well as a time of day, and the Calendars keep that date.
      SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm") ;
      Date start = null ;
      try {
          start = df.parse(startTimeTextField.getText()) ;
      } catch (ParseException pex) {
          JOptionPane.showMessageDialog(this, "Invalid format for start time : " + pex.getMessage(),
              "Error", JOptionPane.ERROR_MESSAGE);
          return ;
      }
      Date stop = null ;
      try {
          stop = df.parse(stopTimeTextField.getText()) ;
      } catch (ParseException pex) {
          JOptionPane.showMessageDialog(this, "Invalid format for stop time : " + pex.getMessage(),
              "Error", JOptionPane.ERROR_MESSAGE);
          return ;
      }
      // Each Calendar is a new instance in the default zone and locale, so entries share no state.
      Calendar cstart = Calendar.getInstance() ;
      cstart.setTime(start) ;
      Calendar cstop = Calendar.getInstance() ;
      cstop.setTime(stop) ;
      TimeStruct ts = new TimeStruct() ;
      ts.startTime = cstart ;
      ts.stopTime = cstop ;
      // No check is made for duplicates or for a stop time before the start time. createJob passes
      // the entries to the server as they are.
      timeList.add(ts) ;
      // Tells timeTable to re-read timeList so the new row appears.
      timeTableModel.fireTableDataChanged() ;
  }//GEN-LAST:event_addTimeButtonActionPerformed

  /**
   * Moves the wizard back one card. stepper is decremented without a lower bound, so this relies
   * on Previous being disabled on step 1, which the check at the end restores.
   */
  private void previousButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_previousButtonActionPerformed
      CardLayout stepCard = (CardLayout) stepPanel.getLayout() ;
      stepper -- ;
      stepLabel.setText(new Integer(stepper).toString()) ;
      // Leaving step 3 undoes the 'Finish' label that nextButtonActionPerformed set.
      nextButton.setText("Next") ;
      stepCard.previous(stepPanel) ;
      if (stepper == 1)
          previousButton.setEnabled(false) ;
  }//GEN-LAST:event_previousButtonActionPerformed

  /**
   * Rebuilds jobPanel as a two-column caption/value grid for the job selected in the query result
   * table, then shows jobDialog. Rows follow attributes2Return, so only attributes requested by
   * the last query appear, in the order queryButtonActionPerformed added them. tableRow is the
   * next free grid row. Entries that take several rows, such as schedule, advance it themselves
   * before the loop's final increment.
   */
  private void showJobButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showJobButtonActionPerformed
        
      /* retrieve selected job */
      int selectedRow = queryResultTable.getSelectedRow() ;
      // With no selection nothing is shown, and jobDialog keeps the previous content.
      if (selectedRow == -1)
          return ;
      
      /* remove unnecessary components */
      jobPanel.removeAll() ;

      /* create elements for gridbaglayout */
      GridBagConstraints gridConstraints1 = new GridBagConstraints() ;
      // Column 0 holds the caption and column 1 the value. Only gridy changes per row. Because
      // GridBagLayout copies the constraints on add, changing these two objects does not move
      // earlier rows.
      gridConstraints1.gridx = 0 ;
      gridConstraints1.anchor = GridBagConstraints.WEST ;
      gridConstraints1.gridwidth = 1 ;
      gridConstraints1.fill = GridBagConstraints.BOTH ;
      gridConstraints1.insets = new Insets(5, 5, 5, 5) ;
      GridBagConstraints gridConstraints2 = new GridBagConstraints() ;
      gridConstraints2.gridx = 1 ;
      gridConstraints2.anchor = GridBagConstraints.CENTER ;
      gridConstraints2.gridwidth = 1 ;
      gridConstraints2.fill = GridBagConstraints.BOTH ;
      // weightx 1.0 gives all extra width to the value column. weighty is raised only for the key
      // and list rows and then set back to 0.
      gridConstraints2.weightx = 1.0 ;
      gridConstraints2.weighty = 0.0 ;
      gridConstraints2.insets = new Insets(5, 5, 5, 5) ;

      int tableRow = 0  ;
      /* retrieve all the attributes */
      for (int i = 0; i < attributes2Return.length; i ++) {
          gridConstraints1.gridy = tableRow ;
          gridConstraints2.gridy = tableRow ;
          String attr = attributes2Return[i] ;
          // These strings are the attribute names that queryButtonActionPerformed puts into
          // attributes2Return.
          if (attr.equals("measurementName")) {
              jobPanel.add(new JLabel("Name"), gridConstraints1) ;
              jobPanel.add(new JLabel(resultQueryJobs[selectedRow].getName()), gridConstraints2) ;
          } else if (attr.equals("reportByEvent")) {
              jobPanel.add(new JLabel("byEvent"), gridConstraints1) ;
              // The box is checked only when the stored value is 1, the value createJob writes
              // with setReportByEvent. The box is disabled, so it is read-only.
              JCheckBox eventCheckBox = new JCheckBox("", 
              (resultQueryJobs[selectedRow].getReportByEvent() == 1)) ;
              eventCheckBox.setEnabled(false) ;
              jobPanel.add(eventCheckBox, gridConstraints2) ;
          } else if (attr.equals("reportByFile")) {
              jobPanel.add(new JLabel("byFile"), gridConstraints1) ;
              // The box is checked only when the stored value is 3, the value createJob writes
              // with setReportByFile.
              JCheckBox fileCheckBox = new JCheckBox("", 
              (resultQueryJobs[selectedRow].getReportByFile() == 3)) ;
              fileCheckBox.setEnabled(false) ;
              jobPanel.add(fileCheckBox, gridConstraints2) ;
          } else if (attr.equals("granularityPeriod")) {
              jobPanel.add(new JLabel("Granularity period"), gridConstraints1) ;
              jobPanel.add(new JLabel(new Integer(resultQueryJobs[selectedRow].getGranularityPeriod()).toString()), gridConstraints2) ;
          } else if (attr.equals("managedEntityKey")) {
              jobPanel.add(new JLabel("Key"), gridConstraints1) ;
              /* for key, allow most space for the row */
              gridConstraints2.weighty = 0.3 ;
              // The key's toString can be long, so it sits in a scroll pane rather than a bare
              // label.
              JScrollPane keyScrollPane = new JScrollPane(new JLabel(resultQueryJobs[selectedRow].getOperationalStatusMonitorKey().toString())) ;
              jobPanel.add(keyScrollPane, gridConstraints2) ;
              gridConstraints2.weighty = 0.0 ;
          } else if (attr.equals("reportFormat")) {
              jobPanel.add(new JLabel("Report format"), gridConstraints1) ;
              // The format text is fixed to XML and is not read from the job, matching
              // QueryResultTableModel.
              jobPanel.add(new JLabel("XML"), gridConstraints2) ;
          } else if (attr.equals("schedule")) {
              // The schedule uses several rows: start time beside the 'Schedule' caption, then
              // stop time, the weekday boxes, a daily schedule caption and one row per daily
              // interval. getSchedule must return a non-null value here.
              Schedule sched = resultQueryJobs[selectedRow].getSchedule() ;
              Calendar time = sched.getStartTime() ;
              jobPanel.add(new JLabel("Schedule"), gridConstraints1) ;
              if (time != null)
                 jobPanel.add(new JLabel("StartTime : " + time.getTime().toString()), gridConstraints2) ;
              else
                 jobPanel.add(new JLabel("StartTime : Undefined"), gridConstraints2) ;
              // Advances to a new row for the stop time. That row has no caption, only a value in
              // column 1.
              tableRow ++ ;
              gridConstraints1.gridy = tableRow ;
              gridConstraints2.gridy = tableRow ;
              time = sched.getStopTime() ;
              if (time != null)
                  jobPanel.add(new JLabel("StopTime : " + time.getTime().toString()), gridConstraints2) ;
              else
                  jobPanel.add(new JLabel("StopTime : Undefined"), gridConstraints2) ;
              tableRow ++ ;
              gridConstraints1.gridy = tableRow ;
              gridConstraints2.gridy = tableRow ;
              WeeklySchedule wsched = sched.getWeeklySchedule() ;
              jobPanel.add(new JLabel("Weekly Schedule"), gridConstraints1) ;
              // Each weekday box is checked only if the weekly schedule exists and reports that
              // day active, so a null weekly schedule shows seven unchecked boxes. These boxes
              // stay enabled, but clicking them changes nothing on the server.
              JCheckBox mondayBox = new JCheckBox("Monday", (wsched != null && wsched.isMondayActive())) ;
              jobPanel.add(mondayBox, gridConstraints2) ;
              gridConstraints2.gridy = tableRow ++ ;
              JCheckBox tuesdayBox = new JCheckBox("Tuesday", (wsched != null && wsched.isTuesdayActive())) ;
              jobPanel.add(tuesdayBox, gridConstraints2) ;
              gridConstraints2.gridy = tableRow ++ ;
              JCheckBox wednesdayBox = new JCheckBox("Wednesday", (wsched != null && wsched.isWednesdayActive())) ;
              jobPanel.add(wednesdayBox, gridConstraints2) ;
              gridConstraints2.gridy = tableRow ++ ;
              JCheckBox thursdayBox = new JCheckBox("Thursday", (wsched != null && wsched.isThursdayActive())) ;
              jobPanel.add(thursdayBox, gridConstraints2) ;
              gridConstraints2.gridy = tableRow ++ ;
              JCheckBox fridayBox = new JCheckBox("Friday", (wsched != null && wsched.isFridayActive())) ;
              jobPanel.add(fridayBox, gridConstraints2) ;
              gridConstraints2.gridy = tableRow ++ ;
              JCheckBox saturdayBox = new JCheckBox("Saturday", (wsched != null && wsched.isSaturdayActive())) ;
              jobPanel.add(saturdayBox, gridConstraints2) ;
              gridConstraints2.gridy = tableRow ++ ;
              JCheckBox sundayBox = new JCheckBox("Sunday", (wsched != null && wsched.isSundayActive())) ;
              jobPanel.add(sundayBox, gridConstraints2) ;
              gridConstraints2.gridy = tableRow ++ ;
              
              gridConstraints1.gridy = tableRow ;
              gridConstraints2.gridy = tableRow ++ ;
              // With no daily schedule, one caption row says 'undefined' and no interval rows
              // follow.
              DailySchedule dsched = sched.getDailySchedule() ;
              if (dsched == null) {
                  jobPanel.add(new JLabel("Daily Schedule : undefined"), gridConstraints1) ;
              } else {
                  jobPanel.add(new JLabel("Daily Schedule"), gridConstraints1) ;
                  Calendar[] startTimes = dsched.getStartTimes() ;
                  Calendar[] stopTimes = dsched.getStopTimes() ;
                  int size = startTimes.length ;
                  if (size < stopTimes.length)
                      size = stopTimes.length ;
                  // Interval cntr pairs startTimes[cntr] with stopTimes[cntr] on one row. A null
                  // element prints 'undefined' in its place.
                  for (int cntr = 0; cntr < size; cntr ++) {
                      JLabel dlab = new JLabel("Start : " + ((startTimes[cntr] == null) ? "undefined" : startTimes[cntr].getTime().toString()) +
                          "; Stop : " + ((stopTimes[cntr] == null) ? "undefined" : stopTimes[cntr].getTime().toString())) ;
                      jobPanel.add(dlab, gridConstraints2) ;
                      gridConstraints2.gridy = tableRow ++ ;
                  }
              }
          } else if (attr.equals("state")) {
              jobPanel.add(new JLabel("State"), gridConstraints1) ;
              String status = null ;
              // A state outside 1 to 3 leaves status null, and the value label then shows no text.
              switch(resultQueryJobs[selectedRow].getState()) {
                  case 1 :
                      status = ON_DUTY ;
                      break ;
                  case 2 :
                      status = OFF_DUTY ;
                      break ;
                  case 3 :
                      status = SUSPENDED ;
                      break ;
              }
              jobPanel.add(new JLabel(status), gridConstraints2) ;
          } else if (attr.equals("observableObjectClasses")) {
              /* check for proper instance type */
              if (! (resultQueryJobs[selectedRow] instanceof OperationalStatusMonitorByClassesValue))
                  continue ;
              // A byClasses job gets two rows: its scope ObjectName pattern, and the observed
              // class names one per line in a read-only text pane that may grow vertically.
              jobPanel.add(new JLabel("JMX domain"), gridConstraints1) ;
              jobPanel.add(new JLabel(((OperationalStatusMonitorByClassesValue)resultQueryJobs[selectedRow]).getScope().toString()), gridConstraints2) ;
              tableRow ++ ;
              gridConstraints1.gridy = tableRow ;
              gridConstraints2.gridy = tableRow ;
              jobPanel.add(new JLabel("Observed java classes"), gridConstraints1) ;
              String[] oblist = ((OperationalStatusMonitorByClassesValue)resultQueryJobs[selectedRow]).getObservedObjectClasses() ;
              StringBuffer sb = new StringBuffer() ;
              for (int obi = 0; obi < oblist.length; obi ++) {
                  sb.append(oblist[obi]).append("\n") ;
              }
              JEditorPane jep = new JEditorPane("text/plain", sb.toString()) ;
              jep.setEditable(false) ;
              jep.setOpaque(false) ;
              /* enable vertical growing */
              gridConstraints2.weighty = 1 ;
              jobPanel.add(new JScrollPane(jep), gridConstraints2) ;
              gridConstraints2.weighty = 0 ;
          } else if (attr.equals("observedObjects")) {
              /* check for proper instance type */
              if (! (resultQueryJobs[selectedRow] instanceof OperationalStatusMonitorByObjectsValue))
                  continue ;
              // A byObjects job gets one row listing each observed ObjectName on its own line.
              // weighty 1 lets that row grow with the dialog.
              jobPanel.add(new JLabel("Observed objects"), gridConstraints1) ;
              StringBuffer sb = new StringBuffer() ;
              ObjectName[] oblist = ((OperationalStatusMonitorByObjectsValue)resultQueryJobs[selectedRow]).getObservedObjects() ;
              for (int obi = 0; obi < oblist.length; obi ++)
                  sb.append(oblist[obi].toString()).append("\n") ;
              JEditorPane jep = new JEditorPane("text/plain", sb.toString()) ;
              jep.setEditable(false) ;
              jep.setOpaque(false) ;
              gridConstraints2.weighty = 1 ;
              jobPanel.add(new JScrollPane(jep), gridConstraints2) ;
              gridConstraints2.weighty = 0 ;
          }
          // Moves past the last row used by this attribute. Attributes skipped by continue take no
          // row.
          tableRow ++ ;
      }
      /* update dialog apparence */
      jobDialog.pack() ;
      // new JDialog() is non-modal, so setVisible returns at once and the main window stays
      // usable. pack sizes the dialog to the new rows.
      jobDialog.setVisible(true) ;
  }//GEN-LAST:event_showJobButtonActionPerformed

  private void queryResultCloseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_queryResultCloseButtonActionPerformed
      // Only hides the dialog. The next query reuses it and refreshes its criteria text and table.
      queryResultDialog.setVisible(false) ;
  }//GEN-LAST:event_queryResultCloseButtonActionPerformed

  /**
   * Applies each queued action in stateToCommit to the job at the same index in stateJobs: 0
   * suspends, 1 resumes and 2 removes, and -1 or any other code does nothing. Jobs are addressed
   * by key. A failure on one job shows an error dialog but does not stop the loop. The final
   * reload resets every pending action to -1.
   */
  private void commitButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_commitButtonActionPerformed

      // updateStateList sizes stateToCommit from stateJobs, so index idx refers to the same job in
      // both.
      for (int idx = 0; idx < stateToCommit.length; idx ++) {
          OperationalStatusMonitorValue val = 
          (OperationalStatusMonitorValue) stateJobs.get(idx) ;
          // msg is set before each proxy call, so the error dialog names the operation that
          // failed. For example, a remove that throws reports 'Could not remove job'.
          String msg = "no set" ;
          try {
              switch(stateToCommit[idx]) {
                  case 0 :
                      msg = "suspend" ;
                      if (DEBUG) 
                          System.out.print("Suspending job at index " + idx) ;
                      proxy.suspendOperationalStatusMonitorByKey(val.getOperationalStatusMonitorKey()) ;
                      if (DEBUG)
                          System.out.println("...done") ;
                      break ;
                  case 1 :
                      msg = "resume" ;
                      if (DEBUG)
                          System.out.print("Resuming job at index " + idx) ;
                      proxy.resumeOperationalStatusMonitorByKey(val.getOperationalStatusMonitorKey()) ;
                      if (DEBUG)
                          System.out.println("...done") ;
                      break ;
                  case 2 :
                      msg = "remove" ;
                      if (DEBUG)
                          System.out.print("Removing job at index " + idx) ;
                      proxy.removeOperationalStatusMonitorByKey(val.getOperationalStatusMonitorKey()) ;
                      if (DEBUG)
                          System.out.println("...done") ;
                      break ;
              }
          } catch (Exception ex) {
              JOptionPane.showMessageDialog(this, 
                  "Could not " + msg + " job with name '" +
                  val.getName() + "'.\n", "Error", JOptionPane.ERROR_MESSAGE) ;
          }
      }
      // Reloads from the server so the table shows the new states. Jobs that were removed
      // disappear, and the queued actions are cleared.
      updateStateList() ;
  }//GEN-LAST:event_commitButtonActionPerformed

    /**
     * Updates the list of monitor jobs in "state" panel
     */
    private void updateStateList() {
        try {
            // No criteria are set on qval before the query, and an empty attribute array is
            // passed.
            QueryOperationalStatusMonitorValue qval = (QueryOperationalStatusMonitorValue) proxy.makeQueryValue(QueryOperationalStatusMonitorValue.QUERY_TYPE) ;
            OperationalStatusMonitorValueIterator iter = proxy.queryOperationalStatusMonitors(qval, new String[0]) ;
            // A new list object replaces the field instead of clearing it. StateTableModel reads
            // the field on each call, so it sees the new list.
            stateJobs = new ArrayList() ;
            // Results are read in batches of up to 100 until an empty batch comes back. For
            // example, 230 jobs arrive as 100, 100, 30 and then 0.
            OperationalStatusMonitorValue[] values = iter.getNextOperationalStatusMonitors(100) ;
            // An empty first batch shows an information dialog. This also happens at startup and
            // on every switch to the State tab while no job exists.
            if (values.length == 0) {
                JOptionPane.showMessageDialog(this, "No jobs created at time being.\n", 
                    "Refresh result", JOptionPane.INFORMATION_MESSAGE) ;
            } else {
                while (values.length > 0) {
                    for (int idx = 0; idx < values.length; idx ++) {
                        stateJobs.add(values[idx]) ;
                    }
                    values = iter.getNextOperationalStatusMonitors(100) ;
                }
            }
            // Rebuilt with one -1 ('None') per job, so actions queued before a refresh are
            // dropped.
            stateToCommit = new int[stateJobs.size()] ;
            for (int i = 0; i < stateJobs.size(); i ++) {
                stateToCommit[i] = -1 ;
            }
            stateTableModel.fireTableDataChanged() ;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Could refresh list of jobs : " + ex.getMessage(), 
                "Error", JOptionPane.ERROR_MESSAGE) ;
        }
    }

  private void refreshStateButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshStateButtonActionPerformed
      updateStateList() ;
  }//GEN-LAST:event_refreshStateButtonActionPerformed

    /**
     * Rebuilds the rows of the byObjects table. With the domain filter on, it keeps only
     * ObjectNames whose domain equals the selected combo item exactly. With the filter off, it
     * takes a shallow copy of the full list. When the combo is empty its selection is null, and no
     * domain equals null, so nothing is kept.
     */
    private void updateByObjectsFilteredList() {
        if (filterJMXDomainCheckBox.isSelected()) {
            creationByObjectsFilteredList.clear() ;
            String domainString = (String) jmxDomainComboBox.getSelectedItem() ;
            for (int i = 0; i < creationByObjectsList.size(); i ++) {
                ObjectName onameInt = (ObjectName) creationByObjectsList.get(i) ;
                if (onameInt.getDomain().equals(domainString)) {
                        creationByObjectsFilteredList.add(onameInt) ;
               }
           }
        } else {
            // clone gives a new ArrayList that shares the ObjectName elements. The field is
            // replaced, so the table model sees the copy.
            creationByObjectsFilteredList = (ArrayList) creationByObjectsList.clone() ;
        }
        // A full data change also clears byObjectsTable's row selection, so any ObjectNames picked
        // before re-filtering must be picked again.
        byObjectsTableModel.fireTableDataChanged() ;
    }

  private void jmxDomainComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmxDomainComboBoxActionPerformed
      // Re-filters the byObjects table whenever the selected domain changes.
      updateByObjectsFilteredList() ;
  }//GEN-LAST:event_jmxDomainComboBoxActionPerformed

    /**
     * create a job with the criterias filled by GUI
     */
    private boolean createJob() {
        // Returns false on any validation error, server error or cancel, which keeps the wizard on
        // step 3 with its inputs. It returns true once the create call completes without an
        // exception, whether or not it returned a non-null result, and nextButtonActionPerformed
        // then resets the wizard. creationInfo gathers each setting for the confirmation dialog.
        OperationalStatusMonitorValue jobVal = null ;
        /* String builder used to log job creation info in the dialog */
        StringBuffer creationInfo = new StringBuffer() ;

        // At least one report mode is required before anything is sent to the server.
        if (! byEventCheckBox.isSelected() && !byFileCheckBox.isSelected()) {
            JOptionPane.showMessageDialog(this, "Please check at least byEvent or byFile for event reporting mode.",
                "Error", JOptionPane.ERROR_MESSAGE);
            return false ;
        }
        // Index 0 is byObjects, per the jobTypeComboBox model. The job value is made through the
        // proxy using the matching value type name.
        if (jobTypeComboBox.getSelectedIndex() == 0) {
            // The selection is checked again for the table that matches the chosen type, because
            // nextButtonActionPerformed accepts a selection in either table.
            if (byObjectsTable.getSelectedRowCount() == 0) {
                JOptionPane.showMessageDialog(this, "Please select at least one ObjectName from the list.",
                   "Error", JOptionPane.ERROR_MESSAGE);
                return false ;
            }
            /* create OperationalStatusMonitorByObjectsValue instance */
            try {
                if (DEBUG)
                    System.out.println("Creating OperationalStatusMonitorByObjectsValue instance.") ;
                jobVal = proxy.makeOperationalStatusMonitorValue("OperationalStatusMonitorByObjectsValue") ;
                creationInfo.append("- job type : OperationalStatusMonitorByObjectsValue\n") ;
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Could not create OperationalStatusMonitorByObjectsValue instance :\n" + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
                return false ;
            }
       } else {
            if (byClassesTable.getSelectedRowCount() == 0) {
                JOptionPane.showMessageDialog(this, "Please select at least one java class name from the list.",
                   "Error", JOptionPane.ERROR_MESSAGE);
                return false ;
            }
            /* create OperationalStatusMonitorByClassesValue instance */
            try {
                if (DEBUG)
                    System.out.println("Creating OperationalStatusMonitorByClassesValue instance.") ;
                jobVal = proxy.makeOperationalStatusMonitorValue("OperationalStatusMonitorByClassesValue") ;
                creationInfo.append("- job type : OperationalStatusMonitorByClassesValue\n") ;
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Could not create OperationalStatusMonitorByClassesValue instance :\n" + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
                return false ;
            }
        }

        /* set the job name */
        if (DEBUG)
            System.out.println("Setting name.") ;
        // An empty name is not set on the job and is left out of the confirmation text.
        String name = jobNameTextField.getText() ;
        /* the name is only set when the user gave one */
        if (name.length() > 0) {
            jobVal.setName(name) ;
            creationInfo.append("- name : ").append(name).append("\n") ;
        }

        int granularityPeriod ;
        /* set the granularity period */
        try {
            if (DEBUG)
                System.out.println("Setting granularity period.") ;
            // parseInt accepts an optional sign, so '0' or '-5' pass here and reach
            // setGranularityPeriod. Empty or non-numeric text such as '10s' throws
            // NumberFormatException and is reported below.
            granularityPeriod = Integer.parseInt(jobGranularityPeriodTextField.getText()) ;
            jobVal.setGranularityPeriod(granularityPeriod) ;
            creationInfo.append("- granularity period : ").append(granularityPeriod).append("\n") ;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Incorrect value for granularity period :\n" + ex.getMessage(),
                   "Error", JOptionPane.ERROR_MESSAGE);
                return false ;
        }

        /* set the report mode */
        if (byEventCheckBox.isSelected()) {
            if (DEBUG)
                System.out.println("Setting byEvent report.") ;
            // byEvent is written as 1 when checked. When unchecked nothing is written, and only
            // the confirmation text records 'disabled'.
            jobVal.setReportByEvent(1) ;
            creationInfo.append("- byEvent : enabled\n") ;
        } else {
            creationInfo.append("- byEvent : disabled\n") ;
        }
        if (byFileCheckBox.isSelected()) {
            if (DEBUG)
                System.out.println("Setting byFile report.") ;
            // byFile is written as 3 when checked. When unchecked nothing is written.
            jobVal.setReportByFile(3) ;
            creationInfo.append("- byFile : enabled\n") ;
        } else {
            creationInfo.append("- byFile : disabled\n") ;
        }

        /* select the XML report format of the JMX_OSSJ technology
         * among the formats supported by the factory.
         */
        ReportFormat selectedReportFormat = null ;
        try {
            if (DEBUG)
                System.out.println("Setting report format.") ;
            // Takes the first server format whose technology is 'JMX_OSSJ' and whose type is 0,
            // which the comment above calls XML.
            ReportFormat[] reportFormats = proxy.getReportFormats() ;
            for (int i = 0; i < reportFormats.length; i ++) {
                if (reportFormats[i].getTechnology().equals("JMX_OSSJ") &&
                    (reportFormats[i].getType() == 0)) {
                    selectedReportFormat = reportFormats[i] ;
                    break ;
                }
            }
            // If no format matches, the failure goes only to standard error, with no dialog, and
            // the wizard stays on step 3.
            if (selectedReportFormat == null) {
                System.err.println("XML format for JMX_OSSJ not supported") ;
                return false ;
            }

            jobVal.setReportFormat(selectedReportFormat) ;
            creationInfo.append("- report format : XML\n") ;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Could not retreive supported report formats from factory :\n" +
            ex.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
            return false ;
        }

        if (jobTypeComboBox.getSelectedIndex() == 0) {
            if (DEBUG)
                System.out.println("Setting observed objects.") ;
            // These are view rows of byObjectsTable. getValueAt reads them from
            // creationByObjectsFilteredList, so the ObjectNames are those shown under the current
            // domain filter.
            int[] selectedObjectNames = byObjectsTable.getSelectedRows() ;
            ObjectName[] observedObjects = new ObjectName[selectedObjectNames.length] ;
            creationInfo.append("- objectname(s) to observe :\n") ;
            for (int i = 0; i < selectedObjectNames.length; i ++) {
                observedObjects[i] = (ObjectName) byObjectsTable.getValueAt(selectedObjectNames[i], 0) ;
                creationInfo.append("    '").append(observedObjects[i]).append("'\n") ;
            }

            if (DEBUG)
                System.out.println("Setting ObjectNames for query") ;
            ((OperationalStatusMonitorByObjectsValue)jobVal).setObservedObjects(observedObjects) ;

        } else {
            /* set the scope for the monitor */
            if (DEBUG)
                System.out.print("Setting scope") ;
            // An empty field becomes '*:*', which matches every domain and key. An invalid pattern
            // only adds 'FAILED TO CREATE OBJECTNAME' to the confirmation text, and the scope
            // stays unset.
            String jmxDomain = jmxDomainTextField.getText() ;
            if (jmxDomain.length() == 0)
                jmxDomain = "*:*" ;
            try {
                ((OperationalStatusMonitorByClassesValue)jobVal).setScope(new ObjectName(jmxDomain)) ;
                creationInfo.append("- JMX domain pattern : ").append(jmxDomain).append("\n") ;
            } catch (Exception ex) {
                creationInfo.append("- JMX domain pattern : FAILED TO CREATE OBJECTNAME\n") ;
            }

            if (DEBUG)
                System.out.println(" and class names") ;
            int[] selectedClasses = byClassesTable.getSelectedRows() ;
            String[] observedClasses = new String[selectedClasses.length] ;
            creationInfo.append("- java class name(s) :\n") ;
            for (int i = 0; i < selectedClasses.length; i ++) {
                // Each selected row gives the class name string held in creationByClassesList.
                observedClasses[i] = (String) byClassesTable.getValueAt(selectedClasses[i], 0) ;
                creationInfo.append("    '").append(observedClasses[i]).append("'\n") ;
            }


            if (DEBUG)
                System.out.println("Setting Classnames for query") ;
            ((OperationalStatusMonitorByClassesValue)jobVal).setObservedObjectClasses(observedClasses) ;
        }

        /* create schedule instance */
        if (DEBUG)
            System.out.println("Setting default schedule.") ;
        // The schedule comes from jobVal. It is filled below and attached with setSchedule before
        // the job is sent.
        Schedule schedule = jobVal.makeSchedule() ;

        /* set starting time */
        if (startTimeRadioButton.isSelected() && startTime != null) {
            if (DEBUG)
                System.out.println("Setting starting time.") ;
            Calendar startCal = Calendar.getInstance() ;
            startCal.setTime(startTime) ;
            schedule.setStartTime(startCal) ;
        }

        /* set stopping time */
        if (stopTimeRadioButton.isSelected() && stopTime != null) {
            if (DEBUG)
                System.out.println("Setting stopping time.") ;
            Calendar stopCal = Calendar.getInstance() ;
            stopCal.setTime(stopTime) ;
            schedule.setStopTime(stopCal) ;
        }
        
        /* create weekly schedule */
        if (DEBUG)
            System.out.println("Setting weekly schedule.") ;
        // A weekly schedule is always attached, even when all seven days are checked, which is the
        // default.
        WeeklySchedule weekSched = schedule.makeWeeklySchedule() ;
        weekSched.setMondayActive(mondayCheckBox.isSelected()) ;
        weekSched.setTuesdayActive(tuesdayCheckBox.isSelected()) ;
        weekSched.setWednesdayActive(wednesdayCheckBox.isSelected()) ;
        weekSched.setThursdayActive(thursdayCheckBox.isSelected()) ;
        weekSched.setFridayActive(fridayCheckBox.isSelected()) ;
        weekSched.setSaturdayActive(saturdayCheckBox.isSelected()) ;
        weekSched.setSundayActive(sundayCheckBox.isSelected()) ;
        schedule.setWeeklySchedule(weekSched) ;

        /* create daily schedule */
        if (timeList.size() > 0) {
            if (DEBUG)
                System.out.println("Setting daily schedule.") ;
            Calendar[] startCalArr = new Calendar[timeList.size()] ;
            Calendar[] stopCalArr = new Calendar[timeList.size()] ;
            for (int cntr = 0; cntr < timeList.size(); cntr ++) {
                TimeStruct ts = (TimeStruct) timeList.get(cntr) ;
                startCalArr[cntr] = ts.startTime ;
                stopCalArr[cntr] = ts.stopTime ;
            }
            DailySchedule dailySched = schedule.makeDailySchedule() ;
            dailySched.setStartTimes(startCalArr) ;
            dailySched.setStopTimes(stopCalArr) ;
            schedule.setDailySchedule(dailySched) ;
        }
        if (DEBUG)
            System.out.println("Setting schedule.") ;
        jobVal.setSchedule(schedule) ;

        if (DEBUG)
            System.out.println("Creating job.") ;
        try {
            /* ask the user to confirm the job creation */
            int result = JOptionPane.showConfirmDialog(this, "Criteria :\n" + creationInfo + "\nCreate job ?",
                "Job creation confirmation", JOptionPane.OK_CANCEL_OPTION) ;
            if (result == JOptionPane.CANCEL_OPTION) {
                JOptionPane.showMessageDialog(this, "Job creation aborted !\n",
                    "Information", JOptionPane.INFORMATION_MESSAGE) ;
                return false ;
            }
            // A null result shows 'Job creation failed' but still leads to the true return below.
            if (proxy.createOperationalStatusMonitorByValue(jobVal) != null) {
                JOptionPane.showMessageDialog(this, "Job successfully created !\n",
                    "Information", JOptionPane.INFORMATION_MESSAGE) ;
            } else {
                JOptionPane.showMessageDialog(this, "Job creation failed !\n",
                    "Information", JOptionPane.INFORMATION_MESSAGE) ;
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Could not create monitoring job :\n" +
                ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return false ;
        }
        return true ;
    }

  /**
   * Advances the wizard, or creates the job on step 3. Previous is enabled first, even when the
   * step 2 check then refuses to advance. Step 2 needs a selection in either table, whatever job
   * type is chosen, and createJob later checks the table that matches the type.
   */
  private void nextButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
      CardLayout stepCard = (CardLayout) stepPanel.getLayout() ;
      previousButton.setEnabled(true) ;
      if ((stepper == 2) && (byObjectsTable.getSelectedRowCount() == 0) &&
          (byClassesTable.getSelectedRowCount() == 0)) {
          JOptionPane.showMessageDialog(this, "Please select at least one ObjectName or one java class from the list.",
                   "Error", JOptionPane.ERROR_MESSAGE);
          return ;
      }
      if (stepper == 3) {
          // After a successful creation only the schedule inputs are reset. The name, granularity,
          // report options and table selections are kept for the next job.
          if (createJob()) {
              /* rewind on-the fly variables */
              stepper = 1 ;
              previousButton.setEnabled(false) ;
              stepLabel.setText("1") ;
              nextButton.setText("Next") ;
              // first() returns stepPanel to step1Panel, the first card added.
              stepCard.first(stepPanel) ;
              startTime = null ;
              startTimeRadioButton.setText("") ;
              stopTime = null ;
              stopTimeRadioButton.setText("") ;
              timeList.clear() ;
              timeTableModel.fireTableDataChanged() ;
          }
                    
      } else {
          // For example, from step 1 stepper becomes 2, the label shows '2' and the hint becomes
          // stepInfo[1]. Reaching 3 also relabels Next as 'Finish'.
          stepper ++ ;
          stepLabel.setText(new Integer(stepper).toString()) ;
          stepInfoLabel.setText(stepInfo[stepper-1]) ;
          stepCard.next(stepPanel) ;
          if (stepper == 3)
              nextButton.setText("Finish") ;
          
      }
  }//GEN-LAST:event_nextButtonActionPerformed

  private void filterJMXDomainCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_filterJMXDomainCheckBoxActionPerformed
      // The combo is usable only while filtering is on, and the table is re-filtered either way.
      jmxDomainComboBox.setEnabled(filterJMXDomainCheckBox.isSelected()) ;
      updateByObjectsFilteredList() ;
  }//GEN-LAST:event_filterJMXDomainCheckBoxActionPerformed

  /**
   * Updates the content of the two lists used to create job.
   */
  private void updateCreationLists() {
        // Both lists are cleared before the server is queried. If a call fails partway, the lists
        // keep what was read, and the tables below are still refreshed.
        creationByObjectsList.clear() ;
        creationByClassesList.clear() ;

        /* filling jmxDomainComboBox */
        jmxDomainComboBox.removeAllItems() ;
        // Records domains already added so each appears once in the combo, in the order first
        // seen.
        ArrayList jmxDomainList = new ArrayList() ;

        try {
            // Every observable class is read in batches of 100. For each class, all its
            // ObjectNames in any domain ('*:*') are also read in batches of 100. An ObjectName
            // returned for two classes is added once per class.
            ObservableObjectClassIterator classIter = proxy.getObservableObjectClasses() ;
            String[] classNames = classIter.getNext(100) ;
            while (classNames.length > 0) {
                for (int i = 0; i < classNames.length; i ++) {
                    creationByClassesList.add(classNames[i]) ;
                    /* look for ObjectNames for this class */
                    ObservableObjectIterator objIter = proxy.getObservableObjects(classNames[i], new ObjectName("*:*")) ;
                    ObjectName[] objNames = objIter.getNext(100) ;
                    while (objNames.length > 0) {
                        for (int j = 0; j < objNames.length; j ++) {
                            creationByObjectsList.add(objNames[j]) ;
                            /* retrieve domain name from Objectname */
                            String domain = objNames[j].getDomain() ;
                            if (! jmxDomainList.contains(domain)) {
                                // Adding the first item selects it and fires jmxDomainComboBox's
                                // action listener, so the filtered list is recomputed while the
                                // lists are still filling.
                                jmxDomainComboBox.addItem(domain) ;
                                jmxDomainList.add(domain) ;
                            }
                        }
                        objNames = objIter.getNext(100) ;
                    }
                }
                classNames = classIter.getNext(100) ;
            }
            // Sized to the number of ObjectNames collected.
            byObjectsBitSet = new BitSet(creationByObjectsList.size()) ;
        } catch (Exception ex) {
           // Errors are only printed to standard error, and the GUI goes on with whatever was
           // collected.
           System.err.println("ERROR: " + ex.getMessage()) ;
           ex.printStackTrace() ;
        }

        /* update tables */
        byObjectsTableModel.fireTableDataChanged() ;
        // The byClasses table reads creationByClassesList directly and needs no filtering step.
        byClassesTableModel.fireTableDataChanged() ;

        /* updating the JMXDomainComboBox may change current
         * filtered content
         */
        updateByObjectsFilteredList() ;
  }

  private void refreshCreationButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshCreationButtonActionPerformed
      updateCreationLists() ;
  }//GEN-LAST:event_refreshCreationButtonActionPerformed

  private void jobTypeComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jobTypeComboBoxActionPerformed
      CardLayout cl = (CardLayout) cardPanel.getLayout() ;
      // The card is chosen from the selected index, so repeated action events keep it in step.
      cl.show(cardPanel, (jobTypeComboBox.getSelectedIndex() == 0) ? "card2" : "card3") ;
  }//GEN-LAST:event_jobTypeComboBoxActionPerformed

  private void filterComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_filterComboBoxActionPerformed
      /* if the event is generated during the filter refresh process, just
       * avoid computation
       */
      if (noEvent)
          return ;
      // Re-filters the notification table for the job the user just selected.
      updateNotitificationFilteredList() ;
  }//GEN-LAST:event_filterComboBoxActionPerformed

    /**
     * Indicates if a notification must be kept by the filter.
     * Returns true if the primary key of the notification source equals
     * the primary key of the reference.
     */
    private boolean isNotificationUnfiltered(Notification notifObj, OperationalStatusMonitorKey reference) {
          // The notification's source must be an OperationalStatusMonitorKey whose primary key is
          // a String, or the casts throw ClassCastException. reference must not be null. Keys are
          // compared by the value of their primary key string, not by identity.
          return ((String)((OperationalStatusMonitorKey)notifObj.getSource()).getPrimaryKey()).equals((String)reference.getPrimaryKey()) ;
    }

    /**
     * updates the list of notifications
     */
    private void updateNotitificationFilteredList() {
        // clear() empties the current list object. The unfiltered branch replaces the field with a
        // new copy instead.
        notificationFilteredList.clear() ;
        if (filterCheckBox.isSelected()) {
            String selectedJob = (String) filterComboBox.getSelectedItem() ;
            // With no job in the combo, which happens when no job is on duty, the filtered list
            // stays empty.
            if (selectedJob == null)
                return ;
            /* get the corresponding key */
            OperationalStatusMonitorKey key =
            (OperationalStatusMonitorKey) jobKeyFilter.get(selectedJob) ;
            // Scans every stored notification on each call. notificationList only grows, so the
            // cost rises with the number of notifications received.
            for (int i = 0; i < notificationList.size(); i ++) {
                Notification notifObj = (Notification)
                notificationList.get(i) ;
                if (isNotificationUnfiltered(notifObj, key))
                    notificationFilteredList.add(notifObj) ;
            }
        } else {
            // A shallow copy, so later arrivals are appended to both lists by handleNotification
            // rather than shared through one list.
            notificationFilteredList =
                (ArrayList) notificationList.clone() ;
        }
        notificationTableModel.fireTableDataChanged() ;
    }

    /**
     * This method retrieves the active Operational Status Monitors.
     * It uses the QueryOperationalStatusMonitorValue object then
     * fills the filter combobox and the jobKeyFilter map with the result.
     */
    private void updateJobFilterList() {
        // Only jobs in state 1 (on duty) are listed, so jobs that are suspended or off duty cannot
        // be chosen in the filter. Only name and key are requested, since those are all the combo
        // and map need.
        try {
            /* Retrieve active jobs from query */
            QueryOperationalStatusMonitorValue query 
            = (QueryOperationalStatusMonitorValue)
            proxy.makeQueryValue(QueryOperationalStatusMonitorValue.QUERY_TYPE) ;
            query.setState(1) ;
            // get only name and key so that we build the filter combobox
            OperationalStatusMonitorValueIterator iter = proxy.queryOperationalStatusMonitors(query,
            new String[] {"measurementName", "managedEntityKey"}) ;

            /* do not generate event while performing filtering 
             * to avoid recursive calls.
             */
            noEvent = true ;
            // removeAllItems and addItem change the selection and fire action events. With noEvent
            // set, filterComboBoxActionPerformed ignores them, and callers re-filter once
            // afterwards.
            filterComboBox.removeAllItems() ;
            jobKeyFilter.clear() ;
            OperationalStatusMonitorValue[] values =
            iter.getNextOperationalStatusMonitors(100) ;
            while (values.length > 0) {
                for (int i = 0; i < values.length; i ++) {
                    // Jobs with the same name each add a combo entry, but the map keeps only the
                    // key of the last one read. Both entries then filter by that key.
                    filterComboBox.addItem(values[i].getName()) ;
                    /* update job key map */
                    jobKeyFilter.put(values[i].getName(), values[i].getOperationalStatusMonitorKey()) ;
                }
                values = iter.getNextOperationalStatusMonitors(100) ;
            }
            // Events from the combo are handled again from here on.
            noEvent = false ;
        } catch (Exception ex) {
            /* report the error, but do not interrupt execution */
            JOptionPane.showMessageDialog(this, "Could not update filter combobox :\n" +
            ex.getMessage() + "'.", "Error", JOptionPane.ERROR_MESSAGE) ;
            ex.printStackTrace() ;
        }
    }

  private void filterCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_filterCheckBoxActionPerformed
      // The list is re-filtered first, then the controls are enabled to match the box. The filter
      // combo and refresh button are used only while filtering is on.
      updateNotitificationFilteredList() ;
      if (filterCheckBox.isSelected()) {
          filterComboBox.setEnabled(true) ;
          refreshButton.setEnabled(true) ;
      } else {
          filterComboBox.setEnabled(false) ;
          refreshButton.setEnabled(false) ;
      }
  }//GEN-LAST:event_filterCheckBoxActionPerformed

  private void refreshButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
      // Reloads the on-duty jobs first, so a newly created job can be chosen, then re-applies the
      // filter.
      updateJobFilterList() ;
      updateNotitificationFilteredList() ;
  }//GEN-LAST:event_refreshButtonActionPerformed

  /**
   * Shows the selected notification's user data in the read-only reportDialog. The user data must
   * be a String, or the cast throws ClassCastException. The row index matches
   * notificationFilteredList because notificationTable has no sorter.
   */
  private void showButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showButtonActionPerformed
      int selectedRow = notificationTable.getSelectedRow() ;
      if (selectedRow == -1)
          return ;
      Notification notifObj = (Notification)
      notificationFilteredList.get(selectedRow) ;
      reportEditor.setText((String)notifObj.getUserData()) ;
      reportDialog.setVisible(true) ;
  }//GEN-LAST:event_showButtonActionPerformed

  private void clearButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearButtonActionPerformed
      // Clearing the selection means no DN criterion is set on the next QueryByDNValue query.
      objectNameTable.getSelectionModel().clearSelection() ;
  }//GEN-LAST:event_clearButtonActionPerformed

  /**
   * Appends a typed ObjectName to objectNameList for use as a DN criterion. Cancel returns null
   * and adds nothing. The ObjectName constructor accepts patterns such as 'domain:*'. Duplicates
   * are not checked and there is no way to remove an entry.
   */
  private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
      String toAdd =
      JOptionPane.showInputDialog(this, "Enter value for new ObjectName",
          "ObjectName creation", JOptionPane.QUESTION_MESSAGE) ;
      if (toAdd == null)
          return ;
      try {
          ObjectName obName = new ObjectName(toAdd) ;
          objectNameList.add(obName) ;
          queryTableModel.fireTableDataChanged() ;
      } catch (MalformedObjectNameException ex) {
          JOptionPane.showMessageDialog(this, "Could create objectname from '" + toAdd +
          "' :\n'" + ex.getMessage() + "'.", "Error", JOptionPane.ERROR_MESSAGE) ;
      }
  }//GEN-LAST:event_addButtonActionPerformed

 /**
  * While QueryByDNValue (index 1) is selected, any change to the value type is forced back to
  * index 0 (byObjects) with a warning.
  */
 private void valueTypeComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_valueTypeComboBoxActionPerformed
     if (queryTypeComboBox.getSelectedIndex() == 1) {
         valueTypeComboBox.setSelectedIndex(0) ;
        JOptionPane.showMessageDialog(this, "QueryByDNValue query implies value type to be 'byObjects'.",
            "Warning", JOptionPane.WARNING_MESSAGE) ;
     }
 }//GEN-LAST:event_valueTypeComboBoxActionPerformed
    
 /**
  * Index 0 hides the ObjectName table. Any other index shows it, ticks the value type box and
  * forces byObjects, matching the warning in valueTypeComboBoxActionPerformed that QueryByDNValue
  * implies byObjects.
  */
 private void queryTypeComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_queryTypeComboBoxActionPerformed
     if (queryTypeComboBox.getSelectedIndex() != 0) {
         /* choose a queryByDNValue query */
         tablePanel.setVisible(true) ;
         /* check the byValueTypeCheckBox if necessary */
         valueTypeCheckBox.setSelected(true) ;
         /* force byClasses to be disabled if necessary */
         if (valueTypeComboBox.getSelectedIndex() != 0) {
             valueTypeComboBox.setSelectedIndex(0) ;
         }
     } else {
         /* choose a queryOperationalStatusMonitorValue query */
         tablePanel.setVisible(false) ;
     }
         
     // In both branches the combo's enabled state follows the checkbox, so switching to
     // QueryByDNValue leaves it enabled and set to byObjects.
     valueTypeComboBox.setEnabled(valueTypeCheckBox.isSelected()) ;
 }//GEN-LAST:event_queryTypeComboBoxActionPerformed

 /**
  * processing of query button.
  * Depending on given selection in result box, set the corresponding attribute name
  * in returned attributes array. The type of query is selected from query type, then
  * filters are activated with a test on checkboxes.
  * Query processing is then made and the results of the query are shown in a table
  */
 private void queryButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_queryButtonActionPerformed
     // Both fields are shared with QueryResultTableModel and showJobButtonActionPerformed. They
     // are reset before the new query and filled again only on success.
     attributes2Return = null ;
     resultQueryJobs = null ;

     // Names are added in this fixed order, which becomes the column order of the result table and
     // the row order of the job dialog, whatever the checkbox layout.
     ArrayList stringToReturn = new ArrayList() ;
     if (resultNameCheckBox.isSelected())
         stringToReturn.add("measurementName") ;
     if (resultByEventCheckBox.isSelected())
         stringToReturn.add("reportByEvent") ;
     if (resultByFileCheckBox.isSelected())
         stringToReturn.add("reportByFile") ;
     if (resultGranularityPeriodCheckBox.isSelected())
         stringToReturn.add("granularityPeriod") ;
     if (resultKeyCheckBox.isSelected())
         stringToReturn.add("managedEntityKey") ;
     if (resultObservedClassesCheckBox.isSelected())
         stringToReturn.add("observableObjectClasses") ;
     if (resultObservedObjectsCheckBox.isSelected())
         stringToReturn.add("observedObjects") ;
     if (resultReportFormatCheckBox.isSelected())
         stringToReturn.add("reportFormat") ;
     if (resultScheduleCheckBox.isSelected())
         stringToReturn.add("schedule") ;
     if (resultStateCheckBox.isSelected())
         stringToReturn.add("state") ;

     // With no attribute checked, no query is sent and the fields stay null, so the result model
     // reports an empty table.
     if (stringToReturn.size() == 0) {
         JOptionPane.showMessageDialog(this, "Please select at least one attribute to be returned by the query",
                        "Warning", JOptionPane.WARNING_MESSAGE) ;
         return ;
     }

     /* set the attributes to be returned for query */
     attributes2Return = new String[stringToReturn.size()] ;
     // toArray fills and returns the presized array, since it is large enough.
     attributes2Return = (String[]) stringToReturn.toArray(attributes2Return) ;

     if (DEBUG)
         System.out.println("\nPerforming new query") ;

     /* log-like StringBuffer */
     StringBuffer queryCriteria = new StringBuffer() ;

     /* query used to apply on any query.
      * filters will be applied to this object.
      */
     QueryOperationalStatusMonitorValue opStatusMonitorQuery = null ;
     // Used only in dialog titles, and stays null if the factory call fails.
     String queryTypeString = null ;
     /* distinguish between the 2 possibles queries */
     switch (queryTypeComboBox.getSelectedIndex()) {
         case 0 :
             /* queryOperationalStatusMonitorValue */
             if (DEBUG)
                 System.out.print("Creating a QueryOperationalStatusMonitorValue query...") ;
             try {
                 opStatusMonitorQuery =
                 (QueryOperationalStatusMonitorValue)
                 proxy.makeQueryValue(QueryOperationalStatusMonitorValue.QUERY_TYPE) ;
                 queryTypeString = "QueryOperationalStatusMonitorValue" ;
             } catch (Exception ex) {
                 JOptionPane.showMessageDialog(this, "Could create QueryOperationalStatusMonitorValue object from factory : " +
                 ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE) ;
             }
             if (DEBUG)
                 System.out.println("done") ;
             break ;
         default :
             /* QueryByDNValueImpl */
             if (DEBUG)
                 System.out.print("Creating a QueryByDNValueImpl query...") ;
             try {
                 // The QueryByDNValue object is cast to QueryOperationalStatusMonitorValue, so the
                 // shared criteria code below handles both query types the same way.
                 opStatusMonitorQuery =
                 (QueryOperationalStatusMonitorValue)
                 proxy.makeQueryValue(QueryByDNValue.QUERY_TYPE) ;
                 queryTypeString = "QueryByDNValue" ;
             } catch (Exception ex) {
                 JOptionPane.showMessageDialog(this, "Could create QueryByDNValue object from factory : " +
                 ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE) ;
             }
             if (DEBUG)
                 System.out.println("done") ;
             break ;
     }

     /* set ObjectName Attribute */
     if ((opStatusMonitorQuery instanceof QueryByDNValueImpl)&&
        (objectNameTable.getSelectedRowCount() > 0)) {
         int selectedObjectNames[] = objectNameTable.getSelectedRows() ;
         ObjectName[] dns = new ObjectName[selectedObjectNames.length] ;
         queryCriteria.append("- objectname(s) :\n") ;
         for (int i = 0; i < selectedObjectNames.length; i ++) {
             dns[i] = (ObjectName) queryTableModel.getValueAt(selectedObjectNames[i], 0) ;
             queryCriteria.append("    '").append(dns[i]).append("'\n") ;
         }
         if (DEBUG)
             System.out.println("Setting ObjectNames for query") ;
         ((QueryByDNValueImpl)opStatusMonitorQuery).setDistinguishedNames(dns) ;
     }
     
     if (stateCheckBox.isSelected()) {
         if (DEBUG)
             System.out.println("Setting state for query") ;
         // Combo order On duty, Suspended, Off duty maps to states 1, 3 and 2. These are the
         // values the display switches show as ON_DUTY, SUSPENDED and OFF_DUTY.
         switch (stateComboBox.getSelectedIndex()) {
             case 0 :
                 opStatusMonitorQuery.setState(1) ;
                 queryCriteria.append("- state : ACTIVE_ON_DUTY\n") ;
                 break ;
             case 1 :
                 opStatusMonitorQuery.setState(3) ;
                 queryCriteria.append("- state : SUSPENDED\n") ;
                 break ;
            case 2 :
                 opStatusMonitorQuery.setState(2) ;
                 queryCriteria.append("- state : ACTIVE_OFF_DUTY\n") ;
                 break ;
         }
     }

     if (nameCheckBox.isSelected()) {
         if (DEBUG)
             System.out.println("Setting name for query") ;
         String selectedName = nameTextField.getText() ;
         // An empty name is ignored even when the box is ticked, so it adds no criterion and no
         // criteria text.
         if (selectedName != null && selectedName.length() > 0) {
             opStatusMonitorQuery.setName(selectedName) ;
             queryCriteria.append("- name '").append(selectedName).append("'\n") ;
         }
     }

     if (valueTypeCheckBox.isSelected()) {
         if (DEBUG)
             System.out.println("Setting value type for query") ;
         // Index 0 restricts the query to byObjects jobs and any other index to byClasses jobs,
         // using the same type names createJob passes to makeOperationalStatusMonitorValue.
         switch (valueTypeComboBox.getSelectedIndex()) {
             case 0 :
                 opStatusMonitorQuery.setValueType("OperationalStatusMonitorByObjectsValue") ;
                 queryCriteria.append("- byObjects jobs\n") ;
                 break ;
             default :
                 opStatusMonitorQuery.setValueType("OperationalStatusMonitorByClassesValue") ;
                 queryCriteria.append("- byClasses jobs\n") ;
                 break ;
         }
     }

     if (granularityPeriodCheckBox.isSelected()) {
         if (DEBUG)
             System.out.println("Setting granularity period for query") ;
         try {
            // Unparsable text is only logged to standard error, and the query runs without a
            // granularity criterion.
            int gpVal = Integer.parseInt(granularityPeriodTextField.getText()) ;
            opStatusMonitorQuery.setGranularityPeriod(gpVal) ;
            queryCriteria.append("- granularity period : ").append(gpVal).append("\n") ;
         } catch (Exception ex) {
             System.err.println("Error in granularity period setting : " + ex.getMessage()) ;
         }
     }

     /* retrieve a iterator on the result using OSSJ API */
     OperationalStatusMonitorValueIterator iter = null ;
     try {
        iter = proxy.queryOperationalStatusMonitors(opStatusMonitorQuery, attributes2Return) ;
     } catch (Exception ex) {
         JOptionPane.showMessageDialog(this, "Could not invoke method queryOperationalStatusMonitors.", 
             "Error", JOptionPane.ERROR_MESSAGE) ;
     }
     
     try {
         /* retrieve all the results */
         ArrayList resByteArray = new ArrayList() ;
         // Results are read in batches of up to 100 until an empty batch. For example, 150 matches
         // arrive as 100, 50 and then 0.
         OperationalStatusMonitorValue objects[] = iter.getNextOperationalStatusMonitors(100) ;
         if (objects.length == 0) {
             JOptionPane.showMessageDialog(this, "No job matched the given criteria.\n", 
                 "Result for " + queryTypeString, JOptionPane.INFORMATION_MESSAGE) ;
         } else {
             while (objects.length > 0) {
                 for (int cntr = 0; cntr < objects.length; cntr ++) {
                     resByteArray.add(objects[cntr]) ;
                 }
                 objects = iter.getNextOperationalStatusMonitors(100) ;
             }
             /* store the result : this will be used to get the key of
              * the selected job when asked about detailed report.
              */
             resultQueryJobs = new OperationalStatusMonitorValue[resByteArray.size()] ;
             // The array keeps every matched job in query order. The result table rows and
             // showJobButtonActionPerformed index into it.
             resultQueryJobs = (OperationalStatusMonitorValue[]) resByteArray.toArray(resultQueryJobs) ;
             // Text shown in the criteria pane when no filter was applied.
             if (queryCriteria.length() == 0)
                 queryCriteria.append("No criteria (list all jobs)") ;
             queryResultTextPane.setText(queryCriteria.toString() ) ;
             // A structure change rather than a data change is needed because the columns follow
             // attributes2Return and may differ from the last query.
             queryResultTableModel.fireTableStructureChanged() ;
             queryResultDialog.setTitle("Result for " + queryTypeString) ;
             // The dialog is non-modal, so it stays open beside the main window until closed.
             queryResultDialog.setVisible(true) ;
         }
     }catch (Exception ex) {
         JOptionPane.showMessageDialog(this, "Criteria :\n" +
         queryCriteria + "\nCould perform job names retrievement :\n"+ ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE) ;
     }
 }//GEN-LAST:event_queryButtonActionPerformed

 private void stateCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stateCheckBoxActionPerformed
     // The state criterion applies only while this box is ticked, and the combo is usable only
     // then.
     stateComboBox.setEnabled(stateCheckBox.isSelected()) ;
 }//GEN-LAST:event_stateCheckBoxActionPerformed

 private void nameCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nameCheckBoxActionPerformed
     // The name criterion applies only while this box is ticked.
     nameTextField.setEnabled(nameCheckBox.isSelected()) ;
 }//GEN-LAST:event_nameCheckBoxActionPerformed

 /**
  * While QueryByDNValue is selected, this box cannot be unticked. It is ticked again with a
  * warning, and the combo's enabled state is left unchanged.
  */
 private void valueTypeCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_valueTypeCheckBoxActionPerformed
     if (queryTypeComboBox.getSelectedIndex() == 1) {
         valueTypeCheckBox.setSelected(true) ;
         JOptionPane.showMessageDialog(this, "QueryByDNValue query implies value type to be 'byObjects'.",
            "Warning", JOptionPane.WARNING_MESSAGE) ;
         return ;
     }
     valueTypeComboBox.setEnabled(valueTypeCheckBox.isSelected()) ;
 }//GEN-LAST:event_valueTypeCheckBoxActionPerformed

  private void granularityPeriodCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_granularityPeriodCheckBoxActionPerformed
      // The granularity text is parsed only when this box is ticked at query time.
      granularityPeriodTextField.setEnabled(granularityPeriodCheckBox.isSelected()) ;
  }//GEN-LAST:event_granularityPeriodCheckBoxActionPerformed

  
  /** Exit the Application */
  private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
      // Ends the JVM with status 0 without closing the JMX connection explicitly.
      System.exit (0);
  }//GEN-LAST:event_exitForm

    /**
     * Handle notifications sent by the monitor session, and register them into notificationList
     */
    public void handleNotification(Notification notifObj, Object handback) {
        // simply add the notification to the list
        notificationList.add(notifObj) ;
        // JMX remote connectors deliver notifications on their own thread, not the Swing event
        // thread. Every notification is kept in notificationList whatever the filter, so turning
        // the filter off later shows all of them.
        if (filterCheckBox.isSelected()) {
            String selectedJob = (String) filterComboBox.getSelectedItem() ;
            // With filtering on but no job in the combo, the notification is kept only in
            // notificationList.
            if (selectedJob == null)
                return ;
            /* check if the notification should be added to current list */
            if (isNotificationUnfiltered(notifObj, (OperationalStatusMonitorKey) jobKeyFilter.get(selectedJob))) {
                /* add the element to the list */
                notificationFilteredList.add(notifObj) ;
                notificationTableModel.fireTableDataChanged() ;
            }
        } else {
            // Without filtering, every notification is appended to the shown list as it arrives.
            notificationFilteredList.add(notifObj) ;
            notificationTableModel.fireTableDataChanged() ;
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // '-host' and '-port' each take the next argument as their value, and '-h' prints usage
        // and exits with status 1. The two-argument constructor is used only when both values are
        // given. For example, '-port 9999' alone leaves host null, so the defaults localhost and
        // 8086 are used.
        String host = null ;
        String port = null ;
        if (args.length > 0) {
            for (int i = 0; i<args.length; i ++) {
                if (args[i].equals("-host")) {
                    // Skips past the value just read.
                    i ++ ;
                    host = args[i] ;
                }
                if (args[i].equals("-port")) {
                    i ++ ;
                    port = args[i] ;
                }
                if (args[i].equals("-h")) {
                    System.out.println("-host <host> -port <port> -h") ;
                    System.exit(1) ;
                }
            }
        }
        
        if ((host != null) && (port != null)) {
            // show() is the deprecated equivalent of setVisible(true), and the frame is built on
            // the main thread.
            new OSClientGUI(host, port).show();
        } else {
            new OSClientGUI().show();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addButton;
    private JButton addTimeButton;
    private JPanel byClassesPanel;
    private JTable byClassesTable;
    private JCheckBox byEventCheckBox;
    private JCheckBox byFileCheckBox;
    private JPanel byObjectsPanel;
    private JTable byObjectsTable;
    private JPanel cardPanel;
    private JButton clearButton;
    private JButton commitButton;
    private JCheckBox filterCheckBox;
    private JComboBox filterComboBox;
    private JCheckBox filterJMXDomainCheckBox;
    private JCheckBox fridayCheckBox;
    private JCheckBox granularityPeriodCheckBox;
    private JTextField granularityPeriodTextField;
    private JComboBox jmxDomainComboBox;
    private JTextField jmxDomainTextField;
    private JDialog jobDialog;
    private JTextField jobGranularityPeriodTextField;
    private JTextField jobNameTextField;
    /**
     * Rebuilt for each job by showJobButtonActionPerformed and shown inside jobDialog.
     */
    private JPanel jobPanel;
    private JComboBox jobTypeComboBox;
    private JCheckBox mondayCheckBox;
    private JCheckBox nameCheckBox;
    private JTextField nameTextField;
    private JRadioButton neverRadioButton;
    private JButton nextButton;
    private JTable notificationTable;
    private JRadioButton nowRadioButton;
    /**
     * Lists objectNameList for selecting DN criteria, and is visible only inside tablePanel.
     */
    private JTable objectNameTable;
    /**
     * Tab indexes 1 and 3 trigger server refreshes in opstatusTabbedPaneStateChanged.
     */
    private JTabbedPane opstatusTabbedPane;
    private JButton previousButton;
    private JButton queryButton;
    private JButton queryResultCloseButton;
    private JDialog queryResultDialog;
    private JTable queryResultTable;
    private JTextPane queryResultTextPane;
    private JComboBox queryTypeComboBox;
    private JButton refreshButton;
    private JButton refreshCreationButton;
    private JButton refreshStateButton;
    private JButton removeTimeButton;
    private JDialog reportDialog;
    private JEditorPane reportEditor;
    private JCheckBox resultByEventCheckBox;
    private JCheckBox resultByFileCheckBox;
    private JCheckBox resultGranularityPeriodCheckBox;
    private JCheckBox resultKeyCheckBox;
    private JCheckBox resultNameCheckBox;
    private JCheckBox resultObservedClassesCheckBox;
    private JCheckBox resultObservedObjectsCheckBox;
    private JCheckBox resultReportFormatCheckBox;
    private JCheckBox resultScheduleCheckBox;
    private JCheckBox resultStateCheckBox;
    private JCheckBox saturdayCheckBox;
    private JButton showButton;
    private JButton showJobButton;
    private ButtonGroup startButtonGroup;
    private JRadioButton startTimeRadioButton;
    private JButton startTimeSetterButton;
    private JTextField startTimeTextField;
    private JCheckBox stateCheckBox;
    private JComboBox stateComboBox;
    private JTable stateTable;
    private JPanel step1Panel;
    private JPanel step3Panel;
    private JLabel stepInfoLabel;
    private JLabel stepLabel;
    /**
     * CardLayout container for the three wizard steps, moved through by stepper.
     */
    private JPanel stepPanel;
    private ButtonGroup stopButtonGroup;
    private JRadioButton stopTimeRadioButton;
    private JButton stopTimeSetterButton;
    private JTextField stopTimeTextField;
    private JCheckBox sundayCheckBox;
    /**
     * Visible only while QueryByDNValue is the selected query type.
     */
    private JPanel tablePanel;
    private JCheckBox thursdayCheckBox;
    /**
     * Used only as the message of the daily-interval dialog, never placed in the frame.
     */
    private JPanel timePanel;
    private JTable timeTable;
    private JCheckBox tuesdayCheckBox;
    private JCheckBox valueTypeCheckBox;
    private JComboBox valueTypeComboBox;
    private JCheckBox wednesdayCheckBox;
    // End of variables declaration//GEN-END:variables

    /*
     * Tables models
     */
    private QueryTableModel queryTableModel = null ;
    /**
     * Each model is cached from its table by the constructor and notified by the method that
     * changes the list it reads.
     */
    private NotificationTableModel notificationTableModel = null ;
    private CreationByClassesTableModel byClassesTableModel = null ;
    private CreationByObjectsTableModel byObjectsTableModel = null ;
    private QueryResultTableModel queryResultTableModel = null ;
    private StateTableModel stateTableModel = null ;
    /* Combo box used as default editor, allowing to chenge job state */
    private JComboBox changeStateComboBox = null ;
    /**
     * Reads timeList and is notified after each added interval and after the list is cleared by a
     * successful job creation.
     */
    private TimeTableModel timeTableModel = null ;
    
    /* lists used to perform queries and filter notifications
     * Content of the objectNameList is directly used by 
     * queryTableModel 
     */
    private ArrayList objectNameList = new ArrayList() ;
    /**
     * Every notification received since startup, in arrival order. It is only ever appended to,
     * never trimmed.
     */
    private ArrayList notificationList = new ArrayList() ;
    /**
     * The rows shown in notificationTable: either the subset for the selected job or a copy of
     * notificationList. updateNotitificationFilteredList clears or replaces it, and
     * handleNotification appends to it.
     */
    private ArrayList notificationFilteredList = new ArrayList() ;

    private BitSet byObjectsBitSet ;
    
    /**
     * All ObjectNames of all observable classes from the last updateCreationLists call. The
     * byObjects table shows creationByObjectsFilteredList, derived from it.
     */
    private ArrayList creationByObjectsList = new ArrayList() ;
    private ArrayList creationByObjectsFilteredList = new ArrayList() ;
    /**
     * Observable class names from the last updateCreationLists call, shown unfiltered in
     * byClassesTable.
     */
    private ArrayList creationByClassesList = new ArrayList() ;
    /**
     * Jobs from the last updateStateList call, in server order. Index i matches row i of
     * stateTable and stateToCommit[i].
     */
    private ArrayList stateJobs = new ArrayList() ;
    /* actions to commit in state panel, one per job (-1 for none) */
    private int[] stateToCommit = null ;

    /** List of OperationalStatusMonitorValue resulting from last query action,
     * used to display detailed jobs.
     */
    private OperationalStatusMonitorValue[] resultQueryJobs = null ;
    
    /**
     *  start and stop time of the job being created
     */
    private java.util.Date startTime ;
    /**
     * null until set with its Set button, and reset to null after a successful job creation.
     */
    private java.util.Date stopTime ;

    /*
     * used to remember the number of the current step for 
     * wizard navigation
     */
    private int stepper = 1 ;
    
    /**
     * All the attributes to be returned by the last query.
     * Set when the query is performed, from the checked values among
     *  - measurementName
     *  - reportByEvent
     *  - reportByFile
     *  - granularityPeriod
     *  - managedEntityKey
     *  - observableObjectClasses
     *  - observedObjects
     *  - reportFormat
     *  - schedule
     *  - state
     */
     private String[] attributes2Return = null ;
     
     /**
      * TimeStruct entries added through the daily-schedule dialog. This list is cleared after
      * a job is created.
      */
     private ArrayList timeList = new ArrayList() ;
     
     /**
      * One daily interval. addTimeButtonActionPerformed sets both Calendars together, so neither
      * is null for an entry in timeList. TimeTableModel and createJob read them.
      */
     private class TimeStruct {
         /**
          * Holds the full parsed date and time, not only a time of day.
          */
         Calendar startTime = null ;
         Calendar stopTime = null ;
     }
     
    /**
     * One column over objectNameList, and getValueAt ignores col. Without a getColumnName override
     * the header uses AbstractTableModel's default name 'A'.
     */
    private class QueryTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1 ;
        }
        
        public int getRowCount() {
            return objectNameList.size() ;
        }
        
        public Object getValueAt(int row, int col) {
            return objectNameList.get(row) ;
        }
    }

    /**
     * Rows are notificationFilteredList. Column 0 is the notification source and column 1 its
     * timestamp.
     */
    private class NotificationTableModel extends AbstractTableModel {
        
        String columnNames[] = { "Key", "Timestamp" } ;
        
        public int getColumnCount() {
            return 2 ;
        }
        
        public String getColumnName(int col) {
            return columnNames[col] ;
        }
        
        public int getRowCount() {
            return notificationFilteredList.size() ;
        }
        
        public Object getValueAt(int row, int col) {
            Notification notifObj = (Notification) notificationFilteredList.get(row) ;
            switch (col) {
                case 0 :
                    // The source is shown through its toString. Filtering expects it to be an
                    // OperationalStatusMonitorKey.
                    return notifObj.getSource() ;
                case 1 :
                    // A new formatter is made per cell. It prints time first, then day/month/year,
                    // in the default time zone.
                    return new SimpleDateFormat("HH:mm:ss dd/MM/yyyy").format(new java.util.Date(notifObj.getTimeStamp())) ;
                default : 
                    return null ;
            }
        }
    }
    
    /**
     * Rows are creationByClassesList, one class name per row.
     */
    private class CreationByClassesTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return 1 ;
        }
        
        public String getColumnName(int col) {
            return "Java class names" ;
        }
        
        public int getRowCount() {
            return creationByClassesList.size() ;
        }
        
        public Object getValueAt(int row, int col) {
            return creationByClassesList.get(row) ;
        }
    }
    
        /**
         * Rows are creationByObjectsFilteredList, so the table changes with the domain filter
         * while creationByObjectsList stays complete.
         */
        private class CreationByObjectsTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return 1 ;
        }
        
        public String getColumnName(int col) {
            return "ObjectNames" ;
        }
        
        public int getRowCount() {
            return creationByObjectsFilteredList.size() ;
        }
        
        public Object getValueAt(int row, int col) {
            return creationByObjectsFilteredList.get(row) ;
        }
    }
    
    /**
     * Columns mirror attributes2Return and rows mirror resultQueryJobs from the last successful
     * query. With both null, the table is zero by zero.
     */
    private class QueryResultTableModel extends AbstractTableModel {
        public int getColumnCount() {
            if (attributes2Return == null)
                return 0 ;
            return attributes2Return.length ;
        }
        
        /**
         * Maps each attribute name to a header. An unknown name gives null.
         */
        public String getColumnName(int col) {
            String attr = attributes2Return[col] ;
            if (attr.equals("measurementName"))
                return "Name" ;
            if (attr.equals("reportByEvent"))
                return "ByEvent" ;
            if (attr.equals("reportByFile"))
                return "ByFile" ;
            if (attr.equals("granularityPeriod"))
                return "Granularity period" ;
            if (attr.equals("managedEntityKey"))
                return "Primary key" ;
            if (attr.equals("reportFormat"))
                return "Report format" ;
            if (attr.equals("schedule"))
                return "Schedule" ;
            if (attr.equals("state"))
                return "State" ;
            if (attr.equals("observableObjectClasses"))
                return "Observed java classes" ;
            if (attr.equals("observedObjects"))
                return "Observed objects" ;
            return null ;
        }
        
        public int getRowCount() {
            if (resultQueryJobs == null)
                return 0 ;
            return resultQueryJobs.length ;
        }
        
        /**
         * Builds each cell from the attribute at column col of job row. Boolean columns are
         * rendered as checkboxes because of getColumnClass.
         */
        public Object getValueAt(int row, int col) {
            String attr = attributes2Return[col] ;
            if (attr.equals("measurementName"))
                return resultQueryJobs[row].getName() ;
            // True only for the value 1 that createJob writes for byEvent.
            if (attr.equals("reportByEvent"))
                return new Boolean(resultQueryJobs[row].getReportByEvent() == 1) ;
            // True only for the value 3 that createJob writes for byFile.
            if (attr.equals("reportByFile"))
                return new Boolean(resultQueryJobs[row].getReportByFile() == 3) ;
            if (attr.equals("granularityPeriod"))
                return new Integer(resultQueryJobs[row].getGranularityPeriod()) ;
            if (attr.equals("managedEntityKey"))
                return resultQueryJobs[row].getOperationalStatusMonitorKey() ;
            if (attr.equals("reportFormat"))
                return "XML" ;
            if (attr.equals("schedule")) {
                Schedule schedule = resultQueryJobs[row].getSchedule() ;
                // 'Always run' means neither a daily nor a weekly schedule is set. Any other
                // schedule is summarized by the second string. getSchedule must not return null.
                if (schedule.getDailySchedule() == null &&
                   schedule.getWeeklySchedule() == null) {
                   return "Always run" ;
                } else {
                    return "Contraint schedule" ;
                }
                
            }
            if (attr.equals("state")) {
               int state = resultQueryJobs[row].getState() ;
               // A state outside 1 to 3 falls out of the switch, and the method returns null for
               // the cell.
               switch (state) {
                   case 1 :
                       return ON_DUTY ;
                   case 2 :
                       return OFF_DUTY ;
                   case 3 :
                       return SUSPENDED ;
               }
            }
            if (attr.equals("observableObjectClasses")) {
                /* force byClasses objects */
                if ( resultQueryJobs[row] instanceof OperationalStatusMonitorByClassesValue) {
                    String[] values = 
                    ((OperationalStatusMonitorByClassesValue)resultQueryJobs[row]).getObservedObjectClasses() ;
                    // Prefixes the scope. For example, scope '*:*' with classes A and B gives "JMX
                    // pattern '*:*' : A\nB\n".
                    StringBuffer sb = new StringBuffer("JMX pattern '").append(
                        ((OperationalStatusMonitorByClassesValue)resultQueryJobs[row]).getScope().toString()).append("' : ");
                    for (int i = 0; i < values.length; i ++) {
                        sb.append(values[i]).append("\n") ;
                    }
                    return  sb.toString() ;
                } else {
                    // Jobs that are not byClasses show an empty cell in this column.
                    return "" ;
                }
            }
            if (attr.equals("observedObjects")) {
                /* force byObjects */
                if ( resultQueryJobs[row] instanceof OperationalStatusMonitorByObjectsValue) {
                    StringBuffer sb = new StringBuffer() ;
                    ObjectName[] oblist = 
                    ((OperationalStatusMonitorByObjectsValue)resultQueryJobs[row]).getObservedObjects() ;
                    for (int obidx = 0; obidx < oblist.length; obidx ++) {
                       sb.append(oblist[obidx].toString()).append("\n") ;
                    }
                    return sb.toString() ;
                } else {
                    // Jobs that are not byObjects show an empty cell in this column.
                    return "" ;
                }
            }
            return null ;
        }
        
        public Class getColumnClass(int col) {
            // With no query yet, every column reports String.
            if (attributes2Return == null)
                return String.class ;
            String attr = attributes2Return[col] ;
            // The Boolean class makes JTable use its checkbox renderer for the two report mode
            // columns.
            if (attr.equals("reportByEvent") || attr.equals("reportByFile"))
                return Boolean.class ;
            else
                return String.class ;
        }
    }

    /**
     * Four columns over stateJobs: name, value type, current state and the pending action from
     * stateToCommit. Only the action column is editable.
     */
    private class StateTableModel extends AbstractTableModel {
        
        public int getColumnCount() {
            return 4 ;
        }
        
        public String getColumnName(int col) {
            switch (col) {
                case 0 :
                    return "Name" ;
                case 1 :
                    return "Value type" ;
                case 2 :
                    return "Current state" ;
                case 3 :
                    return "Action to commit" ;
                default :
                    return "" ;
            }
        }
        
        public int getRowCount() {
            return stateJobs.size() ;
        }
        
        public Object getValueAt(int row, int col) {
            OperationalStatusMonitorValue val = 
                (OperationalStatusMonitorValue) stateJobs.get(row) ;
            
            switch (col) {
                case 0 :
                    return val.getName() ;
                case 1 :
                    // Any job that is not byObjects is labelled byClasses.
                    if (val instanceof OperationalStatusMonitorByObjectsValue)
                        return "byObjects" ;
                    else
                        return "byClasses" ;
                case 2 :
                    int state = val.getState() ;
                    switch (state) {
                        case 1 :
                            return ON_DUTY ;
                        case 2 :
                            return OFF_DUTY ;
                        case 3 :
                            return SUSPENDED ;
                     }
               case 3 :
                   // Turns the pending code back into the label the editor uses. -1 and any
                   // unknown code show 'None'.
                   switch (stateToCommit[row]) {
                       case 0 :
                           return "Suspend" ;
                       case 1 :
                           return "Resume" ;
                       case 2 :
                           return "Remove" ;
                       default :
                           return "None" ;
                    }
               default :
                    return "" ;
            }
         }

        public boolean isCellEditable(int row, int col) {
            // Only the action column is editable, through changeStateComboBox.
            if (col == 3)
                return true ;
            return false ;
        }

        /**
         * Stores the editor's choice as a code: 'Suspend' 0, 'Resume' 1, 'Remove' 2, and anything
         * else, including 'None' and the constructor's placeholder, -1.
         */
        public void setValueAt(Object value, int row, int col) {
            /* modify the target and forward event */
            if (value.equals("Suspend")) {
                stateToCommit[row] = 0 ;
            } else if (value.equals("Resume")) {
                stateToCommit[row] = 1 ;
            } else if (value.equals("Remove")) {
                stateToCommit[row] = 2 ;
            } else {
                stateToCommit[row] = -1 ;
            }
            // Only the action cell is repainted. Nothing reaches the server until
            // commitButtonActionPerformed.
            fireTableCellUpdated(row, 3) ;
        }
    }

    /**
     * Rows are timeList. Cells return Date objects, and with the default Object column class the
     * table shows their toString text.
     */
    private class TimeTableModel extends AbstractTableModel {
        
        String columnNames[] = { "Start time", "Stop time" } ;
        
        public int getColumnCount() {
            return 2 ;
        }
        
        public String getColumnName(int col) {
            return columnNames[col] ;
        }
        
        public int getRowCount() {
            return timeList.size() ;
        }
        
        public Object getValueAt(int row, int col) {
            TimeStruct ts = (TimeStruct) timeList.get(row) ;
            switch (col) {
                case 0 :
                    return ts.startTime.getTime() ;
                case 1 :
                    return ts.stopTime.getTime() ;
                default : 
                    return null ;
            }
        }
    }

}
