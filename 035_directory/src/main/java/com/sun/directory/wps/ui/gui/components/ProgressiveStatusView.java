package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.util.KeyEventDirector;
import com.sun.directory.wps.ui.gui.util.KeyEventIgnoringAction;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskExecutionException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Represents a GUI panel which loads some resources or completes a task. This panel extends a
 * regular {@link ConfigurationView} panel to provide convenience methods for progressively
 * reporting status to the GUI user while loading.
 */
public abstract class ProgressiveStatusView extends ConfigurationView implements SuiConstants,
        Task {
    public Dimension SCROLL_PANE_PREF_SIZE = new Dimension(400, 200);

    protected static final String CONTENT = "content";

    protected static final String ERROR = "error";

    protected static final String LOAD = "load";

    private static long MAX_PARENT_WAIT_TIME_MS = 5000;

    private String HEADING_TEXT = PSWResourceSet.getString("general", "LOADING");

    // Placeholder for the percentage complete
    private int percentageComplete = 0;

    // Set to true when loading is in progress
    private boolean isLoading = false;

    // Set to true if an error occured while loading
    private boolean isError = false;

    // Set to true if the contents have been successfully loaded
    private boolean isLoaded = false;

    // List of listeners
    private Vector listeners;

    // UI Components
    private JPanel topPanel = null;

    private JLabel lblHeaderText = null;

    private JTextPane statusArea = null;

    private Style redBoldStyle = null;

    private Style redStyle = null;

    private Style boldStyle = null;

    private Style defaultStyle = null;

    private JProgressBar statusGauge = null;

    // The task hasn't been performed by default
    private boolean completed = false;

    // Cached java.awt.Window class, resolved lazily
    static Class windowClass;

    /**
     * Constructs a simple loadable component that doesn't contain any additional loading or status
     * text indicators.
     * 
     * @param info
     *            Console information
     * 
     */
    public ProgressiveStatusView(ConsoleInfo info) {
        // Defaults to listening for model events and to the standard loading heading.
        this(info, true, null);

    }

    public ProgressiveStatusView(ConsoleInfo info, boolean listensForEvents) {
        this(info, listensForEvents, null);

    }

    /**
     * Constructs a simple loadable component that doesn't contain any additional loading or status
     * text indicators.
     * 
     * @param info
     *            Console information
     * @param loadingText
     *            The text to be displayed when the component is loading.
     */
    public ProgressiveStatusView(ConsoleInfo info, String loadingText) {
        this(info, true, loadingText);
    }

    /**
     * Constructs a simple loadable component that doesn't contain any additional loading or status
     * text indicators.
     * 
     * @param info
     *            Console information
     * @param listensForModelEvents
     *            True if the view listens for model events.
     * 
     */
    public ProgressiveStatusView(ConsoleInfo info, boolean listensForModelEvents,
            String headingText) {
        this(info, listensForModelEvents, headingText, null);
    }

    /**
     * Constructs a simple loadable component that doesn't contain any additional loading or status
     * text indicators.
     * 
     * @param info
     *            Console information
     * @param listensForModelEvents
     *            True if the view listens for model events.
     * 
     */
    public ProgressiveStatusView(ConsoleInfo info, boolean listensForModelEvents,
            String headingText, KeyEventDirector eventTarget) {
        super(info, listensForModelEvents);
        if (null != headingText) {
            HEADING_TEXT = headingText;
        }
        else {
            HEADING_TEXT = PSWResourceSet.getString("general", "LOADING");
        }
        // Text status and step reporting are mutually exclusive; a subclass overriding both to
        // true fails at construction, before any component is built.
        if (willReportProgressiveTextualStatus() && hasSteps()) {
            throw new IllegalStateException(PSWResourceSet.getString("progressiveStatusPanel",
                    "ILLEGAL_STATE_HAS_STEPS_AND_TEXT"));
        }
        // Must run after HEADING_TEXT is settled, since the header label is created from it, and
        // before the key redirect below, which needs statusArea to exist.
        initComponents();
        if (eventTarget != null) {
            // statusArea is only created when textual status is reported, so the redirect is
            // attempted only in that case.
            if (willReportProgressiveTextualStatus()) {
                KeyEventIgnoringAction.directKeyEvent(statusArea, KeyEvent.VK_ENTER, eventTarget);
            }
        }

    }

    /**
     * To be implemented by extensions. Each time the implementation is ready to report the
     * percentage completed to the GUI user it should do so by calling
     * {@link #reportPercentageComplete(int)}.
     */
    public abstract void performTask();

    /**
     * Returns whether this extension will report percentage completed status to the GUI user.
     * 
     * @return True if this extension will report percentage completed status; false otherwise.
     */
    public boolean willReportPercentageComplete() {
        return false;
    }

    /**
     * Returns whether this extension will report progressive textual status to the GUI user.
     * 
     * @return True if this extension will report progressive textual status; false otherwise.
     */
    public boolean willReportProgressiveTextualStatus() {
        return false;
    }

    /**
     * Returns whether this extension will complete its task in multiple steps, reporting progressiv
     * status as each step is completed.
     */
    public boolean hasSteps() {
        return false;
    }

    /**
     * Returns true from this method if the task that is running in the implementation of
     * performTask() can be cancelled cleanly without leaving the system in an inconsistent state.
     */
    public boolean isTaskCancellable() {
        return false;
    }

    /*
     * If the window displays progress text that needs some text prepended (typically a step
     * number), then return that text from here.
     */
    public String generatePrependedText() {
        return null;
    }

    /**
     * Reports the percentage completed to the GUI, reporting it to the progress bar.
     * 
     * @param percentage
     *            An integer between 0 and 100 indicating preentage completed.
     */

    public void reportPercentageComplete(final int percentage) {
        // The value is recorded even when no progress bar exists, so percentageComplete stays
        // current either way.
        percentageComplete = percentage;
        if (!willReportPercentageComplete()) {
            return;
        }
        // Swing components may only be touched on the event dispatch thread; from any other thread
        // the update is queued there.
        if (SwingUtilities.isEventDispatchThread()) {
            statusGauge.setValue(percentage);
            // A null string makes the bar paint its own percentage text, e.g. "40%" for a value of
            // 40.
            statusGauge.setString(null);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    statusGauge.setValue(percentage);
                    statusGauge.setString(null);
                }
            });
        }
        // Reaching exactly 100 triggers the completion report; values past 100 do not, and load()
        // reports completion again when performTask returns.
        if (percentage == 100) {
            reportOperationComplete();
        }
    }

    /**
     * Appends the given text to the status area.
     * 
     * @param statusLine
     *            Line of textual status.
     */
    public void reportProgressiveTextualStatus(String statusLine) {
        reportProgressiveTextualStatus(statusLine, false, false);
    }

    /**
     * Appends the given text to the status area.
     * 
     * @param statusLine
     *            Line of textual status.
     * @param isError
     *            True means text will appear in red.
     * @param isActive
     *            True means text will appear in bold.
     */
    public void reportProgressiveTextualStatus(final String statusLine, final boolean isError,
            final boolean isActive) {
        // do nothing if we are not going to report textual status
        if (!willReportProgressiveTextualStatus()) {
            return;
        }
        // A null line is dropped silently rather than inserted.
        if (statusLine == null) {
            return;

        }
        // Off the dispatch thread the call requeues itself with the same arguments, so all
        // document edits happen on the dispatch thread in the order they were requested.
        if (SwingUtilities.isEventDispatchThread()) {
            final Document doc = statusArea.getDocument();
            int length = doc.getLength();
            try {
                // Prepend if necessary
                String appendedText = generatePrependedText();
                String appendedStatusLine = statusLine;
                if (appendedText != null) {
                    appendedStatusLine = new StringBuffer().append(appendedText).append(statusLine)
                    .toString();
                }
                // Error alone is red, active alone is bold, both are red and bold, and neither
                // uses the default style.
                if (isError && !isActive) {
                    doc.insertString(length, appendedStatusLine, redStyle);
                }
                else if (isActive && !isError) {
                    doc.insertString(length, appendedStatusLine, boldStyle);
                }
                else if (isActive && isError) {
                    doc.insertString(length, appendedStatusLine, redBoldStyle);
                }
                else {
                    doc.insertString(length, appendedStatusLine, defaultStyle);
                }
            }
            catch (BadLocationException ble) {
            }
            // The length is read again because the insert above grew the document; the newline
            // always uses the default style so the next line's style does not carry over.
            length = doc.getLength();
            try {
                doc.insertString(length, "\n", defaultStyle);
            }
            catch (BadLocationException ble) {
            }
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    reportProgressiveTextualStatus(statusLine, isError, isActive);
                }
            });
        }
    }

    /**
     * Reports a message indicating the successful completion of loadable component's task. This
     * really only makes sense for task oriented components that have the
     * {@link #willReportProgressiveTextualStatus()} boolean set to true.
     */
    public void reportOperationComplete() {
        // The completion message is written only once, even though this runs both from
        // reportPercentageComplete at 100 and at the end of load().
        if (!completed && willReportProgressiveTextualStatus()) {
            reportProgressiveTextualStatus(PSWResourceSet.getString("preogressiveStatusPanel",
                    "OPERATION_COMPLETED"));
        }
        // The blank panel event fires on every call, including repeat calls after completion.
        completed = true;
        fireBlankPanelEvent(new BlankPanelEvent(this, this));
    }

    /**
     * Reports an important error to the GUI user with a message dialog box.
     */
    public void reportFatalOperationError(final String errorMessage) {
        // An error clears the completed flag, so isComplete() returns false until a later
        // successful completion.
        completed = false;
        fireBlankPanelEvent(new BlankPanelEvent(this, this));
        reportProgressiveTextualStatus(errorMessage, true, false);
        if (SwingUtilities.isEventDispatchThread()) {
            // The dialog is modal; showing it directly on the dispatch thread blocks that thread
            // until it is dismissed.
            JOptionPane.showMessageDialog(this, errorMessage);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(ProgressiveStatusView.this, errorMessage);
                }
            });
        }
    }

    /** Cancellation is not supported; does nothing. */
    public void cancel() {
    }

    public void execute() throws TaskExecutionException {
        load();
    }

    public String getDescription() {
        return new StringBuffer().append("Loadable ").append(getTitleText()).toString();
    }

    public int getExecutionStatus() {
        // Codes: 1 while loading, 3 when loaded with an error, 2 when loaded without one, and 5
        // otherwise.
        int status = Task.UNKNOWN;
        if (isLoading) {
            status = Task.EXECUTING;
        }
        else if (isLoaded) {
            if (isError) {
                status = Task.FAILURE;
            }
            else {
                status = Task.SUCCESS;
            }
        }
        return status;
    }

    /**
     * Returns true when an error occurred while loading.
     * 
     * @return True if the error panel is being displayed; false otherwise.
     */
    public boolean isErrorPanelShowing() {
        return isError;
    }

    /**
     * Overridden from {@link JPanel#addNotify} to start animating while loading and to wake up
     * threads waiting for the parent window.
     */
    public synchronized void addNotify() {
        Debug.println("loadable view notified, loading=" + isLoading);
        // The superclass call comes first so the component is attached before progress is started
        // against it.
        super.addNotify();
        if (isLoading) {
            PSWUtilities.startProgress(this, null, getFramework());
        }
        notifyAll();
    }

    /**
     * Returns the window that contains this container. This method only returns windows that have
     * been added, and will block waiting for the parent window to be added, returning null if it
     * isn't added within 5 seconds.
     * 
     * @return The added parent window of this component, or null.
     */
    protected synchronized Container waitForParentWindow() {
        Container parent = PSWUtilities.getContainer(this,
                windowClass == null ? ProgressiveStatusView.windowClass = ProgressiveStatusView
                .loadClass("java.awt.Window") : windowClass);
        // The 5000 ms limit is split over 3 waits of 1666 ms each, so the total wait is about 4998
        // ms; each wait can end early when addNotify calls notifyAll.
        int ITERATIONS = 3;
        for (int i = 0; null == parent && i < ITERATIONS; ++i) {
            try {
                wait(MAX_PARENT_WAIT_TIME_MS / ITERATIONS);
            }
            catch (InterruptedException e) {
                System.out.println("wake up");
            }
            // The parent is looked up again after every wake-up, whether it was a notify, an
            // interrupt or a timeout.
            parent = PSWUtilities.getContainer(this,
                    windowClass == null ? ProgressiveStatusView.windowClass = ProgressiveStatusView
                    .loadClass("java.awt.Window")
                    : windowClass);
        }
        return parent;
    }

    // Runs the task on a new thread, showing progress while it runs.
    public void load() {
        Debug.println(5);
        Debug.println("new thread");
        Thread t = new Thread(new Runnable() {
            public void run() {
                PSWUtilities.startProgress(ProgressiveStatusView.this, null, getFramework());
                try {
                    performTask();
                    // Runs even when performTask has already reported 100 percent; the completed flag
                    // keeps the completion message from appearing twice.
                    reportOperationComplete();
                }
                finally {
                    PSWUtilities.stopProgress(ProgressiveStatusView.this, getFramework());
                }
            }
        });
        t.start();
    }

    /**
     * Initialize the progress component.
     */
    protected void initComponents() {

        // initialize overall panel
        setLayout(new BorderLayout());

        // initialize the top panel
        topPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        int y = 0;

        // add a label describing the overall modification
        lblHeaderText = new JLabel(HEADING_TEXT);

        // initialize the status area if we are going to use it
        if (willReportProgressiveTextualStatus()) {

            // set up the text pane
            statusArea = new JTextPane();
            statusArea.setEditable(false);
            lblHeaderText.setLabelFor(statusArea);
            // Giving the text pane the label's background makes the read-only area blend with the
            // panel.
            statusArea.setBackground(lblHeaderText.getBackground());

            // set up styles
            StyleContext defaultStyleContext = StyleContext.getDefaultStyleContext();
            // Styles are registered in the shared default StyleContext, so every instance re-adds
            // styles under the same names.
            defaultStyle = defaultStyleContext.addStyle("defaultStyle", null);
            // redStyle and boldStyle inherit from defaultStyle, and redBoldStyle inherits red from
            // redStyle and adds bold itself.
            redStyle = defaultStyleContext.addStyle("errorStyle", defaultStyle);
            boldStyle = defaultStyleContext.addStyle("boldStyle", defaultStyle);
            redStyle.addAttribute(StyleConstants.Foreground, Color.RED);
            redBoldStyle = defaultStyleContext.addStyle("redBoldStyle", redStyle);
            redBoldStyle.addAttribute(StyleConstants.Bold, Boolean.TRUE);
            boldStyle.addAttribute(StyleConstants.Bold, Boolean.TRUE);
        }

        // initialize the progress bar if we are going to use it
        if (willReportPercentageComplete()) {
            statusGauge = new JProgressBar();
            statusGauge.setMaximum(100);
            statusGauge.setMinimum(0);
            statusGauge.setStringPainted(true);
            statusGauge.setString(null);
        }

        // add components to the top panel
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.insets.left = 0;
        gbc.gridx = 0;
        gbc.gridy = y++;
        // Each row takes the full width and stacks vertically through the incrementing y index.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0f;
        gbc.weighty = 0.0f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add(lblHeaderText, gbc);
        if (willReportProgressiveTextualStatus()) {
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.insets.left = 0;
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0f;
            // The status area takes the spare vertical space only when no progress bar follows it;
            // otherwise the bar gets that weight.
            if (!willReportPercentageComplete()) {
                gbc.weighty = 1.0f;
            }
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            JScrollPane scrolly = new JScrollPane(statusArea);
            scrolly.getViewport().setBackground(statusArea.getBackground());
            scrolly.setPreferredSize(SCROLL_PANE_PREF_SIZE);
            topPanel.add(scrolly, gbc);
        }
        if (willReportPercentageComplete()) {
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.insets.left = 0;
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0f;
            gbc.weighty = 1.0f;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            topPanel.add(statusGauge, gbc);
        }

        // Set the content panel
        add(topPanel, BorderLayout.CENTER);
    }

    /**
     * Sets the focus for the specified panel to the component that should hold focus by default.
     * For panels using a {@link javax.swing.FocusTraversalPolicy}, then the focus is set to the
     * default component for the panel. If a policy isn't set, then an attempt is made to set the
     * focus to the first component within the panel that is focusable.
     * 
     * @param page
     *            The panel to focus on
     */
    private void setFocus(JPanel page) {
        if (page != null) {
            FocusTraversalPolicy policy = page.getFocusTraversalPolicy();
            Component c = null;
            // With no traversal policy, the first focusable direct child gets focus; nested
            // children are not searched.
            if (policy == null) {
                // No focus policy, focus on first available
                Component[] cs = page.getComponents();
                for (int i = 0; i < cs.length; i++) {
                    if (cs[i].isFocusable()) {
                        c = cs[i];
                        break;
                    }
                }
            }
            else {
                c = policy.getDefaultComponent(page);
            }
            if (c != null) {
                c.requestFocus();
            }
            else {
                // When nothing is focusable, the panel itself receives focus.
                page.requestFocus();
            }
        }
    }

    public void resetContent() throws ConfigurationViewException {
    }

    protected void applyChanges() throws ConfigurationViewException {
    }

    public boolean isComplete() {
        return completed;
    }

    /**
     * Notifies listeners about an loading error.
     */
    protected void loadingError() {
        Debug.println(5);
        isLoading = false;
        isError = true;
        fireLoadingFailed();
    }

    /**
     * Sends the <tt>loadingFinished</tt> message to all {@link LoadableListener}'s that have
     * been added to this loadable.
     */
    protected void fireLoadingFinished() {
        if (null != listeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                LoadableListener loadableListener = (LoadableListener) iterator.next();
                loadableListener.loadingFinished();
            }
        }
    }

    /**
     * Sends the <tt>loadingFailed</tt> message to all {@link LoadableListener}'s that have been
     * added to this loadable.
     */
    protected void fireLoadingFailed() {
        if (null != listeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                LoadableListener loadableListener = (LoadableListener) iterator.next();
                loadableListener.loadingFailed();
            }
        }
    }

    /**
     * Adds a loadable listener to this loadable.
     */
    public void addLoadableListener(LoadableListener listener) {
        // The listener list is created on the first add, so the fire methods must allow a null
        // list.
        if (null == listeners) {
            listeners = new Vector();
        }
        listeners.add(listener);
    }

    /**
     * Removes a loadable listener from this loadable.
     */
    public void removeLoadableListener(LoadableListener listener) {
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

    // Resolves a class by name, rethrowing any failure unchecked.
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable t) {
            // rethrow never returns normally; the return statement only satisfies the compiler.
            ProgressiveStatusView.rethrow(t);
            return null;
        }
    }

    /**
     * The unchecked cast lets a checked Throwable be thrown without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

}
