/*
 * Holds one row of attribute mapping across three directory flavors: Sun, AD and NT. Any slot left
 * null points at the shared NO_SYNC placeholder, which is built once in a static initializer with
 * a localized name. The flavor set at construction picks which slot is the "fixed" attribute and
 * whose value array seeds defaultValues. The per-slot mutability flags are set only by the
 * constructor and are exposed read-only.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.ui.PSWResourceSet;

public class AttributeModel {
    // Holds the Attribute Map Info.

    // Set unmapped value options.
    public static AttributeDescriptionModel NO_SYNC = null;

    static {
        // One NO_SYNC instance is shared by every AttributeModel slot that receives null, so
        // changing its name or values affects all of them.
        NO_SYNC = (AttributeDescriptionModel) ModelFactory.createModelAndBean(AttributeDescriptionModel.class);
        NO_SYNC.setName(PSWResourceSet.getString("atts", "NO_SYNC"));
    }

    AttributeDescriptionModel sunAttribute = NO_SYNC;

    /**
     * These are the flavor codes. A flavor other than 0, 1 or 2 leaves defaultValues null and
     * makes getFixedAttribute return null.
     */
    public static final int SUN = 0;
    public static final int AD = 1;
    public static final int NT = 2;

    private int flavor = SUN;

    /** True if the AtributeDescriptions for this AttributeModel are mutable, false otherwise. */
    private boolean sunAttributeMutable = true;
    private boolean adAttributeMutable = true;
    private boolean ntAttributeMutable = true;

    public AttributeModel(int flavor, AttributeDescriptionModel sunAtt,
            AttributeDescriptionModel adAtt, AttributeDescriptionModel ntAtt) {
        // Treats all three attribute slots as mutable.
        this(flavor, sunAtt, adAtt, ntAtt, true, true, true);
    }

    public AttributeModel(int flavor, AttributeDescriptionModel sunAtt,
            AttributeDescriptionModel adAtt, AttributeDescriptionModel ntAtt,
            boolean sunMutable, boolean adMutable, boolean ntMutable) {
        this.flavor = flavor;
        // Nulls are replaced in the local variables as well as in the setters, so the
        // getValueArray calls below never run on null.
        if (sunAtt == null)
            sunAtt = NO_SYNC;
        setSunAttribute(sunAtt);
        if (adAtt == null)
            adAtt = NO_SYNC;
        setAdAttribute(adAtt);
        if (ntAtt == null)
            ntAtt = NO_SYNC;
        setNtAttribute(ntAtt);

        // For example, flavor AD with adAtt values {"x"} gives defaultValues {"x"}. A null value
        // array is turned into an empty array by setDefaultValues.
        if (flavor == SUN)
            this.setDefaultValues(sunAtt.getValueArray());
        else if (flavor == AD)
            this.setDefaultValues(adAtt.getValueArray());
        else if (flavor == NT)
            this.setDefaultValues(ntAtt.getValueArray());

        // The mutability flags are assigned after the slots are filled. The setters do not consult
        // them.
        sunAttributeMutable = sunMutable;
        adAttributeMutable = adMutable;
        ntAttributeMutable = ntMutable;
    }

    // defaultValues is where the default values of the fixed attribute are kept.
    private String[] defaultValues;

    public AttributeDescriptionModel getSunAttribute() {
        return sunAttribute;
    }

    public void setSunAttribute(AttributeDescriptionModel v) {
        this.sunAttribute = getSafeAttributeValue(v);
    }

    public boolean isAdAttributeMutable() {
        return adAttributeMutable;
    }

    public boolean isNtAttributeMutable() {
        return ntAttributeMutable;
    }

    public boolean isSunAttributeMutable() {
        return sunAttributeMutable;
    }

    public AttributeDescriptionModel getAdAttribute() {
        return adAttribute;
    }

    public void setAdAttribute(AttributeDescriptionModel v) {
        this.adAttribute = getSafeAttributeValue(v);
    }

    public AttributeDescriptionModel getNtAttribute() {
        return ntAttribute;
    }

    public void setNtAttribute(AttributeDescriptionModel v) {
        this.ntAttribute = getSafeAttributeValue(v);
    }

    /**
     * These initializers run before any constructor body, so the constructor's setters replace
     * them.
     */
    AttributeDescriptionModel adAttribute = NO_SYNC;
    AttributeDescriptionModel ntAttribute = NO_SYNC;

    /**
     * A null becomes a zero-length array so callers can iterate without a check. A non-null array
     * is stored as given, without copying.
     */
    public void setDefaultValues(String[] values) {
        if (values == null)
            this.defaultValues = new String[0];
        else
            this.defaultValues = values;
    }

    public String[] getDefaultValues() {
        return defaultValues;
    }

    /**
     * Returns the slot chosen by flavor, which is NO_SYNC if that slot was never given a real
     * attribute.
     */
    public AttributeDescriptionModel getFixedAttribute() {
        AttributeDescriptionModel model = null;
        if (flavor == SUN) {
            model = getSunAttribute();
        } else if (flavor == AD) {
            model = getAdAttribute();
        } else if (flavor == NT) {
            model = getNtAttribute();
        }
        return model;
    }

    /**
     * Every slot setter passes its value through here, so the slot fields never hold null.
     */
    private AttributeDescriptionModel getSafeAttributeValue(AttributeDescriptionModel d) {
        if (d == null)
            return NO_SYNC;
        return d;
    }

}
