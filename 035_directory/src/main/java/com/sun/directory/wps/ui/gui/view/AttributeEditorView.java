package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.gui.components.FriendlyComboBoxModel;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;
import com.sun.directory.wps.ui.task.schema.SchemaManager;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * Base view for editing one attribute mapping across the Sun, AD and NT directories. It fills each
 * combo from the schema of that directory's selected object class, keeps the user's choice where
 * possible, and enables each control from both its mutability flag and the schema load state.
 */
public abstract class AttributeEditorView extends ConfigurationView implements IswDialogListener {

    /**
     * Method called back by the IswDialog when OK or CANCEL are used to close the
     * dialog.
     *
     * @param eventSource It is the identity of the dialog which uses ok or cancel.
     *
     * @param ok true if ok.
     *
     * @param changedData true if data altered.
     *
     * @see IswDialogListener
     *
     */
    public void completed(IswDialogIdentity.Identity eventSource, boolean ok, boolean changedData) {
        if (!ok || !changedData) {
            return;
        }

         // Only the object class wizard triggers a refresh, because a new object class changes
         // which attributes the Sun and AD combos can offer. NT is left alone here.
         if (eventSource.equals(IswDialogIdentity.ISW_OBJECT_CLASS_WIZARD_IDENTITY)) {
             JComboBox sunCombo = getSunComboBox();
             if (sunCombo != null) {
                 // Sun and AD are repopulated in separate calls, each followed by setEnablement,
                 // so every combo's enabled state is updated right after its own contents change.
                 populateAttributes(sunCombo, null, null);
             }

             setEnablement();

             JComboBox adCombo = getAdComboBox();
             if (adCombo != null) {
                 populateAttributes(null , adCombo, null);
             }

             setEnablement();
        }
    }

    /**
     *  Accessor to the linked Sun JComboBox.
     *
     * @returns A JComboBox.
     */
    protected abstract JComboBox getSunComboBox();

    protected abstract JButton getSunSchemaLoadButton();

    /**
     *  Accessor to the linked AD JComboBox.
     *
     * @returns A JComboBox.
     */
    protected abstract JComboBox getAdComboBox();

    protected abstract JButton getAdSchemaLoadButton();

    /**
     *  Accessor to the linked NT JComboBox.
     *
     * @returns A JComboBox.
     */
    protected abstract JComboBox getNtComboBox();

    protected JButton getNtSchemaLoadButton() {
        return null;
    }

    /**
     * Accessor to the optional values field.
     *
     * @returns Two jcomponents, a label and an edit field.
     */
    protected abstract Component[] getValuesComponents();

    /**
     *
     * Model
     */
    AttributeModel model = null;

    public void setDataModel(AttributeModel model) {
        this.model = model;

        // The mutability flags must be set before populateAttributes and setEnablement, because
        // both read them when deciding what the user may change.
        setNtEnablement(model.isNtAttributeMutable());
        setAdEnablement(model.isAdAttributeMutable());
        setSunEnablement(model.isSunAttributeMutable());

        populateAttributes(getSunComboBox(), getAdComboBox(), getNtComboBox());

        try {
            // A failure here is only logged, so the view still reaches setEnablement and stays
            // usable.
            resetContent();
        }
        catch (ConfigurationViewException e) {
            PSWDebug.logUnexpectedException(e, getClass());
        }

        setEnablement();
    }

    /**
     * Whether the AD combo box should be enabled by default.
     *
     */
    protected void setAdEnablement(boolean enable) {
        adEnabled = enable;
    }

    /**
     * The AD combo is enabled only when a loader exists, its default schema is loaded, and the
     * model allows AD edits. Without a schema the combo would have nothing valid to offer.
     */
    private boolean allowAdEnablement() {

        if (adSchemaLoader == null) {
            return false;
        }

        return (adSchemaLoader.isDefaultSchemaLoaded() && adEnabled);
    }

    /**
     * The load button depends only on mutability. It must stay usable when no schema is loaded,
     * since that is how a schema gets loaded.
     */
    private boolean allowAdSchemaEnablement() {
        return adEnabled;
    }

    /**
     * Whether the Sun combo box should be enabled by default.
     *
     */
    protected void setSunEnablement(boolean enable) {
        sunEnabled = enable;
    }

    /**
     * Sun also needs a selected object class, because its attribute list is built from that class.
     */
    private boolean allowSunEnablement() {

        if (sunSchemaLoader == null) {
            return false;
        }

        return (sunSchemaLoader.isDefaultSchemaLoaded() &&
                PSWUtilities.getCurrentlySelectedSunObjectClass() != null &&
                sunEnabled);
    }

    private boolean allowSunSchemaEnablement() {
        return sunEnabled;
    }

    /**
     * Whether the NT combo box should be enabled by default.
     *
     */
    protected void setNtEnablement(boolean enable) {
        ntEnabled = enable;
    }

    private boolean allowNtEnablement() {
        return ntEnabled;
    }

    /**
     * The NT load button is always enabled, whatever the NT mutability flag says.
     */
    private boolean allowNtSchemaEnablement() {
        return true;
    }

    /**
     * The name set is replaced only when the argument is non-null, so null keeps the previous
     * exclusions. Non-AttributeDescriptionModel elements are skipped, and only the names are
     * stored, so filtering compares by name.
     */
    public void setSunNoShows(Set noShowAtts) {
        if (noShowAtts != null) {
            sunNoShows.clear();
            Iterator iterator = noShowAtts.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if ((o instanceof AttributeDescriptionModel)) {
                    sunNoShows.add(((AttributeDescriptionModel)o).getName());
                }
            }
        }
    }

    public void setAdNoShows(Set noShowAtts) {
        if (noShowAtts != null) {
            adNoShows.clear();
            Iterator iterator = noShowAtts.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if ((o instanceof AttributeDescriptionModel)) {
                    adNoShows.add(((AttributeDescriptionModel)o).getName());
                }
            }
        }
    }

    public void setNtNoShows(Set noShowAtts) {
        if (noShowAtts != null) {
            ntNoShows.clear();
            Iterator iterator = noShowAtts.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if ((o instanceof AttributeDescriptionModel)) {
                    ntNoShows.add(((AttributeDescriptionModel)o).getName());
                }
            }
        }
    }

    /**
     * Attempts to populate the combo box If the schema is loaded.
     *
     */
    protected void populateAttributes(JComboBox cbSunAttributes, JComboBox cbAdAttributes, JComboBox cbNtAttributes) {

        // Each combo's previous selection is captured before it is emptied so it can be restored
        // afterwards. A null combo is skipped and keeps a null previous value.
        Object oSun = null;
        Object oAd = null;
        Object oNt = null;

        // The sun and ad loaders are dereferenced without a null check, so if the constructor
        // failed to obtain a loader this throws for any non-null combo.
        if (cbSunAttributes != null && sunSchemaLoader.isDefaultSchemaLoaded()) {

            // 1. Get the current selected item.
            oSun = cbSunAttributes.getSelectedItem();

            // 2. Empty the combo.
            removeAllElementsFromComboBox(cbSunAttributes);

            // 3. Fill the combo.

            // 3.1 Fetch the sun objectclass.
            String oc = PSWUtilities.getCurrentlySelectedSunObjectClass();

            // 3.2 Get the additional sun objectclasses if any.
            String[] additionalOC = PSWUtilities.getCurrentlySelectedSunAdditionalObjectClasses();

            // 3.3 Fetch the schemamanager datasource.
            SchemaManagerDataSource schemaManagerDataSource = sunSchemaLoader.getSchemaManagerDataSource();

            // 3.4 Fetch the schemamanager.
            SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);

            // 3.5 Build the list of attributes
            HashSet attributeSet = new HashSet();

            // 3.6 Get the attributes for the additional objectclasses.
            for (int x = 0; x < additionalOC.length; x++) {
                AttributeDescriptionModel[] atts = schemaManager.getAttributes(additionalOC[x]);
                for (int y = 0; y < atts.length; y++) {
                    attributeSet.add(atts[y]);
                }
            }

            // 3.7 Get the attributes, and from either array load them into an array.
            AttributeDescriptionModel[] atts = schemaManager.getAttributes(oc);
            for (int z = 0; z < atts.length; z++) {
                attributeSet.add(atts[z]);
            }

            // 3.8 Turn the attribute set back into a sorted array.
            AttributeDescriptionModel[] attributeArray =
                (AttributeDescriptionModel[])attributeSet.toArray(new AttributeDescriptionModel[attributeSet.size()]);

            if (attributeArray != null) {
                // Sorting depends on AttributeDescriptionModel's natural ordering. toArray never
                // returns null here, so the else branch cannot run.
                Arrays.sort(attributeArray);

                // 3.9 Add the attributes to the combo box.
                for (int i=0; i < attributeArray.length; i++) {
                    AttributeDescriptionModel att = attributeArray[i];
                    // Attributes whose names are in the no-show set are left out of the list but
                    // still count toward the set size.
                    if (sunNoShows != null && !sunNoShows.contains(att.getName())) {
                        cbSunAttributes.addItem(attributeArray[i]);
                    }
                }
            }
            else {
                Debug.println("ERROR - no attributes for oc="+oc);
            }

        }

        if (cbAdAttributes != null && adSchemaLoader.isDefaultSchemaLoaded()) {

            // 1. Get the current selected item.
            oAd = cbAdAttributes.getSelectedItem();

            // 2. Empty the combo.
            removeAllElementsFromComboBox(cbAdAttributes);

            // 3. Fill the combo.

            // 3.1 Fetch the AD objectclass.
            String oc = PSWUtilities.getCurrentlySelectedADObjectClass();

            // 3.2 Get the additional AD objectclasses if any.
            String[] additionalOC = PSWUtilities.getCurrentlySelectedADAdditionalObjectClasses();

            // 3.3 Fetch the schemamanager datasource.
            SchemaManagerDataSource schemaManagerDataSource = adSchemaLoader.getSchemaManagerDataSource();

            // 3.4 Fetch the schemamanager.
            SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);

            // 3.5 Build the list of attributes
            HashSet attributeSet = new HashSet();

            // 3.6 Get the attributes for the additional objectclasses.
            for (int x = 0; x < additionalOC.length; x++) {
                AttributeDescriptionModel[] atts = schemaManager.getAttributes(additionalOC[x]);
                for (int y = 0; y < atts.length; y++) {
                    attributeSet.add(atts[y]);
                }
            }

            // 3.7 Get the attributes, and from either array load them into an array.
            AttributeDescriptionModel[] atts = schemaManager.getAttributes(oc);
            for (int z = 0; z < atts.length; z++) {
                attributeSet.add(atts[z]);
            }

            // 3.8 Turn the attribute set back into a sorted array.
            AttributeDescriptionModel[] attributeArray =
                (AttributeDescriptionModel[])attributeSet.toArray(new AttributeDescriptionModel[attributeSet.size()]);

            if (attributeArray != null) {
                Arrays.sort(attributeArray);

                // 3.9 Add the attributes to the combo box.
                for (int i=0; i < attributeArray.length; i++) {
                    if (adNoShows != null && !adNoShows.contains(attributeArray[i].getName())) {
                        cbAdAttributes.addItem(attributeArray[i]);
                    }
                }
            }

        }

        // Unlike Sun and AD, the NT combo is emptied even when no NT schema is loaded. It is then
        // left empty, and the restore step below fills in the old selection or NO_SYNC.
        if (cbNtAttributes != null) {

            oNt = cbNtAttributes.getSelectedItem();
            removeAllElementsFromComboBox(cbNtAttributes);

            // 3. Fill the combo.

            // 3.1 Fetch the NT objectclass.
            String oc = PSWUtilities.getCurrentlySelectedNTObjectClass();

             // 3.2 Do we have a valid schema loaded.
            if (ntSchemaLoader.isDefaultSchemaLoaded()) {

                // 3.3 Fetch the schemamanager datasource.
                SchemaManagerDataSource schemaManagerDataSource = ntSchemaLoader.getSchemaManagerDataSource();

                // 3.4 Fetch the schemamanager.
                SchemaManager schemaManager = SchemaManager.getInstance(schemaManagerDataSource);

                // 3.7 Get the attributes, and from either array load them into an array.
                AttributeDescriptionModel[] ntAtts = schemaManager.getAttributes(oc);

                // ntAtts is sorted in place, so the schema manager's array is reordered if it is
                // shared.
                if (ntAtts != null) {
                    Arrays.sort(ntAtts);

                    for (int i=0; i < ntAtts.length; i++) {
                         if (ntNoShows != null && !ntNoShows.contains(ntAtts[i].getName())) {
                             cbNtAttributes.addItem(ntAtts[i]);
                        }
                     }
                }
            }
        }


        // Restoring happens after all combos are filled, so a previous choice that is no longer in
        // the list is added back rather than lost.
        setAttributeComboBoxValue(cbSunAttributes, oSun);
        setAttributeComboBoxValue(cbAdAttributes, oAd);
        setAttributeComboBoxValue(cbNtAttributes, oNt);
    }

    /**
     * A real previous value is reselected and added if it is missing. NO_SYNC or NONE is not
     * carried over: an empty combo gets NO_SYNC, and a non-empty one selects its first entry.
     */
    private void setAttributeComboBoxValue(JComboBox combo, Object selectedValue) {

        if (combo != null) {
            if (selectedValue != null &&
                selectedValue != AttributeModel.NO_SYNC &&
                selectedValue != FriendlyComboBoxModel.NONE) {
                PSWUtilities.setSelectedItemAndPossibleAdd(combo, selectedValue);
            } else {
                if (combo.getModel().getSize() == 0) {
                    PSWUtilities.setSelectedItemAndPossibleAdd(combo, AttributeModel.NO_SYNC);
                } else {
                    combo.setSelectedIndex(0);
                }
            }
        }
    }

    protected SchemaLoaderFactory factory = null;
    protected SchemaLoader sunSchemaLoader = null;
    protected SchemaLoader adSchemaLoader = null;
    protected SchemaLoader ntSchemaLoader = null;

    /**
     * Ds related entities.
     */
    protected SunDirectoryGlobalsModel dsModel = null;
    protected NTDirectoryGlobalsModel ntModel = null;
    protected ActiveDirectoryGlobalsModel adModel = null;

    /**
     * Listeners for the models.
     */
    protected CROMModelListenerAdapter dsListener = null;
    protected CROMModelListenerAdapter adListener = null;
    protected CROMModelListenerAdapter ntListener = null;

    private boolean sunEnabled = true;
    private boolean ntEnabled = true;
    private boolean adEnabled = true;

    private Set sunNoShows = new HashSet();
    private Set adNoShows = new HashSet();
    private Set ntNoShows = new HashSet();

    /**
     * Construct an Abstract AttributeEditorView.
     * This fetches the sun, ad and nt schema loaders from the schema loader factory.
     * @param info information for this GUI component.
     */
    public AttributeEditorView(ConsoleInfo info) {

        // A factory failure is only logged, so any loader not yet assigned stays null.
        // allowSunEnablement and allowAdEnablement handle that, but populateAttributes does not.
        super(info);
        factory = SchemaLoaderFactory.getInstance();
        try {
            sunSchemaLoader = factory.getSchemaLoader(SchemaLoaderFactory.SUN_SCHEMA_LOADER);
            adSchemaLoader = factory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
            ntSchemaLoader = factory.getSchemaLoader(SchemaLoaderFactory.NT_SCHEMA_LOADER);
        } catch (SchemaLoaderFactoryException slfe) {
            PSWDebug.logUnexpectedException(slfe, getClass());
        }

    }

    protected void setEnablement() {

        Debug.println("setting enablement");
        JComboBox cbSun = getSunComboBox();
        if (cbSun != null) {
            cbSun.setEnabled(allowSunEnablement());
        }
        JButton butSun = getSunSchemaLoadButton();
        if (butSun!= null) {
            butSun.setEnabled(allowSunSchemaEnablement());
        }

        JComboBox cbAd = getAdComboBox();
        if (cbAd != null) {
            cbAd.setEnabled(allowAdEnablement());
        }
        JButton butAd = getAdSchemaLoadButton();
        if (butAd!= null) {
            butAd.setEnabled(allowAdSchemaEnablement());
        }

        JComboBox cbNt = getNtComboBox();
        if (cbNt != null) {
            cbNt.setEnabled(allowNtEnablement());
        }
        JButton butNt = getNtSchemaLoadButton();
        if (butNt!= null) {
            butNt.setEnabled(allowNtSchemaEnablement());
        }
    }

    protected void setSelectedItemAndPossibleAdd(JComboBox cb, Object item) {

        /**
         * We need to call the friendly combo backdoor so that the selected item gets added
         * if it's not there.
         * So temporarily set it editable...
         */

        boolean editable = cb.isEditable();

        // Turning editable on for a moment lets setSelectedItem accept an item that is not in the
        // model. The original editable state is restored right after.
        cb.setEditable(true);
        cb.setSelectedItem(item);
        cb.setEditable(editable);

        cb.revalidate();
    }

    /**
     * Unlike setSelectedItemAndPossibleAdd, this does nothing when the item is not already in the
     * model, matched with equals. A null anObject throws, unless the model is empty.
     */
    protected void setSelectedItemButDontAdd(JComboBox cb, Object anObject) {

        boolean found = false;
        ComboBoxModel dataModel = cb.getModel();

        for (int i = 0; i < dataModel.getSize(); i++) {
            Object element = dataModel.getElementAt(i);
            if (anObject.equals(element)) {
                found = true;
                break;
            }
        }

        if (!found) {
            return;
        }

        setSelectedItemAndPossibleAdd(cb, anObject);
    }

    /**
     * FriendlyComboBoxModel is cleared through its own method, and any other model through the
     * standard JComboBox call.
     */
    private static void removeAllElementsFromComboBox(JComboBox cb) {

        ComboBoxModel cbm = cb.getModel();
        if (cbm instanceof FriendlyComboBoxModel) {
            ((FriendlyComboBoxModel)cbm).removeAllElements();
        } else {
            cb.removeAllItems();
        }
    }
}
