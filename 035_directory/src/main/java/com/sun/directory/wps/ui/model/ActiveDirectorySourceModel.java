/*
 * Active Directory source model backed by a typed source bean. Validation adds a warning for each
 * host whose order of significance is 2. A source counts as a global catalog when its display name
 * starts with the shared prefix, and callers can store a domain controller filtration task on it.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.ui.task.GetAdControllersForDomain;

public class ActiveDirectorySourceModel extends LDAPDirectorySourceModel
    implements WindowsDirectorySourceModel {

  /**
   * Set and read only by callers; nothing in this class uses it.
   */
  private GetAdControllersForDomain domainTask;

  public void setAdControllerFiltrationTask(GetAdControllersForDomain task) {
    this.domainTask = task;
  }

  public GetAdControllersForDomain getAdControllerFiltrationTask() {
    return domainTask;
  }

  private ActiveDirectorySourceBean m_typedDelegate = null;

  public ActiveDirectorySourceModel() {
    this(CROMBeanFactory.getInstance().createActiveDirectorySourceBean());
  }

  protected ActiveDirectorySourceModel(ActiveDirectorySourceBean delegate) {
    super(delegate);
    m_typedDelegate = delegate;
  }


  protected void checkValidity(CROMModel.ValidityInfoList info) throws InvalidValueException {
    super.checkValidity(info);
    SynchronizationHostModel[] hosts = this.getHostsArray();
    if (hosts != null) {
      for (int x = 0; x < hosts.length; x++) {
        // One warning per matching host, each carrying the source display name, so two such hosts
        // give two identical warnings.
        if (hosts[x] != null && hosts[x].getHostOrderOfSignificance() == 2) {

          Object[] args = {
              this.getDisplayName()};
          info.addInfo(new CROMModel.ValidityInfo(CROMModel.ValidityCode.
                                                  WARNING ,
                                                  new WPSyncException(ErrorID.
              CMM_AD_HOSTS_OOB_1 ,
              args)));

        }
      }
    }
  }

  /**
   * Case-sensitive prefix test on the display name; a null name gives false.
   */
  public boolean isGlobalCatalog(){
    boolean isGc = false;
    final String displayName = getDisplayName();
    if(displayName != null){
      isGc = displayName.startsWith(
          ActiveDirectoryGlobalsModel.GLOBAL_CATALOG);
    }
    return isGc;
  }

    protected void setAdapterServerPortSSLOption(boolean sslOn) throws InvalidValueException {
    }
}
