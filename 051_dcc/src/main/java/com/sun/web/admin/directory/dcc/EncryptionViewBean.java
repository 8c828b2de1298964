/*
 * Backs an abstract page for a server instance's encryption settings, where the user picks a
 * certificate from a drop-down and saves through a subclass's updateServer. Certificate IDs are
 * loaded once per bean from the certificates cache, using the certificate-database password kept
 * in the session, and cached as an option list along with any load exception. A Save first runs
 * three checks in order: error (load failure or no certificates), confirmation (subclass hook),
 * then information (CheckBox unchecked and no secure LDAP port). If any check yields a message,
 * the page is only redisplayed and beginDisplay copies the confirmation and information messages
 * into hidden fields; the ConfirmHref request later performs the save. Without an instance, every
 * handler sends the user back to the caller.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

/**
 * Subclasses supply the property sheet model and updateServer; updateServer returns true when the
 * change takes effect only after a restart, which both save paths turn into a warning alert and a
 * REQUIRES_RESTART server status.
 */
public abstract class EncryptionViewBean extends InstanceGlobalViewBean {

  // Instance variables ------------------------------------------------------

  private boolean _saveButtonClicked = false;
  
  /**
   * Cached property sheet model.
   */
  protected CCPropertySheetModel _propertySheetModel;
  
  /**
   * Cached certificate option list.
   */
  private OptionList _certOptionList;

  /**
   * Error message.
   */
  private String _errorMessage;

  /**
   * Confirmation message.
   */
  private String _confirmationMessage;
  
  /**
   * Information message.
   */
  private String _informationMessage;
  
  /**
   * Exception loading the certificates.
   */
  private Exception _exceptionSearchingForCerts;

  // Constants ---------------------------------------------------------------

  /**
   * Page Title XML file associated with this class
   */
  private static final String TITLE_MODEL_XML =
    ViewBeanUtils.getXMLPath() + "/saveresettitle.xml";

  /**
   * Child View names.
   */
  protected static final String CHILD_PROPERTY_SHEET =
    "PropertySheet";
  
  protected static final String CHILD_ALERT =
    "Alert";

  protected static final String CHILD_INFO =
    "Info";
  
  protected static final String CHILD_CHECKBOX = "CheckBox";

  protected static final String CHILD_BUTTON = "EditCipherButton";
  
  protected static final String CHILD_IS_SSL_ENABLED = "IsSSLEnabled";
  
  protected static final String CHILD_COMBO_CERTIFICATES = 
    "ComboCertificates";
  
  protected static final String CHILD_COMBO_LDAP_HREF = "ComboLDAPHref";

  protected static final String CHILD_EDIT_CIPHER_LAUNCHER_HREF =
    "EditCipherLauncherHref";

  protected static final String CHILD_CONFIRMED_HREF = "ConfirmHref";

  protected static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE =
    "ConfirmationMessage";
  
  protected static final String CHILD_HIDDEN_INFORMATION_MESSAGE =
    "InformationMessage";
  
  /**
   * Serves as both the label key and the value of the single placeholder option added when no
   * certificate ID is found, so comparing the first option's value with it detects the empty case.
   */
  protected static final String NO_CERTIFICATES_AVAILABLE = 
    "encryption.nocertificatesavailable";
  
  protected static final String CHILD_HIDDEN_CERTIFICATE = "CertificateHidden";

  protected static final String TRUE = "true";
  protected static final String FALSE = "false";

  // Constructors ------------------------------------------------------------
  
  /**
   * Creates a new instance of EncryptionViewBean
   */
  public EncryptionViewBean( String mainUrl,
                      String notAccessibleUrl,
                      String notRunningUrl ) {
    super(mainUrl, notAccessibleUrl, notRunningUrl);
    // Points the page help at the security procedure page for every subclass.
    setProperty("help file", "proc-security.html");
  }
 
  /**
   * Clears the cached model field before asking for the model again, so a subclass that caches in
   * _propertySheetModel builds a new one before it is rebound to the sheet.
   */
  protected void updateContentsForRefresh() {
    _propertySheetModel = null;

    CCPropertySheet propertySheet = (CCPropertySheet) getChild(
      CHILD_PROPERTY_SHEET);
        
    propertySheet.setModel(getPropertySheetModel());
  }
  
  /**
   * Only redisplays the page, so the form is re-rendered with the submitted values.
   */
  public void handleComboLDAPHrefRequest(RequestInvocationEvent event) {
    forwardTo( event.getRequestContext() );
  }

  /**
   * The <code>handleSaveButtonRequest</code> method is called when user
   * clicks on the Save button. It updates the server unless an error,
   * confirmation or information message has to be shown first.
   *
   * @param event Event of the Save button request
   */
  public void handleSaveButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
    // A null instance means no server is selected; the else branch returns to the caller without
    // saving.
    if (getInstance() != null) {

      _errorMessage = getErrorMessage();
      // Marks the request as a save so beginDisplay keeps this error message, or one from a failed
      // update, instead of recomputing it.
      _saveButtonClicked = true;
      if (_errorMessage == null) {
        // The confirmation and information checks run only when there is no error, so at most one
        // kind of message is pending.
        _confirmationMessage = getConfirmationMessage();

        if ((_confirmationMessage == null) && (_confirmationMessage == null)) {
          _informationMessage = getInformationMessage();
        }
      }

      // Any pending message blocks the save and redisplays the page; the confirmation path saves
      // later through handleConfirmHrefRequest.
      if ((_errorMessage != null) || (_confirmationMessage != null) || 
          (_informationMessage != null)) {
        forwardTo(event.getRequestContext());
      } else {
        try {
          boolean restart = updateServer();
          
          // A true result from updateServer means a restart is needed, so the status cache marks
          // this server REQUIRES_RESTART besides showing the warning.
          if ( restart ) {
            setAlertMessage("warning",
                            getI18n().getMessage("warning.restartrequired" ),
                            getI18n().getMessage("warning.restartrequired.details" ) );
            ServerStatusCache.addStatus( getServer(), ServerStatus.REQUIRES_RESTART );
          } else {
            setAlertMessage(
              "info",
              getI18n().getMessage("info.successfulsave"),
              null );  
          }
        } catch (OperationException oe) {
          // Keeping the failure text here lets beginDisplay show it as an error alert, because the
          // save flag stops it from being replaced.
          _errorMessage = oe.getMessage();
        }
        
        forwardTo(event.getRequestContext());
      }
    } else {
      forwardToCaller(event.getRequestContext());
    }
  }

  /**
   * The <code>handleResetButtonRequest</code> method is called when user
   * changed their mind to save the information. It refreshes the
   * property sheet contents and redisplays the page.
   *
   * @param event Event of the Reset button request
   */
  public void handleResetButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
    if (getInstance() != null) {
      // Rebuilds the property sheet from the model before redisplay, which drops the unsaved
      // edits.
      updateContentsForRefresh();
      forwardTo(event.getRequestContext());
    } else {
      forwardToCaller(event.getRequestContext());
    }
  }

  /**
   * The <code>handleConfirmHrefRequest</code> method is called when user
   * clicks on the Confirmation's OK button. It performs the actual saving.
   *
   * @param event Event of the Confirm OK button request
   */
  public void handleConfirmHrefRequest(RequestInvocationEvent event) {
    if (getInstance() != null) {
      try {
        // Set before saving so that a failure message stored below survives into beginDisplay.
        _saveButtonClicked = true;
        boolean restart = updateServer();
          
        if ( restart ) {
          setAlertMessage("warning",
                          getI18n().getMessage("warning.restartrequired" ),
                          getI18n().getMessage("warning.restartrequired.details" ) );
          ServerStatusCache.addStatus( getServer(), ServerStatus.REQUIRES_RESTART );
        } else {
          setAlertMessage(
            "info",
            getI18n().getMessage("info.successfulsave"),
            null );  
        }
      } catch (OperationException oe) {
        _errorMessage = oe.getMessage();
      }

      // Cleared so the redisplayed page does not carry the confirmation into its hidden field
      // again.
      _confirmationMessage = null;
      forwardTo(event.getRequestContext());
    } else {
      forwardToCaller(event.getRequestContext());
    }
  }
  
   /**
   * The <code>handleEditCipherLauncherHrefRequest</code> method is called when 
   * user click on the 'link' to launch the editcipher window. 
   *
   * @param event Event of the launcher link request
   */
  public void handleEditCipherLauncherHrefRequest(RequestInvocationEvent event) 
    throws ServletException, IOException {
      // Passes this instance ID to the cipher editor through its page session and registers its
      // children before forwarding; the launcher link is created as a popup in createChild.
      EditCipherViewBean view = (EditCipherViewBean) 
        getViewBean(EditCipherViewBean.class);
      view.setPageSessionAttribute(
        "instance id", 
        getInstanceID());
      view.registerChildren();
      view.forwardTo(event.getRequestContext());
  }

  /**
   * The <code>beginDisplay</code> method is called each time the
   * page is displayed. It sets the alert, hidden message and certificate
   * fields and enables or disables the edit cipher button.
   *
   * @param event Event of the CC Page display
   * @exception ModelControlException if a model control exception occurs
   * when setting initial values or in creating or initializing the model
   */
  public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
    if (getInstance() != null) {

      // Outside a save the error is recomputed on each display; after a save it keeps whatever the
      // save handler stored.
      if (!_saveButtonClicked) {
        _errorMessage = getErrorMessage();
      }

      if(_errorMessage != null) {
        setAlertMessage( "error",
                         getI18n().getMessage("general.error.summary"), _errorMessage );
      }

      CCHiddenField confirmationMessage = (CCHiddenField)
        getChild( CHILD_HIDDEN_CONFIRMATION_MESSAGE );
      confirmationMessage.setValue(
        (_confirmationMessage == null) ? "" : _confirmationMessage );
      
      CCHiddenField informationMessage = (CCHiddenField)
        getChild( CHILD_HIDDEN_INFORMATION_MESSAGE );
      informationMessage.setValue(
        (_informationMessage == null) ? "" : _informationMessage );

      CCHiddenField cert = (CCHiddenField)
        getChild( CHILD_HIDDEN_CERTIFICATE );
      // Copies the certificate selected in the drop-down into a hidden field so it is rendered
      // with the page.
      cert.setValue( (String) getDisplayFieldValue(CHILD_COMBO_CERTIFICATES) );
      
      CCButton button = (CCButton) getChild(CHILD_BUTTON);

      // get(0) never fails because the option list always holds at least the placeholder; the
      // cipher button is disabled while only the placeholder is present.
      if (NO_CERTIFICATES_AVAILABLE.equals(
            getCertificateOptionList().get(0).getValue())) {
        button.setDisabled(true);
      } else {
        button.setDisabled(false);
      }

      // The session flag is keyed by instance ID plus "Certificate modified"; the detail key
      // depends on whether the instance is a DS or DPS entry and stays null for any other type.
      if (Boolean.TRUE.equals(getSession().getAttribute(
          getInstanceID() + "Certificate modified"))) {
        String detail = null;

        if (getInstance() instanceof DSServerCacheEntry) {
          detail = getSection() + ".info.detail.ds";
        } else if (getInstance() instanceof DPSServerCacheEntry) {
          detail = getSection() + ".info.detail.dps";
        }

        setInfoMessage( "warning", getSection() + ".info.summary", detail);
      } else {
        resetInfoMessage();
      }
    }

    // Runs whether or not an instance exists, so the base class always finishes its display setup.
    super.beginDisplay(event);
  }

  // Model implementation ----------------------------------------------------

  /**
   * Creates, if necessary, and returns the specified child view.
   *
   * @param name child name
   * @return the child View object
   */
  protected View createChild (String name) {
    View child = null;

    // Names handled here are checked before the property sheet model, so a model child with the
    // same name would never be created through the model.
    if (name.equals(CHILD_PROPERTY_SHEET)) {
      child = new CCPropertySheet(
        this,
        getPropertySheetModel(),
        name);
    } else if (name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE) ||
               name.equals(CHILD_HIDDEN_INFORMATION_MESSAGE) || 
               name.equals(CHILD_HIDDEN_CERTIFICATE) ) {
      child = new CCHiddenField (this, name, null);
    } else if (name.equals(CHILD_CONFIRMED_HREF) ||
               name.equals(CHILD_COMBO_LDAP_HREF)) {
      child = new CCHref(this, name, null);
    } else if (name.equals(CHILD_EDIT_CIPHER_LAUNCHER_HREF)) {
      child = new CCHref(this, name, null);
      ((CCHref)child).setIsPopup( true );
    } else if (getPropertySheetModel().isChildSupported(name)) {
      child = getPropertySheetModel().createChild(this, name);
      if (name.equals(CHILD_COMBO_CERTIFICATES)) {
        ((CCDropDownMenu) child).setOptions(getCertificateOptionList());
      }
    } else {
      child = super.createChild(name);
    }

    return child;
  }  
  
  // Base class implementation -----------------------------------------------

  /**
   * <code>initializeProperties()</code> is called by
   * <code>getProperties()</code> if the specified properties map is null.
   * Subclasses may override this to set properties that are required on
   * construction.
   */
  protected void initializeProperties() {
    super.initializeProperties();

    // The section value is the prefix of the message keys built below, for example section +
    // ".nocertificatesavailableerror".
    setProperty("section", "encryption");
    setProperty("Cert DB Pwd Required", Boolean.TRUE);
  }

  /**
   * Registers the preallocated child views with this container view.
   */
  public void registerChildren() {
    super.registerChildren();

    // With an instance, the hidden fields and both inline alerts are registered as well; without
    // one only the sheet and the three links are registered.
    if (getInstance() != null) {

      registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
      registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
      registerChild(CHILD_HIDDEN_INFORMATION_MESSAGE, CCHiddenField.class);
      registerChild(CHILD_HIDDEN_CERTIFICATE, CCHiddenField.class);
      registerChild( CHILD_CONFIRMED_HREF, CCHref.class );
      registerChild(CHILD_COMBO_LDAP_HREF, CCHref.class);
      registerChild( CHILD_EDIT_CIPHER_LAUNCHER_HREF, CCHref.class);
      registerChild(CHILD_ALERT, CCAlertInline.class);
      registerChild(CHILD_INFO, CCAlertInline.class);
      getPropertySheetModel().registerChildren(this);

    } else {
      
      registerChild(CHILD_PROPERTY_SHEET, CCPropertySheet.class);
      registerChild(CHILD_CONFIRMED_HREF, CCHref.class);
      registerChild(CHILD_COMBO_LDAP_HREF, CCHref.class);
      registerChild( CHILD_EDIT_CIPHER_LAUNCHER_HREF, CCHref.class);
      getPropertySheetModel().registerChildren(this);

    }
  }

  /**
   * The save/reset title model is built from its XML once and reused for later requests.
   */
  protected CCPageTitleModel getPageTitleModel(){
    if (_pageTitleModel == null) {
      _pageTitleModel = new CCPageTitleModel(
      getServletContext(),
        TITLE_MODEL_XML);
    }
    return _pageTitleModel;
  }
  
  /**
   * Built once and reused for the life of the bean, so later certificate changes are not seen
   * until a new bean is created. Each ID becomes one option; "defaultCert" gets the localized
   * label key "general.defaultcert" and every other ID is its own label.
   */
  protected OptionList getCertificateOptionList() {
    if (_certOptionList == null) {
      _certOptionList = new OptionList();
      
      ServerCacheEntry server = getInstance();
      CertificatesCache certCache = getCertificatesCache();
      Set certIDs = certCache.getCertificateIDs(server, getCertDBPwd());
      
      for (Iterator it = certIDs.iterator(); it.hasNext();) {
        String certID = (String) it.next();
        String label;
        
        if (certID.equals("defaultCert")) {
          label = "general.defaultcert";
        } else {
          label = certID;
        }
        
        _certOptionList.add(new CCOption(label, certID));
      }

      // Keeps the cache's last load failure for this server; getErrorMessage reports it instead of
      // the empty-list message.
      _exceptionSearchingForCerts = certCache.getLastLoadException(server);
      // An empty result, such as a failed load, leaves a single placeholder option so the
      // drop-down is never empty.
      if (_certOptionList.size() == 0)
        _certOptionList.add(new CCOption(NO_CERTIFICATES_AVAILABLE,
                                         NO_CERTIFICATES_AVAILABLE));
    }
    
    return _certOptionList;
  }
  
  protected abstract CCPropertySheetModel getPropertySheetModel();
  
  protected abstract boolean updateServer() throws OperationException;
  
  protected String getErrorMessage() {  
    /*
     * If the list is empty, it means that there is no certificate currently
     * available thus the value list will only contain the no certificate 
     * available value.
     */
    String errorMessage = null;
    // Must be called before reading _exceptionSearchingForCerts, because building the list is what
    // fills that field.
    OptionList certOptions = getCertificateOptionList();

    // A load failure outranks an empty list, so "no certificates" is reported only when the lookup
    // itself succeeded.
    if (_exceptionSearchingForCerts != null) {
      errorMessage = getMessageForSearchingException(
        _exceptionSearchingForCerts);
    } else if (NO_CERTIFICATES_AVAILABLE.equals(
      certOptions.get(0).getValue())) {
      errorMessage = getI18n().getMessage(
        getSection() + ".nocertificatesavailableerror");
    }
    
    return errorMessage;
  }
  
  /**
   * Returning null lets the save go ahead without a confirmation step.
   */
  protected String getConfirmationMessage() {    
    return null;  // Subclasses may override
  }
  
  private String getInformationMessage() {    
    String informationMessage = null;

    Set errors = new HashSet();
    CCCheckBox cb = (CCCheckBox) getChild(CHILD_CHECKBOX);

    // The message is produced only when CheckBox is unchecked and the instance has no non-empty
    // "ldap-secure-port" value; otherwise it returns null.
    if (!cb.isChecked()) {
      String secureLdapPort = (String) ViewBeanUtils.getBestEffortFirstValue(
        getInstance(), "ldap-secure-port");
      
      if ((secureLdapPort == null) || (secureLdapPort.length() == 0)) {
        informationMessage = getI18n().getMessage(
          getSection() + ".sslport-not-configured");
      }
    }
    
    return informationMessage;
  }
  
  protected boolean isSSLEnabled(){
    return ViewBeanUtils.isSSLConfigured(getInstance());
  }
  
  /**
   * Looks up the X.509 certificate for the given ID and sends the host name, instance path and
   * certificate bytes to the ADS context as one update.
   */
  protected void updateADSWithNewCertificate(String certId) 
    throws OperationException{

    try{
      X509Certificate certificate = getCertificatesCache().getX509Certificate(
        getInstance(), certId, getCertDBPwd());

      Map properties = new HashMap();
      properties.put("hostname", ViewBeanUtils.getHostName(getInstance()));
      properties.put("ipath", getPath());
      // getEncoded returns the DER encoding of the certificate, which is what is stored under
      // "usercertificate".
      properties.put("usercertificate", certificate.getEncoded());
      ADSContext adsContext = getADSContext();
      adsContext.updateServer(properties);  
    } catch(Exception ex) {
      ViewBeanUtils.debug(ex);
      String msg = getMessageForUpdatingADSException(ex);
      throw new OperationException(msg, ex);
    }

  }
  
  // JMX related utilities ---------------------------------------------------

  private String getMessageForSearchingException(Exception ex) {
    String genericMsg = getGenericJMXExceptionMessage(ex);
    String[] arg = {genericMsg};
    // The link opener and the closing "</a>" are passed as message arguments so the localized text
    // can wrap part of itself in a link.
    String[] args = {genericMsg, getJMXErrorLinkOpener(), "</a>"};
    boolean isDS = getInstance() instanceof DSServerCacheEntry;
    
    String msg;
    
    // Checks run in order certificate, authentication, certificate-database password, then the
    // generic key, so an exception matching more than one test gets the first key.
    if (ViewBeanUtils.isCertificateException(ex)) {
      msg = getI18n().getMessage(
        getSection() + ".errorsearchingcerts.certificate", args);
    } else if (ViewBeanUtils.isAuthenticationException(ex, isDS)) {
      msg = getI18n().getMessage(
        getSection() + ".errorsearchingcerts.authentication", args);
    } else if (ViewBeanUtils.isCertDbPwdException(ex, isDS())) {
      msg = getI18n().getMessage(
        getSection() + ".errorsearchingcerts.certdbpwd", args);
    } else {
      msg = getI18n().getMessage(
        getSection() + ".errorsearchingcerts", args);
    }
    
    return msg;
  }

  private String getMessageForUpdatingADSException(Exception ex) {
    String genericMsg = getGenericJMXExceptionMessage(ex);
    String[] arg = {genericMsg};
    
    String msg;    
    // Only the generic exception text is passed to the message, with no link arguments.
    msg = getI18n().getMessage(getSection() + ".errorupdatingadswithcert", arg);

    return msg;
  }

  /**
   * The password is read from the session under this instance's ID and is used for both listing
   * and fetching certificates.
   */
  protected String getCertDBPwd(){
     return ViewBeanUtils.getCertDBPasswordFromSession(
      getInstanceID(), getSession());
  }
}
