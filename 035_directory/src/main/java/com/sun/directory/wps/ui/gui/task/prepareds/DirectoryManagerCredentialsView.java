/*
 * Lays out a note followed by six label and field rows on a GridBagLayout: host, port, an SSL
 * check box, naming context, user DN and password. resetContent copies the primary host and the
 * naming context from the wizard's data model into the fields, when the model offers them.
 * applyChanges goes the other way. It builds a new host model and a Credentials holder from the
 * trimmed field values and stores both, plus the naming context, in the data model under PRIMARY.
 * The fields exist only after initComponents, which the constructor calls, so both methods depend
 * on construction having finished.
 */
package com.sun.directory.wps.ui.gui.task.prepareds;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.DirectoryManagerCredentialsListModel;
import com.sun.directory.wps.ui.model.DirectoryManagerCredentialsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.NamingContextModel;
import com.sun.directory.wps.ui.model.PrepareDirectoryServerWizardDataModel;
import com.sun.directory.wps.ui.model.SelectedHostListModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The first page of the prepare-directory wizard: the directory server to
 * prepare (host, port, SSL), its naming context and the Directory Manager's
 * DN and password. Applying it makes the host the wizard's primary host,
 * with these credentials.
 */
public class DirectoryManagerCredentialsView extends ConfigurationView implements SuiConstants {

    /**
     * Only stored here and returned by showsFailOver; the form itself does not change with it.
     */
    private final boolean m_showFailOver;
    private JTextField tfHost;
    private JTextField tfPort;
    private JCheckBox cbSsl;
    private JTextField tfSuffix;
    private JTextField tfUser;
    private JPasswordField tfPassword;

    /** Credentials of a directory host, as the wizard keeps them. */
    static class Credentials implements DirectoryManagerCredentialsModel {
        /**
         * A plain holder with no checks. It keeps whatever applyChanges put in, including an empty
         * DN or password.
         */
        private String m_dn;
        private String m_password;
        private BasicHostModel m_host;

        public void setDirectoryManagerDN(String dn) {
            m_dn = dn;
        }

        public String getDirectoryManagerDN() {
            return m_dn;
        }

        public void setDirectoryManagerPassword(String pwd) {
            m_password = pwd;
        }

        public String getDirectoryManagerPassword() {
            return m_password;
        }

        public void setBasicHostModel(BasicHostModel host) {
            m_host = host;
        }

        public BasicHostModel getBasicHostModel() {
            return m_host;
        }
    }

    /**
     * The flag is set before initComponents runs, so the layout code could read it.
     */
    public DirectoryManagerCredentialsView(ConsoleInfo info, boolean showFailOver) {
        super(info);
        m_showFailOver = showFailOver;
        initComponents();
    }

    public String getHelpTopic() {
        return "prepdscred";
    }

    public String getTitleText() {
        return PSWResourceSet.getString("prepDSPanel1", "TITLE");
    }

    protected void initComponents() {
        setLayout(new GridBagLayout());
        // The note sits on the first grid row, across both columns, above the field rows 1 to 6.
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("prepDSPanel1", "NOTE"));
        taNote.setLineWrap(true);
        taNote.setWrapStyleWord(true);
        taNote.setEditable(false);
        // Giving the read-only note the panel's background makes it look like text rather than an
        // input field.
        taNote.setBackground(getBackground());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(taNote, gbc);
        // The host field starts empty when there is no console info, and otherwise with the
        // console's host.
        tfHost = new JTextField(getConsoleInfo() == null ? "" : String.valueOf(getConsoleInfo().getHost()));
        tfPort = new JTextField(String.valueOf(BasicHostModel.DEFAULT_LDAP_PORT));
        cbSsl = new JCheckBox(PSWResourceSet.getString("ds", "USE_SECURE_PORT"));
        tfSuffix = new JTextField();
        // This is the default user DN, which the user can overwrite.
        tfUser = new JTextField("cn=Directory Manager");
        tfPassword = new JPasswordField();
        addRow(PSWUtilities.setLabelAndMnemonic(tfHost, "ds", "HOST_NAME", ":"), tfHost, 1);
        addRow(PSWUtilities.setLabelAndMnemonic(tfPort, "ds", "PORT", ":"), tfPort, 2);
        // The empty label fills column 0, so the check box lines up with the fields in column 1.
        addRow(new JLabel(), cbSsl, 3);
        addRow(PSWUtilities.setLabelAndMnemonic(tfSuffix, "ds", "NAMING_CONTEXTS", ":"), tfSuffix, 4);
        addRow(PSWUtilities.setLabelAndMnemonic(tfUser, "ds", "USER", ":"), tfUser, 5);
        addRow(PSWUtilities.setLabelAndMnemonic(tfPassword, "ds", "PASSWORD", ":"), tfPassword, 6);
    }

    /**
     * Puts the label in column 0, aligned to the top right, and the field in column 1, stretched
     * across. Both sit on grid row y with 9-pixel gaps.
     */
    private void addRow(JComponent label, JComponent field, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(label, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        // Only row 6, the password row, takes the extra height, which keeps the form packed at the
        // top. A row added below it would need this weight moved.
        gbc.weighty = y == 6 ? 1.0 : 0;
        add(field, gbc);
    }

    /**
     * Fields are overwritten only when the model supplies a value. Otherwise they keep their
     * defaults or what the user typed. The data model may implement either interface, both, or
     * neither.
     */
    public void resetContent() throws ConfigurationViewException {
        Object data = getDataModel();
        if (data instanceof SelectedHostListModel) {
            BasicHostModel host = ((SelectedHostListModel) data).getSelectedHost(SelectedHostListModel.PRIMARY);
            if (host != null) {
                tfHost.setText(host.getHostname());
                tfPort.setText(String.valueOf(host.getPort()));
                cbSsl.setSelected(host.getPortSSLOption());
            }
        }
        // A null naming context leaves the suffix field as it is.
        if (data instanceof NamingContextModel && ((NamingContextModel) data).getNamingContext() != null) {
            tfSuffix.setText(((NamingContextModel) data).getNamingContext());
        }
    }

    protected void applyChanges() throws ConfigurationViewException {
        // The data model must be a PrepareDirectoryServerWizardDataModel. Any other type fails
        // this cast with a ClassCastException, which the catch blocks below do not handle.
        PrepareDirectoryServerWizardDataModel data = (PrepareDirectoryServerWizardDataModel) getDataModel();
        try {
            // The host is created as a SynchronizationHostModel and used through its
            // BasicHostModel view.
            BasicHostModel host = (BasicHostModel) ModelFactory.createModelAndBean(SynchronizationHostModel.class);
            host.setHostname(tfHost.getText().trim());
            // The port text is trimmed before parsing, so " 389 " gives 389. Empty or non-numeric
            // text such as "abc" throws NumberFormatException, which becomes the illegal-value
            // message below.
            host.setPort(Integer.parseInt(tfPort.getText().trim()));
            host.setPortSSLOption(cbSsl.isSelected());
            Credentials credentials = new Credentials();
            credentials.setBasicHostModel(host);
            credentials.setDirectoryManagerDN(tfUser.getText().trim());
            // The password characters are copied into a String held by the Credentials.
            credentials.setDirectoryManagerPassword(new String(tfPassword.getPassword()));
            // The steps run in order: host, then credentials, then naming context. If a later
            // setter throws InvalidValueException, the earlier ones have already taken effect.
            data.setSelectedHost(SelectedHostListModel.PRIMARY, host);
            data.setCredentials(DirectoryManagerCredentialsListModel.PRIMARY, credentials);
            data.setNamingContext(tfSuffix.getText().trim());
        } catch (NumberFormatException e) {
            throw new ConfigurationViewException(PSWResourceSet.getString("error", "ERROR_ILLEGAL_VALUE"));
        } catch (InvalidValueException e) {
            // The exception is turned into its full localized text for the wizard to show.
            throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
        }
    }

    /** Whether the wizard may list failover servers after this page. */
    public boolean showsFailOver() {
        return m_showFailOver;
    }
}
