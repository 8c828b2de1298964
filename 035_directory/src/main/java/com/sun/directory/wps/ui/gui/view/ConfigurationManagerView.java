package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.IBlankPanelListener;
import com.sun.directory.wps.ui.gui.components.IResetListener;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.model.CROMModel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * The base class for views that hold several configuration views, one at a time, together with
 * shared Save, Reset and Help buttons. It switches between the views and a "saving" or "resetting"
 * wait panel.
 */
public abstract class ConfigurationManagerView
    extends ConfigurationView
    implements IBlankPanelListener, SuiConstants, ConfigurationManager, IswDialogListener
{
    private CardLayout clViews;
    private CardLayout clMCV;
    private BlankPanel pnlContent;

    /**
     * The panel where views are registered and presented to the user one
     * at a time.
     */
    protected BlankPanel pnlViews;

    /**
     * Save button.
     */
    private JButton butSave;

    /**
     * Reset button.
     */
    private JButton butReset;
    
    protected final static String SAVING = "saving";
    protected final static String RESETTING = "resetting";
    private final static String VIEWS = "views";

    Timer timer = null;

    //==========================================================
    // Private Variable
    //==========================================================
    private Vector vResetListeners = new Vector();

    /**
     *  Set reset  and save  buttons enabled
     */
    public void completed(IswDialogIdentity.Identity eventSource,
                          boolean success,
                          boolean changedData) {
        // The Save and Reset buttons are only turned on when a dialog finished successfully and
        // actually changed data.
        if (success && changedData) {
            panelChanged(null);    
        }
    }


    /**
     * Creates a ConfigurationManagerView and builds its components.
     *
     * @param consoleInfo {@link ConsoleInfo}
     */
    public ConfigurationManagerView(ConsoleInfo consoleInfo) {
        
        super(consoleInfo);
        initComponents();
    }

    /**
     * Registers a view with this view.
     *
     * @param  view  the view to register.
     */
    public void addView(ConfigurationView view) {

        Debug.println(9, "view=" + view);

        // The view's title is its card name, so showView needs the same title, and two views with
        // the same title cannot both be reached.
        pnlViews.add(view.getTitleText(), view);
    }

    /**
     * Removes a view from this view.
     *
     * @param  view  the view to remove.
     */
    public void removeView(ConfigurationView view) {
        pnlViews.remove(view);
    }

    /**
     * Removes all views from this view.
     */
    public void removeAllViews() {
        pnlViews.removeAll();
    }

    /**
     * Shows a specific view.
     */
    public void showView(String viewTitle) {
        
        Debug.println(9, "view=" + viewTitle);

        clViews.show(pnlViews, viewTitle);
    }

    /**
     * @return  the current view
     */
    public synchronized ConfigurationView getCurrentView() {

        Debug.println(5);
        ConfigurationView view = null;
        int ncomponents = pnlViews.getComponentCount();
        for (int i=0; i < ncomponents; i++) {
            Component comp = pnlViews.getComponent(i);
            // The first visible view is taken as the current one. The CardLayout shows only one
            // card at a time.
            if (comp.isVisible() && comp instanceof ConfigurationView) {
                view = (ConfigurationView) comp;
                break;
            }
        }
        return view;
    }

    /**
     * @return  the content panel (containing all views and buttons)
     */
    public JPanel getContentPanel() {

        Debug.println(5);
        if (pnlContent == null) {

            // Calling initComponents again is harmless, because it only builds the panels while
            // pnlContent is still null.
            initComponents();
        }
        return pnlContent;
    }

    protected void initComponents() {

        Debug.println(9, "ManagingConfigurationView.initComponents");

        // This check lets the constructor and getContentPanel both call this method while building
        // the panels only once.
        if (pnlContent == null) {

            pnlContent = new BlankPanel("ManagingConfigurationView.Content");
            clMCV = new CardLayout();
            pnlContent.setLayout(clMCV);
            // The card names SAVING and RESETTING are the values that callers pass to showWait.
            pnlContent.add(SAVING, getWaitPanel(PSWResourceSet.getString("general", "SAVING")));
            pnlContent.add(RESETTING, getWaitPanel(PSWResourceSet.getString("general", "RESETTING")));

            pnlViews = new BlankPanel("ManagingConfigurationView.Views");
            pnlViews.addBlankPanelListener(this);
            clViews = new CardLayout();
            pnlViews.setLayout(clViews);

            BlankPanel pnlButtonsAndViews = new BlankPanel(
                "ManagingConfigurationView.ButtonsAndViews");
            pnlButtonsAndViews.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.insets = new Insets(9, 9, 0, 0);
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weighty = 1;
            gbc.weightx = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            pnlButtonsAndViews.add(pnlViews, gbc);

            gbc.insets = new Insets(9, 0, 0, 0);
            gbc.gridy = 1;
            gbc.weighty = 0;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.SOUTHEAST;
            // The button panel creates butSave and butReset, so the button setters do nothing
            // until this line has run.
            pnlButtonsAndViews.add(getButtonPanel(), gbc);

            pnlContent.add(VIEWS, pnlButtonsAndViews);
            clMCV.show(pnlContent, VIEWS);
        }

    }

    public void panelChanged(BlankPanelEvent e) {
        
        if (e != null) {
            Debug.println(5, "e=" + e);
        }
        // Any change reported by a contained view enables both Save and Reset. A null event comes
        // from completed().
        setSaveButtonEnabled(true);
        setResetButtonEnabled(true);
    }

    protected void cancelWait() {
    }

    private JPanel getWaitPanel(String message) {
        Debug.println(0, "ManagingConfigurationView.getWaitPanel");
        JPanel pnlWait = new JPanel();
        pnlWait.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(6, 6, 6, 6);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        pnlWait.add(new JLabel(message, SwingConstants.CENTER), gbc);

        JButton butCancelWait =
            SOJButtonFactory.create(PSWResourceSet.getString("button", "CANCEL"));
        SOJButtonFactory.resize(butCancelWait);
        butCancelWait.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
				    cancelWait();
                }
            });
        // The Cancel button is created and wired up, but this panel receives only glue, so the
        // button is never added.
        JPanel pnlCancelWait = new JPanel();
        pnlCancelWait.setLayout(new BoxLayout(pnlCancelWait, BoxLayout.X_AXIS));
        pnlCancelWait.add(Box.createHorizontalGlue());

        gbc.insets = new Insets(6, 6, 6, 6);
        gbc.gridy = 1;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        pnlWait.add(pnlCancelWait, gbc);

        return pnlWait;
    }

    public String getHelpTopic() {
        String topic = "";
        ConfigurationView view = getCurrentView();
        if (view != null) {
            topic = view.getHelpTopic();
        }
        return topic;
    }

    /**
     * Enables/disables both the save and the reset button.
     * @param enabled boolean
     */
    public void setSaveAndResetButtonsEnabled(boolean enabled) {

        setSaveButtonEnabled(enabled);
        setResetButtonEnabled(enabled);
    }

    /**
     * Enables/disables the save button on the panel.
     *
     * @param  enabled  <code>true</code> if the save button should be
     *                  enabled.
     * @see    #setResetButtonEnabled
     */
    public void setSaveButtonEnabled(boolean enabled) {
        if (butSave != null) {
            butSave.setEnabled(enabled);
        }
    }

    /**
     * Enables/disables the reset button on the panel.
     *
     * @param  enabled  <code>true</code> if the reset button should be
     *                  enabled.
     * @see    #setSaveButtonEnabled
     */
    public void setResetButtonEnabled(boolean enabled) {
        if (butReset != null) {
            butReset.setEnabled(enabled);
        }
    }

    /**
     * @return whether the save button is enabled
     */
    public boolean isSaveButtonEnabled() {
        // This throws a NullPointerException if called before the button panel has been built.
        return butSave.isEnabled();
    }

    /**
     * @return whether the reset button is enabled
     */
    public boolean isResetButtonEnabled() {
        return butReset.isEnabled();
    }



    //================================================================
    // Explicitly implement ConfigrationView methods
    //================================================================
    /**
     * Applys settings from the content panel, if any, to the object this object
     * is intented to manage.
     */
    protected void applyChanges()
        throws ConfigurationViewException
    {
        Debug.println("ManagingConfigurationView.applyChanges");

        ConfigurationView view = null;
        Component[] components = pnlViews.getComponents();
        try {
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof ConfigurationView) {
                    view = (ConfigurationView) components[i];
                    Debug.println("apply changes to " + view);
                    try {
                        // Changes are applied view by view in panel order. The first view that
                        // fails stops the loop, so the views after it are left unapplied.
                        view.applyContent();
                    } catch (ConfigurationViewException cve) {
                        throw cve;
                    }
                }
            }
        } catch (ConfigurationViewException cve) {
            throw cve;
        } catch (Exception e) {
            PSWDebug.logUnexpectedException(e, this.getClass());
            // Any other exception is logged and turned into a ConfigurationViewException, so
            // callers only have to handle one type.
            throw new ConfigurationViewException();
        }

    }

    //================================================================
    // Explicitly implement ConfigrationView methods
    //================================================================
    /**
     * Resets the content for this view to values retrieved from a data model.
     */
    public void resetContent()
        throws ConfigurationViewException
    {
        Debug.println(0, "ManagingConfigurationView.resetContent");

        ConfigurationView view = null;
        Component[] components = pnlViews.getComponents();
        try {
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof ConfigurationView) {
                    view = (ConfigurationView) components[i];
                    // Views are reset without firing events, so a reset does not turn the Save and
                    // Reset buttons back on.
                    view.resetContentEventlessly();
                }
            }
        } catch (ConfigurationViewException cve) {
            // The view that failed is brought forward so the user can see which view caused the
            // error.
            showView(view.getTitleText());
            throw cve;
        }
    }

    //================================================================
    // Explicitly implement ConfigrationView methods
    //================================================================
    /**
     * Sets the data model for the contained views and for this view.
     */
    public void setDataModel(CROMModel model, boolean reset) {
        Debug.println("ManagingConfigurationView.setDataModel: model=" +
                      model + " reset=" +
                      reset);

        // don't fire events in ourself while doing this
        setEventFiringEnabled(false);

        // set data model for the content panes but wait until the data model
        // for this one is set so that any events fired as a result of this
        // set don't result in prematurities in one of our views.
        Component[] components = pnlViews.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof ConfigurationView) {
                ConfigurationView view = (ConfigurationView) components[i];
                // Events are switched off while each view takes the model, so setting the model
                // does not look like a user edit that would enable Save.
                view.setEventFiringEnabled(false);
                view.setDataModel(model);
                view.setEventFiringEnabled(true);
            }
        }

        // reset ourself
        setDataModel(model);

        setEventFiringEnabled(true);
    }

    /**
     * Shows wait panel.
     * @param function java.lang.String
     */
    protected void showWait(String function) {
        Debug.println(5, "function=" + function);
        // The function must be SAVING or RESETTING, the names of the wait-panel cards.
        clMCV.show(pnlContent, function);
        setSaveAndResetButtonsEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        revalidate();
        repaint();
    }

    protected void restoreContent(boolean success) {
        Debug.println(5, "success=" + success);
        // if there was some cause for refusal, success == false, keep the
        // buttons enabled.
        setSaveAndResetButtonsEnabled(!success);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        clMCV.show(pnlContent, VIEWS);
    }

    /**
     * Adds a listener to the list that is notified each time a reset occurs,
     * either through programmatic or user interaction.
     *
     * @param iResetListener the listener to be added.
     */
    public void addResetListener(IResetListener iResetListener) {
        vResetListeners.add(iResetListener);
    }

    /**
     * Removes a listener from the list that is notified each time a reset
     * occurs, either through programmatic or user interaction.
     *
     * @param iResetListener the listener to be removed.
     */
    public void removeResetListener(IResetListener iResetListener) {
        vResetListeners.remove(iResetListener);
    }

    /**
     * Informs the IResetListener that a reset has been invoked.
     */
    public void fireResetEvent() {

        // notify every registered reset listener
        for (int i = 0; i < vResetListeners.size(); i++) {
            // Listeners are called in the order they were added. A listener that changes the list
            // during this loop changes which listeners get called.
            IResetListener iResetListener = (IResetListener) vResetListeners.elementAt(i);
            iResetListener.resetInvoked();
        }
    }

    /**
     * Called when the "Save" button is pressed.
     * @see #applyContent
     * @return boolean true if changes were made and they were applied
     *         successfully
     */
    protected abstract boolean saveInvoked();


    /**
     * Called when the "Reset" button is pressed.
     * Restores field values from the data model.
     *
     * @see #resetContent
     * @return boolean true if the panel contents were reset from the data model
     *         successfully
     */
    protected abstract boolean resetInvoked();

    
    protected String getSaveLabel() {
        return PSWResourceSet.getString("button", "SAVE");
    }
    protected String getResetLabel() {
        return PSWResourceSet.getString("button", "RESET");
    }

    protected JPanel getButtonPanel() {
        butSave =
            SOJButtonFactory.create(getSaveLabel());
        SOJButtonFactory.resize(butSave);
        butSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The buttons stay enabled only when the save did not succeed.
                    setSaveAndResetButtonsEnabled(!saveInvoked());
                }
            });
        butReset =
            SOJButtonFactory.create(getResetLabel());
        SOJButtonFactory.resize(butReset);
        butReset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSaveAndResetButtonsEnabled(!resetInvoked());
                }
            });
        JButton butHelp =
            PSWUtilities.createHelpButton(this);

        // reset & save buttons are not be enabled when dlg is loaded
        // enabled only panel gets changed.
        setSaveButtonEnabled(false);
        setResetButtonEnabled(false);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(butSave);
        buttons.add(Box.createHorizontalStrut(6));
        buttons.add(butReset);
        buttons.add(Box.createHorizontalStrut(12));
        buttons.add(butHelp);

        return buttons;
    }

}
