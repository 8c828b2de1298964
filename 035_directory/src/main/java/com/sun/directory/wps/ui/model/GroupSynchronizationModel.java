/*
 * Wraps a group-synchronization registry bean as a UI model and passes the enabled flag and group
 * mapping straight through to that bean. Its main job, performAttributeMap, adds or removes a
 * pairing of the Sun uniqueMember attribute with the AD member attribute. The pairing spans the
 * Sun and Active Directory globals of the active configuration. It builds fresh attribute and map
 * models with the private helpers and checks whether AD already holds an equal map. It then does
 * nothing, strips the significant attributes and the map, or adds them, and re-adds any changed
 * globals to the active configuration.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Arrays;

public class GroupSynchronizationModel extends CROMModel {

    /**
     * Set only by the bean constructor; the no-argument constructor leaves it null.
     */
    private GroupSynchronizationBean m_typedDelegate = null;


    protected GroupSynchronizationModel(){}


    protected GroupSynchronizationBean getTypedDelegate() {
        return m_typedDelegate;
    }


    protected GroupSynchronizationModel(GroupSynchronizationBean b) {
        super(b);
        m_typedDelegate = b;
    }

    public CROMModel getParent() {
        // The parent bean is wrapped through ModelFactory, so callers get a UI model rather than
        // the registry bean.
        return ModelFactory.wrapBean(m_typedDelegate.getParent());
    }

    public boolean getGroupSyncEnabled() {
        return m_typedDelegate.getGroupSyncEnabled();
    }

    public void setGroupSyncEnabled(boolean groupSyncVal) {
        m_typedDelegate.setGroupSyncEnabled(groupSyncVal);
    }

    public String getGroupMapping() {
        return m_typedDelegate.getGroupMapping();
    }

    public void setGroupMapping(String groupType) {
        m_typedDelegate.setGroupMapping(groupType);
    }


    /**
     *
     *  @param isGroupMappingEnabled Enable AttributeMapping for Distribution groups.
     * is true Add AttributeMapping to AD and Sun stores.
     * is false Remove AttributeMapping from AD and Sun stores.
     */
    public void performAttributeMap(boolean isGroupMappingEnabled)
        throws CROMModelException, RegistryFacadeException {

        ActiveConfigurationModel acModel = getActiveConfiguration();
        assert acModel != null;

        ActiveDirectoryGlobalsModel adModel =
                    acModel.findActiveDirectoryGlobals();
        SunDirectoryGlobalsModel sunModel =
                    acModel.findSunDirectoryGlobals();

        assert adModel != null && sunModel != null;

        // These models are built new on each call, so the checks below depend on equals matching
        // them against stored models, not on identity.
        AttributeDescriptionModel sunAttrModel = createAttribute("SUN");
        AttributeDescriptionModel adAttrModel =  createAttribute("AD");
        AttributeMapModel map = createAttributeMap(sunAttrModel, adAttrModel);


        // Get the AttributeMapArray from AD
        AttributeMapModel [] amModel = adModel.getAllMaps();

        // compare if the distribution group is already there in AD
        if (Arrays.asList(amModel).contains(map)) {
            //group syncing already enabled, do nothing
            if (isGroupMappingEnabled) {
                // Enabling when AD already holds the map changes nothing.
                return;

            //disabling group syncing thats already enabled
            } else {

                int length = 0;
                // Remove  uniqueMember from SunModel
                AttributeDescriptionModel [] arrADModel =
                                sunModel.getSignificantAttributeArray();
                // The helper changes and returns the same globals object, so this reassignment
                // keeps the same reference.
                sunModel = (SunDirectoryGlobalsModel)
                    removeSignificantAttributeFromModel(arrADModel,
                        sunAttrModel, sunModel);

                // Remove member  from AdModel
                arrADModel = adModel.getSignificantAttributeArray();
                adModel = (ActiveDirectoryGlobalsModel)
                    removeSignificantAttributeFromModel(arrADModel,
                        adAttrModel, adModel);


                // Get the AttributeMapModel Array from AD and Unmapp the
                // distribution group
                length = amModel.length;

                // Only the first map equal to the built one is removed; the break stops after one
                // match.
                for (int count = 0; count < length; count++) {
                    if (amModel[count].equals(map))  {
                        adModel.removeAttributeMap(amModel[count]);
                        break;
                    }
                }
                // The changed globals are re-added to the active configuration, as the enabling
                // path below also does.
                acModel.addSunDirectoryGlobals(sunModel);
                acModel.addActiveDirectoryGlobals(adModel);
                return;
            }

        // the map is not present in AD, add it only when enabling
        } else {

            // Disabling when AD holds no such map changes nothing.
            if (!isGroupMappingEnabled) {
                return;
            }

            // The Sun side gets the inetorgperson object class and uniqueMember; the AD side below
            // gets user and member.
            sunModel.setUserObjectClass("inetorgperson");
            sunModel.addSignificantAttribute(sunAttrModel);
            acModel.addSunDirectoryGlobals(sunModel);

            adModel.setUserObjectClass("user");
            adModel.addSignificantAttribute(adAttrModel);
            acModel.addActiveDirectoryGlobals(adModel);

            // Pairs the Sun attribute with the AD attribute through the AD globals, with the last
            // argument fixed at true.
            adModel.conditionallyMapAttributes(sunAttrModel, adAttrModel, true);
        }
    }


    /**
     * Scans for the first attribute equal to the given one and removes it, then returns the same
     * globals object; if none matches, nothing is removed.
     */
    private DirectoryGlobalsModel removeSignificantAttributeFromModel(
            AttributeDescriptionModel [] arrADModel,
            AttributeDescriptionModel dataSourceAttrModel,
            DirectoryGlobalsModel dataSourceModel)  {

        for (int element = 0; element < arrADModel.length; element++)   {

            if (arrADModel[element].equals(dataSourceAttrModel))    {
                dataSourceModel.removeSignificantAttribute(arrADModel[element]);
                break;
            }
        }
        return dataSourceModel;
    }

    /**
     * Helper method to create AttributeDescriptionModel from AttributeDescriptionBean
     */
    private AttributeDescriptionModel createAttribute(String dataSource) {
        AttributeDescriptionBean attr = CROMBeanFactory.getInstance().
                createAttributeDescriptionBean();

        // Matches "AD" or "SUN" regardless of case; any other string leaves the bean's name and
        // syntax unset.
        if (dataSource.equalsIgnoreCase("AD"))      {
            attr.setName("member");
            attr.setSyntax("1.2.840.113556.1.4.910");
        } else if (dataSource.equalsIgnoreCase("SUN")) {
            attr.setName("uniqueMember");
            attr.setSyntax("1.3.6.1.4.1.1466.115.121.1.25");
        }
        return (AttributeDescriptionModel) ModelFactory.wrapBean(attr);
    }


    /**
     * Helper method to create AttributeMapModel from AttributeMapBean
     */
    private AttributeMapModel createAttributeMap(
            AttributeDescriptionModel sun, AttributeDescriptionModel ad) {
        // Creates a generic bean by class and wraps it; the cast assumes ModelFactory returns an
        // AttributeMapModel for that bean type.
        CROMBean bean = CROMBeanFactory.getInstance().createBean(
            AttributeMapBean.class);
            AttributeMapModel map = null;
            map = (AttributeMapModel)ModelFactory.wrapBean(bean);
            // The Sun attribute fills the Sun side and the AD attribute fills the Windows side of
            // the map.
            map.setSunAttribute(sun);
            map.setWindowsAttribute(ad);
            return map;
    }

}
