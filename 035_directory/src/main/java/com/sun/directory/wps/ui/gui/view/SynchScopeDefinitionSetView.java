/*
 * Edits one sync scope definition set in a Swing panel: the directory source it belongs to, its
 * base DN (stored as the model's location), an LDAP filter, and a naming expression that is saved
 * as the creation expression with the base DN appended. The constructor stores the layout flags,
 * attaches the model and builds the widgets, and only then registers listeners, because those
 * listeners call methods that touch the widgets. resetContent copies the model into the widgets.
 * applyChanges validates the widgets, writes them back, and moves the set to another directory
 * source when the selection changed. Listeners on the shared active configuration rebuild the
 * source list when sources are added, deleted or replaced, and listeners on the Sun, Active
 * Directory and NT globals recompute whether a naming expression is required. The Browse button
 * opens an LDAP tree browser on the selected source, and the Resolve button hands base DN
 * conflicts to a modal resolution view.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.components.DirBrowserDialog;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.DirectorySourceListCellRenderer;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.task.create_sync_user_list.SynchScopeResolutionView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.DirectorySourceReplaceEvent;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

/**
 * Each method that needs the edited model fetches it with getDataModel and casts it to
 * SyncScopeDefinitionSetModel, so the data model must be of that type or null. A null model makes
 * applyChanges and resetContent do nothing.
 */
public class SynchScopeDefinitionSetView extends ConfigurationView implements SuiConstants {
    /**
     * Height in pixels, matching the literal 22 used for the source combo and the base DN suffix
     * label in initComponents.
     */
    public static final int FIELD_HEIGHT = 22;
    /**
     * Width in pixels, matching the literal 200 given to the base DN suffix label in
     * initComponents.
     */
    public static final int CREATION_EXPRESSION_BASE_DN_FIELD_LENGTH = 200;
    /**
     * Set from the rollupMode constructor argument. When true, the Resolve button is enabled and
     * laid out under the filter, and the filter row drops its bottom inset so that the button row
     * supplies it.
     */
    private boolean enableResolveOverlap = false;
    /**
     * When true, the source is shown as a plain label instead of the combo, and resetContent
     * disables the combo, so the set cannot be moved to another source from this view.
     */
    private boolean directorySourceReadOnly = true;
    /**
     * Type tag built from Class.toString of the Active Directory source model class and compared
     * with typeDefinitionSet. Any tag other than SUN lists both Active Directory and NT sources in
     * the combo.
     */
    public static final String WINDOWS = (SynchScopeDefinitionSetView.activeDirectorySourceModelClass == null ? (SynchScopeDefinitionSetView.activeDirectorySourceModelClass = classForName("com.sun.directory.wps.ui.model.ActiveDirectorySourceModel")) : SynchScopeDefinitionSetView.activeDirectorySourceModelClass).toString();
    /**
     * Type tag built the same way from the Sun source model class. It is the type used by the
     * short constructor, and it limits the combo to Sun sources.
     */
    public static final String SUN = (SynchScopeDefinitionSetView.sunDirectorySourceModelClass == null ? (SynchScopeDefinitionSetView.sunDirectorySourceModelClass = classForName("com.sun.directory.wps.ui.model.SunDirectorySourceModel")) : SynchScopeDefinitionSetView.sunDirectorySourceModelClass).toString();
    /**
     * Set only when a configuration manager is passed in. The Resolve button calls
     * saveSyncUserLists on it before it looks for conflicts.
     */
    private ManagingConfigurationView managingView;
    /**
     * Kept as a field so that the adapter registered on the active configuration stays reachable
     * from this view.
     */
    private CROMModelListenerAdapter directorySourceChangeListener;
    /**
     * A single adapter instance, shared by the Sun, Active Directory and NT globals models.
     */
    private CROMModelListenerAdapter creationFlowListener;
    /**
     * Either SUN or WINDOWS. It decides which sources fill the combo, which globals supply a
     * default naming expression, and which help text appears under the naming field.
     */
    private String typeDefinitionSet;
    /**
     * Recomputed by determineCreationEnablement from the outbound-create flow of the selected
     * source's platform. While true, applyChanges rejects a blank naming expression and
     * resetContent proposes a default one.
     */
    private boolean createCriteriaIsMandatory;
    /**
     * Items are DirectorySourceModel objects. The selection drives the default base DN, creation
     * enablement, LDAP browsing, and the source the set is saved under.
     */
    private JComboBox cbSources;
    private JLabel labDirSourceName;
    private JButton butBrowse;
    private JButton butResolve;
    private JTextField tfBaseDn;
    private JTextField tfFilter;
    /**
     * Holds only the naming part, such as uid=%uid%. The base DN is appended when saving and
     * stripped again when loading.
     */
    private JTextField tfCreationExpression;
    /**
     * Shows the base DN with a leading comma to the right of the naming field, so the user sees
     * the full DN that the expression will produce.
     */
    private JLabel lblCreationExpressionBaseDn;
    private JLabel lblNamingExpression;
    private JLabel lblCreationExpressionHelp;
    /**
     * These three caches have no initializer, so the values stored into them while SUN and WINDOWS
     * initialize are not reset. Each is filled on first use through classForName.
     */
    static Class activeDirectorySourceModelClass;
    static Class sunDirectorySourceModelClass;
    static Class syncScopeDefinitionSetModelClass;

    /**
     * Builds a Sun-type view with no model and no configuration manager, using the defaults of the
     * fuller constructors: Resolve disabled and the source read-only.
     */
    public SynchScopeDefinitionSetView(ConsoleInfo clientInfo) {
        this(clientInfo, (SyncScopeDefinitionSetModel)null, (ConfigurationManagerView)null, SUN);
    }

    /**
     * Resolve disabled and the directory source shown read-only.
     */
    public SynchScopeDefinitionSetView(ConsoleInfo clientInfo, SyncScopeDefinitionSetModel model, ConfigurationManagerView cmv, String definitionType) {
        this(clientInfo, model, cmv, definitionType, false, true);
    }

    /**
     * Lets the caller enable the Resolve button while the source stays read-only.
     */
    public SynchScopeDefinitionSetView(ConsoleInfo clientInfo, SyncScopeDefinitionSetModel model, ConfigurationManagerView cmv, String definitionType, boolean rollupMode) {
        this(clientInfo, model, cmv, definitionType, rollupMode, true);
    }

    /**
     * Order matters here. The flags and type must be set before initComponents, which reads them
     * to choose widgets and layout. The model is attached with appendToExisting false, so
     * setDataModel does not reload widgets that are not built yet. Listeners come last because
     * their callbacks rebuild the combo and toggle the naming widgets.
     */
    public SynchScopeDefinitionSetView(ConsoleInfo clientInfo, SyncScopeDefinitionSetModel model, ConfigurationManagerView cmv, String definitionType, boolean rollupMode, boolean dsreadonly) {
        super(clientInfo, false);
        this.typeDefinitionSet = SUN;
        this.createCriteriaIsMandatory = false;
        this.enableResolveOverlap = rollupMode;
        this.directorySourceReadOnly = dsreadonly;
        // Must run before any use of managingView. A null manager keeps the console info that was
        // given to the superclass.
        this.setConfigurationManager(cmv);
        Debug.println(5);
        this.typeDefinitionSet = definitionType;
        this.setDataModel(model, false);
        this.initComponents();
        this.setDirectorySourcetListeners();
        this.setFlowListeners();
    }

    /**
     * Casts the manager to ManagingConfigurationView, so any other ConfigurationManagerView
     * subtype throws ClassCastException here. The manager's console info replaces the one given to
     * the constructor.
     */
    private void setConfigurationManager(ConfigurationManagerView cmv) {
        if (cmv != null) {
            this.managingView = (ManagingConfigurationView)cmv;
            this.setConsoleInfo(cmv.getConsoleInfo());
        }

    }

    /**
     * Registers one listener on the shared active configuration. The combo is rebuilt when a model
     * whose event property is DirectorySource is added or deleted, or when a rename is a
     * DirectorySourceReplaceEvent; every other event is ignored.
     */
    private void setDirectorySourcetListeners() {
        Debug.println(5);
        this.directorySourceChangeListener = new CROMModelListenerAdapter() {
            public void modelDeleted(ModelEvent evt) {
                Debug.println(5, "model deleted");
                String prop = evt.getPropertyName();
                if (prop != null && prop.equals("DirectorySource")) {
                    SynchScopeDefinitionSetView.this.initializeDirectorySourceCombo();
                }

            }

            public void modelAdded(ModelEvent evt) {
                Debug.println(5, "model added");
                String prop = evt.getPropertyName();
                if (prop != null && prop.equals("DirectorySource")) {
                    SynchScopeDefinitionSetView.this.initializeDirectorySourceCombo();
                }

            }

            public void modelRenamed(ModelEvent evt) {
                Debug.println(5, "model renamed");
                // A replacement puts a new source object into the configuration while the combo
                // still holds the old one, so the list is rebuilt. initializeDirectorySourceCombo
                // then re-selects the source by display name.
                if (evt instanceof DirectorySourceReplaceEvent) {
                    Debug.println(5, "model was replaced by a copy");
                    SynchScopeDefinitionSetView.this.initializeDirectorySourceCombo();
                }

            }
        };
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        // Without a loaded configuration no listener is attached, and the combo changes only when
        // resetContent rebuilds it.
        if (config != null) {
            config.addModelListener(this.directorySourceChangeListener);
        } else {
            Debug.println("ERROR could not register configuration listener");
        }

    }

    /**
     * Registers the flow listener on each platform globals model that can be found. Only changes
     * to FlowOutboundCreates or FlowInboundCreates trigger determineCreationEnablement; a null
     * event or property name is ignored.
     */
    private void setFlowListeners() {
        Debug.println(7);
        this.creationFlowListener = new CROMModelListenerAdapter() {
            public void modelChanged(ModelEvent evt) {
                Debug.println(0);
                boolean flagChange = false;
                if (evt != null) {
                    String prop = evt.getPropertyName();
                    Debug.println(0, "property name: " + prop);
                    if (prop != null) {
                        flagChange = prop.equals("FlowOutboundCreates") || prop.equals("FlowInboundCreates");
                    }
                }

                if (flagChange) {
                    SynchScopeDefinitionSetView.this.determineCreationEnablement();
                }

            }
        };
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        if (config != null) {
            SunDirectoryGlobalsModel sunGlobals = null;
            ActiveDirectoryGlobalsModel adGlobals = null;
            NTDirectoryGlobalsModel ntGlobals = null;

            // The three lookups share one try block, so if the Sun lookup throws, the Active
            // Directory and NT globals stay null and get no listener.
            try {
                sunGlobals = config.findSunDirectoryGlobals();
                adGlobals = config.findActiveDirectoryGlobals();
                ntGlobals = config.findNTDirectoryGlobals();
            } catch (CROMModelException e) {
                Debug.println(0, "ERROR: " + e.getLocalizedMessage());
                if (Debug.isEnabled()) {
                    PSWDebug.logUnexpectedException(e, this.getClass());
                }
            }

            if (sunGlobals != null) {
                sunGlobals.addModelListener(this.creationFlowListener);
            }

            if (adGlobals != null) {
                adGlobals.addModelListener(this.creationFlowListener);
            }

            if (ntGlobals != null) {
                ntGlobals.addModelListener(this.creationFlowListener);
            }
        } else {
            Debug.println("ERROR:  could not register flow listeners");
        }

    }

    /**
     * Key of the help page shown for this panel.
     */
    public String getHelpTopic() {
        return "create_sul";
    }

    /**
     * The superclass always receives false. When appendToExisting is true, this class reloads the
     * widgets itself through resetContentEventlessly and logs any ConfigurationViewException
     * instead of throwing it.
     */
    public void setDataModel(CROMModel model, boolean appendToExisting) {
        super.setDataModel(model, false);
        if (appendToExisting) {
            try {
                this.resetContentEventlessly();
            } catch (ConfigurationViewException e) {
                PSWDebug.logUnexpectedException(e, this.getClass());
            }
        }

    }

    /**
     * Writes the widgets back in a fixed order: location, filter, creation expression, then parent
     * source. It throws ConfigurationViewException when no source is selected, the base DN fails
     * validateBaseDn, a required naming expression is blank, or the model rejects a value.
     */
    protected void applyChanges() throws ConfigurationViewException {
        SyncScopeDefinitionSetModel model = (SyncScopeDefinitionSetModel)this.getDataModel();
        if (model != null) {
            DirectorySourceModel selectedSource = (DirectorySourceModel)this.cbSources.getSelectedItem();
            if (selectedSource == null) {
                throw new ConfigurationViewException(PSWResourceSet.getString("error", "NO_DIR_SOURCE_SPECIFIED"));
            }

            Debug.println(5, "Saving Synch Scope Definition for Directory source: " + selectedSource.getDisplayName());
            String baseDn = this.tfBaseDn.getText();
            // Validates the live field text, which is the same text just captured in baseDn. An
            // invalid base DN therefore stops the save before any model setter runs.
            this.validateBaseDn();
            Debug.println(5, "base dn=" + this.tfBaseDn.getText());
            // Sources that are neither Active Directory nor Sun, such as NT ones, get a null
            // location, and any rejection of that null is ignored.
            if (!(selectedSource instanceof ActiveDirectorySourceModel) && !(selectedSource instanceof SunDirectorySourceModel)) {
                try {
                    model.setLocation((String)null);
                } catch (InvalidValueException e) {
                }
            } else {
                try {
                    // The location is normalized with getNormalizedCE, the same normalization
                    // applied to the creation expression and used by resetContent when it compares
                    // the two.
                    model.setLocation(SyncScopeDefinitionSetModel.getNormalizedCE(baseDn.toString()));
                } catch (InvalidValueException e) {
                    throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
                }
            }

            String filter = this.tfFilter.getText();
            Debug.println(5, "filter: " + filter);
            // A missing filter is saved as an empty string rather than null.
            if (filter == null) {
                filter = "";
            }

            try {
                model.setFilter(filter);
                StringBuffer exp = new StringBuffer();
                String defExpr = this.tfCreationExpression.getText();
                // A required naming expression that is blank after trimming aborts the save. The
                // message names the owning user list by its id, along with the selected source.
                if (this.createCriteriaIsMandatory && (defExpr == null || defExpr.trim().equals(""))) {
                    String[] params = new String[]{model.getSULParent().getId(), selectedSource.getDisplayName()};
                    throw new ConfigurationViewException(PSWResourceSet.getString("error", "CREATION_IS_MANDATORY", params));
                }

                // Builds the full creation DN from the naming part and the base DN. For example,
                // uid=%uid% and dc=example,dc=com give uid=%uid%,dc=example,dc=com. A blank naming
                // part leaves the expression empty.
                if (defExpr != null && defExpr.trim().length() > 0) {
                    exp.append(this.tfCreationExpression.getText());
                    exp.append(',');
                    exp.append(baseDn);
                }

                String creationExpression = exp.toString();
                Debug.println("creation expr=" + creationExpression);
                String normalizedCreationExpr = SyncScopeDefinitionSetModel.getNormalizedCE(creationExpression);
                Debug.println("normalized creation expr=" + normalizedCreationExpr);
                // Three outcomes. A non-blank normalized expression is stored. A blank one clears
                // the expression when creation is optional. When creation is required and
                // normalization gave a blank result for non-blank text, the raw concatenation is
                // stored instead.
                if (normalizedCreationExpr != null && normalizedCreationExpr.trim().length() > 0) {
                    model.setCreationExpression(normalizedCreationExpr);
                } else if (!this.createCriteriaIsMandatory) {
                    model.setCreationExpression((String)null);
                } else {
                    model.setCreationExpression(creationExpression);
                }
            } catch (InvalidValueException e) {
                throw new ConfigurationViewException(ExceptionMessageInterpreter.getFullLocalizedMessage(e));
            }

            // Re-parents the set only when it has no source yet or the selection differs. The set
            // leaves the previous source, gets index -1 and joins the selected source, and each
            // source is resolved after its list changes. The model itself is resolved last in
            // every case.
            DirectorySourceModel prevSelectedSource = model.getDirectorySourceParent();
            if (prevSelectedSource == null || !selectedSource.equals(prevSelectedSource)) {
                if (prevSelectedSource != null) {
                    Debug.println(5, "removing SSDS from directory source:" + prevSelectedSource.getDisplayName());
                    prevSelectedSource.removeSyncScopeDefinitionSet(model);
                    prevSelectedSource.resolve();
                }

                Debug.println(5, "adding SSDS to directory source:" + selectedSource.getDisplayName());
                model.setIndex(-1);
                selectedSource.addSyncScopeDefinitionSet(model);
                selectedSource.resolve();
                prevSelectedSource = selectedSource;
            }

            model.resolve();
        }

    }

    /**
     * Loads the model into the widgets in dependency order. The combo is rebuilt and a source
     * selected first, because the default base DN and creation enablement both read the combo
     * selection. Creation enablement runs before the naming field is filled, because it decides
     * whether a default expression is proposed.
     */
    public void resetContent() throws ConfigurationViewException {
        Debug.println(5, "Resetting Synch Scope Definition View");
        SyncScopeDefinitionSetModel model = (SyncScopeDefinitionSetModel)this.getDataModel();
        if (model != null) {
            this.initializeDirectorySourceCombo();
            DirectorySourceModel selectedSource = model.getDirectorySourceParent();
            if (selectedSource == null) {
                // A set that has no parent source yet starts on the first listed source.
                this.cbSources.setSelectedIndex(0);
            } else {
                this.cbSources.setSelectedItem(selectedSource);
            }

            // The label follows the model's own parent. For a new set that parent is null, and
            // setDirSourceLabel leaves the label as it was.
            this.setDirSourceLabel(selectedSource);
            DirectorySourceModel current = (DirectorySourceModel)this.cbSources.getSelectedItem();
            // NT sources have no base DN, so the field is blanked and both the field and Browse
            // are locked. Other sources get the model location or a derived default.
            if (current instanceof NTDirectorySourceModel) {
                this.setBaseDn("");
                this.tfBaseDn.setEnabled(false);
                this.tfBaseDn.setEditable(false);
                this.butBrowse.setEnabled(false);
            } else {
                this.setBaseDn();
                this.tfBaseDn.setEnabled(true);
                this.tfBaseDn.setEditable(true);
                this.butBrowse.setEnabled(true);
            }

            // In read-only mode the combo is not placed on screen, but it still holds the
            // selection that every other method reads, so it is disabled rather than dropped.
            if (this.isDirectorySourceReadOnly()) {
                this.cbSources.setEnabled(false);
            } else {
                this.cbSources.setEnabled(true);
            }

            String filter = model.getFilter();
            // A null filter leaves whatever text the field already holds.
            if (filter != null) {
                this.tfFilter.setText(filter);
            }

            // Must run before the naming block, because it sets createCriteriaIsMandatory, which
            // the else branch below reads.
            this.determineCreationEnablement();
            // Strips the base DN from the stored creation DN to recover the naming part. With
            // uid=%uid%,dc=example,dc=com and base dc=example,dc=com, pos is 10, and substring(0,
            // 9) gives uid=%uid% without the separating comma. A pos of 0 means the expression is
            // only the base DN. A base DN that is not found leaves the field unchanged.
            String create = SyncScopeDefinitionSetModel.getNormalizedCE(model.getCreationExpression());
            if (create != null) {
                Debug.println(5, "setting creation expression " + create + " for " + this.typeDefinitionSet);
                String baseDn = SyncScopeDefinitionSetModel.getNormalizedCE(this.tfBaseDn.getText());
                int pos = create.indexOf(baseDn);
                if (pos != -1) {
                    if (pos == 0) {
                        this.tfCreationExpression.setText("");
                    } else {
                        this.tfCreationExpression.setText(create.substring(0, pos - 1));
                    }
                } else {
                    Debug.println("WARNING base dn: " + baseDn + " not found in " + create);
                }
            } else if (this.createCriteriaIsMandatory) {
                ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
                DirectoryGlobalsModel platGlobals = null;
                if (this.typeDefinitionSet.equalsIgnoreCase(SUN)) {
                    try {
                        platGlobals = config.findSunDirectoryGlobals();
                    } catch (CROMModelException e) {
                    }
                } else if (this.typeDefinitionSet.equalsIgnoreCase(WINDOWS)) {
                    try {
                        platGlobals = config.findActiveDirectoryGlobals();
                    } catch (CROMModelException e) {
                    }
                }

                if (platGlobals != null) {
                    boolean bUIDFound = false;
                    boolean bCNFound = false;
                    // Prefer a uid-based naming expression, fall back to cn
                    AttributeDescriptionModel[] cattrs = platGlobals.getCreationAttributeArray();
                    // The loop stops at the first uid but only records cn. For example, creation
                    // attributes cn and sn set only bCNFound, so the significant attributes are
                    // searched next. If those contain uid the result is uid=%uid%; otherwise it is
                    // cn=%cn%.
                    for(int x = 0; x < cattrs.length; ++x) {
                        if (cattrs[x].getName().equalsIgnoreCase("uid")) {
                            bUIDFound = true;
                        }

                        if (cattrs[x].getName().equalsIgnoreCase("cn")) {
                            bCNFound = true;
                        }

                        if (bUIDFound) {
                            break;
                        }
                    }

                    if (!bUIDFound) {
                        AttributeDescriptionModel[] sattrs = platGlobals.getSignificantAttributeArray();
                        for(int y = 0; y < sattrs.length; ++y) {
                            if (sattrs[y].getName().equalsIgnoreCase("uid")) {
                                bUIDFound = true;
                            }

                            if (sattrs[y].getName().equalsIgnoreCase("cn")) {
                                bCNFound = true;
                            }

                            if (bUIDFound) {
                                break;
                            }
                        }
                    }

                    if (bUIDFound) {
                        this.tfCreationExpression.setText("uid=%uid%");
                    } else if (bCNFound) {
                        this.tfCreationExpression.setText("cn=%cn%");
                    } else {
                        this.tfCreationExpression.setText("");
                    }
                } else {
                    this.tfCreationExpression.setText("");
                }
            }
        }

    }

    /**
     * Loads the model's location into the field. When the location is null or empty, it falls back
     * to a DN derived from the selected source.
     */
    private void setBaseDn() {
        SyncScopeDefinitionSetModel model = (SyncScopeDefinitionSetModel)this.getDataModel();
        if (model != null) {
            this.setBaseDn(model.getLocation());
        }

    }

    /**
     * Also refreshes the suffix label. A derived DN can be null, for an NT source or no selection,
     * in which case the field is emptied and the suffix label cleared.
     */
    private void setBaseDn(String baseDn) {
        if (baseDn == null || baseDn.length() <= 0) {
            baseDn = this.deriveInitialBaseDn();
        }

        this.tfBaseDn.setText(baseDn);
        this.setCreationExpressionBaseDn(baseDn);
    }

    /**
     * For base dc=example,dc=com the label reads ,dc=example,dc=com, and a null base clears it.
     * The base DN field's document listener calls this on every edit.
     */
    private void setCreationExpressionBaseDn(String base) {
        if (base != null) {
            this.lblCreationExpressionBaseDn.setText("," + base);
        } else {
            this.lblCreationExpressionBaseDn.setText("");
        }

    }

    /**
     * A Sun source's display name is itself the DN. An Active Directory display name is a domain,
     * converted with createDnFromDomain. Any other type, or no selection, gives null.
     */
    private String deriveInitialBaseDn() {
        String baseDn = null;
        Object o = this.cbSources.getSelectedItem();
        if (o != null && o instanceof DirectorySourceModel) {
            DirectorySourceModel dsModel = (DirectorySourceModel)o;
            String name = dsModel.getDisplayName();
            if (dsModel instanceof SunDirectorySourceModel) {
                baseDn = name;
            } else if (dsModel instanceof ActiveDirectorySourceModel) {
                baseDn = PSWUtilities.createDnFromDomain(name);
            }
        }

        return baseDn;
    }

    /**
     * Rebuilds the combo from the configuration for the view's type while keeping the current
     * choice. Sun configuration-repository sources and Active Directory global catalog sources are
     * left out. The previous selection is matched by display name rather than identity, because
     * rebuilt or replaced sources can be different objects.
     */
    private void initializeDirectorySourceCombo() {
        Debug.println(5);
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        Vector sources = new Vector();

        try {
            if (this.typeDefinitionSet.equals(SUN)) {
                sources.addAll(Arrays.asList(config.getSunDirectorySources()));
            } else {
                sources.addAll(Arrays.asList(config.getActiveDirectorySources()));
                sources.addAll(Arrays.asList(config.getNTDirectorySources()));
            }
        } catch (CROMModelException e) {
            Debug.println(0, "ERROR: FAILED TO GET SOURCES FROM CONFIGURATION");
        }

        // Captured before removeAllItems, which empties the selection.
        DirectorySourceModel selectedHost = (DirectorySourceModel)this.cbSources.getSelectedItem();
        this.cbSources.removeAllItems();

        for(int i = 0; i < sources.size(); ++i) {
            DirectorySourceModel dsModel = (DirectorySourceModel)sources.elementAt(i);
            boolean addIt = true;
            if (dsModel instanceof SunDirectorySourceModel && ((SunDirectorySourceModel)dsModel).isConfigurationRepository()) {
                addIt = false;
            } else if (dsModel instanceof ActiveDirectorySourceModel && ((ActiveDirectorySourceModel)dsModel).isGlobalCatalog()) {
                addIt = false;
            }

            if (addIt) {
                this.cbSources.addItem(dsModel);
            }
        }

        // The label is set from the previous selection even when that source is no longer listed.
        String selectedDirSourceName = selectedHost != null ? selectedHost.getDisplayName() : "";
        this.setDirSourceLabel(selectedHost);

        // Selects the first item whose display name matches. With no match, the combo keeps the
        // selection left by adding the items.
        for(int i = 0; i < this.cbSources.getItemCount(); ++i) {
            DirectorySourceModel model = (DirectorySourceModel)this.cbSources.getItemAt(i);
            String modelName = model != null ? model.getDisplayName() : "";
            if (modelName.equals(selectedDirSourceName)) {
                this.cbSources.setSelectedItem(model);
                break;
            }
        }

    }

    /**
     * Chooses an icon by source type and shows the display name. A null source changes nothing,
     * and any other type updates the text but keeps the old icon.
     */
    private void setDirSourceLabel(DirectorySourceModel selectedHost) {
        if (selectedHost != null) {
            ImageIcon icon = null;
            if (selectedHost instanceof SunDirectorySourceModel) {
                icon = ImageFactory.getImage("DATA_SOURCE_DS_16");
            } else if (selectedHost instanceof ActiveDirectorySourceModel) {
                icon = ImageFactory.getImage("DATA_SOURCE_AD_16");
            } else if (selectedHost instanceof NTDirectorySourceModel) {
                icon = ImageFactory.getImage("DATA_SOURCE_NT_16");
            }

            if (icon != null) {
                this.labDirSourceName.setIcon(icon);
            }

            this.labDirSourceName.setText(selectedHost.getDisplayName());
        }

    }

    /**
     * Decides whether a naming expression is allowed and, through the same flag, required. Sun
     * sources follow the Sun globals' outbound-create flow. Active Directory sources allow it when
     * outbound creates flow or the AD globals are inactive. NT sources and an empty selection
     * disallow it, and a failed globals lookup leaves it disallowed.
     */
    private void determineCreationEnablement() {
        Debug.println(0);
        boolean enable = false;
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        Object o = this.cbSources.getSelectedItem();
        if (o != null && o instanceof DirectorySourceModel) {
            DirectorySourceModel dsModel = (DirectorySourceModel)o;
            if (dsModel instanceof SunDirectorySourceModel) {
                SunDirectoryGlobalsModel sunGlobals = null;

                try {
                    sunGlobals = config.findSunDirectoryGlobals();
                    enable = sunGlobals.getFlowOutboundCreates();
                    Debug.println(5, "Sun FlowOutboundCreates:" + enable);
                } catch (CROMModelException e) {
                    Debug.println(0, "ERROR: " + e.getLocalizedMessage());
                    if (Debug.isEnabled()) {
                        PSWDebug.logUnexpectedException(e, this.getClass());
                    }
                }
            } else if (dsModel instanceof ActiveDirectorySourceModel) {
                ActiveDirectoryGlobalsModel adGlobals = null;

                try {
                    adGlobals = config.findActiveDirectoryGlobals();
                    // For example, with outbound creates off but the AD globals inactive, the
                    // naming field is still enabled.
                    enable = adGlobals.getFlowOutboundCreates() || !adGlobals.isActive();
                    Debug.println(5, "AD flowOutboundCreates:" + adGlobals.getFlowOutboundCreates());
                    Debug.println(5, "AD active:" + adGlobals.isActive());
                } catch (CROMModelException e) {
                    Debug.println(0, "ERROR: " + e.getLocalizedMessage());
                    if (Debug.isEnabled()) {
                        PSWDebug.logUnexpectedException(e, this.getClass());
                    }
                }

                // Debug output only; inside this branch the NT globals do not affect the result
                // for an Active Directory source.
                if (Debug.isEnabled()) {
                    NTDirectoryGlobalsModel ntGlobals = null;

                    try {
                        ntGlobals = config.findNTDirectoryGlobals();
                        Debug.println("NT flowOutboundCreates:" + ntGlobals.getFlowOutboundCreates());
                        Debug.println("NT active:" + ntGlobals.isActive());
                    } catch (CROMModelException e) {
                        PSWDebug.logUnexpectedException(e, this.getClass());
                    }
                }
            } else if (dsModel instanceof NTDirectorySourceModel) {
                enable = false;
                Debug.println(5, "NT FlowOutboundCreates:" + enable);
            }
        }

        // The same flag enables the naming widgets and makes a naming expression mandatory in
        // applyChanges and resetContent.
        this.createCriteriaIsMandatory = enable;
        this.tfCreationExpression.setEditable(enable);
        this.tfCreationExpression.setEnabled(enable);
        this.lblNamingExpression.setEnabled(enable);
        this.lblCreationExpressionBaseDn.setEnabled(enable);
        this.lblCreationExpressionHelp.setEnabled(enable);
    }

    /**
     * Creates the widgets, wires their listeners and lays them out. It reads enableResolveOverlap,
     * directorySourceReadOnly and typeDefinitionSet, so those must be set first, and it must run
     * before resetContent or any listener that uses the widgets.
     */
    protected void initComponents() {
        Debug.println(5);
        this.labDirSourceName = new JLabel();
        this.cbSources = new JComboBox();
        this.cbSources.setRenderer(new DirectorySourceListCellRenderer());
        this.cbSources.setSize(0, 22);
        // Creation enablement is recomputed on every action event. The base DN is reset only while
        // the popup is open, which limits that reset to a choice from the dropdown.
        this.cbSources.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (SynchScopeDefinitionSetView.this.cbSources.isPopupVisible()) {
                    DirectorySourceModel dsModel = (DirectorySourceModel)SynchScopeDefinitionSetView.this.cbSources.getSelectedItem();
                    Debug.println(5, "selected item=" + dsModel);
                    // Picking a Sun or AD source replaces the base DN with the source's root DN
                    // and unlocks the field. Picking an NT source blanks and locks both the field
                    // and Browse.
                    if (dsModel != null && !(dsModel instanceof NTDirectorySourceModel)) {
                        Debug.println(5, "base dn=" + dsModel.getDisplayName());
                        String dn = null;
                        if (dsModel instanceof ActiveDirectorySourceModel) {
                            dn = PSWUtilities.createDnFromDomain(dsModel.getDisplayName());
                        } else if (dsModel instanceof SunDirectorySourceModel) {
                            dn = dsModel.getDisplayName();
                        }

                        SynchScopeDefinitionSetView.this.setBaseDn(dn);
                        SynchScopeDefinitionSetView.this.tfBaseDn.setEnabled(true);
                        SynchScopeDefinitionSetView.this.tfBaseDn.setEditable(true);
                        SynchScopeDefinitionSetView.this.butBrowse.setEnabled(true);
                    } else {
                        SynchScopeDefinitionSetView.this.tfBaseDn.setText("");
                        SynchScopeDefinitionSetView.this.tfBaseDn.setEnabled(false);
                        SynchScopeDefinitionSetView.this.tfBaseDn.setEditable(false);
                        SynchScopeDefinitionSetView.this.butBrowse.setEnabled(false);
                    }
                }

                SynchScopeDefinitionSetView.this.determineCreationEnablement();
            }
        });
        int y = 0;
        this.tfBaseDn = new JTextField();
        // Every change to the base DN document, including setText calls, rewrites the suffix label
        // from the current text.
        this.tfBaseDn.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                this.updateDn(SynchScopeDefinitionSetView.this.tfBaseDn.getText());
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateDn(SynchScopeDefinitionSetView.this.tfBaseDn.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateDn(SynchScopeDefinitionSetView.this.tfBaseDn.getText());
            }

            private void updateDn(String dn) {
                SynchScopeDefinitionSetView.this.setCreationExpressionBaseDn(dn);
            }
        });
        // Runs when focus leaves a non-empty, enabled base DN field in a Sun or Windows view. The
        // DN is first checked against the source's DN; if that passes, each host's credentials are
        // used to test it on the server. A failed local check is not shown here; applyChanges
        // throws it when saving.
        this.tfBaseDn.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                if (SynchScopeDefinitionSetView.this.tfBaseDn.isEnabled() && SynchScopeDefinitionSetView.this.tfBaseDn.getText() != null && SynchScopeDefinitionSetView.this.tfBaseDn.getText().length() > 0 && (SynchScopeDefinitionSetView.this.typeDefinitionSet.equalsIgnoreCase(SUN) || SynchScopeDefinitionSetView.this.typeDefinitionSet.equalsIgnoreCase(WINDOWS))) {
                    SyncScopeDefinitionSetModel model = (SyncScopeDefinitionSetModel)SynchScopeDefinitionSetView.this.getDataModel();
                    DirectorySourceModel selectedSource = (DirectorySourceModel)SynchScopeDefinitionSetView.this.cbSources.getSelectedItem();
                    if (model != null && selectedSource != null) {
                        String baseDN = SynchScopeDefinitionSetView.this.tfBaseDn.getText();
                        String displayNameDN = null;
                        if (SynchScopeDefinitionSetView.this.typeDefinitionSet.equalsIgnoreCase(SUN)) {
                            displayNameDN = selectedSource.getDisplayName();
                        } else {
                            String displayName = selectedSource.getDisplayName();
                            displayNameDN = PSWUtilities.createDnFromDomain(displayName);
                        }

                        boolean ok = false;

                        try {
                            SynchScopeDefinitionSetView.this.validateBaseDn();
                            ok = true;
                        } catch (ConfigurationViewException cve) {
                            ok = false;
                        }

                        if (ok) {
                            CredentialsModel creds = null;

                            try {
                                // Check that the base DN is reachable on every host of the source
                                SynchronizationHostModel[] hosts = selectedSource.getHostsArray();

                                // Hosts without credentials or without a cleartext password are
                                // skipped. The first connection exception ends the loop, and creds
                                // then holds the account of the failing host, which the warning
                                // names.
                                for(int x = 0; x < hosts.length; ++x) {
                                    creds = hosts[x].getCredentials();
                                    if (creds != null && creds.getCleartextPassword() != null) {
                                        char[] pw = creds.getCleartextPassword().toCharArray();
                                        PSWUtilities.testBaseDN(hosts[x], creds.getUserName(), pw, baseDN);
                                    }
                                }
                            } catch (ConfigurationViewConnectionException cvce) {
                                // Only an invalid base DN produces a dialog; any other connection
                                // error code is dropped without a message.
                                if (cvce.getErrorCode() == ConfigurationViewConnectionException.INVALID_BASE_DN) {
                                    if (creds != null) {
                                        // Message type 2 is JOptionPane.WARNING_MESSAGE.
                                        JOptionPane.showMessageDialog(null, PSWResourceSet.getString("ssds", "BASE_DN_INVALID_2_MESSAGE", new String[]{selectedSource.toString(), baseDN, creds.getUserName()}), PSWResourceSet.getString("ssds", "BASE_DN_INVALID_2_TITLE"), 2);
                                    } else {
                                        PSWResourceSet.getString("ssds", "UNKNOWN_USER_NAME");
                                        JOptionPane.showMessageDialog(null, PSWResourceSet.getString("ssds", "BASE_DN_INVALID_2_MESSAGE", new String[]{selectedSource.toString(), baseDN, creds.getUserName()}), PSWResourceSet.getString("ssds", "BASE_DN_INVALID_2_TITLE"), 2);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });
        this.butBrowse = SOJButtonFactory.create(PSWResourceSet.getString("button", "SUL_BROWSE"));
        this.butBrowse.setToolTipText(PSWResourceSet.getString("ssds", "BROWSE"));
        // Browsing starts from the DN derived from the selected source, not from the field text.
        // ldc.read checks that this entry exists before the dialog opens, so a missing root shows
        // up as an LDAPException. A confirmed choice goes through setBaseDn, which also updates
        // the suffix label.
        this.butBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                LDAPConnection ldc = null;
                String base = null;

                try {
                    ldc = SynchScopeDefinitionSetView.this.getLdapConnectionToSource();
                    base = SynchScopeDefinitionSetView.this.deriveInitialBaseDn();
                    ldc.read(base);
                    DirBrowserDialog dbd = new DirBrowserDialog(PSWUtilities.getParentJFrame(SynchScopeDefinitionSetView.this), PSWResourceSet.getString("ssds", "SET_BASE_DN"), ldc, base);
                    dbd.show();
                    if (!dbd.isCancel()) {
                        Debug.println("dn=" + dbd.getSelectedDN());
                        SynchScopeDefinitionSetView.this.setBaseDn(dbd.getSelectedDN());
                    }
                } catch (LDAPException ldape) {
                    // 32: no such object
                    if (ldape.getLDAPResultCode() == 32) {
                        // Names the server as host:port and gives the missing base in the dialog;
                        // message type 0 is JOptionPane.ERROR_MESSAGE.
                        JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(SynchScopeDefinitionSetView.this), PSWResourceSet.getString("error", "BROWSE_BASE_NOT_PRESENT", new String[]{ldc.getHost() + ":" + ldc.getPort(), base}), PSWResourceSet.getString("error", "LDAP_BROWSE_EXCEPTION_TITLE"), 0);
                    } else {
                        JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(SynchScopeDefinitionSetView.this), PSWResourceSet.getString("error", "LDAP_BROWSE_EXCEPTION_MSG", ExceptionMessageInterpreter.getFullLocalizedMessage(ldape)), PSWResourceSet.getString("error", "LDAP_BROWSE_EXCEPTION_TITLE"), 0);
                    }

                    Debug.println("ERROR: LDAP CONNECTION FAILED");
                    PSWDebug.logUnexpectedException(ldape, this.getClass());
                } catch (ConfigurationViewException cve) {
                    // Raised by getLdapConnectionToSource, for example when the source has no
                    // hosts.
                    JOptionPane.showMessageDialog(PSWUtilities.getParentFrame(SynchScopeDefinitionSetView.this), PSWResourceSet.getString("error", "LDAP_BROWSE_EXCEPTION_MSG", cve.getMessage()), PSWResourceSet.getString("error", "LDAP_BROWSE_EXCEPTION_TITLE"), 0);
                }

            }
        });
        this.butResolve = SOJButtonFactory.create(PSWResourceSet.getString("button", "RESOLVE_BUTTON"));
        this.butResolve.setToolTipText(PSWResourceSet.getString("tooltip", "RESOLVE_BUTTON"));
        this.butResolve.setEnabled(this.enableResolveOverlap);
        // Saves all user lists through the managing view first; a save error is shown, but
        // resolution still proceeds. It then gathers the user lists whose locations conflict with
        // the field's base DN on the selected source and opens the resolution view in a modal 650
        // by 450 editor.
        this.butResolve.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    SynchScopeDefinitionSetView.this.managingView.saveSyncUserLists();
                } catch (ConfigurationViewException cve) {
                    JOptionPane.showMessageDialog((JFrame)PSWUtilities.getFramework(), cve.getMessage(), PSWResourceSet.getString("error", "ILLEGAL_DATA_TITLE"), 0);
                }

                ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
                SynchronizationUserListModel[] sulModels = null;
                Object o = SynchScopeDefinitionSetView.this.cbSources.getSelectedItem();
                DirectorySourceModel dsModel = null;
                if (o != null && o instanceof DirectorySourceModel) {
                    dsModel = (DirectorySourceModel)o;
                    sulModels = config.getSSDSLocationConflicts(SynchScopeDefinitionSetView.this.tfBaseDn.getText(), dsModel);
                    SyncScopeDefinitionSetModel model = (SyncScopeDefinitionSetModel)SynchScopeDefinitionSetView.this.getDataModel();
                    // NT sources keep their location. For other sources an invalid DN is reported,
                    // but the dialog still opens.
                    if (!(dsModel instanceof NTDirectorySourceModel)) {
                        try {
                            model.setLocation(SyncScopeDefinitionSetModel.getNormalizedCE(SynchScopeDefinitionSetView.this.tfBaseDn.getText()));
                        } catch (InvalidValueException ive) {
                            JOptionPane.showMessageDialog((JFrame)PSWUtilities.getFramework(), ive.getMessage(), PSWResourceSet.getString("error", "ILLEGAL_DATA_TITLE"), 0);
                        }
                    }

                    SynchronizationUserListModel thisSul = model.getSULParent();
                    boolean addIt = true;

                    int x;
                    // Makes sure this set's own user list is among those shown. For conflicts [A,
                    // B] and owner C, the array becomes [A, B, C]; an owner already present by
                    // equals is not added twice.
                    for(x = 0; x < sulModels.length; ++x) {
                        SynchronizationUserListModel sulModel = sulModels[x];
                        if (sulModel.equals(thisSul)) {
                            addIt = false;
                            break;
                        }
                    }

                    if (addIt) {
                        SynchronizationUserListModel[] tmpSuls = new SynchronizationUserListModel[sulModels.length + 1];

                        for(x = 0; x < tmpSuls.length - 1; ++x) {
                            tmpSuls[x] = sulModels[x];
                        }

                        tmpSuls[tmpSuls.length - 1] = thisSul;
                        sulModels = tmpSuls;
                    }

                    SynchScopeResolutionView view = new SynchScopeResolutionView(SynchScopeDefinitionSetView.this.getConsoleInfo(), sulModels, o.getClass());
                    Editor editor = new Editor(UtilConsoleGlobals.getActivatedFrame());
                    editor.setComponent(view);
                    editor.setSize(650, 450);
                    editor.showModal();
                    // Only a confirmed editor fires a BlankPanelEvent with this view as its
                    // source; cancelling fires nothing.
                    if (!editor.isCancel()) {
                        SynchScopeDefinitionSetView.this.fireBlankPanelEvent(new BlankPanelEvent(SynchScopeDefinitionSetView.this, null));
                    }

                } else {
                    Debug.println(0, "ERROR: NO DIRECTORY SOURCE SELECTED");
                }
            }
        });
        this.tfFilter = new JTextField();
        this.tfCreationExpression = new JTextField();
        this.lblCreationExpressionBaseDn = new JLabel();
        // Minimum, preferred and maximum sizes are all 200 by 22, so the suffix label keeps that
        // size however long the base DN is.
        Dimension dim = new Dimension(200, 22);
        this.lblCreationExpressionBaseDn.setMaximumSize(dim);
        this.lblCreationExpressionBaseDn.setPreferredSize(dim);
        this.lblCreationExpressionBaseDn.setMinimumSize(dim);
        BlankPanel pnlDomain = new BlankPanel();
        pnlDomain.setBorder(BorderFactory.createTitledBorder(PSWResourceSet.getString("ssds", "DOMAIN")));
        pnlDomain.setLayout(new GridBagLayout());
        JLabel lblBaseDn = PSWUtilities.setLabelAndMnemonic(this.tfBaseDn, "ssd", "BASE_DN", ":");
        JLabel lblFilter = PSWUtilities.setLabelAndMnemonic(this.tfFilter, "ssd", "FILTER", ":");
        this.lblNamingExpression = PSWUtilities.setLabelAndMnemonic(this.tfCreationExpression, "ssds", "NAMING_EXPR", ":");
        JLabel lblDirectorySources = new JLabel();
        // With an editable source the label is bound to the combo; in read-only mode it is set up
        // without a target component.
        if (!this.directorySourceReadOnly) {
            PSWUtilities.setLabelAndMnemonic(this.cbSources, lblDirectorySources, "ssds", "DIRECTORY_SOURCE", ":");
        } else {
            PSWUtilities.setLabelAndMnemonic(lblDirectorySources, "ssds", "DIRECTORY_SOURCE", ":");
        }

        // Domain panel grid: row 0 holds the base DN label, field and Browse; row 1 the filter;
        // row 2 the Resolve button when enabled. Anchor 18 is GridBagConstraints.NORTHWEST, fill 0
        // is NONE and fill 2 is HORIZONTAL.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = 18;
        gbc.fill = 0;
        pnlDomain.add(lblBaseDn, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.anchor = 18;
        gbc.fill = 2;
        pnlDomain.add(this.tfBaseDn, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 2;
        // Browse ends the row, so y advances to the filter row.
        gbc.gridy = y++;
        gbc.anchor = 18;
        gbc.fill = 0;
        pnlDomain.add(this.butBrowse, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = 18;
        gbc.fill = 0;
        pnlDomain.add(lblFilter, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        // The filter row carries the panel's bottom margin unless the Resolve row follows it.
        if (this.enableResolveOverlap) {
            gbc.insets.bottom = 0;
        } else {
            gbc.insets.bottom = 9;
        }

        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.anchor = 18;
        gbc.fill = 2;
        pnlDomain.add(this.tfFilter, gbc);
        if (this.enableResolveOverlap) {
            gbc = new GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 1;
            gbc.gridy = y++;
            gbc.anchor = 18;
            gbc.fill = 0;
            pnlDomain.add(this.butResolve, gbc);
        }

        // The outer grid keeps counting from the panel's rows. GridBagLayout gives rows without
        // components no height, so only the increasing order of gridy matters.
        this.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = 18;
        gbc.fill = 0;
        this.add(lblDirectorySources, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the source widget spans to the end of
        // the row.
        gbc.gridwidth = 0;
        gbc.weightx = 1.0;
        gbc.anchor = 18;
        gbc.fill = 2;
        // Exactly one of the combo and the name label is placed, as set by
        // directorySourceReadOnly.
        if (!this.directorySourceReadOnly) {
            this.add(this.cbSources, gbc);
        } else {
            this.add(this.labDirSourceName, gbc);
        }

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        // The domain panel spans all three columns.
        gbc.gridwidth = 3;
        gbc.weightx = 5.0;
        gbc.gridy = y++;
        gbc.anchor = 18;
        gbc.fill = 2;
        this.add(pnlDomain, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = 18;
        gbc.fill = 0;
        this.add(this.lblNamingExpression, gbc);
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 2.0;
        gbc.anchor = 18;
        gbc.fill = 2;
        this.add(this.tfCreationExpression, gbc);
        // The suffix label has no left inset, so it sits right against the naming field.
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.anchor = 18;
        gbc.fill = 0;
        this.add(this.lblCreationExpressionBaseDn, gbc);
        // The help text differs between Sun and Windows views.
        this.lblCreationExpressionHelp = null;
        if (this.typeDefinitionSet.equals(SUN)) {
            this.lblCreationExpressionHelp = new JLabel(PSWResourceSet.getString("ssds", "NAMING_EXPR_NOTE"));
        } else if (this.typeDefinitionSet.equals(WINDOWS)) {
            this.lblCreationExpressionHelp = new JLabel(PSWResourceSet.getString("ssds", "NAMING_EXPR_NOTE_AD"));
        }

        this.lblCreationExpressionHelp.setFont(PSWUtilities.deriveInlineHelpFont(this.lblCreationExpressionHelp));
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridwidth = 0;
        gbc.gridy = y++;
        // weighty 1.0 on the last row takes all spare vertical space, which keeps the rows above
        // packed at the top.
        gbc.weighty = 1.0;
        gbc.anchor = 18;
        gbc.fill = 2;
        this.add(this.lblCreationExpressionHelp, gbc);
        // Sets the minimum size to the preferred size computed from the layout just built.
        this.setMinimumSize(this.getPreferredSize());
    }

    /**
     * Reports completion as soon as the combo has a selected source; the base DN text is checked
     * for null only.
     */
    public boolean isComplete() {
        boolean complete = false;
        if (this.cbSources != null) {
            Object o = this.cbSources.getSelectedItem();
            if (o != null) {
                complete = true;
            }
        }

        if (complete && this.tfBaseDn != null) {
            String baseDn = this.tfBaseDn.getText();
            if (baseDn != null) {
                complete = true;
            }
        }

        return complete;
    }

    private boolean isDirectorySourceReadOnly() {
        return this.directorySourceReadOnly;
    }

    /**
     * Picks the source to browse and connects to the first of its hosts that accepts a connection.
     * The model's parent source is used when the combo selection is missing, unnamed or has the
     * same display name; otherwise the combo selection is used. A source with no hosts throws
     * ConfigurationViewException, and a null source returns null.
     */
    private LDAPConnection getLdapConnectionToSource() throws ConfigurationViewException, LDAPException {
        LDAPConnection ldc = null;
        DirectorySourceModel dirSource = null;
        // Uses the getDataModel variant that takes a class, passing the lazily cached
        // SyncScopeDefinitionSetModel class.
        SyncScopeDefinitionSetModel model = (SyncScopeDefinitionSetModel)this.getDataModel(syncScopeDefinitionSetModelClass == null ? (syncScopeDefinitionSetModelClass = classForName("com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel")) : syncScopeDefinitionSetModelClass);
        DirectorySourceModel modSource = model.getDirectorySourceParent();
        Object o = this.cbSources.getSelectedItem();
        if (modSource != null && (o == null || !(o instanceof DirectorySourceModel) || ((DirectorySourceModel)o).getDisplayName() == null || ((DirectorySourceModel)o).getDisplayName().equals(modSource.getDisplayName()))) {
            dirSource = modSource;
        } else {
            dirSource = (DirectorySourceModel)o;
        }

        if (dirSource != null) {
            SynchronizationHostModel[] hostModels = dirSource.getHostsArray();
            if (hostModels != null && hostModels.length > 0) {
                LDAPException ldape = null;

                for(int i = 0; i < hostModels.length; ++i) {
                    try {
                        ldc = PSWUtilities.createLdapConnection(hostModels[i]);
                        break;
                    } catch (LDAPException e) {
                        // Only the last failure is kept. It decides whether the plain retry runs,
                        // and it is the exception thrown if nothing connects.
                        ldape = e;
                    }
                }

                if (ldc == null && ldape != null) {
                    // 91: connect error; retry each host without SSL and without credentials
                    if (ldape.getLDAPResultCode() == 91) {
                        for(int i = 0; i < hostModels.length; ++i) {
                            try {
                                String host = hostModels[i].getHostname();
                                int port = hostModels[i].getPort();
                                boolean ssl = false;
                                String userName = null;
                                char[] pw = null;
                                ldc = PSWUtilities.createLdapConnection(host, port, ssl, userName, pw);
                                break;
                            } catch (LDAPException e) {
                            }
                        }
                    }

                    if (ldc == null && ldape != null) {
                        // If the plain retry also fails, the caller gets the exception from the
                        // first pass, not from the retry.
                        throw ldape;
                    }
                }

                return ldc;
            } else {
                throw new ConfigurationViewException(PSWResourceSet.getString("error", "LDAP_BROWSE_EXCEPTION_NO_HOST"));
            }
        } else {
            Debug.println("null or invalid directory source");
            return ldc;
        }
    }

    /**
     * Checks that the base DN lies under the selected source's DN. The check runs only for an
     * enabled field in a Sun or Windows view with both model and source present. An empty field
     * fails with a null base in the message. For a Sun source the source DN is its display name;
     * for Active Directory it is the domain name converted by createDnFromDomain.
     */
    private void validateBaseDn() throws ConfigurationViewException {
        if (this.tfBaseDn.isEnabled() && (this.typeDefinitionSet.equalsIgnoreCase(SUN) || this.typeDefinitionSet.equalsIgnoreCase(WINDOWS))) {
            SyncScopeDefinitionSetModel model = (SyncScopeDefinitionSetModel)this.getDataModel();
            DirectorySourceModel selectedSource = (DirectorySourceModel)this.cbSources.getSelectedItem();
            if (model != null && selectedSource != null) {
                String baseDN = this.tfBaseDn.getText();
                String displayNameDN = null;
                if (this.typeDefinitionSet.equalsIgnoreCase(SUN)) {
                    displayNameDN = selectedSource.getDisplayName();
                } else {
                    String displayName = selectedSource.getDisplayName();
                    displayNameDN = PSWUtilities.createDnFromDomain(displayName);
                }

                if (this.tfBaseDn.getText() != null && this.tfBaseDn.getText().length() > 0) {
                    // The base DN must contain the source's DN as a run of consecutive RDNs
                    DN baseRDN = new DN(baseDN);
                    DN displayNameRDN = new DN(displayNameDN);
                    // explodeDN(false) keeps attribute types, so RDNs are compared as whole
                    // type=value strings, ignoring case.
                    String[] baseRDNValues = baseRDN.explodeDN(false);
                    String[] displayNameRDNValues = displayNameRDN.explodeDN(false);
                    boolean bFound = false;
                    boolean bDone = false;

                    int x;
                    // Slides the source RDNs along the base RDNs. With base
                    // ou=People,dc=example,dc=com and source dc=example,dc=com there are 3 and 2
                    // RDNs, so x runs from 0 to 1. At x = 1 both dc RDNs match and bFound becomes
                    // true. A base with fewer RDNs than the source runs the loop zero times and
                    // fails.
                    for(x = 0; x < baseRDNValues.length - displayNameRDNValues.length + 1; ++x) {
                        if (baseRDNValues[x].equalsIgnoreCase(displayNameRDNValues[0])) {
                            for(int y = 1; y < displayNameRDNValues.length; ++y) {
                                if (!baseRDNValues[x + y].equalsIgnoreCase(displayNameRDNValues[y])) {
                                    bFound = false;
                                    bDone = true;
                                    break;
                                }
                            }

                            if (!bDone) {
                                bFound = true;
                            }
                        }

                        if (bDone) {
                            break;
                        }
                    }

                    // The exception carries this view and has setShouldCancel(false) and
                    // setUserAlreadyAlerted(false). The focus-lost handler discards it, while
                    // applyChanges passes it to its caller.
                    if (!bFound) {
                        ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("ssds", "BASE_DN_INVALID_MESSAGE", new String[]{baseDN, displayNameDN, selectedSource.toString()}), this);
                        cve.setShouldCancel(false);
                        cve.setUserAlreadyAlerted(false);
                        throw cve;
                    }
                } else {
                    ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("ssds", "BASE_DN_INVALID_MESSAGE", new String[]{null, displayNameDN, selectedSource.toString()}), this);
                    cve.setShouldCancel(false);
                    cve.setUserAlreadyAlerted(false);
                    throw cve;
                }
            }
        }

    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError with the ClassNotFoundException
     * as its cause. If the source model classes are absent, the SUN and WINDOWS static
     * initializers therefore fail class initialization.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
