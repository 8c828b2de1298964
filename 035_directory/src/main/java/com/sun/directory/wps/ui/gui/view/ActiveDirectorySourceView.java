/*
 * Builds the Swing view for one Active Directory source: a title panel, a domain controller panel
 * and a credentials panel stacked in one grid bag column, all bound to the same
 * ActiveDirectorySourceModel. The outer view forwards setDataModel, resetContent and applyChanges
 * to both sub panels, which read the model into fields and write the fields back, each calling
 * model.resolve() afterwards. The controller panel's Edit button first applies the view's content,
 * then checks the global catalog task; when that task must run, GlobalCatalogRunner,
 * GlobalCatalogCompleted and EditGlobalCatalog carry its end back to the event thread. There
 * showEditor opens a wizard on a deep copy of the model and swaps the copy into the active
 * configuration only when the wizard was not cancelled and the copy differs. Accepted changes are
 * announced with a BlankPanelEvent whose source is this view.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.HostModelTextField;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.task.PSWWizard;
import com.sun.directory.wps.ui.gui.task.create_source_list.EditADDirectorySourcesWizardPageControl;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Represents the Active directory specific configuration view.
 * @see CredentialsPanel
 */
public class ActiveDirectorySourceView 
       extends ConfigurationView 
       implements SuiConstants {
      
    /** 
     * Creates the Active Directory source view.
     * @param consoleInfo
     * @param mdlDataSource
     */
    public ActiveDirectorySourceView(ConsoleInfo consoleInfo, ActiveDirectorySourceModel mdlDataSource) {
        super(consoleInfo, false);
        // The model is stored before initComponents runs because initComponents hands
        // getDataModel() to both sub panels; the sub panels do not exist yet, so this call reaches
        // only the base view. When mdlDataSource is null, neither the model nor the title is set
        // here.
        if (mdlDataSource != null) {
            setDataModel(mdlDataSource, false);
            // The title is the localized prefix, a colon, four spaces and the display name; it
            // must be set before initComponents, which passes getTitleText() to the title panel
            // once.
            setTitleText(PSWResourceSet.getString("dirsource", "AD_DIRECTORY_SOURCE_TITLE") + ":    " + mdlDataSource.getDisplayName());
        }
        // Builds the panels first so resetContent has fields to fill; a reset failure is only
        // logged, so the view still appears, with whatever the panels hold.
        initComponents();
        try {
            this.resetContent();
        } catch (ConfigurationViewException e) {
            Debug.println(0, "ERROR: FAILED TO RESET CONTENT");
        }
    }
       
    /**
     *  Sets the data model to be displayed, also on the sub panels.
     *  @param mdl new data model to be displayed.
     *  @param copy passed on to the sub panels and the base view.
     */
    public void setDataModel(CROMModel mdl, boolean copy){
        // These null checks matter during construction, when the constructor calls this method
        // before initComponents has created the sub panels; later calls, such as the one in
        // showEditor, reach both panels before the base view.
        if (pnlController != null) {
            pnlController.setDataModel(mdl, copy);
        }
        if (pnlCredentials != null) {
            pnlCredentials.setDataModel(mdl, copy);
        }
        super.setDataModel(mdl, copy);
    }    
    
    /**
     *  Returns the image for Active Directory sources.
     */
    public Icon getIcon() {        
        return ImageFactory.getImage ("DATA_SOURCE_AD_16");
    }
    
    /**
     * Returns the help topic used for the context sensitive help.
     */
    public String getHelpTopic() {
        return "ad_ds";
    }
    
    /**
     *  Applies the current content of both sub panels to the data model.
     */
    protected void applyChanges() throws ConfigurationViewException{
        // Credentials are written before the controller data; both panels write into the same
        // model and each ends with model.resolve(), so one save resolves twice, and an exception
        // from the controller panel leaves credential changes already in the model.
        Debug.println (5, "Saving Active Directory Source...");
        pnlCredentials.applyChanges();
        pnlController.applyChanges();
    }
    
    /**
     *  Resets all content according the data model.
     */
    public void resetContent() throws ConfigurationViewException {
        // Each panel reads the model on its own; an exception from the controller panel stops the
        // credentials panel from being reset.
        pnlController.resetContent();
        pnlCredentials.resetContent();
    }
            
    /**
     *  Initialize sublayers.
     */
    public void initComponents() {

        GridBagConstraints gridBagConstraints;
        
        // One column of three rows: title at row 0, controller panel at row 1, credentials panel
        // at row 2.
        setLayout (new GridBagLayout());
        
        TitlePanel pnlTitle = new TitlePanel ();
        // The title panel receives the icon and title text here only; a later title change has to
        // be pushed to it separately.
        pnlTitle.setIcon (getIcon());
        pnlTitle.setText (getTitleText());
        
        JLabel lblDisplayName = new JLabel();   
        tfDisplayName = new JTextField ();
        tfDisplayName.setEditable (false);
        PSWUtilities.setLabelAndMnemonic(tfDisplayName, lblDisplayName, "ad", "NAME", ": ");
        
        // Both sub panels share the outer view's model, cast to ActiveDirectorySourceModel, so a
        // model of another type fails here with a ClassCastException.
        pnlController = new ControllerPanel (getConsoleInfo(), (ActiveDirectorySourceModel)getDataModel());
        
        pnlCredentials = new CredentialsPanel(getConsoleInfo(), (ActiveDirectorySourceModel)getDataModel());
        pnlCredentials.setBorder (BorderFactory.createTitledBorder (PSWResourceSet.getString("ad", "CREDENTIALS")));
        
        // y is the next free row; each add takes y++ so rows follow the order of the add calls.
        int y = 0;
        
        gridBagConstraints = new GridBagConstraints();
        
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.left = 9;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.insets.right = 9;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0f;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The title fills the width with weightx 1 and keeps a 9 pixel inset on every side.
        add (pnlTitle, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.insets = new Insets (9,9,9,9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y++;
        gridBagConstraints.weightx = 1.0f;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The controller panel stretches horizontally but gets no vertical weight, so it keeps its
        // preferred height.
        add (pnlController, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.left = 9;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.insets.right = 9;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y++;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0f;
        // Only this row has weighty 1, so it takes all spare vertical space; with NORTHWEST anchor
        // and horizontal fill the panel stays at the top of that space instead of stretching down.
        gridBagConstraints.weighty = 1.0f;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add (pnlCredentials, gridBagConstraints); 
    }
    
    /**
     * Opens the domain controller editor, running the global catalog
     * task first when its information is not available yet.
     */
    class EditADDirectorySourceListener
                    implements ActionListener, EditorInvoker {
        //========================================================= 
        // Interface ActionListener
        //========================================================= 
        
        public void actionPerformed (ActionEvent e) {
            // Test content before next step.
            try {
                // The edit step needs the current field values to pass applyContent first; on
                // ConfigurationViewException the localized message is shown in an error dialog and
                // the editor is not opened.
                applyContent();
            } catch (ConfigurationViewException cve) {
                JOptionPane.showMessageDialog ((JFrame) PSWUtilities.getFramework(),
                                                    ExceptionMessageInterpreter.getFullLocalizedMessage(cve), 
                                                    PSWResourceSet.getString("error", "ILLEGAL_DATA_TITLE"),
                                                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            ActiveDirectoryGlobalsModel mdlActiveDirectoryGlobals = null;
            // The globals come from the facade's active configuration; when there is none, the
            // button does nothing at all.
            PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
            ActiveConfigurationModel config = facade.getConfiguration();
            if (config != null) {
                try {
                    mdlActiveDirectoryGlobals = config.findActiveDirectoryGlobals();
                    // The editor needs the global catalog task's results, so its execution status
                    // decides whether to run the task now or open the editor at once.
                    GetGlobalCatalogInfo task = mdlActiveDirectoryGlobals.getGlobalCatalogInfoTask();
                    int state = task.getExecutionStatus();
                    // The task has not run yet (0) or has failed (3): run it before editing
                    if ((state == 0) || (state == 3)) {
                        // execute receives a GlobalCatalogRunner wrapping this listener, so in
                        // this branch the editor opens later, from the task's stop callback, not
                        // from this method.
                        PSWUtilities.setBusyCursor(true);
                        task.execute(new ActiveDirectorySourceView.GlobalCatalogRunner(this, task, config));
                    } else {
                        // Any status other than 0 or 3 opens the editor immediately with the
                        // task's current results; for example status 0 runs the task, and status 3
                        // runs it again.
                        showEditor(task, config);
                    }
                } catch (CROMModelException cme) {
                    // A missing globals model is only logged; the user sees no message.
                    Debug.println(0, "ERROR: UNABLE TO RETRIEVE GLOBALS" + cme.getLocalizedMessage());
                } catch (TaskExecutionException te) {
                    // A failure to start the task shows the GC_FAILURE message and the editor is
                    // not opened.
                    JOptionPane.showMessageDialog ((JFrame) PSWUtilities.getFramework(), 
                            PSWResourceSet.getString("error", "GC_FAILURE"), 
                            PSWResourceSet.getString("error", "TITLE"), 
                            JOptionPane.ERROR_MESSAGE);
                    return;
                } finally {
                    // Runs on every path, so the busy cursor is cleared as soon as execute
                    // returns; GlobalCatalogCompleted clears it again when the task ends.
                    PSWUtilities.setBusyCursor(false);
                }
            }
        }
        
        /**
         * Edits a deep copy so that a cancelled wizard leaves the model shown in this view
         * untouched; the cancel state and the copy are checked as soon as wizard.start() returns.
         */
        public void showEditor(GetGlobalCatalogInfo task, ActiveConfigurationModel config) {
            try {
                // getDataModel with a class argument is used to fetch the outer view's model as an
                // ActiveDirectorySourceModel.
                ActiveDirectorySourceModel adModel = (ActiveDirectorySourceModel)getDataModel(ActiveDirectorySourceModel.class);
                ActiveDirectorySourceModel tempAdModel = (ActiveDirectorySourceModel)adModel.makeDeepCopy();
                EditADDirectorySourcesWizardPageControl wizardControl = new EditADDirectorySourcesWizardPageControl(task, tempAdModel, getConsoleInfo());
                PSWWizard wizard = new PSWWizard((JFrame)null, PSWResourceSet.getString("createAdsFromDomainTask", "TASK_NAME"), wizardControl);
                wizard.setMinimumSize(640, 480);
                // The cursor is cleared before the wizard starts so the user can work in it.
                PSWUtilities.setBusyCursor(false);                  
                wizard.start();
                // Both tests must pass to replace the model; for example a wizard finished without
                // changes leaves the copy equal to the original, so nothing is replaced and no
                // event fires.
                if (!wizard.isCancel() && !adModel.equals(tempAdModel)) {
                    // update outer model
                    int resync = adModel.getResyncInterval();
                    adModel = (ActiveDirectorySourceModel)config.replaceDirectorySourceModel(adModel, tempAdModel);
                    adModel.setResyncInterval(resync);
                    // copy is true here; setDataModel hands the new model to both sub panels and
                    // then to the base view.
                    setDataModel(adModel, true);
                    // The BlankPanelEvent names this view as source with a null second argument,
                    // telling listeners the view has changed.
                    fireBlankPanelEvent(new BlankPanelEvent (ActiveDirectorySourceView.this, null));
                }
            } catch (CROMModelException cme) {
                // Model lookup and reset failures are only logged; the busy cursor is still
                // cleared by the finally block.
                Debug.println(0, "ERROR: UNABLE TO RETRIEVE GLOBALS -" + cme.getLocalizedMessage());
            } catch (ConfigurationViewException cve) {
                Debug.println(0, "ERROR: UNABLE TO RESET CONTENT FOR SERVER PANEL - " + cve.getLocalizedMessage());
            } finally {
                PSWUtilities.setBusyCursor(false);
            }
        }
    }
          
    private JTextField tfDisplayName = null;
    /**
     * The two sub panels are created in initComponents; until then both are null, which
     * setDataModel tests for.
     */
    private CredentialsPanel pnlCredentials = null;
    private ControllerPanel pnlController = null;
    
    /**
     * Shows the preferred domain controller, the host whose order of significance is 1, in a
     * read-only field, the resync interval in a digit-filtered field, and the Edit button that
     * starts the controller wizard.
     */
    public class ControllerPanel extends ConfigurationView{
               
        public ControllerPanel (ConsoleInfo consoleInfo, ActiveDirectorySourceModel mdlActiveDirectorySource){
            super(consoleInfo, false);
            // The model is set before initComponents, which does not read it; the fields are
            // filled later by the outer view's resetContent.
            setDataModel(mdlActiveDirectorySource, false);
            initComponents();
        }
        
        /**
         * Sets the default values of the gui to represent the data model.
         */
        public void resetContent()  throws ConfigurationViewException {
            // With no model the fields keep their current text.
            ActiveDirectorySourceModel model = (ActiveDirectorySourceModel)getDataModel(ActiveDirectorySourceModel.class);
            if (model != null) {
                
                SynchronizationHostModel[] hosts = model.getHostsArray();
                // Every host with significance 1 is put into the field, so the last one wins; for
                // hosts with significance 2, 1, 1 the field shows the third. If no host has 1, the
                // field keeps its previous host.
                if (hosts != null && hosts.length > 0) {
                    for (int x = 0; x < hosts.length; x++){
                        if (hosts[x].getHostOrderOfSignificance() == 1) {
                            tfPrimary.setHost(hosts[x]);
                        }
                    }
                } else { 
                    // An empty or null host array only logs a warning; the resync interval is
                    // still shown below.
                    Debug.println(0, "WARNING: SET DOMAIN CONTROLLER FAILED");
                } 
                
                // The interval is shown as a plain decimal number, for example 5000 becomes
                // "5000".
                String resync = Integer.toString (model.getResyncInterval());
                tfResync.setText (resync);
            }
        }
        
        /**
         * Applies the current gui entries to the assigned model.
         */
        protected void applyChanges()  throws ConfigurationViewException {
            // Replaces the primary host: the first host with significance 1 is removed, then the
            // field's host is added with significance 1; break stops after one removal, so any
            // further hosts with significance 1 stay.
            ActiveDirectorySourceModel model = (ActiveDirectorySourceModel)getDataModel(ActiveDirectorySourceModel.class);
            if (model != null) {
                
                SynchronizationHostModel [] previousHosts = model.getHostsArray();
                for (int i = 0; i < previousHosts.length; i++) {
                    if (previousHosts[i].getHostOrderOfSignificance() == 1) {
                        model.removeSynchronizationHost(previousHosts[i]);
                        break;
                    }
                }
                
                SynchronizationHostModel host = tfPrimary.getHost();                
                // When the field holds no host, the old primary is still removed and no new one is
                // added.
                if (host != null){
                    try { 
                        host.setHostOrderOfSignificance(1);
                        model.addSynchronizationHost(host);
                    }catch (InvalidValueException e) {   
                        // The model's InvalidValueException is wrapped so callers handle one
                        // exception type.
                        throw new ConfigurationViewException(e);
                    }
                }
                
                // Changes in the resync interval affect the model directly 
                try {
                    // The document filter allows digits and minus signs, so "-5" reaches the
                    // model, whose setter may reject it; an empty field, a lone "-" or a value
                    // beyond int range such as "99999999999" fails parseInt and produces
                    // ERROR_ILLEGAL_VALUE with the raw text.
                    model.setResyncInterval (Integer.parseInt (tfResync.getText()));
                } catch (NumberFormatException nfe) {
                    throw new ConfigurationViewException (PSWResourceSet.getString("error", "ERROR_ILLEGAL_VALUE", tfResync.getText()));
                } catch (InvalidValueException ive) {
                    throw new ConfigurationViewException(ive);
                }
                // Resolve runs after both the host and interval updates so the model sees the
                // final state.
                model.resolve();
            }
        }
        
        /**
         * Returns the help topic to display.
         */
        public String getHelpTopic(){
            // null means this panel provides no help topic of its own.
            return null;
        }
        
        private HostModelTextField tfPrimary;
        private JTextField tfResync = null;
        private JButton butEdit = null;
        
        /**
         * Initializes the guis components.
         */
        protected void initComponents(){
    
            setLayout(new GridBagLayout());
            
            GridBagConstraints constraints;
            
            // The listener is an inner class of the enclosing view, so it applies and edits the
            // whole outer view's content and model, not just this panel.
            butEdit = SOJButtonFactory.create(PSWResourceSet.getString("button", "EDIT_CONTROLLER"));
            butEdit.addActionListener (new ActiveDirectorySourceView.EditADDirectorySourceListener ());
            
            tfPrimary = new HostModelTextField();
            // The controller field is read-only; the controller changes only through the wizard
            // opened by the Edit button.
            tfPrimary.setEditable(false);
            JLabel lblPdc = new JLabel(ImageFactory.getImage("DC_AD_16"), SwingConstants.LEFT);
            PSWUtilities.setLabelAndMnemonic(tfPrimary, lblPdc, "ad", "PREFERRED_DC", ":");
            
            tfResync = new JTextField (8);
            // The filtered document restricts typing to digits and a minus sign, so most bad input
            // is stopped at entry and applyChanges catches the rest.
            tfResync.setDocument (FilteredInputDocument.allowDigitsAndNegation());
            
            JLabel lblResync = new JLabel();
            PSWUtilities.setLabelAndMnemonic(tfResync, lblResync, "ad", "RESYNC", ":");
            
            JLabel lblMilliseconds = new JLabel(PSWResourceSet.getString("ad", "MILLISECONDS"));
           
            // Rows: the Edit button at row 0 spanning two columns, the controller label and field
            // at row 1, and the resync label, field and milliseconds label at row 2.
            int y = 0;

            constraints = new GridBagConstraints();
            
            constraints = new GridBagConstraints();
            constraints.insets = new Insets(9, 9, 9, 9);
            constraints.gridx = 0;
            constraints.gridy = y++;
            constraints.gridwidth = 2;
            constraints.anchor = GridBagConstraints.WEST;
            add(butEdit, constraints);
            
            constraints = new GridBagConstraints();
            constraints.insets = new Insets(9, 9, 0, 0);
            constraints.gridx = 0;
            constraints.gridy = y;
            constraints.anchor = GridBagConstraints.EAST;
            add(lblPdc, constraints);
            
            constraints = new GridBagConstraints();
            constraints.insets.top = 9;
            constraints.insets.left = 9;
            constraints.insets.bottom = 0;
            constraints.insets.right = 9;
            constraints.gridx = 1;
            constraints.gridy = y++;
            constraints.gridwidth = 2;

            constraints.weightx = 1.0f;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            add(tfPrimary, constraints);
            
            constraints = new GridBagConstraints();
            constraints.insets.top = 9;
            constraints.insets.left = 9;
            constraints.insets.bottom = 9;
            constraints.insets.right = 0;
            constraints.gridx = 0;
            constraints.gridy = y;
            constraints.anchor = GridBagConstraints.EAST;
            add(lblResync, constraints);

            constraints = new GridBagConstraints();
            constraints.insets.top = 9;
            constraints.insets.left = 9;
            constraints.insets.bottom = 9;
            constraints.insets.right = 0;
            constraints.gridx = 1;
            constraints.gridy = y;
            constraints.weightx = 1.0f;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            add(tfResync, constraints);
            
            constraints = new GridBagConstraints();
            constraints.insets.top = 9;
            constraints.insets.left = 9;
            constraints.insets.bottom = 9;
            constraints.insets.right = 9;
            constraints.gridx = 2;
            constraints.gridy = y++;
            // Giving the last row vertical weight collects the spare height below it, keeping the
            // upper rows packed at the top.
            constraints.weighty = 1.0f;
            constraints.anchor = GridBagConstraints.WEST;
            add(lblMilliseconds, constraints);
        }
    }
    
   /**
    * Wrapps Swing components representing the
    * credentials referencing entities.
    *
    * @see ActiveDirectorySourceModel
    */
    public class CredentialsPanel extends ConfigurationView {
        
        /**
         * Public so outside code can reach the fields; tfPassword holds a JPasswordField, typed as
         * JTextField.
         */
        public JTextField tfUser = null;
        public JTextField tfPassword = null;
        
        public CredentialsPanel (ConsoleInfo consoleInfo, ActiveDirectorySourceModel mdlAds) {
            super (consoleInfo, false);
            // Components are built before the model is set, the reverse of ControllerPanel;
            // initComponents does not read the model, so either order works.
            initComponents ();
            setDataModel (mdlAds, false);
        }
        
        public void resetContent() throws ConfigurationViewException {
            ActiveDirectorySourceModel model = (ActiveDirectorySourceModel)getDataModel(ActiveDirectorySourceModel.class);
            if (model != null) {
                // Null credentials clear both fields rather than leaving earlier text behind, and
                // log a debug line.
                CredentialsModel credentials = model.getCredentials();
                if (credentials != null){
                    tfUser.setText (credentials.getUserName());
                    // The stored password is placed in the field as cleartext; the JPasswordField
                    // only masks its display.
                    tfPassword.setText (credentials.getCleartextPassword());
                } else {
                    Debug.println("null credentials model");
                    tfUser.setText("");
                    tfPassword.setText("");
                }
            }
        }
        
        /**
         * Applies the current gui entries to the assigned model.
         */
        protected void applyChanges() throws ConfigurationViewException {
            ActiveDirectorySourceModel model = (ActiveDirectorySourceModel)getDataModel(ActiveDirectorySourceModel.class);
            if (model != null){
                // With null credentials nothing is written and no exception is thrown, but resolve
                // still runs on the model.
                CredentialsModel creds = model.getCredentials();
                if ( creds != null){
                    try { 
                        creds.setUserName(tfUser.getText());
                        // getText on the JPasswordField returns the typed characters as a String;
                        // a rejected user name stops before the password is set.
                        creds.setCleartextPassword (tfPassword.getText());
                    } catch (InvalidValueException e){
                        throw new ConfigurationViewException (
                            ExceptionMessageInterpreter.getFullLocalizedMessage(e));
                    }
                }else {
                    Debug.println(0, "ERROR: CREDENTIALS ARE MISSING!");
                }
                model.resolve();
            }
        }
        
        public String getHelpTopic() {
            return null;
        }
        
        protected void initComponents() {
            tfUser = new JTextField ();
            JLabel lblUser = new JLabel();
            lblUser.setLabelFor(tfUser);
            PSWUtilities.setLabelAndMnemonic(tfUser, lblUser, "ad", "USER", ":");
            
            tfPassword = new JPasswordField ();
            JLabel lblPassword = new JLabel();
            PSWUtilities.setLabelAndMnemonic(tfPassword, lblPassword, "ad", "PASSWORD", ":");
            
            // Two rows: right-aligned labels in column 0, fields from column 1 to the end of the
            // row via REMAINDER, stretching with weightx 1.
            setLayout (new GridBagLayout());           
            GridBagConstraints constraints;
            int y = 0;
                       
            constraints = new GridBagConstraints();
            constraints.insets = new Insets (9,9,0,0);
            constraints.gridx = 0;
            constraints.gridy = y; 
            constraints.anchor = GridBagConstraints.NORTHEAST;
            add (lblUser, constraints);
                       
            constraints = new GridBagConstraints();
            constraints.insets = new Insets (9,9,0,9);
            constraints.gridx = 1; 
            constraints.gridy = y++;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.weightx = 1.0f;
            add (tfUser, constraints);
            
            constraints = new GridBagConstraints();
            constraints.insets.top = 9;
            constraints.insets.left = 9;
            constraints.insets.bottom = 9;
            constraints.insets.right = 0;
            constraints.gridx = 0;
            constraints.gridy = y; 
            constraints.anchor = GridBagConstraints.NORTHEAST;
            add (lblPassword, constraints);
            
            constraints = new GridBagConstraints();
            constraints.insets.top = 9;
            constraints.insets.left = 9;
            constraints.insets.bottom = 9;
            constraints.insets.right = 9;
            constraints.gridx = 1; 
            constraints.gridy = y++; 
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.weightx = 1.0f;
            add (tfPassword, constraints);           
        }
    }

    /**
     * Task listener that hands the end of the global catalog task
     * over to the event thread.
     */
    public class GlobalCatalogRunner extends TaskListenerAdapter {

        private GetGlobalCatalogInfo task = null;
        private ActiveConfigurationModel config = null;
        private EditorInvoker editor = null;
            
        public GlobalCatalogRunner (EditorInvoker editor, GetGlobalCatalogInfo task, ActiveConfigurationModel config) {
            this.task = task;
            this.editor = editor;
            this.config = config;
        }
        
        /**
         * taskStopped may be called on whatever thread runs the task; invokeLater moves the
         * follow-up, including any dialogs, onto the Swing event thread.
         */
        public void taskStopped (TaskEvent evt) {
            SwingUtilities.invokeLater (new GlobalCatalogCompleted(editor, task, config));
        }
    }
    
    /**
     * Listener for global catalog task.
     */
    public class GlobalCatalogCompleted implements Runnable {
        
        private GetGlobalCatalogInfo task = null;
        private ActiveConfigurationModel config = null;
        private EditorInvoker editor = null;
            
        public GlobalCatalogCompleted (EditorInvoker editor, GetGlobalCatalogInfo task, ActiveConfigurationModel config) {
            this.task = task;
            this.config = config;
            this.editor = editor;
        }
        
        public void run () {
            // The task has ended; reset the busy cursor set when it was started.
            PSWUtilities.setBusyCursor(false);
            // Status 3 leads to the retry dialogs; any other status opens the editor.
            int executionStatus = task.getExecutionStatus();
            // 3: the task has failed
            if (executionStatus == 3){
                PSWUtilities.setBusyCursor(false);
                int chosenOption = JOptionPane.showConfirmDialog ((JFrame) PSWUtilities.getFramework(),
                    PSWResourceSet.getString("error", "GC_FAILURE_2"),
                    PSWResourceSet.getString("error", "TITLE"), 
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // Declining shows a warning and ends the flow; the editor is not opened.
                if (chosenOption != JOptionPane.YES_OPTION){
                    JOptionPane.showMessageDialog ((JFrame) PSWUtilities.getFramework(), 
                        PSWResourceSet.getString("error", "GC_FAILURE_WARNING"), 
                        PSWResourceSet.getString("error", "GC_FAILURE_WARNING_TITLE"), 
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Now lets present the global catalogs view
                GlobalCatalogsView view = new GlobalCatalogsView(getConsoleInfo());
                if ( config != null ){
                    try {
                        view.setDataModel(config.findActiveDirectoryGlobals());
                        Editor dialog = new Editor ((JFrame)PSWUtilities.getFramework(
                                ActiveDirectorySourceView.this), 
                                view.getTitleText(), 9, false);
                        // The ChangeNotifier is attached only while the modal dialog is open and
                        // removed once showModal returns.
                        ChangeNotifier listener = new ChangeNotifier();
                        dialog.addListener(listener);
                        dialog.setComponent (view);
                        dialog.setMinimumSize (500,300);
                        dialog.showModal();
                        dialog.removeListener(listener);
                        // The task is run again with a fresh runner, so this handler runs again
                        // when it stops; the loop ends when the task does not fail or the user
                        // declines.
                        task.execute (new ActiveDirectorySourceView.GlobalCatalogRunner(editor, task, config));
                    } catch (CROMModelException e){
                        // Lookup and execution failures here are logged only; the user gets no
                        // dialog.
                        PSWDebug.logUnexpectedException (e, getClass());
                    } catch (TaskExecutionException te) {
                        PSWDebug.logUnexpectedException (te, getClass());
                    }
                }else {
                    // Without an active configuration only an audit warning is written and the
                    // editor never opens.
                    PSWDebug.audit.warning(PSWResourceSet.getString("error", "NO_ACTIVE_CONFIGURATION"));
                }
            }else {
                // When started through invokeLater this is already the event thread; the other
                // branch covers a direct call from another thread.
                if ( SwingUtilities.isEventDispatchThread ()){
                    editor.showEditor(task, config);
                }else {
                    SwingUtilities.invokeLater (new EditGlobalCatalog(editor, task, config));
                }
            }
        }
    }

    /**
     * Edit catalog information.
     */
    public class EditGlobalCatalog implements Runnable {
        
        private EditorInvoker editor = null;
        private GetGlobalCatalogInfo task = null;
        private ActiveConfigurationModel config = null;
            
        public EditGlobalCatalog (EditorInvoker editor , GetGlobalCatalogInfo task, ActiveConfigurationModel config) {
            this.task = task;
            this.config = config;
            this.editor = editor;
        }
        
        /**
         * Opens the editor on the event thread for GlobalCatalogCompleted when it was not run
         * there.
         */
        public void run () {
           editor.showEditor(task, config);
        }
    }

    /**
     * Class to notify the view about changes.
     */
    public class ChangeNotifier implements IswDialogListener {
        
        /**
         * Fires only when the dialog ended successfully and reported a change; a successful close
         * with no change sends nothing.
         */
        public void completed (IswDialogIdentity.Identity source, boolean success, boolean hasChanged) {
            if (success && hasChanged) {
                fireBlankPanelEvent(new BlankPanelEvent (ActiveDirectorySourceView.this, null));
            }
        }
    }
            
    /**
     * Lets the runner chain reach showEditor without depending on the listener class;
     * EditADDirectorySourceListener is the implementer in this file.
     */
    public interface EditorInvoker {
        public void showEditor (GetGlobalCatalogInfo gcTask, ActiveConfigurationModel config);
    }
}
