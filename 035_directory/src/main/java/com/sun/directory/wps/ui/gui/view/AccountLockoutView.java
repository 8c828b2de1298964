/*
 * Shows a note and one check box that turns account lockout on or off, backed by an
 * AccountLockoutParamModel taken from the active configuration. resetContent fetches that model
 * from the PSWConfigurationFacade, adding a disabled one when none exists, and copies its enabled
 * flag into the check box. An item listener marks the view dirty whenever the box toggles.
 * applyChanges writes the box state and a fixed mapping back to the model only while that flag is
 * set, then clears it. initComponents ends by calling resetContent, so the model is loaded during
 * construction.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.ApplyChangesActionListener;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.AccountLockoutParamModel;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * View to display account lockout options
 *
 */
public class AccountLockoutView extends ConfigurationView implements SuiConstants {
    /**
     * The only user-editable value in this view; its selection is what applyChanges writes to the
     * model.
     */
    private JCheckBox cbAccountLockout = null;
    /**
     * Set by resetContent from the active configuration and read by applyChanges; null until
     * resetContent first succeeds.
     */
    private AccountLockoutParamModel m_acParam = null;
    /**
     * Set by the item listener on any toggle and cleared after a successful apply or reset, so
     * applyChanges can tell whether there is anything to write.
     */
    private boolean stateChanged = false;

    /**
     * constructor
     */
    public AccountLockoutView(ConsoleInfo consoleInfo) {
        super(consoleInfo);
        setPropertiesToListenFor(new String[]{
            "FlowInboundDeletes", "FlowOutboundDeletes"});
        // Because initComponents ends with resetContent, the model is loaded here; a load failure
        // is only printed, not thrown from the constructor.
        initComponents();

    }

    public String getTitleText() {
        return PSWResourceSet.getString("flow", "ACCOUNTLOCKOUT_TITLE"); //$NON-NLS-1$
    }

    /**
     * Returns the help token that has help associated with it
     *
     * @return The help topic.
     */
    public String getHelpTopic() {
        return "aclock_flow";
    }

    /**
     * applyContent() doesn't do anything for this view
     */
    public void applyContent() {}

    /**
     * Writes the check box state to the model if it has changed.
     */
    protected void applyChanges() throws ConfigurationViewException {
        Debug.println("applying changes in " + getClass().getName()); //$NON-NLS-1$

        // With no toggle since the last reset or apply, the model is left untouched, so saving an
        // unedited view writes nothing.
        if (!stateChanged) {
            return;
        }

        try {
            // get the model and modify for current selection
            AccountLockoutParamModel model = getModel();

            // Only checked when assertions are enabled; resetContent is expected to have set the
            // model before any apply.
            assert model != null;

            model.setAcctLockoutEnabled(cbAccountLockout.isSelected());
            // The mapping is written as the string "20" on every apply, whether the box is on or
            // off.
            model.setAcctLockoutMapping(String.valueOf(20));
            // Called last with the same flag, after the enabled flag and mapping have been set on
            // the model.
            model.performAttributeMap(cbAccountLockout.isSelected());

            // Reached only when all three model calls succeed; if one throws, the flag stays set
            // and the next apply tries again.
            stateChanged = false;
        }
        catch (CROMModelException crmEx) {
            Debug.println("ERROR - caught CROMModelException when trying to Save changes " //$NON-NLS-1$
                    + crmEx.getMessage());
            PSWDebug.logUnexpectedException(crmEx, getClass());
            // Throw this new exception up to ensure message is displayed
            // in shared dialog
            ConfigurationViewException cvEx =
                    new ConfigurationViewException(crmEx.getMessage(), crmEx
                            .getCause());
            cvEx.initCause(crmEx);
            throw cvEx;
        }
        catch (RegistryFacadeException rfEx) {
            Debug.println("ERROR - caught RegistryFacadeException when trying to Save changes " //$NON-NLS-1$
                    + rfEx.getMessage());
            PSWDebug.logUnexpectedException(rfEx, getClass());
            // Throw this new exception up to ensure message is displayed
            // in shared dialog
            ConfigurationViewException cvEx = new ConfigurationViewException();
            // Unlike the model case above, no message is passed; the registry exception travels
            // only as the cause.
            cvEx.initCause(rfEx);
            throw cvEx;
        }
    }

    public AccountLockoutParamModel getModel() {
        return m_acParam;
    }

    public void setModel(AccountLockoutParamModel model) {
        m_acParam = model;
    }

    /**
     * reset view based on model values
     */
    public void resetContent() throws ConfigurationViewException {

        Debug.println("resetting content in " + getClass().getName()); //$NON-NLS-1$

        //	retrieve the model
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();

        // An ExceptionInInitializerError raised while reading the configuration is turned into a
        // ConfigurationViewException below, so callers see one exception type.
        try {
            ActiveConfigurationModel config = facade.getConfiguration();

            if (config != null) {
                try {
                    AccountLockoutParamModel model =
                            config.findAccountLockoutParamModel();

                    // Account lockout does not have to be configured, so create
                    // one if it's not yet instantiated.
                    if (model == null) {
                        model = config.addAccountLockoutParam();
                        // A newly added model starts disabled, so a configuration without lockout
                        // settings shows an unchecked box.
                        model.setAcctLockoutEnabled(false);
                    }

                    setModel(model);
                }
                catch (CROMModelException e) {
                    Debug.println("ERROR - caught CROMModelException when trying to retrieve model " //$NON-NLS-1$
                            + e.getMessage());
                    //	Throw this new exception up to ensure message is displayed
                    //	in shared dialog
                    throw new ConfigurationViewException(e);
                }
            }
            else {
                // No model is set in this branch, so the check box below reads whichever model an
                // earlier reset stored.
                Debug.println("ERROR - could not get active config");
            }
        }
        catch (ExceptionInInitializerError eiie) {
            PSWDebug.logUnexpectedException(eiie, getClass());
            // Throw this new exception up to ensure message is displayed
            // in shared dialog
            ConfigurationViewException cvEx = new ConfigurationViewException();
            cvEx.initCause(eiie);
            throw cvEx;
        }

        // If this changes the selection, the item listener fires and sets stateChanged; clearing
        // it on the next line must come after, or a plain reset would look like a user edit.
        cbAccountLockout.setSelected(getModel().getAcctLockoutEnabled());

        stateChanged = false;
    }

    /**
     * Builds the note and the check box, then loads the model values.
     */
    protected void initComponents() {
        InlineHelp taNote = new InlineHelp(
                PSWResourceSet.getString("flow", "ACCOUNTLOCKOUT_NOTE")); //$NON-NLS-1$ //$NON-NLS-2$
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());
        taNote.setLabelFor(this);
        // Attached to the check box below as its action listener, alongside the item listener that
        // tracks changes.
        ActionListener applyListener = new ApplyChangesActionListener(this);

        cbAccountLockout = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(cbAccountLockout, "flow", //$NON-NLS-1$
                "AL_ENABLE"); //$NON-NLS-1$

        cbAccountLockout.addActionListener(applyListener);
        // Fires for programmatic setSelected calls as well as clicks, which is why resetContent
        // clears the flag afterwards.
        cbAccountLockout.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                stateChanged = true;
            }

        });

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Row counter for the grid: the note goes in row 0 and the check box in row 1.
        int y = 0;

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The note spans the full width and stretches horizontally, while the check box below
        // keeps its natural size.
        add(PSWUtilities.setComponentIntoScrollPane(taNote), gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(cbAccountLockout, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 2;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHEAST;

        try {
            // Loads the model now; any failure is printed and the box keeps its default unchecked
            // state.
            resetContent();
        }
        catch (Exception e) {
            Debug.println("Error: Unable to reset changes");
            e.printStackTrace();
        }
    }
}
