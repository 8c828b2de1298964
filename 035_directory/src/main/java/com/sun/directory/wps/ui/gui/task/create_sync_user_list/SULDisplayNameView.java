package com.sun.directory.wps.ui.gui.task.create_sync_user_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ApropoHelpView;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class provides the user interface for creating the Synchronization User List Name. This is
 * used inside the Create Synchronization User List Wizard. It fires a blank panel event whenever
 * the completeness of the entered name changes.
 */
public class SULDisplayNameView extends ConfigurationView implements SuiConstants {

    /** Tracks whether or not this is a complete state. */
    private boolean completedLastState = false;

    public SULDisplayNameView(ConsoleInfo newConsoleInfo, SynchronizationUserListModel model) {
        super(newConsoleInfo);
        // The model must be set before resetContent runs, because resetContent reads it to pick
        // the initial name.
        setDataModel(model);

        initComponents();
        try {
            // Any failure to present the initial content is dropped, so the view still builds with
            // whatever the field holds.
            resetContent();
        } catch (ConfigurationViewException cve) {
        }
    }

    /**************************************************************************************
     * CALLBACK FOR CONTEXT SENSITIVE HELP IN APROPO
     *************************************************************************************/
    public String getHelpTopic() {
        return "create_sul";
    }

    /**************************************************************************************
     * Accessor Methods
     *************************************************************************************/

    /**
     * A short descriptive title (or name) for this view.
     */
    public String getTitleText() {
        return PSWResourceSet.getString("createSULTask", "TASK_NAME");
    }

    /**
     * Set the data model on which this view is based.
     * 
     * @param model - the data model on which this view should be based.
     */
    public void setDataModel(SynchronizationUserListModel model) {
        // Only stores the reference; the text field is not refreshed until resetContent is called.
        wizardModel = model;
    }

    /**************************************************************************************
     * Helper methods
     *************************************************************************************/

    /**
     * Method that will set the display name into the model and into each of its sync scope
     * definition sets. If the entered name requests context sensitive help, the help is shown
     * and a ConfigurationViewException is thrown instead.
     * 
     * @exception ConfigurationViewException - If the help was shown or the name could not be set.
     */
    protected void applyChanges() throws ConfigurationViewException {
        if( wizardModel != null ) {

            String displayName = tfName.getText();
            // A non-null result means the typed name asks for help rather than being a real name;
            // nothing is written to the model in that case.
            byte[] buf = PSWUtilities.getContextSensitiveHelp(displayName);
            if( buf != null ) {
                ApropoHelpView view = new ApropoHelpView(getConsoleInfo(), buf);
                Editor editor = new Editor(null, view.getTitleText(), 11, true);
                editor.setTitle(view.getTitleText());
                editor.setComponent(view);
                // This second setComponent call replaces the bare view with a scrolling copy of
                // it.
                editor.setComponent(PSWUtilities.setComponentIntoScrollPane(view));
                editor.setSize(638, 350);
                editor.showModal();
                ConfigurationViewException cve = new ConfigurationViewException();
                // The exception keeps the wizard open and marks the user as already told, so no
                // further error dialog follows the help window.
                cve.setShouldCancel(false);
                cve.setUserAlreadyAlerted(true);
                throw cve;
            }
            else {
                // Attempt to set the fields into the model.
                try {
                    // The uniqueness check runs first; if it throws, no scope set receives the new
                    // name.
                    wizardModel.setDisplayNameAndCheckUnique(displayName);
                    SyncScopeDefinitionSetModel[] setModels = wizardModel
                        .getSyncScopeDefinitionSetArray();
                    // Every scope set takes the display name as its sulid, so the list and its
                    // sets stay linked by the same string.
                    for( int i = 0; i < setModels.length; i++ ) {
                        SyncScopeDefinitionSetModel setModel = setModels[i];
                        setModel.setSulid(displayName);
                    }
                } catch (InvalidValueException e) {
                    Debug.println(0, "ERROR: FAILED TO SET DISPLAY NAME");
                    // Rethrown with a localized message so the wizard can report why the name was
                    // refused.
                    throw new ConfigurationViewException(ExceptionMessageInterpreter
                        .getFullLocalizedMessage(e));
                }
            }
        }
    }

    /**
     * Method that will reset the widgets on this view with the content in the model.
     * 
     * @exception ConfigurationViewException - if the content could not be presented.
     */
    public void resetContent() throws ConfigurationViewException {
        if( wizardModel != null ) {
            // An existing non-empty name is kept; an empty or null one is replaced by a generated
            // default.
            if( (wizardModel.getDisplayName() != null) && (wizardModel.getDisplayName().length() > 0) ) {
                tfName.setText(wizardModel.getDisplayName());
            } else {
                String name = generateDefaultSULName();
                if( name != null ) {
                    tfName.setText(name);
                }
            }
        } else {
            String name = generateDefaultSULName();
            if( name != null ) {
                tfName.setText(name);
            }
        }
        String name = tfName.getText();
        if( name != null ) {
            int length = name.length();
            // Selecting the whole name lets the user type straight over the default.
            tfName.setSelectionStart(0);
            tfName.setSelectionEnd(length);
        }
        /**
         * Store the complete state of this view.
         */
        completedLastState = isComplete();
        // Fired even without a change so listeners learn the initial state after a reset.
        fireBlankPanelEvent(new BlankPanelEvent(this, this));
    }

    /**
     * Initialize all of the components in this SULDisplayNameView
     */
    public void initComponents() {
        // Set the layout.
        setLayout(new GridBagLayout());

        // Create and define components to be displayed in this panel.
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString(TASK_NAME, "SPECIFY_NAME_NOTE"));
        taNote.setFont( PSWUtilities.deriveInlineHelpFont(this) );
        taNote.setBackground(this.getBackground());

        JLabel taUnderNote = new JLabel(PSWResourceSet.getString(TASK_NAME,
            "SPECIFY_NAME_CLARIFICATION_NOTE"));
        tfName = new JTextField();
        // The field is not yet shown, so this request may have no effect.
        tfName.requestFocus();
        JLabel lblName = PSWUtilities.setLabelAndMnemonic(tfName, TASK_NAME, "NAME", ":");

        tfName.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                processEvent();
            }

            public void removeUpdate(DocumentEvent e) {
                processEvent();
            }

            public void changedUpdate(DocumentEvent e) {
                processEvent();
            }

            protected void processEvent() {
                boolean completeCurrentState = isComplete();
                // Events are fired only on a change between empty and non-empty, e.g. typing a
                // second character fires nothing.
                if( completeCurrentState != completedLastState ) {
                    /**
                     * Set the current completed state and fire off a blank panel event.
                     */
                    completedLastState = completeCurrentState;
                    fireBlankPanelEvent(new BlankPanelEvent(SULDisplayNameView.this,
                        SULDisplayNameView.this));
                }
            }
        });

        // Setup and add the components into the panel.
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        // This holds a reference to gbc itself, not a copy, so later changes to gbc also show in
        // it.
        GridBagConstraints noteConstraints = gbc;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(taNote, gbc);

        // A fresh object is needed here; reusing gbc would carry over REMAINDER and HORIZONTAL
        // from the note row.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(lblName, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        // The label and the field share this row; y is advanced only after the field is added.
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        GridBagConstraints nameFieldConstraints = gbc;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(tfName, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        // Only this last row takes extra vertical space, keeping the rows above at the top.
        gbc.weighty = 1.0;
        GridBagConstraints clarificationConstraints = gbc;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(taUnderNote, gbc);

    }

    /**
     * Tells whether a display name has been entered.
     * 
     * @return boolean representing complete. True if the entered information is complete and false
     *         if not.
     */
    public boolean isComplete() {
        boolean complete = false;

        if( tfName != null ) {
            String displayName = tfName.getText();
            // Whitespace counts as complete; only an empty field is incomplete.
            if( displayName != null && displayName.length() > 0 ) {
                complete = true;
            }
        }
        return complete;
    }

    // TextField For Entering the Display Name which must be Unique.
    private JTextField tfName = null;

    // Handle to the SynchronizationUserListModel being configured.
    private SynchronizationUserListModel wizardModel = null;

    /**************************************************************************************
     * Helper methods
     *************************************************************************************/

    /**
     * This method will create a default SUL display name that is not used by any existing
     * Synchronization User List.
     * 
     * @return The generated display name.
     */
    protected String generateDefaultSULName() {

        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        String returningString = null;

        // Create the default name ******************************************
        returningString = new String("SUL" + PSWUtilities.generateUniqueInteger());

        // Check to make sure that this name is not already used. If so, generate a new one and
        // check again. Keep doing this until one doesn't already exist.
        
        if (config!= null)
        {
            try {
                SynchronizationUserListModel[] suls = config.getAllSynchronizationUserLists();
                boolean bFinished = false;
                // With no lists to compare against, the first candidate is accepted.
                if( suls == null ) {
                    bFinished = true;
                }

                // Repeats until no existing list has the candidate name; it ends only once
                // generateUniqueInteger yields an unused value.
                while( !bFinished ) {
                    boolean bFound = false;
                    if( suls != null ) {
                        for( int x = 0; x < suls.length; x++ ) {
                            String displayName = suls[x].getDisplayName();
                            if( (displayName != null) && (displayName.equals(returningString)) ) {
                                // Fall out loop.
                                bFound = true;
                                break;
                            }
                        }
                        if( bFound ) {
                            // Generate again.
                            returningString = new String("SUL"
                                + PSWUtilities.generateUniqueInteger());
                        } else {
                            bFinished = true;
                        }
                    }
                }
            } catch( CROMModelException cme ) {
                // Just ignore this.
            }
            
        }
                

        return returningString;

    }

    private static final String TASK_NAME = "createSULTask";

}
