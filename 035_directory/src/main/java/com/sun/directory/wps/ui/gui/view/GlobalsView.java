package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.gui.components.MandatorySettingsAdapter;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.UIModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.SchemaEvent;
import com.sun.directory.wps.ui.task.SchemaListener;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The party line for Configuration views is as follows:
 * 
 * <UL>
 * <li>we register as change listeners to the data model for THIS view in
 * initialization from the PSWConfigurationFacade</li>
 * <li>we unregister as change listeners to the data model for THIS view when
 * the user switches away from the view via GUI events</li>
 * <li>the client is responsible for notifying the configuration facade to SET
 * the configuration or else changes will be lost when the user switches channel
 * views - so the client is required to deal with this, not the
 * ConfigurationView.</li>
 * <li>saving changes to databases etc is handled by the configuration facade.</li>
 * </UL>
 * 
 */
public abstract class GlobalsView extends ConfigurationView implements SuiConstants,
        MandatorySettingsAdapter {

    /**
     * The shared "do not synchronise" entry, placed first by addNone. It is public and not final,
     * so any reassignment changes what addNone inserts.
     */
    public static AttributeDescriptionModel NO_SYNC = AttributeModel.NO_SYNC;

    /** The singleton factory **/
    protected SchemaLoaderFactory factory = null;

    /** The singleton sun schema loader */
    protected SchemaLoader sunSchemaLoader = null;

    /** The singleton ad schema loader */
    protected SchemaLoader adSchemaLoader = null;

    /** The singleton nt schema loader */
    protected SchemaLoader ntSchemaLoader = null;

    /**
     * Constructor
     * 
     */
    public GlobalsView(ConsoleInfo info) {
        super(info);

        // register as listener to schema managers because we need to know
        // when we can enable the Add attributes buttom.
        factory = SchemaLoaderFactory.getInstance();

        // All three loaders are fetched inside one try block. If the factory throws part way
        // through, the later loaders stay null and no listeners are registered. Methods that need
        // a null loader then throw IllegalStateException, and the button stays disabled.
        try {
            sunSchemaLoader = factory.getSchemaLoader(SchemaLoaderFactory.SUN_SCHEMA_LOADER);
            adSchemaLoader = factory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
            ntSchemaLoader = factory.getSchemaLoader(SchemaLoaderFactory.NT_SCHEMA_LOADER);

            // register listeners for sun schema
            sunSchemaLoader.addListener(new SchemaListener() {

                public void schemaLoading(SchemaEvent e) {
                    // disable the Add Attribute button
                    boolean enable = determineAddAttributeButtonEnablement();
                    setAddAttributeButtonEnabled(enable);
                }

                public void schemaLoadSuccess(SchemaEvent e) {
                    // enable the Add Attribute button
                    boolean enable = determineAddAttributeButtonEnablement();
                    setAddAttributeButtonEnabled(enable);
                }

                public void schemaLoadFailure(SchemaEvent e) {
                    // disable the Add Attribute button
                    boolean enable = determineAddAttributeButtonEnablement();
                    setAddAttributeButtonEnabled(enable);
                }

                public void listenerRegistered(SchemaEvent e) {
                }

                public void listenerUnregistered(SchemaEvent e) {
                }
            });

            // register listeners for AD schema
            adSchemaLoader.addListener(new SchemaListener() {

                public void schemaLoading(SchemaEvent e) {
                    determineAddAttributeButtonEnablement();
                }

                public void schemaLoadSuccess(SchemaEvent e) {
                    // enable the Add Attribute button - check if the sunschema
                    // loader is enabled
                    boolean enable = determineAddAttributeButtonEnablement();
                    setAddAttributeButtonEnabled(enable);
                }

                public void schemaLoadFailure(SchemaEvent e) {
                    // disable the Add Attribute button
                    boolean enable = determineAddAttributeButtonEnablement();
                    setAddAttributeButtonEnabled(enable);
                }

                public void listenerRegistered(SchemaEvent e) {
                }

                public void listenerUnregistered(SchemaEvent e) {
                }
            });

        } catch (SchemaLoaderFactoryException slfe) {
            // quietly continue on, user gets alerted when they try to add an
            // attribute.
        }

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        if (config != null) {
            // This listener watches the active configuration. When the directory source property
            // is added, it rebuilds the view without firing events, so that maps shown for the old
            // source are cleared.
            config.addModelListener(new CROMModelListenerAdapter() {

                public void modelAdded(ModelEvent event) {
                    Debug.println(event.toString());
                    if (event != null) {
                        String property = event.getPropertyName();
                        // The property name is compared exactly and is case sensitive; other
                        // properties are ignored.
                        if (property.equals("DirectorySource")) {
                            try {
                                // reset the views if the user changed his
                                // source directory
                                resetContentEventlessly();
                            } catch (ConfigurationViewException cve) {
                                // A failed reset is only logged, so the view may keep showing
                                // content for the previous source.
                                PSWDebug.logUnexpectedException(cve, this.getClass());
                            }
                        }
                    }
                }
            });
        } else {
            // With no active configuration, no source-change listener is attached. A later change
            // of directory source then does not reset this view.
            Debug.println("null config");
        }
    }

    /**
     * Subclasses override this hook; by default it does nothing.
     */
    protected void resetAttributeList() {
    // do nothing
    }

    /**
     * Unregister as a change listener to all databases
     */
    public void unregisterModelListeners() {

        // unregister from the database
        modelManager.unregisterModelListeners();

    }

    public void setDataModel(CROMModel model, boolean reset) {
        Debug.println("set model=" + model);
        // pass to manager
        modelManager.setDataModel(model, reset);
    }

    public UIModel getDataModel(Class type) throws ConfigurationViewException {

        Debug.println("get model type=" + type);
        // pass to manager
        return modelManager.getDataModel(type);

    }

    /** Gets the model manager for this view **/
    protected GlobalsDataModelManager getModelManager() {
        return modelManager;
    }

    /**
     * Provides rendering facilities used by the tables in attribute map views
     * 
     */
    public class BorderPreservingTableCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            setBorder(BorderFactory.createRaisedBevelBorder());
            return component;
        }
    }

    /**
     * Gets the Sun Attribute corresponding to the windows attribute according
     * to the default maps, then the attribute maps. This method does some lookups .
     * 
     * @param winAttribute
     *            the windows attribute
     * @param windowsGlobalsModelType
     *            get maps provided as part of specified windows globals
     * 
     * @return AttributeDescriptionModel the sun attribute else null if none
     *         found.
     */
    protected AttributeDescriptionModel getSunMappedAttribute(AttributeDescriptionModel winAttribute,
            Class windowsGlobalsModelType) {

        // The lookup is Windows to Sun. The default maps are searched first, and the user
        // attribute maps are searched only when no default matched. A default mapping therefore
        // wins over a user map for the same Windows name.
        AttributeDescriptionModel mappedAttribute = null;
        Debug.println(7, "winAttribute=" + winAttribute + " type=" + windowsGlobalsModelType);

        if ((winAttribute != null) && (windowsGlobalsModelType != null)) {
            // get the globals model - we need this because the map is keyed off
            // the model
            try {
                // The cast assumes the requested type yields a WindowsDirectoryGlobalsModel; a
                // different model type fails with ClassCastException, which is not caught here.
                WindowsDirectoryGlobalsModel globals = (WindowsDirectoryGlobalsModel) getDataModel(windowsGlobalsModelType);

                if (globals != null) {
                    AttributeMapModel[] maps = null;

                    // -- ATTRIBUTE DEFAULT MAPS checked first
                    // get default maps for this globals
                    maps = globals.getDefaultAttributeMapArray();
                    if (maps != null) {

                        for (int i = 0; i < maps.length; i++) {
                            AttributeDescriptionModel winAtt = maps[i].getWindowsAttribute();
                            if (winAtt != null) {

                                // Names are compared exactly, with equals, which is case
                                // sensitive. In contrast, findAttribute ignores case. The first
                                // matching map wins, and later duplicates are never reached.
                                if (winAttribute.getName().equals(winAtt.getName())) {
                                    AttributeDescriptionModel sunAtt = maps[i].getSunAttribute();
                                    // A matching map whose Sun attribute is null still ends this
                                    // search. The null result then lets the user maps be tried.
                                    mappedAttribute = sunAtt;
                                    break;
                                }

                            } else {
                                Debug.println("ERROR - null attribute " + maps[i].getWindowsAttribute());
                            }
                        }
                    } else {
                        // maps should never be null, just have an empty array
                        // if no maps
                        Debug.println("ERROR - null attribute maps");
                    }

                    // -- ATTRIBUTE MAPS used if the default maps found nothing
                    if (mappedAttribute == null) {
                        maps = globals.getAttributeMapArray();
                        if (maps != null) {

                            for (int i = 0; i < maps.length; i++) {
                                AttributeDescriptionModel winAtt = maps[i].getWindowsAttribute();
                                if (winAtt != null) {

                                    if (winAttribute.getName().equals(winAtt.getName())) {
                                        AttributeDescriptionModel sunAtt = maps[i].getSunAttribute();
                                        mappedAttribute = sunAtt;
                                        break;
                                    }

                                } else {
                                    Debug.println("ERROR - null attribute " + maps[i].getWindowsAttribute());
                                }
                            }
                        } else {
                            // maps should never be null, just have an empty
                            // array
                            // if no maps
                            Debug.println("ERROR - null attribute maps");
                        }

                    }

                } else {
                    Debug.println("ERROR - could not get globals for " + windowsGlobalsModelType);
                }

            } catch (ConfigurationViewException cve) {
                PSWDebug.logUnexpectedException(cve, this.getClass());
            }

        }
        return mappedAttribute;
    }

    /**
     * Gets the Windows Attribute corresponding to the sun attribute according
     * to the attribute maps, then the default maps. This method does some lookups .
     * 
     * @param sunAttributeName
     *            the sun attribute
     * @param windowsGlobalsModelType
     *            get maps provided as part of specified windows globals
     * 
     * @return AttributeDescriptionModel the windows attribute else null if none
     *         found.
     */
    protected AttributeDescriptionModel getWindowsMappedAttribute(AttributeDescriptionModel sunAttributeName, Class windowsGlobalsModelType) {

        // The lookup is Sun to Windows, in the opposite priority: user attribute maps come first,
        // then the defaults. A user override of a default therefore wins in this direction.
        AttributeDescriptionModel mappedAttribute = null;
        Debug.println("sunAttributeName=" + sunAttributeName + " type=" + windowsGlobalsModelType);

        if ((sunAttributeName != null) && (windowsGlobalsModelType != null)) {
            // get the globals model - we need this because the map is keyed off
            // the model
            try {
                WindowsDirectoryGlobalsModel globals = (WindowsDirectoryGlobalsModel) getDataModel(windowsGlobalsModelType);

                if (globals != null) {
                    AttributeMapModel[] maps = null;

                    // -- ATTRIBUTE MAPS higher priority
                    maps = globals.getAttributeMapArray();
                    if (maps != null) {
                        for (int i = 0; i < maps.length; i++) {
                            AttributeDescriptionModel sunAtt = maps[i].getSunAttribute();
                            Debug.println("considering sunAtt " + sunAtt);
                            if (sunAtt != null) {

                                if (sunAttributeName.getName().equals(sunAtt.getName())) {
                                    AttributeDescriptionModel winAtt = maps[i].getWindowsAttribute();

                                    // A map that matches but has no Windows side is logged. Its
                                    // null is still taken as the result, so the default maps are
                                    // then searched.
                                    if (winAtt == null) {
                                        Debug.println("ERROR null win att for map " + sunAtt);
                                    }

                                    mappedAttribute = winAtt;
                                    break;
                                }

                            } else {
                                Debug.println("ERROR - null attribute " + maps[i].getSunAttribute());
                            }
                        }
                    } else {
                        // maps should never be null, just have an empty array
                        // if no maps
                        Debug.println("ERROR - null attribute maps");
                    }

                    // -- DEFAULT ATTRIBUTE MAPS use if other check found nothing
                    if (mappedAttribute == null) {
                        maps = globals.getDefaultAttributeMapArray();

                        if (maps != null) {
                            for (int i = 0; i < maps.length; i++) {
                                AttributeDescriptionModel sunAtt = maps[i].getSunAttribute();
                                Debug.println("considering sunAtt " + sunAtt);
                                if (sunAtt != null) {

                                    if (sunAttributeName.getName().equals(sunAtt.getName())) {
                                        AttributeDescriptionModel winAtt = maps[i].getWindowsAttribute();

                                        if (winAtt == null) {
                                            Debug.println("ERROR null win att for map " + sunAtt);
                                        }

                                        mappedAttribute = winAtt;
                                        break;
                                    }

                                } else {
                                    Debug.println("ERROR - null attribute " + maps[i].getSunAttribute());
                                }
                            }
                        }

                    }

                } else {
                    Debug.println("ERROR - could not get globals for " + windowsGlobalsModelType);
                }

            } catch (ConfigurationViewException cve) {
                PSWDebug.logUnexpectedException(cve, this.getClass());
            }

        }
        return mappedAttribute;
    }

    /**
     * Creates new array with None: Do not synchronize at element 0
     */
    protected AttributeDescriptionModel[] addNone(AttributeDescriptionModel[] atts) {

        int length = 0;
        if (atts != null) {
            length = atts.length;
        }

        AttributeDescriptionModel[] attsPlus = new AttributeDescriptionModel[length + 1];
        attsPlus[0] = NO_SYNC;
        if (atts != null) {
            for (int i = 1; i < attsPlus.length; i++) {
                attsPlus[i] = atts[i - 1];
            }
        }
        return attsPlus;
    }

    // -- protected
    protected void setAddAttributeButtonEnabled(boolean enable) {
    }

    // -- private

    /**
     * Model Manager
     */
    private GlobalsDataModelManager modelManager = new GlobalsDataModelManager(this);

    /**
     * Gets the sun attribute of the currently selected object class given its
     * name.
     * 
     * @return the Attribute corresponding to this name else null
     */
    public AttributeDescriptionModel getSunAttributeOfCurrentlySelectedObjectClass(String name) {
        // If the sunSchemaLoader is not defined, then why what the heck are we
        // interrogating this stuff?
        if (sunSchemaLoader == null) {
            throw new IllegalStateException(
                    "sunSchema loader is not defined and we are interrogating attributes");
        }

        String oc = PSWUtilities.getCurrentlySelectedSunObjectClass();
        Debug.println("current oc=" + oc);

        // The sun schema loader may have not finished loading the schemas in
        // the background - we need to make sure the schema has been loaded
        // before we query it.
        if (sunSchemaLoader.isDefaultSchemaLoaded()) {
            SchemaManagerDataSource schemaManagerDataSource = sunSchemaLoader.getSchemaManagerDataSource();
            SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
            // Only attributes of the primary selected object class are searched here, not the
            // additional object classes.
            AttributeDescriptionModel[] atts = schemaManager.getAttributes(oc);
            return findAttribute(name, atts);

        } else {
            // TODO - we need to somehow do pre-validation of names of
            // attributes before
            // this is called as a safety measure.
            return null;
        }
    }

    /**
     * Gets the active directory attribute given its name
     * 
     * @return the Attribute corresponding to this name else null
     */
    public AttributeDescriptionModel getActiveDirectoryAttribute(String name) {
        // If the adSchemaLoader is not defined, then why what the heck are we
        // interrogating this stuff?
        if (adSchemaLoader == null) {
            throw new IllegalStateException(
                    "adSchema loader is not defined and we are interrogating attributes");
        }

        String oc = PSWUtilities.getCurrentlySelectedADObjectClass();
        Debug.println("current oc=" + oc);

        // The ad schema loader may have not finished loading the schemas in
        // the background - we need to make sure the schema has been loaded
        // before we query it.
        if (adSchemaLoader.isDefaultSchemaLoaded()) {
            SchemaManagerDataSource schemaManagerDataSource = adSchemaLoader.getSchemaManagerDataSource();
            SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
            AttributeDescriptionModel[] atts = schemaManager.getAttributes(oc);
            return findAttribute(name, atts);

        } else {
            // TODO - we need to somehow do pre-validation of names of
            // attributes before
            // this is called as a safety measure.
            return null;
        }
    }

    /**
     * Gets the NT attribute given its name
     * 
     * @return the Attribute corresponding to this name else null
     */
    public AttributeDescriptionModel getNtAttribute(String name) {
        // If the ntSchemaLoader is not defined, then why what the heck are we
        // interrogating this stuff?
        if (ntSchemaLoader == null) {
            throw new IllegalStateException(
                    "ntSchema loader is not defined and we are interrogating attributes");
        }

        String oc = PSWUtilities.getCurrentlySelectedNTObjectClass();
        Debug.println("current oc=" + oc);

        // The nt schema loader may have not finished loading the schemas in
        // the background - we need to make sure the schema has been loaded
        // before we query it.
        if (ntSchemaLoader.isDefaultSchemaLoaded()) {
            SchemaManagerDataSource schemaManagerDataSource = ntSchemaLoader.getSchemaManagerDataSource();
            SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
            AttributeDescriptionModel[] atts = schemaManager.getAttributes(oc);
            return findAttribute(name, atts);

        } else {
            // TODO - we need to somehow do pre-validation of names of
            // attributes before
            // this is called as a safety measure.
            return null;
        }

    }

    /**
     * Helper method to iterate through an AttributeDescriptionModel array,
     * looking for a particular attribute.
     * 
     * @param name
     *            the name of the attribute to look for
     * @param atts
     *            the array of AttributeDescriptionModels to search
     * @returns the first AttributeDescriptionModel in atts whose name String,
     *          ignoring case, matches the String passed in.
     */
    private AttributeDescriptionModel findAttribute(String name, AttributeDescriptionModel[] atts) {

        AttributeDescriptionModel att = null;

        if (atts != null) {

            for (int i = 0; i < atts.length; i++) {
                if (atts[i] != null) {
                    if (atts[i].getName().equalsIgnoreCase(name)) {
                        att = atts[i];
                        break;
                    }
                }
            }
        }

        return att;
    }

    /**
     * Ascertains whether the sunattribute is allowed in the current schema
     */
    public boolean isSunAttributeOfCurrentObjectClass(AttributeDescriptionModel att) {
        // If the sunSchemaLoader is not defined, then we should not be calling
        // this method. End of story.
        if (sunSchemaLoader == null) {
            throw new IllegalStateException(
                    "sunSchema loader is not defined and we are interrogating attributes");
        }

        String oc = PSWUtilities.getCurrentlySelectedSunObjectClass();
        return isSunAttribute(att, oc);
    }

    /**
     * Ascertains whether the sunattribute is allowed in the given object class
     */
    public boolean isSunAttribute(AttributeDescriptionModel att, String oc) {
        // If the sunSchemaLoader is not defined, then why what the heck are we
        // interrogating this stuff?
        if (sunSchemaLoader == null) {
            throw new IllegalStateException(
                    "sunSchema loader is not defined and we are interrogating attributes");
        }

        Debug.println("current oc=" + oc);
        SchemaManagerDataSource schemaManagerDataSource = sunSchemaLoader.getSchemaManagerDataSource();
        SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);
        return schemaManager.isValidAttribute(oc, att);

    }

    /**
     * based on if schema loaders have completed or not, work out if we can let
     * the user add => remove attributes.
     */
    protected boolean determineAddAttributeButtonEnablement() {

        // The Add Attribute button is enabled only when both the Sun and the AD default schemas
        // have finished loading; the NT loader is not consulted here. If either loader was never
        // obtained, the answer is always false.
        if (sunSchemaLoader != null && adSchemaLoader != null) {
            return sunSchemaLoader.isDefaultSchemaLoaded()
                    && adSchemaLoader.isDefaultSchemaLoaded();
        } else {
            // The sun schema loader or adschema loader is not defined
            return false;
        }

    }

    /**
     * Returns the attributes of the currently selected object class
     * 
     */
    protected AttributeDescriptionModel[] getSunAllPossibleAttributes() {
        String sunPrimaryObjectClass = PSWUtilities.getCurrentlySelectedSunObjectClass();
        String[] sunAdditionalObjectClasses = PSWUtilities.getCurrentlySelectedSunAdditionalObjectClasses();

        ArrayList allAttributes = new ArrayList();

        try {
            SchemaLoader tempSchemaLoader = SchemaLoaderFactory.getInstance().getSchemaLoader(
                    SchemaLoaderFactory.SUN_SCHEMA_LOADER);

            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();

                AttributeDescriptionModel[] attrs = data.getAttributesForObjectClass(sunPrimaryObjectClass);

                for (int x = 0; x < attrs.length; x++) {
                    allAttributes.add(attrs[x]);
                }

                for (int z = 0; z < sunAdditionalObjectClasses.length; z++) {
                    AttributeDescriptionModel[] attrs2 = data.getAttributesForObjectClass(sunAdditionalObjectClasses[z]);
                    for (int zz = 0; zz < attrs2.length; zz++) {
                        allAttributes.add(attrs2[zz]);
                    }
                }

                return (AttributeDescriptionModel[]) allAttributes.toArray(new AttributeDescriptionModel[allAttributes.size()]);
            }
        } catch (SchemaLoaderFactoryException slfe) {
            slfe.printStackTrace();
        }

        return new AttributeDescriptionModel[0];
    }

    /**
     * Returns the attributes of the currently selected object class
     * 
     */
    protected AttributeDescriptionModel[] getAdAllPossibleAttributes() {
        String adPrimaryObjectClass = PSWUtilities.getCurrentlySelectedADObjectClass();
        String[] adAdditionalObjectClasses = PSWUtilities.getCurrentlySelectedADAdditionalObjectClasses();

        ArrayList allAttributes = new ArrayList();

        try {
            SchemaLoader tempSchemaLoader = SchemaLoaderFactory.getInstance().getSchemaLoader(
                    SchemaLoaderFactory.AD_SCHEMA_LOADER);

            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();

                AttributeDescriptionModel[] attrs = data.getAttributesForObjectClass(adPrimaryObjectClass);

                for (int x = 0; x < attrs.length; x++) {
                    allAttributes.add(attrs[x]);
                }

                for (int z = 0; z < adAdditionalObjectClasses.length; z++) {
                    AttributeDescriptionModel[] attrs2 = data.getAttributesForObjectClass(adAdditionalObjectClasses[z]);
                    for (int zz = 0; zz < attrs2.length; zz++) {
                        allAttributes.add(attrs2[zz]);
                    }
                }

                return (AttributeDescriptionModel[]) allAttributes.toArray(new AttributeDescriptionModel[allAttributes.size()]);
            }
        } catch (SchemaLoaderFactoryException slfe) {
            slfe.printStackTrace();
        }

        return new AttributeDescriptionModel[0];
    }

    /**
     * Returns the mandatory attributes of the currently selected object class
     * 
     */
    protected AttributeDescriptionModel[] getSunMandatoryAttributes() {
        String sunPrimaryObjectClass = PSWUtilities.getCurrentlySelectedSunObjectClass();
        String[] sunAdditionalObjectClasses = PSWUtilities.getCurrentlySelectedSunAdditionalObjectClasses();

        ArrayList mandatoryAttributes = new ArrayList();

        try {
            SchemaLoader tempSchemaLoader = SchemaLoaderFactory.getInstance().getSchemaLoader(
                    SchemaLoaderFactory.SUN_SCHEMA_LOADER);

            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();

                AttributeDescriptionModel[] attrs = data.getMandatoryAttributesForObjectClass(sunPrimaryObjectClass);

                for (int x = 0; x < attrs.length; x++) {
                    mandatoryAttributes.add(attrs[x]);
                }

                for (int z = 0; z < sunAdditionalObjectClasses.length; z++) {
                    AttributeDescriptionModel[] attrs2 = data.getMandatoryAttributesForObjectClass(sunAdditionalObjectClasses[z]);
                    for (int zz = 0; zz < attrs2.length; zz++) {
                        mandatoryAttributes.add(attrs2[zz]);
                    }
                }

                return (AttributeDescriptionModel[]) mandatoryAttributes.toArray(new AttributeDescriptionModel[mandatoryAttributes.size()]);
            }
        } catch (SchemaLoaderFactoryException slfe) {
            slfe.printStackTrace();
        }

        return new AttributeDescriptionModel[0];
    }

    /**
     * Returns the mandatory attributes of the currently selected object class
     * 
     */
    protected AttributeDescriptionModel[] getADMandatoryAttributes() {
        String adPrimaryObjectClass = PSWUtilities.getCurrentlySelectedADObjectClass();
        String[] adAdditionalObjectClasses = PSWUtilities.getCurrentlySelectedADAdditionalObjectClasses();

        ArrayList mandatoryAttributes = new ArrayList();

        try {
            SchemaLoader tempSchemaLoader = SchemaLoaderFactory.getInstance().getSchemaLoader(
                    SchemaLoaderFactory.AD_SCHEMA_LOADER);

            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();

                AttributeDescriptionModel[] attrs = data.getMandatoryAttributesForObjectClass(adPrimaryObjectClass);

                for (int x = 0; x < attrs.length; x++) {
                    mandatoryAttributes.add(attrs[x]);
                }

                for (int z = 0; z < adAdditionalObjectClasses.length; z++) {
                    AttributeDescriptionModel[] attrs2 = data.getMandatoryAttributesForObjectClass(adAdditionalObjectClasses[z]);
                    for (int zz = 0; zz < attrs2.length; zz++) {
                        mandatoryAttributes.add(attrs2[zz]);
                    }
                }

                return (AttributeDescriptionModel[]) mandatoryAttributes.toArray(new AttributeDescriptionModel[mandatoryAttributes.size()]);
            }
        } catch (SchemaLoaderFactoryException slfe) {
            slfe.printStackTrace();
        }

        return new AttributeDescriptionModel[0];
    }

    /**
     * Returns the mandatory attributes of the currently selected object class
     * 
     */
    protected AttributeDescriptionModel[] getNtMandatoryAttributes() {
        String adPrimaryObjectClass = PSWUtilities.getCurrentlySelectedNTObjectClass();

        ArrayList mandatoryAttributes = new ArrayList();

        try {
            SchemaLoader tempSchemaLoader = SchemaLoaderFactory.getInstance().getSchemaLoader(
                    SchemaLoaderFactory.NT_SCHEMA_LOADER);

            if (tempSchemaLoader.isDefaultSchemaLoaded()) {
                SchemaManagerDataSource data = tempSchemaLoader.getSchemaManagerDataSource();

                AttributeDescriptionModel[] attrs = data.getMandatoryAttributesForObjectClass(adPrimaryObjectClass);

                for (int x = 0; x < attrs.length; x++) {
                    mandatoryAttributes.add(attrs[x]);
                }

                return (AttributeDescriptionModel[]) mandatoryAttributes.toArray(new AttributeDescriptionModel[mandatoryAttributes.size()]);
            }
        } catch (SchemaLoaderFactoryException slfe) {
            slfe.printStackTrace();
        }

        return new AttributeDescriptionModel[0];
    }

    /**
     * Compare name w/ mandatory biased on case insenstive comparison
     * 
     * @return If there is an attribute in mandatory set equalsIgnoreCase()
     *         name, return true else return false
     */

    public boolean isSunAttributeMandatory(String attName) {
        AttributeDescriptionModel[] mands = getSunMandatoryAttributes();

        for (int x = 0; x < mands.length; x++) {
            if (mands[x].getName().equalsIgnoreCase(attName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default determination of creation property for sun attributes
     * 
     * @param att
     * @return This is in the mandatory attribute list
     */
    protected boolean isSunCreationDefault(AttributeDescriptionModel att) {
        return isSunAttributeMandatory(att.getName());
    }

    /**
     * default determination of significant property for sun attributes - if
     * present in sun std globals signattribtues, it is def as signficant
     * 
     * @param att
     * @return This is in the std globals list
     */
    protected boolean isSunSignificantDefault(AttributeDescriptionModel att) {
        boolean def = false;

        SunDirectoryGlobalsModel sunGlobals = getModelManager().getSunDirectoryGlobalsModel();
        if (sunGlobals != null) {
            def = sunGlobals.isSignificantAttributeDefault(att);
        }
        Debug.println("att:" + att + " is sun sig:" + def);
        return def;
    }

    /**
     * Compare name w/ mandatory biased on case insenstive comparison
     * 
     * @return If there is an attribute in mandatory set equalsIgnoreCase()
     *         name, return true else return false
     */

    public boolean isAdAttributeMandatory(String attName) {
        AttributeDescriptionModel[] mands = getADMandatoryAttributes();

        for (int x = 0; x < mands.length; x++) {
            if (mands[x].getName().equalsIgnoreCase(attName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default determination of creation property for ad attributes
     * 
     * @param att
     * @return This is in the mandatory attribute list
     */
    protected boolean isAdCreationDefault(AttributeDescriptionModel att) {
        return isAdAttributeMandatory(att.getName());
    }

    /**
     * default determination of significant property for ad attributes - if
     * present in ad std globals signattribtues, it is def as signficant
     * 
     * @param att
     * @return This is in the std globals list
     */
    protected boolean isAdSignificantDefault(AttributeDescriptionModel att) {
        boolean def = false;

        ActiveDirectoryGlobalsModel adGlobals = getModelManager().getActiveDirectoryGlobalsModel();
        if (adGlobals != null) {
            def = adGlobals.isSignificantAttributeDefault(att);
        }

        return def;
    }

    /**
     * Compare name w/ mandatory biased on case insenstive comparison
     * 
     * @return If there is an attribute in mandatory set equalsIgnoreCase()
     *         name, return true else return false
     */

    public boolean isNtAttributeMandatory(String attName) {
        AttributeDescriptionModel[] mands = getNtMandatoryAttributes();

        for (int x = 0; x < mands.length; x++) {
            if (mands[x].getName().equalsIgnoreCase(attName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default determination of creation property for nt attributes
     * 
     * @param att
     * @return This is in the mandatory attribute list
     */
    protected boolean isNtCreationDefault(AttributeDescriptionModel att) {
        return isNtAttributeMandatory(att.getName());
    }

    /**
     * default determination of significant property for nt attributes - if
     * present in nt std globals signattribtues, it is def as signficant
     * 
     * @param att
     * @return This is in the std globals list
     */
    protected boolean isNtSignificantDefault(AttributeDescriptionModel att) {
        boolean def = false;

        NTDirectoryGlobalsModel ntGlobals = getModelManager().getNTDirectoryGlobalsModel();
        if (ntGlobals != null) {
            def = ntGlobals.isSignificantAttributeDefault(att);
        }

        return def;
    }

    /**
     * true if att is an AD default
     */
    protected boolean isSunAttributeInAdDefaultMap(AttributeDescriptionModel att) {
        boolean def = false;

        ActiveDirectoryGlobalsModel adGlobals = getModelManager().getActiveDirectoryGlobalsModel();
        if (adGlobals != null) {
            def = adGlobals.isSunAttributeInDefaultAttributeMapArray(att);
        }

        return def;
    }

    /**
     * true if att is an NT default
     */
    protected boolean isSunAttributeInNtDefaultMap(AttributeDescriptionModel att) {
        boolean def = false;

        NTDirectoryGlobalsModel ntGlobals = getModelManager().getNTDirectoryGlobalsModel();
        if (ntGlobals != null) {
            def = ntGlobals.isSunAttributeInDefaultAttributeMapArray(att);
        }

        return def;
    }

    /**
     * true if att is an NT default
     */
    protected boolean isNtAttributeDefaultMapped(AttributeDescriptionModel att) {
        boolean def = false;

        NTDirectoryGlobalsModel ntGlobals = getModelManager().getNTDirectoryGlobalsModel();
        if (ntGlobals != null) {
            def = ntGlobals.isWindowsAttributeInDefaultAttributeMapArray(att);
        }

        return def;
    }

    /**
     * true if att is an AD default
     */
    protected boolean isAdAttributeDefaultMapped(AttributeDescriptionModel att) {
        boolean def = false;

        ActiveDirectoryGlobalsModel adGlobals = getModelManager().getActiveDirectoryGlobalsModel();
        if (adGlobals != null) {
            def = adGlobals.isWindowsAttributeInDefaultAttributeMapArray(att);
        }

        return def;
    }

} // class
