/*
 * Active Directory side of the synchronization globals. Its hosts topology configuration serves as
 * the global catalog list, and each add or remove refreshes and re-runs a lazily created
 * GetGlobalCatalogInfo task with the current hosts. Changing outbound modifies or creates
 * recomputes whether SSL is needed and pushes that to every AD source host and to hosts the task
 * found, failing before any change if a host lacks SSL. It also supplies AD-specific attribute
 * lists, map checks, object classes and a check that delete flows agree with the Sun globals.
 */
package com.sun.directory.wps.ui.model;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.ActiveDirectoryGlobalsBean;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskExecutionException;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ActiveDirectoryGlobalsModel
    extends
        WindowsDirectoryGlobalsModel {

  /**
   * Prefix of a source display name that marks the source as a global catalog, tested by
   * ActiveDirectorySourceModel.isGlobalCatalog.
   */
  public static final String GLOBAL_CATALOG = "GlobalCatalog";

  public ActiveDirectoryGlobalsModel() {
  }

  /**
   * True when at least one AD source in the current configuration is not a global catalog; sources
   * of other types are skipped. If the sources cannot be read, the exception is printed and the
   * result is false.
   */
  public boolean isActive() {
    boolean active = false;

    PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
    ActiveConfigurationModel config = facade.getConfiguration();

    DirectorySourceModel[] adSources= new DirectorySourceModel[0];

    try {
      adSources = config.getActiveDirectorySources();

      for (int k = 0; k < adSources.length; k++) {
        DirectorySourceModel adSource = adSources[k];
        if (adSource instanceof ActiveDirectorySourceModel) {

          ActiveDirectorySourceModel adsm = (ActiveDirectorySourceModel) adSource;
          if (!adsm.isGlobalCatalog()) {
            active = true;
            break;
          }
        }
      }

    } catch (CROMModelException e) {
      e.printStackTrace();
    }

      return active;
  }

  protected ActiveDirectoryGlobalsModel(ActiveDirectoryGlobalsBean delegate) {
    super(delegate);
  }

  /**
   * Returns the topology hosts array as is, with no filtering by role.
   */
  public TopologyHostModel[] getGlobalCatalogs() {
    TopologyHostModel[] hosts = getHostsTopologyConfigurationArray();

    return hosts;
  }

  /**
   * After the superclass adds the host, the global catalog task gets the new host list and runs if
   * it is executable.
   */
  public void addHostsTopologyConfiguration(TopologyHostModel tph) {
    super.addHostsTopologyConfiguration(tph);
    resetGlobalCatalogInfoTask();
  }

  public void removeHostsTopologyConfiguration(TopologyHostModel tph) {
    super.removeHostsTopologyConfiguration(tph);
    resetGlobalCatalogInfoTask();
  }

  public void addGlobalCatalog(TopologyHostModel host) throws CROMModelException {
    addHostsTopologyConfiguration(host);
  }

  public void removeGlobalCatalog(TopologyHostModel host) {
    removeHostsTopologyConfiguration(host);
  }

  /**
   * Created on first request and kept; propagateSslRequirementsToHosts reads its discovered hosts
   * only after a successful run.
   */
  private GetGlobalCatalogInfo task = null;

  public GetGlobalCatalogInfo getGlobalCatalogInfoTask() {

    if (task == null) {

      task = new GetGlobalCatalogInfo(getGlobalCatalogs());

      // Attached once, when the task is created; each time the task stops, SSL requirements are
      // pushed again from the current outbound flags, so hosts the task found also get the
      // setting.
      task.addTaskListener(new TaskListenerAdapter() {

        public void taskStopped(TaskEvent evt) {

          boolean sslRequired = getFlowOutboundModifies() || getFlowOutboundCreates() ;

          try {
            propagateSslRequirementsToHosts(sslRequired);
          } catch (InvalidValueException e) {
            // A host without SSL is only printed here; neither flag nor any host option changes.
            e.printStackTrace();
          }
        }
      });
    }

    return task;
  }

  public void resetGlobalCatalogInfoTask() {
    // getGlobalCatalogInfoTask never returns null, so this call also creates the task on first use
    // and the null test always passes.
    GetGlobalCatalogInfo task = getGlobalCatalogInfoTask();

    if (task != null) {
      TopologyHostModel[] hosts = getGlobalCatalogs();

      if (hosts != null) {
        task.setHosts(hosts);

        if (task.isExecutable()) {
          try {
            task.execute();
          } catch (TaskExecutionException e) {
            // Execution errors are only logged, so adding or removing a catalog still completes.
            Debug.println(0, "ERROR: TASK EXECUTION EXCEPTION - " +
                          e.getMessage());
          }
        }
      }
    }
  }

  /**
   * An attribute counts as mapped when it is the Windows side of an explicit or default map. An
   * unmapped one is an error only when it has no values and is map-required; for example an
   * unmapped attribute with one value adds nothing and keeps the result true.
   */
  public boolean checkAttributesHaveMaps(CROMModel.ValidityInfoList infos,
                                         AttributeDescriptionModel[] attrs,
                                         DirectoryGlobalsModel.MapType mapType)
      throws InvalidValueException {

    boolean allMapsExist = true;

    for (int i = 0; i < attrs.length; i++) {
      final AttributeDescriptionModel attr = attrs[i];

      if (!isWindowsAttributeInAttributeMapArray(attr) &&
          !isWindowsAttributeInDefaultAttributeMapArray(attr)) {

        if (attr.getValueArray().length < 1 && attr.isMapRequired()) {
          final Object[] args = {mapType.toString(), attr.getName()};
          infos.addError(ErrorID.CMM_SUN_TO_AD_MAP_NOT_FOUND_2, args);
          allMapsExist = false;
        }
      }
    }

    return allMapsExist;
  }

  /**
   * Propagation runs with the new value before the bean changes, so a host without SSL throws
   * InvalidValueException and leaves the flag as it was; setting the current value again does
   * nothing.
   */
  public void setFlowOutboundModifies(boolean flowOutboundModifies) throws InvalidValueException {
    final boolean fobm = getFlowOutboundModifies();
    if (fobm != flowOutboundModifies) {
      boolean sslRequired = flowOutboundModifies || getFlowOutboundCreates();
      propagateSslRequirementsToHosts( sslRequired );

      super.setFlowOutboundModifies(flowOutboundModifies);
    }
  }

  /**
   * Same order as setFlowOutboundModifies: the SSL need is computed with the new creates value and
   * checked first.
   */
  public void setFlowOutboundCreates(boolean flowOutboundCreates) throws InvalidValueException {
    final boolean fobc = getFlowOutboundCreates();
    if (fobc != flowOutboundCreates) {
      boolean sslRequired = getFlowOutboundModifies() || flowOutboundCreates;
      propagateSslRequirementsToHosts( sslRequired );

      super.setFlowOutboundCreates(flowOutboundCreates);
    }
  }

  /**
   * Does not check the ssl/port configuration.
   */
  public void setSynchronizeDisables(boolean synchronizeDisables) throws InvalidValueException {
    final boolean oldSyncronizeDisables = getSynchronizeDisables();
    if (oldSyncronizeDisables != synchronizeDisables) {
      getTypedDelegate().setSynchronizeDisables(synchronizeDisables);
    }

  }

  /**
   * Hosts go into a set so one listed by both a source and the task is handled once. The first
   * pass only checks, so an SSL failure changes no host; the second forces SSL on when required
   * and locks the option. A CROMModelException is printed and ends the work.
   */
  protected void propagateSslRequirementsToHosts(boolean sslRequired)
      throws InvalidValueException {

    ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();

    if (config != null) {
      try {
        HashSet hosts = new HashSet();

        ActiveDirectorySourceModel[] adDss =
            config.getActiveDirectorySources();

        for (int i = 0; i < adDss.length; i++) {
          final ActiveDirectorySourceModel adDs = adDss[i];
          final SynchronizationHostModel[] adHosts = adDs.getHostsArray();

          for (int j = 0; j < adHosts.length; j++) {
            final SynchronizationHostModel host = adHosts[j];

            hosts.add(host);
          }
        }

        if (task != null && task.getExecutionStatus() == Task.SUCCESS) {
          SynchronizationHostModel[] taskHosts = task.getSourceInformation();

          for (int j = 0; j < taskHosts.length; j++) {
            SynchronizationHostModel host = taskHosts[j];
            hosts.add(host);
          }
        }

        Iterator iterator = hosts.iterator();
        while (iterator.hasNext()) {
          final SynchronizationHostModel host =
              (SynchronizationHostModel) iterator.next();

          if (sslRequired && !host.isSslEnabled()) {
            throw new InvalidValueException(
                ErrorID.CMM_VALID_SECURE_PORT_FOR_SSL_HOST_1,
                new Object[] {host});
          }
        }

        Iterator iterator1 = hosts.iterator();
        while (iterator1.hasNext()) {
          final SynchronizationHostModel host =
              (SynchronizationHostModel) iterator1.next();

          if (sslRequired) {
            host.setPortSSLOption(true);
          }

          // When SSL is not required the option becomes editable again, but its current value is
          // kept.
          host.setSslOptionEditable(!sslRequired);
        }

      }
      catch (CROMModelException cme) {
        cme.printStackTrace();
      }
    }

    else {
      Debug.println("ERROR cannot access configuration");
    }
  }

  /**
   * Returns null when findActiveDirectoryGlobals throws, so callers must handle a null result.
   */
  public static ActiveDirectoryGlobalsModel getCurrentGlobals() {
    PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
    ActiveConfigurationModel config = facade.getConfiguration();
    ActiveDirectoryGlobalsModel adGlobals = null;

    try {
      adGlobals = config.findActiveDirectoryGlobals();
    }
    catch (CROMModelException e) {
      // The class handed to the logger is loaded by name once and cached in
      // activeDirectorySourceModelClass.
      PSWDebug.logUnexpectedException(e, activeDirectorySourceModelClass == null ? (activeDirectorySourceModelClass = ActiveDirectoryGlobalsModel.classForName("com.sun.directory.wps.ui.model.ActiveDirectorySourceModel")):activeDirectorySourceModelClass);
    }

    return adGlobals;
  }

  protected AttributeDescriptionModel[] getMandatoryAttributes() {
    return getAdMandatoryAttributes();
  }

  protected AttributeDescriptionModel[] getAllPossibleAttributes() {
    return getAdAllPossibleAttributes();
  }

  protected AttributeDescriptionModel getAttributeFromMap(AttributeMapModel att) {
    return att.getWindowsAttribute();
  }

  /**
   * At most one element: the user object class, left out when it is null.
   */
  List getAllLdapUserDefinedObjectClassesForCreate(){
    List allUserDefinedObjectClasses = new ArrayList();

    final String userObjectClass = getUserObjectClass();

    if (userObjectClass != null) {
      allUserDefinedObjectClasses.add(userObjectClass);
    }

    return allUserDefinedObjectClasses;

  }

  protected void checkFlows(CROMModel.ValidityInfoList infos){
    super.checkFlows(infos);

    final SunDirectoryGlobalsModel sunGlobals =
        getActiveConfiguration().getSunDirectoryGlobals();

     //check deletes flags
    final boolean mismatch =
        (((sunGlobals.getFlowInboundDeletes() != getFlowOutboundDeletes()) ||
          (sunGlobals.getFlowOutboundDeletes() != getFlowInboundDeletes())))
        && ((sunGlobals.getFlowInboundDeletes() == true)
            || (sunGlobals.getFlowOutboundDeletes() == true)
            || (getFlowInboundDeletes() == true)
            || (getFlowOutboundDeletes() == true));
    if (mismatch) {
      infos.addInfo(new CROMModel.ValidityInfo(CROMModel.ValidityCode.ERROR ,
                        new WPSyncException(ErrorID.
                                            CMM_FLOW_DELETES_MISMATCH_1 ,
                                            new Object[] {this instanceof ActiveDirectoryGlobalsModel ? "Active Directory" : "NT"}
                                            )));
    }
  }

  private static Class activeDirectorySourceModelClass;

  /**
   * Same conversion as in AccountLockoutParamModel: a missing class is rethrown unchecked as
   * NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError().initCause(cnfe);
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * The erased cast rethrows the given Throwable unchanged; the return type only lets callers
   * write throw.
   */
  private static <T extends Throwable>RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
