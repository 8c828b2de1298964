package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CIM_ManagedElement: its caption, description and element name.
 */
public interface CIM_ManagedElementInstrum extends CMM_ObjectInstrum {

    String getCaption();

    /**
     * Setters may reject a value by throwing MfManagedElementInstrumException; getters throw no
     * checked exception.
     */
    void setCaption(String caption) throws MfManagedElementInstrumException;

    String getDescription();

    void setDescription(String description) throws MfManagedElementInstrumException;

    String getElementName();

    void setElementName(String elementName) throws MfManagedElementInstrumException;
}
