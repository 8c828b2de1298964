/*
 * Drives the page that lists a replica's encrypted attributes and launches the add and delete
 * popups. When a replica is present, beginDisplay picks an alert from SSL configuration, defined
 * attributes and a session set of modified attributes, and writes the SSL state to a hidden field.
 * The table model is created lazily and kept under a name held in page session.
 * updateContentsForRefresh reloads it from the current replica. The delete handler gathers the
 * selected names, starts a DeleteEncryptedAttributesOperation and forwards to a progress page
 * whose model lives in the HTTP session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.EncryptedAttributeCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;

public class EncryptedAttributesViewBean
    extends DSInstanceSuffixGlobalViewBean {

    /**
     * Lazily filled by createTableModel on the first getTableModel call; later calls on this
     * instance reuse it.
     */
    private EncryptedAttributesTableModel _tableModel = null;

    //Child View names
    private static final String CHILD_DELETE_ENCR_ATTRIBUTES_LAUNCHER_HREF =
        "DeleteEncryptedAttributesLauncherHref";
    private static final String CHILD_ADD_ENCR_ATTRIBUTES_LAUNCHER_HREF =
        "AddEncryptedAttributesLauncherHref";
    private static final String CHILD_CONFIRM_DELETE_ENCR_ATTRIBUTES =
        "ConfirmDeleteEncryptedAttributes";
    /**
     * Holds the string "true" or "false" for SSL configuration; it is only written when a replica
     * exists.
     */
    private static final String CHILD_SSL_ENABLED_HIDDEN = "IsSSLEnabled";
    /**
     * Package-visible child names that match the literal keys the table model writes for each row
     * with setValue, so the two must change together.
     */
    static final String CHILD_ATTR_NAME_HIDDEN = "AttributeNameHidden";
    static final String CHILD_ATTR_NAME = "AttributeName";
    static final String CHILD_ENCRYPTION_SCHEME = "EncryptionScheme";
    static final String CHILD_DESCRIPTION = "Description";

    private static final String HELP_FILE_NAME = "proc-suffixes.html";

    /**
     * Constructor.
     */
    public EncryptedAttributesViewBean() {
        // Arguments go in the order display, not accessible, not running, which differs from the
        // order the constants are declared below. Static initializers run before any constructor,
        // so the paths are already set here.
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
              DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * Handles the first table button request.
     * @param event request invocation event
     * @exception ServletException servet exception
     * @exception IOException if I/O error occurs
     */
    public void handleTableButton1Request(
        RequestInvocationEvent event) 
        throws ServletException, IOException {

        // Either table button only redisplays this same page.
        forwardTo(getRequestContext());
    }

    /**
     * Handles the second table button request.
     * @param event request invocation event
     * @exception ServletException servet exception
     * @exception IOException if I/O error occurs
     */
    public void handleTableButton2Request(
        RequestInvocationEvent event) 
        throws ServletException, IOException {

        forwardTo(getRequestContext());
    }

    /**
     * Begin display.
     * @param event display event
     * @exception ModelControlException if model control exception occurs
     */
    @Override
    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException {

        // Without a replica the alert and the SSL field are left untouched.
        if (getReplica() != null) { 
            
            // updateInfo dereferences getReplica without a check, so it must stay inside this
            // guard.
            updateInfo();

            boolean sslConfigured = 
                ViewBeanUtils.isSSLConfigured(getReplica().getServer());

            setDisplayFieldValue(CHILD_SSL_ENABLED_HIDDEN,
                                 (sslConfigured ? "true" : "false"));
        }

        // The parent runs after the fields are set, so the values above are in place before
        // display continues.
        super.beginDisplay(event);

    }

    /**
     * Handles delete encrypted attributes launcher request.
     * @param event request invocation event
     * @exception ServletException servet exception
     * @exception IOException if I/O error occurs
     */
    public void handleDeleteEncryptedAttributesLauncherHrefRequest(
        RequestInvocationEvent event) 
        throws ServletException, IOException {

        if (getReplica() != null) {

            // Get the list of selected attributes
            int i=0;
            // A set, so a name selected twice is deleted once.
            HashSet attributes = new HashSet();
            String attrName;
            // Reads SelectedAttributeName0, SelectedAttributeName1 and so on, stopping at the
            // first index whose parameter is null. With 0 and 2 sent but 1 missing, only the name
            // at 0 is collected.
            for( attrName
                     = ViewBeanUtils.getParameter("SelectedAttributeName" +
                                                  i,
                                                  event.getRequestContext());
                 attrName != null;
                 attrName
                     = ViewBeanUtils.getParameter("SelectedAttributeName" +
                                                  (++i),
                                                  event.getRequestContext())
                 ) {
                // Selection stops at the first gap in the indices, as described above.
                attributes.add(attrName);
            }

            // Launch progress dialog
            ProgressViewBean progressPage =
                (ProgressViewBean)getViewBean(ProgressViewBean.class);
            // A unique suffix stops two progress dialogs in one session from overwriting each
            // other's model.
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();

            // Create the progress model
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                                   "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                                   "encryptedattributes.update.masthead.altText");
            progressModel.setValue("Window Title", 
                                   "encryptedattributes.update.progress.window.title");
            // A one-element argument array filling the replica's display text into the localized
            // page title.
            String arg[] = {
                ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n())
            };
            String msg =
                getI18n().getMessage("encryptedattributes.update.progress.page.title",
                                     arg);
            progressModel.setValue("Page Title", msg);

            // Create the progress operation
            DeleteEncryptedAttributesOperation op =
                new DeleteEncryptedAttributesOperation();
            // The operation needs its replica, attribute names, session, model and i18n before
            // start is called.
            op.setReplica(getReplica());
            op.setAttributes(attributes);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());

            // Start the delete encrypted attributes operation and go to progress page
            op.start();
            // The operation is stored in the model only after start has been called.
            progressModel.setValue("Operation", op);
            // The progress page finds its model by looking up this page-session name as an HTTP
            // session attribute, so both steps must happen before forwarding.
            progressPage.setPageSessionAttribute("Model Name",
                                                 progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());

        } else {

            // Unexpected error condition
            forwardToErrorMessage(event,
                                  "general.suffixdoesnotexist",
                                  DeleteSuffixOperation.getCloseListeners());
        }

    }

    /**
     * Handle the add encrypted attributes launcher request.
     * @param event request invocation event
     * @exception ServletException servet exception
     * @exception IOException if I/O error occurs
     */
    public void handleAddEncryptedAttributesLauncherHrefRequest(
        RequestInvocationEvent event) 
        throws ServletException, IOException {

        // The new-attribute page receives the replica only through this page-session attribute.
        String replicaId = getReplicaID();

        NewEncryptedAttributesViewBean view =
            (NewEncryptedAttributesViewBean)
            getViewBean(NewEncryptedAttributesViewBean.class);
        view.setPageSessionAttribute("replica id", replicaId);
        // Children are registered explicitly on the target view bean before forwarding to it.
        view.registerChildren();
        view.forwardTo(event.getRequestContext());

    }

    /**
     * Register all the children.
     */
    @Override
    protected void registerChildren() {

        super.registerChildren();

        // Every name registered here must be handled in createChild or fall through to the parent.
        registerChild(CHILD_DELETE_ENCR_ATTRIBUTES_LAUNCHER_HREF,
                      CCHref.class);
        registerChild(CHILD_ADD_ENCR_ATTRIBUTES_LAUNCHER_HREF,
                      CCHref.class);
        registerChild(CHILD_CONFIRM_DELETE_ENCR_ATTRIBUTES,
                      CCHiddenField.class);
        registerChild(CHILD_SSL_ENABLED_HIDDEN, CCHiddenField.class);

    }

    /**
     * Initialize properties.
     */
    @Override
    protected void initializeProperties() {

        super.initializeProperties();

        setProperty("section", "encryptedattributes");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);
        setProperty("help file", HELP_FILE_NAME);

    }

    /**
     * Create the views for the children.
     */
    @Override
    protected View createChild(String name) {

        View o;

        // Both launcher links open as popups with no initial value.
        if (name.equals(CHILD_DELETE_ENCR_ATTRIBUTES_LAUNCHER_HREF) ||
            name.equals(CHILD_ADD_ENCR_ATTRIBUTES_LAUNCHER_HREF)) {

            o = new CCHref(this, name, null);
            ((CCHref)o).setIsPopup(true);

        } else if (name.equals(CHILD_CONFIRM_DELETE_ENCR_ATTRIBUTES)) {

            // The hidden field's value is the localized confirmation text, looked up with the
            // section prefix.
            o = new CCHiddenField(this, name, getI18n().getMessage(getSection() + ".confirmdeleteencryptedattributes"));
        } else if (name.equals(CHILD_SSL_ENABLED_HIDDEN)) {
            // Starts empty; beginDisplay supplies its value.
            o = new CCHiddenField(this, name, null);
        } else {
            // Any other name is left to the parent's children.
            o = super.createChild(name);
        }

        return o;

    }

    /**
     * Get the title model XML; this page has none.
     */
    @Override
    protected String getTitleModelXML() {

        // Null tells the parent this page has no title model.
        return null;

    }

    /**
     * Get the table model.
     */
    @Override
    protected ActionTableModel getTableModel() {

        // Creation also loads the rows, so the first call already returns a filled model.
        if (_tableModel == null) {
            createTableModel();
        }

        return _tableModel;

    }

    /**
     * Update child views.
     */
    @Override
    protected void updateContentsForRefresh() {

        ((EncryptedAttributesTableModel)getTableModel()).setReplica(
            getReplica());
        // The replica is set first so that the rows reflect the replica of this request.
        getTableModel().repopulateData();

        // The saved table state is restored and then the selection is cleared, so no row is
        // preselected after a reload.
        restoreTableState();
        unselectTable(getTableModel());

    }


    /**
     * Get the property sheet model XML; this page has none.
     */
    @Override
    protected String getPropertySheetModelXML() {
        
        // Null tells the parent this page has no property sheet.
        return null;
        
    }

    /*
     * Initialize the content of the property sheet model.
     * No need to implement this method since we don't use
     * a property sheet model in this page.
     */
    @Override
    protected void initContentsOfPropertySheetModel() {}


    /**
     * Create the table models.
     */
    private void createTableModel() {

        // First time
        String modelName =
            (String)getPageSessionAttribute("Table Model Name");

        // Only the first request generates a name; later requests read it from page session, so
        // the ModelManager lookup returns a model under the same name.
        if (modelName == null) {

            // Generate a name and set it in page session
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        // Create the model
        ModelManager manager =
            RequestManager.getRequestContext().getModelManager();
        // The model manager supplies the instance for this class and name; it is cast to the
        // concrete table model.
        _tableModel = (EncryptedAttributesTableModel)manager.getModel(
            EncryptedAttributesTableModel.class, modelName);
        // The replica is set before repopulating, since the table model lists nothing while its
        // replica is null.
        _tableModel.setReplica(getReplica());
        _tableModel.repopulateData();

    }


    /**
     * Populate and display the informational message
     */
    private void updateInfo() {

        // All three remain null when SSL is configured and nothing was modified, and they are
        // passed as null to setInfoMessage.
        String infoSummary = null;
        String infoDetail = null;
        String alertType = null;

        // Check whether encrypted attributes are defined
        boolean definedEncrAttrs = false;
        // The scan stops at the first attribute that is not clear text, which is enough to know
        // that one is defined.
        Iterator it = getReplica().getEncryptedAttributes().iterator();
        while (it.hasNext() && (definedEncrAttrs == false)) {
            EncryptedAttributeCacheEntry attr =
                (EncryptedAttributeCacheEntry)it.next();
            if (ViewBeanUtils.isClearText(attr) == false) {
                definedEncrAttrs = true;
            }
        }

        // Check whether SSL is enabled
        boolean isSSLEnabled = 
            ViewBeanUtils.isSSLConfigured(getReplica().getServer());

        // Check whether encrypted attributes have been modified
        Set modifiedEncryptedAttributes =
            (Set)getSession().getAttribute(getReplicaID() +
                                           "Modified encrypted attributes");
        // A missing session set or an empty one both count as unmodified.
        boolean modifiedEncrAttributes = false;
        if (modifiedEncryptedAttributes != null) {
            modifiedEncrAttributes = (modifiedEncryptedAttributes.size() > 0);
        }

        // Example: with no SSL, no defined attributes and a non-empty modified set, the alert is
        // the "nosslandattributesdeleted" warning. With SSL and a modified set, it is the
        // "info.modified" warning.
        if (isSSLEnabled == false) {

            // Defined attributes take precedence over modified ones when SSL is off.
            if (definedEncrAttrs) {

                alertType = "error";
                infoSummary =
                    getSection() + ".error.nosslandattributesdefined.summary";
                infoDetail =
                    getSection() + ".error.nosslandattributesdefined.detail";

            } else if (modifiedEncrAttributes) {

                alertType = "warning";
                infoSummary =
                    getSection() + ".error.nosslandattributesdeleted.summary";
                infoDetail =
                    getSection() + ".error.nosslandattributesdeleted.detail";

            } else {

                // With SSL off and neither defined nor modified attributes, a plain "info" alert
                // is shown.
                alertType = "info";
                infoSummary =
                    getSection() + ".error.nossl.summary";
                infoDetail =
                    getSection() + ".error.nossl.detail";

            }

        } else if (modifiedEncrAttributes) {

            alertType = "warning";
            infoSummary =
                getSection() + ".info.modified.summary";
            infoDetail =
                getSection() + ".info.modified.detail";

        }

        // Called in every case, including when all three values are still null.
        setInfoMessage(alertType, infoSummary, infoDetail);

    }


    /**
     * JSP paths are built from the base path that ViewBeanUtils supplies.
     */
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/EncryptedAttributes.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + "/EncryptedAttributesNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/EncryptedAttributesNotAccessible.jsp";

}
