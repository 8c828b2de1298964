package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.common.schema.LDAPSyntaxSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * Page for defining a new attribute type; the OK button validates the input against the loaded
 * schema and either redisplays with errors or starts the operation behind a progress page.
 */
public class NewSchemaAttributeViewBean
        extends ViewBeanBase
        implements IViewBeanConstants {

    private DSServerCacheEntry _server;
    private CCI18N _i18n;
    private ServerCacheException _exceptionLoadingSchema;
    private LDAPSchema _schema;
    private String _errorMessage;

    // Page session attributes
    static final String SERVER_ID = "Server ID";

    /* Children names */
    private static final String CHILD_MASTHEAD = 
        "Masthead";
    private static final String CHILD_FORM = 
        "Form";
    private static final String CHILD_PAGE_TITLE = 
        "PageTitle";

    // Buttons
    private static final String CHILD_OK_BUTTON = 
        "OkButton";
    private static final String CHILD_CANCEL_BUTTON = 
        "CancelButton";

    // Labels
    private static final String CHILD_NAME_LABEL = 
        "NameLabel";
    private static final String CHILD_NAME_TEXT = 
        "NameText";

    private static final String CHILD_OID_LABEL = 
        "OIDLabel";
    private static final String CHILD_OID_TEXT = 
        "OIDText";

    private static final String CHILD_ALIASES_LABEL = 
        "AliasesLabel";
    private static final String CHILD_ALIASES_TEXT = 
        "AliasesText";

    private static final String CHILD_DESCRIPTION_LABEL = 
        "DescriptionLabel";
    private static final String CHILD_DESCRIPTION_TEXT = 
        "DescriptionText";

    private static final String CHILD_SYNTAX_LABEL = 
        "SyntaxLabel";
    private static final String CHILD_SYNTAX_COMBOBOX = 
        "SyntaxComboBox";

    private static final String CHILD_MULTIVALUED_LABEL = 
        "MultivaluedLabel";
    private static final String CHILD_MULTIVALUED_CHECKBOX = 
        "MultivaluedCheckBox";
    private static final String CHILD_ERROR = 
        "ErrorMessage";

    private static final String CHILD_ALIASES_INLINE = 
        "AliasInlinehelp";

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/NewSchemaAttribute.jsp";

    private final String TRUE = "true";
    private final String FALSE = "false";
    
    /**
     * Directory String Syntax OID.
     */
    private static final String DIRECTORY_STRING_SYNTAX = 
        "1.3.6.1.4.1.1466.115.121.1.15";

    /**
     * Children are registered only when the page session already holds a server ID; without it no
     * server is bound yet and child lookup goes through createChild on demand.
     */
    public NewSchemaAttributeViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        // If we have the server id, we can register the children
        if (getPageSessionAttribute(SERVER_ID) != null) {
            registerChildren();
        }
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // Any failed server check forwards to the error page, and then neither the form nor the
        // saved error message is shown.
        if (!checkAndForwardIfNecessary(getDirectoryServer(),
                                        getRequestContext())) {
            setDisplayFieldValue(CHILD_ERROR, _errorMessage);
            super.beginDisplay(event);
        }
    }

    public void handleOkButtonRequest(RequestInvocationEvent event) {
        if (!checkAndForwardIfNecessary(getDirectoryServer(),
                                        getRequestContext())) {
            // A non-null message means validation failed; the same page is shown again with that
            // message in the hidden error field and the offending labels flagged.
            _errorMessage = getErrorMessage();
            if (_errorMessage == null) {
                forwardToProgress(event.getRequestContext());
            } else {
                forwardTo(event.getRequestContext());
            }
        }
    }

    public void handleCloseButtonRequest(RequestInvocationEvent event) {}

    public void registerChildren() {
        //Register form container
        registerChild(CHILD_FORM, CCForm.class);

        // Register masthead
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);

        // Register page title
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

        // Register buttons
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);

        // Register labels
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_OID_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_ALIASES_LABEL, CCLabel.class); 
        registerChild(CHILD_SYNTAX_LABEL, CCLabel.class);
        registerChild(CHILD_MULTIVALUED_LABEL, CCLabel.class);

        // Register the text inputs.
        registerChild(CHILD_NAME_TEXT, CCTextField.class);
        registerChild(CHILD_OID_TEXT, CCTextField.class); 
        registerChild(CHILD_DESCRIPTION_TEXT, CCTextField.class);
        registerChild(CHILD_ALIASES_TEXT, CCTextField.class);
 
        // Register the dropdown menu for the syntax.
        registerChild(CHILD_SYNTAX_COMBOBOX, CCDropDownMenu.class);
    
        // Register checkbox for the multi-valued flag
        registerChild(CHILD_MULTIVALUED_CHECKBOX, CCCheckBox.class);
    
        // Register hidden field for the error message
        registerChild(CHILD_ERROR, CCHiddenField.class); 
    
        // Register static text field to display message about "aliases"  
        // and possible invalid characters
        registerChild(CHILD_ALIASES_INLINE, CCStaticTextField.class);
    }

    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_MASTHEAD)) {
            // Create Masthead
            child = new CCSecondaryMasthead(this, name);
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel model = new CCPageTitleModel();
            model.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, model, name);
        } else if (name.equals(CHILD_OK_BUTTON) ||
                name.equals(CHILD_CANCEL_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_NAME_LABEL) ||
                name.equals(CHILD_OID_LABEL) ||
                name.equals(CHILD_DESCRIPTION_LABEL) ||
                name.equals(CHILD_SYNTAX_LABEL) ||
                name.equals(CHILD_ALIASES_LABEL) ||
                name.equals(CHILD_MULTIVALUED_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_NAME_TEXT) ||
                name.equals(CHILD_OID_TEXT) ||
                name.equals(CHILD_DESCRIPTION_TEXT) ||
                name.equals(CHILD_ALIASES_TEXT)) {
            child = new CCTextField(this, name, null);           
        } else if (name.equals(CHILD_MULTIVALUED_CHECKBOX)) {
            // The checkbox posts "true" when checked and "false" otherwise; isMultivalued compares
            // against "true", so these two values must stay in step.
            child = new CCCheckBox(this, name, TRUE, FALSE, true) ;
        } else if (name.equals(CHILD_SYNTAX_COMBOBOX)) {
            // The syntax menu starts on Directory String; its options come from the server schema
            // and are empty when the schema cannot be loaded.
            child = new CCDropDownMenu(this, name, DIRECTORY_STRING_SYNTAX);
            ((CCDropDownMenu)child).setOptions(getSyntaxesOptionList());
        } else if (name.equals(CHILD_ERROR)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_ALIASES_INLINE)) {
            child = new CCStaticTextField(this, name, null);
        } else {
            // Names not handled above are delegated to the shared helper; an unknown name there is
            // a programming error and fails fast.
            child = ViewBeanUtils.createChild(this, name);
            if (child == null) {
                throw new IllegalArgumentException(
                        "NewSchemaAttributeViewBean.createChild " +
                        "Invalid child name [" + name + "]");
            }
        }
        return child;
    }

    private DSServerCacheEntry getDirectoryServer() {
        // Looked up once per request instance from the server ID in the page session; stays null
        // if that ID is missing from the topology cache.
        if (_server == null) {
            String serverID = (String) getPageSessionAttribute(SERVER_ID);
            _server = ViewBeanUtils.getDirectoryServerForID(
                    serverID,
                    getTopologyCache().getAllDSServers());
        }
        return _server;
    }

    private TopologyCache getTopologyCache() {
        return (TopologyCache) getSession().
                                getAttribute("Topology Cache");
    }

    private ServletContext getServletContext() {
        return RequestManager.getRequestContext().getServletContext();
    }

    public HttpSession getSession() {
        HttpSession session = null;
        // super.getSession can throw when the view bean has no session of its own; the request
        // session is then used, created if absent.
        try {
            session = super.getSession();
        } catch (Exception ex) {
            //If there is no session in view bean, we fall back to request
        }
        if (session == null) {
            session = RequestManager.getRequestContext().
                                            getRequest().getSession(true);
        }
        return session;
    }

    private CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    // Check to prevent callers from messing around
    // with a server that's not accessible
    private boolean checkAndForwardIfNecessary(DSServerCacheEntry server,
                                        RequestContext context) {
        // Returns true when an error page has already been prepared, so callers must stop their
        // own processing.
        boolean forwardDone = true;
        if (server == null) {
            String msg = getI18n().getMessage("general.serverdoesnotexist");
            forwardToErrorPage(msg, context);
        } else if (!ViewBeanUtils.isServerRunning(server, true, getSession())) {
            String arg[] = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.serverstopped.msg", arg);
            forwardToErrorPage(msg, context);
        } else if (!ViewBeanUtils.isServerAccessible(server)) {
            String arg[] = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().
                    getMessage("general.servernotaccessible.msg", arg);
            forwardToErrorPage(msg, context);
        } else if (ViewBeanUtils.isFrozen(server)) {
            String arg[] = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.serverfrozen.msg", arg);
            forwardToErrorPage(msg, context);
        } else if (_exceptionLoadingSchema != null) {
            String arg[] = {    ViewBeanUtils.getHostDisplay(server, getI18n()),
                                _exceptionLoadingSchema.toString()
                            };
            String msg = getI18n().getMessage("general.errorloadingschema", arg);
            forwardToErrorPage(msg, context);
        } else {
            forwardDone = false;
        }
        return forwardDone;
    }

    /**
     * Prepares the error page with the message and its close listeners, then forwards to it.
     */
    protected void forwardToErrorPage(String msg, RequestContext context) {
        // Prepare the error page with the message
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
            getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);

        // Set the close listeners
        for (Iterator it =
                DeleteSuffixOperation.getCloseListeners().iterator();
                it.hasNext();) {
            errorPage.addCloseListener((PairFormLink) it.next());
        }
        errorPage.forwardTo(context);
    }

    // Return a list of syntax options
    // Used to populate the syntax dropdown menu
    private OptionList getSyntaxesOptionList() {
        OptionList options = new OptionList();
        if (getSchema() != null) {
            Enumeration syntaxes = getSchema().getSyntaxes();
            while (syntaxes.hasMoreElements()) {
                LDAPSyntaxSchema syntax =
                    (LDAPSyntaxSchema) syntaxes.nextElement();
                options.add(new CCOption(
                        syntax.getDescription(),
                        syntax.getID(),
                        false));
            }
        }
        return options;
    }

    /**
     * Returns LDAPSchema of directory server currently associated with this 
     * view bean.
     */
    private LDAPSchema getSchema() {
        // The schema is loaded at most once per view bean instance; on failure the server's last
        // load exception is kept so the checks can report it.
        if (_schema == null) {
            DSServerCacheEntry server = getDirectoryServer();
            if (server != null) {
                if (!server.isSchemaLoaded()) {
                    server.loadSchema();
                }
                _schema = server.getSchema();
                if (_schema == null) {
                    _exceptionLoadingSchema = server.getLastLoadException();
                }
            }
        }
        return _schema;
    }

    private void forwardToProgress(RequestContext requestContext) {
        ViewBeanManager vbManager = requestContext.getViewBeanManager();
        ProgressViewBean progressPage = 
            (ProgressViewBean) vbManager.getViewBean(ProgressViewBean.class);
        // The model is stored in the session under a unique name so that several progress windows
        // opened at once do not overwrite each other's model.
        String progressModelName = 
            "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", "newschemaattribute.masthead.altText");
        progressModel.setValue("Window Title", "newschemaattribute.progress.window.title");
        progressModel.setValue("Page Title", "newschemaattribute.progress.page.title");


        NewSchemaAttributeOperation op = new NewSchemaAttributeOperation();
        HttpSession session = getSession();
        op.setSession(session);
        op.setModel(progressModel);
        op.setDirectoryServer(_server);
        op.setProperties(   getAttributeName(), 
                            getOID(),
                            getAliases(),
                            getDescription(), 
                            getSyntaxValue(),
                            isMultivalued());
        op.setI18n(_i18n);
        // The operation is started before the model is placed in the session and the page
        // forwarded, so the progress page may find it already under way.
        op.start();

        progressModel.setValue("Operation", op);
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        session.setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(requestContext);
    }

    /**
     * Retrieves the display name of the new attribute from
     * the JATO model.
     * 
     * @return the display name of the new attribute.
     */
    private String getAttributeName() {
        return (String)getDisplayFieldStringValue(CHILD_NAME_TEXT);
    }

    /**
     * Retrieves the OID of the new attribute from the JATO model.
     * @return the OID of the new attribute.
     */
    private String getOID() {
        // if OID is not provided, try to generate a new OID.
        String oid = (String)getDisplayFieldStringValue(CHILD_OID_TEXT);
        // An empty or blank OID field means the OID is generated from the attribute name.
        if (oid == null || oid.trim().length() == 0) {
            oid = ViewBeanUtils.getOIDForAttributeName(getAttributeName());
        }
        return oid;
    }

    /**
     * Retrieves the description of the new attribute from the JATO
     * model.
     * 
     * @return the description of the new attribute.
     */
    private String getDescription() {
        return (String)getDisplayFieldStringValue(CHILD_DESCRIPTION_TEXT);
    }

    /**
     * Retrieves the aliases of the new attribute from the JATO model.
     * 
     * @return an array of aliases of the new attribute.
     */
    private String[] getAliases() {
        String[] aliases = null;
        String v = (String)getDisplayFieldStringValue(CHILD_ALIASES_TEXT);
        if (v != null && v.trim().length() > 0) {
            // Aliases are comma separated and trimmed; "a, b ,c" gives {"a","b","c"}. An empty or
            // blank field gives null, not an empty array.
            aliases = v.split(",");
            for (int i=0; i<aliases.length; i++) {
                aliases[i] = aliases[i].trim();
            }
        }
        return aliases;
    }

    /**
     * Retrieves the syntax of the new attribute from the JATO model
     * 
     * @return the selected syntax for the new attribute.
     */
    private String getSyntaxValue() {
        return (String)getDisplayFieldStringValue(CHILD_SYNTAX_COMBOBOX);
    }

    /**
     * Retrieves the multivalues field of the new attribute from 
     * the JATO model
     * 
     * @return the selected multivalues field for the new attribute.
     */
    private boolean isMultivalued() {
        return "true".equals(getDisplayFieldValue(CHILD_MULTIVALUED_CHECKBOX));  
    }

    /**
     * Checks the validity and duplicity of the name and oid.
     * It also shows/hides error icons/labels on the jsp front 
     * page based on the results of the verification operation.
     * 
     * @return String an error message or null if nothing to report (OK).
     */
    private String getErrorMessage() {
        String oid = (String)getDisplayFieldStringValue(CHILD_OID_TEXT);
        // Tracked separately because a clash with a generated OID gets its own message naming the
        // generated value.
        boolean isOIDGenerated = (oid == null || oid.trim().length() == 0);
        // Only new attributes are checked for an existing name and OID; the schema must be
        // non-null here since it is dereferenced.
        return getErrorMessage( this,
                                getAttributeName(), 
                                getAliases(),
                                getOID(),
                                isOIDGenerated,
                                getSchema(),
                                true,
                                getI18n(),
                                CHILD_NAME_LABEL,
                                CHILD_OID_LABEL,
                                CHILD_ALIASES_LABEL);
    }

    /**
     * Checks the validity and duplicity of the name and oid.
     * It also shows/hides error icons/labels on the jsp front 
     * page based on the results of the verification operation.
     * 
     * @return String an error message or null if nothing to report (OK).
     */
    static String getErrorMessage(  ViewBeanBase view,
                                    String attrName, 
                                    String[] aliases,
                                    String oid,
                                    boolean isOIDGenerated,
                                    LDAPSchema schema,
                                    boolean isNewAttribute,
                                    CCI18N i18n,
                                    String nameLabel,
                                    String oidLabel,
                                    String aliasLabel) {
        String errorMsg = null;
        ViewBeanUtils.setShowLabelError(view, nameLabel, false);
        ViewBeanUtils.setShowLabelError(view, oidLabel, false);
        ViewBeanUtils.setShowLabelError(view, aliasLabel, false);
        
        boolean isNameValid = true;
        boolean isOidValid = true;
        boolean isNameInAlias = false;
        boolean attrExists = false;
        boolean oidExists = false;
        String existingAttrsInAlias = null;
        String existingAttrUsingNameInAlias = null;
        String existingAttrsUsingAliasInAlias = null;

        // Does attribute name use valid characters?
        isNameValid = ViewBeanUtils.isValidAttributeName(attrName);
        
        // Does OID use valid characters?
        isOidValid = ViewBeanUtils.isValidOID(oid, attrName);

        // Determine if attribute name is already in use on selected server
        if (isNameValid && isNewAttribute) {
            // Existence checks run only on syntactically valid input, so an invalid name or OID
            // yields just the validity message.
            attrExists = (schema.getAttribute(attrName) != null);
        }
        
        // Is given OID currently in use on the server (ignored during an edit)?
        if (isOidValid && isNewAttribute) {
            oidExists = ViewBeanUtils.isOIDUsed(oid, schema);
        }

        // Is attribute name in attribute aliases?
        isNameInAlias = isNameInAlias(attrName, aliases);

        // Does attribute alias match name of an existing attribute?
        if (!isNameInAlias) {
            // Skipped when the name itself is among the aliases, since that case already has its
            // own message.
            existingAttrsInAlias = getExistingAttributeNamesInAlias(aliases, 
                                       schema);
        }

        // Does attribute name match alias of an existing attribute?
        if (isNameValid && !isNameInAlias) {
            existingAttrUsingNameInAlias = getExistingAttrUsingNameInAlias(
                                              attrName, schema);
        }

        // Does attribute alias match alias of an existing attribute?
        existingAttrsUsingAliasInAlias = getExistingAttrsUsingAliasInAlias(
                                            aliases, schema, attrName);

        // Compose error message and display appropriate error icon/message
        if (!isNameValid) {
            ViewBeanUtils.setShowLabelError(view, nameLabel, true);
            errorMsg = i18n.getMessage("newschemaattribute.invalidattrname");
        } else if (!isOidValid) {
            ViewBeanUtils.setShowLabelError(view, oidLabel, true);
            errorMsg = i18n.getMessage("newschemaattribute.invalidoid");
        }
        if (attrExists) {
            ViewBeanUtils.setShowLabelError(view, nameLabel, true);
            errorMsg = ViewBeanUtils.addToErrorMessage(
                errorMsg, i18n.getMessage("newschemaattribute.attrexists"), "\n");
        }
        if (oidExists) {
            ViewBeanUtils.setShowLabelError(view, oidLabel, true);
            if (isOIDGenerated) {
                String[] arg = {oid};
                // This separator is a literal backslash followed by n, unlike the newline used for
                // the other messages.
                errorMsg = ViewBeanUtils.addToErrorMessage(
                    errorMsg, i18n.getMessage("newschemaattribute.generatedoidexists", arg), "\\n");
            } else {
                errorMsg = ViewBeanUtils.addToErrorMessage(
                    errorMsg, i18n.getMessage("newschemaattribute.oidexists"), "\n");
            }
        }

        if (isNameInAlias) {
            ViewBeanUtils.setShowLabelError(view, nameLabel, true);
            ViewBeanUtils.setShowLabelError(view, aliasLabel, true);
            errorMsg = ViewBeanUtils.addToErrorMessage(
                errorMsg, i18n.getMessage("newschemaattribute.nameinalias"), "\n");
        }
        if (existingAttrsInAlias != null) {
            ViewBeanUtils.setShowLabelError(view, aliasLabel, true);
            String[] arg = {existingAttrsInAlias};
            errorMsg = ViewBeanUtils.addToErrorMessage(
                errorMsg, i18n.getMessage("newschemaattribute.existingattrsinalias", arg), "\n");
        }
        if (existingAttrUsingNameInAlias != null) {
            ViewBeanUtils.setShowLabelError(view, nameLabel, true);
            String[] arg = {existingAttrUsingNameInAlias};
            errorMsg = ViewBeanUtils.addToErrorMessage(
                errorMsg, i18n.getMessage("newschemaattribute.existingattrusingnameinalias", arg), "\n");
        }
        if (existingAttrsUsingAliasInAlias != null) {
            ViewBeanUtils.setShowLabelError(view, aliasLabel, true);
            String[] arg = {existingAttrsUsingAliasInAlias};
            errorMsg = ViewBeanUtils.addToErrorMessage(
                errorMsg, i18n.getMessage("newschemaattribute.existingattrsusingaliasinalias", arg), "\n");
        }
        return errorMsg;
    }

    /**
     * Checks whether a name is in a list of aliases.
     * 
     * @param attrName name of attribute.
     * @param aliases list of possible aliases.
     * @return <code>true</code> if name is in aliases;
     *         otherwise, <code>false</code>.
     */
    private static boolean isNameInAlias(String attrName, String[] aliases) {
        boolean nameInAlias = false;
        if (aliases != null) {
            // Comparison ignores case, so "cn" and "CN" count as the same name; the loop stops at
            // the first match.
            for (int i=0; i<aliases.length && !nameInAlias; i++) {
                nameInAlias = aliases[i].equalsIgnoreCase(attrName);
            }
        }
        return nameInAlias;
    }

    /**
     * Determines if any of the aliases provided are the names of 
     * an existing attribute on the server.
     * 
     * @param aliases list of attribute aliases.
     * @param schema schema of directory server.
     * @return string containing one or more existing attribute names
     *         matching an alias.
     */
    private static String getExistingAttributeNamesInAlias( String[] aliases,
                                                    LDAPSchema schema) {
        String attr = null;
        if (aliases != null) {
            for (int i=0; i<aliases.length; i++) {
                if (schema.getAttribute(aliases[i]) != null) {
                    if (attr == null) {
                        attr = aliases[i];
                    } else {
                        attr = attr + ", " + aliases[i];
                    }
                }
            }
        }
        return attr;
    }
            
    /**
     * Determines if the name provided is an alias of an existing attribute
     * on the server.
     * 
     * @param newAttrName name of new attribute.
     * @param schema schema of directory server.
     * @return name of the attribute using the name provided as an alias.
     */
    private static String getExistingAttrUsingNameInAlias(
                                            String newAttrName,
                                            LDAPSchema schema) {
        String attrName = null;
        Enumeration attributes = schema.getAttributes();
        // Stops at the first existing attribute that has the new name as an alias, ignoring case;
        // only that one name is reported.
        while (attributes.hasMoreElements() && attrName == null) {
            LDAPAttributeSchema attribute = (LDAPAttributeSchema)
                attributes.nextElement();
            String[] aliases = attribute.getAliases();
            if (aliases != null) {
                for (int i=0; i<aliases.length && attrName == null; i++) {
                    if (newAttrName.equalsIgnoreCase(aliases[i])) {
                        attrName = attribute.getName();
                    }
                }
            }
        }
        return attrName;
    }

    /**
     * Determines if any of the aliases provided are aliases of 
     * an existing attribute on the server other than the given one.
     * 
     * @param aliases list of attribute aliases.
     * @param schema schema of directory server.
     * @param attrName name of the attribute to skip.
     * @return string containing one or more existing attribute names
     *         having an alias that matches one of the aliases provided.
     */
    private static String getExistingAttrsUsingAliasInAlias(
                                                    String[] aliases,
                                                    LDAPSchema schema,
                                                    String attrName) {
        String attrs = null;
        Enumeration attributes = schema.getAttributes();
        // While more attributes on server and aliases provided
        while (attributes.hasMoreElements() && aliases != null) {

            // Get a new attribute
            LDAPAttributeSchema attribute = (LDAPAttributeSchema)
                attributes.nextElement();

            // Get aliases for that attribute
            String[] currentAliases = attribute.getAliases();

            // If this attribute has aliases and is not the attribute being edited . . .
            if (currentAliases != null &&
                !attribute.getName().equals(attrName)) {

                // Check if one of the aliases provided matches any of the current aliases.
                boolean found = false;
                for (int i=0; i<currentAliases.length && !found; i++) {

                    // Each existing attribute is listed at most once, joined by ", ", even if
                    // several of its aliases match.
                    for (int j=0; j<aliases.length && !found; j++) {

                        if (aliases[j].equalsIgnoreCase(currentAliases[i])) {
                            found = true;
                            if (attrs == null) {
                                attrs = attribute.getName();
                            } else {
                                attrs = attrs + ", " + attribute.getName();
                            }
                        }

                    }

                }
            }
        }
        return attrs;
    }

}
