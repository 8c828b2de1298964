/*
 * Collects a user name and password for an Active Directory source and stores them in the source
 * model. resetContent pre-fills the fields only when both are empty. It takes the credentials of
 * the first host from the task whose host-name domain equals the model's display name, or else it
 * uses a generated default user name. applyChanges copies the fields into a CredentialsModel,
 * which is created on first use and reused afterwards, and sets that object on the model.
 * getCredentials returns the same object and stays null until applyChanges has run once.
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
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CredentialsView extends ConfigurationView implements SuiConstants {
    /**
     * Creates a new CredentialsView
     */
    public CredentialsView(ConsoleInfo appInfo, ActiveDirectorySourceModel adModel, GetGlobalCatalogInfo task) {
        super(appInfo);
        // initComponents runs before task and model are assigned, so it must not use either of
        // them.
        initComponents();
        this.task = task;
        this.model = adModel;
    }


    /**
     * Returns the help topic for this panel.
     */
    public String getHelpTopic() {
        return topic;
    }
    /**
     * Sets the help topic for this panel.
     *
     * @param topic the help topic for this panel.
     */
    public void setHelpTopic(String topic) {
        this.topic = topic;
    }
    /**
     * Returns the title text.
     */
    public String getTitleText() {
        return PSWResourceSet.getString("createDssFromDatabaseTask", "TASK_NAME");
    }

    /**
     * Applies changes made in this view into the data models.
     *
     * @throws ConfigurationViewException Thrown if the operation fails.
     */
    protected void applyChanges() throws ConfigurationViewException {
        char[] password = {};
        // The CredentialsModel is created once and reused, so each later apply overwrites the same
        // object that getCredentials hands out.
        if (credentials == null) {
            credentials = (CredentialsModel) ModelFactory.createModelAndBean(CredentialsModel.class);
        }
         // Only the user name is written to the debug log; the password is not.
         Debug.println(5, "setting user name to:" + tfUser.getText());
         password = tfPassword.getPassword();
         // The model setter takes cleartext text, so the password array is turned into a String.
         // An empty field gives an empty string.
         String pass = new String(password);

		try {

		    credentials.setUserName(tfUser.getText());
		    credentials.setCleartextPassword(pass);
		    model.setCredentials(credentials);

        	} catch (InvalidValueException e) {
                    // An InvalidValueException from a setter becomes a ConfigurationViewException
                    // carrying the localized message, which stops the view from being applied.
                    throw new ConfigurationViewException(
                        ExceptionMessageInterpreter.getFullLocalizedMessage(e));
		} catch (Exception e) {
		    // Any other exception is only logged at level 0 and not rethrown, so the method
		    // returns normally and the model may have been set only in part.
		    Debug.println(0, "ERROR: " + e.getLocalizedMessage());
                }
    }

    /**
     * Resets the content of the view.
     *
     *
     * @throws ConfigurationViewException Thrown if the operation fails.
     */
    public void resetContent() throws ConfigurationViewException {
        // keep whatever the user has already entered
        String possibleUser = tfUser.getText();
        char[] possiblePassword = tfPassword.getPassword();
        // The method returns early if either field already holds text, so text the user has
        // entered is never replaced when the page is shown again. One non-empty field is enough to
        // stop it.
        if (possibleUser != null && possibleUser.length() > 0 ) {
            return;
        }
        if (possiblePassword != null && possiblePassword.length > 0) {
            return;
        }

        // The model's display name is the domain to match. A host matches when
        // PSWUtilities.getDomainFromHostName of its host name equals this string exactly.
        String domainName = model.getDisplayName();
        CredentialsModel suggestedCredentials = null;
        TopologyHostModel[] models = task.getHosts();

        if (models != null) {
            // The break means the first matching host wins. A null host array or no match leaves
            // suggestedCredentials null and falls through to the generated name.
            for (int x = 0; x < models.length; x++) {
                String hostName = models[x].getHostname();
                String hostsDomain = PSWUtilities.getDomainFromHostName(hostName);
                if (hostsDomain != null && hostsDomain.equals(domainName)) {
                    suggestedCredentials = models[x].getCredentials();
                    break;
                }
            }
        }


        if (suggestedCredentials == null) {
            // With no suggested credentials, only the user name is filled, from a name generated
            // for the domain; the password field stays empty.
            String generatedName = (PSWUtilities.generateDefaultUserName(domainName)).toString();
            if (generatedName != null) {
                tfUser.setText(generatedName);
            }
        } else {
            // With a matching host, both fields are filled from that host's stored credentials.
            tfUser.setText(suggestedCredentials.getUserName());
            tfPassword.setText(suggestedCredentials.getCleartextPassword());
        }
    }

    /** Creates the components for entering the credentials.
     */
   public void initComponents() {

        // The layout is a two-column GridBagLayout with three rows: the note across both columns,
        // then label and field for the user, then label and field for the password.
        setLayout(new GridBagLayout());

        InlineHelp taNote = new InlineHelp( PSWResourceSet.getString("createDssFromNamingContextTask", "SET_CREDENTIALS_NOTE"));
        taNote.setLineWrap(true);
        taNote.setWrapStyleWord(true);
        taNote.setEditable(false);
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());

        //----User and password----
        tfUser = new JTextField();
        tfUser.requestFocus();
        JLabel lblUser = PSWUtilities.setLabelAndMnemonic(tfUser, "ds", "USER", ":");

        tfPassword = new JPasswordField();
        JLabel lblPassword = PSWUtilities.setLabelAndMnemonic(tfPassword, "ds", "PASSWORD", ":");

        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        // The note spans every column and stretches horizontally, so the wrapped text uses the
        // full panel width.
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        add(taNote, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0); // top, left, bottom, right
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(lblUser, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9); // top, left, bottom, right
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;
        gbc.weightx = 1.0;
        add(tfUser, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0); // top, left, bottom, right
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        // Both password-row components get weighty 1.0 and are anchored north, so extra vertical
        // space goes below the last row and the rows stay packed at the top.
        gbc.weighty = 1.0;
        add(lblPassword, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9); // top, left, bottom, right
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.gridwidth = gbc.REMAINDER;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(tfPassword, gbc);
    }

   /**
    * provide client with latest credentials specific to its input
    */
   public CredentialsModel getCredentials() {
        return credentials;
    }

    private JTextField tfUser = null;
    private JPasswordField tfPassword = null;
    /**
     * Stays null until applyChanges first runs; getCredentials returns this field directly.
     */
    private CredentialsModel credentials = null;
    private ActiveDirectorySourceModel model = null;
    private GetGlobalCatalogInfo task = null;
    /**
     * Stays null unless setHelpTopic is called; getHelpTopic returns whatever was last set.
     */
    private String topic = null;

}
