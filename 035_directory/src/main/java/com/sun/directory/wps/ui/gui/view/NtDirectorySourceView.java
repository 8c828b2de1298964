package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.JButtonFactory;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements the NT directory source view.  Allows the display name
 * to be changed, the hostname of the NT host, and the resync interval.
 */
public class NtDirectorySourceView extends ConfigurationView implements
        SuiConstants {

    /** If true, the resync settings will be shown, otherwise they wont. */
    private boolean showResync = true;

    /** The display name from the model. */
    private String displayName;

    /** The title panel. */
    private TitlePanel pnlTitle = null;

    /** The display name field. */
    private JTextField tfDisplayName = null;

    /** The hostname field. */
    private JTextField tfHost = null;

    /** The resync field. */
    private JTextField tfResync = null;

    /**
     * Constructor with console info object.
     * @param consoleInfo  Info about the current management session.
     */
    public NtDirectorySourceView(ConsoleInfo consoleInfo) {
        // With no model the fields stay empty until a model is set and resetContent is called
        // again.
        this(consoleInfo, null, true);
    }

    /**
     * Constructor with console info object and model.
     * @param consoleInfo  Info about the current management session.
     * @param model        The model.
     */
    public NtDirectorySourceView(ConsoleInfo consoleInfo,
            NTDirectorySourceModel model) {
        this(consoleInfo, model, true);
    }

    /**
     * Constructor with console info object and model.
     * @param consoleInfo  Info about the current management session.
     * @param model        The model.
     * @param showResync   If true, then show resync settings.
     */
    public NtDirectorySourceView(ConsoleInfo consoleInfo,
            NTDirectorySourceModel model, boolean showResync) {

        // The flag must be stored before initComponents runs, since the layout reads it to decide
        // whether the resync row is added.
        super(consoleInfo);
        this.showResync = showResync;

        if (model != null) {
            // The model is attached before the title and components are built, so initComponents
            // picks up the title text and resetContent finds a model to copy from.
            setDataModel(model, false);
            setTitleText(getTitle(model.getDisplayName()));
        }

        // Components are created before resetContent, which writes into the text fields and would
        // fail on null fields otherwise.
        initComponents();
        try {
            resetContent();
        } catch (ConfigurationViewException e) {
            // A failed reset is only logged; the view still opens, with empty fields.
            Debug.println(0, "ERROR: FAILED TO RESET CONTENT");
        }
    }

    /**
     * Gets the icon, which represents this view.
     * @return the icon
     */
    public Icon getIcon() {
        return ImageFactory.getImage("DATA_SOURCE_NT_16");
    }

    /**
     * Returns the main help topic for this view.
     * @return The main help topic for this view.
     */
    public String getHelpTopic() {
        return "nt_ds";
    }

    /**
     * Sets the title text.
     * @param titleText The new title text.
     */
    public void setTitleText(String titleText) {

        // The super call, will set the titleText variable.
        super.setTitleText(titleText);

        // Now set the custom title for this view.
        if (pnlTitle != null) {
            pnlTitle.setText(titleText);
        }
    }


    /**
     * Gets the title text for the given domain name.
     * @param domainName The domain name.
     * @return The title text with domain name.
     */
    protected String getTitle(String domainName) {
        return PSWResourceSet.getString("dirsource", "NT_DIRECTORY_SOURCE_TITLE")
                + ":    " + domainName;
    }

    /**
     * Applies the changes to the model.
     * @exception ConfigurationViewException
     */
    protected void applyChanges() throws ConfigurationViewException {

        Debug.println(5, "Saving NT Directory Source...");
        // The model class is looked up by name once and cached in ntDirectorySourceModelClass for
        // later calls.
        NTDirectorySourceModel model = (NTDirectorySourceModel)
        getDataModel(ntDirectorySourceModelClass == null ? (ntDirectorySourceModelClass = classForName("com.sun.directory.wps.ui.model.NTDirectorySourceModel")) : ntDirectorySourceModelClass);
        try {

            // Set the display name.
            String newDisplayName = tfDisplayName.getText();
            String oldDisplayName = model.getDisplayName();
            // The domain name is written only when the field differs from the model's display
            // name, so an unchanged field leaves the model untouched.
            if (!oldDisplayName.equals(newDisplayName)) {
                model.setDomainName(newDisplayName);
            }

            // Set the host name.
            String hostName = tfHost.getText();
            BasicHostModel hosts[] = model.getHostsArray();
            // Only the first host is edited; any further hosts in the model keep their names.
            if (hosts != null && hosts.length > 0) {
                hosts[0].setHostname(hostName);
            } else {
                // With no host yet, one is created or looked up for the typed name with port 12345
                // and resolved before being added to the model.
                SynchronizationHostModel host =
                        ModelFactory.createOrFindSynchronizationHostModelAndBean(
                        hostName, 12345);
                host.resolve();
                model.addSynchronizationHost(host);
            }

            // Try to set the resync value.
            try {
                // An empty or non-numeric field, or a lone minus sign, fails parseInt and is
                // reported as an illegal value naming the typed text. Negative numbers pass this
                // step because the field allows negation.
                model.setResyncInterval(Integer.parseInt(tfResync.getText()));
            } catch (NumberFormatException nfe) {
                throw new ConfigurationViewException(
                        PSWResourceSet.getString("error", "ERROR_ILLEGAL_VALUE",
                        tfResync.getText()));
            }

            // Resolving last lets the model check all three values together; any
            // InvalidValueException from the setters or here is rethrown with its localized
            // message.
            model.resolve();
        } catch(InvalidValueException ive) {
            throw new ConfigurationViewException(ive.getLocalizedMessage(), ive);
        }
    }

    /**
     * Reset the contents of the panel to the current values in the model.
     * @exception ConfigurationViewException
     */
    public void resetContent() throws ConfigurationViewException {

        Debug.println(5);
        NTDirectorySourceModel model = (NTDirectorySourceModel)
        getDataModel(ntDirectorySourceModelClass == null ? (ntDirectorySourceModelClass = classForName("com.sun.directory.wps.ui.model.NTDirectorySourceModel")) : ntDirectorySourceModelClass);

        // With no model attached the fields are left as they are.
        if (model != null) {

            // Reset the display name field.
            displayName = model.getDomainName();
            tfDisplayName.setText(displayName);

            // Reset the host name field.
            BasicHostModel hosts[] = model.getHostsArray();
            // With no hosts the host field keeps whatever text it already had.
            if (hosts != null && hosts.length > 0)
            {
                tfHost.setText(hosts[0].getHostname());
            }

            // Reset the resync interval.
            String rval = Integer.toString(model.getResyncInterval());
            tfResync.setText(rval);
        }
    }

    /**
     * Initialize the gui components.
     */
    public void initComponents() {

        // Set the layout.
        setLayout(new GridBagLayout());

        // Initialize the title panel.
        pnlTitle = new TitlePanel();
        pnlTitle.setIcon(getIcon());
        pnlTitle.setText(getTitleText());

        // Create a panel for the rest of the stuff.
        BlankPanel content = new BlankPanel();
        content.setLayout(new GridBagLayout());

        // Initially, disable the name field.
        tfDisplayName = new JTextField();
        // The name and host fields stay read-only until the edit button switches them to editable.
        tfDisplayName.setEditable(false);
        tfDisplayName.getDocument().addDocumentListener(

            // Add a document listener to update the title text.
            new DocumentListener(){
                // Typing or deleting in the name field updates the title panel at once, before the
                // change is applied to the model.
                public void insertUpdate(DocumentEvent e) {
                    pnlTitle.setText(getTitle(
                            tfDisplayName.getText()));
                }
                // Plain text documents send no attribute changes, so this event has nothing to
                // update.
                public void changedUpdate(DocumentEvent e){}
                public void removeUpdate(DocumentEvent e) {
                    pnlTitle.setText(getTitle(
                            tfDisplayName.getText()));
                }
            }
        );
        JLabel lblName = new JLabel();

        // Associate the name label with the text field.
        PSWUtilities.setLabelAndMnemonic(tfDisplayName, lblName, "createNtsTask", "DOMAIN_NAME", ":");

        // Create another field for the host name.
        tfHost = new JTextField();
        tfHost.setEditable(false);

        // The "edit / set" button toggles editing of the name and host
        // fields, applying the changes when they are set.
        final JButton butEdit = SOJButtonFactory.create(
                PSWResourceSet.getString("button", "EDIT"));
        butEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The busy cursor is set on the framework for the whole action and cleared at the
                // end on every path, including after errors.
                PSWFramework framework = (PSWFramework)PSWUtilities.getFramework();
                framework.setBusyCursor(true);

                // The editable state of the name field tells which mode the button is in: editable
                // means the next click applies.
                if (tfDisplayName.isEditable()) {
                    // Apply the changes.
                    try {
                        // If applying throws, the fields stay editable and the button keeps its
                        // set label, so the user can correct the input and try again.
                        applyChanges();

                        // Disable the name field.
                        tfDisplayName.setEditable(false);
                        tfHost.setEditable(false);

                        // Set the text on the button.
                        butEdit.setText(
                                PSWResourceSet.getString("button", "EDIT"));
                        JButtonFactory.initializeMnemonic(butEdit);
                    }
                    catch (ConfigurationViewException cve) {
                        // The dialog is skipped when the exception says the user has already been
                        // told.
                        if (!cve.isUserAlreadyAlerted()) {
                            JOptionPane.showMessageDialog((JFrame)PSWUtilities.getFramework(),
                                    cve.getMessage(),
                                    PSWResourceSet.getString("error", "ILLEGAL_DATA_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    catch (Exception e2) {
                        Debug.println(0, "ERROR: SETTING DISPLAY NAME");
                    }
                } else {
                    // Set the text on the button.
                    butEdit.setText(PSWResourceSet.getString("button", "SET"));

                    // Enable the name fields.
                    tfDisplayName.setEditable(true);
                    tfHost.setEditable(true);
                }
                framework.setBusyCursor(false);
                // The mnemonic is set again after each label change so it matches the new button
                // text.
                JButtonFactory.initializeMnemonic(butEdit);
            }
        });

        // Add a label for the host name, and associate with the field.
        JLabel lblHost = new JLabel();
        PSWUtilities.setLabelAndMnemonic(tfHost, lblHost, "createNtsTask", "HOST_NAME", ":");

        // Add a help label for the display name, using the inline help font.
        JLabel lblDisplayNameHelp = new JLabel(
                PSWResourceSet.getString("nt", "DISPLAY_NAME_HELP"));
        lblDisplayNameHelp.setFont(PSWUtilities.deriveInlineHelpFont(lblDisplayNameHelp));

        // Add a help label for the hostname.
        JLabel lblHostNameHelp = new JLabel(
                PSWResourceSet.getString("nt", "HOST_HELP"));
        lblHostNameHelp.setFont(PSWUtilities.deriveInlineHelpFont(lblHostNameHelp));

        // Add a text field for the resync interval.
        tfResync = new JTextField(8);
        // The document accepts only digits and a minus sign, which keeps most bad input out before
        // parseInt sees it.
        tfResync.setDocument(FilteredInputDocument.allowDigitsAndNegation());
        JLabel lblResync = new JLabel();
        PSWUtilities.setLabelAndMnemonic(tfResync, lblResync, "nt", "RESYNC", ":");
        JLabel lblMilliseconds = new JLabel(
                PSWResourceSet.getString("nt", "MILLISECONDS"));

        // Put everything into the panel.
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = gbc.NORTHEAST;
        content.add(lblName, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 2.0;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;
        content.add(tfDisplayName, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.weightx = 0;
        gbc.fill = gbc.NONE;
        gbc.anchor = gbc.NORTHEAST;
        content.add(butEdit, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        content.add(lblDisplayNameHelp, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = gbc.NORTHEAST;
        content.add(lblHost, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 2.0;
        gbc.gridwidth = 2;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;
        content.add(tfHost, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        // Without the resync row the host help label takes the spare height, keeping the rows
        // pinned to the top.
        if (!showResync) {
            gbc.weighty = 1.0;
        }
        gbc.gridwidth = gbc.REMAINDER;
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        content.add(lblHostNameHelp, gbc);
        if (showResync) {
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.anchor = gbc.NORTHEAST;
            content.add(lblResync, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 0;
            gbc.gridx = 1;
            gbc.gridy = y;
            gbc.weightx = 1.0;
            gbc.fill = gbc.HORIZONTAL;
            gbc.anchor = gbc.NORTHWEST;
            content.add(tfResync, gbc);
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 2;
            gbc.gridy = y;
            // The spare vertical space goes to the last row so the form stays at the top of the
            // panel.
            gbc.weighty = 1.0;
            gbc.anchor = gbc.NORTHEAST;
            content.add(lblMilliseconds, gbc);
        }

        // Put the title panel into the main panel.
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = gbc.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        add(pnlTitle, gbc);

        // Put the content panel into the main panel.
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = gbc.NORTHWEST;
        // The content panel takes the spare height under the title panel.
        gbc.weighty = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        add(content, gbc);
    }

    // Cached model class, looked up by name on first use.
 static Class ntDirectorySourceModelClass;
 /**
  * Looks up a class by name, turning a missing class into NoClassDefFoundError with the lookup
  * failure as its cause.
  */
 static Class classForName(String x) {
 try { return Class.forName(x); } catch (ClassNotFoundException cnfe) {
 throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
 }
}

}
