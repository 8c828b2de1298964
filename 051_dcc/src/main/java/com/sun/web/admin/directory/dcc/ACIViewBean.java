/*
 * Edits one directory server ACI, loaded through the page-session ACI_ID, as a raw value in a text
 * area and a location DN in a text field. Check Syntax validates the displayed text through
 * ViewBeanUtils.checkACISyntax and redisplays the page. OK validates the same way, then writes the
 * change with updateServer, clears the subclass's ACI cache and forwards to the global DS ACI
 * page. If validation or the write fails, the page is shown again with the message. Each handler
 * stores its result in _message and _isErrorMessage, and beginDisplay turns these into an alert or
 * info box on the next render. Built-in, frozen or read-only cases lock the inputs.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.servlet.ServletException;

public abstract class ACIViewBean extends InstanceGlobalViewBean {
    
    /**
     * Text to show on the next render, or null for no message; set by the request handlers and by
     * beginDisplay.
     */
    private String _message;
    /**
     * Chooses how beginDisplay shows _message: true gives an error alert with a generic summary,
     * false gives an info message.
     */
    private boolean _isErrorMessage;
    /**
     * Built once on first request and reused afterwards, so the crumbs reflect the page session at
     * that first call.
     */
    private CCBreadCrumbsModel _breadCrumbModel;
    /**
     * Cached on first getACI call, so it keeps the ACI as loaded; updateServer compares the edited
     * fields against this unchanged copy.
     */
    private ACI _aci;
    /**
     * Set by updateServer once the original location has been written, so a NameNotFoundException
     * raised after that is reported against the new location.
     */
    private boolean _currentLocationModified;

    //child names
    private static final String CHILD_SYNTAX_LABEL = "SyntaxLabel";
    private static final String CHILD_SYNTAX_TEXTAREA = "SyntaxTextArea";
    private static final String CHILD_CHECKSYNTAX_BUTTON = "CheckSyntaxButton";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_LOCATION_LABEL = "LocationLabel";
    private static final String CHILD_LOCATION_TEXTFIELD = "LocationTextField";
    private static final String CHILD_DSACI_CALLER_HREF = "DSACICallerHref";

    /**
     * Page title definition with OK and Cancel buttons; used both by getTitleModelXML and by
     * getPageTitleModel.
     */
    private static final String TITLE_MODEL_XML = 
        ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";
    
    //key to the aci ID from the page session
    public static final String ACI_ID = "aci ID";

    /**
     * Constructor
     */
    public ACIViewBean(String mainUrl, String notAccessibleUrl,
                       String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }
    
    /**
     * Re-checks the syntax even if Check Syntax passed earlier, because the fields may have been
     * edited since then. Only a clean check followed by a successful updateServer leaves the page;
     * any failure redisplays it with _message set.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        ServerCacheEntry server = getInstance();
        
        //if server is null just go to the DS Access Menu
        if (server != null) {
            // Stays true on every failure path, so the final block redisplays this page instead of
            // leaving it.
            boolean doForward = true;  //used below

            //verify the text in the syntax check text field that is not
            //disabled
            try {
                ViewBeanUtils.checkACISyntax(getDisplayedACIValue(), 
                    getDisplayedACILocation(), server, getI18n());
                _message = null;
                _isErrorMessage = false;
            } catch (CheckACISyntaxException cse) {
                _message = cse.getMessage();
                _isErrorMessage = true;
            }

            // Flags the syntax label whenever the check failed, so the user sees which field is at
            // fault.
            setShowLabelError(CHILD_SYNTAX_LABEL, (_message != null));

            //if syntax is fine, update the server and go to the Global DS ACI
            //details page
            if (_message == null) {
                try {
                    updateServer();
                    // Cleared only after updateServer returns, so an exception from the write
                    // keeps doForward true and the page is shown again.
                    doForward = false;
                    forwardToDSACIPage(event.getRequestContext());
                } catch (NameNotFoundException ne) {
                    String[] arg;
                    
                    // Picks the DN for the not-found message: if the original location was already
                    // written, the failing lookup was at the displayed location; otherwise it was
                    // at the original. For example, moving from ou=a to a missing ou=b gives ou=b
                    // in the message.
                    if (_currentLocationModified) {
                        arg = new String[] {getDisplayedACILocation()};
                    } else {
                        arg = new String[] {getACILocation()};
                    }
                    
                    _message = 
                        getI18n().getMessage(getSection() 
                            + ".namenotfounderror",
                            arg);
                    _isErrorMessage = true;
                } catch (NamingException ne) {
                    _message = 
                        ViewBeanUtils.getErrorMessageUpdatingServer(ne, 
                            getInstanceName(), getI18n());
                    _isErrorMessage = true;
                }
            }

            // Redisplays this page so beginDisplay can show the syntax or server error stored
            // above.
            if (doForward) {
                forwardTo(event.getRequestContext());
            }
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        //in this case, simply go back to the DS ACI page
        handleDSACICallerHrefRequest(event);
    }
    
    /**
     * Shared by the breadcrumb link and Cancel. Edits are discarded, because only
     * handleOKButtonRequest calls updateServer.
     */
    public void handleDSACICallerHrefRequest(RequestInvocationEvent event) {
        //if server is null just go to the DS Access Menu
        if (getInstance() != null) {
            forwardToDSACIPage(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }
    
    public void handleCheckSyntaxButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        ServerCacheEntry server = getInstance();
        
        // Clears any error flag left from an earlier request before the new check runs.
        setShowLabelError(CHILD_SYNTAX_LABEL, false);
        
        //if server is null just go to the DS Access Menu
        if (getInstance() != null) {
            //verify the text in the ACI Syntax text field (that is not
            //disabled), but do not send the ACI to the server.
            try {
                ViewBeanUtils.checkACISyntax(getDisplayedACIValue(), 
                    getDisplayedACILocation(), server, getI18n());
                _message = getI18n().getMessage(
                    "general.acicheck.syntaxvalid");
                _isErrorMessage = false;
                setShowLabelError(CHILD_SYNTAX_LABEL, false);
            } catch (CheckACISyntaxException cse) {
                _message = cse.getMessage();
                _isErrorMessage = true;
                setShowLabelError(CHILD_SYNTAX_LABEL, true);
            }
            
            //whether check syntax succeeds or not forward to self (for
            //validation)
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }
    
    /**
     * Runs before every render. The three locking cases are checked in order: built-in, then
     * frozen instance, then read-only instance, and only the first match applies. Each one
     * disables the save and check buttons and makes both fields read only. The built-in case sets
     * only a summary, so it shows as an info title only when a message from an earlier action is
     * also pending. Nothing here runs when no server instance is available.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        String summary = null; 
        
        if (getInstance() != null) {
            //disable any elements that cannot be modified
            if (getACI().isBuiltIn()) {
                _isErrorMessage = false;
                summary = getI18n().getMessage(getSection()
                    + ".builtincannotbemodified"); 
                CCButton saveButton = (CCButton)getChild(CHILD_OK_BUTTON);
                saveButton.setDisabled(true);
                CCButton checkSyntaxButton = (CCButton)
                    getChild(CHILD_CHECKSYNTAX_BUTTON);
                checkSyntaxButton.setDisabled(true);
                CCTextArea textArea = (CCTextArea)
                    getChild(CHILD_SYNTAX_TEXTAREA);
                textArea.setReadOnly(true);
                CCTextField textField = (CCTextField)
                    getChild(CHILD_LOCATION_TEXTFIELD);
                textField.setReadOnly(true);
            } else if (ViewBeanUtils.isFrozen(getInstance())) {
                _isErrorMessage = false;
                summary = getI18n().getMessage(getSection() +
                    ".frozencannotbemodified.summary");
                _message =
                    getI18n().getMessage(getSection() +
                        ".frozencannotbemodified.detail");
                CCButton saveButton = (CCButton)getChild(CHILD_OK_BUTTON);
                saveButton.setDisabled(true);
                CCButton checkSyntaxButton = (CCButton)
                    getChild(CHILD_CHECKSYNTAX_BUTTON);
                checkSyntaxButton.setDisabled(true);
                CCTextArea textArea = (CCTextArea)
                    getChild(CHILD_SYNTAX_TEXTAREA);
                textArea.setReadOnly(true);
                CCTextField textField =
                    (CCTextField)getChild(CHILD_LOCATION_TEXTFIELD);
                textField.setReadOnly(true);
            } else if (cannotModifyBecauseReadOnly()) {
                _isErrorMessage = false;
                summary = getI18n().getMessage(getSection() +
                    ".readonlycannotbemodified.summary");
                _message =
                    getI18n().getMessage(getSection() +
                        ".readonlycannotbemodified.detail");
                CCButton saveButton = (CCButton)getChild(CHILD_OK_BUTTON);
                saveButton.setDisabled(true);
                CCButton checkSyntaxButton = (CCButton)
                    getChild(CHILD_CHECKSYNTAX_BUTTON);
                checkSyntaxButton.setDisabled(true);
                CCTextArea textArea = (CCTextArea)
                    getChild(CHILD_SYNTAX_TEXTAREA);
                textArea.setReadOnly(true);
                CCTextField textField =
                    (CCTextField)getChild(CHILD_LOCATION_TEXTFIELD);
                textField.setReadOnly(true);
            }
            
            // With no message both boxes are left as they are apart from the alert reset. An error
            // message replaces any info message. An info message uses the summary as its title
            // when one was set above, and otherwise the message itself.
            if (_message == null) {
                resetAlertMessage();
            } else {
                if (_isErrorMessage) {
                    setAlertMessage("error",
                        getI18n().getMessage("general.error.summary"),
                        _message);
                    resetInfoMessage();
                } else {
                    resetAlertMessage();
                    
                    if (summary == null) {
                        //info message and no summary is provided
                        setInfoMessage("info", _message, null);
                    } else {
                        //info message and summary is provided
                        setInfoMessage("info", summary, _message);
                    }
                }
            }
        }
        
        // Called last so the parent class renders with the alert and child states already
        // adjusted.
        super.beginDisplay(event);
    }
    
    public void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_SYNTAX_LABEL, CCLabel.class);
        registerChild(CHILD_LOCATION_LABEL, CCLabel.class);
        registerChild(CHILD_SYNTAX_TEXTAREA, CCTextArea.class);
        registerChild(CHILD_LOCATION_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_CHECKSYNTAX_BUTTON, CCButton.class);
        registerChild(CHILD_DSACI_CALLER_HREF, CCHref.class);
    }

    protected void createTabsModel() {
        super.createTabsModel();
        
        //map tab 33 to the DS ACI page
        getVBClasses().put(new Integer(33),
            DSACIViewBean.class);
    }    

    protected void initializeProperties() {
        super.initializeProperties();

        //set the section to DS ACIs on Global Page, so we get the right strings
        //e.g. "section.property", where section=dsaci.
        setProperty("section", "dsaci");

        setProperty("Use Table", Boolean.FALSE);
    }
    
    protected String getTitleModelXML() {
        //override the default in DCCViewBeanBase
        return TITLE_MODEL_XML;
    }

    /**
     * Gives three crumbs: the ACI name (empty if none), then the caller page from the "Caller"
     * session value, then the DS ACI page labelled with the instance name. A null instance name
     * becomes an empty string, so the message argument is never null.
     */
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
        if (_breadCrumbModel == null) {
            String caller = (String)getPageSessionAttribute("Caller");
            String instanceName = getInstanceName();
            if (instanceName == null) {
                instanceName = "";
            }
            
            //the name of the current ACI is the first crumb
            String aciName = getACIName();
            
            // The constructor argument is the current page, shown as the crumb that is not a link;
            // the rows appended below become the links.
            _breadCrumbModel = new CCBreadCrumbsModel(aciName);
            _breadCrumbModel.setUseGrayBg("true");
            
            //add callerhref crumb
            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue("commandField", "CallerHref");
            _breadCrumbModel.setValue("label", getCallerText(caller));
            _breadCrumbModel.setValue("status", getCallerTitle(caller));
            
            //add DSACICallerHref crumb
            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue("commandField", "DSACICallerHref");
            String[] arg = {instanceName};
            String label = 
                getI18n().getMessage(getSection() + ".breadcrumb.label", arg);
            String title = 
                getI18n().getMessage(getSection() + ".breadcrumb.title", arg);
            _breadCrumbModel.setValue("label", label);
            _breadCrumbModel.setValue("status", title);
        }
        
        return _breadCrumbModel;
    }
    
    /**
     * The text area and the location field start from the stored ACI. updateServer later compares
     * these loaded values with what the user submits. The page title text and its help key depend
     * on the ACI, so they are set when the title child is created.
     */
    protected View createChild(String name) {
        View child = null;
        
        if (name.equals("PageTitle")) {
            //set page title
            child = super.createChild(name);

            //set the title text
            String[] arg = {getACIName()};
            String title =
                getI18n().getMessage(getSection() + ".pagetitle", arg);

            getPageTitleModel().setPageTitleText(title);
            
            //set help message depending if the aci is built in or not
            String helpMessage;
            if (getACI().isBuiltIn()) {
                helpMessage = getSection() + ".pagetitlehelp.builtin";
            } else {    
                helpMessage = getSection() + ".pagetitlehelp";
            }
            
            getPageTitleModel().setPageTitleHelpMessage(helpMessage);
        } else if (name.equals(CHILD_SYNTAX_LABEL) ||
            name.equals(CHILD_LOCATION_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_SYNTAX_TEXTAREA)) {
            // The initial value is the raw ACI string. getDisplayedACIValue reads back the
            // submitted version of this same child.
            child = new CCTextArea(this, name, getACIValue());
        } else if (name.equals(CHILD_LOCATION_TEXTFIELD)) {
            child = new CCTextField(this, name, getACILocation());
        } else if (name.equals(CHILD_CHECKSYNTAX_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_DSACI_CALLER_HREF)) {
            child = new CCHref(this, name, null);
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Lazily created from the OK/Cancel title XML; the field is inherited, and createChild sets
     * its title text and help.
     */
    protected CCPageTitleModel getPageTitleModel() {
        if (_pageTitleModel == null) {
            _pageTitleModel =
                new CCPageTitleModel(getServletContext(), TITLE_MODEL_XML);
        }
        return _pageTitleModel;
    }

    private String getDisplayedACIValue() {
        return getDisplayFieldStringValue(CHILD_SYNTAX_TEXTAREA);
    }
    
    private String getDisplayedACILocation() {
        return getDisplayFieldStringValue(CHILD_LOCATION_TEXTFIELD);
    }
    
    private String getACIValue() {
        return getACI().getRawValue();
    }
    
    private String getACILocation() {
        return getACI().getLocationDN();
    }
    
    /**
     * Looks up the ACI by the ID stored in the page session under ACI_ID. The result is cached for
     * the life of this view bean instance.
     */
    private ACI getACI() {
        if (_aci == null) {
            _aci = ViewBeanUtils.getACIForID((String)getPageSessionAttribute(ACI_ID));
        }
        return _aci;
    }
    
    /**
     * Copies the instance id and caller into the target page's session, so the DS ACI page knows
     * which server to list and where its own breadcrumb leads.
     */
    private void forwardToDSACIPage(RequestContext context) {
        //forward to the Global DS ACIs page, pass instance id and caller
        DSAccessControlViewBean targetView = (DSAccessControlViewBean)
            getViewBean(DSAccessControlViewBean.class);
        targetView.setPageSessionAttribute("instance id",
            (String)getPageSessionAttribute("instance id"));
        targetView.setPageSessionAttribute("Caller",
            (String)getPageSessionAttribute("Caller"));

        // Registers the target's children before forwarding, so its child views can be created
        // during its display.
        targetView.registerChildren();
        targetView.forwardTo(context);
    }
    
    /**
     * Writes the edit in two phases. It first removes the original value at the original location,
     * then adds the edited value at the new location when that moved. For example, with value V at
     * ou=a edited to V2 at ou=b, the aci set {V, W} on ou=a becomes {W}, and {X} on ou=b becomes
     * {X, V2}. If only the value changed, ou=a becomes {W, V2} in one replace.
     */
    private void updateServer() throws NamingException {
        _currentLocationModified = false;
        
        //only update if syntax changed or if location changed
        boolean valueModified = !getACIValue().equals(getDisplayedACIValue());
        boolean locationModified = !ViewBeanUtils.areDNsEqual(getACILocation(),
            getDisplayedACILocation());
            
        if (valueModified || locationModified) {
            // Opened only when something changed, so an unchanged submit makes no directory calls
            // and keeps the cache.
            DirContext ctx = ViewBeanUtils.getDirContext(getInstance(),
                getSession());

            //get attributes at existing location
            Attributes currentAttrs = ctx.getAttributes(
                DN.getJNDIName(getACILocation()), new String[] {"aci"});
            Attribute currentAttr = currentAttrs.get("aci");
            
            //replace the whole attribute with the updated set of values
            ModificationItem modItem;
            
            // If the original value is no longer stored there, for example because it was removed
            // elsewhere, the original location is not written at all.
            if ((currentAttr != null) && currentAttr.contains(getACIValue())) {
                //remove original and add modified value if location not
                //modified.
                
                Attribute newAttr = (Attribute)currentAttr.clone();
                newAttr.remove(getACIValue());
                // When the location moved, the edited value is added at the new entry below rather
                // than here, so the ACI ends up in only one place.
                if (!locationModified) {
                    newAttr.add(getDisplayedACIValue());
                }
                
                modItem = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                    newAttr);
            } else {
                //original value is no longer there, nothing to remove
                modItem = null;
            }
            
            if (modItem != null) {
                ctx.modifyAttributes(DN.getJNDIName(getACILocation()),
                    new ModificationItem[] {modItem});
            }
            // Set whether or not a write happened above, because any later NameNotFoundException
            // can only come from the displayed location.
            _currentLocationModified = true;  //for error messages
            
            if (locationModified) {
                //get attributes at new or different location
                currentAttrs = ctx.getAttributes(
                    DN.getJNDIName(getDisplayedACILocation()),
                    new String[] {"aci"});
                currentAttr = currentAttrs.get("aci");
                
                // When the new entry already has aci values without the edited one, the edited
                // value is appended to a copy and the full set is replaced. Other cases fall to
                // the branch below.
                if ((currentAttr != null) && !currentAttr.contains(getDisplayedACIValue())) {
                    //attribute exists without the displayed aci, add the
                    //displayed value to it
                    Attribute newAttr = (Attribute)currentAttr.clone();
                    newAttr.add(getDisplayedACIValue());
                    
                    modItem = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                        newAttr);
                } else {
                    //otherwise add the displayed value as a new attribute value
                    Attribute newAttr = new BasicAttribute("aci");
                    newAttr.add(getDisplayedACIValue());
                    modItem = new ModificationItem(DirContext.ADD_ATTRIBUTE,
                        newAttr);
                }
                ctx.modifyAttributes(DN.getJNDIName(getDisplayedACILocation()),
                    new ModificationItem[] {modItem});
            }
            
            //clear aci cache for global DS aci page, so new/changed/deleted
            //aci(s) are reflected
            getACICache().clearCache(getInstance());
        }
    }
    
    /**
     * Never returns null, so the breadcrumb constructor and the title message argument always get
     * a string, empty when there is no ACI or it has no name.
     */
    private String getACIName() {
        String aciName;
        
        if (getACI() == null) {
            aciName = "";
        } else {
            aciName = getACI().getName();
            if (aciName == null) {
                aciName = "";
            }
        }
        
        return aciName;
    }
    
    //delegate to supporting classes
    protected abstract ACICache getACICache();

    /**
     * Returns true when the instance is read only and the location of the ACI
     * is none of the following: cn=config or below, cn=schema, cn=monitor or
     * below, or the root DSE.
     *
     * @return true when the ACI cannot be modified, false otherwise
     */
    private boolean cannotModifyBecauseReadOnly() {
        // Starts as true and is cleared for each exempt case. For example, a read-only instance
        // with an ACI at ou=people returns true and locks the page, while one at cn=config, below
        // it, at cn=schema, at or below cn=monitor, or at the empty root-DSE DN returns false.
        boolean returnValue = true;
        
        if (ViewBeanUtils.isReadOnly(getInstance())) {
            DN theDN = new DN(getACILocation());
            DN configDN = new DN("cn=config");
            DN schemaDN = new DN("cn=schema");
            DN monitorDN = new DN("cn=monitor");
            
            // cn=schema is matched only exactly, while cn=config and cn=monitor also cover their
            // descendants.
            if (theDN.equals(configDN) || theDN.isDescendantOf(configDN) ||
                theDN.equals(schemaDN) || theDN.equals(monitorDN) ||
                theDN.isDescendantOf(monitorDN)) {
                returnValue = false;
            } else if (getACILocation().equals("")) {
                //root DSE ACIs
                returnValue = false;
            }
        } else {
            //if the instance can be modified, then so can any ACI
            returnValue = false;
        }
        
        return returnValue;
    }
}
