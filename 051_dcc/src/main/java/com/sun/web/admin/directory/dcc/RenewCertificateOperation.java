package com.sun.web.admin.directory.dcc;

import com.sun.directory.nquick.ServerMBean;

import java.util.ArrayList;

public class RenewCertificateOperation
  extends CertificateOperation
{
  private String  _certPath;
  private boolean _isSelfSigned;
  private String  _certName;

  public RenewCertificateOperation() {
    super();
  }

  /**
   * Sets path of new certificate.
   * @param certPath file name of new certificate
   */
  public void setCertPath(String certPath) {
    _certPath = certPath;
  }

  /**
   * Sets cert name.
   * @param certName cert name
   */
  public void setCertName(String certName) {
    _certName = certName;
  }

  /**
   * Indicates if it is a selfsigned certificate
   * @param isSelfSigned new value
   */
  public void setIsSelfSigned(boolean isSelfSigned) {
    _isSelfSigned = isSelfSigned;
  }

  /**
   * Execute operation.
   */
  protected void doOperation(ServerMBean mBean)
       throws OperationException {
    // ops and types are parallel lists: each option has a type code at the same index, copied into
    // arrays below.
    ArrayList ops = new ArrayList();
    ArrayList types = new ArrayList();
    String certDBPwd = getCertificateDatabasePassword();
    if ( certDBPwd != null ) {
      // The password is added after "-W" only when one is set, with type code 1 where other
      // options use 0.
      ops.add("-W"); types.add(new Integer(0));
      ops.add(certDBPwd); types.add(new Integer(1));
    }
    ops.add( getPath() ); types.add(new Integer(0));
    ops.add(_certName); types.add(new Integer(0));
    String cmd;
    if ( _isSelfSigned ) {
      cmd = "renew-selfsign-cert";
    } else {
      cmd = "renew-cert";
      // Only a non-self-signed renewal passes the new certificate path, as the last option.
      ops.add( _certPath ); types.add(new Integer(0));
    }

    String[] args = { _certName, getDirectoryDisplay() };
    startLineInTextArea();
    addTextInTextArea( getI18n().getMessage("renewcertificate.renewingcertificate", args), true );
    addPointsInTextArea();
    String options[] = new String[ops.size()];
    int opTypes[] = new int[options.length];
    for (int i=0; i<options.length; i++) {
      options[i] = (String)ops.get(i);
      opTypes[i] = ((Integer)types.get(i)).intValue();
    }
    doMBeanOperation(mBean, cmd, options, opTypes, null, getLocale());
    // The cache is cleared after the command, so later reads show the renewed certificate.
    clearCache();
    addDoneInTextArea();
  }

  /**
   * Returns succeeded message when operation is done.
   * @return succeeded message for operation
   */
  protected String getSucceededMessage() {
    return getI18n().getMessage("renewcertificate.succeeded");
  }

  /**
   * Returns error message when an error occurrs.
   * @return error message for operation
   */
  protected String getErrorMessage() {
    return getI18n().getMessage("renewcertificate.error.main");
  }
}
