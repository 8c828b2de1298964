/*
 * Drives a page for choosing attributes of one replica to mark as encrypted, with an encryption
 * scheme and a description, and then launches that change. The replica is resolved from the
 * page-session key REPLICA_ID against the topology cache held in the HTTP session. The selectable
 * attributes are the replica server's non-operational schema attributes minus those already
 * encrypted, and they are kept in an add/remove model whose name is stored in the page session so
 * later requests reuse it. Pressing OK validates the replica and server, records any
 * missing-selection error and redisplays the page with a confirmation message. Following the
 * confirmation link starts a NewEncryptedAttributesOperation and forwards to the progress page;
 * any failed server check forwards to an error page instead.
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
import com.sun.directory.dcc.core.EncryptedAttributeCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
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

public class NewEncryptedAttributesViewBean extends ViewBeanBase implements IViewBeanConstants
{
	/**
	 * Children are registered only when the page session already carries a replica ID; without one
	 * the page has no child views to resolve.
	 */
	public NewEncryptedAttributesViewBean() {
		super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        Object replicaID = getPageSessionAttribute(REPLICA_ID);
        if (replicaID != null) {
            registerChildren();
        }
	}

	public String getDefaultDisplayURL() {
		return DISPLAY_URL;
	}


	/**
	 * Handles event from CCButton "CancelButton".
	 */
	public void handleCancelButtonRequest(RequestInvocationEvent event)
			throws ServletException, IOException
	{
	}


	/**
	 * Validates the selection and redisplays the page asking for confirmation.
	 */
	public void handleOKButtonRequest(RequestInvocationEvent event)
			throws ServletException, IOException
	{
	    //first make sure all is okay
	    ReplicaCacheEntry replica = getReplica();
	    // When the replica is missing or its server fails a check, an error page has already been
	    // forwarded to, so this handler must not forward again.
	    if (checkAndForwardIfNecessary(replica, event.getRequestContext())) {
	        return;
	    }
	    // Kept in a field because beginDisplay copies it into the hidden error field during the
	    // redisplay below; it is null when at least one attribute is selected.
	    _errorMessage = getErrorMessage();
	    // Sets the hidden confirmation field and redisplays this same page; the actual change
	    // starts only from handleConfirmHrefRequest.
	    setDisplayFieldValue("ConfirmationMessage", getI18n().getMessage("newencryptedattributes.confirmation.message"));
	    forwardTo(event.getRequestContext());
	}

	/**
	 * Handle the link for the confirmation of the new encrypte attributes selection
	 * @param event
	 */
	public void handleConfirmHrefRequest(RequestInvocationEvent event)
	{
	    // No checks run here: the operation is built from the add/remove selection, scheme and
	    // description the page holds at this point.
	    forwardToProgressPage(event.getRequestContext());
	}


    public void beginDisplay(DisplayEvent event)
	throws ModelControlException
    {
        ReplicaCacheEntry replica = getReplica();
        // The same checks as in handleOKButtonRequest run at every display, so a stopped,
        // unreachable or frozen server shows the error page instead of this one.
        if (!checkAndForwardIfNecessary(replica, getRequestContext())) {
            CCHiddenField errorMessage =
                (CCHiddenField)getChild(CHILD_HIDDEN_ERROR_MESSAGE);
             // _errorMessage is set only by handleOKButtonRequest on this instance; on any other
             // display the hidden field gets an empty string rather than null.
             errorMessage.setValue(_errorMessage==null?"":_errorMessage);
            super.beginDisplay(event);
        }
    }


	/**
	 * Each name registered here needs a matching branch in createChild, which throws for any name
	 * it does not know.
	 */
	public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

        registerChild(CHILD_ENCRYPTION_SCHEME_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_ENCRYPTION_SCHEME_COMBOBOX, CCDropDownMenu.class);
        registerChild(CHILD_DESCRIPTION_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);

        registerChild(CHILD_ADDREMOVE, TripleAddRemove.class);
        //register the hidden field for the error message.
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_CONFIRMATION_HREF, CCHref.class);
	}

	protected View createChild(String name) {
		View child = null;
        // The masthead is built and returned at once; every other branch falls through to the
        // single return at the end.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }
        Object result;
        if (name.equals(CHILD_FORM)) {
            result = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            result = new CCPageTitle(this, pageTitleModel, name);
            // Without a resolvable replica the title model keeps no text; otherwise the title is
            // the newencryptedattributes.pagetitle message with the replica display as its only
            // argument.
            if (getReplica() != null) {
                String replicaDisplay = ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n());
                String[] arg = new String[]{replicaDisplay};
                String title = getI18n().getMessage("newencryptedattributes.pagetitle", arg);
                pageTitleModel.setPageTitleText(title);
            }
        } else if (name.equals(CHILD_DESCRIPTION_LABEL) || name.equals(CHILD_ENCRYPTION_SCHEME_LABEL)) {
            result = new CCLabel(this, name, null);    //note no need a model because the text set by a tag-handler
        } else if (name.equals(CHILD_DESCRIPTION_TEXTFIELD)) {
            result = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_ENCRYPTION_SCHEME_COMBOBOX)) {
            // Choices come from the static OPTIONS list; the value posted from this menu is what
            // forwardToProgressPage hands to the operation as the scheme.
            result = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)result).setOptions(OPTIONS);

        	
		} else if (name.equals(CHILD_OK_BUTTON) || name.equals(CHILD_CANCEL_BUTTON)) {
            result = new CCButton(this, name, null);    //note no need a model because the text set by a tag-handler
        } else if (name.equals(CHILD_HIDDEN_ERROR_MESSAGE) || name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE)) {
            result = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_CONFIRMATION_HREF)) {
            result = new CCHref(this, name, null);
        } else if (name.equals(CHILD_ADDREMOVE)) {
            // Uses the model from getAddRemoveModel, so the selection this widget posts is the one
            // later read by getErrorMessage and getSelectedAttributes.
            result = new TripleAddRemove(this, getAddRemoveModel(), name);
            ((TripleAddRemove)result).setSortOnAdd(false);
        } else {
            // Reached for any name that registerChildren did not list.
            throw new IllegalArgumentException("NewEncryptedAttributesViewBean.createChild unknown :" + name);
		}
        return (View)result;
    }

	protected TripleAddRemoveModel getAddRemoveModel() {
		//cache because this method can be called several times...
		//also we must remember it in the session as a subsequent call to this pagelet
		//happends when creating child views (i.e.)  see {@link createChild(String)}
		if (_addRemoveModel == null) {
            ModelManager modelManager = getRequestContext().getModelManager();
            String modelName = (String)getPageSessionAttribute(ADD_REMOVE_MODEL_NAME);
            // The first call in a page session generates a unique model name, stores it under
            // ADD_REMOVE_MODEL_NAME and fills the lists; later requests find that name and ask the
            // ModelManager for the model under it instead of refilling the lists.
            if (modelName == null) {
            	modelName = ADD_REMOVE_MODEL_NAME + HtmlUtil.getUniqueValue();
            	setPageSessionAttribute(ADD_REMOVE_MODEL_NAME, modelName);
        		_addRemoveModel = (TripleAddRemoveModel)modelManager.getModel(
        				TripleAddRemoveModel.class, modelName);
                // The available list is the schema attributes not already encrypted; the selected
                // list starts empty.
                _addRemoveModel.setAvailableOptionList(createAvailableOptionList());
                _addRemoveModel.setSelected1OptionList(createSelectedOptionList());
           } else {
        		_addRemoveModel = (TripleAddRemoveModel)modelManager.getModel(
        				TripleAddRemoveModel.class, modelName);
        		_addRemoveModel.setShowMoveUpDownButtons("false");
        	}
       		// The labels and the move-button setting are applied to each freshly fetched model,
       		// whichever branch fetched it.
       		_addRemoveModel.setAvailableLabel("newencryptedattributes.available.label");
       		_addRemoveModel.setSelected1Label("newencryptedattributes.selected.label");
       		_addRemoveModel.setShowMoveUpDownButtons("false");
        }
		return _addRemoveModel;
	}

    protected TopologyCache getTopologyCache() {
        // The topology cache is read from the HTTP session under the key "Topology Cache" on every
        // call, not kept in a field.
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }


	protected ReplicaCacheEntry getReplica() {
		// Only a non-null lookup result is cached; while the ID matches no replica, every call
		// searches the topology cache again.
		if (_replica == null) {
			String id = (String)getPageSessionAttribute(REPLICA_ID);
			_replica = ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());
		}
		return _replica;
	}

	protected CCI18N getI18n() {
		if (_i18n == null) {
			_i18n = ViewBeanUtils.get18N(getRequestContext());
		}
		return _i18n;
	}

	/**
	 * Determine the error message ot display if any.
	 * @return the error message, or <code>null</code> if there is none
	 */
	protected String getErrorMessage() {
		String errorMessage = null;
        //check if something was selected
        TripleAddRemove addRemove = (TripleAddRemove)getChild(CHILD_ADDREMOVE);
        TripleAddRemoveModel addRemoveModel = getAddRemoveModel();
        OptionList selectedOptions = addRemoveModel.getSelected1OptionList(addRemove);
        // A null or empty selected list yields the noattributeselected message; otherwise null is
        // returned, which handleOKButtonRequest treats as no error.
        if (selectedOptions == null || selectedOptions.size() == 0) {
        	errorMessage =
        		ViewBeanUtils.addToErrorMessage(errorMessage,
        				getI18n().getMessage("newencryptedattributes.noattributeselected"), "\n");
        }
        return errorMessage;
	}


	/**
	 * @return the set of attributes that can be selected, that is
	 * the attributes which are not already defined as encrypted
	 * attributes on the replica
	 */
	protected OptionList createAvailableOptionList() {
		OptionList options = new OptionList();
		Iterator it = getAllAttributes().iterator();
        Set definedEncrAttrNames = getEncrAttrsLowerCase();
		while (it.hasNext()) {
			String attrName = (String)it.next();
			// Matching ignores case: with a schema attribute "mail" and an encrypted entry named
			// "MAIL", both compare as "mail", so the attribute is left out of the list.
			if (!definedEncrAttrNames.contains(attrName.toLowerCase())) {
				options.add(new CCOption(attrName, attrName));
			}
		}
		return options;
	}


	/**
	 * The selected list always starts empty, so a new page session opens with nothing chosen.
	 */
	protected OptionList createSelectedOptionList() {
		OptionList options = new OptionList();
		return options;
	}


	/**
	 * @return a set containing all non operational attributes available
	 * in the schema for the replica.
	 */
	protected Set getAllAttributes() {
		Set attrs = ViewBeanUtils.createCaseInsensitiveStringSet();
        ReplicaCacheEntry replica = getReplica();
        // With no replica the set stays empty, so the available list shown is empty too.
        if (replica != null) {
	        DSServerCacheEntry server = replica.getServer();
	        if (!server.isSchemaLoaded()) {
	            server.loadSchema();
	        }
	        LDAPSchema schema = server.getSchema();
	        // A null schema records the server's last load exception, which
	        // checkAndForwardIfNecessary reports on a later check by this same instance; the
	        // returned set then stays empty.
	        if (schema == null) {
	        	_exceptionLoadingSchema = server.getLastLoadException();
	        } else {
		        Enumeration e = schema.getAttributes();
		        while (e.hasMoreElements()) {
		            LDAPAttributeSchema attr =  (LDAPAttributeSchema)e.nextElement();
		            //we don't want the operational attributes
		            if (!ViewBeanUtils.isOperational(attr)) {
		            	attrs.add(attr.getName());
		            }
		        }
	        }
        }
		return attrs;
	}


    protected Set getEncrAttrsLowerCase() {
        Set attrNames = new HashSet();
        // Expects getReplica() to have resolved a replica; the encrypted attributes come from that
        // replica's cache entry.
        Iterator it = getReplica().getEncryptedAttributes().iterator();
        while (it.hasNext()) {
            EncryptedAttributeCacheEntry encrAttr = (EncryptedAttributeCacheEntry)it.next();
            // Entries that isClearText accepts are not collected, so those attributes stay in the
            // available list.
            if (!ViewBeanUtils.isClearText(encrAttr)) {
                attrNames.add(encrAttr.getAttrName().toLowerCase());
            }
        }
        return attrNames;
    }


	/**
	 * @param context
	 */
	protected void forwardToProgressPage(RequestContext context) {
		// 1) forward to progress page
        ProgressViewBean progressPage =
            (ProgressViewBean)getViewBean(ProgressViewBean.class);
        // The unique suffix gives each run its own session key for its progress model.
        String progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        //do the model operations
        //the masthead source
        progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt",
                "encryptedattributes.update.masthead.altText");
        progressModel.setValue("Window Title",
                "encryptedattributes.update.progress.window.title");
        String[] arg = new String[]{ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n())};
		String msg = getI18n().getMessage("encryptedattributes.update.progress.page.title", arg);
        progressModel.setValue("Page Title", msg);
		Set closeListeners = new HashSet();
        // The operation receives the sorted selection from getSelectedAttributes, the posted
        // scheme value taken from OPTIONS, and the description text.
        NewEncryptedAttributesOperation op = new NewEncryptedAttributesOperation();
        op.setReplica(getReplica());
        op.setAttributes(getSelectedAttributes());
        op.setProperties(getDisplayFieldStringValue(CHILD_ENCRYPTION_SCHEME_COMBOBOX),
        		getDisplayFieldStringValue(CHILD_DESCRIPTION_TEXTFIELD));
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        // Started before its model is published; the progress page finds the operation through the
        // model's "Operation" value, and the model through the "Model Name" page-session attribute
        // that names its HTTP-session entry.
        op.start();
        progressModel.setValue("Operation", op);
		progressPage.setPageSessionAttribute("Model Name", progressModelName);
		getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(context);
	}


	/**
	 * Sets up the error page with the given message.
	 * @param msg the error message to display
	 */
	protected void forwardToErrorPage(String msg, RequestContext context) {
        ErrorMessageViewBean errorPage =
            (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        //add the close listeners of DeleteSuffixOperation
        Iterator it = DeleteSuffixOperation.getCloseListeners().iterator();
        while (it.hasNext()) {
            errorPage.addCloseListener((PairFormLink)it.next());
        }
        errorPage.forwardTo(context);
	}



	/**
	 * @return the values of the selected attributes
	 */
	private Set getSelectedAttributes() {
		// A TreeSet sorts the values in natural string order and drops exact duplicates, e.g.
		// selections "sn", "cn", "sn" give [cn, sn].
		Set selectedAttributes = new TreeSet();
        TripleAddRemove addRemove = (TripleAddRemove)getChild(CHILD_ADDREMOVE);
        TripleAddRemoveModel addRemoveModel = getAddRemoveModel();
        OptionList selectedOptions = addRemoveModel.getSelected1OptionList(addRemove);
		for (int i = 0; i < selectedOptions.size(); i++) {
			selectedAttributes.add(selectedOptions.get(i).getValue());
		}
		return selectedAttributes;
	}


	/**
	 * Check the given coditions: replica must be non null ,
	 * Server must be running, accessible, pass the frozen check and no exception
	 * as he tries to load his schema.
	 * If any is not fill then the method sets up an appropiate error page
	 * displaying the error.
	 * @param replica
	 * @param context the request context to use for the forward
	 * @return <code>true</code> if a condition failed.
	 */
	private boolean checkAndForwardIfNecessary(ReplicaCacheEntry replica, RequestContext context) {
	    // Starts true so that each failing branch only has to forward; only the final branch
	    // clears it. The checks run in a fixed order and only the first failure is reported, e.g.
	    // a stopped server gets the stopped message even if it is also frozen.
	    boolean forwardDone = true;
		if (replica == null) {
	        forwardToErrorPage(getI18n().getMessage("general.suffixdoesnotexists"), context);
	    } else if (!ViewBeanUtils.isServerRunning(replica.getServer(), true, getSession())) {
	    	String[] arg = new String[]{ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n())};
	    	String msg = getI18n().getMessage("general.serverstopped.msg", arg);
	        forwardToErrorPage(msg, context);
	    } else if (!ViewBeanUtils.isServerAccessible(replica.getServer())) {
	    	String[] arg = new String[]{ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n())};
	    	String msg = getI18n().getMessage("general.servernotaccessible.msg", arg);
		    forwardToErrorPage(msg, context);
		    //check if still frozen
		} else if (ViewBeanUtils.isFrozen(replica.getServer())) {
			String[] arg = new String[]{ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n())};
	    	String msg = getI18n().getMessage("general.serverfrozen.msg", arg);
		    forwardToErrorPage(msg, context);
		} else if (_exceptionLoadingSchema != null) {
			String[] args = new String[]{
					ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()),
					_exceptionLoadingSchema.toString()};
	    	String msg = getI18n().getMessage("general.errorloadingschema", args);
		    forwardToErrorPage(msg, context);
		} else {
	        forwardDone = false;
	    }
	    return forwardDone;
	}


	private static final String CHILD_FORM = "Form";

    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_ADDREMOVE = "AddRemove";
    private static final String CHILD_ENCRYPTION_SCHEME_LABEL = "EncryptionSchemeLabel";
    private static final String CHILD_ENCRYPTION_SCHEME_COMBOBOX = "EncryptionSchemeComboBox";
    private static final String CHILD_DESCRIPTION_LABEL = "DescriptionLabel";
    private static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionTextfield";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_CONFIRMATION_HREF = "ConfirmHref";
    
    private static final String ADD_REMOVE_MODEL_NAME = "AddRemoveModelName";


    private static final String DISPLAY_URL =
		ViewBeanUtils.getJSPPath() + "/NewEncryptedAttributes.jsp";

    private static final String SECTION = "newencryptedattributes";
    
    /**
     * Page-session key for the replica; it has to be present before the page is built, since the
     * constructor and getReplica both depend on it.
     */
    public static final String REPLICA_ID = "replica id";

    /**
     * The first array holds message keys shown in the drop-down, the second the submitted values
     * in the same order.
     */
    final static OptionList   OPTIONS		=
	        new OptionList(
				new String[] {
                        "general.des.algorithm",
                        "general.des3.algorithm",
                        "general.rc2.algorithm",
                        "general.rc4.algorithm"
                              },
				new String[] {
                        "ckm_des_cbc",
                        "ckm_des3_cbc",
                        "ckm_rc2_cbc",
                        "ckm_rc4"
                              }
			);



	//--------------------------------------------------------------------------
	// Instance variables.
	//--------------------------------------------------------------------------

	private ServerCacheException    _exceptionLoadingSchema;
	/**
	 * Set in handleOKButtonRequest and copied into the hidden field by beginDisplay.
	 */
	private String 					_errorMessage;
	
	/**
	 * Provides localized strings.
	 */
	private CCI18N                  _i18n;
    
    /**
     * The corresponding replica.
     */
    private ReplicaCacheEntry _replica;	

    /**
     * Per-instance cache only; what survives between requests is the model name kept in the page
     * session.
     */
    private TripleAddRemoveModel _addRemoveModel;

}
