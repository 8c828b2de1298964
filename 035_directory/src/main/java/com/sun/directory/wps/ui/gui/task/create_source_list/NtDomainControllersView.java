/*
 * Wizard page that edits the primary NT domain controller host name of an NT directory source
 * model. The constructor builds the widgets before it binds the model. resetContent copies the
 * first host's name from the model into the panel's primary text field. applyChanges writes that
 * name back, renaming the first host or creating one when the model has none. Both methods find
 * the model through a Class object that is loaded on first use and then cached.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.gui.view.NtHostsPanel;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/*
 * Wizard panel for collecting primary Nt domain controller
 * information (hostname)
 *
 */

public class NtDomainControllersView extends ConfigurationView
                                     implements SuiConstants{

    public
    NtDomainControllersView(ConsoleInfo ci, NTDirectorySourceModel model) {
	// initComponents runs before setDataModel so that pnlServers already exists when the model is
	// attached.
	super(ci);
	initComponents();
	setDataModel(model, false);
    }

    public
    String getHelpTopic() {
	return "create_nt_ds";
    }

    public String
    getTitleText() {
	return PSWResourceSet.getString("createNtsTask", "TASK_NAME");
    }
    
    /*
     * Method to apply changes to data model for this view
     *
     * @exception ConfigurationViewException if cannot apply
     * changes to data model (view is not in valid state,
     * apply error, or apply aborted by user)
     */
    public void
    applyChanges() throws ConfigurationViewException {
            // put it into a BasicHostModel
        
        final NTDirectorySourceModel model =
            (NTDirectorySourceModel)getDataModel(
                    ntDirectorySourceModelClass == null ? (ntDirectorySourceModelClass = loadClass("com.sun.directory.wps.ui.model.NTDirectorySourceModel")): ntDirectorySourceModelClass);
        // Nothing is written when no model is bound. The lookup above loads the
        // NTDirectorySourceModel class on the first call and reuses the cached Class afterwards.
        if (model != null && pnlServers != null){
            try {
                String hostName = pnlServers.tfPrimary.getText();
                final BasicHostModel[] hosts = model.getHostsArray();
                // An existing first host is only renamed and keeps its other settings. With a null
                // or empty array, ModelFactory creates or finds a host for this name with port
                // 12345, which is resolved and then added to the model.
                if (hosts != null && hosts.length > 0){
                    hosts[0].setHostname(hostName);
                } else{
                    final SynchronizationHostModel host =
                        ModelFactory.createOrFindSynchronizationHostModelAndBean(hostName, 12345);
                    host.resolve();
                    model.addSynchronizationHost(host);                    
                }
                // Resolving the whole model also happens inside the try, so any
                // InvalidValueException it raises is reported the same way as the others.
                model.resolve();
            } catch (InvalidValueException ive){

                // The model error becomes a view exception carrying the full localized message. It
                // is flagged not to cancel and as not yet shown to the user.
                final ConfigurationViewException cve =
                    new ConfigurationViewException (
                            ExceptionMessageInterpreter.getFullLocalizedMessage(ive));
                cve.setShouldCancel(false);
                cve.setUserAlreadyAlerted(false);
                throw cve;
            }
        }
    }

    /*
     * Method to re-set content of this view
     *
     * @exception ConfigurationViewException if cannot re-set
     * content of view
     */
    public void
    resetContent() throws ConfigurationViewException {
        final NTDirectorySourceModel model =
            (NTDirectorySourceModel)getDataModel(
                ntDirectorySourceModelClass == null ? (ntDirectorySourceModelClass = loadClass("com.sun.directory.wps.ui.model.NTDirectorySourceModel")): ntDirectorySourceModelClass);
        if (model != null && pnlServers != null){
            Debug.println(5);
            final BasicHostModel[] hosts = model.getHostsArray();
            // With a null or empty host array the text field keeps whatever it already held.
            if (hosts != null && hosts.length > 0){
                pnlServers.tfPrimary.setText(hosts[0].getHostname());
            }
        }
    }
    
   /**
    * init widgets and layout
    */
    public void
    initComponents() {

	setLayout(new GridBagLayout());

	final InlineHelp taNote2 = new InlineHelp(PSWResourceSet.getString("createNtsTask",
									  "IN_HELP2"));
	taNote2.setFont(PSWUtilities.deriveInlineHelpFont(this));
	taNote2.setBackground(getBackground());

	final InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("createNtsTask",
									 "SPECIFY_SERVERS_NOTE"));
	taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
	taNote.setBackground(getBackground());

        pnlServers = new NtHostsPanel();
        
	// y counts grid rows: the two notes take rows 0 and 1 and the host panel takes row 2.
	int y=0;
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(9,9,9,9);
	gbc.gridx = 0;
	gbc.gridy = y++;
	gbc.gridwidth = gbc.REMAINDER;
	gbc.weightx = 1.0;
	gbc.fill = gbc.HORIZONTAL;
	add(taNote2, gbc);
	gbc = new GridBagConstraints();
	// A zero bottom inset keeps this note close to the host panel below it.
	gbc.insets = new Insets(9,9,0,9);
	gbc.gridx = 0;
	gbc.gridy = y++;
	gbc.gridwidth = gbc.REMAINDER;
	gbc.weightx = 1.0;
	gbc.fill = gbc.HORIZONTAL;
	add(taNote, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,9,9);
	gbc.gridx = 0;
	gbc.gridy = y++;
	gbc.anchor = gbc.NORTHWEST;
	gbc.weightx = 1.0;
	// Only this row has vertical weight, so extra height goes to it, and the NORTHWEST anchor
	// keeps the panel at the top of its cell.
	gbc.weighty = 1.0;
	gbc.gridwidth = gbc.REMAINDER;
	gbc.fill = gbc.HORIZONTAL;
	add(pnlServers, gbc);
    }

    /**
     * Created in initComponents; applyChanges and resetContent both skip their work while it is
     * null.
     */
    private NtHostsPanel	pnlServers	= null;

    /**
     * Cached Class for NTDirectorySourceModel, set on the first lookup in applyChanges or
     * resetContent.
     */
    static Class ntDirectorySourceModelClass;
    
    /**
     * Wraps Class.forName, turning a ClassNotFoundException into a NoClassDefFoundError that keeps
     * the original exception as its cause.
     */
    static Class loadClass(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
