/*
 * Runs the page where a user picks schema attributes of one replica's server that have no index
 * yet, chooses index types and all-id thresholds, and then starts an index-creation operation
 * shown on a progress page. The replica is found through the REPLICA_ID page session value and the
 * session's topology cache. Both beginDisplay and the OK handler first call
 * checkAndForwardIfNecessary, which sends the user to an error page if the replica, the server or
 * its schema is unusable. A valid OK sets _okClicked, and the redisplay then fills the hidden
 * confirmation message. Following the confirmation link is what builds and starts the
 * NewIndexesOperation. The add/remove model is kept under a name stored in the page session, so
 * the user's attribute selection lives on across requests.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;

/**
 * The viewbean behind the page that creates new indexes on a replica
 */
public class NewIndexesViewBean 
    extends ViewBeanBase 
    implements IViewBeanConstants {

    // exception obtained when trying to load the schema from server
    private ServerCacheException _exceptionLoadingSchema;
   
    // this keeps the error message overall
    private String _errorMessage;

    /**
     * internationalization object to provide the strings for the given 
     * locale requested by the client
     */
    private CCI18N _i18n;

    /**
     * name for children
     */
    private static final String   CHILD_FORM                = "Form";
    /**
     * Each child name here must have a branch in createChild, which throws
     * IllegalArgumentException for any name it does not recognise.
     */
    private static final String CHILD_MASTHEAD                 = "Masthead";
    private static final String CHILD_PAGE_TITLE               = "PageTitle";
    private static final String CHILD_ADDREMOVE                = "AddRemove";

    private static final String CHILD_CHECKBOXES_LABEL         = "CheckboxesLabel";

    /**
     * getErrorMessage requires at least one of these four checkboxes to hold TRUE, and
     * forwardToProgressPage passes each one's state to the operation as a flag.
     */
    private static final String CHILD_EQUALITY_CHECKBOX        = "EqualityCheckBox";
    private static final String CHILD_APPROXIMATE_CHECKBOX     = "ApproximateCheckBox";
    private static final String CHILD_SUBSTRING_CHECKBOX       = "SubstringCheckBox";
    private static final String CHILD_PRESENCE_CHECKBOX        = "PresenceCheckBox";


    private static final String CHILD_EQUALITY_ALLID_LABEL     = "EqualityAllIdLabel";
    private static final String CHILD_SUBSTRING_ALLID_LABEL    = "SubstringAllIdLabel";
    private static final String CHILD_PRESENCE_ALLID_LABEL     = "PresenceAllIdLabel";

    /**
     * These text fields hold the all-id thresholds; they must parse as ints between 1 and
     * Integer.MAX_VALUE, because forwardToProgressPage runs Integer.parseInt on them.
     */
    private static final String CHILD_EQUALITY_ALLID_TEXTFIELD     = "EqualityAllIdTextfield";
    private static final String CHILD_SUBSTRING_ALLID_TEXTFIELD    = "SubstringAllIdTextfield";
    private static final String CHILD_PRESENCE_ALLID_TEXTFIELD     = "PresenceAllIdTextfield";

    /**
     * This hidden field is filled only on the redisplay after a valid OK; the href then starts the
     * operation.
     */
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_CONFIRMATION_HREF = "ConfirmationHref";

    private static final String CHILD_OK_BUTTON                    = "OKButton";
    private static final String CHILD_CANCEL_BUTTON                = "CancelButton";

    /**
     * Carries the newline-joined validation text to the page, or an empty string when there is
     * none.
     */
    private static final String CHILD_HIDDEN_ERROR_MESSAGE         = "ErrorMessage";

    // name of the tripleaddremovemodel
    private static final String   ADD_REMOVE_MODEL_NAME   = "AddRemoveModelName";

    // name of the jsp
    private static final String   DISPLAY_URL             = 
         ViewBeanUtils.getJSPPath()+"/NewIndexes.jsp";
    
    /**
     * stores values of true and false for the checkboxes
     */
    protected static final String TRUE = "true";
    /**
     * Values are checked only with TRUE.equals(...), so null or any other value counts as
     * unchecked.
     */
    protected static final String FALSE = "false";

    // section for getting i18n strings
    private static final String SECTION = "newindexes";

    /**
     * data passed to this page using page session 
     */
    public static final String REPLICA_ID = "replica id";

    /**
     * aux variables used
     */
    private  ReplicaCacheEntry _replica;
    /**
     * Cached per instance by getAddRemoveModel; the model itself lives in the ModelManager under a
     * name held in the page session.
     */
    private  TripleAddRemoveModel _addRemoveModel;
    /**
     * False by default, so an ordinary display carries no confirmation message; set only by
     * handleOKButtonRequest.
     */
    private  boolean _okClicked;

    public NewIndexesViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(this.getClass()));
        // Children are registered only when the page session already carries a replica id; without
        // one, none of the child names is registered.
        if (null != getPageSessionAttribute(REPLICA_ID)) {
            registerChildren();
        }
    }

    /**
     * Return the default DisplayURL for this viewbean
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Handle the cancel button request
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
    }

    /**
     * Handle the ok button request
     */
    public void handleOKButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
        // getReplica caches a found replica in _replica, so beginDisplay on the same instance
        // reuses it.
        ReplicaCacheEntry replica = getReplica();
        // The flag is set after validation so that beginDisplay can decide whether to fill the
        // confirmation message.
        if (!checkAndForwardIfNecessary(replica, event.getRequestContext())) {
            // Reached only when no error page was forwarded. getErrorMessage returns null when
            // every check passes, or else the joined messages.
            _errorMessage = getErrorMessage();
            // True only for a fully valid submission; beginDisplay reads this during the redisplay
            // below.
            _okClicked = (_errorMessage == null);
            // Redisplays this same page rather than starting the operation; the user must still
            // follow the confirmation link.
            forwardTo(event.getRequestContext());
        }
    }

    /**
     * Handle the confirmation message request
     */
    public void handleConfirmationHrefRequest(RequestInvocationEvent event) {
        // Builds and starts the operation straight away; no validation runs on this path, so it
        // relies on the earlier valid OK.
        forwardToProgressPage(event.getRequestContext());
    }

    /**
     * prepare the page before it is displayed
     */
    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException {
        // Loaded again here because a request that does not go through the OK handler has no
        // cached replica.
        ReplicaCacheEntry replica = getReplica();
        // if needed forward appropiately
        if (!checkAndForwardIfNecessary(replica, getRequestContext())) {

            CCHiddenField errorMessage = 
                (CCHiddenField)
                getChild(CHILD_HIDDEN_ERROR_MESSAGE);
            // A null error message becomes an empty string, so the page can tell "no errors" by an
            // empty value.
            errorMessage.setValue((_errorMessage == null) ? "" : _errorMessage);
            // create the confirmation message value
            if (_okClicked) {
                // Only set after a valid OK on this instance. Otherwise the field is set to null
                // below, so an old confirmation is not shown again.
                setDisplayFieldValue(CHILD_HIDDEN_CONFIRMATION_MESSAGE, getI18n().getMessage("newindexes.confirmation.message"));
            } else {
                setDisplayFieldValue(CHILD_HIDDEN_CONFIRMATION_MESSAGE, null);
            }
            // The superclass display runs only when no error-page forward happened; after a
            // forward, the page is not prepared.
            super.beginDisplay(event);
        }
    }

    /**
     * register all the children
     */
    public void registerChildren() {
        // Every name registered here is built later by createChild, and the names must match
        // exactly.
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
      
        registerChild(CHILD_CHECKBOXES_LABEL, CCLabel.class);

        registerChild(CHILD_EQUALITY_ALLID_LABEL, CCLabel.class);
        registerChild(CHILD_SUBSTRING_ALLID_LABEL, CCLabel.class);
        registerChild(CHILD_PRESENCE_ALLID_LABEL, CCLabel.class);

        registerChild(CHILD_EQUALITY_ALLID_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_SUBSTRING_ALLID_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_PRESENCE_ALLID_TEXTFIELD, CCTextField.class);
      
        registerChild(CHILD_EQUALITY_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_APPROXIMATE_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_SUBSTRING_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_PRESENCE_CHECKBOX, CCCheckBox.class);

        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);

        registerChild(CHILD_ADDREMOVE, TripleAddRemove.class);
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_CONFIRMATION_HREF, CCHref.class);
    }

    /**
     * create the children
     */
    protected View createChild(String name) {
        View child = null;

        // The masthead returns at once and skips the shared return at the end.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }

        View view = null;
        if (name.equals(CHILD_FORM)) {
            view = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            // The page title model is set up before the title text, which is added only when the
            // replica can be resolved.
            pageTitleModel.setShowPageTitleSeparator(false);
            view = new CCPageTitle(this, pageTitleModel, name);
            // set page title with the replica
            if (null != getReplica()) {
                String replicaDisplay = 
                    ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n());
                String arg[] = { replicaDisplay }; 
                String title = 
                    getI18n().getMessage("newindexes.pagetitle", arg);

                pageTitleModel.setPageTitleText(title);
            }
        } else if (name.equals(CHILD_EQUALITY_ALLID_LABEL) || 
                   name.equals(CHILD_PRESENCE_ALLID_LABEL) || 
                   name.equals(CHILD_SUBSTRING_ALLID_LABEL) || 
                   name.equals(CHILD_CHECKBOXES_LABEL) 
                   ) {
            view = new CCLabel(this, name, null);

        } else if (name.equals(CHILD_EQUALITY_ALLID_TEXTFIELD) || 
                   name.equals(CHILD_SUBSTRING_ALLID_TEXTFIELD) || 
                   name.equals(CHILD_PRESENCE_ALLID_TEXTFIELD)
                   ) {
            // Threshold fields start at the text "4000", a value inside the 1 to Integer.MAX_VALUE
            // range that getErrorMessage accepts.
            view = new CCTextField(this, name, String.valueOf(4000));

        } else if (name.equals(CHILD_EQUALITY_CHECKBOX) ) {
            // Equality is the only checkbox created with the final flag true, so an untouched form
            // already passes the "at least one index type" check.
            view = new CCCheckBox(this, name, TRUE, FALSE, true);

        } else if (name.equals(CHILD_APPROXIMATE_CHECKBOX) || 
                   name.equals(CHILD_PRESENCE_CHECKBOX) || 
                   name.equals(CHILD_SUBSTRING_CHECKBOX) 
                   ) {
            view = new CCCheckBox(this, name, TRUE, FALSE, false);

        } else if (name.equals(CHILD_OK_BUTTON) || 
                   name.equals(CHILD_CANCEL_BUTTON)
                   ) {
            view = new CCButton(this, name, null);

        } else if (name.equals(CHILD_HIDDEN_ERROR_MESSAGE) || 
                   name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE)
                   ) {
            view = new CCHiddenField(this, name, null);

        } else if (name.equals(CHILD_CONFIRMATION_HREF)) {
            view = new CCHref(this, name, null);

        } else if (name.equals(CHILD_ADDREMOVE)) {
            // Asking for this child builds the add/remove model on first use, which can load the
            // server schema and record a load failure.
            view = new TripleAddRemove(this,
                                       getAddRemoveModel(),
                                       name);
        } else {
            throw new IllegalArgumentException("NewIndexesViewBean.createChild unknown :"+name);
        }

        return view;
    }

    /**
     * return the triple add remove model
     */
    protected TripleAddRemoveModel getAddRemoveModel() {

        // Lazy, once per instance; later calls return the cached model without touching the
        // ModelManager.
        if (_addRemoveModel == null) {

            ModelManager modelManager = 
                getRequestContext().getModelManager();
            String modelName = 
                (String) getPageSessionAttribute(ADD_REMOVE_MODEL_NAME);
            // First visit: a unique model name is made and stored in the page session, so later
            // requests with this page session find the same model and the user's choices.
            if (modelName == null) {
                modelName = 
                    ADD_REMOVE_MODEL_NAME+HtmlUtil.getUniqueValue();
                setPageSessionAttribute(ADD_REMOVE_MODEL_NAME,modelName);
 
                // The model is fetched from the ModelManager under the new name and then filled,
                // which is the only place the schema-based option lists are built.
                _addRemoveModel = (TripleAddRemoveModel) 
                    modelManager.getModel(TripleAddRemoveModel.class,
                                          modelName);
         
                // now create the the available and selected options 
                _addRemoveModel.setAvailableOptionList(createAvailableOptionList());
                // The selected list starts empty; the user moves attributes into it from the
                // available list.
                _addRemoveModel.setSelected1OptionList(createSelectedOptionList());
                // Labels are passed as i18n keys, not as translated text.
                _addRemoveModel.setAvailableLabel("newindexes.available.label");
                _addRemoveModel.setSelected1Label("newindexes.selected.label");
            } else {
                // On later requests the stored model is reused as is, so the option lists are not
                // rebuilt and the schema is not read again.
                _addRemoveModel = (TripleAddRemoveModel) 
                    modelManager.getModel(TripleAddRemoveModel.class,
                                          modelName);
            }
        }

        return _addRemoveModel;
    }

    /**
     * get the topology cache
     */
    protected TopologyCache getTopologyCache() {
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    /**
     * get the ReplicaCacheEntry object
     */
    protected ReplicaCacheEntry getReplica() {
        // A null result is not cached, so while the replica cannot be found, each call repeats the
        // lookup.
        if (_replica == null) {
            String id = (String)getPageSessionAttribute(REPLICA_ID);
            // The id from the page session is matched against every replica in the topology cache;
            // the result is null if none matches.
            _replica = ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());
        }
        return _replica;
    }


    /**
     * this is a convenience method to obtain the i18n object.
     * @return i18n object to obtain messages
     */
    protected CCI18N getI18n() {
        // Resolved once per instance from the request context and reused for every message lookup.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }


    /**
     * generates the error message
     * @return null if valid values, non-null if there's an error message
     */
    protected String getErrorMessage() {
        // Each failed check adds a message through addToErrorMessage with a "\n" separator. A null
        // result means every check passed.
        String errorMessage = null;
        //check if there are non selected values
        TripleAddRemove addRemove = (TripleAddRemove) getChild(CHILD_ADDREMOVE);
        TripleAddRemoveModel addRemoveModel 
            = getAddRemoveModel();
        OptionList selectedOptions = 
            addRemoveModel.getSelected1OptionList(addRemove);
        // The selected list comes from the model bound to this add/remove child; a null or empty
        // list counts as "no attribute chosen".
        if (selectedOptions == null || selectedOptions.size() == 0) {
            errorMessage = 
                ViewBeanUtils.addToErrorMessage(errorMessage, getI18n().getMessage("newindexes.noattributeselected"), "\n");
        }
        // check if at least one index type is selected
        boolean oneSelected = false;
        String [] checkboxes = 
        { CHILD_EQUALITY_CHECKBOX, CHILD_APPROXIMATE_CHECKBOX, 
          CHILD_SUBSTRING_CHECKBOX, CHILD_PRESENCE_CHECKBOX 
        };
        // The loop stops at the first checkbox whose value equals TRUE. For example, if only
        // presence is checked, it makes four tests and oneSelected ends true.
        for (int i = 0; i < checkboxes.length && !oneSelected; i++) {
            oneSelected = TRUE.equals(getDisplayFieldValue(checkboxes[i]));
        }

        if (!oneSelected) {
            errorMessage = 
            ViewBeanUtils.addToErrorMessage(
                errorMessage, 
                getI18n().getMessage("newindexes.nosuffixtypeselected"), 
                "\n");            
        }
        
        // set color for checkboxes label, if needed
        ViewBeanUtils.setShowLabelError(this, CHILD_CHECKBOXES_LABEL, !oneSelected);
        // The message arguments "1" and the text of Integer.MAX_VALUE match the bounds given to
        // each checkIntValue call below.
        String args[] = { String.valueOf(1), 
                          String.valueOf(Integer.MAX_VALUE) };

        // Each threshold field is checked against the same bounds, and each failure adds its own
        // message, so all three can be reported at once.
        if (!ViewBeanUtils.checkIntValue(getDisplayFieldStringValue(CHILD_EQUALITY_ALLID_TEXTFIELD),
                                         1, 
                                         Integer.MAX_VALUE)) {

            // set color for error on all id thresold, if needed
            ViewBeanUtils.setShowLabelError(this, CHILD_EQUALITY_ALLID_LABEL, true);

            errorMessage = 
                ViewBeanUtils.addToErrorMessage(errorMessage, 
                                                getI18n().getMessage("indexes.invalidallidthresoldequality.error", args),
                                                "\n");
        } else {
            // The label error state is reset whenever the value is valid, so an error mark from an
            // earlier submission does not stay.
            ViewBeanUtils.setShowLabelError(this, CHILD_EQUALITY_ALLID_LABEL, false);
        }
        // The substring threshold is checked with the same bounds and the same message arguments.
        if (!ViewBeanUtils.checkIntValue(getDisplayFieldStringValue(CHILD_SUBSTRING_ALLID_TEXTFIELD),
                                         1, 
                                         Integer.MAX_VALUE)) {
            errorMessage = 
                ViewBeanUtils.addToErrorMessage(errorMessage, 
                                                getI18n().getMessage("indexes.invalidallidthresoldsubstring.error", args),
                                                "\n");
            ViewBeanUtils.setShowLabelError(this, CHILD_SUBSTRING_ALLID_TEXTFIELD, true);
        } else {
            ViewBeanUtils.setShowLabelError(this, CHILD_SUBSTRING_ALLID_TEXTFIELD, false);
        }
        // The presence threshold is checked the same way, and its label's error state is set or
        // cleared to match.
        if (!ViewBeanUtils.checkIntValue(getDisplayFieldStringValue(CHILD_PRESENCE_ALLID_TEXTFIELD),
                                         1, 
                                         Integer.MAX_VALUE)) {
            errorMessage = 
                ViewBeanUtils.addToErrorMessage(errorMessage, 
                                                getI18n().getMessage("indexes.invalidallidthresoldpresence.error", args),
                                                "\n");
            ViewBeanUtils.setShowLabelError(this, CHILD_PRESENCE_ALLID_LABEL, true);
        } else {
            ViewBeanUtils.setShowLabelError(this, CHILD_PRESENCE_ALLID_LABEL, false);
        }
        return errorMessage;
    }

    /**
     * create the available option list
     * get all attributes from schema, and remove the indexes that
     * already exists
     * @return options for the attributes that have no index yet
     */
    protected OptionList createAvailableOptionList() {
        // Lists attributes that have no index on the replica yet; it is called only when the
        // add/remove model is first created.
        OptionList options = new OptionList();
        //get all attributes
        Iterator it = getAllAttributes().iterator();
        // get indexes defined
        Set definedIndexNames = getIndexNamesLowerCase();

        while (it.hasNext()) {
            String attrName = (String)it.next();
            // Index names were lowercased, so the match ignores case. For example, schema
            // attribute "CN" is left out when an index on "cn" exists.
            if (!definedIndexNames.contains(attrName.toLowerCase())) {
                // The attribute name is both the shown label and the value, and
                // getSelectedAttributes later reads the value.
                options.add(new CCOption(attrName, attrName));
            }
        }
        return options;
    }

    /**
     * @return empty optionlist
     */
    protected OptionList createSelectedOptionList() {
        // Starts with an empty selection.
        OptionList options = new OptionList();
        return options;
    }

    /**
     * get all the attribute names from the server schema
     * @return names of the attributes that need to be considered for
     * index definition. Operational attributes are not returned
     */
    protected Set getAllAttributes() {
        // The case-insensitive set merges names that differ only in case. The set stays empty when
        // the replica is null or the schema fails to load.
        Set attrs = ViewBeanUtils.createCaseInsensitiveStringSet();
        ReplicaCacheEntry replica = getReplica();
        if (null != replica) {
            DSServerCacheEntry server = replica.getServer();
            //load schema if not previously loaded
            if (!server.isSchemaLoaded()) {
                // The schema is loaded at most once per server entry; later pages reuse the loaded
                // copy.
                server.loadSchema();
            }
            LDAPSchema schema = server.getSchema();
            if (null == schema) {
                // A failed load is recorded rather than thrown. checkAndForwardIfNecessary later
                // turns it into an error-page forward, but only on this same instance.
                _exceptionLoadingSchema = server.getLastLoadException();
            } else {
                Enumeration e = schema.getAttributes();
                while (e.hasMoreElements()) {
                    LDAPAttributeSchema attr = (LDAPAttributeSchema)e.nextElement();
                    // Operational attributes are skipped, so they never appear as index
                    // candidates.
                    if (!ViewBeanUtils.isOperational(attr)) {
                        attrs.add(attr.getName());
                    }
                }
            }
        }  

        return attrs;
    }

    /**
     * Get the set of defined indexes names in lowercase
     */
    protected Set getIndexNamesLowerCase() {
        // Names are lowercased so createAvailableOptionList can compare them without regard to
        // case.
        Set indexNames = new HashSet();
        Iterator it = getReplica().getIndexes().iterator();
        while (it.hasNext()) {
            IndexCacheEntry index = (IndexCacheEntry) it.next();
            indexNames.add(index.getAttrName().toLowerCase());
        }
        return indexNames;
    }

    /**
     * forward to the progress page
     */
    protected void forwardToProgressPage(RequestContext context) {
    
        // The progress page finds its model through the page session name set below, together with
        // the session attribute of the same name.
        ProgressViewBean progressPage = (ProgressViewBean)
            getViewBean(ProgressViewBean.class);

        // A unique name per call keeps separate operations in one session from overwriting each
        // other's progress model.
        String progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();
           
        ProgressModel progressModel = new ProgressModel();
        //set up the values shown by the progress page
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", "newindexes.masthead.altText");
        progressModel.setValue("Window Title", "newindexes.progress.window.title");
        String [] arg = { ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n()) };
        String msg = getI18n().getMessage("newindexes.progress.page.title", arg);
        progressModel.setValue("Page Title", msg);

        // create the operation
        Set selectedAttributes = 
            new HashSet();
        // The operation gets the replica, the sorted selected attributes, the index flags and the
        // thresholds, along with the session, the progress model and the i18n object.
        NewIndexesOperation op = new NewIndexesOperation();
        op.setReplica(getReplica());
        op.setAttributes(getSelectedAttributes());
        // Argument order is approximate, equality, presence, substring, and then the equality,
        // presence and substring thresholds. parseInt throws NumberFormatException on text that
        // did not pass validation.
        op.setProperties(TRUE.equals(getDisplayFieldValue(CHILD_APPROXIMATE_CHECKBOX)),
                         TRUE.equals(getDisplayFieldValue(CHILD_EQUALITY_CHECKBOX)),
                         TRUE.equals(getDisplayFieldValue(CHILD_PRESENCE_CHECKBOX)),
                         TRUE.equals(getDisplayFieldValue(CHILD_SUBSTRING_CHECKBOX)),
                         Integer.parseInt(getDisplayFieldStringValue(CHILD_EQUALITY_ALLID_TEXTFIELD)),
                         Integer.parseInt(getDisplayFieldStringValue(CHILD_PRESENCE_ALLID_TEXTFIELD)),
                         Integer.parseInt(getDisplayFieldStringValue(CHILD_SUBSTRING_ALLID_TEXTFIELD))
                         );
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        // The operation is started after its model is set and before the page forwards, so it may
        // already be running when the progress page first shows.
        op.start();

        // add operation into the progress model
        progressModel.setValue("Operation", op);
        
        // The progress page gets only the model name; the model itself is stored in the HTTP
        // session on the next line.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        // store the progress model in the session
        getSession().setAttribute(progressModelName, progressModel);
        // forward to progress page
        progressPage.forwardTo(context);

    }

    /**
     * forward to an error page
     */
    protected void forwardToErrorPage(String msg, RequestContext context) {
        // Shows msg on the shared error page, along with the close listeners registered on
        // DeleteSuffixOperation.
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
            getViewBean(ErrorMessageViewBean.class);

        errorPage.setErrorMessage(msg);

        Iterator it = DeleteSuffixOperation.getCloseListeners().iterator();
        while (it.hasNext()) {
            errorPage.addCloseListener((PairFormLink)it.next());
        }
        errorPage.forwardTo(context);
    }

    /**
     * get attributes selected, set it into a Set object
     * @return Set of attribute selected
     */
    private Set getSelectedAttributes() {
        // A TreeSet keeps attribute names in natural sort order and drops duplicates.
        Set selectedAttributes = new TreeSet();
        // get the selected values
        TripleAddRemove addRemove = (TripleAddRemove) getChild(CHILD_ADDREMOVE);
        TripleAddRemoveModel addRemoveModel 
            = getAddRemoveModel();
        OptionList selectedOptions = 
            addRemoveModel.getSelected1OptionList(addRemove);
        for (int i = 0; i < selectedOptions.size(); i++) {
            // Option values, not labels, are collected; for these options the two are the same
            // attribute name.
            selectedAttributes.add(selectedOptions.get(i).getValue());                                   
        }
        return selectedAttributes;
    }
   
    /**
     * Returns true when it has forwarded to the error page, and callers must then skip their own
     * work. The first failing check in this order decides the message.
     */
    private boolean checkAndForwardIfNecessary(ReplicaCacheEntry replica, RequestContext context) {
        boolean forwardDone = true;
        // check if replica is still there
        if (null == replica) {
            // A missing replica, for example one removed since the page opened, is reported before
            // any server check, because the later checks dereference the replica.
            forwardToErrorPage(getI18n().getMessage("general.suffixdoesnotexists"), context);
        } else if (!ViewBeanUtils.isServerRunning(replica.getServer(), true, getSession())) {
            // check if server is running if not, forward to error page
            String arg[] = { ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()) };
            String msg = getI18n().getMessage("general.serverstopped.msg", arg);
            // The server is checked as stopped, then not accessible, then frozen; each failure
            // forwards with the host display as the message argument.
            forwardToErrorPage(msg, context);
        } else if (!ViewBeanUtils.isServerAccessible(replica.getServer())) {
            // check if server is accessible  if not, forward to error page
            String arg[] = { ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()) };
            String msg = getI18n().getMessage("general.servernotaccessible.msg", arg);
            forwardToErrorPage(msg, context);
        } else if (ViewBeanUtils.isFrozen(replica.getServer())) {
            // check if server is frozen   if so, forward to error page
            String arg[] = { ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()) };
            String msg = getI18n().getMessage("general.serverfrozen.msg", arg);
            forwardToErrorPage(msg, context);
        } else if (null != _exceptionLoadingSchema) {
            // check if server was not able to get schema
            String [] args = {ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()),
                              _exceptionLoadingSchema.toString() };
            // The schema message gets two arguments, the host display and the text of the recorded
            // load exception.
            String msg = getI18n().getMessage("general.errorloadingschema", args); 
            forwardToErrorPage(msg, context);
        } else {
            // Only when every check passes does the caller go on with its own display or
            // validation.
            forwardDone = false;
        }
        return forwardDone;
    }
}
