package com.sun.mfwk.impl;

import javax.management.openmbean.CompositeData;

/**
 * An object that can give its attributes as one CompositeData.
 */
public interface CompositeDataProvider {

    /**
     * @param fullyQualified whether the composite type is named after CompositeData (true) or
     *        after the object's own CMM interface (false)
     */
    CompositeData beanToCompositeData(boolean fullyQualified);
}
