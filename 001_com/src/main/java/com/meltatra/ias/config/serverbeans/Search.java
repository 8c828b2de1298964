/*
 * Search describes the SEARCH configuration element. It holds a list of ElementProperty children,
 * one Webapp child, a list of Searchcollection children, and a maxhits attribute. The constructor
 * registers each child property and its attributes with the ConfigBean base. The typed accessors
 * then read and write through the base's name-keyed getValue, setValue, addValue and removeValue.
 * The add methods first look up an existing entry with the same name and refuse a duplicate. dump
 * and dumpBeanNode render the children as indented text for inspection.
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
 * Bean corresponding to the SEARCH config element.
 */

public class Search extends ConfigBean implements Serializable {
    /**
     * One static list shared by every Search instance; each constructor passes it to the
     * ConfigBean base, and addComparator/removeComparator change it for the whole class.
     */
    static Vector comparators = new Vector();
    public static final String ELEMENT_PROPERTY = "ElementProperty";
    public static final String WEBAPP = "Webapp";
    public static final String SEARCHCOLLECTION = "Searchcollection";
    
    /**
     * Delegates with Common.USE_DEFAULT_VALUES, so a no-argument bean goes through the same
     * registration and initialize path as the int constructor.
     */
    public Search() {
        this(Common.USE_DEFAULT_VALUES);
    }
    
    public Search(int options) {
        // Every createProperty and createAttribute below must run before initialize, because the
        // accessors look properties up by the names registered here ("ElementProperty", "Webapp",
        // "Searchcollection").
        super(comparators, new GenBeans.Version(1, 0, 8));
        this.createProperty("PROPERTY", "ElementProperty", 66096, ElementProperty.class);
        this.createAttribute("ElementProperty", "name", "Name", 257, null, null);
        this.createAttribute("ElementProperty", "value", "Value", 257, null, null);
        this.createProperty("WEBAPP", "Webapp", 66064, Webapp.class);
        this.createAttribute("Webapp", "uri", "Uri", 257, null, null);
        this.createAttribute("Webapp", "path", "Path", 257, null, null);
        // Only the two enabled attributes get a default, the string "true"; every other attribute
        // here passes null.
        this.createAttribute("Webapp", "enabled", "Enabled", 1, null, "true");
        this.createProperty("SEARCHCOLLECTION", "Searchcollection", 66096, Searchcollection.class);
        this.createAttribute("Searchcollection", "name", "Name", 257, null, null);
        this.createAttribute("Searchcollection", "path", "Path", 257, null, null);
        this.createAttribute("Searchcollection", "uri", "Uri", 257, null, null);
        this.createAttribute("Searchcollection", "docroot", "Docroot", 257, null, null);
        this.createAttribute("Searchcollection", "enabled", "Enabled", 1, null, "true");
        this.initialize(options);
    }
    
    /**
     * Empty for Search, so options has no further effect after the base constructor.
     */
    void initialize(int options) {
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
    
    /**
     * Returns every ElementProperty as an array; getElementPropertyByName guards against a null
     * result before scanning it.
     */
    public ElementProperty[] getElementProperty() {
        return (ElementProperty[]) this.getValues("ElementProperty");
    }
    
    public int sizeElementProperty() {
        return this.size("ElementProperty");
    }
    
    /**
     * Same as the two-argument form with doAutoKey set to true.
     */
    public int addElementProperty(ElementProperty value) throws ConfigException {
        return this.addElementProperty(value, true);
    }
    
    /**
     * The duplicate check happens before anything is added, so a rejected value leaves the list
     * unchanged; the returned int is whatever addValue reports.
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
    
    /**
     * Unlike the one-argument overload, this one passes doAutoKey on to the base and can throw
     * StaleWriteConfigException.
     */
    public int removeElementProperty(ElementProperty value, boolean doAutoKey) throws StaleWriteConfigException {
        return this.removeValue("ElementProperty", value, doAutoKey);
    }
    
    /**
     * Linear scan of the current list; the parameter is named uri but is compared against each
     * entry's name attribute. Returns the first match, or null when the list is null or nothing
     * matches.
     */
    public ElementProperty getElementPropertyByName(String uri) {
        ElementProperty[] arr = this.getElementProperty();
        if(arr == null) {
            return null;
        }
        for(int i = 0;i < arr.length;i++) {
            // The stored attribute value is the receiver of equals, so a null argument never
            // matches an entry that has a name.
            if(arr[i].getAttributeValue(Common.convertName(ServerTags.NAME)).equals(uri)) {
                return arr[i];
            }
        }
        return null;
    }
    
    /**
     * Webapp is a single child, not a list, so there is no index, size or add/remove method for
     * it.
     */
    public void setWebapp(Webapp value) {
        this.setValue("Webapp", value);
    }
    
    public Webapp getWebapp() {
        return (Webapp) this.getValue("Webapp");
    }
    
    public void setSearchcollection(int index, Searchcollection value) {
        this.setValue("Searchcollection", index, value);
    }
    
    public Searchcollection getSearchcollection(int index) {
        return (Searchcollection) this.getValue("Searchcollection", index);
    }
    
    public void setSearchcollection(Searchcollection[] value) {
        this.setValue("Searchcollection", value);
    }
    
    public Searchcollection[] getSearchcollection() {
        return (Searchcollection[]) this.getValues("Searchcollection");
    }
    
    public int sizeSearchcollection() {
        return this.size("Searchcollection");
    }
    
    public int addSearchcollection(Searchcollection value) throws ConfigException {
        return this.addSearchcollection(value, true);
    }
    
    /**
     * Rejects a Searchcollection whose name already appears in the list, using
     * getSearchcollectionByName, then appends through addValue.
     */
    public int addSearchcollection(Searchcollection value, boolean doAutoKey) throws ConfigException {
        if(this.getSearchcollectionByName(value.getName()) != null) {
            throw new ConfigException("Searchcollection Already Exists: cannot add duplicate");
        }
        return this.addValue("Searchcollection", value, doAutoKey);
    }
    
    public int removeSearchcollection(Searchcollection value) {
        return this.removeValue("Searchcollection", value);
    }
    
    public int removeSearchcollection(Searchcollection value, boolean doAutoKey) throws StaleWriteConfigException {
        return this.removeValue("Searchcollection", value, doAutoKey);
    }
    
    /**
     * Same first-match scan as getElementPropertyByName, applied to the Searchcollection children.
     */
    public Searchcollection getSearchcollectionByName(String uri) {
        Searchcollection[] arr = this.getSearchcollection();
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
    
    /**
     * maxhits is kept and returned as a raw string; no number is parsed or checked here.
     */
    public String getMaxhits() {
        return this.getAttributeValue(ServerTags.MAXHITS);
    }
    
    public void setMaxhits(String value, boolean doAutoKey) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.MAXHITS, value, doAutoKey);
    }
    
    public void setMaxhits(String value) {
        this.setAttributeValue(ServerTags.MAXHITS, value);
    }
    
    protected String getRelativeXPath() {
        Object[] objs = null;
        return "SEARCH[@uri='" + getAttributeValue("uri") + "']";
    }
    
    /**
     * Always reports success; no content is checked.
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
     * No attribute of Search has a default here: every name, and null, gives null.
     */
    public static String getDefaultAttributeValue(String qname) {
        if(qname == null) return null;
        return null;
    }
    
    /**
     * Writes three sections in order: ElementProperty entries, the Webapp, then Searchcollection
     * entries. Each child is dumped one tab deeper than indent, and a missing child prints "null".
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
            // Appends the attributes of entry i at the outer indent, after the child's own dump.
            dumpAttributes("ElementProperty", i, str, indent);
        }
        str.append(indent);
        str.append("Webapp");
        n = (BaseBean) this.getWebapp();
        if(n != null) {
            n.dump(str, indent + "\t");
        } else {
            str.append(indent + "\tnull");
        }
        // Index 0 is used because Webapp is a single child.
        dumpAttributes("Webapp", 0, str, indent);
        str.append(indent);
        str.append("Searchcollection[" + this.sizeSearchcollection() + "]");
        for(int i = 0;i < this.sizeSearchcollection();i++) {
            str.append(indent + "\t");
            str.append("#" + i + ":");
            n = (BaseBean) this.getSearchcollection(i);
            if(n != null) {
                n.dump(str, indent + "\t");
            } else {
                str.append(indent + "\tnull");
            }
            dumpAttributes("Searchcollection", i, str, indent);
        }
    }
    
    /**
     * With the indent "\n  ", each section begins on a new line indented by two spaces, under a
     * first line reading "Search".
     */
    public String dumpBeanNode() {
        StringBuffer str = new StringBuffer();
        str.append("Search\n");
        this.dump(str, "\n  ");
        return str.toString();
    }
}
