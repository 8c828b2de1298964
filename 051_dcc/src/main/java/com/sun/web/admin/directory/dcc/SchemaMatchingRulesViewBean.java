/*
 * Serves the page that lists an instance's LDAP schema matching rules, choosing among four JSPs by
 * instance state. getInstanceStatus caches the status in the "status" property and, for an
 * accessible instance, loads the schema and records status 3 if loading failed. getDisplayURL and
 * beginDisplay read that property to show the could-not-load page and its error message. The
 * schema is loaded lazily and handed to a SchemaMatchingRulesTableModel whose name is kept in the
 * page session, so later requests reuse the same model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

public class SchemaMatchingRulesViewBean extends DSInstanceGlobalViewBean {

    // data members
    private SchemaMatchingRulesTableModel _tableModel;
    private Exception _schemaLoadException;
    private LDAPSchema _schema;

    // constants
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
            + "/SchemaMatchingRules.jsp";
    private static final String DISPLAY_URL_COULD_NOT_LOAD_SCHEMA = ViewBeanUtils
            .getJSPPath()
            + "/SchemaMatchingRulesCouldNotLoadSchema.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING = ViewBeanUtils
            .getJSPPath()
            + "/SchemaMatchingRulesNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE = ViewBeanUtils
            .getJSPPath()
            + "/SchemaMatchingRulesNotAccessible.jsp";
    /**
     * Page-local status stored in the status property when the schema could not be loaded; it is
     * compared with equals, unlike the stopped and not-accessible statuses.
     */
    private static final Integer STATUS_COULD_NOT_LOAD_SCHEMA = new Integer(3);
    private static final String HELP_FILE_NAME = "proc-schema.html";


    /**
     * Constructs the view bean with its display URLs.
     */
    public SchemaMatchingRulesViewBean() {

        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);

    }


    /**
     * @return the display URL for this ViewBean
     */
    public String getDisplayURL() {

        Object status = getInstanceStatus();

        String url;
        // Stopped and not-accessible are checked by identity against the superclass constants. The
        // schema failure is read from the property, because on the first call getInstanceStatus
        // still returns the accessible status after recording the failure.
        if (status == STATUS_STOPPED) {
            url = DISPLAY_URL_NOT_RUNNING;
        } else if (status == STATUS_NOT_ACCESSIBLE) {
            url = DISPLAY_URL_NOT_ACCESSIBLE;
        } else if (STATUS_COULD_NOT_LOAD_SCHEMA.equals(getProperty("status"))) {
            url = DISPLAY_URL_COULD_NOT_LOAD_SCHEMA;
        } else {
            url = DISPLAY_URL;
        }

        return url;
    }


    /** {@inheritDoc} **/
    protected void updateContentsForRefresh() {

        ((SchemaMatchingRulesTableModel) getTableModel())
                .setSchema(getSchema());

        // The schema is passed again before repopulating because the model may come cached from
        // the ModelManager; table state is restored only after the rows are rebuilt.
        getTableModel().repopulateData();
        restoreTableState();
    }


    /** {@inheritDoc} **/
    public void beginDisplay(DisplayEvent event) throws ModelControlException {

        if (getDirectoryServerInstance() != null
                && STATUS_COULD_NOT_LOAD_SCHEMA.equals(getProperty("status"))) {

            // Uses the exception recorded by loadSchemaIfNecessary when the status was computed,
            // with the instance name as the first argument.
            String[] args = {getInstanceName(),
                    _schemaLoadException.toString(),};

            String msg = getI18n().getMessage(
                    getSection() + ".couldnotloadschemaerror", args);

            CCPageTitle title = (CCPageTitle) getChild("PageTitle");

            title.getModel().setPageTitleHelpMessage(msg);
        }

        super.beginDisplay(event);
    }


    /**
     * Initialize variant attributes based on the values of invariant
     * attributes.
     */
    protected void initializeProperties() {
        super.initializeProperties();

        setProperty("section", "schemamatchingrules");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.FALSE);
        setProperty("help file", HELP_FILE_NAME);
    }


    /**
     * Gets the current status of the directory server instance
     *
     * @return DS instance status
     */
    protected Integer getInstanceStatus() {

        Integer status = (Integer) getProperty("status");

        // Once the status property is set it is returned as is, so the superclass check and the
        // schema load are skipped on later calls.
        if (status == null) {
            status = super.getInstanceStatus();

            // if accessible, check if could load LDAP schema
            if (STATUS_ACCESSIBLE.equals(status)) {
                loadSchemaIfNecessary();

                if (_schemaLoadException != null) {
                    setProperty("status", STATUS_COULD_NOT_LOAD_SCHEMA);
                }
            }
        }

        return status;
    }


    /** {@inheritDoc} **/
    protected ActionTableModel getTableModel() {

        if (_tableModel == null) {
            createTableModel();
        }

        return _tableModel;
    }


    private void createTableModel() {

        // Keeping the generated name in the page session lets the ModelManager return the same
        // model for this page on later requests; the unique suffix keeps pages from sharing one
        // model.
        String modelName = (String) getPageSessionAttribute("Table Model Name");

        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        ModelManager manager = RequestManager.getRequestContext()
                .getModelManager();

        _tableModel = (SchemaMatchingRulesTableModel) manager.getModel(
                SchemaMatchingRulesTableModel.class, modelName);

        // getSchema may trigger the schema load here, before the first population.
        _tableModel.setSchema(getSchema());
        _tableModel.repopulateData();
    }


    // load the LDAP schema of the instance unless already loaded
    private void loadSchemaIfNecessary() {

        // Cleared first so an error from an earlier load is not reported after a later successful
        // one.
        _schemaLoadException = null;

        if (!getDirectoryServerInstance().isSchemaLoaded()) {
            getDirectoryServerInstance().loadSchema();
        }

        _schema = getDirectoryServerInstance().getSchema();

        // A null schema means the load failed; the instance's last load exception is kept for the
        // error message.
        if (_schema == null) {
            _schemaLoadException = getDirectoryServerInstance()
                    .getLastLoadException();
        }
    }


    private LDAPSchema getSchema() {

        // Loads on first use; if loading fails, _schema stays null and each call retries the load.
        if (_schema == null) {
            loadSchemaIfNecessary();
        }

        return _schema;
    }
}
