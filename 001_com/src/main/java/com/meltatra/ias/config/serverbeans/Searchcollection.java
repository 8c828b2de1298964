/*
 * Searchcollection describes one SEARCHCOLLECTION element. Its content is a Description string, a
 * Displayname string and a list of ElementProperty children. Its attributes are name, path, uri,
 * docroot and enabled. The constructor registers these with the ConfigBean base and then sets
 * enabled to "true". Getters and setters reach the base by name, and adding an ElementProperty
 * whose name already exists is refused. Search looks collections up by their name attribute, and
 * getRelativeXPath identifies a collection by that same attribute.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;
import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.StaleWriteConfigException;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

/**
 * Bean corresponding to the SEARCHCOLLECTION config element.
 */

public class Searchcollection extends ConfigBean implements Serializable {
    /**
     * Static comparator list shared by all Searchcollection instances and handed to the ConfigBean
     * base on each construction.
     */
    static Vector comparators = new Vector();
    public static final String DESCRIPTION = "Description";
    public static final String ELEMENT_PROPERTY = "ElementProperty";
    public static final String DISPLAYNAME = "Displayname";
    
    public Searchcollection() {
        this(Common.USE_DEFAULT_VALUES);
    }
    
    public Searchcollection(int options) {
        // Registers the child properties before initialize runs, since initialize and every
        // accessor refer to them by name.
        super(comparators, new GenBeans.Version(1, 0, 8));
        // Description and display name are plain String values.
        this.createProperty("DESCRIPTION", "Description", 65808, String.class);
        // ElementProperty children need both a name and a value attribute; the name is what the
        // duplicate check in addElementProperty compares.
        this.createProperty("PROPERTY", "ElementProperty", 66096, ElementProperty.class);
        this.createAttribute("ElementProperty", "name", "Name", 257, null, null);
        this.createAttribute("ElementProperty", "value", "Value", 257, null, null);
        this.createProperty("DISPLAYNAME", "Displayname", 65808, String.class);
        this.initialize(options);
    }
    
    /**
     * Runs for every constructed bean whatever options holds, so enabled reads "true" until a
     * setter changes it.
     */
    void initialize(int options) {
        this.setAttributeValue(ServerTags.ENABLED, "true");
    }
    
    /**
     * Description is read and written by the ServerTags.DESCRIPTION key rather than by the
     * "Description" constant declared above.
     */
    public String getDescription() {
        return (String) this.getValue(ServerTags.DESCRIPTION);
    }
    
    public void setDescription(String value) {
        this.setValue(ServerTags.DESCRIPTION, value);
    }
    
    public void setElementProperty(int index, ElementProperty value) {
        this.setValue("ElementProperty", index, value);
    }
    
    public ElementProperty getElementProperty(int index) {
        return (ElementProperty) this.getValue("ElementProperty", index);
    }
    
    public void setElementProperty(ElementProperty[] value) {
        this.setValue("ElementProperty", value);
    }
    
    public ElementProperty[] getElementProperty() {
        return (ElementProperty[]) this.getValues("ElementProperty");
    }
    
    public int sizeElementProperty() {
        return this.size("ElementProperty");
    }
    
    /**
     * Uses doAutoKey true, then follows the same duplicate check as the two-argument form.
     */
    public int addElementProperty(ElementProperty value) throws ConfigException {
        return this.addElementProperty(value, true);
    }
    
    /**
     * Throws ConfigException if getElementPropertyByName already finds the name; nothing is added
     * in that case.
     */
    public int addElementProperty(ElementProperty value, boolean doAutoKey) throws ConfigException {
        if(this.getElementPropertyByName(value.getName()) != null) {
            throw new ConfigException("ElementProperty Already Exists: cannot add duplicate");
        }
        return this.addValue("ElementProperty", value, doAutoKey);
    }
    
    public int removeElementProperty(ElementProperty value) {
        return this.removeValue("ElementProperty", value);
    }
    
    public int removeElementProperty(ElementProperty value, boolean doAutoKey) throws StaleWriteConfigException {
        return this.removeValue("ElementProperty", value, doAutoKey);
    }
    
    /**
     * Returns the first ElementProperty whose name attribute equals the argument, or null for a
     * null list or no match.
     */
    public ElementProperty getElementPropertyByName(String uri) {
        ElementProperty[] arr = this.getElementProperty();
        if(arr == null) {
            return null;
        }
        for(int i = 0;i < arr.length;i++) {
            if(arr[i].getAttributeValue(Common.convertName(ServerTags.NAME)).equals(uri)) {
                return arr[i];
            }
        }
        return null;
    }
    
    public String getDisplayname() {
        return (String) this.getValue(ServerTags.DISPLAYNAME);
    }
    
    public void setDisplayname(String value) {
        this.setValue(ServerTags.DISPLAYNAME, value);
    }
    
    /**
     * The name attribute is the key Search uses to find and de-duplicate collections.
     */
    public String getName() {
        return this.getAttributeValue(ServerTags.NAME);
    }
    
    /**
     * The doAutoKey overloads forward the flag to the base and may throw
     * StaleWriteConfigException; the single-argument setters do not take it.
     */
    public void setName(String value, boolean doAutoKey) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.NAME, value, doAutoKey);
    }
    
    public void setName(String value) {
        this.setAttributeValue(ServerTags.NAME, value);
    }
    
    public String getPath() {
        return this.getAttributeValue(ServerTags.PATH);
    }
    
    public void setPath(String value, boolean doAutoKey) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.PATH, value, doAutoKey);
    }
    
    public void setPath(String value) {
        this.setAttributeValue(ServerTags.PATH, value);
    }
    
    public String getUri() {
        return this.getAttributeValue(ServerTags.URI);
    }
    
    public void setUri(String value, boolean doAutoKey) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.URI, value, doAutoKey);
    }
    
    public void setUri(String value) {
        this.setAttributeValue(ServerTags.URI, value);
    }
    
    public String getDocroot() {
        return this.getAttributeValue(ServerTags.DOCROOT);
    }
    
    public void setDocroot(String value, boolean doAutoKey) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.DOCROOT, value, doAutoKey);
    }
    
    public void setDocroot(String value) {
        this.setAttributeValue(ServerTags.DOCROOT, value);
    }
    
    /**
     * Converts the stored string with the base's toBoolean; after construction the stored value is
     * "true".
     */
    public boolean isEnabled() {
        return this.toBoolean(this.getAttributeValue(ServerTags.ENABLED));
    }
    
    /**
     * The boolean is stored as text, so true becomes "true" and false becomes "false".
     */
    public void setEnabled(boolean value, boolean doAutoKey) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.ENABLED, "" + value, doAutoKey);
    }
    
    public void setEnabled(boolean value) {
        this.setAttributeValue(ServerTags.ENABLED, "" + value);
    }
    
    protected String getRelativeXPath() {
        Object[] objs = null;
        return "SEARCHCOLLECTION[@name='" + getAttributeValue("name") + "']";
    }
    
    /**
     * Always returns true without checking content.
     */
    public boolean verify() {
        return true;
    }
    
    public static void addComparator(BeanComparator c) {
        comparators.add(c);
    }
    
    public static void removeComparator(BeanComparator c) {
        comparators.remove(c);
    }
    
    /**
     * Only ServerTags.ENABLED has a default, supplied by getDefaultEnabled; any other name, or
     * null, gives null.
     */
    public static String getDefaultAttributeValue(String qname) {
        if(qname == null) return null;
        if(qname.equals(ServerTags.ENABLED)) {
            return getDefaultEnabled();
        }
        return null;
    }
    
    /**
     * Matches the value that initialize writes, so default lookups and new beans agree on "true".
     */
    public static String getDefaultEnabled() {
        return "true";
    }
    
    /**
     * Lists only the ElementProperty entries, each one tab deeper than indent and followed by its
     * attributes; Description and Displayname are not written.
     */
    public void dump(StringBuffer str, String indent) {
        BaseBean n;
        str.append(indent);
        str.append("ElementProperty[" + this.sizeElementProperty() + "]");
        for(int i = 0;i < this.sizeElementProperty();i++) {
            str.append(indent + "\t");
            str.append("#" + i + ":");
            n = (BaseBean) this.getElementProperty(i);
            if(n != null) {
                n.dump(str, indent + "\t");
            } else {
                str.append(indent + "\tnull");
            }
            dumpAttributes("ElementProperty", i, str, indent);
        }
    }
    
    /**
     * Prefixes "Searchcollection" and uses the indent "\n  ", so the ElementProperty section
     * starts on its own line.
     */
    public String dumpBeanNode() {
        StringBuffer str = new StringBuffer();
        str.append("Searchcollection\n");
        this.dump(str, "\n  ");
        return str.toString();
    }
}
