package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.ui.task.SchemaLoader;

import java.util.ArrayList;

/**
 * This is the data model for all data in the Schema Wizard.
 *
 * This extends the class DefaultPSWWizardDataModel, which allows a piece of data to be stored under a
 * property name and retrieved later under the same name.
 * See DefaultPSWWizardDataModel.getProperty.
 */
public class SchemaWizardDataModel extends DefaultPSWWizardDataModel implements NonPersistentUIModel, UserObjectClassModel, OtherObjectClassModel, SchemaLoaderModel, SelectedTopologyHostModel {


    /**
     * Property name of a String value that represents the main object class.
     */
    public static String MAIN_OBJECT_CLASS = "mainobjectclass";

    /**
     * Property name of the SchemaLoader object.
     */
    public static String SCHEMA_LOADER = "SchemaLoader";

    /**
     * Property name of the additional object classes, stored as a list of Strings.
     */
    public static String ADDITIONAL_OBJECT_CLASSES = "additionalobjectclasses";

    /**
     * Property name of the selected TopologyHostModel.
     */
    public static String SELECTED_HOST = "selectedHost";

    /**
     * Property name of a Boolean that indicates the force load option.
     */
    public static String FORCE_LOAD = "forceLoad";



    /**
     * Stores the main object class.
     *
     * @param objectClass is the object class name
     */
    public void setUserObjectClass(String objectClass) {
        super.setProperty(MAIN_OBJECT_CLASS, objectClass);
    }


    /**
     * Stores the additional object classes; null is ignored.
     *
     * @param addObjectClasses is the array of object class names
     */
    public void setOtherObjectClass(String[] addObjectClasses) {
        // Passing null keeps any previously stored classes instead of clearing them.
        if (addObjectClasses != null) {
            // The array is copied into a list, so later changes to the caller's array do not
            // affect the model.
            ArrayList myArray = new ArrayList();
            for (int x = 0; x < addObjectClasses.length; x++) {
                myArray.add(addObjectClasses[x]);
            }
            super.setProperty(ADDITIONAL_OBJECT_CLASSES, myArray);
        }
    }


    /**
     * Retrieves the main object class.
     *
     * @return the main object class name
     */
    public String getUserObjectClass() {
        return (String) super.getProperty(MAIN_OBJECT_CLASS);
    }


    /**
     * Retrieves the additional object classes.
     *
     * @return the additional object class names, or null if none are stored
     */
    public String[] getOtherObjectClass() {
        ArrayList myArray = (ArrayList) super.getProperty(ADDITIONAL_OBJECT_CLASSES);
        if (myArray != null) {
            // A new array is built each call; changing it does not change the stored list.
            return (String[]) myArray.toArray(new String[myArray.size()]);
        }
        // Null means nothing was set, which differs from an empty array set by the caller.
        return null;
    }



    public SchemaLoader getSchemaLoader() {
        return (SchemaLoader) super.getProperty(SCHEMA_LOADER);
    }

    public void setSchemaLoader(SchemaLoader schemaLoader) {
        super.setProperty(SCHEMA_LOADER, schemaLoader);
    }


    public TopologyHostModel getSelectedHost() {
        return (TopologyHostModel) super.getProperty(SELECTED_HOST);
    }

    public void setSelectedHost(TopologyHostModel selectedHost) {
        super.setProperty(SELECTED_HOST, selectedHost);
    }


    public void setForceLoad(boolean forceLoad) {
        // Boxed for the property store; getForceLoad turns a missing value into false.
        Boolean myBool = new Boolean(forceLoad);
        super.setProperty(FORCE_LOAD, myBool);
    }

    public boolean getForceLoad() {
        Boolean myBool = (Boolean) super.getProperty(FORCE_LOAD);
        // No value stored means the force load option is off.
        if (myBool == null) {
            return false;
        }
        return myBool.booleanValue();
    }




}
