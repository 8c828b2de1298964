/*
 * Shows a form for entering or editing a directory server's host, port with an SSL choice,
 * optional naming contexts and optional bind credentials, and writes the result into a
 * BasicHostModel. The static specifyServer methods build a new model with port 389 and SSL off and
 * pass it to editServer. editServer builds this view, binds the model with setDataModel and shows
 * the view in a modal Editor; the overloads differ only in which arguments default to null or to
 * the generic flavor. Inside the view, resetContent copies the model into the fields, and
 * applyChanges validates the fields, writes them back, checks that the host resolves, swaps in an
 * equivalent model and tests the credentials. initComponents must run before either of them,
 * because both read the fields it creates.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.registry.enum_.ReplicationType;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.FriendlyTableModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.components.SecurePortOptionListener;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.DatabaseInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.UnknownHostException;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

/**
 * Each constructor stores the two panel flags before calling initComponents, because the layout
 * built there branches on them.
 */
public class DirectoryServerView extends ConfigurationView implements SuiConstants {

    /*-----------------------------------------------------------------------*
     * Constants
     *-----------------------------------------------------------------------*/

    public final String REPLICATION_MASTER = PSWResourceSet.getString("sods", "MASTER");
    /**
     * These labels are instance fields, so each view, and its inner replication editor, reads its
     * own copy from the "sods" resource set. The editor matches them with equals in both
     * directions, so the mapping only works while the three strings differ from each other.
     */
    public final String REPLICATION_CONSUMER = PSWResourceSet.getString("sods", "CONSUMER");
    public final String REPLICATION_NONE = PSWResourceSet.getString("sods", "NONE");

    /**
     * specifyServer picks FLAVOR_CD only when the model class is exactly TopologyHostModel. Every
     * other class gets FLAVOR_GENERIC.
     */
    public static final int FLAVOR_GENERIC = 0;
    public static final int FLAVOR_CD = 1;

    /*-----------------------------------------------------------------------*
     * Components
     *-----------------------------------------------------------------------*/

    private InlineHelp taNote = null;
    /**
     * The host text is only checked for being non-blank, and then for resolving, in applyChanges.
     */
    private JTextField tfHost = null;
    /**
     * The port field's document accepts digits only, so applyChanges parses its text with
     * Integer.parseInt without a format check.
     */
    private JTextField tfPort = null;
    private JCheckBox chkSecurePort = null;
    private JTable tblContexts = null;
    private JTextField tfUserDn = null;
    private JPasswordField tfPassword = null;
    private BlankPanel pnlServerInformation = null;
    private BlankPanel pnlCredentials = null;
    private ContextsTableModel tmContexts = null;
    /**
     * A single editor instance is shared by column 1 of the table and by both context buttons,
     * which cancel it before they change rows.
     */
    private ReplicationTypeEditor replicationEditor = null;

    /**
     * The flavor is set from the constructor argument; in this class nothing else assigns it.
     */
    private int flavor = FLAVOR_GENERIC;

    /**
     * When this is false, tfUserDn and tfPassword are still created but never added to the view.
     * applyChanges then writes back to the credentials whatever resetContent loaded into them.
     */
    private boolean showCredentialsPanel = false;
    /**
     * When this is false, the contexts table and its buttons are still built, but their panel is
     * never added to the server information panel.
     */
    private boolean showNamingContextsPanel = false;


    /*-----------------------------------------------------------------------*
     * Used when creating new servers
     *-----------------------------------------------------------------------*/

    public static BasicHostModel specifyServer(Class modelClass, ConsoleInfo info) {
        // Shows the naming contexts, hides the credentials, uses the default new-server title and
        // registers no dialog listener.
        return specifyServer(true, false, modelClass, info);
    }

    public static BasicHostModel specifyServer(boolean showNamingContextsPanel, boolean showCredentialsPanel, Class modelClass, ConsoleInfo info) {

        // Forwards with no dialog listener.
        return specifyServer(showNamingContextsPanel, showCredentialsPanel, modelClass, info, null);
    }

    public static BasicHostModel specifyServer(String editorTitle, String editorBlurb, boolean showNamingContextsPanel, boolean showCredentialsPanel, Class modelClass, ConsoleInfo info) {

        // Forwards with no dialog listener, keeping the caller's title and blurb.
        return specifyServer(editorTitle, editorBlurb, showNamingContextsPanel, showCredentialsPanel, modelClass, info, null);
    }

    public static BasicHostModel specifyServer(boolean showNamingContextsPanel, boolean showCredentialsPanel, Class modelClass, ConsoleInfo info, IswDialogListener aListener) {

        // Null title and blurb make editServer use the default title for a new server.
        return specifyServer(null, null, showNamingContextsPanel, showCredentialsPanel, modelClass, info, aListener);
    }

    public static BasicHostModel specifyServer(String editorTitle, String editorBlurb, boolean showNamingContextsPanel, boolean showCredentialsPanel, Class modelClass, ConsoleInfo info, IswDialogListener aListener) {

        // The model comes from the factory for the given class. It is cast to BasicHostModel, so
        // modelClass must produce that type or a subtype.
        BasicHostModel model = (BasicHostModel)ModelFactory.createModelAndBean(modelClass);

        try {
            // A new server starts on port 389 with the SSL option off. If the model rejects either
            // value, the exception is only logged and the dialog still opens.
            model.setPort(389);
            model.setPortSSLOption(false);
        } catch (InvalidValueException e) {
            PSWDebug.logUnexpectedException(e, DirectoryServerView.class );
        }

        int aFlavor = FLAVOR_GENERIC;
        // Class.equals matches the exact class only, so a subclass of TopologyHostModel still gets
        // the generic flavor.
        if (TopologyHostModel.class.equals(modelClass)) {
            aFlavor = FLAVOR_CD;
        }

        // newSource is true here, so without a custom title the view shows the new-server title.
        // If the dialog is cancelled, the caller receives null instead of the partly filled model.
        if (!editServer(editorTitle, editorBlurb, model, showNamingContextsPanel, showCredentialsPanel, aFlavor, info, aListener, true)) {
            model = null;
        }

        return model;
    }

    /*-----------------------------------------------------------------------*
     * Used when editing existing servers
     *-----------------------------------------------------------------------*/

    public static boolean editServer(BasicHostModel model, boolean showNamingContextsPanel, boolean showCredentialsPanel, ConsoleInfo info, boolean newSource) {

        // Generic flavor, default titles and no listener.
        return editServer(model, showNamingContextsPanel, showCredentialsPanel, FLAVOR_GENERIC, info, null, newSource);
    }

    public static boolean editServer(String editorTitle, String editorBlurb, BasicHostModel model, boolean showNamingContextsPanel, boolean showCredentialsPanel, ConsoleInfo info, boolean newSource) {

        // Generic flavor and no listener, with the caller's title and blurb.
        return editServer(editorTitle, editorBlurb, model, showNamingContextsPanel, showCredentialsPanel, FLAVOR_GENERIC, info, null, newSource);
    }

    public static boolean editServer(BasicHostModel model, boolean showNamingContextsPanel, boolean showCredentialsPanel, int aFlavor, ConsoleInfo info, IswDialogListener aListener, boolean newSource) {

        // Null title and blurb select the default new or edit title, chosen by newSource.
        return editServer(null, null, model, showNamingContextsPanel, showCredentialsPanel, aFlavor, info, aListener, newSource);
    }

    public static boolean editServer(String editorTitle, String editorBlurb, BasicHostModel model, boolean showNamingContextsPanel, boolean showCredentialsPanel, int aFlavor, ConsoleInfo info, IswDialogListener aListener, boolean newSource) {

        DirectoryServerView view = null;

        // The custom constructor is used only when both title and blurb are given. If just one is
        // non-null, both are ignored and the default title and note are used.
        if (editorTitle != null && editorBlurb != null) {
            view = new DirectoryServerView(editorTitle, editorBlurb, showNamingContextsPanel, showCredentialsPanel, aFlavor, info, newSource);
        } else {
            view = new DirectoryServerView(showNamingContextsPanel, showCredentialsPanel, aFlavor, info, newSource);
        }

        // The model is bound before the dialog is built, so the view's data model is in place when
        // the dialog shows it.
        view.setDataModel(model);

        // The dialog is parented on the currently activated console frame and takes its title from
        // the view.
        Editor aViewDialog = new Editor(UtilConsoleGlobals.getActivatedFrame(), view.getTitleText(), 11, false);
        // This listener only prints the dialog's width and height through Debug on each resize; it
        // changes nothing.
        aViewDialog.addComponentListener(
                new ComponentAdapter() {
                    public void componentResized(ComponentEvent e) {
                        Debug.println("w=" + e.getComponent().getWidth() + " h=" + e.getComponent().getHeight());
                    }
                });

        // The view is placed inside a scroll pane, so the taller layouts, with the contexts table
        // and the credentials panel, still fit in the dialog.
        aViewDialog.setComponent(PSWUtilities.setComponentIntoScrollPane(view));
        if (aListener != null) {
            aViewDialog.addListener(aListener);
        }
        // The result is read right after this call, which assumes showModal returns only once the
        // dialog has been closed.
        aViewDialog.showModal();

        // true means the user confirmed the dialog; any cancel gives false.
        return !aViewDialog.isCancel();
    }

    /*-----------------------------------------------------------------------*
     * Constructors
     *-----------------------------------------------------------------------*/

    public DirectoryServerView(boolean showNamingContextsPanel, boolean showCredentialsPanel, int aFlavor, ConsoleInfo info, boolean newSource) {
        // Instance field initializers such as newTitle and editTitle have already run after
        // super(info), so they can be used below.
        super(info);
        flavor = aFlavor;

        this.showCredentialsPanel = showCredentialsPanel;
        this.showNamingContextsPanel = showNamingContextsPanel;

        if (newSource) {
            // The title and note are set before initComponents, so the TitlePanel and InlineHelp
            // are built with them through getTitleText and getNote.
            setTitleText(newTitle);
        } else {
            setTitleText(editTitle);
        }

        setNote(PSWResourceSet.getString("sods", "CD_NOTE"));

        initComponents();
    }

    /**
     * Builds the view with caller-supplied title and note text instead of the default resource
     * strings.
     */
    public DirectoryServerView(String editorTitle, String editorBlurb, boolean showNamingContextsPanel, boolean showCredentialsPanel, int aFlavor, ConsoleInfo info, boolean newSource) {
        super(info);
        flavor = aFlavor;

        this.showCredentialsPanel = showCredentialsPanel;
        this.showNamingContextsPanel = showNamingContextsPanel;

        // Here the components are built first. The title then reaches the existing TitlePanel
        // through the overridden setTitleText.
        initComponents();

        setTitleText(editorTitle);
        setNote(editorBlurb);
    }

    /*-----------------------------------------------------------------------*
     * ConfigurationView implementation
     *-----------------------------------------------------------------------*/

    public void setTitleText(String text) {
        // pnlTitle is null when this is called before initComponents, as in the default
        // constructor. In that case only the stored text changes, and initComponents picks it up
        // later.
        super.setTitleText(text);
        if (pnlTitle != null) {
            pnlTitle.setText(text);
        }
    }

    /*-------------------------------------------------------*/

    public String getHelpTopic() {
        // Fixed help topic key for this view.
        return "directory_server";
    }

    /*-------------------------------------------------------*/

    protected void applyChanges() throws ConfigurationViewException {

        // Validates the host and port, writes them to the model, checks name resolution, then
        // stores and tests the credentials on the equivalent model. Each step can stop the apply
        // by throwing ConfigurationViewException.
        BasicHostModel model = (BasicHostModel)getDataModel(BasicHostModel.class);

        try {

            String host = tfHost.getText();

            // A null or whitespace-only host is rejected before anything is written to the model.
            // The message gets an empty argument because there is no host to show.
            if (host == null || host.trim().length() == 0) {
                throw new ConfigurationViewException(PSWResourceSet.getString("error", "INVALID_HOST", new String[]{""}));
            }

            String port = tfPort.getText();
            // The same check for the port. Because the field holds digits only, any non-blank text
            // here is a decimal number.
            if (port == null || port.trim().length() == 0) {
                throw new ConfigurationViewException(PSWResourceSet.getString("error", "INVALID_PORT", new String[]{""}));
            }

            model.setHostname(host);

            // The checkbox decides which port the number goes into. For example, 636 with the box
            // checked calls setSecurePort(636) with the SSL option on, and the plain port keeps
            // its old value. Unchecked, the plain port is set and the secure port is left as it
            // was.
            if (chkSecurePort.isSelected()) {
                model.setSecurePort(Integer.parseInt(tfPort.getText()));
                model.setPortSSLOption(true);
            } else {
                model.setPort(Integer.parseInt(tfPort.getText()));
                model.setPortSSLOption(false);
            }

            try {
                // Check that the host name resolves
                host = PSWUtilities.resolveHostName(host);
            } catch (UnknownHostException ex) {
                // showConfirmDialog returns 0 (YES_OPTION) only for Yes, so Yes continues with the
                // unresolved name. No, or closing the dialog, throws an exception marked as
                // already shown to the user and not cancelling.
                if (0 != JOptionPane.showConfirmDialog(((JFrame)PSWUtilities.getFramework()), PSWResourceSet.getString("error", "HOST_NOT_FOUND", host), PSWResourceSet.getString("error", "TITLE"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
                    ConfigurationViewException exception = new ConfigurationViewException(PSWResourceSet.getString("error", "INVALID_HOST", host));
                    exception.setUserAlreadyAlerted(true);
                    exception.setShouldCancel(false);
                    throw exception;
                }
            }

            // The factory may hand back a different instance. The credentials, the credential test
            // and resolve below all use the returned model, not the one bound to the view.
            model = (BasicHostModel)ModelFactory.exchangeModelForEquivalent(model);

            // The values come from the text fields whether or not the credentials panel is shown.
            model.findOrCreateCredentials().setUserName(tfUserDn.getText());
            model.findOrCreateCredentials().setCleartextPassword(new String(tfPassword.getPassword()));

            // The credentials are tested only after they have been stored on the model.
            PSWUtilities.interactivelyTestCredentials(this, model, tfUserDn.getText(), tfPassword.getPassword(), true, false);

        } catch (CROMModelException e) {
            // Any CROMModelException from the model calls above is logged and turned into a
            // ConfigurationViewException that carries the localized message.
            PSWDebug.logUnexpectedException(e, getClass());
            throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
        }

        // resolve runs only when the whole try block finished without throwing.
        model.resolve();
    }

    /*-------------------------------------------------------*/

    public void resetContent() throws ConfigurationViewException {

        Debug.println(5);

        // Mirrors applyChanges: fills the fields from the bound model and reads the same
        // credentials object that applyChanges writes.
        BasicHostModel model = (BasicHostModel)getDataModel(BasicHostModel.class);

        tfHost.setText(model.getHostname());

        // The SSL option decides which of the model's two ports is shown. For example, with SSL on
        // and secure port 636, the field shows 636 and the box is ticked.
        if (model.getPortSSLOption()) {
            tfPort.setText(Integer.toString(model.getSecurePort()));
            chkSecurePort.setSelected(true);
        } else {
            tfPort.setText(Integer.toString(model.getPort()));
            chkSecurePort.setSelected(false);
        }

        // Some models do not allow the SSL option to change, so the checkbox is disabled for them
        // while still showing the current value.
        chkSecurePort.setEnabled(model.isSslOptionEditable());

        // Credentials are loaded even when their panel is hidden, so the hidden fields carry the
        // model's values back through applyChanges.
        tfUserDn.setText(model.findOrCreateCredentials().getUserName());
        tfPassword.setText(model.findOrCreateCredentials().getCleartextPassword());
    }

    /*-------------------------------------------------------*/

    public String getUserDn() {
        // Reads the user DN field directly, so it reflects the current text even before
        // applyChanges.
        return tfUserDn.getText();
    }

    /*-------------------------------------------------------*/

    public String getPassword() {
        // Copies the password characters from the password field into a new String.
        return new String(tfPassword.getPassword());
    }

    /*-----------------------------------------------------------------------*
     * initComponents() - creates and positions components
     *-----------------------------------------------------------------------*/

    private TitlePanel pnlTitle = null;
    /**
     * Both titles are instance field initializers, so they are set before either constructor body
     * runs, including the default constructor's setTitleText call.
     */
    private String newTitle = PSWResourceSet.getString("sods", "NEW_TITLE");
    private String editTitle = PSWResourceSet.getString("sods", "EDIT_TITLE");

    /**
     * Creates every component and lays them out in a GridBagLayout whose rows depend on the two
     * panel flags. It reads getTitleText and getNote, so text set before this call appears in the
     * title and note.
     */
    protected void initComponents() {

        /*-------------------------------------------------------*
         * Create blurb and title
         *-------------------------------------------------------*/

        pnlTitle = new TitlePanel();
        // The title panel gets a fixed 16-pixel directory server icon and the current title text.
        pnlTitle.setIcon(ImageFactory.getImage("DS_16"));
        pnlTitle.setText(getTitleText());

        taNote = new InlineHelp(getNote());
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        // The inline help takes the view's background, so it does not stand out as a separate text
        // area.
        taNote.setBackground(getBackground());


        /*-------------------------------------------------------*
         * Create host controls
         *-------------------------------------------------------*/

        JLabel lblHost = null;
        tfHost = new JTextField();
        // The helper returns the label it creates for the field, and that label is placed in the
        // grid below.
        lblHost = PSWUtilities.setLabelAndMnemonic(tfHost, "sods", "HOST", ":");

        JLabel lblHostNameHelp = new JLabel(PSWResourceSet.getString("ad", "HOST_HELP"));
        lblHostNameHelp.setFont(PSWUtilities.deriveInlineHelpFont(lblHostNameHelp));

        /*-------------------------------------------------------*
         * Create and label port number field
         *-------------------------------------------------------*/

        JLabel lblPort = null;
        tfPort = new JTextField(10);
        // The digits-only document is what lets applyChanges parse the port without a format
        // check.
        tfPort.setDocument(FilteredInputDocument.allowDigitsOnly());
        lblPort = PSWUtilities.setLabelAndMnemonic(tfPort, "sods", "PORT", ":");

        chkSecurePort = new JCheckBox();
        PSWUtilities.setLabelAndMnemonic(chkSecurePort, "host", "SECURE_PORT");

        // Links the secure port checkbox to the port field through a shared listener set up in
        // that class.
        SecurePortOptionListener.createListener(this, chkSecurePort, tfPort);

        /*-------------------------------------------------------*
         * Create naming context controls
         *-------------------------------------------------------*/

        tmContexts = new ContextsTableModel();

        // The table is backed by the two-column ContextsTableModel. Column 0 is the suffix and
        // column 1 is the replication type.
        tblContexts = new JTable(tmContexts);

        replicationEditor = new ReplicationTypeEditor();

        // NOTE: Column( 1 )---> replication type
        tblContexts.getColumnModel().getColumn(1).setCellEditor(replicationEditor);

        // The contexts panel puts the label on top, the buttons on the right and the scrolling
        // table in the centre, with 9-pixel gaps.
        JPanel pnlContexts = new JPanel();
        BorderLayout bl = new BorderLayout();
        bl.setHgap(9);
        bl.setVgap(9);
        pnlContexts.setLayout(bl);

        final JButton butAddContext = SOJButtonFactory.create(PSWResourceSet.getString("sods", "NEW_CONTEXT"));
        final JButton butDeleteContext = SOJButtonFactory.create(PSWResourceSet.getString("button", "DELETE"));

        butAddContext.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel editing the replication type
                        replicationEditor.cancelCellEditing();

                        // Each new row is a vector whose only element, for column 0, is a
                        // DatabaseInfo named with the localized placeholder. The replication
                        // column gets no value from this vector.
                        Vector newContext = new Vector();
                        DatabaseInfo newInfo = new DatabaseInfo();
                        newInfo.database = PSWResourceSet.getString("sods", "NEW_CONTEXT_NAME");
                        newContext.add(newInfo);

                        tmContexts.addRow(newContext);
                    }
                });

        butDeleteContext.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel editing the replication type
                        replicationEditor.cancelCellEditing();

                        // -1 means no row is selected, and then nothing is removed.
                        int index = tblContexts.getSelectedRow();
                        if (index != -1 && tmContexts.getDataVector() != null) {
                            tmContexts.removeRow(index);
                        }
                    }
                });

        // Start off with the delete button as disabled
        butDeleteContext.setEnabled(false);
        tblContexts.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // All three checks are needed. After a removal, the selection index can
                        // point past the last row until the selection updates, so the button is
                        // enabled only for a row that still exists.
                        if (tmContexts.isEmpty() == false && tblContexts.getSelectedRow() != -1 && tblContexts.getRowCount() > tblContexts.getSelectedRow()) {
                            // Enable if something is selected
                            butDeleteContext.setEnabled(true);
                        } else {
                            // Disable if nothing is selected
                            butDeleteContext.setEnabled(false);
                        }
                    }
                });


        // The buttons are stacked in one column. Giving the delete button weighty 1.0 moves the
        // extra height below it, which keeps both buttons at the top.
        JPanel pnlContextButtons = new JPanel();
        pnlContextButtons.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 9);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        pnlContextButtons.add(butAddContext, gbc);
        pnlContextButtons.add(Box.createVerticalStrut(9), gbc);
        gbc.weighty = 1.0;
        pnlContextButtons.add(butDeleteContext, gbc);

        JLabel lblContexts = new JLabel(PSWResourceSet.getString("sods", "NAMING_CONTEXTS") + ":");
        lblContexts.setLabelFor(tblContexts);

        pnlContexts.add(lblContexts, BorderLayout.NORTH);
        pnlContexts.add(pnlContextButtons, BorderLayout.EAST);
        pnlContexts.add(new JScrollPane(tblContexts), BorderLayout.CENTER);

        /*-------------------------------------------------------*
         * Build a panel to hold connection options
         *-------------------------------------------------------*/

        pnlServerInformation = new BlankPanel();
        // Each row of this grid has the label in column 0 and the control from column 1 to the end
        // of the row. y counts rows and advances after a row's last component.
        pnlServerInformation.setLayout(new GridBagLayout());

        // Loop variable for rows
        int y = 0;

        // Host name
        gbc = new GridBagConstraints();
        // Host label, right-aligned in column 0.
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.EAST;
        pnlServerInformation.add(lblHost, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 1;
        // y is advanced only after the field, so the label and field share the same row.
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        pnlServerInformation.add(tfHost, gbc);

        // The host help text sits under the field in column 1, with no top inset, so it reads as a
        // caption for the field.
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlServerInformation.add(lblHostNameHelp, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;

        // Port Number
        gbc = new GridBagConstraints();
        // The port row is the last row unless contexts or credentials follow. Example: with both
        // flags false, the bottom inset is 9 and weighty is 1.0, so the port row takes the panel's
        // spare height and matches the other margins.
        gbc.insets.top = 9;
        gbc.insets.left = 9;

        // If there is nothing else below the port field, make the insets equal, otherwise
        // use bottom of 0
        if (showNamingContextsPanel || showCredentialsPanel) {
            gbc.insets.bottom = 0;
        } else {
            gbc.insets.bottom = 9;
        }
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        if (showNamingContextsPanel || showCredentialsPanel) {
            // Do nothing
        } else {
            gbc.weighty = 1.0;
        }
        pnlServerInformation.add(lblPort, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        // If there is nothing else below the port field, make the insets equal, otherwise
        // use bottom of 0
        if (showNamingContextsPanel || showCredentialsPanel) {
            gbc.insets.bottom = 0;
        } else {
            gbc.insets.bottom = 9;
        }
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        if (showNamingContextsPanel || showCredentialsPanel) {
            // Do nothing
        } else {
            gbc.weighty = 1.0;
        }
        // The port field keeps its preferred width of 10 columns, because it is not given a
        // horizontal fill.
        pnlServerInformation.add(tfPort, gbc);


        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        // If there is nothing else below the port field, make the insets equal, otherwise
        // use bottom of 0
        if (showNamingContextsPanel || showCredentialsPanel) {
            gbc.insets.bottom = 0;
        } else {
            gbc.insets.bottom = 9;
        }
        gbc.insets.right = 9;
        // The checkbox is placed to the right of the port field, in column 2, and fills the rest
        // of the row. Advancing y here ends the port row.
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        if (showNamingContextsPanel || showCredentialsPanel) {
            // Do nothing
        } else {
            gbc.weighty = 1.0;
        }
        pnlServerInformation.add(chkSecurePort, gbc);

        // Contents if a naming context table
        if (showNamingContextsPanel) {
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(18, 9, 9, 9);
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weighty = 1.0;
            pnlServerInformation.add(pnlContexts, gbc);
        }

        /*-------------------------------------------------------*
         * Build a panel for credentials
         *-------------------------------------------------------*/

        JLabel lblUserDn = null;
        // Both fields exist even when the panel is hidden, because getUserDn, getPassword,
        // resetContent and applyChanges always use them.
        tfUserDn = new JTextField();
        JLabel lblPassword = null;
        tfPassword = new JPasswordField();

        if (showCredentialsPanel) {
            // Labels and mnemonics are created only when the credentials are shown. Otherwise the
            // labels stay null and are never added.
            lblUserDn = PSWUtilities.setLabelAndMnemonic(tfUserDn, "ds", "USER", ":");
            lblPassword = PSWUtilities.setLabelAndMnemonic(tfPassword, "ds", "PASSWORD", ":");

            pnlCredentials = new BlankPanel();
            pnlCredentials.setBorder(BorderFactory.createTitledBorder(PSWResourceSet.getString("ds", "CREDENTIALS")));
            pnlCredentials.setLayout(new GridBagLayout());

            // Loop variable for rows
            y = 0;

            // User DN
            gbc = new GridBagConstraints();
            // The credentials grid restarts at row 0, with the same label-and-field layout as the
            // server information panel.
            gbc.insets = new Insets(9, 9, 0, 0);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.EAST;
            pnlCredentials.add(lblUserDn, gbc);

            gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 0, 9);
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.weightx = 1.0;
            pnlCredentials.add(tfUserDn, gbc);

            // Password
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 0, 0);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            pnlCredentials.add(lblPassword, gbc);

            gbc = new GridBagConstraints();
            // Only the password row gets a bottom inset, which closes the titled border evenly.
            gbc.insets = new Insets(9, 9, 9, 9);
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            pnlCredentials.add(tfPassword, gbc);
        }

        /*-------------------------------------------------------*
         * Add all the components we've created
         *-------------------------------------------------------*/

        setLayout(new GridBagLayout());

        // The top-level grid holds, in order, the title, the note, the server information panel
        // and, if shown, the credentials panel.
        y = 0;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(pnlTitle, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;

        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(taNote, gbc);
        // Server information panel
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;

        // Take up the remaining vertical space when there is no credentials panel
        if (!showCredentialsPanel) {
            // Without credentials, the server information panel is the last row and takes all
            // extra vertical space.
            gbc.weighty = 1.0;
        }

        gbc.fill = GridBagConstraints.BOTH;
        add(pnlServerInformation, gbc);

        // Credentials if used
        if (showCredentialsPanel) {
            // The credentials panel fills only horizontally, but its weighty 1.0 gives it the
            // extra height. It stays anchored at the top of that space.
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(pnlCredentials, gbc);
        }
    }

    /*-----------------------------------------------------------------------*
     * setServerInformationEnabled()
     *-----------------------------------------------------------------------*/

    protected void setServerInformationEnabled(boolean enabled) {

        // Only the direct children of the server information panel are changed.
        // Component.setEnabled does not reach nested components, so the table and buttons inside
        // the contexts panel keep their state.
        Component[] components = pnlServerInformation.getComponents();
        for (int i = 0; i < components.length; i++) {
            components[i].setEnabled(enabled);
        }
    }

    /*-----------------------------------------------------------------------*
     * ContextsTableModel
     *-----------------------------------------------------------------------*/

    public class ContextsTableModel extends FriendlyTableModel {

        /**
         * Two localized column headers, suffix and replication type, with zero initial rows.
         */
        public ContextsTableModel() {
            super(new String[]{PSWResourceSet.getString("sods", "SUFFIX"), PSWResourceSet.getString("sods", "REPLICATION_TYPE")}, 0);
        }
    }

    /*-----------------------------------------------------------------------*
     * ReplicationTypeEditor
     *-----------------------------------------------------------------------*/

    public class ReplicationTypeEditor extends JComboBox implements TableCellEditor {

        /**
         * Listeners are notified from the end of this vector to the start by the two fire methods.
         */
        private Vector listeners = new Vector();

        /**
         * Holds the item selected when editing began. Cancelling restores it, so an abandoned
         * choice does not stay shown.
         */
        private Object originalValue = null;

        public ReplicationTypeEditor() {
            // The three choices appear in this order: none, consumer, master.
            super(new String[]{REPLICATION_NONE, REPLICATION_CONSUMER, REPLICATION_MASTER});
        }

        /**
         * Maps the cell's ReplicationType to a combo label. READ_ONLY selects the consumer label,
         * UPDATEABLE selects the master label, and any other non-null value selects the none
         * label. A null cell requests an item that is not one of the three labels.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            if (value == null) {
                // No replication type set
                setSelectedItem("");
            } else {
                if (value.equals(ReplicationType.READ_ONLY)) {
                    setSelectedItem(REPLICATION_CONSUMER);
                } else if (value != null && value.equals(ReplicationType.UPDATEABLE)) {
                    setSelectedItem(REPLICATION_MASTER);
                } else {
                    setSelectedItem(REPLICATION_NONE);
                }
            }

            // The original value is recorded after the selection is set, so it matches exactly
            // what the user saw when editing started.
            originalValue = getSelectedItem();

            return this;
        }

        public void addCellEditorListener(CellEditorListener l) {
            listeners.addElement(l);
        }

        /**
         * Cancelling always restores the original selection and notifies listeners through
         * fireEditingCanceled.
         */
        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        /**
         * The reverse of getTableCellEditorComponent: none gives NONE, consumer gives READ_ONLY
         * and master gives UPDATEABLE. Any other selection, or none at all, gives null.
         */
        public Object getCellEditorValue() {

            ReplicationType value = null;

            Object selection = getSelectedItem();

            if (selection != null) {
                if (selection.equals(REPLICATION_NONE)) {
                    value = ReplicationType.NONE;
                } else if (selection.equals(REPLICATION_CONSUMER)) {
                    value = ReplicationType.READ_ONLY;
                } else if (selection.equals(REPLICATION_MASTER)) {
                    value = ReplicationType.UPDATEABLE;
                }
            }

            return value;
        }

        /**
         * Every event starts editing, so a single click is enough to open the combo.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public void removeCellEditorListener(CellEditorListener l) {
            listeners.remove(l);
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * No validation is done. Stopping always succeeds and notifies the listeners.
         */
        public boolean stopCellEditing() {
            fireEditingStopped();
            return true;
        }

        // API for CellEditorListeners

        public void fireEditingCanceled() {

            // Reset the data to what it was to start with
            setSelectedItem(originalValue);

            // The loop runs from the last listener to the first by index, so a listener that
            // removes itself during the callback does not make the loop skip the next one.
            ChangeEvent ce = new ChangeEvent(this);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
            }
        }

        public void fireEditingStopped() {

            // Same reverse order as the cancel path. The table reads the new value through
            // getCellEditorValue when it is notified.
            ChangeEvent ce = new ChangeEvent(this);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
            }
        }
    }
}


/* EOF */
