/*
 * Abstract page that lists a server instance's CA certificates; subclasses answer isDS to say
 * whether the instance is a directory server or a proxy. The table model is created lazily by
 * getTableModel and held in the request's model manager under a name kept in page session, so
 * later requests find the same model. It is filtered by the FilterMenu value that showAll reads.
 * beginDisplay turns the model's last load exception into an alert and pushes filter changes
 * before rendering. The link handlers forward to the add-certificate page, to a DS or proxy
 * certificate page, or to a progress page running a delete over the selected IDs.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;

import javax.servlet.ServletException;

public abstract class CACertificatesViewBean 
    extends InstanceGlobalViewBean {
    
    /**
     * Filled on first use by getTableModel and reused for the rest of this bean's life.
     */
    private CACertificatesTableModel _certificatesTableModel; 

    /**
     * createChild builds the add, export and delete links as popup hrefs.
     */
    private static final String CHILD_ADD_LAUNCHER_HREF = 
        "AddCertificateLauncherHref";
    private static final String CHILD_EXPORT_LAUNCHER_HREF = 
        "ExportCertificateLauncherHref";
    private static final String CHILD_DELETE_LAUNCHER_HREF = 
        "DeleteCertificateLauncherHref";
    /**
     * Hidden field carrying the localized delete confirmation text.
     */
    private static final String CHILD_CONFIRMATION_DELETE =
        "ConfirmationDelete";
    private static final String HELP_FILE_NAME = "proc-security.html";    
    /**
     * Used as both label and value of the only FilterMenu option. showAll treats a null filter or
     * "allItemsOption" as show all, and any other value, this key included, as hiding built-in
     * certificates.
     */
    private static final String HIDE_BUILT_IN = "cacertificates.hidebuiltin";

    public CACertificatesViewBean(String mainUrl, 
                                  String notAccessibleUrl,
                                  String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    /**
     * Passes the instance id and a "ca certificate" TRUE flag through the target's page session.
     * The target's children are then registered before the forward.
     */
    public void handleAddCertificateLauncherHrefRequest(RequestInvocationEvent
                                                        event) 
                                                    throws ServletException,
                                                           IOException {
        AddCertificateViewBean view = (AddCertificateViewBean)
                        getViewBean(AddCertificateViewBean.class);
        view.setPageSessionAttribute("instance id", 
                                     getInstanceID());
        view.setPageSessionAttribute("ca certificate", 
                                     Boolean.TRUE);
        view.registerChildren();                                
        view.forwardTo(event.getRequestContext());                                                 
    }

    /**
     * With no resolved instance, the user is sent back to the caller instead of to a certificate
     * page.
     */
    public void handleCertificateHrefRequest(RequestInvocationEvent 
                                             event) 
                                      throws ServletException,
                                             IOException {        
        if (getInstance() != null) {
           forwardToCertificate(event.getRequestContext());                                              
        } else {
           forwardToCaller(event.getRequestContext());                                       
        }     
    }
    
    public void 
        handleDeleteCertificateLauncherHrefRequest(RequestInvocationEvent 
                                                   event) 
                                            throws ServletException,
                                                   IOException {
        // Selected IDs arrive as SelectedCertificateID0, SelectedCertificateID1 and so on, and
        // reading stops at the first missing index. Example: with 0 and 1 present and 2 absent,
        // two IDs are collected. If 1 is missing, 2 is never read. Each value is URL-decoded as
        // UTF-8, and the HashSet drops duplicates.
        int i = 0;
        HashSet ids = new HashSet();
        String idEncoded = 
            ViewBeanUtils.getParameter("SelectedCertificateID" + i, 
                                       event.getRequestContext());
        String id = idEncoded;
        while (id != null) {   
            id = URLDecoder.decode(idEncoded, "UTF-8");
            ids.add(id);
            i++;
            idEncoded = 
                ViewBeanUtils.getParameter("SelectedCertificateID" + i, 
                                           event.getRequestContext()); 
            id = idEncoded;                     
        }

        if (getInstance() != null) {    
            JMXAuthenticationOperationViewBean progressPage = 
                    (JMXAuthenticationOperationViewBean)
                        getViewBean(JMXAuthenticationOperationViewBean.class);
            
            // Create a progress model
            String progressModelName = "Progress Model" + 
                                       HtmlUtil.getUniqueValue();                                      
            
            ProgressModel progressModel = new ProgressModel();            
            progressModel.setValue("Masthead Source",
                                   "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                                   getSection() + ".delete.masthead.altText");
            progressModel.setValue("Window Title", 
                                   getSection() + ".delete.progress.window.title");
            progressModel.setValue("Page Title", 
                                   getSection() + ".delete.progress.page.title");
            // The operation carries the IDs, server, session, progress model and i18n, and it is
            // stored in the model under "Operation" for the progress page to run.
            DeleteServerCertificateOperation op = 
                new DeleteServerCertificateOperation();
            op.certificatesToDelete(ids);
            op.setServer(getInstance());
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            progressModel.setValue("Operation", op);
            
            // Only the name travels through the progress page's page session, while the model
            // itself lives in the HTTP session under that name, so both steps are needed.
            progressPage.setPageSessionAttribute(
                "Model Name", progressModelName);
            getSession().setAttribute(progressModelName, progressModel);                            
            progressPage.forwardTo(event.getRequestContext());  
        } else {
            // The instance no longer resolves, so an error dialog is shown instead of starting a
            // delete.
            forwardToErrorMessage(event, "general.serverdoesnotexist", 
                StartServerOperation.getCloseListeners());  
        }                                                                                          
   }
   
   /**
    * The model is repopulated only when the filter differs from its current flag, which avoids
    * reloading certificates on every display. A freshly created model already matches, because
    * createCertificatesTableModel applies the filter before its first load.
    */
   public void beginDisplay(DisplayEvent event) throws ModelControlException {
        if (getInstance() != null) {
           String errorMessage = getErrorMessage();
           if (errorMessage != null) {
                setAlertMessage("error", 
                    getI18n().getMessage("general.error.summary"), errorMessage);
           } else {
                resetAlertMessage();
           } 
           boolean showAll = showAll();
           CACertificatesTableModel tableModel = 
                (CACertificatesTableModel)getTableModel();
           if (tableModel.showAll() != showAll) {
                tableModel.setShowAll(showAll);
                tableModel.repopulateData();                
           }
        }
        super.beginDisplay(event);
   }
    
    public void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_EXPORT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ADD_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_CONFIRMATION_DELETE, CCHiddenField.class);       
    }
    
    protected View createChild(String name) {
        View view = null;
        if (name.equals(CHILD_ADD_LAUNCHER_HREF) || 
            name.equals(CHILD_EXPORT_LAUNCHER_HREF) ||
            name.equals(CHILD_DELETE_LAUNCHER_HREF)) {
            view = new CCHref(this, name, null); 
            ((CCHref)view).setIsPopup(true);                  
        } else if (name.equals(CHILD_CONFIRMATION_DELETE)) {
            // The confirmation text comes from a key built from getSection().
            view = new CCHiddenField(this, name, getI18n().getMessage(
                                         getSection() + ".confirmdeletecertificate"));
        } else if (name.equals ("FilterMenu")) {            
            // The drop-down's only option is the hide-built-in key, used as both label and value.
            view = new CCDropDownMenu( this, name, null );               
               ((CCDropDownMenu)view).setOptions( new OptionList(
                    new String[] { HIDE_BUILT_IN },
                    new String[] { HIDE_BUILT_IN } ) );            
        } else {
            view = super.createChild(name);
        }
        return view;
        
    } 

    /**
     * The "section" value set here is also used as the prefix for this page's message keys.
     */
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "cacertificates");
        setProperty("Use Table", Boolean.TRUE);
        setProperty("Use tiled view", Boolean.TRUE);         
        setProperty("help file", HELP_FILE_NAME);
    }
    
    protected RequestHandlingTiledViewBase createTiledView(String name) {
        return new CACertificatesTiledView(this, getTableModel(), name);
    }
    
    /**
     * Unlike beginDisplay, a refresh always reloads: it restores table state, clears any
     * selection, reapplies the current filter and repopulates.
     */
    protected void updateContentsForRefresh() {
        restoreTableState();             
        unselectTable(getTableModel());        
        ((CACertificatesTableModel)getTableModel()).setShowAll(showAll());
        getTableModel().repopulateData();        
    }

    /**
     * Lazy creation, so the model is built with the instance and filter current at first use.
     */
    protected ActionTableModel getTableModel() {
        if (_certificatesTableModel == null) {
            createCertificatesTableModel();       
        }            
        return _certificatesTableModel;
    }
    
    /**
     * Reusing the page-session name lets the model manager return the same model on later
     * requests. The first time, a unique name is generated and stored.
     */
    private void createCertificatesTableModel() {        
        String modelName = (String)getPageSessionAttribute("Table Model Name");
        if (modelName == null) {
            modelName = "Table Model Name" + 
                        HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        _certificatesTableModel = 
            (CACertificatesTableModel)manager.getModel(CACertificatesTableModel.class, modelName);
        // The instance and filter must be set before repopulateData, so that the first load
        // queries the right server and applies the filter.
        _certificatesTableModel.setInstance(getInstance());
        _certificatesTableModel.setShowAll(showAll());
        _certificatesTableModel.repopulateData();        
    }
    
    /**
     * Returns null when the last load raised no exception, and beginDisplay then clears the alert.
     */
    protected String getErrorMessage() {
        String errorMessage = null;
        Exception ex = ((CACertificatesTableModel)getTableModel()).getLastException();
        if (ex != null) {
            errorMessage = getMessageForSearchingCertsException(ex);
        }
        return errorMessage;
    }

    /**
     * The checks run in order and the first match wins: certificate, then authentication, then
     * certificate DB password, then generic. The args array holds the generic message plus a link
     * opener and "</a>", so the localized text can wrap part of itself in the error link.
     */
    protected String getMessageForSearchingCertsException(Exception ex) {
        String genericMsg = getGenericJMXExceptionMessage(ex);
        String[] arg = { genericMsg };
        String[] args = { genericMsg, getJMXErrorLinkOpener(), "</a>" };
        String msg;
        if (ViewBeanUtils.isCertificateException(ex)) {
            msg = getI18n().getMessage(getSection() + 
                    ".errorsearchingcertificates.certificate", args);
        } else if (ViewBeanUtils.isAuthenticationException(ex, isDS())) {
            msg = getI18n().getMessage(getSection() + 
                    ".errorsearchingcertificates.authentication", args);
        } else if (ViewBeanUtils.isCertDbPwdException(ex, isDS())) {
            msg = getI18n().getMessage(getSection() + 
                    ".errorsearchingcertificates.certdbpwd", args);
        } else {
            msg = getI18n().getMessage(getSection() + 
                    ".errorsearchingcertificates", args);
        }
        return msg;
    }

        
    /**
     * If UTF-8 decoding fails, the failure is logged and the raw parameter value is used as the
     * ID.
     */
    private void forwardToCertificate(RequestContext context) {        
          String certificateId = 
            ViewBeanUtils.getParameter("SelectedCertificateID", context);
          String decodedcertificateId = certificateId;
          try {       
             decodedcertificateId = URLDecoder.decode(certificateId, "UTF-8");
          } catch (UnsupportedEncodingException e) {
             ViewBeanUtils.debug("UTF-8 encoding is not supported.");            
             ViewBeanUtils.debug(e);
          }
          CACertificateViewBean targetView;          
          if (isDS()) {
             targetView = (DSCACertificateViewBean)
                        getViewBean(DSCACertificateViewBean.class);
          } else {
             targetView = (ProxyCACertificateViewBean)
                        getViewBean(ProxyCACertificateViewBean.class);
          }
          // The instance id and Caller are copied from this page's session so the certificate page
          // can find its server and return to the same caller.
          targetView.setPageSessionAttribute("instance id", 
                (Serializable)getPageSessionAttribute("instance id"));
          targetView.setPageSessionAttribute("Caller", 
                (Serializable)getPageSessionAttribute("Caller"));         
          targetView.setPageSessionAttribute("certificate ID",
                decodedcertificateId);
          targetView.registerChildren();                            
          targetView.forwardTo(context);      
    }
    
    /**
     * Chooses between the DS and proxy certificate pages and is passed to the exception
     * classifiers.
     */
    protected abstract boolean isDS(); 
           
    /**
     * A missing filter value counts as show all, so a first display lists built-in certificates
     * too.
     */
    private boolean showAll() {
        String filter = (String)getDisplayFieldValue("FilterMenu");
        boolean showAll = (filter == null) || ("allItemsOption".equals(filter)) ? true :  false;        
        return showAll;
    }   
}
