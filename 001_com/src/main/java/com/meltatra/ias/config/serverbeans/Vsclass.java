/*
 * Models one configuration element as a schema2beans-style bean: an optional description, Vars and
 * Qosparams child, lists of ElementProperty and Vs children, and its own id, objectfile,
 * rootobject and acceptlanguage attributes. The constructor registers every child property and the
 * attributes its elements carry, then writes the three attribute defaults onto this bean. The
 * typed accessors all delegate to the inherited getValue, setValue, addValue and removeValue
 * calls, keyed by the string constants below. The add methods keep ElementProperty names and Vs
 * ids unique within this bean. The dump methods render the children as indented text.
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

public class Vsclass extends com.meltatra.ias.config.ConfigBean implements java.io.Serializable {

	/**
	 * Static, so every Vsclass instance shares it; addComparator and removeComparator change it
	 * for all of them.
	 */
	static Vector comparators = new Vector();
	// This attribute is optional
	public static final String DESCRIPTION = "Description";	// NOI18N

	// This attribute is optional
	public static final String VARS = "Vars";	// NOI18N

	// This attribute is an array
	public static final String ELEMENT_PROPERTY = "ElementProperty";	// NOI18N

	// This attribute is an array
	public static final String VS = "Vs";	// NOI18N

	// This attribute is optional
	public static final String QOSPARAMS = "Qosparams";	// NOI18N

	public Vsclass() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public Vsclass(int options) {
		// Each createAttribute call names the property it belongs to, so the attributes declared
		// here sit on child elements, not on this bean.
		super(comparators, new GenBeans.Version(1, 0, 8));
		// Properties and their attributes
		this.createProperty("DESCRIPTION", 	// NOI18N
						DESCRIPTION, 
						65808
						, String.class);
		this.createProperty("VARS", 	// NOI18N
						VARS, 
						66064 , Vars.class);
		this.createProperty("PROPERTY", 	// NOI18N
						ELEMENT_PROPERTY, 
						66096, ElementProperty.class);
		this.createAttribute(ELEMENT_PROPERTY, "name", "Name", 
						257,
						null,
						null);
		this.createAttribute(ELEMENT_PROPERTY, "value", "Value", 
						257,
						null,
						null);
		this.createProperty("VS", 	// NOI18N
						VS, 
						66096, Vs.class);
		this.createAttribute(VS, "id", "Id", 
						260,
						null,
						null);
		this.createAttribute(VS, "connections", "Connections", 
						518,
						null,
						null);
		this.createAttribute(VS, "urlhosts", "Urlhosts", 
						513,
						null,
						null);
		this.createAttribute(VS, "objectfile", "Objectfile", 
						513,
						null,
						null);
		this.createAttribute(VS, "rootobject", "Rootobject", 
						513,
						null,
						null);
		this.createAttribute(VS, "mime", "Mime", 
						517,
						null,
						null);
		this.createAttribute(VS, "aclids", "Aclids", 
						513,
						null,
						null);
		this.createAttribute(VS, "errorlog", "Errorlog", 
						513,
						null,
						null);
		this.createAttribute(VS, "acceptlanguage", "Acceptlanguage", 
						513,
						null,
						null);
		// The only attribute here with a fixed value list, on, off or disabled, defaulting to on.
		this.createAttribute(VS, "state", "State", 
						2,
						new String[] {
							"on",
							"off",
							"disabled"
						},
						"on");
		this.createProperty("QOSPARAMS", 	// NOI18N
						QOSPARAMS, 
						66064 , Qosparams.class);
		this.createAttribute(QOSPARAMS, "maxbps", "Maxbps", 
						513,
						null,
						null);
		this.createAttribute(QOSPARAMS, "enforcebandwidth", "Enforcebandwidth", 
						1,
						null,
						"false");
		this.createAttribute(QOSPARAMS, "maxconn", "Maxconn", 
						513,
						null,
						null);
		this.createAttribute(QOSPARAMS, "enforceconnections", "Enforceconnections", 
						1,
						null,
						"false");
		// Runs after every property and attribute is registered.
		this.initialize(options);
	}

	// Setting the default values of the properties
	void initialize(int options) {
		// These three values match what getDefaultObjectfile, getDefaultRootobject and
		// getDefaultAcceptlanguage return.
		setAttributeValue(ServerTags.OBJECTFILE, "obj.conf");
		setAttributeValue(ServerTags.ROOTOBJECT, "default");
		setAttributeValue(ServerTags.ACCEPTLANGUAGE, "false");
	}

	// This attribute is optional
	public void setDescription(String value) {
		this.setValue(DESCRIPTION, value);
	}

	public String getDescription() {
		return (String)this.getValue(DESCRIPTION);
	}

	// This attribute is optional
	public void setVars(Vars value) {
		this.setValue(VARS, value);
	}

	public Vars getVars() {
		return (Vars) this.getValue(VARS);
	}

	// This attribute is an array, possibly empty
	public void setElementProperty(int index, ElementProperty value) {
		this.setValue(ELEMENT_PROPERTY, index, value);
	}

	public ElementProperty getElementProperty(int index) {
		return (ElementProperty)this.getValue(ELEMENT_PROPERTY, index);
	}

	public void setElementProperty(ElementProperty[] value) {
		this.setValue(ELEMENT_PROPERTY, value);
	}

	public ElementProperty[] getElementProperty() {
		return (ElementProperty[])this.getValues(ELEMENT_PROPERTY);
	}

	// Return the number of properties
	public int sizeElementProperty() {
		return this.size(ELEMENT_PROPERTY);
	}

	// Add an element property; one with an existing name is rejected
	public int addElementProperty(ElementProperty value) throws ConfigException {
		// Same as passing checkStale as true.
		return addElementProperty(value, true);
	}

	// Add an element property; one with an existing name is rejected
	public int addElementProperty(ElementProperty value, boolean checkStale) throws ConfigException {
		// The name check happens before addValue, so a rejected duplicate leaves the list
		// unchanged.
		ElementProperty dupBean = getElementPropertyByName(value.getName());
		if (dupBean != null) {
			// Duplicate element, cannot add
			throw new ConfigException("ElementProperty Already Exists: cannot add duplicate");
		}
		// Returns the index from the inherited addValue.
		int i = this.addValue(ELEMENT_PROPERTY, value, checkStale );
		return i;
	}

	// Remove a element property
	public int removeElementProperty(ElementProperty value) {
		return this.removeValue(ELEMENT_PROPERTY, value);
	}

	// Remove a element property
	public int removeElementProperty(ElementProperty value, boolean checkStale) throws StaleWriteConfigException {
		// Unlike the one-argument overload, this one declares StaleWriteConfigException, which can
		// only come from the inherited removeValue.
		return this.removeValue(ELEMENT_PROPERTY, value, checkStale );
	}

	// Returns an ElementProperty whose name matches the input argument, otherwise null
	public ElementProperty getElementPropertyByName(String name) {
		// A linear scan that returns the first element whose stored name attribute equals the
		// argument, or null when the list is null or nothing matches.
		ElementProperty props[] = getElementProperty();
		if (props == null) {
			return null;
		}
		for (int i = 0; i < props.length; i++) {
			// The attribute is looked up through Common.convertName(ServerTags.NAME), not the raw
			// tag.
			if (props[i].getAttributeValue(Common.convertName(ServerTags.NAME)).equals(name)) {
				return props[i];
			}
		}
		return null;
	}

	// This attribute is an array, possibly empty
	public void setVs(int index, Vs value) {
		this.setValue(VS, index, value);
	}

	public Vs getVs(int index) {
		return (Vs)this.getValue(VS, index);
	}

	public void setVs(Vs[] value) {
		this.setValue(VS, value);
	}

	public Vs[] getVs() {
		return (Vs[])this.getValues(VS);
	}

	// Return the number of vs
	public int sizeVs() {
		return this.size(VS);
	}

	// Add a vs; one with an existing id is rejected
	public int addVs(Vs value) throws ConfigException {
		// Same as passing checkStale as true.
		return addVs(value, true);
	}

	// Add a vs; one with an existing id is rejected
	public int addVs(Vs value, boolean checkStale) throws ConfigException {
		// For example, if a Vs with id "a" is already held, adding another whose getId returns "a"
		// throws ConfigException and nothing is added.
		Vs dupBean = getVsById(value.getId());
		if (dupBean != null) {
			// Duplicate element, cannot add
			throw new ConfigException("Vs Already Exists: cannot add duplicate");
		}
		int i = this.addValue(VS, value, checkStale );
		return i;
	}

	// Remove a vs
	public int removeVs(Vs value) {
		return this.removeValue(VS, value);
	}

	// Remove a vs
	public int removeVs(Vs value, boolean checkStale) throws StaleWriteConfigException {
		return this.removeValue(VS, value, checkStale );
	}

	// Returns an Vs whose id matches the input argument, otherwise null
	public Vs getVsById(String id) {
		// Same scan as getElementPropertyByName, but matching on the converted ID attribute;
		// returns the first match or null.
		Vs vses[] = getVs();
		if (vses == null) {
			return null;
		}
		for (int i = 0; i < vses.length; i++) {
			if (vses[i].getAttributeValue(Common.convertName(ServerTags.ID)).equals(id)) {
				return vses[i];
			}
		}
		return null;
	}

	// This attribute is optional
	public void setQosparams(Qosparams value) {
		this.setValue(QOSPARAMS, value);
	}

	public Qosparams getQosparams() {
		return (Qosparams) this.getValue(QOSPARAMS);
	}

	public String getId() {
		return getAttributeValue(ServerTags.ID);
	}

	/**
	 * The checkStale overloads pass the flag to the inherited setAttributeValue and can throw
	 * StaleWriteConfigException from there; the one-argument forms declare no exception.
	 */
	public void setId(String value, boolean checkStale) throws StaleWriteConfigException {
		this.setAttributeValue(ServerTags.ID, value, checkStale );
	}

	public void setId(String value) {
		this.setAttributeValue(ServerTags.ID, value);
	}

	public String getObjectfile() {
		return getAttributeValue(ServerTags.OBJECTFILE);
	}

	public void setObjectfile(String value, boolean checkStale) throws StaleWriteConfigException {
		this.setAttributeValue(ServerTags.OBJECTFILE, value, checkStale );
	}

	public void setObjectfile(String value) {
		this.setAttributeValue(ServerTags.OBJECTFILE, value);
	}

	public String getRootobject() {
		return getAttributeValue(ServerTags.ROOTOBJECT);
	}

	public void setRootobject(String value, boolean checkStale) throws StaleWriteConfigException {
		this.setAttributeValue(ServerTags.ROOTOBJECT, value, checkStale );
	}

	public void setRootobject(String value) {
		this.setAttributeValue(ServerTags.ROOTOBJECT, value);
	}

	public boolean isAcceptlanguage() {
		// The value is stored as text, so this converts it with the inherited toBoolean; until it
		// is changed it holds "false", which initialize writes.
		return toBoolean(getAttributeValue(ServerTags.ACCEPTLANGUAGE));
	}

	public void setAcceptlanguage(boolean value, boolean checkStale) throws StaleWriteConfigException {
		// Concatenating with an empty string stores the literal text "true" or "false".
		this.setAttributeValue(ServerTags.ACCEPTLANGUAGE, value + "", checkStale );
	}

	public void setAcceptlanguage(boolean value) {
		this.setAttributeValue(ServerTags.ACCEPTLANGUAGE, value + "");
	}

	protected String getRelativeXPath() {
		// Key attributes
		String keyattr = null;
		// Builds a path step from the id attribute; an id of "x" gives VSCLASS[@id='x']. The
		// lookup uses the literal "id", not ServerTags.ID.
		keyattr = "VSCLASS[@id='" + getAttributeValue("id") + "']";
		return keyattr;
	}

	public boolean verify() {
		// Always reports success; no checks are made.
		return true;
	}

	public static void addComparator(BeanComparator bc) {
		comparators.add(bc);
	}

	public static void removeComparator(BeanComparator bc) {
		comparators.remove(bc);
	}

	/**
	 * Returns null for a null name and for any name other than the three defaulted attributes.
	 */
	public static String getDefaultAttributeValue(String propName) {
		if (propName == null) {
			return null;
		}

		if (propName.equals(ServerTags.OBJECTFILE)) {
			return getDefaultObjectfile();
		}

		if (propName.equals(ServerTags.ROOTOBJECT)) {
			return getDefaultRootobject();
		}

		if (propName.equals(ServerTags.ACCEPTLANGUAGE)) {
			return getDefaultAcceptlanguage();
		}

		return null;
	}

	public static String getDefaultObjectfile() {
		return "obj.conf";
	}

	public static String getDefaultRootobject() {
		return "default";
	}

	public static String getDefaultAcceptlanguage() {
		return "false";
	}

	/**
	 * Appends sections in a fixed order: Vars, ElementProperty, Vs, Qosparams. Each list section
	 * is written as its name with the count in brackets, and then each entry is written as "#i:"
	 * one tab deeper than the section header.
	 */
	public void dump(StringBuffer str, String indent){
		String s;
		BaseBean n;
		s= "Vars";	// NOI18N
		str.append(indent); 
		str.append(s);
		n = (BaseBean) getVars();
		// A missing optional child is written as the text null at one tab deeper, so the section
		// header still appears.
		if (n != null) {
			n.dump(str, indent + "\t");	// NOI18N
		}
		else
			str.append(indent+"\tnull");	// NOI18N
		// Index 0 is passed because Vars is a single child.
		this.dumpAttributes(VARS, 0, str, indent);

		s = "ElementProperty";
		str.append(indent);
		str.append(s+"["+this.sizeElementProperty()+"]");	// NOI18N
		// The size is read again on every pass; with zero elements only the header such as
		// ElementProperty[0] is written.
		for(int i=0;i<this.sizeElementProperty(); i++){
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (BaseBean) getElementProperty(i);
			if (n != null) {
				n.dump(str, indent + "\t");	// NOI18N
			}
			else
				str.append(indent+"\tnull");	// NOI18N
			this.dumpAttributes(ELEMENT_PROPERTY, i, str, indent);
		}

		s = "Vs";
		str.append(indent);
		str.append(s+"["+this.sizeVs()+"]");	// NOI18N
		for(int i=0;i<this.sizeVs(); i++){
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (BaseBean) getVs(i);
			if (n != null) {
				n.dump(str, indent + "\t");	// NOI18N
			}
			else
				str.append(indent+"\tnull");	// NOI18N
			this.dumpAttributes(VS, i, str, indent);
		}

		s= "Qosparams";	// NOI18N
		str.append(indent); 
		str.append(s);
		n = (BaseBean) getQosparams();
		if (n != null) {
			n.dump(str, indent + "\t");	// NOI18N
		}
		else
			str.append(indent+"\tnull");	// NOI18N
		// Index 0 is passed because Qosparams is a single child.
		this.dumpAttributes(QOSPARAMS, 0, str, indent);

	}
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("Vsclass\n");	// NOI18N
		// The indent begins with a newline, so every section starts on a new line, two spaces in
		// from the Vsclass heading.
		this.dump(str, "\n  ");	// NOI18N
		return str.toString();
	}
}
