/*
 * Root of the CIM interfaces in this package, extending CMM_Object with caption, description and
 * element-name getters and with relation lookups that return strings. Every other CIM_ interface
 * here reaches this one through its chain of supertypes, so all of them inherit these members.
 */
package com.sun.cmm.cim;

import com.sun.cmm.CMM_Object;
import javax.management.InvalidAttributeValueException;

/**
 * The CIM root of managed elements, with the relations every element takes part in.
 */
public interface CIM_ManagedElement extends CMM_Object {

    /**
     * Each lookup that takes a boolean also declares the checked InvalidAttributeValueException,
     * so callers must catch or declare it. The one exception is logicalIdentity_ManagedElement,
     * which takes a flag but not that exception.
     */
    String[] component_ManagedElement(boolean bRole) throws UnsupportedOperationException, InvalidAttributeValueException;
    String[] dependency_ManagedElement(boolean bRole) throws UnsupportedOperationException, InvalidAttributeValueException;
    String[] elementCapabilities_Capabilities() throws UnsupportedOperationException;
    String[] elementSettingData_SettingData(boolean bDefault, boolean bCurrent) throws UnsupportedOperationException, InvalidAttributeValueException;
    String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException;
    String getCaption();
    String getDescription();
    String getElementName();
    String[] hostedDependency_ManagedElement(boolean bRole) throws UnsupportedOperationException, InvalidAttributeValueException;
    String[] logicalIdentity_ManagedElement(boolean bStatus) throws UnsupportedOperationException;
    String[] memberOfCollection_Collection() throws UnsupportedOperationException;
    String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException;
    String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException;
    String[] serviceAffectsElement_Service() throws UnsupportedOperationException;
    String[] serviceAvailableToElement_Service() throws UnsupportedOperationException;
}
