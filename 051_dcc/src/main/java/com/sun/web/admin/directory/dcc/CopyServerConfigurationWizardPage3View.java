/*
 * Shows one table row per replica suffix of the chosen source directory server, each row with
 * checkbox columns for the settings to copy, and checks that the user picked something to copy.
 * The constructor compares the source server id in the shared model with the one it stored last
 * time. Display rebuilds the rows only when that id changed. The table model lives in the default
 * model under a property key, so rows and checkbox states carry across requests, and getTableModel
 * creates it on first use. getErrorMsg checks the settings view's plain checkboxes first, then the
 * selected table rows.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;


public class CopyServerConfigurationWizardPage3View extends RequestHandlingViewBase
                                              implements CCWizardPage, WizardPage,
                                                         IViewBeanConstants {
    private Set _initializedIds = new HashSet();

    /**
     * True when the source server id differed from the stored one at construction;
     * beginComponentDisplay refills the rows only in that case.
     */
    private boolean _tableRepopulated = false;

    /**
     * Reassigned from the default model on each getTableModel call; populateTableModel and
     * dumpTableModel read this field directly, so getTableModel must already have run, which
     * registerChildren in the constructor ensures.
     */
    private CCActionTableModel _tableModel;


    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                            "/CopyServerConfigurationWizardPage3.jsp";


    private static final String SECTION = "copyserverconfigurationwizardpage3";

    static final String CHILD_LABEL = "Page3Label";

    static final String CHILD_TABLE = "Page3Table";

    static final String CHILD_CHECKBOX = "Page3CheckBox";

    static final String CHILD_SUFFIX = "Page3Suffix";

    static final String CHILD_CHECKBOX_INDEXES = "Page3CheckboxIndexes";

    static final String CHILD_CHECKBOX_ENCRYPTED_ATTRIBUTES = "Page3CheckboxEncryptedAttributes";

    static final String CHILD_CHECKBOX_REPLICATION = "Page3CheckboxReplication";

    static final String CHILD_CHECKBOX_DB_CACHE = "Page3CheckboxDBCache";

    static final String CHILD_CHECKBOX_ENTRY_CACHE = "Page3CheckboxEntryCache";

    static final String CHILD_CHECKBOX_MODDN = "Page3CheckboxModdn";

    static final String CHILD_TILED_VIEW = "Page3TiledView";

    static final String PROPERTY_TABLE_MODEL = "Page3PropertyTableModel";

    static final String PROPERTY_SOURCE_SERVER = "Page3PropertyTSourceServer";

    /**
     * Column names for per-row setting checkboxes: createChild builds them as CCCheckBox,
     * populateTableModel resets them to FALSE, and getErrorMsg looks for TRUE among them.
     */
    static final String [] SETTINGS_TO_COPY = {
        CHILD_CHECKBOX_INDEXES,
        CHILD_CHECKBOX_REPLICATION,
        CHILD_CHECKBOX_ENCRYPTED_ATTRIBUTES,
        CHILD_CHECKBOX_DB_CACHE,
        CHILD_CHECKBOX_ENTRY_CACHE,
        CHILD_CHECKBOX_MODDN
    };

    /**
     * Checked and unchecked values given to each CCCheckBox and stored in the models.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";


    public CopyServerConfigurationWizardPage3View(View parent, Model model) {
        this(parent, model,
             ViewBeanUtils.getPageName(CopyServerConfigurationWizardPage3View.class));
    }

    public CopyServerConfigurationWizardPage3View(View parent, Model model, String name) {
        super(parent,name);
        setDefaultModel(model);


        // The table is rebuilt only when the selected source server has changed
        Object serverID = model.getValue("Page1ComboboxSource");
        Object oldServerID = model.getValue(PROPERTY_SOURCE_SERVER);
        model.setValue(PROPERTY_SOURCE_SERVER, serverID);
        // serverID must be non-null. On the first build nothing is stored yet, so equals(null) is
        // false and the rows get filled; if the user goes back and keeps the same source, the flag
        // is false and earlier row choices stay.
        _tableRepopulated = !serverID.equals(oldServerID);

        // Runs after setDefaultModel because registerChildren calls getTableModel, which reads and
        // writes the default model.
        registerChildren();
    }



    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns null when something is selected to copy, else the localized "no settings selected"
     * message.
     */
    public String getErrorMsg() {
        String errorMessage = null;

        getDefaultModel();

        boolean foundSettingsToCopy = false;
        String[] cbs = CopyDirectoryServerConfigurationWizardSettingsView.NON_CATEGORY_CHECKBOXES;
        // Stops at the first plain checkbox whose model value is "true".
        for (int i = 0; i < cbs.length && !foundSettingsToCopy; i++)
            foundSettingsToCopy = isCheckBoxSelected(cbs[i]);

        CCActionTable table = (CCActionTable)getChild(CHILD_TABLE);
        Integer[] selectedRows = getTableModel().getSelectedRows();
        // The table is consulted only when no plain checkbox is selected.
        if (!foundSettingsToCopy) {
            foundSettingsToCopy = (selectedRows != null && selectedRows.length > 0);

            if (foundSettingsToCopy) {
                boolean found = false;
                // Moves the table model's row cursor to each selected row and stops at the first
                // TRUE setting. For example, rows 0 and 2 selected, where only row 2 has the
                // indexes box checked: row 0 finds nothing, row 2 sets found.
                for (int i = 0; i < selectedRows.length && !found; i++) {
                    getTableModel().setRowIndex(selectedRows[i]);
                    for (int j = 0; j < SETTINGS_TO_COPY.length && !found; j++)
                        found = TRUE.equals(getTableModel().getValue(SETTINGS_TO_COPY[j]));
                }
                // Selected rows whose setting boxes are all unchecked count as nothing selected.
                foundSettingsToCopy = found;
            }
            if (!foundSettingsToCopy) {
                CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
                errorMessage = i18n.getMessage(SECTION + ".nosettingsselectedtocopyerror");
            }
        }

        return errorMessage;
    }




    public void beginComponentDisplay(DisplayEvent event)
        throws ModelControlException {
        // Rows are rebuilt before sorting and before the superclass renders children, so the tiled
        // view shows the new suffixes.
        if (_tableRepopulated)
            populateTableModel();
        getTableModel().sort();

        super.beginComponentDisplay(event);
    }



    protected void registerChildren() {
        registerChild(CHILD_LABEL, CCLabel.class);

        registerChild(CHILD_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_TABLE, CCActionTable.class);

        registerChild(CHILD_TILED_VIEW, TiledView.class);

        // Registers the table model's own column children, so their names reach createChild.
        getTableModel().registerChildren(this);
    }

    protected View createChild(String name) {
        Object o = null;

        if (name.equals(CHILD_LABEL)) {
            o = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_TABLE)) {
            // The table needs its tiled view, fetched here through getChild, which builds it on
            // first request.
            o = new CCActionTable(this, getTableModel(), name);
            ((CCActionTable)o).setTiledView((ContainerView)getChild(CHILD_TILED_VIEW));
        } 
        else if (name.equals(CHILD_CHECKBOX)) {
            o = new CCCheckBox(this, name, TRUE, FALSE, false);
        } 
        else if (name.equals(CHILD_TILED_VIEW)) {
            o = new TableTiledView(this, getTableModel(), name);
        } 
        else if (getTableModel().isChildSupported(name)) {
            boolean found = false;
            for (int i = 0; i < SETTINGS_TO_COPY.length && !found; i++) {
                found = (name.equals(SETTINGS_TO_COPY[i]));
                if (found)
                    o = new CCCheckBox(this, name, TRUE, FALSE, false);
            }
            if (!found)
                o = getTableModel().createChild(this, name);

        } 
        else {
           throw new IllegalArgumentException(
                    "CopyServerConfigurationWizardPage3View.createChild "
                    + "Invalid child name [" + name + "]");
        }
        return (View)o;
    }
    
    private boolean isCheckBoxSelected(String checkBoxName) {
        DefaultModel model = (DefaultModel)getDefaultModel();
        boolean isSelected = false;

        // A missing value or any value other than "true" counts as unselected.
        String value = (String)model.getValue(checkBoxName);
        if (value != null)
            isSelected = value.equals(TRUE);

        return isSelected;
    }

    private CCActionTableModel getTableModel()  {
        _tableModel = (CCActionTableModel) getDefaultModel().getValue(
			PROPERTY_TABLE_MODEL);

        if (_tableModel == null) {
            _tableModel = new CCActionTableModel(
				RequestManager.getRequestContext().getServletContext(),
				ViewBeanUtils.getXMLPath() + "/copyserverconfigurationwizardpage3table.xml");

            // Seven column headings: Col1 to Col7 map to SECTION.heading1 to SECTION.heading7.
            int nCols = 7;

            for (int i = 1; i <= nCols; i++)
                _tableModel.setActionValue("Col" + i,
                        SECTION + ".heading" + i);

            // Stored so later instances of this page reuse the same model and its row data.
            getDefaultModel().setValue(PROPERTY_TABLE_MODEL, _tableModel);
        }

        return _tableModel;
    }

    private void populateTableModel() {
        String serverID = (String)getDefaultModel().getValue("Page1ComboboxSource");
        TopologyCache cache = (TopologyCache)getSession().getAttribute("Topology Cache");
        Set allDirectoryServers = cache.getAllDSServers();
        ViewBeanUtils.get18N(getRequestContext());
        DSServerCacheEntry source = null;
        Iterator it = allDirectoryServers.iterator();
        // Takes the first non-orphan server whose directory server id equals the source combobox
        // value; if none matches, the table keeps its previous rows.
        while (it.hasNext() && source == null) {
            DSServerCacheEntry directoryServer = (DSServerCacheEntry)it.next();
            if ( !ViewBeanUtils.isOrphanServer(directoryServer) &&
                 serverID.equals(ViewBeanUtils.getDirectoryServerID(directoryServer)))
                source = directoryServer;
        }
        if (source != null) {
            Set replicas = source.getReplicas();
            int nSuffixes = replicas.size();
            // One row per replica. For three replicas, rows 0, 1 and 2 each get the suffix DN and
            // all settings FALSE.
            _tableModel.setNumRows(nSuffixes);
            if (nSuffixes > 0)
               _tableModel.setRowIndex(0);
            it = replicas.iterator();
            ReplicaCacheEntry replica;
            String suffix;
            int i;
            int suffixIndex = 0;
            while (it.hasNext()) {
                try {
                    // The cursor starts at row 0, so it advances only from the second replica on.
                    if (suffixIndex > 0)
                        _tableModel.next();

                    replica = (ReplicaCacheEntry)it.next();
                    suffix = replica.getSuffix().getDN();

                    _tableModel.setValue(CHILD_SUFFIX, suffix);
                    for (i=0; i<SETTINGS_TO_COPY.length; i++)
                        _tableModel.setValue(SETTINGS_TO_COPY[i], FALSE);
                    suffixIndex++;
                } catch (ModelControlException mce) {
                    ViewBeanUtils.debug("CopyServerConfigurationWizardPage3View.populateTableModel() " +
                                        "Exception: " + mce);
                    ViewBeanUtils.debug(mce);
                }
            }
        }

    }


    /**
     * Writes each row's setting values, then the same keys read from the default model, to the
     * debug log; errors from moving the cursor are ignored.
     */
    private void dumpTableModel() {
        int i, j;

        if (_tableModel.getNumRows() > 0)
            _tableModel.setRowIndex(0);


        for (i = 0; i < _tableModel.getNumRows(); i++) {
            if (i != 0) {
                try {
                    _tableModel.next();
                } catch (Exception ex) {
                }
            }
            ViewBeanUtils.debug("Row: " + i);
            for (j = 0; j < SETTINGS_TO_COPY.length; j++)
                ViewBeanUtils.debug(SETTINGS_TO_COPY[j] + ": " + _tableModel.getValue(SETTINGS_TO_COPY[j]));
        }

        ViewBeanUtils.debug("Default model dump");
        for (j = 0; j < SETTINGS_TO_COPY.length; j++)
            ViewBeanUtils.debug(SETTINGS_TO_COPY[j] + ": " + getDefaultModel().getValue(SETTINGS_TO_COPY[j]));
     }
}
