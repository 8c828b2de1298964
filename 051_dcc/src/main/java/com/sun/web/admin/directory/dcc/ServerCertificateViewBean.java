/*
 * Shows the details of one server certificate, picked by the certificate ID stored in the page
 * session, and launches the renew, export and delete actions on it. Each time the certificate is
 * needed, getCertificate looks it up again in the certificates cache held in the session, using
 * the certificate database password saved in the session for this instance. beginDisplay sends the
 * user back to the certificate list when the certificate no longer exists. The action handlers
 * first check for a missing instance, then for a missing certificate, before forwarding to another
 * page with the IDs it needs. Subclasses choose Directory Server or proxy pages through isDS and
 * may switch to CA certificates through isCA.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import javax.servlet.ServletException;

/**
 * Abstract because isDS has no body here; the isDS answer chooses the tab keys and the certificate
 * list page, and the isCA answer chooses which cache lookups getCertificate and getX509Certificate
 * use.
 */
public abstract class ServerCertificateViewBean extends
    InstancePropertySheetViewBean {
    
    /**
     * Built on the first getBreadCrumbsModel call and kept for the life of this view bean, so
     * later calls return the same rows.
     */
    private CCBreadCrumbsModel _breadCrumbModel;
    
    /**
     * Name of the bread crumb link back to the certificate list: registerChildren registers it,
     * createChild builds it as a CCHref, and its clicks reach handleCertificatesCallerHrefRequest.
     */
    private static final String CHILD_CERTIFICATES_CALLER_HREF =
        "CertificatesCallerHref";

    //Hidden Field Value
    public static final String CERTIFICATE_CALLER_CLASS = "Certificate Caller";
    /**
     * Page session key that holds the ID of the certificate to show; getCertificateID reads it,
     * and every lookup, label and action on this page depends on that ID.
     */
    public static final String CERTIFICATE_ID = "certificate ID";
    
    /**
     * The property sheet and title layouts are loaded from these XML files under the shared XML
     * path; initializeProperties passes them on through setProperty.
     */
    private static final String PROPERTY_SHEET_MODEL_XML =
        ViewBeanUtils.getXMLPath() + 
          "/servercertificatepropertysheet.xml";

    private static final String TITLE_MODEL_XML  =
        ViewBeanUtils.getXMLPath() + 
          "/servercertificatetitle.xml";
    
    private static final String HELP_FILE_NAME  = "proc-security.html";
    
    // Property Sheet children
    private static final String CHILD_SUBJECT = "Subject";
    private static final String CHILD_ISSUER = "Issuer";
    private static final String CHILD_VALID_FROM_IMAGE = "ValidFromImage";
    private static final String CHILD_VALID_FROM = "ValidFrom";
    private static final String CHILD_EXPIRES_ON_IMAGE = "ExpiresOnImage";
    private static final String CHILD_EXPIRES_ON = "ExpiresOn";
    private static final String CHILD_TYPE = "Type";
    private static final String CHILD_SERIAL_NUMBER = "SerialNumber";
    private static final String CHILD_SIGNATURE = "Signature";
    private static final String CHILD_SIGNATURE_ALGORITHM =
        "SignatureAlgorithm";
    private static final String CHILD_PUBLIC_KEY = "PublicKey";
    private static final String CHILD_VERSION = "Version";    
    private static final String CHILD_RAW_TEXT = "RawText";
    /**
     * The delete confirmation, the two in-use error texts and the IsInUse flag are set next to the
     * certificate fields in initContentsOfPropertySheetModel.
     */
    private static final String CHILD_CONFIRMATION_DELETE = "DeleteConfirmation";
    private static final String CHILD_DELETE_CERT_IN_USE_ERROR = "DeleteCertInUseError";
    private static final String CHILD_RENEW_CERT_IN_USE_ERROR = "RenewCertInUseError";    
    private static final String CHILD_IS_IN_USE = "IsInUse";
    
    /**
     * Constructor.
     *
     * @param mainUrl main page URL.
     * @param notAccessibleUrl URL shown when the instance is not accessible.
     * @param notRunningUrl URL shown when the instance is not running.
     */
    protected ServerCertificateViewBean(
      String mainUrl, String notAccessibleUrl, String notRunningUrl ) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    /**
     * Handles event generated when user clicks on the certificates bread
     * crumb link.
     *
     * @param event event generated when user clicks on the link.
     */
    public void handleCertificatesCallerHrefRequest(
        RequestInvocationEvent event) {
        // With no instance there is no certificate list to return to, so the user goes back to the
        // calling page instead.
        if ( getInstance() != null ) {
            forwardToCertificatesPage( event.getRequestContext() );
        } else {
            forwardToCaller( event.getRequestContext() );
        }
    }
    
    /**
     * Registers all the children with the page.
     */
    public void registerChildren() {
        super.registerChildren();
        // Runs after super.registerChildren so the inherited children are still registered;
        // createChild builds this child.
        registerChild(CHILD_CERTIFICATES_CALLER_HREF, CCHref.class);
    }
        
     /**
     * Handle renew request.
     */
    public void handleRenewCertificateLauncherHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException {

        // Checks run in order: a missing server gives the server-does-not-exist dialog, and a
        // missing certificate gives the certificate error from getCertErrorMsg; the renew page
        // opens only when both exist.
        if ( getInstance() == null ) {
            forwardToErrorMessage( event,
                "general.serverdoesnotexist",
                StartServerOperation.getCloseListeners() );
        } else if (getCertificate() == null) {
            forwardToErrorMessage( event,
                getCertErrorMsg(),
                DeleteServerCertificateOperation.getCloseListeners() );
            } else {
                String certificateId = getCertificateID();
                
                // getCertificate runs a fresh cache lookup here; a result whose X509 object is
                // null is treated as not self-signed.
                Certificate cert = getCertificate();            
                X509Certificate xCert = null;
                if (cert != null) {
                    xCert = cert.certificate;
                }
                
                boolean isSelfSigned;
                if (xCert != null) {
                    isSelfSigned = ViewBeanUtils.isSelfSigned(xCert);
                } else {
                    isSelfSigned = false;
                }
                
                // The renew page reads the instance ID, certificate ID and self-signed flag from
                // its page session, so they are set before registerChildren and forwardTo.
                RenewCertificateViewBean view =
                (RenewCertificateViewBean)getViewBean(RenewCertificateViewBean.class);
                view.setPageSessionAttribute("instance id", getInstanceID());
                view.setPageSessionAttribute("cert id", certificateId);
                view.setPageSessionAttribute("is self signed",
                    new Boolean(isSelfSigned));
                view.registerChildren();
                view.forwardTo(event.getRequestContext());
        }
    }

    /**
     * Handle export request.
     */
    public void handleExportCertificateLauncherHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException {

        // Uses the same two checks and the same error dialogs as the renew handler.
        if ( getInstance() == null ) {
            forwardToErrorMessage( event,
                "general.serverdoesnotexist",
                StartServerOperation.getCloseListeners() );
        } else if (getCertificate() == null) {
            forwardToErrorMessage( event,
                    getCertErrorMsg(),
                    DeleteServerCertificateOperation.getCloseListeners() );
        } else {
            String certificateId = getCertificateID();
            
            // Only the instance and certificate IDs are passed here; unlike the renew page, the
            // export page gets no self-signed flag.
            ExportCertificateViewBean view =
            (ExportCertificateViewBean)getViewBean(ExportCertificateViewBean.class);
            view.setPageSessionAttribute("instance id", getInstanceID());
            view.setPageSessionAttribute("cert id", certificateId);
            view.registerChildren();
            view.forwardTo(event.getRequestContext());
        }
    }
    
    /**
     * Displays this view bean.
     * <p>
     * Checks if the certificate still exists. If not, then
     * this method forwards request to certificates page.
     *
     * @param event Display event.
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        // Without an instance the certificate check is skipped and the superclass display runs as
        // usual.
        if ( getInstance() == null ) {
            super.beginDisplay(event);
            return;
        }

        if ( getCertificate() == null ) {
            // The certificate does not exist anymore, go back to the
            // certificate listing page
            forwardToCertificatesPage( getRequestContext() );
            // Returning here skips super.beginDisplay, so the property sheet is never filled for a
            // certificate that has disappeared.
            return;
        }

        super.beginDisplay(event);
    }
    
    /**
     * Handles delete operation.
     *
     * @param event Request Invocation event.
     *
     * @see DeleteServerCertificateOperation
     */
    public void handleDeleteLauncherHrefRequest( RequestInvocationEvent event)
    throws ServletException, IOException {

        // The delete operation takes a set of IDs, so this page wraps its single ID in one; the
        // set is built before the checks, so the ID is read even when an error dialog follows.
        HashSet ids = new HashSet();
        ids.add( getCertificateID() );

        if ( getInstance() == null ) {
            forwardToErrorMessage( event, 
                "general.serverdoesnotexist",
                StartServerOperation.getCloseListeners() );
        } else if ( getCertificate() == null ) {
            forwardToErrorMessage( event, 
                getCertErrorMsg(),
                DeleteServerCertificateOperation.getCloseListeners() );
        } else {
            
            // The delete runs as a progress operation: the model, which carries the operation,
            // goes into the HTTP session under a unique name, and the progress page receives only
            // that name in its page session.
            JMXAuthenticationOperationViewBean progressPage
                = (JMXAuthenticationOperationViewBean)
                getViewBean( JMXAuthenticationOperationViewBean.class );
                
            // HtmlUtil.getUniqueValue makes the session key unique, so two delete operations in
            // the same session do not overwrite each other's model.
            String progressModelName = "Progress Model" +
                HtmlUtil.getUniqueValue();

            // Create the operation
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue(
                "Masthead Source",
                "general.dialog.masthead.logo" );
            progressModel.setValue(
                "Masthead Alt",
                "servercertificates.delete.masthead.altText" );
            progressModel.setValue(
                "Window Title",
                "servercertificates.delete.progress.window.title" );
            progressModel.setValue(
                "Page Title",
                "servercertificates.delete.progress.page.title" );

            // The operation gets the ID set, server, session, progress model and i18n before it is
            // stored in the model under Operation.
            DeleteServerCertificateOperation op =
                new DeleteServerCertificateOperation();

            op.certificatesToDelete( ids );
            op.setServer( getInstance() );
            op.setSession( getSession() );
            op.setModel( progressModel );
            op.setI18n( getI18n() );

            progressModel.setValue(
                "Operation",
                op );

            progressPage.setPageSessionAttribute(
                "Model Name",
                progressModelName );

            // The model must be in the session before the forward, because the progress page can
            // reach it only through the name set above.
            getSession().setAttribute(
                progressModelName,
                progressModel );

            progressPage.forwardTo(event.getRequestContext());
        }
    }  
    
    /**
     * Initializes properties in Property Sheet Model.
     */
    protected void initializeProperties() {

        // Runs after super so these entries are set on top of the inherited properties: the
        // section name, both XML paths and the help file.
        super.initializeProperties();

        //Init the section for the error msg.
        setProperty( "section", "servercertificate" );
        setProperty(
            "Property Sheet xml",
            PROPERTY_SHEET_MODEL_XML );
        setProperty(
            "Title xml",
            TITLE_MODEL_XML );
        setProperty(
            "help file",
        HELP_FILE_NAME );
    }

    /**
     * Creates a new Tabs model.
     * When any of the tabs are selected, the associated view bean should
     * be loaded correctly.
     */
    protected void createTabsModel() {
        
        super.createTabsModel();
        
        // Both branches map two tab keys to the runtime class of this page, so choosing either tab
        // loads this same subclass again; key 25 is shared, and the second key is 35 for Directory
        // Server and 34 otherwise.
        if ( isDS() ) {
            getVBClasses().put(new Integer(25),
                this.getClass());
            getVBClasses().put(new Integer(35),
                this.getClass());
        } else {
            getVBClasses().put(new Integer(25),
                this.getClass() );
            getVBClasses().put(new Integer(34),
                this.getClass());
        }
    }
    
    /**
     * Initializes contents of Property Sheet model.
     */
    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel) {

        // The fields are filled only when an X509Certificate is present; otherwise the sheet stays
        // empty, but true is still returned.
        Certificate cert = getCertificate();
        X509Certificate xCert = null;
        if (cert != null) {
            xCert = cert.certificate;
        }

        if ( xCert != null ) {
            propertySheetModel.setValue( CHILD_SUBJECT, 
                ViewBeanUtils.getIssuedToDN(xCert));
            propertySheetModel.setValue( CHILD_ISSUER, 
                ViewBeanUtils.getIssuedByDN(xCert));
            // The image and date helpers on ServerCertificatesTableModel apply the same
            // not-yet-valid, expired and expires-soon rules as the certificate list table.
            propertySheetModel.setValue( CHILD_VALID_FROM_IMAGE, 
                ServerCertificatesTableModel.getValidFromImage(xCert));
            propertySheetModel.setValue( CHILD_VALID_FROM, 
                ServerCertificatesTableModel.getValidFrom(xCert, getI18n()));
            propertySheetModel.setValue( CHILD_EXPIRES_ON_IMAGE, 
                ServerCertificatesTableModel.getExpiresOnImage(xCert));
            propertySheetModel.setValue( CHILD_EXPIRES_ON, 
                ServerCertificatesTableModel.getExpiresOn(xCert, getI18n()));
            propertySheetModel.setValue( CHILD_TYPE, xCert.getType());
            propertySheetModel.setValue( CHILD_SERIAL_NUMBER, 
                xCert.getSerialNumber());
            // The signature bytes are shown as hexadecimal text.
            propertySheetModel.setValue( CHILD_SIGNATURE, 
                toHex(xCert.getSignature()));
            propertySheetModel.setValue( CHILD_SIGNATURE_ALGORITHM, 
                xCert.getSigAlgName());
            // The public key text and the ASCII form of the certificate both go through
            // CertificateDetailsViewBean.escape before they are shown.
            propertySheetModel.setValue( CHILD_PUBLIC_KEY,
                CertificateDetailsViewBean.escape(xCert.getPublicKey().toString()));
            propertySheetModel.setValue( CHILD_VERSION,
                String.valueOf(xCert.getVersion()));
            propertySheetModel.setValue( CHILD_RAW_TEXT, 
                CertificateDetailsViewBean.escape(cert.asciiRepresentation));

            // The confirmation names the certificate through getCertificateName, so the default
            // certificate shows its localized label and not its raw ID.
            String[] arg = new String[]{ getCertificateName() };
            propertySheetModel.setValue(CHILD_CONFIRMATION_DELETE,
                getI18n().getMessage(getSection() + ".confirmdelete", arg));
            propertySheetModel.setValue(CHILD_DELETE_CERT_IN_USE_ERROR,
                getI18n().getMessage("general.deletecertinuse.error"));
            propertySheetModel.setValue(CHILD_RENEW_CERT_IN_USE_ERROR,
                    getI18n().getMessage("general.renewcertinuse.error"));
            // isInUse returns the text true or false, not a boolean.
            propertySheetModel.setValue(CHILD_IS_IN_USE, isInUse());
        }

        return true;
    }

    /**
     * Commits changes to the server.
     */
    protected boolean commitToServer(
        CCPropertySheetModel propertySheetModel) {
        // commit action not needed for this page
        return false; 
    }
     
    /**
     * Returns Bread Crumbs model.
     */
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
        
        // Built once: the caller and certificate name read here stay fixed for later calls on this
        // instance.
        if ( _breadCrumbModel == null ) {
            // The model's own text, the current page, is the certificate name. Row one links back
            // to the last caller through CallerHref, and row two links to the certificate list
            // through the certificates caller href.
            String caller = getLastCaller();
            String certName = getCertificateName();
        
            _breadCrumbModel = new CCBreadCrumbsModel( certName );
            _breadCrumbModel.setUseGrayBg("true");
            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue(
                "commandField", "CallerHref");
            _breadCrumbModel.setValue(
                "label", getCallerText(caller));
            _breadCrumbModel.setValue(
                "status", getCallerTitle(caller));

            _breadCrumbModel.appendRow();
            _breadCrumbModel.setValue(
                "commandField", CHILD_CERTIFICATES_CALLER_HREF);
            String label = getBreadCrumbLabel();
            String title = getBreadCrumbTitle();
            _breadCrumbModel.setValue("label", label);
            _breadCrumbModel.setValue("status", title);
        }
        return _breadCrumbModel;
    }

    /**
     * Creates child view.
     */
    protected View createChild(String name) {

        Object o = null;
        
        // The superclass creates the title child first; its model text is then replaced with the
        // section's pagetitle message, which takes the certificate name as its argument.
        if (name.equals("PageTitle")) {
            o = super.createChild(name);
            String[] arg = new String[]{ getCertificateName() };
            String title = getI18n().getMessage(getSection() + ".pagetitle",
                arg);
            getPageTitleModel().setPageTitleText(title);
        } else if (name.equals(CHILD_CERTIFICATES_CALLER_HREF) ) {
            // Created with no initial value; the link only fires the handler that opens the
            // certificate list.
            o = new CCHref( this, name, null );
        } else {
            o = super.createChild(name);
        }

        return (View)o;
    }

    /**
     * Forwards request to certificates page.
     */
    protected void forwardToCertificatesPage(RequestContext context) {
        InstanceGlobalViewBean targetView;
        // The list page depends on isDS. The instance id and Caller values are copied so the list
        // shows the same instance and keeps the same back link.
        if ( isDS() ) {
            targetView = (DSServerCertificatesViewBean)
                getViewBean( DSServerCertificatesViewBean.class );
        } else {
            targetView = (ProxyServerCertificatesViewBean)
                getViewBean( ProxyServerCertificatesViewBean.class );
        }

        targetView.setPageSessionAttribute("instance id",
            (String)getPageSessionAttribute("instance id"));
        targetView.setPageSessionAttribute("Caller",
            getLastCaller());

        targetView.registerChildren();
        targetView.forwardTo(context);
    }

    /**
     * Returns the certificate ID.
     *
     * @return Certificate ID stored in the page session.
     */
    protected String getCertificateID() {
        return (String)getPageSessionAttribute( CERTIFICATE_ID );
    }

    /**
     * Returns certificate name.
     */
    protected String getCertificateName() { 
        String certID = getCertificateID();
        String label;
        // The ID defaultCert is shown as the localized general.defaultcert message; any other ID,
        // including null, is returned unchanged.
        if ( "defaultCert".equals(certID) ) {
            label = getI18n().getMessage("general.defaultcert");
        } else {
            label = certID;
        }
        return label;
    }
    
    /**
     * Returns null when there is no instance or the cache has no entry for the ID. CA and normal
     * certificates use separate cache methods, each keyed by instance, certificate ID and the
     * certificate database password from the session.
     */
    private Certificate getCertificate() {
        Certificate cert = null;
        if ( getInstance() != null ) {
            String pwd = ViewBeanUtils.getCertDBPasswordFromSession(
                getInstanceID(), getSession());
            if (isCA()) {
                // CA Certificate
                cert = getCertificatesCache().getCACertificate(getInstance(), 
                    getCertificateID(), pwd );
            } else {
                // Normal Certificate
                cert = getCertificatesCache().getCertificate(getInstance(), 
                    getCertificateID(), pwd);
            }
            if (cert != null && cert.certificate == null) {
                getX509Certificate();
            }
        }
        return cert;
    }

    /**
     * Makes the same CA-or-normal choice as getCertificate, but asks the cache for the
     * X509Certificate object itself.
     */
    private X509Certificate getX509Certificate() {
        X509Certificate cert = null;
        if ( getInstance() != null ) {
            String pwd = ViewBeanUtils.getCertDBPasswordFromSession(
                getInstanceID(), getSession());
            if (isCA()) {
                // CA Certificate
                cert = getCertificatesCache().getCAX509Certificate(getInstance(), 
                    getCertificateID(), pwd);
            } else {
                // Normal Certificate
                cert = getCertificatesCache().getX509Certificate(getInstance(), 
                    getCertificateID(), pwd);
            }
        }
        return cert;
    }

    /**
     * Returns true if this page shows a Directory Server instance, false
     * if it shows a Directory Proxy Server instance.
     */
    abstract protected boolean isDS();
    
    /**
     * Returns the message shown when the certificate does not exist.
     */
    protected String getCertErrorMsg() {
        // The message names the certificate through getCertificateName, so the default certificate
        // appears under its localized label.
        String[] arg = new String[]{ getCertificateName() };
        String msg = getI18n().getMessage("general.certificatedoesnotexist",
            arg);
        return msg;
    }

    /**
     * Returns the label of the certificates bread crumb link.
     */
    protected String getBreadCrumbLabel() {
        // A null instance name becomes empty text, so the message argument is never null.
        String instanceName = getInstanceName();
        if (instanceName == null) {
            instanceName = "";
        }
        String[] arg = new String[] { instanceName };
        return getI18n().getMessage(getSection() + ".breadcrumb.label", arg);
    }
    
    /**
     * Returns the title of the certificates bread crumb link.
     */
    protected String getBreadCrumbTitle() {
        String instanceName = getInstanceName();
        if (instanceName == null) {
            instanceName = "";
        }
        String[] arg = new String[] { instanceName };
        return getI18n().getMessage(getSection() + ".breadcrumb.title", arg);
    }
    
    /**
     * Reports true only when the instance status is not STATUS_STOPPED and this certificate ID
     * equals the ID the instance reports as in use; a stopped instance always gives false.
     */
    protected String isInUse() {
        String isInUse = "false";
        
        if (! STATUS_STOPPED.equals(getInstanceStatus())) {
            if (getCertificateID().equals(
                  ViewBeanUtils.getCertificateInUse(getInstance()))) {
                isInUse = "true";
            }
        }
        return isInUse;
    }
    
    /**
     * Turns each byte into two lowercase hex digits; for example the bytes 0x0A and 0xFF give
     * 0aff, and an empty array gives an empty string.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into 0 to 255, so byte -1 becomes ff instead
            // of a sign-extended ffffffff.
            String h = Integer.toHexString(bytes[i] & 0xff);
            // A value below 16 gives a single digit, so a leading zero is added: 0x0A gives a,
            // which is padded to 0a.
            if (h.length() == 1) {
                sb.append('0');
            }
            sb.append(h);
        }
        return sb.toString();
    }

    /**
     * Return true if reading "CA Certificates" data. Default is false.
     */
    protected boolean isCA() {
        return false;
    }
}
