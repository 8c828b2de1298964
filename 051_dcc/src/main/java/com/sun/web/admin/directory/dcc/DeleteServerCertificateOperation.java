package com.sun.web.admin.directory.dcc;

import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class handles certificate deletion
 *
 */
public class DeleteServerCertificateOperation extends JMXAuthenticationOperation {

  /********** INSTANCE VARIABLES FOR MODEL PROPERTIES **************************/
  private static Set _closeListeners;

  /********** INSTANCE VARIABLES FOR PARAMS ************************************/
  private Set _ids;

  /********** INSTANCE VARIABLES ***********************************************/
  // keep the last not critical exception that happened, to let it appear
  // in the main page after the progress bar has been finished
  private OperationException _lastNotCriticalException = null;
    
  /**
   * Set the model and add the close listeners
   * @param model the model to set
   */
  public void setModel(ProgressModel model) {
    super.setModel(model);
    // set the close listener
    getModel().setValue("Close listeners", getCloseListeners());
  }

  /**
   * Define all the certificates (identified by their name) to delete
   * @param ids the list of ids (Strings) to delete
   */
  public void certificatesToDelete(Set ids) {
    _ids = ids;
  }

  /**
   * Get the listeners that will have to be fired on progress bar close
   * @return a set with six PairFormLink
   */
  static Set getCloseListeners() {
    // Built lazily once and shared by all instances; the six listeners reload every certificate
    // list and detail page for both directory and proxy servers.
    if (_closeListeners == null) {
      _closeListeners = new HashSet();
      _closeListeners.add(new PairFormLink("Form",
                                           DSServerCertificatesViewBean.class,
                                           "SimpleReloadHref"));
      _closeListeners.add(new PairFormLink("Form",
                                           ProxyServerCertificatesViewBean.class,
                                           "SimpleReloadHref"));
      _closeListeners.add(new PairFormLink("Form",
                                           DSServerCertificateViewBean.class,
                                           "SimpleReloadHref"));
      _closeListeners.add(new PairFormLink("Form",
                                           ProxyServerCertificateViewBean.class,
                                           "SimpleReloadHref"));
      _closeListeners.add(new PairFormLink("Form",
                                           DSCACertificateViewBean.class,
                                           "SimpleReloadHref"));
      _closeListeners.add(new PairFormLink("Form",
                                           DSCACertificatesViewBean.class,
                                           "SimpleReloadHref"));                                                              
      
    }
    return _closeListeners;
  }

  /**
   * must the NQuickPool creation check the path exists or not
   * @return true
   */
  public boolean requirePathCheck() {
    return true;
  }

  /**
   * If NQuick credentials are required to create a server mbean
   * @return false
   */
  public boolean requiresDSAuthentication() {
    return false;
  }

  /**
   * If the PasswordDB password is required to create a server mbean
   * @return true
   */
  public boolean askForPasswordDB() {
    return true;
  }

  /**
   * If an error is raised when contacting an Agent, should we ask for
   * the continuation of the operation
   * @return false
   */
  public boolean askForContinuationIfAgentUnreachable() {
    return false;
  }

  /**
   * If the server does not exist, should we ask for the continuation of the
   * operation
   * @return false
   */
  public boolean askForContinuationIfServerDoesNotExist() {
    return false;
  }

  /**
   * Does this operation require system administrator rights
   * (if this is the case, the rights will be checked each time
   *  a server mbean is created)
   * @return false
   */
  public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
    return false;
  }


  /** 
   * Do all the work (the one that takes time)
   */  
  public void run() {
    try {
      getModel().setValue("Progress Bar text",
                          ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
      getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);    

      // Let's get the serverMBean
      ServerMBean mBean = getServerMBean();
      // delete the certificates
      deleteCertificates(mBean);

      // complete the bar
      if (_lastNotCriticalException != null) {
        getModel().setValue("Page main text", 
                            getI18n().getMessage("general.operation.notcritical.error"));
        getModel().setValue("Progress Bar text", 
                            getI18n().getMessage("general.operation.notcritical.bar"));
        getModel().setValue("Operation Over with error", Boolean.TRUE);
      } else {
        getModel().setValue("Page main text", 
                            getI18n().getMessage("deletesevercertificate.succeeded"));
        getModel().setValue("Progress Bar text", 
                            ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                                                             _startTime,
                                                             getI18n()));
        getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
      }
      
      // release the MBean
      getNquickPool().releaseServerMBean(mBean);
    } catch (Exception ex) {
      ViewBeanUtils.debug(ex);
      String[] arg = {ex.toString()};
      getModel().setValue("Page main text",
          getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
  }

  /**
   * Delete the certificates
   * @param mBean do it using this MBean
   */
  private void deleteCertificates(ServerMBean mBean) {
    // iterate over the ids
    Iterator it = _ids.iterator();
    // we need this because, when a certificate is deleted, we need to clear the cache
    boolean oneDeleted = false;
    // update the bar
    int n = _ids.size();
    int currentIndex = 0;
    while (it.hasNext()) {
      String certID = (String)it.next();
      // do the deletion
      try {
        // update the progress bar !!!
        updateProgressBar(currentIndex, n, _startTime);
        // The index advances before the delete so the bar counts attempted certificates, failed
        // ones included.
        currentIndex++;

        // do the work
        deleteCertificate(mBean, certID);
        // Set only after a successful delete, so the cache is cleared only when something really
        // changed.
        oneDeleted = true;
      } catch (OperationException opex) {
        // certificate was not deleted
        _lastNotCriticalException = opex;
        addFailedInTextArea(opex);
      }
    }
    // clear the cache in case certificates were deleted
    if (oneDeleted) {
      // Clearing is done once after the loop rather than per certificate.
      clearCache();
    }
  }

  /**
   * Do the deletion of one certificate
   * @param mBean do it using this MBean
   * @param id the id of the certificate form the DB
   */
  private void deleteCertificate(ServerMBean mBean, String id) 
  throws OperationException {

    // get the certificate database password
    String certDBPwd = getCertificateDatabasePassword();
    // the value types, and the operation names
    String[] ops;
    int[] types;
    int index = 0;
    // With a database password the arguments are "-W", password, path, id (four); without it, path
    // and id (two). index carries over so path and id always come last.
    if (certDBPwd != null) {
      // add four values: -W, certDBPwd, base path, id
      ops = new String[4];
      types = new int[ops.length];
      ops[index] = "-W"; types[index] = 0; index++;
      // The password slot gets type 1 while every other argument gets type 0.
      ops[index] = certDBPwd; types[index] = 1; index++;     
    } else {
      // add two values: base path, id
      ops = new String[2];
      types = new int[ops.length];
    }
    ops[index] = getPath();  types[index] = 0; index++;
    ops[index] = id; types[index] = 0;

    // all ok: do the mbean operation
    startLineInTextArea();
    // tell which certificate is being deleted from which server
    String[] args = { id,
                      getDirectoryDisplay() };
    addTextInTextArea(getI18n().getMessage("deleteservercertificate.deletingcertificate", args), true);
    addPointsInTextArea();
    // delete the certificate in the remote database
    doMBeanOperation(mBean, 
                     "remove-cert",
                     ops,
                     types,
                     null, // the null signature for no return value
                     getLocale());   
    // Reached only if doMBeanOperation does not throw; on failure the caller writes the failed
    // marker instead.
    addDoneInTextArea();
  }

  /**
   * Get the certificate cache we are using
   */
  protected CertificatesCache getCertificatesCache() {
    // Reads the cache from the session; if the attribute is missing, clearCache will fail with a
    // NullPointerException.
    return (CertificatesCache)getSession().getAttribute("Certificates Cache");
  }

  /**
   * Clear the cache so that, any operation performed using the cache will
   * force reloading its cache contents
   */
  protected void clearCache() {
  	getCertificatesCache().clearCache(getServer());
  }

}
