package com.sun.directory.wps.ui.model;

/**
 * Model class which can have an other object class.
 */
public interface OtherObjectClassModel {

    /**
     * Read and write the extra object classes of the model.
     */
    String[] getOtherObjectClass();

    void setOtherObjectClass(String[] otherObjectClass);
}
