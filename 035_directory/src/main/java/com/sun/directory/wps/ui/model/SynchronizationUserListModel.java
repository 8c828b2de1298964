/*
 * Wraps a synchronization user list bean as a model: resolving gives it a generated ID and a
 * display name, and it keeps the list's sync scope definition sets. Through the configuration
 * facade it finds the Sun and Windows directory sources that share one of those sets. The static
 * lookups search every list in the active configuration by ID, and getSynchronizationUserList
 * creates, adds, identifies and resolves a new list when none matches. A list is valid only with
 * exactly two sets, one under a Sun source and one under a Windows source.
 */
package com.sun.directory.wps.ui.model;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.model.cli.MQTopicModel;
import com.sun.directory.wps.util.IDGenerator;
import com.sun.directory.wps.xml.Log;

public class SynchronizationUserListModel extends NamedCROMModel {

    /**
     * Typed copy of the delegate given to the super constructor; it is null after the no-argument
     * constructor, and most methods here dereference it directly.
     */
    private SynchronizationUserListBean m_typedDelegate = null;

    protected SynchronizationUserListModel() {
    }

    protected SynchronizationUserListBean getTypedDelegate() {
        return m_typedDelegate;
    }

    protected SynchronizationUserListModel(SynchronizationUserListBean delegate) {
        super(delegate);
        m_typedDelegate = delegate;
    }

    /**
     * The ID is set before the display name because the name defaults to that ID; a name that
     * fails the uniqueness check is only logged, not rethrown, and the bean is resolved last.
     */
    protected void innerResolve() {
        if (getId() == null) {
            setId(SynchronizationUserListModel.generateID());
        }
        if (getDisplayName() == null) {
            // Set the default name to be the same as the ID
            try{
                setDisplayNameAndCheckUnique(getId());
            }catch(InvalidValueException e){
               Log.audit.severe("Exception when setting SUL display name: "+e.getMessage());
            }
        }
        m_typedDelegate.resolve();
    }

    /**
     * Linear scan by ID that returns null for a null ID, for no match, or when listing the
     * configuration's lists throws (that error is only printed).
     */
    public static SynchronizationUserListModel findSynchronizationUserList(String id) {
        SynchronizationUserListModel sul = null;
        if (id != null) {
            ActiveConfigurationModel conf = PSWConfigurationFacade.getInstance().getConfiguration();
            try {
                SynchronizationUserListModel[] suls = conf.getAllSynchronizationUserLists();
                if (suls != null) {
                    for (int i = 0; i < suls.length; i++) {
                        if (id.equals(suls[i].getId())) {
                            sul = suls[i];
                            break;
                        }
                    }
                }
            } catch (CROMModelException e) {
                Debug.println(0, "ERROR:  FAILED");
            }
        }
        return sul;
    }

    /**
     * Get-or-create by ID: a new model is added to the configuration before its ID is set and it
     * is resolved, and if the add throws, the model is still returned; a null ID never matches, so
     * it always creates a list.
     */
    public static SynchronizationUserListModel getSynchronizationUserList(String id) {
        ActiveConfigurationModel conf = null;
        SynchronizationUserListModel newsul = null;
        SynchronizationUserListModel sul = null;

        conf = PSWConfigurationFacade.getInstance().getConfiguration();
        // Check that there is not a sul with this ID
        sul = findSynchronizationUserList(id);
        if (sul != null) {
            return sul;
        }
        // If we got this far, we should create
        // a new one.
        newsul = (SynchronizationUserListModel) ModelFactory.createModelAndBean(SynchronizationUserListModel.class);
        try {
           conf.addSynchronizationUserList(newsul);
        }catch (CROMModelException e) {
            Debug.println(0, "Todo error");
        }
        newsul.setId(id);
        newsul.resolve();
        return newsul;
    }

    /**
     * Unique IDs come from IDGenerator with the "SUL" prefix.
     */
    public static String generateID() {
        return IDGenerator.getUniqueID("SUL");
    }

    public ActiveConfigurationModel getActiveConfiguration() {
        CROMBean bean = m_typedDelegate.getActiveConfiguration();
        return (ActiveConfigurationModel) ModelFactory.wrapBean(bean);
    }

    public SyncScopeDefinitionSetModel[] getSyncScopeDefinitionSetArray() {
        SyncScopeDefinitionSetBean[] beans = m_typedDelegate.getSyncScopeDefinitionSetArray();
        // The result array is sized from the bean array so wrapBeans can fill it in place; the
        // bean must therefore return a non-null array.
        SyncScopeDefinitionSetModel[] models = new SyncScopeDefinitionSetModel[beans.length];
        return (SyncScopeDefinitionSetModel[]) ModelFactory.wrapBeans(beans, models);
    }

    /**
     * Returns early when an equal bean is already attached, so repeated calls do not add the same
     * set twice; equality is the bean's equals against the model's delegate.
     */
    public void addSyncScopeDefinitionSet(SyncScopeDefinitionSetModel ssds) {
        SyncScopeDefinitionSetBean[] ssdss = m_typedDelegate.getSyncScopeDefinitionSetArray();
        for (int i = 0; i < ssdss.length; i++) {
            SyncScopeDefinitionSetBean ssdsbean = ssdss[i];
            if (ssdsbean.equals(ssds.getTypedDelegate())) {
                return;
            }
        }
        m_typedDelegate.addSyncScopeDefinitionSet(ssds.getTypedDelegate());
    }

    protected void removeSyncScopeDefinitionSet(SyncScopeDefinitionSetModel ssds) {
        m_typedDelegate.removeSyncScopeDefinitionSet(ssds.getTypedDelegate());
    }

    public String getId(){
        return m_typedDelegate.getId();
    }

    public void setId(String id){
        m_typedDelegate.setId(id);
    }

    /**
     * Returns a Sun source whose sets share one with this list, or null when there is no
     * configuration, no source matches, or the lookup throws.
     */
    public SunDirectorySourceModel getSunDirectorySource() {
        SunDirectorySourceModel retSunDs = null;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        if (config != null) {
            try {
                SunDirectorySourceModel[] sunDss = config.getSunDirectorySources();
                retSunDs=(SunDirectorySourceModel)findDirectorySource(sunDss);
            }catch (CROMModelException e) {
                PSWDebug.logUnexpectedException(e, this.getClass());
                Debug.println(0, "ERROR: FAILED TO GET SUN DIRECTORY SOURCE");
            }
        }
        return retSunDs;
    }

    public WindowsDirectorySourceModel getWindowsDirectorySource() {
        WindowsDirectorySourceModel retWinDs = null;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        if (config != null) {
            try {
                // Active Directory sources are searched first and NT sources only when none
                // matches; both results are cast to WindowsDirectorySourceModel.
                ActiveDirectorySourceModel[] aDss = config.getActiveDirectorySources();
                retWinDs=(WindowsDirectorySourceModel)findDirectorySource(aDss);
                if(retWinDs == null){
                    NTDirectorySourceModel[] ntDss = config.getNTDirectorySources();
                    retWinDs=(NTDirectorySourceModel)findDirectorySource(ntDss);
                }
            }catch (CROMModelException e) {
                PSWDebug.logUnexpectedException(e, this.getClass());
                Debug.println(0, "ERROR: FAILED TO GET SUN DIRECTORY SOURCE");
            }
        }
        return retWinDs;
    }

    // Finds a directory source that shares a sync scope definition set with this list
    private DirectorySourceModel findDirectorySource(DirectorySourceModel dss[]){
       DirectorySourceModel retDs = null;
       SyncScopeDefinitionSetModel[] syncScopes = getSyncScopeDefinitionSetArray();
       if(dss != null){
          for(int i=0; i < dss.length; i++){
              DirectorySourceModel ds = dss[i];
              SyncScopeDefinitionSetModel[] dsSyncScopes = ds.getSyncScopeDefinitionSetArray();
              for(int j=0; j < dsSyncScopes.length; j++){
                  SyncScopeDefinitionSetModel dsSyncScope =  dsSyncScopes[j];
                  // Sets are matched with equals on the set models.
                  for(int k=0; k < syncScopes.length; k++){
                      SyncScopeDefinitionSetModel syncScope =  syncScopes[k];
                      if(syncScope.equals(dsSyncScope)){
                          retDs=ds;
                          break;
                      }
                  }
                  // retDs stays set once found, so for every later source this check ends that
                  // source's scan after its first set.
                  if(retDs != null) break;
              }
          }
       }
       return retDs;
    }

    protected MQTopicModel getMQTopic(){
        CROMBean bean = m_typedDelegate.getSULTopic();
        return (MQTopicModel) ModelFactory.wrapBean(bean);
    }

    /**
     * The topic's delegate must be an MQTopicBean or the cast throws ClassCastException.
     */
    protected void setMQTopic(MQTopicModel topic){
        m_typedDelegate.setSULTopic((MQTopicBean)topic.getDelegate());
    }
    
     /**
       * Does all the IDE-woo-woo necessary to check if the state of this object
       * is valid and, if not, reasons why it is invalid.  Adds such information to
       * <code>info</code>.
       * @param info the object that keeps track of reasons this model is not a valid model.
       */
      protected void checkValidity(ValidityInfoList info) throws InvalidValueException {
        super.checkValidity(info);
        checkForTwoGoodSSDSs(info);
    }

    private void checkForTwoGoodSSDSs(ValidityInfoList info) throws InvalidValueException {
        SyncScopeDefinitionSetModel[] ssdsms = getSyncScopeDefinitionSetArray();
        
        boolean windowsSSDSFound=false;
        boolean sunSSDSFound=false;
        SyncScopeDefinitionSetModel ssdsm;
        DirectorySourceModel dsm;
        
        // Sets whose parent is neither a Sun nor a Windows source count toward the length but set
        // neither flag.
        for (int i = 0; i < ssdsms.length ; i++) {
            ssdsm = ssdsms[i];
            dsm = ssdsm.getDirectorySourceParent();
            if ( dsm instanceof SunDirectorySourceModel){
                sunSSDSFound=true;
            } else if (dsm instanceof WindowsDirectorySourceModel) {
                windowsSSDSFound=true;
            }
        }
        
        // The error is added unless there are exactly two sets with at least one of each kind; two
        // Sun sets fail, as do three sets even when both kinds are present.
        if (ssdsms.length != 2 || !sunSSDSFound || !windowsSSDSFound) {
            info.addInfo(new ValidityInfo(ValidityCode.ERROR,
            new WPSyncException(ErrorID.CMM_SUL_REQUIRES_SUN_AND_WINDOWS_SSDS_1, toString())));
        }
    }
    
    /**
     * Uses a fixed label when there is no delegate, since toString feeds the validity error
     * messages.
     */
    public String toString(){
        if(m_typedDelegate == null){
            return "[SUL]";
        }
        return m_typedDelegate.toString();
    }

}
