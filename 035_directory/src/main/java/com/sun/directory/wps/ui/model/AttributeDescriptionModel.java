/*
 * Wraps a directory AttributeDescription bean as a UI model and forwards name, syntax and value
 * accessors to the typed bean held in m_typedDelegate, which is the same object the superclass is
 * given. findAttributeMapParents walks the bean's unique parents, keeps only the AttributeMapBean
 * ones and has ModelFactory wrap them as AttributeMapModel objects. Models sort by name, and
 * isMapRequired checks the name against a "nomap" list read from the model resource bundle. The
 * synthetic and mandatory flags live only on the model and never reach the bean.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.util.LinkedObject;
import com.sun.directory.wps.util.StructuredProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Provide access to an AttributeDescription directory object.
 */
public class AttributeDescriptionModel extends CROMModel implements Comparable {
    /**
     * Leaves m_typedDelegate null. getName then returns null, and toString returns null as well.
     */
    protected AttributeDescriptionModel() {
    }

    /**
     * Holds the same bean that is passed to super, kept with its concrete type so the accessors
     * below need no cast.
     */
    private AttributeDescriptionBean m_typedDelegate = null;

    protected AttributeDescriptionModel(AttributeDescriptionBean bean) {
        super (bean);
        m_typedDelegate = bean;
    }

    protected AttributeDescriptionBean getTypedDelegate() {
        return m_typedDelegate;
    }

    /**
     * The result has one entry per AttributeMapBean among the unique parents. Any other parent
     * type is skipped, and if there are no map parents the array is empty.
     */
    protected AttributeMapModel[] findAttributeMapParents() {
        // parents of type AttributeMapBean
        List maps = new ArrayList();
        Set parents = m_typedDelegate.getUniqueParents();
        for (Iterator piter = parents.iterator(); piter.hasNext();) {
            LinkedObject bean = (LinkedObject) piter.next();
            if (bean instanceof AttributeMapBean) {
                maps.add(bean);
            }
        }

        // convert to array
        final AttributeMapBean[] mapBeans =
            (AttributeMapBean[]) maps.toArray(new AttributeMapBean[maps.size()]);

        // convert to array of models
        final AttributeMapModel[] mapModels =
            new AttributeMapModel[mapBeans.length];

        // mapModels is created with the same length as mapBeans and passed to wrapBeans. The
        // returned array is cast back to AttributeMapModel[].
        return (AttributeMapModel[]) ModelFactory.wrapBeans(mapBeans, mapModels);

    }
    public String getName() {
        if (m_typedDelegate == null) {
            return null;
        } else {
            return m_typedDelegate.getName();
        }
    }

    public void setName(String name) {
        m_typedDelegate.setName(name);
    }

    public String getSyntax() {
        return m_typedDelegate.getSyntax();
    }

    public void setSyntax(String syntax) {
        m_typedDelegate.setSyntax(syntax);
    }

    public String[] getValueArray() {
        return m_typedDelegate.getValueArray();
    }

    public void setValueArray(String[] values) {
        m_typedDelegate.setValueArray(values);
    }

    public void addValue(String value) {
        m_typedDelegate.addValue(value);
    }

    public void removeValue(String value) {
        m_typedDelegate.removeValue(value);
    }

    /**
     * These private accessors forward the creation-default preference straight to the bean.
     */
    private boolean getPreferCreationAttributeDefaultToAction() {
        return m_typedDelegate.getPreferCreationAttributeDefaultToAction();
    }

    private void setPreferCreationAttributeDefaultToAction(boolean flag) {
        m_typedDelegate.setPreferCreationAttributeDefaultToAction(flag);
    }

    /**
     * Lists and combo boxes show the attribute name.
     */
    public String toString() {
        return getName();
    }

    /**
     * Compares names with String.compareTo, so "cn" sorts before "mail". It returns 0, as if
     * equal, when o is null, when o is not an AttributeDescriptionModel, or when this model has no
     * name.
     */
    public int compareTo(Object o) {
        int c = 0;

        String name = getName();
        if (o == null)
            return 0;
        if (!(o instanceof AttributeDescriptionModel))
            return 0;
        if (name == null)
            return 0;

        c = name.compareTo(((AttributeDescriptionModel) o).getName());
        return c;
    }

    /**
     * Loads the bundle named by getModelBundleName on every call and reads its "nomap" list. An
     * exact, case-sensitive match returns false. For example, if the list holds "objectclass", the
     * name "objectclass" gives false but "ObjectClass" gives true. An empty list always gives
     * true.
     */
    public boolean isMapRequired() {
        ResourceBundle bundle =
            ResourceBundle.getBundle(getModelBundleName());
        StructuredProperties props = new StructuredProperties(bundle);
        String[] nomaps = props.getSimpleList("nomap");

        for (int j = 0; j < nomaps.length; j++) {
            String nomap = nomaps[j];
            // if there is a match, then this attribute doesn't need to mapped.
            if (getName().equals(nomap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This flag tracks which attributes are synthetic.
     * It is always false when the model is first returned, it is
     * set elsewhere.
     */
    private boolean synthetic = false;
    public boolean isSynthetic() {
        return synthetic;
    }

    /**
     * This setter is package-private, so only classes in this package can mark an attribute
     * synthetic.
     */
    void setSynthetic(boolean synthetic) {
        this.synthetic = synthetic;
    }

    /**
     * Kept on the model only. It is not written through to the delegate bean.
     */
    private boolean isMandatory = false;

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }
}
