package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.components.ButtonFactory;
import com.netscape.management.client.components.DetailTable;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.WPSConstants;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.LogRecord;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.task.RetrieveLogRecordsTask;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * This class displays a Log File into a table.
 */
public class LogFileView extends ConfigurationView implements SuiConstants {

    //////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////
    protected static final int DEFAULT_NUMBER_LINES_TO_RETRIEVE = 25;
    /**
     * This is in milliseconds: 5000 is a 5-second pause between continuous loads.
     */
    protected static final int DEFAULT_REFRESH_RATE = 5000;

    //////////////////////////////////////////////////////////////////
    // Instance Variables
    //////////////////////////////////////////////////////////////////
    private RetrieveLogRecordsTask task;
    /**
     * This is only the initial text of the Lines field. loadLogRecords reads the field each time.
     */
    private int lines = DEFAULT_NUMBER_LINES_TO_RETRIEVE;
    private Vector records;

    // GUI Components
    private JButton butRefresh;
    private JButton butHelp;
    private JCheckBox chkContinuous;
    private JTextField tfLogFileName;
    private JTextField tfLines;

    private boolean suppressMessages = false; // For Auto-refreshing

    private DetailTable tblLogFile;
    private AbstractTableModel tableModel;

    private Refresher refresher = new Refresher();

    //////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////
    /**
     * Constructs a LogFileView instance with the given task.
     */
    public LogFileView(ConsoleInfo consoleInfo, RetrieveLogRecordsTask task) {
        super(consoleInfo);
        this.task = task;

        initComponents();
    }


    //////////////////////////////////////////////////////////////////
    //
    //////////////////////////////////////////////////////////////////
    /**
     * Notification that the component is going away
     * Ensure that the refresh thread is stopped.
     */
    public void removeNotify() {
        Debug.println(6, "LogFileView.removeNotify");
        super.removeNotify();
        // This stops the background loop when the view leaves the hierarchy, so it no longer loads
        // for a hidden panel.
        refresher.stopRefreshing();
    }

    /**
     * Notification that the component is being reused.
     * Ensure that the refresh thread is running if it needs to.
     */
    public void addNotify() {
        Debug.println(6, "LogFileView.addNotify");
        super.addNotify();

        // If in continuous mode, keep it going
        if (chkContinuous.isSelected()) {
            // Each time the view is shown, it loads once. If continuous mode is still checked from
            // earlier use, it resumes the periodic loads.
            refresher.refreshContinuously();
        } else {
            refresher.refreshOnce();
        }

        // Listen to the windowDeiconified event to restart the refresher
        // Note: windowIconified and windowClosed stop the refresher.
        Frame parent = PSWUtilities.getParentFrame(this);
        // Minimizing or closing the frame stops refreshing. Reopening or restoring restarts it
        // only in continuous mode.
        parent.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                Debug.println(6, "LogFileView:  stop refresher");
                refresher.stopRefreshing();
            }
            public void windowIconified(WindowEvent e) {
                Debug.println(6, "LogFileView:  stop refresher");
                refresher.stopRefreshing();
            }
            public void windowOpened(WindowEvent e) {
                checkRefresher();
            }
            public void windowDeiconified(WindowEvent e) {
                checkRefresher();
            }
        });
    }


    //////////////////////////////////////////////////////////////////
    //
    //////////////////////////////////////////////////////////////////
    /**
     * Check if the refresher thread needs to be started.
     * Called when the frame is opened or deiconified.
     */
    private void checkRefresher() {
        Debug.println(6, "LogFileView.checkRefresher:  activate=" +
            chkContinuous.isSelected());
        // A one-time refresh is not issued here; only continuous mode restarts.
        if (chkContinuous.isSelected()) {
                refresher.refreshContinuously();
        }
    }



    //////////////////////////////////////////////////////////////////
    // Public
    //////////////////////////////////////////////////////////////////
    /**
     * Nothing to reset; the log records are loaded by the refresher.
     */
    public void resetContent() throws ConfigurationViewException {
    }

    /**
     * Nothing to apply; this view is read-only.
     */
    protected void applyChanges()  throws ConfigurationViewException {
    }

    /**
     * Returns the HelpTopic associated with this view.
     */
    public String getHelpTopic() {
        return "status_file";
    }


    //////////////////////////////////////////////////////////////////
    // Initialization
    //////////////////////////////////////////////////////////////////
    /**
     * Initializes the Swing components.
     */
    protected void initComponents() {
        // Refresh button
        butRefresh = SOJButtonFactory.create(
            PSWResourceSet.getString("log", "REFRESH"));
        ButtonFactory.resizeButton(butRefresh);
        butRefresh.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresher.refreshOnce();
            } // actionPerformed
        });  // addActionListener()

        // Help button
        butHelp = PSWUtilities.createHelpButton(this);
        ButtonFactory.resizeButton(butHelp);

        // Continuous checkbox
        chkContinuous = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(chkContinuous, "log", "CONTINUOUS");
        chkContinuous.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (chkContinuous.isSelected()) {
                    refresher.refreshContinuously();
                } else {
                    // Unchecking clears continuous and refresh and drops the thread, so periodic
                    // loading ends after the current wait.
                    refresher.stopRefreshing();
                }
            }
        });

        // Log File text field with the location of the file
        tfLogFileName = new JTextField();
        if (task != null) { // This task can be null
            tfLogFileName.setText(task.getLogFileLocation());
        }
        tfLogFileName.setEditable(false);  // Read-only
        JLabel lblLogFileName = PSWUtilities.setLabelAndMnemonic(tfLogFileName,
            "log", "LOG_FILE", ":");

        // Lines text field numbers only.  Default = 25.  Apply to next log load.
        tfLines = new JTextField(6);
        // The minimum size is pinned to the preferred six-column width, so GridBag does not shrink
        // the field to nothing when space is tight.
        tfLines.setMinimumSize(tfLines.getPreferredSize());
        tfLines.setText(Integer.toString(DEFAULT_NUMBER_LINES_TO_RETRIEVE));
        // Installing a new Document discards the text set just before it.
        tfLines.setDocument(FilteredInputDocument.allowDigitsOnly());
        // The text is set again after the filter is in place; it shows the initial value of lines,
        // 25.
        tfLines.setText(Integer.toString(lines));
        JLabel lblLines = PSWUtilities.setLabelAndMnemonic(tfLines,
            "log", "LINES", ":");

        // Log File Contents table
        tableModel = new AbstractTableModel() {
            public int getRowCount() {
                // records stays null until the first successful load, so the table starts with
                // zero rows.
                return records == null ? 0 : records.size();
            }
            public int getColumnCount() {
                return LogRecord.FIELD_NAMES.length;
            }
            public String getColumnName(int col) {
                return LogRecord.FIELD_NAMES[col];
            }
            public Object getValueAt(int row, int column) {
                Object o = null;
                // This guards against a column past the known field names, returning null for an
                // empty cell.
                if (records != null && column < LogRecord.FIELD_NAMES.length) {
                    // Get the log record line
                    LogRecord record = (LogRecord) records.elementAt(row);
                    // Get the field from the record
                    if (record != null) {
                        o = record.getFieldValue(column);
                    }
                }
                return o;
            }
        };
        tblLogFile = new DetailTable(tableModel, true);
        tblLogFile.setToolTipText(PSWResourceSet.getString("log", "TABLE_TT"));

        // Keep table big
        tblLogFile.setMinimumSize(new Dimension(600, 600));


        //
        // Layout
        //
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        int y = 0;

        //
        // Buttons
        //
        // Refresh
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(butRefresh, gbc);

        // Continuous
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 1;
        // y advances only after the second cell, so Refresh and Continuous share the first row.
        gbc.gridy = y++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(chkContinuous, gbc);

        //
        // Log File Name
        //
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(lblLogFileName, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // REMAINDER with horizontal fill lets the file path stretch across the rest of the row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(tfLogFileName, gbc);

        //
        // Lines field
        //
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(lblLines, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        // No fill is set, so the Lines field keeps its preferred width while the weight absorbs
        // the extra space.
        this.add(tfLines, gbc);

        //
        // Table, spanning the whole panel
        //
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);  // top, left, bottom, right
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1;
        // This is the only cell with vertical weight, so all extra height goes to the table.
        gbc.weighty = 1;  // Allow table to grow
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(tblLogFile, gbc);

        // Help button
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 6, 6);  // top, left, bottom, right
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        // Help sits in the row after the table, in column 1, anchored to the lower right.
        this.add(butHelp, gbc);

    }

   //////////////////////////////////////////////////////////////////
   // Loading
   //////////////////////////////////////////////////////////////////
    public void loadLogRecords(boolean suppressMessages) {
        Debug.println(5, "loading Log Records..");
        this.suppressMessages = suppressMessages;

        if (task != null) { // Support passing in a null
            // Handle the tfLines-empty case:  default to 25.
            int lines = DEFAULT_NUMBER_LINES_TO_RETRIEVE;
            try {
                // The field accepts digits only, so the text is empty or non-negative. An empty
                // value, or one too large for an int (for example 99999999999), throws and falls
                // back to 25, and the field is reset to 25 to show what was used.
                lines = Integer.parseInt(tfLines.getText());
            } catch (NumberFormatException nfe) {
                tfLines.setText(Integer.toString(DEFAULT_NUMBER_LINES_TO_RETRIEVE));
            }
            // The count is read from the field on every load, so an edit applies to the next
            // refresh.
            task.setNumberOfLinesToRetrieve(lines);

            try {
                task.execute(new TaskListenerAdapter(){
                    public void taskStopped(TaskEvent evt) {
                        RetrieveLogRecordsTask task =
                            (RetrieveLogRecordsTask) evt.getTask();
                        // Any execution status other than 2 is handled as a failure. The status
                        // code picks the message: 0 and 3 use the task's own text, 9–12 use fixed
                        // resource strings, and anything else uses the generic log-file error.
                        if (task.getExecutionStatus() != Task.SUCCESS) {
                            String errorMessage = null;
                            switch (task.getStatus()) {
                                case 0:
                                    errorMessage = task.getUnexecutableMessage();
                                    break;
                                case 3:
                                    errorMessage = task.getExecutionFailureMessage();
                                    break;
                                case WPSConstants.STATUS_FILE_IO_ERROR:
                                    errorMessage = PSWResourceSet.getString("error", "LOG_FILE_IO_ERROR");
                                    break;
                                case WPSConstants.STATUS_FILE_NOT_FOUND:
                                    errorMessage = PSWResourceSet.getString("error", "LOG_FILE_NOT_FOUND");
                                    break;
                                case WPSConstants.STATUS_FILE_ACCESS_DENIED:
                                    errorMessage = PSWResourceSet.getString("error", "LOG_FILE_ACCESS_DENIED");
                                    break;
                                case WPSConstants.STATUS_FILE_EMPTY:
                                    // Just display the file is empty
                                    // and leave the rest of the UI
                                    // untouched.
                                    PSWUtilities.setStatusMessage(task,
                                            PSWResourceSet.getString("error", "LOG_FILE_EMPTY"),
                                            PSWUtilities.getFramework(UtilConsoleGlobals.getActivatedFrame()));
                                    // errorMessage stays null here, so no dialog appears and the
                                    // table keeps the records from the previous load.
                                    break;
                                default:
                                    errorMessage = PSWResourceSet.getString("error", "LOG_FILE_ERROR");
                                    break;
                            }

                            // A dialog is shown only when messages are not suppressed. The
                            // refresher always loads with false, so failures during auto-refresh
                            // still show dialogs.
                            if (errorMessage != null && !LogFileView.this.suppressMessages) {
                                JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(LogFileView.this),
                                    errorMessage,
                                    PSWResourceSet.getString("error", "TASK_ERROR_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
                            }
                        } else {
                            // Task executed successfully, set up table
                            if (records == null) {
                                records = new Vector();
                            }
                            // The same Vector is cleared and refilled, so the table model, which
                            // reads records directly, sees the new rows after the change event.
                            records.removeAllElements();
                            records.addAll(task.getRecords());
                            // The table redraws only on this event. Without it, the rows would
                            // change under a stale view.
                            tableModel.fireTableDataChanged();
                        }
                        // Notify the refresher that we're done loading
                        refresher.logLoadingFinished();
                    } // taskStopped
                }); // TaskListener
            } catch (TaskExecutionException e) {
                JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(LogFileView.this),
                    e.getLocalizedMessage(),
                    PSWResourceSet.getString("error", "TASK_ERROR_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
                refresher.isLoading = false;
            }
        }
    } // loadLogRecords()

    /**
     * The Refresher stops and starts (with notify and wait) a thread
     * which loads the log records or that waits a set
     * amount of time (default of 5 sec).
     */
    private class Refresher {

        // auto refresh rate in milliseconds
        private int refreshRate = DEFAULT_REFRESH_RATE;
        private boolean continuous = false;
        private boolean once = false;

        // To keep from firing multiple refreshes
        private boolean isLoading = false;

        // The refresher runs in a seperate thread
        private Thread refresher;
        private boolean refresh;


        public Refresher() {
        }

        public Thread getRefresher() {
            // The thread is created lazily. It is rebuilt after stopRefreshing() cleared the
            // reference, and refresh is set back to true for the new loop.
            if (refresher == null) {
                refresh = true;
                Debug.println("new thread");
                refresher = new Thread() {
                    // run() holds the lock of this Thread object, the same object the Refresher
                    // methods synchronize on before notify(). Each wait() releases that lock,
                    // which is what lets those notify() calls get in.
                    public synchronized void run() {
                        // The loop ends when the current wait returns and finds refresh false or
                        // this thread replaced; stopRefreshing() wakes the thread, so stopping
                        // takes effect at once.
                        while(refresh && refresher == this) {
                            // If continuous refresh mode is on or
                            // if a one-time refresh request has come in,
                            // set the isLoading flag and load the log records
                            if (continuous || once) {
                                isLoading = true;
                                loadLogRecords(false);
                                // Sleep until we're notified of the load
                                // completion in the taskStopped listener.
                                // The thread will be awakened by logLoadingFinished()
                                // called by the taskStopped()
                                try {
                                    Debug.println(7, "Refresher: waiting for log load");
                                    // This blocks until logLoadingFinished() calls notify() from
                                    // the taskStopped listener, so only one load is ever in flight
                                    // from this thread.
                                    if (isLoading) {
                                        wait();
                                    }
                                } catch (InterruptedException e) {}
                                if (refresher != this) {
                                    break;
                                }
                                // Both flags are cleared only after the load completes. This makes
                                // a one-time request run exactly once, and refresh requests made
                                // meanwhile see isLoading and do not notify.
                                once = false;
                                isLoading = false;
                            }
                            // Sleep for a specified amount of time
                            try {
                                Debug.println(7, "Refresher: sleeping...");
                                // This is a timed wait, not a sleep. A notify() from refreshOnce()
                                // or refreshContinuously() ends it early, so a manual refresh
                                // starts at once instead of after up to refreshRate ms.
                                wait(refreshRate);
                                Debug.println(7, "Refresher: awake!");
                            } catch (InterruptedException e) {}
                        } // while refresh
                    } // run()
                };  // refresh thread
                refresher.start();
            }
            return refresher;
        } // getRefresher()

        /**
         * Sets the rate at which the continuous refresher runs
         */
        public void setRefreshRate(int rate) {
            refreshRate = rate;
        }

        /**
         * Gets the rate at which the continuous refresher is set.
         */
        public int getRefreshRate() {
            return refreshRate;
        }

        /**
         * Loads/reloads the log records every at the specified refreshRate.
         */
        public void refreshContinuously() {
            Debug.println("LogFileView.refresher.refreshContinuously");
            continuous = true;
            Thread refresher = getRefresher();
            // This skips the notify while a load is running, since waking the thread then would
            // end its wait for the load instead of starting a new one.
            if (!isLoading) {
                synchronized(refresher) {
                    refresher.notify();
                }
            }
        }

        /**
         * Loads/reloads the log records only once.
         */
        public void refreshOnce() {
            Debug.println("LogFileView.refresher.refreshOnce");
            Thread refresher = getRefresher();
            if (!isLoading) {
                // once is set only when no load is running, so a click during a load is dropped
                // rather than queued.
                once = true;
                synchronized(refresher) {
                    refresher.notify();
                }
            }
        }

        /**
         * Stops the refresher thread.
         */
        public void stopRefreshing() {
            Debug.println("LogFileView.refresher.stopRefreshing");
            continuous = false;
            // Clearing refresh lets the running loop exit.
            refresh = false;
            isLoading = false;
            Thread old = refresher;
            // Dropping the reference makes the next getRefresher() build and start a new thread.
            refresher = null;
            // The old thread is interrupted rather than notified: it holds its own lock while it
            // loads, and a failed load shows a dialog from that thread, so waiting here for the
            // lock would block the event thread.
            if (old != null) {
                old.interrupt();
            }
        }

        /**
         * This method is called by the task's stopped method when
         * the loading is complete.  It wakes up the refresher thread.
         */
        public void logLoadingFinished() {
            Debug.println(7, "LogFileView.refresher.logLoadingFinished");
            // The isLoading check means only a thread waiting on a load is woken here. Without it,
            // a late completion would cut short the timed wait between continuous loads.
            if (refresher != null && isLoading) {
                synchronized (refresher) {
                    refresher.notify();
                }
            }
        }
    } // class Refresher

} // class LogFileView
