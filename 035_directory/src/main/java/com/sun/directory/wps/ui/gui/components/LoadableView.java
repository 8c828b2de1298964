package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskExecutionException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * @brief View whose content can be lazily loaded.
 *
 * A CardLayout switches between the loading, error and content cards.
 */
public abstract class LoadableView extends ConfigurationView
                                    implements SuiConstants, Task {

    /**
     * The constructor always reassigns this, so the initializer value only matters until then.
     */
    private String LOADING_TEXT =
             PSWResourceSet.getString("general", "LOADING");

    protected static final String CONTENT = "content";
    protected static final String ERROR = "error";
    protected static final String LOAD = "load";
    
    private boolean isLoading = false;
    private boolean isError = false;
    private boolean isLoaded = false;
    
    private CardLayout cardLayout;
    
    private JPanel contentPanel;
    
    private Vector listeners;
    
    public void cancel() {
        // We don't support cancelling
    }
    
    public void execute() throws TaskExecutionException {
        load();
    }
    
    public String getDescription() {
        return "Loadable " + getTitleText();
    }
    
    public int getExecutionStatus() {
        // 5 covers both never loaded and failed before any success. 1 means loading, 2 means
        // loaded, and 3 means an error after an earlier success.
        int status = Task.UNKNOWN;
        if(isLoading) {
            status = Task.EXECUTING;
        } else if (isLoaded) {
            // isLoaded is never cleared, so after one success a later failure reports 3.
            if(isError) {
                status = Task.FAILURE;            
            } else {
                status = Task.SUCCESS;
            }            
        }
        return status;
    }
    
    /**
     *
     * Called on a background thread each time the view is loaded.
     *
     * @return JPanel to be used as content of this component
     *
     */
    public abstract JPanel getContentPanel() throws Exception;
    
    public LoadableView(ConsoleInfo info) {
        this(info, true, null);
    }
    
    public LoadableView(ConsoleInfo info, boolean listensForEvents) {
        this(info, listensForEvents, null);
    }
    
    /**
     *
     * @param loadingText the text to display as we are loading.
     *     
     */
    public LoadableView(ConsoleInfo info, String loadingText) {
        this(info, true, loadingText);
    }
    
    /**
     *
     * @param listensForModelEvents Toggles whether this view listens for model events or not.
     * @param loadingText the text to display as we are loading.
     *     
     */
    public LoadableView(ConsoleInfo info, boolean listensForModelEvents, String loadingText) {
        super(info, listensForModelEvents);
        
        if(loadingText != null ) {
            // This must be set before initLoadingPanel(), which copies the text into the loading
            // label.
            LOADING_TEXT = loadingText;
        } else {
            LOADING_TEXT = PSWResourceSet.getString("general", "LOADING");            
        }
        
        initLoadingPanel();
    }
    
    public boolean isErrorPanelShowing(){
        return isError;
    }
    
    /**
     * Properly manage the progres status if the user closes the container
     * holding this LoadableView while it is loading.
     */
    public synchronized void addNotify() {
        // addNotify() is synchronized, so the notifyAll below can wake waitForParentWindow().
        Debug.println("loadable view notified, loading=" + isLoading);
        super.addNotify();
        // Progress restarts if the view is added to a container again while loading.
        if(isLoading){
            PSWUtilities.startProgress(this, null, getFramework());
        }
        this.notifyAll();
    }
    
    static Class windowClass;
    
    /**
     * Give awt some time to add the window to the widget hierarchy.
     * The window might not have been created yet.
     */
    /* synchronized so that the notifyAll in addNotify() wakes up the wait here. */
    synchronized protected Container waitForParentWindow(){
        
        // The class is looked up once and cached in a static field. The lookup is not synchronized
        // across instances.
        Container parent =
                PSWUtilities.getContainer(this,
                (windowClass != null) ? windowClass :
                        (windowClass = classForName("java.awt.Window")) );
        final int ITERATIONS = 3;
        // The wait is tried at most 3 times, 5000/3 = 1666 ms each, so about 5 seconds in all. The
        // method returns null if no window appears.
        for(int i=0; null == parent && i < ITERATIONS; i++) {
            try {
                synchronized(this){
                    this.wait(MAX_PARENT_WAIT_TIME_MS/ITERATIONS);
                }
            } catch(InterruptedException e){
                // An interrupt is logged and the loop goes on; the interrupt flag is not restored.
                System.out.println("wake up");
            }
            parent =
                    PSWUtilities.getContainer(this,
                    (windowClass != null) ? windowClass :
                            (windowClass = classForName("java.awt.Window")) );
        }
        return parent;
    }
    
    /**
     * Wait for a maximum of 5 seconds for the parent window.
     */
    private static long MAX_PARENT_WAIT_TIME_MS = 5000;
    
    /**
     * (re-)loads the data for this page.
     */
    public void load() {
        load(null);
    }
    
    public void load(final VetoAction ve) {
        Debug.println(5);
        
        loadingStart();
        
        Debug.println("new thread");
        // Every call starts a new thread. Two overlapping loads can each add a CONTENT card.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    
                    PSWUtilities.startProgress(LoadableView.this,
                            null, LoadableView.this.getFramework());
                    // get the contents whilst still on a non UI Thread
                    final JPanel content = getContentPanel();
                    
                    // update the UI on the event dispatch thread
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // do UI stuff
                            if(contentPanel != null) {
                                remove(contentPanel);
                            }
                            contentPanel = content;
                            add(CONTENT, content);
                            setFocus(content);
                            loadingFinished();
                            PSWUtilities.stopProgress(LoadableView.this,
                                    LoadableView.this.getFramework());
                        }
                    });
                } catch (final Exception e) {
                  
                     
                    // When a VetoAction is given, a VetoLoadException calls veto() and skips the
                    // error card and the log; any other failure shows the error card.
                    if(ve != null && e instanceof VetoLoadException){
                        VetoLoadException v = (VetoLoadException)e;
                        ve.veto();
                    }else{
                        // Print the stack trace for debugging purposes.
                        PSWDebug.logUnexpectedException(e, this.getClass());
                    
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                             
                                
                                // do UI stuff
                                loadingError();
                                PSWUtilities.stopProgress(LoadableView.this,
                                       LoadableView.this.getFramework());
                                
                                // A null exception message appears as the text "null" after the
                                // generic message.
                                JOptionPane.showMessageDialog(
                                        UtilConsoleGlobals.getActivatedFrame(),
                                        PSWResourceSet.getString("error", "ERROR_LOADING_DATA_MSG") +
                                        "\n\n" +
                                        e.getMessage(),
                                        PSWResourceSet.getString("error", "ERROR_LOADING_DATA_TITLE"),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                    
                
                }
            }
        });
        thread.start();
    }
    
    /**
     * Creates the loading and error cards and shows the loading card. This method should only be called once.
     */
    private void initLoadingPanel() {
        Debug.println(5);
        cardLayout = new CardLayout();
        setLayout(cardLayout);
        
        // now create and add the cards
        JPanel pnlLoading = new JPanel();
        pnlLoading.setLayout(new BorderLayout());
        
        String loading = LOADING_TEXT;
        pnlLoading.add(new JLabel(loading, JLabel.CENTER), BorderLayout.CENTER);
        
        LoadErrorPanel pnlError = new LoadErrorPanel();
        
        pnlError.addReloadButtonActionListener(
            new ActionListener(){
                
                public void actionPerformed(ActionEvent e){
                    Debug.println(5);
                    // Retry always reloads without a VetoAction.
                    load();
                }
            }
        );
        
        // cardNames are for internal use only
        add(ERROR, pnlError);
        add(LOAD, pnlLoading);
        
        // always start by loading the page
        Debug.println(5);
        cardLayout.show(this, LOAD);
        Debug.println(5, "after show");
    }
    
    /**
     * Updates the view to indicate this object is loading
     */
    protected void loadingStart() {
        Debug.println(5);
        isLoading = true;
        isError = false;
        // The loading card stays shown until the event-thread callback swaps it.
        cardLayout.show(this, LOAD);
    }
    
    /**
     * Updates the view to indicate this object has finished loading
     */
    protected void loadingFinished() {
        Debug.println(5);
        isLoading = false;
        isError = false;
        isLoaded = true;
        cardLayout.show(this, CONTENT);
        
        fireLoadingFinished();
    }

    public boolean isLoaded() {
        return isLoaded;
    }
    /**
     * Focus goes first to getDefaultFocusComponent(), then to the panel's traversal policy, then
     * to its first focusable direct child, and finally to the panel itself.
     */
    private void setFocus(JPanel page) {
        if(page != null ) {
            FocusTraversalPolicy policy = page.getFocusTraversalPolicy();
            Component c = null;

            c = getDefaultFocusComponent();
            if (c == null) {
                if(policy == null) {
                    Component[] cs = page.getComponents();
                    for(int i = 0; i < cs.length; i++) {
                        if(cs[i].isFocusable()) {
                            c = cs[i];
                            break;
                        }
                    }
                } else {
                    c = policy.getDefaultComponent(page);
                }
            }
            if(c != null) {
                c.requestFocus();
            } else {
                page.requestFocus();
            }
        }
    }
    
    /**
     * Updates the view to indicate there was an error while loading this object
     */
    protected void loadingError() {
        Debug.println(5);
        isLoading = false;
        isError = true;
        cardLayout.show(this, ERROR);
        
        fireLoadingFailed();
    }
    
    /**
     * Fires a loadingFinished event to all subscribed listeners
     */
    protected void fireLoadingFinished() {
        // listeners stays null until the first addLoadableListener call.
        if(listeners != null ) {
            Iterator iterator = listeners.iterator();
            while(iterator.hasNext()) {
                LoadableListener loadableListener = (LoadableListener) iterator.next();
                loadableListener.loadingFinished();
            }
        }
    }
    
    /**
     * Fires a loadingFailed event to all subscribed listeners
     */
    protected void fireLoadingFailed() {
        if(listeners != null ) {
            Iterator iterator = listeners.iterator();
            while(iterator.hasNext()) {
                LoadableListener loadableListener = (LoadableListener) iterator.next();
                loadableListener.loadingFailed();
            }
        }
    }

    /**
     * Adds a loadable listener
     *
     * @param listener The listener to be added.
     */
    public void addLoadableListener(LoadableListener listener) {
        // Vector is synchronized, but iteration during a concurrent add can still throw.
        if(listeners == null) {
            listeners = new Vector();
        }
        
        listeners.add(listener);
    }

    /**
     * Removes a loadable listener
     *
     * @param listener The listener to be removed.
     */
    public void removeLoadableListener(LoadableListener listener) {
        if(listeners != null) {
            listeners.remove(listener);
        }
    }
    
	static Class classForName(String className) throws NoClassDefFoundError {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error with the original cause attached.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
