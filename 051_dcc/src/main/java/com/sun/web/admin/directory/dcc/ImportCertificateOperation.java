package com.sun.web.admin.directory.dcc;

import com.sun.directory.nquick.ServerMBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Operation in charge of importing a Certificate on a
 * selected Server/Instance.
 */
public class ImportCertificateOperation extends CertificateOperation {
  // Contains the text of the password.
  private String _certPwd;

  // Contains the path to the Certificate Provider.
  private String _certPath;

  /**
   * Overrides method to store the Close listeners to the page.
   * @param model ProgressModel object that will contain the values of the page.
   */
  public void setModel(ProgressModel model) {
    // The superclass must store the model first, because getModel() below reads it back.
    super.setModel(model);

    // Close listeners will reload the Directory Server Certificates and
    // the Proxy Server Certificates pages.
    getModel().setValue("Close listeners", getCloseListeners());
  }

  /**
   * Used by the page to propagate the password to the operation.
   * @param certPwd String, text of the password.
   */
  public void setCertPwd(String certPwd) {
    _certPwd = certPwd;
  }

  /**
   * Used by the page to propagate the path to the operation.
   * @param certPath String, path to the Certificate Provider.
   */
  public void setCertPath(String certPath) {
    _certPath = certPath;
  }

  /**
   * Builds and returns the Close listeners to the page.
   * @return the Close listeners.
   */
  protected Set getCloseListeners() {
    // Both certificate pages are reloaded when the dialog closes, since the imported certificate
    // may appear in either.
    Set closeListeners = new HashSet();
    closeListeners.add(new PairFormLink("Form",
                                        DSServerCertificatesViewBean.class,
                                        "SimpleReloadHref"));
    closeListeners.add(new PairFormLink("Form",
                                        ProxyServerCertificatesViewBean.class,
                                        "SimpleReloadHref"));
    return closeListeners;
  }

  /**
   * Computes the Command Line and makes the call to the MBean.
   * @param mBean ServerMBean object (this object wraps a proxy
   * that connects to the server the user wants to modify).
   * @exception OperationException if there is any issue with the operation.
   */
  protected void doOperation(ServerMBean mBean) throws OperationException {
    // Some stores.
    ArrayList ops = new ArrayList();
    // Kept in step with ops: entry i here is the type code for option i, so every add to one list
    // needs a matching add to the other.
    ArrayList types = new ArrayList();

    // Get the password for the Certificate Database.
    String certDBPwd = getCertificateDatabasePassword();

    // With no database password, the -W pair is left out entirely.
    if (certDBPwd != null) {
      // The Certificate Databse is protected by a password.
      // To unlock it we need to add this to the command line.
      ops.add("-W");
      // Flags get type 0, and the secret value that follows each flag gets type 1.
      types.add(new Integer(0));
      ops.add(certDBPwd);
      types.add(new Integer(1));
    }

    // Adds the Certificate Provider Password.
    ops.add("--input-pwd-file");
    types.add(new Integer(0));
    // If setCertPwd was never called, null is added here and passed on as an option.
    ops.add(_certPwd);
    types.add(new Integer(1));

    // Adds the command line path.
    ops.add(getPath());
    // The command path and the provider path come after all flag pairs, both with type 0.
    types.add(new Integer(0));

    // Adds the path to the Certificate Provider.
    ops.add(_certPath);
    types.add(new Integer(0));

    // Build the arguments.
    String[] arg = {getDirectoryDisplay()};

    // Copies the parallel lists into the arrays the MBean call expects, keeping the same order.
    String[] options = new String[ops.size()];
    int[] opTypes = new int[options.length];

    for (int i = 0; i < options.length; i++) {
      options[i] = (String)ops.get(i);
      opTypes[i] = ((Integer)types.get(i)).intValue();
    }

    // Add some text in the messages area.
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage("importcertificate.importingcertificate",
                                           arg),
                      true);

    // Begin a series of " ..." waiting for the operation to complete.
    addPointsInTextArea();

    // Make the call.
    doMBeanOperation(mBean,
                     "import-cert",
                     options,
                     opTypes,
                     null,
                     getLocale());

    // Stops the " ..." trend and displays DONE.
    addDoneInTextArea();

    // Clear the cached information the operation has modified.
    clearCache();
  }

  /**
   * Returns the message to display when the operation succeeds.
   * @return the message to display when the operation succeeds.
   */
  protected String getSucceededMessage() {
    return getI18n().getMessage("importcertificate.succeeded");
  }

  /**
   * Returns the main error message that must be displayed when the operation
   * fails.
   * @return the main error message that must be displayed when the operation
   * fails.
   */
  protected String getErrorMessage() {
    return getI18n().getMessage("importcertificate.error.main");
  }
}
