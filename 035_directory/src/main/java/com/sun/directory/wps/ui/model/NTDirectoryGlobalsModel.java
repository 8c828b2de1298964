package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.enum_.WindowsNtAttribute;
import com.sun.directory.wps.registry.model.NTDirectoryGlobalsBean;
import com.sun.directory.wps.ui.PSWDebug;

import java.util.Arrays;
import java.util.Vector;

/**
 * UI Model for NT global configuration.
 */
public class NTDirectoryGlobalsModel extends WindowsDirectoryGlobalsModel {

    /**
     * Contain the attribute description list.
     */
    private static AttributeDescriptionModel[] attributes = null;

    /**
     * Constructor.
     */
    public NTDirectoryGlobalsModel() {
        super();
    }

    /**
     * Returns true if NT directory sources are configured.
     * @return if windows directorySource is configured
     */
    public boolean isActive(){
        // A lookup failure is logged and treated as no sources, so this returns false instead of
        // throwing.
        boolean active = false;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        DirectorySourceModel[] ntSources = new DirectorySourceModel[0];
        try {
            ntSources = config.getNTDirectorySources();
        } catch (CROMModelException e) {
            PSWDebug.logUnexpectedException(e, this.getClass());
        }
        active = (ntSources != null && ntSources.length > 0);

        return active;

    }

    /**
     * Check that all attributes included in the parameter array have an
     * attribute map.
     * @param attrs array of AttributeDescriptionModel objects.
     * @param mapType attribute type (inbound or outbound)
     * @return true if all the attributes have an AttributeMap
     */
    public boolean checkAttributesHaveMaps(ValidityInfoList infos, AttributeDescriptionModel[] attrs, MapType mapType)
        throws InvalidValueException {
        boolean allMapsExist = true;
        for (int i = 0; i < attrs.length; i++) {
            AttributeDescriptionModel attr = attrs[i];
            // An attribute is reported only if it lacks a map in both the configured and default
            // lists, has no default value, and is marked as needing a map.
            if (!isWindowsAttributeInAttributeMapArray(attr) &&
                !isWindowsAttributeInDefaultAttributeMapArray(attr) &&
                attr.getValueArray().length < 1 &&
                attr.isMapRequired()) {
                // Attribute doesn't have an attribute map defined and it
                // doesn't have default value.
                Object[] args = {mapType.toString(), attr.getName()};
                // Keeps looping after a failure so every unmapped attribute gets its own error
                // entry.
                infos.addError(ErrorID.CMM_SUN_TO_NT_MAP_NOT_FOUND_2, args);
                allMapsExist = false;
            }
        }

        return allMapsExist;
    }

    /**
     * Constructor.
     * @param typedDelegate the registry bean representing the NT directory
     * globals this model maps to.
     */
    protected NTDirectoryGlobalsModel(NTDirectoryGlobalsBean typedDelegate) {
        super(typedDelegate);
    }

    /**
     * Return user and group attributes for NT GUI.
     * @return AttributeDescriptionModel[] list of user and group attributes.
     */
    public static AttributeDescriptionModel[] getAttributes() {
        if (attributes == null) {
            Vector v = new Vector();
            // Reads all enum values through USER_NAME and sorts them, so the list order is stable
            // across calls.
            int nValues = WindowsNtAttribute.USER_NAME.getNumberOfValues();
            WindowsNtAttribute[] atts = (WindowsNtAttribute[]) WindowsNtAttribute.USER_NAME.getEnumValues(new WindowsNtAttribute[nValues]);
            Arrays.sort(atts);
            for (int i = 0; i < atts.length; i++) {
                AttributeDescriptionModel attribute = (AttributeDescriptionModel)ModelFactory.createModelAndBean(
                    AttributeDescriptionModel.class
                    );
                attribute.setName(atts[i].toString());
                v.add(attribute);
            }
            attributes = new AttributeDescriptionModel[v.size()];
            v.copyInto(attributes);
        }
        return attributes;
    }

    public static NTDirectoryGlobalsModel getCurrentGlobals() {
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        NTDirectoryGlobalsModel ntGlobals = null;
        try {
            // Returns null when the lookup fails; callers must check for it.
            ntGlobals = config.findNTDirectoryGlobals();
        } catch (CROMModelException e) {
            PSWDebug.logUnexpectedException(e, NTDirectorySourceModel.class);
        }
        return ntGlobals;
    }

    protected AttributeDescriptionModel[] getMandatoryAttributes() {
        return getNtMandatoryAttributes();
    }

    protected AttributeDescriptionModel[] getAllPossibleAttributes() {
        return getNtAllPossibleAttributes();
    }

    protected AttributeDescriptionModel getAttributeFromMap(AttributeMapModel att) {
        return att.getWindowsAttribute();
    }

    /**
     * Check inbound and outbound flows.
     */
    protected void checkFlows(ValidityInfoList infos) {
        super.checkFlows(infos);
        // Deletes are not allowed for NT in either direction, so either flag produces an error.
        if (getFlowOutboundDeletes() || getFlowInboundDeletes()) {
            infos.addInfo(new ValidityInfo(ValidityCode.ERROR, new
            WPSyncException(ErrorID.CMM_FLOW_DELETES_SET_FOR_NT)));
        }
    }

}
