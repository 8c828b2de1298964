package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IFramework;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.IModelListener;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.UIModel;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This is the abstract ancestor of all the configuration views
 * associated with the views that show config data and allow
 * the user to edit it.
 */
public abstract class ConfigurationView extends BlankPanel implements IModelListener {

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Constructors & Resetting Content
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /** Reset the content of the view to reflect the current state for the model.
     */
    public abstract void resetContent() throws ConfigurationViewException;

    /**
     * Resets the view content with event firing turned off, so filling in the fields does not mark
     * the view dirty or notify listeners.
     */
    protected void resetContentEventlessly() throws ConfigurationViewException {

        Debug.println("ConfigurationView.resetContentEventlessly [" + getTitleText() + "]");

        // run on event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            setEventFiringEnabled(false);
            // If resetContent throws on this path, firing stays disabled and the exception reaches
            // the caller.
            resetContent();
            setEventFiringEnabled(true);
        } else {
            try {
                // Off the event dispatch thread, the call blocks until the reset has run on the
                // dispatch thread. Exceptions there are logged, not thrown back.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        setEventFiringEnabled(false);
                        try {
                            resetContent();
                        } catch (ConfigurationViewException cve) {
                            PSWDebug.logUnexpectedException(cve, getClass());
                        }
                        setEventFiringEnabled(true);
                    }
                });
            } catch (InterruptedException ie) {
                PSWDebug.logUnexpectedException(ie, getClass());
            } catch (InvocationTargetException ite) {
                PSWDebug.logUnexpectedException(ite, getClass());
            }
        }

        // just to make sure data hasn't been changed by user input
        dirty = false;
    } // resetContentEventlessly



    /** Apply the displayed values to the data model, changing the model
     *  to reflect the user's new entries.
     */
    public void applyContent() throws ConfigurationViewException {
        Debug.println("Saving ConfigurationView[" + getTitleText() + "]");

        try {
            if (SwingUtilities.isEventDispatchThread()) {
                // Suppresses model-driven resets while changes are pushed into the model, so the
                // view does not overwrite itself with its own echoes.
                resetEnabled = false;
                applyChanges();
            } else {
                final ConfigurationViewException[] failure = new ConfigurationViewException[1];
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            resetEnabled = false;
                            try {
                                applyChanges();
                            } catch (ConfigurationViewException cve) {
                                failure[0] = cve;
                            }
                        }
                    });
                } catch (InterruptedException ie) {
                    PSWDebug.logUnexpectedException(ie, getClass());
                } catch (InvocationTargetException ite) {
                    PSWDebug.logUnexpectedException(ite, getClass());
                }
                if (failure[0] != null) {
                    throw failure[0];
                }
            }
        } catch (ConfigurationViewException cve) {
            throw cve;
        } finally {
            // Resets are re-enabled whether applyChanges succeeded or threw.
            resetEnabled = true;
        }

        // The view is no longer dirty after a successful apply.
        dirty = false;
    }

    /** Writes the displayed values into the data model. Always called on the
     * event dispatch thread.
     */
    protected abstract void applyChanges() throws ConfigurationViewException;


    /** Return the Title of this view, which is typically displayed in the TitlePanel.
     */
    public String getTitleText() {
        if (title != null) {
            return title;
        } else {
            return "";
        }
    }

    /** Set the title text for this view.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    /** Set the note text for this view.
     */
    public void setNote(String note) {
        this.note = note;
    }

    /** Return the note of this view, which is typically displayed in the HeadPanel.
     */
    public String getNote() {
        return note;
    }

    public abstract String getHelpTopic();

    protected abstract void initComponents();

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // View State: identification, location, related data model
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /** True when this view listens for changes in its data model.  Otherwise
     *  the controller for the page is responsible for making sure that the
     *  view is up to date at the proper time.
     **/
    public void setListenForModelEvents(boolean listen) {
        listensForModelEvents = listen;
    }


    /** Return the component that should have the focus when this view
     *  becomes active in the container.  If this method results null, then the
     *  container (or the framework) will decide who gotta be focused.
     **/
    public Component getDefaultFocusComponent() {
        return null;
    }


    /** The descriptor associated with this panel, so subclasses don't have
     *  to keep a pointer to it in themselves.
     */
    public final ConsoleInfo getConsoleInfo() {
        return consoleInfo;
    }
    /** The descriptor associated with this panel, so subclasses don't have
     *  to keep a pointer to it in themselves.
     */
    public final void setConsoleInfo(ConsoleInfo info) {
        consoleInfo = info;
    }

    /** The data model displayed in this view.
     */
    public UIModel getDataModel() {
        Debug.println(7, "ConfigurationView.getDataModel: model=" + model);
        return model;
    }
    /** Return the data model, checking that it is of the correct type (or a subclass of type).
     */
    public UIModel getDataModel(Class type) throws ConfigurationViewException {
        // A null type throws NullPointerException here, before the model is checked.
        Debug.println(9, "type=" + type.getName());
        UIModel model = getDataModel();
        if (model != null) {
            // Accepts the exact type or any subclass of it.
            if (type.isAssignableFrom(model.getClass())) {
                return model;
            } else {
                throw new ConfigurationViewException("model not of type " + type.getName() + " but " + model.getClass().getName());
            }
        } else {
            throw new ConfigurationViewException("model is null");
        }
    }

    /** The data model displayed in this view.
     */
    public void setDataModel(UIModel model) { setDataModel(model, true); }

    /** The data model displayed in this view.
     */
    public void setDataModel(UIModel model, boolean reset) {
        // Detaches from the old model first so it can no longer trigger resets of this view.
        if (this.model != null) {
            this.model.removeModelListener(this);
        }
        // Listeners are only added when listening is enabled, but the old model is always removed.
        if ((model != null) && listensForModelEvents) {
            model.addModelListener(this);
        }
        this.model = model;
        if (reset) {
            Debug.println("ConfigurationView.setDataModel: model=" + model + " reset=" + reset);
            try {
                resetContentEventlessly();
            } catch (ConfigurationViewException cve) {
                PSWDebug.logUnexpectedException(cve, getClass());
            }
            // Re-enables events in case the reset path left firing disabled after an exception.
            setEventFiringEnabled(true);
        }
    }

    /** Stops listening to the current data model.
     */
    public void unregisterModelListeners() {
        if (model != null) {
            model.removeModelListener(this);
        }
    }

    /** Return a panel form the panel.  In this case, just return this.
     */
    public JPanel getPanel() {
        return this;
    }


    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // BlankPanel
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /** Returns true when all required data fields have been entered.
     *  Always true unless a subclass overrides it.
     */
    public boolean isComplete() {
        return true;
    }

    /** Overrides super class to enable isDirty queries
     */
    public void fireBlankPanelEvent(BlankPanelEvent event) {
        super.fireBlankPanelEvent(event);
        // Any panel event, including ones without user input, marks the view dirty.
        dirty = true;
    }

    /** True when the user has entered some values (possibly just checking
     *  something in a checkbox, so some action should be taken regarding the data
     *  displayed in the view.
     */
    public boolean isDirty() {
        return dirty;
    }
    /** Returns the name of the view.
     */
    public String toString() {
        return "ConfigurationView["+getTitleText()+"]";
    }





    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // ModelListener
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    //  Respond to changes to the model by reseting the content of the view.
    // --------------------------------------------------------------------------

    public void modelAdded(ModelEvent event) {
        Debug.println(6, "model added: evt=" + event);
        if (resetEnabled) {
            if (isResetCausingEvent(event)) {
                try {
                    resetContentEventlessly();
                } catch (ConfigurationViewException cve) {
                }
            } else {
                Debug.println("reset canceled");
            }
        } else {
            Debug.println(6, "reset disabled");
        }
    }

    public void modelChanged(ModelEvent event) {
        Debug.println(6, "model changed: evt=" + event);
        if (resetEnabled) {
            if (isResetCausingEvent(event)) {
                try {
                    resetContentEventlessly();
                } catch (ConfigurationViewException cve) {
                    PSWDebug.logUnexpectedException(cve, getClass());
                }
            } else {
                Debug.println("reset canceled");
            }
        } else {
            Debug.println(6, "reset disabled");
        }
    }

    public void modelDeleted(ModelEvent event) {
        Debug.println("model deleted: evt=" + event);
        if (resetEnabled) {
            if (isResetCausingEvent(event)) {
                try {
                    resetContentEventlessly();
                } catch (ConfigurationViewException cve) {
                }
            } else {
                Debug.println("reset canceled");
            }
        } else {
            Debug.println(6, "reset disabled");
        }
    }

    public void modelRenamed(ModelEvent event) {
        Debug.println("model renamed: evt=" + event);
        if (resetEnabled) {
            if (isResetCausingEvent(event)) {
                try {
                    resetContentEventlessly();
                } catch (ConfigurationViewException cve) {
                }
            } else {
                Debug.println("reset canceled");
            }
        } else {
            Debug.println(6, "reset disabled");
        }
    }


    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Miscellaneous
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /** Return the framework associated with this frame.
     */
    protected IFramework getFramework() {
        // Falls back to the global framework when none is found from this component.
        IFramework fw = PSWUtilities.getFramework(this);
        if (fw == null) {
            fw = PSWUtilities.getFramework();
        }
        return fw;
    }


    /** Returns true if the event should trigger a reset. False otherwise.
     *  (Reset calls resetContent)
     */
    private boolean isResetCausingEvent(ModelEvent evt) {
        boolean reset = false;

        // don't reset if we were told what properties to listen from and
        // the property in the event is not in the list
        if (listenProperties != null) {
            String eventProperty = evt.getPropertyName();
            // An event with no property name never resets when a filter list is set.
            if (eventProperty != null) {
                for (int i = 0; i < listenProperties.length; i++) {
                    String listenProperty = listenProperties[i];
                    // Property names are matched without regard to case.
                    if (listenProperty.equalsIgnoreCase(eventProperty)) {
                        reset = true;
                        return reset;
                    }
                }
            }
        } else {
            reset = true;
        }


        return reset;
    }

    /** Specify the names of the properties that this view will use when deciding when
     *  to reset its content for in response to IModelListener events.
     */
    protected void setPropertiesToListenFor(String[] properties) {
        listenProperties = properties;
    }

    public String[] getPropertiesToListenFor() {
        if (listenProperties == null) {
            // Callers get an empty array instead of null; the stored filter stays unset.
            return new String[0];
        }
        return listenProperties;
    }

    /** Returns true if this view has been specified as a listener of model events.
     */
    public boolean isListenerForModelEvents() {
        return listensForModelEvents;
    }

    /** Is reset enabled?
     */
    public boolean isResetEnabled() {
        return resetEnabled;
    }

    /** Set reset enabled.
     */
    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }

    // --------------------------------------------------------------------------
    // DATA MEMBERS
    // --------------------------------------------------------------------------

    /** The data model displayed in the view.
     */
    protected UIModel model = null;

    /** The console info associated with this ConfigurationView.
     */
    private ConsoleInfo consoleInfo = null;
    /** The string id to display for the panel
     */
    private String id;
    /** The string title to display in the title panel (head panel)
     */
    private String title;
    /** The string note to display in the head panel
     */
    private String note;

    /** True when the user has made changed to the values in the view
     */
    private boolean dirty;
    /** The names of the properties listened for
     */
    private String[] listenProperties = null;

    /** Is reset enabled?
     */
    private boolean resetEnabled = true;

    /** True when this view listens for changes in its data model.
     **/
    private boolean listensForModelEvents = true;



    // --------------------------------------------------------------------------
    // Decorate constructors
    // --------------------------------------------------------------------------

    public ConfigurationView(ConsoleInfo info) {
        // Views built with this constructor do not listen for model events by default.
        this(info, false);
    }

    public ConfigurationView(ConsoleInfo info, boolean listensForModelEvents) {
        consoleInfo = info;
        this.listensForModelEvents = listensForModelEvents;
    }


} // ConfigurationView
